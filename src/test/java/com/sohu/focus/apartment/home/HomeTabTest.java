/*
 * Starts the stub server fresh for each test and reads the same data file it serves, so
 * expectations such as the recommended buildings and the first city's search word come from that
 * data instead of copies. openHomeTab builds the home container, takes its current tab and waits
 * until the feed has rows and the menu grid has laid out one child per adapter item. Every test
 * starts from that state, then checks views, the server's request log and Robolectric's record of
 * dialogs and started activities.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.home.model.HomeFunctionModel;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.HomeMainActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.web.HomeOperateWebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The home tab: the operation slots, search hint, function menu and recommend feed of the current
 * city, all as the server computes them from its data; the city's event pops up once; a menu entry
 * opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The parsed core.json, read in every test to derive what the screen must show.
     */
    private JsonNode data;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // reset clears the request log between tests; count, last and the once-only event check
        // read that log.
        TestServer.reset();
        data = new ObjectMapper().readTree(getClass().getResourceAsStream("/stubserver/core.json"));
    }

    /**
     * Package-visible so other tests can open the home tab the same way. Both waits must pass
     * before a test reads the feed or the menu grid.
     */
    static HomeMainActivity openHomeTab() {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        HomeMainActivity tab = (HomeMainActivity) home.getCurrentActivity();
        Device.until("the recommend feed", false, () -> {
            View feed = tab.findViewById(R.id.list_layout);
            return feed != null && ((ViewGroup) feed).getChildCount() > 0;
        });
        // the function menu comes by a request of its own
        Device.until("the function menu", false, () -> {
            GridView menu = (GridView) tab.findViewById(R.id.home_newsta_function_grid_gv);
            // The menu grid counts as ready only when its child count equals its adapter count, so
            // reading getChildAt(7) later finds a laid-out cell.
            return menu.getAdapter() != null && menu.getChildCount() == menu.getAdapter().getCount();
        });
        return tab;
    }

    @Test
    public void homeTabShowsTheCitysSlotsMenuAndFeed() {
        HomeMainActivity tab = openHomeTab();
        // The operation slots were requested for city 1, the current city, which the feed check
        // below also filters on.
        assertEquals("1", TestServer.last("v7/homepage/operation_location").params.get("cityId"));

        List<String> feed = Screens.texts(tab.findViewById(R.id.list_layout));
        for (JsonNode building : data.path("buildings")) {
            // Only buildings of city 1 flagged recommend are required in the feed. Other buildings
            // may or may not be there. The failure message prints the whole feed.
            if (building.path("cityId").asText().equals("1") && building.path("recommend").asBoolean()) {
                assertTrue(feed.toString(), feed.contains(building.path("projName").asText()));
            }
        }
        List<String> operations = Screens.texts(tab.findViewById(R.id.home_newsta_operation_grid_gv));
        assertTrue(operations.toString(), operations.contains("红包楼盘") && operations.contains("直销特惠"));

        // The hint is waited for instead of read at once, since it may be filled after the feed.
        // It must equal the first city's searchword in the data file.
        Device.until("the search hint", false, () -> data.path("cities").get(0).path("searchword").asText().equals(
                ((TextView) tab.findViewById(R.id.home_title_search_hint_text)).getText().toString()));

        GridView menu = (GridView) tab.findViewById(R.id.home_newsta_function_grid_gv);
        // Eight cells: the first is the first server entry, and the last cell on screen shows the
        // 更多 text instead of an entry's own.
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals("买新房", ((HomeFunctionModel.HomeFunctionData) menu.getAdapter().getItem(0)).getName());
        assertEquals("更多", Screens.texts(menu.getChildAt(7)).get(0));
        // the app's default menu (taken when the reply fails) fills the main grid alike: only the server's menu ends with 购房宝
        GridView more = (GridView) tab.findViewById(R.id.home_newsta_more_function_grid_gv);
        assertEquals("购房宝",
                ((HomeFunctionModel.HomeFunctionData) more.getAdapter().getItem(more.getAdapter().getCount() - 1)).getName());
    }

    @Test
    public void cityEventPopsUpOnce() {
        openHomeTab();
        // The event pop-up is known to have appeared once its record request reaches the server.
        // The record names event 810001, and the latest dialog shows its title.
        Device.until("the event pop-up", false, () -> TestServer.last("v6/event/replace/record") != null);
        assertEquals("810001", TestServer.last("v6/event/replace/record").params.get("eventId"));
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新春购房节"));

        // The second opening builds a fresh home container against the same server log, so the
        // record count below covers both openings.
        openHomeTab();
        // waits for the second check's answer and the record it would send, not a second that a slow answer outlasts
        Device.until("the second check's answer", false,
                () -> count("v6/event/check") == 2 && Wait.requestsInFlight("v6/event/") == 0);
        // At most one record request over both openings means the event was shown once.
        assertFalse("shown once", count("v6/event/replace/record") > 1);
    }

    @Test
    public void citysPopUpAdShowsOverTheHomeTab() {
        HomeMainActivity tab = openHomeTab();
        // The broadcast is addressed to the app's own package, so only the app's receiver for the
        // ad action gets it.
        Device.run(new Intent(tab.getString(R.string.action_advertisement)).setPackage(tab.getPackageName()));
        // waits for the ad's own dialog among those shown: the city's event pop-up may come after it as the latest
        Device.until("the pop-up ad", false, () -> adPage() != null);
        WebView page = adPage();
        // The ad page loads the event's page with a token query parameter. The failure message
        // shows the URL actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("http://m.homesite.example/activity/newyear.html?token="));
    }

    /**
     * Searches every shown dialog, not only the latest, for one holding the ad's web view. Returns
     * null while none has appeared, which keeps the wait above polling.
     */
    private static WebView adPage() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.home_advertisement_webview) != null) {
                return (WebView) dialog.findViewById(R.id.home_advertisement_webview);
            }
        }
        return null;
    }

    /**
     * Counts requests whose path matches exactly, over the whole log since reset.
     */
    private static int count(String path) {
        int n = 0;
        for (TestServer.Seen seen : TestServer.requests()) {
            n += seen.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void menuEntryAndOperationSlotOpenTheirScreens() {
        HomeMainActivity tab = openHomeTab();
        GridView menu = (GridView) tab.findViewById(R.id.home_newsta_function_grid_gv);
        // Scans the first seven entries (the eighth cell is 更多) for the entry of type 36 and
        // clicks it through the grid's own listener, as a tap would.
        for (int i = 0; i < 7; i++) {
            if (((HomeFunctionModel.HomeFunctionData) menu.getAdapter().getItem(i)).getTypeId() == 36) {
                AdapterView.OnItemClickListener click = menu.getOnItemClickListener();
                click.onItemClick(menu, menu.getChildAt(i), i, i);
            }
        }
        assertEquals(LoanCalculatorActivity.class.getName(),
                shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // an operation slot opens its page
        GridView slots = (GridView) tab.findViewById(R.id.home_newsta_operation_grid_gv);
        // The first slot is clicked the same way. Its page must open with the slot's own URL
        // passed as the url extra.
        slots.getOnItemClickListener().onItemClick(slots, slots.getChildAt(0), 0, 0);
        Intent page = shadowOf(tab).getNextStartedActivity();
        assertEquals(HomeOperateWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((MainHomeModel.HomeAcitiveOperatingData) slots.getAdapter().getItem(0)).getUrl(), page.getStringExtra("url"));
    }
}
