/*
 * Runs a building search screen that shows results either on a map or in a pull-to-refresh list.
 * Three filter bars (area, price, more) open popup pickers. Each choice is stored as a URL
 * fragment in one of three SearchConditionState entries, and those fragments are appended to each
 * search request. Result pages are appended to mSearchResults and mAllResponse, drawn in the list,
 * and shown as building markers on the map one page at a time. At low zoom the map shows district
 * group markers instead, and tapping one narrows the search to that district. Camera moves post
 * delayed messages to a main-thread Handler, so only user pans, not programmatic camera changes,
 * trigger reloads; mCurrentStatus tracks map versus list and mCurrentMapState tracks districts
 * versus buildings.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.recent.RecentlyOpen;
import com.sohu.focus.apartment.model.recent.RecentlyOpenListResponse;
import com.sohu.focus.apartment.model.search.CityDistrictInfo;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.SearchBuildAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SearchPopWindowHelper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @des 首页地图搜索
 */
public class HomeSearchActivity extends BaseFragmentActivity implements View.OnClickListener,SearchPopWindowHelper.OnConditionChangeListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.CancelableCallback, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * 当前显示的是列表模式
     */
    private static final int FLAG_STATUS_LIST = 1<<4;
    /**
     * 当前显示的是地图模式
     */
    private static final int FLAG_STATUS_MAP = 1;

    /**
     * 地图当前显示的是区域打点集合
     */
    private static final int FLAG_STATE_MAP_GROUP = 1<<8;

    /**
     * 地图当前显示的是楼盘打点集合
     */
    private static final int FLAG_STATE_MAP_BUILD = 1<<8 | 1;

    /**
     * 楼盘地址标识
     */
    private static final int INDEX_CONDITION_AREA = 0;

    /**
     * 楼盘价格标识
     */
    private static final int INDEX_CONDITION_PRICE = 1;

    /**
     * 更多筛选条件标识
     */
    private static final int INDEX_CONDITION_MORE = 2;

    /**
     * 地图群组模式标识
     */
    private static final String GROUP_MARKER_TITLE = "-2";

    /**
     * 切换结果显示模式及地图镜头动画时间
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * 地图移动后恢复手动移动状态的延迟时间
     */
    private static final int ANIMATION_TIME = 500;

    /**
     * 只有一个点时地图的缩放级别
     */
    private static final int ZOOM_LEVEL_BIG = 13;

    /**
     * 当前状态
     */
    private int mCurrentStatus;

    /**
     * 当前地图模式
     */
    private int mCurrentMapState;

    /**
     * 地图Map 高德地图接口
     */
    private AMap mAMap;

    /**
     * 地图控件
     */
    private MapView mMapView;

    /**
     * 地图模式区域
     */
    private RelativeLayout mMapArea;

    /**
     * 列表显示模式区域
     */
    private ListStateSwitcher mListArea;

    /**
     * 列表的listview
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 地址选择显示框
     */
    private TextView mFilterAddress;

    /**
     * 价格选择显示框
     */
    private TextView mFilterPrice;

    /**
     * 更多选择显示框
     */
    private TextView mFilterType;

    /**
     * 当前页数
     */
    private int mPageIndex;

    /**
     * 切换楼盘模式和区域群组模式的缩放级别
     */
    private int mMinZoomToChangeToGroup = 12;

    /**
     * 地图是否由用户手动移动
     */
    private boolean isManuallyMoveMap = true;

    /**
     * 是否需要调整地图显示级别
     */
    private boolean shouldChangeZoomLevel = false;

    /**
     * 列表显示的adapter
     */
    private SearchBuildAdapter mListAdapter;

    /**
     * 地图标志点信息集合
     */
    private ArrayList<Point> mPoints = new ArrayList<Point>();

    /**
     * 搜索结果楼盘集合
     */
    private ArrayList<RecentlyOpen> mSearchResults = new ArrayList<RecentlyOpen>();

    /**
     * 逐页请求回来数据
     */
    private ArrayList<RecentlyOpenListResponse> mAllResponse = new ArrayList<RecentlyOpenListResponse>();

    /**
     * 地图区域打点信息
     */
    private ArrayList<CityDistrictInfo.DistrictInfo> mCityGroups = new ArrayList<CityDistrictInfo.DistrictInfo>();

    /**
     * 主线程的handler
     */
    private Handler mHandler = new Handler(){

        // Runs on the main thread. Every case is reached only through delayed messages queued
        // elsewhere in this class. The two camera-driven messages are removed before being queued
        // again, so a burst of camera stops collapses into one action.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Queued by initData every 1000 ms while the application has no city unit, so this
                // keeps polling until one has been stored.
                case MSG_LOAD_CITY_RELATED:
                    initData();
                    break;
                // Queued 500 ms after each camera stop. It switches camera-driven reloads back on
                // after changeCamera has switched them off for a programmatic move.
                case MSG_CHANGE_MUNUALLY_MOVE_STATE:
                    isManuallyMoveMap = true;
                    break;
                // Zoomed-in pan: resets results and clears only the area condition at index 0, so
                // the visible map bounds restrict the search instead of a district. Price and more
                // filters are kept. loadFilteredData(1) then rebuilds the URL with the current
                // bounds.
                case MSG_LOAD_BUILDS:
                    resetAllResult();
                    mSearchConditionStates.get(0).clear();
                    mFilterAddress.setText("不限");
                    loadFilteredData(1);
                    break;
                // Zoomed out past the threshold: drops every filter and returns the map to
                // district group markers.
                case MSG_LOAD_CITY_GROUP:
                    clearAllFilter();
                    loadCityGroupData();
                    break;
            }
        }
    };

    /**
     * 加载更多按钮(地图模式)
     */
    private ImageView mBtnNext;

    /**
     * 加载上一页按钮(地图模式)
     */
    private ImageView mBtnPrevious;

    /**
     * 恢复手动移动地图状态
     */
    private static final int MSG_CHANGE_MUNUALLY_MOVE_STATE = 2;

    /**
     * 加载楼盘数据(地图模式)
     */
    private static final int MSG_LOAD_BUILDS = 3;

    /**
     * 加载城市区域打点数据(地图模式)
     */
    private static final int MSG_LOAD_CITY_GROUP = 4;

    /**
     * 加载筛选数据
     */
    private static final int MSG_LOAD_CITY_RELATED = 1;

    /**
     * 搜索条件
     */
    private ArrayList<SearchConditionState> mSearchConditionStates = new ArrayList<SearchConditionState>();

    /**
     * Shows the item range of the map page currently drawn, or a no-data or failure text.
     */
    private TextView mTvMapPageCount;
    /**
     * Filter option data for the current city. It is null until read from the saved bundle, copied
     * from the application in initData, or fetched by loadCityRelatedData.
     */
    private CityRelatedUnit mCityRelatedUnit;
    /**
     * Shared dialog shown by loadData and by loadMoreData while a building search runs.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Order matters here. initMapViews looks up mListArea, which initListViews then reads, and it
     * forwards savedInstanceState to the MapView before initMaps asks it for the map.
     * turnToMap(false) sets mCurrentStatus to map mode before any data arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_search);
        // Restores the city filter data written under "cityData" by onSaveInstanceState.
        if (savedInstanceState != null){
            mCityRelatedUnit = (CityRelatedUnit) savedInstanceState.getSerializable("cityData");
        }
        // Puts the restored unit back into the application so that initData finds it there and
        // does not start polling.
        if (mCityRelatedUnit != null) {
            ApartmentApplication.getInstance().setCityRelatedUnit(mCityRelatedUnit);
        }
        initViews();
        initMapViews(savedInstanceState);
        initListViews();
        //页面加载成功   默认是地图模式
        turnToMap(false);
        // Only picks up the city filter data. Building and district loading starts when the map
        // reports it has loaded.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //默认显示
        SearchConditionState mConditionAddress = new SearchConditionState("", INDEX_CONDITION_AREA, "不限","");
        SearchConditionState mConditionPrice = new SearchConditionState("",INDEX_CONDITION_PRICE, "全部价格","");
        SearchConditionState mConditionMore = new SearchConditionState("", INDEX_CONDITION_MORE, "默认", "");
        // The three states are added in index order, so get(0) is area, get(1) is price and get(2)
        // is more. getSearchParam, setSearchKey and the popups rely on this order.
        mSearchConditionStates.add(mConditionAddress);
        mSearchConditionStates.add(mConditionPrice);
        mSearchConditionStates.add(mConditionMore);
        //筛选条件
        mFilterAddress = (TextView) findViewById(R.id.filter_address); //区域
        mFilterPrice = (TextView) findViewById(R.id.filter_price); //价格
        mFilterType = (TextView) findViewById(R.id.filter_type); //默认
        // If the city option data is not loaded yet, this fetches it and opens the popup on
        // success. Otherwise it opens a popup of the area options below the divider, preselects
        // the stored highlight names, and reports the user's choice back through setSearchKey.
        mFilterAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCityRelatedUnit == null){
                    loadCityRelatedData(INDEX_CONDITION_AREA);
                }else{
                    new SearchPopWindowHelper(mFilterAddress,
                            HomeSearchActivity.this,mCityRelatedUnit.getData().getAddressConditions()).setIndex(INDEX_CONDITION_AREA).setBelowView(findViewById(R.id.filter_divider))
                            .setHighlightName(
                                    mSearchConditionStates.get(INDEX_CONDITION_AREA).getHighlightCondition(),
                                    mSearchConditionStates.get(INDEX_CONDITION_AREA).getHighlightSubConditions()
                            )
                            .setConditionChangeListener(HomeSearchActivity.this).create().show();
                }
            }
        });
        // Same flow as the area bar, using the price options and INDEX_CONDITION_PRICE.
        mFilterPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCityRelatedUnit == null){
                    loadCityRelatedData(INDEX_CONDITION_PRICE);
                }else{
                    new SearchPopWindowHelper(mFilterPrice,
                            HomeSearchActivity.this,mCityRelatedUnit.getData().getPriceConditions()).setIndex(INDEX_CONDITION_PRICE).setBelowView(findViewById(R.id.filter_divider))
                            .setHighlightName(
                                    mSearchConditionStates.get(INDEX_CONDITION_PRICE).getHighlightCondition(),
                                    mSearchConditionStates.get(INDEX_CONDITION_PRICE).getHighlightSubConditions()
                            )
                            .setConditionChangeListener(HomeSearchActivity.this).create().show();
                }
            }
        });
        // Same flow as the area bar, using the more options and INDEX_CONDITION_MORE.
        mFilterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCityRelatedUnit == null){
                    loadCityRelatedData(INDEX_CONDITION_MORE);
                }else{
                    new SearchPopWindowHelper(mFilterType,
                            HomeSearchActivity.this,mCityRelatedUnit.getData().getMoreConditions()).setIndex(INDEX_CONDITION_MORE).setBelowView(findViewById(R.id.filter_divider))
                            .setHighlightName(
                                    mSearchConditionStates.get(INDEX_CONDITION_MORE).getHighlightCondition(),
                                    mSearchConditionStates.get(INDEX_CONDITION_MORE).getHighlightSubConditions()
                            )
                            .setConditionChangeListener(HomeSearchActivity.this).create().show();
                }
            }
        });

    }

    /**
     * Never fetches anything itself. If the application holds no city unit yet, it schedules
     * itself again in 1000 ms through MSG_LOAD_CITY_RELATED, and it stops once loadCityRelatedData
     * or onCreate has stored a unit.
     */
    private void initData() {
        if (ApartmentApplication.getInstance().getCityRelatedUnit() == null) {//如果为null,则延迟加载
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_RELATED, 1000);
        } else {//否则直接使用
            mCityRelatedUnit = ApartmentApplication.getInstance().getCityRelatedUnit();
        }
    }

    private void initListViews() {
        // The list lives inside the ListStateSwitcher, which switches between this success view
        // and its loading or failure states.
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        mListAdapter = new SearchBuildAdapter(HomeSearchActivity.this);
        mListAdapter.setData(mSearchResults);
        // Only pull-up at the end of the list is enabled. It reaches onRefresh, which uses the
        // same paging path as the map's next arrow.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setAdapter(mListAdapter);
        // Starts in the success state so an empty list shows instead of a loading indicator.
        mListArea.onSuccess();
    }

    /**
     * Looks up the map and list containers and the page widgets. It also creates the shared
     * progress dialog before initMaps installs the map listeners.
     */
    private void initMapViews(Bundle savedInstanceState) {
        findViewById(R.id.edit_search).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_switch_result_type).setOnClickListener(this);
        mBtnPrevious = (ImageView) findViewById(R.id.previous);
        mBtnNext = (ImageView) findViewById(R.id.next);
        mBtnPrevious.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved bundle before getMap is called in
        // initMaps.
        mMapView.onCreate(savedInstanceState);
        mMapArea = (RelativeLayout) findViewById(R.id.map_group);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在查询......");
        initMaps();
    }

    /**
     * Opens the building detail screen, passing the city and building ids as strings under
     * "city_id" and "build_id".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BuildDetail.class);
        RecentlyOpen build = (RecentlyOpen) parent.getAdapter().getItem(position);
        intent.putExtra("city_id", String.valueOf(build.getCityId()));
        intent.putExtra("build_id",String.valueOf(build.getBuildId()));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous:
                // Pages are 1-based, so the previous arrow does nothing on the first page.
                if( mPageIndex > 1){
                    loadPreviousData();
                }
                break;
            case R.id.next:
                // Either replays an already fetched page or requests the next one.
                loadMoreData();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_switch_result_type: // 切换地图模式和列表模式
                // Removes the switch button's listener and re-adds it after ANIMATION_DURATION
                // (500 ms). This stops repeated taps from starting a second slide during the 300
                // ms animation.
                findViewById(R.id.btn_switch_result_type).setOnClickListener(null);
                changeResultType();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.btn_switch_result_type).setOnClickListener(HomeSearchActivity.this);
                    }
                },ANIMATION_DURATION);
                break;
            case R.id.edit_search:  //去搜索页面
                // Records an analytics event, then opens the keyword search screen through the
                // intent action named in a string resource.
                MobclickAgent.onEvent(this, "搜索框");
                Intent intent = new Intent(getString(R.string.search_keyword_action_search));
                startActivity(intent);
                break;
        }
    }

    /**
     * 切换地图模式和列表模式
     */
    private void changeResultType() {
        // Toggles based on mCurrentStatus: map mode goes to the list, and any other status goes
        // back to the map.
        if (mCurrentStatus == FLAG_STATUS_MAP){
            turnToList(true);
        }else {
            turnToMap(true);
        }
    }

    /**
     * 地图模式到列表模式
     * @param needAnimation 是否需要动画效果
     */
    private void turnToList(boolean needAnimation) {
        // Marks list mode and swaps the two toolbar icons. In the animated path the list slides
        // down into place from one of its own heights above, over 300 ms, and the map area's
        // visibility is left as it is.
        mCurrentStatus = FLAG_STATUS_LIST;
        findViewById(R.id.ic_map).setVisibility(View.GONE);
        findViewById(R.id.ic_list).setVisibility(View.VISIBLE);
        if (! needAnimation){
            mMapArea.setVisibility(View.GONE);
            mListArea.setVisibility(View.VISIBLE);
        }else{
            Animation problemOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
            problemOut.setDuration(300);
            mListArea.setAnimation(problemOut);
            mListArea.setVisibility(View.VISIBLE);
            problemOut.start();
        }
    }

    /**
     * 列表模式到地图模式
     * @param needAnimation 是否需要动画效果
     */
    private void turnToMap(boolean needAnimation) {
        // Marks map mode and swaps the icons back. In the animated path the map is made visible
        // when the slide starts and the list is hidden only when it ends, so the list covers the
        // map while it slides up out of view.
        mCurrentStatus = FLAG_STATUS_MAP;
        findViewById(R.id.ic_list).setVisibility(View.GONE);
        findViewById(R.id.ic_map).setVisibility(View.VISIBLE);

        if (! needAnimation){
            // Non-animated path, used from onCreate, where both areas are set at once.
            mListArea.setVisibility(View.GONE);
            mMapArea.setVisibility(View.VISIBLE);
        }else{
            Animation problemOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
            );
            problemOut.setDuration(300);
            mListArea.setAnimation(problemOut);
            problemOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mMapArea.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mListArea.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            problemOut.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView needs the activity lifecycle forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Drops any location change listener while the screen is not in the foreground.
        LocationManager.getInstance(ApartmentApplication.getInstance()).setLocationChangeListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only once loaded, under the same "cityData" key that onCreate reads.
        if (mCityRelatedUnit != null){
            outState.putSerializable("cityData",mCityRelatedUnit);
        }
        super.onSaveInstanceState(outState);
        // Called after super so the MapView writes its own state into the same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view together with the activity.
        mMapView.onDestroy();
    }

    /**
     * Page 1 starts fresh: it clears every result store and puts the list into its refreshing
     * state. The URL is the page URL, then the joined condition keys, then the visible map bounds.
     * The bounds are left out while shouldChangeZoomLevel is true, so the whole filtered set comes
     * back and refreshMap then fits the camera to it.
     */
    public void loadFilteredData(int pageNum) {
        if (pageNum == 1){
            resetAllResult();
            mListArea.onRefresh();
        }
        //加载楼盘
        String url = new StringBuilder(String.valueOf(UrlUtils.getUrlSearchBuilds(pageNum))).append(getSearchParam())
                .append(shouldChangeZoomLevel ? "" : getMapBoundaryInfo()).toString();
        // Results are applied in loadData's listener, which also moves the map into building mode.
        loadData(url, pageNum);
    }

    /**
     * 向下一页箭头是否显示
     */
    private void changePageBtnVisible() {
        // Page arrows and the page count apply only to building pages, so they are hidden while
        // district groups are shown.
        if (mCurrentMapState == FLAG_STATE_MAP_GROUP){
            findViewById(R.id.search_page_area).setVisibility(View.GONE);
            mTvMapPageCount.setVisibility(View.GONE);
        }else{
            findViewById(R.id.search_page_area).setVisibility(View.VISIBLE);
            mTvMapPageCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拼接搜索条件字符串
     * @return 返回搜索条件字符串
     */
    private String getSearchParam() {
        // Each condition key is already a query fragment such as "&districtId=5", as onMarkerClick
        // builds it. Cleared keys are "", so with no filters set this returns "".
        StringBuilder searchParam = new StringBuilder("");
        for (SearchConditionState state:mSearchConditionStates) {
            searchParam.append(state.getConditionKey());
        }
        return searchParam.toString();
    }

    /**
     * @return 地图区域四个点的经纬度
     */
    public String getMapBoundaryInfo() {
        // Takes the camera target's screen position as the view centre and doubles it to get the
        // bottom-right corner. For example, a centre at (540, 800) gives (1080, 1600). That point
        // and screen (0, 0) are then projected to coordinates.
        android.graphics.Point mapCenterPoint = mAMap.getProjection().toScreenLocation(mAMap.getCameraPosition().target);
        android.graphics.Point rightBottomPoint = new android.graphics.Point(mapCenterPoint.x*2,mapCenterPoint.y*2);
        LatLng topLeftPoint = mAMap.getProjection().fromScreenLocation(new android.graphics.Point(0, 0));
        LatLng rightBottomLatLng = mAMap.getProjection().fromScreenLocation(rightBottomPoint);

        double flongitude = topLeftPoint.longitude; //top-left-longitude
        double flatitude = topLeftPoint.latitude;  //top-left-latitude
        double slongitude = rightBottomLatLng.longitude; // bottom-right-longitude
        double slatitude = rightBottomLatLng.latitude; // bottom-right-latitude

        StringBuilder boundaryInfo = new StringBuilder();
        // The "f" parameters carry the top-left corner and the "s" parameters carry the
        // bottom-right corner.
        boundaryInfo.append("&flongitude=").append(flongitude)
                .append("&flatitude=").append(flatitude)
                .append("&slongitude=").append(slongitude)
                .append("&slatitude=").append(slatitude);
        return boundaryInfo.toString();
    }

    /**
     * 加载上一页数据
     */
    private void loadPreviousData() {
        // mPageIndex is 1-based and mAllResponse is 0-based, so page n sits at index n-1. Going
        // back from page 3 gives 2 and reads index 1. Only the map is redrawn, because the list
        // already holds every fetched page.
        mPageIndex -- ;
        RecentlyOpenListResponse reponse = mAllResponse.get(mPageIndex-1);
        refreshMap(reponse);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Replays a cached page when one exists, otherwise fetches. For example, with three pages
        // cached and the map showing page 1, next gives 2 ≤ 3 and replays index 1. On page 3, next
        // gives 4 > 3 and fetches page 4.
        int mNextPageIndex = mPageIndex + 1;
        if (mNextPageIndex <= mAllResponse.size()){
            mPageIndex = mNextPageIndex;
            RecentlyOpenListResponse mReponse = mAllResponse.get(mPageIndex - 1);
            refreshMap(mReponse);
        }else {
            if (mCurrentStatus == FLAG_STATUS_MAP){
                // Shows the dialog only while the map is visible. loadData shows the same dialog
                // anyway on the building path.
                mProgressDialog.show();
            }
            // Building mode fetches with the map bounds and redraws the map. Group mode fetches
            // without bounds and updates only the list, keeping the district markers.
            if (mCurrentMapState == FLAG_STATE_MAP_BUILD){
                loadFilteredData(mNextPageIndex);
            }else{
                loadBuildsDataInGroupMode(mNextPageIndex);
            }
        }
    }

    /**
     * 重置筛选条件
     */
    private void clearAllFilter() {
        // Resets each state to its per-index default highlight and an empty key. The bar labels
        // are set separately to their display defaults, which differ from the highlight names the
        // popups preselect.
        for (SearchConditionState state : mSearchConditionStates) {
            state.clear();
        }
        mFilterAddress.setText("不限");
        mFilterPrice.setText("价格");
        mFilterType.setText("更多");
    }

    /**
     * 重置列表数据
     */
    private void resetAllResult() {
        // Returns to page 1 and empties every result store: cached pages, list data, mPoints and
        // all map markers, including district markers. setMapPageBtnStatus(true) then disables
        // previous, since the page is 1, and enables next.
        mPageIndex = 1;
        mSearchResults.clear();
        mAllResponse.clear();
        mAMap.clear();
        mPoints.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mTvMapPageCount.setText("");
        setMapPageBtnStatus(true);
    }

    /**
     *  地图模式的上一页和下一页箭头是否存在
     * @param next true 还存在下一页 否则不存在下一页
     */
    private void setMapPageBtnStatus(boolean next) {
        // A button counts as enabled only while this activity is its click listener. The
        // "_selected" drawables are paired with a removed listener, and the "_selector" drawables
        // with an attached one.
        if (mPageIndex <= 1){
            mBtnPrevious.setImageResource(R.drawable.ic_map_previous_selected);
            mBtnPrevious.setOnClickListener(null);
        }else {
            mBtnPrevious.setImageResource(R.drawable.ic_map_previous_selector);
            mBtnPrevious.setOnClickListener(this);
        }
        if (next) {
            mBtnNext.setImageResource(R.drawable.ic_map_next_selector);
            mBtnNext.setOnClickListener(this);
        }else {
            mBtnNext.setImageResource(R.drawable.ic_map_next_selected);
            mBtnNext.setOnClickListener(null);
        }
    }

    /**
     * 加载楼盘搜索数据
     * @param url url
     * @param page 当前页
     */
    private void loadData(String url, final int page) {
        // Cancels any pending request tagged "map_search" before sending, so a response from an
        // older page or older bounds is not applied after a newer request. The cache callback is
        // empty, so only loadFinish updates the UI.
        mProgressDialog.show();
        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
        Request<RecentlyOpenListResponse> req = new Request<RecentlyOpenListResponse>(this);
        req.url(url)
                .cache(true)
                .clazz(RecentlyOpenListResponse.class)
                .tag("map_search")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<RecentlyOpenListResponse>() {
                    @Override
                    public void loadFromCache(RecentlyOpenListResponse cacheResponse, long cacheUpdateTime) {
                    }
                    @Override
                    public void loadFinish(RecentlyOpenListResponse response, long lastUpdateTime) {
                        mProgressDialog.dismiss();
                        // A page counts as a success only when the error code is 0 and at least
                        // one building came back. An empty first page shows the no-data state, and
                        // an empty later page just ends the pull-up spinner.
                        if (response.getErrorCode() == 0 && response.getData().getData().size() > 0) {
                            // Any successful building search puts the map into building mode, even
                            // when it started from district mode through a filter change or a
                            // district tap.
                            mCurrentMapState = FLAG_STATE_MAP_BUILD;
                            changePageBtnVisible();
                            mSearchResults.addAll(response.getData().getData());
                            mAllResponse.add(response);
                            // The current page comes from the server's page number, not from the
                            // requested page.
                            mPageIndex = response.getData().getPageNo();
                            refreshList(response);
                            // The list accumulates all pages, while the map shows only this page's
                            // buildings.
                            refreshMap(response);
                        } else {
                            if (page == 1) {
                                loadFirstPageNoData();
                            } else {
                                mListArea.getSuccessView().onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        // Cleared on failure so that a retry through reloadData includes the
                        // visible bounds again.
                        shouldChangeZoomLevel = false;
                        CommonUtils.netErrorTost(errorCode);
                        if (page == 1) {
                            loadFirstPageFailed();
                        } else {
                            mListArea.getSuccessView().onRefreshComplete();
                        }
                    }
                })
                .exec();
    }

    /**
     * 群组模式(打点模式) 加载楼盘数据
     * @param page 页码
     */
    private void loadBuildsDataInGroupMode(final int page) {
        // Same request as loadData but without map bounds and without a progress dialog. On
        // success it updates only the list and the page cache, and the map state is not changed.
        // It shares the "map_search" tag, so it and loadData cancel each other's pending requests.
        String url = new StringBuilder(String.valueOf(UrlUtils.getUrlSearchBuilds(page))).append(getSearchParam())
                .toString();
        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
        Request<RecentlyOpenListResponse> req = new Request<RecentlyOpenListResponse>(this);
        req.url(url)
                .cache(true)
                .clazz(RecentlyOpenListResponse.class)
                .tag("map_search")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<RecentlyOpenListResponse>() {
                    @Override
                    public void loadFromCache(RecentlyOpenListResponse cacheResponse, long cacheUpdateTime) {

                    }
                    @Override
                    public void loadFinish(RecentlyOpenListResponse response, long lastUpdateTime) {
                        if (response.getErrorCode() == 0 && response.getData().getData().size() > 0) {
                            mSearchResults.addAll(response.getData().getData());
                            mAllResponse.add(response);
                            // Keeps mPageIndex in step with fetched pages so that loadMoreData
                            // asks for the following page next.
                            mPageIndex = response.getData().getPageNo();
                            refreshList(response);
                        } else {
                            if (page == 1) {
                                loadFirstPageNoData();
                            } else {
                                mListArea.getSuccessView().onRefreshComplete();
                            }
                        }
                    }
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        shouldChangeZoomLevel = false;
                        CommonUtils.netErrorTost(errorCode);
                        if (page == 1) {
                            loadFirstPageFailed();
                        } else {
                            mListArea.getSuccessView().onRefreshComplete();
                        }
                    }
                })
                .exec();
    }

    /**
     * get filter conditions
     */
    private void loadCityRelatedData(final int index) {
        // Uses its own non-cancelable dialog, which blocks the screen until the city filter
        // options arrive. The request is untagged, so cancelAll("map_search") does not affect it.
        final ProgressDialog progressDialog = new ProgressDialog(HomeSearchActivity.this);
        progressDialog.setMessage("正在加载城市筛选信息,请稍后～");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Request<CityRelatedUnit> req = new Request<>(HomeSearchActivity.this);
        req.url(UrlUtils.buildCityRelatedUrl(ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(true)
                .clazz(CityRelatedUnit.class)
                .expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {
                    @Override
                    public void loadFromCache(CityRelatedUnit cacheResponse, long cacheUpdateTime) {

                    }
                    @Override
                    public void loadFinish(CityRelatedUnit response, long lastUpdateTime) {
                        progressDialog.dismiss();
                        // On success the unit is stored both here and in the application, so later
                        // taps and later screens skip this fetch.
                        if(response != null  && response.getErrorCode() == 0) {
                            mCityRelatedUnit = response;
                            ApartmentApplication.getInstance().setCityRelatedUnit(response);
                            // The index passed in names the bar that was tapped: 0, 1 and 2 match
                            // INDEX_CONDITION_AREA, INDEX_CONDITION_PRICE and
                            // INDEX_CONDITION_MORE. The matching popup opens as soon as the data
                            // arrives.
                            switch (index) {
                                case 0:
                                    new SearchPopWindowHelper(mFilterAddress,HomeSearchActivity.this,
                                            mCityRelatedUnit.getData().getAddressConditions()).setIndex(0).setBelowView(findViewById(R.id.filter_divider))
                                        .setHighlightName(mSearchConditionStates.get(0).getHighlightCondition(),
                                        mSearchConditionStates.get(0).getHighlightSubConditions()).setConditionChangeListener(HomeSearchActivity.this).create().show();
                                    break;
                                case 1:
                                    new SearchPopWindowHelper(mFilterPrice,HomeSearchActivity.this,
                                            mCityRelatedUnit.getData().getPriceConditions()).setIndex(1).setBelowView(findViewById(R.id.filter_divider))
                                            .setHighlightName(mSearchConditionStates.get(1).getHighlightCondition(),
                                            mSearchConditionStates.get(1).getHighlightSubConditions()).setConditionChangeListener(HomeSearchActivity.this).create().show();
                                    break;
                                case 2:
                                    new SearchPopWindowHelper(mFilterType,HomeSearchActivity.this,
                                            mCityRelatedUnit.getData().getMoreConditions()).setIndex(2).setBelowView(findViewById(R.id.filter_divider))
                                            .setHighlightName(mSearchConditionStates.get(2).getHighlightCondition(),
                                            mSearchConditionStates.get(2).getHighlightSubConditions()).setConditionChangeListener(HomeSearchActivity.this).create().show();
                                    break;
                            }
                        }else{
                            // A non-zero error code or a null response gives the same toast as a
                            // network error.
                            CommonUtils.makeToast("加载失败，请稍后重试……");
                        }
                    }
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        progressDialog.dismiss();
                        CommonUtils.makeToast("加载失败，请稍后重试……");
                    }
                }).exec();
    }

    /**
     * 当列表为没有数据时候
     */
    private void loadFirstPageNoData() {
        // Clears all results and shows the no-data placeholder in both views. Building markers are
        // cleared only in building mode, so district markers stay visible in group mode. Passing
        // false disables the next arrow.
        mSearchResults.clear();
        mAllResponse.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mListArea.onFailed(R.drawable.ic_home_no_data, 0, R.string.search_no_data_tips);
        mTvMapPageCount.setText(getString(R.string.search_no_data_tips));
        if (mCurrentMapState != FLAG_STATE_MAP_GROUP) {
            mAMap.clear();
        }
        setMapPageBtnStatus(false);
    }

    /**
     *  地图请求失败   失败和上拉加载失败区分开来
     */
    private void loadFirstPageFailed() {
        // Same clean-up as the no-data case, but the list shows a reload prompt that calls
        // reloadData, and the page text shows a failure message.
        mSearchResults.clear();
        mAllResponse.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mListArea.onFailed(new ILoadingState.onReloadListener() {
            @Override
            public void onReload() {
                reloadData();
            }
        });
        if (mCurrentMapState != FLAG_STATE_MAP_GROUP) {
            mAMap.clear();
        }
        setMapPageBtnStatus(false);
        mTvMapPageCount.setText("加载失败");
    }

    /**
     * 重新加载楼盘数据  比如网络请求失败的时候
     */
    public void reloadData() {
        // Restarts page 1 with the current conditions. Because loadError has reset
        // shouldChangeZoomLevel, the retry is limited to the visible bounds.
        loadFilteredData(1);
    }

    /**
     * 上拉加载更多
     * @param refreshView view
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-up in the list uses the same paging path as the map's next arrow.
        loadMoreData();
    }

    /**
     * 刷新楼盘列表样式
     * @param response 网络请求返回数据
     */
    private void refreshList(RecentlyOpenListResponse response) {
        // Ends any pull-up spinner and rebinds the adapter to the accumulated results. hasNext
        // decides whether more pages can be pulled.
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
        mListAdapter.setData(mSearchResults);
        mListAdapter.notifyDataSetChanged();
        mListArea.JudgePageState(false,response.getData().isHasNext());
        if (mCurrentStatus == FLAG_STATUS_MAP){
            // While the map is shown, the list is scrolled to its end.
            mListArea.getSuccessView().getRefreshableView().setSelection(mSearchResults.size());
        }
    }

    /**
     * 刷新地图样式
     * @param response 网络请求返回数据
     */
    private void refreshMap(RecentlyOpenListResponse response) {
        // The page range assumes 10 items per page. For page 3 with 7 buildings it reads from
        // (3-1)*10+1 = 21 to 20+7 = 27. Next is enabled only when the response says more pages
        // exist.
        setMapPageBtnStatus(response.getData().isHasNext());
        String pageTextShow = String.format(getString(R.string.format_search_map_page_count),
                String.valueOf((response.getData().getPageNo() -1 )* 10 + 1),
                String.valueOf((response.getData().getPageNo()-1) * 10 + response.getData().getData().size()));
        mTvMapPageCount.setText(pageTextShow);
        mPoints.clear();
        // Both the point list and the markers are rebuilt, so mPoints always matches the page
        // currently drawn.
        mAMap.clear();

        for (RecentlyOpen mBuild : response.getData().getData()) {
            Point mapPoint = new Point();
            mapPoint.setCityId(mBuild.getCityId());
            mapPoint.setBuildId(mBuild.getBuildId());
            mapPoint.setDiscount(mBuild.getPriceDesc());
            mapPoint.setName(mBuild.getName());
            //地理位置转化
            LatLng buildPoint = new LatLng(Double.valueOf(mBuild.getLatitude()), Double.valueOf(mBuild.getLongitude()));
            mapPoint.setLatLng(buildPoint);
            mPoints.add(mapPoint);
        }

        //添加 MarkerOptions
        for (int i = 0; i < mPoints.size(); i++) {
            View markerLayout = getLayoutInflater().inflate(R.layout.layout_search_map_marker, null);
            String title = mPoints.get(i).getName();
            // Names longer than 7 characters become their first 6 plus "...". An 8-character name
            // becomes 6 characters and "...", while a name of exactly 7 is kept whole.
            if (title.length() > 7){
                title = new StringBuilder(title.substring(0,6)).append("...").toString();
            }
            ((TextView) (markerLayout.findViewById(R.id.info_window_build_name))).setText(title);
            ((TextView) (markerLayout.findViewById(R.id.info_window_build_price))).setText(String.valueOf(mPoints.get(i).getDiscount()));
            // Each marker's title is its index in mPoints. onMarkerClick parses it back to find
            // the building.
            MarkerOptions markerOption = new MarkerOptions()
                    .position(mPoints.get(i).getLatLng())
                    .icon(BitmapDescriptorFactory.fromView(markerLayout))
                    .title(String.valueOf(i));
            mAMap.addMarker(markerOption);
        }
        // After a district tap or a bounds-free filter change, the camera fits all of this page's
        // points. The flag is cleared after every redraw, including cached-page replays.
        if (shouldChangeZoomLevel) { // 地图显示全部
            showAllPoint(true, false);
        }
        shouldChangeZoomLevel = false;
    }

    /**
     * 初始化地图
     */
    private void initMaps() {
        // Fetches the map object only once. Marker clicks and map-loaded events are routed to this
        // activity.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.getUiSettings().setZoomControlsEnabled(true);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapLoadedListener(this);
        //logo显示位置
        mAMap.getUiSettings().setLogoPosition(2);
        //缩放比例尺显示小控件
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every camera stop restarts a 500 ms timer that sets isManuallyMoveMap back to
                // true. changeCamera sets it to false before a 500 ms animation, so the stop at
                // the end of a programmatic move is ignored and the flag is restored afterwards.
                mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, ANIMATION_TIME);
                if (isManuallyMoveMap) {
                    // At zoom 12 or more, buildings inside the visible bounds load after 1 s
                    // without further stops, and each new stop restarts that delay. Zoom exactly
                    // 12 takes this branch, so the district branch effectively handles zoom below
                    // 12, and only when districts are not already shown.
                    if (cameraPosition.zoom >= mMinZoomToChangeToGroup) { // 缩放级别较大时加载可视区域内的楼盘
                        mHandler.removeMessages(MSG_LOAD_BUILDS);
                        mHandler.sendEmptyMessageDelayed(MSG_LOAD_BUILDS, 1000);
                    } else if (cameraPosition.zoom <= mMinZoomToChangeToGroup && mCurrentMapState != FLAG_STATE_MAP_GROUP) {
                        // 缩放级别较小时切换为区域打点
                        mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                        mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 1000);
                    }
                }
            }
        });
    }

    /**
     * marker点击
     * @param marker maker
     * @return 始终消费点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Titles are either "-2" for district markers or a building's index in mPoints.
        // Integer.valueOf parses both, and pos is used only for buildings.
        String position = marker.getTitle();
        int pos = Integer.valueOf(position);
        if (GROUP_MARKER_TITLE.equals(position)) { // 群组模式 加不同的title
            Point point = (Point) marker.getObject();
            if (point != null) {
                // A district tap sets the area condition to that district, updates its label, and
                // reloads page 1 without bounds so the camera fits the district's buildings.
                mSearchConditionStates.get(INDEX_CONDITION_AREA).setConditionKey("&districtId=" + point.getDistrictId());
                mSearchConditionStates.get(INDEX_CONDITION_AREA).setHighlightCondition(point.getName());
                mFilterAddress.setText(point.getName());
                shouldChangeZoomLevel = true;
                loadFilteredData(1);
            }
        } else {
            Intent intent = new Intent(this, BuildDetail.class);
            // The index refers to mPoints, which holds only the current page, matching the titles
            // set in refreshMap.
            intent.putExtra("city_id", String.valueOf(mPoints.get(pos).getCityId()));
            intent.putExtra("build_id", String.valueOf(mPoints.get(pos).getBuildId()));
            startActivity(intent);
        }
        // Returning true consumes the tap, so the map's default marker handling does not run.
        return true;
    }

    /**
     * 地图加载完成时调用
     */
    @Override
    public void onMapLoaded() {
        // The first district markers, and the first list page, are requested only once the map
        // reports it has loaded.
        loadCityGroupData(); // 地图加载完成时调用
    }

    /**
     * 加载打点
     */
    private void loadCityGroupData() {
        // 已有区域数据时直接使用
        if (mCityGroups != null && mCityGroups.size() > 0) {
            // District data is fetched once per activity and reused whenever the map zooms back
            // out. If the fetch fails, nothing is drawn and the screen stays as it was.
            onCityGroupDataLoaded();
            return;
        }
        Request<CityDistrictInfo> req = new Request<CityDistrictInfo>(this);
        req.url(UrlUtils.getUrlCityDistrictInfo())
                .cache(true)
                .clazz(CityDistrictInfo.class)
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<CityDistrictInfo>() {

                    @Override
                    public void loadFromCache(CityDistrictInfo cacheResponse, long cacheUpdateTime) {
                    }
                    @Override
                    public void loadFinish(CityDistrictInfo response, long lastUpdateTime) {
                        if (response != null && response.getErrorCode() == 0) {
                            // The response list replaces the empty field, so later calls take the
                            // early return above.
                            mCityGroups = response.getData();
                            onCityGroupDataLoaded();
                        }
                    }
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                    }
                })
                .exec();
    }

    /**
     * 群组模式加载完数据之后调用
     */
    private void onCityGroupDataLoaded() {
        // Sets group state first so that changePageBtnVisible hides the page arrows.
        // resetAllResult then clears old markers and points. The list shows the no-data
        // placeholder until loadBuildsDataInGroupMode fills it.
        mCurrentMapState = FLAG_STATE_MAP_GROUP;
        changePageBtnVisible();
        resetAllResult();
        mListArea.JudgePageState(false,true);
        mListArea.onFailed(R.drawable.ic_home_no_data, 0, R.string.search_no_data_tips);
        for (CityDistrictInfo.DistrictInfo mCityGroup : mCityGroups) {
            Point point = new Point();
            point.setCityId(mCityGroup.getCityId());
            point.setName(mCityGroup.getDistrict());
            point.setDistrictId(mCityGroup.getDistrictId());
            point.setBuildCount(String.valueOf(mCityGroup.getCount()));
            // District coordinates are also strings parsed with Double.valueOf.
            LatLng buildPoint = new LatLng(Double.valueOf(mCityGroup.getLatitude()), Double.valueOf(mCityGroup.getLongitude()));
            point.setLatLng(buildPoint);
            mPoints.add(point);
        }
        //地图打点
        for (Point mapPoint : mPoints) {
            View markerLayout = getLayoutInflater().inflate(R.layout.layout_search_district_marker, null);
            ((TextView) markerLayout.findViewById(R.id.tv_district_name)).setText(mapPoint.getName());
            ((TextView) markerLayout.findViewById(R.id.tv_build_count)).setText(mapPoint.getBuildCount());
            MarkerOptions markerOption = new MarkerOptions()
                    .position(mapPoint.getLatLng())
                    .icon(BitmapDescriptorFactory.fromView(markerLayout))
                    .anchor(0.5f, 0.5f)
                    .title(GROUP_MARKER_TITLE);
            // Each district marker carries its Point through setObject, so onMarkerClick can read
            // the district id and name. All district markers share the "-2" title, which marks
            // them as districts.
            Marker districtMarker = mAMap.addMarker(markerOption);
            districtMarker.setObject(mapPoint);
        }
        // Animates to fit every district, with this activity as callback. onFinish and onCancel
        // are empty.
        showAllPoint(true, true); //点的镜头变换
        // Fills the list with page 1 of the unfiltered buildings while the map shows districts.
        loadBuildsDataInGroupMode(1);//加载楼盘列表数据
    }

    /**
     * 让所有的点都显示到屏幕内
     * @param needAnime anime
     * @param needCallBack callback
     */
    private void showAllPoint(boolean needAnime, boolean needCallBack) {
        // With more than one point, the camera fits their bounds with 100 px of padding. With
        // exactly one point it centres on it at zoom 13, and with none the camera is left where it
        // is.
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point point : mPoints) {
                builder.include(point.getLatLng());
            }
            CameraUpdate mLatLngBounds  = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            changeCamera(mLatLngBounds, needCallBack ? HomeSearchActivity.this : null, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate mCameraUpdate  = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), (float) ZOOM_LEVEL_BIG);
            changeCamera(mCameraUpdate,needCallBack ? HomeSearchActivity.this : null, needAnime);
        }
    }

    /**
     * 地图显示转变
     * @param update  update
     * @param callback callback
     * @param need  need
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean need) {
        // Cleared before the move so the resulting camera stop does not trigger a reload. The
        // handler re-enables it 500 ms after the camera stops.
        isManuallyMoveMap = false;
        if (need) {
            mAMap.animateCamera(update, ANIMATION_DURATION, callback);
        } else {
            mAMap.moveCamera(update);
        }
    }

    // @see CancelableCallback
    @Override
    public void onFinish() {

    }

    // @see CancelableCallback
    @Override
    public void onCancel() {

    }

    /**
     * 如果条件改变通知主界面，刷新界面
     * @param conditionIndex 筛选条件状态index
     * @param conditionKey 关键词
     * @param highlightConditionName 筛选条件标题
     * @param highlightCondition1_Name 选中状态
     * @param highlightCondition2_Name 选中状态
     */
    @Override
    public void setSearchKey(int conditionIndex,String conditionKey, String highlightConditionName, String highlightCondition1_Name, String highlightCondition2_Name) {
        // Called by the popups. It strips prefixes from the display name: the area bar drops the
        // metro and hot-area prefixes, the price bar shows the short price label, and the more bar
        // drops the type prefix and shows the same "more" label clearAllFilter uses. An unknown
        // index falls back to the area state for the key.
        SearchConditionState state = null;
        String displayName = highlightConditionName;
        switch (conditionIndex){
            case INDEX_CONDITION_AREA:
                state = mSearchConditionStates.get(conditionIndex);
                if (!TextUtils.isEmpty(displayName) && displayName.contains("地铁 ")){
                    displayName = displayName.replace("地铁 ","");
                }
                if (!TextUtils.isEmpty(displayName) && displayName.contains("全城热点区域 ")){
                    displayName = displayName.replace("全城热点区域 ","");
                }
                mFilterAddress.setText(displayName);
                break;
            case INDEX_CONDITION_PRICE:
                state = mSearchConditionStates.get(conditionIndex);
                if (!TextUtils.isEmpty(displayName) && displayName.contains("全部价格")){
                    displayName = displayName.replace("全部价格","价格");
                }
                mFilterPrice.setText(displayName);
                break;
            case INDEX_CONDITION_MORE:
                state = mSearchConditionStates.get(conditionIndex);
                if (!TextUtils.isEmpty(displayName) && displayName.contains("类型 ")){
                    displayName = displayName.replace("类型 ","");
                }
                if (!TextUtils.isEmpty(displayName) && displayName.contains("默认")){
                    displayName = displayName.replace("默认","更多");
                }
                mFilterType.setText(displayName);
                break;
            default:
                state = mSearchConditionStates.get(INDEX_CONDITION_AREA);
                break;
        }
        state.setConditionKey(conditionKey);
        // The highlight names are stored by conditionIndex itself, and the popup preselects them
        // the next time it opens.
        mSearchConditionStates.get(conditionIndex).setHighlightCondition(highlightCondition1_Name);
        mSearchConditionStates.get(conditionIndex).setHighlightSubConditions(highlightCondition2_Name);
        resetAllResult();
        // Drops the bounds and fits the camera to the results when districts are shown or the area
        // changed. A price or more change in building mode keeps the visible bounds in the query.
        if (mCurrentMapState == FLAG_STATE_MAP_GROUP || conditionIndex == INDEX_CONDITION_AREA) {
            shouldChangeZoomLevel = true;
        }
        loadFilteredData(1);
    }

    /**
     * 点击返回键盘的响应
     * @param keyCode keycode
     * @param event event
     * @return 是否已处理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In list mode Back slides back to the map and consumes the key. Any other key, or Back on
        // the map, goes to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentStatus == FLAG_STATUS_LIST){
            turnToMap(true);
        }else{
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }

    /**
     * 地图点位置
     */
    class Point {

        /**
         * 经纬度坐标
         */
        private LatLng latLng;

        /**
         * 楼盘城市id
         */
        private int cityId;

        /**
         * 楼盘id
         */
        private int buildId;

        /**
         * 楼盘折扣
         */
        private String discount;

        /**
         * 楼盘名称
         */
        private String name;
        /**
         * 区域id
         */
        private int districtId;

        /**
         * 楼盘个数
         */
        private String buildCount;

        /**
         * Point serves two roles. Building points fill cityId, buildId, discount and name, while
         * district points fill cityId, name, districtId and buildCount.
         */
        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public String getBuildCount() {
            return buildCount;
        }

        public void setBuildCount(String buildCount) {
            this.buildCount = buildCount;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getBuildId() {
            return buildId;
        }

        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }

    /**
     * 搜索条件管理类
     */
    class SearchConditionState {
        /**
         * 搜索关键词
         */
        private String conditionKey;

        /**
         * 搜索条件状态
         */
        private int conditionIndex;

        /**
         * 关键词选中状态
         */
        private String highlightCondition;

        /**
         * 子条件选中状态
         */
        private String highlightSubConditions;

        /**
         * conditionIndex is fixed here and decides which default label clear() restores.
         */
        SearchConditionState(String conditionKey,int conditionIndex, String highlightCondition, String highlightSubConditions) {
            this.conditionKey = conditionKey;
            this.conditionIndex = conditionIndex;
            this.highlightCondition = highlightCondition;
            this.highlightSubConditions = highlightSubConditions;
        }

        /**
         * Returned as it is and appended straight to the search URL by getSearchParam, so it must
         * already be a query fragment or "".
         */
        public String getConditionKey() {
            return conditionKey;
        }

        public void setConditionKey(String conditionKey) {
            this.conditionKey = conditionKey;
        }

        public String getHighlightCondition() {
            return highlightCondition;
        }

        public void setHighlightCondition(String highlightCondition) {
            this.highlightCondition = highlightCondition;
        }

        public String getHighlightSubConditions() {
            return highlightSubConditions;
        }

        public void setHighlightSubConditions(String highlightSubConditions) {
            this.highlightSubConditions = highlightSubConditions;
        }

        /**
         * 初始化
         */
        public void clear() {
            // Empties the key and the sub-highlight, and restores the same default highlight that
            // initViews gave this index. Any other index leaves the highlight unchanged.
            conditionKey = "";
            highlightSubConditions = "";
            switch (conditionIndex){
                case INDEX_CONDITION_AREA:
                    highlightCondition = "不限";
                    break;
                case INDEX_CONDITION_PRICE:
                    highlightCondition = "全部价格";
                    break;
                case INDEX_CONDITION_MORE:
                    highlightCondition = "默认";
                    break;
            }
        }
    }
}
