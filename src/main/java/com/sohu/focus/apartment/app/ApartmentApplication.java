/*
 * Sets up shared app state at startup: it measures the screen, builds two base request URLs tagged
 * with platform, SDK level, version name and screen size, reloads cached server data, and
 * schedules the next push-check alarm. The order in onCreate matters because the URLs need the
 * display metrics and every cache key starts with getBaseUrl(). Cached city list, city base data
 * and picture types are only restored while younger than one day; push count and follow list are
 * restored only for a logged-in user. Browsing and search history load lazily from the cache on
 * first use and are written back when they change. City id, push switch, editor recommendation and
 * first-login flag live in SharedPreferences.
 */
package com.sohu.focus.apartment.app;

import android.content.SharedPreferences;
import android.os.Build;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.AlbumTypeUnit;
import com.sohu.focus.apartment.model.BuildUnit;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.CityRelatedUnit;
import com.sohu.focus.apartment.model.Follow;
import com.sohu.focus.apartment.model.PushNews;
import com.sohu.focus.apartment.model.SearchRecord;
import com.sohu.focus.apartment.model.SearchRecordUnit;
import com.sohu.focus.apartment.util.AlarmUtils;
import com.sohu.focus.framework.app.FocusApplication;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.loader.cache.MixedCacheManager;

import java.util.ArrayList;

public class ApartmentApplication extends FocusApplication {

    /**
     * Assigned once in onCreate, so getBaseUrl() returns null if called before the application is
     * created.
     */
    private static String BASE_URL = null;

    private static String BASE_URL_DEV = null;

    private MixedCacheManager cacheManager = null;

    private SearchRecordUnit searchRecords = null;

    private CitiesUnit citiesUnit = null;

    private AlbumTypeUnit albumTypeUnit = null;

    private CityRelatedUnit cityRelatedUnit = null;

    /**
     * Browsing history with the newest first; stays null until saveBuildRecord or getBuildRecord
     * merges in the cached copy.
     */
    private BuildUnit records = null;

    private DisplayMetrics displayMetrics = null;

    /**
     * Number of builds in the cached push list for the logged-in user; stays 0 when there is no
     * user or no cached list.
     */
    private int pushMessages = 0;

    private City locatedCity = null;

    /**
     * Starts empty so isFollowing and addFollow work even when no user is logged in or the cache
     * has no follow list.
     */
    private ArrayList<Follow> followList = new ArrayList<Follow>();

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getBaseUrlDev() {
        return BASE_URL_DEV;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the URL builders, which read displayMetrics and would throw on null.
        initDisplayData();
        BASE_URL = initBaseUrl();
        BASE_URL_DEV = initBaseUrlDev();
        // Runs after BASE_URL is set because every cache key is built from getBaseUrl().
        initDataFromCache();
        // 设置下一次闹钟，用于检查是否有新的Push
        new AlarmUtils(this).setNextAlarm();
    }

    private String initBaseUrl() {
        // Appends query parameters to the base_url resource; for example, API 19 on a 1080x1920
        // screen adds platform=android_19, the version name and screenSize=1080*1920.
        return new StringBuilder(getString(R.string.base_url)).append("platform=android_").append(
                Build.VERSION.SDK_INT).append("&Version=").append(getString(R.string.version_name)).append(
                "&screenSize=").append(displayMetrics.widthPixels).append("*").append(displayMetrics.heightPixels)
                .toString();
    }

    private String initBaseUrlDev() {
        return new StringBuilder(getString(R.string.base_url_dev))
                .append("platform=android_")
                .append(Build.VERSION.SDK_INT)
                .append("&Version=")
                .append(getString(R.string.version_name))
                .append("&screenSize=")
                .append(displayMetrics.widthPixels)
                .append("*")
                .append(displayMetrics.heightPixels)
                .toString();
    }

    private void initDataFromCache() {
        // 86400000 ms is 24 hours; entries live under the app's internal files directory.
        cacheManager = MixedCacheManager.getInstance_2(new Configuration.CREATOR()
                .setCacheDir(getFilesDir().getAbsolutePath())
                .setExpiration(86400000L).create());
        initCityUnit();
        // The key depends on the city id stored in preferences, so only the current city's base
        // data is restored.
        initCityRelatedUnit();
        initUserRelatedUnit();
        initAlbumTypeUnit();
    }

    private void initCityUnit() {
        String key = new StringBuilder(getBaseUrl()).append("&func=").append("getcitylist").toString();
        // A stale or missing entry leaves the field null, so callers must fetch it again.
        if (cacheManager.isExpired(key, 86400000L) == false) {
            setCitiesUnit((CitiesUnit) cacheManager.getCache(key));
        }
    }

    private void initCityRelatedUnit() {
        String key = new StringBuilder(getBaseUrl()).append("&func=").append("getbasedata").append("&cityid=").append(
                getCurrentCityId()).toString();
        if (cacheManager.isExpired(key, 86400000L) == false) {
            setCityRelatedUnit((CityRelatedUnit) cacheManager.getCache(key));
        }
    }

    private void initUserRelatedUnit() {
        if (TextUtils.isEmpty(getUserId_2())) {
            // do nothing;
        } else {
            // user related init.
            PushNews news = (PushNews) cacheManager.getCache(new StringBuilder(getBaseUrl()).append("&func=")
                    .append("getpushlist").append("&uid=").append(getUserId_2()).toString());
            if (news != null) {
                // A cached list with null builds counts as zero messages.
                pushMessages = (news.getBuilds() == null ? 0 : news.getBuilds().size());
            }
            // A missing entry yields null, which is replaced below so followList is never null
            // after startup.
            followList = (ArrayList<Follow>) cacheManager.getCache("follow_cache");
            if (followList == null) {
                followList = new ArrayList<Follow>();
            }
        }
    }

    private void initAlbumTypeUnit() {
        String key = new StringBuilder(getBaseUrl()).append("&func=").append("getpictypelist").toString();
        if (cacheManager.isExpired(key, 86400000L) == false) {
            setAlbumTypeUnit((AlbumTypeUnit) cacheManager.getCache(key));
        }
    }

    private void initDisplayData() {
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public int getCurrentCityId() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        // On first read the default 1 is also written back, so later reads find the key.
        int cityId = 1; // set the default value to 1.
        if (prefs.contains("city_index")) {
            cityId = prefs.getInt("city_index", 1);
        } else {
            prefs.edit().putInt("city_index", 1).commit();
        }
        return cityId;
    }

    public void setCurrentCityId(int cityId) {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        prefs.edit().putInt("city_index", cityId).commit();
    }

    public CitiesUnit getCitiesUnit() {
        return citiesUnit;
    }

    public void setCitiesUnit(CitiesUnit citiesUnit) {
        this.citiesUnit = citiesUnit;
    }

    public AlbumTypeUnit getAlbumTypeUnit() {
        return albumTypeUnit;
    }

    public void setAlbumTypeUnit(AlbumTypeUnit albumTypeUnit) {
        this.albumTypeUnit = albumTypeUnit;
    }

    public CityRelatedUnit getCityRelatedUnit() {
        return cityRelatedUnit;
    }

    public void setCityRelatedUnit(CityRelatedUnit cityRelatedUnit) {
        this.cityRelatedUnit = cityRelatedUnit;
        // A null unit clears the field but leaves the previous selector in CityRelatedUnit.SELECT
        // untouched.
        if (cityRelatedUnit != null) {
            CityRelatedUnit.SELECT.setSelector(cityRelatedUnit);
        }
    }

    public void saveBuildRecord(com.sohu.focus.apartment.model.Build build) {
        if (build != null) {
            // Loads cached history before the first add so saving does not overwrite earlier
            // records with a one-item list.
            if (records == null) {
                records = new BuildUnit();
                BuildUnit history = (BuildUnit) cacheManager.getCache("browing_records");
                if (history != null) {
                    records.getBuilds().addAll(history.getBuilds());
                }
            }
            // A build already in the list keeps its old position and the cache is not rewritten;
            // new builds go to index 0.
            if (records.getBuilds().contains(build) == false) {
                records.getBuilds().add(0, build);
                cacheManager.saveCache("browing_records", records);
            }
        }
    }

    public BuildUnit getBuildRecord() {
        // Returns the live object, so callers' changes to it are also seen by saveBuildRecord.
        if (records == null) {
            records = new BuildUnit();
            BuildUnit history = (BuildUnit) cacheManager.getCache("browing_records");
            if (history != null) {
                records.getBuilds().addAll(history.getBuilds());
            }
        }
        return records;
    }

    public void clearBuildRecord() {
        // Persisting the empty unit keeps a later lazy load from bringing the old history back.
        records = new BuildUnit();
        cacheManager.saveCache("browing_records", records);
    }

    public String getRecordEditorRecommendation() {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        return prefs.getString("editor_recommend", null);
    }

    public void setRecordEditorRecommendation(String recommendation) {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        prefs.edit().putString("editor_recommend", recommendation).commit();
    }

    public int getPushMessages() {
        return pushMessages;
    }

    public void setPushMessages(int pushMessages) {
        this.pushMessages = pushMessages;
    }

    public String getUserId_2() {
        // Reads a separate user_info preferences file; a null or empty id is treated as no
        // logged-in user.
        return getSharedPreferences("user_info", MODE_PRIVATE).getString(
                "id", null);
    }

    public City getLocatedCity() {
        return locatedCity;
    }

    public void setLocatedCity(City locatedCity) {
        this.locatedCity = locatedCity;
    }

    public void saveSearchRecord(SearchRecord currentRecord) {
        if (currentRecord != null) {
            if (searchRecords == null) {
                searchRecords = new SearchRecordUnit();
                SearchRecordUnit searchHistory = (SearchRecordUnit) cacheManager
                        .getCache("search_records");
                if (searchHistory != null) {
                    searchRecords.getSearchRecords().addAll(searchHistory.getSearchRecords());
                }
            }
            // No duplicate check here, so repeating a search adds another entry at the front.
            searchRecords.getSearchRecords().add(0, currentRecord);
            // 每次查询只保留最近10笔查询记录.
            if (searchRecords.getSearchRecords().size() > 10) {
                // Each call adds one entry, so dropping index 10 trims a list of 11 back to 10.
                searchRecords.getSearchRecords().remove(10);
            }
            cacheManager.saveCache("search_records", searchRecords);
        }
    }

    public SearchRecordUnit getSearchRecord() {
        if (searchRecords == null) {
            searchRecords = new SearchRecordUnit();
            SearchRecordUnit searchHistory = (SearchRecordUnit) cacheManager
                    .getCache("search_records");
            if (searchHistory != null) {
                searchRecords.getSearchRecords().addAll(searchHistory.getSearchRecords());
            }
        }
        return searchRecords;
    }

    public void setPushNewsEnabled(boolean checked) {
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean("push_news_enabled", checked).commit();
    }

    public boolean getPushNewsEnabled() {
        // As in getCurrentCityId, a missing value is written back with the default true.
        boolean isPushNewsEnabled = true; // set the default value to true.
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        if (prefs.contains("push_news_enabled")) {
            isPushNewsEnabled = prefs.getBoolean("push_news_enabled", true);
        } else {
            prefs.edit().putBoolean("push_news_enabled", true).commit();
        }
        return isPushNewsEnabled;
    }

    public boolean isFollowing(String buildId, String cityId) {
        if (followList.size() == 0) {
            return false;
        } else {
            // Builds a probe that carries only the two ids, so the result depends on how
            // Follow.equals compares it with stored entries.
            Follow follow = new Follow();
            follow.setBuildId(buildId);
            follow.setCityId(cityId);
            return followList.contains(follow);
        }
    }

    public ArrayList<Follow> getFollowList() {
        return followList;
    }

    public void addFollow(Follow follow) {
        // Persists only when the list actually changes; a duplicate follow is ignored.
        if (followList.contains(follow) == false) {
            followList.add(follow);
            cacheManager.saveCache("follow_cache", followList);
        }
    }

    public void removeFollow(Follow follow) {
        if (followList.contains(follow) == true) {
            followList.remove(follow);
            cacheManager.saveCache("follow_cache", followList);
        }
    }

    public void setFollowList(ArrayList<Follow> followList) {
        // Stores the given list as is and saves it under the same key that initUserRelatedUnit
        // reads.
        this.followList = followList;
        cacheManager.saveCache("follow_cache", followList);
    }

    public boolean isFirstLogin() {
        // 判断是否是首次Login!
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        boolean isFirstLogin = false;
        // The first call stores the current time as the flag, so this returns true only until that
        // preference is cleared.
        if (prefs.contains("login_flag") == false) {
            isFirstLogin = true;
            prefs.edit().putString("login_flag", String.valueOf(System.currentTimeMillis()))
                    .commit();
        }
        return isFirstLogin;
    }
}
