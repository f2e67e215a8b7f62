/*
 * Shows a tabbed news list: the radio group picks a type code, and a NewsList fragment for that
 * type replaces whatever is in R.id.content. Wiring the radio group and loading type 0 happen
 * inside initTitleView, after the title is set up.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.NewsList;
import com.umeng.analytics.MobclickAgent;

/**
 * 资讯列表页，使用NewsList的Fragment，按选中的tab加载对应类型新闻
 */
@BizAlias("xwzxlb")
public class NewsActivity extends BaseFragmentActivity {
	private RadioGroup mInfomationRadiogroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_information);
        initTitle();
        MobclickAgent.onEvent(NewsActivity.this, "新闻资讯列表");
    }

    protected void initTitleView() {
        mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The left view has empty text and a listener that only finishes the activity.
        mTitleHelper.setLeftViewText("");
        mTitleHelper.setCenterView("新闻资讯");
        initView();
    }

	private void initView() {
		mInfomationRadiogroup = (RadioGroup) findViewById(R.id.infomation_radiogroup);
		mInfomationRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tabs map to type codes out of order: news_one to 0, news_two to 2,
						// news_three to 5 and news_four to 1.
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
						}
					}
				});

		// Loads type 0 as the first content, whichever radio button is checked.
		setFrament(0);

	}
	/**
	 * Builds a new NewsList on every call and replaces the current fragment without adding to the
	 * back stack, so Back leaves the activity instead of returning to the previous tab.
	 */
	private void setFrament(int type) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.content,
				NewsList.getNewList(false, type));
		fragmentTransaction.commit();
	}
}
