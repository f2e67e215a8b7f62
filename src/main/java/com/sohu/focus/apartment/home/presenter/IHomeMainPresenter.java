/*
 * Declares the actions a home main presenter must provide; it holds no state and sets no order
 * among the calls.
 */
package com.sohu.focus.apartment.home.presenter;

/**
 * @description 首页Main Presenter 接口
 */
public interface IHomeMainPresenter {
    void onCitySelected(String cityId);
    void startNormalService();
    void dealBackPressed();
    void initProgressDialog();
    
    void inspectSwitchRequest();
}
