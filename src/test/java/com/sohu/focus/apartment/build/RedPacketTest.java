/*
 * Opens the red packet activity for group 110001 with autoPop false and waits until the pager has
 * two pages. It then checks the list request, the first packet's amount and the web page that
 * packet's take button starts.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.RedPacketActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.business.RedPacketView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The building's red packets show one page each with the amount; taking one opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void redPacketsShowAndOneOpensItsPage() {
        TestServer.start();
        TestServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class)
                .putExtra("groupId", 110001).putExtra("autoPop", false);
        RedPacketActivity activity = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.red_packet_pager);
        // The adapter may still be null before the data arrives, so it is checked before its
        // count.
        Wait.until("red packets", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("110001", TestServer.last("v6/building/redpacket/list").params.get("groupId"));

        // The pager's first child holds the first packet's page, since the pager starts on it.
        RedPacketView first = (RedPacketView) pager.getChildAt(0);
        assertEquals("5000元", ((TextView) first.findViewById(R.id.money_count)).getText().toString());
        // Taking the packet starts the web activity, named by class name, with a url extra that
        // contains the group id.
        first.findViewById(R.id.get_red_packet).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sohu.focus.apartment.web.ActiveWebActivity", web.getComponent().getClassName());
        assertEquals("http://m.homesite.example/redpacket/110001/1/", web.getStringExtra("url"));
    }
}
