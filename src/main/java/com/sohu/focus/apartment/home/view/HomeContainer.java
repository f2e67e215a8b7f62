/*
 * Hosts the app's main tabbed screen. onCreate sets up the tab host, routes any push payload in
 * the launching intent to a detail screen, starts a version check and applies a jumpToTab extra. A
 * city switch starts in showMenu, which opens the city chooser with request code 1122, and runs
 * through onActivityResult and onCitySelected: these update the application's current city, save
 * it to preferences and pass the new City to ObservableSwitchCity's observers. dispatchKeyEvent
 * handles the back key: off the first tab it returns to tab 0, and on tab 0 it needs two presses
 * within two seconds before it stops the city services and kills the process. mTabHost is set only
 * by initTab, so methods that use it without a null check rely on onCreate having run first.
 */
package com.sohu.focus.apartment.home.view;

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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.city.view.ChooseCityActivity;
import com.sohu.focus.apartment.home.model.CheckVersionUnit;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.view.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.push.model.PushContent;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.CustomTabHost;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.PopListHelper;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.pinedheaderlistview.SectionedBaseAdapter;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Class of ActivityGroup
 */
@BizAlias(value = "sy")
public class HomeContainer extends TabActivity implements View.OnClickListener {
    /**
     * Cached city list for section 1 of MenuListAdapter, copied from the application's city unit
     * by showMenu only while the HAVE_CITY_LIST flag is set.
     */
    private ArrayList<City> mCities;
    /**
     * Assigned only in initTab, which runs on both branches of startPushActivity, so it is set
     * before dealNewIntent in onCreate.
     */
    private CustomTabHost mTabHost;

    /**
     * Created in onCreate, passed the new City after each completed switch, and emptied of
     * observers in onDestroy.
     */
    public ObservableSwitchCity mObserable;
    /**
     * Cubic ease-out curve f(t) = (t - 1)^3 + 1, for example t = 0 gives 0, t = 0.5 gives -0.125 +
     * 1 = 0.875, and t = 1 gives 1.
     */
    private static Interpolator interp = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };
    /**
     * City looked up by id during a switch. Its name goes into the toast in onLoadAppStyleSucceed,
     * so it must be set before that call.
     */
    private City mSelectedCity;

    /**
     * Non-cancelable dialog that is shown when a switch starts and dismissed in
     * onLoadAppStyleSucceed.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The City handed to the observers when a switch completes.
     */
    private City mSwitchingCity;

    /**
     * Static, so it is shared by every instance of this activity in the process. When true, one
     * back press on tab 0 happened less than 2000 ms ago.
     */
    private static boolean singleBackPressed = false;
    private static final int MSG_QUIT = 0x99;
    private static final int MSG_REFRESH = 0x0010;
    public final static float PENCENT_VIEW = 0.6f;
    /**
     * Created during construction on the main thread, so its messages and posted runnables run on
     * the UI thread. It resets the back flag and delays city selection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUIT:
                    singleBackPressed = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress dialog is built before anything else because a city switch can show it.
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在获取城市信息...");

        // Window features must be requested before setContentView. Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before startPushActivity, because initTab looks up the tab host in this
        // layout.
        setContentView(R.layout.tabhostmain);
        // Created before any switch can run, because onLoadAppStyleSucceed notifies it.
        mObserable = new ObservableSwitchCity();
        /* 判断启动类型 */
        startPushActivity(getIntent());
        /* 初始化城市列表 */
        initCitys();

        PreferenceManger.getInstance().saveDefaultData(
                "refer_duration", "2");
        /* 检查版本跟新 */
        checkVersion();

        /* 处理要跳转的tab */
        dealNewIntent();

    }

    /**
     * When the extras contain "push_message", pushJumpActivity sets up the tabs itself. Otherwise
     * initTab does it, so the tab host is initialised once on either path. The message is read
     * from getIntent(), which in onCreate is the same intent passed in.
     */
    private void startPushActivity(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("push_message")) {
            pushJumpActivity(getIntent().getStringExtra("push_message"));
        } else {
            initTab();
        }
    }

    /**
     * -1 is the default for a missing extra and means no jump. Any other value goes straight to
     * setCurrentTab, for example jumpToTab = 2 selects the third tab.
     */
    private void dealNewIntent() {
        int index = getIntent().getIntExtra("jumpToTab", -1);
        if (index != -1) {
            mTabHost.setCurrentTab(index);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() in dealNewIntent sees the new extras.
        // Only jumpToTab is applied for a new intent, not push_message.
        setIntent(intent);
        dealNewIntent();
    }

    /**
     * 推送消息时界面跳转
     * @param message
     */
    private void pushJumpActivity(String message) {
        // Tabs are set up first so that mTabHost exists before types 1 and 11 call
        // setCurrentTab(3).
        initTab();
        if (message != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            PushContent pushContent = null;
            try {
                // Jackson parses the JSON text into PushContent. On IOException pushContent stays
                // null and the user stays on the first tab.
                pushContent = objectMapper.readValue(message,
                        PushContent.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (pushContent != null) {
                // Each known type opens one screen, with ids turned into strings by "" +
                // concatenation. An unknown type leaves the user on tab 0. Every launch goes
                // through the overridden startActivity, so each one gets the slide-in transition.
                switch (pushContent.getType()) {
                    case 1:
                        // Types 1 and 11 both switch to the fourth tab (index 3) before opening
                        // the advisory screen, so it sits on that tab when closed.
                        mTabHost.setCurrentTab(3);
                        Intent conIntent = new Intent();
                        conIntent.setClass(this, MePlusAdvisoryActivity.class);
                        conIntent.putExtra("BuildConsultHasNew", 1);
                        conIntent.putExtra("isFromNation", true);
                        startActivity(conIntent);
                        break;
                    // Differs from type 1 in using a BizIntent with FLAG_ACTIVITY_SINGLE_TOP and
                    // the extras 0 and false instead of 1 and true.
                    case 11:
                        mTabHost.setCurrentTab(3);
                        BizIntent intent = new BizIntent(this, MePlusAdvisoryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("BuildConsultHasNew", 0);
                        intent.putExtra("isFromNation", false);
                        startActivity(intent);
                        break;
                    case 12:
                        BizIntent newsIntent = new BizIntent(this,BuildDetailNewsActivity.class);
                        newsIntent.putExtra("build_id", "" + pushContent.getItemSubId());
                        newsIntent.putExtra("city_id", "" + pushContent.getCityId());
                        newsIntent.putExtra("info_id", "" + pushContent.getItemId());
                        newsIntent.putExtra("news_from", 0);
                        startActivity(newsIntent);
                        break;
                    case 13:
                        BizIntent buildIntent = new BizIntent(this, BuildNewDetailActivity.class);
                        buildIntent.putExtra("build_id", "" + pushContent.getItemSubId());
                        buildIntent.putExtra("city_id", "" + pushContent.getCityId());
                        buildIntent.putExtra("title", pushContent.getTitle());
                        startActivity(buildIntent);
                        break;
                    // Types 9 and 8 open the same detail screen with the same extras. Type 9 uses
                    // a plain Intent and type 8 uses a BizIntent.
                    case 9:
                        Intent huifuIntent = new Intent();
                        huifuIntent.setClass(this, HouseShowDetailActivity.class);
                        huifuIntent.putExtra("city_id", "" + pushContent.getCityId());
                        huifuIntent.putExtra("house_show_lineId", "" + pushContent.getItemId());
                        huifuIntent.putExtra("houseshowlist_title", pushContent.getTitle());
                        startActivity(huifuIntent);

                        break;
                    case 8:
                        BizIntent detailIntent = new BizIntent(this,HouseShowDetailActivity.class);
                        detailIntent.putExtra("city_id", "" + pushContent.getCityId());
                        detailIntent.putExtra("house_show_lineId", "" + pushContent.getItemId());
                        detailIntent.putExtra("houseshowlist_title", pushContent.getTitle());
                        startActivity(detailIntent);
                        break;
                    case 5:
                        Intent houseGuideIntent = new Intent(this, MePlusPushBoxListInfoActivity.class);
                        houseGuideIntent.putExtra("type", 5);
                        startActivity(houseGuideIntent);
                        break;
                    case 6:
                        BizIntent houseshowIntent = new BizIntent(this,HouseShowListActivity.class);
                        startActivity(houseshowIntent);
                        break;
                    case 10:
                        BizIntent guideIntent = new BizIntent(this,GuideWebViewActivity.class);
                                guideIntent.putExtra("promotion_id", "" + pushContent.getItemId());
                                // The detail URL is built from the item id, which is also passed
                                // separately as promotion_id.
                                guideIntent.putExtra("extra_detail_url", UrlUtils.getGuideUrl("" + pushContent.getItemId()));
                                startActivity(guideIntent);
                        break;
                    case 14:
                        Intent wapIntent = new Intent(this, WebViewActivity.class);
                        wapIntent.putExtra("city_id", "" + pushContent.getCityId());
                        wapIntent.putExtra("url", pushContent.getUrl());
                        // A title that CommonUtils.isEmpty rejects is sent as "".
                        wapIntent.putExtra("title", CommonUtils.isEmpty(pushContent.getTitle()) ? ""
                                : pushContent.getTitle());
                        startActivity(wapIntent);

                        break;
                    default:

                        break;
                }
            }
        }

    }

    /**
     * Holds one listener. A new call replaces the previous one, and dispatchKeyEvent invokes it on
     * each back-key down.
     */
    public void setOnPressBackListener(OnPressBackListener pressBackListener) {
        mPressBackListener = pressBackListener;
    }

    @SuppressLint("NewApi")
    private void initCitys() {
        // The returned city is discarded. The call's only effect here is whatever getCurrentCity
        // does inside the application.
        ApartmentApplication.getInstance()
                .getCurrentCity();
    }

    /**
     * Final step of a city switch. The order is: dismiss the dialog, notify observers with
     * mSwitchingCity, show a centred toast with mSelectedCity's name, then start the ad service.
     */
    private void onLoadAppStyleSucceed() {
        mProgressDialog.dismiss();
        mObserable.notifyObservers(mSwitchingCity);
        Toast toast = Toast.makeText(this, "已切换至" + mSelectedCity.getName(),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        startGetAdService();
    }

    private void startGetAdService() {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_ad));
        // setPackage limits the intent to this app. From Android 5.0, startService throws for an
        // implicit service intent.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * Waits 300 ms through the handler, then does the same steps as requestSwitchCity and also
     * calls UrlUtils.initBaseParam. The base parameters are rebuilt after setCurrentCityByUser has
     * stored the new city. Choosing the current city again does nothing.
     */
    private void onCitySelected(final String cityId) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!cityId.equals(ApartmentApplication.getInstance()
                        .getCurrentCityId())) {
                    mProgressDialog.show();

                    ApartmentApplication.getInstance().loadCityRelatedData(
                            cityId);
                    mSelectedCity = ApartmentApplication.getInstance()
                            .getCityByCityId(cityId);
                    PreferenceManger
                            .getInstance()
                            .saveDefaultData(
                                    "last_selected_cityId",
                                    mSelectedCity.getId());
                    ApartmentApplication.getInstance()
                            .setCurrentCityByUser(mSelectedCity);
                    mSwitchingCity = mSelectedCity;
                    // Sends the toast and the observer call before the base parameters are rebuilt
                    // on the next line.
                    onLoadAppStyleSucceed();
                    UrlUtils.initBaseParam();
                    MobclickAgent.onEvent(HomeContainer.this, "切换城市",
                            mSelectedCity.getName());
                }
            }
        }, 300);

    }

    /**
     * Depends on setContentView having run, because the host is found by id in the content view.
     */
    private void initTab() {

        mTabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
        mTabHost.initTabHost();
        mTabHost.setWidgetVisible(View.VISIBLE);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Leaving for any tab other than "HomeSearch" sets the search refresh flag and map
                // status 10 in the application, so the search tab sees them when it is next shown.
                if (!tabId.equals("HomeSearch")) {
                    ApartmentApplication.getInstance().setRefrushSearch(true);
                    ApartmentApplication.getInstance().setSearchMapStatus(10);
                }
            }
        });
        mTabHost.setCurrentTab(0);
    }

    /**
     * Ignores the call if initTab has not yet run.
     */
    @SuppressLint("NewApi")
    public void setItemTab(int postion) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(postion);
        }
    }

    public void setTouchMoveChildren(int visibility) {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Only the back key's ACTION_DOWN is consumed here, returning true. Every other event,
     * including the back key's ACTION_UP, goes to super. For example, on tab 2 a back press
     * selects tab 0. On tab 0 the first press shows a toast, and a second press within 2000 ms
     * exits.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean value = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mTabHost.getCurrentTab() == 0) {
                if (!singleBackPressed) {

                    Toast.makeText(this, R.string.finish_message,
                            Toast.LENGTH_SHORT).show();
                    singleBackPressed = true;
                    // After 2000 ms MSG_QUIT clears the flag, so a later press starts the
                    // two-press sequence again.
                    handler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
                } else {
                    // The city-list and city-related services are stopped by action, restricted to
                    // this package, before the activity finishes.
                    stopService(new Intent(getString(R.string.action_getcitylist)).setPackage(getPackageName()));
                    stopService(new Intent(getString(R.string.action_getcityrelated)).setPackage(getPackageName()));
                    this.finish();
                    // Ends the whole process immediately, not just this activity.
                    android.os.Process.killProcess(android.os.Process
                            .myPid());
                }
            } else {
                mTabHost.setCurrentTab(0);
            }
            // Called on every back-key down, whether it switched tabs or started the exit
            // sequence.
            if (mPressBackListener != null) {
                mPressBackListener.onPressBack();
            }

        } else {
            value = super.dispatchKeyEvent(event);
        }
        return value;
    }

    public interface OnPressBackListener {
        public void onPressBack();
    }

    private OnPressBackListener mPressBackListener;

    /**
     * Same steps as onCitySelected but run without delay and without UrlUtils.initBaseParam.
     * mSwitchingCity is fetched again by id here, and the analytics event is logged before
     * onLoadAppStyleSucceed runs.
     */
    private void requestSwitchCity(String cityId) {
        if (!cityId.equals(ApartmentApplication.getInstance().getCurrentCityId())) {
            mProgressDialog.show();
            /* 切换城市后刷新城市相关数据 */
            ApartmentApplication.getInstance().loadCityRelatedData(cityId);
            mSelectedCity = ApartmentApplication.getInstance().getCityByCityId(cityId);
            PreferenceManger.getInstance().saveDefaultData(
                    "last_selected_cityId",
                    mSelectedCity.getId());
            ApartmentApplication.getInstance().setCurrentCityByUser(mSelectedCity);
            mSwitchingCity = ApartmentApplication.getInstance()
                    .getCityByCityId(cityId);
            MobclickAgent.onEvent(this, "切换城市", mSelectedCity.getName());
            onLoadAppStyleSucceed();
        }
    }

    private void slidingMenuClosedDone() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every observer so the Observable no longer holds them after the activity is
        // destroyed.
        mObserable.deleteObservers();
    }

    /**
     * Each notifyObservers call reaches all registered observers with the switched City, because
     * the changed flag is set on every call. Observable clears that flag again during
     * notification.
     */
    public class ObservableSwitchCity extends Observable {
        @Override
        public boolean hasChanged() {
            return true;
        }

        @Override
        public void notifyObservers(Object data) {
            // Observable reads its own changed flag when notifying, not hasChanged()
            setChanged();
            super.notifyObservers(data);
        }
    }

    public void showMenu() {
        // The static flag is cleared after copying, so later calls keep the cached list until the
        // application sets the flag again.
        if (ApartmentApplication.HAVE_CITY_LIST) {
            ApartmentApplication.HAVE_CITY_LIST = false;
            mCities = ApartmentApplication
                    .getInstance().getCitiesUnit().getData();
        }
        MobclickAgent.onEvent(this, "显示城市列表");
        BizIntent intent = new BizIntent(this, ChooseCityActivity.class);
        this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.alpha_nochange);
        // The chooser's result arrives in onActivityResult under the same code, 1122.
        startActivityForResult(intent, 1122);
    }

    /**
     * Always returns false. No menu open state is kept in this class.
     */
    public boolean isMenuOpen() {
        return false;
    }

    /**
     * Pinned-header adapter with two sections. Section 0 has one row for the located city, and
     * section 1 has one row for each entry in mCities.
     */
    class MenuListAdapter extends SectionedBaseAdapter {
        private Context context;

        public MenuListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int section, int position) {
            // Section 0's single row has no backing item, so it returns null.
            if (section == 1) {
                return mCities.get(position);
            } else {
                return null;
            }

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
            } else {

                return mCities.size();
            }
        }

        /**
         * Inflates a new row on every call. For section 0 the text depends on LocationManager's
         * status string: success with a non-empty city id shows the located city name, while
         * failure, in-progress and success without an id all show locate_fail_txt.
         */
        @Override
        public View getItemView(int section, int position, View convertView,
                                ViewGroup parent) {
            View vi = null;

            vi = LayoutInflater.from(context).inflate(
                    R.layout.city_homeleft_list_item, null);
            TextView text = null;
            if (section == 1) {
                text = (TextView) vi.findViewById(R.id.city_name);
                text.setText(mCities.get(position).getName());
            } else {
                text = (TextView) vi.findViewById(R.id.city_name);
                String status = LocationManager.getInstance(
                        ApartmentApplication.getInstance()).getStatus();
                String currentCityNameOfFocus = LocationManager.getInstance(
                        ApartmentApplication.getInstance()).getCurrentCityNameOfFocus();
                if (status.equals("定位成功") && CommonUtils.notEmpty(LocationManager.getInstance(
                        ApartmentApplication.getInstance()).getCurrentCityIdOfFocus())) {
                    text.setText(currentCityNameOfFocus);
                } else if (status.equals("定位失败")) {
                    text.setText(getString(R.string.locate_fail_txt));
                } else if (status.equals("正在定位")) {
                    text.setText(getString(R.string.locate_fail_txt));
                } else if (status.equals("定位成功") && CommonUtils.isEmpty(LocationManager.getInstance(
                        ApartmentApplication.getInstance()).getCurrentCityIdOfFocus())) {
                    text.setText(getString(R.string.locate_fail_txt));
                }
            }

            return vi;
        }

        /**
         * One layout serves both headers. Section 0 shows the located header and section 1 shows
         * the city-list header, by switching which child is visible.
         */
        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {
            View vi = null;
            vi = LayoutInflater.from(context).inflate(
                    R.layout.item_city_list_section, null);
            if (section == 0) {
                vi.findViewById(R.id.located_section).setVisibility(View.VISIBLE);
                vi.findViewById(R.id.city_list_section).setVisibility(View.GONE);
            } else {
                vi.findViewById(R.id.located_section).setVisibility(View.GONE);
                vi.findViewById(R.id.city_list_section).setVisibility(View.VISIBLE);
            }
            return vi;
        }

    }

    public void showPopWindow(BaseAdapter popAdapter) {
        // pop_bg serves both as the view the popup targets and as its background.
        new PopListHelper(this).setAdapter(popAdapter)
                .setTargetView(findViewById(R.id.pop_bg))
                .setBackgroundView(findViewById(R.id.pop_bg))
                .setTitleRes(R.string.house_show_route_title).create().show();
    }

    /**
     * 版本检测请求
     */
    private void checkVersion() {
        // Always fetched fresh (cache off), so the cache callback below has nothing to do.
        new Request<CheckVersionUnit>(this).url(UrlUtils.CheckVersionUrl())
                .cache(false).clazz(CheckVersionUnit.class)
                .tag(CheckVersionUnit.class.getSimpleName())
                .listener(new ResponseListener<CheckVersionUnit>() {

                    @Override
                    public void loadFromCache(CheckVersionUnit cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadFinish(CheckVersionUnit checkVersion, long dataTime) {
                        // Only error code 0 with the new-version flag stores true. A non-zero code
                        // or no new version stores false.
                        if (checkVersion.getErrorCode() == 0) {
                            if (checkVersion.getData().isNewVersion()) {
                                // The upgrade dialog needs a non-empty download URL. The flag is
                                // still stored as true when the URL is empty.
                                if (!TextUtils.isEmpty(checkVersion.getData().getUrl())) {
                                    UpgradeDialog dialog = new UpgradeDialog(
                                            HomeContainer.this,
                                            checkVersion.getData().getDescription(),
                                            checkVersion.getData().isStrict(),
                                            checkVersion.getData().getUrl(),
                                            R.drawable.ic_launcher);
                                    dialog.show();
                                }

                                PreferenceManger
                                        .getInstance()
                                        .saveDefaultData(
                                                "new_check_version",
                                                true);
                            } else {
                                PreferenceManger
                                        .getInstance()
                                        .saveDefaultData(
                                                "new_check_version",
                                                false);
                            }
                        } else {
                            PreferenceManger
                                    .getInstance()
                                    .saveDefaultData(
                                            "new_check_version",
                                            false);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A failed request also stores false, so the flag reflects the latest
                        // check result.
                        PreferenceManger.getInstance().saveDefaultData(
                                        "new_check_version", false);
                    }
                }).exec();
    }

    /**
     * Confirming starts the download and clears new_check_version. Cancelling sets it to true, so
     * the pending upgrade stays recorded when the user declines.
     */
    private void showDownLoadDialog(final String apkUrl) {
        new FocusAlertDialog.Builder(HomeContainer.this)
                .setTitle(getResources().getString(R.string.update_tip_title))
                .setMessage(getResources().getString(R.string.is_download_new_version_tip))
                .setPositiveButton(R.string.confirm,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                downloadApk(apkUrl);
                                PreferenceManger.getInstance().saveDefaultData(
                                        "new_check_version", false);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PreferenceManger.getInstance().saveDefaultData(
                                        "new_check_version", true);
                            }
                        }).create().show();
    }

    private void downloadApk(final String apkUrl) {
        // Builds the upgrade with the APK URL and launcher icon. The finish callback ignores
        // whether the upgrade started.
        new Upgrade.Builder(this).setUrl(apkUrl).serIconId(R.drawable.ic_launcher)
                .upgrade(new Upgrade.UpgradeDialogFinishListener() {

                    @Override
                    public void onUpgradeDialogFinish(boolean isUpgradeStarted) {
                    }
                });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Android requires overridePendingTransition right after startActivity. Every launch from
        // this activity therefore slides in from the right.
        this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.alpha_nochange);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1122) {
            // RESULT_OK is checked first, so when the chooser is cancelled data is never read.
            // Only a non-empty city_id starts the delayed switch.
            if (resultCode == RESULT_OK && CommonUtils.notEmpty(data.getStringExtra("city_id"))) {
                onCitySelected(data.getStringExtra("city_id"));
            }
        }
    }

}
