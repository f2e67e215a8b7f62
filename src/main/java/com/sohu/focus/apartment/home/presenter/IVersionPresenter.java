/*
 * Declares a single version check that takes no arguments and returns nothing.
 */
package com.sohu.focus.apartment.home.presenter;

public interface IVersionPresenter {

    void checkVersion();
}
