/*
 * Describes one plan in full: its contract, road, type, status, time limit, date, description,
 * voice and images, with the diseases attached to it and its review entries. Accessors only store
 * and return references, with no validation or copying. Any list passed in is therefore shared
 * with the caller. Every referenced object must be serializable for Java serialization of the
 * whole plan to succeed.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

public class PlanDetailInfo implements Serializable {
    private ContractInfo contract;

    /**
     * Set independently of reviewType; nothing checks that the list matches that type.
     */
    private List<ReviewListInfo> reviewList;

    private String planId;

    private String planNO;

    private RoadInfo planRoad;

    /**
     * Kept by reference, so adding to the list a caller passed in also changes this plan's disease
     * list.
     */
    private List<DiseaseInfo> diseaseList;

    private String reviewType;

    private TypeInfo planType;

    /**
     * Time limit held as text with no format checked; its accessors are spelled getpTimeLimit and
     * setpTimeLimit.
     */
    private String pTimeLimit;

    /**
     * Free-form status string; this class enforces no set of allowed values.
     */
    private String planStatus;

    private String planDate;

    private String planDesc;

    private VoiceInfo planVoice;

    /**
     * Image entries are plain strings, stored as the caller's list.
     */
    private List<String> planImageList;

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanNO() {
        return planNO;
    }

    public void setPlanNO(String planNO) {
        this.planNO = planNO;
    }

    public RoadInfo getPlanRoad() {
        return planRoad;
    }

    public void setPlanRoad(RoadInfo planRoad) {
        this.planRoad = planRoad;
    }

    public List<DiseaseInfo> getDiseaseList() {
        return diseaseList;
    }

    public void setDiseaseList(List<DiseaseInfo> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public List<ReviewListInfo> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ReviewListInfo> reviewList) {
        this.reviewList = reviewList;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public TypeInfo getPlanType() {
        return planType;
    }

    public void setPlanType(TypeInfo planType) {
        this.planType = planType;
    }

    public String getpTimeLimit() {
        return pTimeLimit;
    }

    public void setpTimeLimit(String pTimeLimit) {
        this.pTimeLimit = pTimeLimit;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public void setPlanDesc(String planDesc) {
        this.planDesc = planDesc;
    }

    public VoiceInfo getPlanVoice() {
        return planVoice;
    }

    public void setPlanVoice(VoiceInfo planVoice) {
        this.planVoice = planVoice;
    }

    public List<String> getPlanImageList() {
        return planImageList;
    }

    public void setPlanImageList(List<String> planImageList) {
        this.planImageList = planImageList;
    }
}
