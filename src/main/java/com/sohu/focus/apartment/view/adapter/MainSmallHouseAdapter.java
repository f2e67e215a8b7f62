/*
 * Builds home-page list rows for small-unit buildings from MainHomeModel.SmallBuild items. getView
 * picks a header row at position 0 when the header flag is on, a "more" row at the last position
 * when the footer flag is on, and a building row otherwise. Building rows show a picture, the
 * name, a line made of district, area and sale status, the price, and two status icons in the
 * shared item_main_house layout, with the timeline, date and tip views hidden.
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
import com.sohu.focus.apartment.model.MainHomeModel;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 首页“小户型”适配器
 *
 */
public class MainSmallHouseAdapter extends ApartmentBaseAdapter<MainHomeModel.SmallBuild>{
    
    public MainSmallHouseAdapter(Context context) {
        super(context);
    }
    
    /**
     * The flags decide whether position 0 and the last position are used by header and footer rows
     * instead of building data.
     */
    public MainSmallHouseAdapter(Context context, boolean isShowHeader, boolean isShowFooter) {
        super(context, isShowHeader, isShowFooter);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every row and convertView is unused, so no earlier row's
        // state needs clearing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_house, null);
        
        get(view, R.id.content_left_view).setVisibility(View.GONE);
        get(view, R.id.content_date).setVisibility(View.GONE);
        get(view, R.id.build_layout_tip).setVisibility(View.GONE);
        
        // Checked before the footer test, so with a single row and both flags on, the header wins.
        if(isShowHeader && position==0) {//标题
            get(view, R.id.header_view).setVisibility(View.VISIBLE);
            get(view, R.id.right_arrow_image).setVisibility(View.VISIBLE);
            get(view, R.id.footer_view).setVisibility(View.GONE);
            get(view, R.id.content_view).setVisibility(View.GONE);
            get(view, R.id.header_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
            ((ImageView)get(view, R.id.title_image)).setImageResource(R.drawable.ic_main_title_small);
            ((TextView)get(view, R.id.title_text)).setText(R.string.small_house);
        } else if(isShowFooter && position==getCount()-1) {//更多
            get(view, R.id.header_view).setVisibility(View.GONE);
            get(view, R.id.footer_view).setVisibility(View.VISIBLE);
            get(view, R.id.content_view).setVisibility(View.GONE);  
            get(view, R.id.footer_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
        } else {//楼盘
            get(view, R.id.header_view).setVisibility(View.GONE);
            get(view, R.id.footer_view).setVisibility(View.GONE);
            get(view, R.id.content_view).setVisibility(View.VISIBLE);  
            // The price shows the fixed no-price text when its description is empty or exactly
            // "0"; otherwise it shows the description followed by the price type. The discount and
            // group-viewing icons follow the item's flags.
            MainHomeModel.SmallBuild smallBuild = (MainHomeModel.SmallBuild)getItem(position);
            
            //大图
            if(!TextUtils.isEmpty(smallBuild.getMainPic())) {
                // With an empty URL nothing is loaded, and the new view keeps the layout's default
                // image.
                RequestLoader.getInstance().displayImage(smallBuild.getMainPic(), (ImageView)get(view, R.id.build_layout_img), 
                        ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, smallBuild.getMainPic(), null);
            }

            //楼盘名称
            ((TextView)get(view, R.id.build_content_title)).setText(smallBuild.getName());
            
            //区域&销售状态
            String districtName = smallBuild.getAreaName().trim();
            // The area name and sale status are trimmed first, so neither getter may return null.
            // Each part is dropped when it is empty. District "D", area "A" and status "S" give "D
            // A   S"; with an empty status the result is "D A".
            if(TextUtils.isEmpty(districtName)) {
                districtName = "";
            } else {
                districtName = " " + districtName;
            }
            String stateName = smallBuild.getSaleStatus().trim();
            if(TextUtils.isEmpty(stateName)) {
                stateName = "";
            } else {
                // The sale status is set off by three spaces, matching the gap used before the
                // project type in the other home rows.
                stateName = "   " + stateName;
            }
            ((TextView)get(view, R.id.build_content_area)).setText(smallBuild.getDistrict()+districtName+stateName);
            
            //价格
            if(TextUtils.isEmpty(smallBuild.getPriceDesc()) || smallBuild.getPriceDesc().equals("0")) {
                ((TextView)get(view, R.id.build_content_price)).setText("暂无价格");
            } else {
                ((TextView)get(view, R.id.build_content_price)).setText(smallBuild.getPriceDesc()+smallBuild.getPriceType());
            }

            //打折小图标
            if(smallBuild.isIsDiscount()) {
                get(view, R.id.build_layout_pic_price).setVisibility(View.VISIBLE);
            } else {
                get(view, R.id.build_layout_pic_price).setVisibility(View.GONE);
            }

            //团购小图标
            if(smallBuild.isIsKanFangTuan()) {
                get(view, R.id.build_layout_pic_show).setVisibility(View.VISIBLE);
            } else {
            	 get(view, R.id.build_layout_pic_show).setVisibility(View.GONE);
            }
        }
        return view;
    }
    
}
