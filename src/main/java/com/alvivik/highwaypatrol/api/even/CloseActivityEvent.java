/*
 * Carries no data; receivers react to its type alone.
 */
package com.alvivik.highwaypatrol.api.even;

/**
 * 关闭界面
 */
public class CloseActivityEvent {
    public CloseActivityEvent() {
    }
}
