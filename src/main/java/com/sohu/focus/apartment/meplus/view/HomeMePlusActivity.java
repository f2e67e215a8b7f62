/*
 * Hosts the "me" tab inside a parent HomeContainer. It registers itself with the container's
 * observable and puts a new user-info fragment into the layout's fragment slot. Its update
 * callback ignores every notification.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.refer.BizAlias;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

@BizAlias("wdbf")
public class HomeMePlusActivity extends BaseFragmentActivity implements Observer {

    private HomeContainer mContainer;
    private MeplusUserInfoFragment mMeplusUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only when this activity is embedded as a child of a HomeContainer; with no parent,
        // getParent returns null and the next line throws.
        mContainer = (HomeContainer) getParent();
        mContainer.mObserable.addObserver(this);
        setContentView(R.layout.home_me);
        initView();
        MobclickAgent.onEvent(this, "我的");
    }

    private void initView() {
        userInfoView();
    }

    private void userInfoView() {
        // replace, rather than add, leaves only one user-info fragment in the slot each time the
        // view is built.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        mMeplusUserInfo = new MeplusUserInfoFragment();
        t.replace(R.id.meplus_fragment, mMeplusUserInfo);
        t.commit();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

}
