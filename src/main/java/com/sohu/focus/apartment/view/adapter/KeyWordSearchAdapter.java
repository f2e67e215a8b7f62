/*
 * Shows keyword search suggestions as a list whose rows each display an item's name. The last row
 * can act as a "clear history" control when its build id is "-1". Tapping that control wipes the
 * stored search keys through DataBaseHelper, empties the adapter's own list, redraws it and then
 * tells an optional listener so the screen can hide its tip.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.model.KeyWordUnit;

public final class KeyWordSearchAdapter extends
        ApartmentBaseAdapter<KeyWordUnit.KeyWordData> {
    /**
     * Optional callback, set through setOnCleanSearchHistoryListener; it stays null until a caller
     * sets it.
     */
    private OnCleanSearchHistoryListener cleanHistoryListener;

    public KeyWordSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // A recycled row is reused as is, so every view state set below must be set again on each
        // bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_search_associate_list,
                    null);
        }
        TextView buildName = (TextView) get(view, R.id.build_name);
        buildName.setText(listData.get(getPosition(position)).getName());
        // The clear control shows only on the last row whose build id is exactly "-1". The null
        // check runs first so equals is never called on a missing id.
        if (position == getCount()-1 && listData.get(getPosition(position)).getBuildId() != null
                && listData.get(getPosition(position)).getBuildId().equals("-1")) {
            get(view, R.id.clear_laytout).setVisibility(View.VISIBLE);
            get(view, R.id.clear_laytout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored keys are cleared first, then the in-memory list.
                    // notifyDataSetChanged comes last so the redraw sees the empty list.
                    DataBaseHelper mDataBaseHelper = new DataBaseHelper(mContext);
                    mDataBaseHelper.clearSearchKeyDB();
                    listData.clear();
                    notifyDataSetChanged();
                    // The listener runs after the list is already empty and redrawn, and only if
                    // one was set.
                    if (cleanHistoryListener != null)
                        cleanHistoryListener.hideTip();
                }
            });
        } else {
            get(view, R.id.clear_laytout).setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * 接口回调（清理成功后）
     */
    public interface OnCleanSearchHistoryListener {
        void hideTip();
    }
    
    /**
     * Passing null turns the callback off; the clear action checks for null before calling it.
     */
    public void setOnCleanSearchHistoryListener(OnCleanSearchHistoryListener listener) {
        cleanHistoryListener = listener;
    }

}
