/*
 * Two callbacks; only the downward one passes the last visible item position.
 */
package com.sohu.focus.apartment.view.fragment.listener;

public interface OnUpToHeaderListener {
    public void onGoUp();
    public void onGoDown(int lastVisibleItemPosition);
}
