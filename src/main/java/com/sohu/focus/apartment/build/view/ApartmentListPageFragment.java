/*
 * Shows every floor plan of one building in a pull-to-refresh list, loaded by a single request
 * keyed by the group and city ids from the fragment arguments. onActivityCreated runs initView,
 * which wires the state switcher, the list, the adapter and the empty view, and then requestList;
 * the response callbacks use those views, so this order must hold. A non-empty response is
 * flattened by setData into the adapter. An empty or failed response clears the adapter and picks
 * a no-data or retry layout. Pulling the list down does not reload; it only notifies the
 * OnUpToHeaderListener.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.adapter.DetailSizeAdapter;
import com.sohu.focus.apartment.build.model.BuildHuxingModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;

/**
 * *****************************************
 * 楼盘-全部户型
 * <p/>
 * *****************************************
 */
public class ApartmentListPageFragment extends BaseFragment {
    private Context mContext;
    private View mContentView;

    private RelativeLayout mNoLayoutListRL;
    private PullToRefreshListView mPullToRefreshListView;
    protected BaseAdapter mMoreDataAdapter;

    private String mCityId;
    private String mGroupId;
    /**
     * Starts at 1, is increased after each non-empty load and reset to 1 by the retry button; the
     * request URL is built only from the group and city ids, so this value does not change what is
     * fetched.
     */
    private int mPageNo = 1;
    protected final int mPageSize = 10;
    /**
     * Set to 1 after a successful load.
     */
    protected int mTotalPage = 10;
    private ListStateSwitcher mListStateSwitcher;
    /**
     * Holds the flattened floor plans given to the adapter; setData appends to it rather than
     * replacing it, and gc clears it and sets it to null.
     */
    private ArrayList<BuildHuxingModel.Huxing> data = new ArrayList<BuildHuxingModel.Huxing>();
    private OnUpToHeaderListener mHeaderListener;


    /**
     * The args must be non-null and carry "city_id" and "group_id", because onCreate reads both
     * from getArguments without a null check.
     */
    public static ApartmentListPageFragment newInstance(Bundle args) {
        ApartmentListPageFragment fragment = new ApartmentListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ids are read before super.onCreate runs, so they are set before any later lifecycle
        // step uses them.
        Bundle bundle = getArguments();
        mCityId = bundle.getString("city_id");
        mGroupId = bundle.getString("group_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the same root view is kept so initView can look up children
        // in it.
        mContentView = inflater.inflate(R.layout.fragment_layout_list, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: the request callbacks call mListStateSwitcher,
        // mPullToRefreshListView and mMoreDataAdapter, which it assigns.
        initView();
        requestList();
    }

    @Override
    protected void gc() {
        mListStateSwitcher = null;
        mPullToRefreshListView = null;
        mMoreDataAdapter = null;
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // Assigned here because getFooterView and initAdapter, called later in this method, build
        // views and intents from mContext.
        mContext = getActivity();
        // hide titlebar
        mContentView.findViewById(R.id.title).setVisibility(View.GONE);

        // 无数据显示view
        mNoLayoutListRL = (RelativeLayout) mContentView.findViewById(R.id.no_layout_rl);
        // The retry listener is attached before this layout becomes the list's empty view.
        initNoDataLayout();


        // 列表
        mListStateSwitcher = (ListStateSwitcher) mContentView.findViewById(R.id.more_data_liststateswitcher);

        // The switcher owns the list; the fragment only switches its states and reads the list
        // through this reference.
        mPullToRefreshListView = mListStateSwitcher.getSuccessView();
        initAdapter();
        mPullToRefreshListView.getRefreshableView().setAdapter(mMoreDataAdapter);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        mPullToRefreshListView.getRefreshableView().addFooterView(getFooterView());
        mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("向下拖动返回基本信息");
        mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松手返回基本信息");
        // Only a pull from the top is enabled, matching the labels that say a pull returns to the
        // basic information.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // down to refresh
                mPullToRefreshListView.onRefreshComplete();
                if (mHeaderListener != null) {
                    mHeaderListener.onGoUp();
                }

            }
        });
        //设置空显示的view
        mPullToRefreshListView.setEmptyView(mNoLayoutListRL);


    }


    /**
     * 初始化无数据显示界面
     */
    private void initNoDataLayout() {
        mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets the page counter, moves the switcher out of its shown state via
                // onRefresh and sends the same request again.
                mPageNo = 1;
                mListStateSwitcher.onRefresh();
                requestList();
            }
        });
    }

    /**
     * 尾部布局
     */
    private View getFooterView() {
        TextView footer = new TextView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(params);
        // Padding is 10 on the left, top and right and 60 at the bottom, each passed through
        // ScreenUtil.valueToDp before being cast to int.
        footer.setPadding((int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 60));
        footer.setBackgroundResource(R.color.new_background);
        footer.setText(R.string.disclaimer);
        footer.setTextColor(getResources().getColor(R.color.new_text_lighter_black));
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return footer;
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mMoreDataAdapter = new DetailSizeAdapter(mContext, false, 0, false);
        ((DetailSizeAdapter) mMoreDataAdapter).setListener(new DetailSizeAdapter.HuxingOnclickListener() {
            @Override
            public void onClickLayout(String id) {

                // A floor plan tap opens the detail screen with the same city and group ids plus
                // the tapped layout id.
                BizIntent intent = new BizIntent(mContext, ApartmentDetailActivity.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("group_id", mGroupId);
                intent.putExtra("layout_id", id);
                startActivity(intent);
                overridePendingTransitions();
            }

            @Override
            public void onClickImage(String url, String name) {
                // An image tap opens the photo viewer with the layout name and picture URL.
                BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
                intent.putExtra("layout_name", name);
                intent.putExtra("layout_pic_url", url);
                startActivity(intent);
                overridePendingTransitions();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestList() {
        // Caching is off, so only loadFinish or loadError deliver results and loadFromCache stays
        // empty.
        new Request<BuildHuxingModel>(mContext)
                .url(UrlUtils.getBuildLayoutShortList(mGroupId, mCityId))
                .method(0).cache(false)
                .listener(new ResponseListener<BuildHuxingModel>() {
                    @Override
                    public void loadFinish(BuildHuxingModel response, long dataTime) {
                        // The switcher shows its success view in every outcome; an empty result
                        // then shows mNoLayoutListRL because it is the list's empty view and the
                        // adapter is cleared.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();

                        // Three cases: error code 0 with at least one unit fills the list; error
                        // code 0 with null or empty data shows the no-data title without retry;
                        // any other error code shows the failure image and retry button. For
                        // example, error code 0 with a list of size 0 takes the second branch.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().size() > 0) {
                            setData(response.getData());
                            mTotalPage = 1;
                            mPageNo++;
                        } else if (response.getErrorCode() == 0 && CommonUtils.isEmpty(response.getData())) {
                            isShowNoDataLayout(false);
                            ((DetailSizeAdapter) mMoreDataAdapter).setData(null);
                            mMoreDataAdapter.notifyDataSetChanged();
                        } else {
                            isShowNoDataLayout(true);
                            ((DetailSizeAdapter) mMoreDataAdapter).setData(null);
                            mMoreDataAdapter.notifyDataSetChanged();
                        }


                    }

                    @Override
                    public void loadFromCache(BuildHuxingModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A network or parsing error is handled like a non-zero error code: the
                        // failure layout with its retry button is shown.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        isShowNoDataLayout(true);
                        ((DetailSizeAdapter) mMoreDataAdapter).setData(null);
                        mMoreDataAdapter.notifyDataSetChanged();

                    }
                }).clazz(BuildHuxingModel.class).exec();
    }

    /**
     * 是否显示无数据或者加载异常的界面
     *
     * @param isShow true 为显示加载异常 false 为显示无数据
     */
    private void isShowNoDataLayout(boolean isShow) {
        // The layout is looked up in initView, so this only does nothing if called before it.
        if (null != mNoLayoutListRL) {
            if (isShow) {
                mNoLayoutListRL.findViewById(R.id.failed_imageview).setVisibility(View.VISIBLE);
                mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setVisibility(View.VISIBLE);
                mNoLayoutListRL.findViewById(R.id.no_layout_title).setVisibility(View.GONE);
            } else {
                mNoLayoutListRL.findViewById(R.id.failed_imageview).setVisibility(View.GONE);
                mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setVisibility(View.GONE);
                mNoLayoutListRL.findViewById(R.id.no_layout_title).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置数据
     */
    private void setData(ArrayList<BuildHuxingModel.HuxingUnit> list) {

        // Each unit groups floor plans by bedroom count; every plan is tagged with its unit's
        // bedroom number as a string and added to one flat list. For units with bedroom 2 holding
        // 3 plans and bedroom 3 holding 1, four items are appended with keys "2", "2", "2", "3".
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getLayouts().size(); j++) {
                BuildHuxingModel.Huxing huxing = list.get(i).getLayouts().get(j);
                huxing.setKey("" + list.get(i).getBedroom());
                data.add(huxing);
            }
        }
        ((DetailSizeAdapter) mMoreDataAdapter).setData(data);
        ((DetailSizeAdapter) mMoreDataAdapter).setCheckedList();
        mMoreDataAdapter.notifyDataSetChanged();

    }

    /**
     * 设置返回顶部监听
     *
     * @param listener
     */

    public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
        // May stay null; onRefresh checks for null before calling onGoUp.
        mHeaderListener = listener;
    }
}
