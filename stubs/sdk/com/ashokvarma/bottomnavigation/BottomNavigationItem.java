// Stand-in for the BottomNavigationBar library (com.ashokvarma.bottomnavigation): one tab of the bar,
// an icon and a title shown in the active colour while selected.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {

    final int mIconResource;
    final String mTitle;
    int mActiveColorResource;

    public BottomNavigationItem(int iconResource, String title) {
        mIconResource = iconResource;
        mTitle = title;
    }

    public BottomNavigationItem setActiveColorResource(int colorResource) {
        mActiveColorResource = colorResource;
        return this;
    }
}
