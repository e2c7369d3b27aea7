/*
 * Holds two strings fixed by the constructor, which takes typeId first and the name second; both
 * are String, so swapped arguments still compile.
 */
package com.alvivik.highwaypatrol.api.even;

/**
 * 选择通知类型（typeId 为类型编号，type 为名称）
 */
public class MessageNoticeTypeEvent {
    private String typeId;
    private String type;

    public MessageNoticeTypeEvent(String typeId, String type) {
        this.typeId = typeId;
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }
}
