/*
 * Feeds JPush custom-message broadcasts straight to a new PushNewsReceiver and reads back the
 * notification posted with id 0. Each test checks that notification's title, text and tap intent,
 * or checks that nothing was posted. The push-off case turns push off through the is_receive_push
 * preference.
 */
package com.sohu.focus.apartment.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sohu.focus.apartment.home.view.SplashActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.utils.PreferenceManger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush custom messages: a known type becomes a notification whose tap starts the app with the
 * payload; other types, and any message while the user has turned push off, show nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNewsReceiverTest {

    /**
     * JUnit rule that wraps every test in this class.
     */
    @Rule
    public final Settle settle = new Settle();

    /**
     * Type 13 carries a title and message plus city and item ids; the tap intent must keep this
     * exact string.
     */
    private static final String BUILD_PUSH = "{\"type\":13,\"title\":\"望京星园开盘\",\"message\":\"本周六开盘，首付两成\","
            + "\"cityId\":\"1\",\"itemId\":\"110001\",\"itemSubId\":\"210001\"}";

    /**
     * Calls onReceive directly with a message-received intent and returns the notification posted
     * with id 0, or null if none was posted. Every message uses that same id, so a null also means
     * nothing was posted earlier in the test.
     */
    private Notification receive(String json) {
        Context app = RuntimeEnvironment.getApplication();
        new PushNewsReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, json));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void buildPushNotifiesAndTapOpensTheAppWithThePayload() {
        Notification notification = receive(BUILD_PUSH);
        assertNotNull(notification);
        assertEquals("望京星园开盘", shadowOf(notification).getContentTitle().toString());
        assertEquals("本周六开盘，首付两成", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent the PendingIntent was built from, without starting
        // anything.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(BUILD_PUSH, tap.getStringExtra("push_message"));
    }

    @Test
    public void houseGuidePushWhileTheAppIsInFrontTapOpensItsMessageList() {
        Context app = RuntimeEnvironment.getApplication();
        // A running task whose top activity is the splash screen makes the app look as if it is in
        // front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SplashActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Intent tap = shadowOf(receive("{\"type\":5,\"title\":\"首套房贷款指南\",\"message\":\"公积金怎么用\",\"itemId\":\"5001\"}")
                .contentIntent).getSavedIntent();
        assertEquals(MePlusPushBoxListInfoActivity.class.getName(), tap.getComponent().getClassName());
        // The message's type 5 is passed on as an int extra.
        assertEquals(5, tap.getIntExtra("type", 0));
    }

    @Test
    public void unknownTypeOrPushTurnedOffShowsNothing() {
        // Type 2 is not handled, so nothing is posted.
        assertNull(receive("{\"type\":2,\"title\":\"t\",\"message\":\"m\"}"));
        // Text that is not JSON also posts nothing and throws nothing.
        assertNull(receive("not json"));
        // Push is turned off, so even the known type 13 message posts nothing.
        PreferenceManger.getInstance().saveDefaultData("is_receive_push", false);
        assertNull(receive(BUILD_PUSH));
    }
}
