/*
 * Shows the steps of a planned route (bus, drive or walk) as list rows. setListData stores one
 * step list and sets routeType, and getCount and getView then read the list for that type. The
 * first row is shown as the start and the last as the destination; the rows between describe the
 * step. On bus rows that ride a line, tapping toggles a list of the stations passed. Expanded rows
 * are tracked in showMap by position, and getView puts their station views back when a row is
 * rebound.
 */
package com.sohu.focus.apartment.view.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.TimeDistanceUtil;
import com.sohu.focus.apartment.view.activity.MapNavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线规划适配器
 */
public class MapNavigationAdapter extends CircleListAdapter{

    /**
     * Used as the Context for inflating rows, creating station TextViews and converting dip
     * margins.
     */
    private MapNavigationActivity mActivity; //页面类
    
    /**
     * Shown in brackets under the destination row.
     */
    private String tagBuildName; //目标点楼盘名
    
    /**
     * Decides which of the three step lists getCount and getView read. A value other than 1 or 2
     * makes getCount read the walk list.
     */
    private int routeType = 2; //查询路线的类型，1-公交 2-自驾 3-步行
    
    private List<BusStep> listBusSteps; //公交路线列表
    
    private List<DriveStep> listDriveSteps; //自驾路线列表
    
    private List<WalkStep> listWalkSteps; //步行路线列表
    
    //保存展开信息（key为position,value为站名TextView链表）
    private HashMap<Integer, List<TextView>> showMap = new HashMap<Integer, List<TextView>>();

    /**
     * The step lists stay null until setListData is called, so it must run before the adapter is
     * attached.
     */
    public MapNavigationAdapter(MapNavigationActivity activity,String name) {
        this.mActivity = activity;
        this.tagBuildName = name;
    }
    
    /**
     * Description: 设置路线规划数据
     * @param listData  路线规划数据
     * @param type 路线类型
     */
    public void setListData(List listData,int type) {
        if(type == 1) {
            listBusSteps = listData;
        } else if(type == 2) {
            listDriveSteps = listData;
        } else if(type == 3) {
            listWalkSteps = listData;
        }
        routeType = type;
    }

    @Override
    public int getCount() {
        // Reads the list for the current routeType, which must already have been set for that
        // type.
        return routeType == 1 ? listBusSteps.size() : (routeType == 2 ? listDriveSteps.size() : listWalkSteps.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a step object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    /**
     * Expanded state is keyed by position, so it is dropped whenever the data changes; otherwise
     * the new rows at those positions would show old stations.
     */
    @Override
    public void notifyDataSetChanged() {
        showMap.clear();
        super.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_map_navigation_item, null);
        }
        ImageView icn = (ImageView) get(view, R.id.img_nav);
        TextView title = (TextView) get(view, R.id.nav_step_title);
        TextView subTitle = (TextView) get(view, R.id.subhead_title);
        TextView stepContent = (TextView) get(view, R.id.nav_step_content);
        RelativeLayout relativeLayout = (RelativeLayout) get(view, R.id.station_layout);
        TextView stationNum = (TextView) get(view, R.id.station_num);
        ImageView stationNumImg = (ImageView) get(view, R.id.station_num_img);
        LinearLayout stationNumLayout = (LinearLayout) get(view, R.id.station_num_layout);
        // Recycled rows keep the arrow, count, arrow icon, step content and row listener from
        // another position, so they are reset here. setBusMode turns them back on for steps that
        // ride a bus line.
        stationNumImg.setImageResource(R.drawable.huxing_arrow_down_red);
        stationNum.setVisibility(View.GONE);
        stationNumImg.setVisibility(View.GONE);
        stepContent.setVisibility(View.GONE);
        relativeLayout.setOnClickListener(null);
        // A position found in showMap was expanded earlier. Its saved TextViews are moved into
        // this row and the arrow points up.
        if(showMap.get(position) != null) {
            stationNumLayout.setVisibility(View.VISIBLE);
            stationNumImg.setImageResource(R.drawable.huxing_arrow_top_red);
            while(stationNumLayout.getChildCount() > 0) {
            	int count = stationNumLayout.getChildCount();
            	stationNumLayout.removeViewAt(count-1);
            }
            List<TextView> listTextView = showMap.get(position);
            for (int i = 0; i < listTextView.size(); i++) {
                TextView stationView = listTextView.get(i);
                // A view can have only one parent, and Android throws when a view that already has
                // one is added. The saved view is detached from whichever row held it before.
                if (stationView.getParent() != null) {
                    ((ViewGroup) stationView.getParent()).removeView(stationView);
                }
                stationNumLayout.addView(stationView, i);
            }
        } else {
            // Stations left over from another position are removed so a collapsed row shows none.
            while(stationNumLayout.getChildCount() > 0) {
                int count = stationNumLayout.getChildCount();
                stationNumLayout.removeViewAt(count-1);
            }
        }
        List list = null;
        if(routeType == 1) {
            list = listBusSteps;
        } else if(routeType == 2) {
            list = listDriveSteps;
        } else if(routeType == 3) {
            list = listWalkSteps;
        }
        
        // The first and last steps are drawn as start and destination labels, so their own step
        // data is not shown. With 5 steps, rows 0 and 4 are the endpoints and rows 1–3 show steps.
        // With one step, row 0 is the start.
        if(position == 0) {
            subTitle.setVisibility(View.VISIBLE);
            icn.setImageResource(R.drawable.navigation_step_start);
            title.setText("起点");
            subTitle.setText("(我的位置)");
        } else if(position == list.size()-1){
            subTitle.setVisibility(View.VISIBLE);
            icn.setImageResource(R.drawable.navigation_step_end);
            title.setText("终点");
            subTitle.setText("("+tagBuildName+")");
        } else {
            // Middle rows are filled from the list for the current type; only bus rows use the
            // station controls and the position.
            if(routeType == 1) {
                setBusMode(position, listBusSteps.get(position),icn, title, stepContent,stationNum,stationNumImg,stationNumLayout,relativeLayout);
            } else if(routeType == 2) {
                setDriveMode(listDriveSteps.get(position),icn, title, stepContent);
            } else if(routeType == 3) {
                setWalkMode(listWalkSteps.get(position), icn, title, stepContent);
            }
            subTitle.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * Chooses the turn icon from the action text and clears it when the text names neither turn.
     * Left is checked first, so text naming both turns gets the left icon. The title is the step's
     * instruction.
     */
    private void setDriveMode(DriveStep driveStep,ImageView icn, TextView titl, TextView stepContent) {
        String direction = driveStep.getAction();
        if(direction.contains("左")) {
            icn.setImageResource(R.drawable.to_left);
        } else if(direction.contains("右")) {
            icn.setImageResource(R.drawable.to_right);
        } else {
            icn.setImageResource(0);
        }
        titl.setText(driveStep.getInstruction());
    }

    /**
     * Builds the bus step title from its parts in order: walk distance, boarding station,
     * entrance, then exit. The icon starts cleared, becomes walk if there is a walking leg, and is
     * overridden by the line icon if the step rides a line.
     */
    private void setBusMode(final int position,BusStep busStep, ImageView icn, TextView titl, TextView stepContent,TextView stationNum,ImageView stationNumImg,LinearLayout stationNumLayout,RelativeLayout relativeLayout) {
        icn.setImageResource(0);
        StringBuffer str = new StringBuffer();
        if(busStep.getWalk() != null) {
            icn.setImageResource(R.drawable.to_walk);
            str.append("步行" + TimeDistanceUtil.meterToKilometre(busStep.getWalk().getDistance()));
        } 
        if(busStep.getBusLine() != null) {
            icn.setImageResource(R.drawable.to_subway);
            if(str.length() > 0) {
                // The separator is added only when a walking part came before the boarding text.
                str.append(" 至  ");
            }
            StringBuffer stepBuffer = new StringBuffer();
            stepBuffer.append("乘坐"+busStep.getBusLine().getBusLineName());
            stepContent.setVisibility(View.VISIBLE);
            stepContent.setText(stepBuffer.toString());
            str.append(busStep.getBusLine().getDepartureBusStation().getBusStationName()+"  上车");
            if(busStep.getEntrance() != null) {
                str.append("，" + busStep.getEntrance().getName() + "进");
            }
            // The count adds one for the arrival station, which the expanded list adds after the
            // passed stations. For example, 3 passed stations show "4站" and expand to 4 names.
            stationNum.setText((busStep.getBusLine().getPassStationNum()+1)+"站");
            // The row, the count and the arrow each get their own listener. All three toggle the
            // same showMap entry for this position, so any one of them expands or collapses the
            // row.
            relativeLayout.setOnClickListener(new StationOnClickListener(position,busStep.getBusLine(),stationNumLayout,busStep.getBusLine().getArrivalBusStation().getBusStationName(),stationNumImg));
            stationNum.setOnClickListener(new StationOnClickListener(position,busStep.getBusLine(),stationNumLayout,busStep.getBusLine().getArrivalBusStation().getBusStationName(),stationNumImg));
            stationNumImg.setOnClickListener(new StationOnClickListener(position,busStep.getBusLine(),stationNumLayout,busStep.getBusLine().getArrivalBusStation().getBusStationName(),stationNumImg));
            stationNum.setVisibility(View.VISIBLE);
            stationNumImg.setVisibility(View.VISIBLE);
        }
        // The exit is added even on a step with no line, after any walk text.
        if(busStep.getExit() != null) {
            str.append("，" + busStep.getExit().getName() + "出");
        }
        titl.setText(str);
    }

    /**
     * Picks the icon and title the same way as setDriveMode, but from a walk step.
     */
    private void setWalkMode(WalkStep walkStep, ImageView icn, TextView titl, TextView stepContent) {
        String direction = walkStep.getAction();
        if(direction.contains("左")) {
            icn.setImageResource(R.drawable.to_left);
        } else if(direction.contains("右")) {
            icn.setImageResource(R.drawable.to_right);
        } else {
            icn.setImageResource(0);
        }
        titl.setText(walkStep.getInstruction());
    }
    
    /**
     * Toggles the station list of one bus row and records the result in the adapter's showMap, so
     * the state outlasts row recycling.
     */
    public class StationOnClickListener implements View.OnClickListener {

        private LinearLayout stationNumLayout;
        private int position;
        private RouteBusLineItem routeBusLineItem;
        private List<BusStationItem> listBusStation;
        private String lastStationName;
        private ImageView stationNumImg;
        
        public StationOnClickListener(int position,RouteBusLineItem routeBusLineItem,LinearLayout stationNumLayout,String lastStationName,ImageView stationNumImg) {
            this.position = position;
            this.routeBusLineItem = routeBusLineItem;
            this.stationNumLayout = stationNumLayout;
            this.lastStationName = lastStationName;
            this.stationNumImg = stationNumImg;
            // Holds the line's passed stations; the arrival station is kept apart in
            // lastStationName.
            listBusStation = routeBusLineItem.getPassStations();
        }
        
        @Override
        public void onClick(View v) {
            // Collapse: removes the entry, clears the station views and hides the layout, so
            // getView treats the position as collapsed.
            if(showMap.get(position) != null) {
                showMap.remove(position);
                while(stationNumLayout.getChildCount() > 0) {
                    int count = stationNumLayout.getChildCount();
                    stationNumLayout.removeViewAt(count-1);
                }
                stationNumImg.setImageResource(R.drawable.huxing_arrow_down_red);
                stationNumLayout.setVisibility(View.GONE);
            } else {
                stationNumImg.setImageResource(R.drawable.huxing_arrow_top_red);
                stationNumLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(ScreenUtil.dip2px(mActivity, 14), ScreenUtil.dip2px(mActivity, 2), 0, ScreenUtil.dip2px(mActivity,2));
                List<TextView> list = new ArrayList<TextView>();
                // The loop runs size + 1 times; the extra last pass writes lastStationName. With 2
                // stations, indexes 0 and 1 take station names and index 2 takes the arrival.
                for(int i = 0; i <= listBusStation.size(); i++) {
                    TextView t = new TextView(mActivity);
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    t.setTextColor(mActivity.getResources().getColor(R.color.new_text_dark_gray));
                    if(i != listBusStation.size()) {
                        t.setText(listBusStation.get(i).getBusStationName());
                    } else {
                        t.setText(lastStationName);
                    }
                    stationNumLayout.addView(t,i);
                    list.add(t);
                }
                showMap.put(position, list);
            }
        }
    }
}
