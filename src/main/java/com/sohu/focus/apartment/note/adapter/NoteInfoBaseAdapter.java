/*
 * Shows each SimpleRecordModel as text with an icon above it. Its own isSelected flag picks
 * between two icon arrays, and the caller supplies both arrays, indexed by row position.
 */
package com.sohu.focus.apartment.note.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.note.model.SimpleRecordModel;

import java.util.List;

public class NoteInfoBaseAdapter extends CommonListBaseAdapter<SimpleRecordModel<String>>{
	private int[] selectIcons;
	private int[] unSelectIcons;
	
	/**
	 * Both arrays are read at the row position, so each needs at least as many entries as the
	 * data.
	 */
	public NoteInfoBaseAdapter(Context context,int[] selectId,int[] unSelectId) {
		super(context);
		selectIcons = selectId;
		unSelectIcons = unSelectId;
	}

	@Override
	public void setData(List<SimpleRecordModel<String>> data){
		super.setData(data);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.note_select_item, null);
		}
		TextView tx = get(convertView, R.id.select_item);
		// The label comes from the model's toString, and the icon from its isSelected flag.
		tx.setText(listData.get(position).toString());
		SimpleRecordModel<String> devModel = listData.get(position);
		if (devModel.isSelected()) {
			tx.setCompoundDrawablesWithIntrinsicBounds(0,
					selectIcons[position], 0, 0);
		} else {
			tx.setCompoundDrawablesWithIntrinsicBounds(0,
					unSelectIcons[position], 0, 0);
		}
		return convertView;
	}
}
