/*
 * Fills each row of a list of followed building projects from a BuildSearchData item. It shows a
 * sale badge, name, location, project types, main image, discount, price, a room-count summary,
 * and up to two layout cards. getView rebuilds the whole row on every bind and attaches fresh
 * listener objects. OnClickEvent sends its clicks either to an outside callback, to a layout-list
 * screen or to a phone call. HuxingDetailClickListener and ImageOnclick open the detail and photo
 * screens. ShowHideClickEvent expands or collapses the layout section and records expanded rows in
 * positionMap, which getView reads back so the state survives view recycling.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchType;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.ApartmentDetail;
import com.sohu.focus.apartment.view.activity.MoreDetailSizeData;
import com.sohu.focus.apartment.view.activity.PhotoViewActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MePlusAttentionBuildAdapter extends
		MePlusBaseAdapter<BuildSearchData> {

	/**
	 * Receives clicks on the row's main area through OnClickEvent type 0; while it is null those
	 * clicks do nothing.
	 */
	private OnSearchBuildClickListener onSearchBuildClickListener;

	public void setSearchBuildListener(
			OnSearchBuildClickListener onSearchBuildClickListener) {
		this.onSearchBuildClickListener = onSearchBuildClickListener;
	}

	/**
	 * Holds the positions of rows whose layout section is expanded. Only the presence of a key
	 * matters, and the value is always the same position. It is keyed by list index, not by item.
	 */
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

	public MePlusAttentionBuildAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views keep the state of whatever row they showed before, so each visibility,
		// text and listener below is set in both branches rather than only when it changes.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_meplus_attention_build, null);
		}
		final BuildSearchData buildData = mListData.get(position);
		// Sale status badge next to the name: 43 on sale, 44 sold out, 42 upcoming
		if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
			if (buildData.getSaleStatus().equals("43")) {
				((TextView) get(convertView, R.id.build_name))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.build_sale_now, 0);
			} else if (buildData.getSaleStatus().equals("44")) {
				((TextView) get(convertView, R.id.build_name))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.build_sale_over, 0);
			} else if (buildData.getSaleStatus().equals("42")) {
				((TextView) get(convertView, R.id.build_name))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.build_sale_wait, 0);
			} else {
				((TextView) get(convertView, R.id.build_name))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			((TextView) get(convertView, R.id.build_name))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		((LinearLayout) get(convertView, R.id.build_area))
				.setOnClickListener(new OnClickEvent(position, buildData, 0));

		final LinearLayout searchRecommedBuild = (LinearLayout) get(
				convertView, R.id.search_recommend_build);
		final ImageView callToSaleHouse = (ImageView) get(convertView,
				R.id.call_to_sale_house);
		// The call icon is hidden when there is no phone prefix, but the listener is attached
		// either way. makeCall repeats the prefix check before dialing.
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			callToSaleHouse.setVisibility(View.VISIBLE);
		} else {
			callToSaleHouse.setVisibility(View.GONE);
		}
		callToSaleHouse.setOnClickListener(new OnClickEvent(position,
				buildData, 2));

		final RelativeLayout checkMoreHuxing = (RelativeLayout) get(
				convertView, R.id.check_more_type_layout);
		checkMoreHuxing.setOnClickListener(new OnClickEvent(position,
				buildData, 1));

		final ImageView showImage = (ImageView) get(convertView,
				R.id.show_detail_image);
		RelativeLayout showHideBuildLayout = (RelativeLayout) get(convertView,
				R.id.show_hide_build_type_layout);
		// A row opens expanded only if ShowHideClickEvent put its position into positionMap;
		// otherwise it starts collapsed with the down arrow.
		if (!positionMap.isEmpty() && positionMap.get(position) != null) {
			searchRecommedBuild.setVisibility(View.VISIBLE);
			showImage.setImageResource((R.drawable.huxing_arrow_top_red));
		} else {
			searchRecommedBuild.setVisibility(View.GONE);
			showImage.setImageResource((R.drawable.huxing_arrow_down_red));
		}
		String buildName;
		// Names longer than 8 characters are cut to their first 8 plus "...". For example, a
		// 10-character name becomes 8 characters followed by the ellipsis.
		if (buildData.getName().length() > 8) {
			buildName = buildData.getName().substring(0, 8) + "...";
		} else {
			buildName = buildData.getName();
		}
		((TextView) get(convertView, R.id.build_name)).setText(buildName);

		// Joins district and area with one space. If the district is empty and the area is
		// present, the result starts with a space; if both are empty, the view is hidden.
		String des = "";
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			des = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			des = des + " " + buildData.getAreaName();
		}
		if (!TextUtils.isEmpty(des)) {
			((TextView) get(convertView, R.id.build_description)).setText(des);
			get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_description).setVisibility(View.GONE);
		}

		// At most the first two project type descriptions are shown, joined by two spaces. A list
		// of three shows only its first two.
		if (buildData.getProjTypeDescs().size() > 0) {
			StringBuffer str = new StringBuffer();
			if (buildData.getProjTypeDescs().size() >= 2) {
				str.append(buildData.getProjTypeDescs().get(0) + "  "
						+ buildData.getProjTypeDescs().get(1));
			}
			if (buildData.getProjTypeDescs().size() == 1) {
				str.append(buildData.getProjTypeDescs().get(0));
			}
			((TextView) get(convertView, R.id.build_types)).setText(str);
			get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_types).setVisibility(View.GONE);
		}

		// A valid URL loads with FIT_XY, using the logo as both the loading and the error image.
		// Otherwise the logo is set directly with CENTER_INSIDE, which also resets any scale type
		// left by a previous row.
		if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
			RequestLoader.getInstance().displayImage(buildData.getMainPic(),
					(ImageView) get(convertView, R.id.build_img),
					ScaleType.FIT_XY, R.drawable.search_list_imglogo,
					R.drawable.search_list_imglogo, buildData.getMainPic(),
					null);
		} else {
			((ImageView) get(convertView, R.id.build_img))
					.setScaleType(ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}
		// INVISIBLE rather than GONE keeps the discount's space in the layout when it is empty.
		if (TextUtils.isEmpty(buildData.getDiscount())) {
			((TextView) get(convertView, R.id.build_discount))
					.setVisibility(View.INVISIBLE);
		} else {
			((TextView) get(convertView, R.id.build_discount))
					.setVisibility(View.VISIBLE);
			String discount;
			// Discounts longer than 7 characters keep their first 7 plus "...".
			if (buildData.getDiscount().length() > 7) {
				discount = buildData.getDiscount().substring(0, 7) + "...";
			} else {
				discount = buildData.getDiscount();
			}
			((TextView) get(convertView, R.id.build_discount))
					.setText(discount);
		}

		// A price of "0" is treated like a missing price and replaced with the fixed placeholder
		// text.
		if (!TextUtils.isEmpty(buildData.getPriceDesc())
				&& !buildData.getPriceDesc().equals("0")) {
			((TextView) get(convertView, R.id.build_price)).setText(buildData
					.getPriceDesc());
		} else {
			((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
		}

		// The room-count summary appears only when the huxing list is not null and there is at
		// least one layout type. getHuxingText builds its text.
		if (buildData.getHuxingUrl() == null
				|| buildData.getLayOutTypes().size() <= 0) {
			get(convertView, R.id.build_huxing_area).setVisibility(View.GONE);

		} else {
			get(convertView, R.id.build_huxing_area)
					.setVisibility(View.VISIBLE);
			((TextView) get(convertView, R.id.build_huxing_des))
					.setText(getHuxingText(buildData.getHuxingUrl()));
		}

		List<BuildSearchType> listHuxing = buildData.getLayOutTypes();
		RelativeLayout huxingLayout2 = (RelativeLayout) get(convertView,
				R.id.huxing_layout2);
		LinearLayout titleLayout = (LinearLayout) get(convertView,
				R.id.build_type_title_layout);
		LinearLayout titleLayout2 = (LinearLayout) get(convertView,
				R.id.build_type_title_layout2);
		TextView huxingTitle1 = (TextView) get(convertView,
				R.id.build_type_title);
		TextView huxingTitle2 = (TextView) get(convertView,
				R.id.build_type_title2);
		TextView huxingDirection1 = (TextView) get(convertView,
				R.id.build_type_direction);
		TextView huxingDirection2 = (TextView) get(convertView,
				R.id.build_type_direction2);
		TextView huxingArea1 = (TextView) get(convertView,
				R.id.build_type_area);
		TextView huxingArea2 = (TextView) get(convertView,
				R.id.build_type_area2);
		TextView huxingPrice1 = (TextView) get(convertView,
				R.id.build_type_price);
		TextView huxingPrice2 = (TextView) get(convertView,
				R.id.build_type_price2);
		TextView huxingDiscount1 = (TextView) get(convertView,
				R.id.huxing_discount);
		TextView huxingDiscount2 = (TextView) get(convertView,
				R.id.huxing_discount2);
		ImageView huxing1 = (ImageView) get(convertView, R.id.build_type_image);
		ImageView huxing2 = (ImageView) get(convertView,
				R.id.build_type_image2);

		// Chooses the layout cards by count. One type fills only the first card and hides the
		// second and the "more" link. Two types fill both cards. Three or more also show the
		// "more" link, which opens the full list through OnClickEvent type 1.
		if (listHuxing.size() > 0) {

			get(convertView, R.id.show_detail_text).setVisibility(View.VISIBLE);
			get(convertView, R.id.show_detail_image)
					.setVisibility(View.VISIBLE);
			// A new toggle is bound on each getView, so the container and arrow it holds are
			// always those of the row being shown now.
			showHideBuildLayout.setOnClickListener(new ShowHideClickEvent(
					position, searchRecommedBuild, showImage));

			if (listHuxing.size() == 1) {
				checkMoreHuxing.setVisibility(View.GONE);
				huxingLayout2.setVisibility(View.GONE);
			} else {

				if (listHuxing.size() == 2) {
					checkMoreHuxing.setVisibility(View.GONE);

				} else {
					checkMoreHuxing.setVisibility(View.VISIBLE);
				}
				huxingLayout2.setVisibility(View.VISIBLE);

				huxingTitle2.setText(listHuxing.get(1).getTypeName());

				huxingDirection2
						.setText(listHuxing.get(1).getDirectionDesc());
				// A zero area is shown as empty text instead of a number with the ㎡ suffix.
				if (listHuxing.get(1).getBuildArea() == 0) {
					huxingArea2.setText("");
				} else {
					huxingArea2.setText(listHuxing.get(1).getBuildArea()
							+ "㎡");
				}

				huxingPrice2.setText(listHuxing.get(1).getShowAllPriceDesc());

				if (!TextUtils.isEmpty(listHuxing.get(1).getDiscount())) {
					huxingDiscount2.setVisibility(View.VISIBLE);
					huxingDiscount2
							.setText(listHuxing.get(1).getDiscount());
				} else {
					huxingDiscount2.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc())) {
					huxingDirection2.setVisibility(View.GONE);
				} else {
					huxingDirection2.setVisibility(View.VISIBLE);
				}
				if (CommonUtils.isImageUrlValid(listHuxing.get(1)
						.getPicUrl())) {
					RequestLoader.getInstance().displayImage(
							listHuxing.get(1).getPicUrl(), huxing2,
							ScaleType.FIT_XY, R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo,
							listHuxing.get(1).getPicUrl(), null);
				} else {
					huxing2.setScaleType(ScaleType.CENTER_INSIDE);
					huxing2.setImageResource(R.drawable.search_list_imglogo);
				}

				// The group id is turned into a string here, while the type id stays an int until
				// the click builds the intent.
				titleLayout2.setOnClickListener(new HuxingDetailClickListener(
						buildData.getGroupId() + "", listHuxing.get(1)
								.getTypeId(), position, buildData));
				huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1)
						.getTypeName(), listHuxing.get(1).getPicUrl(), position));
			}

			// The first card is filled whenever the list is non-empty, after the second card, so
			// both cards use the same list state.
			huxingTitle1.setText(listHuxing.get(0).getTypeName());
			huxingDirection1.setText(listHuxing.get(0).getDirectionDesc());
			if (listHuxing.get(0).getBuildArea() == 0) {
				huxingArea1.setText("");
			} else {
				huxingArea1.setText(listHuxing.get(0).getBuildArea()
						+ "㎡");
			}
			huxingPrice1.setText(listHuxing.get(0).getShowAllPriceDesc());

			if (!TextUtils.isEmpty(listHuxing.get(0).getDiscount())) {
				huxingDiscount1.setVisibility(View.VISIBLE);
				huxingDiscount1.setText(listHuxing.get(0).getDiscount());
			} else {
				huxingDiscount1.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(listHuxing.get(0).getDirectionDesc())) {
				huxingDirection1.setVisibility(View.GONE);
			} else {
				huxingDirection1.setVisibility(View.VISIBLE);
			}
			if (CommonUtils.isImageUrlValid(listHuxing.get(0).getPicUrl())) {
				RequestLoader.getInstance().displayImage(
						listHuxing.get(0).getPicUrl(), huxing1,
						ScaleType.FIT_XY, R.drawable.search_list_imglogo,
						R.drawable.search_list_imglogo,
						listHuxing.get(0).getPicUrl(), null);
			} else {
				huxing1.setScaleType(ScaleType.CENTER_INSIDE);
				huxing1.setImageResource(R.drawable.search_list_imglogo);
			}

			titleLayout.setOnClickListener(new HuxingDetailClickListener(
					buildData.getGroupId() + "", listHuxing.get(0).getTypeId(),
					position, buildData));
			huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0)
					.getTypeName(), listHuxing.get(0).getPicUrl(), position));
		} else {
			// Clears the toggle so a recycled row with no layout types cannot expand a section
			// that has nothing in it.
			showHideBuildLayout.setOnClickListener(null);

			get(convertView, R.id.search_recommend_build).setVisibility(
					View.GONE);
			get(convertView, R.id.show_detail_text).setVisibility(View.GONE);
			get(convertView, R.id.show_detail_image).setVisibility(View.GONE);
		}
		// The divider is hidden only under the last row of the list.
		if (position == mListData.size() - 1) {
			get(convertView, R.id.diver_line).setVisibility(View.GONE);
		} else {
			get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
		}
		TextView AttentionDeleteBt = (TextView) get(convertView,
				R.id.build_delete_btn);
		// The delete button is shown only in edit mode.
		if (isEdited) {
			AttentionDeleteBt.setVisibility(View.VISIBLE);
		} else {
			AttentionDeleteBt.setVisibility(View.GONE);
		}
		AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is added to mDeleteData before the removal callback runs, so it is
				// recorded while mListData still holds it at this position.
				mDeleteData.add(mListData.get(position));
				if (mListener != null) {
					mListener.remove(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Records the call statistic on every call click, even when the prefix is empty, but dials
	 * only when a prefix exists. The prefix, phone number, build, city and group ids are passed as
	 * strings.
	 */
	protected void makeCall(BuildSearchData buildData) {
		StatisticProxy.saveStatisticCallPhone400(buildData.getCityId() + "",
				buildData.getBuildId() + "", buildData.getPhone());
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			CommonUtils.callPhone(mContext, buildData.getPhonePrefix(),
					buildData.getPhone(), buildData.getBuildId() + "",
					buildData.getCityId() + "", buildData.getGroupId() + "",
					"wdgzlp");
		}
	}

	// Each entry is "rooms-count"; counts are summed per room number
	private String getHuxingText(ArrayList<String> list) {
		// Each entry is split on "-". The first part selects a bucket and the second is added to
		// that bucket. For example, ["1-2","2-3","5-1","1-1"] gives one=3, two=3, other=1, which
		// renders as the prefix followed by the one-room (3), two-room (3) and other (1) labels.
		// Room numbers outside 1 to 3, including 0, go to the other bucket. An entry without "-"
		// or with a non-numeric part throws. A bucket whose total is 0 is left out, so an empty
		// list returns just the prefix.
		StringBuffer text = new StringBuffer("户型：");
		HuxingMode other = new HuxingMode(0);
		HuxingMode one = new HuxingMode(1);
		HuxingMode two = new HuxingMode(2);
		HuxingMode three = new HuxingMode(3);

		for (int i = 0; i < list.size(); i++) {
			String[] array = list.get(i).split("-");
			switch (Integer.valueOf(array[0])) {
			case 1:
				one.add(Integer.valueOf(array[1]));
				break;
			case 2:
				two.add(Integer.valueOf(array[1]));
				break;
			case 3:
				three.add(Integer.valueOf(array[1]));
				break;
			default:
				other.add(Integer.valueOf(array[1]));
				break;
			}
		}

		if (one.getSize() > 0) {
			text.append("一居(" + one.getSize() + ")  ");
		}
		if (two.getSize() > 0) {
			text.append("两居(" + two.getSize() + ")  ");
		}
		if (three.getSize() > 0) {
			text.append("三居(" + three.getSize() + ")  ");
		}
		if (other.getSize() > 0) {
			text.append("其他(" + other.getSize() + ")");
		}
		return text.toString();
	}

	/**
	 * Opens the layout detail screen for one layout type. It sends the application's current city
	 * id, not a city id from the item.
	 */
	public class HuxingDetailClickListener implements View.OnClickListener {
		private String groupId;
		private int typeId;
		private int position;
		private BuildSearchData data;

		public HuxingDetailClickListener(String groupId, int typeId,
				int position, BuildSearchData data) {
			this.groupId = groupId;
			this.typeId = typeId;
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			BizIntent intent = new BizIntent(mContext, ApartmentDetail.class);
			intent.putExtra("city_id",
					ApartmentApplication.getInstance().getCurrentCityId());
			intent.putExtra("group_id", groupId);
			intent.putExtra("layout_id", typeId + "");
			mContext.startActivity(intent);
		}
	}

	/**
	 * A running total for one room-count bucket. add sums counts into size. getHuxingText picks
	 * each label by which instance it reads, not by type.
	 */
	private class HuxingMode {
		int type;
		int size = 0;

		public HuxingMode(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void add(int n) {
			size += n;
		}
	}

	/**
	 * One listener class for three row controls, chosen by a type code. 0 is the main area and
	 * goes to the outside callback, 1 is the "more layouts" link, and 2 is the call icon. Any
	 * other code does nothing.
	 */
	public class OnClickEvent implements View.OnClickListener {

		private int position;
		private BuildSearchData buildData;
		private int type;

		public OnClickEvent(int position, BuildSearchData buildData, int type) {
			this.position = position;
			this.buildData = buildData;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 0) {
				if (onSearchBuildClickListener != null) {
					onSearchBuildClickListener.onSearchBuildListener(v,
							position, buildData);

				}
			} else if (type == 1) {
				// Passes the build and group ids as strings, along with the phone prefix, phone
				// number and building name. The phone extras let the layout-list screen offer the
				// same call.
				BizIntent intent = new BizIntent(mContext,
						MoreDetailSizeData.class);
				intent.putExtra("city_id",
						ApartmentApplication.getInstance().getCurrentCityId());
				intent.putExtra("build_id", buildData.getBuildId() + "");
				intent.putExtra("group_id", buildData.getGroupId() + "");
				intent.putExtra("number", buildData.getPhonePrefix());
				intent.putExtra("phone_numer", buildData.getPhone());
				intent.putExtra("builds", buildData.getName());
				mContext.startActivity(intent);
			} else if (type == 2) {
				makeCall(buildData);
			}
		}
	}

	public interface OnSearchBuildClickListener {
		public void onSearchBuildListener(View v, int position,
				BuildSearchData buildData);
	}

	/**
	 * Expands or collapses one row's layout section and keeps positionMap in step, so the state is
	 * restored when the row is bound again.
	 */
	public class ShowHideClickEvent implements View.OnClickListener {

		private int position;
		private LinearLayout searchRecommedBuild;
		private ImageView showImage;

		public ShowHideClickEvent(int position,
				LinearLayout searchRecommedBuild, ImageView showImage) {
			this.position = position;
			this.searchRecommedBuild = searchRecommedBuild;
			this.showImage = showImage;
		}

		@Override
		public void onClick(View v) {
			// Only VISIBLE and GONE are handled, which are the only two values getView assigns to
			// this container; any other visibility leaves the click with no effect.
			if (searchRecommedBuild.getVisibility() == View.VISIBLE) {
				searchRecommedBuild.setVisibility(View.GONE);
				showImage.setImageResource(R.drawable.huxing_arrow_down_red);
				if (positionMap.get(position) != null) {
					positionMap.remove(position);
				}
			} else if (searchRecommedBuild.getVisibility() == View.GONE) {
				searchRecommedBuild.setVisibility(View.VISIBLE);
				showImage.setImageResource(R.drawable.huxing_arrow_top_red);
				// The value repeats the key because getView only checks whether the key is
				// present.
				positionMap.put(position, position);
			}
		}
	}

	/**
	 * Opens the photo viewer for one layout image, passing its type name and picture URL, even
	 * when isImageUrlValid rejected that URL and the placeholder is shown.
	 */
	public class ImageOnclick implements View.OnClickListener {

		private String name;
		private String url;
		private int position;

		public ImageOnclick(String name, String url, int position) {
			this.name = name;
			this.url = url;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
			intent.putExtra("layout_name", name);
			intent.putExtra("layout_pic_url", url);
			mContext.startActivity(intent);
		}
	}
}
