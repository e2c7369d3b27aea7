// Stand-in for iflytek's recogniser callback (the speech service can't be reached here): the text of
// the audio written to a SpeechRecognizer, or the error that stopped it.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(String text, boolean isLast);

    void onError(SpeechError error);
}
