// Stand-in for AMap's route search (com.amap.api.services.route): a walk within a subway and bus
// route, straight from point to point.
package com.amap.api.services.route;

public class RouteBusWalkItem {
    private final float mDistance;

    RouteBusWalkItem(float distance) {
        mDistance = distance;
    }

    public float getDistance() {
        return mDistance;
    }
}
