/*
 * Fills fixed-height rows with group-buy sign-up records: a picture loaded from its URL or a
 * placeholder, the offer text, the building name, the end date shown as month and day, and the
 * sign-up name and phone. The 148 dp row height is turned into pixels once in the constructor and
 * applied to each row as it is bound, and item ids come from each record's group id.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.meplus.model.HouseGroupBuyUnit;
import com.sohu.focus.framework.loader.RequestLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 团购列表适配器
 */
public class MeplusGroupBuyingAdapter extends MePlusBaseAdapter<HouseGroupBuyUnit.HouseGroupBuy> {

    /**
     * Holds a value in dp until the constructor replaces it with the same height in pixels.
     */
    private int dp = 148;

    public MeplusGroupBuyingAdapter(Context context) {
        super(context);
        // Converts using the display density, e.g. density 2.0 turns 148 into 296 px.
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());

    }
    
    @Override
    public long getItemId(int position) {
        // Returns 0 when the list is null or empty or the position is past its end, rather than
        // throwing.
        if(mListData != null && mListData.size()>0 && mListData.size()>position){
            return mListData.get(position).getGroupId();
        }
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_groupbuy_list, null);
        }

        ImageView headImage = (ImageView) get(convertView, R.id.item_groupbuy_image);
        TextView groupTitle = (TextView) get(convertView, R.id.item_groupbuy_title);
        TextView groupBuild = (TextView) get(convertView, R.id.item_groupbuy_buildname);
        TextView groupDate = (TextView) get(convertView, R.id.item_groupbuy_date);
        TextView groupName = (TextView) get(convertView, R.id.item_groupbuy_name);

        HouseGroupBuyUnit.HouseGroupBuy houseGroupBuy = mListData.get(position);
        // An empty URL goes straight to the placeholder, shown centered and unscaled instead of
        // stretched.
        if (!TextUtils.isEmpty(houseGroupBuy.getPicUrl())) {
            RequestLoader.getInstance().displayImage(houseGroupBuy.getPicUrl(), headImage, ImageView.ScaleType.FIT_XY,
                    R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail,
                    houseGroupBuy.getPicUrl(), null);
        } else {
            headImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            headImage.setImageResource(R.drawable.logo_build_list_thumbnail);
        }
        groupTitle.setText(houseGroupBuy.getActiveDesc());
        groupBuild.setText(houseGroupBuy.getBuildName());
        groupDate.setText("结束时间：" + getDate(houseGroupBuy.getActiveEnd()));
        groupName.setText("报名： " + houseGroupBuy.getName() + "  " + houseGroupBuy.getPhone());
        // Height is set again on every bind, so fresh and recycled rows get the same height no
        // matter what the inflated layout specifies.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp);
        convertView.setLayoutParams(params);
        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(long time) {
        // The end time is taken as epoch milliseconds and formatted in the device's default time
        // zone; a new formatter is made on each call, and the year is not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }
}
