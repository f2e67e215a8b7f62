/*
 * Lists intent house types, one text line per entry, each built from the entry's comma-separated
 * huxing value and room, hall and bath units.
 */
package com.sohu.focus.apartment.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.utils.CommonUtils;

public class IntentHouseListAdapter extends CommonListBaseAdapter<HuXingData> {

	public IntentHouseListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The row has no holder, so its text view is looked up again on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_note_info_intent_house, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.intent_house_name);
		String[] hxUnit = {"室","厅","卫"};
		// Joins the comma-separated huxing values with the room, hall and bath units. The text is
		// cleared when the result is empty.
		String hxStr = CommonUtils.getSplitString(hxUnit, listData.get(position).getHuxing(), ",");
		if(!CommonUtils.isEmpty(hxStr)){
			nameTv.setText(hxStr);
		} else {
			nameTv.setText("");
		}
		return convertView;
	}

}
