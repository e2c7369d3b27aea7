/*
 * Summarizes one status notification with an id, sender, status, date and description, each with a
 * getter and a setter. It shares statusId, statusDate, statusDesc and sender with
 * StatusNotifyDetailInfo but has no history, images or voice clip. The class name starts with a
 * lowercase letter and must be written that way.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 状态通知
 */
public class statusNotifyWithConditionInfo implements Serializable {
    private String statusId;
    private UserInfo sender;
    private String status;
    private String statusDate;
    private String statusDesc;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public UserInfo getSender() {
        return sender;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
