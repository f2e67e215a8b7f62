/*
 * Holds one page of the house-tour list response, which Jackson maps from JSON shaped as
 * data.data[] with paging fields beside the inner array. HouseShowListBean carries the paging
 * values and the list of HouseShowListData entries. Each entry holds String fields and its own
 * list of HouseShowBuild. Release runs top-down: the unit's gc empties the bean's list and then
 * drops the bean. String getters of each entry go through CommonUtils.getDataNotNull, and the list
 * getters return the live lists.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowListUnit extends BaseModel {

    private static final long serialVersionUID = -816595226118240290L;
    /**
     * Null until setData is called and null again after gc.
     */
    private HouseShowListBean data;

    public HouseShowListBean getData() {
        return data;
    }

    public void setData(HouseShowListBean data) {
        this.data = data;
    }

    /**
     * 释放资源
     */
    public void gc() {
        // The bean's gc runs before the bean is dropped, so a holder of the bean sees getData()
        // return null and a holder of the list sees it empty; a second call does nothing.
        if (data != null) {
            data.gc();
            data = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowListBean implements Serializable {

        private static final long serialVersionUID = -1025789013686514864L;
        /**
         * Named data like the outer field, so the JSON nests data inside data. It starts empty
         * from the constructor.
         */
        private ArrayList<HouseShowListData> data;
        /**
         * Read through isHasNext, which Jackson maps to the key hasNext; false when the key is
         * absent.
         */
        private boolean hasNext;
        /**
         * These int paging fields default to 0 when absent and are not checked against one
         * another. For example, total 45 with pageSize 20 is not turned into totalPage 3 here.
         */
        private int pageNo;//当前页号
        private int pageSize;//每页大小
        private int total;   //总共数量
        private int totalPage; //总共页数

        public HouseShowListBean() {
            super();
            data = new ArrayList<>();
        }

        /**
         * 释放资源
         */
        public void gc() {
            // Entries are removed from the list without calling their own gc, so each
            // HouseShowListData keeps its zebraProjectList.
            if (data != null) {
                data.clear();
                data = null;
            }
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the live list, not a copy; null after gc.
         */
        public ArrayList<HouseShowListData> getData() {
            return data;
        }

        public void setData(ArrayList<HouseShowListData> data) {
            this.data = data;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowListData implements Serializable {

        private static final long serialVersionUID = -8918199972805611277L;
        /**
         * As in the detail entry, scalar fields are Strings, including counts, day offsets and
         * status codes, so checks such as status equal to 2 must compare text or parse first.
         */
        private String lineId;// 楼盘id
        private String cityId;// 城市id
        private String title;
        private String subTitle;// 二级标题：都市钓鱼-华高街，城市观察-金茂府
        private String applyEndTime;// 报名结束时间
        private String closeTime;// 看房团结束时间
        private String joinNums;// 报名人数
        private String joinMaxNums;// 最大人数
        private String projModel;// 楼盘分类：3-只展示 5热图 7推荐楼盘 11-下载应用
        private String status;// 看房团状态：1-正常 2-报名中 3-进行中 4-已结束
        private String statusStr;// 看房团状态描述：1-正常 2-报名中 3-进行中 4-已结束
        private String hotLine;//热线
        private String imgShowType;//图片类型
        private String confirmNums;//确认人数
        private String appliable;// 能否报名
        private String applyRemainedDays;// 距离截止天数，负数为已过期，0为今日截止...
        private String fav;// 是否收藏：0-未收藏 1-收藏
        private String signUpStat;// 报名状态
        /**
         * Elements are HouseShowBuild, not the BuildSearchData used by the detail model, so the
         * list and detail responses map projects to different types.
         */
        private ArrayList<HouseShowBuild> zebraProjectList;// 楼盘户型列表

        public HouseShowListData() {
            super();
            // The list stays non-null until gc runs or the JSON sends an explicit null for it.
            zebraProjectList = new ArrayList<>();
        }

        /**
         * 释放资源
         */
        public void gc() {
            if (zebraProjectList != null) {
                zebraProjectList.clear();
                zebraProjectList = null;
            }
        }

        /**
         * Each String getter routes its field through CommonUtils.getDataNotNull, while the
         * setters store raw values.
         */
        public String getLineId() {
            return CommonUtils.getDataNotNull(lineId);
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return CommonUtils.getDataNotNull(subTitle);
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getApplyEndTime() {
            return CommonUtils.getDataNotNull(applyEndTime);
        }

        public void setApplyEndTime(String applyEndTime) {
            this.applyEndTime = applyEndTime;
        }

        public String getCloseTime() {
            return CommonUtils.getDataNotNull(closeTime);
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getJoinNums() {
            return CommonUtils.getDataNotNull(joinNums);
        }

        public void setJoinNums(String joinNums) {
            this.joinNums = joinNums;
        }

        public String getJoinMaxNums() {
            return CommonUtils.getDataNotNull(joinMaxNums);
        }

        public void setJoinMaxNums(String joinMaxNums) {
            this.joinMaxNums = joinMaxNums;
        }

        public String getProjModel() {
            return CommonUtils.getDataNotNull(projModel);
        }

        public void setProjModel(String projModel) {
            this.projModel = projModel;
        }

        public String getStatus() {
            return CommonUtils.getDataNotNull(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusStr() {
            return CommonUtils.getDataNotNull(statusStr);
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getHotLine() {
            return CommonUtils.getDataNotNull(hotLine);
        }

        public void setHotLine(String hotLine) {
            this.hotLine = hotLine;
        }

        public String getImgShowType() {
            return CommonUtils.getDataNotNull(imgShowType);
        }

        public void setImgShowType(String imgShowType) {
            this.imgShowType = imgShowType;
        }

        public String getConfirmNums() {
            return CommonUtils.getDataNotNull(confirmNums);
        }

        public void setConfirmNums(String confirmNums) {
            this.confirmNums = confirmNums;
        }

        public String getAppliable() {
            return CommonUtils.getDataNotNull(appliable);
        }

        public void setAppliable(String appliable) {
            this.appliable = appliable;
        }

        public String getApplyRemainedDays() {
            return CommonUtils.getDataNotNull(applyRemainedDays);
        }

        public void setApplyRemainedDays(String applyRemainedDays) {
            this.applyRemainedDays = applyRemainedDays;
        }

        public String getFav() {
            return CommonUtils.getDataNotNull(fav);
        }

        public void setFav(String fav) {
            this.fav = fav;
        }

        /**
         * Returned as stored, with no null guard; null after gc.
         */
        public ArrayList<HouseShowBuild> getZebraProjectList() {
            return zebraProjectList;
        }

        public void setZebraProjectList(ArrayList<HouseShowBuild> zebraProjectList) {
            this.zebraProjectList = zebraProjectList;
        }

        public String getSignUpStat() {
            return CommonUtils.getDataNotNull(signUpStat);
        }

        public void setSignUpStat(String signUpStat) {
            this.signUpStat = signUpStat;
        }
    }
}
