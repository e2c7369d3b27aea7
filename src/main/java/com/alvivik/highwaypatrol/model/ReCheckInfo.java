/*
 * Holds the result of one recheck: id, number, description, voice, time, images, the users who did
 * it, and the repair-quality and standard verdicts. All of it sits behind plain accessors that
 * store references as given.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

public class ReCheckInfo implements Serializable {

    private String recheckId;

    private String recheckNO;

    private String recheckDesc;

    private VoiceInfo recheckVoice;

    private String recheckTime;

    private List<String> rImageList;

    /**
     * List of the users who did the recheck, shared with the caller's list.
     */
    private List<UserInfo> recheckerList;

    private TypeInfo repairQuality;

    /**
     * A TypeInfo entry, not a boolean, so a caller reads the verdict from that object's contents.
     */
    private TypeInfo isUpToStandard;

    /**
     * Free text kept apart from isUpToStandard; nothing keeps the two consistent.
     */
    private String recheckResult;

    public String getRecheckId() {
        return recheckId;
    }

    public void setRecheckId(String recheckId) {
        this.recheckId = recheckId;
    }

    public String getRecheckNO() {
        return recheckNO;
    }

    public void setRecheckNO(String recheckNO) {
        this.recheckNO = recheckNO;
    }

    public String getRecheckDesc() {
        return recheckDesc;
    }

    public void setRecheckDesc(String recheckDesc) {
        this.recheckDesc = recheckDesc;
    }

    public VoiceInfo getRecheckVoice() {
        return recheckVoice;
    }

    public void setRecheckVoice(VoiceInfo recheckVoice) {
        this.recheckVoice = recheckVoice;
    }

    public String getRecheckTime() {
        return recheckTime;
    }

    public void setRecheckTime(String recheckTime) {
        this.recheckTime = recheckTime;
    }

    public List<String> getrImageList() {
        return rImageList;
    }

    public void setrImageList(List<String> rImageList) {
        this.rImageList = rImageList;
    }

    public List<UserInfo> getRecheckerList() {
        return recheckerList;
    }

    public void setRecheckerList(List<UserInfo> recheckerList) {
        this.recheckerList = recheckerList;
    }

    public TypeInfo getRepairQuality() {
        return repairQuality;
    }

    public void setRepairQuality(TypeInfo repairQuality) {
        this.repairQuality = repairQuality;
    }

    public TypeInfo getIsUpToStandard() {
        return isUpToStandard;
    }

    public void setIsUpToStandard(TypeInfo isUpToStandard) {
        this.isUpToStandard = isUpToStandard;
    }

    public String getRecheckResult() {
        return recheckResult;
    }

    public void setRecheckResult(String recheckResult) {
        this.recheckResult = recheckResult;
    }
}
