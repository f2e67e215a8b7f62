/*
 * A news item bound from JSON, with unknown keys skipped. formatToPhp copies its three fields into
 * a BuildNewsItemPhp, so the item can be shown in a list built on that type.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 楼盘详情里的资讯条目
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildNewsItem implements Serializable {

    /**
     * A fixed serialization id, so instances stored or put in a Bundle stay readable as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 5315629473926004831L;

    private String id;

    private String title; // 标题

    private String content; // 内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 转成图文资讯的格式，列表只读一种类型
     */
    public BuildNewsItemPhp formatToPhp() {
        // Builds a new object on every call and passes id, title and content to infoid, infoname
        // and infocontent unchanged, nulls included.
        BuildNewsItemPhp php = new BuildNewsItemPhp();
        php.setInfoid(id);
        php.setInfoname(title);
        php.setInfocontent(content);
        return php;
    }
}
