/*
 * Loads the city list and stores it on the application singleton once an access token exists.
 * While the token is empty, request() re-posts itself every 2 seconds through the application
 * handler. Once a token exists, it cancels any queued request tagged with this class name and
 * issues a cached request with a five-minute expiry. Load errors call request() again, and waits
 * and retries share one counter, so an instance makes at most 19 attempts.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

public class GetCityListService extends IntentService {

    /**
     * Counts every request() call on this instance; the 20th call and later ones do nothing,
     * whether they came from waiting or from errors.
     */
    private int requestCount;

    public GetCityListService() {
        super("GetCityListService");
    }

    public GetCityListService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.i("Load cityList....");
        request();
    }

    private void request() {
        requestCount++;
        if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            ApartmentApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("Load cityList....AccessToken is null ,wait 2s" );
                    request();
                }
            }, 2000);
        }
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            // Cancelling by tag first keeps a retry from leaving an earlier city-list request
            // queued beside the new one.
            RequestLoader.getInstance(this.getApplicationContext()).getRequestQueue().cancelAll(GetCityListService.class.getSimpleName());
            Request<CitiesUnit> req = new Request<>(this);
            req.url(UrlUtils.buildCityListUrl())
                    .cache(true)
                    .clazz(CitiesUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_5Min())
                    .tag(GetCityListService.class.getSimpleName())
                    .listener(listener).exec();
        }
    }

    ResponseListener<CitiesUnit> listener = new ResponseListener<CitiesUnit>() {
        @Override
        public void loadFromCache(CitiesUnit citiesUnit, long cacheTime) {
            // Only a non-empty list is stored, so an empty reply leaves the previous cities in
            // place.
            if (citiesUnit != null && citiesUnit.getData() != null && citiesUnit.getData().size() > 0) {
                ApartmentApplication.getInstance().setCitiesUnit(citiesUnit);
            }
        }

        @Override
        public void loadFinish(CitiesUnit citiesUnit, long originTime) {
            if (citiesUnit != null && citiesUnit.getData() != null && citiesUnit.getData().size() > 0) {
                ApartmentApplication.getInstance().setCitiesUnit(citiesUnit);
            }
        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            // Retries at once with no delay; the shared counter is what ends the cycle.
            LogUtils.e("Load cityList failed with:" + errorCode);
            request();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
