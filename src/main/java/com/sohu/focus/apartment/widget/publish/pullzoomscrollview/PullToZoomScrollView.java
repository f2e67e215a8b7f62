/*
 * Wraps a ScrollView whose single vertical container holds a header frame, then the content view,
 * and lets a downward drag grow that frame while the scroll is at its top. The resting height
 * comes from setHeaderLayoutParams. Touches are intercepted only when the ScrollView is at scroll
 * 0 and the finger moves down; each following move sets the frame height from the pull distance,
 * and release animates it back. Zooming stays off until a positive resting height is set.
 */
package com.sohu.focus.apartment.widget.publish.pullzoomscrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉放大的 ScrollView：头部（zoomView）在内容之上，滚到顶部后继续下拉时头部随手指变高，松手弹回
 */
public class PullToZoomScrollView extends LinearLayout implements IPullToZoom<ScrollView> {

    /** 手指移动与头部增高的比例 */
    private static final float FRICTION = 2.0f;
    /**
     * Length in milliseconds of the animation back to the resting height.
     */
    private static final int RESET_DURATION = 200;

    private final ScrollView mRootView;
    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mContentView;
    /**
     * Resting header height, 0 until setHeaderLayoutParams; a non-positive value such as
     * MATCH_PARENT or WRAP_CONTENT leaves zoom touch handling off.
     */
    private int mHeaderHeight;
    private boolean isZooming;
    private boolean isZoomEnabled = true;
    /**
     * Y of the touch down; the pull distance is measured from it, not from the previous move.
     */
    private float mLastY = -1;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inner ScrollView is built from the same attributes, and its id is cleared so it does
        // not share the id given to this view.
        mRootView = new ScrollView(context, attrs);
        mRootView.setId(View.NO_ID);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        // The header frame is always the first child, so content views are added below it.
        mRootContainer.addView(mHeaderContainer);
        mRootView.addView(mRootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView);
    }

    /**
     * 头部的大小（放大前的高度）
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // The height must be a fixed positive size for zooming to work; it is the height the
        // header returns to.
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderContainer;
    }

    @Override
    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    /**
     * Neither hiding the header nor parallax is provided; both are always false.
     */
    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isParallax() {
        return false;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
    }

    private void setHeaderHeight(int height) {
        // The header frame always has layout params here, since it was added to its container
        // without explicit ones and got defaults.
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isZoomEnabled || mHeaderHeight <= 0) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Takes the gesture from the ScrollView only at its top and only for a downward move;
            // all other moves stay with the ScrollView.
            if (mRootView.getScrollY() == 0 && ev.getY() - mLastY > 0) {
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isZoomEnabled || mHeaderHeight <= 0) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE: {
            // Distance from the down point: a 100 px pull adds 50 px of height with FRICTION 2.
            float dy = ev.getY() - mLastY;
            // Moves at or above the down point change nothing, so the height stays where the last
            // downward move left it.
            if (dy > 0) {
                isZooming = true;
                setHeaderHeight(mHeaderHeight + (int) (dy / FRICTION));
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isZooming) {
                isZooming = false;
                // Animates from the current laid-out height, not the last set value, back to
                // mHeaderHeight.
                ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
                animator.setDuration(RESET_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setHeaderHeight((Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
            }
            return true;
        default:
            return false;
        }
    }
}
