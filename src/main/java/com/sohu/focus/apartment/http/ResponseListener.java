package com.sohu.focus.apartment.http;

import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * <p>
 * http访问相应处理接口
 * </p>
 */
public interface ResponseListener<T> {
    /**
     * 网络加载成功
     * 
     * @param result
     */
    public abstract void loadFinish(T result, long length);

    /**
     * 从缓存加载成功
     * 
     * @param result
     */
    public abstract void loadFromCache(T result, long length);

    /**
     * 发生网络错误
     */
    public abstract void loadError(FocusResponseError.CODE errorCode);

}
