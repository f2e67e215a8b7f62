/*
 * Jackson model of the response listing what a user is interested in, added onto BaseResponse
 * through one data object. That object carries a total interested count as text and three lists:
 * entries matched by condition, group-tour entries, and chosen projects reused from
 * BuildSearchModel.BuildSearchData. The two entry classes are plain string holders with getters
 * and setters. Neither parses dates, counts or statuses, so callers convert them. Every level
 * skips JSON keys it does not declare, so extra server fields do not break parsing.
 */
package com.sohu.focus.apartment.model.purpose;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.BuildSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 撕客感兴趣数据类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HousePurposeUnit extends BaseResponse
{
	private static final long serialVersionUID = -1226248039726743588L;

	/**
	 * Not pre-filled, unlike the lists inside it, so getData returns null when the response has no
	 * data key, and callers must check before reading the lists.
	 */
	private HousePurposeJsonModel data;

	public HousePurposeJsonModel getData()
	{
		return data;
	}

	public void setData(HousePurposeJsonModel data)
	{
		this.data = data;
	}

	/**
	 * 按条件
	 * 
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HousePurposeResultCondition implements Serializable
	{
		/**
		 * Every field is a String that stays null when its key is missing. The count joinNums, for
		 * example, arrives as text such as "12" and must be parsed by the caller.
		 */
		private static final long serialVersionUID = 6944939506046598394L;

		private String applyEndTime;
		private String cityId;
		private String title;
		private String subTitle;
		private String joinNums;
		private String lineId;
		private String status;
		/**
		 * Kept beside applyEndTime as a separate key, so the end time can arrive in two text
		 * forms; this class does not derive one from the other.
		 */
		private String applyEndTimeSource;
		private String signUpStat;

		public String getApplyEndTime()
		{
			return applyEndTime;
		}

		public void setApplyEndTime(String applyEndTime)
		{
			this.applyEndTime = applyEndTime;
		}

		public String getCityId()
		{
			return cityId;
		}

		public void setCityId(String cityId)
		{
			this.cityId = cityId;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getSubTitle()
		{
			return subTitle;
		}

		public void setSubTitle(String subTitle)
		{
			this.subTitle = subTitle;
		}

		public String getJoinNums()
		{
			return joinNums;
		}

		public void setJoinNums(String joinNums)
		{
			this.joinNums = joinNums;
		}

		public String getLineId()
		{
			return lineId;
		}

		public void setLineId(String lineId)
		{
			this.lineId = lineId;
		}

		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public String getApplyEndTimeSource()
		{
			return applyEndTimeSource;
		}

		public void setApplyEndTimeSource(String applyEndTimeSource)
		{
			this.applyEndTimeSource = applyEndTimeSource;
		}

		public String getSignUpStat()
		{
			return signUpStat;
		}

		public void setSignUpStat(String signUpStat)
		{
			this.signUpStat = signUpStat;
		}
	}

	/**
	 * 按团购
	 * 
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HousePurposeByGroup implements Serializable
	{
		/**
		 * Shares title, subTitle, joinNums, lineId, cityId and signUpStat with
		 * HousePurposeResultCondition. In place of status and the two end-time fields, it has an
		 * apply start date, an apply end date, a city name and a link. The two classes share no
		 * base type, so a change to one is not seen by the other.
		 */
		private static final long serialVersionUID = 6504279282773587119L;

		private String applyEndDate;
		private String applyStartDate;
		private String cityId;
		private String cityName;
		private String title;
		private String subTitle;
		private String joinNums;
		private String lineId;
		private String linkUrl;
		private String signUpStat;

		public String getSignUpStat()
		{
			return signUpStat;
		}

		public void setSignUpStat(String signUpStat)
		{
			this.signUpStat = signUpStat;
		}

		public String getApplyEndDate()
		{
			return applyEndDate;
		}

		public void setApplyEndDate(String applyEndDate)
		{
			this.applyEndDate = applyEndDate;
		}

		public String getApplyStartDate()
		{
			return applyStartDate;
		}

		public void setApplyStartDate(String applyStartDate)
		{
			this.applyStartDate = applyStartDate;
		}

		public String getCityId()
		{
			return cityId;
		}

		public void setCityId(String cityId)
		{
			this.cityId = cityId;
		}

		public String getCityName()
		{
			return cityName;
		}

		public void setCityName(String cityName)
		{
			this.cityName = cityName;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getSubTitle()
		{
			return subTitle;
		}

		public void setSubTitle(String subTitle)
		{
			this.subTitle = subTitle;
		}

		public String getJoinNums()
		{
			return joinNums;
		}

		public void setJoinNums(String joinNums)
		{
			this.joinNums = joinNums;
		}

		public String getLineId()
		{
			return lineId;
		}

		public void setLineId(String lineId)
		{
			this.lineId = lineId;
		}

		public String getLinkUrl()
		{
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl)
		{
			this.linkUrl = linkUrl;
		}
	}

	// data 主体
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HousePurposeJsonModel implements Serializable
	{
		private static final long serialVersionUID = 4857056704149151239L;

		/** 总用户感兴趣人数 */
		private String interest_join_nums;

		/** 按条件 */
		private List<HousePurposeResultCondition> byCondition = new ArrayList<>();

		/** 按跟团 */
		private List<HousePurposeByGroup> byGroup = new ArrayList<>();

		/** 楼盘选择 */
		private List<BuildSearchModel.BuildSearchData> loupan = new ArrayList<>();

		/**
		 * Each list starts empty, so a response that leaves out byCondition, byGroup or loupan
		 * still gives an empty list here. An explicit JSON null goes through the setter and
		 * replaces the list with null. The getter hands out the list itself, so adding to or
		 * removing from it changes this model.
		 */
		public List<HousePurposeResultCondition> getByCondition()
		{
			return byCondition;
		}

		public void setByCondition(List<HousePurposeResultCondition> byCondition)
		{
			this.byCondition = byCondition;
		}

		public List<HousePurposeByGroup> getByGroup()
		{
			return byGroup;
		}

		public void setByGroup(List<HousePurposeByGroup> byGroup)
		{
			this.byGroup = byGroup;
		}

		public List<BuildSearchModel.BuildSearchData> getLoupan()
		{
			return loupan;
		}

		public void setLoupan(List<BuildSearchModel.BuildSearchData> loupan)
		{
			this.loupan = loupan;
		}

		/**
		 * Jackson takes the property name from this getter by lowering only its first letter, so
		 * it binds the JSON key interest_join_nums exactly as the field is named.
		 */
		public String getInterest_join_nums()
		{
			return interest_join_nums;
		}

		public void setInterest_join_nums(String interest_join_nums)
		{
			this.interest_join_nums = interest_join_nums;
		}

	}
}
