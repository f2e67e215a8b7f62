/*
 * Shows a paged, pull-to-refresh list of news items for the current city and one news type, and
 * opens a detail or web screen when an item is tapped. Each fetch goes through loadData(pageIndex,
 * type). Its callbacks place the response in mNewsUnit and the requested page in pageNo.
 * loadFinished then renders that unit into mListData, moves pageNo to the next page and clears
 * mNewsUnit. Page 1 replaces the list while later pages append, and a shared promotional item from
 * the application is spliced in at index 3 of a first page of type 0. Requested list URLs are
 * tracked so their cached responses can be dropped after a favorite changes and when the fragment
 * stops.
 */
package com.sohu.focus.apartment.news.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.news.model.NewsUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.NewsListWebActivity;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class NewsListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPullToRefreshListView = null;

    private NewsListAdapter mNewsListAdapter;
    /**
     * Response waiting to be rendered. The cache or network callback sets it, and loadFinished
     * reads it and then resets it to null. A cached first page stored here serves as the fallback
     * when the network result fails.
     */
    private NewsUnit mNewsUnit = null;

    /**
     * Backing store of the adapter. setData and addData fill it, and the favorite callbacks index
     * into it by list position.
     */
    private ArrayList<NewsUnit.NewsListData> mListData = new ArrayList<NewsUnit.NewsListData>();
    private ListStateSwitcher mStateSwitcher;
    private ProgressDialog mProgressDialog = null;

    /**
     * Tag given to every image load of the adapter, built in the adapter constructor, so onStop
     * and onDestroyView can cancel those loads as a group.
     */
    private String mAdapterImageRequestTag = "";

    private int newsType;
    /**
     * Page the next pull-up will request. A response sets it to the page it carried, and
     * loadFinished adds one after a non-empty page. For example, rendering page 1 leaves 2, and
     * rendering page 2 then leaves 3.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Every list URL requested since the last onStop, duplicates included, so resetListData can
     * drop the cache entry of each one.
     */
    private List<String> mRequestListUrls = new ArrayList<String>();
    /**
     * Login state captured when the fragment object is created. onResume compares it with the
     * current state to decide whether to reload from page 1.
     */
    private boolean isLogin = AccountManger.getInstance().isLoginState();

    /**
     * Builds the fragment with its news type stored under the news_type argument, which onCreate
     * reads back.
     */
    public static NewsListFragment getNewList(boolean isDelay, int type) {
        NewsListFragment newsList = new NewsListFragment();
        Bundle b = new Bundle();
        b.putInt("news_type", type);
        newsList.setArguments(b);
        return newsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments newsType keeps its default of 0, which is the type that receives the
        // promotional item.
        if (args != null) {
            newsType = args.getInt("news_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from container are not applied to the root.
        return inflater.inflate(R.layout.news_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.switcher);

        mNewsListAdapter = new NewsListAdapter(getActivity());
        // The list lives inside the state switcher. The same instance is fetched again through
        // getSuccessView to stop its refresh indicator.
        mPullToRefreshListView = mStateSwitcher.getSuccessView();
        mPullToRefreshListView.setAdapter(mNewsListAdapter);
        // BOTH enables pull-down, handled as a reload of page 1, and pull-up, handled as a load of
        // pageNo.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        mPullToRefreshListView
                .getRefreshableView()
                .setDivider(
                        getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter attached to the list view. A position outside
                // the data yields null from NewsListAdapter.getItem, and the tap is then ignored.
                NewsUnit.NewsListData data = (NewsUnit.NewsListData) parent.getAdapter().getItem(position);
                if (data != null) {
                    // Position 4 is treated as the promotional row that loadData inserts at data
                    // index 3. It opens in a web screen only while the application holds an ad and
                    // the item has a URL. Other taps open the detail screen, passing the id as a
                    // string and the picture URL only when one is present.
                    if (ApartmentApplication.getInstance().getAdNewsListData() != null&&position==4 && (!TextUtils.isEmpty(data.getUrl()))) {
                        BizIntent intent = new BizIntent(getActivity(), NewsListWebActivity.class);
                        intent.putExtra("url", data.getUrl());
                        intent.putExtra("title", data.getTitle());
                        startActivity(intent);

                    } else {
                        BizIntent detailIntent = new BizIntent(getActivity(), NewsDetailActivity.class);
                        detailIntent.putExtra("news_id", "" + data.getNewsId());
                        detailIntent.putExtra("news_title", data.getTitle());
                        if (!TextUtils.isEmpty(data.getPicUrl())) {
                            detailIntent.putExtra("news_pic", data.getPicUrl());
                        }
                        startActivity(detailIntent);
                    }

                    overridePendingTransitions();
                }
            }
        });
        // The first load uses pageNo, which is 1 for a new fragment.
        loadData();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when a news_id status changed elsewhere, since getView re-reads those
        // statuses for each row.
        if (ApartmentApplication.getInstance().isItemChangeStartWithKey("news_id")) {
            mNewsListAdapter.notifyDataSetChanged();
        }
        // A login or logout since the last check brings isLogin back in step and reloads page 1,
        // which replaces the list.
        if(isLogin!=AccountManger.getInstance().isLoginState()){
            isLogin=!isLogin;
            pageNo=1;
            loadData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always requests page 1, so loadFinished replaces the list instead of appending
        // to it.
        loadData(1,newsType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests pageNo, which loadFinished has already advanced past the last rendered
        // page.
        loadData();
    }

    private void loadData() {
        loadData(pageNo,newsType);
    }

    /**
     * Requests one page of the given type for the current city. With no city id, nothing is sent
     * and no callback runs. A response may arrive from cache and then from the network. Only
     * loadFinish and loadError lead to rendering.
     */
    private void loadData(final int pageIndex,final int type) {
        Request<NewsUnit> req = new Request<NewsUnit>(getActivity());
        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        if(CommonUtils.notEmpty(cityId)) {
            String url = UrlUtils.getUrlNewsListUrl(cityId,type,pageIndex,pageSize);
            // Recorded before sending, so that resetListData and onStop can later purge the cache
            // entry for this URL.
            mRequestListUrls.add(url);
            req.url(url)
            .cache(true).clazz(NewsUnit.class)
            .expiredTime(UrlUtils.getExpiredTime_5Min())
            .listener(new ResponseListener<NewsUnit>() {
                @Override
                public void loadFromCache(NewsUnit response, long dataTime) {
                   // Only a successful cached first page is kept. It is stored but not drawn, so
                   // it stands in if the network result later fails or errors.
                   if (response != null && response.getErrorCode() == 0 && response.getData().getPageNo() == 1) {
                       if (type==0&& ApartmentApplication.getInstance().getAdNewsListData()!=null&&response.getData().getData().size()>=3){
                           ApartmentApplication.getInstance().getAdNewsListData().setSource("推广");
                           ApartmentApplication.getInstance().getAdNewsListData().setPubDate("");
                           // The ad row goes in at index 3, so only a page that holds at least
                           // three items takes it. The click handler's position check depends on
                           // this placement.
                           response.getData().getData().add(3, ApartmentApplication.getInstance().getAdNewsListData());
                       }
                       mNewsUnit = response;
                       pageNo = pageIndex;
                   }
                }
                @Override
                public void loadFinish(NewsUnit response, long dataTime) {
                    if (response != null && response.getErrorCode() == 0) {
                        // Same splice as the cache path, gated here on the requested page being 1.
                        // The same application ad object is given a fixed source label and a blank
                        // date each time.
                        if (type==0&&pageIndex==1&& ApartmentApplication.getInstance().getAdNewsListData()!=null&&response.getData().getData().size()>=3){
                            ApartmentApplication.getInstance().getAdNewsListData().setSource("推广");
                            ApartmentApplication.getInstance().getAdNewsListData().setPubDate("");
                            response.getData().getData().add(3, ApartmentApplication.getInstance().getAdNewsListData());
                            // The ad impression service is started only for network results, never
                            // for cached ones.
                            ApartmentApplication.getInstance().startAdStatisticService(ApartmentApplication.getInstance().getAdNewsListData().getAd_pv());
                        }
                        // On failure mNewsUnit is left unchanged, so a cached first page stored
                        // earlier is still rendered by loadFinished.
                        mNewsUnit = response;
                        pageNo = pageIndex;
                    }
                    loadFinished();
                }

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    // The network error screen appears only when nothing is on screen and no
                    // cached response is waiting, and its reload retries pageNo. Otherwise
                    // loadFinished renders the cached unit or reports the failure over the
                    // existing list.
                    if (mNewsUnit == null && mListData.isEmpty()) {
                        mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadData();
                            }
                        });
                        mStateSwitcher.getSuccessView().onRefreshComplete();
                    } else {
                        loadFinished();
                    }
                }
            }).exec();
        }
    }

    /**
     * Renders mNewsUnit and advances paging. A successful, non-empty unit replaces the list on
     * page 1, or appends to it on later pages, then bumps pageNo and tells the switcher whether
     * more pages exist. An empty unit shows the no-data state on page 1 and a toast otherwise. A
     * missing or failed unit shows the retry screen on page 1 and a network toast otherwise. On
     * failure pageNo is still the pending next page. For example, a failed pull-down while pageNo
     * is 3 only shows a toast.
     */
    private void loadFinished() {
        if (mNewsUnit != null && mNewsUnit.getErrorCode()==0) {
            mStateSwitcher.onSuccess();
            if(mNewsUnit.getData().getData().size()>0){
                if (pageNo == 1) {
                    mNewsListAdapter.setData(mNewsUnit.getData().getData());
                } else {
                    mNewsListAdapter.addData(mNewsUnit.getData().getData());
                }
                mNewsListAdapter.notifyDataSetChanged();
                // Only a non-empty page advances pageNo. An empty page leaves it unchanged, so the
                // next pull-up asks for the same page again.
                pageNo += 1;
                mStateSwitcher.JudgePageState(true,mNewsUnit.getData().isHasNext());
            } else {
                if (pageNo==1){
                    mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data,R.string.comimg_soon,R.string.comimg_soon_content);
                } else {
                    showToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            if (pageNo == 1) {
                mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        loadData();
                    }
                });
            } else {
                CommonUtils.makeToast(R.string.please_check_your_network, Toast.LENGTH_SHORT);
            }
        }
        // Cleared so that a stale cached unit cannot be rendered again by a later error.
        mNewsUnit = null;
        // Ends the pull indicator on every path.
        mStateSwitcher.getSuccessView().onRefreshComplete();
    }

    /**
     * Posts a favorite add for the news item at position while a progress dialog is shown. On
     * success the row is marked liked, and its status and like count are saved in the application
     * under news_id plus the id, so that getView and other screens pick them up. Cached list
     * responses are then dropped so that a later fetch does not serve the old like state from
     * cache.
     */
    private void addFavorite(final String newsId, final int position) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();
       Request<BaseModel> req = new Request<BaseModel>(getActivity());
       req.url(UrlUtils.getNewsAddUrl())
                .cache(false).clazz(BaseModel.class)
                .method(1).postContent(UrlUtils.getNewsFavAddUrlParams(ApartmentApplication.getInstance().getCurrentCityId(), newsId))
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel response, long dataTime) {
                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // position must still index the same item in mListData when the response
                        // arrives, because the row is updated by index.
                        if (response.getErrorCode() == 0) {
                            mListData.get(position).setIsLike(true);
                            ApartmentApplication.getInstance().saveItemStatus("news_id" + newsId, true, mListData.get(position).getLikeCount());
                            mNewsListAdapter.notifyDataSetChanged();
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.makeToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    /**
     * Drops the cached response of each recorded URL. The list on screen and mRequestListUrls
     * itself are left unchanged.
     */
    private void resetListData() {
        for (String url : mRequestListUrls) {
            RequestLoader.getInstance().getRequestQueue().removeCache(url);
        }
    }

    /**
     * Mirror of addFavorite: it posts a delete, marks the row not liked and saves that state.
     */
    private void deleteFavorite(final String newsId, final int position) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();
        Request<BaseModel> req = new Request<BaseModel>(getActivity());
        req.url(UrlUtils.getNewsDeleteUrl())
                .cache(false).clazz(BaseModel.class)
                .method(1).postContent(UrlUtils.getNewsFavDeleteUrlParams(ApartmentApplication.getInstance().getCurrentCityId(), newsId))
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (response.getErrorCode() == 0) {
                            mListData.get(position).setIsLike(false);
                            ApartmentApplication.getInstance().saveItemStatus("news_id" + newsId, false, mListData.get(position).getLikeCount());
                            mNewsListAdapter.notifyDataSetChanged();
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(final FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.makeToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }

    /**
     * Adapter over the fragment's mListData rather than a list of its own, so the fragment code
     * and the adapter share one store.
     */
    class NewsListAdapter extends BaseAdapter {

        private Context context;
        private ViewHolder viewHolder;

        public NewsListAdapter(Context context) {
            this.context = context;
            // Sets the fragment's image tag from the activity class name.
            mAdapterImageRequestTag = context.getClass().getSimpleName() + "_newsPic";
        }

        @Override
        public int getCount() {
            return mListData.size() > 0 ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int postion) {
            // Out-of-range positions give null, which the click handler treats as no item.
            return postion >= 0 && postion < mListData.size() ? mListData.get(postion) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row id is the news id, or 0 for a position out of range.
            return position >= 0 && position < mListData.size() ? mListData.get(position).getNewsId() : 0;
        }

        public void addData(ArrayList<NewsUnit.NewsListData> listData) {
            mListData.addAll(listData);
        }

        /**
         * Clears before adding, so a first page replaces what was shown.
         */
        public void setData(ArrayList<NewsUnit.NewsListData> listData) {
            mListData.clear();
            mListData.addAll(listData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their views are cached in a ViewHolder stored as the tag,
            // so recycled rows reuse it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_news_list, null);

                viewHolder.titleNews = (TextView) convertView
                        .findViewById(R.id.news_title);
                viewHolder.sourceNews = (TextView) convertView
                        .findViewById(R.id.news_source);
                viewHolder.updateNewsTime = (TextView) convertView
                        .findViewById(R.id.news_item_time);
                viewHolder.picNews = (ImageView) convertView
                        .findViewById(R.id.news_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String key = "news_id" + mListData.get(position).getNewsId();
            // A like state saved in the application overrides the state sent by the server.
            // Changes made by the favorite calls or on other screens therefore show up in this
            // row.
            if (ApartmentApplication.getInstance().getItemStatusContainsKey(key)) {
                mListData.get(position).setIsLike(ApartmentApplication.getInstance().getItemStatus(key));
                mListData.get(position).setLikeCount(ApartmentApplication.getInstance().getItemCount(key));
            }

            viewHolder.titleNews.setText(mListData.get(position).getTitle());
            // Source and author are joined with no separator when an author is present.
            if(CommonUtils.notEmpty(mListData.get(position).getAuthor()))
                viewHolder.sourceNews.setText(mListData.get(position).getSource()+mListData.get(position).getAuthor());
            else
                viewHolder.sourceNews.setText(mListData.get(position).getSource());
            viewHolder.updateNewsTime.setText(mListData.get(position).getPubDate());

            mListData.get(position).isIsLike();
            // Visibility and max lines are reset because a recycled row may still carry settings
            // from an earlier item.
            viewHolder.picNews.setVisibility(View.VISIBLE);
            viewHolder.titleNews.setMaxLines(2);
            // Images load only for non-empty URLs that pass the validity check, with the default
            // logo as the placeholder and error image, under the shared tag. Otherwise the picture
            // is hidden.
            if (CommonUtils.notEmpty(mListData.get(position).getPicUrl()) && CommonUtils.isImageUrlValid(mListData.get(position).getPicUrl())) {
                RequestLoader.getInstance().displayImage(mListData.get(position).getPicUrl(), viewHolder.picNews, ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, mAdapterImageRequestTag, null);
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

    @Override
    public void onStop() {
        super.onStop();

        // Drops the cached list responses and clears the URL record, so later requests for those
        // URLs are not answered from cache. Pending image loads are also cancelled.
        resetListData();
        mRequestListUrls.clear();
        RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any image loads under the adapter tag that are still queued when the view goes
        // away.
        RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
    }

    /**
     * Opens a connection to url and returns true only for HTTP 200. A malformed URL or any I/O
     * failure prints the stack trace and returns false. The call blocks while the connection is
     * made.
     */
    private boolean checkURL(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
            if (conn.getResponseCode() != 200) {
                return false;
            } else {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
