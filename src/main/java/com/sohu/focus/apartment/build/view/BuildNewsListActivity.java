/*
 * Shows a paged list of news items for one building and opens the detail screen when a row is
 * tapped. initTitleView reads the city, build and group ids from the launching intent, and both
 * requestList and the row-click handler depend on them. requestList fetches the page numbered by
 * the inherited mPageNo into a DetailNewsAdapter. Page 1 replaces the adapter's data and later
 * pages are appended. Both failure paths offer a reload that starts again from page 1.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.MoreDataBaseListActivity;
import com.sohu.focus.apartment.build.adapter.DetailNewsAdapter;
import com.sohu.focus.apartment.build.model.BuildNewsItemPhp;
import com.sohu.focus.apartment.build.model.BuildNewsListUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 楼盘详情资讯列表
 */
@BizAlias("wddtlb")
public class BuildNewsListActivity extends MoreDataBaseListActivity {

    private String mCityId;
    private String mBuildId;
    private String mGroupId;

    @Override
    protected void initTitleView() {
        super.initTitleView();

        MobclickAgent.onEvent(this, "楼盘详情列表");

        setTitleText(getResources().getString(R.string.detail_news_list_title));

        // The ids are read here rather than in onCreate, so every later request and click uses
        // whatever this step stored; a missing extra leaves the field null.
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mGroupId = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void initAdapter() {
        // requestList casts mMoreDataAdapter back to DetailNewsAdapter, so replacing the adapter
        // type here would break those casts.
        mMoreDataAdapter = new DetailNewsAdapter(this, false, 0);
    }

    @Override
    protected void setOnItemClick() {
        mPullToRefreshListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adp, View arg1,
                                            int position, long arg3) {
                        Intent intent = new Intent(BuildNewsListActivity.this, BuildDetailNewsActivity.class);
                        intent.putExtra("city_id", mCityId);
                        intent.putExtra("build_id", mBuildId);
                        intent.putExtra("group_id", mGroupId);
                        // The tapped row's item is cast to BuildNewsItemPhp, so the adapter must
                        // only hold that type for this cast to succeed.
                        intent.putExtra("info_id", ((BuildNewsItemPhp) adp.getAdapter().getItem(position)).getInfoid());
                        intent.putExtra("news_from", 0);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void requestList() {
        Request<BuildNewsListUnit> request = new Request<>(getApplicationContext());
        request.url(UrlUtils.getBuildNewsListUrl(mCityId, mBuildId, mPageNo))
                .method(0)
                .cache(false)
                .listener(new ResponseListener<BuildNewsListUnit>() {
                    @Override
                    public void loadFinish(BuildNewsListUnit response, long dataTime) {
                        // The success state and the end of the pull animation are set before the
                        // error code is checked, so a server-side error still stops the spinner
                        // before switching to the failure view.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        if (response.getErrorCode() == 0) {
                            // Page 1 replaces the whole list, for example after a reload has reset
                            // mPageNo; any other page is appended to what is already shown.
                            if (mPageNo == 1) {
                                ((DetailNewsAdapter) mMoreDataAdapter).setDataPhp(response.getData().getData());
                            } else {
                                ((DetailNewsAdapter) mMoreDataAdapter).addDataPhp(response.getData().getData());
                            }
                            mMoreDataAdapter.notifyDataSetChanged();
                            mTotalPage = response.getData().getTotalPage();
                            // The page counter advances only while the server's total is at least
                            // the current page. With a total of 3, loading page 3 moves mPageNo to
                            // 4; a further success at page 4 leaves it at 4.
                            if (mTotalPage >= mPageNo)
                                mPageNo += 1;
                        } else {
                            mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    // Resetting to page 1 makes the next success take the
                                    // setDataPhp branch, so the reloaded list replaces the old
                                    // rows instead of being appended to them.
                                    mPageNo = 1;
                                    mListStateSwitcher.onRefresh();
                                    requestList();
                                }
                            });
                        }
                    }

                    // This request has caching turned off, and this callback does nothing.
                    @Override
                    public void loadFromCache(BuildNewsListUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A transport failure shows the network-error state instead of the common
                        // failure view, but its reload behaves the same way: page 1, refresh
                        // state, new request.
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
