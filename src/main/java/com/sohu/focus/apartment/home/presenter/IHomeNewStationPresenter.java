/*
 * Declares home page load, refresh and nav-bar fading actions; the interface fixes neither call
 * order nor the unit of y.
 */
package com.sohu.focus.apartment.home.presenter;

/**
 * @brief  首页Presenter
 */
public interface IHomeNewStationPresenter {

    void loadData();
    
    void refreshData ();
    
    void refreshNavBarFading(int y);
    
    void loadHomeFunctionData();
    
    void loadHomeRecommendList();
    
    void setOperationAndPicAdData();
}
