// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model): a marker's picture, either drawn
// already or a drawable resource read when the map draws it.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The picture; a resource is read with the map's context the first time. */
    public Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResourceId != 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return mBitmap;
    }
}
