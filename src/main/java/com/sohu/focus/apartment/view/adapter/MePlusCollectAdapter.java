/*
 * Renders the user's collected items in rows whose badge, image source and subtitle depend on the
 * item's numeric type. Type 2 uses picUrl and the category name, types 3 and 6 use pic and the
 * editor name, and type 7 has no badge. When the inherited isEdited flag is set, each row shows a
 * delete button. The button queues the item in mDeleteData and passes its position to mListener.
 * The two remove overloads drop items matching an id and type, the second also matching a city,
 * then call refreshView.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.CollectUnit;
import com.sohu.focus.framework.loader.RequestLoader;

public class MePlusCollectAdapter extends MePlusBaseAdapter<CollectUnit.CollectData> {

	public MePlusCollectAdapter(Context context) {
		super(context);
	}

	/**
	 * Parses the item's own id as an int. An empty list or an out-of-range position gives 0, and a
	 * non-numeric id throws NumberFormatException.
	 */
	@Override
	public long getItemId(int position) {
		if (mListData != null && mListData.size() > 0 && position < mListData.size()) {
			return Integer.parseInt(mListData.get(position).getId());
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_collect_list, null);
		}
		Button collectDeleteBtn = (Button) get(convertView, R.id.collect_delete_btn);
		ImageView collectHouseImage = (ImageView) get(convertView, R.id.collect_house_image);

		TextView collectHouseTitle = (TextView) get(convertView, R.id.collect_house_title);// 收藏名字+评论数

		TextView collectHouseMain = (TextView) get(convertView, R.id.collect_house_main);// 收藏楼盘详情
		TextView collectType = (TextView) get(convertView, R.id.collect_type);
		final CollectUnit.CollectData collectHouse = mListData.get(position);

		collectHouseTitle.setText(collectHouse.getTitle());
		// Badge and image are made visible before branching because type 7 may hide them, and a
		// reused row would otherwise stay hidden. Types other than 2, 3, 6 and 7 only get the
		// title set here.
		collectType.setVisibility(View.VISIBLE);
		collectHouseImage.setVisibility(View.VISIBLE);
		if (collectHouse.getType() == 2) {
			collectType.setText("宝");
			collectType.setBackgroundResource(R.color.bg_meplus_blue);
			// With a URL, the loader draws the image with FIT_XY and uses the thumbnail logo for
			// both placeholder and error. Without one, the logo is shown with CENTER_INSIDE. The
			// scale type is set here because a reused row may hold FIT_XY.
			if (!TextUtils.isEmpty(collectHouse.getPicUrl())) {
				RequestLoader.getInstance().displayImage(collectHouse.getPicUrl(), collectHouseImage, ImageView.ScaleType.FIT_XY, R.drawable.logo_build_list_thumbnail,
						R.drawable.logo_build_list_thumbnail, collectHouse.getPicUrl(), null);
			} else {
				collectHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				collectHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
			}
			collectHouseMain.setText(collectHouse.getCatagoryName() + " " + collectHouse.getCreateTime());
		} else if (collectHouse.getType() == 6 || collectHouse.getType() == 3) {
			collectType.setText("导");
			collectType.setBackgroundResource(R.color.bg_meplus_green);
			if (!TextUtils.isEmpty(collectHouse.getPic())) {
				RequestLoader.getInstance().displayImage(collectHouse.getPic(), collectHouseImage, ImageView.ScaleType.FIT_XY, R.drawable.logo_build_list_thumbnail,
						R.drawable.logo_build_list_thumbnail, collectHouse.getPic(), null);
			} else {
				collectHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				collectHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
			}
			collectHouseMain.setText(collectHouse.getEditorName() + " " + collectHouse.getCreateTime());
		} else if (collectHouse.getType() == 7) {
			collectType.setVisibility(View.GONE);
			// For type 7 a missing picture hides the image entirely instead of showing the logo.
			if (TextUtils.isEmpty(collectHouse.getPic())) {
				collectHouseImage.setVisibility(View.GONE);
			} else {
				RequestLoader.getInstance().displayImage(collectHouse.getPic(), collectHouseImage, ImageView.ScaleType.FIT_XY, R.drawable.logo_build_list_thumbnail,
						R.drawable.logo_build_list_thumbnail, collectHouse.getPic(), null);
			}
			collectHouseMain.setText(collectHouse.getEditorName() + " " + collectHouse.getCreateTime());
		}

		// The edit flag applies to every row, so toggling it shows or hides all delete buttons on
		// the next bind.
		if (isEdited) {
			collectDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			collectDeleteBtn.setVisibility(View.GONE);
		}
		// A deleted item hides its title and subtitle, but its badge, image and delete button keep
		// the state set above.
		if (collectHouse.isDeleted()) {
			collectHouseTitle.setVisibility(View.GONE);
			collectHouseMain.setVisibility(View.GONE);
		} else {
			collectHouseTitle.setVisibility(View.VISIBLE);
			collectHouseMain.setVisibility(View.VISIBLE);
		}

		// The position is captured when the row is bound. A click only records the item in
		// mDeleteData and, when a listener is set, hands the position to it; the list is not
		// changed here.
		collectDeleteBtn.setOnClickListener(new View.OnClickListener() {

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
	 * 删除宝点 或者导购实体
	 * 
	 * @param id
	 */
	public void remove(String id, int type) {
		// An entry must match both id and type. For example, remove("12", 2) drops id "12" with
		// type 2 but keeps id "12" with type 6. An entry whose getId() is null makes equals throw
		// NullPointerException. refreshView runs once, after the loop.
		for (int i = 0; i < mListData.size(); i++) {
			CollectUnit.CollectData collect = mListData.get(i);
			if (collect.getId().equals(id)  && collect.getType() == type) {
				mListData.remove(i);
			}
		}
		refreshView();
	}

	/**
	 * 删除社区点赞
	 * 
	 * @param id
	 */
	public void remove(String id, String cityId, int type) {
		// The city is compared as text: collect.getCityId() + "" turns a city of 10 into "10",
		// which then matches the argument "10". A null cityId argument throws
		// NullPointerException.
		for (int i = 0; i < mListData.size(); i++) {
			CollectUnit.CollectData collect = mListData.get(i);
			if (collect.getId().equals(id) && cityId.equals(collect.getCityId() + "") && collect.getType() == type) {
				mListData.remove(i);
			}
		}
		refreshView();
	}
}
