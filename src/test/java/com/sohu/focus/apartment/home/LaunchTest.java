package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.view.AdLoadingActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.SplashActivity;
import com.sohu.focus.apartment.home.view.WelcomeActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J4 the launch: the first start of a version shows the welcome pages, whose button opens the home
 * screen; a later start shows the server's launch ad, which counts down to the home screen or opens
 * its page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
    }

    private static Activity next() {
        final Activity[] next = new Activity[1];
        Device.until("the next screen", false, () -> (next[0] = Device.openNextActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartWelcomesThenALaterStartShowsTheLaunchAd() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = next();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.welcome_start_button).performClick();
        assertTrue(next() instanceof HomeContainer);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity ad = next();
        assertTrue(ad.getClass().getName(), ad instanceof AdLoadingActivity);
        assertEquals("1001", TestServer.last("v6/advertise/list").params.get("page"));
        TextView countdown = (TextView) ad.findViewById(R.id.adloading_timer_tv);
        assertTrue(countdown.getText().toString().matches("[1-4]"));
        assertTrue(next() instanceof HomeContainer);
    }

    @Test
    public void tappingTheLaunchAdOpensItsPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity ad = next();
        ad.findViewById(R.id.adloading_image_iv).performClick();
        Activity page = next();
        assertTrue(page instanceof AdvertisementLoadWebActivity);
        assertEquals(1001, page.getIntent().getIntExtra("type", 0));
        assertTrue(shadowOf(ad).isFinishing());
    }
}
