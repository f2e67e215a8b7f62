/*
 * Lists the properties the user follows, with a picture, name, district and area, price and two
 * feature badges. In edit mode each row shows a delete button. Pressing it adds the item to
 * mDeleteData and asks mListener to remove the row. removeData drops entries that match a city and
 * build id, then refreshes. Row height is fixed at 115 dp, turned into pixels once in the
 * constructor.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.FollowHouseUnit;
import com.sohu.focus.framework.loader.RequestLoader;

public class MePlusAttentionAdapter extends MePlusBaseAdapter<FollowHouseUnit.FollowHouse> {
    /**
     * Holds 115 in dp until the constructor turns it into pixels; from then on it is a pixel
     * height. At density 2.0 it becomes 230.
     */
    int dp = 115;

    public MePlusAttentionAdapter(Context context) {
        super(context);
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    
    /**
     * Same rule as the row id elsewhere: the build id is parsed as an int, and the result is 0
     * when the list is empty or the position is out of range.
     */
    @Override
    public long getItemId(int position) {
        return (mListData != null && mListData.size() > 0 && position < mListData.size()) ? Integer.parseInt(mListData.get(position).getBuildId()) : 0;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_meplus_attention, null);
        }

        TextView AttentionDeleteBt = (TextView) get(view, R.id.attention_delete_btn);
        ImageView attentionHouseLookSign = (ImageView) get(view,
                R.id.attention_house_looksign);
        ImageView attentionHouseGroupSign = (ImageView) get(view,
                R.id.attention_house_groupsign);
        ImageView attentionHouseImage = (ImageView) get(view, R.id.attention_house_image);
        TextView attentionHouseTitle = (TextView) get(view, R.id.attention_house_title);
        TextView attentionHouseMain = (TextView) get(view, R.id.attention_house_main);
        TextView attentionHousePrice = (TextView) get(view, R.id.attention_house_price);
        FollowHouseUnit.FollowHouse followHouse = mListData.get(position);
        // With a picture URL the image loads asynchronously, using the thumbnail logo as both
        // placeholder and error image. Without a URL the logo is set directly and centred inside.
        if (!TextUtils.isEmpty(followHouse.getPicUrl())) {
            RequestLoader.getInstance().displayImage(followHouse.getPicUrl(),
                    attentionHouseImage, ImageView.ScaleType.FIT_XY,
                    R.drawable.logo_build_list_thumbnail,
                    R.drawable.logo_build_list_thumbnail, followHouse.getBuildId(), null);

        } else {
            attentionHouseImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            attentionHouseImage
                    .setImageResource(R.drawable.logo_build_list_thumbnail);
        }
        // Both badges are set in each bind so a recycled row does not show another property's
        // badges.
        if (followHouse.isHasHouseLooking()) {
            attentionHouseLookSign.setVisibility(View.VISIBLE);
        } else {
            attentionHouseLookSign.setVisibility(View.GONE);
        }
        if (followHouse.isHasBuyingGroup()) {
            attentionHouseGroupSign.setVisibility(View.VISIBLE);
        } else {
            attentionHouseGroupSign.setVisibility(View.GONE);
        }
        
        attentionHouseTitle.setText(followHouse.getBuildName());
        attentionHouseMain.setText(followHouse.getDistrictName() + " "
                + followHouse.getArea());
        attentionHousePrice.setText(followHouse.getPriceDesc());

        // isEdited comes from the base adapter; the delete button is visible only while it is
        // true.
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }

        // The position is fixed at bind time. The item is recorded for deletion before the
        // listener is asked to remove the row, and the listener is optional.
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteData.add(mListData.get(position));
                if(mListener != null) {
                    mListener.remove(position);
                }
            }
        });

        // -1 is MATCH_PARENT. The width fills the list, and the height is the pixel value from the
        // constructor, set again on each bind.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, dp);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Matches on both city id and build id with equals, so the stored ids must not be null.
     * refreshView runs once after the loop, not once for each removal.
     */
    public void removeData(String cityId, String buildId) {
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getCityId().equals(cityId)
                    && mListData.get(i).getBuildId().equals(buildId)) {
                mListData.remove(i);
            }
        }
        refreshView();
    }
}
