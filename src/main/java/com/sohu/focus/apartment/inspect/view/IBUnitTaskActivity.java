/*
 * Hosts the unit-task screens in one fragment container. It starts with a build-list fragment
 * built from the launching intent's group, location, name and city extras, and other fragments can
 * swap themselves in through replaceFragment. The fragments report which screen is showing through
 * setCurrentFragmentType. That shared value decides what the title back button and the hardware
 * back key do: on the unit list both rebuild the build list, and on the build list the title
 * button closes the activity. The right title button opens a web page with the review standard.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.SingleFragmentActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.web.NoShareWebActivity;
import com.umeng.analytics.MobclickAgent;

public class IBUnitTaskActivity extends SingleFragmentActivity implements View.OnClickListener{
    private String mLongitude;
    private String mLatitude;
    private String mBuildsName;
    /**
     * Which screen is showing. It stays -1 until a fragment reports itself, and while it is -1 the
     * title back button does nothing.
     */
    private int curFragment = -1;
    private String mCityId;
    private String groupId;

    @Override
    protected void onCreate(Bundle bundle) {
        // The extras are read before super.onCreate, so they are already set if the base class
        // calls createFragment during its own setup.
        mLongitude = getIntent().getStringExtra("longitude");
        mLatitude = getIntent().getStringExtra("latitude");
        mBuildsName = getIntent().getStringExtra("buildName");
        mCityId = getIntent().getStringExtra("city_id");
        // An empty or missing city_id falls back to the app's current city, so the build fragment
        // still gets a city when the launcher gives none.
        if(CommonUtils.isEmpty(mCityId)){
            mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        }
        super.onCreate(bundle);
        initTitle();
        MobclickAgent.onEvent(this, "踩盘单元任务");

    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setRightView("审核标准", this);
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.new_text_light_black));
        mTitleHelper.setLeftViewOnClickListener(this);
        mTitleHelper.setCenterViewText("单元信息");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_view:
                // 1: build list, 2: unit list
                if(curFragment == 1){
                    scrollToFinishActivity();
                }else if(curFragment == 2){
                    backToBuildFragment();
                }
                break;
            case R.id.right_view:
                Intent intent = new Intent(this, NoShareWebActivity.class);
                intent.putExtra("url", "https://static.example/public_photo/appPage/help/task.html");
                intent.putExtra("title", "单元信息审核标准");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected Fragment createFragment() {
        // group_id is read again on each call because backToBuildFragment also uses this method.
        // It builds a fresh build-list fragment instead of restoring the earlier one.
        groupId = getIntent().getStringExtra("group_id");
        UnitTaskBuildFragment buildFragment = new UnitTaskBuildFragment(this);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("longitude", mLongitude);
        bundle.putString("latitude", mLatitude);
        bundle.putString("buildName", mBuildsName);
        bundle.putString("city_id", mCityId);
        buildFragment.setArguments(bundle);
        return buildFragment;
    }

    /**
     * Swaps in the given fragment with a slide-left animation. It does nothing while the container
     * is still empty, so it only works after the first fragment is attached.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment curFragment = fragmentManager.findFragmentById(R.id.single_fragment_container);
        if(curFragment != null){
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_out_left, R.anim.slide_out_left)
                    .replace(R.id.single_fragment_container, fragment).commit();
        }
    }

    public void setCurrentFragmentType(int type){
        curFragment = type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean f = true;
        // Back on the unit list returns to the build list and returns true to consume the key.
        // Every other key, and back on any other screen, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && curFragment == 2) {
            backToBuildFragment();
        } else {
            f = super.onKeyDown(keyCode, event);
        }
        return f;
    }

    private void backToBuildFragment(){
        // The type is set to 1 first, so a second back press on the new build list reaches the
        // default handling.
        setCurrentFragmentType(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment curFragment = fragmentManager.findFragmentById(R.id.single_fragment_container);
        if(curFragment != null){
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_out_right, R.anim.slide_out_right)
                    .replace(R.id.single_fragment_container, createFragment()).commit();
        }
    }
}
