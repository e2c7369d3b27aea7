/*
 * Carries one boolean, set in the constructor and read through isEnable.
 */
package com.alvivik.highwaypatrol.api.even;

/**
 * 个人信息是否可编辑
 */
public class PersonalEditEvent {
    private boolean enable;

    public PersonalEditEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
