/*
 * Lists buildings by name, each with a choice image whose look and toggling are delegated to
 * `ChoiceListener`. `getView` asks `stateShow` to draw the image, and a tap on the row or the
 * image calls `changeChoiceImage` then refreshes the whole list so every image is redrawn.
 * `getView` calls `mListener` without a null check, so `setListener` must be called before the
 * list is shown.
 */
package com.sohu.focus.apartment.contrast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.model.BuildsContrastUnit;
import com.sohu.focus.framework.util.LogUtils;

import java.util.List;

public class BuildsContrastAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Held by reference, so `addBuild` appends to the caller's list object.
	 */
	private List<BuildsContrastUnit> mBuildsList;
	private ChoiceListener mListener;
	
	public BuildsContrastAdapter(Context context, List<BuildsContrastUnit> list){
		mBuildsList = list;
		mContext = context;
	}
	
	public void setListener(ChoiceListener listener){
		mListener = listener;
	}
	
	/**
	 * `stateShow` sets the image for one building while binding; `changeChoiceImage` is called on
	 * a tap before the refresh.
	 */
	public interface ChoiceListener{
		void changeChoiceImage(BuildsContrastUnit builds);
		void stateShow(BuildsContrastUnit builds, ImageView choiceImg);
	}
	
	public class ViewHolder{
		public ImageView isChoice;
		public TextView buildName;
		public RelativeLayout layout;
	}
	
	public void addBuild(BuildsContrastUnit build){
		mBuildsList.add(build);
		updata();
	}
	
	public void setBuilds(List<BuildsContrastUnit> list){
		mBuildsList = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertview == null){
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.builds_contrast_adapter, null);
			holder.isChoice = (ImageView) convertview.findViewById(R.id.choice_img);
			holder.buildName = (TextView) convertview.findViewById(R.id.build_name);
			holder.layout = (RelativeLayout) convertview.findViewById(R.id.contrast_build_item_layout);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		holder.buildName.setText(mBuildsList.get(position).getmBuildName());

		mListener.stateShow(mBuildsList.get(position), holder.isChoice);
		
		// Listeners are set again on every bind, so each one captures the position the recycled
		// view currently shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.changeChoiceImage(mBuildsList.get(position));
				LogUtils.i("in buildsContrastAdapter" + position);
				updata();
			}
		});
		
		holder.isChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.changeChoiceImage(mBuildsList.get(position));
				updata();
			}
		});
		return convertview;
	}

	
	/**
	 * Same effect as `setBuilds`: replaces the list reference and refreshes.
	 */
	public void updata(List<BuildsContrastUnit> list){
		mBuildsList = list;
		updata();
	}
	
	public void updata(){
		notifyDataSetChanged();
	}
}
