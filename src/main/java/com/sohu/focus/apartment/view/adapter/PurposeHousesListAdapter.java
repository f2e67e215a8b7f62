/*
 * Lists grouped purchase-intent entries with title, subtitle, application end date and join count.
 * The sign-up button appears only when the entry's sign-up state is exactly "1". Tapping it opens
 * SignUpActivity with SignUpType 0 and the entry's city, line, subtitle, end date and join count.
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

public class PurposeHousesListAdapter extends CommonListBaseAdapter<HousePurposeUnit.HousePurposeByGroup>{
	
	public PurposeHousesListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_purpose_result, null);
		}
		TextView title = (TextView) get(convertView, R.id.purpose_house_show_title);
		title.setText(listData.get(position).getTitle());
		TextView description = (TextView) get(convertView, R.id.purpose_house_show_description);
		description.setText(listData.get(position).getSubTitle());
		TextView applyEndDate = (TextView) get(convertView, R.id.apply_end_date);
		applyEndDate.setText(listData.get(position).getApplyEndDate());
		TextView applyNum = (TextView) get(convertView, R.id.apply_num);
		applyNum.setText(listData.get(position).getJoinNums());
		TextView applySign = (TextView) get(convertView, R.id.apply_sign);
		// A new listener is set on every bind, so a recycled row's button always uses the position
		// of the row it now shows.
		applySign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// listData is read when the button is tapped, so the extras come from whatever
				// entry sits at that position at that time.
				Intent intent = new Intent(mContext, SignUpActivity.class);
				intent.putExtra("SignUpType", 0);
				intent.putExtra("CityId", listData.get(position).getCityId());
				intent.putExtra("LineId", listData.get(position).getLineId());
				intent.putExtra("SubTitle", listData.get(position).getSubTitle());
				intent.putExtra("EndDate", listData.get(position).getApplyEndDate());
				intent.putExtra("PerNum", listData.get(position).getJoinNums());
				mContext.startActivity(intent);
			}
		});
		String state = listData.get(position).getSignUpStat();
		// Only the exact string "1" shows the button. Null, empty or any other value hides it, and
		// because visibility is set on every bind, recycled rows never keep the old state.
		if(CommonUtils.notEmpty(state) && "1".equals(state)){
			applySign.setVisibility(View.VISIBLE);
		}else{
			applySign.setVisibility(View.GONE);
		}
		return convertView;
	}

}
