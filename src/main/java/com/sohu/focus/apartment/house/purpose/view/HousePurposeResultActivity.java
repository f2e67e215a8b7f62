/*
 * Shows the result of a submitted viewing intent, read from the HousePurposeJsonModel passed as
 * "house_purpose_json_model". It displays the count of users with a similar intent and fills three
 * auto-height lists: matching buildings grouped by project, buildings with the same district or
 * type, and recommended buildings. Each adapter is bound to a list this activity owns, so initData
 * fills those lists with addAll and then notifies; any section whose list stays empty is hidden.
 * The title's right button finishes the page. Tapping a recommended building opens its detail page
 * with group, city and build ids as strings.
 */
package com.sohu.focus.apartment.house.purpose.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.house.purpose.adapter.PurposeHousesListAdapter;
import com.sohu.focus.apartment.house.purpose.adapter.PurposeHousesListTypeAdapter;
import com.sohu.focus.apartment.house.purpose.adapter.PurposeRecommendHousesListAdapter;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * HousePurposeResultActivity.java <p/> Function：看房意向个性化推荐房源页面
 */
@BizAlias("yxlpjgy")
public class HousePurposeResultActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnSearchBuildClickListener {

    /**
     * 联动
     */
    private ScrollView scrollView;
    /**
     * Hidden as the last step of initData, once the sections are filled.
     */
    private RelativeLayout mRefreshView;

    /**
     * 意向相同的用户人数
     */
    private TextView mPurposePeopleNum;
    private LinearLayout mTotalNumLayout;

    /**
     * 符合条件的房源适配器
     */
    private List<HousePurposeUnit.HousePurposeByGroup> mListPurposeHouses;
    private PurposeHousesListAdapter mPurposeHouseAdapter;
    private AutoHeightListView mListViewPurposeHouses;
    private LinearLayout mPurposeHousesLayout;

    /**
     * 您的意向条件同意区县/意向条件同一类型
     */
    private List<HousePurposeUnit.HousePurposeResultCondition> mListPurposeDistrictType;
    private PurposeHousesListTypeAdapter mPurposeDistrictTypeAdapter;
    private AutoHeightListView mListViewPurposeDistrictType;
    private LinearLayout mPurposeDistrictTypeLayout;

    /**
     * 为你推荐房源
     */
    private List<BuildSearchModel.BuildSearchData> mListRecommendHouse;
    private PurposeRecommendHousesListAdapter mPurposeRecommendHousesListAdapter;
    private AutoHeightListView mListViewRecommendHouses;
    private LinearLayout mRecommendBuildLayout;

    /**
     * Json数据源
     */
    private HousePurposeUnit.HousePurposeJsonModel mHousePurposeJsonModel;

    /**
     * 连接失败重试
     */
    private LinearLayout mFaildView;

    /**
     * The layout is set before super.onCreate, and views are looked up before use. initListView
     * must precede initData because initData fills the lists the adapters already hold.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_house_purpose_list);
        super.onCreate(savedInstanceState);
        init();
        initTitle();
        initListView();
        initData();
        MobclickAgent.onEvent(this, "看房意向结果页");
    }

    private void init() {
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        mRefreshView = (RelativeLayout)findViewById(R.id.refresh_view);
        mPurposePeopleNum = (TextView)findViewById(R.id.purpose_people_num);
        mTotalNumLayout = (LinearLayout)findViewById(R.id.total_num_layout);
        mPurposeHousesLayout = (LinearLayout)findViewById(R.id.purpose_houses_layout);
        mPurposeDistrictTypeLayout = (LinearLayout)findViewById(R.id.purpose_district_type_layout);
        mRecommendBuildLayout = (LinearLayout)findViewById(R.id.recommend_build_layout);
        mListViewPurposeHouses = (AutoHeightListView)findViewById(R.id.purpose_houses);
        mListViewPurposeDistrictType = (AutoHeightListView)findViewById(R.id.purpose_district_type);
        mListViewRecommendHouses = (AutoHeightListView)findViewById(R.id.recommend_houses);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left title view is hidden; the right "完成" text is wired to onClick, which finishes
        // the page.
        mTitleHelper.setLeftViewVisable(View.GONE);
        mTitleHelper.setRightView("完成", this);
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_black));
        mTitleHelper.setCenterView("意向楼盘");
    }

    private void initListView() {
        /**
         * 符合意向的楼盘
         */
        mListPurposeHouses = new ArrayList<>();
        // Each adapter receives the list instance itself, and initData later adds to it in place.
        // Replacing these lists would detach them from the adapters.
        mPurposeHouseAdapter = new PurposeHousesListAdapter(this);
        mPurposeHouseAdapter.setData(mListPurposeHouses);
        mListViewPurposeHouses.setAdapter(mPurposeHouseAdapter);
        /**
         * 您的意向条件同意区县/您的意向条件同一类型
         */
        mListPurposeDistrictType = new ArrayList<>();
        mPurposeDistrictTypeAdapter = new PurposeHousesListTypeAdapter(this);
        mPurposeDistrictTypeAdapter.setData(mListPurposeDistrictType);
        mListViewPurposeDistrictType.setAdapter(mPurposeDistrictTypeAdapter);
        /**
         * 推荐楼盘列表
         */
        mListRecommendHouse = new ArrayList<>();
        mPurposeRecommendHousesListAdapter = new PurposeRecommendHousesListAdapter(this);
        // Only the recommended list reports item taps back to onSearchBuildListener.
        mPurposeRecommendHousesListAdapter.setSearchBuildListener(this);
        mPurposeRecommendHousesListAdapter.setData(mListRecommendHouse);
        mListViewRecommendHouses.setAdapter(mPurposeRecommendHousesListAdapter);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        // If the extra is missing, the model is null and every section, including the count, ends
        // up hidden.
        mHousePurposeJsonModel = (HousePurposeUnit.HousePurposeJsonModel)getIntent().getSerializableExtra(
                "house_purpose_json_model");

        /**
         * 设置相似意向购买用户
         */
        if (mHousePurposeJsonModel != null
                && CommonUtils.notEmpty(mHousePurposeJsonModel.getInterest_join_nums())) {
            // The count is shown as the server's string unchanged, and only when it is non-empty.
            mPurposePeopleNum.setText(mHousePurposeJsonModel.getInterest_join_nums());
            mTotalNumLayout.setVisibility(View.VISIBLE);
        } else {
            mTotalNumLayout.setVisibility(View.GONE);
        }
        /**
         * 填充列表数据
         */
        if (mHousePurposeJsonModel != null) {
            // Each part of the model is null-checked separately, so any subset of sections can
            // appear.
            if (mHousePurposeJsonModel.getByCondition() != null) {
                mListPurposeDistrictType.addAll(mHousePurposeJsonModel.getByCondition());
            }
            if (mHousePurposeJsonModel.getByGroup() != null) {
                mListPurposeHouses.addAll(mHousePurposeJsonModel.getByGroup());
            }
            if (mHousePurposeJsonModel.getLoupan() != null) {
                mListRecommendHouse.addAll(mHousePurposeJsonModel.getLoupan());
            }
        }
        // Visibility follows the filled list contents rather than whether the model existed.
        if (CommonUtils.notEmpty(mListPurposeDistrictType)) {
            mPurposeDistrictTypeLayout.setVisibility(View.VISIBLE);
            mPurposeDistrictTypeAdapter.notifyDataSetChanged();
        } else {
            mPurposeDistrictTypeLayout.setVisibility(View.GONE);
        }
        if (CommonUtils.notEmpty(mListPurposeHouses)) {
            mPurposeHousesLayout.setVisibility(View.VISIBLE);
            mPurposeHouseAdapter.notifyDataSetChanged();
        } else {
            mPurposeHousesLayout.setVisibility(View.GONE);
        }
        if (CommonUtils.notEmpty(mListRecommendHouse)) {
            mRecommendBuildLayout.setVisibility(View.VISIBLE);
            mPurposeRecommendHousesListAdapter.notifyDataSetChanged();
        } else {
            mRecommendBuildLayout.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(RelativeLayout.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view:
                super.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        // A null item is ignored. Numeric ids are converted with String.valueOf, so the detail
        // activity receives all three as strings.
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
