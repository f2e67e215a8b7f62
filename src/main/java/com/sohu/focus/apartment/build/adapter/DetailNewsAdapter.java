/*
 * Lists news items for a building, each shown as a title plus an optional source-and-time line,
 * with an optional last row that shows a "more" link instead of a news item. With the footer flag
 * on, getCount reports at most one news row plus that link row; with it off, every item gets a row
 * and a background from CircleListAdapter.getBackGround. Items arrive as BuildNewsItemPhp or are
 * converted from BuildNewsItem by addData.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.build.model.BuildNewsItem;
import com.sohu.focus.apartment.build.model.BuildNewsItemPhp;

import java.util.ArrayList;

public class DetailNewsAdapter extends CircleListAdapter {
    private Context mContext;
    /**
     * setDataPhp keeps the caller's list itself, so later addData and addDataPhp calls append into
     * it.
     */
    private ArrayList<BuildNewsItemPhp> mBuildDetailNews = new ArrayList<BuildNewsItemPhp>();
    private boolean isFooterActivating;
    /**
     * With the footer on, only this many news rows are counted before the link row.
     */
    private static final int MAX_DATA_SIZE = 1;
    /**
     * When false, the time line is hidden even for items that have a time.
     */
    private boolean isShowTime = true;

    public void setShowTime(boolean isShow){
    	this.isShowTime = isShow;
    }
    
    public DetailNewsAdapter(Context context, boolean showMoreBtn, int mode) {
        this.mContext = context;
        this.isFooterActivating = showMoreBtn;
        this.mBackGroundMode = mode;
    }

    public DetailNewsAdapter(Context context) {
        this(context, false, 0);
    }

    public DetailNewsAdapter(Context context, boolean showMoreBtn) {
        this(context, showMoreBtn, 0);
    }

    @Override
    public int getCount() {
        // Example: 4 items with the footer on give 1 news row plus the link row, so 2; with it off
        // they give 4. An empty list with the footer on gives just the link row.
        return isFooterVisible() ? getCountSize() + 1 : getCountSize();
    }

    @Override
    public Object getItem(int position) {
        return position < mBuildDetailNews.size() ? mBuildDetailNews.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_news_item, null);
        }

        if (!isFooterActivating) {
            // Backgrounds are set only without the footer; with it, rows keep whatever background
            // the inflated or recycled view has.
            convertView.setBackgroundResource(getBackGround(position, false));
        }

        //如果是最后一个位置，而且是显示更多
        if (position == getCount() - 1 && isFooterVisible()) {
            convertView.findViewById(R.id.news_area).setVisibility(View.GONE);
            convertView.findViewById(R.id.news_more).setVisibility(View.VISIBLE);

        } else {
            convertView.findViewById(R.id.news_area).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.news_more).setVisibility(View.GONE);

            ((TextView) convertView.findViewById(R.id.info_title)).setText(mBuildDetailNews.get(position).getInfoname());
            // The detail line is hidden on every news row.
            convertView.findViewById(R.id.info_detail).setVisibility(View.GONE);
            if(isShowTime){
                if (TextUtils.isEmpty(mBuildDetailNews.get(position).getInfotime())) {
                    convertView.findViewById(R.id.info_time).setVisibility(View.GONE);

                } else {
                    convertView.findViewById(R.id.info_time).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.info_time)).setText("搜狐焦点    " + mBuildDetailNews.get(position).getInfotime());
                }
            } else {
            	convertView.findViewById(R.id.info_time).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void addData(ArrayList<BuildNewsItem> trend) {
        // Each BuildNewsItem is converted through formatToPhp and appended, so both kinds of input
        // end up in one list.
        for(BuildNewsItem buildNewsItem : trend){
            mBuildDetailNews.add(buildNewsItem.formatToPhp());
        }
    }
    public void addDataPhp(ArrayList<BuildNewsItemPhp> trend) {
        mBuildDetailNews.addAll(trend);
    }

    public void setDataPhp(ArrayList<BuildNewsItemPhp> trend) {
        mBuildDetailNews = trend;
    }
    public boolean isFooterVisible() {
        return this.isFooterActivating;
    }

    private void setFooterActivationState(boolean activation) {
        this.isFooterActivating = activation;
    }

    private int getCountSize() {
        return mBuildDetailNews.size() <= MAX_DATA_SIZE ? mBuildDetailNews.size() : (isFooterActivating ? MAX_DATA_SIZE : mBuildDetailNews.size());
    }
}
