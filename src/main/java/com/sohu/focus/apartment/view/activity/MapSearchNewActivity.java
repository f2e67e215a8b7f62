/*
 * Shows new-build listings on an AMap 2D map and switches between two views: district group
 * markers with build counts, and individual build markers with a slide-up detail panel. Startup
 * runs initData, which either uses restored search conditions or fetches them first
 * (loadSearchConditionData, then the MSG_LOAD_CITY_RELATED handler case), and then calls
 * setInitData, setState and checkInitGPS. turnToMap waits until the map has loaded, then chooses a
 * group load, a subway-line load or a filtered build load. Camera moves, filter pop-up callbacks
 * (setSearchKey) and marker clicks all feed back into these loads, often through delayed handler
 * messages that cancel each other. Shared state ties them together: mCurrentMapState,
 * _selectOption, isManuallyMoveMap, and mPoints, whose indexes are the marker titles.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.SearchSelectContent;
import com.sohu.focus.apartment.model.SearchSelectModel;
import com.sohu.focus.apartment.model.SubWayLineSearchModel;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.search.CityDistrictInfo;
import com.sohu.focus.apartment.model.search.Point;
import com.sohu.focus.apartment.model.search.SearchCondition;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.BusLineOverlayNew;
import com.sohu.focus.apartment.widget.FocusAlertGPSDialog;
import com.sohu.focus.apartment.widget.MapWheelViewPopWindow;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SearchPopWindowHelper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图找房
 */
@BizAlias("dtzf")
public class MapSearchNewActivity extends BaseFragmentActivity implements SearchPopWindowHelper.OnConditionChangeListener,
       View.OnClickListener, AMap.OnMarkerClickListener, AMap.CancelableCallback, LocationSource, AMapLocationListener,
       BusLineSearch.OnBusLineSearchListener {
	
	/**
	 * Updated on every onCameraChangeFinish while no other activity is in front. It sets the zoom
	 * used when a single point is shown, when a clicked build is centred, and when the close
	 * button chooses between build mode (at 10.5 or above) and group mode.
	 */
	private float mCurrentMapLevel = 10;                           // 当前地图级别
	/**
	 * Gate for reloading on camera moves. It becomes true 800 ms after the last camera change
	 * (MSG_CHANGE_MUNUALLY_MOVE_STATE) and on a location fix. changeCamera, setSearchKey and an
	 * empty or failed first page reset it to false. As a result, the camera move the code starts
	 * itself does not trigger a reload, but a user drag made after that delay does.
	 */
	private boolean isManuallyMoveMap = false;                     // 是否手动移动了地图  
	/**
	 * Zoom boundary for drag reloads. Below 10.5 with no area or subway filter, build mode falls
	 * back to district groups. At 10.5 or above, group mode switches to loading builds inside the
	 * visible bounds.
	 */
	private float mMinZoomToChangeToGroup = 10.5f;                 // 地图结果模式转变为分组模式的最小级别
	private float mMinZoomLevel = 7.5f;                            // 地图最小的级别
	private float mBestZoomALevel = 9f;                            // 地图最佳的大Level
	/**
	 * Zoom applied when a location fix recentres the map in onLocationChanged(AMapLocation).
	 */
	private float mBestZoomBLevel = 13;                            // 地图最佳的小Level（即定位后的地图大小）
	private float mMaxZoomLevel = 18;                              // 地图最大的级别（即最小的范围）
	private MapView mMapView;
	private ImageView locateBtn;
	private ImageView closeBtn;
	private Marker currentLocationMarker;
	
	/**
	 * Holds the most recent bus-line query. onBusLineSearched compares each result's query against
	 * it, so a result from an older search is rejected with a "no result" toast.
	 */
	private BusLineQuery busLineQuery;
	private BusLineResult busLineResult;
	private List<BusLineItem> lineItems = null;
	
	private ProgressDialog mProgressDialog;
	private Animation inAnimation;
	private Animation outAnimation;
	private View mTranslucent;
	private AMap mAMap;
	/**
	 * Group mode: one marker per district, titled GROUP_MARKER_TITLE. Build mode
	 * (FLAG_STATE_MAP_BUILD below): one marker per build, titled with its index in mPoints.
	 */
	private static final int FLAG_STATE_MAP_GROUP = 0x100;
	private int mCurrentMapState;
	private static final int FLAG_STATE_MAP_BUILD = 0x101;
	
	private TextView mFilterAreas;
	private TextView mFilterType;
	private TextView mFilterPrice;
	private TextView mFilterMore;
	private TextView mFilterSubway;
	private TextView selectConditionText; // 将筛选出来的条件显示在内嵌连接的左边
	
	/**
	 * What codes the handler below understands. Several are posted with delays and removed before
	 * re-posting, so that only the latest request of a kind runs.
	 */
	private static final int MSG_LOAD_CITY_RELATED = 0x01;
	private static final int MSG_CHANGE_MUNUALLY_MOVE_STATE = 0x02;
	private static final int MSG_LOAD_BUILDS = 0x03;
	private static final int MSG_LOAD_CITY_GROUP = 0x04;
	private static final int MSG_CLEAR_MAP = 0x05;
	private static final int MSG_LOAD_MAP_FINISH = 0x06; 
	private static final int MSG_ONLY_AREA = 0x07;
	private static final int ANIMATION_DURATION = 500;
	/**
	 * Dispatches the delayed and deferred work listed above. The delays let the camera and the map
	 * settle before network loads start.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_CITY_RELATED:
				setInitData();
				setState();
				checkInitGPS();
				break;
			case MSG_CHANGE_MUNUALLY_MOVE_STATE:
				isManuallyMoveMap = true;
				break;
			case MSG_LOAD_BUILDS:
				// A drag in build mode asks for builds inside the current viewport. Setting this
				// flag makes loadFilteredData append the bounds parameters for this one call,
				// because loadData clears the flag again.
				isMapSearchBuildWithBound = true;
				loadFilteredData(1);
				break;
			case MSG_LOAD_CITY_GROUP:
				mCurrentMapState = FLAG_STATE_MAP_GROUP;
				loadCityGroupData();
				break;
			case MSG_CLEAR_MAP:
				mPoints.clear();
				mAMap.clear();
				break;
				//针对map还未初始化完成
			case MSG_LOAD_MAP_FINISH :
				// The map was not yet loaded when turnToMap ran. Re-entering turnToMap repeats the
				// check every 500 ms until OnMapLoadedListener sets mapLoadFinish.
				turnToMap(false);
				break;
			case MSG_ONLY_AREA :
				// Ends the grace period that follows a district drill-down. Once it clears, later
				// camera moves can trigger reloads again.
				onlySelectArea = false;
				break;
			default:
				break;
			}
		}
	};
	
	private LinearLayout mBuildDetailInfoLayout;
	/**
	 * True while the build detail panel is up. A map tap or the hide text then redraws all markers
	 * as unselected and slides the panel away.
	 */
	private boolean mCheckingBuildInformation = false;
	private int screenHeight;
	/**
	 * Replaced in onResume by the application's stored map status whenever the application's
	 * refresh flag is set.
	 */
	private int mCurrentSearchStatus = 11;
	private CityRelatedUnit mCityRelatedUnit;
	private SearchSelectModel mSearchSelect;

	private SearchPopWindowHelper mSearchPopWindowHelper;
	/**
	 * Point data behind the markers currently on the map. For build and subway-station markers,
	 * the number in the marker title is an index into this list. It must not be rebuilt between
	 * drawing the markers and handling a click on them.
	 */
	private ArrayList<Point> mPoints = new ArrayList<Point>();
	private MapWheelViewPopWindow mPopWindow;
	private BuildSearchModel mBuildSearchModel;
	/**
	 * Builds accumulated across every page loaded since the last reset. setShowData looks up a
	 * clicked build's details here by build id, and refreshMap's count text uses its size.
	 */
	private ArrayList<BuildSearchModel.BuildSearchData> mSearchResults = new ArrayList<BuildSearchModel.BuildSearchData>();
	private ArrayList<BuildSearchModel> mAllResponse = new ArrayList<BuildSearchModel>();
	private ArrayList<SubWayLineSearchModel.SubWayStationSearchData> mSubWayStationList = new ArrayList<SubWayLineSearchModel.SubWayStationSearchData>();
	
	private String mPhoneNum;
	private String mPhonePrefix;
	private ImageView mCallToSaleBuild;
	private String mGroupId;
	private String mCityId;
	private String mBuildId;
	private TextView mTvMapPageCount;
	private RelativeLayout mMapArea;
	private LinearLayout mSellStatusTipLayout;
	
	private int mPageIndex;
	private boolean isMapSearchBuildWithBound = false;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private static final int REQUEST_MAP_KEYWORD_SEARCH = 0x1;
	private ArrayList<CityDistrictInfo.DistrictInfo> mCityGroups = new ArrayList<CityDistrictInfo.DistrictInfo>();
	private SubWayLineSearchModel.SubWayLineSearchData mSubWayLineSearchData;
	/**
	 * True while the keyword search or route screen is being opened. Camera callbacks are ignored
	 * until onResume clears it, so camera moves during the transition do not start loads.
	 */
	private boolean mOtherActivityUsed = false;
	/**
	 * Set from setSearchKey. When true, getSearchParam first copies the wheel pop-up's selection
	 * into the helper before it builds the query string.
	 */
	private boolean isNeedCombine = false;
	private LatLng currentLatLng;
	/**
	 * A numeric string, so Integer.valueOf in onMarkerClick parses group titles without throwing.
	 * It is also negative, so it can never be mistaken for a build index.
	 */
	private static final String GROUP_MARKER_TITLE = "-2";
	/**
	 * True after a subway line has been drawn. While it is set, camera moves neither set the
	 * manual flag nor start any loads.
	 */
	private boolean zoomSubWay = false;

	/**
	 * Build ids whose markers have been selected. Unselected markers for these builds get the
	 * "viewed" background. The map is cleared on every new filtered or subway load.
	 */
	private HashMap<Integer, Integer> clickedDataMap = new HashMap<Integer, Integer>();
	
	private boolean mapLoadFinish = false;
	/**
	 * Selection mode written by setInitData, setSearchKey, station and group marker clicks, and
	 * the close and locate buttons. 1 and 3 come from a sub-entry (area or station), 2 from a
	 * whole district, and 4 from a whole subway line. setSearchKey uses it to choose the load, and
	 * changeCamera uses it to decide whether to restore the user's zoom.
	 */
	private int _selectOption = 0;
	/**
	 * True from a district drill-down until MSG_ONLY_AREA fires. While set, camera finishes only
	 * schedule flag changes instead of reloading, and changeCamera skips the zoom restore for
	 * option 2.
	 */
	private boolean onlySelectArea = false;

	/**
	 * The steps run in order because they depend on each other. Saved conditions are restored
	 * first so initData can skip the network. Views are bound before the map, and both before
	 * initData, because setInitData writes filter labels and turnToMap touches mMapView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_map_search);
		if(savedInstanceState!= null){
			mCityRelatedUnit = (CityRelatedUnit)savedInstanceState.getSerializable("cityData");
		}
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.build_new_doublelayout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		initTitle();
		initViews();
		initMapViews(savedInstanceState);
		initData();
		MobclickAgent.onEvent(this,  "地图找房页");
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Back in the title bar returns RESULT_OK and closes the screen.
		mTitleHelper.setLeftView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapSearchNewActivity.this.setResult(RESULT_OK);
				MapSearchNewActivity.this.finish();
			}
		});
		
		mTitleHelper.setRightImageView(this.getResources().getDrawable(R.drawable.icon_search), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks that another activity is in front, so camera callbacks fired while the map
				// is covered do not reload data.
				mOtherActivityUsed = true;
				Intent intent = new Intent(MapSearchNewActivity.this,
		              KeywordSearchActivity.class);
				intent.putExtra("isFromMap", true);
				startActivityForResult(intent, REQUEST_MAP_KEYWORD_SEARCH);
				overridePendingTransitions();
			}
		});
		
		mTitleHelper.setCenterViewText("地图找房");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mOtherActivityUsed = false;
		mMapView.onResume();
		// A refresh requested elsewhere in the app is consumed once here: the flag is cleared
		// first, then the map status is copied and the map is reloaded through setState.
		if (ApartmentApplication.getInstance().isRefreshSearch()) {
			ApartmentApplication.getInstance().setRefrushSearch(false);
			mCurrentSearchStatus = ApartmentApplication.getInstance().getSearchMapStatus();
			setState();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Detaches this screen from the app-wide location manager and releases any AMap location
		// request while paused.
		LocationManager.getInstance(ApartmentApplication.getInstance()).setLocationChangeListener(null);
		deactivate();
	}
	
	@Override
	public void onDestroy() {
		this.mMapView.onDestroy();
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Storing the conditions lets onCreate read "cityData" back after recreation and skip the
		// one-hour-cached conditions request.
		if(mCityRelatedUnit!= null){
			outState.putSerializable("cityData", mCityRelatedUnit);
		}
		super.onSaveInstanceState(outState);
        // The MapView must get its own state bundle to match the
        // mMapView.onCreate(savedInstanceState) call in initMapViews.
        mMapView.onSaveInstanceState(outState);
	}
	
	/**
	 * 初始话搜索选项数据
	 */
	private void initData() {
		// Without conditions, the setup below runs later from the handler once
		// loadSearchConditionData succeeds. With restored conditions, it runs immediately.
		if(mCityRelatedUnit == null){
			loadSearchConditionData();
		}else{
		   setInitData();
		   setState();
		   checkInitGPS();
		}
	}
	
	/**
	 * Rebuilds the filter tab labels from the application's shared SearchSelectModel. It requires
	 * mCityRelatedUnit to be loaded. The area block sets _selectOption first, and the subway block
	 * can then overwrite it. For example, an area with sub-entry id "5" named Y and no subway
	 * selection leaves the area tab and the condition bar showing Y, and _selectOption becomes 1.
	 */
	private void setInitData(){
		mSearchSelect = ApartmentApplication.getInstance().getSearchSelectModel();
		// Hides the subway tab when the city's conditions list no subway lines. The same check is
		// repeated inside the branch below.
		if(CommonUtils.isEmpty(mCityRelatedUnit.getData().getLoopLines())){
			mFilterSubway.setVisibility(View.GONE);
		}
		if (mSearchSelect != null) {
			mSearchPopWindowHelper.setSearchSelect(mSearchSelect);
			if (mSearchSelect.getArea() != null && CommonUtils.notEmpty(mSearchSelect.getArea().getName())
					&& ! mSearchSelect.getArea().getName().equals("附近")) {
				if (mSearchSelect.getArea().getSubContent() != null
						&& mSearchSelect.getArea().getSubContent().isValid()) {
					String tempAreaNameForUser = "";
					// A sub-entry id of "0" is treated as "the whole area": the parent name is
					// shown and the mode is 2 instead of 1.
					if ( !mSearchSelect.getArea().getSubContent().getId().equals("0")) {
						mFilterAreas.setText(mSearchSelect.getArea()
								.getSubContent().getName());
						tempAreaNameForUser = mSearchSelect.getArea()
								.getSubContent().getName();
						// 指定位置模式
						_selectOption = 1;
					} else {
						mFilterAreas.setText(mSearchSelect.getArea().getName());
						tempAreaNameForUser = mSearchSelect.getArea().getName();
						// 全部想去位置模式
						_selectOption = 2;
					}
					closeBtn.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setText(tempAreaNameForUser);
				}else if(mSearchSelect.getArea().getName().equals("测试") || mSearchSelect.getArea().getName().equals("不限") || mSearchSelect.getArea().getName().equals("区域")){
					mFilterAreas.setText("区域");
				}else{
					mFilterAreas.setText(mSearchSelect.getArea().getName());
					closeBtn.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setText(mSearchSelect.getArea().getName());
					_selectOption = 2;
				}
			}else {
				mFilterAreas.setText("区域");
			}

			/***若没有地铁信息*隐藏地铁按钮*/
			if(CommonUtils.isEmpty(mCityRelatedUnit.getData().getLoopLines())){
				mFilterSubway.setVisibility(View.GONE);
			}else{
					if (mSearchSelect.getLoopLines() != null
							&& CommonUtils.notEmpty(mSearchSelect.getLoopLines()
									.getName())) {
						String tempAreaNameForUser = "";
						if (mSearchSelect.getLoopLines().getSubContent() != null
								&& mSearchSelect.getLoopLines().getSubContent()
										.isValid()) {
							if ( !mSearchSelect.getLoopLines().getSubContent()
									.getId().equals("0")) {
								mFilterSubway.setText(mSearchSelect.getLoopLines()
										.getSubContent().getName());
								tempAreaNameForUser = mSearchSelect
										.getLoopLines().getSubContent().getName();
								// 指定地铁模式
								_selectOption = 3;
							}else{
								mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
								tempAreaNameForUser = mSearchSelect.getLoopLines().getName();
								// 全部地铁模式
								
								_selectOption = 4;
							}
						}else{
							mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
							mSearchSelect.getLoopLines().getName();
							tempAreaNameForUser = mSearchSelect.getLoopLines().getName();
							// 全部地铁模式
							
							_selectOption = 4;
						}
						closeBtn.setVisibility(android.view.View.VISIBLE);
						selectConditionText.setVisibility(android.view.View.VISIBLE);
						selectConditionText.setText(tempAreaNameForUser);
					}else{
						mFilterSubway.setText("地铁");
					}
			}
			
			if (mSearchSelect.getRecordShowType() != null) {
				mFilterType.setText(mSearchSelect.getRecordShowType());
			}else {
				mFilterType.setText("类型");
			}
			if (mSearchSelect.getRecordShowPrice() != null) {
				mFilterPrice.setText(mSearchSelect.getRecordShowPrice());
			}else {
				mFilterPrice.setText("价格");
			}
			
			if (mSearchSelect.getRecordShowMore() != null) {
				mFilterMore.setText(mSearchSelect.getRecordShowMore());
			}else {
				mFilterMore.setText("更多");
			}
		}else{
			// No shared selection exists, so the helper's own model is adopted and every tab label
			// is reset.
			mSearchSelect = mSearchPopWindowHelper.getSearchSelect();
			clearAllFilter();
		}
	}
	
	private void setState(){
		turnToMap(false);
		// Set right away because turnToMap's loads finish asynchronously, and some responses
		// overwrite the page index from the server.
		mPageIndex = 1;
	}
	
	private void initViews() {
		mFilterAreas = (TextView) findViewById(R.id.filter_areas);
		mFilterType = (TextView) findViewById(R.id.filter_type);
		mFilterPrice = (TextView) findViewById(R.id.filter_price);
		mFilterMore = (TextView) findViewById(R.id.filter_more);
		mFilterSubway = (TextView) findViewById(R.id.filter_subway);
		selectConditionText = (TextView) findViewById(R.id.select_condition_text);
		selectConditionText.setVisibility(View.GONE);
		mSellStatusTipLayout = (LinearLayout)findViewById(R.id.sell_status_tip_layout);
		// The helper reports filter choices back through setSearchKey, since this activity is its
		// condition-change listener.
		mSearchPopWindowHelper = new SearchPopWindowHelper(this, true);
		mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_divider));
		mSearchPopWindowHelper.setConditionChangeListener(this);
		setListener();
		mMapArea = (RelativeLayout)findViewById(R.id.map_group);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在查询...");
		mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);
		screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
        // The detail panel has a fixed 260 dp height. showBuildDetailInfoLayout relies on the same
        // value to compute its slide position.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 260));
        mBuildDetailInfoLayout.setLayoutParams(param);
		// Starts the panel off-screen by translating it by the full screen height.
		hideBuildDetailInfoLayout();
		((TextView) findViewById(R.id.hide_text)).setOnClickListener(this);
		((TextView) findViewById(R.id.build_detail_info)).setOnClickListener(this);
		mCallToSaleBuild = (ImageView) findViewById(R.id.call_to_sale_build);
		mCallToSaleBuild.setOnClickListener(this);
		initWheelPopWindow();
	}
	
	/**
	 * Sets up the dim overlay shown behind the wheel pop-up. Tapping it closes the pop-up, but
	 * taps that come within 400 ms of the last accepted one are ignored.
	 */
	private void initWheelPopWindow(){
		mTranslucent = (View) findViewById(R.id.map_search_bg);
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SingleTapUtil.isFastClick(400)) {
					dismissPopwindowAndBg();
				}
			}
		});
		inAnimation = new AlphaAnimation(0, 1);
		inAnimation.setDuration(200);
		outAnimation = new AlphaAnimation(1, 0);
		outAnimation.setDuration(200);
	}
	
	private boolean GPSHint = true;
	private void checkInitGPS(){
		// The preference defaults to true, so the GPS prompt appears until the user ticks "不再提示"
		// in the dialog.
		GPSHint = PreferenceManger.getInstance().getDefaultBoolData(
				"GPSHint", true);
		if(GPSHint){
			initGPS();
		}
	}
	
	private void initGPS(){

	  	// The dialog is built only when the system GPS provider is off. Network-based location
	  	// does not prevent it.
	  	if( !((android.location.LocationManager)MapSearchNewActivity.this.getSystemService(LOCATION_SERVICE)).isProviderEnabled( android.location.LocationManager.GPS_PROVIDER ))  
	    {  
	  		new FocusAlertGPSDialog.Builder(this)
			.setTitle("请打开GPS开关")
			.setMessage("请打开GPS开关,即可获得精准定位服务")
			.setGPSHintText("不再提示")
			.setPositiveButton("取消", new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			}).setNegativeButton("立即开启", new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent,0);
				}
			}).setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking the box stores false, so checkInitGPS skips the dialog on later
					// visits. Unticking it stores true again.
					if(isChecked){
						PreferenceManger.getInstance().saveDefaultData("GPSHint", false);
					}else{
						PreferenceManger.getInstance().saveDefaultData("GPSHint", true);
					}
					
				}
			}).create().show();
	    }  
	}
	
	/**
	 * Clears every condition in the helper, restores the five default tab labels and falls back to
	 * group mode.
	 */
	private void clearAllFilter() {
		mSearchPopWindowHelper.clear();
		mCurrentMapState = FLAG_STATE_MAP_GROUP;
		mFilterAreas.setText("区域");
		mFilterType.setText("类型");
		mFilterPrice.setText("价格");
		mFilterMore.setText("更多");
		mFilterSubway.setText("地铁");
	}
	
	/**
	 * Chooses the initial load in this order. Map not loaded: show the MapView and retry in 500
	 * ms. No filter parameters: debounce a district group load by 500 ms. Loop-line sub-entry
	 * named "不限": load the whole subway line. Otherwise: load filtered builds, page 1, in build
	 * mode.
	 */
	private void turnToMap( boolean needAnimation){
		if( !mapLoadFinish){
			mMapView.setVisibility(android.view.View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_MAP_FINISH,500);
		}else  if (!mSearchPopWindowHelper.checkMapSearchParam()) {
		    LogUtils.i("读取原始数据。。。");
			mCurrentMapState = FLAG_STATE_MAP_GROUP;
			// Removing before sending keeps at most one group load pending when turnToMap runs
			// twice in quick succession.
			mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP,500);
		}else if(mSearchSelect.getLoopLines().getSubContent().getName().equals("不限")){
			// 按地铁线的筛选
			loadFilteredDataBySubWayLine();
		}else {
			// 读取带有筛选参数的数据
			 LogUtils.i("读取带参数的数据。。。");
			mCurrentMapState = FLAG_STATE_MAP_BUILD;
			loadFilteredData(1);
		}
	}

	private void setListener(){
		mFilterAreas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without conditions, it fetches them with index -1. initSearchPop has no case for
				// -1, so nothing opens after the load and the user taps again.
				if (mCityRelatedUnit == null) {
					loadCityRelatedData(-1);
					return;
				}
				// Type 0 opens the district wheel. initSearchPop(0) below then hands it the same
				// district list.
				mPopWindow = new MapWheelViewPopWindow(MapSearchNewActivity.this, findViewById(R.id.intent_parent),
						MapSearchNewActivity.this, mCityRelatedUnit.getData().getDistricts() ,0);
				mPopWindow.show();
				mTranslucent.setVisibility(View.VISIBLE);
				mTranslucent.startAnimation(inAnimation);
				if (mSearchSelect == null) {
					mSearchSelect =  mSearchPopWindowHelper.getSearchSelect();
				}
				mPopWindow.initSelection(mSearchSelect);
				initSearchPop(0);
			}
		});

		mFilterType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				initSearchPop(1);
			}
		});
		mFilterPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				initSearchPop(2);
			}
		});
		mFilterMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				initSearchPop(3);
			}
		});

		 mFilterSubway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCityRelatedUnit == null) {
					loadCityRelatedData(-1);
					return;
				}
				// Type 4 opens the subway-line wheel. The overlay fades in only after the
				// selection has been restored.
				mPopWindow = new MapWheelViewPopWindow(MapSearchNewActivity.this,
						findViewById(R.id.intent_parent), MapSearchNewActivity.this,
						mCityRelatedUnit.getData().getLoopLines() , 4);
				mPopWindow.show();
				if (mSearchSelect == null) {
					mSearchSelect = mSearchPopWindowHelper
							.getSearchSelect();
				}
				mPopWindow.initSelection(mSearchSelect);
				mTranslucent.setVisibility(View.VISIBLE);
				mTranslucent.startAnimation(inAnimation);
				initSearchPop(4);
			}
		});
			
	}
	
	/**
	 * Opens or fills the pop-up for one tab: 0 districts, 1 house types, 2 prices, 3 the "more"
	 * groups, 4 subway lines. If conditions are missing, it fetches them. The fetch calls back
	 * into this method with its index, and case 4 passes index 0.
	 */
	private void initSearchPop(int n){
		switch (n) {
		case 0:
			if(mCityRelatedUnit == null){
				loadCityRelatedData(0);
			}else{
				mPopWindow.setSearchParam(mCityRelatedUnit.getData().getDistricts() );
			}
			break;
		case 1:
			if(mCityRelatedUnit == null){
				loadCityRelatedData(1);
			}else{
				mSearchPopWindowHelper.setSearchParam( mFilterType,mCityRelatedUnit.getData().getHouseTypes(), 1);
			}
			break;
		case 2:
			if(mCityRelatedUnit == null){
				loadCityRelatedData(2);
			}else{
				mSearchPopWindowHelper.setSearchParam( mFilterPrice,mCityRelatedUnit.getData().getPrices(), 2);
			}
			break;
		case 3:
			if(mCityRelatedUnit == null){
				loadCityRelatedData(3);
			}else{
				mSearchPopWindowHelper.setSearchParam(mFilterMore, getMoreData(), 3);
			}
			break;
		case 4:
			if(mCityRelatedUnit == null){
				loadCityRelatedData(0);
			}else{
				mPopWindow.setSearchParam(mCityRelatedUnit.getData().getLoopLines());
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uses a non-cancelable progress dialog and a request cached for one hour. On success it
	 * stores the conditions, makes the map visible and reopens the pop-up for index. A non-zero
	 * error code shows a toast. A network error shows the net-error view, whose reload repeats the
	 * same index.
	 */
	private void loadCityRelatedData(final int index) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载城市筛选信息,请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication
           			.getInstance().getCurrentCityId(), ""))
		   .cache(true)
		   .clazz(CityRelatedUnit.class)
		   .expiredTime(UrlUtils.getExpiredTime_1Hour())
		   .listener(new ResponseListener<CityRelatedUnit>() {

			@Override
			public void loadFromCache(CityRelatedUnit cacheResponse,
					long dataTime) {
			}

			@Override
			public void loadFinish(CityRelatedUnit response, long dataTime) {
				onSucceed();
				progressDialog.dismiss();
				if (response != null
						&& response.getErrorCode() == 0) {
					mCityRelatedUnit = response;
					mMapView.setVisibility(android.view.View.VISIBLE);
					initSearchPop(index);
				} else {
					CommonUtils.makeToast("加载失败，请稍后重试...");
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				progressDialog.dismiss();
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadCityRelatedData(index);
					}
				});
			}
		}).exec();
	}
	
	/**
	 * Wraps the district list into one condition with id "0". When the list is null or empty, it
	 * returns a bare SearchCondition with nothing set.
	 */
	private SearchCondition getAreaData(){
		SearchCondition condition = new SearchCondition();
		if( mCityRelatedUnit.getData().getDistricts() != null && mCityRelatedUnit.getData().getDistricts().size() > 0){
			condition.setId("0");
			condition.setName("区域");
			condition.setSubConditions(mCityRelatedUnit.getData().getDistricts());
		}
		return condition;
	}
	
	/**
	 * Same shape as getAreaData, for subway lines with id "1".
	 */
	private SearchCondition getSubwayData(){
		SearchCondition condition = new SearchCondition();
		if( mCityRelatedUnit.getData().getLoopLines() != null && mCityRelatedUnit.getData().getLoopLines().size() > 0){
			condition.setId("1");
			condition.setName("地铁");
			condition.setSubConditions(mCityRelatedUnit.getData().getLoopLines());
		}
		return condition;
	}
	
	/**
	 * Builds the "more" groups in a fixed order: 户型, 开盘时间, 面积, 特色, 排序. Each group's id is tied to
	 * its type, not its position, so a missing group leaves a gap. For example, without 开盘时间 data
	 * the ids are "0","2","3","4".
	 */
	private ArrayList<SearchCondition> getMoreData(){
		ArrayList<SearchCondition> conditions =  new ArrayList<SearchCondition>();
		
		if( mCityRelatedUnit.getData().getHuXingTypes() != null && mCityRelatedUnit.getData().getHuXingTypes().size() > 0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("0");
			oneCondition.setName("户型");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getHuXingTypes());
			conditions.add(oneCondition);
		}
		
		if( mCityRelatedUnit.getData().getOpenBuilds() != null && mCityRelatedUnit.getData().getOpenBuilds().size() > 0){
			SearchCondition twoCondition = new SearchCondition();
			twoCondition.setId("1");
			twoCondition.setName("开盘时间");
			twoCondition.setSubConditions(mCityRelatedUnit.getData().getOpenBuilds());
			conditions.add(twoCondition);
		}
		
		if( mCityRelatedUnit.getData().getMianji() != null && mCityRelatedUnit.getData().getMianji().size() > 0){
			SearchCondition threeCondition = new SearchCondition();
			threeCondition.setId("2");
			threeCondition.setName("面积");
			threeCondition.setSubConditions(mCityRelatedUnit.getData().getMianji());
			conditions.add(threeCondition);
		}
		
		if( mCityRelatedUnit.getData().getFeatureTypes() != null && mCityRelatedUnit.getData().getFeatureTypes().size() > 0){
			SearchCondition fourCondition = new SearchCondition();
			fourCondition.setId("3");
			fourCondition.setName("特色");
			fourCondition.setSubConditions(mCityRelatedUnit.getData().getFeatureTypes());
			conditions.add(fourCondition);
		}
		
		if( mCityRelatedUnit.getData().getSortTypes() != null && mCityRelatedUnit.getData().getSortTypes().size() > 0){
			SearchCondition fiveCondition = new SearchCondition();
			fiveCondition.setId("4");
			fiveCondition.setName("排序");
			fiveCondition.setSubConditions(mCityRelatedUnit.getData().getSortTypes());
			conditions.add(fiveCondition);
		}
		
		return conditions;
	}

	/**
	 * 初始化地图
	 * 
	 * @param savedInstanceState
	 */
	private void initMapViews(Bundle savedInstanceState) {
		locateBtn = (ImageView) findViewById(R.id.locate_btn);
		closeBtn = (ImageView) findViewById(R.id.close_btn);
		
		closeBtn.setOnClickListener(this);
		locateBtn.setOnClickListener(this);
		
		mMapView = (MapView) findViewById(R.id.map_view);
		// The MapView must receive onCreate before initMaps calls getMap on it.
		mMapView.onCreate(savedInstanceState);
		mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
		initMaps();
		// The map starts in group mode until a load or a marker click moves it to build mode.
		mCurrentMapState = FLAG_STATE_MAP_GROUP;
	}
	
	private void setUpMap() {
		// Registers this activity as the location source, so AMap calls activate and deactivate.
		// The built-in button is hidden in favour of locateBtn.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	private void initMaps(){
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		setUpMap();
		mAMap.getUiSettings().setZoomControlsEnabled(false);// 不显示缩放控件
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on empty map closes the detail panel. Marker taps go to onMarkerClick
				// instead.
				if (mCheckingBuildInformation) {
					exeHideBuildLayout();
				}
			}
		});
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			
			@Override
			public void onMapLoaded() {
				// The only place mapLoadFinish becomes true. turnToMap keeps polling until this
				// fires.
				mapLoadFinish = true;
			}
		});
		mAMap.getUiSettings().setLogoPosition(2);//移动logo,并去掉比例尺
		mAMap.getUiSettings().setScaleControlsEnabled(false);
		/**
		 * 滑动完后地图数据查询操作
		 */
		mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				if(!mOtherActivityUsed){
					mCurrentMapLevel = cameraPosition.zoom;
					if( zoomSubWay){
						return;// 地铁模式不进行地图滑动的响应
					}
					if(onlySelectArea){
						// A drill-down's own camera fit should not reload. This schedules the end
						// of that grace period and re-arms the manual-move timer instead.
						mHandler.sendEmptyMessageDelayed(MSG_ONLY_AREA,800);
						mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
					}else{
						mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
						LogUtils.i("isManuallyMoveMap。。。。。"+isManuallyMoveMap);
						if (isManuallyMoveMap) {
							LogUtils.i("执行手动拖拽判断？。。。。。"+isManuallyMoveMap);
							if (mCurrentMapState == FLAG_STATE_MAP_BUILD && mFilterAreas.getText().toString().equals("区域") && mFilterSubway.getText().toString().equals("地铁") && (cameraPosition.zoom < mMinZoomToChangeToGroup)) {
								// 进入城市分组模式(模式A)
								LogUtils.i("进入查看A及。。。。。");
								mCurrentMapState = FLAG_STATE_MAP_GROUP;
								// Cancelling both kinds of pending load before queuing one means
								// that, after a burst of moves, only the last decision runs.
								mHandler.removeMessages(MSG_LOAD_BUILDS);
								mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
								mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 1000);
							} else if (mCurrentMapState == FLAG_STATE_MAP_BUILD || ( mCurrentMapState == FLAG_STATE_MAP_GROUP && (cameraPosition.zoom >= mMinZoomToChangeToGroup))) {
							    LogUtils.i("进入查看B及。。。。。");
								// 具体地图楼盘的查询（模式B）
								mCurrentMapState = FLAG_STATE_MAP_BUILD;
								mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
								mHandler.removeMessages(MSG_LOAD_BUILDS);
								mHandler.sendEmptyMessageDelayed(MSG_LOAD_BUILDS, 1000);
							}
						}

					}
				}
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});
		
	}
	
	/**
	 * Clears and redraws every build marker as unselected (the index is ignored when isClickedMark
	 * is false), hides the panel and clears the checking flag.
	 */
	private void exeHideBuildLayout(){
		mAMap.clear();
		addMarkForMap(false, 0);
		hideBuildDetailInfoLayout();
		mCheckingBuildInformation = false;
	}
	
	/**
	 * Loads the district counts for the current filters, cached for five minutes. On error code 0,
	 * the list is kept in mCityGroups. setSearchKey later searches that list for a district's
	 * centre and count. A network error shows the net-error view with a reload that repeats this
	 * call.
	 */
	private void loadCityGroupData(){
		mProgressDialog.show();
		Request<CityDistrictInfo> req = new Request<CityDistrictInfo>(this);
		req.url(UrlUtils.getUrlCityDistrictInfo()+ getSearchParam())
		   .cache(true)
		   .clazz(CityDistrictInfo.class)
		   .expiredTime(UrlUtils.getExpiredTime_5Min())
		   .listener(new ResponseListener<CityDistrictInfo>() {

			@Override
			public void loadFromCache(CityDistrictInfo response, long dataTime) {
				
			}

			@Override
			public void loadFinish(CityDistrictInfo response, long dataTime) {
				mMapView.setVisibility(android.view.View.VISIBLE);
				if (response != null  && response.getErrorCode() == 0) {
					mProgressDialog.dismiss();
					onSucceed();
					mCityGroups = response.getData().getData();
					onCityGroupDataLoaded(response.getData());
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadCityGroupData();
					}
				});
			}
		})
		   .exec();
	}
	
	/***
	 * 获取城市分组信息-渲染
	 */
	private void onCityGroupDataLoaded(CityDistrictInfo.CityDistrictInfoData cityDistrictInfoData) {
		// Clears the old results and markers first. A total of "0" changes only the summary text.
		resetAllResult();
		mSellStatusTipLayout.setVisibility(View.GONE);
		if(cityDistrictInfoData.getTotal().equals("0")){
			mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
		}else{
			mTvMapPageCount.setText("共"+cityDistrictInfoData.getTotal()+"个在售待售楼盘");
		}
		
		mMapView.setVisibility(android.view.View.VISIBLE);
		for (CityDistrictInfo.DistrictInfo info : mCityGroups) {
			Point point = new Point();
			point.setCityId(info.getCityId());
			point.setName(info.getDistrict());
			point.setDistrictId(info.getDistrictId());
			point.setBuildCount(info.getCount() + "");
			// Districts without both coordinates are skipped, so the point built above is dropped
			// and that district gets no marker.
			if (!CommonUtils.notEmpty(info.getLatitude()) || !CommonUtils.notEmpty(info.getLongitude())) {
				continue;
			}
			LatLng latLng = new LatLng(Double.valueOf(info.getLatitude()),Double.valueOf(info.getLongitude()));
			point.setLatLng(latLng);
			mPoints.add(point);
		}
		for (Point point : mPoints) {
			View markerView = this.getLayoutInflater().inflate(R.layout.layout_search_district_marker,null);
			((TextView) markerView.findViewById(R.id.tv_district_name)).setText(point.getName());
			((TextView) markerView.findViewById(R.id.tv_build_count)).setText(point.getBuildCount());
			// Every group marker shares the "-2" title and carries its Point as the marker object.
			// onMarkerClick reads the district from that object, not from mPoints.
			Marker marker = mAMap.addMarker(new MarkerOptions().position(point.getLatLng()).icon(BitmapDescriptorFactory.fromView(markerView)).anchor(0.5f, 0.5f).title(String.valueOf(GROUP_MARKER_TITLE)));
			marker.setObject(point);
		}
		showAllPoint(true,true);
	}
	
	/**
	 * Frames every point in mPoints. Two or more points use their bounds with 100 px padding.
	 * Exactly one point is centred at the current zoom. With none, the camera stays where it is.
	 */
	private void showAllPoint(boolean needAnime,boolean needCallBack){
		if (mPoints.size() > 1) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for(Point point: mPoints){
				builder.include(point.getLatLng());
			}
			CameraUpdate cameraUpdate  = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
			changeCamera(cameraUpdate, needCallBack?this:null, needAnime);
		} else if (mPoints.size() == 1) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), mCurrentMapLevel);
			changeCamera(cameraUpdate, needCallBack?this:null, needAnime);
		}
	}
	
	/**
	 * 重置所有查询结果数据
	 */
	private void resetAllResult() {
		mPageIndex = 1;
		mSearchResults.clear();// 清空楼盘数据集合
		mAllResponse.clear();// 清除所有的响应数据对象
		mAMap.clear();
		mPoints.clear();// 清空楼盘经纬度数据
		mTvMapPageCount.setText("");// 初始化地图搜索的结果-分页
	}
	
	/**
	 * Moves the camera directly or with a 500 ms animation. When animating, options 1 and 3 after
	 * a manual move, and option 2 after a manual move outside a drill-down, queue an extra zoomTo
	 * the previous level, so the user keeps their zoom instead of the fitted one. The manual flag
	 * is cleared afterwards, including when the camera call throws.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback,boolean needAnime) {
		try {
			if(needAnime){
				mAMap.animateCamera(update, ANIMATION_DURATION, callback);
				if(_selectOption == 1 && isManuallyMoveMap){
					mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel), ANIMATION_DURATION, callback);
				}else if(_selectOption == 2 && isManuallyMoveMap && !onlySelectArea){
					mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel), ANIMATION_DURATION, callback);
				}else if(_selectOption == 3 && isManuallyMoveMap ){
					mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel), ANIMATION_DURATION, callback);
				}
			}else{
				mAMap.moveCamera(update);
			}
			isManuallyMoveMap = false;
		} catch (Exception exception) {
			isManuallyMoveMap = false;
		}
	}
	
	/**
	 * Centres on a clicked build at the current zoom, animated and without a callback.
	 */
	private void updateCurrentMarkForMap(LatLng latlng) {
		CameraUpdate cameraUpdate  = CameraUpdateFactory.newLatLngZoom(latlng, mCurrentMapLevel);
		changeCamera(cameraUpdate, null, true);
	}
	
	/**
	 * 根据条件获取地图上的楼盘
	 */
	private void loadData(final String url,final int pageIndex) {
		isMapSearchBuildWithBound = false;
		if (mCheckingBuildInformation) {
			hideBuildDetailInfoLayout();
		}
		mProgressDialog.show();
		RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
		Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
		req.url(url)
		   .cache(true)
		   .clazz(BuildSearchModel.class)
		   .tag("map_search")
		   .expiredTime(UrlUtils.getExpiredTime_5Min())
		   .listener(new ResponseListener<BuildSearchModel>() {

			@Override
			public void loadFromCache(BuildSearchModel response, long dataTime) {
				
			}

			@Override
			public void loadFinish(BuildSearchModel response, long dataTime) {
                onSucceed();
				mMapView.setVisibility(android.view.View.VISIBLE);
				mSellStatusTipLayout.setVisibility(View.VISIBLE);
				mProgressDialog.dismiss();
				if (response.getErrorCode() == 0
						&& response.getData().getData().size() > 0 && response.getData().getRecommend() != null 
						&& ! response.getData().getRecommend().equals("1")) {
					// Pages accumulate: results and responses are appended, and the page index
					// comes from the server.
					mSearchResults.addAll(response.getData().getData());
					mAllResponse.add(response);
					mPageIndex = response.getData().getPageNo();
                    mBuildSearchModel = response;
					// Non-empty filter parameters force build mode. Without them, a response that
					// arrives in group mode is stored but not drawn.
					if( ! TextUtils.isEmpty(mSearchPopWindowHelper.getParam())){
						mCurrentMapState = FLAG_STATE_MAP_BUILD;
					}
					if (mCurrentMapState == FLAG_STATE_MAP_BUILD) {
						refreshMap(response);
					}
				}else if(pageIndex == 1){
					mBuildSearchModel = null;
					loadFirstPageNoData();
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadData(url, pageIndex);
					}
				});
				// A failed first page drops earlier results, so the map does not show builds that
				// belong to an older query.
				if(pageIndex == 1){
					mBuildSearchModel = null;
				    loadFirstPageFailed();
				}
			}
		}).exec();
	}
	
	/**
	 * Same request and success rule as loadData, but with no progress dialog, no mode change and
	 * no drawing. It only appends pages to the result lists.
	 */
	private void loadBuildsDataInGroupMode(final int pageIndex) {
		String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex)+ getSearchParam();
		RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
		Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
		req.url(url)
		   .cache(true)
		   .clazz(BuildSearchModel.class)
		   .tag("map_search")
		   .expiredTime(UrlUtils.getExpiredTime_5Min())
		   .listener(new ResponseListener<BuildSearchModel>() {

			@Override
			public void loadFromCache(BuildSearchModel response, long dataTime) {
				
			}

			@Override
			public void loadFinish(BuildSearchModel response, long dataTime) {
				if (response.getErrorCode() == 0
						&& response.getData().getData().size() > 0 && response.getData().getRecommend() != null 
						&& ! response.getData().getRecommend().equals("1")) {
					onSucceed();
					mSearchResults.addAll(response.getData().getData());
					mAllResponse.add(response);
					mPageIndex = response.getData().getPageNo();
				}else if(pageIndex == 1){
					loadFirstPageNoData();
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadBuildsDataInGroupMode(pageIndex);
					}
				});
				if(pageIndex == 1){
				    loadFirstPageFailed();
				}
			}
		}).exec();
	}
	
	/**
	 * Has a side effect when isNeedCombine is true: it copies the wheel pop-up's selection into
	 * both the helper and mSearchSelect, then returns the helper's parameter string.
	 * loadFilteredData calls it twice, and the copy simply repeats.
	 */
	private String getSearchParam(){
		if(mPopWindow != null && isNeedCombine){
			mSearchPopWindowHelper.setSearchSelect(mPopWindow.getSelectModel());
			mSearchSelect = mPopWindow.getSelectModel();
		}
		return mSearchPopWindowHelper.getParam();
	}
	
	/**
	 * 请求第一页无数据
	 */
	private void loadFirstPageNoData() {
		mMapView.setVisibility(android.view.View.VISIBLE);
		mSearchResults.clear();// 清空楼盘数据集合
		mAllResponse.clear();// 清除所有的响应对象
		mTvMapPageCount.setText(getString(R.string.search_no_data_map));// 刷新地图搜索的结果-分页
		mPoints.clear();// 清空所有的位置数据
		mAMap.clear();// 清空地图上所有的覆盖物
		isManuallyMoveMap = false;
	}
	
	/**
	 * Same as the no-data case, except that mPoints and the summary text are left untouched.
	 */
	private void loadFirstPageFailed(){
		mSearchResults.clear();// 清空楼盘数据集合
		mAllResponse.clear();// 清除所有的响应对象
		mAMap.clear();// 清空地图上所有的覆盖物
		isManuallyMoveMap = false;
	}

	/**
	 * The summary counts every accumulated result, but the markers are rebuilt from this response
	 * only. Builds whose latitude or longitude is null or "0" are skipped. Marker titles end up as
	 * indexes into the rebuilt mPoints.
	 */
	private void refreshMap(BuildSearchModel response) {
		mMapView.setVisibility(android.view.View.VISIBLE);
		if (response != null) {
			String.format(getString(R.string.format_search_map_page_count),
					String.valueOf((response.getData().getPageNo() - 1) * 10 + 1), String.valueOf((response.getData().getPageNo() - 1) * 10 + response.getData().getData().size()));
			mTvMapPageCount.setText("当前屏幕内共有"+mSearchResults.size() + "个楼盘");
			mPoints.clear();
			mAMap.clear();
			Point point;
			LatLng latLng;
			for (BuildSearchModel.BuildSearchData build : response.getData().getData()) {
				if (build.getLatitude() != null && !build.getLatitude().equals("0") && build.getLongitude() != null
						&& !build.getLongitude().equals("0")) {
					point = new Point();
					point.setCityId(Integer.valueOf(build.getCityId()));
					point.setBuildId(Integer.valueOf(build.getBuildId()));
					point.setGroupId(Integer.valueOf(build.getGroupId()));
					point.setDiscount(build.getPriceDesc());
					point.setName(build.getName());
					point.setSaleStatus(build.getSaleStatus());
					latLng = new LatLng(Double.valueOf(build.getLatitude()),
							Double.valueOf(build.getLongitude()));
					point.setLatLng(latLng);
					mPoints.add(point);
				}
			}
			addMarkForMap(false,0);
			// Fits the camera to the new builds with no callback.
			showAllPoint(true,false);
		}
	}
	
	/***
	 * 楼盘在地图中的显示
	 * @param isClickedMark
	 * @param index
	 */
	private void addMarkForMap(boolean isClickedMark, int index){
		for (int i = 0; i< mPoints.size(); i++) {
			View markerView;
			String saleState = mPoints.get(i).getSaleStatus();
			
			if(isClickedMark && (i == index)){
				markerView = this.getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected,null);
				if(CommonUtils.notEmpty(saleState) && saleState.equals("42")){
					markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
				}else if(CommonUtils.notEmpty(saleState) && saleState.equals("43")){
					markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
				}
				clickedDataMap.put(mPoints.get(i).getBuildId(), mPoints.get(i).getBuildId());
			}else{
				markerView = this.getLayoutInflater().inflate(R.layout.layout_search_map_marker,null);
				if(CommonUtils.notEmpty(saleState) && saleState.equals("42")){
					markerView.setBackgroundResource(R.drawable.bg_search_map_marker_wait_sale);
					if(clickedDataMap.containsKey(mPoints.get(i).getBuildId())){
						markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_wait_sale);
					}
				}else if(CommonUtils.notEmpty(saleState) && saleState.equals("43")){
					markerView.setBackgroundResource(R.drawable.bg_search_map_marker_now_sale);
					if(clickedDataMap.containsKey(mPoints.get(i).getBuildId())){
						markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
					}
				}
			}
			String buildName = mPoints.get(i).getName();
			// Long names are shortened. For example, an 8-character name shows its first 6
			// characters followed by "...".
			if (buildName.length() >7) {
				buildName = buildName.subSequence(0, 6) + "...";
			}
			String price = mPoints.get(i).getDiscount();
			if (price == null || price.equals("")) {
				price = "价格待定";
			}
			((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);	
			((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mPoints.get(i).getLatLng());
			markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
			markerOptions.title(String.valueOf(i));
			mAMap.addMarker(markerOptions);
		}
		// Adds a second selected marker for the clicked build after the loop, with the same title,
		// and fills the detail panel for it through setShowData.
		if(isClickedMark){
			View markerView = this.getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected,null);
			// 绘制当前查看的/点击的楼盘覆盖物
			String buildName = mPoints.get(index).getName();
			String saleState = mPoints.get(index).getSaleStatus();
			String price = mPoints.get(index).getDiscount();
			if (price == null || price.equals("")) {
				price = "价格待定";
			}
			
			/***判断楼盘覆盖物样式*/
		    if(CommonUtils.notEmpty(saleState) && saleState.equals("42")){
				markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
			}else if(CommonUtils.notEmpty(saleState) && saleState.equals("43")){
				markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
			}

		    if (buildName.length() >7) {
				buildName = buildName.subSequence(0, 6) + "...";
			}
			((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);	
			((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mPoints.get(index).getLatLng());
			markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
			markerOptions.title(String.valueOf(index));
			if(isClickedMark){
				setShowData(index);
			}
			mAMap.addMarker(markerOptions);
		}
		// mAMap.clear removes the location marker too, so it is re-added whenever a location fix
		// has been stored.
		if( currentLatLng != null){
			currentLocationMarker = mAMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		}
	}
	
	/***
	 * 点击楼盘覆盖物
	 * @param index
	 */
	private void showBuildData(int index, boolean success) {
		if (success) {
			mCheckingBuildInformation = true;
			updateCurrentMarkForMap(mPoints.get(index).getLatLng());
			mAMap.clear();
			addMarkForMap(mCheckingBuildInformation,index);
			showBuildDetailInfoLayout();
		}
	}
	
	/**
	 * Fills the detail panel for the build at index by searching mSearchResults for a matching
	 * build id. If no result matches, the panel keeps its previous contents. Titles longer than 10
	 * characters are cut to 10 plus "...".
	 */
	private void setShowData(int index){
		BuildSearchModel.BuildSearchData buildData = null;
		for (BuildSearchModel.BuildSearchData data : mSearchResults) {
			if (Integer.valueOf(data.getBuildId()).intValue() == mPoints.get(index).getBuildId()) {
				buildData = data;
				break;
			}
		}
		if (buildData == null) {
			return;
		}
		String contentAbstract = buildData.getName();
		String newContent =  "";
		if (contentAbstract.length() >10) {
			 newContent = contentAbstract.substring(0, 10) + "...";
		} else {
			newContent = contentAbstract;
		}
		TextView title = (TextView) findViewById(R.id.build_information_title);
		title.setText(newContent);

		ImageView state = (ImageView) findViewById(R.id.build_sale_state);
		// Statuses "44", "42" and "43" each set their own image, and any other non-empty status
		// clears it. An empty status leaves whatever image was shown before.
		if (! TextUtils.isEmpty(buildData.getSaleStatus())) {
			if (buildData.getSaleStatus().equals("44")) {
				state.setImageResource(R.drawable.build_sale_over);
			}else if (buildData.getSaleStatus().equals("42")) {
				state.setImageResource(R.drawable.build_sale_wait);
			}else if (buildData.getSaleStatus().equals("43")) {
				state.setImageResource(R.drawable.build_sale_now);
			}else {
				state.setImageResource(0);
			}
		}
		TextView build_huxing_des = (TextView) findViewById(R.id.build_huxing_des); 
		// 户型数据获取&处理	
		if(buildData.getHuxingUrl() != null && buildData.getHuxingUrl().size() > 0 ){
			build_huxing_des.setText(getHuxingText(buildData.getHuxingUrl()));
		}else{
			build_huxing_des.setText("暂无户型");
		}
		
		//赋值数据
		TextView buildAddress = (TextView) findViewById(R.id.build_address);
		TextView tellPhone = (TextView) findViewById(R.id.tell_phone);
		TextView buildPricePrivilege = (TextView) findViewById(R.id.build_price_privilege);
		TextView buildDistance = (TextView) findViewById(R.id.build_distance);
		buildAddress.setText(buildData.getAddress());
		mPhoneNum = buildData.getPhone();
		mPhonePrefix = buildData.getPhonePrefix();
		// Both phone parts present: "prefix转number". Only one present: that one is shown. Neither:
		// the text is emptied and the call button hidden.
		if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mPhonePrefix)) {
			if (TextUtils.isEmpty(mPhoneNum) && ! TextUtils.isEmpty(mPhonePrefix)) {
				mCallToSaleBuild.setVisibility(View.VISIBLE);
				tellPhone.setText(mPhonePrefix);
			}else if (! TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)) {
				mCallToSaleBuild.setVisibility(View.VISIBLE);
				tellPhone.setText(mPhoneNum);
			}else if (TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)) {
				tellPhone.setText("");
				mCallToSaleBuild.setVisibility(View.GONE);
			}
		}else{
			mCallToSaleBuild.setVisibility(View.VISIBLE);
			tellPhone.setText(mPhonePrefix + "转" + mPhoneNum);
		}
		TextView mTvPrice = (TextView) findViewById(R.id.build_price);
		String price = buildData.getPriceDesc();
		if (price == null || price.trim().equals("")) {
			price = "暂无价格";
		}
		mTvPrice.setText(price);
		if(TextUtils.isEmpty(buildData.getDiscount())){
			buildPricePrivilege.setVisibility(View.GONE);
		}else{
			buildPricePrivilege.setVisibility(View.VISIBLE);
			buildPricePrivilege.setText(buildData.getDiscount());
		}
		
		/***
		 * 获取位置信息
		 */
		float distance = setDistanceValue(buildData);
		if(distance > 0){
			buildDistance.setVisibility(View.VISIBLE);
			if( distance > 1000){
				distance = distance/1000;
				BigDecimal bd = new BigDecimal(distance);
				bd= bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				buildDistance.setText("距您"+bd+"公里");		
			}else{
				BigDecimal bd = new BigDecimal(distance);
				bd= bd.setScale(0, BigDecimal.ROUND_HALF_UP);
				buildDistance.setText("距您"+bd+"米");		
			}
		}else{
			buildDistance.setVisibility(View.GONE);
		}	
	}
	
	/***
	 * 设置距离和路线查看
	 * @param buildData
	 * @return 与当前定位点的距离（米）
	 */
	private float setDistanceValue(BuildSearchModel.BuildSearchData buildData){
		//	获取当前定位点的经纬度
		double longitude =  LocationManager.getInstance(this).getLongitude();
		double latitude = LocationManager.getInstance(this).getLatitude();
		LatLng myCurrentLocation = new LatLng(latitude,longitude);
		float distance = 0;
		if(buildData != null && buildData.getLatitude() != null && buildData.getLongitude() != null )
		{
			LatLng targetLocation = new LatLng(Double.parseDouble(buildData.getLatitude()),Double.parseDouble(buildData.getLongitude()));
			distance = AMapUtils.calculateLineDistance(myCurrentLocation,targetLocation);
			// TextView按钮添加查看路线支持
			((TextView) findViewById(R.id.label_check_circuit)).setOnClickListener(new CheckNavigationClickListener(Double.parseDouble(buildData.getLongitude()), Double.parseDouble(buildData.getLatitude()),buildData.getName()));
		}
		return distance;
	}
	
	/**
	 * Sets the price label for types 1 to 5 and shows the reference price for each. Any other type
	 * leaves both label and price unchanged.
	 */
	private void setPriceTitle(BuildDetailUnit.BuildDetailParam mBuildDetailInfo) {
		TextView mTvPrice = (TextView) findViewById(R.id.build_price);
		switch (mBuildDetailInfo.getType()) {
		case 1:
			((TextView) findViewById(R.id.price_title)).setText("均         价:");
			mTvPrice.setVisibility(View.VISIBLE);
			mTvPrice.setText(mBuildDetailInfo.getRefPrice());
			break;
		case 2:
			((TextView) findViewById(R.id.price_title)).setText("最低总价:");
			mTvPrice.setVisibility(View.VISIBLE);
			mTvPrice.setText(mBuildDetailInfo.getRefPrice());
			break;
		case 3:
			((TextView) findViewById(R.id.price_title)).setText("最高总价:");
			mTvPrice.setVisibility(View.VISIBLE);
			mTvPrice.setText(mBuildDetailInfo.getRefPrice());
			break;
		case 4:
			((TextView) findViewById(R.id.price_title)).setText("最低单价:");
			mTvPrice.setVisibility(View.VISIBLE);
			mTvPrice.setText(mBuildDetailInfo.getRefPrice());
			break;
		case 5:
			((TextView) findViewById(R.id.price_title)).setText("最高单价:");
			mTvPrice.setVisibility(View.VISIBLE);
			mTvPrice.setText(mBuildDetailInfo.getRefPrice());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each entry is "rooms-count". Counts are summed per room number, with everything outside 1 to
	 * 3 grouped under 其他. For example, ["1-2","2-3","5-1","1-1"] gives "一居(3)  两居(3)  其他(1)".
	 */
	private String getHuxingText(ArrayList<String> list) {
		StringBuffer text = new StringBuffer("");
		String[] array;
		int oneRoom = 0;
		int twoRoom = 0;
		int threeRoom = 0;
		int otherRoom = 0;
		for (int i = 0; i < list.size(); i++) {
			array = ((String) list.get(i)).split("-");
			switch (Integer.valueOf(array[0])) {
			case 1:
				oneRoom += Integer.valueOf(array[1]);
				break;
			case 2:
				twoRoom += Integer.valueOf(array[1]);
				break;
			case 3:
				threeRoom += Integer.valueOf(array[1]);
				break;
			default:
				otherRoom += Integer.valueOf(array[1]);
				break;
			}
		}
		if (oneRoom > 0) {
			text.append("一居(" + oneRoom + ")  ");
		}
		if (twoRoom > 0) {
			text.append("两居(" + twoRoom + ")  ");
		}
		if (threeRoom > 0) {
			text.append("三居(" + threeRoom + ")  ");
		}
		if (otherRoom > 0) {
			text.append("其他(" + otherRoom + ")");
		}
		return text.toString();
	}
	
	/**
	 * 加载地图搜索条件过滤后的具体楼盘数据
	 */
	public void loadFilteredData(int pageIndex) {
		if (pageIndex == 1) {
			resetAllResult();
		}
		clickedDataMap.clear();
		String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex)
				+ getSearchParam()
				+ ((mCurrentMapState == FLAG_STATE_MAP_GROUP || (mCurrentMapState == FLAG_STATE_MAP_BUILD && ! isMapSearchBuildWithBound ) || ( TextUtils.isEmpty(getSearchParam()) && mCurrentMapState != FLAG_STATE_MAP_BUILD)) ? "" : getMapBoundaryInfo());
		loadData(url, pageIndex);
	}
	
	/**
	 * 加载地图搜索条件过滤后的具体楼盘数据
	 * @param centerLatlng 区域中心点
	 * @param count 区域内楼盘数
	 */
	public void loadFilteredDistrictData(int pageIndex, LatLng centerLatlng, int count) {
		onlySelectArea = true;
		if (pageIndex == 1) {
			resetAllResult();
		}
		if( centerLatlng == null || count <= 10 ){
			loadFilteredData(1);
		}else{
			clickedDataMap.clear();
			String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex) + getSearchParam() + getMapDistrictBoundaryInfo(centerLatlng);
			loadData(url, pageIndex);
		}
	}
	
	/**
	 * Derives the visible rectangle from screen pixels. Doubling the centre's pixel position gives
	 * the bottom-right corner, for example a centre at (540,800) gives (1080,1600). The top-left
	 * corner is (0,0). The f* values are the top-left coordinates and the s* values the
	 * bottom-right ones.
	 */
	public String getMapBoundaryInfo() {
		android.graphics.Point centerPoint = mAMap
				.getProjection().toScreenLocation(
						mAMap.getCameraPosition().target);
		android.graphics.Point rightBottomPoint = new android.graphics.Point(
				centerPoint.x * 2, centerPoint.y * 2);
		LatLng topPoint = mAMap.getProjection().fromScreenLocation(
				new android.graphics.Point(0, 0));
		LatLng bottomPoint = mAMap.getProjection().fromScreenLocation(
				rightBottomPoint);
		double flongitude = topPoint.longitude;
		double flatitude = topPoint.latitude;
		double slongitude = bottomPoint.longitude;
		double slatitude = bottomPoint.latitude;
		return "&flongitude=" + flongitude + "&flatitude=" + flatitude
				+ "&slongitude=" + slongitude + "&slatitude=" + slatitude;
	}
	
	public String getMapDistrictBoundaryInfo(LatLng centerLatlng) {
		return "&districtLon=" + centerLatlng.longitude + "&districtLat=" + centerLatlng.latitude;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键，执行弹框消失
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the progress dialog and consumes the key. If the wheel pop-up is
			// open, it closes the pop-up and returns false without passing the key to super.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				return true;
			}
			if(mPopWindow != null && mPopWindow.isShowing()){
				dismissPopwindowAndBg();
				return false;
			}
		}
		this.setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setSearchKey(int index,SearchSelectModel searchSecectModel,boolean isNeedCombine) {
		if(searchSecectModel == null){
			mTranslucent.setVisibility(View.GONE);
			mTranslucent.startAnimation(outAnimation);
		}else{
			LogUtils.e(searchSecectModel.toString());
			this.isNeedCombine = isNeedCombine;
			switch (index) {
			case 0:
				mTranslucent.setVisibility(View.GONE);
				mTranslucent.startAnimation(outAnimation);
				mFilterSubway.setText("地铁");
				if (mSearchSelect.getArea() != null && CommonUtils.notEmpty(mSearchSelect.getArea().getName()) && !mSearchSelect.getArea().getName().equals("不限")) {
					if (mSearchSelect.getArea().getSubContent() != null	&& mSearchSelect.getArea().getSubContent().isValid()) {
						if ( !mSearchSelect.getArea().getSubContent().getId().equals("0")) {
							mFilterAreas.setText(mSearchSelect.getArea().getSubContent().getName());
							searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getSubContent().getName());
							// 指定位置模式
							_selectOption = 1;
						} else {
							mFilterAreas.setText(mSearchSelect.getArea().getName());
							searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getName());
							// 全部想去位置模式
							_selectOption = 2;
						}
					}else{
						mFilterAreas.setText(mSearchSelect.getArea().getName());
						searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getName());
						_selectOption = 2;
					}
					closeBtn.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setText(searchSecectModel.getRecordShowArea());
				}else{
					mFilterAreas.setText("区域");
					searchSecectModel.setRecordShowArea(null);
					closeBtn.setVisibility(android.view.View.GONE);
					selectConditionText.setVisibility(android.view.View.GONE);
					selectConditionText.setText("");
				}
				break;
			case 1:
				if (! TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
					mFilterType.setText(searchSecectModel.getShowContent().getShowConten());
					searchSecectModel.setRecordShowType(searchSecectModel.getShowContent().getShowConten());
				}else {
					mFilterType.setText("类型");
					searchSecectModel.setRecordShowType(null);
				}
				break;
			case 2:
				if (! TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
					mFilterPrice.setText(searchSecectModel.getShowContent().getShowConten());
					searchSecectModel.setRecordShowPrice(searchSecectModel.getShowContent().getShowConten());
				}else {
					mFilterPrice.setText("价格");
					searchSecectModel.setRecordShowPrice(null);
				}
				break;
			case 3:
					mFilterMore.setText("更多");
					searchSecectModel.setRecordShowMore(null);
				break;
			case 4:
				mTranslucent.setVisibility(View.GONE);
				mTranslucent.startAnimation(outAnimation);
				mFilterAreas.setText("区域");
				if (mSearchSelect.getLoopLines() != null && CommonUtils.notEmpty(mSearchSelect.getLoopLines().getName())) {
					if (mSearchSelect.getLoopLines().getSubContent() != null
							&& mSearchSelect.getLoopLines().getSubContent().isValid()) {
						if (!mSearchSelect.getLoopLines().getSubContent().getId().equals("0")) {
							mFilterSubway.setText(mSearchSelect.getLoopLines().getSubContent().getName());
							searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getSubContent().getName());
							// 指定地铁模式
							_selectOption = 3;
						} else {
							mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
							searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getName());
							// 全部地铁模式
							_selectOption = 4;
						}
					} else {
						mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
						searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getName());
						// 全部地铁模式
						_selectOption = 4;
					}
					closeBtn.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setText(searchSecectModel.getRecordShowArea());
				}  else {
					mFilterSubway.setText("地铁");
					searchSecectModel.setRecordShowArea(null);
					closeBtn.setVisibility(android.view.View.GONE);
					selectConditionText.setVisibility(android.view.View.GONE);
					selectConditionText.setText("");
				}
				break;

			default:
				break;
			}
			isManuallyMoveMap = false;
			// Decides which load runs. With both tabs at their defaults, it reloads according to
			// the current mode. Otherwise, option 4 loads a subway line, option 2 drills into a
			// district, and anything else runs a plain filtered load. Indexes 1 to 3 keep the
			// _selectOption left by earlier choices.
			if(mFilterAreas.getText().toString().equals("区域") && mFilterSubway.getText().toString().equals("地铁") && mCurrentMapState == FLAG_STATE_MAP_GROUP){
				loadCityGroupData();
			}else if ( mFilterAreas.getText().toString().equals("区域") && mFilterSubway.getText().toString().equals("地铁") && mCurrentMapState == FLAG_STATE_MAP_BUILD){
				isMapSearchBuildWithBound = true;
				loadFilteredData(1);
			}else if (_selectOption == 4) {
				// 按地铁线的筛选
				loadFilteredDataBySubWayLine();
			}else if (_selectOption == 2){// 选择区域后
				// 以所选区域的中心点定位
				int count = 0;
				LatLng lat = null;
				// The district centre and count come from the last group load. If nothing matches,
				// lat stays null and count 0, so loadFilteredDistrictData falls back to a plain
				// filtered load.
				for ( CityDistrictInfo.DistrictInfo districtInfo : mCityGroups) {
					if (mSearchSelect.getArea().getId().equals(districtInfo.getDistrictId() + "")) {
						if (districtInfo.getLatitude() != null
								&& !districtInfo.getLatitude().equals("0")
								&& districtInfo.getLongitude() != null
								&& !districtInfo.getLongitude().equals("0")) {
							lat = new LatLng(Double.parseDouble(districtInfo.getLatitude()),Double.parseDouble(districtInfo.getLongitude()));
						}
						count = districtInfo.getCount();
					}
				}
				loadFilteredDistrictData(1, lat, count);
				return ;
			}else{
					// 其余筛选情况下不准确定位
					zoomSubWay = false;
					loadFilteredData(1);
					return;
			}
		}
	}
	
	/**
	 * 按地铁线加载地图搜索条件过滤后的楼盘数据
	 */
	public void loadFilteredDataBySubWayLine() {
		resetAllResult();
		clickedDataMap.clear();
		String url = UrlUtils.getBuildSearchBySubWayLineForMap(ApartmentApplication.getInstance().getCurrentCityId()) + getSearchParam();
		loadDataBySubWayLine(url);
	}
	
	/**
	 * Uses its own tag, so only earlier subway requests are cancelled. A response with error code
	 * 0 replaces the station list. In every case, the line's mname (the last non-empty match
	 * wins), or else its display name, is then passed to the bus-line search that draws the route.
	 */
	private void loadDataBySubWayLine(final String url) {
		isMapSearchBuildWithBound = false;
		mProgressDialog.show();
		RequestLoader.getInstance().getRequestQueue().cancelAll("map_search_by_subway");
		Request<SubWayLineSearchModel> req = new Request<SubWayLineSearchModel>(this);
		req.url(url)
		   .cache(true)
		   .clazz(SubWayLineSearchModel.class)
		   .tag("map_search_by_subway")
		   .expiredTime(UrlUtils.getExpiredTime_5Min())
		   .listener(new ResponseListener<SubWayLineSearchModel>() {

			@Override
			public void loadFromCache(SubWayLineSearchModel response,
					long dataTime) {
				
			}

			@Override
			public void loadFinish(SubWayLineSearchModel response, long dataTime) {
				mProgressDialog.dismiss();
                onSucceed();
				mMapView.setVisibility(android.view.View.VISIBLE);
				if (response.getErrorCode() == 0) {
					mSubWayStationList.clear();
					mSubWayLineSearchData = response.getData();
					mSubWayStationList.addAll(response.getData().getResultList());
				}
				String subName = mSearchSelect.getLoopLines().getName();
				String realName = null;
				for ( SearchCondition sc : mCityRelatedUnit.getData().getLoopLines()) {
					if (sc.getName().equals(subName) && sc.getMname() != null && !"".equals(sc.getMname())) {
						realName = sc.getMname();
					}
				}
				if (realName == null) {
					realName = subName;
				}
				searchLine(realName);// 搜索地铁线信息
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadDataBySubWayLine(url);
					}
				});
			}
		}).exec();
	}

	/**
	 * These CancelableCallback hooks receive the camera fit started from onCityGroupDataLoaded.
	 * Neither does anything.
	 */
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onFinish() {
	}
	
	/**
	 * Dispatches on the marker title. A null title (the location marker) is consumed.
	 * "subway_station_mark,i" selects station i from mSubWayStationList as a sub-entry and loads
	 * builds around it. Otherwise the title is parsed: "-2" drills into the group's district, and
	 * 0 or more opens that build's panel. Returning true stops AMap's own marker handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		if (title == null) {
			return true;
		}
		if( title.startsWith("subway_station_mark")){
			String[] s = title.split(",");
			_selectOption = 3;
			zoomSubWay = false;
			int index =  Integer.parseInt(s[1]);
			SubWayLineSearchModel.SubWayStationSearchData sssd = mSubWayStationList.get(index);
			SearchSelectContent ssc = new SearchSelectContent();
			ssc.setId(sssd.getSubLineId());
			ssc.setName(sssd.getStationName());
			ssc.setParam(sssd.getParam());
			ssc.setStationLat(sssd.getStationLat());
			ssc.setStationLon(sssd.getStationLon());
			// The station choice is written into the helper's shared last-condition marker (4) as
			// well as into mSearchSelect, so later pop-ups reflect it.
			SearchPopWindowHelper.mlastSelectCondition = 4;
			mSearchSelect.setLoopLinesSubContent(ssc);
			mSearchSelect.setRecordShowArea(sssd.getStationName());
			mFilterSubway.setText(sssd.getStationName());
			closeBtn.setVisibility(android.view.View.VISIBLE);
			selectConditionText.setVisibility(android.view.View.VISIBLE);
			selectConditionText.setText(sssd.getStationName());
			mCurrentMapState = FLAG_STATE_MAP_BUILD;
			loadFilteredData(1);
		}else{
			int index = Integer.valueOf(title);
	        if (GROUP_MARKER_TITLE.equals(title)) {
	        	mCurrentMapState = FLAG_STATE_MAP_BUILD;
	            Point point = (Point) marker.getObject();
	            if (point != null) {
	            	_selectOption = 2;
	            	mSearchPopWindowHelper.setSearchAreaData(point.getName(), point.getDistrictId() + "");
	            	mFilterAreas.setText(point.getName());
	            	closeBtn.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setVisibility(android.view.View.VISIBLE);
					selectConditionText.setText(point.getName());
					int count = 0;
					if (point.getBuildCount() != null) {
						count = Integer.parseInt(point.getBuildCount());
					}
					loadFilteredDistrictData(1, point.getLatLng(), count);
				}
			} else if (index >= 0) {
				// Ids saved here are read later by the detail button and makeCall.
				mGroupId = String.valueOf(mPoints.get(index).getGroupId());
				mCityId = String.valueOf(mPoints.get(index).getCityId());
	            mBuildId = String.valueOf(mPoints.get(index).getBuildId());
				showBuildData(index,true);
				
			}
		}
		return true;
	}
	
	/**
	 * Slides the panel to the screen height minus its 260 dp height minus 50 px. For example, a
	 * 1920 px screen at density 3 gives 1920 - 780 - 50 = 1090 px. bringToFront keeps it above the
	 * map.
	 */
	private void showBuildDetailInfoLayout() {
		mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
		mBuildDetailInfoLayout.bringToFront();
		
		int Y = screenHeight - ScreenUtil.dip2px(this, 260);
		ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY",Y-50).setDuration(300).start();
	   
	}
	
	/**
	 * Moves the panel below the screen bottom. Its visibility is not changed.
	 */
	private void hideBuildDetailInfoLayout() {
		ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY",screenHeight).setDuration(300).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hide_text:
			exeHideBuildLayout();
			break;
		case R.id.build_detail_info:		
			BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("city_id",mCityId);
			intent.putExtra("build_id", mBuildId);
			startActivity(intent);
			overridePendingTransitions();
			break;
		case R.id.call_to_sale_build:
			makeCall();
		    break;
		// Acts only while the condition bar is showing. It drops both area and subway conditions
		// and leaves subway mode. At zoom 10.5 or above it loads builds within the viewport,
		// otherwise district groups.
		case R.id.close_btn:
			if(selectConditionText.getVisibility() == View.VISIBLE){
				closeBtn.setVisibility(android.view.View.GONE);
				selectConditionText.setVisibility(android.view.View.GONE);
				selectConditionText.setText("");
				_selectOption = 0;
				mFilterAreas.setText("区域");
				mFilterSubway.setText("地铁");
				mSearchPopWindowHelper.clearAreaCondition();
				mSearchPopWindowHelper.clearLoopLineCondition();
				zoomSubWay = false;
				 if (mCurrentMapLevel >= mMinZoomToChangeToGroup ) {
						mCurrentMapState = FLAG_STATE_MAP_BUILD;
						isMapSearchBuildWithBound = true;
						loadFilteredData(1);
					} else {
						mCurrentMapState = FLAG_STATE_MAP_GROUP;
						loadCityGroupData();
					}
			}
			
			break;
		// Runs only when no location request is pending. It clears the area and subway conditions,
		// then asks AMap for a fix that arrives in onLocationChanged(AMapLocation).
		case R.id.locate_btn:
			if (mAMapLocationManager == null) {
				closeBtn.setVisibility(android.view.View.GONE);
				selectConditionText.setVisibility(android.view.View.GONE);
				selectConditionText.setText("");
				_selectOption = 0;
				mFilterAreas.setText("区域");
				mFilterSubway.setText("地铁");
				mSearchPopWindowHelper.clearAreaCondition();
				mSearchPopWindowHelper.clearLoopLineCondition();
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationData( "lbs", -1, 10, this);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拨打电话
	 */
	protected void makeCall() {
		StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
		CommonUtils.callPhone(this, mPhonePrefix,mPhoneNum,mBuildId,mCityId,mGroupId,"dtzf");
	}
	
	/**
	 * Empty: AMapLocationListener also declares the platform LocationListener callbacks, and only
	 * the AMapLocation one is used.
	 */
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

	/**
	 * Only acts after AMap has activated the location source. It stores the position, sets the
	 * manual flag, then moves to zoom 13. The resulting camera finish counts as manual, so, for
	 * example, from group mode it queues a bounded build load because 13 is at least 10.5. The
	 * manager is then released, so each request yields one fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			LatLng latLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
			if (currentLocationMarker != null) {
				currentLocationMarker.destroy();//删除上一个的标注
			}
			isManuallyMoveMap = true;
			currentLatLng = latLng;
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel));
		}
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}
	
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	/**
	 * Captures one build's coordinates and name when it is bound, and opens the route screen with
	 * them, marking another activity as in use so camera callbacks pause.
	 */
	class CheckNavigationClickListener implements View.OnClickListener {
		private double longitude;
		private double latitude;
		private String tagBuildName;

		public CheckNavigationClickListener(double longitude, double latitude,String tagBuildName) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.tagBuildName = tagBuildName;
		}
		
		@Override
		public void onClick(View v) {
			mOtherActivityUsed = true;
			Intent intent = new Intent(MapSearchNewActivity.this,
					MapNavigationActivity.class);
			intent.putExtra("mLongitude", longitude);
			intent.putExtra("mLatitude", latitude);
			intent.putExtra("tagBuildName", tagBuildName);
			startActivity(intent);
			overridePendingTransitions();
		}
	}
	
	//触屏监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(mPopWindow != null && mPopWindow.isShowing()){
			dismissPopwindowAndBg();
		}
        return super.onTouchEvent(event);
    }
    
    /**
     * Sets the summary from the subway total, then rebuilds mPoints from stations that have
     * non-null, non-"0" coordinates. The station's count is stored in the discount field, so the
     * marker shows it in the price slot.
     */
    private void addSubWayStationMark(String subWayName){
    	if(mSubWayLineSearchData != null && ! mSubWayLineSearchData.getTotal().equals("0")){
    		mTvMapPageCount.setText("为你找到"+ mSubWayLineSearchData.getTotal()+"个楼盘");
    	}else{
    		mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
    	}
    	mPoints.clear();
    	for(int i = 0 ;i<mSubWayStationList.size() ; i++){
    		SubWayLineSearchModel.SubWayStationSearchData sssd = mSubWayStationList.get(i);
    		if (sssd.getStationLat() == null
					|| sssd.getStationLat().equals("0")
					|| sssd.getStationLon() == null
					|| sssd.getStationLon().equals("0")) {
				continue;
			}
    		Point point = new Point();
    		point.setStationId(sssd.getSubLineId());
    		point.setDiscount(sssd.getCount());
    		point.setName(sssd.getStationName());
    		LatLng latLng = new LatLng(Double.valueOf(sssd.getStationLat()),
					Double.valueOf(sssd.getStationLon()));
    		point.setLatLng(latLng);
    		mPoints.add(point);
    	}
    	addSubWayMarkForMap();
    	showAllPoint(true, false);
    }
    
    /**
     * Station markers are titled "subway_station_mark," plus their index, which onMarkerClick
     * recognises by that prefix.
     */
    private void addSubWayMarkForMap(){
    	for (int i = 0; i< mPoints.size(); i++) {
			View markerView = this.getLayoutInflater().inflate(R.layout.layout_search_map_subway_marker,
					null);
			String subWayStationName = mPoints.get(i).getName();
			String num = mPoints.get(i).getDiscount();
			((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(subWayStationName);	
			((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(num);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mPoints.get(i).getLatLng());
			markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
			markerOptions.title("subway_station_mark,"+String.valueOf(i));
			mAMap.addMarker(markerOptions);
		}
    }
    
    /**
     * First step of a two-step lookup: search by line name in the current city, 10 per page, first
     * page. onBusLineSearched then searches again by the first line's id. Both steps replace
     * busLineQuery, so results from older searches fail the equality check.
     */
    public void searchLine(String lineName) {
		busLineQuery = new BusLineQuery(lineName,BusLineQuery.SearchType.BY_LINE_NAME, ApartmentApplication.getInstance().getCurrentCityName());
		busLineQuery.setPageSize(10);
		busLineQuery.setPageNumber(0);

		BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();// 异步查询公交线路名称
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// 搜索条件相同
				if (result.getQuery().equals(busLineQuery)) {
					if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
						if (result.getPageCount() > 0
								&& result.getBusLines() != null
								&& result.getBusLines().size() > 0) {
							busLineResult = result;
							lineItems = busLineResult.getBusLines();

							if (!lineItems.isEmpty()) {// 根据busID搜索公交路线
								String lineId = lineItems.get(0).getBusLineId();
								busLineQuery = new BusLineQuery(lineId,BusLineQuery.SearchType.BY_LINE_ID, ApartmentApplication.getInstance().getCurrentCityName());
								BusLineSearch busLineSearch = new BusLineSearch( this, busLineQuery);
								busLineSearch.setOnBusLineSearchListener(this);
								busLineSearch.searchBusLineAsyn();// 异步查询公交线路ID
							}
						}
					} else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
						// Clears the build and group markers before the route and station markers
						// are drawn.
						mAMap.clear();// 清理地图上的所有覆盖物
						busLineResult = result;
						lineItems = busLineResult.getBusLines();
						BusLineOverlayNew busLineOverlay = new BusLineOverlayNew(this, mAMap,lineItems.get(0));
						lineItems.get(0).getBusStations();
						// Entering subway mode here stops camera moves from reloading while the
						// route zoom and the station fit animate.
						zoomSubWay = true;
						mSellStatusTipLayout.setVisibility(View.VISIBLE);
						busLineOverlay.setBuslineWidth(ScreenUtil.dip2px(this, 4));// 设置路线宽度
						busLineOverlay.removeFromMap();
						busLineOverlay.addToMap();
						busLineOverlay.zoomToSpan();
						// The station markers and their camera fit come last, so the final framing
						// is the station bounds rather than the route span.
						addSubWayStationMark(mFilterSubway.getText().toString());
					}
				} else {
					CommonUtils.makeToast(R.string.no_result, 1000);
				}
			} else {
				CommonUtils.makeToast(R.string.no_result, 1000);
			}
		} else if (rCode == 27) {
			CommonUtils.makeToast(R.string.error_network, 1000);
		} else if (rCode == 32) {
			CommonUtils.makeToast(R.string.error_key, 1000);
		} else {
			CommonUtils.makeToast(R.string.error_other, 1000);
		}
	}
	
	/**
	 * Cached for an hour. Errors and non-zero codes leave mCityRelatedUnit null and show an error
	 * view whose button asks again; setup runs once the conditions arrive.
	 */
	private void loadSearchConditionData() {
		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), ""))
		   .cache(true)
		   .clazz(CityRelatedUnit.class)
		   .expiredTime(UrlUtils.getExpiredTime_1Hour())
		   .listener(new ResponseListener<CityRelatedUnit>() {
		@Override
		public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {
			
		}

		@Override
		public void loadFinish(CityRelatedUnit response, long dataTime) {
			if (response != null && response.getErrorCode() == 0) {
				mCityRelatedUnit = response;
				// Setup then runs from the handler as setInitData, setState and checkInitGPS, the
				// same steps initData runs for restored conditions.
				mHandler.sendEmptyMessage(MSG_LOAD_CITY_RELATED);
			} else {
				onCommonFailed(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						loadSearchConditionData();
					}
				});
			}
		}

		@Override
		public void loadError(FocusResponseError.CODE errorCode) {
			onNetError(new ILoadingState.onReloadListener() {
				
				@Override
				public void onReload() {
					loadSearchConditionData();
				}
			});
		}
	})
		   .exec();
	}
	
	@Override
	protected void gc() {
		mHandler.removeMessages(MSG_LOAD_CITY_RELATED);
		mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
		mHandler.removeMessages(MSG_LOAD_BUILDS);
		mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
		mHandler.removeMessages(MSG_CLEAR_MAP);
		mHandler.removeMessages(MSG_LOAD_MAP_FINISH);
		mHandler.removeMessages(MSG_ONLY_AREA);
		if(mCityRelatedUnit != null){
			mCityRelatedUnit.gc();
			mCityRelatedUnit = null;
		}
		if(mSearchPopWindowHelper != null){
			mSearchPopWindowHelper.gc();
			mSearchPopWindowHelper = null;
		}
		if(mPoints != null){
			mPoints.clear();
			mPoints = null;
		}
		if(mSearchResults != null){
			mSearchResults.clear();
			mSearchResults = null;
		}
		if(mAllResponse != null){
			mAllResponse.clear();
			mAllResponse = null;
		}
		if(mSubWayStationList != null){
			mSubWayStationList.clear();
			mSubWayStationList = null;
		}
		mSubWayLineSearchData = null;
		mSearchSelect = null;
		if(mPopWindow != null){
			mPopWindow.gc();
			mPopWindow = null;
		}
	}

	/**
	 * Fades out the overlay and closes the wheel pop-up. mPopWindow must already exist, which
	 * holds because the overlay is shown only after a pop-up has been created.
	 */
	private void dismissPopwindowAndBg() {
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.startAnimation(outAnimation);
		mPopWindow.dismiss();
	}

}
