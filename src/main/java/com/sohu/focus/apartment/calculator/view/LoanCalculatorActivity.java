/*
 * Runs a loan calculator screen built from three calculation fragments. The calculation fragment
 * is picked through a radio group, and the loan way (1, 2 or 3) is picked through a title popup.
 * curLoanType is shared by the popup list, the title text and each fragment, and a calculate click
 * is handed to the visible fragment in mContent. Changing the loan way updates the visible
 * fragment in place, while changing the calculation method hides it and adds or shows another.
 * Popups and two translucent overlays open from clicks or fragment callbacks and close together in
 * dismissPopwindowAndBg, which also re-enables the back view.
 */
package com.sohu.focus.apartment.calculator.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.widget.business.ChooseLoanWayPopWindow;
import com.sohu.focus.apartment.widget.business.LoanYearTipPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款计算器
 */
@BizAlias("dkjsq")
public class LoanCalculatorActivity extends BaseFragmentActivity implements View.OnClickListener,
		ChooseLoanWayPopWindow.OnSelectEditItemListener, LoanYearTipPopWindow.PopwindowToggleListener,
		AbsCalculateFragment.SwitchActoin {

	private LinearLayout chooseLoanWay;
	private TextView leftGuideView;
	private TextView rightGuideView;
	private TextView centerView;
	private Button calculateBtn;
	private RelativeLayout titleLayout;
	private RadioGroup calcuTypes;

	/* 当前贷款方式 */
	private int curLoanType = 1;
	/* 选择贷款方式 */
	private List<CalculatorItemModel> ways = new ArrayList<CalculatorItemModel>(3);
	/**
	 * Holds `ways`, so it offers only the two loan ways other than curLoanType; switchCalcuType
	 * refreshes it through setData.
	 */
	private ChooseLoanWayPopWindow mPopWindow;
	private LoanYearTipPopWindow mTipPopWindow;
	
	/**
	 * Full overlay shown by onShow behind fragment popups; mPartTranslucent is shown behind the
	 * loan-way popup. A tap on either runs dismissPopwindowAndBg.
	 */
	private View mTranslucent;
	private View mPartTranslucent;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * The visible calculation fragment; calculate clicks, loan-type changes and wheel closing all
	 * go to it.
	 */
	private AbsCalculateFragment mContent;
	private String cityId;
	private String groupId;
	private CalculatorBuildParamUnit.CalculatorBuildParamData buildParams;
	
	/**
	 * Keys into `fragments`; the radio group maps its buttons to these values.
	 */
	private static final int CALCULATE_BY_BUILD = 1;
	private static final int CALCULATE_BY_AREA = 2;
	private static final int CALCULATE_BY_LIMIT = 3;
	// 按计算方式保存的计算页面
	private SparseArray<AbsCalculateFragment> fragments = new SparseArray<AbsCalculateFragment>(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_calculator);
		initView();
		initFragmentView();
	}
	
	/**
	 * Skips super, so nothing is written to outState and a recreated activity builds and adds
	 * fresh fragments in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 点击事件监听
	private void initView() {
		chooseLoanWay = (LinearLayout) findViewById(R.id.choose_loan_way);
		chooseLoanWay.setOnClickListener(this);
		leftGuideView = (TextView) findViewById(R.id.left_view);
		rightGuideView = (TextView) findViewById(R.id.guide_topview_right);
		leftGuideView.setOnClickListener(this);
		rightGuideView.setOnClickListener(this);
		centerView = (TextView) findViewById(R.id.guide_topview_center);
		calculateBtn = (Button) findViewById(R.id.calculate);
		calculateBtn.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Must follow the centerView lookup, since setPopData writes the title, and must precede
		// the popup constructor, which takes the filled list.
		setPopData();
		mPopWindow = new ChooseLoanWayPopWindow(LoanCalculatorActivity.this, titleLayout, ways);
		mTipPopWindow = new LoanYearTipPopWindow(LoanCalculatorActivity.this, titleLayout,this);
		mPopWindow.setListener(this);
		
		mTranslucent = findViewById(R.id.calculator_bg);
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (!SingleTapUtil.isFastClick(400)) {//防快速点击
            		dismissPopwindowAndBg();
            	}
            }
        });
		
		mPartTranslucent = findViewById(R.id.calculator_part_bg);
		mPartTranslucent.setVisibility(View.GONE);
		mPartTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (!SingleTapUtil.isFastClick(400)) {//防快速点击
        			dismissPopwindowAndBg();
            	}
            }
        });
		
		// Both fades run 200 ms between 10% and full opacity; they are started right after an
		// overlay's visibility changes.
		inAnimation = new AlphaAnimation(.1f, 1.0f);
		inAnimation.setDuration(200);
		outAnimation = new AlphaAnimation(1.0f, .1f);
		outAnimation.setDuration(200);
	}

	/**
	 * Only this first fragment receives city_id, group_id and the build params; fragments added
	 * later in switchFragmentCalcuType get only LoanWay.
	 */
	private void initFragmentView() {
		cityId = getIntent().getStringExtra("city_id");
		groupId = getIntent().getStringExtra("group_id");
		buildParams = (CalculatorBuildParamUnit.CalculatorBuildParamData) getIntent().getSerializableExtra("calculator_build_param");
		fragments.put(CALCULATE_BY_AREA, CalculateByAreaFragment.newInstance());
		fragments.put(CALCULATE_BY_BUILD, CalculateByBuildFragment.newInstance());
		fragments.put(CALCULATE_BY_LIMIT, CalculateByLimitFragment.newInstance());
		calcuTypes = (RadioGroup) findViewById(R.id.calculate_types);
		calcuTypes.setOnCheckedChangeListener(new onTypeChangeListner());
		FragmentManager fm = getSupportFragmentManager();
		// curLoanType is 1 here, so this looks up the CALCULATE_BY_BUILD fragment as the first
		// page.
		mContent = fragments.get(curLoanType);
		mContent.setPopToggleListener(this);
		mContent.setSwitchAction(this);
		Bundle b = new Bundle();
		b.putInt("LoanWay", curLoanType);
		b.putString("city_id", cityId);
		b.putString("group_id", groupId);
		b.putSerializable("calculator_build_param", buildParams);
		mContent.setArguments(b);
		fm.beginTransaction().add(R.id.calculate_content, mContent).commit();
	}
	
	/**
	 * 选择贷款方式数据填充
	 */
	private void setPopData() {
		// Rebuilds the list on every call, then removes the current way. Removal by a new instance
		// depends on CalculatorItemModel equality matching name and value. Example: curLoanType 2
		// leaves the entries valued 1.0 and 3.0. A value outside 1–3 keeps all three entries and
		// leaves the title unchanged.
		ways.clear();
		ways.add(new CalculatorItemModel("商业贷款", 1.0));
		ways.add(new CalculatorItemModel("公积金贷款", 2.0));
		ways.add(new CalculatorItemModel("组合贷款", 3.0));
		switch (curLoanType) {
			case 1:
				centerView.setText("商业贷款");
				ways.remove(new CalculatorItemModel("商业贷款", 1.0));
				break;
			case 2:
				centerView.setText("公积金贷款");
				ways.remove(new CalculatorItemModel("公积金贷款", 2.0));
				break;
			case 3:
				centerView.setText("组合贷款");
				ways.remove(new CalculatorItemModel("组合贷款", 3.0));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.left_view:
                scrollToFinishActivity();
                break;
			case R.id.choose_loan_way:
				//弹出商业贷款－公积金贷款－组合贷款的选择框，并禁用返回按钮
				if (mPopWindow != null && !mPopWindow.isShowing()) {
					mPopWindow.show();
					// The back view stays disabled while the popup is open; dismissPopwindowAndBg
					// turns it back on.
					setLeftViewEnable(false);
					mPartTranslucent.setVisibility(View.VISIBLE);
					mPartTranslucent.startAnimation(inAnimation);
				}
				break;
			case R.id.guide_topview_right:
				BizIntent intent = new BizIntent(LoanCalculatorActivity.this, LoanHistoryInterestActivity.class);
				startActivity(intent);
				overridePendingTransitions();
				break;
			case R.id.calculate:
				MobclickAgent.onEvent(this,"贷款计算器马上计算700");
				// The calculation itself is done by whichever fragment is visible.
				mContent.onClickCalculateButton();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemSelect(CalculatorItemModel way) {
        if (mPopWindow != null && mPopWindow.isShowing())
            dismissPopwindowAndBg();
		switchCalcuType((int)way.getValue());
	}
	/**
	 * Changes the loan way without changing fragments and pushes the new type only to the visible
	 * fragment. Hidden fragments catch up when switchFragmentCalcuType shows them.
	 */
	private void switchCalcuType(int type){
		curLoanType = type;
		setPopData();
		mPopWindow.setData(ways);
		mContent.setLoanType(curLoanType);
		mContent.changeViewByLoanWay(curLoanType);
	}
	/**
	 * 用FragmentTransaction来动态切换Fragment
	 * 
	 * @param type
	 * 			计算方式
	 */
	private void switchFragmentCalcuType(int type) {
		AbsCalculateFragment fragment = fragments.get(type);
		// Compares by identity, so choosing the already visible method does nothing.
		if (mContent != fragments.get(type)) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// setArguments runs only before the first add. The listeners are attached here because
			// initFragmentView wires only the initial fragment.
			if (!fragment.isAdded()) {
				Bundle b = new Bundle();
				b.putInt("LoanWay", curLoanType);
				fragment.setArguments(b);
				fragment.setPopToggleListener(this);
				fragment.setSwitchAction(this);
				ft.hide(mContent).add(R.id.calculate_content, fragment,fragment.getClass().getSimpleName());
				ft.commit();
			} else {
				// An already added fragment may have been hidden while the loan way changed, so
				// its view is refreshed before it is shown.
				fragment.changeViewByLoanWay(curLoanType);
				ft.hide(mContent).show(fragment).commit();
			}
			// Runs on both paths so the new page always carries the current loan way.
			fragment.setLoanType(curLoanType);
			mContent = fragment;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1 is passed on, and it always goes to the by-build
		// fragment, even when another one is visible.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			fragments.get(CALCULATE_BY_BUILD).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed closes any open popup.
		dismissPopwindowAndBg();
		return super.onTouchEvent(event);
	}
	/** 
     * 返回键：有弹窗时先关闭弹窗
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		// With a popup or wheel open, Back only closes them and returns without super, so the
    		// activity stays. Otherwise scrollToFinishActivity runs and then super still handles
    		// the key.
    		if (mPopWindow.isShowing() || mTipPopWindow.isShowing() || mContent.isWheelPopShowing()) {
    			dismissPopwindowAndBg();
    			return false;
    		} else {
    			scrollToFinishActivity();
    		}
    	}
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Each block checks its own state, so calling this with nothing open still re-enables the back
     * view and asks the fragment to close its wheel. Visibility is set to GONE before the fade-out
     * starts.
     */
    private void dismissPopwindowAndBg() {
    	if (mTranslucent.getVisibility() == View.VISIBLE){
			mTranslucent.setVisibility(View.GONE);
			mTranslucent.startAnimation(outAnimation);
		}
    	if (mPartTranslucent.getVisibility() == View.VISIBLE){
    		mPartTranslucent.setVisibility(View.GONE);
    		mPartTranslucent.startAnimation(outAnimation);
    	}
    	setLeftViewEnable(true);
        
        if(mPopWindow != null && mPopWindow.isShowing()){
			mPopWindow.dismiss();
		}
        if(mTipPopWindow != null && mTipPopWindow.isShowing()){
			mTipPopWindow.dismiss();
		}
        mContent.closeWheelPop();
    }

	/**
	 * @param isEnable true-允许点击,click
	 */
	private void setLeftViewEnable(boolean isEnable) {
		// Both flags are set so the view neither looks active nor receives clicks while a popup is
		// open.
		leftGuideView.setEnabled(isEnable);
		leftGuideView.setClickable(isEnable);
	}
	
	public class onTypeChangeListner implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's checked id instead of checkedId; ids outside the three buttons are
			// ignored.
			switch (group.getCheckedRadioButtonId()) {
				case R.id.cal_by_build:
					switchFragmentCalcuType(CALCULATE_BY_BUILD);
					break;
				case R.id.cal_by_area:
					switchFragmentCalcuType(CALCULATE_BY_AREA);
					break;
				case R.id.cal_by_limit:
					switchFragmentCalcuType(CALCULATE_BY_LIMIT);
					break;
			}
		}
	}
	
	// 自定义onTouchListener 接口
	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	// 注册触摸事件监听
	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}
	// 取消注册触摸事件监听
	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}
	
	// 分发所有onTouch事件方法
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each registered listener sees every event before normal dispatch, whether or not a view
		// later consumes it.
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClose() {
		dismissPopwindowAndBg();
	}

	@Override
	public void onShow(int what) {
		switch(what){
		case 1:
			setLeftViewEnable(false);
			mTipPopWindow.show();
			break;
		case 2:
			setLeftViewEnable(false);
			break;
		}
		mTranslucent.setVisibility(View.VISIBLE);
		mTranslucent.startAnimation(inAnimation);
	}

	@Override
	public void toggle(int action) {
		// Actions 1–3 are treated as loan ways. Any other value is used as a radio button id, so
		// checking it fires onTypeChangeListner and switches fragments. Example: R.id.cal_by_area
		// shows the area fragment.
		switch (action) {
		case 1:
			switchCalcuType(action);
			break;
		case 2:
			switchCalcuType(action);
			break;
		case 3:
			switchCalcuType(action);
			break;
		default:
			calcuTypes.check(action);
			break;
		}
		
	}

	@Override
	protected void gc() {
		super.gc();
		if (mPopWindow != null) {
			mPopWindow.gc();
			mPopWindow = null;
		}
		if (mTipPopWindow != null) {
			mTipPopWindow.gc();
			mTipPopWindow = null;
		}
		mPartTranslucent = null;
		mTranslucent = null;
		inAnimation = null;
		outAnimation = null;
		if (CommonUtils.notEmpty(ways)) {
			ways.clear();
			ways = null;
		}
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
		if (CommonUtils.notEmpty(myTouchListeners)) {
			myTouchListeners.clear();
			myTouchListeners = null;
		}
	}
}
