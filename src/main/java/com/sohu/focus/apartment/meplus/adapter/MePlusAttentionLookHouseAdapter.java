/*
 * Binds one saved viewing-tour entry to a reused row view, filling its title, summary and picture,
 * then deciding between a sign-up end date and an ended label from the days left to sign up.
 * Clicking the row opens the tour detail screen for a result that returns to the attention
 * activity passed to the constructor. The delete button appears only while the base adapter is in
 * edit mode; pressing it records the entry for deletion and notifies the base adapter's removal
 * listener with the row's position.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.meplus.view.MePlusAttentionActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * Unlike the floor-plan adapter, this one needs the concrete attention activity rather than a
 * plain context, so that results reach that activity.
 */
public class MePlusAttentionLookHouseAdapter extends MePlusBaseAdapter<MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData> {

    /**
     * The same activity given to the base class, kept with its concrete type for
     * startActivityForResult and its request-code constant.
     */
    private MePlusAttentionActivity mePlustActivity;

    public MePlusAttentionLookHouseAdapter(MePlusAttentionActivity context) {
        super(context);
        mePlustActivity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_attention_look_house, null);
        }

        final MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData lookHouseData = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.look_house_title)).setText(lookHouseData.getHlName());
        ((TextView) convertView.findViewById(R.id.look_house_content)).setText(lookHouseData.getHlDesc());

        // An invalid picture URL falls back to the default logo, which also replaces the image
        // left over from a recycled row.
        final String imageUrl = lookHouseData.getHlPic();
        if (CommonUtils.isImageUrlValid(imageUrl)) {
            RequestLoader.getInstance().displayImage(imageUrl, (ImageView) convertView.findViewById(R.id.look_house_layout_img),
                    ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgTag", null);
        } else {
            ((ImageView) convertView.findViewById(R.id.look_house_layout_img)).setImageResource(R.drawable.logo_default);
        }

        convertView.findViewById(R.id.look_house_layout_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        convertView.findViewById(R.id.look_house_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City id, line id and title are passed so the detail screen can load and title
                // the tour.
                BizIntent intent = new BizIntent(mContext, HouseShowDetailActivity.class);
                intent.putExtra("city_id", lookHouseData.getCityId());
                intent.putExtra("house_show_lineId", lookHouseData.getLineId());
                intent.putExtra("houseshowlist_title", lookHouseData.getHlName());
                // The attention activity receives the outcome under its viewing-tour request code.
                mePlustActivity.startActivityForResult(intent, mePlustActivity.LOOKHOUSE_REQUEST_CODE);
            }
        });

        TextView endTimeText = (TextView) convertView.findViewById(R.id.end_time_text);
        TextView endData = (TextView) convertView.findViewById(R.id.end_data);
        // The remaining days must be a decimal integer string: "3" shows the end-date label and
        // date, "0" or a negative value hides the label and shows the ended text, and an empty
        // value clears both.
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

        TextView AttentionDeleteBt = get(convertView, R.id.look_house_delete_btn);
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }

        // The entry is added to the pending-delete set before the removal callback, whether or not
        // a callback is set.
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteData.add(lookHouseData);
                if (null != mListener) {
                    mListener.remove(position);
                }
            }
        });


        // The divider is hidden only on the last row.
        if (position == mListData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
