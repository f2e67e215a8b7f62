/*
 * Shows a paged list of comments for one building, with a header that holds the average score,
 * three rating bars and four filter tabs. Comments come from an HTTP request and are appended to a
 * CopyOnWriteArrayList that the adapter also holds, so each response only needs
 * notifyDataSetChanged. Choosing a tab sets the type field and calls reloadListData, which clears
 * the list and requests page 1 again. Pulling up loads the next page when the server reports one,
 * while pulling down just notifies the header listener. The write-comment buttons pass login,
 * nickname and pending-upload checks, and each activity result comes back through
 * onActivityResult.
 */
package com.sohu.focus.apartment.build.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.BroadcastObserver;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;
import com.sohu.focus.apartment.build.model.HouseCommentPraiseUnit;
import com.sohu.focus.apartment.build.model.HouseCommentUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.DrawCircleView;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public class HouseCommentListFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		HouseCommentListAdapter.ActionForClickListener ,BroadcastObserver.CustomerBroadListener {
	/**
	 * Request codes given to startActivityForResult; onActivityResult branches on them to decide
	 * whether to retry the write flow or reload the list.
	 */
	private static final int REQUEST_LOGIN = 1000;
	private static final int REQUEST_ACTIVE = 1001;
	private static final int REQUESTWRITECOMMENTELUE = 1002;
	private static final int REQUESTREPONDCODE = 1003;
	private Context mContext;
	private View mContentView;
	private LinearLayout mHeadLayout;
	private DrawCircleView mCircle;
	private PullToRefreshListView mPullToRefreshListView;
	private ListStateSwitcher mListArea;
	private HouseCommentListAdapter mListAdapter;
	/**
	 * The same instance is handed to the adapter in initData, so pages appended here and clears in
	 * reloadListData reach the list after notifyDataSetChanged; gc nulls it.
	 */
	private CopyOnWriteArrayList<HouseCommentItemMode> listData;
	private String mCityId;
	private RelativeLayout scroeLayout;
	private String mGroupId;
	private String mBuildId;
	private String mPhonePrefix;
	private String mPhoneNum;
	private TextView mCommentAll;
	private TextView mCommentElite;
	private TextView mCommentImg;
	private TextView mCommentRecommend;

	/**
	 * The selected filter tab; onClick compares ids against it so tapping the current tab does not
	 * reload. initData sets it to mCommentAll.
	 */
	private TextView lastClickTextView;

	private RelativeLayout mNoCommentLayout;

	/**
	 * Overwritten by the page number the server returns; loadNextPageData asks for mPageNo + 1 but
	 * leaves this field alone until that response arrives.
	 */
	private int mPageNo = 1;
	private int mTotalPage;
	private int mPageSize = 10;
	/**
	 * Copied from each non-empty response; pull-up loading does nothing while it is false.
	 */
	private boolean mHasNext;
	private String isHaveRedPacket;
	/**
	 * Static, so it keeps the value from the last non-empty response loaded by any instance, and
	 * getIsKfs reads it without an instance.
	 */
	private static boolean isKfs;

	private HHandler handler;
	private boolean mIsUpdate = false;

	/**
	 * Set by onExecuteAction; while true, a scroll that comes to rest schedules the delayed
	 * reload. HHandler clears it after reloading.
	 */
	private boolean mIsImageFinish = false;

	private OnUpToHeaderListener mHeaderListener;

	private int type = 0; // 1：精华 2有图 3推荐户型

	private View mNoMoreDataFooter;

	private BroadcastObserver mBroadCast;
	private String mHouseName;

	private String mSaleStatus;

	public static HouseCommentListFragment newInstance(Bundle bundle) {
		HouseCommentListFragment fragment = new HouseCommentListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must not be null; newInstance always sets a bundle, so the fragment must be
		// created through it. All arguments are read before super.onCreate.
		Bundle bundle = getArguments();
		mCityId = bundle.getString("city_id");
		mGroupId = bundle.getString("group_id");
		mBuildId = bundle.getString("build_id");
		mPhonePrefix = bundle.getString("number");
		mPhoneNum = bundle.getString("phone_numer");
		mHouseName = bundle.getString("builds");
		mSaleStatus = bundle.getString("build_sale_status");
		isHaveRedPacket = bundle.getString("is_have_redpacket");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.house_comment, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Order matters: init inflates mHeadLayout, which initListViews adds as the list header,
		// and initListViews creates mListAdapter, which initData uses straight away.
		init();
		initListViews();
		initData();
		MobclickAgent.onEvent(mContext, "点评列表");
	}

	@Override
	protected void gc() {
		// Drops view and list references; the adapter is cleared before it is released so it keeps
		// no items.
		mListArea = null;
		mCircle = null;
		mPullToRefreshListView = null;
		if (mListAdapter != null) {
			mListAdapter.clear();
			mListAdapter = null;
		}
		if (listData != null) {
			listData.clear();
			listData = null;
		}
	}

	private void init() {
		// The header is inflated apart from the content view and added to the ListView in
		// initListViews, so the score block and tabs scroll along with the comments.
		mHeadLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.comment_list_head, null);
		mListArea = (ListStateSwitcher) mContentView
				.findViewById(R.id.list_group);

		// Created here, on the thread that runs onActivityCreated, so the delayed reload messages
		// from the scroll listener and onExecuteAction run there.
		handler = new HHandler();

		scroeLayout = (RelativeLayout) mHeadLayout
				.findViewById(R.id.scroe_layout);
		mCommentAll = (TextView) mHeadLayout.findViewById(R.id.comment_all);
		mCommentAll.setOnClickListener(this);
		mCommentElite = (TextView) mHeadLayout.findViewById(R.id.comment_elite);
		mCommentElite.setOnClickListener(this);
		mCommentImg = (TextView) mHeadLayout.findViewById(R.id.comment_img);
		mCommentImg.setOnClickListener(this);
		mCommentRecommend = (TextView) mHeadLayout
				.findViewById(R.id.comment_recommend);
		mCommentRecommend.setOnClickListener(this);

		mHeadLayout.findViewById(R.id.build_detail_page_write_comment)
				.setOnClickListener(this);
		mNoCommentLayout = (RelativeLayout) mContentView
				.findViewById(R.id.no_comment_layout);
		mNoCommentLayout.findViewById(R.id.write_comment_btn)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.front_write_comment_iv)
				.setOnClickListener(this);
	}

	private void initData() {
		// 广播
		mBroadCast = new BroadcastObserver(mContext);
		// Registered here and unregistered in onDestroy; the broadcast callback is
		// onExecuteAction.
		mBroadCast.registerObserver();
		mBroadCast.setOnCustomerBroadListener(this);
		mListAdapter.setBuildName(mHouseName);
		listData = new CopyOnWriteArrayList<HouseCommentItemMode>();
		mListAdapter.setData(listData);
		lastClickTextView = mCommentAll;
		// The first load uses type 0, which matches the All tab selected on the line above.
		loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
	}

	/**
	 * Runs after every list response. For the status "44" it hides every write-comment entry point
	 * and replaces the empty-state title. In all other cases it sets the default hint and expects
	 * mNoCommentLayout to exist.
	 */
	private void initWriteCommentStatus(String status) {
		if ("44".equals(status)) {
			if (mHeadLayout != null) {
				mHeadLayout.findViewById(R.id.detail_page_comment_container)
						.setVisibility(View.GONE);
			}
			if (mNoCommentLayout != null) {
				mNoCommentLayout.findViewById(R.id.write_comment_btn)
						.setVisibility(View.GONE);
				((TextView) mNoCommentLayout.findViewById(R.id.no_comment_title))
						.setText("暂时没有用户点评");
			}

			if (mContentView != null) {
				mContentView.findViewById(R.id.front_write_comment_iv)
						.setVisibility(View.GONE);
			}
		} else {
			((TextView) mNoCommentLayout.findViewById(R.id.no_comment_title))
					.setText(getString(R.string.no_comment_hint));
		}
		
		// Runs after loadFinish has set the floating button's visibility, so this hides it again
		// even when a non-empty page just made it visible.
		if(!CommonUtils.isEmpty(isHaveRedPacket) && "true".equals(isHaveRedPacket)){
			mContentView.findViewById(R.id.front_write_comment_iv).setVisibility(View.GONE);
		}
	}

	private void initListViews() {
		// The list view belongs to the state switcher. The header and the no-more-data footer are
		// attached before setAdapter, which older platform versions require for ListView headers.
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(
				getResources().getDimensionPixelSize(
						R.dimen.margin_little_x));
		mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadLayout);

		mNoMoreDataFooter = LayoutInflater.from(mContext).inflate(
				R.layout.layout_list_footer_end_commentlist, null);
		mListArea.setNoMoreDataFooterView(mNoMoreDataFooter);

		mListAdapter = new HouseCommentListAdapter(mContext);
		mListAdapter.setActionForClickListener(this);
		mPullToRefreshListView.setAdapter(mListAdapter);
		// Both directions are enabled. Pull-down is used to go back to the building info rather
		// than to refresh, which is why only the start-side labels, taken with
		// getLoadingLayoutProxy(true, false), are replaced.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("向下拖动返回基本信息");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("松手返回基本信息");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松手返回基本信息");
		mPullToRefreshListView.setOnScrollListener(new ListViewScrollListener());
	}

	private void loadNextPageData() {
		if (mHasNext) {
			loadHouseCommentList(mCityId, mGroupId, mPageNo + 1, mPageSize);
		}
	}

	/**
	 * The URL reads the type field, not a parameter, so callers must set type before calling.
	 * Caching is off, so loadFromCache is left empty.
	 */
	private void loadHouseCommentList(String cityId, String groupId,
			int pageNo, int pageSize) {
		new Request<HouseCommentUnit>(mContext)
				.url(UrlUtils.getHouseCommentListData(cityId, groupId, pageNo,
						pageSize, type))
				.cache(false)
				.clazz(HouseCommentUnit.class)
				.listener(new ResponseListener<HouseCommentUnit>() {
					@Override
					public void loadFromCache(HouseCommentUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(HouseCommentUnit response,
							long dataTime) {
						// Three outcomes. A non-empty page is appended. An empty result under a
						// filter tab refreshes the tab counts and keeps the list visible so the
						// tabs stay reachable. An empty result on the All tab shows the no-comment
						// layout. A non-zero error code or null data changes nothing but the
						// write-comment status.
						if (response.getErrorCode() == 0
								&& response.getData() != null
								&& response.getData().getList() != null
								&& response.getData().getList().getData()
										.size() > 0) {
							showEmptyView(false);
							loadFinishAndSetData(response.getData());
							mContentView.findViewById(
									R.id.front_write_comment_iv).setVisibility(
									View.VISIBLE);
						} else if (response.getErrorCode() == 0
								&& response.getData() != null
								&& type != 0) {

							if (response.getData().getProjInfo() != null) {
								HouseCommentUnit.HouseCommentProjInfoMode projInfo = response
										.getData().getProjInfo();
								setTextValue(mCommentAll, projInfo);
								setTextValue(mCommentElite, projInfo);
								setTextValue(mCommentImg, projInfo);
								setTextValue(mCommentRecommend, projInfo);
							}
							showEmptyView(false);
							// Removes the list's empty view so the header and tabs stay on screen
							// with no rows under them.
							mPullToRefreshListView.setEmptyView(null);
							mListAdapter.notifyDataSetChanged();
							mListArea.onSuccess();
						} else if (response.getErrorCode() == 0
								&& response.getData() != null) {
							showEmptyView(true);
							mListAdapter.setData(listData);
							mListAdapter.notifyDataSetChanged();
							mContentView.findViewById(
									R.id.front_write_comment_iv).setVisibility(
									View.GONE);
							mListArea.onSuccess();
							mListArea.getSuccessView().onRefreshComplete();
							mListArea.JudgePageState(true, mHasNext);
						}
						initWriteCommentStatus(mSaleStatus);
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// On failure the switcher shows a network error, and its reload action
						// restarts from page 1 with the current type.
						mListArea
								.onNetWorkError(new ILoadingState.onReloadListener() {
									@Override
									public void onReload() {
										mPageNo = 1;
										mListArea.onRefresh();
										loadHouseCommentList(mCityId, mGroupId,
												mPageNo, mPageSize);
									}
								});
					}
				}).exec();
	}

	/**
	 * Fills the header from projInfo, which is assumed non-null here, then updates the paging
	 * fields and appends the page's items. All header fields are rewritten on every page,
	 * including later pages.
	 */
	private void loadFinishAndSetData(HouseCommentUnit.HouseCommentJsonMode houseCommentJsonMode) {
		HouseCommentUnit.HouseCommentProjInfoMode projInfo = houseCommentJsonMode.getProjInfo();
		setTextValue(mCommentAll, projInfo);
		setTextValue(mCommentElite, projInfo);
		setTextValue(mCommentImg, projInfo);
		setTextValue(mCommentRecommend, projInfo);
		scroeLayout.setVisibility(View.VISIBLE);
		TextView scroeText = (TextView) mHeadLayout
				.findViewById(R.id.circle_score);
		scroeText.setText(projInfo.getAvgScore());
		mCircle = (DrawCircleView) mHeadLayout.findViewById(R.id.circle_view);
		mCircle.setVisibility(View.VISIBLE);
		mCircle.setState(projInfo.getAvgScore());
		// The server sends page numbers as strings. Empty values leave the old ones in place, and
		// non-numeric values make parseInt throw.
		if (!TextUtils.isEmpty(houseCommentJsonMode.getList().getPageNo())) {
			mPageNo = Integer.parseInt(houseCommentJsonMode.getList()
					.getPageNo());
		}
		if (!TextUtils.isEmpty(houseCommentJsonMode.getList().getTotalPage())) {
			mTotalPage = Integer.parseInt(houseCommentJsonMode.getList()
					.getTotalPage());
		}
		mHasNext = houseCommentJsonMode.getList().isHasNext();
		isKfs = houseCommentJsonMode.isKfs();
		TextView commentTotal = (TextView) mHeadLayout
				.findViewById(R.id.comment_total);
		commentTotal.setText(projInfo.getCommentNum());
		int totalNum = 0;
		// A positive total count hides the no-comment layout; an empty or zero count leaves it as
		// it was.
		if(CommonUtils.notEmpty(projInfo.getCommentNum())){
			totalNum = Integer.parseInt(projInfo.getCommentNum());
			if(totalNum > 0){
				mNoCommentLayout.setVisibility(View.GONE);
				
			}
		}
		RatingBar ratingBarType = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_type);
		// Scores are strings on a 0–5 scale shown with a bar of 50 steps: "4.5" becomes 45 of 50.
		// The cast to int truncates, so "3.46" gives 34. The text beside each bar shows the raw
		// string.
		ratingBarType.setMax(50);
		int huxingScore = 0;
		if (!TextUtils.isEmpty(projInfo.getHuxingScore())) {
			huxingScore = (int) (Float
					.parseFloat(projInfo.getHuxingScore()) * 10);
		}
		ratingBarType.setProgress(huxingScore);
		TextView ratingTextType = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_type);
		ratingTextType.setText(projInfo.getHuxingScore());

		RatingBar ratingBarMating = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_mating);
		ratingBarMating.setMax(50);
		int peitaoScore = 0;
		if (!TextUtils.isEmpty(projInfo.getPeiTaoScore())) {
			peitaoScore = (int) (Float.parseFloat(projInfo.getPeiTaoScore()) * 10);
		}
		ratingBarMating.setProgress(peitaoScore);
		TextView ratingTextMating = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_mating);
		ratingTextMating.setText(projInfo.getPeiTaoScore());

		RatingBar ratingBarTraffic = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_traffic);
		ratingBarTraffic.setMax(50);
		int jiaotongScore = 0;
		if (!TextUtils.isEmpty(projInfo.getJiaoTongScore())) {
			jiaotongScore = (int) (Float.parseFloat(projInfo.getJiaoTongScore()) * 10);
		}
		ratingBarTraffic.setProgress(jiaotongScore);
		TextView ratingTextTraffic = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_traffic);
		ratingTextTraffic.setText(projInfo.getJiaoTongScore());
		// New items are appended, so pages pile up until reloadListData clears the list.
		listData.addAll(houseCommentJsonMode.getList().getData());
		mListAdapter.notifyDataSetChanged();
		mListArea.onSuccess();
		mListArea.getSuccessView().onRefreshComplete();
		mListArea.JudgePageState(true, mHasNext);
	}

	/**
	 * Picks which count to show from the TextView's id, so only the four tab views get text. A
	 * missing count shows as 0, and numbers of 100 or more are capped by returnMaxValue.
	 */
	private void setTextValue(TextView t,
			HouseCommentUnit.HouseCommentProjInfoMode projInfo) {
		switch (t.getId()) {
		case R.id.comment_all:
			if(CommonUtils.notEmpty(projInfo.getCommentNum())){
				t.setText("全部(" + returnMaxValue(projInfo.getCommentNum()) + ")");
			}else{
				t.setText("全部(0)");
			}
			break;
		case R.id.comment_elite:
			if(CommonUtils.notEmpty(projInfo.getCommentHot())){
				t.setText("精华(" + returnMaxValue(projInfo.getCommentHot()) + ")");
			}else{
				t.setText("精华(0)");
			}
			break;
		case R.id.comment_img:
			if(CommonUtils.notEmpty(projInfo.getCommentImages())){
				t.setText("有图(" + returnMaxValue(projInfo.getCommentImages()) + ")");
			}else{
				t.setText("有图(0)");
			}
			break;
		case R.id.comment_recommend:
			if(CommonUtils.notEmpty(projInfo.getCommentLayouts())){
				t.setText("推荐户型(" + returnMaxValue(projInfo.getCommentLayouts()) + ")");
			}else{
				t.setText("推荐户型(0)");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * "120" gives "99+" and "7" gives "7". A non-numeric string makes parseInt throw
	 * NumberFormatException.
	 */
	private String returnMaxValue(String value) {
		int num = Integer.parseInt(value);
		return num >= 100 ? "99+" : num + "";
	}

	/**
	 * setAlpha needs API 11, hence the lint suppression and the SDK_INT checks around each call.
	 */
	@SuppressLint("NewApi")
	private void setTextViewColorAndBackground(TextView textView,
			boolean isSelected) {
		if (isSelected) {
			textView.setTextColor(Color.WHITE);
			if (Build.VERSION.SDK_INT >= 11) {
				textView.setAlpha(0.8f);
			}
			textView.setBackgroundResource(R.drawable.bg_text_v6_red_comment);
		} else {
			textView.setTextColor(mContext.getResources().getColor(
					R.color.standard_text_light_black));
			if (Build.VERSION.SDK_INT >= 11) {
				textView.setAlpha(1f);
			}
			textView.setBackgroundResource(R.drawable.bg_text_corner_gray_comment);
		}
	}
	
	public static boolean getIsKfs(){
		return isKfs;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.build_detail_page_write_comment:
		case R.id.front_write_comment_iv:
		case R.id.write_comment_btn:
			// When isFastClick returns true the tap is ignored, so a quick double tap does not
			// open the write flow twice.
			if (!SingleTapUtil.isFastClick(1000)) {
				judgeToWriteComment();
				overridePendingTransitions();
			}
			break;
		case R.id.comment_all:
			// Each tab branch highlights the new tab, un-highlights the old one, records it and
			// sets type before reloading, because the reload builds its URL from type.
			if (lastClickTextView.getId() != R.id.comment_all) {
				setTextViewColorAndBackground(mCommentAll, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentAll;
				type = 0;
				reloadListData();
			}
			break;
		case R.id.comment_elite:
			if (lastClickTextView.getId() != R.id.comment_elite) {
				setTextViewColorAndBackground(mCommentElite, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentElite;
				type = 1;
				reloadListData();
			}
			break;
		case R.id.comment_img:
			if (lastClickTextView.getId() != R.id.comment_img) {
				setTextViewColorAndBackground(mCommentImg, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentImg;
				type = 2;
				reloadListData();
			}
			break;
		case R.id.comment_recommend:
			if (lastClickTextView.getId() != R.id.comment_recommend) {
				setTextViewColorAndBackground(mCommentRecommend, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentRecommend;
				type = 3;
				reloadListData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks three gates in order: logged in, nickname set, and no pending photo uploads for the
	 * key cityId_groupId. A failed login or nickname gate opens an activity, and a successful
	 * result calls this method again from onActivityResult.
	 */
	private void judgeToWriteComment() {
		if (AccountManger.getInstance().isLoginState()) {
			if (!TextUtils.isEmpty(AccountManger.getInstance()
					.getUserNickName())) {
				if (PhotoEventUtils.isCanUploadNew(mContext, mCityId + "_"
						+ mGroupId)) {
					BizIntent intent = new BizIntent(mContext,
							WriteBuildCommentActivity.class);
					intent.putExtra("city_id", mCityId);
					intent.putExtra("group_id", mGroupId);
					intent.putExtra("build_id", mBuildId);
					intent.putExtra("number", mPhonePrefix);
					intent.putExtra("phone_numer", mPhoneNum);
					intent.putExtra("builds", mHouseName);
					startActivityForResult(intent, REQUESTWRITECOMMENTELUE);
				} else {
					showToast("当前存在未上传完成的图片，请等待上传完成后再写点评");
				}
			} else {
				BizIntent intent = new BizIntent(mContext,
						ActivateNicknameActivity.class);
				startActivityForResult(intent, REQUEST_ACTIVE);
			}
		} else {
			BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each screen reports success under a different extra key: "isSuccess" for login,
		// "success" for nickname, "IsSucceed" for writing.
		if (requestCode == REQUEST_LOGIN) {
			if (data != null) {
				boolean success = data.getBooleanExtra("isSuccess", false);
				if (success) {
					judgeToWriteComment();
				}
			}
		} else if (requestCode == REQUEST_ACTIVE) {
			if (data != null) {
				boolean success = data.getBooleanExtra("success", false);
				if (success) {
					judgeToWriteComment();
				}
			}
		} else if (requestCode == REQUESTWRITECOMMENTELUE) {
			if (data != null) {
				boolean success = data.getBooleanExtra("IsSucceed", false);
				// Defaults to true, so only an explicit false extra stops the refresh after
				// writing.
				boolean notNeedToUpload = data.getBooleanExtra(
						"notNeedToUpload", true);
				if (success && notNeedToUpload) {
					mListArea.onRefresh();
					mIsUpdate = true;
					showEmptyView(false);
					// After a new comment, the list switches back to the All tab with type 0
					// before reloading, so the new entry is fetched under the unfiltered type.
					if (lastClickTextView.getId() != R.id.comment_all) {
						setTextViewColorAndBackground(mCommentAll, true);
						setTextViewColorAndBackground(lastClickTextView, false);
						lastClickTextView = mCommentAll;
						type = 0;
					}
					reloadListData();
				}
			}
		} else if (REQUESTREPONDCODE == requestCode) {
			// Any return from the reply screen reloads the list, whatever its result code or data.
			mListArea.onRefresh();
			reloadListData();
		}
	}

	/**
	 * Sends a praise request for one comment. On success it marks the item as praised, adds one to
	 * its count string ("12" becomes "13"), refreshes the list and stores the comment id so
	 * triggerAfterOnClick refuses a second praise. On failure nothing changes.
	 */
	private void loadRequestClickPraise(String cityId, String buildId,
			String commentId, boolean operationValue,
			final HouseCommentItemMode house) {
		new Request<HouseCommentPraiseUnit>(mContext)
				.url(UrlUtils.requestClickPraise(cityId, buildId, commentId,
						operationValue))
				.cache(false)
				.clazz(HouseCommentPraiseUnit.class)
				.listener(new ResponseListener<HouseCommentPraiseUnit>() {
					@Override
					public void loadFromCache(
							HouseCommentPraiseUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(HouseCommentPraiseUnit response,
							long dataTime) {
						if (response.getErrorCode() == 0
								&& response.getData() != null
								&& response.getData().isResult()) {
							house.setPraised(true);
							if (!TextUtils.isEmpty(house.getAgreeNum())) {
								int agreeNum = Integer.parseInt(house
										.getAgreeNum()) + 1;
								house.setAgreeNum(agreeNum + "");
							}
							mListAdapter.notifyDataSetChanged();
							PreferenceManger.getInstance().saveCommentPraseData(
									house.getCommentId());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

					}
				}).exec();
	}

	@Override
	public void triggerAfterOnClick(int position, ImageView clickButton) {
		// The position indexes listData directly, and the saved comment ids in preferences decide
		// whether a request is sent at all.
		HouseCommentItemMode house = listData.get(position);
		boolean hasPraised = PreferenceManger.getInstance().hashCommentData(
				house.getCommentId());
		if (hasPraised) {
			showToast("您已点过赞，不能重复点赞");
			house.setPraised(true);
			clickButton.setImageResource(R.drawable.comment_praised);
		} else {
			loadRequestClickPraise(mCityId, mGroupId, house.getCommentId(),
					true, house);
		}
		
		

	}

	/**
	 * Shows either the no-comment layout or the list area, never both.
	 */
	private void showEmptyView(boolean isEmpty) {
		if (isEmpty) {
			mNoCommentLayout.setVisibility(View.VISIBLE);
			mListArea.setVisibility(View.GONE);
		} else {
			mNoCommentLayout.setVisibility(View.GONE);
			mListArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets paging and removes the no-more-data footer so a new filter starts clean, then
	 * requests page 1 with the current type. Any exception from removeFooterView is swallowed.
	 */
	private void reloadListData() {
		listData.clear();
		mPageNo = 1;
		mTotalPage = 0;
		if (mListArea.getNoMoreDataView() != null) {
			try {
				mPullToRefreshListView.getRefreshableView().removeFooterView(
						mListArea.getNoMoreDataView());
			} catch (Exception e) {
			}

		}
		loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerObserver in initData.
		mBroadCast.unRegisterObserver();
	}

	/**
	 * Holds the delayed reload back while the user scrolls: a fling cancels any pending message 1,
	 * and coming to rest schedules it again 800 ms later, but only while mIsImageFinish is set.
	 */
	public class ListViewScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (mIsImageFinish) {
					handler.sendEmptyMessageDelayed(1, 800);
				}
				break;
			case SCROLL_STATE_FLING:
				handler.removeMessages(1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void writeRespond(int position) {
		// Opens the reply screen for the chosen comment; the result under REQUESTREPONDCODE
		// reloads the list.
		HouseCommentItemMode house = listData.get(position);

		Intent intent = new Intent(mContext, ResponseActivity.class);
		intent.putExtra("group_id", mGroupId);
		intent.putExtra("comment_id", house.getCommentId());
		startActivityForResult(intent, REQUESTREPONDCODE);
	}

	/**
	 * Message 1 is the delayed full reload scheduled by onExecuteAction and the scroll listener.
	 * It resets mIsImageFinish, so later idle scrolls no longer trigger it.
	 */
	public class HHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mListArea.onRefresh();
				reloadListData();
				mIsUpdate = true;
				mIsImageFinish = false;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onExecuteAction() {
		mIsImageFinish = true;
		handler.sendEmptyMessageDelayed(1, 800);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullToRefreshListView.onRefreshComplete();
		if (mHeaderListener != null) {
			mHeaderListener.onGoUp();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up only loads when mHasNext is true.
		loadNextPageData();
	}

	public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
		mHeaderListener = listener;
	}
}
