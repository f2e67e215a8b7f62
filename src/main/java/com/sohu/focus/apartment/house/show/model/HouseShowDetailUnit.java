/*
 * Holds the house-tour detail response that Jackson builds from JSON shaped as data.result[]. Each
 * result entry is a HouseShowDetailData carrying the tour's text fields, a list of
 * BuildSearchModel.BuildSearchData projects, an optional HouseGuideInfo contact and an optional
 * HouseCollege report. Every class here is annotated to skip JSON keys it has no property for, so
 * unknown keys do not fail parsing. Release runs top-down: the unit's gc calls the model's gc,
 * which empties and drops the result list, and then the unit drops the model. String getters of a
 * detail entry pass their field through CommonUtils.getDataNotNull, while list and object getters
 * return the stored reference as it is.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With ignoreUnknown, new keys in the server response are dropped instead of throwing during
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowDetailUnit extends BaseModel {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8336299624295442601L;
    /**
     * Null until setData is called and null again after gc, so callers must check it before use.
     */
    private HouseShowDetailModel data;

    public HouseShowDetailModel getData() {
        return data;
    }

    public void setData(HouseShowDetailModel data) {
        this.data = data;
    }

    /**
     * 释放资源
     */
    public void gc() {
        // The model is emptied before the reference is dropped, so code still holding the same
        // model sees getResult() return null, and code holding the old list sees it empty; a
        // second gc call finds data null and does nothing.
        if (data != null) {
            data.gc();
            data = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowDetailModel implements Serializable {

        private static final long serialVersionUID = -7387544854334081917L;
        /**
         * Starts as an empty list from the constructor, so an unset result can still be iterated;
         * Jackson replaces it through setResult when the key is present.
         */
        private ArrayList<HouseShowDetailData> result;

        public HouseShowDetailModel() {
            super();
            result = new ArrayList<>();
        }

        /**
         * 释放资源
         */
        public void gc() {
            // clear empties the list object itself, so any reference handed out earlier by
            // getResult is emptied too; the HouseShowDetailData entries are removed without their
            // own gc being called.
            if (result != null) {
                result.clear();
                result = null;
            }
        }

        /**
         * Returns the live list, not a copy: changes made by the caller change this model, and the
         * value is null after gc.
         */
        public ArrayList<HouseShowDetailData> getResult() {
            return result;
        }

        public void setResult(ArrayList<HouseShowDetailData> result) {
            this.result = result;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowDetailData implements Serializable {

        private static final long serialVersionUID = 4478396807937322836L;
        /**
         * Every scalar field is a String, even where the name suggests a count, time or flag;
         * nothing in this class parses or checks these values.
         */
        private String lineId;
        private String cityId;
        private String title;
        private String subTitle;// 二级标题
        private String applyStartTime;
        private String applyEndTime;
        private String sendTime;
        private String closeTime;
        /**
         * joinNums, joinMaxNums and surplusNums are kept as text, so any arithmetic on them, such
         * as 30 minus 12 places left, needs parsing by the caller first.
         */
        private String joinNums;
        private String joinMaxNums;
        private String surplusNums;
        private String showIdCard;
        private String showMethod;
        private String showDeclare;
        private String showNums;
        private String successSmsId;
        private String successSmsStatus;
        private String createTime;
        private String createLoginId;
        private String createLoginName;
        private String isTop;
        private String isRecommend;
        private String projModel;
        private String status;
        private String statusStr;
        private String disabled;
        private String interactionalEvent;
        private String shareUrl;
        private String collegeId;
        private String labels;
        private String linePrice;
        private String baseJoinNums;
        private String venue;// 看房基地
        private String hotLine;// 热线--固话
        private String imgShowType;
        private String confirmNums;// 确认人数
        private String appliable;// 能否报名
        private String applyRemainedDays;// 报名倒计时
        private String applyEndTimeSource;
        /**
         * The only member that gc releases in this class; guide and houseCollege stay set after
         * gc.
         */
        private ArrayList<BuildSearchModel.BuildSearchData> zebraProjectDetailList;
        private String ulStat;// 用户-楼盘关系
        private String hlStat;// 公司-楼盘关系
        /**
         * Null when the JSON has no guide object, and getGuide returns it without any null guard.
         */
        private HouseGuideInfo guide;// 老乡联系方式
        private String picPath;     // 顶部图片路径--scrollView
        private String gift;// 看房团礼品
        private String fav;// 收藏状态
        private String signUpStat;// 用户看房团报名状态
        /**
         * Null when the JSON has no houseCollege object; getHouseCollege returns it unwrapped.
         */
        private HouseCollege houseCollege;//卖点报告

        public HouseShowDetailData() {
            super();
            // Jackson creates entries through this no-arg constructor, so the list is non-null
            // unless the JSON sends an explicit null for it or gc has run.
            zebraProjectDetailList = new ArrayList<>();
        }

        /**
         * 释放资源
         */
        public void gc() {
            // Same release pattern as the outer classes: clear first so holders of the list from
            // getZebraProjectDetailList see it empty, then drop the reference so a repeated gc is
            // a no-op.
            if (zebraProjectDetailList != null) {
                zebraProjectDetailList.clear();
                zebraProjectDetailList = null;
            }
        }

        /**
         * Each String getter in this class routes its field through CommonUtils.getDataNotNull
         * instead of returning it raw, while each setter stores exactly what it receives. What a
         * getter returns is therefore whatever that helper makes of the stored value. Jackson also
         * serializes through these getters.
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

        public String getApplyStartTime() {
            return CommonUtils.getDataNotNull(applyStartTime);
        }

        public void setApplyStartTime(String applyStartTime) {
            this.applyStartTime = applyStartTime;
        }

        public String getApplyEndTime() {
            return CommonUtils.getDataNotNull(applyEndTime);
        }

        public void setApplyEndTime(String applyEndTime) {
            this.applyEndTime = applyEndTime;
        }

        public String getSendTime() {
            return CommonUtils.getDataNotNull(sendTime);
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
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

        public String getSurplusNums() {
            return CommonUtils.getDataNotNull(surplusNums);
        }

        public void setSurplusNums(String surplusNums) {
            this.surplusNums = surplusNums;
        }

        public String getShowIdCard() {
            return CommonUtils.getDataNotNull(showIdCard);
        }

        public void setShowIdCard(String showIdCard) {
            this.showIdCard = showIdCard;
        }

        public String getShowMethod() {
            return CommonUtils.getDataNotNull(showMethod);
        }

        public void setShowMethod(String showMethod) {
            this.showMethod = showMethod;
        }

        public String getShowDeclare() {
            return CommonUtils.getDataNotNull(showDeclare);
        }

        public void setShowDeclare(String showDeclare) {
            this.showDeclare = showDeclare;
        }

        public String getShowNums() {
            return CommonUtils.getDataNotNull(showNums);
        }

        public void setShowNums(String showNums) {
            this.showNums = showNums;
        }

        public String getSuccessSmsId() {
            return CommonUtils.getDataNotNull(successSmsId);

        }

        public void setSuccessSmsId(String successSmsId) {
            this.successSmsId = successSmsId;
        }

        public String getSuccessSmsStatus() {
            return CommonUtils.getDataNotNull(successSmsStatus);
        }

        public void setSuccessSmsStatus(String successSmsStatus) {
            this.successSmsStatus = successSmsStatus;
        }

        public String getCreateTime() {
            return CommonUtils.getDataNotNull(createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateLoginId() {
            return CommonUtils.getDataNotNull(createLoginId);
        }

        public void setCreateLoginId(String createLoginId) {
            this.createLoginId = createLoginId;
        }

        public String getCreateLoginName() {
            return CommonUtils.getDataNotNull(createLoginName);
        }

        public void setCreateLoginName(String createLoginName) {
            this.createLoginName = createLoginName;
        }

        public String getIsTop() {
            return CommonUtils.getDataNotNull(isTop);
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getIsRecommend() {
            return CommonUtils.getDataNotNull(isRecommend);
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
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

        public String getDisabled() {
            return CommonUtils.getDataNotNull(disabled);
        }

        public void setDisabled(String disabled) {
            this.disabled = disabled;
        }

        public String getInteractionalEvent() {
            return CommonUtils.getDataNotNull(interactionalEvent);
        }

        public void setInteractionalEvent(String interactionalEvent) {
            this.interactionalEvent = interactionalEvent;
        }

        public String getCollegeId() {
            return CommonUtils.getDataNotNull(collegeId);
        }

        public void setCollegeId(String collegeId) {
            this.collegeId = collegeId;
        }

        public String getLabels() {
            return CommonUtils.getDataNotNull(labels);
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getLinePrice() {
            return CommonUtils.getDataNotNull(linePrice);
        }

        public void setLinePrice(String linePrice) {
            this.linePrice = linePrice;
        }

        public String getBaseJoinNums() {
            return CommonUtils.getDataNotNull(baseJoinNums);
        }

        public void setBaseJoinNums(String baseJoinNums) {
            this.baseJoinNums = baseJoinNums;
        }

        public String getVenue() {
            return CommonUtils.getDataNotNull(venue);
        }

        public void setVenue(String venue) {
            this.venue = venue;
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

        public String getShareUrl() {
            return CommonUtils.getDataNotNull(shareUrl);
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getApplyEndTimeSource() {
            return CommonUtils.getDataNotNull(applyEndTimeSource);
        }

        public void setApplyEndTimeSource(String applyEndTimeSource) {
            this.applyEndTimeSource = applyEndTimeSource;
        }

        /**
         * Returns the live list; it is null after gc or after setZebraProjectDetailList(null).
         */
        public ArrayList<BuildSearchModel.BuildSearchData> getZebraProjectDetailList() {
            return zebraProjectDetailList;
        }

        public void setZebraProjectDetailList(ArrayList<BuildSearchModel.BuildSearchData> zebraProjectDetailList) {
            this.zebraProjectDetailList = zebraProjectDetailList;
        }

        public String getUlStat() {
            return CommonUtils.getDataNotNull(ulStat);
        }

        public void setUlStat(String ulStat) {
            this.ulStat = ulStat;
        }

        public String getHlStat() {
            return CommonUtils.getDataNotNull(hlStat);
        }

        public void setHlStat(String hlStat) {
            this.hlStat = hlStat;
        }

        /**
         * Unlike the String getters, this returns the stored object as is, so the result can be
         * null.
         */
        public HouseGuideInfo getGuide() {
            return guide;
        }

        public void setGuide(HouseGuideInfo guide) {
            this.guide = guide;
        }

        public String getPicPath() {
            return CommonUtils.getDataNotNull(picPath);
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getGift() {
            return CommonUtils.getDataNotNull(gift);
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getFav() {
            return CommonUtils.getDataNotNull(fav);
        }

        public void setFav(String fav) {
            this.fav = fav;
        }

        public String getSignUpStat() {
            return CommonUtils.getDataNotNull(signUpStat);
        }

        public void setSignUpStat(String signUpStat) {
            this.signUpStat = signUpStat;
        }

        /**
         * Returned as stored, with no null guard; null when the response carried no report.
         */
        public HouseCollege getHouseCollege() {
            return houseCollege;
        }

        public void setHouseCollege(HouseCollege houseCollege) {
            this.houseCollege = houseCollege;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseCollege implements Serializable {

        private static final long serialVersionUID = 8211908856591308459L;
        /**
         * A primitive int, so a missing id in the JSON leaves 0 rather than null.
         */
        private int id;
        private String title;
        private String nickName;
        /**
         * Stored and returned by reference, not copied; null when the JSON has no outline.
         */
        private String[] outline;
        private String pic;

        /**
         * The getters in this class return raw fields and do not use CommonUtils.getDataNotNull,
         * so any of the String or array values can be null.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String[] getOutline() {
            return outline;
        }

        public void setOutline(String[] outline) {
            this.outline = outline;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 老乡联系方式
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseGuideInfo implements Serializable {

        private static final long serialVersionUID = 1786563108309820190L;
        /**
         * Every getter in this class returns its raw field, so trueName, mobile, cityId and lineId
         * are null when the JSON omits them.
         */
        private String trueName;
        private String mobile;
        private String cityId;
        private String lineId;

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }
    }
}
