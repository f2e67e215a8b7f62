/*
 * Shows a list of home-card orders as rows and turns the row's action button into a pay or refund
 * trigger. setData and addData fill the adapter's own list, and the BaseAdapter methods read from
 * it. The adapter calls neither notifyDataSetChanged nor anything like it, so callers must notify
 * the list view after changing data. getView binds each row through a cached ViewHolder and sends
 * action-button taps to the ClickListener, which must be set before any button can be tapped.
 */
package com.sohu.focus.apartment.homecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.homecard.model.HomeCardListUnit;
import com.sohu.focus.apartment.utils.HomeCardUtil;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCardItemAdapter extends BaseAdapter {

    private Context mContext;
    private String mOrderId;

    private List<HomeCardListUnit.HomeCardListItem> mList = new ArrayList<>();
    private HomeCardListUnit.HomeCardListItem mData = new HomeCardListUnit.HomeCardListItem();

    /**
     * Read once when the adapter is created and used to map each raw order-status code to display
     * text. A code that is not a key in the map gives null, which the "" + concatenation shows as
     * the text "null".
     */
    private Map<String, String> mStatusDes = HomeCardUtil.getStatusMap();

    public HomeCardItemAdapter(Context context) {
        mContext = context;
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public ClickListener getClickListener() {
        return listener;
    }

    /**
     * The click handlers call this without a null check, so setClickListener has to run before a
     * row with a visible action button is tapped.
     */
    private ClickListener listener;

    /**
     * Replaces the rows by copying the argument's elements into mList, so later changes to the
     * caller's list are not seen here. Passing null makes addAll throw a NullPointerException,
     * after any existing rows have already been cleared.
     */
    public void setData(ArrayList<HomeCardListUnit.HomeCardListItem> list) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(list);
    }

    /**
     * Appends after the existing rows without any de-duplication, so adding the same items twice
     * shows them twice.
     */
    public void addData(ArrayList<HomeCardListUnit.HomeCardListItem> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData or addData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so inflation and the
        // findViewById lookups happen only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_house_card, null);
            viewHolder.mOrderNum = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.mBuildingName = (TextView) convertView.findViewById(R.id.home_card_item_building);
            viewHolder.mFavor = (TextView) convertView.findViewById(R.id.favor);
            viewHolder.mPayCount = (TextView) convertView.findViewById(R.id.pay_count);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mOperate = (TextView) convertView.findViewById(R.id.operate);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.home_card_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the pay handler can pass the item object that was bound to this
        // row.
        final HomeCardListUnit.HomeCardListItem data = mList.get(position);
        viewHolder.mOrderNum.setText(mList.get(position).getOrderId());
        viewHolder.mOrderStatus.setText("" + mStatusDes.get(mList.get(position).getOrderStatus()));
        viewHolder.mBuildingName.setText("" + mList.get(position).getProjName());
        viewHolder.mFavor.setText("" + mList.get(position).getActivityDesc());
        viewHolder.mPayCount.setText(mList.get(position).getPrice() + "元");
        viewHolder.mTime.setText("" + mList.get(position).getCreateTime());
        // The status string must parse as an int, or Integer.parseInt throws NumberFormatException
        // and the row is not bound.
        int status = Integer.parseInt(mList.get(position).getOrderStatus());
        LogUtils.i("item", "position " + position + "status " + status);
        // Status is checked before the refund flag, so a row with status 1 and refund "1" shows
        // only the pay action. A row with status 2 and refund "1" shows the refund action, and
        // status 2 with refund "0" hides the button.
        if (status == 1) {
            viewHolder.mOperate.setVisibility(View.VISIBLE);
            viewHolder.mOperate.setText("去付款");
            // The listener is set again on every bind because a recycled view keeps the previous
            // row's listener. The handler reads mList at click time by the captured position, so
            // if the list changed after binding, the click uses whatever item now sits at that
            // index.
            viewHolder.mOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("item", "payClick");
                    listener.payClick(mList.get(position).getOrderId(), data);
                    LogUtils.i("HomeCardItem", "" + mList.get(position).getOrderId());
                }
            });
        } else if (mList.get(position).getRefund().equals("1")) {
            // Reached only when status is not 1. The price is passed to refundClick as the raw
            // string from the item.
            viewHolder.mOperate.setVisibility(View.VISIBLE);
            viewHolder.mOperate.setText("申请退款");
            viewHolder.mOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("HomeCardItem", "" + mList.get(position).getOrderId());
                    listener.refundClick(mList.get(position).getOrderId(), mList.get(position).getPrice());
                }
            });
        } else {
            // A recycled row that showed the button for another order must be hidden explicitly,
            // or it would keep that order's label and listener.
            viewHolder.mOperate.setVisibility(View.GONE);
        }
        RequestLoader.getInstance().displayImage(mList.get(position).getPic(), viewHolder.mImg, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.note_no_photo, "HomeCardItem", null);
        return convertView;
    }

    /**
     * Holds the row's views so they are looked up once per inflated row rather than on every bind.
     */
    public class ViewHolder {
        private ImageView mImg;
        private TextView mOrderNum;
        private TextView mBuildingName;
        private TextView mFavor;
        private TextView mPayCount;
        private TextView mOrderStatus;
        private TextView mTime;
        private TextView mOperate;
    }

    /**
     * Callback for the row action button: payClick receives the order id and the bound item, and
     * refundClick receives the order id and the price string.
     */
    public interface ClickListener {
        void payClick(String orderId, HomeCardListUnit.HomeCardListItem data);

        void refundClick(String orderId, String price);
    }
}
