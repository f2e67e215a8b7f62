// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): a marker's picture, a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
