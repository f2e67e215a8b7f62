package com.sohu.focus.apartment.base.listener;

import android.content.Intent;

/**
 * The Interface IBaseView.
 */
public interface IBaseView {

	/**
	 * 垃圾清理.
	 */
	void garbageDisposal();

	/**
	 * 开始自定义服务.
	 *
	 * @param intent the intent
	 */
	void startCustomService(Intent intent);

	/**
	 * 开启新的activity.
	 *
	 * @param intent the intent
	 */
	void startCustomActivity(Intent intent);

	/**
	 * 开启新的activity.
	 *
	 * @param intent the intent
	 * @param isActivityFinished the is activity finished
	 */
	void startCustomActivity(Intent intent, boolean isActivityFinished);

}
