/*
 * Draws each cell of one step of the buy-ability wizard grid as a single text label styled by the
 * item's selection flag. getView inflates a cell only when no recycled view is offered, then calls
 * one of four binders chosen by the step type fixed at construction. Each binder casts the item at
 * that position to the model class for its step, so the list in the base adapter must hold only
 * that class. Selected items get the red background, 0.8 alpha and white text, and the others get
 * the gray background, full alpha and standard gray text.
 */
package com.sohu.focus.apartment.house.ability.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityUnit;

/**
 * 购房能力评估的向导
 *  1：用途  2：区域   3：面积   4：房龄
 */
public class HouseBuyAbilityStepAdapter extends CommonListBaseAdapter{
	/**
	 * 1：用途  2：区域   3：面积   4：房龄
	 */
	private int type;
	
	/**
	 * The type stays fixed for the adapter's lifetime and getView reads it on every call, so the
	 * data list must always match it.
	 */
	public HouseBuyAbilityStepAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflating with a null parent means the root layout params from the XML are not applied.
		// A recycled view is reused as it is, so every binder resets its background, alpha, text
		// color and text to clear what the previous item set.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text_view, null);
        }
		
		// There is no else branch, so a type outside 1..4 returns the inflated or recycled view
		// without binding it.
		if(type == 1){
			convertView = getPurposeView(position,convertView);
		}else if(type == 2){
			convertView = getDistrictsView(position,convertView);
		}else if(type == 3){
			convertView = getMianjiView(position,convertView);
		}else if(type == 4){
			convertView = getYearsView(position,convertView);
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	private View getPurposeView(int position, View convertView){
		// If the list holds any other model type, this cast throws ClassCastException.
		HouseAbilityUnit.HouseAbilityPurposes purposes = (HouseAbilityUnit.HouseAbilityPurposes) listData.get(position);
		TextView content = get(convertView, R.id.item_content);
		if(purposes.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			// setAlpha exists only from API level 11, which is why there is a version check and a
			// NewApi suppression. On older devices, selected and unselected cells differ only in
			// background and text color.
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(Color.WHITE);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			// Alpha is set back to 1.0 here because a recycled view may still carry 0.8 from a
			// selected item.
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(1.0f);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.standard_text_gray));
		}
		content.setText(purposes.getName());
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private View getDistrictsView(int position, View convertView){
		// This is the same binding as the purpose step, but it reads the HouseAbilityDistricts
		// model.
		HouseAbilityUnit.HouseAbilityDistricts districts = (HouseAbilityUnit.HouseAbilityDistricts) listData.get(position);
		TextView content = get(convertView, R.id.item_content);
		if(districts.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(Color.WHITE);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(1.0f);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.standard_text_gray));
		}
		content.setText(districts.getName());
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private View getMianjiView(int position, View convertView){
		// This is the same binding as the purpose step, but it reads the HouseAbilityMianJi model.
		HouseAbilityUnit.HouseAbilityMianJi mianJi = (HouseAbilityUnit.HouseAbilityMianJi) listData.get(position);
		TextView content = get(convertView, R.id.item_content);
		if(mianJi.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(Color.WHITE);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(1.0f);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.standard_text_gray));
		}
		content.setText(mianJi.getName());
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private View getYearsView(int position, View convertView){
		// This is the same binding as the purpose step, but it reads the HouseAbilityYears model.
		HouseAbilityUnit.HouseAbilityYears years = (HouseAbilityUnit.HouseAbilityYears) listData.get(position);
		TextView content = get(convertView, R.id.item_content);
		if(years.isSelected()){
			content.setBackgroundResource(R.drawable.bg_text_v6_red);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(0.8f);
			}
			content.setTextColor(Color.WHITE);
		}else{
			content.setBackgroundResource(R.drawable.bg_text_corner_gray1);
			if(Build.VERSION.SDK_INT >= 11){
				content.setAlpha(1.0f);
			}
			content.setTextColor(mContext.getResources().getColor(R.color.standard_text_gray));
		}
		content.setText(years.getName());
		return convertView;
	}
}
