/*
 * Decides when to start the push-news service through its intent action. Boot-completed and
 * network-connected broadcasts pass through a daily gate: the push switch must be on, the stored
 * day must differ from today, and the hour must be 20 or later. Otherwise the next alarm is
 * scheduled. The app's own alarm action starts the service whenever the switch is on and then
 * always reschedules, so the alarm chain continues. The push switch defaults to true when unset,
 * and this receiver never writes it.
 */
package com.sohu.focus.apartment.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.util.AlarmUtils;

import java.util.Calendar;

/**
 * 接收开机、网络变化和定时闹钟广播，按条件启动新楼讯推送服务
 */
public class PushNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 开机完成时
            showOnlyOneNotification(context);
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 网络变化时
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without a given network type returns null info, which is treated as not
            // connected.
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            // Disconnect events do nothing, and no alarm is set on that path.
            if (wifi == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTED) {
                showOnlyOneNotification(context);
            }
        } else if (intent.getAction().equals("com.sohu.focus.apartment.ACTION_APARTMENT_NEW_PUSH")) {
            // 定时闹钟触发. 是否推送由用户的推送开关控制
            SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            boolean isNeedPush = prefs.getBoolean("push_news_enabled", true);
            if (isNeedPush == true) {
                Intent serviceIntent = new Intent("com.sohu.focus.apartment.ACTION_APARTMENT_NEW_PUSH_SERVICE");
                context.startService(serviceIntent);
            }
            // Reschedules even when the switch is off, so later alarms can pick up a re-enabled
            // switch.
            new AlarmUtils(context).setNextAlarm();
        }
    }

    private void showOnlyOneNotification(Context context) {
        /** 每天显示一条通知 */
        Calendar calendar = Calendar.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to -1, so before any day is stored the check always passes, since DAY_OF_YEAR
        // is never negative.
        int day = prefs.getInt("latest_receive_day", -1);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // For example, at 21:00 on day 150 with 149 stored and the switch on, the service starts;
        // at 19:00 the alarm is rescheduled instead. Only the day of the year is compared, so the
        // same day in another year counts as already received.
        if (today != day && prefs.getBoolean("push_news_enabled", true) && hour >= 20) {
            // 当天未接收过、推送开关打开且在晚上8点以后才启动推送服务
            Intent serviceIntent = new Intent("com.sohu.focus.apartment.ACTION_APARTMENT_NEW_PUSH_SERVICE");
            context.startService(serviceIntent);
        } else {
            // This branch schedules the next alarm; the branch that starts the service does not.
            new AlarmUtils(context).setNextAlarm();
        }
    }

}
