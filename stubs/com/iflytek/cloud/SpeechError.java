// Stand-in for iflytek's recogniser error (the speech service can't be reached here).
package com.iflytek.cloud;

public class SpeechError {
    public static final int ERROR_NO_SERVICE = 1;

    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
