/*
 * Bundles a written opinion and a recording under a type: the text, a Uri to the audio and its
 * duration, all fixed in the constructor.
 */
package com.alvivik.highwaypatrol.api.even;

import android.net.Uri;

/**
 * 审核意见：文字与录音
 */
public class VoiceEvent {
    private String type;
    private String audioDesc;
    private Uri audioPath;
    /**
     * The duration is kept as a String, so a receiver must parse it before any arithmetic.
     */
    private String duration;

    public VoiceEvent(String type, String audioDesc, Uri audioPath, String duration) {
        this.type = type;
        this.audioDesc = audioDesc;
        this.audioPath = audioPath;
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public String getAudioDesc() {
        return audioDesc;
    }

    public Uri getAudioPath() {
        return audioPath;
    }

    public String getDuration() {
        return duration;
    }
}
