/*
 * Tests the house-show list, the tips and a line's detail, with a phone logged in on a reset
 * server before each test. The list test reads line titles from every row the adapter binds. The
 * tips test loads the tips from the server, clears the server's log and opens the screen again to
 * show the copy kept on the phone is used with no request. A kept copy with a single entry is
 * fetched again. The detail test loads a line and follows it.
 */
package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowTips;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The city's house-show lines are listed, with the tips before a tour; a line's detail shows it and following it reaches
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseShowTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void logIn() {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138032");
    }

    @Test
    public void cityLinesAreListed() {
        HouseShowListActivity activity = Robolectric.buildActivity(HouseShowListActivity.class).setup().get();
        ListStateSwitcher list = (ListStateSwitcher) activity.findViewById(R.id.house_show_list_switcher);
        ListView rows = list.getSuccessView().getRefreshableView();
        // Waits for one line's title, then checks the other. No city extra is given, and the
        // listing request sends ctCityId 1.
        Wait.until("lines", () -> shown(rows).contains("丰台-通州看房团"));
        assertTrue(shown(rows).contains("望京-朝阳看房团"));
        assertEquals("1", TestServer.last("v6/houselooking/line/city").params.get("ctCityId"));
    }

    /** The texts of every row the list's adapter binds. */
    private static List<String> shown(ListView rows) {
        // Binds every row through the adapter instead of reading laid-out children, so rows past
        // the screen still count. A null adapter gives an empty list, and the adapter is read
        // again on each pass.
        List<String> texts = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            texts.addAll(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return texts;
    }

    @Test
    public void tipsAreShownAndKeptForTheNextVisit() {
        HouseShowListActivity list = Robolectric.buildActivity(HouseShowListActivity.class).setup().get();
        // right_view on the list opens the tips screen.
        list.findViewById(R.id.right_view).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HouseShowTips.class.getName(), next.getComponent().getClassName());
        HouseShowTips tips = Robolectric.buildActivity(HouseShowTips.class, next).setup().get();
        TextView responsibility = (TextView) tips.findViewById(R.id.res_text);
        // Waits for the responsibility text to arrive from the server.
        Wait.until("tips", () -> responsibility.getText().toString().startsWith("看房团为免费公益活动"));
        assertTrue(((TextView) tips.findViewById(R.id.procedure_text)).getText().toString().startsWith("1. 在线报名"));
        // Tapping tipexp_layout shows the tips and hides the procedure.
        tips.findViewById(R.id.tipexp_layout).performClick();
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.procedure_layout).getVisibility());
        assertEquals(3, ((ListView) tips.findViewById(R.id.tips_list)).getAdapter().getCount());

        // the next visit shows the copy kept on the phone and asks the server nothing
        TestServer.reset();
        // The same intent opens the screen afresh after the server's log was cleared.
        HouseShowTips again = Robolectric.buildActivity(HouseShowTips.class, next).setup().get();
        assertEquals(responsibility.getText().toString(), ((TextView) again.findViewById(R.id.res_text)).getText().toString());
        assertEquals(3, ((ListView) again.findViewById(R.id.tips_list)).getAdapter().getCount());
        // a request of the visit would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight(""));
        // An empty request log, printed as [], shows that no request reached the server.
        assertEquals("[]", TestServer.requests().toString());
    }

    @Test
    public void aKeptResponsibilityCopyOfOneEntryIsFetchedAgain() {
        // kept by an earlier version from an answer that held the procedure only
        PreferenceManger.getInstance().saveDefaultData("house_show_responsibility",
                "{\"errorCode\":0,\"data\":[{\"title\":\"看房流程\",\"content\":\"1. 在线报名\"}]}");
        // The kept answer holds only the procedure entry, so the screen asks again and shows the
        // responsibility text from the new answer.
        HouseShowTips tips = Robolectric.buildActivity(HouseShowTips.class).setup().get();
        TextView responsibility = (TextView) tips.findViewById(R.id.res_text);
        Wait.until("responsibility", () -> responsibility.getText().toString().startsWith("看房团为免费公益活动"));
    }

    @Test
    public void lineDetailShowsAndIsFollowed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseShowDetailActivity.class)
                .putExtra("city_id", "1").putExtra("house_show_lineId", "610001");
        HouseShowDetailActivity activity = Robolectric.buildActivity(HouseShowDetailActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.house_show_detail_title);
        // The title is filled only once the line's answer arrives.
        Wait.until("line detail", () -> title.getText().length() > 0);
        assertEquals("望京-朝阳看房团", title.getText().toString());

        // Following sends the line id in the add request.
        activity.findViewById(R.id.rightview_follow).performClick();
        Wait.until("followed", () -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("610001", TestServer.last("v6/houselooking/fav/add").params.get("lineId"));
    }
}
