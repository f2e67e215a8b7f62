/*
 * Hosts the home screen: it swaps between a welcome, main and choose-city fragment through
 * replaceFragment, and starts background loaders that fill ApartmentApplication with the city
 * list, album types, city-related data and, for a user with an id, push-message count and followed
 * builds. onCreate picks the first fragment and starts the loads. onStop destroys the loaders it
 * registered, and onRestart starts them again. The fields currentFragment, apartmentMainFragment
 * and chooseCityFragment are shared between replaceFragment and the back-key logic. A static flag
 * together with a delayed Handler message implements "press back twice to exit".
 */
package com.sohu.focus.apartment.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.fragment.ApartmentMainFragment;
import com.sohu.focus.apartment.fragment.ApartmentSplashFragment;
import com.sohu.focus.apartment.fragment.ApartmentWelcomeFragment;
import com.sohu.focus.apartment.fragment.ChooseCityFragment;
import com.sohu.focus.apartment.model.AlbumTypeUnit;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.BuildUnit;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.Follow;
import com.sohu.focus.apartment.model.PushNews;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ApartmentMainActivity extends ApartmentFragmentActivity {

    /**
     * Message code posted by handleKeyBack; when it arrives, the handler clears the double-back
     * flag.
     */
    private static final int MSG_QUIT = 153;

    /**
     * Set to true only by the editor-recommendation callback when the newest recommendation
     * matches the recorded one; nothing shown resets it, so once true it stays true for this
     * activity instance.
     */
    private boolean isEditorRecommendRead = false;

    private FragmentManager fragmentManager = null;

    /**
     * Last fragment passed to replaceFragment; onKeyUp reads it to decide what back does, and
     * replaceFragment reads it to choose the animation and to decide whether to hide or detach.
     */
    private Fragment currentFragment = null;

    private ApartmentMainFragment apartmentMainFragment = null;

    private ChooseCityFragment chooseCityFragment = null;

    private ProgressDialog progressDialog = null;

    /**
     * Static, so the first back press is remembered across activity instances until MSG_QUIT
     * clears it.
     */
    private static boolean singleBackPressed = false;

    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUIT) {
                singleBackPressed = false;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_home);
        // Created up front so that the city-related loader callback can call isShowing on it even
        // when no loading dialog was requested; updateCityRelatedData(int, boolean) replaces it
        // with a visible one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        fragmentManager = getSupportFragmentManager();
        if (((ApartmentApplication) getApplication()).isFirstLogin()) {
            showWelcomeFragment();
        } else {
            showApartmentMainFragment();
        }

        // Only the pieces the application does not already hold are requested, so a warm
        // application skips those network loads.
        updateData(((ApartmentApplication) getApplication()).getCurrentCityId());
        // 设置编辑推荐是否阅读
        updateEditorRecommendation();

        // 更新与用户相关的数据
        updateUserRelatedData();

        // 打开友盟调试日志
        Log.LOG = true;
        MobclickAgent.setDebugMode(true);
        // 友盟更新配置参数
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭加载器
        getSupportLoaderManager().destroyLoader(CityRelatedUnit.class.hashCode());
        getSupportLoaderManager().destroyLoader(CitiesUnit.class.hashCode());
        getSupportLoaderManager().destroyLoader(AlbumTypeUnit.class.hashCode());
        getSupportLoaderManager().destroyLoader(PushNews.class.hashCode());
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 重新启动在onStop中关闭的加载器
        updateData(((ApartmentApplication) getApplication()).getCurrentCityId());
        updateUserRelatedData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default behaviour (finishing the activity)
        // never runs from this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回按钮的点击
            if (currentFragment instanceof ChooseCityFragment) {
                showApartmentMainFragment();
            } else {
                handleKeyBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 处理用户是否要退出应用
     */
    private void handleKeyBack() {
        // First press shows a toast and arms the flag, and a second press within 2000 ms finishes.
        // Example: press at t=0 sets the flag, MSG_QUIT at t=2000 clears it, so a press at t=1500
        // exits while a press at t=2500 only shows the toast again.
        if (!singleBackPressed) {
            Toast.makeText(this, R.string.finish_message, Toast.LENGTH_SHORT).show();
            singleBackPressed = true;
            handler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
        } else {
            finish();
        }
    }

    /**
     * 显示选择城市页面
     */
    public void showChooseCityFragment() {
        // Lazily created once and reused, so its state survives repeated visits.
        if (chooseCityFragment == null) {
            chooseCityFragment = (ChooseCityFragment) ChooseCityFragment
                    .instantiate(this, ChooseCityFragment.class.getName());
        }

        replaceFragment(chooseCityFragment);
    }

    /**
     * 显示欢迎页面
     */
    private void showWelcomeFragment() {
        // A new instance on each call, unlike the main and city fragments; if one is already
        // registered under the tag, replaceFragment shows that one instead.
        ApartmentWelcomeFragment apartmentWelcomeFragment = (ApartmentWelcomeFragment) ApartmentWelcomeFragment
                .instantiate(this, ApartmentWelcomeFragment.class.getName());
        replaceFragment(apartmentWelcomeFragment);
    }

    /**
     * 显示主页面
     */
    public void showApartmentMainFragment() {
        // Lazily created; replaceFragment may swap this field for an instance the FragmentManager
        // already holds.
        if (apartmentMainFragment == null) {
            apartmentMainFragment = (ApartmentMainFragment) ApartmentMainFragment
                    .instantiate(this, ApartmentMainFragment.class.getName());
        }

        replaceFragment(apartmentMainFragment);
    }

    /**
     * 切换到指定的fragment
     */
    private void replaceFragment(Fragment inFragment) {
        // Using the class name as the tag means at most one fragment per class is added to
        // R.id.content, and that fragment is found again by findFragmentByTag.
        String fragmentTag = inFragment.getClass().getName();
        FragmentTransaction ftx = fragmentManager.beginTransaction();

        // Entering main has no animation; leaving the city picker slides back (in from left); any
        // other switch slides forward (in from right).
        if (inFragment instanceof ApartmentMainFragment) {
            ftx.setCustomAnimations(0, 0);
        } else if (currentFragment instanceof ChooseCityFragment) {
            ftx.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            ftx.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        if (currentFragment != null) {// 将当前的主要fragment隐藏掉
            // Main and city fragments are only hidden so their views and state stay intact for a
            // fast return; any other outgoing fragment is detached, which tears down its view.
            if (currentFragment instanceof ApartmentMainFragment || currentFragment instanceof ChooseCityFragment) {
                ftx.hide(currentFragment);
            } else {
                ftx.detach(currentFragment);
            }
        }

        // Decides between adding and showing. When a fragment is already registered under this tag,
        // that instance is shown and the cached field is pointed at it.
        Fragment targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (targetFragment == null) {
            if (inFragment instanceof ApartmentSplashFragment) {
                // The splash fragment is not kept across configuration changes; every other newly
                // added fragment is retained, which is why the tag lookup can find an existing
                // instance later.
                inFragment.setRetainInstance(false);
            } else {
                inFragment.setRetainInstance(true);
            }

            ftx.add(R.id.content, inFragment, fragmentTag);
            ftx.attach(inFragment);
        } else {
            // Points the cached fields at the instance the manager actually holds, so later
            // hide/show calls and updateCityButtonText act on the visible fragment.
            inFragment = targetFragment;
            if (inFragment instanceof ApartmentMainFragment) {
                apartmentMainFragment = (ApartmentMainFragment) inFragment;
            } else if (inFragment instanceof ChooseCityFragment) {
                chooseCityFragment = (ChooseCityFragment) inFragment;
            }
            ftx.show(inFragment);
        }

        // Allows switching even after the activity state has been saved (for example from a loader
        // callback), at the cost that this transaction may be lost if the activity is later
        // restored.
        ftx.commitAllowingStateLoss();
        currentFragment = inFragment;
    }

    /**
     * 更新城市按钮
     */
    public void updateCityButtonText(String cityName) {
        // No-op until the main fragment has been created at least once.
        if (apartmentMainFragment != null) {
            apartmentMainFragment.setCityButton(cityName);
        }
    }

    /**
     * 数据更新
     */
    private void updateData(int cityId) {
        // Each of the three loads runs only when the application's copy is null, so data already
        // loaded is not fetched again.
        if (((ApartmentApplication) getApplication()).getCitiesUnit() == null) {
            updateCityData();
        }

        if (((ApartmentApplication) getApplication()).getAlbumTypeUnit() == null) {
            updateAlbumData();
        }

        if (((ApartmentApplication) getApplication()).getCityRelatedUnit() == null) {
            updateCityRelatedData(cityId);
        }
    }

    /**
     * 选择城市时更新数据
     */
    public void updateCityRelatedData(int cityId, boolean isOpenDialog) {
        if (isOpenDialog) {
            // A fresh, non-cancelable indeterminate dialog replaces the field, so the load
            // callback dismisses this one when the city data arrives.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.string_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        updateCityRelatedData(cityId);
    }

    /**
     * 更新城市相关数据
     */
    public void updateCityRelatedData(int cityId) {
        // restartLoader, unlike initLoader, discards any previous loader with this id, so a new
        // cityId always triggers a new request. Example: cityId 12 builds base URL +
        // "&func=getbasedata&cityid=12".
        getSupportLoaderManager().restartLoader(CityRelatedUnit.class.hashCode(), null,
                new LoaderManager.LoaderCallbacks<CityRelatedUnit>() {
                    @Override
                    public Loader<CityRelatedUnit> onCreateLoader(int id, Bundle args) {
                        StringBuilder paramSb = new StringBuilder(ApartmentApplication.getBaseUrl());
                        paramSb.append("&").append("func").append("=").append("getbasedata");
                        paramSb.append("&").append("cityid").append("=").append(cityId);
                        return getJsonLoader(CityRelatedUnit.class, paramSb.toString());
                    }

                    @Override
                    public void onLoadFinished(Loader<CityRelatedUnit> loader, CityRelatedUnit data) {
                        // Dismisses whichever dialog the field holds, if it is showing; the dialog
                        // created in onCreate is never shown, so this is skipped for loads without
                        // a dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ((ApartmentApplication) getApplication()).setCityRelatedUnit(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<CityRelatedUnit> loader) {

                    }
                });
    }

    /**
     * 更新城市列表数据
     */
    private void updateCityData() {
        // initLoader reuses a loader already registered under this id, so a call while one is
        // active does not start a second request.
        getSupportLoaderManager().initLoader(CitiesUnit.class.hashCode(), null,
                new LoaderManager.LoaderCallbacks<CitiesUnit>() {
                    @Override
                    public Loader<CitiesUnit> onCreateLoader(int id, Bundle args) {
                        StringBuilder paramSb = new StringBuilder(ApartmentApplication.getBaseUrl());
                        paramSb.append("&").append("func").append("=").append("getcitylist");
                        return getJsonLoader(CitiesUnit.class, paramSb.toString());
                    }

                    @Override
                    public void onLoadFinished(Loader<CitiesUnit> loader, CitiesUnit data) {
                        // Refreshes the picker only if it has been created.
                        if (chooseCityFragment != null) {
                            chooseCityFragment.refreshList();
                        }
                        ((ApartmentApplication) getApplication()).setCitiesUnit(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<CitiesUnit> loader) {

                    }
                });
    }

    /**
     * 更新图册
     */
    private void updateAlbumData() {
        getSupportLoaderManager().initLoader(AlbumTypeUnit.class.hashCode(), null,
                new LoaderManager.LoaderCallbacks<AlbumTypeUnit>() {
                    @Override
                    public Loader<AlbumTypeUnit> onCreateLoader(int id, Bundle args) {
                        StringBuilder paramSb = new StringBuilder(ApartmentApplication.getBaseUrl());
                        paramSb.append("&").append("func").append("=").append("getpictypelist");
                        return getJsonLoader(AlbumTypeUnit.class, paramSb.toString());
                    }

                    @Override
                    public void onLoadFinished(Loader<AlbumTypeUnit> loader, AlbumTypeUnit data) {
                        ((ApartmentApplication) getApplication()).setAlbumTypeUnit(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<AlbumTypeUnit> loader) {

                    }
                });
    }

    /**
     * 创建不过期的json加载器
     */
    private <T extends Serializable> JsonLoader<T> getJsonLoader(Class clazz, String param) {
        // Raw Class is accepted so that one helper serves every model type. The caller's T must
        // match clazz, because the loader is typed by T while the parsing uses clazz.
        LoadContext<T> lcx = new LoadContext<T>();
        lcx.setFlag(1);
        lcx.setClazz(clazz);
        lcx.setParam(param);
        // Expiration -1 with the app cache directory; every loader built here shares these cache
        // settings.
        return new JsonLoader<T>(this, lcx, new Configuration.CREATOR().setExpiration(-1).setCacheDir(getCacheDir().toString()).create());
    }

    /**
     * 更新编辑推荐
     */
    private void updateEditorRecommendation() {
        getSupportLoaderManager().initLoader(BuildUnit.class.hashCode(), null, new LoaderManager.LoaderCallbacks<BuildUnit>() {
            @Override
            public Loader<BuildUnit> onCreateLoader(int i, Bundle bundle) {
                // The city id is read when the loader is created, not when this method is called.
                int cityId = ((ApartmentApplication) getApplication()).getCurrentCityId();

                LoadContext<BuildUnit> load = new LoadContext<BuildUnit>();
                load.setFlag(1);
                load.setClazz(BuildUnit.class);

                StringBuilder param = new StringBuilder();
                param.append(ApartmentApplication.getBaseUrl());
                param.append("&").append("func").append("=").append("geteditorrecommend");
                param.append("&").append("cityid").append("=").append(cityId);
                //只取一条
                param.append("&").append("limit").append("=").append(1);

                load.setParam(param.toString());

                // 30 * 60 * 1000 = 1,800,000, that is thirty minutes in milliseconds, unlike the
                // -1 expiration used elsewhere.
                return new JsonLoader<BuildUnit>(ApartmentMainActivity.this, load,
                        new Configuration.CREATOR().setExpiration(30 * 60 * 1000).setCacheDir(getCacheDir().toString()).create());
            }

            @Override
            public void onLoadFinished(Loader<BuildUnit> loader, BuildUnit data) {
                // A null or empty result leaves isEditorRecommendRead unchanged; otherwise the
                // first build's name is compared with the name the application recorded as read.
                if (null != data && data.getBuilds().size() > 0) {
                    String recordEditorRecommendation = ((ApartmentApplication) getApplication()).getRecordEditorRecommendation();
                    if (((Build) data.getBuilds().get(0)).getBuildname().equals(recordEditorRecommendation)) {
                        isEditorRecommendRead = true;
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<BuildUnit> loader) {

            }
        });
    }

    public boolean isEditorRecommendRead() {
        return this.isEditorRecommendRead;
    }

    /**
     * 更新与用户相关的数据
     */
    private void updateUserRelatedData() {
        // Without a user id, neither the push nor the favorites loader is started, and the
        // application's push count and follow list keep their previous values.
        String userId = ((ApartmentApplication) getApplication()).getUserId_2();
        if (userId != null) {
            getSupportLoaderManager().initLoader(PushNews.class.hashCode(), null, new LoaderManager.LoaderCallbacks<PushNews>() {
                @Override
                public Loader<PushNews> onCreateLoader(int id, Bundle args) {
                    StringBuilder param = new StringBuilder();
                    param.append(ApartmentApplication.getBaseUrl());
                    param.append("&").append("func").append("=").append("getpushlist");
                    // The user id is read again when the loader is created, so a change after this
                    // method is called is still picked up.
                    param.append("&").append("uid").append("=").append(((ApartmentApplication) getApplication()).getUserId_2());

                    LoadContext<PushNews> load = new LoadContext<PushNews>();
                    load.setFlag(0);
                    load.setClazz(PushNews.class);
                    load.setParam(param.toString());

                    return new JsonLoader<PushNews>(ApartmentMainActivity.this, load, new Configuration.CREATOR().setExpiration(-1)
                            .setCacheDir(getCacheDir().toString()).create());
                }

                @Override
                public void onLoadFinished(Loader<PushNews> loader, PushNews data) {
                    // Stores only a count: a null build list counts as 0.
                    if (null != data) {
                        ((ApartmentApplication) getApplication()).setPushMessages(data.getBuilds() == null ? 0 : data.getBuilds().size());
                    }
                }

                @Override
                public void onLoaderReset(Loader<PushNews> loader) { }
            });

            // Registered under the fixed id 0, which onStop must destroy by that same id.
            getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<BuildUnit>() {
                @Override
                public Loader<BuildUnit> onCreateLoader(int id, Bundle args) {
                    StringBuilder paramSb = new StringBuilder(ApartmentApplication.getBaseUrl());
                    paramSb.append("&").append("func").append("=").append("getfavoritelist");
                    paramSb.append("&").append("uid").append("=").append(((ApartmentApplication) getApplication()).getUserId_2());

                    LoadContext<BuildUnit> load = new LoadContext<BuildUnit>();
                    load.setClazz(BuildUnit.class);
                    load.setFlag(17);
                    load.setParam(paramSb.toString());
                    JsonLoader<BuildUnit> buildUnitLoader = new JsonLoader<BuildUnit>(ApartmentMainActivity.this, load, new Configuration.CREATOR().setExpiration(-1)
                            .setCacheDir(getCacheDir().toString()).create());
                    return buildUnitLoader;
                }

                @Override
                public void onLoadFinished(Loader<BuildUnit> loader, BuildUnit data) {
                    // An empty favorites list leaves the stored follow list unchanged. Example: 3
                    // builds produce 3 Follow entries (build id plus city id) and an analytics
                    // event whose count value is "3".
                    if (data != null && data.getBuilds().size() != 0) {
                        ArrayList<Follow> baseNewsItems = new ArrayList<Follow>();
                        for (int i = 0; i < data.getBuilds().size(); i++) {
                            Follow follow = new Follow();
                            follow.setBuildId(((Build) data.getBuilds().get(i)).getBuildid());
                            follow.setCityId(((Build) data.getBuilds().get(i)).getCityid());
                            baseNewsItems.add(follow);
                        }
                        ((ApartmentApplication) getApplication()).setFollowList(baseNewsItems);

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("数量", String.valueOf(data.getBuilds().size()));
                        MobclickAgent.onEvent(ApartmentMainActivity.this, "关注数量", hashMap);
                    }
                }

                @Override
                public void onLoaderReset(Loader<BuildUnit> loader) {
                }
            });
        }
    }
}
