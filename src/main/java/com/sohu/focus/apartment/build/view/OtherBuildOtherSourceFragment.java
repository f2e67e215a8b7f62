/*
 * Shows house listings from other buildings in a fragment. The list arrives through newInstance,
 * wrapped in a serializable SourceBundleModel in the fragment arguments. onActivityCreated
 * registers the loading-state views, binds the widgets and then loads the arguments into a list
 * that the inner adapter shares by reference. The adapter first shows at most three rows, and a
 * "more" control appears only when there are more than three. Tapping that control hides it and
 * lets the adapter show up to ten. Tapping a row opens the listing's detail screen with its house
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

public class OtherBuildOtherSourceFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private LinearLayout mApartmentHouseMore;
    private AutoHeightListView mApartmentHouseList;
    private OtherSourceAdapter mApartmentHouseAdapter;
    /**
     * This same list object is passed to the adapter, so filling it here or clearing it in the
     * adapter changes what both see.
     */
    private ArrayList<HouseSourceDataModel.HouseOtherData> otherBuildingHouses = new ArrayList<>();

    /**
     * The list is wrapped in SourceBundleModel so it can go into the Bundle as a single
     * Serializable under "source_data", where initData reads it back.
     */
    public static OtherBuildOtherSourceFragment newInstance(ArrayList<HouseSourceDataModel.HouseOtherData> sources) {

        OtherBuildOtherSourceFragment fragment = new OtherBuildOtherSourceFragment();
        Bundle bundle = new Bundle();
        SourceBundleModel helper = new SourceBundleModel();
        helper.setSources(sources);
        bundle.putSerializable("source_data", helper);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so widgets bound in
        // initView stay the ones on screen when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.this_source_fragment_layout, null);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The state views are registered before initData, because initData calls onSucceed once
        // the adapter is set.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.success_layout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initView();
        initData();
    }

    private void initView() {
        mApartmentHouseMore = (LinearLayout) mView.findViewById(R.id.source_more);
        mApartmentHouseList = (AutoHeightListView) mView.findViewById(R.id.list_other_source);
        mApartmentHouseMore.setOnClickListener(this);
    }

    private void initData() {
        // A missing "source_data" wrapper leaves the list empty and the state unchanged; onSucceed
        // is never called in that case.
        SourceBundleModel helper = (SourceBundleModel) getArguments().getSerializable("source_data");
        if (helper != null) {
            // The list is cleared before copying, so a second onActivityCreated on the kept view
            // does not add the rows twice.
            otherBuildingHouses.clear();
            otherBuildingHouses.addAll(helper.getSources());
            if (otherBuildingHouses != null) {
                mApartmentHouseAdapter = new OtherSourceAdapter(getActivity(), otherBuildingHouses, false);
                mApartmentHouseList.setAdapter(mApartmentHouseAdapter);
                onSucceed();
                // The threshold of 3 matches the adapter's collapsed cap. Example: 5 listings show
                // 3 rows plus "more"; 3 listings show all 3 with no control.
                if (otherBuildingHouses.size() > 3) {
                    mApartmentHouseMore.setVisibility(View.VISIBLE);
                } else {
                    mApartmentHouseMore.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Expanding cannot be undone here: the control is hidden and the adapter switches to its
     * larger cap.
     */
    private void setMoreHouseSize() {
        mApartmentHouseMore.setVisibility(View.GONE);
        // setIsCheckMoreData already calls notifyDataSetChanged, so the next line refreshes the
        // list a second time.
        mApartmentHouseAdapter.setIsCheckMoreData(true);
        mApartmentHouseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_more:
                setMoreHouseSize();
                break;
            default:
                break;
        }
    }


    /**
     * The adapter is a non-static inner class, so getView can use the fragment's getString for the
     * area format strings.
     */
    public class OtherSourceAdapter extends BaseAdapter {
        private ArrayList<HouseSourceDataModel.HouseOtherData> otherBuildingHouses;
        private Context mContext;
        /**
         * False caps the list at 3 rows and true caps it at 10; the fragment sets it to true
         * through the "more" control.
         */
        private boolean isCheckMoreData;

        public OtherSourceAdapter(Context context, ArrayList<HouseSourceDataModel.HouseOtherData> otherBuildingHouses, boolean isCheckMoreData) {
            this.mContext = context;
            this.otherBuildingHouses = otherBuildingHouses;
            this.isCheckMoreData = isCheckMoreData;
        }

        @Override
        public int getCount() {
            // Caps the visible rows by mode. Example: 12 listings show 3 collapsed and 10
            // expanded; 2 listings show 2 either way.
            if (isCheckMoreData) {
                return otherBuildingHouses.size() > 10 ? 10 : otherBuildingHouses.size();
            } else {
                return otherBuildingHouses.size() > 3 ? 3 : otherBuildingHouses.size();
            }
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; getView reads rows straight from the list
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps the values bound for an earlier item, so each field below is
            // set again on every call.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_other_source, null);
            }
            final HouseSourceDataModel.HouseOtherData houseResource = otherBuildingHouses.get(i);
            TextView mSourceBuildName = (TextView) view.findViewById(R.id.source_build_name);
            mSourceBuildName.setText(houseResource.getProj_name());

            TextView mSourceHuxingName = (TextView) view.findViewById(R.id.source_huxing_name);
            mSourceHuxingName.setText(houseResource.getHouse_name());
            // A null sale status, or a code other than "42", "43" and "44", hides the status
            // label. Each of those three codes gets its own fixed label text.
            if (houseResource.getSale_status() != null) {
                view.findViewById(R.id.source_huxing_state).setVisibility(View.VISIBLE);
                if ("42".equals(houseResource.getSale_status())) {
                    TextView mSourceHuxingState = (TextView) view.findViewById(R.id.source_huxing_state);
                    mSourceHuxingState.setText("预售");
                } else if ("43".equals(houseResource.getSale_status())) {
                    TextView mSourceHuxingState = (TextView) view.findViewById(R.id.source_huxing_state);
                    mSourceHuxingState.setText("在售");
                } else if ("44".equals(houseResource.getSale_status())) {
                    TextView mSourceHuxingState = (TextView) view.findViewById(R.id.source_huxing_state);
                    mSourceHuxingState.setText("售罄");
                } else {
                    view.findViewById(R.id.source_huxing_state).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.source_huxing_state).setVisibility(View.GONE);
            }
            TextView mSourceHuxingDescribe = (TextView) view.findViewById(R.id.source_huxing_describe);
            mSourceHuxingDescribe.setText(houseResource.getType_class_name());

            TextView mSourceHuxingArea = (TextView) view.findViewById(R.id.source_huxing_area);
            // Build area wins when it is non-empty and does not parse to 0 (0 is the fallback
            // passed to parseDouble); flat area is tried next; otherwise "0㎡" is shown. Example:
            // build "0" with flat "89.5" shows the flat-area string.
            String areaText = "0㎡";
            if (CommonUtils.notEmpty(houseResource.getBuild_area()) && ParseUtil.parseDouble(houseResource.getBuild_area(), 0) != 0) {
                areaText = String.format(getString(R.string.area_str_has_type), houseResource.getBuild_area(), getString(R.string.area_type_build));
            } else if (CommonUtils.notEmpty(houseResource.getFlat_area()) && ParseUtil.parseDouble(houseResource.getFlat_area(), 0) != 0) {
                areaText = String.format(getString(R.string.area_str_has_type), houseResource.getFlat_area(), getString(R.string.area_type_flat));
            }
            mSourceHuxingArea.setText(areaText);
            TextView mSourceHuxingDirection = (TextView) view.findViewById(R.id.source_huxing_direction);
            mSourceHuxingDirection.setText(houseResource.getDirection());

            // A discount price becomes the main price, with the expected price shown struck
            // through beside it. Without a discount, the expected price is the main price. Without
            // either, "暂无价格" (no price) is shown. Amounts are in units of ten thousand (万).
            // The struck-through price is emptied first, as a recycled row may hold another item's.
            ((TextView) view.findViewById(R.id.source_huxing_old_price)).setText("");
            if (CommonUtils.notEmpty(houseResource.getDiscount_total_price())) {
                TextView mSourceHuxingPrice = (TextView) view.findViewById(R.id.source_huxing_price);
                mSourceHuxingPrice.setText("¥" + houseResource.getDiscount_total_price() + "万/套");
                if (CommonUtils.notEmpty(houseResource.getExpected_total_price())) {
                    TextView mApartDetailHouseOldPrice = (TextView) view.findViewById(R.id.source_huxing_old_price);
                    mApartDetailHouseOldPrice.setText("¥" + houseResource.getExpected_total_price() + "万");
                    mApartDetailHouseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

            } else {
                if (CommonUtils.isEmpty(houseResource.getDiscount_total_price()) && CommonUtils.notEmpty(houseResource.getExpected_total_price())) {
                    TextView mSourceHuxingPrice = (TextView) view.findViewById(R.id.source_huxing_price);
                    mSourceHuxingPrice.setText("¥" + houseResource.getExpected_total_price() + "万/套");
                } else {
                    TextView mSourceHuxingPrice = (TextView) view.findViewById(R.id.source_huxing_price);
                    mSourceHuxingPrice.setText("暂无价格");
                }
            }

            // A new listener is set on every bind, so a recycled row opens the listing it now
            // shows rather than the earlier one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousingSourceDetailActivity.class);
                    intent.putExtra("house_id", houseResource.getHouse_id());
                    mContext.startActivity(intent);
                }
            });


            return view;
        }

        /**
         * The list is the fragment's own list, not a copy, so clear() empties the fragment's field
         * too before dropping the adapter's reference.
         */
        public void clear() {
            if (otherBuildingHouses != null) {
                otherBuildingHouses.clear();
                otherBuildingHouses = null;
            }
        }

        /**
         * Changing the mode refreshes the list at once, so getCount's new cap takes effect without
         * a separate notify call.
         */
        public void setIsCheckMoreData(boolean isCheckMoreData) {
            this.isCheckMoreData = isCheckMoreData;
            notifyDataSetChanged();
        }

        public boolean isCheckMoreDate() {
            return isCheckMoreData;
        }
    }
}
