/*
 * Has no fields; posting an instance is the whole signal.
 */
package com.alvivik.highwaypatrol.api.even;

/**
 * 维修自检已保存
 */
public class NewRepairSelfSucceedEvent {
    public NewRepairSelfSucceedEvent() {
    }
}
