/*
 * Models a building-detail picture response that Jackson can fill from JSON while skipping unknown
 * fields. The outer object holds one data object, which holds a total picture count and a list of
 * sub-categories. Each sub-category has a type, a name, its own count, an index and a list of
 * beans, each with a description and a URL. getShowingPicUrl filters the sub-categories by their
 * count. The gc methods empty and drop the nested lists so they can be reclaimed.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘详细的图片类实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailPic extends BaseModel {
    private static final long serialVersionUID = 6911902707738456447L;
    /**
     * Stays null until setData or deserialization fills it, and gc sets it back to null, so
     * callers of getData must handle null.
     */
    private BuildDetailPicData data;
    
    /**
     * Calls the data's gc first, which clears its details list, then drops the reference. The null
     * check makes a second call do nothing.
     */
    public void gc() {
        if (data != null) {
            data.gc();
            data = null;
        }
    }
    
    /**
     * @return the data
     */
    public BuildDetailPicData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(BuildDetailPicData data) {
        this.data = data;
    }

    /**
     * 楼盘详細图片的数据类
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailPicData implements Serializable {
        private static final long serialVersionUID = 4659611108837017878L;
        /**
         * Stored as given and not derived from details, so nothing here keeps it equal to the list
         * size.
         */
        private int picCount;
        /**
         * Starts empty, so JSON without this field still gives an empty list, but setDetails(null)
         * or gc can leave it null.
         */
        private ArrayList<SubBuildDetailPic> details = new ArrayList<SubBuildDetailPic>();
        
        /**
         * Clears the list in place, so any list a caller got from getDetails is emptied too. It
         * does not call gc on the sub-categories in the list.
         */
        public void gc() {
            if (details != null) {
                details.clear();
                details = null;
            }
        }
        
        /**
         * @return the picCount
         */
        public int getPicCount() {
            return picCount;
        }
        /**
         * @param picCount the picCount to set
         */
        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }
        /**
         * @return the details
         */
        public ArrayList<SubBuildDetailPic> getDetails() {
            return details;
        }
        /**
         * @param details the details to set
         */
        public void setDetails(ArrayList<SubBuildDetailPic> details) {
            this.details = details;
        }
        
        /**
         * Returns the sub-categories that contain at least one picture.
         */
        public ArrayList<BuildDetailPic.SubBuildDetailPic> getShowingPicUrl() {
            // A fresh list is built on each call, so callers can change the result without
            // touching details.
            ArrayList<BuildDetailPic.SubBuildDetailPic> getShowingPicUrl = new ArrayList<BuildDetailPic.SubBuildDetailPic>();
            if (details == null) {
                return getShowingPicUrl;
            }
            for (int i = 0; i < details.size(); i++) {
                SubBuildDetailPic type = details.get(i);
                // Keeps entries by their declared picCount, not by the size of picInfos, and skips
                // null entries. For counts 3, 0 and -1, the first and third are kept.
                if (type != null && type.getPicCount() != 0) {
                    getShowingPicUrl.add(type);
                }
            }
            return getShowingPicUrl;
        }
    }
    
    /**
     * 子图片数据类
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubBuildDetailPic implements Serializable {
        private static final long serialVersionUID = 4611611108837017878L;
        private int type;
        private String typeName;
        private int picCount;
        private int index;
        /**
         * Starts empty so JSON without this field still gives a list; setPicInfos(null) or gc can
         * make it null.
         */
        private ArrayList<BuildDetailPictureBean> picInfos = new ArrayList<BuildDetailPictureBean>();
        
        /**
         * Clears the shared list in place before dropping it, so a list a caller got from
         * getPicInfos is emptied as well.
         */
        public void gc() {
            if (picInfos != null) {
                picInfos.clear();
                picInfos = null;
            }
        }
        
        /**
         * @return the type
         */
        public int getType() {
            return type;
        }
        /**
         * @param type the type to set
         */
        public void setType(int type) {
            this.type = type;
        }
        /**
         * @return the typeName
         */
        public String getTypeName() {
            return typeName;
        }
        /**
         * @param typeName the typeName to set
         */
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
        /**
         * @return the picCount
         */
        public int getPicCount() {
            return picCount;
        }
        /**
         * @param picCount the picCount to set
         */
        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }
        
        public int getIndex() {
            return index;
        }
        
        public void setIndex(int index) {
            this.index = index;
        }
        
        /**
         * @return the picInfos
         */
        public ArrayList<BuildDetailPictureBean> getPicInfos() {
            return picInfos;
        }
        /**
         * @param picInfos the picInfos to set
         */
        public void setPicInfos(ArrayList<BuildDetailPictureBean> picInfos) {
            this.picInfos = picInfos;
        }
    }
    
    /**
     * 图片实体
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailPictureBean implements Serializable {
        private static final long serialVersionUID = 4611611108837017131L;
        private String picDesc;
        private String picUrl;
        
        /**
         * @return the picDesc
         */
        public String getPicDesc() {
            return picDesc;
        }
        /**
         * @param picDesc the picDesc to set
         */
        public void setPicDesc(String picDesc) {
            this.picDesc = picDesc;
        }
        /**
         * @return the picUrl
         */
        public String getPicUrl() {
            return picUrl;
        }
        /**
         * @param picUrl the picUrl to set
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
