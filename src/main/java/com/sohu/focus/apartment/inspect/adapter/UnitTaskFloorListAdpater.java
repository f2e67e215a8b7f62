/*
 * Lists floors from HouseHoldModel items, each with a NumberSelector for its household count.
 * Changes made in a selector go to the OnNumberChanged given at construction, together with the
 * row position. The adapter never writes the number back into the model itself.
 */
package com.sohu.focus.apartment.inspect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.inspect.model.HouseHoldModel;
import com.sohu.focus.apartment.widget.publish.NumberSelector;

import java.util.List;

/**
 * 单元任务 楼层户数 adpater
 */

public class UnitTaskFloorListAdpater extends CommonListBaseAdapter<HouseHoldModel> {
    private OnNumberChanged mListner;

    public UnitTaskFloorListAdpater(Context context, OnNumberChanged listner) {
        super(context);
        this.mListner = listner;
    }

    @Override
    public void setData(List<HouseHoldModel> datas) {
        super.setData(datas);
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_households, null);
        }
        TextView floor = (TextView) get(convertView, R.id.floor);
        final NumberSelector household = (NumberSelector) get(convertView, R.id.household);
        // The position is rebound on every call. Otherwise a recycled selector would report
        // changes for the row it showed before.
        household.setListner(position, mListner);
        // Appending an empty string passes a String, so setText shows the floor as text and not
        // through a numeric overload such as setText(int), which reads its argument as a resource
        // id.
        floor.setText(listData.get(position).getFloor() + "");
        // The value is read from the model on each bind, so the selector shows whatever the
        // listener's owner has stored.
        household.setValue(listData.get(position).getHousehold());
        return convertView;
    }

    public interface OnNumberChanged {
        void onChanged(int position, int number);
    }

}
