/*
 * Lists the signed-in user's subscriptions page by page. Each of five flags on a row can be
 * switched on or off, and whole subscriptions can be deleted. requestList fills the mobile field
 * from AccountManger on first use and loads pages of ten into a MePlusSubscriptionAdapter.
 * requestUpdateSubscription and postEdit reuse that field, so they depend on a list load having
 * run first. A flag tap builds the full flag query with getParams and sends it. Only after the
 * server accepts it does setUpdateMePlusSubscriptionData flip the view and the model.
 */
package com.sohu.focus.apartment.meplus.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.MePlusBaseListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.MePlusSubscriptionAdapter;
import com.sohu.focus.apartment.meplus.model.MePlusSubscriptionUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类描述：我的订阅
 */
@BizAlias("wddy")
public class MePlusSubscriptionActivity extends MePlusBaseListActivity {

    /**
     * User name placed in every request URL. It is filled lazily by requestList and stays null
     * until then.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mProgressDialog is used right after super.onCreate and must exist by then. An analytics
        // event is logged on each creation.
        super.onCreate(savedInstanceState);
        mProgressDialog.setMessage("正在更新..");
        MobclickAgent.onEvent(this, "我的订阅");
    }

    @Override
    protected void setOnItemClick() {
        // Rows react to no taps. Only the flag views inside a row, wired in initAdapter, do.
        mPullToRefreshListView.setOnItemClickListener(null);
    }

    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePlusSubscriptionAdapter(this);
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                // An empty list shows the empty-collection picture with the subscription tip.
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,
                        R.string.empty_subcription_tip_title, 0);
            }

            @Override
            public void remove(int p) {
                removeItem(p);
            }
        });

        ((MePlusSubscriptionAdapter) mMePlusAdapter).setSubcriptionOnclickListener(new MePlusSubscriptionAdapter.SubcriptionOnclickListener() {

            @Override
            public void onclick(int currentState, MePlusSubscriptionUnit.MePlusSubscriptionData data, TextView textView) {
                // Only currentState 2 sends an update. Any other state is ignored here.
                if (currentState == 2) {
                    requestUpdateSubscription(data.getGroupId(), getParams(textView, data), data, textView);
                }
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_subscription));

    }

    /**
     * Builds the query suffix carrying all five flags, with the tapped view's flag inverted from
     * its tag: tag "1" sends "0", and any other tag sends "1". For example, tapping R.id.open with
     * tag "0", while reduction is "1" and the rest are "0", gives
     * "&reduction=1&kaipan=1&discount=0&kanfangtuan=0&news=0". The tag must be non-null. A view id
     * outside the five gives an empty string.
     */
    private String getParams(TextView textView, MePlusSubscriptionUnit.MePlusSubscriptionData data) {
        String params = "";
        String tag = "1";
        if (textView.getTag().equals("1")) {
            tag = "0";
        } else {
            tag = "1";
        }

        switch (textView.getId()) {
            case R.id.price_change:
                params = "&reduction=" + tag + "&kaipan=" + data.getKaipan() + "&discount=" + data.getDiscount() + "&kanfangtuan=" + data.getKanfangtuan() + "&news=" + data.getNews();
                break;
            case R.id.privilege:
                params = "&reduction=" + data.getReduction() + "&kaipan=" + data.getKaipan() + "&discount=" + tag + "&kanfangtuan=" + data.getKanfangtuan() + "&news=" + data.getNews();
                break;
            case R.id.open:
                params = "&reduction=" + data.getReduction() + "&kaipan=" + tag + "&discount=" + data.getDiscount() + "&kanfangtuan=" + data.getKanfangtuan() + "&news=" + data.getNews();
                break;
            case R.id.team_look_house:
                params = "&reduction=" + data.getReduction() + "&kaipan=" + data.getKaipan() + "&discount=" + data.getDiscount() + "&kanfangtuan=" + tag + "&news=" + data.getNews();
                break;
            case R.id.new_state:
                params = "&reduction=" + data.getReduction() + "&kaipan=" + data.getKaipan() + "&discount=" + data.getDiscount() + "&kanfangtuan=" + data.getKanfangtuan() + "&news=" + tag;
                break;
            default:
                break;
        }

        return params;
    }


    /**
     * Runs only after the server accepted the change. It flips the tag between "1" and "0" and
     * restyles the view to match, setting alpha only on Honeycomb and later. It then writes the
     * new tag into the flag of data that the view's id selects.
     */
    @SuppressLint("NewApi")
    private void setUpdateMePlusSubscriptionData(TextView textView, MePlusSubscriptionUnit.MePlusSubscriptionData data) {
        String tag = (String) textView.getTag();
        if ("1".equals(tag)) {
            textView.setTag("0");
            textView.setTextColor(getResources().getColor(
                    R.color.standard_text_light_black));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                textView.setAlpha(1.0f);
            }
            textView.setBackgroundResource(R.drawable.bg_text_gray);
        } else {
            textView.setTag("1");
            textView.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                textView.setAlpha(0.8f);
            }
            textView.setBackgroundResource(R.drawable.bg_text_v6_red2);
        }
        String tagNew = (String) textView.getTag();
        switch (textView.getId()) {
            case R.id.price_change:
                data.setReduction(tagNew);
                break;
            case R.id.privilege:
                data.setDiscount(tagNew);
                break;
            case R.id.open:
                data.setKaipan(tagNew);
                break;
            case R.id.team_look_house:
                data.setKanfangtuan(tagNew);
                break;
            case R.id.new_state:
                data.setNews(tagNew);
                break;
            default:
                break;
        }

        // When every flag is now "0", the list is reloaded from page 1 rather than just redrawn.
        if (data.getReduction().equals("0") && data.getKaipan().equals("0")
                && data.getDiscount().equals("0") && data.getKanfangtuan().equals("0") && data.getNews().equals("0")) {
            mPageNo = 1;
            requestList();
        }
    }

    @Override
    protected void requestList() {
        // The user name is looked up only while mobile is empty, so later loads reuse the first
        // value.
        if (CommonUtils.isEmpty(mobile)) {
            mobile = AccountManger.getInstance().getUserName();
        }
        new Request<MePlusSubscriptionUnit>(this)
                .url(UrlUtils.getMePlusSubscriptionList(mobile, mPageNo + "", "10"))
                .cache(false)
                .clazz(MePlusSubscriptionUnit.class)
                .listener(new ResponseListener<MePlusSubscriptionUnit>() {
                    @Override
                    public void loadFromCache(MePlusSubscriptionUnit cacheResponse, long timeStamp) {

                    }

                    @Override
                    public void loadFinish(MePlusSubscriptionUnit response, long timeStamp) {
                        // The list state is marked successful and the refresh ended before the
                        // error code is checked.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();

                        if (response.getErrorCode() == 0) {
                            // Page 1 replaces the rows, and later pages are appended. The server
                            // list is cast to ArrayList, so the model must return that type.
                            if (mPageNo == 1) {
                                mMePlusAdapter.setData((ArrayList<MePlusSubscriptionUnit.MePlusSubscriptionData>) response.getData().getData());
                            } else {
                                mMePlusAdapter.addData((ArrayList<MePlusSubscriptionUnit.MePlusSubscriptionData>) response.getData().getData());
                            }
                            mTotalPage = response.getData().getTotalPage();
                            // mPageNo then points at the next page and stops growing once it
                            // passes mTotalPage. With 1 total page, it goes from 1 to 2 and stays
                            // at 2.
                            if (mTotalPage >= mPageNo) {
                                mPageNo++;
                            }
                        } else {
                            // 隐藏title的右侧view(即编辑按钮)
                            mTitleHelper.setRightViewHide();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A network failure swaps the list for the error state, and reloading
                        // restarts at page 1.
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
                .tag(MePlusSubscriptionUnit.class.getSimpleName())
                .exec();
    }

    /**
     * Sends the flag query built by getParams for one group. The view and data change only in
     * loadFinish with error code 0, so a refused change leaves them as they were.
     */
    private void requestUpdateSubscription(String groupId, String params,
                                           final MePlusSubscriptionUnit.MePlusSubscriptionData data, final TextView textView) {
        mProgressDialog.show();
        new Request<BaseModel>(this)
                .url(UrlUtils.updateMePlusSubscription(mobile, groupId, params))
                .cache(false)
                .clazz(BaseModel.class)
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long timeStamp) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long timeStamp) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response.getErrorCode() == 0) {
                            setUpdateMePlusSubscriptionData(textView, data);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A failed update shows the list's network-error state instead of a toast,
                        // and its reload fetches page 1 again.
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
                .tag(BaseModel.class.getSimpleName())
                .exec();
    }

    @Override
    protected void postEdit() {
        // Nothing is sent when no subscriptions were picked for deletion.
        int size = ((MePlusSubscriptionAdapter) mMePlusAdapter).getDeleteData().size();
        if (size > 0) {
            String groupIds = "";
            // Group ids are joined with commas, so "11" and "12" give "11,12".
            for (int i = 0; i < size; i++) {
                String groupId = ((MePlusSubscriptionAdapter) mMePlusAdapter).getDeleteData().get(i).getGroupId();
                if (groupIds.equals("")) {
                    groupIds = groupId;
                } else {
                    groupIds += "," + groupId;
                }
            }
            mProgressDialog.show();
            new Request<BaseModel>(this)
                    .url(UrlUtils.deleteMePlusSubscription(mobile, groupIds))
                    .listener(new ResponseListener<BaseModel>() {
                        @Override
                        public void loadFinish(BaseModel response, long timeStamp) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Both outcomes reset to page 1 and reload before the toast. Only the
                            // message differs.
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
                        public void loadFromCache(BaseModel cacheResponse, long timeStamp) {

                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // A network failure only shows a toast. The list is not reloaded.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            showToast(getString(R.string.server_err));
                        }
                    })
                    .clazz(BaseModel.class)
                    .exec();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
