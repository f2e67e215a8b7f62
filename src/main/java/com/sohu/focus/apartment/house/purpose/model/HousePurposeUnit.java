/*
 * Jackson-mapped response model: the outer class wraps a single data payload, and that payload
 * holds two lists of entries, a list of search results and one count string. Every class ignores
 * unknown JSON keys, so extra server fields never fail deserialization. All scalar fields are kept
 * as the raw String the server sent, and any parsing of dates, counts or flags is left to callers.
 * The nested classes implement Serializable so whole payloads can go through Java serialization.
 */
package com.sohu.focus.apartment.house.purpose.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown keys are skipped here and in each nested class, so the mapping only needs the fields
 * declared below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HousePurposeUnit extends BaseModel {

    /**
     * Fixed explicitly so that recompiling doesn't by itself change the serialized form's
     * identity.
     */
    private static final long serialVersionUID = -1226248039726743588L;

    /**
     * Stays null when the JSON has no data key, so readers must check it before use.
     */
    private HousePurposeJsonModel data;

    public HousePurposeJsonModel getData() {
        return data;
    }

    public void setData(HousePurposeJsonModel data) {
        this.data = data;
    }

    /**
     * Payload of the response, reached through getData().
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HousePurposeJsonModel implements Serializable {

        /**
         * Each list field starts as an empty ArrayList, so a payload whose JSON omits that key
         * yields an empty list rather than null.
         */
        private static final long serialVersionUID = 4857056704149151239L;

        /**
         * 条件下的列表
         */
        private List<HousePurposeResultCondition> byCondition = new ArrayList<HousePurposeResultCondition>();

        /**
         * 分组下的列表
         */
        private List<HousePurposeByGroup> byGroup = new ArrayList<HousePurposeByGroup>();

        /**
         * 购房志愿至少选择一项后的楼盘列表
         */
        private List<BuildSearchModel.BuildSearchData> loupan = new ArrayList<BuildSearchModel.BuildSearchData>();
        /**
         * 大家关注的购房节点
         */
        private String interest_join_nums;

        /**
         * Jackson derives the property name from these underscored accessors, so it binds to the
         * JSON key interest_join_nums unchanged.
         */
        public String getInterest_join_nums() {
            return interest_join_nums;
        }

        public void setInterest_join_nums(String interest_join_nums) {
            this.interest_join_nums = interest_join_nums;
        }

        /**
         * Non-null unless the setter receives null, which Jackson does when the JSON carries an
         * explicit null for this key.
         */
        public List<HousePurposeResultCondition> getByCondition() {
            return byCondition;
        }

        public void setByCondition(List<HousePurposeResultCondition> byCondition) {
            this.byCondition = byCondition;
        }

        public List<HousePurposeByGroup> getByGroup() {
            return byGroup;
        }

        public void setByGroup(List<HousePurposeByGroup> byGroup) {
            this.byGroup = byGroup;
        }

        /**
         * Elements reuse the search module's BuildSearchData type, so any list code that renders
         * search results can take these entries as they are.
         */
        public List<BuildSearchModel.BuildSearchData> getLoupan() {
            return loupan;
        }

        public void setLoupan(List<BuildSearchModel.BuildSearchData> loupan) {
            this.loupan = loupan;
        }

    }

    /**
     * @desc 购房志愿的城市信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HousePurposeResultCondition implements Serializable {

        /**
         * Fixed explicitly, as in the other classes, so serialized entries keep a stable identity.
         */
        private static final long serialVersionUID = 6944939506046598394L;

        /**
         * Deadline, counts and states are all plain Strings exactly as received; no conversion or
         * validation happens in this class.
         */
        private String applyEndTime;
        private String cityId;
        private String title;
        private String subTitle;
        private String joinNums;
        private String lineId;
        /**
         * Signup state and general status are separate fields, each filled only from its own JSON
         * key.
         */
        private String signUpStat;
        private String status;
        private String applyEndTimeSource;

        public String getApplyEndTime() {
            return applyEndTime;
        }

        public void setApplyEndTime(String applyEndTime) {
            this.applyEndTime = applyEndTime;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getJoinNums() {
            return joinNums;
        }

        public void setJoinNums(String joinNums) {
            this.joinNums = joinNums;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApplyEndTimeSource() {
            return applyEndTimeSource;
        }

        public void setApplyEndTimeSource(String applyEndTimeSource) {
            this.applyEndTimeSource = applyEndTimeSource;
        }

        public String getSignUpStat() {
            return signUpStat;
        }

        public void setSignUpStat(String signUpStat) {
            this.signUpStat = signUpStat;
        }

    }

    /**
     * Entry in the byGroup list; compared with the condition entries it adds a city name, a start
     * and end date and a link, and has no status field.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HousePurposeByGroup implements Serializable {

        private static final long serialVersionUID = 6504279282773587119L;

        private String signUpStat;
        /**
         * Start and end dates are both raw Strings; nothing here checks their format or order.
         */
        private String applyEndDate;
        private String applyStartDate;
        private String cityId;
        private String cityName;
        private String title;
        private String subTitle;
        private String joinNums;
        private String lineId;
        /**
         * Kept as a raw String; nothing here checks that it is a well-formed URL.
         */
        private String linkUrl;

        public String getSignUpStat() {
            return signUpStat;
        }

        public void setSignUpStat(String signUpStat) {
            this.signUpStat = signUpStat;
        }

        public String getApplyEndDate() {
            return applyEndDate;
        }

        public void setApplyEndDate(String applyEndDate) {
            this.applyEndDate = applyEndDate;
        }

        public String getApplyStartDate() {
            return applyStartDate;
        }

        public void setApplyStartDate(String applyStartDate) {
            this.applyStartDate = applyStartDate;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getJoinNums() {
            return joinNums;
        }

        public void setJoinNums(String joinNums) {
            this.joinNums = joinNums;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
