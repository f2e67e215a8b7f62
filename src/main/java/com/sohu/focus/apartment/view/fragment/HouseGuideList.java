/*
 * Shows a paged list of house-buying guide entries for the current city in a pull-to-refresh list,
 * and opens a detail screen when a row is tapped. loadData(int) requests one page. Its listener
 * stores the result in mNewsUnit and the page in pageNo, and loadFinished then replaces or appends
 * rows in mListData through the inner adapter and moves pageNo on to the next page to fetch. Every
 * list URL requested is remembered, so its cached response can be dropped on stop or after a
 * favorite change. Like flags and counts held in the application-wide item status store override
 * the server values whenever a row is drawn.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.houseguide.HouseGuideUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HouseGuideNewDetail;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HouseGuideList
 * @Description: 购房宝典列表页面
 */
public final class HouseGuideList extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 购房宝典列表适配器
     */
    private HouseGuideAdapter mNewsListAdapter;

    /**
     * 可下拉刷新ListView
     */
    private PullToRefreshListView mPullToRefreshListView = null;

    /**
     * Fragment状态切换器
     */
    private ListStateSwitcher mStateSwitcher;

    /**
     * 购房宝典数据实体类
     */
    private HouseGuideUnit mNewsUnit = null;

    /**
     * 购房宝典数据列表
     */
    private ArrayList<HouseGuideUnit.HouseGuideListItemData> mListData = new ArrayList<HouseGuideUnit.HouseGuideListItemData>();

    /**
     * 状态提醒框
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * 用于 请求列表图片的TAG
     */
    private String mAdapterImageRequestTag = "";

    /**
     * 分页参数
     */
    private int pageNo = 1;

    /**
     * Number of entries asked for per page. pageNo above holds the next page to fetch: it starts
     * at 1, is set by the request listeners and is advanced by loadFinished after each non-empty
     * page.
     */
    private int pageSize = 10;

    /**
     * 列表请求地址
     */
    private List<String> mRequestListUrls = new ArrayList<String>();

    // 判断登录状态
    private boolean isLogin = AccountManger.getInstance().isLoginState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports an analytics event each time the fragment is created, not each time it becomes
        // visible.
        MobclickAgent.onEvent(getActivity(), "购房宝典列表");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View contentView = inflater.inflate(R.layout.news_list, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The switcher supplies the pull-to-refresh list as its success view, and loadFinished and
        // loadError tell it which state to show.
        mStateSwitcher = (ListStateSwitcher) getView().findViewById(
                R.id.switcher);

        // 列表适配器
        mNewsListAdapter = new HouseGuideAdapter(getActivity());
        // 状态切换器添加
        mPullToRefreshListView = mStateSwitcher.getSuccessView();
        mPullToRefreshListView.setAdapter(mNewsListAdapter);
        // BOTH enables both callbacks of OnRefreshListener2: a pull down reloads page 1 and a pull
        // up fetches the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(
                false);
        mPullToRefreshListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.drawable.dotted_line));
        // 列表点击事件
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItem returns null for positions outside the data, so such taps open nothing.
                // The entry id is passed as a string extra under house_guide_id.
                HouseGuideUnit.HouseGuideListItemData data = (HouseGuideUnit.HouseGuideListItemData) ((Adapter) parent
                        .getAdapter()).getItem(position);
                if (data != null) {
                    Intent intent = new Intent(getActivity(),
                            HouseGuideNewDetail.class);
                    intent.putExtra("house_guide_id", data.getId() + "");
                    startActivity(intent);
                }
            }
        });
        // On a new fragment pageNo is 1, so the first load fetches page 1.
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果有改变的Item就更新适配器
        if (ApartmentApplication.getInstance().isItemChangeStartWithKey(
                "house_guide_id")) {
            // Redrawing makes getView copy changed like flags and counts from the application-wide
            // item status store into the rows.
            mNewsListAdapter.notifyDataSetChanged();
        }
        // 检测登录状态是否改变，改变了重新请求数据
        if (isLogin != AccountManger.getInstance().isLoginState()) {
            // isLogin is captured when the fragment is constructed. When the login state no longer
            // matches, the flag is flipped to match and page 1 is requested again, so loadFinished
            // replaces the rows instead of appending.
            isLogin = !isLogin;
            pageNo = 1;
            loadData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After a successful page, pageNo already points to the following page, so this fetches
        // the next one.
        loadData();
    }

    private void loadData() {
        loadData(pageNo);
    }

    /**
     * 加载列表数据
     */
    private void loadData(final int pageIndex) {
        Request<HouseGuideUnit> req = new Request<HouseGuideUnit>(getActivity());
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // Nothing is requested when no current city id is set.
        if (CommonUtils.notEmpty(cityId)) {
            String url = UrlUtils.getHouseGuideList(pageIndex, pageSize);
            // The URL is recorded so that resetListData can later evict its cached response. The
            // response is cached with the expiry time from UrlUtils.
            mRequestListUrls.add(url);
            req.url(url)
                    .cache(true)
                    .clazz(HouseGuideUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_5Min())
                    .listener(new ResponseListener<HouseGuideUnit>() {

                        @Override
                        public void loadFromCache(HouseGuideUnit response,
                                                  long dataTime) {
                            // A cached response is accepted only when it is page 1, and it is only
                            // stored here. Rows are drawn by loadFinished when the network result
                            // or an error arrives. Example: a cached page 1 followed by a network
                            // error still fills the list, because loadError then calls
                            // loadFinished with this unit.
                            if (response != null
                                    && response.getErrorCode() == 0
                                    && response.getData().getPageNo() == 1) {
                                mNewsUnit = response;
                                pageNo = pageIndex;
                            }
                        }

                        @Override
                        public void loadFinish(HouseGuideUnit response,
                                               long dataTime) {
                            // A null or non-zero response leaves mNewsUnit as it was, so a cached
                            // page 1 stored by loadFromCache is shown instead. loadFinished
                            // handles the empty and failed cases.
                            if (response != null && response.getErrorCode() == 0) {
                                mNewsUnit = response;
                                pageNo = pageIndex;
                            }
                            loadFinished();
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // The error screen appears only when a first page failed with nothing
                            // cached. Otherwise a cached first page is drawn, or the list keeps
                            // what it already shows.
                            if (mNewsUnit == null && pageIndex == 1) {
                                mStateSwitcher
                                        .onNetWorkError(new ILoadingState.onReloadListener() {

                                            @Override
                                            public void onReload() {
                                                loadData();
                                            }
                                        });
                                // The pull indicator is stopped here because loadFinished, which
                                // normally stops it, is skipped on this path.
                                mStateSwitcher.getSuccessView().onRefreshComplete();
                            } else {
                                loadFinished();
                            }
                        }
                    }).exec();
        }
    }

    private void loadFinished() {

        // Turns the stored response into list state and then clears it. Example: after page 1
        // loads, pageNo is 2. A pull-up then requests page 2, appends its rows and leaves pageNo
        // at 3. A pull-down requests page 1, which sets pageNo back to 1, so the rows are replaced
        // and pageNo becomes 2.
        if (mNewsUnit != null && mNewsUnit.getErrorCode() == 0) {
            // 界面切换器设置成功状态
            mStateSwitcher.onSuccess();
            if (mNewsUnit.getData().getData().size() > 0) {
                if (pageNo == 1) {
                    mNewsListAdapter.setData(mNewsUnit.getData().getData());
                } else {
                    mNewsListAdapter.addData(mNewsUnit.getData().getData());
                }
                mNewsListAdapter.notifyDataSetChanged();
                pageNo++;
                // The server's hasNext flag is passed on, so the switcher knows whether more pages
                // follow.
                mStateSwitcher.JudgePageState(true, mNewsUnit.getData()
                        .isHasNext());

            } else {
                // An empty page 1 shows the custom empty screen. An empty later page only shows a
                // toast and leaves pageNo unchanged, so the next pull-up asks for the same page.
                if (pageNo == 1) {
                    mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data,
                            R.string.comimg_soon, R.string.comimg_soon_content);
                } else {
                    showToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            // A failure on page 1 replaces the list with a retry screen whose reload requests
            // pageNo again. On later pages the rows already shown stay and only a toast appears.
            if (pageNo == 1) {
                // 显示网络错误界面
                mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {

                    @Override
                    public void onReload() {
                        loadData();
                    }
                });
            } else {
                CommonUtils.makeToast(R.string.please_check_your_network,
                        Toast.LENGTH_SHORT);
            }
        }

        // Cleared so the next request starts with nothing stored, which lets loadError tell
        // whether that request produced a cached page 1.
        mNewsUnit = null;
        mStateSwitcher.getSuccessView().onRefreshComplete();
    }

    private void addFavorite(final String id, final int position) {
        // The row is marked liked before the request is sent, so the icon changes at once.
        // position indexes mListData, not the list view.
        mListData.get(position).setIsLike(true);
        mNewsListAdapter.notifyDataSetChanged();
        Request<BaseResponse> mFavRequest = new Request<BaseResponse>(
                getActivity());
        mFavRequest
                .url(UrlUtils.getFavAddUrl())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(1)
                .postContent(
                        UrlUtils.getFavAddUrlParams(2, id,
                                "0"))
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response,
                                              long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        // The progress dialog is dismissed only if one exists and is showing; this
                        // method never creates it.
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response.getErrorCode() == 0) {
                            mListData.get(position).setIsLike(true);
                            // Stored under house_guide_id plus the id, together with the row's
                            // current like count. getView reads this back for any row with that
                            // id.
                            ApartmentApplication
                                    .getInstance()
                                    .saveItemStatus(
                                            "house_guide_id" + id,
                                            true,
                                            mListData.get(position)
                                                    .getLikeCount());
                            mNewsListAdapter.notifyDataSetChanged();

                            // Cached list pages are evicted so the next list load fetches the
                            // changed state from the network.
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils
                                .showCustomToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    private void resetListData() {
        // Evicts the cached response of every list URL requested since the last onStop. The URL
        // list itself is left as it is.
        for (String url : mRequestListUrls) {
            RequestLoader.getInstance().getRequestQueue().removeCache(url);
        }
    }

    private void deleteFavorite(final String id, final int position) {
        // Clears the like flag at once, then posts the removal. On success it stores false with
        // the current count in the application-wide store and evicts the cached list pages.
        mListData.get(position).setIsLike(false);
        mNewsListAdapter.notifyDataSetChanged();

        Request<BaseResponse> request = new Request<BaseResponse>(getActivity());
        request.url(UrlUtils.getFavDeleteUrl())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(1)
                .postContent(
                        UrlUtils.getFavDeleteUrlParams(2,
                                id))
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response,
                                              long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            mListData.get(position).setIsLike(false);
                            ApartmentApplication
                                    .getInstance()
                                    .saveItemStatus(
                                            "house_guide_id" + id,
                                            false,
                                            mListData.get(position)
                                                    .getLikeCount());
                            mNewsListAdapter.notifyDataSetChanged();
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils
                                .showCustomToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Evicting cached pages on stop makes the next load go to the network. The URL list is
        // cleared afterwards, so it only holds URLs requested after this point.
        resetListData();
        mRequestListUrls.clear();
        // 清除ImageView请求
        RequestLoader.getInstance().getRequestQueue()
                .cancelAll(mAdapterImageRequestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除ImageView请求
        RequestLoader.getInstance().getRequestQueue()
                .cancelAll(mAdapterImageRequestTag);
    }

    /**
     * Fragment适配器
     */
    class HouseGuideAdapter extends BaseAdapter {

        private Context context;

        public HouseGuideAdapter(Context context) {
            this.context = context;

            // The tag is built from the context's class name when the adapter is created in
            // onActivityCreated. Until then it is an empty string.
            mAdapterImageRequestTag = context.getClass().getSimpleName()
                    + "_housePic";

        }

        @Override
        public int getCount() {
            // The adapter reads the fragment's mListData directly, so setData and addData change
            // what every method here sees.
            return mListData.size() > 0 ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the data return null instead of throwing; the click handler checks
            // for that null.
            return (position >= 0 && position < mListData.size()) ? mListData
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Positions outside the data return an id of 0.
            return (position >= 0 && position < mListData.size()) ? mListData
                    .get(position).getId() : 0;
        }

        /**
         * Appends a later page after the rows already shown.
         */
        public void addData(
                ArrayList<HouseGuideUnit.HouseGuideListItemData> listData) {
            mListData.addAll(listData);
        }

        /**
         * Replaces all rows; loadFinished uses this for page 1.
         */
        public void setData(
                ArrayList<HouseGuideUnit.HouseGuideListItemData> listData) {
            mListData.clear();
            mListData.addAll(listData);
        }

        /**
         * One holder field is reused across calls. During a getView call it refers to the holder
         * of the row being bound.
         */
        private ViewHolder viewHolder;

        class ViewHolder {
            TextView titleHouse;
            TextView editorHouse;
            TextView favHouse;
            TextView updateHouseTime;
            ImageView picHouse;
            ImageView picHead;
            ImageView picFav;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_house_list, null);

                viewHolder.titleHouse = (TextView) convertView
                        .findViewById(R.id.house_title);
                viewHolder.editorHouse = (TextView) convertView
                        .findViewById(R.id.house_source);
                viewHolder.favHouse = (TextView) convertView
                        .findViewById(R.id.house_item_fav);
                viewHolder.updateHouseTime = (TextView) convertView
                        .findViewById(R.id.house_item_time);
                viewHolder.picHouse = (ImageView) convertView
                        .findViewById(R.id.house_pic);
                viewHolder.picHead = (ImageView) convertView
                        .findViewById(R.id.house_head_view);
                viewHolder.picFav = (ImageView) convertView
                        .findViewById(R.id.img_fav);

                // The holder is stored as the row's tag, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A like flag and count saved for this id, by addFavorite, deleteFavorite or elsewhere
            // in the app, override the server values before the row is drawn.
            String value = "house_guide_id" + mListData.get(position).getId();
            if (ApartmentApplication.getInstance().getItemStatusContainsKey(
                    value)) {
                mListData
                        .get(position)
                        .setIsLike(
                                ApartmentApplication.getInstance()
                                        .getItemStatus(value));
                mListData
                        .get(position)
                        .setLikeCount(
                                ApartmentApplication.getInstance().getItemCount(
                                        value));
            }

            // 初始化
            viewHolder.titleHouse.setText(mListData.get(position).getTitle());
            viewHolder.favHouse.setText(mListData.get(position).getLikeCount()
                    + "");
            // An empty value and the literal text null both leave the date blank. Any other value
            // is formatted by CommonUtils.
            if (TextUtils.isEmpty(mListData.get(position).getOnlineTime())
                    || mListData.get(position).getOnlineTime().equals("null")) {
                viewHolder.updateHouseTime.setText("");
            } else {
                viewHolder.updateHouseTime.setText(CommonUtils
                        .msStampToSimpleMonth(mListData.get(position)
                                .getOnlineTime()));
            }
            boolean isLike = mListData.get(position).isIsLike();
            viewHolder.picFav
                    .setImageResource(isLike ? R.drawable.list_useful_pressed
                            : R.drawable.list_useful_unpressed);

            // 得到图片

            if (TextUtils.isEmpty(mListData.get(position).getPicUrl().trim())
                    || !mListData.get(position).getPicUrl().contains("http")) {
                // A picture URL that is blank or lacks http hides the picture and limits the title
                // to one line. With a picture, the title may take two lines.
                viewHolder.picHouse.setVisibility(View.GONE);
                viewHolder.titleHouse.setMaxLines(1);
            } else {
                viewHolder.picHouse.setVisibility(View.VISIBLE);
                // Loaded with the adapter's shared tag so onStop and onDestroyView can cancel it.
                // logo_default is passed for both placeholder images.
                RequestLoader
                        .getInstance()
                        .displayImage(
                                mListData.get(position).getPicUrl(),
                                viewHolder.picHouse,
                                ImageView.ScaleType.FIT_XY,
                                R.drawable.logo_default,
                                R.drawable.logo_default,
                                mAdapterImageRequestTag,
                                null);
                viewHolder.titleHouse.setMaxLines(2);
            }
            if (TextUtils.isEmpty(mListData.get(position).getEditorName())) {
                // Without an editor name, both the name and the avatar are hidden.
                viewHolder.editorHouse.setVisibility(View.GONE);
                viewHolder.picHead.setVisibility(View.GONE);
            } else {
                viewHolder.editorHouse.setVisibility(View.VISIBLE);
                viewHolder.picHead.setVisibility(View.VISIBLE);
                viewHolder.editorHouse.setText(mListData.get(position)
                        .getEditorName());

                if (TextUtils.isEmpty(mListData.get(position).getEditorPic())
                        || !mListData.get(position).getEditorPic().contains(
                        "http")) {
                    // An avatar URL that is empty or lacks http falls back to the default head
                    // drawable.
                    viewHolder.picHead
                            .setImageResource(R.drawable.discuss_head_default);
                } else {
                    RequestLoader
                            .getInstance()
                            .displayImage(
                                    mListData.get(position).getEditorPic(),
                                    viewHolder.picHead,
                                    ImageView.ScaleType.FIT_XY,
                                    R.drawable.discuss_head_default,
                                    R.drawable.discuss_head_default,
                                    mAdapterImageRequestTag,
                                    null);
                }
            }

            return convertView;
        }

    }
}
