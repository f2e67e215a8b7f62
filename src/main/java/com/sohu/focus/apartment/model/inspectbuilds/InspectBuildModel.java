/*
 * Models the JSON reply for the inspection building list as a three-level tree that Jackson fills
 * in. The top object holds an InspectBuildModelData, whose list holds one InspectBuildData per
 * building, and each building may carry a list of InspectBuildVirtualTask entries. Every class
 * sets ignoreUnknown, so extra keys in the reply are skipped instead of failing the parse. Most
 * String getters pass their field through CommonUtils.getDataNotNull, while the long, list and
 * cityId getters return the stored value as is. Callers reach a building with getData().getList()
 * and must handle a null at either step when the reply lacks those keys.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待（可领）勘盘楼盘Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectBuildModel extends BaseResponse {

    /**
     * The serialVersionUID values in this file fix each class's Java serialization identity;
     * changing one makes earlier serialized instances of that class fail to deserialize.
     */
    private static final long serialVersionUID = 1342238862363063244L;

    /**
     * Null until a setter or Jackson supplies a "data" object, so getData() may return null.
     */
    private InspectBuildModelData data;

    public InspectBuildModelData getData() {
        return data;
    }

    public void setData(InspectBuildModelData data) {
        this.data = data;
    }

    /**
     * Wrapper matching the "data" object; its only content is the "list" array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectBuildModelData implements Serializable {
        private static final long serialVersionUID = -2131405770714545365L;
        /**
         * Jackson builds this ArrayList from the "list" array; an absent key leaves it null, and
         * an empty array gives an empty list.
         */
        private ArrayList<InspectBuildData> list;

        public ArrayList<InspectBuildData> getList() {
            return list;
        }

        public void setList(ArrayList<InspectBuildData> list) {
            this.list = list;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectBuildData implements Serializable {
        private static final long serialVersionUID = -4373765705979817626L;
        /**
         * 申请日期
         */
        private long applyTime;
        /**
         * 剩余日期
         */
        private long restTime;
        /**
         * 当前系统时间
         */
        private long systemTime;
        /**
         * 楼盘地址
         */
        private String buildingAddress;
        /**
         * 收益
         */
        private String income;
        /**
         * 纬度
         */
        private String lat;
        /**
         * 经度
         */
        private String lng;
        /**
         * 操作状态
         */
        private String status;
        /**
         * 子任务
         */
        private ArrayList<InspectBuildVirtualTask> virtualTasks;
        /**
         * 楼盘group id
         */
        private String groupId;
        /**
         * 楼盘名称
         */
        private String buildingName;
        /**
         * 楼盘所属城市
         */
        private String cityId;


        /**
         * The three time fields are primitive longs, so a key missing from the reply leaves 0
         * rather than null. Their getters return the stored number unchanged, with no unit
         * conversion.
         */
        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(long systemTime) {
            this.systemTime = systemTime;
        }

        /**
         * This getter and the other wrapped String getters below return the result of
         * CommonUtils.getDataNotNull rather than the raw field.
         */
        public String getBuildingAddress() {
            return CommonUtils.getDataNotNull(buildingAddress);
        }

        public void setBuildingAddress(String buildingAddress) {
            this.buildingAddress = buildingAddress;
        }

        public String getIncome() {
            return CommonUtils.getDataNotNull(income);
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getLat() {
            return CommonUtils.getDataNotNull(lat);
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return CommonUtils.getDataNotNull(lng);
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getStatus() {
            return CommonUtils.getDataNotNull(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returned as stored, without the wrapper used for Strings, so a building with no
         * "virtualTasks" key gives null here, not an empty list.
         */
        public ArrayList<InspectBuildVirtualTask> getVirtualTasks() {
            return virtualTasks;
        }

        public void setVirtualTasks(ArrayList<InspectBuildVirtualTask> virtualTasks) {
            this.virtualTasks = virtualTasks;
        }

        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getBuildingName() {
            return CommonUtils.getDataNotNull(buildingName);
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public long getRestTime() {
            return restTime;
        }

        public void setRestTime(long restTime) {
            this.restTime = restTime;
        }

        /**
         * Unlike the other String getters in this class, cityId is returned without
         * CommonUtils.getDataNotNull, so a missing value reaches the caller as null.
         */
        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }
    }

    /**
     * One sub-task of a building; all four of its getters route through
     * CommonUtils.getDataNotNull.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectBuildVirtualTask implements Serializable{

        private static final long serialVersionUID = -2905123451347842633L;

        /**
         * 子任务收益
         */
        private String income;

        /**
         * 子任务id
         */
        private String virtualTaskId;

        /**
         * 子任务类型
         */
        private String type;

        /**
         * 子任务名称
         */
        private String typeName;

        public String getTypeName() {
            return CommonUtils.getDataNotNull(typeName);
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getType() {
            return CommonUtils.getDataNotNull(type);
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIncome() {
            return CommonUtils.getDataNotNull(income);
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getVirtualTaskId() {
            return CommonUtils.getDataNotNull(virtualTaskId);
        }

        public void setVirtualTaskId(String virtualTaskId) {
            this.virtualTaskId = virtualTaskId;
        }
    }

}
