/*
 * Loads the historical loan rate tables and installs them as LoanUtil's default rates, keeping a
 * copy in preferences under "historyRates". onHandleIntent reads the stored copy first and sends
 * its rate version with the request. A complete reply is saved and installed, while an incomplete
 * reply or a load error installs the stored copy instead.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * <b>加载历史利率</b>
 */
public class GetLoanHistoryRatesService extends IntentService {

    /**
     * The stored copy read at the start of each intent; it is the fallback whenever the fresh
     * reply is unusable.
     */
    private CalculatorRates rates;

    public GetLoanHistoryRatesService() {
        super("GetLoanHistoryRatesService");
    }

    public GetLoanHistoryRatesService(String name) {
        super(name);
    }

    /**
     * Null on a new instance; when no copy is stored it keeps its earlier value, otherwise it
     * carries the stored version to the server through getHistoryRate.
     */
    String rateVersion;

    @Override
    protected void onHandleIntent(Intent intent) {
        rates = PreferenceManger.getInstance().getObject("historyRates", CalculatorRates.class);
        if (rates != null) {
            rateVersion = rates.getData().getRateVersion();
        }
        loadHistoryRate();

    }


    private void loadHistoryRate() {
        new Request<>(this)
                .url(UrlUtils.getHistoryRate(rateVersion))
                .cache(false)
                .clazz(CalculatorRates.class)
                .method(0)
                .listener(new ResponseListener<CalculatorRates>() {
                    @Override
                    public void loadFromCache(CalculatorRates cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(CalculatorRates response, long originTime) {
                        // A reply counts as complete only if errorCode is 0 and it has data,
                        // non-empty business and provide lists, and non-null business and provide
                        // entries; only then does it replace the stored copy.
                        if (response != null && response.getErrorCode() == 0 && response.getData() != null && CommonUtils.notEmpty(response.getData().getBusinessList())
                                && CommonUtils.notEmpty(response.getData().getProvideList()) && response.getData().getBusiness() != null && response.getData().getProvide() != null) {
                            PreferenceManger.getInstance().setObject("historyRates", response);
                            LoanUtil.getInstance().setDefaultHistoryRate(response.getData());
                        } else {
                            if (rates != null) {
                                LoanUtil.getInstance().setDefaultHistoryRate(rates.getData());
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (rates != null) {
                            LoanUtil.getInstance().setDefaultHistoryRate(rates.getData());
                        }
                    }
                }).exec();
    }
}
