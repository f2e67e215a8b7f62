/*
 * Renders option rows as text with a top icon. For each row it takes selectIcons[i] or
 * unSelectIcons[i], where i is the row's position, depending on the model's isSelected flag. Both
 * arrays must be at least as long as the data list and in the same order.
 */
package com.sohu.focus.apartment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.note.SimpleRecordModel;

import java.util.List;

/***
 * 写房选项适配器
 *
 */
public class NoteInfoBaseAdapter extends CommonListBaseAdapter<SimpleRecordModel<String>> {

    private int[] selectIcons;
    private int[] unSelectIcons;

    public NoteInfoBaseAdapter(Context context, int[] selectIcons, int[] unSelectIcons) {
        super(context);
        this.selectIcons = selectIcons;
        this.unSelectIcons = unSelectIcons;
    }

    @Override
    public void setData(List<SimpleRecordModel<String>> data) {
        // Only delegates to the base class, so changing the selection state only takes effect when
        // the list is redrawn.
        super.setData(data);
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.note_select_item, null);
        }
        TextView content = (TextView) get(view, R.id.select_item);
        // The label comes from the model's toString.
        content.setText(listData.get(i).toString());
        SimpleRecordModel<String> model = listData.get(i);
        // 根据是否已被选择设置样式
        if (model.isSelected()) {
            content.setCompoundDrawablesWithIntrinsicBounds(0, selectIcons[i], 0, 0);
        } else {
            content.setCompoundDrawablesWithIntrinsicBounds(0, unSelectIcons[i], 0, 0);
        }
        return view;
    }

}
