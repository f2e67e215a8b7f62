/*
 * Shows loan calculation results in a dialog. The constructor inflates layout_computed_result and
 * looks up its views, so the setters can fill it before the dialog is shown. setPlusInterest shows
 * the plus_interest block with one monthly figure and hides average_capital; setAverageCapital
 * does the reverse with first and last month figures. Both write the four shared totals, and the
 * later call decides which block is visible. onCreate sets the window style and installs the
 * inflated view at full width.
 */
package com.sohu.focus.apartment.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 计算结果Dialog
 *
 */
public class ComputedResultDialog extends Dialog {

    private Context mContext;

    private View mContentView;

    private RelativeLayout mPlusInterest;
    private LinearLayout mAverageCapital;
    private TextView mLoanSum;
    private TextView mRepaySum;
    private TextView mInterestSum;
    private TextView mYearSum;
    private TextView mRepayMonth;
    private TextView mFirstMonthRepay;
    private TextView mLastMonthRepay;

    public ComputedResultDialog(Context context) {
        super(context);
        mContext = context;
        // Inflating here instead of in onCreate lets callers use the setters right after
        // construction, before show triggers onCreate.
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_computed_result,
                null);
        mLoanSum = (TextView) mContentView.findViewById(R.id.loan_sum);
        mRepaySum = (TextView) mContentView.findViewById(R.id.repay_sum);
        mInterestSum = (TextView) mContentView.findViewById(R.id.interest_sum);
        mYearSum = (TextView) mContentView.findViewById(R.id.year_sum);
        mPlusInterest = (RelativeLayout) mContentView.findViewById(R.id.plus_interest);
        mRepayMonth = (TextView) mContentView.findViewById(R.id.repay_month);
        mAverageCapital = (LinearLayout) mContentView.findViewById(R.id.average_capital);
        mFirstMonthRepay = (TextView) mContentView.findViewById(R.id.first_month_repay);
        mLastMonthRepay = (TextView) mContentView.findViewById(R.id.last_month_repay);
    }

    /**
     * All arguments go to setText as given, so the caller formats the numbers.
     */
    public void setPlusInterest(String loanSum, String repaySum, String interestSum, String yearSum,
                        String repayMonth) {
        mPlusInterest.setVisibility(View.VISIBLE);
        mAverageCapital.setVisibility(View.GONE);

        mLoanSum.setText(loanSum);
        mRepaySum.setText(repaySum);
        mInterestSum.setText(interestSum);
        mYearSum.setText(yearSum);
        mRepayMonth.setText(repayMonth);
    }

    public void setAverageCapital(String loanSum, String repaySum, String interestSum, String yearSum,
                        String fitstRepayMonth, String lastRepayMonth) {
        mPlusInterest.setVisibility(View.GONE);
        mAverageCapital.setVisibility(View.VISIBLE);

        mLoanSum.setText(loanSum);
        mRepaySum.setText(repaySum);
        mInterestSum.setText(interestSum);
        mYearSum.setText(yearSum);
        mFirstMonthRepay.setText(fitstRepayMonth);
        mLastMonthRepay.setText(lastRepayMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The title feature has to be requested before setContentView below, or the window rejects
        // it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Pins the dialog to the top of the screen with a transparent background, so only the
        // inflated layout is drawn.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.FocusDialogAnim);
        window.setBackgroundDrawableResource(com.sohu.focus.apartment.R.color.transparent);
        //设置宽度
        DisplayMetrics d = new DisplayMetrics();
        DisplayMetrics dm = mContentView.getResources().getDisplayMetrics();
        setContentView(mContentView);
        // Set after the content view so the dialog spans the screen width and takes the height of
        // its content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
