/*
 * Shows two children stacked vertically, each sized to fill the layout, and switches between them
 * by scrolling the whole layout between offset 0 (first child) and its height (second child).
 * During a gesture, onInterceptTouchEvent asks the OnPullListener whether the shown child is at
 * its edge and, if so, claims the touch. onTouchEvent then scrolls with the finger, and on release
 * calls smoothTo, which animates the Scroller that computeScroll steps frame by frame.
 * mCurrentScreen, mDragging and mLastY are shared by these methods and carry state from one event
 * to the next.
 */
package com.sohu.focus.apartment.widget.business.doubledraglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两屏的容器：第一个子 view 为上屏（header），第二个为下屏（footer），各占满整个容器。
 * 上屏滚到底后继续上拉切到下屏，下屏在顶部时继续下拉回到上屏。
 */
public class DoubleDragLayout extends ViewGroup {

    /**
     * The two screen values are passed to onPageChanged and kept in mCurrentScreen; SCREEN_HEADER
     * rests at scroll offset 0 and SCREEN_FOOTER at getHeight().
     */
    public static final int SCREEN_HEADER = 11;
    public static final int SCREEN_FOOTER = 12;

    /** 松手时拖过高度的这个比例就切屏 */
    private static final float SWITCH_RATIO = 0.2f;
    /**
     * Length in ms of every smoothTo animation, whatever the distance left to scroll.
     */
    private static final int DURATION = 400;

    /**
     * 由使用者判断上屏是否到底、下屏是否在顶部
     */
    public interface OnPullListener {
        /**
         * Asked only while the header is shown and the finger has moved up past the touch slop;
         * returning true lets this layout take over the gesture.
         */
        public boolean headerFootReached(MotionEvent ev);

        /**
         * Asked only while the footer is shown and the finger has moved down past the touch slop;
         * returning true lets the drag pull the header back.
         */
        public boolean footerHeadReached(MotionEvent ev);
    }

    /**
     * 切屏完成的回调，参数为 SCREEN_HEADER 或 SCREEN_FOOTER
     */
    public interface OnPageChangedListener {
        /**
         * Called from smoothTo only when the target screen differs from the current one, at the
         * start of the animation rather than its end.
         */
        public void onPageChanged(int stub);
    }

    private OnPullListener mOnPullListener;
    private OnPageChangedListener mOnPageChangedListener;
    /**
     * Runs one animation at a time; smoothTo force-finishes any running one before starting the
     * next.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * In px per second, the same unit as the velocity computed on release with units of 1000.
     */
    private final int mMinFlingVelocity;
    /**
     * Obtained lazily on the first onTouchEvent and recycled and nulled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * The screen shown or being animated to; smoothTo sets it as soon as an animation starts.
     */
    private int mCurrentScreen = SCREEN_HEADER;
    private float mDownY;
    private float mLastY;
    /**
     * True once interception has claimed the gesture; it also keeps onLayout from snapping the
     * scroll mid-drag.
     */
    private boolean mDragging;

    public DoubleDragLayout(Context context) {
        this(context, null);
    }

    public DoubleDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly quick flick switches screens on a short
        // drag.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnPullListener(OnPullListener listener) {
        this.mOnPullListener = listener;
    }

    public void setOnContentChangeListener(OnPageChangedListener listener) {
        this.mOnPageChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken as given whatever the spec mode, so the parent must supply a
        // definite size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly the layout's size, so each screen fills the view.
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are stacked top to bottom; with a height of 800 the header spans 0–800 and
            // the footer 800–1600.
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // After a size change, re-pins the scroll to the current screen's new offset, but not
        // during a drag or animation, where that would make the content jump.
        if (changed && !mDragging && mScroller.isFinished()) {
            scrollTo(0, mCurrentScreen == SCREEN_FOOTER ? getHeight() : 0);
        }
    }

    public void scrollToHeader() {
        smoothTo(SCREEN_HEADER);
    }

    public void scrollToFooter() {
        smoothTo(SCREEN_FOOTER);
    }

    private void smoothTo(int screen) {
        // Animates from the present offset; e.g. height 800, scrollY 300, going to the footer
        // gives startScroll a dy of 500.
        int target = screen == SCREEN_FOOTER ? getHeight() : 0;
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), DURATION);
        // Must be computed before mCurrentScreen is overwritten, or the listener would never fire.
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;
        // Triggers a redraw so computeScroll runs and starts stepping the animation.
        postInvalidateOnAnimation();
        if (changed && mOnPageChangedListener != null) {
            mOnPageChangedListener.onPageChanged(screen);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, applies its current Y and asks for another frame;
        // the loop ends when computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // mDownY is the reference for the slop test on later moves.
            mDownY = mLastY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE: {
            float dy = ev.getY() - mDownY;
            // Without a listener the layout never intercepts, so the children keep all touches.
            if (Math.abs(dy) > mTouchSlop && mOnPullListener != null) {
                // dy < 0 means the finger moved up, which is the direction that reveals the
                // footer.
                if (mCurrentScreen == SCREEN_HEADER && dy < 0 && mOnPullListener.headerFootReached(ev)) {
                    mDragging = true;
                } else if (mCurrentScreen == SCREEN_FOOTER && dy > 0 && mOnPullListener.footerHeadReached(ev)) {
                    mDragging = true;
                }
                // Moves mLastY to this point so the first scroll step in onTouchEvent counts from
                // here, not from the down point, and the content does not jump by the slop
                // distance.
                mLastY = ev.getY();
            }
            break;
        }
        default:
            break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = mLastY = ev.getY();
            // Returning true on down keeps move events coming when no child consumed the down.
            return true;
        case MotionEvent.ACTION_MOVE: {
            // Positive when the finger moves up, matching scrollY, which grows toward the footer.
            int dy = (int) (mLastY - ev.getY());
            mLastY = ev.getY();
            // Clamps the scroll to 0..height; e.g. height 800, scrollY 790 and dy 30 give 800.
            int y = Math.max(0, Math.min(getHeight(), getScrollY() + dy));
            scrollTo(0, y);
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // Units of 1000 give px per second; a negative velocity means the finger was moving
            // up.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = mVelocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDragging = false;
            // Distance from the current screen's rest offset, positive toward the footer; e.g.
            // header shown, height 800, scrollY 200 gives 200, which is more than 160 (20%), so it
            // switches.
            int moved = getScrollY() - (mCurrentScreen == SCREEN_FOOTER ? getHeight() : 0);
            boolean flung = Math.abs(velocity) > mMinFlingVelocity;
            if (mCurrentScreen == SCREEN_HEADER) {
                // A fast upward flick switches even under 20%, as long as the content moved at all
                // toward the footer.
                smoothTo(moved > getHeight() * SWITCH_RATIO || (flung && velocity < 0 && moved > 0) ? SCREEN_FOOTER : SCREEN_HEADER);
            } else {
                // Mirror for the footer: height 800 and scrollY 700 give moved −100; 100 is below
                // 160, so only a fast downward flick returns to the header.
                smoothTo(-moved > getHeight() * SWITCH_RATIO || (flung && velocity > 0 && moved < 0) ? SCREEN_HEADER : SCREEN_FOOTER);
            }
            return true;
        }
        default:
            return true;
        }
    }
}
