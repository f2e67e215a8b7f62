/*
 * Sorts a failed request's Throwable into one CODE, so callers can react without knowing the error
 * classes.
 */
package com.sohu.focus.framework.loader;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * 网络请求失败的原因
 */
public class FocusResponseError {

	public enum CODE {
		/** 无法连接服务器 (无网络或服务器不可达) */
		NO_CONNECTION,
		/** 连接或读取超时 */
		TIMEOUT,
		/** 服务器返回错误状态 */
		SERVER_ERROR,
		/** 返回的数据无法解析 */
		PARSE_ERROR,
		/** 认证失败或请求内容无法生成 */
		AUTH_FAILURE,
		/** 其他网络错误 */
		NETWORK_ERROR
	}

	/**
	 * The CODE of an error of the request queue (a wrapping error is looked through).
	 */
	public static CODE getCode(Throwable error) {
		// One level of wrapping is removed when the framework's VolleyError carries a cause; the
		// checks then run in order, and anything unmatched, null included, is NETWORK_ERROR.
		if (error instanceof com.sohu.focus.framework.volley.VolleyError && error.getCause() != null) {
			error = error.getCause();
		}
		if (error instanceof TimeoutError) {
			return CODE.TIMEOUT;
		} else if (error instanceof NoConnectionError) {
			return CODE.NO_CONNECTION;
		} else if (error instanceof ServerError) {
			return CODE.SERVER_ERROR;
		} else if (error instanceof ParseError) {
			return CODE.PARSE_ERROR;
		} else if (error instanceof AuthFailureError) {
			return CODE.AUTH_FAILURE;
		}
		return CODE.NETWORK_ERROR;
	}
}
