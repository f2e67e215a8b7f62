// Stand-in for the PhotoView library (uk.co.senab.photoview): the tap callback of a PhotoView.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnViewTapListener {
        /** A single tap on the view, at x, y in the view's coordinates. */
        void onViewTap(View view, float x, float y);
    }
}
