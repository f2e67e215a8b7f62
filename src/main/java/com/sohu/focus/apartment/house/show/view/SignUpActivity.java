/*
 * Hosts one sign-up fragment, chosen by the "SignUpType" extra. Type 0 builds a tour sign-up
 * fragment from the tour extras, type 1 builds a group-buy fragment from a serialized
 * BuyingGroupParam, and any other value gives an empty Fragment. createFragment sets signUpType
 * before calling initTitle, so initTitleView can pick the title and analytics event from it.
 */
package com.sohu.focus.apartment.house.show.view;

import android.support.v4.app.Fragment;
import android.view.View;

import com.sohu.focus.apartment.base.view.SingleFragmentActivity;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 报名页：看房团报名或优惠报名
 */
public class SignUpActivity extends SingleFragmentActivity {

    /** 报名类型 **/
    private int signUpType;

    /** cityid **/
    private String cityId;
    private String lineId;
    /** subtitle **/
    private String subTitle;
    /** enddate **/
    private String endDate;
    /** pernum **/
    private String perNum;

    /** 是否支付标示 */
    private String payment;

    /** 来源id **/
    private String joinSource;

    private String applyType;

    /**
     * group_id
     */
    private String gftGroupId;

    /** 团购信息 **/
    private BuyingGroupParam buyGroupParam;

    @Override
    protected Fragment createFragment() {

        // A missing extra yields 10, which falls through to the empty-fragment branch.
        signUpType = getIntent().getIntExtra("SignUpType", 10);

        // This must come after signUpType is read, because initTitleView branches on it.
        initTitle();

        Fragment fragment = null;

        if (signUpType == 0) {

            cityId = getIntent().getStringExtra("CityId");
            lineId = getIntent().getStringExtra("LineId");
            subTitle = getIntent().getStringExtra("SubTitle");
            endDate = getIntent().getStringExtra("EndDate");
            perNum = getIntent().getStringExtra("PerNum");
            joinSource = getIntent().getStringExtra("join_source");

            // apply_type and group_id become "" when absent or empty, so the fragment never
            // receives null for them. The map screen sends neither extra.
            if (CommonUtils.notEmpty(getIntent().getStringExtra("apply_type"))) {
                applyType = getIntent().getStringExtra("apply_type");
            } else {
                applyType = "";
            }

            if (CommonUtils.notEmpty(getIntent().getStringExtra("group_id"))) {
                gftGroupId = getIntent().getStringExtra("group_id");
            } else {
                gftGroupId = "";
            }

            fragment = HouseShowSignUpFragment.newInstance(cityId, lineId, subTitle, endDate, perNum, joinSource, gftGroupId, applyType);
        } else if (signUpType == 1) {
            cityId = getIntent().getStringExtra("CityId");
            buyGroupParam = (BuyingGroupParam) getIntent().getSerializableExtra("BuyingGroup");
            payment = getIntent().getStringExtra("PaymentOrNot");
            fragment = GroupBuySignUpFragment.newInstance(cityId, payment, buyGroupParam);
        } else {
            fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        // The back button closes the screen through scrollToFinishActivity.
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scrollToFinishActivity();
            }
        });

        // The title text and the analytics event name follow the same type branches as
        // createFragment.
        if (signUpType == 0) {
            mTitleHelper.setCenterView("看房团报名");
            MobclickAgent.onEvent(this, "看房团报名");
        } else if (signUpType == 1) {
            mTitleHelper.setCenterView("优惠报名");
            MobclickAgent.onEvent(this, "优惠报名");
        } else {
            mTitleHelper.setCenterView("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
