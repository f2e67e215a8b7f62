/*
 * Shows an introduction screen: a ViewPager whose pages are drawn from the drawables in
 * welcomeResources, plus a close image that leaves the screen. The anonymous adapter builds each
 * page on demand and removes it when the pager drops it. Opening the screen also logs an analytics
 * event.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class NewFunctionIntroductionActivity extends BaseFragmentActivity {

    private ViewPager mViewPager;

    private ImageView mCLoseIV;

    /**
     * One page per entry; with a single drawable the pager has exactly one page and nothing to
     * swipe to.
     */
    private int[] welcomeResources = new int[] {
            R.drawable.welcome_resource_1
    };

    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return welcomeResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates item_welcome_page and sets the drawable at this position as the back_layout
            // background; the view is added to the container before it is returned, as
            // PagerAdapter requires.
            LayoutInflater inflater = (LayoutInflater) NewFunctionIntroductionActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_welcome_page, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.back_layout);
            layout.setBackgroundResource(welcomeResources[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes instantiateItem by removing that same view from the container.
            container.removeView((View) object);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_function_introduction);

        mCLoseIV = (ImageView) findViewById(R.id.welcome_close);
        mCLoseIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through the inherited scrollToFinishActivity rather than a plain
                // finish.
                scrollToFinishActivity();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        MobclickAgent.onEvent(NewFunctionIntroductionActivity.this, "新功能介绍");
    }


}
