// Stand-in for AMap's route search (com.amap.api.services.route): a ride on one line, from the
// departure station past the pass stations to the arrival station.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    /** stations: the ride's stations in riding order, departure and arrival included. */
    RouteBusLineItem(String id, String name, List<BusStationItem> stations) {
        super(id, name, stations);
    }

    public BusStationItem getDepartureBusStation() {
        return getBusStations().get(0);
    }

    public BusStationItem getArrivalBusStation() {
        return getBusStations().get(getBusStations().size() - 1);
    }

    /** The stations passed between departure and arrival. */
    public List<BusStationItem> getPassStations() {
        return getBusStations().subList(1, getBusStations().size() - 1);
    }

    public int getPassStationNum() {
        return getBusStations().size() - 2;
    }
}
