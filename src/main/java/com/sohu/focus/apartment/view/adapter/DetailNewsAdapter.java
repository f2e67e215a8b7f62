/*
 * Feeds a list view with building news rows; when the footer flag is on, only one item is shown,
 * followed by a "more" footer row. getCount and getView share the footer flag fixed in the
 * constructor, so when that flag is on the footer is the last position. Items arrive either as
 * BuildNewsItem, converted with formatToPhp, or already as BuildNewsItemPhp. All of them go into
 * one list that getView reads by position, and setShowTime controls whether dates appear on later
 * getView calls.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.BuildNewsItem;
import com.sohu.focus.apartment.model.build.BuildNewsItemPhp;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class DetailNewsAdapter extends CircleListAdapter {

    private ArrayList<BuildNewsItemPhp> mBuildDetailNews = new ArrayList<BuildNewsItemPhp>();
    private Context mContext;
    /**
     * With the footer on and 3 news items, only the first is shown, and the row count is 1 + 1 =
     * 2.
     */
    private static final int MAX_DATA_SIZE = 1;
    private boolean isFooterActivating;
    /**
     * Defaults to true. When false, info_time is hidden on every data row, whatever the item's
     * time.
     */
    private boolean isShowTime = true;
    
    public void setShowTime(boolean isShow){
        isShowTime = isShow;
    }

    public DetailNewsAdapter(Context context) {
        this(context, false, 0);
    }

    public DetailNewsAdapter(Context context, boolean btn) {
        this(context, btn, 0);
    }
    
    public DetailNewsAdapter(Context context, boolean btn, int type) {
        mContext = context;
        isFooterActivating = btn;
        mBackGroundMode = type;
    }

    @Override
    public int getCount() {
        // Adds the footer row after the capped data rows; with the footer off, every item gets a
        // row.
        if (isFooterVisible()) {
            return getCountSize() + 1;
        }
        return getCountSize();
    }

    @Override
    public Object getItem(int position) {
        if (position < mBuildDetailNews.size())
            return mBuildDetailNews.get(position);
        return null;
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
        // Only when the footer is off does the inherited getBackGround pick a background by
        // position; with the footer on, the background is left untouched.
        if (!isFooterActivating) {
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        if (position == (getCount() - 1) && isFooterVisible()) {
            convertView.findViewById(R.id.news_area).setVisibility(View.GONE);
            convertView.findViewById(R.id.news_more).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.news_area).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.news_more).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.info_title)).setText(mBuildDetailNews.get(position).getInfoname());
            // Abstracts longer than 150 characters are cut to 150 and "..." is added, so a
            // 200-character abstract becomes 153 characters.
            String str = mBuildDetailNews.get(position).getInfoContentAbstract();
            if (str.length() > 150) {
                str = str.substring(0, 150) + "...";
            }
            ((TextView) convertView.findViewById(R.id.info_detail)).setText(str);
            // info_time gets an explicit visibility on every path, so a recycled row never keeps a
            // date from another item.
            if(isShowTime){
                if (TextUtils.isEmpty(mBuildDetailNews.get(position).getInfotime())) {
                    ((TextView) convertView.findViewById(R.id.info_time)).setVisibility(View.GONE);
                } else {
                    
                    ((TextView) convertView.findViewById(R.id.info_time)).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.info_time)).setText(CommonUtils.toBuildNewsTime(mBuildDetailNews
                            .get(position).getInfotime()));
                }
            }else{
                    ((TextView) convertView.findViewById(R.id.info_time)).setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Each item is converted with formatToPhp before it is appended, so the list holds only
     * BuildNewsItemPhp.
     */
    public void addData(ArrayList<BuildNewsItem> trends) {
        for(BuildNewsItem buildNewsItem : trends){
            mBuildDetailNews.add(buildNewsItem.formatToPhp());
        }
    }
    public void addDataPhp(ArrayList<BuildNewsItemPhp> trends) {
        mBuildDetailNews.addAll(trends);
    }

    /**
     * Keeps the caller's list object itself; later addData or addDataPhp calls append into that
     * same list.
     */
    public void setDataPhp(ArrayList<BuildNewsItemPhp> trends) {
        mBuildDetailNews = trends;
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }

    @SuppressWarnings("unused")
    private void setFooterActivationState(boolean activation) {
        isFooterActivating = activation;
    }

    private int getCountSize() {
        if (mBuildDetailNews.size() > MAX_DATA_SIZE && isFooterActivating) {
            return MAX_DATA_SIZE;
        } else {
            return mBuildDetailNews.size();
        }
    }
}
