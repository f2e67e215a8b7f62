/*
 * Holds one news item as parsed by Jackson, with its body in infocontent and "-break-" markers
 * inside that body. Two lazy getters derive display forms from the body and cache them: an
 * abstract with the markers removed and the ends trimmed, and a version with each marker turned
 * into a newline.
 */
package com.sohu.focus.apartment.model.build;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildNewsItemPhp implements Serializable {

    private static final long serialVersionUID = -1791221571289369226L;

    private String infodomain;
    //新闻分享url
    private String mlink;
    //新闻id
    private String infoid;
    //新闻名称
    private String infoname;
    //新闻详细描述
    private String infocontent;

    /**
     * Cache for getInfoContentAbstract; it stays null until that getter first computes it.
     */
    private String mInfoContentAbstract;

    private String mValidInfoContent; // 分隔标记替换为换行后的内容

    //新闻作者
    private String infoauthor;
    //新闻发布时间
    private String infotime;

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

    public String getInfoContentAbstract() {
        // Recomputes only while the cache is empty and infocontent is non-empty, so later
        // setInfocontent calls do not refresh a filled cache. Example: " A-break-B " becomes " AB
        // " and trims to "AB". A body of only "-break-" yields "", which leaves the cache empty,
        // so it is rebuilt on each call.
        if(TextUtils.isEmpty(mInfoContentAbstract) && !TextUtils.isEmpty(infocontent)) {
            mInfoContentAbstract = infocontent.replace("-break-", "");
            mInfoContentAbstract = mInfoContentAbstract.trim();
        }

        return mInfoContentAbstract;
    }

    public String getValidInfoContent() {
        if(TextUtils.isEmpty(mValidInfoContent) && !TextUtils.isEmpty(infocontent)) {
            // Example: "A-break-B" becomes "A\nB". There is no trim here, so outer spaces stay.
            // The getter returns null while infocontent is null or empty, and a filled cache is
            // not refreshed by setInfocontent.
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
