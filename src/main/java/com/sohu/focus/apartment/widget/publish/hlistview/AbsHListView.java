/*
 * Lays out adapter views side by side from left to right, starting at mFirstPosition and shifted
 * by mFirstLeft. It scrolls by changing that pair and running layoutChildren again. Touch input
 * calls scrollByDistance directly while dragging, and through a Scroller while flinging, with
 * computeScroll feeding each fling step back in. Every layout pass first hands all children to a
 * scrap pool keyed by view type, then rebuilds them, so obtainView can pass reused views to the
 * adapter as convert views. Data changes arrive through an observer on the adapter and only
 * request a new layout.
 */
package com.sohu.focus.apartment.widget.publish.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向滚动的列表基类：子项从左到右排列，可拖动、惯性滑动，并回调滚动状态
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /**
     * 横向列表的滚动回调
     */
    public interface OnScrollListener {
        /**
         * Values passed to onScrollStateChanged; mScrollState starts at IDLE, and
         * reportScrollState only calls back when the state actually changes.
         */
        public static int SCROLL_STATE_IDLE = 0;
        public static int SCROLL_STATE_TOUCH_SCROLL = 1;
        public static int SCROLL_STATE_FLING = 2;

        public void onScrollStateChanged(AbsHListView view, int scrollState);

        /**
         * Called at the end of each layoutChildren pass with the first shown position, the number
         * of children laid out and the adapter count; passes run directly by setSelectionFromLeft
         * skip it.
         */
        public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected ListAdapter mAdapter;
    /** 第一个可见子项的位置与它左边缘的偏移（小于等于 0） */
    protected int mFirstPosition;
    /**
     * Added to the left padding in fillFrom to get the first child's x, so 0 puts the first shown
     * item right at the padding edge.
     */
    protected int mFirstLeft;
    /**
     * Gap added after every child when filling and when stepping mFirstPosition by measured
     * widths; no code here sets it, so it is 0 unless changed from outside.
     */
    protected int mDividerWidth;

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Recycled child views keyed by adapter view type; recycleChildren and measureChildWidth fill
     * it, and obtainView takes the last view of the wanted type.
     */
    private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        // Invalidation drops the scroll position so the next layout starts at item 0; onChanged
        // keeps it and lets layoutChildren clamp it to the new count.
        @Override
        public void onInvalidated() {
            mFirstPosition = 0;
            mFirstLeft = 0;
            requestLayout();
        }
    };

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    /**
     * Scroller x at the previous computeScroll step; a fling starts at 0, so each step scrolls by
     * the difference.
     */
    private int mFlingLastX;
    /** 由 setSelectionFromLeft 引起的重排不回调 onScroll，避免多个联动列表互相触发 */
    private boolean mSyncing;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Clears the ViewGroup default of skipping its own drawing, so this view takes part in
        // draw passes even without a background.
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detach from the old adapter first so its data changes stop triggering layouts here; the
        // scrap is cleared because those view types belong to the old adapter.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mScrapViews.clear();
        removeAllViewsInLayout();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The next layout rebuilds from the kept mFirstPosition and mFirstLeft, which
        // layoutChildren clamps to the new count.
        requestLayout();
    }

    /**
     * There is no selection model here; setSelection only scrolls.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    /**
     * 把 position 项放到距左边 x 的位置
     */
    public void setSelectionFromLeft(int position, int x) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // Clamps into the adapter range; with a count of 0 this gives max(0, -1) = 0.
        position = Math.max(0, Math.min(position, count - 1));
        // Skips work only when exactly that spot is already shown; with no children the layout
        // must still run.
        if (position == mFirstPosition && x == mFirstLeft && getChildCount() > 0) {
            return;
        }
        // Children go to scrap while mFirstPosition still names their old positions, because
        // recycleChildren uses it to look up each child's view type.
        recycleChildren();
        mFirstPosition = Math.max(position, 0);
        mFirstLeft = x;
        // With no width yet fillFrom would place nothing, so the new position waits for the next
        // layout pass.
        if (getWidth() > 0) {
            mSyncing = true;
            layoutChildren();
            mSyncing = false;
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass rebuilds all children from mFirstPosition and mFirstLeft.
        layoutChildren();
    }

    /**
     * 从 mFirstPosition 起向右摆放子项，直到占满宽度
     */
    protected void layoutChildren() {
        // Every pass starts with no children; all former children become scrap for obtainView to
        // reuse.
        recycleChildren();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mFirstPosition = 0;
            mFirstLeft = 0;
            invalidate();
            return;
        }
        // Clamps a stale position after the data shrank, e.g. position 9 with 5 items becomes 4.
        if (mFirstPosition >= count) {
            mFirstPosition = count - 1;
        }
        // 左侧留空时向前补项
        while (mFirstLeft > getPaddingLeft() && mFirstPosition > 0) {
            mFirstPosition--;
            // Example: mFirstLeft 30 at position 3, where item 2 is 100 wide and the divider is 0,
            // becomes position 2 at -70.
            mFirstLeft -= measureChildWidth(mFirstPosition) + mDividerWidth;
        }
        // Item 0 cannot start right of the padding, so the list stays pinned at its start.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
        }
        // 第一项完全移出左边时向后跳
        int w;
        // Stops at the last item so at least one child is laid out; e.g. left -150 with items 100
        // wide and no divider moves from position p to p+1 at -50.
        while (mFirstPosition < count - 1 && mFirstLeft + (w = measureChildWidth(mFirstPosition)) + mDividerWidth <= 0) {
            mFirstLeft += w + mDividerWidth;
            mFirstPosition++;
        }
        // fillFrom returns the right edge of the last placed child.
        int right = fillFrom(mFirstPosition, mFirstLeft, count);
        // 到达末尾时右边不留空
        int limit = getWidth() - getPaddingRight();
        // Only corrects when the list is not already at item 0 flush left, so a short list that
        // fits keeps its left alignment; e.g. width 500 and a right edge of 420 give a shift of
        // 80, moving everything right and pulling in earlier items.
        if (right < limit && (mFirstPosition > 0 || mFirstLeft < 0)) {
            int shift = limit - right;
            // The first fill is discarded; its children go to scrap under their positions before
            // mFirstPosition changes.
            recycleChildren();
            mFirstLeft += shift;
            while (mFirstLeft > 0 && mFirstPosition > 0) {
                mFirstPosition--;
                mFirstLeft -= measureChildWidth(mFirstPosition) + mDividerWidth;
            }
            if (mFirstPosition == 0 && mFirstLeft > 0) {
                mFirstLeft = 0;
            }
            fillFrom(mFirstPosition, mFirstLeft, count);
        }
        invalidate();
        if (mOnScrollListener != null && !mSyncing) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), count);
        }
    }

    /**
     * Adds children from position, starting at x = left + left padding, until the right padding
     * edge or the list end; a child that starts before the limit is added even if it overflows it.
     * Returns the last child's right edge, or the start x minus one divider when nothing was
     * placed.
     */
    private int fillFrom(int position, int left, int count) {
        int limit = getWidth() - getPaddingRight();
        int x = left + getPaddingLeft();
        while (position < count && x < limit) {
            View child = obtainView(position);
            int top = getPaddingTop();
            // addViewInLayout adds children during layout without requesting another layout.
            addViewInLayout(child, -1, child.getLayoutParams() == null ? generateDefaultLayoutParams() : child.getLayoutParams(), true);
            // Children are top-aligned at the top padding, at the size obtainView measured.
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
            position++;
        }
        return x - mDividerWidth;
    }

    /**
     * Measures an item only to step mFirstPosition; the view goes straight back to scrap so the
     * following fill can reuse it.
     */
    private int measureChildWidth(int position) {
        View child = obtainView(position);
        int width = child.getMeasuredWidth();
        addScrap(position, child);
        return width;
    }

    /**
     * Takes the most recently scrapped view of the item's type as the convert view, then measures
     * the result. Height is exactly the inner height once this view has one, otherwise
     * unspecified. Width is unspecified unless the layout params give a positive fixed width, so
     * MATCH_PARENT and WRAP_CONTENT both measure to content width.
     */
    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        ArrayList<View> scrap = type >= 0 ? mScrapViews.get(type) : null;
        View convert = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
        View child = mAdapter.getView(position, convert, this);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()),
                getHeight() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (child.getLayoutParams() != null && child.getLayoutParams().width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY);
        }
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void addScrap(int position, View view) {
        int type = mAdapter.getItemViewType(position);
        // Views with a negative view type are not kept for reuse.
        if (type < 0) {
            return;
        }
        ArrayList<View> scrap = mScrapViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            mScrapViews.put(type, scrap);
        }
        scrap.add(view);
    }

    /**
     * Child i is taken to show mFirstPosition + i, so this must run before mFirstPosition changes;
     * a position past the current count, as after the data shrank, is looked up as position 0 for
     * its view type.
     */
    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            addScrap(mFirstPosition + i < (mAdapter == null ? 0 : mAdapter.getCount()) ? mFirstPosition + i : 0, getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null) {
            int max = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                max = Math.max(max, child.getMeasuredHeight());
            }
            max += getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 横向移动 dx（正数向左滚动）
     */
    protected void scrollByDistance(int dx) {
        if (dx == 0 || getChildCount() == 0) {
            return;
        }
        mFirstLeft -= dx;
        layoutChildren();
    }

    private void reportScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDragging = !mScroller.isFinished();
            mScroller.forceFinished(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                mDragging = true;
                // mLastX restarts here, so onTouchEvent's first scroll step counts from where the
                // slop was crossed rather than from the down point.
                mLastX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        default:
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives from the first event to up or cancel and is recycled there.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mScroller.forceFinished(true);
            // Claiming the down event makes later moves arrive here when no child took it.
            return true;
        case MotionEvent.ACTION_MOVE: {
            float x = ev.getX();
            if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (mDragging) {
                reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                // Example: mLastX 200 and x 180 give dx 20, moving content 20 px left; a finger
                // moving right gives a negative dx and shows earlier items.
                scrollByDistance((int) (mLastX - x));
                mLastX = x;
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // Velocity in pixels per second, capped at the system maximum; a cancel also flings if
            // it is fast enough.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            int velocity = (int) mVelocityTracker.getXVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
                mFlingLastX = 0;
                // Negated so a rightward swipe makes the scroller's x fall, which scrollByDistance
                // turns into content moving right; the range is unbounded, and computeScroll
                // detects the list ends.
                mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidateOnAnimation();
            } else {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
            mDragging = false;
            return true;
        }
        default:
            return true;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // Packs position and offset into one value to tell whether this step moved anything.
            int before = mFirstPosition * 100000 + mFirstLeft;
            scrollByDistance(x - mFlingLastX);
            mFlingLastX = x;
            // No movement after the first step means layoutChildren pinned the list at an end, so
            // the fling stops and the next call reports IDLE.
            if (before == mFirstPosition * 100000 + mFirstLeft && x != mScroller.getStartX()) {
                mScroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }
}
