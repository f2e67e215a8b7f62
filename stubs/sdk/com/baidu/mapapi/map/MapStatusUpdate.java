// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): a change of the map's status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    /** A whole new status, or null to change the zoom alone. */
    final MapStatus mStatus;
    final float mZoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        mStatus = status;
        mZoom = zoom;
    }

    MapStatus apply(MapStatus current) {
        if (mStatus != null) {
            return mStatus;
        }
        return new MapStatus.Builder(current).zoom(mZoom).build();
    }
}
