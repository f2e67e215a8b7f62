// Part of the stand-in for AMap's 2D map overlays (com.amap.api.maps2d.overlay): what the route and
// bus line overlays share. An overlay puts markers on the map (the map view here draws no lines)
// and can fit the camera to everything it shows.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay {

    protected final AMap mAMap;
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    RouteOverlay(AMap amap) {
        mAMap = amap;
    }

    /** Every point the overlay shows. */
    abstract List<LatLng> points();

    public abstract void addToMap();

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.destroy();
        }
        mMarkers.clear();
    }

    public void zoomToSpan() {
        List<LatLng> points = points();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    void addMarker(LatLng position, String title, BitmapDescriptor icon) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position).title(title).icon(icon)));
    }

    /** A road route: markers at the start, where each stretch begins (titled), and at the target. */
    void addRoute(LatLonPoint start, List<List<LatLonPoint>> stretches, List<String> titles, LatLonPoint end) {
        addMarker(latLng(start), "起点", null);
        for (int i = 0; i < stretches.size(); i++) {
            if (!stretches.get(i).isEmpty()) {
                addMarker(latLng(stretches.get(i).get(0)), titles.get(i), null);
            }
        }
        addMarker(latLng(end), "终点", null);
    }

    static List<LatLng> routePoints(LatLonPoint start, List<List<LatLonPoint>> stretches, LatLonPoint end) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(latLng(start));
        for (List<LatLonPoint> stretch : stretches) {
            for (LatLonPoint p : stretch) {
                points.add(latLng(p));
            }
        }
        points.add(latLng(end));
        return points;
    }

    static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
