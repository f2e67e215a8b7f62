/*
 * Jackson models for a paged viewing-tour list response: an outer object holds a page object,
 * which carries the row list plus paging counters, and each row holds the text fields the
 * viewing-tour adapter shows. Unknown JSON properties are ignored at every level.
 */
package com.sohu.focus.apartment.meplus.adapter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response object; its single data field is the page wrapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MePlusAttentionLookHouseUnit extends BaseModel {

    private static final long serialVersionUID = 2337540984384996737L;

    private MePlusAttentionLookHouseJsonModel data;

    public MePlusAttentionLookHouseJsonModel getData() {
        return data;
    }

    public void setData(MePlusAttentionLookHouseJsonModel data) {
        this.data = data;
    }

    /**
     * One page of results: the row list plus the paging values returned with it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusAttentionLookHouseJsonModel implements Serializable {

        private static final long serialVersionUID = -4547256923176842275L;
        /**
         * May be null if the response has no rows field; readers must check before iterating.
         */
        private List<MePlusAttentionLookHouseData> data;
        /**
         * Deserialised from the hasNext property, which Jackson maps through the isHasNext getter
         * and setHasNext setter.
         */
        private boolean hasNext;
        private int pageNo;
        private int pageSize;
        private int total;
        private int totalPage;

        public List<MePlusAttentionLookHouseData> getData() {
            return data;
        }

        public void setData(List<MePlusAttentionLookHouseData> data) {
            this.data = data;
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


    }

    /**
     * One viewing-tour row; every field is kept as a string, including the remaining-days count
     * that the adapter parses into an int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusAttentionLookHouseData implements Serializable {

        private static final long serialVersionUID = 7799910379113542283L;
        /**
         * Must be empty or a decimal integer string, since the adapter calls Integer.parseInt on
         * any non-empty value.
         */
        private String applyRemainedDays;//报名剩余天数
        private String cityId;//城市ID
        private String hlDesc;//摘要描述
        private String hlName;//TITLE
        private String hlPic;//图片地址
        private String lineId;//线路ID
        /**
         * Shown as-is in the row only when the remaining days are above zero.
         */
        private String signUpEndDate;//报名结束时间

        public String getApplyRemainedDays() {
            return applyRemainedDays;
        }

        public void setApplyRemainedDays(String applyRemainedDays) {
            this.applyRemainedDays = applyRemainedDays;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getHlDesc() {
            return hlDesc;
        }

        public void setHlDesc(String hlDesc) {
            this.hlDesc = hlDesc;
        }

        public String getHlName() {
            return hlName;
        }

        public void setHlName(String hlName) {
            this.hlName = hlName;
        }

        public String getHlPic() {
            return hlPic;
        }

        public void setHlPic(String hlPic) {
            this.hlPic = hlPic;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getSignUpEndDate() {
            return signUpEndDate;
        }

        public void setSignUpEndDate(String signUpEndDate) {
            this.signUpEndDate = signUpEndDate;
        }
    }
}
