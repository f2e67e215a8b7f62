// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The recognizer was asked to listen while it was already listening. */
    public static final int ERROR_ENGINE_BUSY = 20019;
}
