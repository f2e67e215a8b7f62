/*
 * Holds the list of saved SearchRecord entries for JSON mapping. The list is reachable both as a
 * public field and through the getter and setter, which return and store that same reference.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索记录模型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchRecordUnit implements Serializable {
    private static final long serialVersionUID = -4332485393016391673L;

    public ArrayList<SearchRecord> searchRecords = new ArrayList<SearchRecord>();

    public ArrayList<SearchRecord> getSearchRecords() {
        return searchRecords;
    }

    public void setSearchRecords(ArrayList<SearchRecord> searchRecords) {
        this.searchRecords = searchRecords;
    }

}
