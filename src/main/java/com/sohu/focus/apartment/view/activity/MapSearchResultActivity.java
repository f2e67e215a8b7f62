/*
 * Shows the buildings returned by a keyword search as markers on an AMap 2D map, with a slide-up
 * panel for the building the user taps. onCreate prepares the views and the map, then initData
 * reads the keyword and calls startSearch(1). A successful response goes through setSearchData
 * into refreshMap, which turns each result with coordinates into a Point in mPoints, while the raw
 * results are appended to mSearchResults. Each marker's title is its index in mPoints, so
 * onMarkerClick can map a tap back to a Point; showBuildData then redraws the markers with that
 * one selected, and setShowData fills the panel by looking up the raw result with the same build
 * id. The activity is also the map's location source, and a single location fix is stored in
 * currentLatLng and drawn as an extra marker.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.search.Point;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：地图搜索结果列表
 */
@BizAlias("dtssjg")
public class MapSearchResultActivity extends BaseFragmentActivity
                                    implements View.OnClickListener,AMap.OnMarkerClickListener,
                                     AMap.CancelableCallback, LocationSource,
                                    AMapLocationListener{

    /**
     * Length in milliseconds of every animated camera move made through changeCamera.
     */
    private static final int ANIMATION_DURATION = 500;
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Zoom used by updateCurrentMarkForMap when centring on a tapped marker; nothing in this class
     * changes it from 13.
     */
    private float mCurrentMapLevel = 13;
    /**
     * Points that have coordinates, in response order; a marker's title is its index here, so this
     * list and the markers on the map must be rebuilt together.
     */
    private ArrayList<Point> mPoints;
    /**
     * Raw search results, used by setShowData to find full details by build id; the shown code
     * only ever appends to it.
     */
    private ArrayList<BuildSearchModel.BuildSearchData> mSearchResults;
    private String mCityId;
    private String mBuildId;
    private String mGroupId;
    private String mPhonePrefix;
    private String mPhoneNum;
    private ProgressDialog mProgressDialog;
    /**
     * Call button in the detail panel; setShowData hides it when the building has neither phone
     * part.
     */
    private ImageView mCallToSaleBuild;
     /**用来保存已经被点击过的房源id*/
    private HashMap<Integer,Integer> clickedDataMap;
    /**
     * 是否在查看楼盘资料楼层
     */
    private boolean mCheckingBuildInformation;
    private LinearLayout mBuildDetailInfoLayout;
    /**
     * Height in pixels used to place the detail panel; translating it by this amount puts it just
     * below the visible screen.
     */
    private int screenHeight;
    /** 地图放大倍数 **/
    private float mBestZoomBLevel = 13;
    private TextView mTvMapPageCount;
    private String keywrod;
    /**
     * Last location marker added by addMarkForMap, kept so onLocationChanged can remove it before
     * a new fix is stored.
     */
    private Marker currentLocationMarker;
    /**
     * Set by the map through activate and cleared in deactivate; a location update is applied only
     * while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Last location fix; null until onLocationChanged runs, and addMarkForMap draws a location
     * marker only when it is set.
     */
    private LatLng currentLatLng;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_home_map_search_result);
        // Registers the views the base class switches between for refreshing, success, failure and
        // network errors, before any request can report a state.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // initViews must run before initData, because startSearch shows the progress dialog
        // created there; initMapViews must also come first, so that mAMap exists when results are
        // drawn.
        initViews();
        initMapViews(savedInstanceState);
        initData();
        // keywrod is read in initData, so it is already set by the time initTitle runs.
        initTitle();
        MobclickAgent.onEvent(this, "地图搜索结果页");
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The title's back view returns RESULT_OK to the caller before finishing, the same result
        // onKeyDown sets.
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        mTitleHelper.setCenterViewText(keywrod);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Resets the application's refresh-search flag when it was set; the screen itself does not
        // reload here.
        if (ApartmentApplication.getInstance().isRefreshSearch()) {
            ApartmentApplication.getInstance().setRefrushSearch(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView has to receive the activity lifecycle calls (resume, pause, destroy, save state)
        // to manage its own rendering.
        mMapView.onPause();
        LocationManager.getInstance(ApartmentApplication.getInstance()).setLocationChangeListener(null);
        // Dropping the location listener here means any fix that arrives while paused is ignored
        // by onLocationChanged.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to the finished
        // activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initData() {
        Intent intent = getIntent();
        // The "searchKey" extra is the keyword used both in the request URL and in the title.
        keywrod = intent.getStringExtra("searchKey");
        startSearch(1);
    }

    private void initViews() {
        // All collections are created here, before any request can fill them.
        mPoints = new ArrayList<Point>();
        mSearchResults = new ArrayList<BuildSearchModel.BuildSearchData>();
        clickedDataMap = new HashMap<Integer, Integer>();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询...");
        mCheckingBuildInformation = false;
        mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
        mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);
        screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
        // Starts the detail panel off-screen; the first hide still plays a 300 ms animation.
        hideBuildDetailInfoLayout();
        ((TextView) findViewById(R.id.hide_text)).setOnClickListener(this);
        ((TextView) findViewById(R.id.build_detail_info)).setOnClickListener(this);
        mCallToSaleBuild = (ImageView)findViewById(R.id.call_to_sale_build);
        mCallToSaleBuild.setOnClickListener(this);
    }

    
    /**
     * 初始化地图
     * 
     * @param savedInstanceState
     */
    private void initMapViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);
        // The saved bundle is forwarded so the map can restore its own state.
        mMapView.onCreate(savedInstanceState);
        // 初始化地图
        initMaps();
    }

    /**
     * 设定定位小蓝点
     */
    private void setUpMap() {
        // With this activity as the location source, the map calls activate and deactivate on it
        // as the location layer turns on and off.
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 地图初始化并添加监听事件
     */
    private void initMaps() {
        // Reuses an existing map object and fetches one from the MapView only on the first call.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        setUpMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map closes the detail panel only while one is open; otherwise it
                // does nothing.
                if (mCheckingBuildInformation) {
                    exeHideBuildLayout();
                }
            }
        });
        mAMap.setOnMarkerClickListener(this);
        mAMap.getUiSettings().setLogoPosition(2);
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        // Both camera callbacks are empty, so panning or zooming by the user never triggers a new
        // search.
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {//地图操作完毕之后需要做的事情
            }
            @Override
            public void onCameraChange(CameraPosition arg0) {//地图操作过程中需要做的事情
            }
        });
    }

    private void startSearch(int pageIndex) {
        // The dialog stays up until dismiss() runs in loadFinish or loadError.
        mProgressDialog.show();
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // The URL combines the current city id, the keyword and the page, for example page 1 on
        // the first call; the response is never cached.
        String url = UrlUtils.buildSearchKeywordUrl(cityId, keywrod,
                pageIndex);
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        req.url(url).cache(false)
                .clazz(BuildSearchModel.class)
                .listener(new ResponseListener<BuildSearchModel>() {

                    @Override
                    public void loadFromCache(BuildSearchModel response,
                            long lastModified) {
                    }

                    @Override
                    public void loadFinish(BuildSearchModel response,
                            long lastModified) {
                        dismiss();
                        // An error code of 0 means the data is usable; setSearchData runs before
                        // the raw list is appended to, which is safe because only a marker tap
                        // reads mSearchResults.
                        if(response.getErrorCode() == 0){//数据成功返回
                            onSucceed();
                            setSearchData(response,response.getData().getRecommend());
                            mSearchResults.addAll(response.getData().getData());
                        }else{//后台数据出错
                            // Both failure paths offer a reload that repeats the same page
                            // request.
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    startSearch(pageIndex);
                                }
                            });
                        }
                    }
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        dismiss();
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                startSearch(pageIndex);
                            }
                        });
                    }
                }).exec();
    }
    
    private void dismiss() {
        // Checks isShowing so the dialog is not dismissed when it is already closed, for example
        // after the back key hid it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void setSearchData(BuildSearchModel response,String recFlag) {
        // A flag of "0" means real matches: markers are drawn and the page-count banner is hidden.
        // Any other value shows the no-result message and draws the results as recommendations.
        if(recFlag.equals("0")){//推荐标记为0时直接显示搜索结果
            refreshMap(response,false);
            mTvMapPageCount.setVisibility(View.GONE);
        }else{
            mTvMapPageCount.setVisibility(View.VISIBLE);
            mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
            refreshMap(response,true);
        } 
    }

    private void exeHideBuildLayout() {
        // Clearing removes every marker, so all points are redrawn unselected; points already
        // tapped keep their viewed background through clickedDataMap.
        mAMap.clear();
        addMarkForMap(false, 0);
        hideBuildDetailInfoLayout();
        mCheckingBuildInformation = false;
    }

    private void showAllPoint(boolean needAnime, boolean needCallBack) {
        // Two or more points: the camera fits a box around them all with 100 px padding. One
        // point: it centres on it at mBestZoomBLevel. With none the camera is left alone.
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point point : mPoints) {
                builder.include(point.getLatLng());
            }
            // When needCallBack is true this activity receives the move result, but its onFinish
            // and onCancel do nothing.
            changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100), needCallBack ? this : null, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), mBestZoomBLevel);
            changeCamera(update, needCallBack ? this : null, needAnime);
        }
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean needAnime) {
        // Any exception from the camera call is swallowed, so a failed move leaves the camera
        // where it was.
        try {
            if (needAnime) {
                mAMap.animateCamera(update,ANIMATION_DURATION,callback);
            } else {
                mAMap.moveCamera(update);
            }
        } catch (Exception e) {
        }
    }
    
    private void updateCurrentMarkForMap(LatLng latlng) { 
        // 更新当前中心点
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng,mCurrentMapLevel);
        changeCamera(update, null, true);
    }
    
    /**
     * 刷新地图 - 绘制楼盘点
     */
    private void refreshMap(BuildSearchModel response,boolean isRecommend) {
        // Makes the map visible even when response is null, in which case the old points and
        // markers stay.
        mMapView.setVisibility(View.VISIBLE);
        if (response != null) {
            mPoints.clear();
            mAMap.clear();
            for (BuildSearchModel.BuildSearchData build : response.getData().getData()) {
                // Results whose latitude or longitude is null or the string "0" get no Point, so
                // mPoints can be shorter than the response list and its indices differ from
                // response positions.
                if (build.getLatitude() != null && !build.getLatitude().equals("0")
                    && build.getLongitude() != null && !build.getLongitude().equals("0")) {
                    Point point = new Point();
                    // Ids arrive as strings and are parsed here; the Point keeps them as integers
                    // for marker lookup and for comparison with mSearchResults.
                    point.setCityId(Integer.valueOf(build.getCityId()));
                    point.setBuildId(Integer.valueOf(build.getBuildId()));
                    point.setGroupId(Integer.valueOf(build.getGroupId()));
                    point.setDiscount(build.getPriceDesc());
                    point.setName(build.getName());
                    point.setSaleStatus(build.getSaleStatus());
                    LatLng latLng = new LatLng(Double.valueOf(build.getLatitude()),Double.valueOf(build.getLongitude()));
                    point.setLatLng(latLng);
                    mPoints.add(point);
                }
            }
            // Recommended results only move the camera to the first point at zoom 10 and draw no
            // markers. With no point that has coordinates, the camera stays where it is.
            if(isRecommend){
                if (!mPoints.isEmpty()) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), 10);
                    mAMap.moveCamera(update);
                }
                return;
            }
            // Normal results draw every point unselected and then fit the camera around them with
            // animation.
            addMarkForMap(false, 0);
            showAllPoint(true, false);
        }
    }
    
    /**
     * 添加标志 
     * @param isClickedMark 是否被点击
     * @param index  点击点标志
     */
    private void addMarkForMap(boolean isClickedMark, int index) {
        
        // Each call adds markers without clearing the map, so every caller clears the map first to
        // avoid duplicate markers.
        View markerView;
        String buildName;
        String saleState;
        for (int i = 0; i < mPoints.size() ; i++) {
            
            saleState = mPoints.get(i).getSaleStatus();
            // Only the tapped point uses the selected layout and is recorded in clickedDataMap; a
            // sale status outside the three handled codes keeps the layout's default background.
            if (isClickedMark && i == index) {//如果被点击了那么更换背景
                markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);//选中状态
                if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {//未售状态
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {//在售状态
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {//售罄状态
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_sale_over);
                }
                clickedDataMap.put(mPoints.get(i).getBuildId(), mPoints.get(i).getBuildId());
            } else {//如果没被选中更换背景
                markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker, null);// 正常状态
                if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {//未售状态
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_wait_sale);
                    // A point tapped earlier switches to the "viewed" variant of its sale-status
                    // background.
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {//已点击
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_wait_sale);
                    }
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {//在售状态
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_now_sale);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
                    }
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_sale_over);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId())) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_sale_over);
                    }
                }
            }
            buildName = mPoints.get(i).getName();
            // Names longer than 7 characters keep the first 6 plus "...": an 8-character name
            // becomes 9 characters, while a 7-character name is shown whole.
            if (buildName.length() > 7) {
                buildName = buildName.substring(0, 6) + "...";
            }
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mPoints.get(i).getDiscount()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(i).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            // The index stored as the title is what onMarkerClick parses to find the Point.
            markerOptions.title(String.valueOf(i));
            mAMap.addMarker(markerOptions);
        }
        // The selected marker was already drawn in the loop; it is added a second time here, after
        // every other marker.
        if (isClickedMark) {
            markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);//选中状态
            buildName = mPoints.get(index).getName();
            saleState = mPoints.get(index).getSaleStatus();
            if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {//未售状态
                markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
            } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {//在售状态
                markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
            } else if (CommonUtils.notEmpty(saleState) && saleState.equals("44")) {//售罄状态
                markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_sale_over);
            }
            if (buildName.length() > 7) {
                buildName = buildName.substring(0, 6) + "...";
            }
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mPoints.get(index).getDiscount()));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(index).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.title(String.valueOf(index));
            // Always true inside this block, so the detail panel text is filled each time a
            // selection is drawn.
            if(isClickedMark){
                setShowData(index);//设置要显示的数据
            }
            mAMap.addMarker(markerOptions);
        }
        if(currentLatLng != null){
            // The location marker is added last and gets no title.
            currentLocationMarker = mAMap.addMarker(new MarkerOptions()
                    .position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        }
    }
    /** 
     * 地图标记被点击时，显示某楼盘信息
     * @param index 第几个点
     * @param success 是否显示楼盘信息
     */
    private void showBuildData(int index, boolean success) {
        // When success is false nothing changes: no selection, redraw or panel.
        if (success) {
            // Setting the flag first means the next map tap closes the panel, and addMarkForMap
            // receives true as its selection switch.
            mCheckingBuildInformation = true;
            //更新当前中心点
            updateCurrentMarkForMap(mPoints.get(index).getLatLng());
            mAMap.clear();
            addMarkForMap(mCheckingBuildInformation, index);
            //显示楼盘详情界面
            showBuildDetailInfoLayout();
        }
    }
    /**
     * 地图标记被点击时，设置数据
     * @param index
     */
    private void setShowData(int index) { 
       // Linear search for the raw result whose build id matches the tapped Point; the first match
       // wins.
       BuildSearchModel.BuildSearchData buildData = null;
       for (BuildSearchModel.BuildSearchData data : mSearchResults) {
           if (Integer.valueOf(data.getBuildId()).intValue() == mPoints.get(index).getBuildId()) {
               buildData = data;
               break;
           }
       }
       String nameText = buildData.getName(); 
       // The panel title allows 12 characters: a 15-character name becomes its first 12 plus
       // "...".
       if(nameText.length() > 12){
           nameText = nameText.substring(0, 12) + "...";
       }
       TextView title = (TextView)findViewById(R.id.build_information_title);
       title.setText(nameText);
       ImageView state = (ImageView)findViewById(R.id.build_sale_state);
       // With an empty status the icon is left unchanged from the previous building; an unknown
       // non-empty status clears it.
       if(!TextUtils.isEmpty(buildData.getSaleStatus())){
          if(buildData.getSaleStatus().equals("44")){
              state.setImageResource(R.drawable.build_sale_over);
          }else if(buildData.getSaleStatus().equals("42")){
              state.setImageResource(R.drawable.build_sale_wait);
          }else if(buildData.getSaleStatus().equals("43")){
              state.setImageResource(R.drawable.build_sale_now);
          }else{
              state.setImageResource(0);
          }
       }
       TextView buildHuxing = (TextView)findViewById(R.id.build_huxing_des);
       // An empty or missing layout list shows the "no layouts" text instead of an empty string.
       if(buildData.getHuxingUrl() != null && buildData.getHuxingUrl().size() > 0){
           String huText = getHuxingText(buildData.getHuxingUrl());
           buildHuxing.setText(huText);
       }else{
           buildHuxing.setText("暂无户型");
       }
       
       TextView buildAddress = (TextView)findViewById(R.id.build_address);
       TextView tellPhone = (TextView)findViewById(R.id.tell_phone);
       TextView buildPricePrivilege = (TextView)findViewById(R.id.build_price_privilege);
       TextView buildDistance = (TextView)findViewById(R.id.build_distance);
       buildAddress.setText(buildData.getAddress());
       // The phone parts are kept in fields because makeCall uses them later.
       mPhoneNum = buildData.getPhone();
       mPhonePrefix = buildData.getPhonePrefix();
       // The four branches cover every combination: with both parts the text reads prefix + "转" +
       // number, with one part only that part is shown, and with neither the call button is
       // hidden.
       if (!TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhonePrefix)) {
           mCallToSaleBuild.setVisibility(View.VISIBLE);
           tellPhone.setText(mPhonePrefix + "转" + mPhoneNum);
       } else if(TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhonePrefix)){
           mCallToSaleBuild.setVisibility(View.VISIBLE);
           tellPhone.setText(mPhonePrefix);
       }else if(!TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)){
           mCallToSaleBuild.setVisibility(View.VISIBLE);
           tellPhone.setText(mPhoneNum);
       }else if(TextUtils.isEmpty(mPhoneNum) && TextUtils.isEmpty(mPhonePrefix)){
           tellPhone.setText("");
           mCallToSaleBuild.setVisibility(View.GONE);
       }
       
       TextView mTvPrice = (TextView)findViewById(R.id.build_price);
       mTvPrice.setText(buildData.getPriceDesc());
       // The discount line is shown only when the result has discount text.
       if(TextUtils.isEmpty(buildData.getDiscount())){
           buildPricePrivilege.setVisibility(View.GONE);
       }else{
           buildPricePrivilege.setVisibility(View.VISIBLE);
           buildPricePrivilege.setText(buildData.getDiscount());
       }
       
       // Besides returning the distance, this call also points the route label at this building.
       float distance = setDistanceValue(buildData);
       
       // A distance of 0, which is returned when coordinates are missing, hides the line.
       if(distance > 0){
           buildDistance.setVisibility(View.VISIBLE);
           // Distances over 1000 m are shown in kilometres with two decimals: 2345.6 m becomes
           // 2.3456, then 2.35. Up to 1000 m they are whole metres, so 1000 m shows as "1000米".
           if(distance > 1000){
               distance = distance / 1000;
               BigDecimal bd   =   new   BigDecimal(distance);     
               bd   =   bd.setScale(2,BigDecimal.ROUND_HALF_UP);
               buildDistance.setText("距您" + bd + "公里");
           }else{
               BigDecimal bd   =   new   BigDecimal(distance);     
               bd   =   bd.setScale(0,BigDecimal.ROUND_HALF_UP);
               buildDistance.setText("距您" + bd + "米");
           }
       }else{
           buildDistance.setVisibility(View.GONE);
       }
    }
    
    private float setDistanceValue(BuildSearchModel.BuildSearchData buildData){
        // The user's position comes from the shared LocationManager, not from currentLatLng.
        double mLongitude = LocationManager.getInstance(this).getLongitude();
        double mLatitude = LocationManager.getInstance(this).getLatitude();
        LatLng myCurrentLocation = new LatLng(mLatitude,mLongitude);
        LatLng targetLocation;
        float distance = 0;
        if(buildData != null && buildData.getLatitude() != null 
                && buildData.getLongitude() != null){
            targetLocation = new LatLng(Double.parseDouble(buildData.getLatitude()), 
                    Double.parseDouble(buildData.getLongitude()));
            // Straight-line distance in metres between the user and the building.
            distance = AMapUtils.calculateLineDistance(myCurrentLocation, targetLocation);
            // 设置检查路线点击按钮
            ((TextView)findViewById(R.id.label_check_circuit)).setOnClickListener(new CheckNavigationClickListener(Double.parseDouble(buildData.getLongitude()), Double.parseDouble(buildData.getLatitude()), buildData.getName())); 
        }
        
        return distance;
    }
    /**
     * 设置户型数据，按一居、二居、三居、其他顺序进行拼接
     * @param list
     * @return
     */
    private String getHuxingText(ArrayList<String> list){
        StringBuffer text = new StringBuffer("");
        int oneRoom = 0;
        int twoRoom = 0;
        int threeRoom = 0;
        int otherRoom = 0;
        // Each entry is "rooms-count", for example ["1-2","2-3","5-1","1-1"] gives one=3, two=3,
        // other=1 and the text "一居(3)  两居(3)  其他(1)".
        for (int i = 0; i < list.size(); i++) {
            String [] array = list.get(i).split("-");
            // Room counts other than 1, 2 or 3 all add to the "other" total.
            switch(Integer.valueOf(array[0])){
            case 1://1居室
                oneRoom += Integer.valueOf(array[1]).intValue();
                break;
            case 2://2居室
                twoRoom += Integer.valueOf(array[1]).intValue();
                break;
            case 3://3居室
                threeRoom += Integer.valueOf(array[1]).intValue();
                break;
            default:
                otherRoom += Integer.valueOf(array[1]).intValue();
                break;
            }
        }
        // Categories with a total of 0 are left out, so an empty list produces an empty string.
        if(oneRoom > 0){
            text.append("一居(" + oneRoom + ")" + "  ");
        }
        if(twoRoom > 0){
            text.append("两居(" + twoRoom + ")" + "  ");
        }
        if(threeRoom > 0){
            text.append("三居(" + threeRoom + ")" + "  ");
        }
        if(otherRoom > 0){
            text.append("其他(" + otherRoom + ")");
        }
        
        return text.toString();
    }
    
    public String getMapBoundaryInfo() {
        android.graphics.Point centerPoint = mAMap.getProjection().toScreenLocation(
                mAMap.getCameraPosition().target); // 当前屏幕中心点
        // Doubling the centre pixel gives the bottom-right corner, given that the camera target
        // sits at the middle of the view.
        android.graphics.Point rightBottomPoint = new android.graphics.Point(centerPoint.x * 2, centerPoint.y * 2); // 设置屏幕右下角位置为同一像素尺度
        // 获取屏幕左上角／右下角经纬度
        LatLng topPoint = mAMap.getProjection().fromScreenLocation(new android.graphics.Point(0, 0));
        LatLng bottomPoint = mAMap.getProjection().fromScreenLocation(rightBottomPoint);

        double flongitude = topPoint.longitude;// 左上角经度
        double flatitude = topPoint.latitude;// 左上角纬度
        double slongitude = bottomPoint.longitude;// 右下角经度
        double slatitude = bottomPoint.latitude;// 右下角纬度

        StringBuilder builder = new StringBuilder();
        // Builds a query fragment in which the f- values are the top-left corner and the s- values
        // are the bottom-right corner.
        builder.append("&flongitude=").append(flongitude).append("&flatitude=").append(flatitude)
                .append("&slongitude=").append(slongitude).append("&slatitude=").append(slatitude);

        return builder.toString();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the progress dialog is showing only closes the dialog and consumes the key;
        // every other key event sets RESULT_OK and goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }else{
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
        // The title is the index set in addMarkForMap, parsed back to a position in mPoints.
        String title = marker.getTitle();
        int index = Integer.valueOf(title);
        if (index >= 0) {
            // These ids are kept for the detail button in onClick and for makeCall.
            mGroupId = String.valueOf(mPoints.get(index).getGroupId());
            mCityId = String.valueOf(mPoints.get(index).getCityId());
            mBuildId = String.valueOf(mPoints.get(index).getBuildId());
            showBuildData(index, true);
        }
        // Returns true to mark the tap as handled by this listener.
        return true;
    }
    
    /** 
     * 显示楼盘基本信息
     */
    private void showBuildDetailInfoLayout(){
        mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
        // Brought to the front so the panel is drawn above the map.
        mBuildDetailInfoLayout.bringToFront();
        // Target offset is the screen height minus 260 dp minus 50 px: with 1920 px height and 260
        // dp = 780 px, the panel's top moves to 1090.
        int Y = screenHeight - ScreenUtil.dip2px(this, 260);
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout,"translationY", new float[]{Y - 50}).setDuration(300).start();
    }
 
    /**
     * 隐藏楼盘基本信息
     */
    private void hideBuildDetailInfoLayout(){
        // Moves the panel's top edge to the bottom of the screen, which places it out of view.
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout,"translationY", new float[]{screenHeight}).setDuration(300).start();
    }
    
    protected void makeCall() {
        // Records the call for statistics before dialling with the ids from onMarkerClick and the
        // phone parts from setShowData.
        StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
        CommonUtils.callPhone(this, mPhonePrefix, mPhoneNum, mBuildId, mCityId, mGroupId, "dtzf"); 
    }
    
    /** 
     * 检查路线
     */
    class CheckNavigationClickListener implements View.OnClickListener{
    
        private double longitude;
        private double latitude;
        private String tagBuildName; 
        public CheckNavigationClickListener(double longitude,double latitude,String tagBuildName){
            this.longitude = longitude;
            this.latitude = latitude;
            this.tagBuildName = tagBuildName;
        }
        @Override
        public void onClick(View v) {
            // Coordinates and name are passed as extras to the navigation screen.
            Intent intent = new Intent(MapSearchResultActivity.this,MapNavigationActivity.class);
            intent.putExtra("mLongitude", longitude);
            intent.putExtra("mLatitude", latitude);
            intent.putExtra("tagBuildName", tagBuildName);
            startActivity(intent);
            overridePendingTransitions();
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
        // A fix is used only while the map has activated this source. It replaces the stored
        // position and recentres the camera at mBestZoomBLevel, but the new location marker
        // appears only the next time addMarkForMap runs.
        if (mListener != null && location != null) {
            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            if(currentLocationMarker != null){
                currentLocationMarker.destroy();
            }
            currentLatLng = latLng;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel)); 
        }
        // Updates stop after the first callback, so location is taken only once.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer turns on; the stored listener makes
        // onLocationChanged take the next fix.
        this.mListener = listener;
    }

    @Override
    public void deactivate() {
        // Called by the map and by onPause; it clears the listener and releases any location
        // manager in both cases.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // "Hide" closes the panel exactly as a map tap does.
        case R.id.hide_text:
            exeHideBuildLayout();
            break;
        case R.id.build_detail_info:
            // Opens the building detail page with the ids saved by the last marker tap.
            BizIntent intent = new BizIntent(MapSearchResultActivity.this,BuildNewDetailActivity.class);
            intent.putExtra("group_id",mGroupId);
            intent.putExtra("city_id",mCityId);
            intent.putExtra("build_id",mBuildId);
            startActivity(intent);
            this.overridePendingTransitions();
            break;
        case R.id.call_to_sale_build:
            makeCall();
            break;
        default:
            break;
        }
    }
    

}
