/*
 * Base screen for an editable, paged pull-to-refresh list. onCreate sets the layout, builds the
 * title and the list, then makes the first requestList call. Subclasses fill in the empty hooks
 * initAdapter, requestList, setOnItemClick and postEdit, and initAdapter must assign
 * mMePlusAdapter because initAnimateDismissAdapter wraps it right after. The title's right button
 * toggles edit mode: entering it disables pulling and item clicks, and leaving it restores both
 * and calls postEdit. Rows are removed through a dismiss animation whose callback then deletes the
 * data from mMePlusAdapter.
 */
package com.sohu.focus.apartment.base.view;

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
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;

public class MePlusBaseListActivity extends BaseFragmentActivity{

	protected AnimateDismissAdapter mAnimateDismissAdapter;
	protected PullToRefreshListView mPullToRefreshListView;
    protected ProgressDialog mProgressDialog;
	protected ListStateSwitcher mListStateSwitcher;

	/**
	 * True while edit mode is on; the title toggle and resetEdit flip it, and it is pushed to the
	 * adapter through setEdite.
	 */
	protected boolean isEdited = false;

	/**
	 * mPageNo starts at 1 and is reset to 1 on pull-down. Pull-up stops requesting once mPageNo
	 * exceeds mTotalPage, which stays 10 unless a subclass changes it. Nothing in this class
	 * advances mPageNo.
	 */
	protected int mPageNo = 1;
	protected final int mPageSize = 10;
	protected int mTotalPage = 10;
	
	protected MePlusBaseAdapter mMePlusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This layout must contain mepluse_liststateswitcher, which initView looks up.
	    setContentView(R.layout.meplus_info_list);
	    initTitle();
	    initView();
		// The first load runs after initView, so the adapter and refresh listener already exist.
		requestList();
    }

	//-------------------init View-------------------
	@Override
	protected void initTitleView(){
		super.initTitleView();

        mTitleHelper.setRightViewText(getResources().getString(R.string.title_edit));
        mTitleHelper.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips first so that the adapter and the branch below see the new state.
                // For example, false becomes true: pulling is disabled, the button reads
                // "complete" and item clicks are cleared.
                isEdited = !isEdited;
                mMePlusAdapter.setEdite(isEdited);
                if (!isEdited) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    // postEdit runs only on leaving edit mode, after pulling has been re-enabled.
                    postEdit();
                    mTitleHelper.setRightViewText(getResources().getString(R.string.title_edit));
                    setOnItemClick();
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mTitleHelper.setRightViewText(getResources().getString(R.string.complete));
                    // Clearing the listener keeps taps made during edit mode from firing the
                    // subclass's item action.
                    mPullToRefreshListView.setOnItemClickListener(null);
                }
            }
        });

		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                scrollToFinishActivity();
			}
		});
	}

	/**
	 * Leaves edit mode without calling postEdit, unlike the title toggle; does nothing when not
	 * editing.
	 */
	public void resetEdit(){
		if (isEdited) {
			isEdited = false;
			mMePlusAdapter.setEdite(isEdited);
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mTitleHelper.setRightViewText(getResources().getString(R.string.title_edit));
			setOnItemClick();
		}
	}

	protected void setOnItemClick(){

	}

	protected void postEdit(){

	}

	/**
	 * Must assign mMePlusAdapter, since initAnimateDismissAdapter wraps whatever it holds right
	 * after this call.
	 */
	protected void initAdapter(){
	}

	protected void initAnimateDismissAdapter(){
        mAnimateDismissAdapter = new AnimateDismissAdapter(mMePlusAdapter, new OnDismissCallback() {
            @Override
            public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
                // removeItem dismisses one position per call, so the first entry is the row to
                // drop from the data.
                mMePlusAdapter.removeData(reverseSortedPositions[0]);
                mAnimateDismissAdapter.notifyDataSetChanged();
            }
        });
        // The animation works on the inner ListView rather than the pull wrapper, and the dismiss
        // adapter becomes that ListView's adapter.
        mAnimateDismissAdapter.setAbsListView(mPullToRefreshListView.getRefreshableView());
        mPullToRefreshListView.getRefreshableView().setAdapter(mAnimateDismissAdapter);

	}

	/**
	 * Only starts the animation; the data row is removed later, in onDismiss.
	 */
	protected void removeItem(int position){
        mAnimateDismissAdapter.animateDismiss(position);
	}

	protected void initView() {
        mProgressDialog = new ProgressDialog(this);

		mListStateSwitcher = (ListStateSwitcher)findViewById(R.id.mepluse_liststateswitcher);
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();

		initAdapter();
		initAnimateDismissAdapter();

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNo = 1;
				requestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mTotalPage 10, a pull-up at mPageNo 11 shows the toast and sends no
				// request, while at mPageNo 10 it still requests.
				if (mPageNo >mTotalPage) {

					showToast(getString(R.string.no_more_new_data));
					// No request will finish this pull, so the success view and the end of the
					// refresh indicator are set here directly.
					mListStateSwitcher.onSuccess();
					mPullToRefreshListView.onRefreshComplete();
				} else {
					requestList();
				}
			}
		});

        // Installs the subclass's item click at start; the same hook is re-run on leaving edit
        // mode.
        setOnItemClick();
	}

	//-------------------request Server-------------------
	protected void requestList(){
	}
}
