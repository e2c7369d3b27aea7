/*
 * Holds the full detail of one status notification: id, description, date, sender, review type,
 * review history, image URLs and a voice clip. Every field has a getter and a setter, and the list
 * setters store the given list itself without copying it. The history entries are HistoryListInfo
 * objects, which are Comparable, so Collections.sort orders them by review time.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 状态通知详情
 */
public class StatusNotifyDetailInfo implements Serializable {
    private String statusId;
    private String statusDesc;
    private String statusDate;
    private UserInfo sender;
    private String reviewType;
    /**
     * When this list is sorted, entries with a missing or malformed date compare as equal to every
     * other entry and do not cause an error.
     */
    private List<HistoryListInfo> historyList;
    /**
     * The s prefix yields the accessors getsImageURLList and setsImageURLList, which callers must
     * spell exactly.
     */
    private List<String> sImageURLList;
    private VoiceInfo statusVoice;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public UserInfo getSender() {
        return sender;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public List<HistoryListInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<HistoryListInfo> historyList) {
        this.historyList = historyList;
    }

    public List<String> getsImageURLList() {
        return sImageURLList;
    }

    public void setsImageURLList(List<String> sImageURLList) {
        this.sImageURLList = sImageURLList;
    }

    public VoiceInfo getStatusVoice() {
        return statusVoice;
    }

    public void setStatusVoice(VoiceInfo statusVoice) {
        this.statusVoice = statusVoice;
    }
}
