/*
 * Runs a reverse loan calculation in which the user types the loan amounts directly, in units of
 * ten thousand. The inherited calculator turns those amounts into repayment results.
 * `changeViewByLoanWay` picks which fields are visible: way 1 shows only the business-loan fields,
 * way 2 only the provident-fund fields, and way 3 both. `checkCalculateParams` validates the
 * visible fields and may set `mDiscount`. `calculate` then reads the fields, builds a
 * `CalculateParam` for `curLoanWay`, runs both repayment methods and opens the result screen. A
 * provident amount above `manager.maxProvAmount` in way 2 opens a dialog that can switch the form
 * to way 3 and split the amount.
 */
package com.sohu.focus.apartment.calculator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;

/**
 * 按最高额对倒着算
 */
@SuppressLint("ValidFragment")
public class CalculateByLimitFragment extends AbsCalculateFragment {

    private EditText businessMoney;
    private EditText providentMoney;
    /**
     * Business-rate discount as a percentage: 100 keeps the full rate and 85 applies 85% of it.
     * `checkCalculateParams` sets it to 100 when the discount field is empty. Otherwise
     * `calculate` overwrites it with the field's value.
     */
    private int mDiscount;
    /**
     * Ignores the message content. It is sent 50 ms after the dialog's adjust button is tapped,
     * and it moves focus and the keyboard to the provident amount field.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            providentMoney.requestFocus();
            showSoftInput();
        }
    };

    public static CalculateByLimitFragment newInstance(){
        return new CalculateByLimitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An inflated view is kept and returned again, so a repeated `onCreateView` does not
        // rebuild the layout or lose typed amounts.
        if(view == null) {
            view = inflater.inflate(R.layout.layout_calculate_by_limit, container, false);
        }
        return view;
    }

    @Override
    protected void initView() {
        super.initView();

        businessMoney = (EditText) view.findViewById(R.id.business_loan_edit);
        providentMoney = (EditText) view.findViewById(R.id.provident_loan_edit);
        // Hides any keyboard left open on both amount fields when the view is set up.
        imm= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(businessMoney.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(providentMoney.getWindowToken(),0);
    }


    /**
     * Only visibility and labels change, and the text in hidden fields is kept. Way 1 relabels the
     * business rate with the generic interest-rate string, and way 3 switches back to the specific
     * business and provident labels. Any other value leaves the layout unchanged.
     */
    @Override
    public void changeViewByLoanWay(int way) {
        switch (way)
        {
            case 1:
                //隐藏还款类型,公积金贷款栏目
                view.findViewById(R.id.loan_way_layout).setVisibility(View.GONE);
                view.findViewById(R.id.provident_loan_layout).setVisibility(View.GONE);
                view.findViewById(R.id.loan_way_layout).setVisibility(View.GONE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.business_rate_txt)).setText(getString(R.string.interest_rate));
                ((TextView)view.findViewById(R.id.business_discount_txt)).setText("利率折扣");
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_loan_layout).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((TextView) view.findViewById(R.id.provident_rate_txt)).setText(getString(R.string.interest_rate));
                view.findViewById(R.id.business_discount_layout).setVisibility(View.GONE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.GONE);
                view.findViewById(R.id.business_loan_layout).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.provident_loan_txt)).setText("贷款金额");
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_loan_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                break;
            case 3:
                //显示还款类型,公积金贷款栏目
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_loan_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.business_rate_txt)).setText("商业贷款");
                ((TextView)view.findViewById(R.id.business_discount_txt)).setText("商贷折扣");
                ((TextView)view.findViewById(R.id.provident_rate_txt)).setText("公积金利率");
                //显示商业贷款折扣
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_loan_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.provident_loan_txt)).setText("公积金贷款");
                break;
        }
    }

    @Override
    public double getArea() {
        //按贷款额计算时房屋面积没有用，默认返回1.0
        return 1.0;
    }

    /**
     * Checks fields in a fixed order per way and stops at the first failure. Each failure shows a
     * toast, focuses the field, opens the keyboard and returns false. An amount passes if it is
     * either a float or an integer string. A discount must be an integer and nonzero. An unknown
     * way returns true with nothing checked.
     */
    @Override
    public boolean checkCalculateParams(int way) {
        switch (way) {
            case 1:
                if (CommonUtils.isEmpty(businessMoney.getText().toString()))
                {
                    showToast("请输入贷款金额");
                    businessMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                else if(!CommonUtils.isFloatNum(businessMoney.getText().toString())&&!CommonUtils.isNumberic(businessMoney.getText().toString()))
                {
                    showToast("金额错误");
                    businessMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                // An empty discount means no discount. A valid non-empty value is not stored here,
                // because `calculate` reads it later.
                if (CommonUtils.isEmpty(discount.getText().toString())) {
                    mDiscount = 100;
                } else {
                    if (!CommonUtils.isNumberic(discount.getText().toString())
                            || loanUtil.stringToInteger(discount.getText().toString()) == 0)
                    {
                        showToast("利率折扣错误");
                        discount.requestFocus();
                        showSoftInput();
                        return false;
                    }
                }
                break;
            case 2:
                if (CommonUtils.isEmpty(providentMoney.getText().toString())) {
                    showToast("请输入贷款金额");
                    providentMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                else if(!CommonUtils.isFloatNum(providentMoney.getText().toString())&&!CommonUtils.isNumberic(providentMoney.getText().toString())) {
                    showToast("金额错误");
                    providentMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                 else if (loanUtil.stringToDouble(providentMoney.getText().toString()) > manager.maxProvAmount) {
                    showOutOfMaxProvidentDialog(loanUtil.getCustomDouble(loanUtil.stringToDouble(providentMoney.getText().toString()),1,0),manager.maxProvAmount);
                    return false;
                }
                break;
            case 3:
                if (CommonUtils.isEmpty(providentMoney.getText().toString())) {
                    showToast("请输入公积金贷款金额");
                    providentMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                else if(!CommonUtils.isFloatNum(providentMoney.getText().toString())&&!CommonUtils.isNumberic(providentMoney.getText().toString()))
                {
                    showToast("公积金贷款金额错误");
                    providentMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                else if (loanUtil.stringToDouble(providentMoney.getText().toString()) > manager.maxProvAmount) {
                    showToast("最高支持贷款" + manager.maxProvAmount + "万元 ");
                    providentMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                if (CommonUtils.isEmpty(businessMoney.getText().toString()))
                {
                    showToast("请输入商业贷款金额");
                    businessMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                else if(!CommonUtils.isFloatNum(businessMoney.getText().toString())&&!CommonUtils.isNumberic(businessMoney.getText().toString()))
                {
                    showToast("商业贷款金额错误");
                    businessMoney.requestFocus();
                    showSoftInput();
                    return false;
                }
                if (CommonUtils.isEmpty(discount.getText().toString())) {
                    mDiscount = 100;
                }
                else {
                    if (!CommonUtils.isNumberic(discount.getText().toString())
                            || loanUtil.stringToInteger(discount.getText().toString()) == 0)
                    {
                        showToast("利率折扣错误");
                        discount.requestFocus();
                        showSoftInput();
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Reads every field, whatever the loan way. An empty field yields 0, and input in
     * ten-thousands is multiplied to whole units, so "50" becomes 500000. Only the fields for
     * `curLoanWay` reach the parameter, so text left in hidden fields is ignored. The `way`
     * argument itself is not read.
     */
    @Override
    public void calculate(int way) {
        double mBusinessMoney = 0, mProvidentMoney = 0;
        if(CommonUtils.notEmpty(businessMoney.getText().toString()))
        {
            mBusinessMoney = loanUtil.stringToDouble(businessMoney.getText().toString()) * 10000;
        }
        if(CommonUtils.notEmpty(providentMoney.getText().toString()))
        {
            mProvidentMoney = loanUtil.stringToDouble(providentMoney.getText().toString())*10000;
        }
        if(CommonUtils.notEmpty(discount.getText().toString()))
        {
            mDiscount = loanUtil.stringToInteger(discount.getText().toString());
        }
        //商业贷款利率
        double bsRate = manager.selection.get(4).getValue();
        //公积金利率
        double pfRate = manager.selection.get(5).getValue();
        double providentFloatRate;
        // A floating rate of 0.0 counts as unset and is replaced by a multiplier of 1, which
        // leaves the provident rate unchanged.
        if(manager.floatingRate == 0.0)
        {
            providentFloatRate = 1;
        }
        else
        {
            providentFloatRate = manager.floatingRate;
        }
        // The guard applies only to ways 1 and 3, when the total exceeds 100,000,000. Way 2 is
        // bounded instead by the provident maximum checked in `checkCalculateParams`.
        if((curLoanWay == 1 ||curLoanWay == 3) && (mBusinessMoney + mProvidentMoney)> 100000000)
        {
            showToast("房子太贵 被吓傻了");
        }
        else {
            CalculateParam param = new CalculateParam();

            switch (curLoanWay)
            {
                case 1:
                    //商业贷款利率 = 利率 *（折扣/100）/100/12
                    param.setBusinessRate((double) mDiscount / 100 * bsRate / 100 / 12);
                    param.setBusinessMoney(mBusinessMoney);
                    break;
                case 2:
                    //公积金贷款利率 = 利率 * 公积金浮动率 /100/12
                    param.setProvidentRate(pfRate * providentFloatRate / 100 / 12);
                    param.setProvidentMoney(mProvidentMoney);
                    break;
                // The combined loan sets both halves with the same formulas as ways 1 and 2.
                case 3:
                    param.setBusinessRate((double) mDiscount / 100 * bsRate / 100 / 12);
                    param.setBusinessMoney(mBusinessMoney);

                    param.setProvidentRate(pfRate * providentFloatRate / 100 / 12);
                    param.setProvidentMoney(mProvidentMoney);
                    break;
            }
            //贷款期限 = 年*12
            param.setLoanPeriod((mYearSeekbar.getProgress() == 0? 1: mYearSeekbar.getProgress()) * 12);

            // Both repayment schedules are computed on every run from the same parameter, before
            // the result screen is opened.
            averageCapitalresult = calculator.calculateAverageCapital(param);
            averageCapitalPlusInterestresult = calculator.calculateAverageCapitalPlusInterest(param);

            jumpToCalculateResultActivity();
        }
    }

    @Override
    public void adjustDownPaymentRatio() {

    }

    /**
     * The positive button only refocuses the provident field through `handler`. The negative
     * button switches to way 3, puts the maximum in the provident field and the remainder in the
     * business field. For example, an amount of 150 with a maximum of 120 gives "120.0" and
     * "30.0".
     */
    @Override
    protected void showOutOfMaxProvidentDialog(final double loanAmount,final double maxLoanAmount) {
        new FocusAlertDialog.Builder(getActivity())
                .setMessage("贷款金额约"+loanAmount+"万，支持的最大贷款额度为"+maxLoanAmount+"万，您可以")
                .setPositiveButton("调整贷款额度", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.sendEmptyMessageDelayed(0,50);
                    }
                })
                .setNegativeButton("使用组合贷款", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAction.toggle(3);
                        providentMoney.setText(String.valueOf(maxLoanAmount));
                        businessMoney.setText(String.valueOf(loanAmount-maxLoanAmount));
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

}
