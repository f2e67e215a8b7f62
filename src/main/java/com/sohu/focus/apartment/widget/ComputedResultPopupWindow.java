/*
 * Shows the results of a loan calculation in a full-width popup that drops down below an anchor
 * view. Both constructors build all views at once through initView(). Callers then fill them with
 * setPlusInterest() or setAverageCapital(), which write the shared text fields, switch between the
 * two repayment layouts, and pass the loan type to setLoanRate() and setLoanSum() to choose which
 * amount and rate rows stay visible. show() displays the current views, and dismiss() hides the
 * window and rebuilds every view.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.framework.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 弹出展示计算结果的界面
 */
public class ComputedResultPopupWindow {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 弹出框
     */
    private PopupWindow mPopupWindow;
    /**
     * 弹出框的布局
     */
    private View mContentView;
    /**
     * 弹出框试图
     */
    private View mView;
    /**
     * 商贷金额
     */
    public TextView mLoanBusiness;
    /**
     * 公积金贷款金额
     */
    public TextView mLoanProvident;
    /**
     * 还款总额
     */
    public TextView mRepaySum;
    /**
     * 利息总额
     */
    public TextView mInterestSum;
    /**
     * 年付款金额
     */
    public TextView mYearSum;
    /**
     * 等额本息还款布局
     */
    private RelativeLayout mPlusInterest;
    /**
     * 等额本金布局
     */
    private RelativeLayout mFirstMonthLayout;
    /**
     * 等额本金布局
     */
    private RelativeLayout mLastMonthLayout;
    // 还款月数
    public TextView mRepayMonth;
    // 每月还款额首月
    public TextView mFirstMonthRepay;
    // 每月还款额尾月
    public TextView mLastMonthRepay;

    /**
     * 贷款类型布局，主要用于隐藏和显示
     */
    private RelativeLayout mLoanTypeLayout;
    /**
     * 商贷计算基准利率布局，主要用于操作利率
     */
    private RelativeLayout mBusinessRateLayout;
    /**
     * 公积金计算基准利率布局，主要用于操作利率
     */
    private RelativeLayout mProvidentRateLayout;
    /**
     * 商业贷款金额布局，用于显示和隐藏
     */
    private RelativeLayout mBusinessLoanLayout;
    /**
     * 公积金贷款金额布局，用于显示和隐藏
     */
    private RelativeLayout mProvidentLaonLayout;

    /**
     * 贷款类型
     */
    public TextView mLoanType;
    /**
     * 还款类型
     */
    public TextView mLoanWay;
    /**
     * 商贷基准利率
     */
    public TextView mBusinessBaseRate;
    /**
     * 公积金基准利率
     */
    public TextView mProvidentBaseRate;
    /**
     * 利率参考日期
     */
    public TextView mRateBaseTime;
    /**
     * 商贷计算利率
     */
    public TextView mBusinessLoanRate;
    /**
     * 公积金贷款计算利率
     */
    public TextView mProvidentLoanRate;

    /**
     * No anchor is stored here, but show() drops the popup below mView, so showing it needs the
     * two-argument constructor.
     */
    public ComputedResultPopupWindow(Context context) {
        this.mContext = context;
        initView();
    }

    /**
     * mView is the anchor that show() drops the popup below.
     */
    public ComputedResultPopupWindow(Context context, View view) {
        this.mContext = context;
        this.mView = view;
        initView();
    }

    /**
     * 设置等额本息的各个数值
     * 
     * @param businessLoan
     *            商贷贷款金额 0.00万
     * @param providentLoan
     *            公积金贷款金额 0.00万
     * @param repaySum
     *            还款总额 0.00万
     * @param interestSum
     *            利息总额 0.00万
     * @param yearSum
     *            月供 0.00万
     * @param repayMonth
     *            还款月数
     * @param loanWay
     *            还款方式
     * @param loanType
     *            贷款类型
     * @param businessRate
     *            商贷基准利率
     * @param providentRate
     *            公积金基准利率
     */
    public void setPlusInterest(String businessLoan, String providentLoan, String repaySum, String interestSum,
            String yearSum, String repayMonth, String loanWay, String loanType, String businessRate, String providentRate) {
        // Equal-installment mode shows the single monthly-payment block and hides the first- and
        // last-month rows that setAverageCapital() uses.
        mPlusInterest.setVisibility(View.VISIBLE);
        mFirstMonthLayout.setVisibility(View.GONE);
        mLastMonthLayout.setVisibility(View.GONE);
        mRepaySum.setText(repaySum);
        mInterestSum.setText(interestSum);
        mYearSum.setText(yearSum);
        mRepayMonth.setText(repayMonth);
        mLoanType.setText(loanType);
        mLoanWay.setText(loanWay);
        mBusinessBaseRate.setText(businessRate);
        mProvidentBaseRate.setText(providentRate);
        // Rates and amounts depend on loanType and touch only the rows that type uses; an unknown
        // type logs an error and leaves those rows as they were.
        setLoanRate(loanType, businessRate, providentRate);
        setLoanSum(loanType, businessLoan, providentLoan);
    }

    /**
     * 设置等额本金的各个数值
     * 
     * @param businessLoan
     *            商贷贷款金额 0.00万
     * @param providentLoan
     *            公积金贷款金额 0.00万
     * @param repaySum
     *            还款总额 0.00万
     * @param interestSum
     *            利息总额 0.00万
     * @param yearSum
     *            月供 0.00万
     * @param fitstRepayMonth
     *            首月还款金额
     * @param lastRepayMonth
     *            尾月还款金额
     * @param loanWay
     *            还款方式
     * @param loanType
     *            贷款类型
     * @param businessRate
     *            商贷基准利率
     * @param providentRate
     *            公积金基准利率
     */
    public void setAverageCapital(String businessLoan, String providentLoan, String repaySum, String interestSum,
            String yearSum, String fitstRepayMonth, String lastRepayMonth, String loanWay, String loanType,
            String businessRate, String providentRate) {
        // Equal-principal mode reverses the toggles of setPlusInterest(): the first- and
        // last-month rows are shown, the single-payment block is hidden, and mRepayMonth is not
        // written.
        mPlusInterest.setVisibility(View.GONE);
        mFirstMonthLayout.setVisibility(View.VISIBLE);
        mLastMonthLayout.setVisibility(View.VISIBLE);
        mRepaySum.setText(repaySum);
        mInterestSum.setText(interestSum);
        mYearSum.setText(yearSum);
        mFirstMonthRepay.setText(fitstRepayMonth);
        mLastMonthRepay.setText(lastRepayMonth);
        mLoanType.setText(loanType);
        mLoanWay.setText(loanWay);
        mBusinessBaseRate.setText(businessRate);
        mProvidentBaseRate.setText(providentRate);
        setLoanRate(loanType, businessRate, providentRate);
        setLoanSum(loanType, businessLoan, providentLoan);
    }

    /**
     * 设置贷款金额的数值
     * 
     * @param loanType
     *            贷款类型
     * @param businessLoan
     *            商贷贷款金额 0.00万
     * @param providentLoan
     *            公积金贷款金额 0.00万
     */
    private void setLoanSum(String loanType, String businessLoan, String providentLoan) {
        // The type is matched by exact equality against three literal labels, so the caller must
        // pass one of them verbatim; a null loanType throws NullPointerException here.
        if (loanType.equals("商业贷款")) {
            mLoanBusiness.setText(businessLoan);
            // Commercial loan only: the provident amount and rate rows are hidden and the
            // loan-type row is shown.
            mProvidentLaonLayout.setVisibility(View.GONE);
            mProvidentRateLayout.setVisibility(View.GONE);
            mLoanTypeLayout.setVisibility(View.VISIBLE);
        } else if (loanType.equals("公积金贷款")) {
            mLoanProvident.setText(businessLoan);
            mLoanTypeLayout.setVisibility(View.VISIBLE);
            // Provident fund loan only: the business amount and rate rows are hidden.
            mBusinessLoanLayout.setVisibility(View.GONE);
            mBusinessRateLayout.setVisibility(View.GONE);
        } else if (loanType.equals("组合贷款")) {
            mLoanBusiness.setText(businessLoan);
            mLoanProvident.setText(providentLoan);
            // Combined loan: both amount rows and both rate rows are made visible, undoing any
            // hiding by the single-type branches, and the loan-type row is hidden.
            mLoanTypeLayout.setVisibility(View.GONE);
            mProvidentLaonLayout.setVisibility(View.VISIBLE);
            mBusinessLoanLayout.setVisibility(View.VISIBLE);
            mProvidentRateLayout.setVisibility(View.VISIBLE);
            mBusinessRateLayout.setVisibility(View.VISIBLE);
        } else {
            // Unrecognised type: only logged, and no view changes.
            LogUtils.e("computedResult", "错误的贷款类型！！");
        }
    }

    /**
     * 设置贷款利率
     * 
     * @param loanType
     *            贷款类型
     * @param businessRate
     *            商贷利率
     * @param providentRate
     *            公积金利率
     */
    private void setLoanRate(String loanType, String businessRate, String providentRate) {
        // Uses the same three labels as setLoanSum(); only the rate fields of the chosen type are
        // written, and the others keep their previous text.
        if (loanType.equals("商业贷款")) {
            mBusinessLoanRate.setText(businessRate);
        } else if (loanType.equals("公积金贷款")) {
            mProvidentLoanRate.setText(providentRate);
        } else if (loanType.equals("组合贷款")) {
            mBusinessLoanRate.setText(businessRate);
            mProvidentLoanRate.setText(providentRate);
        } else {
            LogUtils.e("computedResult", "错误的贷款类型！！");
        }
    }

    /**
     * 初始化界面
     */
    @SuppressLint("NewApi")
    private void initView() {
        // Each call inflates a new layout and replaces every view field, so references to the
        // public TextViews taken earlier point to the old, discarded views afterwards.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_computed_result, null);
        mLoanBusiness = (TextView) mContentView.findViewById(R.id.loan_business);
        mLoanProvident = (TextView) mContentView.findViewById(R.id.loan_provident);
        mRepaySum = (TextView) mContentView.findViewById(R.id.repay_sum);
        mInterestSum = (TextView) mContentView.findViewById(R.id.interest_sum);
        mYearSum = (TextView) mContentView.findViewById(R.id.year_sum);
        mPlusInterest = (RelativeLayout) mContentView.findViewById(R.id.plus_interest);
        mRepayMonth = (TextView) mContentView.findViewById(R.id.repay_month);
        mBusinessLoanLayout = (RelativeLayout) mContentView.findViewById(R.id.business_loan_layout);
        mProvidentLaonLayout = (RelativeLayout) mContentView.findViewById(R.id.provident_loan_layout);
        mLoanTypeLayout = (RelativeLayout) mContentView.findViewById(R.id.loan_type_layout);
        mBusinessRateLayout = (RelativeLayout) mContentView.findViewById(R.id.business_loan_rate_layout);
        mProvidentRateLayout = (RelativeLayout) mContentView.findViewById(R.id.provident_loan_rate_layout);

        mFirstMonthLayout = (RelativeLayout) mContentView.findViewById(R.id.first_month_layout);
        mLastMonthLayout = (RelativeLayout) mContentView.findViewById(R.id.last_month_layout);

        mFirstMonthRepay = (TextView) mContentView.findViewById(R.id.first_month_repay);
        mLastMonthRepay = (TextView) mContentView.findViewById(R.id.last_month_repay);
        mLoanType = (TextView) mContentView.findViewById(R.id.loan_type);
        mLoanWay = (TextView) mContentView.findViewById(R.id.loan_way);
        mBusinessBaseRate = (TextView) mContentView.findViewById(R.id.business_rate_year);
        mProvidentBaseRate = (TextView) mContentView.findViewById(R.id.provident_rate_year);
        mRateBaseTime = (TextView) mContentView.findViewById(R.id.rate_base_time);

        mBusinessLoanRate = (TextView) mContentView.findViewById(R.id.business_loan_rate);
        mProvidentLoanRate = (TextView) mContentView.findViewById(R.id.provident_loan_rate);

        // The popup spans the full width, and its height fits the content.
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // 设置弹出消失动画
        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        // The window is constructed focusable, then switched off, so it does not take input focus;
        // with outside touch off, touches outside reach the window behind without closing it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

        // The reference date is the device date at the moment the views are built, as a four-digit
        // year and two-digit month and day joined by hyphens; it is refreshed whenever dismiss()
        // rebuilds the views.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        String timeStr = mContext.getResources().getString(R.string.rate_base_time);
        // The string resource serves as the format pattern, and the formatted date is its one
        // argument.
        String baseTime = String.format(timeStr, date);
        mRateBaseTime.setText(baseTime);
    }

    /**
     * 显示弹出框
     */
    public void show() {
        // dismiss() builds fresh views at once, so the values set after it are the ones shown.
        if (mPopupWindow == null) {
            initView();
        }
        // The popup is placed directly below mView with no offset, and update() then applies the
        // window's current settings.
        mPopupWindow.showAsDropDown(mView, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 关闭弹出框
     */
    public void dismiss() {
        // The window is hidden only if it is showing, but the rebuild below runs either way, so
        // dismissing a closed window still discards any values already set.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // A fresh window replaces this one now, so values set before the next show() are kept.
        initView();
    }

    /**
     * 判断是否显示
     * 
     * @return 显示true，未显示false
     */
    public boolean isShowing() {
        // After dismiss() this reflects the freshly built window that has not been shown, so it
        // returns false.
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }
}
