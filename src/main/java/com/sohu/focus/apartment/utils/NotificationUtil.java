/*
 * Shows a single new-message notification that opens MePlusAdvisoryActivity when tapped. The two
 * show methods build the same Intent and PendingIntent and differ only in the builder path they
 * use. The caller chooses between them by SDK level. Both post the notification under id 0, so a
 * new one replaces the one already showing.
 */
package com.sohu.focus.apartment.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;

/**
 * Notification 工具类
 * 兼容版本 16
 */
public class NotificationUtil {

    public static void showNotification(Context context) {
        //创建一个启动其他Activity的Intent
        Intent intent;
        intent = new Intent();
        intent.setClass(context, MePlusAdvisoryActivity.class);
        // These extras travel to MePlusAdvisoryActivity in the Intent.
        intent.putExtra("BuildConsultHasNew", 0);
        intent.putExtra("isFromNation", false);
        // With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused and
        // only its extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //创建通知消息
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The message goes in as the title and the content text is empty.
        Notification notification = getNotificationForMoreApiSixteen(context,
                pendingIntent, "您收到了一条新消息，别错过了噢！", "");

        // This builder path does not call setAutoCancel, so the flag is added here to make a tap
        // dismiss the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(0, notification);
    }

    /**
     * Same flow as showNotification, but uses the deprecated builder path for devices below API
     * 16.
     */
    public static void showNotificationForLess16(Context context) {
        //创建一个启动其他Activity的Intent
        Intent intent;
        intent = new Intent();
        intent.setClass(context, MePlusAdvisoryActivity.class);
        intent.putExtra("BuildConsultHasNew", 0);
        intent.putExtra("isFromNation", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //创建通知消息
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = getNotificationForLessApiSixteen(context,
                pendingIntent, "您收到了一条新消息，别错过了噢！", "");

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(0, notification);
    }

    /**
     * Builds through the deprecated getNotification(). setOngoing(true) keeps the notification
     * from being swiped away, so only a tap, through auto-cancel, removes it.
     */
    @SuppressWarnings("deprecation")
    public static Notification getNotificationForLessApiSixteen(Context context, PendingIntent pendingIntent,
                                                  String title, String content) {
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        return builder.getNotification();
    }

    /**
     * Notification.Builder.build() needs API 16, hence the TargetApi annotation; nothing in this
     * method checks the running SDK level, so callers must. DEFAULT_ALL turns on the default
     * sound, vibration and lights.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Notification getNotificationForMoreApiSixteen(Context context, PendingIntent pendingIntent,
                                                                String title, String content) {
        final Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        return mBuilder.build();
    }

}
