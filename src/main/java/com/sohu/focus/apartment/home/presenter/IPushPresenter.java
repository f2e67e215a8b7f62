/*
 * Declares one action that opens a page chosen by a push page-action string.
 */
package com.sohu.focus.apartment.home.presenter;

/**
 * @brief 推送Presenter
 */
public interface IPushPresenter {

    void pushJumpActivity(String pageAction);
}
