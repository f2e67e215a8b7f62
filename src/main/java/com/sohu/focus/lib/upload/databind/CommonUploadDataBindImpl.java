/*
 * Turns project-side upload records into album ImageInfo entries. Only records whose path points
 * to an existing file are kept, and each kept entry is marked as selected.
 */
package com.sohu.focus.lib.upload.databind;

import com.sohu.focus.lib.upload.album.entity.ImageInfo;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用数据转换
 */
public class CommonUploadDataBindImpl<T extends UploadImgModel.UploadImgData> implements UploadDataBindWrapper<T> {
    //Photo数据转成AlbumData
    @Override
    public List<ImageInfo> photoDataToAlbumData(List<T> photoData) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        for (T t : photoData) {
            ImageInfo img = new ImageInfo();
            // A record whose file is missing is dropped, so the result can be shorter than the
            // input while keeping its order. For example, three records with one deleted file
            // yield two entries.
            File imgFile = new File(t.getPath());
            if (imgFile.exists()) {
                img.setImageFile(imgFile);
                img.setIsSelected(true);
                list.add(img);
            }
        }
        return list;
    }

    //AlbumData转换成Photo数据
    @Override
    public List<T> albumDataToPhotoData(List<ImageInfo> imgData) {
        return null;
    }
}
