/*
 * Keeps Volley's queue and its constructor as they are. It changes only how cancelAll(tag) matches
 * requests, and adds removal of a cached reply by key.
 */
package com.sohu.focus.framework.volley;

import com.android.volley.Network;
import com.android.volley.Request;

/**
 * The request queue of RequestLoader: com.android.volley's queue (cache and network dispatchers,
 * delivery on the main thread), with tags compared by value and cached responses removable by URL.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(com.android.volley.Cache cache, Network network) {
		super(cache, network);
	}

	/**
	 * Cancels every queued or running request whose tag equals the given one.
	 */
	@Override
	public void cancelAll(final Object tag) {
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Compares with equals rather than ==, so an equal tag built elsewhere also
				// matches. The given tag must not be null. Requests without a tag never match.
				return tag.equals(request.getTag());
			}
		});
	}

	/**
	 * Drops the cached response of a GET request for this URL, so the next request goes to the
	 * network.
	 */
	public void removeCache(String url) {
		// The url is used as the cache key. That matches GET entries from FocusRequest, but not
		// POST entries, whose key is the url plus "#" and the body.
		getCache().remove(url);
	}
}
