/*
 * Runs a radar-style search for nearby buildings: it gets one device location, centres a map on
 * it, asks the server for buildings around that point and shows them both as map markers and as a
 * paging card strip whose compass turns with the phone. startLocation shows the searching state
 * and starts a one-shot high-accuracy fix. onLocationChanged either shows the failure state with a
 * GPS prompt or centres the map and posts handler message 0, which runs loadRadarBuildData a
 * second later. A successful response fills radarBuildList, and refreshMap turns it into markers
 * and pages. The list index is used as the marker title and the page position, and lastClickMarker
 * and lastView hold the shared selection.
 */
package com.sohu.focus.apartment.search.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.adapter.RadarViewPagerAdapter;
import com.sohu.focus.apartment.search.model.RadarSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.FocusAlertGPSDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * @ClassName RadarSearActivity
 * @ClassDescription 雷达找房
 */
@BizAlias("leidazhaofang")
public class RadarSearActivity extends BaseFragmentActivity implements SensorEventListener, AMapLocationListener,
        View.OnClickListener{
    /**
     * These four layouts are the screen states switched by the show...Action methods near the end
     * of the class.
     */
    private LinearLayout mSearchNoResultLayout; //没有搜到结果
    private LinearLayout mLocationFailedLayout; //定位没成功
    private LinearLayout mSearchingLayout; //正在搜索中
    private LinearLayout mSearchResultLayout; //搜索到楼盘
    private ImageView mRadarCircular; //雷达小圆图片
    private ImageView mLocationFailedImg; //没定位到顶部动画的提示
    private ImageView mRadarScanning; //雷达动画
    private RotateAnimation scanRotateAnimation; //动画

    /**
     * Marker icons for unselected and selected buildings, swapped on marker clicks and page
     * changes; created in initIconBitMap before any marker is added.
     */
    private BitmapDescriptor unSelectDB;
    private BitmapDescriptor selectDB;
    /**
     * Recreated by every refreshMap call, because mBaiduMap.clear() removes all overlays, this one
     * included.
     */
    private Marker currentLocationMarker; //定位的小蓝点
    /**
     * Currently highlighted marker and page; onPageSelected and the marker click listener reset
     * the previous one through these before highlighting the new one.
     */
    private Marker lastClickMarker; //最后点击的marker
    private View lastView;

    private ViewPager mViewPager;
    private ArrayList<View> listView; //ViewPager子view的集合
    private RadarViewPagerAdapter mRadarViewPagerAdapter;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Last heading applied to the compass image, in degrees within [-180, 180]; starts at 0 and
     * changes only while finish is true and the activity is not paused.
     */
    private float mAngle; //旋转角度
    /**
     * Together with TIME_SENSOR, limits sensor handling to at most one pass every 100 ms.
     */
    private long lastTime = 0;
    private final int TIME_SENSOR = 100;

    /**
     * Set by handler message 1 one second after results are shown; until then onSensorChanged
     * neither animates the compass nor updates mAngle.
     */
    private boolean finish = false;
    private boolean isPause = false;
    /**
     * A coordinate pair of 0,0 is read throughout as "no location", both in onLocationChanged and
     * in the request callbacks.
     */
    private double mLongitude = 0; //定位的地址经度
    private double mLatitude = 0; //定位的地址纬度

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Index i of this list matches the title of marker i in markerList and page i of the
     * ViewPager.
     */
    private ArrayList<RadarSearchModel.RadarBuildSearchData> radarBuildList = new ArrayList<>();
    private ArrayList<Marker> markerList = new ArrayList<>();
    private boolean GPSHint = true;
    private LatLng currentCenterLatLng; //当前中心点经纬度

    /**
     * Stays empty unless the location result carries a city name that the application can resolve.
     */
    private String cityId = ""; //地图定位后获取到cityId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the SDK is initialised before setContentView inflates the MapView,
        // initView obtains mBaiduMap before initListener attaches to it, icons exist before any
        // marker, and startLocation comes last because it starts the whole search flow.
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(ApartmentApplication.getInstance());
        setContentView(R.layout.radar_search_activity);
        initView();
        initListener();
        initIconBitMap();
        startLocation();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Value 0 of this sensor's events is the azimuth that onSensorChanged turns into the
        // compass and map rotation.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mViewPager = (ViewPager) findViewById(R.id.radar_build_pager);
        mSearchingLayout = (LinearLayout) findViewById(R.id.searching_layout);
        mSearchNoResultLayout = (LinearLayout) findViewById(R.id.search_no_result_layout);
        mLocationFailedLayout = (LinearLayout) findViewById(R.id.locate_failed_layout);
        mSearchResultLayout = (LinearLayout) findViewById(R.id.search_resule_layout);
        mRadarScanning = (ImageView) findViewById(R.id.radar_scanning);
        mLocationFailedImg = (ImageView) findViewById(R.id.location_failed);
        mRadarCircular = (ImageView) findViewById(R.id.radar_circular);
        findViewById(R.id.goto_map_search).setOnClickListener(this);
        findViewById(R.id.reset_locate).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        // With gestures and zoom buttons off, the map moves only through code: centring in
        // onLocationChanged and rotation in perfomRotate.
        mUiSettings.setAllGesturesEnabled(false);
        mMapView.showZoomControls(false);
    }

    private void initIconBitMap() {
        unSelectDB = BitmapDescriptorFactory.fromResource(R.drawable.maodian);
        selectDB = BitmapDescriptorFactory.fromResource(R.drawable.maodian_xz);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only building markers carry a title, their list index as text; the
                // current-location marker has none and is ignored here.
                String title = marker.getTitle();
                if (CommonUtils.notEmpty(title)) {
                    if (lastClickMarker != null) {
                        lastClickMarker.setIcon(unSelectDB);
                    }
                    lastClickMarker = marker;
                    marker.setIcon(selectDB);
                    // Turning to the page runs onPageSelected, which again sets the icon of this
                    // marker and also moves the card highlight.
                    int position = Integer.parseInt(marker.getTitle());
                    mViewPager.setCurrentItem(position, true);
                }

                return false;
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
    }

    //请求雷达找房
    private void loadRadarBuildData() {
        // Cancels any earlier request with the same tag so that only the latest search can deliver
        // a response.
        RequestLoader.getInstance().getRequestQueue().cancelAll("radar_search");
        Request<RadarSearchModel> request = new Request<RadarSearchModel>(this);
        // Sends the located longitude, latitude and cityId; cache(false) makes each search go to
        // the network, and loadFromCache does nothing.
        request.url(UrlUtils.getUrlBuildingRadarSearch(mLongitude, mLatitude, 12, cityId, 2)).cache(false)
                .tag("radar_search").clazz(RadarSearchModel.class)
                .listener(new ResponseListener<RadarSearchModel>() {
                    @Override
                    public void loadFinish(RadarSearchModel response, long dataTime) {
                        //防止请求回来时定位失败导致出错
                        if (mLongitude == 0 && mLatitude == 0) {
                            showLocationFailedAction();
                            return;
                        }

                        // Cleared so that refreshMap can make the first new marker the selection.
                        lastClickMarker = null;

                        // Error code 0 is the only success case; any other code shows the
                        // no-result state, keeping the previous list untouched.
                        if (response.getErrorCode() == 0) {
                            radarBuildList.clear();
                            radarBuildList.addAll(response.getData().getData());
                            refreshMap();
                        } else {
                            showSearchNoResuleAction();
                        }
                    }

                    @Override
                    public void loadFromCache(RadarSearchModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A failed request shows the location-failure state when no fix exists,
                        // otherwise the no-result state.
                        if (mLongitude == 0 && mLatitude == 0) {
                            showLocationFailedAction();
                        } else {
                            showSearchNoResuleAction();
                        }
                    }
                }).exec();
    }

    /**
     * Rebuilds the whole map from radarBuildList. With three buildings, markers titled "0", "1"
     * and "2" are added, marker 0 gets the selected icon and becomes lastClickMarker, and page 0
     * gets the white card background. An empty list shows the no-result state and leaves the
     * sensor unregistered.
     */
    private void refreshMap() {
        markerList.clear();
        mBaiduMap.clear();
        addCurrentMarker();
        if (radarBuildList.size() > 0) {
            int i = 0;
            for (RadarSearchModel.RadarBuildSearchData radarData : radarBuildList) {
                // Server coordinates arrive as strings; Double.valueOf throws
                // NumberFormatException for text that is not a number, and LatLng takes latitude
                // first.
                LatLng ll = changeLatLngForBaidu(new LatLng(Double.valueOf(radarData.getLatitude()), Double.valueOf(radarData.getLongitude())));
                MarkerOptions markerOptions;
                if (i == 0) {
                    markerOptions = new MarkerOptions().position(ll).icon(selectDB).title(i + "");
                } else {
                    markerOptions = new MarkerOptions().position(ll).icon(unSelectDB).title(i + "");
                }
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                if (i == 0) {
                    lastClickMarker = marker;
                }
                markerList.add(marker);
                i++;
            }

            addViewForList();
            showSearchResultAction();
            //给图片旋转的监听
            registerSensorListener();

            // Message 1 sets finish one second later, so compass animation starts only after the
            // result view is on screen.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            showSearchNoResuleAction();
        }
    }

    /**
     * what 0 starts the building search and is posted one second after a good fix; what 1 enables
     * compass animation. gc removes both if they are still pending.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int message = msg.what;
            switch (message) {
                case 0:
                    loadRadarBuildData();
                    break;
                case 1:
                    finish = true;
                    break;
            }

        }
    };

    /**
     * 取出返回的楼盘数据，addview到list中
     */
    private void addViewForList() {
        // Reuses the existing list object; the adapter below is always created anew over it.
        if (listView == null) {
            listView = new ArrayList<>();
        } else {
            listView.clear();
        }

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < radarBuildList.size(); i++) {
            RadarSearchModel.RadarBuildSearchData buildData = radarBuildList.get(i);
            View view = inflater.inflate(R.layout.item_radar_build_search, null);
            // The first card starts white to match the first marker, which refreshMap already
            // selected; onPageSelected turns it grey again when another page is chosen.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.bg_text_white_radar_btn);
                lastView = view;
            }
            view.setOnClickListener(new BuildLayoutClickAction(i, buildData));
            setDateForView(view, buildData);
            listView.add(view);
        }
        // Keeps up to three pages on each side of the current one alive, so off-screen cards keep
        // their views.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(ScreenUtil.dip2px(this, 10));
        mRadarViewPagerAdapter = new RadarViewPagerAdapter(listView);
        mViewPager.setAdapter(mRadarViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //给ViewPager中的view内的view赋值
    private void setDateForView(View view, RadarSearchModel.RadarBuildSearchData buildData) {
        ImageView img = (ImageView) view.findViewById(R.id.build_img);
        // An invalid image URL shows the placeholder centred instead of loading.
        if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
            RequestLoader.getInstance().displayImage(
                    buildData.getMainPic(), img, ImageView.ScaleType.FIT_XY,
                    R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, buildData.getMainPic(), null);
        } else {
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageResource(R.drawable.search_list_imglogo);
        }
        ((TextView) view.findViewById(R.id.build_name)).setText(buildData.getProjName());

        String price = buildData.getPriceDesc();
        if (CommonUtils.isEmpty(price)) {
            price = "暂无价格";
        }
        ((TextView) view.findViewById(R.id.build_description)).setText("均价:" + price);

        // 户型
        if (buildData.getProjTypeDescs().size() > 0) {
            StringBuffer str = new StringBuffer();
            if (buildData.getProjTypeDescs().size() >= 1) {
                str.append(buildData.getProjTypeDescs().get(0));
            }
            ((TextView) view.findViewById(R.id.build_types)).setText(str);
            view.findViewById(R.id.build_types).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.build_types).setVisibility(View.GONE);
        }


        ((TextView) view.findViewById(R.id.build_distance)).setText(buildData.getDistance());
        // Sale status takes priority over rent status; the rent badge is used only when sale
        // status is empty, both empty hide the badge, and an unrecognised code leaves the image
        // from the layout in place.
        if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
            if (buildData.getSaleStatus().equals("43")) {//热售
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);
            } else if (buildData.getSaleStatus().equals("44")) {//售完
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
            } else if (buildData.getSaleStatus().equals("42")) {//待售
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
            }
        } else if (TextUtils.isEmpty(buildData.getSaleStatus()) && !TextUtils.isEmpty(buildData.getRentStatus())) {
            if (buildData.getRentStatus().equals("238")) {//待租
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
            } else if (buildData.getRentStatus().equals("239")) {//热租
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
            } else if (buildData.getRentStatus().equals("240")) {//租完
                ((ImageView) view.findViewById(R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
            }

        } else {
            view.findViewById(R.id.build_ad_state).setVisibility(View.GONE);
        }

        //显示是否有红包，楼盘标签
        int width = ScreenUtil.dip2px(this, 280) - ScreenUtil.dip2px(this, 12 + 12) - ScreenUtil.dip2px(this, 10)
                - ScreenUtil.dip2px(this, 100);
        //剩余的可以显示标签的宽度
        int surplusWidth = width;
        //看房时间
        if (CommonUtils.notEmpty(buildData.getKftDate())) {
            // Each tag's width is estimated as 2 px plus 11sp per character plus 6sp; for 4
            // characters at a scaled density of 2 that is 2+88+12 = 102 px. It is shown only if
            // strictly smaller than what is left, which then drops by the tag plus a 5dp gap
            // (292-102-10 = 180).
            int num = buildData.getKftDate().length();
            int thisWidth = 2 + ScreenUtil.sp2px(this, 11) * num + ScreenUtil.sp2px(this, 3 * 2);
            if (surplusWidth > thisWidth) {
                view.findViewById(R.id.build_look_house).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.build_look_house)).setText(buildData.getKftDate());
                surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(this, 5);
            } else {
                view.findViewById(R.id.build_look_house).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.build_look_house).setVisibility(View.GONE);
        }
        //红包
        if (buildData.getRedPakt()) {
            view.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
            // With the red-packet flag set but an empty tag, build_red_packet keeps its visibility
            // from the layout while build_ad_img is still shown.
            if (CommonUtils.notEmpty(buildData.getRedPaktTag())) {
                int num = buildData.getRedPaktTag().length();
                int thisWidth = 2 + ScreenUtil.sp2px(this, 11) * num + ScreenUtil.sp2px(this, 3 * 2);
                if (surplusWidth > thisWidth) {
                    view.findViewById(R.id.build_red_packet).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.build_red_packet)).setText(buildData.getRedPaktTag());
                    surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(this, 5);
                } else {
                    view.findViewById(R.id.build_red_packet).setVisibility(View.GONE);
                }
            }

        } else {
            view.findViewById(R.id.build_red_packet).setVisibility(View.GONE);
        }
        //折扣
        if (TextUtils.isEmpty(buildData.getDiscount())) {
            view.findViewById(R.id.build_discount).setVisibility(View.GONE);
        } else {
            int num = buildData.getDiscount().length();
            int thisWidth = 2 + ScreenUtil.sp2px(this, 11) * num + ScreenUtil.sp2px(this, 3 * 2);
            if (surplusWidth > thisWidth) {
                view.findViewById(R.id.build_discount).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.build_discount)).setText(buildData.getDiscount());
                surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(this, 5);
            } else {
                view.findViewById(R.id.build_discount).setVisibility(View.GONE);
            }
        }
        //直销标签
        if (CommonUtils.notEmpty(buildData.getZhixiaoTag())) {
            int num = buildData.getZhixiaoTag().length();
            int thisWidth = 2 + ScreenUtil.sp2px(this, 11) * num + ScreenUtil.sp2px(this, 3 * 2);
            if (surplusWidth > thisWidth) {
                view.findViewById(R.id.build_focus_sale).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.build_focus_sale)).setText(buildData.getZhixiaoTag());
            } else {
                view.findViewById(R.id.build_focus_sale).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.build_focus_sale).setVisibility(View.GONE);
        }
    }


    /**
     * 设置地图缩放等级
     */
    private void perfomZoom(int zoomLevel) {

        // Animates to the given zoom level; a NumberFormatException is caught and ignored.
        try {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(u);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 相应的旋转地图
     *
     * @param angle
     */
    private void perfomRotate(int angle) {
        try {
            if (mBaiduMap != null) {
                // Builds on the current map status, so centre and zoom stay and only the rotation
                // changes; any exception is swallowed.
                MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).rotate(angle).build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                mBaiduMap.animateMapStatus(u);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置地图俯仰角，单位：度
     */
    private void perfomOverlook(int overlookAngle) {

        try {
            // Changes only the overlook angle of the current status; a NumberFormatException is
            // caught and ignored.
            MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlookAngle).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.animateMapStatus(u);
        } catch (NumberFormatException e) {
        }
    }

    private void scanningBuildAnimate() {
        // The animation is created once and reused: one full linear turn about the image centre
        // every 4 seconds, repeating without end until clearAnimation is called.
        if (scanRotateAnimation == null) {
            scanRotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            scanRotateAnimation.setInterpolator(new LinearInterpolator());
            scanRotateAnimation.setDuration(4000);
            scanRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            mRadarScanning.startAnimation(scanRotateAnimation);
        } else {
            mRadarScanning.startAnimation(scanRotateAnimation);
        }
    }

    /**
     * 重写onPause方法，mMapView的onPause方法
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        isPause = true;
        // stopLocation destroys and nulls the client, so a later startLocation builds a new one;
        // onResume does not restart location.
        unRegisterSensorListener();
        stopLocation();
        super.onPause();
    }

    /**
     * 重写onResume方法，mMapView的onResume方法
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        isPause = false;
        // The sensor is registered again only when results are on screen, matching refreshMap,
        // which registers it only after a non-empty result.
        if (mSearchResultLayout.getVisibility() == View.VISIBLE) {
            registerSensorListener();
        }
        super.onResume();

    }

    public void registerSensorListener() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    /**
     * 重写onDestroy方法，mMapView的onDestroy方法
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        unRegisterSensorListener();
        // gc may already have run from onBackPressed or the back button; its null checks make a
        // second call harmless.
        gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        gc();
        super.onBackPressed();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Returns early while fewer than 100 ms have passed since the last handled event; lastTime
        // is updated only at the end, after the 3 degree check passed.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[SensorManager.DATA_X];
                //修正屏幕方向补偿旋转角度
                x = (x + ScreenUtil.getScreenRotationOnPhone(this)) % 360;
                //把角度归一化到[-180, 180]
                if (x > 180.0F)
                    x -= 360.0F;
                else if (x < -180.0F)
                    x += 360.0F;

                // Changes under 3 degrees are dropped without touching the map or lastTime.
                if (Math.abs(mAngle - x) < 3.0f)
                    break;

                if (finish && !isPause) {
                    float from = mAngle;
                    // When the turn crosses the ±180 boundary, starting at the target avoids a
                    // long spin the wrong way: mAngle 170 and x -175 differ by 345, so from
                    // becomes -175 and the image jumps instead of sweeping.
                    if (Math.abs(from - x) >= 180) {
                        from = x;
                    }

                    // Angles are negated so the compass image turns against the phone's heading;
                    // setFillAfter keeps the end pose.
                    RotateAnimation ra = new RotateAnimation(-from, -x, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra.setDuration(200);
                    ra.setFillAfter(true);
                    mRadarCircular.startAnimation(ra);
                    mAngle = x;
                }

                // The map is rotated to mAngle on every handled event, so before finish it keeps
                // the previous angle, 0 at first.
                int angle = (int) mAngle;
                perfomRotate(angle);
                lastTime = System.currentTimeMillis();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void checkInitGPS() {
        // The prompt is on by default and is skipped once the user ticked the "不再提示" box in the
        // dialog.
        GPSHint = PreferenceManger.getInstance().getDefaultBoolData("Radar_GPSHint", true);
        if (GPSHint) {
            initGPS();
        }
    }

    /**
     * 检测GPS是否打开
     */
    private void initGPS() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS模块是否开启，如果没有则开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            new FocusAlertGPSDialog.Builder(RadarSearActivity.this).setTitle("请打开GPS开关").setMessage(
                    "请打开GPS开关,即可获得精准定位服务").setGPSHintText("不再提示").setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setNegativeButton("立即开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }
            }).setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking the box stores false so later failures skip the prompt; unticking
                    // stores true again.
                    if (isChecked) {
                        PreferenceManger.getInstance().saveDefaultData("Radar_GPSHint", false);
                    } else {
                        PreferenceManger.getInstance().saveDefaultData("Radar_GPSHint", true);
                    }
                }
            }).create().show();
        }
    }

    //没定位到
    private void showLocationFailedAction() {
        // Unlike the other states, this one leaves mSearchResultLayout's visibility as it was.
        mLocationFailedImg.setVisibility(View.VISIBLE);

        mLocationFailedLayout.setVisibility(View.VISIBLE);
        mSearchNoResultLayout.setVisibility(View.GONE);
        mSearchingLayout.setVisibility(View.GONE);
        if (mRadarScanning != null) {
            mRadarScanning.clearAnimation();
        }
        mRadarScanning.setVisibility(View.GONE);
    }

    //没找到楼盘
    private void showSearchNoResuleAction() {
        mLocationFailedImg.setVisibility(View.GONE);

        mLocationFailedLayout.setVisibility(View.GONE);
        mSearchNoResultLayout.setVisibility(View.VISIBLE);
        mSearchingLayout.setVisibility(View.GONE);
        mSearchResultLayout.setVisibility(View.GONE);
        if (mRadarScanning != null) {
            mRadarScanning.clearAnimation();
        }
        mRadarScanning.setVisibility(View.GONE);
    }

    //搜索中
    private void showSearchingAction() {
        mLocationFailedImg.setVisibility(View.GONE);

        mLocationFailedLayout.setVisibility(View.GONE);
        mSearchNoResultLayout.setVisibility(View.GONE);
        mSearchResultLayout.setVisibility(View.GONE);
        mSearchingLayout.setVisibility(View.VISIBLE);
        mRadarScanning.setVisibility(View.VISIBLE);
        // Any running animation is cleared before the scan animation is started again.
        if (mRadarScanning != null) {
            mRadarScanning.clearAnimation();
        }
        scanningBuildAnimate();
    }

    //搜索到楼盘
    private void showSearchResultAction() {
        mLocationFailedImg.setVisibility(View.GONE);

        mLocationFailedLayout.setVisibility(View.GONE);
        mSearchNoResultLayout.setVisibility(View.GONE);
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mSearchingLayout.setVisibility(View.GONE);
        mRadarScanning.setVisibility(View.GONE);
        if (mRadarScanning != null) {
            mRadarScanning.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that SingleTapUtil reports as too fast are ignored entirely.
        if (!SingleTapUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    gc();
                    break;
                case R.id.goto_map_search://地图找房
                    BizIntent mapIntent = new BizIntent(this, MapSearchNewActivity.class);
                    startActivity(mapIntent);
                    break;
                case R.id.reset_locate://重新定位
                    // Restarts the flow: searching state, a fresh one-shot fix and, on success, a
                    // new search.
                    startLocation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * viewPager的监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Assumes markerList and listView have the same size and order as the pages; both are
            // rebuilt together in refreshMap.
            if (lastClickMarker != null) {
                lastClickMarker.setIcon(unSelectDB);
            }
            Marker marker = markerList.get(position);
            lastClickMarker = marker;
            marker.setIcon(selectDB);

            if (lastView != null) {
                lastView.setBackgroundResource(R.drawable.bg_text_gray_radar_btn);
            }
            View view = listView.get(position);
            view.setBackgroundResource(R.drawable.bg_text_white_radar_btn);
            lastView = view;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 楼盘布局的点击事件
     */
    private class BuildLayoutClickAction implements View.OnClickListener {
        private int position;
        private RadarSearchModel.RadarBuildSearchData buildData;

        public BuildLayoutClickAction(int position, RadarSearchModel.RadarBuildSearchData buildData) {
            this.position = position;
            this.buildData = buildData;
        }

        @Override
        public void onClick(View v) {
            // Opens the building detail screen, passing the group, city and building ids as
            // strings.
            if (buildData != null) {
                BizIntent intent = new BizIntent(RadarSearActivity.this, BuildNewDetailActivity.class);
                intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
                intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
                intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
                startActivity(intent);
                overridePendingTransitions();
            }

        }
    }

    @Override
    protected void gc() {
        super.gc();
        // Dropping pending messages keeps a delayed search or the finish flag from firing after
        // the screen is left; the tagged request is cancelled too.
        mHandler.removeCallbacksAndMessages(null);
        RequestLoader.getInstance().getRequestQueue().cancelAll("radar_search");
        if (listView != null) {
            listView.clear();
            listView = null;
        }

        if (markerList != null) {
            markerList.clear();
            markerList = null;
        }

        if (radarBuildList != null) {
            radarBuildList.clear();
            radarBuildList = null;
        }
        if (mRadarScanning != null) {
            mRadarScanning.clearAnimation();
        }
        stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result and a 0,0 fix both count as failure and may show the GPS prompt.
        if (amapLocation != null) {
            mLongitude = amapLocation.getLongitude();
            mLatitude = amapLocation.getLatitude();

            String cityName = amapLocation.getCity();
            if (CommonUtils.notEmpty(cityName)) {
                // The city is looked up by the name the location service returned, and its id is
                // used in the next search.
                City city = ApartmentApplication.getInstance().getCityByCityName(cityName);
                cityId = city.getId();
            }

            if (mLongitude == 0 && mLatitude == 0) {
                showLocationFailedAction();
                checkInitGPS();
            } else {
                // Centres the map on the converted fix at zoom 15.8 and posts message 0, so the
                // search starts one second later.
                currentCenterLatLng = changeLatLngForBaidu(new LatLng(mLatitude, mLongitude));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentCenterLatLng).zoom(15.8f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            showLocationFailedAction();
            checkInitGPS();
        }
    }

    private void addCurrentMarker() {
        // Has no title, so the marker click listener ignores it.
        BitmapDescriptor currentDB = BitmapDescriptorFactory.fromResource(R.drawable.zbdian);
        MarkerOptions markerOptions = new MarkerOptions().position(changeLatLngForBaidu(new LatLng(mLatitude, mLongitude)))
                .icon(currentDB);
        currentLocationMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The searching state is shown first on every call, including the reset-location button.
        showSearchingAction();
        // The client is null on first use and after every stopLocation, so a new one is configured
        // each time.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mlocationClient != null) {
            // Stops and destroys the client, then drops the reference so the next startLocation
            // makes a fresh one.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 高德坐标转百度坐标
     */
    private LatLng changeLatLngForBaidu(LatLng sourceLatLng) {

        // Applied both to the device fix and to every building coordinate from the server, so
        // markers and map centre share one coordinate system.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }
}
