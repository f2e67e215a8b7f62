/*
 * Jackson model for the viewing tips list: data is a list of TipsData, each holding a title and
 * its content text, with unknown keys ignored.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 看房团看房小贴士
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowTipsUnit extends BaseModel {

    private static final long serialVersionUID = 2915508761736021854L;

    /**
     * Starts empty, so a response without data yields an empty list; an explicit null would still
     * be passed to setData.
     */
    private ArrayList<TipsData> data = new ArrayList<TipsData>();

    public ArrayList<TipsData> getData() {
        return data;
    }

    public void setData(ArrayList<TipsData> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TipsData implements Serializable {

        private static final long serialVersionUID = -5521785062215736403L;

        /**
         * Both fields stay null when their keys are missing.
         */
        private String title;

        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
