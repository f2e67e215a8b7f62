package com.sohu.focus.apartment.house.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.view.HouseShowChooseNoteActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowCommentActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowFeedBackActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowPurposeActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowWriteSigninNameActivity;
import com.sohu.focus.apartment.note.view.WriteBuildNoteInfoActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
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
 * After the tour: a phone signed in on the tour rates it, sends feedback (giving its name
 * first when none is kept), registers what it wants to buy and picks one of its notes on the
 * line's buildings to go on writing.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseShowAfterTourTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * One phone is used throughout: for the login, the kept sign-in phone, the server-side apply
     * and the mobile parameter checked in saved requests.
     */
    private static final String PHONE = "13800138033";

    /**
     * Access token from this test's login answer. The note test uses it to save notes on the
     * server as this user.
     */
    private String mToken;

    @Before
    public void signedInOnTheTour() {
        TestServer.start();
        TestServer.reset();
        // loginInApp returns the login answer as a JSON tree, and the token is read from its
        // accessToken field.
        mToken = TestServer.loginInApp(PHONE).path("accessToken").asText();
        // Keeps this phone as the one signed in on the tour, which the tour screens read.
        PreferenceManger.getInstance().saveDefaultData("signin_phone", PHONE);
        // signed in on the day without an earlier sign-up (the tour's staff)
        TestServer.api("v6/houselooking/apply", "lineId", "610001", "mobile", PHONE, "realName", "王五", "joinNums", "2", "joinSource", "97");
    }

    /** The line's detail, once it shows the tour actions and has kept the signed-in name. */
    private static HouseShowDetailActivity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseShowDetailActivity.class)
                .putExtra("city_id", "1").putExtra("house_show_lineId", "610001");
        HouseShowDetailActivity detail = Robolectric.buildActivity(HouseShowDetailActivity.class, intent).setup().get();
        // Waiting on the kept name shows the screen has read the phone's state on the line. Tests
        // rely on this before tapping any tour action or changing the name.
        Wait.until("signed-in name", () -> "王五".equals(PreferenceManger.getInstance().getDefaultStringData("signin_name", "")));
        return detail;
    }

    /**
     * getNextStartedActivity takes the next started intent off the shadow's queue, so each call
     * moves on. If nothing was started, next is null and the component lookup throws.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void tourIsRated() {
        HouseShowDetailActivity detail = detail();
        // bottom_third_view opens the rating screen.
        detail.findViewById(R.id.bottom_third_view).performClick();
        HouseShowCommentActivity rate = open(detail, HouseShowCommentActivity.class);
        RatingBar overall = (RatingBar) rate.findViewById(R.id.over_all_score);
        // An overall score of zero is refused on the screen itself.
        overall.setRating(0);
        rate.findViewById(R.id.right_view).performClick();
        assertEquals("看房团整体满意度评分不能为0分~", ShadowToast.getTextOfLatestToast());
        // a rating sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/houselooking/line/comment/save"));
        // The server log has nothing on that path either.
        assertNull(TestServer.last("v6/houselooking/line/comment/save"));

        overall.setRating(5);
        // The label follows the rating bar, so waiting for it shows the bar's listener has run
        // before the submit.
        Wait.until("label", () -> "非常满意".contentEquals(((TextView) rate.findViewById(R.id.over_all_text)).getText()));
        rate.findViewById(R.id.right_view).performClick();
        Wait.until("rated", () -> "评价提交成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen saved = TestServer.last("v6/houselooking/line/comment/save");
        // whole carries the overall score just set. line is expected as 3 even though the test
        // never touches it.
        assertEquals("5", saved.params.get("whole"));
        assertEquals("3", saved.params.get("line"));
        // each of the line's buildings, at the lowest score until rated
        assertEquals("110001,1|110002,1", saved.params.get("project"));
        assertEquals("王五", saved.params.get("realName"));
        assertEquals(PHONE, saved.params.get("mobile"));
        // After a successful save the rating screen finishes itself.
        assertTrue(rate.isFinishing());
    }

    @Test
    public void feedbackAsksForTheNameWhenNoneIsKept() {
        HouseShowDetailActivity detail = detail();
        // a phone that keeps no signed-in name
        PreferenceManger.getInstance().saveDefaultData("signin_name", "");
        // With no name kept, feedback first starts the name screen for a result instead of the
        // feedback screen.
        detail.findViewById(R.id.bottom_fourth_view).performClick();
        Intent nameIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(HouseShowWriteSigninNameActivity.class.getName(), nameIntent.getComponent().getClassName());
        HouseShowWriteSigninNameActivity name = Robolectric.buildActivity(HouseShowWriteSigninNameActivity.class, nameIntent).setup().get();
        // The name screen is titled with the line's name.
        assertEquals("望京-朝阳看房团", ((TextView) name.findViewById(R.id.write_signin_title)).getText().toString());
        ((EditText) name.findViewById(R.id.write_signin_name_et)).setText("  ");
        // A name made only of spaces counts as empty.
        name.findViewById(R.id.write_signin_confirm_bt).performClick();
        assertEquals("姓名输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.write_signin_name_et)).setText(" 赵六 ");
        // The padded name is accepted and kept trimmed, as the two asserts below show.
        name.findViewById(R.id.write_signin_confirm_bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        assertEquals("赵六", PreferenceManger.getInstance().getDefaultStringData("signin_name", ""));

        // with the name given, the detail goes on to the feedback
        shadowOf(detail).receiveResult(nameIntent, Activity.RESULT_OK, null);
        // receiveResult hands the name screen's OK back to the detail, which then starts the
        // feedback screen.
        HouseShowFeedBackActivity feedback = open(detail, HouseShowFeedBackActivity.class);
        // Empty feedback content is refused before any request is made.
        feedback.findViewById(R.id.right_view).performClick();
        assertEquals("提交的内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.houseshow_feecback_et)).setText("集合点不好找");
        feedback.findViewById(R.id.right_view).performClick();
        Wait.until("sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen sent = TestServer.last("v6/houselooking/feedBack");
        assertEquals("集合点不好找", sent.params.get("content"));
        // realName is the newly kept name, not the one the tour apply used.
        assertEquals("赵六", sent.params.get("realName"));
        assertEquals("610001", sent.params.get("lineId"));
    }

    @Test
    public void feedbackWithAnAmpersandIsSentWhole() {
        HouseShowDetailActivity detail = detail();
        detail.findViewById(R.id.bottom_fourth_view).performClick();
        HouseShowFeedBackActivity feedback = open(detail, HouseShowFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.houseshow_feecback_et)).setText("车位&电梯要看");
        feedback.findViewById(R.id.right_view).performClick();
        Wait.until("sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen sent = TestServer.last("v6/houselooking/feedBack");
        // The content arrives with its & intact, which shows the & was not taken as the start of
        // another parameter when the request was built.
        assertEquals("车位&电梯要看", sent.params.get("content"));
    }

    @Test
    public void buyingIntentionIsRegistered() {
        HouseShowDetailActivity detail = detail();
        // bottom_second_view opens the intention screen.
        detail.findViewById(R.id.bottom_second_view).performClick();
        HouseShowPurposeActivity purpose = open(detail, HouseShowPurposeActivity.class);
        purpose.findViewById(R.id.right_view).performClick();
        // Submitting with no room type chosen is refused.
        assertEquals("请选择您的购房意向", ShadowToast.getTextOfLatestToast());
        // an intention sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/houselooking/intention/save"));
        assertNull(TestServer.last("v6/houselooking/intention/save"));

        // the second building's row (after the list's pull row and header), as the list binds it (the
        // screen does not always lay out that far: under load it held three rows): two and three rooms
        ListView list = (ListView) purpose.findViewById(android.R.id.list);
        // Position 3 is counted as pull row 0, header 1, first building 2 and second building 3.
        View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.two_home).performClick();
        // Two room types on one building are sent as one entry: the group id 110002, a colon, then
        // the types joined by a comma.
        row.findViewById(R.id.three_home).performClick();
        purpose.findViewById(R.id.right_view).performClick();
        Wait.until("registered", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Seen saved = TestServer.last("v6/houselooking/intention/save");
        assertEquals("110002:二居,三居", saved.params.get("intention"));
        assertEquals("王五", saved.params.get("realName"));
        assertEquals(PHONE, saved.params.get("mobile"));
    }

    @Test
    public void aNoteOnTheLinesBuildingIsPickedToWriteOn() {
        // notes written earlier (on the web site): one on a building of the line, one elsewhere
        TestServer.api("v6/note/save", "access_token", mToken, "pid", "210002", "cityId", "1", "groupId", "110002",
                "projName", "中关村府", "comment", "采光好");
        TestServer.api("v6/note/save", "access_token", mToken, "pid", "210003", "cityId", "1", "groupId", "110003",
                "projName", "丽泽金融公寓", "comment", "离地铁近");
        // The detail is opened only after both notes exist, so the choose screen's fetch can see
        // them.
        HouseShowDetailActivity detail = detail();
        detail.findViewById(R.id.bottom_first_view).performClick();
        HouseShowChooseNoteActivity choose = open(detail, HouseShowChooseNoteActivity.class);
        ListView list = (ListView) choose.findViewById(android.R.id.list);
        // the pull row, one note, the footer
        Wait.until("notes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The notes are fetched by the kept sign-in phone.
        assertEquals(PHONE, TestServer.last("v6/pcNote/getNote").params.get("mobile"));
        // Child views can be read only once the rows are laid out. Child 0 is the pull row and
        // child 1 is the note.
        Wait.until("rows", () -> list.getChildCount() >= 2);
        // Only the note on 110002, one of the line's buildings, is listed. The note on 110003 is
        // left out, which is why the count above is 3.
        assertEquals("中关村府", ((TextView) list.getChildAt(1).findViewById(R.id.build_name)).getText().toString());

        // Clicking the note opens the writing screen with that building's title and the note's
        // saved text.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        WriteBuildNoteInfoActivity write = open(choose, WriteBuildNoteInfoActivity.class);
        assertEquals("中关村府看房笔记", ((TextView) write.findViewById(R.id.guide_topview_center)).getText().toString());
        assertEquals("采光好", ((EditText) write.findViewById(R.id.write_memo)).getText().toString());
    }
}
