/*
 * Shows each feature name in a grid cell with an icon above it. The selected icon is used when the
 * name appears in the list passed to setSelectData, and the unselected icon otherwise. Icons are
 * taken by row position, so the data must follow the same order as the icon arrays, which hold six
 * entries each.
 */
package com.sohu.focus.apartment.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailIntentFeatureAdapter extends CommonListBaseAdapter<String> {
	
	private int[] icons = {R.drawable.mingchu_unselect,R.drawable.tongtou_unselect,R.drawable.mingwei_unselect,R.drawable.luodichuang_unselect,
			R.drawable.bianhu_unselect,R.drawable.zhonghu_unselect};
	private int[] selectIcons = {R.drawable.mingchu_select,R.drawable.tongtou_select,R.drawable.mingwei_select,R.drawable.luodichuang_select,
			R.drawable.bianhu_select,R.drawable.zhonghu_select};
	/**
	 * Starts empty so every feature shows unselected until setSelectData replaces the list.
	 */
	private List<String> selectItem = new ArrayList<>();

	public NoteDetailIntentFeatureAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void setData(List<String> data){
		super.setData(data);
	}
	
	public void setSelectData(List<String> items){
		this.selectItem = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.note_select_item, null);
		}
		TextView tx = get(convertView, R.id.select_item);
		String str = listData.get(position).toString();
		tx.setText(str);
		// Selection needs an exact string match between the feature name and an entry of
		// selectItem.
		if(selectItem.contains(str)){
			tx.setCompoundDrawablesWithIntrinsicBounds(0, selectIcons[position], 0, 0);
		}else{
			tx.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		}
		return convertView;
	}

}
