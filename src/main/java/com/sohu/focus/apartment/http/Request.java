/*
 * Fluent builder for one HTTP call. The setters store options on this object and return it, and
 * exec turns them into a FocusRequest whose callbacks forward results to the ResponseListener.
 * Parsing happens in the overridden parse method with a shared ObjectMapper set to skip unknown
 * properties, so a response type need not list every key. Call exec after all setters, because it
 * reads the fields at that moment; the listener field, though, is read only when a callback fires.
 */
package com.sohu.focus.apartment.http;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.FocusRequest;

/**
 * <p>
 * http请求封装: 返回的json用Jackson解析成clazz, 结果在主线程交给ResponseListener
 * </p>
 * <pre>
 * new Request&lt;T&gt;(context).url(url).cache(true).clazz(T.class).listener(listener).exec();
 * </pre>
 * 缓存: cache(true)时返回的数据存到本地; expiredTime内再次请求只用缓存(loadFinish),
 * 过期的缓存先交给loadFromCache, 然后请求网络(loadFinish或loadError).
 */
public class Request<T> {

    /**
     * One mapper shared by every request; it is configured once here and only read in parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Context context;
    private String url;
    private Class<T> clazz;
    private boolean cache = false;
    private long expiredTime = 0;
    // 0: GET, 1: POST
    private int method = 0;
    private String postContent = null;
    private String tag = null;
    private String cookies = null;
    private ResponseListener<T> listener;

    public Request(Context context) {
        this.context = context;
    }

    public Request<T> url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Also types the request: callers chain new Request<>(this).url(..).clazz(X.class).listener(..X..).
     */
    @SuppressWarnings("unchecked")
    public <E extends T> Request<E> clazz(Class<E> clazz) {
        // The double cast changes only the static type, and the same object is returned, so
        // settings made before this call are kept.
        this.clazz = (Class<T>) (Class<?>) clazz;
        return (Request<E>) this;
    }

    /**
     * 设置是否需要缓存到本地，默认false
     */
    public Request<T> cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /**
     * 缓存的有效时间(毫秒)
     */
    public Request<T> expiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    /**
     * 0: GET, 1: POST
     */
    public Request<T> method(int method) {
        this.method = method;
        return this;
    }

    /**
     * POST的内容(a=1&b=2)
     */
    public Request<T> postContent(String postContent) {
        this.postContent = postContent;
        return this;
    }

    /**
     * 设置队列标签, 可用RequestLoader.getInstance().getRequestQueue().cancelAll(tag)取消
     */
    public Request<T> tag(String tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> setCookies(String cookies) {
        this.cookies = cookies;
        return this;
    }

    public Request<T> listener(ResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void exec() {
        LogUtils.i("Request", url + (postContent == null ? "" : " post: " + postContent));
        FocusRequest<T> request = new FocusRequest<T>(method, url, postContent, cookies, expiredTime,
                new Response.FocusListener<T>() {
                    @Override
                    public void onCache(T response, long elapsedTime) {
                        // Each callback checks for a null listener, so a request without one still
                        // runs and its result is dropped.
                        if (listener != null) {
                            listener.loadFromCache(response, elapsedTime);
                        }
                    }

                    @Override
                    public void onResponse(T response, long elapsedTime) {
                        if (listener != null) {
                            listener.loadFinish(response, elapsedTime);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // loadError gets only the code from FocusResponseError.getCode, so the
                        // VolleyError itself reaches the log but not the listener.
                        LogUtils.e("Request", url + " failed: " + error.getCause());
                        if (listener != null) {
                            listener.loadError(FocusResponseError.getCode(error));
                        }
                    }
                }) {
            @Override
            protected T parse(byte[] data) throws Exception {
                // Turns the response bytes into an instance of the class given to clazz(); any
                // exception it throws goes to FocusRequest, since parse is declared as throwing.
                return MAPPER.readValue(data, clazz);
            }
        };
        // Both are set after construction and before exec hands the request to the loader, so they
        // apply to this request; tag may be null.
        request.setShouldCache(cache);
        request.setTag(tag);
        RequestLoader.getInstance(context).exec(request);
    }
}
