/*
 * Shows the detail screen for one apartment layout. onCreate takes the city, group and layout ids
 * from the launching intent, using the application's current city when none is given, then builds
 * the views and requests the detail. When the response arrives, loadFinished either fills every
 * section through setData or shows a retry view. setData stores the response data and build id,
 * which the follow toggle, share bundles, bottom action bar and sign-up flows read later; the
 * title buttons stay disabled until then. A Timer posts messages to mHandler so the discount
 * countdown text is updated on the main thread.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ApartmentDetailUnit;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.HuxingAddAttentionUnit;
import com.sohu.focus.apartment.model.SingleBuild;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.homecard.CheckPaymentUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.ApartmentAnalyseAdapter;
import com.sohu.focus.apartment.view.adapter.ApartmentDetailInfoAdapter;
import com.sohu.focus.apartment.view.adapter.ApartmentOpenLiveAdapter;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.apartment.widget.OverOpenScrollView;
import com.sohu.focus.apartment.widget.PiegraphView;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 户型详情
 */
@SuppressWarnings("deprecation")
@BizAlias("hxxq")
public class ApartmentDetail extends BaseShareActivity implements View.OnClickListener, ShareDialog.OnShareTypeListener {

	/**
	 * Picture fragment, created only when the data has picture urls, so the scroll-header
	 * callbacks check it for null before use.
	 */
	private ApartmentDetailPic mApartmentDetailPic;
	private LinearLayout mSpecialistLayoutLL; // 标签
	private AutoHeightListView mApartmentInfoLV; // 户型信息
	private ApartmentDetailInfoAdapter mApartmentInfoAdapter;
	private ApartmentAnalyseAdapter mApartmentAnalyseAdapter;
	private AutoHeightListView mApartmentAnalyseLV; // 户型分析
	private ApartmentOpenLiveAdapter mApartmentOpenLiveAdapter;
	private AutoHeightListView mOpenLiveTimeLV; // 开盘时间
	private TextView mOpenLiveCheckMoreTV; // 开盘时间查看更多
	private TextView mApartmentNameTV; // 户型名字
	private TextView mCalculateMortgageTV; // 抵押计算
	private TextView mApartmentTolookbuildTV; // 查看楼盘
	private TextView mBelongBuildNameTV; // 所属楼盘的名字
	private TextView mMonthPaymentDescTV; // 月供还款
	private TextView mMonthPaymentLoanYearsTV; // 还款年数
	private TextView mMonthPaymentAllPriceTV; // 总价 均价
	private Button mMonthPaymentCustomCaculatorBT; // 自定义贷款计算
	private PiegraphView mMonthPaymentPieCharView; // 饼图
	private TextView mMonthPaymentDescDownTV; // 首付
	private TextView mMonthPaymentLoanDescTV; // 贷款
	private TextView mMonthPaymentInterestPaymentTV; // 利息
	private TextView mMonthPaymentRateDescTV; // 利率说明
	private TextView mMonthPaymentRemarkTV; // 备注
	private OverOpenScrollView mScrollView;
	private ImageView mAddAttentionBtn;
	/**
	 * Whether this layout is followed; setData sets it when the fav field is "0", the add and
	 * cancel responses flip it, and addAttention reads it to pick which request to send.
	 */
	private boolean isFollow = false;
	
	/**
	 * Last detail response kept; the cache callback stores any response, the network callback
	 * stores only error code 0, and loadError checks it for null to decide whether to show the
	 * network-error view.
	 */
	private ApartmentDetailUnit mApartmentDetail;
	public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 101;
	public static final int REQUEST_CODE_ADD_QUESTION = 103;
	/**
	 * Data part of the response, null until setData runs; the click handlers, share bundles and
	 * sign-up flows read it.
	 */
	private ApartmentDetailUnit.ApartmentDetailData mApartmentDetailData;

	/* 优惠倒计时区域 */
	private TextView mPrivilegeDate;

	private Context mContext;
	/**
	 * Either the intent's "city_id" or the application's current city id; loadCancelAttention and
	 * followBuild parse it as an integer, so it must hold digits.
	 */
	private String mCityId;
	private String mGroupId;
	private String mApartmentId;
	private String mPhoneNum;
	private Timer mTimer;
	/**
	 * Used both as the message code for countdown ticks and as the base of the timer period, which
	 * is REFRESH_TIME * 2 = 6000 ms.
	 */
	private static final int REFRESH_TIME = 3000;

	private ProgressDialog mProgressDialog;
	/**
	 * Copied from the data in setData and sent with follow requests; it keeps its default 0 until
	 * then.
	 */
	private int mBuildId;
	/**
	 * End time of the discount activity, which CommonUtils.getLastTime turns into the
	 * remaining-time text on each tick.
	 */
	private long time;
	private float radius;
	/**
	 * Bottom action bar views, looked up in setBottomView once the data is known.
	 */
	private TextView mBottomFirstView;
	private TextView mBottomSecondView;
	private TextView mBottomThirdView;
	private View mBottomFirstDivider;
	private View mBottomSecondDivider;

	/**
	 * Runs on the main thread and receives the timer's REFRESH_TIME messages; each tick writes the
	 * remaining-time text, and once getLastTime returns empty text the discount area is hidden and
	 * the timer is stopped. setData and scrollToBottom also use it for delayed runnables.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_TIME:
				if (!TextUtils.isEmpty(CommonUtils.getLastTime(time))) {
					mPrivilegeDate.setText(CommonUtils.getLastTime(time));
				} else {
					findViewById(R.id.apartment_privilege).setVisibility(View.GONE);
					stopTimer();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apartment_detail);
		mContext = this;
		mCityId = getIntent().getStringExtra("city_id");
		mGroupId = getIntent().getStringExtra("group_id");
		mApartmentId = getIntent().getStringExtra("layout_id");

		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.successview);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		if (TextUtils.isEmpty(mCityId)) {
			mCityId = String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
		}

		// initView must run before loadData because the response callbacks write into the views it
		// looks up.
		initTitle();
		initView();
		loadData();

		// umeng 用户行为统计
		MobclickAgent.onEvent(this, "户型详情");
		// Receives the share-target callbacks below so each choice is logged as an analytics
		// event.
		mShareDialog.setOnShareTypeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void gc() {
		if (mApartmentDetailPic != null) {
			mApartmentDetailPic.gc();
			mApartmentDetailPic = null;
		}
		mSpecialistLayoutLL = null;
		mApartmentInfoLV = null;
		if (mApartmentInfoAdapter != null) {
			mApartmentInfoAdapter.clear();
			mApartmentInfoAdapter = null;
		}
		mApartmentAnalyseLV = null;
		if (mApartmentAnalyseAdapter != null) {
			mApartmentAnalyseAdapter.clear();
			mApartmentAnalyseAdapter = null;
		}
		mOpenLiveTimeLV = null;
		if (mApartmentOpenLiveAdapter != null) {
			mApartmentOpenLiveAdapter.clear();
			mApartmentOpenLiveAdapter = null;
		}
		mMonthPaymentPieCharView = null;
		if (mApartmentDetail != null) {
			mApartmentDetail.gc();
			mApartmentDetail = null;
		}
		if (mApartmentDetailData != null) {
			mApartmentDetailData.gc();
			mApartmentDetailData = null;
		}
		mScrollView = null;
	};
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.btn_build_share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// umeng 统计
				MobclickAgent.onEvent(mContext, "户型分享");
				showShareDialog();
			}
		});

		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Same id that onClick dispatches to addAttention, because this activity is set as its
		// listener.
		mAddAttentionBtn = (ImageView) findViewById(R.id.right_view_image2);

		mAddAttentionBtn.setVisibility(View.VISIBLE);

		mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow);
		mAddAttentionBtn.setOnClickListener(this);

		setTopViewStatus(false);
	}

	@Override
	protected Bundle getWeichatTimeLineShareData() {
		Bundle bundle = new Bundle();
		if(mApartmentDetailData != null)
		{
			bundle.putString("share_url", mApartmentDetailData.getSharedUrl());
			bundle.putString("share_title", getApartShareTitle(mApartmentDetailData.getBuildName(), mApartmentDetailData.getLayoutClass()));
			bundle.putString("share_description",mApartmentDetailData.getSharedDesc());
			bundle.putString("share_pic_url", getFirstPicUrl());
		}		
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		if(mApartmentDetailData != null)
		{
			bundle.putString("share_url", mApartmentDetailData.getSharedUrl());
			bundle.putString("share_title", getApartShareTitle(mApartmentDetailData.getBuildName(), mApartmentDetailData.getLayoutClass()));
			bundle.putString("share_description",mApartmentDetailData.getSharedDesc());
			bundle.putString("share_pic_url", getFirstPicUrl());
		}		
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		if(mApartmentDetailData != null)
		{
			// Unlike the other share bundles, the Weibo one carries ids and the city instead of a
			// url, plus the share description as the post text.
			bundle.putInt("share_content_type", BaseShareActivity.SHARE_CONTENT_TYPE.TYPE_LAYOUT_SHARE.getShareType());
			bundle.putString("biz_id", mApartmentDetailData.getGroupId() + "");
			bundle.putString("params", mApartmentDetailData.getLayoutId() + "");
			bundle.putString("city_id", mCityId);
			String shareContent = mApartmentDetailData.getSharedDesc();
			bundle.putString("weibo_content", shareContent);
		}		
		return bundle;
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		if(mApartmentDetailData != null)
		{
			bundle.putString("share_url", mApartmentDetailData.getSharedUrl());
			bundle.putString("share_title", getApartShareTitle(mApartmentDetailData.getBuildName(), mApartmentDetailData.getLayoutClass()));
			bundle.putString("share_description",mApartmentDetailData.getSharedDesc());
			bundle.putString("share_pic_url", getFirstPicUrl());
		}
		
		return bundle;
	}
	
	@Override
	protected String getWeiboSharePicUrl() {
		return getFirstPicUrl();
	}

	/**
	 * Returns null when there is no data, no picture list or an empty list; otherwise the first
	 * picture url.
	 */
	private String getFirstPicUrl() {
		if (mApartmentDetailData == null || mApartmentDetailData.getPicUrls() == null || mApartmentDetailData.getPicUrls().size() <= 0) {
			return null;
		}
		return mApartmentDetailData.getPicUrls().get(0);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled here so no further countdown ticks are posted once the activity
		// is destroyed.
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apartment_calculate_mortgage:
			startActivity(new BizIntent(this, MortgageCalculatorActivity.class));
			break;
		case R.id.apartment_tolookbuild:
			// The build screen gets the build id and group id converted to strings, plus the build
			// name as its title.
			BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
			intent.putExtra("city_id", mCityId);
			intent.putExtra("build_id", mApartmentDetailData.getBuildId() + "");
			intent.putExtra("house_all_title", mApartmentDetailData.getBuildName());
			intent.putExtra("group_id", mApartmentDetailData.getGroupId() + "");
			startActivity(intent);
			break;
		case R.id.apartment_openlive_checkmore:
			// Sets the adapter's check-more flag and hides the dotted line and "more" row, which
			// setApartOpenLiveData showed only for more than three buildings.
			mApartmentOpenLiveAdapter.setIsCheckMoreData(true);
			setOpenLiveCheckMoreGone();
			break;
		case R.id.monthpayment_custom_caculator:
			startActivity(new BizIntent(this, MortgageCalculatorActivity.class));
			break;
		case R.id.privilege_sing_up_btn:
			privilegeSignUp();
			
			break;
		case R.id.house_show_sign_up:
			houseShowSignUp();
			break;
		case R.id.right_view_image2:
			// 避免双击
			if (!SingleTapUtil.isFastClick(1500)) {
				addAttention();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Chooses the request from the current isFollow state; the state only changes when the
	 * matching response reports success.
	 */
	private void addAttention() {
			if (isFollow) {
				loadCancelAttention();
			} else {
				loadAddAttention();
			}
	}

	/**
	 * Sends city, build id and layout id in the url. Only error code 0 with a data flag of true
	 * switches the icon to pressed and sets isFollow; errors and other responses leave the state
	 * unchanged without any message.
	 */
	private void loadAddAttention() {
		new Request<HuxingAddAttentionUnit>(this).url(UrlUtils.addAttentionHuxing(mCityId, String.valueOf(mBuildId), mApartmentId)).cache(false).clazz(HuxingAddAttentionUnit.class)
		.method(1).listener(new ResponseListener<HuxingAddAttentionUnit>() {

			@Override
			public void loadFromCache(HuxingAddAttentionUnit response, long dataTime) {

			}

			@Override
			public void loadFinish(HuxingAddAttentionUnit response, long dataTime) {
				if (response.getErrorCode() == 0) {
					if (response.getData() != null && response.getData().isFlag()) {
						 mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow_pressed);
						 isFollow = true;
						 showToast("关注成功");
					}
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		}).exec();
	}

	private void loadCancelAttention() {
		// The cancel request carries a one-element JSON list of SingleBuild built with Jackson; if
		// serialization throws, params stays empty and the request is still sent.
		ArrayList<SingleBuild> attentionHuxingList = new ArrayList<SingleBuild>();
		SingleBuild attentionHuxing = new SingleBuild();
		// Integer.parseInt throws NumberFormatException when the city or layout id is null or not
		// numeric.
		attentionHuxing.setCityId(Integer.parseInt(mCityId));
		attentionHuxing.setBuildId(mBuildId);
		attentionHuxing.setLayoutId(Integer.parseInt(mApartmentId));
		String params = "";
		attentionHuxingList.add(attentionHuxing);

		ObjectMapper mapper = new ObjectMapper();

		try {
			params = mapper.writeValueAsString(attentionHuxingList);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		new Request<HuxingAddAttentionUnit>(this).url(UrlUtils.cancelAttentionHuxing()).cache(false).clazz(HuxingAddAttentionUnit.class)
				.method(1).postContent(UrlUtils.getFollowBuildParam(params)).listener(new ResponseListener<HuxingAddAttentionUnit>() {

					@Override
					public void loadFromCache(HuxingAddAttentionUnit response, long dataTime) {

					}

					@Override
					public void loadFinish(HuxingAddAttentionUnit response, long dataTime) {
						if (response.getErrorCode() == 0) {
							// Cancelling counts as successful only when the returned count is the
							// string "1"; then the icon returns to the unpressed image and
							// isFollow is cleared.
							if (response.getData() != null && response.getData().getCount() != null && "1".equals(response.getData().getCount())) {
								 mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow);
								 isFollow = false;
								 showToast("取消关注");
							}
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					}
				}).exec();
	}
	

	private void initView() {
		// The progress dialog is created here once and reused by checkPaymentOrNot.
		mProgressDialog = new ProgressDialog(mContext);
		mScrollView = (OverOpenScrollView) findViewById(R.id.scroll_view);
		// Tells the scroll view which child acts as the expandable header.
		mScrollView.setHeadImage(R.id.head_layout);

		// Puts the screen into its refreshing state before the first request is sent.
		onRefresh();
		mApartmentNameTV = (TextView) findViewById(R.id.apartment_name);
		mSpecialistLayoutLL = (LinearLayout) findViewById(R.id.specialist_layout);
		mApartmentInfoLV = (AutoHeightListView) findViewById(R.id.list_apartment_house_info);
		mCalculateMortgageTV = (TextView) findViewById(R.id.apartment_calculate_mortgage);
		mApartmentTolookbuildTV = (TextView) findViewById(R.id.apartment_tolookbuild);
		mBelongBuildNameTV = (TextView) findViewById(R.id.apartment_belongbuild_name);
		mCalculateMortgageTV.setOnClickListener(this);
		mApartmentTolookbuildTV.setOnClickListener(this);

		mApartmentAnalyseLV = (AutoHeightListView) findViewById(R.id.list_apartment_analyse);

		mOpenLiveTimeLV = (AutoHeightListView) findViewById(R.id.list_apartment_openlive);
		mOpenLiveCheckMoreTV = (TextView) findViewById(R.id.apartment_openlive_checkmore);
		mOpenLiveCheckMoreTV.setOnClickListener(this);

		mMonthPaymentDescTV = (TextView) findViewById(R.id.monthpayment_desc);
		mMonthPaymentLoanYearsTV = (TextView) findViewById(R.id.monthpayment_loanyears);
		mMonthPaymentAllPriceTV = (TextView) findViewById(R.id.monthpayment_allprice_singleprice);
		mMonthPaymentPieCharView = (PiegraphView) findViewById(R.id.monthpatment_piechar_view);
		mMonthPaymentDescDownTV = (TextView) findViewById(R.id.monthpayment_descdown);
		mMonthPaymentLoanDescTV = (TextView) findViewById(R.id.monthpayment_loandesc);
		mMonthPaymentInterestPaymentTV = (TextView) findViewById(R.id.monthpayment_interestpayment);
		mMonthPaymentRateDescTV = (TextView) findViewById(R.id.monthpayment_ratedesc);
		mMonthPaymentRemarkTV = (TextView) findViewById(R.id.monthpayment_remark);
		mMonthPaymentCustomCaculatorBT = (Button) findViewById(R.id.monthpayment_custom_caculator);
		mMonthPaymentCustomCaculatorBT.setOnClickListener(this);
		/** 优惠倒计时区域 **/
		mPrivilegeDate = (TextView) findViewById(R.id.privilege_date);

		findViewById(R.id.privilege_sing_up_btn).setOnClickListener(this);
		findViewById(R.id.house_show_sign_up).setOnClickListener(this);
	}

	private void loadData() {
		// Caching is switched off for this request, but loadFromCache still keeps whatever it is
		// handed.
		new Request<ApartmentDetailUnit>(this)
				.url(UrlUtils.getApartmentDetailUrl(mCityId, mGroupId, mApartmentId))
				.cache(false)
				.clazz(ApartmentDetailUnit.class)
				.listener(new ResponseListener<ApartmentDetailUnit>() {

					@Override
					public void loadFromCache(ApartmentDetailUnit response, long dataTime) {
						mApartmentDetail = response;
					}

					@Override
					public void loadFinish(ApartmentDetailUnit response, long dataTime) {
						// A non-zero error code does not replace an earlier stored response, and
						// loadFinished still runs and judges whatever is stored.
						if (response.getErrorCode() == 0) {
							mApartmentDetail = response;
						}
						loadFinished();
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// The network-error view is shown only when nothing has been stored yet;
						// its reload shows the refreshing state and repeats the request.
						if (mApartmentDetail == null) {
							onNetError(new ILoadingState.onReloadListener() {
								@Override
								public void onReload() {
									onRefresh();
									loadData();
								}
							});
						}
					}
				}).exec();
	}

	private void loadFinished() {
		// Success needs a stored response with data and an error code other than 1. Example: a
		// first load that returns code 2 stores nothing, so this shows the common failure view
		// with a retry.
		if (mApartmentDetail != null && mApartmentDetail.getData() != null && mApartmentDetail.getErrorCode() != 1) {
			setTopViewStatus(true);
			setData();
			onSucceed();
		} else {
			onCommonFailed(new ILoadingState.onReloadListener() {
				@Override
				public void onReload() {
					onRefresh();
					loadData();
				}
			});
		}
	}

	public void setData() {
		// The data and build id are assigned first because every setter below, and later follow
		// requests, read them.
		mApartmentDetailData = mApartmentDetail.getData();

		mBuildId = mApartmentDetailData.getBuildId();
		
		if (!TextUtils.isEmpty(mApartmentDetailData.getLayoutClass())) {
			// Title reads "class—name" when a layout class exists, otherwise only the name.
			mTitleHelper.setCenterViewText(mApartmentDetailData.getLayoutClass() + "—" + mApartmentDetailData.getLayoutName());
		} else {
			mTitleHelper.setCenterViewText(mApartmentDetailData.getLayoutName());
		}
		
		// A fav value of "0" marks the layout as already followed; any other value leaves isFollow
		// at false.
		if (mApartmentDetailData.getFav() != null && "0".equals(mApartmentDetailData.getFav())) {
			mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow_pressed);
			isFollow = true;
		}
		mPhoneNum = mApartmentDetailData.getPhone();
		setApartDetailPic();
		setApartDetailInfoData();
		setApartAnalyseData();
		setApartOpenLiveData();
		setReferenceMonthPaymentData();
		setLookAndGroupData();

		// Opening the header hides the bottom bar, and touching it does the same. Closing it waits
		// 200 ms, then scrolls to the top and shows the bar again.
		mScrollView.setListener(new OverOpenScrollView.HeadStateListenter() {

			@Override
			public void headOpen() {
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
				if (mApartmentDetailPic != null) mApartmentDetailPic.setOpen();
			}

			@Override
			public void headClosed() {
				if (mApartmentDetailPic != null) mApartmentDetailPic.setClosed();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mScrollView.smoothScrollTo(0, 0);
						findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
					}
				}, 200);
			}

			@Override
			public void headTouch() {
				if (mApartmentDetailPic != null) mApartmentDetailPic.setTouch();
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
			}
		});
		setBottomView();
	}
	
	private void setApartDetailInfoData() {
		if (!TextUtils.isEmpty(mApartmentDetailData.getLayoutClass())) {
			// Same name text as the title but with a hyphen, followed by the build name.
			mApartmentNameTV.setText(mApartmentDetailData.getLayoutClass() + "-" + mApartmentDetailData.getLayoutName() + " " + mApartmentDetailData.getBuildName());
		} else {
			mApartmentNameTV.setText(mApartmentDetailData.getLayoutName() + " " + mApartmentDetailData.getBuildName());
		}

		// Sale status 1, 2 and 3 each put a different status badge to the right of the name; any
		// other value removes the badge.
		if (mApartmentDetailData.getSaleStatus() == 1) {
			mApartmentNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.build_sale_wait), null);
		} else if (mApartmentDetailData.getSaleStatus() == 2) {
			mApartmentNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.build_sale_now), null);
		} else if (mApartmentDetailData.getSaleStatus() == 3) {
			mApartmentNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.build_sale_over), null);
		} else {
			mApartmentNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		setApartTag(mApartmentDetailData.getTags());
		mBelongBuildNameTV.setText(mApartmentDetailData.getBuildName());
		
		// The adapter gets the whole data object and builds the info rows from it.
		mApartmentInfoAdapter = new ApartmentDetailInfoAdapter(mContext, mApartmentDetailData);
		mApartmentInfoLV.setAdapter(mApartmentInfoAdapter);
	}
	
	private void setApartDetailPic() {
		// With no pictures the header fragment is never added, so mApartmentDetailPic stays null.
		if (mApartmentDetailData.getPicUrls() == null || mApartmentDetailData.getPicUrls().size() <= 0) {
			return;
		}
		mApartmentDetailPic = ApartmentDetailPic.newInstance(mApartmentDetailData.getPicUrls());
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.container, mApartmentDetailPic);
		fragmentTransaction.commit();
		// A tap on the picture hides the bottom bar and asks the scroll view to change its header
		// state.
		mApartmentDetailPic.setListener(new ApartmentDetailPic.StateListener() {
			@Override
			public void onStateclick() {
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
				mScrollView.setStateChanger();

			}
		});
	}
	
	private void setApartAnalyseData() {
		// The analysis section is hidden when the list is null or empty.
		if (mApartmentDetailData.getAnalysis() != null && mApartmentDetailData.getAnalysis().size() > 0) {
			findViewById(R.id.apartment_analyse_layout).setVisibility(View.VISIBLE);
			mApartmentAnalyseAdapter = new ApartmentAnalyseAdapter(mContext, mApartmentDetailData.getAnalysis());
			mApartmentAnalyseLV.setAdapter(mApartmentAnalyseAdapter);
		} else {
			findViewById(R.id.apartment_analyse_layout).setVisibility(View.GONE);
		}
	}

	private void setApartOpenLiveData() {
		// The open-date section is hidden when there are no buildings; otherwise the adapter
		// starts with its check-more flag false.
		if (mApartmentDetailData.getBuildings() != null && mApartmentDetailData.getBuildings().size() > 0) {
			findViewById(R.id.apartment_openlive_container).setVisibility(View.VISIBLE);
			mApartmentOpenLiveAdapter = new ApartmentOpenLiveAdapter(mContext, mApartmentDetailData.getBuildings(),false);
			mOpenLiveTimeLV.setAdapter(mApartmentOpenLiveAdapter);
			// The "more" controls appear only above three buildings while the adapter is not yet
			// in check-more mode; for example 5 buildings shows them and 3 hides them.
			if (mApartmentDetailData.getBuildings().size() > 3 && !mApartmentOpenLiveAdapter.isCheckMoreDate()) {
				findViewById(R.id.apartment_openlive_dottedline).setVisibility(View.VISIBLE);
				findViewById(R.id.list_openlive_more).setVisibility(View.VISIBLE);
			} else {
				setOpenLiveCheckMoreGone();
			}

		} else {
			findViewById(R.id.apartment_openlive_container).setVisibility(View.GONE);
		}
	}
	
	private void setLookAndGroupData() {
		// The discount area needs a buying group with a non-empty active name; it then starts the
		// countdown to the group's active end.
		if (mApartmentDetailData.getBuyingGroup() != null && !TextUtils.isEmpty(mApartmentDetailData.getBuyingGroup().getActiveName())) {
			findViewById(R.id.apartment_privilege).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.privilege_name)).setText("焦点独家优惠");
			((TextView) findViewById(R.id.privilege_desc)).setText(mApartmentDetailData.getBuyingGroup().getActiveDesc());
			setTimer(mApartmentDetailData.getBuyingGroup().getActiveEnd());
		} else {
			findViewById(R.id.apartment_privilege).setVisibility(View.GONE);
		}

		// The viewing-group section appears whenever a house looking group exists, showing its
		// title, formatted deadline and sign-up count.
		if (mApartmentDetailData.getHouseLookingGroup() == null) {
			findViewById(R.id.apartment_house_show).setVisibility(View.GONE);
		} else {
			findViewById(R.id.apartment_house_show).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.house_show_name)).setText(mApartmentDetailData.getHouseLookingGroup().getTitle());
			String date = "报名截止日期：" + CommonUtils.buildKanDate(mApartmentDetailData.getHouseLookingGroup().getApplyEndDate());
			((TextView) findViewById(R.id.house_show_sign_up_date)).setText(date);
			((TextView) findViewById(R.id.house_show_sign_up_count)).setText("已报名" + mApartmentDetailData.getHouseLookingGroup().getSignUpNum() + "人");
		}
	}

	private void setReferenceMonthPaymentData() {
		// An all price of 0 hides the whole monthly payment section.
		if (mApartmentDetailData.getAllPrice() == 0) {
			findViewById(R.id.apartment_monthpayment_container).setVisibility(View.GONE);
		} else {
			findViewById(R.id.apartment_monthpayment_container).setVisibility(View.VISIBLE);
			mMonthPaymentDescTV.setText(CommonUtils.getSpanText("月供还款  ", mApartmentDetailData.getMonthlyPaymentDesc(), getResources().getColor(R.color.new_red)),
					TextView.BufferType.SPANNABLE);
			mMonthPaymentLoanYearsTV.setText("(" + mApartmentDetailData.getLoanYears() + "年)");
			mMonthPaymentAllPriceTV.setText("总价：" + mApartmentDetailData.getAllPriceDesc() + " (均价" + mApartmentDetailData.getPriceDesc() + ")");
			// The pie radius is 42 dp converted to pixels for this screen.
			radius = ScreenUtil.dip2px(mContext, 42);
			mMonthPaymentPieCharView.setRaduis(radius);
			mMonthPaymentPieCharView.setStrokeWidth(0);
			// getDoubleFromList supplies default slices when the server does not send exactly
			// three rates.
			mMonthPaymentPieCharView.setItemsValues(getDoubleFromList(mApartmentDetailData.getPieRate()));
			mMonthPaymentPieCharView.setAnimEnabled(false);
			mMonthPaymentDescDownTV.setText("首付：" + mApartmentDetailData.getDownPaymentDescDown());
			mMonthPaymentLoanDescTV.setText("贷款：" + mApartmentDetailData.getLoanDesc());
			mMonthPaymentInterestPaymentTV.setText("利息：" + mApartmentDetailData.getInterestPaymentDesc());
			mMonthPaymentRateDescTV.setText(mApartmentDetailData.getRateDesc());
			mMonthPaymentRemarkTV.setText(mApartmentDetailData.getRemark());
		}
	}
	
	private void setBottomView() {
		mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
		mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
		mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
		mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
		mBottomSecondDivider = findViewById(R.id.bottom_second_divider);
		// This listener returns true, so touches on the bar are consumed and do not reach the
		// views behind it.
		findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Picks the bar layout: both groups give three buttons, only one group gives that group's
		// button plus the call button, and neither leaves just the call button. The second slot is
		// used only in the three-button case.
		if (mApartmentDetailData.getBuyingGroup() != null && !TextUtils.isEmpty(mApartmentDetailData.getBuyingGroup().getActiveName())
				&& mApartmentDetailData.getHouseLookingGroup() != null) {
			mBottomFirstView.setText("报名看房团");
			mBottomSecondView.setText("获取优惠");
			mBottomThirdView.setText("联系售楼处");
			mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
			mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
			mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
			setBottomViewVisiable(3);
		} else if (mApartmentDetailData.getBuyingGroup() != null 
				&& !TextUtils.isEmpty(mApartmentDetailData.getBuyingGroup().getActiveName())) {
			mBottomFirstView.setText("获取优惠");
			mBottomThirdView.setText("联系售楼处");
			mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
			mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
			setBottomViewVisiable(2);
		} else if (mApartmentDetailData.getHouseLookingGroup() != null) {	
			mBottomFirstView.setText("报名看房团");
			mBottomThirdView.setText("联系售楼处");
			mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
			mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
			setBottomViewVisiable(2);
		} else {
			mBottomFirstView.setText("联系售楼处");
			mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
			setBottomViewVisiable(1);
		}
	}

	/**
	 * Type 3 shows all buttons, 2 shows the first and third, 1 only the first; any other value
	 * hides the whole bottom area.
	 */
	private void setBottomViewVisiable(int type) {
		if (type == 3) {
			// 3个都可见
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.VISIBLE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(true, true);
		} else if (type == 2) {
			// 第1,3可见，第二隐藏
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(false, true);
		} else if (type == 1) {
			// 只有一个
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.GONE);
			setBottomDividerVisiable(false, false);
		} else {
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
	}

	/**
	 * The pair (true, false) falls into the last branch and hides both dividers.
	 */
	private void setBottomDividerVisiable(boolean leftVisibale, boolean rightVisibale) {
		if (leftVisibale && rightVisibale) {
			mBottomFirstDivider.setVisibility(View.VISIBLE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else if (!leftVisibale && rightVisibale) {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.GONE);
		}
	}

	private void setOpenLiveCheckMoreGone() {
		findViewById(R.id.apartment_openlive_dottedline).setVisibility(View.GONE);
		findViewById(R.id.list_openlive_more).setVisibility(View.GONE);
	}

	/**
	 * The bottom bar listeners route to the same methods as onClick, so both entry points share
	 * one flow.
	 */
	private class MakeCallOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			makeCall(mApartmentDetailData);
		}
	}

	private class HouseShowSignUpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			houseShowSignUp();
		}
	}
	private class PrivilegeSignUpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			privilegeSignUp();
		}
	}

	/**
	 * Records the call in statistics first, then dials the phone prefix and mPhoneNum with the
	 * build and group ids and the "hxxq" alias that also appears in this class's BizAlias.
	 */
	protected void makeCall(ApartmentDetailUnit.ApartmentDetailData apartmentDetailData) {
		StatisticProxy.saveStatisticCallPhone400(mCityId, String.valueOf(mApartmentDetailData.getBuildId()), mPhoneNum);

		CommonUtils.callPhone(this, mApartmentDetailData.getPhonePrefix(), mPhoneNum, String.valueOf(apartmentDetailData.getBuildId()), mCityId,
				String.valueOf(apartmentDetailData.getGroupId()), "hxxq");

	}

	/**
	 * Existing tags are removed only when the new list has entries. Each tag becomes a styled
	 * TextView padded 6, 2, 5 and 3 dp with a 5 dp right margin.
	 */
	private void setApartTag(ArrayList<String> tagList) {
		if (tagList.size() > 0) {
			mSpecialistLayoutLL.removeAllViews();
			for (String tag : tagList) {
				TextView signTv = new TextView(mContext);
				signTv.setTextAppearance(mContext, R.style.SignTextStyle);
				signTv.setBackgroundResource(R.drawable.shoppingguide_tag);
				signTv.setText(tag);
				signTv.setPadding(valueToDp(6, mContext), valueToDp(2, mContext), valueToDp(5, mContext), valueToDp(3, mContext));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, valueToDp(5, mContext), 0);
				signTv.setLayoutParams(layoutParams);
				mSpecialistLayoutLL.addView(signTv);
			}
		}
	}

	/**
	 * Converts dp to pixels with the display density, truncating; at density 2.0, 6 dp gives 12
	 * px.
	 */
	private int valueToDp(int value, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/**
	 * Any running timer is replaced. The first tick comes after 100 ms, then one every 6000 ms;
	 * the task runs on the Timer's own thread, so it only posts a message and mHandler changes the
	 * view.
	 */
	private void setTimer(Long timeLong) {
		time = timeLong;
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			// A cancelled java.util.Timer cannot schedule again, so a new one has to be created.
			mTimer.cancel();
			mTimer = null;
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.obtainMessage(REFRESH_TIME).sendToTarget();
			}

		}, 100, REFRESH_TIME * 2);

	}

	/**
	 * Can be called repeatedly; after the first call the field is null and nothing happens.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * After 300 ms scrolls to the given offset; negative offsets are ignored, as is a scroll view
	 * already released by gc.
	 */
	public void scrollToBottom(final int offset) {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mScrollView != null && offset >= 0) {
					mScrollView.smoothScrollTo(0, offset);
				}

			}
		}, 300);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	};
	
	/**
	 * Exactly three values are copied across; a null list or any other size yields {30, 70, 50}.
	 * For example, two rates from the server give the defaults.
	 */
	private Double[] getDoubleFromList(ArrayList<Double> listPie) {
		Double[] pies;
		if (listPie != null && listPie.size() == 3) {
			pies = new Double[listPie.size()];
			for (int i = 0; i < listPie.size(); i++) {
				pies[i] = listPie.get(i);
			}
		} else {
			pies = new Double[] { 30.0, 70.0, 50.0 }; // 服务器无有效数据时的默认值
		}
		return pies;
	}

	/**
	 * Concatenates without a separator and skips empty parts; build "A" and class "B" give "AB",
	 * and two empty values give "".
	 */
	private String getApartShareTitle(String buildName, String layoutClass) {
		StringBuffer apartTitle = new StringBuffer();
		if (!TextUtils.isEmpty(buildName)) {
			apartTitle.append(buildName);
		}
		if (!TextUtils.isEmpty(layoutClass)) {
			apartTitle.append(layoutClass);
		}
		return apartTitle.toString();
	}
	
	/**
	 * Follows the whole build with the city id and build id; every callback is empty, so the
	 * result is not used.
	 */
	private void followBuild() {
		new Request<FavResponse>(mContext)
		.url(UrlUtils.getFollowBuildUrl())
		.method(1)
		.postContent(UrlUtils.getFollowBuildParam(Integer.valueOf(mCityId),mBuildId))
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
		})
		.clazz(FavResponse.class)
		.exec();

	}

	/**
	 * Each share target callback only logs its own analytics event.
	 */
	@Override
	public void onShareTypeToWeiBo() {

		MobclickAgent.onEvent(this, "户型分享到微博");

	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "户型分享到微信");

	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "户型分享到朋友圈");

	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "户型分享到QQ好友");

	}

	/**
	 * Logs the tap and follows the build. If the buying group has an order activity number, card
	 * validity is checked before opening sign-up; otherwise sign-up opens with no card numbers.
	 * The buying group must exist, which holds where this is reached, since both buttons appear
	 * only when it does.
	 */
	private void privilegeSignUp() {
		MobclickAgent.onEvent(mContext, "户型详情优惠报名按钮");
		followBuild();
		if (CommonUtils.notEmpty(mApartmentDetailData.getBuyingGroup().getOrderActivityNo())) {
			checkPaymentOrNot(mApartmentDetailData.getBuyingGroup().getOrderActivityNo());
		} else {
			jumpToSingUpActivity("");
		}
	}


	/**
	 * The progress dialog stays up until the request finishes or fails, and each callback
	 * dismisses it before going on.
	 */
	public void checkPaymentOrNot(String order) {
		mProgressDialog.show();
		new Request<CheckPaymentUnit>(this).url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order)).cache(false).clazz(CheckPaymentUnit.class).method(0)
				.listener(new ResponseListener<CheckPaymentUnit>() {

					@Override
					public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(CheckPaymentUnit response, long dataTime) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Non-zero error codes or an empty result show a server-error toast and
						// stop there without opening sign-up.
						if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())) {
							List<CheckPaymentUnit.CheckPaymentResult> cards = response.getData().getResult();
							StringBuilder sb = new StringBuilder("");
							// Collects the activity numbers of cards whose isEffect is "1"; cards
							// A(1), B(0), C(1) give "A,C". With none valid the string is empty and
							// sign-up opens without payment.
							for (CheckPaymentUnit.CheckPaymentResult card : cards) {
								if (card.getIsEffect().equals("1")) {
									sb.append(card.getActivityNo() + ",");
								}
							}
							if(sb.length()>0){
								// Removes the trailing comma left by the loop.
								sb.replace(sb.length()-1, sb.length(), "");
							}
							jumpToSingUpActivity(sb.toString());
						} else {
							showToast(getString(R.string.server_err));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						showToast(getString(R.string.no_network));
					}
				}).exec();
	}

	/**
	 * homeCardNo 有效的home卡活动编号，以逗号分隔
	 */
	public void jumpToSingUpActivity(String homeCardNo) {
		// PaymentOrNot is "1" only when at least one valid card number was passed. The referral
		// source becomes "hxxq-yhbm", built from this class's BizAlias value.
		LogUtils.i("homecard", "cardNo:    " + homeCardNo);
		Intent groupIntent = new Intent();
		groupIntent.setClass(this, SignUpActivity.class);
		groupIntent.putExtra("SignUpType", 1);
		groupIntent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homeCardNo) ? "0" : "1");
		groupIntent.putExtra("CityId", mCityId);
		groupIntent.putExtra("BuyingGroup", getBuyingParam());
		startActivity(groupIntent);
		overridePendingTransitions();
		// 保存来源
		ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value() + "-" + "yhbm");
	}
	
	/**
	 * The sign-up intent carries a BuildDetailUnit.BuyingGroupParam, so each field is copied over
	 * from the apartment's buying group.
	 */
	private BuildDetailUnit.BuyingGroupParam getBuyingParam() {
		BuildDetailUnit.BuyingGroupParam param = new BuildDetailUnit.BuyingGroupParam();
		ApartmentDetailUnit.BuyingGroupParam temp = mApartmentDetailData.getBuyingGroup();
		param.setActiveDesc(temp.getActiveDesc());
		param.setActiveId(temp.getActiveId());
		param.setActiveName(temp.getActiveName());
		param.setActiveTitle(temp.getActiveTitle());
		param.setAddress(temp.getAddress());
		param.setAvgPrice(temp.getAvgPrice());
		
		// If the build id is not numeric, the exception is swallowed and the build id stays unset,
		// while all the other fields are still copied.
		try {
			param.setActiveEnd( temp.getActiveEnd() + "");
			param.setBuildId( Integer.parseInt(temp.getBuildId()));
		} catch (Exception e) {}
		
		param.setBuildName(temp.getBuildName());
		param.setGovLocateId(temp.getGovLocateId());
		param.setGovLocateName(temp.getGovLocateName());
		param.setGroupId(temp.getGroupId());
		param.setHouseNum(temp.getHouseNum());
		param.setIfBuy(temp.getIfBuy());
		param.setOrderActivityNo(temp.getOrderActivityNo());
		param.setPhoto(temp.getPhoto());
		param.setStatus(temp.getStatus());
		param.setTotalSignupCount(temp.getTotalSignupCount());
		
		
		return param;
		
	}

	/**
	 * Logs, follows the build, then opens sign-up in viewing-group mode with the line id, title,
	 * formatted end date, sign-up count and join source "63". The referral source is
	 * "hxxq-kftbmy". A house looking group must exist, which holds because both buttons for this
	 * appear only then.
	 */
	private void houseShowSignUp() {
		MobclickAgent.onEvent(mContext, "户型详情看房团报名按钮");
		followBuild();
		Intent showIntent = new Intent();
		showIntent.setClass(mContext, SignUpActivity.class);
		showIntent.putExtra("SignUpType", 0);
		showIntent.putExtra("CityId", mCityId);
		showIntent.putExtra("LineId", mApartmentDetailData.getHouseLookingGroup().getLineId());
		showIntent.putExtra("SubTitle", mApartmentDetailData.getHouseLookingGroup().getTitle());
		showIntent.putExtra("EndDate", CommonUtils.getFormatDate(mApartmentDetailData.getHouseLookingGroup().getApplyEndDate()));
		showIntent.putExtra("PerNum", mApartmentDetailData.getHouseLookingGroup().getSignUpNum());
		showIntent.putExtra("join_source", "63");
		showIntent.putExtra("group_id", String.valueOf(mApartmentDetailData.getGroupId()));

		
		startActivity(showIntent);
		overridePendingTransitions();
		ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value() + "-" + "kftbmy");
	}
	
	/**
	 * Enables or disables the share and follow title buttons together; they are disabled until
	 * loadFinished succeeds, so neither can act before data exists.
	 */
	private void setTopViewStatus(boolean enable) {
		if (enable) {
			findViewById(R.id.right_view_image).setEnabled(true);
			findViewById(R.id.right_view_image2).setEnabled(true);
		}else {
			findViewById(R.id.right_view_image).setEnabled(false);
			findViewById(R.id.right_view_image2).setEnabled(false);
		}
	}

}
