/*
 * Carries one outcome of a request: either a parsed result with its cache metadata, or a
 * VolleyError. Both constructors are private, so instances come only from the success and error
 * factories. The nested Listener, ErrorListener and FocusListener interfaces are the callbacks
 * that receive these outcomes. FocusListener has separate hooks for a cached and a fresh result,
 * and each hook also takes an elapsed time.
 */
package com.sohu.focus.framework.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {
	
	/**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }
    
    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }
    
    /**
     * Callback interface for delivering cached and parsed responses.
     */
    public interface FocusListener<T> {

        /** Called when a cached response is available. */
        public void onCache(T response, long elapsedTime);
        
        /** Called when a response is received. */
        public void onResponse(T response, long elapsedTime);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }
    
    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;
    
    /** Detailed error information, or null in the case of success. */
    public final VolleyError error;
    
    /**
     * This starts false and nothing in this class sets it; it is the only non-final field, so it
     * can change after construction.
     */
    public boolean intermediate = false;
    
    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success is judged only by error, so a response built by success with a null result still
        // counts as successful.
        return error == null;
    }
    
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * Nulling result and cacheEntry keeps the either-or split that isSuccess relies on.
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
