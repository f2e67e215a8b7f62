/*
 * Hosts one ApartmentSearchFragment under a fixed tag beneath a title bar with return and reset
 * buttons. Reset clears the fragment's selection, and return pops the fragment back stack or
 * finishes when it is empty. changeTitleBar and hideTitleBar are public so callers can switch the
 * bar's text, reset button and visibility.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.fragment.ApartmentSearchFragment;

public class ApartmentSearchActivity extends FragmentActivity implements View.OnClickListener{

	//FragmentManager
	private FragmentManager mFragmentManager = null;

	//SearchFragment
	private ApartmentSearchFragment apartmentSearchFragment;

	private static final String SEARCH_FRAGMENT_TAG = "apartment_search_fragment";


	private Button mBtnReturn ;
	private Button mBtnReset ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apartment_search);
		this.mFragmentManager = this.getSupportFragmentManager();
		this.initViews();
		addSearchFragment();
	}

	/**
	 * The fragment is looked up by tag first, so one that the FragmentManager restored after
	 * recreation is reused instead of a second copy being added. Only a new fragment is added, and
	 * show makes it visible in either case.
	 */
	private void addSearchFragment() {
		FragmentTransaction fragmentTransaction = this.mFragmentManager.beginTransaction();
		if (this.apartmentSearchFragment == null) {
			this.apartmentSearchFragment = (ApartmentSearchFragment) this.mFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
		}
		if (this.apartmentSearchFragment == null) {
			this.apartmentSearchFragment = new ApartmentSearchFragment();
			fragmentTransaction.attach(this.apartmentSearchFragment);
			fragmentTransaction.add(R.id.searchcontent, this.apartmentSearchFragment, SEARCH_FRAGMENT_TAG);
		}
		fragmentTransaction.show(this.apartmentSearchFragment);
		fragmentTransaction.commit();
	}


	private void initViews() {
		mBtnReturn = (Button)findViewById(R.id.search_return);
		mBtnReset = (Button)findViewById(R.id.search_reset);
		mBtnReturn.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_reset:{
			//清空list
			if(apartmentSearchFragment!=null&&apartmentSearchFragment.isResumed()){
				// Only called on a resumed fragment, so clearSelect never runs while the
				// fragment's views are not live.
				this.apartmentSearchFragment.clearSelect();
			}
			break;
		}
		case R.id.search_return:{
			//返回上一个界面
			if(mFragmentManager.getBackStackEntryCount()==0){
				// An empty back stack means nothing is left to pop, so return leaves the activity.
				// Otherwise it goes back one fragment step.
				finish();
			}else{
				mFragmentManager.popBackStack();
			}
			 
			break;
		}
		}
	}



	/**
	 * 
	 * @param str  返回按钮文本
	 */
	public void changeTitleBar(String str){
		// The reset button is shown for the search text and hidden for the search_result text. Any
		// other text leaves its visibility as it was.
		mBtnReturn.setText(str);
		if(str.equals(getString(R.string.search))){
			mBtnReset.setVisibility(View.VISIBLE);
		}else if(str.equals(getString(R.string.search_result))){
			mBtnReset.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True hides the whole title bar and false shows it. A null argument throws on unboxing.
	 */
	public void hideTitleBar(Boolean pressed){
		View view = findViewById(R.id.search_title);
		view.setVisibility(pressed?View.GONE:View.VISIBLE);
	}
}
