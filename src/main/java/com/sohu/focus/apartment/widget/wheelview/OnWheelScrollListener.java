package com.sohu.focus.apartment.widget.wheelview;

/**
 * 滚轮滚动监听接口.
 * 
 */
public interface OnWheelScrollListener {

    /**
     * 在滚动开始的时候回调.
     * @param wheel 滚轮所在的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 在滚动结束的时候回调.
     * @param wheel 滚轮所在的滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
