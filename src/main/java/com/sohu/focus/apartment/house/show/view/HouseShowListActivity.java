/*
 * Tour list screen. The list itself is an HouseShowListFragment added into R.id.container. A
 * one-time hint overlay is shown while a stored flag is true. Tapping the overlay or pressing any
 * key hides it and saves the flag as false. The title bar offers back navigation and a tips
 * screen. showPopWindow lets other code show a titled pop-up list over R.id.pop_bg with any
 * adapter.
 */
package com.sohu.focus.apartment.house.show.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.widget.business.PopListHelper;
import com.umeng.analytics.MobclickAgent;

@BizAlias("kftlb")
public class HouseShowListActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_house_show_list_push_container);
        initTitle();
        initFirst();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transAction = manager.beginTransaction();
        HouseShowListFragment houseShowList = new HouseShowListFragment();
        transAction.add(R.id.container, houseShowList);
        transAction.commit();
        MobclickAgent.onEvent(this, "看房团列表页");
    }

    private void initFirst() {
        // The flag defaults to false, so the overlay appears only after true has been stored under
        // this key. Tapping hides it and stores false, so it is not shown again.
        if (getPreferenceManager().getDefaultBoolData("houseshow_list_isfirst_login", false)) {
            findViewById(R.id.houseshow_list_isfirst_login).setVisibility(View.VISIBLE);
            findViewById(R.id.houseshow_list_isfirst_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.houseshow_list_isfirst_login).setVisibility(View.GONE);
                    getPreferenceManager().saveDefaultData("houseshow_list_isfirst_login", false);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the hint is showing, the first key press only dismisses it and returns false
        // without the superclass handling. For example, that first back press does not reach the
        // base activity's key handling.
        boolean isFirstShow = getPreferenceManager().getDefaultBoolData("houseshow_list_isfirst_login", false);
        if (isFirstShow) {
            findViewById(R.id.houseshow_list_isfirst_login).setVisibility(View.GONE);
            getPreferenceManager().saveDefaultData("houseshow_list_isfirst_login", false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setCenterView(getString(R.string.house_show));
        mTitleHelper.setLeftViewText(" ");
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Closes the activity and replaces the default exit animation with a slide to the
                // right.
                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
            }
        });
        mTitleHelper.setRightView("须知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizIntent tipsIntent = new BizIntent(HouseShowListActivity.this, HouseShowTips.class);
                startActivity(tipsIntent);
            }
        });
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.black));
    }

    public void showPopWindow(BaseAdapter adapter) {
        // The same pop_bg view is passed as both target and background; the title comes from the
        // route title resource.
        new PopListHelper(this).setAdapter(adapter).setTargetView(findViewById(R.id.pop_bg)).setBackgroundView(findViewById(R.id.pop_bg)).setTitleRes(R.string.house_show_route_title).create().show();
    }

}
