/*
 * Builds a GET request through chained setters and runs it. The setters only store the url, the
 * cache flag and the listener. exec then wraps them in a FocusRequest, which decodes the reply
 * body as UTF-8 text, and hands that request to RequestLoader's queue. Stored text reaches onCache
 * and fresh text reaches onResponse. A failure reaches onError as a code from FocusResponseError.
 * Nothing is delivered when no listener was set.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;

import com.android.volley.Request;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.FocusRequest;

/**
 * GET 请求, 返回的内容以字符串交给 StringResponseListener
 */
public class StringRequestLoader {

	private final Context mContext;
	private String mUrl;
	private boolean mCache = false;
	private LoaderInterface.StringResponseListener mListener;

	public StringRequestLoader(Context context) {
		mContext = context;
	}

	public StringRequestLoader url(String url) {
		mUrl = url;
		return this;
	}

	/**
	 * 是否缓存到本地, 默认 false; 缓存的内容先交给 onCache, 再请求网络
	 */
	public StringRequestLoader cache(boolean cache) {
		mCache = cache;
		return this;
	}

	public StringRequestLoader listener(LoaderInterface.StringResponseListener listener) {
		mListener = listener;
		return this;
	}

	public void exec() {
		// With null body and cookies this is a plain GET with no Cookie header, and its cache key
		// is the url alone. An expired time of 0 makes every stored reply stale at once. So with
		// caching on, a stored reply comes first through onCache and the network is still asked.
		FocusRequest<String> request = new FocusRequest<String>(Request.Method.GET, mUrl, null, null, 0,
				new Response.FocusListener<String>() {
					@Override
					public void onCache(String response, long elapsedTime) {
						if (mListener != null) {
							mListener.onCache(response, elapsedTime);
						}
					}

					@Override
					public void onResponse(String response, long elapsedTime) {
						if (mListener != null) {
							mListener.onResponse(response, elapsedTime);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mListener != null) {
							mListener.onError(FocusResponseError.getCode(error));
						}
					}
				}) {
			@Override
			protected String parse(byte[] data) throws Exception {
				return new String(data, "UTF-8");
			}
		};
		request.setShouldCache(mCache);
		RequestLoader.getInstance(mContext).exec(request);
	}
}
