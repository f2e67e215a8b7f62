package com.sohu.focus.apartment.http;

/**
 * onComplete follows once every file has been reported through onSuccess or onFailed.
 */
public interface BatchUploadResponseListener<T> {
    /**
     * 图片上传成功回调接口
     * @param result
     * @param filePath
     */
    public void onSuccess(T result, String filePath);
    /**
     * 图片上传失败回调接口
     * @param result
     * @param filePath
     */
    public void onFailed(T result, String filePath);
    /**
     * 上传完成(成功或失败)回调接口
     */
    public void onComplete();
}
