/*
 * Backs a vertical list in which each visible row pairs an attribute label from `data` with a
 * horizontal `HListView` of per-project values built by `BuildComparitionHListAdapter`. `showList`
 * maps row positions to attribute indices, and `heightMap` caches each attribute's measured
 * horizontal-list height so the label and divider can be sized to match. Every row's horizontal
 * list gets the shared scroll listener and is scrolled to `lastPosition`/`lastOffset`, and is
 * added to the caller's `mViewList`, so the rows can be kept moving together. `setData` and
 * `setShownItem` have to be called before the list is drawn, because `getView` reads both.
 */
package com.sohu.focus.apartment.contrast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.model.BuildComparitionUnit;
import com.sohu.focus.apartment.widget.publish.hlistview.AbsHListView;
import com.sohu.focus.apartment.widget.publish.hlistview.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildComparitionVListAdapter extends BaseAdapter {

	LayoutInflater mInflater; 
	String data[];
	Context mContext;
	/**
	 * Horizontal scroll state applied to every row in `getView` through `setSelectionFromLeft`, so
	 * a row bound after scrolling lines up with the rows already on screen.
	 */
	int lastPosition = 0;
	int lastOffset = 0;
	/**
	 * Owned by the caller; `getView` adds each distinct horizontal list to it once.
	 */
	List<HListView> mViewList;
	AbsHListView.OnScrollListener mListener;
	List<BuildComparitionUnit.BuildComparitionData> dataList;
	/**
	 * Holds the horizontal adapters created when a row view's list is looked up for the first
	 * time; `notifyDataSetChanged` forwards to each of them.
	 */
	List<BuildComparitionHListAdapter > allAdapter = new ArrayList<BuildComparitionHListAdapter>(15);
	/**
	 * Maps row position to attribute index, e.g. [0, 3, 5] gives three rows, with row 1 showing
	 * `data[3]`.
	 */
	List<Integer> showList = new ArrayList<Integer>(15); 
	/**
	 * Attribute index to row height in pixels, filled by
	 * `setListViewHeightBasedOnMaxHeightChildren`.
	 */
	Map<Integer,Integer> heightMap = new HashMap<Integer, Integer>(15);
	/**
	 * Attribute indices whose membership is passed as the boolean flag to each horizontal adapter.
	 */
	List<Integer> sameList = new ArrayList<Integer>(15);
	
	OnTipClickListener tipListener;
	
	public BuildComparitionVListAdapter(Context context,AbsHListView.OnScrollListener listener,List<HListView> viewList,List<BuildComparitionUnit.BuildComparitionData>  mDataList,OnTipClickListener tipListener)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mViewList = viewList;
		mListener = listener;
		this.dataList = mDataList;
		this.tipListener = tipListener;
	}
	
	public void setOffset(int position,int offset)
	{
		lastPosition = position;
		lastOffset = offset;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for(BuildComparitionHListAdapter adapter:allAdapter){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setData(String mData[])
	{
		data = mData;
	}
	
	public void setShownItem(List<Integer> list)
	{
		// Copies the elements, so later changes to the caller's list do not alter the row mapping
		// until this is called again.
		showList.clear();
		showList.addAll(list);
	}
	
	public void setSameItems(List<Integer> list)
	{
		sameList.clear();
		sameList.addAll(list);
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
	    SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
	    if (viewHolder == null) {
	        viewHolder = new SparseArray<View>();
	        view.setTag(viewHolder);
	    }
	    View childView =  viewHolder.get(id);
	    if (childView == null) {
	        childView = view.findViewById(id);
	        viewHolder.put(id, childView);
	    }
	    return (T) childView;
	} 
	
	@SuppressWarnings("unchecked")
	public HListView getList(View view, int id,int position) {
	    SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
	    if (viewHolder == null) {
	        viewHolder = new SparseArray<View>();
	        view.setTag(viewHolder);
	    }
	    int info_position = showList.get(position);
	    HListView childView =  (HListView) viewHolder.get(id);
	    if (childView == null) {
	        childView = (HListView) view.findViewById(id);
	        viewHolder.put(id, childView);
	        BuildComparitionHListAdapter	 adapter = new BuildComparitionHListAdapter(
	    			info_position,
					mContext,
					dataList,
					sameList.contains(info_position)
					);
	        allAdapter.add(adapter);
	        childView.setAdapter(adapter);
	        childView.setOnScrollListener(mListener);
	        setListViewHeightBasedOnMaxHeightChildren(childView,info_position);
	    }else{
	    	BuildComparitionHListAdapter	 adapter = new BuildComparitionHListAdapter(
				info_position,
				mContext,
				dataList,
				sameList.contains(info_position)
				);
	    	childView.setAdapter(adapter);
	    	if(heightMap.containsKey(info_position)){
	    		ViewGroup.LayoutParams params = childView.getLayoutParams();
	    		params.height = heightMap.get(info_position);
	    		childView.setLayoutParams(params);
	    	}else{
	    		setListViewHeightBasedOnMaxHeightChildren(childView,showList.get(position));
	    	}
	    }
	    return childView;
	} 
	
  /**
   * Measures each item with unspecified size (`measure(0, 0)`) and keeps the tallest. It adds the
   * divider width and 20px, so a tallest item of 120 with divider 1 gives 141. That value is
   * cached under the given attribute index.
   */
  public void setListViewHeightBasedOnMaxHeightChildren(HListView listView,int position) { 

      ListAdapter listAdapter = listView.getAdapter(); 
      // Without an adapter nothing is cached, so `getView` leaves the label and divider at their
      // layout heights.
      if (listAdapter == null) { 
          // pre-condition 
          return; 
      } 

      int maxHeight = 0; 
      for (int i = 0; i < listAdapter.getCount(); i++) { 
          View listItem = listAdapter.getView(i, null, listView); 
          listItem.measure(0, 0); 
          if (listItem.getMeasuredHeight() > maxHeight) {
              maxHeight = listItem.getMeasuredHeight();
          }
      } 

      ViewGroup.LayoutParams params = listView.getLayoutParams(); 
      params.height = maxHeight + listView.getDividerWidth()+20;
      listView.setLayoutParams(params);
      heightMap.put(position, params.height);
  }
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_comparition_vlistview, null);
		}
	    int info_position = showList.get(position);
	    //初始化数据源
		HListView hList = getList(convertView, R.id.id_hlist,position);
		TextView tx  = get(convertView, R.id.item_textview);
		if(heightMap.containsKey(info_position)){
			//与横向列表高度保持一致
			View divider  = get(convertView, R.id.hline);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			params.height = heightMap.get(info_position);
			divider.setLayoutParams(params);
			
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tx.getLayoutParams();
			params1.height = heightMap.get(info_position);
			tx.setLayoutParams(params1);
		}
		tx.setText(data[info_position]);
		ImageView img = get(convertView, R.id.item_tip);
		// The tip icon shows only on the first row and only when that row holds attribute 0. The
		// `else` branch clears the listeners because recycled views may still carry them.
		if(position == 0 && showList.get(0)==0){
			img.setVisibility(View.VISIBLE);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tipListener.onTipClick();
				}
			});
			tx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					tipListener.onTipClick();
				}
			});
		}else{
			img.setVisibility(View.GONE);
			tx.setOnClickListener(null);
			img.setOnClickListener(null);
		}
		// Attribute 10 is top-aligned with a small top padding. The others are centered, and the
		// gravity check skips resetting a view that is already centered.
		if(info_position == 10){
			tx.setGravity(Gravity.CENTER_HORIZONTAL);
			tx.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx),0,0);
		}else{
			if(tx.getGravity() != Gravity.CENTER){
				tx.setGravity(Gravity.CENTER);
				tx.setPadding(0, 0,0,0);
			}
		}
		hList.setSelectionFromLeft(lastPosition, lastOffset);
		// A recycled row returns the same `HListView`, so the `contains` check keeps the caller's
		// list free of duplicates.
		if(mViewList != null && !mViewList.contains(hList)){
			mViewList.add(hList);
		}
		return convertView;
	}

	public interface OnTipClickListener{
		public void onTipClick();
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
