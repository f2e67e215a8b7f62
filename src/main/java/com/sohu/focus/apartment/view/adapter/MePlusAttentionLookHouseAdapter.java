/*
 * Binds each sign-up-to-view-house record to a row with name, description, picture, sign-up
 * deadline, delete button and divider. getView reads the record at the position from the inherited
 * list and re-attaches handlers on every call, so recycled views act on their current record.
 * Tapping the row starts the detail screen for a result through the activity kept at construction.
 * Delete queues the record in the inherited delete list, then asks the inherited listener to
 * remove the position.
 */
package com.sohu.focus.apartment.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.meplus.attention.MePlusAttentionLookHouseUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.HouseShowDetail;
import com.sohu.focus.apartment.view.activity.MePlusAttentionActivity;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 报名看房适配器
 * 
 */
public class MePlusAttentionLookHouseAdapter extends MePlusBaseAdapter<MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData> {

    /**
     * Kept as the activity type, not a plain context, so the row tap can call
     * startActivityForResult on it.
     */
    private MePlusAttentionActivity mePlustActivity;

    public MePlusAttentionLookHouseAdapter(MePlusAttentionActivity context) {
        super(context);
        this.mePlustActivity = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated only when no recycled view is passed in, so every field below is reset on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_attention_look_house, null);
        }

        final MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData lookHouseData = mListData.get(position);

        ((TextView) convertView.findViewById(R.id.look_house_title)).setText(lookHouseData.getHlName());

        ((TextView) convertView.findViewById(R.id.look_house_content)).setText(lookHouseData.getHlDesc());

        final String imageUrl = lookHouseData.getHlPic();

        // Invalid URLs get the default logo directly, so a reused view drops the old picture.
        if (CommonUtils.isImageUrlValid(imageUrl)) {
            RequestLoader.getInstance().displayImage(imageUrl, (ImageView) convertView.findViewById(R.id.look_house_layout_img), ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default,  "imgTag", null);
        } else {
            ((ImageView) convertView.findViewById(R.id.look_house_layout_img)).setImageResource(R.drawable.logo_default);
        }

        // Gives the picture a click handler that takes no action.
        convertView.findViewById(R.id.look_house_layout_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        convertView.findViewById(R.id.look_house_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The detail screen gets the city id, line id and line name.
                BizIntent intent = new BizIntent(mContext, HouseShowDetail.class);
                intent.putExtra("city_id", lookHouseData.getCityId());
                intent.putExtra("house_show_lineId", lookHouseData.getLineId());
                intent.putExtra("houseshowlist_title", lookHouseData.getHlName());
                // request code 2: the activity refreshes its data on return
                mePlustActivity.startActivityForResult(intent, 2);
            }
        });

        //报名时间判断
        TextView endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
        TextView endData = (TextView) convertView.findViewById(R.id.end_data);
        // Remaining days decide the deadline text. With "3" the label shows along with the sign-up
        // end date. With "0" or a negative count the label is hidden and "已结束" shows. An empty
        // value hides the label and clears the text.
        if (CommonUtils.notEmpty(lookHouseData.getApplyRemainedDays())) {
            int day = Integer.parseInt(lookHouseData.getApplyRemainedDays());
            if (day > 0) {
                endTimeText.setVisibility(View.VISIBLE);
                endData.setText(lookHouseData.getSignUpEndDate());
            } else {
                endTimeText.setVisibility(View.GONE);
                endData.setText("已结束");
            }
        } else {
            endTimeText.setVisibility(View.GONE);
            endData.setText("");
        }

        TextView AttentionDeleteBt = (TextView) get(convertView, R.id.look_house_delete_btn);
        // The delete button appears only in edit mode.
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bound record is queued before the listener removes the position.
                mDeleteData.add(lookHouseData);

                if (mListener != null) {
                    mListener.remove(position);
                }
            }
        });

        // Only the last row hides its divider.
        if (position == mListData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
