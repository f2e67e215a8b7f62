/*
 * Hosts the main screen: a four-tab bottom bar whose selection swaps fragments from a list into
 * the home container, plus presenters for push messages, version and event checks, city results
 * and the back key. onCreate builds the bar, then creates the presenters, then runs the startup
 * requests. The presenters call back through IHomeMainView to rebuild the bar, switch tabs, notify
 * observers or finish. Tab switches come from the bar itself, from a "jumpToTab" intent extra on
 * create or on a new intent, and from certain activity results. A nested Observable notifies
 * registered observers whenever observableUpdateInfo is called.
 */
package com.sohu.focus.apartment.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.listener.IHomeMainView;
import com.sohu.focus.apartment.home.presenter.IEventListPresenter;
import com.sohu.focus.apartment.home.presenter.IHomeMainPresenter;
import com.sohu.focus.apartment.home.presenter.IPushPresenter;
import com.sohu.focus.apartment.home.presenter.IVersionPresenter;
import com.sohu.focus.apartment.home.presenter.impl.EventListPresenterImpl;
import com.sohu.focus.apartment.home.presenter.impl.HomeMainPresenterImpl;
import com.sohu.focus.apartment.home.presenter.impl.PushPresenterImpl;
import com.sohu.focus.apartment.home.presenter.impl.VersionPresenterImpl;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;

public class HomeMainAc extends BaseFragmentActivity implements View.OnClickListener,
        IHomeMainView, BottomNavigationBar.OnTabSelectedListener {
    private BottomNavigationBar mBottomNavigationBar;

    private IHomeMainPresenter mHomeMainPresenter;
    private IPushPresenter mPushPresenter;

    private ArrayList<Fragment> fragments;
    /**
     * Optional callback told about every back-key press handled in dispatchKeyEvent; null until
     * setOnPressBackListener2 is called.
     */
    private OnPressBackListener2 mPressBackListener2;
    /**
     * Public so other components can register observers; created in onCreate before the presenters
     * and emptied in onDestroy.
     */
    public ObservableChooseCity mObservable;

    /**
     * Initial tab for the bar; it is clamped to the last index 3 when the bar is built, so a value
     * of 5 would select tab 3.
     */
    private int mLastSelectedPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_main);
        mObservable = new ObservableChooseCity();
        PreferenceManger.getInstance().saveDefaultData("refer_duration", "2");
        initView();
        initPresenter();
        MobclickAgent.onEvent(this, "首页");
        Looper.getMainLooper();
        // Runs after initPresenter because it calls mHomeMainPresenter, which would still be null
        // before that.
        initData();
    }

    @Override
    protected void onResume() {
        // Clears the shared search selection each time this screen returns to the foreground.
        ApartmentApplication.getInstance().setSearchSelectModel(null);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all registered observers so none stay referenced from this activity after it is
        // destroyed.
        mObservable.deleteObservers();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initView() {

        initBottomBar();

    }

    private void initData() {
        mHomeMainPresenter.inspectSwitchRequest();
        mHomeMainPresenter.startNormalService();
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // With a null or empty list nothing is committed and the container keeps its content;
        // commitAllowingStateLoss lets the change go through even after state was saved.
        if (fragments != null && fragments.size() > 0) {
            ft.replace(R.id.home_container, fragments.get(0));
            ft.commitAllowingStateLoss();
        }

    }

    private void initPresenter() {
        mHomeMainPresenter = new HomeMainPresenterImpl(this, this);
        mHomeMainPresenter.initProgressDialog();
        mPushPresenter = new PushPresenterImpl(this, this);

        // Without a "push_message" extra the bar is built a second time; with one, the push
        // presenter handles the message instead.
        startPushActivity(getIntent());

        IVersionPresenter versionPresenter = new VersionPresenterImpl(this);
        versionPresenter.checkVersion();

        // Runs after the bar is built, because selecting a tab needs mBottomNavigationBar to be
        // set.
        dealNewIntent();

        IEventListPresenter mEventListPresenter = new EventListPresenterImpl(this);
        mEventListPresenter.getEventList();
    }


    private void loadHomeFragment() {
        if (CommonUtils.notEmpty(fragments)) {
            fragments.clear();
        }

    }

    private void startPushActivity(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("push_message")) {
            // Reads the message from getIntent(), which is the same intent as the argument in the
            // only call shown.
            mPushPresenter.pushJumpActivity(getIntent().getStringExtra("push_message"));
        } else {
            initBottomBar();
        }
    }

    private void dealNewIntent() {
        // -1 means no tab was requested; any other value is passed to selectTab unchanged.
        int index = getIntent().getIntExtra("jumpToTab", -1);
        if (index != -1) {
            setCurrentPosition(index);
        }
    }

    private void initBottomBar() {
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.home_bottom_navigation_bar);

        loadHomeFragment();

        // This method runs from initView, startPushActivity and initMainView, so the bar is
        // emptied first to keep the four tabs from being added again.
        mBottomNavigationBar.clearAll();
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        mBottomNavigationBar.addItem(new BottomNavigationItem(
                R.drawable.tab_home, "首页").setActiveColorResource(R.color.standard_text_red))
                .addItem(new BottomNavigationItem(
                        R.drawable.tab_search, "找楼盘").setActiveColorResource(R.color.standard_text_red))
                .addItem(new BottomNavigationItem(
                        R.drawable.tab_guide, "工具箱").setActiveColorResource(R.color.standard_text_red))
                .addItem(new BottomNavigationItem(
                        R.drawable.tab_me, "我的").setActiveColorResource(R.color.standard_text_red))
                .setFirstSelectedPosition(mLastSelectedPosition > 3 ? 3 : mLastSelectedPosition)
                .initialise();
        // The first fragment is shown directly, and the selection listener is attached only
        // afterwards.
        setDefaultFragment();
        mBottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which dealNewIntent reads.
        setIntent(intent);
        dealNewIntent();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initMainView() {
        initBottomBar();
    }

    @Override
    public void setCurrentPosition(int position) {
        mBottomNavigationBar.selectTab(position);
    }


    @Override
    public void finishHomeMainActivity() {
        finish();
    }


    @Override
    public void observableUpdateInfo() {
        mObservable.notifyObservers();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The do-while(false) runs its body exactly once; break simply leaves it.
        do {
            // A city pick needs request code 1122, RESULT_OK and a non-empty "city_id"; a 1122
            // result without a city still falls through to the next check.
            if (requestCode == 1122 && resultCode == RESULT_OK && CommonUtils.notEmpty(data.getStringExtra("city_id"))) {
                mHomeMainPresenter.onCitySelected(data.getStringExtra("city_id"));
            } else if (resultCode == RESULT_OK && data.getIntExtra("PeopleAllSearch", 0) > 0) {
                // The status is set to 10 and then overwritten with the extra's value, so with
                // PeopleAllSearch 3 it ends as 3; tab 1 is then selected.
                ApartmentApplication.getInstance().setSearchMapStatus(10);
                ApartmentApplication.getInstance().setRefrushSearch(true);
                ApartmentApplication.getInstance().setSearchMapStatus(data.getIntExtra("PeopleAllSearch", 0));
                setCurrentPosition(1);
            }
            break;
        } while (false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed; every other event, the matching up event
        // included, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // On the first tab the presenter decides what back does; on any other tab back returns
            // to the first tab, and the listener is called in both cases.
            if (mBottomNavigationBar.getCurrentSelectedPosition() == 0) {
                mHomeMainPresenter.dealBackPressed();
            } else {
                setCurrentPosition(0);
            }
            if (mPressBackListener2 != null) {
                mPressBackListener2.onPressBack2();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onTabSelected(int position) {
        // A null list or a position at or past the list size leaves the container unchanged.
        if (fragments != null && position < fragments.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fragments.get(position);

            // An already added fragment is put back with replace, which also removes other
            // fragments in the container; one not yet added is added.
            if (fragment.isAdded()) {
                ft.replace(R.id.home_container, fragment);
            } else {
                ft.add(R.id.home_container, fragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null && position < fragments.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fragments.get(position);
            // The fragment of the tab being left is removed from the container.
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null clears it.
     */
    public void setOnPressBackListener2(OnPressBackListener2 pressBackListener) {
        mPressBackListener2 = pressBackListener;
    }

    public interface OnPressBackListener2 {
        void onPressBack2();
    }

    /**
     * Every notification reaches the observers: notifyObservers sets the changed flag that
     * Observable reads, without the caller calling setChanged first.
     */
    public class ObservableChooseCity extends Observable {
        @Override
        public boolean hasChanged() {
            // Callers of hasChanged always see true, whatever the internal flag holds.
            return true;
        }

        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

}
