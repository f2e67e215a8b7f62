/*
 * Binds the rows of a list of followed housing projects. Each row shows a sale or rent badge,
 * promotional tags fitted to the remaining width, name, district, property type, main image,
 * price, a room-count summary and up to two floor-plan entries. getView refills a possibly
 * recycled row from mListData and attaches listener objects that capture the row's position and
 * data. OnClickEvent forwards row taps to the registered search listener, opens the more-layouts
 * screen or places a call, while floor-plan title and image taps open detail and photo screens.
 * positionMap is shared by getView and ShowHideClickEvent so that a row's expanded floor-plan
 * panel is restored after recycling.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.build.view.ApartmentDetailActivity;
import com.sohu.focus.apartment.build.view.MoreDetailSizeData;
import com.sohu.focus.apartment.refer.BizIntent;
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

/*
 * 我收藏的楼盘Adapter
 */

public class MePlusAttentionBuildAdapter extends
		MePlusBaseAdapter<BuildSearchData> {

	/**
	 * Receives taps on a row's project area (OnClickEvent type 0). While it is null those taps do
	 * nothing. It is read at click time, so setting it after rows are bound still takes effect.
	 */
	private OnSearchBuildClickListener onSearchBuildClickListener;
	/**
	 * Holds the positions whose floor-plan panel is expanded, with the position as both key and
	 * value. ShowHideClickEvent adds and removes entries, and getView reads them to restore the
	 * panel state.
	 */
	private HashMap<Integer,Integer> positionMap = new HashMap<Integer,Integer>();

	public MePlusAttentionBuildAdapter(Context ctx) {
		super(ctx);
	}

	/*
	 * 楼盘列表item点击事件
	 */
	public void setSearchBuildListener(
			OnSearchBuildClickListener onSearchBuildLister) {
		this.onSearchBuildClickListener = onSearchBuildLister;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. A reused view keeps the previous
		// item's visibility, text and listeners, so every branch below sets them again explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_meplus_attention_build, null);
		}

		// The position is expected to be within mListData; it is also captured by the listeners
		// created below.
		final BuildSearchData buildData = mListData.get(position);

		// 楼盘状态
		get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
		// Sale status wins over rent status, and the badge is hidden only when both are empty.
		// Sale codes "43", "44" and "42" pick the now, over and wait sale drawables; rent codes
		// "238", "239" and "240" pick the wait, now and over rent drawables. Any other non-empty
		// code leaves the badge visible without setting an image.
		if(!TextUtils.isEmpty(buildData.getSaleStatus())){
			if (buildData.getSaleStatus().equals("43")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_now_sale);
			} else if (buildData.getSaleStatus().equals("44")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_over_sale);
			} else if (buildData.getSaleStatus().equals("42")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_wait_sale);
			}
		}else if(TextUtils.isEmpty(buildData.getSaleStatus())&&!TextUtils.isEmpty(buildData.getRentStatus())){
			if (buildData.getRentStatus().equals("238")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_wait_rent);
			} else if (buildData.getRentStatus().equals("239")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_now_rent);
			} else if (buildData.getRentStatus().equals("240")) {
				((ImageView) get(convertView, R.id.build_ad_state))
						.setImageResource(R.drawable.build_list_over_rent);
			}
		}else{
			get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
		}

		// The width budget for the tag row is the screen width minus 144dp held by other parts of
		// the row. For example, a 1080px screen at density 3 gives 1080 - 432 = 648px.
		int width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 24) - ScreenUtil.dip2px(mContext, 10) - ScreenUtil.dip2px(mContext, 110);
		int surplusWidth = width;
				
		// 看房团
		if (CommonUtils.notEmpty(buildData.getKftDate())) {

			int num = buildData.getKftDate().length();

			// A tag's width is estimated as 11sp per character, plus 2px, plus 6sp. At scaled
			// density 3, a 5-character date gives 33*5+2+18 = 185px. The tag is shown only if this
			// is strictly less than the remaining budget, which then drops by the width plus a 5dp
			// gap, e.g. 648 - 185 - 15 = 448. Tags are tried in a fixed order, so earlier ones
			// claim the space first.
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_look_house)).setText(buildData.getKftDate());
				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			}else {
				get(convertView, R.id.build_look_house).setVisibility(View.GONE);
			}
		}else {
			get(convertView, R.id.build_look_house).setVisibility(View.GONE);
		}
			
		// 红包
		if (CommonUtils.notEmpty(buildData.getRedPaktTag())) {
			
			// The red-packet text and the build_ad_img icon are shown together when the text fits.
			// When it does not fit, only the text is hidden.
			int num = buildData.getRedPaktTag().length();
			
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
				get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_red_packet)).setText(buildData.getRedPaktTag());
				surplusWidth = surplusWidth - thisWidth - ScreenUtil
						.dip2px(mContext, 5);
			}else {
				get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
			}
		} else {
			get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
			get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
		}
		
		//降价优惠
		if (TextUtils.isEmpty(buildData.getDiscount())) {
			((TextView) get(convertView, R.id.build_discount)).setVisibility(View.GONE);
		} else {
			// The discount tag uses the same width estimate and budget deduction as the earlier
			// tags.
			int num = buildData.getDiscount().length();
			
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if (surplusWidth > thisWidth) {
				((TextView) get(convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
				String discount = buildData.getDiscount();
				((TextView) get(convertView, R.id.build_discount)).setText(discount);
				surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
			}else {
				((TextView) get(convertView, R.id.build_discount)).setVisibility(View.GONE);
			}
		}
		
		//直销标签
		if(CommonUtils.notEmpty(buildData.getZhixiaoTag())){
			// The direct-sale tag is the last tag tried, so the budget is not reduced after it.
			int num = buildData.getZhixiaoTag().length();
			
			int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
			if(surplusWidth > thisWidth){
				get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
				((TextView) get(convertView, R.id.build_focus_sale)).setText(buildData.getZhixiaoTag());
			}else {
				get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
			}
		}else{
			get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
		}

		// 楼盘item点击
		((LinearLayout) get(convertView, R.id.build_area))
				.setOnClickListener(new OnClickEvent(position, buildData, 0));

		// 楼盘推荐楼盘
		LinearLayout searchRecommedBuild = (LinearLayout) get(convertView,
				R.id.search_recommend_build);
		// The call icon is visible only when a phone prefix exists. makeCall repeats that check,
		// so a type-2 click without a prefix places no call.
		ImageView callToSaleHouse = (ImageView) get(convertView,
				R.id.call_to_sale_house);
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			callToSaleHouse.setVisibility(View.VISIBLE);
		} else {
			callToSaleHouse.setVisibility(View.GONE);
		}
		// 打电话
		callToSaleHouse.setOnClickListener(new OnClickEvent(position,
				buildData, 2));

		// 户型列表的查看更多户型item
		RelativeLayout checkMoreHuxing = (RelativeLayout) get(convertView,
				R.id.check_more_type_layout);
		// A type-1 event opens the more-layouts screen; getView below shows this entry only when
		// there are three or more layouts.
		checkMoreHuxing.setOnClickListener(new OnClickEvent(position,
				buildData, 1));

		// 展开隐藏图片
		ImageView showImage = (ImageView) get(convertView,
				R.id.show_detail_image);
		// 展开隐藏布局
		RelativeLayout showHideBuildLayout = (RelativeLayout) get(convertView,
				R.id.show_hide_build_type_layout);
		
		// The expanded state comes from positionMap rather than from the recycled view, so a
		// reused row does not inherit another item's expansion.
		if(!positionMap.isEmpty()&&positionMap.get(position)!=null  ){
			searchRecommedBuild.setVisibility(View.VISIBLE);
			showImage.setImageResource(R.drawable.huxing_arrow_top_red);	
		}else{
			searchRecommedBuild.setVisibility(View.GONE);
			showImage.setImageResource(R.drawable.huxing_arrow_down_red);
		}
		
		// 楼盘名字
		String buildName = buildData.getName();
		((TextView) get(convertView, R.id.build_name)).setText(buildName);

		// 楼盘简短介绍
		String des = "";
		// The description is the district, then a space and the area name. District "A" with area
		// "B" gives "A B". With only an area name the text starts with a space; with neither, the
		// view is hidden.
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			des = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			des += " " + buildData.getAreaName();
		}
		if (!TextUtils.isEmpty(des)) {
			((TextView) get(convertView, R.id.build_description)).setText(des);
			get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_description).setVisibility(View.GONE);
		}
		
		// 物业类型 
		if (buildData.getProjTypeDescs().size() >0) {
			// Only the first property type is displayed, even when the list holds more.
			StringBuffer str = new StringBuffer();
			if(buildData.getProjTypeDescs().size() >= 1){
				str.append(buildData.getProjTypeDescs().get(0));
			}
			((TextView) get(convertView, R.id.build_types)).setText(str);
			get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_types).setVisibility(View.GONE);
		}

		//楼盘图片
		if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
			// A valid URL is loaded with FIT_XY and the logo drawable passed as its fallback
			// images. Otherwise the logo is set directly with CENTER_INSIDE.
			RequestLoader.getInstance().displayImage(buildData.getMainPic(),
					((ImageView) get(convertView, R.id.build_img)),
					ScaleType.FIT_XY, R.drawable.search_list_imglogo,
					R.drawable.search_list_imglogo, buildData.getMainPic(),
					null);
		} else {
			((ImageView) get(convertView, R.id.build_img))
					.setScaleType(ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}

		//楼盘价格
		if (!TextUtils.isEmpty(buildData.getPriceDesc())
				&& !buildData.getPriceDesc().equals("0")) {
			((TextView) get(convertView, R.id.build_price)).setText(buildData
					.getPriceDesc());
		} else {
			((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
		}
		
		//楼盘户型说明
		if (buildData.getHuxingUrl() != null
				&& buildData.getLayOutTypes().size() > 0) {
			get(convertView, R.id.build_huxing_area).setVisibility(View.VISIBLE);
			((TextView) get(convertView, R.id.build_huxing_des))
					.setText(getHuxingText(buildData.getHuxingUrl()));
		} else {
			get(convertView, R.id.build_huxing_area).setVisibility(View.GONE);
		}


		//楼盘户型列表信息
		List<BuildSearchType> listHuxing = buildData.getLayOutTypes();


		// The two floor-plan rows mirror each other: the views ending in 2 show the second layout
		// and those without show the first.
		RelativeLayout huxingLayout2 = (RelativeLayout) get(convertView,
				R.id.huxing_layout2);
		//户型标题栏
		LinearLayout titleLayout = (LinearLayout) get(convertView,
				R.id.build_type_title_layout);
		LinearLayout titleLayout2 = (LinearLayout) get(convertView,
				R.id.build_type_title_layout2);

		//户型名称
		TextView huxingTitle1 = (TextView) get(convertView,
				R.id.build_type_title);
		TextView huxingTitle2 = (TextView) get(convertView,
				R.id.build_type_title2);
		//户型方向
		TextView huxingDirection1 = (TextView) get(convertView,
				R.id.build_type_direction);
		TextView huxingDirection2 = (TextView) get(convertView,
				R.id.build_type_direction2);
		//户型面积
		TextView huxingArea1 = (TextView) get(convertView,
				R.id.build_type_area);
		TextView huxingArea2 = (TextView) get(convertView,
				R.id.build_type_area2);
		//户型价格
		TextView huxingPrice1 = (TextView) get(convertView,
				R.id.build_type_price);
		TextView huxingPrice2 = (TextView) get(convertView,
				R.id.build_type_price2);
		//户型优惠
		TextView huxingDiscount1 = (TextView) get(convertView,
				R.id.huxing_discount);
		TextView huxingDiscount2 = (TextView) get(convertView,
				R.id.huxing_discount2);
		
		//户型图片
		ImageView huxing1 = (ImageView) get(convertView,
				R.id.build_type_image);
		ImageView huxing2 = (ImageView) get(convertView,
				R.id.build_type_image2);

		// With at least one layout, the expand toggle and its arrow are shown and wired. The else
		// branch hides them and clears the listener.
		if (listHuxing.size() > 0) {
			get(convertView, R.id.show_detail_text).setVisibility(View.VISIBLE);
			get(convertView, R.id.show_detail_image)
					.setVisibility(View.VISIBLE);

			showHideBuildLayout
					.setOnClickListener(new ShowHideClickEvent(position,
							searchRecommedBuild, showImage));

			// One layout hides the second row and the more entry. Two layouts show the second row.
			// Three or more also show the "check more" entry.
			if (listHuxing.size() == 1) {
				checkMoreHuxing.setVisibility(View.GONE);
				huxingLayout2.setVisibility(View.GONE);
			} else {
				huxingLayout2.setVisibility(View.VISIBLE);
				if (listHuxing.size() == 2) {
					checkMoreHuxing.setVisibility(View.GONE);
				} else {
					checkMoreHuxing.setVisibility(View.VISIBLE);
				}
				
				huxingTitle2.setText(listHuxing.get(1).getTypeName());
				huxingDirection2.setText(listHuxing.get(1)
						.getDirectionDesc());
				// An area of 0 leaves the text blank. Otherwise area A with area type T shows
				// "A㎡(T)", and without a type it shows "A㎡".
				if (listHuxing.get(1).getBuildArea() == 0) {
					huxingArea2.setText("");
				} else {
					if (CommonUtils.notEmpty(listHuxing.get(1).getAreaType())) {
						huxingArea2.setText(listHuxing.get(1)
								.getBuildArea()
								+ "㎡("
								+ listHuxing.get(1).getAreaType()
								+ ")");
					} else {
						huxingArea2.setText(listHuxing.get(1)
								.getBuildArea()
								+ "㎡");
					}
				}

				huxingPrice2.setText(listHuxing.get(1)
						.getShowAllPriceDesc());

				if (!TextUtils.isEmpty((listHuxing.get(1).getDiscount()))) {
					huxingDiscount2.setVisibility(View.VISIBLE);
					huxingDiscount2.setText(listHuxing.get(1).getDiscount());
				} else {
					huxingDiscount2.setVisibility(View.GONE);
				}

				// The direction text is set before this check, but an empty direction hides the
				// view.
				if (TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc())) {
					huxingDirection2.setVisibility(View.GONE);
				} else {
					huxingDirection2.setVisibility(View.VISIBLE);
				}

				if (CommonUtils.isImageUrlValid(listHuxing.get(1)
						.getPicUrl())) {
					RequestLoader.getInstance().displayImage(
							listHuxing.get(1).getPicUrl(), huxing2,
							ScaleType.FIT_XY,
							R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo,
							listHuxing.get(1).getPicUrl(), null);
				} else {
					huxing2.setScaleType(ScaleType.CENTER_INSIDE);
					huxing2
							.setImageResource(R.drawable.search_list_imglogo);
				}
				// A title tap opens the apartment detail screen for this layout's typeId under the
				// project's group id. An image tap opens the photo viewer with the layout's name
				// and picture.
				titleLayout2.setOnClickListener(new HuxingDetailClickListener(
						"" + buildData.getGroupId(), listHuxing.get(1)
								.getTypeId(), position, buildData));
				huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1)
						.getTypeName(), listHuxing.get(1).getPicUrl(),
						position));
			}

			// The first layout is bound whenever the list is non-empty, after any second-row
			// setup.
			huxingTitle1.setText(listHuxing.get(0).getTypeName());
			huxingDirection1.setText(listHuxing.get(0)
					.getDirectionDesc());

			if (listHuxing.get(0).getBuildArea() == 0) {
				huxingArea1.setText("");
			} else {
				if (CommonUtils.notEmpty(listHuxing.get(0).getAreaType())) {
					huxingArea1.setText(listHuxing.get(0)
							.getBuildArea()
							+ "㎡("
							+ listHuxing.get(0).getAreaType() + ")");
				} else {
					huxingArea1.setText(listHuxing.get(0).getBuildArea()
							+ "㎡");
				}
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

			if (CommonUtils
					.isImageUrlValid(listHuxing.get(0).getPicUrl())) {
				RequestLoader.getInstance().displayImage(
						listHuxing.get(0).getPicUrl(), huxing1,
						ScaleType.FIT_XY,
						R.drawable.search_list_imglogo,
						R.drawable.search_list_imglogo,
						listHuxing.get(0).getPicUrl(), null);
			} else {
				huxing1.setScaleType(ScaleType.CENTER_INSIDE);
				huxing1.setImageResource(R.drawable.search_list_imglogo);
			}

			titleLayout.setOnClickListener(new HuxingDetailClickListener(
					"" + buildData.getGroupId(), listHuxing.get(0)
							.getTypeId(), position, buildData));
			huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0)
					.getTypeName(), listHuxing.get(0).getPicUrl(), position));

		} else {
			// Clearing the listener stops a recycled row with no layouts from toggling a panel
			// that has nothing to show.
			showHideBuildLayout.setOnClickListener(null);
			get(convertView, R.id.search_recommend_build).setVisibility(
					View.GONE);
			get(convertView, R.id.show_detail_text).setVisibility(View.GONE);
			get(convertView, R.id.show_detail_image).setVisibility(View.GONE);
		}
		
		// 线
		if (position == mListData.size() - 1) {
			get(convertView, R.id.diver_line).setVisibility(View.GONE);
		} else {
			get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
		}

		TextView AttentionDeleteBt = (TextView) get(convertView,
                R.id.build_delete_btn);
		
		// isEdited comes from the base adapter and controls whether the delete button is visible
		// on every row.
		if(isEdited){
			AttentionDeleteBt.setVisibility(View.VISIBLE);
		}else{
			AttentionDeleteBt.setVisibility(View.GONE);
		}
		AttentionDeleteBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is queued in mDeleteData before the remove callback runs, and it is
				// queued even when no listener is set. The position used is the one captured when
				// the row was bound.
				mDeleteData.add(mListData.get(position));
				if (mListener != null) {
					mListener.remove(position);
				}	
				
			}
		});
		 
		return convertView;
	}
	// 打电话
	protected void makeCall(BuildSearchData buildData) {
		// No call is made without a prefix. Build, city and group ids are passed as strings by
		// concatenating them with "", along with the fixed code "wdgzlp".
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			CallPhoneUtil.callPhone(mContext, buildData.getPhonePrefix(),
					buildData.getPhone(), "" + buildData.getBuildId(), ""
							+ buildData.getCityId(), ""
							+ buildData.getGroupId(), "wdgzlp");
		}
	}
	/*
	 * 根据传入的list，配置户型说明文字
	 */
	private String getHuxingText(ArrayList<String> list) {

		// Builds a room-count summary. For example, ["1-2", "3-1", "5-4"] gives "户型：一居(2)  三居(1)
		// 其他(4)". An empty list gives just "户型：".
		StringBuffer text = new StringBuffer("户型：");

		HuxingMode other = new HuxingMode(0);
		HuxingMode one = new HuxingMode(1);
		HuxingMode two = new HuxingMode(2);
		HuxingMode three = new HuxingMode(3);

		for (int i = 0; i < list.size(); i++) {
			// Each entry has the form "kind-count". A non-numeric part throws
			// NumberFormatException, and an entry without "-" throws
			// ArrayIndexOutOfBoundsException.
			String[] array = list.get(i).split("-");

			// Kinds 1, 2 and 3 have their own buckets; every other kind, including 0 and
			// negatives, is added to "other".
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

		// Buckets are appended in a fixed order (one, two, three rooms, other), and buckets with a
		// total of 0 are skipped.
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
	 * A per-kind accumulator: size is the running sum of the counts added, and type is only a
	 * label set at construction.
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

		/**
		 * This adds the count rather than incrementing, so "2-3" adds 3 to the two-room total.
		 */
		public void add(int num) {
			this.size += num;
		}

	}

	/**
	 * One listener class serves three actions, chosen by type: 0 forwards to the search listener,
	 * 1 opens the more-layouts screen, 2 calls.
	 */
	public class OnClickEvent implements OnClickListener {

		private BuildSearchData buildData;
		private int position;
		private int type;

		public OnClickEvent(int position, BuildSearchData buildData, int type) {
			this.position = position;
			this.buildData = buildData;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// A type-0 event with no listener registered does nothing, and any type other than 0,
			// 1 or 2 is ignored.
			if (type == 0 && onSearchBuildClickListener != null) {
				onSearchBuildClickListener.onSearchBuildListener(v, position,
						buildData);
			} else if (type == 1) {
				// Ids are sent as strings. The city id comes from the application's current city,
				// not from the item.
				BizIntent intent = new BizIntent(mContext,
						MoreDetailSizeData.class);
				intent.putExtra("city_id", ApartmentApplication.getInstance()
						.getCurrentCityId());
				intent.putExtra("build_id", "" + buildData.getBuildId());
				intent.putExtra("group_id", "" + buildData.getGroupId());
				intent.putExtra("number", buildData.getPhonePrefix());
				intent.putExtra("phone_numer", buildData.getPhone());
				intent.putExtra("builds", buildData.getName());

				mContext.startActivity(intent);

			} else if (type == 2) {
				makeCall(buildData);
			}
		}

	}

	/**
	 * Holds the views of the row that was current when it was created. getView attaches a new
	 * instance on each bind, so a recycled row toggles the state of its new position.
	 */
	public class ShowHideClickEvent implements OnClickListener {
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

			// Only VISIBLE and GONE are handled; a panel that is INVISIBLE is left unchanged.
			if (searchRecommedBuild.getVisibility() == View.VISIBLE) {
				searchRecommedBuild.setVisibility(View.GONE);
				showImage.setImageResource(R.drawable.huxing_arrow_down_red);

				if(positionMap.get(position)!=null){
					positionMap.remove(position);
				}

			} else if (searchRecommedBuild.getVisibility() == View.GONE) {
				searchRecommedBuild.setVisibility(View.VISIBLE);
				showImage.setImageResource(R.drawable.huxing_arrow_top_red);
				// Marking the position here lets getView re-expand the panel when the row is bound
				// again.
				positionMap.put(position,position);
			}

		}
	}

	public class ImageOnclick implements OnClickListener {

		private String name;
		private String url;
		@SuppressWarnings("unused")
		private int position;

		public ImageOnclick(String name, String url, int position) {
			this.name = name;
			this.url = url;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Only the layout's name and picture URL are passed to the photo viewer.
			BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
			intent.putExtra("layout_name", name);
			intent.putExtra("layout_pic_url", url);
			mContext.startActivity(intent);

		}

	}

	public class HuxingDetailClickListener implements OnClickListener {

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
			BizIntent intent = new BizIntent(mContext,
					ApartmentDetailActivity.class);
			intent.putExtra("city_id", ApartmentApplication.getInstance()
					.getCurrentCityId());
			// The layout id is converted to a string to match the string group id.
			intent.putExtra("group_id", groupId);
			intent.putExtra("layout_id", "" + typeId);
			mContext.startActivity(intent);
		}
	}
}
