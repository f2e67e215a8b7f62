/*
 * Shows a paged list of recommended buildings, requested with the string stored under
 * "ability_url_params" in the user preferences; when that string is empty, nothing is loaded. Each
 * response is appended to listData, and its current and total page numbers set mHasNext, which
 * decides whether pulling from the end of the list asks for another page. An empty result switches
 * to the guidance view and sets noData, so the assessment button then leads to a new evaluation.
 * Tapping a row opens the building detail page, passing group, city and build ids as strings.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.ability.HouseAbilityRecommendUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.IntelligentRecommendationAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能推荐
 */
@BizAlias(value = "zntj")
public class IntelligentRecommendationActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, IntelligentRecommendationAdapter.OnSearchBuildClickListener {
    private String mBuildId;
    private String mGroupId;
    /**
     * Read once in initData from the application's current city and reused for every page request.
     */
    private String mCityId;

    private IntelligentRecommendationAdapter mListAdapter;

    private PullToRefreshListView mPullToRefreshListView;

    private List<BuildSearchModel.BuildSearchData> listData;

    /**
     * Last page loaded. It is set from the server's currentPage, not incremented locally, and
     * next-page requests ask for mPageNo + 1.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private int mTotalPage;
    /**
     * True while mPageNo < mTotalPage; loadNextPageData does nothing when it is false.
     */
    private boolean mHasNext;

    private LinearLayout mGuidancePage;
    private LinearLayout mRecommendContent;
    private ListStateSwitcher mListArea;
    /**
     * Defaults to true when the "fromHome" extra is absent. showAlert uses it to decide whether to
     * start a new evaluation here or return RESULT_OK to the caller.
     */
    private boolean fromHome = true;
    /**
     * Set once a load leaves listData empty and never reset; afterwards the assessment button acts
     * as a re-evaluation.
     */
    private boolean noData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_intelligent_recommendation);

        init();

        MobclickAgent.onEvent(this, "智能推荐");
    }


    /**
     * 初始化
     */
    private void init() {
        //返回键
        TextView leftView = (TextView) findViewById(R.id.left_view);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);//加载数据页面
        mGuidancePage = (LinearLayout) findViewById(R.id.guidance_page);//为空时显示页面
        mRecommendContent = (LinearLayout) findViewById(R.id.recommend_content);//有数据时页面
        //按钮
        findViewById(R.id.go_house_assessment).setOnClickListener(this);
        findViewById(R.id.test_again_s).setOnClickListener(this);

        // initListViews must run before initData, which hands listData to the adapter created
        // there and may start the first request.
        initTitle();
        initListViews();
        initData();
    }

    /**
     * 初始化头view
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setRightViewHide();
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("智能推荐");
    }

    /**
     * 初始化列表view
     */
    private void initListViews() {
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        //分割线
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));

        mListAdapter = new IntelligentRecommendationAdapter(this);
        mListAdapter.setSearchBuildListener(this);

        // Only pulling from the end is enabled, and it pages forward; there is no refresh from the
        // top.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mListAdapter);

        // Puts the list area into its loading state before any request; loadFinishAndSetData or an
        // error callback switches it later.
        mListArea.onRefresh();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        fromHome = getIntent().getBooleanExtra("fromHome", true);
        mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        listData = new ArrayList<>();
        mListAdapter.setData(listData);

        // Without saved parameters no request is made, and the guidance and content views keep the
        // visibility set in the layout.
        if (CommonUtils.notEmpty(loadUrlParams())) {
            mGuidancePage.setVisibility(View.GONE);
            mRecommendContent.setVisibility(View.VISIBLE);

            loadRecommendationListData(mPageNo, loadUrlParams());
        }
    }

    /*
        获取传递参数
     */
    private String loadUrlParams() {
        // Returns null when the key was never stored; each call reads the preference store again.
        String params = PreferenceManger.getInstance().getUserStringData("ability_url_params", null);

        return params;
    }

    /**
     * 加载推荐楼盘数据
     *
     * @param pageNo
     * @param params
     */
    private void loadRecommendationListData(final int pageNo, String params) {

        // Page number and size are sent as strings; for example, page 2 with size 10 sends "2" and
        // "10".
        final String url = UrlUtils.getHouseAbilityRecommend(mCityId, pageNo + "", mPageSize + "", params);

        new Request<HouseAbilityRecommendUnit>(this)
                .url(url)
                .cache(false)
                .clazz(HouseAbilityRecommendUnit.class)
                .listener(new ResponseListener<HouseAbilityRecommendUnit>() {
                    @Override
                    public void loadFromCache(HouseAbilityRecommendUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseAbilityRecommendUnit response, long dataTime) {
                        // A non-zero error code or null data shows the empty-house failure view
                        // instead of the list.
                        if (response.getErrorCode() == 0 && response.getData() != null) {

                            loadFinishAndSetData(response.getData());
                        } else {
                            mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, R.string.empty_house_me_comment_title, R.string.empty_house_me_comment_content);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                        // A network failure on any page shows the error state; its reload starts
                        // over from page 1.
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                // Reload asks for page 1 again, so items already in listData
                                // are cleared first.
                                listData.clear();
                                mListAdapter.notifyDataSetChanged();
                                mPageNo = 1;
                                mListArea.onRefresh();
                                loadRecommendationListData(mPageNo, loadUrlParams());
                            }
                        });
                    }
                })
                .exec();
    }

    /**
     * 上拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //上拉刷新下一页加载
        loadNextPageData();
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                super.finish();
                break;
            case R.id.test_again_s:
                showAlert();
                break;
            case R.id.go_house_assessment:
                // After an empty result the button reads "重新评估" and behaves like test_again_s;
                // otherwise it opens a fresh evaluation and closes this page.
                if (noData) {
                    showAlert();
                } else {
                    startActivity(new Intent(this, HouseBuyAbilityEvaluationActivity.class));
                    super.finish();
                }
                break;
        }
    }

    /**
     * 重新进行购房能力评估
     */
    private void showAlert() {
        // In the home flow a new evaluation is opened with "fromIntelRecommend" set; otherwise the
        // caller receives RESULT_OK with no data. The page finishes in both cases.
        if (fromHome) {
            Intent intent = new Intent(this, HouseBuyAbilityEvaluationActivity.class);
            intent.putExtra("fromIntelRecommend", true);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /*
        加载下一页数据
     */
    private void loadNextPageData() {
        // Once the last page has been loaded, no request is made.
        if (mHasNext) {
            loadRecommendationListData(mPageNo + 1, loadUrlParams());
        }
    }

    /*
        数据加载成功，配置数据
     */
    private void loadFinishAndSetData(HouseAbilityRecommendUnit.HouseAbilityRecommendJsonMode houseAbilityRecommendJsonMode) {

        // New items are appended, so listData holds every page loaded so far; only the reload path
        // clears it.
        if (CommonUtils.notEmpty(houseAbilityRecommendJsonMode.getLoupanRecommend())) {
            listData.addAll(houseAbilityRecommendJsonMode.getLoupanRecommend());
        }
        //推荐楼盘
        if (listData.size() != 0) {
            mGuidancePage.setVisibility(View.GONE);
            mRecommendContent.setVisibility(View.VISIBLE);
        } else {
            // Reached only when no page since the last reset has returned buildings; the guidance
            // text and button label are changed for that case.
            noData = true;
            mGuidancePage.setVisibility(View.VISIBLE);
            mRecommendContent.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.content_1)).setText("没有合适的楼盘");
            ((TextView) findViewById(R.id.content_2)).setText("建议修改区域或者面积");
            ((Button) findViewById(R.id.go_house_assessment)).setText("重新评估");
        }
        //当前页数
        if (!TextUtils.isEmpty(houseAbilityRecommendJsonMode.getCurrentPage())) {
            // Example: currentPage "2" and totalPage "3" make mHasNext true, so the next pull asks
            // for page 3; after page 3 arrives, 3 < 3 fails and paging stops. An empty currentPage
            // keeps the old mPageNo.
            mPageNo = Integer.parseInt(houseAbilityRecommendJsonMode.getCurrentPage());
        }
        //总页数
        if (!TextUtils.isEmpty(houseAbilityRecommendJsonMode.getTotalPage())) {
            mTotalPage = Integer.parseInt(houseAbilityRecommendJsonMode.getTotalPage());
        }
        //是否有下一页
        if (mPageNo < mTotalPage) {
            mHasNext = true;
        } else {
            mHasNext = false;
        }

        mListAdapter.notifyDataSetChanged();

        mListArea.onSuccess();
        // onRefreshComplete ends the pull gesture started through onRefresh, so the next pull can
        // trigger another page.
        mListArea.getSuccessView().onRefreshComplete();
        mListArea.JudgePageState(false, mHasNext);
    }


    /**
     * 点击楼盘详情
     *
     * @param v
     * @param position
     * @param buildData
     */
    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        // A null item is ignored. All three ids go through String.valueOf, so the detail page
        // receives them as strings whatever their type here.
        if (buildData != null) {
            Intent intent = new Intent(this, BuildNewDetailActivity.class);
            intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
            intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
            intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
            startActivity(intent);
            overridePendingTransitions();
        }

    }

}
