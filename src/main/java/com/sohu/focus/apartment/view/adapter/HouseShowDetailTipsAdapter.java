/*
 * Shows question-and-answer tips for a house show, with an optional trailing "more" row. The
 * constructor's showMoreBtn flag decides whether that row exists. When it does, getCount caps the
 * tips at MAX_COUNT_WITH_SHOW_MORE and adds one row, and getView turns the last position into the
 * more row. Every other position shows the tip at the same index in mTipsList, with its title and
 * content passed through HTML format strings.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.model.HouseShowTipsUnit;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;

import java.util.ArrayList;

public class HouseShowDetailTipsAdapter extends CircleListAdapter {
    /**
     * 有显示更多按钮时的最大数据条目
     */
	public static final int MAX_COUNT_WITH_SHOW_MORE = 3;
    
	private Context mContext;

	/**
	 * Set only from the constructor's showMoreBtn; while true the last row is the "more" footer
	 * instead of a tip.
	 */
	private boolean isFooterActivating;
	
	private ArrayList<HouseShowTipsUnit.TipsData> mTipsList = new ArrayList<HouseShowTipsUnit.TipsData>();
	
	public HouseShowDetailTipsAdapter(Context context, boolean showMoreBtn, int backgroundMode) {
		super();
		this.mContext = context;
		this.isFooterActivating = showMoreBtn;
		this.mBackGroundMode = backgroundMode;
	}

	public HouseShowDetailTipsAdapter(Context context, boolean showMoreBtn) {
		// Uses background mode 1 when the caller gives none.
		this(context, showMoreBtn, 1);
	}
	
	@Override
	public int getCount() {
		// Example with the footer on: 5 tips give 3 + 1 = 4 rows, 2 tips give 2 + 1 = 3 rows; with
		// the footer off, 5 tips give 5 rows.
		int count = 0;
		if (isFooterVisible()) {
			if (mTipsList.size() > MAX_COUNT_WITH_SHOW_MORE) {
				// 有更多按钮时显示最多三条
				count = MAX_COUNT_WITH_SHOW_MORE + 1;
			} else {
				count = mTipsList.size() + 1;
			}
		} else {
			count = mTipsList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_tips, null);
		}
		// The background comes from the base class's getBackGround for this position, using the
		// mBackGroundMode set in the constructor.
		convertView.setBackgroundResource(getBackGround(position, false));
		
		// Both areas are toggled on each bind because a recycled view may have been shown as the
		// other kind of row.
		if (position == getCount()-1 && isFooterVisible()) {
			convertView.findViewById(R.id.tips_area).setVisibility(View.GONE);
			convertView.findViewById(R.id.tips_more).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.tips_area).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tips_more).setVisibility(View.GONE);

			((TextView)convertView.findViewById(R.id.tips_question))
					.setText(Html.fromHtml(String.format(mContext.getString(R.string.question_format), 
							mTipsList.get(position).getTitle())));
			((TextView)convertView.findViewById(R.id.tips_answer))
					.setText(Html.fromHtml(String.format(mContext.getString(R.string.answer_format), 
							mTipsList.get(position).getContent())));
		}
		
		return convertView;
	}
	
	public boolean isFooterVisible() {
		return isFooterActivating;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the list itself.
	 */
	public void setData(HouseShowTipsUnit houseShowTipsUnit){
		mTipsList = houseShowTipsUnit.getData();
	}
	
	@SuppressWarnings("unused")
	private void setFooterActivationState(boolean activation) {
		isFooterActivating = activation;
	}
	
}
