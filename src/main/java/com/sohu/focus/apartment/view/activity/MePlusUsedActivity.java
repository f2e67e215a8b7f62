/*
 * Lists the user's collected items ten per page and deletes the entries the user has marked.
 * MePlusBaseListActivity supplies the paging fields, list view, adapter slot, state switcher and
 * progress dialog; this class supplies the adapter, item clicks, the list request and the delete
 * post. Tapping an item opens a detail screen, using the collect type as the request code. When
 * that screen returns RESULT_OK, onActivityResult removes the matching item from the adapter.
 * postEdit sends the marked items as a JSON array of Collection objects and then reloads from page
 * 1.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.CollectUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusCollectAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MePlusUsedActivity extends MePlusBaseListActivity {
    @Override
    protected void setOnItemClick() {
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CollectUnit.CollectData collectUnit = (CollectUnit.CollectData) adapterView.getAdapter().getItem(position);
                // Items flagged as deleted only show a tip and open nothing.
                if (collectUnit.isDeleted()) {
                    CommonUtils.showCustomToast(getString(R.string.collect_deleted_tip));
                    return;
                }
                Intent intent = new Intent();
                // Every detail screen opened from here gets this flag.
                intent.putExtra("from_meplus", true);
                // Collect types: 2 guide, 3 and 6 promotion, 7 news
                if (collectUnit.getType() == 2) {
                    intent.setClass(MePlusUsedActivity.this, HouseGuideDetail.class);
                    intent.putExtra("house_all_title", collectUnit.getTitle());
                    intent.putExtra("house_guide_id", collectUnit.getId());
                    // Request code 2 matches case 2 in onActivityResult, which reads
                    // "house_guide_id" back.
                    startActivityForResult(intent, 2);
                } else if (collectUnit.getType() == 6 || collectUnit
                        .getType() == 3) {
                    intent.setClass(MePlusUsedActivity.this, ShoppingGuideDetail.class);
                    intent.putExtra("promotion_id", collectUnit.getId());
                    // Types 3 and 6 share one screen, so the type is passed along and read back as
                    // "promotion_type" when the result arrives.
                    intent.putExtra("promotion_type", collectUnit.getType());
                    // The city id is turned into a String here, matching the
                    // getStringExtra("city_id") read in onActivityResult.
                    intent.putExtra("city_id", collectUnit.getCityId() + "");
                    intent.putExtra("house_all_title", collectUnit.getTitle());
                    // Both promotion types use request code 6, so onActivityResult tells them
                    // apart by the returned type.
                    startActivityForResult(intent, 6);
                } else if (collectUnit.getType() == 7) {
                    intent.setClass(MePlusUsedActivity.this, NewsDetail.class);
                    // Converted to a String to match the getStringExtra("news_id") read in case 7.
                    intent.putExtra("news_id", collectUnit.getId() + "");
                    intent.putExtra("news_title", collectUnit.getTitle());
                    // The picture extra is added only when a URL is present; an empty URL sends no
                    // extra.
                    if (!TextUtils.isEmpty(collectUnit.getPicUrl())) {
                        intent.putExtra("news_pic", collectUnit.getPicUrl());
                    }
                    // Types other than 2, 3, 6 and 7 fall through without starting any screen.
                    startActivityForResult(intent, 7);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePlusCollectAdapter(this);
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                mTitleHelper.setRightViewHide();
                mListStateSwitcher.onFailed(R.drawable.ic_meplus_empty_uesd, R.string.empty_used_tip_title, R.string.empty_used_tip_content);
            }

            @Override
            public void remove(int firstVisiblePosition) {
                // Forwards the adapter's remove request to the base class, passing the first
                // visible position along unchanged.
                MePlusUsedActivity.this.removeItem(firstVisiblePosition);
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_used));
    }

    @Override
    protected void requestList() {
        new Request<CollectUnit>(this)
                .url(UrlUtils.getMeplusCollectListUrl(mPageNo, 10))
                .cache(false).clazz(CollectUnit.class)
                .listener(new ResponseListener<CollectUnit>() {
                    @Override
                    public void loadFromCache(CollectUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(CollectUnit collectUnit, long dataTime) {
                        // The state switcher and the pull-to-refresh spinner are finished before
                        // the error code is checked, so both are ended even when the server
                        // reports an error.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        if (collectUnit.getErrorCode() == 0) {
                            // Page 1 replaces the adapter data; any later page is appended to it.
                            if (mPageNo == 1) {
                                ((MePlusCollectAdapter) mMePlusAdapter).setData(collectUnit.getData().getData());
                            } else {
                                ((MePlusCollectAdapter) mMePlusAdapter).addData(collectUnit.getData().getData());
                            }
                            mTotalPage = collectUnit.getData().getTotalPage();
                            // The page number advances only while it does not exceed the total.
                            // Example: with 3 pages, loading pages 1, 2 and 3 moves mPageNo to 2,
                            // 3 and then 4; a later load with mPageNo 4 leaves it at 4.
                            if (mTotalPage >= mPageNo) {
                                mPageNo++;
                            }
                        } else {
                            mTitleHelper.setRightViewHide();
                            CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
                            // The reload handler starts again from page 1, so the next response
                            // replaces the list instead of appending to it.
                            mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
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
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A failed request shows the same toast and reload option as an error
                        // code, and the reload also restarts from page 1.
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
                }).tag(CollectUnit.class.getSimpleName()).exec();
    }

    /**
     * Only deleted items of type 6 update the application-wide status, stored under "promotion_id"
     * plus the id, e.g. id "42" gives key "promotion_id42" with false and the item's like count;
     * items of other types are skipped.
     */
    private void saveDeleteData() {
        List<CollectUnit.CollectData> list = ((MePlusCollectAdapter) mMePlusAdapter).getDeleteData();
        for (CollectUnit.CollectData data : list) {
            if (data.getType() == 6) {
                String key = "promotion_id" + data.getId();
                ApartmentApplication.getInstance().saveItemStatus(key, false, data.getLikeCount());
            }
        }
    }

    /**
     * Returns "" when nothing is marked or serialization fails. Otherwise it returns a JSON array
     * of type and itemId pairs, e.g. one marked item of type 6 with id "42" gives
     * [{"type":6,"itemId":42}]. Integer.parseInt throws if an id is not numeric.
     */
    private String getPostEdit() {
        String str = "";
        int size = ((MePlusCollectAdapter) mMePlusAdapter).getDeleteData().size();
        if (size > 0) {
            ArrayList<Collection> list = new ArrayList<Collection>();
            for (int i = 0; i < size; i++) {
                Collection ca = new Collection();
                ca.setType(((MePlusCollectAdapter) mMePlusAdapter).getDeleteData().get(i).getType());
                ca.setItemId(Integer.parseInt(((MePlusCollectAdapter) mMePlusAdapter).getDeleteData().get(i).getId()));
                list.add(ca);
            }
            ObjectMapper om = new ObjectMapper();
            try {
                str = om.writeValueAsString(list);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return str;

    }


    @Override
    protected void postEdit() {
        // Nothing is sent and no dialog is shown when no item is marked for deletion.
        if (((MePlusCollectAdapter) mMePlusAdapter).getDeleteData().size() > 0) {
            mProgressDialog.show();
            new Request<BaseResponse>(MePlusUsedActivity.this)
                    .url(UrlUtils.getMeplusCollectDeleteUrl())
                    .cache(false).clazz(BaseResponse.class)
                    .method(1)
                    .postContent(UrlUtils.getMeplusCollectParam(getPostEdit()))
                    .listener(new ResponseListener<BaseResponse>() {
                        @Override
                        public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
                        }

                        @Override
                        public void loadFinish(BaseResponse response, long dataTime) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (response.getErrorCode() == 0) {
                                // Local status is updated only when the server reports success.
                                saveDeleteData();
                                showToast("删除成功");
                            } else {
                                showToast("删除失败");
                            }
                            // The list is reloaded from page 1 after any server reply, success or
                            // not; a request error only shows a toast and does not reload.
                            mPageNo = 1;
                            requestList();
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            showToast(getString(R.string.server_err));
                        }
                    }).tag(BaseResponse.class.getSimpleName()).exec();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each case then reads its extras from data.
        if (resultCode == RESULT_OK) {
            String id = "";
            switch (requestCode) {
                case 7:
                    id = data.getStringExtra("news_id");
                    ((MePlusCollectAdapter) mMePlusAdapter).remove(id, 7);
                    break;
                case 6:
                    id = data.getStringExtra("promotion_id");
                    String cityId = data.getStringExtra("city_id");
                    int type = data.getIntExtra("promotion_type", 0);
                    ((MePlusCollectAdapter) mMePlusAdapter).remove(id, cityId, type);
                    break;
                case 2:
                    id = data.getStringExtra("house_guide_id");
                    ((MePlusCollectAdapter) mMePlusAdapter).remove(id, 2);
                    break;
            }

        }
    }


    /**
     * One element of the JSON delete payload built in getPostEdit; ignoreUnknown only affects
     * reading JSON, not the writing done there.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Collection implements Serializable {

        private static final long serialVersionUID = -5746949627585058466L;

        private int type;

        private int itemId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

    }
}
