package com.sohu.focus.apartment.widget.wheelview;

/**
 * 滚轮点击事件监听接口.
 * 
 */
public interface OnWheelClickedListener {

    /**
     * 滚轮点击后回调.
     * @param wheel 滚轮所在的滚轮视图
     * @param itemIndex item的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
