/*
 * Value object for one city read from JSON: setters store whatever they receive, including null,
 * while every getter passes its field through CommonUtils.getDataNotNull instead of returning it
 * directly. Unknown JSON properties are skipped because of ignoreUnknown.
 */
package com.sohu.focus.apartment.city.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * City information
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City extends BaseModel {
    
    private static final long serialVersionUID = -2062810648710757870L;
    
    /**
     * city id
     */
    private String id = null;
    
    /**
     * city name
     */
    private String name = null;
    
    /**
     * first letter of pin yin
     */
    private String initial = null;
    
    /**
     * city pin yin
     */
    private String jp = null;
    
    /**
     * second-hand house information
     */
    private String secHouseStat = null;
    
    private String secHouseUrl = null;
    
    /**
     * Kept as a String, not a boolean, with no parsing or validation in this class.
     */
    private String isUnion = null;
    
    private String hasCaiPanTasks = null;
    
    public String getId() {
        return CommonUtils.getDataNotNull(id);
    }
    
    public String getName() {
        return CommonUtils.getDataNotNull(name);
    }
    
    /**
     * CitiesUnit sorts on the first character of this value and groups on its full text, so
     * sorting needs an initial that is not empty.
     */
    public String getInitial() {
        return CommonUtils.getDataNotNull(initial);
    }
    
    public String getJp() {
        return CommonUtils.getDataNotNull(jp);
    }
    
    public String getSecHouseStat() {
        return CommonUtils.getDataNotNull(secHouseStat);
    }
    
    public String getSecHouseUrl() {
        return CommonUtils.getDataNotNull(secHouseUrl);
    }
    
    public String getIsUnion() {
        return CommonUtils.getDataNotNull(isUnion);
    }
    
    public String getHasCaiPanTasks() {
        return CommonUtils.getDataNotNull(hasCaiPanTasks);
    }
    
    /**
     * Setters keep the argument unchanged, so a stored null is only handled when read back through
     * the matching getter.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    public void setInitial(String initial) {
        this.initial = initial;
    }
    
    public void setJp(String jp) {
        this.jp = jp;
    }
    
    public void setSecHouseStat(String secHouseStat) {
        this.secHouseStat = secHouseStat;
    }
    
    public void setSecHouseUrl(String secHouseUrl) {
        this.secHouseUrl = secHouseUrl;
    }
    
    public void setIsUnion(String isUnion) {
        this.isUnion = isUnion;
    }
    
    public void setHasCaiPanTasks(String hasCaiPanTasks) {
        this.hasCaiPanTasks = hasCaiPanTasks;
    }
    
    public void setId(String id) {
        this.id = id;
    }
}
