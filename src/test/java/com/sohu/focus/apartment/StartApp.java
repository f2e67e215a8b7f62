/*
 * Starts the whole app twice under Robolectric, with native graphics on a 360x640dp xhdpi screen,
 * and saves a PNG of each screen. Each run builds the manifest's launcher activity, then
 * repeatedly waits for the next started activity until a HomeContainer appears. Welcome pages are
 * passed by jumping to the last page and tapping its button. It then waits for the home tab's list
 * to fill and saves the final picture. The choreographer is paused first, so frames arrive only as
 * the test lets time pass through Device.pass.
 */
package com.sohu.focus.apartment;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.WelcomeActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README "Start"): brings up the replacement server and starts the app twice
 * from its launcher activity, as a user would: the first start goes through the welcome pages
 * (their button) to the home screen, the second one through the launch ad when the server has one.
 * Each screen reached after the splash is saved as a picture in target/screenshots
 * (start-<run>-<step>.png); the home screen, once its operation slots, menu and recommend feed
 * are in, is start.png. Not a test: run it with
 * mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // frames come as the clock runs, so the splash's animation takes its time as on a device
        ShadowChoreographer.setPaused(true);
        // Started once for both runs, before any activity exists.
        TestServer.start();
        System.out.println("start 1:");
        startFromLauncher(1);
        System.out.println("start 2:");
        startFromLauncher(2);
    }

    private void startFromLauncher(int run) throws Exception {
        // The launcher intent is read from the package manager, so the run follows whatever
        // activity the manifest marks as launcher instead of naming a class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Steps start at 2 and go up by one per screen reached, naming pictures start-<run>-2,
        // start-<run>-3 and so on. A launcher that is already a HomeContainer skips the loop.
        for (int step = 2; !(screen instanceof HomeContainer); step++) {
            // A one-element array lets the lambda hand out the opened activity, since a lambda can
            // only capture effectively final locals.
            final Activity[] next = new Activity[1];
            Device.until("the screen after " + screen.getClass().getSimpleName(), true,
                    () -> (next[0] = Device.openNextActivity()) != null);
            screen = next[0];
            if (screen instanceof WelcomeActivity) {
                // Welcome pages get an extra second before their picture is taken.
                Device.pass(1000);
            }
            picture(screen, "start-" + run + "-" + step);
            if (screen instanceof WelcomeActivity) {
                ViewPager pages = (ViewPager) screen.findViewById(R.id.welcome_pager);
                // Jump to the last page, where the start button is, and let a second pass before
                // clicking it.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                Device.pass(1000);
                screen.findViewById(R.id.welcome_start_button).performClick();
            }
        }
        HomeContainer home = (HomeContainer) screen;
        // The home screen counts as ready once its current tab activity has a list_layout with at
        // least one child. A tab that is not there yet keeps the wait going.
        Device.until("the home tab's recommend feed", true, () -> {
            Activity tab = home.getCurrentActivity();
            View feed = tab == null ? null : tab.findViewById(R.id.list_layout);
            return feed != null && ((ViewGroup) feed).getChildCount() > 0;
        });
        Device.pass(1000);
        picture(home, "start");
    }

    /** A picture of the screen once its first frames are drawn. */
    private static void picture(Activity activity, String name) throws Exception {
        Device.pass(200);
        View decor = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a decor
        // that is not yet laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the output folder. A picture of the same
        // name from an earlier run is overwritten.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
