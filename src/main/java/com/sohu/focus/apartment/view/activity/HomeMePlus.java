/*
 * Shows the "我的" screen inside its parent HomeContainer by placing a MeplusUserInfo fragment in
 * the layout's meplus_fragment slot and logging an analytics event. It also registers with the
 * container's observable, though update currently takes no action.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.MeplusUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

// 【我的】
@BizAlias("wdbf")
public class HomeMePlus extends BaseFragmentActivity implements Observer {
	private HomeContainer mContainer;
	private MeplusUserInfo mMeplusUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Casts the parent activity, so this activity must be hosted inside a HomeContainer; any
		// other parent fails the cast.
		mContainer = (HomeContainer) getParent();
		mContainer.mObserable.addObserver(this);
		
		// The layout is set first because the transaction that follows targets the meplus_fragment
		// container it defines.
		setContentView(R.layout.home_me);
		initView();
		
		MobclickAgent.onEvent(this, "我的");
	}

	private void initView() {
		userInfoView();
	}

	// 初始化用户信息视图
	private void userInfoView() {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		mMeplusUserInfo = new MeplusUserInfo();
		t.replace(R.id.meplus_fragment, mMeplusUserInfo);
		t.commit();
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
