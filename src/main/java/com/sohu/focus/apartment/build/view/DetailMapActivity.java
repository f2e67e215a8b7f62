/*
 * Shows a building's position on an AMap 2D map with a custom marker and info window, and lets the
 * user overlay nearby places by category. Subway, bus, school, dining, shopping and hospital come
 * from an AMap keyword POI search within 2000 m; nearby buildings come from the app's radar HTTP
 * request; both feed addMarkForMap, which clears the map, draws the category markers and re-adds
 * the building marker. A Tencent street-view lookup turns on a panorama entry in the building's
 * info window, and the title's right view opens navigation. Drawing of the building marker is
 * queued through a handler that holds it until onMapLoaded has run setUpMap, tracked by the
 * loadFinishMap flag. Selection state is kept in the tag of the last selected category icon.
 */
package com.sohu.focus.apartment.build.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseActivity;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.RadarSearchModel;
import com.sohu.focus.apartment.tencent.streetview.PanoramaActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The activity is its own click listener, info-window adapter, marker-click listener and
 * map-loaded listener, so every map callback and category tap lands on this one instance and
 * shares its fields.
 */
@BizAlias("dtxq")
public class DetailMapActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Building coordinates in degrees from the intent extras; point is built from them and centres
     * the camera, the building marker and the street-view lookup.
     */
    private double longitude;
    private double latitude;
    /**
     * The building marker last added; it is replaced on each addCurrentMarker call, because
     * aMap.clear() in addMarkForMap removes it along with the category markers.
     */
    private Marker currentMarker;
    private String mBuildName;
    private String mBuildPrice;
    private LatLng point;
    private LinearLayout mPanoramaLayout;
    /**
     * Set only by the street-view callback and read by getInfoWindow, so the panorama entry
     * appears only once the building marker has been drawn again after the callback.
     */
    private boolean showPanoramaLayout = false;
    private ProgressDialog mProgressDialog;
    /**
     * Icon and label of the selected category; the icon's tag holds the category key, starting as
     * an empty string, and drives both resetAndClickAction and resetLastImgText.
     */
    private ImageView lastClickImage;
    private TextView lastClickTextView;
    /**
     * Loaded from preferences in onCreate; once true, non-wifi taps on the panorama entry open
     * street view without the data-cost prompt.
     */
    private boolean noWifiCheckParonama = false;
    /**
     * Building detail from the caller: supplies the search coordinates as strings, the city and
     * group ids for the radar request, and the navigation target.
     */
    private BuildDetailUnit.BuildDetailParam mDetailParam;
    /**
     * Main-thread message loop for map state: what 1 redraws the building marker, what 2 records
     * that the map has loaded. Because message 1 re-posts itself until message 2 has been handled,
     * a redraw asked for before the map is ready is delayed, not lost.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // True only after setUpMap has posted message 2 from onMapLoaded.
                if (loadFinishMap) {
                    // Only the building marker is drawn again, its info window rebuilt with the
                    // current showPanoramaLayout; the markers of a category already shown stay.
                    if (currentMarker != null) {
                        currentMarker.destroy();
                    }
                    addCurrentMarker();
                } else {
                    // Map not ready: the same request goes back on the queue and is retried on a
                    // later pass instead of being dropped.
                    handler.sendEmptyMessage(1);
                }
                break;
            case 2:
                loadFinishMap = true;
                break;
            default:
                break;
            }
        }
    };

    /*标记用来判断地图是否加载完成*/
    private boolean loadFinishMap;
    /**
     * Results of the latest POI search; cleared before each POI result or radar response is
     * applied and read by addMarkForMap when drawing POI categories.
     */
    private ArrayList<PoiItem> poiItemsList = new ArrayList<>();

    /**
     * Reads the building's coordinates, name, price and detail param from the intent, builds the
     * views and the map, then applies an optional starting category.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.builddetail_map);
        mapView = (MapView) findViewById(R.id.map);
        // Must run before init calls getMap(), and gets the saved state so the map can restore
        // itself.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Coordinates arrive as strings; a missing or non-numeric extra makes Double.valueOf throw
        // here and onCreate fails.
        longitude = Double.valueOf(getIntent().getStringExtra("longitude"));
        latitude = Double.valueOf(getIntent().getStringExtra("latitude"));
        LogUtils.i("LONGITUDE IS " + longitude + " LATITUDE IS " + latitude);
        mBuildName = getIntent().getStringExtra("title");
        mBuildPrice = getIntent().getStringExtra("price");
        mDetailParam = (BuildDetailUnit.BuildDetailParam) getIntent().getSerializableExtra("Build_Detail");
        point = new LatLng(latitude, longitude);
        noWifiCheckParonama = PreferenceManger.getInstance().getDefaultBoolData("no_wifi_check_panorama", false);
        // Order matters: initView sets lastClickImage and init creates the progress dialog and
        // fetches aMap, and setData needs all three when a tag starts a search.
        initTitle();
        initView();
        init();
        String tag = getIntent().getStringExtra("tag");
        setData(tag);
        MobclickAgent.onEvent(this, "地图详情页");
    }

    private void setData(String tag) {
        // A recognised category tag starts that category's search straight away. The
        // building-marker redraw is queued in every case.
        if (CommonUtils.notEmpty(tag) && tag.equals("near_school")) {
            resetAndClickAction("near_school");
        } else if (CommonUtils.notEmpty(tag) && tag.equals("near_bus")) {
            resetAndClickAction("near_bus");
        } else if (CommonUtils.notEmpty(tag) && tag.equals("near_hospital")) {
            resetAndClickAction("near_hospital");
        } else if (CommonUtils.notEmpty(tag) && tag.equals("near_shopping")) {
            resetAndClickAction("near_shopping");
        } else if (CommonUtils.notEmpty(tag) && tag.equals("near_repast")) {
            resetAndClickAction("near_repast");
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Releases the map and dialog and drops the detail param; mapView and aMap are null
     * afterwards, which is why the lifecycle forwards below test mapView first.
     */
    @Override
    protected void gc() {
        aMap.clear();
        aMap = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        mDetailParam = null;
    }

    private void initView() {
        initNearLayout();
        //添加街景layout
        checkPanoramaLayout();
    }

    /**
     * Registers the seven category layouts with onClick and makes the nearby-building icon and
     * label the initial "last clicked" pair.
     */
    private void initNearLayout() {
        findViewById(R.id.layout_near_build).setOnClickListener(this);
        lastClickImage = (ImageView) findViewById(R.id.img_near_build);
        // The empty tag means nothing is selected yet: the first resetAndClickAction never matches
        // it as the current key, and resetLastImgText changes no icon for it, only the label
        // colour.
        lastClickImage.setTag("");
        lastClickTextView = (TextView) findViewById(R.id.text_near_build);
        findViewById(R.id.layout_near_subway).setOnClickListener(this);
        findViewById(R.id.layout_near_bus).setOnClickListener(this);
        findViewById(R.id.layout_near_school).setOnClickListener(this);
        findViewById(R.id.layout_near_repast).setOnClickListener(this);
        findViewById(R.id.layout_near_shopping).setOnClickListener(this);
        findViewById(R.id.layout_near_hospital).setOnClickListener(this);
    }

    /**
     * Asks the street-view SDK whether a panorama exists at the building's position; the answer
     * arrives later through the change listener.
     */
    private void checkPanoramaLayout() {
        // This panorama view is never added to the layout; it serves only as the lookup for the
        // building's position.
        final StreetViewPanoramaView mPanoramaView = new StreetViewPanoramaView(getApplicationContext());
        StreetViewPanorama mPanorama = mPanoramaView.getStreetViewPanorama();
        mPanorama.setPosition(latitude, longitude);
        mPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                                                            @Override
                                                            public void onStreetViewPanoramaChange(String s) {
                                                                LogUtils.i("存在街景");
                                                                /*用来表明存在街景，需要显示进入按钮*/
                                                                showPanoramaLayout = true;
                                                                // Redraws the building marker so getInfoWindow
                                                                // rebuilds its window with the panorama entry shown.
                                                                handler.sendEmptyMessage(1);
                                                            }
                                                        }
        );
    }

    /**
     * Registers this activity as click listener for the title's left and right views; in onClick,
     * left_view finishes and right_view opens navigation.
     */
    protected void initTitleView() {
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("位置交通");
        mTitleHelper.setRightView("导航", this);
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_black));
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // One dialog instance is shared by the POI search and the radar request; each of them
        // shows it and dismisses it in its callbacks.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询...");
        // init runs once from onCreate, so aMap is fetched here from the MapView created there.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // setUpMap, and with it the loaded flag, wait for this callback.
        aMap.setOnMapLoadedListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mapView is null after gc(), so each lifecycle forward is skipped then.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the search dialog if a search is still pending when the activity goes away.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 设置中心点和缩放比例
     */
    private void setUpMap() {
        // Centres on the building at zoom level 14.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, 14);
        aMap.moveCamera(update);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
            }
        });
        // Releases any message-1 redraws waiting in the handler; the building marker is first
        // drawn only after this.
        handler.sendEmptyMessage(2);
    }

    /**
     * 添加当前地点的Marker
     */
    private void addCurrentMarker() {
        // The icon is an inflated layout rendered to a bitmap and centred on the point by the
        // 0.5/0.5 anchor.
        currentMarker = aMap.addMarker(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.layout_map_mark_info_window, null))).
                        title(mBuildName)
                .anchor(0.5f, 0.5f));
        // The title is replaced by a fixed key that getInfoWindow uses to tell the building marker
        // from category markers, whose titles are POI or project names; the building name reaches
        // the window through mBuildName instead.
        currentMarker.setTitle("currentMark");
        // Opening the window at once makes the map call getInfoWindow for this marker.
        currentMarker.showInfoWindow();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.layout_near_build:
            resetAndClickAction("near_build");
            break;
        case R.id.layout_near_subway:
            resetAndClickAction("near_subway");
            break;
        case R.id.layout_near_bus:
            resetAndClickAction("near_bus");
            break;
        case R.id.layout_near_school:
            resetAndClickAction("near_school");
            break;
        case R.id.layout_near_repast:
            resetAndClickAction("near_repast");
            break;
        case R.id.layout_near_shopping:
            resetAndClickAction("near_shopping");
            break;
        case R.id.layout_near_hospital:
            resetAndClickAction("near_hospital");
            break;
        case R.id.right_view:
            // Navigation uses the detail param's coordinates, not the intent extras; any
            // exception, such as a coordinate string that does not parse, is caught and no screen
            // opens.
            BizIntent intent = new BizIntent(this, MapNavigationActivity.class);
            try {
                intent.putExtra("mLongitude", Double.parseDouble(mDetailParam.getLongitude()));
                intent.putExtra("mLatitude", Double.parseDouble(mDetailParam.getLatitude()));
                intent.putExtra("tagBuildName", mDetailParam.getName());
                startActivity(intent);
                overridePendingTransitions();
            } catch (Exception e) {
            }
            break;
        }
    }

    /**
     * 改变为选中状态的图片背景，恢复上一个点击的背景，并赋予新的点
     */
    private void resetAndClickAction(String tag) {
        // Key of the current selection, read before any branch changes it. A branch runs only if
        // the requested key differs, so with near_bus selected, tapping bus again starts no search
        // and keeps the markers, while tapping school unselects the bus icon, selects the school
        // icon and searches; the current label is turned red in every case.
        String _tag = (String) lastClickImage.getTag();
        if (tag.equals("near_build") && !_tag.equals("near_build")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_build);
            img.setImageResource(R.drawable.near_build_select);
            lastClickImage = img;
            lastClickImage.setTag("near_build");
            lastClickTextView = (TextView) findViewById(R.id.text_near_build);
            // Nearby buildings come from the app's radar request instead of an AMap POI search.
            loadRadarBuildData();
        } else if (tag.equals("near_subway") && !_tag.equals("near_subway")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_subway);
            img.setImageResource(R.drawable.near_subway_select);
            lastClickImage = img;
            lastClickImage.setTag("near_subway");
            lastClickTextView = (TextView) findViewById(R.id.text_near_subway);
            // Coordinates are passed as the detail param's strings, and at most 20 results for the
            // keyword are requested.
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "地铁", 20, "near_subway");
        } else if (tag.equals("near_bus") && !_tag.equals("near_bus")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_bus);
            img.setImageResource(R.drawable.near_bus_select);
            lastClickImage = img;
            lastClickImage.setTag("near_bus");
            lastClickTextView = (TextView) findViewById(R.id.text_near_bus);
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "公交", 20, "near_bus");
        } else if (tag.equals("near_school") && !_tag.equals("near_school")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_school);
            img.setImageResource(R.drawable.near_school_select);
            lastClickImage = img;
            lastClickImage.setTag("near_school");
            lastClickTextView = (TextView) findViewById(R.id.text_near_school);
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "学校", 20, "near_school");
        } else if (tag.equals("near_repast") && !_tag.equals("near_repast")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_repast);
            img.setImageResource(R.drawable.near_repast_select);
            lastClickImage = img;
            lastClickImage.setTag("near_repast");
            lastClickTextView = (TextView) findViewById(R.id.text_near_repast);
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "餐饮", 20, "near_repast");
        } else if (tag.equals("near_shopping") && !_tag.equals("near_shopping")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_shopping);
            img.setImageResource(R.drawable.near_shopping_select);
            lastClickImage = img;
            lastClickImage.setTag("near_shopping");
            lastClickTextView = (TextView) findViewById(R.id.text_near_shopping);
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "购物", 20, "near_shopping");
        } else if (tag.equals("near_hospital") && !_tag.equals("near_hospital")) {
            resetLastImgText();
            ImageView img = (ImageView) findViewById(R.id.img_near_hospital);
            img.setImageResource(R.drawable.near_hospital_select);
            lastClickImage = img;
            lastClickImage.setTag("near_hospital");
            lastClickTextView = (TextView) findViewById(R.id.text_near_hospital);
            initSeachAmap(mDetailParam.getLatitude(), mDetailParam.getLongitude(), "医院", 20, "near_hospital");
        }
        // Runs even when no branch matched, so it colours whatever label is currently recorded.
        lastClickTextView.setTextColor(getResources().getColor(R.color.standard_text_red));
    }

    /**
     * 恢复前一个点字体和背景为未换成时的状态
     */
    private void resetLastImgText() {
        // Maps the stored key to its unselected drawable; the initial empty key matches none, so
        // only the label colour is reset.
        String tag = (String) lastClickImage.getTag();
        if (tag.equals("near_build")) {
            lastClickImage.setImageResource(R.drawable.near_build_unselect);
        } else if (tag.equals("near_subway")) {
            lastClickImage.setImageResource(R.drawable.near_subway_unselect);
        } else if (tag.equals("near_bus")) {
            lastClickImage.setImageResource(R.drawable.near_bus_unselect);
        } else if (tag.equals("near_school")) {
            lastClickImage.setImageResource(R.drawable.near_school_unselect);
        } else if (tag.equals("near_repast")) {
            lastClickImage.setImageResource(R.drawable.near_repast_unselect);
        } else if (tag.equals("near_shopping")) {
            lastClickImage.setImageResource(R.drawable.near_shopping_unselect);
        } else if (tag.equals("near_hospital")) {
            lastClickImage.setImageResource(R.drawable.near_hospital_unselect);
        }
        lastClickTextView.setTextColor(getResources().getColor(R.color.new_text_lighter_black));
    }

    /**
     * 检查当前wifi 是否打开
     */
    private void checkWifiAction() {
        // A result other than 1, 0 or -1 matches no branch and the tap does nothing.
        int mark = NetWorkUtil.getNetType(this);
        System.out.println("mark。。。。" + mark);
        if (mark == 1) {
            // wifi 可用
            BizIntent intent = new BizIntent(this, PanoramaActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivity(intent);
        } else if (mark == 0) {
            // 非wifi 可用
            //已经确认进入
            if (noWifiCheckParonama) {
                BizIntent intent = new BizIntent(this, PanoramaActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
            } else {
                noWiFiTaskDialog();
            }
        } else if (mark == -1) {
            // 网络不可用
            showToast("网络开小差，请稍后再试！");
        }
    }

    /**
     * 显示非wifi环境下查询进入街景提示框
     */
    private void noWiFiTaskDialog() {
        // Only the positive button starts the panorama; the negative button's listener does
        // nothing.
        new FocusAlertDialog.Builder(DetailMapActivity.this).
                setMessage("您正在使用非wifi网络，继续浏览将产生流量费用")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("继续浏览", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BizIntent intent = new BizIntent(DetailMapActivity.this, PanoramaActivity.class);
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("longitude", longitude);
                                startActivity(intent);
                            }
                        }
                ).create().show();
        // The flag and its preference are set as soon as the dialog is shown, before either button
        // is pressed, so later non-wifi taps, in this screen or after a restart, open the panorama
        // directly.
        noWifiCheckParonama = true;
        PreferenceManger.getInstance().saveDefaultData("no_wifi_check_panorama", true);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout mapInfoWindowView;
        // The map calls this for each info window shown; the fixed key set in addCurrentMarker
        // selects the building layout, and every other marker gets the plain layout.
        if (marker.getTitle().equals("currentMark")) {
            mapInfoWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_map_info_window, null);
            String name;
            // Names longer than 7 characters are cut to their first 7, so a 10-character name
            // shows characters 0 to 6; mBuildName must be non-null here.
            if (mBuildName.length() > 7) {
                name = mBuildName.substring(0, 7);
            } else {
                name = mBuildName;
            }
            ((TextView) mapInfoWindowView.findViewById(R.id.info_window_build_name)).setText(name);
            ((TextView) mapInfoWindowView.findViewById(R.id.info_window_build_price)).setText(mBuildPrice);
            // Each call inflates a fresh window, so the click listener is attached again on every
            // rebuild.
            final LinearLayout mPanoramaLayout = (LinearLayout) mapInfoWindowView.findViewById(R.id.panorama_layout);
            LogUtils.i("mPanoramaLayout。。。。" + mPanoramaLayout.hashCode());
            mPanoramaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("进入点击事件。。。");
                    checkWifiAction();
                }
            });
            LogUtils.i("showPanoramaLayout。。。" + showPanoramaLayout);
            // The panorama entry and its matching background appear only after the street-view
            // callback has set the flag and the marker has been redrawn.
            if (showPanoramaLayout) {
                mPanoramaLayout.setVisibility(View.VISIBLE);
                mapInfoWindowView.findViewById(R.id.layout_ll).setBackgroundResource(R.drawable.bg_build_location_panorama_marker);
            } else {
                mapInfoWindowView.findViewById(R.id.layout_ll).setBackgroundResource(R.drawable.bg_build_location_marker);
                mPanoramaLayout.setVisibility(View.GONE);
            }
        } else {
            String title = marker.getTitle();
            // Category markers show only their title, which is the POI or project name.
            mapInfoWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_map_near_info_window, null);
            ((TextView) mapInfoWindowView.findViewById(R.id.info_window_build_name)).setText(title);
        }
        return mapInfoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so no separate contents view is supplied.
        return null;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning true marks the click as handled here, so the explicit showInfoWindow is the
        // marker's only reaction.
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapLoaded() {
        // Camera, adapters and the loaded flag are set up only from this callback.
        setUpMap();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from the title's left view, ends with the same slide
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 检索搜索地铁，商场等
     * lat 纬度
     * lng 经度
     * tag 搜索类别标记
     */
    private void initSeachAmap(String lat, String lng, final String poi, int size, final String tag) {
        // Skips the search, without showing the dialog, when either coordinate is the text "null",
        // is empty, or parses to exactly 0; lat must not be a null reference, since equals is
        // called on it first.
        if (lat.equals("null") || lng.equals("null") || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        if (Double.valueOf(lat) == 0 || Double.valueOf(lng) == 0) {
            return;
        }
        // Keyword query with empty type and city strings; the bound set below confines it to the
        // area around the building.
        final PoiSearch.Query query = new PoiSearch.Query(poi, "", "");
        query.setPageSize(size);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        // Every branch of the callback dismisses this dialog.
        mProgressDialog.show();
        final PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
        PoiSearch.OnPoiSearchListener searchlistener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // rCode 0 counts as success; any other code dismisses the dialog and shows the
                // category's error toast.
                if (rCode == 0) {
                    mProgressDialog.dismiss();
                    if (result != null && result.getQuery() != null) {
                        // The result is accepted only if it answers this call's query.
                        if (result.getQuery().equals(query)) {
                            poiItemsList.clear();
                            if (result.getPois() != null && result.getPois().size() > 0) {
                                poiItemsList.addAll(result.getPois());
                            } else {
                                showErrorMessage(tag);
                            }
                            // Runs even when no POIs came back, so the previous category's markers
                            // are cleared and only the building marker stays.
                            addMarkForMap(tag, null);
                        } else {
                            showErrorMessage(tag);
                        }
                    } else {
                        showErrorMessage(tag);
                    }
                } else {
                    mProgressDialog.dismiss();
                    showErrorMessage(tag);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
            }
        };

        poiSearch.setOnPoiSearchListener(searchlistener);
        // Circle of 2000 m radius around the detail param's coordinates; the search runs
        // asynchronously and reports to the listener above.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng)), 2000, true));//设置搜索范围
        poiSearch.searchPOIAsyn();
    }

    /**
     * 显示错误信息
     */
    private void showErrorMessage(String tag) {
        // Shows the error string of a category key; any other key shows nothing.
        if (tag.equals("near_build")) {
            showToast(getString(R.string.near_no_build));
        } else if (tag.equals("near_subway")) {
            showToast(getString(R.string.near_no_subway));
        } else if (tag.equals("near_bus")) {
            showToast(getString(R.string.near_no_bus));
        } else if (tag.equals("near_school")) {
            showToast(getString(R.string.near_no_school));
        } else if (tag.equals("near_repast")) {
            showToast(getString(R.string.near_no_repast));
        } else if (tag.equals("near_shopping")) {
            showToast(getString(R.string.near_no_shopping));
        } else if (tag.equals("near_hospital")) {
            showToast(getString(R.string.near_no_hospital));
        }
    }

    /**
     * 添加mark到地图中
     *
     * @param tag
     */
    private void addMarkForMap(String tag, ArrayList<RadarSearchModel.RadarBuildSearchData> list) {
        // clear() also removes the building marker, which is why every path through this method
        // re-adds it.
        aMap.clear();//先清除所有的marker
        // A POI category draws every item of poiItemsList with the category's icon and the POI
        // title; a key with no icon draws nothing but the building marker.
        if (getImgFromTag(tag) != 0 && !tag.equals("near_build")) {
            for (int n = 0; n < poiItemsList.size(); n++) {
                PoiItem poiItem = poiItemsList.get(n);
                LatLng lg = new LatLng(poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(lg);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(getImgFromTag(tag)));
                markerOptions.title(poiItem.getTitle());
                aMap.addMarker(markerOptions);
            }
        } else if (getImgFromTag(tag) != 0 && tag.equals("near_build")) {
            // An empty or missing list shows the "no nearby build" toast, re-adds the building
            // marker and returns.
            if (CommonUtils.isEmpty(list)) {
                showErrorMessage("near_build");
                addCurrentMarker();
                return;
            }
            for (int n = 0; n < list.size(); n++) {
                RadarSearchModel.RadarBuildSearchData data = list.get(n);
                // The building itself is skipped by name: a list holding only the current project
                // gives no marker and the toast, while a list of three that includes it gives two
                // markers and no toast.
                if (mBuildName.equals(data.getProjName())) {
                    if (list.size() == 1) {
                        showErrorMessage("near_build");
                    }
                } else {
                    // Project coordinates are strings; a non-numeric value makes
                    // Double.parseDouble throw here.
                    LatLng lg = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(lg);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(getImgFromTag(tag)));
                    markerOptions.title(data.getProjName());
                    aMap.addMarker(markerOptions);
                }
            }
        }
        //加载完marker后再把当前的marker再加载一次
        addCurrentMarker();
    }

    /**
     * Returns the marker drawable for a category key, or 0 for any other key; addMarkForMap uses 0
     * to draw no category markers.
     */
    private int getImgFromTag(String tag) {
        int id = 0;
        if (tag.equals("near_build")) {
            id = R.drawable.near_build_mark;
        } else if (tag.equals("near_subway")) {
            id = R.drawable.near_subway_mark;
        } else if (tag.equals("near_bus")) {
            id = R.drawable.near_bus_mark;
        } else if (tag.equals("near_school")) {
            id = R.drawable.near_school_mark;
        } else if (tag.equals("near_repast")) {
            id = R.drawable.near_repast_mark;
        } else if (tag.equals("near_shopping")) {
            id = R.drawable.near_shopping_mark;
        } else if (tag.equals("near_hospital")) {
            id = R.drawable.near_hospital_mark;
        }
        return id;
    }

    /**
     * 加载附近小区数据
     */
    private void loadRadarBuildData() {
        // The dialog is dismissed in both loadFinish and loadError.
        mProgressDialog.show();
        RequestLoader.getInstance().getRequestQueue().cancelAll("near_search");
        Request<RadarSearchModel> request = new Request<RadarSearchModel>(this);
        // The query uses the intent's building coordinates with the detail param's city and group
        // ids, and responses are not cached.
        request.url(UrlUtils.getUrlBuildingRadarSearch(longitude, latitude, 12, mDetailParam.getCityId() + "", 2, 2, mDetailParam.getGroupId()))
               .cache(false).tag("radar_search").clazz(RadarSearchModel.class).
                       listener(new ResponseListener<RadarSearchModel>() {

                           @Override
                           public void loadFinish(RadarSearchModel response, long dataTime) {
                               mProgressDialog.dismiss();
                               // Clears the previous POI results; nearby buildings are passed
                               // straight to addMarkForMap as a list, and a null inner list is
                               // caught by its empty check.
                               poiItemsList.clear();
                               addMarkForMap("near_build", response.getData().getData());
                           }

                           @Override
                           public void loadFromCache(RadarSearchModel cacheResponse, long dataTime) {
                           }

                           @Override
                           public void loadError(FocusResponseError.CODE errorCode) {
                               mProgressDialog.dismiss();
                               showErrorMessage("near_build");
                           }
                       }).exec();
    }

}
