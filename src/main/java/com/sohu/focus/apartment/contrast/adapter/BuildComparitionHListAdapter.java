/*
 * A horizontal list of one comparison row, with one cell per building. getView asks getValue for
 * the field that infoPosition selects, shows "暂无" when the result is null or empty, and colours
 * every cell of the row alike from isSame. All state comes in through the constructor and never
 * changes afterwards.
 */
package com.sohu.focus.apartment.contrast.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.model.BuildComparitionUnit;

import java.util.List;

/**
 * 楼盘对比中一行（一个对比项）的横向列表，每个楼盘一格。
 * infoPosition 与 R.array.build_info 的下标一致；全部相同的对比项用浅色文字显示。
 */
public class BuildComparitionHListAdapter extends BaseAdapter {

	/**
	 * Selects the field in getValue. Indexes 0 to 10 are mapped, and any other value makes every
	 * cell show "暂无".
	 */
	private int infoPosition;
	private Context mContext;
	/**
	 * Held by reference. A null list makes the row empty.
	 */
	private List<BuildComparitionUnit.BuildComparitionData> dataList;
	/**
	 * Fixed for the whole row, so every cell of a row gets the same colour.
	 */
	private boolean isSame;

	public BuildComparitionHListAdapter(int infoPosition, Context context,
			List<BuildComparitionUnit.BuildComparitionData> dataList, boolean isSame) {
		this.infoPosition = infoPosition;
		this.mContext = context;
		this.dataList = dataList;
		this.isSame = isSame;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so its root layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_comparition_hlistview, null);
		}
		TextView value = (TextView) convertView.findViewById(R.id.item_value);
		// A recycled cell gets its text and colour set again on every call, so nothing carries
		// over from the building it showed before.
		String text = getValue(dataList.get(position));
		// An empty string and null both show "暂无".
		value.setText(TextUtils.isEmpty(text) ? "暂无" : text);
		value.setTextColor(mContext.getResources().getColor(
				isSame ? R.color.standard_text_light_black : R.color.new_text_dark_black));
		return convertView;
	}

	/**
	 * 取该楼盘在本行对比项上的值
	 */
	private String getValue(BuildComparitionUnit.BuildComparitionData data) {
		switch (infoPosition) {
		case 0:
			// Every case returns the raw string from the data. Only the price case puts two values
			// together.
			return data.getRecommendRatio();
		case 1:
			// An empty price gives null, which shows as "暂无". Otherwise showPriceType is appended,
			// or nothing when it is null: a price of "12000" with a null type gives "12000".
			return TextUtils.isEmpty(data.getPrice()) ? null
					: data.getPrice() + (data.getShowPriceType() == null ? "" : data.getShowPriceType());
		case 2:
			return data.getConstructTypeArr();
		case 3:
			return data.getProjAddress();
		case 4:
			return data.getLandArea();
		case 5:
			return data.getSaleTime();
		case 6:
			return data.getIfDecoArr();
		case 7:
			return data.getOperationFee();
		case 8:
			return data.getConstructRatio();
		case 9:
			return data.getGreenratio();
		case 10:
			return data.getArounds();
		default:
			return null;
		}
	}
}
