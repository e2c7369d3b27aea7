/*
 * Holds one reported problem: type, source, road, title, description, voice, picture links, date,
 * number, status and an optional check reference. Every accessor reads or writes a field directly.
 * A problem is built through the three-argument constructor and filled in afterwards through
 * setters.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

public class ProblemInfo implements Serializable {
    private String type;

    private String problemSource;

    private ProblemCheckInfo problemCheck;

    public ProblemCheckInfo getProblemCheck() {
        return problemCheck;
    }

    public void setProblemCheck(ProblemCheckInfo problemCheck) {
        this.problemCheck = problemCheck;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProblemSource() {
        return problemSource;
    }

    public RoadInfo getProblemRoad() {
        return problemRoad;
    }

    public void setProblemRoad(RoadInfo problemRoad) {
        this.problemRoad = problemRoad;
    }

    public void setProblemSource(String problemSource) {
        this.problemSource = problemSource;
    }

    /**
     * Declared after the accessors that use it; field order has no effect, and the field starts as
     * null like the rest.
     */
    private RoadInfo problemRoad;

    private String problemId;

    private String problemTitle;

    private String problemDesc;

    private VoiceInfo problemVoice;

    /**
     * Picture links as strings, exposed through getpPicURLList and setpPicURLList and stored by
     * reference.
     */
    private List<String> pPicURLList;

    private String problemDate;

    private String problemNO;

    private String problemStatus;

    /**
     * The only constructor, so each instance made in code starts with type, id and status given
     * and all other fields null.
     */
    public ProblemInfo(String type, String problemId, String problemStatus) {
        this.type = type;
        this.problemId = problemId;
        this.problemStatus = problemStatus;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getProblemTitle() {
        return problemTitle;
    }

    public void setProblemTitle(String problemTitle) {
        this.problemTitle = problemTitle;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public VoiceInfo getProblemVoice() {
        return problemVoice;
    }

    public void setProblemVoice(VoiceInfo problemVoice) {
        this.problemVoice = problemVoice;
    }

    public String getProblemStatus() {
        return problemStatus;
    }

    public void setProblemStatus(String problemStatus) {
        this.problemStatus = problemStatus;
    }

    public List<String> getpPicURLList() {
        return pPicURLList;
    }

    public void setpPicURLList(List<String> pPicURLList) {
        this.pPicURLList = pPicURLList;
    }

    public String getProblemDate() {
        return problemDate;
    }

    public void setProblemDate(String problemDate) {
        this.problemDate = problemDate;
    }

    public String getProblemNO() {
        return problemNO;
    }

    public void setProblemNO(String problemNO) {
        this.problemNO = problemNO;
    }
}
