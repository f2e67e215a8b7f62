/*
 * Binds building search results to list rows. Each row shows a name with a sale-status badge,
 * location, project types, main picture, discount, price and a room-count summary, plus a panel of
 * up to two layouts that can be expanded. getView fills a row from listData and attaches click
 * handlers. The handlers forward to the registered OnSearchBuildClickListener, start another
 * activity or place a phone call, and most then report to the optional statistics listener.
 * Expansion state lives in positionMap: ShowHideClickEvent toggles it, and getView reads it back
 * when rows are recycled.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchType;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.ApartmentDetail;
import com.sohu.focus.apartment.view.activity.MoreDetailSizeData;
import com.sohu.focus.apartment.view.activity.PhotoViewActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBuildNewAdapter extends ApartmentBaseAdapter<BuildSearchData> {
	private OnSearchBuildClickListener onSearchBuildClickListener;
	// positions whose layout list is currently expanded
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	/**
	 * When true, the row at position 0 shows the promotion badge instead of the red-packet check;
	 * clear() resets it to false.
	 */
	private boolean isHaveAd = false;
	/**
	 * Passed to CommonUtils.callPhone by makeCall; keeps this default unless the String
	 * constructor supplies another value.
	 */
	private String source = "zlplb";
	/**
	 * Optional; every report site checks for null, so leaving it unset just skips reporting.
	 */
	private OnSearchResultBuildClickStatistcListener statistcListener;

	public SearchBuildNewAdapter(Context context) {
		super(context);
	}
	
	public SearchBuildNewAdapter(Context context, boolean ishaveAd) {
		super(context);
		isHaveAd = ishaveAd;
	}
	
	public SearchBuildNewAdapter(Context context, String source) {
		super(context);
		this.source = source;
	}
	/**
	 * Also resets the ad flag, so a reused adapter does not badge a new first row as promoted; it
	 * does not call notifyDataSetChanged itself.
	 */
	@Override
	public void clear() {
		isHaveAd = false;
		listData.clear();
	}
	
	public void setIsHaveAd(boolean isHave){
		isHaveAd = isHave;
	}
	
	/**
	 * Any refresh, including one that only appends items, collapses every row, since stored
	 * positions may name different buildings after the data changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		positionMap.clear();
		super.notifyDataSetChanged();
	}
	
	public void setSearchBuildListener(OnSearchBuildClickListener listener) {
		onSearchBuildClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views are inflated; a recycled row keeps its old state, so each field below
		// sets its visibility or content on both branches.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_new_list, null);
		BuildSearchData buildData = listData.get(position);
		// The promotion badge wins over the red-packet label for the first row; both use the same
		// ImageView.
		if (isHaveAd && position == 0) {
			convertView.findViewById(R.id.build_ad_img)
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.build_ad_img))
					.setImageResource(R.drawable.ic_ad_promote);
		} else {
			// Comparing from the literal side makes a null red-packet value fall through to GONE.
			if ("true".equals(buildData.getRedPakt())) {
				convertView.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.build_ad_img))
				.setImageResource(R.drawable.red_packet_label);
			}else{
				convertView.findViewById(R.id.build_ad_img).setVisibility(View.GONE);
			}
		}

		// Each of the three status codes picks its own right-hand drawable; any other or empty
		// value clears the drawable so a recycled row loses its old badge.
		if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
			if (buildData.getSaleStatus().equals("43")) {
				((TextView) get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_now, 0);
			} else if (buildData.getSaleStatus().equals("44")) {
				((TextView) get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
			}else if(buildData.getSaleStatus().equals("42")){
				((TextView) get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_wait, 0);
			}else{
				((TextView) get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			}
		}else{
			((TextView) get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
		}

		((LinearLayout) get(convertView,R.id.build_area))
				.setOnClickListener(new OnClickEvent(position, buildData,0));
		
		
		
		
		// Layout panel that ShowHideClickEvent opens and closes; its initial visibility comes from
		// positionMap below.
		LinearLayout searchRecommedBuild = get(convertView,R.id.search_recommend_build);

		ImageView callToSaleHouse = get(convertView,R.id.call_to_sale_house);
		// The call button appears only when a phone prefix exists, but its listener is attached
		// either way.
		if(CommonUtils.notEmpty(buildData.getPhonePrefix())){
			callToSaleHouse.setVisibility(View.VISIBLE);
		}else{
			callToSaleHouse.setVisibility(View.GONE);
		}
		callToSaleHouse.setOnClickListener(new OnClickEvent(position, buildData,2));

		RelativeLayout checkMoreHuxing = get(convertView,R.id.check_more_type_layout);
		checkMoreHuxing.setOnClickListener(new OnClickEvent(position, buildData,1));

		
		ImageView showImage = get(convertView,R.id.show_detail_image);
		RelativeLayout showHideBuildLayout = get(convertView,R.id.show_hide_build_type_layout);
		
		// Expanded state is taken from positionMap, not from the recycled view, so a row scrolled
		// back into view reopens only if its own position was toggled.
		if(!positionMap.isEmpty() && positionMap.get(position)!=null){
			searchRecommedBuild.setVisibility(View.VISIBLE);
			showImage.setImageResource(R.drawable.huxing_arrow_top_red);
		}
		else{
			searchRecommedBuild.setVisibility(View.GONE);
			showImage.setImageResource(R.drawable.huxing_arrow_down_red);
		}
		String buildName = "";
		// Names longer than 8 characters keep the first 8 plus "...", e.g. a 10-character name
		// shows 8 characters and the ellipsis; getName must not be null.
		if(buildData.getName().length() > 8){
			buildName = buildData.getName().substring(0,8) + "...";
		}else{
			buildName = buildData.getName();
		}
		
		((TextView) get(convertView,R.id.build_name)).setText(buildName);
		// District, then area name with a leading space; with an empty district and an area "X",
		// the text is " X".
		String des = "";
		if (!TextUtils.isEmpty(buildData.getDistrict()))
			des = buildData.getDistrict();
		if (!TextUtils.isEmpty(buildData.getAreaName()))
			des += " " + buildData.getAreaName();
		if (!TextUtils.isEmpty(des)) {
			((TextView) get(convertView,R.id.build_description)).setText(des);
			get(convertView,R.id.build_description).setVisibility(View.VISIBLE);
		} else
			get(convertView,R.id.build_description).setVisibility(View.GONE);
		// At most the first two descriptions are shown, joined by two spaces; a third or later
		// entry is ignored.
		if (buildData.getProjTypeDescs().size() > 0) {
			StringBuffer str = new StringBuffer();
			if (buildData.getProjTypeDescs().size() >= 2) {
				str.append(buildData.getProjTypeDescs().get(0) + "  "
						+ buildData.getProjTypeDescs().get(1));
			}
			if (buildData.getProjTypeDescs().size() == 1) {
				str.append(buildData.getProjTypeDescs().get(0));
			}
			((TextView) get(convertView,R.id.build_types)).setText(str);
			get(convertView,R.id.build_types).setVisibility(View.VISIBLE);
		} else
			get(convertView,R.id.build_types).setVisibility(View.GONE);
		// A valid URL loads with FIT_XY, with the logo as placeholder and error image; otherwise
		// the logo is set directly and centered without stretching.
		if (CommonUtils.isImageUrlValid(buildData.getMainPic()))
			RequestLoader.getInstance().displayImage(buildData.getMainPic(),
					(ImageView) get(convertView,R.id.build_img),
					ScaleType.FIT_XY,R.drawable.search_list_imglogo,R.drawable.search_list_imglogo, buildData.getMainPic(), null);
		else {
			((ImageView) get(convertView,R.id.build_img))
					.setScaleType(ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView,R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}
		if (TextUtils.isEmpty(buildData.getDiscount()))
			((TextView) get(convertView,R.id.build_discount))
					.setVisibility(View.GONE);
		else {
			((TextView) get(convertView,R.id.build_discount))
					.setVisibility(View.VISIBLE);
			String discount = "";
			// Same truncation rule as the name, at 7 characters: an 9-character discount shows 7
			// characters and "...".
			if(buildData.getDiscount().length() > 7){
				discount = buildData.getDiscount().substring(0,7) + "...";
			}else{
				discount = buildData.getDiscount();
			}
			((TextView) get(convertView,R.id.build_discount)).setText(discount);
		}
		// An empty price or the literal "0" shows the no-price text instead of the value.
		if(TextUtils.isEmpty(buildData.getPriceDesc()) || buildData.getPriceDesc().equals("0")){
			((TextView) get(convertView,R.id.build_price)).setText("暂无价格");
		}else{
			((TextView) get(convertView,R.id.build_price)).setText(buildData.getPriceDesc());
		}
		// Summary text comes from getHuxingText, whose entries must follow its "rooms-count"
		// format.
		if (buildData.getHuxingUrl() != null
				&& buildData.getHuxingUrl().size() > 0) {
			get(convertView,R.id.build_huxing_area).setVisibility(View.VISIBLE);
			((TextView) get(convertView,R.id.build_huxing_des))
					.setText(getHuxingText(buildData.getHuxingUrl()));
		} else {
			get(convertView,R.id.build_huxing_area).setVisibility(View.GONE);
		}
		List<BuildSearchType> listHuxing = buildData.getLayOutTypes();
		RelativeLayout huxingLayout2 = get(convertView,R.id.huxing_layout2);
		LinearLayout titleLayout = get(convertView,R.id.build_type_title_layout);
		LinearLayout titleLayout2 = get(convertView,R.id.build_type_title_layout2);
		TextView huxingTitle1 = get(convertView,R.id.build_type_title);
		TextView huxingTitle2 = get(convertView,R.id.build_type_title2);
		TextView huxingDirection1 = get(convertView,R.id.build_type_direction);
		TextView huxingDirection2 = get(convertView,R.id.build_type_direction2);
		TextView huxingArea1 = get(convertView,R.id.build_type_area);
		TextView huxingArea2 = get(convertView,R.id.build_type_area2);
		TextView huxingPrice1 = get(convertView,R.id.build_type_price);
		TextView huxingPrice2 = get(convertView,R.id.build_type_price2);
		TextView huxingDiscount1 = get(convertView,R.id.huxing_discount);
		TextView huxingDiscount2 = get(convertView,R.id.huxing_discount2);
		ImageView huxing1 = get(convertView,R.id.build_type_image);
		ImageView huxing2 = get(convertView,R.id.build_type_image2);

		// The panel controls appear only when the building has at least one layout; the else
		// branch clears the toggle listener so a recycled row's stale handler cannot fire.
		if (listHuxing.size() > 0) {
			get(convertView,R.id.show_detail_text).setVisibility(View.VISIBLE);
			get(convertView,R.id.show_detail_image).setVisibility(View.VISIBLE);
			// URLs are captured for the toggle handler so it can load the layout images at the
			// moment the panel opens.
			String picUrl1 = null, picUrl2 = null;
			if(listHuxing.size()>0)
				picUrl1 = listHuxing.get(0).getPicUrl();
			if(listHuxing.size()>1)
				picUrl2 = listHuxing.get(1).getPicUrl();
			
			showHideBuildLayout.setOnClickListener(new ShowHideClickEvent(position,searchRecommedBuild,showImage,huxing1,huxing2,picUrl1,picUrl2));
			// One layout hides the second slot and the "more" link; two show both slots without
			// "more"; three or more also show "more".
			if (listHuxing.size() == 1) {
				checkMoreHuxing.setVisibility(View.GONE);
				huxingLayout2.setVisibility(View.GONE);
				
			} else {
				if (listHuxing.size() == 2)
					checkMoreHuxing.setVisibility(View.GONE);
				else
					checkMoreHuxing.setVisibility(View.VISIBLE);
				
				huxingLayout2.setVisibility(View.VISIBLE);
				huxingTitle2.setText(listHuxing.get(1).getTypeName());
				huxingDirection2.setText(listHuxing.get(1).getDirectionDesc());
				// An area of 0 shows empty text, otherwise the number followed by ㎡, e.g. 89
				// becomes "89㎡".
				if (listHuxing.get(1).getBuildArea() == 0)
					huxingArea2.setText("");
				else
					huxingArea2.setText(listHuxing.get(1).getBuildArea()
							+ "㎡");
				huxingPrice2.setText(listHuxing.get(1).getShowAllPriceDesc());
				if (!TextUtils.isEmpty(listHuxing.get(1).getDiscount())) {
					huxingDiscount2.setVisibility(View.VISIBLE);
					huxingDiscount2.setText(listHuxing.get(1).getDiscount());
				} else
					huxingDiscount2.setVisibility(View.GONE);
				if(TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc()))
					huxingDirection2.setVisibility(View.GONE);
				else
					huxingDirection2.setVisibility(View.VISIBLE);
				// Layout images load only for expanded rows, so collapsed rows start no image
				// requests; ShowHideClickEvent loads them when the panel opens.
				if(!positionMap.isEmpty() && positionMap.get(position)!=null){
					if (CommonUtils.isImageUrlValid(listHuxing.get(1).getPicUrl()))
						RequestLoader
								.getInstance()
								.displayImage(listHuxing.get(1).getPicUrl(), huxing2,
										ScaleType.FIT_XY,R.drawable.search_list_imglogo,R.drawable.search_list_imglogo,
								listHuxing.get(1).getPicUrl(), null);
					else {
						huxing2.setScaleType(ScaleType.CENTER_INSIDE);
						huxing2.setImageResource(R.drawable.search_list_imglogo);
					}
				}
				
				// The group id is turned into a String by concatenation before going into the
				// intent.
				titleLayout2
						.setOnClickListener(new HuxingDetailClickListener(
								buildData.getGroupId() + "", listHuxing.get(1)
										.getTypeId(), position, buildData));
				huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1)
						.getTypeName(), listHuxing.get(1).getPicUrl(), position));
			}
			// The first slot is filled whenever the list is non-empty, after the second slot's
			// branch.
			huxingTitle1.setText(listHuxing.get(0).getTypeName());
			huxingDirection1.setText(listHuxing.get(0).getDirectionDesc());
			if (listHuxing.get(0).getBuildArea() == 0)
				huxingArea1.setText("");
			else
				huxingArea1.setText(listHuxing.get(0).getBuildArea()
						+ "㎡");
			huxingPrice1.setText(listHuxing.get(0).getShowAllPriceDesc());
			if (!TextUtils.isEmpty(listHuxing.get(0).getDiscount())) {
				huxingDiscount1.setVisibility(View.VISIBLE);
				huxingDiscount1.setText(listHuxing.get(0).getDiscount());
			} else
				huxingDiscount1.setVisibility(View.GONE);
			if(TextUtils.isEmpty(listHuxing.get(0).getDirectionDesc()))
				huxingDirection1.setVisibility(View.GONE);
			else
				huxingDirection1.setVisibility(View.VISIBLE);
			if(!positionMap.isEmpty() && positionMap.get(position)!=null){
				if (CommonUtils.isImageUrlValid(listHuxing.get(0).getPicUrl()))
					RequestLoader
							.getInstance()
							.displayImage(listHuxing.get(0).getPicUrl(), huxing1,
									ScaleType.FIT_XY, R.drawable.search_list_imglogo,R.drawable.search_list_imglogo,
							listHuxing.get(0).getPicUrl(), null);
				else {
					huxing1.setScaleType(ScaleType.CENTER_INSIDE);
					huxing1.setImageResource(R.drawable.search_list_imglogo);
				}
			}
				
			
			// Detail and photo handlers are rebuilt on every bind so they point at this row's
			// current data.
			titleLayout.setOnClickListener(new HuxingDetailClickListener(buildData.getGroupId()+"", listHuxing.get(0).getTypeId(),position,buildData));
			huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0).getTypeName(), listHuxing.get(0).getPicUrl(),position));
		} else {
			// With no layouts the header is inert and the panel stays hidden whatever positionMap
			// holds.
			showHideBuildLayout.setOnClickListener(null);
			get(convertView,R.id.search_recommend_build).setVisibility(View.GONE);
			get(convertView,R.id.show_detail_text).setVisibility(View.GONE);
			get(convertView,R.id.show_detail_image).setVisibility(View.GONE);
		}

		return convertView;
	}
	
	// type: 0 = open build, 1 = more layouts, 2 = call
	public class OnClickEvent implements OnClickListener {

		/**
		 * Position, data and action type are fixed when getView binds the row.
		 */
		private int position;
		private BuildSearchData buildData;
		private int type;

		public OnClickEvent(int position, BuildSearchData data, int type) {
			this.position = position;
			buildData = data;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Type 0 does nothing if no listener is registered, yet the statistics report below
			// still runs.
			if (type == 0 && onSearchBuildClickListener != null) {
				onSearchBuildClickListener.onSearchBuildListener(v, position,
						buildData);
			} else if (type == 1) {
				// Opens the layout list screen with city, build and group ids and the contact
				// data; the extra keys must match what that activity reads.
				Intent intent = new Intent(mContext, MoreDetailSizeData.class);
				intent.putExtra("city_id",ApartmentApplication.getInstance()
					.getCurrentCityId());
				intent.putExtra("build_id", buildData.getBuildId() + "");
				intent.putExtra("group_id", buildData.getGroupId() + "");
				intent.putExtra("number", buildData.getPhonePrefix());
				intent.putExtra("phone_numer", buildData.getPhone());
				intent.putExtra("builds", buildData.getName());
				mContext.startActivity(intent);
				
			} else if (type == 2) {
				makeCall(buildData);
			}
			// Runs after every action type, so row, "more" and call taps are all reported as build
			// clicks.
			if(statistcListener!=null){
				statistcListener.onBuildClick(buildData);
			}
		}
	}
	
	
	 // toggles the expanded layout list of one item
	 public class ShowHideClickEvent implements OnClickListener {

		 /**
		  * Holds views from the row as bound; getView creates a fresh handler on each bind, so the
		  * views always belong to the current row.
		  */
		 private int position;
		 private LinearLayout searchRecommedBuild;
		 private ImageView showImage,huxing1,huxing2;
		 private String picUrl1,picUrl2;
		 public ShowHideClickEvent(int position,LinearLayout searchRecommedBuild,ImageView showImage,ImageView huxing1,ImageView huxing2,String picUrl1,String picUrl2){
			  this.position = position;
			  this.searchRecommedBuild = searchRecommedBuild;
			  this.showImage = showImage;
			  this.huxing1 =huxing1;
			  this.huxing2 = huxing2;
			  this.picUrl1 = picUrl1;
			  this.picUrl2 =picUrl2;
		  }

		@Override
		public void onClick(View v) {
			// The decision uses the panel's current visibility. positionMap is updated alongside
			// so getView restores the same state after recycling.
			if(searchRecommedBuild.getVisibility() == View.VISIBLE){
				 searchRecommedBuild.setVisibility(View.GONE);
				 showImage.setImageResource(R.drawable.huxing_arrow_down_red);
				 if(positionMap.get(position)!=null)
				 positionMap.remove(position);
			 }else if(searchRecommedBuild.getVisibility() == View.GONE){
				 searchRecommedBuild.setVisibility(View.VISIBLE);
				 // Images load here, not in getView, for a row opened while collapsed; a null URL
				 // takes the placeholder branch.
				 if (CommonUtils.isImageUrlValid(picUrl1))
						RequestLoader
								.getInstance()
								.displayImage(picUrl1, huxing1,
										ScaleType.FIT_XY, R.drawable.search_list_imglogo,R.drawable.search_list_imglogo,picUrl1, null);
					else {
						huxing1.setScaleType(ScaleType.CENTER_INSIDE);
						huxing1.setImageResource(R.drawable.search_list_imglogo);
					}
				 if (CommonUtils.isImageUrlValid(picUrl2))
						RequestLoader
								.getInstance()
								.displayImage(picUrl2, huxing2,
										ScaleType.FIT_XY, R.drawable.search_list_imglogo,R.drawable.search_list_imglogo,picUrl2, null);
					else {
						huxing2.setScaleType(ScaleType.CENTER_INSIDE);
						huxing2.setImageResource(R.drawable.search_list_imglogo);
					}
				 showImage.setImageResource(R.drawable.huxing_arrow_top_red);
				 // Only key presence matters to getView; the stored value is never read.
				 positionMap.put(position, position);
			 }
			
		}
		  
	 }
	 
	 
	 public class ImageOnclick implements OnClickListener{
			private String name;
			private String url;
			private int position;
			public ImageOnclick(String name ,String url,int position){
				this.name = name;
				this.url = url;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Opens the photo viewer with the layout's name and picture URL.
				Intent intent = new Intent(mContext,PhotoViewActivity.class);
				intent.putExtra("layout_name", name);
				intent.putExtra("layout_pic_url", url);
				mContext.startActivity(intent);
			}

		}
	 
	 
	
	
	/**
	 * Opens the detail screen for one layout within a building group, then reports a layout click.
	 */
	public class HuxingDetailClickListener implements OnClickListener{
		
		private int typeId;
		private String groupId;
		private int position;
		private BuildSearchData data;
		public HuxingDetailClickListener(String groupId,int typeId,int position,BuildSearchData data){
			this.groupId = groupId;
			this.typeId =typeId;
			this.position = position;
			this.data = data;
		}
		

		@Override
		public void onClick(View v) {
			
			// The city comes from the application's current city, not from the row data.
			Intent intent = new Intent(mContext, ApartmentDetail.class);
			intent.putExtra("city_id", ApartmentApplication.getInstance()
					.getCurrentCityId());
			intent.putExtra("group_id", groupId);
			// The layout id goes in as a String, as the group id does.
			intent.putExtra("layout_id", typeId + "");
			mContext.startActivity(intent);
			
			if(statistcListener!=null){
				statistcListener.onLayoutClick(data);
			}
			
		}
		
	}

	// entries are "rooms-count"; counts are summed per room number
	private String getHuxingText(ArrayList<String> list) {
		// Example: entries "1-2", "2-1", "1-3", "4-1" sum to one=5, two=1, other=1 and give
		// "户型：一居(5)  两居(1)  其他(1)". Each entry needs a "-" with integers on both sides, or split
		// or Integer.valueOf throws. Room numbers 0 and above 3 go to the other bucket.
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
		// Buckets whose total is 0 are left out; the result keeps the prefix even if every bucket
		// is empty.
		if (one.getSize() > 0)
			text.append("一居" + "(" + one.getSize() + ")" + "  ");
		if (two.getSize() > 0)
			text.append("两居" + "(" + two.getSize() + ")" + "  ");
		if (three.getSize() > 0)
			text.append("三居" + "(" + three.getSize() + ")" + "  ");
		if (other.getSize() > 0)
			text.append("其他" + "(" + other.getSize() + ")");
		return text.toString();
	}

	/**
	 * Accumulator that sums the counts for one room-number bucket; size starts at 0 and only grows
	 * through add.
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
	 * Receives taps on the building area (type 0 events), with the row position and its data.
	 */
	public interface OnSearchBuildClickListener {
		public void onSearchBuildListener(View v, int position,
				BuildSearchData data);
	}
	
	
	
	/**
	 * Records the call statistic before dialing; numeric ids are converted to Strings, and source
	 * tells the dialer where the call came from.
	 */
	protected void makeCall(BuildSearchData data) {
		StatisticProxy.saveStatisticCallPhone400(data.getCityId() + "",
				data.getBuildId() + "", data.getPhone());
		CommonUtils.callPhone(mContext, data.getPhonePrefix(),
				data.getPhone(), data.getBuildId() + "",
				data.getCityId() + "", data.getGroupId() + "",source);
	}

	public OnSearchResultBuildClickStatistcListener getStatistcListener() {
		return statistcListener;
	}

	/**
	 * May be set at any time; handlers read the field when clicked, not when bound.
	 */
	public void setStatistcListener(
			OnSearchResultBuildClickStatistcListener statistcListener) {
		this.statistcListener = statistcListener;
	}
	
	/**
	 * onBuildClick follows OnClickEvent actions; onLayoutClick follows a tap on a layout title.
	 */
	public interface OnSearchResultBuildClickStatistcListener{
		public void onBuildClick(BuildSearchData data);
		public void onLayoutClick(BuildSearchData data);
	}

}
