/*
 * Builds a four-page swipe guide. onCreate inflates each layout in PAGES into a view list and
 * hands that list, with one shared WelcomeViewAnimationSetImple, to WelcomePagerAdapter. It then
 * registers itself as the pager's page-change listener. The activity starts that shared animation
 * set by page index: once for page 0 after the first layout pass, then from onPageSelected for
 * every page the user lands on. Only the last page's start button leaves the guide, through
 * goHome.
 */
package com.sohu.focus.apartment.home.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.WelcomeViewAnimationSetImple;
import com.sohu.focus.apartment.view.adapter.WelcomePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * First-run welcome pages, shown once per app version from the splash screen. Each page plays its
 * animations when it is selected; the last page's button opens the home screen.
 */
public class WelcomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Order here is page order, and the start button is looked up only in the last entry, so
     * whatever layout sits last must contain welcome_start_button.
     */
    private static final int[] PAGES = {R.layout.welcome_page_one, R.layout.welcome_page_two,
            R.layout.welcome_page_three, R.layout.welcome_page_four};

    private WelcomeViewAnimationSetImple mAnimationSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mAnimationSet = new WelcomeViewAnimationSetImple(this);

        ArrayList<View> pages = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int page : PAGES) {
            pages.add(inflater.inflate(page, null));
        }
        pages.get(PAGES.length - 1).findViewById(R.id.welcome_start_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });

        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new WelcomePagerAdapter(pages, mAnimationSet));
        pager.addOnPageChangeListener(this);
        // the pager adds the first page while laying out, so its animations exist after that pass
        pager.post(new Runnable() {
            @Override
            public void run() {
                mAnimationSet.runAnimationInSet(0, 0);
            }
        });
        MobclickAgent.onEvent(this, "引导页");
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager does not report the initial page through onPageSelected, which is why page 0
        // is started from the posted runnable instead.
        mAnimationSet.runAnimationInSet(position, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Starts the home screen and swaps in the alpha animations for the default transition, which
     * must follow startActivity to take effect. It then finishes, so Back from home does not
     * return to the guide.
     */
    private void goHome() {
        startActivity(new BizIntent(this, HomeContainer.class));
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
        finish();
    }
}
