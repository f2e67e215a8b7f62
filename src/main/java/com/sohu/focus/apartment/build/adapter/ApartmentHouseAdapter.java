/*
 * Lists the room layouts of an apartment, one row per HouseResource, showing name, sale status,
 * layout class, area, direction and price. The row count is capped at five until
 * setIsCheckMoreData(true) expands the list to every entry and triggers a redraw; isCheckMoreDate
 * reports the current mode. getView reads the entry at the row position and fills each field,
 * falling back to placeholder text when data is missing. clear empties and drops the list, after
 * which the adapter must not be asked to draw again.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.ApartmentDetailUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ParseUtil;

import java.util.ArrayList;

/**
 *
 * 公寓详情户型Adapter
 *
 */
public class ApartmentHouseAdapter extends BaseAdapter {
    private Context mContext;
    private boolean isCheckMoreData;
    private ArrayList<ApartmentDetailUnit.HouseResource> houseResourceList = new ArrayList<>();
    private String mBuildId;

    public ApartmentHouseAdapter(Context context, ArrayList<ApartmentDetailUnit.HouseResource> buildingParams, boolean isCheckMoreData,String buildId) {
        mContext = context;
        this.houseResourceList = buildingParams;
        this.isCheckMoreData = isCheckMoreData;
        mBuildId = buildId;
    }

    @Override
    public int getCount() {
        // For example, 8 entries show as 5 rows when collapsed and 8 when expanded, while 3
        // entries show 3 rows either way.
        if(isCheckMoreData){
            return houseResourceList.size();
        } else if(houseResourceList.size() <= 5){
            return houseResourceList.size();
        }
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return houseResourceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_apartdetail_house, null);
        }
        ApartmentDetailUnit.HouseResource houseResource = houseResourceList.get(i);
        ((TextView)view.findViewById(R.id.apartdetail_house_huxing_name)).setText(houseResource.getHouse_name());

        // Status "42" shows 预售, "43" shows 在售 and "44" shows 售罄; any other value or null hides the
        // label.
        if (houseResource.getSale_status() != null) {
            view.findViewById(R.id.apartdetail_house_huxing_state).setVisibility(View.VISIBLE);
            if ("42".equals(houseResource.getSale_status())) {
                ((TextView)view.findViewById(R.id.apartdetail_house_huxing_state)).setText("预售");
            } else if ("43".equals(houseResource.getSale_status())) {
                ((TextView)view.findViewById(R.id.apartdetail_house_huxing_state)).setText("在售");
            } else if ("44".equals(houseResource.getSale_status())) {
                    ((TextView)view.findViewById(R.id.apartdetail_house_huxing_state)).setText("售罄");
            } else {
                view.findViewById(R.id.apartdetail_house_huxing_state).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.apartdetail_house_huxing_state).setVisibility(View.GONE);
        }
        ((TextView)view.findViewById(R.id.apartdetail_house_huxing_describe)).setText(houseResource.getType_class_name());
        String area = "暂无";
        // Build area is used when it is non-empty and ParseUtil reads it as a nonzero number.
        // Otherwise flat area is tried the same way, and the text stays "暂无" if both fail.
        if (CommonUtils.notEmpty(houseResource.getBuild_area()) && (ParseUtil.parseDouble(houseResource.getBuild_area(),0) != 0)) {
            area = String.format(mContext.getString(R.string.area_str_has_type), houseResource.getBuild_area(), mContext.getString(R.string.area_type_build));
        } else if(CommonUtils.notEmpty(houseResource.getFlat_area()) && (ParseUtil.parseDouble(houseResource.getFlat_area(),0) != 0)) {
            area = String.format(mContext.getString(R.string.area_str_has_type), houseResource.getFlat_area(), mContext.getString(R.string.area_type_flat));
        }
        ((TextView)view.findViewById(R.id.apartdetail_house_huxing_area)).setText(area);
        ((TextView)view.findViewById(R.id.apartdetail_house_huxing_direction)).setText(houseResource.getDirection());

        ((TextView)view.findViewById(R.id.apartdetail_house_huxing_old_price)).setText("");
        // The old-price text was blanked just above, so a recycled row does not keep a price from
        // an earlier entry; it is filled again only when both prices exist.
        if (CommonUtils.notEmpty(houseResource.getDiscount_total_price())) {
            //有优惠价就把价格填上去
            ((TextView)view.findViewById(R.id.apartdetail_house_huxing_price)).setText("¥"+houseResource.getDiscount_total_price()+"万/套");
            // Example: a discount of 120 and an expected price of 150 show "¥120万/套" with "¥150万"
            // struck through beside it.
            if (CommonUtils.notEmpty(houseResource.getExpected_total_price())) {
                //有原价就把原价填上去
                TextView mApartDetailHouseOldPrice = ((TextView)view.findViewById(R.id.apartdetail_house_huxing_old_price));
                mApartDetailHouseOldPrice.setText("¥"+houseResource.getExpected_total_price()+"万");
                mApartDetailHouseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }
        } else if(CommonUtils.isEmpty(houseResource.getDiscount_total_price()) && CommonUtils.notEmpty(houseResource.getExpected_total_price())) {
            //没有优惠价就把原价填上去
            ((TextView)view.findViewById(R.id.apartdetail_house_huxing_price)).setText("¥"+houseResource.getExpected_total_price()+"万/套");
        } else {
            //如果原价优惠价全空就显示暂无价格
            ((TextView)view.findViewById(R.id.apartdetail_house_huxing_price)).setText("暂无价格");
        }

        return view;
    }

    public void clear(){
        if(houseResourceList != null) {
            houseResourceList.clear();
            houseResourceList = null;
        }
    }

    /**
     * Switches between the five-row preview and the full list and makes the attached list re-read
     * getCount at once.
     */
    public void setIsCheckMoreData(boolean isCheckMoreData){
        this.isCheckMoreData = isCheckMoreData;
        notifyDataSetChanged();
    }

    public boolean isCheckMoreDate(){
        return isCheckMoreData;
    }

}
