/*
 * Keeps the adapter when it is a SectionedBaseAdapter and registers itself as the ListView's own
 * scroll listener, forwarding both callbacks to any listener the caller sets. On each scroll it
 * maps the first visible row to its section, builds and measures that section's header off-screen,
 * and works out how far the next section's header pushes it up; dispatchDraw then paints it over
 * the rows. The section maths counts one header row per section, matching the adapter's getCount,
 * and the nested click listener uses it to turn flat positions into section coordinates.
 */
package com.sohu.focus.apartment.widget.publish.pinedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of a SectionedBaseAdapter (each section: its header row, then its rows) that keeps the
 * header of the section at the top pinned while the section scrolls under it, and reports clicks
 * by section and position in the section.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Null when the adapter is not a SectionedBaseAdapter, which turns off pinning and section
     * clicks.
     */
    private SectionedBaseAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    /**
     * Header view held by this list, drawn but never added as a child; it is passed back as the
     * convert view when the section changes.
     */
    private View mCurrentHeader;
    private int mCurrentSection = -1;
    /**
     * Vertical shift of the pinned header: 0, or negative while the next header is closer to the
     * top than the pinned header's height.
     */
    private int mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The base listener slot always holds this object; setOnScrollListener below stores the
        // caller's listener separately so it cannot replace it.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // Clears the pinned header so a view from the old adapter is neither drawn nor reused as a
        // convert view.
        mCurrentHeader = null;
        mCurrentSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Section of an adapter position, or -1 past the end.
     */
    int getSectionForPosition(int adapterPosition) {
        int start = 0;
        for (int s = 0; s < mAdapter.getSectionCount(); s++) {
            int end = start + mAdapter.getCountForSection(s) + 1;
            if (adapterPosition < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Position inside its section of an adapter position; -1 for the section's header row.
     */
    int getPositionInSection(int adapterPosition) {
        int start = 0;
        for (int s = 0; s < mAdapter.getSectionCount(); s++) {
            int end = start + mAdapter.getCountForSection(s) + 1;
            if (adapterPosition < end) {
                return adapterPosition - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Rows added with addHeaderView come first in the list, so they are taken off to get an
        // adapter position.
        int adapterPosition = firstVisibleItem - getHeaderViewsCount();
        // Nothing is pinned while those extra rows are at the top or while no row is shown.
        if (mAdapter == null || adapterPosition < 0 || visibleItemCount == 0) {
            mCurrentHeader = null;
            mCurrentSection = -1;
            return;
        }
        int section = getSectionForPosition(adapterPosition);
        // Rows past the adapter's, such as footer rows, have no section.
        if (section < 0) {
            mCurrentHeader = null;
            return;
        }
        // The header is only rebuilt and remeasured when the section changes.
        if (section != mCurrentSection || mCurrentHeader == null) {
            mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
            measureHeader();
            mCurrentSection = section;
        }
        // the next section's header pushes the pinned one up
        mHeaderOffset = 0;
        // Finds the first visible header row of another section; if its top is above the pinned
        // header's bottom, the pinned header moves up by the overlap, e.g. a height of 60 and a
        // next header at top 40 give an offset of -20.
        for (int i = 1; i < visibleItemCount; i++) {
            int next = adapterPosition + i;
            if (getSectionForPosition(next) != section && getPositionInSection(next) == -1) {
                View nextHeader = getChildAt(i);
                if (nextHeader != null && nextHeader.getTop() < mCurrentHeader.getMeasuredHeight()) {
                    mHeaderOffset = nextHeader.getTop() - mCurrentHeader.getMeasuredHeight();
                }
                break;
            }
        }
        // Redraws so dispatchDraw picks up the new header or offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Measures the header to the list's inner width at its own height, then lays it out at 0,0 so
     * it can be drawn without a parent.
     */
    private void measureHeader() {
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mCurrentHeader.getLayoutParams() == null) {
            // Supplies layout params when the adapter's view has none.
            mCurrentHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mCurrentHeader.measure(widthSpec, heightSpec);
        mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers the row beneath it.
        if (mCurrentHeader != null && mAdapter != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), mHeaderOffset);
            // Clipped to its own height after the shift, so a header being pushed up shows only
            // its lower part.
            canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
            mCurrentHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Accepts the nested OnItemClickListener; a plain AdapterView.OnItemClickListener still goes
     * to the inherited method.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Click listener that is told the section and the position inside it; the section's header
     * row goes to onSectionClick. Rows added with addHeaderView are not reported.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            // Casts the source, so this listener only works when set on a PinnedHeaderListView.
            PinnedHeaderListView listView = (PinnedHeaderListView) adapterView;
            // Clicks on rows added with addHeaderView give a negative position and are ignored.
            int position = rawPosition - listView.getHeaderViewsCount();
            if (listView.mAdapter == null || position < 0) {
                return;
            }
            int section = listView.getSectionForPosition(position);
            if (section < 0) {
                return;
            }
            int inSection = listView.getPositionInSection(position);
            if (inSection == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
