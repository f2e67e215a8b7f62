/*
 * Displays a house purpose result that arrives as one serialized model in the launching intent: a
 * joined-people count plus three optional sections, each backed by its own list and adapter.
 * onCreate sets up views, the title and the adapters before initData runs. It must go in that
 * order because initData appends into the same list objects the adapters were given and then only
 * notifies them. A section whose list ends up empty is hidden. The title's right view closes the
 * page, and tapping a recommended building opens its detail screen with that building's ids.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.purpose.HousePurposeUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.adapter.PurposeHousesListAdapter;
import com.sohu.focus.apartment.view.adapter.PurposeHousesListTypeAdapter;
import com.sohu.focus.apartment.view.adapter.PurposeRecommendHousesListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("yxlpjgy")
public class HousePurposeResultActivity extends BaseFragmentActivity implements View.OnClickListener,
        PurposeRecommendHousesListAdapter.OnSearchBuildClickListener {
    private LinearLayout mTotalNumLayout;
    private RelativeLayout mRefreshView;
    /**
     * 无数据页面
     */
    private LinearLayout mFaildView;

    private ScrollView scrollView;

    private TextView mPurposePeopleNum;
    private LinearLayout mPurposeHousesLayout;
    private LinearLayout mPurposeDistrictTypeLayout;
    private LinearLayout mRecommendBuildLayout;

    private AutoHeightListView mListViewPurposeHouses;

    private PurposeHousesListAdapter mPurposeHouseAdapter;
    /**
     * Backing list handed to mPurposeHouseAdapter in initListView. It is never replaced, only
     * appended to, so the adapter shows new rows as soon as notifyDataSetChanged is called.
     */
    private List<HousePurposeUnit.HousePurposeByGroup> mListPurposeHouses;

    private AutoHeightListView mListViewPurposeDistrictType;

    private PurposeHousesListTypeAdapter mPurposeDistrictTypeAdapter;
    private List<HousePurposeUnit.HousePurposeResultCondition> mListPurposeDistrictType;

    private AutoHeightListView mListViewRecommendHouses;

    private PurposeRecommendHousesListAdapter mPurposeRecommendHousesListAdapter;
    private List<BuildSearchModel.BuildSearchData> mListRecommendHouse;

    /**
     * Model read from the house_purpose_json_model extra. When the extra is missing it is null,
     * the three lists stay empty and every section is hidden.
     */
    private HousePurposeUnit.HousePurposeJsonModel mHousePurposeJsonModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate runs; init and initListView then look
        // up their views by id in this layout.
        setContentView(R.layout.layout_house_purpose_list);
        super.onCreate(savedInstanceState);
        init();
        initTitle();
        initListView();
        initData();
        MobclickAgent.onEvent(this, "看房意向结果页");
    }

    private void init() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mRefreshView = (RelativeLayout) findViewById(R.id.refresh_view);
        mPurposePeopleNum = (TextView) findViewById(R.id.purpose_people_num);
        mTotalNumLayout = (LinearLayout) findViewById(R.id.total_num_layout);
        mPurposeHousesLayout = (LinearLayout) findViewById(R.id.purpose_houses_layout);
        mPurposeDistrictTypeLayout = (LinearLayout) findViewById(R.id.purpose_district_type_layout);
        mRecommendBuildLayout = (LinearLayout) findViewById(R.id.recommend_build_layout);

        mListViewPurposeHouses = (AutoHeightListView) findViewById(R.id.purpose_houses);
        mListViewPurposeDistrictType = (AutoHeightListView) findViewById(R.id.purpose_district_type);
        mListViewRecommendHouses = (AutoHeightListView) findViewById(R.id.recommend_houses);
        // Starts the page at the top of the scroll view.
        scrollView.smoothScrollTo(0,0);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The back view is hidden, so the right view, handled in onClick, is the title bar's only
        // way to leave.
        mTitleHelper.setLeftViewVisable(View.GONE);
        mTitleHelper.setRightView("完成", this);
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_black));
        mTitleHelper.setCenterView("意向楼盘");
    }

    private void initListView() {
        // All three lists are created here once; initData relies on them being non-null because it
        // calls addAll on them instead of assigning new lists.
        mListPurposeHouses = new ArrayList<>();
        mPurposeHouseAdapter = new PurposeHousesListAdapter(this);
        mPurposeHouseAdapter.setData(mListPurposeHouses);
        mListViewPurposeHouses.setAdapter(mPurposeHouseAdapter);

        mListPurposeDistrictType = new ArrayList<>();
        mPurposeDistrictTypeAdapter = new PurposeHousesListTypeAdapter(this);
        mPurposeDistrictTypeAdapter.setData(mListPurposeDistrictType);
        mListViewPurposeDistrictType.setAdapter(mPurposeDistrictTypeAdapter);

        mListRecommendHouse = new ArrayList<>();
        mPurposeRecommendHousesListAdapter = new PurposeRecommendHousesListAdapter(this);
        // Registers this activity so taps on a recommended building reach onSearchBuildListener.
        mPurposeRecommendHousesListAdapter.setSearchBuildListener(this);
        mPurposeRecommendHousesListAdapter.setData(mListRecommendHouse);
        mListViewRecommendHouses.setAdapter(mPurposeRecommendHousesListAdapter);

    }

    private void initData() {
        mHousePurposeJsonModel = (HousePurposeUnit.HousePurposeJsonModel) getIntent().getSerializableExtra("house_purpose_json_model");
        // The count row is shown only when there is a model and its join count is a non-empty
        // string; for example "12" shows it and "" hides it.
        if (mHousePurposeJsonModel != null && CommonUtils.notEmpty(mHousePurposeJsonModel.getInterest_join_nums())) {
            mPurposePeopleNum.setText(mHousePurposeJsonModel.getInterest_join_nums());
            mTotalNumLayout.setVisibility(View.VISIBLE);
        } else {
            mTotalNumLayout.setVisibility(View.GONE);
        }
        if (mHousePurposeJsonModel != null) {
            mListPurposeDistrictType.addAll(mHousePurposeJsonModel.getByCondition());
            mListPurposeHouses.addAll(mHousePurposeJsonModel.getByGroup());
            mListRecommendHouse.addAll(mHousePurposeJsonModel.getLoupan());
        }

        // Each section is handled separately: visible and refreshed when its list has rows,
        // otherwise gone, so a missing model hides all three.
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
        // The refresh view is hidden once the data has been applied, whether or not any section is
        // shown.
        mRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view:
                    super.finish();
                break;
        }
    }

    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        // A null building is ignored. Otherwise its group, city and build ids are passed to the
        // detail screen as strings.
        if (buildData != null) {
            Intent intent = new Intent(this,BuildNewDetailActivity.class);
            intent.putExtra("group_id",String.valueOf(buildData.getGroupId()));
            intent.putExtra("city_id",String.valueOf(buildData.getCityId()));
            intent.putExtra("build_id",String.valueOf(buildData.getBuildId()));
            startActivity(intent);
            overridePendingTransitions();
        }
    }
}
