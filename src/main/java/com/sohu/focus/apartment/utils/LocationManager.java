/*
 * Wraps the AMap location client as a single shared instance. startLocate creates a client and
 * starts a locating session. onLocationChanged records the coordinates, province and city, folds
 * Hainan cities into one of two app cities, and matches the result against the application's city
 * list, which also sets the app's current city. The session then ends through stopLocate. Other
 * code reads progress through the status string and the last fix through the getters.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.framework.util.LogUtils;

public class LocationManager implements AMapLocationListener {
    /**
     * These three strings are the only values setStatus receives. getStatus returns null until
     * startLocate has been called once.
     */
    public static final String ONLOCATE_FAILED_MARKER = "定位失败";
    public static final String ONLOCATING_MARKER = "正在定位";
    public static final String ONLOCATE_SUCCEED_MARKER = "定位成功";

    /**
     * The first caller's context is kept; contexts passed to later getInstance calls are ignored.
     */
    private static LocationManager mLocationManager;
    private Context mContext;
    private AMapLocationClient mlocationClient;//定位客户端
    private AMapLocationClientOption mLocationOption;//定位客户端配置信息

    /**
     * The two focus fields stay empty until a fix matches a city in the app's list, and they keep
     * their old values when a later fix does not match.
     */
    private String mCurrentCityIdOfFocus = "";
    private String mCurrentCityName = ""; // 当前定位城市的真实名称
    private String mCurrentProvinceName = ""; // 当前定位城市的省份名
    private String mCurrentCityNameOfFocus = ""; // 应用城市列表中已有的当前城市名称
    private double mLongitude;
    private double mLatitude;

    private String mLocateStatus;
    /**
     * Counts callbacks within the current session; stopLocate resets it to zero.
     */
    private int mLocateTimes;
    /**
     * Number of failed callbacks allowed before the session gives up.
     */
    private int mMaxLocateTimes = 2;

    private LocationManager(Context context) {
        this.mContext = context;
        LogUtils.i("LocationManager init......");
    }

    public static LocationManager getInstance(Context mContext) {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager(mContext);
        }
        return mLocationManager;
    }

    public void startLocate() {
        // A call while a session is running is ignored; after success or failure a new session can
        // start.
        if (!ONLOCATING_MARKER.equals(getStatus())) {
            LogUtils.i("LocationManager startLocate()......");
            setStatus(ONLOCATING_MARKER);
            // A new client is created for every session because stopLocate destroys the previous
            // one.
            mlocationClient = new AMapLocationClient(mContext);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Successful callbacks are counted too, but success stops the session at once, so only
        // failures accumulate toward the limit.
        mLocateTimes ++ ;
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mCurrentCityName = aMapLocation.getCity();
            mCurrentProvinceName = aMapLocation.getProvince();
            mLongitude = aMapLocation.getLongitude();
            mLatitude = aMapLocation.getLatitude();
            // Example: province containing 海南 with city 万宁 becomes 三亚, and city 海口 becomes 海南. The
            // rewritten name is also what getCurrentCityName returns afterwards.
            if (!TextUtils.isEmpty(mCurrentProvinceName) && !TextUtils.isEmpty(mCurrentCityName) && mCurrentProvinceName.contains("海南") &&
                    (mCurrentCityName.contains("三亚") || mCurrentCityName.contains("陵水") || mCurrentCityName.contains("万宁") || mCurrentCityName.contains("东方") ||
                            mCurrentCityName.contains("乐东") || mCurrentCityName.contains("保亭") || mCurrentCityName.contains("五指山"))) {
                mCurrentCityName = "三亚";
            } else if (!TextUtils.isEmpty(mCurrentProvinceName) && !TextUtils.isEmpty(mCurrentCityName) && mCurrentProvinceName.contains("海南")) {
                mCurrentCityName = "海南";
            }
            // When no city matches, the status is still set to succeeded and the app's current
            // city is left unchanged.
            City localCity = ApartmentApplication.getInstance().getCityByCityName(mCurrentCityName);
            if (localCity != null) {
                ApartmentApplication.getInstance().setCurrentCityByLocation(localCity);
                mCurrentCityNameOfFocus = localCity.getName();
                mCurrentCityIdOfFocus = localCity.getId();
            }
            setStatus(ONLOCATE_SUCCEED_MARKER);
            LogUtils.i("-----------------------------------------------");
            LogUtils.i("LocationManager locate succeed......");
            LogUtils.i("LocationManager cityName is ......" + mCurrentCityNameOfFocus);
            LogUtils.i("LocationManager cityId is ......" + mCurrentCityIdOfFocus);
            LogUtils.i("LocationManager province name is ......" + mCurrentProvinceName);
            LogUtils.i("LocationManager longitude is ......" + mLongitude);
            LogUtils.i("-----------------------------------------------");
            stopLocate();
        } else if (mLocateTimes >= mMaxLocateTimes) {
            LogUtils.i("LocationManager locate failed......");
            setStatus(ONLOCATE_FAILED_MARKER);
            stopLocate();
        }
    }

    /**
     * Destroys the client and clears the field, so a later startLocate can create a fresh one.
     */
    private void stopLocate() {
        LogUtils.i("LocationManager stop locate......");
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mLocateTimes = 0;
    }

    private void setStatus(String status) {
        mLocateStatus = status;
    }

    public String getStatus() {
        return mLocateStatus;
    }

    public String getCurrentCityIdOfFocus() {
        return mCurrentCityIdOfFocus;
    }

    public String getCurrentCityName() {
        return mCurrentCityName;
    }

    public String getCurrentCityNameOfFocus() {
        return mCurrentCityNameOfFocus;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Overwrites the focus city id that onLocationChanged otherwise sets; the next matching fix
     * replaces it again.
     */
    public void setmCurrentCityIdOfFocus(String mCurrentCityIdOfFocus) {
        this.mCurrentCityIdOfFocus = mCurrentCityIdOfFocus;
    }

    public void setmCurrentCityNameOfFocus(String mCurrentCityNameOfFocus) {
        this.mCurrentCityNameOfFocus = mCurrentCityNameOfFocus;
    }


    public interface LocationChangeListener {
        void onLocateSucceed(String cityName, String cityId, String provinceName);
        void onLocateFailed();
    }

}
