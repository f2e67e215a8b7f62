/*
 * Jackson response model whose data.result is a single string, read through
 * CommonUtils.getDataNotNull. Unknown JSON properties are ignored at both levels.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardOrderIdUnit extends BaseModel {

    private static final long serialVersionUID = 21527719977978429L;

    /**
     * Null when the JSON has no "data" object, so check it before calling getResult.
     */
    private HomeCardOrderIdData data;

    public HomeCardOrderIdData getData() {
        return data;
    }

    public void setData(HomeCardOrderIdData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardOrderIdData implements Serializable {

        private static final long serialVersionUID = 3357843979641026211L;
        private String result;

        public String getResult() {
            return CommonUtils.getDataNotNull(result);
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
