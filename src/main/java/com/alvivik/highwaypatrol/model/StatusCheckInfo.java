/*
 * Describes one status patrol report: its id and number, description, voice note, image URLs,
 * report date, sender and contract, plus its review state. It is a serializable holder whose
 * accessors store or return each field as given, with no checks. Review data is kept as a single
 * ReviewInfo, and ReviewInfo links further reviews through its own nested field.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 状态巡查task实体类
 */

public class StatusCheckInfo implements Serializable {

    private String statusId;

    private String statusNO;

    private String statusDesc;

    private VoiceInfo statusVoice;

    /**
     * Image addresses as strings, kept in whatever order the caller supplies.
     */
    private List<String> sImageURLList;

    /**
     * Report date as an unparsed string.
     */
    private String statusDate;

    private UserInfo sender;                                //上报人
    private ContractInfo sContract;

    /**
     * Despite the name, this holds a single ReviewInfo; earlier reviews are reached through that
     * object's reviewList field, not through a collection here.
     */
    private ReviewInfo historyList;
    /**
     * Review status as text, held apart from reviewType; nothing here keeps the two consistent.
     */
    private String status;                                 //审核状态

    private String reviewType;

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

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public VoiceInfo getStatusVoice() {
        return statusVoice;
    }

    public void setStatusVoice(VoiceInfo statusVoice) {
        this.statusVoice = statusVoice;
    }

    public List<String> getsImageURLList() {
        return sImageURLList;
    }

    public void setsImageURLList(List<String> sImageURLList) {
        this.sImageURLList = sImageURLList;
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

    public ContractInfo getsContract() {
        return sContract;
    }

    public void setsContract(ContractInfo sContract) {
        this.sContract = sContract;
    }

    public ReviewInfo getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ReviewInfo historyList) {
        this.historyList = historyList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }
}
