/*
 * Paged list of news for one building, fetched one page at a time with the city id, building id
 * and mPageNo. Page 1 replaces the adapter's items and later pages append to them. After each good
 * response, the server's page total is stored and mPageNo is advanced, which lets the base class's
 * pull-up check stop at the last page. Tapping a row opens BuildDetailNews for that item's info
 * id.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.BuildNewsItemPhp;
import com.sohu.focus.apartment.model.build.BuildNewsListUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.DetailNewsAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class MoreNewsData extends MoreDataBaseListActivity {
	
	private String mCityId, mBuildId;

	@Override
	protected void initTitleView() {
		super.initTitleView();
		MobclickAgent.onEvent(this, "楼盘详情动态更多");
		setTitleText(getResources().getString(R.string.detail_news_list_title));
		mCityId = getIntent().getStringExtra("city_id");
		mBuildId = getIntent().getStringExtra("build_id");
	}

	protected void initAdapter() {
		mMoreDataAdapter = new DetailNewsAdapter(this, false, 0);
	}

	protected void setOnItemClick() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreNewsData.this, BuildDetailNews.class);
				intent.putExtra("city_id", mCityId);
				intent.putExtra("build_id", mBuildId);
				// The row's item is looked up from the parent's adapter by position and cast to
				// BuildNewsItemPhp.
				intent.putExtra("info_id", ((BuildNewsItemPhp) parent.getAdapter().getItem(position)).getInfoid());
				intent.putExtra("news_from", 0);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void requestList() {
		new Request<BuildNewsListUnit>(this).url(UrlUtils.getBuildNewsListUrl(mCityId, 
				mBuildId, mPageNo)).method(0).cache(false)
				.listener(new ResponseListener<BuildNewsListUnit>() {
					@Override
					public void loadFinish(BuildNewsListUnit response, long dataTime) {
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						if (response.getErrorCode() == 0) {
							// mPageNo is 1 on the first load and after a pull-down or reload, so
							// the list is replaced rather than extended.
							if (mPageNo == 1) {
								((DetailNewsAdapter)mMoreDataAdapter).setDataPhp(response.getData().getData());
							}else {
								((DetailNewsAdapter)mMoreDataAdapter).addDataPhp(response.getData().getData());
							}
							mMoreDataAdapter.notifyDataSetChanged();
							mTotalPage = response.getData().getTotalPage();
							// For example, with a total of 3, loading page 3 moves mPageNo to 4,
							// and the base then reports no more data. With a total of 0, mPageNo
							// stays 1, and 1 > 0 also stops pull-up.
							if (mTotalPage >= mPageNo) {
								mPageNo++;
							}
						} else {
							// A non-zero error code shows the common failure state, whose reload
							// restarts from page 1.
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
								@Override
								public void onReload() {
									mPageNo = 1;
									mListStateSwitcher.onRefresh();
									requestList();
								}
							});
						}
					}

					@Override
					public void loadFromCache(BuildNewsListUnit cacheResponse, long dataTime) {
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								mPageNo = 1;
								mListStateSwitcher.onRefresh();
								requestList();
							}
						});
					}
				}).clazz(BuildNewsListUnit.class).exec();
	}
}
