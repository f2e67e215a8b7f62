// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): a change of the camera, made by
// CameraUpdateFactory and applied by moveCamera or animateCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
    }

    final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }
}
