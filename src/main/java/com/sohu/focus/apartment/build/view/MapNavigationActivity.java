/*
 * Shows a route on an embedded AMap map from the device's current location to a target point
 * passed in the Intent, and lists the route's steps in a slide-up panel. A tap on a drive, bus or
 * walk button stores the new mode in routeType and starts an asynchronous RouteSearch query. The
 * matching on...Searched callback then renders the result: distance, time, a one-line title, the
 * step list and the map overlay. If the search fails, routeType and the button selection go back
 * to the last mode that succeeded. Bus results can offer up to three alternative paths, picked
 * through mCurrentScheme. A separate action hands the target coordinates to an installed
 * third-party map app.
 */
package com.sohu.focus.apartment.build.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.adapter.MapNavigationAdapter;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面
 * 
 */

@BizAlias("ditudaohangluxian")
public class MapNavigationActivity extends BaseFragmentActivity implements
		View.OnClickListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	// 导航布局的朝向（向上和向下）
	private boolean mShowingNavigationLayout = false;
	/**
	 * Arrow icon on the panel; onClick swaps it between the top and down drawables so it always
	 * matches mShowingNavigationLayout.
	 */
	private ImageView mMapNavArrow;

	private static final String GMAPNAME = "高德地图";
	private static final String BMAPNAMENAME = "百度地图";
	private static final String GOOGLENAME = "谷歌地图";

	private MapView mMapView;
	private AMap mAMap;
	// 本机已安装的第三方地图名称
	private List<String> mapList;
	// 三种出行方式选择
	private ImageView mByDrive;
	private ImageView mByBus;
	private ImageView mByWalk;
	/**
	 * Button of the mode whose search last succeeded (it starts as drive). Failure handlers select
	 * it again so the highlight returns to the mode whose route is still on screen.
	 */
	private ImageView mCurrentImageView;

	// 三种方案选择
	private TextView mSchemeOne;
	private TextView mSchemeTwo;
	private TextView mSchemeThree;
	private ImageView mSchemeImageOne;
	private ImageView mSchemeImageTwo;
	private ImageView mSchemeImageThree;
	/**
	 * Looked up by the id scheme_line_one; bus results hide it together with scheme three when
	 * only one path comes back.
	 */
	private View mSchemeLineTwo;

	private ListView mListView;
	private MapNavigationAdapter mMapAdapter;
	private ProgressDialog mProgressDialog;
	private LinearLayout mSchemeLayout;
	private TextView mDistanceContent;
	
	// 路线步骤列表的布局
	private LinearLayout mListViewLayout;
	// 带有各种Ui的详细信息
	private LinearLayout mNavigationContentLayout;
	private TextView mDistanceTime;
	private TextView mDistance;
	
	// 当前位置的Latitude和Longitude
	private double mCurrentLatitude;
	private double mCurrentLongitude;

	// 要导航到的地址Latitude和Longitude
	private double mTagLatitude;
	private double mTagLongitude;
	
	// 导航方案
	private int mCurrentScheme = 0;
	/**
	 * busRoute resets busMode to 0 on each switch to bus. drivingMode is never changed in this
	 * class, and walkRoute sets walkMode to 1 before its query.
	 */
	private int busMode = 0;// 公交查询模式
	private int drivingMode = 0;// 驾车查询模式
	private int walkMode = 0;// 步行查询模式

	// 导航的方式
	private int routeType = 2;// 路径规划的类型(1:公交路径规划，2:驾车路径规划，3:步行路径规划)
	/**
	 * Mode to fall back to when a search for the new routeType fails; it is set only when the mode
	 * actually changes.
	 */
	private int lastRouteType;// 上一次的路径规划的类型

	//导航起始点和终点
	private RouteSearch routeSearch;
	/**
	 * Both points are built once in initData, and every later search reuses them; they stay null
	 * until the network check has passed.
	 */
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;

	//三种方式导航的Result
	private BusRouteResult busRouteResult;
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;

	private String tagBuildName;
	
	// 数据源
	private List<BusPath> listBusPath;
	/**
	 * Steps of the shown bus path plus one blank step at each end, so the size is the step count
	 * plus 2. Each search clears and refills this list in place, and gc() sets it to null.
	 */
	private List<BusStep> listBusStep = new ArrayList<BusStep>();
	private List<DriveStep> listDriveStep = new ArrayList<DriveStep>();
	private List<WalkStep> listWalkStep = new ArrayList<WalkStep>();
	
	/**
	 * invalidaMap scans these package names in this order, so mapList and the chooser dialog list
	 * the installed apps in this order as well.
	 */
	private String[] mapPage = { "com.autonavi.minimap",
			"com.baidu.BaiduMap", "com.google.android.apps.maps" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initView creates mProgressDialog and the buttons, and initMapViews
		// creates mAMap, before checkNetAndLoadPage can run a search whose callback uses both. The
		// set...View calls register the state views that onSucceed and onNetError switch between.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_map_navigation);
		
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.build_new_doublelayout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);	
		setNetErrorView(R.id.neterrorview);
		initView();
		initMapViews(savedInstanceState);
		checkNetAndLoadPage(savedInstanceState);
		MobclickAgent.onEvent(this, "地图导航");
	}

	/**
	 * Online: shows the content, wires the three mode buttons and starts the first search through
	 * initData. Offline: hides the panel, detaches the mode buttons so no query can start, and
	 * shows the net-error view.
	 */
	private void checkNetAndLoadPage(final Bundle savedInstanceState){
		if (CommonUtils.isNetworkAvailable(MapNavigationActivity.this)){
			onSucceed();
			mByDrive.setOnClickListener(this);
			mByBus.setOnClickListener(this);
			mByWalk.setOnClickListener(this);
			initData();
		}else{
			mNavigationContentLayout.setVisibility(View.GONE);
			mByDrive.setOnClickListener(null);
			mByBus.setOnClickListener(null);
			mByWalk.setOnClickListener(null);
			
			// Reload runs the same check again, so a later success also repeats initData: it
			// rereads the Intent and location and builds a new RouteSearch.
			onNetError(new ILoadingState.onReloadListener() {
				
				@Override
				public void onReload() {
					checkNetAndLoadPage(savedInstanceState);
				}
			});
		}
	}

	/**
	 * Finds and wires every view, then puts the UI in its first state: drive selected, scheme one
	 * highlighted, and the panel pushed down.
	 */
	private void initView() {
		// head
		final TextView leftView = (TextView) findViewById(R.id.left_view);
		leftView.setOnClickListener(this);

		// 地图切换
		mByDrive = (ImageView) findViewById(R.id.nav_drive);// 驾车
		mByDrive.setOnClickListener(this);

		mByBus = (ImageView) findViewById(R.id.nav_bus);// 公交
		mByBus.setOnClickListener(this);

		mByWalk = (ImageView) findViewById(R.id.nav_walk);// 步行
		mByWalk.setOnClickListener(this);
		
		mMapNavArrow = (ImageView) findViewById(R.id.map_nav_arrow);// 导航布局的朝向

		// Matches the field defaults routeType = 2 and lastRouteType = 2, so a failed first drive
		// search falls back to drive itself.
		mByDrive.setSelected(true);
		mCurrentImageView = mByDrive;
		lastRouteType = 2;

		// Root layout
		mSchemeOne = (TextView) findViewById(R.id.scheme_one);
		mSchemeOne.setOnClickListener(this);
		mSchemeOne.setTextColor(getResources().getColor(
				R.color.standard_text_red));

		mSchemeTwo = (TextView) findViewById(R.id.scheme_two);
		mSchemeTwo.setOnClickListener(this);

		mSchemeThree = (TextView) findViewById(R.id.scheme_three);
		mSchemeThree.setOnClickListener(this);

		// TopImageView
		mSchemeImageOne = (ImageView) findViewById(R.id.scheme_one_img);
		mSchemeImageOne.setVisibility(View.VISIBLE);

		mSchemeImageTwo = (ImageView) findViewById(R.id.scheme_two_img);
		mSchemeImageThree = (ImageView) findViewById(R.id.scheme_three_img);
		mSchemeLineTwo = findViewById(R.id.scheme_line_one);

		// create progress dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在查询...");

		// 底部按钮
		mListView = (ListView) findViewById(R.id.navigation_list);
		mDistanceContent = (TextView) findViewById(R.id.distance_content);

		mListViewLayout = (LinearLayout) findViewById(R.id.list_view_layout);
		// This 180dp list height is the same distance that hideBuildDetailInfoLayout slides the
		// panel, so when hidden the panel is moved down by exactly the list's height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(MapNavigationActivity.this, 180));
		mListViewLayout.setLayoutParams(param);

		final TextView rightView = (TextView) findViewById(R.id.right_view);
		rightView.setOnClickListener(this);

		mNavigationContentLayout = (LinearLayout) findViewById(R.id.navigation_content_layout);
		mNavigationContentLayout.setOnClickListener(this);
		mSchemeLayout = (LinearLayout) findViewById(R.id.scheme_layout);

		// 操作
		mDistanceTime = (TextView) findViewById(R.id.distance_time);
		mDistance = (TextView) findViewById(R.id.distance);

		// Starts collapsed, which agrees with mShowingNavigationLayout = false.
		hideBuildDetailInfoLayout();
	}

	// 初始化MapView
	private void initMapViews(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
		// MapView requires its lifecycle events to be forwarded; this one passes the saved state
		// along, and onResume, onPause and onDestroy below forward the rest.
		mMapView.onCreate(savedInstanceState);
		initMaps();
	}

	private void initData() {
		// 获取从详情传过来的地址
		mTagLatitude = getIntent().getDoubleExtra("mLatitude",0);
		mTagLongitude = getIntent().getDoubleExtra("mLongitude",0);
        tagBuildName = getIntent().getStringExtra("tagBuildName");
		
		// The start point is whatever location LocationManager holds at this moment; it is not
		// refreshed later, so every mode switch plans from this same origin.
		mCurrentLatitude = LocationManager.getInstance(this).getLatitude();
		mCurrentLongitude = LocationManager.getInstance(this).getLongitude();
		mMapAdapter = new MapNavigationAdapter(MapNavigationActivity.this,tagBuildName);
		// Results come back through this activity's onBusRouteSearched, onDriveRouteSearched and
		// onWalkRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// 设置起始点和终点
		startPoint = new LatLonPoint(mCurrentLatitude, mCurrentLongitude);
		endPoint = new LatLonPoint(mTagLatitude, mTagLongitude);
		// 进行路径规划
		searchRouteResult(startPoint, endPoint);
	}

	// 初始化AMap对象
	private void initMaps() {
		// Enables zoom controls and hides the scale bar; this activity is the marker-click,
		// info-window-click and info-window adapter. The map-click, map-loaded and camera
		// listeners do nothing.
		mAMap = mMapView.getMap();
		UiSettings uiSettings = mAMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);// 设置放大缩小
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
			}
		});

		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
			}
		});
		
		mAMap.getUiSettings().setLogoPosition(2);// 设置LOGO位置
		mAMap.getUiSettings().setScaleControlsEnabled(false);// 设置比例尺
		mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded to the MapView after the superclass call so the map resumes and pauses with
		// the activity.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is nulled after destruction, so this block runs at most once.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	// 显示各种Ui的详细信息
	private void showBuildDetailInfoLayout() {
		// Slides the panel back to its layout position over 300 ms; only the translation changes,
		// the layout does not.
		ObjectAnimator.ofFloat(mNavigationContentLayout, "translationY", 0)
				.setDuration(300).start();
	}

	private void hideBuildDetailInfoLayout() {
		// For example, on a screen where 180dp is 540px, the panel is moved 540px down, which
		// takes it off its list area.
		int Y = ScreenUtil.dip2px(MapNavigationActivity.this, 180);
		ObjectAnimator.ofFloat(mNavigationContentLayout, "translationY", Y)
				.setDuration(300).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		// 打开导航显示Ui布局
		case R.id.navigation_content_layout:
			// Toggles the panel and keeps the arrow and the flag in step. The order inside each
			// branch does not matter, but all three must change together.
			if (mShowingNavigationLayout) {
				hideBuildDetailInfoLayout();
				mMapNavArrow.setImageResource(R.drawable.map_nav_arrow_top);
				mShowingNavigationLayout = false;

			} else {
				showBuildDetailInfoLayout();
				mMapNavArrow.setImageResource(R.drawable.map_nav_arrow_down);
				mShowingNavigationLayout = true;
			}
			break;
		// 方案选择
		case R.id.scheme_one:
			setSchemeClickAction(R.id.scheme_one);
			break;
		case R.id.scheme_two:
			setSchemeClickAction(R.id.scheme_two);
			break;
		case R.id.scheme_three:
			setSchemeClickAction(R.id.scheme_three);
			break;
		// 地图切换
		case R.id.nav_drive:// 开车routeType=2
			// Taps that SingleTapUtil flags as fast repeats within the 1000 window are dropped, so
			// a double tap cannot start two overlapping searches.
			if (SingleTapUtil.isFastClick(1000)) {
				return;
			}
			drivingRoute();
			break;
		case R.id.nav_bus:// 公交routeType=1
			if (SingleTapUtil.isFastClick(1000)) {
				return;
			}
			busRoute();
			break;
		case R.id.nav_walk:// 行走routeType=3
			if (SingleTapUtil.isFastClick(1000)) {
				return;
			}
			walkRoute();
			break;
		// 打开第三方地图软件
		case R.id.right_view:
			openByOtherMap();
			break;

		default:
			break;
		}

	}

	// 设置方案选择的状态和颜色
	private void setSchemeClickAction(int textViewId) {
		// Highlights the chosen tab in red with its top image and sets the other two to black. It
		// searches again only when the index really changes, so tapping the current scheme, or
		// calling this after the index was already reset, sends no new query.
		if (textViewId == R.id.scheme_one) {
			mSchemeOne.setTextColor(getResources().getColor(
					R.color.standard_text_red));
			mSchemeTwo.setTextColor(getResources().getColor(
					R.color.standard_text_black));
			mSchemeThree.setTextColor(getResources().getColor(
					R.color.standard_text_black));

			mSchemeImageOne.setVisibility(View.VISIBLE);
			mSchemeImageTwo.setVisibility(View.GONE);
			mSchemeImageThree.setVisibility(View.GONE);

			// Index 0, 1 or 2 selects which entry of the bus result's path list onBusRouteSearched
			// shows.
			if (mCurrentScheme != 0) {
				mCurrentScheme = 0;
				searchRouteResult(startPoint, endPoint);
			}
		} else if (textViewId == R.id.scheme_two) {
			mSchemeOne.setTextColor(getResources().getColor(
					R.color.standard_text_black));
			mSchemeTwo.setTextColor(getResources().getColor(
					R.color.standard_text_red));
			mSchemeThree.setTextColor(getResources().getColor(
					R.color.standard_text_black));

			mSchemeImageOne.setVisibility(View.GONE);
			mSchemeImageTwo.setVisibility(View.VISIBLE);
			mSchemeImageThree.setVisibility(View.GONE);

			if (mCurrentScheme != 1) {
				mCurrentScheme = 1;
				searchRouteResult(startPoint, endPoint);
			}

		} else if (textViewId == R.id.scheme_three) {
			mSchemeOne.setTextColor(getResources().getColor(
					R.color.standard_text_black));
			mSchemeTwo.setTextColor(getResources().getColor(
					R.color.standard_text_black));
			mSchemeThree.setTextColor(getResources().getColor(
					R.color.standard_text_red));

			mSchemeImageOne.setVisibility(View.GONE);
			mSchemeImageTwo.setVisibility(View.GONE);
			mSchemeImageThree.setVisibility(View.VISIBLE);

			if (mCurrentScheme != 2) {
				mCurrentScheme = 2;
				searchRouteResult(startPoint, endPoint);
			}
		}
	}

	private void invalidaMap() {
		// Adds one display name for each package that CommonUtils reports as installed. Any
		// package that is not one of the first two gets the third name.
		for (int i = 0; i < mapPage.length; i++) {
			if (CommonUtils.isInstallByread(mapPage[i])) {
				if (mapPage[i].equals("com.autonavi.minimap")) {
					mapList.add(GMAPNAME);
				} else if (mapPage[i].equals("com.baidu.BaiduMap")) {
					mapList.add(BMAPNAMENAME);
				} else {
					mapList.add(GOOGLENAME);
				}
			}
		}
	}

	private void openByOtherMap() {
		// The list is built once per activity; apps installed or removed later are not noticed
		// until the activity is recreated.
		if (mapList == null) {
			mapList = new ArrayList<String>();
			invalidaMap();
		}
		// With no installed apps a toast is shown; with exactly one, that app opens directly; with
		// two or more, a chooser dialog opens whose item index is also the mapList index.
		if (mapList.size() == 0) {
			showToast("请安装地图");
		} else if (mapList.size() > 1) {
			if (mapList.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择本机安装的第三方地图");
				String[] cities = new String[mapList.size()];
				for (int i = 0; i < mapList.size(); i++) {
					cities[i] = mapList.get(i);
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openMap(which);
					}
				});
				builder.show();
			}
		} else {
			openMap(0);
		}
	}

	private void openMap(int which) {

		// The display name stored in mapList chooses which CommonUtils helper to call, and each
		// one gets only the target coordinates.
		if (mapList.get(which).equals(GMAPNAME)) {
			CommonUtils.openMapByGaode(this, mTagLatitude,
					mTagLongitude);
		} else if (mapList.get(which).equals(BMAPNAMENAME)) {
			CommonUtils.openMapByBaidu(this, mTagLatitude,
					mTagLongitude);
		} else {
			CommonUtils.openMapByGoogle(this, mTagLatitude,
					mTagLongitude);
		}
	}

	// 地图的换乘
	private void busRoute() {
		// Does nothing if bus is already the mode. Otherwise it records the old mode for rollback,
		// selects the bus button at once and searches. The callback then either confirms the
		// change or undoes it.
		if (routeType != 1) {
			lastRouteType = routeType;
			routeType = 1;
			busMode = 0;

			mByDrive.setSelected(false);
			mByBus.setSelected(true);
			mByWalk.setSelected(false);
			// 切换方式后直接进行路径规划
			searchRouteResult(startPoint, endPoint);
		}
	}

	// 地图的driving
	private void drivingRoute() {
		if (routeType != 2) {
			lastRouteType = routeType;
			// The scheme tabs apply only to bus paths, so they are hidden here. onBusRouteSearched
			// shows them again.
			mSchemeLayout.setVisibility(View.GONE);
			routeType = 2;

			mByDrive.setSelected(true);
			mByBus.setSelected(false);
			mByWalk.setSelected(false);
			// 切换方式后直接进行路径规划
			searchRouteResult(startPoint, endPoint);
		}
	}

	// 地图的Walk
	private void walkRoute() {
		if (routeType != 3) {
			lastRouteType = routeType;
			mSchemeLayout.setVisibility(View.GONE);
			routeType = 3;
			// The walk query is built with this mode value.
			walkMode = 1;

			mByDrive.setSelected(false);
			mByBus.setSelected(false);
			mByWalk.setSelected(true);
			// 切换方式后直接进行路径规划
			searchRouteResult(startPoint, endPoint);
		}
	}

	// InterFace====//
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the info window on each marker tap; getInfoWindow and getInfoContents both
		// return null.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Shown before the query; each result callback dismisses it first, whether the search
		// succeeded or not.
		mProgressDialog.show(); // 查询的进度条
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

		// The query type follows routeType at the time of the call, and only one branch runs. A
		// value other than 1 to 3 would show the dialog with no query and no callback to dismiss
		// it.
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo,
					busMode,
					ApartmentApplication.getInstance().getCurrentCityName(), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			// Drive and walk results always use path 0; only bus uses mCurrentScheme.
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	private void showErrorToast(int rCode) {
		// Hides the panel and selects the last successful mode's button again; the caller has
		// already deselected the failed button.
		mNavigationContentLayout.setVisibility(View.GONE);
		mCurrentImageView.setSelected(true);
		// Codes 27 and 32 each get their own message; any other nonzero code falls through to the
		// generic no-result message.
		if (rCode == 27) {
			showToast(R.string.error_network, 1000);
		} else if (rCode == 32) {
			showToast(R.string.error_key, 1000);
		} else {
			showToast(R.string.no_result, 1000);
		}
	}

	/**
	 * 公交路径规划查询结果回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// rCode 0 together with a non-empty path list counts as success. Any other outcome resets
		// the buttons and routeType, and the previous route stays on the map.
		mProgressDialog.dismiss();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {

				mNavigationContentLayout.setVisibility(View.VISIBLE);
				mCurrentImageView = mByBus;
				busRouteResult = result;
				listBusPath = busRouteResult.getPaths();

				// With one path, the third tab and its divider are hidden. With two or more they
				// are shown, and the second tab is never hidden here.
				if (listBusPath.size() > 0) {
					mSchemeLayout.setVisibility(View.VISIBLE);
					if (listBusPath.size() == 1) {
						mSchemeLineTwo.setVisibility(View.GONE);
						mSchemeThree.setVisibility(View.GONE);
					} else {
						mSchemeLineTwo.setVisibility(View.VISIBLE);
						mSchemeThree.setVisibility(View.VISIBLE);
					}
				}

				// For example, if scheme three (index 2) was chosen and the new result has 2
				// paths, the index drops to 0. setSchemeClickAction then finds it already 0, so it
				// only updates the tabs and does not search again, and path 0 is drawn.
				if (mCurrentScheme >= listBusPath.size()) {
					mCurrentScheme = 0;
					setSchemeClickAction(R.id.scheme_one);
				}
				BusPath busPath = busRouteResult.getPaths().get(mCurrentScheme);
				mDistance.setText(CommonUtils.meterToKilometre(busPath
						.getDistance()));
				mDistanceTime.setText(DateUtil.secondToTimeData(busPath
						.getDuration()));

				// The list is rebuilt in place, then padded with a blank step at the front and
				// back. setBusTitle runs only after that padding, because its scan is written for
				// the padded list.
				listBusStep.clear();// 要显示的list数据
				listBusStep.addAll(busPath.getSteps());

				listBusStep.add(0, new BusStep());
				listBusStep.add(listBusStep.size(), new BusStep());
				setDistanceContent();

				mMapAdapter.setListData(listBusStep, routeType);

				mListView.setAdapter(mMapAdapter);
				mMapAdapter.notifyDataSetChanged();

				// Removes the previous route's overlay and markers before the new overlay adds its
				// own, then zooms to fit the new route.
				mAMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, mAMap,
						busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				// The overlay was just created and the map just cleared, so this removal has
				// nothing to remove, and addToMap draws the route on an empty map.
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();

			} else {
				// A successful call with no paths: the bus button is deselected, the previous one
				// is selected again, and routeType returns to the mode saved by busRoute.
				mNavigationContentLayout.setVisibility(View.GONE);
				mByBus.setSelected(false);
				showToast(R.string.no_result_bus);
				mCurrentImageView.setSelected(true);
				routeType = lastRouteType;
			}
		} else {
			// Example: the drive route is shown and bus is tapped, so routeType is 1 and
			// lastRouteType is 2. If this fails, bus is deselected, drive is selected again and
			// routeType goes back to 2.
			mByBus.setSelected(false);
			showErrorToast(rCode);
			routeType = lastRouteType;
		}
	}

	/**
	 * 驾车路径规划查询结果回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		mProgressDialog.dismiss();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {

				mNavigationContentLayout.setVisibility(View.VISIBLE);
				mCurrentImageView = mByDrive;
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				mDistance.setText(CommonUtils.meterToKilometre(drivePath
						.getDistance()));
				mDistanceTime.setText(DateUtil.secondToTimeData(drivePath
						.getDuration()));

				listDriveStep.clear();
				listDriveStep.addAll(drivePath.getSteps());
				listDriveStep.add(0, new DriveStep());
				listDriveStep.add(listDriveStep.size(), new DriveStep());
				setDistanceContent();

				mMapAdapter.setListData(listDriveStep, routeType);

				mListView.setAdapter(mMapAdapter);
				mMapAdapter.notifyDataSetChanged();

				mAMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, mAMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

			} else {
				mNavigationContentLayout.setVisibility(View.GONE);
				mByDrive.setSelected(false);
				showToast(R.string.no_result_drive);

				mCurrentImageView.setSelected(true);
				routeType = lastRouteType;
			}
		} else {
			mByDrive.setSelected(false);
			showErrorToast(rCode);
			routeType = lastRouteType;
		}

	}

	/**
	 * 步行路径规划查询结果回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		mProgressDialog.dismiss();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {

				mNavigationContentLayout.setVisibility(View.VISIBLE);
				mCurrentImageView = mByWalk;
				walkRouteResult = result;

				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				mDistance.setText(CommonUtils
						.meterToKilometre(walkPath.getDistance()));
				mDistanceTime.setText(DateUtil.secondToTimeData(walkPath
						.getDuration()));

				listWalkStep.clear();
				listWalkStep.addAll(walkPath.getSteps());
				listWalkStep.add(0, new WalkStep());
				listWalkStep.add(listWalkStep.size(), new WalkStep());
				setDistanceContent();

				mMapAdapter.setListData(listWalkStep, routeType);

				mListView.setAdapter(mMapAdapter);
				mMapAdapter.notifyDataSetChanged();

				mAMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						mAMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				mNavigationContentLayout.setVisibility(View.GONE);
				mByWalk.setSelected(false);
				showToast(R.string.no_result_walk);

				mCurrentImageView.setSelected(true);
				routeType = lastRouteType;
			}
		} else {
			mByWalk.setSelected(false);
			showErrorToast(rCode);
			routeType = lastRouteType;
		}
	}

	/**
	 * Picks the title builder from routeType. It must run after the matching step list is filled
	 * and padded.
	 */
	private void setDistanceContent() {
		if (routeType == 1) {
			setBusTitle();
		} else if (routeType == 2) {
			setDriveTitle();
		} else {
			setWalkTitle();
		}
	}

	/**
	 * Builds a title from the first and last bus lines in listBusStep. Each name is cut before its
	 * first "(", and the two are joined with "——".
	 */
	private void setBusTitle() {
		int begin;
		int end;
		StringBuffer title = new StringBuffer();
		begin = 0;
		// The forward scan records begin, and the backward scan stops before it. So a route with a
		// single bus line shows only that line, and a route with none gives an empty title.
		end = listBusStep.size() - 1;
		for (int i = 0; i < listBusStep.size(); i++) {
			BusStep busStep = listBusStep.get(i);
			if (busStep.getBusLine() != null) {
				String lineName = busStep.getBusLine().getBusLineName();
				// Example: "L1(A-B)" is cut at index 2 and becomes "L1". A name with no "(" has
				// indexOf -1 and is kept whole.
				int cut = lineName.indexOf("(");
				if (cut >= 0) {
					lineName = lineName.substring(0, cut);
				}
				title.append(lineName);
				begin = i;
				break;
			}
		}

		// Example with padded steps [blank, walk, L1, walk, L2, blank]: begin is 2, and the
		// backward scan from 5 finds L2 at 4, so the title is "L1——L2".
		for (int i = end; i > begin; i--) {
			BusStep busStep = listBusStep.get(i);
			if (busStep.getBusLine() != null) {
				String lineName = busStep.getBusLine().getBusLineName();
				int cut = lineName.indexOf("(");
				if (cut >= 0) {
					lineName = lineName.substring(0, cut);
				}
				title.append("——" + lineName);
				break;
			}
		}
		mDistanceContent.setText(title);
	}

	/**
	 * Same two-way scan as setBusTitle, over road names. A step counts only if its road is neither
	 * null nor empty. The first road is prefixed with "途径" and the last with "和", and a single
	 * named road appears once.
	 */
	private void setDriveTitle() {
		int begin;
		int end;
		StringBuffer title = new StringBuffer();
		begin = 0;
		end = listDriveStep.size() - 1;
		for (int i = 0; i < listDriveStep.size(); i++) {
			DriveStep driveStep = listDriveStep.get(i);
			String lineName = driveStep.getRoad();
			if (lineName != null && !"".equals(lineName)) {
				title.append("途径" + lineName);
				begin = i;
				break;
			}
		}

		for (int i = end; i > begin; i--) {
			DriveStep driveStep = listDriveStep.get(i);
			String lineName = driveStep.getRoad();
			if (lineName != null && !"".equals(lineName)) {
				title.append("和" + lineName);
				break;
			}
		}
		mDistanceContent.setText(title);
	}

	/**
	 * Same as setDriveTitle, but over listWalkStep.
	 */
	private void setWalkTitle() {
		int begin;
		int end;
		StringBuffer title = new StringBuffer();
		begin = 0;
		end = listWalkStep.size() - 1;
		for (int i = 0; i < listWalkStep.size(); i++) {
			WalkStep walkStep = listWalkStep.get(i);
			String lineName = walkStep.getRoad();
			if (lineName != null && !"".equals(lineName)) {
				title.append("途径" + lineName);
				begin = i;
				break;
			}
		}

		for (int i = end; i > begin; i--) {
			WalkStep walkStep = listWalkStep.get(i);
			String lineName = walkStep.getRoad();
			if (lineName != null && !"".equals(lineName)) {
				title.append("和" + lineName);
				break;
			}
		}
		mDistanceContent.setText(title);
	}

	/**
	 * Clicks on an info window have no effect.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	protected void gc() {
		// Releases the path and step lists and clears the map, setting each field to null. The
		// null checks make a repeated call harmless, but any route callback that runs after this
		// would find these fields null.
		if (listBusPath != null) {
			listBusPath.clear();
			listBusPath = null;
		}
		if (listBusStep != null) {
			listBusStep.clear();
			listBusStep = null;
		}
		if (listDriveStep != null) {
			listDriveStep.clear();
			listDriveStep = null;
		}
		if (listWalkStep != null) {
			listWalkStep.clear();
			listWalkStep = null;
		}
		if(mAMap != null){
			mAMap.clear();
			mAMap = null;
		}
	}
}
