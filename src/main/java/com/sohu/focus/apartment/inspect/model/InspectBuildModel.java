/*
 * Maps a building-list response. The model holds an InspectBuildModelData, whose list has one
 * InspectBuildData per building, and each building may carry InspectBuildVirtualTask entries.
 * Jackson fills every level through the setters and skips unknown properties. String getters go
 * through CommonUtils.getDataNotNull, except getCityId, which returns the raw field. The three
 * long fields are 0 when the JSON omits them, and the list fields stay null unless provided.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectBuildModel extends BaseModel {
    /**
     * Must stay unchanged for previously serialized instances to deserialize.
     */
    private static final long serialVersionUID = 1342238862363063244L;

        /**
         * Null until set, and getData returns it without substitution.
         */
        private InspectBuildModelData data;

        public InspectBuildModelData getData() {
            return data;
        }

        public void setData(InspectBuildModelData data) {
            this.data = data;
        }
        
        /**
         * Wrapper whose list is declared as ArrayList rather than List, so setList and Jackson
         * both need that concrete type.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class InspectBuildModelData implements Serializable {
            private static final long serialVersionUID = -2131405770714545365L;
            
            private ArrayList<InspectBuildData> list;

            public ArrayList<InspectBuildData> getList() {
                return list;
            }

            public void setList(ArrayList<InspectBuildData> list) {
                this.list = list;
            }
        }

        /**
         * One building in the list, holding its identity, location text, income text, three long
         * timing values and its virtual tasks.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class InspectBuildData implements Serializable {
        private static final long serialVersionUID = -4373765705979817626L;
        
            /**
             * Stored as the received text and read through getDataNotNull.
             */
            private String status;

            private String groupId;

            private String buildingName;

            private String income;

            // 申请时间
            private long applyTime;

            /**
             * A primitive long, so a missing property leaves 0 rather than null. The same holds
             * for applyTime and systemTime.
             */
            private long restTime;

            private String buildingAddress;

            /**
             * Coordinates are kept as strings, so callers that need numbers must parse lat and lng
             * themselves.
             */
            private String lat;

            private String lng;

            private long systemTime;
            // virtual
            private ArrayList<InspectBuildVirtualTask> virtualTasks;
            
            /**
             * The only String field whose getter skips getDataNotNull.
             */
            private String cityId;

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
             * Returns the stored list, which is null when the JSON had no virtualTasks.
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

            public String getCityId() {
                return cityId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }
        }
        
        /**
         * One entry of a building's virtualTasks. All four getters pass their field through
         * getDataNotNull.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class InspectBuildVirtualTask implements Serializable {
            private static final long serialVersionUID = -2905123451347842633L;
            
            private String type;
            
            private String typeName;
            
            /**
             * Text as received, separate from the building's own income field.
             */
            private String income;
            
            private String virtualTaskId;
            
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
