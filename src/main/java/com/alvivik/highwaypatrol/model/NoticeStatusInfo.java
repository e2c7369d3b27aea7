/*
 * Pairs a status id with a status number, both strings, in a mutable, serializable holder whose
 * setters overwrite values without any validation.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 状态通知编号
 */
public class NoticeStatusInfo implements Serializable {
    private String statusId;
    private String statusNO;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusNO() {
        return statusNO;
    }

    public void setStatusNO(String statusNO) {
        this.statusNO = statusNO;
    }
}
