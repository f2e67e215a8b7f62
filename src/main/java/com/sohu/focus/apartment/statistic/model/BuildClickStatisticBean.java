/*
 * Mutable record for one click-statistics event: scalar fields plus a list of
 * StatisticBuildContent entries, read and written through plain getters and setters. The only
 * value set beyond Java defaults is the project list.
 */
package com.sohu.focus.apartment.statistic.model;

import java.util.ArrayList;

public class BuildClickStatisticBean {

	private String pt;// 页面类型
	private int bt; // 行为类型
	private String suv;
	private int cityId;
	private int lt;
	/**
	 * Starts as an empty list, but setProjects can replace it with any list, including null.
	 */
	private ArrayList<StatisticBuildContent> projects;
	private long logTime;
	private int tct;
	private String topic;
	private String q;


	/**
	 * Creating the list here lets callers add entries through getProjects() right away without a
	 * null check.
	 */
	public BuildClickStatisticBean() {
		projects = new ArrayList<StatisticBuildContent>();
	}

	@Override
	public String toString() {
		// Builds one debugging line. The projects list is printed through ArrayList.toString, so
		// each entry contributes its own toString text.
		return "q:" + q + " lt:" + lt + " cityId:" + cityId + "logTime:"
				+ logTime + " projects:" + projects + " totalcount: bt:" + bt
				+ " pt:" + pt + " tct" + tct + " suv:" + suv + " topic:"
				+ topic;
	}

	public String getSuv() {
		return suv;
	}

	public void setSuv(String suv) {
		this.suv = suv;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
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
	 * Returns the live list, not a copy, so entries a caller adds change this record directly.
	 */
	public ArrayList<StatisticBuildContent> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<StatisticBuildContent> projects) {
		this.projects = projects;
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

	public int getTct() {
		return tct;
	}

	public void setTct(int tct) {
		this.tct = tct;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

}
