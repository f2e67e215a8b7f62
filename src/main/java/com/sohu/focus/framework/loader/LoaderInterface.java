package com.sohu.focus.framework.loader;

/**
 * 请求回调接口
 */
public interface LoaderInterface {

	/**
	 * 以字符串返回的请求的回调, 都在主线程
	 */
	public interface StringResponseListener {
		/** 网络返回 (或未过期的缓存) */
		public void onResponse(String response, long dataTime);

		/** 已过期的缓存, 之后还会有网络返回或错误 */
		public void onCache(String response, long dataTime);

		/** 请求失败 */
		public void onError(FocusResponseError.CODE errorCode);
	}
}
