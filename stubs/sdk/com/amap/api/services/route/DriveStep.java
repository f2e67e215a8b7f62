// Stand-in for AMap's route search (com.amap.api.services.route): one stretch of a driving route
// along one road, with the turn taken at its end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    String mRoad;
    String mAction;
    String mInstruction;
    List<LatLonPoint> mPolyline = new ArrayList<LatLonPoint>();

    public DriveStep() {
    }

    public String getRoad() {
        return mRoad;
    }

    /** The turn at the end of the stretch: 左转, 右转, 直行, or empty at the destination. */
    public String getAction() {
        return mAction;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
