/*
 * Opens the tools tab through jumpToTab 2, taps the compare entry and checks that
 * BuildsContrastActivity opens. The add button is then tapped with touch events at its position in
 * the window, not with performClick. That way the tap only lands if the button really sits where a
 * finger would reach it. The started intent must target RelationSearchActivity with a from extra
 * of 16.
 */
package com.sohu.focus.apartment.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.view.BuildsContrastActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.ToolCaseActivity;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The compare tool of the tools tab; its 添加楼盘 opens the building picker in compare mode. */
@RunWith(RobolectricTestRunner.class)
public class BuildsContrastTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void addButtonOpensThePicker() {
        TestServer.start();
        TestServer.reset();
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 2)).setup().get();
        ToolCaseActivity tools = (ToolCaseActivity) home.getCurrentActivity();
        // Starts recorded while the home screen was set up are cleared, so the next started
        // activity read is the one the compare entry's click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tools.findViewById(R.id.contrast_layout).performClick();
        Activity contrast = Device.openNextActivity();
        assertEquals(BuildsContrastActivity.class, contrast.getClass());

        // a finger's tap where the button lies in the window (the bar once lay below the screen)
        View add = contrast.findViewById(R.id.add_build);
        int[] at = new int[2];
        add.getLocationInWindow(at);
        // The tap aims at the button's centre; a button at (0, 1200) sized 240 by 96 gives (120,
        // 1248).
        float x = at[0] + add.getWidth() / 2f;
        float y = at[1] + add.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = contrast.getWindow().getDecorView();
        // The events go to the decor view, so the whole view tree routes them by position. Down
        // and up are 50 ms apart, which stays a tap rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click after ACTION_UP, so the main looper has to be idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(contrast).getNextStartedActivity();
        assertNotNull("the tap on 添加楼盘 opened nothing", picker);
        assertEquals(RelationSearchActivity.class.getName(), picker.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so 16 proves the picker was told
        // which caller opened it.
        assertEquals(16, picker.getIntExtra("from", 0));
    }
}
