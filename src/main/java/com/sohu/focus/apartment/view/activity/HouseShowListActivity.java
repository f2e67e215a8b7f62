/*
 * Hosts the house-show list fragment under a title bar with a back arrow and a tips button, and
 * shows a one-time guide overlay. The overlay appears while the preference flag
 * houseshow_list_isfirst_login is true; tapping it, or pressing any key, hides it and stores
 * false, so it is not shown again. showPopWindow lets callers show a route list in a popup on the
 * pop_bg view.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.HouseShowList;
import com.sohu.focus.apartment.widget.PopListHelper;
import com.umeng.analytics.MobclickAgent;

@BizAlias("kftlb")
public class HouseShowListActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_show_list_push_container);
        initTitle();
        initFirst();
        // The fragment is added after setContentView so its container view already exists.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, new HouseShowList());
        fragmentTransaction.commit();
        MobclickAgent.onEvent(this,"看房团列表页");
    }

    private void initFirst() {
        if(getPreferenceManager().getDefaultBoolData("houseshow_list_isfirst_login", false)){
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
        // While the overlay flag is set, any key, back included, only dismisses the overlay and
        // clears the flag, returning false for that key. Once the flag is cleared, keys get the
        // default handling.
        if(getPreferenceManager().getDefaultBoolData("houseshow_list_isfirst_login", false)){
            findViewById(R.id.houseshow_list_isfirst_login).setVisibility(View.GONE);
            getPreferenceManager().saveDefaultData("houseshow_list_isfirst_login", false);
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setCenterView(getString(R.string.house_show));
        mTitleHelper.setLeftViewText(" ");
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseShowListActivity.this.finish();
                HouseShowListActivity.this.overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
            }
        });

        mTitleHelper.setRightView("须知",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tips button opens HouseShowTips through a BizIntent.
                        BizIntent intent = new BizIntent(HouseShowListActivity.this, HouseShowTips.class);
                        startActivity(intent);
                    }
                }
        );
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 展示弹出列表
     */
    public void showPopWindow(BaseAdapter adapter) {
        // pop_bg serves as both the target and the background view of the popup, which shows the
        // caller's adapter under the route title.
        new PopListHelper(this)
                .setAdapter(adapter)
                .setTargetView(findViewById(R.id.pop_bg))
                .setBackgroundView(findViewById(R.id.pop_bg))
                .setTitleRes(R.string.house_show_route_title)
                .create()
                .show();
    }

}
