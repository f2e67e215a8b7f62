/*
 * Fetches or refreshes an access token in the background and stores the result in AccountManger.
 * onHandleIntent reads the "token_request_type" extra and calls requestToken or refreshToken. Each
 * of these records its kind in requestType, bumps the shared requestCount and sends a request
 * whose answer goes to mAccessTokenListener. The listener reads requestType to resend the same
 * kind when the answer has error code 1 or the request fails while no access token is stored. So
 * these two fields are state shared between sending and answering, and requestCount ends the
 * resending after 40 sends.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.LoginAndRegistedModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

/**
 * 提供获取与刷新Token的Service
 */
public class TokenRequestService extends IntentService {

    /**
     * Value of the "token_request_type" extra that selects the access-token request; the refresh
     * value below selects the refresh request, and any other value or a missing extra does
     * nothing.
     */
    public static String TOKEN_REQUEST_GET_TOKEN = "get_token";
    public static String TOKEN_REQUEST_REFRESH_TOKEN = "refresh_token";

    /**
     * Kind of the last request sent: 2 for an access-token request, 1 for a refresh. Starts at 0,
     * which matches neither resend branch in the listener.
     */
    private int requestType = 0;
    /**
     * Counts sends of both kinds together for the life of this instance.
     */
    private int requestCount;

    public TokenRequestService() {
        super("TokenRequestService");
    }

    public TokenRequestService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers start the service with an intent instead.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (TOKEN_REQUEST_GET_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
            requestToken();
        } else if (TOKEN_REQUEST_REFRESH_TOKEN.equals(intent.getStringExtra("token_request_type"))){
            refreshToken();
        }
    }

    private void refreshToken() {
        requestType = 1;
        requestCount++;
        // Incremented before the check, so the 40th call still sends and the 41st sends nothing,
        // which stops the resend loop.
        if (requestCount <= 40) {
            new Request<LoginAndRegistedModel>(this)
                    .url(UrlUtils.getRefreshTokenUrl())
                    .method(0)
                    .cache(false)
                    .listener(mAccessTokenListener)
                    .clazz(LoginAndRegistedModel.class)
                    .exec();
        }
    }

    private void requestToken() {
        requestType = 2;
        requestCount++;
        if (requestCount <= 40) {
            new Request<LoginAndRegistedModel>(this)
                    .url(UrlUtils.getAccessTokenUrl())
                    .postContent(UrlUtils.getAccessTokenParam(0, null, null, null))
                    .method(1)
                    .cache(false)
                    .listener(mAccessTokenListener)
                    .clazz(LoginAndRegistedModel.class)
                    .exec();
        }
    }
    ResponseListener<LoginAndRegistedModel> mAccessTokenListener = new ResponseListener<LoginAndRegistedModel>() {
        @Override
        public void loadFinish(LoginAndRegistedModel response, long dataTime) {
            LogUtils.i("getTokenSucceed........" + response.getErrorCode() + "......" + response.getErrorMessage());
            // On error code 1 the same kind of request is resent at once, but only while
            // AccountManger holds no access token; with a token present nothing more happens.
            if (response.getErrorCode() == 1) {
                if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                    if (requestType == 2)
                        requestToken();
                    if (requestType == 1)
                        refreshToken();
                }
            }else {
                String uid = response.getData().getUid();
                String token = response.getData().getAccess_token();
                long expireTime = response.getData().getExpire_in();
                // The flag passed is 0 when no user is logged in and 1 when one is, so token, uid
                // and expiry are all saved with the same flag.
                if (!AccountManger.getInstance().isLoginState()) {
                    AccountManger.getInstance().setAccessToken(token, 0);
                    AccountManger.getInstance().setUid(uid, 0);
                    // Expiry is stored as an absolute time in seconds: with currentTimeMillis at
                    // 5,000,000 and expire_in 7200, it saves 5000 + 7200 = 12200.
                    AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + expireTime, 0);
                } else {
                    AccountManger.getInstance().setAccessToken(token, 1);
                    AccountManger.getInstance().setUid(uid, 1);
                    AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + expireTime, 1);
                }
                // Only after an access-token request does the listener log the account out, call
                // reGetTokenBlockingRequest(true) and add a push tag for the current city.
                if (requestType == 2) {
                    AccountManger.getInstance().logout();
                    ApartmentApplication.getInstance().reGetTokenBlockingRequest(true);
                    ApartmentApplication.getInstance().addJpushTagByCityId(ApartmentApplication.getInstance().getCurrentCityId());
                }
                // Runs for every answer whose error code is not 1, after the token has been
                // stored.
                ApartmentApplication.getInstance().startChatService();
            }
        }

        @Override
        public void loadFromCache(LoginAndRegistedModel cacheResponse, long dataTime) {

        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            LogUtils.i("getTokenError........" + errorCode);
            // Resends only while no access token is stored, after 2000 ms on the application's
            // handler. requestType is read when the runnable runs, not when it is posted.
            if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                ApartmentApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestType == 2)
                            requestToken();
                        if (requestType == 1)
                            refreshToken();
                    }
                },2000);
            }
        }
    };
}
