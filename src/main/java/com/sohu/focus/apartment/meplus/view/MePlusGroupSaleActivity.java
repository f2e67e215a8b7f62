/*
 * Lists the user's group-buy discounts on top of MePlusBaseListActivity, which owns the list, the
 * state switcher and the page counters. This class provides the adapter, the request and the item
 * click. requestList fetches page mPageNo with 10 items. Page 1 replaces the adapter data and
 * later pages append to it. The adapter reports an empty list through isEmptyData, which shows the
 * empty state, and passes removals to the base class's removeItem.
 */
package com.sohu.focus.apartment.meplus.view;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.MePlusBaseListActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.MeplusGroupBuyingAdapter;
import com.sohu.focus.apartment.meplus.model.HouseGroupBuyUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

@BizAlias(value = "gfyl")
public class MePlusGroupSaleActivity extends MePlusBaseListActivity {

    @Override
    protected void setOnItemClick() {
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is cast to HouseGroupBuy. The city and group ids are turned
                // into strings, while the build id is passed as it is.
                HouseGroupBuyUnit.HouseGroupBuy houseGroupBuy = (HouseGroupBuyUnit.HouseGroupBuy) parent.getAdapter().getItem(position);
                BizIntent intent = new BizIntent();
                intent.putExtra("city_id", houseGroupBuy.getCityId()+"");
                intent.putExtra("build_id", houseGroupBuy.getBuildId());
                intent.putExtra("house_all_title", houseGroupBuy.getBuildName());
                intent.putExtra("group_id", houseGroupBuy.getGroupId()+"");
                intent.setClass(MePlusGroupSaleActivity.this, BuildNewDetailActivity.class);
                startActivity(intent);

            }
        });

    }

    /*
   initAdapter初始化列表适配器
    */
    @Override
    protected void initAdapter(){
        // The right title view is hidden here, and again on every response and on empty data, so
        // it stays hidden whatever state the list reaches.
        MobclickAgent.onEvent(this,"我的优惠");
        mTitleHelper.setRightViewHide();
        mMePlusAdapter = new MeplusGroupBuyingAdapter(this);
        // The adapter calls back here: isEmptyData when it holds no rows, and remove with a row
        // position, which is handed to removeItem in the base class.
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                mTitleHelper.setRightViewHide();
                //无数据的情况下，设置emptyView显示状况
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_emty_house_show, R.string.empty_house_groupbuy_tip_title, R.string.empty_house_show_tip_content);
            }

            @Override
            public void remove(int position) {
                removeItem(position);
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_group_sale));
    }

    /*
   requestList请求数据
    */
    @Override
    protected void requestList() {
        new Request<HouseGroupBuyUnit>(this)
                .url(UrlUtils.getMeplusHouseGroupBuyListUrl(mPageNo, 10))
                .cache(false)
                .clazz(HouseGroupBuyUnit.class)
                .listener(new ResponseListener<HouseGroupBuyUnit>() {
                    @Override
                    public void loadFromCache(HouseGroupBuyUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseGroupBuyUnit houseShowUnit, long dataTime) {
                        // The success state is set and the pull indicator is stopped before the
                        // error code is checked, so an error-coded reply first stops the refresh
                        // and then switches to the common failure view.
                        mTitleHelper.setRightViewHide();
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        if (houseShowUnit.getErrorCode() == 0) {
                            // Page 1 means a first load or a retry, so the adapter's data is
                            // replaced instead of extended.
                            if (mPageNo == 1) {
                                ((MeplusGroupBuyingAdapter)mMePlusAdapter).setData(houseShowUnit.getData().getData());
                            } else {
                                ((MeplusGroupBuyingAdapter)mMePlusAdapter).addData(houseShowUnit.getData().getData());
                            }
                            // After each successful load, mPageNo becomes the next page to ask
                            // for, but only while it does not exceed the total. For example, with
                            // a total of 3, loading page 1 moves it to 2, and loading page 3 moves
                            // it to 4. Once past the total it stays there.
                            mTotalPage = houseShowUnit.getData().getTotalPage();
                            if (mTotalPage >= mPageNo){
                                mPageNo = mPageNo+1;
                            }
                        } else {
                            mTitleHelper.setRightViewHide();
                            mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    // The retry goes back to page 1 so that the reply replaces the
                                    // adapter's data through setData.
                                    mPageNo = 1;
                                    mListStateSwitcher.onRefresh();
                                    requestList();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                // A network retry restarts from page 1 as well, even if later
                                // pages had already loaded.
                                mPageNo = 1;
                                mListStateSwitcher.onRefresh();
                                requestList();
                            }
                        });
                    }
                }).tag(HouseGroupBuyUnit.class.getSimpleName())
                .exec();
    }


}
