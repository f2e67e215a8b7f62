// Stand-in for AMap's 2D map overlays (com.amap.api.maps2d.overlay): a bus or subway line on the
// map: a marker on each station, the first and last with their own pictures. The map view draws no
// lines, so the line's width and colour are only asked for.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends RouteOverlay {

    private final BusLineItem mBusLine;

    public BusLineOverlay(Context context, AMap amap, BusLineItem busLine) {
        super(amap);
        mBusLine = busLine;
    }

    @Override
    public void addToMap() {
        List<BusStationItem> stations = mBusLine.getBusStations();
        for (int i = 0; i < stations.size(); i++) {
            BitmapDescriptor icon = i == 0 ? getStartBitmapDescriptor()
                    : i == stations.size() - 1 ? getEndBitmapDescriptor() : getBusBitmapDescriptor();
            addMarker(latLng(stations.get(i).getLatLonPoint()), stations.get(i).getBusStationName(), icon);
        }
    }

    @Override
    List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (BusStationItem station : mBusLine.getBusStations()) {
            points.add(latLng(station.getLatLonPoint()));
        }
        return points;
    }

    protected float getBuslineWidth() {
        return 18f;
    }

    protected int getBusColor() {
        return 0xff537edc;
    }

    /** null: the map view's own dot. */
    protected BitmapDescriptor getBusBitmapDescriptor() {
        return null;
    }

    /**
     * Gives null in this stub, so the first station gets the map view's own dot like any other
     * station, unlike AMap's overlay, which returns its own start picture.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }
}
