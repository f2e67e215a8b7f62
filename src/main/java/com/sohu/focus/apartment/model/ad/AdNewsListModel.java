/*
 * Binds an ad news response by reusing the NewsListData type nested in NewsUnit as its data
 * payload, with unknown keys skipped.
 */
package com.sohu.focus.apartment.model.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.NewsUnit;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdNewsListModel extends BaseModel {

    private static final long serialVersionUID = -388950360427412931L;
    private NewsUnit.NewsListData data;

    public NewsUnit.NewsListData getData() {
        return data;
    }

    public void setData(NewsUnit.NewsListData data) {
        this.data = data;
    }
}
