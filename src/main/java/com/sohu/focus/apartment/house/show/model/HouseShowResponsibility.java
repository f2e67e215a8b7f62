/*
 * Holds the titled text sections of a house tour and picks out two of them by exact title: the
 * activity process and the responsibility statement. Jackson fills data from a JSON array of title
 * and content objects. getProcess and getResponsibility scan that list lazily and cache the first
 * match in mProcess and mResponsibility.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 看房团活动流程&责任声明
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowResponsibility extends BaseModel {

    private static final long serialVersionUID = 8986572351827976351L;

    private ArrayList<HouseShowResponsibilityData> data;
    /**
     * These cached matches are not reset by setData, so after the list is replaced a section found
     * earlier is still returned.
     */
    private HouseShowResponsibilityData mProcess;
    private HouseShowResponsibilityData mResponsibility;

    public HouseShowResponsibility() {
        super();
        // Starting with an empty list lets a lookup before setData return null instead of
        // throwing.
        data = new ArrayList<>();
    }

    public ArrayList<HouseShowResponsibilityData> getData() {
        return data;
    }

    public void setData(ArrayList<HouseShowResponsibilityData> data) {
        this.data = data;
    }

    public HouseShowResponsibilityData getProcess() {
        // Only a successful match is cached. When no title matches, mProcess stays null and every
        // call scans the whole list again. data must be non-null here because iterator() is called
        // on it.
        if (mProcess == null) {
            Iterator<HouseShowResponsibilityData> iterator = data.iterator();
            HouseShowResponsibilityData houseShowResponsibilityData;
            while (iterator.hasNext()) {
                houseShowResponsibilityData = iterator.next();
                // Calling equals on the literal means a null title does not throw. Only the first
                // entry with this exact title is used, and later duplicates are ignored.
                if ("看房团活动流程".equals(houseShowResponsibilityData.getTitle())) {
                    this.mProcess = houseShowResponsibilityData;
                    break;
                }
            }
        }
        return mProcess;
    }

    public HouseShowResponsibilityData getResponsibility() {
        // The same lazy, cache-on-success lookup as getProcess, keyed on the
        // responsibility-statement title.
        if (mResponsibility == null) {
            Iterator<HouseShowResponsibilityData> iterator = data.iterator();
            HouseShowResponsibilityData houseShowResponsibilityData;
            while (iterator.hasNext()) {
                houseShowResponsibilityData = iterator.next();
                if ("看房团活动责任声明".equals(houseShowResponsibilityData.getTitle())) {
                    this.mResponsibility = houseShowResponsibilityData;
                    break;
                }
            }
        }
        return mResponsibility;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowResponsibilityData implements Serializable {

        private static final long serialVersionUID = -6795312937100630509L;
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
