/*
 * Shows a paged, pull-to-refresh list of house show events and opens the detail, sign-up or
 * hotline-call screen for a chosen item. After the host activity is created, initViews wires the
 * list and adapter, then loadData requests one page. loadFinish stores a good response in
 * mCurrentPageListData, and loadFinished applies it to the adapter and the state switcher, then
 * clears it. mPageNum is shared by all loads as the next page to fetch: pulling down reloads page
 * 1, and pulling up fetches the next page. RouteAdapter is a separate adapter that lists
 * buildings, each with a call button.
 */
package com.sohu.focus.apartment.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowBuild;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowListUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HouseShowDetail;
import com.sohu.focus.apartment.view.activity.SignUpActivity;
import com.sohu.focus.apartment.view.adapter.HouseShowListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public final class HouseShowList extends BaseFragment implements HouseShowListAdapter.OnHouseShowItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{

    /**
     * Request code for the detail screen; onActivityResult refreshes the list only for results
     * carrying this code.
     */
    private static final int RESULT_IS_CHANGED = 222;

    private ListStateSwitcher mStateSwitcher;

    private PullToRefreshListView mListView;

    private HouseShowListAdapter mAdapter;

    private HouseShowListUnit mCurrentPageListData;

    private String mCityId;

    /**
     * Next page to request; it starts at 1 and loadFinished advances it after each non-empty page.
     */
    private int mPageNum = 1;


    /**
     * Set through setLoadDelay before onActivityCreated runs, which reads it once to decide
     * whether the first load waits.
     */
    private boolean isLoadDelay = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    // 在此方法中绑定布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_house_show, null);
    }

    /**
     * Note: Fragment的容器Activity的onCreate()已经调用完
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // The city id is read once here and is later passed to sign-up and call statistics, so a
        // city change after creation is not picked up.
        mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        
        initViews();
        
        // The delayed load is posted on the switcher view and runs 1200 ms later, on the main
        // thread.
        if (isLoadDelay)
        {
            mStateSwitcher.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    loadData();
                }
            }, 1200);            
        } else
        {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void gc()
    {
        // Drops the view references and lets the adapter and any unconsumed page data release
        // their own contents through gc.
        mStateSwitcher = null;
        mListView = null;
        if (mAdapter != null)
        {
            mAdapter.gc();
            mAdapter = null;
        }
        if (mCurrentPageListData != null)
        {
            mCurrentPageListData.gc();
            mCurrentPageListData = null;
        }
    }

    private void initViews()
    {
        mStateSwitcher = (ListStateSwitcher) getView().findViewById(R.id.house_show_list_switcher);
        mListView = mStateSwitcher.getSuccessView();
        
        // BOTH enables pull-down (handled by onPullDownToRefresh) and pull-up (handled by
        // onPullUpToRefresh).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken through parent's adapter, which wraps the added header, so the
                // header offset in position is accounted for and the tapped row's data is
                // returned.
                HouseShowListUnit.HouseShowListData houseShow=((HouseShowListUnit.HouseShowListData) parent.getAdapter().getItem(position));
                onListOfDetailClick(houseShow);
            }
        });
        mListView.setOnRefreshListener(this);
        
        View header = View.inflate(getActivity(), R.layout.top_margin, null);
        // The header is added with null data and marked not selectable, so tapping it gives no
        // item.
        mListView.getRefreshableView().addHeaderView(header, null, false);
        
        mAdapter = new HouseShowListAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
    }

    private void loadData()
    {
        loadData(mPageNum);
    }

    private void refreshList()
    {
        // Resetting to 1 makes loadFinished replace the adapter contents instead of appending.
        mPageNum = 1;
        mStateSwitcher.onRefresh();
        loadData();
    }

    private void loadData(final int pageIndex)
    {
        new Request<HouseShowListUnit>(getActivity())
                .url(UrlUtils.getHouseShowListUrl(pageIndex))
                .method(0)
                .cache(false)
                .listener(new ResponseListener<HouseShowListUnit>()
                {

                    @Override
                    public void loadFinish(HouseShowListUnit response,long dataTime)
                    {
                        if (response != null && response.getErrorCode() == 0)
                        {
                            // mPageNum is set to the page actually loaded, so a pull-down (page 1)
                            // resets paging even though it did not reset mPageNum before the
                            // request.
                            mCurrentPageListData = response;
                            mPageNum = pageIndex;
                        }

                        // Called on failure as well; in that case mCurrentPageListData stays null,
                        // because loadFinished clears it after every load, and the failure branch
                        // runs.
                        loadFinished();
                    }

                    @Override
                    public void loadFromCache(HouseShowListUnit cacheResponse, long dataTime)
                    {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode)
                    {

                        // The full-screen network error with a reload action appears only while
                        // mPageNum is 1; for later pages the list just stops its refresh
                        // indicator.
                        if (mPageNum == 1)
                        {
                            mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {

                                @Override
                                public void onReload() {
                                    mStateSwitcher.onRefresh();
                                    loadData();
                                }
                            });
                        }
                        mStateSwitcher.getSuccessView().onRefreshComplete();

                    }
                }).clazz(HouseShowListUnit.class).exec();
    }

    private void loadFinished()
    {
        if (mCurrentPageListData != null && mCurrentPageListData.getErrorCode() == 0)
        {
            // Example: the first load returns 10 items, so setData replaces the list and mPageNum
            // becomes 2. A pull-up then requests page 2, sets mPageNum to 2 on success, appends
            // with addData and advances it to 3.
            if(mCurrentPageListData.getData().getData().size() >0)
            {
                mStateSwitcher.onSuccess();
                if (mPageNum == 1)
                {
                    mAdapter.setData(mCurrentPageListData.getData().getData());
                }
                else
                {
                    mAdapter.addData(mCurrentPageListData.getData().getData());
                }
                
                mAdapter.notifyDataSetChanged();
                mPageNum++;
                
                // Passes the server's hasNext flag so the switcher can show whether more pages
                // remain.
                mStateSwitcher.JudgePageState(true, mCurrentPageListData.getData().isHasNext());
            } else
            {
                // An empty later page changes nothing but the refresh indicator; an empty first
                // page shows the "coming soon" placeholder.
                if (mPageNum == 1)
                {
                    mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data, R.string.comimg_soon, R.string.comimg_soon_content);
                }
            }
        }
        else
        {
            if (mPageNum == 1)
            {
                mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                    
                    @Override
                    public void onReload() {
                        mStateSwitcher.onRefresh();
                        loadData();
                    }
                });
            }
        }

        // Clearing the field means each response is applied once and a later failed load cannot
        // reuse stale data.
        mCurrentPageListData = null;
        
        // Always ends the pull-to-refresh animation, whichever branch ran.
        mStateSwitcher.getSuccessView().onRefreshComplete();
    }

    private void onListOfDetailClick(HouseShowListUnit.HouseShowListData houseShow)
    {
        BizIntent intent = new BizIntent(getActivity(), HouseShowDetail.class);
        intent.putExtra("city_id", houseShow.getCityId());
        // The line id is sent as a string; the detail screen's result drives the refresh in
        // onActivityResult.
        intent.putExtra("house_show_lineId", String.valueOf(houseShow.getLineId()));
        intent.putExtra("houseshowlist_title", houseShow.getTitle());
        startActivityForResult(intent, RESULT_IS_CHANGED);
        overridePendingTransitions();
    }

    /**
     * 报名
     *
     * @param pos
     */
    @Override
    public void onSignUpClick(int pos)
    {
        MobclickAgent.onEvent(getActivity(),"报名按钮");
        
        HouseShowListUnit.HouseShowListData item=(HouseShowListUnit.HouseShowListData)mAdapter.getItem(pos);
        
        // The referral tag combines the hosting activity's BizAlias value with the "-kftbmy"
        // suffix.
        BizAlias alias=getActivity().getClass().getAnnotation(BizAlias.class);
        ApartmentApplication.getInstance().startReferService(alias.value()+"-kftbmy");// 开放日报名(列表页)

        Intent intent = new Intent();
        intent.setClass(getActivity(), SignUpActivity.class);
        intent.putExtra("SignUpType", 0);
        intent.putExtra("CityId", mCityId);
        // The line id comes from the adapter's item id for this position, converted to a string.
        intent.putExtra("LineId", String.valueOf(mAdapter.getItemId(pos)));
        intent.putExtra("SubTitle", item.getTitle());
        intent.putExtra("EndDate", item.getApplyEndTime());
        intent.putExtra("PerNum", item.getJoinNums());
        // SignUpType 0 and join_source "60" are fixed values for sign-ups started from this list.
        intent.putExtra("join_source", "60");
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * 电话
     *
     * @param pos
     */
    @Override
    public void onMakeCallClick(int pos)
    {
        makeHotLineCall();
    }

    private void makeHotLineCall()
    {
        CommonUtils.callLoveHomeHotLine(getActivity());
    }

    
    /**
     * Lists buildings with name, phone and a call button; it starts with an empty list until
     * setData supplies one.
     */
    class RouteAdapter extends BaseAdapter{
        
        private ArrayList<HouseShowBuild> builds;
        
        private Context mContext;
        
        RouteAdapter(Context context)
        {
            this.builds = new ArrayList<HouseShowBuild>();
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return builds.size();
        }

        @Override
        public Object getItem(int position) {
            return builds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null)
            {
                // A view is inflated only when none is offered for reuse; recycled rows are
                // rebound below.
                v = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_route, null);
            }
            
            TextView tvName = (TextView)v.findViewById(R.id.build_name);
            tvName.setText(builds.get(position).getName());
            
            TextView tvPhone = (TextView)v.findViewById(R.id.build_tel);
            tvPhone.setText(builds.get(position).getPhone());
            
            // The listener is set again on each bind, so a recycled row dials the building at its
            // current position.
            v.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String phone = builds.get(position).getPhone();
                    if (CommonUtils.notEmpty(phone))
                    {
                        // "转" marks an extension; dial it after a pause
                        String phoneNum = phone.trim().replaceAll("-", "").replaceAll("转", ",,");

                        // The call is logged with the raw phone string before dialing.
                        StatisticProxy.saveStatisticCallPhone400(mCityId, String.valueOf(builds.get(position).getBuildId()), phone);

                        // Both the raw phone for display and the normalized phoneNum for dialing
                        // are passed, along with the building, city and group ids and the "kftlb"
                        // source tag.
                        CommonUtils.dialPhoneDirect(getActivity(), phone, phoneNum, String.valueOf(builds.get(position).getBuildId()), String.valueOf(builds.get(position).getCityId()), String.valueOf(builds.get(position).getGroupId()), "kftlb");
                    }
                }
            });
            
            return v;
        }
        
        public void setData(ArrayList<HouseShowBuild> builds){
            // Replaces the list reference without notifying the list view; the caller must call
            // notifyDataSetChanged.
            this.builds = builds;
        }
        
    }
    
    /**
     * 整项Item响应
     * @param houseShow
     */
    @Override
    public void onDetailClick(HouseShowListUnit.HouseShowListData houseShow)
    {
        onListOfDetailClick(houseShow);
    }
    
    /**
     * 详情页返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Refreshes only when the detail screen returned RESULT_OK for this request with isChanged
        // set to true; any other result keeps the current list.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_IS_CHANGED && data != null && data.getBooleanExtra("isChanged", false)){
            refreshList();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads page 1 without first resetting mPageNum; loadFinish sets it to 1 on success so the
        // list is replaced.
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Fetches page mPageNum, which loadFinished has already advanced past the last page shown.
        loadData();
    }
    
    /**
     * 设置延时加载
     * @param loadDelay
     */
    public void setLoadDelay(boolean loadDelay){
        this.isLoadDelay = loadDelay;
    }
}
