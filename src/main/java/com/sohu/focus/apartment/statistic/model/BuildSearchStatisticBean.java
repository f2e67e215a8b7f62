/*
 * Mutable record for one keyword-search statistics event: query text, city, paging and result
 * counts, page and behaviour types, identifiers and a list of StatisticBuildContent entries.
 * Values come in through setters and are read back through getters. Only the project list and
 * device are given starting values.
 */
package com.sohu.focus.apartment.statistic.model;

import java.util.ArrayList;

public class BuildSearchStatisticBean {

	private int cityId;
	private int lt;
	private String q;
	private int bt; // 行为类型
	private ArrayList<StatisticBuildContent> projects;
	private int totalcount;
	private int pageNo;
	private int curcount;
	private long logTime;
	private String pt;// 页面类型
	private String suv;
	private String topic;
	private String userid;
	/**
	 * Device is the only field in these statistic records with a non-zero default. userid and
	 * device have no setters, so userid stays null and device stays 1 unless changed from inside
	 * the class.
	 */
	private int device;

	/**
	 * Projects start as an empty list, so getProjects() can be appended to at once.
	 */
	public BuildSearchStatisticBean() {
		projects = new ArrayList<StatisticBuildContent>();
		device = 1;
	}

	@Override
	public String toString() {
		// Covers every field, including device and userid, which have no setters and otherwise
		// appear only here.
		return "q:" + q + " lt:" + lt + " cityId:" + cityId + "logTime:"
				+ logTime + " projects:" + projects + " totalcount:"
				+ totalcount + " pageNo:" + pageNo + " curcount:" + curcount
				+ " bt:" + bt + " pt:" + pt + " topic:" + topic + " suv:" + suv
				+ " userid:" + userid + " device:" + device;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * Always returns null, because no code in this class assigns userid.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSuv() {
		return suv;
	}

	public void setSuv(String suv) {
		this.suv = suv;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getLt() {
		return lt;
	}

	public void setLt(int lt) {
		this.lt = lt;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in later toString output.
	 */
	public ArrayList<StatisticBuildContent> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<StatisticBuildContent> projects) {
		this.projects = projects;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getCurcount() {
		return curcount;
	}

	public void setCurcount(int curcount) {
		this.curcount = curcount;
	}

	public int getBt() {
		return bt;
	}

	public void setBt(int bt) {
		this.bt = bt;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

}
