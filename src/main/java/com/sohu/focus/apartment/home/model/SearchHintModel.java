/*
 * Binds a search-hint response whose data object carries one searchword string. getData returns
 * the nested object as stored, null when the data key is missing, and only searchword passes
 * through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * @brief  主搜模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHintModel extends BaseModel {

    private static final long serialVersionUID = 2449556007448916038L;
    
    private SearchHintData data;

    public SearchHintData getData() {
        return data;
    }

    public void setData(SearchHintData data) {
        this.data = data;
    }
    
    /**
     * Unlike the outer class it has no ignoreUnknown annotation, so an extra key inside data is
     * handled by the mapper's own setting.
     */
    public static class SearchHintData implements Serializable {

        private static final long serialVersionUID = -6518448688247373007L;
        
        private String searchword;

        public String getSearchword() {
            return CommonUtils.getDataNotNull(searchword);
        }

        public void setSearchword(String searchword) {
            this.searchword = searchword;
        }
        
    }
    
}
