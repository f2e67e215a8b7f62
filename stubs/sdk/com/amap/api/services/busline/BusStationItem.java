// Stand-in for AMap's search services (com.amap.api.services.busline): a station of a bus or
// subway line.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {
    private final String mName;
    private final LatLonPoint mPoint;

    public BusStationItem(String name, LatLonPoint point) {
        mName = name;
        mPoint = point;
    }

    public String getBusStationName() {
        return mName;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
