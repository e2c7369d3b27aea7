/*
 * Carries the id of a patrol check, with a plain getter and setter.
 */
package com.alvivik.highwaypatrol.model;

public class StartCheckingInfo {
    private String checkId; //巡查id

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }
}
