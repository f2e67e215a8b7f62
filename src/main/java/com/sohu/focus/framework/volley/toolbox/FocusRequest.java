/*
 * Base Volley request that turns the reply body into T through the subclass's parse. It carries
 * the result and the network time inside a Parsed object. parseNetworkResponse writes its own
 * cache entry instead of reading the response headers, so freshness depends only on the expired
 * time. deliverResponse reads the queue's intermediate flag to choose between onCache and
 * onResponse. Cookies travel as a header, and a POST body is sent as form text.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.sohu.focus.framework.volley.Cache;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the queue whose reply is parsed into T and handed to a
 * {@link Response.FocusListener}: a cached reply older than the expired time goes to onCache and
 * the request then goes on to the network; a network reply, or a cached one still within the
 * expired time, goes to onResponse. A failure goes to the {@link Response.ErrorListener}.
 */
public abstract class FocusRequest<T> extends com.android.volley.Request<FocusRequest.Parsed<T>> {

	private static final int TIMEOUT_MS = 15000;

	private final Response.FocusListener<T> mListener;
	private final Response.ErrorListener mErrorListener;
	private final String mPostContent;
	private final String mCookies;
	private final long mExpiredTime;

	/**
	 * @param postContent body of a POST request (form encoded), or null
	 * @param cookies value of the Cookie header, or null
	 * @param expiredTime how long (ms) a stored reply is answered from the cache alone
	 */
	public FocusRequest(int method, String url, String postContent, String cookies, long expiredTime,
			Response.FocusListener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, null);
		mListener = listener;
		mErrorListener = errorListener;
		mPostContent = postContent;
		mCookies = cookies;
		mExpiredTime = expiredTime;
		// One attempt with a 15 s timeout: 0 retries and a backoff of 1.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
	}

	/** Turns the body of a reply into T. */
	protected abstract T parse(byte[] data) throws Exception;

	/**
	 * Example: url u with body a=1 gives the key u#a=1, so POSTs with different bodies don't share
	 * an entry.
	 */
	@Override
	public String getCacheKey() {
		// A POST is stored under its URL and its body
		return mPostContent == null ? getUrl() : getUrl() + "#" + mPostContent;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		if (mCookies != null) {
			headers.put("Cookie", mCookies);
		}
		return headers;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mPostContent == null) {
			return null;
		}
		try {
			// Volley's getParamsEncoding gives UTF-8 unless it is overridden; the platform default
			// charset is the fallback.
			return mPostContent.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			return mPostContent.getBytes();
		}
	}

	@Override
	protected com.android.volley.Response<Parsed<T>> parseNetworkResponse(NetworkResponse response) {
		try {
			// parse runs on the dispatcher thread. Any exception it throws becomes a ParseError
			// for the error listener.
			Parsed<T> parsed = new Parsed<T>(parse(response.data), response.networkTimeMs);
			long now = System.currentTimeMillis();
			Cache.Entry entry = new Cache.Entry();
			entry.data = response.data;
			entry.responseHeaders = response.headers;
			// Freshness counts from now, whatever the server's date or cache headers say. Example:
			// with an expired time of 60000, a reply stored at time t is answered from the cache
			// alone until t+60 s. After that it is delivered as intermediate, and the network is
			// asked again.
			entry.serverDate = now;
			entry.softTtl = now + mExpiredTime;
			// ttl at the maximum means an entry never fully expires, so a stale entry is always
			// shown first before the refresh.
			entry.ttl = Long.MAX_VALUE;
			// Kept in parsed so that deliverResponse can later read its intermediate flag.
			parsed.response = com.android.volley.Response.success(parsed, entry);
			return parsed.response;
		} catch (Exception e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Parsed<T> parsed) {
		if (mListener == null) {
			return;
		}
		// Volley's cache dispatcher sets intermediate on a soft-expired entry that it delivers
		// before the network refresh.
		if (parsed.response.intermediate) {
			mListener.onCache(parsed.result, parsed.elapsedTime);
		} else {
			mListener.onResponse(parsed.result, parsed.elapsedTime);
		}
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(new VolleyError(error));
		}
	}

	/**
	 * A parsed reply with the queue's response that carries it (which tells whether it is an
	 * intermediate, cached one).
	 */
	public static class Parsed<T> {
		final T result;
		final long elapsedTime;
		com.android.volley.Response<Parsed<T>> response;

		Parsed(T result, long elapsedTime) {
			this.result = result;
			this.elapsedTime = elapsedTime;
		}
	}
}
