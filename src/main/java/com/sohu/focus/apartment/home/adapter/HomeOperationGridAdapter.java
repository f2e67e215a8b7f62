/*
 * Adapts a list of HomeAcitiveOperatingData to a grid of at most two cells, each with a remote
 * photo, a title and a description inflated from item_home_operation_grid. getCount caps the list
 * size through getCountFromList, so the grid asks getView only for indexes 0 and 1 even when the
 * list holds more.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * “运营”模块 对应Grid的Adapter
 */
public class HomeOperationGridAdapter extends BaseAdapter {

    /**
     * 存放后台推荐的“运营数据”的列表
     */
    private ArrayList<MainHomeModel.HomeAcitiveOperatingData> mOperatingList;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 构造函数，初始化数据
     *
     * @param context 上下文
     * @param numbers grid数据列表
     */
    public HomeOperationGridAdapter(Context context, ArrayList<MainHomeModel.HomeAcitiveOperatingData> numbers) {
        mOperatingList = numbers;
        mContext = context;
    }


    @Override
    public int getCount() {
        // An empty list gives 0; otherwise the size is capped, which keeps surplus items out of
        // the grid.
        return getCountFromList(CommonUtils.isEmpty(mOperatingList) ? 0 : mOperatingList.size());
    }

    @Override
    public Object getItem(int position) {
        return mOperatingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView)
            convertView = View.inflate(mContext, R.layout.item_home_operation_grid, null);
        ImageView ivItem = (ImageView) convertView.findViewById(R.id.home_operation_griditem_img);
        // Loads getPhotoUrl into the image with FIT_XY scaling and the default logo for both
        // drawable arguments; the call runs on every bind, including for recycled cells.
        RequestLoader.getInstance(mContext).displayImage(mOperatingList.get(position).getPhotoUrl(), ivItem, ImageView.ScaleType.FIT_XY,
                R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "HomeOperationImage", null);

        TextView title = (TextView) convertView.findViewById(R.id.home_operation_griditem_title);
        // Title and description pass through CommonUtils.getDataNotNull before setText, and both
        // are set on every bind so a recycled cell shows no stale text.
        title.setText(CommonUtils.getDataNotNull(mOperatingList.get(position).getTitle()));

        TextView titleDesc = (TextView) convertView.findViewById(R.id.home_operation_griditem_desc);
        titleDesc.setText(CommonUtils.getDataNotNull(mOperatingList.get(position).getDescr()));
        return convertView;
    }


    /**
     * 计算需要显示的数量，总的数目大于2的时候只显示2个
     *
     * @param count 总的item数量
     * @return 最终的item数量
     */
    private int getCountFromList(int count) {
        // Caps the count at 2; for example, 5 becomes 2, while 0, 1 and 2 pass through unchanged.
        int realCount = count;
        if (realCount > 2) {
            realCount = 2;
        }
        return realCount;
    }
}
