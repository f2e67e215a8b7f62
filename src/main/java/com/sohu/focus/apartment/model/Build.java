/*
 * Carries the summary fields of one building listing as strings, plus a nested Layout, filled by
 * Jackson with unknown JSON fields skipped. Two Build objects are equal when their building ids
 * are equal, and hashCode follows the same id, so they can serve as keys in hash-based sets and
 * maps.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Build implements Serializable{

	/**
	 * Fixes the serialized form's version id; changing it makes previously serialized Build
	 * objects unreadable by this class.
	 */
	private static final long serialVersionUID = 8274461050082910142L;
	private String cityid = null;
	private String buildid = null;
	private String buildname = null;
	private String buildlocation = null;
	private String buildaddress = null;
	private String buildarea = null;
	private String buildopendate = null;
	private String buildpricedesc = null;
	private String buildpricedescription = null;
	private String buildmaintype = null;
	private String buildpic = null;
	// 经度
	private String buildlongitude = null;
	// 纬度
	private String buildlatitude = null;
	private String pricetype = null;
	private String recommend_reason = null;
	private String discount = null;
	private String builddescription = null;
	private Layout layout = null;

	public Layout getLayout() {
		return layout;
	}
	public void setLayout(Layout layout) {
		this.layout = layout;
	}
	public String getBuilddescription() {
		return builddescription;
	}
	public void setBuilddescription(String builddescription) {
		this.builddescription = builddescription;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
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
	public String getBuildlocation() {
		return buildlocation;
	}
	public void setBuildlocation(String buildlocation) {
		this.buildlocation = buildlocation;
	}
	public String getBuildaddress() {
		return buildaddress;
	}
	public void setBuildaddress(String buildaddress) {
		this.buildaddress = buildaddress;
	}
	public String getBuildopendate() {
		return buildopendate;
	}
	public void setBuildopendate(String buildopendate) {
		this.buildopendate = buildopendate;
	}
	public String getBuildpricedesc() {
		return buildpricedesc;
	}
	public void setBuildpricedesc(String buildpricedesc) {
		this.buildpricedesc = buildpricedesc;
	}
	public String getBuildpricedescription() {
		return buildpricedescription;
	}
	public void setBuildpricedescription(String buildpricedescription) {
		this.buildpricedescription = buildpricedescription;
	}
	public String getBuildmaintype() {
		return buildmaintype;
	}
	public void setBuildmaintype(String buildmaintype) {
		this.buildmaintype = buildmaintype;
	}
	public String getBuildpic() {
		return buildpic;
	}
	public void setBuildpic(String buildpic) {
		this.buildpic = buildpic;
	}
	/**
	 * Coordinates stay strings here; no numeric parsing happens in this class.
	 */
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
	public String getPricetype() {
		return pricetype;
	}
	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}
	public String getRecommend_reason() {
		// Rewrites the stored field, replacing each "-break-" marker with a space. Because the
		// result is written back, later calls find no markers and return the same text. Example:
		// "A-break-B" becomes "A B".
		recommend_reason = recommend_reason.replace("-break-"," ");
		return recommend_reason;
	}
	public void setRecommend_reason(String recommend_reason) {
		this.recommend_reason = recommend_reason;
	}
	@Override
	public boolean equals(Object o) {
		// Compares only building ids and ignores every other field.
		return o instanceof Build ? ((Build)o).getBuildid().equals(this.getBuildid()) : false;
	}
	@Override
	public int hashCode() {
		// Uses the same id as equals, so equal objects share a hash; a null id hashes to 0.
		return buildid == null ? 0 : buildid.hashCode();
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getBuildarea() {
		return buildarea;
	}
	public void setBuildarea(String buildarea) {
		this.buildarea = buildarea;
	}
}
