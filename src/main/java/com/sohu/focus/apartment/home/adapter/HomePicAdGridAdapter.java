/*
 * Adapts a list of HomePicAdData to a grid of picture ads, each cell a remote image plus four
 * divider lines inflated from item_home_picad_grid. getCount reduces the list size through
 * getCountFromPicList to an even number no larger than 4. getView then loads each cell's picture
 * and sets each of the four dividers visible or gone according to the cell's position.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * 图片广告对应的grid的Adapter 为前4个条目设置间隔线
 */
public class HomePicAdGridAdapter extends BaseAdapter {

    /**
     * PicAd对应图片列表对象
     */
    private ArrayList<MainHomeModel.HomePicAdData> mPicAdList;
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * PicAdGrid的构造函数，初始化数据
     *
     * @param context 上下文对象
     * @param numbers 数据列表
     */
    public HomePicAdGridAdapter(Context context, ArrayList<MainHomeModel.HomePicAdData> numbers) {
        mPicAdList = numbers;
        mContext = context;
    }


    @Override
    public int getCount() {
        // An empty list gives 0 before the even-count rule is applied.
        return getCountFromPicList(CommonUtils.isEmpty(mPicAdList) ? 0 : mPicAdList.size());
    }

    @Override
    public Object getItem(int position) {
        return mPicAdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView)
            convertView = View.inflate(mContext, R.layout.item_home_picad_grid, null);
        ImageView ivItem = (ImageView) convertView.findViewById(R.id.home_picad_griditem_img);
        // The image is rebound on every call with FIT_XY scaling and the default logo as both
        // fallback drawables.
        RequestLoader.getInstance(mContext).displayImage(mPicAdList.get(position).getPic(), ivItem, ImageView.ScaleType.FIT_XY,
                R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "HomePicAdImage", null);

        // Every case sets all four dividers explicitly because a recycled convertView keeps the
        // visibility left by its previous position. Positions 0 and 1 get a top line, 1 and 3 a
        // left line, and 0 to 3 a bottom line; no position shows a right line.
        switch (position) {
            case 0:
                convertView.findViewById(R.id.home_picad_img_topline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_bottomline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_leftline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_rightline).setVisibility(View.GONE);
                break;
            case 1:
                convertView.findViewById(R.id.home_picad_img_topline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_bottomline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_leftline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_rightline).setVisibility(View.GONE);
                break;
            case 2:
                convertView.findViewById(R.id.home_picad_img_topline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_bottomline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_leftline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_rightline).setVisibility(View.GONE);
                break;
            case 3:
                convertView.findViewById(R.id.home_picad_img_topline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_bottomline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_leftline).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.home_picad_img_rightline).setVisibility(View.GONE);
                break;
            // Positions above 3 hide every divider; because getCount is capped at 4, the grid's
            // own count does not reach this case.
            default:
                convertView.findViewById(R.id.home_picad_img_topline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_bottomline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_leftline).setVisibility(View.GONE);
                convertView.findViewById(R.id.home_picad_img_rightline).setVisibility(View.GONE);
                break;

        }

        return convertView;
    }


    /**
     * 计算需要显示的数量，最多4个，奇数个时减为偶数个
     *
     * @param count 总的item数量
     * @return 最终的item数量
     */
    private int getCountFromPicList(int count) {
        // Counts above 4 become 4, and the odd counts 1 and 3 drop by one. So 5 gives 4, 3 gives 2
        // and 1 gives 0, while 0, 2 and 4 stay as they are.
        int realCount = count;
        if (realCount > 4) {
            realCount = 4;
        } else if (realCount == 1 || realCount == 3) {
            realCount--;
        }
        return realCount;
    }
}
