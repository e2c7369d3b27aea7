/*
 * Holds one self-check item submission: id, threeId, ipid, a qualified flag and a description, all
 * kept as strings. Every field has a setter, but ipid has no getter, so it can be set and not read
 * back here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 维修自检项提交
 */
public class NewRepairSelfCommitInfo implements Serializable {
    private String id;
    private String threeId;
    private String ipid;
    private String isQualified;
    private String quaDescribe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThreeId() {
        return threeId;
    }

    public void setThreeId(String threeId) {
        this.threeId = threeId;
    }

    public void setIpid(String ipid) {
        this.ipid = ipid;
    }

    public String getIsQualified() {
        return isQualified;
    }

    public void setIsQualified(String isQualified) {
        this.isQualified = isQualified;
    }

    public String getQuaDescribe() {
        return quaDescribe;
    }

    public void setQuaDescribe(String quaDescribe) {
        this.quaDescribe = quaDescribe;
    }
}
