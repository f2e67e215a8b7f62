/*
 * Logs in, opens the layout detail activity for layout 310001 and waits for its name to be filled.
 * It checks the name, the monthly payment text and the format of the sign-up date. The follow
 * button then sends v6/layout/fav/add with the layout id, and the success toast marks that the
 * request has been answered.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.ApartmentDetailActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A layout's detail page shows the layout of the building and its monthly payment; following it
 * reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutDetailTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void layoutDetailShowsAndFollows() {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138021");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApartmentDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("layout_id", "310001");
        ApartmentDetailActivity activity = Robolectric.buildActivity(ApartmentDetailActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.apartment_name);
        Wait.until("layout detail", () -> name.getText().length() > 0);
        // The name joins the room count, the layout and the building's name.
        assertEquals("2居-2室1厅1卫 望京星园", name.getText().toString());
        // The check uses contains because the payment figure sits inside a longer text.
        assertTrue(((TextView) activity.findViewById(R.id.monthpayment_desc)).getText().toString().contains("21473元/月"));
        // the tour's closing date, a date whatever the zone
        assertTrue(((TextView) activity.findViewById(R.id.house_show_sign_up_date)).getText().toString()
                .matches("报名截止日期：\\d{4}年\\d{2}月\\d{2}日"));

        // The second image button of the title bar follows the layout; the account is logged in,
        // so the follow reaches the server.
        activity.findViewById(R.id.right_view_image2).performClick();
        Wait.until("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("310001", TestServer.last("v6/layout/fav/add").params.get("layoutId"));
    }
}
