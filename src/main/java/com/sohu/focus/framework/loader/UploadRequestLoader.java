/*
 * Collects the url, file, form fields, cache flag and listener through chained setters. exec then
 * builds an UploadRequest from them and hands it to RequestLoader's queue. The reply text goes to
 * onResponse with an elapsed time of 0, because UploadRequest's plain listener gets no timing.
 * Failures become a FocusResponseError code. Nothing is delivered when no listener was set.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;

import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.UploadRequest;

import java.io.File;
import java.util.Map;

/**
 * 上传一个文件 (multipart/form-data POST), 服务器返回的内容以字符串交给 StringResponseListener
 */
public class UploadRequestLoader {

	private final Context mContext;
	private String mUrl;
	private File mFile;
	private Map<String, String> mRquestParams;
	private boolean mCache = false;
	private LoaderInterface.StringResponseListener mListener;

	public UploadRequestLoader(Context context) {
		mContext = context;
	}

	public UploadRequestLoader url(String url) {
		mUrl = url;
		return this;
	}

	public UploadRequestLoader file(File file) {
		mFile = file;
		return this;
	}

	/**
	 * 随文件一起提交的表单字段
	 */
	public UploadRequestLoader rquestParams(Map<String, String> rquestParams) {
		mRquestParams = rquestParams;
		return this;
	}

	public UploadRequestLoader cache(boolean cache) {
		mCache = cache;
		return this;
	}

	/**
	 * 上传总是 POST
	 */
	public UploadRequestLoader post() {
		return this;
	}

	public UploadRequestLoader listener(LoaderInterface.StringResponseListener listener) {
		mListener = listener;
		return this;
	}

	public void exec() {
		// The file and the fields are read only when the queue asks for the body. A null file or
		// null map leaves that part out. An unreadable file fails the request, and the failure
		// reaches the listener through onError.
		UploadRequest request = new UploadRequest(mUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (mListener != null) {
					mListener.onResponse(response, 0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mListener != null) {
					mListener.onError(FocusResponseError.getCode(error));
				}
			}
		}, mFile, mRquestParams);
		request.setShouldCache(mCache);
		RequestLoader.getInstance(mContext).exec(request);
	}
}
