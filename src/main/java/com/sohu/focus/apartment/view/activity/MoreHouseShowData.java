/*
 * Shows a paged list of house-show activities for one city, with the city id taken from the
 * "city_id" extra of the starting intent. initTitleView sets the title, logs an analytics event
 * and stores that city id. requestList and item clicks both use the stored id. Each page from the
 * server replaces the adapter data (page 1) or is appended to it, and a tap opens HouseShowDetail
 * for the chosen line.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowListUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.DetailHouseShowAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 房源--更多数据--看房团更多活动
 */

public class MoreHouseShowData extends MoreDataBaseListActivity {
	/**
	 * Read from the intent in initTitleView; null when the extra is missing, and then passed as-is
	 * to the URL builder and the detail intent.
	 */
	private String mCityId;

	@Override
	protected void initTitleView() {
		super.initTitleView();
        // Sends an analytics event each time the title is set up.
        MobclickAgent.onEvent(this,"楼盘详情更多看房团活动");
		setTitleText(getResources().getString(R.string.house_show_more));
		mCityId = getIntent().getStringExtra("city_id");
	}

	@Override
	protected void initAdapter() {
		mMoreDataAdapter = new DetailHouseShowAdapter(this, false, 0);
	}

	@Override
	protected void setOnItemClick() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(MoreHouseShowData.this, HouseShowDetail.class);
				intent.putExtra("city_id", mCityId);
				// The line id is turned into a String before it is passed to HouseShowDetail.
				intent.putExtra("house_show_lineId", String.valueOf(((HouseShowListUnit.HouseShowListData) adapterView.getAdapter()
						.getItem(position)).getLineId()));
				intent.putExtra("houseshowlist_title", ((HouseShowListUnit.HouseShowListData) adapterView.getAdapter().getItem(position)).getTitle());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void requestList() {
		// Fetches page mPageNo of the city's house-show list for mCityId.
		new Request<HouseShowListUnit>(this).url(UrlUtils.getHouseShowListUrl(mCityId, mPageNo))
				.method(0).listener(new ResponseListener<HouseShowListUnit>() {
			@Override
			public void loadFinish(HouseShowListUnit response, long dataTime) {
				MoreHouseShowData.this.mListStateSwitcher.onSuccess();
				mPullToRefreshListView.onRefreshComplete();
				if (response.getErrorCode() == 0) {
					// Page 1 replaces the adapter data and later pages are appended.
					if (mPageNo == 1) {
						((DetailHouseShowAdapter) mMoreDataAdapter).setData(response.getData().getData());
					} else {
						((DetailHouseShowAdapter) mMoreDataAdapter).addData(response.getData().getData());
					}
					// The adapter is told to redraw after the data is set or added.
					mMoreDataAdapter.notifyDataSetChanged();
					mTotalPage = response.getData().getTotalPage();
					// The page number advances only while it does not exceed the total. Example:
					// with 2 pages, loading page 2 moves mPageNo to 3, and a later load with
					// mPageNo 3 leaves it at 3.
					if (mTotalPage >= mPageNo) {
						mPageNo++;
					}
				} else {
					CommonUtils.showCustomToast(MoreHouseShowData.this.getString(R.string.network_problem_txt));
					MoreHouseShowData.this.mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							// Reload restarts paging from 1, so the next response replaces the
							// list.
							mPageNo = 1;
							MoreHouseShowData.this.mListStateSwitcher.onRefresh();
							requestList();
						}
					});
				}
			}

			@Override
			public void loadFromCache(HouseShowListUnit cacheResponse, long dataTime) {
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// On a request error a toast is shown and the switcher offers a reload that
				// restarts from page 1; the pull-to-refresh spinner is not ended on this path.
				CommonUtils.showCustomToast(MoreHouseShowData.this.getString(R.string.network_problem_txt));
				MoreHouseShowData.this.mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						mPageNo = 1;
						MoreHouseShowData.this.mListStateSwitcher.onRefresh();
						requestList();
					}
				});
			}
		}).clazz(HouseShowListUnit.class).exec();
	}

}
