/*
 * Renders house-show groups as list rows, with a mode that shows only one data row and then a
 * "more" row. The footer flag set in the constructor drives three things. getCount and
 * getCountSize use it to decide how many rows exist, getView uses it to choose between the data
 * layout and the "more" layout, and it also decides which text and which picture a data row shows.
 * setData or addData must fill the group list before the list view asks for rows, because getView
 * reads the list directly on every call.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowBuild;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowListUnit.HouseShowListData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * 「房源集合」适配器。
 *
 */
public class DetailHouseShowAdapter extends CircleListAdapter{
    
    /**
     * Backing list. setData stores the caller's list object itself, while addData appends into
     * whichever list is currently held.
     */
    private ArrayList<HouseShowListData> mGroups = new ArrayList<HouseShowListData>();//所有团
    private Context mContext;
    /**
     * Set from the constructor's isShowCircle argument. When true, rows skip the getBackGround
     * call, data rows are capped, and one extra "more" row is added.
     */
    private boolean isFooterActivating;//footerView是否激活
    
    //最大显示数目
    private static final int MAX_DATA_SIZE = 1;
    
    /**
     * Stores type in the inherited mBackGroundMode field. The shorter constructors pass false for
     * the footer flag where it is omitted, and 0 for the type.
     */
    public DetailHouseShowAdapter(Context context, boolean isShowCircle, int type) {
        this.mContext = context;
        this.isFooterActivating = isShowCircle;
        this.mBackGroundMode = type;
    }
    
    public DetailHouseShowAdapter(Context context){
        this(context, false, 0);
    }
    
    public DetailHouseShowAdapter(Context context, boolean isShowCircle) {
        this(context, isShowCircle, 0);
    }
    
    @Override
    public int getCount() {
        // Adds one slot for the "more" row when the footer is active. For example, 3 groups with
        // the footer on give getCountSize 1, so there are 2 rows; an empty list with the footer on
        // gives 1 row, and that row is the "more" button.
        return isFooterVisible() ? getCountSize() + 1 : getCountSize();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view, so every branch below must
        // reset anything it depends on.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_detail_house_show, null);
        }
        
        //更多按钮单独处理 
        if(!isFooterActivating) {
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        // Both areas get their visibility set on every call, so a recycled view that last showed
        // the other branch is switched back.
        if(position==getCount()-1 && isFooterVisible()) {
            convertView.findViewById(R.id.house_show_area).setVisibility(View.GONE);
            convertView.findViewById(R.id.house_show_more).setVisibility(View.VISIBLE);
        }  else {
            convertView.findViewById(R.id.house_show_area).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.house_show_more).setVisibility(View.GONE);
            
            ((TextView)convertView.findViewById(R.id.build_name)).setText(mGroups.get(position).getTitle());
            // In footer mode the second line shows the subtitle; otherwise it shows the lightspot
            // text.
            if(!isFooterActivating) {
                ((TextView)convertView.findViewById(R.id.sign_up_count)).setText(mGroups.get(position).getLightspot());
            } else {
                ((TextView)convertView.findViewById(R.id.sign_up_count)).setText(mGroups.get(position).getSubTitle());
            }
            
            //获取图片
            String url = null;
            // In footer mode the picture comes from the group itself. Otherwise it comes from the
            // group's first build, so in that mode each group needs at least one build.
            if(isFooterVisible()) {//查看更多
                url = mGroups.get(position).getMainPic();
            } else {
                url = ((HouseShowBuild)mGroups.get(position).getBuilds().get(0)).getMainPic();
            }
            
            // A missing or invalid URL sets the default logo, which also replaces a picture left
            // on a recycled view.
            if (CommonUtils.isImageUrlValid(url)) {
                RequestLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.build_img), ImageView.ScaleType.FIT_XY, R.drawable.logo_default,R.drawable.logo_default,"imgTag",null);
            } else {
                ((ImageView) convertView.findViewById(R.id.build_img)).setImageResource(R.drawable.logo_default);
            }
        }
        return convertView;
    }
    
    //底部是否可见
    public boolean isFooterVisible() {
        return isFooterActivating;
    }
    
    //设置底部是否需要显示
    @SuppressWarnings("unused")
    private void setFooterActivationState(boolean isActivating) {
        isFooterActivating = isActivating;
    }
    
    public void setData(ArrayList<HouseShowListData> mGroups) {
        this.mGroups = mGroups;
    }
    
    public void addData(ArrayList<HouseShowListData> mGroups) {
        // A null list is replaced with an empty one before appending, so addData works even after
        // setData(null).
        if(this.mGroups == null) {
            this.mGroups = new ArrayList<HouseShowListData>();
        }
        this.mGroups.addAll(mGroups);
    }
    
    //获取最终的ListView的大小
    private int getCountSize() {
        // Caps data rows at MAX_DATA_SIZE only when the footer is active and there are more groups
        // than that. With 3 groups and the footer on, the result is 1; with the footer off, it is
        // 3.
        return (mGroups.size()>MAX_DATA_SIZE && isFooterActivating) ?  MAX_DATA_SIZE : mGroups.size();
    }
}
