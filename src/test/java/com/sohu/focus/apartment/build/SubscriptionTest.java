/*
 * Starts every test logged out and builds the subscription form for one building directly.
 * Submitting checks that a service is ticked, then the name and the phone number, before anything
 * is sent. The server then checks the SMS code. Only a right code logs the guest in, saves the
 * subscription and starts the building page again.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.SubscriptionInfoActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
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
 * A guest subscribes to a building's price notices with his phone and an SMS code; he is logged
 * in on the way and sent back to the building. Nothing ticked, a name not in Chinese, a wrong number or
 * a wrong code gives the screen's message and subscribes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void guest() {
        TestServer.start();
        TestServer.reset();
        // logged out, whatever ran before
        PreferenceManger.getInstance().clearUserData();
    }

    /** The subscription form of 望京星园, as the building's page opens it. */
    private static SubscriptionInfoActivity subscription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionInfoActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001")
                .putExtra("build_name", "望京星园");
        return Robolectric.buildActivity(SubscriptionInfoActivity.class, intent).setup().get();
    }

    @Test
    public void guestSubscribesWithSmsCode() {
        SubscriptionInfoActivity activity = subscription();
        String phone = "13800138031";
        ((EditText) activity.findViewById(R.id.subscription_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.subscription_phonenum)).setText(phone);
        // Requests an SMS code for the phone; TestServer.code(phone) then reads the code the
        // server issued for that number.
        activity.findViewById(R.id.subscription_getcode).performClick();
        // the screen's answer to the code request (the server keeps codes across resets, so one may be there before)
        Wait.until("code sent", () -> "验证码已下发，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.subscription_code)).setText(TestServer.code(phone));

        // With no service ticked, the submit is refused at once with a toast, and no login request
        // to v4/user/submit is ever seen.
        activity.findViewById(R.id.subscription_btn).performClick();
        assertEquals("请勾选所需的订阅服务", ShadowToast.getTextOfLatestToast());
        // a request sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no login on its way", () -> Wait.requestsInFlight("v4/user/submit") == 0);
        assertNull(TestServer.last("v4/user/submit"));

        // Ticking the price-change notice and submitting logs the guest in and saves the
        // subscription with the mobile, the groupId and priceChange 1.
        activity.findViewById(R.id.price_change).performClick();
        activity.findViewById(R.id.subscription_btn).performClick();
        Wait.until("subscribed", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen saved = TestServer.last("v6/subscribe/save");
        assertEquals(phone, saved.params.get("mobile"));
        assertEquals("110001", saved.params.get("groupId"));
        assertEquals("1", saved.params.get("priceChange"));
        assertTrue(AccountManger.getInstance().isLoginState());
        // After saving, the form starts the building's detail page again for the same group.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildNewDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("110001", back.getStringExtra("group_id"));
    }

    @Test
    public void wrongNamePhoneOrCodeStopsTheSubscription() {
        SubscriptionInfoActivity activity = subscription();
        EditText name = (EditText) activity.findViewById(R.id.subscription_name);
        EditText phoneNum = (EditText) activity.findViewById(R.id.subscription_phonenum);
        // A service is ticked first, so each refusal below comes from the field being checked, not
        // from the tick check.
        activity.findViewById(R.id.price_change).performClick();

        // a name in Chinese of 2 to 10 characters, then a mainland mobile number
        name.setText("Tom");
        activity.findViewById(R.id.subscription_btn).performClick();
        assertEquals("姓名格式有误", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        // Seven digits, short of an 11-digit mobile number.
        phoneNum.setText("1380013");
        activity.findViewById(R.id.subscription_btn).performClick();
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

        String phone = "13800138032";
        phoneNum.setText(phone);
        activity.findViewById(R.id.subscription_getcode).performClick();
        // the screen's answer to the code request (the server keeps codes across resets, so one may be there before)
        Wait.until("code sent", () -> "验证码已下发，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.code(phone);
        ((EditText) activity.findViewById(R.id.subscription_code)).setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        activity.findViewById(R.id.subscription_btn).performClick();
        // The server's refusal shows as a toast. After it, no subscription may be saved and the
        // guest stays logged out.
        Wait.until("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // a subscription sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no subscription on its way", () -> Wait.requestsInFlight("v6/subscribe/save") == 0);
        assertNull(TestServer.last("v6/subscribe/save"));
        assertFalse(AccountManger.getInstance().isLoginState());
    }
}
