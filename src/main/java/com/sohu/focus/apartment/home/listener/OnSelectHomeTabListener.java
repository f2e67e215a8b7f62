package com.sohu.focus.apartment.home.listener;

/**
 * 首页监听选择Tab的接口
 */
public interface OnSelectHomeTabListener {

    /**
     * Tab1被选择
     */
    void onSelectedTabOne();

    /**
     * Tab2被选择
     */
    void onSelectedTabTwo();


    /**
     * Tab3被选择
     */
    void onSelectedTabThree();

    /**
     * Tab4被选择
     */
    void onSelectedTabFour();
}
