// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): camera changes: a point and zoom, a zoom, a
// whole camera, or a box to fit in the view (the highest zoom that shows it within the padding).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int w, int h) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int w, int h) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int w, int h) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int w, int h) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                double spanX = Math.max(east - west, 1e-9);
                double spanY = Math.max(south - north, 1e-9);
                double availX = Math.max(1, w - 2 * padding);
                double availY = Math.max(1, h - 2 * padding);
                double zoomX = Math.log(availX / (spanX * 256)) / Math.log(2);
                double zoomY = Math.log(availY / (spanY * 256)) / Math.log(2);
                LatLng centre = new LatLng(Projection.latitudeOf((north + south) / 2),
                        Projection.longitudeOf((west + east) / 2));
                return new CameraPosition(centre, (float) Math.min(zoomX, zoomY), current.tilt, current.bearing);
            }
        });
    }
}
