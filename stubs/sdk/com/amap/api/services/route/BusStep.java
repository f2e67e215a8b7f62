// Stand-in for AMap's route search (com.amap.api.services.route): a walk (or none) and then a ride
// (or none, for the last walk). The local data knows no station entrances or exits.
package com.amap.api.services.route;

public class BusStep {
    RouteBusWalkItem mWalk;
    RouteBusLineItem mBusLine;

    public BusStep() {
    }

    public RouteBusWalkItem getWalk() {
        return mWalk;
    }

    public RouteBusLineItem getBusLine() {
        return mBusLine;
    }

    public Doorway getEntrance() {
        return null;
    }

    public Doorway getExit() {
        return null;
    }
}
