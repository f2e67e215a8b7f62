// Stand-in for AMap's route search (com.amap.api.services.route): the ways found to drive from the
// start to the target (none when the local data has no road near either).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> mPaths;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
        super(startPos, targetPos);
        mPaths = paths;
    }

    public List<DrivePath> getPaths() {
        return mPaths;
    }
}
