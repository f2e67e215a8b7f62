// Stand-in for AMap's route search (com.amap.api.services.route): the ways found to go by subway and
// bus from the start to the target (none when the local data has no station near either).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult {
    private final List<BusPath> mPaths;

    BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
        super(startPos, targetPos);
        mPaths = paths;
    }

    public List<BusPath> getPaths() {
        return mPaths;
    }
}
