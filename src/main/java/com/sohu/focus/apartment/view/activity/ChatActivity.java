/*
 * Adviser chat screen built on MessageChatActivity. initView reads the intent extras, lets the
 * base class build the chat list, then adds parts that depend on those extras. These are a header
 * with the saved project name or an offline notice, a greeting message when the adviser is
 * offline, and a closed-adviser footer when the session is not valid. It also hides the photo
 * button and turns the title's right view into a call button when a phone number is known.
 * onGetUserContent later fetches adviser details to refresh the nickname, phone, title and avatar.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ConsultantInfoModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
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
    private String cityId;
    private String buildId;
    private boolean valid;
    private boolean onLine;

    /**
     * The extras are read first, because everything after super.initView depends on them and on
     * the list view and adapter the base class creates.
     */
    @Override
    protected void initView() {
        headUrl = getIntent().getStringExtra("headUrl");
        buildName = getIntent().getStringExtra("buildName");
        cityId = getIntent().getStringExtra("city_id");
        // The project id is looked up in user preferences, keyed by the session id as text. A
        // missing session id gives the key "0", and a missing entry gives an empty string, which
        // leaves the header with no click action.
        buildId = PreferenceManger.getInstance().getUserStringData(
                getIntent().getLongExtra("sessionId", 0) + "", "");
        phone = getIntent().getStringExtra("phone");
        // Both flags default to true, so a launch without these extras shows an online, open
        // session.
        valid = getIntent().getBooleanExtra("valid", true);
        onLine = getIntent().getBooleanExtra("onLine", true);
        super.initView();
        // Sets the avatar passed in the intent on the adapter; onGetUserContent may replace it
        // later with the fetched picture.
        if (!TextUtils.isEmpty(headUrl) && getChatListAdapter() != null) {
            getChatListAdapter().setHeadurl(headUrl);
            getChatListAdapter().notifyDataSetChanged();
        }

        // The header is added only when a project name was passed. When offline, it shows the
        // leave-a-message notice instead of the saved project.
        if (!TextUtils.isEmpty(buildName)) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.list_header_view, null);
            TextView tvBuildName = (TextView) view
                    .findViewById(R.id.tv_build_name);
            if (!onLine) {
                tvBuildName.setText("对方处于离线状态，请您留言后等待回复！");
            } else {
                tvBuildName.setText("您已收藏楼盘：" + buildName);
                // The header opens the project detail screen only when a project id was found in
                // preferences.
                if (!TextUtils.isEmpty(buildId)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChatActivity.this,
                                    BuildNewDetailActivity.class);
                            intent.putExtra("build_id", buildId);
                            intent.putExtra("title", buildName);
                            intent.putExtra("city_id", cityId);
                            startActivity(intent);

                        }
                    });
                }
            }

            if (getChatListView() != null) {
                getChatListView().addHeaderView(view);
            }
        }
        if (!onLine) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.row_received_message, null);
            ImageView headview = (ImageView) view
                    .findViewById(R.id.iv_userhead);
            headview.setVisibility(View.VISIBLE);
            TextView contentText = (TextView) view
                    .findViewById(R.id.tv_chatcontent);
            contentText
                    .setText("您好！我是" + buildName + "楼盘的置业顾问" + getNick()
                            + ",稍稍离开一下，您有什么问题可以给我留言，我会尽快回复您。");
            RequestLoader.getInstance().displayImage(headUrl, headview,
                    ImageView.ScaleType.CENTER_INSIDE, R.drawable.meplus_consult_default_head,
                    R.drawable.meplus_consult_default_head, headUrl, null);
            // The greeting reaches the user as a chat message appended to the list data, built by
            // getOfflineMsg with the same text.
            if (getChatListView() != null) {
                getChatListViewData().add(getOfflineMsg());
                getChatListAdapter().notifyDataSetChanged();
            }

        }
        // A session that is not valid gets a red footer with the closed-adviser text in white.
        if (!valid) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.list_header_view, null);
            ((TextView) view.findViewById(R.id.tv_build_name))
                    .setBackgroundResource(R.drawable.footer_chat_red);
            ((TextView) view.findViewById(R.id.tv_build_name))
                    .setText(R.string.close_consultant_tip);
            ((TextView) view.findViewById(R.id.tv_build_name))
                    .setTextColor(getResources().getColor(R.color.white));
            if (getChatListView() != null) {
                getChatListView().addFooterView(view);
            }
        }
        if (getTakePhotoView() != null) {
            getTakePhotoView().setVisibility(View.GONE);
        }

        // The call listener reads the phone field at tap time, so a number fetched later in
        // onGetUserContent changes what is dialed. Visibility, however, is decided only here, from
        // the extra.
        if (TextUtils.isEmpty(phone)) {
            findViewById(R.id.title_right).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.title_right))
                    .setBackgroundResource(R.drawable.ic_phone);
            ((TextView) findViewById(R.id.title_right)).setText("");
            ((TextView) findViewById(R.id.title_right))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.callConsultantPhone(ChatActivity.this,
                                    phone);
                        }
                    });
        }

    }

    /**
     * Builds a local received message holding the greeting text. Its ids are zero and its other
     * fields are fixed constants, so only the content and the creation time, the current clock,
     * vary.
     */
    private ChatMessage getOfflineMsg() {

        ChatMessage cm = new ChatMessage();
        ChatMessage.MessageContent content = new ChatMessage.MessageContent();
        content.setContent("您好！我是" + buildName + "楼盘的置业顾问" + getNick()
                + ",稍稍离开一下，您有什么问题可以给我留言，我会尽快回复您。");
        cm.setContent(content);
        cm.setFrom(0L);
        cm.setTo(0L);
        cm.setType(1);
        cm.setClientType(0);
        cm.setGroupId(0L);
        cm.setSessionId(0L);
        cm.setStatus(0);
        cm.setSendor(1);
        cm.setReader(1);
        cm.setCreateTime(System.currentTimeMillis());
        cm.setStage(2);
        return cm;
    }

    /**
     * Runs the base title setup, then adds an offline mark to the nickname when the adviser is
     * offline.
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        if (!onLine) {
            mTitleHelper.setCenterText(getNick() + "(离线)");
        }
    }

    /**
     * Requests adviser details without cache. Only error code 0 updates the nickname, phone, title
     * (with the offline mark when offline) and avatar; cache and error callbacks do nothing.
     */
    @Override
    public void onGetUserContent(String uidStr) {
        new Request<ConsultantInfoModel>(ChatActivity.this)
                .url(UrlUtils.getConsultantsInfo(uidStr))
                .cache(false)
                .clazz(ConsultantInfoModel.class)
                .listener(new ResponseListener<ConsultantInfoModel>() {

                    @Override
                    public void loadFromCache(
                            ConsultantInfoModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(ConsultantInfoModel response,
                            long dataTime) {
                        if (response.getErrorCode() == 0) {
                            ChatActivity.this
                                    .setNick(response.getData().getName());
                            phone = response.getData().getPhone400();
                            if (!onLine) {
                                mTitleHelper.setCenterText(getNick() + "(离线)");
                            } else {
                                mTitleHelper.setCenterText(getNick());
                            }
                            if (getChatListAdapter() != null) {
                                getChatListAdapter().setHeadurl(
                                        response.getData().getPicUrl());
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
