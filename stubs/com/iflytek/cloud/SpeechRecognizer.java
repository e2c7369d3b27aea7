// Stand-in for iflytek's speech recogniser (the speech service can't be reached here): it takes the
// audio it is given and, when listening stops, reports on the main looper that no recognition service
// is available, so the caller keeps what the user typed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private int audioBytes;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        audioBytes = 0;
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        audioBytes += length;
        return 0;
    }

    public void stopListening() {
        final RecognizerListener target = listener;
        listener = null;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, "语音识别服务不可用"));
            }
        });
    }
}
