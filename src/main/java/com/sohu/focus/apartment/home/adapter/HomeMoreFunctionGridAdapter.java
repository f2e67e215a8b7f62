package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.HomeFunctionModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.List;

/**
 * Grid of the function entries past the eighth, shown when "更多" is opened.
 */
public class HomeMoreFunctionGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeFunctionModel.HomeFunctionData> mFunctionList;

    public HomeMoreFunctionGridAdapter(Context context, List<HomeFunctionModel.HomeFunctionData> dataList) {
        this.mContext = context;
        this.mFunctionList = dataList;
    }

    @Override
    public int getCount() {
        return CommonUtils.isEmpty(mFunctionList) ? 0 : mFunctionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView)
            convertView = View.inflate(mContext, R.layout.item_home_function_grid, null);
        ImageView ivItem = (ImageView) convertView.findViewById(R.id.home_function_griditem_img);
        RequestLoader.getInstance(mContext).displayImage(mFunctionList.get(position).getCurrentPicUrl(), ivItem, ImageView.ScaleType.FIT_XY,
                R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "HomeFunctionImage", null);
        TextView title = (TextView) convertView.findViewById(R.id.home_function_griditem_title);
        title.setText(mFunctionList.get(position).getName());
        return convertView;
    }
}
