/*
 * Uploads every pending image of one card group as a batch and reports progress to a caller's
 * Handler. batchUploadIBImg reads the group's image rows from the local upload database and hands
 * their file paths to a BatchUploadRequestLoader. On each success it writes the returned URL back
 * to the row for that path. Failed paths collect in a shared list that is sent with the completion
 * message. stopBatchUpload cancels every queued request tagged REQUEST_TAG.
 */
package com.sohu.focus.apartment.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sohu.focus.apartment.inspect.model.UploadResponseModel;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 电子楼盘批量图片上传管理类
 */
public class BatchUploadManager {
    private static BatchUploadManager mBatchUploadManager;
    /**
     * repuest tag
     */
    public static final String REQUEST_TAG = "IBUploadImg";
    /**
     * 图片上传成功的handler标识tag
     */
    public static final int UPLOAD_SUCCUSS_TAG = 0x100;
    /**
     * 图片上传完成(成功或失败)的handler标识tag
     */
    public static final int UPLOAD_COMPLETE_TAG = 0x101;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 失败的图片队列
     */
    private CopyOnWriteArrayList<String> failedPath = new CopyOnWriteArrayList<String>();

    private BatchUploadManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance lazily. The Context from the first call is kept for all later
     * database and request work, and Context arguments of later calls are ignored.
     */
    public static BatchUploadManager getInstance(Context context) {
        if (mBatchUploadManager == null) {
            mBatchUploadManager = new BatchUploadManager(context);
        }
        return mBatchUploadManager;
    }

    /**
     * 批量上传 Handler 为上传图片成功与失败的监听
     */
    public void batchUploadIBImg(String url, String uid, String groupId, final Handler mHandler) {
        // 获取某个卡片下的所有图片
        List<UploadImgModel.UploadImgData> uploadImgDois = IBUploadDbController.getInstance(context).queryAllUploadImgByGroupId(
                uid, groupId, "0");
        // Cleared before the empty check so that failures from an earlier batch never carry over,
        // even when this call uploads nothing.
        failedPath.clear();
        // With no rows no request is sent and no callback runs, so the Handler gets neither a
        // success message nor a completion message.
        if (uploadImgDois == null || uploadImgDois.size() == 0) {
            LogUtils.e("BatchUploadUtil", "no img to upload error");
            return;
        }
        List<String> filesPath = new ArrayList<String>();
        for (UploadImgModel.UploadImgData uploadImgDoi : uploadImgDois) {
            filesPath.add(uploadImgDoi.getPath());
        }
        BatchUploadRequestLoader<UploadResponseModel> upload = new BatchUploadRequestLoader<UploadResponseModel>(
                context);
        upload.filesPath(filesPath)
                .clazz(UploadResponseModel.class)
                .cache(false)
                .url(url)
                .post()
                .tag(REQUEST_TAG)
                .listener(new BatchUploadResponseListener<UploadResponseModel>() {

                    @Override
                    public void onSuccess(UploadResponseModel result, String path) {
                        // Runs before the loader counts the success. If this line throws, for
                        // example because result.getData() is null, the loader's catch counts the
                        // image as a failure instead.
                        IBUploadDbController.getInstance(context).updateUploadImgByPath(path, result.getData().getUrl());
                        //如果图片上传成功
                        if (mHandler != null) {
                            // Sent once per uploaded image, so a receiver can count these messages
                            // to show progress.
                            mHandler.sendEmptyMessage(UPLOAD_SUCCUSS_TAG);
                        }
                    }

                    @Override
                    public void onFailed(UploadResponseModel result, String path) {
                        failedPath.add(path);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("完成上传");
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            // The message carries the manager's own list, not a copy, so the next
                            // batchUploadIBImg call clears what the receiver holds.
                            msg.obj = failedPath;
                            msg.what = UPLOAD_COMPLETE_TAG;
                            mHandler.sendMessage(msg);
                        }
                    }

                }).exec();
    }

    /**
     * 取消上传
     */
    public void stopBatchUpload() {
        // Cancels by tag in the shared request queue, so any other request tagged REQUEST_TAG is
        // stopped as well.
        RequestLoader.getInstance(context).getRequestQueue().cancelAll(REQUEST_TAG);
    }

}
