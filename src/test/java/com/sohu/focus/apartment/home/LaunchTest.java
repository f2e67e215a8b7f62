/*
 * Drives the app's launch path from the splash screen and follows each screen it opens. On the
 * first start that is the welcome pages, then the home container. On later starts the launch ad is
 * asked for and shown, then the countdown or a tap moves on. The choreographer is paused in setUp
 * so the splash animation runs on the clock instead of finishing at the first idle.
 * startWithTheAdAnswered therefore steps the main looper's clock by hand until the ad reply has
 * landed. next() waits for whatever activity the current one starts and opens it.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdLoadingModel;
import com.sohu.focus.apartment.advertisement.view.AdLoadingActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.SplashActivity;
import com.sohu.focus.apartment.home.view.WelcomeActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The launch: the first start of a version shows the welcome pages, whose last button opens the
 * home screen; a later start shows the server's launch ad, which counts down to the home screen or
 * opens its page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The launch ad's request path, used both to count the ad requests and to check that none is
     * still in flight.
     */
    private static final String AD = "v6/advertise/list";

    @Before
    public void setUp() {
        // the splash's animation takes its time, as on a device, instead of ending at the first idle
        ShadowChoreographer.setPaused(true);
        TestServer.start();
        TestServer.reset();
    }

    /**
     * A later start on a quick network: the splash's animation (2 s) begins, and its launch ad is
     * asked for and answered within its first frames. The clock moves a millisecond a step until the
     * answer is delivered, however slow the machine.
     */
    private static Activity startWithTheAdAnswered() throws InterruptedException {
        // Taking the count before the splash is built makes the loop wait for this start's own
        // request, not one from an earlier start in the same test.
        long asked = adRequests();
        Robolectric.buildActivity(SplashActivity.class).setup();
        long deadline = System.currentTimeMillis() + Wait.DEFAULT_TIMEOUT_MS;
        // Loops until a new ad request has been seen and no ad request is still in flight, so the
        // reply has been handled before the next screen is opened.
        while (adRequests() == asked || Wait.requestsInFlight(AD) > 0) {
            assertTrue("timed out waiting for the ad's answer", System.currentTimeMillis() < deadline);
            // One millisecond of looper time per step keeps the animation from running past the
            // ad's answer. The 10 ms real sleep gives the network thread time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(10);
        }
        return next();
    }

    private static long adRequests() {
        return TestServer.requests().stream().filter(seen -> seen.path.equals(AD)).count();
    }

    private static Activity next() {
        // A one-slot array lets the lambda store the activity it opened, since a lambda can only
        // capture effectively final locals.
        final Activity[] next = new Activity[1];
        Device.until("the next screen", false, () -> (next[0] = Device.openNextActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartWelcomesAndLaterOnesShowTheLaunchAd() throws InterruptedException {
        // The first start of this version, so the splash goes to the welcome pages.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = next();
        assertTrue(welcome instanceof WelcomeActivity);
        ((ViewPager) welcome.findViewById(R.id.welcome_pager)).setCurrentItem(3);
        Device.pass(500);
        welcome.findViewById(R.id.welcome_start_button).performClick();
        assertTrue(next() instanceof HomeContainer);

        // The second start asks for the launch ad, sending page 1001.
        Activity ad = startWithTheAdAnswered();
        assertTrue(ad.getClass().getName() + TestServer.requests(), ad instanceof AdLoadingActivity);
        assertEquals("1001", TestServer.last(AD).params.get("page"));
        TextView countdown = (TextView) ad.findViewById(R.id.adloading_timer_tv);
        // The countdown shows a single digit from 1 to 4 while the ad is on screen. The next
        // screen after it is the home container.
        assertTrue(countdown.getText().toString().matches("[1-4]"));
        assertTrue(next() instanceof HomeContainer);

        // A third start shows the ad again. This time the image is tapped before the countdown
        // ends.
        ad = startWithTheAdAnswered();
        assertTrue(ad.getClass().getName(), ad instanceof AdLoadingActivity);
        ad.findViewById(R.id.adloading_image_iv).performClick();
        Activity page = next();
        assertTrue(page instanceof AdvertisementLoadWebActivity);
        // The web page gets type 1001, the same value as the ad request's page parameter. The ad
        // screen finishes once its page is opened.
        assertEquals("a page from the launch ad goes home when closed", 1001, page.getIntent().getIntExtra("type", 0));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aTapOnALaunchAdWithoutAPageGoesHome() {
        // An ad built directly with one picture and an empty URL, handed to the ad screen as an
        // extra, with no server involved.
        AdLoadingModel.AdLoadingData data = new AdLoadingModel.AdLoadingData();
        data.setPicUrl(new String[] {"http://img.example/ad/1.jpg"});
        data.setUrl(new String[] {""});
        data.setTitle(new String[] {""});
        data.setAd_pv(new String[] {""});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdLoadingActivity.class)
                .putExtra("AdLoadingData", data);
        Activity ad = Robolectric.buildActivity(AdLoadingActivity.class, intent).setup().get();
        ad.findViewById(R.id.adloading_image_iv).performClick();
        // With no page to open, the tap starts the home container and finishes the ad screen.
        assertEquals(HomeContainer.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
