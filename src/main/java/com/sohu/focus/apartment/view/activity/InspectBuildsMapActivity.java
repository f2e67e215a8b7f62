/*
 * Runs an AMap screen where a user browses building inspection tasks, claims and cancels them, and
 * submits their photos. Camera moves drive what is shown: a finished manual move below zoom 10.5
 * shows districts as count markers, and at or above it the visible rectangle is queried for
 * building markers, with timed messages on mHandler debouncing the reloads. Up to three claimed
 * tasks sit in a top bar, each with a countdown started from the server's rest time; expiry shows
 * a dialog and purges that group's local photos and records. On pause the claimed list and
 * paused-upload groups are written to per-user preferences and checked again after the next
 * task-list load. Submission runs a batch image upload whose progress and completion are handled
 * on mHandler as messages 256 and 257.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.CancelableCallback;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.inspectbuilds.InspectBuildModel;
import com.sohu.focus.apartment.model.inspectbuilds.InspectBuildModel.InspectBuildData;
import com.sohu.focus.apartment.model.inspectbuilds.InspectBuildModel.InspectBuildVirtualTask;
import com.sohu.focus.apartment.model.inspectbuilds.InspectSearchKeyWordUnit.InspectKeyWordData;
import com.sohu.focus.apartment.model.inspectbuilds.InspectUserCountModel;
import com.sohu.focus.apartment.model.search.InspectDistrictInfo;
import com.sohu.focus.apartment.model.search.InspectDistrictInfo.InspectDistrictData;
import com.sohu.focus.apartment.model.search.InspectDistrictInfo.InspectDistrictInfoData;
import com.sohu.focus.apartment.model.search.InspectPoint;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.BatchUploadManager;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.IBSubmitModelToJsonUtil;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.FocusAlertGPSDialog;
import com.sohu.focus.apartment.widget.FocusCustomAlertDialog;
import com.sohu.focus.apartment.widget.FocusCustomProgressAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.utils.PictureUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements marker clicks, the camera CancelableCallback (both methods no-ops), the
 * LocationSource that gives AMap's location layer its listener, and the one-shot AMap location
 * callback.
 */
@SuppressWarnings("deprecation")
@BizAlias("cpsydtym")
public class InspectBuildsMapActivity extends BaseFragmentActivity implements OnClickListener,
		OnMarkerClickListener, CancelableCallback, LocationSource, AMapLocationListener {
	private TextView mInspectMapMe;
	private TextView mInspectMapHelp;
	private LinearLayout mTaskNameTimeBtnOne;
	private LinearLayout mTaskNameTimeBtnTwo;
	private LinearLayout mTaskNameTimeBtnThree;
	
	private TextView mTaskNameTvOne;
	private TextView mTaskNameTvTwo;
	private TextView mTaskNameTvThree;
	
	private TextView mTaskTimeTvOne;
	private TextView mTaskTimeTvTwo;
	private TextView mTaskTimeTvThree;
	
	private CountDownTimer mCountDownTimer1;
	private CountDownTimer mCountDownTimer2;
	private CountDownTimer mCountDownTimer3;
	
	private TextView mRealWorldPicture;
	private TextView mTenementInformation;
	private TextView mBuildingInformation;
	private TextView mUnitInformation;
	
	private TextView mFillText;
	
	private LinearLayout unReceiveLayout;
	private LinearLayout mReceiveLayout;

	private TextView mTaskBtn;
	private LinearLayout mBuildDetailInfoLayout;
	
	private int screenHeight;
	
	private MapView mMapView;
	private AMap mAMap;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	
	private static final int FLAG_STATE_MAP_GROUP = 256;
	private static final int FLAG_STATE_MAP_BUILD = 257;
	/**
	 * Zoom of the last finished camera move; reused as the target zoom when centring on a point or
	 * on a single district.
	 */
	private float mCurrentMapLevel = 10;
	/**
	 * Set 800 ms after each finished camera move and by code that moves the camera for the user.
	 * Only while it is true does a finished move trigger a district or building reload, and
	 * changeCamera clears it so programmatic animations do not reload again.
	 */
	private boolean isManuallyMoveMap = false;
	/**
	 * Zoom threshold: a finished manual move below 10.5 switches to district groups, one at 10.5
	 * or more to buildings.
	 */
	private float mMinZoomToChangeToGroup = 10.5f;
	/**
	 * Zoom used when jumping to a located user, a claimed task or a tapped district; since 13 ≥
	 * 10.5, the following manual-move check loads buildings.
	 */
	private float mBestZoomBLevel = 13.0f;
	/**
	 * True while the detail panel shows one building; map taps then close it, and camera changes
	 * no longer set movingMap.
	 */
	private boolean mCheckingBuildInformation = false;
	/**
	 * Holds FLAG_STATE_MAP_GROUP or FLAG_STATE_MAP_BUILD and decides which reload a manual camera
	 * move schedules.
	 */
	private int mCurrentMapState;
	/**
	 * Points currently drawn as markers; for building markers, a marker's title is its index in
	 * this list.
	 */
	private ArrayList<InspectPoint> mPoints = new ArrayList<InspectPoint>();
	private ArrayList<InspectBuildModel.InspectBuildData> mSearchResults = new ArrayList<InspectBuildModel.InspectBuildData>();
	/**
	 * Filled in step with mPoints in refreshMap, so entry i is the data behind building marker i;
	 * setShowData relies on that alignment.
	 */
	private ArrayList<InspectBuildModel.InspectBuildData> mFilterResults = new ArrayList<InspectBuildModel.InspectBuildData>();
	/**
	 * Tasks the user has claimed, as last returned by the server; showMeTaskListInfo shows at most
	 * the first three.
	 */
	private ArrayList<InspectBuildModel.InspectBuildData> mRequestedTaskList = new ArrayList<InspectBuildModel.InspectBuildData>();
	private boolean isMapSearchBuildWithBound = false;
	private ArrayList<InspectDistrictData> mDistrictList = new ArrayList<InspectDistrictData>();
	/**
	 * Set while the search or navigation screen is on top so camera callbacks are ignored;
	 * onResume clears it.
	 */
	private boolean mOtherActivityUsed = false;
	/**
	 * Group ids of buildings whose marker has been selected, used as a set so later redraws give
	 * them the viewed background.
	 */
	private HashMap<Integer, Integer> clickedDataMap = new HashMap<Integer, Integer>();
	private static final int ANIMATION_DURATION = 500;
	/**
	 * Title given to district markers; it parses to -2, which onMarkerClick tells apart from the
	 * non-negative building indexes.
	 */
	private static final String GROUP_MARKER_TITLE = "-2";

	private ImageView locateBtn;
	private TextView mTvMapPageCount;
	// 当前定位点
	private LatLng currentLatLng;
	/**
	 * Set by the map-loaded callback; turnToMap keeps re-posting itself until it is true.
	 */
	private boolean mapLoadFinish = false;
	/**
	 * Set while a district-filtered load moves the camera so that finished move does not start a
	 * viewport reload; MSG_ONLY_AREA clears it 800 ms later.
	 */
	private boolean onlySelectArea = false;
	private final static int REQUEST_MAP_KEYWORD_SEARCH = 0x01;
	private final static int REQUEST_MARK_FOR_LOGIN = 0x02;
	private final static int REQUEST_MARK_FOR_TASK_ACTIVITY = 0x03;
	/**
	 * Cached copy of the "InspectGPSHint" preference that decides whether the GPS prompt is shown.
	 */
	private boolean GPSHint = true;

	private CityRelatedUnit mCityRelatedUnit;
	private RelativeLayout mMapArea;
	private ProgressDialog mProgressDialog;
	/**
	 * Only the first location fix may fall back to the district view when it has a zero
	 * coordinate.
	 */
	private boolean firstLoadLocation = true;
	private Marker currentLocationMarker;
	private InspectBuildModel.InspectBuildData buildData;
	/**
	 * Index of the top-bar slot the user tapped, or -1; refreshMap uses it to add and select that
	 * task, and setShowData resets it.
	 */
	private int mClickTaskListPosition = -1;
	/** 搜索关键词实体 */
	private InspectKeyWordData inspectKeyWordData;
	
	/**
	 * Local time stamped when a slot countdown starts; detail-panel countdowns subtract the time
	 * elapsed since then from the server rest time.
	 */
	private Date requestTaskLocalDate;
	
	/**
	 * Per group, whether its photo upload is paused (true) or running (false); restored from
	 * preferences after the task list loads.
	 */
	private HashMap<String, Boolean> pauseMap = new HashMap<String, Boolean>();
	/**
	 * One upload-progress dialog per group, created on the first submit and kept so a later submit
	 * shows the same dialog; its keys are what saveSubmitTaskDataToShare persists.
	 */
	private HashMap<String, FocusCustomProgressAlertDialog> alertDialogMap = new HashMap<String, FocusCustomProgressAlertDialog>();
	private HashMap<String, FocusCustomProgressAlertDialog.Builder> alertDialogBuilderMap = new HashMap<String, FocusCustomProgressAlertDialog.Builder>();
	private String mCurrentCheckGroupId;
	private boolean isPause = false;
	
	/**
	 * Group id to building name for countdowns that ran out while paused; onResume reports them,
	 * and onPause empties it first.
	 */
	private HashMap<String, String> timeOutForShowDialogMap = new HashMap<String, String>();
	
	/**
	 * True from any camera change until 500 ms after the last one; building marker taps are
	 * ignored meanwhile.
	 */
	private boolean movingMap = false;
	
	/**
	 * Countdown shown in the detail panel for the selected claimed task; hideBuildDetailInfoLayout
	 * cancels it.
	 */
	private CountDownTimer mCountDownTimer;

	/**
	 * Ids captured on a building marker tap and read by makeCall.
	 */
	private String mGroupId;
	private String mCityId;
	private String mBuildId;
	private String mPhoneNum;
	private String mPhonePrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_inspect_builds_map);
		
		// City search-condition data survives recreation here; when present, initData skips
		// fetching it again.
		if (savedInstanceState != null) {
			mCityRelatedUnit = (CityRelatedUnit) savedInstanceState.getSerializable("cityData");
		}
		
		// Registers the state views the base activity switches between for onSucceed and
		// onNetError.
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.build_new_doublelayout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		// Views are bound before the map and data setup because map callbacks and load results
		// write into them.
		initTitle();
		initViews();
		initMapViews(savedInstanceState);
		initData();
		
		// Analytics event recorded each time this screen is created.
		MobclickAgent.onEvent(InspectBuildsMapActivity.this, "赚外快");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Back returns RESULT_OK to the caller, matching the hardware back handling in onKeyDown.
		mTitleHelper.setLeftView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.icon_search), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Suppresses camera-change handling while the search screen is on top; the chosen
				// keyword comes back in onActivityResult.
				mOtherActivityUsed = true;
				Intent intent = new Intent(InspectBuildsMapActivity.this, InspectSearchActivity.class);
				intent.putExtra("isFromMap", true);
				startActivityForResult(intent, REQUEST_MAP_KEYWORD_SEARCH);
				overridePendingTransitions();
			}
		});

		mTitleHelper.setCenterViewText("赚外快");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mOtherActivityUsed = false;
		this.mMapView.onResume();
		
		// A logged-out user has no claimed tasks, so the top bar is emptied.
		if (!AccountManger.getInstance().isLoginState()) {
			mRequestedTaskList.clear();
			showMeTaskListInfo();
		}
		
		// Replays countdowns that finished while paused. isPause is cleared first because the
		// expiry dialogs do not show while it is true. The entry visited last also reloads the
		// claimed list once its dialog is acknowledged; the others show a dialog and purge the
		// group's local data at once. HashMap iteration order is unspecified, so which group gets
		// the reloading dialog is not fixed.
		if (isPause && !timeOutForShowDialogMap.isEmpty()
				&& AccountManger.getInstance().isLoginState()) {
			isPause = false;
			hideBuildDetailInfoLayout();
			int size = 0;
			for (String key : timeOutForShowDialogMap.keySet()) {
				size++;
				final String groupId = key;
				final String buildName = timeOutForShowDialogMap
						.get(groupId);
				if (size == timeOutForShowDialogMap.size()) {
					showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
				} else {
					showTaskExpireDialog(buildName);
					removeFromMapAndDataBase(groupId);
				}
			}
		}

		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that only timers finishing during this pause are collected.
		timeOutForShowDialogMap.clear();
		isPause = true;
		this.mMapView.onPause();
		// Both snapshots are keyed by the user's uid; checkLastTimeOutTask and
		// checkSubmitTaskPause read them after the next task-list load with mark 1.
		saveRequestedTaskDataToShare();
		saveSubmitTaskDataToShare();
		// Detaches the app-wide location listener and stops any pending one-shot AMap request.
		LocationManager.getInstance(ApartmentApplication.getInstance()).setLocationChangeListener(null);
		
		deactivate();
	}

	@Override
	public void onDestroy() {
		// The MapView needs each lifecycle call forwarded; the progress dialog is dismissed so it
		// does not outlive the window.
		mMapView.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (null != mCityRelatedUnit) {
			outState.putSerializable("cityData", mCityRelatedUnit);
		}

		super.onSaveInstanceState(outState);
		this.mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Without city data the search conditions are fetched first; on success MSG_LOAD_CITY_RELATED
	 * runs the same turnToMap and checkInitGPS as the else branch.
	 */
	private void initData() {
		if (mCityRelatedUnit == null) {
			loadSearchConditionData();
		} else {
			turnToMap();
			checkInitGPS();
		}
	}

	private void initViews() {
		mMapArea = (RelativeLayout) findViewById(R.id.map_group);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在查询...");
		
		mInspectMapMe = (TextView) findViewById(R.id.inspect_map_me);
		mInspectMapMe.setOnClickListener(this);
		mInspectMapHelp = (TextView) findViewById(R.id.inspect_map_help);
		mInspectMapHelp.setOnClickListener(this);
		mTaskNameTimeBtnOne = (LinearLayout) findViewById(R.id.task_name_time_btn_one);
		mTaskNameTimeBtnTwo = (LinearLayout) findViewById(R.id.task_name_time_btn_two);
		mTaskNameTimeBtnThree = (LinearLayout) findViewById(R.id.task_name_time_btn_three);
		mTaskNameTimeBtnOne.setOnClickListener(this);
		mTaskNameTimeBtnTwo.setOnClickListener(this);
		mTaskNameTimeBtnThree.setOnClickListener(this);
		mTaskNameTvOne = (TextView) findViewById(R.id.task_name_tv_one);
		mTaskNameTvTwo = (TextView) findViewById(R.id.task_name_tv_two);
		mTaskNameTvThree = (TextView) findViewById(R.id.task_name_tv_three);
		mTaskTimeTvOne = (TextView) findViewById(R.id.task_time_tv_one);
		mTaskTimeTvTwo = (TextView) findViewById(R.id.task_time_tv_two);
		mTaskTimeTvThree = (TextView) findViewById(R.id.task_time_tv_three);
		mRealWorldPicture = (TextView) findViewById(R.id.real_world_picture);
		mRealWorldPicture.setOnClickListener(this);
		mTenementInformation = (TextView) findViewById(R.id.tenement_information);
		mTenementInformation.setOnClickListener(this);
		mBuildingInformation = (TextView) findViewById(R.id.building_information);
		mBuildingInformation.setOnClickListener(this);
		mUnitInformation = (TextView) findViewById(R.id.unit_information);
		mUnitInformation.setOnClickListener(this);
		mFillText = (TextView) findViewById(R.id.fill_text);
		unReceiveLayout = (LinearLayout) findViewById(R.id.un_receive_layout);
		mReceiveLayout = (LinearLayout) findViewById(R.id.receive_layout);
		mTaskBtn = (TextView) findViewById(R.id.task_btn);
		mTaskBtn.setOnClickListener(this);
		mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);
		
		// The detail panel is fixed at 260 dp tall and starts hidden by being translated down to
		// the screen height.
		screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 260));
		mBuildDetailInfoLayout.setLayoutParams(param);
		hideBuildDetailInfoLayout();
		
		((ImageView)findViewById(R.id.hide_detail)).setOnClickListener(this);
		((TextView)findViewById(R.id.cancel_task)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.task_information_hide_layout)).setOnClickListener(this);
	}
	
	/**
	 * Reads the saved flag, defaulting to true so the prompt appears until the user ticks the box.
	 */
	private boolean checkGPSHint() {
		GPSHint = PreferenceManger.getInstance().getDefaultBoolData(
				"InspectGPSHint", true);
		
		return GPSHint;
	}
	
	private void checkInitGPS() {
		if (checkGPSHint()) {
			final android.location.LocationManager manager = (android.location.LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			initGPS(manager);
		}
	}

	private void initGPS(android.location.LocationManager manager) {
		boolean gpsSwitch = manager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

		// Prompts only when the GPS provider is off; the positive button does nothing, and the
		// negative one opens the system location settings.
		if (!gpsSwitch) {
			new FocusAlertGPSDialog.Builder(InspectBuildsMapActivity.this)
					.setTitle("请打开GPS开关").setMessage("请打开GPS开关,即可获得精准定位服务")
					.setGPSHintText("不再提示")
					.setPositiveButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.setNegativeButton("立即开启", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							InspectBuildsMapActivity.this
									.startActivityForResult(intent, 0);
						}
					}).setCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Ticking the box saves false so checkInitGPS stops prompting;
							// unticking saves true again.
							if (isChecked) {
								PreferenceManger.getInstance().saveDefaultData(
										"InspectGPSHint", false);
							} else {
								PreferenceManger.getInstance().saveDefaultData(
										"InspectGPSHint", true);
							}
						}
					}).create().show();
		}
	}

	/**
	 * Polls every 500 ms through MSG_LOAD_MAP_FINISH, which calls back into this method, until the
	 * map-loaded callback sets mapLoadFinish.
	 */
	private void turnToMap() {
		if (!mapLoadFinish) {
			mMapView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_MAP_FINISH, ANIMATION_DURATION);
		}
	}
	
	/**
	 * Fetches the user count shown on the map banner; a null or non-zero response hides the
	 * banner, and a network error leaves it unchanged.
	 */
	private void loadInspectUserCount() {
		Request<InspectUserCountModel> req = new Request<InspectUserCountModel>(this);
		req.url(UrlUtils.getInspectBuildUserCount())
				.cache(false)
				.clazz(InspectUserCountModel.class)
				.expiredTime(UrlUtils.getExpiredTime_1Hour())
				.listener(new ResponseListener<InspectUserCountModel>() {

					@Override
					public void loadFromCache(InspectUserCountModel cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(InspectUserCountModel response,
							long dataTime) {
						onSucceed();
						if (response != null && response.getErrorCode() == 0) {
							mTvMapPageCount.setText(response.getData()
									+ "人已在这里赚到外快");
							mTvMapPageCount.bringToFront();
						} else {
							mTvMapPageCount.setVisibility(View.GONE);
						}
					}

					@Override
					public void loadError(CODE errorCode) {
					}
				}).exec();
	}
	
	/**
	 * Variant of loadSearchConditionData behind a non-cancelable progress dialog; on success it
	 * stores the data and shows the map, otherwise it toasts a retry message.
	 */
	private void loadCityRelatedData(final int index) {
		final ProgressDialog progressDialog = new ProgressDialog(
				InspectBuildsMapActivity.this);
		progressDialog.setMessage("正在加载城市筛选信息,请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(
				UrlUtils.getBuildSearchCondition(ApartmentApplication
						.getInstance().getCurrentCityId(), ""))
				.cache(true).clazz(CityRelatedUnit.class)
				.expiredTime(UrlUtils.getExpiredTime_1Hour())
				.listener(new ResponseListener<CityRelatedUnit>() {

					@Override
					public void loadFromCache(CityRelatedUnit cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(final CityRelatedUnit response,
							long dataTime) {
						onSucceed();
						progressDialog.dismiss();
						if (response != null && response.getErrorCode() == 0) {
							mCityRelatedUnit = response;
							mMapView.setVisibility(View.VISIBLE);
						} else {
							CommonUtils.makeToast("加载失败，请稍后重试...");
						}
					}

					@Override
					public void loadError(CODE errorCode) {
						progressDialog.dismiss();
					}
				}).exec();
	}

	private void initMapViews(Bundle savedInstanceState) {
		locateBtn = (ImageView)findViewById(R.id.locate_btn);
		locateBtn.setOnClickListener(this);
		
		mMapView = (MapView) findViewById(R.id.map_view);
		// MapView.onCreate must receive the saved state before initMaps calls getMap.
		mMapView.onCreate(savedInstanceState);
		mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);

		initMaps();
		// Starts in district mode, so the first manual move at zoom 10.5 or above switches to
		// building mode.
		mCurrentMapState = FLAG_STATE_MAP_GROUP;
	}

	private void setUpMap() {
		// Registering this activity as location source makes AMap call activate, which supplies
		// the listener onLocationChanged needs before it moves the camera.
		mAMap.setLocationSource(this);// 设置定位监听

		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	private void initMaps() {
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}

		setUpMap();
		
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on the empty map closes the detail panel and redraws every building marker
				// unselected.
				if (mCheckingBuildInformation) {
					exeHideBuildLayout();
				}
			}
		});
		mAMap.setOnMarkerClickListener(this);

		mAMap.setOnMapLoadedListener(new OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				// Loads that need a ready map start here: the banner count, the claimed list with
				// mark 1 so saved expiry and pause data are checked, and the first location fix.
				mapLoadFinish = true;
				
				loadInspectUserCount();
				
				if (AccountManger.getInstance().isLoginState()) {
					loadRequestedInspectBuildTaskList(1, -1);
				}
				
				requestLocation();
			}
		});
		// 设置地图Logo位置
	    mAMap.getUiSettings().setLogoPosition(2);
	    mAMap.getUiSettings().setScaleControlsEnabled(false);

		mAMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Camera events are ignored while another screen from this activity is in front.
				if (!mOtherActivityUsed) {
					mCurrentMapLevel = cameraPosition.zoom;
					// After a district-filtered jump only the manual flag is re-armed;
					// MSG_ONLY_AREA drops the area flag 800 ms later.
					if (onlySelectArea) {
						mHandler.sendEmptyMessageDelayed(MSG_ONLY_AREA, 800);
						mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
					} else {
						// Restarting the 800 ms timer debounces: isManuallyMoveMap becomes true
						// only once the camera has been still that long.
						mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
						
						LogUtils.i("isManuallyMoveMap。。。。。" + isManuallyMoveMap);
						// Example: in building mode a user zooms out to 9.8, below 10.5, so
						// district groups reload after 1 s. In district mode, zooming to 11
						// switches to building mode; in building mode any pan at 10.5 or above
						// reloads the visible rectangle. Both reload messages are removed first so
						// only the last move within a second fires.
						if (isManuallyMoveMap) {
							LogUtils.i("执行手动拖拽判断？。。。。。" + isManuallyMoveMap);
							if (mCurrentMapState == FLAG_STATE_MAP_BUILD
									&& cameraPosition.zoom < mMinZoomToChangeToGroup) {
								LogUtils.i("进入查看A及。。。。。");
								mCurrentMapState = FLAG_STATE_MAP_GROUP;
								mHandler.removeMessages(MSG_LOAD_BUILDS);
								mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
								mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 1000);
							} else if (mCurrentMapState == FLAG_STATE_MAP_BUILD
									|| (mCurrentMapState == FLAG_STATE_MAP_GROUP 
									&& cameraPosition.zoom >= mMinZoomToChangeToGroup)) {
								LogUtils.i("进入查看B及。。。。。");
								mCurrentMapState = FLAG_STATE_MAP_BUILD;
								mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
								mHandler.removeMessages(MSG_LOAD_BUILDS);
								
								mHandler.sendEmptyMessageDelayed(
										MSG_LOAD_BUILDS, 1000);
							}
						}
						
					}
				}
			}
			
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Each camera change keeps movingMap true until 500 ms after the last one, so taps
				// on markers sliding past are ignored.
				if (!mCheckingBuildInformation) {
					movingMap = true;
					mHandler.removeMessages(MSG_MOVE_MAP);
					mHandler.sendEmptyMessageDelayed(MSG_MOVE_MAP, 500);
				}
			}
		});
	}
	
	/**
	 * mark 1 also checks saved expiry and pause data, mark 2 posts what to mHandler after the top
	 * bar is refreshed (MSG_CHANGE_LAYOUT after a claim), and any other mark only refreshes. A
	 * load error offers a reload with the same arguments.
	 */
	private void loadRequestedInspectBuildTaskList(final int mark, final int what) {
		Request<InspectBuildModel> req = new Request<InspectBuildModel>(this);
		req.url(UrlUtils.getRequestedInspectBuildTaskList())
		.cache(false)
		.clazz(InspectBuildModel.class)
		.listener(new ResponseListener<InspectBuildModel>() {
			 
			@Override
			public void loadFromCache(InspectBuildModel response, long dataTime) {
			}
			 
			@Override
			public void loadFinish(InspectBuildModel response, long dataTime) {
				onSucceed();
				// Slot and detail timers stop before the top bar restarts them from the fresh rest
				// times.
				stopCountDown();
				if (response.getErrorCode() == 0) {
					mRequestedTaskList.clear();
					
					if (CommonUtils.notEmpty(response.getData().getList())) {
						mRequestedTaskList.addAll(response.getData().getList());
					}
					
					// The app-wide task set is rebuilt from the fresh list; later
					// checkInspectTaskBuild calls with a group id decide whether it counts as
					// claimed.
					ApartmentApplication.getInstance().clearInspectTaskBuildMap();
					
					for (int i = 0; i < mRequestedTaskList.size(); i++) {
						ApartmentApplication.getInstance().setInspectTaskBuildMap(
								mRequestedTaskList.get(i).getGroupId());
					}
				} else if (response != null && response.getErrorCode() == 2000) {
					mRequestedTaskList.clear();
					showMeTaskListInfo();
				}
				
				// Runs after the task set is rebuilt, since both checks consult it.
				if (mark == 1) {
					checkLastTimeOutTask();
					checkSubmitTaskPause();
				}
				
				// Fills the top bar and restarts its timers; for mark 2 this also restamps
				// requestTaskLocalDate before changeTaskLayout reads it.
				showMeTaskListInfo();
				
				if (mark == 2) {
					mHandler.sendEmptyMessage(what);
				}
			}

			@Override
			public void loadError(CODE errorCode) {
				mProgressDialog.dismiss();
				hideBuildDetailInfoLayout();
				onNetError(new ILoadingState.onReloadListener() {

					@Override
					public void onReload() {
						loadRequestedInspectBuildTaskList(mark, what);
					}
				});
			}
		}).exec();
	}
	
	/**
	 * Reads "groupId,flag;groupId,flag" saved by onPause, e.g. "512,1;730,1". Each group still in
	 * the claimed set gets its pause state back, flag "1" meaning paused; groups no longer claimed
	 * are dropped. The saved string is then cleared so it is applied once.
	 */
	private void checkSubmitTaskPause() {
		String userStr = PreferenceManger.getInstance().getUserStringData(
				AccountManger.getInstance().getUid() + "submit_task_pause", "");
		
		if (CommonUtils.notEmpty(userStr)) {
			String[] groups = userStr.split(";");

			for (int i = 0; i < groups.length; i++) {
				if (CommonUtils.notEmpty(groups[i])) {
					String[] inspectBuilds = groups[i].split(",");
					if (CommonUtils.notEmpty(inspectBuilds[0])) {
						boolean timeNotOut = ApartmentApplication.getInstance()
								.checkInspectTaskBuild(inspectBuilds[0]);

						if (timeNotOut) {
							if (inspectBuilds[1].equals("1")) {
								pauseMap.put(inspectBuilds[0], true);
							} else {
								pauseMap.put(inspectBuilds[0], false);
							}
						} 
					}
				}
			}
			
			PreferenceManger.getInstance().saveUserData(
					AccountManger.getInstance().getUid() + "submit_task_pause",
					"");
		}
	}
	
	/**
	 * Every group that has an upload dialog is written with flag 1, so after a restart each such
	 * upload comes back paused; with no dialogs an empty string overwrites the old value.
	 */
	private void saveSubmitTaskDataToShare() {
		String str = "";

		if (!alertDialogMap.isEmpty()) {
			for (String key : alertDialogMap.keySet()) {
				String groupId = key;
				
				if (str.equals("")) {
					str = groupId + "," + "1";
				} else {
					str = str + ";" + groupId + "," + "1";
				}
			}
		}

		PreferenceManger.getInstance().saveUserData(
				AccountManger.getInstance().getUid() + "submit_task_pause",
				str);
	}
	
	private void loadRequestedInspectBuildTaskList() {
		loadRequestedInspectBuildTaskList(0, -1);
	}
	
	/**
	 * Reads the "groupId,buildingName;..." string saved by onPause. A saved group missing from the
	 * freshly rebuilt claimed set expired while the screen was away: its name goes into an expiry
	 * dialog and its local data is purged. The string is cleared afterwards so each entry is
	 * reported once.
	 */
	private void checkLastTimeOutTask() {
		String userStr = PreferenceManger.getInstance().getUserStringData(
				AccountManger.getInstance().getUid(), "");
		
		if (CommonUtils.notEmpty(userStr)) {
			String[] groups = userStr.split(";");
			
			for (int i = 0; i < groups.length; i++) {
				if (CommonUtils.notEmpty(groups[i])) {
					String[] inspectBuilds = groups[i].split(",");
					if (CommonUtils.notEmpty(inspectBuilds[0])) {
						boolean timeNotOut = ApartmentApplication.getInstance().checkInspectTaskBuild(inspectBuilds[0]);
						
						if (!timeNotOut) {
							showTaskExpireDialog(inspectBuilds[1]);
							removeFromMapAndDataBase(inspectBuilds[0]);
						}
					}
				}
			}
			 
			PreferenceManger.getInstance().saveUserData(
					AccountManger.getInstance().getUid(), "");
		}
	}
	
	/**
	 * Example: claimed tasks 512 "Alpha" and 730 "Beta" are saved as "512,Alpha;730,Beta" under
	 * the user's uid; an empty list saves an empty string.
	 */
	private void saveRequestedTaskDataToShare() {
		String str = "";
		
		if (mRequestedTaskList.size() > 0) {
			for (InspectBuildModel.InspectBuildData data : mRequestedTaskList) {
				if (str.equals("")) {
					str = data.getGroupId() + "," + data.getBuildingName();
				} else {
					str = str + ";" + data.getGroupId() + "," + data.getBuildingName();
				}
			}
		}
		
		PreferenceManger.getInstance().saveUserData(AccountManger.getInstance().getUid(), str);
	}
	
	/**
	 * Cancels the three slot timers and the detail-panel timer, whichever exist.
	 */
	private void stopCountDown() {
		if (mCountDownTimer1 != null) {
			mCountDownTimer1.cancel();
		}
		if (mCountDownTimer2 != null) {
			mCountDownTimer2.cancel();
		}
		if (mCountDownTimer3 != null) {
			mCountDownTimer3.cancel();
		}
		
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
	
	/**
	 * Slot k shows the first two characters of task k's name and its countdown. A task with an
	 * empty name leaves its slot's text and timer unchanged, and a size above three falls to
	 * default, leaving all slots as they were.
	 */
	private void showMeTaskListInfo() {
		int size = mRequestedTaskList.size();

		switch (size) {
		case 0:
			mTaskNameTimeBtnOne.setVisibility(View.GONE);
			mTaskNameTimeBtnTwo.setVisibility(View.GONE);
			mTaskNameTimeBtnThree.setVisibility(View.GONE);
			break;
		case 1:
			mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
				String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
				mTaskNameTvOne.setText(name);
			
				setShowTaskTime(mRequestedTaskList.get(0), 0);
			}
			
			mTaskNameTimeBtnTwo.setVisibility(View.GONE);
			mTaskNameTimeBtnThree.setVisibility(View.GONE);
			break;
		case 2:
			mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
				String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
				mTaskNameTvOne.setText(name);
			
				setShowTaskTime(mRequestedTaskList.get(0), 0);
			}
			
			mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(1).getBuildingName())) {
				String name = mRequestedTaskList.get(1).getBuildingName().substring(0, 2);
				mTaskNameTvTwo.setText(name);
			
				setShowTaskTime(mRequestedTaskList.get(1), 1);
			}
			
			mTaskNameTimeBtnThree.setVisibility(View.GONE);
			break;
		case 3:
			mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
			mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
			mTaskNameTimeBtnThree.setVisibility(View.VISIBLE);
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
				String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
				mTaskNameTvOne.setText(name);
				
				setShowTaskTime(mRequestedTaskList.get(0), 0);
			}
			
			mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(1).getBuildingName())) {
				String name = mRequestedTaskList.get(1).getBuildingName().substring(0, 2);
				mTaskNameTvTwo.setText(name);
			
				setShowTaskTime(mRequestedTaskList.get(1), 1);
			}
			
			if (CommonUtils.notEmpty(mRequestedTaskList.get(2).getBuildingName())) {
				String name = mRequestedTaskList.get(2).getBuildingName().substring(0, 2);
				mTaskNameTvThree.setText(name);
			
				setShowTaskTime(mRequestedTaskList.get(2), 2);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * restTime is read as seconds remaining: 7200 becomes a 7,200,000 ms timer ticking each
	 * second, showing "02:00", then "01:59" once a second has passed. type picks slot 0, 1 or 2
	 * and its timer field; a non-positive rest time shows the expiry dialog and starts nothing.
	 */
	private void setShowTaskTime(final InspectBuildModel.InspectBuildData inspectBuildData, final int type) {
		final String buildName = inspectBuildData.getBuildingName();
		long currentServiceTime = inspectBuildData.getSystemTime();
		final String groupId = inspectBuildData.getGroupId();
		long endTime = inspectBuildData.getRestTime();
		LogUtils.i("当前系统时间，" + currentServiceTime + "，结束时间" + endTime);
		
		if (endTime <= 0) {
			// 剩余时间已到，提示任务已超时
			showTaskExpireDialog(buildName);
			return;
		} else {
			// Each slot timer that starts restamps this, so detail countdowns measure elapsed time
			// from the latest list refresh.
			requestTaskLocalDate = new Date();
			long countDownTime = endTime * 1000;
			if (type == 0) {
				mCountDownTimer1 = new CountDownTimer(countDownTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mTaskTimeTvOne.setText(getTimeHMStr(
								millisUntilFinished, false));
					}

					@Override
					public void onFinish() {
						// While paused no dialog may be shown, so the expiry is queued for
						// onResume.
						if (isPause) {
							timeOutForShowDialogMap.put(groupId, buildName);
						} else {
							showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
						}
					}
				};
				mCountDownTimer1.start();
			} else if (type == 1) {
				mCountDownTimer2 = new CountDownTimer(countDownTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mTaskTimeTvTwo.setText(getTimeHMStr(millisUntilFinished, false));
					}

					@Override
					public void onFinish() {
						if (isPause) {
							timeOutForShowDialogMap.put(groupId, buildName);
						} else {
							showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
						}
					}
				};
				mCountDownTimer2.start();
			} else if (type == 2) {
				mCountDownTimer3 = new CountDownTimer(countDownTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mTaskTimeTvThree.setText(getTimeHMStr(millisUntilFinished, false));
					}

					@Override
					public void onFinish() {
						if (isPause) {
							timeOutForShowDialogMap.put(groupId, buildName);
						} else {
							showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
						}
					}
				};
				mCountDownTimer3.start();
			}
		}
	}

	/**
	 * Example: 3,725,000 ms gives hours 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, so
	 * "01:02:05" with seconds or "01:02" without. Hours of 100 or more print in full.
	 */
	private String getTimeHMStr(long time, boolean showSecond) {
		String hourStr = "";
		String minStr = "";
		String secondStr = "";
		long hours = time / 1000 / 60 / 60;// 毫秒转成时
		long min = time / 1000 / 60 % 60; // 毫秒求余转成分
		long second = time / 1000 % 60; // 毫秒求余转成秒

		if (hours > 0 && hours < 10) {
			hourStr = "0" + hours;
		} else if (hours == 0) {
			hourStr = "00";
		} else {
			hourStr = "" + hours;
		}

		if (min > 0 && min < 10) {
			minStr = "0" + min;
		} else if (min == 0) {
			minStr = "00";
		} else {
			minStr = "" + min;
		}

		if (second > 0 && second < 10) {
			secondStr = "0" + second;
		} else if (second == 0) {
			secondStr = "00";
		} else {
			secondStr = "" + second;
		}

		return (showSecond) ? (hourStr + ":" + minStr + ":" + secondStr) : (hourStr + ":" + minStr);
	}

	/**
	 * Clears the map and redraws every building marker unselected from mPoints; the
	 * current-location marker is not re-added here.
	 */
	private void exeHideBuildLayout() {
		mAMap.clear();
		addMarkForMap(false, 0);
		hideBuildDetailInfoLayout();
		mCheckingBuildInformation = false;
	}

	/**
	 * Fetches per-district task counts for the current city and draws them as group markers; code
	 * 2000 empties the claimed bar instead.
	 */
	private void loadInspectDistrictListData() {
		mProgressDialog.setMessage("正在查询...");
		mProgressDialog.show();
		if (mCheckingBuildInformation) {
			hideBuildDetailInfoLayout();
			mCheckingBuildInformation = false;
		}
		Request<InspectDistrictInfo> req = new Request<InspectDistrictInfo>(this);
		req.url(UrlUtils.getInspectBuildDistrictCount(ApartmentApplication.getInstance().getCurrentCityId()))
		.cache(false)
		.clazz(InspectDistrictInfo.class)
		.expiredTime(UrlUtils.getExpiredTime_5Min())
		.listener(new ResponseListener<InspectDistrictInfo>() {
			@Override
			public void loadFromCache(InspectDistrictInfo response, long dataTime) {
			}
			
			@Override
			public void loadFinish(InspectDistrictInfo response, long dataTime) {
				mMapView.setVisibility(View.VISIBLE);
				mProgressDialog.dismiss();
				if (response != null && response.getErrorCode() == 0) {
					onSucceed();
					mDistrictList = response.getData().getList();
					onCityGroupDataLoaded(response.getData());
				} else if (response != null && response.getErrorCode() == 2000) {
					mRequestedTaskList.clear();
					showMeTaskListInfo();
				}
				
			}
			
			@Override
			public void loadError(CODE errorCode) {
				mProgressDialog.dismiss();
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadInspectDistrictListData();
					}
				});
			}
		}).exec();
	}
	
	/**
	 * Districts lacking either coordinate are skipped, so mPoints can hold fewer entries than
	 * mDistrictList. Each marker carries its InspectPoint so a tap can read the district id, and
	 * the camera then fits all points with this activity as callback.
	 */
	private void onCityGroupDataLoaded(InspectDistrictInfoData inspectDistrictInfoData) {
		resetAllResult();
		mMapView.setVisibility(View.VISIBLE);
		for (InspectDistrictData info : mDistrictList) {
			InspectPoint point = new InspectPoint();
			point.setName(info.getDistrictName());
			point.setDistrictId(info.getDistrictId());
			point.setBuildCount(String.valueOf(info.getCount()));
			if (CommonUtils.notEmpty(info.getLatitude()) && CommonUtils.notEmpty(info.getLongitude())) {
				LatLng latLng = new LatLng(Double.valueOf(info.getLatitude()), 
						Double.valueOf(info.getLongitude()));
				point.setLatLng(latLng);
				mPoints.add(point);
			}
		}
		
		for (InspectPoint point : mPoints) {
			View markerView = getLayoutInflater().inflate(R.layout.layout_search_district_marker, null);
			((TextView) markerView.findViewById(R.id.tv_district_name)).setText(point.getName());
			((TextView) markerView.findViewById(R.id.tv_build_count)).setText(point.getBuildCount());
			
			Marker marker = mAMap.addMarker(new MarkerOptions()
			.position(point.getLatLng())
			.icon(BitmapDescriptorFactory.fromView(markerView))
			.anchor(0.5f, 0.5f)
			.title(GROUP_MARKER_TITLE));
			marker.setObject(point);
		}
		
		showAllPoint(true, true);
	}
	
	/**
	 * Two or more points are fitted into a bounds box with zero padding; a single point is centred
	 * at the current zoom; an empty list leaves the camera alone.
	 */
	private void showAllPoint(boolean needAnime, boolean needCallBack) {
		if (mPoints.size() > 1) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (InspectPoint point : mPoints) {
				builder.include(point.getLatLng());
			}
			LatLngBounds bounds = builder.build();
			changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0),
					needCallBack ? this : null, needAnime);
		} else if (mPoints.size() == 1) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
					mPoints.get(0).getLatLng(), mCurrentMapLevel);
			changeCamera(update, needCallBack ? this : null, needAnime);
		}
	}
	
	private void resetAllResult() {
		// 清空所有标记数据
		mSearchResults.clear();
		mFilterResults.clear();
		// Clearing the map also removes the current-location marker, which refreshMap draws again.
		mAMap.clear();
		mPoints.clear();
	}
	
	/**
	 * When a manual move is pending, a second animation restores mCurrentMapLevel after the first
	 * update. The flag is cleared on both paths, including when the map throws.
	 */
	private void changeCamera(CameraUpdate update, CancelableCallback callback, boolean needAnime) {
		try {
			if (needAnime) {
				mAMap.animateCamera(update, ANIMATION_DURATION, callback);
				if (isManuallyMoveMap) {
					mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel),
							ANIMATION_DURATION, callback);
				}
			} else {
				mAMap.moveCamera(update);
			}
			isManuallyMoveMap = false;
		} catch (Exception e) {
			isManuallyMoveMap = false;
		}
	}
	
	private void updateCurrentMarkForMap(LatLng latlng) {
		// Animated centring with no callback; the zoom stays at the last finished level.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, mCurrentMapLevel);
		changeCamera(update, null, true);
	}
	
	private void loadData(final String url, final boolean needMoveCamera) {
		isMapSearchBuildWithBound = false;
		if (mCheckingBuildInformation) {
			hideBuildDetailInfoLayout();
		}
		mProgressDialog.setMessage("正在查询...");
		mProgressDialog.show();
		// Cancels any earlier request tagged "inspect_map" so only the latest viewport or district
		// query redraws the map.
		RequestLoader.getInstance().getRequestQueue().cancelAll("inspect_map");
		Request<InspectBuildModel> req = new Request<InspectBuildModel>(this);
		req.url(url)
				.cache(false).clazz(InspectBuildModel.class)
				.tag("inspect_map")
				.expiredTime(UrlUtils.getExpiredTime_5Min())
				.listener(new ResponseListener<InspectBuildModel>() {
					@Override
					public void loadFromCache(InspectBuildModel response,
							long dataTime) {
					}

					@Override
					public void loadFinish(InspectBuildModel response,
							long dataTime) {
						onSucceed();
						// Lists and markers are cleared before drawing, so an empty result leaves
						// only the location marker.
						resetAllResult();
						mMapView.setVisibility(View.VISIBLE);
						mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							if (response.getData() != null
									&& CommonUtils.notEmpty(response.getData()
											.getList())) {
								mSearchResults.addAll(response.getData()
										.getList());
							}
							mCurrentMapState = FLAG_STATE_MAP_BUILD;
							if (mCurrentMapState == FLAG_STATE_MAP_BUILD) {
								refreshMap(response, needMoveCamera);
							}
						} else if (response != null
								&& response.getErrorCode() == 2000) {
							mRequestedTaskList.clear();
							showMeTaskListInfo();
						}

					}

					@Override
					public void loadError(CODE errorCode) {
						mProgressDialog.dismiss();
						onNetError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								loadData(url, needMoveCamera);
							}
						});
					}
				}).exec();
	}

	private void refreshMap(InspectBuildModel response, boolean needMoveCamera) {
		mMapView.setVisibility(View.VISIBLE);
		int searchIndex = -1;
		// The tapped slot's task is appended so it is plotted even when it lies outside the loaded
		// results.
		if (mClickTaskListPosition != -1) {
			mSearchResults.add(mRequestedTaskList.get(mClickTaskListPosition));
		}
		if (null != response) {
			mPoints.clear();
			mAMap.clear();
			for (InspectBuildModel.InspectBuildData build : mSearchResults) {
				// Missing, empty or "0" coordinates are skipped; mFilterResults and mPoints are
				// appended together so their indexes keep matching.
				if (build.getLat() == null || build.getLat().equals("0") 
						|| build.getLat().equals("")
						|| build.getLng() == null
						|| build.getLng().equals("0")
						|| build.getLng().equals("")) {
					continue ;
				}
				mFilterResults.add(build);
				InspectPoint point = new InspectPoint();
				point.setGroupId(Integer.valueOf(build.getGroupId()));
				if (inspectKeyWordData != null
						&& CommonUtils.notEmpty(inspectKeyWordData.getGroupId())
						&& build.getGroupId().equals(inspectKeyWordData.getGroupId())) {
					// Records the index the keyword-search group will take in mPoints.
					searchIndex = mPoints.size();
				}
				point.setName(build.getBuildingName());
				point.setIncome(build.getIncome());
				LatLng latLng = new LatLng(Double.valueOf(build.getLat()),
						Double.valueOf(build.getLng()));
				point.setLatLng(latLng);
				mPoints.add(point);
			}

			// Selection priority: the tapped slot, then the keyword-search hit, otherwise every
			// marker plain.
			if (mClickTaskListPosition != -1) {
				InspectBuildModel.InspectBuildData inspectBuildData = mRequestedTaskList.get(mClickTaskListPosition);
				for (int i = 0; i < mPoints.size(); i++) {
					InspectPoint ip = mPoints.get(i);
					if (inspectBuildData.getGroupId().equals(String.valueOf(ip.getGroupId()))) {
						showBuildData(i, true);
					}
				}
			} else if (searchIndex != -1) {
				showBuildData(searchIndex, true);
			} else {
				addMarkForMap(false, 0);
			}
			
			if (needMoveCamera) {
				showAllPoint(true, false);
			}
		}

		// Drawn last because the clears above remove it; it has no title, which onMarkerClick uses
		// to ignore it.
		if (null != currentLatLng) {
			currentLocationMarker = mAMap.addMarker(new MarkerOptions()
	    	.position(currentLatLng)   	    
	    	.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		}
	}
	
	/**
	 * One marker per point, titled with its index. When isClickedMark is set, the selected point
	 * also gets a selected-style marker added after the loop so it sits on top, and setShowData
	 * fills the panel. Example: a 12-character name shows its first 10 characters plus "...", and
	 * an empty income shows the fallback text.
	 */
	private void addMarkForMap(boolean isClickedMark, int index) {
		for (int i = 0; i < mPoints.size(); i++) {
			View markerView;
			if (isClickedMark && i == index) {
				markerView = getLayoutInflater().inflate(
						R.layout.layout_inspect_map_marker_selected, null);
				clickedDataMap.put(mPoints.get(i).getGroupId(), mPoints.get(i).getGroupId());
			} else {
				markerView = getLayoutInflater().inflate(
						R.layout.layout_inspect_map_marker, null);
				// Groups selected earlier get the viewed background.
				if (clickedDataMap.containsKey(mPoints.get(i).getGroupId())) {
					markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
				}
			}

			String buildName = mPoints.get(i).getName();
			String price = mPoints.get(i).getIncome();
			if (price == null || price.equals("")) {
				price = "价格待定";
			}

			if (buildName.length() > 10) {
				buildName = buildName.substring(0, 10) + "...";
			}
			((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
			((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mPoints.get(i).getLatLng());
			markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
			markerOptions.title(String.valueOf(i));
			mAMap.addMarker(markerOptions);
		}
		
		if (isClickedMark) {
			View markerView = getLayoutInflater().inflate(
					R.layout.layout_inspect_map_marker_selected, null);

			String buildName = mPoints.get(index).getName();
			String price = mPoints.get(index).getIncome();
			if (price == null || price.equals("")) {
				price = "价格待定";
			}

			if (buildName.length() > 10) {
				buildName = buildName.substring(0, 10) + "...";
			}
			((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
			((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mPoints.get(index).getLatLng());
			markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
			markerOptions.title(String.valueOf(index));
			if (isClickedMark) {
				setShowData(index);
			}
			mAMap.addMarker(markerOptions);
		}
	}

	/**
	 * Centres the camera on the point, redraws with that index selected and slides the panel in;
	 * success false does nothing.
	 */
	private void showBuildData(int index, boolean success) {
		if (success) {
			mCheckingBuildInformation = true;
			updateCurrentMarkForMap(mPoints.get(index).getLatLng());
			mAMap.clear();
			addMarkForMap(mCheckingBuildInformation, index);
			showBuildDetailInfoLayout();
		}
	}
	
	private void setShowHideTaskInfo(InspectBuildData inspectBuildData) {
		String buildName = inspectBuildData.getBuildingName();
		long currentServiceTime = inspectBuildData.getSystemTime();
		String groupId = inspectBuildData.getGroupId();
        // Relies on mCurrentCheckGroupId, which setShowData assigns just before calling.
        if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
        	((TextView) findViewById(R.id.cancel_task)).setVisibility(View.VISIBLE);
        	mTaskBtn.setText(getResources().getString(R.string.submit_task));
        	unReceiveLayout.setVisibility(View.GONE);
        	mReceiveLayout.setVisibility(View.VISIBLE);
        	long endTime = inspectBuildData.getRestTime();
        	if (endTime > 0) {
        		Date currentShowDate = new Date();
        		// Example: rest time 3600 s, list loaded 90 s ago, so 3,600,000 − 90,000 =
        		// 3,510,000 ms remain, shown as hours:minutes:seconds.
        		long timeDelay = currentShowDate.getTime() - requestTaskLocalDate.getTime();
        		
        		long countDownTime = endTime * 1000 - timeDelay;

        		if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
        		
        		mCountDownTimer = new CountDownTimer(countDownTime, 1000) {
        			
        			public void onTick(long millisUntilFinished) {
        				((TextView)findViewById(R.id.task_time)).setText(getTimeHMStr(millisUntilFinished, true));
        			}
        			public void onFinish() {
        				// On expiry the panel is hidden unless the activity is paused.
        				if (!isPause) {
        					hideBuildDetailInfoLayout();
        				}
        			}
        		};
        		mCountDownTimer.start();
        	}
        } else {
        	((TextView) findViewById(R.id.cancel_task)).setVisibility(View.GONE);
        	mTaskBtn.setText(getResources().getString(R.string.request_task));
        	unReceiveLayout.setVisibility(View.VISIBLE);
        	mReceiveLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * index is a building marker index into mFilterResults; a matching entry from the claimed list
	 * replaces it so the rest time comes from that list.
	 */
	private void setShowData(int index) {
		mClickTaskListPosition = -1;
		buildData = mFilterResults.get(index);
		for (InspectBuildData data : mRequestedTaskList) {
			if (buildData.getGroupId().equals(data.getGroupId())) {
				buildData = data;
			}
		}
		
		mCurrentCheckGroupId = buildData.getGroupId();
		String contentAbstract = buildData.getBuildingName();
		String newContent = contentAbstract;
		TextView title = ((TextView) findViewById(R.id.build_information_title));
		title.setText(newContent);

		TextView mTaskEarning = ((TextView) findViewById(R.id.task_earnings));
		mTaskEarning.setText(buildData.getIncome());
		
		TextView mTaskEarningTwo = ((TextView) findViewById(R.id.task_earnings_two));
		mTaskEarningTwo.setText(buildData.getIncome());
		
		setShowHideTaskInfo(buildData);
		
		TextView buildDistance = ((TextView) findViewById(R.id.build_distance));

		float distance = setDistanceValue(buildData);

		// Example: 2345.678 m becomes 2.345678 km, rounded half-up to 2.35 km; 845.4 m shows as
		// 845 m. A zero distance, as when coordinates are missing, shows only the address.
		if (distance > 0) {
			buildDistance.setVisibility(View.VISIBLE);

			if (distance > 1000) {
				distance = distance / 1000;
				BigDecimal bd = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP);
				if (CommonUtils.notEmpty(buildData.getBuildingAddress())) {
					buildDistance.setText(buildData.getBuildingAddress() + ",距您"
							+ bd + "公里");
				} else {
					buildDistance.setText("距您" + bd + "公里");
				}
			} else {
				BigDecimal bd = new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_UP);
				if (CommonUtils.notEmpty(buildData.getBuildingAddress())) {
					buildDistance.setText(buildData.getBuildingAddress() + ",距您"
							+ bd + "米");
				} else {
					buildDistance.setText("距您" + bd + "米");
				}
			}
		} else {
			buildDistance.setText(buildData.getBuildingAddress());
		}

		List<InspectBuildVirtualTask> virtualTaskList = buildData.getVirtualTasks();
		int size = virtualTaskList.size();
		mRealWorldPicture.setVisibility(View.GONE);
		mTenementInformation.setVisibility(View.GONE);
		mBuildingInformation.setVisibility(View.GONE);
		mUnitInformation.setVisibility(View.GONE);
		
		// Four task buttons share a weighted row, and the filler takes weight 4 minus the task
		// count; two tasks leave weight 2.
		int fillTextWeight = 4 - size;
		mFillText.setLayoutParams(new LinearLayout.LayoutParams(0, 0, fillTextWeight));
		
		// Task types "1" to "4" each reveal one button; other types reveal nothing.
		for (InspectBuildVirtualTask virTask : virtualTaskList) {
			if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("1")) {
				mRealWorldPicture.setVisibility(View.VISIBLE);
			} else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("2")) {
				mTenementInformation.setVisibility(View.VISIBLE);
			} else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("3")) {
				mBuildingInformation.setVisibility(View.VISIBLE);
			} else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("4")) {
				mUnitInformation.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * method "0" claims the group and any other value cancels it; the cancel dialog and the
	 * empty-upload path pass "1".
	 */
	private void loadSendInspectBuildTaskRequest(final String groupId, final String method) { 
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.sendInspectBuildTaskRequest(groupId, method))
		.clazz(BaseResponse.class)
		.listener(new ResponseListener<BaseResponse>() {
			@Override
			public void loadFromCache(BaseResponse response, long dataTime) {
			}
			
			@Override
			public void loadFinish(BaseResponse response, long dataTime) {
				mMapView.setVisibility(View.VISIBLE);
				if (response != null) {
					mProgressDialog.dismiss();
					if (method.equals("0")) {
						if (response.getErrorCode() == 0) {
							// Claim success reloads the claimed list, then MSG_CHANGE_LAYOUT
							// switches the panel to the claimed layout.
							showToast("领取成功");
							showTaskLayout();
						} else if (response.getErrorCode() == 1) {
							showToast(getString(R.string.server_err));
						} else if (response.getErrorCode() == 2) {
							showToast("领取失败，您的资质不符合任务要求");
						} else if (response.getErrorCode() == 3) {
							showToast("最多可同时领取3个楼盘任务");
						} else if (response.getErrorCode() == 4) {
							showToast(response.getErrorMessage());
						} 
					} else {
						if (response.getErrorCode() == 2000) {
							//登录失效
							mRequestedTaskList.clear();
							showMeTaskListInfo();
						} else if (response.getErrorCode() == 0) {
							// Cancel success purges local data, closes the panel and reloads both
							// the claimed list and the viewport markers.
							removeFromMapAndDataBase(groupId);
							showCanelTaskInfo();
							loadInspectBuidingListData();
						} else if (response.getErrorCode() == 1) {
							showToast(getString(R.string.server_err));
						}
					}
				}
			}
			
			@Override
			public void loadError(CODE errorCode) {
				showToast(getString(R.string.net_error_tip));
			}
		}).exec();
	}
	
	/**
	 * Uses mark 2 so changeTaskLayout runs only after the new list and requestTaskLocalDate are in
	 * place.
	 */
	private void showTaskLayout() {
		loadRequestedInspectBuildTaskList(2, MSG_CHANGE_LAYOUT);
	}
	
	/**
	 * Like setShowHideTaskInfo, but takes the rest time from the refreshed claimed list; if the
	 * group is absent, endTime stays 0 and no timer starts.
	 */
	private void changeTaskLayout() {
		if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
			((TextView) findViewById(R.id.cancel_task)).setVisibility(View.VISIBLE);
			mTaskBtn.setText(getResources().getString(R.string.submit_task));
        	unReceiveLayout.setVisibility(View.GONE);
        	mReceiveLayout.setVisibility(View.VISIBLE);
        	
        	long endTime = 0;

        	for (InspectBuildData inspectBuildData : mRequestedTaskList) {
				if (mCurrentCheckGroupId.equals(inspectBuildData.getGroupId())) {
					endTime = inspectBuildData.getRestTime();
				}
			}
        	
        	if (endTime > 0) {
        		Date currentShowDate = new Date();
        		long timeDelay = currentShowDate.getTime() - requestTaskLocalDate.getTime();
        		
        		long countDownTime = endTime * 1000 - timeDelay;
	        	
        		if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
	        	
	        	mCountDownTimer = new CountDownTimer(countDownTime, 1000) {
	    			
	    			public void onTick(long millisUntilFinished) {
	    				((TextView)findViewById(R.id.task_time)).setText(getTimeHMStr(millisUntilFinished, true));
	    			}
	    			public void onFinish() {
	    				if (!isPause) {
	    					hideBuildDetailInfoLayout();
	    				}
	    			}
	    		};
	    		mCountDownTimer.start();
        	}
		} else {
			((TextView) findViewById(R.id.cancel_task)).setVisibility(View.GONE);
			mTaskBtn.setText(getResources().getString(R.string.request_task));
        	unReceiveLayout.setVisibility(View.VISIBLE);
        	mReceiveLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Closes the panel, reloads the claimed list and clears the selected group.
	 */
	private void showTaskInfo() {
		hideBuildDetailInfoLayout();
		loadRequestedInspectBuildTaskList();
		mCurrentCheckGroupId = null;
	}
	
	/**
	 * Same steps as showTaskInfo, used after a successful cancel.
	 */
	private void showCanelTaskInfo() {
		hideBuildDetailInfoLayout();
		loadRequestedInspectBuildTaskList();
		
		mCurrentCheckGroupId = null;
	}
	
	/**
	 * Uses the latest AMap fix, else the app LocationManager's coordinates, and returns the
	 * straight-line distance in metres, or 0 when the building has no coordinates.
	 */
	private float setDistanceValue(InspectBuildData data) {
		LatLng myCurrentLocation;
		if (null != currentLatLng) {
			myCurrentLocation = currentLatLng;
		} else {
			// 得到当前位置
			double longitude = LocationManager.getInstance(this).getLongitude();
			double latitude = LocationManager.getInstance(this).getLatitude();
			myCurrentLocation = new LatLng(latitude, longitude);
		}
		
		float distance = 0;
		// 判断是否有位置数据
		if (data != null && CommonUtils.notEmpty(data.getLat())
				&& CommonUtils.notEmpty(data.getLng())) {
			LatLng targetLocation = new LatLng(
					Double.parseDouble(data.getLat()),
					Double.parseDouble(data.getLng()));

			distance = AMapUtils.calculateLineDistance(myCurrentLocation,
					targetLocation);
		}

		return distance;
	}
	
	/**
	 * 按当前地图可视区域加载楼盘任务数据
	 */
	public void loadInspectBuidingListData(String groupId) {
		 // Appends the current viewport corners, plus groupId when given, and loads without moving
		 // the camera.
		 String url = UrlUtils.getInspectBuidingList() + getMapBoundaryInfo(groupId);
		 loadData(url, false);
	}
	
	public void loadInspectBuidingListData() {
		loadInspectBuidingListData(null);
	}
	
	/**
	 * Zooms to 13 first with onlySelectArea set so that move does not trigger a viewport reload;
	 * the district's tasks are then fitted with animation.
	 */
	public void loadFilteredDistrictData(String districtId) {
		onlySelectArea = true;
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(mBestZoomBLevel));
		String url = UrlUtils.getMapDistrictTasks(ApartmentApplication.getInstance().getCurrentCityId(), districtId);
 		loadData(url, true);
	}

	public String getMapBoundaryInfo(String groupId) {
		// Doubling the screen position of the camera target gives the lower-right corner, taking
		// the target to be at the view centre. Example: target at (540, 800) gives corners (0, 0)
		// and (1080, 1600), converted to upper-left and lower-right coordinates.
		Point centerPoint = mAMap.getProjection().toScreenLocation(mAMap.getCameraPosition().target);
		Point rightBottomPoint = new Point(centerPoint.x * 2, centerPoint.y * 2);
		LatLng topPoint = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
		LatLng bottomPoint = mAMap.getProjection().fromScreenLocation(rightBottomPoint);

		double flongitude = topPoint.longitude;
		double flatitude = topPoint.latitude;
		double slongitude = bottomPoint.longitude;
		double slatitude = bottomPoint.latitude;

		return (CommonUtils.notEmpty(groupId)) ?
		        ("&groupId=" + groupId + "&ulLng=" + flongitude + "&ulLat="
		        + flatitude + "&lrLng=" + slongitude + "&lrLat=" + slatitude) :
		       ("&ulLng=" + flongitude + "&ulLat="
		                + flatitude + "&lrLng=" + slongitude + "&lrLat=" + slatitude);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the query dialog is showing only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			
			mProgressDialog.dismiss();
			return true;
		} else {
			setResult(RESULT_OK);
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		// Markers without a title, such as the current-location marker, are consumed with no
		// action.
		if (title == null) {
			return true;
		}
		// District markers parse to -2 and building markers to their mPoints index.
		int index = Integer.valueOf(title);
		if (GROUP_MARKER_TITLE.equals(title)) {
			// A district tap switches to building mode and loads that district's tasks.
			mCurrentMapState = FLAG_STATE_MAP_BUILD;
			InspectPoint point = (InspectPoint) marker.getObject();
			if (point != null) {
				int count = 0;
				if (point.getBuildCount() != null) {
					count = Integer.parseInt(point.getBuildCount());				
				}
				loadFilteredDistrictData(point.getDistrictId());
			}
		} else if (index >= 0) {
			mGroupId = String.valueOf(mPoints.get(index).getGroupId());
			mCityId = String.valueOf(mPoints.get(index).getCityId());
			mBuildId = String.valueOf(mPoints.get(index).getBuildId());
			// Taps are ignored while the camera is still moving.
			if (!movingMap) {
				showBuildData(index, true);
			}
		}
		
		return true;
	}
	
	private void showBuildDetailInfoLayout() {
		mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
		mBuildDetailInfoLayout.bringToFront();
		// Example: a 1920 px screen with 260 dp equal to 780 px translates the panel to 1920 − 780
		// − 50 = 1090.
		int Y = screenHeight - ScreenUtil.dip2px(this, 260);
		ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", Y - 50).setDuration(300).start();
	}
	
	private void hideBuildDetailInfoLayout() {
		// The panel countdown stops whenever the panel slides away.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", screenHeight).setDuration(300).start();
	}
	
	@Override
	public void onClick(View v) {
		// This local shadows the field: it is true when the selected group has an upload dialog or
		// a pauseMap entry, and then the task buttons reopen the progress dialog instead of
		// opening a task screen.
		boolean isPause = (alertDialogMap.containsKey(mCurrentCheckGroupId)
						|| pauseMap.containsKey(mCurrentCheckGroupId)
						&& !alertDialogMap.containsKey(mCurrentCheckGroupId)) ? 
				true : false;
        switch (v.getId()) {
		case R.id.locate_btn:
			requestLocation();
			break;
            case R.id.inspect_map_me: {
            	if (AccountManger.getInstance().isLoginState()) {
					BizIntent inspectIntent = new BizIntent(this, InspectBuildsMe.class);
					startActivity(inspectIntent);
					overridePendingTransitions();
				} else {
					BizIntent intent = new BizIntent(this, LoginWebActivity.class);
					startActivity(intent);
				}
            }
        	break;
            case R.id.inspect_map_help: {
            	BizIntent intent = new BizIntent(this, InspectBuildsHelp.class);
				startActivity(intent);
            }
        	break;
        	// A slot tap remembers the slot and jumps the camera to zoom 13; the manual flag makes
        	// the finished move reload buildings, and refreshMap then selects the slot's task.
        	case R.id.task_name_time_btn_one: {
        		mClickTaskListPosition = 0;
        		actionForClickTaskList(0);
        	}
        	break;
        	case R.id.task_name_time_btn_two: {
        		mClickTaskListPosition = 1;
        		actionForClickTaskList(1);
        	}
        	break;
        	case R.id.task_name_time_btn_three: {
        		mClickTaskListPosition = 2;
        		actionForClickTaskList(2);
        	}
        	break;
        	case R.id.task_information_hide_layout:
        	case R.id.hide_detail: { 
        		exeHideBuildLayout();
        	}
        	break;
        	case R.id.cancel_task: { 
        		showCancelTaskDialog();
        	}
        	break;
        	// Each task-type screen gets the same group, building name, coordinates and city,
        	// falling back to the current city, and reports back through
        	// REQUEST_MARK_FOR_TASK_ACTIVITY.
        	case R.id.real_world_picture:
        	    if (!isPause) {
        			BizIntent subdistrict = new BizIntent(this,
        					InspectBuildsSubdistrictMission.class);
        			subdistrict.putExtra("group_id", mCurrentCheckGroupId);
        			subdistrict
        					.putExtra("buildName", buildData.getBuildingName());
        			subdistrict.putExtra("longitude", buildData.getLng());
        			subdistrict.putExtra("latitude", buildData.getLat());
        			if (CommonUtils.notEmpty(buildData.getCityId())) {
        				subdistrict.putExtra("city_id", buildData.getCityId());
        			} else {
        				subdistrict.putExtra("city_id",
        						ApartmentApplication.getInstance()
        								.getCurrentCityId());
        			}
        			startActivityForResult(subdistrict,
        					REQUEST_MARK_FOR_TASK_ACTIVITY);
        			overridePendingTransitions();
        		} else {
        			showProgressTaskDialog();
        		}
        	break;
        	case R.id.tenement_information: 
        		if (!isPause) {
        			BizIntent subProperty = new BizIntent(this,
        					InspectBuildsPropertyTaskActivity.class);
        			subProperty.putExtra("group_id", mCurrentCheckGroupId);
        			subProperty
        					.putExtra("buildName", buildData.getBuildingName());
        			subProperty.putExtra("longitude", buildData.getLng());
        			subProperty.putExtra("latitude", buildData.getLat());
        			if (CommonUtils.notEmpty(buildData.getCityId())) {
        				subProperty.putExtra("city_id", buildData.getCityId());
        			} else {
        				subProperty.putExtra("city_id",
        						ApartmentApplication.getInstance()
        								.getCurrentCityId());
        			}
        			startActivityForResult(subProperty,
        					REQUEST_MARK_FOR_TASK_ACTIVITY);
        			overridePendingTransitions();
        		} else {
        			showProgressTaskDialog();
        		}
        	break;
        	case R.id.building_information: 
        		if (!isPause) {
        			BizIntent intent2 = new BizIntent(this,
        					IBBuildTaskActivity.class);
        			intent2.putExtra("group_id", mCurrentCheckGroupId);
        			intent2.putExtra("buildName", buildData.getBuildingName());
        			intent2.putExtra("longitude", buildData.getLng());
        			intent2.putExtra("latitude", buildData.getLat());
        			if (CommonUtils.notEmpty(buildData.getCityId())) {
        				intent2.putExtra("city_id", buildData.getCityId());
        			} else {
        				intent2.putExtra("city_id",
        						ApartmentApplication.getInstance()
        								.getCurrentCityId());
        			}
        			startActivityForResult(intent2,
        					REQUEST_MARK_FOR_TASK_ACTIVITY);
        			overridePendingTransitions();
        		} else {
        			showProgressTaskDialog();
        		}
        	break;
        	case R.id.unit_information: 
        		if (!isPause) {
        			Intent intent1 = new Intent(InspectBuildsMapActivity.this,
        					IBUnitTaskActivity.class);
        			intent1.putExtra("group_id", mCurrentCheckGroupId);
        			intent1.putExtra("buildName", buildData.getBuildingName());
        			intent1.putExtra("longitude", buildData.getLng());
        			intent1.putExtra("latitude", buildData.getLat());
        			if (CommonUtils.notEmpty(buildData.getCityId())) {
        				intent1.putExtra("city_id", buildData.getCityId());
        			} else {
        				intent1.putExtra("city_id",
        						ApartmentApplication.getInstance()
        								.getCurrentCityId());
        			}
        			startActivityForResult(intent1,
        					REQUEST_MARK_FOR_TASK_ACTIVITY);
        			// Records a referral tag built from this class's BizAlias value plus a suffix.
        			ApartmentApplication
        					.getInstance()
        					.startReferService(
        							getClass().getAnnotation(BizAlias.class).value()
        									+ "-dyrwldlby");
        			overridePendingTransitions();
        		} else {
        			showProgressTaskDialog();
        		}
        	break;
        	case R.id.task_btn: 
        		if (!isPause) {
        			// The button's current text decides the action: the claim label opens the
        			// claim dialog, anything else the submit dialog.
        			if (mTaskBtn.getText().toString().equals(getResources().getString(R.string.request_task))) {
            			showRequestTaskDialog();
            		} else {
            			showSubmitTaskDialog();
            		}	
        		} else {
        			showProgressTaskDialog();
        		}
        	break;
        	
            default:
            	break;
        }
	}
	
	/**
	 * A task without coordinates leaves the camera where it is; only mClickTaskListPosition has
	 * been set by the caller.
	 */
	private void actionForClickTaskList(int position) {
		InspectBuildModel.InspectBuildData inspectBuildData = mRequestedTaskList.get(position);
		if (CommonUtils.notEmpty(inspectBuildData.getLat())
				&& CommonUtils.notEmpty(inspectBuildData.getLng())) {
			LatLng latLng = new LatLng(Double.parseDouble(inspectBuildData.getLat()),
					Double.parseDouble(inspectBuildData.getLng()));
			
			isManuallyMoveMap = true;
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel));
		}
	}
	
	private void showRequestTaskDialog() {
		// Logged-out users go to login; onActivityResult then closes the panel if the group turns
		// out claimed, or opens this dialog again.
		if (AccountManger.getInstance().isLoginState()) {
			new FocusAlertDialog.Builder(InspectBuildsMapActivity.this)
            .setMessage("任务领取后，您需要在48小时内完成任务")
            .setNegativeButton("领取", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "0");
                    }
                })
            .setPositiveButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create().show();
		} else {
			Intent intent = new Intent(InspectBuildsMapActivity.this, LoginWebActivity.class);
			startActivityForResult(intent, REQUEST_MARK_FOR_LOGIN);
		}
	}
	
	private void showCancelTaskDialog() {
		// Confirming sends the cancel request for the selected group.
		new FocusAlertDialog.Builder(InspectBuildsMapActivity.this)
		.setMessage("确定要取消任务吗？")
		.setNegativeButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "1");
			}
		})
		.setPositiveButton("再想想", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).create().show();
	}

	private void showSubmitTaskDialog() {
		new FocusAlertDialog.Builder(InspectBuildsMapActivity.this)
		.setMessage("请确认已完成该楼盘全部任务，提交后不能再做修改！")
		.setNegativeButton("提交", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network type 1 uploads at once, 0 shows the non-wifi warning first, and -1
				// toasts a network error.
				int mark = NetWorkUtil.getNetType(InspectBuildsMapActivity.this);
				
                if (mark == 1) {
                	showProgressTaskDialog();
                } else if (mark == 0) {
                    showNoWiFiTaskDialog();
                } else if (mark == -1) {
                	showToast("网络开小差，请稍后再试！");
                }
			}
		})
		.setPositiveButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).create().show();
	}
	
	private void showProgressTaskDialog() {
		// Paused state comes from pauseMap; a group with no entry counts as not paused and starts
		// uploading.
		boolean isPause = false;
		if (pauseMap.containsKey(mCurrentCheckGroupId)) {
			isPause = pauseMap.get(mCurrentCheckGroupId);
		}
		
		if (!isPause) {
			BatchUploadManager.getInstance(this).batchUploadIBImg(
					UrlUtils.getInsepectBuildsUploadUrl(),
					AccountManger.getInstance().getUid(),
					mCurrentCheckGroupId,
					mHandler);
		}

		// No images for the group means nothing to submit, so only a toast is shown.
		final int total = IBUploadDbController.getInstance(this).queryAllImgNumByGroupId(AccountManger.getInstance().getUid(), mCurrentCheckGroupId);
		if (total == 0) {
			showToast("没有任务可以提交");
		} else {
			final int currentUploadFinish = IBUploadDbController.getInstance(this).queryUnloadedImgNumByBuildId(
					AccountManger.getInstance().getUid(), mCurrentCheckGroupId);
			
			FocusCustomProgressAlertDialog.Builder alertDialogBuilder = null;
			// The builder is reused per group so its progress and buttons persist across
			// reopenings; the single-button mode depends on whether the upload is paused.
			if (alertDialogBuilderMap.containsKey(mCurrentCheckGroupId)) {
				alertDialogBuilder = alertDialogBuilderMap.get(mCurrentCheckGroupId);
			}
			if (alertDialogBuilder == null) {
				alertDialogBuilder = new FocusCustomProgressAlertDialog.
						Builder(InspectBuildsMapActivity.this, R.layout.layout_focus_alert_upload_process_dialog);
				alertDialogBuilder.setMessage("图片上传");
				alertDialogBuilder.setAutoDissmissAlert(false);
				if (!isPause) {
					alertDialogBuilder.setSingleButton(true, false);
				} else {
					alertDialogBuilder.setSingleButton(true, true);
				}
				
				alertDialogBuilder.setPositiveButton("继续", new OnClickListener() {
					@Override
					public void onClick(View v) {
						pauseMap.put(mCurrentCheckGroupId, false);
						// Resuming with everything already uploaded goes straight to submission
						// through message 257.
						if (currentUploadFinish == total) {
							mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
						} else {
							BatchUploadManager.getInstance(InspectBuildsMapActivity.this).batchUploadIBImg(
									UrlUtils.getInsepectBuildsUploadUrl(),
									AccountManger.getInstance().getUid(),
									mCurrentCheckGroupId,
									mHandler);
						}
					}
				});
				alertDialogBuilder.setNegativeButton("暂停", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pausing records the state, stops the batch and hides the dialog while
						// keeping it for later.
						pauseMap.put(mCurrentCheckGroupId, true);
						BatchUploadManager.getInstance(InspectBuildsMapActivity.this).stopBatchUpload();
						alertDialogMap.get(mCurrentCheckGroupId).dismiss();
					}
				});
				
				alertDialogBuilderMap.put(mCurrentCheckGroupId, alertDialogBuilder);
			}
			
			// Progress is reset from the database counts each time the dialog opens.
			alertDialogBuilder.setProgressNum(currentUploadFinish, total);
			
			if (!alertDialogMap.containsKey(mCurrentCheckGroupId)) {
				FocusCustomProgressAlertDialog alertDialog = alertDialogBuilder.create();
				alertDialogMap.put(mCurrentCheckGroupId, alertDialog);
			}
			
			alertDialogMap.get(mCurrentCheckGroupId).show();
			
			// An upload already complete and not paused triggers submission immediately.
			if (currentUploadFinish == total && !isPause) {
				mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
			}
		}
	}
	
	/**
	 * Continuing starts the same upload flow as on wifi.
	 */
	private void showNoWiFiTaskDialog() {
		new FocusAlertDialog.Builder(
			InspectBuildsMapActivity.this).setMessage("您正在使用非wifi网络，继续提交将产生流量费用")
			.setNegativeButton("继续提交", new OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressTaskDialog();
				}
			})
			.setPositiveButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).create().show();
	}
	
	/**
	 * Give up deletes the failed images and posts 257 again, which recounts the images before
	 * submitting; retry reopens the progress dialog and restarts the batch.
	 */
	private void showUploadPicFailedDialog(int n) {
		new FocusAlertDialog.Builder(this).setMessage("您有" + n + "张图片上传失败，若点击放弃后，无证明图片的任务将一同被放弃。")
				.setNegativeButton("放弃", new OnClickListener() {
					@Override
					public void onClick(View v) {
						IBUploadDbController.getInstance(InspectBuildsMapActivity.this).deleteFailedImgByGroupId(AccountManger.getInstance().getUid(), mCurrentCheckGroupId);
						mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
					}
				}).setPositiveButton("重试", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialogMap.get(mCurrentCheckGroupId).show();
						BatchUploadManager.getInstance(InspectBuildsMapActivity.this).batchUploadIBImg(
								UrlUtils.getInsepectBuildsUploadUrl(),
								AccountManger.getInstance().getUid(),
								mCurrentCheckGroupId,
								mHandler);
					}
				}).create().show();
	}
	
	/**
	 * Skipped while paused; any exception while building or showing the dialog is swallowed.
	 */
	private void showTaskExpireDialog(String buildName) {
		if (!isPause) {
			try {
				new FocusCustomAlertDialog.Builder(InspectBuildsMapActivity.this, R.layout.layout_focus_alert_inspect_single_btn_dialog)
				.setMessage("非常遗憾，任务超时！" + buildName + "已被释放！")
				.setPositiveButton("知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.color.blue)
				.create().show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Cleanup waits for the button: purge, list reload and, only when the expired group is the
	 * selected one, closing the panel.
	 */
	private void showTaskExpireDialogAndGetNewRequestedTaskList(String buildName, final String groupId) {
		if (!isPause) {
			try {
				new FocusCustomAlertDialog.Builder(InspectBuildsMapActivity.this, R.layout.layout_focus_alert_inspect_single_btn_dialog)
				.setMessage("非常遗憾，任务超时！" + buildName + "已被释放！")
				.setPositiveButton("知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeFromMapAndDataBase(groupId);
						loadRequestedInspectBuildTaskList();
						if (groupId.equals(mCurrentCheckGroupId)) {
							exeHideBuildLayout();
						}
					}
				}, R.color.white, R.color.blue)
				.create().show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Posts the body "data=" plus the JSON built in the 257 handler; success purges local data,
	 * closes the panel and reloads the claimed list and viewport.
	 */
	private void loadSubmitTask(String param) {
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.submitInspectBuildTask())
		.postContent(param)
		.clazz(BaseResponse.class)
		.listener(new ResponseListener<BaseResponse>() {
			@Override
			public void loadFromCache(BaseResponse response, long dataTime) {
			}
			
			@Override
			public void loadFinish(BaseResponse response, long dataTime) {
				mProgressDialog.dismiss();
				mMapView.setVisibility(View.VISIBLE);
				if (response != null) {
					mProgressDialog.dismiss();
					if (response.getErrorCode() == 0) {
						showToast("已提交成功");
						removeFromMapAndDataBase(mCurrentCheckGroupId);
						showTaskInfo();
						loadInspectBuidingListData();
					} else if (response.getErrorCode() == 2000) {
						mRequestedTaskList.clear();
						showMeTaskListInfo();
					} else {
						showToast("提交失败，出现异常");
					}
				}
			}
			
			@Override
			public void loadError(CODE errorCode) {
				mProgressDialog.dismiss();
				showToast(getString(R.string.net_error_tip));
			}
		}).exec();
	}
	
	/**
	 * Drops the group's in-memory pause and dialog state, then deletes this user's stored images
	 * and task records for it and both photo directories named after the group id.
	 */
	private void removeFromMapAndDataBase(String groupId) {
		if (pauseMap.containsKey(groupId)) {
			pauseMap.remove(groupId);
		}
		
		if (alertDialogMap.containsKey(groupId)) {
			alertDialogMap.remove(groupId);
		}
		
		if (alertDialogBuilderMap.containsKey(groupId)) {
			alertDialogBuilderMap.remove(groupId);
		}
		
		IBUploadDbController.getInstance(this).deleteImgByGroupId(AccountManger.getInstance().getUid(), groupId);
		IBDataBaseController.getInstance(this).deleteBuildPropertyInfo(groupId, AccountManger.getInstance().getUid());
		IBDataBaseController.getInstance(this).deleteBuildTask(groupId, AccountManger.getInstance().getUid());
		IBDataBaseController.getInstance(this).deleteUnitTask(groupId, AccountManger.getInstance().getUid());
		PictureUtil.deleteAllFiles(new File(PictureUtil.INSPECT_THUMB_DIR + groupId));
		PictureUtil.deleteAllFiles(new File(PictureUtil.TAKE_PHOTO_BASE_PATH
				+ groupId)); 
	}
	
	/**
	 * 定位
	 */
	private void requestLocation() {
		// Creates a manager only when none exists; interval -1 asks for a single fix on the "lbs"
		// provider with a 10 m distance. onLocationChanged destroys the manager afterwards, so the
		// locate button can request again.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(InspectBuildsMapActivity.this);
			// 间隔时间为-1，只定位一次
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 10, this);
		}
	}
	
	protected void makeCall() {
		// Uses the ids captured by the last building marker tap.
		StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
		CommonUtils.callPhone(InspectBuildsMapActivity.this, mPhonePrefix, mPhoneNum,
				mBuildId, mCityId, mGroupId, "dtzf");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A keyword result reloads the viewport with that group, and refreshMap selects its marker
		// through inspectKeyWordData.
		if (requestCode == REQUEST_MAP_KEYWORD_SEARCH) {
			if (data != null) {
				inspectKeyWordData = (InspectKeyWordData) data
		                .getSerializableExtra("inspectKeyWordData");
				loadInspectBuidingListData(inspectKeyWordData.getGroupId());
			}
		} else if (requestCode == REQUEST_MARK_FOR_LOGIN) {
			// After login the claimed list reloads with checks; an already claimed group closes
			// the panel, otherwise the claim dialog reopens.
			if (AccountManger.getInstance().isLoginState()) {
				loadRequestedInspectBuildTaskList(1, -1);
				if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
					hideBuildDetailInfoLayout();
					mCurrentCheckGroupId = null;
				} else {
					showRequestTaskDialog();
				}
			}
		} else if (requestCode == REQUEST_MARK_FOR_TASK_ACTIVITY) {
			// Task screens signal through app-wide flags: a claim made there refreshes and
			// switches the layout, a login made there reloads the list with checks.
			if (ApartmentApplication.getInstance().isRequestTaskFromTaskActivity()) {
				ApartmentApplication.getInstance().setRequestTaskFromTaskActivity(false);
				ApartmentApplication.getInstance().setLoginFromTaskActivity(false);
				showTaskLayout();
			} else if (!ApartmentApplication.getInstance().isRequestTaskFromTaskActivity()
					&& ApartmentApplication.getInstance().isLoginFromTaskActivity()) {
				ApartmentApplication.getInstance().setLoginFromTaskActivity(false);
				loadRequestedInspectBuildTaskList(1, -1);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A first fix with a zero latitude or longitude falls back to the district view after 500
		// ms and releases the manager.
		if (firstLoadLocation) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			firstLoadLocation = false;
			if (lat == 0 || lng == 0) {
				mCurrentMapState = FLAG_STATE_MAP_GROUP;
				mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 500);
				if (mAMapLocationManager != null) {
					mAMapLocationManager.removeUpdates(this);
					mAMapLocationManager.destory();
				}
				mAMapLocationManager = null;
				return ;
			}
		}
		
		// Requires activate to have supplied a listener; the old location marker is destroyed
		// because refreshMap draws a new one at currentLatLng.
		if (mListener != null && location != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			if (currentLocationMarker != null) {
				currentLocationMarker.destroy();
			}
			// Marking the move manual makes the finished camera change at zoom 13, which is at
			// least 10.5, schedule a building load 1 s later.
			isManuallyMoveMap = true;
			currentLatLng = latLng;
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel));
		}
		
		// Stops after one fix so later requests start from a fresh manager.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Stored listener gates the camera move in onLocationChanged.
		this.mListener = listener;
	}

	@Override
	public void deactivate() {
		// Also called from onPause to stop any pending fix.
		if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);

		return result;
	}

	/**
	 * Opens the navigation screen for fixed coordinates and name, suppressing camera handling
	 * until onResume.
	 */
	class CheckNavigationClickListener implements OnClickListener {
		private double longitude;
		private double latitude;
		private String tagBuildName;

		public CheckNavigationClickListener(double longitude, double latitude,
				String tagBuildName) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.tagBuildName = tagBuildName;
		}

		@Override
		public void onClick(View v) {
			mOtherActivityUsed = true;
			Intent intent = new Intent(InspectBuildsMapActivity.this,
					MapNavigationActivity.class);
			intent.putExtra("mLongitude", longitude);
			intent.putExtra("mLatitude", latitude);
			intent.putExtra("tagBuildName", tagBuildName);
			startActivity(intent);
			overridePendingTransitions();
		}
	}
	
	/**
	 * Cached for up to an hour; on failure nothing is posted, so turnToMap and the GPS check do
	 * not run.
	 */
	private void loadSearchConditionData() {
		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(
				UrlUtils.getBuildSearchCondition(ApartmentApplication
						.getInstance().getCurrentCityId(), ""))
				.cache(true).clazz(CityRelatedUnit.class)
				.expiredTime(UrlUtils.getExpiredTime_1Hour())
				.listener(new ResponseListener<CityRelatedUnit>() {

					@Override
					public void loadFinish(final CityRelatedUnit response,
							long dataTime) {
						if (response != null && response.getErrorCode() == 0) {
							mCityRelatedUnit = response;							
							mHandler.sendEmptyMessage(MSG_LOAD_CITY_RELATED);
						}
					}

					@Override
					public void loadFromCache(CityRelatedUnit cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadError(CODE errorCode) {
					}
				}).exec();
	}

	// /////handler 异步消息///// //
	private static final int MSG_LOAD_CITY_RELATED = 0x01;
	/**
	 * Message codes 1 to 9 stay clear of 256 and 257, which this handler also receives for upload
	 * progress and completion.
	 */
	private static final int MSG_CHANGE_MUNUALLY_MOVE_STATE = 0x02;
	private static final int MSG_LOAD_BUILDS = 0x03;
	private static final int MSG_LOAD_CITY_GROUP = 0x04;
	private static final int MSG_CLEAR_MAP = 0x05;
	private static final int MSG_LOAD_MAP_FINISH = 0x06;
	private static final int MSG_ONLY_AREA = 0x07;
	private static final int MSG_CHANGE_LAYOUT = 0x08;
	private static final int MSG_MOVE_MAP = 0x09;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case runs on the main thread, so the shared fields need no locking.
			switch (msg.what) {
			case MSG_LOAD_CITY_RELATED: {
				turnToMap();
				checkInitGPS();
			}
				break;
			case MSG_CHANGE_MUNUALLY_MOVE_STATE: {
				isManuallyMoveMap = true;
			}
				break;
			case MSG_MOVE_MAP: {
				movingMap = false;
			}break;
			case MSG_LOAD_BUILDS: {
				isMapSearchBuildWithBound = true;
				loadInspectBuidingListData();
			}
				break;
			case MSG_LOAD_CITY_GROUP: {
				mCurrentMapState = FLAG_STATE_MAP_GROUP;
				loadInspectDistrictListData();
			}
				break;
			case MSG_CLEAR_MAP: {
				mPoints.clear();
				mAMap.clear();
			}
				break;
			case MSG_LOAD_MAP_FINISH: {
				turnToMap();
			}
				break;
			case MSG_ONLY_AREA: {
				onlySelectArea = false;
			}
				break;
			case MSG_CHANGE_LAYOUT: {
				changeTaskLayout();
			}
				break;
			// Advances the selected group's progress dialog by one step.
			case FLAG_STATE_MAP_GROUP: {
				if (CommonUtils.notEmpty(mCurrentCheckGroupId)
						&& alertDialogBuilderMap.containsKey(mCurrentCheckGroupId)) {
					alertDialogBuilderMap.get(mCurrentCheckGroupId).addProgress();
				}
			}
				break;
			// Upload finished. With no images left the group is sent with method "1"; otherwise
			// the dialog closes and msg.obj, when present, lists failed uploads. Failures ask to
			// retry or give up, and none builds the submit JSON for buildData.
			case FLAG_STATE_MAP_BUILD: {
				int total = IBUploadDbController.getInstance(InspectBuildsMapActivity.this)
						.queryAllImgNumByGroupId(AccountManger.getInstance().getUid(), mCurrentCheckGroupId);
				if (total == 0) {
					loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "1");
				} else {
					@SuppressWarnings("unchecked")
					CopyOnWriteArrayList<String> failedList = (CopyOnWriteArrayList<String>) msg.obj;
					if (alertDialogMap.containsKey(mCurrentCheckGroupId)) {
						alertDialogMap.get(mCurrentCheckGroupId).dismiss();
					}
	
					int size = 0;
					if (CommonUtils.notEmpty(failedList)) {
						size = failedList.size();
					}
	
					if (size > 0) {
						showUploadPicFailedDialog(size);
					} else {
						String param = "data="
								+ IBSubmitModelToJsonUtil.getSubmitJson(InspectBuildsMapActivity.this,
										mCurrentCheckGroupId,
										AccountManger.getInstance().getUid(), buildData);
						
						loadSubmitTask(param);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Base-class cleanup hook: drops pending messages, releases the lists and city data, stops all
	 * timers and clears upload state; the list fields are null afterwards.
	 */
	@Override
	protected void gc() {
		mHandler.removeMessages(MSG_LOAD_CITY_RELATED);
		mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
		mHandler.removeMessages(MSG_LOAD_BUILDS);
		mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
		mHandler.removeMessages(MSG_CLEAR_MAP);
		mHandler.removeMessages(MSG_LOAD_MAP_FINISH);
		mHandler.removeMessages(MSG_ONLY_AREA);
		
		if (mCityRelatedUnit != null) {
			mCityRelatedUnit.gc();
			mCityRelatedUnit = null;
		}
		
		if (mPoints != null) {
			mPoints.clear();
			mPoints = null;
		}
		
		if (mSearchResults != null) {
			mSearchResults.clear();
			mSearchResults = null;
		}
		
		if (mFilterResults != null) {
			mFilterResults.clear();
			mFilterResults = null;
		}
		
		if (mRequestedTaskList != null) {
			mRequestedTaskList.clear();
			mRequestedTaskList = null;
		}
		
		stopCountDown();
		pauseMap.clear();
		alertDialogBuilderMap.clear();
		alertDialogMap.clear();
	}
}
