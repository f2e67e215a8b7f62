// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): what a new marker shows and where.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    @Override
    Overlay create() {
        // Here a marker needs no icon; Baidu's SDK throws without one.
        return new Marker(mPosition, mIcon, mTitle);
    }
}
