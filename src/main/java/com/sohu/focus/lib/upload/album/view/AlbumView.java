package com.sohu.focus.lib.upload.album.view;

import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;
import com.sohu.focus.lib.upload.album.view.entity.AlbumViewData;

/**
 * 相册view
 */
public interface AlbumView {
    /**
     * 刷新相册列表
     *
     * @param albumViewData
     */
    void refreshAlbumData(AlbumViewData albumViewData);

    /**
     * 切换相册文件夹
     *
     * @param albumFolderInfo
     * @param position
     */
    void switchAlbumFolder(AlbumFolderInfo albumFolderInfo, int position);

}
