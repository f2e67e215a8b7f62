/*
 * Shows a paged, pull-to-refresh list of house-show lines and sends taps to the sign-up, detail
 * and hot-line call screens. onActivityCreated builds the views and starts loadData, which
 * requests one page. It hands a valid response to loadFinished through the shared
 * mCurrentPageListData field. After a non-empty load, page 1 replaces the adapter rows and later
 * pages append, then mPageNum moves to the next page. Pull-up reuses mPageNum, while pull-down
 * asks for page 1 again. A detail screen that reports a change triggers refreshList, which
 * restarts from page 1.
 */
package com.sohu.focus.apartment.house.show.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.show.adapter.HouseShowListAdapter;
import com.sohu.focus.apartment.house.show.model.HouseShowBuild;
import com.sohu.focus.apartment.house.show.model.HouseShowListUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public final class HouseShowListFragment extends BaseFragment
		implements HouseShowListAdapter.OnHouseShowItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private ListStateSwitcher mStateSwitcher;
	private HouseShowListAdapter mAdapter;
	/**
	 * Next page to request. It is set to the requested page on a valid response and incremented
	 * once rows are shown. Example: page 1 loads with rows, so it becomes 2 and a pull-up asks for
	 * page 2.
	 */
	private int mPageNum = 1;
	/**
	 * Holds a valid response only between loadFinish and loadFinished, which clears it again.
	 */
	private HouseShowListUnit mCurrentPageListData;
	private String mCityId;
	/**
	 * Request code for the detail screen; onActivityResult reacts only to this code.
	 */
	private static final int RESULT_IS_CHANGED = 222;
	/**
	 * Set through setLoadDelay; when true the first load waits 1200 ms.
	 */
	private boolean isLoadDelay = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_house_show, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		initViews();
		if (isLoadDelay) {
			// The delayed load is posted on the state switcher view, so it runs on the main thread
			// once the delay passes.
			mStateSwitcher.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 1200);
		} else loadData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void gc() {
		mStateSwitcher = null;
		mListView = null;
		if (mAdapter != null) {
			mAdapter.gc();
			mAdapter = null;
		}
		if (mCurrentPageListData != null) {
			mCurrentPageListData.gc();
			mCurrentPageListData = null;
		}
	}

	private void initViews() {

		mStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.house_show_list_switcher);
		mListView = mStateSwitcher.getSuccessView();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent.getAdapter() is the list's own adapter, which counts the added header
				// row, so the position is resolved against it rather than against mAdapter.
				HouseShowListUnit.HouseShowListData data = (HouseShowListUnit.HouseShowListData) parent.getAdapter().getItem(position);
				onListOfDetailClick(data);
			}
		});
		mListView.setOnRefreshListener(this);
		// The top-margin header is added as not selectable, so tapping it produces no item click.
		mListView.getRefreshableView().addHeaderView(View.inflate(getActivity(), R.layout.top_margin, null), null, false);
		mAdapter = new HouseShowListAdapter(getActivity(), this);
		mListView.setAdapter(mAdapter);
	}

	private void loadData() {
		loadData(mPageNum);
	}

	private void refreshList() {
		mPageNum = 1;
		mStateSwitcher.onRefresh();
		loadData();
	}

	/**
	 * Requests one page with GET and no cache. mPageNum moves to pageIndex only when the response
	 * is non-null with error code 0, so a failed request leaves the paging position unchanged.
	 */
	private void loadData(final int pageIndex) {
		new Request<HouseShowListUnit>(getActivity()).url(UrlUtils.getHouseShowListUrl(pageIndex)).method(0).cache(
				false).listener(new ResponseListener<HouseShowListUnit>() {

			@Override
			public void loadFinish(HouseShowListUnit response, long dataTime) {
				if (response != null && response.getErrorCode() == 0) {
					mCurrentPageListData = response;
					mPageNum = pageIndex;
				}
				loadFinished();
			}

			@Override
			public void loadFromCache(HouseShowListUnit cacheResponse, long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// The error state is shown only when the list shows no rows.
				if (mListView != null)
					mListView.onRefreshComplete();
				// Reload requests the page held in mPageNum.
				if (mAdapter != null && mAdapter.getCount() == 0 && mStateSwitcher != null) {
					mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							mStateSwitcher.onRefresh();
							loadData();
						}
					});
				}
			}
		}).clazz(HouseShowListUnit.class).exec();
	}

	/**
	 * Applies the held response and then clears it. A non-empty page shows the rows and tells
	 * JudgePageState whether more pages exist. An empty or invalid result only changes the visible
	 * state while mPageNum is still 1, so a failed later page keeps the rows already shown.
	 */
	private void loadFinished() {
		if (mCurrentPageListData != null && mCurrentPageListData.getErrorCode() == 0) {
			if (mCurrentPageListData.getData().getData().size() > 0) {
				mStateSwitcher.onSuccess();
				if (mPageNum == 1)
					mAdapter.setData(mCurrentPageListData.getData().getData());
				else
					mAdapter.addData(mCurrentPageListData.getData().getData());
				mAdapter.notifyDataSetChanged();
				mPageNum++;
				mStateSwitcher.JudgePageState(true, mCurrentPageListData.getData().isHasNext());
			} else {
				// An empty first page shows the coming-soon placeholder; an empty later page
				// changes nothing.
				if (mPageNum == 1)
					mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data, R.string.comimg_soon, R.string.comimg_soon_content);
			}
		} else {
			if (mPageNum == 1)
				mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						mStateSwitcher.onRefresh();
						loadData();
					}
				});
		}
		mCurrentPageListData = null;
		// Ends the pull indicator in every outcome, including empty and failed pages.
		mStateSwitcher.getSuccessView().onRefreshComplete();

	}

	@Override
	public void onSignUpClick(int position) {
		MobclickAgent.onEvent(getActivity(), "报名按钮");
		HouseShowListUnit.HouseShowListData data = (HouseShowListUnit.HouseShowListData) mAdapter.getItem(position);
		// getAnnotation returns null when the host activity has no BizAlias, so the host must
		// carry one or this line throws.
		ApartmentApplication.getInstance().startReferService(getActivity().getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
		Intent intent = new Intent();
		intent.setClass(getActivity(), SignUpActivity.class);
		intent.putExtra("SignUpType", 0);
		intent.putExtra("CityId", mCityId);
		// The line id sent to sign-up is the adapter's getItemId for the row, as a string.
		intent.putExtra("LineId", String.valueOf(mAdapter.getItemId(position)));
		intent.putExtra("SubTitle", data.getTitle());
		intent.putExtra("EndDate", data.getApplyEndTime());
		intent.putExtra("PerNum", data.getJoinNums());
		intent.putExtra("join_source", "60");
		startActivity(intent);
		overridePendingTransitions();
	}

	@Override
	public void onMakeCallClick(int position) {
		makeHotLineCall();
	}

	@Override
	public void onDetailClick(HouseShowListUnit.HouseShowListData data) {
		onListOfDetailClick(data);
	}

	private void onListOfDetailClick(HouseShowListUnit.HouseShowListData data) {
		BizIntent intent = new BizIntent(getActivity(), HouseShowDetailActivity.class);
		intent.putExtra("city_id", data.getCityId());
		intent.putExtra("house_show_lineId", String.valueOf(data.getLineId()));
		intent.putExtra("houseshowlist_title", data.getTitle());
		// Opened for a result so the detail screen can ask for a reload through the isChanged
		// extra.
		startActivityForResult(intent, RESULT_IS_CHANGED);
		overridePendingTransitions();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this request code with isChanged true reloads; a null intent is
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_IS_CHANGED) {
			if (data != null && data.getBooleanExtra("isChanged", false))
				refreshList();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always asks for page 1. On success loadFinished replaces the rows instead of
		// appending.
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for mPageNum, which was already advanced past the last page shown.
		loadData();
	}

	/**
	 * Row adapter for HouseShowBuild entries: each row shows a name, a phone and a call button.
	 */
	class RouteAdapter extends BaseAdapter {
		private ArrayList<HouseShowBuild> builds;
		private Context mContext;

		RouteAdapter(Context context) {
			builds = new ArrayList<HouseShowBuild>();
			mContext = context;
		}

		@Override
		public int getCount() {
			return builds.size();
		}

		@Override
		public Object getItem(int position) {
			return builds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_route, null);
			}
			((TextView) convertView.findViewById(R.id.build_name)).setText(builds.get(position).getName());
			((TextView) convertView.findViewById(R.id.build_tel)).setText(builds.get(position).getPhone());
			// A new listener is set on each bind, so a recycled row dials the building at its
			// current position.
			convertView.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = builds.get(position).getPhone();
					if (CommonUtils.notEmpty(phone)) {
						// Trims the ends, removes '-' and replaces '转' with ',,', which dialers
						// treat as pauses before the extension digits. Example: ' 400-123转45 '
						// becomes '400123,,45'. The raw phone is passed alongside for display.
						String phoneNum = phone.trim().replaceAll("-", "").replaceAll("转", ",,");
						CallPhoneUtil.dialPhoneDirect(getActivity(), phone, phoneNum, builds.get(position).getBuildId() + "",
								builds.get(position).getCityId() + "", builds.get(position).getGroupId() + "", "kftlb");
					}
				}
			});
			return convertView;
		}

		public void setData(ArrayList<HouseShowBuild> builds) {
			// Keeps the given list itself; the caller must call notifyDataSetChanged to redraw.
			this.builds = builds;
		}
	}

	/**
	 * Affects the first load only if called before onActivityCreated.
	 */
	public void setLoadDelay(boolean loadDelay) {
		isLoadDelay = loadDelay;
	}

	private void makeHotLineCall() {
		CallPhoneUtil.callLoveHomeHotLine(getActivity());
	}
}
