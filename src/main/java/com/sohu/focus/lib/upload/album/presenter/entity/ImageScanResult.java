/*
 * Holds the outcome of an image scan in two plain fields with getters and setters: a list of media
 * folders, and a map from a string key to the scanned images listed under that key. Nothing is
 * copied or checked, so callers share the same list and map objects.
 */
package com.sohu.focus.lib.upload.album.presenter.entity;

import com.sohu.focus.lib.upload.album.entity.ScanImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扫描图片结果类 描述信息
 *
 */
public class ImageScanResult {

    /**
     * 媒体文件夹列表
     */
    private List<File> albumFolderList;
 
    /**
     * 相册图片文仵列
     */
    private Map<String, ArrayList<ScanImageInfo>> albumImageListMap;

    public List<File> getAlbumFolderList() {
        return albumFolderList;
    }

    public void setAlbumFolderList(List<File> albumFolderList) {
        this.albumFolderList = albumFolderList;
    }

    public Map<String, ArrayList<ScanImageInfo>> getAlbumImageListMap() {
        return albumImageListMap;
    }

    public void setAlbumImageListMap(
            Map<String, ArrayList<ScanImageInfo>> albumImageListMap) {
        this.albumImageListMap = albumImageListMap;
    }

}
