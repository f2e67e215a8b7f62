/*
 * Deserializes a paged list of group house-viewing activities. The reply nests two "data" keys:
 * the outer one holds a MePlusAttentionLookHouseJsonModel with the paging fields, and its own
 * "data" array holds one MePlusAttentionLookHouseData per activity. For example,
 * {"data":{"data":[{"lineId":"7"}],"pageNo":1,"hasNext":true}} gives
 * getData().getData().get(0).getLineId() equal to "7", getPageNo() equal to 1 and isHasNext()
 * true. In that case total, pageSize and totalPage stay 0 because they are absent. Unknown keys
 * are skipped at every level.
 */
package com.sohu.focus.apartment.model.meplus.attention;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 集团看房Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MePlusAttentionLookHouseUnit extends BaseResponse {

    private static final long serialVersionUID = 2337540984384996737L;

    private MePlusAttentionLookHouseJsonModel data;

    public MePlusAttentionLookHouseJsonModel getData() {
        return data;
    }

    public void setData(MePlusAttentionLookHouseJsonModel data) {
        this.data = data;
    }

    /**
     * Page wrapper whose paging numbers are copied from the reply; they are not derived from one
     * another or checked against the size of the list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusAttentionLookHouseJsonModel implements Serializable {
        private static final long serialVersionUID = -4547256923176842275L;
        /**
         * Null when the inner object has no "data" key; an empty JSON array gives an empty list.
         */
        private List<MePlusAttentionLookHouseData> data;
        /**
         * Jackson maps the key "hasNext" through isHasNext and setHasNext. An absent key leaves
         * false, and the int fields below likewise default to 0.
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
     * One activity entry in the inner "data" array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusAttentionLookHouseData implements Serializable {
        private static final long serialVersionUID = 7799910379113542283L;
        /**
         * 申请剩余时间
         */
        private String applyRemainedDays;
        /**
         * 城市id
         */
        private String cityId;
        /**
         * 活动名称
         */
        private String hlDesc;
        /**
         * 活动主题
         */
        private String hlName;
        /**
         * 活动图片
         */
        private String hlPic;
        /**
         * 集团活动ID
         */
        private String lineId;
        /**
         * 申请结束时间
         */
        private String signUpEndDate;

        /**
         * Every getter here returns the field as stored, with no CommonUtils.getDataNotNull
         * wrapping, so a key missing from the reply reaches the caller as null. The remaining-days
         * count and the sign-up end date stay strings, and this class does no parsing into numbers
         * or dates.
         */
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
