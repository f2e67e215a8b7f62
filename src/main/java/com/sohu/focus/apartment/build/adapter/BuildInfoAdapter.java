/*
 * Shows three labelled facts of a building project: opening date, move-in dates and address.
 * getView picks the content for the row and shows the map icon only on the address row, sending
 * its click to the BuildInfoListener set through setListener. It hides the row's views when the
 * content is empty. clear releases the detail data through its gc method and drops it.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;

public class BuildInfoAdapter extends BaseAdapter {
	private Context mContext;
	private BuildDetailUnit.BuildDetailParam mBuildDetailInfo;
	private String[] mTitles = {"开盘时间：", "入住时间：", "楼盘地址：" };

    public BuildInfoListener getListener() {
        return listener;
    }

    public void setListener(BuildInfoListener listener) {
        this.listener = listener;
    }

    private BuildInfoListener listener;

	public BuildInfoAdapter(Context context, BuildDetailUnit.BuildDetailParam buildDetailInfo){
		mContext = context;
		mBuildDetailInfo = buildDetailInfo;
	}
	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Joins the move-in entries with a newline between them and none after the last, so entries X
	 * and Y give "X\nY"; an empty list yields an empty string.
	 */
	private String getMoveInData(){
		String data = "";
		if (mBuildDetailInfo.getMoveInInfos().size() > 0){
			for(int i = 0; i< mBuildDetailInfo.getMoveInInfos().size();i++){
				if (mBuildDetailInfo.getMoveInInfos().size() -1 == i){
					data += mBuildDetailInfo.getMoveInInfos().get(i);
				}else{
					data += mBuildDetailInfo.getMoveInInfos().get(i) + "\n";
				}
			}
		}
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_detail_info, null);
		}
		
		boolean needdrawClick = false; 
		String content = "";
		switch(position) {
			case 0:
				needdrawClick = false;
				content = mBuildDetailInfo.getOpenDate();
				break;
			case 1:
				needdrawClick = false;
				content = getMoveInData();
				 break;
			case 2:
				needdrawClick = true;
				content = mBuildDetailInfo.getAddress();
                // The click handler is set on the reused icon view each time row 2 is bound; other
                // rows hide the icon through setLayoutShow, so a handler left on it cannot be
                // tapped there.
                convertView.findViewById(R.id.detail_info_item_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onclickMapIcon();
                    }
                });
				break;
		}
		// Icon visibility is set before the emptiness check, so the check below can still hide the
		// icon on an empty address row.
		setLayoutShow(needdrawClick, convertView);
		
		// Empty content hides the icon, title and text but keeps the row in the count.
		if (TextUtils.isEmpty(content)){
			convertView.findViewById(R.id.detail_info_item_icon).setVisibility(View.GONE);
			convertView.findViewById(R.id.detail_info_item_title).setVisibility(View.GONE);
			convertView.findViewById(R.id.detail_info_item_content).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.detail_info_item_title).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.detail_info_item_content).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.detail_info_item_content)).setText(content);
			((TextView)convertView.findViewById(R.id.detail_info_item_title)).setText(mTitles[position]);
		}
		
		
		return convertView;
	}
	
	private void setLayoutShow(boolean needdrawClick, View convertView){
		if (needdrawClick == true){
			
			convertView.findViewById(R.id.detail_info_item_icon).setVisibility(View.VISIBLE);
		} else{
			convertView.findViewById(R.id.detail_info_item_icon).setVisibility(View.GONE);
		}
	}

	public void clear() {
		if (mBuildDetailInfo != null) {
			mBuildDetailInfo.gc();
			mBuildDetailInfo = null;
		}
	}

    /**
     * Implemented by the host to react to a tap on the map icon of the address row.
     */
    public interface BuildInfoListener {
        public void onclickMapIcon();
    }
}
