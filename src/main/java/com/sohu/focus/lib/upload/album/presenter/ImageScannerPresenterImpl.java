/*
 * Scans external-storage images through the MediaStore on a background loader and groups them by
 * parent folder. It then hands the album view a folder list headed by an all-images entry.
 * startScanImage stores the context and starts the loader, and onCreateLoader uses that stored
 * context, so startScanImage must be the entry point. The loader also fills ThumbnailsUtil's
 * static thumbnail map, which cover display reads later. onLoadFinished converts the scan result
 * to AlbumViewData, or to null when no image was found.
 */
package com.sohu.focus.lib.upload.album.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.sohu.focus.lib.upload.album.common.ThumbnailsUtil;
import com.sohu.focus.lib.upload.album.entity.AlbumFolderInfo;
import com.sohu.focus.lib.upload.album.entity.ImageInfo;
import com.sohu.focus.lib.upload.album.entity.ScanImageInfo;
import com.sohu.focus.lib.upload.album.presenter.entity.ImageScanResult;
import com.sohu.focus.lib.upload.album.view.AlbumView;
import com.sohu.focus.lib.upload.album.view.entity.AlbumViewData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描系统媒体库中的图片, 按文件夹归类后交给相册界面
 */
public class ImageScannerPresenterImpl implements ImageScannerPresenter,
        LoaderManager.LoaderCallbacks<ImageScanResult> {

    /**
     * LoaderManager.initLoader reuses an existing loader with this id. A repeated startScanImage
     * call therefore gets that loader's cached result instead of a new scan.
     */
    private static final int IMAGE_SCANNER_LOADER_ID = 1000;

    private static final String ALL_IMAGE_FOLDER_NAME = "所有图片";

    private AlbumView mAlbumView;

    private Context mContext;

    public ImageScannerPresenterImpl(AlbumView albumView) {
        this.mAlbumView = albumView;
    }

    @Override
    public void startScanImage(Context context, LoaderManager manager) {
        mContext = context;
        manager.initLoader(IMAGE_SCANNER_LOADER_ID, null, this);
    }

    @Override
    public Loader<ImageScanResult> onCreateLoader(int id, Bundle args) {
        return new ImageScanLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<ImageScanResult> loader, ImageScanResult result) {
        mAlbumView.refreshAlbumData(buildAlbumViewData(result));
    }

    @Override
    public void onLoaderReset(Loader<ImageScanResult> loader) {
    }

    /**
     * 第一项为全部图片, 其后每个文件夹一项; 没有图片时为null
     */
    private AlbumViewData buildAlbumViewData(ImageScanResult result) {
        // A missing or empty result passes null on to refreshAlbumData.
        if (result == null || result.getAlbumFolderList().isEmpty()) {
            return null;
        }
        List<AlbumFolderInfo> folderInfoList = new ArrayList<AlbumFolderInfo>();
        ArrayList<ScanImageInfo> allImages = new ArrayList<ScanImageInfo>();
        // Folders come in order of first appearance in the newest-first query, and allImages keeps
        // each folder's images together. For example, images A1, B1, A2 (newest first) in folders
        // A and B give folders [A, B] and allImages [A1, A2, B1], which is not a global date
        // order.
        for (File folder : result.getAlbumFolderList()) {
            ArrayList<ScanImageInfo> images = result.getAlbumImageListMap().get(folder.getAbsolutePath());
            allImages.addAll(images);
            folderInfoList.add(buildFolder(folder.getName(), images));
        }
        // Inserted at index 0 after the loop so the all-images entry is listed first. Its cover is
        // the first image of the first folder.
        folderInfoList.add(0, buildFolder(ALL_IMAGE_FOLDER_NAME, allImages));
        return new AlbumViewData(folderInfoList);
    }

    private AlbumFolderInfo buildFolder(String name, List<ScanImageInfo> images) {
        AlbumFolderInfo folderInfo = new AlbumFolderInfo();
        folderInfo.setFolderName(name);
        // images is never empty here. A folder is only recorded when its first image is added, and
        // allImages holds at least that folder's images.
        folderInfo.setFrontCover(images.get(0));
        folderInfo.setImageInfoList(ImageInfo.buildFromFileList(images));
        return folderInfo;
    }

    /**
     * 后台查询媒体库: 图片按修改时间倒序, 同时记下系统缩略图
     */
    private static class ImageScanLoader extends AsyncTaskLoader<ImageScanResult> {

        /**
         * Keeps the last result so that a restarted loader redelivers it without scanning again.
         */
        private ImageScanResult mResult;

        ImageScanLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // Runs when the loader starts, or restarts with its host. A cached result is delivered
            // at once; otherwise forceLoad runs loadInBackground on a worker thread.
            if (mResult != null) {
                deliverResult(mResult);
            } else {
                forceLoad();
            }
        }

        @Override
        public ImageScanResult loadInBackground() {
            List<File> folders = new ArrayList<File>();
            Map<String, ArrayList<ScanImageInfo>> imageMap = new HashMap<String, ArrayList<ScanImageInfo>>();
            // Selects only JPEG and PNG, newest modification first. Column 0 is the id and column
            // 1 the file path, matching the getInt(0) and getString(1) reads below.
            Cursor cursor = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(1));
                    File folder = file.getParentFile();
                    // Skips rows whose file no longer exists or has no parent, so stale media
                    // entries never create folders.
                    if (!file.exists() || folder == null) {
                        continue;
                    }
                    ScanImageInfo info = new ScanImageInfo();
                    info.setImgId(cursor.getInt(0));
                    info.setImgFile(file);
                    ArrayList<ScanImageInfo> images = imageMap.get(folder.getAbsolutePath());
                    // The first image of a folder creates its list and records the folder. This
                    // keeps the folders list and the imageMap keys in step.
                    if (images == null) {
                        images = new ArrayList<ScanImageInfo>();
                        imageMap.put(folder.getAbsolutePath(), images);
                        folders.add(folder);
                    }
                    images.add(info);
                }
                cursor.close();
            }
            // Thumbnails are read after the images and not joined to them. Every row goes into the
            // static map, including ids of images skipped above.
            Cursor thumbs = getContext().getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            if (thumbs != null) {
                while (thumbs.moveToNext()) {
                    ThumbnailsUtil.MapPut(thumbs.getInt(0), thumbs.getString(1));
                }
                thumbs.close();
            }
            ImageScanResult result = new ImageScanResult();
            result.setAlbumFolderList(folders);
            result.setAlbumImageListMap(imageMap);
            return result;
        }

        @Override
        public void deliverResult(ImageScanResult data) {
            // Caches the result even while the loader is stopped, so onStartLoading can deliver it
            // later.
            mResult = data;
            // Only a started loader forwards the result to the callbacks.
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }
}
