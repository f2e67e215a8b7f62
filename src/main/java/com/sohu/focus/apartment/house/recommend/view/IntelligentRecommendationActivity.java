/*
 * Shows paged building recommendations built from URL parameters that the buy-ability evaluation
 * saved under "ability_url_params". Without saved parameters no request is sent. With them, each
 * page is requested by number. A response appends its buildings to listData, takes the current and
 * total page from the server's strings, and sets mHasNext, which decides whether a pull at the
 * list's end loads another page. Tapping a building opens its detail screen. The buttons lead back
 * to the evaluation, either by starting it or by returning RESULT_OK to the caller, depending on
 * fromHome.
 */
package com.sohu.focus.apartment.house.recommend.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityRecommendUnit;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.recommend.adapter.IntelligentRecommendationAdapter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能推荐
 */
@BizAlias("zntj")
public class IntelligentRecommendationActivity extends BaseFragmentActivity
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, OnSearchBuildClickListener {

	private ListStateSwitcher mListArea;
	private PullToRefreshListView mPullToRefreshListView;
	private IntelligentRecommendationAdapter mListAdapter;
	private List<BuildSearchModel.BuildSearchData> listData;
	private String mGroupId;
	private String mBuildId;
	private String mCityId;
	private LinearLayout mGuidancePage, mRecommendContent;
	/**
	 * True only while the server's current page is below its total page count. It gates
	 * loadNextPageData.
	 */
	private boolean mHasNext;
	private int mTotalPage;
	/**
	 * Starts at 1 and is overwritten by the server's currentPage after each load, so the next
	 * request is that value plus 1.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;

	/**
	 * Read from the "fromHome" extra, defaulting to true when absent. It picks which way showAlert
	 * returns to the evaluation.
	 */
	private boolean fromHome = true;
	/**
	 * Set once a load leaves listData empty. No code here sets it back to false.
	 */
	private boolean noData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intelligent_recommendation);
		init();
		MobclickAgent.onEvent(this, "智能推荐");
	}

	private void init() {
		TextView leftView = (TextView) findViewById(R.id.left_view);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(this);
		mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
		mGuidancePage = (LinearLayout) findViewById(R.id.guidance_page);
		mRecommendContent = (LinearLayout) findViewById(R.id.recommend_content);

		findViewById(R.id.go_house_assessment).setOnClickListener(this);
		findViewById(R.id.test_again_s).setOnClickListener(this);

		initTitle();
		initListViews();
		initData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setRightViewHide();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("智能推荐");
	}

	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListAdapter = new IntelligentRecommendationAdapter(this);
		mListAdapter.setSearchBuildListener(this);
		// Pulling from the list's end calls onRefresh, which requests the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setAdapter(mListAdapter);
		mListArea.onRefresh();
	}

	private void initData() {
		fromHome = getIntent().getBooleanExtra("fromHome", true);
		mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		listData = new ArrayList<>();
		mListAdapter.setData(listData);
		// With no saved parameters, no request is made and the guidance and content visibilities
		// are left as the layout sets them.
		if (CommonUtils.notEmpty(loadUrlParams())) {
			mGuidancePage.setVisibility(View.GONE);
			mRecommendContent.setVisibility(View.VISIBLE);
			loadRecommendationListData(mPageNo, loadUrlParams());
		}
	}

	private String loadUrlParams() {
		return PreferenceManger.getInstance().getUserStringData("ability_url_params", null);
	}

	private void loadNextPageData() {
		if (mHasNext) {
			loadRecommendationListData(mPageNo + 1, loadUrlParams());
		}
	}

	private void loadRecommendationListData(int pageNum, String urlParams) {
		new Request<HouseAbilityRecommendUnit>(this)
				.url(UrlUtils.getHouseAbilityRecommend(mCityId, "" + pageNum, "" + mPageSize, urlParams))
				.cache(false).clazz(HouseAbilityRecommendUnit.class)
				.listener(new ResponseListener<HouseAbilityRecommendUnit>() {

					@Override
					public void loadFromCache(HouseAbilityRecommendUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(HouseAbilityRecommendUnit response, long dataTime) {
						// A non-zero error code or missing data shows the empty-comment failed
						// state instead of changing the list.
						if (response.getErrorCode() == 0 && response.getData() != null) {
							loadFinishAndSetData(response.getData());
						} else {
							mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show,
									R.string.empty_house_me_comment_title, R.string.empty_house_me_comment_content);
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mListArea.onNetWorkError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								// A reload restarts from page 1 and empties listData first, so
								// items already loaded are not appended twice.
								mPageNo = 1;
								listData.clear();
								mListAdapter.notifyDataSetChanged();
								mListArea.onRefresh();
								loadRecommendationListData(mPageNo, loadUrlParams());
							}
						});
					}
				}).exec();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNextPageData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			super.finish();
			break;
		case R.id.test_again_s:
			showAlert();
			break;
		case R.id.go_house_assessment:
			// After an empty result this button is relabelled "重新评估", and it then follows the same
			// path as test_again_s.
			if (noData) {
				showAlert();
				break;
			}
			startActivity(new Intent(this, HouseBuyAbilityEvaluationActivity.class));
			super.finish();
			break;
		default:
			break;
		}
	}

	private void showAlert() {
		// From home, the evaluation screen is opened with fromIntelRecommend set. Otherwise the
		// caller receives RESULT_OK. Either way this screen closes.
		if (fromHome) {
			Intent intent = new Intent(this, HouseBuyAbilityEvaluationActivity.class);
			intent.putExtra("fromIntelRecommend", true);
			startActivity(intent);
		} else {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	private void loadFinishAndSetData(HouseAbilityRecommendUnit.HouseAbilityRecommendJsonMode houseAbilityRecommendJsonMode) {
		// A null or empty recommendation list from the server adds nothing.
		if (CommonUtils.notEmpty(houseAbilityRecommendJsonMode.getLoupanRecommend()))
			listData.addAll(houseAbilityRecommendJsonMode.getLoupanRecommend());
		// The emptiness check covers all pages loaded so far, not just this response.
		if (listData.size() != 0) {
			mGuidancePage.setVisibility(View.GONE);
			mRecommendContent.setVisibility(View.VISIBLE);
		} else {
			noData = true;
			mGuidancePage.setVisibility(View.VISIBLE);
			mRecommendContent.setVisibility(View.GONE);
			((TextView) findViewById(R.id.content_1)).setText("没有合适的楼盘");
			((TextView) findViewById(R.id.content_2)).setText("建议修改区域或者面积");
			((Button) findViewById(R.id.go_house_assessment)).setText("重新评估");
		}
		// An empty page string keeps the previous value. A non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(houseAbilityRecommendJsonMode.getCurrentPage()))
			mPageNo = Integer.parseInt(houseAbilityRecommendJsonMode.getCurrentPage());
		if (!TextUtils.isEmpty(houseAbilityRecommendJsonMode.getTotalPage()))
			mTotalPage = Integer.parseInt(houseAbilityRecommendJsonMode.getTotalPage());
		// Example: currentPage "2" and totalPage "5" give mHasNext true. currentPage "5" and
		// totalPage "5" give false, so further pulls load nothing.
		if (mPageNo < mTotalPage) {
			mHasNext = true;
		} else {
			mHasNext = false;
		}
		mListAdapter.notifyDataSetChanged();
		mListArea.onSuccess();
		// Ends the pull indicator started by the end-of-list pull.
		mListArea.getSuccessView().onRefreshComplete();
		mListArea.JudgePageState(false, mHasNext);
	}

	@Override
	public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {

		// A null building is ignored. Group, city and build ids are passed as strings through
		// String.valueOf.
		if (buildData != null) {
			Intent intent = new Intent(this, BuildNewDetailActivity.class);
			intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
			intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
			intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
			startActivity(intent);
			overridePendingTransitions();
		}
	}
}
