// Stand-in for AMap's route search (com.amap.api.services.route): what every found way has: its
// length and how long it takes.
package com.amap.api.services.route;

public class Path {
    private final float mDistance;
    private final long mDuration;

    Path(float distance, long duration) {
        mDistance = distance;
        mDuration = duration;
    }

    /** Metres. */
    public float getDistance() {
        return mDistance;
    }

    /** Seconds. */
    public long getDuration() {
        return mDuration;
    }
}
