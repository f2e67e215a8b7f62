/*
 * Jackson model for an advertisement news-list response. It reuses NewsUnit.NewsListData as its
 * data payload and ignores unknown JSON properties, so extra server fields do not break parsing.
 */
package com.sohu.focus.apartment.advertisement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.news.model.NewsUnit;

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
