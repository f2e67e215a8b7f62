/*
 * Application object that sets up process-wide libraries at startup and holds state shared by the
 * app's screens: the city list and current city, push tags, search and payment parameters,
 * per-item like counts and per-user group ids. Startup runs in two phases. attachBaseContext
 * installs secondary dex files on devices below API 21, possibly blocking until installFinish has
 * recorded the classes2.dex digest. onCreate then initialises the libraries, registers receivers
 * and starts background services. Both phases skip that work in a process whose name contains
 * ":mini". Other code reaches the instance through getInstance, and many helpers here only build
 * intents aimed at this app's own services.
 */
package com.sohu.focus.apartment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alipay.euler.andfix.patch.PatchManager;
import com.antfortune.freeline.FreelineCore;
import com.iflytek.cloud.SpeechUtility;
import com.sohu.focus.apartment.advertisement.model.AdBuildingListModel;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.city.model.DefaultCities;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.news.model.NewsUnit;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChannelUtil;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.NotificationUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.app.FocusApplication;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.album.imageloader.UniversalAndroidImageLoader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class ApartmentApplication extends FocusApplication {

    /**
     * Set in onCreate after the ":mini" check, so it stays null in that process and getInstance
     * returns null there.
     */
    private static ApartmentApplication mContext;

    /**
     * Starts false and becomes true on the first setCitiesUnit call; nothing in this class resets
     * it.
     */
    public static boolean HAVE_CITY_LIST = false;
    private CitiesUnit mCitiesUnit; //全部支持城市的列表

    private City mLocatedCity; //定位城市
    private City mUserSelectedCity; //用户当前城市

    private RefWatcher refWatcher; //内存泄露检测

    private String mChannelId;
    private String mIp;
    private HashSet<String> mJpushTagSet;

    private String mImei;
    private int mScreenWidth;
    private int mScreenHeight;

    //Background broadcast
    private LocalBroadcastManager mLocalBroadcastManager;
    private Handler mHandler;

    private PatchManager mPatchManager;

    private SearchSelectModel mSearchSelect; // 上次搜索记录（搜索页，列表页，地图页互通）
    /**
     * Initial map status; the value's meaning lives with the search screens that read and write
     * it.
     */
    private int mSearchMapStatus = 10; // 搜索地图状态
    private boolean isRefreshSearch = false; // 搜索列表/地图是否需要刷新标志

    /**
     * Preference key for the classes2.dex digest that needWait compares and installFinish writes.
     */
    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    // 卡片购买的流程参数
    private HomeCardUserInfoModel mHomeCardUser;
    private HomeCardUnit.HomeCardResult mHomeCard;

    private AdBuildingListModel.AdBuildingListData mAdBuildingListData;
    private NewsUnit.NewsListData mAdNewsListData;

    /**
     * Outer key is the user uid, inner map stores each group id as both key and value, so only key
     * lookups matter.
     */
    private HashMap<String, HashMap<String, String>> groupIdMap;

    private boolean isRequestTaskFromTaskActivity = false;
    private boolean isLoginFromTaskActivity = false;
    /**
     * True only when attachBaseContext had to block in waitForDexopt during this launch.
     */
    public static boolean isFirstLoadMultiDex = false; //判断是否第一次启动（无UI）的进程启动loadmultiDex

    @Override
    public void onCreate() {
        super.onCreate();

        // Stops before mContext is set, so none of the library setup, receivers or services run in
        // the ":mini" process.
        if (quickStart()) {
            return;
        }

        // Must precede initUtils and startReferServiceAndAlarm, which read mContext or
        // getInstance.
        mContext = this;
        EnvironmentManager.initEnvironment(3);
        // Freeline and LeakCanary are set up only in debug mode, so refWatcher stays null in other
        // builds.
        if (CommonUtils.isDebugMode()) {
            FreelineCore.init(mContext);
            refWatcher = LeakCanary.install(mContext);
        }
        initUtils();
        initUMEnvironment();
        ChatUtil.startChatService();
        rigistReciver();
        startReferServiceAndAlarm();
        configSharePlatforms();
        SpeechUtility.createUtility(getApplicationContext(), "appid=" + getString(R.string.voice_appid));
        // Runs last; if the package lookup fails, mPatchManager stays null and getPatchManager
        // returns null.
        initAndFix();
    }

    /**
     * Returns null outside debug mode, because refWatcher is only assigned there; the context must
     * belong to this application.
     */
    public static RefWatcher getRefWatcher(Context context) {
        ApartmentApplication application = (ApartmentApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees only the request loader's memory cache; other fields are untouched.
        RequestLoader.getInstance(this).clearMemoryCache();
    }

    public static ApartmentApplication getInstance() {
        return mContext;
    }

    /**
     * 友盟Analysis
     */
    private void initUMEnvironment() {
        // The channel defaults to "F401" when ChannelUtil finds none, the same default
        // getChannelId uses.
        MobclickAgent.UMAnalyticsConfig umc = new MobclickAgent.UMAnalyticsConfig(
                getApplicationContext(), "YOUR_UMENG_APP_KEY",
                ChannelUtil.getChannel(ApartmentApplication.this, "F401"));
        MobclickAgent.startWithConfigure(umc);
        MobclickAgent.setDebugMode(false);
    }

    /**
     * 第三方分享平台配置
     */
    private void configSharePlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void initUtils() {
        JPushInterface.setDebugMode(false);
        // Push is initialised here, before any city is chosen; tags are sent later through
        // addJpushTagByCityId.
        JPushInterface.init(this);
        ChatUtils.initPreference(getInstance());
        mJpushTagSet = new HashSet<>();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Read once at startup and cached; getImei returns this value for the life of the process.
        mImei = tm.getDeviceId();
        UrlUtils.init();
        LocationManager.getInstance(this).startLocate();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is captured once, so later rotation or display changes do not update
        // getScreenWidth or getScreenHeigth.
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Called only to create the loader singleton early; the returned instance is not kept.
        RequestLoader.getInstance(this);
        UniversalAndroidImageLoader.init(getApplicationContext());

    }

    /**
     * 阿里的热修复
     */
    private void initAndFix() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            mPatchManager = new PatchManager(mContext);
            // The patch manager is keyed by the installed versionName, and loadPatch then applies
            // stored patches for it.
            mPatchManager.init(version);
            mPatchManager.loadPatch();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PatchManager getPatchManager() {
        return mPatchManager;
    }

    /**
     * Rebuilds the tag set from scratch, so only the current city's tags are kept. For cityId "5"
     * the set becomes {"304", "v400_city_5", "cityId5"}.
     */
    public void addJpushTagByCityId(String cityId) {
        if (mJpushTagSet == null) {
            mJpushTagSet = new HashSet<>();
        }
        mJpushTagSet.clear();
        mJpushTagSet.add("304");
        mJpushTagSet.add("v400_city_" + cityId);
        mJpushTagSet.add("cityId" + cityId);
        // Binds push for the city with the current login state, then pushes the fresh tags
        // together with the alias.
        JPushUtils.boundPush(this, cityId, AccountManger.getInstance().isLoginState());
        setJpushAlias();
    }

    public void setJpushAlias() {
        String uid = AccountManger.getInstance().getUid();
        // A logged-in user's uid becomes the alias; otherwise an empty alias is sent, but the tags
        // are still applied either way.
        if (!TextUtils.isEmpty(uid)) {
            LogUtils.i("Have uid and set setAliasAndTags uid is " + uid);
            JPushInterface.setAliasAndTags(getApplicationContext(), uid, mJpushTagSet);
        } else {
            LogUtils.i("Do not have uid , but set setAliasAndTags");
            JPushInterface.setAliasAndTags(getApplicationContext(), "", mJpushTagSet);
        }
    }

    public Handler getHandler() {
        // Created lazily on first call and bound to the main looper, so posted work always runs on
        // the UI thread.
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper());
        }
        return this.mHandler;
    }

    public String getImei() {
        return mImei;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeigth() {
        return mScreenHeight;
    }

    public String getChannelId() {
        // Resolved on first use and cached; "F401" is the fallback passed to ChannelUtil.
        if (CommonUtils.isEmpty(mChannelId)) {
            mChannelId = ChannelUtil.getChannel(mContext, "F401");
        }
        return mChannelId;
    }

    public String getIP() {
        // Cached once it is non-empty; an empty result is retried on the next call.
        if (TextUtils.isEmpty(mIp)) {
            mIp = CommonUtils.getLocalIp();
        }
        return mIp;
    }

    public String getAppVersion() {
        return getString(R.string.version_name);
    }

    public String getUserAgent() {
        String userAgent = "";
        // Built once from brand, model and SDK level and saved under "user_agent". Later calls
        // return the stored text, so a system update does not change it.
        if (!PreferenceManger.getInstance().containsDefaultValue("user_agent")) {
            userAgent = "厂商:" + android.os.Build.BRAND + "," + "型号:" + android.os.Build.MODEL
                    + "," + "版本号：" + android.os.Build.VERSION.SDK_INT;
            PreferenceManger.getInstance().saveDefaultData("user_agent", userAgent);
        } else {
            userAgent = PreferenceManger.getInstance().getDefaultStringData("user_agent", "");
        }
        return userAgent;
    }

    public CitiesUnit getCitiesUnit() {
        // Falls back to the built-in default list whenever nothing is loaded or the loaded list is
        // empty, and sorts it before returning.
        if (mCitiesUnit == null || mCitiesUnit.getData() == null || mCitiesUnit.getData().isEmpty()) {
            mCitiesUnit = DefaultCities.getDefaultCities();
            mCitiesUnit.sortCity();
        }
        return mCitiesUnit;
    }

    /**
     * Needs mCitiesUnit to be non-null already, as getCitiesUnit leaves it. It replaces the
     * contents of the list from getData rather than swapping the unit object, then sorts again.
     */
    public void setCitiesUnit(CitiesUnit citiesUnit) {
        ApartmentApplication.HAVE_CITY_LIST = true;
        mCitiesUnit.getData().clear();
        mCitiesUnit.getData().addAll(citiesUnit.getData());
        mCitiesUnit.sortCity();
    }

    /**
     * Priority: city chosen by the user this session, then the stored last-selected id (default
     * "1"), then the located city, then city "1".
     */
    public City getCurrentCity() {
        City temp;
        if (mUserSelectedCity != null) {
            temp = mUserSelectedCity;
        } else {
            String lastSelectedCityId = PreferenceManger.getInstance().getDefaultStringData("last_selected_cityId", "1");
            // Because getCityByCityId falls back to city "1", this branch succeeds whenever the
            // list holds city "1". The located city is used only when the stored id fails the
            // notEmpty check or city "1" is missing.
            if (CommonUtils.notEmpty(lastSelectedCityId) && getCityByCityId(lastSelectedCityId) != null) {
                temp = getCityByCityId(lastSelectedCityId);
            } else if (mLocatedCity != null) {
                temp = mLocatedCity;
            } else {
                temp = getCityByCityId("1");
            }
        }
        return temp;
    }

    public String getCurrentCityId() {
        // Throws if getCurrentCity returns null, which happens when no branch finds a city, for
        // example when city "1" is absent and nothing was located.
        return getCurrentCity().getId();
    }

    /**
     * 记录用户选中的城市
     * @param city
     */
    public void setCurrentCityByUser(City city) {
        // Once set, this city wins over stored and located cities in getCurrentCity, so the tags
        // below use its id.
        mUserSelectedCity = city;
        addJpushTagByCityId(getCurrentCityId());
    }

    /**
     * 记录定位到的城市
     * @param city
     */
    public void setCurrentCityByLocation(City city) {
        // Only stored; getCurrentCity prefers a user-chosen or stored city over this one.
        mLocatedCity = city;
    }

    public String getCurrentCityName() {
        return getCurrentCity().getName();
    }

    public String getCurrentCityJP() {
        return getCurrentCity().getJp();
    }

    public String getCurrentCityHasCPTasks() {
        return getCurrentCity().getHasCaiPanTasks();
    }

    public String getCurrentCityNameByLocation() {
        // Returns an empty string instead of null when nothing was located or the name is empty.
        return mLocatedCity != null && CommonUtils.notEmpty(mLocatedCity.getName()) ? mLocatedCity.getName() : "";
    }

    public String getCurrentCityIdByLocation() {
        return mLocatedCity != null && CommonUtils.notEmpty(mLocatedCity.getId()) ? mLocatedCity.getId() : "";
    }

    public String getCurrentCitySecHouseUrl() {
        return getCurrentCity().getSecHouseUrl();
    }

    /**
     * Linear scan by exact id match. An unknown id retries once with "1", and the check on "1"
     * stops further recursion. For "99" not in the list the result is city "1", or null if that is
     * missing. cityId must not be null.
     */
    public City getCityByCityId(String cityId) {
        City tempCity = null;
        List<City> cities = getCitiesUnit().getData();
        for (City city : cities) {
            if (cityId.equals(city.getId())) {
                tempCity = city;
                break;
            }
        }
        if (tempCity == null && !cityId.equals("1")) {
            tempCity = getCityByCityId("1");
        }
        return tempCity;
    }

    public City getCityByCityName(String cityName) {
        City tempCity = null;
        // getCitiesUnit never returns null, so in practice only a null name or a null data list
        // returns null here.
        if (getCitiesUnit() == null || getCitiesUnit().getData() == null || cityName == null) {
            return null;
        }
        List<City> cities = getCitiesUnit().getData();
        for (City city : cities) {
            if (city == null) {
                continue;
            }
            // Matches when the given text contains a city's name, so "Beijing City" finds
            // "Beijing"; the first city in list order that matches wins.
            if (cityName.contains(city.getName())) {
                tempCity = city;
                break;
            }
        }
        return tempCity;
    }

    public void loadCityRelatedData(String cityId) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_getcityrelated));
        // Setting the package makes the implicit action resolve only to this app's own service.
        intent.setPackage(getPackageName());
        intent.putExtra("city_id", cityId);
        startService(intent);
    }

    /**
     * 重新取cityList及当前城市的相关数据
     * @param needTokenNow
     */
    public void reGetTokenBlockingRequest(boolean needTokenNow) {
        // Does nothing when false. Otherwise it reloads the city list and then the current city's
        // related data, both as service starts that return at once.
        if(needTokenNow) {
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_getcitylist));
            intent.setPackage(getPackageName());
            startService(intent);
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            ApartmentApplication.getInstance().loadCityRelatedData(cityId);
        }
    }

    public boolean isApplicationBroughtToBackground() {
        // Returns false only when the top activity of the front task is the chat screen or the
        // advisory screen. Any other screen, including other screens of this app, counts as
        // background.
        final ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getClassName().equals(ChatActivity.class.getName())
                    || topActivity.getClassName().equals(MePlusAdvisoryActivity.class.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registers two receivers: a local one for chat messages and a system one for connectivity
     * changes; neither is unregistered in this class.
     */
    private void rigistReciver() {
        // 1.异步接受消息提醒
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.sohu.focus.lib.chat.messagerev");
        mFilter.setPriority(5);
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager
                    .getInstance(ApartmentApplication.this.getApplicationContext());
        }
        mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
        // 2.接收网络切换广播
        IntentFilter mFilter2 = new IntentFilter();
        mFilter2.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so it lives as long as the process.
        registerReceiver(netBrReceiver, mFilter2);
    }

    //初始化本地广播接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sohu.focus.lib.chat.messagerev")) {
                ChatMessage msg = intent.getParcelableExtra("message_string");
                // Notifies only for messages of type 1 while neither chat screen is on top. The
                // extra must be present, or getType fails.
                if (msg.getType() == 1 && isApplicationBroughtToBackground()) {
                    // SDK 16 and above use showNotification; older releases use the separate
                    // pre-16 method.
                    if (Build.VERSION.SDK_INT > 15) {
                        NotificationUtil.showNotification(mContext);
                    } else {
                        NotificationUtil.showNotificationForLess16(mContext);
                    }
                }
            }
        }
    };

    /**
     * The three overloads share one action and differ in the "statistic_ad" code: 1 for a single
     * URL, 2 for a URL array, 3 for a URL plus search text.
     */
    public void startAdStatisticService(String url) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_adstatistic_service));
        intent.setPackage(getPackageName());
        intent.putExtra("statistic_ad", 1);
        intent.putExtra("extra_url", url);
        startService(intent);
    }

    public void startAdStatisticService(String[] url) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_adstatistic_service));
        intent.setPackage(getPackageName());
        intent.putExtra("statistic_ad", 2);
        intent.putExtra("extra_url", url);
        startService(intent);
    }

    public void startAdStatisticService(String url, String content) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_adstatistic_service));
        intent.setPackage(getPackageName());
        intent.putExtra("statistic_ad", 3);
        intent.putExtra("extra_url", url);
        intent.putExtra("statistic_search", content);
        startService(intent);
    }

    public void startMakeCallStatisticService(String buildId, String cityId, String groupId, String source, String phone) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_make_call_statistic_service));
        intent.setPackage(getPackageName());
        intent.putExtra("build_id", buildId);
        intent.putExtra("city_id", cityId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("source", source);
        intent.putExtra("phone", phone);
        startService(intent);
    }

    /**
     * Type 1 reports a path with the current time in whole seconds as a string and the current
     * city id. For example, 12345678 ms is sent as "12345".
     */
    public void startReferService(String path) {
        Context context = ApartmentApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction(context.getString(R.string.action_refer));
        intent.setPackage(context.getPackageName());
        intent.putExtra("intent_refer_service_type", 1);
        intent.putExtra("path", path);
        intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
        intent.putExtra("cityid", ApartmentApplication.getInstance().getCurrentCityId());
        context.startService(intent);
    }

    /**
     * Type 2 carries no further extras; onCreate calls this once at startup.
     */
    public void startReferServiceAndAlarm() {
        Context context = ApartmentApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction(context.getString(R.string.action_refer));
        intent.setPackage(context.getPackageName());
        intent.putExtra("intent_refer_service_type", 2);
        context.startService(intent);
    }

    //网络监听广播
    private BroadcastReceiver netBrReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理网络变化的问题.
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Each connectivity change with a usable network restarts the note upload service
                // and the photo upload service; losing the network is only logged.
                if (netInfo != null && netInfo.isAvailable()) {
                    startUploadNoteService();
                    // Passes the comment-picture upload URL with the fixed arguments 1 and 0 to
                    // the upload helper.
                    PhotoEventUtils.startUploadService(getApplicationContext(), UrlUtils.getCommentUploadPicUrl(), 1, 0);
                } else {
                    LogUtils.e("application", "网络断开");
                }
            }
        }
    };

    private void startUploadNoteService() {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_upload_note));
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * These three maps are held only in memory and are lost when the process ends.
     */
    private HashMap<String, String> featureMap = new HashMap<>();
    private Map<String, Boolean> itemStatus = new HashMap<>();
    private Map<String, Integer> itemLikeCount = new HashMap<>();

    /**
     * Stores the new state and the adjusted count. For example, true with 4 stores 5 and false
     * with 4 stores 3. false with 0 stores 0, because 0 is first raised to 1 so the count never
     * drops below zero.
     */
    public void saveItemStatus(String string, boolean know, int count) {
        itemStatus.put(string, know);
        if (know) {
            itemLikeCount.put(string, count + 1);
        } else {
            if (count == 0) {
                count = 1;
            }
            itemLikeCount.put(string, count - 1);
        }
    }

    public boolean getItemStatusContainsKey(String key) {
        return itemStatus.containsKey(key);
    }

    /**
     * Unboxes the stored Boolean, so the key must be present; getItemStatusContainsKey checks that
     * first.
     */
    public boolean getItemStatus(String key) {
        return itemStatus.get(key);
    }

    /**
     * Unboxes the stored Integer, so the key must already have been saved through saveItemStatus.
     */
    public int getItemCount(String key) {
        return itemLikeCount.get(key);
    }

    /**
     * Prefix scan over every saved key; true if any key starts with the given text.
     */
    public boolean isItemChangeStartWithKey(String key) {
        for (String s : itemStatus.keySet()) {
            if (s.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存用户上次搜索记录
     */
    public void setSearchSelectModel(SearchSelectModel model) {
        mSearchSelect = model;
    }

    /**
     * 取出用户上次搜索记录
     */
    public SearchSelectModel getSearchSelectModel() {
        return mSearchSelect;
    }

    public int getSearchMapStatus() {
        return mSearchMapStatus;
    }

    public void setSearchMapStatus(int status) {
        mSearchMapStatus = status;
    }

    public boolean isRefreshSearch() {
        return isRefreshSearch;
    }

    /**
     * Consumers read this through isRefreshSearch to decide whether the search list or map needs
     * reloading.
     */
    public void setRefrushSearch(boolean isRefrush) {
        isRefreshSearch = isRefrush;
    }

    /**
     * 存入购买新的看房卡所需的参数
     * @param user
     * @param homecard
     */
    public void setPaymentParam(HomeCardUserInfoModel user, HomeCardUnit.HomeCardResult homecard) {
        mHomeCardUser = user;
        mHomeCard = homecard;
    }

    /**
     * 购买看房卡所需的全局参数
     */
    public HomeCardUserInfoModel getPaymentUser() {
        return mHomeCardUser;
    }

    public HomeCardUnit.HomeCardResult getPaymentHomecard() {
        return mHomeCard;
    }

    public AdBuildingListModel.AdBuildingListData getAdBuildingListData() {
        return mAdBuildingListData;
    }

    public void setAdBuildingListData(AdBuildingListModel.AdBuildingListData adBuildingListData) {
        mAdBuildingListData = adBuildingListData;
    }

    // 将groupId 按当前用户uid 存入到map中
    public void setInspectTaskBuildMap(String groupId) {
        if (groupIdMap == null) {
            groupIdMap = new HashMap<>();
        }

        if (CommonUtils.notEmpty(groupId)) {
            if (groupIdMap.containsKey(AccountManger.getInstance().getUid())) {
                HashMap<String, String> groupMap = groupIdMap.get(AccountManger.getInstance().getUid());
                groupMap.put(groupId, groupId);
            } else {
                if (CommonUtils.notEmpty(AccountManger.getInstance().getUid())) {
                    HashMap<String, String> groupMap = new HashMap<>();
                    groupMap.put(groupId, groupId);
                    groupIdMap.put(AccountManger.getInstance().getUid(), groupMap);
                }
            }
        }
    }

    // 清除所有用户的数据
    public void clearInspectTaskBuildMap() {
        // Clears the groups of every user, not just the current one.
        if (groupIdMap != null) {
            groupIdMap.clear();
        }
    }

    // 将groupId 从当前用户的map 中删除
    public void removeInspectTaskBuildFromMap(String groupId) {
        // Only the current user's set is touched; a missing user or id leaves everything
        // unchanged.
        if (groupIdMap != null && !groupIdMap.isEmpty()) {
            HashMap<String, String> groupMap = groupIdMap.get(AccountManger.getInstance().getUid());
            if (groupMap != null && !groupMap.isEmpty() && groupMap.containsKey(groupId)) {
                groupMap.remove(groupId);
            }
        }
    }

    // 检查groupId 是否在当前用户的map 中存储
    public boolean checkInspectTaskBuild(String groupId) {
        // Looks only in the current user's set, so a group saved under another uid returns false.
        if (groupIdMap != null && !groupIdMap.isEmpty() 
                && groupIdMap.containsKey(AccountManger.getInstance().getUid())) {
            HashMap<String, String> groupMap = groupIdMap.get(AccountManger.getInstance().getUid());
            if (groupMap.containsKey(groupId)) {
                return true;
            }
        }

        return false;
    }

    public boolean isRequestTaskFromTaskActivity() {
        return isRequestTaskFromTaskActivity;
    }

    public void setRequestTaskFromTaskActivity(boolean requestTaskFromTaskActivity) {
        isRequestTaskFromTaskActivity = requestTaskFromTaskActivity;
    }

    public boolean isLoginFromTaskActivity() {
        return isLoginFromTaskActivity;
    }

    public void setLoginFromTaskActivity(boolean loginFromTaskActivity) {
        isLoginFromTaskActivity = loginFromTaskActivity;
    }

    public HashMap<String, String> getFeatureMap() {
        return featureMap;
    }

    /**
     * Replaces the map reference itself, so callers that kept the old map no longer see updates.
     */
    public void setFeatureMap(HashMap<String, String> featureMap) {
        this.featureMap = featureMap;
    }

    public NewsUnit.NewsListData getAdNewsListData() {
        return mAdNewsListData;
    }

    public void setAdNewsListData(NewsUnit.NewsListData adNewsListData) {
        mAdNewsListData = adNewsListData;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //判断当前是否应该直接退出不走后续流程(multidex)
        LogUtils.i("loadDex", "App attachBaseContext ");
        // Below API 21 the secondary dex must be installed by MultiDex; API 21 and above and the
        // ":mini" process skip it.
        if (!quickStart() && Build.VERSION.SDK_INT < 21) {
            // If the classes2.dex digest differs from the stored one, the launch blocks in
            // waitForDexopt before installing.
            if (needWait(base)) {
                isFirstLoadMultiDex = true;
                waitForDexopt(base);
            } else {
                isFirstLoadMultiDex = false;
            }
            // Runs after any wait, whether the wait ended by digest match or by timeout.
            MultiDex.install(this);
        } else {
            isFirstLoadMultiDex = false;
        }

    }

    public boolean quickStart() {

        // Resolves the process name twice; a null name, from a failed lookup, counts as not quick
        // start.
        if (CommonUtils.notEmpty(getCurProcessName(this)) && getCurProcessName(this).contains(":mini")) {
            LogUtils.i("loadDex", ":mini start!");
            return true;
        }
        return false;
    }

    /**
     * 通过 ActivityManager 获取进程名
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
        // Matches this pid against the running app processes; any exception or missing match
        // returns null.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean needWait(Context context) {
        // The digest comes from the APK's manifest, so it changes whenever classes2.dex changes.
        String flag = get2thDexSHA1(context);
        LogUtils.i("loadDex", "dex2-sha1 " + flag);
        // The preferences file is named after the versionName, so each new version starts with no
        // stored digest. MODE_MULTI_PROCESS lets this read see values written by another process.
        SharedPreferences sp = context.getSharedPreferences(
                CommonUtils.getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        String saveValue = sp.getString(KEY_DEX2_SHA1, "");
        return !CommonUtils.equals(flag, saveValue);
    }

    /**
     * Reads the SHA1-Digest attribute of the classes2.dex entry in the APK manifest. Any failure,
     * including a missing entry, is printed and returns null.
     */
    private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        String value = null;
        try {
            JarFile jar = new JarFile(source);
            java.util.jar.Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("classes2.dex");
            value = a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Writing the current digest makes needWait return false for this version, which ends the
     * polling loop in waitForDexopt.
     */
    public void installFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                CommonUtils.getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).apply();
    }

    /**
     * Opens LoadResActivity in a new task, then polls needWait every 200 ms until the digest is
     * stored or the time limit passes.
     */
    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.sohu.focus.apartment",
                LoadResActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        // 10 s limit; below API 12 it is 20 s. For example, a check at 10,150 ms returns without
        // installFinish having run.
        long waitTime = 10000;
        if (Build.VERSION.SDK_INT < 12) {
            //2.x给20S
            waitTime = 20000;
        }
        while (needWait(base)) {
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                LogUtils.i("loadDex", "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                // An interrupt is printed and the loop keeps polling, so the time limit still
                // applies.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
