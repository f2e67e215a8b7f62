// Stand-in for Tencent's street view SDK (com.tencent.tencentmap.streetviewsdk): the panorama of a
// position. Panoramas come from Tencent's service, which this host cannot reach, so no position has
// one: the listeners are kept and never told of a panorama.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(String panoramaId);
    }

    public interface OnStreetViewPanoramaCameraChangeListener {
        void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera);
    }

    public interface OnStreetViewPanoramaFinishListner {
        void OnStreetViewPanoramaFinish(boolean finished);
    }

    private double mLatitude;
    private double mLongitude;
    private boolean mStreetGalleryEnabled = true;
    private boolean mIndoorGuidanceEnabled = true;
    private boolean mIndoorLinkPoiEnabled = true;
    private OnStreetViewPanoramaChangeListener mChangeListener;
    private OnStreetViewPanoramaCameraChangeListener mCameraChangeListener;
    private OnStreetViewPanoramaFinishListner mFinishListener;

    public void setPosition(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public void setStreetGalleryEnabled(boolean enabled) {
        mStreetGalleryEnabled = enabled;
    }

    public void setIndoorGuidanceEnabled(boolean enabled) {
        mIndoorGuidanceEnabled = enabled;
    }

    public void setIndoorLinkPoiEnabled(boolean enabled) {
        mIndoorLinkPoiEnabled = enabled;
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner listener) {
        mFinishListener = listener;
    }

    public void clearAllMarker() {
    }
}
