/*
 * Shows paged search results for buildings matching a keyword taken from the launching intent,
 * with four filter buttons (area, type, price, more) that narrow that same search. onCreate reads
 * the keyword, creates the filter helper, sets up the list and requests page 1. Responses reach
 * the adapter through loadFinishCurrent or loadFinishResult, which share pageNo and hasNext so a
 * pull-up can ask for the next page. Filter option data is fetched only on the first filter tap,
 * then held in mCityRelatedUnit and kept across recreation. Result pages and result clicks are
 * also reported as JSON to a background statistics service started by an action intent.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.SearchSelectModel;
import com.sohu.focus.apartment.model.build.BuildClickStatisticBean;
import com.sohu.focus.apartment.model.build.BuildSearchStatisticBean;
import com.sohu.focus.apartment.model.search.SearchCondition;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.SearchBuildNewAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SearchPopWindowHelper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own listener for four things: list pull-to-refresh, filter changes from the popup
 * helper, result taps, and the adapter's statistics callbacks.
 */
@BizAlias("ssjgy")
public class SearchResultActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, SearchPopWindowHelper.OnConditionChangeListener,
        SearchBuildNewAdapter.OnSearchBuildClickListener,
        SearchBuildNewAdapter.OnSearchResultBuildClickStatistcListener {
    
    private PullToRefreshListView mPullToRefreshListView;
    private SearchBuildNewAdapter mSearchResultAdapter;
    /**
     * Keyword from the intent extra "searchContent". It can be null if the extra is missing, so
     * every use either checks for null or lets a URL builder receive it.
     */
    private String searchContent = "";
    /**
     * Page number from the last non-empty successful response, not from the last request. Pull-up
     * asks for pageNo + 1.
     */
    private int pageNo = 1;
    /**
     * Whether the server said another page exists. It keeps its old value when a response is empty
     * or fails, so the footer state reflects the last good page.
     */
    private boolean hasNext = false;
    private TextView mFilterAreas;// 区域
    private TextView mFilterType;// 类型
    private TextView mFilterPrice;// 价格
    private TextView mFilterMore;// 更多
    /**
     * Owns the selected filter conditions and builds the query string that getSearchParam appends
     * to every search URL.
     */
    private SearchPopWindowHelper mSearchPopWindowHelper;
    /**
     * Filter option lists for the current city and keyword. Stays null until the first filter tap
     * loads it or a saved state restores it.
     */
    private CityRelatedUnit mCityRelatedUnit;
    /**
     * Switches the screen between the loading, list, empty, failed and network-error views. The
     * pull-to-refresh list is its success view.
     */
    private ListStateSwitcher mStateSwitcher;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);
        // After recreation the filter options come back from the saved bundle, so the next filter
        // tap opens at once without another request.
        if (savedInstanceState != null) {
            mCityRelatedUnit = (CityRelatedUnit) savedInstanceState
                    .getSerializable("cityData");
        }
        searchContent = getIntent().getStringExtra("searchContent");
        // The helper must exist before the title is set up, because initTitleView configures it
        // and attaches the filter listeners.
        mSearchPopWindowHelper = new SearchPopWindowHelper(this);
        initTitle();
        initListView();
        // The result list is not saved in the bundle, so every creation runs the page-1 search
        // again.
        executeSearch();
        // Records an analytics event each time the results screen is created.
        MobclickAgent.onEvent(SearchResultActivity.this, "搜索结果页");
    }

    protected void initTitleView() {
        super.initTitleView();
        // The keyword becomes the centre title. A null keyword is passed on as-is.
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
        // Popups open under the filter bar's divider. clear() resets any conditions so the first
        // request carries only the keyword.
        mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_line));
        mSearchPopWindowHelper.clear();
        mSearchPopWindowHelper.setConditionChangeListener(this);
        setListener();
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {
        // The list must be fetched from the switcher before an adapter is attached, since the
        // switcher owns the success view.
        mStateSwitcher = (ListStateSwitcher) findViewById(R.id.switcher);
        mPullToRefreshListView = mStateSwitcher.getSuccessView();
        // "ssjgsx" is passed to the adapter unchanged as its source tag.
        mSearchResultAdapter = new SearchBuildNewAdapter(this, "ssjgsx");
        mSearchResultAdapter.setSearchBuildListener(this);
        mSearchResultAdapter.setStatistcListener(this);
        mPullToRefreshListView.setAdapter(mSearchResultAdapter);
        // PULL_FROM_END allows only pulling up at the bottom of the list, so paging happens
        // through onPullUpToRefresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);
        // A transparent divider 45 pixels high turns the separators into empty gaps between rows.
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(45);
    }

    protected void executeSearch() {
        // Shows the loading view first, so the user sees progress until loadFinishCurrent switches
        // to the list or a failure view.
        mStateSwitcher.onRefresh();
        startSearch(1);
    }

    /**
     * 跟后台交互，获取楼盘信息
     * 
     * @param pageIndex
     */
    private void startSearch(final int pageIndex) {
        String param = "";
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        String url;
        // Both branches build the same URL; a null keyword is sent as "". Filter parameters are
        // appended either way, so a pull-up after filtering still respects the chosen conditions.
        if (searchContent != null) {
            param = UrlUtils.buildSearchKeywordUrl(cityId, searchContent,
                    pageIndex);
            url = param + getSearchParam();
        } else {
            param = UrlUtils.buildSearchKeywordUrl(cityId, "", pageIndex);
            url = param + getSearchParam();
        }

        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        // Keyword searches skip the cache, unlike the filtered path, which caches for five
        // minutes.
        req.url(url).cache(false).clazz(BuildSearchModel.class)
                .listener(new ResponseListener<BuildSearchModel>() {
                    @Override
                    public void loadFromCache(BuildSearchModel response,
                            long dataTime) {
                    }

                    @Override
                    public void loadFinish(BuildSearchModel response,
                            long dataTime) {
                        // pageIndex is passed along so an empty result can be told apart: page 1
                        // means no matches, a later page means the list simply ran out.
                        loadFinishCurrent(response, pageIndex);
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On failure the error view replaces the list. Its reload button retries
                        // the same page through this method.
                        mStateSwitcher
                                .onNetWorkError(new ILoadingState.onReloadListener() {
                                    @Override
                                    public void onReload() {
                                        startSearch(pageIndex);

                                    }
                                });
                    }
                }).exec();
    }

    /**
     * 处理完成网路的请求，完成处理结束后数据
     * 
     * @param response
     *            模型对象
     */
    protected void loadFinishCurrent(BuildSearchModel response,
            int requestPageIndex) {
        // The list view is shown before the code checks the error code. Every branch below then
        // either fills it or swaps in a failure view.
        mStateSwitcher.onSuccess();
        if (response.getErrorCode() == 0) {
            // Statistics are sent for any successful response, including empty ones, and only on
            // this keyword path, not from loadFinishResult.
            sendToStatisticSearchResult(response);
            BuildSearchModel.BuildSearchUnit data = response.getData();
            if (data.getData() != null && data.getData().size() != 0) {
                // Example: a response for page 2 with hasNext true sets pageNo to 2, so the next
                // pull-up requests page 3.
                pageNo = response.getData().getPageNo();
                hasNext = response.getData().isHasNext();
                // Clearing is keyed to the page the server returned, not the one requested. A
                // fresh page 1 replaces old rows, and later pages are appended.
                if (pageNo == 1) {
                    mSearchResultAdapter.clear();
                }
                mSearchResultAdapter.addData(data.getData());
                mSearchResultAdapter.notifyDataSetChanged();

                /**
                 * 如果搜索楼盘得到的唯一结果，</br>并且搜索内容与楼盘名称一致，</br>则跳转到楼盘详情页
                 */
                if (data.getData().size() == 1
                        && searchContent != null && searchContent.trim().equals(
                                data.getData().get(0).getName().trim())) {
                    // Example: the query " Sunny Park" and a single result named "Sunny Park "
                    // match after trimming, so the detail screen opens on its own. Numeric ids are
                    // turned into strings for the extras.
                    startBuildDetail(data.getData().get(0).getName(), data
                            .getData().get(0).getBuildId()
                            + "", data.getData().get(0).getCityId() + "", data
                            .getData().get(0).getGroupId());
                }
            } else {
                // An empty page 1 shows the no-match view. An empty later page only shows a toast,
                // so rows already shown stay on screen.
                if (requestPageIndex == 1) {
                    mStateSwitcher.cancelTextBold();
                    mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0,
                            R.string.search_no_datakeyword);
                } else {
                    CommonUtils.showCustomToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            // A server error shows a full failure view only when nothing is on screen yet;
            // otherwise the rows stay and a toast appears.
            if (mSearchResultAdapter.getCount() == 0) {
                mStateSwitcher.cancelTextBold();
                mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0,
                        R.string.search_error_message);
            } else {
                CommonUtils.showCustomToast(getString(R.string.load_filed_try));
            }
        }
        // Runs on every path so the pull-up spinner always stops, including after errors and empty
        // pages.
        mPullToRefreshListView.onRefreshComplete();
        mStateSwitcher.JudgePageState(false, hasNext);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads page 1 with the current keyword and filters.
        startSearch(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without more pages the pull gesture does nothing here. onRefreshComplete is not called
        // in this branch.
        if (hasNext) {
            startSearch(pageNo + 1);
        }
    }

    /**
     * 跳转到楼盘详情
     * 
     * @param name
     *            楼盘名称
     * @param buildId
     *            楼盘id
     * @param cityId
     *            城市id
     */
    private void startBuildDetail(final String name, final String buildId,
            final String cityId, final int groupId) {
        // The 300 ms delay lets the list update finish before the detail screen is pushed. The
        // Runnable captures final copies of the values because it runs later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BizIntent intent = new BizIntent(SearchResultActivity.this,
                        BuildNewDetailActivity.class);
                intent.putExtra("build_id", buildId);
                intent.putExtra("title", name);
                // groupId is an int and is sent as a string, the same form onSearchBuildListener
                // uses.
                intent.putExtra("group_id", groupId + "");
                intent.putExtra("city_id", cityId);
                startActivity(intent);
                overridePendingTransitions();
            }
        }, 300L);

    }

    /**
     * 按下键盘监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; a held key sends repeats with a count above 0. The
        // search window animation is set before the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            getWindow().setWindowAnimations(R.style.SearchAnimation);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭activity
     */
    private void activityFinish() {
        // Sets the same exit animation as the back key before closing.
        getWindow().setWindowAnimations(R.style.SearchAnimation);
        finish();
    }

    /**
     * 获取search
     * 
     * @return
     */
    private String getSearchParam() {
        String params = "";
        // Returns whatever query fragment the helper builds from the selected conditions. It is
        // appended straight after the base URL, so its form must suit that join.
        params = mSearchPopWindowHelper.getParam();
        return params;
    }

    @Override
    public void setSearchKey(int index, SearchSelectModel searchSecectModel,
            boolean isNeedCombine) {
        // index identifies which filter changed: 0 area, 1 type, 2 price, 3 more. Any other value
        // skips the label update but still reloads.
        switch (index) {
        case 0:
            // The button shows the chosen option's text. If the text is empty or one of the listed
            // placeholder values, the button falls back to its default label "区域".
            if (!TextUtils.isEmpty(searchSecectModel.getShowContent()
                    .getShowConten())
                    && !searchSecectModel.getShowContent().getShowConten()
                            .equals("不限")&&
                !searchSecectModel.getShowContent().getShowConten()
                .equals("测试")) {
                mFilterAreas.setText(searchSecectModel.getShowContent()
                        .getShowConten());
            } else {
                mFilterAreas.setText("区域");
            }
            break;
        case 1:
            // Same rule as the area button: empty text or "不限" restores the default "类型" label.
            if (!TextUtils.isEmpty(searchSecectModel.getShowContent()
                    .getShowConten())
                    && !searchSecectModel.getShowContent().getShowConten()
                            .equals("不限")) {
                mFilterType.setText(searchSecectModel.getShowContent()
                        .getShowConten());
            } else {
                mFilterType.setText("类型");
            }
            break;
        case 2:
            // Same rule for price: empty text or "不限" brings back "价格".
            if (!TextUtils.isEmpty(searchSecectModel.getShowContent()
                    .getShowConten())
                    && !searchSecectModel.getShowContent().getShowConten()
                            .equals("不限")) {
                mFilterPrice.setText(searchSecectModel.getShowContent()
                        .getShowConten());
            } else {
                mFilterPrice.setText("价格");
            }
            break;
        case 3:
            // The "more" button always goes back to its default label, and the model's record of
            // shown "more" choices is cleared.
            mFilterMore.setText("更多");
            searchSecectModel.setRecordShowMore(null);
            break;
        }
        // Any filter change restarts from page 1 on the cached filtered path instead of the
        // keyword path.
        loadFilteredData(1);
    }

    private void setListener() {
        // Each button passes its own fixed index, which initSearchPop and setSearchKey both use
        // for the same filter.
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

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the filter option data is saved. The keyword comes back from the intent, and the
        // results are fetched again.
        if (mCityRelatedUnit != null) {
            savedInstanceState.putSerializable("cityData", mCityRelatedUnit);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Opens the popup for filter n. If the options are not loaded yet, it loads them first; that
     * load calls this method again once mCityRelatedUnit is set, so the popup opens after the data
     * arrives.
     */
    private void initSearchPop(final int n) {
        switch (n) {
        case 0:
            // 区域
            if (mCityRelatedUnit == null) {
                loadCityRelatedData(0);
            } else {
                // Area options are grouped into categories by getAreaData before being handed to
                // the helper.
                mSearchPopWindowHelper.setSearchParam(mFilterAreas,
                        getAreaData(), 0);
            }
            break;
        case 1:
            // 类型
            if (mCityRelatedUnit == null) {
                loadCityRelatedData(1);
            } else {
                // Types and prices are passed as the server's lists with no grouping.
                mSearchPopWindowHelper.setSearchParam(mFilterType,
                        mCityRelatedUnit.getData().getHouseTypes(), 1);
            }
            break;
        case 2:
            // 价格
            if (mCityRelatedUnit == null) {
                loadCityRelatedData(2);
            } else {
                mSearchPopWindowHelper.setSearchParam(mFilterPrice,
                        mCityRelatedUnit.getData().getPrices(), 2);
            }
            break;
        case 3:
            // 更多
            if (mCityRelatedUnit == null) {
                loadCityRelatedData(3);
            } else {
                // The "more" popup gets a grouped list from getMoreData.
                mSearchPopWindowHelper.setSearchParam(mFilterMore,
                        getMoreData(), 3);
            }
            break;
        }
    }

    /**
     * 加载筛选的数据
     * 
     * @param index
     */
    private void loadCityRelatedData(final int index) {
        // The dialog can't be cancelled, which blocks further taps until one of the callbacks
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载城市筛选信息,请稍后～");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
        final String cityId = ApartmentApplication.getInstance()
                .getCurrentCityId();
        // Options depend on both the city and the keyword, and are cached for one hour.
        req.url(UrlUtils.getBuildSearchCondition(cityId, searchContent))
                .cache(true)
                .clazz(CityRelatedUnit.class)
                .expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<CityRelatedUnit>() {
                    @Override
                    public void loadFinish(CityRelatedUnit response,
                            long dataTime) {
                        progressDialog.dismiss();
                        // Success stores the data and re-enters initSearchPop, so the tapped popup
                        // opens with no second tap.
                        if (response != null && response.getErrorCode() == 0) {
                            mCityRelatedUnit = response;
                            initSearchPop(index);
                        } else {
                            // A server error only shows a toast. mCityRelatedUnit stays null, so
                            // the next tap tries the load again.
                            CommonUtils.makeToast("加载失败，请稍后重试……");
                        }
                    }

                    @Override
                    public void loadFromCache(CityRelatedUnit cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        progressDialog.dismiss();
                        // A network failure here uses the whole screen's error view. Reload
                        // retries the options request, not the search.
                        mStateSwitcher
                                .onNetWorkError(new ILoadingState.onReloadListener() {
                                    @Override
                                    public void onReload() {
                                        loadCityRelatedData(index);
                                    }
                                });
                    }
                }).exec();
    }

    /**
     * 更多的数据
     * 
     * @return
     */
    private ArrayList<SearchCondition> getMoreData() {
        // Groups the "more" options into up to five categories, skipping any that are null or
        // empty. The ids are fixed per category, so with no layout types the first entry has id
        // "1", not "0".
        ArrayList<SearchCondition> conditions = new ArrayList<SearchCondition>();
        if (mCityRelatedUnit.getData().getHuXingTypes() != null
                && mCityRelatedUnit.getData().getHuXingTypes().size() > 0) {
            SearchCondition oneCondition = new SearchCondition();
            oneCondition.setId("0");// 自己定义分类id
            oneCondition.setName("户型");
            oneCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getHuXingTypes());
            conditions.add(oneCondition);
        }
        if (mCityRelatedUnit.getData().getOpenBuilds() != null
                && mCityRelatedUnit.getData().getOpenBuilds().size() > 0) {
            SearchCondition twoCondition = new SearchCondition();
            twoCondition.setId("1");
            twoCondition.setName("开盘时间");
            twoCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getOpenBuilds());
            conditions.add(twoCondition);
        }
        if (mCityRelatedUnit.getData().getMianji() != null
                && mCityRelatedUnit.getData().getMianji().size() > 0) {
            SearchCondition threeCondition = new SearchCondition();
            threeCondition.setId("2");
            threeCondition.setName("面积");
            threeCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getMianji());
            conditions.add(threeCondition);
        }
        if (mCityRelatedUnit.getData().getFeatureTypes() != null
                && mCityRelatedUnit.getData().getFeatureTypes().size() > 0) {
            SearchCondition fourCondition = new SearchCondition();
            fourCondition.setId("3");
            fourCondition.setName("特色");
            fourCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getFeatureTypes());
            conditions.add(fourCondition);
        }
        if (mCityRelatedUnit.getData().getSortTypes() != null
                && mCityRelatedUnit.getData().getSortTypes().size() > 0) {
            SearchCondition fiveCondition = new SearchCondition();
            fiveCondition.setId("4");
            fiveCondition.setName("排序");
            fiveCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getSortTypes());
            conditions.add(fiveCondition);
        }
        return conditions;
    }

    /**
     * 获取区域的数据
     * 
     * @return
     */
    private ArrayList<SearchCondition> getAreaData() {
        // Builds up to three area categories with fixed ids "0" to "2", leaving out any whose list
        // is null or empty. The result can be empty if none are present.
        ArrayList<SearchCondition> conditions = new ArrayList<SearchCondition>();
        if (mCityRelatedUnit.getData().getDistricts() != null
                && mCityRelatedUnit.getData().getDistricts().size() > 0) {
            SearchCondition oneCondition = new SearchCondition();
            oneCondition.setId("0");
            oneCondition.setName("区域");
            oneCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getDistricts());
            conditions.add(oneCondition);
        }
        if (mCityRelatedUnit.getData().getLoopLines() != null
                && mCityRelatedUnit.getData().getLoopLines().size() > 0) {
            SearchCondition twoCondition = new SearchCondition();
            twoCondition.setId("1");
            twoCondition.setName("地铁");
            twoCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getLoopLines());
            conditions.add(twoCondition);
        }
        if (mCityRelatedUnit.getData().getSubway() != null
                && mCityRelatedUnit.getData().getSubway().size() > 0) {
            SearchCondition threeCondition = new SearchCondition();
            threeCondition.setId("2");
            threeCondition.setName("环线");
            threeCondition.setSubConditions(mCityRelatedUnit.getData()
                    .getSubway());
            conditions.add(threeCondition);
        }
        return conditions;
    }

    // 关键字
    // 对楼盘进行搜索,参数结构体就是筛选的参数，后面进行拼接
    public void loadFilteredData(final int pageIndex) {
        // A new page-1 filter search empties the list and shows the loading view at once, so stale
        // results never sit next to the new filter labels.
        if (pageIndex == 1) {
            mSearchResultAdapter.clear();
            mStateSwitcher.onRefresh();
        }
        // This path builds its URL from the keyword and page only, then appends the current filter
        // parameters.
        String url = UrlUtils.getUrlNewSearchBuilds(searchContent, pageIndex)
                + getSearchParam();

        // The full URL is passed on so a retry repeats exactly the same request, filters included.
        loadFilteredAndKeySearchData(url, pageIndex);
    }

    public void loadFilteredAndKeySearchData(final String url, final int pageIndex) {
        Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
        // Results are cached for five minutes, so switching back to a recently used filter
        // combination can skip the network.
        req.url(url).cache(true).clazz(BuildSearchModel.class).tag("")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<BuildSearchModel>() {
            @Override
            public void loadFinish(BuildSearchModel response, long dataTime) {
                loadFinishResult(response, pageIndex);
            }

            @Override
            public void loadFromCache(BuildSearchModel cacheResponse,
                    long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mStateSwitcher.onNetWorkError(
                        new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                // Retry reuses the captured URL, so it repeats the filters that
                                // were active when the request failed, even if they changed since.
                                loadFilteredAndKeySearchData(url, pageIndex);
                            }
                        });
            }
        }).exec();
    }

    /**
     * 处理完成网路的请求，完成处理结束后数据
     * 
     * @param response
     *            模型对象
     * @param requestPageIndex 
     */
    public void loadFinishResult(BuildSearchModel response, int requestPageIndex) {
        // Handles filtered results the same way as loadFinishCurrent: replace on page 1, append on
        // later pages, auto-open a single exact match, and choose between a failure view and a
        // toast. It differs in sending no search statistics.
        mStateSwitcher.onSuccess();
        if (response.getErrorCode() == 0) {
            BuildSearchModel.BuildSearchUnit data = response.getData();
            if (data.getData() != null && data.getData().size() != 0) {
                pageNo = response.getData().getPageNo();
                hasNext = response.getData().isHasNext();
                if (pageNo == 1) {
                    mSearchResultAdapter.clear();
                }
                mSearchResultAdapter.addData(data.getData());
                mSearchResultAdapter.notifyDataSetChanged();

                /**
                 * 如果搜索楼盘得到的唯一结果，</br>并且搜索内容与楼盘名称一致，</br>则跳转到楼盘详情页
                 */
                if (data.getData().size() == 1
                        && searchContent != null && searchContent.trim().equals(
                                data.getData().get(0).getName().trim())) {
                    startBuildDetail(data.getData().get(0).getName(), data
                            .getData().get(0).getBuildId()
                            + "", data.getData().get(0).getCityId() + "", data
                            .getData().get(0).getGroupId());
                }
            } else {
                if (requestPageIndex == 1) {
                    mStateSwitcher.cancelTextBold();
                    mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0,
                            R.string.search_no_datakeyword);
                } else {
                    CommonUtils.showCustomToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            // With no rows on screen a server error gets the full failure view; with rows it only
            // shows a toast.
            if (mSearchResultAdapter.getCount() == 0) {
                mStateSwitcher.cancelTextBold();
                mStateSwitcher.onCustomFailed(R.drawable.logo_default, 0,
                        R.string.search_error_message);
            } else {
                CommonUtils.showCustomToast(getString(R.string.load_filed_try));
            }
        }
        // Always stops the refresh spinner and updates the footer with the last known hasNext.
        mPullToRefreshListView.onRefreshComplete();
        mStateSwitcher.JudgePageState(false, hasNext);
    }

    // 搜索结果的点击事件
    @Override
    public void onSearchBuildListener(View v, int position,
            BuildSearchModel.BuildSearchData buildData) {
        // A tapped result opens its detail screen at once, with no delay, sending the same four
        // extras as startBuildDetail.
        BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
        intent.putExtra("group_id",
                String.valueOf(buildData.getGroupId()));
        intent.putExtra("build_id",
                String.valueOf(buildData.getBuildId()));
        intent.putExtra("title",
                buildData.getName());
        intent.putExtra("city_id",
                String.valueOf(buildData.getCityId()));
        startActivity(intent);
        overridePendingTransitions();
    }

    // 统计
    @Override
    public void onLayoutClick(BuildSearchModel.BuildSearchData data) {
        // Logs a click on a result's layout area. lt 2 marks a click log, and tct 3 tells this
        // click type apart from onBuildClick's 1.
        String url = "http://stats.example/searchlog/search";
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(2);
        // The current city id string is parsed to an int for the log.
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(data));
        sBean.setBt(1);
        sBean.setPt("app");
        sBean.setTct(3);
        try {
            // The payload is form-encoded as log=<JSON>. If serialisation fails, the stack trace
            // is printed and no log is sent.
            String postContent = "log=" + mapper.writeValueAsString(sBean);
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_adstatistic_service));
            // Limiting the action intent to this app's package makes sure only its own statistics
            // service receives it.
            intent.setPackage(getPackageName());
            intent.putExtra("statistic_ad", 3);
            intent.putExtra("extra_url", url);
            intent.putExtra("statistic_search", postContent);
            startService(intent);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuildClick(BuildSearchModel.BuildSearchData data) {
        // Same click log as onLayoutClick, except tct is 1.
        String url = "http://stats.example/searchlog/search";
        ObjectMapper mapper = new ObjectMapper();
        BuildClickStatisticBean sBean = new BuildClickStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(2);
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(data));
        sBean.setBt(1);
        sBean.setPt("app");
        sBean.setTct(1);
        try {
            String postContent = "log=" + mapper.writeValueAsString(sBean);
            Intent intent = new Intent(
                    getString(R.string.action_adstatistic_service));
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
     * 关键字搜索进行统计
     * 
     * @param response
     */
    private void sendToStatisticSearchResult(BuildSearchModel response) {
        // Logs one page of keyword results: lt 1, the listed projects, total count, page number
        // and page size from the response.
        String url = "http://stats.example/searchlog/search";
        ObjectMapper mapper = new ObjectMapper();
        BuildSearchStatisticBean sBean = new BuildSearchStatisticBean();
        sBean.setQ(searchContent);
        sBean.setLt(1);
        sBean.setCityId(Integer.valueOf(ApartmentApplication.getInstance()
                .getCurrentCityId()));
        sBean.setLogTime(System.currentTimeMillis());
        sBean.setProjects(getStatisticBuildContent(response));
        // This assumes response.getData() is not null; loadFinishCurrent already relies on that
        // before calling here.
        sBean.setTotalcount(response.getData().getTotal());
        sBean.setPageNo(response.getData().getPageNo());
        sBean.setCurcount(response.getData().getPageSize());
        sBean.setBt(1);
        sBean.setPt("app");
        try {
            String postContent = "log=" + mapper.writeValueAsString(sBean);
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

    // 将搜索的结果封装成需要的格式
    private ArrayList<BuildSearchStatisticBean.StatisticBuildContent> getStatisticBuildContent(
            BuildSearchModel model) {
        // Builds one log entry per result row, holding its group id and project name. A null or
        // empty list gives an empty array rather than null.
        ArrayList<BuildSearchStatisticBean.StatisticBuildContent> projects = new ArrayList<BuildSearchStatisticBean.StatisticBuildContent>();
        if (model.getData().getData() != null && model.getData().getData().size() > 0) {
            for (int i = 0; i < model.getData().getData().size(); i++) {
                BuildSearchStatisticBean.StatisticBuildContent content = new BuildSearchStatisticBean.StatisticBuildContent();
                content.setGroupId(Integer.valueOf(model.getData().getData()
                        .get(i).getGroupId()));
                content.setProjectName(model.getData().getData().get(i)
                        .getProjName());
                projects.add(content);
            }
            return projects;
        } else {
            return projects;
        }
    }

    private ArrayList<BuildSearchStatisticBean.StatisticBuildContent> getStatisticBuildContent(
            BuildSearchModel.BuildSearchData data) {
        // Wraps one tapped result as a single-entry list. A null result gives an empty list, so
        // the click log still sends with no projects.
        ArrayList<BuildSearchStatisticBean.StatisticBuildContent> projects = new ArrayList<BuildSearchStatisticBean.StatisticBuildContent>();
        if (data != null) {
            BuildSearchStatisticBean.StatisticBuildContent content = new BuildSearchStatisticBean.StatisticBuildContent();
            content.setGroupId(Integer.valueOf(data.getGroupId()));
            content.setProjectName(data.getProjName());
            projects.add(content);
        }
        return projects;
    }

}
