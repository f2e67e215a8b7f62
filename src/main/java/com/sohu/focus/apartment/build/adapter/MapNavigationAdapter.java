/*
 * Shows a route's steps as list rows, for bus, drive or walk routes, and lets bus rows expand to
 * list the stations they pass. setListData stores a step list and picks the mode that getCount and
 * getView read. getView turns the first and last rows into start and end markers and gives each
 * middle step its icon and text. The showMap field is shared with StationOnClickListener: a click
 * on a bus row adds or removes that row's station TextViews there, and getView re-attaches them
 * whenever the row is drawn. notifyDataSetChanged empties showMap.
 */
package com.sohu.focus.apartment.build.adapter;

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
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.build.view.MapNavigationActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 步骤导航列表适配器
 * 控制Bus，Drive，Walk三种形式
 */
public class MapNavigationAdapter extends CircleListAdapter {
	/**
	 * Selects the list that getCount and getView read. It stays 2 (drive) until setListData is
	 * called.
	 */
	private int routeType = 2;  //1:bus 2:drive 3:walk
	private List<BusStep> listBusSteps;
	private List<DriveStep> listDriveSteps;
	private List<WalkStep> listWalkSteps;
	private MapNavigationActivity mActivity;
	/**
	 * Maps a row position to the station TextViews shown under that row. A key is present only
	 * while that row is expanded.
	 */
	private HashMap<Integer, List<TextView>> showMap =  new HashMap<Integer, List<TextView>>();
	private String tagBuildName;

	public MapNavigationAdapter(MapNavigationActivity activity,String name){
        mActivity = activity;
		tagBuildName = name;
	}

	/**
	 * 设置列表数据
	 * @param list
	 * @param type  1:bus 2:drive 3:walk
	 */
	public void  setListData(List list,int type)
	{
		// Only the list for the given type is replaced. Lists stored earlier for other types are
		// kept but go unused until their type is chosen again.
		if(type == 1)
		{
			listBusSteps = list;
		}
		else if(type == 2)
		{
			listDriveSteps = list;
		}
		else if(type == 3)
		{
			listWalkSteps = list;
		}

		routeType = type;
	}
	
	@Override
	public int getCount() {
		return  routeType==1 ? listBusSteps.size():
				(routeType==2) ? listDriveSteps.size():listWalkSteps.size();
	}

	@Override
	public Object getItem(int item) {
		// Returns the position itself, boxed. getItemId gives 0 for every row, so nothing may rely
		// on item ids.
		return item;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first makes every row redraw collapsed after the data changes. Otherwise
		// station lists built for the old positions would come back.
		showMap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_navigation_item, null);
		}

		ImageView icn = (ImageView) get(view,R.id.img_nav);
		TextView title = (TextView) get(view,R.id.nav_step_title);
		TextView subTitle = (TextView) get(view,R.id.subhead_title);
		TextView stepContent = (TextView) get(view,R.id.nav_step_content);

		RelativeLayout relativeLayout = (RelativeLayout) get(view,R.id.station_layout);
		TextView stationNum = (TextView) get(view,R.id.station_num);
		ImageView stationNumImg = (ImageView) get(view,R.id.station_num_img);
		LinearLayout stationNumLayout = (LinearLayout)get(view,R.id.station_num_layout);

		// Rows are recycled, so the arrow, station count, content line and click handler are reset
		// before each bind. Only setBusMode turns them back on.
		stationNumImg.setImageResource(R.drawable.huxing_arrow_down_red);
		stationNum.setVisibility(View.GONE);
		stationNumImg.setVisibility(View.GONE);
		stepContent.setVisibility(View.GONE);
		relativeLayout.setOnClickListener(null);

		// The row is expanded: the arrow points up, and the stored TextViews replace whatever the
		// recycled layout held.
		if(showMap.get(position) != null)
		{
			stationNumLayout.setVisibility(View.VISIBLE);
			stationNumImg.setImageResource(R.drawable.huxing_arrow_top_red);

			while(stationNumLayout.getChildCount() > 0)
			{
				int count = stationNumLayout.getChildCount();
				stationNumLayout.removeViewAt(count-1);
			}

			List<TextView> listTextView = showMap.get(position);
			for(int i=0;i<listTextView.size();i++)
			{
				TextView stationView = listTextView.get(i);
				// A View can have only one parent, and Android throws if it is added while still
				// attached. The stored views may still sit in another recycled row's layout, so
				// they are detached first.
				if(stationView.getParent() != null)
				{
					((ViewGroup) stationView.getParent()).removeView(stationView);
				}
				stationNumLayout.addView(stationView,i);
			}
		}
		else
		{
			while(stationNumLayout.getChildCount() > 0)
			{
				int count = stationNumLayout.getChildCount();
				stationNumLayout.removeViewAt(count-1);
			}
		}

		List list = null;
		if(routeType == 1)
		{
			list = listBusSteps;
		}
		else if(routeType == 2)
		{
			list = listDriveSteps;
		}
		else if(routeType == 3)
		{
			list = listWalkSteps;
		}

		// The first and last positions always show the start and end markers, and their step data
		// is not shown. With 5 steps, row 0 is the start, row 4 is the end, and only rows 1–3 use
		// the step setters.
		if(position == 0)
		{
			subTitle.setVisibility(View.VISIBLE);
			icn.setImageResource(R.drawable.navigation_step_start);
			title.setText("起点");
			subTitle.setText("(我的位置)");
		}
		else if(position == list.size()-1)
		{
			subTitle.setVisibility(View.VISIBLE);
			icn.setImageResource(R.drawable.navigation_step_end);
			title.setText("终点");
			subTitle.setText("("+tagBuildName+")");
		}
		else {
			if (routeType == 1) {
				// The bus setter also receives the position, so its click listeners can key
				// showMap by row.
				setBusMode(position,listBusSteps.get(position), icn, title, stepContent,stationNum, stationNumImg, stationNumLayout, relativeLayout);

			} else if (routeType == 2) {
				setDriveMode(listDriveSteps.get(position), icn, title, stepContent);

			} else if (routeType == 3) {
				setWalkMode(listWalkSteps.get(position), icn, title, stepContent);

			}
			subTitle.setVisibility(View.GONE);
		}
		return view;
	}

	private void setDriveMode(DriveStep driveStep,ImageView icn,TextView title,TextView stepContent)
	{
       // The icon comes from whether the action text contains the left or right character. An
       // action with neither gets image resource 0, which clears the icon.
       String direction = driveStep.getAction();

		if(direction.contains("左"))
		{
			icn.setImageResource(R.drawable.to_left);

		}
		else if(direction.contains("右"))
		{
			icn.setImageResource(R.drawable.to_right);

		}
		else {
			icn.setImageResource(0);
		}

		title.setText(driveStep.getInstruction());
	}

	private void setBusMode(int position,BusStep busStep,ImageView icn,TextView title,TextView stepContent,TextView stationNum,
							ImageView stationNumImg,LinearLayout stationNumLayout,RelativeLayout relativeLayout)
	{
		 // The icon is cleared first. A step with a walk segment gets the walk icon, and a bus
		 // line then replaces it with the transit icon. The title joins the walk distance, a
		 // separator, the boarding station, then the entrance and exit names when present.
		 icn.setImageResource(0);
		StringBuffer str = new StringBuffer();
		if(busStep.getWalk()!= null)
		{
			icn.setImageResource(R.drawable.to_walk);
			str.append("步行" + CommonUtils.meterToKilometre(busStep.getWalk().getDistance()));
		}
		if(busStep.getBusLine()!= null)
		{
			icn.setImageResource(R.drawable.to_subway);

			if(str.length() > 0)
			{
				str.append(" 至  ");
			}

			StringBuffer stepBuffer = new StringBuffer();
			stepBuffer.append("乘坐"+busStep.getBusLine().getBusLineName());
			stepContent.setVisibility(View.VISIBLE);
			stepContent.setText(stepBuffer.toString());

			str.append(busStep.getBusLine().getDepartureBusStation().getBusStationName()+"  上车");
			if(busStep.getEntrance() != null)
			{
				str.append("，"+busStep.getEntrance().getName() + "进");
			}
			// Java evaluates left to right, so getPassStationNum()+1 is added as an int before "站"
			// is appended. For example, 3 passed stations give "4站", which counts the arrival
			// station.
			stationNum.setText(busStep.getBusLine().getPassStationNum()+1 + "站");
			// The row, the count and the arrow each get a listener with the same arguments.
			// Tapping any of them toggles the same station list.
			relativeLayout.setOnClickListener(new StationOnClickListener(position,busStep.getBusLine(),stationNumLayout,busStep.getBusLine().getArrivalBusStation().getBusStationName(),stationNumImg));
			stationNum.setOnClickListener(new StationOnClickListener(position, busStep.getBusLine(), stationNumLayout, busStep.getBusLine().getArrivalBusStation().getBusStationName(), stationNumImg));
			stationNumImg.setOnClickListener(new StationOnClickListener(position, busStep.getBusLine(), stationNumLayout, busStep.getBusLine().getArrivalBusStation().getBusStationName(),stationNumImg));
			stationNum.setVisibility(View.VISIBLE);
			stationNumImg.setVisibility(View.VISIBLE);
		}
		if(busStep.getExit() != null)
		{
			str.append("，"+busStep.getExit().getName() + "出");
		}

		title.setText(str);
	}

	private void setWalkMode(WalkStep walkStep,ImageView icn,TextView title,TextView stepContent)
	{
		String direction = walkStep.getAction();

		if(direction.contains("左"))
		{
			icn.setImageResource(R.drawable.to_left);

		}
		else if(direction.contains("右"))
		{
			icn.setImageResource(R.drawable.to_right);

		}
		else {
			icn.setImageResource(0);
		}

		title.setText(walkStep.getInstruction());
	}

	/**
	 * Expands or collapses one bus row's station list and records its state in the adapter's
	 * showMap.
	 */
	public  class StationOnClickListener implements View.OnClickListener
	{
		private int position;
		private RouteBusLineItem routeBusLineItem;
		private List<BusStationItem> listBusStation;
		private LinearLayout stationNumLayout;
		private ImageView stationNumImg;
		private String lastStationName;

		public StationOnClickListener(int pos,RouteBusLineItem busLineItem,LinearLayout layout,String name,ImageView imageView)
		{
			position = pos;
			routeBusLineItem = busLineItem;
			stationNumLayout = layout;
			lastStationName = name;
			stationNumImg = imageView;
			// The passed stations are read once, when the listener is built during getView.
			listBusStation = routeBusLineItem.getPassStations();
		}

		@Override
		public void onClick(View view) {

			// An existing showMap entry means the row is open. The click removes the entry, clears
			// the layout and turns the arrow back down.
			if (showMap.get(position) != null) {
				showMap.remove(Integer.valueOf(position));

				while(stationNumLayout.getChildCount() > 0)
				{
					int count = stationNumLayout.getChildCount();
					stationNumLayout.removeViewAt(count-1);
				}
                stationNumImg.setImageResource(R.drawable.huxing_arrow_down_red);
				stationNumLayout.setVisibility(View.GONE);

			} else {

				stationNumImg.setImageResource(R.drawable.huxing_arrow_top_red);
				stationNumLayout.setVisibility(View.VISIBLE);

				// Each station label gets a 14dp left inset and 2dp above and below. These params
				// are built here but never passed to addView.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// left , top , right , bottom
				param.setMargins(ScreenUtil.dip2px(mActivity,14),ScreenUtil.dip2px(mActivity,2),0,ScreenUtil.dip2px(mActivity,2));

				List<TextView> list = new ArrayList<TextView>();
				// The loop runs size()+1 times. The last pass adds the arrival station, which is
				// not in the passed-station list. For example, 2 passed stations give 3 labels:
				// indices 0 and 1 from the list, then lastStationName.
				for(int i=0;i<=listBusStation.size();i++)
				{
					TextView t = new TextView(mActivity);
					t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					t.setTextColor(mActivity.getResources().getColor(R.color.standard_text_gray));

					if(i != listBusStation.size())
				    t.setText(listBusStation.get(i).getBusStationName());
					else {
						t.setText(lastStationName);
					}
					stationNumLayout.addView(t,i);
					list.add(t);
				}
                // The views are stored so that getView can re-attach them after the row is
                // recycled or redrawn.
                showMap.put(position, list);
			}
		}
	}

}
