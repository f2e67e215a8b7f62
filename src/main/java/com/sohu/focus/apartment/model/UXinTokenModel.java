/*
 * Wraps a response whose data object carries a single token string, bound by Jackson with unknown
 * keys skipped.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UXinTokenModel extends BaseModel {
    private static final long serialVersionUID = 5436452489635888614L;
    private UXinTokenData data;

    public UXinTokenData getData() {
        return data;
    }

    public void setData(UXinTokenData data) {
        this.data = data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UXinTokenData implements Serializable {
        private static final long serialVersionUID = -563863781261209593L;
        private String token;

        /**
         * Returns the stored token passed through CommonUtils.getDataNotNull rather than the raw
         * field, so the result may differ from what setToken stored; Jackson serialization also
         * reads through this getter.
         */
        public String getToken() {
            return CommonUtils.getDataNotNull(token);
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
