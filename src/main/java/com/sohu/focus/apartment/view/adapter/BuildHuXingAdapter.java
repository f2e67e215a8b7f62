/*
 * Renders a collapsible list of floor-plan groups, one row per HuxingUnit, where each row pages
 * through that group's layouts one picture at a time. The left and right buttons call setImageSize
 * to move an index for each bedroom value, clamped to the group's layout range, and
 * notifyDataSetChanged then makes getView read that index back through getSize(int) and redraw the
 * row. Title clicks move shouContentPosition so at most one row shows its content. The last row
 * also carries a footer showing the layout total from getSize(). Clicks are passed on to the
 * optional SeeAllListener.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildHuxingModel.HuxingUnit;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.apartment.home.adapter.ApartmentBaseAdapter;

public class BuildHuXingAdapter extends ApartmentBaseAdapter<HuxingUnit> {

	/**
	 * Position of the one expanded row; it starts at 0 so the first row opens expanded, and -1
	 * means every row is collapsed.
	 */
	private int shouContentPosition = 0;
	
	/**
	 * Current layout index for each bedroom group, read by getSize(int) and moved by setImageSize:
	 * one, two and three for bedroom 1 to 3, fouerSize for 99 and mainSize for -1. The index
	 * belongs to the bedroom value, not the row position, so rows with the same bedroom value
	 * share it.
	 */
	private int oneSize            = 0;
	private int twoSize            = 0;
	private int threeSize          = 0;
	private int fouerSize          = 0;
	private int mainSize           = 0;
	
	/**
	 * Callbacks for the footer, for a layout that has detail pages (given its id as a string), and
	 * for showing a bare picture with its title.
	 */
	public interface SeeAllListener{
		public void seeAllHuxing();
		public void onClickHuxing(String layoutId);
		public void onClickHuxingImage(String title, String url);
	}
	
	private SeeAllListener listener;
	
	public void setListener(SeeAllListener listener) {
		this.listener = listener;
	}

	public BuildHuXingAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Returns the stored index for a bedroom value; any value other than -1, 1, 2, 3 or 99 gets 0,
	 * so those groups always show their first layout.
	 */
	private int getSize(int type){
		if(type == -1){//主推
			return mainSize;
		}else if(type == 1){
			return oneSize;
		}else if(type == 2){
			return twoSize;
		}else if(type == 3){
			return threeSize;
		}else if(type == 99){
			return fouerSize;
		}else{
			return 0;
		}
	}
	
	/**
	 * Moves one group's index by size and clamps it to 0..max-1, where max is that group's layout
	 * count. With max 3, index 2 plus 1 gives 3 and is cut back to 2, and index 0 minus 1 gives -1
	 * and is raised to 0. Other type values change nothing.
	 */
	private void setImageSize(int type , int size , int max){
		if(type == -1){
			mainSize += size;
			if(mainSize < 0){
				mainSize = 0;
			}
			if(mainSize > (max -1)){
				mainSize = max-1;
			}
		}else if(type == 1){
			oneSize += size;
			if(oneSize < 0){
				oneSize = 0;
			}
			if(oneSize > (max -1)){
				oneSize = max-1;
			}
		}else if(type == 2){
			twoSize += size;
			if(twoSize < 0){
				twoSize = 0;
			}
			if(twoSize > (max -1)){
				twoSize = max-1;
			}
		}else if(type == 3){
			threeSize += size;
			if(threeSize < 0){
				threeSize = 0;
			}
			if(threeSize > (max -1)){
				threeSize = max-1;
			}
		}else if(type == 99){
			fouerSize += size;
			if(fouerSize < 0){
				fouerSize = 0;
			}
			if(fouerSize > (max -1)){
				fouerSize = max-1;
			}
		}
	}

	/**
	 * Builds the row heading from the bedroom value and the layout count; every case except -1
	 * also appends the down payment of layout 0, so it reads the first element of the list.
	 */
	private String getTitleText(HuxingUnit huxingUnit){
		StringBuffer title = new StringBuffer("");
		switch (huxingUnit.getBedroom()) {
		case -1:
			title.append("主推户型("+huxingUnit.getLayouts().size()+")");
			break;
		case 1:
			title.append("一居("+huxingUnit.getLayouts().size()+")    最低总价："+huxingUnit.getLayouts().get(0).getDownPayment());
			break;
		case 2:
			title.append("两居("+huxingUnit.getLayouts().size()+")    最低总价："+huxingUnit.getLayouts().get(0).getDownPayment());
			break;
		case 3:
			title.append("三居("+huxingUnit.getLayouts().size()+")    最低总价："+huxingUnit.getLayouts().get(0).getDownPayment());
			break;
		default:
			title.append("其他("+huxingUnit.getLayouts().size()+")    最低总价："+huxingUnit.getLayouts().get(0).getDownPayment());
			break;
		}
		return title.toString();
	}
	
	/**
	 * Totals the layouts of all groups except bedroom -1; with groups -1 (2 layouts), 1 (3) and 2
	 * (4) it returns 7, which the footer text shows.
	 */
	private int getSize(){
		int n= 0;
		for(HuxingUnit huxingUnit : listData){
			if(huxingUnit.getBedroom() != -1){
				n += huxingUnit.getLayouts().size();
			}
		}
		return n;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so each
		// visibility, background and listener set below starts from the layout's defaults.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_build_huxing, null);
		final TextView title = get(view, R.id.huxing_type_name);
		TextView huxingName = get(view, R.id.huxing_name);
		TextView huxingDesc = get(view, R.id.huxing_desc);
		TextView huxingBtn = get(view, R.id.huxing_btn);
		
		final View content = get(view, R.id.layout_content);
		final View footerView  = get(view, R.id.layout_see_all);
		
		Button leftBtn = get(view, R.id.image_left_btn);
		Button rightBtn  = get(view, R.id.image_right_btn);
		ImageView mHuxingView  = get(view, R.id.huxing_image);
		
		final HuxingUnit huxingUnit = (HuxingUnit) getItem(position);
		title.setText(getTitleText(huxingUnit));
		
		// The paging buttons only change the shared index; notifyDataSetChanged then rebuilds the
		// row around the new layout.
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setImageSize(huxingUnit.getBedroom(), -1, huxingUnit.getLayouts().size());
				notifyDataSetChanged();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setImageSize(huxingUnit.getBedroom(), 1, huxingUnit.getLayouts().size());
				notifyDataSetChanged();
			}
		});
		
		// n is the layout this row shows; the listeners below capture it, so a click acts on the
		// layout that was visible when the row was built.
		final int n = getSize(huxingUnit.getBedroom());
		if(!TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getPicUrl())){
			RequestLoader.getInstance().displayImage(huxingUnit.getLayouts().get(n).getPicUrl(), mHuxingView, ScaleType.FIT_CENTER, R.drawable.logo_image_browser_default, R.drawable.logo_image_browser_default, huxingUnit.getLayouts().get(n).getPicUrl() , null);
		}
		
		// At either end of the range the button gets its disabled background and loses the
		// listener set above, so the UI cannot push the index against the clamp.
		if(n == 0){ //左滑
			leftBtn.setBackgroundResource(R.drawable.btn_left_no_build);
			leftBtn.setOnClickListener(null);
		}
		if(n == (huxingUnit.getLayouts().size() -1)){
			rightBtn.setBackgroundResource(R.drawable.btn_right_no_build);
			rightBtn.setOnClickListener(null);
		}
		
		// Layouts with detail pages go to onClickHuxing; the others open their picture through
		// onClickHuxingImage, with the layout name as the title.
		mHuxingView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(huxingUnit.getLayouts().get(n).isHasDetail()){
					if(listener != null){
						listener.onClickHuxing(huxingUnit.getLayouts().get(n).getLayoutId()+"");
					}
				}else{
					if(listener != null){
						listener.onClickHuxingImage(huxingUnit.getLayouts().get(n).getLayoutName() , huxingUnit.getLayouts().get(n).getPicUrl());
					}
				}
			}
		});
		
		huxingName.setVisibility(View.VISIBLE);
		// Shows name and class joined by a space, or whichever one is present, and hides the name
		// view when both are empty.
		if(TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutName()) && TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutClass())){
			huxingName.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutName()) && TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutClass())){
			huxingName.setText(huxingUnit.getLayouts().get(n).getLayoutName());
		}else if(TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutName()) && !TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutClass())){
			huxingName.setText(huxingUnit.getLayouts().get(n).getLayoutClass());
		}else if(!TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutName()) && !TextUtils.isEmpty(huxingUnit.getLayouts().get(n).getLayoutClass())){
			huxingName.setText(huxingUnit.getLayouts().get(n).getLayoutName()+" "+huxingUnit.getLayouts().get(n).getLayoutClass());
		}
		
		huxingDesc.setText(huxingUnit.getLayouts().get(n).getBuildArea()+" "+huxingUnit.getLayouts().get(n).getAllPriceDesc());
		
		// The detail button appears only for layouts that have detail pages.
		if(huxingUnit.getLayouts().get(n).isHasDetail()){
			huxingBtn.setVisibility(View.VISIBLE);
			huxingBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClickHuxing(huxingUnit.getLayouts().get(n).getLayoutId()+"");
					}
				}
			});
			
		}else{
			huxingBtn.setVisibility(View.GONE);
		}
		
		// Only the last row carries the see-all footer.
		if(position == getCount()-1){
			footerView.setVisibility(View.VISIBLE);
			TextView tv = get(view, R.id.see_all_huxing_tv); 
			tv.setText("查看全部户型("+getSize()+")");
			footerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.seeAllHuxing();
					}
				}
			});
		}else{
			footerView.setVisibility(View.GONE);
		}
		
        // The expanded state comes only from shouContentPosition, so rebuilding every row after a
        // toggle leaves at most one row open.
        if(position == shouContentPosition){
        	 content.setVisibility(View.VISIBLE); 
        	 title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huxing_arrow_top, 0);
        }else{
        	title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huxing_arrow_down, 0);
        	content.setVisibility(View.GONE);
        }
		
		title.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            
	            // Clicking the open row sets -1 and collapses it; clicking another row makes that
	            // row the open one, and notifyDataSetChanged redraws the others so the old one
	            // closes.
	            if(shouContentPosition == position){
	            	shouContentPosition = -1;
	            	content.setVisibility(View.GONE); 
	            	title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huxing_arrow_right, 0);
	            }else{
	            	shouContentPosition = position;
	            	content.setVisibility(View.VISIBLE); 
	            	title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huxing_arrow_down, 0);
	            }
	            notifyDataSetChanged();
	        }
	    });
		
		return view;
	}
}
