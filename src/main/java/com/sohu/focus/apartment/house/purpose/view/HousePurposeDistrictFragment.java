/*
 * Fragment that lists the districts of the current city inside the register activity and hands the
 * tapped entry back so the activity can close it. onActivityCreated runs three steps in a fixed
 * order: find the state switcher and create the backing list, wire the adapter to that same list,
 * then send one uncached request. A successful response appends into the shared list and notifies
 * the adapter, so the adapter and the request never hold separate copies. gc() releases views and
 * references once the fragment is torn down.
 */
package com.sohu.focus.apartment.house.purpose.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.purpose.adapter.HousePurposeDistrictAdapter;
import com.sohu.focus.apartment.house.purpose.listener.ReturnMessageListener;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeDistrictUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced because of the extra constructor; Android recreates fragments through the
 * no-argument one, leaving activity unset until onActivityCreated.
 */
@SuppressLint("ValidFragment")
public class HousePurposeDistrictFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private View view;

	private ListStateSwitcher mListArea;
	private List<HousePurposeDistrictUnit.HousePurposeDistrictData> list;
	private HousePurposeDistrictAdapter mListAdapter;
	private HousePurposeRegisterActivity activity;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Needed so the framework can re-instantiate the fragment after recreation.
	 */
	public HousePurposeDistrictFragment() {
	}

	@SuppressLint("ValidFragment")
	public HousePurposeDistrictFragment(HousePurposeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_house_purpose_type_district, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The live host is taken over any constructor-passed activity, which would be stale after
		// a recreation.
		if (getActivity() instanceof HousePurposeRegisterActivity) {
			activity = (HousePurposeRegisterActivity) getActivity();
		}

		// init must run first: initListViews hands the list it creates to the adapter, and the
		// request later fills that list.
		init();
		initListViews();
		initData();
	}
	
	private void init() {
		mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group); 
		list = new ArrayList<HousePurposeDistrictUnit.HousePurposeDistrictData>();
		activity.setCenterView("请选择区域");
	}

	/**
	 * 初始化列表
	 * */
	private void initListViews() {
    	// The pull-to-refresh list lives inside the switcher, which swaps it with loading and
    	// error views.
    	mPullToRefreshListView = mListArea.getSuccessView();
    	mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
    	mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
    	mPullToRefreshListView.setOnItemClickListener(this);
    	
    	mListAdapter = new HousePurposeDistrictAdapter(activity);
    	mListAdapter.setData(list);
    	// Pulling is turned off, so the only way to reload is the retry on network error.
    	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    	mPullToRefreshListView.setAdapter(mListAdapter);
		
		// Puts the switcher into its refresh state before any request is sent.
		mListArea.onRefresh();
	}
	
	private void initData() {
		loadPurposeDistrictListData();
	}
	
	/**
	 * 请求列表数据
	 * */
	private void loadPurposeDistrictListData() {
		// Caching is off, and the city id is read when the request is built, so each call fetches
		// the then-current city.
		new Request<HousePurposeDistrictUnit>(ApartmentApplication.getInstance()).url(UrlUtils.getHousePurposeDistrict(ApartmentApplication.getInstance().getCurrentCityId())).cache(false).clazz(HousePurposeDistrictUnit.class).listener(new ResponseListener<HousePurposeDistrictUnit>() {

			@Override
			public void loadFromCache(HousePurposeDistrictUnit cacheResponse, long dataTime) {}

			@Override
			public void loadFinish(HousePurposeDistrictUnit response, long dataTime) {
				// Success needs error code 0 and a non-null data list; any other response shows
				// the empty-house drawable instead.
				if (response.getErrorCode() == 0 && response.getData() != null) {
					mListArea.onSuccess();
					// Appends rather than replaces; the error path never touches the list, so a
					// later retry cannot produce duplicates.
					list.addAll(response.getData());
					loadFinishAndSetData();
				} else {
					mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, 0, 0); 
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// The retry re-runs the whole request through the same listener.
				mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						loadPurposeDistrictListData();
					}
				});
			}
		}).exec();
	}

	private void loadFinishAndSetData() {
		mListAdapter.notifyDataSetChanged();
		mListArea.onSuccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The activity field's type already fixes this check, so it only fails when activity is
		// null.
		if (activity instanceof ReturnMessageListener) {
			// The pull-to-refresh list puts its own header at position 0, so adapter rows start at
			// 1: tapping the first district gives position 1 and list.get(0).
			activity.returnMessageAndCloseFragment("district", list.get(position - 1), this);
		}
	}

	@Override
	protected void gc() {
		super.gc();

		view = null;

		mListArea = null;
		mListAdapter = null;
		activity = null;
		mPullToRefreshListView = null;
		// The list is cleared and dropped only when it has entries; an empty list keeps its
		// reference.
		if (CommonUtils.notEmpty(list)) {
			list.clear();
			list = null;
		}
	}
}
