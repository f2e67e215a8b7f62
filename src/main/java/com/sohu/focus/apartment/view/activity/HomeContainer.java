/*
 * The app's main screen: a tab host plus the flows for push-message routing, city switching,
 * version checking and the back key. onCreate builds a non-cancelable progress dialog, sets the
 * layout and creates the city observable. It then either routes a push message or builds the tabs
 * directly, registers for location updates, stores analytics settings, starts a version check, and
 * finally applies any "jumpToTab" extra. The tabs must exist before any setCurrentTab call,
 * because mTabHost is only assigned in initTab. Choosing a city goes through showMenu, which
 * starts a chooser with request code 1122. onActivityResult then passes the chosen id to
 * onCitySelected, which persists the city, notifies observers with it and starts the ad service.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.CheckVersionUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.push.PushContent;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.sildingmenu.SlidingMenu;
import com.sohu.focus.apartment.widget.CustomTabHost;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.PopListHelper;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.pinedheaderlistview.SectionedBaseAdapter;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

/**
 * 应用的主界面，包含切换各页面的TabHost
 */
@BizAlias("sy")
public class HomeContainer extends TabActivity implements LocationManager.LocationChangeListener, View.OnClickListener {

    /** Handler消息msg的值 **/
    private static final int MSG_REFRESH = 16;
    /**
     * What sent to the handler 2000 ms after the first back press; handling it clears
     * singleBackPressed and closes the double-press exit window.
     */
    private static final int MSG_QUIT = 153;

    public static final float PENCENT_VIEW = 0.6f;
    /**
     * Read by the back-key handler, which closes the sliding menu instead of acting on the tabs
     * when this is true; also exposed through isMenuOpen.
     */
    private boolean isMenuOpened;

    private SlidingMenu mSlidingMenu;

    /**
     * Static, so it is shared by every instance of this activity; true only between a first back
     * press on tab 0 and the MSG_QUIT message that follows it.
     */
    private static boolean singleBackPressed = false;
    /**
     * Backs section 1 of MenuListAdapter; showMenu copies it from the application's city unit only
     * while the application's HAVE_CITY_LIST flag is raised, then lowers that flag.
     */
    private ArrayList<City> mCities;
    /**
     * Shown while a city switch is applied and dismissed in onLoadAppStyleSucceed; touches and the
     * back key cannot cancel it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The city handed to observers in onLoadAppStyleSucceed; set just before that call in both
     * switching paths.
     */
    private City mSwitchingCity;


    /**
     * Stays null until initTab runs; setItemTab guards against that, but dealNewIntent and
     * dispatchKeyEvent use it directly.
     */
    private CustomTabHost mTabHost;



    /**
     * Public so other screens can register observers for city changes; notified with the new City
     * and emptied in onDestroy.
     */
    public ObservableSwitchCity mObserable;


    /** 类似OnBackPressedListener的功能 **/
    private OnPressBackListener mPressBackListener;
    /**
     * Written by setSearchPageState; its start value 10 matches the value the tab-change listener
     * writes into the application's search map status.
     */
    private int mSearchMapState = 10;
    /**
     * The city the user picked; its name is used in the switch toast and the analytics event, so
     * it must be non-null before onLoadAppStyleSucceed runs.
     */
    private City mSelectedCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is configured here but only shown when a city switch starts.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在获取城市信息...");
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabhostmain);

        
        // Created before tabs or city loading start, so onDestroy and any early notification
        // always find an observable.
        mObserable = new ObservableSwitchCity();
        // This call is what builds the tab host, either directly or inside the push-routing
        // branch.
        startPushActivity();
        
        initCitys();

        // 友盟统计初始化
        MobclickAgent.updateOnlineConfig(this);
        // Only a non-empty online value overwrites the stored "statistic_duration", so an empty or
        // missing value keeps whatever was saved before.
        String configParam = MobclickAgent.getConfigParams(this, "statistic_duration");
        if (CommonUtils.notEmpty(configParam)) {
            PreferenceManger.getInstance().saveDefaultData("statistic_duration", configParam);
        }

        // "refer_duration" is overwritten with "2" on every creation, whatever was stored before.
        PreferenceManger.getInstance().saveDefaultData("refer_duration", "2");

        // 联网版本检测
        checkVersion();
        // Must run after startPushActivity, because it selects a tab on mTabHost.
        dealNewIntent();
    }

    /**
     * A launch carrying a "push_message" extra goes through push routing, whose branches build the
     * tabs themselves; any other launch builds the tabs here.
     */
    private void startPushActivity() {
        // getExtras is checked for null first, because containsKey would throw on a launch without
        // extras.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("push_message")){
            pushJumpActivity(getIntent().getStringExtra("push_message"));
        }else{
            initTab();
        }
    }

    /**
     * -1 is the "no jump" sentinel; for example jumpToTab=2 selects the third tab, while a missing
     * extra leaves the current tab alone.
     */
    private void dealNewIntent() {
        int tab = getIntent().getIntExtra("jumpToTab", -1);
        if(tab != -1){
            mTabHost.setCurrentTab(tab);
        }
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets dealNewIntent read the extras of this new
        // launch instead of the one the activity was created with.
        setIntent(intent);
        dealNewIntent();
    }

    @SuppressLint("NewApi")
    private void pushJumpActivity(String pushMessage){
        // The message is parsed with Jackson into a PushContent; every parse or mapping failure is
        // caught and printed, which leaves pushBean null.
        if(pushMessage != null) {
            ObjectMapper mapper = new ObjectMapper();
            PushContent pushBean = null;
            try {
                pushBean = mapper.readValue(pushMessage, PushContent.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An unreadable payload still needs the tabs built, since later code such as
            // dealNewIntent depends on mTabHost.
            if(pushBean == null){
                // 推送内容无法解析时仍需初始化Tab
                initTab();
                return;
            }
            // Every case calls initTab before any setCurrentTab, because the host is only assigned
            // there. Types 0, 2, 3, 4 and any unlisted type (7, for example) just show the tabs on
            // tab 0.
            switch (pushBean.getType()) {
                case 0:
                    initTab();
                    break;
                case 1:
                    initTab();
                    // Type 1 lands on tab index 3 before opening the advisory screen with
                    // BuildConsultHasNew=1 and isFromNation=true.
                    mTabHost.setCurrentTab(3);
                    Intent conIntent = new Intent();
                    conIntent.setClass(this, MePlusAdvisoryActivity.class);
                    conIntent.putExtra("BuildConsultHasNew", 1);
                    conIntent.putExtra("isFromNation", true);
                    startActivity(conIntent);
                    break;
                case 2:
                    initTab();
                    break;
                case 3:
                    initTab();
                    break;
                case 4:
                    initTab();
                    break;
                case 5:
                    // 房价指南
                    initTab();
                    mTabHost.setCurrentTab(0);
                    Intent houseguideIntent = new Intent();
                    houseguideIntent.setClass(this, HouseGuideNewDetail.class);
                    // Numeric ids are turned into strings by appending an empty string, so an item
                    // id of 42 travels as "42".
                    houseguideIntent.putExtra("house_guide_id", pushBean.getItemId() + "");
                    houseguideIntent.putExtra("house_all_title", pushBean.getTitle());
                    startActivity(houseguideIntent);
                    break;
                case 6:
                    //看房团
                    initTab();
                    mTabHost.setCurrentTab(0);
                    Intent houseshowIntent = new BizIntent(this, HouseShowListActivity.class);
                    startActivity(houseshowIntent);
                    break;
                // Types 8 and 9 open the same detail screen with the same three extras; type 9
                // builds a plain Intent instead of a BizIntent.
                case 8:
                    initTab();
                    mTabHost.setCurrentTab(0);
                    Intent intent = new BizIntent(this, HouseShowDetail.class);
                    intent.putExtra("city_id", pushBean.getCityId() + "");
                    intent.putExtra("house_show_lineId", pushBean.getItemId() + "");
                    intent.putExtra("houseshowlist_title", pushBean.getTitle());
                    startActivity(intent);
                    break;
                case 9:
                	//回复通知
                	initTab();
                	mTabHost.setCurrentTab(0);
                    Intent huifuIntent = new Intent();
                    huifuIntent.setClass(this, HouseShowDetail.class);
                    huifuIntent.putExtra("city_id", pushBean.getCityId() + "");
                    huifuIntent.putExtra("house_show_lineId",pushBean.getItemId()+"");
                    huifuIntent.putExtra("houseshowlist_title",pushBean.getTitle());
                    startActivity(huifuIntent);
                    break;
                case 10:
                	//购物指南
                	initTab();
                	mTabHost.setCurrentTab(0);
                	Intent shopguideIntent = new BizIntent(this, ShoppingGuideDetail.class);
                	shopguideIntent.putExtra("promotion_id", pushBean.getItemId() + "");
                    shopguideIntent.putExtra("city_id", pushBean.getCityId() + "");
                    shopguideIntent.putExtra("house_all_title", pushBean.getTitle());
                    startActivity(shopguideIntent);
                    break;
                // This path also calls initTab before launching its screen.
                case 11:
                    //置业顾问回复信息的通知
                	initTab();
                	// Type 11 keeps whatever tab initTab selected. FLAG_ACTIVITY_SINGLE_TOP reuses
                	// an advisory screen already at the top of the stack instead of stacking
                	// another one.
                	Intent intent1 = new BizIntent(this, MePlusAdvisoryActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.putExtra("BuildConsultHasNew",0);
                    intent1.putExtra("isFromNation", false);
                    startActivity(intent1);
                    break;
                case 12:
                    //楼盘动态:info_id/build_id
                	initTab();
                	mTabHost.setCurrentTab(0);
                    Intent trendIntent = new BizIntent(this, BuildDetailNews.class);
                    // Type 12 maps the sub id to build_id and the item id to info_id, which
                    // differs from the other branches where the item id is the main key.
                    trendIntent.putExtra("build_id",pushBean.getItemSubId()+"");
                    trendIntent.putExtra("city_id",pushBean.getCityId() + "");
                    trendIntent.putExtra("info_id",pushBean.getItemId()+"");
                    trendIntent.putExtra("news_from", 0);
                    startActivity(trendIntent);
                    break;
                case 13:
                	//楼盘详情
                	initTab();
                	mTabHost.setCurrentTab(0);
                    Intent buildIntent = new BizIntent(this, BuildNewDetailActivity.class);
                    // Type 13 keys the building detail by the sub id, like type 12, and passes the
                    // push title through unchanged.
                    buildIntent.putExtra("build_id",pushBean.getItemSubId()+"");
                    buildIntent.putExtra("city_id",pushBean.getCityId() + "");
                    buildIntent.putExtra("title",pushBean.getTitle());
                    startActivity(buildIntent);
                    break;
                default:
                    initTab();
                    break;
            }
        }
    }


    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null stops
     * back-key callbacks.
     */
    public void setOnPressBackListener(OnPressBackListener pressBackListener) {
        mPressBackListener = pressBackListener;
    }

    @SuppressLint("NewApi")
    private void initCitys() {
        // Registers this activity for location callbacks, whose onLocateSucceed and onLocateFailed
        // bodies here are empty. The result of getCurrentCity is not kept.
        LocationManager.getInstance(this).setLocationChangeListener(this);
        ApartmentApplication.getInstance().getCurrentCity();
    }
 
 
    /**
     * Runs synchronously right after the switching path sets the current city. It dismisses the
     * dialog, passes mSwitchingCity to observers, shows a centered "switched to" toast and starts
     * the ad service.
     */
    private void onLoadAppStyleSucceed() {
        mProgressDialog.dismiss();
        mObserable.notifyObservers(mSwitchingCity);
        Toast toast = Toast.makeText(this, "已切换至" + mSelectedCity.getName(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        startGetAdService();
        
    }

    private void startGetAdService() {
        Intent service = new Intent();
        // Setting the package makes the service intent explicit, which newer Android versions
        // require for startService.
        service.setAction(getString(R.string.action_ad));
        service.setPackage(getPackageName());
        startService(service);
    }

    /**
     * Posts the switch with a 300 ms delay on the main-thread handler. Picking the city that is
     * already current returns without showing the dialog.
     */
    private void onCitySelected(final String cityId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // cityId is non-empty here, because onActivityResult only calls this for a
                // non-empty extra.
                if (cityId.equals(ApartmentApplication.getInstance().getCurrentCityId())) {
                    return;
                } else {
                    mProgressDialog.show();
                    // The steps run in this order: load the city data, resolve the City, persist
                    // its id as "last_selected_cityId", make it current, notify and toast, then
                    // rebuild the URL base parameters, and finally log the analytics event.
                    ApartmentApplication.getInstance().loadCityRelatedData(cityId);
                    mSelectedCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
                    mSwitchingCity = mSelectedCity;
                    PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", mSelectedCity.getId());
                    ApartmentApplication.getInstance().setCurrentCityByUser(mSelectedCity);
                    onLoadAppStyleSucceed();
                    //更换UrlUtils中的baseParam
                    UrlUtils.initBaseParam();
                    MobclickAgent.onEvent(HomeContainer.this, "切换城市",mSelectedCity.getName());
                }
            }
        }, 300);
    }

    /**
     * Finds the layout's tab host, initializes it, makes its tab widget visible, installs the
     * change listener and lands on tab 0.
     */
    @SuppressLint("NewApi")
    private void initTab() {
        mTabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
        mTabHost.initTabHost();
        mTabHost.setWidgetVisible(View.VISIBLE);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tag) {
                // Leaving for any tab other than "HomeSearch" flags the search page for refresh
                // and resets the map status to 10.
                if (!tag.equals("HomeSearch")) {
                    ApartmentApplication.getInstance().setRefrushSearch(true);
                    ApartmentApplication.getInstance().setSearchMapStatus(10);
                }
            }
        });

        mTabHost.setCurrentTab(0);
       
    }

    public void setSearchPageState(int isList) {
        mSearchMapState = isList;
    }


    /**
     * The null check covers calls made before the tabs have been built.
     */
    @SuppressLint("NewApi")
    public void setItemTab(int position) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(position);
        }
    }



    @Override
    public void onLocateSucceed(String supportCityId, String supportCityName, String locateCityName) {
       
    }

    @Override
    public void onLocateFailed() {
    }

    /**
     * The flag goes to the sliding menu's touch mode for the content above it; it is ignored while
     * no menu exists.
     */
    public void setTouchMoveChildren(int flag) {
        if (null != mSlidingMenu) {
            mSlidingMenu.setTouchModeAbove(flag);
        }
    }


    /**
     * No view id is handled, so every click falls through.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Created on the main thread; it handles only MSG_QUIT and also runs the delayed city-switch
     * Runnable.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUIT:
                    singleBackPressed = false;
                    break;
            }
        }
    };
    /** 监听返回键 **/
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed here, and true is returned for it; other
        // keys and actions go to the default dispatch. With the menu closed, back on any tab other
        // than 0 returns to tab 0 instead of exiting.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 如果滑动菜单打开
            if (isMenuOpened) {
                slidingMenuClosedDone();
                mSlidingMenu.showContent();
            } else {
                // 如果当前是第一个tab
                if (mTabHost.getCurrentTab() == 0) {
                    // Double-press exit on tab 0: presses at 0 s and 1.5 s stop the two services
                    // and finish; a second press at 2.5 s finds the flag already cleared and shows
                    // the toast again.
                    if (!singleBackPressed) {
                        Toast.makeText(HomeContainer.this, R.string.finish_message, Toast.LENGTH_SHORT)
                                .show();
                        singleBackPressed = true;
                        handler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
                    } else {
                        // 第二次点击退出按钮的时候停止其他的服务
                        stopService(new Intent(getString(R.string.action_getcitylist)).setPackage(getPackageName()));
                        // Both city-related services are stopped by explicit package before
                        // finishing, so they do not keep running after the last back press.
                        stopService(new Intent(getString(R.string.action_getcityrelated)).setPackage(getPackageName()));
                        finish();
                    }
                } else {
                	// 退出到第一个首页!
                	mTabHost.setCurrentTab(0);
                }

                // Runs after every back press handled with the menu closed, including the press
                // that finishes the activity and the one that returns to tab 0.
                if (mPressBackListener != null) {
                    mPressBackListener.onPressBack();
                }

            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /** 监听列表选中事件回调 **/
     private void requestSwitchCity(final String cityId) {
     // Same switching steps as onCitySelected but without the 300 ms delay or the URL
     // base-parameter refresh. Choosing the current city only closes the sliding menu.
     if (cityId.equals(ApartmentApplication.getInstance().getCurrentCityId())){
    
    
     mSlidingMenu.showContent();
     } else {
     mProgressDialog.show();
     ApartmentApplication.getInstance().loadCityRelatedData(cityId);
     mSelectedCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
     PreferenceManger.getInstance().saveDefaultData(
             "last_selected_cityId", mSelectedCity.getId());
     ApartmentApplication.getInstance().setCurrentCityByUser(mSelectedCity);
     // mSwitchingCity is looked up by id again rather than copied from mSelectedCity, although
     // both come from the same lookup.
     mSwitchingCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
     MobclickAgent.onEvent(this, "切换城市",mSelectedCity.getName());
     onLoadAppStyleSucceed();
     }
     }

    private void slidingMenuClosedDone() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
        // Drops every registered observer, so none stay referenced by the observable after the
        // activity is destroyed.
        mObserable.deleteObservers();
    }

    /**
     * hasChanged is overridden to answer true whatever setChanged or clearChanged did; the
     * observers receive the new City as the notification argument.
     */
    class ObservableSwitchCity extends Observable {
        @Override
        public boolean hasChanged() {
            return true;
        }
    }

    /**
     * Static easing curve shared by every instance of this activity.
     */
    private static Interpolator interp = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // 三次缓出曲线
            t -= 1.0f;
            // With u = t - 1, the result is u³ + 1: t=0 gives 0, t=0.5 gives 0.875, t=1 gives 1,
            // so most of the motion happens early.
            return t * t * t + 1;
        }
    };

    /**
     * OnPressBackListener 监听返回键的回调
     */
    public interface OnPressBackListener {
        /**
         * Called by dispatchKeyEvent after it has already handled the back press.
         */
        void onPressBack();
    }

    /** 显示城市列表 **/
    public void showMenu() {
    	// The list copy runs once per raising of the application flag, and the flag is cleared
    	// right away. The chooser's result comes back in onActivityResult under request code 1122.
    	if(ApartmentApplication.HAVE_CITY_LIST){
    		ApartmentApplication.HAVE_CITY_LIST = false;
    		mCities = ApartmentApplication.getInstance().getCitiesUnit().getData();
    	}
    	MobclickAgent.onEvent(this, "显示城市列表");
        BizIntent intent = new BizIntent(this, ChooseCityActivity.class);
        
        overridePendingTransition(R.anim.slide_in_right,R.anim.alpha_nochange);
        startActivityForResult(intent,1122);
    }
    /** 是否打开左侧列表 **/
    public boolean isMenuOpen() {
        // Reports the flag that dispatchKeyEvent checks before acting on the tabs.
        return isMenuOpened;
    }

    /**
     * Two sections: section 0 holds a single row with the located city or a failure text, and
     * section 1 lists mCities, which must be non-null while the adapter is used.
     */
    class MenuListAdapter extends SectionedBaseAdapter {
        private Context context;

        public MenuListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int section, int position) {
            // Only city rows have an item; the located-city row yields null.
            if (section == 1) {
                return mCities.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        @Override
        public int getCountForSection(int section) {
            // With 30 cities, section 0 reports 1 row and section 1 reports 30.
            if (section == 0) {
                return 1;
            }
            return mCities.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            View view = LayoutInflater.from(context).inflate(R.layout.city_homeleft_list_item, null);
            if (section == 1) {
                ((TextView) view.findViewById(R.id.city_name)).setText(mCities.get(position).getName());
            } else {
                TextView tvCityName = (TextView) view.findViewById(R.id.city_name);
                // The location status is compared with literal status strings and is the receiver
                // of equals, so it must be non-null. Success with a non-empty city id shows the
                // located name; failure, locating, or success without an id shows the fail text;
                // any other status keeps the layout's default text.
                String status = LocationManager.getInstance(ApartmentApplication.getInstance()).getStatus();
                String currentCityNameOfFocus = LocationManager.getInstance(
                        ApartmentApplication.getInstance()).getCurrentCityNameOfFocus();
                if (status.equals("定位成功") && CommonUtils.notEmpty(
                        LocationManager.getInstance(ApartmentApplication.getInstance()).getCurrentCityIdOfFocus())) {
                    tvCityName.setText(currentCityNameOfFocus);
                } else if (status.equals("定位失败")) {
                    tvCityName.setText(getString(R.string.locate_fail_txt));
                } else if (status.equals("正在定位")) {
                    tvCityName.setText(getString(R.string.locate_fail_txt));
                } else if (status.equals("定位成功") && CommonUtils.isEmpty(LocationManager
                        .getInstance(ApartmentApplication.getInstance()).getCurrentCityIdOfFocus())) {
                    tvCityName.setText(getString(R.string.locate_fail_txt));
                }
            }
            return view;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            // Each header shows exactly one of two sub-views: the located label for section 0, the
            // city-list label otherwise.
            View view = LayoutInflater.from(context).inflate(R.layout.item_city_list_section, null);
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
     * Builds a pop-up list for the given adapter, anchored on the pop_bg view, which also serves
     * as its background, and titled with the house-show route text.
     */
    public void showPopWindow(BaseAdapter adapter){
        PopListHelper popListHelper = new PopListHelper(this);
        popListHelper.setAdapter(adapter).setTargetView(findViewById(R.id.pop_bg))
                .setBackgroundView(findViewById(R.id.pop_bg))
                .setTitleRes(R.string.house_show_route_title)
                .create().show();
    }
    // 联网检测版本
    private void checkVersion() {
        // The request skips the cache and ignores cached results. A success with error code 0 and
        // a new version sets "new_check_version" to true and shows the upgrade dialog only when
        // the URL is non-empty; every other outcome, including a load error, stores false.
        new Request<CheckVersionUnit>(this).url(UrlUtils.CheckVersionUrl())
                .cache
                        (false)
                .clazz(CheckVersionUnit.class).tag(CheckVersionUnit.class.getSimpleName())
                .listener(new ResponseListener<CheckVersionUnit>() {

                    @Override
                    public void loadFromCache(CheckVersionUnit cacheResponse, long dataTime)
                    {

                    }

                    @Override
                    public void loadFinish(CheckVersionUnit checkVersion, long dataTime) {
                        if (checkVersion.getErrorCode() == 0) {
                            if (checkVersion
                                    .getData().isNewVersion()) {
                                if (!TextUtils.isEmpty(checkVersion.getData().getUrl())) {
                                    UpgradeDialog ui = new UpgradeDialog(
                                            HomeContainer.this,
                                            checkVersion.getData().getDescription(),
                                            checkVersion.getData().isStrict(),
                                            checkVersion.getData().getUrl(),
                                            R.drawable.ic_launcher);
                                    ui.show();
                                }
                                PreferenceManger.getInstance().saveDefaultData("new_check_version", true);
                            } else {
                                PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                            }
                        } else {
                            PreferenceManger.getInstance()
                                    .saveDefaultData("new_check_version", false);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        PreferenceManger.getInstance().saveDefaultData
                                ("new_check_version", false);
                    }

                }).exec();
    }

    // 显示是否下载最新版本的提示框
    private void showDownLoadDialog(final String apkUrl) {
        // Confirm starts the download and stores false; cancel stores true, so the new-version
        // flag stays raised.
        FocusAlertDialog.Builder builder = new FocusAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.update_tip_title))
                .setMessage(getResources().getString(R.string.is_download_new_version_tip))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadApk(apkUrl);
                        PreferenceManger.getInstance().saveDefaultData("new_check_version",
                                false);
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PreferenceManger.getInstance().saveDefaultData("new_check_version",
                                true);
                    }
                })
                .create().show();
    }

    private void downloadApk(String apkUrl) {
        // Hands the APK URL and launcher icon to the upgrade builder; the finish callback ignores
        // whether the upgrade started.
        Upgrade.Builder builder = new Upgrade.Builder(this);
        builder.setUrl(apkUrl)
                .serIconId(R.drawable.ic_launcher).upgrade(new
                Upgrade.UpgradeDialogFinishListener() {

            @Override
            public void onUpgradeDialogFinish(boolean isUpgradeStarted) {

            }
        });

    }


    /**
     * Every startActivity(Intent) made by this activity, including the push-routing launches, uses
     * the slide-in-from-right entry animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.alpha_nochange);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city chooser's request code with RESULT_OK is handled, and an empty "city_id"
        // extra leaves the current city unchanged.
        if(requestCode == 1122 && RESULT_OK == resultCode){
            if(CommonUtils.notEmpty(data.getStringExtra("city_id"))) {
                onCitySelected(data.getStringExtra("city_id"));
            }
        }
    }
}
