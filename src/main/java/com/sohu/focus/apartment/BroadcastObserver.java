/*
 * Turns two kinds of system broadcast into listener callbacks. A close-system-dialogs broadcast is
 * sorted by its "reason" extra into home, recent-apps, lock or call callbacks, and one custom
 * upload-complete action fires the customer listener. The constructor builds the receiver and a
 * filter for both actions, but nothing is delivered until registerObserver is called, and delivery
 * stops after unRegisterObserver. Listeners can be set at any time; while one is null, its events
 * are dropped.
 */
package com.sohu.focus.apartment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastObserver {

    public interface OnHomePressedListener {
        public void onHomePressed();

        public void onHomeLongPressed();

        public void onTellPhoneCallIn();

        public void onLockPressed();
    }

    public interface CustomerBroadListener {
        public void onExecuteAction();
    }

    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        final String SYSTEM_DIALOG_REASON_LOCK_KEY = "lock";

        final String SYSTEM_DIALOG_REASON_CALL = "call";

        final String CUSTOMER_DEFINE_KEY = "com.sohu.focus.lib.upload.completebroadcast";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A missing reason or unset listener drops the event; unmatched reasons such as
                // "globalactions" also fall through with no callback.
                if (reason != null && mListener != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        mListener.onHomePressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        mListener.onHomeLongPressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_LOCK_KEY)) {
                        mListener.onLockPressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_CALL)) {
                        mListener.onTellPhoneCallIn();
                    }
                }
            } else if (action.equals(CUSTOMER_DEFINE_KEY)
                    && mCustomerBroadListener != null) {
                mCustomerBroadListener.onExecuteAction();
            }

        }
    }

    private IntentFilter mFilter;

    private InnerRecevier mRecevier;

    private Context mContext;

    private OnHomePressedListener mListener;

    private CustomerBroadListener mCustomerBroadListener;

    public BroadcastObserver(Context context) {
        this.mContext = context;
        mRecevier = new InnerRecevier();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This must equal CUSTOMER_DEFINE_KEY, or the receiver gets the broadcast but never calls
        // the customer listener.
        mFilter.addAction("com.sohu.focus.lib.upload.completebroadcast");
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.mListener = listener;
    }

    public void setOnCustomerBroadListener(CustomerBroadListener listener) {
        this.mCustomerBroadListener = listener;
    }

    public void registerObserver() {
        if (mRecevier != null) {
            // The receiver stays registered on this context until unRegisterObserver is called.
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    public void unRegisterObserver() {
        if (mRecevier != null) {
            // Android throws IllegalArgumentException if the receiver is not currently registered,
            // so call this only after registerObserver.
            mContext.unregisterReceiver(mRecevier);
        }
    }

}
