package com.sohu.focus.apartment.home.listener;

/**
 * 点击“更多”按钮监听接口
 */
public interface OnShowMoreBtClickListener {

    /**
     * 点击某个模块的“更多”按钮监听
     *
     * @param position 所点位置
     */
    void onShowMoreClick(int position);
}
