/*
 * Holds a flat, editable copy of a note's fields. initModel pulls all nineteen values from a
 * NoteInfoUnit.NoteInfoModel, and the plain getters and setters then read and change them one at a
 * time. Unlike the JSON models beside it, it has no Jackson annotation, does not implement
 * Serializable, and its getters return fields exactly as stored, nulls included.
 */
package com.sohu.focus.apartment.note.model;

public class NoteParamDataModel {

	/**
	 * All nineteen fields are Strings with no default, so each is null until initModel or its
	 * setter runs.
	 */
	private String cityId;
	private String createTime;
	private String decorate;
	private String discount;
	private String facilities;
	private String groupId;
	private String managementCost;
	private String measure;
	private String phone400;
	private String pid;
	private String saleTime;
	private String uid;
	private String unitPrice;
	private String buildId;
	private String moveInTime;
	private String projName;
	private String comment;
	private String traffic;
	private String utilities;
	
	/**
	 * Overwrites every field with the matching NoteInfoModel getter, so values set earlier through
	 * setters are lost; call it first and adjust fields afterwards. Whatever the source getters
	 * return is copied as-is, and a null note throws NullPointerException on the first assignment.
	 */
	public void initModel(NoteInfoUnit.NoteInfoModel note){
		cityId = note.getCityId();
		createTime = note.getCreateTime();
		facilities = note.getFacilities();
		managementCost = note.getManagementCost();
		phone400 = note.getPhone400();
		pid = note.getPid();
		saleTime = note.getSaleTime();
		uid = note.getUid();
		unitPrice = note.getUnitPrice();
		buildId = note.getBuildId();
		moveInTime = note.getMoveInTime();
		projName = note.getProjName();
		comment = note.getComment();
		traffic = note.getTraffic();
		utilities = note.getUtilities();
		decorate = note.getDecorate();
		measure = note.getMeasure();
		discount = note.getDiscount();
		groupId = note.getGroupId();
	}
	
	/**
	 * Getters return the stored field directly with no null substitution, so callers must handle
	 * null for any field left unset.
	 */
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public String getManagementCost() {
		return managementCost;
	}

	public void setManagementCost(String managementCost) {
		this.managementCost = managementCost;
	}

	public String getPhone400() {
		return phone400;
	}

	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSaleTime() {
		return saleTime;
	}

    public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

    public String getMoveInTime() {
        return moveInTime;
    }

    public void setMoveInTime(String moveInTime) {
        this.moveInTime = moveInTime;
    }
	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getUtilities() {
		return utilities;
	}

	public void setUtilities(String utilities) {
		this.utilities = utilities;
	}

	public String getDecorate() {
		return decorate;
	}

	public void setDecorate(String decorate) {
		this.decorate = decorate;
	}

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}
