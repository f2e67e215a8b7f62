/*
 * Shows a paged list of building search results that the user narrows with four filter tabs (area,
 * type, price, more), with the popups and the query string managed by SearchPopWindowHelper.
 * onCreate builds the views and the list, then fetches the city's filter options into
 * mCityRelatedUnit. When they arrive, mHandler links the activity to its HomeContainer parent and
 * calls setState, which clears the filters, may preselect one condition, and loads page 1. Each
 * filter change reloads page 1, and pulling at the bottom of the list loads the next page. Results
 * collect in mSearchResults, the list the adapter displays, and mAllResponse keeps one response
 * per page; a promoted building from the application object can head an unfiltered first page.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildSearchModel;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchUnit;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.SearchSelectModel;
import com.sohu.focus.apartment.model.build.BuildSearchFilterStatisticBean;
import com.sohu.focus.apartment.model.build.BuildSearchStatisticBean.StatisticBuildContent;
import com.sohu.focus.apartment.model.search.CityDistrictInfo;
import com.sohu.focus.apartment.model.search.SearchCondition;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.SearchBuildNewAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SearchPopWindowHelper;
import com.sohu.focus.apartment.widget.SearchPopWindowHelper.OnConditionChangeListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Besides its own click handling, it receives filter changes from the popup helper, item clicks
 * from the adapter, back presses from the container, and notifications from the container's
 * observable, which trigger a full reset in update.
 */
@BizAlias("zflb")
public class HomeSearchNewActivity extends BaseFragmentActivity implements OnClickListener,
		OnConditionChangeListener,  OnRefreshListener, Observer ,SearchBuildNewAdapter.OnSearchBuildClickListener,HomeContainer.OnPressBackListener {

	/**
	 * Lets onActivityResult tell the map screen's result apart from the keyword search, which is
	 * started with request code 0.
	 */
	private static final int REQUEST_CODE_FOR_SEARCH_MAP = 999;
	private static final int FLAG_STATUS_LIST = 1;
	/**
	 * The only message mHandler handles. loadSearchConditionData posts it once the filter options
	 * have arrived.
	 */
	private static final int MSG_LOAD_CITY_RELATED = 1;
	private SearchPopWindowHelper mSearchPopWindowHelper;
	private TextView mFilterAreas;
	private TextView mFilterType;
	private TextView mFilterPrice;
	private TextView mFilterMore;
	private HomeContainer mContainer;
    /**
     * Status applied by setState once the filter options load. onResume can replace it with a
     * status stored in the application object. The default of 10 clears all filters and loads page
     * 1 unfiltered.
     */
    private int mCurrentSearchStatus=10;
	/**
	 * 1-based number of the last page shown. After a load it is taken from the server's pageNo,
	 * and loadMoreData asks for the page after it.
	 */
	private int mPageIndex;
	private PullToRefreshListView mPullToRefreshListView;
	private SearchBuildNewAdapter mListAdapter; 
	private ListStateSwitcher mListArea;
	private ProgressDialog mProgressDialog;
	
	private BuildSearchModel mBuildSearchModel;
	/**
	 * Rows shown by the adapter. When the promoted building is inserted it sits at index 0, ahead
	 * of the server rows.
	 */
	private ArrayList<BuildSearchData> mSearchResults = new ArrayList<BuildSearchData>();
	/**
	 * One response per loaded page, in page order. loadMoreData compares its size with the next
	 * page number to decide whether a fetch is needed.
	 */
	private ArrayList<BuildSearchModel> mAllResponse = new ArrayList<BuildSearchModel>();
	private int mCurrentStatus;
	private ArrayList<CityDistrictInfo.DistrictInfo> mCityGroups = new ArrayList<CityDistrictInfo.DistrictInfo>();
	/**
	 * Filter options for the current city. It stays null until loaded, is saved and restored with
	 * the instance state, and is reset to null by update and gc so that the next tab tap fetches
	 * it again.
	 */
	private CityRelatedUnit mCityRelatedUnit;
	/**
	 * List header that shows the total count, or a notice when the server returned recommendations
	 * instead of matches.
	 */
	private TextView mTitleTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initListViews, because initListViews reads mListArea, which
		// initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_search);
		if(savedInstanceState!=null){
			// If restored options are present, initData skips loadSearchConditionData, so the
			// handler step that links to the container and applies the status is not started from
			// here.
			mCityRelatedUnit = (CityRelatedUnit)savedInstanceState.getSerializable("cityData");
		}
		
		initViews();
		initListViews();
		initData();
		
		MobclickAgent.onEvent(this, "楼盘搜索筛选页");
	}

	private void initViews() {
        findViewById(R.id.edit_search).setOnClickListener(this);
        findViewById(R.id.back).setVisibility(View.GONE);
        findViewById(R.id.btn_switch_result_type).setOnClickListener(this);
		mFilterAreas = (TextView) findViewById(R.id.filter_areas);
		mFilterType = (TextView) findViewById(R.id.filter_type);
		mFilterPrice = (TextView) findViewById(R.id.filter_price);
		mFilterMore = (TextView) findViewById(R.id.filter_more);
		// The popup opens below the divider view and reports each finished selection back through
		// setSearchKey.
		mSearchPopWindowHelper = new SearchPopWindowHelper(this);
		mSearchPopWindowHelper.setBelowView(findViewById(R.id.filter_divider));
		mSearchPopWindowHelper.setConditionChangeListener(this);
		setListener();
		mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
		
		// Shared by loadData only. Back can cancel it, but a touch outside cannot.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在查询......");
	}
	
	/**
	 * The tab indices 0 to 3 passed here must match the cases in initSearchPop and setSearchKey.
	 */
	private void setListener(){
		this.mFilterAreas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSearchPop(0);
			}

			
		});
		this.mFilterType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSearchPop(1);
			}
			
		});
		this.mFilterPrice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSearchPop(2);
				
			}
			
		});
		this.mFilterMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSearchPop(3);
			}
		});
	}
	
	// 0: areas, 1: type, 2: price, 3: more
	private void initSearchPop(int flag){
		switch(flag){
		case 0:
			if(mCityRelatedUnit==null){
				loadCityRelatedData(0);
			}else{
				mSearchPopWindowHelper.setSearchParam(mFilterAreas,getAreaData(), 0);
			}
			break;
		case 1:
			if(mCityRelatedUnit==null){
				loadCityRelatedData(1);
			}else{
				mSearchPopWindowHelper.setSearchParam(mFilterType,mCityRelatedUnit.getData().getHouseTypes(), 1);
			}
			break;
		case 2:
			if(mCityRelatedUnit==null){
				loadCityRelatedData(2);
			}else{
				mSearchPopWindowHelper.setSearchParam(mFilterPrice,mCityRelatedUnit.getData().getPrices(), 2);
			}
			break;
		case 3:
			if(mCityRelatedUnit==null){
				loadCityRelatedData(3);
			}else{
				mSearchPopWindowHelper.setSearchParam(mFilterMore,getMoreData(), 3);
			}
			break;
		}
	}

	private void initData() {
		// A restored mCityRelatedUnit skips the fetch.
		if(mCityRelatedUnit==null){
			loadSearchConditionData();
		}
	}
	

	private void initListViews() {
		// Header built in code. It is added before setAdapter, which older ListView versions
		// require for header views.
		mTitleTotal = new TextView(this);
		mTitleTotal.setBackgroundResource(R.color.transparent);
		mTitleTotal.setTextColor(getResources().getColor(R.color.new_text_black));
		mTitleTotal.setTextSize(15);
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx));
		mPullToRefreshListView.getRefreshableView().addHeaderView(mTitleTotal);
		// The adapter learns at creation whether a promoted building exists. refreshList later
		// toggles whether that row counts as shown.
		if (ApartmentApplication.getInstance().getAdBuildingListData() != null && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
			mListAdapter = new SearchBuildNewAdapter(this,true);
		}else{
			mListAdapter = new SearchBuildNewAdapter(this);
		}
		mListAdapter.setData(mSearchResults);
		// Only pulling at the end is enabled, so onRefresh always means "load the next page".
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mListAdapter.setSearchBuildListener(this);
		mPullToRefreshListView.setAdapter(mListAdapter);
		// Shows the list area at once, before any results arrive.
		mListArea.onSuccess();
	}
    /**
     * The keyword search is opened by action name for a result. Its reply can carry the
     * PeopleAllSearch extra that onActivityResult reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_search:
				MobclickAgent.onEvent(this, "搜索框");
                Intent intent = new Intent(getString(R.string.search_keyword_action_search));
				ApartmentApplication.getInstance().startReferService("zflb-gjzss");
                startActivityForResult(intent, 0);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_switch_result_type:
				// The current selection model is published through the application object before
				// the map screen is opened for a result.
				ApartmentApplication.getInstance().setSearchSelectModel(mSearchPopWindowHelper.getSearchSelect());
                BizIntent mapIntent = new BizIntent(this, MapSearchNewActivity.class);
                startActivityForResult(mapIntent, REQUEST_CODE_FOR_SEARCH_MAP);
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the status is applied, so a status stored by another screen
		// is applied exactly once.
		if(ApartmentApplication.getInstance().isRefreshSearch()){
			ApartmentApplication.getInstance().setRefrushSearch(false);
			mCurrentSearchStatus = ApartmentApplication.getInstance().getSearchMapStatus();
			setState(mCurrentSearchStatus);
		}
		
	}

	/**
	 * Every state starts by emptying the results. 10 and any unknown value clear the filters and
	 * load page 1. 12 leaves the list empty without loading. 13 to 16 preselect a feature
	 * condition, and 17 to 22 preselect an area, type, layout or opening-date condition, then load
	 * page 1. For example, 18 clears the filters, selects the first layout whose name contains the
	 * one-room key, sets that as the More label, and loads page 1.
	 */
	private void setState(int state) {
		resetAllResult();
        switch (state) {
            case 10:
                clearAllFilter();
                mPageIndex = 1;
                loadFilteredData(mPageIndex);
                break;
            case 12:
                break;
            case 13:
                clearAllFilter();
                setFearureView(13);
                break;
            case 14:
                clearAllFilter();
                setFearureView(14);
                break;
            case 15:
                clearAllFilter();
                setFearureView(15);
                break;
			case 16:
				clearAllFilter();
				setFearureView(16);
				break;
			case 17:
                clearAllFilter();
                setSearchGridView(17);
                break;
			case 18:
                clearAllFilter();
				setSearchGridView(18);
				break;
			case 19:
                clearAllFilter();
				setSearchGridView(19);
				break;
			case 20:
				clearAllFilter();
				setSearchGridView(20);
				break;
			case 21:
				clearAllFilter();
				setSearchGridView(21);
				break;
			case 22:
				clearAllFilter();
				setSearchGridView(22);
				break;
            default:
                clearAllFilter();
                mPageIndex = 1;
                loadFilteredData(mPageIndex);
        }
    }

	/**
	 * Maps 13 to 16 to a keyword, falling back to the More default. The preselection happens only
	 * when the options are loaded, but page 1 loads either way, so without options the load is
	 * unfiltered.
	 */
	private void setFearureView(int state) {
		String searchKey="更多";
		switch (state){
			case 13:
				searchKey = "优惠";
				break;
			case 14:
				searchKey = "小户型";
				break;
			case 15:
				searchKey = "低总价";
				break;
			case 16:
				searchKey = "婚房";
				break;
		}
		if(mCityRelatedUnit!=null){
			setFeatureTypesFilter(searchKey);
		}
		mPageIndex = 1;
		loadFilteredData(mPageIndex);
	}

	/**
	 * Same pattern as setFearureView. Without options nothing is selected, and page 1 still loads
	 * unfiltered.
	 */
	private void setSearchGridView(int state) {
		if(mCityRelatedUnit!=null){
			String searchKey="更多";
			switch(state){
				case 17:
					searchKey = "附近3km";
					// Case 17 builds a parent condition with id "0" to act as the area selection,
					// and the matching nearby entry becomes its sub-selection.
					SearchCondition subContent = new SearchCondition();
					subContent.setId("0");
					subContent.setName("附近");
					setAreaTypesFilter(searchKey,subContent);
					break;
				case 18:
					searchKey = "一居";
					setHouseTypesFilter(searchKey);
					break;
				case 19:
					searchKey = "普通住宅";
					setTypesFilter(searchKey);
					break;
				case 20:
					searchKey = "本月开盘";
					setOpenBuildsTypesFilter(searchKey);
					break;
				case 21:
					searchKey = "二居";
					setHouseTypesFilter(searchKey);
					break;
				case 22:
					searchKey = "三居";
					setHouseTypesFilter(searchKey);
					break;
			}

		}
		mPageIndex = 1;
		loadFilteredData(mPageIndex);
	}

	/**
	 * The first option whose name contains the key wins. The helper is cleared first, so only that
	 * one condition stays selected. With no match, the filters stay as clearAllFilter left them.
	 */
	private void setFeatureTypesFilter(String searchKey) {
		ArrayList<SearchCondition> types = mCityRelatedUnit.getData().getFeatureTypes();
		for (SearchCondition searchCondition : types) {			
			if(searchCondition.getName().contains(searchKey)){
					mSearchPopWindowHelper.clear();
					mSearchPopWindowHelper.setSearchSelectData(searchCondition);
					mFilterMore.setText(searchCondition.getName());
					break;	
			}
			
		}
		
	}
	
	/**
	 * Layout options belong to the More popup's group list, so the chosen name goes on the More
	 * tab.
	 */
	private void setHouseTypesFilter(String searchKey) {
		ArrayList<SearchCondition> types = mCityRelatedUnit.getData().getHuXingTypes();
		for (SearchCondition searchCondition : types) {			
			if(searchCondition.getName().contains(searchKey)){
					mSearchPopWindowHelper.clear();
					mSearchPopWindowHelper.setHuXingTypeSelectData(searchCondition);
					mFilterMore.setText(searchCondition.getName());
					break;
			}
			
		}
		
	}
	
	/**
	 * Searches the nearby options. The helper receives the caller's parent condition plus the
	 * matched entry, and the area tab shows the entry's name.
	 */
	private void setAreaTypesFilter(String searchKey, SearchCondition subContent) {
		ArrayList<SearchCondition> types = mCityRelatedUnit.getData().getNears();
		for (SearchCondition searchCondition : types) {			
			if(searchCondition.getName().contains(searchKey)){
					mSearchPopWindowHelper.clear();
					mSearchPopWindowHelper.setAreaSelectData(subContent);
					mSearchPopWindowHelper.setAreaSubSelectData(searchCondition);
					mFilterAreas.setText(searchCondition.getName());
					break;
			}
		}
	}
	
	/**
	 * Uses getHouseTypes, the same list the Type tab shows at initSearchPop case 1, so the label
	 * goes on the Type tab.
	 */
	private void setTypesFilter(String searchKey) {
		ArrayList<SearchCondition> types = mCityRelatedUnit.getData().getHouseTypes();
		for (SearchCondition searchCondition : types) {			
			if(searchCondition.getName().contains(searchKey)){
					mSearchPopWindowHelper.clear();
					mSearchPopWindowHelper.setTypeSelectData(searchCondition);
					mFilterType.setText(searchCondition.getName());
					break;
			}
		}
	}
	
	/**
	 * Opening-date options are one of the More groups, so the label goes on the More tab.
	 */
	private void setOpenBuildsTypesFilter(String searchKey) {
		ArrayList<SearchCondition> types = mCityRelatedUnit.getData().getOpenBuilds();
		for (SearchCondition searchCondition : types) {			
			if(searchCondition.getName().contains(searchKey)){
					mSearchPopWindowHelper.clear();
					mSearchPopWindowHelper.setOpenDateSelectData(searchCondition);
					mFilterMore.setText(searchCondition.getName());
					break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A map result re-syncs the tab labels and reloads. Any result
		// carrying a positive PeopleAllSearch stores that status, raises the refresh flag for
		// onResume, and switches the container tab.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_SEARCH_MAP) {
				checkUpdateSearchCondition();
			}
			if (data != null) {
				if (data.getIntExtra("PeopleAllSearch", 0) > 0) {
					ApartmentApplication.getInstance().setSearchMapStatus(10);
					ApartmentApplication.getInstance().setRefrushSearch(true);
					ApartmentApplication.getInstance().setSearchMapStatus(data.getIntExtra("PeopleAllSearch", 0));
					// mContainer is assigned only in mHandler after the filter options load, so
					// this step relies on that having run.
					mContainer.setItemTab(1);
				}
			}
		}
	}

	/**
	 * Each tab's label is taken from the value the selection model recorded for it, and a null
	 * record restores the default label. Page 1 is then reloaded with the helper's current
	 * parameters.
	 */
	private void checkUpdateSearchCondition() {
		if(mSearchPopWindowHelper.getSearchSelect().getRecordShowArea()!=null){
			if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowArea().equals(mFilterAreas.getText())) {
				mFilterAreas.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowArea());
			}
		}else{
			mFilterAreas.setText("区域");
		}
		
		if(mSearchPopWindowHelper.getSearchSelect().getRecordShowType()!=null){
			if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowType().equals(mFilterType.getText())) {
				mFilterType.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowType());
			}			
		}else{
			mFilterType.setText("类型");
		}
		
		if(mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice()!=null){
			if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice().equals(mFilterPrice.getText())) {
				mFilterPrice.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowPrice());
			}			
		}else{
			mFilterPrice.setText("价格");
		}
		
		if(mSearchPopWindowHelper.getSearchSelect().getRecordShowMore()!=null){
			if (!mSearchPopWindowHelper.getSearchSelect().getRecordShowMore().equals(mFilterMore.getText())) {
				mFilterMore.setText(mSearchPopWindowHelper.getSearchSelect().getRecordShowMore());
			}
		}else{
			mFilterMore.setText("更多");
		}
		
		loadFilteredData(1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches the location callback while paused.
		LocationManager.getInstance(ApartmentApplication.getInstance()).setLocationChangeListener(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored only when loaded. onCreate reads the same "cityData" key back.
		if(mCityRelatedUnit!=null){
			outState.putSerializable("cityData", mCityRelatedUnit);
		}
		super.onSaveInstanceState(outState);
	}
	

	//load data
	public void loadFilteredData(int page) {
		if (page == 1){
			resetAllResult();
			mListArea.onRefresh();
		}
		final int pageIndex = page;
		
		String url = UrlUtils.getUrlSearchBuilds(page) + getSearchParam();
		
		loadData(url, pageIndex);
	}

	private String getSearchParam() {
		return mSearchPopWindowHelper.getParam();
	}
	private BuildSearchFilterStatisticBean getFilterStatisticBean() {
		return mSearchPopWindowHelper.getFilterStatisticBean();
	}
	
	/**
	 * Example: with mPageIndex 2 and two stored responses, the next page is 3, which is more than
	 * 2, so page 3 is fetched. If the page's response is already stored, only the index advances.
	 */
	private void loadMoreData(){
		int pageIndex = mPageIndex + 1;
		if(pageIndex<=mAllResponse.size()){
			mPageIndex ++;
			BuildSearchModel model = mAllResponse.get(mPageIndex-1);
			
		}else{
			loadBuildsDataInGroupMode(pageIndex);
		}
	}
	
	/**
	 * isFilterData compares the tabs against these exact default labels, so the two must stay in
	 * sync.
	 */
	private void clearAllFilter() {
		mSearchPopWindowHelper.clear();
		mFilterAreas.setText("区域");
		mFilterType.setText("类型");
		mFilterPrice.setText("价格");
		mFilterMore.setText("更多");
	}

	private void clearList() {
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties both result lists and redraws the adapter. The page counter goes back to 1.
	 */
	private void resetAllResult(){
		mPageIndex = 1;
		mSearchResults.clear();
		mAllResponse.clear();
		clearList();
	}
	private void loadData(String url, final int pageIndex) {
		mProgressDialog.show();
		// Pending search requests share the tag "map_search", so cancelling them keeps a slower,
		// older reply from mixing into the new results.
		RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
		Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
		req.url(url).cache(true).clazz(BuildSearchModel.class)
		.tag("map_search")
		.expiredTime(UrlUtils.getExpiredTime_5Min())
		.listener(new ResponseListener<BuildSearchModel>() {
			
			// Cached replies reach the list only through loadFinish.
			@Override
			public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {
				
			}
			
			@Override
			public void loadFinish(BuildSearchModel response, long dataTime) {
				mProgressDialog.dismiss();
				// This branch needs error code 0 and at least one row.
				if (response != null && response.getErrorCode() == 0 && response.getData() != null && response.getData().getData() != null &&
						response.getData().getData().size()>0) {//正确加载到数据
					
					// The promoted building is inserted only on an unfiltered page 1. Its
					// duplicate is first removed from the server rows, so it appears once, at the
					// top. Example: with 20 rows and a duplicate at index 4, the list ends up as
					// the promoted row plus 19 server rows.
					if (pageIndex == 1 && ApartmentApplication.getInstance().getAdBuildingListData() != null && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null && !isFilterData()) {
						int i = removeRepeatItem(response.getData().getData());
						if (i >= 0) {
							response.getData().getData().remove(i);
						}
						// The building gets the ad data's city id, so detail navigation and
						// duplicate checks see the same city.
						ApartmentApplication.getInstance().getAdBuildingListData().getBuild().setCityId(ApartmentApplication.getInstance().getAdBuildingListData().getCityId());
						mSearchResults.add(ApartmentApplication.getInstance().getAdBuildingListData().getBuild());
						
						if(!TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingListData().getAd_pv())){
							ApartmentApplication.getInstance().startAdStatisticService(ApartmentApplication.getInstance().getAdBuildingListData().getAd_pv());
						}
					}else if (ApartmentApplication.getInstance().getAdBuildingListData() != null && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
						int i = removeRepeatItem(response.getData().getData());
						if (i >= 0) {
							response.getData().getData().remove(i);
						}
					}
					mSearchResults.addAll(response.getData().getData());
					mAllResponse.add(response);
					// The page number follows the server's pageNo, not the number requested.
					mPageIndex =response.getData().getPageNo();
					mBuildSearchModel = response;
					refreshList(response);
					TextUtils.isEmpty(mSearchPopWindowHelper.getParam());
					// Search statistics are sent for the first page only.
					if(mPageIndex==1){
						sendToFilterStatisticResult(response.getData());
					}
				}else if(response != null && response.getErrorCode() == 0 && response.getData() != null && 
						response.getData().getData() != null &&
						response.getData().getData().size()==0){//筛选无结果
					mBuildSearchModel = null;
					loadFirstPageNoData();
				}else{
					// Any other reply, such as a non-zero error code or missing data, only stops
					// the refresh indicator.
					mListArea.getSuccessView().onRefreshComplete();	
				}
			}
			
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				// A failed first page shows the network error view with a reload action. Later
				// pages just end the pull.
				if (pageIndex == 1) {
					mBuildSearchModel = null;
					loadFirstPageFailed();
				}else {
					mListArea.getSuccessView().onRefreshComplete();
				}
			}
		}).exec();
	}
	
	/**
	 * Fills the helper's statistic bean with this page's counts and project list, serializes it
	 * with Jackson, and hands it as a "log=" string to the statistics service, addressed by action
	 * within this package. The current city id must parse as an integer. A serialization failure
	 * is only printed, and nothing is sent.
	 */
	private void sendToFilterStatisticResult(BuildSearchUnit data) {
		String urlSearchLog = "http://stats.example/searchlog/search";
		ObjectMapper objectMapper = new ObjectMapper();
		BuildSearchFilterStatisticBean buildSearchFilterStatisticModel = getFilterStatisticBean();
		buildSearchFilterStatisticModel.setLt(1);
		buildSearchFilterStatisticModel.setCityId(Integer.valueOf(ApartmentApplication.getInstance().getCurrentCityId()));
		buildSearchFilterStatisticModel.setLogTime(System.currentTimeMillis()/1000);
		ArrayList<StatisticBuildContent> projects= getFilterBuildStaticContents(data);
		buildSearchFilterStatisticModel.setProjects(projects);
		buildSearchFilterStatisticModel.setTotalcount(data.getTotal());
		buildSearchFilterStatisticModel.setPageNo(data.getPageNo());
		buildSearchFilterStatisticModel.setCurcount(data.getPageSize());
		buildSearchFilterStatisticModel.setBt(1);
		buildSearchFilterStatisticModel.setPt("app");
		buildSearchFilterStatisticModel.setQbc(2);
		buildSearchFilterStatisticModel.setTct(0);

		try {
			String jsonStr =objectMapper.writeValueAsString(buildSearchFilterStatisticModel);
			String searchStr = "log="+jsonStr;

			Intent intent = new Intent();
			intent.setAction(getString(R.string.action_adstatistic_service));
			intent.setPackage(this.getPackageName());
			intent.putExtra("statistic_ad", 3);
			intent.putExtra("extra_url",  urlSearchLog);
			intent.putExtra("statistic_search", searchStr);
			startService(intent);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Produces one entry per result row, holding its group id and project name, in row order. An
	 * empty page gives an empty list. Each group id must parse as an integer.
	 */
	private ArrayList<StatisticBuildContent> getFilterBuildStaticContents(BuildSearchUnit data) {
		ArrayList<StatisticBuildContent>  projects = new ArrayList<StatisticBuildContent>();
		StatisticBuildContent buildSearchModel = null;
		if(data.getData().size()>0){
			for(int i=0;i<data.getData().size();i++){
				buildSearchModel = new StatisticBuildContent();
				buildSearchModel.setGroupId(Integer.valueOf(data.getData().get(i).getGroupId()));
				buildSearchModel.setProjectName(data.getData().get(i).getProjName());
				projects.add(buildSearchModel);
			}
			return projects;
		}

		return projects;
	}
	
	/**
	 * True as soon as any tab shows something other than its default label. Because it reads
	 * labels, a tab reset to its default by setSearchKey counts as unfiltered.
	 */
	public boolean isFilterData(){
		return !(mFilterAreas.getText().equals("区域") && mFilterType.getText().equals("类型") && mFilterPrice.getText().equals("价格") && mFilterMore.getText().equals("更多"));
	}
	
	/**
	 * Returns the index of the first row whose building id and city id, compared as strings, both
	 * equal the promoted building's, or -1 if none matches.
	 */
	private int removeRepeatItem(ArrayList<BuildSearchData> buildListData) {
		String buildId = String.valueOf(ApartmentApplication.getInstance().getAdBuildingListData().getBuild().getBuildId());
		String cityId = String.valueOf(ApartmentApplication.getInstance().getAdBuildingListData().getCityId());
		for (int i=0; i<buildListData.size(); i++) {
			if (buildId.equals(buildListData.get(i).getBuildId()) && cityId.equals(buildListData.get(i).getCityId())) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Same request and tag as loadData, but without the progress dialog, promoted-row handling or
	 * statistics. Used for later pages and by update. Since the tag is shared, it also cancels a
	 * pending loadData request.
	 */
	private void loadBuildsDataInGroupMode(final int pageIndex){
		String url = UrlUtils.getUrlSearchBuilds(pageIndex) + getSearchParam();

		RequestLoader.getInstance().getRequestQueue().cancelAll("map_search");
		Request<BuildSearchModel> req = new Request<BuildSearchModel>(this);
		req.url(url).cache(true).clazz(BuildSearchModel.class)
				.tag("map_search")
				.expiredTime(UrlUtils.getExpiredTime_5Min())
				.listener(new ResponseListener<BuildSearchModel>() {
					
					@Override
					public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {
						
					}
					
					@Override
					public void loadFinish(BuildSearchModel response, long dataTime) {
						// Any non-zero error code or empty page ends here. Page 1 then shows the
						// no-data state, and later pages just stop the indicator.
						if (response.getErrorCode() == 0 && response.getData().getData().size()>0){
							mSearchResults.addAll(response.getData().getData());
							mAllResponse.add(response);
							mPageIndex =response.getData().getPageNo();
							refreshList(response);
						} else {
							if (pageIndex == 1) {
								loadFirstPageNoData();
							} else {
								mListArea.getSuccessView().onRefreshComplete();
							}
						}
					}
					
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						CommonUtils.netErrorTost(errorCode);
						if (pageIndex == 1) {
							loadFirstPageFailed();
						} else {
							mListArea.getSuccessView().onRefreshComplete();
						}
					}
				}).exec();
	}
	
	/**
	 * A group is added only for a non-empty option list. Its id is fixed per kind, so missing
	 * kinds leave gaps in the ids. Example: with no opening-date options, the groups carry ids 0,
	 * 2, 3 and 4.
	 */
	private ArrayList<SearchCondition> getMoreData(){
		ArrayList<SearchCondition> searchMoreGroup = new ArrayList<SearchCondition>();
		if(mCityRelatedUnit.getData().getHuXingTypes()!=null && mCityRelatedUnit.getData().getHuXingTypes().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("0");
			oneCondition.setName("户型");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getHuXingTypes());
			searchMoreGroup.add(oneCondition);
		}
		
		if(mCityRelatedUnit.getData().getOpenBuilds()!=null && mCityRelatedUnit.getData().getOpenBuilds().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("1");
			oneCondition.setName("开盘时间");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getOpenBuilds());
			searchMoreGroup.add(oneCondition);
		}
		
		if(mCityRelatedUnit.getData().getMianji()!=null && mCityRelatedUnit.getData().getMianji().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("2");
			oneCondition.setName("面积");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getMianji());
			searchMoreGroup.add(oneCondition);
		}
		
		if(mCityRelatedUnit.getData().getFeatureTypes()!=null && mCityRelatedUnit.getData().getFeatureTypes().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("3");
			oneCondition.setName("特色");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getFeatureTypes());
			searchMoreGroup.add(oneCondition);
		}
		
		if(mCityRelatedUnit.getData().getSortTypes()!=null && mCityRelatedUnit.getData().getSortTypes().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("4");
			oneCondition.setName("排序");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getSortTypes());
			searchMoreGroup.add(oneCondition);
		}
		return searchMoreGroup;
	}
	
	/**
	 * Builds up to three groups for the area popup, with the same fixed-id rule as getMoreData,
	 * ids 0 to 2.
	 */
	private ArrayList<SearchCondition> getAreaData(){
		ArrayList<SearchCondition> searchAreaGroup = new ArrayList<SearchCondition>();
		if(mCityRelatedUnit.getData().getDistricts()!=null && mCityRelatedUnit.getData().getDistricts().size()>0){
			SearchCondition oneCondition = new SearchCondition();
			oneCondition.setId("0");
			oneCondition.setName("区域");
			oneCondition.setSubConditions(mCityRelatedUnit.getData().getDistricts());
			searchAreaGroup.add(oneCondition);
		}
		
		if(mCityRelatedUnit.getData().getLoopLines()!=null && mCityRelatedUnit.getData().getLoopLines().size()>0){
			SearchCondition twoCondition = new SearchCondition();
			twoCondition.setId("1");
			twoCondition.setName("地铁");
			twoCondition.setSubConditions(mCityRelatedUnit.getData().getLoopLines());
			searchAreaGroup.add(twoCondition);			
		}
		
		if(mCityRelatedUnit.getData().getSubway()!=null && mCityRelatedUnit.getData().getSubway().size()>0){
			SearchCondition threeCondition = new SearchCondition();
			threeCondition.setId("2");
			threeCondition.setName("环线");
			threeCondition.setSubConditions(mCityRelatedUnit.getData().getSubway());
			searchAreaGroup.add(threeCondition);
		}
		return searchAreaGroup;
	}
	
	/**
	 * Unlike loadSearchConditionData, this shows a non-cancelable dialog, reports failure with a
	 * toast, and on success reopens the popup that was asked for. The options are cached for one
	 * hour.
	 */
	private void loadCityRelatedData(final int type){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载城市筛选信息,请稍后～");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(
				UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(),
						""))
				.cache(true).clazz(CityRelatedUnit.class)
				.expiredTime(UrlUtils.getExpiredTime_1Hour())
				.listener(new ResponseListener<CityRelatedUnit>() {
					
					@Override
					public void loadFinish(CityRelatedUnit response, long dataTime) {
						progressDialog.dismiss();
						if (response != null && response.getErrorCode() == 0) {
							mCityRelatedUnit = response;
							initSearchPop(type);
						}else{
							CommonUtils.makeToast("加载失败，请稍后重试……");
						}
					}
					
					@Override
					public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {
						
					}
					
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						progressDialog.dismiss();
						CommonUtils.makeToast("加载失败，请稍后重试……");
					}
				}).exec();
		
	}
	
	/**
	 * Clears the activity's lists and the adapter's own data before showing the empty-state view.
	 */
	private void loadFirstPageNoData() {
		mSearchResults.clear();
		mAllResponse.clear();
		mListAdapter.clear();
		mListAdapter.notifyDataSetChanged();
		mListArea.onCustomFailed(R.drawable.ic_home_no_data, 0, R.string.search_no_data_tips);
	}
	
	/**
	 * The reload action runs reloadData, which repeats page 1 with the current filters.
	 */
	private void loadFirstPageFailed() {
		mSearchResults.clear();
		mAllResponse.clear();
		mListAdapter.clear();
		mListAdapter.notifyDataSetChanged();
		mListArea.onNetWorkError(new onReloadListener() {
			
			@Override
			public void onReload() {
				reloadData();
				
			}
		});
	}
	
	public void reloadData() {
		loadFilteredData(1);
	}
	
	/**
	 * Only pull-from-end is enabled, so a refresh always asks for the next page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadMoreData();
	}

	private void refreshList(BuildSearchModel response) {
		// Any exception from removing the no-more-data footer is ignored, for example when it was
		// never attached.
		if(mListArea.getNoMoreDataView()!=null){
			try{
				mPullToRefreshListView.getRefreshableView().removeFooterView(mListArea.getNoMoreDataView());
			}catch (Exception e) {
			}
		}
		mListArea.onSuccess();
		mListArea.getSuccessView().onRefreshComplete();
		// The server marks recommendations with "1". Otherwise the header shows the total match
		// count.
		if(response.getData().getRecommend()!=null && response.getData().getRecommend().equals("1")){
			mTitleTotal.setText("    未找到相关楼盘，为您推荐以下楼盘：");
		}else {
			mTitleTotal.setText("    共"+response.getData().getTotal()+"个楼盘");
		}
		if (ApartmentApplication.getInstance().getAdBuildingListData() != null && ApartmentApplication.getInstance().getAdBuildingListData().getBuild() != null) {
			// The adapter treats the promoted row as present only while no filter is shown,
			// matching the insert rule in loadData.
			mListAdapter.setIsHaveAd(!isFilterData());
		}
		mListAdapter.setData(mSearchResults);
		mListAdapter.notifyDataSetChanged();
		// Passes the server's hasNext flag to the list area.
		mListArea.JudgePageState(false, response.getData().isHasNext());
		// A fresh first page scrolls back to the top.
		if(mPageIndex==1){
			mListArea.getSuccessView().getRefreshableView().setSelection(0);
		}
	}
	
	
	@Override
	public void setSearchKey(int type, SearchSelectModel searchSecectModel, boolean isNeedCombine) {
		switch(type){
		case 0:
			if(!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")
					&& !searchSecectModel.getShowContent().getShowConten().equals("测试")){
				mFilterAreas.setText(searchSecectModel.getShowContent().getShowConten());
				searchSecectModel.setRecordShowArea(searchSecectModel.getShowContent().getShowConten());
			}else{
				mFilterAreas.setText("区域");
				searchSecectModel.setRecordShowArea(null);
			}				
			break;
		case 1:
			if(!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")){
				mFilterType.setText(searchSecectModel.getShowContent().getShowConten());
				searchSecectModel.setRecordShowType(searchSecectModel.getShowContent().getShowConten());
			}else{
				mFilterType.setText("类型");
				searchSecectModel.setRecordShowType(null);
			}
			break;
		case 2:
			if(!TextUtils.isEmpty(searchSecectModel.getShowContent().getShowConten()) && !searchSecectModel.getShowContent().getShowConten().equals("不限")){
				mFilterPrice.setText(searchSecectModel.getShowContent().getShowConten());
				searchSecectModel.setRecordShowPrice(searchSecectModel.getShowContent().getShowConten());
			}else{
				mFilterPrice.setText("价格");
				searchSecectModel.setRecordShowPrice(null);
			}
			break;
		case 3:
			mFilterMore.setText("更多");
			searchSecectModel.setRecordShowMore(null);
			break;
		}

		loadFilteredData(1);
		
	}

	@Override
	public void update(Observable observable, Object data) {	
		clearAllFilter();
		ApartmentApplication.getInstance().setSearchSelectModel(null);
		if(mCityGroups!=null){
			mCityGroups.clear();
		}
		mCityGroups = null;
		mPageIndex = 1;
		mSearchResults.clear();
		mAllResponse.clear();
		mListAdapter.clear();
		mListAdapter.notifyDataSetChanged();
		mCityRelatedUnit = null;
		loadBuildsDataInGroupMode(1);
		ApartmentApplication.getInstance().setRefrushSearch(true);
		loadSearchConditionData();
	}
	

	@Override
	public void onSearchBuildListener(View view, int type, BuildSearchData buildSearchData) {
		if (buildSearchData != null) {
			Intent intent = new BizIntent(this, BuildNewDetailActivity.class);
			intent.putExtra("group_id", String.valueOf(buildSearchData.getGroupId()));
			intent.putExtra("city_id", String.valueOf(buildSearchData.getCityId()));
			intent.putExtra("build_id", String.valueOf(buildSearchData.getBuildId()));
			startActivity(intent);
			overridePendingTransitions();
		}
	}
	
	/**
	 * Created during construction on the main thread, so the activity's setup runs there after the
	 * network callback. The parent activity must be a HomeContainer, or the cast fails.
	 */
	final private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_LOAD_CITY_RELATED:
				mCurrentStatus = FLAG_STATUS_LIST;
				mContainer = (HomeContainer) getParent();
				// Registers for the container's notifications, which arrive in update, and for its
				// back presses.
				mContainer.mObserable.addObserver(HomeSearchNewActivity.this);
				mContainer.setOnPressBackListener(HomeSearchNewActivity.this);
				setState(mCurrentSearchStatus);
				break;
			}
		}
	};
	@Override
	public void onPressBack() {
		ApartmentApplication.getInstance().setSearchSelectModel(null);
		clearAllFilter();
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		gc();
	}
	
	/**
	 * Fails silently. Only success posts MSG_LOAD_CITY_RELATED, so the container link and the
	 * first setState call depend on this request succeeding.
	 */
	private void loadSearchConditionData(){
		Request<CityRelatedUnit> req = new Request<CityRelatedUnit>(this);
		req.url(
				UrlUtils.getBuildSearchCondition(ApartmentApplication.getInstance().getCurrentCityId(),
						""))
				.cache(true).clazz(CityRelatedUnit.class)
				.expiredTime(UrlUtils.getExpiredTime_1Hour())
				.listener(new ResponseListener<CityRelatedUnit>() {
					
					@Override
					public void loadFinish(CityRelatedUnit response, long dataTime) {
						if (response != null && response.getErrorCode() == 0) {
							mCityRelatedUnit = response;
							mHandler.sendEmptyMessage(MSG_LOAD_CITY_RELATED);//加载完成后，给一个messag发送消息
						}
					}
					
					@Override
					public void loadFromCache(CityRelatedUnit cacheResponse, long dataTime) {
						
					}
					
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					}
				}).exec();
	}

	@Override
	protected void gc(){
		// Drops a pending message so setState does not run after the options are released.
		mHandler.removeMessages(MSG_LOAD_CITY_RELATED);
		// With the options gone, the next tab tap fetches them again through loadCityRelatedData.
		if(mCityRelatedUnit!=null){
			mCityRelatedUnit.gc();
			mCityRelatedUnit = null;
		}
	}
}
