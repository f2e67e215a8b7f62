// Stand-in for AMap's location client (com.amap.api.location): the device's location comes from the
// setting "device.location" (a system property, "latitude,longitude", e.g. 39.9087,116.3975).
// startLocation gives the listener a fix, on the main thread: that point, named with the city and
// province around it from the local map data; without the setting, a failed fix (no
// coordinates, no city, an error code), as a device that cannot locate gives. A once-only option
// gives one fix; otherwise a new fix follows every interval until the location is stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalMapData;

public class AMapLocationClient {

    public static final String LOCATION_SETTING = "device.location";

    static final int FAILED_FIX = 12;
    static final long INTERVAL_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(currentFix());
                    if (mStarted && !mOption.isOnceLocation()) {
                        mHandler.postDelayed(this, INTERVAL_MILLIS);
                    }
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    static AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("lbs");
        String setting = System.getProperty(LOCATION_SETTING);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 2) {
            fix.setErrorCode(FAILED_FIX);
            return fix;
        }
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocalMapData.City city = LocalMapData.get().cityAt(lat, lng);
        if (city != null) {
            fix.setCity(city.name);
            fix.setProvince(city.province);
        }
        return fix;
    }
}
