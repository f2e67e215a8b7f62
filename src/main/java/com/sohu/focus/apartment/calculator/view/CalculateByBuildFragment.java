/*
 * Drives a mortgage calculator screen in which the price comes from a chosen building and
 * floor-plan layout rather than from typed-in values. Building data arrives through fragment
 * arguments, through a search activity result, or from a network request, and dealIntentData turns
 * each of these into the shared manager state. Keys used in manager.selection are 1 for the bank,
 * 3 for the down-payment ratio, 4 for the business rate, 5 for the provident rate and 6 for the
 * layout. After each change, updateViewBySelection refreshes the labels. checkCalculateParams is
 * expected to run before calculate, because it sets the default discount that calculate reads.
 */
package com.sohu.focus.apartment.calculator.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit.CalculatorBuildLayout;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit.CalculatorBuildParamData;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.CustomWheelViewPopWindow;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 楼盘 为单位 计算器(新房)
 */
@SuppressLint({"HandlerLeak", "ValidFragment"})
public class CalculateByBuildFragment extends AbsCalculateFragment implements View.OnClickListener {

    /**
     * 暂无报价
     */
    private LinearLayout noPriceLayout;

    /**
     * 小分割线
     */
    private LinearLayout smallDivider;

    /**
     * 选择楼盘
     */
    private RelativeLayout chooseBuild;

    /**
     * 选择户型
     */
    private RelativeLayout chooseHuxing;

    /**
     * 楼盘详细
     */
    private RelativeLayout buildInfo;

    /**
     * 选择银行
     */
    private RelativeLayout chooseBank;

    /**
     * 支持银行
     */
    private RelativeLayout supportBankLayout;

    /**
     * 首套的面积
     */
    private EditText firstArea;

    // Row holding the first-home area input; updateViewBySelection shows it only for a pure
    // provident-fund loan when purchaseNature is 2.
    private RelativeLayout firstAreaLayout;

    /**
     * 楼盘名
     */
    private TextView buildName;

    /**
     * 户型名
     */
    private TextView huxingName;

    /**
     * 价格
     */
    private TextView price;

    /**
     * 优惠信息
     */
    private TextView preferentialInfo;

    /**
     * 支持银行名
     */
    protected TextView supBankTxt;

    /**
     * 折扣
     */
    private int mDiscount;

    // Wheel callback for the layout picker; the choose_huxing branch of onClick installs it on the
    // shared wheelPop before showing it.
    protected HuxingSelectListner hxSelListner = new HuxingSelectListner();

    // Wheel callback for the bank picker; it shares the same wheelPop as the layout picker, so
    // each click sets its own listener just before showing the wheel.
    protected SupBankSelectListner bankSelListner = new SupBankSelectListner();

    // Total price in yuan, set only by calculate (the layout price in units of 10,000 times
    // 10000); adjustDownPaymentRatio reads it, so it holds 0 until calculate has run.
    double totalPrice;

    public static CalculateByBuildFragment newInstance() {
        return new CalculateByBuildFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so a fragment recreated on the same instance does
        // not inflate the layout again or lose its field state.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_calculate_by_build, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in initView because it fills views found in initView and
        // reads manager state set up by the parent class.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        noPriceLayout = (LinearLayout) view.findViewById(R.id.build_no_price_layout);
        smallDivider = (LinearLayout) view.findViewById(R.id.small_divider1);
        chooseBuild = (RelativeLayout) view.findViewById(R.id.choose_build);
        chooseHuxing = (RelativeLayout) view.findViewById(R.id.choose_huxing);
        buildInfo = (RelativeLayout) view.findViewById(R.id.build_info_layout);
        chooseBank = (RelativeLayout) view.findViewById(R.id.support_bank);

        supportBankLayout = (RelativeLayout) view.findViewById(R.id.support_bank_layout);
        // The supported-bank row stays hidden until dealIntentData receives bank information worth
        // showing.
        supportBankLayout.setVisibility(View.GONE);
        firstArea = (EditText) view.findViewById(R.id.first_build_area);
        firstAreaLayout = (RelativeLayout) view.findViewById(R.id.first_build_area_layout);

        buildName = (TextView) view.findViewById(R.id.build_name_txt);
        huxingName = (TextView) view.findViewById(R.id.huxing_name_txt);
        price = (TextView) view.findViewById(R.id.build_price);
        preferentialInfo = (TextView) view.findViewById(R.id.preferential_info);
        supBankTxt = (TextView) view.findViewById(R.id.support_bank_txt);

        //屏蔽软键盘
        imm.hideSoftInputFromWindow(firstArea.getWindowToken(), 0);

        // Tapping the no-price placeholder switches the calculator to the by-area mode (see
        // onClick).
        noPriceLayout.setOnClickListener(this);
        chooseBuild.setOnClickListener(this);
        chooseHuxing.setOnClickListener(this);
        chooseBank.setOnClickListener(this);
    }

    private void initData() {
        // getArguments is assumed non-null, so callers must always pass a bundle carrying city_id
        // and group_id.
        Bundle bundle = getArguments();
        String cityId = bundle.getString("city_id");
        String groupId = bundle.getString("group_id");
        CalculatorBuildParamData buildParams = (CalculatorBuildParamData) bundle.getSerializable("calculator_build_param");
        if (buildParams != null) {
            buildName.setText(buildParams.getProjName());
            noPriceLayout.setVisibility(View.GONE);
            buildInfo.setVisibility(View.VISIBLE);
            smallDivider.setVisibility(View.VISIBLE);
            // With no preset layouts, the remote request is sent with a null layout; if it then
            // fails, loadError switches the screen to the no-price placeholder.
            if (CommonUtils.isEmpty(buildParams.getLayouts())) { //暂无报价
                loadCalcBuildPatam(cityId, groupId, null);
            } else {
                List<CalculatorItemModel> huxings = new ArrayList<CalculatorItemModel>();
                // The selected item is a separate model built from the first layout, not the first
                // element of the list, so selection and list entries are distinct objects with the
                // same content.
                CalculatorBuildLayout hx = buildParams.getLayouts().get(0);
                CalculatorItemModel huxing = new CalculatorItemModel(getHuxingName(hx.getLayoutName(), hx.getArea(),
                        hx.getAreaType()), hx);
                for (CalculatorBuildLayout huxingInfo : buildParams.getLayouts()) {
                    CalculatorItemModel model = new CalculatorItemModel(getHuxingName(huxingInfo.getLayoutName(),
                            huxingInfo.getArea(), huxingInfo.getAreaType()), huxingInfo);
                    huxings.add(model);
                }
                manager.selection.put(6, huxing);
                manager.setHuxingList(huxings);
                updateViewBySelection();
                // Passing the first layout makes dealIntentData look for a layout with the same
                // name in the fresh server data, so the preset choice survives the refresh.
                loadCalcBuildPatam(cityId, groupId, buildParams.getLayouts().get(0));
            }
        }
    }

    /**
     * 按钮的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.choose_build: //点击选择楼盘
                Intent searchIntent = new Intent(getActivity(), CalculatorSearchActivity.class);
                // Request code 1 must match the check in onActivityResult, which reads the chosen
                // building from this search.
                startActivityForResult(searchIntent, 1);
                break;
            case R.id.build_no_price_layout:
                mAction.toggle(R.id.cal_by_area);
                break;
            case R.id.choose_huxing: //选择户型
                wheelPop.setListner(hxSelListner);
                // The wheel opens at the current selection (key 6 for the layout, key 1 for the
                // bank below).
                wheelPop.show(manager.huxingList, manager.selection.get(6));
                mListner.onShow(2);
                break;
            case R.id.support_bank: //选择银行
                wheelPop.setListner(bankSelListner);
                wheelPop.show(manager.bankItemList, manager.selection.get(1));
                mListner.onShow(2);
                break;
            default:
                break;
        }
    }

    /**
     * 根据贷款方式更新界面
     * @param way
     */
    @Override
    public void changeViewByLoanWay(int way) {
        // way follows the loan-type codes used across this class: 1 is commercial only, 2 is
        // provident fund only, 3 is combined.
        switch (way) {
            case 1: //纯商贷
                view.findViewById(R.id.loan_way_layout).setVisibility(View.GONE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.GONE);
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                // The bank row appears only when a real bank is selected; when the first bank is
                // named "默认", the row keeps its current visibility here.
                if (manager.selection.get(1) != null &&
                        !manager.selection.get(1).getName().equals("默认")) {
                    view.findViewById(R.id.support_bank_layout).setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.business_rate_txt)).setText(getString(R.string.interest_rate));
                ((TextView) view.findViewById(R.id.business_discount_txt)).setText("利率折扣");

                break;
            case 2: //纯公积金
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.provident_rate_txt)).setText(getString(R.string.interest_rate));

                // A pure provident loan has no commercial rate, discount or bank choice, so all
                // three rows are hidden.
                view.findViewById(R.id.business_discount_layout).setVisibility(View.GONE);
                view.findViewById(R.id.support_bank_layout).setVisibility(View.GONE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.GONE);
                break;
            case 3: //组合贷款
                view.findViewById(R.id.loan_way_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.provident_rate_layout).setVisibility(View.VISIBLE);
                if (manager.selection.get(1) != null &&
                        !manager.selection.get(1).getName().equals("默认")) {
                    view.findViewById(R.id.support_bank_layout).setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.business_discount_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.business_rate_layout).setVisibility(View.VISIBLE);
                //公积金利率
                ((TextView) view.findViewById(R.id.provident_rate_txt)).setText("公积金利率");
                //商业利率
                ((TextView) view.findViewById(R.id.business_rate_txt)).setText("商业利率");
                //商贷折扣
                ((TextView) view.findViewById(R.id.business_discount_txt)).setText("商贷折扣");
                break;
            default:
                break;
        }
    }

    /**
     * 检查计算字段是否合法
     * @param way 贷款方式
     * @return 是否合法
     */
    @Override
    public boolean checkCalculateParams(int way) {
        boolean valid = false;
        // The building name still showing its prompt text means no building has been chosen yet.
        if (buildName.getText().toString().equals("填写您要购买的楼盘")) {
            showToast("请选择楼盘");
        } else if (manager.selection.get(6) == null) {
            showToast("请选择户型");
        } else {
            // Each failing check shows a toast, focuses the bad field, opens the keyboard and
            // returns false at once; valid becomes true only after the switch finishes without
            // returning.
            switch (way) {
                case 1: //商贷的计算
                    if (CommonUtils.isEmpty(discount.getText().toString())) {
                        // An empty discount means no discount at all: 100 percent of the base
                        // rate, which calculate later uses as mDiscount / 100.0.
                        mDiscount = 100;
                    } else {
                        // A numeric, non-zero discount falls through here; mDiscount itself is
                        // read from the field later in calculate.
                        if (CommonUtils.isNumberic(discount.getText().toString()) &&
                                loanUtil.stringToInteger(discount.getText().toString()) != 0) {
                        } else {
                            //非法折扣数字
                            showToast("利率折扣错误");
                            discount.requestFocus();
                            showSoftInput();
                            return valid;
                        }
                    }
                    break;
                case 2: //公积金贷款的计算
                    // The first-home area is checked only when purchaseNature is 2, the same
                    // condition under which the area row is shown.
                    if (manager.purchaseNature == 2) {
                        if (CommonUtils.isEmpty(firstArea.getText().toString())) {
                            showToast("请输入首套面积");
                            firstArea.requestFocus();
                            showSoftInput();
                            return valid;
                        } else if (!(CommonUtils.isFloatNum(firstArea.getText().toString())) //不是浮点数
                                && !(CommonUtils.isNumberic(firstArea.getText().toString()))) { //也不是整型数
                            showToast("首套面积错误");
                            firstArea.requestFocus();
                            showSoftInput();
                            return valid;
                        } else {
                            // Example: with maxFirstBuildArea 144 and an entered area of 150, the
                            // toast reports 150.0 ㎡ and the loan type is refused.
                            if (loanUtil.stringToDouble(firstArea.getText().toString()) > manager.maxFirstBuildArea) {
                                showToast("首套面积" + loanUtil.stringToDouble(firstArea.getText().toString()) + "㎡，" +
                                        "按照"+ApartmentApplication.getInstance().getCurrentCityName()+"政策，不支持公积金贷款！");
                                firstArea.requestFocus();
                                showSoftInput();
                                return valid;
                            }
                        }
                    }
                    break;
                case 3: //组合贷款的计算
                    if (CommonUtils.isEmpty(discount.getText().toString())) {
                        mDiscount = 100;
                    } else {
                        // Combined loans, like commercial ones, reject a discount that is
                        // non-numeric or 0.
                        if (!CommonUtils.isNumberic(discount.getText().toString())
                                || loanUtil.stringToInteger(discount.getText().toString()) == 0) {
                            //非法折扣数字
                            showToast("利率折扣错误");
                            discount.requestFocus();
                            showSoftInput();
                            return valid;
                        }
                    }
                    break;
                default:
                    break;
            }
            valid = true;
        }
        return valid;
    }

    protected class HuxingSelectListner implements CustomWheelViewPopWindow.OnCustomSelectListener {

        @Override
        public void onSelectFinish(CalculatorItemModel result) {
            // The wheel is closed even when nothing was chosen; a null result leaves the current
            // layout as it is.
            mListner.onClose();
            if (result != null) {
                huxingName.setText(result.getName());
                manager.selection.put(6, result);
                updateViewBySelection();
            }
        }
    }

    protected class SupBankSelectListner implements CustomWheelViewPopWindow.OnCustomSelectListener {

        @Override
        public void onSelectFinish(CalculatorItemModel result) {
            mListner.onClose();
            // The bank is stored before updateAttributeByBank runs, so the manager recomputes its
            // bank-dependent attributes from the new choice before the view is refreshed.
            manager.selection.put(1, result);
            supBankTxt.setText(result.getName());
            manager.updateAttributeByBank();
            updateViewBySelection();
        }
    }

    /**
     * 计算贷款并跳转到结果显示界面
     * @param way
     */
    @Override
    public void calculate(int way) {
        // These selection entries (4, 5, 3, 6) must all be present; calculate is meant to run only
        // after checkCalculateParams has confirmed a layout and the manager has filled in the
        // rates and ratio.
        double businessRate = manager.selection.get(4).getValue();
        double providentRate = manager.selection.get(5).getValue();
        double downpaymentRatio = manager.selection.get(3).getValue();
        // Example: a layout price of "200" (in units of 10,000) gives 2,000,000; with ratio 0.3
        // the down payment is 600,000 and the loan is 1,400,000.
        totalPrice = loanUtil.stringToDouble(((CalculatorBuildLayout) manager.selection.get(6).getItem()).getPrice()) * 10000;
        double downpayment = totalPrice * downpaymentRatio;
        double loanAmount = totalPrice - downpayment;
        double floatingRate = 1.0;
        // A floatingRate of 0 from the manager means that no floating factor is set, so provident
        // rates stay at 1.0 times the base rate.
        if (manager.floatingRate != 0) {
            floatingRate = manager.floatingRate; //浮动利率
        }

        // Only a pure provident loan (way 2) is capped by the provident limit; commercial and
        // combined loans are instead refused above 100,000,000.
        if (curLoanWay != 1 && curLoanWay != 3) {
            // Example: with maxProvAmount 120 (units of 10,000), the limit is 1,200,000; a loan of
            // 1,400,000 exceeds it, and the dialog gets 140.0 and 120.
            if ((int) loanAmount > (manager.maxProvAmount * 10000.0)) { //当贷款金额  > 最高公积金贷款额度
                double value = loanAmount / 10000;
                try {
                    // String.valueOf of any finite double contains a decimal point, so this
                    // reformatting runs for every finite loan amount.
                    if(String.valueOf(value).split("\\.").length > 1) {
                        value = loanUtil.getCustomDouble((loanAmount / 10000), 2, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showOutOfMaxProvidentDialog(value, manager.maxProvAmount);
                return;
            }
        } else {
            if (loanAmount > 100000000) { //贷款超一个亿 提示房价太贵
                showToast("房子太贵 被吓傻了");
                return;
            }
        }
            
        // A typed discount replaces the value set in checkCalculateParams; when the field is
        // empty, the 100 set there is used.
        if (CommonUtils.notEmpty(discount.getText().toString())) {
            mDiscount = loanUtil.stringToInteger(discount.getText().toString());
        }

        CalculateParam param = new CalculateParam();
        param.setDownpaymentMoney(downpayment);

        switch (curLoanWay) {
            case 1:
                // The annual percentage rate becomes a monthly fraction: a discount of 100 and a
                // rate of 4.9 give 4.9 / 100 / 12, about 0.004083; a discount of 85 scales the
                // rate to 4.165 percent first.
                param.setBusinessRate((mDiscount / 100.0) * businessRate / 100 / 12);
                param.setBusinessMoney(loanAmount);
                break;
            case 2:
                param.setProvidentRate(providentRate * floatingRate / 100 / 12);
                param.setProvidentMoney(loanAmount);
                break;
            case 3:
                param.setBusinessRate((mDiscount / 100.0) * businessRate / 100 / 12);
                param.setProvidentRate(providentRate * floatingRate / 100 / 12);
                // Combined loans fill the provident part first, up to its limit. Example: a loan
                // of 1,400,000 with a limit of 1,200,000 splits into 1,200,000 provident and
                // 200,000 commercial.
                if(loanAmount <= manager.maxProvAmount * 10000.0) {
                    param.setProvidentMoney(loanAmount);
                    param.setBusinessMoney(0);
                } else {
                    param.setProvidentMoney(manager.maxProvAmount * 10000.0);
                    param.setBusinessMoney(loanAmount - manager.maxProvAmount * 10000.0);
                }
                break;
            default:
                break;
        }
        // The seekbar counts years, and 0 is treated as 1. Example: a progress of 30 gives 360
        // monthly periods.
        param.setLoanPeriod((mYearSeekbar.getProgress() == 0 ? 1 : mYearSeekbar.getProgress()) * 12);
        // Both repayment schemes are computed from the same parameters before the result screen
        // opens, so it can show them side by side.
        averageCapitalresult = calculator.calculateAverageCapital(param);
        averageCapitalPlusInterestresult = calculator.calculateAverageCapitalPlusInterest(param);
        jumpToCalculateResultActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            CalculatorBuildParamData info = (CalculatorBuildParamData) data.getSerializableExtra("calculatorKeyWordData");
            // A building picked from search has no preferred layout, so dealIntentData selects its
            // first layout.
            dealIntentData(info, null); //设置传递过来的值
        }
    }

    /**
     * 获取楼盘的参数
     * @param cityId
     * @param groupId
     * @param curHuxing
     */
    private void loadCalcBuildPatam(String cityId, String groupId, final CalculatorBuildLayout curHuxing) {
        String url = UrlUtils.getCalculatorBuildParams(cityId, groupId);
        Request<CalculatorBuildParamUnit> req = new Request<CalculatorBuildParamUnit>(getActivity());
        // Caching is off and loadFromCache does nothing, so only a fresh server response updates
        // the screen.
        req.url(url)
                .cache(false)
                .clazz(CalculatorBuildParamUnit.class)
                .listener(new ResponseListener<CalculatorBuildParamUnit>() {

                    @Override
                    public void loadFinish(CalculatorBuildParamUnit response, long dataTime) {
                        // A non-zero error code or missing data is only logged, and the screen
                        // keeps whatever it showed before the request.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            dealIntentData(response.getData(), curHuxing);
                        } else {
                            LogUtils.e("贷款计算器获取楼盘参数错误.");
                        }
                    }

                    @Override
                    public void loadFromCache(CalculatorBuildParamUnit response, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        LogUtils.e("贷款计算器获取楼盘参数错误.");
                        // When preset layouts were already shown (curHuxing not null), a failed
                        // refresh leaves them in place instead of switching to the no-price
                        // placeholder.
                        if (curHuxing == null) {
                            noPriceLayout.setVisibility(View.VISIBLE);
                            buildInfo.setVisibility(View.GONE);
                            smallDivider.setVisibility(View.GONE);
                        }
                    }
                }).exec();
    }

    /**
     * 处理传递过来的楼盘数据
     * @param info 楼盘数据
     * @param curHuxing
     */
    private void dealIntentData(CalculatorBuildParamData info, CalculatorBuildLayout curHuxing) {
        if (info != null) { //有数据
            // The fallback layout has area "1", so when the building has no layouts,
            // updateAttribute below receives an area of 1.0.
            CalculatorBuildLayout hx = new CalculatorBuildLayout();
            hx.setArea("1"); //设置面积
            buildName.setText(info.getProjName()); //设置楼盘名
            if (CommonUtils.isEmpty(info.getLayouts())) { //没有户型
                noPriceLayout.setVisibility(View.VISIBLE);
                buildInfo.setVisibility(View.GONE);
                smallDivider.setVisibility(View.GONE);
                // With no layouts there is no price; removing key 6 makes checkCalculateParams ask
                // for a layout and getArea return 1.
                manager.selection.remove(6);
            } else {
                noPriceLayout.setVisibility(View.GONE);
                buildInfo.setVisibility(View.VISIBLE);
                smallDivider.setVisibility(View.VISIBLE);
                CalculatorItemModel huxing = null;
                // With no preferred layout, the first one is chosen here, which makes the
                // name-matching test in the loop skip; that short-circuit also keeps curHuxing
                // from being dereferenced while it is null.
                if (curHuxing == null) { //没有指定户型
                    hx = info.getLayouts().get(0); //选取第一个户型
                    huxing = new CalculatorItemModel(getHuxingName(hx.getLayoutName(), hx.getArea(), hx.getAreaType()), hx);
                }
                List<CalculatorItemModel> huxings = new ArrayList<CalculatorItemModel>();
                for (CalculatorBuildLayout huxingInfo : info.getLayouts()) {
                    // Layouts are matched by name only, and the first match wins when names
                    // repeat.
                    if (huxing == null && huxingInfo.getLayoutName().equals(curHuxing.getLayoutName())) {
                        hx = huxingInfo;
                        huxing = new CalculatorItemModel(getHuxingName(huxingInfo.getLayoutName(), huxingInfo.getArea(), huxingInfo.getAreaType()),
                                huxingInfo);
                    }
                    CalculatorItemModel model = new CalculatorItemModel(getHuxingName(huxingInfo.getLayoutName(),
                            huxingInfo.getArea(), huxingInfo.getAreaType()), huxingInfo);
                    huxings.add(model);
                }
                // A preferred layout name that is missing from the new data falls back to the
                // first layout.
                if (huxing == null) { //还是没有户型
                    hx = info.getLayouts().get(0);
                    huxing = new CalculatorItemModel(getHuxingName(hx.getLayoutName(), hx.getArea(), hx.getAreaType()), hx);
                }
                manager.selection.put(6, huxing);
                manager.setHuxingList(huxings);
                if (CommonUtils.notEmpty(info.getDiscount())) {
                    preferentialInfo.setVisibility(View.VISIBLE);
                    preferentialInfo.setText(info.getDiscount());
                } else {
                    preferentialInfo.setVisibility(View.GONE);
                }
            }

            if (CommonUtils.notEmpty(info.getBankInfos())) { //传递过来的银行信息不为空 更新manager中的数据
                manager.setBankList(info.getBankInfos());
                // The first bank in the list becomes the selection each time new building data
                // arrives, replacing any earlier bank choice.
                manager.selection.put(1, manager.bankItemList.get(0));
                // The bank row is hidden for pure provident loans and when the first bank is the
                // "默认" entry, matching the rule in changeViewByLoanWay.
                if (curLoanWay != 2 && !info.getBankInfos().get(0).getBankName().equals("默认")) { //默认银行，隐藏选择银行布局
                    supportBankLayout.setVisibility(View.VISIBLE);
                } else {
                    supportBankLayout.setVisibility(View.GONE);
                }
            }else{
                supportBankLayout.setVisibility(View.GONE);
            }

            // The area of the selected layout (or 1.0 from the fallback) drives the manager's
            // area-dependent attributes, and the view is refreshed afterward so it shows them.
            manager.updateAttribute(curLoanWay, loanUtil.stringToDouble(hx.getArea())); // 更新面积参数
            updateViewBySelection();
        }
    }

    /**
     * 获取户型名字
     * @param huxingName
     * @param huxingArea
     * @param areaType
     * @return
     */
    private String getHuxingName(String huxingName, String huxingArea, String areaType) {
        // Two format strings are used: the area type is added only when the data provides one.
        if (CommonUtils.isEmpty(areaType)) {
            return String.format(getString(R.string.huxing_name_str), huxingName, huxingArea);
        } else {
            return String.format(getString(R.string.huxing_name_str_has_type), huxingName, huxingArea, areaType);
        }
    }

    @Override
    protected void updateViewBySelection() {
        super.updateViewBySelection();
        //更新界面的
        if (manager.selection.get(1) != null) {
            supBankTxt.setText(manager.selection.get(1).getName());
        }
        if (manager.selection.get(6) != null) {
            huxingName.setText(manager.selection.get(6).getName());
            // Prices are stored in units of 10,000, so the unit suffix is appended instead of
            // converting the number.
            price.setText(((CalculatorBuildLayout) manager.selection.get(6).getItem()).getPrice() + "万");
        }
        // The first-home area row matches the check in checkCalculateParams, which validates the
        // area only under these conditions.
        if (manager.purchaseNature == 2 && curLoanWay == 2) { //纯公积金贷款时按购房性质显示首套面积
            firstAreaLayout.setVisibility(View.VISIBLE);
        } else {
            firstAreaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void adjustDownPaymentRatio() {
        // The ratio is the share of the price above the provident limit. Example: a price of
        // 2,000,000 and a limit of 1,200,000 give 0.4, so num is 4 and the label is built from
        // "4"; totalPrice must already be set by calculate.
        double ratio = loanUtil.getCustomDouble((((totalPrice - manager.maxProvAmount * 10000.0) / totalPrice)), 1, 0);
        // The ratio is capped at 0.9, so the down payment shown never exceeds 9/10 of the price.
        if (ratio > 0.9){
            ratio = 0.9;
        }
        int num = (int) (ratio*10);
        CalculatorItemModel ratioModel = new CalculatorItemModel(loanUtil.getRatioStr(String.valueOf(num)),ratio);
        // Overwriting key 3 makes the next calculate use this ratio, so a loan that was over the
        // limit lands exactly at the limit when recalculated.
        manager.selection.put(3, ratioModel);
        paymentRatioTxt.setText(ratioModel.getName());
    }

    @Override
    public double getArea() {
        CalculatorItemModel huxing = manager.selection.get(6);
        // Returns 1 when no layout is selected, the same fallback area that dealIntentData uses.
        return  huxing != null ? loanUtil.stringToDouble(((CalculatorBuildLayout) huxing.getItem()).getArea()) : 1;
    }

}
