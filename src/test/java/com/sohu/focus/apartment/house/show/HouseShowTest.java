package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J32: the city's house-show lines are listed; J33: a line's detail shows it and following it reaches
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseShowTest {

    @Before
    public void logIn() {
        TestServer.start();
        TestServer.reset();
        JsonNode user = TestServer.login("13800138032");
        AccountManger.getInstance().setUid(user.path("uid").asText(), 1);
        AccountManger.getInstance().setAccessToken(user.path("accessToken").asText(), 1);
    }

    @Test
    public void cityLinesAreListed() {
        HouseShowListActivity activity = Robolectric.buildActivity(HouseShowListActivity.class).setup().get();
        ListStateSwitcher list = (ListStateSwitcher) activity.findViewById(R.id.house_show_list_switcher);
        Wait.until("lines", () -> list.getSuccessView().getRefreshableView().getAdapter() != null
                && list.getSuccessView().getRefreshableView().getAdapter().getCount() >= 2);
        assertEquals("v6/houselooking/line/city", TestServer.last("v6/houselooking/line/city").path);
    }

    @Test
    public void lineDetailShowsAndIsFollowed() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseShowDetailActivity.class)
                .putExtra("city_id", "1").putExtra("house_show_lineId", "610001");
        HouseShowDetailActivity activity = Robolectric.buildActivity(HouseShowDetailActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.house_show_detail_title);
        Wait.until("line detail", () -> title.getText().length() > 0);
        assertEquals("望京-朝阳看房团", title.getText().toString());

        // the follow button takes one tap in 1.5 s (real time), shared with every other screen
        Thread.sleep(1600);
        activity.findViewById(R.id.rightview_follow).performClick();
        Wait.until("followed", () -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("610001", TestServer.last("v6/houselooking/fav/add").params.get("lineId"));
    }
}
