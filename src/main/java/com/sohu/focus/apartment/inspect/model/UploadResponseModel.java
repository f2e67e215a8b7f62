/*
 * Maps an upload response whose data object carries one url string. Jackson fills both levels
 * through the setters and skips unknown properties. The outer getData returns the nested object
 * unchanged.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadResponseModel extends BaseModel {
    private static final long serialVersionUID = 1827760598347511157L;
    
    /**
     * Null until set, so callers must check it before calling getUrl.
     */
    private UploadResponseData data;

    public UploadResponseData getData() {
        return data;
    }

    public void setData(UploadResponseData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadResponseData implements Serializable {
        private static final long serialVersionUID = -1343764128244684151L;
        
        private String url;

        /**
         * Returns the url through CommonUtils.getDataNotNull rather than the raw field.
         */
        public String getUrl() {
            return CommonUtils.getDataNotNull(url);
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
