// Stand-in for AMap's route search (com.amap.api.services.route): one way to go by subway and bus:
// steps of a walk to a station and a ride, and a last walk to the target.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final float mDistance;
    private final long mDuration;
    private final List<BusStep> mSteps;

    BusPath(float distance, long duration, List<BusStep> steps) {
        mDistance = distance;
        mDuration = duration;
        mSteps = steps;
    }

    /** Metres, walks and rides together. */
    public float getDistance() {
        return mDistance;
    }

    /** Seconds, waits included. */
    public long getDuration() {
        return mDuration;
    }

    public List<BusStep> getSteps() {
        return mSteps;
    }
}
