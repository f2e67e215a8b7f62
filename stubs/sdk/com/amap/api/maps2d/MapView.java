// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the map view. With no tiles to show (the
// map renderer is not rebuilt) it draws a plain ground, the markers' pictures where they stand,
// the my-location dot and the info window of the marker that shows one. A drag moves the map; a
// tap goes to the marker under it or to the map.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int GROUND = 0xfff2efe9;

    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap.load();
    }

    /**
     * Both onResume and onPause do nothing in this stub, where AMap's MapView resumes and pauses
     * its map rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMap.load();
    }

    void onCameraMoved() {
        invalidate();
        requestLayout();
    }

    void showInfoWindowView(View window) {
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = mMap.infoWindow();
        Marker marker = mMap.infoWindowMarker();
        if (window != null && marker != null && marker.getPosition() != null) {
            Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            int above = icon == null ? 0 : Math.round(icon.getHeight() * marker.getAnchorV());
            int l = p.x - window.getMeasuredWidth() / 2;
            int t = p.y - above - window.getMeasuredHeight();
            window.layout(l, t, l + window.getMeasuredWidth(), t + window.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        Projection projection = mMap.getProjection();
        List<Marker> markers = mMap.markers();
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                        p.y - icon.getHeight() * marker.getAnchorV(), null);
            } else {
                mPaint.setColor(0xffe4393c);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
        Location location = mMap.myLocation();
        if (location != null) {
            Point p = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            float r = 6 * getResources().getDisplayMetrics().density;
            mPaint.setColor(0xffffffff);
            canvas.drawCircle(p.x, p.y, r + 2, mPaint);
            mPaint.setColor(0xff2f7cf6);
            canvas.drawCircle(p.x, p.y, r, mPaint);
        }
    }

    /** The topmost marker whose picture covers x, y. */
    Marker markerAt(float x, float y) {
        Projection projection = mMap.getProjection();
        List<Marker> markers = mMap.markers();
        float touch = 12 * getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            float w = icon == null ? touch : icon.getWidth();
            float h = icon == null ? touch : icon.getHeight();
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                return marker;
            }
        }
        return null;
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mMap.panBy(mLastX - x, mLastY - y);
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.panFinished();
                } else {
                    mMap.tap(x, y);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mMap.panFinished();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
