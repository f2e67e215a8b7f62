/*
 * Holds one view and runs a given Runnable later on that view's thread by posting it to the view's
 * message queue.
 */
package com.sohu.focus.apartment.widget.publish.hlistview;

import android.view.View;

/**
 * Runs work on a view's next animation frame; before API 16 there is no such frame call, so the
 * work is posted to the view's queue.
 */
public class ViewHelper14 {

    protected View view;

    public ViewHelper14(View view) {
        this.view = view;
    }

    public void postOnAnimation(Runnable runnable) {
        view.post(runnable);
    }
}
