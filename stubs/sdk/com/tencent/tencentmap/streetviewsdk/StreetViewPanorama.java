// Stand-in for Tencent's street view SDK (com.tencent.tencentmap.streetviewsdk): the panorama of a
// position. Panoramas come from Tencent's service, which this host cannot reach: here a position has
// one when a road crossing of the local map data (the AMap search stand-in's map-data.txt) is within
// 500 m, the crossing's id being the panorama's id. The change listener is told of it, as the service
// would answer, after the position and the listener are both given; the view then shows it plainly.
package com.tencent.tencentmap.streetviewsdk;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalMapData;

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

    /** How far from a road crossing of the map data a panorama is found, in metres. */
    private static final double PANORAMA_DISTANCE = 500;

    private final StreetViewPanoramaView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Double mLatitude;
    private double mLongitude;
    private boolean mStreetGalleryEnabled = true;
    private boolean mIndoorGuidanceEnabled = true;
    private boolean mIndoorLinkPoiEnabled = true;
    private OnStreetViewPanoramaChangeListener mChangeListener;
    private OnStreetViewPanoramaCameraChangeListener mCameraChangeListener;
    private OnStreetViewPanoramaFinishListner mFinishListener;

    StreetViewPanorama(StreetViewPanoramaView view) {
        mView = view;
    }

    public void setPosition(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        lookUp();
    }

    public void setStreetGalleryEnabled(boolean enabled) {
        // These three flags are only stored in this stub and nothing reads them, while the SDK
        // shows or hides those features.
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
        lookUp();
    }

    public void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener listener) {
        // Kept but never called in this stub, whereas the SDK reports each turn of the panorama's
        // camera.
        mCameraChangeListener = listener;
    }

    public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner listener) {
        // Kept but never called here, so no finish is ever reported.
        mFinishListener = listener;
    }

    public void clearAllMarker() {
    }

    /** With a position and a listener, the panorama there (if any) is shown and told, as an answer comes. */
    private void lookUp() {
        if (mLatitude == null || mChangeListener == null) {
            return;
        }
        final LocalMapData.Node crossing = LocalMapData.get().nearestNode(mLatitude, mLongitude, PANORAMA_DISTANCE);
        if (crossing == null) {
            return;
        }
        final OnStreetViewPanoramaChangeListener listener = mChangeListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.show(crossing.edges.isEmpty() ? crossing.id : crossing.edges.get(0).road);
                listener.onStreetViewPanoramaChange(crossing.id);
            }
        });
    }
}
