/*
 * Declares a single token-existence check taking no arguments and returning nothing.
 */
package com.sohu.focus.apartment.home.presenter;

public interface ITokenPresenter {

    void checkTokenExist();
}
