/*
 * Builds a repayment schedule from a LoanResult and a period count passed in the intent, then
 * shows one row per period. Payments fall in equal steps from the first month's payment towards
 * the last. Each row shows the period label, the payment rounded up, and the payment split as
 * "principal/interest" with a fixed principal per period. dealData fills mLoanList once, and the
 * inner adapter displays it unchanged.
 */
package com.sohu.focus.apartment.calculator.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.model.LoanListItemUnit;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;

@BizAlias("hkmxym")
public class LoanRefundDetailActivity extends BaseFragmentActivity {

    private ListView mListView;
    private RefundListAdapter mAdapter;
    private ArrayList<LoanListItemUnit> mLoanList = new ArrayList<LoanListItemUnit>();

    private double mDecrease;
    private int mLoanPeriods;
    private LoanResult mAverageCapitalresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_detail_layout);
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
                scrollToFinishActivity();
            }
        });
        mTitleHelper.setCenterView("还款明细");
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.refund_list);
    }

    private void initData() {
        mAverageCapitalresult = (LoanResult) getIntent().getSerializableExtra("averageCapital");
        // The value under "loanYear" is used as the number of periods, that is, the number of
        // rows; it defaults to 0.
        mLoanPeriods = getIntent().getIntExtra("loanYear", 0);
        // The per-period step is the first payment minus the last, divided by the gaps between
        // periods: first 5000 and last 3000 over 21 periods gives 2000/20 = 100. With one period
        // the divisor is 0 and the double result is NaN or infinite. With 0 periods dealData adds
        // no rows.
        mDecrease = (mAverageCapitalresult.getFirstMonthPayment() - mAverageCapitalresult.getLastMonthPayment()) / (mLoanPeriods - 1);
        dealData();
        mAdapter = new RefundListAdapter(LoanRefundDetailActivity.this);
        mAdapter.setData(mLoanList);
        mListView.setAdapter(mAdapter);
    }

    private void dealData() {
        // The principal per period is getLoanAmount scaled by 10000 and divided by the periods,
        // then cast to int, which drops any fraction. For example, 100 over 240 periods gives
        // 1000000/240 ≈ 4166.67, or 4166.
        final int money = (int)LoanUtil.getInstance().getCustomDouble(mAverageCapitalresult.getLoanAmount() * 10000.0 / mLoanPeriods , 0 , 4);
        LogUtils.i("decreate    :    " + mDecrease);
        for(int i = 0 ; i < mLoanPeriods; i++) {
            LoanListItemUnit loanListItemUnit = new LoanListItemUnit();
            loanListItemUnit.setLeft("第" + (i + 1) + "期");
            // Payment for period i, rounded up: 5000 - 100 * 3 = 4700 for the fourth row.
            final int monthPay = (int)Math.ceil(mAverageCapitalresult.getFirstMonthPayment() - mDecrease * i);
            loanListItemUnit.setMiddle("" + monthPay);
            // The interest part is the payment minus the fixed principal, for example "4166/534"
            // for a payment of 4700.
            loanListItemUnit.setRight(money + "/" + (monthPay - money));
            mLoanList.add(loanListItemUnit);
        }
    }

    private class RefundListAdapter extends CommonListBaseAdapter<LoanListItemUnit> {

        public RefundListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflates with no parent and reuses convertView when the ListView recycles one.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_list_item, null);
            }

            TextView left = (TextView) get(convertView, R.id.left);
            TextView middle = (TextView) get(convertView, R.id.middle);
            TextView right = (TextView) get(convertView, R.id.right);

            left.setText( listData.get(position).getLeft());
            middle.setText(listData.get(position).getMiddle());
            right.setText(listData.get(position).getRight());

            return convertView;
        }
    }
}
