/*
 * Lists sale and move-in dates for the buildings of a listing, one row per BuildingParam showing
 * its name, sale date and move-in date. The row count is capped at three until isCheckMoreData is
 * set, so the list shows a short preview and can expand on demand. setIsCheckMoreData changes the
 * flag and calls notifyDataSetChanged, so the attached list re-reads getCount and shows the new
 * number of rows.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.ApartmentDetailUnit;

import java.util.ArrayList;

/**
 * ApartmentOpenLiveAdapter
 * 楼盘详情页中的开盘入住adapter
 */
public class ApartmentOpenLiveAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The empty list set here is replaced by the constructor's argument, and that argument is
	 * stored as given, not copied.
	 */
	private ArrayList<ApartmentDetailUnit.BuildingParam> buildings = new ArrayList<ApartmentDetailUnit.BuildingParam>();
	
	// 是否点开查看更多的数据
	private boolean isCheckMoreData;
	
	public ApartmentOpenLiveAdapter(Context context, ArrayList<ApartmentDetailUnit.BuildingParam> params, boolean isCheckAll) {
		this.mContext = context;
		this.buildings = params;
		this.isCheckMoreData = isCheckAll;
	}

	@Override
	public int getCount() {
		if (isCheckMoreData) {
			return buildings.size();
		} else {
			// With five buildings and the flag off this returns 3; with two buildings it returns
			// 2.
			return buildings.size() > 3 ? 3 : buildings.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		if (child == null) {
			child = LayoutInflater.from(mContext).inflate(
					R.layout.item_apartdetail_openlive, null);
		}
		((TextView) child.findViewById(R.id.apartdetail_openlive_belongbuild)).setText(buildings.get(position).getName());
		((TextView) child.findViewById(R.id.apartdetail_openlive_opendate)).setText(buildings.get(position).getSaleDate());
		((TextView) child.findViewById(R.id.apartdetail_openlive_livetime)).setText(buildings.get(position).getMoveinDate());
		return child;
	}
	
	public void clear() {
		if (buildings != null) {
			// Empties the very list passed to the constructor, so the caller's list is emptied
			// too, and then drops the reference.
			buildings.clear();
			buildings = null;
		}
	}
	
	/**
	 * 重新设置是否查看更多的数据
	 */
	public void setIsCheckMoreData(boolean isCheckAll) {
		this.isCheckMoreData = isCheckAll;
		notifyDataSetChanged();
	}
	
	public boolean isCheckMoreDate() {
		return isCheckMoreData;
	}
}
