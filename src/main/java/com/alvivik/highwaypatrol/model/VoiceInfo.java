/*
 * Holds a voice clip's URL and its time as settable strings; the time is not parsed here, so
 * whoever fills it decides its unit and format.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 语音
 */
public class VoiceInfo implements Serializable {
    private String voiceURL;
    private String voiceTime;

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }
}
