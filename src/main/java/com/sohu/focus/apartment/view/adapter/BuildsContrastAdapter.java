/*
 * Lists buildings for a comparison picker, each row showing a name and a choice image. All
 * selection state belongs to the ChoiceListener. Each bind asks it to paint the image, and a click
 * on the row or the image asks it to toggle the unit and then refreshes the list.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.BuildsContrastUnit;
import com.sohu.focus.framework.util.LogUtils;

import java.util.List;

public class BuildsContrastAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so addBuild changes the caller's list as well.
	 */
	private List<BuildsContrastUnit> mBuildsList;
	
	private Context mContext;
	
	/**
	 * Must be set before the first getView, which calls it without a null check.
	 */
	private ChoiceListener mListener;
	
	public BuildsContrastAdapter(Context mContext,List<BuildsContrastUnit> mBuildsList){
		this.mBuildsList = mBuildsList;
		this.mContext = mContext;
	}
	
	public void setListener(ChoiceListener listener){
		mListener = listener;
	}
	
	public void addBuild(BuildsContrastUnit build){
		mBuildsList.add(build);
		updata();
	}
	
	public void setBuilds(List<BuildsContrastUnit> builds){
		mBuildsList = builds;
		updata();
	}
	
	@Override
	public int getCount() {
		return mBuildsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuildsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.builds_contrast_adapter, null);
			viewHolder.isChoice = (ImageView) convertView.findViewById(R.id.choice_img);
			viewHolder.buildName = (TextView) convertView.findViewById(R.id.build_name);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.contrast_build_item_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.buildName.setText(mBuildsList.get(position).getmBuildName());
		// The listener decides how the choice image looks for this unit on every bind, including
		// recycled views.
		mListener.stateShow(mBuildsList.get(position), viewHolder.isChoice);
		
		// The row and the image share one behaviour: toggle through the listener, then
		// notifyDataSetChanged so every visible row's image is redrawn by stateShow.
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.changeChoiceImage(mBuildsList.get(position));
				LogUtils.i("in buildsContrastAdapter"+position);
				updata();
			}
		});
		
		viewHolder.isChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.changeChoiceImage(mBuildsList.get(position));
				updata();
			}
		});
		
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws at once.
	 */
	public void updata(List<BuildsContrastUnit> buildsList){
		mBuildsList = buildsList;
		updata();
	}
	
	public void updata(){
		notifyDataSetChanged();
	}
	
	/**
	 * changeChoiceImage is called on each click to toggle a unit, and stateShow is called on each
	 * bind to draw that unit's image.
	 */
	public interface ChoiceListener{
		public void changeChoiceImage(BuildsContrastUnit unit);
		public void stateShow(BuildsContrastUnit unit,ImageView imageView);
	}
	
	public class ViewHolder{
		public ImageView isChoice;
		public TextView buildName;
		public RelativeLayout layout;
	}
}
