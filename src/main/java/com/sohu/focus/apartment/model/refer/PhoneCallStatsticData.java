/*
 * Builds one statistics record for a phone-call click that can be serialized and mapped by
 * Jackson. The constructor fills the channel, city, device and version fields from the
 * ApartmentApplication singleton and the Android SDK level. appId, category, OS and topic come
 * from field initialisers, and logTime, page, groupId and tel400 stay empty until a caller sets
 * them. Values are captured once at construction, so a later city or location change does not
 * reach an existing instance.
 */
package com.sohu.focus.apartment.model.refer;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.ApartmentApplication;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PhoneCallStatsticData implements Serializable{

    private static final long serialVersionUID = 8721020208391051154L;
    private int appId = 1001;
    private String category = "400click";
    /**
     * Empty-string defaults keep unset fields from being null, though the constructor replaces
     * channelId and the others with whatever the application returns.
     */
    private String channelId = "";
    private String logTime = "";
    private String cityId = "";
    private String gisCity = "";
    private String OS = "Android";
    private String platform_version = "";
    private String device_token = "";
    private String version = "";
    private String page = "";
    private String groupId = "";
    private String tel400 = "";
    private String topic = "gfzs";
    /**
     * Calls ApartmentApplication.getInstance() once per field, so the application must already be
     * set up. cityId is the selected city, while gisCity comes from the location-based lookup.
     */
    public PhoneCallStatsticData() {
    	channelId = ApartmentApplication.getInstance().getChannelId();
    	cityId = ApartmentApplication.getInstance().getCurrentCityId();
    	gisCity = ApartmentApplication.getInstance().getCurrentCityIdByLocation();
    	// The SDK level is stored as text, so API level 23 becomes "23".
    	platform_version = String.valueOf(Build.VERSION.SDK_INT);
    	device_token = ApartmentApplication.getInstance().getImei();
    	version = ApartmentApplication.getInstance().getAppVersion();
    }

    public int getAppId() {
        return appId;
    }
    public void setAppId(int appId) {
        this.appId = appId;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getChannelId() {
        return channelId;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public String getLogTime() {
        return logTime;
    }
    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
    public String getCityId() {
        return cityId;
    }
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
    public String getGisCity() {
        return gisCity;
    }
    public void setGisCity(String gisCity) {
        this.gisCity = gisCity;
    }
    public String getOS() {
        return OS;
    }
    public void setOS(String oS) {
        OS = oS;
    }
    public String getPlatform_version() {
        return platform_version;
    }
    public void setPlatform_version(String platform_version) {
        this.platform_version = platform_version;
    }
    public String getDevice_token() {
        return device_token;
    }
    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getPage() {
        return page;
    }
    public void setPage(String page) {
        this.page = page;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getTel400() {
        return tel400;
    }
    public void setTel400(String tel400) {
        this.tel400 = tel400;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
