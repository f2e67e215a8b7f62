/*
 * Hosts the viewing-intent registration form as the single fragment and lays district and type
 * picker fragments over it in the same container. Pickers arrive through
 * returnMessageAndAddFragment and are remembered in their fields. The back arrow and onKeyDown
 * close an open district picker first, then a type picker, and only then leave the screen. When a
 * picker returns a value through returnMessageAndCloseFragment, it is removed, the value is put
 * into the form fragment's arguments under the given key, and the form reloads through reInitData.
 */
package com.sohu.focus.apartment.house.purpose.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.view.SingleFragmentActivity;
import com.sohu.focus.apartment.house.purpose.listener.ReturnMessageListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * @描述 看房意向登记
 */

@BizAlias("kfyxdj")
public class HousePurposeRegisterActivity extends SingleFragmentActivity implements View.OnClickListener, ReturnMessageListener {
    private HousePurposeRegisterFragment housePurposeRegisterFragment;
    private HousePurposeDistrictFragment housePurposeDistrictFragment;
    private HousePurposeTypeFragment housePurposeTypeFragment;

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

    public void setCenterView(String title) {
        mTitleHelper.setCenterView(title);
    }

    public TitleHelper getTitleHelpler() {
        return mTitleHelper;
    }

    /**
     * Created once with an empty Bundle, so returnMessageAndCloseFragment can put values into
     * getArguments() without a null check.
     */
    @Override
    protected Fragment createFragment() {
        if (housePurposeRegisterFragment == null) {
            housePurposeRegisterFragment = new HousePurposeRegisterFragment(this);
            Bundle bundle = new Bundle();
            housePurposeRegisterFragment.setArguments(bundle);
        }
        return housePurposeRegisterFragment;
    }

    /**
     * Recording the picker in its field is what tells the back handling that an overlay is open;
     * the same slide-in animation is used for enter and exit.
     */
    private void addFragment(Fragment fragment) {
        if (fragment instanceof HousePurposeDistrictFragment) {
            housePurposeDistrictFragment = (HousePurposeDistrictFragment) fragment;
        }

        if (fragment instanceof HousePurposeTypeFragment) {
            housePurposeTypeFragment = (HousePurposeTypeFragment) fragment;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_right);
        transaction.add(R.id.single_fragment_container, fragment).commit();
    }

    /**
     * Clearing the field lets the next back press go on to the other picker or finish the screen;
     * the title is reset to the form's.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment instanceof HousePurposeDistrictFragment) {
            housePurposeDistrictFragment = null;
        }

        if (fragment instanceof HousePurposeTypeFragment) {
            housePurposeTypeFragment = null;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_out_right);
        transaction.remove(fragment).commit();
        mTitleHelper.setCenterView("意向登记");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                if (housePurposeDistrictFragment != null) {
                    removeFragment(housePurposeDistrictFragment);
                } else if (housePurposeTypeFragment != null) {
                    removeFragment(housePurposeTypeFragment);
                } else {
                    super.finish();
                }
                break;
        }
    }

    /**
     * The key code isn't checked here: while a picker is open, the press only closes it and false
     * is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (housePurposeDistrictFragment != null) {
            removeFragment(housePurposeDistrictFragment);
        } else if (housePurposeTypeFragment != null) {
            removeFragment(housePurposeTypeFragment);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void returnMessageAndCloseFragment(String target, Object value, Fragment fragment) {
        removeFragment(fragment);
        Bundle bundle = housePurposeRegisterFragment.getArguments();
        // The value is cast to Serializable, so a picker must return a Serializable object or a
        // ClassCastException is thrown.
        bundle.putSerializable(target, (Serializable) value);
        housePurposeRegisterFragment.reInitData();
    }

    @Override
    public void returnMessageAndAddFragment(String target, Object value, Fragment fragment) {
        addFragment(fragment);
    }

    @Override
    public void returnMessageAndReplaceFragment(String target, Object value, Fragment fragment) {

    }

    /**
     * Calls gc on each fragment still held and drops the reference.
     */
    @Override
    protected void gc() {
        super.gc();
        if (housePurposeRegisterFragment != null) {
            housePurposeRegisterFragment.gc();
            housePurposeRegisterFragment = null;
        }

        if (housePurposeDistrictFragment != null) {
            housePurposeDistrictFragment.gc();
            housePurposeDistrictFragment = null;
        }

        if (housePurposeTypeFragment != null) {
            housePurposeTypeFragment.gc();
            housePurposeTypeFragment = null;
        }
    }
}
