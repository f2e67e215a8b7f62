// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): which gestures move the map. The map view
// here takes no gestures; the setting is kept.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
