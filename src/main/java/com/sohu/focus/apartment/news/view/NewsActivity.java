/*
 * Hosts a news list whose category is picked by a radio group at the top of the screen. Each
 * checked button maps to an integer type, and setFrament swaps a new list fragment for that type
 * into the content container. The title bar's back button finishes the activity, and the first
 * type is shown as soon as the views are wired up.
 */
package com.sohu.focus.apartment.news.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.umeng.analytics.MobclickAgent;

@BizAlias("xwzxlb")
public class NewsActivity extends BaseFragmentActivity{

	private RadioGroup mInfomationRadiogroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_information);
		initTitle();
		MobclickAgent.onEvent(this, "新闻资讯列表");
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleHelper.setLeftViewText("");
		mTitleHelper.setCenterView("新闻资讯");
		initView();
	}
	
	/**
	 * Runs from initTitleView, so the radio group exists only after the layout has been set in
	 * onCreate.
	 */
	private void initView() {
		mInfomationRadiogroup=(RadioGroup) findViewById(R.id.infomation_radiogroup);
		
		mInfomationRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The four buttons map to types 0, 2, 5 and 1 in that order, and any other id
				// changes nothing.
				switch (checkedId) {
				case R.id.news_one:
					setFrament(0);
					break;
				case R.id.news_two:
					setFrament(2);
					break;
				case R.id.news_three:
					setFrament(5);
					break;
				case R.id.news_four:
					setFrament(1);
					break;

				default:
					break;
				}
			}
		});
		
		// Shows type 0 at startup, which matches news_one, and no check event is needed for it.
		setFrament(0);
	}
	
	/**
	 * replace removes whatever fragment the container holds, so switching tabs always builds a
	 * fresh fragment rather than reusing the old one.
	 */
	private void setFrament(int type){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, NewsListFragment.getNewList(false, type));
		fragmentTransaction.commit();
	}

}
