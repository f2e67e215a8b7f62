/*
 * Renders each intent house type as a card. The card shows a numbered title, the layout joined
 * with room units, the name, area, total price, down payment and floor string, each falling back
 * to a no-data tip when empty. When the entry lists features, a nested
 * NoteDetailIntentFeatureAdapter is created on every bind. It is given the fixed feature list and
 * the entry's comma-separated features as the selection.
 */
package com.sohu.focus.apartment.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;

import java.util.Arrays;

public class NoteIntentHouseAdapter extends CommonListBaseAdapter<HuXingData>{
	/**
	 * Order must match the icon arrays of NoteDetailIntentFeatureAdapter, which picks icons by
	 * position.
	 */
	private String[] features={"明厨","南北通透","明卫","落地窗","边户","中户"};

	public NoteIntentHouseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = getView();
		}
		HxViewHolder holder = (HxViewHolder)convertView.getTag();
		// Numbers cards from 1, so position 0 is titled as intent house type 1.
		holder.houseNum.setText("意向户型"+(position+1)+"：");
		
		String[] hxUnit = {"室","厅","卫"};
		// Joins the comma-separated huxing values with the room, hall and bath units.
		String hxStr = CommonUtils.getSplitString(hxUnit, listData.get(position).getHuxing(), ",");
		
		setDataNotNull(holder.intentInfo, hxStr, null, "");
		setDataNotNull(holder.huxingName, listData.get(position).getHuxingName(), null, "");
		setDataNotNull(holder.area, listData.get(position).getHouseArea(), null, "㎡");
		setDataNotNull(holder.totalPrice, listData.get(position).getTotalMoney(), holder.totalLayout, "万元");
		setDataNotNull(holder.downPay, listData.get(position).getDownPayment(), holder.downLayout, "万元");
		
		String[] louUnit = {"栋","单元","层","房间"};
		// Joins the comma-separated floor values with building, unit, floor and room units.
		String louStr = CommonUtils.getSplitString(louUnit, listData.get(position).getHouseFloor(), ",");
        setDataNotNull(holder.floorInfo, louStr, holder.buildLayout, "");
		
		String feaStr = listData.get(position).getFeature();
		if(CommonUtils.notEmpty(feaStr)){
		    //统一特色名称的写法
		    feaStr = feaStr.replace("名厨","明厨").replace("中卫","中户");
			holder.featureLayout.setVisibility(View.VISIBLE);
			// A fresh adapter is built on every bind, so a recycled card never keeps the previous
			// entry's selection.
			NoteDetailIntentFeatureAdapter adapter = new NoteDetailIntentFeatureAdapter(mContext);
			adapter.setData(Arrays.asList(features));
			adapter.setSelectData(Arrays.asList(feaStr.split(",")));
			holder.feature.setAdapter(adapter);
		}else{
			holder.featureLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Inflates one card and stores its views in an HxViewHolder tag for reuse.
	 */
	private View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_intent_house_type, null);
		HxViewHolder holder = new HxViewHolder();
		holder.houseNum = (TextView) view.findViewById(R.id.intent_name);
		holder.huxingName = (TextView) view.findViewById(R.id.house_name);
		holder.intentInfo = (TextView) view.findViewById(R.id.intent_info);
		holder.area = (TextView) view.findViewById(R.id.intent_area);
		holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
		holder.downPay = (TextView) view.findViewById(R.id.down_payment);
		holder.floorInfo = (TextView) view.findViewById(R.id.floor_information);
		holder.totalLayout = (RelativeLayout) view.findViewById(R.id.total_price_layout);
		holder.downLayout = (RelativeLayout) view.findViewById(R.id.down_payment_layout);
		holder.buildLayout = (RelativeLayout) view.findViewById(R.id.floor_information_layout);
		holder.featureLayout = (RelativeLayout) view.findViewById(R.id.feature_layout);
		holder.feature = (AutoHeightGridView) view.findViewById(R.id.feature_grid);
		view.setTag(holder);
		return view;
	}
	
	class HxViewHolder{
		TextView houseNum;
		TextView huxingName;
		TextView intentInfo;
		TextView totalPrice;
		TextView downPay;
		TextView area;
		TextView floorInfo;
		RelativeLayout totalLayout;
		RelativeLayout downLayout;
		RelativeLayout buildLayout;
		RelativeLayout featureLayout;
		AutoHeightGridView feature;
	}
	
	/**
	 * Empty data shows the no-data tip and a non-empty unit is appended, so "89" with "㎡" shows
	 * "89㎡"; the layout argument is not read here.
	 */
	private void setDataNotNull(TextView tx, String data, ViewGroup layout, String unit){
		if(CommonUtils.notEmpty(data)){
			if(CommonUtils.notEmpty(unit)){
				tx.setText(data+unit);
			}else{
				tx.setText(data);
			}
		}else{
			tx.setText(mContext.getString(R.string.note_no_data_tip));
		}
	}
}
