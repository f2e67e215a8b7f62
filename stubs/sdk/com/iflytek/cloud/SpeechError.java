// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): an error of a listening session.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + mCode + ")" : getMessage();
    }
}
