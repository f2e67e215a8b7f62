// Stand-in for AMap's 2D map overlays (com.amap.api.maps2d.overlay): a walking route on the map:
// markers at the start, where each stretch begins, and at the target.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath mPath;
    private final LatLonPoint mStart;
    private final LatLonPoint mEnd;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(amap);
        mPath = path;
        mStart = start;
        mEnd = end;
    }

    @Override
    public void addToMap() {
        addMarker(latLng(mStart), "起点", null);
        for (WalkStep step : mPath.getSteps()) {
            if (!step.getPolyline().isEmpty()) {
                addMarker(latLng(step.getPolyline().get(0)), step.getInstruction(), null);
            }
        }
        addMarker(latLng(mEnd), "终点", null);
    }

    @Override
    List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(latLng(mStart));
        for (WalkStep step : mPath.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                points.add(latLng(p));
            }
        }
        points.add(latLng(mEnd));
        return points;
    }
}
