/*
 * Exercises the settings screen and its sub-screens under Robolectric against the TestServer,
 * which is reset before each test along with the user data; the URLs are rebuilt with no one
 * logged in. settings builds a fresh SettingActivity, opened clicks one of its rows and returns
 * the class that click started, and classOf turns a started intent into that class. Tests poll
 * with Wait.until for replies, then check toasts, dialogs, stored preferences and the server's
 * recorded requests.
 */
package com.sohu.focus.apartment.meplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.meplus.view.AboutActivity;
import com.sohu.focus.apartment.meplus.view.HomeMePlusActivity;
import com.sohu.focus.apartment.meplus.view.InvitationCodeActivity;
import com.sohu.focus.apartment.meplus.view.MyQRCodeActivity;
import com.sohu.focus.apartment.meplus.view.NewFunctionIntroductionActivity;
import com.sohu.focus.apartment.meplus.view.SettingActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen from the me tab and its sub-screens: the rows open the about page (which
 * dials the city's service phone), the QR code page (code drawn, address copied) and what is new;
 * the invitation code is taken once and a wrong one refused; the push switch is kept and the version
 * check finds this version the latest; logout ends the user's session.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void startServer() {
        TestServer.start();
        TestServer.reset();
        PreferenceManger.getInstance().clearUserData();
        // Built without a login; the logout test logs in itself through MePlusTest.loggedIn.
        UrlUtils.init();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /**
     * Each call takes the started intent off the activity's record, so successive calls pair each
     * clicked row with its own screen.
     */
    private static Class<?> opened(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return classOf(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * A class name that can't be loaded fails the test as an AssertionError instead of a checked
     * exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsRowsOpenAboutQrCodeAndWhatIsNew() {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 3)).setup().get();
        HomeMePlusActivity me = (HomeMePlusActivity) home.getCurrentActivity();
        // The image button in the me tab's title bar opens the settings.
        me.findViewById(R.id.right_view_image).performClick();
        assertEquals(SettingActivity.class, classOf(shadowOf(me).getNextStartedActivity()));

        SettingActivity settings = settings();
        assertEquals(AboutActivity.class, opened(settings, R.id.nv_about_setting));
        assertEquals(MyQRCodeActivity.class, opened(settings, R.id.nv_qrcode_setting));
        assertEquals(NewFunctionIntroductionActivity.class, opened(settings, R.id.nv_new_function_introduction));
        assertEquals(InvitationCodeActivity.class, opened(settings, R.id.nv_invitation_setting));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Each poll clicks the phone and reads the call dialog's message. If it does not yet show
        // the city's number, the dialog is dismissed so the next poll opens a fresh one; the
        // matching dialog is left showing for the click below.
        Wait.until("the city's service phone", () -> {
            about.findViewById(R.id.about_tel).performClick();
            Dialog call = ShadowDialog.getLatestDialog();
            if ("010-5659-1234".equals(((TextView) call.findViewById(R.id.message)).getText().toString())) {
                return true;
            }
            call.dismiss();
            return false;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Confirming dials through a tel: intent carrying the same number.
        assertEquals("tel:010-5659-1234", shadowOf(about).getNextStartedActivity().getDataString());

        MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        // The cast chain fails the test unless the image holds a bitmap drawable with a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap());
        qr.findViewById(R.id.copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the app's address on the system clipboard as the first clip item.
        assertEquals("http://m.house.example/app/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NewFunctionIntroductionActivity intro = Robolectric.buildActivity(NewFunctionIntroductionActivity.class).setup().get();
        // The intro pager holds four pages.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * Removing the key lets a code be entered again. commit writes synchronously, so the removal
     * is done when this returns; it is called again at the end so other tests start without a
     * code.
     */
    private static void forgetInvitationCode() {
        ApartmentApplication.getInstance().getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().remove("invitation_code").commit();
    }

    @Test
    public void invitationCodeIsTakenOnceAndAWrongOneRefused() {
        forgetInvitationCode();
        InvitationCodeActivity invitation = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        EditText code = (EditText) invitation.findViewById(R.id.code_txt);
        ((EditText) invitation.findViewById(R.id.phone_txt)).setText("13800138061");
        code.setText("NOSUCHCODE");
        invitation.findViewById(R.id.confirm_btn).performClick();
        Wait.until("the refusal", () -> "推广码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code keeps the input layout visible.
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.input_code_layout).getVisibility());

        code.setText("FOCUS2016");
        // The second confirm comes after Device.pastTapGuard(300), not right after the first
        // click.
        Device.pastTapGuard(300);
        invitation.findViewById(R.id.confirm_btn).performClick();
        Wait.until("the code taken", () -> invitation.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invitation.findViewById(R.id.input_code_layout).getVisibility());
        assertTrue(Screens.texts(invitation.findViewById(R.id.success_layout)).contains("您输入的是：FOCUS2016"));

        // A new screen opens on the success view: the taken code is stored and input is not
        // offered again.
        InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.success_layout).getVisibility());
        forgetInvitationCode();
    }

    @Test
    public void pushSwitchIsKeptAndTheVersionCheckFindsTheLatest() {
        // The switch reads its state from is_receive_push, so true is stored before the screen is
        // built.
        PreferenceManger.getInstance().saveDefaultData("is_receive_push", true);
        SettingActivity settings = settings();
        CompoundButton push = (CompoundButton) settings.findViewById(R.id.setting_ispush_switchbutton);
        TextView note = (TextView) settings.findViewById(R.id.push_tip2);
        assertTrue(push.isChecked());
        assertEquals("已开启消息推送", note.getText().toString());
        // Unchecking saves false at once and changes the note. The preference is set back to true
        // afterwards for the tests that follow.
        push.setChecked(false);
        assertFalse(PreferenceManger.getInstance().getDefaultBoolData("is_receive_push", true));
        assertEquals("已关闭消息推送", note.getText().toString());
        PreferenceManger.getInstance().saveDefaultData("is_receive_push", true);

        settings.findViewById(R.id.nv_checkversion_setting).performClick();
        Wait.until("the version check", () -> settings.getString(R.string.is_new_version).equals(ShadowToast.getTextOfLatestToast()));
        // The check sends the app's version. A latest-version reply clears new_check_version.
        assertEquals("7.0.0", TestServer.last("commons/versions/check").params.get("appVersion"));
        assertFalse(PreferenceManger.getInstance().getDefaultBoolData("new_check_version", true));
    }

    @Test
    public void logoutEndsTheUsersSession() {
        // Uses the package-private login helper from MePlusTest.
        MePlusTest.loggedIn("13800138062");
        SettingActivity settings = settings();
        View logout = settings.findViewById(R.id.login_out_bt);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The dialog's first button confirms; the login state is already gone before the push info
        // is re-sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
        assertFalse(AccountManger.getInstance().isLoginState());
        Wait.until("the push binding", () -> TestServer.last("v4/push/info/android") != null);
        // The push info is re-sent with login=false.
        assertEquals("false", TestServer.last("v4/push/info/android").params.get("login"));
        // The screen's finish is checked only after Device.pass(300).
        Device.pass(300);
        assertTrue(settings.isFinishing());
        // A new settings screen hides the logout button once no one is logged in.
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.login_out_bt)
                .getVisibility() == View.VISIBLE);
    }
}
