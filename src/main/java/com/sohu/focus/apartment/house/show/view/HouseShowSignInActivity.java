/*
 * Hosts the house-show sign-in flow in one fragment container. createFragment reads the login
 * state, line id and from_home flag, then returns a fragment that decides whether login is needed.
 * That fragment calls goToSignInFragment back through OnSignInFragmentSelectedListener. The
 * callback swaps in the sign-in form with the stored sign-in phone and reports a referral.
 */
package com.sohu.focus.apartment.house.show.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.SingleFragmentActivity;
import com.sohu.focus.apartment.house.show.listener.OnSignInFragmentSelectedListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.umeng.analytics.MobclickAgent;

@BizAlias("kftqdysjh")
public class HouseShowSignInActivity extends SingleFragmentActivity implements OnSignInFragmentSelectedListener {

    private boolean mIsLogin;
    private String mLineId;
    private boolean mIsFromHome;

    @Override
    protected Fragment createFragment() {
        mIsLogin = AccountManger.getInstance().isLoginState();
        mLineId = getIntent().getStringExtra("line_id");
        mIsFromHome = getIntent().getBooleanExtra("from_home", false);
        initTitle();
        // createFragment must run before goToSignInFragment, because it sets the mIsFromHome value
        // passed on there.
        HouseShowSignInIsNeedLoginFragment fragment = HouseShowSignInIsNeedLoginFragment.newInstance(mIsLogin, mLineId);
        fragment.setOnSignInFragmentSelectedListener(this);
        return fragment;
    }

    @Override
    public void goToSignInFragment(String lineId, String title, String cityId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.single_fragment_container);
        fragment = HouseShowSignInFragment.newInstance(lineId, title, getPreferenceManager().getDefaultStringData("signin_phone", ""), cityId, mIsFromHome);
        // The replace is not added to the back stack, so Back leaves the activity instead of
        // returning to the first fragment.
        fm.beginTransaction().replace(R.id.single_fragment_container, fragment).commit();
        ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value() + "-kftqdyxmrs");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // Cancel closes the whole activity whichever fragment is showing.
        mTitleHelper.setLeftView(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleHelper.setCenterView("看房团签到");
        MobclickAgent.onEvent(this, "看房团签到页");
    }
}
