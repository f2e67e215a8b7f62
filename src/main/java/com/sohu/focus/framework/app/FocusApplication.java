/*
 * Stores the running Application in a static field in onCreate, so framework code without a
 * Context can reach it through getAppContext.
 */
package com.sohu.focus.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * 框架的 Application: 保存应用的 Context, 供框架里没有 Context 的调用
 * (例如 RequestLoader.getInstance()) 使用
 */
public class FocusApplication extends Application {

	private static FocusApplication sApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
	}

	/**
	 * 应用的 Context, onCreate 之前为 null
	 */
	public static Context getAppContext() {
		return sApplication;
	}
}
