/*
 * Serializable image entry holding a full-size and a small image URL, which the photo screens pass
 * in intent extras. The getters return the fields through CommonUtils.getDataNotNull rather than
 * directly, and the setters store values unchanged.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

public class PhotoZoomImgModel implements Serializable {
    private static final long serialVersionUID = 7618702703220437082L;
    private String imgUrl;
    private String smallImgUrl;
    
    public String getImgUrl() {
        return CommonUtils.getDataNotNull(imgUrl);
    }
    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSmallImgUrl() {
        return CommonUtils.getDataNotNull(smallImgUrl);
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }
    
    
}
