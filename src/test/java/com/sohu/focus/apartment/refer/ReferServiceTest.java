/*
 * Drives the app's statistics services under Robolectric against the local TestServer, then reads
 * back what reached its "server/log" and ad endpoints. Robolectric only records a service start,
 * so each test takes the recorded intent from the shadow application and runs the service by hand.
 * It then polls until the server has seen the request, because the services send over the network
 * and the reply comes asynchronously. The queued-page test runs ReferService twice: first for the
 * start intent, which schedules the alarm, then for the alarm's saved intent, which sends the
 * queue. The preference "referalarm_Is_Run" is the flag the tests read to see whether the alarm
 * chain is running.
 */
package com.sohu.focus.apartment.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.service.MakeCallStatisticService;
import com.sohu.focus.apartment.refer.service.ReferService;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.util.EnvironmentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Page-path, call and ad statistics: the page a user opens is queued and goes to the log host when the
 * alarm fires; a phone call goes there at once; with nothing queued the alarm chain stops; the
 * impression URLs of shown ads, one or several, are each requested by the ad statistics service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferServiceTest {

    @Rule
    public final Settle settle = new Settle();

    private ApartmentApplication app;

    @Before
    public void setUp() {
        // Reset runs before every test so that log() and requests() see only this test's requests.
        // nothingQueuedStopsTheAlarmChain depends on this when it expects no log at all.
        TestServer.start();
        TestServer.reset();
        app = ApartmentApplication.getInstance();
    }

    /** The next started service with this action, skipping the others the app started. */
    private Intent started(int action) {
        // Drains the recorded queue, so every intent that does not match is consumed and lost to
        // later calls. An intent without the type extra counts as type 1 through the default
        // value.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (app.getString(action).equals(intent.getAction())
                    && intent.getIntExtra(ReferService.INTENT_REFER_SERVICE_TYPE, 1) == 1) {
                return intent;
            }
        }
        // Reached once the queue is empty, so a service that was never started fails the test here
        // and does not return null.
        throw new AssertionError("service not started: " + app.getString(action));
    }

    /**
     * Takes the last request made to "server/log" and returns its "log" parameter, or null when no
     * such request arrived.
     */
    private static String log() {
        TestServer.Seen seen = TestServer.last("server/log");
        return seen == null ? null : seen.params.get("log");
    }

    @Test
    public void openedPageReachesTheLogHostWhenTheAlarmFires() {
        app.startReferService("lpxq");
        // The intent recorded by startReferService is run directly, because Robolectric does not
        // start the service itself.
        Robolectric.buildIntentService(ReferService.class, started(R.string.action_refer)).create().handleIntent();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Handling the start intent must have scheduled an alarm and set the running flag; without
        // both, nothing would send the queued page later.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(PreferenceManger.getInstance().getDefaultBoolData("referalarm_Is_Run", false));
        // The intent saved in the alarm's PendingIntent is what the system would deliver when the
        // alarm fires. Its type tells the service to send everything queued.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReferService.EXTRA_QUERY_ALL_REFER_BY_ALARM,
                fired.getIntExtra(ReferService.INTENT_REFER_SERVICE_TYPE, 0));

        Robolectric.buildIntentService(ReferService.class, fired).create().handleIntent();
        Wait.until("page path logged", () -> log() != null);
        // The log parameter is JSON text, so these substring checks pin the queued page path and
        // the current city's id.
        assertTrue(log(), log().contains("\"path\":\"lpxq\""));
        assertTrue(log(), log().contains("\"cityid\":\"" + app.getCurrentCityId() + "\""));
    }

    @Test
    public void nothingQueuedStopsTheAlarmChain() {
        // The flag is preset to true so the test can see the service clear it. The later read
        // defaults to true, so a missing key would also fail.
        PreferenceManger.getInstance().saveDefaultData("referalarm_Is_Run", true);
        Intent fired = new Intent(app, ReferService.class)
                .putExtra(ReferService.INTENT_REFER_SERVICE_TYPE, ReferService.EXTRA_QUERY_ALL_REFER_BY_ALARM);
        // An alarm-typed intent with no page queued: the service must end the chain and clear the
        // flag.
        Robolectric.buildIntentService(ReferService.class, fired).create().handleIntent();
        assertFalse(PreferenceManger.getInstance().getDefaultBoolData("referalarm_Is_Run", true));
        // waits for no log request in flight: one the service queued with nothing to send has reached the server by then
        Wait.until("the log requests to finish", () -> Wait.requestsInFlight("server/log") == 0);
        // Because of the reset in setUp, a null here means no request with a log parameter reached
        // "server/log" during this test.
        assertNull(log());
    }

    @Test
    public void phoneCallIsLoggedAtOnce() {
        // The call is sent as soon as the service handles the intent; no alarm is involved, which
        // is why a single run followed by polling is enough.
        app.startMakeCallStatisticService("210001", "1", "110001", "lpxq", "400-800-1001");
        Robolectric.buildIntentService(MakeCallStatisticService.class,
                started(R.string.action_make_call_statistic_service)).create().handleIntent();
        Wait.until("call logged", () -> log() != null);
        assertTrue(log(), log().contains("\"tel400\":\"400-800-1001\""));
        assertTrue(log(), log().contains("\"groupId\":\"110001\""));
        assertTrue(log(), log().contains("\"page\":\"lpxq\""));
    }

    @Test
    public void shownAdsImpressionsAreEachRequested() {
        String impression = EnvironmentManager.getNewHouseBaseUrl() + "v6/advertise/pv?adId=";
        // One call passes a single URL and the other passes an array; both must end as separate
        // requests.
        app.startAdStatisticService(impression + "9001");
        app.startAdStatisticService(new String[]{impression + "9002", impression + "9003"});
        // Only services started with the ad statistics action run here; any other recorded start
        // is dropped.
        Device.runStartedServices(app.getString(R.string.action_adstatistic_service));

        Set<String> ads = new HashSet<>();
        Wait.until("the impressions", () -> {
            // The set is rebuilt on every poll because requests() keeps growing. As a set it
            // ignores repeats, so a size of 3 means three distinct adIds.
            ads.clear();
            for (TestServer.Seen seen : TestServer.requests()) {
                if (seen.path.equals("v6/advertise/pv")) {
                    ads.add(seen.params.get("adId"));
                }
            }
            return ads.size() == 3;
        });
        assertEquals(Set.of("9001", "9002", "9003"), ads);
    }
}
