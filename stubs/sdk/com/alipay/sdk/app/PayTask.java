// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment service can be reached,
// so every payment answers "cancelled by the user" (resultStatus 6001). Only a test's own call to
// setNextResult may give another answer, for the next payment alone.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static String sNextResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests: the answer of the next payment (e.g. "resultStatus={9000};memo={};result={...}"). */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String result = sNextResult != null ? sNextResult : CANCELLED;
            sNextResult = null;
            return result;
        }
    }
}
