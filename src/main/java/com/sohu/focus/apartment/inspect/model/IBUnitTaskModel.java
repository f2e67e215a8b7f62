/*
 * Holds a JSON response tree that Jackson builds through the setters. The top-level model carries
 * one IBUnitTaskUnit, which holds a price and a list of IBUnitTaskLoudongData entries. Each of
 * those entries splits its IBUnitTaskData items into an unverified list and a verified list. Most
 * String getters pass the stored field through CommonUtils.getDataNotNull, while every List getter
 * returns the stored reference as is. IBUnitTaskData overrides equals and hashCode over the same
 * ten fields, so items can be compared or used as keys.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing the parse, and every nested class carries
 * the same annotation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IBUnitTaskModel extends BaseModel {
    /**
     * Keep this value fixed, or instances serialized earlier can no longer be read back.
     */
    private static final long serialVersionUID = 6786000076414418998L;

    /**
     * Stays null until Jackson finds a "data" property or setData is called, and getData returns
     * it without any substitution.
     */
    private IBUnitTaskUnit data;

    public IBUnitTaskUnit getData() {
        return data;
    }

    public void setData(IBUnitTaskUnit data) {
        this.data = data;
    }
    
    /**
     * One entry of IBUnitTaskUnit.list that groups task items into two lists. Both lists are
     * returned by reference, so a caller's changes to them show up in this object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IBUnitTaskLoudongData implements Serializable {
        private static final long serialVersionUID = -6670679821196196159L;
        
        // 楼栋id
        private String loudongId;
        // 楼栋name
        private String loudongName;
        // 未审核列表
        private List<IBUnitTaskData> unVerifiedUnitList;
        // 已审核列表
        private List<IBUnitTaskData> verifiedUnitList;
        
        public String getLoudongId() {
            return CommonUtils.getDataNotNull(loudongId);
        }
        
        public void setLoudongId(String loudongId) {
            this.loudongId = loudongId;
        }
        
        public String getLoudongName() {
            return CommonUtils.getDataNotNull(loudongName);
        }

        public void setLoudongName(String loudongName) {
            this.loudongName = loudongName;
        }
        
        /**
         * Returns null when the JSON had no such property and no setter was called, so check
         * before iterating.
         */
        public List<IBUnitTaskData> getUnVerifiedUnitList() {
            return unVerifiedUnitList;
        }
        
        public void setUnVerifiedUnitList(List<IBUnitTaskData> unVerifiedUnitList) {
            this.unVerifiedUnitList = unVerifiedUnitList;
        }
        
        public List<IBUnitTaskData> getVerifiedUnitList() {
            return verifiedUnitList;
        }
        
        public void setVerifiedUnitList(List<IBUnitTaskData> verifiedUnitList) {
            this.verifiedUnitList = verifiedUnitList;
        }
    }
    
    
    /**
     * Payload of IBUnitTaskModel. The price is read through getDataNotNull, but the list is
     * returned raw and may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IBUnitTaskUnit implements Serializable {
        private static final long serialVersionUID = -8768453532243714913L;

        private List<IBUnitTaskLoudongData> list;

        /**
         * Kept as the text received, so any caller that needs a number must parse it.
         */
        private String price;
        
        public List<IBUnitTaskLoudongData> getList() {
            return list;
        }
        
        public void setList(List<IBUnitTaskLoudongData> list) {
            this.list = list;
        }

        public String getPrice() {
            return CommonUtils.getDataNotNull(price);
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
    
    
    
    /**
     * A single unit task item, which can also carry a list of HouseHoldModel entries. Equality
     * covers all fields except the two picture limits and loudongName.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IBUnitTaskData implements Serializable {
        private static final long serialVersionUID = 6978676346659601767L;
        
        // 楼栋 id
        private String loudongId;
        // 楼栋name
        private String loudongName;
        
        // 单元id
        private String unitId;
        
        private String groupId;
        private String ibMissionId;
        /**
         * Both picture limits are stored as text, and neither takes part in equals or hashCode.
         */
        private String commonMaxPicCount;
        private String floorMaxPicCount;
        private String unitName;
        // 梯
        private String elevatorNum;
        // 层
        private String floorNum;
        // 户
        private String householdNum;
        /**
         * Compared through CommonUtils.isSameList in equals, and hashed directly in hashCode, with
         * 1 standing in when null.
         */
        private List<HouseHoldModel> list;
        
        // uid
        private String uid;
        
        public String getCommonMaxPicCount() {
            return CommonUtils.getDataNotNull(commonMaxPicCount);
        }

        public void setCommonMaxPicCount(String commonMaxPicCount) {
            this.commonMaxPicCount = commonMaxPicCount;
        }

        public String getFloorMaxPicCount() {
            return CommonUtils.getDataNotNull(floorMaxPicCount);
        }

        public void setFloorMaxPicCount(String floorMaxPicCount) {
            this.floorMaxPicCount = floorMaxPicCount;
        }

        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
        
        public String getLoudongId() {
            return CommonUtils.getDataNotNull(loudongId);
        }
        
        public void setLoudongId(String loudongId) {
            this.loudongId = loudongId;
        }

        public String getUnitId() {
            return CommonUtils.getDataNotNull(unitId);
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getIbMissionId() {
            return CommonUtils.getDataNotNull(ibMissionId);
        }

        public void setIbMissionId(String ibMissionId) {
            this.ibMissionId = ibMissionId;
        }

        public String getUnitName() {
            return CommonUtils.getDataNotNull(unitName);
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getElevatorNum() {
            return CommonUtils.getDataNotNull(elevatorNum);
        }

        public void setElevatorNum(String elevatorNum) {
            this.elevatorNum = elevatorNum;
        }

        public String getFloorNum() {
            return CommonUtils.getDataNotNull(floorNum);
        }

        public void setFloorNum(String floorNum) {
            this.floorNum = floorNum;
        }

        public String getHouseholdNum() {
            return CommonUtils.getDataNotNull(householdNum);
        }

        public void setHouseholdNum(String householdNum) {
            this.householdNum = householdNum;
        }

        public List<HouseHoldModel> getList() {
            return list;
        }

        public void setList(List<HouseHoldModel> list) {
            this.list = list;
        }
        
        public String getUid() {
            return CommonUtils.getDataNotNull(uid);
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
        
        /**
         * Compares the nine String fields through their getters, so both sides are first passed
         * through getDataNotNull, and compares the list through isSameList. Every check must pass
         * for the result to be true.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null) {
                return false;
            }
            // An instanceof test lets subclass instances compare equal to this class, provided the
            // fields match.
            if (other instanceof IBUnitTaskData) {
                IBUnitTaskData data = (IBUnitTaskData) other;
                if (CommonUtils.isSameString(getGroupId(), data.getGroupId())
                        && CommonUtils.isSameString(getElevatorNum(), data.getElevatorNum())
                        && CommonUtils.isSameString(getLoudongId(), data.getLoudongId())
                        && CommonUtils.isSameString(getIbMissionId(), data.getIbMissionId())
                        && CommonUtils.isSameString(getFloorNum(), data.getFloorNum())
                        && CommonUtils.isSameString(getHouseholdNum(), data.getHouseholdNum())
                        && CommonUtils.isSameString(getUnitId(), data.getUnitId())
                        && CommonUtils.isSameString(getUnitName(), data.getUnitName())
                        && CommonUtils.isSameString(getUid(), data.getUid())
                        && CommonUtils.isSameList(getList(), data.getList())
                    ) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Only groupId is multiplied, by 29, and the other hashes are added on. For example, a
         * groupId hash of 2 and a loudongId hash of 3 start the result at 29*2+3=61. Each later
         * field hash is then added to that.
         */
        @Override
        public int hashCode() {
            // Calls hashCode on each getter's result directly, so this relies on every getter here
            // returning a non-null String.
            int result = getGroupId().hashCode();
            result = 29 * result + getLoudongId().hashCode();
            result += getIbMissionId().hashCode();
            result += getElevatorNum().hashCode();
            result += getFloorNum().hashCode();
            result += getHouseholdNum().hashCode();
            result += getUnitId().hashCode();
            result += getUnitName().hashCode();
            result += getUid().hashCode();
            result += getList() == null ? 1 : getList().hashCode();
            return result;
        }

        /**
         * Unlike the other getters, this returns the raw field, which may be null, and the field
         * is left out of equals and hashCode.
         */
        public String getLoudongName() {
            return loudongName;
        }

        public void setLoudongName(String loudongName) {
            this.loudongName = loudongName;
        }
    }

}
