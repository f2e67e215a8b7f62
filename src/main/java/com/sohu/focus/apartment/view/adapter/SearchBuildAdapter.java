/*
 * Binds property search results from the inherited listData into rows. Each row shows the name, a
 * location line built from district and area name, the main image or a logo, the sale status and a
 * price text. clear empties listData.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.apartment.home.adapter.ApartmentBaseAdapter;

public class SearchBuildAdapter extends ApartmentBaseAdapter<BuildSearchModel.BuildSearchData>{

	
	public SearchBuildAdapter(Context context) {
		super(context);
	}

	@Override
	public void clear() {
		listData.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_list, null);
		}
		
		final BuildSearchModel.BuildSearchData buildData = listData.get(position);
		
		((TextView)get(convertView, R.id.build_name)).setText(buildData.getName()); // 楼盘名称
		
		// The location line is district, then a space and the area name. District "A" and area "B"
		// give "A B". Area alone gives " B" with a leading space. Both empty leave "" and the view
		// is hidden.
		String des = "";
		if (!TextUtils.isEmpty(buildData.getDistrict())) {
			des = buildData.getDistrict();
		}
		if (!TextUtils.isEmpty(buildData.getAreaName())) {
			des += " " + buildData.getAreaName();
		}
		if(!TextUtils.isEmpty(des)){
			((TextView)get(convertView, R.id.build_description)).setText(des);  // 楼盘地址
			get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
		}else{
			get(convertView,R.id.build_description).setVisibility(View.GONE);  // 楼盘地址为空时，隐藏
		}
		
		
		// CommonUtils.isImageUrlValid decides whether the loader runs. Otherwise the logo is shown
		// with CENTER_INSIDE, which is set again each time because a reused row may hold FIT_XY.
		if(CommonUtils.isImageUrlValid(buildData.getMainPic())){      // 判断图片是否存在
			RequestLoader.getInstance().displayImage(buildData.getMainPic(), (ImageView) get(convertView, R.id.build_img), ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, buildData.getMainPic(), null);
		}else{
			((ImageView) get(convertView, R.id.build_img)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) get(convertView, R.id.build_img)).setImageResource(R.drawable.search_list_imglogo);
		}

		((TextView)get(convertView, R.id.build_state)).setText(buildData.getSaleStatus());
		
		// An empty price or the exact string "0" both show the no-price text.
		if (!TextUtils.isEmpty(buildData.getPriceDesc()) && !buildData.getPriceDesc().equals("0")) {
			((TextView)get(convertView, R.id.build_price)).setText(buildData.getPriceDesc());
		}else{
			((TextView)get(convertView, R.id.build_price)).setText("暂无价格");
		}
		
		return convertView;
	}

}
