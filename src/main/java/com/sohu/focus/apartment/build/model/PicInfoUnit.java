/*
 * Holds the text fields and picture address of one layout picture entry and is Serializable so it
 * can travel between components. Each getter passes its stored field through
 * CommonUtils.getDataNotNull instead of returning it directly, while each setter stores the
 * argument exactly as given.
 */
package com.sohu.focus.apartment.build.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

public class PicInfoUnit implements Serializable {
    private static final long serialVersionUID = -3563037449274938173L;
    private String key;
    private String buildArea;
    private String layoutDesc;
    private String layoutLable;
    private String picUrl;

    /**
     * Callers read every field through this same CommonUtils helper, so whatever it does with a
     * missing value applies equally to all five getters.
     */
    public String getKey() {
        return CommonUtils.getDataNotNull(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBuildArea() {
        return CommonUtils.getDataNotNull(buildArea);
    }

    public void setBuildArea(String buildArea) {
        this.buildArea = buildArea;
    }

    public String getLayoutDesc() {
        return CommonUtils.getDataNotNull(layoutDesc);
    }

    public void setLayoutDesc(String layoutDesc) {
        this.layoutDesc = layoutDesc;
    }

    public String getLayoutLable() {
        return CommonUtils.getDataNotNull(layoutLable);
    }

    public void setLayoutLable(String layoutLable) {
        this.layoutLable = layoutLable;
    }

    public String getPicUrl() {
        return CommonUtils.getDataNotNull(picUrl);
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
