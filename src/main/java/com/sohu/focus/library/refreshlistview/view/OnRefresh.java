/*
 * Callbacks for the refresh views: FooterView calls refreshBottom on a tap, and refreshTop is the
 * counterpart for the top.
 */
package com.sohu.focus.library.refreshlistview.view;

/**
 * 下拉刷新与上拉加载的回调
 */
public interface OnRefresh
{
	void refreshTop();

	void refreshBottom();
}
