/*
 * Builds a home screen from three sources: the MainHomeData passed in the fragment arguments, a
 * function-icon list fetched through Request, and a recommendation list fetched as a raw JSON
 * string. onCreate reads the arguments, onCreateView inflates the root view, and onActivityCreated
 * calls initView, which binds the views, starts both network loads and then fills the operation,
 * picture-ad, headline and special-tag areas straight from mHomeData. The function list is split
 * so the first eight icons fill the main grid and the rest fill a collapsible grid. Clicks open
 * activities, switch the host's tab through mTabListener, and send analytics events. A Handler
 * ticker rotates the headline text and shares mTopLinePosition with the headline click handler.
 */
package com.sohu.focus.apartment.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.home.adapter.HomeFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeMoreFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeNewDirectListAdapter;
import com.sohu.focus.apartment.home.adapter.HomeOperationGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomePicAdGridAdapter;
import com.sohu.focus.apartment.home.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.home.listener.OnShowMoreBtClickListener;
import com.sohu.focus.apartment.home.model.DefaultFunctions;
import com.sohu.focus.apartment.home.model.HomeFunctionModel;
import com.sohu.focus.apartment.home.model.HomeRecommendListModel;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.MapSearchNewActivity;
import com.sohu.focus.apartment.search.view.RadarSearActivity;
import com.sohu.focus.apartment.shoppingguide.view.ShoppingGuideActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.HomeOperateWebActivity;
import com.sohu.focus.apartment.web.SecondHouseWebActivity;
import com.sohu.focus.apartment.web.UserAgreementActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.apartment.widget.publish.AutoTextView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.loader.StringRequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新首页
 */
public class HomeNewDirectStationFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Set to the host activity in initView; every request, adapter and intent uses it, so no load
	 * method may run before initView.
	 */
	private Context mContext;
	/**
	 * Built in loadSuccess only to produce row views that are copied into mListLayout; it is never
	 * attached to an AdapterView.
	 */
	private HomeNewDirectListAdapter mAdapter;
	
	/**
	 * Receives one child view per recommendation row from loadSuccess; scrollLayout receives the
	 * special-tag cards built by setSpecialData.
	 */
	private LinearLayout mListLayout;
	private LinearLayout scrollLayout;
	
	/**
	 * Filled by setJsonData, which also attaches the parsed operation item to its data before
	 * loadSuccess hands it to the list adapter.
	 */
	private HomeRecommendListModel homeRecommend;        //上部分映射的类
	/**
	 * Holds the complete list, including any "更多" item inserted by sortFuncList; the grid click
	 * listeners test its size to decide whether position 7 is the expand toggle.
	 */
	private ArrayList<HomeFunctionModel.HomeFunctionData> mFunctionDataList;     //功能图标列表数据
	/**
	 * May be null when the arguments lack "home_main_data"; setOperationAndPicAdData then hides
	 * the headline and special-tag areas.
	 */
	private MainHomeModel.MainHomeData mHomeData;//首页运营数据
	
	private ArrayList<MainHomeModel.HomeSpecialTagData> specialTag;
	
	private AutoHeightGridView mFunctionGridView;   //功能图标
	private AutoHeightGridView mMoreFunctionGridView;  //更多的功能图标！
	private RelativeLayout mMoreFuctionAreaLL;	
	private AutoHeightGridView mOperationGridView,mPicAdGridView;    //运营
	private AutoTextView mFocusTopLineTV;
	
	/**
	 * Runs the headline ticker on the main thread; onDestroyView removes all of its callbacks.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The ticker increments mTopLineCount on each run after copying it into mTopLinePosition, so
	 * the position indexes the headline currently shown. With 3 headlines, the fourth run sets the
	 * position to 3 and shows item 3 % 3 = 0.
	 */
	private int mTopLineCount = 0;
	private int mTopLinePosition = 0;
	
	/**
	 * Set by the host through setOnSelectHomeTabListener; the new-house entries, special tags and
	 * the "more" link use it to switch to the second tab.
	 */
	private OnSelectHomeTabListener mTabListener;

	/**
	 * Root of the inflated layout; every view lookup in this class goes through it.
	 */
	private View mContentView;
	
	/**
	 * Told the height of the expanded more-function area when the user collapses it.
	 */
	private OnShowMoreBtClickListener mShowMoreBtClickListener;
	
	private ImageView mInspectBuildIV;
	private ImageView mHouseBuyAbilityIV;
	private LinearLayout mRecommendLayout;
	private LinearLayout mSpecialLayout;
	private LinearLayout mSourceMore;
	
	/**
	 * The bundle must not be null, because onCreate reads from getArguments() without a check.
	 */
	public static HomeNewDirectStationFragment newInstance(Bundle bundle){
		HomeNewDirectStationFragment fragment = new HomeNewDirectStationFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The home data is read before super.onCreate; a missing key leaves mHomeData null rather
		// than failing.
		mHomeData = (MainHomeModel.MainHomeData) getArguments().getSerializable("home_main_data");
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, and kept so initView can look up views after the activity
		// exists.
		mContentView= inflater.inflate(R.layout.fragment_home_new_directstation, null);
		return mContentView;
	}
	
	/**
	 * initView runs here, where getActivity() returns the host and mContentView has already been
	 * inflated.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public void onDestroyView() {
		// The top line ticker reposts itself; it is started again by initView when the view is recreated.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	
	/**
	 * Binds every view first and only then starts the loads, because the load callbacks write to
	 * these fields.
	 */
	private void initView(){
		mContext = getActivity();
		mListLayout = (LinearLayout) mContentView.findViewById(R.id.list_layout);
		scrollLayout = (LinearLayout) mContentView.findViewById(R.id.scroll_layout);
		mFunctionGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_function_grid_gv);
		mMoreFunctionGridView =  (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_more_function_grid_gv);
		mMoreFuctionAreaLL = (RelativeLayout) mContentView.findViewById(R.id.home_newsta_more_function_area);
		
		mOperationGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_operation_grid_gv);
		mPicAdGridView  = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_picad_grid_gv);
		
		mFocusTopLineTV = (AutoTextView)mContentView.findViewById(R.id.focus_top_line_text);
		mSourceMore = (LinearLayout)mContentView.findViewById(R.id.source_more);
		mSourceMore.setOnClickListener(this);
		
		mInspectBuildIV = (ImageView)mContentView.findViewById(R.id.home_newsta_inspect_iv);
		mHouseBuyAbilityIV = (ImageView)mContentView.findViewById(R.id.home_newsta_house_ability_iv);
		mRecommendLayout = (LinearLayout)mContentView.findViewById(R.id.recommend_layout);
		mSpecialLayout = (LinearLayout)mContentView.findViewById(R.id.special_layout);
		
		// The two network loads finish asynchronously, while setOperationAndPicAdData fills its
		// areas immediately from the argument data.
		loadHomeFunctionData();
		loadHomeRecommendList();
		setOperationAndPicAdData();
	}
	
	@Override
	protected void gc() {
		super.gc();
		
		if(mAdapter!=null){
			mAdapter = null;
		}
		if(mListLayout.getChildCount()!=0){
			mListLayout.removeAllViews();
		}
		if(scrollLayout.getChildCount()!=0){
			scrollLayout.removeAllViews();
		}
		if(CommonUtils.notEmpty(specialTag)){
			specialTag.clear();
		}
		if(CommonUtils.notEmpty(mFunctionDataList)){
			mFunctionDataList.clear();
		}
		if(homeRecommend!=null){
			homeRecommend = null;
		}
	}
	
	/**
	 * 加载功能图标列表数据，失败时根据当前城市使用本地默认的功能图标列表
	 */
	private void loadHomeFunctionData() {
		// Caching is off and the expiry is 12 hours; each of the three callbacks below ends in
		// LoadFunctionDataFinished, passing true as its second argument whenever local defaults
		// were used.
		Request<HomeFunctionModel> req = new Request<HomeFunctionModel>(mContext);
		req.cache(false).expiredTime(UrlUtils.getExpiredTime_12Hour())
		.clazz(HomeFunctionModel.class).url(UrlUtils.getHomeFunctionListUrl())
		.listener(new ResponseListener<HomeFunctionModel>() {
			@Override
			public void loadFinish(HomeFunctionModel response, long dataTime) {
				// Cleared first so no list from an earlier callback survives if this one falls
				// back to the defaults.
				mFunctionDataList = null;
				// A server list is used only when errorCode is 0 and the data is non-empty;
				// otherwise the current city's defaults are shown and flagged as defaults.
				if (response.getErrorCode() == 0&& CommonUtils.notEmpty(response.getData())) {
						mFunctionDataList = response.getData();
						LoadFunctionDataFinished(mFunctionDataList,false);
				}else{
					mFunctionDataList = getDefaultFunctionsForCur();    //错误就要获取默认的功能图标
					LoadFunctionDataFinished(mFunctionDataList,true);
				}
			}

			@Override
			public void loadFromCache(HomeFunctionModel cacheResponse, long dataTime) {
				mFunctionDataList = null;
				if(cacheResponse!=null&&CommonUtils.notEmpty(cacheResponse.getData())){
					mFunctionDataList = cacheResponse.getData();
					LoadFunctionDataFinished(mFunctionDataList,false);
				}else{
					mFunctionDataList = getDefaultFunctionsForCur();
					LoadFunctionDataFinished(mFunctionDataList,true);
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// Any load error shows the current city's default icons.
				mFunctionDataList = null;
				mFunctionDataList = getDefaultFunctionsForCur();
				LoadFunctionDataFinished(mFunctionDataList,true);
			}
		}).exec();
	}
	
	/**
	 * An isUnion value of "1" selects getDefaultAffiFunctions; any other value, an empty value or
	 * no current city selects getDefaultFunctions.
	 */
	private ArrayList<HomeFunctionModel.HomeFunctionData>  getDefaultFunctionsForCur(){
		ArrayList<HomeFunctionModel.HomeFunctionData> functionList = null;
		if(ApartmentApplication.getInstance().getCurrentCity()!=null&&CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())){
			String  unionCity = ApartmentApplication.getInstance().getCurrentCity().getIsUnion();
			if("1".equals(unionCity)){
				functionList = DefaultFunctions.getDefaultAffiFunctions().getData();
			}else{
				functionList = DefaultFunctions.getDefaultFunctions().getData();
			}
		}else{
			functionList = DefaultFunctions.getDefaultFunctions().getData();
		}
		return functionList;
	}
	
	/**
	 * With more than 8 items, sortFuncList puts "更多" at index 7 and the list splits at 8. For
	 * example, 10 items without "更多" grow to 11: the main grid gets indices 0 to 7, ending with
	 * "更多", and the more grid gets the last 3. With 8 or fewer items, all of them go to the main
	 * grid and the more grid gets null.
	 */
	private void LoadFunctionDataFinished(ArrayList<HomeFunctionModel.HomeFunctionData> functionList,boolean isDefaultFunction){
		if (functionList.size() > 8) {
			sortFuncList(functionList);
			// subList returns views backed by functionList, so that list must not change size
			// afterwards, or the adapters holding these views fail.
			setMainFunctionData(functionList.subList(0, 8), true,isDefaultFunction);
			setMoreFunctionData(functionList.subList(8, functionList.size()));
		} else {
			setMainFunctionData(functionList, false,isDefaultFunction);
			setMoreFunctionData(null);
		}
		// Runs on the full list after any "更多" item has been inserted.
		toolsFunctionFilter(functionList);
	}
	/**
	 * 排序工具功能列表，把“更多”放到第8位，没有则新建
	 */
	private ArrayList<HomeFunctionModel.HomeFunctionData> sortFuncList(final ArrayList<HomeFunctionModel.HomeFunctionData> funcList) {
		for (int i=0; i<funcList.size(); i++) {
			if ("更多".equals(funcList.get(i).getName())) {
				HomeFunctionModel.HomeFunctionData moreData = funcList.get(i);
				funcList.remove(i);
				funcList.add(7, moreData);
				return funcList;
			}
		}
		HomeFunctionModel.HomeFunctionData newFunc = new HomeFunctionModel.HomeFunctionData();
		newFunc.setName("更多");
		funcList.add(7, newFunc);
		return funcList;
	}
	/**
	 * 设置功能图标
	 */
	private void setMainFunctionData(final List<HomeFunctionModel.HomeFunctionData> mainFunctionList,boolean isMore,boolean isDefaultFuntion) {
		// A new adapter is built on every load; isMore and the default flag are passed through to
		// it unchanged.
		HomeFunctionGridAdapter mFunctionGridAdapter = new HomeFunctionGridAdapter(mContext,mainFunctionList,isMore,isDefaultFuntion);	
		mFunctionGridView.setAdapter(mFunctionGridAdapter);
		mFunctionGridAdapter.notifyDataSetChanged();	
		mFunctionGridView.setOnItemClickListener(mFunctionItemClickListener);
	}

	/**
	 * 设置更多功能图标
	 */
	private void setMoreFunctionData(final List<HomeFunctionModel.HomeFunctionData> moreFunctionList){
		// A null list leaves the more grid's adapter and listener untouched.
		if(moreFunctionList!=null){
			HomeMoreFunctionGridAdapter mMoreFunctionGridAdapter = new HomeMoreFunctionGridAdapter(mContext, moreFunctionList);
			mMoreFunctionGridView.setAdapter(mMoreFunctionGridAdapter);
			mMoreFunctionGridAdapter.notifyDataSetChanged();
			mMoreFunctionGridView.setOnItemClickListener(mMoreFunctionItemClickListener);
		}
		// The more area always starts collapsed; the main grid's position-7 click expands it.
		mMoreFuctionAreaLL.setVisibility(View.GONE);
	}
	
	
	/**
	 * Records whether the list contains typeId 40 (the buy-process list in jumpToAnother) and
	 * typeId 44 (the radar search). A missing entry stores false, so each load overwrites the
	 * flags from the previous one.
	 */
	private void toolsFunctionFilter(ArrayList<HomeFunctionModel.HomeFunctionData> funcList){
		boolean isProcess = false;
		boolean isRadar = false;
		for(final  HomeFunctionModel.HomeFunctionData data : funcList){
			if(data.getTypeId()==40){
				isProcess = true;
			}else if(data.getTypeId()==44){
				isRadar = true;
			}
		}
		getPreferenceManager().saveDefaultData("tool_buy_process", isProcess);
		getPreferenceManager().saveDefaultData("tool_buy_radar", isRadar);
	}
	
	
	/**
	 * Position 7 acts as the expand toggle only when the full list has more than 8 items, which
	 * matches the split in LoadFunctionDataFinished. Every other position opens its item.
	 */
	private AdapterView.OnItemClickListener mFunctionItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mFunctionDataList.size() > 8 && position == 7) {
				// Collapsing shows the view above the headline again and reports the area's
				// height. getHeight is read right after the visibility change, before a new layout
				// pass, so it still returns the expanded height.
				if (mMoreFuctionAreaLL.isShown()) {
					mMoreFuctionAreaLL.setVisibility(View.GONE);
					mContentView.findViewById(R.id.new_station_top_line_top).setVisibility(View.VISIBLE);
					if(mShowMoreBtClickListener!=null){
						mShowMoreBtClickListener.onShowMoreClick(mMoreFuctionAreaLL.getHeight());
					}
				}else{
					mMoreFuctionAreaLL.setVisibility(View.VISIBLE);
					mContentView.findViewById(R.id.new_station_top_line_top).setVisibility(View.GONE);
				}
				MobclickAgent.onEvent(mContext, "全部700");
			} else {
				HomeFunctionModel.HomeFunctionData data = (HomeFunctionModel.HomeFunctionData) parent
						.getItemAtPosition(position);
				jumpToAnother(data);
			}
		}
	};
	
	/**
	 * This grid is populated only when the full list has more than 8 items, so the size guard
	 * passes whenever the grid has items to click.
	 */
	private AdapterView.OnItemClickListener mMoreFunctionItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mFunctionDataList.size() > 7) {
				HomeFunctionModel.HomeFunctionData data = (HomeFunctionModel.HomeFunctionData) parent
						.getItemAtPosition(position);
				jumpToAnother(data);
			}
		}
	};
	
	/**
	 * 设置运营和图标数据
	 */
	private void setOperationAndPicAdData() {
		if(mHomeData!=null){
			boolean isPicAdEmpty = false, isActivityEmpty = false;
			if (CommonUtils.notEmpty(mHomeData.getPicAd())) {     
				HomePicAdGridAdapter mPicAdGridAdapter = new HomePicAdGridAdapter(mContext,mHomeData.getPicAd());  
				mPicAdGridView.setAdapter(mPicAdGridAdapter);
				mPicAdGridAdapter.notifyDataSetChanged();
				mPicAdGridView.setOnItemClickListener(mPicAdItemClickListener);
				mPicAdGridView.setVisibility(View.VISIBLE);
			} else {
				mPicAdGridView.setVisibility(View.GONE);
				isPicAdEmpty = true;
			}
			
			//运营数据
			if (CommonUtils.notEmpty(mHomeData.getActivity()) && mHomeData.getActivity().size() > 1) {   //运营数据不多于1条则不显示出来
				HomeOperationGridAdapter mOperationGridAdapter = new HomeOperationGridAdapter(mContext,mHomeData.getActivity());
				mOperationGridView.setAdapter(mOperationGridAdapter);
				mOperationGridAdapter.notifyDataSetChanged();
				mOperationGridView.setOnItemClickListener(mOperationItemClickListener);
				mOperationGridView.setVisibility(View.VISIBLE);
			} else {
				mOperationGridView.setVisibility(View.GONE);
				isActivityEmpty = true;
			}
			if (isPicAdEmpty && isActivityEmpty) {
				mContentView.findViewById(R.id.home_newsta_picad_activity_area).setVisibility(View.GONE);
			} else {
				mContentView.findViewById(R.id.home_newsta_picad_activity_area).setVisibility(View.VISIBLE);
			}
			
			//焦点首页顶部滚动栏
			if (CommonUtils.notEmpty(mHomeData.getFocusFirst())) {
				if (mHomeData.getFocusFirst().size() > 1) {
					// Posted with zero delay, so the first headline appears at once. Each run
					// reposts itself before updating the text, so it repeats every 3000 ms until
					// onDestroyView removes the callbacks.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mTopLinePosition = mTopLineCount;
							mHandler.postDelayed(this, 3000);
							mFocusTopLineTV.next();
							mFocusTopLineTV.setText(mHomeData.getFocusFirst().get(
									mTopLinePosition % mHomeData.getFocusFirst().size()).getTitle());
							mTopLineCount++;
						}
					}, 0);
				} else {
					// With one headline, mTopLinePosition stays 0, so a click opens item 0.
					mFocusTopLineTV.setText(mHomeData.getFocusFirst().get(0).getTitle());
				}
				
				// Opens the headline currently on screen by applying the shared position modulo
				// the list size. After 5 runs over 2 headlines, the position is 4 and 4 % 2
				// selects item 0.
				mFocusTopLineTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent moreIntent = new Intent(getActivity(), WebViewActivity.class);
						moreIntent.putExtra("url", mHomeData.getFocusFirst().get(mTopLinePosition%mHomeData.getFocusFirst().size()).getLink());
						moreIntent.putExtra("title", mHomeData.getFocusFirst().get(mTopLinePosition%mHomeData.getFocusFirst().size()).getTitle());
						startActivityWithIntent(moreIntent);
						MobclickAgent.onEvent(mContext, "焦点头条滚动700");
					}});
				
				mContentView.findViewById(R.id.home_newsta_focus_top_line_area).setVisibility(View.VISIBLE);
				// The icon next to the headline opens the full news list rather than the current
				// item.
				mContentView.findViewById(R.id.focus_top_line_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityWithIntent(new BizIntent(mContext, NewsActivity.class));
						MobclickAgent.onEvent(mContext, "焦点头条700");
					}});
			
			} else {
				mContentView.findViewById(R.id.home_newsta_focus_top_line_area).setVisibility(View.GONE);
			}
			
			//特色标签数据
			if(CommonUtils.notEmpty(mHomeData.getSpecialTag())) {   
				mSpecialLayout.setVisibility(View.VISIBLE);
				specialTag = mHomeData.getSpecialTag();
				setSpecialData();
			} else {
				mSpecialLayout.setVisibility(View.GONE);
			}
		} else{
			mContentView.findViewById(R.id.home_newsta_focus_top_line_area).setVisibility(View.GONE);
			mSpecialLayout.setVisibility(View.GONE);
		}
		
		
		// The inspect area and its image are shown only when "is_extra_income_city" is stored as
		// true; the click listeners below are attached in either case.
		if(getPreferenceManager().getDefaultBoolData("is_extra_income_city",false)){
			mContentView.findViewById(R.id.home_newsta_inspect_area).setVisibility(View.VISIBLE);
			mInspectBuildIV.setVisibility(View.VISIBLE);
		}else{
			mContentView.findViewById(R.id.home_newsta_inspect_area).setVisibility(View.GONE);
			mInspectBuildIV.setVisibility(View.GONE);
		}
		mInspectBuildIV.setOnClickListener(this);
		mHouseBuyAbilityIV.setOnClickListener(this);
	}
	
	/**
	 * 加载房源信息，标签数据
	 */
	private void loadHomeRecommendList() {
		// The URL is built from the current city id. Server and cache responses both go through
		// setJsonData. An error hides the recommendation list, the "more" link and the special-tag
		// layout, even though the tags come from mHomeData.
		StringRequestLoader req = new StringRequestLoader(mContext);
		req.url(UrlUtils.getHomeRecommendList(ApartmentApplication.getInstance().getCurrentCityId())).cache(false)
				.listener(new LoaderInterface.StringResponseListener() {
					@Override
					public void onResponse(String response, long dataTime) {
						LogUtils.i("data from server or cache: "+ response);
						setJsonData(response);
					}

					@Override
					public void onCache(String response, long dataTime) {
						setJsonData(response);
					}

					@Override
					public void onError(FocusResponseError.CODE errorCode) {
						mRecommendLayout.setVisibility(View.GONE);
						mSourceMore.setVisibility(View.GONE);
						mSpecialLayout.setVisibility(View.GONE);
					}
				}).exec();
	}
	
	/**
	 * 解析数据
	 */
	private void setJsonData(String response) {
		
		// Parsing runs in two passes. Jackson first maps the whole response onto
		// HomeRecommendListModel. org.json then reads data.operationLocation, whose "data" field
		// is taken as a string and mapped by Jackson onto the class chosen by its "type" field.
		ObjectMapper mapper = new ObjectMapper();
		try {
			homeRecommend = mapper.readValue(response, HomeRecommendListModel.class);
			
			// The list layout and the "more" link become visible only when the project list is
			// non-empty, but loadSuccess still runs for any response with errorCode 0 and non-null
			// data.
			if (homeRecommend.getErrorCode() == 0 && homeRecommend.getData()!=null) {
				if(CommonUtils.notEmpty(homeRecommend.getData().getProjectList())){
					mRecommendLayout.setVisibility(View.VISIBLE);
					mSourceMore.setVisibility(View.VISIBLE);
				}
				//运营位置
				JSONObject job = new JSONObject(response);
				if (job.has("data")) {
					JSONObject json = job.getJSONObject("data");
					if (json.has("operationLocation")) {
						JSONObject home = json.getJSONObject("operationLocation");
						if (home.has("data")) {
							// If "type" is missing, getString throws JSONException. The catch
							// below only prints it, so loadSuccess is skipped and no rows are
							// added.
							String s = home.getString("data");
							String type = home.getString("type");
							//初始化dataModel，然后按类型设置数据
							HomeRecommendListModel.HomeOprationItem oprationItem = new HomeRecommendListModel.HomeOprationItem();
							oprationItem.setType(type);
							if ("1".equals(type)) {
								HomeRecommendListModel.HomeImageItem imageItem = mapper.readValue(s,
										HomeRecommendListModel.HomeImageItem.class);
								oprationItem.setData(imageItem);
							} else if ("2".equals(type)) {
								HomeRecommendListModel.HomeProjectListItem project = mapper.readValue(s,HomeRecommendListModel.HomeProjectListItem.class);
								oprationItem.setData(project);
							} else if ("3".equals(type)) {
								HomeRecommendListModel.HomeHouseLookingListItem houseLookItem = mapper.readValue(s,HomeRecommendListModel.HomeHouseLookingListItem.class);
								oprationItem.setData(houseLookItem);
							} else if ("4".equals(type)) {
								HomeRecommendListModel.HomeNewsListItem newsListItem = mapper.readValue(s,HomeRecommendListModel.HomeNewsListItem.class);
								oprationItem.setData(newsListItem);
							} else if ("5".equals(type)) {
								HomeRecommendListModel.HomeGuideListItem guideListItem = mapper.readValue(s,HomeRecommendListModel.HomeGuideListItem.class);
								oprationItem.setData(guideListItem);
							}
							homeRecommend.getData().setOperation(oprationItem);
						}
					}
				}				
				loadSuccess();
			}else{
				mRecommendLayout.setVisibility(View.GONE);
				mSourceMore.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Every row view is built at once with getView, passing a null convertView and a null parent,
	 * and added to mListLayout. This builds a plain non-recycling list for use inside the
	 * scrolling layout.
	 */
	private void loadSuccess() {
		mAdapter = new HomeNewDirectListAdapter(mContext, homeRecommend);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View childView = mAdapter.getView(i, null, null);
			mListLayout.addView(childView);
		}
	}
	
	// 二级滚动菜单布局
	private void setSpecialData() {
		for (int i = 0; i < specialTag.size(); i++) {
			final MainHomeModel.HomeSpecialTagData specialData = specialTag.get(i);
			
			final LinearLayout layout = (LinearLayout) View.inflate(mContext,
					R.layout.fragment_home_special_item, null);
			TextView title = (TextView) layout.findViewById(R.id.img_title);
			title.setText(specialData.getTitle());
			// The hex pairs after "#" are read as red, green and blue. For "#FF8800", that gives
			// 255, 136 and 0, and Color.rgb makes the result fully opaque.
			if(CommonUtils.notEmpty(specialData.getColor())&&specialData.getColor().startsWith("#")){
				String s =specialData.getColor().substring(1);  //颜色格式 #RRGGBB
	        	String redStr=s.substring(0, 2);
	        	String greenStr=s.substring(2, 4);
	        	String blueStr=s.substring(4,6);
	        	int red=Integer.parseInt(redStr,16);
	        	int green=Integer.parseInt(greenStr,16);
	        	int blue=Integer.parseInt(blueStr,16);
	        	title.setTextColor(Color.rgb(red, green, blue));
			}
			
			TextView imgTitleDesc = (TextView) layout
					.findViewById(R.id.img_titleDesc);
			imgTitleDesc.setText(specialData.getTitleDesc());
			ImageView imgSrc = (ImageView) layout.findViewById(R.id.img_src);
			// The same drawable is used while the image loads and when loading fails, and the
			// picture URL is also passed as the fifth argument.
			RequestLoader.getInstance().displayImage(specialData.getPic(), imgSrc,
					ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, specialData.getPic(),null);
			int width = ScreenUtil.dip2px(mContext, 100);
			int height = ScreenUtil.dip2px(mContext, 120);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.leftMargin = ScreenUtil.dip2px(mContext, 8);
			layout.setLayoutParams(params);
			
			layout.setOnClickListener(new OnCliclEvent(specialData));
			scrollLayout.addView(layout);
		}
	}
	
	//特色标签点击事件
	public class OnCliclEvent implements View.OnClickListener{
		private MainHomeModel.HomeSpecialTagData specialData;
		
		public OnCliclEvent(MainHomeModel.HomeSpecialTagData specialData){
			this.specialData=specialData;
		}
		@Override
		public void onClick(View v) {
			LogUtils.i("。。。特色1。。"+ApartmentApplication.getInstance().getFeatureMap().isEmpty());
			LogUtils.i("。。。特色2。。"+specialData.getId());
			LogUtils.i("。。。特色3。。"+ApartmentApplication.getInstance().getFeatureMap().containsKey(""+specialData.getId()));
			LogUtils.i("。。。特色4。。"+String.valueOf(mTabListener));
			if(!ApartmentApplication.getInstance().getFeatureMap().isEmpty()){
				if(ApartmentApplication.getInstance().getFeatureMap().containsKey(""+ specialData	.getId())&&mTabListener != null){
					MobclickAgent.onEvent(mContext, "特色楼盘700");
					ApartmentApplication.getInstance().setRefrushSearch(true);
					ApartmentApplication.getInstance().setSearchMapStatus(9999);
					ApartmentApplication.getInstance().getFeatureMap().put("9999", specialData.getTitle());
					mTabListener.onSelectedTabTwo();
				}else if(!ApartmentApplication.getInstance().getFeatureMap().containsKey(""+ specialData.getId())&&mTabListener != null){
					mTabListener.onSelectedTabTwo();
				}
			}
		}
		
	}
	
	
	
	/***
	 * 设置切换首页Tab的监听
	 * @param tabListener
	 */
	public void setOnSelectHomeTabListener(OnSelectHomeTabListener tabListener){
		// This may be called at any time; the click handlers read the field when they run.
		mTabListener = tabListener;
	}
	
	/**
	 * Opens the ad link in HomeOperateWebActivity with an empty title. The event name uses
	 * position + 1, so the first ad logs "运营位1_700".
	 */
	private AdapterView.OnItemClickListener mPicAdItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MainHomeModel.HomePicAdData data = (MainHomeModel.HomePicAdData) parent.getItemAtPosition(position);
			Intent intent = new BizIntent(getActivity(), HomeOperateWebActivity.class);
			intent.putExtra("url", data.getLink());
			intent.putExtra("title", "");
			startActivityWithIntent(intent);
			MobclickAgent.onEvent(mContext, "运营位"+(position+1)+"_700");
		}
	};

	/**
	 * The event name uses position + 5, so the first operation item logs "运营位5_700".
	 */
	private AdapterView.OnItemClickListener mOperationItemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MainHomeModel.HomeAcitiveOperatingData data = (MainHomeModel.HomeAcitiveOperatingData) parent	.getItemAtPosition(position);

			BizIntent leftIntent = new BizIntent(mContext,HomeOperateWebActivity.class);
			leftIntent.putExtra("url", data.getUrl());
			leftIntent.putExtra("title", "");
			startActivityWithIntent(leftIntent);
			MobclickAgent.onEvent(mContext, "运营位"+(position+5)+"_700");
		}
	};


	/**
	 * An openType of 1 dispatches on typeId to a native screen, and a typeId not listed does
	 * nothing. Any other openType opens the item's url in WebViewActivity, titled with the item's
	 * name.
	 */
	private void jumpToAnother(HomeFunctionModel.HomeFunctionData data) {
			if(data.getOpenType()==1){
				switch (data.getTypeId()) {
				// Cases 30 and 43 set different search map statuses (10 and 23) before switching
				// tabs. They do so only when mTabListener is set, but the analytics event is
				// always sent.
				case 30: // 新房
					if(mTabListener!=null){
						ApartmentApplication.getInstance().setRefrushSearch(true);
						ApartmentApplication.getInstance().setSearchMapStatus(10);
						mTabListener.onSelectedTabTwo();
					}
					MobclickAgent.onEvent(mContext, "买新房700");
					break;
				case 31: // 二手房
					BizIntent secHouseIntent = new BizIntent(mContext, SecondHouseWebActivity.class);
					secHouseIntent.putExtra("url",ApartmentApplication.getInstance().getCurrentCitySecHouseUrl());
					secHouseIntent.putExtra("title", "二手房");
					startActivityWithIntent(secHouseIntent);
					MobclickAgent.onEvent(mContext, "二手房700");
					break;
				case 32: // 资讯
					startActivityWithIntent(new BizIntent(mContext, NewsActivity.class));
					MobclickAgent.onEvent(mContext, "新闻资讯700");
					break;
				case 33: // 导购
					startActivityWithIntent(new BizIntent(mContext, ShoppingGuideActivity.class));
					MobclickAgent.onEvent(mContext, "导购700");
					break;
				case 34: // 地图
					Intent radarIntent = new BizIntent(mContext,MapSearchNewActivity.class);
					startActivityWithIntent(radarIntent);
					MobclickAgent.onEvent(mContext, "地图找房700");
					break;
				case 35: // 看房团
					startActivityWithIntent(new BizIntent(mContext, HouseShowListActivity.class));
					MobclickAgent.onEvent(mContext, "看房团700");
					break;
				case 36: // 房贷计算器
					startActivityWithIntent(new BizIntent(mContext, LoanCalculatorActivity.class));
					MobclickAgent.onEvent(mContext, "房贷计算器700");
					break;
				case 37: // 购房能力评估
					startActivityWithIntent(new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class));
					MobclickAgent.onEvent(mContext, "购房能力评估700");
					break;
				case 38: // 看房笔记
					// Logged-out users go to LoginWebActivity with target_class 1 instead of the
					// note list.
					if(AccountManger.getInstance().isLoginState()){
						BizIntent intent = new BizIntent(mContext, HouseNoteListActivity.class);
						startActivityWithIntent(intent);
					}else{
						BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
						intent.putExtra("target_class", 1);
						startActivityWithIntent(intent);
					}
					MobclickAgent.onEvent(mContext, "看房笔记700");
					break;
				case 39: // 看房意向登记
					startActivityWithIntent(new BizIntent(mContext, HousePurposeRegisterActivity.class));
					MobclickAgent.onEvent(mContext, "看房意向登记700");
					break;
				case 40: // 购房流程清单
					startActivityWithIntent(new BizIntent(mContext, HouseBuyProcessList.class));
					MobclickAgent.onEvent(mContext, "购房流程清单700");
					break;
				case 43:
					if(mTabListener!=null){
						ApartmentApplication.getInstance().setRefrushSearch(true);
						ApartmentApplication.getInstance().setSearchMapStatus(23);
						mTabListener.onSelectedTabTwo();
					}
					MobclickAgent.onEvent(mContext, "买新房700");
					break;
				case 44: // 雷达
					startActivityWithIntent(new BizIntent(mContext, RadarSearActivity.class));
					MobclickAgent.onEvent(mContext, "雷达找房");
					break;
				default:
					break;
				}
			}else{
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", data.getUrl());
				intent.putExtra("title", data.getName());
				startActivityWithIntent(intent);
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_newsta_inspect_iv: {
			if(getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login", false)){
				BizIntent extraIntent = new BizIntent(mContext, UserAgreementActivity.class);
				extraIntent.putExtra("url", "https://src.focus.cn/public_photo/appPage/help/agreement.html");
				extraIntent.putExtra("title", "用户协议");
				startActivityWithIntent(extraIntent);
			} else {
				startActivityWithIntent(new BizIntent(mContext, InspectBuildsMapActivity.class));
			}
			MobclickAgent.onEvent(mContext, "踩盘首页入口");
			break;
		}
		case R.id.source_more:
			mTabListener.onSelectedTabTwo();
			MobclickAgent.onEvent(mContext, "查看更多推荐700");
			break;
		case R.id.home_newsta_house_ability_iv:
			startActivityWithIntent(new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class));
			MobclickAgent.onEvent(mContext, "购房能力评估下700");
			break;
		default:
			break;
		}
	}

	/**
	 * Stored for the more-area collapse in mFunctionItemClickListener; a null value skips the
	 * notification.
	 */
	public void setOnShowMoreBtClickListener(OnShowMoreBtClickListener showMoreBtClickListener){
		mShowMoreBtClickListener = showMoreBtClickListener;
	}
	
}
