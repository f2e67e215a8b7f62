/*
 * Fills two grids with one building's verified and unverified units, taken from the fragment's
 * argument bundle. onCreateView inflates the layout, and onActivityCreated then finds the views
 * before it reads the arguments and fills the lists. Each grid's adapter is given its own list.
 * Clicking a cell in the unverified grid indexes that grid's list and launches the submit screen,
 * passing on the ids and location read from the arguments. The host is registered as the current
 * fragment type while the views are found.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.inspectbuilds.IBUnitTaskModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.IBUnitTaskActivity;
import com.sohu.focus.apartment.view.activity.IBUnitTaskSubmitActivity;
import com.sohu.focus.apartment.view.adapter.UnitTaskUnitAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the verified and unverified units of one loudong in two grids. The host activity is passed
 * to the constructor and kept; when the system restores the fragment it is taken from the host.
 */
@SuppressLint("ValidFragment")
public class UnitTaskUnitFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it, so it must
     * be set before onActivityCreated runs.
     */
    private View view;
    /**
     * This field and the four after it (skipping unitId) are read from the argument bundle in
     * initData and forwarded unchanged as extras of the submit intent.
     */
    private String groupId;
    private String loudongId;
    private String unitId;
    private String price;
    private String mLongitude;
    private String mLatitude;
    private String mBuildsName;
    /**
     * Deserialized from the "loudong" argument; it supplies the building id and name and both unit
     * lists.
     */
    private IBUnitTaskModel.IBUnitTaskLoudongData loudongData;

    private AutoHeightGridView certUnitGrid;
    private AutoHeightGridView unCertUnitGrid;
    private TextView unitPrice;
    private RelativeLayout verifyBuildLayout;
    private LinearLayout divider;

    /**
     * Set by the one-argument constructor, or taken from getActivity() in initView when the
     * no-argument constructor was used.
     */
    private IBUnitTaskActivity activity;

    /**
     * These two lists back the adapters; click positions in the unverified grid index
     * unCertUnitData directly, which holds because its adapter is given this same list.
     */
    private List<IBUnitTaskModel.IBUnitTaskData> certUnitData = new ArrayList<IBUnitTaskModel.IBUnitTaskData>(10);
    private List<IBUnitTaskModel.IBUnitTaskData> unCertUnitData = new ArrayList<IBUnitTaskModel.IBUnitTaskData>(10);

    /**
     * The boolean passed at construction is true for the verified grid and false for the
     * unverified one.
     */
    private UnitTaskUnitAdapter certAdapter;
    private UnitTaskUnitAdapter unCertAdapter;

    public UnitTaskUnitFragment() {
    }

    public UnitTaskUnitFragment(IBUnitTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_unittask_unit, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, because initData writes to unitPrice and sets adapters on the
        // grids it finds.
        initView();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        certUnitGrid = (AutoHeightGridView) view.findViewById(R.id.cert_unit_grid);
        unCertUnitGrid = (AutoHeightGridView) view.findViewById(R.id.uncert_unit_grid);
        unitPrice = (TextView) view.findViewById(R.id.unit_price);

        verifyBuildLayout = (RelativeLayout) view.findViewById(R.id.grid_layout);
        divider = (LinearLayout) view.findViewById(R.id.small_divider1);

        // After the system recreates the fragment through the no-argument constructor, the host is
        // recovered here; it must be an IBUnitTaskActivity or the cast fails.
        if (activity == null)
            activity = (IBUnitTaskActivity) getActivity();
        activity.setCurrentFragmentType(2);

        // Only unverified units are clickable; verified cells get no listener.
        unCertUnitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToSubmitUnitActivity(unCertUnitData.get(position));
            }
        });
    }

    private void initData() {
        // The bundle and its "loudong" entry are required: if either is missing, loudongData is
        // null and the call that reads its id throws.
        Bundle b = getArguments();
        groupId = b.getString("group_id");
        price = b.getString("unitPrice");
        mLongitude = b.getString("longitude");
        mLatitude = b.getString("latitude");
        mBuildsName = b.getString("buildName");

        // An empty or missing price leaves the text from the layout in place.
        if (CommonUtils.notEmpty(price))
            unitPrice.setText(price);
        loudongData = (IBUnitTaskModel.IBUnitTaskLoudongData) b.getSerializable("loudong");

        loudongId = loudongData.getLoudongId();

        // The verified grid's container and divider are shown only when there are verified units;
        // otherwise they keep their layout visibility.
        if (CommonUtils.notEmpty(loudongData.getVerifiedUnitList())) {
            certUnitData.addAll(loudongData.getVerifiedUnitList());
            verifyBuildLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        // An empty unverified list leaves the grid with no items; no visibility is changed for it.
        if (CommonUtils.notEmpty(loudongData.getUnVerifiedUnitList())) {
            unCertUnitData.addAll(loudongData.getUnVerifiedUnitList());
        }
        certAdapter = new UnitTaskUnitAdapter(getActivity(), true);
        certAdapter.setData(certUnitData);
        certUnitGrid.setAdapter(certAdapter);

        unCertAdapter = new UnitTaskUnitAdapter(getActivity(), false);
        unCertAdapter.setData(unCertUnitData);
        unCertUnitGrid.setAdapter(unCertAdapter);
    }

    /**
     * Builds the submit intent from the fields stored by initData plus the clicked unit; request
     * code 1 routes the result to this fragment's onActivityResult.
     */
    private void jumpToSubmitUnitActivity(IBUnitTaskModel.IBUnitTaskData unit) {
        unitId = new StringBuilder().append(unitId).toString();
        Intent intent = new Intent(getActivity(), IBUnitTaskSubmitActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("loudong_id", loudongId);
        intent.putExtra("loudong_name", loudongData.getLoudongName());
        intent.putExtra("longitude", mLongitude);
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("buildName", mBuildsName);
        intent.putExtra("unit", unit);
        // Reports the fixed referral string to the application before the screen is launched.
        ApartmentApplication.getInstance().startReferService("dyrwdylby-dyrwxqy");
        startActivityForResult(intent, 1);
        // Runs the base class's transition hook straight after the launch.
        overridePendingTransitions();
    }

}
