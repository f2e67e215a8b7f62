/*
 * Base screen for a paged pull-to-refresh list with no edit toggle, where the title only wires the
 * left button to scrollToFinishActivity. onCreate sets the meplus_info_list2 layout, builds the
 * title and list, then calls requestList. Subclasses supply initAdapter, which must set
 * mMePlusAdapter before it is wrapped for dismiss animations, plus requestList and setOnItemClick.
 * Pull-down reloads from page 1, and pull-up keeps requesting until mPageNo passes mTotalPage.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;

public class MePlusBaseListActivityTwo extends BaseFragmentActivity{

	protected AnimateDismissAdapter mAnimateDismissAdapter;
	protected PullToRefreshListView mPullToRefreshListView;
    protected ProgressDialog mProgressDialog;
	protected ListStateSwitcher mListStateSwitcher;

	protected boolean isEdited = false;

	/**
	 * mPageNo resets to 1 on pull-down and is not advanced in this class; mTotalPage defaults to
	 * 10 and bounds pull-up loading.
	 */
	protected int mPageNo = 1;
	protected final int mPageSize = 10;
	protected int mTotalPage = 10;
	
	protected MePlusBaseAdapter mMePlusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout must hold meplus_liststateswitcher, looked up in initView.
	    setContentView(R.layout.meplus_info_list2);
	    initTitle();
	    initView();
		requestList();
    }

	//-------------------init View-------------------
	@Override
	protected void initTitleView(){
		super.initTitleView();
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                scrollToFinishActivity();
			}
		});
	}

	protected void setOnItemClick(){

	}

	protected void postEdit(){

	}

	/**
	 * Must assign mMePlusAdapter before initAnimateDismissAdapter wraps it.
	 */
	protected void initAdapter(){
	}

	protected void initAnimateDismissAdapter(){
        mAnimateDismissAdapter = new AnimateDismissAdapter(mMePlusAdapter, new OnDismissCallback() {
            @Override
            public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
                // removeItem dismisses a single position, so the first entry is the removed row;
                // the data goes only after the animation ends.
                mMePlusAdapter.removeData(reverseSortedPositions[0]);
                mAnimateDismissAdapter.notifyDataSetChanged();
            }
        });
        // The animation runs on the inner ListView, not on the pull wrapper.
        mAnimateDismissAdapter.setAbsListView(mPullToRefreshListView.getRefreshableView());
        mPullToRefreshListView.getRefreshableView().setAdapter(mAnimateDismissAdapter);

	}

	protected void removeItem(int position){
        mAnimateDismissAdapter.animateDismiss(position);
	}

	protected void initView() {
        mProgressDialog = new ProgressDialog(this);

		mListStateSwitcher = (ListStateSwitcher)findViewById(R.id.meplus_liststateswitcher);
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();

		// Order matters: the adapter must exist before it is wrapped.
		initAdapter();
		initAnimateDismissAdapter();

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging from the first page.
				mPageNo = 1;
				requestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with mTotalPage 10, mPageNo 11 stops with a toast, while 10 still
				// requests.
				if (mPageNo >mTotalPage) {

					showToast(getString(R.string.no_more_new_data));
					// No request follows, so the success view and the end of the refresh indicator
					// are set here directly.
					mListStateSwitcher.onSuccess();
					mPullToRefreshListView.onRefreshComplete();
				} else {
					requestList();
				}
			}
		});

        // Lets the subclass attach its item click once the list is ready.
        setOnItemClick();
	}

	//-------------------request Server-------------------
	protected void requestList(){
	}
}
