/*
 * Step one of a home-buying ability evaluation: it fetches option lists for the current city and
 * shows purposes, districts and floor areas in three grids. The user picks one purpose, one or
 * more districts and one area. The four lists are shared by the adapters, the click listener and
 * the next-step handler. Each tap updates the item flags and the current-selection fields, which
 * onClick checks before handing the choices and the loan-year list to step two in a Bundle. init
 * must run before the request is sent, because the response handler appends to the lists and
 * adapters that init creates.
 */
package com.sohu.focus.apartment.house.ability.view;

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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.ability.adapter.HouseBuyAbilityStepAdapter;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepOneFragment extends BaseFragment implements
		View.OnClickListener {

	private GridView mGridViewPurpose; // 购房目的
	private GridView mGridViewDistricts; // 意向区域
	private GridView mGridViewMianji; // 意向面积

	private HouseBuyAbilityStepAdapter mAdapterPurpose;// 购房目的
	private HouseBuyAbilityStepAdapter mAdapterDistricts;// 意向区域
	private HouseBuyAbilityStepAdapter mAdapterMianji;// 意向面积
	private View view;

	/**
	 * All four lists start empty in init and are bound to their adapters by reference, so
	 * loadFinishAndSetData fills them in place. yearsList has no grid here and is only forwarded
	 * to step two.
	 */
	private List<HouseAbilityUnit.HouseAbilityPurposes> purposeList;
	private List<HouseAbilityUnit.HouseAbilityDistricts> districtsList;
	private List<HouseAbilityUnit.HouseAbilityMianJi> mianjiList;
	private List<HouseAbilityUnit.HouseAbilityYears> yearsList;
	/**
	 * Purpose and area are single choices. The current* field keeps pointing at the last chosen
	 * item even after that item is tapped off, which is why onClick rechecks isSelected(). The
	 * last* field is the item to clear when a different one is picked.
	 */
	private HouseAbilityUnit.HouseAbilityMianJi currentHouseAbilityMianJi;// 当前选中的面积
	/**
	 * Chosen districts keyed by id. The map is created lazily on the first pick, so both null and
	 * empty mean that no district is chosen.
	 */
	private HashMap<String, HouseAbilityUnit.HouseAbilityDistricts> currentHouseAbilityDistrictsMap;
	private HouseAbilityUnit.HouseAbilityDistricts currentHouseAbilityDistricts;
	private HouseAbilityUnit.HouseAbilityPurposes currentHouseAbilityPurposes;
	private HouseAbilityUnit.HouseAbilityPurposes lastSelectAbilityPurposes;
	private HouseAbilityUnit.HouseAbilityMianJi lastSelectAbilityMianJi;


	/**
	 * Set by the one-argument constructor. When the framework re-creates the fragment through the
	 * no-argument constructor this is null, and onActivityCreated falls back to getActivity().
	 */
	private HouseBuyAbilityEvaluationActivity activity;

	public HouseBuyAbilityStrepOneFragment() {
	}

	public HouseBuyAbilityStrepOneFragment(HouseBuyAbilityEvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_buy_house_ability_evaluation,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			activity = (HouseBuyAbilityEvaluationActivity) getActivity();
		}

		// The loading-state views are registered before the request goes out, since its callbacks
		// call onSucceed or onNetError.
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.build_new_doublelayout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
        // init has to precede initData: the request's success path appends to the lists and
        // notifies the adapters that init creates.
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

		// 购房目的
		mAdapterPurpose = new HouseBuyAbilityStepAdapter(ApartmentApplication.getInstance(), 1);
		mAdapterPurpose.setData(purposeList);
		mGridViewPurpose.setAdapter(mAdapterPurpose);
		mGridViewPurpose.setOnItemClickListener(new GridViewClickListener(1));

		// 意向区域
		mAdapterDistricts = new HouseBuyAbilityStepAdapter(ApartmentApplication.getInstance(), 2);
		mAdapterDistricts.setData(districtsList);
		mGridViewDistricts.setAdapter(mAdapterDistricts);
		mGridViewDistricts.setOnItemClickListener(new GridViewClickListener(2));

		// 意向面积
		mAdapterMianji = new HouseBuyAbilityStepAdapter(ApartmentApplication.getInstance(), 3);
		mAdapterMianji.setData(mianjiList);
		mGridViewMianji.setAdapter(mAdapterMianji);
		mGridViewMianji.setOnItemClickListener(new GridViewClickListener(3));
		
		activity.setCurrentFragmentType(1);
	}

	private void initData() {
		loadAbilityCondition();
	}
	
	private void loadAbilityCondition() {
		new Request<HouseAbilityUnit>(ApartmentApplication.getInstance())
		.url(UrlUtils.getHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId())).cache(false)
		.clazz(HouseAbilityUnit.class).listener(new ResponseListener<HouseAbilityUnit>() {
			@Override
			public void loadFromCache(HouseAbilityUnit cacheResponse, long dataTime) {
				
			}
			
			@Override
			public void loadFinish(HouseAbilityUnit response, long dataTime) {
				// onSucceed runs for any delivered response. When errorCode is non-zero or data is
				// null, the lists stay empty and the grids show nothing.
				onSucceed();
				if (response.getErrorCode() == 0 && response.getData() != null) {
					loadFinishAndSetData(response.getData());
				}
			}
			
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// On failure the net-error view gets a reload callback that issues the same
				// request again.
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
	 * Appends to the existing lists rather than replacing them, since the adapters hold these
	 * exact instances. Each adapter is notified right after its list changes.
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
	 * One class serves all three grids. type chooses which list the tapped position indexes, so
	 * the grids and lists must stay in the same order.
	 */
	class GridViewClickListener implements AdapterView.OnItemClickListener {

		
		int type;
		
		public GridViewClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tap purpose A, and A is selected with current=last=A. Tap B, and A is
			// cleared while B becomes selected. Tap B again, and B is cleared but current still
			// points at B, so the next step is refused.
			if (type == 1) {
				HouseAbilityUnit.HouseAbilityPurposes houseAbilityPurpose = purposeList.get(position);
				if(houseAbilityPurpose.isSelected()) {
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
				HouseAbilityUnit.HouseAbilityDistricts houseAbilityDistricts = districtsList.get(position);
				// Districts are multi-select: each tap flips the item and adds or removes it by
				// id. Tapping ids "3" and "5" gives {3,5}; tapping "3" again leaves {5}.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			// The checks run in on-screen order (purpose, districts, area), and the first missing
			// one shows a toast and stops.
			if (currentHouseAbilityPurposes == null || !currentHouseAbilityPurposes.isSelected()) {
				showToast("请选择您的购房目的");
				return;
			}
			if (currentHouseAbilityDistrictsMap == null || currentHouseAbilityDistrictsMap.size() == 0) {
				showToast("请选择您的意向区域");
				return;
			}
			if (currentHouseAbilityMianJi == null || !currentHouseAbilityMianJi.isSelected()) {
				showToast("请选择您的意向面积");
				return;
			}
			// The view is replaced with step two only after all three choices pass.
			activity.replaceFragment(getFragment());
			break;

		default:
			break;
		}
	}

	/**
	 * These Bundle keys must match the ones step two reads in its init. The Serializable cast
	 * holds because yearsList is the ArrayList created in init.
	 */
	private HouseBuyAbilityStrepTwoFragment getFragment() {
		HouseBuyAbilityStrepTwoFragment mIndexFragment = new HouseBuyAbilityStrepTwoFragment(activity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("yearsList", (Serializable)yearsList);
		bundle.putSerializable("HouseAbilityPurposes", currentHouseAbilityPurposes);
		bundle.putSerializable("HouseAbilityDistrictsMap", currentHouseAbilityDistrictsMap);
		bundle.putSerializable("HouseAbilityMianJi", currentHouseAbilityMianJi);
		mIndexFragment.setArguments(bundle);
		return mIndexFragment;
	}

}
