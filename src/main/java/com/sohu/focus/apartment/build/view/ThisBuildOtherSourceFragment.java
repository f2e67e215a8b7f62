/*
 * Lists a building's other house sources, showing three at first, with a "more" row that raises
 * the cap to thirteen. newInstance wraps the list in a SourceBundleModel under "source_data".
 * onActivityCreated registers the state views, finds the widgets and then runs initData, which
 * reads the bundle back, builds SourceAdapter in collapsed mode and switches to the success view.
 * Tapping the more row hides it and puts the adapter into expanded mode. Each row shows name, sale
 * status, area, direction and price, and a tap opens HousingSourceDetailActivity with the house
 * id.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.model.HouseSourceDataModel;
import com.sohu.focus.apartment.build.model.SourceBundleModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ParseUtil;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;

import java.util.ArrayList;

/**
 * 该楼盘其他房源
 */
public class ThisBuildOtherSourceFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private LinearLayout mApartmentHouseMore;
    private AutoHeightListView mApartmentHouseList;
    private SourceAdapter mApartmentHouseAdapter;
    private ArrayList<HouseSourceDataModel.HouseOtherData> otherHouses;


    /**
     * The list travels inside the arguments Bundle, so the system restores it when it recreates
     * the fragment.
     */
    public static ThisBuildOtherSourceFragment newInstance(ArrayList<HouseSourceDataModel.HouseOtherData> otherHouses) {
        ThisBuildOtherSourceFragment oFf = new ThisBuildOtherSourceFragment();
        Bundle bl = new Bundle();
        SourceBundleModel sbm = new SourceBundleModel();
        sbm.setSources(otherHouses);
        bl.putSerializable("source_data", sbm);
        oFf.setArguments(bl);
        return oFf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept and reused when onCreateView runs again, so the list and the
        // more row keep their state.
        if (null == mView) {
            mView = inflater.inflate(R.layout.this_source_fragment_layout, null);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These ids are registered before initData calls onSucceed to switch to the success
        // layout.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.success_layout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // initView must come first, because initData uses the list and the more row that it finds.
        initView();
        initData();
    }

    private void initView() {
        mApartmentHouseMore = (LinearLayout) mView.findViewById(R.id.source_more);
        mApartmentHouseList = (AutoHeightListView) mView.findViewById(R.id.list_other_source);
        mApartmentHouseMore.setOnClickListener(this);
    }

    private void initData() {
        SourceBundleModel sbm = (SourceBundleModel) getArguments().getSerializable("source_data");
        // Without the bundle no adapter is set and onSucceed is not called.
        if (null != sbm) {
            otherHouses = sbm.getSources();
            mApartmentHouseAdapter = new SourceAdapter(getActivity(), otherHouses, false);
            mApartmentHouseList.setAdapter(mApartmentHouseAdapter);
            onSucceed();
            if (otherHouses != null) {
                // The more row appears only when there are rows left to reveal: 3 sources hide it
                // and 4 show it.
                if (otherHouses.size() > 3) {
                    mApartmentHouseMore.setVisibility(View.VISIBLE);
                } else {
                    mApartmentHouseMore.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Runs once per fragment, since it hides the row that triggers it.
     */
    private void setMoreHouseSize() {
        mApartmentHouseMore.setVisibility(View.GONE);
        mApartmentHouseAdapter.setIsCheckMoreData(true);
        mApartmentHouseAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_more: //更多房源
                setMoreHouseSize();
                break;
        }
    }

    /**
     * Adapts the fragment's list to rows, capped by a mode flag rather than by paging.
     */
    public class SourceAdapter extends BaseAdapter {
        /**
         * 更多标识
         */
        private boolean isCheckMoreData;
        private ArrayList<HouseSourceDataModel.HouseOtherData> otherHouses;

        private Context mContext;

        /**
         * isMore picks the starting cap; the fragment passes false, which gives three rows.
         */
        public SourceAdapter(Context context, ArrayList<HouseSourceDataModel.HouseOtherData> otherhouses, boolean isMore) {
            mContext = context;
            this.otherHouses = otherhouses;
            isCheckMoreData = isMore;
        }

        @Override
        public int getCount() {
            // A null list, for example after clear(), yields an empty list.
            if (null == otherHouses) {
                return 0;
            }
            if (isCheckMoreData) {
                // The count is the list size capped by mode: 20 sources give 13 rows when expanded
                // and 3 when collapsed, while 5 sources give 5 and 3.
                return otherHouses.size()>13 ? 13: otherHouses.size();
            }
            else {
                return otherHouses.size()>3 ? 3 : otherHouses.size();
            }

        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not exposed, and getView reads the list directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set again to replace the previous
            // item's values.
            if(null == convertView){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_this_source,null);
            }

            final HouseSourceDataModel.HouseOtherData houseResource = otherHouses.get(position);

            ((TextView) convertView.findViewById(R.id.source_huxing_name)).setText(houseResource.getHouse_name());

            // A null status hides the label.
            if(houseResource.getSale_status() != null ){
                convertView.findViewById(R.id.source_huxing_state).setVisibility(View.VISIBLE);
                // Each of the three known status values sets its own label, and any other value
                // hides the label.
                if ("42".equals(houseResource.getSale_status())) {
                    ((TextView) convertView.findViewById(R.id.source_huxing_state)).setText("预售");
                }else if ("43".equals(houseResource.getSale_status())) {
                    ((TextView) convertView.findViewById(R.id.source_huxing_state)).setText(
                            "在售");
                }else if ("44".equals(houseResource.getSale_status())) {
                    ((TextView) convertView.findViewById(R.id.source_huxing_state)).setText("售罄");
                }else {
                    convertView.findViewById(R.id.source_huxing_state).setVisibility(View.GONE);
                }
            }else {
                convertView.findViewById(R.id.source_huxing_state).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.source_huxing_describe)).setText(houseResource.getType_class_name());
            // The build area is preferred, then the flat area, then "0㎡". A value that is empty,
            // unparsable or zero is skipped: build "0" with flat "89" uses the flat string.
            String areaStr = "0㎡";
            if(CommonUtils.notEmpty(houseResource.getBuild_area())
                    && ParseUtil.parseDouble(houseResource.getBuild_area(),0.0) !=0.0){
                areaStr = String.format(getString(R.string.area_str_has_type),houseResource.getBuild_area(),getString(R.string.area_type_build));
            }else if(CommonUtils.notEmpty(houseResource.getFlat_area())
                    && ParseUtil.parseDouble(houseResource.getFlat_area(),0.0) !=0.0){
                areaStr = String.format(getString(R.string.area_str_has_type),houseResource.getFlat_area(),getString(R.string.area_type_flat));
            }
            ((TextView) convertView.findViewById(R.id.source_huxing_area)).setText(areaStr);
            ((TextView) convertView.findViewById(R.id.source_huxing_direction)).setText(houseResource.getDirection());
            // The discount price wins, with the expected price shown struck through as the old
            // price. Otherwise the expected price is shown alone, and "暂无价格" appears when neither
            // is set. The old price is emptied first, as a recycled row may hold another item's.
            ((TextView) convertView.findViewById(R.id.source_huxing_old_price)).setText("");
            if(CommonUtils.notEmpty(houseResource.getDiscount_total_price())){
                ((TextView) convertView.findViewById(R.id.source_huxing_price)).setText("¥"+houseResource.getDiscount_total_price()+"万/套");
                if(CommonUtils.notEmpty(houseResource.getExpected_total_price())){
                    TextView mApartDetailHouseOldPrice = ((TextView) convertView.findViewById(R.id.source_huxing_old_price));
                    mApartDetailHouseOldPrice.setText("¥"+houseResource.getExpected_total_price()+"万");
                    // setFlags replaces the paint's whole flag set with strike-through. A recycled
                    // row keeps that flag, but its old price has already been emptied above.
                    mApartDetailHouseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }else if (CommonUtils.isEmpty(houseResource.getDiscount_total_price()) && CommonUtils.notEmpty(houseResource.getExpected_total_price())) {
                ((TextView) convertView.findViewById(R.id.source_huxing_price)).setText("¥"+houseResource.getExpected_total_price()+"万/套");
            }else {
                ((TextView) convertView.findViewById(R.id.source_huxing_price)).setText("暂无价格");
            }

            // The listener is bound again for each row so the tap opens the item now shown, not
            // one the recycled view showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            HousingSourceDetailActivity.class);
                    intent.putExtra("house_id", houseResource.getHouse_id());
                    mContext.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Clears the same list object the fragment passed in, so the fragment's reference also
         * becomes empty, and getCount then returns 0.
         */
        public void clear() {
            if (null != otherHouses) {
                otherHouses.clear();
                otherHouses = null;
            }
        }

        /**
         * Notifies the adapter itself, so the list redraws with the new cap.
         */
        public void setIsCheckMoreData(boolean bool) {
            isCheckMoreData = bool;
            notifyDataSetChanged();
        }

        /**
         * Reports the current mode: true means up to thirteen rows.
         */
        public boolean isCheckMoreDate(){
            return isCheckMoreData;
        }
    }

}
