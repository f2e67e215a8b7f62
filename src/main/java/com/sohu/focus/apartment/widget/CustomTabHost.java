/*
 * Builds a bottom tab bar of four tabs, each showing an activity through an intent, and makes a
 * long press on a tab button switch tabs the same way a tap does. initTabHost adds the tabs in a
 * fixed order that fixes their indices 0 to 3. It then calls setTabWidget, which gives each tab
 * button an id of 1000 plus its index and registers this host as its long-click listener.
 * onLongClick maps those ids back to indices. setCurrentTab keeps its own tag for the current tab,
 * and getCurrentTabTag returns that tag. The flag methods show or hide a badge image with id
 * tabflag inside one tab button.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.view.activity.HomeMainActivity;
import com.sohu.focus.apartment.view.activity.HomeMePlus;
import com.sohu.focus.apartment.view.activity.HomeSearchNewActivity;
import com.sohu.focus.apartment.view.activity.ToolCaseActivity;

/**
 * 
 * @description 重写tabHost，使tab按钮拥有长按监听，长按tab也可以切换tab页。
 */

public class CustomTabHost extends TabHost implements View.OnLongClickListener {

    /**
     * Each constant is used both as the tag of a TabSpec and as the value getCurrentTabTag
     * returns; setCurrentTab's switch assumes index 0 to 3 follows the order initTabHost adds them
     * in.
     */
    public static final String HOMEINDEX = "HomeActivity"; // 买房tab页
    public static final String HOMESEARCH = "HomeSearch"; // 搜房tab页
    public static final String HOMEHOUSEGUIDE = "HomeHouseGuide"; // 知房tab页
    public static final String HOMEMEPLUS = "HomeMePlus"; // 我tab页
    /**
     * Stays null until setCurrentTab receives an index from 0 to 3; any other index leaves the
     * previous value.
     */
    private String mCurrentTab;

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * @description 将4个tab页设置进去
     */
    public void initTabHost() {
        // 首页
        TabSpec tabHomePage = newTabSpec(HOMEINDEX);
        // Each tab button is inflated from the tabitem layout, which must hold tab_image and
        // tab_textview, and tabflag for the badge methods.
        View tabHomePageView = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView ivHomePage = (ImageView) tabHomePageView.findViewById(R.id.tab_image);
        ivHomePage.setImageResource(R.drawable.tab_homepage_selector);
        TextView textViewHomePage = (TextView) tabHomePageView.findViewById(R.id.tab_textview);
        textViewHomePage.setText(R.string.home_page);
        tabHomePage.setIndicator(tabHomePageView);
        BizIntent homePageIntent = new BizIntent(getContext(), HomeMainActivity.class);
        // Only the home tab's intent gets CLEAR_TOP plus SINGLE_TOP, so an existing instance on
        // top of its task receives the intent instead of being recreated; addFlags must follow
        // setFlags, which replaces the flags.
        homePageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homePageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        tabHomePage.setContent(homePageIntent);
        addTab(tabHomePage);

        // 搜房
        TabSpec tabSeekHouse = newTabSpec(HOMESEARCH);
        View viewSeekHouse = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView imageViewSeekHouse = (ImageView) viewSeekHouse.findViewById(R.id.tab_image);
        imageViewSeekHouse.setImageResource(R.drawable.tab_search_selector);
        TextView textViewSeekHouse = (TextView) viewSeekHouse.findViewById(R.id.tab_textview);
        textViewSeekHouse.setText(R.string.seek_house);
        tabSeekHouse.setIndicator(viewSeekHouse);
        BizIntent intentSeekHouse = new BizIntent(getContext(), HomeSearchNewActivity.class);
        tabSeekHouse.setContent(intentSeekHouse);
        addTab(tabSeekHouse);

        // 知房
        TabSpec tabBuyHouseBook = newTabSpec(HOMEHOUSEGUIDE);
        View viewBuyHouseBook = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView imageViewBuyHouseBook = (ImageView) viewBuyHouseBook.findViewById(R.id.tab_image);
        imageViewBuyHouseBook.setImageResource(R.drawable.tab_guide_selector);
        TextView textViewBuyHouseBook = (TextView) viewBuyHouseBook.findViewById(R.id.tab_textview);
        textViewBuyHouseBook.setText(R.string.tool_case);
        tabBuyHouseBook.setIndicator(viewBuyHouseBook);
        BizIntent intentBuyHouseBook = new BizIntent(getContext(), ToolCaseActivity.class);
        tabBuyHouseBook.setContent(intentBuyHouseBook);
        addTab(tabBuyHouseBook);

        // 我
        TabSpec tabHouseME = newTabSpec(HOMEMEPLUS);
        View viewHouseME = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView imageViewHouseME = (ImageView) viewHouseME.findViewById(R.id.tab_image);
        imageViewHouseME.setImageResource(R.drawable.tab_meplus_selector);
        TextView textViewHouseME = (TextView) viewHouseME.findViewById(R.id.tab_textview);
        textViewHouseME.setText(R.string.house_me);
        tabHouseME.setIndicator(viewHouseME);
        BizIntent intentHouseME = new BizIntent(getContext(), HomeMePlus.class);
        tabHouseME.setContent(intentHouseME);
        addTab(tabHouseME);

        // Must run after every addTab, because it walks only the tab buttons that exist at that
        // moment; a tab added later gets no id and no long-click listener.
        setTabWidget();
    }

    /**
     * Example: the third button (i = 2) gets id 1002, which onLongClick turns back into
     * setCurrentTab(2); this overwrites any id the inflated tabitem root had.
     */
    private void setTabWidget() {

        int size = getTabWidget().getChildCount();
        for (int i = 0; i < size; i++) {
            // 取的tab按钮
            getTabWidget().getChildAt(i).setId(i + 1000);
            getTabWidget().getChildAt(i).setOnLongClickListener(this);
        }

    }

    /**
     * 设置 getTabWidget 的显示状态
     */
    public void setWidgetVisible(int visible) {
        // Takes View.VISIBLE, INVISIBLE or GONE and affects only the tab strip, not the tab
        // content.
        getTabWidget().setVisibility(visible);
    }

    /**
     * Because this overrides the public method, TabHost's own index-based tab switching also
     * passes through here, so the tag stays in step with taps as well as long presses.
     */
    @Override
    public void setCurrentTab(int index) {
        switch (index) {
        case 0:
            mCurrentTab = HOMEINDEX;
            break;
        case 1:
            mCurrentTab = HOMESEARCH;
            break;
        case 2:
            mCurrentTab = HOMEHOUSEGUIDE;
            break;
        case 3:
            mCurrentTab = HOMEMEPLUS;
            break;
        default:
            break;
        }
        super.setCurrentTab(index);
    }

    /**
     * Returns the tag recorded by setCurrentTab above rather than TabHost's own, so it is null
     * until that override has run with an index from 0 to 3.
     */
    @Override
    public String getCurrentTabTag() {
        return mCurrentTab;
    }


    /**
     * @description 重写，当前view不为空时才调用父类的方法
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // While no tab content view exists, focus changes are not forwarded to this host or its
        // children at all.
        if (getCurrentView() != null) {
            super.dispatchWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 隐藏标记
     */
    public void hideTabFlags(int index) {
        // index is a tab position; getChildAt returns null outside the current range, so this call
        // and the two below need a valid tab.
        getTabWidget().getChildAt(index).findViewById(R.id.tabflag).setVisibility(View.INVISIBLE);
    }

    /**
     * 显示标记与图标
     */
    public void showTabFlags(int index, int res) {
        ImageView img = (ImageView) getTabWidget().getChildAt(index).findViewById(R.id.tabflag);
        img.setImageResource(res);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the badge with whatever image it already has, from the layout or from an earlier
     * showTabFlags(index, res).
     */
    public void showTabFlags(int index) {
        getTabWidget().getChildAt(index).findViewById(R.id.tabflag).setVisibility(View.VISIBLE);
    }

    /**
     * @param v
     * @return
     * @description tab按钮长按的监听，长按tab也可以切tab页
     */
    @Override
    public boolean onLongClick(View v) {
        // Ids 1000 to 1003 come from setTabWidget; any other view is ignored but the press is
        // still consumed.
        switch (v.getId()) {
        case 1000:
            setCurrentTab(0);
            break;
        case 1001:
            setCurrentTab(1);
            break;
        case 1002:
            setCurrentTab(2);
            break;
        case 1003:
            setCurrentTab(3);
            break;
        default:
            break;
        }
        // Returning true consumes the long press, so the view does not also fire its normal click
        // when the finger lifts.
        return true;
    }

}
