/*
 * Collects one click event for statistics: the search word, request type, city, page type, log
 * time, the listed projects, and which city or building tab was clicked. Callers fill it through
 * setters, and toString joins the fields into one line for logging.
 */
package com.sohu.focus.apartment.model.build;

import java.util.ArrayList;

public class BuildClickStatisticBean {
    private String q; //搜索词
    private int lt; //请求类型
    private int cityId;
    private String pt;//page type
    private long logTime;
    /**
     * Starts as an empty list, so getProjects does not return null unless setProjects(null) is
     * called; the items use the content type nested in BuildSearchStatisticBean.
     */
    private ArrayList<BuildSearchStatisticBean.StatisticBuildContent> projects = new ArrayList<BuildSearchStatisticBean.StatisticBuildContent>();
    private int tct;//点击城市tab
    private int bt;//点击楼盘tab

    @Override
    public String toString() {
        return "q:" + q + " lt:" + lt + " cityId:" + cityId + "logTime:" + logTime + " projects:" + projects + " totalcount: bt:" + bt + " pt:" + pt + " tct" + tct;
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

    public ArrayList<BuildSearchStatisticBean.StatisticBuildContent> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<BuildSearchStatisticBean.StatisticBuildContent> projects) {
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


}
