/*
 * Holds the shared keys, URL pieces, request function names, cache lifetimes and channel
 * definitions used to build server requests and to pass data between screens and preference files.
 * A request URL is built by appending a URL key and then its value to a base URL. For example,
 * base + URL_KEY_FUNC + FUNC_GET_BUILD_DETAIL + URL_KEY_BUILDID + "123" gives base +
 * "&func=getbuildingdetail&buildid=123". Intent-extra and preference keys are matched by exact
 * string, so a value here must stay equal to the one used wherever the data is read back.
 */
package com.sohu.focus.apartment.constants;

import com.sohu.focus.apartment.R;

/**
 * 常量类
 */
public final class Constants {

    public static final String CHECK_VERSION_TYPE_ANDROID = "2";

    public static final String ACTION_PUSH_NEWS = "com.sohu.focus.apartment.ACTION_APARTMENT_NEW_PUSH";

    public static final String ACTION_PUSH_NEWS_SERVICE = "com.sohu.focus.apartment.ACTION_APARTMENT_NEW_PUSH_SERVICE";

    public static final String EXTRA_SEARCH_INFO = "search_info";

    /**
     * 数据缓存有效期，半个小时
     */
    public static final long EXPIRATION_TIME = 30 * 60 * 1000L;

    /**
     * 每日推荐缓存的有效期，一天
     */
    public static final long EXPIRATION_TIME_DAILY = 24 * 60 * 60 * 1000L;

    /**
     * Has the same string value as EXTRA_FRAGMENT_PIC_INDEX, so both keys address the same entry
     * when used in one Bundle.
     */
    public static final String EXTRAS_FRAGMENT_INDEX = "index";

    public static final String EXTRAS_FRAGMENT_TITLE = "title";

    public static final String EXTRAS_FRAGMENT_CITYID = "extra_cityid";

    public static final String EXTRAS_FRAGMENT_BUILDID = "build_id";

    public static final String EXTRAS_FRAGMENT_FILTERID = "fileter_id";

    public static final String EXTRAS_FRAGMENT_PAGE = "page_index";

    /**
     * Each URL key starts with '&' and ends with '=', so its value is appended directly with no
     * separator. The base URL must therefore already carry a query string.
     */
    public static final String URL_KEY_CITYID = "&cityid=";

    public static final String URL_KEY_TYPE = "&type=";

    public static final String URL_KEY_ALBUMID = "&album_id=";

    public static final String URL_KEY_FUNC = "&func=";

    public static final String URL_KEY_UID = "&uid=";

    public static final String URL_KEY_AREAID = "&areaid=";

    public static final String URL_KEY_PAGEINDEX = "&pageindex=";

    public static final String URL_KEY_ORDER = "&ordertype=";

    public static final String URL_KEY_LAYOUT = "&layout_type=";

    public static final String URL_KEY_BUILDID = "&buildid=";

    public static final String URL_KEY_LIMIT = "&limit=";

    public static final int DEFAULT_CITY_ID_BEIJING = 1;

    /**
     * Each FUNC value is sent verbatim after URL_KEY_FUNC. Case is kept exactly as written, for
     * example the capital L in "getbuildingList".
     */
    public static final String FUNC_GET_BUILD_DETAIL = "getbuildingdetail";

    public static final String FUNC_GET_CITIES = "getcitylist";

    public static final String FUNC_GET_EDITOR_RECOMMEND = "geteditorrecommend";

    public static final String FUNC_SEARCH = "getbuildingList";

    public static final String FUNC_GET_FAVORITE_LIST = "getfavoritelist";

    public static final String FUNC_DEL_FAVORITE = "delfavorite";

    public static final String FUNC_ADD_FAVORITE = "addfavorite";

    public static final String FUNC_GET_CITY_RELATED_LIST = "getbasedata";

    /**
     * Shared by the four list channels in CHANNEL, which differ only by their type code.
     */
    public static final String FUNC_GET_LIST = "getloupanlist";

    public static final String FUNC_GET_PIC_TYPE_LIST = "getpictypelist";

    public static final String FUNC_GET_PIC_LIST = "getpiclist";

    public static final String FUNC_GET_INFO_LIST = "getinfolist";

    public static final String FUNC_CHECK_VERSION = "checkversion";

    public static final String FUNC_GET_PUSH_LIST = "getpushlist";

    public static final String FUNC_REGISTER = "registeridentity";

    // 每日推送时间设置为晚间20:00整
    public static final int PUSH_TIME_HOUR = 20;

    public static final int PUSH_TIME_MINUTE = 0;

    public static final String BROWSING_RECORDS_FILE_NAME = "browing_records";

    public static final String SHARED_PREFERENCE_KEY_EDITOR_RECOMMEND = "editor_recommend";

    /**
     * Names a preference file separate from SHARED_PREFERENCE_NAME. The four keys below are stored
     * in that file.
     */
    public static final String USERINFO_PREFERENCE_NAME = "user_info";
    public static final String PREFERENCE_KEY_USER_NAME = "name";
    public static final String PREFERENCE_KEY_USER_IMG_LARGE = "img_large";
    public static final String PREFERENCE_KEY_USER_IMG_SMALL = "img_small";
    public static final String PREFERENCE_KEY_USER_ID = "id";

    /**
     * Holds string resource ids rather than strings: seven entries, in the order the menu lists
     * them.
     */
    public static final int[] RIGHT_MENU_LIST_STRING = {
        R.string.home_page, R.string.history, R.string.follow, R.string.push_info,
        R.string.settings, R.string.about, R.string.login
    };

    /**
     * Each channel pairs a display name, the func value to request, a type code sent with it, and
     * a drawable selector. Type codes run 1 to 4 for the list channels. Search and "mine" use -1,
     * and "mine" has an empty func.
     */
    public static enum CHANNEL {
        CHANNEL_ONSALE("打折楼盘", Constants.FUNC_GET_LIST, 1, R.drawable.discount_selector),
        CHANNEL_LASTEST("本月开盘", Constants.FUNC_GET_LIST, 2, R.drawable.lastesthouse_selector),
        CHANNEL_SMALL_APARTMENT("小户型", Constants.FUNC_GET_LIST, 3, R.drawable.smallhouse_selector),
        CHANNEL_COMPLETED_APARTMENT("现房", Constants.FUNC_GET_LIST, 4, R.drawable.boutique_selector),
        CHANNEL_SEARCH("搜索", Constants.FUNC_SEARCH, -1, R.drawable.search_selector),
        CHANNEL_MINE("我的", "", -1, R.drawable.user_selector);

        private String name = null;

        private String func = null;

        /**
         * The -1 initialiser is always overwritten by the constructor.
         */
        private int type = -1;
        
        private int resId;

        private CHANNEL(String name, String func, int type, int ResId) {
            this.name = name;
            this.func = func;
            this.type = type;
            this.resId = ResId;
        }

        public String getName() {
            return this.name;
        }

        public String getFunc() {
            return this.func;
        }

        public int getType() {
            return this.type;
        }
        
        public int getResId() {
        	return this.resId;
        }
    }

    /**
     * Computed at class initialisation from the package of Constants. Moving this class to another
     * package changes the preference file name, and values saved under the old name are no longer
     * read.
     */
    public static final String SHARED_PREFERENCE_NAME = Constants.class.getPackage().getName();

    public static final String SHARED_PREFERENCE_KEY_CITY = "city_index";

    // intent extra index of pic title
    public static final String EXTRA_PIC_CONTENT = "pic_content";

    // intent extra index of pic index
    public static final String EXTRA_FRAGMENT_PIC_INDEX = "index";

    // intent extra index of layout content
    public static final String EXTRA_LAYOUT_CONTENT = "layout_content";

    // intent extra index for key of content type
    public static final String EXTRA_CONTENT_TYPE = "content_type";

    // intent extra index for key of content text
    public static final String EXTRA_CONTENT_TEXT = "content_text";

    // intent extra index for key of build info
    public static final String EXTRA_BUILD_INFO = "build_info";
    
    // intent extra index for key of build detail
    public static final String EXTRA_BUILD_DETAIL = "build_detail";
    
    // intent extra index for key of build phone400
    public static final String EXTRA_BUILD_PHONE400="phone400";

    // intent extra index for key of new push
    public static final String EXTRA_PUSH_NEWS_TYPE = "push_index";

    // intent extra index for key of search params
    public static final String EXTRA_SEARCH_PARAM = "search_param";

}
