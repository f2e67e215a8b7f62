/*
 * Shows the consultants of one group and opens a chat with the one the user picks. The group,
 * building, city and building id come from the launching intent in initTitleView. Picking a
 * consultant sends a follow-building request whose result is not used, then asks ChatAgent for a
 * session and starts ChatActivity with that consultant's details. The chosen consultant is kept in
 * a field, so a successful result for REQUEST_CODE_CONSULTANT_LOGIN reopens the same chat.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.build.model.FavResponse;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.ConsultantsAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.base.view.MoreDataBaseListActivity;
import com.umeng.analytics.MobclickAgent;

public class MoreConsultants extends MoreDataBaseListActivity {
	private String groupId; // 群组ID
	private String buildName;
    private String cityId;
    private String mBuildId;
	public static final int REQUEST_CODE_CONSULTANT_LOGIN = 105;
	private ConsultantsModel.ConsultantsUnit mConsultantUnit;

	@Override
	protected void initTitleView() {
		super.initTitleView();
		MobclickAgent.onEvent(this, "更多置业顾问");
		setTitleText(getResources().getString(R.string.more_counsultants_title));
		// These extras are read here, so they are set before requestList or any consultant
		// callback uses them.
		groupId = getIntent().getStringExtra("group_id");
		buildName = getIntent().getStringExtra("buildName");
		cityId=getIntent().getStringExtra("cityId");
        mBuildId=getIntent().getStringExtra("mBuildId");

	}
	
	@Override
	protected void initAdapter() {
		mMoreDataAdapter = new ConsultantsAdapter(this, false, 0);
		((ConsultantsAdapter) mMoreDataAdapter).setListenter(new ConsultantsAdapter.ConsultantListener() {

			@Override
			public void toConsultant(ConsultantsModel.ConsultantsUnit consultantUnit) {
				// cityId and mBuildId must be numeric strings here, or Integer.valueOf throws
				// before the chat is opened. The follow request runs on its own, and the chat
				// opens without waiting for its reply.
				new Request<FavResponse>(MoreConsultants.this).url(UrlUtils.getFollowBuildUrl()).method(1)
                                                .postContent(UrlUtils.getFollowBuildParam(Integer.valueOf(cityId),Integer.valueOf(mBuildId),groupId))
                                                .listener(new ResponseListener<FavResponse>() {

                                                    @Override
                                                    public void loadFromCache(FavResponse cacheResponse, long dataTime) {
                                                        
                                                    }

                                                    @Override
                                                    public void loadFinish(FavResponse response, long dataTime) {
                                                    }

                                                    @Override
                                                    public void loadError(FocusResponseError.CODE errorCode) {
                                             
                                                        
                                                    }

                                                    
                                                }).clazz(FavResponse.class)
                                                .exec();
				// Remembered so that onActivityResult can retry the same consultant.
				mConsultantUnit = consultantUnit;
				consultant(mConsultantUnit);
			}

			@Override
			public void call(String phoneNumber) {
				CallPhoneUtil.callConsultantPhone(MoreConsultants.this, phoneNumber);
			}

		});

	}

	private void consultant(final ConsultantsModel.ConsultantsUnit consultantUnit) {
		// The consultant uid and group id must parse as longs. The intent is built only once
		// ChatAgent reports the session id.
		ChatAgent.prepareChatWith(groupId, Long.parseLong(consultantUnit.getUid()), new ChatAgent.SessionIdListener() {
			@Override
			public void onSessionIdGot(int sessionId) {
				final String from = AccountManger.getInstance().getUid();
				Intent intent = new Intent(MoreConsultants.this, ChatActivity.class);
				intent.putExtra("from", Long.parseLong(from));
				intent.putExtra("to", Long.parseLong(consultantUnit.getUid()));
				intent.putExtra("sessionId", (long) sessionId);
				intent.putExtra("groupId", Long.parseLong(consultantUnit.getGroupId()));
				intent.putExtra("nick", consultantUnit.getName());
				intent.putExtra("headUrl", consultantUnit.getPicUrl());
				intent.putExtra("buildName", buildName);
				intent.putExtra("phone", consultantUnit.getPhone400());
				intent.putExtra("onLine", consultantUnit.isOnline());
				intent.putExtra("city_id", cityId);
				PreferenceManger.getInstance().saveUserData(sessionId + "", mBuildId);
				// 用SessionId来存该楼盘id
				startActivity(intent);
				// The chat screen replaces this one with the alpha animations.
				overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
			}
		});
	}

	@Override
	protected void requestList() {
		new Request<>(this).url(UrlUtils.getConsultantsList(groupId)).cache(false).clazz(ConsultantsModel.class).listener(new ResponseListener<ConsultantsModel>() {

			@Override
			public void loadFromCache(ConsultantsModel cacheResponse, long dataTime) {
			}

			@Override
			public void loadFinish(ConsultantsModel response, long dataTime) {
				mListStateSwitcher.onSuccess();
				mPullToRefreshListView.onRefreshComplete();
				if (response.getErrorCode() == 0) {
					// Page 1 replaces the adapter data and later pages append to it.
					if (mPageNo == 1) {
						((ConsultantsAdapter) mMoreDataAdapter).setData(response.getData());
					} else {
						((ConsultantsAdapter) mMoreDataAdapter).addData(response.getData());
					}
					mMoreDataAdapter.notifyDataSetChanged();
					// The total is fixed at one page. After the first load mPageNo goes from 1 to
					// 2, and later loads leave it at 2.
					mTotalPage = 1;
					if (mTotalPage >= mPageNo) {
						mPageNo++;
					}
				} else {
					// A non-zero error code shows the common failure state. Its reload starts
					// again from page 1.
					mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							mPageNo = 1;
							mListStateSwitcher.onRefresh();
							requestList();
						}
					});
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// A transport error shows the network-error state with the same restart from page
				// 1.
				mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						mPageNo = 1;
						mListStateSwitcher.onRefresh();
						requestList();
					}
				});
			}
		}).exec();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, or another request code, does nothing here beyond the
		// superclass handling.
		if (requestCode == REQUEST_CODE_CONSULTANT_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				consultant(mConsultantUnit);
			}
		}
	}

}
