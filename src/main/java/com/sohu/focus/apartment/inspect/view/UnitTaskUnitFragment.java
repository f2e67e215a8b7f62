/*
 * Shows the units of one building, taken from the serialized building passed in the arguments,
 * split into a verified grid and an unverified grid; this fragment makes no request of its own.
 * The verified grid's layout and its divider are made visible only when the building has verified
 * units. Tapping an unverified unit opens the submit screen for result, passing that unit along
 * with the group, building and location details; verified units have no click handler.
 */
package com.sohu.focus.apartment.inspect.view;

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
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.inspect.adapter.UnitTaskUnitAdapter;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel.IBUnitTaskData;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel.IBUnitTaskLoudongData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UnitTaskUnitFragment extends BaseFragment {

    private View view;

    private String groupId;

    private AutoHeightGridView certUnitGrid;

    private AutoHeightGridView unCertUnitGrid;

    private IBUnitTaskActivity activity;

    private IBUnitTaskLoudongData loudongData;

    private UnitTaskUnitAdapter certAdapter;

    private UnitTaskUnitAdapter unCertAdapter;

    /**
     * Filled once from the building's lists in initData and handed to the two adapters; click
     * positions index into the unverified list.
     */
    private List<IBUnitTaskData> certUnitData = new ArrayList<IBUnitTaskData>(10);

    private List<IBUnitTaskData> unCertUnitData = new ArrayList<IBUnitTaskData>(10);

    private String mLongitude;

    private String mLatitude;

    private String mBuildsName;

    private RelativeLayout verifyBuildLayout;

    private LinearLayout divider;

    private TextView unitPrice;

    private String price;

    private String loudongId;

    private String unitId;

    /**
     * No-argument constructor the framework uses to recreate the fragment; the host is then taken
     * from getActivity() in initView.
     */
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
        // Views are looked up before initData fills them, and both steps run before the base class
        // call.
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
        // A fragment the system restored has no activity from the constructor; it is its host.
        if (activity == null) {
            activity = (IBUnitTaskActivity) getActivity();
        }
        // Reports type 2 to the host; the building list reports 1.
        activity.setCurrentFragmentType(2);

        unCertUnitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToSubmitUnitActivity(unCertUnitData.get(position));

            }
        });
    }

    private void initData() {
        // The building under "loudong" is required, because its id and name go to the submit
        // screen; the price is optional and is shown only when non-empty.
        Bundle b = getArguments();
        groupId = b.getString("group_id");
        price = b.getString("unitPrice");
        mLongitude = b.getString("longitude");
        mLatitude = b.getString("latitude");
        mBuildsName = b.getString("buildName");

        if (CommonUtils.notEmpty(price)) {
            unitPrice.setText(price);
        }

        loudongData = (IBUnitTaskLoudongData) b.getSerializable("loudong");
        loudongId = loudongData.getLoudongId();
        // Without verified units, the verified layout and divider keep the visibility the layout
        // gives them.
        if (CommonUtils.notEmpty(loudongData.getVerifiedUnitList())) {
            certUnitData.addAll(loudongData.getVerifiedUnitList());
            verifyBuildLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.notEmpty(loudongData.getUnVerifiedUnitList())) {
            unCertUnitData.addAll(loudongData.getUnVerifiedUnitList());
        }
        // The two adapters work over separate lists, and only the unverified grid has a click
        // listener.
        certAdapter = new UnitTaskUnitAdapter(getActivity(), true);
        certAdapter.setData(certUnitData);
        certUnitGrid.setAdapter(certAdapter);
        unCertAdapter = new UnitTaskUnitAdapter(getActivity(), false);
        unCertAdapter.setData(unCertUnitData);
        unCertUnitGrid.setAdapter(unCertAdapter);
    }

    /**
     * 跳转到提交页面
     */
    private void jumpToSubmitUnitActivity(IBUnitTaskData unit) {
        unitId = "" + unitId;
        // Carries the group, the building id and name, the location, the building name and the
        // tapped unit, and records a referral tag before starting.
        Intent intent = new Intent(getActivity(), IBUnitTaskSubmitActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("loudong_id", loudongId);
        intent.putExtra("loudong_name", loudongData.getLoudongName());
        intent.putExtra("longitude", mLongitude);
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("buildName", mBuildsName);
        intent.putExtra("unit", unit);
        ApartmentApplication.getInstance().startReferService("dyrwdylby-dyrwxqy");
        // Starting from the fragment with request code 1 delivers the submit screen's result back
        // to this fragment.
        startActivityForResult(intent, 1);
        overridePendingTransitions();
    }
}
