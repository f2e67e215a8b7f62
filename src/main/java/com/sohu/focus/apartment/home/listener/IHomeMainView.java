package com.sohu.focus.apartment.home.listener;

import com.sohu.focus.apartment.base.listener.IBaseView;

/**
 * 首页主逻辑接口类 View
 */
public interface IHomeMainView extends IBaseView {

    /**
     * 初始化首页数据
     */
    void initMainView();

    /**
     * 设置当前界面
     *
     * @param position position
     */
    void setCurrentPosition(int position);

    /**
     * 刷新界面
     */
    void observableUpdateInfo();

    /**
     * 跳转首页前，销毁这个页面
     */
    void finishHomeMainActivity();
}
