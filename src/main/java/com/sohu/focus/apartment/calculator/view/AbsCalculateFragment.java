/*
 * Base fragment for a loan calculator screen: it binds the shared input widgets, keeps user
 * choices in a CalcAttributeSelectionManager and picks a LoanStrategy for the LoanCalculator from
 * the current loan way (1, 2 or 3). Every user action, whether a checkbox, a wheel popup pick or
 * the year seekbar, writes into the manager's selection and then refreshes the labels from it.
 * Subclasses supply the layout in view, the area, validation, the calculation itself and the
 * down-payment adjustment. onActivityCreated must run before setLoanType does anything, and gc,
 * called from onDestroyView, drops the manager and popups so that later calls become no-ops or
 * skip.
 */
package com.sohu.focus.apartment.calculator.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.calculator.LoanCalculator;
import com.sohu.focus.apartment.calculator.manager.CalcAttributeSelectionManager;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.strategy.BusinessLoanStrategy;
import com.sohu.focus.apartment.calculator.strategy.LoanStrategy;
import com.sohu.focus.apartment.calculator.strategy.MixLoanStrategy;
import com.sohu.focus.apartment.calculator.strategy.ProvidentLoanStrategy;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.business.CustomWheelViewPopWindow;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.LoanYearTipPopWindow;

/**
 * 计算器父类
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class AbsCalculateFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Argument key holding the starting loan way: 1 business, 2 provident, 3 mixed, matching
	 * getCalcStrategy.
	 */
	public static final String LOAN_WAY_TYPE = "LoanWay";

	protected LoanCalculator calculator;
	
	/**
	 * Applies seekbar progress to the loan year on this handler's looper, after onProgressChanged
	 * has returned.
	 */
	private  Handler seekHandler = new Handler() {
		
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int progress = (Integer) msg.obj;
				// Progress 0 is shown and stored as one year, since a zero-year loan has no
				// periods; otherwise progress 25 becomes "25年(300期)" and year 25.
				if (progress == 0) {
					mloanYear.setText("1年(12期)");
					manager.setLoanYear(1);
				} else {
					manager.setLoanYear(progress);
					mloanYear.setText(progress + "年(" + progress * 12 + "期)");
				}
				// Changing the year can change the manager's selection, so the labels are
				// refreshed from it.
				updateViewBySelection();
			}
		}
	};
	
	/**
	 * Filled in by the subclass calculation; jumpToCalculateResultActivity reads it and fails if
	 * it is still null.
	 */
	protected LoanResult averageCapitalresult;
	
	protected LoanResult averageCapitalPlusInterestresult;
	
	protected DownpaymentSelectListner dpSelListner = new DownpaymentSelectListner();
	
	protected BusinessSelectListner busiSelListner = new BusinessSelectListner();
	
	protected ProvidentSelectListner provSelListner = new ProvidentSelectListner();
	
	protected LoanYearTipPopWindow.PopwindowToggleListener mListner;
	
	/**
	 * Holds the current choices; its selection map keys 3, 4 and 5 are down payment, business rate
	 * and provident rate.
	 */
	protected CalcAttributeSelectionManager manager;
	
	protected LoanUtil loanUtil;
	
	protected InputMethodManager imm;
	
	/**
	 * 选择框的pop对象 
	 */
	protected CustomWheelViewPopWindow wheelPop;
	
	/**
	 * 当前选择的贷款方式
	 */
	protected int curLoanWay;
	
	/**
	 * initView skips all binding while this is null, so it must be set before onActivityCreated
	 * runs.
	 */
	protected View view;
	
	// 贷款年限进度条
	protected SeekBar mYearSeekbar;
	// 贷款年限
	protected TextView mloanYear;
	
	// 新房、二手房 的TextView 以及CheckBox
	protected TextView firstBuildTxt;
	protected TextView secondBuildTxt;
	protected CheckBox firstBtn;
	protected CheckBox secondBtn;
	
	// 新房 、二手房 布局
	protected LinearLayout firstLayout;
	protected LinearLayout secondLayout;
	
	// 贷款信息布局
	protected LinearLayout loanYearInfo;
	
	// 个人 、 家庭的 布局
	protected TextView personalTxt;
	protected TextView familyTxt;
	protected CheckBox personalBtn;
	protected CheckBox familyBtn;
	protected LinearLayout personalLayout;
	protected LinearLayout familyLayout;
	
	// 首付比例
	protected TextView paymentRatioTxt;
	// 商贷利率
	protected TextView businessRateTxt;
	// 公积金利率
	protected TextView providentRateTxt;
	// 商贷优惠率
	protected EditText discount;
	// 公积金浮动
	protected TextView provdentRateUpTxt;
	// 切换贷款类型的回调
	protected SwitchActoin mAction;
	
	
	protected RelativeLayout chooseDownpayment;
	protected RelativeLayout chooseBusinessRate;
	protected RelativeLayout chooseProvidentRate;
	
	// 公积金浮动比例布局
	protected RelativeLayout providentUpLayout;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives activity recreation, so onActivityCreated runs again on the new
		// activity and rebuilds the calculator, the manager and the views.
		setRetainInstance(true);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// curLoanWay must be set before getCalcStrategy, which switches on it; without it the
		// strategy would be null.
		curLoanWay = getArguments().getInt(LOAN_WAY_TYPE);
		calculator = new LoanCalculator(getCalcStrategy());
		manager = new CalcAttributeSelectionManager(curLoanWay);
		loanUtil = LoanUtil.getInstance();
		dpSelListner = new DownpaymentSelectListner();
		busiSelListner = new BusinessSelectListner();
		provSelListner = new ProvidentSelectListner();
		((LoanCalculatorActivity) getActivity()).registerMyTouchListener(mTouchListener);
		// Widgets must be bound before the two calls below, which read them.
		initView();
		changeViewByLoanWay(curLoanWay);
		updateViewBySelection();
	}
	
	/**
	 * 设置popwindow切换监听
	 * @param listener
	 */
	protected void setPopToggleListener(LoanYearTipPopWindow.PopwindowToggleListener listener) {
		this.mListner = listener;
	}
	
	/**
	 * 设置切换贷款类型的回调
	 * @param action
	 */
	protected void setSwitchAction(SwitchActoin action) {
		this.mAction = action;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	/**
	 * 初始化视图
	 */
	protected void initView() {
		if (view != null) {
			mloanYear = (TextView) view.findViewById(R.id.loan_year);
			mYearSeekbar = (SeekBar) view.findViewById(R.id.year_seekbar);
			// mloanYear and mYearSeekbar are used without null checks, so every layout must
			// contain both; the other widgets are optional.
			mYearSeekbar.setOnSeekBarChangeListener(new LoanYearSeekbarListner());
			firstBuildTxt = (TextView) view.findViewById(R.id.first_txt);
			secondBuildTxt = (TextView) view.findViewById(R.id.second_txt);
			firstBtn = (CheckBox) view.findViewById(R.id.first_button);
			secondBtn = (CheckBox) view.findViewById(R.id.second_button);
			
			firstLayout = (LinearLayout) view.findViewById(R.id.first_build_layout);
			secondLayout = (LinearLayout) view.findViewById(R.id.second_build_layout);
			
			loanYearInfo = (LinearLayout) view.findViewById(R.id.loan_year_info);
			
			personalTxt = (TextView) view.findViewById(R.id.personal_txt);
			familyTxt = (TextView) view.findViewById(R.id.family_txt);
			personalBtn = (CheckBox) view.findViewById(R.id.personal_button);
			familyBtn = (CheckBox) view.findViewById(R.id.family_button);
			
			personalLayout = (LinearLayout) view.findViewById(R.id.personal_layout);
			familyLayout = (LinearLayout) view.findViewById(R.id.family_layout);
			
			paymentRatioTxt = (TextView) view.findViewById(R.id.downpayment_num_txt);
			businessRateTxt = (TextView) view
			        .findViewById(R.id.business_rate);
			providentRateTxt = (TextView) view
			        .findViewById(R.id.provident_rate);
			discount = (EditText) view.findViewById(R.id.business_discount_edit);
			provdentRateUpTxt = (TextView) view.findViewById(R.id.provident_rate_up);
			
			chooseDownpayment = (RelativeLayout) view.findViewById(R.id.choose_downpayment);
			chooseBusinessRate = (RelativeLayout) view.findViewById(R.id.choose_business_rate);
			chooseProvidentRate = (RelativeLayout) view.findViewById(R.id.choose_provident_rate);
			
			providentUpLayout = (RelativeLayout) view.findViewById(R.id.provident_rate_up_layout);
			
			
			// Each optional widget is checked for null so subclass layouts may leave it out.
			if (firstLayout != null) {
				firstLayout.setOnClickListener(this);
			} 
			if (secondLayout != null) {
				secondLayout.setOnClickListener(this);
			}
			
			if (personalLayout != null) {
				personalLayout.setOnClickListener(this);
			}
			
			if (familyLayout != null) {
				familyLayout.setOnClickListener(this);
			}
			
			if (loanYearInfo != null) {
				loanYearInfo.setOnClickListener(this);
			}
			
			if (firstBtn != null) {
				// Each box gets its own listener instance; all share the logic that keeps one box
				// of each pair checked.
				firstBtn.setOnCheckedChangeListener(new MyCheckChangeListner());
			}
			
			if (secondBtn != null) {
				secondBtn.setOnCheckedChangeListener(new MyCheckChangeListner());
			}
			
			if (personalBtn != null) {
				personalBtn.setOnCheckedChangeListener(new MyCheckChangeListner());
			}
			
			if (familyBtn != null) {
				familyBtn.setOnCheckedChangeListener(new MyCheckChangeListner());
			}
			
			if (chooseDownpayment != null) {
				chooseDownpayment.setOnClickListener(this);
			}
			
			if (chooseBusinessRate != null) {	
				chooseBusinessRate.setOnClickListener(this);
			}
			
			if (chooseProvidentRate != null) {
				chooseProvidentRate.setOnClickListener(this);
			}
			
			// The popup is anchored to calculate_parent_layout, so that view must exist in the
			// layout.
			wheelPop = new CustomWheelViewPopWindow(getActivity(), view.findViewById(R.id.calculate_parent_layout));
			
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if (discount != null) {
				// Makes sure the keyboard is not up for the discount field when the screen first
				// shows.
				imm.hideSoftInputFromWindow(discount.getWindowToken(), 0);
			}
		}
	}
	
	
	/**
	 * 点击开始计算按钮触发的方法
	 */
	public void onClickCalculateButton() {
		
		// calculate runs only when the subclass validation passes for the current loan way.
		if (checkCalculateParams(curLoanWay)) {
			calculate(curLoanWay);
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.first_build_layout:
			// 1 is new house and 2 is second-hand, matching the checkbox pair.
			setPurchaseNature(1);
			break;
			
		case R.id.second_build_layout:
			setPurchaseNature(2);
			break;
			
		case R.id.personal_layout:
			// 259 and 260 are the personal and family codes passed on to the manager.
			setLoanWay(259);
			break;
			
		case R.id.family_layout:
			setLoanWay(260);
			break;

		case R.id.choose_downpayment:
			// The same popup serves all three pickers, so the listener is swapped before each
			// show; the current selection is passed in as the preselected item.
			wheelPop.setListner(dpSelListner);
			wheelPop.show(manager.downpaymentList, manager.selection.get(3));
			// mListner is not checked for null, so setPopToggleListener must be called before
			// these views can be clicked.
			mListner.onShow(2);
			break;
		case R.id.loan_year_info:
			mListner.onShow(1);
			break;
		case R.id.choose_business_rate:
			wheelPop.setListner(busiSelListner);
			wheelPop.show(manager.busiRateList, manager.selection.get(4));
			mListner.onShow(2);
			break;
		case R.id.choose_provident_rate:
			wheelPop.setListner(provSelListner);
			wheelPop.show(manager.provRateList, manager.selection.get(5));
			mListner.onShow(2);
			break;
		}
	}

	
	/**
	 * 提示超过公积金限制的Dialog
	 */
	protected void showOutOfMaxProvidentDialog(double loanAmount, double maxLoanAmount) {
		
		new FocusAlertDialog.Builder(getActivity())
		.setMessage("贷款金额约" + loanAmount + "万，支持的最大贷款额度为" + maxLoanAmount + "万，您可以")
		.setPositiveButton("调整首付比例", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adjustDownPaymentRatio();
			}
		}).setNegativeButton("使用组合贷款", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 3 is the mixed-loan way, the same code getCalcStrategy maps to MixLoanStrategy.
				mAction.toggle(3);
			}
		}).setCancelable(true).create().show();
		
	}
	
	/**
	 * 设置置业类型选中状态
	 */
	private void setPurchaseNature(int type) {
		
		if (type == 1) {
			// setChecked fires MyCheckChangeListner, which calls back into this method; on the
			// nested call the other box's uncheck hits the listener's guard and returns, so the
			// recursion stops after one level.
			firstBtn.setChecked(true);
			firstBuildTxt.setTextColor(getResources().getColor(R.color.new_text_dark_black));
			secondBtn.setChecked(false);
			secondBuildTxt.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
		} else if (type == 2) {
			firstBtn.setChecked(false);
			firstBuildTxt.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
			secondBtn.setChecked(true);
			secondBuildTxt.setTextColor(getResources().getColor(R.color.new_text_dark_black));
		}
	
		// The manager is told even for a type other than 1 or 2, though then no checkbox changes.
		manager.setPurchaseNature(type, curLoanWay, getArea());
		
		updateViewBySelection();
	}
	
	/**
	 * 设置用户类型选中状态
	 */
	private void setLoanWay(int type) {
		
		// Same checkbox re-entry as setPurchaseNature, for the personal and family pair.
		if (type == 259) {
			personalBtn.setChecked(true);
			personalTxt.setTextColor(getResources().getColor(R.color.new_text_dark_black));
			familyBtn.setChecked(false);
			familyTxt.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
		} else if (type == 260) {
			personalBtn.setChecked(false);
			personalTxt.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
			familyBtn.setChecked(true);
			familyTxt.setTextColor(getResources().getColor(R.color.new_text_dark_black));
		}
		
		manager.setLoanWay(type, curLoanWay, getArea());
		
		updateViewBySelection();
		
	}
	
	/*
     * 根据更改的贷款年份或置业类型更新下面的选择Item
     */
	protected void updateViewBySelection() {
		if (paymentRatioTxt != null) {
			// Key 3 is the chosen down-payment item.
			paymentRatioTxt.setText(manager.selection.get(3).getName());
		}
		
		// 商贷利率带折，所以需要裁剪
		if (businessRateTxt != null) {
			String busiStr = manager.selection.get(4).getName();
			// A name with exactly one space is trimmed to its second part, so "A B" shows "B"; a
			// name with no space, or with two or more spaces, is shown whole.
			if (CommonUtils.notEmpty(busiStr) && busiStr.split(" ").length == 2) {
				String busiRate = busiStr.split(" ")[1];
				businessRateTxt.setText(busiRate);
			} else {
				businessRateTxt.setText(busiStr);
			}
		}
		
		if (providentRateTxt != null) {
			String proStr = manager.selection.get(5).getName();
			if (CommonUtils.notEmpty(proStr) && proStr.split(" ").length == 2) {
				String proRate = proStr.split(" ")[1];
				providentRateTxt.setText(proRate);
			} else {
				providentRateTxt.setText(proStr);
			}
		}
		
		if (discount != null) {
			discount.setText(manager.discount);
		}
		
		if (provdentRateUpTxt != null) {
			double floatingRate = manager.floatingRate;
			// The provident float row is hidden when the factor is 1 or 0, or for business loans
			// (way 1), which have no provident part; 1.1 shows as "1.1倍".
			if (floatingRate == 1 || floatingRate == 0 || curLoanWay == 1) {
				providentUpLayout.setVisibility(View.GONE);
			} else {
				providentUpLayout.setVisibility(View.VISIBLE);
				provdentRateUpTxt.setText(floatingRate + "倍");
			}
		}
		
	}
	
	
	/**
	 * 设置当前使用的计算策略
	 */
	public void setLoanType(int type) {
		// Calls before onActivityCreated, or after gc, are ignored because these are still null.
		if (calculator == null || manager == null) {
			return;
		}
		// Must come before getCalcStrategy, which reads curLoanWay.
		curLoanWay = type;
		calculator.setStrategy(getCalcStrategy());
		manager.updateAttribute(type, getArea());
		updateViewBySelection();
	}
	
	/**
	 * 获得计算策略
	 * @return LoanStrategy 计算策略
	 */
	protected LoanStrategy getCalcStrategy() {
		LoanStrategy strategy = null;
		
		// Any loan way other than 1, 2 or 3 leaves the strategy null.
		switch (curLoanWay) {
		case 1:
			strategy = new BusinessLoanStrategy();
			break;
			
		case 2:
			strategy = new ProvidentLoanStrategy();
			break;
			
		case 3:
			strategy = new MixLoanStrategy();
			break;
		}
		
		return strategy;
	}
	
	
	/**
	 * 跳转到计算结果Activity
	 */
	protected void jumpToCalculateResultActivity() {
		
		BizIntent intent = new BizIntent(getActivity(), LoanCalculateResultActivity.class);
		
		intent.putExtra("averageCapital", averageCapitalresult);
		intent.putExtra("averageCapitalPlusInterest", averageCapitalPlusInterestresult);
		intent.putExtra("loanType", curLoanWay);
		// Sent as a period count, progress × 12, e.g. 25 gives 300. Progress 0 counts as one
		// year, as the label shows.
		intent.putExtra("loanYear", Math.max(1, mYearSeekbar.getProgress()) * 12);
		
		// Both result objects get the same down payments and provident caps, so the result screen
		// sees the same values under either repayment method.
		averageCapitalresult.setFirstHousePayment(manager.getDownpayment(1));
		averageCapitalresult.setSecondHousePayment(manager.getDownpayment(2));
		// The provident caps are set only when the manager has a rule for them.
		if (manager.getProvidentRule() != null) {
			averageCapitalresult.setPersonalMaxAmount(manager.getProvidentRule().getPersonalLoan());
			averageCapitalresult.setFamilyMaxAmount(manager.getProvidentRule().getFamilyLoan());
		}
		
		averageCapitalPlusInterestresult.setFirstHousePayment(manager.getDownpayment(1));
		averageCapitalPlusInterestresult.setSecondHousePayment(manager.getDownpayment(2));
		if (manager.getProvidentRule() != null) {
			averageCapitalPlusInterestresult.setPersonalMaxAmount(manager.getProvidentRule().getPersonalLoan());
			averageCapitalPlusInterestresult.setFamilyMaxAmount(manager.getProvidentRule().getFamilyLoan());
		}
		
		startActivity(intent);
	}
	
	/**
	 * 关闭选择框
	 */
	public void closeWheelPop() {
		if (wheelPop != null && wheelPop.isShowing()) {
			wheelPop.dismiss();
		}
	}
	
	/**
	 * 选择框是否显示
	 * @return
	 */
	public boolean isWheelPopShowing() {
		// Reports false once gc has released the popup.
		return wheelPop == null ? false : wheelPop.isShowing();
	}
	
	protected class BusinessSelectListner implements CustomWheelViewPopWindow.OnCustomSelectListener {

		@Override
		public void onSelectFinish(CalculatorItemModel result) {
			// mListner must already be set, as this is called without a null check.
			mListner.onClose();
			manager.selection.put(4, result);
			// A rate change updates the loan-year-dependent attributes; DownpaymentSelectListner
			// does not make this call.
			manager.updateLoanYearAttribute();
			if (businessRateTxt != null) {
				String busiStr = result.getName();
				// Same one-space trimming rule as updateViewBySelection.
				if (CommonUtils.notEmpty(busiStr) && busiStr.split(" ").length == 2) {
					String busiRate = busiStr.split(" ")[1];
					businessRateTxt.setText(busiRate);
				} else {
					businessRateTxt.setText(busiStr);
				}
			}
		}
		
	}
	
	protected class DownpaymentSelectListner implements CustomWheelViewPopWindow.OnCustomSelectListener {

		@Override
		public void onSelectFinish(CalculatorItemModel result) {
			mListner.onClose();
			// Only the down-payment label is refreshed here, not the whole view.
			manager.selection.put(3, result);
			paymentRatioTxt.setText(result.getName());
		}
		
	}
	
	protected class ProvidentSelectListner implements CustomWheelViewPopWindow.OnCustomSelectListener {

		@Override
		public void onSelectFinish(CalculatorItemModel result) {
			mListner.onClose();
			manager.selection.put(5, result);
			// Provident rate picks also refresh the loan-year attributes, like business rate
			// picks.
			manager.updateLoanYearAttribute();
			if (providentRateTxt != null) {
				String proStr = result.getName();
				if (CommonUtils.notEmpty(proStr) && proStr.split(" ").length == 2) {
					String proRate = proStr.split(" ")[1];
					providentRateTxt.setText(proRate);
				} else {
					providentRateTxt.setText(proStr);
				}
			}
		}
		
	}
	
	/**
	 * 设置用户类型以及置业类型
	 * @param type
	 */
	protected class MyCheckChangeListner implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.first_button:
				// 两项中始终保留一项选中
				if (!isChecked && secondBtn.isChecked()) {
					return;
				}
				setPurchaseNature(1);
				break;
			case R.id.second_button:
				if (!isChecked && firstBtn.isChecked()) {
					return;
				}
				setPurchaseNature(2);
				break;
			case R.id.personal_button:
				if (!isChecked && familyBtn.isChecked()) {
					return;
				}
				setLoanWay(259);
				break;
			case R.id.family_button:
				if (!isChecked && personalBtn.isChecked()) {
					return;
				}
				setLoanWay(260);
				break;
			}
		}

	}
	
	protected class LoanYearSeekbarListner implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * 通过Handler异步更新贷款年限
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is handed to seekHandler instead of being applied here, so the label and
			// manager update run as a later message.
			Message msg = seekHandler.obtainMessage();
			msg.what = 0;
			msg.obj = progress;
			msg.sendToTarget();
		}
		
	}
	
	private boolean isShouldHideInput(View v, MotionEvent event) {  
		// Returns true only when the focused view is an EditText and the touch is outside its
		// window bounds; any other view returns false.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left  
					+ v.getWidth();
			// The bounds test is strict, so a touch exactly on an edge counts as outside and hides
			// the keyboard; for a field at left 10 with width 100, x 10 and x 110 both count as
			// outside.
			if ((event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				// 保留点击EditText的事件  
				return false;
			} else {
				return true;  
			}
		}
		return false; 
	}  
	
	/**
	 * 弹出软键盘
	 */
	protected void showSoftInput() {
		// toggleSoftInput flips the keyboard's state, so it hides the keyboard if it is already
		// showing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 改变贷款方式时相应的视图更改
	 * @param loanWay
	 */
	public abstract void changeViewByLoanWay(int loanWay);
	
	/**
	 * 开始按钮点击事件
	 * @param loanWay
	 */
	public abstract void calculate(int loanWay);
	
	/**
	 * 获取面积
	 * @return
	 */
	public abstract double getArea();
	
	/**
	 * 检验计算参数
	 * @param loanWay
	 * @return
	 */
	public abstract boolean checkCalculateParams(int loanWay);
	
	/**
	 * 调整首付比例
	 */
	public abstract void adjustDownPaymentRatio();
	
	/**
	 * Listens to every touch the host activity forwards, but acts only on ACTION_DOWN, hiding the
	 * keyboard when the tap lands outside the focused EditText.
	 */
	private LoanCalculatorActivity.MyTouchListener mTouchListener = new LoanCalculatorActivity.MyTouchListener() {
		
		@Override
		public void onTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
				View v = getActivity().getCurrentFocus();  
				if (isShouldHideInput(v, ev)) {  
					// v is non-null here because isShouldHideInput returns false for null.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			} 
		}
	};
	
	/**
	 * 切换贷款类型的接口
	 */
	public interface SwitchActoin {
		/**
		 * 跳转
		 * @param loanType 需要跳转到的贷款类型
		 */
		void toggle(int loanType);
	}
	
	@Override
	protected void gc() {
		// Releases the popup and manager through their own gc first, then clears the references,
		// so setLoanType and isWheelPopShowing treat the fragment as torn down.
		super.gc();
		if (wheelPop != null) {
			wheelPop.gc();
			wheelPop = null;
		}
		dpSelListner = null;
		busiSelListner = null;
		provSelListner = null;
		mListner = null;
		calculator = null;
		averageCapitalresult = null;
		averageCapitalPlusInterestresult = null;
		if (manager != null) {
			manager.gc();
			manager = null;
		}
		mAction = null;
		loanUtil = null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((LoanCalculatorActivity) getActivity()).unRegisterMyTouchListener(mTouchListener);
		// The view field is not cleared by gc, so it can still be detached from its parent on the
		// next line.
		gc();
		((ViewGroup)view.getParent()).removeView(view);
	}
	
	
}
