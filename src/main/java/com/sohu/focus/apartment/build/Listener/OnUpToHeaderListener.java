/*
 * Callbacks for a sticky list header moving up or down.
 */
package com.sohu.focus.apartment.build.Listener;

/**
 *
 * 接口功能描述：sticklist的监听器
 *
 */
public interface OnUpToHeaderListener {
	public void onGoUp();// 当搜索悬浮条滑动到顶端时的处理
	public void onGoDown(int currentHeaderTop);
}
