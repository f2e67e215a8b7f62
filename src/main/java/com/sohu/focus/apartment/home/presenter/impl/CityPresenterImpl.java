/*
 * Empty presenter for city handling; it adds no members to its interface.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import com.sohu.focus.apartment.home.presenter.ICityPresenter;

public class CityPresenterImpl implements ICityPresenter {
}
