/*
 * Drives the capture, sign-in, sign-up and line-detail screens against the test server and checks
 * what each screen starts, sends and shows. Scans take their image from a PNG file named by the
 * camera.frame system property, which frame() writes and noFrame() clears after each test. Sign-in
 * tests first log a phone in through logIn(). They then open the sign-in screen through
 * signInScreen(), which waits for the line's title and moves past the phone step. Each test then
 * reads the requests the server recorded through TestServer.last.
 */
package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowSignInActivity;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.zxing.EncodingHandler;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.apartment.zxing.QrCodeScanResultActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scanning a house-show line's QR code opens the on-site sign-in for that line; another web
 * address opens the scan result; a frame without a code says so. Signing in without a sign-up signs
 * up and in at once and opens the line; a signed-up phone's sign-in changes its state, which the
 * open line hears of.
 */
@RunWith(RobolectricTestRunner.class)
public class QrSignInTest {

    /**
     * JUnit rule that wraps every test in this class; its behaviour lives in the shared testing
     * package.
     */
    @Rule
    public final Settle settle = new Settle();

    /**
     * System properties are shared by the whole JVM, so a frame left set here would be read by the
     * next test's capture screen.
     */
    @After
    public void noFrame() {
        // Clearing the property leaves frameWithoutCodeSaysSo, which sets it directly, covered as
        // well.
        System.clearProperty("camera.frame");
    }

    /**
     * Encodes the given text as a 400-pixel QR image with the app's own encoder, writes it as PNG
     * to a new temp file and names that file in camera.frame.
     */
    private static void frame(String content) throws Exception {
        Bitmap qr = EncodingHandler.createLogoQRCode(RuntimeEnvironment.getApplication(), content, 400);
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must be set before the capture activity is built, because the assertions right after
        // setup() expect the decode to have already happened.
        System.setProperty("camera.frame", file.getPath());
    }

    /** Under native graphics, as the app starts (StartApp): the camera's frame is read from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineCodeOpensSignInAndOtherCodesTheResult() throws Exception {
        // The lineId query value 610001 is what the sign-in intent below must carry as line_id.
        frame("http://m.homesite.example/kanfangtuan/signin?lineId=610001");
        // from_home is given to the capture screen, and the test checks that it is passed on to
        // the sign-in intent.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class).putExtra("from_home", true);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, home).setup().get();
        // getNextStartedActivity returns the intent the activity started during setup(), so the
        // decode and the routing both run inside setup.
        Intent signIn = shadowOf(capture).getNextStartedActivity();
        assertEquals(HouseShowSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("610001", signIn.getStringExtra("line_id"));
        assertEquals(true, signIn.getBooleanExtra("from_home", false));

        // A second capture screen is built without from_home, reading a page on another host.
        frame("http://www.example.org/page");
        MipcaActivityCapture other = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Intent result = shadowOf(other).getNextStartedActivity();
        assertEquals(QrCodeScanResultActivity.class.getName(), result.getComponent().getClassName());
        // A QrCodeResult of 1 marks the foreign-address case, and the raw text goes on unchanged
        // as QrCodeResultUrl.
        assertEquals(1, result.getIntExtra("QrCodeResult", 0));
        assertEquals("http://www.example.org/page", result.getStringExtra("QrCodeResultUrl"));

        // a host that only ends with the own site's name is another site too
        frame("http://www.myhomesite.example/page");
        // Only the result code is checked here, and it must match the foreign case above.
        MipcaActivityCapture lookalike = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        assertEquals(1, shadowOf(lookalike).getNextStartedActivity().getIntExtra("QrCodeResult", 0));
    }

    /**
     * Starts the server, drops what it recorded in earlier tests, and logs the app in with this
     * phone. It returns the phone so that callers can compare it with saved and sent values.
     */
    private static String logIn(String phone) {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp(phone);
        return phone;
    }

    /** The sign-in screen the scan opens, past its phone step, showing the sign-in form. */
    private static ActivityController<HouseShowSignInActivity> signInScreen(boolean fromHome) {
        // The line id here matches the one the scan above decoded, and the server answers with
        // that line's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseShowSignInActivity.class)
                .putExtra("line_id", "610001").putExtra("from_home", fromHome);
        ActivityController<HouseShowSignInActivity> controller = Robolectric.buildActivity(HouseShowSignInActivity.class, intent).setup();
        HouseShowSignInActivity activity = controller.get();
        // the line's title comes with its city, which the sign-in form sends on
        Wait.until("line", () -> "望京-朝阳看房团".contentEquals(((TextView) activity.findViewById(R.id.signin_line_title)).getText()));
        // The phone step is skipped by tapping next, since the phone is already logged in.
        activity.findViewById(R.id.signin_next_fragment_bt).performClick();
        // Runs the work the click posted to the main looper, so the form's views exist when the
        // caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void signInWithoutSignUpSignsUpAndInThenOpensTheLine() {
        // Each sign-in test logs in with its own phone number.
        String phone = logIn("13800138035");
        HouseShowSignInActivity activity = signInScreen(true).get();
        // Opening the screen saves the logged-in phone under signin_phone.
        assertEquals(phone, PreferenceManger.getInstance().getDefaultStringData("signin_phone", ""));
        // the user state answered, not only sent: its answer fills the form that the test types in next
        Wait.until("user state", () -> TestServer.last("v6/houselooking/user/line") != null
                && Wait.requestsInFlight("v6/houselooking/user/line") == 0);

        ((EditText) activity.findViewById(R.id.signin_person_num)).setText("2");
        // The name is still empty here, so confirming shows the name error toast and the test
        // checks it.
        activity.findViewById(R.id.signin_confirm_bt).performClick();
        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.signin_name)).setText(" 王五 ");
        // The name was typed with spaces around it, yet the apply request and the saved name are
        // both expected without them.
        activity.findViewById(R.id.signin_confirm_bt).performClick();
        Wait.until("signed in", () -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        // last returns the most recent recorded request to that path, with its parameters.
        TestServer.Seen apply = TestServer.last("v6/houselooking/apply");
        assertEquals("97", apply.params.get("joinSource"));
        assertEquals("王五", apply.params.get("realName"));
        assertEquals(phone, apply.params.get("mobile"));
        assertEquals("王五", PreferenceManger.getInstance().getDefaultStringData("signin_name", ""));
        // The line opens by action, not by class, with the id the screen was opened for.
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.action_house_show_detail), line.getAction());
        assertEquals("610001", line.getStringExtra("house_show_lineId"));
        // The sign-in screen finishes itself after opening the line.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInAnsweredAfterTheScreenIsLeftStillCounts() {
        // This test uses a phone number of its own, separate from the other sign-in tests.
        logIn("13800138039");
        ActivityController<HouseShowSignInActivity> controller = signInScreen(true);
        HouseShowSignInActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.signin_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.signin_person_num)).setText("2");
        // The answers are still outstanding when the controller tears the activity down on the
        // next line.
        activity.findViewById(R.id.signin_confirm_bt).performClick();
        // the user leaves before the answers come
        controller.pause().stop().destroy();
        // The toast and the saved name below show that the answer was handled even though the
        // activity was destroyed.
        Wait.until("signed in", () -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五", PreferenceManger.getInstance().getDefaultStringData("signin_name", ""));
    }

    /** A guest logs in with the SMS code on the sign-in screen: what he kept as a guest goes to his account. */
    @Test
    public void guestLoggingInWithTheCodeHasHisUidMerged() {
        TestServer.start();
        TestServer.reset();
        // 700001 is the uid the app holds as a guest before logging in, and the merge request must
        // name it as fromUid.
        AccountManger.getInstance().setUid("700001", AccountManger.DEFAULT_ACCOUNT);
        // The screen is opened without logIn, so it begins at the phone step.
        HouseShowSignInActivity activity = Robolectric.buildActivity(HouseShowSignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseShowSignInActivity.class).putExtra("line_id", "610001")).setup().get();
        ((EditText) activity.findViewById(R.id.signin_phonenum)).setText("13800138057");
        activity.findViewById(R.id.signin_getcode_bt).performClick();
        // The server keeps the SMS code it issued for each phone, so the test can type it in.
        Wait.until("the code", () -> TestServer.code("13800138057") != null);
        ((EditText) activity.findViewById(R.id.signin_code_text)).setText(TestServer.code("13800138057"));
        // Tapping next with the code is what logs the guest in and triggers the merge.
        activity.findViewById(R.id.signin_next_fragment_bt).performClick();
        Wait.until("the uid merge", () -> TestServer.last("v4/meplus/merge") != null);
        assertEquals("700001", TestServer.last("v4/meplus/merge").params.get("fromUid"));
    }

    @Test
    public void signedUpUserSignsInAndTheOpenLineShowsTheTourActions() {
        String phone = logIn("13800138036");
        // The phone is saved before the sign-up, so the sign-up and the later sign-in use the same
        // number.
        PreferenceManger.getInstance().saveDefaultData("signin_phone", phone);
        // SignUpType 0 is used with CityId and LineId, the same line the sign-in screen opens
        // later.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                .putExtra("SignUpType", 0).putExtra("CityId", "1").putExtra("LineId", "610001")).setup().get();
        ((EditText) signUp.findViewById(R.id.houseshow_signup_name)).setText("赵六");
        ((EditText) signUp.findViewById(R.id.houseshow_signup_num)).setText("3");
        ((EditText) signUp.findViewById(R.id.houseshow_signup_phonenum)).setText(phone);
        signUp.findViewById(R.id.houseshow_signup_button).performClick();
        // The sign-up screen finishing is the only sign that the sign-up succeeded.
        Wait.until("signed up", () -> signUp.isFinishing());

        // The detail screen stays open while the sign-in happens, so that it can react to the
        // change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseShowDetailActivity.class)
                .putExtra("city_id", "1").putExtra("house_show_lineId", "610001");
        HouseShowDetailActivity detail = Robolectric.buildActivity(HouseShowDetailActivity.class, intent).setup().get();
        Wait.until("line detail", () -> ((TextView) detail.findViewById(R.id.house_show_detail_title)).getText().length() > 0);
        // signed up, not yet signed in: no tour actions
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_area).getVisibility());

        // Nothing is typed into the form; the name and person count below come from the sign-up.
        HouseShowSignInActivity activity = signInScreen(false).get();
        // the form is filled from the sign-up
        Wait.until("sign-up", () -> "赵六".contentEquals(((EditText) activity.findViewById(R.id.signin_name)).getText()));
        assertEquals("3", ((EditText) activity.findViewById(R.id.signin_person_num)).getText().toString());
        activity.findViewById(R.id.signin_confirm_bt).performClick();
        Wait.until("signed in", () -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen changed = TestServer.last("v6/houselooking/line/changeUser");
        // A userStat of 2 is what the server receives on sign-in, and confirmNums carries the 3
        // from the sign-up.
        assertEquals("2", changed.params.get("userStat"));
        assertEquals("3", changed.params.get("confirmNums"));
        // only the sign-up applied
        assertEquals(1, TestServer.requests().stream().filter(r -> r.path.equals("v6/houselooking/apply")).count());

        // the open line hears of the sign-in and shows the tour actions
        Wait.until("tour actions", () -> detail.findViewById(R.id.bottom_area).getVisibility() == View.VISIBLE);
    }

    @Test
    public void frameWithoutCodeSaysSo() throws Exception {
        // A plain white 200 by 200 image that holds no code at all.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        File file = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uses the same property route as frame(), and noFrame() clears it afterwards.
        System.setProperty("camera.frame", file.getPath());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The capture screen stays open and shows the no-code message in its tip view.
        assertEquals("未识别到二维码，请对准后重试", ((TextView) capture.findViewById(R.id.capture_tip)).getText().toString());
    }
}
