package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.ConsultMessageResponse;
import com.sohu.focus.apartment.widget.RoundImageView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;
import com.sohu.focus.lib.chat.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * MePlus的咨询师会话列表适配器
 * 
 */
public class MePlusConsultantsAdapter extends MePlusBaseAdapter<SessionList.Session> {

    //1 文本消息 2 图片消息 3 图文消息
    private static final int TYPE_MESSAGE_TXT = 1;
    private static final int TYPE_MESSAGE_TEXT_IMG = 3;
    private static final int TYPE_MESSAGE_IMAGE = 2;

    private ArrayList<ConsultMessageResponse.ConsultMessage> consultList;

    /**
     * Row height in dip, turned into pixels in the constructor. At density 2.0, 75 becomes 150 px.
     */
    private int dp = 75;

    public MePlusConsultantsAdapter(Context context) {
        super(context);
        // Pixel conversion uses this context's display density.
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public ArrayList<ConsultMessageResponse.ConsultMessage> getConsultList() {
        return consultList;
    }

    /**
     * Redraws so names, avatars and online state follow the new consultant list.
     */
    public void setConsultList(ArrayList<ConsultMessageResponse.ConsultMessage> consultList) {
        this.consultList = consultList;
        refreshView();
    }

    @Override
    public long getItemId(int position) {
        // The id is the id of the session's first message, and 0 when the position is out of
        // range. Each session must hold at least one message.
        if (mListData != null && mListData.size() > 0 && position < mListData.size()) {
            ChatMessage msg = (ChatMessage) mListData.get(position).getMessages().get(0);
            return msg.getId();
        }
        return 0;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_consultants_list, null);
        }

        final TextView consultDeleteBtn = (TextView) get(convertView, R.id.consultant_delete_btn);
        RoundImageView userHeadView = (RoundImageView) get(convertView, R.id.user_head_view);
        TextView userName = (TextView)get(convertView, R.id.user_name);
        TextView questionDate = (TextView)get(convertView, R.id.talk_date);
        TextView questionContent = (TextView)get(convertView, R.id.talk_content);
        TextView tipView=(TextView)get(convertView, R.id.new_tip);
        // Reset on every bind because rows are reused; it is shown again only for unread sessions.
        tipView.setVisibility(View.INVISIBLE);
        ChatMessage msg = (ChatMessage) mListData.get(position).getMessages().get(0);
        String msgContent= "";
        if (msg.getType()==TYPE_MESSAGE_TXT){//消息内容的设置
            msgContent = msg.getContent().getContent();
            questionContent.setText(msgContent);
        }else if (msg.getType()==TYPE_MESSAGE_IMAGE){
            // Comparing the sender with the current user's uid chooses the sent or received
            // wording.
            if (msg.getFrom() == ChatAgent.getUid()){
                msgContent = "发送了一张图片";
            }else {
                msgContent = "收到一张图片";
            }
            questionContent.setText(msgContent);
        }else if (msg.getType() == TYPE_MESSAGE_TEXT_IMG || msg.getFrom()==-1){
            questionContent.setText("收到一条公告");
        }
        // Reader 0 counts as unread and shows the session's count on the tip.
        if(msg.getReader()==0){
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(mListData.get(position).getCount()+"");
            
        }
        questionDate.setText(DateUtils.getTimestampStringListView(new Date(msg.getCreateTime())));
        ConsultMessageResponse.ConsultMessage counsultMessage=null;
        long uuid;
        // The lookup key is from when sendor is 2, otherwise to.
        if (msg.getSendor()==2){//2用户；1客服
            uuid = msg.getFrom();
        }else{
            uuid = msg.getTo();
        }
        // The id is turned into a string to compare with the consultant uids.
        counsultMessage=getCountsult(uuid + "");

        if (counsultMessage != null) {
            if( !TextUtils.isEmpty(counsultMessage.getPicUrl()) ) {
                RequestLoader.getInstance().displayImage(counsultMessage.getPicUrl(), userHeadView, ImageView.ScaleType.FIT_XY,
                        R.drawable.meplus_consult_default_head, R.drawable.meplus_consult_default_head,
                        counsultMessage.getPicUrl(), null);
            }else{
                userHeadView.setScaleType( ImageView.ScaleType.FIT_XY);
                userHeadView.setImageResource(R.drawable.meplus_consult_default_head);
            }
            userName.setText(counsultMessage.getName());
            if (counsultMessage.isOnline()){
                msgContent = "[在线] " + msgContent;
            }else{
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
                mDeleteData.add(mListData.get(position));
                if (mListener != null) {
                    mListener.remove(position);
                }
            }
        });

        // Every row is forced to the fixed pixel height worked out in the constructor.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                dp);
        convertView.setLayoutParams (params);

        return convertView;
    }

    /**
     * Linear search on trimmed uids where the first match wins. Returns null for a null or empty
     * list, or when nothing matches.
     */
    public ConsultMessageResponse.ConsultMessage getCountsult(String uuid) {
        ConsultMessageResponse.ConsultMessage consultMessage = null;
        uuid=uuid.trim();
        if ( consultList==null || consultList.size() == 0 ) {
            return null;
        } else {
            int size = consultList.size();
            for (int i = 0 ; i<size ;i++) {
                String endPointGuid = consultList.get(i).getUid().trim();
                if ( endPointGuid.equals(uuid) ) {
                    consultMessage =consultList.get(i);
                    break;
                }
            }
        }
        return consultMessage;
    }

}
