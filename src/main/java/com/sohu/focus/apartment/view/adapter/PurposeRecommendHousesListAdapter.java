/*
 * Binds building search results to recommendation rows and routes taps on them. getView fills the
 * name and sale-status badge, district and area line, up to two project types, main image,
 * discount, price and divider. It also attaches OnClickEvent listeners. Type 0 on the body
 * forwards to the OnSearchBuildClickListener set through setSearchBuildListener, and type 2 on the
 * call icon goes through makeCall.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.MoreDetailSizeData;
import com.sohu.focus.framework.loader.RequestLoader;

public class PurposeRecommendHousesListAdapter extends CommonListBaseAdapter<BuildSearchModel.BuildSearchData>{
	/**
	 * Stays null until setSearchBuildListener is called; type-0 clicks do nothing while it is
	 * null.
	 */
	private OnSearchBuildClickListener onSearchBuildClickListener;
	
	public void setSearchBuildListener(OnSearchBuildClickListener onSearchBuildClickListener) {
		this.onSearchBuildClickListener = onSearchBuildClickListener;
	}
	
	public PurposeRecommendHousesListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_intelligent_recommendation, null);
		}
		BuildSearchModel.BuildSearchData buildData = listData.get(position);
		// Every branch sets or clears the right-hand drawable of build_name. A recycled row would
		// otherwise keep the previous entry's badge. Status "43", "44" and "42" map to
		// build_sale_now, build_sale_over and build_sale_wait; any other value or an empty status
		// clears it.
		if(!TextUtils.isEmpty(buildData.getSaleStatus())){
			if(buildData.getSaleStatus().equals("43")){
				((TextView)get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_now, 0);
			}else if(buildData.getSaleStatus().equals("44")){
				((TextView)get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_over, 0);
			}else if(buildData.getSaleStatus().equals("42")){
				((TextView)get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.build_sale_wait, 0);
			}else{
				((TextView)get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
		}else{
			((TextView)get(convertView, R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
		
		LinearLayout buildBody= ((LinearLayout) get(convertView, R.id.build_area));
		// New listeners are built on each bind, so they hold this call's position and data rather
		// than those of the row's earlier use.
		buildBody.setOnClickListener(new OnClickEvent(position,buildData, 0));
		LinearLayout searchBuildBody = ((LinearLayout) get(convertView, R.id.search_recommend_build));

		ImageView call = ((ImageView) get(convertView, R.id.call_to_sale_house));
		// The icon is shown only when a phone prefix exists. A GONE view takes no clicks, so the
		// listener below only fires for entries that can be dialed.
		if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
			call.setVisibility(View.VISIBLE);
		} else {
			call.setVisibility(View.GONE);
		}
		call.setOnClickListener(new OnClickEvent(position, buildData, 2));

		((TextView) get(convertView, R.id.build_name)).setText(buildData.getName());
		// District and area are joined by one space. District "A" and area "B" give "A B". Only
		// area "B" gives " B", with a leading space. Both empty hide the description.
		String description = "";
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			description = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			description += (" " +buildData.getAreaName());
		}
		if(!TextUtils.isEmpty(description)){
			((TextView) get(convertView, R.id.build_description)).setText(description);
			get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
		}else{
			get(convertView, R.id.build_description).setVisibility(View.GONE);
		}

		// At most the first two types are shown, joined by two spaces. ["x","y","z"] gives "x  y",
		// and an empty list hides the view. getProjTypeDescs() must return a non-null list.
		if(buildData.getProjTypeDescs().size() >0){
			StringBuffer builds = new StringBuffer();
			if(buildData.getProjTypeDescs().size() >=2){
				builds.append((String) buildData.getProjTypeDescs().get(0)+"  "+(String) buildData.getProjTypeDescs().get(1));
			}
			if(buildData.getProjTypeDescs().size() ==1){
				builds.append((String) buildData.getProjTypeDescs().get(0));
			}
			((TextView) get(convertView, R.id.build_types)).setText(builds);
			get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
		} else {
			get(convertView, R.id.build_types).setVisibility(View.GONE);
		}
		// A valid URL is handed to RequestLoader with FIT_XY and search_list_imglogo as both
		// drawable arguments. Otherwise the logo is set directly with CENTER_INSIDE. Each branch
		// sets its own scale type, so a recycled view does not keep the other's.
		if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
			RequestLoader.getInstance().displayImage(buildData.getMainPic(),
					(ImageView) get(convertView, R.id.build_img),
					ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo,
					R.drawable.search_list_imglogo,buildData.getMainPic(), null);
		} else {
			((ImageView) get(convertView, R.id.build_img))
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img))
					.setImageResource(R.drawable.search_list_imglogo);
		}
		if(TextUtils.isEmpty(buildData.getDiscount())){
			((TextView)get(convertView, R.id.build_discount)).setVisibility(View.GONE);
		}else{
			((TextView)get(convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
			((TextView)get(convertView, R.id.build_discount)).setText(buildData.getDiscount());
		}
		// An empty price or the string "0" shows the no-price text instead of a number.
		if(!TextUtils.isEmpty(buildData.getPriceDesc()) && !buildData.getPriceDesc().equals("0")){
			((TextView)get(convertView,R.id.build_price)).setText(buildData.getPriceDesc());
		}else{
			((TextView)get(convertView,R.id.build_price)).setText("暂无价格");;
		}
		get(convertView, R.id.build_huxing_area).setVisibility(View.GONE);
		// The divider is hidden only under the last row. The else branch restores it on recycled
		// views that were once the last row.
		if(position == listData.size()-1){
			get(convertView, R.id.diver_line).setVisibility(View.GONE);
		}else{
			get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * The call statistic is saved before the prefix check, so it is recorded even when no call is
	 * placed. Numeric ids become strings through +"".
	 */
	protected void makeCall(BuildSearchModel.BuildSearchData model) {
		StatisticProxy.saveStatisticCallPhone400(model.getCityId()+"", model.getBuildId()+"", model.getPhone());
		if (CommonUtils.notEmpty(model.getPhonePrefix())) {
			CommonUtils.callPhone(mContext, model.getPhonePrefix(), model.getPhone(), model.getBuildId()+"", model.getCityId()+"", model.getGroupId()+"","kfyxdjjg");
		}
		
	}
	/**
	 * Carries the row position and data captured at bind time. type selects the action: 0 forwards
	 * to the listener, 1 opens MoreDetailSizeData, 2 dials.
	 */
	public class OnClickEvent implements View.OnClickListener{
		private int position;
		private BuildSearchModel.BuildSearchData buildData;
		private int type; //0, item click ; 1 , size details ; 2 , phone call;
		public OnClickEvent(int position, BuildSearchModel.BuildSearchData model,int type) {
			this.position = position;
			this.buildData = model;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 0) {
				if(onSearchBuildClickListener != null){
					onSearchBuildClickListener.onSearchBuildListener(v,position, buildData);
				}
			} else if (type == 1) {
				Intent intent1 = new Intent(mContext,MoreDetailSizeData.class);
				// The city id comes from the application's current city, not from buildData.
				intent1.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
				intent1.putExtra("build_id", buildData.getBuildId()+"");
				intent1.putExtra("group_id", buildData.getGroupId()+"");
				intent1.putExtra("number", buildData.getPhonePrefix());
				intent1.putExtra("phone_numer", buildData.getPhone());
				intent1.putExtra("builds", buildData.getName());
				mContext.startActivity(intent1);
			} else if (type == 2) {
				makeCall(buildData);
			}
		}
	}
	
	/**
	 * 点击监听
	 */
	public interface OnSearchBuildClickListener{
		/**
		 * Receives the clicked view, its row position and the bound building data.
		 */
		void onSearchBuildListener(View view,int position, BuildSearchModel.BuildSearchData model);
	}
}
