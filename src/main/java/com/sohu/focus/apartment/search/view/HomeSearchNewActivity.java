/*
 * Shows a paged list of buildings, filtered by area, type, price and more options, inside a
 * HomeContainer parent activity. The filter options for the current city come from a
 * CityRelatedUnit request. Once they arrive, a handler message attaches the screen to the
 * container and applies the entry status (mCurrentSearchStatus), which can preset one filter
 * before page 1 is requested. Popup choices return through setSearchKey and the two extra buttons
 * through additionalAction; both reload page 1 through loadFilteredData and loadData, and pulling
 * at the list end fetches later pages through loadBuildsDataInGroupMode. The filter labels double
 * as the test for an active filter, and ApartmentApplication carries the refresh flag, entry
 * status, promoted ad building and the selection shared with the map screen.
 */
package com.sohu.focus.apartment.search.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.city.model.CityRelatedUnit;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.adapter.SearchBuildNewAdapter;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.search.model.CityDistrictInfo;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.search.widget.SearchPopWindowHelper;
import com.sohu.focus.apartment.statistic.model.BuildClickStatisticBean;
import com.sohu.focus.apartment.statistic.model.BuildSearchFilterStatisticBean;
import com.sohu.focus.apartment.statistic.model.StatisticBuildContent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the listener for the filter popup, pull-to-refresh, container notifications, container
 * back presses and list item clicks, so all of them feed the same reload path.
 */
@BizAlias("zflb")
public class HomeSearchNewActivity extends BaseFragmentActivity implements View.OnClickListener,
        SearchPopWindowHelper.OnConditionChangeListener, PullToRefreshBase.OnRefreshListener, Observer,
        OnSearchBuildClickListener, HomeContainer.OnPressBackListener,
        SearchBuildNewAdapter.OnSearchResultBuildClickStatistcListener {

    /**
     * Filter bar labels; their default texts 区域, 类型, 价格 and 更多 mean no filter, which isFilterData
     * relies on. mTitleTotal shows the result count line.
     */
    private TextView mFilterAreas, mFilterType, mFilterPrice, mFilterMore, mTitleTotal;
    /**
     * Number of the last loaded page, taken from the response's getPageNo; loadMoreData asks for
     * mPageIndex + 1, and resetAllResult sets it back to 1.
     */
    private int mPageIndex;
    private SearchPopWindowHelper mSearchPopWindowHelper;
    private SearchBuildNewAdapter mListAdapter;
    private static final int FLAG_STATUS_LIST = 1;
    private ListStateSwitcher mListArea;// list容器
    private PullToRefreshListView mPullToRefreshListView;
    private ProgressDialog mProgressDialog;
    /**
     * onActivityResult re-syncs the filter bar from the helper's selection only for this request
     * code.
     */
    private static final int REQUEST_CODE_FOR_SEARCH_MAP = 999;
    /**
     * Posted once the city conditions are available and handled in mHandler.
     */
    private static final int MSG_LOAD_CITY_RELATED = 0x01;// 加载城市初始化数据
    /**
     * Both button layouts keep their selection state in the view tag, "0" unselected and "1"
     * selected, which additionalAction reads to decide whether to select or unselect.
     */
    private LinearLayout mRedPacketSelectLayout;
    private LinearLayout mDirectSellingSelectLayout;
    // 从首页传递过来的状态
    private int mCurrentSearchStatus = 10;

    /**
     * Parent activity, set by the first MSG_LOAD_CITY_RELATED or by onActivityResult; it provides
     * the observable and tab switching.
     */
    private HomeContainer mContainer;
    /**
     * Rows shown by the adapter: pages are appended in load order, and on an unfiltered page 1 the
     * promoted ad building comes first.
     */
    private ArrayList<BuildSearchModel.BuildSearchData> mSearchResults = new ArrayList<BuildSearchModel.BuildSearchData>();// 搜索结果
    /**
     * One response per loaded page; loadMoreData compares its size with the next page number to
     * decide whether a request is needed.
     */
    private ArrayList<BuildSearchModel> mAllResponse = new ArrayList<BuildSearchModel>();
    /**
     * Only cleared and set to null in update; the null check there covers a second notification.
     */
    private ArrayList<CityDistrictInfo.DistrictInfo> mCityGroups = new ArrayList<CityDistrictInfo.DistrictInfo>();// 城市信息
    /**
     * City filter options; null until loaded, after update or after gc, and checked before any
     * popup opens or any preset filter is applied.
     */
    private CityRelatedUnit mCityRelatedUnit;
    /**
     * Set to false after the first successful condition load; while it stays true, onResume does
     * not start a second condition request.
     */
    private boolean firstLoad = true;// 第一次搜索条件的情况下，切换城市需要重新刷新搜索条件,所以这个值用来切换城市的时候提供判断条件
    /**
     * Last non-empty search response; set to null when page 1 has no data or fails.
     */
    private BuildSearchModel mBuildSearchModel;
    /**
     * Created on the thread that builds the activity, so the message runs on the main loop after
     * the current callback returns, not inside the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_CITY_RELATED:
                    // The cast requires this activity to be embedded in a HomeContainer.
                    mContainer = (HomeContainer) getParent();
                    // java.util.Observable ignores an observer that is already added, so repeated
                    // messages register this activity once; update then runs whenever the
                    // container notifies its observers.
                    mContainer.mObserable.addObserver(HomeSearchNewActivity.this);
                    mContainer.setOnPressBackListener(HomeSearchNewActivity.this);
                    // Applies the entry status now that mCityRelatedUnit is set, so preset filters
                    // can find their conditions.
                    setState(mCurrentSearchStatus);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Order matters: initViews creates mListArea and the helper that initListViews and initData
     * use, and initData may post the message that touches them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_home_search);
        // A restored CityRelatedUnit lets initData skip the condition request.
        if (savedInstanceState != null) {
            mCityRelatedUnit = (CityRelatedUnit) savedInstanceState.getSerializable("cityData");
        }
        setHintText();
        initViews();
        initListViews();
        initData();
        MobclickAgent.onEvent(this, "楼盘搜索筛选页");
    }

    /**
     * Uses the stored "pre_search_hint" when it is present and the default hint string otherwise;
     * onClick compares against that default to decide what to forward.
     */
    private void setHintText() {
        String hintStr = PreferenceManger.getInstance().getDefaultStringData("pre_search_hint", "");
        if (CommonUtils.isEmpty(hintStr)) {
            ((TextView) findViewById(R.id.home_title_search_hint_text))
                    .setText(getString(R.string.new_home_search_hint_text));
        } else {
            ((TextView) findViewById(R.id.home_title_search_hint_text)).setText(hintStr);
        }

    }

    private void initViews() {
        mRedPacketSelectLayout = (LinearLayout) findViewById(R.id.red_packet_select_layout);
        mDirectSellingSelectLayout = (LinearLayout) findViewById(R.id.direct_selling_select_layout);
        mRedPacketSelectLayout.setOnClickListener(this);
        mRedPacketSelectLayout.setTag("0");//0:未选中    1:选中
        mDirectSellingSelectLayout.setOnClickListener(this);
        mDirectSellingSelectLayout.setTag("0");

        findViewById(R.id.search_layout).setOnClickListener(this);
        findViewById(R.id.btn_switch_result_type).setOnClickListener(this);
        mFilterAreas = (TextView) findViewById(R.id.filter_areas);
        mFilterType = (TextView) findViewById(R.id.filter_type);
        mFilterPrice = (TextView) findViewById(R.id.filter_price);
        mFilterMore = (TextView) findViewById(R.id.filter_more);

        // The popup shows below the filter divider and reports choices to setSearchKey through
        // this listener.
        mSearchPopWindowHelper = new SearchPopWindowHelper(HomeSearchNewActivity.this);
        mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_divider));
        mSearchPopWindowHelper.setConditionChangeListener(this);

        setListener();
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        // One dialog shared by loadData and loadSearchConditionData; back cancels it, touches
        // outside do not.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询......");
    }

    /**
     * Indexes 0 to 3 are the ones initSearchPop, the helper and setSearchKey use for area, type,
     * price and more.
     */
    private void setListener() {
        mFilterAreas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initSearchPop(0);
            }
        });
        mFilterType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initSearchPop(1);
            }
        });
        mFilterPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initSearchPop(2);
            }
        });
        mFilterMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initSearchPop(3);
            }
        });
    }

    /**
     * When conditions are missing, loadCityRelatedData fetches them and calls back here with the
     * same index, so the tap still opens its popup. Indexes outside 0 to 3 do nothing.
     */
    private void initSearchPop(int index) {
        switch (index) {
            case 0:// 区域
                if (null == mCityRelatedUnit) {
                    loadCityRelatedData(index);
                    return;
                }
                // The area popup gets the grouped lists built by getAreaData, and the more popup
                // below gets getMoreData.
                mSearchPopWindowHelper.setSearchParam(mFilterAreas, getAreaData(), 0);
                break;
            case 1:// 类型
                if (null == mCityRelatedUnit) {
                    loadCityRelatedData(index);
                    return;
                }
                mSearchPopWindowHelper.setSearchParam(mFilterType, mCityRelatedUnit.getData().getHouseTypes(), 1);
                break;
            case 2:// 价格
                if (null == mCityRelatedUnit) {
                    loadCityRelatedData(index);
                    return;
                }
                mSearchPopWindowHelper.setSearchParam(mFilterPrice, mCityRelatedUnit.getData().getPrices(), 2);
                break;
            case 3:// 更多
                if (null == mCityRelatedUnit) {
                    loadCityRelatedData(index);
                    return;
                }
                mSearchPopWindowHelper.setSearchParam(mFilterMore, getMoreData(), 3);
                break;
        }
    }

    /**
     * With conditions restored from a saved state, only the attach/status message is posted.
     * Consuming the refresh flag here stops onResume from applying the same status a second time.
     */
    private void initData() {
        if (mCityRelatedUnit == null) {
            if (ApartmentApplication.getInstance().isRefreshSearch()) {
                ApartmentApplication.getInstance().setRefrushSearch(false);
                // An entry status set elsewhere through ApartmentApplication replaces the default
                // 10 before the conditions arrive.
                mCurrentSearchStatus = ApartmentApplication.getInstance().getSearchMapStatus();
            }
            // Its success posts MSG_LOAD_CITY_RELATED, which attaches to the container and applies
            // the status.
            loadSearchConditionData();
        } else {
            // Conditions restored from saved state: no request, straight to the attach and
            // setState step.
            mHandler.sendEmptyMessage(MSG_LOAD_CITY_RELATED);
        }
    }

    /**
     * Needs mListArea from initViews. The adapter variant built with true is used when the
     * application holds a promoted ad building.
     */
    private void initListViews() {
        mTitleTotal = (TextView) findViewById(R.id.total);
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        // 首页推『广告 data 判断
        if (ApartmentApplication.getInstance().getAdBuildingListData() != null
                && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
            mListAdapter = new SearchBuildNewAdapter(this, true);
        } else {
            mListAdapter = new SearchBuildNewAdapter(this);
        }
        // The adapter gets mSearchResults here; refreshList passes the list again before
        // notifying.
        mListAdapter.setData(mSearchResults);
        // Only pulling at the list end fires onRefresh, which loads the next page; there is no
        // pull from the top.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListAdapter.setSearchBuildListener(this);
        mPullToRefreshListView.setAdapter(mListAdapter);
        mListArea.onSuccess();
    }

    /**
     * Handles the search box, the map switch and the two extra filter buttons; the four filter
     * labels have their own listeners from setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                MobclickAgent.onEvent(this, "搜索框");
                Intent intent = new Intent(getString(R.string.search_keyword_action_search));
                String temp = ((TextView) findViewById(R.id.home_title_search_hint_text)).getText().toString();
                // The default hint text or an empty hint is forwarded as an empty string, so the
                // keyword screen receives only a stored custom hint.
                if (getString(R.string.new_home_search_hint_text).equals(temp) || CommonUtils.isEmpty(temp)) {
                    intent.putExtra("search_hint", "");
                } else {
                    intent.putExtra("search_hint", temp);
                }

                ApartmentApplication.getInstance().startReferService("zflb-gjzss");
                // Request code 0 is not matched in onActivityResult, but the PeopleAllSearch
                // handling there applies to any request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_switch_result_type:
                // The map screen reads the current selection from the application; on return,
                // checkUpdateSearchCondition rebuilds the labels from the helper.
                ApartmentApplication.getInstance().setSearchSelectModel(mSearchPopWindowHelper.getSearchSelect());
                BizIntent mapintent = new BizIntent(this, MapSearchNewActivity.class);
                startActivityForResult(mapintent, REQUEST_CODE_FOR_SEARCH_MAP);
                break;
            case R.id.red_packet_select_layout:
                additionalAction(R.id.red_packet_select_layout);
                break;
            case R.id.direct_selling_select_layout:
                additionalAction(R.id.direct_selling_select_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until mCityRelatedUnit is loaded. Selecting passes the first recommend condition named
     * exactly "红包盘" or "直销盘" to the helper, and unselecting removes it by name. Either way, page 1
     * is reloaded, even when no such condition exists.
     */
    private void additionalAction(int id) {
        if (mCityRelatedUnit == null) {
            return;
        }
        ArrayList<SearchCondition> moreList = mCityRelatedUnit.getData().getRecommand();

        if (id == R.id.red_packet_select_layout) {
            // Tag not "1" means the button is currently unselected, so this branch selects it; the
            // loop below hands only the first matching condition to the helper.
            if (!mRedPacketSelectLayout.getTag().equals("1")) {
                mRedPacketSelectLayout.setTag("1");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(
                        R.color.standard_text_red));
                for (SearchCondition it : moreList) {
                    if (CommonUtils.notEmpty(it.getName()) && "红包盘".equals(it.getName())) {
                        mSearchPopWindowHelper.setMoreSearCondition(it);
                        break;
                    }
                }
            } else {
                mRedPacketSelectLayout.setTag("0");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(
                        R.color.new_text_light_black));
                // Removes by name, so the selected condition object does not need to be kept here.
                mSearchPopWindowHelper.resetMoreSearCondition("红包盘");
            }
        } else if (id == R.id.direct_selling_select_layout) {
            if (!mDirectSellingSelectLayout.getTag().equals("1")) {
                mDirectSellingSelectLayout.setTag("1");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(
                        R.color.standard_text_red));
                for (SearchCondition it : moreList) {
                    if (CommonUtils.notEmpty(it.getName()) && "直销盘".equals(it.getName())) {
                        mSearchPopWindowHelper.setMoreSearCondition(it);
                        break;
                    }
                }
            } else {
                mDirectSellingSelectLayout.setTag("0");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(
                        R.color.new_text_light_black));
                mSearchPopWindowHelper.resetMoreSearCondition("直销盘");
            }
        }
        loadFilteredData(1);
    }

    /** 更改红包盘和直销盘按钮显示 */
    private void changeRedPacketAndDirectSellingBtn(String name, String key) {
        // Only updates the button look and tag; the helper's conditions and the list are left
        // alone. Key "0" unselects, any other non-null value selects, and names other than the two
        // known ones are ignored.
        if ("红包盘".equals(name)) {
            if (key.equals("0")) {
                mRedPacketSelectLayout.setTag("0");//0:未选中    1:选中
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(
                        R.color.new_text_light_black));
            } else {
                mRedPacketSelectLayout.setTag("1");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(
                        R.color.standard_text_red));
            }
        } else if ("直销盘".equals(name)) {
            if (key.equals("0")) {
                mDirectSellingSelectLayout.setTag("0");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(
                        R.color.new_text_light_black));
            } else {
                mDirectSellingSelectLayout.setTag("1");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(
                        R.color.standard_text_red));
            }
        }
    }

    /** 重置红包盘和直销盘按钮为未选中状态 */
    private void resetRedPacketDirectSellingCondition() {
        // Used by clearAllFilter only for cities whose isUnion is "0", the same cities onResume
        // shows the buttons for.
        mRedPacketSelectLayout.setTag("0");
        mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
        findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(
                R.color.new_text_light_black));
        mDirectSellingSelectLayout.setTag("0");
        mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
        findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(
                R.color.new_text_light_black));
    }

    /**
     * The two buttons are shown only when the current city's isUnion is "0"; getMoreData adds the
     * matching recommend group under the same test.
     */
    @Override
    protected void onResume() {
        super.onResume();
          if("0".equals(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())){
              mRedPacketSelectLayout.setVisibility(View.VISIBLE);
              mDirectSellingSelectLayout.setVisibility(View.VISIBLE);
          }else{
              mRedPacketSelectLayout.setVisibility(View.GONE);
              mDirectSellingSelectLayout.setVisibility(View.GONE);
          }
        // The refresh flag is consumed once. With conditions loaded, the new status is applied
        // immediately; without them, a new condition request starts only if one has already
        // succeeded (firstLoad false), and its success applies the status.
        if (ApartmentApplication.getInstance().isRefreshSearch()) {
            ApartmentApplication.getInstance().setRefrushSearch(false);
            mCurrentSearchStatus = ApartmentApplication.getInstance().getSearchMapStatus();
            if (mCityRelatedUnit != null) {
                setHintText();
                setState(mCurrentSearchStatus);
            } else {
                if (mCityRelatedUnit == null && !firstLoad) {
                    loadSearchConditionData();
                }
            }
        }
    }

    /**
     * Every status starts from empty results. 10 and unknown values clear filters and load page 1;
     * 13 to 16 and 9999 preset a feature, 17 to 22 a grid choice and 23 the direct-selling type,
     * each after clearing filters. 12 stops after the reset: filters stay and no request is sent.
     */
    private void setState(int mStatus) {
        resetAllResult();
        switch (mStatus) {
            case 10:
                clearAllFilter();
                mPageIndex = 1;
                loadFilteredData(mPageIndex);
                break;
            case 12:
                break;
            case 13:
                clearAllFilter();
                setFearureView(13);
                break;
            case 14:
                clearAllFilter();
                setFearureView(14);
                break;
            case 15:
                clearAllFilter();
                setFearureView(15);
                break;
            case 16:
                clearAllFilter();
                setFearureView(16);
                break;
            case 17:
                clearAllFilter();
                setSearchGridView(17);
                break;
            case 18:
                clearAllFilter();
                setSearchGridView(18);
                break;
            case 19:
                clearAllFilter();
                setSearchGridView(19);
                break;
            case 20:
                clearAllFilter();
                setSearchGridView(20);
                break;
            case 21:
                clearAllFilter();
                setSearchGridView(21);
                break;
            case 22:
                clearAllFilter();
                setSearchGridView(22);
                break;

            case 23:
                clearAllFilter();
                setBuildTypeMoreView(23);
                break;

            case 9999:
                clearAllFilter();
                setFearureView(9999);
                break;

            default:
                clearAllFilter();
                mPageIndex = 1;
                loadFilteredData(mPageIndex);
                break;
        }

    }

    /**
     * For 23 in isUnion "0" cities, clearAllFilter in setState has left the button unselected, so
     * additionalAction selects it and loads page 1. setBuildsTypesMoreFilter then clears the
     * helper and sets the direct-selling data, and the second load cancels the first through the
     * shared request tag.
     */
    private void setBuildTypeMoreView(int mStatus) {
        String key = "更多";

        switch (mStatus) {
            case 23:
                key = "直销盘";
                additionalAction(R.id.direct_selling_select_layout);
                break;
            default:
                break;
        }

        // Without conditions no preset is applied, but page 1 still loads with whatever the helper
        // holds.
        if (null != mCityRelatedUnit) {
            if (CommonUtils.notEmpty(key)) {
                setBuildsTypesMoreFilter(key);
            }
        }

        mPageIndex = 1;
        loadFilteredData(mPageIndex);

    }

    /**
     * 优惠
     */
    private void setFearureView(int mStatus) {

        // Maps the status to a name fragment and selects the first feature type containing it. For
        // 9999 the fragment comes from the application's feature map and is removed, so it is used
        // once; if that entry is missing, the fragment stays 更多. Page 1 loads whether or not
        // anything matched.
        String key = "更多";
        switch (mStatus) {
            case 13:
                key = "优惠";
                break;
            case 14:
                key = "小户型";
                break;
            case 15:

                key = "低总价";
                break;
            case 16:

                key = "婚房";
                break;
            case 9999:

                if (!ApartmentApplication.getInstance().getFeatureMap().isEmpty()
                        && ApartmentApplication.getInstance().getFeatureMap().containsKey("9999")) {
                    key = ApartmentApplication.getInstance().getFeatureMap().get("9999");
                    ApartmentApplication.getInstance().getFeatureMap().remove("9999");
                }

                break;
            default:
                break;
        }

        if (null != mCityRelatedUnit) {
            if (CommonUtils.notEmpty(key)) {
                setFeatureTypesFilter(key);
            }
        }
        mPageIndex = 1;
        loadFilteredData(mPageIndex);

    }

    /**
     * 设置筛选栏
     */
    private void setSearchGridView(int mStatus) {
        // Presets one condition by name fragment when conditions are loaded. 17 picks the nearby
        // entry containing 附近3km under a built parent 附近 with id "0"; 18, 21 and 22 pick from
        // getHuXingTypes by 一居, 二居 and 三居; 19 picks from getHouseTypes by 普通住宅; 20 picks from
        // getOpenBuilds by 本月开盘. Page 1 loads in every case.
        String typeNear = "附近3km";
        String key = "一居";
        String type = "普通住宅";
        String isOpenBuild = "本月开盘";
        String keyMore = "二居";
        String houseThreeMore = "三居";

        if (null != mCityRelatedUnit) {
            switch (mStatus) {
                case 17:
                    SearchCondition prendItem = new SearchCondition();
                    prendItem.setId("0");
                    prendItem.setName("附近");
                    setAreaTypesFilter(typeNear, prendItem);
                    break;
                case 18:

                    setHouseTypesFilter(key);

                    break;
                case 19:

                    setTypesFilter(type);

                    break;
                case 20:

                    setOpenBuildsTypesFilter(isOpenBuild);

                    break;
                case 21:

                    setHouseTypesFilter(keyMore);

                    break;
                case 22:
                    setHouseTypesFilter(houseThreeMore);

                    break;

                default:
                    break;
            }
        }
        mPageIndex = 1;
        loadFilteredData(mPageIndex);

    }

    /**
     * Matching is by substring and the first hit wins; for example, key 优惠 selects the first
     * feature whose name includes it anywhere. The helper is cleared first, so this becomes the
     * only condition; with no hit, nothing changes.
     */
    private void setFeatureTypesFilter(String key) {

        for (SearchCondition item : mCityRelatedUnit.getData().getFeatureTypes()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                mSearchPopWindowHelper.setSearchSelectData(item);
                mFilterMore.setText(item.getName());
                return;
            }
        }
    }

    /**
     * Same first-substring match over getHuXingTypes, with the result shown on the more label.
     */
    private void setHouseTypesFilter(String key) {

        for (SearchCondition item : mCityRelatedUnit.getData().getHuXingTypes()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                mSearchPopWindowHelper.setHuXingTypeSelectData(item);
                mFilterMore.setText(item.getName());
                return;
            }
        }
    }

    /**
     * Sets the parent area selection before the sub selection; the area label shows the sub item's
     * full name.
     */
    private void setAreaTypesFilter(String key, SearchCondition parandItem) {

        for (SearchCondition item : mCityRelatedUnit.getData().getNears()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                mSearchPopWindowHelper.setAreaSelectData(parandItem);
                mSearchPopWindowHelper.setAreaSubSelectData(item);
                mFilterAreas.setText(item.getName());
                return;
            }
        }

    }

    /**
     * Searches getHouseTypes and shows the result on the type label rather than the more label.
     */
    private void setTypesFilter(String key) {
        for (SearchCondition item : mCityRelatedUnit.getData().getHouseTypes()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                mSearchPopWindowHelper.setTypeSelectData(item);
                mFilterType.setText(item.getName());
                return;
            }
        }
    }

    /**
     * The open-date condition is shown on the more label.
     */
    private void setOpenBuildsTypesFilter(String key) {
        for (SearchCondition item : mCityRelatedUnit.getData().getOpenBuilds()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                mSearchPopWindowHelper.setOpenDateSelectData(item);
                mFilterMore.setText(item.getName());
                return;
            }
        }

    }

    /**
     * Only the key 直销盘 hands the matched item to the helper; any other matching key clears the
     * helper and changes the more label alone, setting no condition.
     */
    private void setBuildsTypesMoreFilter(String key) {
        for (SearchCondition item : mCityRelatedUnit.getData().getRecommand()) {
            if (item.getName().contains(key)) {
                mSearchPopWindowHelper.clear();
                if (CommonUtils.notEmpty(key)) {
                    if ("直销盘".equals(key)) {
                        mSearchPopWindowHelper.setDirectSellingProjectData(item);
                    }
                }
                mFilterMore.setText(item.getName());
                return;
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The map request code re-syncs the filter bar and reloads. A
     * positive PeopleAllSearch extra from any request stores that value as the search status, sets
     * the refresh flag and switches the container to tab 1, so onResume later applies the status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_SEARCH_MAP) {
                checkUpdateSearchCondition(data);
            }

            if (null != data) {
                if (data.getIntExtra("PeopleAllSearch", 0) > 0) {
                    ApartmentApplication.getInstance().setSearchMapStatus(10);
                    ApartmentApplication.getInstance().setRefrushSearch(true);
                    ApartmentApplication.getInstance().setSearchMapStatus(data.getIntExtra("PeopleAllSearch", 0));
                    // Any exception from the parent cast or the tab switch is swallowed; the flag
                    // stays set for the next onResume.
                    try {
                        if (null == mContainer) {
                            mContainer = (HomeContainer) getParent();
                            mContainer.mObserable.addObserver(this);
                            mContainer.setOnPressBackListener(this);

                        }
                        mContainer.setItemTab(1);
                    } catch (Exception e) {
                    }
                }

            }
        }

    }

    /**
     * Each label takes the helper's recorded text or falls back to its default, the same defaults
     * isFilterData treats as no filter. The button extras "直销盘" and "红包盘" are applied only when
     * non-empty, then page 1 reloads.
     */
    private void checkUpdateSearchCondition(Intent data) {
        if (mSearchPopWindowHelper.getSearchSelect().getRecordShowArea() != null) {
            if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowArea().equals(mFilterAreas.getText())) {
                mFilterAreas.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowArea());
            }
        } else {
            mFilterAreas.setText("区域");
        }

        if (mSearchPopWindowHelper.getSearchSelect().getRecordShowType() != null) {
            if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowType().equals(mFilterType.getText())) {
                mFilterType.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowType());
            }
        } else {
            mFilterType.setText("类型");
        }

        if (mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice() != null) {
            if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice().equals(mFilterPrice.getText())) {
                mFilterPrice.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice());
            }
        } else {
            mFilterPrice.setText("价格");
        }

        if (mSearchPopWindowHelper.getSearchSelect().getRecordShowMore() != null) {
            if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowMore().equals(mFilterMore.getText())) {
                mFilterMore.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowMore());
            }
        } else {
            mFilterMore.setText("更多");
        }

        if (data != null) {
            if (CommonUtils.notEmpty(data.getStringExtra("直销盘"))) {
                changeRedPacketAndDirectSellingBtn("直销盘", data.getStringExtra("直销盘"));
            }
            if (CommonUtils.notEmpty(data.getStringExtra("红包盘"))) {
                changeRedPacketAndDirectSellingBtn("红包盘", data.getStringExtra("红包盘"));
            }
        }
        loadFilteredData(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only when loaded; without it, the next onCreate requests the conditions again.
        if (mCityRelatedUnit != null) {
            outState.putSerializable("cityData", mCityRelatedUnit);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Page 1 first drops all loaded rows and shows the refreshing state. The URL is the page URL
     * followed by the helper's parameter string, so the current selection drives every request.
     */
    public void loadFilteredData(int pageIndex) {
        if (pageIndex == 1) {
            resetAllResult();
            mListArea.onRefresh();
        }

        String url = UrlUtils.getUrlSearchBuilds(pageIndex) + getSearchParam();
        loadData(url, pageIndex);
    }

    private String getSearchParam() {
        return mSearchPopWindowHelper.getParam();
    }

    private BuildSearchFilterStatisticBean getFilterStatisticBean() {
        return mSearchPopWindowHelper.getFilterStatisticBean();
    }

    /**
     * Example: with page 1 loaded, mAllResponse has size 1 and mPageIndex is 1, so page 2 is
     * requested. When mAllResponse already holds the next page, only mPageIndex advances and no
     * request is sent.
     */
    private void loadMoreData() {

        int nextPageIndex = mPageIndex + 1;
        if (nextPageIndex <= mAllResponse.size()) {
            mPageIndex = nextPageIndex;
            BuildSearchModel temp = mAllResponse.get(mPageIndex - 1);
        } else {
            loadBuildsDataInGroupMode(nextPageIndex);

        }

    }

    /**
     * Resets the helper and the labels to their defaults; the buttons are reset only in the cities
     * where onResume shows them.
     */
    private void clearAllFilter() {
        mSearchPopWindowHelper.clear();
        mFilterAreas.setText("区域");
        mFilterType.setText("类型");
        mFilterPrice.setText("价格");
        mFilterMore.setText("更多");
        if("0".equals(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())){
            resetRedPacketDirectSellingCondition();
        }
    }

    private void clearList() {
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Called before new page 1 results arrive; the adapter is notified so the list empties at
     * once.
     */
    private void resetAllResult() {
        mPageIndex = 1;
        mSearchResults.clear();
        mAllResponse.clear();
        clearList();
    }

    /**
     * Main list request: it shows the shared dialog and, on success, merges the page into
     * mSearchResults, handling the promoted ad building on the way.
     */
    private void loadData(String url, final int pageIndex) {
        mProgressDialog.show();

        // Cancelling both tags leaves at most one list request running, so a late page cannot
        // append to new results.
        RequestLoader.getInstance().getRequestQueue().cancelAll("build_list_search");
        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        // Cached responses are accepted for 5 minutes, but loadFromCache is empty, so only
        // loadFinish updates the list.
        req.url(url).cache(true).clazz(BuildSearchModel.class).tag("build_list_search")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {

                    @Override
                    public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BuildSearchModel response, long dataTime) {
                        mProgressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0 && response.getData() != null
                                && response.getData().getData() != null && response.getData().getData().size() > 0) {

                            // Unfiltered page 1 with a promoted building: any copy of it in the
                            // page is removed, then it is put first in mSearchResults (not in the
                            // response), and its ad_pv is reported when non-empty.
                            if (pageIndex == 1 && ApartmentApplication.getInstance().getAdBuildingListData() != null
                                    && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null
                                    && !isFilterData()) {// 排除重复的楼盘
                                int index = removeRepeatItem(response.getData().getData());
                                if (index >= 0) {
                                    response.getData().getData().remove(index);
                                }
                                ApartmentApplication.getInstance().getAdBuildingListData().getBuild()
                                        .setCityId(ApartmentApplication.getInstance().getAdBuildingListData().getCityId());
                                mSearchResults.add(ApartmentApplication.getInstance().getAdBuildingListData().getBuild());
                                if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingListData()
                                        .getAd_pv())) {
                                    ApartmentApplication
                                            .getInstance()
                                            .startAdStatisticService(
                                                    ApartmentApplication.getInstance().getAdBuildingListData()
                                                            .getAd_pv());// 统计
                                }
                            } else if (ApartmentApplication.getInstance().getAdBuildingListData() != null
                                    && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
                                // Filtered pages and later pages drop the duplicate without
                                // inserting the ad building.
                                int index = removeRepeatItem(response.getData().getData());
                                if (index >= 0) {
                                    response.getData().getData().remove(index);
                                }
                            }
                            // 第i页的数据
                            mSearchResults.addAll(response.getData().getData());
                            mAllResponse.add(response);
                            // The server's page number becomes the base for the next loadMoreData.
                            mPageIndex = response.getData().getPageNo();
                            mBuildSearchModel = response;
                            refreshList(response);
                            if (TextUtils.isEmpty(mSearchPopWindowHelper.getParam())) {
                            }

                            // Only first-page results are reported to statistics.
                            if (mPageIndex == 1) {
                                sendToFilterStatisticResult(response.getData());
                            }
                        } else if (response != null && response.getErrorCode() == 0 && response.getData() != null
                                && response.getData().getData() != null && response.getData().getData().size() == 0) {
                            // An empty data list shows the no-data state, whatever the page
                            // number.
                            mBuildSearchModel = null;
                            loadFirstPageNoData();

                        } else {
                            // A null response or a non-zero error code only stops the pull
                            // indicator; the list stays as it was.
                            mListArea.getSuccessView().onRefreshComplete();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        // A failed page 1 shows the network error view with a reload action; a
                        // failed later page keeps the loaded rows.
                        if (pageIndex == 1) {
                            mBuildSearchModel = null;
                            loadFirstPageFailed();
                        } else {
                            mListArea.getSuccessView().onRefreshComplete();
                        }

                    }
                }).exec();
    }

    /**
     * Builds the bean from the helper's current filters and adds the city, the time in seconds,
     * the page's buildings and the paging counts. It sends the bean as "log=" plus JSON to the
     * statistics service in this package. A null bean sends nothing, and a serialization failure
     * is printed and dropped.
     */
    private void sendToFilterStatisticResult(BuildSearchModel.BuildSearchUnit buildSearchUnit) {
        String destUrl = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildSearchFilterStatisticBean sBean = getFilterStatisticBean();
        if (sBean != null) {
            sBean.setLt(1);
            sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance().getCurrentCityId()));
            sBean.setLogTime(System.currentTimeMillis() / 1000);
            sBean.setProjects(getFilterBuildStaticContents(buildSearchUnit));
            // 计算结果页造楼盘数总数
            sBean.setTotalcount(buildSearchUnit.getTotal());
            // 当前页码
            sBean.setPageNo(buildSearchUnit.getPageNo());
            // 当前页数量
            sBean.setCurcount(buildSearchUnit.getPageSize());

            sBean.setBt(1);
            sBean.setPt("app");
            sBean.setQbc(2);
            sBean.setTct(0);
            sBean.setTopic("query");
            sBean.setSuv(ApartmentApplication.getInstance().getImei());
            try {
                String content = "log=" + mapper.writeValueAsString(sBean);
                Intent sIntent = new Intent();
                sIntent.setAction(getString(R.string.action_adstatistic_service));
                sIntent.setPackage(getPackageName());
                sIntent.putExtra("statistic_ad", 3);
                sIntent.putExtra("extra_url", destUrl);
                sIntent.putExtra("statistic_search", content);
                startService(sIntent);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One entry per building in the response; on an unfiltered page 1 the ad building is not in
     * this list, because loadData inserts it only into mSearchResults.
     */
    private ArrayList<StatisticBuildContent> getFilterBuildStaticContents(BuildSearchModel.BuildSearchUnit buildSearchUnit) {
        ArrayList<StatisticBuildContent> projects = new ArrayList<StatisticBuildContent>();
        if (buildSearchUnit.getData().size() > 0) {
            for (int i = 0; i < buildSearchUnit.getData().size(); i++) {
                StatisticBuildContent sContent = new StatisticBuildContent();
                sContent.setGroupId(buildSearchUnit.getData().get(i).getGroupId());
                sContent.setProjectName(buildSearchUnit.getData().get(i).getProjName());
                projects.add(sContent);
            }
        }
        return projects;
    }

    /**
     * Filters count as active when any label differs from its default text; for example, a
     * district name on the area label makes this true, which keeps the ad building out of page 1.
     */
    public boolean isFilterData() {
        if (!mFilterAreas.getText().equals("区域") || !mFilterType.getText().equals("类型")
                || !mFilterPrice.getText().equals("价格") || !mFilterMore.getText().equals("更多")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first row whose build id and city id both equal the ad building's,
     * compared as strings, or -1; the caller removes at most one duplicate.
     */
    private int removeRepeatItem(ArrayList<BuildSearchModel.BuildSearchData> cityData) {

        String tempGroupId = String
                .valueOf(ApartmentApplication.getInstance().getAdBuildingListData().getBuild().getBuildId());
        String tempCityId = String.valueOf(ApartmentApplication.getInstance().getAdBuildingListData().getCityId());
        int k = -1;
        for (int i = 0; i < cityData.size(); i++) {
            if (tempGroupId.equals(String.valueOf(cityData.get(i).getBuildId()))
                    && tempCityId.equals(String.valueOf(cityData.get(i).getCityId()))) {
                k = i;
                break;
            }
        }

        return k;
    }

    private void loadBuildsDataInGroupMode(final int pageIndex) {
        String url = UrlUtils.getUrlSearchBuilds(pageIndex) + getSearchParam();
        // This uses its own tag, so it does not cancel a running loadData request, but loadData
        // cancels it. It shows no progress dialog.
        RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        req.url(url).cache(true).clazz(BuildSearchModel.class).tag("map_search")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {

                    @Override
                    public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BuildSearchModel response, long dataTime) {

                        // Unlike loadData, this path does no ad de-duplication and no statistics,
                        // and it leaves mBuildSearchModel untouched.
                        if (response != null && response.getErrorCode() == 0 && response.getData() != null
                                && response.getData().getData() != null && response.getData().getData().size() > 0) {

                            // 第i页的数据
                            mSearchResults.addAll(response.getData().getData());
                            mAllResponse.add(response);
                            mPageIndex = response.getData().getPageNo();
                            refreshList(response);
                        } else {
                            // 第一页请求NoData
                            if (pageIndex == 1) {
                                loadFirstPageNoData();
                            } else {
                                mListArea.getSuccessView().onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // This path also shows a network error toast, which loadData does not.
                        CommonUtils.netErrorTost(errorCode);
                        if (pageIndex == 1) {
                            loadFirstPageFailed();
                        } else {
                            mListArea.getSuccessView().onRefreshComplete();
                        }
                    }
                }).exec();
    }

    /**
     * Wraps each non-empty option list in a group with a fixed id, 0 户型 to 5 楼盘类型, so a missing
     * list leaves a gap in the ids rather than shifting them. The 楼盘类型 group is added only in
     * isUnion "0" cities.
     */
    private ArrayList<SearchCondition> getMoreData() {
        ArrayList<SearchCondition> moreCons = new ArrayList<SearchCondition>();
        if (mCityRelatedUnit.getData().getHuXingTypes() != null
                && mCityRelatedUnit.getData().getHuXingTypes().size() > 0) {
            SearchCondition one = new SearchCondition();
            one.setId("0");
            one.setName("户型");
            one.setSubConditions(mCityRelatedUnit.getData().getHuXingTypes());
            moreCons.add(one);
        }
        if (mCityRelatedUnit.getData().getOpenBuilds() != null && mCityRelatedUnit.getData().getOpenBuilds().size() > 0) {
            SearchCondition two = new SearchCondition();
            two.setId("1");
            two.setName("开盘时间");
            two.setSubConditions(mCityRelatedUnit.getData().getOpenBuilds());
            moreCons.add(two);
        }
        if (mCityRelatedUnit.getData().getMianji() != null && mCityRelatedUnit.getData().getMianji().size() > 0) {
            SearchCondition three = new SearchCondition();
            three.setId("2");
            three.setName("面积");
            three.setSubConditions(mCityRelatedUnit.getData().getMianji());
            moreCons.add(three);
        }
        if (mCityRelatedUnit.getData().getFeatureTypes() != null
                && mCityRelatedUnit.getData().getFeatureTypes().size() > 0) {
            SearchCondition four = new SearchCondition();
            four.setId("3");
            four.setName("特色");
            four.setSubConditions(mCityRelatedUnit.getData().getFeatureTypes());
            moreCons.add(four);
        }
        if (mCityRelatedUnit.getData().getSortTypes() != null && mCityRelatedUnit.getData().getSortTypes().size() > 0) {
            SearchCondition five = new SearchCondition();
            five.setId("4");
            five.setName("排序");
            five.setSubConditions(mCityRelatedUnit.getData().getSortTypes());
            moreCons.add(five);
        }
        if("0".equals(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())){
            if (mCityRelatedUnit.getData().getRecommand() != null && mCityRelatedUnit.getData().getRecommand().size() > 0) {
                SearchCondition six = new SearchCondition();
                six.setId("5");
                six.setName("楼盘类型");
                six.setSubConditions(mCityRelatedUnit.getData().getRecommand());
                moreCons.add(six);
            }
        }

        return moreCons;
    }

    /**
     * Same pattern for the area popup: groups 0 to 2 from getDistricts, getLoopLines and
     * getSubway, each added only when non-empty.
     */
    private ArrayList<SearchCondition> getAreaData() {
        ArrayList<SearchCondition> areaCons = new ArrayList<SearchCondition>();
        if (mCityRelatedUnit.getData().getDistricts() != null && mCityRelatedUnit.getData().getDistricts().size() > 0) {
            SearchCondition one = new SearchCondition();
            one.setId("0");
            one.setName("区域");
            one.setSubConditions(mCityRelatedUnit.getData().getDistricts());
            areaCons.add(one);
        }
        if (mCityRelatedUnit.getData().getLoopLines() != null && mCityRelatedUnit.getData().getLoopLines().size() > 0) {
            SearchCondition two = new SearchCondition();
            two.setId("1");
            two.setName("地铁");
            two.setSubConditions(mCityRelatedUnit.getData().getLoopLines());
            areaCons.add(two);
        }

        if (mCityRelatedUnit.getData().getSubway() != null && mCityRelatedUnit.getData().getSubway().size() > 0) {
            SearchCondition three = new SearchCondition();
            three.setId("2");
            three.setName("环线");
            three.setSubConditions(mCityRelatedUnit.getData().getSubway());
            areaCons.add(three);
        }

        return areaCons;
    }

    /**
     * Fetches conditions on demand after a filter tap. Success stores them and re-enters
     * initSearchPop with the same index. Unlike loadSearchConditionData, it posts no message, so
     * the container is not attached, no status is applied and firstLoad is unchanged.
     */
    private void loadCityRelatedData(final int index) {
        final ProgressDialog progressDialog = new ProgressDialog(this); // 先new出来一个进度条
        progressDialog.setMessage("正在加载城市筛选信息,请稍后～");
        // The dialog cannot be cancelled, so the tap waits for the response or the error.
        progressDialog.setCancelable(false);
        progressDialog.show(); // 调用show显示对话框
        Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
        req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), "")).cache(true)
                .clazz(CityRelatedUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {

                    @Override
                    public void loadFinish(CityRelatedUnit response, long dataTime) {
                        progressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0) {
                            mCityRelatedUnit = response;
                            initSearchPop(index);
                        } else {
                            CommonUtils.makeToast("加载失败，请稍后重试……");
                        }

                    }

                    @Override
                    public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        progressDialog.dismiss();
                        CommonUtils.makeToast("加载失败，请稍后重试……");

                    }
                }).exec();
    }

    // 第一页请求NoData
    private void loadFirstPageNoData() {
        // Clears the adapter as well as both lists before showing the no-data view.
        mSearchResults.clear();
        mAllResponse.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mListArea.onCustomFailed(R.drawable.ic_home_no_data, 0, R.string.search_no_data_tips);
    }

    // 第一页请求失败
    private void loadFirstPageFailed() {
        mSearchResults.clear();
        mAllResponse.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        // Reload reruns page 1 with the current filters; it does not retry the condition request.
        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
            @Override
            public void onReload() {
                reloadData();
            }
        });
    }

    public void reloadData() {
        loadFilteredData(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Fired only by pulling at the list end, because of PULL_FROM_END.
        loadMoreData();
    }

    private void refreshList(BuildSearchModel response) {
        // The no-more-data footer is removed before the switcher re-evaluates paging; an exception
        // when the footer is not attached is ignored.
        if (mListArea.getNoMoreDataView() != null) {
            try {
                mPullToRefreshListView.getRefreshableView().removeFooterView(mListArea.getNoMoreDataView());
            } catch (Exception e) {
            }
        }
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();

        // Recommend "1" means the server returned suggestions instead of matches, so the total is
        // not shown.
        if (response.getData().getRecommend() != null && response.getData().getRecommend().equals("1")) {
            mTitleTotal.setText("    无结果,为您推荐:");
        } else {
            mTitleTotal.setText("    共计" + response.getData().getTotal() + "个楼盘");
        }

        // 判断广告是否需要展示
        if (ApartmentApplication.getInstance().getAdBuildingListData() != null
                && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
            // The ad row is flagged only when no filter label is set, matching the insertion rule
            // in loadData.
            mListAdapter.setIsHaveAd(isFilterData() ? false : true);// 是否有筛选条件且有广告的情况
        }
        mListAdapter.setData(mSearchResults);
        mListAdapter.setStatistcListener(this);
        mListAdapter.notifyDataSetChanged();
        // Paging state follows the response's hasNext flag.
        mListArea.JudgePageState(false, response.getData().isHasNext());
        if (mPageIndex == 1)
            mListArea.getSuccessView().getRefreshableView().setSelection(0);
    }

    /**
     * Helper callback after a popup choice, with the index as in setListener. For 0 to 2, an empty
     * choice or 不限 (and 测试 for area) resets the label and clears the recorded text; otherwise both
     * take the shown text, which checkUpdateSearchCondition later reads. For 3, the buttons follow
     * the helper's change map, which is then cleared, and the more label returns to 更多. Every
     * choice reloads page 1.
     */
    @Override
    public void setSearchKey(int index, SearchSelectModel searchSecectModel, boolean isNeedCombine) {
        switch (index) {
            case 0:
                if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten())
                        && !searchSecectModel.getShowContent().getShowConten().equals("不限")
                        && !searchSecectModel.getShowContent().getShowConten().equals("测试")) {
                    mFilterAreas.setText(searchSecectModel.getShowContent().getShowConten());
                    searchSecectModel.setRecordShowArea(searchSecectModel.getShowContent().getShowConten());
                } else {
                    mFilterAreas.setText("区域");
                    searchSecectModel.setRecordShowArea(null);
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
            case 3:
                HashMap<String, String> map = mSearchPopWindowHelper.getChangeMap();
                if (map.containsKey("直销盘")) {
                    changeRedPacketAndDirectSellingBtn("直销盘", map.get("直销盘"));
                }
                if (map.containsKey("红包盘")) {
                    changeRedPacketAndDirectSellingBtn("红包盘", map.get("红包盘"));
                }
                mSearchPopWindowHelper.getChangeMap().clear();
                mFilterMore.setText("更多");
                searchSecectModel.setRecordShowMore(null);
                break;
        }

        loadFilteredData(1);

    }

    /**
     * Runs when the container notifies observers. It drops filters, results and conditions, loads
     * an unfiltered page 1 through the group-mode request and requests the conditions again. Their
     * success applies mCurrentSearchStatus through setState, whose loadData cancels the group-mode
     * request if it is still running. The refresh flag makes the next onResume apply the
     * application's status.
     */
    @Override
    public void update(Observable observable, Object data) {
        clearAllFilter();
        ApartmentApplication.getInstance().setSearchSelectModel(null);
        if (mCityGroups != null) {
            mCityGroups.clear();
        }
        mCityGroups = null;
        mPageIndex = 1;
        mSearchResults.clear();
        mAllResponse.clear();
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mCityRelatedUnit = null;
        loadBuildsDataInGroupMode(1);
        ApartmentApplication.getInstance().setRefrushSearch(true);
        loadSearchConditionData();
    }

    /**
     * Ignores a null row; otherwise opens the detail screen with the group, city and build ids as
     * strings.
     */
    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        if (buildData != null) {
            BizIntent newBuildIntent = new BizIntent(HomeSearchNewActivity.this, BuildNewDetailActivity.class);
            newBuildIntent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
            newBuildIntent.putExtra("city_id", String.valueOf(buildData.getCityId()));
            newBuildIntent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
            startActivity(newBuildIntent);
            overridePendingTransitions();
        }

    }

    /**
     * Clears the shared selection and the filters, hides the list dialog and releases the
     * conditions through gc, so the next filter tap reloads them on demand.
     */
    @Override
    public void onPressBack() {

        ApartmentApplication.getInstance().setSearchSelectModel(null);
        clearAllFilter();
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        gc();

    }

    /**
     * Initial and post-notification condition load. Success sets firstLoad to false and posts
     * MSG_LOAD_CITY_RELATED. A response with a non-zero error code only hides the dialog, while a
     * network error shows the list's error view.
     */
    private void loadSearchConditionData() {
        mProgressDialog.show();
        Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
        req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), "")).cache(true)
                .clazz(CityRelatedUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {

                    @Override
                    public void loadFinish(CityRelatedUnit response, long dataTime) {
                        mProgressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0) {
                            firstLoad = false;
                            mCityRelatedUnit = response;
                            mHandler.sendEmptyMessage(MSG_LOAD_CITY_RELATED);
                        }
                    }

                    @Override
                    public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        loadFirstPageFailed();

                    }
                }).exec();
    }

    /**
     * Removing the queued message stops an attach and setState from running after the conditions
     * are released.
     */
    @Override
    protected void gc() {
        mHandler.removeMessages(MSG_LOAD_CITY_RELATED);
        if (mCityRelatedUnit != null) {
            mCityRelatedUnit.gc();
            mCityRelatedUnit = null;
        }
    }

    /**
     * Item Layout 点击事件
     */
    @Override
    public void onLayoutClick(BuildSearchModel.BuildSearchData buildData) {
        // Reports an item layout click like onBuildClick but with tct 3; the log time here is in
        // milliseconds, unlike the seconds used for filter results.
        String destUrl = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();

        sBean.setQ("");
        sBean.setLt(2);
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance().getCurrentCityId()));
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(buildData));
        sBean.setBt(1);
        sBean.setPt("app");
        sBean.setTct(3);
        sBean.setTopic("query");
        sBean.setSuv(ApartmentApplication.getInstance().getImei());
        try {
            String content = "log=" + mapper.writeValueAsString(sBean);
            Intent sIntent = new Intent();
            sIntent.setAction(getString(R.string.action_adstatistic_service));
            sIntent.setPackage(getPackageName());
            sIntent.putExtra("statistic_ad", 3);
            sIntent.putExtra("extra_url", destUrl);
            sIntent.putExtra("statistic_search", content);
            startService(sIntent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a building click with tct 1; otherwise the payload and the service extras match
     * onLayoutClick.
     */
    @Override
    public void onBuildClick(BuildSearchModel.BuildSearchData buildData) {
        String destUrl = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();
        sBean.setQ("");
        sBean.setLt(2);
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance().getCurrentCityId()));
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(buildData));
        sBean.setBt(1);
        sBean.setPt("app");
        sBean.setTct(1);
        sBean.setTopic("query");
        sBean.setSuv(ApartmentApplication.getInstance().getImei());
        try {
            String content = "log=" + mapper.writeValueAsString(sBean);
            Intent sIntent = new Intent(getString(R.string.action_adstatistic_service));
            sIntent.setAction(getString(R.string.action_adstatistic_service));
            sIntent.setPackage(getPackageName());
            sIntent.putExtra("statistic_ad", 3);
            sIntent.putExtra("extra_url", destUrl);
            sIntent.putExtra("statistic_search", content);
            startService(sIntent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry for the clicked building, or an empty list when it is null.
     */
    private ArrayList<StatisticBuildContent> getStatisticBuildContent(BuildSearchModel.BuildSearchData buildData) {
        ArrayList<StatisticBuildContent> projects = new ArrayList<StatisticBuildContent>();
        if (buildData != null) {
            StatisticBuildContent sContent = new StatisticBuildContent();
            sContent.setGroupId(buildData.getGroupId());
            sContent.setProjectName(buildData.getProjName());
            projects.add(sContent);
        }

        return projects;
    }

}
