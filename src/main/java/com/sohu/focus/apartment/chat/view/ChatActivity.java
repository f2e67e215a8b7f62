/*
 * Chat screen with a consultant, built on MessageChatActivity. initView fills its fields from
 * intent extras and looks up the building id in preferences by session id. It then lets the base
 * class build the screen and adds extra views: a header with the building name or an offline
 * notice, a local offline greeting message, a footer when the chat is closed, and a phone button
 * in the title bar. initTitleView marks the title as offline. onGetUserContent fetches the
 * consultant's details and updates the nickname, phone and avatar.
 */
package com.sohu.focus.apartment.chat.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.chat.model.ConsultantInfoModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.MessageChatActivity;
import com.sohu.focus.lib.chat.model.ChatMessage;

@BizAlias("zygwdh")
public class ChatActivity extends MessageChatActivity {

    private String headUrl;
    private String buildName;
    private String phone;
    private String buildId;
    private String cityId;
    private boolean valid;
    private boolean onLine;
    private String userName;

    @Override
    protected void initView() {
        headUrl = getIntent().getStringExtra("headUrl");
        buildName = getIntent().getStringExtra("buildName");
        cityId = getIntent().getStringExtra("city_id");
        // The building id is stored per session: the session id, defaulting to 0, is turned into a
        // string key, and a missing entry yields "".
        buildId = PreferenceManger.getInstance().getUserStringData(getIntent().getLongExtra("sessionId", 0) + "", "");
        phone = getIntent().getStringExtra("phone");
        // Both flags default to true when the extra is absent, so a bare intent gives a valid,
        // online chat.
        valid = getIntent().getBooleanExtra("valid", true);
        onLine = getIntent().getBooleanExtra("onLine", true);
        super.initView();
        // The adapter is checked for null after super.initView, and the custom avatar is applied
        // only when a URL was passed.
        if(!TextUtils.isEmpty(headUrl) && getChatListAdapter() != null) {
            getChatListAdapter().setHeadurl(headUrl);
            getChatListAdapter().notifyDataSetChanged();
        }
        if(!TextUtils.isEmpty(buildName)) {
            View view = LayoutInflater.from(this).inflate(R.layout.list_header_view, null);
            TextView tvBuildName =  (TextView) view.findViewById(R.id.tv_build_name);
            // When offline, the header shows the offline notice and gets no click handler. When
            // online, it names the saved building and opens its detail page only if a building id
            // was found.
            if(!onLine) {
                tvBuildName.setText("对方处于离线状态，请您留言后等待回复！");
            } else {
                tvBuildName.setText("您已收藏楼盘：" + buildName);
                if(!TextUtils.isEmpty(buildId)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen receives the building id, the building name as its
                            // title, and the city id from this screen's intent.
                            Intent intent = new Intent(ChatActivity.this, BuildNewDetailActivity.class);
                            intent.putExtra("build_id", buildId);
                            intent.putExtra("title", buildName);
                            intent.putExtra("city_id", cityId);
                            startActivity(intent);
                        }
                    });
                }
            }

            if(getChatListView() != null) {
                getChatListView().addHeaderView(view);
            }
        }
        if(!onLine){
            View view = LayoutInflater.from(this).inflate(R.layout.row_received_message, null);
            ImageView headview = (ImageView)view.findViewById(R.id.iv_userhead);
            headview.setVisibility(View.VISIBLE);
            TextView contentText = (TextView)view.findViewById(R.id.tv_chatcontent);
            contentText.setText("您好！我是" + buildName + "楼盘的置业顾问" + getNick() + ",稍稍离开一下，您有什么问题可以给我留言，我会尽快回复您。");

            RequestLoader.getInstance().displayImage(headUrl, headview, ImageView.ScaleType.CENTER_INSIDE, R.drawable.meplus_consult_default_head,
                    R.drawable.meplus_consult_default_head, headUrl, null);
                if(getChatListView() != null) {
                    // Appends a locally built greeting from getOfflineMsg to the list data, so it
                    // shows as a received message when the consultant is offline.
                    getChatListViewData().add(getOfflineMsg());
                    getChatListAdapter().notifyDataSetChanged();
                }
        }
        // A closed chat gets a red footer with the closing tip under the message list.
        if(!valid){
            View view = LayoutInflater.from(this).inflate(R.layout.list_header_view, null);
            ((TextView)view.findViewById(R.id.tv_build_name)).setBackgroundResource(R.drawable.footer_chat_red);
            ((TextView)view.findViewById(R.id.tv_build_name)).setText(R.string.close_consultant_tip);
            ((TextView)view.findViewById(R.id.tv_build_name)).setTextColor(getResources().getColor(R.color.white));
            if(getChatListView() != null){
                getChatListView().addFooterView(view);
            }
        }
        /*************照相*************/
        if (getTakePhotoView() != null){
            getTakePhotoView().setVisibility(View.GONE);
        }
        // With no phone number the title-bar button is hidden. Otherwise it becomes a phone icon
        // with empty text.
        if (TextUtils.isEmpty(phone)){
            findViewById(R.id.title_right).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.title_right)).setBackgroundResource(R.drawable.ic_phone);
            ((TextView) findViewById(R.id.title_right)).setText("");
            ((TextView) findViewById(R.id.title_right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the phone field when clicked, so a number later set by
                    // onGetUserContent is the one dialled.
                    CallPhoneUtil.callConsultantPhone(ChatActivity.this, phone);
                }
            });
        }
    }

    /**
     * Builds a greeting message entirely on the device. Every id is zero, and only the text, which
     * includes the building name and nickname, and the creation time vary.
     */
    private ChatMessage getOfflineMsg(){
        ChatMessage cm = new ChatMessage();
        ChatMessage.MessageContent content = new ChatMessage.MessageContent();
        content.setContent("您好！我是"+ buildName+"楼盘的置业顾问" + getNick() +",稍稍离开一下，您有什么问题可以给我留言，我会尽快回复您。");
        cm.setContent(content);
        cm.setFrom(0);
        cm.setTo(0);
        cm.setType(1);
        cm.setClientType(0);
        cm.setGroupId(0);
        cm.setSessionId(0);
        cm.setStatus(0);
        cm.setSendor(1);
        cm.setReader(1);
        cm.setCreateTime(System.currentTimeMillis());
        cm.setStage(2);
        return cm;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // Online chats keep the title the base class set; offline ones get the nickname with an
        // offline suffix.
        if(!onLine){
            mTitleHelper.setCenterText(getNick() + "(离线)");
        }
    }

    @Override
    public void onGetUserContent(String uidStr) {
        // The cache is turned off, and loadFromCache does nothing, so only a network reply updates
        // the screen.
        new Request<ConsultantInfoModel>(this).url(UrlUtils.getConsultantsInfo(uidStr))
                .cache(false).clazz(ConsultantInfoModel.class).listener(new ResponseListener<ConsultantInfoModel>() {
            @Override
            public void loadFromCache(ConsultantInfoModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(ConsultantInfoModel response, long dataTime) {
                // Only error code 0 is applied. Other codes, like loadError, leave the screen
                // unchanged.
                if (response.getErrorCode() == 0) {
                    setNick(response.getData().getName());
                    // Updating the field changes the number the title-bar button dials, but it
                    // does not show a button that was hidden.
                    phone = response.getData().getPhone400();
                    if(!onLine){
                        mTitleHelper.setCenterText(getNick() + "(离线)");
                    } else {
                        mTitleHelper.setCenterText(getNick());
                    }
                    // Replaces the avatar URL and redraws the list so the consultant's picture
                    // comes from the server.
                    if(getChatListAdapter() != null) {
                        getChatListAdapter().setHeadurl(response.getData().getPicUrl());
                        getChatListAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {

            }
        }).exec();
    }
}
