/*
 * Runs a tools screen with four fixed entries and up to three dynamic slots. The fixed entries are
 * the loan calculator, notes, buying-ability evaluation and building contrast, and each opens its
 * screen through this activity's own onClick. Each dynamic slot's tool is chosen from three
 * boolean preferences. onCreate inflates the layout and binds every view once, then onResume
 * re-reads the preferences each time. It first sets slot visibility from the count of enabled
 * tools, then fills the slots in a fixed order (extra income, buy process, radar), packing enabled
 * tools into the earliest slots. The dynamic slots use listener fields, and the extra-income one
 * also clears a new-tag preference. Entry clicks are reported as analytics events through
 * MobclickAgent.
 */
package com.sohu.focus.apartment.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.contrast.view.BuildsContrastActivity;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.RadarSearActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.web.UserAgreementActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * page of tools
 */
@BizAlias("gjxbf")
public class ToolCaseActivity extends BaseFragmentActivity implements View.OnClickListener{
    // 购房能力评估, 笔记, 贷款利率计算器, 楼盘对比
    private RelativeLayout mCalLayout, mNoteLayout, mEvaluLayout, mContrastLayout;
    // 1,2,3
    private RelativeLayout mFirstDynamicLayout, mSecondDynamicLayout, mThirdDynamicLayout;
    // 新最图片
    private ImageView mFirstDynamicImg, mSecondDynamicImg, mThirdDynamicImg, mNewTag;
    // 图片下的text
    private TextView mFirstDynamicText, mSecondDynamicText, mThirdDynamicText;

    /**
     * Slot contents are not set here; onResume, which runs after this, fills them once the views
     * are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById call there looks up views
        // in this layout.
        setContentView(R.layout.layout_tool_case);
        init();
        MobclickAgent.onEvent(ToolCaseActivity.this, "工具箱");
    }

    @Override
    protected void onResume() {
        // show dynamic function
        super.onResume();
        // Re-running on each resume makes the slots follow the preference values current at that
        // moment, not just those seen at creation.
        initDynamicFunctionLayout();
    }

    /**
     *  init
     */
    private void init() {
        mCalLayout = (RelativeLayout) findViewById(R.id.cacul_layout);
        mNoteLayout = (RelativeLayout) findViewById(R.id.note_layout);
        mEvaluLayout = (RelativeLayout) findViewById(R.id.evaluate_layout);
        mContrastLayout = (RelativeLayout) findViewById(R.id.contrast_layout);

        // The fixed entries all share this activity as listener, and onClick tells them apart by
        // view id.
        mCalLayout.setOnClickListener(this);
        mNoteLayout.setOnClickListener(this);
        mEvaluLayout.setOnClickListener(this);
        mContrastLayout.setOnClickListener(this);
        // This only binds the slot views; their images, texts and listeners are assigned later by
        // initDynamicFunction.
        initDynamicView();
    }

    private void initDynamicView() {
        // first layout
        mFirstDynamicLayout = (RelativeLayout) findViewById(R.id.tools_dynamic_first_layout);
        mFirstDynamicImg = (ImageView) findViewById(R.id.first_dynamic_img);
        mFirstDynamicText = (TextView) findViewById(R.id.first_dynamic_text);
        // second layout
        mSecondDynamicLayout = (RelativeLayout) findViewById(R.id.tools_dynamic_second_layout);
        mSecondDynamicImg = (ImageView) findViewById(R.id.second_dynamic_img);
        mSecondDynamicText = (TextView) findViewById(R.id.second_dynamic_text);
        // third layout
        mThirdDynamicLayout = (RelativeLayout) findViewById(R.id.tools_dynamic_third_layout);
        mThirdDynamicImg = (ImageView) findViewById(R.id.third_dynamic_img);
        mThirdDynamicText = (TextView) findViewById(R.id.third_dynamic_text);

        // The new tag is only made visible while the extra-income tool sits in the first slot.
        mNewTag = (ImageView) findViewById(R.id.new_tag);
    }

    /**
     *  Reads which dynamic tools (extra income, buy process, radar) are enabled
     *  and lays them out.
     */
    private void initDynamicFunctionLayout() {
        // dynamic function bool list
        ArrayList<Boolean> dynamicList = new ArrayList<Boolean>();
        // count new layout number
        int num = 0;
        // add extra income
        if (getPreferenceManager().getDefaultBoolData("is_extra_income_city", false)) {
            // Index 0 is extra income, 1 is buy process and 2 is radar; initDynamicFunction reads
            // the list by these positions, so the add order must not change. num counts the true
            // entries, e.g. flags false, true, true give [false, true, true] and num 2.
            dynamicList.add(true);
            num++;
        } else {
            dynamicList.add(false);
        }
        //add buy process
        if (getPreferenceManager().getDefaultBoolData("tool_buy_process", false)) {
            dynamicList.add(true);
            num++;
        } else {
            dynamicList.add(false);
        }
        //add buy radar
        if (getPreferenceManager().getDefaultBoolData("tool_buy_radar", false)) {
            dynamicList.add(true);
            num++;
        } else {
            dynamicList.add(false);
        }
        // Visibility is set before content, and initDynamicFunction never changes layout
        // visibility, so the count alone decides which slots show.
        initIsDynamicLayoutShow(num);
        initDynamicFunction(dynamicList, num);
    }

    private void initIsDynamicLayoutShow(int num) {
        // Everything is reset to visible first because the num == 1 branch hides the second slot's
        // image and text; without this, a later resume with more tools would leave that slot
        // blank.
        mFirstDynamicImg.setVisibility(View.VISIBLE);
        mFirstDynamicText.setVisibility(View.VISIBLE);
        mSecondDynamicImg.setVisibility(View.VISIBLE);
        mSecondDynamicText.setVisibility(View.VISIBLE);
        mThirdDynamicImg.setVisibility(View.VISIBLE);
        mThirdDynamicText.setVisibility(View.VISIBLE);

        if (num == 0) {
            mFirstDynamicLayout.setVisibility(View.GONE);
            mSecondDynamicLayout.setVisibility(View.GONE);
            mThirdDynamicLayout.setVisibility(View.GONE);
        } else if (num == 1) {
            // With one tool the second layout stays visible but shows nothing, its image and text
            // hidden, while the third is removed.
            mSecondDynamicImg.setVisibility(View.GONE);
            mSecondDynamicText.setVisibility(View.GONE);
            mFirstDynamicLayout.setVisibility(View.VISIBLE);
            mSecondDynamicLayout.setVisibility(View.VISIBLE);
            mThirdDynamicLayout.setVisibility(View.GONE);
        } else if (num == 2) {
            // With two tools the first two slots show and the third is removed.
            mFirstDynamicLayout.setVisibility(View.VISIBLE);
            mSecondDynamicLayout.setVisibility(View.VISIBLE);
            mThirdDynamicLayout.setVisibility(View.GONE);
        } else if(num == 3) {
            mFirstDynamicLayout.setVisibility(View.VISIBLE);
            mSecondDynamicLayout.setVisibility(View.VISIBLE);
            mThirdDynamicLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initDynamicFunction(ArrayList<Boolean> dynamicBoolList, int num) {

        // Counts outside 1..3 leave the slot listeners untouched; with num 0 all three layouts
        // were already set GONE.
        if (!CommonUtils.notEmpty(dynamicBoolList) || num <= 0 || num >= 4) return;

        // Each enabled tool takes the next free slot. For example [true, false, true] puts extra
        // income in the first slot and radar in the second, and clears the third's listener.
        if (dynamicBoolList.get(0)) {
            // first is add extra income, add buy process, add buy radar

            mFirstDynamicImg.setImageResource(R.drawable.tool_case_inspect_img);
            mFirstDynamicText.setText("抢任务 赚外快");
            mFirstDynamicLayout.setOnClickListener(mInspectBuildsLayoutListener);
            // The tag shows only while this preference is true, and the extra-income click
            // listener sets it to false.
            if (getPreferenceManager().getDefaultBoolData("tool_case_isfirst_login", false)) {
                mNewTag.setVisibility(View.VISIBLE);
            } else {
                mNewTag.setVisibility(View.GONE);
            }

            // second is add buy process
            if (dynamicBoolList.get(1)) {
                mSecondDynamicImg.setImageResource(R.drawable.tool_case_process);
                mSecondDynamicText.setText("购房流程清单");
                mSecondDynamicLayout.setOnClickListener(mToolProcessLayoutListener);

                if (dynamicBoolList.get(2)) {
                    mThirdDynamicImg.setImageResource(R.drawable.tool_case_radar);
                    mThirdDynamicText.setText("雷达找房");
                    mThirdDynamicLayout.setOnClickListener(mToolRadarLayoutListener);
                } else {
                    // Clearing the listener drops one left over from an earlier resume when more
                    // tools were enabled.
                    mThirdDynamicLayout.setOnClickListener(null);
                }
                // second is add buy radar
            } else {
                // With buy process off, radar moves up into the second slot.
                if (dynamicBoolList.get(2)) {
                    mSecondDynamicImg.setImageResource(R.drawable.tool_case_radar);
                    mSecondDynamicText.setText("雷达找房");
                    mSecondDynamicLayout.setOnClickListener(mToolRadarLayoutListener);
                }else {
                    mSecondDynamicLayout.setOnClickListener(null);
                }
                // Two tools at most are enabled on this path, so the third slot gets no listener.
                mThirdDynamicLayout.setOnClickListener(null);
            }
        } else {
            // first is buy process
            if (dynamicBoolList.get(1)) {
                mFirstDynamicImg.setImageResource(R.drawable.tool_case_process);
                mFirstDynamicText.setText("购房流程清单");
                mFirstDynamicLayout.setOnClickListener(mToolProcessLayoutListener);

                if (dynamicBoolList.get(2)) {
                    mSecondDynamicImg.setImageResource(R.drawable.tool_case_radar);
                    mSecondDynamicText.setText("雷达找房");
                    mSecondDynamicLayout.setOnClickListener(mToolRadarLayoutListener);
                    mThirdDynamicLayout.setOnClickListener(null);
                } else {
                    mSecondDynamicLayout.setOnClickListener(null);
                    mThirdDynamicLayout.setOnClickListener(null);
                }
                // The tag is hidden because the extra-income tool is not in the first slot on this
                // path.
                mNewTag.setVisibility(View.GONE);
                // first is radar
            } else if (dynamicBoolList.get(2)) {
                // Only radar is enabled here, so it takes the first slot and the other slots lose
                // their listeners.
                mFirstDynamicImg.setImageResource(R.drawable.tool_case_radar);
                mFirstDynamicText.setText("雷达找房");
                mFirstDynamicLayout.setOnClickListener(mToolRadarLayoutListener);
                mNewTag.setVisibility(View.GONE);
                mSecondDynamicLayout.setOnClickListener(null);
                mThirdDynamicLayout.setOnClickListener(null);
            } else {
                mFirstDynamicLayout.setOnClickListener(null);
                mSecondDynamicLayout.setOnClickListener(null);
                mThirdDynamicLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Handles clicks on whichever slot shows the extra-income tool, always the first slot.
     */
    private View.OnClickListener mInspectBuildsLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(ToolCaseActivity.this, "踩盘工具箱入口");

            // The first click hides the tag and stores false, so later resumes keep it hidden.
            if (getPreferenceManager().getDefaultBoolData("tool_case_isfirst_login", false)
                    && mNewTag != null) {
                mNewTag.setVisibility(View.GONE);
                getPreferenceManager().saveDefaultData("tool_case_isfirst_login", false);
            }
            // While the agreement preference is false the map screen opens directly; otherwise the
            // agreement page opens first, given its URL and title as extras.
            if (!getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login", false)) {
                startActivity(new BizIntent(ToolCaseActivity.this,InspectBuildsMapActivity.class));
            } else {
                // user agreement
                BizIntent intent = new BizIntent(ToolCaseActivity.this,UserAgreementActivity.class);
                intent.putExtra("url","https://static.example/public_photo/appPage/help/agreement.html");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }

        }
    };

    /**
     * Handles clicks on whichever slot currently shows the buy-process tool.
     */
    private View.OnClickListener mToolProcessLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new BizIntent(ToolCaseActivity.this, HouseBuyProcessList.class));
            MobclickAgent.onEvent(ToolCaseActivity.this, "购房流程清单700");
        }
    };

    /**
     * Handles clicks on whichever slot currently shows the radar tool.
     */
    private View.OnClickListener mToolRadarLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new BizIntent(ToolCaseActivity.this,RadarSearActivity.class));
            MobclickAgent.onEvent(ToolCaseActivity.this, "雷达找房");
        }
    };

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        // Only the four fixed entries reach this method; the dynamic slots use the listener
        // fields.
        switch (v.getId()) {
            // 贷款计算器
            case R.id.cacul_layout:
                BizIntent caIntent = new BizIntent(ToolCaseActivity.this, LoanCalculatorActivity.class);
                startActivity(caIntent);
                overridePendingTransitions();
                break;
            // 购房笔记
            case R.id.note_layout:
                // 判断是否登录, 进行跳转
                if (AccountManger.getInstance().isLoginState()) {
                    BizIntent intent = new BizIntent(ToolCaseActivity.this, HouseNoteListActivity.class);
                    startActivity(intent);
                    overridePendingTransitions();
                } else {
                    BizIntent intent = new BizIntent(ToolCaseActivity.this, LoginWebActivity.class);
                    intent.putExtra("target_class", 1);
                    startActivity(intent);
                    overridePendingTransitions();
                }

                break;
            // 购房能力评估
            case R.id.evaluate_layout:
                BizIntent evaluateIntent = new BizIntent(ToolCaseActivity.this, HouseBuyAbilityEvaluationActivity.class);
                startActivity(evaluateIntent);
                overridePendingTransitions();
                break;
            // 楼盘对比
            case R.id.contrast_layout:
                BizIntent contrastIntent = new BizIntent(ToolCaseActivity.this, BuildsContrastActivity.class);
                // The analytics event is recorded before the contrast screen is started.
                MobclickAgent.onEvent(this, "楼盘对比工具箱入口");

                startActivity(contrastIntent);
                overridePendingTransitions();
                break;
            default:
                break;
        }
    }
}
