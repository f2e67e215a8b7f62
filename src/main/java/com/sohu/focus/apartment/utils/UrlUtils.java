/*
 * Builds the HTTP endpoint strings and form-style parameter strings the app sends to its backend,
 * entirely by string concatenation over static state. init reads the new-house and chat base URLs
 * from EnvironmentManager, captures the account token, and assembles one shared query string of
 * platform, SDK level, token, app version, channel, device_token and city. initBaseParam can
 * rebuild that query later. Most builders return base URL + relative path + shared query + extra
 * '&key=value' pairs. A second group returns a bare endpoint, while separate methods produce
 * bodies that begin with access_token= or app_id=. A few methods return absolute page addresses,
 * some chosen by EnvironmentManager.curEnvironment at call time.
 */
package com.sohu.focus.apartment.utils;

import android.os.Build;
import android.text.TextUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.framework.util.EnvironmentManager;

/**
 * Every member is static, so the class works as a namespace, and all callers share the same base
 * URL, token and query string.
 */
public class UrlUtils {

    /**
     * Same text as PARAM_TYPE. getMeplusPushListUrl uses this one for the push list type.
     */
    private static final String PARAM_PUSH_LIST_TYPE = "&type=";
    private static final String PARAM_PAGE_SIZE = "&pageSize=";
    private static final String PARAM_PAGENO = "&pageNo=";
    /**
     * Relative path like the other short constants: getShareUrl resolves it against mBaseUrl.
     */
    private static final String GET_SHARE_URL = "v6/caipan/share_image";


    /**
     * Private and assigned only in init; mBaseUrl is copied from it there, and the relative paths
     * are resolved against that copy.
     */
    private static String URL_BASE ;
    /**
     * Chat base, also assigned only in init. getConsultantsInfo, getConsultantsList and
     * getConsultantsMessageList resolve their goufang paths against it instead of mBaseUrl, but
     * still attach the main shared query.
     */
    private static String URL_IM_BASE;

    /**
     * 购房宝
     */
    public static final String URL_GET_GOU_FANG_BAO = "http://m.homesite.example/goufangbao/";
    /**
     * 首页运营位
     */
    public static final String URL_HOMEPAGE_DATA_INDEX = "v7/homepage/operation_location";
    /**
     * 首页推荐列表
     */
    public static final String URL_GET_HOME_RECOMMENDLIST = "v7/homepage/recommend_list";
    /**
     * homepage function list
     */
    public static final String URL_GET_HOME_FUNCTION_LIST = "v7/homepage/menu_list";
    /**
     *搜索框搜索热词
     */
    public static final String URL_GET_SEARCH_HINT = "v7/homepage/searchword";
    /**
     * 买房意向
     */
    public static final String URL_BUY_INTENT_HOUSE = "v6/houselooking/intention/save";
    /**
     * 获取购房导购首页列表信息
     */
    public static final String URL_GET_SHOPPING_GUIDE_LIST = "v7/daogou/list";
    /**
     * 楼盘雷达
     */
    public static final String URL_BUILDING_RADAR_SEARCH = "v7/building/radar/search/v720";
    /**
     * Radar search keys. Both getUrlBuildingRadarSearch overloads append them after the shared
     * query, which is why each begins with '&'.
     */
    public static final String PARAM_RADAR_CLONGITUDE = "&clongitude=";
    public static final String PARAM_RADAR_CLATITUDE = "&clatitude=";
    public static final String PARAM_SOURCE = "&source=";
    public static final String PARAM_TAGID = "&tagId=";
    public static final String PARAM_SORTID = "&sortId=";
    public static final String PARAM_TAG = "&tag=";
    public static final String PARAM_NEARID = "&nearId=";

    /**
     * Resolved by getGetHouseItemDetail together with cityId and houseId.
     */
    public static final String URL_GET_HOUSE_ITEM_DETAIL = "v7/house/item/detail";

    /**
     * 提交用户能力参数
     */
    private static final String URL_COMMIT_ABILITY_PARAM = "v6/ability/search";
    /**
     * 更新笔记详情
     */
    private static final String URL_UPDATE_NOTE = "v6/note/update";
    /**
     * 已报名时修改状态
     */
    private static final String URL_HAS_SIGNUP_MODIFY_STATE = "v6/houselooking/line/changeUser";
    /**
     * 首次报名时修改状态
     */
    private static final String URL_NO_SIGNUP_MODIFY_STATE = "v6/houselooking/apply";
    /**
     * 获取历史利率接口
     */
    private static final String URL_GET_HISTORY_RATE = "v7/loan_calculate/rate_history";
    /**
     * 我的点评列表
     */
    private static final String URL_GET_ME_COMMENT_LIST = "v5/dp/userCommentList";
    /**
     * 笔记图片上传
     */
    private static final String URL_UPLOAD_NOTE_IMG = "v6/note/uploadImg";
    /**
     * Read by getSubdistrictUrl with groupId and cityId.
     */
    private static final String URL_GET_SUBDISTRICT = "v6/caipan_task/shijing";
    /**
     * 删除楼盘笔记
     */
    private static final String URL_DELETE_NOTE = "v6/note/delete";
    /**
     * 保存楼盘笔记
     */
    private static final String URL_SAVE_NOTE_INFO = "v6/note/save";
    /**
     * 获取楼盘笔记详情
     */
    private static final String URL_GET_NOTE_INFO = "v6/note/detail";
    /**
     * Read by getIBBuildPropertyInfoUrl with the same two keys as URL_GET_SUBDISTRICT.
     */
    private static final String URL_GET_IB_PROPERTY_INFO = "v6/caipan_task/wuye";
    /**
     * 分享用户能力结果
     */
    private static final String URL_SHARE_HOUSE_ABILITY_RESULT = "https://src.homesite.example/public_photo/wapdecorate/app/caculator/houseAaaessmen.html?";
    /**
     * 拿到用户能力参数
     */
    private static final String URL_GET_HOUSE_ABILITY_PARAM = "v6/ability/condition";
    /**
     * 拿到用户能力推荐楼盘
     */
    private static final String URL_GET_HOUSE_ABILITY_RECOMMEND = "v6/ability/recommend";
    /**
     * 取笔记列表
     */
    private static final String URL_GET_HOUSE_NOTE_LIST = "v6/note/index";
    /**
     * 附近楼盘
     */
    private static final String URL_GET_NEAR_BY_BUILD = "v6/note/nearby";
    /**
     * Read by getBuildTrendFromOtherUrl, which sends cityId, newsId and groupId.
     */
    private static final String URL_BUILD_TREND_FROM_OTHER = "v6/house/news/phone400";
    /**
     * Absolute page addresses, public and used as they stand. They are never joined with mBaseUrl
     * or the shared query, so neither init nor the environment changes them.
     */
    public static final String URL_GET_IB_USER_AGREEMENT = "https://src.homesite.example/public_photo/appPage/help/agreement.html";
    public static final String URL_GET_IB_SUBDISTRICT_MISSION_HELP = "https://src.homesite.example/public_photo/appPage/help/scene.html";
    public static final String URL_GET_IB_PROPERTY_MISSION_HELP = "https://src.homesite.example/public_photo/appPage/help/estate.html";
    public static final String URL_GET_IB_UNIT_MISSION_HELP = "https://src.homesite.example/public_photo/appPage/help/task.html";
    public static final String URL_GET_IB_BUILD_MISSION_HELP = "https://src.homesite.example/public_photo/appPage/help/building.html";
    public static final String URL_GET_IB_COMMON_QUESTION = "https://src.homesite.example/public_photo/appPage/help/question.html";
    /**
     * Three levels of the same listing. getIBMeUrl sends status only, getIBMeSecondUrl adds
     * groupId and commitSerialNo, and getIBMeThirdUrl sends type and taskId instead.
     */
    private static final String URL_GET_IB_ME = "v6/caipan/mine/tasks_finished";
    private static final String URL_GET_IB_ME_SECOND = "v6/caipan/mine/tasks_finished_detail";
    private static final String URL_GET_IB_ME_THIRD = "v6/caipan/mine/subtask_finished_detail";
    /**
     * Read by getUrlCityDistrictInfo, which takes the city from getCurrentCityId at call time.
     */
    private static final String URL_CITY_DISTRICTS = "v6/building/polemical/v620";
    private static final String URL_NEW_BUILDINT_COUNT_SUBWAYLINE = "v6/building/count/subwayline";
    private static final String URL_INSPECT_SUGGEST = "v6/caipan/suggest";
    /**
     * Public, so other code can read the raw path; getInspectSwitchUrl resolves it with the
     * current city.
     */
    public static final String URL_GET_INSPECT_SWITCH = "v6/caipan/city_status";
    private static final String URL_INSPECT_DISTRICT_TASKS = "v6/caipan/map/district_tasks";
    private static final String URL_INSPECT_BUILDING_TASK_REQUESTED = "v6/caipan/mine/tasks_requested";
    private static final String URL_INSPECT_BUILDING_DISTRICT_COUNT = "v6/caipan/map/district_count";
    private static final String URL_INSPECT_BUILDING_LIST = "v6/caipan/map/building_list";
    private static final String URL_INSPECT_BUILDING_USER_COUNT = "v6/caipan/user_count";
    private static final String URL_INSPECT_BUILDING_TASK_SUBMIT = "v6/caipan/task_commit";
    private static final String URL_INSPECT_BUILDING_TASK_REQUEST = "v6/caipan/task_request";
    private static final String URL_INSPECT_BUILDING_BUILD_TASK = "v6/caipan_task/loudong";
    private static final String URL_INSPECT_BUILDING_UNIT_TASK = "v6/caipan_task/unit";
    private static final String URL_INSPECT_BUILDING_UPLOAD_IMG = "v6/caipan/image_upload";
    private static final String URL_INSPECT_BUILDING_STATUS = "v6/caipan/building_status";
    /**
     * Read by getHousePurposeTypeTag, a sibling of URL_HOUSE_PURPOSE_DISTRICT.
     */
    private static final String URL_HOUSE_PURPOSE_TYPE_TAG = "v6/intent/getTag";
    /**
     * These two paths live under URL_IM_BASE rather than mBaseUrl.
     */
    private static final String URL_GET_IM_CONSULTANTS_INFO = "goufang/consultants/info";
    private static final String URL_GET_IM_CONSULTANTS_LIST = "goufang/consultants/list";

    /**
     * Private push keys that appear only in getPushBoundParam.
     */
    private static final String PARAM_PUSH_VERSION = "&pVersion=";
    /**
     * 推送参数
     */
    private static final String PARAM_PUSH_LOGIN = "&login=";

    /**
     * Homecard paths. Both getCheckCanBuyHomecardOrNotUrl and getOrderInfoUrl key their request on
     * an activity number.
     */
    private static final String URL_GET_INFO_BY_ORDER_NO = "v6/homecard/ego/info";
    private static final String URL_CAN_BUY_HOMECARD_OR_NOT = "v6/homecard/check/activity";
    private static final String URL_PAY_COMMIT = "v6/pay/commit";
    private static final String URL_GET_ORDER_ID = "v6/homecard/order/commit";
    private static final String URL_GET_PAYMENT_LIST = "v6/pay/way/list";
    private static final String URL_GET_ORDER_DETAIL = "v7/homecard/order/detail";
    private static final String URL_HOME_CARD_LIST = "v6/homecard/order/list";
    private static final String URL_HOME_CARD_REFUND = "v6/homecard/order/refund";
    private static final String URL_GET_CALCULATE_PROJECT_INFO = "v7/loan_calculate/project_info";
    /**
     * Resolved by getCityCalculatorRules with cityId only; the project-level counterpart above
     * also sends groupId.
     */
    private static final String URL_GET_CALCULATOR_RULES = "v7/loan_calculate/base_info"; // 获取计算信息基准信息 (首付比例，贷款利率等)

    // 百城
    private static final String URL_GET_CITYLIST = "v6/city/list";

    // 获取服务电话
    private static final String URL_GET_SERVICE_PHONE = "universalData/assistantservicephone";
    /**
     * Batch status path under URL_IM_BASE, used by getConsultantsMessageList with a uidList key.
     */
    private static final String URL_GET_IM_CONUSLTANTS_MESSAGE_LIST = "goufang/consultants/status";
    private static final String URL_HOUSE_DETAIL_PICTURE = "v6/house/pic";

    /**
     * Resolved by userInfoUrl with a cityId key.
     */
    private static final String URL_MEPLUS_USER_INFO = "v5/meplus/home"; // 版本5我的首页

    /**
     * Both detail builders take cityId, groupId and a building id. getBlockDiagramDetailUrl sends
     * that id as buildId, while getBuildLouZuoDetailUrl sends it as buildingId.
     */
    private static final String URL_BLOCK_DIAGRAM_DETAIL = "v7/building/louzuo/info";
    private static final String URL_BUILD_LOUZUO_DETAIL = "v7/building/louzuo/detail";

    /**
     * Set once in init from AccountManger. POST-body builders paste it after access_token=, and
     * initBaseParam reuses it, so a new token only reaches the strings after init runs again.
     */
    private static String mAccessToken;
    /**
     * Equal to URL_BASE after init. Before init it is null, and Java string concatenation would
     * then put the text null in front of every path.
     */
    private static String mBaseUrl;
    /**
     * Begins with '?', so builders append it straight after the path and start every later key
     * with '&'. For example, path v6/city/list becomes base +
     * v6/city/list?platform=Android&...&ctCityId=<city at build time>.
     */
    private static String mBaseRequestParam;


    public static void init() {
        // The environment URLs are read first because mBaseUrl is copied from URL_BASE two lines
        // down. Calling init again is the only way these private fields change.
        URL_BASE = EnvironmentManager.getNewHouseBaseUrl();
        URL_IM_BASE = EnvironmentManager.getChatBaseUrl();

        mBaseUrl = URL_BASE;

        // The token must be read before the query is assembled, since the query embeds it.
        mAccessToken = AccountManger.getInstance().getAccessToken();
        // SDK level, app version, channel, getImei value and current city id are frozen into the
        // string here. Builders that want the city at call time ask getCurrentCityId again on
        // their own.
        mBaseRequestParam = "?platform=Android&platform_version=" + Build.VERSION.SDK_INT + "&access_token=" + mAccessToken + "&app_version="
                + ApartmentApplication.getInstance().getAppVersion() + "&channelId=" + ApartmentApplication.getInstance().getChannelId() + "&device_token="
                + ApartmentApplication.getInstance().getImei() + "&ctCityId=" + ApartmentApplication.getInstance().getCurrentCityId();
    }

    /**
     * Rebuilds the shared query with the same keys and order as init. It does not touch URL_BASE,
     * URL_IM_BASE or mBaseUrl and does not re-read the token, so it refreshes app-level values
     * such as the city while keeping the mAccessToken last captured by init.
     */
    public static void initBaseParam() {
        mBaseRequestParam = "?" + "platform=Android&platform_version=" + Build.VERSION.SDK_INT + "&access_token=" + mAccessToken + "&app_version="
                + ApartmentApplication.getInstance().getAppVersion() + "&channelId=" + ApartmentApplication.getInstance().getChannelId() + "&device_token="
                + ApartmentApplication.getInstance().getImei() + "&ctCityId=" + ApartmentApplication.getInstance().getCurrentCityId();
    }

    /**
     * Exposes the shared query so code outside this class can attach the same parameters. It stays
     * null until init or initBaseParam has run.
     */
    public static String getRequestParam() {
        return mBaseRequestParam;
    }

    /**
     * 300000 = 5 × 60 × 1000, that is, five minutes expressed in milliseconds.
     */
    public static int getExpiredTime_5Min() {
        return 300000;
    }

    /**
     * 3600000 = 60 × 60 × 1000. The longer durations below are multiples of this value.
     */
    public static int getExpiredTime_1Hour() {
        return 3600000;
    }

    /**
     * 12 × 3,600,000 = 43,200,000.
     */
    public static int getExpiredTime_12Hour() {
        return 12 * getExpiredTime_1Hour();
    }

    /**
     * 120 hours × 3,600,000 = 432,000,000, well inside int range. An int of milliseconds overflows
     * beyond about 596 hours (2,147,483,647 / 3,600,000), so a longer multiplier here would wrap
     * negative.
     */
    public static int getExpiredTime_5Day() {
        return 120 * getExpiredTime_1Hour();
    }

    /**
     * 楼盘搜索-联想词
     */
    private static final String URL_KEY_WORD_SUGGEST = "v5/building/suggest";

    /**
     * 请求登录
     */
    private static final String URL_REQUEST_LOG_IN = "v4/user/login";

    /**
     * 请求验证码
     */
    private static final String URL_REQUEST_VERIFICATION_CODE = "v4/user/sendcode";

    /**
     * Resolved by getUrlRequestCookie with the shared query and nothing else.
     */
    private static final String URL_REQUEST_COOKIE = "v4/user/submit";

    /**
     * Resolved by getNewsContentUrl with cityId and newsId.
     */
    private static final String URL_GET_NEWS_CONTENT = "v5/news/content";

    /**
     * getUrlRequestTokenFromCookie returns this path with no shared query attached.
     */
    private static final String URL_LOGIN_TOGET_TOKEN_V6 = "v6/user/login/uid";

    /**
     * getLoginUrl resolves this with the shared query only.
     */
    private static final String URL_GET_LOGIN_URL = "v6/android/getLoginURL";

    private static final String URL_PROPOSE = "v4/buildpropose";

    private static final String URL_PROPOSE_CONTENT = "v5/buildpropose/content";

    private static final String URL_GET_BUILD_PROFILE = "v6/building/profile";

    /**
     * 我参加的团购
     */
    private static final String URL_MEPLUS_HOUSE_GROUPBUY_LIST = "v5/buyinggroup/signuplist";

    /**
     * Read by getBuildNewsDetailUrl.
     */
    private static final String URL_BUILD_NEWS_DETAIL = "v4/house/news";

    /**
     * Read by getHousePurposeDistrict with a cityId key.
     */
    private static final String URL_HOUSE_PURPOSE_DISTRICT = "v6/intent/getDistrict";

    /**
     * 调查问卷提交
     */
    private static final String URL_HOUSE_PURPOSE_COMMIT = "v6/intent/commit";

    /**
     * 楼盘对比
     */
    private static final String URL_BUILD_COMPARITION = "v6/building/detailForCompare";

    /**
     * Type-specific push list, fetched with type, pageNo and pageSize by the three-argument
     * getMeplusPushListUrl.
     */
    private static final String URL_MEPLUS_PUSH_TYPE_LIST = "v5/push/news/list";

    /**
     * Summary path reached by the no-argument getMeplusPushListUrl.
     */
    private static final String URL_MEPLUS_PUSH_LIST = "v5/push/news/summary";

    /**
     * 获取广告图片数据
     */
    private static final String URL_GET_AD = "v6/advertise/list";

    /**
     * getEventListUrl sends only the shared query here.
     */
    private static final String URL_GET_EVENT_LIST = "v6/event/list";

    /**
     * 获取是否需要弹出页面
     */
    private static final String URL_IS_NEED_EVENT_POP = "v6/event/check";

    /**
     * Read by getEventPopRecord, which sends the same eventId key as getIsNeedEventPop.
     */
    private static final String URL_EVENT_WINDOW_POP_RECORD = "v6/event/replace/record";

    /**
     * Read by getUrlNewsListUrl with city, type and paging keys.
     */
    private static final String URL_GET_NEWS_LIST = "v4/news/list";

    private static final String URL_GET_NEWS_ADD = "v4/news/add";

    /**
     * Same path text as URL_FAV_DELETE, so getNewsDeleteUrl and getFavDeleteUrl return identical
     * strings.
     */
    private static final String URL_GET_NEWS_DELETE = "v4/fav/delete";

    /**
     * 取最新消息详情
     */
    private static final String URL_GET_NEWS_DETAIL = "v4/news/detail";

    /**
     * 添加我的界面收藏
     */
    private static final String URL_FAV_ADD = "v4/fav/add";

    /**
     * 删除我的界面收藏
     */
    private static final String URL_FAV_DELETE = "v4/fav/delete";

    /**
     * Read by CheckVersionUrl, which adds its own app_id and version keys.
     */
    private static final String URL_CHECK_VERSION = "commons/versions/check";

    /**
     * Read by getAppPatchUrl with a patchId key.
     */
    private static final String URL_GET_APP_PATCH = "v6/app_patch/check";

    /**
     * Read by getHomeAdvertisementUrl, which appends a literal app_id after cityId.
     */
    private static final String URL_HOME_ADVERTISEMENT = "commons/activity";

    /**
     * 我关注的楼盘
     */
    private static final String URL_MEPLUS_ATTENTION_BUILD_LIST_V6 = "v6/house/fav/list";

    /**
     * 我的界面取反馈接口
     */
    private static final String URL_MEPLUS_FEED_BACK = "v4/feedback/submit";

    /**
     * 邀请码
     */
    private static final String URL_CHECK_INVITATION_CODE = "v6/promotion/apply";

    /**
     * 推送绑定
     */
    private static final String URL_MEPLUS_PUSH_BOUND = "v4/push/info/android";

    /**
     * 推送删除
     */
    private static final String URL_MEPLUS_PUSH_DELETE = "v4/push/news/delete";

    /**
     * Read by getMePlusSubscriptionList, which pages with currentPage and showRows.
     */
    private static final String URL_MEPLUS_SUBSCRIBE_LIST = "v6/subscribe/subscribeList";

    /**
     * Read by updateMePlusSubscription, which ends with a caller-supplied parameter string.
     */
    private static final String URL_MEPLUS_SUBSCRIBE_UPDATE = "v6/subscribe/update";

    /**
     * 删除订阅
     */
    private static final String URL_MEPLUS_SUBSCRIBE_DELETE = "v6/subscribe/tuiding";

    /**
     * Bare endpoint returned by getMeplusUidMergeUrl; getMeplusUidMergeParam builds the matching
     * token-first string.
     */
    private static final String URL_MEPLUS_UID_MERGE = "v4/meplus/merge";

    /**
     * 楼盘关注
     */
    private static final String URL_FOLLOW_BUILD = "v4/house/fav/add";

    /**
     * 楼盘取消关注
     */
    private static final String URL_CANCEL_FOLLOW_BUILD = "v4/house/fav/delete";

    /**
     * Read by getHouseCommentListData.
     */
    private static final String URL_GET_HOUSE_COMMENT = "v6/building/commentListByType";

    /**
     * Read by addAttentionHuxing with cityId, buildId, layoutId and groupId.
     */
    private static final String URL_ADD_ATTENTION_HUXING = "v6/layout/fav/add";

    /**
     * 取消关注户型
     */
    private static final String URL_CANCEL_ATTENTION_HUXING = "v6/layout/fav/delete";

    /**
     * 关注楼盘详情
     */
    private static final String URL_BUILD_DETAIL_PAY_ATTENTION = "v6/subscribe/save";

    /**
     * Same path text as URL_MEPLUS_SUBSCRIBE_DELETE; getBuildDetailCancelPayAttentionUrl builds on
     * it.
     */
    private static final String URL_BUILD_DETAIL_CANCEL_PAY_ATTENTION = "v6/subscribe/tuiding";

    /**
     * 楼盘详情页
     */
    private static final String URL_BUILD_DETAIL_INFO = "v6/building/detail";

    /**
     * Public path, resolved by getSaveLineComment with the shared query only.
     */
    public static final String URL_SAVE_HOUSE_LOOK_LINE_COMMENT = "v6/houselooking/line/comment/save";

    /**
     * 活动报名
     */
    private static final String URL_DETAIL_BUYGROUP_SIGNUP = "v5/buyinggroup/signup";

    /**
     * 点评提交
     */
    private static final String URL_COMMENT_SUBMIT = "v5/dp/commit";

    /**
     * Read by requestClickPraise.
     */
    private static final String URL_REQUEST_CLICK_PRAISE = "v5/dp/like";

    /**
     * Read by getResponseUrl with the shared query only.
     */
    private static final String URL_RESPONSE_CONTENT = "v5/dp/saveKfsReply";

    /**
     * get list<layout>
     */
    private static final String URL_BUILD_LAYOUT_SHORT = "v6/building/layout/list";

    /**
     * get 点评图片提交
     */
    private static final String URL_COMMENT_PIC_SUBMIT = "v5/dp/saveImage";

    /**
     * Read by getRelatedBuildUrl with cityId and groupId.
     */
    private static final String URL_RELATED_BUILD = "v6/building/related";

    /**
     * 我的关注户型列表
     */
    private static final String URL_MEPLUS_ATTENTION_HUXING_LIST_V6 = "v6/layout/fav/list";

    /**
     * Read by getBuildSearchCondition.
     */
    private static final String URL_NEW_BUILDING_CONDITION_FILTER = "v6/building/condition/v620";

    /**
     * 用户统计信息
     */
    private static final String URL_USER_COUNT_INFO = "v6/userCountInfo/get";

    /**
     * 新房搜索列表 地图版本
     */
    private static final String URL_NEW_BUILDING_SEARCH_MAP_V6 = "v6/building/map/search/blevel/v620";

    /**
     * 消息通知要求服务器把所有消息设置为已读
     */
    private static final String URL_NOTICE_ALL_MESSAGE_READED = "v6/msg/allreaded";

    /**
     * Shared by getUrlSearchBuilds, buildSearchKeywordUrl and getUrlNewSearchBuilds, which differ
     * only in where the city and keyword come from.
     */
    private static final String URL_NEW_BUILDING_SEARCH_LIST_V6 = "v6/building/search/v620";

    /**
     * Read by getBuyProcessList with the shared query only.
     */
    private static final String URL_GET_BUY_PROCESS_LIST = "v6/todo/list";

    /**
     * Read by getMeplusHouseShowListUrl with int paging.
     */
    private static final String URL_MEPLUS_HOUSE_LOOK_LIST = "v4/houselooking/signuplist";

    /**
     * 幸运购小红包
     */
    private static final String URL_RED_PACKET_LIST = "v6/building/redpacket/list";

    /**
     * Read by getHouseShowUserStateUrl.
     */
    private static final String URL_HOUSE_SHOW_USER_STATE = "v6/houselooking/user/line";

    /**
     * 约看线路显示
     */
    private static final String URL_HOUSE_SHOW_LIST = "v6/houselooking/line/city";

    /**
     * Add and delete counterparts, each resolved with only the shared query.
     */
    private static final String URL_HOUSE_SHOW_COLLECT_LINE = "v6/houselooking/fav/add";

    /**
     * Same path text as URL_CANCEL_ATTENTION_LOOKHOUSE, which cancelAttentionLookHouse resolves
     * with lineIds.
     */
    private static final String URL_HOUSE_SHOW_DELETE_COLLECT_LINE = "v6/houselooking/fav/delete";

    /***
     * 约看线路获取
     */
    private static final String URL_HOUSE_SHOW_DETAIL = "v6/houselooking/line/byIds";

    /**
     * Absolute log address. getReferUrl joins it directly to the shared query, so mBaseUrl and the
     * environment have no effect on it.
     */
    private static final String URL_REFER = "http://kpilc.homesite.example/server/log";

    /**
     * 约看取消关注
     */
    private static final String URL_CANCEL_ATTENTION_LOOKHOUSE = "v6/houselooking/fav/delete";

    /**
     * 我的关注约看
     */
    private static final String URL_MEPLUS_ATTENTION_LOOKHOUSE_LIST_V6 = "v6/houselooking/fav/list";

    /**
     * Read by applyHouseShowGift.
     */
    private static final String URL_HOUSE_SHOW_APPLY_GIFT = "v6/houselooking/apply/gift";

    /**
     * Read by getMePlusHouseShowList, which ends with a caller-supplied parameter string.
     */
    private static final String URL_GET_WITH_THE_INFORMANT = "v6/houselooking/line/mobile";

    /**
     * Read by getApartmentDetailUrl.
     */
    private static final String URL_APARTMENT_DETAIL = "v6/house/layout/detail";

    /**
     * Bare endpoint returned by getMeplusPushReadUrl.
     */
    private static final String URL_MEPLUS_PUSH_READ = "v4/push/news/read";

    /**
     * Read by getHouseGuideUrl with an itemId key.
     */
    private static final String URL_HOUSEGUIDE = "v4/houseguide";

    /* 开始约看*/
    private static final String URL_HOUSE_SHOW_TIPS = "v4/houselooking/tips";
    /**
     * Same path text as URL_NO_SIGNUP_MODIFY_STATE, so getHouseShowSignUpUrl and
     * getModifyStateWithNoSignUpUrl return the same URL.
     */
    private static final String URL_HOUSE_SHOW_SIGN_UP = "v6/houselooking/apply";
    /*约看责任书*/
    private static final String URL_HOUSE_SHOW_RESPONSIBILITY = "v4/houselooking/notice";
    /*约看提交反馈*/
    private static final String URL_HOUSE_SHOW_FEED_BACK = "v6/houselooking/feedBack";
    /*约看笔记*/
    private static final String URL_GET_HOUSE_SHOW_NOTE_LIST = "v6/pcNote/getNote";

    private static final String PARAM_CHANNEL_ID = "&channelId=";
    /**
     * Plural key, used by getBuildComparitionUrl, deleteMePlusSubscription and
     * getBuildDetailCancelPayAttentionUrl.
     */
    private static final String PARAM_GROUPIDS = "&groupIds=";

    public static String getPushBoundParam(String cityId, boolean login) {
        // The result starts with access_token= and no '&'. TextUtils.isEmpty is true for null and
        // for an empty string, and in that case the cityId key is left out entirely. For example,
        // cityId "1" with login true gives
        // access_token=T&cityId=1&pVersion=V&device_token=D&login=true, while cityId null gives
        // the same string without &cityId=1.
        return TextUtils.isEmpty(cityId) ? "access_token=" + mAccessToken + PARAM_PUSH_VERSION + ApartmentApplication.getInstance().getAppVersion() + PARAM_DEVICE_TOKEN
                + ApartmentApplication.getInstance().getImei() + PARAM_PUSH_LOGIN + login :
                "access_token=" + mAccessToken + PARAM_CITYID + cityId + PARAM_PUSH_VERSION + ApartmentApplication.getInstance().getAppVersion() + PARAM_DEVICE_TOKEN
                        + ApartmentApplication.getInstance().getImei() + PARAM_PUSH_LOGIN + login;
    }

    /**
     * Body starters without a leading '&', so a body can begin with them. The PARAM_* keys all
     * begin with '&' and must follow an existing key.
     */
    private static final String FIRST_POST_PARAM_APP_ID = "app_id=";
    private static final String FIRST_POST_PARAM_TOKEN = "access_token=";

    /**
     * Read by getAccessTokenUrl, whose refresh counterpart is on the next line; both add app_id
     * and secret_key after the shared query.
     */
    private static final String URL_ACCESS_TOKEN = "v4/commons/access_token";
    private static final String URL_REFRESH_TOKEN_TOKEN = "v4/commons/refresh_token";
    private static final String URL_ACTIVATE_NICKNAME = "v5/meplus/saveNick";
    /**
     * Read by getBuildNewsListUrl, which fixes the page size at 30.
     */
    private static final String URL_NEWS_LIST = "v4/house/news/list";

    private static final String PARAM_APP_ID = "&app_id=";
    private static final String PARAM_TOKEN = "&access_token=";
    /**
     * Same text as PARAM_PAGE_SIZE; the keyword search builders use this name.
     */
    private static final String PARAM_PAGE_SIZE_SEARCH = "&pageSize=";
    /**
     * Public district keys. getMapDistrictTasks uses districtId.
     */
    public static final String PARAM_DISTRICT = "&district=";
    public static final String PARAM_DISTRICTID = "&districtId=";

    /**
     * Used by getFavAddUrlParams for the source uid.
     */
    private static final String PARAM_SRCUID = "&srcUid=";
    private static final String PARAM_UUID = "&uuid=";
    private static final String PARAM_TYPE = "&type=";
    private static final String PARAM_CITYIDS = "&cityIds=";
    /**
     * Sends buildingId, unlike PARAM_BUILDID which sends buildId; only getBuildLouZuoDetailUrl
     * uses it.
     */
    private static final String PARAM_BUILDINGID = "&buildingId=";
    private static final String PARAM_BUILDID = "&buildId=";
    /**
     * Shared by requestClickPraise and getResponcePost.
     */
    private static final String PARAM_COMMENT_ID = "&commentId="; //评论ID
    /**
     * Used by getIBMeSecondUrl; the next key is used by getIBMeThirdUrl.
     */
    private static final String PARAM_COMMIT_SERIAL_NO = "&commitSerialNo=";
    private static final String PARAM_COMMIT_TASK_ID = "&taskId=";
    private static final String PARAM_ITEMID = "&itemId=";
    /**
     * Sends pftGroupId. getHouseShowSignUpParam puts its gftGroupId argument under this key.
     */
    private static final String PARAM_GFT_GROUPID = "&pftGroupId=";
    private static final String PARAM_PROJ_NAME = "&projName=";
    private static final String PARAM_UNIT_PRICE = "&unitPrice=";
    private static final String PARAM_SALE_TIME = "&saleTime=";
    private static final String PARAM_MOVE_IN_TIME = "&moveInTime=";
    private static final String PARAM_MANAGEMENT_COST = "&managementCost=";
    private static final String PARAM_FACILITIES = "&facilities=";
    private static final String PARAM_TRAFFIC = "&traffic=";
    private static final String PARAM_UTILITIES = "&utilities=";
    private static final String PARAM_DECORATE = "&decorate=";
    private static final String PARAM_COMMENT = "&comment=";
    private static final String PARAM_TIMESTAMP = "&timeStamp=";
    /**
     * Lower-case timestamp, used by saveNoteInfo and updateNote. PARAM_TIMESTAMP above sends
     * timeStamp.
     */
    private static final String PARAM_NOTE_TIMESTAMP = "&timestamp=";
    private static final String PARAM_UID = "&uid=";
    private static final String PARAM_UID_LIST = "&uidList=";
    private static final String PARAM_NAME = "&name=";
    /**
     * Sends mobile and serves every phone-number argument except in getDetailBugGroupSignUpParam,
     * which uses phone.
     */
    private static final String PARAM_PHONE = "&mobile=";
    private static final String PARAM_HOUSE_ID = "&houseId=";
    private static final String PARAM_APARTMENT_ID = "&layoutId=";
    /**
     * Same text as PARAM_APARTMENT_ID; both produce layoutId.
     */
    private static final String PARAM_LAYOUTID = "&layoutId=";
    /**
     * Used by most builders. getServicePhoneUrl writes its own ?cityId= instead.
     */
    private static final String PARAM_CITYID = "&cityId="; //城市ID
    private static final String PARAM_CTCITYID = "&ctCityId=";
    private static final String PARAM_PAGENUM = "&pageNum=";
    /**
     * Sends key, used by the building search and suggest builders. PARAM_KEYWORDD below sends
     * keyword.
     */
    private static final String PARAM_KEYWORD = "&key=";
    private static final String PARAM_DEVICE_TOKEN = "&device_token=";
    private static final String PARAM_APP_VERSION = "&app_version=";
    private static final String PARAM_DISCOUNT = "&discount=";
    private static final String PARAM_STATUS = "&status=";
    private static final String PARAM_PRICE_CHANGE = "&priceChange=";
    private static final String PARAM_OPEN = "&open=";
    private static final String PARAM_KANFANGTUAN = "&kanfangtuan=";
    private static final String PARAM_NEWS = "&news=";
    private static final String PARAM_PARAMS = "&params=";
    private static final String PARAM_NEWS_ID = "&newsId=";
    /**
     * Same text as PARAM_NEWS_ID; both spellings appear in the builders.
     */
    private static final String PAPAM_NEWS_ID = "&newsId=";
    /**
     * Plural key used by the push read and delete parameter builders.
     */
    private static final String PAPAM_NEWSIDS = "&newsIds=";
    private static final String PARAM_FROM_UID = "&fromUid=";
    private static final String PARAM_GROUP_ID = "&groupId="; //楼盘ID
    private static final String PARAM_NICK_NAME = "&nick_name=";
    private static final String PARAM_HEAD_IMG = "&head_img=";
    /**
     * Used by getAccessTokenParam and, with the app id key, by the token URL builders.
     */
    private static final String PARAM_SECRET_KEY = "&secret_key=";
    private static final String PARAM_CONNECT_TYPE = "&connect_type=";

    /**
     * Sign-up keys used only by getHouseShowSignUpParam.
     */
    private static final String PARAM_JOINNUMS = "&joinNums=";
    private static final String PARAM_JOINSOURCE = "&joinSource=";
    private static final String PARAM_APPLY_TYPE = "&applyType=";
    private static final String PARAM_PID = "&pid=";
    /**
     * Used by note detail, delete and update.
     */
    private static final String PARAM_NOTEID = "&noteId=";

    private static final String PARAM_NOTE_MEASURE = "&measure=";

    private static final String PARAM_RATE_VERSION = "&rateVersion=";

    /**
     * Singular lineId key. PARAM_LINEIDS on the next line is plural, and the two are used by
     * different builders.
     */
    private static final String PARAM_HOUSE_SHOW_LINE_ID = "&lineId=";
    private static final String PARAM_LINEIDS = "&lineIds=";

    /**
     * Page name key for getUrlForAd.
     */
    private static final String PARAM_AD_PAGE = "&page=";

    private static final String PARAM_PATCH_ID = "&patchId=";

    private static final String PARAM_CODE = "&code=";
    private static final String PARAM_PROPOSEID = "&proposeId=";
    private static final String PARAM_EVENT_ID = "&eventId=";
    private static final String PARAM_COMMENT_LIKE = "&like="; //点赞或取消点赞
    /**
     * Both content keys have the same text; the two comments only record which builder each
     * serves.
     */
    private static final String PARAM_RESPONSE_CONTENT = "&content="; //回复内容
    private static final String PARAM_FEED_BACK_CONTENT = "&content="; //反馈内容
    /**
     * Sends keyword rather than key; inspectBuildSuggestKeywordUrl is the only user.
     */
    private static final String PARAM_KEYWORDD = "&keyword=";
    private static final String PARAM_LONGITUDE = "&longitude="; //经度
    private static final String PARAM_LATITUDE = "&latitude="; //纬度
    private static final String PARAM_DISTANCE = "&distance="; //距离
    private static final String PARAM_ACTIVITY_LIMIT = "&activityLimit="; //活动数量限制
    private static final String PARAM_ACTIVITY_NO = "&activityNo="; //活动编号
    private static final String PARAM_ID_CARD = "&idCard=";  //身份证号码
    private static final String PARAM_ACITIVE_ID = "&activeId="; //活动ID
    /**
     * Filled by sendInspectBuildTaskRequest, which substitutes "0" for an empty method.
     */
    private static final String PARAM_METHOD = "&method="; //请求任务方式ID
    /**
     * Sends phone, distinct from PARAM_PHONE which sends mobile.
     */
    private static final String PARAM_ACITIVE_PHONE = "&phone=";
    private static final String PARAM_REALNAME = "&realName="; //真实姓名
    private static final String PARAM_SCREEN_WIDTH = "&width="; //屏幕宽度
    private static final String PARAM_SCREEN_HEIGHT = "&height="; //屏幕高度
    private static final String PARAM_REMARK = "&remark="; //退款说明
    private static final String PARAM_ORDER_ID = "&orderId="; //订单ID
    /**
     * No leading '&', so getNickNamePost can return it as the whole body.
     */
    private static final String PARAM_NICKNAME = "nickName="; //用户昵称

    public static String getAccessTokenParam(int connectType, String nickName, String headImg, String uuid) {
        // The standalone body starts with app_id=. connectType is rendered in decimal, and the
        // nickname, avatar and uuid are concatenated without encoding. It does not include
        // mBaseRequestParam, so the device token is the only value taken from the application
        // object.
        return FIRST_POST_PARAM_APP_ID + "YOUR_APP_ID" + PARAM_SECRET_KEY + "YOUR_SECRET_KEY" + PARAM_DEVICE_TOKEN
                + ApartmentApplication.getInstance().getImei() + PARAM_CONNECT_TYPE + connectType + PARAM_NICK_NAME
                + nickName + PARAM_HEAD_IMG + headImg + PARAM_UUID + uuid;
    }

    public static String getNewsFavAddUrlParams(String cityId, String newsId) {
        // Begins with '&access_token=', so it reads as a continuation of an existing parameter
        // string. The news id goes under newsId.
        return PARAM_TOKEN + mAccessToken + PARAM_CITYID + cityId + PAPAM_NEWS_ID + newsId;
    }

    public static String getNewsFavDeleteUrlParams(String cityId, String newsId) {
        // Unlike the add variant, this one starts without '&'. It sends the news id under itemId
        // and fixes type at 7. For example, ("1", "42") gives
        // access_token=T&type=7&cityId=1&itemId=42.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_TYPE + 7 + PARAM_CITYID + cityId + PARAM_ITEMID + newsId;
    }

    public static String getFollowBuildParam(int cityId, int buildId, String groupId) {
        // The int cityId and buildId are rendered in decimal; groupId is appended as given.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_CITYID + cityId + PARAM_BUILDID + buildId + PARAM_GROUP_ID + groupId;
    }

    public static String getFollowBuildParam(String param) {
        // Overload that sends one caller-prepared value under params instead of separate ids.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_PARAMS + param;
    }

    public static String getNickNamePost(String nickName) {
        // No ampersand and no encoding. For example, "abc" gives nickName=abc.
        return PARAM_NICKNAME + nickName;
    }

    /***
     * 回复点评参数
     */
    public static String getResponcePost(String gourpId, String commentId, String content) {
        // Starts with '&groupId='. Only the reply text goes through CommonUtils.toURLEncoded; the
        // group and comment ids are inserted verbatim.
        return PARAM_GROUP_ID + gourpId + PARAM_COMMENT_ID + commentId + PARAM_RESPONSE_CONTENT + CommonUtils.toURLEncoded(content);
    }

    /**
     * 得到反馈
     */
    public static String getFeedBackParam(String content) {
        // Token first, then the text under content after CommonUtils.toURLEncoded; the result
        // starts with access_token=.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_FEED_BACK_CONTENT + CommonUtils.toURLEncoded(content);
    }

    public static String getMeplusPushReadParam( String newsIds) {
        // Same layout as getMeplusPushDeleteParam, with newsIds inserted as given after the token.
        return FIRST_POST_PARAM_TOKEN + mAccessToken  + PAPAM_NEWSIDS + newsIds;
    }

    public static String getFavAddUrlParams(int type, String itemId, String srcUid) {
        // A continuation string that starts with '&'. The int type is rendered in decimal,
        // followed by item id and source uid.
        return PARAM_TOKEN + mAccessToken + PARAM_TYPE + type + PARAM_ITEMID + itemId + PARAM_SRCUID + srcUid;
    }

    /***
     * 删除我的关注参数
     */
    public static String getFavDeleteUrlParams(int type, String itemId) {
        // Identical to getFavAddUrlParams minus the srcUid key.
        return PARAM_TOKEN + mAccessToken + PARAM_TYPE + type + PARAM_ITEMID + itemId;
    }
    /**
     * 获取优惠折扣url
     *
     * @return
     */
    public static String getOneDiscountUrl() {
        String oneDiscountUrl = "http://yxhd.homesite.example/userCenter/yyzgList?platformType=app";
        // curEnvironment is read on every call rather than captured by init, so an environment
        // switch changes these page addresses immediately.
        if (EnvironmentManager.curEnvironment == 2
                || EnvironmentManager.curEnvironment == 1) {
            // 测试环境使用此链接
            return "http://yxhd.homesite.example/userCenter/yyzgList?platformType=app";
        }
        return oneDiscountUrl;
    }

    /***
     *  优惠券使用地址
     */
    public static String getCouponUrl() {
        String url = "http://m.homesite.example/user/myticket/";
        // Values 1 and 2 take the alternate host; every other value falls through to url.
        if (EnvironmentManager.curEnvironment == 2
                || EnvironmentManager.curEnvironment == 1) {
            // 测试环境使用此链接
            return "http://m.homesite-test.example/user/myticket/";
        }
        return url;
    }

    /***
     * 红包使用地址
     */
    public static String getRedPacketUrl() {
        String url = "http://m.homesite.example/user/myRedPacket/";
        // Same environment test as getCouponUrl, with the red-packet path.
        if (EnvironmentManager.curEnvironment == 2
                || EnvironmentManager.curEnvironment == 1) {
            // 测试环境使用此链接
            return "http://m.homesite-test.example/user/myRedPacket/";
        }
        return url;
    }

    /***
     * 我的钱包
     */
    public static String getMyMoneyUrl() {
        String url = "http://m.homesite.example/ibank/myAssetsPage";
        // Same environment test, with the wallet path.
        if (EnvironmentManager.curEnvironment == 2
                || EnvironmentManager.curEnvironment == 1) {
            // 测试环境使用此链接
            return "http://m.homesite-test.example/ibank/myAssetsPage";
        }
        return url;
    }

    /***
     * 红包登陆地址
     */
    public static String getRedPacketLoginUrl() {
        String url = "homesite.example/redpacket/loginok";
        // Same environment test, returning host plus path in both branches.
        if (EnvironmentManager.curEnvironment == 2
                || EnvironmentManager.curEnvironment == 1) {
            // 测试环境使用此链接
            return "homesite-test.example/redpacket/loginok";
        }
        return url;
    }

    public static String getPushBoundUrl() {
        // Base plus path only. Any parameters have to travel separately, for example in a request
        // body.
        return mBaseUrl + URL_MEPLUS_PUSH_BOUND;
    }

    public static String getAccessTokenUrl() {
        // The shared query already carries access_token, and app_id and secret_key are added after
        // it. Order is path, shared query, app_id, secret_key.
        return mBaseUrl + URL_ACCESS_TOKEN + mBaseRequestParam + PARAM_APP_ID + "YOUR_APP_ID" + PARAM_SECRET_KEY + "YOUR_SECRET_KEY";
    }

    public static String getRefreshTokenUrl() {
        // Same layout as getAccessTokenUrl against the refresh path.
        return mBaseUrl + URL_REFRESH_TOKEN_TOKEN + mBaseRequestParam + PARAM_APP_ID + "YOUR_APP_ID" + PARAM_SECRET_KEY + "YOUR_SECRET_KEY";
    }

    public static String getReferUrl() {
        // URL_REFER is absolute, so only the shared query is attached; mBaseUrl plays no part.
        return URL_REFER + mBaseRequestParam;
    }

    public static String getZhongChouUrl(String city) {
        // The city becomes a path segment, not a query key. For example, "abc" yields
        // .../zhongchou/abc.
        return "http://m.homesite.example/zhongchou/" + city;
    }

    /**
     * 返回购房导购url
     *
     * @param guideId
     * @return
     */
    public static String getGuideUrl(String guideId) {
        // The value from getCurrentCityJP is read at call time and placed as a path segment before
        // the guide id. The URL ends with '/'.
        return "http://m.homesite.example/" + ApartmentApplication.getInstance().getCurrentCityJP() + "/daogou/" + guideId + "/";
    }

    /**
     * 点评图片上传的URL
     */
    public static String getCommentUploadPicUrl() {
        // Upload endpoint carrying only the shared query; the image data has to be sent
        // separately.
        return mBaseUrl + URL_COMMENT_PIC_SUBMIT + mBaseRequestParam;
    }

    /*获得经纪人详情*/
    public static String getConsultantsInfo(String uid) {
        // Resolved against URL_IM_BASE while still carrying the main shared query, then the uid.
        return URL_IM_BASE + URL_GET_IM_CONSULTANTS_INFO + mBaseRequestParam + PARAM_UID + uid;
    }

    /*检查版本URL*/
    public static String CheckVersionUrl() {
        // App version goes out twice: once as app_version inside the shared query and again as
        // appVersion. appType and promotionId are fixed literals.
        return mBaseUrl + URL_CHECK_VERSION + mBaseRequestParam + PARAM_APP_ID + "YOUR_APP_ID" + "&appVersion=" + ApartmentApplication.getInstance().getAppVersion() + "&appType=android" + "&promotionId=2";
    }

    public static String getInspectSwitchUrl() {
        // The city comes from getCurrentCityId at call time, so it can differ from the ctCityId
        // frozen in the shared query if the city changed after init or initBaseParam.
        return mBaseUrl + URL_GET_INSPECT_SWITCH + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId();
    }

    public static String getUrlForAd(String page) {
        // One-argument form: only the page key follows the shared query.
        return mBaseUrl + URL_GET_AD + mBaseRequestParam + PARAM_AD_PAGE + page;
    }

    public static String getUrlForAd(String page, String width, String height) {
        // Adds width then height after page. For example, ("home", "1080", "1920") ends with
        // &page=home&width=1080&height=1920.
        return mBaseUrl + URL_GET_AD + mBaseRequestParam + PARAM_AD_PAGE + page + PARAM_SCREEN_WIDTH + width + PARAM_SCREEN_HEIGHT + height;
    }

    /**
     * 首页功能接口
     */
    public static String getHomeFunctionListUrl() {
        // Like getInspectSwitchUrl, this reads the city at call time.
        return mBaseUrl + URL_GET_HOME_FUNCTION_LIST + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId();
    }

    /**
     * 首页推荐楼盘
     */
    public static String getHomeRecommendList(String cityId) {
        // Takes the city as an argument rather than reading the application's current city.
        return mBaseUrl + URL_GET_HOME_RECOMMENDLIST + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    /**
     * 取最新消息
     */
    public static String getUrlNewsListUrl(String cityId, int type, int pageNo, int pageSize) {
        // Keys follow in the order cityId, type, pageNo, pageSize. For example, type 2, page 1,
        // size 20 gives ...&type=2&pageNo=1&pageSize=20.
        return mBaseUrl + URL_GET_NEWS_LIST + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_TYPE + type + PARAM_PAGENO +
                pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    public static String getNewsAddUrl() {
        // Bare endpoint with no query.
        return mBaseUrl + URL_GET_NEWS_ADD;
    }

    public static String getNewsDeleteUrl() {
        // Returns the same string as getFavDeleteUrl because the two path constants are equal.
        return mBaseUrl + URL_GET_NEWS_DELETE;
    }

    /**
     * 首页运营位
     */
    public static String getHomeDataIndex(String cityId) {
        // The activity limit is fixed at 2 in the literal rather than taken from an argument.
        return mBaseUrl + URL_HOMEPAGE_DATA_INDEX + mBaseRequestParam + PARAM_CITYID + cityId + "&activityLimit=2";
    }

    public static String getEventListUrl() {
        // Shared query only; no city or paging keys.
        return mBaseUrl + URL_GET_EVENT_LIST + mBaseRequestParam;
    }

    /**
     * 判断是否需要弹出页面
     */
    public static String getIsNeedEventPop(String eventId) {
        // The event id is appended as given.
        return mBaseUrl + URL_IS_NEED_EVENT_POP + mBaseRequestParam + PARAM_EVENT_ID + eventId;
    }

    public static String getEventPopRecord(String eventId) {
        // Same eventId key as getIsNeedEventPop, against the record path.
        return mBaseUrl + URL_EVENT_WINDOW_POP_RECORD + mBaseRequestParam + PARAM_EVENT_ID + eventId;
    }

    /**
     * 取附近楼盘
     */
    public static String getNearByBuild(String longitude, String latitude, String distance, String cityId) {
        // Coordinates and distance are strings inserted verbatim in the order longitude, latitude,
        // distance, cityId.
        return mBaseUrl + URL_GET_NEAR_BY_BUILD + mBaseRequestParam + PARAM_LONGITUDE + longitude + PARAM_LATITUDE + latitude + PARAM_DISTANCE +
                distance + PARAM_CITYID + cityId;
    }

    /**
     * 搜索框提示关键词
     */
    public static String buildSuggestKeywordUrl(String cityId, String keyword) {
        // The keyword goes through CommonUtils.getUTF8String; cityId is inserted as given.
        return mBaseUrl + URL_KEY_WORD_SUGGEST + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_KEYWORD + CommonUtils.getUTF8String(keyword);
    }

    public static String getBuildProfile(String buildId, String groupId, String cityId) {
        // Key order is buildId, groupId, cityId, which is the argument order.
        return mBaseUrl + URL_GET_BUILD_PROFILE + mBaseRequestParam + PARAM_BUILDID + buildId + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    public static String getCheckCanBuyHomecardOrNotUrl(String activityNo) {
        // Same activity number key as getOrderInfoUrl, on the purchase-check path.
        return mBaseUrl + URL_CAN_BUY_HOMECARD_OR_NOT + mBaseRequestParam + PARAM_ACTIVITY_NO + activityNo;
    }

    public static String getOrderInfoUrl(String activityNo) {
        // Order info is looked up by activity number, despite the path constant's name.
        return mBaseUrl + URL_GET_INFO_BY_ORDER_NO + mBaseRequestParam + PARAM_ACTIVITY_NO + activityNo;
    }

    public static String getOrderIdUrl(String activityNo, String name, String mobile, String idCard) {
        // Name, mobile and ID card number are appended verbatim after the activity number, in that
        // order.
        return mBaseUrl + URL_GET_ORDER_ID + mBaseRequestParam + PARAM_ACTIVITY_NO + activityNo + PARAM_NAME + name + PARAM_PHONE + mobile + PARAM_ID_CARD + idCard;
    }

    // 支付
    public static String getPayParamUrl() {
        // Shared query only; the payment details travel separately.
        return mBaseUrl + URL_PAY_COMMIT + mBaseRequestParam;
    }

    public static String getPaymentList() {
        // Shared query only.
        return mBaseUrl + URL_GET_PAYMENT_LIST + mBaseRequestParam;
    }

    public static String getHomeCardTipsUrl() {
        // Fixed absolute pages, independent of init and the environment.
        return "http://src.homesite.example/scecdn/xinfang/views/homecard/orderPayFinish.html";
    }

    public static String getBuyingGroupDescUrl() {
        return "http://src.homesite.example/scecdn/xinfang/views/homecard/illustrate.html";
    }

    /**
     * 订单详情
     */
    public static String getOrderDetailUrl(String orderId) {
        // The order id is the only extra key.
        return mBaseUrl + URL_GET_ORDER_DETAIL + mBaseRequestParam + PARAM_ORDER_ID + orderId;
    }

    /**
     * 订单列表
     */
    public static String getHomeCardListUrl() {
        // Shared query only; the list has no paging keys.
        return mBaseUrl + URL_HOME_CARD_LIST + mBaseRequestParam;
    }

    /***
     * 购房卡退款
     */
    public static String getHomeCardRefundUrl(String orderId, String remark) {
        // The remark is appended as given after orderId.
        return mBaseUrl + URL_HOME_CARD_REFUND + mBaseRequestParam + PARAM_ORDER_ID + orderId + PARAM_REMARK + remark;
    }

    public static String getCalculatorBuildParams(String cityId, String groupId) {
        // cityId then groupId after the shared query.
        return mBaseUrl + URL_GET_CALCULATE_PROJECT_INFO + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId;
    }

    public static String getCityCalculatorRules(String cityId) {
        // The city-level rule lookup needs only cityId.
        return mBaseUrl + URL_GET_CALCULATOR_RULES + mBaseRequestParam + PARAM_CITYID + cityId;
    }


    public static String getBuildDetailPictureUrl(String cityId, String buildId, String groupId) {
        // Key order is cityId, buildId, groupId.
        return mBaseUrl + URL_HOUSE_DETAIL_PICTURE + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_BUILDID + buildId + PARAM_GROUP_ID + groupId;
    }

    /**
     * 楼盘详情关注楼盘
     */
    public static String getFollowBuildUrl() {
        // Follow and cancel-follow both carry just the shared query, so building ids must be sent
        // another way.
        return mBaseUrl + URL_FOLLOW_BUILD + mBaseRequestParam;
    }

    /**
     * 楼盘详情取消关注楼盘
     */
    public static String getCancelFollowBuildUrl() {
        // Counterpart of getFollowBuildUrl against the delete path.
        return mBaseUrl + URL_CANCEL_FOLLOW_BUILD + mBaseRequestParam;
    }

    /**
     * 楼盘详情 get 点评
     */
    public static String getHouseCommentListData(String cityId, String groupId, int pageNo, int pageSize, int type) {
        // Five keys in fixed order: cityId, groupId, pageNo, pageSize, type, with the ints in
        // decimal.
        return mBaseUrl + URL_GET_HOUSE_COMMENT + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize + PARAM_TYPE + type;
    }

    public static String getActivateNickUrl() {
        // Shared query only; the nickname itself is not part of the URL.
        return mBaseUrl + URL_ACTIVATE_NICKNAME + mBaseRequestParam;

    }

    /**
     * 提交点评
     */
    public static String getSubmitCommentUrl(String cityId, String groupId) {
        // cityId and groupId are in the query; the comment body is sent separately.
        return mBaseUrl + URL_COMMENT_SUBMIT + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId;
    }

    /**
     * 点赞
     */
    public static String requestClickPraise(String cityId, String groupId, String commentId, boolean like) {
        // like is a boolean and renders as true or false. For example, ...&commentId=7&like=false.
        return mBaseUrl + URL_REQUEST_CLICK_PRAISE + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_COMMENT_ID + commentId + PARAM_COMMENT_LIKE + like;
    }

    /***
     * 回复点评内容
     */
    public static String getResponseUrl() {
        // Shared query only; getResponcePost builds a matching continuation string.
        return mBaseUrl + URL_RESPONSE_CONTENT + mBaseRequestParam;
    }

    /**
     * 楼盘之间的对比信息url
     */
    public static String getBuildComparitionUrl(String cityIds, String groupIds) {
        // cityIds and groupIds are caller-joined lists, inserted verbatim under plural keys.
        return mBaseUrl + URL_BUILD_COMPARITION + mBaseRequestParam + PARAM_CITYIDS + cityIds + PARAM_GROUPIDS + groupIds;
    }

    public static String getInspectBuildBuildTaskInfo(String groupId, String cityId) {
        // groupId then cityId; getInspectBuildUnitTaskInfo is identical except for the path.
        return mBaseUrl + URL_INSPECT_BUILDING_BUILD_TASK + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    public static String getInspectBuildUnitTaskInfo(String groupId, String cityId) {
        // Same keys as the build-task variant.
        return mBaseUrl + URL_INSPECT_BUILDING_UNIT_TASK + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    /***
     * 请求任务，method 为空时按 "0" 处理
     */
    public static String sendInspectBuildTaskRequest(String groupId, String method) {
        // When CommonUtils.isEmpty reports the method empty, "0" is sent instead. For example, ""
        // yields &method=0, while "2" yields &method=2.
        String realMethod = CommonUtils.isEmpty(method) ? "0" : method;
        return mBaseUrl + URL_INSPECT_BUILDING_TASK_REQUEST + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_METHOD + realMethod;
    }

    public static String getIBMeUrl(String status) {
        // Status is the only extra key at this level.
        return mBaseUrl + URL_GET_IB_ME + mBaseRequestParam + PARAM_STATUS + status;
    }

    public static String getIBMeSecondUrl(String status, String groupId, String commitSerialNo) {
        // Adds groupId and commitSerialNo after status.
        return mBaseUrl + URL_GET_IB_ME_SECOND + mBaseRequestParam + PARAM_STATUS + status + PARAM_GROUP_ID + groupId + PARAM_COMMIT_SERIAL_NO + commitSerialNo;
    }

    public static String getIBMeThirdUrl(String type, String taskId) {
        // Drops status and sends type and taskId.
        return mBaseUrl + URL_GET_IB_ME_THIRD + mBaseRequestParam + PARAM_TYPE + type + PARAM_COMMIT_TASK_ID + taskId;
    }

    public static String getInspectBuildUserCount() {
        // Shared query only.
        return mBaseUrl + URL_INSPECT_BUILDING_USER_COUNT + mBaseRequestParam;
    }

    public static String submitInspectBuildTask() {
        // Shared query only; the task payload is sent separately.
        return mBaseUrl + URL_INSPECT_BUILDING_TASK_SUBMIT + mBaseRequestParam;
    }

    public static String getMapDistrictTasks(String cityId, String districtId) {
        // cityId then districtId.
        return mBaseUrl + URL_INSPECT_DISTRICT_TASKS + mBaseRequestParam + PARAM_CITYID + cityId +
                PARAM_DISTRICTID + districtId;
    }

    /**
     * 获取已请求任务列表接口
     */
    public static String getRequestedInspectBuildTaskList() {
        // Shared query only.
        return mBaseUrl + URL_INSPECT_BUILDING_TASK_REQUESTED + mBaseRequestParam;
    }

    public static String getInspectBuildDistrictCount(String cityId) {
        // cityId passed in, unlike getInspectBuidingList which reads it itself.
        return mBaseUrl + URL_INSPECT_BUILDING_DISTRICT_COUNT + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    public static String getInspectBuidingList() {
        // The city is read from getCurrentCityId at call time.
        return mBaseUrl + URL_INSPECT_BUILDING_LIST + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId();
    }

    /***
     * 上传图片接口
     */
    public static String getInsepectBuildsUploadUrl() {
        // Shared query only; the image is sent separately.
        return mBaseUrl + URL_INSPECT_BUILDING_UPLOAD_IMG + mBaseRequestParam;
    }

    public static String getBuildSearchCondition(String cityId, String keyword) {
        // Same key and keyword handling as buildSuggestKeywordUrl, on the condition path.
        return mBaseUrl + URL_NEW_BUILDING_CONDITION_FILTER + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_KEYWORD + CommonUtils.getUTF8String(keyword);
    }

    public static String getIBBuildPropertyInfoUrl(String groupId, String cityId) {
        // groupId then cityId.
        return mBaseUrl + URL_GET_IB_PROPERTY_INFO + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    public static String getSubdistrictUrl(String groupId, String cityId) {
        // Same key layout as getIBBuildPropertyInfoUrl.
        return mBaseUrl + URL_GET_SUBDISTRICT + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    public static String inspectBuildStatus(String cityId, String groupId) {
        // cityId then groupId, the reverse of the neighbouring builders.
        return mBaseUrl + URL_INSPECT_BUILDING_STATUS + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId;
    }

    public static String inspectBuildSuggestKeywordUrl(String cityId, String keyword) {
        // Uses the keyword key (PARAM_KEYWORDD), whereas building suggestion uses key. The keyword
        // still goes through getUTF8String.
        return mBaseUrl + URL_INSPECT_SUGGEST + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_KEYWORDD + CommonUtils.getUTF8String(keyword);

    }

    public static String getBuyProcessList() {
        // Shared query only.
        return mBaseUrl + URL_GET_BUY_PROCESS_LIST + mBaseRequestParam;
    }

    /**
     * 获取户型列表
     */
    public static String getBuildLayoutShortList(String groupId, String cityId) {
        // groupId then cityId.
        return mBaseUrl + URL_BUILD_LAYOUT_SHORT + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId;
    }

    public static String getLoginUrl() {
        // Shared query only.
        return mBaseUrl + URL_GET_LOGIN_URL + mBaseRequestParam;
    }


    public static String getUrlRequestTokenFromCookie() {
        // No shared query, so token, platform and version keys are not attached here.
        return mBaseUrl + URL_LOGIN_TOGET_TOKEN_V6;
    }

    public static String getMeplusUidMergeUrl() {
        // Bare endpoint; getMeplusUidMergeParam supplies the token-first string.
        return mBaseUrl + URL_MEPLUS_UID_MERGE;
    }

    /**
     * 合并参数
     *
     * @param uid
     * @return
     */
    public static String getMeplusUidMergeParam(String uid) {
        // Token first, then the other uid under fromUid; the result has no leading '&'.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_FROM_UID + uid;
    }

    /***
     * 全城搜索楼盘
     */
    public static String getUrlSearchBuilds(int pageIndex) {
        // The city comes from getCurrentCityId at call time and page size is fixed at the text
        // "10". For example, pageIndex 3 ends with &pageNo=3&pageSize=10.
        return mBaseUrl + URL_NEW_BUILDING_SEARCH_LIST_V6 + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId()
                + PARAM_PAGENO + pageIndex + PARAM_PAGE_SIZE + "10";
    }
    /***
     * 我的界面取点评消息
     */
    public static String getMeCommentListData(int pageNo, int pageSize) {
        // Int paging rendered in decimal.
        return mBaseUrl + URL_GET_ME_COMMENT_LIST + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /**
     * 我参加的团购
     */
    public static String getMeplusHouseGroupBuyListUrl(int pageNo, int pageSize) {
        // Same paging layout as getMeCommentListData.
        return mBaseUrl + URL_MEPLUS_HOUSE_GROUPBUY_LIST + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /***
     *  获取我的订阅列表
     */
    public static String getMePlusSubscriptionList(String mobile, String currentPage, String showRows) {
        // Paging uses literal currentPage and showRows keys instead of pageNo and pageSize.
        return mBaseUrl + URL_MEPLUS_SUBSCRIBE_LIST + mBaseRequestParam + PARAM_PHONE + mobile + "&currentPage=" + currentPage + "&showRows=" + showRows;
    }

    /***
     *  更新订阅
     */
    public static String updateMePlusSubscription(String mobile, String groupId, String params) {
        // params is appended with no separator, so it must begin with '&' to form separate keys.
        // For example, "&open=1" gives ...&groupId=G&open=1.
        return mBaseUrl + URL_MEPLUS_SUBSCRIBE_UPDATE + mBaseRequestParam + PARAM_PHONE + mobile + PARAM_GROUP_ID + groupId + params;
    }

    /***
     *  删除订阅
     */
    public static String deleteMePlusSubscription(String mobile, String groupIds) {
        // The group ids string is inserted verbatim under groupIds.
        return mBaseUrl + URL_MEPLUS_SUBSCRIBE_DELETE + mBaseRequestParam + PARAM_PHONE + mobile + PARAM_GROUPIDS + groupIds;
    }

    /**
     * 请求笔记列表
     */
    public static String getHouseNoteList(String uid) {
        // The uid is the only extra key.
        return mBaseUrl + URL_GET_HOUSE_NOTE_LIST + mBaseRequestParam + PARAM_UID + uid;

    }

    /***
     * 取笔记详情地址
     */
    public static String getNoteInfo(String noteId, String cityId) {
        // noteId then cityId.
        return mBaseUrl + URL_GET_NOTE_INFO + mBaseRequestParam + PARAM_NOTEID + noteId + PARAM_CITYID + cityId;
    }

    /***
     * 保存笔记详情地址，文本字段做URL编码
     */
    public static String saveNoteInfo(String pid, String cityId, String groupId, String projName, String unitPrice, String saleTime,
                                      String moveInTime, String managementCost,
                                      String facilities, String traffic, String utilities, String decorate, String comment, String timestamp, String uid, String measure) {
        // Free-text fields (projName, saleTime, moveInTime, facilities, traffic, utilities,
        // decorate, comment) pass through CommonUtils.toURLEncoded. unitPrice, managementCost,
        // timestamp, uid and measure go in as given. Key order follows the argument order.
        return mBaseUrl + URL_SAVE_NOTE_INFO + mBaseRequestParam + PARAM_PID + pid + PARAM_CITYID + cityId +
                PARAM_GROUP_ID + groupId + PARAM_PROJ_NAME + CommonUtils.toURLEncoded(projName) + PARAM_UNIT_PRICE + unitPrice +
                PARAM_SALE_TIME + CommonUtils.toURLEncoded(saleTime) + PARAM_MOVE_IN_TIME + CommonUtils.toURLEncoded(moveInTime) + PARAM_MANAGEMENT_COST +
                managementCost + PARAM_FACILITIES + CommonUtils.toURLEncoded(facilities) + PARAM_TRAFFIC + CommonUtils.toURLEncoded(traffic) + PARAM_UTILITIES +
                CommonUtils.toURLEncoded(utilities) + PARAM_DECORATE + CommonUtils.toURLEncoded(decorate) + PARAM_COMMENT + CommonUtils.toURLEncoded(comment) + PARAM_NOTE_TIMESTAMP
                + timestamp + PARAM_UID + uid + PARAM_NOTE_MEASURE + measure;
    }
    /**
     * 笔记图片上传
     */
    public static String getNoteUploadPicUrl() {
        // Shared query only; the image is sent separately.
        return mBaseUrl + URL_UPLOAD_NOTE_IMG + mBaseRequestParam;
    }

    /**
     * 删除笔记
     */
    public static String deleteNote(String noteId) {
        // The note id is the only extra key.
        return mBaseUrl + URL_DELETE_NOTE + mBaseRequestParam + PARAM_NOTEID + noteId;
    }
    /*修改笔记详情*/
    public static String updateNote(String noteId, String pid, String cityId, String groupId, String projName, String unitPrice, String saleTime,
                                    String moveInTime, String managementCost,
                                    String facilities, String traffic, String utilities, String decorate, String comment, String timestamp, String uid, String measure) {
        // Same fields, order and encoding as saveNoteInfo, with noteId placed first to name the
        // note being changed.
        return mBaseUrl + URL_UPDATE_NOTE + mBaseRequestParam + PARAM_NOTEID + noteId + PARAM_PID + pid + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_PROJ_NAME +
                CommonUtils.toURLEncoded(projName) + PARAM_UNIT_PRICE + unitPrice + PARAM_SALE_TIME + CommonUtils.toURLEncoded(saleTime) + PARAM_MOVE_IN_TIME +
                CommonUtils.toURLEncoded(moveInTime) + PARAM_MANAGEMENT_COST + managementCost + PARAM_FACILITIES
                + CommonUtils.toURLEncoded(facilities) + PARAM_TRAFFIC + CommonUtils.toURLEncoded(traffic) + PARAM_UTILITIES + CommonUtils.toURLEncoded(utilities) + PARAM_DECORATE + CommonUtils.toURLEncoded(decorate) + PARAM_COMMENT + CommonUtils.toURLEncoded(comment) + PARAM_NOTE_TIMESTAMP +
                timestamp + PARAM_UID + uid + PARAM_NOTE_MEASURE + measure;
    }

    public static String getHouseAbilityRecommend(String cityId, String pageNum, String pageSize, String params) {
        // The page number goes under pageNum, not pageNo. params is appended with no separator and
        // must begin with '&'.
        return mBaseUrl + URL_GET_HOUSE_ABILITY_RECOMMEND + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_PAGENUM + pageNum + PARAM_PAGE_SIZE + pageSize + params;
    }

    public static String commitHouseAbilityParam(String cityId, String params) {
        // Like getHouseAbilityRecommend, params follows cityId directly.
        return mBaseUrl + URL_COMMIT_ABILITY_PARAM + mBaseRequestParam + PARAM_CITYID + cityId + params;
    }

    public static String shareHouseAbilityResult(String uname, String level, String starSum, String levelDes, String totalPrice, String singlePrice) {
        // The share page constant ends with '?', so uname is added without '&'. Values are
        // concatenated as given, and a null among the first five becomes the text null.
        String url = URL_SHARE_HOUSE_ABILITY_RESULT + "uname=" + uname + "&level=" + level + "&starSum=" + starSum + "&levelDes=" + levelDes + "&totalPrice=" + totalPrice;
        // singlePrice is the only optional field. null omits the key, while an empty string still
        // adds &singlePrice=.
        if (null != singlePrice) {
            url += "&singlePrice=" + singlePrice;
        }
        return url;
    }

    /***
     * 获取能力参数列表
     */
    public static String getHouseAbilityParam(String cityId) {
        // cityId is the only extra key.
        return mBaseUrl + URL_GET_HOUSE_ABILITY_PARAM + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    public static String getHouseShowCollectLineUrl() {
        // Add and delete counterparts; both carry only the shared query.
        return mBaseUrl + URL_HOUSE_SHOW_COLLECT_LINE + mBaseRequestParam;
    }

    public static String getHouseShowDeleteCollectLineUrl() {
        // Shared query only.
        return mBaseUrl + URL_HOUSE_SHOW_DELETE_COLLECT_LINE + mBaseRequestParam;
    }

    public static String getHouseShowListUrl(int pageNo) {
        // Page size is fixed at the int 10. For example, pageNo 2 gives &pageNo=2&pageSize=10.
        return mBaseUrl + URL_HOUSE_SHOW_LIST + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + 10;
    }

    public static String getHouseShowTipsUrl(String cityId) {
        // cityId is the only extra key.
        return mBaseUrl + URL_HOUSE_SHOW_TIPS + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    public static String getHouseShowResponsibilityUrl() {
        // Shared query only.
        return mBaseUrl + URL_HOUSE_SHOW_RESPONSIBILITY + mBaseRequestParam;
    }

    public static String getHouseShowDetailUrl(String cityId, String lineId, String mobile) {
        // The line id goes under the plural lineIds key, followed by mobile.
        return mBaseUrl + URL_HOUSE_SHOW_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_LINEIDS + lineId + PARAM_PHONE + mobile;
    }

    public static String getHouseShowUserStateUrl(String cityId, String mobel, String lineId) {
        // Argument order is cityId, mobel, lineId, but the query puts lineIds before mobile,
        // matching getHouseShowDetailUrl.
        return mBaseUrl + URL_HOUSE_SHOW_USER_STATE + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_LINEIDS + lineId + PARAM_PHONE + mobel;
    }

    public static String getHouseShowFeedBackUrl() {
        // Shared query only.
        return mBaseUrl + URL_HOUSE_SHOW_FEED_BACK + mBaseRequestParam;
    }

    public static String getHouseShowNote(String mobile, String lineId, String cityId) {
        // Uses the singular lineId key, in the order mobile, lineId, cityId.
        return mBaseUrl + URL_GET_HOUSE_SHOW_NOTE_LIST + mBaseRequestParam + PARAM_PHONE + mobile + PARAM_HOUSE_SHOW_LINE_ID + lineId + PARAM_CITYID + cityId;
    }

    public static String getSaveLineComment() {
        // Shared query only.
        return mBaseUrl + URL_SAVE_HOUSE_LOOK_LINE_COMMENT + mBaseRequestParam;
    }

    public static String getHouseShowBuyIntent() {
        // Shared query only.
        return mBaseUrl + URL_BUY_INTENT_HOUSE + mBaseRequestParam;
    }

    public static String buildSearchKeywordUrl(String cityId, String keyword, int pageNO) {
        // PARAM_PAGE_SIZE_SEARCH has the same text as PARAM_PAGE_SIZE. Size is fixed at 10 and the
        // keyword comes last through getUTF8String.
        return mBaseUrl + URL_NEW_BUILDING_SEARCH_LIST_V6 + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_PAGENO + pageNO +
                PARAM_PAGE_SIZE_SEARCH + 10 + PARAM_KEYWORD + CommonUtils.getUTF8String(keyword);
    }

    public static String mapSearchKeywordUrl(String cityId, String keyword, int pageNO) {
        // Same parameters as buildSearchKeywordUrl against the map search path.
        return mBaseUrl + URL_NEW_BUILDING_SEARCH_MAP_V6 + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_PAGENO + pageNO +
                PARAM_PAGE_SIZE_SEARCH + 10 + PARAM_KEYWORD + CommonUtils.getUTF8String(keyword);
    }

    /**
     * 全城搜索楼盘
     */
    public static String getUrlNewSearchBuilds(String keyword, int pageIndex) {
        // Like getUrlSearchBuilds with an encoded keyword appended; the city is read at call time.
        return mBaseUrl + URL_NEW_BUILDING_SEARCH_LIST_V6 + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId()
                + PARAM_PAGENO + pageIndex + PARAM_PAGE_SIZE + "10" + PARAM_KEYWORD + CommonUtils.getUTF8String(keyword);
    }

    public static String getHousePurposeDistrict(String cityId) {
        // cityId only.
        return mBaseUrl + URL_HOUSE_PURPOSE_DISTRICT + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    public static String getHousePurposeTypeTag(String cityId) {
        // cityId only.
        return mBaseUrl + URL_HOUSE_PURPOSE_TYPE_TAG + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    /**
     * 获取验证码
     */
    public static String getUrlVerifyPhone() {
        // Shared query only.
        return mBaseUrl + URL_REQUEST_VERIFICATION_CODE + mBaseRequestParam;
    }

    public static String getUrlRequestCookie() {
        // Shared query only.
        return mBaseUrl + URL_REQUEST_COOKIE + mBaseRequestParam;
    }

    public static String getUrlLogin() {
        // Shared query only; credentials travel separately.
        return mBaseUrl + URL_REQUEST_LOG_IN + mBaseRequestParam;
    }

    /**
     * 提交意向
     */
    public static String commitHousePurpose(String cityId, String realName, String mobile, String params) {
        // realName and mobile are inserted as given. params follows directly and must begin with
        // '&'.
        return mBaseUrl + URL_HOUSE_PURPOSE_COMMIT + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_REALNAME + realName + PARAM_PHONE + mobile + params;
    }

    public static String getBuildNewsDetailUrl(String cityId, String buildId, String newsId, String groupId) {
        // The query order is cityId, newsId, buildId, groupId, which differs from the argument
        // order.
        return mBaseUrl + URL_BUILD_NEWS_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_NEWS_ID + newsId + PARAM_BUILDID + buildId + PARAM_GROUP_ID + groupId;
    }

    public static String getBuildTrendFromOtherUrl(String cityId, String newsId, String groupId) {
        // cityId, newsId, groupId.
        return mBaseUrl + URL_BUILD_TREND_FROM_OTHER + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_NEWS_ID + newsId + PARAM_GROUP_ID + groupId;
    }

    /**
     * 取最新消息详情页
     */
    public static String getUrlNewsDetailUrl(String cityId, String newsId) {
        // cityId then newsId.
        return mBaseUrl + URL_GET_NEWS_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_NEWS_ID + newsId;
    }

    public static String getNewsContentUrl(String cityId, String newsId) {
        // Uses PAPAM_NEWS_ID, which has the same text as PARAM_NEWS_ID.
        return mBaseUrl + URL_GET_NEWS_CONTENT + mBaseRequestParam + PARAM_CITYID + cityId + PAPAM_NEWS_ID + newsId;
    }

    /**
     * 取户型详情
     */
    public static String getApartmentDetailUrl(String cityId, String groupId, String apartmentId) {
        // apartmentId is sent under the layoutId key.
        return mBaseUrl + URL_APARTMENT_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_LAYOUTID + apartmentId;
    }

    /**
     * 关注户型
     */
    public static String addAttentionHuxing(String cityId, String buildId, String layoutId, String groupId) {
        // Key order is cityId, buildId, layoutId, groupId.
        return mBaseUrl + URL_ADD_ATTENTION_HUXING + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_BUILDID + buildId + PARAM_LAYOUTID + layoutId + PARAM_GROUP_ID + groupId;


    }

    /***
     * 取消关注户型
     */
    public static String cancelAttentionHuxing() {
        // Shared query only; the layout ids travel separately.
        return mBaseUrl + URL_CANCEL_ATTENTION_HUXING + mBaseRequestParam;
    }

    /**
     * 关注楼盘详情
     */
    public static String getBuildDetailPayAttentionUrl(String mobel, String groupId, String cityId, String realName, String priceChange, String open, String discount, String kanfangtuan, String news) {
        // Only realName goes through getUTF8String. The five flags follow in the fixed order
        // priceChange, open, discount, kanfangtuan, news.
        return mBaseUrl + URL_BUILD_DETAIL_PAY_ATTENTION + mBaseRequestParam + PARAM_PHONE + mobel + PARAM_GROUP_ID + groupId + PARAM_CITYID + cityId + PARAM_REALNAME + CommonUtils.getUTF8String(realName) + PARAM_PRICE_CHANGE + priceChange
                + PARAM_OPEN + open + PARAM_DISCOUNT + discount + PARAM_KANFANGTUAN + kanfangtuan + PARAM_NEWS + news;
    }
    /***
     * 取消关注楼盘详情
     */
    public static String getBuildDetailCancelPayAttentionUrl(String mobel, String groupId) {
        // A single groupId goes under the plural groupIds key, the same key
        // deleteMePlusSubscription uses.
        return mBaseUrl + URL_BUILD_DETAIL_CANCEL_PAY_ATTENTION + mBaseRequestParam + PARAM_PHONE + mobel + PARAM_GROUPIDS + groupId;
    }
    /***
     * 取楼盘详情
     */
    public static String getBuildDetailInfoUrl(String cityId, String buildId, String groupId, String mobile) {
        // Key order is cityId, buildId, groupId, mobile.
        return mBaseUrl + URL_BUILD_DETAIL_INFO + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_BUILDID + buildId + PARAM_GROUP_ID + groupId + PARAM_PHONE + mobile;
    }

    /*经纪人列表*/
    public static String getConsultantsList(String groupId) {
        // Resolved against URL_IM_BASE with page size fixed at 100.
        return URL_IM_BASE + URL_GET_IM_CONSULTANTS_LIST + mBaseRequestParam + PARAM_GROUP_ID + groupId + PARAM_PAGE_SIZE + 100;
    }

    /**
     * 获取幸运购小红包，groupId 为 0 时按 cityId 和 buildId 查询
     */
    public static String getRedPacketListUrl( int cityId, int buildId,int groupId ) {
        // A nonzero groupId wins and cityId and buildId are dropped. For example, (1, 5, 9) gives
        // ...&groupId=9, while (1, 5, 0) gives ...&cityId=1&buildId=5.
        if ( groupId != 0 ) {
            return mBaseUrl + URL_RED_PACKET_LIST + mBaseRequestParam + PARAM_GROUP_ID + groupId;
        } else {
            return mBaseUrl + URL_RED_PACKET_LIST + mBaseRequestParam + PARAM_CITYID + cityId+ PARAM_BUILDID +buildId;
        }
    }

    /**
     * 相关楼盘
     */
    public static String getRelatedBuildUrl(String cityId, String groupId) {
        // cityId then groupId.
        return mBaseUrl + URL_RELATED_BUILD + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId;
    }
    public static String getGetHouseItemDetail(String cityId, String houseId) {
        // cityId then houseId.
        return mBaseUrl + URL_GET_HOUSE_ITEM_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_HOUSE_ID + houseId;
    }

    /**
     * 取服务电话
     */
    public static String getServicePhoneUrl(String cityId) {
        // Builds its own '?cityId=' and skips the shared query, so no token, platform or version
        // keys are sent.
        return mBaseUrl + URL_GET_SERVICE_PHONE + "?cityId=" + cityId;
    }

    public static String getFeedBackUrl() {
        // Bare endpoint; getFeedBackParam builds a token-first body.
        return mBaseUrl + URL_MEPLUS_FEED_BACK;
    }

    /**
     * 邀请码提交接口
     */
    public static String getCheckInvitationCodeUrl(String mobile, String code) {
        // mobile then code.
        return mBaseUrl + URL_CHECK_INVITATION_CODE + mBaseRequestParam + PARAM_PHONE + mobile + PARAM_CODE + code;
    }

    /**
     * 我的关注楼盘
     */
    public static String getMePlusAttentionBuildList(String pageNo, String pageSize) {
        // pageNo and pageSize are strings here, inserted as given.
        return mBaseUrl + URL_MEPLUS_ATTENTION_BUILD_LIST_V6 + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /**
     * 我关注的户型
     */
    public static String getMePlusAttentionHuxingList(String pageNo, String pageSize) {
        // Same paging layout as the building list.
        return mBaseUrl + URL_MEPLUS_ATTENTION_HUXING_LIST_V6 + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /**
     * 关注约看列表
     */
    public static String getMePlusAttentionLookHouseList(String pageNo, String pageSize) {
        // Same paging layout as the building list.
        return mBaseUrl + URL_MEPLUS_ATTENTION_LOOKHOUSE_LIST_V6 + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /**
     * 取消关注约看
     */
    public static String cancelAttentionLookHouse(String lineIds) {
        // The line ids string goes under lineIds.
        return mBaseUrl + URL_CANCEL_ATTENTION_LOOKHOUSE + mBaseRequestParam + PARAM_LINEIDS + lineIds;
    }

    public static String applyHouseShowGift(String lineId, String realName, String mobile, String groupId) {
        // Key order is lineId, realName (through getUTF8String), mobile, groupId.
        return mBaseUrl + URL_HOUSE_SHOW_APPLY_GIFT + mBaseRequestParam + PARAM_HOUSE_SHOW_LINE_ID + lineId + PARAM_REALNAME + CommonUtils.getUTF8String(realName) + PARAM_PHONE + mobile + PARAM_GROUP_ID + groupId;
    }

    public static String getMeplusHouseShowListUrl(int pageNo, int pageSize) {
        // Int paging rendered in decimal.
        return mBaseUrl + URL_MEPLUS_HOUSE_LOOK_LIST + mBaseRequestParam + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    public static String getMePlusHouseShowList(String cityId, String mobel, String params) {
        // params follows mobile directly and must begin with '&'.
        return mBaseUrl + URL_GET_WITH_THE_INFORMANT + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_PHONE + mobel + params;
    }

    /*批量要求经纪人状态*/
    public static String getConsultantsMessageList(String uidList) {
        // Resolved against URL_IM_BASE; the uid list is inserted as given.
        return URL_IM_BASE + URL_GET_IM_CONUSLTANTS_MESSAGE_LIST + mBaseRequestParam + PARAM_UID_LIST + uidList;
    }

    public static String getMeplusPushListUrl() {
        // The no-argument form reaches the summary path.
        return mBaseUrl + URL_MEPLUS_PUSH_LIST + mBaseRequestParam;
    }

    public static String getMeplusPushListUrl(int type, int pageNo, int pageSize) {
        // Uses PARAM_PUSH_LIST_TYPE and the type-list path, then pageNo and pageSize.
        return mBaseUrl + URL_MEPLUS_PUSH_TYPE_LIST + mBaseRequestParam + PARAM_PUSH_LIST_TYPE + type + PARAM_PAGENO + pageNo + PARAM_PAGE_SIZE + pageSize;
    }

    /**
     * 消息通知要求服务器把所有消息设置为已读
     */
    public static String noticeServiceAllMessageReaded() {
        // Shared query only.
        return mBaseUrl + URL_NOTICE_ALL_MESSAGE_READED + mBaseRequestParam;
    }


    public static String getMeplusPushDeleteUrl( ) {
        // Bare endpoint; getMeplusPushDeleteParam supplies the token-first body.
        return mBaseUrl + URL_MEPLUS_PUSH_DELETE;
    }

    public static String getMeplusPushDeleteParam( String newsIds ) {
        // Token then newsIds; the result has no leading '&'.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PAPAM_NEWSIDS + newsIds;
    }

    /**
     * 将已读的通知提交到服务器
     */
    public static String getMeplusPushReadUrl( ) {
        // Bare endpoint with no query.
        return mBaseUrl + URL_MEPLUS_PUSH_READ;
    }

    public static String getUserCountInfoUrl() {
        // Shared query only.
        return mBaseUrl + URL_USER_COUNT_INFO + mBaseRequestParam;
    }

    /*返回个人中心*/
    public static String userInfoUrl(String cityId){
        // cityId is the only extra key.
        return mBaseUrl + URL_MEPLUS_USER_INFO + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    /**
     * v4/houseguide
     */
    public static String getHouseGuideUrl(String itemId) {
        // itemId is the only extra key.
        return mBaseUrl + URL_HOUSEGUIDE + mBaseRequestParam + PARAM_ITEMID + itemId;
    }

    public static String getFavAddUrl() {
        // Bare endpoints; getFavAddUrlParams and getFavDeleteUrlParams build '&'-led strings.
        return mBaseUrl + URL_FAV_ADD;
    }

    public static String getFavDeleteUrl() {
        // Same string as getNewsDeleteUrl.
        return mBaseUrl + URL_FAV_DELETE;
    }

    public static String getProposeUrl(String itemId, String cityId) {
        // The item id goes under proposeId, followed by cityId.
        return mBaseUrl + URL_PROPOSE + mBaseRequestParam + PARAM_PROPOSEID + itemId + PARAM_CITYID + cityId;
    }

    public static String getProposeContentUrl(String itemId, String cityId) {
        // Same keys as getProposeUrl; only the path differs.
        return mBaseUrl + URL_PROPOSE_CONTENT + mBaseRequestParam + PARAM_PROPOSEID + itemId + PARAM_CITYID + cityId;
    }

    /**
     * 活动报名参数
     *
     * @param cityId    城市ID
     * @param activeId  活动ID
     * @param number    手机号
     * @param name      姓名
     * @param groupId   楼盘ID
     * @return
     */
    public static String getDetailBugGroupSignUpParam(String cityId, String activeId, String number, String name, String groupId) {
        // number goes under phone. The order activeId, cityId, phone, name, groupId differs from
        // the argument order, and no value is encoded.
        return FIRST_POST_PARAM_TOKEN + mAccessToken + PARAM_ACITIVE_ID + activeId + PARAM_CITYID + cityId + PARAM_ACITIVE_PHONE + number + PARAM_NAME + name + PARAM_GROUP_ID + groupId;
    }

    /**
     * 团购报名
     */
    public static String getDetailBugGroupSignUp() {
        // Bare endpoint with no query.
        return mBaseUrl + URL_DETAIL_BUYGROUP_SIGNUP;
    }

    public static String getHouseShowSignUpUrl() {
        // Shared query only.
        return mBaseUrl + URL_HOUSE_SHOW_SIGN_UP + mBaseRequestParam;
    }

    public static String getUrlCityDistrictInfo() {
        // The city is read at call time.
        return mBaseUrl + URL_CITY_DISTRICTS + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId();
    }

    /**
     * 全城搜索楼盘（地图版本接口）
     */
    public static String getUrlSearchBuildsForMap(int pageIndex) {
        // Same parameters as getUrlSearchBuilds against the map search path.
        return mBaseUrl + URL_NEW_BUILDING_SEARCH_MAP_V6 + mBaseRequestParam + PARAM_CITYID + ApartmentApplication.getInstance().getCurrentCityId()
                + PARAM_PAGENO + pageIndex + PARAM_PAGE_SIZE + "10";
    }

    public static String getBuildSearchBySubWayLineForMap(String cityId) {
        // cityId only.
        return mBaseUrl + URL_NEW_BUILDINT_COUNT_SUBWAYLINE + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    /**
     * 约看报名参数
     *
     * @param cityId    城市ID
     * @param lineId    约看线路ID
     * @param realName  姓名
     * @param mobile    电话
     * @param joinNums  参加人数
     * @param gftGroupId
     * @return
     */
    public static String getHouseShowSignUpParam(String cityId, String lineId, String realName, String mobile, String joinNums, String joinSource, String gftGroupId, String applyType) {
        // Starts with '&cityId=' and carries no token. Only realName is encoded, and gftGroupId is
        // sent under the pftGroupId key.
        return PARAM_CITYID + cityId + PARAM_HOUSE_SHOW_LINE_ID + lineId + PARAM_REALNAME + CommonUtils.getUTF8String(realName) + PARAM_PHONE + mobile + PARAM_JOINNUMS
                + joinNums + PARAM_JOINSOURCE + joinSource + PARAM_GFT_GROUPID + gftGroupId + PARAM_APPLY_TYPE + applyType;
    }

    public static String getModifyStateWithHasSignUpUrl() {
        // Shared query only.
        return mBaseUrl + URL_HAS_SIGNUP_MODIFY_STATE + mBaseRequestParam;
    }

    public static String getModifyStateWithNoSignUpUrl() {
        // Same string as getHouseShowSignUpUrl because the two paths are equal.
        return mBaseUrl + URL_NO_SIGNUP_MODIFY_STATE + mBaseRequestParam;
    }

    /**
     * 首页广告活动接口
     * @param cityId 城市ID
     * @return
     */
    public static String getHomeAdvertisementUrl(String cityId) {
        // A literal app_id is appended after cityId, following the shared query.
        return mBaseUrl + URL_HOME_ADVERTISEMENT + mBaseRequestParam + PARAM_CITYID + cityId + "&app_id=YOUR_APP_ID";
    }

    /**
     * 补丁更新接口
     */
    public static String getAppPatchUrl(String patchId) {
        // patchId is the only extra key.
        return mBaseUrl + URL_GET_APP_PATCH   + mBaseRequestParam + PARAM_PATCH_ID + patchId;
    }

    /**
     * 获取城市列表
     * @return
     */
    public static String buildCityListUrl() {
        // Shared query only.
        return mBaseUrl + URL_GET_CITYLIST + mBaseRequestParam;
    }

    /**
     * 取历史利率
     */
    public static String getHistoryRate(String version) {
        // The version goes under rateVersion.
        return mBaseUrl + URL_GET_HISTORY_RATE + mBaseRequestParam + PARAM_RATE_VERSION + version;
    }

    public static String getShoppingGuideListUrl(String cityId, int pageSize, int pageNo) {
        // Arguments come as pageSize then pageNo, and the query keeps that order.
        return mBaseUrl + URL_GET_SHOPPING_GUIDE_LIST + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_PAGE_SIZE + pageSize
                + PARAM_PAGENO + pageNo;
    }

    public static String getSearchHintUrl(String cityId) {
        // cityId only.
        return mBaseUrl + URL_GET_SEARCH_HINT + mBaseRequestParam + PARAM_CITYID + cityId;
    }

    public static String getShareUrl() {
        // Shared query only.
        return mBaseUrl + GET_SHARE_URL + mBaseRequestParam;
    }

    /**
     * 楼盘雷达搜索
     * @param clongitude
     * @param clatitude
     * @param sortId
     * @param cityId
     * @param nearId
     * @return
     */
    public static String getUrlBuildingRadarSearch(double clongitude, double clatitude, int sortId, String cityId, int nearId) {
        // Doubles use Java's default conversion, so 116.4 prints as 116.4. nearId precedes sortId
        // in the query even though sortId comes first in the arguments.
        return mBaseUrl + URL_BUILDING_RADAR_SEARCH + mBaseRequestParam +
                PARAM_RADAR_CLONGITUDE + clongitude +
                PARAM_RADAR_CLATITUDE + clatitude +
                PARAM_NEARID + nearId +
                PARAM_SORTID + sortId +
                PARAM_CITYID + cityId;
    }

    public static String getUrlBuildingRadarSearch(double clongitude, double clatitude, int sortId, String cityId, int nearId, int source, int groupId) {
        // Extends the five-key form with the ints source and groupId at the end.
        return mBaseUrl + URL_BUILDING_RADAR_SEARCH + mBaseRequestParam +
                PARAM_RADAR_CLONGITUDE + clongitude +
                PARAM_RADAR_CLATITUDE + clatitude +
                PARAM_NEARID + nearId +
                PARAM_SORTID + sortId +
                PARAM_CITYID + cityId +
                PARAM_SOURCE + source +
                PARAM_GROUP_ID + groupId;
    }

    /**
     * 获取楼盘的最新消息列表
     */
    public static String getBuildNewsListUrl(String cityId, String buildId, int pageNum) {
        // pageNum goes under pageNo, and page size is fixed at 30.
        return mBaseUrl + URL_NEWS_LIST + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_BUILDID + buildId + PARAM_PAGENO + pageNum + PARAM_PAGE_SIZE + 30;
    }

    public static String getBlockDiagramDetailUrl(String cityId, String groupId, String buildId) {
        // The building id is sent as buildId.
        return mBaseUrl + URL_BLOCK_DIAGRAM_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_BUILDID + buildId;
    }

    public static String getBuildLouZuoDetailUrl(String cityId, String groupId, String buildId) {
        // The building id is sent as buildingId.
        return mBaseUrl + URL_BUILD_LOUZUO_DETAIL + mBaseRequestParam + PARAM_CITYID + cityId + PARAM_GROUP_ID + groupId + PARAM_BUILDINGID + buildId;
    }
}
