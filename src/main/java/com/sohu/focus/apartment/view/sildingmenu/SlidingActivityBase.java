/*
 * Declares the sliding-menu calls an activity exposes: setting the behind view from a layout id, a
 * view, or a view with layout params, reaching its SlidingMenu, toggling, and showing content or
 * either menu.
 */
package com.sohu.focus.apartment.view.sildingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

    public void setBehindContentView(int id);

    public void setBehindContentView(View v);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();
    
    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);
}
