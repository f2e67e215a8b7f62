/*
 * Maps a JSON response onto a wrapper holding photo metadata and a list of BDMarkModel markers;
 * each marker carries a position (centerLeft, centerTop) and display strings. Jackson fills these
 * nested serializable beans through the setters. BDFirstMarkModel stands apart, pairing an Android
 * Bitmap with integer centre coordinates, and the other types here do not reference it. Each
 * level's gc() drops its data, the outer one cascading into BlockDiagramData. None of the three
 * gc() methods checks for null, so each must run once, on a populated object.
 */
package com.sohu.focus.apartment.build.model;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlockDiagramModel extends BaseModel {

    private static final long serialVersionUID = -5114381261654368283L;

    private BlockDiagramData data;
    
    /**
     * Throws NullPointerException when data is null, so it must not be called before data is set
     * or a second time.
     */
    public void gc(){
        data.gc();
        data = null;
    }
    
    public BlockDiagramData getData() {
        return data;
    }

    public void setData(BlockDiagramData data) {
        this.data = data;
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BlockDiagramData implements Serializable{
        
        private static final long serialVersionUID = -1146519226442616072L;

        private String groupId;
        
        /**
         * Starts as an empty list. gc() clears it before nulling it, so a reference already
         * obtained from getLouzuoList is emptied too.
         */
        private ArrayList<BDMarkModel> louzuoList = new ArrayList<BDMarkModel>();
        
        /**
         * Width and height are kept as the Strings received; any numeric use requires the caller
         * to parse them.
         */
        private String photoHight;
        
        private String photoId;
        
        private String photoName;
        
        private String photoUrl;
        
        private String photoWidth;
        
        private String projName;
        
        /**
         * Calls louzuoList.clear() without a null check, so it throws if setLouzuoList(null) was
         * called or gc() already ran; every field is null afterwards.
         */
        public void gc(){
            groupId = null;
            louzuoList.clear();
            louzuoList = null;
            photoHight = null;
            photoId = null;
            photoName = null;
            photoUrl = null;
            photoWidth = null;
            projName = null;
        }
        
        
        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public ArrayList<BDMarkModel> getLouzuoList() {
            return louzuoList;
        }

        public void setLouzuoList(ArrayList<BDMarkModel> louzuoList) {
            this.louzuoList = louzuoList;
        }

        public String getPhotoHight() {
            return photoHight;
        }

        public void setPhotoHight(String photoHight) {
            this.photoHight = photoHight;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoWidth() {
            return photoWidth;
        }

        public void setPhotoWidth(String photoWidth) {
            this.photoWidth = photoWidth;
        }

        public String getProjName() {
            return projName;
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }
    }
    
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BDMarkModel implements Serializable{
        
        private static final long serialVersionUID = -1778108802443328622L;

        private String buildingId;
        
        private String centerLeft;
        
        private String centerTop;
        
        private String floors;
        
        private String hasDetail;
        
        private String moveinDateStr;
        
        private String residentAndLift;
        
        private String saleDateStr;
        
        private String saleStatus;
        
        private String title;
        
        private String totalResident;
        
        private String unitTotal;
        
        /**
         * Defaults to false. Jackson binds the accessor pair isSelected/setSelected as a property
         * named selected.
         */
        private boolean isSelected = false;


        public String getBuildingId() {
            return CommonUtils.getDataNotNull(buildingId);
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        /**
         * Uses CommonUtils.getZeroNotNull rather than getDataNotNull, which the text getters use,
         * so an absent coordinate is handled by a different helper than an absent text value.
         */
        public String getCenterLeft() {
            return CommonUtils.getZeroNotNull(centerLeft);
        }

        public void setCenterLeft(String centerLeft) {
            this.centerLeft = centerLeft;
        }

        public String getCenterTop() {
            return CommonUtils.getZeroNotNull(centerTop);
        }

        public void setCenterTop(String centerTop) {
            this.centerTop = centerTop;
        }

        public String getFloors() {
            return CommonUtils.getDataNotNull(floors);
        }

        public void setFloors(String floors) {
            this.floors = floors;
        }

        /**
         * Returns the raw field, as getSaleDateStr does, so both can be null, unlike the getters
         * routed through CommonUtils.
         */
        public String getHasDetail() {
            return hasDetail;
        }

        public void setHasDetail(String hasDetail) {
            this.hasDetail = hasDetail;
        }

        public String getMoveinDateStr() {
            return CommonUtils.getDataNotNull(moveinDateStr);
        }

        public void setMoveinDateStr(String moveinDateStr) {
            this.moveinDateStr = moveinDateStr;
        }

        public String getResidentAndLift() {
            return CommonUtils.getDataNotNull(residentAndLift);
        }

        public void setResidentAndLift(String residentAndLift) {
            this.residentAndLift = residentAndLift;
        }

        public String getSaleDateStr() {
            return saleDateStr;
        }

        public void setSaleDateStr(String saleDateStr) {
            this.saleDateStr = saleDateStr;
        }

        public String getSaleStatus() {
            return CommonUtils.getDataNotNull(saleStatus);
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotalResident() {
            return CommonUtils.getDataNotNull(totalResident);
        }

        public void setTotalResident(String totalResident) {
            this.totalResident = totalResident;
        }

        public String getUnitTotal() {
            return CommonUtils.getDataNotNull(unitTotal);
        }

        public void setUnitTotal(String unitTotal) {
            this.unitTotal = unitTotal;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
    
    /**
     * Holds a Bitmap with integer centre coordinates, whereas BDMarkModel keeps its centre values
     * as Strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BDFirstMarkModel implements Serializable{
        
        private static final long serialVersionUID = 355902717507528779L;

        private Bitmap bitmap;
        
        private int centerX;
        
        private int centerY;
        
        /**
         * Recycles the bitmap, after which Android refuses to draw it, so no view may still be
         * showing it. Throws NullPointerException if no bitmap was set or gc() already ran.
         */
        public void gc(){
            bitmap.recycle();
            bitmap = null;
        }
        
        
        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getCenterX() {
            return centerX;
        }

        public void setCenterX(int centerX) {
            this.centerX = centerX;
        }

        public int getCenterY() {
            return centerY;
        }

        public void setCenterY(int centerY) {
            this.centerY = centerY;
        }
    }
}
