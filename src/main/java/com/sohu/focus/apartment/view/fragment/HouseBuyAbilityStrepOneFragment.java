/*
 * Drives the first step of a home-buying ability evaluation. After the host activity exists it
 * builds three grids (purpose, district, area), requests the options for the current city, and
 * fills the lists that the grid adapters read from. Taps on grid cells flip the selected flag on
 * the model objects and record the choice in fields: purpose and area allow one choice, while
 * districts allow several, kept in a map keyed by id. When the next button is pressed and all
 * three are chosen, the choices and the years list fetched here are put into a bundle for the
 * second step fragment, which the activity then swaps in.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ability.HouseAbilityUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.view.adapter.HouseBuyAbilityStepAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 买房能力评估第一步
 *
 */
@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepOneFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Each list is handed to its adapter once in init and later filled in place by
     * loadFinishAndSetData. The adapters show the new items after notifyDataSetChanged. yearsList
     * has no grid in this step and is only forwarded to step two.
     */
    private GridView mGridViewPurpose, mGridViewDistricts, mGridViewMianji;
    private List<HouseAbilityUnit.HouseAbilityMianJi> mianjiList;
    private List<HouseAbilityUnit.HouseAbilityDistricts> districtsList;
    private List<HouseAbilityUnit.HouseAbilityPurposes> purposeList;
    private List<HouseAbilityUnit.HouseAbilityYears> yearsList;

    private HouseBuyAbilityStepAdapter mAdapterPurpose, mAdapterDistricts, mAdapterMianji;

    /**
     * Holds the chosen purpose and the chosen area. These fields are not cleared when the item is
     * tapped again to deselect it, so onClick also checks isSelected.
     */
    private HouseAbilityUnit.HouseAbilityPurposes currentHouseAbilityPurposes;
    /**
     * Holds the selected districts keyed by getId(). It is created on the first district tap and
     * stays null until then.
     */
    private HashMap<String, HouseAbilityUnit.HouseAbilityDistricts> currentHouseAbilityDistrictsMap;
    private HouseAbilityUnit.HouseAbilityMianJi currentHouseAbilityMianJi;

    private View view;
    private HouseBuyAbilityEvaluationActivity activity;
    private HouseAbilityUnit.HouseAbilityDistricts currentHouseAbilityDistricts;

    /**
     * Holds the previously chosen item so it can be deselected when another is picked. This keeps
     * at most one purpose and one area selected.
     */
    private HouseAbilityUnit.HouseAbilityPurposes lastSelectAbilityPurposes;
    private HouseAbilityUnit.HouseAbilityMianJi lastSelectAbilityMianJi;

    public HouseBuyAbilityStrepOneFragment() {
    }

    /**
     * Stores the activity directly. If the fragment is created through the no-argument
     * constructor, onActivityCreated falls back to getActivity().
     */
    public HouseBuyAbilityStrepOneFragment(HouseBuyAbilityEvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the inflated root because init finds every child view through it.
        view = inflater.inflate(
                R.layout.layout_buy_house_ability_evaluation, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (HouseBuyAbilityEvaluationActivity) getActivity();
        }
        // Registers the layout's refresh, success, failure and network-error views with
        // BaseFragment. The onSucceed and onNetError calls in loadAbilityCondition switch between
        // them.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // init must run before initData. The response handler appends to the lists and notifies
        // the adapters that init creates.
        init();
        initData();
    }

    private void init() {
        mGridViewPurpose = (GridView) view.findViewById(R.id.grid_buy_house_goal);
        mGridViewDistricts = (GridView) view.findViewById(R.id.grid_buy_house_area);
        mGridViewMianji = (GridView) view.findViewById(R.id.grid_buy_house_mianji);
        TextView nextStep = (TextView) view.findViewById(R.id.next_step);
        nextStep.setOnClickListener(this);
        mianjiList = new ArrayList<HouseAbilityUnit.HouseAbilityMianJi>();
        districtsList = new ArrayList<HouseAbilityUnit.HouseAbilityDistricts>();
        purposeList = new ArrayList<HouseAbilityUnit.HouseAbilityPurposes>();
        yearsList = new ArrayList<HouseAbilityUnit.HouseAbilityYears>();


        // Each adapter's number matches the type given to its click listener: 1 for purpose, 2 for
        // district, 3 for area.
        mAdapterPurpose = new HouseBuyAbilityStepAdapter(ApartmentApplication
                .getInstance(), 1);
        mAdapterPurpose.setData(purposeList);
        mGridViewPurpose.setAdapter(mAdapterPurpose);
        mGridViewPurpose.setOnItemClickListener(new GridViewClickListener(1));
        mAdapterDistricts = new HouseBuyAbilityStepAdapter(ApartmentApplication
                .getInstance(), 2);
        mAdapterDistricts.setData(districtsList);
        mGridViewDistricts.setAdapter(mAdapterDistricts);
        mGridViewDistricts
                .setOnItemClickListener(new GridViewClickListener(2));

        mAdapterMianji = new HouseBuyAbilityStepAdapter(ApartmentApplication
                .getInstance(), 3);
        mAdapterMianji.setData(mianjiList);
        mGridViewMianji.setAdapter(mAdapterMianji);
        mGridViewMianji.setOnItemClickListener(new GridViewClickListener(3));
        // Tells the activity that step one is showing; step two reports 2.
        activity.setCurrentFragmentType(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                // The checks run in purpose, district, area order and stop at the first missing
                // choice, showing its toast.
                if (currentHouseAbilityPurposes == null || !currentHouseAbilityPurposes.isSelected()) {
                    showToast("请选择您的购房目的");
                    return;
                }
                // Deselecting a district removes it from the map, so an empty map means every
                // district was cleared.
                if (currentHouseAbilityDistrictsMap == null || currentHouseAbilityDistrictsMap.size() == 0) {
                    showToast("请选择您的意向区域");
                    return;
                }
                if (currentHouseAbilityMianJi == null || !currentHouseAbilityMianJi.isSelected()) {
                    showToast("请选择您的意向面积");
                    return;
                }
                activity.replaceFragment(getFragment());
                break;

            default:
                break;
        }
    }

    private void initData() {
        loadAbilityCondition();
    }

    /**
     * Fetches the options for the current city without using the cache. On a reply it switches to
     * the success view even when the error code is non-zero, but it fills the lists only when the
     * code is 0 and data is present. On a failure it shows the network-error view, and the reload
     * action there runs this request again.
     */
    private void loadAbilityCondition() {
        new Request<HouseAbilityUnit>(ApartmentApplication.getInstance())
                .url(UrlUtils.getHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(false).clazz(HouseAbilityUnit.class)
                .listener(new ResponseListener<HouseAbilityUnit>() {
                    @Override
                    public void loadFromCache(HouseAbilityUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseAbilityUnit response, long dataTime) {
                        onSucceed();
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            loadFinishAndSetData(response.getData());
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadAbilityCondition();
                            }
                        });

                    }
                }).exec();
    }

    /**
     * Fills each list and notifies its adapter. The years are only stored here, for step two.
     */
    private void loadFinishAndSetData(HouseAbilityUnit.HouseAbilityJsonMode houseAbilityJsonMode) {
        purposeList.addAll(houseAbilityJsonMode.getPurposes());
        mAdapterPurpose.notifyDataSetChanged();
        districtsList.addAll(houseAbilityJsonMode.getDistricts());
        mAdapterDistricts.notifyDataSetChanged();
        mianjiList.addAll(houseAbilityJsonMode.getMianji());
        mAdapterMianji.notifyDataSetChanged();
        yearsList.addAll(houseAbilityJsonMode.getYears());
    }

    /**
     * These keys must match the ones read in step two's init. yearsList is cast to Serializable,
     * which holds for the ArrayList created in init.
     */
    private HouseBuyAbilityStrepTwoFragment getFragment() {
        HouseBuyAbilityStrepTwoFragment fragment = new HouseBuyAbilityStrepTwoFragment(activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("yearsList", (Serializable) yearsList);
        bundle.putSerializable("HouseAbilityPurposes", currentHouseAbilityPurposes);
        bundle.putSerializable("HouseAbilityDistrictsMap", currentHouseAbilityDistrictsMap);
        bundle.putSerializable("HouseAbilityMianJi", currentHouseAbilityMianJi);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One listener class serves all three grids. type selects which list and which selection rule
     * apply.
     */
    class GridViewClickListener implements AdapterView.OnItemClickListener {

        int type;

        public GridViewClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Single choice: tapping the selected item deselects it, and tapping another item
            // first clears lastSelectAbilityPurposes. For example, tapping item 0 and then item 2
            // leaves only item 2 selected and current.
            if (type == 1) {
                HouseAbilityUnit.HouseAbilityPurposes houseAbilityPurpose = purposeList.get(position);
                if (houseAbilityPurpose.isSelected()) {
                    houseAbilityPurpose.setSelected(false);
                } else {
                    if (lastSelectAbilityPurposes != null) {
                        lastSelectAbilityPurposes.setSelected(false);
                    }
                    houseAbilityPurpose.setSelected(true);
                    currentHouseAbilityPurposes = houseAbilityPurpose;
                    lastSelectAbilityPurposes = houseAbilityPurpose;
                }
                mAdapterPurpose.notifyDataSetChanged();
            } else if (type == 2) {
                // Multiple choice: each tap flips the item and adds it to the map or removes it by
                // id. For example, tapping districts 3 and 5 and then 3 again leaves only 5 in the
                // map.
                HouseAbilityUnit.HouseAbilityDistricts houseAbilityDistricts = districtsList.get(position);
                if (houseAbilityDistricts.isSelected()) {
                    houseAbilityDistricts.setSelected(false);
                    if (currentHouseAbilityDistrictsMap != null && currentHouseAbilityDistrictsMap.containsKey(houseAbilityDistricts.getId())) {
                        currentHouseAbilityDistrictsMap.remove(houseAbilityDistricts.getId());
                    }
                } else {
                    houseAbilityDistricts.setSelected(true);
                    if (currentHouseAbilityDistrictsMap == null) {
                        currentHouseAbilityDistrictsMap = new HashMap<String, HouseAbilityUnit.HouseAbilityDistricts>();
                    }
                    currentHouseAbilityDistrictsMap.put(houseAbilityDistricts.getId(), houseAbilityDistricts);

                }
                mAdapterDistricts.notifyDataSetChanged();
            } else if (type == 3) {
                // Applies the same single-choice rule as purposes, here to the area grid.
                HouseAbilityUnit.HouseAbilityMianJi houseAbilityMianJi = mianjiList.get(position);
                if (houseAbilityMianJi.isSelected()) {
                    houseAbilityMianJi.setSelected(false);
                } else {
                    if (lastSelectAbilityMianJi != null) {
                        lastSelectAbilityMianJi.setSelected(false);
                    }
                    houseAbilityMianJi.setSelected(true);
                    currentHouseAbilityMianJi = houseAbilityMianJi;
                    lastSelectAbilityMianJi = houseAbilityMianJi;
                }
                mAdapterMianji.notifyDataSetChanged();
            }
        }
    }
}
