/*
 * Fetches or refreshes the access token in the background. onHandleIntent picks a request from the
 * "token_request_type" extra, and both request methods report to one shared listener. On success
 * the listener stores the returned token, uid and expiry through AccountManger, using slot 0 when
 * no user is logged in and slot 1 when one is, then starts the chat service. On failure it repeats
 * the request kind recorded in requestType, but only while no access token is stored. requestCount
 * caps how many requests this instance will send.
 */
package com.sohu.focus.apartment.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginAndRegistedModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

/**
 * Common Token Request Service
 *
 */
public class TokenRequestService extends IntentService {

    /**
     * Values a caller puts in the "token_request_type" extra. onHandleIntent compares them with
     * equals, so an absent extra or any other value starts no request.
     */
    public static String TOKEN_REQUEST_GET_TOKEN = "get_token";
    public static String TOKEN_REQUEST_REFRESH_TOKEN = "refresh_token";
    /**
     * 0表示尚未请求
     * 1表示请求的refresh token
     * 2表示请求的get token
     */
    private int requestType = 0;

    /*
    * 请求次数
    * 不可无限制调用自己
    * */
    private int requestCount;

    /**
     * The name passed to IntentService labels its worker thread. The no-argument form lets the
     * system create the service itself.
     */
    public TokenRequestService() {
        super("TokenRequestService");
    }

    public TokenRequestService(String name) {
        super(name);
    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (TOKEN_REQUEST_GET_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
            requestToken();
        } else if (TOKEN_REQUEST_REFRESH_TOKEN.equals(intent.getStringExtra("token_request_type"))) {
            refreshToken();
        }
    }

    /**
     * Marks the request as a refresh so the listener retries the same kind, then sends the
     * refresh-token URL with method code 0 and no body. requestCount is raised before the check,
     * so with the cap of 40 the 41st call of either method sends nothing; nothing in this class
     * resets the count.
     */
    private void refreshToken() {
        requestType = 1;
        requestCount++;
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

    /**
     * Same pattern as refreshToken, but it sets requestType to 2 and posts the access-token
     * parameters, built from 0 and three nulls, to the access-token URL with method code 1.
     */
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

    /**
     * 数据请求通用回调接口
     */
    ResponseListener<LoginAndRegistedModel> mAccessTokenListener = new ResponseListener<LoginAndRegistedModel>() {
        @Override
        public void loadFinish(LoginAndRegistedModel response, long dataTime) {
            LogUtils.i("getTokenSucceed........"+response.getErrorCode()+"......"+response.getErrorMessage());
            // An error code of 1 is handled as a failure. The last request kind is repeated only
            // when no access token is stored, so a token already held is kept.
            if (response.getErrorCode() == 1) {
                if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                    if (requestType == 2) {
                        requestToken();
                    }
                    if (requestType == 1) {
                        refreshToken();
                    }
                }
            } else {
                String uid = response.getData().getUid();
                String token = response.getData().getAccess_token();
                // expire_in is relative, so it is added to the current time in seconds: 1000 s now
                // plus 7200 gives a stored expiry of 8200.
                long expireTime = response.getData().getExpire_in();
                // The second argument chooses where the values go: 0 while logged out, 1 while
                // logged in.
                if (!AccountManger.getInstance().isLoginState()) {//未登录
                    AccountManger.getInstance().setAccessToken(token, 0);
                    AccountManger.getInstance().setUid(uid, 0);
                    AccountManger.getInstance().setExpireTime((System.currentTimeMillis()/1000)+expireTime, 0);
                } else {//已登录
                    AccountManger.getInstance().setAccessToken(token, 1);
                    AccountManger.getInstance().setUid(uid, 1);
                    AccountManger.getInstance().setExpireTime((System.currentTimeMillis()/1000)+expireTime, 1);
                }
                // Only after a get-token request does this log the user out, call
                // reGetTokenBlockingRequest with true and add the push tag for the current city
                // id. A refresh leaves the session as it is.
                if (requestType == 2) {
                    AccountManger.getInstance().logout();//如果是获取访客Token时，有可能有用户还处于登录状态，需让其退出
                    ApartmentApplication.getInstance().reGetTokenBlockingRequest(true);
                    ApartmentApplication.getInstance().addJpushTagByCityId(ApartmentApplication.getInstance().getCurrentCityId());
                }
                ChatUtil.startChatService();//获取到token之后登录聊天服务
            }
        }

        // Left empty; both requests are built with cache(false).
        @Override
        public void loadFromCache(LoginAndRegistedModel cacheResponse, long dataTime) {

        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            LogUtils.i("getTokenError........"+errorCode);
            // Retries only while no token is stored, after a 2000 ms delay on the application
            // handler. Each retry still counts toward the cap of 40.
            if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                ApartmentApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestType == 2) {
                            requestToken();
                        }
                        if (requestType == 1) {
                            refreshToken();
                        }
                    }
                },2000);
            }
        }
    };
}
