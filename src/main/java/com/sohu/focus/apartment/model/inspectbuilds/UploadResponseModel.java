/*
 * Deserializes the image upload reply, in which "data" is an object carrying a url. Callers read
 * it as getData().getUrl() and must check getData() for null when the reply has no "data" object.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 图片上传接口Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadResponseModel extends BaseResponse {

    private static final long serialVersionUID = 1827760598347511157L;
    private UploadResponseData data;

    public UploadResponseData getData() {
        return data;
    }

    public void setData(UploadResponseData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadResponseData implements Serializable{

        private static final long serialVersionUID = -1343764128244684151L;

        /**
         * Returned through CommonUtils.getDataNotNull rather than as the raw field.
         */
        private String url;

        public String getUrl() {
            return CommonUtils.getDataNotNull(url);
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
