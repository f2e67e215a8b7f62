/*
 * Holds the full detail record of one building, including a nested BuildLayout, filled by Jackson
 * with unknown JSON fields skipped. Most text getters substitute a placeholder when the stored
 * value is null or empty and write it back into the field, so the first read changes what later
 * reads and serialization see. The getters for the summary and for the surrounding facilities also
 * turn "-break-" markers into either spaces or blank lines for display.
 */
package com.sohu.focus.apartment.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetail implements Serializable {

	/**
	 * Fixes the serialized form's version id; changing it makes previously serialized objects
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = -2746505213390733184L;
	/**
	 * Placeholder shown for missing text; TextUtils.isEmpty treats null and "" alike, so both get
	 * it.
	 */
	public static final String DEFAULT_DETAIL = "暂无此数据";
	private String cityid = null;
	private String constructtype = null;
	
	private String buildsummary = null;
	private String buildid = null;
	// 楼盘名
	private String buildname = null;
	// 装修类型
	private String buildrenovationtype = null;
	// 开盘日期
	private String buildopendate = null;
	// 入住日期
	private String buildmoveindate = null;
	// 售卖状态
	private String buildissale = null;
	// 售楼地址
	private String buildsalelocate = null;
	// 楼盘地址
	private String buildaddress = null;
	// 开发商
	private String builddevelopers = null;
	// 经营公司
	private String buildoperationcorp = null;
	// 物业费
	private String buildoperationfee = null;
	// 建筑面积
	private String buildconstructarea = null;
	// 占地面积
	private String buildlandarea = null;
	// 容积率
	private String buildconstructratio = null;
	// 绿化率
	private String buildgreenratio = null;
	// 产权年限
	private String buildlanduseage = null;
	// 周边配套，以-break-分割
	private String buildarounds = null;
	// 楼盘经纬度
	private String buildlongitude = null;
	private String buildlatitude = null;
	private String buildlocation = null;
	// 400电话
	private String phone400 = null;
	// 楼盘类型
	private String buildtype = null;
	// 楼盘封面图
	private String buildpic = null;
	/**
	 * Nested layout object filled by Jackson from the matching field; no default is substituted
	 * when it is absent.
	 */
	private BuildLayout buildlayout = null;
	private String buildpricedescription = null;
	private String buildpricedesc = null;
	
	/**
	 * cityid and buildid have no placeholder, so they stay null until set.
	 */
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getBuildsummary() {
		// Once this assigns the placeholder, the original empty value is gone until
		// setBuildsummary is called again.
		if(TextUtils.isEmpty(buildsummary))
			buildsummary = DEFAULT_DETAIL;
		// The replacement applies only to the returned copy; the field keeps its markers, so both
		// summary getters can still split it. Example: "A-break-B" reads as "A B" here.
		return buildsummary.replace("-break-"," ");
	}
	public String getBuildsummaryWithLineSeprator() {
		if(TextUtils.isEmpty(buildsummary))
			buildsummary = DEFAULT_DETAIL;
		// Reads the same source text as getBuildsummary, but each marker becomes a blank line:
		// "A-break-B" reads as "A\n\nB".
		return buildsummary.replace("-break-","\n\n");
	}
	/**
	 * Setting a new value replaces any placeholder written by an earlier read.
	 */
	public void setBuildsummary(String buildsummary) {
		this.buildsummary = buildsummary;
	}
	public String getBuildid() {
		return buildid;
	}
	public void setBuildid(String buildid) {
		this.buildid = buildid;
	}
	/**
	 * A missing name also becomes the placeholder, so this getter cannot return null.
	 */
	public String getBuildname() {
		if(TextUtils.isEmpty(buildname))
			buildname = DEFAULT_DETAIL;
		return buildname;
	}
	public void setBuildname(String buildname) {
		this.buildname = buildname;
	}
	/**
	 * Unlike most getters here, this returns the stored value unchanged, so it can be null.
	 */
	public String getBuildrenovationtype() {
		return buildrenovationtype;
	}
	public void setBuildrenovationtype(String buildrenovationtype) {
		this.buildrenovationtype = buildrenovationtype;
	}
	public String getBuildopendate() {
		if(TextUtils.isEmpty(buildopendate))
			buildopendate = DEFAULT_DETAIL;
		return buildopendate;
	}
	public void setBuildopendate(String buildopendate) {
		this.buildopendate = buildopendate;
	}
	public String getBuildmoveindate() {
		if(TextUtils.isEmpty(buildmoveindate))
			buildmoveindate = DEFAULT_DETAIL;
		return buildmoveindate;
	}
	public void setBuildmoveindate(String buildmoveindate) {
		this.buildmoveindate = buildmoveindate;
	}
	/**
	 * Returned as stored, with no placeholder.
	 */
	public String getBuildissale() {
		return buildissale;
	}
	public void setBuildissale(String buildissale) {
		this.buildissale = buildissale;
	}
	/**
	 * The sale address and the building address are separate fields, and each gets its placeholder
	 * on its own.
	 */
	public String getBuildsalelocate() {
		if(TextUtils.isEmpty(buildsalelocate))
			buildsalelocate = DEFAULT_DETAIL;
		return buildsalelocate;
	}
	public void setBuildsalelocate(String buildsalelocate) {
		this.buildsalelocate = buildsalelocate;
	}
	public String getBuildaddress() {
		if(TextUtils.isEmpty(buildaddress))
			buildaddress = DEFAULT_DETAIL;
		return buildaddress;
	}
	public void setBuildaddress(String buildaddress) {
		this.buildaddress = buildaddress;
	}
	public String getBuilddevelopers() {
		if(TextUtils.isEmpty(builddevelopers))
			builddevelopers = DEFAULT_DETAIL;
		return builddevelopers;
	}
	public void setBuilddevelopers(String builddevelopers) {
		this.builddevelopers = builddevelopers;
	}
	public String getBuildoperationcorp() {
		if(TextUtils.isEmpty(buildoperationcorp))
			buildoperationcorp = DEFAULT_DETAIL;
		return buildoperationcorp;
	}
	public void setBuildoperationcorp(String buildoperationcorp) {
		this.buildoperationcorp = buildoperationcorp;
	}
	public String getBuildoperationfee() {
		if(TextUtils.isEmpty(buildoperationfee))
			buildoperationfee = DEFAULT_DETAIL;
		return buildoperationfee;
	}
	public void setBuildoperationfee(String buildoperationfee) {
		this.buildoperationfee = buildoperationfee;
	}
	public String getBuildconstructarea() {
		if(TextUtils.isEmpty(buildconstructarea))
			buildconstructarea = DEFAULT_DETAIL;
		return buildconstructarea;
	}
	public void setBuildconstructarea(String buildconstructarea) {
		this.buildconstructarea = buildconstructarea;
	}
	public String getBuildlandarea() {
		if(TextUtils.isEmpty(buildlandarea))
			buildlandarea = DEFAULT_DETAIL;
		return buildlandarea;
	}
	public void setBuildlandarea(String buildlandarea) {
		this.buildlandarea = buildlandarea;
	}
	public String getBuildconstructratio() {
		if(TextUtils.isEmpty(buildconstructratio))
			buildconstructratio = DEFAULT_DETAIL;
		return buildconstructratio;
	}
	public void setBuildconstructratio(String buildconstructratio) {
		this.buildconstructratio = buildconstructratio;
	}
	public String getBuildgreenratio() {
		if(TextUtils.isEmpty(buildgreenratio))
			buildgreenratio = DEFAULT_DETAIL;
		return buildgreenratio;
	}
	public void setBuildgreenratio(String buildgreenratio) {
		this.buildgreenratio = buildgreenratio;
	}
	public String getBuildlanduseage() {
		if(TextUtils.isEmpty(buildlanduseage))
			buildlanduseage = DEFAULT_DETAIL;
		return buildlanduseage;
	}
	public void setBuildlanduseage(String buildlanduseage) {
		this.buildlanduseage = buildlanduseage;
	}
	/**
	 * Handles markers the same way as the summary: spaces here, blank lines in
	 * getBuildaroundsWithLineSeprator.
	 */
	public String getBuildarounds() {
		if(TextUtils.isEmpty(buildarounds))
			buildarounds = DEFAULT_DETAIL;
		return buildarounds.replace("-break-"," ");
	}
	/**
	 * Like getBuildarounds, it can store the placeholder into the field before replacing markers;
	 * the placeholder has no markers, so it comes back unchanged.
	 */
	public String getBuildaroundsWithLineSeprator() {
		if(TextUtils.isEmpty(buildarounds))
			buildarounds = DEFAULT_DETAIL;
		return buildarounds.replace("-break-","\n\n");
	}
	public void setBuildarounds(String buildarounds) {
		this.buildarounds = buildarounds;
	}
	/**
	 * The coordinate, location, phone, type, picture and layout getters return stored values,
	 * possibly null, without placeholders.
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
	public String getBuildlocation() {
		return buildlocation;
	}
	public void setBuildlocation(String buildlocation) {
		this.buildlocation = buildlocation;
	}
	public String getPhone400() {
		return phone400;
	}
	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}
	public String getBuildtype() {
		return buildtype;
	}
	public void setBuildtype(String buildtype) {
		this.buildtype = buildtype;
	}
	public String getBuildpic() {
		return buildpic;
	}
	public void setBuildpic(String buildpic) {
		this.buildpic = buildpic;
	}
	public BuildLayout getBuildlayout() {
		return buildlayout;
	}
	public void setBuildlayout(BuildLayout buildlayout) {
		this.buildlayout = buildlayout;
	}
	public String getBuildpricedescription() {
		// Uses its own message instead of DEFAULT_DETAIL for a missing price description.
		if(TextUtils.isEmpty(buildpricedescription))
			buildpricedescription = "该楼盘暂无价格说明";
		return buildpricedescription;
	}
	public void setBuildpricedescription(String buildpricedescription) {
		this.buildpricedescription = buildpricedescription;
	}
	/**
	 * buildpricedesc and buildpricedescription are separate fields with different placeholders.
	 */
	public String getBuildpricedesc() {
		if(TextUtils.isEmpty(buildpricedesc))
			buildpricedesc = DEFAULT_DETAIL;
		return buildpricedesc;
	}
	public void setBuildpricedesc(String buildpricedesc) {
		this.buildpricedesc = buildpricedesc;
	}
	public String getConstructtype() {
		if(TextUtils.isEmpty(constructtype))
			constructtype = DEFAULT_DETAIL;
		return constructtype;
	}
	public void setConstructtype(String constructtype) {
		this.constructtype = constructtype;
	}

}
