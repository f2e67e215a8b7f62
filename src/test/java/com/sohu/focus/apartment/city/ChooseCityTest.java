/*
 * Drives city choice end to end under Robolectric. Setup fetches the city list with a guest token,
 * so the chooser has cities to show. The home tab's city area starts ChooseCityActivity for a
 * result, and a row in its pinned-header list or a cell in its hot grid is clicked. The chooser's
 * result intent is then handed back to HomeContainer, which switches the app's current city. Each
 * switch is confirmed by waiting until the server sees a home-data request carrying the new city
 * id, and only then is the title read.
 */
package com.sohu.focus.apartment.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.city.view.ChooseCityActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.HomeMainActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.apartment.widget.publish.pinedheaderlistview.PinnedHeaderListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * City choice: the home title's city opens the city list; a city picked there, or in the hot
 * cities' grid, becomes the app's city.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        // the server's city list, as the app fetches it at its start (with the guest token)
        ApartmentApplication app = ApartmentApplication.getInstance();
        // The token request comes first, because CityServicesTest shows the city list is not
        // requested without a token.
        Device.run(new Intent(app.getString(R.string.action_token_service)).setPackage(app.getPackageName())
                .putExtra("token_request_type", "get_token"));
        // The city-list action is passed along while waiting for HAVE_CITY_LIST; without the list,
        // the search for 上海 below finds no row and shanghai stays -1.
        Device.until("the server's cities", true, () -> ApartmentApplication.HAVE_CITY_LIST,
                app.getString(R.string.action_getcitylist));
    }

    @Test
    public void cityPickedInTheListOrTheHotGridSwitchesTheHomeScreen() {
        // setup() takes the container through create, start and resume, so its tabs exist and
        // their views can be clicked.
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        // No jumpToTab extra is given, so the current tab activity is the home tab.
        HomeMainActivity tab = (HomeMainActivity) home.getCurrentActivity();
        tab.findViewById(R.id.home_city_text_area).performClick();
        // The start is read from the container's shadow, not the tab's, since that is where the
        // assertion finds it.
        ShadowActivity.IntentForResult request = shadowOf((Activity) home).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), request.intent.getComponent().getClassName());

        // The chooser is built from the very intent home sent, so whatever extras home put on it
        // reach the chooser.
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, request.intent).setup().get();
        assertEquals("选择城市", ((TextView) choose.findViewById(R.id.title)).getText().toString());
        PinnedHeaderListView list = (PinnedHeaderListView) choose.findViewById(R.id.listview_city);
        ListAdapter adapter = list.getAdapter();
        // Every adapter position is scanned, section headers included; they fail the instanceof
        // City test. The last match wins, and -1 means no 上海 row was found.
        int shanghai = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof City && "上海".equals(((City) adapter.getItem(i)).getName())) {
                shanghai = i;
            }
        }
        // A click by position, with no view and id 0, goes through the list's item-click listener
        // just as a tap would.
        list.performItemClick(null, shanghai, 0);
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        // The chosen city travels back only as the city_id string extra; 上海 comes back as "2".
        assertEquals("2", result.getStringExtra("city_id"));

        // The chooser's result is handed to home as though the chooser had returned to it, which
        // starts the switch to that id.
        shadowOf((Activity) home).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The switch does not finish within the click, so the test waits before checking the
        // stored last_selected_cityId.
        Device.until("the switch", false, () -> "2".equals(ApartmentApplication.getInstance().getCurrentCityId()));
        assertEquals("2", PreferenceManger.getInstance().getDefaultStringData("last_selected_cityId", null));
        // last() gives the most recent request to that path. Checking its cityId parameter proves
        // the home data was fetched again for the new city, not merely that some request exists.
        Device.until("Shanghai's home data", false, () -> TestServer.last("v7/homepage/operation_location") != null
                && "2".equals(TestServer.last("v7/homepage/operation_location").params.get("cityId")));
        assertEquals("上海", ((TextView) tab.findViewById(R.id.home_city_text)).getText().toString());

        // 天津, third of the hot cities
        tab.findViewById(R.id.home_city_text_area).performClick();
        // A fresh chooser is built for the second pick, because the first one has already
        // finished.
        request = shadowOf((Activity) home).getNextStartedActivityForResult();
        choose = Robolectric.buildActivity(ChooseCityActivity.class, request.intent).setup().get();
        ((AutoHeightGridView) choose.findViewById(R.id.choose_hot_city_grid)).performItemClick(null, 2, 0);
        shadowOf((Activity) home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // Position 2 of the hot grid yields id 9. Waiting on "9" keeps this check from being
        // satisfied by the earlier fetch for "2".
        Device.until("Tianjin's home data", false, () -> TestServer.last("v7/homepage/operation_location") != null
                && "9".equals(TestServer.last("v7/homepage/operation_location").params.get("cityId")));
        assertEquals("9", ApartmentApplication.getInstance().getCurrentCityId());
        // The toast names the new city, confirming the switch was reported to the user.
        assertEquals("已切换至天津", ShadowToast.getTextOfLatestToast());
        assertEquals("天津", ((TextView) tab.findViewById(R.id.home_city_text)).getText().toString());
    }

    @Test
    public void theCurrentCityButtonGivesTheCityBackToTheHomeScreen() {
        // The id is read before the chooser is built, so the result can be compared with the city
        // in force at the start. The chooser gets no intent extras.
        String current = ApartmentApplication.getInstance().getCurrentCityId();
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        choose.findViewById(R.id.choose_current_city).performClick();
        assertTrue(choose.isFinishing());
        // The button starts no other screen; it only finishes with RESULT_OK and hands back the
        // current id unchanged.
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(current, shadowOf(choose).getResultIntent().getStringExtra("city_id"));
    }
}
