/*
 * Shows a keyword's building search results as a paged list and lets the user narrow them with
 * four filter pop-ups and two toggle buttons. onCreate runs a keyword search through startSearch,
 * whose response goes to loadFinishCurrent; filter changes go through loadFilteredData and
 * loadFilteredAndKeySearchData to loadFinishResult, and both handlers fill the same adapter,
 * paging fields and state switcher. Filter options live in mCityRelatedUnit, which
 * loadCityRelatedData fetches on first use before replaying the pending action through mHandler.
 * SearchPopWindowHelper holds the chosen conditions and supplies the query suffix appended to both
 * result URLs, and result views and clicks post JSON log records to a statistics service through
 * startService.
 */
package com.sohu.focus.apartment.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.adapter.SearchBuildNewAdapter;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.search.widget.SearchPopWindowHelper;
import com.sohu.focus.apartment.statistic.model.BuildClickStatisticBean;
import com.sohu.focus.apartment.statistic.model.BuildSearchStatisticBean;
import com.sohu.focus.apartment.statistic.model.StatisticBuildContent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果页
 */
@BizAlias("ssjgy")
public class SearchResultActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        SearchPopWindowHelper.OnConditionChangeListener, OnSearchBuildClickListener,
        SearchBuildNewAdapter.OnSearchResultBuildClickStatistcListener, View.OnClickListener {


    /**
     * Switches the screen between loading, success, network-error and custom-failure states; its
     * success view is the pull-to-refresh list below.
     */
    private ListStateSwitcher mStateSwitcher;//状态转换类

    private PullToRefreshListView mPullToRefreshListView;//成功状态布局
    private SearchBuildNewAdapter mSearchResultAdapter;
    private SearchPopWindowHelper mSearchPopWindowHelper;

    private TextView mTitleTotal;

    private TextView mFilterAreas;
    private TextView mFilterType;
    private TextView mFilterPrice;
    private TextView mFilterMore;

    /**
     * Keyword taken from the "searchContent" intent extra in onCreate; it can be null when the
     * extra is absent, and startSearch then sends "" instead.
     */
    private String searchContent = "";

    /**
     * pageNo and hasNext come from the last non-empty successful response, not from the request;
     * onPullUpToRefresh asks for pageNo + 1 only while hasNext is true.
     */
    private int pageNo = 1;
    private boolean hasNext = false;

    /**
     * Filter option data for the current city and keyword; null until loadCityRelatedData succeeds
     * or onCreate restores it. Every filter or toggle action checks it and fetches it first when
     * missing.
     */
    private CityRelatedUnit mCityRelatedUnit;

    /**
     * The two toggle layouts keep their state in the view tag: "0" means unselected, "1" selected.
     */
    private LinearLayout mRedPacketSelectLayout;
    private LinearLayout mDirectSellingSelectLayout;

    /**
     * Codes 10 and 11 lie outside the filter indices 0 to 3, so mHandler can tell a pending toggle
     * click from a pending filter pop-up after city data loads.
     */
    private static final int MSG_REDPACKET = 10;
    private static final int MSG_DIRECTSELLING = 11;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is the index or code that loadCityRelatedData was given; once mCityRelatedUnit
            // is set, the action the user asked for is replayed here.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 3:
                    initSearchPop(msg.what);
                    break;
                case MSG_REDPACKET:
                    additionalAction(R.id.red_packet_select_layout);
                    break;
                case MSG_DIRECTSELLING:
                    additionalAction(R.id.direct_selling_select_layout);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);
        // Restores the filter data saved in onSaveInstanceState so a recreated screen can open the
        // pop-ups without another fetch.
        if (savedInstanceState != null) {
            mCityRelatedUnit = (CityRelatedUnit) savedInstanceState.getSerializable("cityData");
        }
        searchContent = getIntent().getStringExtra("searchContent");
        // Created before initTitle and initListView, because initTitleView dereferences the helper
        // when it wires the filter bar.
        mSearchPopWindowHelper = new SearchPopWindowHelper(this);
        initTitle();
        initListView();
        // The first search starts at once for page 1, with the loading state shown.
        executeSearch();
        MobclickAgent.onEvent(this, "搜索结果页");
    }

    /**
     * Puts the keyword in the title, makes the left button finish the screen, binds the four
     * filter labels, anchors the helper's pop-up below filter_line, clears the helper, registers
     * this activity for condition changes and attaches the filter click handlers.
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView(searchContent);
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFilterAreas = (TextView) findViewById(R.id.filter_areas);
        mFilterType = (TextView) findViewById(R.id.filter_type);
        mFilterPrice = (TextView) findViewById(R.id.filter_price);
        mFilterMore = (TextView) findViewById(R.id.filter_more);
        mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_line));
        mSearchPopWindowHelper.clear();
        mSearchPopWindowHelper.setConditionChangeListener(this);
        setListener();
    }

    /**
     * Both toggles start unselected with tag "0". The list only pulls from the end, so the gesture
     * loads the next page, and the adapter reports building and statistics clicks back to this
     * activity.
     */
    private void initListView() {
        mRedPacketSelectLayout = (LinearLayout) findViewById(R.id.red_packet_select_layout);
        mDirectSellingSelectLayout = (LinearLayout) findViewById(R.id.direct_selling_select_layout);
        mRedPacketSelectLayout.setOnClickListener(this);
        mRedPacketSelectLayout.setTag("0");
        mDirectSellingSelectLayout.setOnClickListener(this);
        mDirectSellingSelectLayout.setTag("0");
        mTitleTotal = (TextView) findViewById(R.id.total);
        mStateSwitcher = (ListStateSwitcher) findViewById(R.id.switcher);
        mPullToRefreshListView = mStateSwitcher.getSuccessView();
        mSearchResultAdapter = new SearchBuildNewAdapter(this, "ssjgsx");
        mSearchResultAdapter.setSearchBuildListener(this);
        mSearchResultAdapter.setStatistcListener(this);
        mPullToRefreshListView.setAdapter(mSearchResultAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        // A transparent 45-pixel divider acts as spacing between result items.
        mPullToRefreshListView.getRefreshableView().setDividerHeight(45);
    }

    /**
     * Shows the loading state, then fetches the first page of the keyword search.
     */
    protected void executeSearch() {
        mStateSwitcher.onRefresh();
        startSearch(1);
    }

    /**
     * 开始搜索
     */
    private void startSearch(final int pageIndex) {
        // URL is the keyword search URL for the current city and page plus the helper's filter
        // suffix. With cache(false) each call goes to the network; the empty loadFromCache
        // callback does nothing.
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        String url;
        if (searchContent != null) {
            url = UrlUtils.buildSearchKeywordUrl(cityId, searchContent, pageIndex) + getSearchParam();
        } else {
            url = UrlUtils.buildSearchKeywordUrl(cityId, "", pageIndex) + getSearchParam();
        }
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        req.url(url).cache(false).clazz(BuildSearchModel.class).listener(new ResponseListener<BuildSearchModel>() {
            @Override
            public void loadFromCache(BuildSearchModel response, long dataTime) {

            }

            @Override
            public void loadFinish(BuildSearchModel response, long dataTime) {
                loadFinishCurrent(response, pageIndex);
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // On failure the network-error view offers a reload that repeats the same page
                // request.
                mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        startSearch(pageIndex);
                    }
                });
            }
        }).exec();
    }

    /**
     * Handles a keyword-search response. Error code 0 sends the result statistics first. An empty
     * page 1 shows the no-result view, while an empty later page only shows a toast and keeps the
     * list. A non-empty page updates the title, paging fields and adapter; a non-zero error code
     * shows the failure view if the list is empty and a toast otherwise.
     */
    protected void loadFinishCurrent(final BuildSearchModel response, int requestPageIndex) {
        mStateSwitcher.onSuccess();
        if (response.getErrorCode() == 0) {
            this.sendToStatisticSearchResult(response);
            final BuildSearchModel.BuildSearchUnit data = response.getData();
            if (data.getData() == null || data.getData().size() == 0) {
                if (requestPageIndex == 1) {
                    mStateSwitcher.cancelTextBold();
                    mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0, R.string.search_no_datakeyword);
                } else {
                    CommonUtils.makeToast(getString(R.string.request_no_data_txt));
                }
            } else {
                //推荐标识为1时，title显示“无结果，为您推荐”
                if (response.getData().getRecommend() != null && response.getData().getRecommend().equals("1")) {
                    mTitleTotal.setText("    无结果,为您推荐:");
                } else {
                    mTitleTotal.setText("    共" + response.getData().getTotal() + "个楼盘");
                }
                // Example: a pull-up from page 2 requests page 3; the response reports pageNo 3,
                // the rows are appended, and hasNext false stops further pull-ups.
                pageNo = response.getData().getPageNo();
                hasNext = response.getData().isHasNext();
                // Only a response for page 1 clears the adapter, so a new search replaces the list
                // while later pages append.
                if (pageNo == 1) {
                    mSearchResultAdapter.clear();
                }
                mSearchResultAdapter.addData(data.getData());
                mSearchResultAdapter.notifyDataSetChanged();
                // A single result whose trimmed name equals the trimmed keyword opens its detail
                // screen directly; e.g. keyword "Garden " and name " Garden" match.
                if (data.getData().size() == 1) {
                    if (searchContent != null && searchContent.trim().equals(data.getData().get(0).getName().trim())) {
                        startBuildDetail(data.getData().get(0).getName(), data.getData().get(0).getBuildId() + "",
                                data.getData().get(0).getCityId() + "", data.getData().get(0).getGroupId());
                    }
                }
            }
        } else {
            if (mSearchResultAdapter.getCount() == 0) {
                mStateSwitcher.cancelTextBold();
                mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0, R.string.search_error_message);
            } else {
                CommonUtils.makeToast(getString(R.string.load_filed_try));
            }
        }
        // Runs on every path so the pull-up indicator stops after any response.
        mPullToRefreshListView.onRefreshComplete();
        // On empty or error responses hasNext still holds the value from the previous successful
        // page.
        mStateSwitcher.JudgePageState(false, hasNext);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        startSearch(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a next page nothing is requested.
        if (hasNext) {
            startSearch(pageNo + 1);
        }
    }

    /**
     * Opens the building detail after a 300 ms delay posted to a Handler on the calling thread's
     * looper; ids travel as strings, with the int group id converted.
     */
    private void startBuildDetail(final String name, final String buildId, final String cityId, final int groupId) {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                BizIntent intent = new BizIntent(SearchResultActivity.this, BuildNewDetailActivity.class);
                intent.putExtra("build_id", buildId);
                intent.putExtra("title", name);
                intent.putExtra("group_id", groupId + "");
                intent.putExtra("city_id", cityId);
                startActivity(intent);
                overridePendingTransitions();
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press (repeat count 0), the window animation is switched before the
        // default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getWindow().setWindowAnimations(R.style.SearchAnimation);
        }
        return super.onKeyDown(keyCode, event);
    }


    private void activityFinish() {
        getWindow().setWindowAnimations(R.style.SearchAnimation);
        finish();
    }

    /**
     * Suffix built by the helper from its current conditions; both result URLs append it
     * unchanged.
     */
    private String getSearchParam() {
        return mSearchPopWindowHelper.getParam();
    }


    /**
     * Called by the helper when a pop-up condition changes. For indices 0 to 2 the bar label shows
     * the chosen text, or falls back to its default label when the text is empty or "不限" (area
     * also rejects "测试"). Index 3 syncs the toggles from the helper's change map and resets the
     * "更多" label. Every index then reloads page 1 with the new filters.
     */
    @Override
    public void setSearchKey(int index, SearchSelectModel searchSecectModel, boolean isNeedCombine) {
        switch (index) {
            case 0:
                if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限") && !searchSecectModel.getShowContent().getShowConten().equals("测试")) {
                    mFilterAreas.setText(searchSecectModel.getShowContent().getShowConten());
                } else {
                    mFilterAreas.setText("区域");
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
                    mFilterType.setText(searchSecectModel.getShowContent().getShowConten());
                } else {
                    mFilterType.setText("类型");
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")) {
                    mFilterPrice.setText(searchSecectModel.getShowContent().getShowConten());
                } else {
                    mFilterPrice.setText("价格");
                }
                break;
            case 3:
                HashMap<String, String> map = mSearchPopWindowHelper.getChangeMap();
                // Example: a change map holding {"红包盘": "0"} turns the red-packet toggle off; any
                // other value turns it on. Only the visuals change here, since the reload follows
                // below.
                if (map.containsKey("直销盘")) {
                    changeRedPacketAndDirectSellingBtn("直销盘", map.get("直销盘"));
                }
                if (map.containsKey("红包盘")) {
                    changeRedPacketAndDirectSellingBtn("红包盘", map.get("红包盘"));
                }
                // The map is emptied after use so the next "more" change reports only its own
                // toggle edits.
                mSearchPopWindowHelper.getChangeMap().clear();
                mFilterMore.setText("更多");
                searchSecectModel.setRecordShowMore(null);
                break;
        }
        loadFilteredData(1);
    }


    /**
     * Each filter label opens its pop-up with the index used by initSearchPop and mHandler: 0
     * area, 1 type, 2 price, 3 more.
     */
    private void setListener() {
        mFilterAreas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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
    }


    /**
     * Saves the filter data only when it has been loaded; onCreate reads it back under the same
     * "cityData" key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mCityRelatedUnit != null) {
            outState.putSerializable("cityData", mCityRelatedUnit);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 开启搜索SearchPop，筛选数据未加载时先加载城市筛选信息
     *
     * @param n 条件类型(0：区域，1：类型，2：价格，3：更多)
     */
    private void initSearchPop(int n) {
        // With data loaded, the pop-up opens below its bar: area and "more" get lists assembled by
        // getAreaData and getMoreData, while type and price lists go in unchanged. Without data,
        // the fetch runs and mHandler reopens the same index afterwards.
        switch (n) {
            case 0:
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(0);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterAreas, getAreaData(), 0);
                }
                break;
            case 1:
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(1);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterType, mCityRelatedUnit.getData().getHouseTypes(), 1);
                }
                break;
            case 2:
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(2);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterPrice, mCityRelatedUnit.getData().getPrices(), 2);
                }
                break;
            case 3:
                if (mCityRelatedUnit == null) {
                    loadCityRelatedData(3);
                } else {
                    mSearchPopWindowHelper.setSearchParam(mFilterMore, getMoreData(), 3);
                }
                break;
        }
    }

    /**
     * index is either a filter index 0 to 3 or MSG_REDPACKET / MSG_DIRECTSELLING and is sent to
     * mHandler after success. A non-cancelable dialog blocks the screen while loading; the
     * response is cached for one hour and keyed by city and keyword. A non-zero error code or null
     * response only shows a toast, and a network error offers a reload with the same index.
     */
    private void loadCityRelatedData(final int index) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载城市筛选信息,请稍后～");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
        req.url(UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(), searchContent))
                .cache(true).clazz(CityRelatedUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {

                    @Override
                    public void loadFinish(CityRelatedUnit response, long dataTime) {
                        progressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0) {
                            mCityRelatedUnit = response;
                            mHandler.sendEmptyMessage(index);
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
                        mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadCityRelatedData(index);
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Builds the "更多" pop-up categories, adding each only when its list is non-empty. Ids are
     * fixed per category, not positional: with no 户型 list the first entry has id "1".
     */
    private ArrayList<SearchCondition> getMoreData() {
        final ArrayList<SearchCondition> conditions = new ArrayList<>();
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
        // The unbraced outer if guards the next if, so "楼盘类型" is offered only when the current
        // city's isUnion is "0", the same check onResume uses to show the toggles.
        if ("0".equals(ApartmentApplication.getInstance().getCurrentCity().getIsUnion()))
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
     * Builds the area pop-up categories with fixed ids "0" to "2", skipping any empty or null
     * list.
     */
    private ArrayList<SearchCondition> getAreaData() {
        final ArrayList<SearchCondition> conditions = new ArrayList<>();
        if (mCityRelatedUnit.getData().getDistricts() != null && mCityRelatedUnit.getData().getDistricts().size() > 0) {
            SearchCondition oneCondition = new SearchCondition();
            oneCondition.setId("0");
            oneCondition.setName("区域");
            oneCondition.setSubConditions(mCityRelatedUnit.getData().getDistricts());
            conditions.add(oneCondition);
        }
        if (mCityRelatedUnit.getData().getLoopLines() != null && mCityRelatedUnit.getData().getLoopLines().size() > 0) {
            SearchCondition twoCondition = new SearchCondition();
            twoCondition.setId("1");
            twoCondition.setName("地铁");
            twoCondition.setSubConditions(mCityRelatedUnit.getData().getLoopLines());
            conditions.add(twoCondition);
        }
        if (mCityRelatedUnit.getData().getSubway() != null && mCityRelatedUnit.getData().getSubway().size() > 0) {
            SearchCondition threeCondition = new SearchCondition();
            threeCondition.setId("2");
            threeCondition.setName("环线");
            threeCondition.setSubConditions(mCityRelatedUnit.getData().getSubway());
            conditions.add(threeCondition);
        }
        return conditions;
    }

    /**
     * Page 1 empties the list and shows loading before the request, so stale rows never mix with
     * new filter results; later pages keep the list and append.
     */
    public void loadFilteredData(final int pageIndex) {
        if (pageIndex == 1) {
            mSearchResultAdapter.clear();
            mStateSwitcher.onRefresh();
        }
        String url = UrlUtils.getUrlNewSearchBuilds(searchContent, pageIndex) + getSearchParam();
        loadFilteredAndKeySearchData(url, pageIndex);
    }

    /**
     * Responses are cached for five minutes. A reload after a network error repeats the exact URL,
     * so filter changes made in between are not included until the next search.
     */
    public void loadFilteredAndKeySearchData(final String url, final int pageIndex) {
        Request<BuildSearchModel> req = new Request<>(this);
        req.url(url).cache(true).clazz(BuildSearchModel.class).tag("").expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {
                    @Override
                    public void loadFinish(BuildSearchModel response, long dataTime) {
                        loadFinishResult(response, pageIndex);
                    }

                    @Override
                    public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadFilteredAndKeySearchData(url, pageIndex);
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Handles a filtered-search response exactly like loadFinishCurrent, except that no result
     * statistics are sent.
     */
    public void loadFinishResult(BuildSearchModel response, int requestPageIndex) {
        mStateSwitcher.onSuccess();
        if (response.getErrorCode() == 0) {
            BuildSearchModel.BuildSearchUnit data = response.getData();
            if (data.getData() == null || data.getData().size() == 0) {
                if (requestPageIndex == 1) {
                    mStateSwitcher.cancelTextBold();
                    mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0, R.string.search_no_datakeyword);
                } else {
                    CommonUtils.makeToast(getString(R.string.request_no_data_txt));
                }
            } else {
                //推荐标识为1时，title显示“无结果，为您推荐”
                if (response.getData().getRecommend() != null && response.getData().getRecommend().equals("1")) {
                    mTitleTotal.setText("    无结果,为您推荐:");
                } else {
                    mTitleTotal.setText("    共" + response.getData().getTotal() + "个楼盘");
                }
                pageNo = response.getData().getPageNo();
                hasNext = response.getData().isHasNext();
                if (pageNo == 1) {
                    mSearchResultAdapter.clear();
                }
                mSearchResultAdapter.addData(data.getData());
                mSearchResultAdapter.notifyDataSetChanged();
                if (data.getData().size() == 1) {
                    if (searchContent != null && searchContent.trim().equals(data.getData().get(0).getName().trim())) {
                        startBuildDetail(data.getData().get(0).getName(), data.getData().get(0).getBuildId() + "",
                                data.getData().get(0).getCityId() + "", data.getData().get(0).getGroupId());
                    }
                }
            }
        } else {
            if (mSearchResultAdapter.getCount() == 0) {
                mStateSwitcher.cancelTextBold();
                mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0, R.string.search_error_message);
            } else {
                CommonUtils.makeToast(getString(R.string.load_filed_try));
            }
        }
        mPullToRefreshListView.onRefreshComplete();
        mStateSwitcher.JudgePageState(false, hasNext);
    }

    /**
     * Direct tap on a result opens its detail immediately, with ids passed as strings.
     */
    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
        intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
        intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
        intent.putExtra("title", buildData.getName());
        intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Logs a click on a result's offer area: lt 2 marks a click record and tct 3 the offer area,
     * with the single clicked building as the project. If JSON serialization fails only the stack
     * trace is printed and nothing is sent.
     */
    @Override
    public void onLayoutClick(BuildSearchModel.BuildSearchData data) {
        String url = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(2);//搜索类型
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));//当前城市ID
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(data));
        sBean.setBt(1);//点击区域类型
        sBean.setPt("app");
        sBean.setTct(3);//楼盘优惠信息
        sBean.setTopic("query");
        sBean.setSuv(ApartmentApplication.getInstance().getImei());
        try {
            String postContent = ("log=" + mapper.writeValueAsString(sBean));
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_adstatistic_service));
            intent.setPackage(getPackageName());
            intent.putExtra("statistic_ad", 3);
            intent.putExtra("extra_url", url);
            intent.putExtra("statistic_search", postContent);
            this.startService(intent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same click record as onLayoutClick but with tct 1 for a tap on the building itself.
     */
    @Override
    public void onBuildClick(BuildSearchModel.BuildSearchData data) {
        String url = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(2);//搜索类型
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));//当前城市ID
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(data));
        sBean.setBt(1);//点击区域类型
        sBean.setPt("app");
        sBean.setTct(1);//点击楼盘
        sBean.setTopic("query");
        sBean.setSuv(ApartmentApplication.getInstance().getImei());
        try {
            String postContent = ("log=" + mapper.writeValueAsString(sBean));
            Intent intent = new Intent(getString(R.string.action_adstatistic_service));
            intent.setAction(getString(R.string.action_adstatistic_service));
            intent.setPackage(getPackageName());
            intent.putExtra("statistic_ad", 3);
            intent.putExtra("extra_url", url);
            intent.putExtra("statistic_search", postContent);
            startService(intent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送楼盘列表的楼盘信息
     *
     * @param response
     */
    private void sendToStatisticSearchResult(BuildSearchModel response) {
        // lt 1 marks a result-list record; it carries every building on the page plus the total,
        // page number and page size from the response. Called only from loadFinishCurrent for
        // error code 0, including empty pages.
        String url = UrlUtils.getReferUrl();
        ObjectMapper mapper = new ObjectMapper();
        BuildSearchStatisticBean sBean = new BuildSearchStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(1);//搜索类型
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));//当前城市ID
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(response));
        sBean.setTotalcount(response.getData().getTotal());//搜索总数
        sBean.setPageNo(response.getData().getPageNo());//当前页数
        sBean.setCurcount(response.getData().getPageSize());//当前页总数
        sBean.setBt(1);//点击区域类型
        sBean.setPt("app");
        sBean.setTopic("query");
        sBean.setSuv(ApartmentApplication.getInstance().getImei());
        // A missing login uid is sent as "" so the field is always present in the JSON.
        if (CommonUtils.notEmpty(AccountManger.getInstance().getUid())) {
            sBean.setUserid(AccountManger.getInstance().getUid());
        } else {
            sBean.setUserid("");
        }
        try {
            String postContent = ("log=" + mapper.writeValueAsString(sBean));
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_adstatistic_service));
            intent.setPackage(getPackageName());
            intent.putExtra("statistic_ad", 3);
            intent.putExtra("extra_url", url);
            intent.putExtra("statistic_search", postContent);
            startService(intent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry per result with group id and project name, in list order; an empty list when the
     * page has no data. model.getData() itself must be non-null.
     */
    private ArrayList<StatisticBuildContent> getStatisticBuildContent(BuildSearchModel model) {
        ArrayList<StatisticBuildContent> projects = new ArrayList<>();
        if (model.getData().getData() != null && model.getData().getData().size() > 0) {
            for (int i = 0; i < model.getData().getData().size(); i++) {
                StatisticBuildContent content = new StatisticBuildContent();
                content.setGroupId(model.getData().getData().get(i).getGroupId());
                content.setProjectName(model.getData().getData().get(i).getProjName());
                projects.add(content);
            }
        }
        return projects;
    }

    /**
     * Wraps one clicked building in a list; a null building gives an empty list.
     */
    private ArrayList<StatisticBuildContent> getStatisticBuildContent(BuildSearchModel.BuildSearchData data) {
        ArrayList<StatisticBuildContent> projects = new ArrayList<>();
        if (data != null) {
            StatisticBuildContent content = new StatisticBuildContent();
            content.setGroupId(data.getGroupId());
            content.setProjectName(data.getProjName());
            projects.add(content);
        }
        return projects;
    }

    /**
     * Toggle taps need the recommend list from mCityRelatedUnit, so without it the data is fetched
     * first and the MSG code replays the tap through mHandler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet_select_layout:
                if (mCityRelatedUnit == null)
                    loadCityRelatedData(MSG_REDPACKET);
                else {
                    additionalAction(R.id.red_packet_select_layout);
                }
                break;
            case R.id.direct_selling_select_layout:
                if (mCityRelatedUnit == null)
                    loadCityRelatedData(MSG_DIRECTSELLING);
                else
                    additionalAction(R.id.direct_selling_select_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the clicked toggle by its tag. Selecting marks it red and hands the first recommend
     * condition named "红包盘" or "直销盘" to the helper; if none exists only the visuals change.
     * Deselecting restores the plain look and removes that condition from the helper. Either way
     * page 1 reloads, and a null recommend list counts as empty.
     */
    private void additionalAction(int clickLayoutId) {
        ArrayList<SearchCondition> list = mCityRelatedUnit.getData().getRecommand();
        if (list == null) list = new ArrayList<>();
        if (clickLayoutId == R.id.red_packet_select_layout) {
            if (!mRedPacketSelectLayout.getTag().equals("1")) {
                mRedPacketSelectLayout.setTag("1");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(R.color.standard_text_red));

                for (SearchCondition search : list) {
                    if (CommonUtils.notEmpty(search.getName()) && "红包盘".equals(search.getName())) {
                        mSearchPopWindowHelper.setMoreSearCondition(search);
                        break;
                    }
                }
            } else {
                mRedPacketSelectLayout.setTag("0");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));
                mSearchPopWindowHelper.resetMoreSearCondition("红包盘");
            }

        } else if (clickLayoutId == R.id.direct_selling_select_layout) {
            if (!mDirectSellingSelectLayout.getTag().equals("1")) {
                mDirectSellingSelectLayout.setTag("1");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(R.color.standard_text_red));
                for (SearchCondition search : list) {
                    if (CommonUtils.notEmpty(search.getName()) && "直销盘".equals(search.getName())) {
                        mSearchPopWindowHelper.setMoreSearCondition(search);
                        break;
                    }
                }
            } else {
                mDirectSellingSelectLayout.setTag("0");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));
                mSearchPopWindowHelper.resetMoreSearCondition("直销盘");
            }
        }
        loadFilteredData(1);
    }

    /**
     * Sets a toggle's tag and visuals from a change-map value ("0" off, anything else on) without
     * touching the helper or reloading; setSearchKey reloads afterwards.
     */
    private void changeRedPacketAndDirectSellingBtn(String name, String key) {
        if ("红包盘".equals(name)) {
            if (key.equals("0")) {
                mRedPacketSelectLayout.setTag("0");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));
            } else {
                mRedPacketSelectLayout.setTag("1");
                mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.red_packet_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(R.color.standard_text_red));
            }
        } else if ("直销盘".equals(name)) {
            if (key.equals("0")) {
                mDirectSellingSelectLayout.setTag("0");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));
            } else {
                mDirectSellingSelectLayout.setTag("1");
                mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_selected_layout);
                findViewById(R.id.direct_selling_img).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(R.color.standard_text_red));
            }
        }
    }

    /**
     * Returns both toggles to the unselected tag and look; the helper's conditions are not
     * touched.
     */
    private void resetRedPacketDirectSellingCondition() {
        mRedPacketSelectLayout.setTag("0");
        mRedPacketSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
        findViewById(R.id.red_packet_img).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.red_packet_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));

        mDirectSellingSelectLayout.setTag("0");
        mDirectSellingSelectLayout.setBackgroundResource(R.drawable.build_list_un_selected_layout);
        findViewById(R.id.direct_selling_img).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.direct_selling_text)).setTextColor(getResources().getColor(R.color.new_text_light_black));
    }

    /**
     * Visibility is re-checked on every resume: toggles show only when the current city's isUnion
     * is "0", matching when getMoreData offers "楼盘类型".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("0".equals(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
            mRedPacketSelectLayout.setVisibility(View.VISIBLE);
            mDirectSellingSelectLayout.setVisibility(View.VISIBLE);
        } else {
            mRedPacketSelectLayout.setVisibility(View.GONE);
            mDirectSellingSelectLayout.setVisibility(View.GONE);
        }
    }
}
