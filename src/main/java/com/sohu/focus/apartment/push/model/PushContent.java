/*
 * Plain Jackson bean for a push message payload, filled entirely from JSON. Unknown keys are
 * ignored. Every id stays a string, so the server's id format passes through unchanged to whatever
 * page opens.
 */
package com.sohu.focus.apartment.push.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JPush 自定义消息的内容. type 决定点击后打开的页面(见 PushNewsReceiver), itemId/itemSubId
 * 为该页面的对象id, url 为 H5 页面地址.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushContent implements Serializable {

    private static final long serialVersionUID = 2398126614820512304L;

    /**
     * Primitive int, so a payload without a "type" key leaves it at 0.
     */
    private int type;
    private String title;
    private String message;
    /**
     * Stored as text; callers that need numeric ids parse them themselves, and a missing key
     * leaves null.
     */
    private String cityId;
    private String itemId;
    private String itemSubId;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemSubId() {
        return itemSubId;
    }

    public void setItemSubId(String itemSubId) {
        this.itemSubId = itemSubId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
