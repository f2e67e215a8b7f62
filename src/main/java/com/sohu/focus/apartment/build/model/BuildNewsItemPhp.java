/*
 * Holds one news article from JSON and derives two display forms of its body, which marks breaks
 * with the literal token -break-. getInfoContentAbstract removes the tokens and trims the result
 * to give a one-block summary. getValidInfoContent turns each token into a newline for full
 * display. Both results are computed on first use and cached in their own fields.
 */
package com.sohu.focus.apartment.build.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * @description 图文资讯
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildNewsItemPhp implements Serializable {

    private static final long serialVersionUID = -1791221571289369226L;

    private String infodomain;
    private String mlink;
    private String infoid;

    private String infoname; // 标题

    private String infocontent; // 内容

    private String infoauthor; // 作者

    private String infotime; // 发布日期

    /**
     * Cache for getInfoContentAbstract. It is not transient, so a computed value is also written
     * out by Java serialization.
     */
    private String mInfoContentAbstract;

    private String mValidInfoContent;


    public String getInfodomain() {
        return infodomain;
    }

    public void setInfodomain(String infodomain) {
        this.infodomain = infodomain;
    }

    public String getMlink() {
        return mlink;
    }

    public void setMlink(String mlink) {
        this.mlink = mlink;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getInfoname() {
        return infoname;
    }

    public void setInfoname(String infoname) {
        this.infoname = infoname;
    }

    public String getInfocontent() {
        return infocontent;
    }


    /**
     * Recomputes only while the cache is null or empty and infocontent is non-empty. For example,
     * " A-break-B " becomes " AB " and then "AB". If infocontent is null or empty, the method
     * returns the cache as is, which may be null.
     */
    public String getInfoContentAbstract() {
        if (TextUtils.isEmpty(mInfoContentAbstract) && !TextUtils.isEmpty(infocontent)) {
            mInfoContentAbstract = infocontent.replace("-break-", "");
            mInfoContentAbstract = mInfoContentAbstract.trim();
        }
        return mInfoContentAbstract;
    }

    /**
     * Uses the same lazy caching as the abstract, but each -break- becomes a newline and nothing
     * is trimmed, so "A-break-B" yields "A", a newline, then "B".
     */
    public String getValidInfoContent() {
        if (TextUtils.isEmpty(mValidInfoContent) && !TextUtils.isEmpty(infocontent)) {
            mValidInfoContent = infocontent.replace("-break-", "\n");
        }
        return mValidInfoContent;
    }

    public void setInfocontent(String infocontent) {
        this.infocontent = infocontent;
    }

    public String getInfoauthor() {
        return infoauthor;
    }

    public void setInfoauthor(String infoauthor) {
        this.infoauthor = infoauthor;
    }

    public String getInfotime() {
        return infotime;
    }

    public void setInfotime(String infotime) {
        this.infotime = infotime;
    }
}
