// Stand-in for AMap's route search (com.amap.api.services.route): what every route answer has: the
// start and the target searched for.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private final LatLonPoint mStartPos;
    private final LatLonPoint mTargetPos;

    RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        mStartPos = startPos;
        mTargetPos = targetPos;
    }

    public LatLonPoint getStartPos() {
        return mStartPos;
    }

    public LatLonPoint getTargetPos() {
        return mTargetPos;
    }
}
