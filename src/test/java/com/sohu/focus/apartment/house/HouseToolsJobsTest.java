/*
 * Drives four house tool screens under Robolectric, with TestServer started at the top of each
 * test: the ability evaluation's two-step form and its result, the recommendation list built from
 * a saved ability query, the buy-process checklist's two lists, and the purpose registration form.
 * Each screen fills itself asynchronously, so every test builds its activity with setup and then
 * polls with Device.until for a condition that only the loaded data makes true before it acts.
 * pick clicks a grid item through a view built by the adapter. rows counts a switcher list's data
 * rows. tap waits out the form's tap guard before clicking.
 */
package com.sohu.focus.apartment.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeLoginActivity;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.recommend.view.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.testing.BuildingPicker;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Purchase-ability evaluation, recommendation, buy-process checklist, purpose registration. */
@RunWith(RobolectricTestRunner.class)
public class HouseToolsJobsTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Clicks the item at position in the AdapterView with this id, passing a row view freshly
     * built by the adapter rather than a laid-out child, so items outside the screen still work.
     * The position is also passed as the item id. If the id names a view that is not an
     * AdapterView, the cast throws.
     */
    private static void pick(android.app.Activity activity, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Counts data rows only, because the adapter's count includes header and footer views such as
     * a pull row. For example, 8 adapter items with 1 header and 1 footer give 6. A list with no
     * adapter yet counts 0, so polling can start before anything has loaded.
     */
    private static int rows(ListStateSwitcher switcher) {
        ListView list = switcher.getSuccessView().getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void evaluationAsksForEachChoiceThenShowsWhatTheBuyerCanAfford() {
        TestServer.start();
        // no earlier evaluation: the screen would open on its result
        PreferenceManger.getInstance().saveUserData("ability_url_params", "");
        HouseBuyAbilityEvaluationActivity activity = Robolectric.buildActivity(HouseBuyAbilityEvaluationActivity.class).setup().get();
        // Waits until the goal grid exists and has items, because tapping next before the choices
        // load would prove nothing about the check.
        Device.until("conditions", false, () -> activity.findViewById(R.id.grid_buy_house_goal) != null
                && ((AdapterView<?>) activity.findViewById(R.id.grid_buy_house_goal)).getCount() > 0);
        // Next with nothing chosen is refused with the purpose message, which shows that purpose
        // is checked before the other choices.
        activity.findViewById(R.id.next_step).performClick();
        assertEquals("请选择您的购房目的", ShadowToast.getTextOfLatestToast());

        // Fills step one with one choice per grid: the first item in the goal grid, the first in
        // the area grid and the second in grid_buy_house_mianji.
        pick(activity, R.id.grid_buy_house_goal, 0);
        pick(activity, R.id.grid_buy_house_area, 0);
        pick(activity, R.id.grid_buy_house_mianji, 1);
        activity.findViewById(R.id.next_step).performClick();
        // The money fields exist only once step one is accepted, so waiting on buy_house_money
        // confirms the step advanced.
        Device.until("step two", false, () -> activity.findViewById(R.id.buy_house_money) != null);
        ((EditText) activity.findViewById(R.id.buy_house_money)).setText("200");
        ((EditText) activity.findViewById(R.id.every_month_money)).setText("20000");
        pick(activity, R.id.grid_buy_house_year, 2);
        activity.findViewById(R.id.buy_house_step_finish).performClick();

        // The result text is filled only after the search answers, so the test waits for non-empty
        // text rather than reading an empty view.
        Device.until("the result", false, () -> activity.findViewById(R.id.house_total_price) != null
                && ((TextView) activity.findViewById(R.id.house_total_price)).getText().length() > 0);
        assertEquals("576万", ((TextView) activity.findViewById(R.id.house_total_price)).getText().toString());
        // TestServer.last returns the latest request on that path, and its funds value must be the
        // typed 200, unchanged.
        assertEquals("200", TestServer.last("v6/ability/search").params.get("funds"));
    }

    @Test
    public void recommendationListsTheBuildingsTheSavedAbilityReaches() {
        TestServer.start();
        // The saved query string is what the recommendation screen sends; its funds value of 500
        // is checked in the request below.
        PreferenceManger.getInstance().saveUserData("ability_url_params",
                "&districtIds=101,102,103,104&years=30&funds=500&disposablePerMonth=30000");
        IntelligentRecommendationActivity activity = Robolectric.buildActivity(IntelligentRecommendationActivity.class).setup().get();
        ListStateSwitcher list = (ListStateSwitcher) activity.findViewById(R.id.list_group);
        Device.until("recommendations", false, () -> rows(list) > 0);
        List<String> shown = Screens.texts(list);
        // On failure the message prints every text shown, so it is easy to see which building is
        // missing.
        assertTrue(shown.toString(), shown.contains("望京星园") && shown.contains("丽泽金融公寓"));
        assertEquals("500", TestServer.last("v6/ability/recommend").params.get("funds"));
    }

    @Test
    public void checklistShowsTheLoanStepsAndTheFullPriceSteps() {
        TestServer.start();
        HouseBuyProcessList activity = Robolectric.buildActivity(HouseBuyProcessList.class).setup().get();
        ListStateSwitcher list = (ListStateSwitcher) activity.findViewById(R.id.buy_process_list_switcher);
        // The loan process loads six rows. Tapping total_payment swaps in the full-price process
        // with four rows, and each wait fails unless the count reaches exactly that number.
        Device.until("loan steps", false, () -> rows(list) == 6);
        activity.findViewById(R.id.total_payment).performClick();
        Device.until("full-price steps", false, () -> rows(list) == 4);
    }

    /** The form takes a tap 300 ms after the one before at the soonest. */
    private static void tap(android.view.View view) {
        // Lets 300 ms pass since the previous tap before clicking, so the form does not drop the
        // click as a repeat.
        Device.pastTapGuard(300);
        view.performClick();
    }

    @Test
    public void registrationNeedsAChoiceThenGoesToTheConfirmation() {
        TestServer.start();
        HousePurposeRegisterActivity activity = Robolectric.buildActivity(HousePurposeRegisterActivity.class).setup().get();
        // Runs pending main-looper work so the form's setup is done before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm with no condition chosen is refused with the at-least-one message.
        tap(activity.findViewById(R.id.confirm));
        assertEquals("请您至少选择一个意向条件", ShadowToast.getTextOfLatestToast());

        // Opening the district picker loads a list that is expected to hold four districts.
        tap(activity.findViewById(R.id.district_select_layout));
        Device.until("districts", false, () -> activity.findViewById(R.id.list_group) != null
                && rows((ListStateSwitcher) activity.findViewById(R.id.list_group)) == 4);
        ListView districts = ((ListStateSwitcher) activity.findViewById(R.id.list_group)).getSuccessView().getRefreshableView();
        // Clicks adapter position 1 with no view. The wait below then checks that the district
        // label took the chosen district's name.
        districts.performItemClick(null, 1, 1);
        Device.until("chosen district", false, () -> "朝阳".contentEquals(((TextView) activity.findViewById(R.id.district_select)).getText()));

        tap(activity.findViewById(R.id.confirm));
        // With a district chosen, confirm starts the login screen instead of showing a toast.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(HousePurposeLoginActivity.class.getName()));
    }

    @Test
    public void theSwitchShowsTheBuildingRowWhereABuildingIsPicked() {
        TestServer.start();
        HousePurposeRegisterActivity activity = Robolectric.buildActivity(HousePurposeRegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View buildingRow = activity.findViewById(R.id.build_click_select_layout);
        // The building row stays hidden until the switcher is turned on.
        assertFalse(buildingRow.isShown());
        activity.findViewById(R.id.build_select_switcher).performClick();
        assertTrue(buildingRow.isShown());

        tap(buildingRow);
        BuildingPicker.pick(activity, "望京", "望京星园");
        // The picked building's name shows in build_select.
        assertEquals("望京星园", ((TextView) activity.findViewById(R.id.build_select)).getText().toString());

        // switched off again, the building is no choice
        activity.findViewById(R.id.build_select_switcher).performClick();
        // Confirm is refused again, because a building picked under a switch that is now off
        // leaves no condition chosen.
        tap(activity.findViewById(R.id.confirm));
        assertEquals("请您至少选择一个意向条件", ShadowToast.getTextOfLatestToast());
    }
}
