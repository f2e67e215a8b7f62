/*
 * Maps a response whose data is a list of EventData records sitting directly under the root, not
 * wrapped in a further result object. Every EventData getter passes its field through
 * CommonUtils.getDataNotNull instead of returning it raw, while the setters store what they
 * receive unchanged. So the stored value and the value a caller reads may differ.
 */
package com.sohu.focus.apartment.model.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventModel extends BaseModel {

    private static final long serialVersionUID = 8138165099297757804L;

    /**
     * Defaults to an empty list, so a response lacking data iterates as empty. An explicit null in
     * the payload sets it to null.
     */
    private ArrayList<EventData> data = new ArrayList<EventData>();

    public ArrayList<EventData> getData() {
        return data;
    }

    public void setData(ArrayList<EventData> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EventData implements Serializable {

        private static final long serialVersionUID = -7073353880844866928L;

        /**
         * 活动类型
         */
        private String eventTypeId;
        /**
         * 活动跳转页面
         */
        private String eventUrl;
        private String tarUser;
        /**
         * 记录id
         */
        private String id;
        /**
         * 活动标题
         */
        private String eventTitle;
        /**
         * 活动内容
         */
        private String eventContent;

        /**
         * No getter exposes a raw field. Whatever getDataNotNull returns for an absent key is all
         * that callers of this class can observe.
         */
        public String getEventTypeId() {
            return CommonUtils.getDataNotNull(eventTypeId);
        }

        public void setEventTypeId(String eventTypeId) {
            this.eventTypeId = eventTypeId;
        }

        public String getEventUrl() {
            return CommonUtils.getDataNotNull(eventUrl);
        }

        public void setEventUrl(String eventUrl) {
            this.eventUrl = eventUrl;
        }

        public String getTarUser() {
            return CommonUtils.getDataNotNull(tarUser);
        }

        public void setTarUser(String tarUser) {
            this.tarUser = tarUser;
        }

        public String getId() {
            return CommonUtils.getDataNotNull(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEventTitle() {
            return CommonUtils.getDataNotNull(eventTitle);
        }

        public void setEventTitle(String eventTitle) {
            this.eventTitle = eventTitle;
        }

        public String getEventContent() {
            return CommonUtils.getDataNotNull(eventContent);
        }

        public void setEventContent(String eventContent) {
            this.eventContent = eventContent;
        }

    }

}
