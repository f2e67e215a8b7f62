/*
 * Shows a fixed list of nine detail rows for one building, each pairing a label from mTitles with
 * the BuildDetailParam value chosen by position. Rows whose value is null or empty hide both label
 * and value.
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
import com.sohu.focus.apartment.model.build.BuildDetailUnit;

public class BuildSupportingAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private BuildDetailUnit.BuildDetailParam mBuildDetailInfo;
	
	/**
	 * Index order must match the switch cases in getView; the trailing comma still leaves nine
	 * entries.
	 */
	private String [] mTitles = new String []{"项目类型：","建筑类型：","物业公司：","物  业  费：","绿  化  率：","车        位：","产权年限：","开 发 商：","预售许可：",};
	
	public BuildSupportingAdapter(Context ctx,BuildDetailUnit.BuildDetailParam buildDetailInfo){
		mContext = ctx;
		mBuildDetailInfo = buildDetailInfo;
	}
	
	
	
	@Override
	public int getCount() {
		// The count is always nine, whatever data is present.
		return mTitles.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_info, null);
		}
		
		// Positions outside 0 to 8 keep this empty default, and the row is hidden.
		String content = "";
		
		switch (position) {
		case 0:
			content = mBuildDetailInfo.getProjTypes();
			break;
		case 1:
			content = mBuildDetailInfo.getConstructTypes();
			break;
		case 2:
			content = mBuildDetailInfo.getOperationCorp();
			break;
		case 3:
			content = mBuildDetailInfo.getOperationFee();
			break;
		case 4:
			content = mBuildDetailInfo.getGreenRatio();
			break;
		case 5:
			content = mBuildDetailInfo.getParking();
			break;
		case 6:
			content = mBuildDetailInfo.getSoilUseYears();
			break;
		case 7:
			content = mBuildDetailInfo.getKfsName();
			break;
		case 8:
			content = mBuildDetailInfo.getSalePermit();
			break;
		default:
			break;
		}
		
		// TextUtils.isEmpty is true for both null and "", and only the two child views are hidden
		// while the row view itself remains.
		if (TextUtils.isEmpty(content)){
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
			convertView.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			// Visibility is set again because a recycled view may have been hidden by an earlier
			// empty row.
			convertView.findViewById(R.id.content).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.title).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.content)).setText(content.trim());
			((TextView)convertView.findViewById(R.id.title)).setText(mTitles[position]);
		}
		
		return convertView;
	}

}
