/*
 * Lists the builds of a house show: name, reference price, address, recommendation reason, an
 * optional discount and a main picture. The data comes only from setData, which replaces the list
 * reference.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.house.show.model.HouseShowBuild;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class HouseShowDetailBuildsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private ArrayList<HouseShowBuild> mBuilds = new ArrayList<HouseShowBuild>();
    public HouseShowDetailBuildsAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getCount() {
        return mBuilds.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuilds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_detail_builds, null);
        }

        ((TextView) convertView.findViewById(R.id.build_name)).setText(mBuilds.get(position).getName());
        ((TextView) convertView.findViewById(R.id.build_price)).setText(mBuilds.get(position).getRefPrice());
        ((TextView) convertView.findViewById(R.id.build_address)).setText(mBuilds.get(position).getAddress());
        ((TextView) convertView.findViewById(R.id.builds_subtitle)).setText(mBuilds.get(position).getRecommendReason());

        // The discount view is hidden when there is no discount and shown otherwise. Both branches
        // are needed because a recycled row may still carry the previous visibility.
        if (TextUtils.isEmpty(mBuilds.get(position).getDiscount())) {
            ((TextView) convertView.findViewById(R.id.discount)).setVisibility(View.GONE);
        } else {
            ((TextView) convertView.findViewById(R.id.discount)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.discount)).setText(mBuilds.get(position).getDiscount());
        }
        // Builds with no main picture show the default logo directly. This also replaces any image
        // left on a recycled row.
        if (CommonUtils.notEmpty(mBuilds.get(position).getMainPic())) {
            RequestLoader.getInstance().displayImage(
                    mBuilds.get(position).getMainPic(),
                    (ImageView) convertView.findViewById(R.id.build_img),
                    ImageView.ScaleType.FIT_XY,
                    R.drawable.logo_default,
                    R.drawable.logo_default, "imgTag", null);
        } else {
            ((ImageView) convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_default);
        }

        return convertView;
    }

    /**
     * Stores the given list itself rather than a copy. A null list would make getCount throw.
     */
    public void setData(ArrayList<HouseShowBuild> builds) {
        mBuilds = builds;
    }
}
