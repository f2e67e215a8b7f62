package com.sohu.focus.apartment.home.presenter;

/**
 * 城市选择Presenter
 */
public interface ICityPresenter {
    
}
