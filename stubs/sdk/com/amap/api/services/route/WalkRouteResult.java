// Stand-in for AMap's route search (com.amap.api.services.route): the ways found to walk from the
// start to the target (none when the local data has no road near either).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> mPaths;

    WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths) {
        super(startPos, targetPos);
        mPaths = paths;
    }

    public List<WalkPath> getPaths() {
        return mPaths;
    }
}
