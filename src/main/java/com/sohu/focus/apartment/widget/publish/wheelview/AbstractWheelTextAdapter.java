/*
 * Builds text views for a wheel. getItem and getEmptyItem create a view when no convert view is
 * given, find the TextView inside it and set either the item's text or an empty string. Subclasses
 * supply getItemText and getItemsCount. Data observers are kept in a list created on first
 * registration, and notifyDataInvalidatedEvent calls onInvalidated on each one.
 */
package com.sohu.focus.apartment.widget.publish.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts. Each item is the given item layout (or a plain TextView
 * when the layout is 0), with getItemText(index) put into the TextView of itemTextResource (or
 * into the layout itself when that id is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 默认文字大小 (sp) */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Layout ids: 0 for the item means a built-in TextView, and 0 for the text means the item view
     * itself is the TextView.
     */
    protected int itemResourceId;
    protected int itemTextResourceId;

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 条目文字
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Takes effect on the next getItem call, including for views that already exist.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null rather than a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    private View createView(int resource, ViewGroup parent) {
        // Default item: centred, single-line black text at DEFAULT_TEXT_SIZE, which setTextSize
        // reads as sp.
        if (resource == 0) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DEFAULT_TEXT_SIZE);
            view.setTextColor(Color.BLACK);
            view.setLines(1);
            return view;
        }
        // Inflated with the parent for its layout params but not attached to it.
        return inflater.inflate(resource, parent, false);
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource == 0) {
            // Null when the view is not itself a TextView, so no text is set.
            return view instanceof TextView ? (TextView) view : null;
        }
        // Null when no view has that id; a view of another type with that id fails the cast.
        return (TextView) view.findViewById(textResource);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is only created on first registration, so unregistering before then does
        // nothing.
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * 数据已失效：the wheel builds its items again from the adapter
     */
    public void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            // Iterates over a copy so an observer that unregisters itself during the callback does
            // not disturb the loop.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
