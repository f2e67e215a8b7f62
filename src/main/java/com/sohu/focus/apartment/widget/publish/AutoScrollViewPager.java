/*
 * Turns pages automatically. startAutoScroll posts scrollTask on the main thread; the task moves
 * one page and reposts itself after interval ms while isAutoScroll stays true. dispatchTouchEvent
 * pauses the cycle on touch down and resumes it on up or cancel. setDuration swaps the ViewPager's
 * internal scroller, through reflection, for FixedDurationScroller, which forces the slide length.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every interval ms, from the last page back to the first.
 * A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 1500;

    /**
     * Read each time the task is posted, so a new value takes effect from the next post.
     */
    private long interval = DEFAULT_INTERVAL;
    /**
     * −1 means the pager's own slide duration, since FixedDurationScroller only overrides it when
     * this is above 0.
     */
    private int duration = -1;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused a running cycle, so lifting the finger never restarts a cycle
     * that stopAutoScroll ended.
     */
    private boolean isStoppedByTouch = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // A task already dequeued when stopAutoScroll ran sees the cleared flag here and does
            // not repost.
            if (!isAutoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from queuing two tasks and turning pages twice as
        // often.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Duration in ms of the slide from one page to the next.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        try {
            // Reads private fields of the support ViewPager; on any exception the trace is printed
            // and the pager keeps its own scroller, so the stored duration has no effect.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The interpolator field is static, hence get(null); reusing it keeps the pager's
            // usual easing curve.
            scroller.set(this, new FixedDurationScroller(getContext(), (Interpolator) interpolator.get(null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With 0 or 1 pages there is nothing to turn to, though the task keeps reposting.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // Returns to the first page without animation; e.g. 3 pages, current 2: next is 3,
            // which is at least 3, so item 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses only if auto scroll was running, so a cycle never started is left alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            stopAutoScroll();
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // isAutoScroll is not cleared here, and nothing restarts the task on reattach;
        // startAutoScroll must be called again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class FixedDurationScroller extends Scroller {

        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int d) {
            // duration is read when each slide starts, so setDuration applies to the next slide.
            super.startScroll(startX, startY, dx, dy, duration > 0 ? duration : d);
        }
    }
}
