/*
 * Models the detail response for one project as a tree of plain beans that Jackson fills through
 * setters. BuildDetailUnit holds one BuildDetailData, which in turn holds the project record
 * (BuildDetailParam), the block-diagram entry, subscription and share settings, a few string
 * flags, and lists of news and pictures. Each nested class skips unknown JSON keys and is
 * Serializable, so the parsed tree can be stored or passed on with Java serialization. The gc
 * methods run in a chain from the unit down to the data and the project record, dropping
 * references; afterwards the affected getters return null.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘详情的网络请求返回结果
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailUnit extends BaseModel {

	/**
	 * The fixed serialVersionUID lets Java deserialization accept instances written by earlier
	 * builds while the field layout stays compatible; changing the number makes previously stored
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -173458209024310706L;

	/**
	 * The only payload. It is null until setData or Jackson assigns it, and null again after gc.
	 */
	private BuildDetailData data;

	public BuildDetailData getData() {
		return data;
	}

	public void setData(BuildDetailData data) {
		this.data = data;
	}

	/**
	 * Calls BuildDetailData.gc before dropping the reference, so nested lists are emptied while
	 * they can still be reached. A second call does nothing because the null check skips it.
	 * Afterwards getData returns null, so any code still reading this model must check for that.
	 */
	public void gc() {
		if (this.data != null) {
			this.data.gc();
			this.data = null;
		}
	}

	/**
	 * The class is static so Jackson can create it without an enclosing BuildDetailUnit instance.
	 * ignoreUnknown makes JSON keys with no matching property get skipped instead of failing the
	 * whole parse; every nested class here carries the same setting.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildDetailData implements Serializable {

		private static final long serialVersionUID = 7224708518063678291L;
		private BuildDetailParam house;
		private PersonalParam personal;
		private SubscriptionParam subscribe;
		private SubscribeShareParam subscribeShare;
		private BuyingGroupParam buyingGroup;
		private GroupParam group;
		/**
		 * These four flags are kept as strings, exactly as sent. Only the getters for redPakt and
		 * subscribeCount go through CommonUtils.getDataNotNull; getIsConcern and getIsSubscribe
		 * return the raw field, which stays null when the key is absent.
		 */
		private String isConcern;
		private String redPakt;
		private String isSubscribe;
		private String subscribeCount;
		private BuildDetailBlockDiagramParam louzuo;

		/**
		 * This holder has its own gc, which the gc below calls before dropping the reference.
		 */
		private HouseCommentForBuildUnit.HouseCommentForBuildDataMode dianPings;
		/**
		 * Both lists start empty, so callers can iterate without a null check when the response
		 * omits the key. A key that is present replaces the instance through the setter.
		 */
		private ArrayList<BuildNewsItem> newsList = new ArrayList<BuildNewsItem>();
		private ArrayList<PicInfoUnit> picInfos = new ArrayList<PicInfoUnit>();

		/**
		 * newsList is cleared before it is nulled. getNewsList hands out this same instance, so
		 * any view still holding it also sees it emptied. subscribe, subscribeShare, picInfos and
		 * the string flags are not touched, so their getters keep returning values after gc.
		 */
		public void gc() {
			if (this.house != null) {
				this.house.gc();
				this.house = null;
			}
			this.group = null;
			this.buyingGroup = null;
			this.personal = null;
			if (this.newsList != null) {
				this.newsList.clear();
				this.newsList = null;
			}
			if (this.dianPings != null) {
				this.dianPings.gc();
				this.dianPings = null;
			}
			this.louzuo = null;
		}

		public SubscribeShareParam getSubscribeShare() {
			return subscribeShare;
		}

		public void setSubscribeShare(SubscribeShareParam subscribeShare) {
			this.subscribeShare = subscribeShare;
		}

		/**
		 * Goes through getDataNotNull, unlike getIsSubscribe, so the two subscription-related
		 * getters differ in how an absent value reaches the caller.
		 */
		public String getSubscribeCount() {
			return CommonUtils.getDataNotNull(subscribeCount);
		}

		public void setSubscribeCount(String subscribeCount) {
			this.subscribeCount = subscribeCount;
		}

		public SubscriptionParam getSubscribe() {
			return subscribe;
		}

		public void setSubscribe(SubscriptionParam subscribe) {
			this.subscribe = subscribe;
		}

		public PersonalParam getPersonal() {
			return personal;
		}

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
		 * Returns the live list, not a copy, so anything a caller adds or removes is reflected
		 * here. After setPicInfos(null), this getter returns null.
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

		/**
		 * This string flag is separate from the int isConcern in PersonalParam; nothing here keeps
		 * the two in step.
		 */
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
			return CommonUtils.getDataNotNull(redPakt);
		}

		public void setRedPakt(String redPakt) {
			this.redPakt = redPakt;
		}

		public BuildDetailBlockDiagramParam getLouzuo() {
			return louzuo;
		}

		public void setLouzuo(BuildDetailBlockDiagramParam louzuo) {
			this.louzuo = louzuo;
		}
	}

	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding or
	 * removing a member changes it and breaks reading instances stored before the change.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SubscriptionParam implements Serializable {
		/**
		 * All sixteen fields are strings, including ids, status and times. Numeric values
		 * therefore arrive as text and must be parsed before any arithmetic or comparison.
		 */
		private String changePrice;
		private String cityId;
		private String createTime;
		private String discount;
		private String groupId;
		private String id;
		private String kanfangtuan;
		private String mobile;
		private String news;
		private String open;
		private String projId;
		private String projName;
		private String source;
		private String status;
		private String trueName;
		private String updateTime;

		/**
		 * Every getter in this class passes its raw field through CommonUtils.getDataNotNull; the
		 * setters store the value unchanged.
		 */
		public String getChangePrice() {
			return CommonUtils.getDataNotNull(changePrice);
		}

		public void setChangePrice(String changePrice) {
			this.changePrice = changePrice;
		}

		public String getCityId() {
			return CommonUtils.getDataNotNull(cityId);
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCreateTime() {
			return CommonUtils.getDataNotNull(createTime);
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getDiscount() {
			return CommonUtils.getDataNotNull(discount);
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getId() {
			return CommonUtils.getDataNotNull(id);
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getKanfangtuan() {
			return CommonUtils.getDataNotNull(kanfangtuan);
		}

		public void setKanfangtuan(String kanfangtuan) {
			this.kanfangtuan = kanfangtuan;
		}

		public String getMobile() {
			return CommonUtils.getDataNotNull(mobile);
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNews() {
			return CommonUtils.getDataNotNull(news);
		}

		public void setNews(String news) {
			this.news = news;
		}

		public String getOpen() {
			return CommonUtils.getDataNotNull(open);
		}

		public void setOpen(String open) {
			this.open = open;
		}

		public String getProjId() {
			return CommonUtils.getDataNotNull(projId);
		}

		public void setProjId(String projId) {
			this.projId = projId;
		}

		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}

		public void setProjName(String projName) {
			this.projName = projName;
		}

		public String getSource() {
			return CommonUtils.getDataNotNull(source);
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getStatus() {
			return CommonUtils.getDataNotNull(status);
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTrueName() {
			return CommonUtils.getDataNotNull(trueName);
		}

		public void setTrueName(String trueName) {
			this.trueName = trueName;
		}

		public String getUpdateTime() {
			return CommonUtils.getDataNotNull(updateTime);
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
	}

	/**
	 * Unlike most other classes here, none of its ten getters go through getDataNotNull. Each
	 * returns the raw field, which stays null when the response lacks that key.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildDetailBlockDiagramParam implements Serializable {

		private static final long serialVersionUID = 5003075321086867812L;
		private String buildingId;
		private String buildingTotal;
		/**
		 * centerLeft, centerTop, photoHight and photoWidth are strings. Any numeric use needs
		 * parsing, and the caller has to handle a null or non-numeric value.
		 */
		private String centerLeft;
		private String centerTop;
		/**
		 * Jackson derives the JSON key from the accessor names (getPhotoHight and setPhotoHight
		 * give photoHight). Renaming the field together with its accessors changes which key is
		 * read.
		 */
		private String photoHight;
		private String photoId;
		private String photoUrl;
		private String photoWidth;
		private String saleStatus;
		private String title;

		public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}

		public String getBuildingTotal() {
			return buildingTotal;
		}

		public void setBuildingTotal(String buildingTotal) {
			this.buildingTotal = buildingTotal;
		}

		public String getCenterLeft() {
			return centerLeft;
		}

		public void setCenterLeft(String centerLeft) {
			this.centerLeft = centerLeft;
		}

		public String getCenterTop() {
			return centerTop;
		}

		public void setCenterTop(String centerTop) {
			this.centerTop = centerTop;
		}

		public String getPhotoHight() {
			return photoHight;
		}

		public void setPhotoHight(String photoHight) {
			this.photoHight = photoHight;
		}

		public String getPhotoId() {
			return photoId;
		}

		public void setPhotoId(String photoId) {
			this.photoId = photoId;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}

		public String getPhotoWidth() {
			return photoWidth;
		}

		public void setPhotoWidth(String photoWidth) {
			this.photoWidth = photoWidth;
		}

		public String getSaleStatus() {
			return saleStatus;
		}

		public void setSaleStatus(String saleStatus) {
			this.saleStatus = saleStatus;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * This class mixes int and String fields. The int getters return the stored primitive
	 * directly, while nearly every String getter routes through getDataNotNull.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildDetailParam implements Serializable {

		private static final long serialVersionUID = -7712510032090831210L;
		private String address;
		private String arounds;
		private String airconditor;
		private String areaName;
		/**
		 * The primitive fields bbsCount, cityId, groupId, buildId, type and rentStatus read 0 when
		 * the key is missing, which cannot be told apart from a real 0 sent by the server.
		 */
		private int bbsCount;
		private String bbsUrl;
		private String cheapInfo;
		private int cityId;
		private String constructArea;
		private String constructRatio;
		private String constructType;
		private String constructTypes;
		private String decoLevel;
		private String discount;
		private String district;
		private String greenRatio;
		private int groupId;
		private String hotwater;
		private int buildId;
		private String kfsName;
		private String latitude;
		private String landArea;
		private String longitude;
		private String name;
		private String refPrice;
		private String phone;
		private String openDate;
		private String priceDesc;
		private String projDesc;
		private String parking;
		private String projType;
		private String projTypes;
		private String salePermit;
		private String saleStatus;
		private String saleLocate;
		private String phonePrefix;
		/**
		 * moveInInfos and pics start empty and are emptied and nulled by gc. huxingUrl also starts
		 * empty but gc leaves it in place.
		 */
		private ArrayList<String> moveInInfos = new ArrayList<String>();
		private ArrayList<String> pics = new ArrayList<String>();
		private String mainPic;
		private String soilUseYears;
		private String transports;
		private ArrayList<String> huxingUrl = new ArrayList<String>();
		private String moveInDate;
		private String operationCorp;
		private String operationFee;
		private String shareStr;
		private String mainLayout;
		private int type;
		private String priceUpdateTimeDesc;

		private int rentStatus;

		/**
		 * Clears each list before nulling it, so a caller still holding the instance from
		 * getMoveInInfos or getPics sees it empty. After this runs, those two getters return null
		 * and need a null check; the scalar fields and huxingUrl are kept.
		 */
		public void gc() {
			if (this.moveInInfos != null) {
				this.moveInInfos.clear();
				this.moveInInfos = null;
			}
			if (this.pics != null) {
				this.pics.clear();
				pics = null;
			}
		}

		public int getRentStatus() {
			return rentStatus;
		}

		public void setRentStatus(int rentStatus) {
			this.rentStatus = rentStatus;
		}

		/**
		 * Like most String getters in this class, this one routes the raw value through
		 * getDataNotNull instead of returning the field directly.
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
		 * Returns the live list; it is emptied in place when gc runs.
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
		 * The getter and setter for constructRatio are declared apart from each other, but Jackson
		 * still pairs them into the single property constructRatio.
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
		 * This is the setter paired with getConstructRatio above; it stores the value unchanged.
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
		 * Returns the live list. gc does not clear it, so its contents survive a gc of this
		 * record.
		 */
		public ArrayList<String> getHuxingUrl() {
			return huxingUrl;
		}

		public void setHuxingUrl(ArrayList<String> huxingUrl) {
			this.huxingUrl = huxingUrl;
		}
	}

	/**
	 * Holds a single int flag. Its type differs from the string isConcern in BuildDetailData, so
	 * comparisons must not mix the two.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PersonalParam implements Serializable {
		private static final long serialVersionUID = 2498870767706534157L;

		private int isConcern;

		public int getIsConcern() {
			return isConcern;
		}

		public void setIsConcern(int isConcern) {
			this.isConcern = isConcern;
		}

	}

	/**
	 * BuildDetailData keeps its own newsList and does not refer to this class. trendCount is
	 * stored as sent and is not derived from details.size(), so the two can differ.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildDetailNews implements Serializable {

		private static final long serialVersionUID = 6726803277901661125L;
		/**
		 * Starts as an empty list, so a response without details yields size 0 rather than null.
		 */
		private ArrayList<BuildNewsItem> details = new ArrayList<BuildNewsItem>();
		private int trendCount;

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

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildDetailUserRelated implements Serializable {

		private static final long serialVersionUID = -7542363717279468329L;
		private int isConcern;

		public int getIsConcern() {
			return isConcern;
		}

		/**
		 * Returns true only when isConcern is exactly 1: a value of 1 gives true, while 0 or 2
		 * give false. Because it is a getter, Jackson serialization writes it as a followState
		 * key; when that JSON is read back, ignoreUnknown skips the key, since no setter exists.
		 */
		public boolean getFollowState() {
			return isConcern == 1;
		}

		public void setIsConcern(int isConcern) {
			this.isConcern = isConcern;
		}
	}

	/**
	 * Like SubscriptionParam, it declares no serialVersionUID, so any change to its members alters
	 * the derived identifier.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SubscribeShareParam implements Serializable {
		private String shareUrl;
		private String shareName;
		private String shareStr;
		private String imgurl;

		public String getShareUrl() {
			return CommonUtils.getDataNotNull(shareUrl);
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getShareStr() {
			return CommonUtils.getDataNotNull(shareStr);
		}

		public void setShareStr(String shareStr) {
			this.shareStr = shareStr;
		}

		public String getShareName() {
			return CommonUtils.getDataNotNull(shareName);
		}

		public void setShareName(String shareName) {
			this.shareName = shareName;
		}

		/**
		 * Getter and setter differ in letter case (getImgurl versus setImgUrl). Jackson therefore
		 * derives imgurl from one and imgUrl from the other; check which key the server sends
		 * before renaming either.
		 */
		public String getImgurl() {
			return CommonUtils.getDataNotNull(imgurl);
		}

		public void setImgUrl(String imgurl) {
			this.imgurl = imgurl;
		}
	}
}
