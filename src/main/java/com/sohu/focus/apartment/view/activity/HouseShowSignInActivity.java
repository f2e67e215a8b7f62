/*
 * Hosts the house-tour sign-in flow in a single fragment container. It starts with a fragment that
 * deals with login, built from the current login state and the line id in the Intent. When that
 * fragment calls back through goToSignInFragment, the container is switched to the actual sign-in
 * fragment, and a refer event named from this class's BizAlias is reported.
 */
package com.sohu.focus.apartment.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.view.base.SingleFragmentActivity;
import com.sohu.focus.apartment.view.fragment.HouseShowSignInFragment;
import com.sohu.focus.apartment.view.fragment.HouseShowSignInIsNeedLoginFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnSignInFragmentSelectedListener;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * Title: HouseShowSignInActivity
 * </p>
 * <p>
 * 看房团签到activity：由自定义的Fragment实现具体UI功能
 * 
 */
@BizAlias("kftqdysjh")
public class HouseShowSignInActivity extends SingleFragmentActivity implements
		OnSignInFragmentSelectedListener {
	private boolean mIsLogin;// 是否登录
	/**
	 * Read from the "from_home" extra, defaulting to false, and passed on to the sign-in fragment.
	 */
	private boolean mIsFromHome;
	private String mLineId;// 线路id

	@Override
	protected Fragment createFragment() {
		// The login state and extras are read here, because this runs when the base class asks for
		// its fragment.
		mIsLogin = AccountManger.getInstance().isLoginState();
		mLineId = getIntent().getStringExtra("line_id");
		mIsFromHome = getIntent().getBooleanExtra("from_home", false);
		initTitle();
		HouseShowSignInIsNeedLoginFragment fragment = HouseShowSignInIsNeedLoginFragment
				.newInstance(mIsLogin, mLineId);
		// The activity registers itself so the login fragment can ask it to switch to sign-in.
		fragment.setOnSignInFragmentSelectedListener(this);
		return fragment;
	}

	/**
	 * 实现OnSignInFragmentSelectedListener接口里的方法
	 */
	@Override
	public void goToSignInFragment(String lineId, String title,
			String cityId) {
		FragmentManager fm = getSupportFragmentManager();
		fm.findFragmentById(R.id.single_fragment_container);
		// The phone number passed in comes from the "signin_phone" preference, defaulting to "".
		Fragment fragment = HouseShowSignInFragment.newInstance(
				lineId,
				title,
				getPreferenceManager().getDefaultStringData("signin_phone", ""),
				cityId, mIsFromHome);
		fm.beginTransaction().replace(R.id.single_fragment_container, fragment)
				.commit();
		// The reported id is the class's own BizAlias value with "-kftqdyxmrs" appended.
		ApartmentApplication
				.getInstance()
				.startReferService(
						((BizAlias) this.getClass().getAnnotation(BizAlias.class))
								.value()
								+ "-kftqdyxmrs");
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HouseShowSignInActivity.this.finish();
					}
				});
		mTitleHelper.setCenterView("看房团签到");
		// The analytics event is recorded each time the title is set up.
		MobclickAgent.onEvent(this, "看房团签到页");
	}
}
