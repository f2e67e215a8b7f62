/*
 * Fetches the home-screen advertisement for the current city and announces it with a broadcast
 * whose action is the R.string.action_advertisement string. request() loads HomeAdvertisementData
 * without caching, and loadFinish decides whether to broadcast. sendADBraodcast appends an
 * encrypted token to the ad's active URL before sending it under the "homeAD" extra. A null
 * argument broadcasts an ad with an empty active URL instead, which is what receivers get on
 * errors or missing data.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.HomeAdvertisementData;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.RSAUtils;

import java.net.URLEncoder;

public class GetAdvertisementService extends IntentService {


    public GetAdvertisementService() {
        super("GetAdvertisementService");
    }

    public GetAdvertisementService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        request();
    }

    private void request() {
        new Request<>(this)
                .url(UrlUtils.getHomeAdvertisementUrl(ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(false)
                .clazz(HomeAdvertisementData.class)
                .listener(new ResponseListener<HomeAdvertisementData>() {
                    @Override
                    public void loadFromCache(HomeAdvertisementData cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(HomeAdvertisementData response, long originTime) {

                        // An ad is considered only when errorCode is 0, data is present and the
                        // active URL is non-empty. When loginRequired is 1 and the user has no
                        // access token, neither branch broadcasts, so receivers get nothing for
                        // that intent.
                        if (response.getErrorCode() == 0 && response.getData() != null && CommonUtils.notEmpty(response.getData().getActiveUrl())) {
                            //  判断是否要登录
                            if (response.getData().getLoginRequired() == 1) {
                                //  已登录
                                if (CommonUtils.notEmpty(AccountManger.getInstance().getUserAccessToken())) {
                                    sendADBraodcast(response.getData());
                                }
                            } else { //  不需要登录直接显示广告
                                sendADBraodcast(response.getData());
                            }
                        } else {
                            sendADBraodcast(null);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        sendADBraodcast(null);
                    }
                }).exec();
    }

    private void sendADBraodcast(HomeAdvertisementData.HomeAdvertisement homeAD) {
        if (homeAD != null) {
            // The token plaintext joins the device IMEI and the ad's timestamp with a pipe, in the
            // form "<imei>|<timestamp>".
            String key = ApartmentApplication.getInstance().getImei() + "|" + homeAD.getTimestamp();
            String abc = null;
            try {
                // RSA-encrypts the bytes, Base64-encodes them, strips the line breaks that
                // Base64.DEFAULT inserts, then URL-encodes the result so characters such as + and
                // / survive inside a query string.
                abc = URLEncoder.encode(new String(Base64.encode(RSAUtils.encrypt(key.getBytes()), Base64.DEFAULT), "utf-8").replaceAll("\n", ""));
                // Picks the separator so the token joins an existing query with & or starts one
                // with ?; for example .../a?x=1 becomes .../a?x=1&token=...
                if (homeAD.getActiveUrl().contains("?")) {
                    homeAD.setActiveUrl(homeAD.getActiveUrl() + "&token=" + abc);
                } else {
                    homeAD.setActiveUrl(homeAD.getActiveUrl() + "?token=" + abc);
                }
                Intent intent = new Intent(getString(R.string.action_advertisement));
                intent.putExtra("homeAD", homeAD);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getString(R.string.action_advertisement));
            HomeAdvertisementData.HomeAdvertisement homeAD1 = new HomeAdvertisementData.HomeAdvertisement();
            homeAD1.setActiveUrl("");
            intent.putExtra("homeAD", homeAD1);
            sendBroadcast(intent);
        }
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
