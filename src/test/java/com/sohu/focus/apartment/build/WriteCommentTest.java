/*
 * Drives a building's comment screen through two submissions against the test server. First, a
 * text that holds a mobile number must be refused on the screen with a toast and must never reach
 * the commit endpoint. Then an ordinary text goes through, and the test checks its request
 * parameters and the success result the screen returns.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.WriteBuildCommentActivity;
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
 * A logged-in user rates a building and writes a comment; it reaches the server and the screen
 * reports success. A comment naming a phone number is refused by the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void commentIsSubmittedAndPhoneNumberIsRefused() {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138018");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteBuildCommentActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001");
        WriteBuildCommentActivity activity = Robolectric.buildActivity(WriteBuildCommentActivity.class, intent).setup().get();
        // All four rating bars get 4, so the average the screen sends has to come out as "4"
        // ((4+4+4+4)/4).
        for (int id : new int[]{R.id.comment_comprehensive_rb, R.id.comment_layout_rb, R.id.comment_traffic_rb,
                R.id.comment_complement_rb}) {
            ((RatingBar) activity.findViewById(id)).setRating(4);
        }
        EditText text = (EditText) activity.findViewById(R.id.comment_text_info);

        text.setText("售楼处电话13912345678，欢迎咨询看房");
        activity.findViewById(R.id.comment_submit_bt).performClick();
        assertEquals("请不要包含手机号或网址", ShadowToast.getTextOfLatestToast());
        // a request sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no comment on its way", () -> Wait.requestsInFlight("v5/dp/commit") == 0);
        // Only after nothing is in flight does a null here prove that the refused text was never
        // posted.
        assertNull(TestServer.last("v5/dp/commit"));

        text.setText("户型方正，采光好，小区环境安静，值得考虑。");
        activity.findViewById(R.id.comment_submit_bt).performClick();
        // The commit is asynchronous, so the checks below wait until the screen has reported
        // RESULT_OK.
        Wait.until("comment saved", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        TestServer.Seen sent = TestServer.last("v5/dp/commit");
        // groupId echoes the intent's group_id extra, not its build_id.
        assertEquals("110001", sent.params.get("groupId"));
        assertEquals("户型方正，采光好，小区环境安静，值得考虑。", sent.params.get("content"));
        assertEquals("4", sent.params.get("avgScore"));
        // IsSucceed defaults to false in the lookup, so only an explicit true from the screen
        // passes.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IsSucceed", false));
    }
}
