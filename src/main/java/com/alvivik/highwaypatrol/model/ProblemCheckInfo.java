/*
 * Carries only a problem-check identifier as a serializable string holder.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class ProblemCheckInfo implements Serializable {
    private String checkId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }
}
