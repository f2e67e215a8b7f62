/*
 * Maps the response to a favorite action: data wraps a FavFlag holding one boolean. data is null
 * when the JSON has no data object. flag defaults to false when its key is missing, so a missing
 * value and an explicit false look the same.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 收藏操作Response
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavResponse extends BaseResponse {

    private static final long serialVersionUID = -709776943417437694L;

    private FavFlag data;

    public FavFlag getData() {
        return data;
    }

    public void setData(FavFlag data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavFlag implements Serializable {

        private static final long serialVersionUID = -8009956788866378492L;

        private boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

}
