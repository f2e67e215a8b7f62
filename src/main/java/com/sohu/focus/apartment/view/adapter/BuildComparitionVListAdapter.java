/*
 * Builds the vertical list of a building comparison screen, where each row pairs a label from data
 * with a horizontal HListView whose BuildComparitionHListAdapter shows one attribute across the
 * compared entries in dataList. showList maps a visible row to an attribute index, and that index,
 * not the row position, keys heightMap, sameList and data. Every row's HListView shares mListener,
 * is added to the caller's mViewList and is scrolled on each bind to the offset stored by
 * setOffset, so the rows stay horizontally aligned. Row heights are measured once per attribute
 * and reused for the label and divider. setData and setShownItem have to be called before the list
 * asks for rows.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.build.BuildComparitionUnit;
import com.sohu.focus.apartment.widget.HListView.AbsHListView;
import com.sohu.focus.apartment.widget.HListView.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildComparitionVListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	String[] data;
	/**
	 * Last horizontal position and pixel offset, applied to every HListView as it is bound.
	 */
	int lastPosition=0;
	int lastOffset=0;
	List<HListView> mViewList;
	/**
	 * Child adapters created for newly found HListViews; notifyDataSetChanged forwards the change
	 * to each of them.
	 */
	List<BuildComparitionHListAdapter> allAdapter=new ArrayList<BuildComparitionHListAdapter>(15);
	List<BuildComparitionUnit.BuildComparitionData> dataList;
	AbsHListView.OnScrollListener mListener;
	/**
	 * Attribute indexes of the rows now shown, in display order; its size is the row count.
	 */
	List<Integer> showList=new ArrayList<Integer>(15);
	/**
	 * Maps an attribute index to its measured HListView height in pixels.
	 */
	Map<Integer,Integer> heightMap=new HashMap<Integer,Integer>(15);
	/**
	 * Attribute indexes whose membership is passed as the boolean flag to each child adapter.
	 */
	List<Integer> sameList=new ArrayList<Integer>(15);
	OnTipClickListener tipListener;
	public BuildComparitionVListAdapter(Context context,AbsHListView.OnScrollListener listener,List<HListView> viewList,List<BuildComparitionUnit.BuildComparitionData> mDataList,
			OnTipClickListener listener2){
		mInflater = LayoutInflater.from(context);
		mContext=context;
		mViewList=viewList;
		mListener=listener;
		dataList=mDataList;
		tipListener=listener2;
	}
	public void setOffset(int position,int offset){
		lastPosition=position;
		lastOffset=offset;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for(BuildComparitionHListAdapter adapter:allAdapter){
			adapter.notifyDataSetChanged();
		}
	}
	public void setData(String[] content){
		data=content;
	}
	public void setShownItem(List<Integer> list){
		// Copies the given indexes, so later changes to the caller's list do not change the rows;
		// the list still has to be refreshed to show the change.
		showList.clear();
		showList.addAll(list);
	}
	
	public void setSameItems(List<Integer> list) {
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
		View childView = viewHolder.get(id);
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
		int info_position=showList.get(position);
		
		HListView childView = (HListView) viewHolder.get(id);
		if (childView == null) {
			childView = (HListView) view.findViewById(id);
			viewHolder.put(id, childView);
			BuildComparitionHListAdapter adapter=new BuildComparitionHListAdapter(info_position,mContext, dataList,sameList.contains(info_position));
			allAdapter.add(adapter);
			childView.setAdapter(adapter);
			childView.setOnScrollListener(mListener);
			setListViewHeightBasedOnMaxHeightChildren(childView,info_position);
		}else {
			BuildComparitionHListAdapter adapter=new BuildComparitionHListAdapter(info_position,mContext, dataList,sameList.contains(info_position));
			childView.setAdapter(adapter);
			if(heightMap.containsKey(info_position)){
				ViewGroup.LayoutParams lp=childView.getLayoutParams();
				lp.height=heightMap.get(info_position);
				childView.setLayoutParams(lp);
			}else{
				setListViewHeightBasedOnMaxHeightChildren(childView,showList.get(position));
			}
	
		}
		
		
		return childView;
	}
	/**
	 * Sizes a horizontal list to its tallest child and stores that height under the given key,
	 * which callers pass as the attribute index. For child heights 80, 120 and 100 and a divider
	 * width of 1, the height is 120 + 1 + 20 = 141.
	 */
	public void setListViewHeightBasedOnMaxHeightChildren(HListView listView,int position) {  
		  ListAdapter listAdapter = listView.getAdapter();   
		  if (listAdapter == null) {  
		   // pre-condition  
		   return;  
		  }  
		  int totalHeight = 0;  
		  int maxHeight=0;
		  for (int i = 0; i < listAdapter.getCount(); i++) {  
		   // Builds every item of the child adapter only to measure it with unspecified specs (0,
		   // 0), so the cost grows with the number of compared entries.
		   View listItem = listAdapter.getView(i, null, listView);  
		   listItem.measure(0, 0);  
		   if (listItem.getMeasuredHeight() > maxHeight) {  
			   maxHeight=listItem.getMeasuredHeight();
		      } 
		  }  
		  totalHeight=maxHeight+listView.getDividerWidth();
		  ViewGroup.LayoutParams params = listView.getLayoutParams();  
		  params.height = totalHeight+20;  
		  listView.setLayoutParams(params);  
		  heightMap.put(position, params.height);
		  
		 }   
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_build_comparition_vlistview, null);
		}
		final int info_position=showList.get(position);
		// Runs before the heightMap check, so a newly measured row already has its height stored
		// for the label and divider below.
		HListView hList = getList(convertView, R.id.id_hlist,position);
		TextView tx=get(convertView, R.id.item_textview);
		// The label and vertical divider take the HListView's height so the left column lines up
		// with the row.
		if(heightMap.containsKey(info_position)){
			View divider=get(convertView, R.id.hline);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)divider.getLayoutParams();
			lp.height=heightMap.get(info_position);
			divider.setLayoutParams(lp);
			RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)tx.getLayoutParams();
			lp2.height=heightMap.get(info_position);
			tx.setLayoutParams(lp2);
		}
		tx.setText(data[info_position]);
		final ImageView img=get(convertView, R.id.item_tip);
		// The tip icon and clickable label appear only on the first row and only when it shows
		// attribute 0; otherwise the listeners are cleared because the row view may be reused.
		if(position==0&&showList.get(0)==0){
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
		// Attribute index 10 gets its label centred horizontally with top padding; other rows are
		// centred both ways, and this reset runs only when the gravity is not already CENTER.
		if(info_position==10){
			tx.setGravity(Gravity.CENTER_HORIZONTAL);
			tx.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx), 0, 0);
		}else{
			if(tx.getGravity()!=Gravity.CENTER){
				tx.setGravity(Gravity.CENTER);
				tx.setPadding(0, 0, 0, 0);
			}
		}
		// Restores the shared horizontal scroll position so a row coming on screen matches the
		// others.
		hList.setSelectionFromLeft(lastPosition, lastOffset);
		// Each HListView is added once, which lets the caller scroll all rows together.
		if(mViewList!=null&&!mViewList.contains(hList)){
			mViewList.add(hList);
		}
	
		
		return convertView;
	}
	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Called when the tip icon or the label on the first row is tapped.
	 */
	public interface OnTipClickListener{
		public void onTipClick();
	}

}
