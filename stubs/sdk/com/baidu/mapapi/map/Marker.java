// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final String mTitle;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        mPosition = position;
        mIcon = icon;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
