/*
 * Holds the parsed building-detail response. Jackson fills BuildDetailUnit.data with a
 * BuildDetailData, which in turn holds the nested static classes below: the house info block,
 * group-buy, discussion group, personal concern flag, reviews, news list and floor-plan pictures.
 * Every class here skips unknown JSON keys, and most String getters pass their field through
 * CommonUtils.getDataNotNull instead of returning it raw. The gc methods form a chain:
 * BuildDetailUnit.gc calls BuildDetailData.gc, which calls BuildDetailParam.gc and dianPings.gc,
 * emptying lists and dropping references. After that chain runs, the getters for the dropped parts
 * return null, so gc should be the last call made on a response.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 楼盘详情接口对应类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailUnit extends BaseResponse {
    /**
     * Pins the serialized form's version; changing it makes streams written with the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7199020845559907680L;
    /**
     * Whole payload of the response; it is null until Jackson or setData assigns it, and null
     * again after gc, so getData callers must null-check.
     */
    private BuildDetailData data;

    /**
     * Public no-arg constructor that Jackson uses to create the instance before filling it through
     * the setters.
     */
    public BuildDetailUnit() {
    }

    public BuildDetailData getData() {
        return data;
    }

    public void setData(BuildDetailData data) {
        this.data = data;
    }

    /**释放data及data里面的集合内存**/
    public void gc(){
        // The null check makes gc safe to repeat: a second call finds data already null and does
        // nothing. data.gc() runs before the reference is dropped, so lists that other code
        // obtained earlier from getNewsList or getPics are emptied in place, not just detached.
        if(data != null){
            data.gc();
            data = null;
        }
    }

    /**
     * @Description: 楼盘详细数据
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailData implements Serializable {
        /**
         * Serialization version for the payload class; keep it fixed unless the serialized form is
         * meant to break.
         */
        private static final long serialVersionUID = 3825141814800222808L;
        // 信息介绍
        private BuildDetailParam house;
        // 团购
        private BuyingGroupParam buyingGroup;
        // 探讨团
        private GroupParam group;
        // 个人
        private PersonalParam personal;
        // 店评数据
        private HouseCommentForBuildUnit.HouseCommentForBuildDataMode dianPings;
        // 楼盘动态
        private ArrayList<BuildNewsItem> newsList = new ArrayList<BuildNewsItem>();
        /**
         * Starts as an empty list, so getPicInfos returns an empty list rather than null when the
         * key is absent; a JSON null or setPicInfos(null) replaces it. gc leaves this list and its
         * entries untouched.
         */
        private ArrayList<PicInfoUnit> picInfos = new ArrayList<PicInfoUnit>();
        /**
         * Kept as a raw String and returned as is by getIsConcern, so it is null when the key is
         * absent; PersonalParam and BuildDetailUserRelated hold the same idea as an int that
         * defaults to 0.
         */
        private String isConcern;
        /**
         * Like isConcern, returned without conversion or null handling.
         */
        private String isSubscribe;
        /**
         * Only String field of BuildDetailData whose getter goes through
         * CommonUtils.getDataNotNull.
         */
        private String redPakt; //红包红信

        public BuildDetailData() {
        }

        /**
         * Releases the payload's parts. house and dianPings run their own gc before being nulled,
         * newsList is cleared in place and then nulled, and group, buyingGroup and personal are
         * simply dropped. picInfos and the three String fields keep their values, so afterwards
         * getPicInfos still returns its list while getHouse, getNewsList and the other dropped
         * parts return null.
         */
        public void gc(){
            if(house != null){
                house.gc();
                house = null;
            }
            // These three hold no collections, so dropping the reference is all gc does for them.
            group = null;
            buyingGroup = null;
            personal = null;
            if(dianPings != null){
                dianPings.gc();
                dianPings = null;
            }
            // clear() empties the shared list object itself, so any holder that kept the reference
            // from getNewsList sees zero items afterwards.
            if(newsList != null){
                newsList.clear();
                newsList = null;
            }
        }

        public PersonalParam getPersonal() {
            return personal;
        }

        /**
         * The parameter spelling does not affect binding; Jackson derives the property name
         * personal from the setter name.
         */
        public void setPersonal(PersonalParam presonal) {
            this.personal = presonal;
        }

        public GroupParam getGroup() {
            return group;
        }

        public void setGroup(GroupParam group) {
            this.group = group;
        }

        public BuyingGroupParam getBuyingGroup() {
            return buyingGroup;
        }

        public void setBuyingGroup(BuyingGroupParam buyingGroup) {
            this.buyingGroup = buyingGroup;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this object.
         */
        public ArrayList<PicInfoUnit> getPicInfos() {
            return picInfos;
        }

        public void setPicInfos(ArrayList<PicInfoUnit> picInfos) {
            this.picInfos = picInfos;
        }

        public BuildDetailParam getHouse() {
            return house;
        }

        public void setHouse(BuildDetailParam house) {
            this.house = house;
        }

        public HouseCommentForBuildUnit.HouseCommentForBuildDataMode getDianPings() {
            return dianPings;
        }

        public void setDianPings(HouseCommentForBuildUnit.HouseCommentForBuildDataMode dianPings) {
            this.dianPings = dianPings;
        }

        public ArrayList<BuildNewsItem> getNewsList() {
            return newsList;
        }

        public void setNewsList(ArrayList<BuildNewsItem> newsList) {
            this.newsList = newsList;
        }

        public String getIsConcern() {
            return isConcern;
        }

        public void setIsConcern(String isConcern) {
            this.isConcern = isConcern;
        }

        public String getIsSubscribe() {
            return isSubscribe;
        }

        public void setIsSubscribe(String isSubscribe) {
            this.isSubscribe = isSubscribe;
        }

        public String getRedPakt() {
            // The raw field is never changed here; each call hands back
            // CommonUtils.getDataNotNull(redPakt), whatever that yields for the stored value.
            return CommonUtils.getDataNotNull(redPakt);
        }

        public void setRedPakt(String redPakt) {
            this.redPakt = redPakt;
        }
    }

    /**
     * News block shape with a count and a list. trendCount is a separate int, so a missing key
     * leaves it at 0 and it is not derived from details.size().
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailNews implements Serializable {
        private static final long serialVersionUID = -4230697037957793730L;
        private int trendCount;
        /**
         * Starts empty, and this class has no gc, so nothing here ever clears it.
         */
        private ArrayList<BuildNewsItem> details = new ArrayList<BuildNewsItem>();

        public BuildDetailNews() {
        }

        public int getTrendCount() {
            return trendCount;
        }

        public void setTrendCount(int trendCount) {
            this.trendCount = trendCount;
        }

        public ArrayList<BuildNewsItem> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<BuildNewsItem> details) {
            this.details = details;
        }
    }

    /**
     * 楼盘详情项
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailParam implements Serializable {
        /**
         * The house info block. Its int fields (buildId, cityId, groupId, type, bbsCount) default
         * to 0 when their key is absent, and every String getter in this class goes through
         * CommonUtils.getDataNotNull.
         */
        private static final long serialVersionUID = -8139961174946699533L;
        // 楼盘主键
        private int buildId;
        // 楼盘信息
        private String name;
        //城市id
        private int  cityId;
        // 优惠信息
        private String discount;
        //所属开发商id
        private int groupId;
        //楼盘类别
        private int type;
        //状态
        private String saleStatus;
        //楼栋情况
        private ArrayList<String> moveInInfos = new ArrayList<String>();
        //交通情况
        private String transports;
        //楼盘图片
        private ArrayList<String> pics = new ArrayList<String>();
        //便民信息
        private String cheapInfo;
        // 项目描述
        private String projDesc;
        //周边信息
        private String arounds;
        //停车位
        private String parking;
        //销售许可证
        private String salePermit;
        //空调
        private String airconditor;
        //热水
        private String hotwater;
        //建筑面积
        private String constructArea;
        //占地面积
        private String landArea;
        //均价
        private String refPrice;
        //楼盘主图
        private String mainPic;
        //开盘日期
        private String openDate;
        //入住时间
        private String moveInDate;
        //装修
        private String decoLevel;
        //容积率
        private String constructRatio;
        //地址
        private String address;
        //区域
        private String district;

        /**
         * Separate from district; each has its own key and getter, and nothing here fills one from
         * the other.
         */
        private String areaName;
        //开发商
        private String kfsName;
        //销售
        private String phone;
        //楼盘类型
        private String projTypes;
        //楼盘类型2
        private String projType;
        //经度
        private String longitude;
        //纬度
        private String latitude;
        //建筑类型
        private String constructType;
        //建筑类型2
        private String constructTypes;
        //绿化率
        private String greenRatio;
        //土地使用年限
        private String soilUseYears;
        //物业费
        private String operationFee;

        private String operationCorp;
        //售楼处
        private String saleLocate;
        //精确价格描述
        private String priceDesc;
        //楼盘分享信息
        private String shareStr;
        //楼盘帖子url
        private String bbsUrl;
        //楼盘帖子数量
        private int bbsCount;
        //主力户型描述，例三房二厅
        private String mainLayout;
        //精确到小时的价格更新时间描述
        private String priceUpdateTimeDesc;
        //户型图
        private ArrayList<String> huxingUrl = new ArrayList<String>();
        /**
         * Stored apart from phone; getPhone and getPhonePrefix each return their own field, and
         * neither combines the two.
         */
        private String phonePrefix;

        public BuildDetailParam() {
        }

        /**
         * Clears and drops only moveInInfos and pics. huxingUrl and every scalar field keep their
         * values, so the object is still intact for any holder other than BuildDetailData, which
         * nulls its house reference right after.
         */
        public void gc(){
            if(moveInInfos != null){
                // clear() before nulling also empties the same list object that any earlier
                // getMoveInInfos caller still references; the pics block below does the same for
                // getPics.
                moveInInfos.clear();
                moveInInfos = null;
            }
            if(pics != null){
                pics.clear();
                pics = null;
            }
        }

        /**
         * The raw discount value is visible only through the field; callers always get the result
         * of CommonUtils.getDataNotNull.
         */
        public String getDiscount() {
            return CommonUtils.getDataNotNull(discount);
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getConstructTypes() {
            return CommonUtils.getDataNotNull(constructTypes);
        }

        public void setConstructTypes(String constructTypes) {
            this.constructTypes = constructTypes;
        }

        public String getProjTypes() {
            return CommonUtils.getDataNotNull(projTypes);
        }

        public void setProjTypes(String projTypes) {
            this.projTypes = projTypes;
        }

        /**
         * Int fields have no such wrapper. A missing JSON key leaves them at 0, which cannot be
         * told apart from an explicit 0.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getParking() {
            return CommonUtils.getDataNotNull(parking);
        }

        public void setParking(String parking) {
            this.parking = parking;
        }

        public String getSalePermit() {
            return CommonUtils.getDataNotNull(salePermit);
        }

        public void setSalePermit(String salePermit) {
            this.salePermit = salePermit;
        }

        /**
         * List getters here return the stored list directly, and they return null after gc has
         * run.
         */
        public ArrayList<String> getMoveInInfos() {
            return moveInInfos;
        }

        public void setMoveInInfos(ArrayList<String> moveInInfos) {
            this.moveInInfos = moveInInfos;
        }

        public String getTransports() {
            return CommonUtils.getDataNotNull(transports);
        }

        public void setTransports(String transports) {
            this.transports = transports;
        }

        public ArrayList<String> getPics() {
            return pics;
        }

        public void setPics(ArrayList<String> pics) {
            this.pics = pics;
        }

        public String getCheapInfo() {
            return CommonUtils.getDataNotNull(cheapInfo);
        }

        public void setCheapInfo(String cheapInfo) {
            this.cheapInfo = cheapInfo;
        }

        public String getProjDesc() {
            return CommonUtils.getDataNotNull(projDesc);
        }

        public void setProjDesc(String projDesc) {
            this.projDesc = projDesc;
        }

        public String getArounds() {
            return CommonUtils.getDataNotNull(arounds);
        }

        public void setArounds(String arounds) {
            this.arounds = arounds;
        }

        public String getAirconditor() {
            return CommonUtils.getDataNotNull(airconditor);
        }

        public void setAirconditor(String airconditor) {
            this.airconditor = airconditor;
        }

        public String getHotwater() {
            return CommonUtils.getDataNotNull(hotwater);
        }

        public void setHotwater(String hotwater) {
            this.hotwater = hotwater;
        }

        public String getConstructArea() {
            return CommonUtils.getDataNotNull(constructArea);
        }

        public void setConstructArea(String constructArea) {
            this.constructArea = constructArea;
        }

        public String getLandArea() {
            return CommonUtils.getDataNotNull(landArea);
        }

        public void setLandArea(String landArea) {
            this.landArea = landArea;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getBuildId() {
            return buildId;
        }

        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }

        public String getRefPrice() {
            return CommonUtils.getDataNotNull(refPrice);
        }

        public void setRefPrice(String refPrice) {
            this.refPrice = refPrice;
        }

        public String getMainPic() {
            return CommonUtils.getDataNotNull(mainPic);
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getOpenDate() {
            return CommonUtils.getDataNotNull(openDate);
        }

        public void setOpenDate(String openDate) {
            this.openDate = openDate;
        }

        public String getMoveInDate() {
            return CommonUtils.getDataNotNull(moveInDate);
        }

        public void setMoveInDate(String moveInDate) {
            this.moveInDate = moveInDate;
        }

        public String getDecoLevel() {
            return CommonUtils.getDataNotNull(decoLevel);
        }

        public void setDecoLevel(String decoLevel) {
            this.decoLevel = decoLevel;
        }

        /**
         * The getter for constructRatio sits here while its setter comes further down after
         * setProjType; both act on the same field.
         */
        public String getConstructRatio() {
            return CommonUtils.getDataNotNull(constructRatio);
        }

        public String getAddress() {
            return CommonUtils.getDataNotNull(address);
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAreaName() {
            return CommonUtils.getDataNotNull(areaName);
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getConstructType() {
            return CommonUtils.getDataNotNull(constructType);
        }

        public void setConstructType(String constructType) {
            this.constructType = constructType;
        }

        public String getDistrict() {
            return CommonUtils.getDataNotNull(district);
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getLatitude() {
            return CommonUtils.getDataNotNull(latitude);
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return CommonUtils.getDataNotNull(longitude);
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getName() {
            return CommonUtils.getDataNotNull(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return CommonUtils.getDataNotNull(phone);
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProjType() {
            return CommonUtils.getDataNotNull(projType);
        }

        public void setProjType(String projType) {
            this.projType = projType;
        }

        /**
         * Setter for constructRatio, whose getter sits further up beside getDecoLevel.
         */
        public void setConstructRatio(String constructRatio) {
            this.constructRatio = constructRatio;
        }

        public String getGreenRatio() {
            return CommonUtils.getDataNotNull(greenRatio);
        }

        public void setGreenRatio(String greenRatio) {
            this.greenRatio = greenRatio;
        }

        public String getSoilUseYears() {
            return CommonUtils.getDataNotNull(soilUseYears);
        }

        public void setSoilUseYears(String soilUseYears) {
            this.soilUseYears = soilUseYears;
        }

        public String getOperationFee() {
            return CommonUtils.getDataNotNull(operationFee);
        }

        public void setOperationFee(String operationFee) {
            this.operationFee = operationFee;
        }

        public String getKfsName() {
            return CommonUtils.getDataNotNull(kfsName);
        }

        public void setKfsName(String kfsName) {
            this.kfsName = kfsName;
        }

        public String getOperationCorp() {
            return CommonUtils.getDataNotNull(operationCorp);
        }

        public void setOperationCorp(String operationCorp) {
            this.operationCorp = operationCorp;
        }

        public String getSaleLocate() {
            return CommonUtils.getDataNotNull(saleLocate);
        }

        public void setSaleLocate(String saleLocate) {
            this.saleLocate = saleLocate;
        }

        public String getPriceDesc() {
            return CommonUtils.getDataNotNull(priceDesc);
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public String getShareStr() {
            return CommonUtils.getDataNotNull(shareStr);
        }

        public void setShareStr(String shareStr) {
            this.shareStr = shareStr;
        }

        public String getPhonePrefix() {
            return CommonUtils.getDataNotNull(phonePrefix);
        }

        public void setPhonePrefix(String phonePrefix) {
            this.phonePrefix = phonePrefix;
        }

        public String getBbsUrl() {
            return CommonUtils.getDataNotNull(bbsUrl);
        }

        public void setBbsUrl(String bbsUrl) {
            this.bbsUrl = bbsUrl;
        }

        /**
         * Plain int with no wrapper, so an absent count reads as 0.
         */
        public int getBbsCount() {
            return bbsCount;
        }

        public void setBbsCount(int bbsCount) {
            this.bbsCount = bbsCount;
        }

        public String getMainLayout() {
            return CommonUtils.getDataNotNull(mainLayout);
        }

        public void setMainLayout(String mainLayout) {
            this.mainLayout = mainLayout;
        }

        public String getSaleStatus() {
            return CommonUtils.getDataNotNull(saleStatus);
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getPriceUpdateTimeDesc() {
            return CommonUtils.getDataNotNull(priceUpdateTimeDesc);
        }

        public void setPriceUpdateTimeDesc(String priceUpdateTimeDesc) {
            this.priceUpdateTimeDesc = priceUpdateTimeDesc;
        }

        /**
         * Returns the live huxingUrl list; BuildDetailParam.gc does not clear or drop it.
         */
        public ArrayList<String> getHuxingUrl() {
            return huxingUrl;
        }

        public void setHuxingUrl(ArrayList<String> huxingUrl) {
            this.huxingUrl = huxingUrl;
        }
    }

    /**
     * 用户与楼盘的关系
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailUserRelated implements Serializable {
        /**
         * Models the user's relation to the building as an int flag, which getFollowState turns
         * into a boolean.
         */
        private static final long serialVersionUID = -7051473036541004570L;
        //0：未关注；1：已关注
        private int isConcern;

        public BuildDetailUserRelated() {
        }

        public int getIsConcern() {
            return isConcern;
        }

        /**
         * True only when isConcern is exactly 1; a value of 0, which is also the default when the
         * key is missing, gives false, and so does any other value such as 2.
         */
        public boolean getFollowState() {
            return isConcern == 1;
        }

        /**
         * The parameter is named concern, but Jackson still binds the JSON key isConcern through
         * this setter's name.
         */
        public void setIsConcern(int concern) {
            this.isConcern = concern;
        }
    }

    /**
     * 探讨团
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GroupParam implements Serializable {
        /**
         * Discussion group block. It has no explicit constructor, so the implicit public no-arg
         * one is what Jackson uses to create it. Every field is a String, including lineId and
         * signUpNum, and every getter passes through CommonUtils.getDataNotNull.
         */
        private static final long serialVersionUID = -940823100664173622L;
        // 活动截止时间
        private String applyEndDate;
        // 团id
        private String lineId;
        // 报名人数
        private String signUpNum;
        // 副标题
        private String subTitle;
        //团名称
        private String title;
        //城市名
        private String cityName;
        //城市拼音
        private String cityPrefix;

        public String getApplyEndDate() {
            return CommonUtils.getDataNotNull(applyEndDate);
        }

        public void setApplyEndDate(String applyEndDate) {
            this.applyEndDate = applyEndDate;
        }

        public String getLineId() {
            return CommonUtils.getDataNotNull(lineId);
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        /**
         * signUpNum is kept as text; nothing here parses it, so callers that need a number must
         * handle non-numeric input themselves.
         */
        public String getSignUpNum() {
            return CommonUtils.getDataNotNull(signUpNum);
        }

        public void setSignUpNum(String signUpNum) {
            this.signUpNum = signUpNum;
        }

        public String getSubTitle() {
            return CommonUtils.getDataNotNull(subTitle);
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCityName() {
            return CommonUtils.getDataNotNull(cityName);
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityPrefix() {
            return CommonUtils.getDataNotNull(cityPrefix);
        }

        public void setCityPrefix(String cityPrefix) {
            this.cityPrefix = cityPrefix;
        }
    }

    /**
     * 团购
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyingGroupParam implements Serializable {
        /**
         * Group-buy block. buildId is an int, while groupId, govLocateId, houseNum and the count
         * fields are Strings.
         */
        private static final long serialVersionUID = 3867063526666661720L;

        // 团购详情时用到的参数
        private int buildId;
        private String buildName;
        // 团购多少折
        private String activeName;
        private String photo;
        private String address;

        // 团购多少折
        private String activeDesc;
        private String activeTitle;
        // 团购每平米价格
        private String avgPrice;
        // 团购结束日期
        private String activeEnd;

        //团购浏览量和报名人数
        private String totalSignupCount;
        // 团购id
        private String activeId;
        // 团购编号
        private String orderActivityNo;
        // 集团id
        private String groupId;
        // 团购是否可以报名
        private String ifBuy;
        // 楼盘id
        private String govLocateId;
        // 楼盘Name
        private String govLocateName;
        // 总户数
        private String houseNum;
        // 团购状态
        private String status;

        public BuyingGroupParam() {
        }

        /**
         * buildName, photo, address, avgPrice, govLocateId, govLocateName, houseNum and ifBuy are
         * returned raw and can be null; the String getters from getStatus on go through
         * CommonUtils.getDataNotNull.
         */
        public String getBuildName() {
            return buildName;
        }

        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        public void setAvgPrice(String avgPrice) {
            this.avgPrice = avgPrice;
        }

        public String getGovLocateId() {
            return govLocateId;
        }

        public void setGovLocateId(String govLocateId) {
            this.govLocateId = govLocateId;
        }

        public String getGovLocateName() {
            return govLocateName;
        }

        public void setGovLocateName(String govLocateName) {
            this.govLocateName = govLocateName;
        }

        public String getHouseNum() {
            return houseNum;
        }

        public void setHouseNum(String houseNum) {
            this.houseNum = houseNum;
        }

        /**
         * ifBuy stays a String; no boolean conversion happens here, unlike
         * BuildDetailUserRelated.getFollowState.
         */
        public String getIfBuy() {
            return ifBuy;
        }

        public void setIfBuy(String ifBuy) {
            this.ifBuy = ifBuy;
        }

        /**
         * From here on, the String getters switch to CommonUtils.getDataNotNull.
         */
        public String getStatus() {
            return CommonUtils.getDataNotNull(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotalSignupCount() {
            return CommonUtils.getDataNotNull(totalSignupCount);
        }

        public void setTotalSignupCount(String totalSignupCount) {
            this.totalSignupCount = totalSignupCount;
        }

        public String getOrderActivityNo() {
            return CommonUtils.getDataNotNull(orderActivityNo);
        }

        public void setOrderActivityNo(String orderActivityNo) {
            this.orderActivityNo = orderActivityNo;
        }

        public String getActiveId() {
            return CommonUtils.getDataNotNull(activeId);
        }

        public void setActiveId(String activeId) {
            this.activeId = activeId;
        }

        public String getActiveDesc() {
            return CommonUtils.getDataNotNull(activeDesc);
        }

        public void setActiveDesc(String activeDesc) {
            this.activeDesc = activeDesc;
        }

        public String getActiveEnd() {
            return CommonUtils.getDataNotNull(activeEnd);
        }

        public void setActiveEnd(String activeEnd) {
            this.activeEnd = activeEnd;
        }

        public String getActiveName() {
            return CommonUtils.getDataNotNull(activeName);
        }

        public void setActiveName(String activeName) {
            this.activeName = activeName;
        }

        /**
         * groupId here is a String, while BuildDetailParam.groupId is an int; nothing in this
         * class links the two.
         */
        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * buildId is an int, so a missing key reads as 0, while the similar govLocateId above is a
         * String.
         */
        public int getBuildId() {
            return buildId;
        }

        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }

        public String getActiveTitle() {
            return CommonUtils.getDataNotNull(activeTitle);
        }

        public void setActiveTitle(String activeTitle) {
            this.activeTitle = activeTitle;
        }
    }

    /**
     * 个人
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PersonalParam implements Serializable {
        /**
         * Holds only the int isConcern, which is 0 when the key is missing. Unlike
         * BuildDetailUserRelated, there is no boolean getter, so the raw int is all this class
         * exposes.
         */
        private static final long serialVersionUID = -5288640981386752644L;
        //个人用户关注楼盘状态（）；参数名isConcern；0：未关注（默认）；1：已关注
        private int isConcern;

        public PersonalParam() {
        }

        public int getIsConcern() {
            return isConcern;
        }

        public void setIsConcern(int isConcern) {
            this.isConcern = isConcern;
        }
    }

    /**
     * 一个户型图封装
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PicInfoUnit implements Serializable {
        /**
         * One floor-plan entry kept in BuildDetailData.picInfos. Every field is a String and every
         * getter goes through CommonUtils.getDataNotNull, so buildArea is text, not a number.
         */
        private static final long serialVersionUID = -3529986190955003489L;
        // 户型图key（区分每季参数）
        private String key;
        // 面积
        private String buildArea;
        // 户型描述
        private String layoutDesc;
        // 户型名
        private String layoutLable;
        // 图片url
        private String picUrl;

        public PicInfoUnit() {
        }

        /**
         * key is only stored and returned; nothing here checks it for uniqueness across the
         * picInfos list.
         */
        public String getKey() {
            return CommonUtils.getDataNotNull(key);
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getBuildArea() {
            return CommonUtils.getDataNotNull(buildArea);
        }

        public void setBuildArea(String buildArea) {
            this.buildArea = buildArea;
        }

        public String getLayoutDesc() {
            return CommonUtils.getDataNotNull(layoutDesc);
        }

        public void setLayoutDesc(String layoutDesc) {
            this.layoutDesc = layoutDesc;
        }

        public String getLayoutLable() {
            return CommonUtils.getDataNotNull(layoutLable);
        }

        public void setLayoutLable(String layoutLable) {
            this.layoutLable = layoutLable;
        }

        /**
         * picUrl is returned as stored; no URL is built or checked here.
         */
        public String getPicUrl() {
            return CommonUtils.getDataNotNull(picUrl);
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
