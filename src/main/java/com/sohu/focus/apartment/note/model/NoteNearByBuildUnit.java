/*
 * Maps a nearby-buildings response into Java objects. Jackson fills the data list with one
 * NearByBuildModel per entry, and ignoreUnknown lets extra JSON properties through without
 * failing. ChooseNoteBuildActivity checks errorCode and data, shows at most five entries, and
 * copies a tapped entry's name, ids, sale time and move-in time into the intent for
 * WriteBuildNoteInfoActivity.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.List;

/**
 * 类描述：笔记附近楼盘数据
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteNearByBuildUnit extends BaseModel {

    private static final long serialVersionUID = 1419752628205892312L;

    /**
     * Stays null when the response has no data property; the activity checks for null before use
     * and hides the list in that case.
     */
    private List<NearByBuildModel> data;

    /**
     * @return the data
     */
    public List<NearByBuildModel> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(List<NearByBuildModel> data) {
        this.data = data;
    }

    /**
     * Unknown JSON properties are skipped for this nested type too, because the outer class's
     * annotation does not reach the nested class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NearByBuildModel extends BasePageRequestModel {

        private static final long serialVersionUID = -1641361495605687129L;

        private String buildId;
        private String circleName;
        private String cityId;
        private String groupId;
        private String projName;
        private String saleTime;
        private String moveInTime;

        /**
         * Every getter passes the stored field through CommonUtils.getDataNotNull, while every
         * setter stores the value as given, so the raw JSON value and what callers read may
         * differ.
         */
        public String getBuildId() {
            return CommonUtils.getDataNotNull(buildId);
        }
        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }
        public String getCircleName() {
            return CommonUtils.getDataNotNull(circleName);
        }
        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }
        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }
        public void setCityId(String cityId) {
            this.cityId = cityId;
        }
        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
        public String getProjName() {
            return CommonUtils.getDataNotNull(projName);
        }
        public void setProjName(String projName) {
            this.projName = projName;
        }
        public String getMoveInTime() {
            return CommonUtils.getDataNotNull(moveInTime);
        }
        public void setMoveInTime(String moveInTime) {
            this.moveInTime = moveInTime;
        }
        public String getSaleTime() {
            return CommonUtils.getDataNotNull(saleTime);
        }
        public void setSaleTime(String saleTime) {
            this.saleTime = saleTime;
        }

    }


}
