/*
 * Shows the user's followed buildings as a paged list on top of MePlusBaseListActivity, which
 * supplies the list view, adapter field, paging counters and state switcher. requestList loads ten
 * rows per page, replacing the adapter data on page 1 and appending otherwise. Tapping a row opens
 * BuildDetail, and a RESULT_OK return removes that building from the adapter. postEdit posts the
 * buildings marked for deletion as JSON and, on any server answer, reloads from page 1.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.FollowHouseUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.FollowBuildUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusFollowAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;

public class MePlusCollectActivity extends MePlusBaseListActivity {


    @Override
    protected void setOnItemClick() {
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked item is cast to FollowHouse. Its city and build ids are the same
                // pair that onActivityResult later reads back to remove the row.
                FollowHouseUnit.FollowHouse build = (FollowHouseUnit.FollowHouse)((Adapter)(adapterView.getAdapter())).getItem(i);
                Intent intent = new Intent(MePlusCollectActivity.this, BuildDetail.class);
                intent.putExtra("build_id", build.getBuildId());
                intent.putExtra("title", build.getName());
                intent.putExtra("city_id", build.getCityId());
                startActivityForResult(intent, 2001);
            }
        });
    }

    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePlusFollowAdapter(this);
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                mTitleHelper.setRightViewHide();
                mListStateSwitcher.onFailed(R.drawable.ic_meplus_empty_collect, R.string.empty_collect_tip_title, R.string.empty_collect_tip_content);
            }

            @Override
            public void remove(int position) {
                // Removal requests from the adapter are delegated to the base class's removeItem.
                removeItem(position);
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_collected));
    }

    @Override
    protected void requestList() {
        // Page size is fixed at 10 and caching is off, so each call fetches page mPageNo from the
        // server.
        new Request<FollowHouseUnit>(this)
                .url(UrlUtils.getMeplusFollowListUrl(mPageNo, 10))
                .cache(false)
                .clazz(FollowHouseUnit.class)
                .listener(new ResponseListener<FollowHouseUnit>() {
                    @Override
                    public void loadFromCache(FollowHouseUnit cacheResponse, long dataTime) {
                    }
                    @Override
                    public void loadFinish(FollowHouseUnit followHouseUnit, long dataTime) {
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        // mPageNo is the page just fetched. Page 1 replaces the adapter data, as a
                        // refresh, while later pages are appended.
                        if (followHouseUnit.getErrorCode() == 0) {
                            if (mPageNo == 1) {
                                ((MePlusFollowAdapter)mMePlusAdapter).setData(followHouseUnit.getData().getData());
                            } else {
                                ((MePlusFollowAdapter)mMePlusAdapter).addData(followHouseUnit.getData().getData());
                            }
                            mTotalPage = followHouseUnit.getData().getTotalPage();
                            // Advances only while the reported total is at least the page just
                            // loaded. For example, with totalPage 3, mPageNo becomes 2 after page
                            // 1 and 4 after page 3.
                            if (mTotalPage >= mPageNo) mPageNo++;
                        } else {
                            // A non-zero error code is shown like a network failure, and the
                            // title's right view is hidden.
                            mTitleHelper.setRightViewHide();
                            CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
                            mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    // The retry resets to page 1, so the reload replaces the list
                                    // rather than appending to it.
                                    mPageNo = 1;
                                    mListStateSwitcher.onRefresh();
                                    requestList();
                                }
                            });
                        }
                    }
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A transport error offers the same reload-from-page-1 action, but leaves
                        // the title's right view as it is.
                        CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
                        mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                mPageNo = 1;
                                mListStateSwitcher.onRefresh();
                                     requestList();
                            }
                        });
                    }
                })
                .tag(FollowHouseUnit.class.getSimpleName())
                .exec();
    }

    @Override
    protected void postEdit() {
        // Nothing is sent when no rows are marked for deletion.
        int size =  ((MePlusFollowAdapter)mMePlusAdapter).getDeleteData().size();
        if (size > 0) {
            ArrayList<FollowBuildUtils.SingleBuild> buildList = new ArrayList<FollowBuildUtils.SingleBuild>();
            for (int i = 0; i < size; i++) {
                FollowBuildUtils.SingleBuild singleBuild = new FollowBuildUtils.SingleBuild();
                // The string ids are converted with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException here.
                singleBuild.setCityId(Integer.parseInt(((FollowHouseUnit.FollowHouse) ((MePlusFollowAdapter)mMePlusAdapter).getDeleteData().get(i)).getCityId()));
                singleBuild.setBuildId(Integer.parseInt(((FollowHouseUnit.FollowHouse) ((MePlusFollowAdapter)mMePlusAdapter).getDeleteData().get(i)).getBuildId()));
                buildList.add(singleBuild);
            }
            ObjectMapper mapper = new ObjectMapper();
            String singleBuilds = "";
            try {
                // Jackson writes the list as a JSON array. If writing throws, the trace is printed
                // and singleBuilds keeps its empty initial value.
                singleBuilds = mapper.writeValueAsString(buildList);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            mProgressDialog.show();
            new Request<BaseResponse>(this)
                    .url(UrlUtils.getCancelFollowBuildUrl())
                    .method(1)
                    .postContent(UrlUtils.getFollowBuildParam(singleBuilds))
                    .listener(new ResponseListener<BaseResponse>() {
                        @Override
                        public void loadFinish(BaseResponse response, long dataTime) {
                           if (mProgressDialog != null && mProgressDialog.isShowing()) {
                               mProgressDialog.dismiss();
                           }
                            // Success and failure both reload from page 1, so the list is
                            // refetched from the server either way; only the toast differs.
                            if (response.getErrorCode() == 0) {
                                mPageNo = 1;
                                requestList();
                                showToast("删除成功");
                            } else {
                                mPageNo = 1;
                                requestList();
                                showToast("删除失败");
                            }
                        }

                        @Override
                        public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                        }
                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // On a transport error only the progress dialog and a toast are
                            // handled, and the list is not reloaded.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            showToast(getString(R.string.server_err));
                        }
                    }).clazz(BaseResponse.class)
                    .exec();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 当通过详情页返回时需要更新列表
            // Only the city and build ids from the returned intent are used to find the row, and
            // the request code is not checked.
            String cityId = data.getStringExtra("city_id");
            String buildId = data.getStringExtra("build_id");
            ((MePlusFollowAdapter)mMePlusAdapter).removeData(cityId, buildId);
        }

    }
}
