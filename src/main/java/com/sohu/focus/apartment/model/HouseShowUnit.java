/*
 * Maps a paged list of house-show sign-up records. HouseShowUnit wraps HouseShowData, which adds
 * the list to the paging fields it inherits, and each HouseShow holds city, line, title, contact,
 * status and date fields for one entry. Jackson fills all three types from JSON, skipping keys
 * they do not declare.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowUnit extends BaseModel {

    private static final long serialVersionUID = 1517626165161217252L;

    /**
     * Has no initializer, so it is null until set or parsed, whereas the inner list inside
     * HouseShowData starts empty.
     */
    private HouseShowData data;

    public HouseShowData getData() {
        return data;
    }

    public void setData(HouseShowData data) {
        this.data = data;
    }

    /**
     * Extends BasePageRequestModel, so that class's paging fields sit beside the list. The inner list is
     * also named data, so the entries sit at data.data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowData extends BasePageRequestModel {

        private static final long serialVersionUID = 4015561113909462092L;

        /**
         * Starts empty, so a page with no entries still gives an empty list rather than null.
         * setData replaces the list object.
         */
        private ArrayList<HouseShow> data = new ArrayList<HouseShow>();

        public ArrayList<HouseShow> getData() {
            return data;
        }

        public void setData(ArrayList<HouseShow> data) {
            this.data = data;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShow implements Serializable {

        private static final long serialVersionUID = 4830333041442241816L;

        /**
         * Defaults to false when the JSON omits it, and so does checkIn.
         */
        private boolean isClosed;

        private int cityId;

        private int lineId;

        private String logoPic;

        private String mainTitle;

        private String mobile;

        private String name;

        /**
         * Like cityId, lineId and signupId, this defaults to 0 when absent, so an unset value and
         * an explicit 0 cannot be told apart.
         */
        private int notiStatus;

        private int signupId;

        private String subTitle;

        /**
         * Kept as a String, and this class does no date parsing or format check on it.
         */
        private String activeDate;

        private boolean checkIn;


        public boolean isClosed() {
            return isClosed;
        }

        public void setIsClosed(boolean isClosed) {
            this.isClosed = isClosed;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getLineId() {
            return lineId;
        }

        public void setLineId(int lineId) {
            this.lineId = lineId;
        }

        public String getLogoPic() {
            return logoPic;
        }

        public void setLogoPic(String logoPic) {
            this.logoPic = logoPic;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNotiStatus() {
            return notiStatus;
        }

        public void setNotiStatus(int notiStatus) {
            this.notiStatus = notiStatus;
        }

        public int getSignupId() {
            return signupId;
        }

        public void setSignupId(int signupId) {
            this.signupId = signupId;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getActiveDate() {
            return activeDate;
        }

        public void setActiveDate(String activeDate) {
            this.activeDate = activeDate;
        }

        public boolean isCheckIn() {
            return checkIn;
        }

        public void setCheckIn(boolean checkIn) {
            this.checkIn = checkIn;
        }

    }

}
