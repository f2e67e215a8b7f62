/*
 * Shows one category of push messages, chosen by the integer "type" intent extra, in a paged
 * pull-to-refresh list built on MePlusBaseListActivity. initAdapter reads the type, builds a
 * MePlusPushListInfoAdapter with a mapped code and sets the title. requestList then fetches pages
 * of ten for that type, fills or extends the adapter, and advances the shared mPageNo. Tapping a
 * row opens a detail screen chosen by that message's own type, marks the row read in the adapter
 * and reports the read to the server. postEdit sends the ids the adapter collected for deletion
 * and reloads from the first page.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.MePlusBaseListActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.MePlusPushListInfoAdapter;
import com.sohu.focus.apartment.meplus.model.PushUnit;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.framework.loader.FocusResponseError;

public class MePlusPushBoxListInfoActivity extends MePlusBaseListActivity {
    /**
     * Category sent to the server, read from the "type" extra in initAdapter. It is 0 when the
     * extra is absent, and requestList then sends no request.
     */
    private int type;

    @Override
    protected void setOnItemClick() {
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped item is cast to PushUnit.Push, so the adapter must hold only that
                // type.
                final PushUnit.Push data = (PushUnit.Push) parent.getAdapter().getItem(position);
                // A deleted message only shows a toast. It opens nothing and is not marked read.
                if (data.isDeleted()) {
                    CommonUtils.makeToast("此条信息已被删除");
                } else {
                    final BizIntent intent = new BizIntent();
                    // The screen depends on the message's own type, not the list's: 8 and 6 share
                    // the house-show detail, 10 opens a web page built from the item id, 12 a news
                    // detail and 13 a building detail. Ids become strings through "" + value, so
                    // 42 is passed as "42".
                    if (data.getType() == 8 || data.getType() == 6) {
                        intent.putExtra("city_id", "" + data.getCityId());
                        intent.putExtra("house_show_lineId", "" + data.getItemId());
                        intent.putExtra("houseshowlist_title", data.getTitle());
                        intent.setClass(MePlusPushBoxListInfoActivity.this, HouseShowDetailActivity.class);
                        startActivity(intent);
                    } else if (data.getType() == 10) {
                        intent.putExtra("promotion_id", "" + data.getItemId());
                        intent.putExtra("extra_detail_url", UrlUtils.getGuideUrl("" + data.getItemId()));
                        intent.setClass(MePlusPushBoxListInfoActivity.this, GuideWebViewActivity.class);
                        startActivity(intent);
                    } else if (data.getType() == 12) {
                        intent.putExtra("city_id", "" + data.getCityId());
                        intent.putExtra("build_id", "" + data.getBuildId());
                        intent.putExtra("info_id", "" + data.getNewsId());
                        intent.putExtra("news_from", 0);
                        intent.setClass(MePlusPushBoxListInfoActivity.this, BuildDetailNewsActivity.class);
                        startActivity(intent);
                    } else if (data.getType() == 13) {
                        intent.putExtra("city_id", "" + data.getCityId());
                        intent.putExtra("build_id", "" + data.getBuildId());
                        intent.putExtra("house_all_title", data.getTitle());
                        intent.putExtra("group_id", "" + data.getGroupId());
                        intent.setClass(MePlusPushBoxListInfoActivity.this, BuildNewDetailActivity.class);
                        startActivity(intent);
                    }

                    ((MePlusPushListInfoAdapter) mMePlusAdapter).setRead(data.getId());
                    // The row is marked read locally just above, before this request is sent.
                    // postRead ignores the reply, so a failed report keeps the local mark. A
                    // message of any other type starts no screen but still reaches both calls.
                    postRead("" + data.getId());
                }
            }
        });
    }

    @Override
    protected void postEdit() {
        // Nothing is sent when no rows were picked for deletion, so the progress dialog appears
        // only when a request follows.
        if (((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().size() > 0) {
            mProgressDialog.show();
            new Request<BaseModel>(this)
                    .url(UrlUtils.getMeplusPushDeleteUrl())
                    .method(1)
                    .cache(false)
                    .postContent(UrlUtils.getMeplusPushDeleteParam(getEditParam()))
                    .listener(new ResponseListener<BaseModel>() {
                        @Override
                        public void loadFromCache(BaseModel cacheResponse, long timeStamp) {
                        }

                        @Override
                        public void loadFinish(BaseModel response, long timeStamp) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Success and a non-zero error code differ only in the toast. Both
                            // then reset mPageNo to 1 and reload, so the list matches the server
                            // either way.
                            if (response.getErrorCode() == 0) {
                                showToast("删除成功");
                            } else {
                                showToast("删除失败");
                            }
                            mPageNo = 1;
                            requestList();
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // A network failure only dismisses the dialog and shows a toast. The
                            // list is not reloaded here.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            showToast(getString(R.string.server_err));
                        }
                    })
                    .clazz(BaseModel.class)
                    .tag(MePlusPushBoxListInfoActivity.class.getSimpleName())
                    .exec();
        }
    }

    @Override
    protected void initAdapter() {
        // The base setup runs before type is read. requestList depends on type being set here.
        super.initAdapter();
        type = getIntent().getIntExtra("type", 0);
        // getInitType maps the list type to the adapter's code, so type 8 gives 101 and an
        // unmapped type gives 0.
        mMePlusAdapter = new MePlusPushListInfoAdapter(this, getInitType(type));
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                // An empty list hides the title's right view and shows the empty-push picture and
                // tip in place of the list.
                mTitleHelper.setRightViewHide();
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_push, R.string.empty_push_tip, 0);
            }

            @Override
            public void remove(int p) {
                removeItem(p);
            }
        });
        mTitleHelper.setCenterViewText(getTypeName(type));
    }

    /**
     * Types 5, 8, 10, 12 and 13 each have their own title string. Any other type falls back to the
     * generic message title.
     */
    private String getTypeName(int type) {
        if (type == 5) {
            return getResources().getString(R.string.pushbox_list_houseguide);
        } else if (type == 8) {
            return getResources().getString(R.string.pushbox_list_look);
        } else if (type == 10) {
            return getResources().getString(R.string.pushbox_list_shoppingguide);
        } else if (type == 12) {
            return getResources().getString(R.string.pushbox_list_buildtrend);
        } else if (type == 13) {
            return getResources().getString(R.string.pushbox_list_promotions);
        }
        return getResources().getString(R.string.meplus_message);
    }

    @Override
    protected void requestList() {
        // type must be positive. Otherwise no request is sent and the network-error state is
        // shown, and its reload comes back to this same check.
        if (type > 0) {
            new Request<PushUnit>(this)
                    .url(UrlUtils.getMeplusPushListUrl(type,
                            mPageNo, 10))
                    .cache(false)
                    .clazz(PushUnit.class)
                    .listener(new ResponseListener<PushUnit>() {
                        @Override
                        public void loadFromCache(PushUnit cacheResponse, long timeStamp) {
                        }

                        @Override
                        public void loadFinish(PushUnit response, long timeStamp) {
                            // The state switcher and pull-to-refresh are settled before the error
                            // code is checked, so a server-side failure still ends the refresh.
                            mListStateSwitcher.onSuccess();
                            mPullToRefreshListView.onRefreshComplete();
                            if (response.getErrorCode() == 0) {
                                // Page 1 replaces the adapter's rows, and later pages append to
                                // them.
                                if (mPageNo == 1) {
                                    ((MePlusPushListInfoAdapter) mMePlusAdapter).setData(response.getData().getData());
                                } else {
                                    ((MePlusPushListInfoAdapter) mMePlusAdapter).addData(response.getData().getData());
                                }
                                mTotalPage = response.getData().getTotalPage();
                                // mPageNo holds the next page to ask for and stops growing once it
                                // passes mTotalPage. With 2 total pages, loading page 1 sets it to
                                // 2 and page 2 sets it to 3. A further load of page 3 leaves it at
                                // 3.
                                if (mTotalPage >= mPageNo) {
                                    mPageNo++;
                                }
                            } else {
                                // A non-zero error code hides the title's right view and shows the
                                // common failure state, whose reload starts again from page 1.
                                mTitleHelper.setRightViewHide();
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
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // Each reload path resets mPageNo to 1, so the retry replaces rows
                            // rather than appending them.
                            mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    mPageNo = 1;
                                    mListStateSwitcher.onRefresh();
                                    requestList();
                                }
                            });
                        }
                    })
                    .tag(PushUnit.class.getSimpleName())
                    .exec();
        } else {
            mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                @Override
                public void onReload() {
                    mPageNo = 1;
                    mListStateSwitcher.onRefresh();
                    requestList();
                }
            });
        }
    }

    /**
     * Joins the ids of the rows picked for deletion with commas and no trailing comma, so ids 7, 9
     * and 12 give "7,9,12". An empty selection gives an empty string. The adapter's delete list is
     * fetched again on every step.
     */
    private String getEditParam() {
        String param = "";
        int length = ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    param += ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().get(i).getId();
                } else {
                    param += ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().get(i).getId() + ",";
                }
            }
        }
        return param;
    }

    /**
     * Sends the read report as post content. Every callback is empty, so success and failure alike
     * are ignored.
     */
    private void postRead(String id) {
        new Request<>(this)
                .cache(false)
                .url(UrlUtils.getMeplusPushReadUrl())
                .method(1)
                .postContent(UrlUtils.getMeplusPushReadParam(id))
                .clazz(BaseModel.class).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFromCache(BaseModel cacheResponse, long timeStamp) {
            }

            @Override
            public void loadFinish(BaseModel response, long timeStamp) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            }
        }).tag(BaseModel.class.getSimpleName()).exec();
    }

    /**
     * Maps a list type to the code handed to MePlusPushListInfoAdapter: 5 to 105, 8 to 101, 10 to
     * 104, 12 to 102, 13 to 103, and anything else to 0.
     */
    private int getInitType(int type) {
        if (type == 5) {
            return 105;
        } else if (type == 8) {
            return 101;
        } else if (type == 10) {
            return 104;
        } else if (type == 12) {
            return 102;
        } else if (type == 13) {
            return 103;
        }
        return 0;
    }

    /**
     * Maps type 8 to 107, type 13 to 106 and any other type to 0.
     */
    private int getPromotionType(int type) {
        if (type == 8) {
            return 107;
        } else if (type == 13) {
            return 106;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
