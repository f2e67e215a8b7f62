// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the texts a
// pull-to-refresh indicator shows while pulled, ready to release, and refreshing.
package com.handmark.pulltorefresh.library;

/**
 * Only the three label setters here; the real interface also sets the last-updated label, the
 * loading drawable and the typeface.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
