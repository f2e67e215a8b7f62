/*
 * Flattens sections into one list: every section contributes one header row followed by
 * getCountForSection rows. The final list methods map a flat position back to a section and an
 * index inside it before calling the subclass. Header rows have no item, have id -1 and use view
 * type 0; rows use type 1.
 */
package com.sohu.focus.apartment.widget.publish.pinedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list made of sections, for PinnedHeaderListView: each section is its header row
 * followed by its rows. Subclasses give the sections, their rows and both kinds of view.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    /**
     * Section of a list position, with the position inside it (-1 for the header row):
     * {section, position}; {-1, -1} past the end.
     */
    private int[] locate(int listPosition) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (listPosition < end) {
                return new int[]{s, listPosition - start - 1};
            }
            start = end;
        }
        return new int[]{-1, -1};
    }

    public boolean isSectionHeader(int listPosition) {
        int[] at = locate(listPosition);
        return at[0] >= 0 && at[1] == -1;
    }

    @Override
    public final Object getItem(int listPosition) {
        // Header rows and positions past the end both give null.
        int[] at = locate(listPosition);
        return at[1] >= 0 ? getItem(at[0], at[1]) : null;
    }

    @Override
    public final long getItemId(int listPosition) {
        int[] at = locate(listPosition);
        return at[1] >= 0 ? getItemId(at[0], at[1]) : -1;
    }

    @Override
    public final View getView(int listPosition, View convertView, ViewGroup parent) {
        int[] at = locate(listPosition);
        // Header rows go to getSectionHeaderView, and their view type keeps their recycled views
        // apart from row views.
        if (at[1] == -1) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int listPosition) {
        return isSectionHeader(listPosition) ? TYPE_HEADER : TYPE_ITEM;
    }
}
