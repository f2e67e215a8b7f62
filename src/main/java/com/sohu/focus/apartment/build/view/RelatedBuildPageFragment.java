/*
 * Fills a pull-to-refresh page with two lists of buildings related to one group, "look and look"
 * and surrounding buildings, plus an optional bottom ad. The group and city come from the
 * arguments bundle. onActivityCreated finds the views, builds both adapters, and then requests the
 * data, so the adapters exist when setData runs. On success, setData may put a promoted building
 * at the head of the first list, fills both lists, and loads the ad image. Pulling down from the
 * top does not reload; it completes at once and asks the registered listener to scroll back up.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdBuildingDetailModel;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.adapter.DetailHousesAdapter;
import com.sohu.focus.apartment.build.model.RelatedBuildModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.volley.toolbox.ImageLoadFinishListener;

import java.util.ArrayList;

/**
 * 相关页
 * 
 */
public class RelatedBuildPageFragment extends BaseFragment {

    /**
     * Inflated layout; every view lookup in this fragment goes through it.
     */
    private View mContentView; // 主布局View
    private String mCityId;
    private String mGroupId;
    /**
     * Adapter for the "look and look" list, the only one that can carry a promoted item.
     */
    private DetailHousesAdapter mDetailHousesAdapter;
    private AutoHeightListView mLvLookLookHouse;
    /**
     * Adapter for the surrounding-buildings list; it never shows an ad.
     */
    private DetailHousesAdapter mRelatedBuildAdapter;
    private AutoHeightListView mRelatedBuildListLV;
    private PullToRefreshScrollView mScrollView;
    private ImageView mBottomAdIV;
    /**
     * Latest successful response data, read by setData, loadBottomAd and the ad image and click
     * callbacks.
     */
    private RelatedBuildModel.RelatedBuildData mReData;
    /**
     * Optional; when null, a pull-down only completes the refresh animation.
     */
    private OnUpToHeaderListener mHeaderListener;
    private Context mContext;

    public RelatedBuildPageFragment() {
    }

    /**
     * The fragment must be created this way or otherwise given arguments, because onCreate reads
     * the bundle without a null check.
     */
    public static RelatedBuildPageFragment newInstance(Bundle bundle) {
        RelatedBuildPageFragment instance = new RelatedBuildPageFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCityId = bundle.getString("city_id");
        // mGroupId must be non-null, because setData calls equals on it.
        mGroupId = bundle.getString("group_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters come from the
        // inflated view itself.
        mContentView = inflater.inflate(R.layout.fragment_related_build_page, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: views and adapters must exist before loadData's callback calls setData.
        initScrollView();
        initView();
        loadData();
    }

    @Override
    protected void gc() {
        // Releases the response data and both adapters and drops the list references.
        if (mReData != null) {
            mReData.gc();
        }
        if (mDetailHousesAdapter != null) {
            mDetailHousesAdapter.clear();
            mDetailHousesAdapter = null;
        }
        mLvLookLookHouse = null;
        if (mRelatedBuildAdapter != null) {
            mRelatedBuildAdapter.clear();
            mRelatedBuildAdapter = null;
        }
        mRelatedBuildListLV = null;
    }

    private void initScrollView() {
        mScrollView = (PullToRefreshScrollView) mContentView.findViewById(R.id.pullto_scrollview);
        mScrollView.getLoadingLayoutProxy().setPullLabel("向下拖动返回基本信息");
        mScrollView.getLoadingLayoutProxy().setReleaseLabel("松手返回基本信息");
        // Only pulling from the top is enabled, and it acts as a "back to basic info" gesture
        // rather than a data reload.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh is completed at once, so the pull header never stays in its loading
                // state.
                mScrollView.onRefreshComplete();
                if (mHeaderListener != null) {
                    mHeaderListener.onGoUp();
                }
            }
        });

    }

    private void initView() {
        mContext = getActivity();
        setRefreshView(R.id.refreshview);// 刷新界面
        setSucceedView(R.id.related_build_successview);// 请求成功界面
        setCustomFailedView(R.id.failedview);// 出现某个错误code，需要自定义界面，如某某错误码的自定义页面
        setCommonFailedView(R.id.commonfailedview);// 其他错误，通用提示页面
        setNetErrorView(R.id.neterrorview);// 网络错误界面
        // Shows the refresh state until the first request answers.
        onRefresh();
        mLvLookLookHouse = (AutoHeightListView) mContentView.findViewById(R.id.list_apartment_look_look_house);
        mDetailHousesAdapter = new DetailHousesAdapter(mContext, false);
        mLvLookLookHouse.setAdapter(mDetailHousesAdapter);
        mLvLookLookHouse.setOnItemClickListener(new HouseOnItemClickListener());

        mRelatedBuildListLV = (AutoHeightListView) mContentView.findViewById(R.id.related_build_list);
        mRelatedBuildAdapter = new DetailHousesAdapter(mContext, false);
        mRelatedBuildListLV.setAdapter(mRelatedBuildAdapter);
        mRelatedBuildListLV.setOnItemClickListener(new RelatedBuildOnItemClickListener());

        mBottomAdIV = (ImageView) mContentView.findViewById(R.id.build_detail_ad_image);
    }

    private void setData() {
        // The first list is shown only when non-empty. A promoted building ("tui") whose group
        // differs from this page's group is moved to index 0, and one entry is removed so the
        // length stays the same.
        if (null != mReData.getLookAndLook() && mReData.getLookAndLook().size() != 0) {
            mContentView.findViewById(R.id.look_look_house_container).setVisibility(View.VISIBLE);
            if (mReData.getTui() != null && mReData.getTui().getBuild() != null) {
                if (!mGroupId.equals(mReData.getTui().getBuild().getGroupId())) {
                    // If the promoted building is already in the list, that copy is removed.
                    // Otherwise the last item is dropped. Example: [A,B,C] with promoted B gives
                    // [B,A,C]; with promoted D it gives [D,A,B].
                    int i = removeItemPosition(mReData.getLookAndLook());
                    if (i >= 0) {
                        mReData.getLookAndLook().remove(i);
                    } else {
                        mReData.getLookAndLook().remove(mReData.getLookAndLook().size() - 1);
                    }
                    mReData.getLookAndLook().add(0, mReData.getTui().getBuild());
                    // Tells the adapter the first row is an ad. The impression is reported right
                    // away, but only when an ad_pv value is present.
                    mDetailHousesAdapter.setIsHaveAd(true);
                    if (!TextUtils.isEmpty(mReData.getTui().getAd_pv()))
                        ApartmentApplication.getInstance().startAdStatisticService(mReData.getTui().getAd_pv());
                } else {
                    // The promoted building is the current group itself, so nothing is inserted.
                    mDetailHousesAdapter.setIsHaveAd(false);
                }
            } else {
                mDetailHousesAdapter.setIsHaveAd(false);
            }
            mDetailHousesAdapter.setData(mReData.getLookAndLook());
            mDetailHousesAdapter.notifyDataSetChanged();
        } else {
            mContentView.findViewById(R.id.look_look_house_container).setVisibility(View.GONE);
        }
        // The surrounding list is hidden when empty and never gets an ad row.
        if (null != mReData.getAround() && mReData.getAround().size() != 0) {
            mContentView.findViewById(R.id.related_build_container).setVisibility(View.VISIBLE);
            mRelatedBuildAdapter.setIsHaveAd(false);
            mRelatedBuildAdapter.setData(mReData.getAround());
            mRelatedBuildAdapter.notifyDataSetChanged();
        } else {
            mContentView.findViewById(R.id.related_build_container).setVisibility(View.GONE);
        }
        // Runs after both lists are filled, whichever of them are shown.
        loadBottomAd();
    }

    private void loadData() {
        // No cache is used, so loadFromCache stays empty. Reload calls loadData again without
        // re-showing the refresh state.
        new Request<RelatedBuildModel>(mContext).url(UrlUtils.getRelatedBuildUrl(mCityId, mGroupId)).method(0)
                .cache(false).clazz(RelatedBuildModel.class).listener(new ResponseListener<RelatedBuildModel>() {

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {

                            @Override
                            public void onReload() {
                                loadData();
                            }

                        });
                    }

                    @Override
                    public void loadFinish(RelatedBuildModel response, long dataTime) {
                        // Success requires error code 0 and non-null data. mReData is stored
                        // before setData, which reads it.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            mReData = response.getData();
                            onSucceed();
                            setData();
                        } else {
                            onCommonFailed(new ILoadingState.onReloadListener() {

                                @Override
                                public void onReload() {
                                    loadData();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFromCache(RelatedBuildModel cacheResponse, long dataTime) {
                    }
                }).exec();
    }

    /**
     * Linear search for the first house whose group id equals the promoted building's; returns its
     * index, or -1 if none matches.
     */
    private int removeItemPosition(ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> houses) {
        int i = -1;
        String str = mReData.getTui().getBuild().getGroupId();
        for (i = 0; i < houses.size(); i++) {
            if (str.equals(houses.get(i).getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    private void loadBottomAd() {
        // No ad, or an empty picture URL, hides the image view and skips the click handler.
        if (mReData == null || mReData.getAdvertise() == null
                || TextUtils.isEmpty(mReData.getAdvertise().getPicUrl())) {
            mBottomAdIV.setVisibility(View.GONE);
            return;
        }
        // The default logo serves as both the placeholder and the error image. FIT_XY stretches
        // the ad to the view's bounds.
        RequestLoader.getInstance(mContext.getApplicationContext()).displayImage(mReData.getAdvertise().getPicUrl(),
                mBottomAdIV, ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default,
                R.drawable.logo_detail_page_top_default, "AdImgTag", new ImageLoadFinishListener() {

                    @Override
                    public void onLoadFinish() {
                        // The ad impression is reported only once the image has finished loading,
                        // and only when an ad_pv value is present.
                        if (!TextUtils.isEmpty(mReData.getAdvertise().getAd_pv())) {
                            ApartmentApplication.getInstance().startAdStatisticService(
                                    mReData.getAdvertise().getAd_pv());
                        }
                    }
                });
        // Without a target URL the image is shown but has no click handler.
        if (!TextUtils.isEmpty(mReData.getAdvertise().getUrl())) {
            mBottomAdIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BizIntent intent = new BizIntent(mContext, AdvertisementLoadWebActivity.class);
                    intent.putExtra("title", mReData.getAdvertise().getTitle());
                    intent.putExtra("url", mReData.getAdvertise().getUrl());
                    startActivity(intent);
                }
            });
        }
        // The view is made visible once loading has started, so the placeholder shows until the ad
        // image arrives.
        mBottomAdIV.setVisibility(View.VISIBLE);
    }

    /**
     * 看了又看楼盘的点击事件
     */
    private class HouseOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DetailHousesAdapter adapter = null;
            // Lists with header or footer views wrap the real adapter, so it is unwrapped before
            // the cast.
            if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (DetailHousesAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (DetailHousesAdapter) adapterView.getAdapter();
            }

            // When the adapter shows a footer, a click on the last row of the outer adapter is the
            // footer and is ignored.
            if (adapter.isFooterVisible()) {
                if (position == adapterView.getAdapter().getCount() - 1) {
                    return;
                }
            }
            AdBuildingDetailModel.AsyBuildDetailHouses house = (AdBuildingDetailModel.AsyBuildDetailHouses) adapter.getItem(position);
            // Opens the clicked building's detail page with its city, build id, group id and name.
            BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
            intent.putExtra("city_id", house.getCityId());
            intent.putExtra("build_id", house.getBuildId());
            intent.putExtra("group_id", house.getGroupId());
            intent.putExtra("title", house.getName());
            startActivity(intent);

        }
    }

    /**
     * 周边楼盘的点击事件
     */
    private class RelatedBuildOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DetailHousesAdapter adapter = null;
            // Same unwrapping and footer check as the "look and look" listener, applied to the
            // surrounding-buildings list.
            if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (DetailHousesAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (DetailHousesAdapter) adapterView.getAdapter();
            }

            if (adapter.isFooterVisible()) {
                if (position == adapterView.getAdapter().getCount() - 1) {
                    return;
                }
            }
            AdBuildingDetailModel.AsyBuildDetailHouses house = (AdBuildingDetailModel.AsyBuildDetailHouses) adapter.getItem(position);
            BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
            intent.putExtra("city_id", house.getCityId());
            intent.putExtra("build_id", house.getBuildId());
            intent.putExtra("group_id", house.getGroupId());
            intent.putExtra("title", house.getName());
            startActivity(intent);

        }
    }

    /**
     * The listener's onGoUp runs each time the user pulls down from the top of the scroll view.
     */
    public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
        this.mHeaderListener = listener;
    }
}
