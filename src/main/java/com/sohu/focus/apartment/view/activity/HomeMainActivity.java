/*
 * Runs the home screen as a child of a HomeContainer activity. It loads home data for the current
 * city, fills an auto-scrolling top banner and puts one of two station fragments into the page
 * body, picked by an isUnion flag. The main chain is onCreate or a city change, then initView,
 * then loadData, then initViewPager. initViewPager both fires inspectSwitchRequest, which ends in
 * loadHomeFragment, and posts a delayed message that applies the banner views through
 * setDataAdapter. Alongside this, an event-list request may pop a dialog. A broadcast receiver
 * shows an ad dialog and blocks clicks through the shared isCounldOnclick flag until that dialog
 * reports it is shown.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.HomeAdvertisementData;
import com.sohu.focus.apartment.model.MainHomeModel;
import com.sohu.focus.apartment.model.event.EventModel;
import com.sohu.focus.apartment.model.event.NeedEventPopModel;
import com.sohu.focus.apartment.model.inspectbuilds.InspectSwitchModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UXinGetTokenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.CustomerDialogFragment;
import com.sohu.focus.apartment.view.fragment.HomeAffiliateStationFragment;
import com.sohu.focus.apartment.view.fragment.HomeDirectStationFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.widget.AutoScrollViewPager;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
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
 * 首页
 */
@BizAlias("sy")
public class HomeMainActivity extends BaseFragmentActivity implements
		OnClickListener, Observer, OnSelectHomeTabListener {

	/**
	 * Home payload for the current city. Each response handler sets it to null before applying new
	 * data, so a failed load or a non-zero error code leaves it null. With it null, setDataAdapter
	 * shows the single default image and loadHomeFragment passes an empty bundle.
	 */
	private MainHomeModel.MainHomeData mMainHomeData;

	private AutoScrollViewPager mTopViewPager;
	private CirclePageIndicator mTopIndicator;
	private ViewPagerAdapter2 mViewPagerAdapter;

	/**
	 * Banner pages built by initViewPager. The adapter copies them in setListData, so clearing
	 * this list has no effect on the pager until setListData runs again.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private ArrayList<MainHomeModel.TopModel> mTopModels;

	/**
	 * City id captured in initView and used to build the home data URL in loadData.
	 */
	private String mCityId;

	/**
	 * Message codes for mHandler: 0 pushes the built banner views into the adapter, 1 reloads the
	 * whole page for a newly chosen city.
	 */
	private final int INDEX_ADD_DATA = 0;
	private final int INDEX_REfRESH_DATA = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INDEX_ADD_DATA:
				setDataAdapter();
				break;
			case INDEX_REfRESH_DATA:
				// On a city refresh the page scrolls back to the top, then rebuilds with the
				// isUnion string carried in msg.obj.
				mScrollView.smoothScrollTo(0, 0);
				String isUnion = (String) msg.obj;
				
				initView(isUnion);
				break;

			}
		};
	};
	/**
	 * The parent container, obtained by casting getParent in onCreate. The cast means this
	 * activity only works when hosted inside a HomeContainer.
	 */
	private HomeContainer mContainer;
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homemain);
		mScrollView = (ScrollView) findViewById(R.id.home_scrollview);
		isCounldOnclick = true;
		// The receiver is registered before startService launches the ad service, so an
		// advertisement broadcast sent after that launch can reach this activity.
		registerBroadcastReceiver();
		mContainer = (HomeContainer) getParent();
		// Subscribes to the container's observable so that a city change calls update below.
		mContainer.mObserable.addObserver(this);
		initConfig();

		// When there is no current city or its isUnion value is empty, "0" is used, which selects
		// the direct-station fragment in loadHomeFragment.
		if (ApartmentApplication.getInstance().getCurrentCity() != null
				&& CommonUtils.notEmpty(ApartmentApplication.getInstance()
						.getCurrentCity().getIsUnion())) {
			initView(ApartmentApplication.getInstance().getCurrentCity()
					.getIsUnion());
		} else {
			
			initView("0");
		}

		MobclickAgent.onEvent(HomeMainActivity.this, "首页");
		Looper.getMainLooper();
		startService();
		// 获取首页推送信息
		getEventList();

		// 调用友信token方法
		if (CommonUtils.IS_USE_UXIN) {
			UXinGetTokenUtil.getUxinToken(this);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void update(Observable aO, Object data) {
		// Called by the container's observable. It acts only when the current city has a non-empty
		// isUnion value; otherwise the page stays as it is.
		Message message = mHandler.obtainMessage(INDEX_REfRESH_DATA);
		
		if (ApartmentApplication.getInstance()
				.getCurrentCity() != null
				&& CommonUtils.notEmpty(ApartmentApplication.getInstance()
						.getCurrentCity().getIsUnion())) {
			message.obj = ApartmentApplication.getInstance()
					.getCurrentCity().getIsUnion();
			
			// The rebuild runs 100 ms later through the handler. Auto-scroll is stopped now so the
			// old banner does not keep advancing while its data is replaced.
			mHandler.sendMessageDelayed(message, 100);
			if (mTopViewPager != null)
				mTopViewPager.stopAutoScroll();
			String cityId = ApartmentApplication.getInstance()
					.getCurrentCityId();
			ApartmentApplication.getInstance().loadCityRelatedData(cityId);
		} 
	}
	
	@Override
	public void onClick(View v) {
		// Clicks do nothing while isCounldOnclick is false, which is from the arrival of an ad
		// broadcast until the ad dialog reports it is shown.
		if (isCounldOnclick)
			switch (v.getId()) {
			case R.id.home_city_text:
				((HomeContainer) getParent()).showMenu();
				break;

			case R.id.richscan_imageview:
				BizIntent inCode = new BizIntent(this,
						MipcaActivityCapture.class);
				inCode.putExtra("from_home", true);
				startActivity(inCode);
				break;
			case R.id.search_layout:
				BizIntent intent = new BizIntent(this,
						KeywordSearchActivity.class);
				startActivityForResult(intent, 0);
				break;

			default:
				break;
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result whose "PeopleAllSearch" extra is positive stores that value as the
		// search map status and sets the refresh flag. It then switches the container to tab 1.
		if (resultCode == RESULT_OK) {
			if (data.getIntExtra("PeopleAllSearch", 0) > 0) {
				ApartmentApplication.getInstance().setSearchMapStatus(10);
				ApartmentApplication.getInstance().setRefrushSearch(true);
				ApartmentApplication.getInstance().setSearchMapStatus(
						data.getIntExtra("PeopleAllSearch", 0));
				mContainer.setItemTab(1);
			}
		}
	}

	/**
	 * Runs on create and on every city refresh. Each call rebinds the header listeners, creates a
	 * fresh adapter for the banner pager and then starts the home data request.
	 */
	private void initView(String isUnion) {
		mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		((TextView) findViewById(R.id.home_city_text)).setText(ApartmentApplication
				.getInstance().getCurrentCityName());
		findViewById(R.id.home_city_text).setOnClickListener(this);
		findViewById(R.id.richscan_imageview).setOnClickListener(this);
		findViewById(R.id.search_layout).setOnClickListener(this);

		mTopViewPager = (AutoScrollViewPager) findViewById(R.id.top_pager);
		mTopIndicator = (CirclePageIndicator) findViewById(R.id.top_indicator);
		mTopIndicator.setFillColor(getResources().getColor(R.color.new_red));
		mTopIndicator.setPageColor(getResources().getColor(R.color.white));
		mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));

		mViewPagerAdapter = new ViewPagerAdapter2();
		mTopViewPager.setAdapter(mViewPagerAdapter);

		loadData(isUnion);
	}
	
	

	@Override
	protected void onResume() {
		// The stored search selection is cleared each time the home page comes back to the
		// foreground.
		ApartmentApplication.getInstance().setSearchSelectModel(null);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops banner scrolling before teardown. The receiver registered in onCreate is
		// unregistered here, so the two calls stay paired.
		if (mTopViewPager != null) {
			mTopViewPager.stopAutoScroll();
		}
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * An isUnion of "1" selects the affiliate fragment, given the function list under
	 * "AffiFuctionList". Any other value selects the direct fragment, given the activity list
	 * under "DirOperList". Each list is put in the bundle only when it is non-empty.
	 */
	private void loadHomeFragment(String isUnion) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.home_container_layout);
		Bundle bundle = new Bundle();
		if ("1".equals(isUnion)) {
			if (mMainHomeData != null && mMainHomeData.getFuncList() != null
					&& !mMainHomeData.getFuncList().isEmpty()) {
				bundle.putSerializable("AffiFuctionList",
						mMainHomeData.getFuncList());
			}
			fragment = HomeAffiliateStationFragment.newInstance(bundle);
			((HomeAffiliateStationFragment) fragment)
					.setOnSelectHomeTabListener(this);
			// commitAllowingStateLoss lets this replacement run from an async callback even after
			// the activity state has been saved, where a plain commit would throw
			// IllegalStateException.
			fm.beginTransaction().replace(R.id.home_container_layout, fragment)
					.commitAllowingStateLoss();
		} else {
			if (mMainHomeData != null && mMainHomeData.getActivity() != null
					&& !mMainHomeData.getActivity().isEmpty()) {
				bundle.putSerializable("DirOperList",
						mMainHomeData.getActivity());
			}
			fragment = HomeDirectStationFragment.newInstance(bundle);
			((HomeDirectStationFragment) fragment)
					.setOnSelectHomeTabListener(this);
			fm.beginTransaction().replace(R.id.home_container_layout, fragment)
					.commitAllowingStateLoss();

		}

	}

	/**
	 * Stores "is_extra_income_city" as true only when anExist is exactly 1; any other value,
	 * including the 0 used on failure, stores false. The body fragment is loaded only after that
	 * flag is saved.
	 */
	private void setIsExtraCityKey(int anExist, String isUnion) {

		if (anExist == 1) {
			getPreferenceManager().saveDefaultData("is_extra_income_city",
					true);
		} else {
			getPreferenceManager().saveDefaultData("is_extra_income_city",
					false);
		}
		loadHomeFragment(isUnion);
	}

	// 请求广告
	private void startService() {
		startGetAdService();
	}

	/**
	 * The service is addressed by the action string, and setPackage keeps the intent within this
	 * app's own components.
	 */
	private void startGetAdService() {

		Intent intent = new Intent();
		intent.setAction(getString(R.string.action_ad));
		intent.setPackage(getPackageName());
		startService(intent);
	}

	/**
	 * Cached request with a 5-minute expiry. Every callback ends in initViewPager, so the page
	 * continues to build even on error. Cached data is used without checking its error code, while
	 * fresh data is kept only when its error code is 0. If both the cache and network callbacks
	 * fire, the whole chain runs once for each.
	 */
	private void loadData(final String isUnion) {
		new Request<MainHomeModel>(this).url(
				UrlUtils.getHomeDataIndex(mCityId)).cache(true)
				.clazz(MainHomeModel.class)
				.expiredTime(UrlUtils.getExpiredTime_5Min())
				.listener(new ResponseListener<MainHomeModel>() {

					@Override
					public void loadFromCache(MainHomeModel aResponse,
							long dataTime) {
						mMainHomeData = null;
						mMainHomeData = aResponse.getData();
						initViewPager(isUnion);
					}

					@Override
					public void loadFinish(MainHomeModel aResponse,
							long dataTime) {
						mMainHomeData = null;
						if (aResponse.getErrorCode() == 0)
							mMainHomeData = aResponse.getData();
						initViewPager(isUnion);
					}

					@Override
					public void loadError(CODE errorCode) {
						mMainHomeData = null;
						initViewPager(isUnion);
					}

				}).exec();
	}	

	
	/**
	 * Any stored "event_list" is cleared before the uncached fetch, so a stale list never outlives
	 * a new launch. Only a response with at least one event goes on to loadEvent.
	 */
	private void getEventList() {
		
		if ( getPreferenceManager().getObject("event_list", EventModel.class) != null) {
			// 清缓存
			getPreferenceManager().setObject("event_list", null);
		}
		
		new Request<EventModel>(this).url(UrlUtils.getEventListUrl())
				.cache(false).clazz(EventModel.class).method(0)
				.listener(new ResponseListener<EventModel>() {

					@Override
					public void loadFromCache(EventModel aResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(EventModel aResponse, long dataTime) {
						if (aResponse != null && aResponse.getData() != null
								&& aResponse.getData().size() > 0) {
							loadEvent(aResponse);
						}
					}

					@Override
					public void loadError(CODE errorCode) {

					}
				}).exec();
	}

	// 是否有事件推送
	private void loadEvent(EventModel eventModel) {
		// The fetched list is stored, then only the first matching event is checked. It must have
		// type "1" and a target-user value that fits the user: "1" when logged in, "2" when logged
		// out, or "0" for everyone. For example, a logged-out user with events [type 1/target 1,
		// type 1/target 2] gets the second one.
		getPreferenceManager().setObject("event_list",
				eventModel);

		for (final EventModel.EventData event : eventModel.getData()) {
			if ("1".equals(event.getEventTypeId())
					&& ((AccountManger.getInstance().isLoginState() && "1"
							.equals(event.getTarUser()))
							|| (!AccountManger.getInstance().isLoginState() && "2"
									.equals(event.getTarUser())) || "0"
								.equals(event.getTarUser()))) {
				checkEventPop(event);
				break;
			}
		}
	}

	private void checkEventPop(final EventModel.EventData event) {
		// Events without a URL are skipped. The server's reply decides whether to show the dialog,
		// and it pops only when the data equals "0".
		if (CommonUtils.notEmpty(event.getEventUrl())) {
			new Request<NeedEventPopModel>(this).url(
					UrlUtils.getIsNeedEventPop(event.getId())).cache(false).clazz(
					NeedEventPopModel.class).method(0).listener(
					new ResponseListener<NeedEventPopModel>() {

						@Override
						public void loadFromCache(NeedEventPopModel aResponse,
								long dataTime) {

						}

						@Override
						public void loadFinish(NeedEventPopModel aResponse,
								long dataTime) {
							if (aResponse != null
									&& !CommonUtils.isEmpty(aResponse.getData())) {
								if ("0".equals(aResponse.getData())) {
									popEventWindow(event);
								}
							}
						}

						@Override
						public void loadError(CODE errorCode) {

						}
					}).exec();
		}
	}

	private void popEventWindow(final EventModel.EventData event) {
		FocusAlertDialog.Builder builder = new FocusAlertDialog.Builder(this);
		// The negative button opens the event URL in WebViewActivity with the event title. The
		// positive button has a null listener, so it only closes the dialog.
		builder.setTitle(event.getEventTitle()).setMessage(
				event.getEventContent()).setNegativeButton(
				getString(
						R.string.go_to_see_it), new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeMainActivity.this,
								WebViewActivity.class);
						intent.putExtra("title",
								event.getEventTitle());
						intent.putExtra("url",
								event.getEventUrl());
						startActivity(intent);
					}
				},
				getResources().getColor(R.color.new_red),
				getResources().getColor(R.color.white)).setPositiveButton(
				getString(
						R.string.no_interest), null).create().show();

		// 浮层展现记录
		sendToEventPopInfo(event.getId());

	}

	/**
	 * Sends the display record and discards the result; every callback is empty and nothing is
	 * sent for an empty id.
	 */
	private void sendToEventPopInfo(String eventId) {
		if (CommonUtils.notEmpty(eventId)) {
			new Request<BaseModel>(this).url(
					UrlUtils.getEventPopRecord(eventId)).cache(false).clazz(
					BaseModel.class).method(0).listener(
					new ResponseListener<BaseModel>() {

						@Override
						public void loadFromCache(BaseModel aResponse,
								long dataTime) {

						}

						@Override
						public void loadFinish(BaseModel aResponse,
								long dataTime) {
						}

						@Override
						public void loadError(CODE errorCode) {

						}
					}).exec();
		}
	}

	/**
	 * Shows the ad page at activeUrl in a dialog fragment. Its show callback sets isCounldOnclick
	 * back to true, which ends the click block set by the receiver.
	 */
	private void loadAd(final HomeAdvertisementData.HomeAdvertisement homeAD) {
		new CustomerDialogFragment.Builder().setUrl(
				homeAD.getActiveUrl()).setCallBack(new CustomerDialogFragment.ShowListener() {
			
			@Override
			public void dialogShow() {
				isCounldOnclick = true;
				
			}
		}).create().show(getSupportFragmentManager(), null);
	}

	/**
	 * Click gate shared by onClick and the banner image listeners. The receiver clears it, and it
	 * is set again once the ad dialog shows, when there is no usable ad, or when reading the ad
	 * throws.
	 */
	private boolean isCounldOnclick = true;

	// 获取广播,处理广告
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {	
			isCounldOnclick = true;
			if (intent!=null && intent.getAction().equals(getString(R.string.action_advertisement))) {
				isCounldOnclick = false;
				try {
					HomeAdvertisementData.HomeAdvertisement homeAD = (HomeAdvertisementData.HomeAdvertisement) intent
							.getSerializableExtra("homeAD");
					if (homeAD != null
							&& !TextUtils.isEmpty(homeAD.getActiveUrl())) {
						loadAd(homeAD);
					} else {
						isCounldOnclick = true;
					}

				} catch (Exception e) {
					isCounldOnclick = true;
				}
			}
		}
	};
	

	private void registerBroadcastReceiver() {
		// Only the advertisement action is registered, matching the single action the receiver
		// checks.
		IntentFilter mIntentFilter = new IntentFilter();
		// 广告回调
		mIntentFilter.addAction(getString(R.string.action_advertisement));
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	
	/**
	 * Refreshes the Umeng online parameters. "statistic_duration" is copied into preferences only
	 * when it is non-empty, so an empty value keeps whatever was stored before.
	 */
	private void initConfig() {
		// 友盟在线参数配置更新
		MobclickAgent.updateOnlineConfig(this);
		String value = MobclickAgent.getConfigParams(this, "statistic_duration");
		if (CommonUtils.notEmpty(value)) {
			PreferenceManger.getInstance().saveDefaultData("statistic_duration", value);
		}
	}

	private void initViewPager(String isUnion) {
		// The switch request is fired first. It loads the body fragment asynchronously while the
		// banner views are built below.
		inspectSwitchRequest(isUnion);

		if (mViewList != null)
			mViewList.clear();
		else
			mViewList = new ArrayList<View>();

		/** 设置头部广告窗口各种属性 **/
		if (mMainHomeData != null && mMainHomeData.getTopic() != null
				&& mMainHomeData.getTopic().size() > 0) {
			mTopModels = mMainHomeData.getTopic();

			/**
			 * jdt ad_pv 统计
			 */
			jdtAdStatistic(mTopModels);

			if (mTopModels != null && mTopModels.size() > 0)
				for (int i = 0; i < mTopModels.size(); i++) {
					// Topics with an empty picture URL get no page, so a view's position can
					// differ from its topic's index. For example, with topics [a without a
					// picture, b], only one page exists and tapping it opens topic 1.
					if (!TextUtils.isEmpty(mTopModels.get(i).getPicUrl())) {
						ImageView imageView = new ImageView(this);
						RequestLoader
								.getInstance()
								.displayImage(
										mTopModels.get(i).getPicUrl(),
										imageView,
										ScaleType.FIT_XY,
										R.drawable.logo_detail_page_top_default,
										R.drawable.logo_detail_page_top_default,
										mTopModels.get(i).getPicUrl(), null);
						// Captures the topic index rather than the page position, so the tap opens
						// the right topic even after topics are skipped. The click is ignored
						// while the ad gate is closed.
						final int number = i;
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(isCounldOnclick){
								BizIntent intent = new BizIntent(HomeMainActivity.this,
										AdvertisementLoadWebActivity.class);
								intent.putExtra("title", mTopModels.get(number).getTitle());
								intent.putExtra("url", mTopModels.get(number).getUrl());
								startActivity(intent);
								}
							}
						});
						mViewList.add(imageView);
					}
				}
		}
		setData();
	}

	private void setData() {
		// The adapter is updated 50 ms later on the handler's thread, after the view list has been
		// fully built.
		mHandler.sendEmptyMessageDelayed(INDEX_ADD_DATA, 50);
	}

	/**
	 * Cached for 5 minutes. Cache and network results are treated alike: the exist value of the
	 * first item is used when the error code is 0 and the list is non-empty, and otherwise 0 is
	 * used. An error also passes 0, so every outcome ends in loadHomeFragment.
	 */
	private void inspectSwitchRequest(final String isUnion) {
		new Request<InspectSwitchModel>(this).clazz(InspectSwitchModel.class) 
				.cache(true).expiredTime(
						UrlUtils.getExpiredTime_5Min()).url(
						UrlUtils.getInspectSwitchUrl()).listener(
						new ResponseListener<InspectSwitchModel>() {

							@Override
							public void loadFinish(InspectSwitchModel aResponse,
									long dataTime) {
								if (aResponse != null
										&& aResponse.getErrorCode() == 0
										&& CommonUtils.notEmpty(aResponse
												.getData())) {
									setIsExtraCityKey(aResponse.getData()
											.get(0).getExist(), isUnion);
								} else {
									setIsExtraCityKey(0, isUnion);
								}
							}

							@Override
							public void loadFromCache(
									InspectSwitchModel aResponse, long dataTime) {
								if (aResponse != null
										&& aResponse.getErrorCode() == 0
										&& CommonUtils.notEmpty(aResponse
												.getData())) {
									setIsExtraCityKey(aResponse.getData()
											.get(0).getExist(), isUnion);
								} else {
									setIsExtraCityKey(0, isUnion);
								}
							}

							@Override
							public void loadError(CODE errorCode) {
								setIsExtraCityKey(0, isUnion);
							}
						}).exec();
	}

	private void setDataAdapter() {
		// With home data but no usable pictures, one default image is shown. The indicator is
		// shown only when there is more than one page. Auto-scroll runs with a 2000 ms interval
		// and a 1000 ms page transition.
		if (mMainHomeData != null) {
			if (mViewList.size() == 0) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.main_defult_image);
				imageView.setScaleType(ScaleType.FIT_XY);
				mViewList.add(imageView);
			}

			if (mViewPagerAdapter == null) {
				mViewPagerAdapter = new ViewPagerAdapter2();
				mTopViewPager.setAdapter(mViewPagerAdapter);
			}
			mViewPagerAdapter.setListData(mViewList);
			mViewPagerAdapter.notifyDataSetChanged();

			if (mViewList.size() > 1) {
				mTopIndicator.setViewPager(mTopViewPager, 0);
				mTopIndicator.setStrokeWidth(0);
				mTopIndicator.setSnap(false);
				mTopIndicator.setVisibility(View.VISIBLE);
			} else {
				mTopIndicator.setVisibility(View.GONE);
			}

			mTopViewPager.startAutoScroll();
			mTopViewPager.setInterval(2000);
			mTopViewPager.setDuration(1000);

		} else {
			// With no home data, the banner is reset to the single default image, the adapter is
			// reattached and the indicator is hidden. Auto-scroll is not started in this case.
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
	 * Collects the non-empty ad_pv values and starts the statistics service only when there is at
	 * least one. For example, topics with ad_pv "x", "" and "y" send an array of two.
	 */
	private void jdtAdStatistic(ArrayList<MainHomeModel.TopModel> aJdts) {
		if (aJdts == null || aJdts.size() <= 0) {
			return;
		}
		// collect ad_pv info to List, do statistic...
		List<String> ad_pvList = new ArrayList<String>();
		for (int i = 0; i < aJdts.size(); i++) {
			if (CommonUtils.notEmpty(aJdts.get(i).getAd_pv())) {
				ad_pvList.add(aJdts.get(i).getAd_pv());
			}
		}
		if (ad_pvList.size() > 0) {
			String[] ad_pvArray = ad_pvList.toArray(new String[ad_pvList
					.size()]);
			ApartmentApplication.getInstance().startAdStatisticService(
					ad_pvArray);
		}
	}

	/**
	 * Keeps its own copy of the page views. Each page's view object is returned as its key, which
	 * matches the identity check in isViewFromObject.
	 */
	public class ViewPagerAdapter2 extends PagerAdapter {
		private ArrayList<View> viewList = new ArrayList<View>();

		public void setListData(ArrayList<View> list) {
			viewList.clear();
			viewList.addAll(list);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (viewList.get(position) != null) {
				((ViewPager) container).addView(viewList.get(position), 0);
				return viewList.get(position);
			}
			return null;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The bounds check skips removal when the list has shrunk since the page was created,
			// avoiding an IndexOutOfBoundsException.
			if (position < viewList.size())
				((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * The station fragments call these listeners, and each one maps directly to container tabs 0
	 * through 3.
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
}
