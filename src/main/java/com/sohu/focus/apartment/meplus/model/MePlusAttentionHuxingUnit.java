/*
 * Parses one page of floor plans the user follows. The wrapper's data is a
 * MePlusAttentionHuxingPage, which gets its paging fields from BasePageRequestModel and adds the
 * list; each MePlusAttentionHuxingData is a flat record of plan, building and sales-phone strings.
 * All ids, the area and the price are strings, so nothing numeric is parsed or checked here.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我关注的户型 (分页)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MePlusAttentionHuxingUnit extends BaseModel {

	private static final long serialVersionUID = 936288072249028508L;

	private MePlusAttentionHuxingPage data;

	public MePlusAttentionHuxingPage getData() {
		return data;
	}

	public void setData(MePlusAttentionHuxingPage data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MePlusAttentionHuxingPage extends BasePageRequestModel {

		private static final long serialVersionUID = 5762770715825274489L;

		/**
		 * Starts empty, so a page lacking the data key gives an empty list instead of null.
		 */
		private ArrayList<MePlusAttentionHuxingData> data = new ArrayList<MePlusAttentionHuxingData>();

		public ArrayList<MePlusAttentionHuxingData> getData() {
			return data;
		}

		public void setData(ArrayList<MePlusAttentionHuxingData> data) {
			this.data = data;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MePlusAttentionHuxingData implements Serializable {

		private static final long serialVersionUID = -4219094789429295507L;

		/**
		 * layoutId is read through getLaytouId below, not through a getter of the matching name.
		 */
		private String layoutId;
		private String layoutName;
		private String layoutClass;
		private String layoutPic;
		/**
		 * area and totalPriceDesc are display strings; no units or formats are enforced.
		 */
		private String area;
		private String totalPriceDesc;
		private String saleStat;
		private String buildId;
		private String buildName;
		private String cityId;
		private String groupId;
		/**
		 * phonePrefix and phone arrive as two separate keys and are stored apart; nothing here
		 * joins them.
		 */
		private String phonePrefix;
		private String phone;

		/**
		 * Jackson would otherwise name a property after this getter's spelling; the annotation
		 * binds it to the layoutId key, so reading and writing JSON use the same name as
		 * setLayoutId and the field. Renaming the getter without keeping the annotation would
		 * split the property in two.
		 */
		@JsonProperty("layoutId")
		public String getLaytouId() {
			return layoutId;
		}

		public void setLayoutId(String layoutId) {
			this.layoutId = layoutId;
		}

		public String getLayoutName() {
			return layoutName;
		}

		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}

		public String getLayoutClass() {
			return layoutClass;
		}

		public void setLayoutClass(String layoutClass) {
			this.layoutClass = layoutClass;
		}

		public String getLayoutPic() {
			return layoutPic;
		}

		public void setLayoutPic(String layoutPic) {
			this.layoutPic = layoutPic;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getTotalPriceDesc() {
			return totalPriceDesc;
		}

		public void setTotalPriceDesc(String totalPriceDesc) {
			this.totalPriceDesc = totalPriceDesc;
		}

		public String getSaleStat() {
			return saleStat;
		}

		public void setSaleStat(String saleStat) {
			this.saleStat = saleStat;
		}

		public String getBuildId() {
			return buildId;
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getPhonePrefix() {
			return phonePrefix;
		}

		public void setPhonePrefix(String phonePrefix) {
			this.phonePrefix = phonePrefix;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
