/*
 * Builds a bottom tab bar of four tabs, each an inflated tabitem view with an icon and a label
 * that launches its own activity intent, and keeps the current tab's tag in a field of its own.
 * initTabHost must be called once to create the tabs. It then numbers each indicator view and
 * registers a long-click listener, which onLongClick maps back to a tab index and feeds through
 * the overridden setCurrentTab. That override records the tag that getCurrentTabTag returns, and
 * the flag methods show or hide a tabflag image inside one indicator.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.HomeMainActivity;
import com.sohu.focus.apartment.home.view.ToolCaseActivity;
import com.sohu.focus.apartment.meplus.view.HomeMePlusActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.HomeSearchNewActivity;

public class CustomTabHost extends TabHost implements View.OnLongClickListener {

    public static final String HOMEINDEX = "HomeActivity";

    public static final String HOMESEARCH = "HomeSearch";

    public static final String HOMEHOUSEGUIDE = "HomeHouseGuide";

    public static final String HOMEMEPLUS = "HomeMePlus";

    /**
     * Tag of the selected tab as recorded by setCurrentTab; getCurrentTabTag returns this field
     * instead of asking the superclass.
     */
    private String mCurrentTab;

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls setup() before any newTabSpec or addTab, then adds tabs in a fixed order: home,
     * search, tool case, me-plus. That order is the index order used by setCurrentTab, onLongClick
     * and the flag methods, so reordering the blocks here means updating those switches too.
     */
    public void initTabHost() {
        setup();

        TabSpec tabHomePage = newTabSpec(HOMEINDEX);
        View tabHomePageView = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView ivHomePage = (ImageView) tabHomePageView.findViewById(R.id.tab_image);
        ivHomePage.setImageResource(R.drawable.tab_homepage_selector);
        TextView textviewHomePage = (TextView) tabHomePageView.findViewById(R.id.tab_textview);
        textviewHomePage.setText(R.string.home_page);
        tabHomePage.setIndicator(tabHomePageView);
        BizIntent intentHomePage = new BizIntent(getContext(), HomeMainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP makes the home tab reuse a HomeMainActivity already
        // in the task, clearing anything above it and handing it the intent, instead of creating a
        // new one; the other three tabs use plain intents.
        intentHomePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentHomePage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        tabHomePage.setContent(intentHomePage);
        addTab(tabHomePage);

        // 楼盘列表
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

        // 购房百科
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

        // 寓我+
        TabSpec tabHouseME = newTabSpec(HOMEMEPLUS);
        View viewHouseME = View.inflate(getContext(), R.layout.tabitem, null);
        ImageView imageViewHouseME = (ImageView) viewHouseME.findViewById(R.id.tab_image);
        imageViewHouseME.setImageResource(R.drawable.tab_meplus_selector);
        TextView textViewHouseME = (TextView) viewHouseME.findViewById(R.id.tab_textview);
        textViewHouseME.setText(R.string.house_me);
        tabHouseME.setIndicator(viewHouseME);
        BizIntent intentHouseME = new BizIntent(getContext(), HomeMePlusActivity.class);
        tabHouseME.setContent(intentHouseME);
        addTab(tabHouseME);
        // Runs last because it walks the widget's existing children; a tab added after this call
        // gets no id and no long-click listener.
        setTabWidget();
    }

    private void setTabWidget() {
        int size = this.getTabWidget().getChildCount();
        for (int i = 0; i < size; i++) {
            // Ids run 1000 + index, so the four tabs get 1000 through 1003, and onLongClick
            // depends on exactly these values.
            this.getTabWidget().getChildAt(i).setId(1000 + i);
            this.getTabWidget().getChildAt(i).setOnLongClickListener(this);
        }
    }

    public void setWidgetVisible(int value) {
        this.getTabWidget().setVisibility(value);
    }

    /**
     * Indexes 0 to 3 record the matching tag constant; any other index leaves mCurrentTab at its
     * previous value while the superclass still receives the index.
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
        // The tag is stored before the superclass switches tabs, so anything run during the switch
        // already sees the new value through getCurrentTabTag.
        super.setCurrentTab(index);
    }

    @Override
    public String getCurrentTabTag() {
        return mCurrentTab;
    }

    /**
     * Forwards window focus changes only while a tab content view exists; before that the event is
     * dropped rather than passed to the superclass.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        if (getCurrentView() != null) {
            super.dispatchWindowFocusChanged(hasFocus);
        }
    }

    /**
     * position is an indicator index, 0 to 3 here, and INVISIBLE keeps the flag's space in the
     * layout; an index with no child makes getChildAt return null, so the call throws.
     */
    public void hideTabFlags(int position) {
        this.getTabWidget().getChildAt(position).findViewById(R.id.tabflag).setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the drawable before making the flag visible, so the new image appears at once; the
     * one-argument overload keeps whatever image the flag already has.
     */
    public void showTabFlags(int position, int res) {
        ImageView img = ((ImageView) this.getTabWidget().getChildAt(position).findViewById(R.id.tabflag));
        img.setImageResource(res);
        img.setVisibility(View.VISIBLE);
    }

    public void showTabFlags(int position) {
        this.getTabWidget().getChildAt(position).findViewById(R.id.tabflag).setVisibility(View.VISIBLE);
    }

    /**
     * Example: a long press on the third indicator, id 1002, selects index 2, the same as a tap
     * would. Returns true so the long press is consumed, including for ids outside 1000 to 1003,
     * which change nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case 1000:
                this.setCurrentTab(0);
                break;

            case 1001:
                this.setCurrentTab(1);
                break;

            case 1002:
                this.setCurrentTab(2);
                break;

            case 1003:
                this.setCurrentTab(3);
                break;

            default:
                break;
        }
        return true;
    }
}
