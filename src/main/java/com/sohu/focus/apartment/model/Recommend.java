/*
 * A recommendation search option read from JSON with unknown keys ignored. It implements
 * Searchable so SearchRecord can store it in slot 5 and read its id, display name and URL
 * fragment.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 推荐服务类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommend implements Serializable, Searchable {
    private static final long serialVersionUID = -936189701282925067L;

    private String recommendid = null;
    private String recommendname = null;

    public String getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(String recommendid) {
        this.recommendid = recommendid;
    }

    public String getRecommendname() {
        return recommendname;
    }

    public void setRecommendname(String recommendname) {
        this.recommendname = recommendname;
    }

    @Override
    public String getId() {
        return recommendid;
    }

    @Override
    public String getName() {
        // A null name comes back as "", so callers that compare names with "" treat an unset
        // recommendation as empty.
        if (recommendname == null) {
            return "";
        } else {
            return recommendname;
        }
    }

    @Override
    public String getUrl() {
        // Puts the id under the recommendid key; SearchRecord.getUrl appends this fragment after
        // the loop-line one.
        return ("&recommendid=" + recommendid);
    }

}
