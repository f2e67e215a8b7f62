/*
 * Binds followed buildings from the inherited list to rows with picture, name, address, price and
 * a delete button shown in edit mode. getItemId uses the numeric building id as the row id.
 * removeData drops entries matching a city and building id, then asks the base class to refresh.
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
import com.sohu.focus.apartment.model.FollowHouseUnit;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * MePlus的关注楼盘列表适配器
 * 
 */
public class MePlusFollowAdapter extends MePlusBaseAdapter<com.sohu.focus.apartment.model.FollowHouseUnit.FollowHouse> {


    public MePlusFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the building id parsed as an int, so "1234" gives 1234. A null or empty
        // list, or a position at or past the end, gives 0.
        if (mListData != null && mListData.size() > 0 && position < mListData.size()) {
            return Integer.parseInt(mListData.get(position).getBuildId());
        }
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_follow_list, null);
        }

        final TextView followDeleteBtn = (TextView) get(convertView, R.id.follow_delete_btn);
        final ImageView followHouseImage = (ImageView) get(convertView, R.id.follow_house_image);
        TextView followHouseTitle = (TextView)get(convertView, R.id.follow_house_title);
        TextView followHouseMain = (TextView)get(convertView, R.id.follow_house_main);
        TextView followHousePrice = (TextView)get(convertView, R.id.follow_house_price);

        final FollowHouseUnit.FollowHouse followHouse = mListData.get(position);
        // With a URL, the loader fills the image using the building id as its tag. Without one,
        // the thumbnail logo is shown centred inside the view.
        if( !TextUtils.isEmpty(followHouse.getPicUrl())) {
            RequestLoader.getInstance().displayImage(followHouse.getPicUrl(), followHouseImage, ImageView.ScaleType.FIT_XY,
                    R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail,
                    followHouse.getBuildId(), null);
        }else {
            followHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            followHouseImage.setImageResource(R.drawable.logo_build_list_thumbnail);
        }

        followHouseTitle.setText(followHouse.getName());
        followHouseMain.setText(followHouse.getAddress());
        followHousePrice.setText(followHouse.getPriceDescription());

        if (isEdited) {
            followDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            followDeleteBtn.setVisibility(View.GONE);
        }
        followDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is looked up by position when the button is tapped, not when the row
                // was bound. It is queued for deletion before the listener removes that position.
                mDeleteData.add(mListData.get(position));
                if (mListener != null) {
                    mListener.remove(position);
                }
            }
        });

        return convertView;
    }


    /**
     * Removes an entry whose city and building ids both equal the given ones; refreshView runs
     * once after the scan.
     */
    public void removeData(String cityid,String buildid){

        for (int i=0;i<mListData.size();i++){

            if(mListData.get(i).getCityId().equals(cityid) && mListData.get(i).getBuildId().equals(buildid)){

               mListData.remove(i);
            }
        }
        refreshView();


    }
}
