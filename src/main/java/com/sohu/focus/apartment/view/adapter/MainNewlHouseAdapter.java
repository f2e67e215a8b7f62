/*
 * Builds home-page list rows for buildings about to open, drawing the buildings on a timeline
 * grouped by opening date. getView reuses convertView and picks a header at position 0, a "more"
 * row at the last position, or a building row, based on the flags given to the constructor. For a
 * building row, the previous item's opening date decides whether the row starts a new date group
 * or continues the current one. A new group gets a clock icon, the date text and a tall line; a
 * continuing row gets a dot and a short line. getItemId turns each building's id string into the
 * row id.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.MainHomeModel;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 首页“即将开盘”适配器
 *
 */
public class MainNewlHouseAdapter extends ApartmentBaseAdapter<MainHomeModel.NewBuild>{

    public MainNewlHouseAdapter(Context context) {
        super(context);
    }
    
    public MainNewlHouseAdapter(Context context, boolean isShowHeader, boolean isShowFooter) {
        super(context, isShowHeader, isShowFooter);
    }

    @Override
    public long getItemId(int position) {
        // The build id must be a decimal string within int range; otherwise Integer.parseInt
        // throws NumberFormatException.
        return Integer.parseInt(((MainHomeModel.NewBuild)getItem(position)).getBuildId());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets the visibility of the views it relies on
        // instead of trusting the layout defaults.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_house, null);
        }
        
        if(isShowHeader && position==0) {//标题
            get(convertView, R.id.header_view).setVisibility(View.VISIBLE);
            get(convertView, R.id.footer_view).setVisibility(View.GONE);
            get(convertView, R.id.content_view).setVisibility(View.GONE);
            get(convertView, R.id.header_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
            ((ImageView)get(convertView, R.id.title_image)).setImageResource(R.drawable.ic_main_title_clock);
            ((TextView)get(convertView, R.id.title_text)).setText(R.string.new_house);
        } else if(isShowFooter && position==getCount()-1) {//更多
            get(convertView, R.id.header_view).setVisibility(View.GONE);
            get(convertView, R.id.footer_view).setVisibility(View.VISIBLE);
            get(convertView, R.id.content_view).setVisibility(View.GONE);  
            get(convertView, R.id.footer_view).setBackgroundResource(R.drawable.bg_item_top_bottom_divider_selector);
        } else {//楼盘
            get(convertView, R.id.header_view).setVisibility(View.GONE);
            get(convertView, R.id.footer_view).setVisibility(View.GONE);
            get(convertView, R.id.content_view).setVisibility(View.VISIBLE);   

            // Hides the divider under the final building row. This can only happen when no footer
            // occupies the last position.
            if(position==getCount()-1){
            	get(convertView, R.id.build_divider_line).setVisibility(View.INVISIBLE);
            }
            
            // The price shows the fixed no-price text when its description is empty or exactly
            // "0"; otherwise it shows the description followed by the price type. The discount and
            // group-viewing icons follow the item's two flags.
            MainHomeModel.NewBuild newBuildCur = (MainHomeModel.NewBuild)getItem(position);
            
            //时间标题，时间图标（与上一条开盘日期不同时显示）
			boolean isNull = TextUtils.isEmpty(newBuildCur.getOpenDateFormat());
			// Position 1, the first row after the header, always starts a group. Later rows start
			// one when their trimmed date is non-empty and differs from the previous item's
			// trimmed date. For example, dates "X", "X", "Y" at positions 1 to 3 give clock, dot,
			// clock. An empty date after position 1 always gives a dot. The previous item's date
			// must be non-null, because trim is called on it.
			if (position==1 || (!isNull && !newBuildCur.getOpenDateFormat()
					.trim().equals(
							((MainHomeModel.NewBuild) getItem(position - 1)).getOpenDateFormat().trim()))) {
				
				get(convertView, R.id.content_view_clock).setVisibility(
						View.VISIBLE);
				get(convertView, R.id.content_view_point)
						.setVisibility(View.GONE);
				String tempString = newBuildCur.getOpenDateFormat();
				((TextView) get(convertView, R.id.content_date))
						.setText(tempString);
				get(convertView, R.id.content_date).setVisibility(View.VISIBLE);
				// Rows that start a group size the left timeline line with item_left_line_height.
				// Rows that continue a group use item_left_line_height_low at the same width.
				int width = mContext.getResources().getDimensionPixelSize(
						R.dimen.item_left_line_width);
				int height = mContext.getResources().getDimensionPixelSize(
						R.dimen.item_left_line_height);
				// New LayoutParams are created on each bind, replacing whatever size a recycled
				// view still had.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
				((ImageView) get(convertView, R.id.content_left_line))
						.setLayoutParams(param);
			} else {
				get(convertView, R.id.content_view_clock).setVisibility(
						View.GONE);
				
				get(convertView, R.id.content_view_point).setVisibility(
						View.VISIBLE);
				get(convertView, R.id.content_date).setVisibility(View.GONE);
				
				int width = mContext.getResources().getDimensionPixelSize(
						R.dimen.item_left_line_width);
				int height = mContext.getResources().getDimensionPixelSize(
						R.dimen.item_left_line_height_low);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
				((ImageView) get(convertView, R.id.content_left_line))
						.setLayoutParams(param);
			}
            
            //大图
            if(!TextUtils.isEmpty(newBuildCur.getMainPic())) {
                // An empty picture URL sets the default image explicitly, because a recycled view
                // could still show the previous building's picture.
                RequestLoader.getInstance().displayImage(newBuildCur.getMainPic(), (ImageView)get(convertView, R.id.build_layout_img), 
                        ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, newBuildCur.getMainPic(), null);
            } else {
                ((ImageView)get(convertView, R.id.build_layout_img)).setImageResource(R.drawable.logo_detail_page_top_default);
            }

            //楼盘名称
            ((TextView)get(convertView, R.id.build_content_title)).setText(newBuildCur.getName());
            
            //区域&户型
            String typeName = "";
            // Only the first space-separated word of the trimmed project type is shown, after
            // three spaces. For example, "P Q" becomes "   P".
            if(!TextUtils.isEmpty(newBuildCur.getProjType())) {
            	String tempString=newBuildCur.getProjType().trim();
        		String[] temp =tempString.split(" ");
        		
        		if (temp != null && temp.length > 0) {
        			 typeName="   " + temp[0];
        		} else {
        			typeName="   " + newBuildCur.getProjType().trim();
        		}
            }
            
            // The area name is trimmed before the emptiness check, so getAreaName must not return
            // null. A non-empty area gets one leading space. For example, district "D", area "A"
            // and type "P Q" display "D A   P".
            String districtName = newBuildCur.getAreaName().trim();
            if(!TextUtils.isEmpty(districtName)) {
                districtName = " " + districtName;
            } else {
                districtName = "";
            }
            
            ((TextView)get(convertView, R.id.build_content_area)).setText(newBuildCur.getDistrict()+districtName+typeName);
            
            //价格
            if(TextUtils.isEmpty(newBuildCur.getPriceDesc()) || newBuildCur.getPriceDesc().equals("0")) {
                ((TextView)get(convertView, R.id.build_content_price)).setText("暂无价格");
            } else {
                ((TextView)get(convertView, R.id.build_content_price)).setText(newBuildCur.getPriceDesc() + newBuildCur.getPriceType());
            }

            //打折小图标
            if(newBuildCur.isIsDiscount()) {
                get(convertView, R.id.build_layout_pic_price).setVisibility(View.VISIBLE);
            } else {
                get(convertView, R.id.build_layout_pic_price).setVisibility(View.GONE);
            }
            
            //团购小图标
            if(newBuildCur.isIsKanFangTuan()) {
                get(convertView, R.id.build_layout_pic_show).setVisibility(View.VISIBLE);
            } else {
            	 get(convertView, R.id.build_layout_pic_show).setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
}
