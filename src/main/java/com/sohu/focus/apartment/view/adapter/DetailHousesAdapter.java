/*
 * Feeds a list view with building summaries; when the footer flag is on, the list is capped at
 * three rows and followed by a trailing "more" row. getCountSize applies the cap, getCount adds
 * the footer, and getView uses that count to decide which position is the footer. The house list
 * is held by reference: setData swaps it in, addData and clear change it, and each later getView
 * reads it. setIsHaveAd turns on an ad marker for the first row.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit.AsyBuildDetailHouses;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class DetailHousesAdapter extends CircleListAdapter{

    /**
     * Backing list read directly by getCount, getItem and getView. After setData this field is the
     * caller's own list object.
     */
    private ArrayList<AsyBuildDetailHouses> houses = new ArrayList<AsyBuildDetailHouses>();
    private Context mContext;
    /**
     * Cap used only while the footer flag is on. For example, 5 houses with the footer on give 3
     * data rows plus the footer, 4 rows in all.
     */
    private static final int MAX_DATA_SIZE = 3;
    /**
     * Set by the constructor; it drives both the cap in getCountSize and whether getView treats
     * the last position as the footer.
     */
    private boolean isFooterActivating;
    private boolean isHaveAd = false;

    public DetailHousesAdapter(Context context) {
        this(context, false, 0);
    }

    public DetailHousesAdapter(Context context, boolean btn) {
        this(context, btn, 0);
    }

    /**
     * type is stored in mBackGroundMode, a field inherited from CircleListAdapter; this class's
     * getView does not read it.
     */
    public DetailHousesAdapter(Context context, boolean btn, int type) {
        mContext = context;
        isFooterActivating = btn;
        mBackGroundMode = type;
    }

    @Override
    public int getCount() {
        // With the footer on, one extra row follows the data rows even when no cap applied; 2
        // houses give 3 rows, and the last one is the footer.
        if (isFooterVisible()) {
            return getCountSize() + 1;
        }
        return getCountSize();
    }

    @Override
    public Object getItem(int position) {
        // Bounds are checked against the full list, not getCount. So with 5 houses and the footer
        // on, position 3 (the footer row) still returns the fourth house.
        if (position < houses.size())
            return houses.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_detail_houses, null);
        }
        // Visibility is set in both branches because convertView may be a recycled row that showed
        // the ad marker before.
        if(isHaveAd && position==0){
            convertView.findViewById(R.id.house_ad_img).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.house_ad_img).setVisibility(View.GONE);
        }
        // The footer is found only by position: it is the last index of getCount, and only when
        // the footer flag is on.
        if (position == (getCount() - 1) && isFooterVisible()) {
            convertView.findViewById(R.id.build_more).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.build_area).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.build_area).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.build_more).setVisibility(View.GONE);
            // Here position is below getCountSize, which never exceeds houses.size(), so get stays
            // in range.
            AsyBuildDetailHouses buildData = houses.get(position);
            ((TextView) get(convertView, R.id.build_name)).setText(buildData.getName());
            ((TextView) get(convertView, R.id.build_description)).setText(buildData.getAddress());
            // A valid URL is handed to RequestLoader with FIT_XY, using the logo for the
            // placeholder and error images. Otherwise the logo is set directly with CENTER_INSIDE,
            // which also resets a scale type left on a recycled row.
            if(CommonUtils.isImageUrlValid(buildData.getMainPic())){
                RequestLoader.getInstance().displayImage(buildData.getMainPic(),
                        ((ImageView) get(convertView, R.id.build_img)), ImageView.ScaleType.FIT_XY,
                        R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                        buildData.getMainPic(), null);
            }else{
                ((ImageView) get(convertView, R.id.build_img)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((ImageView) get(convertView, R.id.build_img)).setImageResource(R.drawable.search_list_imglogo);
            }

            // If both district and sale status are empty, build_state is cleared so no text from a
            // recycled row remains.
            if (!TextUtils.isEmpty(buildData.getDistrict()) && !TextUtils.isEmpty(buildData.getSaleStatus())) {
                ((TextView) get(convertView, R.id.build_state)).setText(buildData.getDistrict() + " " + buildData.getSaleStatus());
            } else if (!TextUtils.isEmpty(buildData.getDistrict())) {
                ((TextView) get(convertView, R.id.build_state)).setText(buildData.getDistrict());
            } else if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
                ((TextView) get(convertView, R.id.build_state)).setText("       " + buildData.getSaleStatus());
            } else {
                ((TextView) get(convertView, R.id.build_state)).setText("");
            }

            // A price of "0" is treated like a missing one and replaced by the fixed placeholder
            // text. Otherwise the price description and price type are joined with no separator.
            if (!TextUtils.isEmpty(buildData.getPriceDesc()) && !buildData.getPriceDesc().equals("0")) {
                ((TextView) get(convertView, R.id.build_price)).setText(buildData.getPriceDesc() + buildData.getPriceType());
            } else {
                ((TextView) get(convertView, R.id.build_price)).setText("暂无");
            }

            get(convertView, R.id.build_layout_pic_price).setVisibility(View.GONE);
            get(convertView, R.id.build_layout_pic_show).setVisibility(View.GONE);
        }
        return convertView;
    }
    
    public void setIsHaveAd(boolean isHave){
        isHaveAd = isHave;
    }
    
    /**
     * Stores the given list itself, not a copy, so later addData calls and clear() change the
     * caller's list too.
     */
    public void setData(ArrayList<AsyBuildDetailHouses> house) {
        houses = house;
    }

    public void addData(ArrayList<AsyBuildDetailHouses> house) {
        houses.addAll(house);
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }

    @SuppressWarnings("unused")
    private void setFooterActivationState(boolean activation) {
        isFooterActivating = activation;
    }

    private int getCountSize() {
        // Caps only when there are more than three houses and the footer is on. Exactly 3 houses
        // give 3, and with the footer off every house is counted.
        if (houses.size() > MAX_DATA_SIZE && isFooterActivating) {
            return MAX_DATA_SIZE;
        } else {
            return houses.size();
        }
    }

    /**
     * After this call houses is an empty list until setData supplies a new one.
     */
    public void clear() {
        // Clearing before replacing also empties any list that came in through setData and is
        // still held by the caller.
        if (houses != null) {
            houses.clear();
            houses = new ArrayList<AsyBuildDetailHouses>();
        }
    }
}
