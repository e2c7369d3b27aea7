package com.alvivik.highwaypatrol.util.audio;

import android.net.Uri;

/**
 * Callbacks of {@link AudioRecordManager} for one hold-to-talk recording: the tip views to show while
 * the finger is down, the finished clip, its level, and the text the recogniser made of it.
 */
public interface IAudioRecordListener {
    void initTipView();

    /** Shown for the last seconds before the maximum length; counter is the seconds left. */
    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    /** The clip was kept: its file and its length in seconds. */
    void onFinish(Uri audioPath, double audioLength);

    void onAudioDBChanged(int db);

    void onRecognizeAudio(boolean isSuccess, String text);
}
