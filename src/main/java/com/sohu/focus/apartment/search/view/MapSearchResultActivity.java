/*
 * Shows keyword search results for new buildings on an AMap 2D map, with a slide-up panel for the
 * building whose marker was tapped. onCreate builds the views and the map, reads the keyword from
 * the intent and starts a request. A successful response is filtered into two parallel lists,
 * mPoints for markers and mPointResults for panel data, so one index serves both. Each marker's
 * title carries that index as text, which onMarkerClick parses to redraw the markers with one
 * selected, fill the panel and keep the ids used by the detail, call and route actions. Tapping
 * the map or the hide text clears the selection and redraws plain markers, and buildings opened
 * before keep a viewed style.
 */
package com.sohu.focus.apartment.search.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.CancelableCallback;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.MapNavigationActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.search.model.Point;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for view clicks, marker taps and the end of animated camera moves; the
 * two camera callbacks below do nothing, and showAllPoint passes this activity as the callback
 * only when asked to.
 */
@BizAlias(value = "dtssjg")
public class MapSearchResultActivity extends BaseFragmentActivity implements OnClickListener,
        OnMarkerClickListener, CancelableCallback {

    /**
     * Length in milliseconds of the animated camera moves made through changeCamera.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Search keyword read from the searchKey intent extra; it is sent with each request and shown
     * as the page title.
     */
    private String keywrod;
    
    /**
     * Message line above the map, shown only when the response holds recommendations instead of
     * direct matches.
     */
    private TextView mTvMapPageCount;
    private LinearLayout mBuildDetailInfoLayout;

    private AMap mAMap;
    private MapView mMapView;

    /**
     * When not null, addMarkForMap adds a location marker at this position after every redraw.
     */
    private LatLng currentLatLng;
    private Marker currentLocationMarker;
    /**
     * Zoom used when the camera centers on a tapped marker.
     */
    private float mCurrentMapLevel = 13;
    /**
     * Zoom used by showAllPoint when there is a single point to show instead of a bounds fit.
     */
    private float mBestZoomBLevel = 13;
    /**
     * True while the detail panel is open for a tapped marker; a tap on the map only redraws and
     * hides the panel when this is set.
     */
    private boolean mCheckingBuildInformation = false;

    /**
     * Points to draw as markers; entry i matches mPointResults entry i and the marker titled i, so
     * both lists must be cleared and filled together.
     */
    private ArrayList<Point> mPoints = new ArrayList<Point>();
    /**
     * Every building from each successful response, appended without clearing.
     */
    private ArrayList<BuildSearchData> mSearchResults = new ArrayList<BuildSearchData>();
    private ArrayList<BuildSearchData> mPointResults = new ArrayList<BuildSearchData>();

    // 点击了的地图mark点
    private HashMap<Integer, Integer> clickedDataMap = new HashMap<Integer, Integer>();

    /**
     * Screen height from the application; the panel animations use it for their vertical offsets.
     */
    private int screenHeight;
    private ImageView mCallToSaleBuild;
    /**
     * Ids of the last tapped building, set in onMarkerClick and passed to the detail page and to
     * the call helper.
     */
    private String mGroupId, mCityId, mBuildId;
    private ProgressDialog mProgressDialog;
    
    /**
     * Phone parts of the building shown in the panel, set by setShowData; either may be empty, and
     * makeCall passes both.
     */
    private String mPhoneNum;
    private String mPhonePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_map_search_result);
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // initViews must run before initData, because startSearch shows the progress dialog
        // created there; the map is set up before the request so refreshMap has mAMap to draw on.
        initViews();
        initMapViews(savedInstanceState);
        initData();
        initTitle();
        MobclickAgent.onEvent(this, "地图搜索结果页");
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The back arrow sets RESULT_OK before finishing, the same result onKeyDown sets for the
        // hardware back key.
        mTitleHelper.setLeftView(new OnClickListener() {
            @Override
            public void onClick(View v) {
               setResult(Activity.RESULT_OK);
               finish();
            }
        });
        mTitleHelper.setCenterViewText(keywrod);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView has to receive the activity lifecycle calls, here and in onPause,
        // onDestroy and onSaveInstanceState, to run and to keep its state.
        mMapView.onResume();
        // Resets the application-wide search refresh flag once this page is showing.
        if(ApartmentApplication.getInstance().isRefreshSearch()){
            ApartmentApplication.getInstance().setRefrushSearch(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view and drops the reference so it is not used after teardown.
        if(null != mMapView){
            mMapView.onDestroy();
            mMapView = null;
        }
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /** 初始化activity数据 */
    private void initData() {
        // Reads the keyword and loads the first page; with no searchKey extra the keyword is null.
        keywrod = getIntent().getStringExtra("searchKey");
        startSearch(1);
    }

    /** 初始化组件 */
    private void initViews() {
        mProgressDialog = new ProgressDialog(this);
        // The dialog can be cancelled with back but not by touching outside it; onKeyDown also
        // handles back while it shows.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询...");
        mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
        mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);

        screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
        // Starts the panel off screen by sliding it down by the full screen height.
        hideBuildDetailInfoLayout();
        

        // These three views share the activity's onClick, which tells them apart by id.
        TextView hideText = (TextView) findViewById(R.id.hide_text);
        hideText.setOnClickListener(this);

        TextView buildInfo = (TextView) findViewById(R.id.build_detail_info);
        buildInfo.setOnClickListener(this);

        mCallToSaleBuild = (ImageView) findViewById(R.id.call_to_sale_build);
        mCallToSaleBuild.setOnClickListener(this);

    }

    private void initMapViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        initMaps();
    }

    private void setUpMap() {
        // Turns on the my-location layer but hides AMap's built-in button for it.
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
    }

    private void initMaps() {
        // The map is fetched only once, so calling this again keeps the same AMap object.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        setUpMap();
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // A tap on the map closes the panel only while one is open; otherwise the tap is ignored.
        mAMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                if(mCheckingBuildInformation){
                    exeHideBuildLayout();
                }
            }
        });
        mAMap.setOnMarkerClickListener(this);
        mAMap.getUiSettings().setLogoPosition(2);
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        // Camera change events are received but ignored.
        mAMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {
            }
        });
    }

    private void startSearch(int pageIndex) {
    	// The dialog is shown before each request; both the success and error callbacks close it
    	// through dismiss.
    	mProgressDialog.show();
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // The request URL combines the current city id from the application, the keyword and the
        // page number.
        String url = UrlUtils.buildSearchKeywordUrl(cityId, keywrod, pageIndex);
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        // Caching is turned off for this request, and loadFromCache does nothing.
        req.url(url).cache(false).clazz(BuildSearchModel.class).listener(new ResponseListener<BuildSearchModel>() {
            @Override
            public void loadFromCache(BuildSearchModel response, long dataTime) {
            }

            @Override
            public void loadFinish(BuildSearchModel response, long dataTime) {
            	dismiss();
                // Error code 0 means the data is usable: the success view is shown, markers are
                // built from it and the raw list is appended to mSearchResults; any other code
                // shows the failed view, whose reload repeats the same page.
                if (response.getErrorCode() == 0) {
                    onSucceed();
                    setSearchData(response, response.getData().getRecommend());
                    mSearchResults.addAll(response.getData().getData());
                } else {
                    onCommonFailed(new onReloadListener() {
						
						@Override
						public void onReload() {
							startSearch(pageIndex);
						}
					});
                }
            }

            @Override
            public void loadError(CODE errorCode) {
            	dismiss();
                // A network error shows the net error view, and its reload also repeats the same
                // page.
                onNetError(new onReloadListener() {

					@Override
					public void onReload() {
						 startSearch(pageIndex);
					}
                });
            }
        }).exec();

    }
    
    private void dismiss(){
    	// Closes the dialog only if it exists and is showing, so a second call does nothing.
    	if (null != mProgressDialog && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}
    }

    private void setSearchData(BuildSearchModel response, String recFlag) {
        // A flag of "0" means direct results: markers are drawn, the camera fits them and the
        // message line is hidden. Any other flag shows the no-result message and moves to the
        // first recommended building at zoom 10 without drawing markers.
        if (recFlag.equals("0")) {
            refreshMap(response, false);
            mTvMapPageCount.setVisibility(View.GONE);
        } else {
            mTvMapPageCount.setVisibility(View.VISIBLE);
            mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
            refreshMap(response, true);
        }
    }
    
    /** 隐藏地图指定楼盘信息详情 */
    private void exeHideBuildLayout() {
        // Clearing and redrawing with no selection removes the selected marker drawn on top;
        // buildings in clickedDataMap come back with the viewed style.
        mAMap.clear();
        addMarkForMap(false, 0);
        hideBuildDetailInfoLayout();
        mCheckingBuildInformation = false;
    }
    
    /** 显示所有地图坐标点 */
    private void showAllPoint(boolean needAnime, boolean needCallBack) {
        // With two or more points the camera fits bounds around all of them with 100 pixels of
        // padding; with one it centers on it at mBestZoomBLevel; with none the camera is left
        // alone.
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point point : mPoints) {
                builder.include(point.getLatLng());
            }

            // needCallBack decides whether this activity's onFinish and onCancel hear about the
            // animated move.
            changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100),needCallBack ? this : null , needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate st = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), mBestZoomBLevel);
            changeCamera(st, needCallBack ? this : null , needAnime);
        }
    }

    /** 改变地图中心点 */
    private void changeCamera(CameraUpdate update, CancelableCallback callback, boolean needAnime) {
        try {
            // Animated updates take ANIMATION_DURATION ms and report to the callback; moveCamera
            // jumps at once and takes no callback. Any exception from either call is caught here
            // and not passed on.
            if (needAnime) {
                mAMap.animateCamera(update, ANIMATION_DURATION, callback);
            } else {
                mAMap.moveCamera(update);
            }
        } catch (Exception e) {
            
        }

    }

    /** 更新地图中心点位置 */
    private void updateCurrentMarkForMap(LatLng latlng) {
        // Always uses mCurrentMapLevel, so a tap recenters at zoom 13 whatever zoom the user had
        // set.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, mCurrentMapLevel);
        changeCamera(update, null, true);
    }

    private void refreshMap(BuildSearchModel response, boolean isRecommend) {
        // Makes the map visible before drawing; a null response leaves the current markers and
        // lists as they are.
        mMapView.setVisibility(View.VISIBLE);
        if (response != null) {
            // Both lists are cleared together so their indexes stay aligned with the marker titles
            // set later.
            mPoints.clear();
            mPointResults.clear();
            // 移除所有标注
            mAMap.clear();
            // 过滤经纬度为0的楼盘不显示在地图上
            for (BuildSearchData build : response.getData().getData()) {
                // Skips any building whose latitude or longitude is null or exactly the text "0";
                // a value such as "0.0" still passes. The ids are parsed with Integer.valueOf, so
                // a non-numeric id throws NumberFormatException.
                if (build.getLatitude() != null
                        && !build.getLatitude().equals("0")
                        && build.getLongitude() != null
                        && (!build.getLongitude().equals("0"))) {
                    Point point = new Point();
                    point.setCityId(Integer.valueOf(build.getCityId()));
                    point.setBuildId(Integer.valueOf(build.getBuildId()));
                    point.setGroupId(Integer.valueOf(build.getGroupId()));
                    point.setDiscount(build.getPriceDesc());
                    point.setName(build.getName());
                    point.setSaleStatus(build.getSaleStatus());
                    // Coordinates are parsed from text into the LatLng used for markers and
                    // bounds.
                    LatLng latLng = new LatLng(Double.valueOf(build.getLatitude()),
                            Double.valueOf(build.getLongitude()));
                    point.setLatLng(latLng);
                    mPoints.add(point);
                    // The raw record is added at the same index as its point, which setShowData
                    // relies on.
                    mPointResults.add(build);
                }
            }
            
            if(isRecommend){
                if (!mPoints.isEmpty()) {
                    // Recommended results are shown by moving, without animation, to the first
                    // point at zoom 10; no markers are added for them.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), (float)10);
                    mAMap.moveCamera(update);
                }
            }else{
                // Direct results are drawn unselected, then the camera fits all points with
                // animation and no callback.
                addMarkForMap(false, 0);
                showAllPoint(true, false);
            }
        }
    }

    /** 将地图点可视化到地图上 */
    private void addMarkForMap(boolean isClickedMark, int markPosition) {
        // Inflates one custom view per point and turns it into a bitmap icon, tagged with its
        // index as the marker title.
        for (int i = 0; i < mPoints.size(); i++) {
            View markView = null;
            String saleState = mPoints.get(i).getSaleStatus(); 
            // For the selected index the selected layout is used and the build id is recorded in
            // clickedDataMap, so later redraws give that building the viewed background.
            if (isClickedMark && (i == markPosition)) {
                // 选中的条目改变mark图标
                markView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);
                // Each of the three status codes has its own background; any other or empty status
                // keeps the layout's default background.
                if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_sale_over);
                }
                clickedDataMap.put(mPoints.get(i).getBuildId(), mPoints.get(i).getBuildId());
            } else {
                // Unselected markers take the plain background for their status, replaced by the
                // viewed one when the build id is in clickedDataMap.
                markView = getLayoutInflater().inflate(R.layout.layout_search_map_marker, null);
                if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_wait_sale);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {
                        markView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_wait_sale);
                    }
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_now_sale);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {
                        markView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
                    }
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {
                    markView.setBackgroundResource(R.drawable.bg_search_map_marker_sale_over);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {
                        markView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_sale_over);
                    }
                }
            }
            
            String buildName = mPoints.get(i).getName();
            // Names longer than 7 characters are cut to their first 6 plus "...": an 8-character
            // name shows 6 characters and the dots, while a 7-character name is shown whole.
            if(buildName.length()>7)
            	buildName = buildName.substring(0, 6) + "...";
            ((TextView) markView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markView.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mPoints.get(i).getDiscount()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(i).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markView));
            // The title holds the index into mPoints and mPointResults; onMarkerClick parses it
            // back.
            markerOptions.title(String.valueOf(i));
            mAMap.addMarker(markerOptions);
        }
        
        // The selected marker is added a second time after the loop, at the same position and
        // title, so it is drawn above the others; the panel is also filled here for that index.
        if(isClickedMark){
            // 点击mark后改变此mark的样式
            View markView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);
            String buildName = mPoints.get(markPosition).getName();
            String saleState = mPoints.get(markPosition).getSaleStatus();
            if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
            } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
            } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {
                markView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_sale_over);
            }
            
            if(buildName.length()>7)
            	buildName = buildName.substring(0, 6) + "...";
            ((TextView) markView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markView.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mPoints.get(markPosition).getDiscount()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(markPosition).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markView));
            markerOptions.title(String.valueOf(markPosition));
            
            if (isClickedMark) {
                setShowData(markPosition);
            }
            
            mAMap.addMarker(markerOptions);
        }
        // The location marker is added last, after any clear, whenever currentLatLng is set.
        if (currentLatLng != null) {
            currentLocationMarker = mAMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        }
    }
    
    /**显示楼盘信息*/
    private void showBuildData(int markPosition, boolean isMarkClicked) {
        // Nothing happens unless a marker was tapped. The flag is set first because addMarkForMap
        // takes it as its selection switch, and the panel slides in after the markers are redrawn
        // and its fields filled.
        if (isMarkClicked) {
            mCheckingBuildInformation = true;
            // 移动到对应的楼盘坐标
            updateCurrentMarkForMap(mPoints.get(markPosition).getLatLng());
            mAMap.clear();
            addMarkForMap(mCheckingBuildInformation, markPosition);
            showBuildDetailInfoLayout();
        }
    }
    
    /**显示所选楼盘信息*/
    @SuppressWarnings("deprecation")
    private void setShowData(int i) {
        // i is the marker position, and it is used here as an index into mPointResults.
        BuildSearchData buildData = mPointResults.get(i);
        // The title is cut at 12 characters plus "...": a 15-character name shows its first 12 and
        // then the dots.
        String newContent = "";
        String contentAbstract = buildData.getName();
        if (contentAbstract.length() > 12) {
            newContent = contentAbstract.substring(0, 12) + "...";
        } else {
            newContent = contentAbstract;
        }

        TextView title = (TextView) findViewById(R.id.build_information_title);
        title.setText(newContent);

        ImageView state = (ImageView) findViewById(R.id.build_sale_state);
        // An empty status leaves the image as it was; an unknown non-empty status clears it with
        // resource 0.
        if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
            if (buildData.getSaleStatus().equals("44")) {
                state.setImageResource(R.drawable.build_sale_over);
            } else if (buildData.getSaleStatus().equals("42")) {
                state.setImageResource(R.drawable.build_sale_wait);
            } else if (buildData.getSaleStatus().equals("43")) {
                state.setImageResource(R.drawable.build_sale_now);
            } else {
                state.setImageResource(0);
            }
        }

        TextView buildHuxing = (TextView) findViewById(R.id.build_huxing_des);
        // Layout summaries come from getHuxingText when the list has entries; otherwise a
        // no-layout message is shown.
        if (null != buildData.getHuxingUrl() && buildData.getHuxingUrl().size() > 0) {
            buildHuxing.setText(getHuxingText(buildData.getHuxingUrl()));
        } else {
            buildHuxing.setText("暂无户型");
        }

        TextView buildAddress = (TextView) findViewById(R.id.build_address);
        TextView tellPhone = (TextView) findViewById(R.id.tell_phone);
        TextView buildPricePrivilege = (TextView) findViewById(R.id.build_price_privilege);
        TextView buildDistance = (TextView) findViewById(R.id.build_distance);

        buildAddress.setText(buildData.getAddress());
        // The phone parts are saved in fields for makeCall. The line shows prefix and number
        // joined by 转 when both exist, whichever one exists alone, or nothing, and the call button
        // is hidden only when both are empty.
        mPhoneNum = buildData.getPhone();
        mPhonePrefix = buildData.getPhonePrefix();
        if (!TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhonePrefix)) {
            mCallToSaleBuild.setVisibility(View.VISIBLE);
            tellPhone.setText(mPhonePrefix + "转" + mPhoneNum);
        } else if (TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhonePrefix)) {
            mCallToSaleBuild.setVisibility(View.VISIBLE);
            tellPhone.setText(mPhonePrefix);
        } else if (!TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)) {
            mCallToSaleBuild.setVisibility(View.VISIBLE);
            tellPhone.setText(mPhoneNum);
        } else if (TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)) {
            tellPhone.setText("");
            mCallToSaleBuild.setVisibility(View.GONE);
        }
        TextView mTvPrice = (TextView) findViewById(R.id.build_price);
        mTvPrice.setText(buildData.getPriceDesc());

        // The discount line appears only for a non-empty discount.
        if (TextUtils.isEmpty(buildData.getDiscount())) {
            buildPricePrivilege.setVisibility(View.GONE);
        } else {
            buildPricePrivilege.setVisibility(View.VISIBLE);
            buildPricePrivilege.setText(buildData.getDiscount());
        }

        // A distance of 0 or less hides the line. Over 1000 m it is shown in kilometres to two
        // places, rounded half up, so 1534.6 m becomes 1.53; otherwise it is whole metres, so
        // 850.5 m becomes 851 and exactly 1000 m stays 1000.
        float distanceValue = setDistanceValue(buildData);
        if (distanceValue > 0) {
            buildDistance.setVisibility(View.VISIBLE);
            
            if(distanceValue > 1000){
                distanceValue = distanceValue/1000;
                BigDecimal bd = new BigDecimal(distanceValue);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                buildDistance.setText("距您" + bd + "公里");
            }else{
                BigDecimal bd = new BigDecimal(distanceValue);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                buildDistance.setText("距您" + bd + "米");
            }
        } else {
            buildDistance.setVisibility(View.GONE);
        }
    }

    /** 计算当前位置与楼盘的距离 */
    private float setDistanceValue(BuildSearchData buildData) {

        // The device position held by LocationManager is the start point for the distance.
        double longitude = LocationManager.getInstance(this).getLongitude();
        double latitude = LocationManager.getInstance(this).getLatitude();
        LatLng myCurrentLocation = new LatLng(latitude, longitude);
        float distanceValue = 0;
        // With both building coordinates the straight-line distance in metres is computed; without
        // them it stays 0, which hides the distance line.
        if (buildData != null && buildData.getLatitude() != null && buildData.getLongitude() != null) {
            LatLng targetLocation = new LatLng(Double.parseDouble(buildData.getLatitude()),
                    Double.parseDouble(buildData.getLongitude()));
            distanceValue = AMapUtils.calculateLineDistance(myCurrentLocation, targetLocation);
            // The route label gets its listener here, so it follows the building last shown that
            // had coordinates.
            TextView checkCircuitTv = (TextView) findViewById(R.id.label_check_circuit);
            checkCircuitTv.setOnClickListener(new CheckNavigationClickListener(
                    Double.parseDouble(buildData.getLongitude()), Double.parseDouble(buildData.getLatitude()),
                    buildData.getName()));
        } else {
            distanceValue = 0;
        }
        return distanceValue;
    }

    /** 获取户型描述 */
    private String getHuxingText(ArrayList<String> list) {
        // Each entry is read as two integers joined by a dash, room count then number of layouts.
        // Counts for 1, 2 and 3 rooms are summed apart and any other room count goes into one
        // group: "1-2", "2-1", "4-3" and "5-1" give 一居(2)  两居(1)  其他(4). Groups summing to zero
        // are left out, and an empty list gives an empty string.
        StringBuffer text = new StringBuffer("");
        int room1 = 0;
        int room2 = 0;
        int room3 = 0;
        int other = 0;
        for (int i = 0; i < list.size(); i++) {
            String[] hx = list.get(i).split("-");
            switch (Integer.valueOf(hx[0])) {
            case 1:
                room1 = room1 + Integer.valueOf(hx[1]);
                break;
            case 2:
                room2 = room2 + Integer.valueOf(hx[1]);
                break;
            case 3:
                room3 = room3 + Integer.valueOf(hx[1]);
                break;
            default:
                other = other + Integer.valueOf(hx[1]);
                break;
            }
        }
        if (room1 > 0) {
            text.append("一居(" + room1 + ")  ");
        }

        if (room2 > 0) {
            text.append("两居(" + room2 + ")  ");
        }

        if (room3 > 0) {
            text.append("三居(" + room3 + ")  ");
        }

        if (other > 0) {
            text.append("其他(" + other + ")");
        }
        return text.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the dialog shows only closes the dialog and consumes the key; every other key
        // press sets RESULT_OK and then goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                return true;
            }
        }
        setResult(Activity.RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancel() {
        // 地图移动取消
    }

    @Override
    public void onFinish() {
        // 地图移动完成
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The title is the marker's index; the ids of that point are saved for the detail page and
        // the call before the selection is drawn. Returning true marks the tap as handled by this
        // listener.
        String markPositionStr = marker.getTitle();
        int markPosition = Integer.valueOf(markPositionStr);
        if (markPosition >= 0) {
            mGroupId = String.valueOf(mPoints.get(markPosition).getGroupId());
            mCityId = String.valueOf(mPoints.get(markPosition).getCityId());
            mBuildId = String.valueOf(mPoints.get(markPosition).getBuildId());
            showBuildData(markPosition, true);
        }
        return true;
    }

    private void showBuildDetailInfoLayout() {
        // Brings the panel in front of the map and slides it over 300 ms to 50 pixels above
        // screenHeight minus 260 dp; a 1920-pixel screen at density 3 gives 1920 - 780 - 50 =
        // 1090.
        mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
        mBuildDetailInfoLayout.bringToFront();
        
        float Y = screenHeight - ScreenUtil.dip2px(this, 260);
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", Y-50).setDuration(300).start();
    }

    private void hideBuildDetailInfoLayout() {
        // Slides the panel down by the full screen height over 300 ms; it stays visible but lies
        // below the screen.
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", screenHeight).setDuration(300).start();
    }
    
    
    protected void makeCall() {

        // Passes both phone parts, the last tapped ids and a fixed source tag to the shared call
        // helper.
        CallPhoneUtil.callPhone(this, mPhonePrefix, mPhoneNum, mBuildId, mCityId, mGroupId, "dtzf");
    }

    @Override
    public void onClick(View v) {
        // hide_text closes the panel, build_detail_info opens the detail page for the last tapped
        // building and call_to_sale_build starts a call.
        switch (v.getId()) {
        case R.id.hide_text:
            exeHideBuildLayout();
            break;
        case R.id.build_detail_info:
            // 跳转到楼盘详情页
            BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
            // The ids are strings saved by onMarkerClick; before any tap they are null.
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("city_id", mCityId);
            intent.putExtra("build_id", mBuildId);
            startActivity(intent);
            overridePendingTransitions();
            break;
        case R.id.call_to_sale_build:
            makeCall();
            break;
        }
    }

    @Override
    protected void gc() {
        // Base-activity hook that clears and drops the point list, the raw results and the map's
        // overlays; any later use of these fields meets null.
        if(null != mPoints){
            mPoints.clear();
            mPoints = null;
        }
        if(null != mSearchResults){
            mSearchResults.clear();
            mSearchResults = null;
        }
        if(null != mAMap){
            mAMap.clear();
            mAMap = null;
        }
             
    }

    /** 根据所选楼盘跳转到  导航查看路线 方式实现 */
    class CheckNavigationClickListener implements OnClickListener {

        /**
         * Coordinates and name of one building, fixed when setDistanceValue creates this listener.
         */
        private double longitude;
        private double latitude;
        private String tagBuildName;

        public CheckNavigationClickListener(double longitude, double latitude, String tagBuildName) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.tagBuildName = tagBuildName;
        }

        @Override
        public void onClick(View v) {
            // Opens the navigation page with the building's coordinates and name as extras.
            Intent intent = new Intent(MapSearchResultActivity.this, MapNavigationActivity.class);
            intent.putExtra("mLongitude", longitude);
            intent.putExtra("mLatitude", latitude);
            intent.putExtra("tagBuildName", tagBuildName);
            MapSearchResultActivity.this.startActivity(intent);
            overridePendingTransitions();
        }
    }
    
}
