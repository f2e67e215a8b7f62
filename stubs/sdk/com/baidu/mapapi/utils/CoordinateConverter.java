// Stand-in for Baidu's map SDK (com.baidu.mapapi.utils): converts a point to Baidu's coordinates
// (BD-09). From COMMON (GCJ-02, the coordinates of AMap and Tencent) it applies the published
// GCJ-02 to BD-09 conversion; a GPS point (WGS-84) is taken as GCJ-02, the small offset between the
// two being left out.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType mFrom = CoordType.COMMON;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    /**
     * The source type set by from is never read here, so a GPS point gets exactly the same shift
     * as a COMMON one.
     */
    public LatLng convert() {
        if (mCoord == null) {
            return null;
        }
        double x = mCoord.longitude;
        double y = mCoord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
