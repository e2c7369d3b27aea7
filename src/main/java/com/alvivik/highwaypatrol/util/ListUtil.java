/*
 * Holds data passed between screens in one lazily created singleton: a pile number list plus two
 * VoiceInfo slots that stay set until they are overwritten.
 */
package com.alvivik.highwaypatrol.util;

import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面之间共用的数据：桩号列表、当前语音、回复语音
 */
public class ListUtil {
    private static ListUtil instance;
    private List<PileNOInfo> pileNoList;
    private VoiceInfo voiceInfo;
    private VoiceInfo resetVoiceInfo;

    private ListUtil() {
    }

    public static synchronized ListUtil getInstance() {
        if (instance == null) {
            instance = new ListUtil();
        }
        return instance;
    }

    public List<PileNOInfo> getPileNoList() {
        // Returns the stored copy itself, so changes made through the returned list are seen by
        // every later caller.
        return pileNoList;
    }

    /** Keeps a copy: the pile dialog's search empties and refills the list that the caller hands it */
    public void setPileNoList(List<PileNOInfo> pileNoList) {
        // A null argument clears the list rather than storing an empty copy.
        this.pileNoList = pileNoList == null ? null : new ArrayList<>(pileNoList);
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public VoiceInfo getResetVoiceInfo() {
        return resetVoiceInfo;
    }

    public void setResetVoiceInfo(VoiceInfo resetVoiceInfo) {
        this.resetVoiceInfo = resetVoiceInfo;
    }
}
