/*
 * Binds each purpose-collection house entry to a list row and lets the user start sign-up from it.
 * getView reuses the recycled row or inflates a new one, then fills title, subtitle, end date and
 * join count. It shows the sign-up button only for one sign-up state and attaches a listener that
 * opens SignUpActivity with the entry's fields as extras.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.purpose.HousePurposeUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.SignUpActivity;

/**
 * 意向征集房源适配器
 */
public class PurposeHousesListTypeAdapter extends CommonListBaseAdapter<HousePurposeUnit.HousePurposeResultCondition> {
	public PurposeHousesListTypeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so a new one is inflated; otherwise
		// every widget of the reused row is overwritten below.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_purpose_result, null);
		}
		
		TextView title = (TextView) get(convertView, R.id.purpose_house_show_title);
		title.setText(listData.get(position).getTitle());
		TextView description = (TextView) get(convertView, R.id.purpose_house_show_description);
		description.setText(listData.get(position).getSubTitle());
		TextView endDate = (TextView) get(convertView, R.id.apply_end_date);
		endDate.setText(listData.get(position).getApplyEndTimeSource());
		TextView perNum = (TextView) get(convertView, R.id.apply_num);
		perNum.setText(listData.get(position).getJoinNums());
		
		TextView applySign = (TextView) get(convertView, R.id.apply_sign);
		String state = listData.get(position).getSignUpStat();
		// Only the exact string "1" shows the button; null, empty or any other state hides it.
		if (CommonUtils.notEmpty(state) && "1".equals(state)) {
			applySign.setVisibility(View.VISIBLE);
		} else {
			applySign.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so a recycled row never keeps an earlier entry's
		// click. The click reads listData at click time, so it uses whatever entry is at this
		// position then.
		applySign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SignUpActivity.class);
				// SignUpType 0 and join_source "6" are fixed for every row of this adapter.
				intent.putExtra("SignUpType", 0);
				intent.putExtra("CityId", listData.get(position).getCityId());
				intent.putExtra("LineId", listData.get(position).getLineId());
				intent.putExtra("SubTitle", listData.get(position).getSubTitle());
				intent.putExtra("EndDate", listData.get(position).getApplyEndTimeSource());
				intent.putExtra("PerNum", listData.get(position).getJoinNums());
				intent.putExtra("join_source", "6");	// 报名来源
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
