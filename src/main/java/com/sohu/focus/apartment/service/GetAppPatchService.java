/*
 * Downloads an app patch package, unpacks it under external storage and hands the unpacked file to
 * the application's patch manager. requestAppPatch sends the last applied patch id from
 * preferences ("0" when none) to the server. loadDataFinish decodes the Base64 zip carried in the
 * response, writes it to APP_PATCH_ZIP_DIR, unzips it into APP_PATCH_FILE_DIR and registers the
 * first extracted file. The stored patch id advances only after the patch manager accepts the
 * file, so each request reports the newest patch actually added.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.base.model.AppPatchModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.utils.ZipUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GetAppPatchService extends IntentService {

    public final static String APP_PATCH_FILE_ADDRESS = "newhouse_app_patch_file";
    public final static String APP_PATCH_ZIP_ADDRESS = "newhouse_app_patch_zip";
    public final static String APP_PATCH_ZIP_NAME = "newhouse_app_patch_";
    /**
     * Resolved once when the class loads, from the external storage directory at that moment; the
     * two directories below hang off it and end with a separator so file names can be appended
     * directly.
     */
    public final static String APP_PATH_DIR = Environment.getExternalStorageDirectory() + File.separator + "patch";
    public final static String APP_PATCH_FILE_DIR = APP_PATH_DIR + File.separator + APP_PATCH_FILE_ADDRESS + File.separator;
    public final static String APP_PATCH_ZIP_DIR = APP_PATH_DIR + File.separator + APP_PATCH_ZIP_ADDRESS + File.separator;

    public GetAppPatchService() {
        super("GetAppPatchService");
    }

    public GetAppPatchService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        requestAppPatch();
    }


    private void requestAppPatch() {
        new Request<>(this)
                .url(UrlUtils.getAppPatchUrl(PreferenceManger.getInstance().getDefaultStringData("patch_id", "0")))
                .clazz(AppPatchModel.class)
                .cache(false)
                .method(0)
                .listener(new ResponseListener<AppPatchModel>() {

                    @Override
                    public void loadFromCache(AppPatchModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(AppPatchModel response, long originTime) {
                        // Load errors and non-zero error codes are ignored, leaving the stored
                        // patch id and files untouched.
                        if (response != null && response.getErrorCode() == 0 && null != response.getData()) {
                            loadDataFinish(response.getData());
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();

    }

    private void loadDataFinish(AppPatchModel.AppPatchData data) {
        // Nothing is written unless both status and code equal 1.
        if (data.getStatus() == 1 && data.getCode() == 1) {

            // 把网络下依到的字节数组转成zip文件
            ZipUtils zipUtil = new ZipUtils(1024);
            byte[] zipFileData = Base64.decode(data.getData(), Base64.DEFAULT);
            //  构造zip文件在本地的文件路径
            File zipFile = zipUtil.getFileFromBytes(zipFileData, APP_PATCH_ZIP_DIR, APP_PATCH_ZIP_NAME + data.getPatchId() + ".zip");
            //  创建更新文件路径
            if (zipUtil.createFileDir(APP_PATCH_FILE_DIR)) {   //    是否存在此地址
                try {
                    //  解压下载的Zip更新包
                    zipUtil.unZip(zipFile.getAbsolutePath(), APP_PATCH_FILE_DIR);

                    //  获得解压后的文件名
                    String name = getPatchName(zipUtil.GetFileList(zipFile.getAbsolutePath(), false, true));
                    if (CommonUtils.notEmpty(name)) {
                        try {
                            // APP_PATCH_FILE_DIR ends in a separator, so this forms the full path
                            // of the extracted file. An IOException here skips saving patch_id, so
                            // the next request still sends the earlier id.
                            ApartmentApplication.getInstance().getPatchManager().addPatch(APP_PATCH_FILE_DIR + name);
                            PreferenceManger.getInstance().saveDefaultData("patch_id", String.valueOf(data.getPatchId()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //  只获取解压更新包解压后的第一个文件名
    private String getPatchName(List<File> fileNames) {
        if (CommonUtils.notEmpty(fileNames)) {
            return fileNames.get(0).getName();
        }
        // With no entries the empty name makes the caller's notEmpty check skip registration.
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
