/*
 * Shows four labelled facts about one building, one per row, read from the BuildDetailParam passed
 * to the constructor. getView picks each value by position, hides a row whose value is empty, and
 * shows a map icon only on the address row, reporting icon clicks to BuildInfoListener. clear
 * releases the data.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.BuildDetailUnit.BuildDetailParam;

public class BuildInfoAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Row labels indexed by position; their length fixes getCount at 4, and each entry lines up
	 * with one case in getView.
	 */
	private String[] mTitles = {"开盘时间：","入住时间：","主力户型：","楼盘地址："};
	private BuildDetailParam mBuildDetailInfo;
	
	public interface BuildInfoListener {
		public void onclickMapIcon();
	}
	
	private BuildInfoListener listener;
	
	public BuildInfoListener getListener() {
		return listener;
	}

	public void setListener(BuildInfoListener listener) {
		this.listener = listener;
	}

	public BuildInfoAdapter(Context context, BuildDetailParam buildDetailInfo) {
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
	 * Joins the move-in entries with a newline between them and none after the last, so entries a
	 * and b give a, newline, b. An empty list yields an empty string, which hides that row.
	 */
	private String getMoveInData(){
		String str = "";
		if(mBuildDetailInfo.getMoveInInfos().size() > 0){
			for(int i = 0 ; i < mBuildDetailInfo.getMoveInInfos().size() ; i++){
				if(mBuildDetailInfo.getMoveInInfos().size() - 1 == i){
					str +=  mBuildDetailInfo.getMoveInInfos().get(i);
				}else{
					str +=  mBuildDetailInfo.getMoveInInfos().get(i)+"\n";
				}
			}
			return str;
		}
		return str;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			converView = LayoutInflater.from(mContext)
									   .inflate(R.layout.item_detail_info, null);
		}
		// Rows are reused, so the icon is hidden first; otherwise a recycled address row would
		// keep its icon at another position.
		converView.findViewById(R.id.icon_view).setVisibility(View.GONE);
		String content = "";
		switch (position) {
		case 0:
			content = mBuildDetailInfo.getOpenDate();
			break;
		case 1:
			content = getMoveInData();
			break;
		case 2:
			content = mBuildDetailInfo.getMainLayout();
			break;
		case 3:
			content = mBuildDetailInfo.getAddress();
			converView.findViewById(R.id.icon_view).setVisibility(View.VISIBLE);
			converView.findViewById(R.id.icon_view).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onclickMapIcon();
					}
				}
			});
			break;
		default:
			break;
		}
		
		// An empty or null value hides both the label and the value instead of leaving a bare
		// label.
		if(TextUtils.isEmpty(content)){
			converView.findViewById(R.id.content).setVisibility(View.GONE);
			converView.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			converView.findViewById(R.id.content).setVisibility(View.VISIBLE);
			converView.findViewById(R.id.title).setVisibility(View.VISIBLE);
			((TextView)converView.findViewById(R.id.content)).setText(content);
			((TextView)converView.findViewById(R.id.title)).setText(mTitles[position]);
		}
		return converView;
	}

	/**
	 * 资源回收
	 */
	public void clear() {
		// After this the data reference is null, so getView must not be called again.
		if (mBuildDetailInfo != null) {
			mBuildDetailInfo.gc();
			mBuildDetailInfo = null;
		}
	}

}
