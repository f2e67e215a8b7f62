/*
 * Shows the results of a home-loan calculation that arrive as Intent extras: one LoanResult for
 * equal-principal repayment and one for equal-installment repayment, with a tab pair to switch
 * between them. setResultData fills the payment texts, the loan and interest percentages and three
 * CircleBar targets from whichever result is current. A Handler on a background HandlerThread
 * animates the bars by raising a shared progress counter every 10 ms. The animation first starts
 * when the window gains focus and restarts on each tab switch. setRule writes rule lines chosen by
 * the loan type from the first-shown result. A help popup over a translucent background disables
 * the title buttons until it is closed.
 */
package com.sohu.focus.apartment.calculator.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.model.CalculatorRulesUnit;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.widget.business.BuildRecommendIndexPopWindow;
import com.sohu.focus.apartment.widget.business.CircleBar;
import com.sohu.focus.apartment.widget.publish.ScreenShot;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 计算结果界面
 * 包含 （等额本金）、（等额本息）两种还款计算模式
 */
@BizAlias("dkjsjgym")
public class LoanCalculateResultActivity extends BaseFragmentActivity {

    private TextView mInterest;
    private TextView mPrincipal;
    private TextView mTypeDes;
    private TextView mPayDownTextView;
    private TextView mFirstMonthPayTextView;
    private TextView mFirstMonthPayInfoTxt;
    private TextView mLastMonthPayTextView;
    private TextView mLoanPercent;
    private TextView mInterestPercent;
    private TextView mSaveResult;
    private TextView mReCalculate;
    private TextView mCheckDetail;
    private TextView mProveText;
    private TextView mFundMoney;
    private TextView mCommercialMoney;
    /**
     * Three rings: the total repayment, the loan-principal share and the interest share, each
     * animated by the same progress value.
     */
    private CircleBar mTotalPayBar;
    private CircleBar mLoanBar;
    private CircleBar mInterestBar;
    private double mLoanMoney;
    private double mInterestMoney;
    private double mTotalMoney;
    private int mLoanBarProgress;
    private int mInterestBarProgress;
    private int mTotalPayBarProgress;
    private LinearLayout downpaymentLayout;
    /**
     * Tab state flags; the click handlers flip both together, so exactly one of them is true at a
     * time.
     */
    private boolean isInterest;
    private boolean isPrincepal;
    private LinearLayout mWholeLayout;
    private String mPayDown;
    private String mFirstMonthPay;
    private String mLastMonthPay;
    private RelativeLayout secondLayout;
    private Handler circleHandler;
    private HandlerThread fillCircleThread;
    /**
     * Arc length in degrees that stands for the whole repayment; the total bar always ends here
     * and the other two bars end at their share of it.
     */
    private final int RADIAN = 270;
    /**
     * Animation step shared by the UI thread, which resets it to 0 on a tab switch, and the fill
     * thread, which counts it up.
     */
    private int progress;
    private LoanResult averageCapitalresult;
    private LoanResult averageCapitalPlusInterestresult;
    /**
     * Points at one of the two results, and setResultData compares it by reference to pick the
     * display mode.
     */
    private LoanResult curResult;
    private int mLoanPeriods;
    private CalculatorRulesUnit.ProvidentRulesInfo mProvidentInfo;
    private CalculatorBuildParamUnit.CalculatorBankInfo mBankInfo;
    private TextView mRuleOne, mRuleTwo, mRuleThree, mRuleFour, mRuleFive;
    private LinearLayout mRuleOneLayout, mRuleTwoLayout, mRuleThreeLayout, mRuleFourLayout, mRuleFiveLayout;
    private LinearLayout mRuleCombineLayout;
    /**
     * Loan-type code read from the Intent; setRule treats 1, 2 and 3 differently and shows no rule
     * rows for other values.
     */
    private int mLoanType;
    private ImageView mQuestionImg;
    BuildRecommendIndexPopWindow mPopWindow;
    private Animation inAnimation;
    private Animation outAnimation;
    View mFirstLine;
    View mLastLine;
    /**
     * Becomes true on the first focus gain; until then setResultData only prepares the bars and
     * leaves the animation start to onWindowFocusChanged.
     */
    private boolean isLoadFinished = false;
    View mTranslucent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_calculate_result);

        // initView must run before initData, because initData sets text and listeners on the views
        // it looks up.
        initTitle();
        initView();
        initData();

    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the same scrolling finish as the back key when no popup is
                // open.
                scrollToFinishActivity();
            }
        });

        mTitleHelper.setCenterView("计算结果");

        mTitleHelper.setRightView("历史利率", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到对应的历史利率面板
                BizIntent intent = new BizIntent(LoanCalculateResultActivity.this, LoanHistoryInterestActivity.class);
                startActivity(intent);

            }
        });
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_dark_black));
        mTitleHelper.setRightTextSize(14);
    }


    private void initView() {
        mWholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        downpaymentLayout = (LinearLayout) findViewById(R.id.downpayment_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        mInterest = (TextView) findViewById(R.id.interest);
        mPrincipal = (TextView) findViewById(R.id.principal);
        mTypeDes = (TextView) findViewById(R.id.type_des);
        mPayDownTextView = (TextView) findViewById(R.id.pay_down);
        mFirstMonthPayTextView = (TextView) findViewById(R.id.first_month_pay);
        mFirstMonthPayInfoTxt = (TextView) findViewById(R.id.first_month_pay_text);
        mLastMonthPayTextView = (TextView) findViewById(R.id.last_month_pay);
        mTotalPayBar = (CircleBar) findViewById(R.id.total_pay_circle);
        mLoanBar = (CircleBar) findViewById(R.id.loan_money_circle);
        mInterestBar = (CircleBar) findViewById(R.id.loan_interest_circle);
        mSaveResult = (TextView) findViewById(R.id.save_result);
        mReCalculate = (TextView) findViewById(R.id.calculate_again);
        mCheckDetail = (TextView) findViewById(R.id.check_detail);
        mProveText = (TextView) findViewById(R.id.first_payment_des);
        mLoanPercent = (TextView) findViewById(R.id.loan_money_percent);
        mInterestPercent = (TextView) findViewById(R.id.loan_interest_percent);

        //rules
        mRuleOne = (TextView) findViewById(R.id.des_rule_one);
        mRuleTwo = (TextView) findViewById(R.id.des_rule_two);
        mRuleThree = (TextView) findViewById(R.id.des_rule_three);
        mRuleFour = (TextView) findViewById(R.id.des_rule_four);
        mRuleFive = (TextView) findViewById(R.id.des_rule_five);

        mFundMoney = (TextView) findViewById(R.id.combine_fund_money);
        mCommercialMoney = (TextView) findViewById(R.id.combine_commercial_money);

        mRuleOneLayout = (LinearLayout) findViewById(R.id.des_rule_one_layout);
        mRuleTwoLayout = (LinearLayout) findViewById(R.id.des_rule_two_layout);
        mRuleThreeLayout = (LinearLayout) findViewById(R.id.des_rule_three_layout);
        mRuleFourLayout = (LinearLayout) findViewById(R.id.des_rule_four_layout);
        mRuleFiveLayout = (LinearLayout) findViewById(R.id.des_rule_five_layout);
        mRuleCombineLayout = (LinearLayout) findViewById(R.id.des_combine_layout);
        //透明背景
        mTranslucent = findViewById(R.id.cal_bg_view);

        //line
        mFirstLine = findViewById(R.id.first_line);
        mLastLine = findViewById(R.id.last_line);


        mQuestionImg = (ImageView) findViewById(R.id.question_img);
        //弹窗dialog
        mPopWindow = new BuildRecommendIndexPopWindow(this, mTranslucent, new PopupWindowListener());

    }

    /**
     * Reads both results, the period count and the loan type, then opens on the equal-installment
     * tab. setResultData runs before initBackThread, which is safe only because isLoadFinished is
     * still false and the handler is not touched yet. setRule runs once, here, against the
     * equal-installment result.
     */
    private void initData() {
        averageCapitalresult = (LoanResult) getIntent().getSerializableExtra("averageCapital");
        averageCapitalPlusInterestresult = (LoanResult) getIntent().getSerializableExtra("averageCapitalPlusInterest");
        mLoanPeriods = getIntent().getIntExtra("loanYear", 0);
        mLoanType = getIntent().getIntExtra("loanType", 0);
        curResult = averageCapitalPlusInterestresult;
        isInterest = true;
        isPrincepal = false;
        mTotalPayBarProgress = 0;
        mLoanBarProgress = 0;
        mInterestBarProgress = 0;
        mTypeDes.setText(getResources().getString(R.string.loan_result_type_one));
        mInterest.setOnClickListener(new InterestClick());
        mPrincipal.setOnClickListener(new PrincipalClick());
        mSaveResult.setOnClickListener(new SaveResultListener());
        mReCalculate.setOnClickListener(new ReCalculateListener());
        mCheckDetail.setOnClickListener(new CheckDetailClick());
        mQuestionImg.setOnClickListener(new QuestionImg());
        setResultData();
        initBackThread();
        initPopupWindow();
        setRule();
    }

    private void initPopupWindow() {
        // Fades run between 10% and full opacity over 200 ms each way.
        inAnimation = new AlphaAnimation(0.1f, 1f);
        inAnimation.setDuration(200);

        outAnimation = new AlphaAnimation(1f, 0.1f);
        outAnimation.setDuration(200);
        mTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SingleTapUtil.isFastClick(400) reports are ignored, so a burst of taps
                // does not run the dismissal twice.
                if (!SingleTapUtil.isFastClick(400)) {
                    dismissPopwindowAndBg();
                }

            }
        });
    }

    private void initBackThread() {
        fillCircleThread = new HandlerThread("fillCircle");
        fillCircleThread.start();
        // The handler is bound to the fill thread's looper, so each message is handled there and
        // not on the UI thread.
        circleHandler = new Handler(fillCircleThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mTotalPayBar.setProgress(progress);
                mLoanBar.setProgress(progress);
                mInterestBar.setProgress(progress);
                // Starting from 0 the chain sets 0, 1, …, 101 and stops after the message that
                // sets 101, which is 102 messages about 10 ms apart. A restart with progress
                // already at 101 sets 101 once and stops.
                if (progress <= 100) {
                    progress++;
                    circleHandler.sendEmptyMessageDelayed(0, 10);
                }
            }
        };
    }

    /**
     * 根据不同的贷款类型，设置相应的规则
     */
    private void setRule() {
        // A non-empty first-home down-payment value is taken as the sign that rule data is
        // present; without it only a combined loan gets a row, which shows the two loan amounts
        // and no rule text.
        if (CommonUtils.notEmpty(curResult.getFirstHousePayment())) {
            if (mLoanType == 1) {
                showText(2, false);
                mRuleOne.setText("购买首套房时，最低首付为" + curResult.getFirstHousePayment() + "成；");
                mRuleTwo.setText("购买二套房时，最低首付为" + curResult.getSecondHousePayment() + "成。");
            } else if (mLoanType == 2) {
                showText(2, false);
                mRuleOne.setText(ApartmentApplication.getInstance().getCurrentCityName() + "公积金个人贷款最高支持" + curResult.getPersonalMaxAmount() + "万元，家庭最高支持" + curResult.getFamilyMaxAmount() + "万元；");
                mRuleTwo.setText("根据现行政策，公积金贷款未结清的不能申请公积金贷款。");
            } else if (mLoanType == 3) {
                // A combined loan shows the fund/commercial amounts row in place of rule one, so
                // mRuleOne is left unset and rules two to five carry the text.
                showText(5, true);
                // Amounts are shown divided by 10000 with two decimals; for example 1234567
                // becomes 123.46.
                mFundMoney.setText("" + keepTwoPoint(curResult.getProvidentLaon()));
                mCommercialMoney.setText("" + keepTwoPoint(curResult.getBusinessLoan()));

                mRuleTwo.setText("购买首套房时，最低首付为" + curResult.getFirstHousePayment() + "成；");
                mRuleThree.setText("购买二套房时，最低首付为" + curResult.getSecondHousePayment() + "成；");
                mRuleFour.setText(ApartmentApplication.getInstance().getCurrentCityName() + "公积金个人贷款最高支持" + curResult.getPersonalMaxAmount() + "万元，家庭最高支持" + curResult.getFamilyMaxAmount() + "万元；");
                mRuleFive.setText("根据现行政策，公积金贷款未结清的不能申请公积金贷款。");
            }
        } else {
            if (mLoanType == 3) {
                showText(1, true);
                mFundMoney.setText("" + keepTwoPoint(curResult.getProvidentLaon()));
                mCommercialMoney.setText("" + keepTwoPoint(curResult.getBusinessLoan()));
            }
        }
    }

    /**
     * 显示对应的贷款规则
     *
     * @param type      显示的规则条数
     * @param isCombine 是否是组合贷款
     */
    private void showText(int type, boolean isCombine) {
        // The cases fall through on purpose: 5 shows rows five, four, three and two; 2 shows only
        // row two; 1 shows none of them. Any other count returns before the first row is shown.
        switch (type) {
            case 1:
                break;
            case 5:
                mRuleFiveLayout.setVisibility(View.VISIBLE);
            case 4:
                mRuleFourLayout.setVisibility(View.VISIBLE);
            case 3:
                mRuleThreeLayout.setVisibility(View.VISIBLE);
            case 2:
                mRuleTwoLayout.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        // The first row is either the combined-amounts row or rule one, never both.
        if (isCombine) {
            mRuleCombineLayout.setVisibility(View.VISIBLE);
        } else {
            mRuleOneLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setCircleData() {
        mTotalPayBar.setEndProgress(RADIAN);
        mTotalPayBar.setTextMax(curResult.getTotalRepayments());

        // Loan amount is multiplied by 10000 before it is compared with the total repayment, which
        // puts the two in the same unit. With a loan of 100 and a total of 1,500,000 the bar ends
        // at 1,000,000 / 1,500,000 × 270 = 180, and an interest of 50 ends at 90.
        mLoanBar.setEndProgress((int) (curResult.getLoanAmount() * 10000 / curResult.getTotalRepayments() * RADIAN));
        mLoanBar.setTextMax(curResult.getLoanAmount());
        mLoanBar.setUnit(true, "万");

        mInterestBar.setEndProgress((int) (curResult.getLoanInterest() * 10000 / curResult.getTotalRepayments() * RADIAN));
        mInterestBar.setTextMax(curResult.getLoanInterest());
        mInterestBar.setUnit(true, "万");
    }

    private void setResultData() {
        // Formats with thousands separators and two decimals, for example 12345.6 becomes
        // "12,345.60".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        // A zero down payment hides its row and the divider above it.
        if (curResult.getDownpayment() == 0) {
            downpaymentLayout.setVisibility(View.GONE);
            mFirstLine.setVisibility(View.GONE);
        } else {
            mPayDown = decimalFormat.format(curResult.getDownpayment());
            downpaymentLayout.setVisibility(View.VISIBLE);
            mFirstLine.setVisibility(View.VISIBLE);
            mPayDownTextView.setText(mPayDown);
        }
        // Reference comparison picks the mode: equal installment has one monthly figure and hides
        // the last-month row; equal principal shows both first- and last-month payments.
        if (curResult == averageCapitalPlusInterestresult) {
            mFirstMonthPay = decimalFormat.format(curResult.getMonthlyRepayments());
            mFirstMonthPayTextView.setText(mFirstMonthPay);
            mFirstMonthPayInfoTxt.setText("每月还款");
            secondLayout.setVisibility(View.GONE);
            mLastLine.setVisibility(View.GONE);
        } else if (curResult == averageCapitalresult) {
            mFirstMonthPay = decimalFormat.format(curResult.getFirstMonthPayment());
            mLastMonthPay = decimalFormat.format(curResult.getLastMonthPayment());
            mFirstMonthPayTextView.setText(mFirstMonthPay);
            mFirstMonthPayInfoTxt.setText("首月还款");
            mLastMonthPayTextView.setText(mLastMonthPay);
            secondLayout.setVisibility(View.VISIBLE);
            mLastLine.setVisibility(View.VISIBLE);
        }
        // The income-proof figure is derived from the formatted first-month text, so dealProveData
        // must strip the separators added above.
        mProveText.setText("您需要开具" + decimalFormat.format(dealProveData(mFirstMonthPay)) + "元/月的收入证明");

        int percent = 0;
        // With a zero total the percentage stays 0, so the screen shows 0% loan and 100% interest.
        // For a loan of 100 and a total of 1,500,000 it computes 66.67, rounds to 67% and shows
        // 33% interest.
        if (curResult.getTotalRepayments() != 0) {
            percent = keepIntHalfUp((curResult.getLoanAmount() * 10000) / curResult.getTotalRepayments() * 100);
        }

        mLoanPercent.setText(percent + "%");
        mInterestPercent.setText(100 - percent + "%");
        setCircleData();
        // Before the first focus gain the bars are only reconfigured; after it, a tab switch
        // restarts the fill chain from the reset progress.
        if (isLoadFinished) {
            circleHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping queued messages breaks the self-posting chain, so the rings stop while the
        // screen is paused.
        circleHandler.removeMessages(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            isLoadFinished = true;
            // Progress is not reset here, so regaining focus resumes the fill from its current
            // value after a 20 ms delay.
            circleHandler.sendEmptyMessageDelayed(0, 20);
        }
    }

    /**
     * Scales by 1/10000, then rounds half-up to two decimals.
     */
    private double keepTwoPoint(double data) {
        BigDecimal bigDecimal = new BigDecimal(data / 10000);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private int keepIntHalfUp(double data) {
        // Rounds half-up to a whole number, for example 66.67 to 67 and 2.5 to 3.
        BigDecimal bigDecimal = new BigDecimal(data);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 收入证明的数值转换规则
     */
    private double dealProveData(String mFirstMonthPay) {
        if (mFirstMonthPay.contains(",")) {
            mFirstMonthPay = mFirstMonthPay.replace(",", "");
        }
        // Doubles the payment, then divides by 10 until it is below 100, counting the divisions.
        // It drops the fraction, adds one and multiplies back, so the two leading digits are
        // always stepped up. For "5,000.00": 10000 → 10.0 after three divisions → 11 → 11000. For
        // "5,432.10": 10864.2 → 10.8642 → 11 → 11000.
        double prove = (LoanUtil.getInstance().stringToDouble(mFirstMonthPay) * 2);
        int count = 0;
        while (prove >= 100) {
            prove /= 10;
            count++;
        }
        prove = (int) (prove + 1);
        prove = (int) (prove * Math.pow(10, count));
        // Results of 100 or less are raised to a floor of 100; a payment of 30 gives 60 → 61 →
        // 100.
        if (prove > 100) {
            return prove;
        } else {
            prove = 100;
            return prove;
        }

    }


    private class PrincipalClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Acts only when the other tab is active, so tapping the already-selected tab does
            // nothing.
            if (isInterest) {
                mPrincipal.setTextColor(getResources().getColor(R.color.white));
                mPrincipal.setBackgroundColor(getResources().getColor(R.color.standard_text_red));
                mInterest.setTextColor(getResources().getColor(R.color.black));
                mInterest.setBackgroundColor(getResources().getColor(R.color.new_background));
                // Resetting progress makes the rings replay from empty for the newly selected
                // result.
                progress = 0;
                isPrincepal = !isPrincepal;
                isInterest = isInterest ? false : true;
                mTypeDes.setText(getResources().getString(R.string.loan_result_type_two));
                curResult = averageCapitalresult;
                setResultData();
            }
        }
    }

    private class InterestClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isPrincepal) {
                mInterest.setTextColor(getResources().getColor(R.color.white));
                mInterest.setBackgroundColor(getResources().getColor(R.color.standard_text_red));
                mPrincipal.setTextColor(getResources().getColor(R.color.black));
                mPrincipal.setBackgroundColor(getResources().getColor(R.color.new_background));
                progress = 0;
                isPrincepal = !isPrincepal;
                isInterest = isInterest ? false : true;
                mTypeDes.setText(getResources().getString(R.string.loan_result_type_one));
                curResult = averageCapitalPlusInterestresult;
                setResultData();
            }
        }
    }

    private class SaveResultListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The guard skips repeated quick taps so one press saves one image; the file name is
            // the current time in milliseconds.
            if(!SingleTapUtil.isFastClick()){
                MobclickAgent.onEvent(LoanCalculateResultActivity.this, "保存结果");
                ScreenShot.saveView(LoanCalculateResultActivity.this, mWholeLayout, "" + System.currentTimeMillis());
            }
        }
    }

    private class ReCalculateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes this screen and returns to whatever screen started it.
            finish();
        }
    }

    private class CheckDetailClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //跳转到对应的详情列表
            BizIntent intent = new BizIntent(LoanCalculateResultActivity.this, LoanRefundDetailActivity.class);
            intent.putExtra("loanYear", mLoanPeriods);
            // Only the equal-principal result and the period count are passed, whichever tab is
            // selected.
            intent.putExtra("averageCapital", averageCapitalresult);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fill thread's looper when the screen is destroyed.
        fillCircleThread.quit();
    }

    private class QuestionImg implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mPopWindow.show(getResources().getString(R.string.earn_prove_title), getResources().getString(R.string.earn_prove_des));
            mTranslucent.setVisibility(View.VISIBLE);
            mTranslucent.startAnimation(inAnimation);
            // Title buttons are disabled while the popup is up, so back-arrow and history taps
            // cannot act behind it.
            setTitleViewEnable(false);
        }
    }

    private void dismissPopwindowAndBg() {
        // Hides the background and plays the fade-out on it, re-enables the title buttons, then
        // closes the popup.
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.startAnimation(outAnimation);
        setTitleViewEnable(true);
        mPopWindow.dismiss();
    }

    //设置顶部title的是否可用
    private void setTitleViewEnable(boolean enable) {
        // Writes directly to the title helper's left and right text views, toggling both enabled
        // and clickable.
        mTitleHelper.mLeftTextView.setEnabled(enable);
        mTitleHelper.mLeftTextView.setClickable(enable);
        mTitleHelper.mRightTextView.setEnabled(enable);
        mTitleHelper.mRightTextView.setClickable(enable);
    }


    private class PopupWindowListener implements BuildRecommendIndexPopWindow.OnClosePopwindowListener {

        @Override
        public void onClose() {
            dismissPopwindowAndBg();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the popup is showing, back only closes it and returns without the superclass
            // handling. Otherwise it starts the scrolling finish and still passes the key on to
            // the superclass.
            if (mPopWindow.isShowing()) {
                dismissPopwindowAndBg();
                return false;
            } else {
                scrollToFinishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes close an open popup, then go on to the default
        // handling.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        return super.onTouchEvent(event);
    }
}
