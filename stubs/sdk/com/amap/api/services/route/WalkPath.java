// Stand-in for AMap's route search (com.amap.api.services.route): one way to walk, step by step.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final float mDistance;
    private final long mDuration;
    private final List<WalkStep> mSteps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        mDistance = distance;
        mDuration = duration;
        mSteps = steps;
    }

    /** Metres. */
    public float getDistance() {
        return mDistance;
    }

    /** Seconds. */
    public long getDuration() {
        return mDuration;
    }

    public List<WalkStep> getSteps() {
        return mSteps;
    }
}
