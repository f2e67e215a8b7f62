/*
 * Shows four full-screen introduction images in a swipeable pager, with a close button that
 * appears only on the last page. The adapter takes its page count from the drawable array and
 * inflates one page per position, using that position's drawable as the background. It also adds
 * and removes page views as the pager asks. onCreate hides the close button, the page listener
 * toggles it as pages change, and an analytics event is recorded each time the screen is created.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 新功能引导类
 */
public class NewFunctionIntroductionActivity extends BaseFragmentActivity {
    private ImageView mCLoseIV;
    private ViewPager mViewPager;
    /**
     * Array order sets page order, and the last index decides where the close button appears.
     */
    private int[] welcomeResources = new int[]{
            R.drawable.welcome_resource_1,
            R.drawable.welcome_resource_2,
            R.drawable.welcome_resource_3,
            R.drawable.welcome_resource_4};

    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return welcomeResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The page is inflated without a parent and then added to the container by hand,
            // because the pager expects instantiateItem to attach it.
            View view = inflater.inflate(R.layout.item_welcome_page, null);
            view.findViewById(R.id.back_layout).setBackgroundResource(welcomeResources[position]);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_function_introduction);

        mCLoseIV = (ImageView) findViewById(R.id.welcome_close);
        mCLoseIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // The button starts hidden because the pager opens on page 0.
        mCLoseIV.setVisibility(View.GONE);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With four drawables only position 3 shows the button, and swiping back hides it
                // again.
                mCLoseIV.setVisibility(position == welcomeResources.length - 1 ? View.VISIBLE : View.GONE);
            }
        });

        MobclickAgent.onEvent(NewFunctionIntroductionActivity.this, "新功能介绍");
    }
}
