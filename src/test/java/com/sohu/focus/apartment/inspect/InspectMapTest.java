/*
 * Robolectric UI tests of the inspect map, run as a user logged in through the test server. setUp
 * keeps that user's token for direct API calls and clears device.location so the map opens on
 * districts without a fix. Each test builds real activities, taps the map and dialog buttons
 * through Inspect, and polls with Device.until for asynchronous replies. Only then does it assert
 * on view text, toasts and the requests the server logged.
 */
package com.sohu.focus.apartment.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.ToolCaseActivity;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit.InspectKeyWordData;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.inspect.view.InspectSearchActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.PreferenceManger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the tools tab to the 赚外快 map, a district, a building, and its tasks claimed; the
 * claim limit, and the building search that brings a building with tasks back to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectMapTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Token of the logged-in user, used to claim tasks directly through the API before the map is
     * opened.
     */
    private String token;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        token = TestServer.loginInApp("13800138121").path("accessToken").asText();
        // the device has no location fix: the map opens on the districts
        System.clearProperty("device.location");
    }

    /**
     * Builds the map activity with an explicit intent and runs setup, so it is created, started
     * and resumed before the test touches it.
     */
    private static InspectBuildsMapActivity map() {
        return Robolectric.buildActivity(InspectBuildsMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectBuildsMapActivity.class)).setup().get();
    }

    /**
     * The tap on the task button must come first, since clickDialogButton acts on the latest
     * dialog and confirms the claim with its "领取" button.
     */
    private static void claimShownBuilding(InspectBuildsMapActivity map) {
        map.findViewById(R.id.task_btn).performClick();
        Inspect.clickDialogButton("领取");
    }

    @Test
    public void districtBuildingAndClaimFromTheToolsTab() {
        // Saved before HomeContainer is built so the tools tab shows the entry whose text is
        // asserted below; jumpToTab 2 opens the tools tab.
        PreferenceManger.getInstance().saveDefaultData("is_extra_income_city", true);
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 2)).setup().get();
        ToolCaseActivity tools = (ToolCaseActivity) home.getCurrentActivity();
        assertEquals("抢任务 赚外快", ((TextView) tools.findViewById(R.id.first_dynamic_text)).getText().toString());
        tools.findViewById(R.id.tools_dynamic_first_layout).performClick();
        // Robolectric records rather than launches the started activity, so the captured intent is
        // used to build the map, keeping whatever extras the tools tab put on it.
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals(InspectBuildsMapActivity.class.getName(), started.getComponent().getClassName());
        InspectBuildsMapActivity map = Robolectric.buildActivity(InspectBuildsMapActivity.class, started).setup().get();

        // no location fix: the districts of the city with their task counts
        View mapView = map.findViewById(R.id.map_view);
        TextView count = (TextView) map.findViewById(R.id.tv_map_page_count);
        // Both conditions must hold: the district markers and the count text may arrive
        // separately.
        Device.until("the districts", false, () -> Inspect.hasMarker(mapView, "-2") && count.getText().length() > 0);
        assertEquals("1286人已在这里赚到外快", count.getText().toString());
        Inspect.tap(mapView, 39.921, 116.443);
        Device.until("the district's buildings", false, () -> Inspect.hasMarker(mapView, "0"));
        // Tapping the district's point asks the server for that district's tasks; districtId 101
        // is the district at those coordinates in the server data.
        assertEquals("101", TestServer.last("v6/caipan/map/district_tasks").params.get("districtId"));
        Device.pass(600);
        Inspect.tap(mapView, 39.997, 116.472);
        assertEquals("望京星园", ((TextView) map.findViewById(R.id.build_information_title)).getText().toString());
        assertEquals("87元", ((TextView) map.findViewById(R.id.task_earnings)).getText().toString());
        // All four task kinds of the shown building are visible before the claim.
        for (int task : new int[]{R.id.real_world_picture, R.id.tenement_information, R.id.building_information, R.id.unit_information}) {
            assertEquals(View.VISIBLE, map.findViewById(task).getVisibility());
        }

        claimShownBuilding(map);
        TextView taskButton = (TextView) map.findViewById(R.id.task_btn);
        // The button's text change marks a confirmed claim; the toast and the logged groupId
        // 110001 are checked after it.
        Device.until("the claim", false, () -> "提交任务".equals(taskButton.getText().toString()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("110001", TestServer.last("v6/caipan/task_request").params.get("groupId"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.cancel_task).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.task_name_time_btn_one).getVisibility());
        assertEquals("望京", ((TextView) map.findViewById(R.id.task_name_tv_one)).getText().toString());
    }

    @Test
    public void aFourthTaskIsRefusedWithTheLimitMessage() {
        // Three claims made straight through the API with method "0" must each return errorCode 0;
        // they fill the limit before the map opens.
        for (String groupId : new String[]{"110001", "110002", "110003"}) {
            assertEquals(0, TestServer.api("v6/caipan/task_request", "access_token", token, "groupId", groupId, "method", "0").path("errorCode").asInt());
        }
        InspectBuildsMapActivity map = map();
        View mapView = map.findViewById(R.id.map_view);
        // The third held-task slot becoming visible shows the three API claims are loaded, so the
        // next claim is a fourth.
        Device.until("the held tasks and districts", false, () -> Inspect.hasMarker(mapView, "-2")
                && map.findViewById(R.id.task_name_time_btn_three).getVisibility() == View.VISIBLE);
        assertEquals("丽泽", ((TextView) map.findViewById(R.id.task_name_tv_three)).getText().toString());

        Inspect.tap(mapView, 39.909, 116.657);
        Device.until("通州's building", false, () -> Inspect.hasMarker(mapView, "0"));
        Device.pass(600);
        Inspect.tap(mapView, 39.886, 116.670);
        assertEquals("运河湾", ((TextView) map.findViewById(R.id.build_information_title)).getText().toString());
        claimShownBuilding(map);
        // The server refuses the fourth claim with the limit message as a toast, and the button
        // keeps its unclaimed text.
        Device.until("the refusal", false, () -> "最多可同时领取3个楼盘任务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取任务", ((TextView) map.findViewById(R.id.task_btn)).getText().toString());
    }

    @Test
    public void searchReturnsOnlyABuildingWithTasks() {
        // isFromMap true makes a pick return its result to the map; the second search below opens
        // without it.
        InspectSearchActivity search = Robolectric.buildActivity(InspectSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectSearchActivity.class).putExtra("isFromMap", true)).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.edit_search);
        keyword.requestFocus();
        keyword.setText("中关村");
        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.list_associating);
        Device.until("the suggestions", false, () -> list.getAdapter().getCount() == 1);
        assertEquals("中关村府", ((InspectKeyWordData) list.getAdapter().getItem(0)).getBuildingName());
        // A click with a null view at position 0 picks the single suggestion.
        list.performItemClick(null, 0, 0);
        Device.until("back to the map", false, () -> search.isFinishing());
        // The picked building comes back as the Serializable extra "inspectKeyWordData" together
        // with RESULT_OK.
        InspectKeyWordData picked = (InspectKeyWordData) shadowOf(search).getResultIntent().getSerializableExtra("inspectKeyWordData");
        assertEquals("110002", picked.getGroupId());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // a building of a city without tasks is not claimable: the screen stays
        InspectSearchActivity other = Robolectric.buildActivity(InspectSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectSearchActivity.class)).setup().get();
        // The city is switched to "2" after the second screen is set up but before the keyword is
        // typed, so the search runs for that city; finally restores "1" even if an assertion
        // fails, since preferences outlive the test.
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", "2");
        try {
            EditText field = (EditText) other.findViewById(R.id.edit_search);
            field.requestFocus();
            field.setText("陆家嘴");
            android.widget.ListView results = (android.widget.ListView) other.findViewById(R.id.list_associating);
            Device.until("the suggestion", false, () -> results.getAdapter().getCount() == 1);
            results.performItemClick(null, 0, 0);
            // Picking a building of this city only shows a toast: no result intent is set and the
            // screen stays open.
            Device.until("the refusal", false, () -> "暂不可领取".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(other).getResultIntent());
        } finally {
            PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", "1");
        }
    }
}
