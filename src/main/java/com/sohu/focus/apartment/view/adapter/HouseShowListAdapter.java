/*
 * Fills a list of house-show lines. Each row shows the line's title, sign-up deadline, sign-up
 * count, a static map of its buildings, a nested list of those buildings, and buttons to call,
 * sign up and follow. getView binds rows through a cached ViewHolder, and the inner
 * ListLineBuildAdapter draws each building. Taps on call, sign-up and the building list go to the
 * caller's OnHouseShowItemClickListener. The follow icon instead sends its own request and, on
 * success, flips that row's fav flag and refreshes. setData replaces and addData appends to the
 * shared mList, which gc clears and sets to null.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowBuild;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowListUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

public class HouseShowListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HouseShowListUnit.HouseShowListData> mList = new ArrayList<HouseShowListUnit.HouseShowListData>();
	/**
	 * Stays null when the one-argument constructor is used; each click handler checks for null
	 * before calling it.
	 */
	private OnHouseShowItemClickListener mItemClickListener;
	
	public HouseShowListAdapter(Context context) {
		this.mContext = context;
	}
	
	public HouseShowListAdapter(Context context, OnHouseShowItemClickListener listener){
		this.mContext = context;
		this.mItemClickListener = listener;
	}
	/**
	 * 释放数据
	 */
	public void gc() {
		// After this mList is null, so the adapter must not be bound or given data again.
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is parsed from the line's string id with Long.valueOf, so a non-numeric lineId
		// throws NumberFormatException here.
		return Long.valueOf(mList.get(position).getLineId());
	}
	
	public void addData(ArrayList<HouseShowListUnit.HouseShowListData> list){
		// Appends without notifying, so the caller must call notifyDataSetChanged to show the new
		// rows.
		mList.addAll(list);
		
	}
	public void setData(ArrayList<HouseShowListUnit.HouseShowListData> list){
		mList.clear();
		mList.addAll(list);
	}
	
	/**
	 * Holds the row's child views, found once at inflation, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView collectionCB;
		TextView titleTv;
		TextView signupCountTV;
		TextView signupEndTimeTV;
		TextView subTitleTV;
		ImageView mapImgTV;
		AutoHeightListView lineBuildListAHLV;
		TextView callTV;
		TextView signupTV;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_list, null);
			holder = new ViewHolder();
			holder.collectionCB = (ImageView)convertView.findViewById(R.id.houseshow_list_collection_cb);
			holder.titleTv = (TextView)convertView.findViewById(R.id.title);
			holder.signupCountTV = (TextView)convertView.findViewById(R.id.houseshow_sign_up_count);
			holder.signupEndTimeTV = (TextView)convertView.findViewById(R.id.houseshow_signup_endtime);
			holder.subTitleTV = (TextView)convertView.findViewById(R.id.sub_title);
			holder.mapImgTV = (ImageView)convertView.findViewById(R.id.map_img);
			holder.lineBuildListAHLV = (AutoHeightListView)convertView.findViewById(R.id.houseshow_line_build_list);
			holder.callTV = (TextView)convertView.findViewById(R.id.houseshow_call);
			holder.signupTV = (TextView)convertView.findViewById(R.id.sign_up);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A fav of "0" marks the line as followed: the icon is selected and a tap unfollows. Any
		// other value, null included, is treated as not followed. The listener is set again on
		// every bind so a recycled view never keeps another row's handler.
		if ("0".equals(mList.get(position).getFav())) {
			holder.collectionCB.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_collection_selected));
			holder.collectionCB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that SingleTapUtil.isFastClick(1500) rejects are dropped, so quick
					// repeats do not send duplicate requests.
					if (!SingleTapUtil.isFastClick(1500)) {
						requestDeleteCollectLine(mList.get(position).getLineId(), position);
					}
				}
			});
		} else {
			holder.collectionCB.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_collection_unselected));
			holder.collectionCB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!SingleTapUtil.isFastClick(1500)) {
						requestCollectLine(mList.get(position).getLineId(), mList.get(position).getCityId(), position);
					}
				}
			});
		}
		
		holder.titleTv.setText(mList.get(position).getTitle());
		holder.signupEndTimeTV.setText("报名截止时间：" + mList.get(position).getApplyEndTime());
		holder.subTitleTV.setText(mList.get(position).getSubTitle());
		holder.signupCountTV.setText(new StringBuilder().append(mList.get(position).getJoinNums()).append("人已报名").toString());
		// Each building's lat and lng strings become a LatLng through Double.valueOf; a
		// non-numeric value throws NumberFormatException.
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		for (HouseShowBuild houseShowBuild : mList.get(position).getZebraProjectList()) {
			LatLng latLng = new LatLng(
					Double.valueOf(houseShowBuild.getLat()),
					Double.valueOf(houseShowBuild.getLng())
			);
			latLngs.add(latLng);
		}
		// The map width is the screen width minus two margin_small_xxx and two margin_medium_xx.
		// For example, a 1080 px screen with 10 px and 20 px margins gives 1080 - 20 - 40 = 1020
		// px. The map is requested at that width and at the house_show_static_map_height,
		// stretched with FIT_XY, with logo_default as its two fallback images.
		int width = (int)(ApartmentApplication.getInstance().getScreenWidth() - mContext.getResources().getDimension(R.dimen.margin_small_xxx) * 2 - mContext.getResources().getDimension(R.dimen.margin_medium_xx) * 2);
		RequestLoader.getInstance().displayImage(
				MapUrlUtils.getMapUrl(width,
				(int)mContext.getResources().getDimension(R.dimen.house_show_static_map_height), latLngs), holder.mapImgTV, 
				ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default,
				"imgTag", null);
		holder.callTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener!= null) {
					mItemClickListener.onMakeCallClick(position);
				}
			}
		});
		// A sign-up status of "1" means sign-up is open. Any other value shows the grey closed
		// state and removes the click listener, so a recycled view does not keep an earlier row's
		// handler.
		if ("1".equals(mList.get(position).getSignUpStat())) {
			holder.signupTV.setBackgroundResource(R.drawable.bg_text_v6_red);
			holder.signupTV.setText("立即报名");
			holder.signupTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onSignUpClick(position);
					}
				}
			});
		} else {
			holder.signupTV.setBackgroundResource(R.drawable.bg_text_gray2);
			holder.signupTV.setText("报名结束");
			holder.signupTV.setOnClickListener(null);
		}
		// A new nested adapter is made on each bind. A tap on any building reports the whole line
		// at this row's position, not the building tapped.
		if (CommonUtils.notEmpty(mList.get(position).getZebraProjectList())) {
			holder.lineBuildListAHLV.setVisibility(View.VISIBLE);
			ListLineBuildAdapter listAdapter = new ListLineBuildAdapter(mContext, mList.get(position).getZebraProjectList());
			holder.lineBuildListAHLV.setAdapter(listAdapter);
			holder.lineBuildListAHLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
					if (mItemClickListener!=null) {
						mItemClickListener.onDetailClick(mList.get(position));
					}
				}
			});
		} else {
			// The listener is cleared as well as the view hidden, so a recycled row does not keep
			// firing another line's detail click.
			holder.lineBuildListAHLV.setVisibility(View.GONE); 
			holder.lineBuildListAHLV.setOnItemClickListener(null); 
		}
		
		return convertView;
	}
	
	/**
	 * Shows one line's buildings, using the list it is given as is; getItemId is always 0.
	 */
	private class ListLineBuildAdapter extends BaseAdapter{
		private Context context;
		private List<HouseShowBuild> list = new ArrayList<HouseShowBuild>();
		
		public ListLineBuildAdapter(Context context, List<HouseShowBuild> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BuildListHolder listHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_house_show_list_price, null);
				listHolder = new BuildListHolder();
				listHolder.listBuildNameTV = (TextView) convertView.findViewById(R.id.houseshow_list_buildname);
				listHolder.listCityNameTV = (TextView) convertView.findViewById(R.id.houseshow_city_name);
				listHolder.listMarkGiftIV = (ImageView) convertView.findViewById(R.id.houseshow_mark_gif);
				listHolder.listMarkPromotionIV = (ImageView) convertView.findViewById(R.id.houseshow_mark_promotion);
				listHolder.listBuildPriceTV = (TextView) convertView.findViewById(R.id.houseshow_build_price);
				convertView.setTag(listHolder);
			} else {
				listHolder = (BuildListHolder) convertView.getTag();
			}

			if (CommonUtils.notEmpty(list.get(position).getName())) {
				String buildName = list.get(position).getName();
				// Names longer than 10 characters are cut to their first 10 characters plus "...",
				// so a 12-character name shows 10 characters and then the dots.
				if (buildName.length()>10) {
					buildName = buildName.substring(0, 10) + "...";
				}
				listHolder.listBuildNameTV.setText(buildName);
			} else {
				listHolder.listBuildNameTV.setText("");
			}
			// The building's numeric cityId is turned into a string and compared with the current
			// city id. When they differ and a city name is present, a red-cornered city badge is
			// shown.
			if (!ApartmentApplication.getInstance().getCurrentCityId().equals(
					new StringBuilder().append(list.get(position).getCityId()).toString())) {   //楼盘不在当前城市
				if (CommonUtils.notEmpty(list.get(position).getCityName())) {
					listHolder.listCityNameTV.setVisibility(View.VISIBLE);
					listHolder.listCityNameTV.setText(list.get(position).getCityName());
					listHolder.listCityNameTV.setBackgroundResource(R.drawable.bg_text_corner_red);
				} else {
					listHolder.listCityNameTV.setBackgroundResource(0);
				}
			} else {
				// In the current city the badge is hidden and its text and background are reset
				// for recycled views.
				listHolder.listCityNameTV.setVisibility(View.GONE);
				listHolder.listCityNameTV.setText("");
				listHolder.listCityNameTV.setBackgroundResource(0);
			}
			// The gift and promotion marks appear only when their text is non-empty.
			if (!TextUtils.isEmpty(list.get(position).getGift())) {
				listHolder.listMarkGiftIV.setVisibility(View.VISIBLE);
			} else {
				listHolder.listMarkGiftIV.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getDiscountMsg())) {
				listHolder.listMarkPromotionIV.setVisibility(View.VISIBLE);
			} else {
				listHolder.listMarkPromotionIV.setVisibility(View.GONE);
			}
			if (CommonUtils.notEmpty(list.get(position).getPrice())) {
				listHolder.listBuildPriceTV.setText(list.get(position).getPrice());
			} else {
				listHolder.listBuildPriceTV.setText("");
			}
			return convertView;
		}
		
	}
	
	/**
	 * onDetailClick receives the whole line's data, while the call and sign-up callbacks receive
	 * only the row position.
	 */
	public interface OnHouseShowItemClickListener{
		public void onDetailClick (HouseShowListUnit.HouseShowListData houseShowData);
		public void onMakeCallClick (int position);
		public void onSignUpClick (int position);
	}
	
	private class BuildListHolder {
		TextView listBuildNameTV;
		TextView listCityNameTV;
		ImageView listMarkGiftIV;
		ImageView listMarkPromotionIV;
		TextView listBuildPriceTV;
	}
	
	
	/**
	 * Sends lineId and cityId as post content with caching off. On errorCode 0 it sets fav to "0"
	 * and refreshes, so the icon turns selected and the next tap goes to requestDeleteCollectLine.
	 * Any other code shows a retry toast, and a load error shows the network error toast. The
	 * position is the one captured when the row was bound.
	 */
	private void requestCollectLine(String lineId, String cityId, final int position) {
		new Request<BaseModel>(mContext)
		.cache(false)
		.clazz(BaseModel.class)
		.url(UrlUtils.getHouseShowCollectLineUrl())
		.postContent("&lineId=" + lineId + "&cityId=" + cityId)
		.method(1)
		.listener(new ResponseListener<BaseModel>() {
			@Override
			public void loadFinish(BaseModel response, long dataTime) {
				if (response.getErrorCode() == 0) {
					CommonUtils.makeToast("关注成功！");
					mList.get(position).setFav("0");
					notifyDataSetChanged();
				} else {
					CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
				}
			}

			@Override
			public void loadFromCache(BaseModel cacheResponse, long dataTime) {
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}
	
	/**
	 * Mirrors requestCollectLine with only the lineIds field. On success it sets fav to "1", so
	 * the row shows unfollowed and the next tap follows again.
	 */
	private void requestDeleteCollectLine(String lineIds, final int position) {
		new Request<BaseModel>(mContext)
		.cache(false)
		.clazz(BaseModel.class)
		.url(UrlUtils.getHouseShowDeleteCollectLineUrl())
		.postContent("&lineIds=" + lineIds)
		.method(1)
		.listener(new ResponseListener<BaseModel>() {
			@Override
			public void loadFinish(BaseModel response, long dataTime) {
				if (response.getErrorCode() == 0) {
					CommonUtils.makeToast("取消关注成功！");
					mList.get(position).setFav("1");
					notifyDataSetChanged();
				} else {
					CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
				}
			}

			@Override
			public void loadFromCache(BaseModel cacheResponse, long dataTime) {
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
