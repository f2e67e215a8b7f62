/*
 * Binds each followed floor-plan record to a row showing title, building and area, sale badge,
 * price, picture, call button, delete button and divider. getView reads the record at the position
 * from the inherited list and re-attaches every click handler on each call, so a recycled view
 * acts on the record it now shows. A picture tap opens the photo viewer directly. A row tap only
 * builds a detail intent and hands it to the listener given at construction. Delete queues the
 * record in the inherited delete list, then asks the inherited listener to remove the position.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.meplus.attention.MePlusAttentionHuxingUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.ApartmentDetail;
import com.sohu.focus.apartment.view.activity.PhotoViewActivity;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 关注户型适配器
 * 
 */
public class MePlusAttentionHuxingAdapter extends MePlusBaseAdapter<MePlusAttentionHuxingUnit.MePlusAttentionHuxingData> {

    /**
     * Receives the detail intent built on a tap; when null, those taps do nothing.
     */
    private OnMyAttentionHuXingClickListener mHuXingListener;

    public MePlusAttentionHuxingAdapter(Context context, OnMyAttentionHuXingClickListener huXingListener) {
        super(context);
        this.mContext = context;
        this.mHuXingListener = huXingListener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is passed in, so every field below must be
        // set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_attention_huxing, null);
        }

        final MePlusAttentionHuxingUnit.MePlusAttentionHuxingData huxingData = mListData.get(position);

        final String layoutName = huxingData.getLayoutName();
        final String layoutClass = huxingData.getLayoutClass();
        String title = layoutClass + layoutName;
        // Titles with more than 10 characters keep their first 8 plus "...", so a 12-character
        // class-plus-name shows 11 characters, while a 10-character one is shown whole.
        if (title.length() > 10) {
            title = title.substring(0, 8) + "...";
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.build_layout_title);
        titleTextView.setText(title);

        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(huxingData.getBuildName());
        stringBuffer.append("   ");
        stringBuffer.append(huxingData.getArea());
        TextView areaTextView = (TextView) convertView.findViewById(R.id.build_layout_area);
        areaTextView.setText(stringBuffer.toString());

        // The right-hand badge follows the sale state: "1", "2" and "3" pick the waiting, on-sale
        // and sold-out drawables. Any other number, or an empty state, clears the badge, which
        // also wipes one left on a recycled view.
        if (CommonUtils.notEmpty(huxingData.getSaleStat())) {
            //判断户型状态
            switch (Integer.parseInt(huxingData.getSaleStat())) {
                case 1:
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_wait, 0);
                    break;
                case 2:
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_now, 0);
                    break;
                case 3:
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
                    break;
                default:
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        } else {
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ((TextView) convertView.findViewById(R.id.huxing_price)).setText(huxingData.getTotalPriceDesc());

        final String imageUrl = huxingData.getLayoutPic();

        // Without a valid URL the default logo is set directly, so a reused view does not keep the
        // previous row's picture.
        if (CommonUtils.isImageUrlValid(imageUrl)) {
            RequestLoader.getInstance().displayImage(imageUrl, (ImageView) convertView.findViewById(R.id.build_layout_img), ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgTag", null);
        } else {
            ((ImageView) convertView.findViewById(R.id.build_layout_img)).setImageResource(R.drawable.logo_default);
        }

        convertView.findViewById(R.id.build_layout_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
                intent.putExtra("layout_name", layoutName + layoutClass);
                intent.putExtra("layout_pic_url", imageUrl);
                mContext.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.huxing_message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The detail screen is not started here; the listener gets the intent with city,
                // group and layout ids and decides how to launch it.
                BizIntent intent = new BizIntent(mContext, ApartmentDetail.class);
                intent.putExtra("city_id", huxingData.getCityId());
                intent.putExtra("group_id", huxingData.getGroupId());
                intent.putExtra("layout_id", huxingData.getLaytouId());
                if (mHuXingListener != null) {
                    mHuXingListener.onAttentionHuXingClick(intent);
                }
            }
        });

        ImageView callPhoneImageView = (ImageView) get(convertView, R.id.call_phone);
        // The call button is shown only when a phone prefix exists; its click handler is attached
        // either way.
        if (CommonUtils.isEmpty(huxingData.getPhonePrefix())) {
            ((ImageView) callPhoneImageView).setVisibility(View.GONE);
        } else {
            ((ImageView) callPhoneImageView).setVisibility(View.VISIBLE);
        }
        callPhoneImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                makeCall(huxingData);
            }
        });

        TextView AttentionDeleteBt = (TextView) get(convertView, R.id.huxing_delete_btn);
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bound record is queued before the listener removes the position.
                mDeleteData.add(huxingData);

                if (mListener != null) {
                    mListener.remove(position);
                }
            }
        });

        // The last row hides its divider and every other row shows it, resetting recycled views
        // either way.
        if (position == mListData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Logs the call statistic with city, building and phone first, then dials with prefix and
     * phone, passing building, city and group ids and a fixed tag.
     */
    protected void makeCall(MePlusAttentionHuxingUnit.MePlusAttentionHuxingData huxingData) {
        StatisticProxy.saveStatisticCallPhone400(huxingData.getCityId(), huxingData.getBuildId(), huxingData.getPhone());
        CommonUtils.callPhone(mContext, huxingData.getPhonePrefix(), huxingData.getPhone(), huxingData.getBuildId(), huxingData.getCityId(), huxingData.getGroupId(), "wdgzhx");
    }

    public interface OnMyAttentionHuXingClickListener {
        void onAttentionHuXingClick(BizIntent intent);
    }
}
