/*
 * Provides a reusable pull-to-refresh list screen. When the activity is created, initView sets up
 * the views and then requestList starts the first load. initView takes the list from the
 * ListStateSwitcher's success view and calls initAdapter before initAnimateDismissAdapter, so a
 * subclass must assign mMePlusAdapter in initAdapter before it is wrapped. Pulling down resets
 * paging to page 1, and pulling up stops once mPageNo passes mTotalPage. removeItem animates a row
 * away, and the dismiss callback then deletes its data.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;

/**
 * 通用列表FRAGMENT
 */
public class MeplusBaseListFramgent extends BaseFragment {

    //list adapter
	 protected MePlusBaseAdapter mMePlusAdapter;

    //status switch
	 protected ListStateSwitcher mListStateSwitcher;
	
    //pull to refresh
	 protected PullToRefreshListView mPullToRefreshListView;

     protected boolean isEdited = false;//标记是否点过编辑按钮

     protected int mPageNo = 1;

     protected final int mPageSize = 10;

     /**
      * Pull-up stops only when mPageNo exceeds this value; nothing here moves mPageNo above 1, so
      * the check depends on subclass code updating both fields.
      */
     protected int mTotalPage = 10;

     protected ProgressDialog mProgressDialog;

    protected AnimateDismissAdapter mAnimateDismissAdapter;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters from the XML are not applied
		// against the container.
		return inflater.inflate(R.layout.meplus_infolist_fragment, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs first so the list, switcher and adapters exist before the first request.
		initView();
		requestList();
	}
	
	protected void setOnItemClick() {
	}

    protected void requestList(){

    }
	
	protected void postEdit() {
	}

    protected void initAdapter(){}

    protected void initAnimateDismissAdapter() {
        mAnimateDismissAdapter = new AnimateDismissAdapter(mMePlusAdapter, new OnDismissCallback() {
            @Override
            public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
                // Only the first position is removed because removeItem dismisses a single row per
                // call.
                mMePlusAdapter.removeData(reverseSortedPositions[0]);
                mAnimateDismissAdapter.notifyDataSetChanged();
            }
        });
        // The animation adapter must know its list before animateDismiss can run, so this precedes
        // any removeItem call.
        mAnimateDismissAdapter.setAbsListView(mPullToRefreshListView.getRefreshableView());
        mPullToRefreshListView.getRefreshableView().setAdapter(mAnimateDismissAdapter);
    }

    protected void removeItem(int position){

        mAnimateDismissAdapter.animateDismiss(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * UI
	 */
	protected void initView() {
        mProgressDialog = new ProgressDialog(getActivity());
		mListStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.meplus_listinfo_fragment_lss);
		mPullToRefreshListView =  mListStateSwitcher.getSuccessView();

        initAdapter();
        initAnimateDismissAdapter();

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always reloads from the first page; for example, after three pages
                // mPageNo returns to 1 before requestList runs.
                mPageNo = 1;
                requestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mPageNo 11 and mTotalPage 10 the user gets a toast and no request,
                // while at mPageNo 10 the request still goes out.
                if(mPageNo > mTotalPage){
                    showToast(getString(R.string.no_more_new_data));
                    // The switcher and the refresh indicator are both closed here because no
                    // request will arrive to end them.
                    mListStateSwitcher.onSuccess();
                    mPullToRefreshListView.onRefreshComplete();

                }else{
                    requestList();
                }
			}
		});
        setOnItemClick();
	}

}
