/*
 * Shows a paged, pull-to-refresh list of promotion entries for the current city, opens a detail
 * screen when a row is tapped, and keeps each row's like state and collect count in step with the
 * application's item-status store. onActivityCreated wires the adapter and listeners, then calls
 * loadData. Each request callback parks a good response in mTempUnit and sets pageNo to the
 * requested page; loadFinished then replaces the list (page 1) or appends to it, and advances
 * pageNo. mListData is the adapter's backing list and is also updated by the favorite add and
 * delete callbacks. Every requested list URL is recorded so its cached response can be evicted
 * after a favorite change and in onStop.
 */
package com.sohu.focus.apartment.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.promotion.PromotionUnit;
import com.sohu.focus.apartment.model.promotion.PromotionUnit.PromotionListData;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.PromotionDetail;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广房源列表类
 */
public final class PromotionList extends BaseFragment implements OnRefreshListener2<ListView> {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code adds the
     * remembered item to favorites.
     */
    private static final int PROMOTION_PAGE = 3001 ; 
    
    /**
     * Supplies the pull-to-refresh list as its success view and shows the empty or failed states
     * chosen in loadFinished.
     */
    private ListStateSwitcher mStateSwitcher;

    private PullToRefreshListView mPullToRefreshListView = null;

    private PromotionListAdapter mPromotionListAdapter;

    /**
     * Carries the latest usable response from a request callback into loadFinished, which clears
     * it at the end so a later failure cannot show stale data.
     */
    private PromotionUnit mTempUnit = null;

    /**
     * Backing list read by the adapter and changed by its setData and addData and by the favorite
     * callbacks, which flip the entry at mCurrentFavIndex.
     */
    private ArrayList<PromotionListData> mListData = new ArrayList<PromotionListData>();

    private ProgressDialog mProgressDialog = null;

    /**
     * Tag for image loads in getView; set by the adapter constructor from the context's class name
     * and used to cancel those loads in onStop and onDestroyView.
     */
    private String mAdapterImageRequestTag = "";
    
    /**
     * Next page to request: pull-up asks for it, and loadFinished adds one after showing a
     * non-empty page, e.g. 1 becomes 2 once the first page is shown.
     */
    private int pageNo = 1; //当前页

    private int pageSize = 10; //每页记录数

    /**
     * Every list URL requested since the last onStop, kept so resetListData can evict their cached
     * responses.
     */
    private List<String> mRequestListUrls = new ArrayList<String>();
    
    /*导购用来记录点击收藏的位置*/
    private int mCurrentFavIndex;
    
    /**
     * Passed with mRememberSrcUid to addFavorite when onActivityResult sees an OK result for
     * PROMOTION_PAGE.
     */
    private String mRememberItemId;
    
    private String mRememberSrcUid;
    
    //判断登陆前后，用来判断什么执行数据请求
    private boolean isLogin = AccountManger.getInstance().isLoginState();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event through MobclickAgent each time the fragment is created.
        MobclickAgent.onEvent(getActivity(), "导购列表页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the XML root are not applied.
        return inflater.inflate(R.layout.promotion_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mStateSwitcher = (ListStateSwitcher) getView().findViewById(
                R.id.switcher);
        mPromotionListAdapter = new PromotionListAdapter(getActivity());
        // The list comes from the switcher rather than from its own id, so the switcher's success
        // and failure calls control the same list.
        mPullToRefreshListView = (PullToRefreshListView) mStateSwitcher
                .getSuccessView();
        mPullToRefreshListView.setAdapter(mPromotionListAdapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(PromotionList.this);
        mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(
                false);
        mPullToRefreshListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.drawable.dotted_line));

        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is read through the parent's adapter, whose getItem may return null for
                // a position it cannot map, so the null check skips such taps.
                PromotionListData container = (PromotionListData) ((Adapter) parent.getAdapter()).getItem(position);
                if (container != null) {
                    Intent intent = new Intent(getActivity(),
                            PromotionDetail.class);
                    // Ids are sent as strings by appending an empty string to the numeric value.
                    intent.putExtra("promotion_id", container.getId()+ "");
                    intent.putExtra("city_id", container.getCityId()+ "");
                    intent.putExtra("house_all_title", container.getTitle());
                    intent.putExtra("like_count", container.getCollectCount());
                    startActivity(intent);

                }
            }
        });
        // The first load asks for pageNo, which starts at 1.
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the application reports a changed item whose key starts with "promotion_id", the
        // rows are redrawn so getView picks up the stored like state and count.
        if(ApartmentApplication.getInstance().isItemChangeStartWithKey("promotion_id")){
            mPromotionListAdapter.notifyDataSetChanged();
        }
        // If the login state changed while the screen was away, the flag is flipped and the list
        // reloads from page 1, replacing the old rows.
        if (isLogin != AccountManger.getInstance().isLoginState()) {
            isLogin = !isLogin;
            pageNo = 1;
            loadData();
        }
    }

    /**
     * Always asks for page 1; a good response sets pageNo to 1, so loadFinished replaces the list
     * and pageNo becomes 2.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        loadData(1);
    }

    /**
     * Asks for pageNo, which loadFinished already advanced past the last page shown.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉刷新
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadData(pageNo);
    }

    /**
     * 加载数据
     */
    private void loadData(final int pageIndex) {
        Request<PromotionUnit> req = new Request<PromotionUnit>(getActivity());

        String cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // Without a current city id nothing is requested; the id must parse as an integer.
        if (CommonUtils.notEmpty(cityId)) {
            String url = UrlUtils.getProposeList(Integer.parseInt(cityId),
                    pageSize, pageIndex);
            // Recorded so resetListData can later remove this page's cached response.
            mRequestListUrls.add(url);
            req.url(url)
                    .cache(true)
                    .clazz(PromotionUnit.class)
                    .expiredTime(UrlUtils.getExpiredTime_5Min())
                    .listener(new ResponseListener<PromotionUnit>() {
                        @Override
                        public void loadFromCache(PromotionUnit response,
                                long dataTime) {
                            // A cached response is kept only when it is a first page; this
                            // callback does not call loadFinished, it only primes mTempUnit, which
                            // loadFinish overwrites on success and which loadError's call to
                            // loadFinished can still display.
                            if (response != null && response.getErrorCode() == 0 && 
                                    response.getData().getPageNo() == 1) {
                                mTempUnit = response;
                                pageNo = pageIndex;
                            }
                        }

                        @Override
                        public void loadFinish(PromotionUnit response,
                                long dataTime) {
                            // Setting pageNo to the requested page tells loadFinished whether to
                            // replace or append, e.g. pull-down passes 1 and gets a replace.
                            if (response != null && response.getErrorCode() == 0) {
                                mTempUnit = response;
                                pageNo = pageIndex ; 
                            } 
                            loadFinished();
                        }

                        @Override
                        public void loadError(CODE errorCode) {
                            // Errors also end in loadFinished, which shows whatever mTempUnit
                            // holds or, if it is empty, the failure state.
                            loadFinished();
                        }
                    }).exec();
        }
    }

    /**
     * 加载完毕之后进行UI的更新
     */
    private void loadFinished() {
        if (mTempUnit != null && mTempUnit.getErrorCode() == 0) {
            mStateSwitcher.onSuccess();
            // The inner list holds the rows of this page; an empty list is treated as no more
            // data, not as failure.
            if (mTempUnit.getData().getData().size() > 0) {
                if (pageNo == 1) {
                    mPromotionListAdapter.setData(mTempUnit.getData().getData());
                } else {
                    mPromotionListAdapter.addData(mTempUnit.getData().getData());
                }
                mPromotionListAdapter.notifyDataSetChanged();
                // Advanced only after a non-empty page is shown, so an empty or failed page is
                // asked for again next time.
                pageNo ++ ;
                // Passes whether the server reports a further page, together with a success flag.
                mStateSwitcher.JudgePageState(true, mTempUnit.getData()
                        .isHasNext());

            } else {
                // An empty first page shows the coming-soon screen; an empty later page only shows
                // a toast and keeps the rows already loaded.
                if (pageNo == 1) {
                    mStateSwitcher.onFailed(R.drawable.ic_home_no_data,
                            R.string.comimg_soon, R.string.comimg_soon_content);
                } else {
                    showToast(getString(R.string.request_no_data_txt));
                }
            }
        } else {
            // A failure while pageNo is still 1 shows a reload screen whose button calls loadData
            // for page 1; later pages only toast.
            if (pageNo == 1) {
                mStateSwitcher.onFailed(new onReloadListener() {
                    public void onReload() {
                        loadData();
                    }
                });
            } else {
                CommonUtils.makeToast(R.string.please_check_your_network, 0);
            }
        }
        // Cleared so the next request's result is not mixed with this one.
        mTempUnit = null;
        // Stops the refresh indicator on every path, success or failure.
        mStateSwitcher.getSuccessView().onRefreshComplete();
    }

    /**
     * 房源 添加收藏功能
     */
    private void addFavorite(final String itemId, final String srcUid) {
        // The dialog stays up until the request finishes or fails; both callbacks dismiss it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();

        Request<FavResponse> req = new Request<FavResponse>(getActivity());
        // Posted uncached with type code 6, the item id and the source uid.
        req.url(UrlUtils.getFavAddUrl())
                .cache(false)
                .clazz(FavResponse.class)
                .method(1)
                .postContent(
                        UrlUtils.getFavAddUrlParams(6, itemId, srcUid))
                .listener(new ResponseListener<FavResponse>() {
                    @Override
                    public void loadFromCache(FavResponse response, long dataTime) {
                    }

                    @Override
                    public void loadFinish(FavResponse response, long dataTime) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // On success the row at mCurrentFavIndex is marked liked, its state is
                        // stored under "promotion_id" plus the id with the row's current count so
                        // getView and onResume see it, and cached list pages are evicted so a
                        // reload returns fresh like state.
                        if (response.getErrorCode() == 0) {
                            mListData.get(mCurrentFavIndex).setIsLike(true);
                            ApartmentApplication.getInstance().saveItemStatus("promotion_id" + itemId, true, 
                                    mListData.get(mCurrentFavIndex).getCollectCount());
                            mPromotionListAdapter.notifyDataSetChanged();
                            resetListData();
                        }
                    }

                    @Override
                    public void loadError(CODE errorCode) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils
                                .showCustomToast(getString(R.string.please_check_your_network));
                    }
                }).exec();
    }
    
    /**
     * 重置列表数据，清除缓存
     * 
     */
    private void resetListData() {
        // 清除列表请求的缓存
        for (String url : mRequestListUrls) {
            // Only cache entries are removed; the URL list itself is kept until onStop clears it.
            RequestLoader.getInstance().getRequestQueue().removeCache(url);

        }
    }
    
    /**
     * 房源 删除收藏
     */
    private void deleteFavorite(final String itemId) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();

        Request<BaseResponse> req = new Request<BaseResponse>(getActivity());
        // Posted uncached with type code 6 and the item id; no source uid is sent for a delete.
        req.url(UrlUtils.getFavDeleteUrl())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(1)
                .postContent(UrlUtils.getFavDeleteUrlParams(6, itemId))
                .listener(new ResponseListener<BaseResponse>() {

            @Override
            public void loadFromCache(BaseResponse response, long dataTime) {
                
            }

            @Override
            public void loadFinish(BaseResponse response, long dataTime) {
                if (mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Mirrors addFavorite: unlikes the row at mCurrentFavIndex, stores the state with
                // the row's current count, redraws and evicts the cached list pages.
                if (response.getErrorCode() == 0) {
                    mListData.get(mCurrentFavIndex).setIsLike(false);
                    ApartmentApplication.getInstance().saveItemStatus("promotion_id" + itemId, false, 
                            mListData.get(mCurrentFavIndex).getCollectCount());
                    mPromotionListAdapter.notifyDataSetChanged();
                    resetListData();
                }
            }

            @Override
            public void loadError(CODE errorCode) {
                if (mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                CommonUtils
                        .showCustomToast(
                                getString(R.string.please_check_your_network));
            }
        }).exec();
    }

    /**
     * 适配器
     * 
     */
    class PromotionListAdapter extends BaseAdapter {

        private Context context;
        private ViewHolder viewHolder;

        /**
         * Also sets the fragment's image request tag, so the tag exists before any row is drawn.
         */
        public PromotionListAdapter(Context context) {
            this.context = context;
            mAdapterImageRequestTag = context.getClass().getSimpleName()
                    + "_PromotionMainPic";
        }

        @Override
        public int getCount() {
            // Yields the same value as size(), which is never negative.
            return mListData.size() > 0 ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which the item click handler skips.
            return (position >= 0 && position < mListData.size()) ? mListData
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions give id 0.
            return (position >= 0 && position < mListData.size()) ? mListData
                    .get(position).getId() : 0;
        }
        
        /**
         * addData appends and setData replaces; neither redraws, so loadFinished calls
         * notifyDataSetChanged afterwards.
         */
        public void addData(ArrayList<PromotionListData> listData){
            mListData.addAll(listData);
        }

        public void setData(ArrayList<PromotionListData> listData){
            mListData.clear();
            mListData.addAll(listData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag; recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_house_list, null);

                viewHolder.titleTV = (TextView) convertView
                        .findViewById(R.id.house_title);
                viewHolder.editorNameTV = (TextView) convertView
                        .findViewById(R.id.house_source);
                viewHolder.dateTV = (TextView) convertView
                        .findViewById(R.id.house_item_time);
                viewHolder.favTv= (TextView) convertView.findViewById(R.id.house_item_fav);
                viewHolder.mainpic = (ImageView) convertView.findViewById(R.id.house_pic);
                viewHolder.headerView = (ImageView) convertView.findViewById(R.id.house_head_view);
                viewHolder.picFav = (ImageView) convertView.findViewById(R.id.img_fav);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            
            // A stored status for this promotion overrides the server's like flag and count, and
            // is written back into mListData so later reads agree.
            String key = "promotion_id" + mListData.get(position).getId();
            if (ApartmentApplication.getInstance().getItemStatusContainsKey(key)) {
                mListData.get(position).setIsLike(ApartmentApplication.getInstance().getItemStatus(key));
                mListData.get(position).setCollectCount(ApartmentApplication.getInstance().getItemCount(key));
            }
            
            viewHolder.editorNameTV.setText(mListData.get(position).getEditorTitle() 
                    + ":" + mListData.get(position).getEditorName());
            
            viewHolder.dateTV.setText(CommonUtils.msStampToSimpleMonth(mListData.get(position).getOnlineTime()));
            viewHolder.titleTV.setText(mListData.get(position).getTitle());
            viewHolder.favTv.setText(mListData.get(position).getCollectCount()+"");
            // The position is kept on the count view so a handler can find the row.
            viewHolder.favTv.setTag(position);
            boolean isLike = mListData.get(position).isIsLike();
            viewHolder.picFav.setImageResource(isLike ? R.drawable.list_useful_pressed : R.drawable.list_useful_unpressed);
            // An empty editor avatar URL shows the default head image instead of loading one.
            if (CommonUtils.notEmpty(mListData.get(position).getEditorPic())) {
                RequestLoader.getInstance().displayImage(
                        mListData.get(position).getEditorPic(),
                        viewHolder.headerView, ScaleType.FIT_XY,
                        R.drawable.discuss_head_default,
                        R.drawable.discuss_head_default, mAdapterImageRequestTag,
                        null);
            } else {
                viewHolder.headerView
                        .setImageResource(R.drawable.discuss_head_default);
            }
            // With a main picture the title may take two lines; without one the picture is hidden
            // and the title is limited to one line.
            if (CommonUtils.notEmpty(mListData.get(position).getPic())) {
                viewHolder.mainpic.setVisibility(View.VISIBLE);
                RequestLoader.getInstance().displayImage(
                        mListData.get(position).getPic(),
                        viewHolder.mainpic, ScaleType.FIT_XY,
                        R.drawable.logo_default, R.drawable.logo_default,
                        mAdapterImageRequestTag, null);
                viewHolder.titleTV.setMaxLines(2);
            }else{
                viewHolder.titleTV.setMaxLines(1);
                viewHolder.mainpic.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            // 名字
            TextView titleTV;
            //编辑名称
            TextView editorNameTV;

            //编辑头像
            ImageView headerView;
            
            // 时间
            TextView dateTV;

            // 收藏
            TextView favTv;
            
            //主图
            ImageView mainpic;
            
            //收藏图标
            ImageView picFav;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Evicts cached list pages and forgets their URLs, so the next requests go to the network,
        // then cancels pending image loads under this adapter's tag.
        resetListData();
        mRequestListUrls.clear();
        RequestLoader.getInstance().getRequestQueue()
                .cancelAll(mAdapterImageRequestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending image loads so they do not target views that are gone.
        RequestLoader.getInstance().getRequestQueue()
                .cancelAll(mAdapterImageRequestTag);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both the OK result and the PROMOTION_PAGE request code are needed before the remembered
    	// item is added to favorites.
    	if (resultCode==Activity.RESULT_OK && requestCode == PROMOTION_PAGE ) {
    		addFavorite(mRememberItemId, mRememberSrcUid);
		}
    }
}
