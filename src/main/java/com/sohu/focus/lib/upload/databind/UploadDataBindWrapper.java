package com.sohu.focus.lib.upload.databind;

import com.sohu.focus.lib.upload.album.entity.ImageInfo;

import java.util.List;

/**
 * 数据源绑定
 */
public interface UploadDataBindWrapper<T>{

    /**
     * 将顶层project定义的数据类型转换为底层sdk定义数据类型
     * @param photoData 顶层定义数据源
     * @return sdk定义数据源
     */
    List<ImageInfo> photoDataToAlbumData(List<T> photoData);

    /**
     * 将底层sdk定义的数据转换为顶层project定义的数据类型
     * @param imgData sdk定义源
     * @return project定义源
     */
    List<T> albumDataToPhotoData(List<ImageInfo> imgData);
}
