/*
 * Shows historical loan rates as a list or a graph fragment, with two tabs choosing business rates
 * (mRateType 1) or the provide list (mRateType 2) from LoanUtil's default history rates. The
 * title's right image toggles the view, and each toggle installs the opposite handler, calls
 * switchFragment and then init() to push the current list into the visible fragment. Tab clicks
 * recolor the tabs, flip isCommercial and isFund, and send the new list to the fragment that mType
 * says is visible.
 */
package com.sohu.focus.apartment.calculator.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.refer.BizAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史利率界面
 *
 */
@BizAlias("lslvym")
public class LoanHistoryInterestActivity extends BaseFragmentActivity {
	
	/**
	 * Indexes into mBaseFragmentList: list at 0, graph at 1.
	 */
	private int LOAN_HISTORY_LIST = 0;
	private int LOAN_HISTORY_GRAPH = 1;
	private int mType;
	/**
	 * isCommercial and isFund are always opposite; each tab handler acts only when its own tab is
	 * not yet selected.
	 */
	private boolean isCommercial;
	private boolean isFund;
	private TextView mCommercialText;//商业贷款
	private TextView mFundText;//公积金贷款
	private int mRateType;
	private LoanHistoryListFragment mListFragment;//利率列表
	private LoanHistoryGraphFragment mGraphFragment;//利率图表
	private List<BaseFragment> mBaseFragmentList = new ArrayList<BaseFragment>();
	private BaseFragment mContentFragment;
	private CalculatorRates.Rates mHistoryRates;//历史利率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_history_activity);
		initTitle();
		initView();
		initData();
	}
	
	/**
	 * Skips super, so nothing is saved and recreation starts from the list view with business
	 * rates.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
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
		mTitleHelper.setCenterView("历史利率");
		// Starts with the graph icon and handler; the two click classes swap these on each toggle.
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.tab_graph_img), new HistoryGraphClick());
	}
	
	private void initView(){
		mCommercialText = (TextView) findViewById(R.id.business_loan_rate);
		mFundText = (TextView) findViewById(R.id.fund_loan_rate);	
		// The business tab starts highlighted, matching isCommercial = true and mRateType 1 in
		// initData.
		mCommercialText.setTextColor(getResources().getColor(R.color.white));
		mCommercialText.setBackgroundColor(getResources().getColor(R.color.standard_text_red));
		mFundText.setTextColor(getResources().getColor(R.color.new_text_dark_black));
		mFundText.setBackgroundColor(getResources().getColor(R.color.new_background));
	}
	
	private void initData(){
		isCommercial = true;
		isFund = false;
		mType = LOAN_HISTORY_LIST;
		mRateType = 1;
		
		mCommercialText.setOnClickListener(new CommercialClick());
		mFundText.setOnClickListener(new FundClick());
		mHistoryRates = LoanUtil.getInstance().getDefaultHistoryRate();
		// The list fragment starts with business rates, while the graph fragment gets its data
		// through arguments when it is first added.
		mListFragment = LoanHistoryListFragment.newInstance(mHistoryRates.getBusinessList());
		mGraphFragment = LoanHistoryGraphFragment.newInstance();
		mBaseFragmentList.add(mListFragment);
		mBaseFragmentList.add(mGraphFragment);
		mContentFragment = mBaseFragmentList.get(0);
		getSupportFragmentManager().beginTransaction().add(R.id.history_layout,mListFragment).commit();
	}
	
	private void switchFragment(int type){
		// Does nothing when the requested fragment is already visible.
		if (mContentFragment != mBaseFragmentList.get(type)) {
			
			BaseFragment fragment = mBaseFragmentList.get(type);
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			// On first add the arguments reflect the current tab. Example: choosing the fund tab
			// and then opening the graph adds it with the provide list and type 2. A mRateType
			// other than 1 or 2 leaves out "list".
			if (!fragment.isAdded()) {
				Bundle b = new Bundle();
				if(mRateType == 1){
					b.putSerializable("list", (Serializable) mHistoryRates.getBusinessList());
				}else if(mRateType == 2){
					b.putSerializable("list", (Serializable) mHistoryRates.getProvideList());
				}
				b.putSerializable("type", mRateType);
				fragment.setArguments(b);
				trans.hide(mContentFragment).add(R.id.history_layout, fragment);
				trans.commit();
			}else {
				// An already added fragment is only shown; its data is refreshed afterwards by
				// init() in the caller.
				trans.hide(mContentFragment).show(fragment);
				trans.commit();
			}
			mContentFragment = fragment;
			mType = type;
		}
	}
	
	private class HistoryGraphClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Swaps the icon and handler so the next click returns to the list.
			mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.tab_list_img), new HistoryListClick());
			switchFragment(LOAN_HISTORY_GRAPH);
			mType = LOAN_HISTORY_GRAPH;
			init();
		}
		
	}
	
	private class HistoryListClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.tab_graph_img), new HistoryGraphClick());
			switchFragment(LOAN_HISTORY_LIST);
			mType = LOAN_HISTORY_LIST;
			init();
		}
		
	}
	
	private void init(){
		// Any mRateType other than 1 selects the provide list. mType, already updated by the
		// caller, routes the data to the list or graph fragment.
		List<CalculatorRates.Rate> list = new ArrayList<CalculatorRates.Rate>();
		if(mRateType == 1){
			list = mHistoryRates.getBusinessList();
		}else{
			list = mHistoryRates.getProvideList();
		}
		if(mType == LOAN_HISTORY_LIST){
			mListFragment.setData(list, mRateType);
		}else{
			mGraphFragment.setData(list, mRateType);
		}
	}
	
	private class FundClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Ignores taps while the fund tab is already selected, so repeated taps do not reload
			// data.
			if(isCommercial){
				mFundText.setTextColor(getResources().getColor(R.color.white));
				mFundText.setBackgroundColor(getResources().getColor(R.color.standard_text_red));
				mCommercialText.setTextColor(getResources().getColor(R.color.new_text_dark_black));
				mCommercialText.setBackgroundColor(getResources().getColor(R.color.new_background));
				mRateType = 2;
				isCommercial = !isCommercial;
				isFund = !isFund;
				if(mType == LOAN_HISTORY_LIST){
					mListFragment.setData(mHistoryRates.getProvideList(), mRateType);
				}else{
					mGraphFragment.setData(mHistoryRates.getProvideList(), mRateType);
				}
			}
		}
		
	}
	
	private class CommercialClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Mirrors FundClick, returning to business rates and mRateType 1 only when the fund
			// tab is selected.
			if(isFund){
				mCommercialText.setTextColor(getResources().getColor(R.color.white));
				mCommercialText.setBackgroundColor(getResources().getColor(R.color.standard_text_red));
				mFundText.setTextColor(getResources().getColor(R.color.new_text_dark_black));
				mFundText.setBackgroundColor(getResources().getColor(R.color.new_background));
				isCommercial = !isCommercial;
				isFund = !isFund;
				mRateType = 1;
				if(mType == LOAN_HISTORY_LIST){
					mListFragment.setData(mHistoryRates.getBusinessList(), mRateType);
				}else{
					mGraphFragment.setData(mHistoryRates.getBusinessList(), mRateType);
				}
			}
		}
		
	}
	
}
