/*
 * List adapter for the district choices: getView reuses or inflates an item_condition row, then
 * shows the district_name of the entry at that position. The row data comes from the listData held
 * by CommonListBaseAdapter.
 */
package com.sohu.focus.apartment.house.purpose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeDistrictUnit;

/**
 * 看房意向登记：可选区域列表，每行一个名称
 */
public class HousePurposeDistrictAdapter extends CommonListBaseAdapter<HousePurposeDistrictUnit.HousePurposeDistrictData> {

    public HousePurposeDistrictAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_condition, null);
        }
        // The text is set on every call because a recycled row still shows the previous item's
        // name.
        TextView name = get(convertView, R.id.tv_condition);
        name.setText(listData.get(position).getDistrict_name());
        return convertView;
    }
}
