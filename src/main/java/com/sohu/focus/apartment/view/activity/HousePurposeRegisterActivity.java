/*
 * Hosts the viewing-intention form fragment and stacks district and type picker fragments over it.
 * The base class shows whatever createFragment returns; pickers arrive through
 * returnMessageAndAddFragment, and the left button or a key press removes the district picker
 * first, then the type picker, and only then closes the screen. A picker's result is put into the
 * form fragment's own arguments bundle under the given key before the form reloads.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.SingleFragmentActivity;
import com.sohu.focus.apartment.view.fragment.HousePurposeDistrictFragment;
import com.sohu.focus.apartment.view.fragment.HousePurposeRegisterFragment;
import com.sohu.focus.apartment.view.fragment.HousePurposeTypeFragment;
import com.sohu.focus.apartment.view.fragment.listener.ReturnMessageListener;
import com.sohu.focus.apartment.view.help.TitleHelpler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

@BizAlias("kfyxdj")
public class HousePurposeRegisterActivity extends SingleFragmentActivity implements View.OnClickListener,
		ReturnMessageListener {
	/**
	 * The two picker fields are non-null only while that picker is added; they are what back
	 * handling checks to decide what to remove.
	 */
	private HousePurposeDistrictFragment housePurposeDistrictFragment;
	private HousePurposeTypeFragment housePurposeTypeFragment;
	private HousePurposeRegisterFragment housePurposeRegisterFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		MobclickAgent.onEvent(this, "看房意向登记");
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setRightViewHide();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("意向登记");
	}
	
	
	public void setCenterView(String content){
		mTitleHelper.setCenterView(content);
	}
	
	public TitleHelpler getTitleHelpler(){
		return mTitleHelper;
	}
	
	@Override
	protected Fragment createFragment() {
		// Builds the form fragment once with an empty bundle, which later carries picker results
		// back to it.
		if (housePurposeRegisterFragment == null) {
			housePurposeRegisterFragment = new HousePurposeRegisterFragment(this);
			Bundle b = new Bundle();
			housePurposeRegisterFragment.setArguments(b);
		}
		return housePurposeRegisterFragment;
	}

	/**
	 * Records the picker by its type so back handling can find it, then adds it over the form in
	 * the shared container.
	 */
	private void addFragment(Fragment fragment) {
		if (fragment instanceof HousePurposeDistrictFragment) {
			housePurposeDistrictFragment = (HousePurposeDistrictFragment) fragment;
		}
		if (fragment instanceof HousePurposeTypeFragment) {
			housePurposeTypeFragment = (HousePurposeTypeFragment) fragment;
		}
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_right);
		transaction.add(R.id.single_fragment_container, fragment).commit();
	}

	/**
	 * Clears the matching field before removing the fragment and restores the title that
	 * initTitleView sets, since pickers may change it through setCenterView.
	 */
	public void removeFragment(Fragment fragment) {
		if (fragment instanceof HousePurposeDistrictFragment) {
			housePurposeDistrictFragment = null;
		}
		if (fragment instanceof HousePurposeTypeFragment) {
			housePurposeTypeFragment = null;
		}
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_out_right);
		transaction.remove(fragment).commit();
		mTitleHelper.setCenterView("意向登记");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Closes the topmost known picker instead of the screen; finish is reached only when
			// neither picker is open.
			if (housePurposeDistrictFragment != null) {
				removeFragment(housePurposeDistrictFragment);
			} else if(housePurposeTypeFragment != null){
				removeFragment(housePurposeTypeFragment);
			}else {
				super.finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, removes an open picker first; with no picker open the base class
		// handles the key.
		if (housePurposeDistrictFragment != null) {
			removeFragment(housePurposeDistrictFragment);
			return false;
		}else if(housePurposeTypeFragment != null){
			removeFragment(housePurposeTypeFragment);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void returnMessageAndCloseFragment(String targ, Object o, Fragment fragment) {
		removeFragment(fragment);
		// Assumes createFragment already ran and that o is Serializable; the result goes into the
		// same bundle the form was created with, and reInitData is then called on the form.
		Bundle b = housePurposeRegisterFragment.getArguments();
		b.putSerializable(targ, (Serializable) o);
		housePurposeRegisterFragment.reInitData();
	}

	@Override
	public void returnMessageAndReplaceFragment(String targ, Object o, Fragment fragment) {
	}

	@Override
	public void returnMessageAndAddFragment(String targ, Object o, Fragment fragment) {
		addFragment(fragment);
		
	}

}
