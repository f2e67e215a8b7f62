/*
 * Binds a list of building entries. A row whose status is "-1" acts as an "add building" entry;
 * every other row shows the building name with a delete icon. Tapping the delete icon hands that
 * row's data to the OnDeleteListner given at construction, which decides what removal means.
 */
package com.sohu.focus.apartment.inspect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel;

import java.util.List;

/**
 * 填写信息列表适配器
 */
public class FindNewAdapter extends CommonListBaseAdapter<IBBuildTaskModel.IBBuildTaskData> {

    private OnDeleteListner mListner;

    public FindNewAdapter(Context context, OnDeleteListner listner) {
        super(context);
        this.mListner = listner;
    }

    @Override
    public void setData(List<IBBuildTaskModel.IBBuildTaskData> datas) {
        super.setData(datas);
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets every view state it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_new, null);
        }

        TextView content = (TextView) get(convertView, R.id.find_text);
        ImageView plus_ic = (ImageView) get(convertView, R.id.plus_ic);
        ImageView delete_ic = (ImageView) get(convertView, R.id.delete_ic);

        // Compares a string status, so getStatus() must not return null for any row.
        if (listData.get(position).getStatus().equals("-1")) {
            // Each branch sets the visibility of both icons because a recycled row may come from
            // the other branch.
            delete_ic.setVisibility(View.GONE);
            plus_ic.setVisibility(View.VISIBLE);
            content.setTextColor(mContext.getResources().getColor(R.color.standard_text_red));
            content.setText("添加楼栋");
        } else {
            plus_ic.setVisibility(View.GONE);
            delete_ic.setVisibility(View.VISIBLE);
            content.setText(listData.get(position).getLoudongName());
            content.setTextColor(mContext.getResources().getColor(R.color.new_text_light_black));
            delete_ic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads listData at click time, so it passes whatever item is at this position
                    // when the icon is tapped, which may not be the item bound here.
                    mListner.onDelete(listData.get(position));
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by the owner of the list. The adapter itself never changes listData, so the
     * owner must update and reset the data.
     */
    public interface OnDeleteListner {
        public void onDelete(IBBuildTaskModel.IBBuildTaskData data);
    }

}
