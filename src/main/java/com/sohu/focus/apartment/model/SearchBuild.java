/*
 * A suggested-building entry from a search, bound from JSON. It holds text fields for picture, id,
 * name, address, coordinates, types, description, location, price text and city. toBuild copies
 * part of this data into an existing Build, so a suggestion can stand in where a full building
 * model is taken.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 联想楼盘
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchBuild implements Serializable {
	private static final long serialVersionUID = -2449026443280094898L;
	
	/**
	 * Every field starts as null and is kept as a string, coordinates included; nothing here
	 * parses them.
	 */
	private String buildpic = null;
	private String buildid = null;
	private String buildname = null;
	private String buildaddress = null;
	private String buildlongitude = null;
	private String buildlatitude = null;
	private String buildmaintype = null;
	private String builddescription = null;
	private String buildlocation = null;
	private String buildtype = null;
	private String buildpricedescription = null;
	private String cityid = null;
	
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getBuildpic() {
		return buildpic;
	}
	public void setBuildpic(String buildpic) {
		this.buildpic = buildpic;
	}
	public String getBuildid() {
		return buildid;
	}
	public void setBuildid(String buildid) {
		this.buildid = buildid;
	}
	public String getBuildname() {
		return buildname;
	}
	public void setBuildname(String buildname) {
		this.buildname = buildname;
	}
	public String getBuildaddress() {
		return buildaddress;
	}
	public void setBuildaddress(String buildaddress) {
		this.buildaddress = buildaddress;
	}
	public String getBuildlongitude() {
		return buildlongitude;
	}
	public void setBuildlongitude(String buildlongitude) {
		this.buildlongitude = buildlongitude;
	}
	public String getBuildlatitude() {
		return buildlatitude;
	}
	public void setBuildlatitude(String buildlatitude) {
		this.buildlatitude = buildlatitude;
	}
	public String getBuildmaintype() {
		return buildmaintype;
	}
	public void setBuildmaintype(String buildmaintype) {
		this.buildmaintype = buildmaintype;
	}
	public String getBuilddescription() {
		return builddescription;
	}
	public void setBuilddescription(String builddescription) {
		this.builddescription = builddescription;
	}
	public String getBuildlocation() {
		return buildlocation;
	}
	public void setBuildlocation(String buildlocation) {
		this.buildlocation = buildlocation;
	}
	public String getBuildtype() {
		return buildtype;
	}
	public void setBuildtype(String buildtype) {
		this.buildtype = buildtype;
	}
	public String getBuildpricedescription() {
		return buildpricedescription;
	}
	public void setBuildpricedescription(String buildpricedescription) {
		this.buildpricedescription = buildpricedescription;
	}
	
	/**
	 * 合并搜索楼盘信息
	 * @param build
	 * @return
	 */
	public Build toBuild(Build build){
		build.setBuildaddress(buildaddress);
		build.setBuildid(buildid);
		build.setBuildlatitude(buildlatitude);
		build.setBuildlongitude(buildlongitude);
		build.setBuildmaintype(buildmaintype);
		build.setBuildname(buildname);
		build.setBuildpic(buildpic);
		build.setBuildpricedescription(buildpricedescription);
		return build;
	}
	
}
