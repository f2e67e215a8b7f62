/*
 * One-to-one chat screen built on a list shared with ChatListAdapter. onCreate reads the session
 * details from the intent, shows the stored messages, then asks ChatAgent for the latest page.
 * Later pages are inserted by creation time. New messages arrive through the ChatAgent broadcast
 * and are appended. Sent text appears at once as a placeholder, and the send callback replaces it
 * with the server copy or marks it as failed. Every insert goes through addMessages or contains,
 * which prevent duplicate ids.
 */
package com.sohu.focus.lib.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.library.refreshlistview.view.MyListView;
import com.sohu.focus.library.refreshlistview.view.OnRefresh;
import com.sohu.focus.lib.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一对一聊天界面. intent: from(本人uid) to(对方uid) sessionId groupId clientType nick.
 * 打开时先显示本地消息, 再从服务器取回最近一页; 下拉取更早的消息; 新消息由 ChatAgent 的广播送到.
 */
public class MessageChatActivity extends Activity {

    protected ChatTitleHelper mTitleHelper;

    private MyListView mChatListView;
    private ChatListAdapter mChatListAdapter;
    /**
     * The same instance the adapter renders. Every change here is followed by
     * notifyDataSetChanged.
     */
    private List<ChatMessage> mChatListData = new ArrayList<ChatMessage>();
    private View mTakePhotoView;
    private EditText mInputView;

    private long mFrom;
    private long mTo;
    private long mSessionId;
    private long mGroupId;
    private int mClientType;
    private String mNick;

    /**
     * Only messages for this session are handled. The whole session is marked read in the database
     * because it is on screen. The message is appended without duplicating its id, and the list
     * scrolls to the last row, counting header views.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessage msg = intent.getParcelableExtra(ChatAgent.EXTRA_MESSAGE);
            if (msg != null && msg.getSessionId() == mSessionId) {
                MessageManager.getInstance(MessageChatActivity.this).setSessionRead(mSessionId);
                addMessages(mChatListData.size(), Collections.singletonList(msg));
                mChatListView.setSelection(mChatListAdapter.getCount() + mChatListView.getHeaderViewsCount() - 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        // When the intent has no "from" extra, the current user's uid is used.
        mFrom = getIntent().getLongExtra("from", ChatAgent.getUid());
        mTo = getIntent().getLongExtra("to", 0);
        mSessionId = getIntent().getLongExtra("sessionId", 0);
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mClientType = getIntent().getIntExtra("clientType", 0);
        mNick = getIntent().getStringExtra("nick");
        initView();
        initTitleView();
        onGetUserContent(String.valueOf(mTo));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter(ChatAgent.ACTION_MESSAGE_RECEIVED));
        // Long.MAX_VALUE means no upper bound, so this asks for the newest page.
        loadHistory(Long.MAX_VALUE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    protected void initView() {
        mChatListView = (MyListView) findViewById(R.id.chat_list);
        mTakePhotoView = findViewById(R.id.chat_take_photo);
        mInputView = (EditText) findViewById(R.id.chat_input);
        // The session is marked read before its messages are loaded, so the loaded rows already
        // have reader set to 1.
        MessageManager.getInstance(this).setSessionRead(mSessionId);
        mChatListData.addAll(MessageManager.getInstance(this).getSessionMessages(mSessionId));
        mChatListAdapter = new ChatListAdapter(this, mChatListData);
        mChatListView.setAdapter(mChatListAdapter);
        mChatListView.setOnRefreshListener(new OnRefresh() {
            @Override
            public void refreshTop() {
                // The oldest shown message's id limits the next page. An empty list asks for the
                // newest page again.
                loadHistory(mChatListData.isEmpty() ? Long.MAX_VALUE : mChatListData.get(0).getId());
            }

            @Override
            public void refreshBottom() {
                // Only ends the refresh animation.
                mChatListView.onRefreshComplete();
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace becomes empty after trimming and is rejected by
                // sendText.
                sendText(mInputView.getText().toString().trim());
            }
        });
    }

    protected void initTitleView() {
        mTitleHelper = new ChatTitleHelper(this);
        mTitleHelper.setCenterText(getNick());
    }

    /**
     * 对方资料, 由具体界面按 uid 加载
     */
    public void onGetUserContent(String uidStr) {
    }

    private void sendText(String text) {
        if (text.length() == 0) {
            Toast.makeText(this, "不能发送空消息", Toast.LENGTH_SHORT).show();
            return;
        }
        final ChatMessage msg = new ChatMessage();
        msg.getContent().setContent(text);
        msg.setFrom(mFrom);
        msg.setTo(mTo);
        msg.setType(1);
        msg.setClientType(mClientType);
        msg.setGroupId(mGroupId);
        msg.setSessionId(mSessionId);
        // Shown immediately as a placeholder. contains ignores rows in this status, so they never
        // block a real message with the same id.
        msg.setStatus(ChatListAdapter.STATUS_SENDING);
        msg.setSendor(1);
        msg.setReader(1);
        msg.setCreateTime(System.currentTimeMillis());
        mChatListData.add(msg);
        mChatListAdapter.notifyDataSetChanged();
        mInputView.setText("");
        ChatAgent.sendMessage(msg, new ChatAgent.MessageCallback() {
            @Override
            public void onMessages(List<ChatMessage> messages) {
                // The server copy replaces the placeholder unless that id is already shown (for
                // example, delivered first by a poll broadcast), in which case the placeholder is
                // dropped. If the placeholder is gone, the index is -1 and the remove does
                // nothing.
                int index = mChatListData.indexOf(msg);
                // A successful send always delivers a list with exactly one message.
                if (index >= 0 && !contains(messages.get(0).getId())) {
                    mChatListData.set(index, messages.get(0));
                } else {
                    mChatListData.remove(msg);
                }
                mChatListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                // The placeholder stays in the list with a failed label and is not resent.
                msg.setStatus(ChatListAdapter.STATUS_FAILED);
                mChatListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadHistory(final long beforeId) {
        ChatAgent.loadHistory(mSessionId, beforeId, new ChatAgent.MessageCallback() {
            @Override
            public void onMessages(List<ChatMessage> messages) {
                // The refresh indicator is ended whether or not a page arrives.
                mChatListView.onRefreshComplete();
                for (ChatMessage msg : messages) {
                    int index = 0;
                    // Each message goes after every shown message with an equal or earlier time.
                    // Example: with times 10, 20, 30 shown, a message at 20 goes in at index 2,
                    // and one at 5 at index 0.
                    while (index < mChatListData.size() && mChatListData.get(index).getCreateTime() <= msg.getCreateTime()) {
                        index++;
                    }
                    addMessages(index, Collections.singletonList(msg));
                }
                // The "no more history" toast appears only for pull-to-refresh pages, never for
                // the first load.
                if (messages.isEmpty() && beforeId != Long.MAX_VALUE) {
                    Toast.makeText(MessageChatActivity.this, "没有更多聊天记录了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed() {
                mChatListView.onRefreshComplete();
            }
        });
    }

    /**
     * 按id去重后插入, 返回插入条数
     */
    private int addMessages(int index, List<ChatMessage> messages) {
        int added = 0;
        for (ChatMessage msg : messages) {
            if (!contains(msg.getId())) {
                // index + added keeps a batch in its given order at the requested spot.
                mChatListData.add(index + added, msg);
                added++;
            }
        }
        mChatListAdapter.notifyDataSetChanged();
        return added;
    }

    private boolean contains(long id) {
        for (ChatMessage m : mChatListData) {
            // Only real rows count. Placeholders with the sending status are ignored.
            if (m.getId() == id && m.getStatus() != ChatListAdapter.STATUS_SENDING) {
                return true;
            }
        }
        return false;
    }

    public ChatListAdapter getChatListAdapter() {
        return mChatListAdapter;
    }

    public ListView getChatListView() {
        return mChatListView;
    }

    public List<ChatMessage> getChatListViewData() {
        return mChatListData;
    }

    public View getTakePhotoView() {
        return mTakePhotoView;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        mNick = nick;
    }
}
