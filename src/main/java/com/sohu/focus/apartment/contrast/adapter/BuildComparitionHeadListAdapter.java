/*
 * The header row of the building comparison: one cell per building with its name and a delete
 * button. A tap on the button passes the cell's position to the OnDeleteBuildListener. Removing
 * the entry and refreshing the list are left to the listener.
 */
package com.sohu.focus.apartment.contrast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.model.BuildComparitionUnit;

import java.util.List;

/**
 * 楼盘对比顶部的楼盘名横向列表，每格带删除按钮
 */
public class BuildComparitionHeadListAdapter extends BaseAdapter {

	private int infoPosition;
	private Context mContext;
	/**
	 * Held by reference. A null list gives an empty header.
	 */
	private List<BuildComparitionUnit.BuildComparitionData> dataList;
	/**
	 * May be null, in which case taps on delete do nothing.
	 */
	private OnDeleteBuildListener mListener;

	public BuildComparitionHeadListAdapter(int infoPosition, Context context,
			List<BuildComparitionUnit.BuildComparitionData> dataList, OnDeleteBuildListener listener) {
		this.infoPosition = infoPosition;
		this.mContext = context;
		this.dataList = dataList;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so its root layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_comparition_head, null);
		}
		((TextView) convertView.findViewById(R.id.head_build_name)).setText(dataList.get(position).getProjName());
		// A new listener is set on every call, so a recycled cell reports the position it shows
		// now and not the one from when it was inflated.
		convertView.findViewById(R.id.head_build_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDelete(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 删除某个对比楼盘
	 */
	public interface OnDeleteBuildListener {
		/**
		 * Gets the list position of the tapped cell, which matches the index of that building in
		 * the data list.
		 */
		public void onDelete(int position);
	}
}
