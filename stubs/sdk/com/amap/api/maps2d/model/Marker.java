// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model): a marker on a map, with a picture, a
// title, an info window and an object the app attaches to it.
package com.amap.api.maps2d.model;

public final class Marker {

    /** The map a marker is on. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);

        void invalidate();
    }

    private final Host mHost;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;
    private final float mAnchorU;
    private final float mAnchorV;
    private Object mObject;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mTitle = options.mTitle;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mHost.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mHost.isInfoWindowShown(this);
    }

    /** Takes the marker off the map. */
    public void destroy() {
        mHost.remove(this);
    }
}
