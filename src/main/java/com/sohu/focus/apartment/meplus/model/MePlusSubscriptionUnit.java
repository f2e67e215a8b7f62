/*
 * Models a paged list response. The envelope's data becomes a MePlusSubscriptionJsonModel, which
 * carries one page of MePlusSubscriptionData entries plus the paging counters. Jackson builds this
 * tree top-down through the setters and ignores keys it has no property for. Callers read
 * getData().getData() for the entries, and hasNext or pageNo to decide whether to request another
 * page. Nothing here computes or checks those counters.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MePlusSubscriptionUnit extends BaseModel {
    private static final long serialVersionUID = -612376755655515215L;
    private MePlusSubscriptionJsonModel data;

    public MePlusSubscriptionJsonModel getData() {
        return data;
    }

    public void setData(MePlusSubscriptionJsonModel data) {
        this.data = data;
    }

    /**
     * One page of results. The five paging values are copied verbatim from the response and are
     * not checked against each other or against the list size.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusSubscriptionJsonModel implements Serializable {
        private static final long serialVersionUID = -8994784486022379208L;
        /**
         * Has no initializer, so a response without a data key leaves this null. Callers must
         * check before iterating, unlike the list fields preset to empty in the sibling models.
         */
        private List<MePlusSubscriptionData> data;
        /**
         * Exposed through isHasNext/setHasNext. Jackson strips the is and set prefixes, so the
         * JSON key it binds is hasNext.
         */
        private boolean hasNext;
        /**
         * Primitive ints default to 0 when the key is missing, so a 0 here cannot be told apart
         * from an absent value.
         */
        private int pageNo;
        private int pageSize;
        private int total;
        private int totalPage;

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible through this
         * model.
         */
        public List<MePlusSubscriptionUnit.MePlusSubscriptionData> getData() {
            return data;
        }

        public void setData(List<MePlusSubscriptionUnit.MePlusSubscriptionData> data) {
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
     * One entry in the page. Every field is a String, so values the server sends as JSON numbers,
     * such as an id or a price, are bound as their text. Any arithmetic or numeric comparison
     * needs parsing by the caller.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MePlusSubscriptionData implements Serializable {
        private static final long serialVersionUID = 7244385311196781612L;
        /**
         * Kept as a String here, while UserInfo in UserInfoUnit holds cityId as an int, so
         * comparing the two needs a conversion.
         */
        private String cityId;
        private String buildId;
        /**
         * discount, priceDiscount and reduction are three distinct keys, each passed through
         * unchanged.
         */
        private String discount;
        private String districtName;
        private String groupId;  //团购ID
        private String imgUrl;
        /**
         * A String, not a boolean, so tests against it are text comparisons on whatever value the
         * server sends.
         */
        private String isSelling;
        private String kaipan;
        private String kanfangtuan;
        private String news;
        private String price;
        private String priceDiscount;
        private String projName;
        /**
         * The phone number and its prefix are stored as two separate fields with no combined
         * getter.
         */
        private String projPhoneNum;
        private String projPhonePrefix;
        private String projType;
        private String reduction;
        private String kftDateTag;
        private String zhixiaoTag;
        /**
         * The redPacket value and its redPacketTag flag are bound independently, and nothing here
         * keeps them consistent.
         */
        private String redPacket;
        private String redPacketTag;  //红包标识
        private String rentStatus;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getBuildId() {
            return buildId;
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getIsSelling() {
            return isSelling;
        }

        public void setIsSelling(String isSelling) {
            this.isSelling = isSelling;
        }

        public String getKaipan() {
            return kaipan;
        }

        public void setKaipan(String kaipan) {
            this.kaipan = kaipan;
        }

        public String getKanfangtuan() {
            return kanfangtuan;
        }

        public void setKanfangtuan(String kanfangtuan) {
            this.kanfangtuan = kanfangtuan;
        }

        public String getNews() {
            return news;
        }

        public void setNews(String news) {
            this.news = news;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceDiscount() {
            return priceDiscount;
        }

        public void setPriceDiscount(String priceDiscount) {
            this.priceDiscount = priceDiscount;
        }

        public String getProjName() {
            return projName;
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }

        public String getProjPhoneNum() {
            return projPhoneNum;
        }

        public void setProjPhoneNum(String projPhoneNum) {
            this.projPhoneNum = projPhoneNum;
        }

        public String getProjPhonePrefix() {
            return projPhonePrefix;
        }

        public void setProjPhonePrefix(String projPhonePrefix) {
            this.projPhonePrefix = projPhonePrefix;
        }

        public String getProjType() {
            return projType;
        }

        public void setProjType(String projType) {
            this.projType = projType;
        }

        public String getReduction() {
            return reduction;
        }

        public void setReduction(String reduction) {
            this.reduction = reduction;
        }

        public String getKftDateTag() {
            return kftDateTag;
        }

        public void setKftDateTag(String kftDateTag) {
            this.kftDateTag = kftDateTag;
        }

        public String getZhixiaoTag() {
            return zhixiaoTag;
        }

        public void setZhixiaoTag(String zhixiaoTag) {
            this.zhixiaoTag = zhixiaoTag;
        }

        public String getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(String redPacket) {
            this.redPacket = redPacket;
        }

        public String getRedPacketTag() {
            return redPacketTag;
        }

        public void setRedPacketTag(String redPacketTag) {
            this.redPacketTag = redPacketTag;
        }

        public String getRentStatus() {
            return rentStatus;
        }

        public void setRentStatus(String rentStatus) {
            this.rentStatus = rentStatus;
        }
    }

}
