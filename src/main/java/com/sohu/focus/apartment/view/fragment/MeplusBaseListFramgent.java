/*
 * Base for paged, pull-to-refresh lists whose rows can be removed with an animation. initView
 * takes the pull-to-refresh list from a ListStateSwitcher, has the subclass build mMePlusAdapter
 * in initAdapter, and wraps that adapter in an AnimateDismissAdapter. Subclasses override
 * requestList to fetch page mPageNo and update mPageNo and mTotalPage. Pulling down resets to page
 * 1, and pulling up requests the next page until mPageNo passes mTotalPage.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;

public class MeplusBaseListFramgent extends BaseFragment {

    protected AnimateDismissAdapter mAnimateDismissAdapter;

    protected MePlusBaseAdapter mMePlusAdapter;

    protected boolean isEdited = false;

    /**
     * One-based number of the next page to request; subclasses advance it after a successful load.
     */
    protected int mPageNo = 1;

    protected final int mPageSize = 10;

    /**
     * Starts equal to mPageSize (10) until a subclass stores the server's page total.
     */
    protected int mTotalPage = mPageSize;

    protected ListStateSwitcher mListStateSwitcher;

    protected PullToRefreshListView mPullToRefreshListView;

    protected ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meplus_infolist_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so the switcher and list exist before any response arrives.
        initView();
        requestList();
    }

    /**
     * These hooks do nothing here; subclasses fill them in.
     */
    protected void initAdapter() {
    }

    protected void setOnItemClick() {
    }

    protected void requestList() {
    }

    protected void postEdit() {
    }

    protected void initAnimateDismissAdapter() {

        // The callback removes only the first dismissed position from the data and then refreshes
        // the wrapper; removeItem dismisses one position at a time.
        mAnimateDismissAdapter = new AnimateDismissAdapter(mMePlusAdapter, new OnDismissCallback() {
            @Override
            public void onDismiss(AbsListView absListView, int[] ints) {
                mMePlusAdapter.removeData(ints[0]);
                mAnimateDismissAdapter.notifyDataSetChanged();
            }
        });
        // The wrapper must be given the list view to animate its rows, and it replaces the plain
        // adapter on that list.
        mAnimateDismissAdapter.setAbsListView(mPullToRefreshListView.getRefreshableView());
        mPullToRefreshListView.getRefreshableView().setAdapter(mAnimateDismissAdapter);
    }

    protected void removeItem(int pos) {
        mAnimateDismissAdapter.animateDismiss(pos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void initView() {
        mProgressDialog = new ProgressDialog(getActivity());
        mListStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.meplus_listinfo_fragment_lss);
        mPullToRefreshListView = mListStateSwitcher.getSuccessView();
        // initAdapter must run before initAnimateDismissAdapter, which wraps mMePlusAdapter and
        // would otherwise wrap null.
        initAdapter();
        initAnimateDismissAdapter();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mPageNo = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // For example, with 3 total pages, loading page 3 advances mPageNo to 4; the next
                // pull up shows the no-more toast and ends the refresh without a request.
                if (mPageNo > mTotalPage) {
                    showToast(getString(R.string.no_more_new_data));
                    mListStateSwitcher.onSuccess();
                    mPullToRefreshListView.onRefreshComplete();
                }else {
                    requestList();
                }
            }
        });
        setOnItemClick();
    }
}
