package com.sohu.focus.apartment.widget.wheelview;

/**
 * 轮视图滚轮的适配器
 *
 */
public interface WheelAdapter {

    /**
     * 获得项目的数量
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 返回项目
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * 返回项目的最大长度
     * Implementation should return -1 for using default text control width
     * @return the maximum length of item texts or -1
     */
    int getMaximumLength();
}
