/*
 * Handles JPush broadcasts and turns a received custom message into a system notification.
 * onReceive does nothing for registration and unregistration actions. For a received message it
 * checks the "is_receive_push" preference and parses the message JSON with Jackson into a
 * PushContent. It builds a notification only for types 1, 5, 6 and 8 to 14. The tap target depends
 * on isApplicationBroughtToBackground: when it returns false, the intent opens a screen chosen by
 * type and carries per-type extras; when it returns true, the intent opens SplashActivity with the
 * raw JSON. Every notification is posted with id 0, so a newer one replaces the one before it.
 */
package com.sohu.focus.apartment;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.model.push.PushContent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.view.activity.BuildDetailNews;
import com.sohu.focus.apartment.view.activity.BuildNewDetailActivity;
import com.sohu.focus.apartment.view.activity.HouseGuideNewDetail;
import com.sohu.focus.apartment.view.activity.HouseShowDetail;
import com.sohu.focus.apartment.view.activity.HouseShowListActivity;
import com.sohu.focus.apartment.view.activity.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.view.activity.ShoppingGuideDetail;
import com.sohu.focus.apartment.view.activity.SplashActivity;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;

import java.io.IOException;
import java.util.List;

public class PushNewsReceiver extends BroadcastReceiver {
    /**
     * Log tag used only for the parse-failure message in onReceive.
     */
    private static final String TAG = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras may be null; the message branch checks the bundle before reading the payload.
        Bundle bundle = intent.getExtras();
        // Registration and unregistration broadcasts are matched here but do nothing; any action
        // not matched by the three tests is ignored as well.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            //检查是否接收推送
            boolean isPush = PreferenceManger.getInstance().getDefaultBoolData("is_receive_push", true);
            // The preference defaults to true, so a user who never changed the setting still gets
            // notifications; the && short-circuits, so the bundle is not read when pushes are
            // turned off.
            if (isPush && bundle != null) {
                // EXTRA_MESSAGE carries the custom message body, which is parsed as PushContent
                // JSON; the same unparsed string is later forwarded to SplashActivity when the app
                // is in the background.
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                //解析json
                ObjectMapper mapper = new ObjectMapper();
                // Stays null if parsing throws, which sends control to the log line in the else
                // branch instead of building a notification.
                PushContent pushMessage = null;
                try {
                    // JsonParseException and JsonMappingException are both IOException subclasses,
                    // so all three handlers do the same thing: print the stack trace and leave
                    // pushMessage null.
                    pushMessage = mapper.readValue(msg, PushContent.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (pushMessage != null) {
                    // Only these ten type codes produce a notification; any other parsed type is
                    // dropped silently, with no log line.
                    int type = pushMessage.getType();
                    if (type == 1
                            || type == 5
                            || type == 6
                            || type == 8
                            || type == 9
                            || type == 10
                            || type == 11
                            || type == 12
                            || type == 13
                            || type == 14) {
                        // 开始发送通知
                        NotificationManager notificationMgr = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // The ticker text is the push message and the timestamp is the moment the
                        // broadcast arrived.
                        Notification notification = new Notification(R.drawable.ic_launcher, pushMessage.getMessage(), System.currentTimeMillis());
                        // DEFAULT_ALL requests the default sound, vibration and lights together.
                        notification.defaults = Notification.DEFAULT_ALL;
                        Intent jumpIntent = new Intent();
                        // Each of the ten accepted types has its own case in the switch, so on
                        // this path the intent always gets a target class.
                        if (!isApplicationBroughtToBackground(context)) {
                            // Ids are concatenated with "" so each is stored as a String extra;
                            // for example, an itemId of 42 becomes the extra "42".
                            switch (pushMessage.getType()) {
                                case 6:
                                    jumpIntent.setClass(context, HouseShowListActivity.class);
                                    break;
                                // Types 1 and 11 open the same screen; they differ only in
                                // BuildConsultHasNew (1 vs 0) and isFromNation (true vs false).
                                case 1:
                                    jumpIntent.setClass(context, MePlusAdvisoryActivity.class);
                                    jumpIntent.putExtra("BuildConsultHasNew", 1);
                                    jumpIntent.putExtra("isFromNation", true);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                case 10:
                                    jumpIntent.setClass(context, ShoppingGuideDetail.class);
                                    jumpIntent.putExtra("promotion_id", pushMessage.getItemId() + "");
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("house_all_title", pushMessage.getTitle());
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                case 11:
                                    jumpIntent.setClass(context, MePlusAdvisoryActivity.class);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    jumpIntent.putExtra("BuildConsultHasNew", 0);
                                    jumpIntent.putExtra("isFromNation", false);
                                    break;
                                // Types 8 and 9 both open HouseShowDetail with the same city, line
                                // id and title; type 9 also adds push_consult_new=true.
                                case 8:
                                    jumpIntent.setClass(context, HouseShowDetail.class);
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("house_show_lineId", pushMessage.getItemId() + "");
                                    jumpIntent.putExtra("houseshowlist_title", pushMessage.getTitle());
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                case 9:
                                    jumpIntent.setClass(context, HouseShowDetail.class);
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("house_show_lineId", pushMessage.getItemId() + "");
                                    jumpIntent.putExtra("push_consult_new", true);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    jumpIntent.putExtra("houseshowlist_title", pushMessage.getTitle());
                                    break;
                                // build_id comes from itemSubId and info_id from itemId; news_from
                                // is fixed at 0.
                                case 12:
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("build_id", pushMessage.getItemSubId() + "");
                                    jumpIntent.putExtra("info_id", pushMessage.getItemId() + "");
                                    jumpIntent.putExtra("news_from", 0);
                                    jumpIntent.setClass(context, BuildDetailNews.class);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                case 5:
                                    jumpIntent.setClass(context, HouseGuideNewDetail.class);
                                    jumpIntent.putExtra("house_guide_id", pushMessage.getItemId() + "");
                                    jumpIntent.putExtra("house_all_title", pushMessage.getTitle());
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                case 13:
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("build_id", pushMessage.getItemSubId() + "");
                                    jumpIntent.putExtra("title", pushMessage.getTitle());
                                    jumpIntent.setClass(context, BuildNewDetailActivity.class);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                                // When CommonUtils.isEmpty reports the title empty, the web screen
                                // is given "" as its title instead.
                                case 14:
                                    jumpIntent.putExtra("city_id", pushMessage.getCityId() + "");
                                    jumpIntent.putExtra("url", pushMessage.getUrl());
                                    jumpIntent.putExtra("title", CommonUtils.isEmpty(pushMessage.getTitle()) ? "" : pushMessage.getTitle());
                                    jumpIntent.setClass(context, WebViewActivity.class);
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    break;
                            }
                        } else {
                            // When another package is on top, the splash screen gets the whole raw
                            // JSON rather than per-type extras. NEW_TASK lets the activity start
                            // from outside an activity context, and CLEAR_TOP clears activities
                            // above an existing instance of the target.
                            jumpIntent.setClass(context, SplashActivity.class);
                            jumpIntent.putExtra("push_message", msg);
                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        // 点击跳转
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, 0, jumpIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a
                        // matching existing one for the same target has its extras replaced by
                        // these. setLatestEventInfo then attaches the title, the text and that tap
                        // target.
                        notification.setLatestEventInfo(context,
                                pushMessage.getTitle(), pushMessage.getMessage(), pendingIntent);
                        // AUTO_CANCEL dismisses the notification once it is tapped; |= keeps any
                        // flags already set.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 推送
                        notificationMgr.notify(0, notification);
                    }
                } else {
                    // Reached when parsing threw or the JSON mapped to null.
                    Log.d(TAG, "content is error");
                }

            }
        }
    }


    /**
     * Returns true when the top running task belongs to another package.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // getRunningTasks(1) returns at most the single most recent task; the package of that
        // task's top activity is compared with this app's package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // If no task is reported, the method returns false, so the receiver treats the app as in
        // front and uses the per-type screen intents.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        // Also reached when the top task belongs to this app's own package.
        return false;
    }


}
