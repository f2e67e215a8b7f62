// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud): dictation runs on iFlytek's cloud
// from the microphone, neither of which this host has. The recognizer takes its parameters and
// listens to a silent microphone: a session begins, hears nothing, and ends when stopped, with no
// text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private RecognizerListener mListener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onInit always reports SUCCESS here, while the SDK reports an error code when
                    // its engine cannot start.
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (mListener != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == listener) {
                    listener.onBeginOfSpeech();
                    listener.onVolumeChanged(0, new byte[0]);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only onEndOfSpeech follows a stop here, whereas the SDK then delivers the
                    // recognized text through onResult, which this stub never calls.
                    listener.onEndOfSpeech();
                }
            });
        }
    }

    public void cancel() {
        mListener = null;
    }

    public boolean destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
