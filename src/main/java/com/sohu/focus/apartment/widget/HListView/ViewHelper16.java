/*
 * Sends postOnAnimation straight to the view's own method on API 16 and up; everything else is
 * inherited from ViewHelper14.
 */
package com.sohu.focus.apartment.widget.HListView;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
