/*
 * Fires statistics requests whose replies are ignored, chosen by an integer extra on the incoming
 * intent. onHandleIntent reads "statistic_ad" and routes to one of three senders: a single URL, an
 * array of URLs, or a URL plus a search key sent as the request body. Every request turns caching
 * off and uses empty listeners, so success, failure and cached data are all dropped and nothing is
 * retried.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.framework.loader.FocusResponseError;

public class AdStatisticService extends IntentService {

    public AdStatisticService() {
        super("AdStatisticService");
    }

    public AdStatisticService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url;
        String[] urls;
        // A missing extra yields 0, which falls to the default branch and sends nothing. The same
        // "extra_url" key holds a String for code 1 and a String array for code 2, so the sender
        // must pair the value type with the code.
        int statistic = intent.getIntExtra("statistic_ad", 0);
        switch (statistic) {
            case 1:
                url = intent.getStringExtra("extra_url");
                if (!TextUtils.isEmpty(url)) {
                    requestAdUrl(url);
                }
                break;
            case 2:
                urls = intent.getStringArrayExtra("extra_url");
                if (urls != null && urls.length > 0) {
                    requestAdUrl(urls);
                }
                break;
            case 3:
                // Case 3 passes both extras through without checking them, while cases 1 and 2
                // skip null or empty input.
                String searchUrl = intent.getStringExtra("extra_url");
                String searchKey = intent.getStringExtra("statistic_search");
                requestSearchStatisticUrl(searchUrl, searchKey);
                break;
            default:
                break;
        }
    }

    private void requestAdUrl(String url) {
        new Request<BaseModel>(this)
                .url(url)
                .cache(false)
                .clazz(BaseModel.class)
                .method(0)
                .listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long originTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    /**
     * Builds one independent request per array element, in array order; elements are not checked
     * individually.
     */
    private void requestAdUrl(String[] urls) {
        for(String url : urls){
            new Request<BaseModel>(this)
                    .url(url)
                    .cache(false)
                    .clazz(BaseModel.class)
                    .method(0)
                    .listener(new ResponseListener<BaseModel>() {

                        @Override
                        public void loadFromCache(BaseModel cacheResponse, long cacheTime) {

                        }

                        @Override
                        public void loadFinish(BaseModel response, long originTime) {

                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {

                        }
                    }).exec();
        }
    }

    /**
     * Uses method code 1 and sends postContent as the body, where the other two senders use method
     * code 0 with no body; the search key from the intent becomes that body.
     */
    private void requestSearchStatisticUrl(String url, String postContent){
        new Request<BaseModel>(this)
                .url(url)
                .cache(false)
                .clazz(BaseModel.class)
                .method(1)
                .postContent(postContent)
                .listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long originTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }
}
