/*
 * Builds each row of the "my tour sign-ups" list: logo, titles, sign-up name and mobile, a
 * notification-status label with tip, and an ended marker. In edit mode (isEdited) each row shows
 * a delete button. Tapping it adds the item to mDeleteData, then asks mListener to remove that
 * position.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.HouseShowUnit;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 我的闪约——看房团适配器
 */
public class MePlusHouseShowAdapter extends MePlusBaseAdapter<HouseShowUnit.HouseShow> {

	public MePlusHouseShowAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		// Returns the tour's line id, or 0 when the list is null or empty or the position is past
		// its end.
		if (mListData != null && mListData.size() > 0 && mListData.size() > position) {
			return mListData.get(position).getLineId();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_house_show_list, null);
		}

		TextView mHouseShowDeleteBtn = (TextView) get(convertView, R.id.house_show_delete_btn);
		ImageView mHouseShowImage = (ImageView) get(convertView, R.id.house_show_image);
		TextView mHouseShowTitle = (TextView) get(convertView, R.id.house_show_title);
		TextView mHouseShowMain = (TextView) get(convertView, R.id.house_show_main);
		TextView mHouseShowUserInfo = (TextView) get(convertView, R.id.house_show_user_info);
		TextView mHouseShowState = (TextView) get(convertView, R.id.house_show_state);
		TextView mHouseShowStateTip = (TextView) get(convertView, R.id.house_show_state_tip);
		TextView mHouseShowActionEnd = (TextView) get(convertView, R.id.house_show_aciton_end);

		if (isEdited) {
			mHouseShowDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			mHouseShowDeleteBtn.setVisibility(View.GONE);
		}

		HouseShowUnit.HouseShow mShowData = mListData.get(position);
		if (!TextUtils.isEmpty(mShowData.getLogoPic())) {
			RequestLoader.getInstance().displayImage(mShowData.getLogoPic(), mHouseShowImage, ImageView.ScaleType.FIT_XY,
					R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail,
					mShowData.getLogoPic(), null);
		} else {
			mHouseShowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mHouseShowImage.setImageResource(R.drawable.logo_build_list_thumbnail);

		}

		mHouseShowTitle.setText(mShowData.getMainTitle());
		mHouseShowMain.setText(mShowData.getSubTitle());
		mHouseShowUserInfo.setText("报名信息: " + mShowData.getName() + " (" + mShowData.getMobile() + ")");

		// Both labels are made visible before the switch because case 4 hides them and a recycled
		// view may carry that.
		mHouseShowState.setVisibility(View.VISIBLE);
		mHouseShowStateTip.setVisibility(View.VISIBLE);
		// 1 shows unconfirmed in red, 3 shows given up in orange, 4 hides both labels, and 2 and 5
		// show confirmed in green; any other value changes neither text nor color.
		switch (mShowData.getNotiStatus()) {
		case 1:
			mHouseShowState.setText(R.string.sign_up_no_confirm);
			mHouseShowState.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			mHouseShowStateTip.setText(R.string.sign_up_no_confirm_tip);
			break;
		case 3:
			mHouseShowState.setText(R.string.give_up);
			mHouseShowState.setTextColor(mContext.getResources().getColor(R.color.text_meplus_orange));
			mHouseShowStateTip.setText(R.string.give_up_tip);
			break;
		case 4:
			mHouseShowState.setVisibility(View.GONE);
			mHouseShowStateTip.setVisibility(View.GONE);
			break;
		case 2:
		case 5:
			mHouseShowState.setText(R.string.sign_up_confirm);
			mHouseShowState.setTextColor(mContext.getResources().getColor(R.color.text_green));
			mHouseShowStateTip.setText(R.string.sign_up_confirm_tip);
			break;
		default:
			break;
		}

		if (mShowData.isClosed()) {
			mHouseShowActionEnd.setVisibility(View.VISIBLE);
		} else {
			mHouseShowActionEnd.setVisibility(View.GONE);
		}

		// The listener captures this bind's position. The item is recorded for deletion before the
		// removal callback runs, and it is still recorded when no listener is set.
		mHouseShowDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteData.add(mListData.get(position));
				if (mListener != null) {
					mListener.remove(position);
				}
			}
		});

		return convertView;
	}
}
