/*
 * Parses one page of messages of one type from the message box. The wrapper's data is a PushPage,
 * which takes its paging fields from BasePageRequestModel and adds the list; each Push is a wide
 * flat record of ids, flags, texts and times with plain getters and setters. Unknown keys are
 * skipped at every level.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息盒子里某一类消息的列表 (分页)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushUnit extends BaseModel {

	private static final long serialVersionUID = 7674918311415852851L;

	private PushPage data;

	public PushPage getData() {
		return data;
	}

	public void setData(PushPage data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PushPage extends BasePageRequestModel {

		private static final long serialVersionUID = 8842514861359412280L;

		/**
		 * Starts empty, so a page without a data key yields an empty list rather than null; an
		 * explicit JSON null still reaches setData.
		 */
		private ArrayList<Push> data = new ArrayList<Push>();

		public ArrayList<Push> getData() {
			return data;
		}

		public void setData(ArrayList<Push> data) {
			this.data = data;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Push implements Serializable {

		private static final long serialVersionUID = 6103810849197860622L;

		/**
		 * id and type are primitive ints, so missing keys parse as 0.
		 */
		private int id;
		private int type;
		/**
		 * readed and deleted are primitive flags, so a message missing either key parses as false.
		 */
		private boolean readed;
		private boolean deleted;
		private String title;
		private String mainTitle;
		private String subTitle;
		private String summary;
		private String picUrl;
		/**
		 * itemId is a long while the other ids are int, so only it can hold values beyond the int
		 * range; an absent itemId reads as 0.
		 */
		private long itemId;
		private int cityId;
		/**
		 * cityId, buildId, groupId and newsId all parse as 0 when their key is missing, so code
		 * reading them sees 0, not null, for an absent id.
		 */
		private int buildId;
		private int groupId;
		private int newsId;
		private String buildName;
		/**
		 * priceDesc and activeDate are display strings, kept as sent.
		 */
		private String priceDesc;
		private String activeDate;
		/**
		 * activeEnd and createTime are raw longs; nothing here converts them to dates.
		 */
		private long activeEnd;
		private long createTime;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isReaded() {
			return readed;
		}

		public void setReaded(boolean readed) {
			this.readed = readed;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMainTitle() {
			return mainTitle;
		}

		public void setMainTitle(String mainTitle) {
			this.mainTitle = mainTitle;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public long getItemId() {
			return itemId;
		}

		public void setItemId(long itemId) {
			this.itemId = itemId;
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

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public int getNewsId() {
			return newsId;
		}

		public void setNewsId(int newsId) {
			this.newsId = newsId;
		}

		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public String getPriceDesc() {
			return priceDesc;
		}

		public void setPriceDesc(String priceDesc) {
			this.priceDesc = priceDesc;
		}

		public String getActiveDate() {
			return activeDate;
		}

		public void setActiveDate(String activeDate) {
			this.activeDate = activeDate;
		}

		public long getActiveEnd() {
			return activeEnd;
		}

		public void setActiveEnd(long activeEnd) {
			this.activeEnd = activeEnd;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
