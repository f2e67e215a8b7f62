/*
 * Holds the nineteen string values of a note being edited. initModel fills every field at once
 * from a NoteInfoUnit.NoteInfoModel, and the paired getters and setters then read or change one
 * value at a time. Nothing here converts, checks or formats a value, so numbers and times stay in
 * whatever string form the source gave.
 */
package com.sohu.focus.apartment.model.note;

/**
 * 编辑笔记参数类
 * 
 */
public class NoteParamDataModel
{
	/**
	 * Every field is a String with no default, so each getter returns null until initModel or the
	 * matching setter has run.
	 */
	private String cityId;
	private String createTime;
	private String facilities;
	private String managementCost;
	private String phone400;
	private String pid;
	private String saleTime;
	private String uid;
	private String unitPrice;
	private String buildId;
	private String moveInTime;//入住时间
	private String projName;//楼盘名称
	private String comment;//评语
	private String traffic;//交通指数
	private String utilities;//环境
	private String decorate;//装修
	private String measure;//面积
	private String discount;//优惠价
	private String groupId;//跟团编号

	/**
	 * Overwrites all nineteen fields from initModel, one getter per field. Any value set earlier
	 * through a setter is lost, and a null in the source becomes a null here rather than keeping
	 * the old value. The argument must not be null, or the first call, getCityId, throws a
	 * NullPointerException. Strings are immutable, so sharing them with the source object does not
	 * tie later edits of one object to the other.
	 */
	public void initModel(NoteInfoUnit.NoteInfoModel initModel)
	{
		this.cityId = initModel.getCityId();
		this.createTime = initModel.getCreateTime();
		this.facilities = initModel.getFacilities();
		this.managementCost = initModel.getManagementCost();
		this.phone400 = initModel.getPhone400();
		this.pid = initModel.getPid();
		this.saleTime = initModel.getSaleTime();
		this.uid = initModel.getUid();
		this.unitPrice = initModel.getUnitPrice();
		this.buildId = initModel.getBuildId();
		this.moveInTime = initModel.getMoveInTime();
		this.projName = initModel.getProjName();
		this.comment = initModel.getComment();
		this.traffic = initModel.getTraffic();
		this.utilities = initModel.getUtilities();
		this.decorate = initModel.getDecorate();
		this.measure = initModel.getMeasure();
		this.discount = initModel.getDiscount();
		this.groupId = initModel.getGroupId();
	}

	/**
	 * Returns the stored value as it is; for example, after initModel copied a source whose city
	 * id was null, this returns null, not an empty string.
	 */
	public String getCityId()
	{
		return cityId;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getFacilities()
	{
		return facilities;
	}

	public void setFacilities(String facilities)
	{
		this.facilities = facilities;
	}

	public String getManagementCost()
	{
		return managementCost;
	}

	public void setManagementCost(String managementCost)
	{
		this.managementCost = managementCost;
	}

	public String getPhone400()
	{
		return phone400;
	}

	public void setPhone400(String phone400)
	{
		this.phone400 = phone400;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public String getSaleTime()
	{
		return saleTime;
	}

	public void setSaleTime(String saleTime)
	{
		this.saleTime = saleTime;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getUnitPrice()
	{
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public String getBuildId()
	{
		return buildId;
	}

	public void setBuildId(String buildId)
	{
		this.buildId = buildId;
	}

	public String getMoveInTime()
	{
		return moveInTime;
	}

	public void setMoveInTime(String moveInTime)
	{
		this.moveInTime = moveInTime;
	}

	public String getProjName()
	{
		return projName;
	}

	public void setProjName(String projName)
	{
		this.projName = projName;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getTraffic()
	{
		return traffic;
	}

	public void setTraffic(String traffic)
	{
		this.traffic = traffic;
	}

	public String getUtilities()
	{
		return utilities;
	}

	public void setUtilities(String utilities)
	{
		this.utilities = utilities;
	}

	public String getDecorate()
	{
		return decorate;
	}

	public void setDecorate(String decorate)
	{
		this.decorate = decorate;
	}

	public String getMeasure()
	{
		return measure;
	}

	public void setMeasure(String measure)
	{
		this.measure = measure;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
}
