/*
 * Stretches a head view at the top of the content while the user pulls down from the top, then on
 * release animates it either to the scroll view's full height or back to its laid-out height. The
 * head view and its original height are found lazily on first use after layout, and isOpen and
 * isPulling are shared by the touch handling, setStateChanger and the animation callback. While
 * the head is open, pulling is off; setStateChanger toggles between the two states with the same
 * 200 ms animation.
 */
package com.sohu.focus.apartment.widget.business;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉展开的 ScrollView：在顶部继续下拉时头部图片随手指变高，
 * 拉过一定距离松手后展开到整屏（headOpen），否则弹回；展开后再调 setStateChanger 收起（headClosed）
 */
public class OverOpenScrollView extends ScrollView {

    /** 松手时头部多拉出的高度超过原高度的这个比例就展开 */
    private static final float OPEN_RATIO = 0.25f;
    /** 手指移动与头部增高的比例 */
    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIM_DURATION = 200;

    /**
     * NO_ID until setHeadImage is called; without a head the view behaves as a plain ScrollView.
     */
    private int mHeadId = View.NO_ID;
    private View mHeadView;
    /**
     * The laid-out height, taken once when it is first positive and kept while the head is
     * stretched, so every close returns to it.
     */
    private int mHeadHeight;
    private boolean isOpen;
    private boolean isPulling;
    /**
     * -1 means no starting point for the current gesture.
     */
    private float mLastY = -1;
    private HeadStateListenter mListener;

    public OverOpenScrollView(Context context) {
        super(context);
    }

    public OverOpenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverOpenScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 头部状态回调
     */
    public interface HeadStateListenter {
        /** 头部展开到整屏 */
        public void headOpen();

        /** 头部收起到原高度 */
        public void headClosed();

        /** 开始下拉头部 */
        public void headTouch();
    }

    public void setListener(HeadStateListenter listener) {
        this.mListener = listener;
    }

    /**
     * 指定可展开的头部 view（内容中的 id）
     */
    public void setHeadImage(int headId) {
        this.mHeadId = headId;
        // Only the cached view is cleared; the next getHeadView looks the id up again.
        this.mHeadView = null;
    }

    private View getHeadView() {
        if (mHeadView == null && mHeadId != View.NO_ID) {
            mHeadView = findViewById(mHeadId);
        }
        // The height is 0 before layout, so it is read again on later calls until it is positive.
        if (mHeadView != null && mHeadHeight <= 0) {
            mHeadHeight = mHeadView.getHeight();
        }
        return mHeadView;
    }

    /**
     * 切换头部状态：展开时收起，收起时展开
     */
    public void setStateChanger() {
        if (getHeadView() == null) {
            return;
        }
        if (isOpen) {
            close();
        } else {
            open();
        }
    }

    private void open() {
        isOpen = true;
        // Scrolling to the top first keeps the expanded head in view.
        scrollTo(0, 0);
        // The view's own height is the visible area; before layout it falls back to the original
        // head height.
        animateHeadTo(getHeight() > 0 ? getHeight() : mHeadHeight);
    }

    private void close() {
        isOpen = false;
        animateHeadTo(mHeadHeight);
    }

    private void setHeadHeight(int height) {
        ViewGroup.LayoutParams params = mHeadView.getLayoutParams();
        params.height = height;
        mHeadView.setLayoutParams(params);
    }

    private void animateHeadTo(int target) {
        // Starts from the current drawn height, so the animation continues from where a pull left
        // the head.
        int from = mHeadView.getHeight() > 0 ? mHeadView.getHeight() : mHeadHeight;
        ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mHeadView != null) {
                    setHeadHeight((Integer) animation.getAnimatedValue());
                }
            }
        });
        // 动画结束（头部已展开或收起）时回调
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    // isOpen is read when the animation ends, so the callback reports the state at
                    // that moment.
                    if (isOpen) {
                        mListener.headOpen();
                    } else {
                        mListener.headClosed();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View head = getHeadView();
        // Before layout mHeadHeight is 0, so touches only scroll.
        if (head == null || mHeadHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE: {
            // When this view saw no ACTION_DOWN, the first move sets the starting point and counts
            // as dy 0.
            if (mLastY < 0) {
                mLastY = ev.getY();
            }
            float dy = ev.getY() - mLastY;
            mLastY = ev.getY();
            // Stretching only happens while closed and scrolled to the top, and only for a
            // downward move or a pull already under way.
            if (!isOpen && getScrollY() == 0 && (dy > 0 || isPulling)) {
                // Example: a 400 px head and a finger moving 60 px down give 430 px.
                int height = (int) (head.getHeight() + dy * DRAG_RATIO);
                if (height > mHeadHeight) {
                    if (!isPulling) {
                        isPulling = true;
                        if (mListener != null) {
                            mListener.headTouch();
                        }
                    }
                    setHeadHeight(height);
                    // Consumed, so the ScrollView does not scroll while the head stretches.
                    return true;
                } else if (isPulling) {
                    // Pushed back to the original height or below, the head snaps to it and the
                    // event falls through so the content scrolls; isPulling stays true until
                    // release.
                    setHeadHeight(mHeadHeight);
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (isPulling) {
                isPulling = false;
                // Example: a 400 px head opens when released beyond 500 px (520 opens, 480
                // closes).
                if (head.getHeight() - mHeadHeight > mHeadHeight * OPEN_RATIO) {
                    open();
                } else {
                    close();
                }
                // Consumed, so the ScrollView does not fling on the same release.
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
}
