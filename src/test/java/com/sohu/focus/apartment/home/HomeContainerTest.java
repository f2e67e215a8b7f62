/*
 * Checks the tab container activity under Robolectric. Each test resets the test server and builds
 * the container, optionally with a jumpToTab extra or a push_message JSON. It then inspects which
 * tab activity is current, which activities were started or services stopped, and the latest
 * toast. On another tab the back key returns to the home tab; on the home tab the first press only
 * warns, and the second stops two city services and finishes. Push messages open a building detail
 * or a message list over the home tab, and a push whose type is not a number still leaves the tabs
 * working.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.home.view.HomeMainActivity;
import com.sohu.focus.apartment.home.view.ToolCaseActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.search.view.RadarSearActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.business.CustomTabHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The tab host (tabs, jumpToTab, back key, version check, push routing) and the tools tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeContainerTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
    }

    /**
     * A negative tab leaves the extra out, so the container opens on its default tab.
     */
    private static HomeContainer home(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class);
        if (tab >= 0) {
            intent.putExtra("jumpToTab", tab);
        }
        return Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
    }

    @Test
    public void fourTabsJumpToTabAndBackReturnsToTheHomeTab() {
        // Index 2 is the tools tab, whose tag is HOMEHOUSEGUIDE.
        HomeContainer home = home(2);
        CustomTabHost tabs = (CustomTabHost) home.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals("工具箱", ((TextView) tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_textview)).getText().toString());
        assertTrue(home.getCurrentActivity() instanceof ToolCaseActivity);
        assertEquals(CustomTabHost.HOMEHOUSEGUIDE, tabs.getCurrentTabTag());

        // Back on a tab other than the home tab switches to tab 0 instead of prompting to exit.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(home.getCurrentActivity() instanceof HomeMainActivity);

        // The version check runs in the background. Waiting for both the recorded request and the
        // stored preference means the flag is read only after the reply was saved.
        Device.until("the version check", false, () -> TestServer.last("commons/versions/check") != null
                && PreferenceManger.getInstance().containsDefaultValue("new_check_version"));
        // The default of true would fail the assertion if the flag were read without being stored.
        // A stored false means the server reported no newer version.
        assertFalse("this version is the latest", PreferenceManger.getInstance().getDefaultBoolData("new_check_version", true));
    }

    @Test
    public void theSecondBackOnTheHomeTabStopsTheCityServicesAndCloses() {
        HomeContainer home = home(0);
        // The first back on the home tab only shows the finish prompt; the activity stays open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.finish_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getNextStoppedService consumes services in the order they were stopped: the city list
        // service first, then the city-related one.
        assertEquals(home.getString(R.string.action_getcitylist), shadowOf((Activity) home).getNextStoppedService().getAction());
        assertEquals(home.getString(R.string.action_getcityrelated), shadowOf((Activity) home).getNextStoppedService().getAction());
        assertTrue(home.isFinishing());
    }

    @Test
    public void toolsTabOpensItsToolsAndShowsTheCityOnes() {
        // The radar tool is switched on before the tools tab is built, so it takes the first
        // dynamic slot. The third slot has no tool and stays hidden.
        PreferenceManger.getInstance().saveDefaultData("tool_buy_radar", true);
        HomeContainer home = home(2);
        ToolCaseActivity tools = (ToolCaseActivity) home.getCurrentActivity();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.tools_dynamic_first_layout).getVisibility());
        assertEquals("雷达找房", ((TextView) tools.findViewById(R.id.first_dynamic_text)).getText().toString());
        assertEquals(View.GONE, tools.findViewById(R.id.tools_dynamic_third_layout).getVisibility());

        // getNextStartedActivity consumes each recorded intent, so the check after the second tap
        // sees only the calculator's.
        tools.findViewById(R.id.tools_dynamic_first_layout).performClick();
        assertEquals(RadarSearActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        tools.findViewById(R.id.cacul_layout).performClick();
        assertEquals(LoanCalculatorActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushTapOpensItsBuildingOverTheHomeTab() {
        // A type 13 push carries the building in itemSubId; the detail screen receives it as
        // build_id, together with the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("push_message", "{\"type\":13,\"itemSubId\":\"210001\",\"cityId\":\"1\",\"title\":\"望京星园\"}");
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
        // The home tab is still built beneath the detail screen the push opens.
        assertTrue(home.getCurrentActivity() instanceof HomeMainActivity);
        Intent detail = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(BuildNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("210001", detail.getStringExtra("build_id"));
        assertEquals("望京星园", detail.getStringExtra("title"));
    }

    @Test
    public void houseGuidePushTapOpensItsMessageListOverTheHomeTab() {
        // A type 5 push opens the push message list, which receives the type as an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("push_message", "{\"type\":5,\"itemId\":\"5001\",\"title\":\"首套房贷款指南\"}");
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
        Intent list = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(MePlusPushBoxListInfoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("type", 0));
    }

    @Test
    public void aPushThatCannotBeReadStillOpensTheTabs() {
        // A type given as text cannot be read as a number, yet the container must still build its
        // tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class)
                .putExtra("push_message", "{\"type\":\"news\"}");
        ActivityController<HomeContainer> controller = Robolectric.buildActivity(HomeContainer.class, intent).setup();
        assertTrue(controller.get().getCurrentActivity() instanceof HomeMainActivity);
        // newIntent delivers jumpToTab to the running container, which switches tabs without being
        // built again.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 2));
        assertTrue(controller.get().getCurrentActivity() instanceof ToolCaseActivity);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().getCurrentActivity() instanceof HomeMainActivity);
    }
}
