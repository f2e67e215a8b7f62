/*
 * Models a building's picture gallery reply: a BaseResponse whose data holds a total picture count
 * and a list of picture categories. Each category has a type, name, count, index and picture
 * entries, and each entry holds a description and a URL. getShowingPicUrl returns the categories
 * worth showing, and the gc methods empty and drop the lists so the held objects can be reclaimed.
 * After gc, data or its lists are null, so the getters return null and getShowingPicUrl must not
 * be called on data afterwards.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailPic extends BaseResponse {
    private static final long serialVersionUID = 6911902707738456447L;
    private BuildDetailPicData data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailPicData implements Serializable {
        private static final long serialVersionUID = 4659611108837017878L;

        private int picCount;
        private ArrayList<SubBuildDetailPic> details = new ArrayList<BuildDetailPic.SubBuildDetailPic>();

        /**
         * Clears the list before dropping the reference, so any caller still holding the list from
         * getDetails also sees it emptied. The entries' own gc is not called here.
         */
        public void gc(){
            if(details != null){
                details.clear();
                details = null;
            }
        }

        public int getPicCount() {
            return picCount;
        }

        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }

        public ArrayList<SubBuildDetailPic> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<SubBuildDetailPic> details) {
            this.details = details;
        }

        /**
         * Returns a new list of the non-null categories whose picCount is not zero, in their
         * original order. Example: [A(3), null, B(0), C(1)] gives [A, C].
         */
        public ArrayList<SubBuildDetailPic> getShowingPicUrl() {
            ArrayList<SubBuildDetailPic> getShowingPicUrl = new ArrayList<SubBuildDetailPic>();
            for (int i = 0; i < details.size(); i++) {
                SubBuildDetailPic type = details.get(i);
                if (type == null) continue;
                if (type.getPicCount() == 0) continue;
                getShowingPicUrl.add(type);
            }
            return getShowingPicUrl;
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubBuildDetailPic implements Serializable {
        private static final long serialVersionUID = 4611611108837017878L;
        private int type;
        private String typeName;
        private int picCount;
        /**
         * index is only stored and returned here; nothing in this file orders categories by it.
         */
        private int index;
        private ArrayList<BuildDetailPictureBean> picInfos = new ArrayList<BuildDetailPic.BuildDetailPictureBean>();

        /**
         * Works like the data-level gc but on this category's picture entries: the list is
         * cleared, then set to null.
         */
        public void gc(){
            if(picInfos != null){
                picInfos.clear();
                picInfos = null;
            }
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getTypeName() {
            return typeName;
        }
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
        public int getPicCount() {
            return picCount;
        }
        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }

        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public ArrayList<BuildDetailPictureBean> getPicInfos() {
            return picInfos;
        }
        public void setPicInfos(ArrayList<BuildDetailPictureBean> picInfos) {
            this.picInfos = picInfos;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildDetailPictureBean implements Serializable {
        private static final long serialVersionUID = 4611611108837017131L;

        private String picDesc;
        private String picUrl;

        public String getPicDesc() {
            return picDesc;
        }

        public void setPicDesc(String picDesc) {
            this.picDesc = picDesc;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

    }

    /**
     * Releases the whole tree from the top: data's gc empties the category list, then data itself
     * is dropped, so getData returns null afterwards. Calling it twice does nothing more because
     * of the null check.
     */
    public void gc(){
        if(data != null){
            data.gc();
            data = null;
        }
    }
    public BuildDetailPicData getData() {
        return data;
    }

    public void setData(BuildDetailPicData data) {
        this.data = data;
    }
}
