/*
 * Wraps a set of building results from JSON, which may arrive under either a builds or a buildings
 * key, with city, type, total and timestamp fields alongside. getBuilds chooses between the two
 * lists, and getBuildIds derives its ids from whatever getBuilds returns.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘模型
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildUnit implements Serializable {
	private static final long serialVersionUID = -6250093585561545736L;

	private ArrayList<Build> builds = new ArrayList<Build>();
	private ArrayList<Build> buildings = new ArrayList<Build>();
	private String cityid = null;
	private String city_name = null;
	private String loupantype = null;
	private String total = null;
	private String timestamp = null;
	private ArrayList<String> idList = new ArrayList<String>();
	
	/**
	 * Falls back to buildings only when builds is empty and buildings is not. If both hold
	 * entries, builds wins and buildings is ignored.
	 */
	public ArrayList<Build> getBuilds() {
		if(builds.size() == 0 && buildings.size() != 0)
			return buildings;	
			
		return builds;
	}

	public void setBuilds(ArrayList<Build> builds) {
		this.builds = builds;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getLoupantype() {
		return loupantype;
	}

	public void setLoupantype(String loupantype) {
		this.loupantype = loupantype;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<Build> getBuildings() {
		return buildings;
	}

	public void setBuildings(ArrayList<Build> buildings) {
		this.buildings = buildings;
	}
	
	/**
	 * Replaces idList with a fresh list on each call, so the result follows the current getBuilds
	 * list: one id per building, in the same order.
	 */
	public ArrayList<String> getBuildIds() {
        idList = new ArrayList<String>();
        for (Build build : getBuilds()) {
            idList.add(build.getBuildid());
        }
        
        return idList;
    }
	
}
