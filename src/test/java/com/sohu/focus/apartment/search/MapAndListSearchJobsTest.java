/*
 * Runs the city's search screens against the test server. It covers the filter list reached as tab
 * 2 of the home container, map search with its wheel pop-ups, and radar search driven by a
 * device.location system property. Tests wait on visible text, marker positions or recorded
 * request parameters, then check screen content and what was sent. The private helpers read pop-up
 * list names, pick wheel rows and look for markers on the map.
 */
package com.sohu.focus.apartment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.view.HomeSearchNewActivity;
import com.sohu.focus.apartment.search.view.MapSearchNewActivity;
import com.sohu.focus.apartment.search.view.RadarSearActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.wheelview.WheelView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list (tab 2), map search and radar search, on the server's buildings: the
 * promoted building listed once, subway lines under 地铁 and ring roads under 环线.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndListSearchJobsTest {

    /**
     * JUnit rule that wraps every test in this class.
     */
    @Rule
    public final Settle settle = new Settle();

    /**
     * A location left set would let the next radar screen get a fix when it expects none.
     */
    @After
    public void noFix() {
        System.clearProperty("device.location");
    }

    @Test
    public void tabTwoListsTheCityAndFiltersByRedPacket() {
        TestServer.start();
        TestServer.reset();
        // jumpToTab is zero-based, so 1 opens the second tab, which the next line casts to the
        // search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 1);
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
        HomeSearchNewActivity tab = (HomeSearchNewActivity) home.getCurrentActivity();
        TextView total = (TextView) tab.findViewById(R.id.total);
        // 共计4个楼盘 is the count line for the city's four buildings before any filter is applied.
        Device.until("the list", false, () -> total.getText().toString().contains("共计4个楼盘"));

        tab.findViewById(R.id.red_packet_select_layout).performClick();
        // The filter is applied through a new search request carrying redPacket, which is sent as
        // 1.
        Device.until("the red-packet list", false, () -> TestServer.last("v6/building/search/v620").params.containsKey("redPacket"));
        assertEquals("1", TestServer.last("v6/building/search/v620").params.get("redPacket"));
        // The rows live inside the state switcher's success view; header and footer rows are
        // subtracted below when counting buildings.
        ListView rows = ((ListStateSwitcher) tab.findViewById(R.id.list_group)).getSuccessView().getRefreshableView();
        // the city's list showed 望京星园 too: wait for the list to hold and show the red-packet building alone
        Device.until("the red-packet building", false, () -> total.getText().toString().contains("共计1个楼盘")
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1
                && Screens.texts(rows).contains("望京星园") && !Screens.texts(rows).contains("中关村府"));
        // The building must also appear in the text of the whole screen.
        assertTrue(Screens.texts(tab.findViewById(android.R.id.content)).contains("望京星园"));
    }

    /** The names a list of the filter pop-up shows. */
    private static List<String> names(ListView list) {
        // Casts every adapter item to SearchCondition, so this only works on the pop-up's
        // condition lists.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SearchCondition) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void tabTwoListsThePromotedBuildingOnceAndSubwayLinesUnderSubway() {
        TestServer.start();
        TestServer.reset();
        // the promoted building (望京星园), as the home screen's ad service fetches it
        Application app = RuntimeEnvironment.getApplication();
        // Starts the ad intent inside the app's own package, as the home screen would, so the app
        // stores the promoted building.
        Device.run(new Intent(app.getString(R.string.action_ad)).setPackage(app.getPackageName()));
        // The tab is opened only after the app holds the ad data, so the list is built with the
        // promoted building known.
        Device.until("the promoted building", false, () -> ApartmentApplication.getInstance().getAdBuildingListData() != null);
        Intent intent = new Intent(app, HomeContainer.class).putExtra("jumpToTab", 1);
        HomeSearchNewActivity tab = (HomeSearchNewActivity) Robolectric.buildActivity(HomeContainer.class, intent)
                .setup().get().getCurrentActivity();
        ListView rows = ((ListStateSwitcher) tab.findViewById(R.id.list_group)).getSuccessView().getRefreshableView();
        Device.until("the list", false, () -> ((TextView) tab.findViewById(R.id.total)).getText().toString().contains("共计4个楼盘")
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0);
        List<String> names = new ArrayList<>();
        // Renders each building row through getView, skipping headers and footers, and collects
        // every text it shows.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            names.addAll(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The promoted building is also one of the city's four results, yet it must appear only
        // once across all the rows.
        assertEquals(1, names.stream().filter("望京星园"::equals).count());

        tab.findViewById(R.id.filter_areas).performClick();
        Device.until("the area pop-up", false, () -> shadowOf(app).getLatestPopupWindow() != null);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView groups = (ListView) pop.findViewById(R.id.search_condition);
        ListView items = (ListView) pop.findViewById(R.id.search_sub_condition);
        assertEquals(List.of("区域", "地铁", "环线"), names(groups));
        // Position 1 of the groups is 地铁, and clicking it fills the item list with subway lines.
        groups.performItemClick(null, 1, 0);
        assertEquals(List.of("1号线", "10号线", "14号线", "八通线"), names(items));
        // Position 2 is 14号线, and its stations fill the third list.
        items.performItemClick(null, 2, 0);
        assertTrue(names((ListView) pop.findViewById(R.id.search_low_sub_condition)).contains("望京"));
        // Position 2 of the groups is 环线, and its first item replaces the subway lines.
        groups.performItemClick(null, 2, 0);
        assertEquals("二环以内", names(items).get(0));
    }

    @Test
    public void mapShowsTheCityAndTheMarkersOfAChosenDistrictAndSubwayLine() {
        TestServer.start();
        TestServer.reset();
        MapSearchNewActivity map = Robolectric.buildActivity(MapSearchNewActivity.class).setup().get();
        TextView count = (TextView) map.findViewById(R.id.tv_map_page_count);
        Device.until("district counts", false, () -> count.getText().toString().startsWith("共"));
        // The map's count line gives the city's four buildings before any filter.
        assertEquals("共4个在售待售楼盘", count.getText().toString());
        // The conditions were fetched for city 1.
        assertEquals("1", TestServer.last("v6/building/polemical/v620").params.get("cityId"));

        // 区域: 海淀 (the wheel's third row: 不限 and the districts, without 附近), its block 中关村
        choose(map, R.id.filter_areas, 2, 1);
        // The block's building shows as a marker at its coordinates, and the request below names
        // the block by id.
        Device.until("海淀's building", false, () -> hasMarkerAt(map, 39.984, 116.318));
        assertEquals("中关村", ((TextView) map.findViewById(R.id.filter_areas)).getText().toString());
        assertEquals("10201", TestServer.last("v6/building/map/search/blevel/v620").params.get("blockId"));

        // 地铁: 14号线 (the third line), all of it: its station 望京 with the line's one building
        choose(map, R.id.filter_subway, 2, 0);
        // The marker for the whole line sits at the station's position.
        Device.until("14号线's station", false, () -> hasMarkerAt(map, 39.998, 116.469));
        assertEquals("14号线", ((TextView) map.findViewById(R.id.filter_subway)).getText().toString());
        // With a line chosen, the count line changes to the found-buildings form.
        assertEquals("为你找到1个楼盘", count.getText().toString());
    }

    @Test
    public void mapWhoseFirstConditionRequestFailsShowsTheNetworkErrorAndReloads() {
        TestServer.start();
        TestServer.reset();
        // Declared final outside the try so the lambda can use it; if setup throws, the method
        // leaves through finally and map is never read.
        final MapSearchNewActivity map;
        System.setProperty("http.proxyPort", "1"); // no network: nothing answers
        try {
            map = Robolectric.buildActivity(MapSearchNewActivity.class).setup().get();
            // The first conditions request fails, and the screen shows its network error view.
            Device.until("the network error", false, () -> map.findViewById(R.id.neterrorview).getVisibility() == View.VISIBLE);
        } finally {
            // Runs in finally, so it also runs when the wait above fails.
            TestServer.start();
        }
        // The error view's retry button reloads the conditions, and this time the count line fills
        // in.
        map.findViewById(R.id.neterrorview).findViewById(R.id.default_faild_btn).performClick();
        TextView count = (TextView) map.findViewById(R.id.tv_map_page_count);
        Device.until("district counts", false, () -> count.getText().toString().startsWith("共"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.build_new_doublelayout).getVisibility());
    }

    /** Taps the filter, turns the popup's wheels to these rows and confirms. */
    private static void choose(MapSearchNewActivity map, int filter, int first, int second) {
        // Opens the filter's pop-up, sets its two wheels to the given zero-based rows, then
        // confirms with the top right button.
        map.findViewById(filter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.first)).setCurrentItem(first);
        ((WheelView) popup.findViewById(R.id.second)).setCurrentItem(second);
        popup.findViewById(R.id.guide_topview_right).performClick();
    }

    /** A marker of the map (the stand-in keeps them) stands at this place. */
    private static boolean hasMarkerAt(MapSearchNewActivity map, double latitude, double longitude) {
        // Reads the map's markers through reflection, by a method named markers on the map object.
        List<Marker> markers = ReflectionHelpers.callInstanceMethod(((MapView) map.findViewById(R.id.map_view)).getMap(), "markers");
        // Coordinates are compared within 1e-6 degrees, so tiny floating-point differences still
        // match.
        return markers.stream().anyMatch(m -> Math.abs(m.getPosition().latitude - latitude) < 1e-6
                && Math.abs(m.getPosition().longitude - longitude) < 1e-6);
    }

    @Test
    public void radarFindsTheNearestBuildingOrSaysTheFixFailed() {
        TestServer.start();
        // No device.location is set at this point, so the fix fails and the failed layout shows.
        RadarSearActivity failed = Robolectric.buildActivity(RadarSearActivity.class).setup().get();
        Device.until("failed fix", false, () -> failed.findViewById(R.id.locate_failed_layout).getVisibility() == View.VISIBLE);

        // A fix near the 14号线 station, where the nearest building is the one the pager must show.
        System.setProperty("device.location", "39.996,116.470");
        RadarSearActivity radar = Robolectric.buildActivity(RadarSearActivity.class).setup().get();
        Device.until("radar results", false, () -> radar.findViewById(R.id.search_resule_layout).getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) radar.findViewById(R.id.radar_build_pager);
        // Exactly one building card is found for this fix.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(Screens.texts(pager).contains("望京星园"));
        // the card shows the server's distance as it comes: with its unit
        assertTrue(Screens.texts(pager).toString(), Screens.texts(pager).stream().anyMatch(t -> t.matches("\\d+米")));
        // The request sends the fix's latitude, so 39.996 begins with 39.99.
        assertTrue(TestServer.last("v7/building/radar/search/v720").params.get("clatitude").startsWith("39.99"));
    }
}
