/*
 * Serializable description of one album folder: its name, its cover image and the images it holds.
 * equals and hashCode both use these three fields and handle nulls, so two folders match only when
 * name, list contents and cover all match. ImageInfo equality looks only at the file, so selection
 * flags in the list do not affect folder equality.
 */
package com.sohu.focus.lib.upload.album.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹列表基本信息
 */
public class AlbumFolderInfo implements Serializable {

    private static final long serialVersionUID = -3174396003796510972L;

    private ScanImageInfo frontCover;
    private String folderName;

    /**
     * Held by reference; the getter and setter hand out and keep the caller's list as is.
     */
    private List<ImageInfo> imageInfoList;

    public ScanImageInfo getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(ScanImageInfo frontCover) {
        this.frontCover = frontCover;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumFolderInfo that = (AlbumFolderInfo) o;

        // Each clause holds when both values are null or both are equal; a null on just one side
        // makes the folders differ.
        return !(getFolderName() != null ? !getFolderName().equals(that.getFolderName()) : that.getFolderName() != null) &&
                !(getImageInfoList() != null ? !getImageInfoList().equals(that.getImageInfoList()) : that.getImageInfoList() != null) &&
                !(getFrontCover() != null ? !getFrontCover().equals(that.getFrontCover()) : that.getFrontCover() != null);

    }

    @Override
    public int hashCode() {
        // Combines name, list and cover with multiplier 31 and uses 0 for null, so folders that
        // are equal under equals hash alike.
        int result = getFolderName() != null ? getFolderName().hashCode() : 0;
        result = 31 * result + (getImageInfoList() != null ? getImageInfoList().hashCode() : 0);
        result = 31 * result + (getFrontCover() != null ? getFrontCover().hashCode() : 0);
        return result;
    }
}
