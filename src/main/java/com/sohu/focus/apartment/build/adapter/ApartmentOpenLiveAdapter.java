/*
 * Lists the buildings of an apartment, one row per BuildingParam, showing each building's name,
 * opening date and move-in date. The count is capped at three rows until setIsCheckMoreData(true)
 * shows every building and redraws. clear empties and drops the list, after which the adapter must
 * not be drawn again.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.ApartmentDetailUnit;

import java.util.ArrayList;

/**
 *
 * 公寓详情 开盘入住 adapter
 *
 */
public class ApartmentOpenLiveAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isCheckMoreData;
    private ArrayList<ApartmentDetailUnit.BuildingParam> buildings = new ArrayList<ApartmentDetailUnit.BuildingParam>();

    public ApartmentOpenLiveAdapter(Context context,ArrayList<ApartmentDetailUnit.BuildingParam> buildingParams,boolean isCheckMoreData) {
        mContext = context;
        this.buildings = buildingParams;
        this.isCheckMoreData = isCheckMoreData;
    }

    @Override
    public int getCount() {
        // Five buildings give three rows when collapsed and five when expanded.
        if(isCheckMoreData){
            return buildings.size();
        } else if(buildings.size() <= 3){
            return buildings.size();
        }
        return 3;
    }

    @Override
    public Object getItem(int i) {
        // Rows read the buildings list by position directly; item lookup through the adapter
        // returns nothing.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_apartdetail_openlive, null);
        }
        ((TextView)view.findViewById(R.id.apartdetail_openlive_belongbuild)).setText(buildings.get(i).getName());
        ((TextView)view.findViewById(R.id.apartdetail_openlive_opendate)).setText(buildings.get(i).getSaleDate());
        ((TextView)view.findViewById(R.id.apartdetail_openlive_livetime)).setText(buildings.get(i).getMoveinDate());

        return view;
    }

    public void clear(){
        if(buildings != null){
            buildings.clear();
            buildings = null;
        }
    }

    /**
     * Calling notifyDataSetChanged makes the attached list re-read getCount, so the new cap takes
     * effect immediately.
     */
    public void setIsCheckMoreData(boolean isCheckMoreData){
        this.isCheckMoreData = isCheckMoreData;
        notifyDataSetChanged();
    }

    public boolean isCheckMoreDate(){
        return isCheckMoreData;
    }
}
