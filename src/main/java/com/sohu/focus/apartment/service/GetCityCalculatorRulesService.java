/*
 * Loads the loan calculator rules for the current city and installs them in the LoanUtil
 * singleton. The request is cached with a one-hour expiry, and both the cached reply and the fresh
 * network reply pass the same check before setRules. A cached set may therefore be installed first
 * and then replaced by the network one.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.calculator.model.CalculatorRulesUnit;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * <b>支持城市房贷利率规则</b>
 */
public class GetCityCalculatorRulesService extends IntentService {

    public GetCityCalculatorRulesService() {
        super("GetLoanHistoryRatesService");
    }

    public GetCityCalculatorRulesService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new Request<>(this)
                .url(UrlUtils.getCityCalculatorRules(ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(true)
                .expiredTime(UrlUtils.getExpiredTime_1Hour())
                .clazz(CalculatorRulesUnit.class)
                .method(0)
                .listener(new ResponseListener<CalculatorRulesUnit>() {
                    @Override
                    public void loadFromCache(CalculatorRulesUnit cacheResponse, long cacheTime) {
                        // Only a reply with errorCode 0 and non-null data replaces the rules;
                        // anything else keeps whatever LoanUtil already holds.
                        if (cacheResponse != null && cacheResponse.getErrorCode() == 0
                                && cacheResponse.getData() != null) {
                            LoanUtil.getInstance().setRules(cacheResponse.getData());
                        }
                    }

                    @Override
                    public void loadFinish(CalculatorRulesUnit response, long originTime) {
                        if (response != null && response.getErrorCode() == 0
                                && response.getData() != null) {
                            LoanUtil.getInstance().setRules(response.getData());
                        }
                    }

                    // Errors change nothing, so LoanUtil keeps its previous rules, or none if none
                    // were ever set.
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }

                }).exec();
    }
}
