/*
 * Loads the property-type tags for the current city into a list and hands the tapped tag back to
 * the hosting register activity. onActivityCreated runs three steps in order: set up the views and
 * the shared list, bind the adapter to that same list, then send the request. A successful
 * response appends its tags to the shared list and refreshes the adapter. A failed response shows
 * an empty-state image, and a network error offers a reload that repeats the same request. gc
 * drops the held references once the fragment is done.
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
import com.sohu.focus.apartment.house.purpose.adapter.HousePurposeTypeAdapter;
import com.sohu.focus.apartment.house.purpose.listener.ReturnMessageListener;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeTagUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

/**
 * 【关注】找房目的 -- 选择物业类型
 */
@SuppressLint("ValidFragment")
public class HousePurposeTypeFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private ListStateSwitcher mListArea;
	private PullToRefreshListView mPullToRefreshListView;
	private HousePurposeTypeAdapter mListAdapter;
	private List<HousePurposeTagUnit.HousePurposeTagData> list;
	private HousePurposeRegisterActivity activity;
	
	public HousePurposeTypeFragment() {
	}

	/**
	 * Lets the host pass itself in. onActivityCreated replaces it whenever the real host is a
	 * HousePurposeRegisterActivity.
	 */
	public HousePurposeTypeFragment(HousePurposeRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_house_purpose_type_district,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls activity.setCenterView, so activity must already be set at this point, either
		// here or by the constructor.
		if (getActivity() instanceof HousePurposeRegisterActivity) {
			activity = (HousePurposeRegisterActivity) getActivity();
		}
		init();
		initListViews();
		initData();
	}

	private void init(){
		mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group);
		// The list is created before initListViews so the adapter holds this same instance, and
		// later addAll calls show up in the adapter without passing the data again.
		list = new ArrayList<HousePurposeTagUnit.HousePurposeTagData>();
		activity.setCenterView("请选择类型");
	}
	
	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(
				getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		mPullToRefreshListView.setOnItemClickListener(this);

		mListAdapter = new HousePurposeTypeAdapter(activity);
		mListAdapter.setData(list);
		// Pull gestures are turned off, so the list is filled by a single request and never pages.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mListAdapter);
		// Puts the state switcher into its refreshing state while the request is in flight.
		mListArea.onRefresh();
	}

	private void initData() {
		loadPurposeTypeListData();
	}

	private void loadPurposeTypeListData() {
		new Request<HousePurposeTagUnit>(ApartmentApplication.getInstance())
				.url(UrlUtils.getHousePurposeTypeTag(ApartmentApplication
						.getInstance().getCurrentCityId()))
				.cache(false).clazz(HousePurposeTagUnit.class)
				.listener(new ResponseListener<HousePurposeTagUnit>() {

					@Override
					public void loadFromCache(HousePurposeTagUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(HousePurposeTagUnit response,
							long dataTime) {
						// The tags count only when the error code is 0 and data is present. Any
						// other response shows the custom failed state with just the drawable
						// given.
						if (response.getErrorCode() == 0
								&& response.getData() != null) {
							mListArea.onSuccess();
							list.addAll(response.getData());
								loadFinishAndSetData();
						} else {
							mListArea.onCustomFailed(
									R.drawable.ic_meplus_emty_house_show, 0, 0);
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// A reload only follows an error, which appended nothing, so repeating the
						// request cannot add duplicate tags.
						mListArea
								.onNetWorkError(new ILoadingState.onReloadListener() {

									@Override
									public void onReload() {
										loadPurposeTypeListData();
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
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the pull-to-refresh header row
		if(activity instanceof ReturnMessageListener){
			// The tag goes back under the key "type". For example, the first tag sits at position
			// 1 and maps to list index 0.
			activity.returnMessageAndCloseFragment("type", list.get(position-1), this);
		}
	}


	
	/**
	 * Releases views, adapter and activity. The list is cleared and set to null only when it holds
	 * items.
	 */
	@Override
	protected void gc() {
		super.gc();
		view = null;
		mListArea = null;

		mListAdapter = null;
		mPullToRefreshListView = null;
		activity = null;
		if (CommonUtils.notEmpty(list)) {
			list.clear();
			list = null;
		}
	}
	
}
