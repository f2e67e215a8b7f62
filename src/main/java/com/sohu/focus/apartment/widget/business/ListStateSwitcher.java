/*
 * Switches a list screen among five stacked full-size children: a loading view, the
 * pull-to-refresh list, a server-error view, a network-error view and a customizable failure view.
 * init builds them all hidden and then shows the loading view. Each public state method hides
 * every child except the one for its state, and does nothing when that child is already visible.
 * Retry buttons forward to the ILoadingState.onReloadListener a caller supplies, and
 * JudgePageState sets the list's pull modes and a no-more-data footer after each page load.
 */
package com.sohu.focus.apartment.widget.business;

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
import com.sohu.focus.apartment.base.listener.ILoadingState;

/**
 * 支持成功/失败切换
 *
 */


public class ListStateSwitcher extends LinearLayout {


    /**
     * 刷新中
     */
    private View mRefreshView;
    /**
     * 刷新失败
     */
    private View mNetErrorView;
    private Button mNetErrorBtn;
    private TextView mNetErrorTextTitle;

    //common error view
    private View mFailedView;
    private TextView mFailedTextTitle;
    private Button mFailedTextBtn;

    //custom view
    private TextView mCustomFailedTextTitle;
    private TextView mCustomFailedTextContent;
    private ImageView mCustomFailedImg;
    private View mCustomFailedView;


    /**
     * 刷新成功
     */
    private PullToRefreshListView mSuccessView;

    private View mNoMoreDataFooter;

    /**
     * One instance is shared by all five children, so whichever child is visible fills the
     * container.
     */
    private LayoutParams mLayoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


    public ListStateSwitcher(Context context) {
        super(context);
        init();
    }

    public ListStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * onRefresh must come after every add call because it touches all five views; it finds the
     * loading view GONE and so makes loading the initial state.
     */
    private void init() {
        addRefreshView();
        addSuccessView();
        addCommonFailedView();
        addNetErrorView();
        addCoustomFailedView();
        onRefresh();
        // The footer is inflated separately here and is attached to the list only by
        // JudgePageState.
        mNoMoreDataFooter = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_footer_end,null);

    }

    /**
     * Inflated with a null parent, so the shared layout params are set explicitly before addView.
     */
    private void addNetErrorView() {
        mNetErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_network_error_tip, null);
        mNetErrorView.setLayoutParams(mLayoutParams);
        mNetErrorTextTitle = (TextView) mNetErrorView.findViewById(R.id.default_faild_text);
        mNetErrorTextTitle.getPaint().setFakeBoldText(true);
        mNetErrorBtn = (Button) mNetErrorView.findViewById(R.id.default_faild_btn);
        mNetErrorView.setVisibility(GONE);
        addView(mNetErrorView);
    }

    private void addCoustomFailedView()
    {
        mCustomFailedView = LayoutInflater.from(getContext()).inflate(R.layout.layout_failed_view, null);
        mCustomFailedView.setLayoutParams(mLayoutParams);
        mCustomFailedImg = (ImageView) mCustomFailedView.findViewById(R.id.failed_imageview);
        mCustomFailedTextTitle = (TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip1);
        mCustomFailedTextTitle.getPaint().setFakeBoldText(true);
        mCustomFailedTextContent = (TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip2);
        mFailedView.setVisibility(GONE);
        addView(mCustomFailedView);

    }

    private void addCommonFailedView()
    {
        mFailedView = LayoutInflater.from(getContext()).inflate(R.layout.layout_server_error_tip, null);
        mFailedView.setLayoutParams(mLayoutParams);
        mFailedTextTitle = (TextView) mFailedView.findViewById(R.id.default_faild_text);
        mFailedTextTitle.getPaint().setFakeBoldText(true);
        mFailedTextBtn = (Button) mFailedView.findViewById(R.id.default_faild_btn);
        mFailedView.setVisibility(GONE);
        addView(mFailedView);
    }

    /**
     * A zero id hides the matching text view. A non-zero id sets the text but does not make a
     * hidden view visible again; onCustomFailed does that.
     */
    public void setFailedText(int titleResId,int contentResId)
    {
        if(titleResId != 0)
            mCustomFailedTextTitle.setText(titleResId);
        else
            mCustomFailedTextTitle.setVisibility(GONE);


        if(contentResId != 0)
            mCustomFailedTextContent.setText(contentResId);
        else
            mCustomFailedTextContent.setVisibility(GONE);
    }

    private void addRefreshView()
    {
        mRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_view, null);
        mRefreshView.setLayoutParams(mLayoutParams);
        mRefreshView.setVisibility(GONE);
        addView(mRefreshView);
    }

    private void addSuccessView()
    {

        mSuccessView = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_success_view, null);
        mSuccessView.setShowIndicator(false);
        mSuccessView.getRefreshableView().setFooterDividersEnabled(true);
        mSuccessView.getRefreshableView().setHeaderDividersEnabled(true);
        mSuccessView.getRefreshableView().setDivider(null);
        mSuccessView.getRefreshableView().setSelector(R.color.transparent);
        mSuccessView.setLayoutParams(mLayoutParams);
        mSuccessView.setVisibility(GONE);
        addView(mSuccessView);

    }

    // 刷新中
    public void onRefresh() {
        if(mRefreshView.getVisibility() != VISIBLE)
        {
            mSuccessView.setVisibility(GONE);
            mRefreshView.setVisibility(VISIBLE);
            mFailedView.setVisibility(GONE);
            mNetErrorView.setVisibility(GONE);
            mCustomFailedView.setVisibility(GONE);
        }

    }

    public void onFailed() {
        if(mFailedView.getVisibility() != VISIBLE)
        {
            mSuccessView.setVisibility(GONE);
            mRefreshView.setVisibility(GONE);
            mFailedView.setVisibility(VISIBLE);
            mNetErrorView.setVisibility(GONE);
            mCustomFailedView.setVisibility(GONE);
        }

    }

    /**
     * Image, title and content are applied only while switching into this state, so a repeat call
     * while the custom view is showing changes nothing. Zero ids keep the old image and hide the
     * title or content: onCustomFailed(0, titleId, 0) with a non-zero titleId shows only the title
     * over the previous image.
     */
    public void onCustomFailed(int imgId, int failTitle, int failContent)
    {
        if(mCustomFailedView.getVisibility() != VISIBLE)
        {
            if(imgId != 0)
                mCustomFailedImg.setImageResource(imgId);
            if(failTitle != 0)
            {
                mCustomFailedTextTitle.setVisibility(VISIBLE);
                mCustomFailedTextTitle.setText(failTitle);
            }
            else
            {
                mCustomFailedTextTitle.setVisibility(GONE);
            }
            if(failContent != 0)
            {
                mCustomFailedTextContent.setText(failContent);
                mCustomFailedTextContent.setVisibility(VISIBLE);
            }
            else
            {
                mCustomFailedTextContent.setVisibility(GONE);
            }
            mSuccessView.setVisibility(GONE);
            mRefreshView.setVisibility(GONE);
            mFailedView.setVisibility(GONE);
            mNetErrorView.setVisibility(GONE);
            mCustomFailedView.setVisibility(VISIBLE);
        }
    }

    public void onSuccess() {
        if(mSuccessView.getVisibility() != VISIBLE)
        {
            mRefreshView.setVisibility(GONE);
            mSuccessView.setVisibility(VISIBLE);
            mFailedView.setVisibility(GONE);
            mNetErrorView.setVisibility(GONE);
            mCustomFailedView.setVisibility(GONE);
        }

    }
    /**
     * Unlike onNetWorkError, the retry listener is replaced on every call, even when the
     * server-error view is already showing.
     */
    public void onCommonFailed(final ILoadingState.onReloadListener onReloadListener)
    {
        onFailed();
        mFailedTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadListener.onReload();
            }
        });
    }

    /**
     * The retry listener is installed only when switching into this state, so a second call while
     * the view is showing keeps the first listener.
     */
    public void onNetWorkError(final ILoadingState.onReloadListener onReloadListener) {

        if(mNetErrorView.getVisibility() != VISIBLE) {
            mSuccessView.setVisibility(GONE);
            mRefreshView.setVisibility(GONE);
            mFailedView.setVisibility(GONE);
            mNetErrorView.setVisibility(VISIBLE);
            mCustomFailedView.setVisibility(GONE);
            mNetErrorBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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

    public View getNoMoreDataView()
    {
        return mNoMoreDataFooter;
    }

    /**
     * Call this before the first JudgePageState, because later removals target only the current
     * reference and would miss a footer attached earlier.
     */
    public void setNoMoreDataFooterView(View footerView)
    {
        mNoMoreDataFooter = footerView;
    }

    /**
     * Ends the list's current refresh, then picks the pull modes: pull-from-end only while hasNext
     * is true, and pull-from-start only when isTopScrollEnabled is true. For example, true and
     * false gives PULL_FROM_START plus the footer, while false and false gives DISABLED.
     */
    public void JudgePageState(boolean isTopScrollEnabled, boolean hasNext)
    {

        mSuccessView.onRefreshComplete();
        if (!hasNext) {
            mSuccessView.setMode(isTopScrollEnabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
            // Removing before adding keeps the footer from being attached twice across repeated
            // last-page loads; it is added as non-selectable with no data.
            mSuccessView.getRefreshableView().removeFooterView(mNoMoreDataFooter);
            mSuccessView.getRefreshableView().addFooterView(mNoMoreDataFooter,null,false);

        } else {
            mSuccessView.setMode(isTopScrollEnabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
            mSuccessView.getRefreshableView().removeFooterView(mNoMoreDataFooter);
        }

    }

    /**
     * Only the server-error title loses its bold; the network and custom titles stay bold as set
     * in their add methods.
     */
    public void cancelTextBold()
    {
        mFailedTextTitle.getPaint().setFakeBoldText(false);
    }
}
