/*
 * Lists the floor plans a user intends to buy, one card per HuXingData item, numbered from 1. A
 * new row view is built by the no-argument getView, which stores a view holder as the tag. Text
 * fields are filled through setDataNotNull, which shows a placeholder string when a value is
 * empty. The layout and floor texts are put together by CommonUtils.getSplitString from unit
 * labels. When the item has features, a NoteDetailIntentFeatureAdapter grid shows all six features
 * and highlights the item's comma-separated ones.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.note.HuXingData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.AutoHeightGridView;

import java.util.Arrays;

public class NoteIntentHouseAdapter extends CommonListBaseAdapter<HuXingData> {

    /**
     * The order must match the icon arrays in NoteDetailIntentFeatureAdapter, which picks icons by
     * position.
     */
    private String[] features = {"明厨", "南北通透", "明卫", "落地窗", "边户", "中户"};

    public NoteIntentHouseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            // A new view gets its holder as the tag. A recycled view brings its holder with it, so
            // findViewById runs once per inflated view.
            view = getView();
        }
        HxViewHolder holder = (HxViewHolder) view.getTag();
        // Numbered from 1: position 0 shows "意向户型1：".
        holder.houseNum.setText("意向户型" + (i + 1) + "：");
        String[] str = {"室", "厅", "卫"};
        // The raw layout value, the three unit labels and the "," separator are passed to
        // CommonUtils.getSplitString.
        String huxingStr = CommonUtils.getSplitString(str, listData.get(i).getHuxing(),",");
        setDataNotNull(holder.intentInfo, huxingStr, null,"");
        setDataNotNull(holder.huxingName, listData.get(i).getHuxingName(), null,"");
        setDataNotNull(holder.area, listData.get(i).getHouseArea(), null,"㎡");
        setDataNotNull(holder.totalPrice, listData.get(i).getTotalMoney(), holder.totalLayout,"万元");
        setDataNotNull(holder.downPay, listData.get(i).getDownPayment(), holder.downLayout,"万元");
        String[] str2 = {"栋", "单元", "层", "房间"};
        String louStr = CommonUtils.getSplitString(str2, listData.get(i).getHouseFloor(),",");
        setDataNotNull(holder.floorInfo, louStr, holder.buildLayout,"");
        String feaStr = listData.get(i).getFeature();
        if(CommonUtils.notEmpty(feaStr)){
            // Rewrites two other spellings to the labels in features so exact matching works.
            // Example: "名厨,中卫" becomes "明厨,中户".
            feaStr = feaStr.replace("名厨", "明厨").replace("中卫", "中户");
            holder.featureLayout.setVisibility(View.VISIBLE);
            // A new feature adapter is made on every bind, so a recycled card never shows its
            // earlier item's features.
            NoteDetailIntentFeatureAdapter adapter = new NoteDetailIntentFeatureAdapter(mContext);
            adapter.setData(Arrays.asList(features));
            // Split on bare commas. An entry with surrounding spaces, such as " 明卫", will not
            // match its label.
            adapter.setSelectData(Arrays.asList(feaStr.split(",")));
            holder.feature.setAdapter(adapter);
        }else{
            // A card with no features hides the whole feature area instead of showing six plain
            // icons.
            holder.featureLayout.setVisibility(View.GONE);
        }
        return view;
    }

    private View getView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_intent_house_type, null);
        HxViewHolder holder = new HxViewHolder();
        holder.houseNum = (TextView) contentView.findViewById(R.id.intent_name);
        holder.huxingName = (TextView) contentView.findViewById(R.id.house_name);
        holder.intentInfo = (TextView) contentView.findViewById(R.id.intent_info);
        holder.area = (TextView) contentView.findViewById(R.id.intent_area);
        holder.totalPrice = (TextView) contentView.findViewById(R.id.total_price);
        holder.downPay = (TextView) contentView.findViewById(R.id.down_payment);
        holder.floorInfo = (TextView) contentView.findViewById(R.id.floor_information);
        holder.totalLayout = (RelativeLayout) contentView.findViewById(R.id.total_price_layout);
        holder.downLayout = (RelativeLayout) contentView.findViewById(R.id.down_payment_layout);
        holder.buildLayout = (RelativeLayout) contentView.findViewById(R.id.floor_information_layout);
        holder.featureLayout = (RelativeLayout) contentView.findViewById(R.id.feature_layout);
        holder.feature = (AutoHeightGridView) contentView.findViewById(R.id.feature_grid);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * 设置文本，数据为空时显示默认提示
     * @param unit
     *            单位
     */
    private void setDataNotNull(TextView tx, String data, ViewGroup layout, String unit) {
        if (CommonUtils.notEmpty(data)) {
            if (CommonUtils.notEmpty(unit)) {
                tx.setText(data + unit);
            } else {
                tx.setText(data);
            }
        } else {
            tx.setText(mContext.getString(R.string.note_no_data_tip));
        }
    }

    /**
     * Holds the card's views so each bind skips the view lookups.
     */
    class HxViewHolder {
        TextView houseNum;
        TextView huxingName;
        TextView intentInfo;
        TextView area;
        TextView totalPrice;
        TextView downPay;
        TextView floorInfo;
        RelativeLayout totalLayout;
        RelativeLayout downLayout;
        RelativeLayout buildLayout;
        RelativeLayout featureLayout;
        AutoHeightGridView feature;
    }
}
