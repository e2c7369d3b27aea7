/*
 * Wraps a single NoticeStatusInfo; unlike most events here it has no type string to tell one
 * sender from another.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.NoticeStatusInfo;

/**
 * 选择状态通知
 */
public class NoticeStatusEven {
    private NoticeStatusInfo data;

    public NoticeStatusEven(NoticeStatusInfo data) {
        this.data = data;
    }

    public NoticeStatusInfo getData() {
        return data;
    }
}
