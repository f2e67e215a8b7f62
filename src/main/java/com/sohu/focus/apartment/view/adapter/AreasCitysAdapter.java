/*
 * Shows city names in a single-text list, taking its data from a CitiesUnit set through
 * setCitiesUnti. Until data is set, or while its list is null, getCount returns 0, so the list
 * stays empty instead of reading missing data.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.city.model.City;

/**
 * AreasCitysAdapter
 * 城市列表的适配
 */
public class AreasCitysAdapter extends BaseAdapter {
	
	private Context mContext;
	private CitiesUnit mCitiesUnit;
	
	public AreasCitysAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * 设置数据
	 */
	public void setCitiesUnti(CitiesUnit citiesUnit) {
		// Does not notify the list, so the caller has to call notifyDataSetChanged after setting
		// new data.
		mCitiesUnit = citiesUnit;
	}

	@Override
	public int getCount() {
		if (mCitiesUnit == null || mCitiesUnit.getData() == null) {
			return 0;
		}
		return mCitiesUnit.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the list size gives null instead of an index exception.
		if (position >= mCitiesUnit.getData().size()) {
			return null;
		}
		return mCitiesUnit.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		if (position >= mCitiesUnit.getData().size()) {
			return -1;
		}
		// The id string is parsed as a decimal integer, so a non-numeric id throws
		// NumberFormatException.
		return Integer.valueOf(mCitiesUnit.getData().get(position).getId());
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		// A new row is inflated on every call, and the passed-in view is never reused.
		child = LayoutInflater.from(mContext).inflate(R.layout.item_single_text_list, null);
		TextView title = (TextView) child.findViewById(R.id.item_single_text);
		title.setText(mCitiesUnit.getData().get(position).getName());
		return child;
	}

}
