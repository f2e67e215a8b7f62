/*
 * Maps a response whose payload is one string at data.result, read through
 * CommonUtils.getDataNotNull. data itself is returned raw and is null when its key is missing, so
 * callers check it before calling getResult().
 */
package com.sohu.focus.apartment.model.homecard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardOrderIdUnit extends BaseResponse {

    private static final long serialVersionUID = 21527719977978429L;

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
