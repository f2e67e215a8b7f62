/*
 * Drives SignUpActivity in the two modes selected by the SignUpType extra: 0 for a house-show line
 * and 1 for a group buy described by a BuyingGroupParam extra. logIn resets the test server and
 * logs a phone in, so the form fills that phone on its own. groupBuy builds the group-buy form
 * with a name already typed, and PaymentOrNot picks the paid variant. In the paid variant the pay
 * button checks the identity number before starting the card payment screen. Each test waits for a
 * toast or for the activity to finish, then reads the last request the server saw on the path.
 */
package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.homecard.view.BuyHomeCardActivity;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.PreferenceManger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A logged-in user signs up for a house-show line (a missing name gives the form's message and
 * sends nothing) or for a building's group buy; a paid group buy checks the identity card first.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseShowSignUpTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Starts and resets the test server, logs the phone in through the app and returns it so tests
     * can compare the form and requests against it.
     */
    private static String logIn() {
        TestServer.start();
        TestServer.reset();
        String phone = "13800138034";
        TestServer.loginInApp(phone);
        return phone;
    }

    /** The group-buy sign-up a building's page opens; paid: with a paid card number. */
    private static SignUpActivity groupBuy(boolean paid) {
        // activeId and groupId set here are the values the sign-up request must carry. The other
        // fields fill the group-buy description.
        BuyingGroupParam param = new BuyingGroupParam();
        param.setActiveId("510001");
        param.setActiveDesc("交1万抵5万");
        param.setActiveEnd("1767196800000");
        param.setGroupId("110001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                .putExtra("SignUpType", 1).putExtra("PaymentOrNot", paid ? "1" : "0").putExtra("CityId", "1")
                .putExtra("BuyingGroup", param);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.groupbuy_signup_name)).setText("李四");
        return activity;
    }

    @Test
    public void groupBuySignUpReachesTheServer() {
        String phone = logIn();
        SignUpActivity activity = groupBuy(false);
        // The logged-in phone is filled into the form without any typing.
        assertEquals(phone, ((EditText) activity.findViewById(R.id.groupbuy_signup_phonenum)).getText().toString());
        activity.findViewById(R.id.groupbuy_signup_button).performClick();
        // The form finishes itself once the sign-up is accepted, so isFinishing marks the request
        // as done.
        Wait.until("signed up", () -> activity.isFinishing());
        TestServer.Seen signUp = TestServer.last("v5/buyinggroup/signup");
        assertEquals("510001", signUp.params.get("activeId"));
        assertEquals("110001", signUp.params.get("groupId"));
        assertEquals(phone, signUp.params.get("phone"));
    }

    @Test
    public void paidGroupBuyNeedsARightIdCardBeforePaying() {
        logIn();
        SignUpActivity activity = groupBuy(true);
        EditText id = (EditText) activity.findViewById(R.id.groupbuy_signup_id_num);
        // born on 32 December
        id.setText("110105199012320014");
        // The number is refused, and nothing else is started, before any payment.
        activity.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a birth date part that is a real day, pay starts BuyHomeCardActivity.
        id.setText("11010519491231002X");
        activity.findViewById(R.id.pay_btn).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyHomeCardActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void guestWhosePayLoginFailedSignsUpWithoutPaying() {
        TestServer.start();
        TestServer.reset();
        // logged out, whatever ran before
        PreferenceManger.getInstance().clearUserData();
        // The paid form with no one logged in: paying first needs a login by code.
        SignUpActivity activity = groupBuy(true);
        String phone = "13800138037";
        ((EditText) activity.findViewById(R.id.groupbuy_signup_phonenum)).setText(phone);
        ((EditText) activity.findViewById(R.id.groupbuy_signup_id_num)).setText("11010519491231002X");
        // Asks for a code, and TestServer.code reads the code issued for this phone.
        activity.findViewById(R.id.groupbuy_signup_getcode).performClick();
        Wait.until("code sent", () -> "验证码已下发，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.code(phone);
        EditText codeText = (EditText) activity.findViewById(R.id.groupbuy_signup_code);
        // Swaps the sixth character for a different digit, so the code is wrong whatever was
        // issued. For example, 123456 becomes 123450 and 123450 becomes 123451. The code needs at
        // least six characters.
        codeText.setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        // Pay logs in with the code first, and a wrong code stops it there.
        activity.findViewById(R.id.pay_btn).performClick();
        Wait.until("login refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        codeText.setText(code);
        // signup_btn signs up with the right code but pays nothing, so no other screen is started.
        activity.findViewById(R.id.signup_btn).performClick();
        Wait.until("signed up", () -> activity.isFinishing());
        assertEquals("510001", TestServer.last("v5/buyinggroup/signup").params.get("activeId"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpReachesTheServerAndEmptyNameIsRefused() {
        String phone = logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                .putExtra("SignUpType", 0).putExtra("CityId", "1").putExtra("LineId", "610001")
                .putExtra("SubTitle", "望京-朝阳看房团").putExtra("EndDate", "2030-12-31").putExtra("PerNum", "0");
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.houseshow_signup_num)).setText("2");
        ((EditText) activity.findViewById(R.id.houseshow_signup_phonenum)).setText(phone);

        // The name is checked before anything is sent.
        activity.findViewById(R.id.houseshow_signup_button).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // a sign-up sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/houselooking/apply"));
        assertNull(TestServer.last("v6/houselooking/apply"));

        ((EditText) activity.findViewById(R.id.houseshow_signup_name)).setText("李四");
        activity.findViewById(R.id.houseshow_signup_button).performClick();
        Wait.until("signed up", () -> "报名成功！工作人员会尽快与您电话联系。".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen apply = TestServer.last("v6/houselooking/apply");
        assertEquals("610001", apply.params.get("lineId"));
        assertEquals("李四", apply.params.get("realName"));
        // joinNums carries the typed count of 2.
        assertEquals("2", apply.params.get("joinNums"));
    }
}
