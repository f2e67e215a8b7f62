/*
 * Holder passed to the album view: the folder list exactly as the presenter built it, with the
 * all-images entry first. The field is set only in the constructor.
 */
package com.sohu.focus.lib.upload.album.view.entity;

import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;

import java.util.List;

/**
 * 相册界面数据: 文件夹列表, 第一项为全部图片
 */
public class AlbumViewData {

    private List<AlbumFolderInfo> albumFolderInfoList;

    public AlbumViewData(List<AlbumFolderInfo> albumFolderInfoList) {
        this.albumFolderInfoList = albumFolderInfoList;
    }

    public List<AlbumFolderInfo> getAlbumFolderInfoList() {
        return albumFolderInfoList;
    }
}
