package com.sohu.focus.lib.upload.album.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

/**
 * 扫描图片功能类 描述信息
 *
 */
public interface ImageScannerPresenter {

    /**
     * 
     * startScanImage:执行扫描图片的动作
     *
     */
    void startScanImage(Context context, LoaderManager manager);

}
