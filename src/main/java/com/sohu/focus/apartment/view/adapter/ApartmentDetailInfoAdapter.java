/*
 * Fills a four-row list of a listing's price and building details, where each row pairs a left and
 * a right label with a value. getView picks two values from the held ApartmentDetailData by row
 * index and takes their labels from mTitles at index position*2 and position*2+1, so the array's
 * order must match the switch. An empty value gets its label with '暂无' appended instead of a
 * value. clear() releases the data, and getView reads it without a null check, so clear() belongs
 * after the list stops showing this adapter.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.ApartmentDetailUnit;

import java.util.ArrayList;

/**
 * ApartmentDetailInfoAdapter
 * 楼盘详情页中的楼盘详细信息adapter
 */
public class ApartmentDetailInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ApartmentDetailUnit.ApartmentDetailData mApartmentDetailData;
	
	/**
	 * Seven labels, two per row, so the odd count leaves the last row with a left side only.
	 */
	private String[] mTitles = {"总价：", "单价：", "首付：", "月供：", "面积：", "朝向：", "所属楼号："};
	
	public ApartmentDetailInfoAdapter(Context context, ApartmentDetailUnit.ApartmentDetailData data){
		mContext = context;
		mApartmentDetailData = data;
	}
	
	@Override
	public int getCount() {
		// Rounds the pair count up: (7 + 1) / 2 = 4 rows, positions 0 to 3.
		return (mTitles.length + 1) / 2;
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
					R.layout.item_apartment_detail_info, null);
		}
		String leftText = "", rightText = "";
		// Positions above 3 fall to the default case and keep both values empty.
		switch (position) {
		case 0:
			leftText = mApartmentDetailData.getAllPriceDesc();
			rightText = mApartmentDetailData.getPriceDesc();
			break;
		case 1:
			leftText = mApartmentDetailData.getDownPaymentDescUp();
			rightText = mApartmentDetailData.getMonthlyPaymentDesc();
			break;
		case 2:
			leftText = mApartmentDetailData.getBuildArea();
			rightText = mApartmentDetailData.getDirectionDesc();
			break;
		case 3:
			leftText = getBuildingNameNum(mApartmentDetailData.getBuildings());
			rightText = "";
			break;
		case 4:
		case 5:
		case 6:
		default:
			break;
		}
		
		// The colour is set on every bind because row views are reused; only row 0 shows red, and
		// the other rows are gray.
		if (!TextUtils.isEmpty(leftText)) {
			if (position > 0) {
				((TextView) child.findViewById(R.id.apartdetail_info_lefttext))
						.setTextColor(mContext.getResources().getColor(R.color.new_text_gray));
			} else {
				((TextView) child.findViewById(R.id.apartdetail_info_lefttext))
						.setTextColor(mContext.getResources().getColor(R.color.new_red));
			}

			((TextView) child.findViewById(R.id.apartdetail_info_lefttext)).setText(leftText);
			((TextView) child.findViewById(R.id.apartdetail_info_left)).setText(mTitles[position * 2]);
		} else {
			// Only rows 2 and 3 get a '暂无' label when the left value is empty; rows 0 and 1 leave
			// the left views as they were.
			if (position == 3 || position == 2) {
				((TextView) child.findViewById(R.id.apartdetail_info_left)).setText(mTitles[position * 2] + "暂无");				
			}
		}
		// Row 3 has no second title, since mTitles[3 * 2 + 1] would be index 7, past the array
		// end, so its right side is hidden rather than filled.
		if (position == 3) {
			child.findViewById(R.id.apartdetail_info_rightlayout).setVisibility(View.GONE);
		} else {
			// Made visible again because a reused view may come from row 3, where it was hidden.
			child.findViewById(R.id.apartdetail_info_rightlayout).setVisibility(View.VISIBLE);	
			if (!TextUtils.isEmpty(rightText)) {
				((TextView) child.findViewById(R.id.apartdetail_info_righttext)).setText(rightText);
				((TextView) child.findViewById(R.id.apartdetail_info_right)).setText(mTitles[position * 2 + 1]);
			} else {
				((TextView) child.findViewById(R.id.apartdetail_info_right)).setText(mTitles[position * 2 + 1] + "暂无");
			}			
		}

		return child;
	}
	
	public void clear() {
		if (mApartmentDetailData != null) {
			// Calls the model's gc() and then drops the reference so the adapter no longer holds
			// the data.
			mApartmentDetailData.gc();
			mApartmentDetailData = null;
		}
	}
	
	// 获取楼号的名字
	private String getBuildingNameNum(ArrayList<ApartmentDetailUnit.BuildingParam> buildingParams){
		// Null or empty lists give an empty string, which getView turns into the '暂无' label.
		if (null != buildingParams && buildingParams.size() > 0) {
			StringBuffer allBuildName = new StringBuffer();
			for (ApartmentDetailUnit.BuildingParam param : buildingParams) {
				allBuildName.append(param.getName());
				allBuildName.append("  ");
			}
			// Each name is followed by two spaces and only the last character is removed, so for
			// names A and B the buffer 'A  B  ' becomes 'A  B '.
			allBuildName.delete(allBuildName.length() - 1, allBuildName.length());
			return allBuildName.toString();
		} else {
			return "";
		}
	}
}
