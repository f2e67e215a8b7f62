// Stand-in for the BottomNavigationBar library (com.ashokvarma.bottomnavigation): a row of equal
// tabs, each an icon over a title. Tapping a tab or selectTab selects it; the listener hears the
// tab left (onTabUnselected) and the tab taken (onTabSelected), or onTabReselected for the tab
// already selected. The fixed mode and the static background are the only ones there are.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    public static final int MODE_FIXED = 1;
    public static final int BACKGROUND_STYLE_STATIC = 1;

    private static final int INACTIVE_COLOR = Color.rgb(0x75, 0x75, 0x75);

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomNavigationItem> mItems = new ArrayList<BottomNavigationItem>();
    private final List<LinearLayout> mTabs = new ArrayList<LinearLayout>();
    private int mMode = MODE_FIXED;
    private int mBackgroundStyle = BACKGROUND_STYLE_STATIC;
    private int mFirstSelectedPosition;
    private int mSelectedPosition = -1;
    private OnTabSelectedListener mListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clearAll() {
        removeAllViews();
        mItems.clear();
        mTabs.clear();
        mFirstSelectedPosition = 0;
        mSelectedPosition = -1;
    }

    public BottomNavigationBar setMode(int mode) {
        // The mode is stored but never read, so every bar here shows fixed equal tabs. In the
        // library, the shifting mode widens the selected tab instead.
        mMode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        // The background style is stored but never read, so the bar keeps its own background. In
        // the library, the ripple style spreads the selected tab's colour across the bar.
        mBackgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        mItems.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        mFirstSelectedPosition = position;
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the tabs from the items added and selects the first selected position, telling no one. */
    public void initialise() {
        removeAllViews();
        mTabs.clear();
        mSelectedPosition = -1;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            BottomNavigationItem item = mItems.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            tab.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.mIconResource);
            int size = (int) (24 * density);
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(item.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs.add(tab);
        }
        if (!mItems.isEmpty()) {
            select(Math.max(0, Math.min(mFirstSelectedPosition, mItems.size() - 1)), false);
        }
    }

    public void selectTab(int position) {
        select(position, true);
    }

    public int getCurrentSelectedPosition() {
        return mSelectedPosition;
    }

    private void select(int position, boolean tell) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        int old = mSelectedPosition;
        mSelectedPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            int color = INACTIVE_COLOR;
            if (i == position && mItems.get(i).mActiveColorResource != 0) {
                color = getResources().getColor(mItems.get(i).mActiveColorResource);
            } else if (i == position) {
                color = Color.BLACK;
            }
            LinearLayout tab = mTabs.get(i);
            tab.setSelected(i == position);
            ((ImageView) tab.getChildAt(0)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
        if (!tell || mListener == null) {
            return;
        }
        if (old == position) {
            mListener.onTabReselected(position);
        } else {
            if (old != -1) {
                mListener.onTabUnselected(old);
            }
            mListener.onTabSelected(position);
        }
    }
}
