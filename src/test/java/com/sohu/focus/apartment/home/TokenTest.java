/*
 * Follows the access token through splash starts. The splash starts the token service, which is
 * run by hand through Device.runStartedServices. The token service fetches a guest token that
 * AccountManger keeps, then the city-list service is started and sends that token. A later start
 * with a kept token starts no token service. When the stored expiry is moved to within an hour,
 * the next start refreshes the token and moves the expiry out past five days.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.SplashActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The access token: fetched as a guest on the first start, kept and sent from then on, refreshed near expiry. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The application under test, used to resolve the service actions from string resources.
     */
    private ApartmentApplication app;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = (ApartmentApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * True when any of the started intents carries the action named by this string resource.
     */
    private boolean started(List<Intent> intents, int action) {
        for (Intent intent : intents) {
            if (app.getString(action).equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestTokenIsFetchedOnceAndSentWithTheRequests() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the token's answer, when it comes while the token service runs, starts the city list's at once
        assertTrue(started(Device.runStartedServices(app.getString(R.string.action_token_service),
                app.getString(R.string.action_getcitylist)), R.string.action_token_service));
        Device.until("the guest token", false, () -> CommonUtils.notEmpty(AccountManger.getInstance().getAccessToken()));
        String token = AccountManger.getInstance().getAccessToken();
        assertNotNull(TestServer.last("v4/commons/access_token"));
        // Expiry is kept in seconds, so it is compared with the current time in milliseconds
        // divided by 1000.
        assertTrue(AccountManger.getInstance().getExpireTime() > System.currentTimeMillis() / 1000);

        // with the token, the city list is fetched, and it carries the token
        Device.until("the city list", true, () -> TestServer.last("v6/city/list") != null,
                app.getString(R.string.action_getcitylist));
        assertEquals(token, TestServer.last("v6/city/list").params.get("access_token"));

        // a later start keeps the token
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The second splash start must not start the token service, since a token is already
        // stored, and the stored token stays the same.
        assertFalse(started(Device.runStartedServices(app.getString(R.string.action_token_service)),
                R.string.action_token_service));
        assertEquals(token, AccountManger.getInstance().getAccessToken());
    }

    @Test
    public void tokenNearExpiryIsRefreshed() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.runStartedServices(app.getString(R.string.action_token_service));
        Device.until("the guest token", false, () -> CommonUtils.notEmpty(AccountManger.getInstance().getAccessToken()));
        // Moving the expiry to 3600 seconds from now is enough to make the next start refresh the
        // token.
        AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + 3600, AccountManger.DEFAULT_ACCOUNT);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.runStartedServices(app.getString(R.string.action_token_service));
        Device.until("the refresh", false, () -> TestServer.last("v4/commons/refresh_token") != null);
        // 5 * 86400 seconds is five days, so the refreshed expiry must lie more than five days
        // ahead.
        Device.until("the new expiry", false,
                () -> AccountManger.getInstance().getExpireTime() > System.currentTimeMillis() / 1000 + 5 * 86400);
    }
}
