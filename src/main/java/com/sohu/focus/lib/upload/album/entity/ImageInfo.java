/*
 * Per-image state for the album grid: the file, a numeric id and a selection flag toggled from the
 * grid. buildFromFileList creates instances from scan results with the flag cleared. Equality and
 * hashing use only the file, so entries with the same file but different ids or selection are
 * equal. Both methods throw if the file is null.
 */
package com.sohu.focus.lib.upload.album.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片信息
 */
public class ImageInfo implements Serializable,Cloneable {

    private static final long serialVersionUID = -3753345306395582567L;

    private File imageFile;
    private int imageId;
    private boolean isSelected = false;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfo imageInfo = (ImageInfo) o;

        // The id and the selection flag are ignored here, so list lookups match on file alone.
        return getImageFile().equals(imageInfo.getImageFile());
    }

    @Override
    public int hashCode() {
        int result = getImageFile().hashCode();
        // Multiplying by 31 changes nothing about which entries collide; the hash still depends
        // only on the file, as equals does.
        result = 31 * result;
        return result;
    }

    /**
     * 将FileList转换为ImageItem
     *
     * @param imageFileList fileList
     * @return ImageItemList
     */
    public static List<ImageInfo> buildFromFileList(List<ScanImageInfo> imageFileList) {

        // A null input gives null, not an empty list, while an empty input gives an empty list.
        if (imageFileList != null) {
            List<ImageInfo> imageItemList = new ArrayList<ImageInfo>();
            for (ScanImageInfo imageFile : imageFileList) {
                ImageInfo imageItem = new ImageInfo();
                imageItem.imageFile = imageFile.getImgFile();
                imageItem.imageId = imageFile.getImgId();
                imageItem.isSelected = false;
                imageItemList.add(imageItem);
            }
            return imageItemList;
        }
        return null;
    }


    /**
     * 实现ImageInfo的浅拷贝
     * @return ImageInfo对象
     */
    @Override
    public ImageInfo clone() {
        ImageInfo info=null;
        try {
            // Object.clone copies the fields shallowly, so the copy shares the same File but has
            // its own selection flag, and toggling one does not change the other.
            info=(ImageInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; the exception is wrapped as
            // unchecked so callers need no catch.
            throw  new RuntimeException(e);
        }
        return info;
    }
}
