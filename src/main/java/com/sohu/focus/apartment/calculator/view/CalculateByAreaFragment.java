/*
 * Computes a home-loan estimate from a price per square metre and a floor area, for three loan
 * ways that the switch comments mark as commercial (1), provident fund (2) and combined (3).
 * checkCalculateParams validates the inputs in a fixed order and stops at the first failure.
 * calculate then multiplies price by area, splits the total by the selected down-payment ratio and
 * fills a CalculateParam with monthly rates and loan amounts. It runs both repayment calculations
 * before opening the result screen. Edits to the area, and loan-way changes, push the area into
 * manager (1.0 when empty or "0") and refresh which rows are shown.
 */
package com.sohu.focus.apartment.calculator.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.utils.CommonUtils;

@SuppressLint("ValidFragment")
public class CalculateByAreaFragment extends AbsCalculateFragment {

    /**
     * Input fields looked up in initView; before that they are null, which getArea and
     * updateViewBySelection guard against.
     */
    private EditText pricePerMeter;
    private EditText houseArea;
    private EditText firstArea;
    private RelativeLayout firstAreaLayout;

    /**
     * Rate discount as a percentage (100 means full rate), used as mDiscount / 100.0. It becomes
     * 100 only in checkCalculateParams when the discount field is empty, because calculate leaves
     * it unchanged in that case.
     */
    private int mDiscount;

    /**
     * Set by each calculate run and read again by adjustDownPaymentRatio.
     */
    double totalPrice;


    public static CalculateByAreaFragment newInstance(){
        return new CalculateByAreaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the same view with its listeners, and
        // attachToRoot is false so the container adds it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_calculate_by_area, container, false);
        }
        return view;
    }

    @Override
    protected void initView() {
        // Base setup runs before the lookups and the imm calls below.
        super.initView();

        pricePerMeter = (EditText) view.findViewById(R.id.price_per_meter_edit);
        houseArea = (EditText) view.findViewById(R.id.house_area_edit);
        firstArea = (EditText) view.findViewById(R.id.first_build_area);
        firstAreaLayout = (RelativeLayout) view.findViewById(R.id.first_build_area_layout);

        // Only the area is watched, because the area is what feeds manager.updateAttribute.
        houseArea.addTextChangedListener(new MyTextWatcher());

        imm.hideSoftInputFromWindow(pricePerMeter.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(houseArea.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(firstArea.getWindowToken(), 0);
    }

    @Override
    public void changeViewByLoanWay(int way) {
        // Way 1 shows only the commercial rate and discount rows, way 2 only the provident rows,
        // and way 3 shows both with labels telling them apart. Other values change no rows.
        switch (way) {
            //商贷
            case 1:
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.loan_way_layout).setVisibility(View.GONE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.business_rate_txt)).setText(this.getString(R.string.interest_rate));
                ((TextView)view.findViewById(R.id.business_discount_txt)).setText("利率折扣");
                break;
            //公积金贷款
            case 2:
                ((TextView)view.findViewById(R.id.provident_rate_txt)).setText(this.getString(R.string.interest_rate));
                view.findViewById(R.id.business_discount_layout).setVisibility(View.GONE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.GONE);
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                break;
            //组合贷款
            case 3:
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.business_rate_txt)).setText("商贷利率");
                ((TextView)view.findViewById(R.id.business_discount_txt)).setText("商贷折扣");
                ((TextView)view.findViewById(R.id.provident_rate_txt)).setText("公积金利率");
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                break;
        }
        // Same rule as the watcher and getArea: empty text or "0" (after trim) is sent as 1.0. The
        // update is keyed by the field curLoanWay, not the parameter.
        if(CommonUtils.notEmpty(houseArea.getText().toString()) && !houseArea.getText().toString().trim().equals("0")){
            manager.updateAttribute(curLoanWay, loanUtil.stringToDouble(houseArea.getText().toString()));
        } else {
            manager.updateAttribute(curLoanWay, 1.0);
        }
        updateViewBySelection();
    }

    @Override
    protected void updateViewBySelection() {
        super.updateViewBySelection();
        // Guards calls made before initView has looked up the layout.
        if(firstAreaLayout != null){
            // The first-home-area row shows only for provident loans with purchaseNature 2, the
            // same case in which checkCalculateParams requires it.
            if(manager.purchaseNature == 2 && curLoanWay ==2) {
                firstAreaLayout.setVisibility(View.VISIBLE);
            } else {
                firstAreaLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean checkCalculateParams(int way) {
        // Checks run as price empty, price not numeric, area empty, area not numeric, then the
        // per-way rules. Each failure shows a toast, focuses the field, opens the keyboard and
        // returns false.
        boolean bool = false;
        if (CommonUtils.isEmpty(pricePerMeter.getText().toString())) {
            showToast("请输入平方单价");
            pricePerMeter.requestFocus();
            showSoftInput();
            bool = false;
        } else if (!CommonUtils.isFloatNum(pricePerMeter.getText().toString())
                && !CommonUtils.isNumberic(pricePerMeter.getText().toString())) {
            showToast("单价错误");
            pricePerMeter.requestFocus();
            showSoftInput();
            bool = false;
        } else if (CommonUtils.isEmpty(houseArea.getText().toString())) {
            showToast("请输入房屋面积");
            houseArea.requestFocus();
            showSoftInput();
            bool = false;
        } else if (!CommonUtils.isFloatNum(houseArea.getText().toString())
                && !CommonUtils.isNumberic(houseArea.getText().toString())) {
            showToast("面积错误");
            houseArea.requestFocus();
            showSoftInput();
            bool = false;
        } else {
            switch (way) {
                case 1:
                    // An empty discount defaults to 100. Otherwise it must pass isNumberic and
                    // must not parse to 0.
                    if (CommonUtils.isEmpty(discount.getText().toString())) {
                        mDiscount = 100;
                        bool = true;
                    } else if (!CommonUtils.isNumberic(discount.getText().toString())
                            || loanUtil.stringToInteger(discount.getText().toString()) == 0) {
                        showToast("利率折扣错误");
                        discount.requestFocus();
                        showSoftInput();
                        bool = false;
                    } else
                        bool = true;
                    break;
                case 2:
                    // A cap applies only when maxArea is positive: with maxArea 144, an area of
                    // 150 is refused for provident loans.
                    if (manager.maxArea > 0 && loanUtil.stringToDouble(houseArea.getText().toString())>manager.maxArea) {
                        showToast("房屋面积" + loanUtil.stringToDouble(houseArea.getText().toString()) + "㎡，按照"+ApartmentApplication.getInstance().getCurrentCityName()+"政策，不支持公积金贷款！");
                        houseArea.requestFocus();
                        showSoftInput();
                        bool = false;
                    } else if(manager.purchaseNature == 2){
                        if(CommonUtils.isEmpty(firstArea.getText().toString())){
                            showToast("请输入首套面积");
                            firstArea.requestFocus();
                            showSoftInput();
                            bool = false;
                        } else if (!CommonUtils.isFloatNum(firstArea.getText().toString())
                                && !CommonUtils.isNumberic(firstArea.getText().toString())) {
                            showToast("首套面积错误");
                            firstArea.requestFocus();
                            showSoftInput();
                            bool = false;
                        } else if(loanUtil.stringToDouble(firstArea.getText().toString())>manager.maxFirstBuildArea) {
                            showToast("首套面积" + loanUtil.stringToDouble(firstArea.getText().toString()) + "㎡，按照"+ApartmentApplication.getInstance().getCurrentCityName()+"政策，不支持公积金贷款！");
                            firstArea.requestFocus();
                            showSoftInput();
                            bool = false;
                        } else
                            bool = true;
                    } else
                        bool = true;
                    break;
                case 3:
                    // Same acceptance rule as way 1, written with the condition inverted.
                    if (CommonUtils.isEmpty(discount.getText().toString())) {
                        mDiscount = 100;
                        bool = true;
                    } else if (CommonUtils.isNumberic(discount.getText().toString())
                            && loanUtil.stringToInteger(discount.getText().toString()) != 0) {
                        bool = true;
                    } else {
                        showToast("利率折扣错误");
                        discount.requestFocus();
                        showSoftInput();
                        bool = false;
                    }
                    break;
                default:
                    bool = true;
                    break;
            }
        }
        return bool;
    }

    @Override
    public void calculate(int way) {
        // Empty fields stay 0, so the total price becomes 0.
        double onePrice = 0;
        double area = 0;
        if (CommonUtils.notEmpty(pricePerMeter.getText().toString())) {
            onePrice = loanUtil.stringToDouble(pricePerMeter.getText().toString());
        }
        if (CommonUtils.notEmpty(houseArea.getText().toString())) {
            area = loanUtil.stringToDouble(houseArea.getText().toString());
        }
        if (CommonUtils.notEmpty(discount.getText().toString())) {
            mDiscount = loanUtil.stringToInteger(discount.getText().toString());
        }
        totalPrice = onePrice * area;
        // Selection keys 4 and 5 hold yearly rates in percent, and key 3 holds the down-payment
        // ratio as a fraction. For example, 20000 × 100 m² gives 2,000,000, and a ratio of 0.3
        // gives a 600,000 down payment and a 1,400,000 loan.
        double mBusinessRate = manager.selection.get(4).getValue();
        double mProvidentRate = manager.selection.get(5).getValue();
        double mRatio = manager.selection.get(3).getValue();//首付比例
        double downpaymentMoney = totalPrice*mRatio;
        double loanMoney = totalPrice - downpaymentMoney;

        // A floatingRate of 0 means no multiplier.
        double floatRate = 1;
        if(manager.floatingRate != 0)
            floatRate = manager.floatingRate;

        // Commercial and combined loans stop above 100,000,000. Any other way is compared against
        // maxProvAmount, which is counted in units of ten thousand: with 120, a loan over
        // 1,200,000 opens the dialog instead of calculating.
        if(curLoanWay == 1 || curLoanWay == 3){
            if(loanMoney > 100000000){
                showToast("房子太贵 被吓傻了");
                return;
            }
        } else{
            if((int)loanMoney>manager.maxProvAmount*10000.0){
                showOutOfMaxProvidentDialog(loanUtil.getCustomDouble(loanMoney/10000.0,1,0), manager.maxProvAmount);
                return;
            }
        }

        CalculateParam param = new CalculateParam();
        param.setDownpaymentMoney(totalPrice * mRatio);
        switch (curLoanWay){
            case 1:
                // Yearly percent to monthly rate after the discount: 85 and 4.9 give 0.85 × 4.9 /
                // 100 / 12 ≈ 0.003471.
                param.setBusinessRate(mDiscount / 100.0 * mBusinessRate / 100.0 / 12.0);
                param.setBusinessMoney(loanMoney);
                break;
            case 2:
                // The provident rate is scaled by floatRate: 3.25 × 1.1 / 100 / 12 ≈ 0.002979.
                param.setProvidentRate(mProvidentRate * floatRate / 100.0 / 12.0);
                param.setProvidentMoney(loanMoney);
                break;
            case 3:
                param.setBusinessRate(mDiscount / 100.0 * mBusinessRate / 100.0 / 12.0);
                //设定公积金贷款利率
                param.setProvidentRate(mProvidentRate * floatRate / 100.0 / 12.0);
                // The provident amount is filled first. With maxProvAmount 120 and a 1,400,000
                // loan, 1,200,000 goes to provident and 200,000 to commercial.
                if(loanMoney<=manager.maxProvAmount*10000.0){//公积金额度可以满足的条件下，都尽量贷公积金
                    param.setProvidentMoney(loanMoney);
                    param.setBusinessMoney(0);
                } else {
                    param.setProvidentMoney(manager.maxProvAmount*10000.0);
                    param.setBusinessMoney(loanMoney - manager.maxProvAmount*10000.0);
                }
                break;
        }
        // The term is in months, and a seekbar at 0 counts as one year: progress 30 gives 360.
        param.setLoanPeriod((mYearSeekbar.getProgress()==0?1:mYearSeekbar.getProgress()) * 12);
        // Both repayment methods use the same param, and the results are kept in inherited fields
        // before moving to the result screen.
        averageCapitalresult = calculator.calculateAverageCapital(param);
        averageCapitalPlusInterestresult = calculator.calculateAverageCapitalPlusInterest(param);
        jumpToCalculateResultActivity();
    }

    /**
     * On every edit, mirrors the area into manager under the empty-or-"0" rule and refreshes the
     * visible rows; the other two callbacks do nothing.
     */
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(CommonUtils.notEmpty(s.toString()) && !s.toString().trim().equals("0")){
                manager.updateAttribute(curLoanWay, loanUtil.stringToDouble(s.toString()));
            } else {
                manager.updateAttribute(curLoanWay, 1.0);
            }
            updateViewBySelection();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void adjustDownPaymentRatio(){
        // Finds the down-payment share that leaves a loan equal to the provident cap, using
        // totalPrice from the last calculate. For 2,000,000 and a cap of 120 it is 800,000 /
        // 2,000,000 = 0.4 before rounding, capped at 0.9.
        double maxCount = loanUtil.getCustomDouble((totalPrice-manager.maxProvAmount*10000.0)/totalPrice,1,0);
        if(maxCount>0.9)
            maxCount = 0.9;
        // The label uses whole tenths (0.4 becomes 4), while key 3, which calculate reads as the
        // ratio, stores maxCount itself.
        int maxRatio = (int)(maxCount*10);
        CalculatorItemModel item = new CalculatorItemModel(loanUtil.getRatioStr(""+maxRatio), maxCount);
        manager.selection.put(3, item);
        paymentRatioTxt.setText(item.getName());
    }

    @Override
    public double getArea() {
        // Returns 1.0 before initView or when the field is empty or "0", matching what is sent to
        // manager.
        return houseArea!=null && CommonUtils.notEmpty(houseArea.getText().toString()) && !houseArea.getText().toString().trim().equals("0") ? loanUtil.stringToDouble(houseArea.getText().toString()) : 1.0;
    }
}
