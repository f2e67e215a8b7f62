/*
 * Shows the detail page for one house-viewing line, chosen by the city id and line id extras of
 * the launching intent. onCreate builds a pull-to-zoom header and content area and then calls
 * loadData. loadFinished either shows a failure view with a retry, or calls refreshViews to fill
 * the title, building list, college panel and map header and to choose the bottom-bar, guide-text
 * and sign-in-button modes from the hlStat and ulStat strings. Once loaded, mDetailData is the
 * shared state that the click handlers, share getters and child-activity launchers read. A
 * successful collect or uncollect sets isChanged, which is handed back to the caller as a result
 * on leaving.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowDetailUnit;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowDetailUnit.HouseShowDetailData;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowUserStateModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.ApartmentBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ShareDialog.OnShareTypeListener;
import com.sohu.focus.apartment.widget.pullzoomscrollview.PullToZoomScrollView;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The alias value is read back by reflection in onClick to build a referral tag, e.g. "kftxq" +
 * "-kftbmy" gives "kftxq-kftbmy".
 */
@BizAlias("kftxq")
public class HouseShowDetail extends BaseShareActivity implements
		OnClickListener, OnItemClickListener, OnShareTypeListener {

	/**
	 * onActivityResult tells results apart by these codes: the sign-up code reloads the detail,
	 * and each of the three name codes resumes the action (trend, comment, feedback) that first
	 * needed a saved sign-in name.
	 */
	private static final int REQUEST_SIGNUP_SUCCEED = 111;
	private static final int REQUEST_WRITE_NAME_SUCCEED_TOTREND = 222;
	private static final int REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT = 333;
	private static final int REQUEST_WRITE_NAME_SUCCEED_TOFEED = 444;
	/**
	 * Becomes true only after a collect or uncollect request succeeds; only then do the back
	 * button and onKeyDown set RESULT_OK with the "isChanged" extra.
	 */
	private boolean isChanged = false;

	private PullToZoomScrollView mScrollView;
	private View mZoomView;
	private View mContentView;
	private TextView mTitleTV;
	private TextView mSubTitleTV;
	private TextView mSecSubTitleTV;
	private TextView mThirdSubTitltTV;
	private AutoHeightListView mLineBuildListAHLV;
	private LineBuildAdapter mAdapter;
	private Button mSignInBT;
	/**
	 * Set from the server's fav string in setCollectionState and flipped after each successful
	 * request; it decides whether the follow button sends a delete or a collect request.
	 */
	private boolean isFav;
	private ImageView mCollectIV;
	/**
	 * Stays null until a load returns a non-empty result list; loadError shows the network error
	 * view only while it is still null, so a failed reload keeps the old content on screen.
	 */
	private HouseShowDetailData mDetailData;
	private String mLineId;
	private String mCityId;
	private ImageView mTopImageIV;
	private ProgressDialog mProgressDialog;
	/**
	 * Static-map URL built in refreshViews from the building coordinates; the share bundles use it
	 * as the picture.
	 */
	private String mapUrl;
	/**
	 * Registered in onCreate and unregistered in onDestroy; a sign-in success broadcast reloads
	 * the detail so the status-driven bottom views are rebuilt.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							getString(R.string.action_signin_succeed))) {
				loadData();
			}
		}
	};

	/**
	 * Like the other share getters this reads mDetailData, which is filled once loading finishes;
	 * the share button stays disabled by setTopViewStatus(false) until loadFinished enables it.
	 */
	@Override
	protected Bundle getWeichatTimeLineShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mDetailData.getShareUrl());
		bundle.putString("share_title", mDetailData.getTitle());
		bundle.putString("share_description", "活动时间:" + mDetailData.getSendTime());
		bundle.putString("share_pic_url", mapUrl);
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mDetailData.getShareUrl());
		bundle.putString("share_title", mDetailData.getTitle());
		bundle.putString("share_description", "活动时间:" + mDetailData.getSendTime());
		bundle.putString("share_pic_url", mapUrl);
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		// The Weibo bundle carries a content type, business id and city id instead of a share URL;
		// its picture comes separately from getWeiboSharePicUrl.
		bundle.putInt("share_content_type",
				SHARE_CONTENT_TYPE.TYPE_BUILD_HOUSE_SHOW.getShareType());
		bundle.putString("biz_id", mLineId);
		bundle.putString("city_id", mCityId);
		String shareContent = "【" + mDetailData.getTitle() + "】　活动时间:"
				+ mDetailData.getSendTime();
		bundle.putString("weibo_content", shareContent);
		return bundle;
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mDetailData.getShareUrl());
		bundle.putString("share_title", mDetailData.getTitle());
		bundle.putString("share_description", "活动时间:" + mDetailData.getSendTime());
		bundle.putString("share_pic_url", mapUrl);
		return bundle;
	}

	@Override
	protected String getWeiboSharePicUrl() {
		return mapUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras go into the detail, map and user-state request URLs, so they are read before
		// any request starts.
		mCityId = getIntent().getStringExtra("city_id");
		mLineId = getIntent().getStringExtra("house_show_lineId");
		setContentView(R.layout.activity_house_show_detail);
		mScrollView = (PullToZoomScrollView) findViewById(R.id.scroll_view);
		registerBroadcastReceiver();
		// Must run before initViews, which looks up its views inside mZoomView and mContentView
		// inflated here.
		initScrollView();
		// The state views are registered before onRefresh and loadData, because loadFinished and
		// loadError later switch among them through onSucceed, onCommonFailed and onNetError.
		setSucceedView(R.id.success_view);
		setRefreshView(R.id.refresh_view);
		setCustomFailedView(R.id.failed_view);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		initViews();
		onRefresh();
		loadData();
		MobclickAgent.onEvent(this, "看房团详情页");
		// The listener receives the four share callbacks at the end of the class, each of which
		// only logs an analytics event.
		mShareDialog.setOnShareTypeListener(this);
		
	}

	@Override
	protected void gc() {
		if (mDetailData != null) {
			mDetailData.gc();
			mDetailData = null;
		}
		
		mScrollView = null;
		mZoomView  = null;
		mContentView  = null;
		mLineBuildListAHLV = null;
		
		if (mAdapter != null) {
			mAdapter.gc();
			mAdapter = null;
		}
	}

	private void initScrollView() {
		mZoomView = LayoutInflater.from(this).inflate(
				R.layout.layout_house_show_detail_zoomview, null);
		mContentView = LayoutInflater.from(this).inflate(
				R.layout.layout_house_show_detail_contentview, null);
		mScrollView.setZoomView(mZoomView);
		mScrollView.setScrollContentView(mContentView);

		// header keeps a 16:9 ratio of the screen width
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Example: a screen 1080 px wide gives a header of 1080 / 16 * 9 = 607.5, truncated to 607
		// px.
		int mScreenWidth = displayMetrics.widthPixels;
		LayoutParams layoutParams = new LayoutParams(mScreenWidth,
				(int) (mScreenWidth / 16F * 9));
		mScrollView.setHeaderLayoutParams(layoutParams);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.house_show_sign_up:
			// Sign-up opens only when signUpStat is "1"; any other value makes the tap do nothing,
			// matching the gray "报名结束" button that refreshViews draws in that case.
			if ("1".equals(mDetailData.getSignUpStat())) {
				ApartmentApplication.getInstance().startReferService(
						((BizAlias) HouseShowDetail.this.getClass()
								.getAnnotation(BizAlias.class)).value()
								+ "-kftbmy");
				Intent intent = new Intent();
				intent.setClass(HouseShowDetail.this, SignUpActivity.class);
				intent.putExtra("SignUpType", 0);
				intent.putExtra("CityId", mCityId);
				intent.putExtra("LineId", mLineId);
				intent.putExtra("SubTitle", mDetailData.getTitle());
				intent.putExtra("EndDate", mDetailData.getApplyEndTime());
				intent.putExtra("PerNum", mDetailData.getJoinNums());
				intent.putExtra("join_source", "61");
				// Started for a result so that a RESULT_OK from the sign-up screen reloads the
				// detail with the new status.
				startActivityForResult(intent, REQUEST_SIGNUP_SUCCEED);
				overridePendingTransitions();
			}
			break;
		case R.id.house_show_make_call:
			makeHotLineCall();
			break;
		case R.id.house_show_signin_bt:
			BizIntent signInIntent = new BizIntent(HouseShowDetail.this,
					MipcaActivityCapture.class);
			startActivity(signInIntent);
			break;
		case R.id.zoom_map_img:
			MobclickAgent.onEvent(this, "看房团地图页");
			BizIntent mapIntent = new BizIntent(HouseShowDetail.this,
					MultiPointsMap.class);
			mapIntent.putExtra("builds", mDetailData.getZebraProjectDetailList());
			mapIntent.putExtra("city_id", mCityId);
			mapIntent.putExtra("house_show_lineId", mLineId);
			mapIntent.putExtra("title", mDetailData.getTitle());
			// An empty remaining-days string is sent as 0; otherwise the string is parsed to an
			// Integer.
			mapIntent.putExtra(
					"house_show_remain_time",
					CommonUtils.notEmpty(mDetailData.getApplyRemainedDays()) ? Integer
							.valueOf(mDetailData.getApplyRemainedDays())
							: 0);
			mapIntent.putExtra("house_show_sign_up_count",
					mDetailData.getJoinNums());
			mapIntent.putExtra("house_show_dead_line",
					mDetailData.getApplyEndTime());
			startActivity(mapIntent);
			overridePendingTransitions();
			break;
		case R.id.topview_left:
			// The result is set only when the collect state changed; otherwise the caller gets the
			// default result.
			if (isChanged) {
				Intent intent = new Intent();
				intent.putExtra("isChanged", isChanged);
				setResult(RESULT_OK, intent);
			}
			finish();
			overridePendingTransition(R.anim.alpha_nochange,
					R.anim.slide_out_right);
			break;
		case R.id.rightview_follow:
			// A tap that SingleTapUtil.isFastClick(1500) reports as fast sends nothing, so
			// repeated taps do not queue several requests.
			if (!SingleTapUtil.isFastClick(1500)) {
				if (isFav) {
					requestDeleteCollectLine(mDetailData.getLineId());
				} else {
					requestCollectLine(mDetailData.getLineId(),
							mDetailData.getCityId());
				}
			}
			break;
		case R.id.rightview_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	private void initViews() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交......");

		findViewById(R.id.topview_left).setOnClickListener(this);
		((TextView) findViewById(R.id.topview_center)).setText("看房团详情");
		findViewById(R.id.topview_center).setVisibility(View.VISIBLE);
		mCollectIV = (ImageView) findViewById(R.id.rightview_follow);
		mCollectIV.setOnClickListener(this);
		findViewById(R.id.rightview_share).setOnClickListener(this);
		// Follow and share stay disabled until loadFinished has data, since their handlers read
		// mDetailData.
		setTopViewStatus(false);
		mTopImageIV = (ImageView) mZoomView.findViewById(R.id.zoom_map_img);
		mTopImageIV.setOnClickListener(this);
		mTitleTV = (TextView) mContentView
				.findViewById(R.id.house_show_detail_title);
		mSubTitleTV = (TextView) mContentView
				.findViewById(R.id.house_show_detail_subtitle);
		mSecSubTitleTV = (TextView) mContentView
				.findViewById(R.id.house_show_detail_subtitle_sec);
		mThirdSubTitltTV = (TextView) mContentView
				.findViewById(R.id.house_show_detail_subtitle_third);
		mSignInBT = (Button) mContentView.findViewById(R.id.house_show_signin_bt);
		mLineBuildListAHLV = (AutoHeightListView) mContentView
				.findViewById(R.id.line_builds_list);
		mAdapter = new LineBuildAdapter(this);
		mLineBuildListAHLV.setAdapter(mAdapter);
		mLineBuildListAHLV.setOnItemClickListener(this);
	}

	/**
	 * Chooses the phone number for the detail request: the saved "signin_phone" preference first,
	 * then the account user name, else an empty string.
	 */
	private void loadData() {
		String phoneNum = "";
		if(CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData(
				"signin_phone", ""))){
			phoneNum = getPreferenceManager().getDefaultStringData(
					"signin_phone", "");
		} else if (CommonUtils.notEmpty(AccountManger.getInstance()
				.getUserName())) {
			phoneNum = AccountManger.getInstance().getUserName();
		}

		// Caching is off and loadFromCache is empty, so each call goes to the network.
		new Request<HouseShowDetailUnit>(HouseShowDetail.this)
				.url(UrlUtils.getHouseShowDetailUrl(mCityId, mLineId, phoneNum))
				.method(0)
				.cache(false)
				.listener(new ResponseListener<HouseShowDetailUnit>() {
					@Override
					public void loadFinish(HouseShowDetailUnit response,
							long dataTime) {
						// Only the first result is kept; an error code, a null body or an empty
						// list leaves mDetailData as it was, and loadFinished then decides from
						// whether it is still null.
						if (response.getErrorCode() == 0
								&& response.getData() != null
								&& response.getData().getResult() != null
								&& response.getData().getResult().size() > 0) {
							mDetailData = response.getData().getResult().get(0);
						}
						loadFinished();
					}

					@Override
					public void loadFromCache(HouseShowDetailUnit cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadError(CODE errorCode) {
						// A retry calls onRefresh before loadData so the refresh view shows again
						// while the request runs.
						if(mDetailData == null){
							onNetError(new onReloadListener(){

								@Override
								public void onReload() {
									onRefresh();
									loadData();
								}});
						}
					}
				}).clazz(HouseShowDetailUnit.class).exec();
	}

	/**
	 * Posts a form-style body, e.g. lineId 12 and cityId 1 give "&lineId=12&cityId=1".
	 */
	private void requestCollectLine(String lineId, String cityId) {
		new Request<BaseModel>(HouseShowDetail.this)
				.cache(false)
				.clazz(BaseModel.class)
				.url(UrlUtils.getHouseShowCollectLineUrl())
				.postContent(
						"&lineId=" + lineId + "&cityId=" + cityId)
				.method(1)
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(
							BaseModel cacheResponse, long dataTime) {
					}

					@Override
					public void loadFinish(BaseModel response,
							long dataTime) {
						// On success the icon, isFav and isChanged are all updated; on a non-zero
						// error code only a toast appears and the state is left as it was.
						if (response.getErrorCode() == 0) {
							CommonUtils.makeToast("关注成功！");
							isFav = true;
							refreshCollectionState(isFav);
							isChanged = true;
						} else {
							CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
						}
					}

					@Override
					public void loadError(CODE errorCode) {
						CommonUtils.netErrorTost(errorCode);
					}

				}).exec();
	}

	/**
	 * Sends a single line id in the lineIds field, e.g. "&lineIds=12".
	 */
	private void requestDeleteCollectLine(String lineIds) {
		new Request<BaseModel>(HouseShowDetail.this)
				.cache(false)
				.clazz(BaseModel.class)
				.url(UrlUtils.getHouseShowDeleteCollectLineUrl())
				.postContent("&lineIds=" + lineIds)
				.method(1)
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(BaseModel cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						if (response.getErrorCode() == 0) {
							CommonUtils.makeToast("取消关注成功！");
							isFav = false;
							refreshCollectionState(isFav);
							isChanged = true;
						} else {
							CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
						}
					}

					@Override
					public void loadError(CODE errorCode) {
						CommonUtils.netErrorTost(errorCode);
					}

				}).exec();
	}

	private void loadFinished() {
		// Null here means no load has ever succeeded, so the common failure view is shown with a
		// retry; otherwise the top buttons are enabled and the views are filled before onSucceed.
		if(mDetailData == null){
			onCommonFailed(new onReloadListener() {
				@Override
				public void onReload() {
					onRefresh();
					loadData();
				}
			});
		} else {
			setTopViewStatus(true);
			refreshViews();
			onSucceed();
		}
    }

	private void refreshViews() {

		// The server string "0" marks the line as collected; see setCollectionState.
		setCollectionState(mDetailData.getFav());

		// The call and sign-up listeners are set again on every refresh because bottom-view mode 0
		// clears them.
		findViewById(R.id.house_show_make_call).setOnClickListener(this);
		findViewById(R.id.house_show_sign_up).setOnClickListener(this);
		// consume touches so they do not reach the views underneath
		findViewById(R.id.bottom_area_view).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		
		// Only "1" counts as open sign-up; this look matches the check in onClick for the same
		// button.
		if("1".equals(mDetailData.getSignUpStat())){
			findViewById(R.id.house_show_sign_up).setBackgroundResource(R.drawable.bg_text_v6_red);
			((TextView) findViewById(R.id.house_show_sign_up)).setText("立即报名");
		} else {
			findViewById(R.id.house_show_sign_up).setBackgroundResource(R.drawable.bg_text_gray2);
			((TextView) findViewById(R.id.house_show_sign_up)).setText("报名结束");
		}

		findViewById(R.id.bottom_area_unlogin_view).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		
		mSignInBT.setOnClickListener(this);
		// This branch runs when hlStat is empty or ulStat is empty. Empty hlStat hides both bars
		// and the sign-in button; hlStat "2" hides the bars and shows the ended button; any other
		// hlStat shows the unlogged bar and hides the button. The inner non-empty check is always
		// true when reached.
		if (TextUtils.isEmpty(mDetailData.getHlStat())
				|| !CommonUtils.notEmpty(mDetailData.getUlStat())) {
			if (TextUtils.isEmpty(mDetailData.getHlStat())) {
				setBottomView(0);
				setSignInButtonState(0);
			} else if (!TextUtils.isEmpty(mDetailData.getHlStat())) {
				if ("2".equals(mDetailData.getHlStat())) {
					setBottomView(0);
					setSignInButtonState(3);
				} else {
					setBottomView(1);
					setSignInButtonState(0);
				}
			}
		} else {
			// Both statuses are non-empty here. Example: hlStat "0" with ulStat "1" matches the
			// fourth test, giving bottom mode 3 (gray bar), toast listeners of type 2 and an
			// enabled "签到" button.
			if ("2".equals(mDetailData.getHlStat())
					&& "2".equals(mDetailData.getUlStat())) {
				// With both statuses "2" the bar is live and each item opens its page; the
				// user-state request stores the real name that those pages check.
				setBottomView(2);
				setGuideInfo(0);
				setBarClickToast(0);
				setSignInButtonState(3);
				requestGetUserSignInfo(getPreferenceManager().getDefaultStringData("signin_phone", ""), mDetailData.getLineId());
			} else if ("2".equals(mDetailData.getHlStat())
					&& !"2".equals(mDetailData.getUlStat())) {
				setBottomView(0);
				setSignInButtonState(3);
			} else if ("0".equals(mDetailData.getHlStat())
					&& "2".equals(mDetailData.getUlStat())) {
				setBottomView(2);
				setBarClickToast(0);
				setSignInButtonState(1);
			} else if ("0".equals(mDetailData.getHlStat())
					&& !"2".equals(mDetailData.getUlStat())) {
				setBottomView(3);
				setBarClickToast(2);
				setSignInButtonState(2);
			} else if ("2".equals(mDetailData.getUlStat())) {
				setBottomView(2);
				setBarClickToast(0);
				setSignInButtonState(1);
				requestGetUserSignInfo(getPreferenceManager().getDefaultStringData("signin_phone", ""), mDetailData.getLineId());
			} else {
				setBottomView(3);
				setBarClickToast(2);
				setSignInButtonState(2);
			}
		}

		mTitleTV.setText(mDetailData.getTitle());
		mSubTitleTV.setText(mDetailData.getSubTitle());

		// The adapter is replaced only with a non-empty list; a reload that returns an empty list
		// keeps the earlier rows.
		if (mDetailData.getZebraProjectDetailList() != null
				&& !mDetailData.getZebraProjectDetailList().isEmpty()) {
			mAdapter.setData(mDetailData.getZebraProjectDetailList());
			mAdapter.notifyDataSetChanged();
		}
		
		if(mDetailData.getHouseCollege() != null && !TextUtils.isEmpty(mDetailData.getHouseCollege().getNickName()) ){
			findViewById(R.id.buy_university_area).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.university_teachers)).setText(String.format(getString(R.string.house_university_teacher), mDetailData.getHouseCollege().getNickName()));
			((TextView) findViewById(R.id.university_teachers_position)).setText(mDetailData.getHouseCollege().getTitle());
			StringBuilder collegeLesson = new StringBuilder();
			// Shows at most 10 outline entries, each followed by a newline.
			for(int i = 0; i < mDetailData.getHouseCollege().getOutline().length && i < 10; i++){
				collegeLesson.append(mDetailData.getHouseCollege().getOutline()[i]).append("\n");
			}
			((TextView) findViewById(R.id.university_content)).setText(collegeLesson.toString());
			
			String picUrl = mDetailData.getHouseCollege().getPic();
			if(CommonUtils.notEmpty(picUrl)){
			RequestLoader.getInstance().displayImage(mDetailData.getHouseCollege().getPic(),
					(ImageView) findViewById(R.id.university_img),
					ScaleType.FIT_XY, R.drawable.logo_default,
					R.drawable.logo_default, "imgTag", null);
			} else {
				((ImageView) findViewById(R.id.university_img)).setImageResource(R.drawable.logo_default);
			}
			
		} else {
			findViewById(R.id.buy_university_area).setVisibility(View.GONE);
		}

		// Coordinates come as strings and are parsed with Double.valueOf, one LatLng per building.
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		if (mDetailData.getZebraProjectDetailList() != null) {
			for (BuildSearchData houseShowBuild : mDetailData
					.getZebraProjectDetailList()) {
				LatLng latLng = new LatLng(Double.valueOf(houseShowBuild
						.getLatitude()), Double.valueOf(houseShowBuild
						.getLongitude()));
				latLngs.add(latLng);
			}
		}
		// The stored share URL and the header image are built from the same width, height and
		// points, so the shared picture matches the header.
		mapUrl = MapUrlUtils
				.getMapUrl(
						ApartmentApplication.getInstance().getScreenWidth(),
						(int) getResources().getDimension(
								R.dimen.house_show_title_pic_height), latLngs);
		RequestLoader.getInstance().displayImage(
				MapUrlUtils.getMapUrl(
						ApartmentApplication.getInstance().getScreenWidth(),
						(int) getResources().getDimension(
								R.dimen.house_show_title_pic_height), latLngs),
				mTopImageIV, ScaleType.FIT_XY,
				R.drawable.logo_detail_page_top_default,
				R.drawable.logo_detail_page_top_default, "imgTag", null);

	}

	/**
	 * Types 1 and 2 give all four bar items a toast listener; type 0 gives each item its own page
	 * listener; any other type removes the listeners.
	 */
	private void setBarClickToast(int type) {
		if (type == 1 || type == 2) {
			findViewById(R.id.bottom_first_view).setOnClickListener(
					new OnHouseShowClickStateListener(type));
			findViewById(R.id.bottom_second_view).setOnClickListener(
					new OnHouseShowClickStateListener(type));
			findViewById(R.id.bottom_third_view).setOnClickListener(
					new OnHouseShowClickStateListener(type));
			findViewById(R.id.bottom_fourth_view).setOnClickListener(
					new OnHouseShowClickStateListener(type));
		} else if (type == 0) {
			findViewById(R.id.bottom_first_view).setOnClickListener(
					new OnHouseShowNoteClickListener());
			findViewById(R.id.bottom_second_view).setOnClickListener(
					new OnHouseShowTrendClickListener());
			findViewById(R.id.bottom_third_view).setOnClickListener(
					new OnHouseShowCommentClickListener());
			findViewById(R.id.bottom_fourth_view).setOnClickListener(
					new OnHouseShowFeedBackClickListener());
		} else {
			findViewById(R.id.bottom_first_view).setOnClickListener(
					null);
			findViewById(R.id.bottom_second_view).setOnClickListener(
					null);
			findViewById(R.id.bottom_third_view).setOnClickListener(
					null);
			findViewById(R.id.bottom_fourth_view).setOnClickListener(
					null);
		}
	}

	/**
	 * On success, the first result's non-empty real name is saved as "signin_name", which the
	 * trend, comment and feedback listeners check before asking for a name.
	 */
	private void requestGetUserSignInfo(String mobel, String lineId) {
		new Request<HouseShowUserStateModel>(HouseShowDetail.this)
		.cache(false)
				.clazz(HouseShowUserStateModel.class)
				.url(UrlUtils.getHouseShowUserStateUrl(mCityId, mobel, lineId))
				.method(0)
				.listener(new ResponseListener<HouseShowUserStateModel>() {
					@Override
					public void loadFromCache(
							HouseShowUserStateModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(HouseShowUserStateModel response, long dataTime) {
						if (response.getErrorCode() == 0 && response.getData() != null
								&& (response.getData().getResult() != null && !response
										.getData().getResult().isEmpty())) {
							if (!TextUtils.isEmpty(response.getData()
									.getResult().get(0).getRealName())) {
								getPreferenceManager().saveDefaultData("signin_name",
										response.getData().getResult().get(0).getRealName());
							}
						}
					}

					@Override
					public void loadError(CODE errorCode) {

					}
				}).exec();
	}

	private void setCollectionState(String state) {
		// Only "0" counts as collected; any other value, null included, shows the unselected icon
		// and clears isFav.
		if ("0".equals(state)) {
			mCollectIV.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_collection_selected));
			isFav = true;
		} else {
			mCollectIV.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_collection_unselected));
			isFav = false;
		}
	}

	private void refreshCollectionState(boolean isfav) {
		// Unlike setCollectionState this only redraws the icon; callers set isFav themselves.
		if (isfav) {
			mCollectIV.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_collection_selected));
		} else {
			mCollectIV.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_collection_unselected));
		}
	}

	/**
	 * Mode 1 shows the unlogged bar with enabled call and sign-up; modes 2 and 3 show the
	 * signed-in bar with those two disabled, black text for 2 and gray for 3; any other mode hides
	 * both bars.
	 */
	private void setBottomView(int type) {
		if (type == 1) {
			findViewById(R.id.bottom_area_unlogin).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
			findViewById(R.id.house_show_make_call).setEnabled(true);
			findViewById(R.id.house_show_sign_up).setEnabled(true);
			setGuideInfo(1);
		} else if (type == 2) {
			findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
			findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
			findViewById(R.id.house_show_make_call).setEnabled(false);
			findViewById(R.id.house_show_sign_up).setEnabled(false);
			setBottomBarState(true);
			setGuideInfo(2);
		} else if (type == 3) {
			findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
			findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
			findViewById(R.id.house_show_make_call).setEnabled(false);
			findViewById(R.id.house_show_sign_up).setEnabled(false);
			setBottomBarState(false);
			setGuideInfo(2);
		} else {
			findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
			// Mode 0 removes the click listeners instead of disabling the views; refreshViews sets
			// them again before choosing a mode.
			findViewById(R.id.house_show_make_call).setOnClickListener(null);
			findViewById(R.id.house_show_sign_up).setOnClickListener(null);
			setGuideInfo(0);
		}
	}

	private void setSignInButtonState(int type) {
		// Type 1 is a disabled "已签到", 2 an enabled red "签到", 3 a disabled "已结束"; any other type
		// hides the button.
		if (type == 1) {
			// 已签到
			mSignInBT.setVisibility(View.VISIBLE);
			mSignInBT.setEnabled(false);
			mSignInBT.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_text_gray2));
			mSignInBT.setText("已签到");
		} else if (type == 2) {
			// 点击签到
			mSignInBT.setVisibility(View.VISIBLE);
			mSignInBT.setEnabled(true);
			mSignInBT.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_text_v6_red));
			mSignInBT.setText("签到");
		} else if (type == 3) {
			// 签到结束
			mSignInBT.setVisibility(View.VISIBLE);
			mSignInBT.setEnabled(false);
			mSignInBT.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_text_gray2));
			mSignInBT.setText("已结束");
		} else {
			mSignInBT.setVisibility(View.GONE);
		}
	}

	private void setBottomBarState(boolean state) {
		// Text color is the only change; whether taps do anything is set separately by
		// setBarClickToast.
		if (state) {
			((TextView) findViewById(R.id.bottom_first_view))
					.setTextColor(getResources().getColor(R.color.new_text_black));
			((TextView) findViewById(R.id.bottom_second_view))
					.setTextColor(getResources().getColor(R.color.new_text_black));
			((TextView) findViewById(R.id.bottom_third_view))
					.setTextColor(getResources().getColor(R.color.new_text_black));
			((TextView) findViewById(R.id.bottom_fourth_view))
					.setTextColor(getResources().getColor(R.color.new_text_black));
		} else {
			((TextView) findViewById(R.id.bottom_first_view))
					.setTextColor(getResources().getColor(R.color.new_text_light_gray));
			((TextView) findViewById(R.id.bottom_second_view))
					.setTextColor(getResources().getColor(R.color.new_text_light_gray));
			((TextView) findViewById(R.id.bottom_third_view))
					.setTextColor(getResources().getColor(R.color.new_text_light_gray));
			((TextView) findViewById(R.id.bottom_fourth_view))
					.setTextColor(getResources().getColor(R.color.new_text_light_gray));
		}
	}

	private void setGuideInfo(int type) {
		// Type 1 fills the two lines with the sign-up count and end time, type 2 with the guide's
		// name and phone (with fallbacks when missing), and any other type shows the fixed hotline
		// text and hides the third line.
		if (type == 1) {
			// 未登陆
			if (!TextUtils.isEmpty(mDetailData.getJoinNums())) {
				// getSpanTextNum builds a spannable with the count colored new_red between the
				// label and the unit.
				mSecSubTitleTV.setText(
						CommonUtils.getSpanTextNum("报名人数：", mDetailData.getJoinNums(),
								" 人", getResources().getColor(R.color.new_red)),
						BufferType.SPANNABLE);
			} else {
				mSecSubTitleTV.setText("报名人数：");

			}
			if (!TextUtils.isEmpty(mDetailData.getApplyEndTime())) {
				mThirdSubTitltTV
						.setText("报名截止时间："
								+ mDetailData.getApplyEndTime());
			} else {
				mThirdSubTitltTV.setText("报名截止时间：");
			}

		} else if (type == 2) {
			// 已登陆
			if (mDetailData.getGuide() != null) {
				if (CommonUtils.notEmpty(mDetailData.getGuide().getTrueName())) {
					mSecSubTitleTV.setText("带线员：" + mDetailData.getGuide().getTrueName());
				} else {
					mSecSubTitleTV.setText("带线员：暂未分配");
				}
				if(CommonUtils.notEmpty(mDetailData.getGuide().getMobile())){
					mThirdSubTitltTV.setText("联系电话：" + mDetailData.getGuide().getMobile());
				} else {
					mThirdSubTitltTV.setText("联系电话：暂无");
				}
			} else {
				mSecSubTitleTV.setText("带线员：暂未分配");
				mThirdSubTitltTV.setText("联系电话：暂无");
			}

		} else {
			mSecSubTitleTV.setText("爱家热线：00000000");
			mThirdSubTitltTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the building list is handled; the city and build ids of the tapped item are turned
		// into strings for the building detail page.
		switch (parent.getId()) {
		case R.id.line_builds_list:
			MobclickAgent.onEvent(this, "看房团楼盘点击");
			String cityId = String.valueOf(((BuildSearchData) ((Adapter) parent
					.getAdapter()).getItem(position)).getCityId());
			String buildId = String.valueOf(((BuildSearchData) ((Adapter) parent
					.getAdapter()).getItem(position)).getBuildId());

			BizIntent intent = new BizIntent(HouseShowDetail.this,
					BuildNewDetailActivity.class);
			intent.putExtra("city_id", cityId);
			intent.putExtra("build_id", buildId);
			startActivity(intent);
			overridePendingTransitions();
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 toasts that the line has not started and type 2 that the user has not signed in; any
	 * other type does nothing.
	 */
	private class OnHouseShowClickStateListener implements OnClickListener {

		private int type;

		public OnHouseShowClickStateListener(int type) {
			this.type = type;
		}

		@Override
        public void onClick(View v) {
			if (type == 1) {
				CommonUtils.makeToast("看房团尚未开始! ");
			} else if (type == 2) {
				CommonUtils.makeToast("您尚未签到!");
			}
		}
	}

	private class OnHouseShowNoteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The note page gets the saved sign-in phone, the line id, the building list and the
			// city id.
			BizIntent noteIntent = new BizIntent(HouseShowDetail.this,
					HouseShowChooseNoteActivity.class);
			noteIntent.putExtra("mobel", getPreferenceManager()
					.getDefaultStringData("signin_phone", ""));
			noteIntent.putExtra("line_id", mLineId);
			noteIntent.putExtra("build_list",
					mDetailData.getZebraProjectDetailList());
			noteIntent.putExtra("city_id", mDetailData.getCityId());
			HouseShowDetail.this.startActivity(noteIntent);
			overridePendgingTransitionsFromBottomToTop();
		}
	}

	private class OnHouseShowTrendClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Needs at least one building and a saved "signin_name"; without the name the name
			// screen opens with a request code so onActivityResult can open the trend page
			// afterwards.
			if (mDetailData.getZebraProjectDetailList() != null
					&& !mDetailData.getZebraProjectDetailList().isEmpty()) {
				if (CommonUtils.notEmpty(getPreferenceManager()
						.getDefaultStringData("signin_name", ""))) {
					startTrendsActivity();
				} else {
					startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOTREND);
				}
			} else {
				CommonUtils.makeToast("没有可登记的楼盘!");
			}
		}
	}

	private class OnHouseShowCommentClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Same flow as the trend listener, but its request code resumes the comment page.
			if (mDetailData.getZebraProjectDetailList() != null
					&& !mDetailData.getZebraProjectDetailList().isEmpty()) {
				if (CommonUtils.notEmpty(getPreferenceManager()
						.getDefaultStringData("signin_name", ""))) {
					startCommentActivity();
				} else {
					startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT);
				}
			} else {
				CommonUtils.makeToast("没有可点评的楼盘!");
			}
		}
	}

	private class OnHouseShowFeedBackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Feedback needs only a saved sign-in name, not a building list.
			if (CommonUtils.notEmpty(getPreferenceManager()
					.getDefaultStringData("signin_name", ""))) {
				startFeedBackActivity();
			} else {
				startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOFEED);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK is ignored for every request code.
		if (resultCode == RESULT_OK && requestCode == REQUEST_SIGNUP_SUCCEED)
			loadData();
		else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_WRITE_NAME_SUCCEED_TOTREND) {
			startTrendsActivity();
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT) {
			startCommentActivity();
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_WRITE_NAME_SUCCEED_TOFEED) {
			startFeedBackActivity();
		}
	}

	/**
	 * Row adapter for the line's buildings; listData is filled by setData in refreshViews.
	 */
	private class LineBuildAdapter extends
			ApartmentBaseAdapter<BuildSearchData> {

		public LineBuildAdapter(Context context) {
			super(context);
		}

		@Override
        public void clear(){
            listData.clear();
        }

        /**
         * After gc listData is null, so a later clear would need a new list first.
         */
        public void gc(){
            if(listData != null){
                clear();
                listData = null;
            }
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_house_show_line_build, null);
			}

			// The row is looked up again on every bind because convertView may be recycled from
			// another position.
			final BuildSearchData buildData = listData.get(position);

			if(!TextUtils.isEmpty(buildData.getSaleStatus())){
				// Status "43" picks build_sale_now, "44" build_sale_over, "42" build_sale_wait;
				// anything else, or an empty status, clears the icon so a recycled row keeps none.
				if (buildData.getSaleStatus().equals("43")) {
					((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_now, 0);
				} else if (buildData.getSaleStatus().equals("44")) {
					((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
				} else if (buildData.getSaleStatus().equals("42")) {
					((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_wait, 0);
				} else {
					((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}else{
				((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			ImageView callToSaleHouse = (ImageView) get(convertView, R.id.call_to_sale_house);
			// The call icon shows only when a phone prefix exists; its listener is set on every
			// bind so it always dials this row's building.
			if(CommonUtils.notEmpty(buildData.getPhonePrefix())){
				callToSaleHouse.setVisibility(View.VISIBLE);
			} else {
				callToSaleHouse.setVisibility(View.GONE);
			}
			callToSaleHouse.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					makeCall(buildData);
				}
			});
			
			String buildName = "";
			// Example: a 10-character name shows its first 8 characters plus "...", while an
			// 8-character name is shown whole.
			if (buildData.getName().length() > 8) {
				buildName = buildData.getName().substring(0, 8) + "...";
			} else {
				buildName = buildData.getName();
			}

			((TextView) get(convertView, R.id.build_name)).setText(buildName);

			String des = "";

			// Example: district "A" and area "B" give "A B"; only area "B" gives " B"; both empty
			// hide the line.
			if (!TextUtils.isEmpty(buildData.getDistrict())) {
				des = buildData.getDistrict();
			}
			if (!TextUtils.isEmpty(buildData.getAreaName())) {
				des = des + " " + buildData.getAreaName();
			}

			if (!TextUtils.isEmpty(des)) {
				((TextView) get(convertView, R.id.build_description))
						.setText(des);
				get(convertView, R.id.build_description)
						.setVisibility(View.VISIBLE);
			} else {
				get(convertView, R.id.build_description)
						.setVisibility(View.GONE);
			}

			// Two or more types show the first two joined by two spaces; exactly one shows it
			// alone; an empty list hides the line.
			if (buildData.getProjTypeDescs().size() > 0) {

				StringBuffer typesText = new StringBuffer();
				if (buildData.getProjTypeDescs().size() >= 2) {
					typesText.append(buildData.getProjTypeDescs().get(0))
							.append("  ")
							.append(buildData.getProjTypeDescs().get(1));
				}
				if (buildData.getProjTypeDescs().size() == 1) {
					typesText.append(buildData.getProjTypeDescs().get(0));
				}
				((TextView) get(convertView, R.id.build_types))
						.setText(typesText);
				get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
			} else {
				get(convertView, R.id.build_types).setVisibility(View.GONE);
			}

			// An invalid URL shows the placeholder with CENTER_INSIDE; a valid URL is loaded with
			// FIT_XY and the URL as its tag.
			if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
				RequestLoader.getInstance().displayImage(
						buildData.getMainPic(),
						(ImageView) get(convertView, R.id.build_img),
						ScaleType.FIT_XY, R.drawable.search_list_imglogo,
						R.drawable.search_list_imglogo,
						buildData.getMainPic(), null);
			} else {
				((ImageView) get(convertView, R.id.build_img))
						.setScaleType(ScaleType.CENTER_INSIDE);
				((ImageView) get(convertView, R.id.build_img))
						.setImageResource(R.drawable.search_list_imglogo);
			}

			if (TextUtils.isEmpty(buildData.getDiscount())) {
				((TextView) get(convertView, R.id.build_discount))
						.setVisibility(View.GONE);
			} else {
				((TextView) get(convertView, R.id.build_discount))
						.setVisibility(View.VISIBLE);
				String discount = "";
				// Example: a 9-character discount shows its first 7 characters plus "...".
				if (buildData.getDiscount().length() > 7) {
					discount = buildData.getDiscount().substring(0, 7) + "...";
				} else {
					discount = buildData.getDiscount();
				}
				((TextView) get(convertView, R.id.build_discount))
						.setText(discount);
			}

			// An empty price or the string "0" both show "暂无价格".
			if (TextUtils.isEmpty(buildData.getPriceDesc())
					|| buildData.getPriceDesc().equals("0")) {
				((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
			} else {
				((TextView) get(convertView, R.id.build_price)).setText(buildData.getPriceDesc());
			}
			if(TextUtils.isEmpty(buildData.getRecommendMsg())){
				((TextView) get(convertView, R.id.line_build_recommond_text)).setVisibility(View.GONE);
			} else {
				((TextView) get(convertView, R.id.line_build_recommond_text)).setText(buildData.getRecommendMsg());
				((TextView) get(convertView, R.id.line_build_recommond_text)).setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		/**
		 * Records the call statistic before dialing, passing the ids as strings and "kftxq" as the
		 * source tag.
		 */
		protected void makeCall(BuildSearchData buildData) {
			StatisticProxy.saveStatisticCallPhone400(buildData.getCityId()+ "", buildData.getBuildId()+"", buildData.getPhone());
			CommonUtils.callPhone(HouseShowDetail.this, buildData.getPhonePrefix(), buildData.getPhone(), buildData.getBuildId()+"", buildData.getCityId()+"",buildData.getGroupId()+"", "kftxq");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for any key before the default handling, so a back press also returns the isChanged
		// result.
		if(isChanged){
			Intent intent = new Intent();
			intent.putExtra("isChanged", isChanged);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onShareTypeToWeiBo() {
		MobclickAgent.onEvent(this, "看房团分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "看房团分享到微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "看房团分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "看房团分享到QQ好友");
	}
	
	/**
	 * The name screen is started for a result; its request code decides in onActivityResult which
	 * page opens next.
	 */
	private void startWriteSignInNameActivity(int requestCode) {
		Intent intent = new Intent(HouseShowDetail.this,
				HouseShowWriteSigninNameActivity.class);
		intent.putExtra("title", mDetailData.getTitle());
		startActivityForResult(intent, requestCode);
		overridePendgingTransitionsFromBottomToTop();
	}

	private void startFeedBackActivity() {
		BizIntent feedIntent = new BizIntent(HouseShowDetail.this,
				HouseShowFeedBackActivity.class);
		feedIntent.putExtra("city_id", mDetailData.getCityId());
		feedIntent.putExtra("line_id", mDetailData.getLineId());
		HouseShowDetail.this.startActivity(feedIntent);
		HouseShowDetail.this.overridePendgingTransitionsFromBottomToTop();
	}
	
	private void startCommentActivity() {
		BizIntent comIntent = new BizIntent(HouseShowDetail.this,
				HouseShowCommentActivity.class);
		comIntent.putExtra("build_list", mDetailData.getZebraProjectDetailList());
		comIntent.putExtra("city_id", mDetailData.getCityId());
		comIntent.putExtra("line_id", mDetailData.getLineId());
		startActivity(comIntent);
		overridePendgingTransitionsFromBottomToTop();
	}
	private void startTrendsActivity() {
		BizIntent purIntent = new BizIntent(HouseShowDetail.this,
				HouseShowPurposeActivity.class);
		purIntent.putExtra("build_list", mDetailData.getZebraProjectDetailList());
		purIntent.putExtra("city_id", mDetailData.getCityId());
		purIntent.putExtra("line_id", mDetailData.getLineId());
		HouseShowDetail.this.startActivity(purIntent);
		HouseShowDetail.this.overridePendgingTransitionsFromBottomToTop();
	}
	
	private void makeHotLineCall() {
		CommonUtils.callLoveHomeHotLine(HouseShowDetail.this);
	}
	
	private void registerBroadcastReceiver() {
		// The action string is read from resources, the same one onReceive compares against.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(getString(R.string.action_signin_succeed));
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	
	private void setTopViewStatus(boolean status){
		// Used with false in initViews and with true in loadFinished, so follow and share work
		// only once data exists.
		if(status){
			findViewById(R.id.rightview_follow).setEnabled(true);
			findViewById(R.id.rightview_share).setEnabled(true);
		} else {
			findViewById(R.id.rightview_follow).setEnabled(false);
			findViewById(R.id.rightview_share).setEnabled(false);
		}
	}
	

}
