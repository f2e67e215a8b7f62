// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the
// indicator at one end of a pull-to-refresh view, a spinner and a text, as tall as it is pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final int PULL = 0;
    static final int RELEASE = 1;
    static final int REFRESHING = 2;

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel = "正在加载...";
    private int mState = PULL;
    private int mExtent;

    LoadingLayout(Context context, boolean atStart) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mPullLabel = atStart ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = atStart ? "松开刷新" : "松开加载更多";
        // A small spinner that shows only while refreshing takes the place of the real indicator's
        // image, and no image is drawn during a pull.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(0xff666666);
        mLabel.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showState(PULL);
        setVisibility(GONE);
    }

    int getExtent() {
        return mExtent;
    }

    /** Makes the indicator extent pixels tall; at 0 it is hidden. */
    void setExtent(int extent) {
        mExtent = extent;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = extent;
            setLayoutParams(lp);
        }
        setVisibility(extent > 0 ? VISIBLE : GONE);
    }

    void showState(int state) {
        mState = state;
        mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        mLabel.setText(state == REFRESHING ? mRefreshingLabel : state == RELEASE ? mReleaseLabel : mPullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        showState(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        showState(mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        showState(mState);
    }
}
