/*
 * Carries one UserInfo with a type string, in contrast to PersonnelEvent, which carries lists;
 * both fields are set only in the constructor.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.UserInfo;

/**
 * 选择单个人员
 */
public class OncePersonnelEvent {
    private String type;
    private UserInfo data;

    public OncePersonnelEvent(String type, UserInfo data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public UserInfo getData() {
        return data;
    }
}
