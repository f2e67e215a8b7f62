/*
 * Builds the tool-box screen. Its rows open the mortgage calculator, house notes, buying-ability
 * evaluation, building comparison and inspection-map screens. init wires every row to this
 * activity's onClick, which dispatches on the tapped view id. Stored boolean preferences decide
 * whether the inspection row and its "new" tag are shown, so init must run in onCreate before
 * onResume reads mInspectBuildsLayout. Tapping the inspection row also writes a preference, which
 * keeps the tag hidden on later visits.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.view.activity.web.UserAgreementActivity;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 工具箱Activity
 */
@BizAlias("gjxbf")
public class ToolCaseActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private RelativeLayout mCalLayout, mNoteLayout, mEvaluLayout,mContrastLayout;

    private RelativeLayout mInspectBuildsLayout;// 实勘图
    private ImageView mNewTag;// 新标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tool_case);
        init();

        MobclickAgent.onEvent(this, "工具箱");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-checked on every resume, so a change to is_extra_income_city made on another
        // screen applies when the user returns here; the preference defaults to false, which hides
        // the row.
        if(getPreferenceManager().getDefaultBoolData("is_extra_income_city",
                    false)&&mInspectBuildsLayout!=null){
            mInspectBuildsLayout.setVisibility(View.VISIBLE);
        }else{
            mInspectBuildsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化布局
     */
    private void init() {
        mCalLayout = (RelativeLayout) findViewById(R.id.cacul_layout);
        mNoteLayout = (RelativeLayout) findViewById(R.id.note_layout);
        mEvaluLayout = (RelativeLayout) findViewById(R.id.evaluate_layout);

        mContrastLayout = (RelativeLayout) findViewById(R.id.contrast_layout);

        mInspectBuildsLayout = (RelativeLayout) findViewById(R.id.inspect_builds_layout);// 实勘图
        mNewTag = (ImageView) findViewById(R.id.new_tag);// 新标签

        mCalLayout.setOnClickListener(this);
        mNoteLayout.setOnClickListener(this);
        mEvaluLayout.setOnClickListener(this);
        mContrastLayout.setOnClickListener(this);
        mInspectBuildsLayout.setOnClickListener(this);
        // The tag stays visible only while tool_case_isfirst_login is true; a missing preference
        // counts as false and hides it at once.
        if(!getPreferenceManager().getDefaultBoolData(
                "tool_case_isfirst_login", false)){
            mNewTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The case ids match the rows wired in init, each of which uses this activity as its
        // listener.
        switch (v.getId()) {
            case R.id.contrast_layout:
                BizIntent contrastIntent = new BizIntent(this,BuildsContrastActivity.class);
                startActivity(contrastIntent);
                overridePendingTransitions();
                break;
            case R.id.cacul_layout:
                BizIntent caIntent = new BizIntent(this,
                        MortgageCalculatorActivity.class);
                startActivity(caIntent);
                overridePendingTransitions();
                break;
            case R.id.note_layout:
                // Notes need an account: a logged-out user goes to the login page instead, with
                // target_class set to 1 in the extras.
                if (AccountManger.getInstance().isLoginState()) {
                    BizIntent intent = new BizIntent(this,
                            HouseNoteListActivity.class);
                    startActivity(intent);
                    overridePendingTransitions();
                } else {
                    BizIntent intent = new BizIntent(this,
                            LoginWebActivity.class);
                    intent.putExtra("target_class", 1);
                    startActivity(intent);
                    overridePendingTransitions();
                }
                break;
            case R.id.evaluate_layout: {
                BizIntent evaluateIntent = new BizIntent(this,
                        HouseBuyAbilityEvaluationActivity.class);
                startActivity(evaluateIntent);
                overridePendingTransitions();
            }
                break;
            case R.id.inspect_builds_layout: {
                // The first tap on the inspection row clears tool_case_isfirst_login, which hides
                // the tag now and, through the check in init, on later visits too.
                if (getPreferenceManager().getDefaultBoolData(
                        "tool_case_isfirst_login", false)) {
                    mNewTag.setVisibility(View.GONE);
                    getPreferenceManager().saveDefaultData(
                            "tool_case_isfirst_login", false);
                }
                // While user_agreement_isfirst_login is true, the agreement page opens with its
                // url and title extras instead of the inspection map.
                if (getPreferenceManager().getDefaultBoolData(
                        "user_agreement_isfirst_login",
                        false)) {
                    BizIntent unit = new BizIntent(this,
                            UserAgreementActivity.class);
                    unit.putExtra("url",
                            "http://static.example/public_photo/appPage/help/agreement.html");
                    unit.putExtra("title", "用户协议");
                    startActivity(unit);
                } else {
                    startActivity(new BizIntent(this, InspectBuildsMapActivity.class));
                }
                overridePendingTransitions();
            }
            default:
                break;
        }
    }
}
