/*
 * Shows the user's chat sessions. The rows come from the local MessageManager snapshot, which can
 * first be refilled from the server, and consultant details for them arrive in a second request.
 * onResume registers a local broadcast receiver and loads data, and onPause unregisters it.
 * Messages for any session other than the one opened last make the snapshot reload, and
 * connection-status broadcasts add or remove a status header above the list. Each snapshot reload
 * hands listData to the adapter and, when it is not empty, requests consultant info for every row
 * through getParam. An edit mode lets the user pick sessions and delete them from the store.
 */
package com.sohu.focus.apartment.view.activity;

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
import com.sohu.focus.apartment.model.ConsultMessageResponse;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusConsultantsAdapter;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.AnnouncementActivity;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.http.Request;
import com.sohu.focus.lib.chat.http.ResponseListener;
import com.sohu.focus.lib.chat.http.UrlUtils;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.NewHouseInputMsgModel;
import com.sohu.focus.lib.chat.model.SessionList;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends MePlusBaseListActivity {
	private ArrayList<SessionList.Session> listData = new ArrayList<>();
	/**
	 * Read once when the activity is constructed, so a later change in the agent's auth status is
	 * not seen by this instance.
	 */
	private boolean auth = ChatAgent.getAuthStatus();
	private View headerView;
	/**
	 * Session id of the row last opened. onResume resets it to 0, so while the list is showing, a
	 * message in any session reloads it.
	 */
	private long sessionIdChating;
	private TextView statusTv;
	/**
	 * Tracks whether headerView is attached, so it is never added twice or removed when absent.
	 */
	private boolean hasHeaderView = false;
	private LocalBroadcastManager mLocalBroadcastManager;
	private ArrayList<ConsultMessageResponse.ConsultMessage> consultList;
	private ProgressDialog mProgressDialog;

	/**
	 * The manager is created from the application context on first use and reused. onResume calls
	 * this method and onPause unregisters, so each resume registers exactly once.
	 */
	private void registerReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sohu.focus.lib.chat.connection_broadcast");
		mFilter.addAction("com.sohu.focus.lib.chat.messagerev");
		mFilter.setPriority(3);
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
		}
		mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sohu.focus.lib.chat.connection_broadcast")) {
				String status = intent.getStringExtra("connection_status");
				onConnectStatusChanged(status);
			} else if (action.equals("com.sohu.focus.lib.chat.messagerev")) {
				ChatMessage msg = intent.getParcelableExtra("message_string");
				// Assumes every "messagerev" broadcast carries a ChatMessage under this key.
				long sessionId = msg.getSessionId();
				// type 4 messages do not refresh the list
				if (sessionId != sessionIdChating && msg.getType() != 4) {
					// A new message arriving counts as being connected, so status "2" removes the
					// header before the list reloads.
					onConnectStatusChanged("2");
					loadSnapShot();
				}

			}
		}

	};

	/**
	 * Fetches the session list from the server and stores every message through MessageManager
	 * before showing it. The list is always rebuilt from the local snapshot, whether the request
	 * succeeds or fails.
	 */
	public void loadListData() {
		new Request<>(this).url(UrlUtils.getMessageList(ChatAgent.getUserType())).cache(false).clazz(SessionList.class).method(0)
				.listener(new ResponseListener<SessionList>() {

					@Override
					public void loadFromCache(SessionList response, long dataTime) {
					}

					@Override
					public void loadFinish(SessionList response, long dataTime) {
						if (response != null) {
							if (!response.getData().getMessages().isEmpty()) {

								for (SessionList.Session session : response.getData().getMessages()) {
									for (ChatMessage cm : session.getMessages()) {
										// Messages fetched here are saved with sendor 2 and reader
										// 0. The click handler and getParam use sendor 2 to tell
										// which side of a message is the consultant.
										cm.setSendor(2);
										cm.setReader(0);
										MessageManager.getInstance(MessageListActivity.this).saveMessage(cm);
									}
								}

							}
						}
						loadSnapShot();
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					    loadSnapShot();
					}
				}).exec();
	}

	/**
	 * Rebuilds listData from the stored snapshot. Each session gets its unread count from the
	 * store.
	 */
	public void loadSnapShot() {
		listData.clear();
		List<ChatMessage> snapShotMessages = MessageManager.getInstance(this).getMessageListSnapshot();
		for (ChatMessage cm : snapShotMessages) {
			SessionList.Session ss = new SessionList.Session(cm);
			ss.setCount(MessageManager.getInstance(this).getUnReaderCount(cm.getSessionId()));
			// Inserting at index 0 reverses the snapshot order: a snapshot of [A, B, C] becomes a
			// list of [C, B, A].
			listData.add(0, ss);
		}
		onMessageListChanged(listData);
	}

	public void onConnectStatusChanged(String status) {
		// The header shows only for an authenticated user with status "3" or "4". Any other status
		// removes it. Its text is set only when it is first attached, not when it is already
		// showing.
		if (auth && (status.equals("4") || status.equals("3"))) {
			if (!hasHeaderView) {

				hasHeaderView = true;
				mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
				statusTv.setText(ChatUtils.getStatusOfString(status));
			}

		} else {
			if (hasHeaderView) {
				mPullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
				hasHeaderView = false;
			}
		}
	}

	public void onMessageListChanged(ArrayList<SessionList.Session> listDataChanged) {
		mListStateSwitcher.onSuccess();
		mPullToRefreshListView.onRefreshComplete();
		((MePlusConsultantsAdapter) mMePlusAdapter).setData(listDataChanged);
		// Checks listData rather than the argument. From loadSnapShot both are the same list.
		if (!listData.isEmpty()) {
			loadConsultMessage(getParam());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatUtils.initPreference(this);

	}

	@Override
	protected void setOnItemClick() {
		super.setOnItemClick();
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the session's last message to identify the other party, and resets the
				// unread count of every row whose first message has the same session id.
				SessionList.Session s = (SessionList.Session) parent.getAdapter().getItem(position);
				int size = s.getMessages().size();
				ChatMessage msg = (ChatMessage) s.getMessages().get(size - 1);
				sessionIdChating = msg.getSessionId();

				Intent intent = new Intent();
				for (SessionList.Session ss : listData) {
					if (ss.getMessages().get(0).getSessionId() == sessionIdChating) {
						ss.setCount(0);
					}
				}
				// A from value of -1 marks an announcement session, which goes to
				// AnnouncementActivity rather than a chat.
				if (msg.getFrom() == -1) {
					intent.setClass(MessageListActivity.this, AnnouncementActivity.class);
				} else {
					// For sendor 2 the message came from the consultant, so from and to are
					// swapped and "from" always holds the local side. For example, a message from
					// 7 to 3 gives from=3 and to=7.
					if (msg.getSendor() == 2) {
						intent.putExtra("from", msg.getTo());
						intent.putExtra("to", msg.getFrom());
					} else {
						intent.putExtra("from", msg.getFrom());
						intent.putExtra("to", msg.getTo());
					}

					ConsultMessageResponse.ConsultMessage consult;
					if (msg.getSendor() == 2) {
						consult = ((MePlusConsultantsAdapter) mMePlusAdapter).getCountsult(msg.getFrom() + "");
					} else {
						consult = ((MePlusConsultantsAdapter) mMePlusAdapter).getCountsult(msg.getTo() + "");
					}
					// Without consultant details the chat is not opened. The details are requested
					// again instead, and a later tap can succeed.
					if (consult != null) {
						intent.putExtra("buildName", consult.getBuildName());
						intent.putExtra("nick", consult.getName());
						intent.putExtra("headUrl", consult.getPicUrl());
						intent.putExtra("city_id", consult.getCityId());
						intent.putExtra("phone", consult.getPhone());
						intent.putExtra("valid", consult.isValid());
						intent.putExtra("groupId", msg.getGroupId());
						intent.putExtra("sessionId", msg.getSessionId());
						intent.putExtra("clientType", msg.getClientType());
						intent.putExtra("onLine", consult.isOnline());
						intent.setClass(MessageListActivity.this, ChatActivity.class);
						startActivity(intent);
					} else {
						if (!listData.isEmpty()) {
							loadConsultMessage(getParam());
						}

					}

				}
			}
		});
	}

	@Override
	protected void initAdapter() {
		mMePlusAdapter = new MePlusConsultantsAdapter(this);
		mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {

			@Override
			public void isEmptyData() {
				mTitleHelper.setRightViewHide();

				// An empty adapter hides the edit button in the title and shows the
				// empty-consultant state.
				mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_consult, R.string.empty_consult_tip_title,
						R.string.empty_consult_tip_content);

			}

			@Override
			public void remove(int position) {
				removeItem(position);

			}

		});
		mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_consult));
	}

	@Override
	protected void initView() {
		super.initView();
		headerView = View.inflate(this, R.layout.connection, null);
		statusTv = (TextView) headerView.findViewById(R.id.statusTV);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// After a 2000 ms delay it reads the stored connection status. The header shows for an
		// authenticated user when the status is anything other than "2", and its text is refreshed
		// even if it is already showing.
		statusTv.postDelayed(new Runnable() {

			@Override
			public void run() {
				String status = ChatUtils.getData("connection_status", "");
				if (auth && !status.equals("2")) {
					if (!hasHeaderView) {
						hasHeaderView = true;
						mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
					}
					statusTv.setText(ChatUtils.getStatusOfString(status));

				} else {
					mPullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
					hasHeaderView = false;
				}
			}
		}, 2000);
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setRightViewText(getResources().getString(R.string.title_edit));
		mTitleHelper.setRightViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode applies the deletions and restores row clicks. Entering it
				// clears the click listener, so a tap only selects rows. Pull-to-refresh stays
				// disabled in both modes.
				isEdited = !isEdited;
				mMePlusAdapter.setEdite(isEdited);
				if (!isEdited) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					postEdit();
					mTitleHelper.setRightViewText(getResources().getString(R.string.title_edit));
					setOnItemClick();
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					mTitleHelper.setRightViewText(getResources().getString(R.string.complete));
					mPullToRefreshListView.setOnItemClickListener(null);
				}
			}
		});
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
	}

	@Override
	protected void postEdit() {
		// Each selected session is deleted by the session id of its first message, then the list
		// is rebuilt from the store.
		int count = mMePlusAdapter.getDeleteData().size();
		for (int i = 0; i < count; i++) {
			SessionList.Session ss = (SessionList.Session) mMePlusAdapter.getDeleteData().get(i);
			MessageManager.getInstance(this).deleteSession(ss.getMessages().get(0).getSessionId());
		}
		loadSnapShot();
	}

	@Override
	protected void onResume() {
        super.onResume();
		registerReceiver();
		sessionIdChating = 0;
		// A server fetch happens only when the user is not authenticated but a chat token is
		// stored. Otherwise the list comes from local data only.
		if (!auth && ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token", ""))) {
			loadListData();
		} else {
			loadSnapShot();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception from unregistering is ignored, so pausing never fails here.
		try {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		LogUtils.d("onDestroy  ---- MessageListActivity ");
		super.onDestroy();
		// Unregisters again and drops the receiver reference, and any failure is ignored.
		try {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;

		} catch (Exception e) {

		}

	}

	/**
	 * Builds a JSON body with one entry per row: the consultant id (from when sendor is 2,
	 * otherwise to) and the group id of the row's first message. It returns an empty string when
	 * listData is empty or serialization fails.
	 */
	private String getParam() {
		String param = "";
		ObjectMapper mapper = new ObjectMapper();
		NewHouseInputMsgModel model = new NewHouseInputMsgModel();
		int count = listData.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				NewHouseInputMsgModel.NewHouseInputMsgData data = new NewHouseInputMsgModel.NewHouseInputMsgData();
				if (listData.get(i).getMessages().get(0).getSendor() == 2) {
					data.setConsultantId(listData.get(i).getMessages().get(0).getFrom());
				} else {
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

	private void loadConsultMessage(String uidList) {
		// Each call dismisses any dialog still showing, then creates a new one and replaces the
		// field's reference.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取数据~~~");
		mProgressDialog.show();
		new com.sohu.focus.apartment.http.Request<>(this).url(com.sohu.focus.apartment.utils.UrlUtils.getConsultantsMessageList(uidList)).cache(false)
				.clazz(ConsultMessageResponse.class).listener(new com.sohu.focus.apartment.http.ResponseListener<ConsultMessageResponse>() {

					@Override
					public void loadFinish(ConsultMessageResponse response, long dataTime) {
						// Stored consultant info is replaced only by a successful, non-empty
						// response, so an empty result keeps the previous list in the adapter.
						if (response.getErrorCode() == 0) {
							if (response.getData() != null && response.getData().size() > 0) {
								consultList = response.getData();
								((MePlusConsultantsAdapter) mMePlusAdapter).setConsultList(consultList);
							}

						}
						if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// The failure toast appears only if this request's dialog was still
						// showing.
						if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
							CommonUtils.showCustomToast("获取失败，稍后请重试！");
						}

					}

					@Override
					public void loadFromCache(ConsultMessageResponse cacheResponse, long dataTime) {

					}
				}).exec();
	}

}
