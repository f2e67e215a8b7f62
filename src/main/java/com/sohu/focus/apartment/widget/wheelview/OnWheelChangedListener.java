package com.sohu.focus.apartment.widget.wheelview;

/**
 * 滚轮改变监听接口.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel 滚轮所在的滚轮视图 wheel
     * @param oldValue 之前的item position
     * @param newValue 新的 item position
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
