/*
 * Binds one grid of selectable text chips. The type code given to the constructor picks which
 * HouseAbilityUnit element class each list item is cast to: 1 for purposes, 2 for districts, 3 for
 * mianji and 4 for years. getView inflates or reuses the cell, then hands it to the matching
 * binder. All four binders style the item_content TextView the same way from the item's isSelected
 * flag and fill it with getName. Items come from the base adapter's listData, so the caller must
 * fill it with elements of the class that matches type, or the cast throws ClassCastException.
 */
package com.sohu.focus.apartment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.ability.HouseAbilityUnit;

public class HouseBuyAbilityStepAdapter extends CommonListBaseAdapter{
	/**
	 * Fixed at construction, so one adapter instance only ever binds one kind of item.
	 */
	private int type ;
	
	public HouseBuyAbilityStepAdapter(Context context, int type){
		super(context);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_text_view, null);
		}
		// A type outside 1 to 4 returns the inflated or recycled layout unbound, showing whatever
		// text and style it last held or its layout default.
		if(type ==1){
			convertView = getPurposeView(position, convertView);
		}else if(type == 2){
			convertView = getDistrictsView(position, convertView);
		}else if(type ==3){
			convertView = getMianjiView(position, convertView);
		}else if(type ==4){
			convertView = getYearsView(position, convertView);
		}
		
		return convertView;
	}
	
	/**
	 * Selected items get the red background, 0.8 alpha and white text; unselected items get the
	 * gray corner background, full alpha and dark gray text. Both branches set all three
	 * properties, so a recycled cell never keeps the previous item's style.
	 */
	@SuppressLint("NewApi") private View getPurposeView(int position, View convertView){
		HouseAbilityUnit.HouseAbilityPurposes houseAbilityPurposes = (HouseAbilityUnit.HouseAbilityPurposes) listData.get(position);
		TextView content = (TextView) get(convertView,R.id.item_content);
		if(houseAbilityPurposes.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			// View.setAlpha exists only from API 11, hence the manual version check and the NewApi
			// lint suppression; on older devices the alpha is left as it is.
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(0.8f);
			}
			// 0xffffffff is opaque white as an ARGB colour.
			content.setTextColor(0xffffffff);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(1);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.new_text_dark_gray));
		}
		content.setText(houseAbilityPurposes.getName());
		return convertView;
	} 
	
	/**
	 * Same styling as getPurposeView, applied to HouseAbilityDistricts items (type 2).
	 */
	@SuppressLint("NewApi") private View getDistrictsView(int position, View convertView){
		HouseAbilityUnit.HouseAbilityDistricts districts = (HouseAbilityUnit.HouseAbilityDistricts) listData.get(position);
		TextView content = (TextView) get(convertView,R.id.item_content);
		if(districts.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(0xffffffff);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(1);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.new_text_dark_gray));
		}
		content.setText(districts.getName());
		return convertView;
	} 
	
	/**
	 * Same styling, applied to HouseAbilityMianJi items (type 3).
	 */
	@SuppressLint("NewApi") private View getMianjiView(int position, View convertView){
		HouseAbilityUnit.HouseAbilityMianJi mianji = (HouseAbilityUnit.HouseAbilityMianJi) listData.get(position);
		TextView content = (TextView) get(convertView,R.id.item_content);
		if(mianji.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(0xffffffff);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(1);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.new_text_dark_gray));
		}
		content.setText(mianji.getName());
		return convertView;
	} 
	
	/**
	 * Same styling, applied to HouseAbilityYears items (type 4).
	 */
	@SuppressLint("NewApi") private View getYearsView(int position, View convertView){
		HouseAbilityUnit.HouseAbilityYears years = (HouseAbilityUnit.HouseAbilityYears) listData.get(position);
		TextView content = (TextView) get(convertView,R.id.item_content);
		if(years.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(0xffffffff);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT>=11){
				content.setAlpha(1);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.new_text_dark_gray));
		}
		content.setText(years.getName());
		return convertView;
	} 
	
}
