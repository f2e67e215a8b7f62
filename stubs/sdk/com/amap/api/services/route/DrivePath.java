// Stand-in for AMap's route search (com.amap.api.services.route): one way to drive, step by step.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float mDistance;
    private final long mDuration;
    private final List<DriveStep> mSteps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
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

    public List<DriveStep> getSteps() {
        return mSteps;
    }
}
