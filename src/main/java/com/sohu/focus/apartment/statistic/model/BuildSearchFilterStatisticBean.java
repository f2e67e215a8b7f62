/*
 * Mutable record for one search-with-filters statistics event. It holds the page, behaviour, city
 * and paging values, the chosen filter values, the result counts and a list of
 * StatisticBuildContent entries. Int fields and suv, topic and projects are returned exactly as
 * stored. The other string getters pass the stored value through CommonUtils.getDataNotNull before
 * returning it.
 */
package com.sohu.focus.apartment.statistic.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class BuildSearchFilterStatisticBean {

	private String pt;// 页面类型
	private int bt; // 行为类型
	private String suv;
	private int cityId;
	private int lt;
	private ArrayList<StatisticBuildContent> projects;
	private long logTime;
	private int tct;
	private String topic;
	/**
	 * Subway is kept as an int, while the related subway_station and loopline filters are kept as
	 * strings.
	 */
	private int subway;
	private String subway_station;
	private String loopline;
	private String wuye;
	private String price;
	private String mianji;
	/**
	 * Totalcount and curcount are two separate counts; nothing in this class checks how they
	 * relate to each other or to pageNo.
	 */
	private int totalcount;
	private int curcount;
	private int qbc;
	private int huxing;
	private int kaipan;
	private int tese;
	private int sort;
	private int pageNo;
	/**
	 * District and circle filters are stored as strings, and circleIds holds all circle ids in one
	 * string.
	 */
	private String districtId;
	private String circleIds;

	/**
	 * The list starts empty, so getProjects() is non-null until setProjects replaces it.
	 */
	public BuildSearchFilterStatisticBean() {
		projects = new ArrayList<StatisticBuildContent>();
	}

	/**
	 * Joins every field into one debugging line. Labels run straight on with no separator except
	 * before suv: bt 2 and pt "x" give "bt:2pt:x".
	 */
	public String toStirng() {
		return "bt:" + bt + "pt:" + pt + "lt:" + lt + "cityId:" + cityId
				+ "logTime:" + logTime + "qbc:" + qbc + "tct:" + tct
				+ "districtId:" + districtId + "circleIds:" + circleIds
				+ "subway:" + subway + "subway_station:" + subway_station
				+ "loopline:" + loopline + "wuye:" + wuye + "price:" + price
				+ "huxing:" + huxing + "mianji:" + mianji + "kaipan:" + kaipan
				+ "tese:" + tese + "sort:" + sort + "pageNo:" + pageNo
				+ "totalcount:" + totalcount + "curcount:" + curcount
				+ "projects:" + projects + " suv:" + suv + "topic:" + topic;
	}

	public String getSuv() {
		return suv;
	}

	public void setSuv(String suv) {
		this.suv = suv;
	}

	public int getBt() {
		return bt;
	}

	public void setBt(int bt) {
		this.bt = bt;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPt() {
		// The returned value depends on CommonUtils.getDataNotNull and may differ from what setPt
		// stored. The district, circle, subway station, loopline, wuye, price and mianji getters
		// work the same way. getSuv and getTopic return their raw fields.
		return CommonUtils.getDataNotNull(pt);
	}

	public void setPt(String pt) {
		this.pt = pt;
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

	public int getQbc() {
		return qbc;
	}

	public void setQbc(int qbc) {
		this.qbc = qbc;
	}

	public int getTct() {
		return tct;
	}

	public void setTct(int tct) {
		this.tct = tct;
	}

	public String getDistrictId() {
		// Routed through CommonUtils.getDataNotNull, the same as getPt.
		return CommonUtils.getDataNotNull(districtId);
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getCircleIds() {
		return CommonUtils.getDataNotNull(circleIds);
	}

	public void setCircleIds(String circleIds) {
		this.circleIds = circleIds;
	}

	public int getSubway() {
		return subway;
	}

	public void setSubway(int subway) {
		this.subway = subway;
	}

	public String getSubway_station() {
		// Routed through CommonUtils.getDataNotNull, while getSubway returns its int unchanged.
		return CommonUtils.getDataNotNull(subway_station);
	}

	public void setSubway_station(String subway_station) {
		this.subway_station = subway_station;
	}

	public String getLoopline() {
		return CommonUtils.getDataNotNull(loopline);
	}

	public void setLoopline(String loopline) {
		this.loopline = loopline;
	}

	public String getWuye() {
		return CommonUtils.getDataNotNull(wuye);
	}

	public void setWuye(String wuye) {
		this.wuye = wuye;
	}

	public String getPrice() {
		// Routed through CommonUtils.getDataNotNull, so callers get that helper's result rather
		// than the raw field.
		return CommonUtils.getDataNotNull(price);
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getHuxing() {
		return huxing;
	}

	public void setHuxing(int huxing) {
		this.huxing = huxing;
	}

	public String getMianji() {
		return CommonUtils.getDataNotNull(mianji);
	}

	public void setMianji(String mianji) {
		this.mianji = mianji;
	}

	public int getKaipan() {
		return kaipan;
	}

	public void setKaipan(int kaipan) {
		this.kaipan = kaipan;
	}

	public int getTese() {
		return tese;
	}

	public void setTese(int tese) {
		this.tese = tese;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getCurcount() {
		return curcount;
	}

	public void setCurcount(int curcount) {
		this.curcount = curcount;
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public ArrayList<StatisticBuildContent> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<StatisticBuildContent> projects) {
		this.projects = projects;
	}

}
