/*
 * Shows every floor plan of a building group in a single non-paged list, fetched in one request
 * built from the group and city ids. initTitleView reads the intent extras, and the later hooks
 * depend on them, so it must run before initView and requestList. In check-layout mode, the
 * adapter tracks selected plans and the title's confirm button returns them to the caller as
 * RecommandLayoutIdStr. Otherwise, taps on a plan or its image open the matching detail or photo
 * screen. Each response is flattened by setData into one list tagged with bedroom counts.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildHuxingModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.DetailSizeAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@BizAlias("qbhxlb")
public class MoreDetailSizeData extends MoreDataBaseListActivity implements View.OnClickListener {
	
	/**
	 * Request code for the login screen launched by addQuestion; onActivityResult matches it to
	 * retry after a successful login.
	 */
	public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 101;
	private String mCityId, mBuildId, mPhoneNum, mPhonePrefix, mBuildName, mGroupId;
	/**
	 * Flattened plans handed to the adapter; setData appends to it.
	 */
	private ArrayList<BuildHuxingModel.Huxing> data = new ArrayList<BuildHuxingModel.Huxing>();
	private boolean isCheckLayout; //户型选择模式

	@Override
	protected void initTitleView() {
		super.initTitleView();
		MobclickAgent.onEvent(this, "楼盘详情户型图更多");
		mCityId = getIntent().getStringExtra("city_id");
		mBuildId = getIntent().getStringExtra("build_id");
		mPhoneNum = getIntent().getStringExtra("phone_numer");
		mPhonePrefix = getIntent().getStringExtra("number");
		mBuildName = getIntent().getStringExtra("builds");
		mGroupId = getIntent().getStringExtra("group_id");
		isCheckLayout = getIntent().getBooleanExtra("isCheckLayout", false);
		setTitleText(getResources().getString(R.string.house_huxing));
		if (isCheckLayout) {
			mTitleHelper.setRightViewTextColor(this.getResources().getColor(R.color.new_red));
			mTitleHelper.setRightView(getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selected-layout string is read before saveCheckedHXPosition is called,
					// and is then returned to the caller with RESULT_OK.
					String layoutStr = ((DetailSizeAdapter) mMoreDataAdapter).getCheckLayoutStr();
					((DetailSizeAdapter) mMoreDataAdapter).saveCheckedHXPosition();
					Intent intent = new Intent();
					intent.putExtra("RecommandLayoutIdStr", layoutStr);
					MoreDetailSizeData.this.setResult(RESULT_OK, intent);
					MoreDetailSizeData.this.finish();
				}
			});
		}
	}

	protected void initAdapter() {
		// The adapter is built with isCheckLayout, which initTitleView must already have read from
		// the intent.
		mMoreDataAdapter = new DetailSizeAdapter(this, false, 0, isCheckLayout);
		// Navigation to the detail and photo screens is wired only outside check-layout mode.
		if (!isCheckLayout) {			
			((DetailSizeAdapter) mMoreDataAdapter).setListener(new DetailSizeAdapter.HuxingOnclickListener() {
				@Override
				public void onClickLayout(String layout_id) {
					
					BizIntent intent = new BizIntent(MoreDetailSizeData.this, ApartmentDetail.class);
					intent.putExtra("city_id", mCityId);
					intent.putExtra("group_id", mGroupId);
					intent.putExtra("layout_id", layout_id);
					startActivity(intent);
					overridePendingTransitions();
				}

				@Override
				public void onClickImage(String url, String name) {
					BizIntent intent = new BizIntent(MoreDetailSizeData.this, PhotoViewActivity.class);
					intent.putExtra("layout_name", name);
					intent.putExtra("layout_pic_url", url);
					startActivity(intent);
					overridePendingTransitions();
				}
			});
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Overrides the base's BOTH mode, because the whole list arrives in one response and there
		// are no further pages to pull.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
		// Adds a transparent 75 dp spacer after the last row.
		mPullToRefreshListView.getRefreshableView().addFooterView(getView());

	}
	
	private View getView() {
		View view = new View(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) ScreenUtil.valueToDp(this, 75));
		view.setLayoutParams(layoutParams);
		view.setBackgroundResource(getResources().getColor(R.color.transparent));
		return view;
	}

	/**
	 * Flattens the bedroom groups in order. For example, a group with bedroom 2 holding plans A
	 * and B, followed by a group with bedroom 3 holding C, yields [A key "2", B key "2", C key
	 * "3"]. setCheckedList then runs on the adapter before it is redrawn.
	 */
	private void setData(ArrayList<BuildHuxingModel.HuxingUnit> list) {
		
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getLayouts().size(); j++) {
				BuildHuxingModel.Huxing hx = list.get(i).getLayouts().get(j);
				// The key is the group's bedroom count converted to a string.
				hx.setKey(list.get(i).getBedroom() + "");
				data.add(hx);
			}
		}

		((DetailSizeAdapter) mMoreDataAdapter).setData(data);
		((DetailSizeAdapter) mMoreDataAdapter).setCheckedList();
		mMoreDataAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void requestList() {
		
		new Request<BuildHuxingModel>(this).url(UrlUtils.getBuildLayoutShortList(mGroupId, mCityId))
		.method(0).cache(false)
		.listener(new ResponseListener<BuildHuxingModel>() {

			@Override
			public void loadFinish(BuildHuxingModel response, long dataTime) {
				// The success view is shown first; the else branch below replaces it with the
				// failed state when the response is unusable.
				mListStateSwitcher.onSuccess();
				mPullToRefreshListView.onRefreshComplete();
				// An error code of 0 with a null or empty list is treated as a failure, not as an
				// empty screen.
				if (response.getErrorCode() == 0 && response.getData() != null && response.getData().size() > 0) {
					setData(response.getData());
					// With one page, the increment makes mPageNo 2, which is greater than 1, so a
					// pull-up would report no more data.
					mTotalPage = 1;
					mPageNo++;
				}else {
					// Reload resets to page 1, shows the refreshing state, and repeats the
					// request.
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

			// Caching is turned off for this request, so nothing is handled here.
			@Override
			public void loadFromCache(BuildHuxingModel cacheResponse, long dataTime) {
				
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// A network error shows the network-error state, and its reload restarts from page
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
		})
		.clazz(BuildHuxingModel.class)
		.exec();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * Records a call statistic before dialing with the stored phone prefix and number.
	 */
	protected void makeCall() {
		StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
		CommonUtils.callPhone(this, mPhonePrefix, mPhoneNum, mBuildId, mCityId, mGroupId, "");
	}
	
	/**
	 * Signed-out users get a dialog whose login button starts the login action with
	 * REQUEST_CODE_ADD_QUESTION_LOGIN. Signed-in users have the question statistic recorded and go
	 * straight to QuestionPublish.
	 */
	private void addQuestion(int cityId, int buildId) {
		if (!AccountManger.getInstance().isLoginState()) {
			new FocusAlertDialog.Builder(this)
					.setMessage("咨询请先登录")
					.setPositiveButton(R.string.login, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getString(R.string.action_log_in));
							startActivityForResult(intent, REQUEST_CODE_ADD_QUESTION_LOGIN);
						}
					}).setNegativeButton(R.string.cancel, null).setCancelable(true).create().show();
		} else {
			StatisticProxy.saveStatisticQuestion(String.valueOf(cityId), String.valueOf(buildId), "");
			Intent intent = new Intent(this, QuestionPublish.class);
			intent.putExtra("title", mBuildName);
			intent.putExtra("city_id", cityId);
			intent.putExtra("build_id", buildId);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_ADD_QUESTION_LOGIN:
				if (resultCode == RESULT_OK) {
					// Integer.valueOf throws NumberFormatException if either stored id is null or
					// not numeric.
					addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId));
				}
				break;
		}
	}
}
