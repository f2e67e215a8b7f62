/*
 * Declares the callbacks a splash-screen view implements on top of IBaseView: ad navigation, going
 * home directly or from a push, showing a welcome page and animating the content.
 */
package com.sohu.focus.apartment.home.listener;

import android.os.Bundle;
import android.view.animation.Animation;

import com.sohu.focus.apartment.advertisement.model.AdLoadingModel;
import com.sohu.focus.apartment.base.listener.IBaseView;

/**
 * 启动页接口类
 */
public interface ISplashView extends IBaseView{

    /**
     * 广告视图跳转的接口
     * @param data 广告视图数据
     */
    void goToAdLoadingActivity(AdLoadingModel.AdLoadingData data);

    /**
     * 直接进入首页的接口
     */
    void goHome();

    /**
     * Returns a Bundle to the caller; the interface sets no rule on whether it may be null.
     */
    Bundle getIsFromPush();

    /**
     * 进入首页
     */
    void goToHomeFromPush();

    /**
     * Takes no parameter, so the implementing view alone decides what the welcome page shows.
     */
    void showWelcomePage();

    /**
     * set splash content animation
     */
    void setAnimForContent(Animation alphaAnim);
}
