/*
 * Hosts the home screen: a tabbed pager of channel fragments whose columns come from an AppStyle
 * layout, a sliding side menu for switching city, a pop-up account menu and a version check.
 * onCreate sets up the progress dialog, analytics config, layout data and views in that order,
 * then checks for updates and follows any push message in the launch intent, which needs the pager
 * to be built already. Choosing a city starts a layout request that is given the shared handler;
 * the handler's result cases refresh the title and rebuild the pager from the application's stored
 * layout. mAppStyle, mCities and mSelectedCity are shared by the adapters, the handler and the
 * push routing.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.RequestHelper;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.AppStyle;
import com.sohu.focus.apartment.model.CheckVersionUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.push.PushContent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.fragment.HouseGuideList;
import com.sohu.focus.apartment.view.fragment.HouseShowList;
import com.sohu.focus.apartment.view.fragment.NewsList;
import com.sohu.focus.apartment.view.fragment.PromotionList;
import com.sohu.focus.apartment.view.sildingmenu.SlidingActivity;
import com.sohu.focus.apartment.view.sildingmenu.SlidingMenu;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.PopListHelper;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.pinedheaderlistview.PinnedHeaderListView;
import com.sohu.focus.apartment.widget.pinedheaderlistview.SectionedBaseAdapter;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;

/**
 * App首页
 */
public class HomeActivity extends SlidingActivity implements LocationManager.LocationChangeListener,View.OnClickListener {
	/**
	 * Set by the first back press and cleared by MSG_QUIT two seconds later; a second press while
	 * it is true finishes the activity.
	 */
	private boolean singleBackPressed = false;
	/**
	 * Home layout whose column list drives tab count, titles and fragments; initData makes sure it
	 * is set before initViewPager reads it.
	 */
	private AppStyle mAppStyle;
	private RequestHelper mRequestHelper;
	private ProgressDialog mProgressDialog;
	// 首页切换城市侧边栏
	private TextView mTvSelectedCity;
	/**
	 * City picked in the side menu, set in the same step that issues the layout request;
	 * onLoadAppStyleSucceed reads its name for the toast.
	 */
	private City mSelectedCity;
	/**
	 * Backing list for section 1 of the side menu; reloaded in showMenu when the application flags
	 * a new city list.
	 */
	private ArrayList<City> mCities;

	/**
	 * Handler codes: MSG_REFRESH rebuilds title and pager, MSG_QUIT ends the exit window; both
	 * differ from the 0 and 2 codes used for layout results.
	 */
	private static final int MSG_REFRESH = 0x10;
	private static final int MSG_QUIT = 0x99;
	/**
	 * Side menu width as a fraction of screen width, e.g. a 1080 px screen gives (int)(1080 * 2/3)
	 * = 720 px.
	 */
	private static final float PERCENT_VIEW = 2f / 3f;
	private SlidingMenu mSlidingMenu;
	private View mBehindView;
	private MenuListAdapter mMenuListAdapter;
	private PinnedHeaderListView mMenuList;

	private FragmentStatePagerAdapter mChannelAdapter;
	private ViewPager mChannelPager;
	private TabPageIndicator mIndicator;
	
	/**
	 * Request code shared by both login paths so onActivityResult can rebuild the pages after a
	 * successful login.
	 */
	private static final int REQUEST_CODE_LOG_IN = 1;

	/**
	 * Created on the main thread, so every branch may touch views; it also runs the delayed city
	 * switch posted by onCitySelected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 首页布局加载成功
				onLoadAppStyleSucceed();
				break;
			case 2: // 首页布局加载失败，使用默认布局
				// On failure the default layout is assigned, then the same success path runs so
				// the dialog closes and a refresh is posted.
				mAppStyle = AppStyle.getDefaultIndexLayout();
				onLoadAppStyleSucceed();
				break;
			case MSG_QUIT:
				singleBackPressed = false;
				break;
			case MSG_REFRESH:
				// Reloads the layout from the application rather than keeping the local one, so
				// the rebuilt pager reflects what the application now holds.
				initTitle();
				mAppStyle = ApartmentApplication.getInstance().getIndexLayout();
				initViewPager();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		
		// Non-cancellable dialog shown during a city switch; only onLoadAppStyleSucceed dismisses
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在获取城市信息...");

		// initData must run before initViews because initViewPager reads mAppStyle's columns.
		initConfig();
		initData(savedInstanceState);
		initViews();
		//检查更新
		checkVersion();
		MobclickAgent.onEvent(this, "Home");
		// Runs last so the pager exists when a push message switches tabs.
		startPushActivity();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only when present; initData reads it back under the same key.
		if(null != mAppStyle){
			outState.putSerializable("appStyle", mAppStyle);
		}
		super.onSaveInstanceState(outState);
	}

	private void initData(Bundle savedInstanceState) {
		// Registers this activity so locate results redraw the side menu's first row.
		LocationManager.getInstance(this).setLocationChangeListener(this);
		if(null != savedInstanceState){
			mAppStyle = (AppStyle) savedInstanceState.getSerializable("appStyle");
		}
		// A restored layout is kept only when it exists and has error code 0; otherwise the
		// application's current layout is used.
		if(null == mAppStyle || 0 != mAppStyle.getErrorCode()){
			mAppStyle = ApartmentApplication.getInstance().getIndexLayout();
		}
	}
	private void initConfig() {
		// Fetches online parameters and copies statistic_duration into preferences only when
		// non-empty, so an empty value keeps whatever was saved earlier.
		MobclickAgent.updateOnlineConfig(this);
		String config = MobclickAgent.getConfigParams(HomeActivity.this,
				"statistic_duration");
		if (CommonUtils.notEmpty(config)) {
			PreferenceManger.getInstance().saveDefaultData("statistic_duration",
					config);
		}
	}
	private void initViews() {
		initTitle();		
		initSlidingMenu();
		initViewPager();
		// The tip overlay shows only on the first launch that reaches this check; tapping it hides
		// it through onClick.
		if(isFirstShowHomeV410()){
			findViewById(R.id.tip_home).setVisibility(View.VISIBLE);
			findViewById(R.id.tip_home).setOnClickListener(this);
		}else{
			findViewById(R.id.tip_home).setVisibility(View.GONE);
		}
		Intent intent = new Intent();
		mTvSelectedCity = (TextView) findViewById(R.id.selected_cityname);
		mTvSelectedCity.setOnClickListener(this);
		// The city may be null before any city is known; the label then keeps its layout text and
		// gets no tag.
		City city = ApartmentApplication.getInstance().getCurrentCity();
		if (city != null) {
			mTvSelectedCity.setText(city.getName());
			mTvSelectedCity.setTag(city.getId());
		}
	}
	
	/**
	 * 是否首次显示首页提示，首次调用时记录已显示
	 */
	private boolean isFirstShowHomeV410() {
		// Presence of the key, not its value, decides: the first call writes it and returns true,
		// every later call returns false.
		boolean isFirst = true;
		if(!PreferenceManger.getInstance().containsDefaultValue("v410_home")){
			PreferenceManger.getInstance().saveDefaultData("v410_home", true);
		}else{
			isFirst = false;
		}
		return isFirst;
	}

	@Override
	protected void initTitle() {
		// Also called from MSG_REFRESH, so listeners are reattached and the city name reread after
		// each switch.
		findViewById(R.id.menu_search).setOnClickListener(this);
		findViewById(R.id.menu_more).setOnClickListener(this);
		findViewById(R.id.home_city_view).setOnClickListener(this);
		// Init the Home City Title
		TextView homeCityText = (TextView) findViewById(R.id.home_city_text);
		String currentCityName = ApartmentApplication.getInstance().getCurrentCityName();
		homeCityText.setText(currentCityName);
	}

	private void initViewPager() {
		// Builds a fresh adapter on each call, discarding the old pages; used at startup, after a
		// city refresh and after login.
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mChannelAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
		mChannelPager = (ViewPager) findViewById(R.id.pager);
		mChannelPager.setAdapter(mChannelAdapter);
		mIndicator.setViewPager(mChannelPager);
		mIndicator.notifyDataSetChanged();
		// Keeps every channel page alive: with 6 columns, up to 6 pages on each side stay loaded,
		// so swiping does not recreate them.
		mChannelPager.setOffscreenPageLimit(mAppStyle.getData().getColumns().size());
		mIndicator.setCurrentItem(0);
	}
	
	private void startPushActivity(){
		// The push payload arrives as a JSON string under push_message in the launch extras.
		if(null != getIntent().getExtras() && getIntent().getExtras().containsKey("push_message")){
			pushJumpActivity(getIntent().getExtras().getString("push_message"));
		}
	}
	/**
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setFadeDegree(0.5f);
		mSlidingMenu.setScrollContainer(false);
		mSlidingMenu.setBehindWidth((int) (ApartmentApplication.getInstance().getScreenWidth() * PERCENT_VIEW));
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(0);
		mSlidingMenu.setFadeEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated with no parent and handed to the sliding menu as its behind view; the city list
		// is looked up inside it.
		mBehindView = mInflater.inflate(R.layout.menu_list, null);
		setBehindContentView(mBehindView);
		mMenuList = (PinnedHeaderListView) mBehindView.findViewById(R.id.citylist);
		
		mMenuListAdapter = new MenuListAdapter(this);
		// Read after the adapter is made but before it is attached, so the first count calls
		// already see the list.
		mCities = ApartmentApplication.getInstance().getCitiesUnit().getData();
		mMenuList.setAdapter(mMenuListAdapter);
		
		mMenuList.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Section 0 is the located-city row, which has no City item; it switches only when
				// location produced a city id.
				if (section == 0) {
					if (!TextUtils.isEmpty(LocationManager.getInstance(HomeActivity.this)
								.getCurrentCityIdOfFocus())) {
						onCitySelected(LocationManager.getInstance(HomeActivity.this).getCurrentCityIdOfFocus());
					}
				} else {
					// Section 1 rows map straight to mCities by position.
					City city = (City) mMenuListAdapter.getItem(section, position);
					if (city != null && city.getId() != null) {
						onCitySelected(city.getId());
					}
				}
			}
		});
	}

	@Override
	public void onLocateSucceed(String supportCityId, String supportCityName, String locateCityName) {
		// Both outcomes redraw the adapter so section 0 shows the located city or the failure
		// text.
		mMenuListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLocateFailed() {
		mMenuListAdapter.notifyDataSetChanged();
	}

	/**
	 * Lets other code change the touch mode above the menu; does nothing before the menu is set
	 * up.
	 */
	public void setTouchMoveChildren(int toucheModeChildren) {
		if (mSlidingMenu != null) {
			mSlidingMenu.setTouchModeAbove(toucheModeChildren);
		}
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tip_home:
			findViewById(R.id.tip_home).setVisibility(View.GONE);
			break;
		case R.id.selected_cityname:
			// Tapping the selected city label closes the menu and returns to the content.
			mSlidingMenu.showContent();
			break;
		case R.id.home_city_view:
			// Opening goes through the showMenu override, which may reload the city list first.
			mSlidingMenu.showMenu();
			break;
		case R.id.menu_search:
			intent.setClass(this, HomeSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_more:
			showMenuPopWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyCode2 = event.getKeyCode();
		if (keyCode2 == KeyEvent.KEYCODE_BACK  ) {
			// Back first closes an open side menu; only with the content showing does it count
			// toward exit.
			if(mSlidingMenu.isMenuShowing()){
				mMenuListAdapter.notifyDataSetChanged();
				mSlidingMenu.showContent();
			}else{
				// The first press warns and arms a 2000 ms window; a second press inside it stops
				// the two city services and finishes.
				if (!singleBackPressed) {
					Toast.makeText(this, R.string.finish_message, Toast.LENGTH_SHORT).show();
					singleBackPressed = true;
					handler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
				} else {
					stopService(new Intent(getString(R.string.action_getcitylist)));
					stopService(new Intent(getString(R.string.action_getcityrelated)));
					finish();
				}
			}
		} else if(keyCode2 == KeyEvent.KEYCODE_MENU){
			// The menu key opens the pop-up only when it is not already showing.
			if(mMenuWindow == null || !mMenuWindow.isShowing()){
				showMenuPopWindow();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu are consumed here so the system does not act on them; other keys go to
		// super.
		return true;
	}

	private void onCitySelected(final String cityId) {
		// The menu closes at once; the switch work is posted to run 300 ms later on the handler.
		mSlidingMenu.showContent();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Picking the current city again does nothing beyond closing the menu.
				if (!cityId.equals(ApartmentApplication.getInstance().getCurrentCityId())) {
					mProgressDialog.show();
					mMenuListAdapter.notifyDataSetChanged();
					// Clears the cached city data before loading the new city's, and gives the
					// request helper this handler, whose cases 0 and 2 handle the layout result.
					ApartmentApplication.getInstance().setCityRelatedUnit(null);
					ApartmentApplication.getInstance().loadCityRelatedData(cityId);
					mRequestHelper = new RequestHelper(handler);
					// Sends the stored max_houseguide_id, defaulting to "0" when none is saved.
					mRequestHelper.requestIndexLayout(cityId, PreferenceManger.getInstance()
							.getDefaultStringData("max_houseguide_id", "0"));
					mSelectedCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
					// The choice is persisted and set as the user's city before the result
					// arrives, so onLoadAppStyleSucceed can name it in its toast.
					PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", mSelectedCity.getId());
					ApartmentApplication.getInstance().setCurrentCityByUser(mSelectedCity);
					mTvSelectedCity.setText(mSelectedCity.getName());
					mTvSelectedCity.setTag(mSelectedCity.getId());
					mMenuListAdapter.notifyDataSetChanged();
					MobclickAgent.onEvent(HomeActivity.this, "切换城市", mSelectedCity.getName());
				}
			}
		}, 300);
	}

	private void onLoadAppStyleSucceed() {
		// Dismisses the dialog and clears the helper, then posts MSG_REFRESH instead of rebuilding
		// inline, so the rebuild runs in a later handler pass.
		mProgressDialog.dismiss();
		mRequestHelper.clear();
		handler.sendEmptyMessage(MSG_REFRESH);
		Toast toast = Toast.makeText(this, "已切换至" + mSelectedCity.getName(), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	@Override
	public void showMenu() {
		// Consumes the application's new-list flag once: the list is reread and the menu redrawn
		// only when the flag was set.
		if(ApartmentApplication.HAVE_CITY_LIST){
			ApartmentApplication.HAVE_CITY_LIST = false;
			mCities = ApartmentApplication.getInstance().getCitiesUnit().getData();
			mMenuListAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onEvent(this, "显示城市列表");
		super.showMenu();
	}

	/**
	 * Two sections: 0 holds one located-city row, 1 holds one row per entry in mCities.
	 */
	class MenuListAdapter extends SectionedBaseAdapter {
		private Context context = null;

		public MenuListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int section, int position) {
			// Section 0 returns null, which is why the click handler reads the located city from
			// LocationManager instead.
			if (section == 1) {
				return mCities.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return 2;
		}

		@Override
		public int getCountForSection(int section) {
			if (section == 0) {
				return 1;
			}
			// Every section other than 0 uses the city count; getSectionCount limits that to
			// section 1.
			return mCities.size();
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.city_homeleft_list_item,
					null);
			if (section == 1) {
				((TextView) view.findViewById(R.id.city_name)).setText(mCities.get(position).getName());
			} else {
				TextView textView = ((TextView) view.findViewById(R.id.city_name));
				String status = LocationManager.getInstance(ApartmentApplication.getInstance()).getStatus();
				String cityName = LocationManager.getInstance(ApartmentApplication.getInstance()).getCurrentCityNameOfFocus();
				// Shows the located city's name only when location succeeded and matched a city
				// id; failure, locating in progress, and success without an id all show
				// locate_fail_txt, while any other status leaves the layout's default text.
				if ((status.equals("定位成功") && CommonUtils.notEmpty(LocationManager.getInstance(ApartmentApplication.getInstance()).getCurrentCityIdOfFocus()))) {
					textView.setText(cityName);
				} else if (status.equals("定位失败")) {
					textView.setText(getString(R.string.locate_fail_txt));
				} else if (status.equals("正在定位")) {
					textView.setText(getString(R.string.locate_fail_txt));
				} else if (status.equals("定位成功") && CommonUtils.isEmpty(LocationManager.getInstance(ApartmentApplication.getInstance()).getCurrentCityIdOfFocus())) {
					textView.setText(getString(R.string.locate_fail_txt));
				}
			}
			return view;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_city_list_section,
					null);
			// One header layout serves both sections by toggling which of its two parts is
			// visible.
			if (section == 0) {
				view.findViewById(R.id.located_section).setVisibility(View.VISIBLE);
				view.findViewById(R.id.city_list_section).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.located_section).setVisibility(View.GONE);
				view.findViewById(R.id.city_list_section).setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	/**
	 * Shows the given adapter in a pop list anchored on pop_bg, using it as background too, titled
	 * with the house-show route string.
	 */
	public void showPopWindow(BaseAdapter adapter) {
		new PopListHelper(this).setAdapter(adapter). // 指定adapter
		setTargetView(findViewById(R.id.pop_bg)). //
		setBackgroundView(findViewById(R.id.pop_bg)). //
		setTitleRes(R.string.house_show_route_title). // 指定标题
		create().show(); // 显示
	}

	private void checkVersion() {
		// Caching is turned off for this request; only loadFinish and loadError act on the result.
		new Request<CheckVersionUnit>(this).url(UrlUtils.CheckVersionUrl()).cache(false).clazz(CheckVersionUnit.class).tag(CheckVersionUnit.class.getSimpleName())
				.listener(new ResponseListener<CheckVersionUnit>() {
					@Override
					public void loadFromCache(CheckVersionUnit cacheResponse, long cacheTime) {
					}
					@Override
					public void loadFinish(CheckVersionUnit checkVersion, long responseTime) {
						// new_check_version is written false whenever no update is offered: no new
						// version, a non-zero error code, or a load error; a new version with an
						// empty URL writes nothing.
						if(checkVersion.getErrorCode() ==0){//接口正常
							if(checkVersion.getData().isNewVersion()){//有新版本
								if(!TextUtils.isEmpty(checkVersion.getData().getUrl())){
									showDownLoadDialog(checkVersion.getData().getUrl());				
								}
							}else{//无新版本
								PreferenceManger.getInstance().saveDefaultData(
										"new_check_version", false);
							}
						}else{//接口不正常
							PreferenceManger.getInstance().saveDefaultData(
									"new_check_version", false);
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						PreferenceManger.getInstance().saveDefaultData(
								"new_check_version", false);
					}
				}).exec();
	}
	/**
	 * 显示下载提示
	 */
	private void showDownLoadDialog(final String apkUrl) {
		// Confirm starts the download and stores false; cancel stores true, leaving the flag set
		// for the declined update.
		new FocusAlertDialog.Builder(this).setTitle(getResources().getString(R.string.update_tip_title)).setMessage(getResources().getString(R.string.is_download_new_version_tip))
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						//开始下载
						downloadApk(apkUrl);
						PreferenceManger.getInstance().saveDefaultData(
								"new_check_version", false);
					}
				}).setNegativeButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						PreferenceManger.getInstance().saveDefaultData(
								"new_check_version", true);
					}
				}).create().show();
	}
	private void downloadApk(String apkUrl) {
		// Hands download and install to Upgrade with the launcher icon for the notification; the
		// finish callback takes no action.
		new Upgrade.Builder(this)
                // 软件apk下载url
                .setUrl(apkUrl)
                        // 设置通知栏icon
                .serIconId(R.drawable.ic_launcher)
                        // 启动下载并安装
                .upgrade(new Upgrade.UpgradeDialogFinishListener() {
                    // 该接口返回是否开始了下载。isUpgradeStarted为是否开始了下载。
                    @Override
                    public void onUpgradeDialogFinish(boolean isUpgradeStarted) {
                    }
                });

	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	/**
	 * Kept so the menu key can tell whether the pop-up is showing and the selection listener can
	 * dismiss it.
	 */
	private PopupWindow mMenuWindow;
	
	private void showMenuPopWindow(){
		// The more button is tinted while the pop-up is open; the dismiss listener sets it back to
		// transparent.
		findViewById(R.id.menu_more).setBackgroundColor(getResources().getColor(R.color.home_menu_bg));
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_menu_pop, null);
		MenuSelectListener menuListener = new MenuSelectListener();
		
		contentView.findViewById(R.id.menu_user).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_collect_builds).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_collect_article).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_my_house_show).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_my_question).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_my_push).setOnClickListener(menuListener);
		
		contentView.findViewById(R.id.menu_calculator).setOnClickListener(menuListener);
		contentView.findViewById(R.id.menu_setting).setOnClickListener(menuListener);
		// Logged-in users see their name and no login hints; others see the hints and a selectable
		// user row.
		if(AccountManger.getInstance().isLoginState()){
			contentView.findViewById(R.id.menu_house_show_tip).setVisibility(View.GONE);;
			contentView.findViewById(R.id.menu_question_tip).setVisibility(View.GONE);;
			contentView.findViewById(R.id.menu_push_tip).setVisibility(View.GONE);;
			contentView.findViewById(R.id.tv_log_in_tips_title).setVisibility(View.GONE);
			contentView.findViewById(R.id.tv_log_in_tips_content).setVisibility(View.GONE);
			contentView.findViewById(R.id.tv_menu_account).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.menu_user).setBackgroundResource(R.color.transparent);
			((TextView)contentView.findViewById(R.id.tv_menu_account)).setText(AccountManger.getInstance().getUserName());
		}else{
			contentView.findViewById(R.id.menu_house_show_tip).setVisibility(View.VISIBLE);;
			contentView.findViewById(R.id.menu_question_tip).setVisibility(View.VISIBLE);;
			contentView.findViewById(R.id.menu_push_tip).setVisibility(View.VISIBLE);;
			contentView.findViewById(R.id.tv_log_in_tips_title).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.tv_log_in_tips_content).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.tv_menu_account).setVisibility(View.GONE);
			contentView.findViewById(R.id.menu_user).setBackgroundResource(R.drawable.menu_list_item_selector);
		}
		// Built anew on each show, so the login state is read fresh every time the menu opens.
		mMenuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		View target = findViewById(R.id.indicator);
		int[] location = new int[2];
		mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				findViewById(R.id.menu_more).setBackgroundColor(getResources().getColor(R.color.transparent));		
			}
		});
		// Placed at the indicator's on-screen coordinates with right-top gravity.
		target.getLocationOnScreen(location);
		mMenuWindow.setAnimationStyle(R.style.SearchPopAnimation);
		mMenuWindow.setFocusable(true);
		mMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_list));
		mMenuWindow.showAtLocation(target, Gravity.RIGHT|Gravity.TOP, location[0], location[1]);
	}
	
	class MenuSelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Every choice closes the pop-up first; the user row opens login only when logged out,
			// house show, questions and push box open their screen when logged in and login
			// otherwise, and the rest open directly.
			mMenuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.menu_user:
				if (!AccountManger.getInstance().isLoginState()) {// 未登录状态
					intent.setClass(HomeActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOG_IN);
				}
				break;
			case R.id.menu_collect_builds:
				intent.setClass(HomeActivity.this, MePlusCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_collect_article:
				intent.setClass(HomeActivity.this, MePlusUsedActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_my_house_show:
				if(AccountManger.getInstance().isLoginState()){// 登录状态
					intent.setClass(HomeActivity.this, MePlusHouseShowActivity.class);
					startActivity(intent);
				}else{
					login();
				}
				break;
			case R.id.menu_my_question:
				if(AccountManger.getInstance().isLoginState()){// 登录状态
					intent.setClass(HomeActivity.this, MessageListActivity.class);
					startActivity(intent);
				}else{
					login();
				}
				break;
			case R.id.menu_my_push:
				if(AccountManger.getInstance().isLoginState()){// 登录状态
					intent.setClass(HomeActivity.this, MePlusPushBoxActivity.class);
					startActivity(intent);
				}else{
					login();
				}
				break;
			case R.id.menu_calculator:
				intent.setClass(HomeActivity.this, MortgageCalculatorActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_setting:
				intent.setClass(HomeActivity.this, SettingActivtiy.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	
	/**
	 * Same request code as the user row, so either path triggers the pager rebuild on success.
	 */
	private void login(){
		Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOG_IN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login rebuilds the pager; other results are ignored.
		if(requestCode == REQUEST_CODE_LOG_IN && resultCode == RESULT_OK){
			// 更新数据
			initViewPager();
		}
	}
	
	/**
	 * Pairs each channel with its title and the column number used in the layout; pushJumpActivity
	 * searches the columns for getIndex to find a tab.
	 */
	public enum CHANNEL_PAGE {
		CHANNEL_HOUSE_GUIDE("购房宝典", 27),
		CHANNEL_PROPOSE("导购", 23),
		CHANNEL_NEWS_LATEST("最新", 21),
		CHANNEL_NEWS_LOCAL("本地", 22),
		CHANNEL_NEWS_MARKET("市场", 24),
		CHANNEL_NEWS_OPINION("观点", 26),
		CHANNEL_NEWS_POLICY("政策", 21),
		CHANNEL_HOUSE_SHOW("看房团", 28);
		private String mTitle;
		private int mIndex;
		private CHANNEL_PAGE(String title, int index){
			mTitle = title;
			mIndex = index;
		}
		public String getTitle() {
			return mTitle;
		}

		public int getIndex() {
			return mIndex;
		}
		
	}
	
	class ChannelPagerAdapter extends FragmentStatePagerAdapter {

		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			// Column numbers, not enum order, pick the title: column 27 gives 购房宝典, and an unknown
			// number gives an empty title.
			int column = (Integer) mAppStyle.getData().getColumns().get(position);
			switch (column) {
			case 21:
				title = CHANNEL_PAGE.CHANNEL_NEWS_LATEST.getTitle();
				break;
			case 28:
				title = CHANNEL_PAGE.CHANNEL_HOUSE_SHOW.getTitle();
				break;
			case 27:
				title = CHANNEL_PAGE.CHANNEL_HOUSE_GUIDE.getTitle();
				break;
			case 26:
				title = CHANNEL_PAGE.CHANNEL_NEWS_OPINION.getTitle();
				break;
			case 25:
				title = CHANNEL_PAGE.CHANNEL_NEWS_POLICY.getTitle();
				break;
			case 24:
				title = CHANNEL_PAGE.CHANNEL_NEWS_MARKET.getTitle();
				break;
			case 23:
				title = CHANNEL_PAGE.CHANNEL_PROPOSE.getTitle();
				break;
			case 22:
				title = CHANNEL_PAGE.CHANNEL_NEWS_LOCAL.getTitle();
				break;

			default:
				title = "";
				break;
			}
			return title;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// The same column numbers pick the fragment; news columns differ only in the NewsList
			// argument, e.g. 24 gives type 2, and unknown numbers yield null.
			int column = (Integer) mAppStyle.getData().getColumns().get(position);
			switch (column) {
			case 21:
				fragment = NewsList.getNewList(false, 0);
				break;
			case 22:
				fragment = NewsList.getNewList(false, 1);
				break;
			case 23:
				fragment = new PromotionList();
				break;
			case 24:
				fragment = NewsList.getNewList(false, 2);
				break;
			case 25:
				fragment = NewsList.getNewList(false, 5);
				break;
			case 26:
				fragment = NewsList.getNewList(false, 3);
				break;
			case 27:
				fragment = new HouseGuideList();
				break;
			case 28:
				fragment = new HouseShowList();
				break;
			default:
				fragment = null;
				break;
			}
			return fragment;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data change, so it
			// recreates fragments rather than keeping old ones.
			return PagerAdapter.POSITION_NONE;
		}
		@Override
		public int getCount() {
			// The tab count equals the number of layout columns.
			return mAppStyle.getData().getColumns().size();
		}
	}
	
	private void pushJumpActivity(String content){
		if(content != null){
			// Any parse failure is printed and leaves mPushContent null, so nothing is opened.
			ObjectMapper mapper = new ObjectMapper();
			PushContent mPushContent = null;
			try {
				mPushContent = mapper.readValue(content, PushContent.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(null != mPushContent){
				Intent intent  = new Intent();
				// Types not listed are ignored; tab-related types first move the pager to the
				// index of the channel's column number, then open the detail screen with ids
				// passed as strings.
				switch(mPushContent.getType()){
				case 1: //问答详情
					intent.setClass(this, MePlusConsultActivity.class);
					startActivity(intent);
					break;
				case 5: //攻略详情
					// E.g. with columns [21, 27, 28], column 27 sits at index 1, so the guide tab
					// is selected underneath the opened detail screen.
					mChannelPager.setCurrentItem(mAppStyle.getData().getColumns().indexOf(CHANNEL_PAGE.CHANNEL_HOUSE_GUIDE.getIndex()));
					intent.setClass(this, HouseGuideDetail.class);
					intent.putExtra("house_guide_id", String.valueOf(mPushContent.getItemId()));
					intent.putExtra("house_all_title", mPushContent.getTitle());
					startActivity(intent);
					break;
				case 6: //直播页
					mChannelPager.setCurrentItem(mAppStyle.getData().getColumns().indexOf(CHANNEL_PAGE.CHANNEL_HOUSE_SHOW.getIndex()));
					break;
				case 8://直播
					mChannelPager.setCurrentItem(mAppStyle.getData().getColumns().indexOf(CHANNEL_PAGE.CHANNEL_HOUSE_SHOW.getIndex()));
					intent.setClass(this, HouseShowDetail.class);
					intent.putExtra("city_id", String.valueOf(mPushContent.getCityId()));
					intent.putExtra("house_show_lineId", String.valueOf(mPushContent.getItemId()));
					intent.putExtra("houseshowlist_title", mPushContent.getTitle());
					startActivity(intent);
					break;
				case 9: //活动
					mChannelPager.setCurrentItem(mAppStyle.getData().getColumns().indexOf(CHANNEL_PAGE.CHANNEL_HOUSE_SHOW.getIndex()));
					intent.setClass(this, HouseShowDetail.class);
					intent.putExtra("city_id", String.valueOf(mPushContent.getCityId()));
					intent.putExtra("house_show_lineId", String.valueOf(mPushContent.getItemId()));
					intent.putExtra("houseshowlist_title", mPushContent.getTitle());
					startActivity(intent);
					break;
				case 10: //导购
					mChannelPager.setCurrentItem(mAppStyle.getData().getColumns().indexOf(CHANNEL_PAGE.CHANNEL_PROPOSE.getIndex()));
					intent.setClass(this,PromotionDetail.class);
					intent.putExtra("promotion_id",String.valueOf(mPushContent.getItemId()));
					intent.putExtra("city_id", String.valueOf(mPushContent.getCityId()));
					intent.putExtra("house_all_title", mPushContent.getTitle());
					startActivity(intent);
					break;
				case 11:// 消息页
					intent.setClass(HomeActivity.this, MessageListActivity.class);
					startActivity(intent);
					break;
				}
			}
			
		}
	}
}
