/*
 * Turns a load exception into a short failure message chosen by its type (no network, timeout,
 * server status, or generic) and shows it as a short Toast.
 */
package com.sohu.focus.apartment.util;

import android.content.Context;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.HttpResponseException;

public class AlertUtil {

    public static void alertException(Context context, Exception exception) {
	String result = null;
	if(exception instanceof UnknownHostException) {
	    result = "加载失败，当前无网络连接";
	} else if(exception instanceof TimeoutException) {
	    result = "加载失败，连接超时";
	} else if(exception instanceof HttpResponseException) {
	    result = "加载失败服务器异常状态异常";
	} else {
	    // Every exception type not matched above gets this generic message.
	    result = "未能获取数据";
	}
	if(result != null) {
	    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}
    }
}
