/*
 * Binds followed buildings to fixed-height list rows, each with a thumbnail, name, district and
 * area, price text, and badges for house viewing and group buying. In edit mode, taken from the
 * base class's isEdited flag, each row shows a delete button. That button queues the item in
 * mDeleteData and asks mListener to remove that position. removeData drops entries by city and
 * building id, then refreshes the view.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.build.model.FollowHouseUnit;
import com.sohu.focus.framework.loader.RequestLoader;

public class MePlusAttentionAdapter extends MePlusBaseAdapter<FollowHouseUnit.FollowHouse>{
	
	/**
	 * Row height, starting as 115 dp and converted to pixels once in the constructor; at a display
	 * density of 2.0 it becomes 230 px.
	 */
	int dp=115;

	public MePlusAttentionAdapter(Context context) {
		super(context);
		dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public long getItemId(int position) {
		if (mListData!=null && mListData.size()>0 && position<mListData.size()) {
			// The building id, parsed as an int, serves as the item id; a null or empty list, or a
			// position past its end, gives 0.
			return Integer.parseInt(mListData.get(position).getBuildId());
		}
		return 0;
	}

	@SuppressWarnings("deprecation")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_attention, null);
		}
		
		final TextView AttentionDeleteBt = (TextView) get(convertView,R.id.attention_delete_btn);
		ImageView attentionHouseLookSign = (ImageView) get(convertView, R.id.attention_house_looksign);
		ImageView attentionHouseGroupSign =  (ImageView) get(convertView, R.id.attention_house_groupsign);
		ImageView attentionHouseImage = (ImageView) get(convertView, R.id.attention_house_image);
		TextView attentionHouseTitle = (TextView) get(convertView, R.id.attention_house_title);
		TextView attentionHouseMain = (TextView) get(convertView, R.id.attention_house_main);
		TextView attentionHousePrice = (TextView) get(convertView, R.id.attention_house_price);
		
		FollowHouseUnit.FollowHouse followHouse = mListData.get(position);
		// Without a picture url the list logo is shown centered instead of stretched, so a
		// recycled row does not keep an old image.
		if (!TextUtils.isEmpty(followHouse.getPicUrl())) {
			RequestLoader.getInstance().displayImage(followHouse.getPicUrl(),
					attentionHouseImage, ImageView.ScaleType.FIT_XY, 
					R.drawable.logo_build_list_thumbnail,
					R.drawable.logo_build_list_thumbnail,
					followHouse.getBuildId(),
					null);
		}else {
			attentionHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			attentionHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
		}
		if (followHouse.isHasHouseLooking()) {
			attentionHouseLookSign.setVisibility(View.VISIBLE);
		}else {
			attentionHouseLookSign.setVisibility(View.GONE);
		}
		if (followHouse.isHasBuyingGroup()) {
			attentionHouseGroupSign.setVisibility(View.VISIBLE);
		}else {
			attentionHouseGroupSign.setVisibility(View.GONE);
		}
		attentionHouseTitle.setText(followHouse.getBuildName());
		attentionHouseMain.setText(followHouse.getDistrictName()+" "+followHouse.getArea());
		attentionHousePrice.setText(followHouse.getPriceDesc());
		
		// Edit mode controls only the delete button's visibility; the rest of the row is bound the
		// same way in both modes.
		if(isEdited){
			AttentionDeleteBt.setVisibility(View.VISIBLE);
		}else {
			AttentionDeleteBt.setVisibility(View.GONE);
		}
		
		AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and a fresh listener is set on every bind, so a tap acts on
				// the item currently in this row. The item is queued before the listener is asked
				// to remove it.
				mDeleteData.add(mListData.get(position));
				if (mListener!=null) {
					mListener.remove(position);
				}
			}
		});
		// Forces every row to the converted height at full width, overriding whatever the inflated
		// layout had.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,  
	    		dp);  
		convertView.setLayoutParams(params); 
		return convertView;
	}
	
	public void removeData(String cityId,String buildId){
	    // An entry is removed only when both its city id and its building id equal the given
	    // values.
	    for(int i = 0 ; i < mListData.size(); i++){
	    	if(mListData.get(i).getCityId().equals(cityId) 
	    			&& mListData.get(i).getBuildId().equals(buildId)){
	    		mListData.remove(i);
	    	}
	    }
	    // The view is refreshed once, after the whole scan.
	    this.refreshView();
	}

}
