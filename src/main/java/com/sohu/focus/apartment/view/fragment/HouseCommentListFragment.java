/*
 * Shows a building's comment list under a summary header of average score, three sub-ratings and
 * per-filter counts, loaded ten rows per page through pull-up. onActivityCreated wires the header,
 * the pull-to-refresh list and the adapter, then loadHouseCommentList fetches page one; a
 * non-empty response fills the header and appends rows through loadFinishAndSetData, an empty one
 * switches to an empty state. Filter tab clicks, the write and reply screens' results and the
 * delayed handler message all go through reloadListData, which clears the row list, resets paging
 * and refetches with the current type. Writing a comment passes login and nickname screens first,
 * and each successful result re-enters judgeToWriteComment.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.BroadcastObserver;
import com.sohu.focus.apartment.BroadcastObserver.CustomerBroadListener;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.model.build.HouseCommentPraiseUnit;
import com.sohu.focus.apartment.model.build.HouseCommentUnit;
import com.sohu.focus.apartment.model.build.HouseCommentUnit.HouseCommentJsonMode;
import com.sohu.focus.apartment.model.build.HouseCommentUnit.HouseCommentProjInfoMode;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.ActivateNicknameActivity;
import com.sohu.focus.apartment.view.activity.LoginWebActivity;
import com.sohu.focus.apartment.view.activity.ResponseActivity;
import com.sohu.focus.apartment.view.activity.WriteBuildCommentActivity;
import com.sohu.focus.apartment.view.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.view.adapter.HouseCommentListAdapter.ActionForClickListener;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.view.fragment.listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.widget.DrawCircleView;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 楼盘点评列表界面
 * 
 */
public class HouseCommentListFragment extends BaseFragment implements
		OnClickListener,
		OnRefreshListener2<ListView>,
		ActionForClickListener,
		CustomerBroadListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the login, nickname, write
	 * and reply screens' results apart by them.
	 */
	private static final int MARK_FOR_LOGIN = 1000;
	private static final int MARK_FOR_NICKNAME = 1001;
	private static final int MARK_FOR_WRITECOMMENT = 1002;
	private static final int MARK_FOR_RESPOND = 1003;

	private Context mContext;
	private View mContentView;
	private HouseCommentListAdapter mListAdapter;

	private PullToRefreshListView mPullToRefreshListView;

	private String mCityId;// 城市id
	private String mGroupId;// 组id
	private String mBuildId;
	private String mPhonePrefix;
	private String mPhoneNum;
	private String mHouseName;
	/**
	 * Copied from the last non-empty response's hasNext flag; loadNextPageData does nothing while
	 * it is false.
	 */
	private boolean mHasNext;// 是否有下一页
	/**
	 * Page of the last loaded data, taken from the response's pageNo when present;
	 * loadNextPageData asks for mPageNo + 1 and reloadListData resets it to 1.
	 */
	private int mPageNo = 1;// 当前的页码
	private int mPageSize = 10;
	private int mTotalPage; // 总页数
	/**
	 * The row list handed to the adapter in initData; loadFinishAndSetData appends to it and
	 * reloadListData clears it before each refetch.
	 */
	private CopyOnWriteArrayList<HouseCommentItemMode> listData;
	private boolean mIsUpdate = false;
	/**
	 * Set by onExecuteAction; while true, every idle scroll state schedules the delayed reload,
	 * and handling that reload sets it back to false.
	 */
	private boolean mIsImageFinish = false;
	private OnUpToHeaderListener mHeaderListener;
	private String mSaleStatus; // 楼盘销售状态
	private String isHaveRedPacket; // 是否通过红包发起点评
	/**
	 * Static, so one value serves every instance: each non-empty load overwrites it and getIsKfs
	 * reads it.
	 */
	private static boolean isKfs;// 是否开发商

	private LinearLayout mHeadLayout;
	private TextView mCommentAll;
	private TextView mCommentElite;
	private TextView mCommentImg;
	private TextView mCommentRecommend;
	private RelativeLayout mNoCommentLayout;
	private ListStateSwitcher mListArea;
	private RelativeLayout scroeLayout;
	private ProgressDialog mProgressDialog;
	private BroadcastObserver mBroadCast;
	/**
	 * Handles message 1, the delayed reload posted by onExecuteAction and by the scroll listener.
	 */
	private HHandler handler;

	/**
	 * The currently highlighted filter tab; initData sets it to mCommentAll, so onClick depends on
	 * initData having run first.
	 */
	private TextView lastClickTextView;
	/**
	 * Sent as the filter parameter of every list request; onClick changes it together with
	 * lastClickTextView.
	 */
	private int type = 0;// 默认0：全部，1：精华，2：有图，3：推荐户型
	private View mNoMoreDataFooter;

	private DrawCircleView mCircle;

	/**
	 * onCreate reads every key through getArguments, so the bundle passed here must be non-null.
	 */
	public static HouseCommentListFragment newInstance(Bundle bundle) {
		HouseCommentListFragment fragment = new HouseCommentListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate; a missing key leaves its field null.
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
		// Order matters: init inflates the header and finds mListArea, initListViews needs both
		// and creates mListAdapter, and initData uses that adapter before sending the first
		// request.
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		init();
		initListViews();
		initData();
		MobclickAgent.onEvent(mContext, "点评列表");
	}

	@Override
	protected void gc() {
		// Drops view and adapter references and empties the row list so they can be collected.
		mListArea = null;
		mCircle = null;
		mPullToRefreshListView = null;

		if (null != mListAdapter) {
			mListAdapter.clear();
			mListAdapter = null;
		}

		if (null != listData) {
			listData.clear();
			listData = null;
		}
	}

	private void init() {
		// Binds the four filter tabs and all three write-comment entry points to onClick, and
		// prepares the progress dialog that each list request shows.
		mHeadLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.comment_list_head, null);
		mListArea = (ListStateSwitcher) mContentView
				.findViewById(R.id.list_group);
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
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在查询...");
	}

	private void initData() {
		// Registers this fragment for broadcasts; onDestroy unregisters it.
		mBroadCast = new BroadcastObserver(mContext);
		mBroadCast.registerObserver();
		mBroadCast.setOnCustomerBroadListener(this);

		mListAdapter.setBuildName(mHouseName);
		listData = new CopyOnWriteArrayList<HouseCommentItemMode>();
		mListAdapter.setData(listData);

		// All starts selected, matching the initial type 0.
		lastClickTextView = mCommentAll;

		loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
	}

	/**
	 * 根据楼盘销售状态设置写点评入口
	 * 
	 * @param saleStatus
	 */
	private void initWriteCommentStatus(String saleStatus) {
		// Runs after every list response. A saleStatus equal to "44" hides the header's comment
		// container, the empty-state button and the floating write button and changes the empty
		// title; any other value only sets the empty title.
		if ("44".equals(saleStatus)) {
			if (null != mHeadLayout) {
				mHeadLayout.findViewById(R.id.detail_page_comment_container)
						.setVisibility(View.GONE);
			}
			if (null != mNoCommentLayout) {
				mNoCommentLayout.findViewById(R.id.write_comment_btn)
						.setVisibility(View.GONE);
				((TextView) mNoCommentLayout.findViewById(R.id.no_comment_title))
						.setText("暂时没有用户点评");
			}
			if (null != mContentView) {
				mContentView.findViewById(R.id.front_write_comment_iv)
						.setVisibility(View.GONE);
			}
		} else {
			((TextView) mNoCommentLayout.findViewById(R.id.no_comment_title))
					.setText(getString(R.string.no_comment_hint));
		}

		// The string "true" hides the floating write button whatever the sale status, overriding
		// the VISIBLE that a non-empty load sets just before.
		if (!CommonUtils.isEmpty(isHaveRedPacket)
				&& "true".equals(isHaveRedPacket)) {
			mContentView.findViewById(R.id.front_write_comment_iv)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化列表项
	 */
	private void initListViews() {
		// The success view of mListArea is the pull-to-refresh list; the header is added before
		// setAdapter.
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
		// Both ends are enabled: pull-down hands control to the header listener, pull-up loads the
		// next page. Only the top loading layout gets custom labels.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("向下拖动返回基本信息");

		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("松手返回基本信息");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松手返回基本信息");

		mPullToRefreshListView.setOnScrollListener(new ListViewScrollListener());
	}

	/**
	 * 滚动结束之后执行相应的操作
	 */
	public class HHandler extends Handler {
		/**
		 * Message 1 shows the refreshing state, refetches page one with the current filter and
		 * clears mIsImageFinish, so idle scrolls stop scheduling reloads until onExecuteAction
		 * sets it again.
		 */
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
			}
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPageData() {
		// Since mPageNo changes only when a response carries pageNo, the page asked for next is
		// one past what the server last reported.
		if (mHasNext) {
			loadHouseCommentList(mCityId, mGroupId, mPageNo + 1, mPageSize);
		}
	}

	/**
	 * 加载楼盘点评列表
	 * 
	 * @param cityId
	 * @param groupId
	 * @param pageNo
	 * @param count
	 */
	private void loadHouseCommentList(final String cityId,
			final String groupId, final int pageNo, final int count) {

		// Each request shows the dialog and every loadFinish path and loadError dismiss it. The
		// URL carries the current type, so the filter at send time decides what comes back;
		// caching is off.
		mProgressDialog.show();
		new Request<HouseCommentUnit>(mContext)
				.url(UrlUtils
						.getHouseCommentListData(cityId, groupId, pageNo, count,
								type)).cache(false)
				.clazz(HouseCommentUnit.class)
				.listener(new ResponseListener<HouseCommentUnit>() {

					@Override
					public void loadFromCache(HouseCommentUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(HouseCommentUnit response,
							long dataTime) {
						// With error code 0 and data present there are three outcomes: a non-empty
						// page fills the header and appends rows; an empty page under a filter
						// other than type 0 updates only the tab counts and keeps the list on
						// screen; an empty page under All shows the no-comment layout. A non-zero
						// code reaches only the trailing status and dismiss steps.
						if (response.getErrorCode() == 0
								&& response.getData() != null
								&& response.getData().getList() != null
								&& response.getData().getList().getData()
										.size() > 0) {
							showEmptyView(false);
							loadFinishAndSetData(response.getData());
							mContentView.findViewById(
									R.id.front_write_comment_iv)
									.setVisibility(View.VISIBLE);
						} else if (response.getErrorCode() == 0
								&& response.getData() != null
								&& type != 0) {
							if (response.getData().getProjInfo() != null) {
								HouseCommentProjInfoMode proMode = response
										.getData().getProjInfo();
								setTextValue(mCommentAll, proMode);
								setTextValue(mCommentElite, proMode);
								setTextValue(mCommentImg, proMode);
								setTextValue(mCommentRecommend, proMode);
							}
							showEmptyView(false);
							// With no empty view set, the list and its header with the tabs stay
							// on screen for zero rows, so another filter can still be picked.
							mPullToRefreshListView.setEmptyView(null);
							mListAdapter.notifyDataSetChanged();
							mListArea.onSuccess();
						} else if (response.getErrorCode() == 0
								&& response.getData() != null) {

							showEmptyView(true);
							// Re-hands listData to the adapter before the no-comment layout is
							// shown and the floating write button hidden.
							mListAdapter.setData(listData);
							mListAdapter.notifyDataSetChanged();
							mContentView.findViewById(R.id.front_write_comment_iv).setVisibility(
									View.GONE);
							mListArea.onSuccess();
							mListArea.getSuccessView().onRefreshComplete();
							mListArea.JudgePageState(true, mHasNext);

						}
						// Runs for every response, error codes included, so the write entries
						// follow the sale status even when nothing was loaded.
						initWriteCommentStatus(mSaleStatus);
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
						}
						// The reload callback restarts from page 1 with the current type.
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

	// 加载完成后把对象数据保存
	private void loadFinishAndSetData(HouseCommentJsonMode houseCommentJsonMode) {
		// projInfo must be non-null here, since its getters are called without a check; it feeds
		// the tab counts, average score text and circle, comment total and sub-ratings.
		HouseCommentProjInfoMode proMode = houseCommentJsonMode.getProjInfo();
		setTextValue(mCommentAll, proMode);
		setTextValue(mCommentElite, proMode);
		setTextValue(mCommentImg, proMode);
		setTextValue(mCommentRecommend, proMode);
		scroeLayout.setVisibility(View.VISIBLE);
		// 计算圆圈动态显示

		// 平均分
		TextView circleScore = (TextView) mHeadLayout
				.findViewById(R.id.circle_score);
		circleScore.setText(proMode.getAvgScore());
		mCircle = (DrawCircleView) mHeadLayout.findViewById(R.id.circle_view);
		mCircle.setVisibility(View.VISIBLE);
		mCircle.setState(proMode.getAvgScore());

		// Paging values arrive as strings; blank ones keep the previous mPageNo and mTotalPage.
		// Example: pageNo "2" makes the next pull-up request page 3.
		if (!TextUtils.isEmpty(houseCommentJsonMode.getList().getPageNo())) {
			mPageNo = Integer.parseInt(houseCommentJsonMode.getList()
					.getPageNo());
		}
		if (!TextUtils
				.isEmpty(houseCommentJsonMode.getList().getTotalPage())) {
			mTotalPage = Integer.parseInt(houseCommentJsonMode.getList()
					.getTotalPage());
		}
		mHasNext = houseCommentJsonMode.getList().isHasNext();

		isKfs = houseCommentJsonMode.isKfs();

		// 点评总数
		TextView TCommentTotal = (TextView) mHeadLayout
				.findViewById(R.id.comment_total);

		TCommentTotal.setText(proMode.getCommentNum());
		// The no-comment layout is hidden only for a parsed total above zero; a non-numeric total
		// throws NumberFormatException from parseInt.
		if (CommonUtils.notEmpty(proMode.getCommentNum())) {
			int num = Integer.parseInt(proMode.getCommentNum());
			if (num > 0) {
				mNoCommentLayout.setVisibility(View.GONE);
			}
		}

		RatingBar type = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_type);
		// Each of the three bars has max 50 and takes its score times ten, truncated: "4.5" gives
		// progress 45 while the text view shows the raw string, and a blank score leaves progress
		// 0.
		type.setMax(50);
		int huxing = 0;
		if (!TextUtils.isEmpty(proMode.getHuxingScore())) {
			huxing = (int) (Float.parseFloat(proMode.getHuxingScore()) * 10);
		}
		type.setProgress(huxing);
		TextView tText = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_type);
		tText.setText(proMode.getHuxingScore());

		RatingBar mating = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_mating);
		mating.setMax(50);
		int peitao = 0;
		if (!TextUtils.isEmpty(proMode.getPeiTaoScore())) {
			peitao = (int) (Float.parseFloat(proMode.getPeiTaoScore()) * 10);

		}
		mating.setProgress(peitao);
		TextView mText = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_mating);
		mText.setText(proMode.getPeiTaoScore());

		RatingBar traffic = (RatingBar) mHeadLayout
				.findViewById(R.id.rating_bar_traffic);
		traffic.setMax(50);
		int jiaotong = 0;
		if (!TextUtils.isEmpty(proMode.getJiaoTongScore())) {
			jiaotong = (int) (Float.parseFloat(proMode.getJiaoTongScore()) * 10);
		}
		traffic.setProgress(jiaotong);
		TextView tText2 = (TextView) mHeadLayout
				.findViewById(R.id.rating_text_traffic);
		tText2.setText(proMode.getJiaoTongScore());

		// New rows go after existing ones, so pull-up pages accumulate until reloadListData clears
		// the list.
		listData.addAll(houseCommentJsonMode.getList().getData());
		mListAdapter.notifyDataSetChanged();
		mListArea.onSuccess();
		mListArea.getSuccessView().onRefreshComplete();
		mListArea.JudgePageState(true, mHasNext);
	}

	private void setTextValue(TextView t, HouseCommentProjInfoMode proInfo) {

		// Picks the label by the tab's view id and shows its count through returnMaxValue; a blank
		// count shows 0. Example: commentHot "120" gives the elite tab 99+, "8" gives 8. Views
		// with other ids are left unchanged.
		switch (t.getId()) {
		case R.id.comment_all:
			if (CommonUtils.notEmpty(proInfo.getCommentNum())) {
				t.setText("全部(" + returnMaxValue(proInfo.getCommentNum()) + ")");
			} else {
				t.setText("全部(0)");
			}

			break;
		case R.id.comment_elite:
			if (CommonUtils.notEmpty(proInfo.getCommentHot())) {
				t.setText("精华(" + returnMaxValue(proInfo.getCommentHot()) + ")");
			} else {
				t.setText("精华(0)");
			}

			break;
		case R.id.comment_img:
			if (CommonUtils.notEmpty(proInfo.getCommentImages())) {
				t.setText("有图("
						+ returnMaxValue(proInfo.getCommentImages()) + ")");
			} else {
				t.setText("有图(0)");
			}

			break;
		case R.id.comment_recommend:
			if (CommonUtils.notEmpty(proInfo.getCommentLayouts())) {
				t.setText("推荐户型("
						+ returnMaxValue(proInfo.getCommentLayouts()) + ")");
			} else {
				t.setText("推荐户型(0)");
			}
			break;
		}

	}

	@SuppressLint("NewApi")
	private void setTextViewColorAndBackground(TextView textView,
			boolean isSeleceted) {

		// Selected tabs get white text, 0.8 alpha and the red background; others get gray text,
		// full alpha and the gray background. setAlpha exists only from Honeycomb on, hence the
		// SDK checks and the NewApi suppression.
		if (isSeleceted) {

			textView.setTextColor(Color.WHITE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				textView.setAlpha(0.8f);
			}
			textView.setBackgroundResource(R.drawable.bg_text_v6_red_comment);

		} else {

			textView.setTextColor(mContext.getResources().getColor(
					R.color.new_text_gray));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				textView.setAlpha(1f);
			}
			textView.setBackgroundResource(R.drawable.bg_text_corner_gray_comment);
		}
	}

	// 显示大于等于100的数为99+
	private String returnMaxValue(String value) {

		// Values of 100 or more become "99+"; smaller ones, negatives included, come back as the
		// parsed number, so "007" becomes "7". Non-numeric input throws NumberFormatException.
		int num = Integer.parseInt(value);
		if (num >= 100) {
			return "99+";
		} else {
			return new StringBuilder().append(num).toString();
		}
	}

	public static boolean getIsKfs() {
		// Returns the flag from whichever instance loaded last.
		return isKfs;
	}

	@Override
	public void onClick(View v) {
		// Write entries are throttled by isFastClick(1000). A filter tab acts only when not
		// already selected: it swaps the highlight, records itself in lastClickTextView, sets type
		// and reloads from page 1.
		switch (v.getId()) {

		case R.id.write_comment_btn:
		case R.id.front_write_comment_iv:
		case R.id.build_detail_page_write_comment:
			if (SingleTapUtil.isFastClick(1000) == false) {
				judgeToWriteComment();
				overridePendingTransitions();
			}
			break;
		case R.id.comment_all:// 全部
			if (lastClickTextView.getId() != R.id.comment_all) {

				setTextViewColorAndBackground(mCommentAll, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentAll;
				type = 0;
				reloadListData();
			}
			break;
		case R.id.comment_elite:// 精华
			if (lastClickTextView.getId() != R.id.comment_elite) {
				setTextViewColorAndBackground(mCommentElite, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentElite;
				type = 1;
				reloadListData();
			}
			break;
		case R.id.comment_img:// 有图
			if (lastClickTextView.getId() != R.id.comment_img) {
				setTextViewColorAndBackground(mCommentImg, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentImg;
				type = 2;
				reloadListData();
			}
			break;
		case R.id.comment_recommend:// 推荐户型
			if (lastClickTextView.getId() != R.id.comment_recommend) {
				setTextViewColorAndBackground(mCommentRecommend, true);
				setTextViewColorAndBackground(lastClickTextView, false);
				lastClickTextView = mCommentRecommend;
				type = 3;
				reloadListData();
			}
			break;
		}
	}

	/**
	 * 动态赋值判断跳转页面
	 */
	private void judgeToWriteComment() {
		// Checks gates in order: no login opens login, no nickname opens nickname activation, and
		// unfinished photo uploads only show a toast. Successful login and nickname results call
		// back into this method, so the next gate is checked without another tap.
		if (AccountManger.getInstance().isLoginState()) {
			if (!TextUtils.isEmpty(AccountManger.getInstance()
					.getUserNickName())) {

				// The upload key is cityId and groupId joined by an underscore: city "1" and group
				// "2" give "1_2".
				if (PhotoEventUtils.isCanUploadNew(mContext, new StringBuilder().append(mCityId)
						.append("_").append(mGroupId).toString())) {
					BizIntent intent = new BizIntent(mContext,
							WriteBuildCommentActivity.class);
					intent.putExtra("city_id", mCityId);
					intent.putExtra("group_id", mGroupId);
					intent.putExtra("build_id", mBuildId);
					intent.putExtra("number", mPhonePrefix);
					intent.putExtra("phone_numer", mPhoneNum);
					intent.putExtra("builds", mHouseName);
					startActivityForResult(intent, MARK_FOR_WRITECOMMENT);
				} else {
					showToast("当前存在未上传完成的图片，请等待上传完成后再写点评");
				}
			} else {
				BizIntent intent = new BizIntent(mContext,
						ActivateNicknameActivity.class);
				startActivityForResult(intent, MARK_FOR_NICKNAME);
			}
		} else {
			BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
			startActivityForResult(intent, MARK_FOR_LOGIN);
		}
	}

	/**
	 * 处理登录、设置昵称、写点评及回复页面返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each screen reports success under its own extra key ("isSuccess", "success",
		// "IsSucceed"); a null Intent is ignored for the first three request codes.
		if (requestCode == MARK_FOR_LOGIN) {
			if (null != data) {
				boolean isSuccess = data.getBooleanExtra("isSuccess", false);
				if (isSuccess) {
					judgeToWriteComment();
				}
			}
		} else if (requestCode == MARK_FOR_NICKNAME) {
			if (null != data) {
				boolean success = data.getBooleanExtra("success", false);
				if (success) {
					judgeToWriteComment();
				}
			}
		} else if (requestCode == MARK_FOR_WRITECOMMENT) {
			if (null != data) {
				boolean isSucceed = data.getBooleanExtra("IsSucceed", false);
				// notNeedToUpload defaults to true, so a write result without that extra counts as
				// finished; when both flags hold, the view returns to All with type 0 and reloads.
				boolean notNeedToUpload = data.getBooleanExtra(
						"notNeedToUpload", true);
				if (isSucceed && notNeedToUpload) {
					// 上传点评成功后刷新点评列表
					mListArea.onRefresh();
					mIsUpdate = true;
					showEmptyView(false);
					if (lastClickTextView.getId() != R.id.comment_all) {
						setTextViewColorAndBackground(mCommentAll, true);
						setTextViewColorAndBackground(lastClickTextView, false);
						lastClickTextView = mCommentAll;
						type = 0;
					}
					reloadListData();
				}
			}
		} else if (requestCode == MARK_FOR_RESPOND) {

			// Any return from the reply screen reloads, whatever its result code.
			mListArea.onRefresh();
			reloadListData();
		}
	}

	/**
	 * 点击列表赞的操作
	 * 
	 * @param cityId
	 * @param groupId
	 * @param commentId
	 * @param up
	 * @param hCommentItemMode
	 */
	private void loadRequestClickPraise(final String cityId,
			final String groupId, String commentId, boolean up,
			final HouseCommentItemMode hCommentItemMode) {
		// On a true result, marks the row praised, adds one to its agree count ("12" becomes "13",
		// blank stays blank), refreshes the list and stores the comment id so triggerAfterOnClick
		// rejects repeats. Errors and false results change nothing.
		new Request<HouseCommentPraiseUnit>(mContext)
				.url(UrlUtils.requestClickPraise(cityId, groupId, commentId, up))
				.cache(false).clazz(HouseCommentPraiseUnit.class)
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
							hCommentItemMode.setPraised(true);

							if (!TextUtils.isEmpty(hCommentItemMode
									.getAgreeNum())) {
								int num = Integer.parseInt(hCommentItemMode
										.getAgreeNum()) + 1;
								hCommentItemMode.setAgreeNum(new StringBuilder()
										.append(num).toString());

							}
							mListAdapter.notifyDataSetChanged();
							PreferenceManger.getInstance().saveCommentPraseData(
									hCommentItemMode.getCommentId());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

					}
				}).exec();
	}

	/**
	 * 点赞的回调，已赞过则提示并显示已赞图片，否则发起点赞请求
	 */
	@Override
	public void triggerAfterOnClick(final int position, ImageView imageView) {
		// position indexes listData directly, so it must count rows only, without the list header.
		// A stored id only re-marks the row and swaps the icon locally; no request is sent.
		final HouseCommentItemMode house = listData.get(position);
		boolean isPraised = PreferenceManger.getInstance().hashCommentData(
				house.getCommentId());
		if (isPraised) {
			showToast("您已点过赞，不能重复点赞");
			house.setPraised(true);
			imageView.setImageResource(R.drawable.comment_praised);
		} else {
			loadRequestClickPraise(mCityId, mGroupId, house.getCommentId(),
					true, house);
		}
	}

	/**
	 * 显示或隐藏无数据提示
	 * 
	 * @param toShow
	 */
	private void showEmptyView(boolean toShow) {
		// The no-comment layout and the list area are set opposite each other.
		if (toShow) {
			mNoCommentLayout.setVisibility(View.VISIBLE);
			mListArea.setVisibility(View.GONE);

		} else {
			mNoCommentLayout.setVisibility(View.GONE);
			mListArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新列表数据
	 */
	private void reloadListData() {
		// Used by tab clicks, activity results and handler message 1. Clears rows and paging,
		// removes the no-more-data footer left by the previous load, ignoring any exception from
		// the removal, then fetches page 1 with the current type.
		listData.clear();
		mPageNo = 1;
		mTotalPage = 0;
		if (null != mListArea.getNoMoreDataView()) {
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
		// Dismisses a dialog a pending request may have left open and unregisters the observer
		// registered in initData.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		mBroadCast.unRegisterObserver();
	}

	@Override
	public void writeRespond(int position) {
		// Opens the reply screen for the row's comment; its return leads to a reload through
		// MARK_FOR_RESPOND.
		HouseCommentItemMode house = listData.get(position);
		Intent intent = new Intent(mContext, ResponseActivity.class);
		intent.putExtra("group_id", mGroupId);
		intent.putExtra("comment_id", house.getCommentId());
		startActivityForResult(intent, MARK_FOR_RESPOND);
	}

	@Override
	public void onExecuteAction() {
		// Arms the idle-scroll reload and schedules one reload 800 ms later; a fling in that
		// window removes it, and the next idle state sends a new one.
		mIsImageFinish = true;
		handler.sendEmptyMessageDelayed(1, 800);
	}

	/**
	 * 监听列表滚动状态，停止滚动时延迟刷新列表
	 * 
	 */
	public class ListViewScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 在这里主要是通过滑动的滚动状态来判定当前的滑动的状态是停止还是在滑动中
			switch (scrollState) {
			// An idle state schedules the reload only while mIsImageFinish is set; a fling cancels
			// any pending one, so the reload waits until scrolling has settled.
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 停留0.8秒开始更新
				if (mIsImageFinish) {
					handler.sendEmptyMessageDelayed(1, 800);
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				handler.removeMessages(1);
				break;
			}
		}
	}

	// 下拉时结束刷新并返回头部
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down never fetches: it ends the refresh at once and, when a listener is set, calls
		// onGoUp.
		mPullToRefreshListView.onRefreshComplete();
		if (mHeaderListener != null) {
			mHeaderListener.onGoUp();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the next page only while mHasNext is true.
		loadNextPageData();
	}

	// 提供外界调用的接口
	public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
		// The listener is optional; without it pull-down only closes the refresh indicator.
		this.mHeaderListener = listener;
	}
}
