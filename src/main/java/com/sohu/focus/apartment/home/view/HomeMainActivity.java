/*
 * Runs the home tab screen inside a HomeContainer parent. It builds the title bar, loads the home
 * data for the current city, fills an auto-scrolling banner pager and mounts a
 * HomeNewDirectStationFragment below it. Network callbacks and scroll events post messages keyed
 * by the INDEX_ constants to mHandler, so view updates run on the main thread, some of them after
 * a short delay. Loading runs initView, then loadData, then initViewPager, which starts the switch
 * request and posts INDEX_ADD_DATA to bind the banner; the switch answer stores a flag, mounts the
 * fragment and fetches the search hint. A city change signalled by the container's observable
 * replays this chain, an event list fetched at creation may pop one dialog, and an advertisement
 * broadcast shows a dialog while clicks are blocked.
 */
package com.sohu.focus.apartment.home.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.home.listener.OnShowMoreBtClickListener;
import com.sohu.focus.apartment.home.model.EventModel;
import com.sohu.focus.apartment.home.model.EventModel.EventData;
import com.sohu.focus.apartment.home.model.HomeAdvertisementData.HomeAdvertisement;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.home.model.MainHomeModel.MainHomeData;
import com.sohu.focus.apartment.home.model.MainHomeModel.TopModel;
import com.sohu.focus.apartment.home.model.NeedEventPopModel;
import com.sohu.focus.apartment.home.model.SearchHintModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.InspectSwitchModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.KeywordSearchActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.AutoScrollViewPager;
import com.sohu.focus.apartment.widget.publish.CustomScrollView;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Home Tab Activity
 */
@BizAlias("sy")
public class HomeMainActivity extends BaseFragmentActivity implements OnClickListener, Observer, OnSelectHomeTabListener, 
CustomScrollView.OnCustomScrollViewListener, OnShowMoreBtClickListener {
	
	/** Current city id */
	private String mCityId;
	
	/** Home main data */
	private MainHomeData mMainHomeData;
	
	/** Top ViewPager */
	private AutoScrollViewPager mTopViewPager;
	
	/** Top indicator */
	private CirclePageIndicator mTopIndicator;
	
	/** Top pager adapter */
	private ViewPagerAdapter2 mViewPagerAdapter;
	
	/** Top list */
	private ArrayList<TopModel> mTopModels;
	
	/** Top view list */
	private ArrayList<View> mViewList = new ArrayList<View>();
	
	/** View pager data set refresh index, adapter addData*/
	private final int INDEX_ADD_DATA = 0;
	
	/** index data change */
	private final int INDEX_REfRESH_DATA = 1;
	
	/** down update fading */
	private final int INDEX_FADING_REFRESH = 2;
	
	/** update search hint */
	private final int INDEX_REFRESH_SEARCH_HINT = 3;
	
	/**
	 * Parent activity taken from getParent in onCreate; its observable reports city changes to
	 * update(), and it switches tabs and opens the city menu.
	 */
	private HomeContainer mContainer;
	
	/** title background area */
	private RelativeLayout mHomeTitleAreaRL;
	
	/** city name */
	private TextView mHomeTitleCityTV;
	
	/**search view layout*/
	private RelativeLayout mHomeTitleSearchLayoutRL;
	
	/**search function image view*/
	private ImageView mHomeTitleSearchIconIV;
	
	/**richscan function image view*/
	private ImageView mHomeTitleQrIV;
	
	/**whether clicks are handled; off while an advertisement is being shown*/
	private boolean isCounldOnclick = true;
	
	/**
	 * whether the title bar has switched to the opaque style
	 */
	private boolean isAlphaLocked = false;
	
	/**custom scroll view*/
	private CustomScrollView mScrollView;
	
	/**
	 * The order of steps matters: the scroll view must be found before initView registers the
	 * scroll listener, and the receiver must be registered before any advertisement broadcast can
	 * be handled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemain);
		mScrollView = (CustomScrollView) findViewById(R.id.home_scrollview);
		isCounldOnclick = true;
		
		registerBroadcastReceiver();
		
		// The cast requires this activity to be hosted in a HomeContainer; any other parent throws
		// ClassCastException here.
		mContainer = (HomeContainer)getParent();
		mContainer.mObserable.addObserver(this);
		// When there is no current city, or its isUnion flag is empty, "0" is passed instead.
		if(ApartmentApplication.getInstance().getCurrentCity() != null
				&& CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
			initView(ApartmentApplication.getInstance().getCurrentCity().getIsUnion());
		}else {
			initView("0");
		}
		
		MobclickAgent.onEvent(this, "首页");
		Looper.getMainLooper();
		// Starts the advertisement, history rate and calculator rule services, each by an intent
		// limited to this package.
		startService();
		getEventList();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	
	/**
	 * Called through the container's observable; posts INDEX_REfRESH_DATA with the city's isUnion
	 * 100 ms later, and stops the banner's auto scroll until setDataAdapter restarts it. Nothing
	 * is refreshed when the current city or its isUnion flag is missing.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Message msg = mHandler.obtainMessage(INDEX_REfRESH_DATA);
		if(ApartmentApplication.getInstance().getCurrentCity() != null
				&& CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
			msg.obj = ApartmentApplication.getInstance().getCurrentCity().getIsUnion();
			mHandler.sendMessageDelayed(msg, 100);
			if (mTopViewPager != null) {
				mTopViewPager.stopAutoScroll();
			}
			String cityId = ApartmentApplication.getInstance().getCurrentCityId();
			// City-related data for the new id loads alongside the delayed screen refresh.
			ApartmentApplication.getInstance().loadCityRelatedData(cityId);
		}
	}
	
	/**
	 * OnClick search layout and richscan listener
	 */
	@Override
	public void onClick(View v) {
		// Clicks are ignored while isCounldOnclick is false, which lasts from an advertisement
		// broadcast until its dialog reports it is showing.
		if(isCounldOnclick){
			switch (v.getId()) {
			case R.id.search_layout:
				BizIntent intent = new BizIntent(this, KeywordSearchActivity.class);
				String hintText = ((TextView)findViewById(R.id.home_title_search_hint_text)).getText().toString();
				// The hint is forwarded only when it is neither empty nor the default placeholder
				// text. For example, a server hint shown in the bar is passed on, while the
				// default placeholder sends "".
				if(!getString(R.string.new_home_search_hint_text).equals(hintText) && !CommonUtils.isEmpty(hintText)){
					intent.putExtra("search_hint", hintText);
				}else{
					intent.putExtra("search_hint", "");
				}
				// Request code 0; the result is read in onActivityResult.
				startActivityForResult(intent, 0);
				break;
			case R.id.home_city_text_area:
				((HomeContainer)getParent()).showMenu();
				break;
			case R.id.home_richscan_area:
				BizIntent inCode = new BizIntent(this, MipcaActivityCapture.class);
				inCode.putExtra("from_home", true);
				startActivity(inCode);
	   			break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A positive PeopleAllSearch value switches the container to tab 1. The last
		// setSearchMapStatus call leaves that returned value as the status.
		if (resultCode == RESULT_OK && data.getIntExtra("PeopleAllSearch", 0) > 0 ) {
			ApartmentApplication.getInstance().setSearchMapStatus(10);
			ApartmentApplication.getInstance().setRefrushSearch(true);
			ApartmentApplication.getInstance().setSearchMapStatus(data.getIntExtra("PeopleAllSearch", 0));
			mContainer.setItemTab(1);
		}
	}
	
	/**
	 * Runs at creation and again for every city change. It re-finds the views, resets the title
	 * background to alpha 0 and the search box to 100, installs a new banner adapter and reloads
	 * the data. setBackground needs API 16, which the annotation covers.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView(String isUnion) {
		// This city id builds the home data URL in loadData.
		mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		mHomeTitleAreaRL = (RelativeLayout)findViewById(R.id.home_title_area);
		mHomeTitleCityTV = (TextView)findViewById(R.id.home_city_text);
		mHomeTitleSearchLayoutRL = (RelativeLayout)findViewById(R.id.search_layout);
		mHomeTitleSearchIconIV = (ImageView)findViewById(R.id.home_title_search_icon);
		mHomeTitleQrIV = (ImageView)findViewById(R.id.richscan_imageview);
		mHomeTitleCityTV.setText(ApartmentApplication.getInstance().getCurrentCityName());

		mHomeTitleAreaRL.setBackground(getResources().getDrawable(R.drawable.bg_item_no_divider));
		// The title starts fully transparent; setNavigationFading raises its alpha as the page
		// scrolls.
		mHomeTitleAreaRL.getBackground().setAlpha(0);
		mHomeTitleAreaRL.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 10),ScreenUtil.dip2px(this, 10));
		mHomeTitleSearchLayoutRL.setBackground(getResources().getDrawable(R.drawable.bg_item_no_divider));
		mHomeTitleSearchLayoutRL.getBackground().setAlpha(100);
		mHomeTitleSearchLayoutRL.setOnClickListener(this);
		findViewById(R.id.home_city_text_area).setOnClickListener(this);
		findViewById(R.id.home_richscan_area).setOnClickListener(this);
		mScrollView.setOnCustomScrollViewListener(this);
        mTopViewPager = (AutoScrollViewPager)findViewById(R.id.top_pager);
        mTopIndicator = (CirclePageIndicator)findViewById(R.id.top_indicator);
        mTopIndicator.setFillColor(getResources().getColor(R.color.standard_text_red));
        mTopIndicator.setPageColor(getResources().getColor(R.color.white));
        mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));
		// A fresh adapter drops any previous banner pages; setDataAdapter fills it once data
		// arrives.
		mViewPagerAdapter = new ViewPagerAdapter2();
        mTopViewPager.setAdapter(mViewPagerAdapter);
        loadData(isUnion);
	}
	
	
	/**
	 * Start load  LoanHistoryRateService
	 */
	private void startLoadHistoryRateService() {
		// setPackage keeps the action-based intent inside this app's own services.
		Intent intent = new Intent();
		intent.setAction(getString(R.string.action_get_history_rates_service));
		intent.setPackage(getPackageName());
		//Start service
		startService(intent);
	}
	/**
	 * Start load city calculator rules service
	 */
	private void startLoadCalculatorRulesService() {
		Intent intent = new Intent();
		intent.setAction(getString(R.string.action_get_city_calculator_rules_service));
		intent.setPackage(getPackageName());
		//Start service
		startService(intent);
	}
	
	
	@Override
	protected void onResume() {
		// Clears any search selection each time this tab comes back to the front.
		ApartmentApplication.getInstance().setSearchSelectModel(null);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
        // Stops the auto scroll, unregisters the receiver and removes every pending handler
        // message, so no queued update touches the views after destruction.
        if (mTopViewPager != null) {
            mTopViewPager.stopAutoScroll();
        }
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		mHandler.removeMessages(INDEX_ADD_DATA);
		mHandler.removeMessages(INDEX_REfRESH_DATA);
		mHandler.removeMessages(INDEX_FADING_REFRESH);
		mHandler.removeMessages(INDEX_REFRESH_SEARCH_HINT);
	}
	
	/**
	 * Replaces whatever is in home_container_layout with a new fragment, each time the switch
	 * request answers. The home data goes in the bundle only when loaded, so the fragment may
	 * receive an empty bundle.
	 */
	private void loadHomeFragment(String isUnion) {
		FragmentManager fm = getSupportFragmentManager();
		fm.findFragmentById(R.id.home_container_layout);
		Bundle bundle = new Bundle();
		if(mMainHomeData!=null){
			bundle.putSerializable("home_main_data", mMainHomeData);
		}
		Fragment newFragment = null;
		newFragment = HomeNewDirectStationFragment.newInstance(bundle);
		((HomeNewDirectStationFragment)newFragment).setOnSelectHomeTabListener(this);
		((HomeNewDirectStationFragment)newFragment).setOnShowMoreBtClickListener(this);
		// commitAllowingStateLoss lets the replacement go through even when a network callback
		// arrives after the activity state was saved.
		fm.beginTransaction().replace(R.id.home_container_layout, newFragment).commitAllowingStateLoss();
	}
	
	/**
	 * Only exist == 1 stores true; 0 or any other value stores false. Mounting the fragment and
	 * fetching the hint always follow, whatever the switch request returned.
	 */
	private void setIsExtraCityKey(int exist, String isUnion) {
		if (exist == 1) {
			getPreferenceManager().saveDefaultData("is_extra_income_city", true);
		}else {
			getPreferenceManager().saveDefaultData("is_extra_income_city", false);
		}
		loadHomeFragment(isUnion);
		getSearchHint();
	}
	
	/**
	 * Start service
	 */
	private void startService() {
		startGetAdService();
		startLoadHistoryRateService();
		startLoadCalculatorRulesService();
	}
	
	/**
	 * Start load AdService
	 */
	private void startGetAdService() {
		Intent intent = new Intent();
		intent.setAction(getString(R.string.action_ad));
		intent.setPackage(getPackageName());
		//Start service
		startService(intent);
	}
	
	/**
	 * Loading remote data
	 */
	private void loadData(final String isUnion) {
		// Every outcome calls initViewPager, so the banner is always rebuilt. mMainHomeData stays
		// null on error or a non-zero error code, which sends setDataAdapter to its default-image
		// branch.
		String url = UrlUtils.getHomeDataIndex(mCityId);
		new Request<MainHomeModel>(this)
		.url(url)
		.cache(false)
		.clazz(MainHomeModel.class)
		.expiredTime(UrlUtils.getExpiredTime_5Min())
		.listener(new ResponseListener<MainHomeModel>() {

			@Override
			public void loadFromCache(MainHomeModel response, long dataTime) {
				mMainHomeData = null;
				mMainHomeData = response.getData();
				initViewPager(isUnion);
			}

			@Override
			public void loadFinish(MainHomeModel response, long dataTime) {
				mMainHomeData = null;
				if (response.getErrorCode() == 0) {
					mMainHomeData = response.getData();
				}
				initViewPager(isUnion);
			}

			@Override
			public void loadError(CODE errorCode) {
				mMainHomeData = null;
        		initViewPager(isUnion);
			}
		})
		.exec();
	}
	
	/**
	 * get search hint request
	 */
	private void getSearchHint () {
		// The result always travels to the handler as INDEX_REFRESH_SEARCH_HINT. Any failure posts
		// "", which restores the default hint text.
		new Request<SearchHintModel>(this)
		.url(UrlUtils.getSearchHintUrl(ApartmentApplication.getInstance().getCurrentCityId()))
		.clazz(SearchHintModel.class)
		.cache(false)
		.method(0)
		.listener(new ResponseListener<SearchHintModel>() {

			@Override
			public void loadFromCache(SearchHintModel cacheResponse, long dataTime) {
			}

			@Override
			public void loadFinish(SearchHintModel response, long dataTime) {
				Message msg = mHandler.obtainMessage(INDEX_REFRESH_SEARCH_HINT);
				if (response != null && response.getErrorCode() == 0
						&& response.getData() != null) {
					msg.obj = response.getData().getSearchword();
				}else {
					msg.obj = "";
				}
				msg.sendToTarget();
			}

			@Override
			public void loadError(CODE errorCode) {
				Message msg = mHandler.obtainMessage(INDEX_REFRESH_SEARCH_HINT);
				msg.obj = "";
				msg.sendToTarget();
			}
		})
		.exec();
	}
	/**
	 * Get event data
	 */
	private void getEventList(){
		// The stored event list is cleared before the request, so a failed or empty response
		// leaves none stored; loadEvent saves the new list.
		if(getPreferenceManager().<EventModel>getObject("event_list", EventModel.class) != null){
			getPreferenceManager().setObject("event_list", null);
		}
		new Request<EventModel>(this)
		.url(UrlUtils.getEventListUrl())
		.cache(false)
		.clazz(EventModel.class)
		.method(0)
		.listener(new ResponseListener<EventModel>() {
		
				@Override
				public void loadFromCache(EventModel cacheResponse,	long dataTime) {
				}
		
				@Override
				public void loadFinish(EventModel response, long dataTime) {
					// A null response, missing data or an empty list ends here without any dialog.
					if (response == null
							|| response.getData() == null
							|| response.getData().size() <= 0) {
						return;
					}
					loadEvent(response);
				}
		
				@Override
				public void loadError(CODE errorCode) {
				}
		}).exec();
	}
	
	/**
	 * Saves the list, then checks only the first event of type "1" whose target user fits: "1" for
	 * logged-in users, "2" for logged-out users, "0" for everyone. For example, a logged-out user
	 * with events [type 1 target 1, type 1 target 2] gets the second.
	 */
	private void loadEvent(EventModel eventModel){
		getPreferenceManager().setObject("event_list", eventModel);
		// The loop stops at the first match even if its pop check later declines, so later events
		// are never tried.
		for (final EventData event : eventModel.getData()) {
			if("1".equals(event.getEventTypeId())){
				if((AccountManger.getInstance().isLoginState()
						&& "1".equals(event.getTarUser()))
					|| (!AccountManger.getInstance().isLoginState()
							&& "2".equals(event.getTarUser()))
					|| "0".equals(event.getTarUser())){
					checkEventPop(event);
					break;
				}
			}
		}
	}
	
	/**
	 * Events with an empty URL are skipped; the dialog pops only when the server answers with data
	 * exactly "0".
	 */
	private void checkEventPop(final EventData event){
		if (CommonUtils.notEmpty(event.getEventUrl())) {
			new Request<NeedEventPopModel>(this)
			.url(UrlUtils.getIsNeedEventPop(event.getId()))
			.cache(false)
			.clazz(NeedEventPopModel.class)
			.method(0)
			.listener(new ResponseListener<NeedEventPopModel>() {
	
				@Override
				public void loadFromCache(NeedEventPopModel cacheResponse, long dataTime) {}
	
				@Override
				public void loadFinish(NeedEventPopModel response, long dataTime) {
					if(response != null
							&& !CommonUtils.isEmpty(response.getData())
							&& "0".equals(response.getData())){
						popEventWindow(event);
					}
				}
	
				@Override
				public void loadError(CODE errorCode) {}
			}).exec();
		}
	}
	
	/**
	 * The red "go to see it" button opens the event URL in WebViewActivity; the other button only
	 * closes the dialog.
	 */
	private void popEventWindow(final EventData event){
		new FocusAlertDialog.Builder(this)
		.setTitle(event.getEventTitle())
		.setMessage(event.getEventContent())
		.setNegativeButton(getString(R.string.go_to_see_it),new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeMainActivity.this, WebViewActivity.class);
				intent.putExtra("title", event.getEventTitle());
				intent.putExtra("url", event.getEventUrl());
				startActivity(intent);
			}
		},getResources().getColor(R.color.standard_text_red),
		getResources().getColor(R.color.white))
		.setPositiveButton(getString(R.string.no_interest),null)
		.create().show();
		// The pop is recorded right after the dialog is shown, before and regardless of the user's
		// choice.
		sendToEventPopInfo(event.getId());
	}
	
	/**
	 * Records the pop on the server; every response is ignored, and an empty id sends nothing.
	 */
	private void sendToEventPopInfo(final String eventId){
		if (CommonUtils.notEmpty(eventId)) {
			new Request<BaseModel>(this)
			.url(UrlUtils.getEventPopRecord(eventId))
			.cache(false)
			.clazz(BaseModel.class)
			.method(0)
			.listener(new ResponseListener<BaseModel>() {

				@Override
				public void loadFromCache(BaseModel cacheResponse, long dataTime) {}

				@Override
				public void loadFinish(BaseModel response,long dataTime) {}

				@Override
				public void loadError(CODE errorCode) {}
			}).exec();
		}
	}
	
	/**
	 * Shows the advertisement page in a dialog fragment; clicks come back on when the dialog calls
	 * dialogShow.
	 */
	private void loadAd(HomeAdvertisement homeAD) {
		new CustomerDialogFragment.Builder()
		.setUrl(homeAD.getActiveUrl())
		.setCallBack(new CustomerDialogFragment.ShowListener() {

			@Override
			public void dialogShow() {
				isCounldOnclick = true;
			}
		})
		.create().show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Paired with unregisterReceiver in onDestroy; the two must stay matched.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(getString(R.string.action_advertisement));
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every path through this method ends with clicks enabled except a successful loadAd,
			// which re-enables them through its callback.
			isCounldOnclick = true;
			if (intent !=null && intent.getAction().equals(getString(R.string.action_advertisement))) {
				isCounldOnclick = false;
				try {
					HomeAdvertisement homeAD = (HomeAdvertisement)intent.getSerializableExtra("homeAD");
					if (homeAD != null && !TextUtils.isEmpty(homeAD.getActiveUrl())) {
						loadAd(homeAD);
					}else {
						isCounldOnclick = true;
					}
				} catch (Exception e) {
					// A failed cast or a bad extra only restores clicks; no advertisement is
					// shown.
					isCounldOnclick = true;
				}
			}
		}
	};
	/**
	 * Starts the switch request first, so the fragment is mounted apart from the banner. Then it
	 * builds one ImageView per topic with a picture URL, clears the old page list and posts the
	 * adapter binding.
	 */
	private void initViewPager(String isUnion) {
		inspectSwitchRequest(isUnion);
		if (mViewList !=null) {
			mViewList.clear();
		}else {
			mViewList = new ArrayList<View>();
		}
		if(mMainHomeData!=null && mMainHomeData.getTopic()!=null && mMainHomeData.getTopic().size()>0){
			mTopModels = mMainHomeData.getTopic();
			//guang gao pv url
			jdtAdStatistic(mTopModels);
			if (mTopModels != null && mTopModels.size()>0) {
				for (int i = 0; i < mTopModels.size(); i++) {
					// Topics without a picture are skipped, so page and topic indexes can differ.
					// For example, topics [A without picture, B, C] give two pages that open B and
					// C.
					if (!TextUtils.isEmpty(mTopModels.get(i).getPicUrl())) {
						ImageView imageView = new ImageView(this);
						// Each listener keeps its own topic index in this final copy, which the
						// anonymous class needs.
						final int number = i;
						RequestLoader.getInstance().displayImage(mTopModels.get(i).getPicUrl(), imageView, ImageView.ScaleType.FIT_XY,
			            		R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default,
								mTopModels.get(i).getPicUrl(), null);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(isCounldOnclick){
									isNeedJumpToBrowser(mTopModels.get(number).getUrl(), mTopModels.get(number).getTitle());
								}
							}
						});
						mViewList.add(imageView);
					}
				}
			}
		}
		// Binding waits 50 ms through INDEX_ADD_DATA rather than running here.
		setData();
	}
	
	/**
	 * may be jump to browser or to load load webpage
	 * @param url
	 * @param title
	 */
	private void isNeedJumpToBrowser(final String url, final String title){
		// A null or empty URL does nothing. URLs containing the given download path open in the
		// external browser; all others load in AdvertisementLoadWebActivity with the topic title.
		if (CommonUtils.notEmpty(url)) {
			if (url.contains("live.example/live-download")) {
				CommonUtils.jumpToBrowser(url, this);
			}else {
				BizIntent intent = new BizIntent(this, AdvertisementLoadWebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}
	
	private void setData() {
		mHandler.sendEmptyMessageDelayed(INDEX_ADD_DATA, 50);
	}
	
	/**
	 * Only the first entry's exist value is read, and any error or empty data counts as 0. Both
	 * the cache and network callbacks call setIsExtraCityKey, so if both fire the fragment is
	 * replaced twice.
	 */
	private void inspectSwitchRequest(final String isUnion) {
		new Request<InspectSwitchModel>(this)
		.clazz(InspectSwitchModel.class)
		.cache(false)
		.expiredTime(UrlUtils.getExpiredTime_5Min())
		.url(UrlUtils.getInspectSwitchUrl())
		.listener(new ResponseListener<InspectSwitchModel>() {

			@Override
			public void loadFromCache(InspectSwitchModel response, long dataTime) {
				if (response != null && response.getErrorCode() == 0
						&& CommonUtils.notEmpty(response.getData())) {
					setIsExtraCityKey(response.getData().get(0).getExist(), isUnion);
				}else {
					setIsExtraCityKey(0, isUnion);
				}
			}

			@Override
			public void loadFinish(InspectSwitchModel response, long dataTime) {
				if (response != null && response.getErrorCode() == 0
						&& CommonUtils.notEmpty(response.getData())) {
					setIsExtraCityKey(response.getData().get(0).getExist(), isUnion);
				}else {
					setIsExtraCityKey(0, isUnion);
				}
			}

			@Override
			public void loadError(CODE errorCode) {
				setIsExtraCityKey(0, isUnion);
			}
		}).exec();
	}
	
	
	
	/**
	 * Built on the main thread as a field of the activity, so every message below runs on the UI
	 * thread. onDestroy removes all four message types.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INDEX_FADING_REFRESH:
				setNavigationFading(msg.arg1);
				break;
			case INDEX_ADD_DATA:
				setDataAdapter();
				break;
			case INDEX_REfRESH_DATA:
				// Scrolls back to the top before rebuilding for the new city, then restarts the
				// calculator rule service for it.
				mScrollView.smoothScrollTo(0, 0);
				String isUnion= (String)msg.obj;
				initView(isUnion);
				startLoadCalculatorRulesService();
				break;
			case INDEX_REFRESH_SEARCH_HINT:
				String hint = (String)msg.obj;
				// A non-empty hint is shown and saved under pre_search_hint. An empty one restores
				// the default text and saves "".
				if(CommonUtils.notEmpty(hint)){
					((TextView)findViewById(R.id.home_title_search_hint_text)).setText(hint);
					getPreferenceManager().saveDefaultData("pre_search_hint", hint);
				}else{
					((TextView)findViewById(R.id.home_title_search_hint_text)).setText(getString(R.string.new_home_search_hint_text));
					getPreferenceManager().saveDefaultData("pre_search_hint", "");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * With data, an empty page list gets one default image, and auto scroll restarts with a 2000
	 * ms interval and 1000 ms slide. Without data, the pager is reset to a single default image,
	 * the indicator is hidden and auto scroll is not restarted.
	 */
	private void setDataAdapter() {
		if (mMainHomeData != null) {
			if (mViewList.size() == 0){
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.main_defult_image);
				imageView.setScaleType(ScaleType.FIT_XY);
				mViewList.add(imageView);
			}
    		if (mViewPagerAdapter == null) {
    			mViewPagerAdapter = new ViewPagerAdapter2();
    			mTopViewPager.setAdapter(mViewPagerAdapter);
    		}
    		// setListData copies the views into the adapter's own list, so clearing mViewList
    		// later leaves the adapter unchanged until the next call.
    		mViewPagerAdapter.setListData(mViewList);
    		mViewPagerAdapter.notifyDataSetChanged();
    		// The dot indicator appears only for two or more pages.
    		if (mViewList.size() > 1) {
    			mTopIndicator.setViewPager(mTopViewPager, 0);
				mTopIndicator.setStrokeWidth(0);
				mTopIndicator.setSnap(false);
				mTopIndicator.setVisibility(View.VISIBLE);
    		}else {
    			mTopIndicator.setVisibility(View.GONE);
    		}
    		mTopViewPager.startAutoScroll();
    		mTopViewPager.setInterval(2000);
    		mTopViewPager.setDuration(1000);
		}else {
    		if (mViewPagerAdapter == null) {
    			mViewPagerAdapter = new ViewPagerAdapter2();
    		}
    		mViewList.clear();
    		ImageView imageView = new ImageView(this);
    		imageView.setImageResource(R.drawable.main_defult_image);
    		imageView.setScaleType(ScaleType.FIT_XY);
    		mViewList.add(imageView);
			mViewPagerAdapter.setListData(mViewList);
			mTopViewPager.setAdapter(mViewPagerAdapter);
			mViewPagerAdapter.notifyDataSetChanged();
			mTopIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collects the non-empty ad_pv values of the topics and starts the statistic service only when
	 * at least one exists. For example, three topics with one empty ad_pv send two URLs.
	 */
	private void jdtAdStatistic(ArrayList<TopModel> aJdts) {
		if (aJdts!=null && aJdts.size()>0) {
			 List<String> urlList = new ArrayList<String>(); 
			 for (int i = 0; i < aJdts.size(); i++) {
				 if (CommonUtils.notEmpty(aJdts.get(i).getAd_pv())) {
					 urlList.add(aJdts.get(i).getAd_pv());
				 }
			 }
			 if (urlList.size() > 0) {
				// 把list中的数据转换成String []类型
				String[] urlArray = urlList.toArray(new String[urlList.size()]);
				ApartmentApplication.getInstance().startAdStatisticService(urlArray);
			 }
		}
	}
	
	
	/**
	 * 设置上方标题的样式
	 * 透明=》白色
	 * @param y
	 */
	private void setNavigationFading(int y) {
		
		// Two states switch on isAlphaLocked at y = 400. Below it, the title alpha is y/2, so y =
		// 200 gives 100, with white text and icons; at or above it, the style switches to dark
		// text and icons with alpha 255.
		if (!isAlphaLocked) {
			if (y >= 400){
				isAlphaLocked = true;
				mHomeTitleAreaRL.getBackground().setAlpha(255);
				mHomeTitleCityTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_city_point_reverse,0, 0, 0);
				mHomeTitleCityTV.setCompoundDrawablePadding(5);
				mHomeTitleCityTV.setTextColor(getResources().getColor(R.color.standard_text_black));
				mHomeTitleSearchIconIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_title_search_reverse));
				mHomeTitleQrIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_richscan_reverse));
				mHomeTitleSearchLayoutRL.setBackgroundResource(R.color.new_edittext_gray);
				mHomeTitleSearchLayoutRL.getBackground().setAlpha(90);
				findViewById(R.id.home_title_search_line).setBackgroundResource(R.color.meplus_time_color);
				((TextView)findViewById(R.id.home_title_search_hint_text)).setTextColor(getResources().getColor(R.color.meplus_time_color));
			}
				// This also runs on the call that locks, so y = 450 sets 225 first; the next event
				// takes the locked branch and sets 255.
				mHomeTitleAreaRL.getBackground().setAlpha(y/2);
		}else {
			// Dropping below 400 restores the white icons, text and search box style.
			if (y < 400){
				isAlphaLocked = false;
				mHomeTitleAreaRL.getBackground().setAlpha(y/2);
				mHomeTitleCityTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_city_point,0, 0, 0);
				mHomeTitleCityTV.setCompoundDrawablePadding(5);
				mHomeTitleCityTV.setTextColor(getResources().getColor(R.color.white));
				mHomeTitleSearchIconIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_title_search));
				mHomeTitleQrIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_richscan));
				mHomeTitleSearchLayoutRL.setBackgroundResource(R.color.title_home_search_color_white);
				mHomeTitleSearchLayoutRL.getBackground().setAlpha(90);
				findViewById(R.id.home_title_search_line).setBackgroundResource(R.color.white);
				((TextView)findViewById(R.id.home_title_search_hint_text)).setTextColor(getResources().getColor(R.color.white));
			}
			mHomeTitleAreaRL.getBackground().setAlpha(255);
		}
	}
	
	/**
	 * title bar fading sliding change
	 */
	@Override
	public void onScrollChanged(CustomScrollView srcollView, int x, int y, int oldx, int oldy) {
		// Forwards the scroll offset to the handler instead of changing the title views here.
		Message msg = mHandler.obtainMessage(INDEX_FADING_REFRESH);
		msg.arg1 = y;
		msg.sendToTarget();
	}
	
	/**
	 * The four tab callbacks from the fragment map to container tabs 0 to 3.
	 */
	@Override
	public void onSelectedTabOne() {
		mContainer.setItemTab(0);
	}
	
	@Override
	public void onSelectedTabTwo() {
		mContainer.setItemTab(1);
	}
	
	@Override
	public void onSelectedTabThree() {
		mContainer.setItemTab(2);
	}
	
	@Override
	public void onSelectedTabFour() {
		mContainer.setItemTab(3);
	}
	
	/**
	 * View Pager Adapter
	 * 
	 */
	public class ViewPagerAdapter2 extends PagerAdapter {
		/**
		 * Holds the adapter's own copy of the page views, filled only by setListData.
		 */
		private ArrayList<View> viewList = new ArrayList<View>();
		
		public void setListData(ArrayList<View> viewList) {
			this.viewList.clear();
			this.viewList.addAll(viewList);
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// The stored view is added directly, so it must not already sit in another parent; a
			// null entry returns null.
			if(viewList.get(position)!=null){
				((ViewPager) container).addView(viewList.get(position), 0);
				return viewList.get(position);
			}
			return null;
		}
		 
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The bounds check covers pages destroyed after setListData has shrunk the list.
			if (position < viewList.size()) {
				((ViewPager) container).removeView(viewList.get(position));
			}
		}
	}

	@Override
	public void onShowMoreClick(int gridHeight) {
		// Computes screen height minus the layout height without the grid. For example, screen
		// 1920, layout 2000 and grid 300 give 1920 - 1700 = 220.
		int haight = ApartmentApplication.getInstance().getScreenHeigth()-(findViewById(R.id.home_scroll_layout_ll).getHeight()-gridHeight);
		// Only a result strictly between 0 and 400 posts a fading update as if scrolled to y = 10,
		// which unlocks the title style when it was locked.
		if(haight<400 && haight>0){
			Message msg = mHandler.obtainMessage(INDEX_FADING_REFRESH);
			msg.arg1 = 10;
			msg.sendToTarget();
		}
	}
}
