// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi). WeChat is not installed on
// this host: nothing can be shared or paid through it, and sendReq sends nothing. WeChat answers an
// app by starting the app's entry screen with an intent; handleIntent reads such an answer (type
// and error code in the extras EXTRA_RESP_TYPE and EXTRA_RESP_ERR_CODE; without a code, the user
// cancelled: -2), so only a test that starts the entry screen itself can hand the app an answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static final String EXTRA_RESP_TYPE = "wxapi_resp_type";
    public static final String EXTRA_RESP_ERR_CODE = "wxapi_resp_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The app id and checkSignature are ignored here; every call gives a new handle that
        // reports WeChat absent.
        return new AbsentWXAPI();
    }

    private static class AbsentWXAPI implements IWXAPI {
        private String mAppId;

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, -2);
            handler.onResp(resp);
            return true;
        }
    }
}
