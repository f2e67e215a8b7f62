/*
 * Passes every scroll offset change of the WebView on to one optional ScrollInterface, after the
 * WebView has handled it.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to a ScrollInterface.
 */
public class ScrollWebView extends WebView {

    private ScrollInterface mScrollInterface;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动监听
     */
    public interface ScrollInterface {
        /**
         * l and t are the new scroll offsets, oldl and oldt the previous ones, in pixels.
         */
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            // Called after super, so the WebView's own state is already updated.
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }
}
