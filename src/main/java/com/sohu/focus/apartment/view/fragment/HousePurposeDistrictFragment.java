/*
 * Lets the user pick a district of the current city from a list and hands the choice back to the
 * hosting registration activity. onActivityCreated runs init, initListViews and initData in that
 * order. init finds the state switcher, creates the data list and sets the title; initListViews
 * binds that list to the adapter; initData requests the districts, appends them to the list and
 * refreshes the adapter. Pull gestures are disabled, so a reload only happens from the network
 * error screen.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.purpose.HousePurposeDistrictUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.view.adapter.HousePurposeDistrictAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.view.fragment.listener.ReturnMessageListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向户型 - 区域选择界面
 */
@SuppressLint("ValidFragment")
public class HousePurposeDistrictFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/*----------------------- 生命周期 start -----------------------*/

	private View view;
	
	/** 列表 */
	private ListStateSwitcher mListArea;
	/** 列表 */
	private PullToRefreshListView mPullToRefreshListView;
	/* 列表适配器 */
	private HousePurposeDistrictAdapter mListAdapter;
	
	/* 区域数据列表 */
	private List<HousePurposeDistrictUnit.HousePurposeDistrictData> list;
	private HousePurposeRegisterActivity activity;

	public HousePurposeDistrictFragment() {
	}

	@SuppressLint("ValidFragment")
	public HousePurposeDistrictFragment(HousePurposeRegisterActivity activity) {
		// Gives the fragment its hosting activity directly. When the fragment is made through the
		// no-argument constructor, onActivityCreated falls back to getActivity().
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
		if (activity == null) {
			// The cast requires the fragment to be hosted by a HousePurposeRegisterActivity.
			activity = (HousePurposeRegisterActivity) getActivity();
		}
		
		init();
		initListViews();
		initData();
	}
	
	/**
	 * 初始化页面控件
	 * 
	 */
	private void init() {
		
		mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group);
		
		list = new ArrayList<HousePurposeDistrictUnit.HousePurposeDistrictData>();

		/* 更新标题 */
		activity.setCenterView("请选择区域");
	}
	
	/**
	 * 初始化列表控件
	 * 
	 */
	private void initListViews() {
		mPullToRefreshListView = mListArea.getSuccessView();
		/* 分割线 */
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
		/* 分割线高度 */
		mPullToRefreshListView.getRefreshableView()
				.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		/* listview的点击事件 */
		mPullToRefreshListView.setOnItemClickListener(this);
		/* listview的适配器 */
		mListAdapter = new HousePurposeDistrictAdapter(activity);
		// The adapter is handed the list while it is still empty. Rows appear once loadFinish adds
		// data to this list and notifyDataSetChanged is called.
		mListAdapter.setData(list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mListAdapter);
		mListArea.onRefresh();
	}
	
	/**
	 * 初始化加载数据
	 * 
	 */
	private void initData() {
		/* 列表 */
		loadPurposeDistrictListData();
	}
	
	/**
	 * 加载区域列表数据
	 * 
	 */
	private void loadPurposeDistrictListData() {
		// The request is not cached, so every load, including a reload from the error screen, goes
		// to the network.
		new Request<HousePurposeDistrictUnit>(ApartmentApplication.getInstance())
		.url(UrlUtils.getHousePurposeDistrict(ApartmentApplication.getInstance().getCurrentCityId()))
		.cache(false)
		.clazz(HousePurposeDistrictUnit.class)
		.listener(new ResponseListener<HousePurposeDistrictUnit>() {

			@Override
			public void loadFromCache(HousePurposeDistrictUnit cacheResponse, long dataTime) {
			}

			@Override
			public void loadFinish(HousePurposeDistrictUnit response, long dataTime) {
				/* 网络获取数据 */
				if (response.getErrorCode() == 0 && response.getData() != null) {
					mListArea.onSuccess();
					// Districts are appended to the list, not replacing it.
					list.addAll(response.getData());
					
					/* 加载完成 */
					loadFinishAndSetData();
				}
				/* 请求失败或无数据 */
				else {
					// A non-zero error code or missing data shows the empty-house image, passing 0
					// for both text resources.
					mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, 0, 0);
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				/* 网络错误 */
				mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						// Retrying repeats the same uncached request.
						loadPurposeDistrictListData();
					}
				});
			}
		}).exec();
	}
	
	/**
	 * 加载完成并设置数据
	 */
	private void loadFinishAndSetData() {
		/* 更新列表数据 */
		mListAdapter.notifyDataSetChanged();
		
		mListArea.onSuccess();
	}
	
	/*----------------------- 生命周期 end -----------------------*/

	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity instanceof ReturnMessageListener) {
			// The activity gets the choice only when it implements ReturnMessageListener. The
			// index is shifted down by one, so list position 1 maps to the first loaded district,
			// and it is passed under the key district.
			activity.returnMessageAndCloseFragment("district", this.list.get(position - 1), this);
		}
	}
	
}
