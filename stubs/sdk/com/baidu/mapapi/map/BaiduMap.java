// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): the controller of a map view. It keeps the
// overlays, the map status and the listeners; like the real map it reports the map loaded and
// status changes after the call that caused them, on the main thread. The view draws nothing of
// them (the map renderer is not rebuilt).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final UiSettings mUiSettings = new UiSettings();
    /** Before any change the map shows the whole of Beijing. */
    private MapStatus mStatus = new MapStatus.Builder().target(new LatLng(39.915, 116.404)).zoom(12).build();
    /**
     * The marker, touch and map-click listeners are stored here but never called, since this view
     * takes no touches; the real map calls them when the user taps or touches it.
     */
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mMapTouchListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;

    BaiduMap() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMapLoadedCallback != null) {
                    mMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        mOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        mOverlays.clear();
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus before = mStatus;
        // The status changes at once here, so getMapStatus returns the end status straight away,
        // unlike the real map, which moves there over an animation.
        mStatus = update.apply(mStatus);
        final MapStatus after = mStatus;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatusChangeListener != null) {
                    mStatusChangeListener.onMapStatusChangeStart(before);
                    mStatusChangeListener.onMapStatusChange(after);
                    mStatusChangeListener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mOverlays.clear();
    }
}
