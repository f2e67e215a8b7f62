/*
 * Base list adapter that holds the items, an edit-mode flag and a list of items marked for
 * deletion, and reports through a listener when the list becomes empty. setData and addData change
 * the items and then call refreshView, which notifies the list and fires isEmptyData on a zero
 * count. The static get helper caches a row's child views in a SparseArray stored as that row's
 * tag.
 */
package com.sohu.focus.apartment.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 基本adapter封装类
 *
 * @param <T>
 */
public class MePlusBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mListData;
    /**
     * Items collected during edit mode; replaced by a fresh empty list each time edit mode is
     * switched on.
     */
    protected ArrayList<T> mDeleteData = new ArrayList<T>();
    protected boolean isEdited = false;
    protected MePlusBaseAdapterListener mListener;



    public MePlusBaseAdapter(Context context) {
        this.mContext = context;
    }

    public interface MePlusBaseAdapterListener {
        public void isEmptyData();
        public void remove(int position);
    }
    public ArrayList<T> getDeleteData() {
        return mDeleteData;
    }
    public void setMePlusBaseAdapterListener(MePlusBaseAdapterListener listener) {
        this.mListener = listener;
    }
    /**
     * 添加数据
     * @param listData
     */
    public void addData(ArrayList<T> listData) {
        // Appends to the current list, so setData must have supplied a non-null list first.
        mListData.addAll(listData);
        this.refreshView();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        if (mListData == null || mListData.size() <= 0) {
            return 0;
        } else {
            return mListData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (mListData == null || mListData.size() <= 0
                || position >= mListData.size()) {
            return null;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 给适配器数据赋值
     *
     * @param listData 数据
     */
    public void setData(ArrayList<T> listData) {
        this.mListData = listData;
        this.refreshView();
    }
    /**
     * 设置编辑模式
     *
     * @param isEdited  是否编辑
     */
    public void setEdite(boolean isEdited) {
        this.isEdited = isEdited;
        // Switching edit mode off keeps the collected items, so getDeleteData still returns them.
        if (isEdited) {
            mDeleteData = null;
            mDeleteData = new ArrayList<T>();
        }
        this.refreshView();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    /**
     * 刷新条目布局
     */
    public void refreshView() {
        super.notifyDataSetChanged();
        // isEmptyData is called without a null check, so the listener must be set before any
        // refresh that can leave zero rows.
        if(this.getCount()==0) {
            mListener.isEmptyData();
        }
    }
    public void removeData(int position) {
        // Does not notify the list; the caller has to call refreshView afterwards.
        mListData.remove(position);
    }

    public interface ItemDeleteAdapterListener {
        public void itemDeleteOn();
        public void itemDeleteOff();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // A row's tag must be either unset or this SparseArray; the first call on a row creates
        // and stores it.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // Each id is found once per row: two calls to get(row, id) run findViewById only the first
        // time.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
