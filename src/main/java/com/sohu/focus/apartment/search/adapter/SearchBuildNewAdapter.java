/*
 * Binds search-result building rows. Each row shows a building's picture, name, district, price,
 * status badges, width-limited tag chips and up to two preview layouts from its layout list, plus
 * a toggle that opens a panel and loads the layout pictures only at that point. Which rows are
 * expanded is the one piece of state kept across rebinds: the toggle listener writes row positions
 * into positionMap, and getView reads it to restore the panel and arrow icon on reused views.
 * Clicks go through small listener classes created on each bind. They either pass the row to an
 * outside OnSearchBuildClickListener, start a detail, photo or more-layouts screen, or place a
 * phone call, and some then report to an optional statistics listener. Every notifyDataSetChanged
 * call clears the expanded set, so a data refresh collapses all rows.
 */
package com.sohu.focus.apartment.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.build.view.ApartmentDetailActivity;
import com.sohu.focus.apartment.build.view.MoreDetailSizeData;
import com.sohu.focus.apartment.home.adapter.ApartmentBaseAdapter;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchType;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBuildNewAdapter extends ApartmentBaseAdapter<BuildSearchData> {
	private OnSearchBuildClickListener onSearchBuildClickListener;

	/**
	 * Optional; when null, clicks still perform their action but nothing is reported.
	 */
	private OnSearchResultBuildClickStatistcListener statistcListener;

	// 用来保存所有展开的位置
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	/**
	 * When true, row 0 shows the promotion image in place of the red-packet image; clear() resets
	 * it to false, so callers must set it again for a new list.
	 */
	private boolean isHaveAd = false;

	/**
	 * Passed unchanged as the last argument of CallPhoneUtil.callPhone by makeCall; the String
	 * constructor replaces it, and the other two constructors keep this default.
	 */
	private String source = "zlplb";

	public SearchBuildNewAdapter(Context context) {
		super(context);
	}

	public SearchBuildNewAdapter(Context context,boolean ishaveAd) {
		super(context);
		isHaveAd = ishaveAd;
	}


    public SearchBuildNewAdapter(Context context, String source) {
        super(context);
        this.source = source;
    }

    @Override
	public void clear() {
		// Resets the ad flag together with the data so a newly loaded list does not inherit a
		// promoted first row.
		isHaveAd = false;
		listData.clear();
	}

	public void setIsHaveAd(boolean isHave) {
		this.isHaveAd = isHave;
	}

	public void notifyDataSetChanged() {
		// Stored keys are row indices, so after the data changes a stored position could point at
		// a different building; clearing first collapses all rows before the base class triggers
		// the rebind.
		positionMap.clear();
		super.notifyDataSetChanged();
	};
	public void setSearchBuildListener(
			OnSearchBuildClickListener onSearchBuildClickListener) {
		this.onSearchBuildClickListener = onSearchBuildClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Convert views are reused across rows, so the code below sets the visibility of each
		// optional view in every branch rather than relying on layout defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_new_list, null);
		}

		final BuildSearchData buildData = listData.get(position);
		// 代表是最推荐楼盘，显示推荐楼盘广告
		if (isHaveAd && position == 0) {
			convertView.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.build_ad_img)).setImageResource(R.drawable.ic_ad_promote);
		} else if ("true".equals(buildData.getRedPakt())){ // 红包
			convertView.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.build_ad_img)).setImageResource(R.drawable.build_list_red_packet);
		} else {
			convertView.findViewById(R.id.build_ad_img).setVisibility(View.GONE);
		}

		// Sale status wins over rent status: rent codes are checked only when the sale status is
		// empty, and the badge is hidden only when both are empty.
		if(!TextUtils.isEmpty(buildData.getSaleStatus())) {
			get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
			if (buildData.getSaleStatus().equals("43")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);
			} else if (buildData.getSaleStatus().equals("44")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
			} else if (buildData.getSaleStatus().equals("42")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
			}
		} else if(TextUtils.isEmpty(buildData.getSaleStatus()) && !TextUtils.isEmpty(buildData.getRentStatus())) {
			get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
			if (buildData.getRentStatus().equals("238")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
			} else if (buildData.getRentStatus().equals("239")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
			} else if (buildData.getRentStatus().equals("240")) {
				((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
			}
		} else {
			get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		}

		// Space available for the tag chips on this row: screen width minus 12dp margins on both
		// sides, a 10dp gap and two 55dp blocks. For example, if dip2px multiplies by 3 on a 1080
		// px wide screen: 1080 - 72 - 30 - 330 = 648 px.
		int width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 12 * 2) - ScreenUtil.dip2px(mContext, 10) - ScreenUtil.dip2px(mContext, 55 * 2);
		int surplusWidth = width;

		// Chips are placed in a fixed order (look-house date, red-packet tag, discount, then
		// direct-sale tag), each claiming space from surplusWidth; a chip is hidden when the
		// remaining space is not strictly larger than its estimate.
		if (CommonUtils.notEmpty(buildData.getKftDate())) {
			int num = buildData.getKftDate().length();
			// Chip width is estimated as 11sp per character plus 2 px plus 6sp of padding. If
			// sp2px multiplies by 3, a four-character date needs 33*4 + 2 + 18 = 152 px; that fits
			// in 648 and leaves 648 - 152 - 15 = 481 px after the 5dp gap.
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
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

		if (CommonUtils.notEmpty(buildData.getRedPaktTag())) {
			int num = buildData.getRedPaktTag().length();
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);

				((TextView) get(convertView, R.id.build_red_packet)).setText(buildData.getRedPaktTag());

				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			} else {
				get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(buildData.getDiscount())) {
			get(convertView, R.id.build_discount).setVisibility(View.GONE);
		} else {
			int num = buildData.getDiscount().length();
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_discount).setVisibility(View.VISIBLE);

				((TextView) get(convertView, R.id.build_discount)).setText(buildData.getDiscount());

				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			} else {
				get(convertView, R.id.build_discount).setVisibility(View.GONE);
			}
		}

		if (CommonUtils.notEmpty(buildData.getZhixiaoTag())) {
			int num = buildData.getZhixiaoTag().length();
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			// The direct-sale chip is the last one, so surplusWidth is not reduced after it.
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);

				((TextView) get(convertView, R.id.build_focus_sale)).setText(buildData.getZhixiaoTag());
			} else {
				get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
		}

		((LinearLayout) get(convertView, R.id.build_area))
				.setOnClickListener(new OnClickEvent(position, buildData, 0));
		LinearLayout searchRecommedBuild = (LinearLayout) get(convertView,
				R.id.search_recommend_build);
		ImageView callToSaleHouse = (ImageView) get(convertView,
				R.id.call_to_sale_house);
		// The call button shows only when a phone prefix exists; its listener is attached either
		// way, and type 2 runs makeCall.
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			callToSaleHouse.setVisibility(View.VISIBLE);
		} else {

			callToSaleHouse.setVisibility(View.GONE);

		}
		callToSaleHouse.setOnClickListener(new OnClickEvent(position,
				buildData, 2));
		LinearLayout checkMoreHuxing = (LinearLayout) get(convertView,
				R.id.check_more_type_layout);

		checkMoreHuxing.setOnClickListener(new OnClickEvent(position,
				buildData, 1));
		final ImageView showImage = (ImageView) get(convertView,
				R.id.show_detail_image);
		RelativeLayout showHideBuildLayout = (RelativeLayout) get(convertView,
				R.id.show_hide_build_type_layout);
		// Panel state comes from positionMap alone, so a reused view that was expanded for another
		// row is collapsed here unless this position is stored.
		if (!positionMap.isEmpty()) {
			if (positionMap.get(position) != null) {
				searchRecommedBuild.setVisibility(View.VISIBLE);
				showImage.setImageResource(R.drawable.huxing_arrow_top_red);
			} else {
				searchRecommedBuild.setVisibility(View.GONE);
				showImage.setImageResource(R.drawable.huxing_arrow_down_red);
			}
		} else {
			searchRecommedBuild.setVisibility(View.GONE);
			showImage.setImageResource(R.drawable.huxing_arrow_down_red);
		}
		String buildName = buildData.getName();
		((TextView) get(convertView, R.id.build_name)).setText(buildName);
		// District and area name are joined with a single space; the description row is hidden
		// only when both are empty.
		String des = "";
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			des = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			des += " " + buildData.getAreaName();
		}
		if (!TextUtils.isEmpty(des)) {
			((TextView) get(convertView, R.id.build_description)).setText(des);
			get(convertView, R.id.build_description)
					.setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_description).setVisibility(View.GONE);
		}

		// getProjTypeDescs() must not be null; only its first entry is shown, even when there are
		// several.
		if (buildData.getProjTypeDescs().size() > 0) {
			StringBuffer str = new StringBuffer();
			if (buildData.getProjTypeDescs().size() >= 1) {
				str.append(buildData.getProjTypeDescs().get(0));
			}
			((TextView) get(convertView, R.id.build_types)).setText(str);
			get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_types).setVisibility(View.GONE);
		}

		// An invalid main picture URL falls back to the logo drawn CENTER_INSIDE, while loaded
		// pictures are requested with FIT_XY; both paths give a scale type because the view may be
		// reused.
		if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
			RequestLoader.getInstance().displayImage(buildData.getMainPic(),
					(ImageView) get(convertView, R.id.build_img),
					ImageView.ScaleType.FIT_XY,
					R.drawable.search_list_imglogo,
					R.drawable.search_list_imglogo, buildData.getMainPic(),
					null);
		} else {
			((ImageView) get(convertView, R.id.build_img))
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}

		// A price of "0" is treated like a missing one and replaced with the no-price text.
		if (!TextUtils.isEmpty(buildData.getPriceDesc())
				&& !buildData.getPriceDesc().equals("0")) {
			((TextView) get(convertView, R.id.build_price)).setText(buildData
					.getPriceDesc());
		} else {

			((TextView) get(convertView, R.id.build_price)).setText("暂无价格");

		}
		// The getHuxingUrl() entries are "type-size" strings, which getHuxingText sums per room
		// count.
		if (buildData.getHuxingUrl() != null
				&& buildData.getHuxingUrl().size() > 0) {
			get(convertView, R.id.build_huxing_area).setVisibility(View.VISIBLE);
			((TextView)get(convertView, R.id.build_huxing_des)).setText(getHuxingText(buildData.getHuxingUrl()));
		}else{
		    get(convertView, R.id.build_huxing_area).setVisibility(View.GONE);
		}

		// getLayOutTypes() is used without a null check, so the model must supply a list, possibly
		// empty.
		List<BuildSearchType> listHuxing = buildData.getLayOutTypes();
		RelativeLayout huxingLayout2 = (RelativeLayout) get(convertView,
				R.id.huxing_layout2);
        LinearLayout titleLayout = (LinearLayout) get(convertView, R.id.build_type_title_layout);
        LinearLayout titleLayout2 = (LinearLayout) get(convertView, R.id.build_type_title_layout2);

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
		TextView huxingPrice2 = (TextView) get(
				convertView, R.id.build_type_price2);
        TextView huxingDiscount1 = (TextView) get(convertView, R.id.huxing_discount);
        TextView huxingDiscount2 = (TextView) get(convertView, R.id.huxing_discount2);
        TextView huxingUnitCount1 = (TextView) convertView.findViewById(R.id.build_sale_state);
        TextView huxingUnitCount2 = (TextView) convertView.findViewById(R.id.build_sale_state2);
		final ImageView huxing1 = (ImageView) get(convertView,
				R.id.build_type_image);
		final ImageView huxing2 = (ImageView) get(convertView,
				R.id.build_type_image2);
		// With at least one layout, the expand toggle, its label and its arrow are shown; with
		// none, the else branch removes the toggle listener and hides the panel and its controls.
		if (listHuxing.size() > 0) {

			get(convertView, R.id.recommend_text).setVisibility(View.VISIBLE);
			get(convertView, R.id.show_detail_text).setVisibility(View.VISIBLE);
			get(convertView, R.id.show_detail_image).setVisibility(
					View.VISIBLE);
			// Picture URLs are captured here so the toggle listener can load them later; picUrl2
			// stays null when there is only one layout.
			String picUrl1 = null;
			String picUrl2 = null;
			if (listHuxing.size() > 0) {
				picUrl1 = listHuxing.get(0).getPicUrl();
			}
			if (listHuxing.size() > 1) {
				picUrl2 = listHuxing.get(1).getPicUrl();
			}
			showHideBuildLayout.setOnClickListener(new ShowHideClickEvent(
					position, searchRecommedBuild, showImage, huxing1, huxing2,
					picUrl1, picUrl2));

			// One layout hides the second preview and the more-layouts link. Exactly two shows
			// both previews without the link. Three or more also shows the link, since only the
			// first two are previewed.
			if (listHuxing.size() == 1) {
				checkMoreHuxing.setVisibility(View.GONE);
				huxingLayout2.setVisibility(View.GONE);
			} else {
				// 默认显示前2个户型
				huxingLayout2.setVisibility(View.VISIBLE);
				if (listHuxing.size() == 2) {
					checkMoreHuxing.setVisibility(View.GONE);
				} else {
					checkMoreHuxing.setVisibility(View.VISIBLE);
				}
				huxingTitle2.setText(listHuxing.get(1).getTypeName());
				huxingDirection2.setText(listHuxing.get(1).getDirectionDesc());
				// A build area of 0 gives empty text; otherwise the area is followed by ㎡ and,
				// when an area type is present, that type in parentheses.
				if(listHuxing.get(1).getBuildArea() == 0){
	                huxingArea2.setText("");
				} else {
    				if (CommonUtils.notEmpty(listHuxing.get(1).getAreaType())) {
    					huxingArea2.setText(listHuxing.get(1).getBuildArea() + "㎡" + "(" + listHuxing.get(1).getAreaType() + ")");
    				} else {
    					huxingArea2.setText(listHuxing.get(1).getBuildArea() + "㎡");
    				}
				}
				huxingPrice2.setText(listHuxing.get(1).getShowAllPriceDesc());
				
				// 原价，折扣价
				if(!TextUtils.isEmpty(listHuxing.get(1).getDiscount())){
					huxingDiscount2.setVisibility(View.VISIBLE);
					huxingDiscount2.setText(listHuxing.get(1).getDiscount());
				} else {
					huxingDiscount2.setVisibility(View.GONE);
				}
				
				// 可售套数
				int totalSale = listHuxing.get(1).getUnits_Count();
				// The "套可售" label shows only for a positive unit count, for example 12 gives
				// "12套可售".
				if(totalSale>0){
					huxingUnitCount2.setVisibility(View.VISIBLE);
					huxingUnitCount2.setText(totalSale + "套可售");
				} else {
					huxingUnitCount2.setVisibility(View.GONE);
				}
				
				if(TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc()))
				{
					huxingDirection2.setVisibility(View.GONE);
				}else{
				    huxingDirection2.setVisibility(View.VISIBLE);
				}
				// Layout pictures load only while the row is expanded; collapsed rows skip the
				// request, and ShowHideClickEvent loads the pictures when the row is opened.
				if (!positionMap.isEmpty()
						&& positionMap.get(position) != null) {
					if (CommonUtils.isImageUrlValid(listHuxing.get(1)
							.getPicUrl())) {
						RequestLoader.getInstance().displayImage(
								listHuxing.get(1).getPicUrl(), huxing2,
								ImageView.ScaleType.FIT_XY,
								R.drawable.search_list_imglogo,
								R.drawable.search_list_imglogo,
								listHuxing.get(1).getPicUrl(), null);
					} else {
						huxing2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						huxing2.setImageResource(R.drawable.search_list_imglogo);
					}
				}
				// The group id is passed as a string built with "" + concatenation and the type id
				// as an int, which HuxingDetailClickListener later sends as a string extra.
				titleLayout2.setOnClickListener(new HuxingDetailClickListener("" + buildData.getGroupId(), listHuxing.get(1).getTypeId(), position, buildData));
				huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1).getTypeName(), listHuxing.get(1).getPicUrl(), position));
			}
			// The first preview is filled the same way as the second, and this runs for every
			// non-empty list.
			huxingTitle1.setText(listHuxing.get(0).getTypeName());
			huxingDirection1.setText(listHuxing.get(0).getDirectionDesc());
            if(listHuxing.get(0).getBuildArea() == 0){
                huxingArea1.setText("");
            } else {
    			if (CommonUtils.notEmpty(listHuxing.get(0).getAreaType())) {
    				huxingArea1.setText(listHuxing.get(0).getBuildArea() + "㎡" + "(" + listHuxing.get(0).getAreaType() + ")");
    			} else {
    				huxingArea1.setText(listHuxing.get(0).getBuildArea() + "㎡");
    			}
            }
			huxingPrice1.setText(listHuxing.get(0).getShowAllPriceDesc());
			
			// 原价，折扣价
			if(!TextUtils.isEmpty(listHuxing.get(0).getDiscount())){
				huxingDiscount1.setVisibility(View.VISIBLE);
				huxingDiscount1.setText(listHuxing.get(0).getDiscount());
			} else {
				huxingDiscount1.setVisibility(View.GONE);
			}
			
			// 可售套数
			int totalSale = listHuxing.get(0).getUnits_Count();
			if(totalSale>0){
				huxingUnitCount1.setVisibility(View.VISIBLE);
				huxingUnitCount1.setText(totalSale + "套可售");
			} else {
				huxingUnitCount1.setVisibility(View.GONE);
			}
			
			// 朝向
			if(TextUtils.isEmpty(listHuxing.get(0).getDirectionDesc()))
			{
				huxingDirection1.setVisibility(View.GONE);
			}else{
			    huxingDirection1.setVisibility(View.VISIBLE);
			}
			if (!positionMap.isEmpty() && positionMap.get(position) != null) {
				// display image
				if (CommonUtils.isImageUrlValid(listHuxing.get(0).getPicUrl())) {
					RequestLoader.getInstance().displayImage(
							listHuxing.get(0).getPicUrl(), huxing1,
							ImageView.ScaleType.FIT_XY,
							R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo,
							listHuxing.get(0).getPicUrl(), null);
				} else {
					huxing1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					huxing1.setImageResource(R.drawable.search_list_imglogo);
				}
			}
            titleLayout.setOnClickListener(new HuxingDetailClickListener("" + buildData.getGroupId(), listHuxing.get(0).getTypeId(), position, buildData));
            huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0).getTypeName(), listHuxing.get(0).getPicUrl(), position));
		} else {
			
			// Removing the listener stops a reused view from keeping a toggle bound to another
			// row.
			showHideBuildLayout.setOnClickListener(null);
			get(convertView, R.id.search_recommend_build).setVisibility(View.GONE);
			get(convertView, R.id.recommend_text).setVisibility(View.GONE);
			get(convertView, R.id.show_detail_text).setVisibility(View.GONE);
			get(convertView, R.id.show_detail_image).setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The numeric ids are turned into strings with "" + concatenation, and source is passed
	 * through unchanged.
	 */
	protected void makeCall(BuildSearchData buildData) {
		CallPhoneUtil.callPhone(mContext, buildData.getPhonePrefix(),
				buildData.getPhone(), "" + buildData.getBuildId(),
				"" + buildData.getCityId(), "" + buildData.getGroupId(),
				source);
	}

	/**
	 * One instance is created per clickable area on each bind; the row position and data are
	 * captured at bind time, and type selects the action.
	 */
	public class OnClickEvent implements View.OnClickListener {

		private int position;
		private BuildSearchData buildData;
		// 0 代表整个楼盘，1 查看更多户型 2 拨打电话
		private int type;

		public OnClickEvent(int position, BuildSearchData buildData, int type) {
			super();
			this.position = position;
			this.buildData = buildData;
			this.type = type;

		}

		@Override
		public void onClick(View v) {
			// Type 0 does nothing itself when no OnSearchBuildClickListener is set, yet it still
			// reaches the statistics report below.
			if (type == 0 && onSearchBuildClickListener != null) {
				onSearchBuildClickListener.onSearchBuildListener(v, position,
						buildData);

			}
			else if(type == 1)
			{
				// Sends the app's current city id rather than the building's own city id, along
				// with build and group ids as strings, the phone prefix, the phone and the
				// building name.
				Intent intent = new Intent(mContext, MoreDetailSizeData.class);
				intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
				intent.putExtra("build_id", "" + buildData.getBuildId());
				intent.putExtra("group_id", "" + buildData.getGroupId());
				// 获取拨号数字
				intent.putExtra("number", buildData.getPhonePrefix());
				// 获取拨号数字
				intent.putExtra("phone_numer", buildData.getPhone());
				intent.putExtra("builds", buildData.getName());
				mContext.startActivity(intent);
			}
			else if(type == 2)
			{
			    makeCall(buildData);
			}

			// Reported after every type, including calls and the more-layouts screen.
			if (statistcListener != null) {
				statistcListener.onBuildClick(buildData);
			}

		}

	}

	/**
	 * Holds the row's views and picture URLs as they were when getView created this listener, and
	 * toggles that row's panel.
	 */
	public class ShowHideClickEvent implements View.OnClickListener {
		private int position;
		private LinearLayout searchRecommedBuild;
		private ImageView showImage;
		private ImageView huxing1;
		private ImageView huxing2;
		private String picUrl1;
		private String picUrl2;

		public ShowHideClickEvent(int position,
				LinearLayout searchRecommedBuild, ImageView showImage,
				ImageView huxing1, ImageView huxing2, String picUrl1,
				String picUrl2) {
			super();
			this.position = position;
			this.searchRecommedBuild = searchRecommedBuild;
			this.showImage = showImage;
			this.huxing1 = huxing1;
			this.huxing2 = huxing2;
			this.picUrl1 = picUrl1;
			this.picUrl2 = picUrl2;

		}

		@Override
		public void onClick(View v) {
			// Only VISIBLE and GONE are handled; a panel in any other visibility state is left
			// unchanged.
			if (searchRecommedBuild.getVisibility() == View.VISIBLE) {
				searchRecommedBuild.setVisibility(View.GONE);
				showImage.setImageResource(R.drawable.huxing_arrow_down_red);
				// Removing the position keeps positionMap equal to the set of expanded rows, which
				// getView relies on when rebinding.
				if (positionMap.get(position) != null) {
					positionMap.remove(position);
				}
			} else if (searchRecommedBuild.getVisibility() == View.GONE) {
				searchRecommedBuild.setVisibility(View.VISIBLE);
				// Pictures are loaded when the row is expanded here, because getView skips them
				// for collapsed rows.
				if (CommonUtils.isImageUrlValid(picUrl1)) {
					RequestLoader.getInstance().displayImage(picUrl1, huxing1,
							ImageView.ScaleType.FIT_XY,
							R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo, picUrl1, null);
				} else {
					huxing1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					huxing1.setImageResource(R.drawable.search_list_imglogo);
				}
				if (CommonUtils.isImageUrlValid(picUrl2)) {
					RequestLoader.getInstance().displayImage(picUrl2, huxing2,
							ImageView.ScaleType.FIT_XY,
							R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo, picUrl2, null);
				} else {
					huxing2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					huxing2.setImageResource(R.drawable.search_list_imglogo);
				}
				showImage.setImageResource(R.drawable.huxing_arrow_top_red);
				// Key and value are both the position; only the presence of the key is read.
				positionMap.put(position, position);
			}
		}

	}

	public class HuxingDetailClickListener implements View.OnClickListener {
		private String groupId;
		private int typeId;
		private int position;
		private BuildSearchData data;

		public HuxingDetailClickListener(String groupId, int typeId, int position, BuildSearchData data) {
			this.groupId = groupId;
			this.typeId = typeId;
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// Opens the detail screen for one layout with the current city id, the group id and
			// the layout type id as a string, then reports to the statistics listener.
			Intent intent = new Intent(mContext, ApartmentDetailActivity.class);
			intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
			intent.putExtra("group_id", groupId);
			intent.putExtra("layout_id", typeId + "");
			mContext.startActivity(intent);
			if(statistcListener!=null){
				statistcListener.onLayoutClick(data);
			}
		}

	}

	public class ImageOnclick implements View.OnClickListener {
		private String name;
		private String url;
		private int position;

		public ImageOnclick(String name, String url, int position) {
			super();
			this.name = name;
			this.url = url;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Opens PhotoViewActivity with the layout name and picture URL captured at bind time.
			Intent intent = new Intent(mContext, PhotoViewActivity.class);
			intent.putExtra("layout_name", name);
			intent.putExtra("layout_pic_url", url);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Implemented outside the adapter to record clicks: onBuildClick after any OnClickEvent, and
	 * onLayoutClick after a layout's detail screen is opened.
	 */
	public interface OnSearchResultBuildClickStatistcListener{
		public void onBuildClick(BuildSearchData buildSearchData);

		public void onLayoutClick(BuildSearchData buildSearchData);
	}

	public void setStatistcListener(OnSearchResultBuildClickStatistcListener statistcListener) {
		this.statistcListener = statistcListener;
	}

	/**
	 * 解析户型字段，统计各居室数量
	 * format：type-size
	 */
	private String getHuxingText(ArrayList<String> list) {
		StringBuffer text = new StringBuffer("");
		HuxingMode other = new HuxingMode(0);
		HuxingMode one = new HuxingMode(1);
		HuxingMode two = new HuxingMode(2);
		HuxingMode three = new HuxingMode(3);
		// Each entry must be "type-size" with integer parts. A value without '-' throws
		// ArrayIndexOutOfBoundsException, and a non-integer part throws NumberFormatException.
		// Sizes are summed per type, and types other than 1 to 3 go to other. Example: ["1-2",
		// "2-1", "4-3", "7-1"] gives "一居(2)  两居(1)  其他(4)".
		for (int i = 0; i < list.size(); i++) {
			String[] array = list.get(i).split("-");
			switch (Integer.valueOf(array[0])) {
				case 1: //一居
					one.add(Integer.valueOf(array[1]));
					break;
				case 2: //两居
					two.add(Integer.valueOf(array[1]));
					break;
				case 3: //三居
					three.add(Integer.valueOf(array[1]));
					break;
				default:
					other.add(Integer.valueOf(array[1]));
					break;
			}
		}
		// Categories are appended in a fixed order (one, two, three, other), each but the last
		// followed by two spaces; empty categories are skipped, so an empty list yields "".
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
	 * Accumulator for one category: size starts at 0 and is the running sum of the counts passed
	 * to add.
	 */
	private class HuxingMode {
		int type;
		int size;

		public HuxingMode(int type) {
			this.type = type;
			this.size = 0;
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

		public void add(int num) {
			this.size += num;
		}
	}
}
