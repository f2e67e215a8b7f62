// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the controller of a map view. It keeps the
// markers, the camera, the info window and the listeners; the view draws the markers over a plain
// ground (no tiles: the map renderer is not rebuilt). Like the real map it reports camera changes,
// animation ends and the map being loaded after the call that caused them, on the main thread.
package com.amap.api.maps2d;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    /** Before any camera change the map shows the whole of Beijing. */
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener mCameraChangeListener;
    private OnMapClickListener mMapClickListener;
    private OnMapLoadedListener mMapLoadedListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private Location mMyLocation;
    private boolean mLoaded;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    private final LocationSource.OnLocationChangedListener mLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
            mView.invalidate();
        }
    };

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            AMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (mInfoWindowMarker == marker) {
                AMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return mInfoWindowMarker == marker;
        }

        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            mMarkers.remove(marker);
            mView.invalidate();
        }

        @Override
        public void invalidate() {
            mView.invalidate();
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkerHost, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /** Takes every marker off the map. */
    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, viewWidth(), viewHeight());
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
        postCameraChangeFinish(null);
    }

    /**
     * The durationMs argument is ignored here and the camera jumps at once, unlike AMap, which
     * moves it over that time. The callback only ever gets onFinish, posted after the jump, and
     * never onCancel.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        applyCamera(update);
        postCameraChangeFinish(callback);
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            source.activate(mLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mLocationListener);
            } else {
                mLocationSource.deactivate();
            }
        }
        mView.invalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /** The listener hears when the map has loaded; one set after that hears it at once. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mMapLoadedListener = listener;
        if (mLoaded && listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMapLoadedListener == listener) {
                        listener.onMapLoaded();
                    }
                }
            });
        }
    }

    // ---- used by MapView ----

    void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMapLoadedListener != null) {
                    mMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        setMyLocationEnabled(false);
        mMarkers.clear();
        hideInfoWindow();
    }

    List<Marker> markers() {
        return mMarkers;
    }

    Location myLocation() {
        return mMyLocationEnabled ? mMyLocation : null;
    }

    Marker infoWindowMarker() {
        return mInfoWindowMarker;
    }

    View infoWindow() {
        return mInfoWindow;
    }

    /** Moves the camera by a drag of dx, dy pixels. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        Point centre = projection.toScreenLocation(mCamera.target);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(centre.x + dx), Math.round(centre.y + dy)));
        mCamera = new CameraPosition(target, mCamera.zoom, mCamera.tilt, mCamera.bearing);
        mView.onCameraMoved();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }

    void panFinished() {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    /** A tap at x, y: on a marker it goes to the marker listener (by default showing the marker's info window), elsewhere to the map listener. */
    void tap(float x, float y) {
        Marker hit = mView.markerAt(x, y);
        if (hit != null) {
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(hit)) {
                showInfoWindow(hit);
            }
            return;
        }
        hideInfoWindow();
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private int viewWidth() {
        if (mView.getWidth() > 0) {
            return mView.getWidth();
        }
        DisplayMetrics dm = mView.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int viewHeight() {
        if (mView.getHeight() > 0) {
            return mView.getHeight();
        }
        DisplayMetrics dm = mView.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.mChange.apply(mCamera, viewWidth(), viewHeight());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        mCamera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        mView.onCameraMoved();
    }

    private void postCameraChangeFinish(final CancelableCallback callback) {
        final CameraPosition position = mCamera;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(position);
                    mCameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(mView.getContext());
            text.setText(marker.getTitle());
            text.setBackgroundColor(0xffffffff);
            text.setTextColor(0xff333333);
            int pad = (int) (8 * mView.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            window = text;
        }
        if (!window.hasOnClickListeners()) {
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInfoWindowClickListener != null) {
                        mInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        mInfoWindowMarker = marker;
        mInfoWindow = window;
        mView.showInfoWindowView(window);
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.removeView(mInfoWindow);
        }
        mInfoWindow = null;
        mInfoWindowMarker = null;
    }
}
