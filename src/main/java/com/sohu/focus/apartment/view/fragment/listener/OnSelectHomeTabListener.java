/*
 * Four callbacks, one for each of four home tabs selected.
 */
package com.sohu.focus.apartment.view.fragment.listener;

public interface OnSelectHomeTabListener {

    public void onSelectedTabOne();

    public void onSelectedTabTwo();

    public void onSelectedTabThree();

    public void onSelectedTabFour();
}
