/*
 * Uses the same row layout and certify styling as the building adapter but binds building entries
 * from IBUnitTaskModel. In certify mode the text uses new_text_light_black rather than the lighter
 * shade.
 */
package com.sohu.focus.apartment.inspect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel;

import java.util.List;

/**
 * 楼栋适配器
 */

public class IBUnitBuildAdapter extends CommonListBaseAdapter<IBUnitTaskModel.IBUnitTaskLoudongData> {

    /**
     * Fixed for the adapter's whole life, so every row is styled the same way and recycled rows
     * never need their style reset.
     */
    private boolean isCertify;

    public IBUnitBuildAdapter(Context context, boolean isCertify) {
        super(context);
        this.isCertify = isCertify;
    }

    @Override
    public void setData(List<IBUnitTaskModel.IBUnitTaskLoudongData> datas) {
        super.setData(datas);
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.unittask_build_select_item, null);
        }

        TextView content = (TextView) get(convertView, R.id.select_item);
        LinearLayout layout = (LinearLayout) get(convertView, R.id.layout);
        // When false the row keeps the background, color and icon defined in the layout.
        if (isCertify) {
            // setBackground requires API 16, which is why getView carries the NewApi suppression.
            layout.setBackground(null);
            content.setTextColor(mContext.getResources().getColor(R.color.new_text_light_black));
            content.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_build_light), null, null);
        }
        // The name is set on every bind, so a recycled row always shows its current item.
        content.setText(listData.get(position).getLoudongName());
        return convertView;
    }

}
