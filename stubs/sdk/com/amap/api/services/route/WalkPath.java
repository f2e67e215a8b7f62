// Stand-in for AMap's route search (com.amap.api.services.route): one way to walk, step by step.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path {
    private final List<WalkStep> mSteps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration);
        mSteps = steps;
    }

    public List<WalkStep> getSteps() {
        return mSteps;
    }
}
