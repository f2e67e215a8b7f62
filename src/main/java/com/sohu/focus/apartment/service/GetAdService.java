/*
 * Refreshes two advertisement lists held on the application singleton each time the service
 * receives an intent, without reading the intent's contents. onHandleIntent starts the
 * building-list request and then the news-list request; each has its own listener and stores its
 * result on its own, so one failing does not affect the other. Both turn caching off, and any
 * non-zero error code, missing data or load error stores null, replacing whatever list was there
 * before.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.advertisement.model.AdBuildingListModel;
import com.sohu.focus.apartment.advertisement.model.AdNewsListModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

public class GetAdService extends IntentService {


    public GetAdService() {
        super("GetAdService");
    }

    public GetAdService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The two calls do not depend on each other; their order only decides which request starts
        // first.
        requestAdBuildingListData();
        requestAdNewsListData();
    }

    //request addBuilidngListData
    private void requestAdBuildingListData() {
        // Asks UrlUtils for the ad URL with code "1003" and parses the reply as
        // AdBuildingListModel.
        new Request<>(this)
                .url(UrlUtils.getUrlForAd("1003"))
                .cache(false)
                .clazz(AdBuildingListModel.class)
                .method(0)
                .listener(new ResponseListener<AdBuildingListModel>() {
                    @Override
                    public void loadFromCache(AdBuildingListModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(AdBuildingListModel response, long originTime) {
                        // Only an errorCode of 0 with non-null data is stored; a server-side error
                        // is treated the same as a network failure and clears the list.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            ApartmentApplication.getInstance().setAdBuildingListData(response.getData());
                        } else {
                            ApartmentApplication.getInstance().setAdBuildingListData(null);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Clearing on error means readers of the application singleton see null
                        // rather than a list from an earlier run of the service.
                        ApartmentApplication.getInstance().setAdBuildingListData(null);
                    }
                }).exec();

    }

    //request addNewsListData
    private void requestAdNewsListData() {
        // Same flow as the building list, using code "1005", AdNewsListModel and
        // setAdNewsListData.
        new Request<>(this)
                .url(UrlUtils.getUrlForAd("1005"))
                .cache(false)
                .clazz(AdNewsListModel.class)
                .method(0)
                .listener(new ResponseListener<AdNewsListModel>() {
                    @Override
                    public void loadFromCache(AdNewsListModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(AdNewsListModel response, long originTime) {
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            ApartmentApplication.getInstance().setAdNewsListData(response.getData());
                        } else {
                            ApartmentApplication.getInstance().setAdNewsListData(null);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        ApartmentApplication.getInstance().setAdNewsListData(null);
                    }
                }).exec();

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
