/*
 * Hosts the user's task lists in three status pages, pending review, accepted and rejected, inside
 * a pager kept in step with a custom tab bar. Tapping a tab jumps the pager to that page without
 * animation, and swiping a page moves the tab indicator to match. Each page fragment gets the
 * shared handler. When a message arrives and all three fragments have finished loading, the tab
 * labels are rebuilt from each fragment's showString.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.InspectBuildsCheckFragment;
import com.sohu.focus.apartment.view.fragment.InspectBuildsFailedFragment;
import com.sohu.focus.apartment.view.fragment.InspectBuildsSucceedFragment;
import com.sohu.focus.apartment.widget.CustomTabBar;

import java.util.ArrayList;

@BizAlias("wdcprwlby")
public class InspectBuildsMe extends BaseFragmentActivity {

	private CustomTabBar mBar;

	private ViewPager mViewPager;

	private InspectBuildsAdapter mAdapter;

	/**
	 * The list order sets each page's index and must match the tab order built in initBar, because
	 * tab and page indices are passed across directly.
	 */
	private ArrayList<BaseFragment> mFragments;

	private InspectBuildsCheckFragment mCheckFragment;

	private InspectBuildsSucceedFragment mSucceedFragment;

	private InspectBuildsFailedFragment mFailedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_builds_me_main);

		initTitle();
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.inspect_builds_me_viewpager);

		// The pager is looked up before the bar is built, since the bar's tab listener drives
		// mViewPager.
		initBar();

		mFragments = new ArrayList<BaseFragment>();
		// The handler field is initialised when the activity object is constructed, so it is
		// non-null when passed here.
		mCheckFragment = InspectBuildsCheckFragment.getInstance(InspectBuildsMe.this,handler);
		mSucceedFragment = InspectBuildsSucceedFragment.getInstance(InspectBuildsMe.this,handler);
		mFailedFragment = InspectBuildsFailedFragment.getInstance(InspectBuildsMe.this,handler);
		mFragments.add(mCheckFragment);
		mFragments.add(mSucceedFragment);
		mFragments.add(mFailedFragment);

		mAdapter = new InspectBuildsAdapter(getSupportFragmentManager(),mFragments);
		mViewPager.setAdapter(mAdapter);
		// A limit of 2 with three pages keeps all of them alive whichever page is showing, so each
		// fragment's load can finish and be counted by the handler.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new PagerChangeListener());
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView("我的任务");
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
	}

	private void initBar() {
		mBar = (CustomTabBar) findViewById(R.id.inspect_builds_me_bar);

		mBar.setSelectedTextSize(16);
		mBar.setSelectedTextColor(getResources().getColor(R.color.new_text_red));
		mBar.setNormalTextSize(16);
		mBar.setNormalTextColor(getResources().getColor(R.color.new_text_light_black));
		mBar.setBarHeight(2);
		mBar.setBarWidthScale(0.9f);

		ArrayList<String> list = new ArrayList<String>();
		list.add("待审核");
		list.add("已采纳");
		list.add("未通过");
		mBar.addTabs(list);

		mBar.setOnTabChangeListener(new CustomTabBar.OnTabChangeListener() {

			@Override
			public boolean onTabChanged(int newIndex) {
				// false jumps straight to the page, and the page-change listener then moves the
				// bar to the same index.
				mViewPager.setCurrentItem(newIndex, false);
				return true;
			}
		});
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {

			mBar.goToIndex(index);

		}

	}

	private class InspectBuildsAdapter extends FragmentStatePagerAdapter {

		/**
		 * This initial list is replaced by the one passed to the constructor.
		 */
		ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		
		public InspectBuildsAdapter(FragmentManager fm,
				ArrayList<BaseFragment> list) {
			super(fm);
			fragmentList = list;
		}

		@Override
		public Fragment getItem(int index) {
			return fragmentList.get(index);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
		@Override
	    public int getItemPosition(Object object){
			// Reporting POSITION_NONE for every object makes the pager discard and rebuild its
			// pages whenever the adapter's data set is declared changed.
			return POSITION_NONE;
	    }
	}

	
	/**
	 * Labels are passed in the same pending, accepted, rejected order as the tabs first added in
	 * initBar.
	 */
	private void refreshBar(String check, String succeed, String failed) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(check);
		list.add(succeed);
		list.add(failed);
		mBar.addTabs(list);
	}
	
	/**
	 * Created without a Looper argument, the handler binds to the thread that builds the activity,
	 * which is the main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCheckFragment != null && mSucceedFragment != null && mFailedFragment != null) {
				// The message contents are ignored. The bar is refreshed only once all three
				// fragments report isLoadFinish, so the labels are updated together rather than
				// one at a time.
				if (mCheckFragment.isLoadFinish && mSucceedFragment.isLoadFinish &&mFailedFragment.isLoadFinish) {
					refreshBar(mCheckFragment.showString, mSucceedFragment.showString, mFailedFragment.showString);
				}
			}
			
		}
	};
}
