/*
 * Binds a list of HomeFunctionData items to a grid of entry cells, each an image and a title
 * inflated from item_home_function_grid. getView picks each cell's image from one of three
 * sources: a remote URL loaded through RequestLoader, a local icon chosen by position, or a fixed
 * more icon. Two constructor flags steer that choice. isHaveMore turns the cell at position 7 into
 * a 更多 cell, and isDefaultFunction switches normal cells from remote URLs to local icons. Local
 * icons come from getDefaultFuncDrawableForCur, which reads the current city's union flag from
 * ApartmentApplication and picks between two position-indexed icon sets.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.model.HomeFunctionModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.List;

/**
 * 入口Grid框 Grid Adapter
 */
public class HomeFunctionGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeFunctionModel.HomeFunctionData> mFunctionList;
    /**
     * When true, the cell at position 7 is rendered as the 更多 cell instead of a normal entry.
     */
    private boolean isHaveMore;
    /**
     * When true, normal cells use local icons instead of loading getCurrentPicUrl, and the 更多 cell
     * ignores its URL.
     */
    private boolean isDefaultFunction;

    /**
     * 构造函数，初始化数据
     *
     * @param context   上下文
     * @param dataList  grid数据列表
     * @param isHave    是否含有更多
     * @param isDefault 是否使用本地默认入口图片
     */
    public HomeFunctionGridAdapter(Context context, List<HomeFunctionModel.HomeFunctionData> dataList, boolean isHave, boolean isDefault) {
        this.mContext = context;
        this.mFunctionList = dataList;
        this.isHaveMore = isHave;
        this.isDefaultFunction = isDefault;
    }


    @Override
    public int getCount() {
        // Returns 0 when CommonUtils.isEmpty reports the list empty; the count is not capped, so
        // items past index 7 are rendered as normal cells.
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
        // Reuses a recycled cell when one is given; every path below resets both the image and the
        // title, so nothing from the cell's previous position carries over.
        if (null == convertView)
            convertView = View.inflate(mContext, R.layout.item_home_function_grid, null);
        ImageView ivItem = (ImageView) convertView.findViewById(R.id.home_function_griditem_img);
        // Position 7 is special only when isHaveMore is set; with isHaveMore false, index 7 shows
        // its own name and picture like any other cell.
        if (isHaveMore && position == 7) {
            // A remote picture for the 更多 cell is used only when its URL is non-empty and local
            // defaults are off; otherwise the bundled more icon is shown.
            if (CommonUtils.notEmpty(mFunctionList.get(position).getCurrentPicUrl()) && !isDefaultFunction) {
                RequestLoader.getInstance(mContext).displayImage(mFunctionList.get(position).getCurrentPicUrl(), ivItem, ImageView.ScaleType.FIT_XY,
                        R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "HomeFunctionImage", null);

            } else {
                ivItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_home_more_function));
            }
            TextView moreTextView = (TextView) convertView.findViewById(R.id.home_function_griditem_title);
            // The title is fixed to 更多 here, so the item's own name at index 7 is not shown,
            // although the item must still exist in the list.
            moreTextView.setText("更多");

        } else {
            if (isDefaultFunction) {
                // The local icon depends on both the position and the current city; see
                // getDefaultFuncDrawableForCur.
                ivItem.setImageDrawable(getDefaultFuncDrawableForCur(position));
            } else {
                // Unlike the 更多 branch, the URL is loaded without an emptiness check; the default
                // logo is passed for both fallback drawable arguments.
                RequestLoader.getInstance(mContext).displayImage(mFunctionList.get(position).getCurrentPicUrl(), ivItem, ImageView.ScaleType.FIT_XY,
                        R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "HomeFunctionImage", null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.home_function_griditem_title);
            title.setText(mFunctionList.get(position).getName());
        }
        return convertView;
    }

    /**
     * 本地默认的图片
     *
     * @param position 列表索引
     * @return 本地图片
     */
    private Drawable getDefaultImageDrawable(int position) {
        // Maps positions 0 to 6 to fixed icons; any other index, including 7, falls back to the
        // default logo.
        return position == 0 ? mContext.getResources().getDrawable(R.drawable.icon_home_new_house_function)
                : position == 1 ? mContext.getResources().getDrawable(R.drawable.icon_home_second_house)
                : position == 2 ? mContext.getResources().getDrawable(R.drawable.icon_home_news)
                : position == 3 ? mContext.getResources().getDrawable(R.drawable.icon_home_shopping_guide)
                : position == 4 ? mContext.getResources().getDrawable(R.drawable.icon_home_map_search)
                : position == 5 ? mContext.getResources().getDrawable(R.drawable.icon_home_house_show)
                : position == 6 ? mContext.getResources().getDrawable(R.drawable.icon_home_caculator)
                : mContext.getResources().getDrawable(R.drawable.logo_detail_page_top_default);
    }

    /**
     *
     * @param position 列表索引
     * @return           联盟状态列表下，显示对应的功能的默认图片
     */
    private Drawable getDefaultAffiImageDrawable(int position) {
        // Uses the same kind of position mapping for union cities, but covers 0 to 7 with a
        // different set and order of icons; 8 and above fall back to the default logo.
        return position == 0 ? mContext.getResources().getDrawable(R.drawable.icon_home_new_house_function)
                : position == 1 ? mContext.getResources().getDrawable(R.drawable.icon_home_map_search)
                : position == 2 ? mContext.getResources().getDrawable(R.drawable.icon_home_caculator)
                : position == 3 ? mContext.getResources().getDrawable(R.drawable.icon_home_buy_ability)
                : position == 4 ? mContext.getResources().getDrawable(R.drawable.icon_home_note)
                : position == 5 ? mContext.getResources().getDrawable(R.drawable.icon_home_houseshow_intention)
                : position == 6 ? mContext.getResources().getDrawable(R.drawable.icon_home_buy_process)
                : position == 7 ? mContext.getResources().getDrawable(R.drawable.icon_home_radar)
                : mContext.getResources().getDrawable(R.drawable.logo_detail_page_top_default);
    }
    /**
     * 判断当前城市，再选择不同的默认入口图片
     * 不同的状态下图片不一样
     *
     * @param position 列表索引
     * @return 本地的图片
     */
    private Drawable getDefaultFuncDrawableForCur(int position) {
        //判断是否是联盟城市，选择不一样的图片
        if ((ApartmentApplication.getInstance().getCurrentCity() != null)
                && CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
            // Only the exact string 1 selects the union icon set; any other non-empty value, a
            // null city or an empty flag uses the standard set.
            String isUnion = ApartmentApplication.getInstance().getCurrentCity().getIsUnion();
            if ("1".equals(isUnion)) {
                return getDefaultAffiImageDrawable(position);
            } else {
                return getDefaultImageDrawable(position);
            }
        } else {
            return getDefaultImageDrawable(position);
        }
    }

}
