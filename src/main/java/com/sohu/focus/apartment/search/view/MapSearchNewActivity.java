/*
 * Drives a map screen for finding buildings by district, subway line and filter conditions,
 * switching between a group mode that shows one marker per district with its build count and a
 * build mode that shows markers for individual builds. Filter choices arrive through setSearchKey
 * from MapWheelViewPopWindow and SearchPopWindowHelper; the helper holds the selection and builds
 * the query string that getSearchParam returns. A Handler debounces camera moves and then reloads
 * either districts or the builds in view. Subway selections fetch stations from the server, then
 * chain two BusLineSearch queries, first by name and then by line id, to draw the line before
 * station markers go on. Marker titles carry indices into mPoints, and shared flags such as
 * mCurrentMapState, _selectOption, isManuallyMoveMap and onlySelectArea tie these paths together.
 */
package com.sohu.focus.apartment.search.view;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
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
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.MapNavigationActivity;
import com.sohu.focus.apartment.city.model.CityRelatedUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.search.model.CityDistrictInfo;
import com.sohu.focus.apartment.search.model.Point;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.model.SearchSelectContent;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.search.model.SubWayLineSearchModel;
import com.sohu.focus.apartment.search.widget.SearchPopWindowHelper;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.BusLineOverlayNew;
import com.sohu.focus.apartment.widget.business.MapWheelViewPopWindow;
import com.sohu.focus.apartment.widget.publish.FocusAlertGPSDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 地图找房
 *
 */
@BizAlias("dtzf")
public class MapSearchNewActivity extends BaseFragmentActivity implements SearchPopWindowHelper.OnConditionChangeListener,
        View.OnClickListener, AMap.OnMarkerClickListener, AMap.CancelableCallback, LocationSource, AMapLocationListener,
        BusLineSearch.OnBusLineSearchListener {

    /**
     * Request code used when the title bar's search icon opens KeywordSearchActivity.
     */
    private static final int REQUEST_MAP_KEYWORD_SEARCH = 1; // 关键字搜索

    /**
     * 标记地图当前模式，256：查看A包括区域及地铁上的房源集合；257：查看B，如按关键字的房源详情列表
     */
    private static final int FLAG_STATE_MAP_GROUP = 256;
    private static final int FLAG_STATE_MAP_BUILD = 257;

    /**
     * Holds FLAG_STATE_MAP_GROUP or FLAG_STATE_MAP_BUILD. The camera listener switches it at
     * mMinZoomToChangeToGroup when neither an area nor a subway is chosen. loadData forces BUILD
     * whenever the helper's param string is non-empty, and build markers are drawn only while it
     * is BUILD.
     */
    private int mCurrentMapState; // 当前显示状态 区域级||楼盘级

    private ImageView locateBtn; // 地图定位按钮
    private ImageView closeBtn; // 点击关闭按钮，取消筛选条件
    /**
     * Updated each time a camera change finishes, unless another activity is in front. It is
     * reused as the zoom for single-point framing and for recentring on a clicked build, and the
     * close button compares it with mMinZoomToChangeToGroup to decide what to reload.
     */
    private float mCurrentMapLevel = 10; // 当前地图级别
    /**
     * Set true only by MSG_CHANGE_MUNUALLY_MOVE_STATE, which fires 800 ms after the latest camera
     * change, and by onLocationChanged. changeCamera, setSearchKey and the empty or failed loaders
     * set it false. The first camera change after a programmatic move therefore finds it false and
     * reloads nothing.
     */
    private boolean isManuallyMoveMap = false;//判断是否是手动拖拽地图或者缩放
    /**
     * Milliseconds for each animateCamera call in changeCamera; the two-step zoom restore there
     * takes twice this.
     */
    private static final int ANIMATION_DURATION = 500;


    // 全局数据：存放城市相关，如类型、价格、区域等数据
    private CityRelatedUnit mCityRelatedUnit;

    /**
     * Fade in and fade out for mTranslucent, 200 ms each, built in initWheelPopWindow and played
     * when a wheel pop window opens or closes.
     */
    private Animation inAnimation;//遮罩层动画
    private Animation outAnimation;//遮罩层动画
    private MapView mMapView; // 地图视图
    private AMap mAMap; // 地图控制器
    /**
     * Holds the current filter selection and produces the request query through getParam. It is
     * created in initViews, built again in setInitData only if still null, and nulled in gc.
     */
    private SearchPopWindowHelper mSearchPopWindowHelper; // 筛选器辅助类

    private TextView mFilterAreas; // 筛选器区域组件
    private TextView mFilterType; // 筛选器类型组件
    private TextView mFilterPrice; // 筛选器价格组件
    private TextView mFilterMore; // 筛选器更多组件
    private TextView mFilterSubway; // 筛选器地铁组件
    /**
     * Filled from preferences by setHintText and forwarded to KeywordSearchActivity as
     * search_hint; it is an empty string when nothing is stored.
     */
    private String hintText;//关键字搜索框的提示语
    private LinearLayout mSellStatusTipLayout;//售房状态指示
    /**
     * Chip showing the chosen area, subway line or station; the close button acts only while it is
     * visible.
     */
    private TextView selectConditionText;// 显示搜索的条件：区域或者地铁

    /**
     * Group/build switch point. In build mode with no area or subway chosen, zooming out to 10.2
     * reloads district markers. In group mode, zooming in to 11 loads the builds in view.
     */
    private float mMinZoomToChangeToGroup = 10.5f; // A-B区切换缩放级别
    private float mMinZoomLevel = 7.5f; // 地图最小缩放级别
    private float mBestZoomALevel = 9f; // 查看A里最佳缩放级别
    /**
     * Zoom that onLocationChanged uses when jumping to the located position.
     */
    private float mBestZoomBLevel = 13f;// 查看B里最佳缩放级别
    private float mMaxZoomLevel = 18f; // 地图最大缩放级别

    /**
     * Points currently drawn: districts in group mode, builds in build mode, stations after a
     * subway search. Build and station marker titles are positions in this list, so it must not
     * change between drawing and a click.
     */
    private ArrayList<Point> mPoints = new ArrayList<>(); //定位标注点集合
    /**
     * Build data accumulated from successful responses. setShowData finds the clicked build here
     * by id, while refreshMap draws only the latest response.
     */
    private ArrayList<BuildSearchModel.BuildSearchData> mSearchResults = new ArrayList<>(); //筛选楼盘集合
    /**
     * Every successful builds response, kept in arrival order and cleared with the other results
     * on reset.
     */
    private ArrayList<BuildSearchModel> mAllResponse = new ArrayList<>();//存放返回成功后的响应数据对象（使用多页请求标识）
    /**
     * Stations of the chosen line from the server. onMarkerClick reads a station from here by the
     * index carried in the station marker's title.
     */
    private ArrayList<SubWayLineSearchModel.SubWayStationSearchData> mSubWayStationList = new ArrayList<>();//一条地铁线下的站点集合
    /**
     * Line-level data from the latest successful subway response; addSubWayStationMark reads its
     * total for the count text.
     */
    private SubWayLineSearchModel.SubWayLineSearchData mSubWayLineSearchData;//一条地铁线路的错误码,线路当前页，线路下总的站点数量
    /**
     * Reset to 1 on each reset and in setState, then set to the page number the server reports
     * after each accepted builds response.
     */
    private int mPageIndex; // 加载页码

    /**
     * Last located position. addMarkForMap re-adds its marker after every redraw, because
     * mAMap.clear removes all markers.
     */
    private LatLng currentLatLng;//当前定位点坐标
    private Marker currentLocationMarker;//定位Marker

    /**
     * Title shared by every district marker. onMarkerClick checks for it before treating titles as
     * build indices. It parses to a negative number, so it never matches a build index, which is
     * always zero or more.
     */
    private static final String GROUP_MARKER_TITLE = "-2"; // 区域级标注点标题
    private TextView mTvMapPageCount; // 地图当前页楼盘总数

    /**
     * Handler message codes. MSG_CHANGE_MUNUALLY_MOVE_STATE, MSG_LOAD_BUILDS and
     * MSG_LOAD_CITY_GROUP are removed before being re-posted, so rapid camera changes collapse
     * into one delayed action. gc removes every code listed here.
     */
    private static final int MSG_LOAD_CITY_RELATED = 0x01; // 加载城市相关数据
    private static final int MSG_CHANGE_MUNUALLY_MOVE_STATE = 0x02; // 改变手动拖拽状态
    private static final int MSG_LOAD_BUILDS = 0x03; // 重新加载楼盘数据
    private static final int MSG_LOAD_CITY_GROUP = 0x04; // 查看区域级
    private static final int MSG_CLEAR_MAP = 0x05; // 清空地图标注点
    private static final int MSG_LOAD_MAP_FINISH = 0x06; // 地图加载完成循环检测
    private static final int MSG_ONLY_AREA = 0x07;  // 重置仅选择区域的状态
    /**
     * Bottom sheet for the clicked build. initViews fixes its height at 260 dp, and it is slid in
     * and out by translationY animations.
     */
    private LinearLayout mBuildDetailInfoLayout;//在地图模式下选择了某点时，屏幕底部显示的房源信息
    private ProgressDialog mProgressDialog; // 加载进度对话框
    /**
     * Screen height from the application. The sheet is translated by it to hide fully below the
     * screen, and it sets the visible position in showBuildDetailInfoLayout.
     */
    private int screenHeight;

    /**
     * 是否需要合并弹窗中选择的筛选条件
     */
    private boolean isNeedCombine = false;


    /**
     * Ids of the build whose marker was last clicked. They are passed to the detail page and to
     * CallPhoneUtil.
     */
    private String mBuildId; // 楼盘Id
    private String mGroupId; // 楼盘组Id
    private String mCityId; // 城市Id


    /**
     * True while the sheet shows a clicked build. A tap on the map then redraws the markers
     * unselected and hides the sheet, and loadData hides the sheet before a new load.
     */
    private boolean mCheckingBuildInformation = false; // 是否正在查看与点标记相关的楼盘信息
    private ImageView mCallToSaleBuild; // 拨打销售电话按钮
    private String mPhoneNum;
    private String mPhonePrefix;

    /**
     * Latest bus-line query. onBusLineSearched ignores results whose query is not equal to it, so
     * only the most recent lookup is drawn.
     */
    private BusLineQuery busLineQuery;
    private BusLineResult busLineResult;
    private List<BusLineItem> lineItems = null;
    /**
     * 为缩放到站点上时，该值为true
     */
    private boolean zoomSubWay = false;

    /**
     * 定位资源
     */
    private LocationSource.OnLocationChangedListener mListener; // 定位监听类
    /**
     * Created only by the locate button and destroyed in deactivate, so a non-null value means a
     * one-shot location request is running.
     */
    private AMapLocationClient mlocationClient; // 定位监听
    private AMapLocationClientOption mLocationOption; // 定位组件

    /**
     * 弹出快速检索选择窗口
     */
    private MapWheelViewPopWindow mPopWindow;

    /**
     * Dimmed backdrop behind a wheel pop window; a tap on it closes the window.
     */
    private View mTranslucent;//半透明背景视图

    /**
     * 保存的点击历史，用于地图显示不同颜色
     */
    private HashMap<Integer, Integer> clickedDataMap = new HashMap<>();

    /**
     * Cached GPSHint preference; while it is false, initGPS never runs.
     */
    private boolean GPSHint = true;

    /**
     * District list from the last group load. setSearchKey looks up a chosen district's centre and
     * build count here.
     */
    private ArrayList<CityDistrictInfo.DistrictInfo> mCityGroups = new ArrayList<>();
    /**
     * Set by the map's loaded callback. turnToMap polls it every 500 ms until it is true.
     */
    private boolean mapLoadFinish = false;

    /**
     * Kind of area or subway choice: 0 none, 1 an area's sub-choice, 2 a whole area, 3 a subway
     * station, 4 a whole subway line. It picks the reload path in setSearchKey and decides whether
     * changeCamera restores the zoom after animating.
     */
    private int _selectOption = 0;

    /**
     * Set when keyword search or navigation opens and cleared in onResume. While it is true,
     * camera changes neither update mCurrentMapLevel nor trigger reloads.
     */
    private boolean mOtherActivityUsed = false;//其他的Activity被使用了，变为true,用于地图的拖动和缩放


    /**
     * Restoring the saved city data before initData lets a recreated activity skip the conditions
     * request. The order matters: initViews creates the filter views and the helper, initMapViews
     * wires the map, and initData reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_map_search);
        if (savedInstanceState != null) {
            mCityRelatedUnit = (CityRelatedUnit) savedInstanceState.getSerializable("cityData");
        }
        setRefreshView(R.id.refreshview);// 下拉刷新视图
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);// 获取部分失败View
        setCommonFailedView(R.id.commonfailedview);// 获取全部失败View
        setNetErrorView(R.id.neterrorview);// 获取网络错误View

        setHintText();
        initTitle();
        initViews();
        initMapViews(savedInstanceState);
        initData();
        // 友盟统计
        MobclickAgent.onEvent(this, "地图找房页");
    }

    private void setHintText() {
        //关键字搜索的框的提示语
        String hint = PreferenceManger.getInstance().getDefaultStringData("pre_search_hint", "");
        // Any empty value from preferences leaves hintText as an empty string.
        if (CommonUtils.notEmpty(hint)) {
            hintText = hint;
        } else {
            hintText = "";
        }
    }

    /**
     * The back arrow returns the helper's changed conditions to the caller. The search icon opens
     * keyword search and sets mOtherActivityUsed so that camera events are ignored until onResume.
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, getNewIntent());
                finish();
            }
        });
        mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.icon_search), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOtherActivityUsed = true;
                Intent intent = new Intent(MapSearchNewActivity.this, KeywordSearchActivity.class);
                intent.putExtra("isFromMap", true);
                intent.putExtra("search_hint",hintText);
                startActivityForResult(intent, REQUEST_MAP_KEYWORD_SEARCH);
                overridePendingTransitions();
            }
        });
        mTitleHelper.setCenterViewText("地图找房");
    }

    /**
     * An application-level refresh flag makes the map reload with the current conditions on
     * return. It is cleared before setState so that it acts only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mOtherActivityUsed = false;
        mMapView.onResume();
        // 判断是否需要刷新
        if (ApartmentApplication.getInstance().isRefreshSearch()) {
            ApartmentApplication.getInstance().setRefrushSearch(false);
            setState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops any running one-shot location request when the screen leaves the foreground.
        deactivate();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed and nulled, and the location client is released, before the
        // base class finishes destroying the activity.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The city data is serialized so that onCreate can restore it and skip the conditions
        // request.
        if (mCityRelatedUnit != null) {
            outState.putSerializable("cityData", mCityRelatedUnit);
        }
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Without city data, the request's success posts MSG_LOAD_CITY_RELATED, and the handler then
     * runs the same three steps as the else branch. With restored data they run at once, in that
     * order.
     */
    private void initData() {
        if (mCityRelatedUnit == null) {
            loadSearchConditionData();
        } else {
            setInitData();
            setState();
            checkInitGPS();
        }

    }

    private SearchSelectModel mSearchSelect;

    /**
     * Restores the filter labels and _selectOption from the application's saved selection. An area
     * counts only if it is not named 附近. With a valid sub-choice, id 0 means the whole area
     * (option 2) and any other id means the sub-choice (option 1). The subway block runs after the
     * area block, so when both are set the subway choice sets the chip and the option.
     */
    private void setInitData() {
        mSearchSelect = ApartmentApplication.getInstance().getSearchSelectModel();
        if (CommonUtils.isEmpty(mCityRelatedUnit.getData().getLoopLines())) {
            mFilterSubway.setVisibility(View.GONE);
        }
        if (mSearchSelect != null) {
            mSearchPopWindowHelper.setSearchSelect(mSearchSelect);

            if (mSearchSelect.getArea() != null && CommonUtils.notEmpty(mSearchSelect.getArea().getName())
                    && !mSearchSelect.getArea().getName().equals("附近")) {
                String showContent21="";
                if(mSearchSelect.getArea().getSubContent()!=null && mSearchSelect.getArea().getSubContent().isValid()){
                    if (mSearchSelect.getArea().getSubContent().getId().equals("0")) {
                        mFilterAreas.setText(mSearchSelect.getArea().getName());
                        showContent21=mSearchSelect.getArea().getName();
                        _selectOption = 2;
                    } else {
                        mFilterAreas.setText(mSearchSelect.getArea().getSubContent().getName());
                        showContent21=mSearchSelect.getArea().getSubContent().getName();
                        _selectOption = 1;
                    }
                    closeBtn.setVisibility(View.VISIBLE);
                    selectConditionText.setVisibility(View.VISIBLE);
                    selectConditionText.setText(showContent21);
                }else{
                    // Without a valid sub-choice, the area name still counts unless it is one of
                    // three placeholder names, which leave the default 区域 label.
                    if (!mSearchSelect.getArea().getName().equals("测试") &&!mSearchSelect.getArea().getName().equals("不限")&&!mSearchSelect.getArea().getName().equals("区域")) {
                        mFilterAreas.setText(mSearchSelect.getArea().getName());
                        closeBtn.setVisibility(View.VISIBLE);
                        selectConditionText.setVisibility(View.VISIBLE);
                        selectConditionText.setText(mSearchSelect.getArea().getName());
                        _selectOption = 2;
                    } else {
                        mFilterAreas.setText("区域");
                    }
                }
            } else {
                mFilterAreas.setText("区域");
            }

            // Loop-line choice: id 0 in a valid sub-choice, or no valid sub-choice, means the
            // whole line (4); any other id means a station (3).
            if (CommonUtils.isEmpty(mCityRelatedUnit.getData().getLoopLines())) {
                mFilterSubway.setVisibility(View.GONE);
            } else {
                String showContent22 = "";
                if (mSearchSelect.getLoopLines() != null && CommonUtils.notEmpty(mSearchSelect.getLoopLines().getName())) {
                    if(mSearchSelect.getLoopLines().getSubContent()!=null &&mSearchSelect.getLoopLines().getSubContent().isValid()){
                        if (mSearchSelect.getLoopLines().getSubContent().getId().equals("0")) {
                            mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
                            showContent22 = mSearchSelect.getLoopLines().getName();
                            _selectOption = 4;
                        } else {
                            mFilterSubway.setText(mSearchSelect.getLoopLines().getSubContent().getName());
                            showContent22 = mSearchSelect.getLoopLines().getSubContent().getName();
                            _selectOption = 3;
                        }
                    }else{
                        mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
                        showContent22 = mSearchSelect.getLoopLines().getName();
                        _selectOption = 4;
                    }
                    closeBtn.setVisibility(View.VISIBLE);
                    selectConditionText.setVisibility(View.VISIBLE);
                    selectConditionText.setText(showContent22);
                } else {
                    mFilterSubway.setText("地铁");
                }
            }
            if (mSearchSelect.getRecordShowType() != null) {
                mFilterType.setText(mSearchSelect.getRecordShowType());
            } else {
                mFilterType.setText("类型");
            }
            if (mSearchSelect.getRecordShowPrice() != null) {
                mFilterPrice.setText(mSearchSelect.getRecordShowPrice());
            } else {
                mFilterPrice.setText("价格");
            }
            if (mSearchSelect.getRecordShowMore() != null) {
                mFilterMore.setText(mSearchSelect.getRecordShowMore());
            } else {
                mFilterMore.setText("更多");
            }
        } else {
            // With no saved selection, the helper is created here if missing, its selection
            // becomes mSearchSelect, and every label returns to its default.
            boolean isFromMap = true;
            if (mSearchPopWindowHelper == null) {
                mSearchPopWindowHelper = new SearchPopWindowHelper(this, isFromMap);
                mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_divider));
                mSearchPopWindowHelper.setConditionChangeListener(this);
            }
            // If getSearchSelect throws, mSearchSelect stays null and clearAllFilter still runs.
            try {
                mSearchSelect = mSearchPopWindowHelper.getSearchSelect();
            } catch (Exception e) {
            }
            clearAllFilter();
        }
    }

    /**
     * The detail sheet is sized to 260 dp and pushed off-screen right away, so its first
     * appearance slides up from the bottom.
     */
    private void initViews() {
        mFilterAreas = (TextView) findViewById(R.id.filter_areas);
        mFilterType = (TextView) findViewById(R.id.filter_type);
        mFilterPrice = (TextView) findViewById(R.id.filter_price);
        mFilterMore = (TextView) findViewById(R.id.filter_more);
        mFilterSubway = (TextView) findViewById(R.id.filter_subway);

        selectConditionText = (TextView) findViewById(R.id.select_condition_text);
        selectConditionText.setVisibility(View.GONE);
        mSellStatusTipLayout = (LinearLayout) findViewById(R.id.sell_status_tip_layout);

        if (mSearchPopWindowHelper == null) {
            mSearchPopWindowHelper = new SearchPopWindowHelper(this, true);
            mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_divider));
            mSearchPopWindowHelper.setConditionChangeListener(this);
        }
        setListener();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询...");

        mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);
        screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 260));
        mBuildDetailInfoLayout.setLayoutParams(param);
        hideBuildDetailInfoLayout();

        ((TextView) findViewById(R.id.hide_text)).setOnClickListener(this);
        ((TextView) findViewById(R.id.build_detail_info)).setOnClickListener(this);
        mCallToSaleBuild = (ImageView) findViewById(R.id.call_to_sale_build);
        mCallToSaleBuild.setOnClickListener(this);

        initWheelPopWindow();
    }

    /**
     * Backdrop taps close the pop window unless SingleTapUtil.isFastClick(400) reports a fast
     * click.
     */
    private void initWheelPopWindow() {
        mTranslucent = findViewById(R.id.map_search_bg);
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

    /**
     * 设置地图视图的状态
     */
    private void setState() {
        /**
         * 从其他界面返回时，根据参数设置地图显示状态
         */
        turnToMap(false);
        // Paging restarts at 1; any load that turnToMap starts already passes page 1 itself.
        mPageIndex = 1;
    }

    /**
     * 检测GPS是否打开
     */
    private void checkInitGPS() {
        // The GPS prompt appears only while the GPSHint preference is true, which is the default;
        // the dialog's checkbox writes that preference.
        GPSHint = PreferenceManger.getInstance().getDefaultBoolData("GPSHint", true);
        if (GPSHint) {
            initGPS();
        }


    }

    /**
     * 初始化GPS
     */
    private void initGPS() {

        // Only the GPS provider is checked. When it is off, the dialog offers the system location
        // settings screen; the handler on the button labelled 取消 does nothing itself.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
// 判断GPS模块是否开启，未开启时提示用户打开
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            FocusAlertGPSDialog.Builder mBuilder =
                    new FocusAlertGPSDialog.Builder(MapSearchNewActivity.this)
                            .setTitle("请打开GPS开关")
                            .setMessage("请打开GPS开关,即可获得精准定位服务")
                            .setGPSHintText("不再提示")
                            .setPositiveButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).setNegativeButton("立即开启", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 0);
                                }
                            });
            mBuilder.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //勾选不再提示
                        PreferenceManger.getInstance().saveDefaultData("GPSHint", false);
                    } else {
                        PreferenceManger.getInstance().saveDefaultData("GPSHint", true);
                    }
                }
            });
            mBuilder.create().show();
        }
    }

    /**
     * 清除所有筛选条件
     */
    private void clearAllFilter() {
        // Besides resetting the labels and the helper, this puts the screen in group mode.
        mSearchPopWindowHelper.clear();
        mCurrentMapState = FLAG_STATE_MAP_GROUP;
        mFilterAreas.setText("区域");
        mFilterType.setText("类型");
        mFilterPrice.setText("价格");
        mFilterMore.setText("更多");
        mFilterSubway.setText("地铁");
    }

    /**
     * 切换区域地图
     *
     * @param needAnimation 是否需要动画
     */
    private void turnToMap(boolean needAnimation) {
        // Until the map reports loaded, it re-posts MSG_LOAD_MAP_FINISH every 500 ms, which calls
        // back here. Once loaded and without map search params, it schedules a district load after
        // 500 ms, replacing any pending one. With params, a subway sub-choice named 不限 loads the
        // whole line; anything else loads page 1 of filtered builds in build mode.
        if (!mapLoadFinish) {
            mMapView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_MAP_FINISH, 500);
        } else {
            if (!mSearchPopWindowHelper.checkMapSearchParam()) {
                LogUtils.i("读取原始数据。。。");
                mCurrentMapState = FLAG_STATE_MAP_GROUP;
                mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 500);
            } else {
                if (mSearchSelect.getLoopLines().getSubContent().getName().equals("不限")) {
                    loadFilteredDataBySubWayLine();
                } else {
                    LogUtils.i("读取带参数的数据。。。");
                    mCurrentMapState = FLAG_STATE_MAP_BUILD;
                    loadFilteredData(1);
                }

            }
        }

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Area and subway open MapWheelViewPopWindow with districts (type 0) or loop lines (type
        // 4), showing the backdrop. Type, price and more go straight to initSearchPop, which fills
        // the helper's drop-downs. The indices 0 to 4 used here match the cases in initSearchPop
        // and setSearchKey.
        mFilterAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without city data, the tap only fetches it. Index -1 matches no initSearchPop
                // case, so nothing opens after loading, and the pop window opens on the next tap.
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(-1);
                    return;
                }
                mPopWindow = new MapWheelViewPopWindow(MapSearchNewActivity.this, findViewById(R.id.intent_parent), MapSearchNewActivity.this, mCityRelatedUnit.getData().getDistricts(), 0);
                mPopWindow.show();

                mTranslucent.setVisibility(View.VISIBLE);
                mTranslucent.startAnimation(inAnimation);
                if (mSearchSelect == null) {
                    mSearchSelect = mSearchPopWindowHelper.getSearchSelect();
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
                mPopWindow = new MapWheelViewPopWindow(MapSearchNewActivity.this, findViewById(R.id.intent_parent), MapSearchNewActivity.this, mCityRelatedUnit.getData().getLoopLines(), 4);
                mPopWindow.show();
                if (mSearchSelect == null) {
                    mSearchSelect = mSearchPopWindowHelper.getSearchSelect();
                }
                mPopWindow.initSelection(mSearchSelect);
                mTranslucent.setVisibility(View.VISIBLE);
                mTranslucent.startAnimation(inAnimation);
                initSearchPop(4);
            }
        });
    }

    /**
     * 进行下一步的操作，如果数据已经加载，直接显示弹出框，否则请求相应的数据
     *
     * @param index
     */
    private void initSearchPop(int index) {
        // Cases 0 and 4 give the wheel pop window its data; cases 1 to 3 attach a helper drop-down
        // under the tapped label. Missing city data starts a fetch that calls back here with the
        // same index, except case 4, which fetches with index 0.
        switch (index) {
            case 0://区域

                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(index);
                } else {
                    mPopWindow.setSearchParam(mCityRelatedUnit.getData().getDistricts());
                }
                break;

            case 1://类型
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(index);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterType, mCityRelatedUnit.getData().getHouseTypes(), 1);
                }
                break;

            case 2://价格
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(index);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterPrice, mCityRelatedUnit.getData().getPrices(), 2);
                }
                break;

            case 3://更多
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(index);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterMore, getMoreData(), 3);
                }
                break;
            case 4://地铁
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(0);
                } else {
                    mPopWindow.setSearchParam(mCityRelatedUnit.getData().getLoopLines());
                }
                break;
            default:
                break;
        }

    }

    /**
     * 加载城市筛选条件
     */
    private void loadCityRelatedData(int index) {
        // Shows a non-cancellable dialog for the request. On success it stores the data, shows the
        // map and re-enters initSearchPop with the same index. An error code only shows a toast,
        // and a network error shows the error view, whose reload repeats this call.
        final ProgressDialog progressDialog = new ProgressDialog(MapSearchNewActivity.this);
        progressDialog.setMessage("正在加载城市筛选信息,请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<CityRelatedUnit> req = new Request<>(this);

        req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), "")).cache(false).clazz(CityRelatedUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {

                    @Override
                    public void loadFinish(CityRelatedUnit response, long dataTime) {
                        onSucceed();
                        progressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0) {
                            mCityRelatedUnit = response;
                            mMapView.setVisibility(View.VISIBLE);
                            initSearchPop(index);
                        } else {
                            CommonUtils.makeToast("加载失败，请稍后重试...");
                        }
                    }

                    @Override
                    public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {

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
     * 得到更多选项的筛选数据
     *
     * @return
     */
    private ArrayList<SearchCondition> getMoreData() {
        // Builds the 更多 groups from whichever condition lists are non-empty. Each group keeps a
        // fixed id, so a missing group leaves a gap: with no opening-time data the ids are 0, 2,
        // 3, 4 and 5.
        ArrayList<SearchCondition> conditions = new ArrayList<>();
        if (mCityRelatedUnit.getData().getHuXingTypes() != null && mCityRelatedUnit.getData().getHuXingTypes().size() > 0) {
            SearchCondition oneCondition = new SearchCondition();
            oneCondition.setId("0");
            oneCondition.setName("户型");
            oneCondition.setSubConditions(mCityRelatedUnit.getData().getHuXingTypes());
            conditions.add(oneCondition);
        }
        if (mCityRelatedUnit.getData().getOpenBuilds() != null && mCityRelatedUnit.getData().getOpenBuilds().size() > 0) {
            SearchCondition twoCondition = new SearchCondition();
            twoCondition.setId("1");
            twoCondition.setName("开盘时间");
            twoCondition.setSubConditions(mCityRelatedUnit.getData().getOpenBuilds());
            conditions.add(twoCondition);
        }
        if (mCityRelatedUnit.getData().getMianji() != null && mCityRelatedUnit.getData().getMianji().size() > 0) {
            SearchCondition threeCondition = new SearchCondition();
            threeCondition.setId("2");
            threeCondition.setName("面积");
            threeCondition.setSubConditions(mCityRelatedUnit.getData().getMianji());
            conditions.add(threeCondition);
        }
        if (mCityRelatedUnit.getData().getFeatureTypes() != null && mCityRelatedUnit.getData().getFeatureTypes().size() > 0) {
            SearchCondition fourCondition = new SearchCondition();
            fourCondition.setId("3");
            fourCondition.setName("特色");
            fourCondition.setSubConditions(mCityRelatedUnit.getData().getFeatureTypes());
            conditions.add(fourCondition);
        }
        if (mCityRelatedUnit.getData().getSortTypes() != null && mCityRelatedUnit.getData().getSortTypes().size() > 0) {
            SearchCondition fiveCondition = new SearchCondition();
            fiveCondition.setId("4");
            fiveCondition.setName("排序");
            fiveCondition.setSubConditions(mCityRelatedUnit.getData().getSortTypes());
            conditions.add(fiveCondition);
        }
        if (mCityRelatedUnit.getData().getRecommand() != null && mCityRelatedUnit.getData().getRecommand().size() > 0) {
            SearchCondition sixCondition = new SearchCondition();
            sixCondition.setId("5");
            sixCondition.setName("楼盘类型");
            sixCondition.setSubConditions(mCityRelatedUnit.getData().getRecommand());
            conditions.add(sixCondition);
        }
        return conditions;
    }

    /**
     * MapView.onCreate must receive the saved bundle before initMaps calls getMap. Group mode is
     * the starting state.
     */
    private void initMapViews(Bundle savedInstanceState) {
        locateBtn = (ImageView) findViewById(R.id.locate_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        locateBtn.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState); // 此方法必须调用
        mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
        initMaps();
        mCurrentMapState = FLAG_STATE_MAP_GROUP;
    }

    /**
     * Registers this activity as the map's location source, so the map calls activate and
     * deactivate. The built-in locate button is hidden because locate_btn drives location instead.
     */
    private void setUpMap() {
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    private void initMaps() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        setUpMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示
        // 为地图添加一个监听点击事件
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            // A tap on empty map while the sheet shows a build redraws all markers unselected and
            // hides the sheet.
            @Override
            public void onMapClick(LatLng arg0) {
                if (mCheckingBuildInformation) {
                    exeHideBuildLayout();
                }
            }
        });
        // 点击标注点监听事件
        mAMap.setOnMarkerClickListener(this);

        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoadFinish = true;
            }
        });

        // 设置地图logo的位置
        mAMap.getUiSettings().setLogoPosition(2);
        mAMap.getUiSettings().setScaleControlsEnabled(false);// 设置默认比例尺是否显示
        // 设置地图改变监听事件
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            // Runs after every camera change. It is skipped while another activity is open or
            // while a subway line is framed (zoomSubWay). Each run re-posts
            // MSG_CHANGE_MUNUALLY_MOVE_STATE with an 800 ms delay, so only a change that finishes
            // after that delay counts as manual. While onlySelectArea is set it only schedules the
            // flag's reset, so framing a loaded district does not trigger another load.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (!mOtherActivityUsed) {
                    mCurrentMapLevel = cameraPosition.zoom;
                    if (!zoomSubWay) {
                        if(onlySelectArea){
                            mHandler.sendEmptyMessageDelayed(MSG_ONLY_AREA, 800);
                            mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
                            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
                        }else{
                            mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
                            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
                            LogUtils.i("isManuallyMoveMap。。。。。" + isManuallyMoveMap);
                            if (isManuallyMoveMap) {
                                LogUtils.i("执行手动拖拽判断？。。。。。" + isManuallyMoveMap);
                                // With the 10.5 threshold: in build mode with no area or subway
                                // chosen, zoom 10.2 reloads districts after 1 s. Build mode in any
                                // other case, or group mode at zoom 11, reloads the builds in view
                                // after 1 s. Group mode below 10.5 reloads nothing.
                                if (mCurrentMapState == FLAG_STATE_MAP_BUILD
                                        && mFilterAreas.getText().toString().equals("区域")
                                        && mFilterSubway.getText().toString().equals("地铁")
                                        && cameraPosition.zoom < mMinZoomToChangeToGroup) {
                                    LogUtils.i("进入查看A及。。。。。");
                                    mCurrentMapState = FLAG_STATE_MAP_GROUP;
                                    mHandler.removeMessages(MSG_LOAD_BUILDS);
                                    mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 1000);
                                } else if (mCurrentMapState == FLAG_STATE_MAP_BUILD
                                        || (mCurrentMapState == FLAG_STATE_MAP_GROUP && cameraPosition.zoom >= mMinZoomToChangeToGroup)) {
                                    LogUtils.i("进入查看B及。。。。。");
                                    mCurrentMapState = FLAG_STATE_MAP_BUILD;
                                    mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                                    mHandler.removeMessages(MSG_LOAD_BUILDS);
                                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_BUILDS, 1000);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clearing the map and redrawing with isClickedMark false drops the selected style;
     * addMarkForMap also puts the location marker back.
     */
    private void exeHideBuildLayout() {
        mAMap.clear();
        addMarkForMap(false, 0);
        hideBuildDetailInfoLayout();
        mCheckingBuildInformation = false;
    }

    /**
     * Main-thread handler for the delayed and debounced steps; gc removes all of its messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_CITY_RELATED:
                    // 加载城市相关数据
                    setInitData();
                    setState();
                    checkInitGPS();
                    break;

                case MSG_CHANGE_MUNUALLY_MOVE_STATE:
                    isManuallyMoveMap = true;
                    break;
                case MSG_LOAD_BUILDS:
                    // Requests viewport bounds for this load only, because loadData resets the
                    // flag as soon as loadFilteredData has built the URL.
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

                case MSG_LOAD_MAP_FINISH:
                    turnToMap(false);
                    break;
                case MSG_ONLY_AREA:
                    onlySelectArea = false;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Set by loadFilteredDistrictData and cleared by MSG_ONLY_AREA 800 ms after a later camera
     * change. While it is set, camera changes do not reload, and changeCamera skips the zoom
     * restore for option 2.
     */
    private boolean onlySelectArea = false;

    /**
     * （区域级）开始加载城市相关查询数据
     */
    private void loadCityGroupData() {

        // Requests per-district counts for the current filter params. On a zero error code it
        // stores the district list in mCityGroups before calling onCityGroupDataLoaded, which
        // reads that list. A network error shows the error view, whose reload repeats this
        // request.
        mProgressDialog.show();

        Request<CityDistrictInfo> req = new Request<>(this);

        req.url(UrlUtils.getUrlCityDistrictInfo() + getSearchParam()).cache(false).clazz(CityDistrictInfo.class)
                .expiredTime(UrlUtils.getExpiredTime_5Min()).listener(new ResponseListener<CityDistrictInfo>() {

            @Override
            public void loadFinish(CityDistrictInfo response, long dataTime) {

                mMapView.setVisibility(View.VISIBLE);
                if (response != null && response.getErrorCode() == 0) {
                    mProgressDialog.dismiss();
                    onSucceed();
                    mCityGroups = response.getData().getData();
                    onCityGroupDataLoaded(response.getData());
                }
            }

            @Override
            public void loadFromCache(CityDistrictInfo response, long dataTime) {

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
        }).exec();
    }

    /**
     * 请求城市各个区域属性数据成功后在地图上进行的相关操作
     *
     * @param cityDistrictInfoData
     */
    private void onCityGroupDataLoaded(CityDistrictInfo.CityDistrictInfoData cityDistrictInfoData) {
        // Clears earlier results and markers, shows the total, and makes one point for each
        // district that has both coordinates; the rest are skipped. Each marker carries
        // GROUP_MARKER_TITLE and its Point as the marker object, which onMarkerClick uses to load
        // that district. The framing passes this activity as the camera callback.
        resetAllResult();

        mSellStatusTipLayout.setVisibility(View.GONE);
        if (!cityDistrictInfoData.getTotal().equals("0")) {
            mTvMapPageCount.setText("共" + cityDistrictInfoData.getTotal() + "个在售待售楼盘");
        } else {
            mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
        }
        mMapView.setVisibility(View.VISIBLE);
        for (CityDistrictInfo.DistrictInfo info : mCityGroups) {
            Point point = new Point();
            point.setCityId(info.getCityId());
            point.setName(info.getDistrict());
            point.setDistrictId(info.getDistrictId());
            point.setBuildCount(String.valueOf(info.getCount()));//楼盘数量
            if (CommonUtils.notEmpty(info.getLatitude()) && CommonUtils.notEmpty(info.getLongitude())) {
                LatLng latLng = new LatLng(Double.valueOf(info.getLatitude()), Double.valueOf(info.getLongitude()));
                point.setLatLng(latLng);
                mPoints.add(point);
            }

        }
        for (Point point : mPoints) {
            View markerView = getLayoutInflater().inflate(R.layout.layout_search_district_marker, null);
            String name;
            // A district name longer than four characters shows only its first four on the marker;
            // one of four or fewer shows whole.
            if (point.getName().length() > 4) {
                name = point.getName().substring(0, 4);
            } else {
                name = point.getName();
            }
            ((TextView) markerView.findViewById(R.id.tv_district_name)).setText(name);
            ((TextView) markerView.findViewById(R.id.tv_build_count)).setText(point.getBuildCount());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(point.getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.title(GROUP_MARKER_TITLE);
            Marker marker = mAMap.addMarker(markerOptions);
            marker.setObject(point);
        }

        showAllPoint(true, true);
    }

    /**
     * 将所有的数据点显示在地图中间
     *
     * @param needAnime
     * @param needCallBack
     */
    private void showAllPoint(boolean needAnime, boolean needCallBack) {
        // With two or more points, the camera fits their bounds with padding 100. With exactly
        // one, it centres on it at mCurrentMapLevel. With none, the camera stays where it is.
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point point : mPoints) {
                builder.include(point.getLatLng());
            }
            changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100), needCallBack ? MapSearchNewActivity.this : null, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), mCurrentMapLevel);
            changeCamera(update, needCallBack ? MapSearchNewActivity.this : null, needAnime);
        }
    }

    /**
     * Shared reset before a fresh load: page 1, no results, no markers, no points and an empty
     * count text.
     */
    private void resetAllResult() {
        mPageIndex = 1;// 刷新加载页码
        mSearchResults.clear();
        mAllResponse.clear();
        mAMap.clear();
        mPoints.clear();
        mTvMapPageCount.setText("");
    }

    /**
     * 改变地图的位置
     *
     * @param update
     * @param callback
     * @param needAnime
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean needAnime) {
        // Animated moves use animateCamera for ANIMATION_DURATION; otherwise moveCamera jumps.
        // Whether or not the call throws, isManuallyMoveMap ends false, so the camera change this
        // produces is not taken as a user move.
        try {
            if (needAnime) {
                // With a sub-area (1), whole area (2) or station (3) selected, and a user move
                // since the last programmatic one, a second animation, started once the first
                // finishes, returns the zoom to mCurrentMapLevel. This keeps the zoom the user
                // settled on. Option 2 skips this while onlySelectArea is set.
                if ((_selectOption == 1 && isManuallyMoveMap) ||
                        (_selectOption == 2 && isManuallyMoveMap && !onlySelectArea) ||
                        (_selectOption == 3 && isManuallyMoveMap)) {
                    // The level is captured now because mCurrentMapLevel changes when the first
                    // animation finishes. A user at zoom 14 who picks a sub-area is framed on the
                    // new target and then zoomed back to 14.
                    final float level = mCurrentMapLevel;
                    mAMap.animateCamera(update, ANIMATION_DURATION, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(level), ANIMATION_DURATION, callback);
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                } else {
                    mAMap.animateCamera(update, ANIMATION_DURATION, callback);
                }
            } else {
                mAMap.moveCamera(update);
            }
            isManuallyMoveMap = false;
        } catch (Exception e) {
            isManuallyMoveMap = false;
        }
    }
    /**
     * 动态更新当前区域或地铁地图显示中心,但不动态改变地图显示级别
     * @param latlng
     */
    private void updateCurrentMarkForMap(LatLng latlng) {
        // Animates to the point at the current zoom with no callback; changeCamera may add the
        // zoom-restore step.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, mCurrentMapLevel);
        changeCamera(update, null, true);
    }

    /**
     * Loads builds from a prepared URL. The map_search tag lets each new request cancel the
     * previous one, so only the latest filter or viewport is drawn. A response counts only with
     * error code 0, at least one build, and a recommend value that is present and not "1".
     * Otherwise a page-1 request clears the map and shows the no-data text. Errors show the error
     * view and clear results for page 1.
     */
    private void loadData(String url, final int pageIndex) {
        // Reset here because loadFilteredData has already added any requested bounds to the URL.
        isMapSearchBuildWithBound = false;
        if (mCheckingBuildInformation) {
            hideBuildDetailInfoLayout();
        }

        mProgressDialog.show();

        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");

        Request<BuildSearchModel> req = new Request<>(this);

        req.url(url).cache(false).clazz(BuildSearchModel.class).tag("map_search").expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {

                    @Override
                    public void loadFinish(BuildSearchModel response, long dataTime) {
                        onSucceed();
                        mMapView.setVisibility(View.VISIBLE);
                        mSellStatusTipLayout.setVisibility(View.VISIBLE);
                        mProgressDialog.dismiss();
                        if (response.getErrorCode() == 0 && response.getData().getData().size() > 0
                                && response.getData().getRecommend() != null && !response.getData().getRecommend().equals("1") ) {
                            mSearchResults.addAll(response.getData().getData());
                            mAllResponse.add(response);// 记录响应对象
                            mPageIndex = response.getData().getPageNo();// 记录当前请求页码
                            // A non-empty helper param forces build mode, so filtered results are
                            // drawn even when the request came from group mode.
                            if (!TextUtils.isEmpty(mSearchPopWindowHelper.getParam())) {
                                mCurrentMapState = FLAG_STATE_MAP_BUILD;
                            }
                            if (mCurrentMapState == FLAG_STATE_MAP_BUILD) {
                                refreshMap(response);
                            }
                        } else {
                            if (pageIndex == 1) {
                                loadFirstPageNoData();
                            }
                        }
                    }

                    @Override
                    public void loadFromCache(BuildSearchModel response, long dataTime) {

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

                        if (pageIndex == 1) {
                            loadFirstPageFailed();
                        }
                    }
                }).exec();
    }

    /**
     * 以区域级方式加载楼盘信息
     *
     * @param pageIndex
     */
    private void loadBuildsDataInGroupMode(final int pageIndex) {
        String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex) + getSearchParam();

        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");

        Request<BuildSearchModel> req = new Request<>(this);

        req.url(url)
                .cache(false)
                .clazz(BuildSearchModel.class)
                .tag("map_search")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {

            @Override
            public void loadFinish(BuildSearchModel response, long dataTime) {
                if (response.getErrorCode() == 0 && response.getData().getData().size() > 0
                        && response.getData().getRecommend() != null && !response.getData().getRecommend().equals("1")) {
                    onSucceed();
                    mSearchResults.addAll(response.getData().getData());
                    mAllResponse.add(response);// 记录响应对象
                    mPageIndex = response.getData().getPageNo();// 记录当前请求页码
                } else {
                    if (pageIndex == 1) {
                        loadFirstPageNoData();
                    }
                }
            }

            @Override
            public void loadFromCache(BuildSearchModel response, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                onNetError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        loadBuildsDataInGroupMode(pageIndex);
                    }
                });
                if (pageIndex == 1) {
                    loadFirstPageFailed();
                }
            }
        }).exec();
    }

    /**
     * 得到搜索请求请求的参数
     *
     * @return
     */
    private String getSearchParam() {
        // When the last wheel selection asked to be combined, its model is copied into the helper
        // and into mSearchSelect before the string is built. Calling this again applies the same
        // model again and returns the same string.
        if (mPopWindow != null && isNeedCombine) {
            mSearchPopWindowHelper.setSearchSelect(mPopWindow.getSelectModel());
            mSearchSelect = mPopWindow.getSelectModel();
        }

        return mSearchPopWindowHelper.getParam();
    }

    /**
     * 地图模式第一页无数据的处理
     */
    private void loadFirstPageNoData() {
        // Page-1 empty result: clears data and markers, shows the no-data text, and resets the
        // manual-move flag.
        mMapView.setVisibility(View.VISIBLE);
        mSearchResults.clear();
        mAllResponse.clear();
        mTvMapPageCount.setText(getString(R.string.search_no_data_map));
        mPoints.clear();
        mAMap.clear();
        isManuallyMoveMap = false;
    }

    /**
     * 首页加载失败
     */
    private void loadFirstPageFailed() {
        if (mSearchResults != null) {
            mSearchResults.clear();
        }
        if (mAllResponse != null) {
            mAllResponse.clear();
        }
        mAMap.clear();
        isManuallyMoveMap = false;
    }

    /**
     * Draws only the latest response's builds, although the count text uses every accumulated
     * result. Builds with a null or "0" coordinate are skipped, so positions in mPoints can differ
     * from the response order. The camera then frames all points with no callback.
     */
    private void refreshMap(BuildSearchModel response) {
        mMapView.setVisibility(View.VISIBLE);
        if (response != null) {
            mTvMapPageCount.setText("当前屏幕内共有" + mSearchResults.size() + "个楼盘");
            mPoints.clear();
            mAMap.clear();
            for (BuildSearchModel.BuildSearchData build : response.getData().getData()) {
                if (build.getLatitude() != null && !build.getLatitude().equals("0") && build.getLongitude() != null && !build.getLongitude().equals("0")) {
                    Point point = new Point();
                    point.setCityId(Integer.valueOf(build.getCityId()));
                    point.setBuildId(Integer.valueOf(build.getBuildId()));
                    point.setGroupId(Integer.valueOf(build.getGroupId()));
                    point.setDiscount(build.getPriceDesc());
                    point.setName(build.getName());
                    point.setSaleStatus(build.getSaleStatus());
                    LatLng latLng = new LatLng(Double.valueOf(build.getLatitude()), Double.valueOf(build.getLongitude()));
                    point.setLatLng(latLng);
                    mPoints.add(point);
                }
            }
            addMarkForMap(false, 0);
            showAllPoint(true, false);
        }
    }

    /**
     * 给地图添加标注点
     * 1,标识是否点击了楼盘，从而确定执行的代码
     * 2，索引，代表被点击的是第几个点
     */
    private void addMarkForMap(boolean isClickedMark, int index) {
        // Inflates one marker per point, styled by sale status and click history. Status 42 and 43
        // get their wait-sale or now-sale backgrounds, or the viewed variants for builds already
        // in clickedDataMap; other statuses keep the layout's default. When isClickedMark is true,
        // the point at index is recorded as clicked, then drawn once more with the selected
        // layout, and setShowData fills the sheet. Each call only adds markers, so callers clear
        // the map first.
        String saleState;
        for (int i = 0; i < mPoints.size(); i++) {
            View markerView;
            saleState = mPoints.get(i).getSaleStatus();
            if (isClickedMark) {
                if (i == index) {
                    markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);
                    if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
                    } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
                    }
                    clickedDataMap.put(mPoints.get(i).getBuildId(), mPoints.get(i).getBuildId());//记录点击标注点的缓存
                } else {
                    markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker, null);
                    if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_wait_sale);
                        if (clickedDataMap.containsKey(mPoints.get(i).getBuildId()))//点击行为修改背景图片
                        {
                            markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_wait_sale);
                        }
                    } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_now_sale);
                        if (clickedDataMap.containsKey(mPoints.get(i).getBuildId()))//点击行为修改背景图片
                        {
                            markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
                        }
                    }

                }
            } else {
                markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker, null);
                if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_wait_sale);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId()))//点击行为修改背景图片
                    {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_wait_sale);
                    }
                } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_now_sale);
                    if (clickedDataMap.containsKey(mPoints.get(i).getBuildId()))//点击行为修改背景图片
                    {
                        markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
                    }
                }
            }
            String buildName, price = "";
            buildName = mPoints.get(i).getName();
            price = mPoints.get(i).getDiscount();
            if (price == null || price.equals("")) {
                price = "价格待定";
            }
            /**
             * 限制显示的楼盘字数，不超过6个
             */
            if (buildName.length() > 7) {
                buildName = buildName.substring(0, 6) + "...";
            }
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(i).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            // The title is the position in mPoints. onMarkerClick parses it back, and setShowData
            // looks up that point's build in mSearchResults.
            markerOptions.title(String.valueOf(i));
            mAMap.addMarker(markerOptions);
        }
        /**
         * 只有点击时后marker的样式改变，设置需要在最后置顶的marker
         */
        if (isClickedMark) {
            View markerView = getLayoutInflater().inflate(R.layout.layout_search_map_marker_selected, null);
            String buildName = mPoints.get(index).getName();
            saleState = mPoints.get(index).getSaleStatus();
            String price = mPoints.get(index).getDiscount();
            if (price == null || price.equals("")) {
                price = "价格待定";
            }
            if (CommonUtils.notEmpty(saleState) && saleState.equals("42")) {
                markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_wait_sale);
            } else if (CommonUtils.notEmpty(saleState) && saleState.equals("43")) {
                markerView.setBackgroundResource(R.drawable.bg_search_map_marker_selected_now_sale);
            }

            /**
             * 限制显示的楼盘字数，不超过6个
             */
            if (buildName.length() > 7) {
                buildName = buildName.substring(0, 6) + "...";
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
        // The location marker is added last, after any mAMap.clear made by the caller, and its
        // reference is kept so onLocationChanged can destroy it.
        if (currentLatLng != null) {
            currentLocationMarker = mAMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        }
    }

    /**
     * 显示选中的楼盘的相关数据
     *
     * @param index
     */
    private void showBuildData(int index, boolean success) {
        // The camera animation starts first, and then the map is cleared and redrawn with the
        // selected marker and the sheet. With success false, nothing happens.
        if (success) {
            mCheckingBuildInformation = true;
            updateCurrentMarkForMap(mPoints.get(index).getLatLng());
            mAMap.clear();
            addMarkForMap(mCheckingBuildInformation, index);
            showBuildDetailInfoLayout();
        }
    }

    /**
     * 设置点击楼盘后，需要在楼盘信息弹框显示的数据
     *
     * @param index
     */
    private void setShowData(int index) {
        // Looks up the build in mSearchResults by the clicked point's id, then fills the sheet.
        // The title is cut to ten characters plus "...". An empty sale status leaves the previous
        // icon.
        final BuildSearchModel.BuildSearchData buildData = findBuildData(mPoints.get(index));
        TextView title = (TextView) findViewById(R.id.build_information_title);
        String contentAbstract = buildData.getName();
        String newContent;
        if (contentAbstract.length() > 10) {
            newContent = contentAbstract.substring(0, 10) + "...";
        } else {
            newContent = contentAbstract;
        }
        title.setText(newContent);

        ImageView state = (ImageView) findViewById(R.id.build_sale_state);
        if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
            if (buildData.getSaleStatus().equals("44"))// 44 售罄 42 待售 43 在售 0 其他
            {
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
        if (buildData.getHuxingUrl() != null && buildData.getHuxingUrl().size() > 0) {
            buildHuxing.setText(getHuxingText(buildData.getHuxingUrl()));
        } else {
            buildHuxing.setText("暂无户型");
        }
        TextView buildAddress = (TextView) findViewById(R.id.build_address);
        TextView tellPhone = (TextView) findViewById(R.id.tell_phone);
        TextView buildPricePrivilege = (TextView) findViewById(R.id.build_price_privilege);
        TextView buildDistance = (TextView) findViewById(R.id.build_distance);
        buildAddress.setText(buildData.getAddress());
        mPhoneNum = buildData.getPhone();
        mPhonePrefix = buildData.getPhonePrefix();

        // With both parts set, the phone shows as prefix转number; with one part, that part shows;
        // with neither, the text is empty and the call button hides.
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
        String price = "";

        price = buildData.getPriceDesc();
        // A null or blank price shows 暂无价格, and an empty discount hides its label.
        if (price == null || price.trim().equals("")) {
            price = "暂无价格";
        }
        mTvPrice.setText(price);
        if (TextUtils.isEmpty(buildData.getDiscount())) {
            buildPricePrivilege.setVisibility(View.GONE);
        } else {
            buildPricePrivilege.setVisibility(View.VISIBLE);
            buildPricePrivilege.setText(buildData.getDiscount());
        }
        float distance = setDistanceValue(buildData);

        if (distance > 0) {
            buildDistance.setVisibility(View.VISIBLE);
            // Above 1000 m the label shows kilometres rounded half-up to two places, so 2345.6 m
            // shows 2.35 公里. Otherwise it shows whole metres, so 876.4 m shows 876 米. A distance
            // of 0, returned when coordinates are missing, hides the label.
            if (distance > 1000) {
                distance = distance / 1000;
                BigDecimal bd = new BigDecimal(distance);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                buildDistance.setText("距您" + bd + "公里");
            } else {
                BigDecimal bd = new BigDecimal(distance);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                buildDistance.setText("距您" + bd + "米");
            }
        } else {
            buildDistance.setVisibility(View.GONE);
        }

    }

    /**
     * 设置当前位置到目标位置的距离
     *
     * @param buildData
     */
    private float setDistanceValue(BuildSearchModel.BuildSearchData buildData) {
        // Measures the straight-line distance with AMapUtils.calculateLineDistance from the
        // coordinates held by the app's LocationManager to the build. It also points the route
        // label at a navigation listener for this build.
        double longitude = com.sohu.focus.apartment.utils.LocationManager.getInstance(this).getLongitude();
        double latitude = com.sohu.focus.apartment.utils.LocationManager.getInstance(this).getLatitude();
        LatLng myCurrentLocation = new LatLng(latitude, longitude);
        float distance = 0;
        if (buildData != null && buildData.getLatitude() != null && buildData.getLongitude() != null) {
            LatLng targetLocation = new LatLng(Double.parseDouble(buildData.getLatitude()), Double.parseDouble(buildData.getLongitude()));
            distance = AMapUtils.calculateLineDistance(myCurrentLocation, targetLocation);
            ((TextView) findViewById(R.id.label_check_circuit)).setOnClickListener(new CheckNavigationClickListener(Double.parseDouble(buildData.getLongitude()), Double.parseDouble(buildData.getLatitude()),
                    buildData.getName()));
        }

        return distance;
    }

    /**
     * Compares ids as strings and returns the first match, or null when the point's build is not
     * in mSearchResults.
     */
    private BuildSearchModel.BuildSearchData findBuildData(Point point) {
        String buildId = String.valueOf(point.getBuildId());
        for (BuildSearchModel.BuildSearchData data : mSearchResults) {
            if (buildId.equals(String.valueOf(data.getBuildId()))) {
                return data;
            }
        }
        return null;
    }

    /**
     * Holds one build's coordinates and name, opens MapNavigationActivity with them, and sets
     * mOtherActivityUsed so camera events are ignored until onResume.
     */
    class CheckNavigationClickListener implements View.OnClickListener {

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
            mOtherActivityUsed = true;
            Intent intent = new Intent(MapSearchNewActivity.this, MapNavigationActivity.class);
            intent.putExtra("mLongitude", longitude);
            intent.putExtra("mLatitude", latitude);
            intent.putExtra("tagBuildName", tagBuildName);
            startActivity(intent);
            overridePendingTransitions();
        }
    }

    /**
     * 显示楼盘查询结果户型的相关数据
     *
     * @param list
     */
    private String getHuxingText(ArrayList<String> list) {
        // Each entry reads rooms-count. Counts are summed per room number, and anything other than
        // 1, 2 or 3 goes to 其他. For example, ["1-2","2-3","2-1","4-1"] gives 一居(2)  两居(4)  其他(1).
        // Zero groups are left out. An entry that does not split into two numeric parts throws.
        StringBuffer text = new StringBuffer("");
        String[] array;
        int oneRoom = 0, twoRoom = 0, threeRoom = 0, otherRoom = 0;
        for (int i = 0; i < list.size(); i++) {
            array = list.get(i).split("-");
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
     * 为true时在请求中带上当前地图可视范围
     */
    private boolean isMapSearchBuildWithBound = false;

    /**
     * Page 1 resets the results, and clickedDataMap clears on every call. Viewport bounds are
     * appended only in build mode with isMapSearchBuildWithBound set, as after MSG_LOAD_BUILDS or
     * the close button; then the last clause always holds. A filter change from setSearchKey in
     * build mode loads without bounds.
     */
    public void loadFilteredData(int pageIndex) {
        if (pageIndex == 1) {
            resetAllResult();
        }
        clickedDataMap.clear();
        String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex) + getSearchParam()
                + (mCurrentMapState != FLAG_STATE_MAP_GROUP && (mCurrentMapState != FLAG_STATE_MAP_BUILD || isMapSearchBuildWithBound) && (!TextUtils.isEmpty(getSearchParam()) || mCurrentMapState == FLAG_STATE_MAP_BUILD) ? getMapBoundaryInfo() : "");

        loadData(url, pageIndex);
    }


    /**
     * 按区域中心点加载该区域的楼盘数据
     *
     * @param pageIndex
     */
    public void loadFilteredDistrictData(int pageIndex, LatLng centerLatlng, int count) {
        // Sets onlySelectArea first, so the camera framing that follows the result does not
        // trigger another load. With a centre and more than 10 builds, it queries around the
        // district centre. Otherwise, for example with a count of 8 or no coordinates, it falls
        // back to loadFilteredData(1), and the flag stays set.
        this.onlySelectArea = true;
        if (pageIndex == 1) {
            resetAllResult();
        }
        if (centerLatlng != null && count > 10) {
            clickedDataMap.clear();
            String url = UrlUtils.getUrlSearchBuildsForMap(pageIndex) + getSearchParam()
                    + getMapDistrictBoundaryInfo(centerLatlng);//区域中心点经纬度

            loadData(url, pageIndex);
        } else {
            loadFilteredData(1);
        }
    }


    /**
     * 获取当前地图的边界范围, 用来标记该范围内的点
     *
     * @return
     */
    public String getMapBoundaryInfo() {
        // Turns screen corners into coordinates. Doubling the camera target's screen point gives
        // the far corner, which is the bottom-right when the target sits at the map's centre; a
        // target at (540, 800) gives corners (0, 0) and (1080, 1600). The f values come from the
        // first corner and the s values from the doubled point.
        android.graphics.Point point = mAMap.getProjection().toScreenLocation(mAMap.getCameraPosition().target);
        android.graphics.Point p = new android.graphics.Point(point.x * 2, point.y * 2);
        LatLng latlng1, latlng2;
        latlng1 = mAMap.getProjection().fromScreenLocation(new android.graphics.Point(0, 0));
        latlng2 = mAMap.getProjection().fromScreenLocation(p);
        double flongitude = latlng1.longitude;// 区域最小 经度
        double flatitude = latlng1.latitude;// 区域最小 纬度
        double slongitude = latlng2.longitude;// 区域最大 经度
        double slatitude = latlng2.latitude;// 区域最大 纬度

        return "&flongitude=" + flongitude + "&flatitude=" + flatitude + "&slongitude=" + slongitude + "&slatitude=" + slatitude;
    }

    /**
     * 获取区域中心点的请求参数
     *
     * @return
     */
    public String getMapDistrictBoundaryInfo(LatLng centerLatlng) {
        return "&districtLon=" + centerLatlng.longitude + "&districtLat=" + centerLatlng.latitude;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first dismisses a visible progress dialog and consumes the key. Otherwise it closes
        // an open wheel pop window and returns false. In every other case the result intent is set
        // before default handling, so leaving with back returns the changed conditions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                return true;
            } else {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    dismissPopwindowAndBg();
                    return false;
                }
            }
        }
        setResult(RESULT_OK, getNewIntent());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies every changed condition from the helper into extras; with no changes, the intent
     * carries no extras.
     */
    private Intent getNewIntent() {
        HashMap<String, String> map = mSearchPopWindowHelper.getChangeMap();
        Intent data = new Intent();
        if (!map.isEmpty()) {
            Set<String> key = map.keySet();
            for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
                String s = it.next();
                data.putExtra(s, map.get(s));
            }
        }
        return data;
    }

    @Override
    public void setSearchKey(int index, SearchSelectModel searchSecectModel, boolean isNeedCombine) {
        if (searchSecectModel == null) {
            mTranslucent.setVisibility(View.GONE);
            mTranslucent.startAnimation(outAnimation);
        } else {
            LogUtils.e(searchSecectModel.toString());
            this.isNeedCombine = isNeedCombine;
            switch (index) {
                case 0:
                    mTranslucent.setVisibility(View.GONE);
                    mTranslucent.startAnimation(outAnimation);
                    mFilterSubway.setText("地铁");
                    if (mSearchSelect.getArea() != null && CommonUtils.notEmpty(mSearchSelect.getArea().getName())
                            && !mSearchSelect.getArea().getName().equals("不限")) {
                        if(mSearchSelect.getArea().getSubContent()!=null && mSearchSelect.getArea().getSubContent().isValid()){
                            if (mSearchSelect.getArea().getSubContent().getId().equals("0")) {
                                mFilterAreas.setText(mSearchSelect.getArea().getName());
                                searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getName());
                                _selectOption = 2;
                            } else {
                                mFilterAreas.setText(mSearchSelect.getArea().getSubContent().getName());
                                searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getSubContent().getName());
                                _selectOption = 1;
                            }
                        }else{
                            mFilterAreas.setText(mSearchSelect.getArea().getName());
                            searchSecectModel.setRecordShowArea(mSearchSelect.getArea().getName());
                            _selectOption = 2;
                        }
                        closeBtn.setVisibility(View.VISIBLE);
                        selectConditionText.setVisibility(View.VISIBLE);
                        selectConditionText.setText(searchSecectModel.getRecordShowArea());
                    } else {
                        mFilterAreas.setText("区域");
                        searchSecectModel.setRecordShowArea(null);
                        closeBtn.setVisibility(View.GONE);
                        selectConditionText.setVisibility(View.GONE);
                        selectConditionText.setText("");
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten())
                            && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
                        mFilterType.setText(searchSecectModel.getShowContent().getShowConten());
                        searchSecectModel.setRecordShowType(searchSecectModel.getShowContent().getShowConten());
                    } else {
                        mFilterType.setText("类型");
                        searchSecectModel.setRecordShowType(null);
                    }
                    break;

                case 2:
                    if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten())
                            && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
                        mFilterPrice.setText(searchSecectModel.getShowContent().getShowConten());
                        searchSecectModel.setRecordShowPrice(searchSecectModel.getShowContent().getShowConten());
                    } else {
                        mFilterPrice.setText("价格");
                        searchSecectModel.setRecordShowPrice(null);
                    }
                    break;

                // 更多 always returns to its default label, whatever was picked.
                case 3:
                    mFilterMore.setText("更多");
                    searchSecectModel.setRecordShowMore(null);
                    break;

                case 4:
                    mTranslucent.setVisibility(View.GONE);
                    mTranslucent.startAnimation(outAnimation);
                    mFilterAreas.setText("区域");
                    if (mSearchSelect.getLoopLines() != null && CommonUtils.notEmpty(mSearchSelect.getLoopLines().getName())) {
                        if(mSearchSelect.getLoopLines().getSubContent()!=null && mSearchSelect.getLoopLines().getSubContent().isValid()){
                            if(mSearchSelect.getLoopLines().getSubContent().getId().equals("0")){
                                mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
                                searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getName());
                                _selectOption = 4;
                            }else{
                                mFilterSubway.setText(mSearchSelect.getLoopLines().getSubContent().getName());
                                searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getSubContent().getName());
                                _selectOption = 3;
                            }
                        }else{
                            mFilterSubway.setText(mSearchSelect.getLoopLines().getName());
                            searchSecectModel.setRecordShowArea(mSearchSelect.getLoopLines().getName());
                            _selectOption = 4;
                        }
                        closeBtn.setVisibility(View.VISIBLE);
                        selectConditionText.setVisibility(View.VISIBLE);
                        selectConditionText.setText(searchSecectModel.getRecordShowArea());
                    } else {
                        mFilterSubway.setText("地铁");
                        searchSecectModel.setRecordShowArea(null);
                        closeBtn.setVisibility(View.GONE);
                        selectConditionText.setVisibility(View.GONE);
                        selectConditionText.setText("");
                    }
                default:
                    break;
            }
            // Reload choice. With neither area nor subway chosen, group mode reloads districts and
            // build mode reloads the builds in view. A whole line (4) loads that line. A whole
            // district (2) loads around its centre using mCityGroups. Anything else, such as a
            // sub-area, a station, or type and price with an area set, loads filtered builds and
            // turns subway zoom mode off.
            isManuallyMoveMap = false;
            if (mFilterAreas.getText().toString().equals("区域") && mFilterSubway.getText().toString().equals("地铁") && mCurrentMapState == FLAG_STATE_MAP_GROUP) {
                loadCityGroupData();
            } else if (mFilterAreas.getText().toString().equals("区域") && mFilterSubway.getText().toString().equals("地铁") && mCurrentMapState == FLAG_STATE_MAP_BUILD) {
                isMapSearchBuildWithBound = true;
                loadFilteredData(1);
            } else if (this._selectOption == 4) {
                loadFilteredDataBySubWayLine();
            } else if (this._selectOption == 2) {
                // Finds the district whose id matches the choice. A missing district or a zero
                // coordinate leaves lat null, and a count of 0 then sends loadFilteredDistrictData
                // down its plain filtered path.
                CityDistrictInfo.DistrictInfo currentDis = null;
                int count = 0;
                LatLng lat = null;
                for (CityDistrictInfo.DistrictInfo districtInfo : mCityGroups) {
                    if (mSearchSelect.getArea().getId().equals(districtInfo.getDistrictId() + "")) {
                        currentDis = districtInfo;
                        if (currentDis != null && currentDis.getLatitude() != null && !currentDis.getLatitude().equals("0") && currentDis.getLongitude() != null && !currentDis.getLongitude().equals("0")) {
                            lat = new LatLng(Double.parseDouble(districtInfo.getLatitude()), Double.parseDouble(districtInfo.getLongitude()));
                        }
                        count = districtInfo.getCount();
                    }
                }

                loadFilteredDistrictData(1, lat, count);
            } else {
                zoomSubWay = false;
                loadFilteredData(1);
            }
        }
    }

    /**
     * 按地铁线路加载楼盘数据
     */
    public void loadFilteredDataBySubWayLine() {
        // Clears results and click history, then requests this city's stations for the chosen line
        // with the current params.
        resetAllResult();
        clickedDataMap.clear();
        String url = UrlUtils.getBuildSearchBySubWayLineForMap(ApartmentApplication.getInstance().getCurrentCityId()) + getSearchParam();
        loadDataBySubWayLine(url);
    }

    /**
     * 以一条地铁线下的所有的站的总的经纬度来显示地图视图
     *
     * @param url
     */
    private void loadDataBySubWayLine(String url) {
        // Uses its own tag, so it cancels only earlier subway requests and leaves map_search ones
        // alone. Only a zero error code replaces the station list and line data. Either way it
        // then takes the search name from a loop line with the same name and a non-empty getMname
        // value, where the last match wins, or else the shown name, and starts searchLine.
        isMapSearchBuildWithBound = false;
        mProgressDialog.show();
        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search_by_subway");

        Request<SubWayLineSearchModel> req = new Request<>(this);

        req.url(url).cache(false).clazz(SubWayLineSearchModel.class).tag("map_search_by_subway").expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<SubWayLineSearchModel>() {

                    @Override
                    public void loadFinish(SubWayLineSearchModel response, long dataTime) {
                        mProgressDialog.dismiss();
                        onSucceed();
                        mMapView.setVisibility(View.VISIBLE);
                        if (response.getErrorCode() == 0) {
                            mSubWayStationList.clear();
                            mSubWayLineSearchData = response.getData();
                            mSubWayStationList.addAll(response.getData().getResultList());
                        }

                        String subName = mSearchSelect.getLoopLines().getName();
                        String realName = null;
                        for (SearchCondition sc : mCityRelatedUnit.getData().getLoopLines()) {
                            if (sc.getName().equals(subName) && sc.getMname() != null && !"".equals(sc.getMname())) {
                                realName = sc.getMname();
                            }
                        }

                        if (realName == null) {
                            realName = subName;
                        }

                        searchLine(realName);
                    }

                    @Override
                    public void loadFromCache(SubWayLineSearchModel response, long dataTime) {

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
     * CancelableCallback given to showAllPoint for district framing; both hooks are empty, so
     * nothing follows the animation.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Dispatches on the title. Null, as on the location marker, is ignored. subway_station_mark,i
     * picks station i as the subway sub-choice and loads its builds in build mode.
     * GROUP_MARKER_TITLE picks the district stored on the marker. Any other title is read as a
     * position in mPoints and opens the sheet. Returning true consumes every click, so the map's
     * default marker handling is skipped.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        if (title == null) {
            return true;
        }
        if (title.startsWith("subway_station_mark")) {
            String[] s = title.split(",");
            _selectOption = 3;
            zoomSubWay = false;
            int index = Integer.parseInt(s[1]);
            SubWayLineSearchModel.SubWayStationSearchData sssd = mSubWayStationList.get(index);
            SearchSelectContent ssc = new SearchSelectContent();
            ssc.setId(sssd.getSubLineId());
            ssc.setName(sssd.getStationName());
            ssc.setParam(sssd.getParam());
            ssc.setStationLat(sssd.getStationLat());
            ssc.setStationLon(sssd.getStationLon());
            // Records subway, index 4, as the helper's last selected condition before the station
            // becomes the loop-line sub-choice.
            SearchPopWindowHelper.mlastSelectCondition = 4;
            mSearchSelect.setLoopLinesSubContent(ssc);
            mSearchSelect.setRecordShowArea(sssd.getStationName());
            mFilterSubway.setText(sssd.getStationName());
            closeBtn.setVisibility(View.VISIBLE);
            selectConditionText.setVisibility(View.VISIBLE);
            selectConditionText.setText(sssd.getStationName());
            mCurrentMapState = FLAG_STATE_MAP_BUILD;
            loadFilteredData(1);
        } else {
            int index = Integer.valueOf(title);
            if (GROUP_MARKER_TITLE.equals(title)) {
                mCurrentMapState = FLAG_STATE_MAP_BUILD;
                Point point = (Point) marker.getObject();
                if (point != null) {
                    _selectOption = 2;
                    mSearchPopWindowHelper.setSearchAreaData(point.getName(), point.getDistrictId() + "");
                    mFilterAreas.setText(point.getName());
                    closeBtn.setVisibility(View.VISIBLE);
                    selectConditionText.setVisibility(View.VISIBLE);
                    selectConditionText.setText(point.getName());
                    // A missing build count stays 0, which sends loadFilteredDistrictData down its
                    // plain filtered path.
                    int count = 0;
                    if (point.getBuildCount() != null) {
                        count = Integer.parseInt(point.getBuildCount());
                    }
                    loadFilteredDistrictData(1, point.getLatLng(), count);
                }
            } else {
                if (index >= 0) {
                    mGroupId = String.valueOf(mPoints.get(index).getGroupId());
                    mCityId = String.valueOf(mPoints.get(index).getCityId());
                    mBuildId = String.valueOf(mPoints.get(index).getBuildId());
                    showBuildData(index, true);
                }
            }
        }
        return true;
    }

    /**
     * 弹出楼盘信息的框
     */
    private void showBuildDetailInfoLayout() {
        // Slides the sheet so that it rests 260 dp plus 50 px above the screen bottom. With
        // screenHeight 1920 and 260 dp at 780 px, translationY becomes 1090.
        mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
        mBuildDetailInfoLayout.bringToFront();
        int Y = screenHeight - ScreenUtil.dip2px(this, 260);
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", new float[]{Y - 50}).setDuration(300).start();
    }

    /**
     * 隐藏楼盘信息的框
     */
    private void hideBuildDetailInfoLayout() {
        // Translating by the full screen height moves the sheet entirely below the visible area.
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", new float[]{screenHeight}).setDuration(300).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // Only acts while the condition chip is visible. It clears area and subway from
                // the labels and the helper, then reloads districts below zoom 10.5, or the builds
                // in the visible bounds at or above it.
                if (selectConditionText.getVisibility() == View.VISIBLE) {
                    closeBtn.setVisibility(View.GONE);
                    selectConditionText.setVisibility(View.GONE);
                    selectConditionText.setText("");
                    _selectOption = 0;
                    mFilterAreas.setText("区域");
                    mFilterSubway.setText("地铁");
                    mSearchPopWindowHelper.clearAreaCondition();
                    mSearchPopWindowHelper.clearLoopLineCondition();
                    zoomSubWay = false;
                    if (mCurrentMapLevel < mMinZoomToChangeToGroup) {
                        mCurrentMapState = FLAG_STATE_MAP_GROUP;
                        loadCityGroupData();
                    } else {
                        mCurrentMapState = FLAG_STATE_MAP_BUILD;
                        isMapSearchBuildWithBound = true;
                        loadFilteredData(1);
                    }
                }
                break;
            case R.id.locate_btn:
                // Starts a single high-accuracy location request only when none is running, after
                // clearing the area and subway choices. The result arrives in onLocationChanged,
                // which moves the camera and then calls deactivate.
                if (mlocationClient == null) {
                    closeBtn.setVisibility(View.GONE);
                    selectConditionText.setVisibility(View.GONE);
                    selectConditionText.setText("");
                    _selectOption = 0;
                    mFilterAreas.setText("区域");
                    mFilterSubway.setText("地铁");
                    mSearchPopWindowHelper.clearAreaCondition();
                    mSearchPopWindowHelper.clearLoopLineCondition();
                    mlocationClient = new AMapLocationClient(this);
                    mLocationOption = new AMapLocationClientOption();
                    // 设置定位监听
                    mlocationClient.setLocationListener(this);
                    // 设置为高精度定位模式
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // 设置定位参数
                    mlocationClient.setLocationOption(mLocationOption);
                    mLocationOption.setOnceLocation(true);
                    mlocationClient.startLocation();
                }
                break;

            case R.id.hide_text:
                exeHideBuildLayout();
                break;

            case R.id.build_detail_info:
                // Opens the detail page for the build whose marker was clicked last, using the ids
                // stored in onMarkerClick.
                BizIntent intent = new BizIntent(MapSearchNewActivity.this, BuildNewDetailActivity.class);
                intent.putExtra("group_id", mGroupId);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                startActivity(intent);
                overridePendingTransitions();
                break;

            case R.id.call_to_sale_build:
                makeCall();
                break;


            default:
                break;
        }
    }

    /**
     * 拨打电话
     */
    protected void makeCall() {
        // Dials using the phone parts and ids captured by setShowData and onMarkerClick, with the
        // dtzf alias as the source.
        CallPhoneUtil.callPhone(MapSearchNewActivity.this, mPhonePrefix, mPhoneNum, mBuildId, mCityId, mGroupId, "dtzf");
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        // Acts only after the map has passed its listener through activate and when a location
        // arrived. The old location marker is destroyed and the new position is stored for
        // addMarkForMap. Setting isManuallyMoveMap makes the coming camera change count as manual;
        // at zoom 13 it then reloads the builds in view.
        if (mListener != null && location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (currentLocationMarker != null) {
                currentLocationMarker.destroy();
            }
            isManuallyMoveMap = true;
            currentLatLng = latLng;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel));
        }
        deactivate();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the map's listener; onLocationChanged requires it to be non-null.
        mListener = listener;
    }

    /**
     * Called by the map, from onPause and after each location result. Nulling the client matters because the locate button
     * only starts a new fix when mlocationClient is null.
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch that reaches the activity closes an open wheel pop window and its backdrop.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        return super.onTouchEvent(event);
    }

    /***
     * 地铁站点的Marker处理
     */
    private void addSubWayStationMark(String subWayName) {
        // Shows the line's total, or the no-result text when the data is missing or the total is
        // "0". Stations with a null or "0" coordinate get no point and no marker.
        if (mSubWayLineSearchData != null && !mSubWayLineSearchData.getTotal().equals("0")) {
            mTvMapPageCount.setText("为你找到" + mSubWayLineSearchData.getTotal() + "个楼盘");
        } else {
            mTvMapPageCount.setText("无结果，换个位置或条件试试吧");
        }
        mPoints.clear();
        for (int i = 0; i < mSubWayStationList.size(); i++) {
            SubWayLineSearchModel.SubWayStationSearchData sssd = mSubWayStationList.get(i);

            if (sssd.getStationLat() != null && !sssd.getStationLat().equals("0") && sssd.getStationLon() != null && !sssd.getStationLon().equals("0")) {
                Point point = new Point();
                point.setStationId(sssd.getSubLineId());//借用字段存放站点id
                point.setDiscount(sssd.getCount());//借用字段存放站点附近的楼盘数
                point.setName(sssd.getStationName());

                LatLng latLng = new LatLng(Double.valueOf(sssd.getStationLat()), Double.valueOf(sssd.getStationLon()));
                point.setLatLng(latLng);
                mPoints.add(point);

            }
        }
        addSubWayMarkForMap();
        showAllPoint(true, false);
    }

    /***
     * 地铁站点Mark的显示数据配置
     */
    private void addSubWayMarkForMap() {
        // Station markers show the name and nearby count. The third point, for example, gets the
        // title subway_station_mark,2.
        for (int i = 0; i < mPoints.size(); i++) {
            View markerView = getLayoutInflater().inflate(R.layout.layout_search_map_subway_marker, null);
            String subWayStationName = mPoints.get(i).getName();
            String num = mPoints.get(i).getDiscount();
            //数据显示
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(subWayStationName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(num);
            MarkerOptions markerOptions = new MarkerOptions();
            //设置Marker的位置
            markerOptions.position(mPoints.get(i).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            //标题中带上站点标识，用于点击时区分站点Marker
            markerOptions.title("subway_station_mark" + "," + String.valueOf(i));
            mAMap.addMarker(markerOptions);
        }
    }


    /**
     * 开始进行公交车路线搜索
     */
    public void searchLine(String lineName) {
        // First of two chained lookups: by line name in the current city, first page of up to 10.
        // onBusLineSearched then looks up the first match by its id.
        busLineQuery = new BusLineQuery(lineName, BusLineQuery.SearchType.BY_LINE_NAME, ApartmentApplication.getInstance().getCurrentCityName());
        busLineQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        busLineQuery.setPageNumber(0);// 设置查第一页
        BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();
    }

    @Override
    public void onBusLineSearched(BusLineResult result, int rCode) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (rCode == 0) {
            if (result != null && result.getQuery() != null && result.getQuery().equals(busLineQuery)) {
                if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {

                    if (result.getPageCount() > 0 && result.getBusLines() != null && result.getBusLines().size() > 0) {
                        busLineResult = result;
                        lineItems = result.getBusLines();
                        if (!lineItems.isEmpty()) {
                            String lineId = lineItems.get(0).getBusLineId();
                            busLineQuery = new BusLineQuery(lineId, BusLineQuery.SearchType.BY_LINE_ID, ApartmentApplication.getInstance().getCurrentCityName());
                            BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
                            busLineSearch.setOnBusLineSearchListener(this);
                            busLineSearch.searchBusLineAsyn();
                        }
                    }
                } else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                    mAMap.clear();
                    busLineResult = result;
                    lineItems = busLineResult.getBusLines();
                    BusLineOverlayNew busLineOverlay = new BusLineOverlayNew(this, mAMap, lineItems.get(0));
                    lineItems.get(0).getBusStations();
                    // Stays true until a station click, the close button or setSearchKey's plain
                    // filtered path resets it, so camera changes after framing the line do not
                    // reload.
                    zoomSubWay = true;
                    mSellStatusTipLayout.setVisibility(View.VISIBLE);
                    busLineOverlay.setBuslineWidth(ScreenUtil.dip2px(this, 4));
                    busLineOverlay.removeFromMap();
                    busLineOverlay.addToMap();
                    busLineOverlay.zoomToSpan();
                    addSubWayStationMark(mFilterSubway.getText().toString());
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
     * 加载查询城市相关条件
     */
    private void loadSearchConditionData() {
        // Initial conditions request. Success posts MSG_LOAD_CITY_RELATED, so setInitData,
        // setState and checkInitGPS run from the handler. A response with a non-zero code shows
        // the common-failed view with the same retry.
        Request<CityRelatedUnit> req = new Request<>(this);

        req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), "")).cache(false).clazz(CityRelatedUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {

                    @Override
                    public void loadFinish(CityRelatedUnit response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0 ) {
                            mCityRelatedUnit = response;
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
                    public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {

                    }

                    // A failure shows the error view, whose button asks again; the map loads once
                    // the conditions arrive.
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadSearchConditionData();
                            }
                        });
                    }
                }).exec();
    }

    @Override
    protected void gc() {
        // Pending handler messages go first, so none runs after the fields below are nulled. Then
        // data holders, pop windows and the map reference are released.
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

        if (mSearchPopWindowHelper != null) {
            mSearchPopWindowHelper.gc();
            mSearchPopWindowHelper = null;
        }

        if (mPoints != null) {
            mPoints.clear();
            mPoints = null;
        }


        if (mSearchResults != null) {
            mSearchResults.clear();
            mSearchResults = null;
        }

        if (mAllResponse != null) {
            mAllResponse.clear();
            mAllResponse = null;
        }

        if (mSubWayStationList != null) {
            mSubWayStationList.clear();
            mSubWayStationList = null;
        }


        this.mSubWayLineSearchData = null;
        this.mSearchSelect = null;

        if (mPopWindow != null) {
            mPopWindow.gc();
            mPopWindow = null;
        }

        if (mAMap != null) {
            mAMap.clear();
            mAMap = null;
        }
    }

    //移除遮罩层
    private void dismissPopwindowAndBg() {
        // Callers make sure mPopWindow exists: onKeyDown and onTouchEvent check isShowing, and the
        // backdrop is visible only after a pop window has been created.
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.startAnimation(outAnimation);
        mPopWindow.dismiss();
    }

}
