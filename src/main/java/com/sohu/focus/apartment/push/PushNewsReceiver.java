/*
 * Turns JPush custom messages into a system notification whose tap opens a screen chosen by the
 * message type. onReceive checks the user's push preference, parses the JSON payload into
 * PushContent with Jackson and drops types it does not handle. It then asks
 * isApplicationBroughtToForeground whether an activity of this app is on top. If so, the tap goes
 * straight to the target screen with extras taken from the payload; if not, it goes to
 * SplashActivity with the raw JSON. NotificationUtil builds the notification with a helper chosen
 * by API level.
 */
package com.sohu.focus.apartment.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.home.view.SplashActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.push.model.PushContent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NotificationUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.web.WebViewActivity;

import java.io.IOException;
import java.util.List;

/**
 * Keeps no state apart from the log tag, so each broadcast is handled on its own with nothing
 * carried between calls.
 */
public class PushNewsReceiver extends BroadcastReceiver {
    private static final String TAG = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Registration-id broadcasts are accepted but ignored, and any other action falls through
        // with no effect; only ACTION_MESSAGE_RECEIVED can produce a notification.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The setting defaults to true, so pushes are shown until false has been stored under
            // is_receive_push.
            boolean isPush = PreferenceManger.getInstance().getDefaultBoolData("is_receive_push", true);
            if (isPush == false) {
                //不接受推送
                return;
            }
            String msg = "";
            // With no extras there is nothing to parse and the broadcast is dropped; getString
            // itself yields null when the message key is missing.
            if (null != bundle) {
                msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            } else {
                return;
            }
            // A new mapper is made for each broadcast. A parse failure only prints its stack trace
            // and leaves content null, so the else branch at the end logs it.
            ObjectMapper mapper = new ObjectMapper();


            PushContent content = null;
            try {
                content = mapper.readValue(msg, PushContent.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (content != null) {
                // Types 2, 3, 4 and 7, and any value outside 1 to 14, return here silently. For
                // example, type 7 stops before the notification manager is even fetched.
                int type = content.getType();

                // only these push types produce a notification
                if (type != 1 && type != 5 && type != 6 && type != 8 && type != 9 && type != 10 && type != 11 && type != 12 && type != 13 && type != 14) {
                    return;
                }
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // In the foreground branch the switch has a case for every type that passed the
                // filter, so the intent always gets a target class.
                Intent clickIntent = new Intent();
                boolean isForeground = isApplicationBroughtToForeground(context);
                if (isForeground) {
                    switch (content.getType()) {
                        // Types 1 and 11 open the same screen but differ in their extras: type 1
                        // sends BuildConsultHasNew 1 and isFromNation true, and type 11 sends 0
                        // and false.
                        case 1: {
                            clickIntent.setClass(context, MePlusAdvisoryActivity.class);
                            clickIntent.putExtra("BuildConsultHasNew", 1);
                            clickIntent.putExtra("isFromNation", true);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }

                        case 5: {
                            clickIntent.setClass(context, MePlusPushBoxListInfoActivity.class);
                            clickIntent.putExtra("type", 5);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }

                        // This is the only branch that sets no extras and no flags.
                        case 6: {
                            clickIntent.setClass(context, HouseShowListActivity.class);

                            break;

                        }

                        // Ids are made into strings by concatenation with "", so a city id of 3
                        // and an item id of 42 become the extras "3" and "42". Type 9 differs from
                        // type 8 only by also setting push_consult_new.
                        case 8: {
                            clickIntent.setClass(context, HouseShowDetailActivity.class);
                            clickIntent.putExtra("city_id", "" + content.getCityId());
                            clickIntent.putExtra("house_show_lineId", "" + content.getItemId());
                            clickIntent.putExtra("houseshowlist_title", content.getTitle());
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }

                        case 9: {
                            clickIntent.setClass(context, HouseShowDetailActivity.class);
                            clickIntent.putExtra("city_id", "" + content.getCityId());
                            clickIntent.putExtra("house_show_lineId", "" + content.getItemId());
                            clickIntent.putExtra("push_consult_new", true);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            clickIntent.putExtra("houseshowlist_title", content.getTitle());
                            break;
                        }
                        case 10: {
                            clickIntent.setClass(context, GuideWebViewActivity.class);
                            clickIntent.putExtra("promotion_id", "" + content.getItemId());
                            // UrlUtils builds the guide page URL from the item id, and the same id
                            // is also passed separately as promotion_id.
                            clickIntent.putExtra("extra_detail_url", UrlUtils.getGuideUrl("" + content.getItemId()));
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }

                        case 11: {
                            clickIntent.setClass(context, MePlusAdvisoryActivity.class);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            clickIntent.putExtra("BuildConsultHasNew", 0);
                            clickIntent.putExtra("isFromNation", false);
                            break;
                        }


                        // Types 12 and 13 take the building id from getItemSubId. For type 12
                        // getItemId supplies info_id, and news_from is always 0.
                        case 12: {
                            clickIntent.putExtra("city_id", "" + content.getCityId());
                            clickIntent.putExtra("build_id", "" + content.getItemSubId());
                            clickIntent.putExtra("info_id", "" + content.getItemId());
                            clickIntent.putExtra("news_from", 0);
                            clickIntent.setClass(context, BuildDetailNewsActivity.class);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }
                        case 13: {
                            clickIntent.putExtra("city_id", "" + content.getCityId());
                            clickIntent.putExtra("build_id", "" + content.getItemSubId());
                            clickIntent.putExtra("title", content.getTitle());
                            clickIntent.setClass(context, BuildNewDetailActivity.class);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }

                        case 14://打开H5页面
                        {
                            clickIntent.putExtra("city_id", "" + content.getCityId());
                            clickIntent.putExtra("url", content.getUrl());
                            // A title that CommonUtils.isEmpty reports as empty is replaced by "",
                            // so the web view gets a non-null title extra.
                            clickIntent.putExtra("title", CommonUtils.isEmpty(content.getTitle()) ? "" : content.getTitle());
                            clickIntent.setClass(context, WebViewActivity.class);
                            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }


                    }
                } else {
                    // When another app is on top or no task is reported, the tap starts from the
                    // splash screen and carries the untouched JSON in push_message. NEW_TASK with
                    // CLEAR_TOP brings up the app's task and closes any activities above an
                    // existing SplashActivity.
                    clickIntent.setClass(context, SplashActivity.class);
                    clickIntent.putExtra("push_message", msg);
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent
                // and replace its extras with the latest message. Together with the fixed
                // notification id 0 below, a newer push replaces the previous notification instead
                // of stacking.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                //判断Android版本
                if (Build.VERSION.SDK_INT > 15) {
                    // SDK_INT > 15 means API 16 and above. Both branches set FLAG_AUTO_CANCEL, so
                    // the notification is removed once it is tapped.
                    Notification notification = NotificationUtil.getNotificationForMoreApiSixteen(context, pendingIntent, content.getTitle(), content.getMessage());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    nm.notify(0, notification);
                } else {
                    Notification notification = NotificationUtil.getNotificationForLessApiSixteen(context, pendingIntent, content.getTitle(), content.getMessage());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    nm.notify(0, notification);
                }


            } else {
                Log.d(TAG, "content is error");
            }
        }

    }

    /**
     * Only one task is requested, so only the most recent task counts, and an empty list yields
     * false. onReceive uses the result only to decide where a notification tap leads.
     */
    public static boolean isApplicationBroughtToForeground(Context context) {
        // True when the top task's top activity belongs to this package
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName()))
                return true;
        }
        return false;
    }
}
