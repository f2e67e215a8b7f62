/*
 * Shows the current city's house-type tags in a list and returns the one tapped to the host
 * activity. onActivityCreated runs three steps in order. The first finds the state switcher and
 * creates the backing list. The second sets up the list view and adapter around that list. The
 * third requests the tags from the server. A successful response fills the list and refreshes the
 * adapter. A tap passes the matching tag back under the "type" key and closes this fragment.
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
import com.sohu.focus.apartment.model.purpose.HousePurposeTagUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.view.adapter.HousePurposeTypeAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.view.fragment.listener.ReturnMessageListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created and reused by HousePurposeRegisterFragment. It must run inside
 * HousePurposeRegisterActivity, which onActivityCreated casts to.
 */
@SuppressLint("ValidFragment")
public class HousePurposeTypeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View view;
	
	private PullToRefreshListView mPullToRefreshListView;
	private HousePurposeTypeAdapter mListAdapter;
	private ListStateSwitcher mListArea;
	/**
	 * Starts empty in init and only grows through loadFinish. It is both the adapter's data and
	 * the source that onItemClick reads from.
	 */
	private List<HousePurposeTagUnit.HousePurposeTagData> list;
	private HousePurposeRegisterActivity activity;
	
	public HousePurposeTypeFragment() {
	}

	public HousePurposeTypeFragment(HousePurposeRegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_house_purpose_type_district, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers system re-creation through the no-argument constructor, when no activity was
		// passed in.
		if (activity == null) {
			activity = (HousePurposeRegisterActivity) getActivity();
		}
		init();
		initListViews();
		initData();
	}
	
	private void init(){
		mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group);
		list = new ArrayList<HousePurposeTagUnit.HousePurposeTagData>();
		
		// Also sets the host activity's title, so the activity must be known before init runs.
		activity.setCenterView("请选择类型");
	}
	
	private void initListViews(){
		// The list view is the success view that ListStateSwitcher owns, so its visibility follows
		// the onSuccess and failure calls below.
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		mPullToRefreshListView.setOnItemClickListener(this);
		mListAdapter = new HousePurposeTypeAdapter(activity);
		mListAdapter.setData(list);
		// Pull-to-refresh is turned off; the only reload path is the network-error callback.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mListAdapter);
		mListArea.onRefresh();
	}
	
	private void initData(){
		loadPurposeTypeListData();
	}
	
	private void loadPurposeTypeListData(){
		new Request<HousePurposeTagUnit>(ApartmentApplication.getInstance()).
			url(UrlUtils.getHousePurposeTypeTag(ApartmentApplication.getInstance().getCurrentCityId())).cache(false)
			.clazz(HousePurposeTagUnit.class).listener(new ResponseListener<HousePurposeTagUnit>() {

				@Override
				public void loadFromCache(HousePurposeTagUnit cacheResponse, long dataTime) {
						
				}

				@Override
				public void loadFinish(HousePurposeTagUnit response, long dataTime) {
					// An error code other than 0, or null data, shows the custom failure state and
					// leaves the list empty.
					if(response.getErrorCode() == 0 && response.getData() != null){
						mListArea.onSuccess();
						list.addAll(response.getData());
						loadFinishAndSetData();
					}else {
						mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, 0, 0);
					}
				}

				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
					// The reload callback reissues the same request. Nothing was added on error,
					// so a later success does not duplicate entries.
					mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
						
						@Override
						public void onReload() {
							loadPurposeTypeListData();
						}
					});
				}
			}).exec();
	}
	
	private void loadFinishAndSetData(){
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(activity instanceof ReturnMessageListener){
			// The position runs one ahead of the list index, so a tap at position 1 returns list
			// element 0.
			activity.returnMessageAndCloseFragment("type",list.get(position - 1),this);
		}
	}

}
