/*
 * Renders the chat screen's message list with two row layouts. Each row's type comes from
 * comparing the message sender with ChatAgent.getUid. Sent rows show a sending or failed label
 * from the message status. Received rows show the counterpart's head image from mHeadUrl. The list
 * is the activity's own instance, so the activity changes it and then calls notifyDataSetChanged.
 */
package com.sohu.focus.lib.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.apartment.R;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表: 本人发出的在右侧, 收到的在左侧带对方头像
 */
public class ChatListAdapter extends BaseAdapter {

    /** 发送中 */
    static final int STATUS_SENDING = 0;
    /** 发送失败 */
    static final int STATUS_FAILED = -1;

    /**
     * The view type values must stay within 0 to getViewTypeCount() - 1, which is why they are 0
     * and 1.
     */
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private LayoutInflater mInflater;
    /**
     * The same list object the activity holds and changes.
     */
    private List<ChatMessage> mData;
    private String mHeadUrl;

    public ChatListAdapter(Context context, List<ChatMessage> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setHeadurl(String headUrl) {
        mHeadUrl = headUrl;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Compared against the current uid each time, so a row's type follows whichever user is
        // logged in.
        return mData.get(position).getFrom() == ChatAgent.getUid() ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage msg = mData.get(position);
        boolean sent = getItemViewType(position) == TYPE_SENT;
        // The ListView recycles a view only for a row of the same type, so a reused convertView
        // already has the matching layout.
        if (convertView == null) {
            convertView = mInflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
        }
        TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        TextView time = (TextView) convertView.findViewById(R.id.tv_sendtime);
        // Type 2 messages show a fixed placeholder text instead of their content.
        content.setText(msg.getType() == 2 ? "[图片]" : msg.getContent().getContent());
        time.setText(DateUtils.getTimestampStringListView(new Date(msg.getCreateTime())));
        if (sent) {
            TextView status = (TextView) convertView.findViewById(R.id.tv_send_status);
            // Example: a local placeholder with status 0 shows "sending", one with -1 shows
            // "failed", and any other status hides the label.
            if (msg.getStatus() == STATUS_SENDING) {
                status.setText("发送中");
                status.setVisibility(View.VISIBLE);
            } else if (msg.getStatus() == STATUS_FAILED) {
                status.setText("发送失败");
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
        } else {
            ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
            // The default head is set first so a recycled row never shows the previous row's image
            // while loading or when no URL is set.
            head.setImageResource(R.drawable.meplus_consult_default_head);
            // The image is loaded only when a URL is set and the ImageLoader has been initialised.
            // Otherwise the default image stays.
            if (!TextUtils.isEmpty(mHeadUrl) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(mHeadUrl, head);
            }
        }
        return convertView;
    }
}
