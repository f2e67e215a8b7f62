package com.sohu.focus.lib.upload.album.imageloader;

import android.widget.ImageView;

import java.io.File;

/**
 * 图片加载功能接口
 */
public interface ImageLoaderWrapper {

    /**
     * 显示本地图片
     */
    void displayImage(ImageView imageView, File imageFile, DisplayOption option);

    /**
     * 显示网络图片
     */
    void displayImage(ImageView imageView, String imageUrl, DisplayOption option);

    /**
     * 图片显示选项
     */
    class DisplayOption {
        /**
         * 加载中的图片资源id
         */
        public int loadingResId;
        /**
         * 加载失败的图片资源id
         */
        public int loadErrorResId;
    }
}
