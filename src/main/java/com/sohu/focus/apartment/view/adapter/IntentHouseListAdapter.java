/*
 * Shows each HuXingData as one text line built from its huxing value and the labels 室, 厅 and 卫.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.note.HuXingData;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 意向户型列表
 */
public class IntentHouseListAdapter extends CommonListBaseAdapter<HuXingData>{

    public IntentHouseListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row, with no parent, only when no recycled view is supplied.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_note_info_intent_house, null);
        }
        TextView name = (TextView)convertView.findViewById(R.id.intent_house_name);
        String[] str = {"室","厅","卫"};
        // CommonUtils.getSplitString receives the three labels, this row's huxing value and a
        // comma separator, and its result becomes the row text.
        String huxingStr = CommonUtils.getSplitString(str,listData.get(position).getHuxing(),",");
        // An empty result clears the text.
        if(!CommonUtils.isEmpty(huxingStr)){
            name.setText(huxingStr);
        } else {
            name.setText("");
        }
        return convertView;
    }

}
