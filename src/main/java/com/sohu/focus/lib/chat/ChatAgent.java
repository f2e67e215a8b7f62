/*
 * Connects the app to the chat server. start logs in with the host's parameters. A main-thread
 * handler then keeps fetching messages newer than the last one stored locally, saves them, and
 * broadcasts each message along with the connection status. All network calls run on one
 * single-thread executor, so login, send, history and polls execute one at a time in queue order,
 * and every result comes back to the main thread through the same handler. sParams, sContext and
 * sRunning are shared static state: start must run before polling, and stop ends the poll loop so
 * the getters fall back to the values saved at start.
 */
package com.sohu.focus.lib.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.lib.chat.http.UrlUtils;
import com.sohu.focus.lib.chat.model.ChatMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天库入口: 登录聊天服务器, 定时取回新消息存入本地库并发出本地广播, 发消息, 取会话id与历史消息.
 * 新消息广播 com.sohu.focus.lib.chat.messagerev (extra message_string), 连接状态广播
 * com.sohu.focus.lib.chat.connection_broadcast (extra connection_status, 见 ChatUtils.getStatusOfString).
 */
public class ChatAgent {

    private static final String TAG = "ChatAgent";

    public static final String ACTION_MESSAGE_RECEIVED = "com.sohu.focus.lib.chat.messagerev";
    public static final String ACTION_CONNECTION = "com.sohu.focus.lib.chat.connection_broadcast";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CONNECTION_STATUS = "connection_status";

    /** 取新消息的间隔 */
    private static final long POLL_INTERVAL = 5000L;

    private static Context sContext;
    private static ParamsListener sParams;
    private static boolean sRunning;
    /**
     * Results from the executor are posted here, so listeners, broadcasts and the poll loop all
     * run on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * There is a single worker thread, so a poll queued while a send is running waits for the send
     * to finish.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Unknown JSON fields are ignored, so extra fields from the server do not fail a read.
     */
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 宿主应用提供的登录参数
     */
    public interface ParamsListener {
        int getUserType();

        String getUrlParams();

        long getUid();

        String getAccessToken();

        String getGroupId();

        String getUserAuthStatus();

        String getDeviceToken();
    }

    public interface SessionIdListener {
        void onSessionIdGot(int sessionId);
    }

    interface MessageCallback {
        void onMessages(List<ChatMessage> messages);

        void onFailed();
    }

    /**
     * This one shared instance is reposted with postDelayed, which lets removeCallbacks in stop
     * find and cancel it.
     */
    private static final Runnable sPollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    /**
     * 登录聊天服务器, 成功后开始取新消息
     */
    public static void start(Context context, ParamsListener listener) {
        setContext(context);
        sParams = listener;
        // These values are saved before login, so getUid, getUserType, getAuthStatus and
        // getUrlParams can still answer after stop clears sParams.
        ChatUtils.saveData("focus_chat_uid", String.valueOf(listener.getUid()));
        ChatUtils.saveData("focus_chat_user_type", String.valueOf(listener.getUserType()));
        ChatUtils.saveData("focus_chat_auth", listener.getUserAuthStatus());
        ChatUtils.saveData("focus_chat_params", listener.getUrlParams());
        sRunning = true;
        notifyStatus("1");
        // The body is built on the caller's thread. Each text value is URL-encoded, with null sent
        // as empty; userType is a number and goes in unencoded.
        final String body = "accessToken=" + encode(listener.getAccessToken()) + "&groupId=" + encode(listener.getGroupId())
                + "&deviceToken=" + encode(listener.getDeviceToken()) + "&userType=" + listener.getUserType();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    JsonNode data = request(UrlUtils.getLoginUrl(), body);
                    // A reply without a token string gives null, which is handled as a failed
                    // login.
                    token = data.path("token").asText(null);
                } catch (IOException e) {
                    Log.e(TAG, "login failed", e);
                }
                final String chatToken = token;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If stop ran while login was in flight, the status is left unchanged and
                        // no polling starts.
                        if (!sRunning) {
                            return;
                        }
                        if (chatToken == null) {
                            notifyStatus("3");
                        } else {
                            ChatUtils.saveData("focus_chat_token", chatToken);
                            notifyStatus("2");
                        }
                        // Polling starts either way: immediately after a failed login, or one
                        // interval after the token has been stored.
                        sHandler.postDelayed(sPollTask, chatToken == null ? 0 : POLL_INTERVAL);
                    }
                });
            }
        });
    }

    public static void setContext(Context context) {
        // The application context is kept rather than the one passed in, because it lives in a
        // static field.
        sContext = context.getApplicationContext();
        ChatUtils.initPreference(sContext);
    }

    /**
     * 停止取新消息, 不再用此前登录用户的参数
     */
    public static void stop() {
        sRunning = false;
        sParams = null;
        // This cancels only a poll that is still waiting on the handler; a request already queued
        // on the executor still runs and posts its result.
        sHandler.removeCallbacks(sPollTask);
    }

    public static void clearLibPreferenceData() {
        ChatUtils.clear();
    }

    public static boolean getAuthStatus() {
        // Only a stored "1" counts as authorised. With nothing stored the default "0" is read, so
        // the result is false.
        return "1".equals(ChatUtils.getData("focus_chat_auth", "0"));
    }

    public static int getUserType() {
        if (sParams != null) {
            return sParams.getUserType();
        }
        // Without live parameters this reads the value saved by start, or "0" if nothing was
        // saved.
        return Integer.parseInt(ChatUtils.getData("focus_chat_user_type", "0"));
    }

    public static long getUid() {
        if (sParams != null) {
            return sParams.getUid();
        }
        return Long.parseLong(ChatUtils.getData("focus_chat_uid", "0"));
    }

    public static String getUrlParams() {
        return sParams != null ? sParams.getUrlParams() : ChatUtils.getData("focus_chat_params", "");
    }

    /**
     * 取与顾问的会话id(没有时由服务器新建), 在主线程回调
     */
    public static void prepareChatWith(final String groupId, final long consultantUid, final SessionIdListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int sessionId = -1;
                try {
                    // A missing sessionId field reads as -1.
                    sessionId = request(UrlUtils.getSessionUrl(groupId, consultantUid), null).path("sessionId").asInt(-1);
                } catch (IOException e) {
                    Log.e(TAG, "session failed", e);
                }
                final int id = sessionId;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both zero and negative ids count as failure. The listener is called only
                        // with a positive id, and a failure shows a toast only when a context is
                        // set.
                        if (id > 0) {
                            listener.onSessionIdGot(id);
                        } else if (sContext != null) {
                            Toast.makeText(sContext, "无法连接置业顾问，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送一条消息, 成功时回调服务器存下的消息(已存入本地库)
     */
    static void sendMessage(final ChatMessage msg, final MessageCallback callback) {
        // Only the content is URL-encoded; the numeric fields are inserted as they are.
        final String body = "to=" + msg.getTo() + "&sessionId=" + msg.getSessionId() + "&groupId=" + msg.getGroupId()
                + "&type=" + msg.getType() + "&clientType=" + msg.getClientType()
                + "&content=" + encode(msg.getContent().getContent());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ChatMessage> sent = null;
                try {
                    // A mapping error is a JsonProcessingException, which is an IOException, so it
                    // is reported as a failed send just like a network error.
                    ChatMessage saved = sMapper.treeToValue(request(UrlUtils.getSendMessageUrl(), body), ChatMessage.class);
                    // The stored copy is marked as sent by this user and already read.
                    saved.setSendor(1);
                    saved.setReader(1);
                    MessageManager.getInstance(sContext).saveMessage(saved);
                    sent = new ArrayList<ChatMessage>();
                    sent.add(saved);
                } catch (IOException e) {
                    Log.e(TAG, "send failed", e);
                }
                deliver(callback, sent);
            }
        });
    }

    /**
     * 取会话中 beforeId 之前的一页历史消息(已存入本地库), 按时间从早到晚
     */
    static void loadHistory(final long sessionId, final long beforeId, final MessageCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ChatMessage> history = null;
                try {
                    // Passing sessionId as the open session marks every fetched message in that
                    // session as read.
                    history = saveAll(request(UrlUtils.getHistoryUrl(sessionId, beforeId), null), sessionId);
                } catch (IOException e) {
                    Log.e(TAG, "history failed", e);
                }
                deliver(callback, history);
            }
        });
    }

    private static void poll() {
        // This is checked on every run, so a task that fires after stop, or before a context
        // exists, ends the loop.
        if (!sRunning || sContext == null) {
            return;
        }
        // Read on the main thread before queueing, so the request asks for messages after the
        // newest one stored when this poll began.
        final long afterId = MessageManager.getInstance(sContext).getLastMessageId();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ChatMessage> messages = null;
                try {
                    // With -1 as the open session, only the user's own messages are saved as read.
                    messages = saveAll(request(UrlUtils.getNewMessageUrl(afterId), null), -1);
                } catch (IOException e) {
                    Log.e(TAG, "poll failed", e);
                }
                final List<ChatMessage> received = messages;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // null means the request failed. An empty list is still a success: it
                        // sends status "2" and no message broadcasts.
                        if (received == null) {
                            notifyStatus("3");
                        } else {
                            notifyStatus("2");
                            for (ChatMessage msg : received) {
                                Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                                intent.putExtra(EXTRA_MESSAGE, (Parcelable) msg);
                                LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
                            }
                        }
                        // The next poll is scheduled only after this one has finished, so polls
                        // never overlap and the interval counts from the end of each one.
                        if (sRunning) {
                            sHandler.postDelayed(sPollTask, POLL_INTERVAL);
                        }
                    }
                });
            }
        });
    }

    /**
     * 存入本地库: 本人发出的为已读, 别人发来的未读; openSessionId 的消息正在查看, 记为已读
     */
    private static List<ChatMessage> saveAll(JsonNode data, long openSessionId) throws IOException {
        // Worked example with uid 42: a message from 7 in session 5 gets sendor 2, and reader 1
        // when loaded by loadHistory(5, …) but reader 0 when fetched by a poll. A message from 42
        // gets sendor 1 and reader 1 either way.
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        long uid = getUid();
        // This walks the elements of data. A reply without data gives a missing node, which has no
        // elements, so the result is an empty list.
        for (JsonNode node : data) {
            ChatMessage msg = sMapper.treeToValue(node, ChatMessage.class);
            boolean mine = msg.getFrom() == uid;
            msg.setSendor(mine ? 1 : 2);
            msg.setReader(mine || msg.getSessionId() == openSessionId ? 1 : 0);
            // Each message is saved before it is added, so callers only receive messages that have
            // already gone through saveMessage.
            MessageManager.getInstance(sContext).saveMessage(msg);
            list.add(msg);
        }
        return list;
    }

    private static void deliver(final MessageCallback callback, final List<ChatMessage> messages) {
        // Runs the callback on the main thread. null goes to onFailed; any list, even an empty
        // one, goes to onMessages.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messages == null) {
                    callback.onFailed();
                } else {
                    callback.onMessages(messages);
                }
            }
        });
    }

    private static void notifyStatus(String status) {
        // The status is saved even without a context so the last value can be read back later;
        // only the broadcast needs a context.
        ChatUtils.saveData(EXTRA_CONNECTION_STATUS, status);
        if (sContext != null) {
            Intent intent = new Intent(ACTION_CONNECTION);
            intent.putExtra(EXTRA_CONNECTION_STATUS, status);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }

    /**
     * GET (postBody 为 null) 或表单 POST, 返回回复的 data; errorCode 非 0 时抛出 IOException
     */
    private static JsonNode request(String url, String postBody) throws IOException {
        // A connect or read timeout of 10 s reaches the caller as an IOException.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status getInputStream throws an IOException, so callers treat it
            // like any other failure.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body is buffered and decoded as UTF-8 before parsing.
            JsonNode root = sMapper.readTree(bytes.toString("UTF-8"));
            // A missing errorCode reads as -1 and counts as an error, so only an explicit 0
            // passes. For example, {"errorCode":0,"data":[…]} returns the array.
            if (root.path("errorCode").asInt(-1) != 0) {
                throw new IOException("errorCode " + root.path("errorCode").asText() + ": " + root.path("errorMessage").asText());
            }
            return root.path("data");
        } finally {
            // The connection is disconnected after a success and after any exception.
            conn.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value. The catch covers only an unsupported charset, and
            // every Java platform must support UTF-8.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
