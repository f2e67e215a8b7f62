/*
 * Builds each row of the push message list, with the push type choosing the badge letter, its
 * color and which views appear. Types 5 and 10 show a title, editor and online time, and a
 * picture. Type 9 shows a reply as colored HTML built by htmlText. Type 8 and every other type
 * show the message and creation time with no picture. Read items get a gray title; setRead marks
 * items by id and refreshes. Deletion in edit mode works as in the other list adapters.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.PushUnit;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 我的闪约——推送消息适配器
 */
public class MePlusPushAdapter extends MePlusBaseAdapter<PushUnit.Push> {

	public MePlusPushAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the push's getItemId, while setRead matches on getId.
		if (mListData != null && mListData.size() > 0 && position < mListData.size()) {
			return mListData.get(position).getItemId();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_push_list, null);
		}


		TextView mPushDeleteBtn = (TextView) get(convertView, R.id.push_delete_btn);
		ImageView mPushHouseImage = (ImageView) get(convertView, R.id.push_house_image);
		TextView mPushHouseTitle = (TextView) get(convertView, R.id.push_house_title);
		TextView mPushHouseMain = (TextView) get(convertView, R.id.push_house_main);
		TextView mPushType = (TextView) get(convertView, R.id.push_type);

		PushUnit.Push mPushData = mListData.get(position);
		if (mPushData.isReaded()) {
			mPushHouseTitle.setTextColor(mContext.getResources().getColor(R.color.text_meplus_light_gray));
		} else {
			mPushHouseTitle.setTextColor(mContext.getResources().getColor(R.color.text_black));
		}
		// Reset to visible because types 9, 8 and others hide the image and the view may be
		// recycled.
		mPushHouseImage.setVisibility(View.VISIBLE);
		if (mPushData.getType() == 5) {
			mPushHouseTitle.setVisibility(View.VISIBLE);
			mPushHouseMain.setVisibility(View.VISIBLE);
			mPushType.setText("宝");
			mPushType.setBackgroundResource(R.color.bg_meplus_blue);
			mPushHouseTitle.setText(mPushData.getTitle());
			// With an editor name the second line reads name, space, time, e.g. editor "A" and
			// time "t" give "A t"; without one it is the time alone.
			if (TextUtils.isEmpty(mPushData.getEditorName())) {
				mPushHouseMain.setText(mPushData.getOnlineTime());
			} else {
				mPushHouseMain.setText(new StringBuilder(mPushData.getEditorName()).append(" ").append(
						mPushData.getOnlineTime()).toString());
			}
			if (!TextUtils.isEmpty(mPushData.getPic())) {
				mPushHouseImage.setVisibility(View.VISIBLE);
				RequestLoader.getInstance().displayImage(mPushData.getPic(), mPushHouseImage, ImageView.ScaleType.FIT_XY,
						R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail, mPushData.getPic(), null);
			} else {
				mPushHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mPushHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
			}
		} else if (mPushData.getType() == 10) {
			mPushHouseTitle.setVisibility(View.VISIBLE);
			mPushHouseMain.setVisibility(View.VISIBLE);
			mPushType.setText("导");
			mPushHouseTitle.setText(mPushData.getTitle());
			mPushType.setBackgroundResource(R.color.bg_meplus_green);
			if (TextUtils.isEmpty(mPushData.getEditorName())) {
				mPushHouseMain.setText(mPushData.getOnlineTime());
			} else {
				mPushHouseMain.setText(new StringBuilder(mPushData.getEditorName()).append(" ").append(
						mPushData.getOnlineTime()).toString());
			}
			if (!TextUtils.isEmpty(mPushData.getPic())) {
				mPushHouseImage.setVisibility(View.VISIBLE);
				RequestLoader.getInstance().displayImage(mPushData.getPic(), mPushHouseImage, ImageView.ScaleType.FIT_XY,
						R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail, mPushData.getPic(), null);
			} else {
				mPushHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
			}
		} else if (mPushData.getType() == 9) {
			mPushHouseImage.setVisibility(View.GONE);
			mPushHouseTitle.setVisibility(View.GONE);
			mPushHouseMain.setVisibility(View.VISIBLE);
			mPushType.setText("回复");
			mPushType.setBackgroundResource(R.color.text_color_deep_blue);
			// Name and message are escaped by htmlText before Html.fromHtml renders the font
			// colors, so markup in them shows as text.
			mPushHouseMain.setText(Html.fromHtml(htmlText(mPushData.getFromUser(), mPushData.getMessage(), mPushData.isReaded())));
		} else if (mPushData.getType() == 8) {
			mPushHouseImage.setVisibility(View.GONE);
			mPushHouseTitle.setVisibility(View.VISIBLE);
			mPushHouseMain.setVisibility(View.VISIBLE);
			mPushType.setText("爬");
			mPushType.setBackgroundResource(R.color.bg_meplus_red);
			mPushHouseTitle.setText(mPushData.getMessage());
			// The creation time is shown as its plain string form, with no formatting.
			mPushHouseMain.setText(new StringBuilder(String.valueOf(mPushData.getCreateTime())).toString());
		} else {
			mPushHouseImage.setVisibility(View.GONE);
			mPushHouseTitle.setVisibility(View.VISIBLE);
			mPushHouseMain.setVisibility(View.VISIBLE);
			mPushType.setText("爬");
			mPushType.setBackgroundResource(R.color.bg_meplus_red);
			mPushHouseTitle.setText(mPushData.getMessage());
			mPushHouseMain.setText(new StringBuilder(String.valueOf(mPushData.getCreateTime())).toString());
		}

		if (isEdited) {
			mPushDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			mPushDeleteBtn.setVisibility(View.GONE);
		}

		mPushDeleteBtn.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * Marks every item whose id matches, so duplicates are all marked. It calls refreshView even
	 * when nothing matched.
	 */
	public void setRead(int id) {
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).getId() == id) {
				mListData.get(i).setReaded(true);
			}
		}
		refreshView();
	}

	private String htmlText(String name, String message, boolean isReaded) {
		// user supplied text is escaped before being embedded in the markup
		name = TextUtils.htmlEncode(String.valueOf(name));
		message = TextUtils.htmlEncode(String.valueOf(message));
		String result;
		// The read and unread markup differ only in the color of the reply word and the message;
		// the name and "你" keep the same color.
		if (!isReaded) {
			result = "<font color='#5676b6'>" + name + "</font><font color='#3d4455'>回复</font><font color= '#5676b6'>你</font><font color= '#3d4455'>: " + message + "</font>";
		} else {
			result = "<font color='#5676b6'>" + name + "</font><font color='#a2a0ab'>回复</font><font color= '#5676b6'>你</font><font color= '#a2a0ab'>: " + message + "</font>";
		}
		return result;
	}


}
