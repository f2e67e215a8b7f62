package com.sohu.focus.apartment.meplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.meplus.model.ConsultMessageResponse;
import com.sohu.focus.apartment.widget.publish.RoundImageView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;
import com.sohu.focus.lib.chat.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists chat sessions. Each row shows the session's first message, with name, avatar and online
 * status taken from consultList.
 */
public class MePlusConsultantsAdapter extends MePlusBaseAdapter<SessionList.Session> {

    private ArrayList<ConsultMessageResponse.ConsultMessage> consultList;

    public ArrayList<ConsultMessageResponse.ConsultMessage> getConsultList() {
        return consultList;
    }

    /**
     * Rebinds rows so consultant details appear once the list arrives.
     */
    public void setConsultList(ArrayList<ConsultMessageResponse.ConsultMessage> consultList) {
        this.consultList = consultList;
        refreshView();
    }

    /**
     * Message type codes compared against ChatMessage.getType().
     */
    private static final int TYPE_MESSAGE_TXT = 1;
    private static final int TYPE_MESSAGE_IMAGE = 2;
    private static final int TYPE_MESSAGE_TEXT_IMG = 3;

    private int dp = 75;


    public MePlusConsultantsAdapter(Context context) {
        super(context);

        // Row height is converted from 75 dp to pixels once. At density 2.0 it becomes 150 px.
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public long getItemId(int position) {
        // Id of the session's first message, or 0 when position is out of range. Each session must
        // hold at least one message.
        return mListData != null && mListData.size() > 0 && position < mListData.size() ?
                mListData.get(position).getMessages().get(0).getId() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_consultants_list, null);
        }

        TextView consultDeleteBtn = get(convertView, R.id.consultant_delete_btn);

        RoundImageView userHeadView = get(convertView, R.id.user_head_view);
        TextView userName = get(convertView, R.id.user_name);
        TextView questionDate = get(convertView, R.id.talk_date);
        TextView questionContent = get(convertView, R.id.talk_content);

        TextView tipView = get(convertView, R.id.new_tip);
        // Hidden on every bind, then shown only for unread messages, so recycled rows lose an old
        // badge.
        tipView.setVisibility(View.INVISIBLE);
        ChatMessage msg = mListData.get(position).getMessages().get(0);
        String msgContent = "";

        if (msg.getType() == TYPE_MESSAGE_TXT) {
            msgContent = msg.getContent().getContent();
            questionContent.setText(msgContent);
        } else if (msg.getType() == TYPE_MESSAGE_IMAGE) {
            // Image wording depends on whether the current chat user sent it.
            if (msg.getFrom() == ChatAgent.getUid()) {
                msgContent = "发送了一张图片";
            } else {
                msgContent = "收到一张图片";
            }
            questionContent.setText(msgContent);
        } else if (msg.getType() == TYPE_MESSAGE_TEXT_IMG || msg.getFrom() == -1) {
            questionContent.setText("收到一条公告");
        }

        if (msg.getReader() == 0) {
            tipView.setVisibility(View.VISIBLE);
            // The badge shows the session's count.
            tipView.setText("" + mListData.get(position).getCount());
        }

        questionDate.setText(DateUtils.getTimestampStringListView(new Date(msg.getCreateTime())));

        long uuid;
        // Sender code 2 means the counterpart is the sender. Otherwise it is the recipient. That
        // id selects the consultant.
        if (msg.getSendor() == 2) {
            uuid = msg.getFrom();
        } else {
            uuid = msg.getTo();
        }
        ConsultMessageResponse.ConsultMessage counsultMessage = getCountsult("" + uuid);
        if (counsultMessage != null) {
            if (!TextUtils.isEmpty(counsultMessage.getPicUrl())) {
                RequestLoader.getInstance().displayImage(counsultMessage.getPicUrl(), userHeadView,
                        ImageView.ScaleType.FIT_XY, R.drawable.meplus_consult_default_head, R.drawable.meplus_consult_default_head,
                        counsultMessage.getPicUrl(), null);
            } else {
                userHeadView.setScaleType(ImageView.ScaleType.FIT_XY);
                userHeadView.setImageResource(R.drawable.meplus_consult_default_head);
            }
            userName.setText(counsultMessage.getName());
            // When a consultant is found, the text gets an online or offline prefix, which
            // replaces the text set above.
            if (counsultMessage.isOnline()) {
                msgContent = "[在线] " + msgContent;
            } else {
                msgContent = "[离线] " + msgContent;
            }
            questionContent.setText(msgContent);
        }

        if (isEdited) {
            consultDeleteBtn.setVisibility(View.VISIBLE);

        } else {
            consultDeleteBtn.setVisibility(View.GONE);
        }

        consultDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read at click time, using the position captured at bind.
                mDeleteData.add(mListData.get(position));
                if (null != mListener) {
                    mListener.remove(position);
                }
            }
        });

        // Fixed height on every bind. Inflating with a null parent leaves no layout params from
        // the XML root.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp);
        convertView.setLayoutParams(params);

        return convertView;
    }

    /**
     * Linear search comparing trimmed uids on both sides. Returns null when the list is null or
     * empty, or when no uid matches.
     */
    public ConsultMessageResponse.ConsultMessage getCountsult(String uuid) {

        uuid = uuid.trim();
        if (consultList == null || consultList.size() == 0) {
            return null;
        }

        for (int i = 0; i < consultList.size(); i++) {
            if (consultList.get(i).getUid().trim().equals(uuid)) {
                return consultList.get(i);
            }
        }
        return null;
    }
}
