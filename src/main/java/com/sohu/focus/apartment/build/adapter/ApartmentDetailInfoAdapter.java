/*
 * Shows an apartment's details as a four-row list in which each row pairs two labelled values,
 * left and right, taken from one ApartmentDetailData. getView picks the pair for the row, gives
 * the first left value its own colour, and writes "暂无" after the label when a value is empty on
 * the rows that allow it. getBuildingNameNum joins the building names for the last row. clear
 * releases the data through its gc method and drops the reference, so the adapter must not be
 * drawn again afterwards.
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
import com.sohu.focus.apartment.build.model.ApartmentDetailUnit;

import java.util.ArrayList;

/**
 *
 * 公寓详情信息adapter
 *
 */
public class ApartmentDetailInfoAdapter extends BaseAdapter{
    private Context mContext;
    private ApartmentDetailUnit.ApartmentDetailData mApartmentDetailData;
    /**
     * Labels in display order; row n uses entries 2n and 2n+1, so the seventh label has no partner
     * and fills the last row alone.
     */
    private String[] mTitles = {"总价：","单价：","首付：","月供：","面积：","朝向：","所属楼号："};

    public ApartmentDetailInfoAdapter(Context context, ApartmentDetailUnit.ApartmentDetailData apartmentDetailData) {
        mContext = context;
        this.mApartmentDetailData = apartmentDetailData;
    }

    @Override
    public int getCount() {
        // Two labels per row, rounded up: (7 + 1) / 2 = 4 rows.
        return (mTitles.length + 1) / 2;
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
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apartment_detail_info, null);
        }
        String left = "";
        String right = "";
        // Any position past 3 matches no case and leaves both strings empty.
        switch (position){
            case 0:
                left = mApartmentDetailData.getAllPriceDesc();
                right = mApartmentDetailData.getPriceDesc();
                break;
            case 1:
                left = mApartmentDetailData.getDownPaymentDescUp();
                right = mApartmentDetailData.getMonthlyPaymentDesc();
                break;
            case 2:
                left = mApartmentDetailData.getBuildArea();
                right = mApartmentDetailData.getDirectionDesc();
                break;
            case 3:
                left = getBuildingNameNum(mApartmentDetailData.getBuildings());
                right = "";
                break;
        }

        if (!TextUtils.isEmpty(left)) {
            // Only the first row, holding the total price, gets the red text colour; the other
            // rows use the light black colour.
            if (position > 0) {
                ((TextView)convertView.findViewById(R.id.apartdetail_info_lefttext)).setTextColor(mContext.getResources().getColor(R.color.new_text_light_black));
            } else {
                ((TextView)convertView.findViewById(R.id.apartdetail_info_lefttext)).setTextColor(mContext.getResources().getColor(R.color.standard_text_red));
            }
            ((TextView)convertView.findViewById(R.id.apartdetail_info_lefttext)).setText(left);
            ((TextView)convertView.findViewById(R.id.apartdetail_info_left)).setText(mTitles[position*2]);
        } else {
            // Only rows 2 and 3 show the left label followed by "暂无" when the left value is empty.
            if (position == 3 || position == 2) {
                ((TextView)convertView.findViewById(R.id.apartdetail_info_left)).setText(mTitles[position*2] + "暂无");
            }
        }
        // The last row has only the building label, so its right-hand block is hidden. The other
        // rows must set it visible again because a recycled view may come from row 3.
        if (position == 3) {
            convertView.findViewById(R.id.apartdetail_info_rightlayout).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.apartdetail_info_rightlayout).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(right)) {
                ((TextView)convertView.findViewById(R.id.apartdetail_info_righttext)).setText(right);
                ((TextView)convertView.findViewById(R.id.apartdetail_info_right)).setText(mTitles[position*2+1]);
            } else {
                ((TextView)convertView.findViewById(R.id.apartdetail_info_right)).setText(mTitles[position*2+1] + "暂无");
            }
        }
        return convertView;
    }

    public void clear() {
        if (mApartmentDetailData != null) {
            mApartmentDetailData.gc();
            mApartmentDetailData = null;
        }
    }

    /**
     * 获取所有楼号名称，以空格分隔
     */
    private String getBuildingNameNum(ArrayList<ApartmentDetailUnit.BuildingParam> buildingParams) {
        String buildingNameNum = "";
        if (buildingParams != null && buildingParams.size()>0) {
            StringBuffer buildingNameNumBuffer = new StringBuffer();
            for(ApartmentDetailUnit.BuildingParam mBuildingParamItem:buildingParams) {
                buildingNameNumBuffer.append(mBuildingParamItem.getName());
                buildingNameNumBuffer.append("  ");
            }
            // Each name is followed by two spaces and then one trailing character is removed, so
            // names A and B give "A  B ".
            buildingNameNumBuffer.delete(buildingNameNumBuffer.length()-1,buildingNameNumBuffer.length());
            buildingNameNum = buildingNameNumBuffer.toString();
        }
        return buildingNameNum;
    }
}
