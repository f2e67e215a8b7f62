/*
 * Drives the consultant chat screens under Robolectric against the test server. Before each test,
 * a user logs in on the server and in the app, the chat service starts, and the test waits until
 * the chat library has stored a login token; the chat agent is stopped after each test. Tests get
 * a session id from the chat agent, then open the chat screen with the extras it reads. They check
 * the server's recorded requests and what the message list shows. Other tests cover the
 * consultants list, its rows and clicks, the offline greeting with empty-send rejection, and the
 * notification raised by a locally broadcast message.
 */
package com.sohu.focus.apartment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.lib.chat.AnnouncementActivity;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * Consultant chat: a logged-in user opens a session with a building's consultant, sends a message
 * that reaches the IM host and reads it back from there (one the host refuses is marked failed), and gets the consultant's reply by the chat
 * library's poll; an offline consultant gets the leave-a-message greeting; a new message from the chat
 * library notifies the user. My consultants: the sessions from the IM host, each row showing the
 * consultant's name, time and last message and opening its chat, the host's notices opening the notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The user's server-side id, read from the uid field of the login reply. Tests use it as the
     * sender of the user's messages and as the recipient of the consultant's replies.
     */
    private long uid;

    @Before
    public void logIn() {
        TestServer.start();
        // Resetting after starting means no state from an earlier test carries over. The refusal
        // test relies on the reset also dropping the user's chat login on the IM host.
        TestServer.reset();
        uid = TestServer.loginInApp("13800138014").path("uid").asLong();
        ChatUtil.startChatService();
        // The chat service logs in asynchronously. Waiting for a non-empty token under
        // focus_chat_token keeps tests from using the chat agent before that login has finished.
        Wait.until("chat login", () -> ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token", "")));
    }

    @After
    public void stopChat() {
        // Stops the chat agent that logIn started through the chat service, so each test runs its
        // own.
        ChatAgent.stop();
    }

    /**
     * Asks the chat agent for a session between the user and this consultant in group 110001, then
     * waits for the callback to deliver a positive id. The one-element array lets the lambda write
     * the id back, and 0 means the callback has not answered yet.
     */
    private int session(long consultant) {
        final int[] id = {0};
        ChatAgent.prepareChatWith("110001", consultant, sessionId -> id[0] = sessionId);
        Wait.until("session id", () -> id[0] > 0);
        return id[0];
    }

    /**
     * Builds the chat screen through its whole lifecycle. sessionId is cast to long, the same type
     * the consultants list puts in its intent (read back with getLongExtra below). onLine decides
     * between the online title and the offline title with its greeting.
     */
    private ChatActivity open(int sessionId, long consultant, boolean onLine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("from", uid).putExtra("to", consultant).putExtra("sessionId", (long) sessionId)
                .putExtra("groupId", 110001L).putExtra("nick", "顾问").putExtra("buildName", "望京星园")
                .putExtra("onLine", onLine).putExtra("phone", "400-800-1001");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The position in the list of the session whose latest message has this text; -1 while there is none. */
    private static int row(ListView list, String text) {
        // The adapter is checked on every pass because the list has none until its data arrives.
        // Items that are not sessions are skipped, and only the first message of each session is
        // compared. Positions come from the list's own adapter, header rows included, so they can
        // be passed straight to performItemClick.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SessionList.Session && text.equals(((SessionList.Session) item).getMessages().get(0)
                    .getContent().getContent())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the view is drawn whole within its row, whose height the list fixes. */
    private static boolean wholeInRow(View view) {
        Rect seen = new Rect();
        // getGlobalVisibleRect is false when nothing is visible. When it is true, a visible height
        // equal to the view's height means no part is clipped by the row. isShown and a positive
        // height rule out hidden or not yet laid out views.
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight();
    }

    private static String title(ChatActivity activity) {
        // The centred title carries the consultant's name, with an offline suffix when the screen
        // was opened offline.
        return ((TextView) activity.findViewById(R.id.title_center)).getText().toString();
    }

    @Test
    public void sentMessageReachesTheServerAndIsReadBack() {
        int sessionId = session(5001);
        ChatActivity chat = open(sessionId, 5001, true);
        // The name appears only once the screen has loaded the consultant, so typing waits for it.
        Wait.until("consultant's name", () -> "王丽".equals(title(chat)));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问还有三居室吗");
        chat.findViewById(R.id.chat_send).performClick();
        // Status 1 on the last list item is taken as sent. Waiting for both the recorded request
        // and that status keeps the read-back below from racing the send.
        Wait.until("message sent", () -> TestServer.last("goufang/im/message/send") != null
                && chat.getChatListViewData().get(chat.getChatListViewData().size() - 1).getStatus() == 1);
        assertEquals("请问还有三居室吗", TestServer.last("goufang/im/message/send").params.get("content"));

        // With the local session deleted, the single message the reopened screen shows has to come
        // back from the IM host.
        MessageManager.getInstance(chat).deleteSession(sessionId);
        ChatActivity again = open(sessionId, 5001, true);
        Wait.until("message read back", () -> again.getChatListViewData().size() == 1);
        ChatMessage back = again.getChatListViewData().get(0);
        assertEquals("请问还有三居室吗", back.getContent().getContent());
        // from and to check that the stored message kept its direction, from the user to
        // consultant 5001.
        assertEquals(uid, back.getFrom());
        assertEquals(5001, back.getTo());
    }

    @Test
    public void messageTheIMHostRefusesIsMarkedFailed() {
        ChatActivity chat = open(session(5001), 5001, true);
        Wait.until("consultant's name", () -> "王丽".equals(title(chat)));
        TestServer.reset(); // the IM host has lost the user's chat login
        ((EditText) chat.findViewById(R.id.chat_input)).setText("还在吗");
        chat.findViewById(R.id.chat_send).performClick();
        // The failed row stays in the list together with its text, which the next line checks.
        Wait.until("the failed message", () -> Screens.texts(chat.getChatListView()).contains("发送失败"));
        assertTrue(Screens.texts(chat.getChatListView()).contains("还在吗"));
    }

    @Test
    public void consultantsReplyArrivesByThePoll() {
        int sessionId = session(5001);
        ChatActivity chat = open(sessionId, 5001, true);
        Wait.until("consultant's name", () -> "王丽".equals(title(chat)));
        // The server adds the consultant's reply to the session directly; the app learns of it
        // only when the chat library polls.
        TestServer.api("goufang/im/consultant/send", "sessionId", String.valueOf(sessionId), "content", "三居室还有两套");
        // The list is checked for emptiness first, so get(size - 1) cannot fail before the poll
        // brings the reply.
        Device.until("the reply", false, () -> !chat.getChatListViewData().isEmpty()
                && "三居室还有两套".equals(chat.getChatListViewData().get(chat.getChatListViewData().size() - 1).getContent().getContent()));
        ChatMessage reply = chat.getChatListViewData().get(chat.getChatListViewData().size() - 1);
        assertEquals(5001, reply.getFrom());
        assertEquals(uid, reply.getTo());
        // With the chat screen open, the reply is counted as read, so the session's unread count
        // stays 0.
        assertEquals(0, MessageManager.getInstance(chat).getUnReaderCount(sessionId));
    }

    @Test
    public void myConsultantsOpenTheirChatAndTheNotices() {
        int sessionId = session(5003);
        // The greeting and the notice exist on the server before the list screen opens, so its
        // first load returns both.
        TestServer.api("goufang/im/consultant/send", "sessionId", String.valueOf(sessionId), "content", "您好，我是李娜");
        TestServer.api("goufang/im/announcement/send", "uid", String.valueOf(uid), "content", "五一看房团报名开始");
        MePlusAdvisoryActivity advisory = Robolectric.buildActivity(MePlusAdvisoryActivity.class).setup().get();
        ListView list = ((ListStateSwitcher) advisory.findViewById(R.id.meplus_listinfo_fragment_lss)).getSuccessView()
                .getRefreshableView();
        // The list fills after a network load, so the test waits for both rows and the
        // consultant's name.
        Wait.until("my consultants", () -> row(list, "您好，我是李娜") >= 0 && row(list, "五一看房团报名开始") >= 0
                && Screens.texts(list).contains("李娜"));
        assertTrue(Screens.texts(list).contains("[在线] 您好，我是李娜"));
        assertTrue(Screens.texts(list).contains("收到一条公告"));
        // Running the main looper's pending work lets the list lay out its rows before their child
        // views are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the rows on screen, so the adapter position is offset by
        // the first visible position. For example, position 3 with position 1 first on screen is
        // child 2.
        View consultantRow = list.getChildAt(row(list, "您好，我是李娜") - list.getFirstVisiblePosition());
        for (int text : new int[] {R.id.user_name, R.id.talk_date, R.id.talk_content}) {
            assertTrue(wholeInRow(consultantRow.findViewById(text)));
        }

        // A null view is enough here; performItemClick passes the position to the list's item
        // listener.
        list.performItemClick(null, row(list, "您好，我是李娜"), 0);
        Intent chat = shadowOf(advisory).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5003, chat.getLongExtra("to", 0));
        assertEquals(uid, chat.getLongExtra("from", 0));
        assertEquals(sessionId, chat.getLongExtra("sessionId", 0));
        assertEquals("李娜", chat.getStringExtra("nick"));

        list.performItemClick(null, row(list, "五一看房团报名开始"), 0);
        Intent notices = shadowOf(advisory).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), notices.getComponent().getClassName());
        // Building the recorded intent as a real activity checks that the notice list shows the
        // notice sent above as its first row.
        AnnouncementActivity noticeList = Robolectric.buildActivity(AnnouncementActivity.class, notices).setup().get();
        assertTrue(Screens.texts(noticeList.findViewById(R.id.announcement_list)).get(0).endsWith("五一看房团报名开始"));
    }

    @Test
    public void offlineConsultantGetsAGreetingAndEmptyTextIsNotSent() {
        // With onLine false, the screen shows the offline title and puts a greeting into the list.
        ChatActivity chat = open(session(5002), 5002, false);
        Wait.until("consultant's name", () -> "张强(离线)".equals(title(chat)));
        ListView list = chat.getChatListView();
        assertTrue(chat.getChatListViewData().get(0).getContent().getContent().contains("稍稍离开一下"));
        assertEquals(2, list.getHeaderViewsCount());

        // Send is tapped with the input untouched, so the text is empty. This must raise the toast
        // and leave only the greeting in the list.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chat.getChatListViewData().size());
    }

    @Test
    public void newTextMessageInTheBackgroundNotifies() {
        // A text message of type 1 from consultant 5001 to the user is broadcast locally under the
        // chat agent's received-message action, with no chat screen open.
        ChatMessage msg = new ChatMessage();
        msg.setType(1);
        msg.setFrom(5001);
        msg.setTo(uid);
        msg.getContent().setContent("您好");
        Context app = ApartmentApplication.getInstance();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(ChatAgent.ACTION_MESSAGE_RECEIVED).putExtra(ChatAgent.EXTRA_MESSAGE, (Parcelable) msg));
        // The local broadcast reaches its receiver only when the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0.
        Notification notification = shadowOf(nm).getNotification(0);
        assertNotNull(notification);
        assertEquals("您收到了一条新消息，别错过了噢！", shadowOf(notification).getContentTitle().toString());
    }
}
