/*
 * Stacks five full-size state views in one LinearLayout: loading, list content, server failure,
 * network error and a configurable failure. Each state method hides the other four and reveals its
 * own, and skips the switch when its view is already visible. The list content is a
 * pull-to-refresh list whose pull modes and end-of-data footer are set by JudgePageState after
 * each load. Construction ends in the loading state.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.base.ILoadingState;

/**
 * @description:列表页状态切换控制类
 */
public class ListStateSwitcher extends LinearLayout {
    /**
     * A single instance is shared by all five state views, making each fill this layout in both
     * directions.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private View mRefreshView;
    private View mFailedView;
    private PullToRefreshListView mSuccessView;
    private View mNetErrorView;
    private Button mNetErrorBtn;
    private TextView mNetErrorTextTitle;
    private TextView mFailedTextTitle;
    private Button mFailedTextBtn;
    private View mCustomFailedView;
    private ImageView mCustomFailedImg;
    private TextView mCustomFailedTextTitle;
    private TextView mCustomFailedTextContent;
    /**
     * This footer is added to the list when there is no more data. It is a separately inflated
     * view, not one of the five states.
     */
    private View mNoMoreDataFooter;

    public ListStateSwitcher(Context context) {
        super(context);
        mLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        init();

    }

    public ListStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        init();
    }

    /**
     * The order matters. addCommonFailedView must run before addCoustomFailedView, which calls
     * setVisibility on mFailedView. onRefresh needs all five views to exist because it sets each
     * one's visibility.
     */
    private void init() {
        addRefreshView();
        addSuccessView();
        addCommonFailedView();
        addNetErrorView();
        addCoustomFailedView();
        onRefresh();
        mNoMoreDataFooter = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_footer_end, null);
    }

    private void addNetErrorView() {
        mNetErrorView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_network_error_tip, null);
        mNetErrorView.setLayoutParams(mLayoutParams);
        mNetErrorTextTitle = (TextView) mNetErrorView
                .findViewById(R.id.default_faild_text);
        // Fake bold makes the paint draw the title bold without needing a bold typeface.
        mNetErrorTextTitle.getPaint().setFakeBoldText(true);
        mNetErrorBtn = (Button) mNetErrorView
                .findViewById(R.id.default_faild_btn);
        mNetErrorView.setVisibility(View.GONE);
        addView(mNetErrorView);

    }

    private void addCoustomFailedView() {
        mCustomFailedView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_failed_view,
                null); 
        mCustomFailedView.setLayoutParams(mLayoutParams);
        mCustomFailedImg = (ImageView) mCustomFailedView
                .findViewById(R.id.failed_imageview);
        mCustomFailedTextTitle = (TextView) mCustomFailedView
                .findViewById(R.id.default_refresh_tip1);
        mCustomFailedTextTitle.getPaint().setFakeBoldText(true);
        mCustomFailedTextContent = (TextView) mCustomFailedView
                .findViewById(R.id.default_refresh_tip2);
        mFailedView.setVisibility(View.GONE);
        addView(mCustomFailedView);

    }

    private void addCommonFailedView() {
        mFailedView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_server_error_tip, null);
        mFailedView.setLayoutParams(mLayoutParams);
        mFailedTextTitle = (TextView) mFailedView
                .findViewById(R.id.default_faild_text);
        mFailedTextTitle.getPaint().setFakeBoldText(true);
        mFailedTextBtn = (Button) mFailedView
                .findViewById(R.id.default_faild_btn);
        mFailedView.setVisibility(View.GONE);
        addView(mFailedView);
    }

    /**
     * A zero resource id hides that line instead of setting its text. This method never makes a
     * hidden line visible again, whereas onCustomFailed does.
     */
    public void setFailedText(int res1, int res2) {
        if (res1 != 0) {
            mCustomFailedTextTitle.setText(res1);
        } else {
            mCustomFailedTextTitle.setVisibility(View.GONE);
        }
        if (res2 != 0) {
            mCustomFailedTextContent.setText(res2);
        } else {
            mCustomFailedTextContent.setVisibility(View.GONE);
        }
    }

    private void addRefreshView() {
        mRefreshView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_refresh_view, null);
        mRefreshView.setLayoutParams(mLayoutParams);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView);
    }

    private void addSuccessView() {
        mSuccessView = (PullToRefreshListView) LayoutInflater.from(
                getContext()).inflate(R.layout.layout_success_view, null);
        // Turns off the pull indicator, removes row and header/footer dividers, and makes the
        // list's pressed selector transparent.
        mSuccessView.setShowIndicator(false);
        mSuccessView.getRefreshableView().setFooterDividersEnabled(true);
        mSuccessView.getRefreshableView().setHeaderDividersEnabled(true);
        mSuccessView.getRefreshableView().setDivider(null);
        mSuccessView.getRefreshableView().setSelector(R.color.transparent);
        mSuccessView.setLayoutParams(mLayoutParams);
        mSuccessView.setVisibility(View.GONE);
        addView(mSuccessView);
    }

    public void onRefresh() {
        // Skipped when the loading view already shows, so repeated calls change nothing.
        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
            mFailedView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);
            mCustomFailedView.setVisibility(View.GONE);
        }
    }

    public void onFailed() {
        if (mFailedView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.VISIBLE);
            mNetErrorView.setVisibility(View.GONE);
            mCustomFailedView.setVisibility(View.GONE);
        }
    }

    public void onCustomFailed(int imgRes, int res1, int res2) {
        // If the custom view is already shown, new image and text arguments are ignored; switching
        // to another state first lets them apply. An imgRes of 0 keeps whatever image was set
        // before.
        if (mCustomFailedView.getVisibility() != View.VISIBLE) {
            if (imgRes != 0) {
                mCustomFailedImg.setImageResource(imgRes);
            }
            if(res1 != 0){
                mCustomFailedTextTitle.setVisibility(View.VISIBLE);
                mCustomFailedTextTitle.setText(res1);
            }else{
                mCustomFailedTextTitle.setVisibility(View.GONE);
            }
            if(res2 !=0){
                mCustomFailedTextContent.setText(res2);
                mCustomFailedTextContent.setVisibility(View.VISIBLE);
            }else{
                mCustomFailedTextContent.setVisibility(View.GONE);
            }
            
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);
            mCustomFailedView.setVisibility(View.VISIBLE);
            
        }
    }
 
    public void onSuccess() {
        if (mSuccessView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
            mSuccessView.setVisibility(View.VISIBLE);
            mFailedView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);
            mCustomFailedView.setVisibility(View.GONE);
        }
    }
 
    public void onCommonFailed(final ILoadingState.onReloadListener onReloadListener) {
        // Unlike onNetWorkError, this replaces the retry listener on every call, even when the
        // server-failure view is already showing.
        onFailed();
        mFailedTextBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                onReloadListener.onReload();
            }
        });
    }
    
    public void onNetWorkError(final ILoadingState.onReloadListener onReloadListener) {
        // The retry listener is attached only when switching into this state, so a second call
        // while the view is visible keeps the earlier listener.
        if (mNetErrorView.getVisibility() != View.VISIBLE) {
            mSuccessView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.VISIBLE);
            mCustomFailedView.setVisibility(View.GONE);
            mNetErrorBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    onReloadListener.onReload();
                }
            });
            
        }
    }
 
    public View getRefreshView() {
        return mRefreshView;
    }

    public PullToRefreshListView getSuccessView() {
        return mSuccessView;
    }
    
    public View getNetErrorView() {
        return mNetErrorView;
    }
    
    public View getNoMoreDataView() {
        return mNoMoreDataFooter;
    }
    
    /**
     * JudgePageState removes and adds whichever footer this field holds at the time of that call.
     */
    public void setNoMoreDataFooterView(View footer) {
        this.mNoMoreDataFooter = footer;
    }
    
    /**
     * Ends any running refresh, then picks the pull mode. With more data, the mode is BOTH when
     * header refresh is wanted and PULL_FROM_END otherwise. Without more data, it is
     * PULL_FROM_START or DISABLED, and the end footer is shown. Example: needHeaderRefresh false
     * and hasMoreData true give PULL_FROM_END and no footer.
     */
    public void JudgePageState(boolean needHeaderRefresh, boolean hasMoreData) {
    	mSuccessView.onRefreshComplete();
		if (!hasMoreData) {
			mSuccessView.setMode(needHeaderRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
			// Removing before adding keeps repeated calls from attaching the footer twice; passing
			// false makes it unselectable.
			mSuccessView.getRefreshableView().removeFooterView(mNoMoreDataFooter);
			mSuccessView.getRefreshableView().addFooterView(mNoMoreDataFooter, null, false);
		} else {
			mSuccessView.setMode(needHeaderRefresh ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
			mSuccessView.getRefreshableView().removeFooterView(mNoMoreDataFooter);
		}
    }
    
    /**
     * Only the server-failure title is affected; the network-error and custom-failure titles stay
     * bold.
     */
    public void cancelTextBold(){
        mFailedTextTitle.getPaint().setFakeBoldText(false);
    }
}
