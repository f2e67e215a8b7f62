// Stand-in for AMap's route search (com.amap.api.services.route): one way to go by subway and bus:
// steps of a walk to a station and a ride, and a last walk to the target.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
    private final List<BusStep> mSteps;

    BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration);
        mSteps = steps;
    }

    public List<BusStep> getSteps() {
        return mSteps;
    }
}
