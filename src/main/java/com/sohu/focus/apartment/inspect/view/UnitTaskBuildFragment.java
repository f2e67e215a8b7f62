/*
 * Shows the buildings of one group as a grid, loaded from the server with a five-minute cache,
 * together with a unit price when the response has one. Loading goes through the base fragment's
 * state views, which are registered before any request. The refresh view shows while waiting, the
 * success view when the list is non-empty, and a common-failed or net-error view whose reload runs
 * the request again. Tapping a building asks the host activity to replace this fragment with a
 * unit fragment built from that building and this fragment's own arguments.
 */
package com.sohu.focus.apartment.inspect.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.adapter.IBUnitBuildAdapter;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel.IBUnitTaskLoudongData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UnitTaskBuildFragment extends BaseFragment {

    private View view;

    private String groupId;

    private AutoHeightGridView buildGrid;

    private IBUnitBuildAdapter adapter;

    /**
     * Backing list for the grid adapter, refilled in place on each response; click positions index
     * into it.
     */
    private List<IBUnitTaskLoudongData> buildData = new ArrayList<IBUnitTaskLoudongData>(20);

    /**
     * Host activity, given by the constructor or, when that is absent, taken from getActivity() in
     * initView.
     */
    private IBUnitTaskActivity activity;

    private String mLongitude;

    private String mLatitude;

    private String mBuildsName;

    private String mCityId;

    private TextView price;

    /**
     * Last non-empty price from a response; it is passed on to the unit fragment only when set.
     */
    private String unitPrice;

    /**
     * No-argument constructor the framework uses to recreate the fragment; the activity field then
     * stays null until initView fills it.
     */
    public UnitTaskBuildFragment() {
    }

    public UnitTaskBuildFragment(IBUnitTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_unittask_build, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The state views must be registered before getNetData calls onRefresh.
        setRefreshView(R.id.refresh_view);
        setSucceedView(R.id.succeed_layout);
        setCustomFailedView(R.id.failed_view);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);

        initView();
        initData();
        getNetData();
    }

    private void initView() {
        buildGrid = (AutoHeightGridView) view.findViewById(R.id.build_grid);
        price = (TextView) view.findViewById(R.id.unit_price);
        // A fragment the system restored has no activity from the constructor; it is its host.
        if (activity == null) {
            activity = (IBUnitTaskActivity) getActivity();
        }
        // Reports type 1 to the host; the unit fragment reports 2.
        activity.setCurrentFragmentType(1);
    }

    private void initData() {
        // Arguments must be present; group_id and city_id build the request URL, and the other
        // values are passed on to the unit fragment.
        Bundle b = getArguments();
        groupId = b.getString("group_id");
        mLongitude = b.getString("longitude");
        mLatitude = b.getString("latitude");
        mBuildsName = b.getString("buildName");
        mCityId = b.getString("city_id");
        adapter = new IBUnitBuildAdapter(getActivity(), false);
        adapter.setData(buildData);

        buildGrid.setAdapter(adapter);
        buildGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records a referral tag for the navigation, then swaps in the units of the tapped
                // building.
                ApartmentApplication.getInstance().startReferService("dyrwldlby-dyrwdylby");
                activity.replaceFragment(getUnitFragment(buildData.get(position)));
            }
        });
    }

    private void getNetData() {
        // Shows the loading view before the request starts; every reload from a failure view comes
        // back here.
        onRefresh();
        // Cached and network responses get the same handling below.
        new Request<IBUnitTaskModel>(getActivity()).url(UrlUtils.getInspectBuildUnitTaskInfo(groupId, mCityId))
                .clazz(IBUnitTaskModel.class).cache(true).expiredTime(UrlUtils.getExpiredTime_5Min()).method(0)
                .listener(new ResponseListener<IBUnitTaskModel>() {

                    @Override
                    public void loadFromCache(IBUnitTaskModel response, long dataTime) {
                        // A nonzero error code or null data makes no change, so whichever view was
                        // last shown stays.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            // An empty building list shows the common failure view with a retry;
                            // otherwise the new list replaces the old one and the success view
                            // appears.
                            if (CommonUtils.notEmpty(response.getData().getList())) {
                                // A blank price leaves the previous price text in place.
                                if (CommonUtils.notEmpty(response.getData().getPrice())) {
                                    unitPrice = response.getData().getPrice();
                                    price.setText(unitPrice);
                                }
                                buildData.clear();
                                buildData.addAll(response.getData().getList());
                                adapter.notifyDataSetChanged();
                                onSucceed();
                            } else {
                                onCommonFailed(new ILoadingState.onReloadListener() {
                                    @Override
                                    public void onReload() {
                                        getNetData();
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void loadFinish(IBUnitTaskModel response, long dataTime) {
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            if (CommonUtils.notEmpty(response.getData().getList())) {
                                if (CommonUtils.notEmpty(response.getData().getPrice())) {
                                    unitPrice = response.getData().getPrice();
                                    price.setText(unitPrice);
                                }
                                buildData.clear();
                                buildData.addAll(response.getData().getList());
                                adapter.notifyDataSetChanged();
                                onSucceed();
                            } else {
                                onCommonFailed(new ILoadingState.onReloadListener() {
                                    @Override
                                    public void onReload() {
                                        getNetData();
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Network failures show the net-error view, and its reload starts the
                        // whole request again.
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                getNetData();
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Builds the unit fragment with the same host and a bundle holding the group, the tapped
     * building, the location, the building name and, when known, the price.
     */
    private Fragment getUnitFragment(IBUnitTaskLoudongData loudong) {
        UnitTaskUnitFragment fragment = new UnitTaskUnitFragment(activity);
        Bundle b = new Bundle();
        b.putString("group_id", groupId);
        b.putSerializable("loudong", loudong);
        b.putString("longitude", mLongitude);
        b.putString("latitude", mLatitude);
        b.putString("buildName", mBuildsName);
        if (CommonUtils.notEmpty(unitPrice)) {
            // The price goes in as a Serializable String, which the unit fragment reads back with
            // getString.
            b.putSerializable("unitPrice", unitPrice);
        }
        fragment.setArguments(b);
        return fragment;
    }

}
