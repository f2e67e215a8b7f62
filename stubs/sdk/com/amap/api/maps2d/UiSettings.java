// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): which controls the map shows. The map view
// here draws no controls; the settings are kept.
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mScaleControlsEnabled;
    private boolean mMyLocationButtonEnabled;
    private int mLogoPosition;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }
}
