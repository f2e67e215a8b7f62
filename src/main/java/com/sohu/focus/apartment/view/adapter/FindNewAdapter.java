/*
 * Shows build-task items as list rows. An item whose status is "-1" appears as a red prompt row
 * with a plus icon. Any other item shows getLoudongName's text with a delete icon, and a tap on
 * that icon passes the item to the OnDeleteListner given to the constructor.
 */
package com.sohu.focus.apartment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.inspectbuilds.IBBuildTaskModel;

import java.util.List;

public class FindNewAdapter extends CommonListBaseAdapter<IBBuildTaskModel.IBBuildTaskData> {
	
	private OnDeleteListner mListner;

	public FindNewAdapter(Context context,OnDeleteListner listner) {
		super(context);
		mListner = listner;
		
	}
	
	@Override
	public void setData(List<IBBuildTaskModel.IBBuildTaskData> data) {
		// Only delegates to the base class.
		super.setData(data);
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_new, null);
		}
		TextView findText = (TextView) get(convertView, R.id.find_text);
		ImageView plusIc = (ImageView) get(convertView, R.id.plus_ic);
		ImageView deleteIc = (ImageView) get(convertView, R.id.delete_ic);
		// Both branches set every icon's visibility, the text and the text colour, because
		// recycled rows still carry the previous item's state.
		if(listData.get(position).getStatus().equals("-1")) {
			deleteIc.setVisibility(View.GONE);
			plusIc.setVisibility(View.VISIBLE);
			findText.setTextColor(mContext.getResources().getColor(R.color.new_text_red));
			findText.setText("发现新楼栋");
		} else {
			plusIc.setVisibility(View.GONE);
			deleteIc.setVisibility(View.VISIBLE);
			findText.setText(listData.get(position).getLoudongName());
			findText.setTextColor(mContext.getResources().getColor(R.color.new_text_light_black));
			deleteIc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes whatever item is at the captured position in listData when the tap
					// happens; the listener is not null-checked.
					mListner.onDelete(listData.get(position));
				}
			});
		}
		return convertView;
	}
	
	public interface OnDeleteListner{
		void onDelete(IBBuildTaskModel.IBBuildTaskData data);
	}
}
