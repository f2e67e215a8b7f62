/*
 * Describes one search filter node, which can hold nested child nodes. getSubConditions uses
 * stateMark to choose which of three child lists to return: areas or station when that list is
 * selected and non-empty, otherwise subConditions. getName prefers label over name, and equals and
 * hashCode both go through getName, so identity follows the displayed text. clear resets the node
 * so it can be reused.
 */
package com.sohu.focus.apartment.model.search;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Search condition definition
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchCondition implements Serializable {
    
    private static final long serialVersionUID = 7390811358621149144L;
    
    /**
     *  楼盘所属城区或楼盘所属商圈的名称，当搜索某个城区或某个商圈时，用这个字段
     */
    private String mname;
    
    /**
     * 城区名，商圈名，楼盘名
     */
    private String name;
    private String label;
    //id只有城区，商圈才有
    private String id;
    private String param;
    private ArrayList<SearchCondition> subConditions = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> areas = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> station = new ArrayList<SearchCondition>();
    private String lat;
    private String lon;
    // 状态标识
    private int stateMark = 0;
    /**
     * These are instance fields, not constants, and are compared with stateMark; because stateMark
     * starts at 0, areas are preferred by default.
     */
    private int INDEX_HIGHT_SATAE_AERA = 0; // 高亮区域信息
    private int INDEX_HIGHT_SATAE_LOOPLINES = 1; // 高亮地铁信息
    
    public String getMname() {
        return mname;
    }
    public void setMname(String mname) {
        this.mname = mname;
    }
    
    public String getName() {
        // A non-empty label takes precedence here, so equals and hashCode also use the label
        // whenever one is set.
        return !TextUtils.isEmpty(label) ? label : CommonUtils.getDataNotNull(name);
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getParam() {
        return param;
    }
    public void setParam(String param) {
        this.param = param;
    }
    public ArrayList<SearchCondition> getAreas() {
        return areas;
    }
    public void setAreas(ArrayList<SearchCondition> areas) {
        // Appends instead of replacing, unlike setStation, so two calls add up both lists, and a
        // null argument makes addAll throw NullPointerException.
        this.areas.addAll(areas);
    }
    public ArrayList<SearchCondition> getSubConditions() {
        // With stateMark 1 and station empty, neither branch matches and subConditions is
        // returned; after clear() that field is null, so the result can be null.
        ArrayList<SearchCondition> returnCondition = subConditions;;
        if(areas.size() > 0 && (stateMark == INDEX_HIGHT_SATAE_AERA)) {
            returnCondition = areas;
        } else if(station.size() > 0 && (stateMark == INDEX_HIGHT_SATAE_LOOPLINES)) {
            returnCondition = station;
        }
            return returnCondition;
    }
    public void setSubConditions(ArrayList<SearchCondition> subConditions) {
        this.subConditions = subConditions;
    }
    public int getStateMark() {
        return stateMark;
    }
    public void setStateMark(int stateMark) {
        this.stateMark = stateMark;
    }
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getLon() {
        return lon;
    }
    public void setLon(String lon) {
        this.lon = lon;
    }
    public ArrayList<SearchCondition> getStation() {
        return station;
    }
    public void setStation(ArrayList<SearchCondition> station) {
        this.station = station;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * 是否有有效的id
     */
    public boolean isIdValid() {
        return !TextUtils.isEmpty(id);
    }
    
    @Override
    public boolean equals(Object o) {
        boolean b = true;
        if (this == o){
            b = true;
        } else if (o==null){
            b = false;
        } else if (!(o instanceof SearchCondition)){
            b = false;
        } else {
            SearchCondition sc = (SearchCondition)o;
            // Only the displayed name is compared, so two nodes with the same label but different
            // id, param, lat or lon count as equal.
            if (!CommonUtils.isSameString(getName(), sc.getName())){
                b = false;
            }
        }
        return b;
    }
    
    @Override
    public int hashCode() {
        // Works out to 28 times the name's hash, wrapping on overflow, and uses the same getName()
        // value that equals compares.
        int r = getName().hashCode();
        return r * 27 + getName().hashCode();
    }
    
    /**
     * 清除所有字段
     */
    public void clear() {
        // Resets the strings to "", empties areas and station, and sets subConditions to null.
        // mname, lat, lon and stateMark are left as they were.
        name = "";
        label = "";
        id = "";
        param = "";
        if(areas != null){
            // Clearing the old list before swapping it also empties any list a caller got earlier
            // from getAreas; station is handled the same way.
            areas.clear();
            areas = new ArrayList<SearchCondition>();
        }
        if (subConditions != null) {
            subConditions.clear();
            subConditions = null;
        }
        if(station != null){
            station.clear();
            station = new ArrayList<SearchCondition>();
        }
    }
}
