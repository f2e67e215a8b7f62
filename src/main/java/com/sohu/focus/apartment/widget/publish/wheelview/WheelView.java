/*
 * Draws a column of item views from a WheelViewAdapter, shifted by scrollingOffset so that the
 * current item sits between two lines, with gradient shadows over the rest. Touch input moves the
 * column through scrollItems, which hands the current item to a neighbour each time the offset
 * passes half an item, and which tells the listeners. Flings and the final settle both run on one
 * Scroller, and scrollStep steps it once per animation frame; a finished fling hands over to
 * justify, which scrolls the leftover offset back to zero. Adapter and data changes, and every
 * change of item, mark the item views dirty, and the next onDraw builds them again around the
 * current item.
 */
package com.sohu.focus.apartment.widget.publish.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel of the adapter's items, the current one in the middle between two
 * lines. Dragging turns the wheel item by item (it stops at the first and the last item), a fling
 * turns it on with the speed of the finger, and when it stops it settles on the nearest item.
 * Each change of the current item is told to the OnWheelChangedListeners.
 */
public class WheelView extends View {

    /** 可见条目数 */
    private static final int VISIBLE_ITEMS = 5;

    /** 停止后对齐的时间 (ms) */
    private static final int JUSTIFY_DURATION = 200;

    private static final int LINE_COLOR = 0xFFCCCCCC;

    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    /** The item views of [firstItem, firstItem + getChildCount()) of the layout, one under another. */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index shown by the first child of itemsLayout: three below the current item at build
     * time, so it is negative near the start.
     */
    private int firstItem;
    /**
     * True whenever the built views may not match currentItem, the adapter or the width; onDraw
     * then builds them again.
     */
    private boolean itemsDirty = true;

    /** How far (px) the items are moved down from their place of rest while the wheel turns. */
    private int scrollingOffset;

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final Paint linePaint = new Paint();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downY;
    /**
     * Moved by whole pixels only, so the fraction of a move is carried into the next one.
     */
    private float lastY;
    private boolean moved;
    private boolean justifying;
    /**
     * Scroller Y of the previous frame; fling and justify both start the scroller at 0 and reset
     * this to 0, and each frame turns the wheel by the difference.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Any data change clamps the current item and rebuilds the views on the next draw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int dy = y - lastScrollY;
                lastScrollY = y;
                if (dy != 0) {
                    scrollItems(dy);
                }
                // A fling stops once the wheel is held half an item past an end; the next frame
                // then finds the scroller finished and settles.
                if (!justifying && atEnd()) {
                    scroller.forceFinished(true);
                }
                postOnAnimation(this);
            } else if (justifying) {
                justifying = false;
                scrollingOffset = 0;
                invalidate();
            } else {
                // A finished fling settles on the current item; unless the offset is already 0,
                // that starts this runnable again with justifying set.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setShadowColor(0xFF111111, 0x00AAAAAA, 0x00AAAAAA);
    }

    // ------------------------------------------------------------------ adapter and items

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The items are built again from the adapter; a current item past the new end moves to the
     * last one. A wheel still at its first item does not count them here: a caller may fill the
     * adapter only after setting it.
     */
    private void invalidateWheel() {
        // Example: at item 7 of 10, data shrinking to 4 moves the wheel to item 3 and tells the
        // listeners; data that empties sends it to 0.
        if (currentItem > 0 && currentItem >= getItemsCount()) {
            changeCurrentItem(Math.max(0, getItemsCount() - 1));
        }
        scrollingOffset = 0;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前条目. An index outside the items goes to the nearest end; a change is told to the
     * OnWheelChangedListeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        justifying = false;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        itemsDirty = true;
        // Listeners run on a copy, in the order they were added, so one of them may add another
        // during the call; currentItem already holds the new index.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Makes the item views around the current item: the visible ones and one more at each side,
     * empty items outside the adapter's range.
     */
    private void buildItems(int width) {
        itemsLayout.removeAllViews();
        // Example: half = 5 / 2 + 1 = 3, so at item 0 the views cover -3 to 3, with -3 to -1
        // empty. The extra view at each end fills the half item that the offset can uncover.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        int count = getItemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view = null;
            if (viewAdapter != null) {
                view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
                        : viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // A width of 0 or less measures the items at their natural width; the height is
        // unspecified so each item keeps its own.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 条目高度: the height of the first built item, else a fifth of the wheel.
     */
    private int getItemHeight() {
        // All items are spaced by the first built view, which is an empty item while the current
        // item is below 3.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            return itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1, height / VISIBLE_ITEMS);
    }

    // ------------------------------------------------------------------ measure, layout, draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Items are built here to learn their size: at the content width when the parent fixes it,
        // else at their natural width.
        buildItems(widthMode == MeasureSpec.EXACTLY ? widthSize - getPaddingLeft() - getPaddingRight() : 0);
        int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // Example: 40 px items with no padding ask for 200 px, which resolveSize keeps unless the
        // parent's spec caps or fixes it.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The views were built for measuring, maybe at another width, so the first draw builds
        // them again.
        itemsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsDirty || itemsLayout.getMeasuredWidth() != getContentWidth()) {
            buildItems(getContentWidth());
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        if (getItemsCount() > 0) {
            // Example: height 200, item 40, current item as fourth child (current - first = 3):
            // top = 100 - 20 - 120 + offset, so at offset 0 the current item spans 80 to 120,
            // between the lines.
            int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restoreToCount(saved);
        }
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        int shadowHeight = Math.max(0, center - itemHeight / 2);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * 设置上下阴影的颜色：from the edge (start) through middle to the inner end.
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // BOTTOM_TOP puts start at the bottom edge, so both shadows fade from their outer edge
        // toward the lines.
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    // ------------------------------------------------------------------ scrolling

    /**
     * Moves the items by dy px (down when positive). Each half item passed makes the neighbour the
     * current item; at the first and the last item the wheel holds half an item out.
     */
    private void scrollItems(int dy) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += dy;
        int index = currentItem;
        // Example: item 40, offset 0, dy 50 gives 50 > 20, so the previous item becomes current
        // with offset 10; at item 0 the loop cannot run and the clamp below holds the offset at
        // 20.
        while (scrollingOffset > itemHeight / 2 && index > 0) {
            scrollingOffset -= itemHeight;
            index--;
        }
        while (scrollingOffset < -itemHeight / 2 && index < count - 1) {
            scrollingOffset += itemHeight;
            index++;
        }
        scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        changeCurrentItem(index);
        invalidate();
    }

    private boolean atEnd() {
        int half = getItemHeight() / 2;
        return (currentItem == 0 && scrollingOffset >= half)
                || (currentItem == getItemsCount() - 1 && scrollingOffset <= -half);
    }

    /**
     * Settles the wheel on the current item.
     */
    private void justify() {
        removeCallbacks(scrollStep);
        if (scrollingOffset == 0) {
            justifying = false;
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Example: an offset of 12 is scrolled by -12; the offset stays within half an item, so
        // the current item does not change.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    private void fling(int velocityY) {
        removeCallbacks(scrollStep);
        justifying = false;
        lastScrollY = 0;
        // The Y bounds are wide enough that only atEnd ends a fling early; a positive velocity
        // (finger moving down) turns the items down.
        scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the wheel cannot turn.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                justifying = false;
                downY = lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until the finger has gone touchSlop from downY, so a tap does
                // not nudge the wheel; after that every move counts.
                if (!moved && Math.abs(event.getY() - downY) < touchSlop) {
                    break;
                }
                moved = true;
                // Example: lastY 100 and a move to 102.7 apply 2 and set lastY to 102, so the 0.7
                // is carried over.
                int dy = (int) (event.getY() - lastY);
                if (dy != 0) {
                    lastY += dy;
                    scrollItems(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    justify();
                } else {
                    // Pixels per second, the unit that minFlingVelocity uses.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        justify();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                justify();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    // ------------------------------------------------------------------ listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
