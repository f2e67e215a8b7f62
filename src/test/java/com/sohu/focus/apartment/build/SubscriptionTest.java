package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.SubscriptionInfoActivity;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J19: a guest subscribes to a building's price notices with his phone and an SMS code; he is logged
 * in on the way and sent back to the building. Nothing ticked gives the screen's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void guestSubscribesWithSmsCode() {
        TestServer.start();
        TestServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionInfoActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001")
                .putExtra("build_name", "望京星园");
        SubscriptionInfoActivity activity = Robolectric.buildActivity(SubscriptionInfoActivity.class, intent).setup().get();
        String phone = "13800138031";
        ((EditText) activity.findViewById(R.id.subscription_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.subscription_phonenum)).setText(phone);
        activity.findViewById(R.id.subscription_getcode).performClick();
        Wait.until("code sent", () -> TestServer.code(phone) != null);
        ((EditText) activity.findViewById(R.id.subscription_code)).setText(TestServer.code(phone));

        activity.findViewById(R.id.subscription_btn).performClick();
        assertEquals("请勾选所需的订阅服务", ShadowToast.getTextOfLatestToast());
        assertNull(TestServer.last("v4/user/submit"));

        activity.findViewById(R.id.price_change).performClick();
        activity.findViewById(R.id.subscription_btn).performClick();
        Wait.until("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen saved = TestServer.last("v6/subscribe/save");
        assertEquals(phone, saved.params.get("mobile"));
        assertEquals("110001", saved.params.get("groupId"));
        assertEquals("1", saved.params.get("priceChange"));
        assertTrue(AccountManger.getInstance().isLoginState());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildNewDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("110001", back.getStringExtra("group_id"));
    }
}
