/*
 * Builds home-page list rows for wedding-house buildings, taken from the MainHomeModel.MarryBuild
 * items held by the base adapter. getView chooses one of three row kinds from the position and the
 * header and footer flags given to the constructor. Position 0 is a titled header, the last
 * position is a "more" footer, and any other position is a building row filled from getItem. Every
 * row inflates the shared item_main_house layout and first hides the left timeline, the date and
 * the tip views, which this list does not use.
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
 * 首页“婚房”适配器
 *
 */
public class MainMarryHouseAdapter extends ApartmentBaseAdapter<MainHomeModel.MarryBuild>{

    public MainMarryHouseAdapter(Context context) {
        super(context);
    }
    
    /**
     * The two flags decide whether position 0 and the last position are used by header and footer
     * rows instead of building data.
     */
    public MainMarryHouseAdapter(Context context, boolean isShowHeader, boolean isShowFooter) {
        super(context, isShowHeader, isShowFooter);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so nothing from an
        // earlier row has to be reset.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_house, null);
        
        get(view, R.id.content_left_view).setVisibility(View.GONE);
        get(view, R.id.content_date).setVisibility(View.GONE);
        get(view, R.id.build_layout_tip).setVisibility(View.GONE);
        
        // The header test comes first, so when there is only one row and both flags are on, that
        // row is the header.
        if(isShowHeader && position==0) {//标题
            get(view, R.id.header_view).setVisibility(View.VISIBLE);
            get(view, R.id.right_arrow_image).setVisibility(View.VISIBLE);
            get(view, R.id.footer_view).setVisibility(View.GONE);
            get(view, R.id.content_view).setVisibility(View.GONE);
            get(view, R.id.header_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
            ((ImageView)get(view, R.id.title_image)).setImageResource(R.drawable.ic_main_title_marry);
            ((TextView)get(view, R.id.title_text)).setText(R.string.marry_house);
        } 
        
        else if(isShowFooter && position==getCount()-1) {//更多
            get(view, R.id.header_view).setVisibility(View.GONE);
            get(view, R.id.footer_view).setVisibility(View.VISIBLE);
            get(view, R.id.content_view).setVisibility(View.GONE);  
            get(view, R.id.footer_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
        } 
        else {//楼盘
            get(view, R.id.header_view).setVisibility(View.GONE);
            get(view, R.id.footer_view).setVisibility(View.GONE);
            get(view, R.id.content_view).setVisibility(View.VISIBLE);  
            // getItem receives the raw list position. Below, the price shows the fixed no-price
            // text when its description is empty or exactly "0"; otherwise it shows the
            // description followed by the price type. The discount icon and the group-viewing icon
            // follow the item's two flags.
            MainHomeModel.MarryBuild marryBuild = (MainHomeModel.MarryBuild)getItem(position);
            
            //大图
            if(!TextUtils.isEmpty(marryBuild.getMainPic())) {
                // The URL also serves as the load tag. When it is empty nothing is loaded, and the
                // freshly inflated layout keeps its own image.
                RequestLoader.getInstance().displayImage(marryBuild.getMainPic(), (ImageView)get(view, R.id.build_layout_img), 
                        ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, marryBuild.getMainPic(), null);
            }
            
            //楼盘名称
            ((TextView)get(view, R.id.build_content_title)).setText(marryBuild.getName());
            
            //区域&户型
            String districtName = marryBuild.getAreaName();
            // District, area and project type are joined with one space and three spaces, and
            // empty parts are dropped. For example, district "D", area "A" and type "T" give "D A
            // T"; with an empty area the result is "D   T".
            if(TextUtils.isEmpty(districtName)) {
                districtName = "";
            } else {
                districtName = " " + districtName;
            }
            // The project type is used untrimmed, and TextUtils.isEmpty accepts null here, so a
            // missing type simply becomes an empty string.
            String typeName = marryBuild.getProjType();
            if(TextUtils.isEmpty(typeName)) {
                typeName = "";
            } else {
                typeName = "   " + typeName;
            }
            ((TextView)get(view, R.id.build_content_area)).setText(marryBuild.getDistrict() + districtName + typeName);
            
            //价格
            if(TextUtils.isEmpty(marryBuild.getPriceDesc()) || marryBuild.getPriceDesc().equals("0")) {
                ((TextView)get(view, R.id.build_content_price)).setText("暂无价格");
            } else {
                ((TextView)get(view, R.id.build_content_price)).setText(marryBuild.getPriceDesc()+marryBuild.getPriceType());
            }

            //打折小图标
            if(marryBuild.isIsDiscount()) {
                get(view, R.id.build_layout_pic_price).setVisibility(View.VISIBLE);
            } else {
                get(view, R.id.build_layout_pic_price).setVisibility(View.GONE);
            }
            
            //团购小图标
            if(marryBuild.isIsKanFangTuan()) {
                get(view, R.id.build_layout_pic_show).setVisibility(View.VISIBLE);
            } else {
            	 get(view, R.id.build_layout_pic_show).setVisibility(View.GONE);
            }
        }
        return view;
    }
    
}
