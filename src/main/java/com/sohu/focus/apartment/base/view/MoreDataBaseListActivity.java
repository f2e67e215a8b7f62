/*
 * Base screen for a paged pull-to-refresh list. onCreate sets the shared layout, builds the title,
 * builds the list, then asks for the first page. initView takes the list from the
 * ListStateSwitcher's success view and calls the initAdapter hook, then the requestList hook.
 * Pull-down resets mPageNo to 1 and reloads. Pull-up loads the next page until mPageNo passes
 * mTotalPage. Subclasses fill the hooks and must advance mPageNo and set mTotalPage after each
 * loaded page.
 */
package com.sohu.focus.apartment.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;

/**
 * 分页列表页面的基类，以供更多的页面使用
 *
 */
public class MoreDataBaseListActivity extends BaseFragmentActivity{
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListStateSwitcher mListStateSwitcher;
	protected BaseAdapter mMoreDataAdapter;
	/**
	 * Number of the next page to request, starting at 1.
	 */
	protected int mPageNo = 1;
	protected final int mPageSize = 10;
	/**
	 * Placeholder count used until a subclass stores the server's total.
	 */
	protected int mTotalPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_data);
		initTitle();
		initView();
		requestList();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		
	}
	
	protected void setTitleText(String title) {
		mTitleHelper.setCenterView(title);
	}

	protected void setOnItemClick() {

	}

	protected void initAdapter(){
		
	}
	
	protected void initView() {
		findViewById(R.id.title_line).setVisibility(View.GONE);
		mListStateSwitcher = (ListStateSwitcher) findViewById(R.id.more_data_liststateswitcher);
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.divider_with_space));

		// Must run before the adapter is attached, because initAdapter is where subclasses assign
		// mMoreDataAdapter.
		initAdapter();
		
		mPullToRefreshListView.getRefreshableView().setAdapter(mMoreDataAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNo = 1;
				requestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Subclasses increment mPageNo after each loaded page. For example, with 3 pages,
				// loading page 3 leaves mPageNo at 4, and 4 > 3 stops here.
				if (mPageNo > mTotalPage) {
					showToast(getString(R.string.no_more_new_data));
					// No request is sent on this path, so the success view and refresh animation
					// are restored here instead of in a response callback.
					mListStateSwitcher.onSuccess();
					mPullToRefreshListView.onRefreshComplete();
				}else {
					requestList();
				}
			}
		});
		
		setOnItemClick();
	}
	
	protected void requestList(){
		
	}

}
