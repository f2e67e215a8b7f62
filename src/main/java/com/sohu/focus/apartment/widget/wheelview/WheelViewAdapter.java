package com.sohu.focus.apartment.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮视图adapter的接口类
 *
 */
public interface WheelViewAdapter {

	/**
	 * 返回需要显示的项目的数量。
	 * @return 显示的项目的数量
	 */
    int getItemsCount();
    
    /**
     * 为指定的索引返回一个视图项
     * @param index 该项目的索引
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return 视图对应于指定的项目
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 为空项目返回视图
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return 空项目的视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个视图数据改变回调.
     *
     * @param observer 为该适配器的observer注册
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 之前注册的取消注册一个视图数据改变回调.
     *
     * @param observer 他的回调视图
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
