/*
 * Logs in through TestServer for every test, then builds ActivateNicknameActivity or
 * ResponseActivity directly and works its edit text and submit button. In the refused cases the
 * test checks the toast, then waits until no request for that path is in flight before asserting
 * the server saw none, so a late request cannot slip past the check. In the accepted cases the
 * test waits until the activity finishes, then reads the request's parameters from TestServer and
 * the activity's result.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.ActivateNicknameActivity;
import com.sohu.focus.apartment.build.view.ResponseActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A logged-in user activates a nickname (needed before writing a comment) and the developer
 * replies to a comment; too short a nickname or reply gives the screen's own message and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyAndNicknameTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void logIn() {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138041");
    }

    @Test
    public void nicknameIsActivatedAndTooShortOneIsRefused() {
        ActivateNicknameActivity activity = Robolectric.buildActivity(ActivateNicknameActivity.class).setup().get();
        EditText nick = (EditText) activity.findViewById(R.id.nickname_edit);

        // Three characters is below the four-character minimum the toast names.
        nick.setText("abc");
        activity.findViewById(R.id.nickname_commit).performClick();
        assertEquals("昵称名长度为4~20个字符", ShadowToast.getTextOfLatestToast());
        // a request sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no nickname on its way", () -> Wait.requestsInFlight("v5/meplus/saveNick") == 0);
        assertNull(TestServer.last("v5/meplus/saveNick"));

        nick.setText("望京买房人");
        activity.findViewById(R.id.nickname_commit).performClick();
        // The activity finishes after saving. The nickname then appears in the request, in a
        // RESULT_OK result with success set to true, and in AccountManger.
        Wait.until("nickname saved", activity::isFinishing);
        assertEquals("望京买房人", TestServer.last("v5/meplus/saveNick").params.get("nickName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));
        assertEquals("望京买房人", AccountManger.getInstance().getUserNickName());
    }

    @Test
    public void replyIsSentToTheCommentAndShortReplyIsRefused() {
        // The comment and building the reply belongs to; both come back in the request as
        // commentId and groupId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponseActivity.class)
                .putExtra("group_id", "110001").putExtra("comment_id", "1010002");
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, intent).setup().get();
        EditText reply = (EditText) activity.findViewById(R.id.response_info);

        // Four characters, under the ten the toast requires.
        reply.setText("谢谢关注");
        activity.findViewById(R.id.right_view).performClick();
        assertEquals("回应内容需要大于10字", ShadowToast.getTextOfLatestToast());
        // a request sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no reply on its way", () -> Wait.requestsInFlight("v5/dp/saveKfsReply") == 0);
        assertNull(TestServer.last("v5/dp/saveKfsReply"));

        reply.setText("感谢您的点评，周末售楼处有样板间开放，欢迎来看房。");
        // The counter shows the typed length over the 200 limit; this 25-character reply gives
        // 25/200.
        assertEquals(reply.length() + "/200", ((TextView) activity.findViewById(R.id.response_count)).getText().toString());
        activity.findViewById(R.id.right_view).performClick();
        Wait.until("reply sent", activity::isFinishing);
        TestServer.Seen sent = TestServer.last("v5/dp/saveKfsReply");
        assertEquals("1010002", sent.params.get("commentId"));
        assertEquals("110001", sent.params.get("groupId"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("回应已经提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithAnAmpersandReachesTheServerWhole() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponseActivity.class)
                .putExtra("group_id", "110001").putExtra("comment_id", "1010002");
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.response_info)).setText("样板间&售楼处周末都开放，欢迎来看房。");
        activity.findViewById(R.id.right_view).performClick();
        Wait.until("reply sent", activity::isFinishing);
        // The content parameter must hold the whole text, ampersand included.
        assertEquals("样板间&售楼处周末都开放，欢迎来看房。", TestServer.last("v5/dp/saveKfsReply").params.get("content"));
    }
}
