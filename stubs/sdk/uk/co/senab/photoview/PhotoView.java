// Stand-in for the PhotoView library (uk.co.senab.photoview): an ImageView whose picture is
// zoomed by pinching or double-tapping and moved by dragging while zoomed; a single tap goes to
// the OnViewTapListener. The picture is laid out by the scale type asked for (centre-crop, or fit
// in the centre) and zoomed between 1x and 3x of that.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between 2x and 1x at once, whereas PhotoView steps to its
                // medium scale (1.75 by default), then to its maximum, then back to its minimum,
                // and animates each zoom.
                float scale = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : MIN_SCALE;
                zoomTo(scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags move the picture only while the finger moves, whereas in PhotoView a fling
                // keeps the picture moving after the finger lifts.
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        updateBaseMatrix();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** Zooms to scale (1 is the picture as its scale type lays it out), around the view's centre. */
    public void setScale(float scale) {
        if (mSuppMatrix == null) {
            return;
        }
        // Out-of-range values are clamped to 1..3 here, whereas PhotoView does not clamp and
        // leaves such a scale unapplied.
        zoomTo(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)), getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mBaseMatrix == null) {
            super.setScaleType(scaleType);
            return;
        }
        // MATRIX is silently ignored here, whereas PhotoView rejects it with an
        // IllegalArgumentException.
        if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // a zoomed picture keeps its drags, e.g. from an enclosing ViewPager
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void updateBaseMatrix() {
        if (mBaseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            if (mScaleType == ScaleType.CENTER_CROP) {
                float s = Math.max(viewWidth / dw, viewHeight / dh);
                mBaseMatrix.postScale(s, s);
                mBaseMatrix.postTranslate((viewWidth - dw * s) / 2, (viewHeight - dh * s) / 2);
            } else {
                // Every scale type except CENTER_CROP is laid out as FIT_CENTER here, whereas
                // PhotoView lays out CENTER, CENTER_INSIDE, FIT_START, FIT_END and FIT_XY each in
                // its own way.
                mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view: no gap at an edge while it is larger than the view. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = fit(rect.left, rect.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = fit(rect.top, rect.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    private static float fit(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
