// Stand-in for AMap's 2D map overlays (com.amap.api.maps2d.overlay): a subway and bus route on the
// map: markers at the start, at each ride's departure and arrival stations, and at the target.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends RouteOverlay {

    private final BusPath mPath;
    private final LatLonPoint mStart;
    private final LatLonPoint mEnd;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(amap);
        mPath = path;
        mStart = start;
        mEnd = end;
    }

    @Override
    public void addToMap() {
        addMarker(latLng(mStart), "起点", null);
        // Only ride steps add markers in this stub and no line is drawn, unlike AMap's overlay,
        // which also draws each ride and each walk of the route.
        for (BusStep step : mPath.getSteps()) {
            if (step.getBusLine() != null) {
                BusStationItem on = step.getBusLine().getDepartureBusStation();
                BusStationItem off = step.getBusLine().getArrivalBusStation();
                addMarker(latLng(on.getLatLonPoint()), on.getBusStationName(), null);
                addMarker(latLng(off.getLatLonPoint()), off.getBusStationName(), null);
            }
        }
        addMarker(latLng(mEnd), "终点", null);
    }

    @Override
    List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(latLng(mStart));
        for (BusStep step : mPath.getSteps()) {
            if (step.getBusLine() != null) {
                for (BusStationItem station : step.getBusLine().getBusStations()) {
                    points.add(latLng(station.getLatLonPoint()));
                }
            }
        }
        points.add(latLng(mEnd));
        return points;
    }
}
