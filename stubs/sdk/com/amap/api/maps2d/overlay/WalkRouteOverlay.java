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

    private final LatLonPoint mStart;
    private final LatLonPoint mEnd;
    private final List<List<LatLonPoint>> mStretches = new ArrayList<List<LatLonPoint>>();
    private final List<String> mTitles = new ArrayList<String>();

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(amap);
        mStart = start;
        mEnd = end;
        for (WalkStep step : path.getSteps()) {
            mStretches.add(step.getPolyline());
            mTitles.add(step.getInstruction());
        }
    }

    @Override
    public void addToMap() {
        // Only markers are added in this stub, unlike AMap's overlay, which also draws each step's
        // polyline along the way.
        addRoute(mStart, mStretches, mTitles, mEnd);
    }

    @Override
    List<LatLng> points() {
        return routePoints(mStart, mStretches, mEnd);
    }
}
