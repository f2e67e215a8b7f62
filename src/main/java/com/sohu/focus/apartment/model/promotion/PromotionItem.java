/*
 * Jackson model of one limited-time sale item: PromotionItem wraps a single PromotionItemData
 * holding ids, a collect count, a like flag, a picture, promotion text, a share link and a title.
 * Unknown JSON properties are skipped at both levels. The four String getters pass their field
 * through CommonUtils.getDataNotNull, while the int and boolean getters return the stored field as
 * it is.
 */
package com.sohu.focus.apartment.model.promotion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 限时特售
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionItem extends BaseModel
{
	private static final long serialVersionUID = -5609930492316038825L;

	/**
	 * Starts as an empty PromotionItemData, so getData returns an object even when the JSON has no
	 * data key. Only a null passed to setData, including one from a JSON null, makes it null.
	 */
	private PromotionItemData data = new PromotionItemData();

	public PromotionItemData getData()
	{
		return data;
	}

	public void setData(PromotionItemData data)
	{
		this.data = data;
	}

	/**
	 * 数据主体
	 * 
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PromotionItemData implements Serializable
	{
		private static final long serialVersionUID = -1978722878828360990L;

		/**
		 * The int fields stay 0 when their key is absent from the JSON.
		 */
		private int cityId;
		private int collectCount;
		private int editId;
		private int id;
		private boolean isLike;
		private String pic;
		private String promotion;
		private String shareUrl;
		private String title;

		public int getCollectCount()
		{
			return collectCount;
		}

		public void setCollectCount(int collectCount)
		{
			this.collectCount = collectCount;
		}

		public int getCityId()
		{
			return cityId;
		}

		public void setCityId(int cityId)
		{
			this.cityId = cityId;
		}

		public int getEditId()
		{
			return editId;
		}

		public void setEditId(int editId)
		{
			this.editId = editId;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public String getPic()
		{
			return CommonUtils.getDataNotNull(pic);
		}

		public void setPic(String pic)
		{
			this.pic = pic;
		}

		public String getTitle()
		{
			return CommonUtils.getDataNotNull(title);
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		/**
		 * Jackson reads a boolean getter's name by dropping the is prefix, so isIsLike and
		 * setIsLike both map to the JSON key isLike.
		 */
		public boolean isIsLike()
		{
			return isLike;
		}

		public void setIsLike(boolean isLike)
		{
			this.isLike = isLike;
		}

		public String getPromotion()
		{
			return CommonUtils.getDataNotNull(promotion);
		}

		public void setPromotion(String promotion)
		{
			this.promotion = promotion;
		}

		public String getShareUrl()
		{
			return CommonUtils.getDataNotNull(shareUrl);
		}

		public void setShareUrl(String shareUrl)
		{
			this.shareUrl = shareUrl;
		}
	}

}
