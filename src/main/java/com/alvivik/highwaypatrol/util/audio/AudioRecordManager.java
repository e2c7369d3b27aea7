/*
 * One lazily created instance drives a single MediaRecorder that writes AMR-NB files; the
 * recording and cancelling flags are the state every entry point checks. A tick on the main-thread
 * handler polls every 150 ms, feeding level or countdown to the listener and calling stopRecord
 * once time runs out. stopRecord picks one outcome: a cancelled or sub-second clip is deleted, any
 * other is reported through onFinish and then streamed to the recogniser.
 */
package com.alvivik.highwaypatrol.util.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Hold-to-talk recording with MediaRecorder: startRecord on press, willCancelRecord / continueRecord
 * while the finger moves out of or back onto the button, stopRecord and destroyRecord on release.
 * A clip longer than a second is handed to the listener and to the speech recogniser; a clip reaching
 * the maximum length is stopped and handed on at once.
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";
    private static final int MIN_VOICE_MILLIS = 1000;
    private static final int TIMEOUT_TIP_SECONDS = 10;
    private static final int TICK_MILLIS = 150;
    private static final int SHORT_TIP_MILLIS = 800;

    private static AudioRecordManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener listener;
    private int maxVoiceDuration = 60;
    private String audioSavePath;

    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private boolean recording;
    private boolean cancelling;

    private AudioRecordManager(Context context) {
        // The instance lives for the whole process, so it keeps the application context instead of
        // whatever Activity was passed.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    /** @param seconds the longest clip; recording stops by itself when it is reached */
    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    public void setAudioSavePath(String path) {
        audioSavePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        // A second press while recording is ignored, so the running file and timer are not
        // replaced.
        if (recording) {
            return;
        }
        File dir = new File(audioSavePath != null ? audioSavePath : context.getCacheDir().getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        audioFile = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start record error:" + e);
            releaseRecorder();
            // On any setup failure recording stays false and the listener hears nothing, so the
            // later stopRecord does nothing.
            return;
        }
        recording = true;
        cancelling = false;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.initTipView();
            listener.setRecordingTipView();
            listener.onStartRecord();
        }
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /** The finger left the button: releasing now drops the clip. */
    public void willCancelRecord() {
        if (recording && !cancelling) {
            cancelling = true;
            if (listener != null) {
                listener.setCancelTipView();
            }
        }
    }

    /** The finger came back onto the button. */
    public void continueRecord() {
        if (recording && cancelling) {
            cancelling = false;
            if (listener != null) {
                listener.setRecordingTipView();
            }
        }
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        // Removing the tick first keeps it from running against the recorder that is released
        // below.
        handler.removeCallbacks(tick);
        long millis = SystemClock.elapsedRealtime() - startTime;
        try {
            // stop() throws when no valid audio was captured, such as on an almost immediate
            // release; the file is still handled by the checks below.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop record error:" + e);
        }
        releaseRecorder();
        // Cancellation wins over length: a cancelled clip is dropped even when it is longer than a
        // second.
        if (cancelling) {
            audioFile.delete();
            if (listener != null) {
                listener.destroyTipView();
            }
        } else if (millis < MIN_VOICE_MILLIS) {
            audioFile.delete();
            if (listener != null) {
                listener.setAudioShortTipView();
                // The short tip stays up 800 ms; destroyTip checks recording, so a new press in
                // that time keeps its own tip.
                handler.postDelayed(destroyTip, SHORT_TIP_MILLIS);
            }
        } else {
            if (listener != null) {
                listener.destroyTipView();
                // Length in seconds, capped at the maximum: 61,250 ms with a 60 s limit reports
                // 60.0, and 2,340 ms reports 2.34.
                listener.onFinish(Uri.fromFile(audioFile), Math.min(millis, maxVoiceDuration * 1000L) / 1000.0);
            }
            recognize(audioFile);
        }
        cancelling = false;
    }

    /** Releases the recorder; safe to call when nothing is recording. */
    public void destroyRecord() {
        // Unlike stopRecord, this never reports a clip: any recording in progress is discarded
        // whatever its length.
        handler.removeCallbacks(tick);
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop record error:" + e);
            }
            audioFile.delete();
            if (listener != null) {
                listener.destroyTipView();
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Level, countdown of the last seconds and the stop at the maximum length. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long millis = SystemClock.elapsedRealtime() - startTime;
            // Seconds left, rounded up: with a 60 s maximum, 50,200 ms elapsed gives (60000 −
            // 50200 + 999) / 1000 = 10, which starts the countdown tip; 60,000 ms gives 0 and
            // stops.
            int left = (int) ((maxVoiceDuration * 1000L - millis + 999) / 1000);
            if (left <= 0) {
                stopRecord();
                return;
            }
            // While the cancel tip is showing, neither level nor countdown is sent, so that tip is
            // not overwritten.
            if (listener != null && !cancelling) {
                if (left <= TIMEOUT_TIP_SECONDS) {
                    listener.setTimeoutTipView(left);
                } else {
                    int amplitude = recorder.getMaxAmplitude();
                    // getMaxAmplitude is the peak since the previous call, turned into decibels:
                    // 1000 gives 60, while 0 or 1 give 0, which avoids the log of 0.
                    listener.onAudioDBChanged(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                }
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private final Runnable destroyTip = new Runnable() {
        @Override
        public void run() {
            if (listener != null && !recording) {
                listener.destroyTipView();
            }
        }
    };

    /** Hands the clip to the speech recogniser; its text comes back through onRecognizeAudio. */
    private void recognize(File file) {
        // The listener is captured now, so later results go to the listener that owned this clip
        // even if it has since been replaced.
        final IAudioRecordListener target = listener;
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context);
        if (recognizer == null) {
            // With no recogniser the clip is kept and onFinish has already run, but
            // onRecognizeAudio never fires.
            return;
        }
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onResult(String text, boolean isLast) {
                // Only the final piece of the result is forwarded; intermediate pieces are
                // ignored.
                if (isLast && target != null) {
                    target.onRecognizeAudio(true, text);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (target != null) {
                    target.onRecognizeAudio(false, error.getErrorDescription());
                }
            }
        });
        byte[] buffer = new byte[4096];
        try (FileInputStream in = new FileInputStream(file)) {
            int n;
            // The saved file is written to the recogniser in 4096-byte chunks; stopListening then
            // marks the end of the audio so a final result or error can come back.
            while ((n = in.read(buffer)) > 0) {
                recognizer.writeAudio(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "read record error:" + e);
        }
        recognizer.stopListening();
    }
}
