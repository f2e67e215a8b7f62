// Stand-in for AMap's search services (com.amap.api.services.busline): a bus or subway line with its
// stations in order.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineItem {
    private final String mId;
    private final String mName;
    private final List<BusStationItem> mStations;

    public BusLineItem(String id, String name, List<BusStationItem> stations) {
        mId = id;
        mName = name;
        mStations = stations;
    }

    public String getBusLineId() {
        return mId;
    }

    public String getBusLineName() {
        return mName;
    }

    public List<BusStationItem> getBusStations() {
        return mStations;
    }
}
