/*
 * Summarises one plan for list display: id, number, type, time limit, status, date and initiator,
 * held as a serializable object with plain accessors.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class PlanInfo implements Serializable {
    private String planId;
    private String planNO;
    private TypeInfo planType;
    /**
     * Reached through two accessor pairs, getPTimeLimit/setPTimeLimit and
     * getpTimeLimit/setpTimeLimit. All four use this one field, so a value written through either
     * pair is read back by both.
     */
    private String pTimeLimit;
    private String planStatus;
    private String planDate;
    /**
     * Separate from the planInitiator held by PlanWithConditionInfo; setting one does not set the
     * other.
     */
    private UserInfo planInitiator;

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

    public TypeInfo getPlanType() {
        return planType;
    }

    public void setPlanType(TypeInfo planType) {
        this.planType = planType;
    }

    public String getPTimeLimit() {
        return pTimeLimit;
    }

    public void setPTimeLimit(String pTimeLimit) {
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

    public String getpTimeLimit() {
        return pTimeLimit;
    }

    public void setpTimeLimit(String pTimeLimit) {
        this.pTimeLimit = pTimeLimit;
    }

    public UserInfo getPlanInitiator() {
        return planInitiator;
    }

    public void setPlanInitiator(UserInfo planInitiator) {
        this.planInitiator = planInitiator;
    }
}
