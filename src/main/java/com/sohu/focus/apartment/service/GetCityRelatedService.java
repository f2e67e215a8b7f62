/*
 * Requests the search-condition data for one city, following the same token-wait and retry pattern
 * as the city list loader. The city id arrives as the "city_id" extra and is kept in a field so
 * the error callback can retry with it. The request is made with caching on and a one-hour expiry,
 * but this class does not store the reply; success is only logged.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.city.model.CityRelatedUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

public class GetCityRelatedService extends IntentService {

    private int requestCount;

    /**
     * Overwritten by each handled intent, so a retry from loadError uses the id from the most
     * recent intent.
     */
    private String cityId;

    public GetCityRelatedService() {
        super("GetCityRelatedService");
    }

    public GetCityRelatedService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        cityId = intent.getStringExtra("city_id");
        LogUtils.i("Load city related....");
        request(cityId);
    }

    private void request(final String cityId) {
        requestCount++;
        // While no access token exists, re-runs itself every 2000 ms; requestCount, shared with
        // error retries, stops all attempts from the 20th call on.
        if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            ApartmentApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("Load city related....AccessToken is null ,wait 2s" );
                    request(cityId);
                }
            }, 2000);
        }
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && requestCount < 20) {
            // Cancels queued requests with this class's tag so retries do not stack up.
            RequestLoader.getInstance(this.getApplicationContext()).getRequestQueue().cancelAll(GetCityRelatedService.class.getSimpleName());
            Request<CityRelatedUnit> req = new Request<>(this);
            req.url(UrlUtils.getBuildSearchCondition(cityId, ""))
                    .cache(true)
                    .clazz(CityRelatedUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_1Hour())
                    .tag(GetCityRelatedService.class.getSimpleName())
                    .listener(listener).exec();
        }
    }

    ResponseListener<CityRelatedUnit> listener = new ResponseListener<CityRelatedUnit>() {
        @Override
        public void loadFromCache(CityRelatedUnit cityRelatedUnit, long cacheTime) {

        }

        @Override
        public void loadFinish(CityRelatedUnit cityRelatedUnit, long originTime) {
            LogUtils.i("Load city related succ");
        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            LogUtils.e("Load city related failed with:" + errorCode);
            // Retries without delay, reusing the stored cityId.
            request(cityId);
        }
    };
}
