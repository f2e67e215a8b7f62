/*
 * Shows the detail page for one floor-plan layout. The city, group and layout ids come from the
 * launching intent, and one detail request is sent with them. loadFinished then either shows a
 * retry state or calls setData, and setData fills every section from the parsed record: picture
 * fragment, info list, tags, analysis, opening list, payment pie, promotion and house-tour blocks,
 * house list and bottom action bar. The parsed record is shared state in mApartmentDetailData, and
 * the click handlers, share parameters and sign-up flows all read it, so they are only usable
 * after setData. A Timer and mHandler refresh a countdown, and ScrollAction toggles a
 * return-to-top button.
 */
package com.sohu.focus.apartment.build.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.adapter.ApartmentAnalyseAdapter;
import com.sohu.focus.apartment.build.adapter.ApartmentDetailInfoAdapter;
import com.sohu.focus.apartment.build.adapter.ApartmentHouseAdapter;
import com.sohu.focus.apartment.build.adapter.ApartmentOpenLiveAdapter;
import com.sohu.focus.apartment.build.model.ApartmentDetailUnit;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.build.model.FavResponse;
import com.sohu.focus.apartment.build.model.HuxingAddAttentionUnit;
import com.sohu.focus.apartment.build.model.SingleBuild;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.OverOpenScrollView;
import com.sohu.focus.apartment.widget.business.PiegraphView;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 楼盘-户型详情页
 */
@BizAlias("hxxq")
public class ApartmentDetailActivity extends BaseShareActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ShareDialog.OnShareTypeListener {

	/**
	 * Used only as the message code for countdown refreshes, not as a delay; the timer period in
	 * setTimer is 3000 * 2 = 6000 ms.
	 */
	private static final int REFRESH_TIME = 3000;
	private Context mContext;

	/**
	 * Taken from the "city_id" extra; onCreate falls back to the application's current city when
	 * it is empty, so later code can assume a non-empty value.
	 */
	private String mCityId;
	private String mGroupId;
	/**
	 * Layout id from the "layout_id" extra; loadCancelAttention parses it with Integer.parseInt,
	 * which throws NumberFormatException if it is not numeric.
	 */
	private String mApartmentId;
	private TextView mApartmentNameTV;
	private PiegraphView mMonthPaymentPieCharView;
	private LinearLayout mSpecialistLayoutLL;
	private AutoHeightListView mApartmentInfoLV;
	private ApartmentDetailInfoAdapter mApartmentInfoAdapter;
	private TextView mCalculateMortgageTV;
	private TextView mApartmentTolookbuildTV;
	private TextView mBelongBuildNameTV;

	private AutoHeightListView mApartmentAnalyseLV;
	private ApartmentAnalyseAdapter mApartmentAnalyseAdapter;

	private TextView mMonthPaymentDescTV;
	private TextView mMonthPaymentLoanYearsTV;
	private TextView mMonthPaymentAllPriceTV;
	private TextView mMonthPaymentDescDownTV;
	private TextView mMonthPaymentLoanDescTV;
	private TextView mMonthPaymentInterestPaymentTV;
	private TextView mMonthPaymentRateDescTV;
	private TextView mMonthPaymentRemarkTV;
	private Button mMonthPaymentCustomCaculatorBT;

	private AutoHeightListView mApartmentHouseList;
	private TextView mApartmentHouseTitle;
	private LinearLayout mApartmentHouseMore;
	private ApartmentHouseAdapter mApartmentHouseAdapter;

	private AutoHeightListView mOpenLiveTimeLV;
	private ApartmentOpenLiveAdapter mApartmentOpenLiveAdapter;
	private TextView mOpenLiveCheckMoreTV;

	private ApartmentDetailPicFragment mApartmentDetailPic;
	private OverOpenScrollView mScrollView;

	private ImageView mAddAttentionBtn;
	
	/**
	 * Chooses which request addAttention sends. setData sets it to true when the record's fav is
	 * "0", and the follow and unfollow responses flip it only on a success response.
	 */
	private boolean isFollow = false;

	private ApartmentDetailUnit mApartmentDetail;
	private ApartmentDetailUnit.ApartmentDetailData mApartmentDetailData;

	/**
	 * Pie chart radius in pixels, recomputed as 42dp each time the monthly payment block is
	 * filled.
	 */
	private float radius;
	/**
	 * Dialled number for the "contact" buttons, copied from the record in setData.
	 */
	private String mPhoneNum;

	public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 101;
	public static final int REQUEST_CODE_ADD_QUESTION = 103;

	private View mBottomFirstDivider;
	private View mBottomSecondDivider;
	private TextView mBottomFirstView;
	private TextView mBottomSecondView;
	private TextView mBottomThirdView;

	private ImageView mReturnTopScrol;
	/**
	 * Building id from the loaded record; it stays 0 until setData runs, and the follow, unfollow
	 * and house-detail intents all send it.
	 */
	private int mBuildId;
	private TextView mPrivilegeDate;
	private Timer mTimer;
	/**
	 * End timestamp of the promotion, given to DateUtil.getLastTime on every countdown tick.
	 */
	private long time;
	/**
	 * Scroll offset in pixels past which the return-to-top button shows; initView sets it to three
	 * times (screen height minus 52dp).
	 */
	private int showHeight;
	private ProgressDialog mProgressDialog;

	/**
	 * The Handler is created with the activity on the main thread, so the timer's background
	 * thread posts REFRESH_TIME here instead of touching views itself. Each message recomputes the
	 * remaining-time text. When getLastTime returns an empty string, the promotion block is hidden
	 * and the timer stops, so no more ticks arrive.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_TIME:
				if (!TextUtils.isEmpty(DateUtil.getLastTime(time))) {
					mPrivilegeDate.setText(DateUtil.getLastTime(time));
				} else {
					findViewById(R.id.apartment_privilege).setVisibility(View.GONE);
					stopTimer();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The layout must be set before the state views are registered and before initView looks up
	 * widgets. initView also has to run before loadData, because the response callbacks write into
	 * those widgets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apartment_detail);
		mContext = this;
		mCityId = getIntent().getStringExtra("city_id");
		mGroupId = getIntent().getStringExtra("group_id");
		mApartmentId = getIntent().getStringExtra("layout_id");
		this.setRefreshView(R.id.refreshview);
		this.setSucceedView(R.id.successview);
		this.setCustomFailedView(R.id.failedview);
		this.setCommonFailedView(R.id.commonfailedview);
		this.setNetErrorView(R.id.neterrorview);

		// An empty or missing "city_id" extra is replaced by the application's current city id,
		// turned into a string.
		if (TextUtils.isEmpty(mCityId)) {
			mCityId = String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
		}

		initTitle();
		initView();
		loadData();
		MobclickAgent.onEvent(this, "户型详情");
		// Routes share-target choices to the onShareType* callbacks below, which only log
		// analytics events.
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

	/**
	 * Drops adapters, fragment and record references and clears their contents through their own
	 * gc or clear methods. It also removes queued REFRESH_TIME messages so no pending tick runs
	 * after release; the Timer itself is cancelled in onDestroy.
	 */
	@Override
	protected void gc() {
		super.gc();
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
		mHandler.removeMessages(REFRESH_TIME);
	}

	/**
	 * Wires the share image, the back button and the follow image. Both images start disabled and
	 * loadFinished enables them only after a record has loaded, because share and follow read
	 * mApartmentDetailData.
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.btn_build_share),
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		mAddAttentionBtn = (ImageView) findViewById(R.id.right_view_image2);
		mAddAttentionBtn.setVisibility(View.VISIBLE);
		mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow);
		mAddAttentionBtn.setOnClickListener(this);
		setTopViewStatus(false);
	}

	/**
	 * Builds share text, title, image and link from the loaded record. The image is the first
	 * picture URL and is left unchanged when the list is empty. The title is the building name
	 * followed directly by the layout class.
	 */
	@Override
	public int setShareParams() {
		shareContent = mApartmentDetailData.getSharedDesc();
		shareTitle = getApartShareTitle(mApartmentDetailData.getBuildName(), mApartmentDetailData.getLayoutClass());
		if (CommonUtils.notEmpty(mApartmentDetailData.getPicUrls())) {
			shareImgUrl = mApartmentDetailData.getPicUrls().get(0);
		}
		shareUrl = mApartmentDetailData.getSharedUrl();
		return 0;
	}

	/**
	 * The countdown timer is cancelled first so its thread stops posting messages to a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	/**
	 * One dispatcher for every view registered with this listener, selected by view id; ids that
	 * are not listed fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//计算器
		case R.id.apartment_calculate_mortgage:
			jumpToCalculator();
			break;

		//查看所属楼盘
		case R.id.apartment_tolookbuild:
			BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
			intent.putExtra("city_id", mCityId);
			intent.putExtra("build_id", mApartmentDetailData.getBuildId() + "");
			intent.putExtra("house_all_title", mApartmentDetailData.getBuildName());
			intent.putExtra("group_id", mApartmentDetailData.getGroupId() + "");
			startActivity(intent);
			break;
		//优惠报名
		case R.id.privilege_sing_up_btn:
			privilegeSignUp();
			break;
		//查看更多开盘动态
		case R.id.apartment_openlive_checkmore:
			// Expands the opening list to all entries and hides its "more" controls; the adapter
			// is only created when the record has buildings.
			mApartmentOpenLiveAdapter.setIsCheckMoreData(true);
			setOpenLiveCheckMoreGone();
			break;
		//底部右侧按钮跳转计算器
		case R.id.monthpayment_custom_caculator:
			jumpToCalculator();
			break;
		//当前所有房源查看更多
		case R.id.apartment_house_more:
			setMoreHouseSize();
			break;
		//看房团点击
		case R.id.house_show_sign_up:
			houseShowSignUp();
			break;
		//返回top
		case R.id.return_top_scrol:
			// Returns the page to the top and hides the button at once, without waiting for
			// ScrollAction to notice the new offset.
			mScrollView.smoothScrollTo(0, 0);
			mReturnTopScrol.setVisibility(View.GONE);
			break;
		//关注/取消关注
		case R.id.right_view_image2:
			// The follow toggle runs only when SingleTapUtil.isFastClick(1500) returns false, so
			// rapid repeated taps do not send overlapping follow and unfollow requests.
			if (!SingleTapUtil.isFastClick(1500)) {
				addAttention();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * listview item事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener is only set on the house list in setApartHouse, so each clicked item is a
		// HouseResource. The house id and mBuildId are passed to the house detail page.
		ApartmentDetailUnit.HouseResource data = (ApartmentDetailUnit.HouseResource) parent
				.getItemAtPosition(position);
		
		BizIntent intent = new BizIntent(mContext, HousingSourceDetailActivity.class);
		intent.putExtra("house_id", data.getHouse_id());
		intent.putExtra("build_id", mBuildId);
		startActivity(intent);
	}

	/**
	 * Sends unfollow when the layout is currently followed and follow otherwise; isFollow changes
	 * only inside the success branches of those responses.
	 */
	private void addAttention() {
		if (isFollow) {
			loadCancelAttention();
		} else {
			loadAddAttention();
		}
	}

	/**
	 * Sends the follow request with city, building, layout and group ids in the URL. Only
	 * errorCode 0 with a data flag of true marks the layout followed. Errors and any other
	 * response leave the button and isFollow unchanged.
	 */
	private void loadAddAttention(){
		new Request<HuxingAddAttentionUnit>(this).url(UrlUtils.addAttentionHuxing(mCityId, mBuildId+"", mApartmentId, mApartmentDetailData.getGroupId()+""))
		.cache(false).clazz(HuxingAddAttentionUnit.class)
		.method(1)
		.listener(new ResponseListener<HuxingAddAttentionUnit>() {

			@Override
			public void loadFromCache(HuxingAddAttentionUnit cacheResponse,
					long dataTime) {
			}

			@Override
			public void loadFinish(HuxingAddAttentionUnit response, long dataTime) {
				if(response.getErrorCode()==0 && response.getData() != null && response.getData().isFlag()){
					mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow_pressed);
					isFollow = true;
					showToast("关注成功");
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}

		}).exec();
	}

	/**
	 * Builds a one-element list of {city, building, layout} and serialises it with Jackson into a
	 * JSON array, which becomes the post body. If serialisation fails, the body is built from the
	 * empty string. Success requires errorCode 0 and a count of exactly "1".
	 */
	private void loadCancelAttention(){
		List<SingleBuild> list = new ArrayList<SingleBuild>();
		SingleBuild singleBuild = new SingleBuild();
		singleBuild.setCityId(Integer.parseInt(mCityId));
		singleBuild.setBuildId(mBuildId);
		singleBuild.setLayoutId(Integer.parseInt(mApartmentId));
		
		String params = "";
		list.add(singleBuild);
		ObjectMapper mapper = new ObjectMapper();

		try {
			params = mapper.writeValueAsString(list);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}  
		new Request<HuxingAddAttentionUnit>(this).url(UrlUtils.cancelAttentionHuxing())
		.cache(false).clazz(HuxingAddAttentionUnit.class)
		.method(1)
		.postContent(UrlUtils.getFollowBuildParam(params))
		.listener(new ResponseListener<HuxingAddAttentionUnit>() {

			@Override
			public void loadFromCache(HuxingAddAttentionUnit cacheResponse,
					long dataTime) {
			}

			@Override
			public void loadFinish(HuxingAddAttentionUnit response, long dataTime) {
				if(response.getErrorCode()==0 && response.getData() != null && response.getData().getCount() != null && "1".equals(response.getData().getCount())){
					mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow);
					isFollow = false;
					showToast("取消关注");
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		}).exec();
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		// Looks up every widget once and attaches click listeners. The widgets that depend on data
		// are filled later by setData.
		mProgressDialog = new ProgressDialog(mContext);
		mScrollView = (OverOpenScrollView) findViewById(R.id.scroll_view);
		mScrollView.setHeadImage(R.id.head_layout);
		onRefresh();
		mApartmentNameTV = (TextView) findViewById(R.id.apartment_name);
		mSpecialistLayoutLL = (LinearLayout) this
				.findViewById(R.id.specialist_layout);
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

		mApartmentHouseTitle = (TextView) findViewById(R.id.apartment_house_title);
		mApartmentHouseMore = (LinearLayout) findViewById(R.id.apartment_house_more);
		mApartmentHouseList = (AutoHeightListView) findViewById(R.id.list_apartment_house);
		mApartmentHouseMore.setOnClickListener(this);

		mReturnTopScrol = (ImageView) findViewById(R.id.return_top_scrol);
		mReturnTopScrol.setOnClickListener(this);
		
		// Example: with a screen height of 1920 px and 52dp at 156 px, the threshold is (1920 -
		// 156) * 3 = 5292 px of scroll.
		showHeight = (ApartmentApplication.getInstance().getScreenHeigth()-ScreenUtil.dip2px(mContext, 52))*3;
		
		mPrivilegeDate = (TextView) findViewById(R.id.privilege_date);

		findViewById(R.id.privilege_sing_up_btn).setOnClickListener(this);
		findViewById(R.id.house_show_sign_up).setOnClickListener(this);
	}

	/**
	 * Requests the detail without caching. A cached response is stored without rendering, while a
	 * fresh response replaces the stored one only when its errorCode is 0. On network error the
	 * net-error view shows only if nothing is stored; its retry re-enters the refresh state and
	 * calls loadData again.
	 */
	private void loadData() {
		new Request<ApartmentDetailUnit>(this)
		.url(UrlUtils.getApartmentDetailUrl(mCityId, mGroupId, mApartmentId)).cache(false)
		.clazz(ApartmentDetailUnit.class)
		.listener(new ResponseListener<ApartmentDetailUnit>() {
			@Override
			public void loadFromCache(ApartmentDetailUnit response, long dataTime) {
				mApartmentDetail = response;
			}

			@Override
			public void loadFinish(ApartmentDetailUnit response, long dataTime) {
				if (response.getErrorCode() == 0) {
					mApartmentDetail = response;
				} 
				loadFinished();
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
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

	/**
	 * A missing record, missing data or errorCode 1 shows the common-failure view with a retry.
	 * Otherwise the title images are enabled and the page is filled before the success view shows.
	 * For example, a fresh response with errorCode 2 is not stored, so the previously stored
	 * record, or null, decides the outcome.
	 */
	private void loadFinished() {
		if ((mApartmentDetail == null) || mApartmentDetail.getData() == null
				|| mApartmentDetail.getErrorCode() == 1) {
			onCommonFailed(new ILoadingState.onReloadListener() {
				@Override
				public void onReload() {
					onRefresh();
					loadData();
				}
			});
		} else {
			setTopViewStatus(true);
			setData();
			onSucceed();
		}
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		// mBuildId is set first because the follow requests and house clicks rely on it. The title
		// joins class and name with a dash only when a class exists.
		mApartmentDetailData = mApartmentDetail.getData();
		mBuildId = mApartmentDetailData.getBuildId();
		if (!TextUtils.isEmpty(mApartmentDetailData.getLayoutClass())) {
			mTitleHelper.setCenterViewText(mApartmentDetailData.getLayoutClass()+"—"+mApartmentDetailData.getLayoutName());
		} else {
			mTitleHelper.setCenterViewText(mApartmentDetailData.getLayoutName());
		}
		
		// A fav value of "0" is treated as already followed, so the pressed icon shows and the
		// next tap sends unfollow.
		if (mApartmentDetailData.getFav() != null && "0".equals(mApartmentDetailData.getFav())) {
			mAddAttentionBtn.setImageResource(R.drawable.btn_build_follow_pressed);
			isFollow = true;
		}
		
		mPhoneNum = mApartmentDetailData.getPhone();
		// setApartDetailPic must run before the scroll listener below is installed, because the
		// head callbacks call straight into mApartmentDetailPic.
		setApartDetailPic();
		setApartDetailInfoData();
		setApartAnalyseData();
		setApartOpenLiveData();
		setReferenceMonthPaymentData();
		setLookAndGroupData();
		setApartHouse();

		// Keeps the picture fragment and bottom bar in step with the scroll view's head. Opening
		// or touching the head hides the bar. Closing it scrolls back to the top after 200 ms and
		// shows the bar again.
		mScrollView.setListener(new OverOpenScrollView.HeadStateListenter() {
			@Override
			public void headOpen() {
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
				mApartmentDetailPic.setOpen();
			}

			@Override
			public void headClosed() {
				mApartmentDetailPic.setClosed();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, 0);
						findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
					}
				}, 200);
			}

			@Override
			public void headTouch() {
				mApartmentDetailPic.setTouch();
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
			}
		});

		setBottomView();

		mScrollView.setOnTouchListener(new ScrollAction());

		// The calculator entry points are hidden when the total price text is empty or equals the
		// fixed "price pending" string, and shown otherwise.
		if (CommonUtils.isEmpty(mApartmentDetailData.getAllPriceDesc()) || "价格待定".equals(mApartmentDetailData.getAllPriceDesc())) {
			mCalculateMortgageTV.setVisibility(View.GONE);
			mMonthPaymentCustomCaculatorBT.setVisibility(View.GONE);
		}else {
			mCalculateMortgageTV.setVisibility(View.VISIBLE);
			mMonthPaymentCustomCaculatorBT.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置户型详情信息
	 */
	private void setApartDetailInfoData() {
		// Sale status 1, 2 and 3 each pick a badge drawable on the right of the name; any other
		// value clears all compound drawables.
		if (!TextUtils.isEmpty(mApartmentDetailData.getLayoutClass())) {
			mApartmentNameTV.setText(mApartmentDetailData.getLayoutClass()+"-"+mApartmentDetailData.getLayoutName()+" "+mApartmentDetailData.getBuildName());
		} else {
			mApartmentNameTV.setText(mApartmentDetailData.getLayoutName()+" "+mApartmentDetailData.getBuildName());
		}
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
		mApartmentInfoAdapter = new ApartmentDetailInfoAdapter(mContext,
				mApartmentDetailData);
		mApartmentInfoLV.setAdapter(mApartmentInfoAdapter);
	}

	/**
	 * 设置顶部的幻灯片图片
	 */
	private void setApartDetailPic() {
		// The boolean passed to the fragment is true exactly when the record has no picture URLs.
		// replace swaps out any earlier fragment in the container.
		if (CommonUtils.notEmpty(mApartmentDetailData.getPicUrls())) {
			mApartmentDetailPic = ApartmentDetailPicFragment.newInstance(mApartmentDetailData.getPicUrls(), false);
		}else {
			mApartmentDetailPic = ApartmentDetailPicFragment.newInstance(mApartmentDetailData.getPicUrls(), true);
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, mApartmentDetailPic);
		fragmentTransaction.commit();

		// A tap on the picture area hides the bottom bar and asks the scroll view to change its
		// head state.
		mApartmentDetailPic.setListener(new ApartmentDetailPicFragment.StateListener() {

			@Override
			public void onStateclick() {
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
				mScrollView.setStateChanger();
			}
		});
	}

	/**
	 * 设置价值分析
	 */
	private void setApartAnalyseData() {
		// The analysis block is visible only for a non-null, non-empty list.
		if ((mApartmentDetailData.getAnalysis()!= null) && (mApartmentDetailData.getAnalysis().size()>0)) {
			findViewById(R.id.apartment_analyse_layout).setVisibility(View.VISIBLE);
			mApartmentAnalyseAdapter = new ApartmentAnalyseAdapter(mContext,mApartmentDetailData.getAnalysis());
			mApartmentAnalyseLV.setAdapter(mApartmentAnalyseAdapter);
		}else {
			findViewById(R.id.apartment_analyse_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置开盘动态
	 */
	private void setApartOpenLiveData() {
		// The opening block shows when the building list is non-empty. The "more" controls appear
		// only for more than 3 entries while the adapter is not yet expanded. For example, 4
		// entries show them and 3 hide them.
		if ((mApartmentDetailData.getBuildings() != null) && (mApartmentDetailData.getBuildings().size() > 0)) {
			findViewById(R.id.apartment_openlive_container).setVisibility(View.VISIBLE);
			mApartmentOpenLiveAdapter = new ApartmentOpenLiveAdapter(mContext,mApartmentDetailData.getBuildings(), false);
			mOpenLiveTimeLV.setAdapter(mApartmentOpenLiveAdapter);
			if((mApartmentDetailData.getBuildings().size() > 3) && !mApartmentOpenLiveAdapter.isCheckMoreDate()){
				findViewById(R.id.apartment_openlive_dottedline).setVisibility(View.VISIBLE);
				findViewById(R.id.list_openlive_more).setVisibility(View.VISIBLE);
			}else {
				setOpenLiveCheckMoreGone();
			}
		}else {
			findViewById(R.id.apartment_openlive_container).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置在售房源
	 */
	private void setApartHouse() {
		// The title count comes from getUnits_Count, not from the list size. The "more" controls
		// show only for more than 5 houses; 5 hides them and 6 shows them.
		if (CommonUtils.notEmpty(mApartmentDetailData.getHouseLists())) {
			mApartmentHouseTitle.setText("户型房源 (" + mApartmentDetailData.getUnits_Count()+ ")");
			findViewById(R.id.apartment_house).setVisibility(View.VISIBLE);
			mApartmentHouseAdapter = new ApartmentHouseAdapter(mContext, mApartmentDetailData.getHouseLists(),false, String.valueOf(mApartmentDetailData.getBuildId()));
			mApartmentHouseList.setAdapter(mApartmentHouseAdapter);
			mApartmentHouseList.setOnItemClickListener(this);
			if(mApartmentDetailData.getHouseLists().size()<=5){
				findViewById(R.id.apartment_house_dottedline).setVisibility(View.GONE);
				findViewById(R.id.apartment_house_more).setVisibility(View.GONE);
			}else {
				findViewById(R.id.apartment_house_dottedline).setVisibility(View.VISIBLE);
				findViewById(R.id.apartment_house_more).setVisibility(View.VISIBLE);
			}
		}else {
			findViewById(R.id.apartment_house).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the "more" row and makes the adapter return its full list; notifyDataSetChanged is
	 * needed for the list to redraw with the extra rows.
	 */
	private void setMoreHouseSize(){
		mApartmentHouseMore.setVisibility(View.GONE);
		mApartmentHouseAdapter.setIsCheckMoreData(true);
		mApartmentHouseAdapter.notifyDataSetChanged();
	}


	/**
	 * 设置看房团和优惠活动的数据
	 */
	private void setLookAndGroupData() {
		// The promotion block needs a buying group with a non-empty active name; only then does
		// the countdown start from its end time. The house-tour block shows whenever a tour group
		// exists.
		if (mApartmentDetailData.getBuyingGroup() != null
				&& !TextUtils.isEmpty(mApartmentDetailData.getBuyingGroup()
						.getActiveName())) {
			findViewById(R.id.apartment_privilege).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.privilege_name)).setText("焦点独家优惠");
			((TextView) findViewById(R.id.privilege_desc)).setText(mApartmentDetailData
					.getBuyingGroup().getActiveDesc());
			setTimer(mApartmentDetailData.getBuyingGroup().getActiveEnd());
		} else {
			findViewById(R.id.apartment_privilege).setVisibility(View.GONE);
		}

		if (mApartmentDetailData.getHouseLookingGroup() == null) {
			findViewById(R.id.apartment_house_show).setVisibility(View.GONE);
		} else {
			findViewById(R.id.apartment_house_show).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.house_show_name))
			.setText(mApartmentDetailData.getHouseLookingGroup().getTitle());
			// The deadline text is built from the tour's apply end date through
			// DateUtil.buildKanDate.
			String date = "报名截止日期："+ DateUtil.buildKanDate(mApartmentDetailData.getHouseLookingGroup().getApplyEndDate());
			((TextView) findViewById(R.id.house_show_sign_up_date)).setText(date);
			((TextView) findViewById(R.id.house_show_sign_up_count)).setText("已报名"+ mApartmentDetailData.getHouseLookingGroup().getSignUpNum()+ "人");
		}
	}

	/**
	 * 设置参考月供
	 */
	private void setReferenceMonthPaymentData() {
		// A total price of 0 hides the whole monthly payment block, so the pie and text fields
		// stay empty.
		if (mApartmentDetailData.getAllPrice() == 0) {
			findViewById(R.id.apartment_monthpayment_container).setVisibility(View.GONE);
		} else {
			findViewById(R.id.apartment_monthpayment_container).setVisibility(View.VISIBLE);
			
			mMonthPaymentDescTV.setText(
					CommonUtils.getSpanText( "月供还款  ", mApartmentDetailData.getMonthlyPaymentDesc(), getResources().getColor(R.color.standard_text_red)), 
					TextView.BufferType.SPANNABLE);
			mMonthPaymentLoanYearsTV.setText("("+mApartmentDetailData.getLoanYears()+"年)");
			mMonthPaymentAllPriceTV.setText("总价："+ mApartmentDetailData.getAllPriceDesc()+ " (均价"+mApartmentDetailData.getPriceDesc() +")");
			radius = ScreenUtil.dip2px(mContext, 42);
			mMonthPaymentPieCharView.setRaduis(radius);
			mMonthPaymentPieCharView.setStrokeWidth(0);
			// The pie always gets three values; getDoubleFromList substitutes defaults when the
			// record's list is not exactly three long.
			mMonthPaymentPieCharView.setItemsValues(getDoubleFromList(mApartmentDetailData.getPieRate()));
			mMonthPaymentPieCharView.setAnimEnabled(false);
			mMonthPaymentDescDownTV.setText("首付："+mApartmentDetailData.getDownPaymentDescDown());
			mMonthPaymentLoanDescTV.setText("贷款：" + mApartmentDetailData.getLoanDesc());
			mMonthPaymentInterestPaymentTV.setText("利息："+mApartmentDetailData.getInterestPaymentDesc());
			mMonthPaymentRateDescTV.setText(mApartmentDetailData.getRateDesc());
			mMonthPaymentRemarkTV.setText(mApartmentDetailData.getRemark());
		}
	}

	/**
	 * Returning true from the bar's touch listener consumes touches so they do not reach the
	 * scroll content underneath. The buttons come from the same checks as setLookAndGroupData.
	 * With both groups there are three buttons: tour, promotion, call. With one group there are
	 * two, the matching one plus call. With neither there is call alone.
	 */
	private void setBottomView(){
		mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
		mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
		mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
		mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
		mBottomSecondDivider = findViewById(R.id.bottom_second_divider);
		findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		if (mApartmentDetailData.getBuyingGroup() != null
				&& !TextUtils.isEmpty(mApartmentDetailData.getBuyingGroup().getActiveName())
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
	 * The count selects which of the three slots are visible: 3 shows all, 2 shows the first and
	 * third, and 1 shows the first only. Any other count hides the whole bar; setBottomView passes
	 * only 1, 2 or 3.
	 */
	private void setBottomViewVisiable(int i){
		if (i==3) {
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.VISIBLE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(true, true);
		} else if (i==2) {
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(false, true);
		} else if (i==1) {
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.GONE);
			setBottomDividerVisiable(false, false);
		} else {

			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
	}

	/**
	 * (true, true) shows both dividers and (false, true) shows only the second. Every other pair,
	 * including (true, false), hides both.
	 */
	private void setBottomDividerVisiable(boolean firstDivider,boolean secondDivier){
		if (firstDivider && secondDivier) {
			mBottomFirstDivider.setVisibility(View.VISIBLE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else if(!firstDivider && secondDivier) {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		} else {
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.GONE);
		}
	}

	private void setOpenLiveCheckMoreGone(){
		findViewById(R.id.apartment_openlive_dottedline).setVisibility(View.GONE);
		findViewById(R.id.list_openlive_more).setVisibility(View.GONE);
	}

	protected void makeCall(ApartmentDetailUnit.ApartmentDetailData data) {
		CallPhoneUtil.callPhone(this, mApartmentDetailData.getPhonePrefix(), mPhoneNum, ""+data.getBuildId(), 
				mCityId, ""+data.getGroupId(), "hxxq");
	}

	/**
	 * 初始化标签
	 *
	 * @param tagList
	 *            标签list
	 */
	private void setApartTag(ArrayList<String> tagList) {
		// An empty list leaves any existing tag views in place; a non-empty one replaces them all.
		// Each tag gets padding of 6/2/5/3 dp and a 5dp right margin.
		if (tagList.size() > 0) {
			mSpecialistLayoutLL.removeAllViews();
			for (String tag : tagList) {
				TextView signTv = new TextView(mContext);
				signTv.setTextAppearance(mContext, R.style.SignTextStyle);
				signTv.setBackgroundResource(R.drawable.shoppingguide_tag);
				signTv.setText(tag);
				signTv.setPadding(valueToDp(6, mContext), valueToDp(2, mContext),
						valueToDp(5, mContext), valueToDp(3, mContext));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, valueToDp(5, mContext), 0);
				signTv.setLayoutParams(layoutParams);

				mSpecialistLayoutLL.addView(signTv);
			}
		}
	}

	/**
	 * 将数值转换为dp
	 *
	 * @param value
	 * @param context
	 * @return
	 */
	private int valueToDp(int value, Context context) {
		// Multiplies the value by the display density and truncates it; for example, 5 at density
		// 2.75 gives 13.75 and becomes 13 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, context.getResources().getDisplayMetrics());
	}

	private void setTimer(Long timeLong) {
		// The Long is unboxed into the field, so a null end time throws NullPointerException. A
		// cancelled java.util.Timer cannot accept new tasks, so any existing timer is cancelled
		// and replaced. The first tick comes after 100 ms and later ticks every 6000 ms.
		time = timeLong;
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.cancel();
			mTimer = null;
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.obtainMessage(REFRESH_TIME).sendToTarget();
			}
		}, 100, 3000 * 2);
	}

	/**
	 * Safe to call repeatedly; the null check makes a second call a no-op.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The scroll waits 300 ms so layout changes can settle first. It is skipped for a negative
	 * offset or after gc has cleared the scroll view.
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

	/**
	 * Every launch from this activity, including the detail and sign-up screens, gets the
	 * right-to-left slide transition.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 将List数组转换成Double数组
	 * @param list
	 * @return
	 */
	private Double[] getDoubleFromList(ArrayList<Double> list){
		Double[] pies;
		// Only a list of exactly three values is used as is. A null list or one of any other
		// length, such as two values, gives the defaults 30, 70, 50.
		if ((list == null) || (list.size() != 3)) {
			pies = new Double[]{30.0, 70.0, 50.0};
		} else {
			pies = new Double[list.size()];
			for (int i = 0; i < list.size(); i++) {
				pies[i] = list.get(i);
			}
		}
		return pies;
	}

	
	/**
	 * Concatenates the building name and layout class with no separator, skipping empty parts;
	 * both empty gives "".
	 */
	private String getApartShareTitle(String buildName,String layoutClass){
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
	 * Sends the follow-building request and ignores every outcome; both sign-up flows call it
	 * before they open the sign-up screen.
	 */
	private void followBuild() {
		new Request<FavResponse>(mContext)
		.url(UrlUtils.getFollowBuildUrl())
		.method(1)
		.postContent(UrlUtils.getFollowBuildParam(Integer.valueOf(mCityId), mBuildId,mApartmentDetailData.getGroupId() + ""))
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
		}).clazz(FavResponse.class).exec();
	}

	private class PrivilegeSignUpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			privilegeSignUp();
		}
	}
	
	/**
	 * Polls the scroll offset after a finger lifts so the return-to-top button also updates during
	 * a fling. ACTION_UP posts a check after 5 ms. While the offset still differs from lastY, each
	 * check posts another after 1 ms and records the new offset; polling stops once two reads
	 * match. Returning false lets the scroll view handle the touch normally.
	 */
	class ScrollAction implements View.OnTouchListener{
		private int lastY = 0;
		/**
		 * An arbitrary message code that keeps this handler's polling messages apart.
		 */
		private int touchEventId = -9983761;

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				if (msg.what == touchEventId) {
					// Example: with showHeight at 5292, a settled scrollY of 6000 shows the button
					// and 3000 hides it.
					if (lastY == scroller.getScrollY()) {
						if (showHeight<=mScrollView.getScrollY()) {
							mReturnTopScrol.setVisibility(View.VISIBLE);
						}else {
							mReturnTopScrol.setVisibility(View.GONE);
						}
					}else{  
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
						lastY = scroller.getScrollY();
						if (showHeight<=mScrollView.getScrollY()) {
							mReturnTopScrol.setVisibility(View.VISIBLE);
						}else {
							mReturnTopScrol.setVisibility(View.GONE);
						}
					}
			}

		}};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			int i = (int) event.getRawY();
			switch (eventAction) {
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
				break;

			case MotionEvent.ACTION_MOVE:
				// During a drag the button is updated on every move event, so no polling is
				// needed.
				if (showHeight<=mScrollView.getScrollY()) {
					mReturnTopScrol.setVisibility(View.VISIBLE);
				}else {
					mReturnTopScrol.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			return false;
		}

	}

	private class MakeCallOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			makeCall(mApartmentDetailData);
			
		}
	}

	/**
	 * Each share callback only logs its analytics event; the share itself is handled by the base
	 * class dialog.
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

	private class HouseShowSignUpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			houseShowSignUp();
		}
	}

	/**
	 * Expects getBuyingGroup() to be non-null. When the group has an order activity number, card
	 * eligibility is checked first; otherwise sign-up opens with no cards.
	 */
	private void privilegeSignUp(){
		MobclickAgent.onEvent(mContext, "户型详情优惠报名按钮");
		followBuild();
		if (CommonUtils.notEmpty(mApartmentDetailData.getBuyingGroup().getOrderActivityNo())) {
			checkPaymentOrNot(mApartmentDetailData.getBuyingGroup().getOrderActivityNo());
		}else{
			jumpToSingUpActivity("");
		}
	}

	/**
	 * Shows the progress dialog until a result or error arrives. On errorCode 0 with a non-empty
	 * result, activity numbers of cards whose isEffect is "1" are joined with commas and the
	 * trailing comma is removed. For example, cards A(1), B(0), C(1) give "A,C". Other responses
	 * show a server-error toast, and network errors a no-network toast.
	 */
	public void checkPaymentOrNot(String order) {
		mProgressDialog.show();
		new Request<CheckPaymentUnit>(this)
		.url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order))
		.cache(false)
		.clazz(CheckPaymentUnit.class)
		.method(0)
		.listener(new ResponseListener<CheckPaymentUnit>() {
			@Override
			public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {
			}

			@Override
			public void loadFinish(CheckPaymentUnit response, long dataTime) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())) {
					List<CheckPaymentUnit.CheckPaymentResult> cards= response.getData().getResult();
					StringBuilder sb = new StringBuilder("");
					for (CheckPaymentUnit.CheckPaymentResult card : cards) {
						if (card.getIsEffect().equals("1")) {//card可用的时候生成购买卡券的订单
							sb.append(card.getActivityNo() + ",");
						}
					}
					if (sb.length() > 0) {
						sb.replace(sb.length() - 1, sb.length(), "");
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
	 * Passes ids and a single-layout parameter built from the record, so the calculator opens
	 * pre-filled.
	 */
	private void jumpToCalculator(){
		BizIntent intent = new BizIntent(this, LoanCalculatorActivity.class);
		intent.putExtra("city_id", mCityId);
		intent.putExtra("group_id", mGroupId);
		intent.putExtra("calculator_build_param", getOfflineCalcParam());
		startActivity(intent);
		overridePendingTransitions();
	}

	/**
	 * 跳转SingUpActivity
	 * @param homecards
	 */
	public void jumpToSingUpActivity(String homecards) {
		LogUtils.i("homecard","cardNo:    "+homecards);
		Intent groupIntent = new Intent();
		groupIntent.setClass(this, SignUpActivity.class);
		groupIntent.putExtra("SignUpType", 1);
		groupIntent.putExtra("PaymentOrNot", (CommonUtils.isEmpty(homecards)) ? "0" : "1");
		groupIntent.putExtra("CityId", mCityId);
		groupIntent.putExtra("BuyingGroup", getBuyingParam());
		startActivity(groupIntent);
		overridePendingTransitions();
		ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value()+"-yhbm");
	}

	/**
	 * Copies the record's buying group into the parameter type SignUpActivity receives. activeEnd
	 * is set before the build id is parsed, so if parseInt throws, the exception is swallowed,
	 * activeEnd stays set and the build id is left unset.
	 */
	private BuyingGroupParam getBuyingParam() {
		BuyingGroupParam param = new BuyingGroupParam();
		ApartmentDetailUnit.BuyingGroupParam temp = mApartmentDetailData.getBuyingGroup();
		param.setActiveDesc(temp.getActiveDesc());
		param.setActiveId(temp.getActiveId());
		param.setActiveName(temp.getActiveName());
		param.setActiveTitle(temp.getActiveTitle());
		param.setAddress(temp.getAddress());
		param.setAvgPrice(temp.getAvgPrice());
		try {
			param.setActiveEnd(""+temp.getActiveEnd());
			param.setBuildId(Integer.parseInt(temp.getBuildId()));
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
	 * SignUpType 0 selects the house-tour sign-up, where the promotion flow uses 1. Expects the
	 * tour group to be non-null, and sends a fixed join_source value. The refer tag is the class
	 * alias plus "-kftbmy".
	 */
	private void houseShowSignUp(){
		MobclickAgent.onEvent(mContext, "户型详情看房团报名按钮");
		followBuild();
		Intent showIntent = new Intent();
		showIntent.setClass(mContext, SignUpActivity.class);
		showIntent.putExtra("SignUpType", 0);
		showIntent.putExtra("CityId", mCityId);
		showIntent.putExtra("LineId", mApartmentDetailData.getHouseLookingGroup().getLineId());
		showIntent.putExtra("SubTitle", mApartmentDetailData.getHouseLookingGroup().getTitle());
		showIntent.putExtra("EndDate", DateUtil.getFormatDate(mApartmentDetailData.getHouseLookingGroup().getApplyEndDate()));
		showIntent.putExtra("PerNum", mApartmentDetailData.getHouseLookingGroup().getSignUpNum());
		showIntent.putExtra("join_source", "63");
		showIntent.putExtra("group_id", String.valueOf(mApartmentDetailData.getGroupId()));
		startActivity(showIntent);
		overridePendingTransitions();
		ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value()+"-kftbmy");
	}
	
	/**
	 * Switches the share and follow title images together, so neither can be tapped while no
	 * record is loaded.
	 */
	private void setTopViewStatus(boolean status) {
		if (status) {
			findViewById(R.id.right_view_image).setEnabled(true);
			findViewById(R.id.right_view_image2).setEnabled(true);
		} else {
			findViewById(R.id.right_view_image).setEnabled(false);
			findViewById(R.id.right_view_image2).setEnabled(false);
		}
	}

	/**
	 * Builds one calculator layout whose area and price are numbers pulled by CommonUtils.getDigit
	 * from the record's description strings. Bank info and discount are left null.
	 */
	private CalculatorBuildParamUnit.CalculatorBuildParamData getOfflineCalcParam() {
		CalculatorBuildParamUnit.CalculatorBuildParamData data = new CalculatorBuildParamUnit.CalculatorBuildParamData();
		data.setProjName(mApartmentDetailData.getBuildName());
		CalculatorBuildParamUnit.CalculatorBuildLayout huxing = new CalculatorBuildParamUnit.CalculatorBuildLayout();
		huxing.setArea(CommonUtils.getDigit(mApartmentDetailData.getBuildArea()));
		huxing.setPrice(CommonUtils.getDigit(mApartmentDetailData.getAllPriceDesc()));
		huxing.setLayoutName(mApartmentDetailData.getLayoutName());
		huxing.setAreaType(getAreaTypeStr());
		
		List<CalculatorBuildParamUnit.CalculatorBuildLayout> huxingList = new ArrayList<CalculatorBuildParamUnit.CalculatorBuildLayout>();
		huxingList.add(huxing);
		
		data.setLayouts(huxingList);
		data.setBankInfos(null);
		data.setDiscount(null);
		return data;
	}
	
	/**
	 * Returns the text inside the area string's brackets. Full-width brackets are the default and
	 * ASCII ones are used when "(" appears; the ASCII form is escaped because split takes a
	 * regular expression. Only a split into exactly two parts is used, for example "89m2(gross)"
	 * gives "gross". No bracket gives "".
	 */
	private String getAreaTypeStr() {
		String str = "";
		
		String splitStr = "（";
		String replaceStr = "）";
		if (mApartmentDetailData.getBuildArea().contains("(")) {
			splitStr = "\\(";
			replaceStr = ")";
		}
		if (mApartmentDetailData != null) {
			try {
				String[] s =mApartmentDetailData.getBuildArea().split(splitStr);
				if (s.length==2) {
					str = s[1].replace(replaceStr, "").replaceAll(" ", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
