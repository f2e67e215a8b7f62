/*
 * On API 16 and above, posts the runnable to run on the view's next animation frame through
 * View.postOnAnimation(), in place of ViewHelper14's version.
 */
package com.sohu.focus.apartment.widget.publish.hlistview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    public void postOnAnimation(Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
