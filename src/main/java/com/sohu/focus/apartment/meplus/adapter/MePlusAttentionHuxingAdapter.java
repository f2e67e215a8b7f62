/*
 * Binds one saved floor-plan entry to a reused row view: the title, building name and area,
 * sale-state icon, total price, thumbnail, call button, delete button and divider are all
 * refreshed on every call. Clicking the thumbnail starts the photo viewer directly. Clicking the
 * message area does not start anything itself; it builds an intent for the apartment detail screen
 * and passes it to the listener given at construction. The delete button and the list, edit flag
 * and pending-delete collection it uses come from the base adapter, and the call button is shown
 * only when the entry has a phone prefix.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.build.view.ApartmentDetailActivity;
import com.sohu.focus.apartment.meplus.model.MePlusAttentionHuxingUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * Row adapter whose data list holds floor-plan entries; every listener it sets is bound to the
 * entry and position captured when the row was last bound.
 */
public class MePlusAttentionHuxingAdapter extends MePlusBaseAdapter<MePlusAttentionHuxingUnit.MePlusAttentionHuxingData> {

    /**
     * Receives the prepared detail-screen intent; may be null, in which case message clicks do
     * nothing.
     */
    private OnMyAttentionHuXingClickListener mHuXingListener;

    public MePlusAttentionHuxingAdapter(Context context, OnMyAttentionHuXingClickListener listener) {
        super(context);
        this.mContext = context;
        this.mHuXingListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_attention_huxing, null);
        }

        // The entry is read from the base adapter's list by position, so position must be below
        // that list's size.
        final MePlusAttentionHuxingUnit.MePlusAttentionHuxingData huxingData = mListData.get(position);
        final String layoutName = huxingData.getLayoutName();
        final String layoutClass = huxingData.getLayoutClass();
        // The title is floor-plan class followed by name; past 10 characters it is cut to 8 plus
        // "...", so a 12-character title shows as 11 characters.
        String title = layoutClass + layoutName;
        if (title.length() > 10) {
            title = title.substring(0, 8) + "...";
        }
        ((TextView) convertView.findViewById(R.id.build_layout_title)).setText(title);
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(huxingData.getBuildName());
        stringBuffer.append("   ");
        stringBuffer.append(huxingData.getArea());
        ((TextView) convertView.findViewById(R.id.build_layout_area)).setText(stringBuffer.toString());


        // 可售状态的处理
        if (CommonUtils.notEmpty(huxingData.getSaleStat())) {
            switch (Integer.parseInt(huxingData.getSaleStat())) {
                case 1:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.build_sale_wait, 0);
                    break;
                case 2:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.build_sale_now, 0);
                    break;
                case 3:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.build_sale_over, 0);
                    break;
                default:
                    ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                    break;
            }
        } else {
            ((TextView) convertView.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }


        ((TextView) convertView.findViewById(R.id.huxing_price)).setText(huxingData.getTotalPriceDesc());

        final String imageUrl = huxingData.getLayoutPic();
        // Invalid URLs fall back to the default logo so a recycled row doesn't show another
        // entry's picture.
        if (CommonUtils.isImageUrlValid(imageUrl)) {
            RequestLoader.getInstance().displayImage(imageUrl, (ImageView) convertView.findViewById(R.id.build_layout_img),
                    ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgTag", null);
        } else {
            ((ImageView) convertView.findViewById(R.id.build_layout_img)).setImageResource(R.drawable.logo_default);
        }

        convertView.findViewById(R.id.build_layout_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
                // The viewer caption puts name before class, the reverse of the row title.
                intent.putExtra("layout_name", layoutName + layoutClass);
                intent.putExtra("layout_pic_url", imageUrl);
                mContext.startActivity(intent);
            }
        });

        convertView.findViewById(R.id.huxing_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City, group and floor-plan ids are carried so the detail screen can look up this
                // plan.
                BizIntent intent = new BizIntent(mContext, ApartmentDetailActivity.class);
                intent.putExtra("city_id", huxingData.getCityId());
                intent.putExtra("group_id", huxingData.getGroupId());
                intent.putExtra("layout_id", huxingData.getLaytouId());
                if (mHuXingListener != null) {
                    mHuXingListener.onAttentionHuXingClick(intent);
                }
            }
        });

        ImageView callPhone = get(convertView, R.id.call_phone);
        // Hidden when there is no phone prefix, but the click handler is attached either way.
        if (CommonUtils.isEmpty(huxingData.getPhonePrefix())) {
            callPhone.setVisibility(View.GONE);
        } else {
            callPhone.setVisibility(View.VISIBLE);
        }
        callPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                makeCall(huxingData);
            }
        });


        TextView AttentionDeleteBt = get(convertView, R.id.huxing_delete_btn);
        // The delete button is shown only while the base adapter is in edit mode.
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);

        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }

        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is recorded as pending deletion before the removal callback runs, and
                // it is recorded even if no callback is set.
                mDeleteData.add(huxingData);
                if (null != mListener) {
                    mListener.remove(position);
                }
            }
        });

        // Hiding the divider on the last row keeps a line from showing under the final item.
        if (position == mListData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Passes the entry's phone prefix, phone and building, city and group ids along with a fixed
     * source tag to the dialing helper.
     */
    protected void makeCall(MePlusAttentionHuxingUnit.MePlusAttentionHuxingData huxingData) {
        CallPhoneUtil.callPhone(mContext, huxingData.getPhonePrefix(), huxingData.getPhone(), huxingData.getBuildId(),
                huxingData.getCityId(), huxingData.getGroupId(), "wdgzhx");
    }


    /**
     * Lets the host decide how to start the detail screen from the intent built for a message
     * click.
     */
    public interface OnMyAttentionHuXingClickListener {
        public void onAttentionHuXingClick(BizIntent intent);
    }
}
