/*
 * Shows a paged list of news items for the current city in a pull-to-refresh list, and opens a
 * detail or web screen when a row is tapped. loadData builds the page request and records its URL.
 * Its callbacks store the response in mNewsUnit and set pageNo to the page fetched. loadFinished
 * then draws that page through the inner adapter, advances pageNo and clears mNewsUnit. Pulling
 * down fetches page 1, pulling up fetches pageNo, and a login change resets pageNo to 1 before
 * loading. The adapter reads and writes the fragment's own mListData, and per-item like state
 * saved in the application overrides what the server sent.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.NewsUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.NewsDetail;
import com.sohu.focus.apartment.view.activity.web.NewsListWebActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's refresh listener, so both pull directions arrive in the two
 * onPull callbacks below.
 */
public final class NewsList extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListStateSwitcher mStateSwitcher;
    private PullToRefreshListView mPullToRefreshListView = null;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Holds the last page response until loadFinished draws it, and is null after each draw;
     * loadError reads it to tell whether a response is still pending.
     */
    private NewsUnit mNewsUnit = null;
    /**
     * Rows shown by NewsListAdapter; the adapter keeps no list of its own, and its setData and
     * addData change this one.
     */
    private ArrayList<NewsUnit.NewsListData> mListData = new ArrayList<NewsUnit.NewsListData>();
    private ProgressDialog mProgressDialog = null;
    private int newsType;// 咨询类型
    /**
     * Tag put on every row image request; the adapter constructor sets it, and onStop and
     * onDestroyView cancel by it.
     */
    private String mAdapterImageRequestTag = "";
    /**
     * pageNo is the next page to request: drawing page N leaves it at N + 1. pageSize is sent with
     * every list request.
     */
    private int pageNo = 1, pageSize = 10;

    /**
     * Every list URL requested since the last onStop, kept so resetListData can drop their cached
     * responses.
     */
    private List<String> mRequestListUrls = new ArrayList<String>();

    /**
     * Login state when the fragment was built; onResume compares it with the current state to
     * decide whether to reload.
     */
    private boolean isLogin = AccountManger.getInstance().isLoginState();

    /**
     * Stores type under news_type, the key onCreate reads back into newsType.
     */
    public static NewsList getNewList(boolean isDelay, int type) {
        NewsList newsList = new NewsList();
        Bundle b = new Bundle();
        b.putInt("news_type", type);
        newsList.setArguments(b);
        return newsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Without arguments newsType stays 0, which is the type that gets the ad row.
            newsType = b.getInt("news_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.switcher);
        mNewsListAdapter = new NewsListAdapter(getActivity());
        // The list lives inside the state switcher, which swaps it with the empty, error and
        // failure views.
        mPullToRefreshListView = mStateSwitcher.getSuccessView();
        mPullToRefreshListView.setAdapter(mNewsListAdapter);
        // BOTH lets the user pull down to reload page 1 and pull up to fetch the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        mPullToRefreshListView.getRefreshableView()
                .setDivider(getResources().getDrawable(R.drawable.dotted_line));
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter passed to the click, so it matches the
                // reported position; a null item, as getItem gives outside mListData, opens
                // nothing.
                NewsUnit.NewsListData data = (NewsUnit.NewsListData) ((Adapter) parent.getAdapter()).getItem(position);
                BizIntent newsDetailIntent = null;
                if (data != null) {
                    // When the application holds an ad item, click position 4 is treated as the ad
                    // that the load callbacks insert at list index 3. An ad with a URL opens in
                    // the web screen, and one without falls back to the normal detail screen.
                    if (ApartmentApplication.getInstance().getAdNewsListData() != null
                            && position == 4) {
                        if(!TextUtils.isEmpty(data.getUrl())){
                            newsDetailIntent = new BizIntent(getActivity(), NewsListWebActivity.class);
                            newsDetailIntent.putExtra("url", data.getUrl());
                            newsDetailIntent.putExtra("title", data.getTitle());
                            startActivity(newsDetailIntent);
                        }
                        else {
                            newsDetailIntent = new BizIntent(getActivity(), NewsDetail.class);
                            newsDetailIntent.putExtra("news_id", data.getNewsId() + "");
                            newsDetailIntent.putExtra("news_title", data.getTitle());
                            if (!TextUtils.isEmpty(data.getPicUrl())) {
                                newsDetailIntent.putExtra("news_pic", data.getPicUrl());
                            }
                            startActivity(newsDetailIntent);
                        }
                    } else {
                        // The id is sent as a string, and the picture URL is passed only when it
                        // is not empty.
                        newsDetailIntent = new BizIntent(getActivity(), NewsDetail.class);
                        newsDetailIntent.putExtra("news_id", data.getNewsId() + "");
                        newsDetailIntent.putExtra("news_title", data.getTitle());
                        if (!TextUtils.isEmpty(data.getPicUrl())) {
                            newsDetailIntent.putExtra("news_pic", data.getPicUrl());
                        }
                        startActivity(newsDetailIntent);
                    }
                    // Runs after either screen is started, but only for a non-null item.
                    overridePendingTransitions();
                }
            }

        });
        // Loads page pageNo, which is 1 on first creation.
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when item status keyed by news_id has changed, because getView copies
        // the saved like flag and count onto each row.
        if (ApartmentApplication.getInstance().isItemChangeStartWithKey("news_id")) {
            mNewsListAdapter.notifyDataSetChanged();
        }

        // A login or logout since the last check flips isLogin to match and reloads from page 1,
        // so the next draw replaces the list rather than appending to it.
        if (isLogin != AccountManger.getInstance().isLoginState()) {
            isLogin = !isLogin;
            pageNo = 1;

            loadData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always requests page 1 without changing pageNo first; the callback then sets pageNo to
        // 1, so loadFinished replaces the list.
        loadData(1, newsType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Fetches pageNo, the page after the last one drawn.
        loadData();
    }

    private void loadData() {
        loadData(pageNo, newsType);
    }

    /**
     * 加载数据接口
     */
    private void loadData(final int pageIndex, final int type) {
        Request<NewsUnit> req = new Request<NewsUnit>(getActivity());
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // With no current city id, no request is made, so none of the callbacks run.
        if (CommonUtils.notEmpty(cityId)) {
            String url = UrlUtils.getUrlNewsListUrl(cityId, type, pageIndex, pageSize);
            // Each call appends, so repeated loads of the same page record duplicate entries until
            // onStop clears the list.
            mRequestListUrls.add(url);
            // The response may be cached, with the expiry time taken from UrlUtils, and is parsed
            // into NewsUnit.
            req.url(url)
                    .cache(true)
                    .clazz(NewsUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_5Min())
                    .listener(new ResponseListener<NewsUnit>() {

                        @Override
                        public void loadFromCache(NewsUnit response, long dataTime) {
                            // Only a successful cached first page is kept, and it is not drawn
                            // here. If loadFinish then gets a failed response, loadFinished draws
                            // this cached page instead.
                            if (response != null && response.getErrorCode() == 0) {
                                if (response.getData().getPageNo() == 1) {
                                    if (type == 0) {
                                        if (ApartmentApplication.getInstance().getAdNewsListData() != null) {
                                            // The shared ad item gets a fixed promotion source and
                                            // an empty date before each insertion, so its row
                                            // shows that label instead of a publish time.
                                            ApartmentApplication.getInstance()
                                                    .getAdNewsListData().setSource("推广");
                                            ApartmentApplication.getInstance()
                                                    .getAdNewsListData().setPubDate("");
                                            // add(3, ...) needs at least 3 rows: with 10 rows the
                                            // ad becomes the fourth of 11, and with 2 rows no ad
                                            // is added.
                                            if (response.getData().getData().size() >= 3) {
                                                response.getData().getData().add(3, ApartmentApplication.getInstance().getAdNewsListData());
                                            }
                                        }
                                    }
                                    mNewsUnit = response;
                                    pageNo = pageIndex;
                                }
                            }
                        }

                        @Override
                        public void loadFinish(NewsUnit response, long dataTime) {
                            if (response != null && response.getErrorCode() == 0) {
                                // Unlike the cache path, this checks the requested pageIndex
                                // rather than the page number inside the response.
                                if (type == 0 && pageIndex == 1) {
                                    if (ApartmentApplication.getInstance().getAdNewsListData() != null) {
                                        ApartmentApplication.getInstance().getAdNewsListData()
                                                .setSource("推广");
                                        ApartmentApplication.getInstance().getAdNewsListData()
                                                .setPubDate("");
                                        if (response.getData().getData().size() >= 3) {
                                            response.getData().getData().add(3,
                                                    ApartmentApplication.getInstance()
                                                            .getAdNewsListData());
                                            // The ad view counter starts only for network
                                            // responses that actually received the ad, never for
                                            // cached ones.
                                            ApartmentApplication
                                                    .getInstance()
                                                    .startAdStatisticService(
                                                            ApartmentApplication.getInstance()
                                                                    .getAdNewsListData().getAd_pv());
                                        }
                                    }
                                }
                                // A failed response leaves mNewsUnit and pageNo unchanged, so
                                // loadFinished shows a failure, or the page kept by loadFromCache.
                                mNewsUnit = response;
                                pageNo = pageIndex;
                            }
                            loadFinished();
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // The error view replaces the list only when nothing is drawn and no
                            // response is pending; otherwise the rows stay and only the refresh
                            // indicator stops.
                            if (null == mNewsUnit && mListData.isEmpty()) {
                                mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {

                                    @Override
                                    public void onReload() {
                                        // Retries with pageNo, which is still 1 while nothing has
                                        // been drawn.
                                        loadData();
                                    }
                                });
                            }
                            mStateSwitcher.getSuccessView().onRefreshComplete();
                        }
                    }).exec();
        }
    }

    private void loadFinished() {
        // pageNo here is the page just loaded, set by the callback, and it decides between
        // replacing the rows and appending to them.
        if (null != mNewsUnit && mNewsUnit.getErrorCode() == 0) {
            mStateSwitcher.onSuccess();
            if (mNewsUnit.getData().getData().size() > 0) {
                if (pageNo == 1) {
                    mNewsListAdapter.setData(mNewsUnit.getData().getData());
                } else {
                    mNewsListAdapter.addData(mNewsUnit.getData().getData());
                }
                mNewsListAdapter.notifyDataSetChanged();
                // After page 2 is appended, for example, pageNo becomes 3, which the next pull-up
                // requests.
                ++pageNo;
                // Passes the page's hasNext flag to the switcher.
                mStateSwitcher.JudgePageState(true, mNewsUnit.getData().isHasNext());
            } else {
                // An empty first page shows the placeholder view. An empty later page keeps the
                // rows, shows a toast and leaves pageNo unchanged.
                if (pageNo == 1) {
                    mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data,
                            R.string.comimg_soon, R.string.comimg_soon_content);
                } else {
                    showToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            // A failure before anything was loaded swaps in a retry view; later failures only show
            // a toast above the existing rows.
            if (pageNo == 1) {
                mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {

                    @Override
                    public void onReload() {
                        loadData();
                    }
                });
            } else {
                CommonUtils.makeToast(R.string.please_check_your_network, 0);
            }
        }
        // From here on, a following loadError with an empty list switches to the network-error view.
        mNewsUnit = null;
        // Stops the pull indicator for both directions, whatever the result.
        mStateSwitcher.getSuccessView().onRefreshComplete();
    }

    /**
     * 咨询加入收藏
     */
    private void addFavorite(final String newsId, final int position) {
        // A new dialog replaces the field on each call, and both callbacks dismiss the one it
        // holds.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(getActivity());
        // Posts the city id and news id with method 1, and does not cache the result.
        req.url(UrlUtils.getNewsAddUrl())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(1)
                .postContent(
                        UrlUtils.getNewsFavAddUrlParams(
                                ApartmentApplication.getInstance().getCurrentCityId(), newsId))
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // On success the row at position is marked liked. The status is saved
                        // under news_id plus the id, with the row's like count. Cached list pages
                        // are then dropped, so the next load does not reuse a page holding the old
                        // state.
                        if (response.getErrorCode() == 0) {
                            // position must still index mListData when the response arrives.
                            mListData.get(position).setIsLike(true);
                            ApartmentApplication
                                    .getInstance()
                                    .saveItemStatus("news_id" + newsId, true,
                                            mListData.get(position).getLikeCount());

                            mNewsListAdapter.notifyDataSetChanged();
                            //新更新的收藏列表
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.showCustomToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    /**
     * 清除缓存的列表数据
     */
    private void resetListData() {
        // Removes the cached response of every recorded URL but keeps the URL list, so later calls
        // drop the same entries again.
        for (String url : mRequestListUrls) {
            RequestLoader.getInstance().getRequestQueue().removeCache(url);
        }
    }

    /**
     * 咨询移除收藏
     */
    private void deleteFavorite(final String newsId, final int position) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(getActivity());
        req.url(UrlUtils.getNewsDeleteUrl())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(1)
                .postContent(
                        UrlUtils.getNewsFavDeleteUrlParams(
                                ApartmentApplication.getInstance().getCurrentCityId(), newsId))
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response.getErrorCode() == 0) {
                            // Same success path as addFavorite, with the like flag cleared and
                            // saved as false.
                            mListData.get(position).setIsLike(false);
                            ApartmentApplication
                                    .getInstance()
                                    .saveItemStatus("news_id" + newsId, false,
                                            mListData.get(position).getLikeCount());
                            mNewsListAdapter.notifyDataSetChanged();

                            //新更新的收藏列表
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.showCustomToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    /**
     * Inner class, so it reads and changes the fragment's mListData and image tag directly.
     */
    class NewsListAdapter extends BaseAdapter {

        private Context context;
        private ViewHolder viewHolder;

        public NewsListAdapter(Context context) {
            super();
            this.context = context;
            // Sets the fragment's image tag from the activity's class name, so the adapter must
            // exist before any image is loaded or cancelled by that tag.
            mAdapterImageRequestTag = context.getClass().getSimpleName() + "_newsPic";
        }

        @Override
        public int getCount() {
            return mListData.size() > 0 ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null, which the click listener treats as no item.
            return (position >= 0 && position < mListData.size()) ? mListData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions get id 0.
            return (position >= 0 && position < mListData.size()) ? mListData.get(position)
                    .getNewsId() : 0;
        }

        /**
         * Appends to the fragment's list; the caller must call notifyDataSetChanged afterwards.
         */
        public void addData(ArrayList<NewsUnit.NewsListData> listData) {
            mListData.addAll(listData);
        }

        /**
         * Clear then addAll keeps the same list object the adapter reads from.
         */
        public void setData(ArrayList<NewsUnit.NewsListData> listData) {
            mListData.clear();
            mListData.addAll(listData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New rows inflate the layout and keep their views in a ViewHolder stored as the tag,
            // and recycled rows reuse it; viewHolder is a field rewritten on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, null);
                viewHolder.titleNews = (TextView) convertView.findViewById(R.id.news_title);
                viewHolder.sourceNews = (TextView) convertView.findViewById(R.id.news_source);
                viewHolder.updateNewsTime = (TextView) convertView
                        .findViewById(R.id.news_item_time);
                viewHolder.picNews = (ImageView) convertView.findViewById(R.id.news_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The application's saved status under news_id plus the id overrides the server's like
            // flag and count, so favourite changes made on other screens show here.
            String key = "news_id" + mListData.get(position).getNewsId();
            if (ApartmentApplication.getInstance().getItemStatusContainsKey(key)) {
                mListData.get(position).setIsLike(
                        ApartmentApplication.getInstance().getItemStatus(key));
                mListData.get(position).setLikeCount(
                        ApartmentApplication.getInstance().getItemCount(key));
            }

            viewHolder.titleNews.setText(mListData.get(position).getTitle());

            // Source and author are joined with no separator; without an author only the source
            // shows.
            if (CommonUtils.notEmpty(mListData.get(position).getAuthor())) {
                viewHolder.sourceNews.setText(mListData.get(position).getSource()
                        + mListData.get(position).getAuthor());
            } else {
                viewHolder.sourceNews.setText(mListData.get(position).getSource());
            }
            viewHolder.updateNewsTime.setText(mListData.get(position).getPubDate());

            mListData.get(position).isIsLike();
            // Visibility is reset first because a recycled row may have hidden its picture for an
            // earlier item.
            viewHolder.picNews.setVisibility(View.VISIBLE);
            viewHolder.titleNews.setMaxLines(2);
            if (CommonUtils.notEmpty(mListData.get(position).getPicUrl())
                    && CommonUtils.isImageUrlValid(mListData.get(position).getPicUrl())) {
                // Loads under the shared tag so onStop and onDestroyView can cancel it, with the
                // default logo as both fallback drawables.
                RequestLoader.getInstance().displayImage(mListData.get(position).getPicUrl(),
                        viewHolder.picNews, ImageView.ScaleType.FIT_XY, R.drawable.logo_default,
                        R.drawable.logo_default, mAdapterImageRequestTag, null);
            } else {
                viewHolder.picNews.setVisibility(View.GONE);
            }
            viewHolder.titleNews.setEllipsize(TextUtils.TruncateAt.END);

            return convertView;
        }

        class ViewHolder {
            TextView titleNews;
            TextView sourceNews;
            TextView updateNewsTime;
            ImageView picNews;
        }
    }

    /**
     * 停止时取消加载
     */
    @Override
    public void onStop() {
        super.onStop();
        // Drops cached list pages, forgets their URLs, then cancels pending row images, so later
        // loads do not reuse those cached pages.
        resetListData();
        mRequestListUrls.clear();
        RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending row images again, since the list's views are being destroyed.
        RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
    }

    /**
     * Opens a connection to urlStr and returns true only for HTTP 200. A malformed URL or an I/O
     * failure prints the trace and returns false. The call blocks while it connects.
     */
    private boolean checkURL(String urlStr) {
        boolean netIsConnect = false;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
            int code = httpUrl.getResponseCode();
            if (code != 200) {
                netIsConnect = false;
            } else {
                netIsConnect = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return netIsConnect;
    }
}
