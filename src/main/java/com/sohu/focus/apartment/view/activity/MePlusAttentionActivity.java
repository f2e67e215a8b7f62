/*
 * Shows the user's followed items in one pull-to-refresh list with three tabs: buildings, floor
 * plans and viewing routes. The field type selects the tab, and initAdapter, requestList and
 * postEdit each branch on it to pick the adapter, the endpoint and the delete payload. Pages are
 * fetched ten at a time: mPageNo is reset to 1 on every tab switch, reload or returning child
 * screen, and is advanced after each successful load. Deleting in edit mode sends the selected ids
 * to the tab's cancel endpoint and then reloads from page 1. Paging, list, progress and state
 * fields (mPageNo, mTotalPage, mMePlusAdapter, mListStateSwitcher and others) are inherited from
 * MePlusBaseListActivity.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.FollowHouseUnit;
import com.sohu.focus.apartment.model.SingleBuild;
import com.sohu.focus.apartment.model.meplus.attention.MePlusAttentionHuxingUnit;
import com.sohu.focus.apartment.model.meplus.attention.MePlusAttentionLookHouseUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusAttentionBuildAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusAttentionHuxingAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusAttentionLookHouseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的关注
 */
@BizAlias("wdgz")
public class MePlusAttentionActivity extends MePlusBaseListActivity implements View.OnClickListener,
        MePlusAttentionBuildAdapter.OnSearchBuildClickListener, MePlusAttentionHuxingAdapter.OnMyAttentionHuXingClickListener{

    /**
     * Tab header row; it is made visible once, when the adapters are first built.
     */
    private LinearLayout headLayout;
    //楼盘类别头部布局
    private TextView mHeadBuild;
    /**
     * Floor-plan tab header, paired with type 1 and mHuxingAdapter.
     */
    private TextView mHeadHuxing;
    /**
     * Viewing-route tab header, paired with type 2 and mLookHouseAdapter.
     */
    private TextView mHeadLookHouse;

    /**
     * Header of the selected tab; setClickTextView restyles it back to unselected and ignores
     * clicks on it, so it must be non-null before the first tab switch.
     */
    private TextView lastClick;
    /**
     * Selected tab: 0 buildings, 1 floor plans, 2 viewing routes; any other value matches no
     * branch in initAdapter, requestList or postEdit.
     */
    private int type = 0;

    /**
     * One adapter per tab, kept for the activity's lifetime; switching tabs only repoints
     * mMePlusAdapter, so each adapter keeps its own rows until the next page-1 load replaces them.
     */
    private MePlusAttentionBuildAdapter mBuildAdapter;
    private MePlusAttentionHuxingAdapter mHuxingAdapter;
    private MePlusAttentionLookHouseAdapter mLookHouseAdapter;

    /**
     * Guards initListAdapter so the header views and the three adapters are created only on the
     * first initAdapter call.
     */
    private boolean firstLoad = true;

    /**
     * Request codes for child screens; onActivityResult reloads the current tab for any of the
     * three, whatever the result code.
     */
    public final int BUILD_REQUEST_CODE = 0;

    public final int HUXING_REQUEST_CODE = 1;

    public final int LOOKHOUSE_REQUEST_CODE = 2;

    /**
     * The header is assigned here as the initial selection; this is non-null only if initAdapter,
     * and so initListAdapter, already ran inside super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastClick = mHeadBuild;
        MobclickAgent.onEvent(this, "我的关注");
    }

    /**
     * Both helpers check isShowing, so nested loads and posts can call them repeatedly without
     * re-showing or double-dismissing the dialog.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Looks up the three tab headers, routes their clicks to onClick, and creates all three
     * adapters; the floor-plan adapter also gets this activity as its item-click callback.
     */
    private void initListAdapter(){
        headLayout = (LinearLayout) findViewById(R.id.attention_head);
        headLayout.setVisibility(View.VISIBLE);

        mHeadBuild = (TextView)findViewById(R.id.head_build);
        mHeadBuild.setOnClickListener(this);
        mHeadHuxing = (TextView)findViewById(R.id.head_huxing);
        mHeadHuxing.setOnClickListener(this);
        mHeadLookHouse = (TextView)findViewById(R.id.head_look_house);
        mHeadLookHouse.setOnClickListener(this);

        mBuildAdapter = new MePlusAttentionBuildAdapter(this);

        mHuxingAdapter = new MePlusAttentionHuxingAdapter(this, this);

        mLookHouseAdapter = new MePlusAttentionLookHouseAdapter(this);
    }

    /**
     * Called on first setup and again from setClickTextView after type changes; it points the
     * shared list at the adapter for the current tab.
     */
    @Override
    protected void initAdapter(){
        if (firstLoad) {
            initListAdapter();
            firstLoad = false;
        }
        // For buildings, item clicks on the list are cleared and taps arrive through
        // onSearchBuildListener instead.
        if (type == 0){
            mMePlusAdapter = mBuildAdapter;
            mPullToRefreshListView.setOnItemClickListener(null);
            mBuildAdapter.setSearchBuildListener(this);
        } else if (type == 1){
            mMePlusAdapter = mHuxingAdapter;
        } else if (type == 2){
            mMePlusAdapter = mLookHouseAdapter;
        }
        // The base class's animated-dismiss setup is called after mMePlusAdapter is swapped and
        // before the list receives it, so that setup applies to the current tab's adapter.
        super.initAnimateDismissAdapter();

        mPullToRefreshListView.setAdapter(mMePlusAdapter);
        // A new listener is attached on every call; because it reads type when it fires, the
        // empty-state artwork and text always match the visible tab.
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                if (type == 0) {
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,
                            R.string.empty_collect_tip_title, R.string.empty_collect_tip_content);
                } else if (type == 1) {
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,
                            R.string.empty_collect_huxing_title, R.string.empty_collect_huxing_content);
                } else if (type == 2) {
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,
                            R.string.empty_collect_look_house_title, R.string.empty_collect_look_house_content);
                }
            }

            @Override
            public void remove(int position) {
                // Forwards the adapter's delete request at this position to the base class's
                // removeItem.
                removeItem(position);
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_attention));
    }

    /**
     * Fetches page mPageNo for the current tab; callers set mPageNo to 1 first when they want a
     * fresh list.
     */
    @Override
    protected void requestList() {
        if (type == 0){
            loadBuildList();
        } else if (type == 1){
            loadHuxingList();
        } else if (type == 2){
            loadLookHouseList();
        }
    }

    /**
     * 楼盘请求
     */
    private void loadBuildList(){
        // Requests page mPageNo with page size "10", bypassing the cache, and handles the reply on
        // the listener below.
        proDialogShow();
        new Request<BuildSearchModel>(this).url(UrlUtils.getMePlusAttentionBuildList(mPageNo+"", "10")).cache(false)
                .clazz(BuildSearchModel.class).listener(new ResponseListener<BuildSearchModel>() {
            @Override
            public void loadFinish(BuildSearchModel response, long dataTime) {
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                proDialogDismiss();
                // Error code 0 means data arrived; any other code hides the title's right view and
                // shows the common failure state.
                if (response.getErrorCode() == 0) {
                    //设置首先需要清空之前的数据，再set new data
                    if (mPageNo == 1) {
                        mMePlusAdapter.setData(response.getData().getData());
                    } else {
                        mMePlusAdapter.addData(response.getData().getData());
                    }
                    mTotalPage = response.getData().getTotalPage();
                    // After total pages 3 and page 1, mPageNo becomes 2; loading page 3 still
                    // passes 3 >= 3, so mPageNo ends at 4, one past the last page.
                    if (mTotalPage >= mPageNo) {
                        mPageNo++;
                    }

                } else {
                    mTitleHelper.setRightViewHide();
                    mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            // Reload restarts from page 1 so setData, not addData, receives the
                            // response.
                            mPageNo = 1;
                            mListStateSwitcher.onRefresh();
                            requestList();
                        }
                    });
                }
            }

            // Cache is disabled for this request, so nothing is expected here.
            @Override
            public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // On a network failure only the dialog is dismissed here; the network-error state
                // offers a reload that restarts at page 1.
                proDialogDismiss();
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        mPageNo = 1;
                        mListStateSwitcher.onRefresh();
                        requestList();
                    }
                });
            }
        }).tag(FollowHouseUnit.class.getSimpleName()).exec();
    }

    /**
     * 户型请求
     */
    private void loadHuxingList(){
        // Same flow as loadBuildList, but it dismisses the dialog before updating the list state
        // and casts the rows to the floor-plan item list.
        proDialogShow();
        new Request<MePlusAttentionHuxingUnit>(this).url(UrlUtils.getMePlusAttentionHuxingList(mPageNo+"", "10")).cache(false)
                .clazz(MePlusAttentionHuxingUnit.class).listener(new ResponseListener<MePlusAttentionHuxingUnit>() {
            @Override
            public void loadFinish(MePlusAttentionHuxingUnit response, long dataTime) {
                proDialogDismiss();
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                if (response.getErrorCode() == 0) {
                    //设置首先需要清空之前的数据，再set new data
                    if (mPageNo == 1) {
                        mMePlusAdapter.setData((ArrayList<MePlusAttentionHuxingUnit.MePlusAttentionHuxingData>)response.getData().getData());
                    } else {
                        mMePlusAdapter.addData((ArrayList<MePlusAttentionHuxingUnit.MePlusAttentionHuxingData>)response.getData().getData());
                    }
                    mTotalPage = response.getData().getTotalPage();
                    if (mTotalPage >= mPageNo) {
                        mPageNo++;
                    }
                    // The adapter is told explicitly to redraw after setData or addData.
                    mMePlusAdapter.notifyDataSetChanged();

                } else {
                    mTitleHelper.setRightViewHide();
                    mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            // Reloading restarts at page 1 so the floor-plan rows are replaced
                            // rather than appended.
                            mPageNo = 1;
                            mListStateSwitcher.onRefresh();
                            requestList();
                        }
                    });
                }
            }

            @Override
            public void loadFromCache(MePlusAttentionHuxingUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // The network-error view lets the user retry from page 1.
                proDialogDismiss();
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        mPageNo = 1;
                        mListStateSwitcher.onRefresh();
                        requestList();
                    }
                });
            }
        }).tag(FollowHouseUnit.class.getSimpleName()).exec();
    }

    /**
     * 看房请求
     */
    private void loadLookHouseList(){
        // Same flow as loadHuxingList, using the viewing-route endpoint and item type.
        proDialogShow();
        new Request<MePlusAttentionLookHouseUnit>(this).url(UrlUtils.getMePlusAttentionLookHouseList(mPageNo+"", "10")).cache(false)
                .clazz(MePlusAttentionLookHouseUnit.class).listener(new ResponseListener<MePlusAttentionLookHouseUnit>() {
            @Override
            public void loadFinish(MePlusAttentionLookHouseUnit response, long dataTime) {
                proDialogDismiss();
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                if (response.getErrorCode() == 0) {
                    //设置首先需要清空之前的数据，再set new data
                    if (mPageNo == 1) {
                        mMePlusAdapter.setData((ArrayList<MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData>)response.getData().getData());
                    } else {
                        mMePlusAdapter.addData((ArrayList<MePlusAttentionLookHouseUnit.MePlusAttentionLookHouseData>)response.getData().getData());
                    }
                    // Paging follows the same rule as the other tabs: mPageNo advances while it
                    // does not exceed the reported total.
                    mTotalPage = response.getData().getTotalPage();
                    if (mTotalPage >= mPageNo) {
                        mPageNo++;
                    }
                    mMePlusAdapter.notifyDataSetChanged();

                } else {
                    mTitleHelper.setRightViewHide();
                    mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            // Retrying restarts the route list from page 1.
                            mPageNo = 1;
                            mListStateSwitcher.onRefresh();
                            requestList();
                        }
                    });
                }
            }

            @Override
            public void loadFromCache(MePlusAttentionLookHouseUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // Only the dialog is closed here; the list state switches to its network-error
                // view with a reload action.
                proDialogDismiss();
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        mPageNo = 1;
                        mListStateSwitcher.onRefresh();
                        requestList();
                    }
                });
            }
        }).tag(FollowHouseUnit.class.getSimpleName()).exec();
    }

    /**
     * Turns the adapter's selected-for-delete rows into a request for the current tab; with no
     * selection nothing is sent.
     */
    @Override
    protected void postEdit() {
        int count = mMePlusAdapter.getDeleteData().size();
        if (count > 0){
            ArrayList<SingleBuild> builds = new ArrayList<SingleBuild>();
            String lineIds = "";
            for (int i = 0; i < count; i++) {
                SingleBuild singleBuild = new SingleBuild();
                // Buildings send city and building ids as integers taken directly from the row.
                if (type == 0) {
                    singleBuild.setCityId(((MePlusAttentionBuildAdapter)mMePlusAdapter).getDeleteData().get(i).getCityId());
                    singleBuild.setBuildId(((MePlusAttentionBuildAdapter)mMePlusAdapter).getDeleteData().get(i).getBuildId());
                    builds.add(singleBuild);
                } else if (type == 1){
                    // Floor-plan ids are strings and are parsed with Integer.parseInt, so a
                    // non-numeric id throws NumberFormatException here.
                    singleBuild.setCityId(Integer.parseInt(((MePlusAttentionHuxingAdapter)mMePlusAdapter).getDeleteData().get(i).getCityId()));
                    singleBuild.setBuildId(Integer.parseInt(((MePlusAttentionHuxingAdapter)mMePlusAdapter).getDeleteData().get(i).getBuildId()));
                    singleBuild.setLayoutId(Integer.parseInt(((MePlusAttentionHuxingAdapter)mMePlusAdapter).getDeleteData().get(i).getLaytouId()));
                    builds.add(singleBuild);
                }else if (type == 2){
                    // Viewing routes are not collected as SingleBuild objects; their line ids are
                    // joined with commas, for example "11" then "12" gives "11,12".
                    String lineId = ((MePlusAttentionLookHouseAdapter)mMePlusAdapter).getDeleteData().get(i).getLineId();
                    if (lineIds.equals("")){
                        lineIds = lineId;
                    } else {
                        lineIds += ("," + lineId);
                    }
                }
            }

            // Jackson serializes the list as a JSON array of SingleBuild objects; for viewing
            // routes the list is empty and the result is unused. If serialization fails, params
            // stays empty.
            ObjectMapper mapper = new ObjectMapper();
            String params = "";
            try {
                params = mapper.writeValueAsString(builds);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            if (type == 0){
                postBuildEdit(params);
            } else if (type == 1){
                postHuxingEdit(params);
            } else if (type == 2){
                postLookHouseEdit(lineIds);
            }
        }
    }

    /**
     * Sends the serialized building list, wrapped by UrlUtils.getFollowBuildParam, as request
     * content to the cancel-follow endpoint.
     */
    private void postBuildEdit(String params){
        proDialogShow();
        new Request<BaseResponse>(this)
        .url(UrlUtils.getCancelFollowBuildUrl())
        .method(1)
        .postContent(UrlUtils.getFollowBuildParam(params))
        .listener(new ResponseListener<BaseResponse>() {

            @Override
            public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

            }
            @Override
            public void loadFinish(BaseResponse response, long dataTime) {
                proDialogDismiss();
                // Success and server-side failure both reload from page 1, so the list shows what
                // the server now holds; only the toast differs.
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
            public void loadError(FocusResponseError.CODE errorCode) {
                // A transport error only shows a toast; the list is not reloaded, and the rows the
                // adapter already removed stay hidden until the next refresh.
                proDialogDismiss();
                showToast(getString(R.string.server_err));
            }
        })
        .clazz(BaseResponse.class)
        .exec();
    }

    /**
     * Same as postBuildEdit, but it posts the floor-plan list to the floor-plan cancel endpoint.
     */
    private void postHuxingEdit(String params){
        proDialogShow();
        new Request<BaseResponse>(this)
                .url(UrlUtils.cancelAttentionHuxing())
                .method(1)
                .postContent(UrlUtils.getFollowBuildParam(params))
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }
                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        proDialogDismiss();
                        // Either outcome refreshes from page 1 before the toast appears.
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
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On a transport error the list stays as it is and only a server-error
                        // toast is shown.
                        proDialogDismiss();
                        showToast(getString(R.string.server_err));
                    }
                })
                .clazz(BaseResponse.class)
                .exec();
    }

    /**
     * The comma-joined line ids go into the URL built by UrlUtils.cancelAttentionLookHouse; no
     * request content is set.
     */
    private void postLookHouseEdit(String lineIds){
        proDialogShow();
        new Request<BaseResponse>(this)
                .url(UrlUtils.cancelAttentionLookHouse(lineIds))
                .method(1)
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }
                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        proDialogDismiss();
                        // As with the other tabs, both outcomes refetch page 1.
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
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A server-error toast is shown; no reload follows.
                        proDialogDismiss();
                        showToast(getString(R.string.server_err));
                    }
                })
                .clazz(BaseResponse.class)
                .exec();
    }

    /**
     * A detail screen opened for a result may have changed what is followed, so the current tab is
     * refetched from page 1 with the loading state shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BUILD_REQUEST_CODE || requestCode == HUXING_REQUEST_CODE || requestCode == LOOKHOUSE_REQUEST_CODE){
            mPageNo = 1;
            mListStateSwitcher.onRefresh();
            requestList();
        }
    }

    /**
     * Routes header taps by view id; other ids fall through without effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_build:
                setClickTextView(R.id.head_build);
                break;
            case R.id.head_huxing:
                setClickTextView(R.id.head_huxing);
                break;
            case R.id.head_look_house:
                setClickTextView(R.id.head_look_house);
                break;
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, because each branch also requires
     * lastClick to differ from the tapped header.
     */
    private void setClickTextView(int id){
        if (id == R.id.head_build && lastClick != mHeadBuild){
            // The previous header returns to the unselected text color with a transparent
            // background before the new one is highlighted.
            lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
            lastClick.setBackgroundResource(R.color.transparent);

            mHeadBuild.setTextColor(Color.WHITE);
            mHeadBuild.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
            lastClick = mHeadBuild;
            // type and mPageNo must be set before initAdapter and requestList, since both read
            // them to choose the adapter, endpoint and page.
            type = 0;
            mPageNo = 1;
            // resetEdit is called before the new adapter is attached, and
            // mListStateSwitcher.onRefresh shows the loading state.
            super.resetEdit();
            mListStateSwitcher.onRefresh();
            initAdapter();
            requestList();
        } else if (id == R.id.head_huxing && lastClick != mHeadHuxing){
            lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
            lastClick.setBackgroundResource(R.color.transparent);

            mHeadHuxing.setTextColor(Color.WHITE);
            // This tab's selected background is the new_red color resource, while the other two
            // tabs use the bg_text_red_meplus_attention drawable.
            mHeadHuxing.setBackgroundResource(R.color.new_red);
            lastClick = mHeadHuxing;
            type = 1;
            mPageNo = 1;
            super.resetEdit();
            mListStateSwitcher.onRefresh();
            initAdapter();
            requestList();
        } else if (id == R.id.head_look_house && lastClick != mHeadLookHouse){
            // Same sequence as the other tabs, ending with a page-1 request for viewing routes.
            lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
            lastClick.setBackgroundResource(R.color.transparent);

            mHeadLookHouse.setTextColor(Color.WHITE);
            mHeadLookHouse.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
            lastClick = mHeadLookHouse;
            type = 2;
            mPageNo = 1;
            super.resetEdit();
            mListStateSwitcher.onRefresh();
            initAdapter();
            requestList();
        }

    }

    /**
     * Opens the building's detail screen with group, city and building ids passed as strings; a
     * null row is ignored.
     */
    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        if (buildData != null) {
            BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
            intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
            intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
            intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
            // Using BUILD_REQUEST_CODE makes onActivityResult refresh the list when the detail
            // screen closes.
            startActivityForResult(intent, BUILD_REQUEST_CODE);
            overridePendingTransitions();
        }
    }

    /**
     * The floor-plan adapter supplies the full intent; it is started with HUXING_REQUEST_CODE so
     * returning triggers a reload, and null is ignored.
     */
    @Override
    public void onAttentionHuXingClick(BizIntent bizIntent) {
        if (null != bizIntent){
            startActivityForResult(bizIntent, HUXING_REQUEST_CODE);
            overridePendingTransitions();
        }

    }
}
