/*
 * Shows the user's chat sessions with consultants, backed by the local message store. On each
 * resume it registers a local broadcast receiver and either fetches sessions from the server or
 * goes straight to the local snapshot. Fetched messages are saved locally before the snapshot is
 * read. loadSnapShot rebuilds listData with unread counts and passes it to the adapter. getParam
 * then turns each session's consultant and group ids into JSON for loadConsultMessage, which loads
 * consultant details into the adapter. A tap opens an announcement or a chat screen filled from
 * those details. Connection broadcasts show or hide a status header, and messages for other
 * sessions refresh the list.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.meplus.adapter.MePlusConsultantsAdapter;
import com.sohu.focus.apartment.meplus.model.ConsultMessageResponse;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.AnnouncementActivity;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.lib.chat.http.UrlUtils;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.NewHouseInputMsgModel;
import com.sohu.focus.lib.chat.model.SessionList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的顾问列表
 */
public class MeplusMessageListFragment extends MeplusBaseListFramgent {

    /**
     * This hides the inherited field of the same name; the dialog the base initView creates is a
     * separate object from the one loadConsultMessage manages here.
     */
    private ProgressDialog mProgressDialog;
    private ArrayList<SessionList.Session> listData = new ArrayList<SessionList.Session>();
    private long sessionIdChating;
    /**
     * Read once when the fragment is constructed, so later changes to the auth status are not seen
     * by this instance.
     */
    private boolean auth = ChatAgent.getAuthStatus();
    private TextView statusTv;
    private View headerView;
    /**
     * Tracks whether headerView is attached so it is not added twice or removed when absent.
     */
    private boolean hasHeaderView = false;
    private ArrayList<ConsultMessageResponse.ConsultMessage> consultList;
    //Broadcast
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.sohu.focus.lib.chat.connection_broadcast")) {
                String status = intent.getStringExtra("connection_status");
                onConnectStatusChanged(status);
            } else if(action.equals("com.sohu.focus.lib.chat.messagerev")) {
                ChatMessage msg = (ChatMessage) intent.getParcelableExtra("message_string");
                long sessionId = msg.getSessionId();
                // Messages for the session currently open in chat, and messages of type 4, are
                // ignored. Any other message forces status "2", which removes the header because
                // only "3" and "4" show it, and then rebuilds the list.
                if(sessionId != sessionIdChating && msg.getType()!=4) {
                    onConnectStatusChanged("2");
                    loadSnapShot();
                }
            }
        }
    };

    private LocalBroadcastManager mLocalBroadcastManager;
    private void registerReceiver() {

    	IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.sohu.focus.lib.chat.connection_broadcast");
        mFilter.addAction("com.sohu.focus.lib.chat.messagerev");
        mFilter.setPriority(3);
        // The manager is created once and reused, because onResume registers again on every
        // return.
        if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		}
		mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
    }

    public void loadListData() {
        new Request<SessionList>(getActivity()).url(UrlUtils.getMessageList(ChatAgent.getUserType())).cache(false).clazz(SessionList.class)
                .method(0).listener(new ResponseListener<SessionList>() {
        	@Override
        	public void loadFinish(SessionList response, long arg1) {
                if(response != null && response.getData() != null) {
                    if(!response.getData().getMessages().isEmpty()) {
                        for (SessionList.Session session: response.getData().getMessages()) {
                            for (ChatMessage cm : session.getMessages()) {
                                // Each server message is saved with sendor 2, the case in which
                                // getFrom is taken as the consultant by the click handler and
                                // getParam.
                                cm.setSendor(2);
                                cm.setReader(0);
                                MessageManager.getInstance(getActivity()).saveMessage(cm);
                            }
                        }
                    }
                }
                // 直接从数据库获取，展示页面
                loadSnapShot();
        	}
        	@Override
        	public void loadFromCache(SessionList arg0, long arg1) {
        	}
        	@Override
        	public void loadError(FocusResponseError.CODE arg0) {
        	    // On a network error the list still falls back to the locally stored messages.
        	    loadSnapShot();
        	}
        }).exec();
    }

    public void loadSnapShot() {
        // Cleared first so that repeated calls from onResume and the receiver do not duplicate
        // sessions.
        listData.clear();
        List<ChatMessage> snapShotMessages = MessageManager.getInstance(getActivity()).getMessageListSnapshot();
        for (ChatMessage cm : snapShotMessages) {
            SessionList.Session ss = new SessionList.Session(cm);
            ss.setCount(MessageManager.getInstance(getActivity()).getUnReaderCount(cm.getSessionId()));
            // Inserting at index 0 reverses the snapshot order; for example, a snapshot of A, B, C
            // becomes C, B, A in the list.
            listData.add(0, ss);
        }

        onMessageListChanged(listData);
    }

    public void onConnectStatusChanged(final String status){
        // The header appears only when authenticated and the status is "3" or "4"; any other
        // status, such as "2" sent by the receiver, removes it.
        if (auth && (status.equals("4") || status.equals("3"))) {
            //显示头部
            if (!hasHeaderView) {
                hasHeaderView = true;
                mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
                // The text is set only when the header is newly added, not while it is already
                // shown.
                statusTv.setText(ChatUtils.getStatusOfString(status));
            }
        } else {
            //隐藏头部
            if (hasHeaderView) {
                mPullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
                hasHeaderView = false;
            }
        }
    }

    public void onMessageListChanged(final ArrayList<SessionList.Session> listDataChanged){
        mListStateSwitcher.onSuccess();
        mPullToRefreshListView.onRefreshComplete();
        ((MePlusConsultantsAdapter)mMePlusAdapter).setData(listDataChanged);
        if(!listData.isEmpty()){
            // Consultant details are requested only when there is at least one session, because
            // getParam would return an empty string otherwise.
            loadConsultMessage(getParam());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are set up here, before onResume reads the stored token and initView's
        // delayed task reads the connection status.
        ChatUtils.initPreference(getActivity());
    	
    }

    @Override
    protected void setOnItemClick() {
        super.setOnItemClick();

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// parent.getAdapter() is the list's own adapter, so when the status header is
				// attached, the header offset is handled through the list's adapter rather than
				// the raw position being applied to mMePlusAdapter.
				SessionList.Session s = (SessionList.Session)parent.getAdapter().getItem(position);
                int size = s.getMessages().size();
                // The session's last message decides the chat partner and the ids passed on.
                ChatMessage msg = s.getMessages().get(size-1);
                // While this session is open in chat, the receiver skips its incoming messages;
                // onResume resets the value to 0.
                sessionIdChating = msg.getSessionId();//标记正在聊天界面
                Intent intent = new Intent();
                //清除未读消息
                for (SessionList.Session ss : listData) {
                    // Sessions are matched by their first message's session id, and only the
                    // in-memory count is cleared.
                    if (ss.getMessages().get(0).getSessionId() == sessionIdChating) {
                        ss.setCount(0);
                    }
                }
                ConsultMessageResponse.ConsultMessage consult;
                // A sender id of -1 opens the announcement screen with no extras instead of a
                // chat.
                if (msg.getFrom() == -1L) {
                    intent.setClass(getActivity(), AnnouncementActivity.class);
                    startActivity(intent);
                } else {
                    // When sendor is 2, the from and to ids are swapped, so the intent's "to" and
                    // the consultant lookup both use the message's from id; otherwise both use its
                    // to id.
                    if (msg.getSendor() == 2) {
                        intent.putExtra("from", msg.getTo());
                        intent.putExtra("to", msg.getFrom());
                        consult = ((MePlusConsultantsAdapter)mMePlusAdapter).getCountsult(msg.getFrom()+"");
                    } else {
                        intent.putExtra("from", msg.getFrom());
                        intent.putExtra("to", msg.getTo());
                        consult = ((MePlusConsultantsAdapter)mMePlusAdapter).getCountsult(msg.getTo()+"");
                    }
                    if(consult != null){
                        intent.putExtra("buildName", consult.getBuildName());
                        intent.putExtra("nick", consult.getName());
                        intent.putExtra("headUrl", consult.getPicUrl());
                        intent.putExtra("city_id", consult.getCityId());
                        intent.putExtra("phone",consult.getPhone());
                        intent.putExtra("valid",consult.isValid());
                        intent.putExtra("groupId", msg.getGroupId());
                        intent.putExtra("sessionId",msg.getSessionId());
                        intent.putExtra("clientType",msg.getClientType());
                        intent.putExtra("onLine",consult.isOnline());

                        intent.setClass(getActivity(), ChatActivity.class);
                        startActivity(intent);
                    }else{
                        // Without loaded details for this consultant no screen opens; the details
                        // are requested again, and the user has to tap again.
                        if(!listData.isEmpty()){
                            loadConsultMessage(getParam());
                        }
                    }

                }

			}
		});
    }

    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePlusConsultantsAdapter(getActivity());

        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void remove(int position) {

            }

            @Override
            public void isEmptyData() {
                // An empty adapter shows a custom empty-consultant image and text in place of the
                // list.
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_consult,R.string.empty_consult_tip_title, R.string.empty_message_tip_content);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // Reset because the chat screen is no longer in front, so all incoming messages should
        // refresh the list again.
        sessionIdChating = 0;
        // The server is queried only when not authenticated and a chat token is stored; otherwise
        // only the local snapshot is shown.
        if(!auth && ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token",""))) {
            loadListData();
        } else {
        	 loadSnapShot();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception is swallowed, including a second unregister from onDestroy or a missing
        // manager if registerReceiver never ran.
        try {
        	mLocalBroadcastManager.unregisterReceiver(mReceiver);
        } catch(Exception e) {
        	
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("on Destroy ---- MeplusMessageListFragment ");
        super.onDestroy();
        try {
        	mLocalBroadcastManager.unregisterReceiver(mReceiver);
        	mReceiver = null;
        } catch(Exception e) {
        }
    }

    @Override
    protected void initView() {
        super.initView();
        headerView = View.inflate(getActivity(), R.layout.connection, null);
        statusTv = (TextView) headerView.findViewById(R.id.statusTV);


        // This overrides the base class's BOTH mode, so the pull-down and pull-up listeners set
        // there never fire on this screen.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // After two seconds the stored status is read, and the header shows for any status other
        // than "2", which is broader than the "3"/"4" rule in onConnectStatusChanged; an empty
        // stored status, for example, shows it.
        statusTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                String status = ChatUtils.getData("connection_status", "");
                if (auth && !status.equals("2")) {
                    if (!hasHeaderView) {
                        mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
                    }
                    hasHeaderView = true;
                    statusTv.setText(ChatUtils.getStatusOfString(status));
                } else {
                    // removeHeaderView is called here even when the header was never added.
                    mPullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
                    hasHeaderView = false;
                }
            }
        }, 2000);
    }

    //获得参数集合
    private String getParam(){
        // An empty string is returned when there are no sessions or JSON serialization fails.
        String param ="" ;
        ObjectMapper mapper = new ObjectMapper();
        NewHouseInputMsgModel model = new NewHouseInputMsgModel();
        int count = listData.size();
        if(count>0){
            for (int i = 0; i< count; i++){
                NewHouseInputMsgModel.NewHouseInputMsgData data = new NewHouseInputMsgModel.NewHouseInputMsgData();
                // The consultant id comes from the first message, using the same sendor-2 rule as
                // the click handler.
                if(listData.get(i).getMessages().get(0).getSendor()==2){
                    data.setConsultantId(listData.get(i).getMessages().get(0).getFrom());
                }else{
                    data.setConsultantId(listData.get(i).getMessages().get(0).getTo());
                }

                data.setGroupId(String.valueOf(listData.get(i).getMessages().get(0).getGroupId()));
				model.getMessage().add(data);
            }
			try {
				param = mapper.writeValueAsString(model);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
        }
		return param;
    }
    //获取顾问信息
    private void loadConsultMessage(String uidList) {
        // Any dialog still showing is dismissed before being replaced, so at most one stays on
        // screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("正在获取数据~~~");
        mProgressDialog.show();
        new com.sohu.focus.apartment.http.Request<ConsultMessageResponse>(getActivity())
                .url(com.sohu.focus.apartment.utils.UrlUtils.getConsultantsMessageList(uidList))
                .clazz(ConsultMessageResponse.class)
                .cache(false)
                .listener(new com.sohu.focus.apartment.http.ResponseListener<ConsultMessageResponse>() {
                    @Override
                    public void loadFromCache(ConsultMessageResponse arg0, long arg1) {
                    }

                    @Override
                    public void loadFinish(ConsultMessageResponse response, long arg1) {
                        // Only a successful, non-empty result replaces the adapter's consultant
                        // list; otherwise the previous details stay in use.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().size() > 0) {
                                consultList = response.getData();
                                ((MePlusConsultantsAdapter) mMePlusAdapter).setConsultList(consultList);
                        }
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog  = null;
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE arg0) {
                        // The error toast is shown only if the progress dialog was still open.
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            CommonUtils.makeToast("获取失败，请稍后重试！");
                        }
                    }
                }).exec();
    }
}
