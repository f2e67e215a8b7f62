/*
 * Decides at startup how an access token is obtained. When both token and uid are present and the
 * token is about to expire, it starts the token service with a refresh request. When they are
 * present and not expiring, it only calls the application's reGetTokenBlockingRequest with true.
 * When either is missing, it starts the service with a get-token request and then calls
 * reGetTokenBlockingRequest with false.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.IBaseView;
import com.sohu.focus.apartment.base.service.TokenRequestService;
import com.sohu.focus.apartment.home.presenter.ITokenPresenter;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.framework.util.LogUtils;

public class TokenPresenterImpl implements ITokenPresenter {

    private IBaseView mBaseView;

    public TokenPresenterImpl(IBaseView mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void checkTokenExist() {
        // Both values must be non-empty; an empty token or an empty uid alone is enough to take
        // the get-token path.
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()) && !TextUtils.isEmpty(AccountManger.getInstance().getUid())) {
            if (AccountManger.getInstance().isTokenWillExpire()) {
                LogUtils.i("AccessToken will be expired in 5 days,refresh AccessToken....");
                Intent getTokenIntent = new Intent(ApartmentApplication.getInstance()
                        .getApplicationContext().getString(R.string.action_token_service));
                // setPackage makes the intent explicit to this app's own service; the action name
                // comes from a string resource.
                getTokenIntent.setPackage(ApartmentApplication.getInstance().getApplicationContext().getPackageName());
                getTokenIntent.putExtra("token_request_type", TokenRequestService.TOKEN_REQUEST_REFRESH_TOKEN);
                mBaseView.startCustomService(getTokenIntent);
            } else
                ApartmentApplication.getInstance().reGetTokenBlockingRequest(true);
        } else {
            LogUtils.i("Don't have token,request token....");
            Intent getTokenIntent = new Intent(ApartmentApplication.getInstance()
                    .getApplicationContext().getString(R.string.action_token_service));
            getTokenIntent.setPackage(ApartmentApplication.getInstance().getApplicationContext().getPackageName());
            getTokenIntent.putExtra("token_request_type", TokenRequestService.TOKEN_REQUEST_GET_TOKEN);
            mBaseView.startCustomService(getTokenIntent);
            // Runs right after the service is started, on this path only, with false instead of
            // the true used for a valid token.
            ApartmentApplication.getInstance().reGetTokenBlockingRequest(false);
        }
    }
}
