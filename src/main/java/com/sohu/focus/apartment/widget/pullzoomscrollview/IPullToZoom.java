package com.sohu.focus.apartment.widget.pullzoomscrollview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 弹性视图的接口类
 * 
 * @param <T>
 */
public interface IPullToZoom<T extends View> {

	/**
	 * 返回根View,这个View是PullToZoomScrollView的第一个孩子,作为头尾容器
	 * 
	 * @return ScrollView/GridView/ListView
	 */
	public T getPullRootView();

	/**
	 * 返回的头部的View
	 * 
	 * @return
	 */
	public View getHeaderView();

	/**
	 * 返回需要缩放的ContentView
	 * 
	 * @return
	 */
	public View getZoomView();

	/**
	 * 是否需要视差(如果不需要就不重写,从PullToZoomView传递进来的参数为主)
	 * 
	 * @return
	 */
	public boolean isParallax();
	
	/**
	 * 是否需要弹跳
	 * 
	 * @return
	 */
	public boolean isHideHeader();

	/**
	 * 是否使能弹性(多数情况为了Fling).
	 * 
	 * @return
	 */
	public boolean isPullToZoomEnabled();

	/**
	 * 处理IPullToZoom要求的xml属性
	 * 
	 * @param attrs
	 */
	public void handleStyledAttributes(TypedArray attrs);

	/**
	 * PullToZoomScrollView在缩放 ScrollX = 0
	 * 
	 * @return
	 */
	public boolean isZooming();

}
