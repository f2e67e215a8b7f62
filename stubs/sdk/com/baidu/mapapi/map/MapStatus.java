// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): where the map looks: its centre, zoom,
// rotation and overlook angle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds only centre, zoom, rotation and overlook; Baidu's MapStatus also carries the target's
 * screen point and the visible bounds.
 */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float rotate, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
    }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom = 12;
        private float mRotate;
        private float mOverlook;

        public Builder() {
        }

        public Builder(MapStatus status) {
            mTarget = status.target;
            mZoom = status.zoom;
            mRotate = status.rotate;
            mOverlook = status.overlook;
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            mRotate = rotate;
            return this;
        }

        public Builder overlook(float overlook) {
            mOverlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom, mRotate, mOverlook);
        }
    }
}
