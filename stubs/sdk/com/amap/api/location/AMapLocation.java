// Stand-in for AMap's location SDK (com.amap.api.location): a location fix with the city and
// province it lies in. A failed fix has no coordinates (0, 0), no city and a non-zero error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mCity = "";
    private String mProvince = "";
    private int mErrorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
