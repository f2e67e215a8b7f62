/*
 * Renders recommended buildings into item_intelligent_recommendation rows: sale-status icon, name,
 * district and area line, up to two project types, main image, price, and a run of tags fitted to
 * the width left on screen. Taps on the building area go to an optional external listener, and the
 * phone icon places a call through makeCall. Both are routed through OnClickEvent, which holds the
 * position and item captured at bind time. List data and context come from CommonListBaseAdapter,
 * and setSearchBuildListener must be called before building-area taps have any effect.
 */
package com.sohu.focus.apartment.house.purpose.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.build.view.MoreDetailSizeData;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 功能：目标房源-智能推荐适配器
 */
public class PurposeRecommendHousesListAdapter extends
		CommonListBaseAdapter<BuildSearchData> {

	/**
	 * Optional; while it is null, taps on the building area are ignored.
	 */
	private OnSearchBuildClickListener onSearchBuildClickListener;

	public PurposeRecommendHousesListAdapter(Context mContext) {
		super(mContext);

	}

	public void setSearchBuildListener(
			OnSearchBuildClickListener onSearchBuildClickListener) {
		this.onSearchBuildClickListener = onSearchBuildClickListener;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_intelligent_recommendation, null);
		}

		final BuildSearchData buildData = listData.get(position);

		// Status "43", "44" and "42" put the build_sale_now, build_sale_over and build_sale_wait
		// icon to the right of the name. Any other value, or none, clears the icons so a recycled
		// row loses its old one.
		if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
			if (buildData.getSaleStatus().equals("43")) {
				((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.build_sale_now,
								0);
			} else if (buildData.getSaleStatus().equals("44")) {
				((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.build_sale_over,
								0);
			} else if (buildData.getSaleStatus().equals("42")) {
				((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.build_sale_wait,
								0);
			} else {
				((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						0,
						0);
			}
		} else {
			((TextView) get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					0,
					0);
		}

		((LinearLayout) get(convertView, R.id.build_area))
				.setOnClickListener(new OnClickEvent(position, buildData, 0));

		LinearLayout search_recommend_build = (LinearLayout) get(
				convertView, R.id.search_recommend_build);
		ImageView call_to_sale_house = (ImageView) get(
				convertView, R.id.call_to_sale_house); //拨打电话

		// The call icon is shown only when a phone prefix exists, matching the check makeCall
		// makes before dialing.
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			call_to_sale_house.setVisibility(View.VISIBLE);
		} else {
			call_to_sale_house.setVisibility(View.GONE);
		}

		call_to_sale_house.setOnClickListener(new OnClickEvent(
				position, buildData, 2));
		((TextView) get(convertView, R.id.build_name)).setText(buildData
				.getName()); // 楼盘名称

		// District and area name are joined with one space. With district "X" and area "Y" the
		// line reads "X Y"; with only the area it reads " Y"; with neither, the description view
		// is hidden.
		String des = ""; //简述
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			des = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			des = des + " " + buildData.getAreaName();
		}

		if (!TextUtils.isEmpty(des)) {
			((TextView) get(convertView, R.id.build_description)).setText(des);
			get(convertView, R.id.build_description).setVisibility(
					View.VISIBLE);
		} else {
			get(convertView, R.id.build_description).setVisibility(
					View.GONE);
		}

		// Only the first two types are shown, separated by two spaces. Types [A, B, C] give "A
		// B", [A] gives "A", and an empty list hides the view.
		if (buildData.getProjTypeDescs().size() > 0) { //类型
			StringBuffer str = new StringBuffer();

			if (buildData.getProjTypeDescs().size() >= 2) {
				str.append(buildData.getProjTypeDescs().get(0) + "  "
						+ buildData.getProjTypeDescs().get(1));
			}
			if (buildData.getProjTypeDescs().size() == 1) {
				str.append(buildData.getProjTypeDescs().get(0));
			}

			((TextView) get(convertView, R.id.build_types))
					.setText(str);
			get(convertView, R.id.build_types).setVisibility(View.VISIBLE);

		} else {
			get(convertView, R.id.build_types).setVisibility(View.GONE);
		}

		// A valid URL is loaded with FIT_XY, using the logo as both placeholder and error image.
		// Otherwise the logo is shown CENTER_INSIDE, which also replaces any image left on a
		// recycled view.
		if (CommonUtils.isImageUrlValid(buildData.getMainPic())) { //图片
			RequestLoader.getInstance().displayImage(
					buildData.getMainPic(),
					(ImageView) get(convertView, R.id.build_img),
					ImageView.ScaleType.FIT_XY,
					R.drawable.search_list_imglogo,
					R.drawable.search_list_imglogo,
					buildData.getMainPic(), null);

		} else {
			((ImageView) get(convertView, R.id.build_img))
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}

		// The discount visibility set here is provisional; the tag-fitting block below decides
		// again and may hide it when space runs out.
		if (TextUtils.isEmpty(buildData.getDiscount())) {
			((TextView) get(
					convertView, R.id.build_discount)).setVisibility(View.GONE);
		} else {
			((TextView) get(
					convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
			((TextView) get(
					convertView, R.id.build_discount)).setText(buildData
					.getDiscount());
		}

		// An empty price and the string "0" both show the fixed no-price text.
		if (TextUtils.isEmpty(buildData.getPriceDesc())
				|| buildData.getPriceDesc().equals("0")) {
			((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
		} else {
			((TextView) get(convertView, R.id.build_price))
					.setText(buildData.getPriceDesc());
		}

		get(convertView, R.id.recommend_text).setVisibility(
				View.GONE);

		get(convertView, R.id.build_huxing_area).setVisibility(
				View.GONE);
		// The divider is hidden only under the last row.
		if (position == listData.size() - 1) {
			get(convertView, R.id.diver_line).setVisibility(
					View.GONE);
		} else {
			get(convertView, R.id.diver_line).setVisibility(
					View.VISIBLE);
		}

		/** tag标签逻辑：按剩余宽度依次显示标签 **/
		int ui_width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 24) - ScreenUtil.dip2px(mContext, 10) - ScreenUtil.dip2px(mContext, 110);
		// Available tag width is the screen width minus 24, 10 and 110 dp. Tags are tried in
		// order: viewing date, red packet, discount, direct sale. Each is estimated, shown only if
		// strictly narrower than the width remaining, and then charged its width plus a 5 dp gap.
		// A tag that does not fit is hidden, but later, shorter tags are still tried.
		int surplusWidth = ui_width;

		if (CommonUtils.notEmpty(buildData.getKftDate())) { // 看房信息
			int num = buildData.getKftDate().length();
			// Width is sp(11) per character plus 2 px plus sp(6). Example: if sp(11) is 22 px and
			// sp(6) is 12 px, a 4-character date costs 22*4 + 2 + 12 = 102 px. With 5 dp at 10 px,
			// the remaining width then drops by 112.
			int thisWidth = (ScreenUtil.sp2px(mContext, 11) * num) + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_look_house)).setText(buildData.getKftDate());
				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			} else {
				get(convertView, R.id.build_look_house).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_look_house).setVisibility(View.GONE);
		}

		// The red-packet text and its ad image are shown together when the text fits; when there
		// is no text, both are hidden.
		if (CommonUtils.notEmpty(buildData.getRedPaktTag())) { // 红包区域
			int num = buildData.getRedPaktTag().length();
			int thisWidth = (ScreenUtil.sp2px(mContext, 11) * num) + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
				get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_red_packet)).setText(buildData.getRedPaktTag());
				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			} else {
				get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
			get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(buildData.getDiscount())) { //折扣信息
			get(convertView, R.id.build_discount).setVisibility(View.GONE);
		} else {
			int num = buildData.getDiscount().length();
			int thisWidth = (ScreenUtil.sp2px(mContext, 11) * num) + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_discount).setVisibility(View.VISIBLE);
				String discount = buildData.getDiscount();
				((TextView) get(convertView, R.id.build_discount)).setText(discount);
				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			} else {
				get(convertView, R.id.build_discount).setVisibility(View.GONE);
			}
		}

		// Direct sale is the last tag, so the remaining width is not reduced after it.
		if (CommonUtils.notEmpty(buildData.getZhixiaoTag())) {//直销标签
			int num = buildData.getZhixiaoTag().length();
			int thisWidth = (ScreenUtil.sp2px(mContext, 11) * num) + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_focus_sale)).setText(buildData.getZhixiaoTag());
			} else {
				get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Dials only when a phone prefix is present, passing the building, city and group ids as
	 * strings along with a fixed literal argument.
	 */
	protected void makeCall(BuildSearchData buildData) {
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			CallPhoneUtil.callPhone(mContext, buildData.getPhonePrefix(),
					buildData.getPhone(), buildData.getBuildId() + "",
					buildData.getCityId()
							+ "", buildData.getGroupId()
							+ "", "kfyxdjjg");
		}
	}

	/**
	 * One listener class serves several click targets, chosen by type. Type 0 forwards to the
	 * external listener, type 1 opens MoreDetailSizeData with the building's ids, phone parts and
	 * name, and type 2 places a call. Position and item are fixed at construction, so a click acts
	 * on the item bound at that time.
	 */
	public class OnClickEvent implements View.OnClickListener {
		private int position;
		private int type;
		private BuildSearchData buildData;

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
			} else if (type == 1) { //显示户型
				Intent intent = new Intent(mContext,
						MoreDetailSizeData.class);
				// The city id here is the app's current city, not the item's own city id.
				intent.putExtra("city_id", ApartmentApplication.getInstance()
						.getCurrentCityId());
				intent.putExtra("build_id", buildData
						.getBuildId() + "");
				intent.putExtra("group_id", buildData
						.getGroupId() + "");
				intent.putExtra("number", buildData.getPhonePrefix());
				intent.putExtra("phone_numer", buildData.getPhone());
				intent.putExtra("builds", buildData.getName());
				mContext.startActivity(intent);
			} else if (type == 2) {
				makeCall(buildData);
			}

		}

	}
}
