package com.sohu.focus.apartment.home.presenter;

/**
 * @brief 活动列表接口
 */
public interface IEventListPresenter {

    /**
     * 首页 运营活动列表数据请求
     */
    void getEventList();
}
