/*
 * Bundles a repairId with the list of self-check item submissions for that repair; the list has a
 * setter but no getter, so within this class it can be written but not read.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 维修自检提交
 */
public class NewRepairCommitAllInfo implements Serializable {
    private String repairId;
    private List<NewRepairSelfCommitInfo> newRepairSelfCommitInfo;

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public void setNewRepairSelfCommitInfo(List<NewRepairSelfCommitInfo> newRepairSelfCommitInfo) {
        this.newRepairSelfCommitInfo = newRepairSelfCommitInfo;
    }
}
