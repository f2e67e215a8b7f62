/*
 * Builder that sends one upload request per file path and reports each outcome, and the end of the
 * whole batch, through a BatchUploadResponseListener. The chained setters, at least filesPath and
 * listener, must be called before exec. exec queues every request without waiting. The two
 * AtomicInteger counters are shared by all response callbacks, and the outcome that makes
 * successNum plus failNum equal the number of paths fires onComplete. Each response is parsed with
 * Jackson into clazz and judged by getErrorCode().
 */
package com.sohu.focus.apartment.http;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量上传网络请求封装
 * <pre>
 * 功能说明 批量上传网络请求封装，错误log输出， 循环完成后的回调
 * </pre>
 */
public class BatchUploadRequestLoader<T extends BaseModel> {

    private final String BATCH_UPLOAD_ERROE_TAG = "batch_upload_error";
    private final String BATCH_UPLOAD_TAG = "batch_upload_log";
    private String param = null;
    private Map<String, String> rquestParams;
    private List<String> filesPath;
    private String postContent = null;
    // 0: GET, 1: POST
    private int method = 0;
    private Context context;
    private boolean cache = false;
    private String tag = null;
    private BatchUploadResponseListener<T> listener;
    /**
     * Incremented as responses arrive, in any order. Together with failNum it shows when every
     * path has an outcome. Neither counter is ever reset, so one loader instance serves one batch.
     */
    private AtomicInteger successNum = new AtomicInteger(0);
    private AtomicInteger failNum = new AtomicInteger(0);

    private Class<T> clazz = null;

    /**
     * Overwritten on each pass of the loop in exec. The callbacks use their captured path, not
     * this field.
     */
    private File upliadFile;
    private UploadRequest ur;

    public BatchUploadRequestLoader(Context context) {
        this.context = context;
    }

    public BatchUploadRequestLoader<T> url(String url) {
        this.param = url;
        return this;
    }

    public BatchUploadRequestLoader<T> clazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    /**
     * 设置是否需要缓存到本地，默认false
     *
     * @param cache 是否缓存
     */
    public BatchUploadRequestLoader<T> cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /**
     * 设置队列标签
     */
    public BatchUploadRequestLoader<T> tag(String tag) {
        this.tag = tag;
        return this;
    }

    public BatchUploadRequestLoader<T> postContent(String postContent) {
        this.postContent = postContent;
        return this;
    }

    public BatchUploadRequestLoader<T> listener(BatchUploadResponseListener<T> responseListener) {
        this.listener = responseListener;
        return this;
    }

    /**
     * @param isSuccess 是否成功
     * @param path      此次上传图片的路径
     * @param response  返回值
     * @param file      文件
     * @return 此次上传的日志
     */
    public String getLog(boolean isSuccess, String path, String response, File file) {
        // Stays 0 if the file cannot be opened, so the log then reports 0KB.
        int uploadSise = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            // On a freshly opened file stream, available() returns the bytes that remain, which
            // here is the whole file because nothing has been read yet.
            uploadSise = fis.available();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Size is shown in whole KB by integer division, so 2560 bytes gives 2KB. Progress reads
        // like [2/5], meaning successes out of all paths, followed by the failure count.
        return "[URL]:" + param + "\n[RESPONSE]:" + response + "\n" + (isSuccess ? "[SUCCESS]:" + path : "[FAILURE]:" + path) + "\n[FILESIZE]:" + uploadSise / 1024 + "KB\n[PROGRESS]:" + "[" + successNum.get() + "/" + filesPath.size() + "]," + "[FAILURE]:" + "[" + failNum + "]";
    }

    /**
     * GET请求
     */
    public BatchUploadRequestLoader<T> get() {
        this.method = 0;
        return this;
    }

    /**
     * POST请求
     */
    public BatchUploadRequestLoader<T> post() {
        this.method = 1;
        return this;
    }

    public void exec() {
        // An empty batch returns without calling the listener, so onComplete never fires for it.
        if (filesPath == null || filesPath.size() == 0) {
            LogUtils.e(BATCH_UPLOAD_ERROE_TAG, "filesPath is null error");
            return;
        }
        for (final String path : filesPath) {
            upliadFile = new File(path);
            // A missing file counts as a failure at once, before any request is made. If every
            // file is missing, onComplete is called synchronously from inside exec.
            if (!upliadFile.exists()) {
                LogUtils.e(BATCH_UPLOAD_ERROE_TAG, "upliadFile not exists");
                listener.onFailed(null, path);
                failNum.getAndIncrement();
                // Example with 3 paths where the first file is missing: 0 + 1 does not equal 3, so
                // the loop goes on and completion waits for the two responses.
                if (successNum.get() + failNum.get() == filesPath.size()) {
                    listener.onComplete();
                }
                continue;
            }
            ur = new UploadRequest(param, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Records that this response has already been counted, so an exception thrown
                    // later, for instance from onComplete, does not count the same path twice.
                    boolean counted = false;
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        T result = objectMapper.readValue(response, clazz);
                        // An error code of 0 means success. Any other code is a failure, but the
                        // parsed result is still passed to onFailed.
                        if (result.getErrorCode() == 0) {
                            // onSuccess runs before the counter rises. If it throws, counted stays
                            // false and the catch below records the path as a failure instead.
                            listener.onSuccess(result, path);
                            successNum.getAndIncrement();
                            counted = true;
                            LogUtils.i(BATCH_UPLOAD_TAG, getLog(true, path, response, new File(path)));
                        } else {
                            listener.onFailed(result, path);
                            failNum.getAndIncrement();
                            counted = true;
                            LogUtils.i(BATCH_UPLOAD_TAG, getLog(false, path, response, new File(path)));
                        }
                        // Continuing the example: the first answered response gives 1 + 1 = 2, and
                        // the second gives 3. That equals the size, so onComplete is called once.
                        if (successNum.get() + failNum.get() == filesPath.size()) {
                            listener.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached on unparsable JSON or on a listener exception before counting.
                        // The path is then counted as a failure with a null result.
                        if (!counted) {
                            failNum.getAndIncrement();
                            listener.onFailed(null, path);
                            if (successNum.get() + failNum.get() == filesPath.size()) {
                                listener.onComplete();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors give onFailed a null result, the same as a missing file.
                    listener.onFailed(null, path);
                    failNum.getAndIncrement();
                    LogUtils.i(BATCH_UPLOAD_TAG, getLog(false, path, "net error", new File(path)));
                    if (successNum.get() + failNum.get() == filesPath.size()) {
                        listener.onComplete();
                    }
                }
            }, upliadFile, rquestParams);
            // The tag set here lets the whole batch be cancelled from the queue by that one
            // string.
            ur.setShouldCache(false);
            ur.setTag(tag);
            // Queued asynchronously, so exec returns before any response arrives. The callbacks
            // run later, as the queue delivers them.
            RequestLoader.getInstance(context).exec(ur);
        }
    }

    public BatchUploadRequestLoader<T> filesPath(List<String> filesPath) {
        this.filesPath = filesPath;
        return this;
    }

    public BatchUploadRequestLoader<T> rquestParams(Map<String, String> rquestParams) {
        this.rquestParams = rquestParams;
        return this;
    }

}
