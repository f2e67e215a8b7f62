/*
 * Presents the home screen by fetching main home data, the function grid list, the recommend list
 * and a search hint, keeping the parsed results in fields, and pushing adapters and status flags
 * into an IHomeNewStationView. Main-data loading ends in initViewPager, which rebuilds the banner
 * image views and then posts INDEX_ADD_DATA to mHandler. The handler tells the view whether data
 * exists and then requests the search hint, which comes back as INDEX_REFRESH_SEARCH_HINT.
 * setOperationAndPicAdData reads the same mMainHomeData, so it shows content only after a load has
 * stored data. The grid click listeners read mFunctionDataList, which loadHomeFunctionData fills.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.home.adapter.HomeFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeMoreFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeNewDirectListAdapter;
import com.sohu.focus.apartment.home.adapter.HomeOperationGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomePicAdGridAdapter;
import com.sohu.focus.apartment.home.listener.IHomeNewStationView;
import com.sohu.focus.apartment.home.model.DefaultFunctions;
import com.sohu.focus.apartment.home.model.HomeFunctionModel;
import com.sohu.focus.apartment.home.model.HomeRecommendListModel;
import com.sohu.focus.apartment.home.model.MainHomeModel;
import com.sohu.focus.apartment.home.model.SearchHintModel;
import com.sohu.focus.apartment.home.presenter.IHomeNewStationPresenter;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.MapSearchNewActivity;
import com.sohu.focus.apartment.search.view.RadarSearActivity;
import com.sohu.focus.apartment.shoppingguide.view.ShoppingGuideActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.web.HomeOperateWebActivity;
import com.sohu.focus.apartment.web.SecondHouseWebActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.loader.StringRequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.tencent.open.utils.Global;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns no widgets itself. Every visible change goes through mNewStationView, and delayed work runs
 * on mHandler so that view calls made from network callbacks are sequenced on the handler's
 * looper.
 */
public class HomeNewStationPresenterImpl implements IHomeNewStationPresenter {

    /**
     * Receiver of every UI update. Only the recommend-list error path checks it for null; all
     * other paths assume it was given to the constructor.
     */
    private IHomeNewStationView mNewStationView;
    /**
     * Used for requests, adapters, intents, analytics events and starting the calculator rules
     * service.
     */
    private Context mContext;
    /**
     * Refreshed at the start of each loadData call, so it holds the city of the latest main-data
     * request.
     */
    private String mCityId;
    /**
     * Reset to null at the start of every main-data callback, so null means the last load failed
     * or returned a non-zero error code. Read by the handler, setOperationAndPicAdData, the
     * headline runnable and the headline click listener.
     */
    private MainHomeModel.MainHomeData mMainHomeData;
    /**
     * Banner topics from the last successful load. Banner click listeners index into this field by
     * a captured position, so they always read the current list.
     */
    private ArrayList<MainHomeModel.TopModel> mTopModels;
    /**
     * Full function list, either from the server or from the defaults. After sortFuncList it may
     * include an inserted "更多" entry, and the click listeners compare its size against 8 and 7.
     */
    private ArrayList<HomeFunctionModel.HomeFunctionData> mFunctionDataList;
    /**
     * Recommend model parsed from the raw response, with the operationLocation item attached by
     * setJsonData.
     */
    private HomeRecommendListModel homeRecommend;
    /**
     * Page list taken from the view and refilled in place, so the view's own list holds the
     * rebuilt banner pages.
     */
    private ArrayList<View> mViewList;
    private ArrayList<MainHomeModel.HomeSpecialTagData> specialTag;
    /**
     * The `what` codes handled by mHandler. Each constant must stay distinct for the switch to
     * route correctly.
     */
    private final int INDEX_ADD_DATA = 0;
    private final int INDEX_REFRESH_DATA = 1;
    private final int INDEX_FADING_REFRESH = 2;
    private final int INDEX_REFRESH_SEARCH_HINT = 3;
    /**
     * Counts rotation ticks since the runnable was created and is never reset. Example: after
     * three ticks with 2 headlines it is 3.
     */
    private int mTopLineCount = 0;
    /**
     * The tick count of the headline currently shown. The click listener takes it modulo the
     * headline count to find the tapped item.
     */
    private int mTopLinePosition = 0;
    /**
     * Kept so that the next setOperationAndPicAdData call can remove the pending post before it
     * starts a new rotation.
     */
    private Runnable mTopLineRunnable;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the presenter. That thread must have a looper, and every message and posted runnable
     * below runs on it. The anonymous subclass keeps a reference to the presenter, which the lint
     * suppression acknowledges.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INDEX_ADD_DATA:
                    // Tells the view whether main data exists. initViewPager has already rebuilt
                    // the banner pages before this message arrives.
                    if (mMainHomeData != null) {
                        mNewStationView.setDataAdapter(true);
                    } else {
                        mNewStationView.setDataAdapter(false);
                    }
                    // Each main-data load therefore also refreshes the search hint, whether the
                    // load succeeded or not.
                    getSearchHint();
                    break;
                case INDEX_REFRESH_DATA:
                    // Scrolls to the top before reloading, so the refreshed content is seen from
                    // its start. The calculator rules service is restarted for the current city as
                    // well.
                    mNewStationView.scrollTo(0, 0);
                    loadData();
                    startLoadCalculatorRulesService();
                    break;
                case INDEX_FADING_REFRESH:
                    // arg1 carries the scroll offset passed to refreshNavBarFading.
                    mNewStationView.refreshNavFading(msg.arg1);
                    break;
                case INDEX_REFRESH_SEARCH_HINT: {
                    // Always a String. getSearchHint sends "" on failure, which clears the hint
                    // text.
                    String hint = (String) msg.obj;
                    mNewStationView.setSearchHintText(hint);
                    break;
                }

            }
        }
    };

    /**
     * Only stores its collaborators. No request starts until a load method is called.
     */
    public HomeNewStationPresenterImpl(IHomeNewStationView newStationView, Context context) {
        this.mNewStationView = newStationView;
        this.mContext = context;
    }

    @Override
    public void loadData() {
        // The city is read at call time, so a refresh after a city change requests data for the
        // new city.
        mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        // Caching is off and the expiry is 5 minutes. All three callbacks end in initViewPager, so
        // the banner rebuild and the INDEX_ADD_DATA message happen on success, cache hit and error
        // alike.
        new Request<MainHomeModel>(mContext).url(UrlUtils.getHomeDataIndex(mCityId)).cache(false)
                .clazz(MainHomeModel.class).expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<MainHomeModel>() {
                    @Override
                    public void loadFromCache(MainHomeModel response, long dataTime) {
                        mMainHomeData = null;
                        // Cached data is taken without checking an error code, unlike loadFinish.
                        mMainHomeData = response.getData();
                        initViewPager();
                    }

                    @Override
                    public void loadFinish(MainHomeModel response, long dataTime) {
                        mMainHomeData = null;
                        // A non-zero error code leaves the field null, so the handler later calls
                        // setDataAdapter(false).
                        if (response.getErrorCode() == 0) {
                            mMainHomeData = response.getData();
                        }
                        initViewPager();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mMainHomeData = null;
                        initViewPager();
                    }
                }).exec();
    }

    @Override
    public void refreshData() {
        // The message is obtained first but sent only when the current city has a non-empty
        // isUnion. Otherwise nothing is reloaded.
        Message msg = mHandler.obtainMessage(INDEX_REFRESH_DATA);
        if (ApartmentApplication.getInstance().getCurrentCity() != null && CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
            msg.obj = ApartmentApplication.getInstance().getCurrentCity().getIsUnion();
            // A 100 ms delay before the handler scrolls and reloads. City-related data loading
            // starts right away and does not wait for it.
            mHandler.sendMessageDelayed(msg, 100);
            String cityId = ApartmentApplication.getInstance().getCurrentCityId();
            ApartmentApplication.getInstance().loadCityRelatedData(cityId);
        }
    }

    @Override
    public void refreshNavBarFading(int y) {
        // sendToTarget queues the update on mHandler, so the view's fading change runs on the
        // handler's looper even when the scroll callback comes from elsewhere.
        Message msg = mHandler.obtainMessage(INDEX_FADING_REFRESH);
        msg.arg1 = y;
        msg.sendToTarget();
    }

    @Override
    public void loadHomeFunctionData() {
        // 12-hour expiry with caching off. Every callback ends in LoadFunctionDataFinished, with
        // the server list (flag false) or the city's default list (flag true).
        new Request<HomeFunctionModel>(mContext).cache(false).expiredTime(UrlUtils.getExpiredTime_12Hour()).clazz(HomeFunctionModel.class)
                .url(UrlUtils.getHomeFunctionListUrl())
                .listener(new ResponseListener<HomeFunctionModel>() {

                    @Override
                    public void loadFinish(HomeFunctionModel response, long dataTime) {
                        mFunctionDataList = null;
                        // An empty server list counts as a failure and falls back to the defaults.
                        if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {
                            mFunctionDataList = response.getData();
                            LoadFunctionDataFinished(mFunctionDataList, false);
                        } else {
                            mFunctionDataList = getDefaultFunctionsForCur();
                            LoadFunctionDataFinished(mFunctionDataList, true);
                        }
                    }

                    @Override
                    public void loadFromCache(HomeFunctionModel cacheResponse, long dataTime) {
                        mFunctionDataList = null;
                        // A null or empty cached response also falls back to the defaults.
                        if (cacheResponse != null && CommonUtils.notEmpty(cacheResponse.getData())) {
                            mFunctionDataList = cacheResponse.getData();
                            LoadFunctionDataFinished(mFunctionDataList, false);
                        } else {
                            mFunctionDataList = getDefaultFunctionsForCur();
                            LoadFunctionDataFinished(mFunctionDataList, true);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mFunctionDataList = null;
                        mFunctionDataList = getDefaultFunctionsForCur();
                        LoadFunctionDataFinished(mFunctionDataList, true);
                    }
                }).exec();
    }

    @Override
    public void loadHomeRecommendList() {
        // Loaded as a raw string so that setJsonData can parse it twice: once into the model with
        // Jackson and once with org.json for the polymorphic operationLocation block.
        StringRequestLoader req = new StringRequestLoader(mContext);
        req.url(UrlUtils.getHomeRecommendList(ApartmentApplication.getInstance().getCurrentCityId())).cache(false)
                .listener(new LoaderInterface.StringResponseListener() {

                    @Override
                    public void onResponse(String response, long dataTime) {
                        // The success path logs the body before parsing it. The cache path parses
                        // it the same way without logging.
                        LogUtils.i("data from server or cache: " + response);
                        setJsonData(response);
                    }

                    @Override
                    public void onCache(String response, long dataTime) {
                        setJsonData(response);
                    }

                    @Override
                    public void onError(FocusResponseError.CODE errorCode) {
                        // Only the error path hides both the recommend and special layouts. A
                        // parse failure in setJsonData leaves them unchanged.
                        if (mNewStationView != null) {
                            mNewStationView.setRecommendLayoutStatus(false, false);
                            mNewStationView.setSpecialLayoutStatus(false);
                        }
                    }
                }).exec();

    }

    @Override
    public void setOperationAndPicAdData() {
        // Cancels the previous rotation first, so repeated calls do not leave several loops
        // posting to the handler.
        if (mTopLineRunnable != null) {
            mHandler.removeCallbacks(mTopLineRunnable);
            mTopLineRunnable = null;
        }
        if (mMainHomeData != null) {
            boolean isPicAdEmpty = false;
            boolean isActivityEmpty = false;
            // 处理图片广告数据
            if (CommonUtils.notEmpty(mMainHomeData.getPicAd())) {
                // A new adapter is built from the current picAd list on each call.
                HomePicAdGridAdapter mPicAdGridAdapter = new HomePicAdGridAdapter(mContext, mMainHomeData.getPicAd());
                mNewStationView.loadPicAdData(true, mPicAdGridAdapter, mPicAdItemClickListener);
                mPicAdGridAdapter.notifyDataSetChanged();
            } else {
                isPicAdEmpty = true;
                mNewStationView.loadPicAdData(false, null, null);
            }
            // 处理活动运营数据
            if (CommonUtils.notEmpty(mMainHomeData.getActivity()) && mMainHomeData.getActivity().size() > 1) {
                HomeOperationGridAdapter mOperationGridAdapter = new HomeOperationGridAdapter(mContext, mMainHomeData.getActivity());
                mNewStationView.loadOperationData(true, mOperationGridAdapter, mOperationItemClickListener);
                mOperationGridAdapter.notifyDataSetChanged();
            } else {
                isActivityEmpty = true;
                mNewStationView.loadOperationData(false, null, null);
            }
            // 如果两个都不显示,就要隐藏所有的操作块
            mNewStationView.isPicAllShow(isPicAdEmpty && isActivityEmpty);
            // 处理头条新闻
            // 头条滚动
            if (CommonUtils.notEmpty(mMainHomeData.getFocusFirst())) {
                // 1、设置自动轮播
                if (mMainHomeData.getFocusFirst().size() > 1) {
                    // The Runnable re-posts itself every 3000 ms, so the headline keeps cycling
                    // until it is removed or the home data has no headlines. Example with 3
                    // headlines: counts 0,1,2,3 show items 0,1,2,0.
                    mTopLineRunnable = new Runnable() {

                        @Override
                        public void run() {
                            if (mMainHomeData == null || !CommonUtils.notEmpty(mMainHomeData.getFocusFirst())) {
                                return;
                            }
                            mTopLinePosition = mTopLineCount;
                            mHandler.postDelayed(this, 3000);
                            mNewStationView.isTopLineHaveNext(true,
                                    mMainHomeData.getFocusFirst().get(mTopLinePosition % mMainHomeData.getFocusFirst().size()).getTitle());
                            mTopLineCount++;
                        }
                    };
                    // A delay of 0 runs the first tick on the next handler pass, so headline 0 is
                    // shown at once.
                    mHandler.postDelayed(mTopLineRunnable, 0);
                } else {
                    // With exactly one headline there is no rotation, and its title is shown as
                    // the fixed text.
                    mNewStationView.isTopLineHaveNext(false, mMainHomeData.getFocusFirst().get(0).getTitle());
                }
                // The click listener resolves the tapped headline from mTopLinePosition.
                mNewStationView.loadTopLineData(true, mTopLineClickListener);
            } else {
                mNewStationView.loadTopLineData(false, null);
            }
            // 特色楼盘加载
            if (CommonUtils.notEmpty(mMainHomeData.getSpecialTag())) {
                mNewStationView.setSpecialLayoutStatus(true);
                // Adds one special-building entry to the view for each tag, in list order.
                setSpecialBuilding(mMainHomeData.getSpecialTag());
            } else {
                mNewStationView.setSpecialLayoutStatus(false);
            }
        } else {
            // With no main data, only the headline and special blocks are hidden. The pic-ad and
            // operation blocks get no call here and keep their earlier state.
            mNewStationView.loadTopLineData(false, null);
            mNewStationView.setSpecialLayoutStatus(false);
        }
        // Runs on both paths, so the inspect and ability entrance is set up even without main
        // data.
        mNewStationView.initInspectAndAbilityEntrance();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化首页广告图片加载,不在单独开线程,直接在主页面创建ImageView并布局
    ///////////////////////////////////////////////////////////////////////////
    private void initViewPager() {
        mViewList = mNewStationView.getViewList();
        if (mViewList != null) {
            // Clearing first means pages from a previous load never stay next to the new ones.
            mViewList.clear();
        } else {
            mViewList = new ArrayList<>();
        }
        // Banner pages are built only when main data has at least one topic. Otherwise the list
        // stays empty and only the handler message follows.
        if (mMainHomeData != null && mMainHomeData.getTopic() != null && mMainHomeData.getTopic().size() > 0) {
            mTopModels = mMainHomeData.getTopic();
            // Exposure URLs are reported once per rebuild, before the images are built.
            jdtAdStatistic(mTopModels);
            if (mTopModels != null && mTopModels.size() > 0) {
                for (int i = 0; i < mTopModels.size(); i++) {

                    // Topics without a picture URL get no page. Because the click uses the
                    // captured topic index, pages still open their own topic. Example: topics [a
                    // with no picture, b] give one page that opens topic 1.
                    if (!TextUtils.isEmpty(mTopModels.get(i).getPicUrl())) {
                        ImageView view = new ImageView(mContext);
                        RequestLoader.getInstance().displayImage(mTopModels.get(i).getPicUrl(),
                                view, ImageView.ScaleType.FIT_XY, R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default,
                                mTopModels.get(i).getPicUrl(), null);
                        final int number = i;
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                BizIntent intent = new BizIntent(mContext, AdvertisementLoadWebActivity.class);
                                intent.putExtra("title", mTopModels.get(number).getTitle());
                                intent.putExtra("url", mTopModels.get(number).getUrl());
                                mNewStationView.startCustomActivity(intent, false);
                            }
                        });
                        mViewList.add(view);
                    }
                }
            }
        }
        // Always posted, even with no topics, so the view learns about the load result after the
        // page list is ready.
        mHandler.sendEmptyMessageDelayed(INDEX_ADD_DATA, 50);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 首页焦点图广告加载后上报曝光数据
    ///////////////////////////////////////////////////////////////////////////
    private void jdtAdStatistic(ArrayList<MainHomeModel.TopModel> aJdts) {
        // Collects each non-empty ad_pv. Example: three topics with two non-empty values give a
        // two-element array. Nothing is sent when none are present.
        if (aJdts != null && aJdts.size() > 0) {
            List<String> urlList = new ArrayList<String>();
            for (int i = 0; i < aJdts.size(); i++) {
                if (CommonUtils.notEmpty(aJdts.get(i).getAd_pv())) {
                    urlList.add(aJdts.get(i).getAd_pv());
                }
            }
            if (urlList.size() > 0) {
                String[] urlArray = new String[urlList.size()];
                urlArray = urlList.toArray(urlArray);
                ApartmentApplication.getInstance().startAdStatisticService(urlArray);
            }
        }
    }

    private void startLoadCalculatorRulesService() {
        Intent intent = new Intent();
        // The action string comes from resources.
        intent.setAction(mContext.getString(R.string.action_get_city_calculator_rules_service));
        // The explicit package makes the service intent explicit. Android 5.0 and later reject
        // implicit intents passed to startService.
        intent.setPackage(Global.getPackageName());
        mContext.startService(intent);
    }

    private void getSearchHint() {
        new Request<SearchHintModel>(mContext).url(UrlUtils.getSearchHintUrl(ApartmentApplication.getInstance().getCurrentCityId()))
                .clazz(SearchHintModel.class)
                .cache(false).method(0).listener(new ResponseListener<SearchHintModel>() {

                    // Cached hints are ignored, so the hint changes only after a network result.
                    @Override
                    public void loadFromCache(SearchHintModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(SearchHintModel response, long dataTime) {
                        // Both outcomes send a message. A failed or empty response sends "", which
                        // clears any old hint.
                        Message msg = mHandler.obtainMessage(INDEX_REFRESH_SEARCH_HINT);
                        if (response.getErrorCode() == 0 && response != null && response.getData() != null) {
                            msg.obj = response.getData().getSearchword();
                        } else {
                            msg.obj = "";
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        Message msg = mHandler.obtainMessage(INDEX_REFRESH_SEARCH_HINT);
                        msg.obj = "";
                        msg.sendToTarget();
                    }
                }).exec();
    }

    /**
     * The defaults depend on the current city. An isUnion value of "1" selects
     * getDefaultAffiFunctions. Any other non-empty value, a missing value or a missing city
     * selects getDefaultFunctions.
     */
    private ArrayList<HomeFunctionModel.HomeFunctionData> getDefaultFunctionsForCur() {
        ArrayList<HomeFunctionModel.HomeFunctionData> list;
        if (ApartmentApplication.getInstance().getCurrentCity() != null && CommonUtils.notEmpty(ApartmentApplication.getInstance().getCurrentCity().getIsUnion())) {
            String isUnion = ApartmentApplication.getInstance().getCurrentCity().getIsUnion();
            list = "1".equals(isUnion) ? DefaultFunctions.getDefaultAffiFunctions().getData() : DefaultFunctions.getDefaultFunctions().getData();
        } else {
            list = DefaultFunctions.getDefaultFunctions().getData();
        }
        return list;
    }

    /**
     * Example: 10 functions without "更多". sortFuncList inserts it at index 7, making 11 entries.
     * The main grid gets entries 0 to 7, with "更多" last, and the more grid gets entries 8 to 10.
     * The subLists are views of the same list, which is changed in place and then filtered as a
     * whole, inserted entry included.
     */
    private void LoadFunctionDataFinished(ArrayList<HomeFunctionModel.HomeFunctionData> functionList, boolean isDefaultFunction) {
        // 超过8个功能时,主区域显示前7个功能和“更多”按钮,其余功能放到更多区域
        if (functionList.size() > 8) {
            sortFuncList(functionList);
            setMainFunctionData(functionList.subList(0, 8), true, isDefaultFunction);
            setMoreFunctionData(functionList.subList(8, functionList.size()));
        } else {
            setMainFunctionData(functionList, false, isDefaultFunction);
            setMoreFunctionData(null);
        }
        toolsFunctionFilter(functionList);
    }

    /**
     * 更多功能按钮应该是占第八个位置
     * 在没有找到更多功能按钮的情况下,会自动向集合中添加一个更多功能
     */
    private ArrayList<HomeFunctionModel.HomeFunctionData> sortFuncList(ArrayList<HomeFunctionModel.HomeFunctionData> funcList) {
        // Callers pass only lists longer than 8, so index 7 is always valid for the insert.
        // Example: "更多" at index 2 of 10 is removed and put back at index 7, and the entries from
        // 3 to 7 each move down one place.
        for (int i = 0; i < funcList.size(); i++) {
            if ("更多".equals(funcList.get(i).getName())) {
                HomeFunctionModel.HomeFunctionData moreData = funcList.get(i);
                funcList.remove(i);
                funcList.add(7, moreData);
                return funcList;
            }
        }
        // 如果没有找到更多功能按钮
        // 就需要自动添加一个更多功能按钮
        HomeFunctionModel.HomeFunctionData newFunc = new HomeFunctionModel.HomeFunctionData();
        // The inserted entry has only a name set. Its typeId and openType keep their defaults, and
        // the main-grid listener handles position 7 before jumpToAnother would see it.
        newFunc.setName("更多");
        funcList.add(7, newFunc);
        return funcList;
    }

    private void setMainFunctionData(List<HomeFunctionModel.HomeFunctionData> mainFunctionList, boolean isMore, boolean isDefaultFuntion) {
        // isMore tells the adapter that the eighth cell is the "更多" button. isDefaultFuntion marks
        // a fallback list.
        HomeFunctionGridAdapter mFunctionGridAdapter = new HomeFunctionGridAdapter(mContext, mainFunctionList, isMore, isDefaultFuntion);
        mNewStationView.setMainFuncAdapter(mFunctionGridAdapter, mFunctionItemClickListener);
        mFunctionGridAdapter.notifyDataSetChanged();
    }

    private void setMoreFunctionData(List<HomeFunctionModel.HomeFunctionData> moreFunctionList) {
        // Null means no overflow. No adapter is set, so a more grid from an earlier call stays in
        // place.
        if (moreFunctionList != null) {
            HomeMoreFunctionGridAdapter mMoreFunctionGridAdapter = new HomeMoreFunctionGridAdapter(mContext, moreFunctionList);
            mNewStationView.setMoreFuncAdapter(mMoreFunctionGridAdapter, mMoreFunctionItemClickListener);
            mMoreFunctionGridAdapter.notifyDataSetChanged();
        }
    }

    private void toolsFunctionFilter(ArrayList<HomeFunctionModel.HomeFunctionData> funcList) {
        boolean isProcess = false;
        boolean isRadar = false;
        for (HomeFunctionModel.HomeFunctionData data : funcList) {
            // These are the same type ids that jumpToAnother routes to HouseBuyProcessList and
            // RadarSearActivity.
            if (data.getTypeId() == 0x28) {
                isProcess = true;
            } else if (data.getTypeId() == 0x2c) {
                isRadar = true;
            }
        }
        // Both flags are written on every load, so a tool that leaves the list is stored as false.
        PreferenceManger.getInstance().saveDefaultData("tool_buy_process", isProcess);
        PreferenceManger.getInstance().saveDefaultData("tool_buy_radar", isRadar);
    }

    private void jumpToAnother(HomeFunctionModel.HomeFunctionData data) {
        // openType 1 routes by typeId to native screens. Any other openType opens the entry's url
        // and name in WebViewActivity. An openType of 1 with an unlisted typeId does nothing.
        if (data.getOpenType() == 1) {
            switch (data.getTypeId()) {
                case 0x1E:
                    // 0x1E and 0x2b both open the building search with different arguments and log
                    // the same event.
                    mNewStationView.onClickBuildSearch(10);
                    MobclickAgent.onEvent(mContext, "买新房700");
                    break;
                case 0x1F: {
                    BizIntent secHouseIntent = new BizIntent(mContext, SecondHouseWebActivity.class);
                    secHouseIntent.putExtra("url", ApartmentApplication.getInstance().getCurrentCitySecHouseUrl());
                    secHouseIntent.putExtra("title", "二手房");
                    // Uses the one-argument startCustomActivity. The banner click uses the
                    // overload with an extra false flag.
                    mNewStationView.startCustomActivity(secHouseIntent);
                    MobclickAgent.onEvent(mContext, "二手房700");
                    break;
                }
                case 0x20:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, NewsActivity.class));
                    MobclickAgent.onEvent(mContext, "新闻资讯700");
                    break;
                case 0x21:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, ShoppingGuideActivity.class));
                    MobclickAgent.onEvent(mContext, "导购700");
                    break;
                case 0x22:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, MapSearchNewActivity.class));
                    MobclickAgent.onEvent(mContext, "地图找房700");
                    break;
                case 0x23:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, HouseShowListActivity.class));
                    MobclickAgent.onEvent(mContext, "看房团700");
                    break;
                case 0x24:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, LoanCalculatorActivity.class));
                    MobclickAgent.onEvent(mContext, "房贷计算器700");
                    break;
                case 0x25:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class));
                    MobclickAgent.onEvent(mContext, "购房能力评估700");
                    break;
                case 0x26:
                    // Without a login, the login page opens with target_class 1 instead of the
                    // note list. The event is logged either way.
                    if (AccountManger.getInstance().isLoginState()) {
                        BizIntent intent = new BizIntent(mContext, HouseNoteListActivity.class);
                        mNewStationView.startCustomActivity(intent);
                    } else {
                        BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
                        intent.putExtra("target_class", 1);
                        mNewStationView.startCustomActivity(intent);
                    }
                    MobclickAgent.onEvent(mContext, "看房笔记700");
                    break;
                case 0x27:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, HousePurposeRegisterActivity.class));
                    MobclickAgent.onEvent(mContext, "看房意向登记700");
                    break;
                case 0x28:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, HouseBuyProcessList.class));
                    MobclickAgent.onEvent(mContext, "购房流程清单700");
                    break;
                case 0x2b:
                    mNewStationView.onClickBuildSearch(23);
                    MobclickAgent.onEvent(mContext, "买新房700");
                    break;
                case 0x2c:
                    mNewStationView.startCustomActivity(new BizIntent(mContext, RadarSearActivity.class));
                    MobclickAgent.onEvent(mContext, "雷达找房");
                    break;
            }
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", data.getUrl());
            intent.putExtra("title", data.getName());
            mNewStationView.startCustomActivity(intent);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置数据
    ///////////////////////////////////////////////////////////////////////////
    private void setJsonData(String response) {
        // A new mapper is made on each call. It parses the whole response and later each operation
        // payload.
        ObjectMapper mapper = new ObjectMapper();
        try {
            homeRecommend = mapper.readValue(response, HomeRecommendListModel.class);
            // Needs errorCode 0 and a data object. Otherwise the recommend layout is hidden and no
            // adapter is delivered.
            if (homeRecommend.getErrorCode() == 0 && homeRecommend.getData() != null) {
                if (CommonUtils.notEmpty(homeRecommend.getData().getProjectList())) {
                    // Shown only for a non-empty project list. Otherwise the layout status is left
                    // as it was.
                    mNewStationView.setRecommendLayoutStatus(true, true);
                }
                // A second parse with org.json reads data.operationLocation, whose data field is
                // read as a string and deserialized according to its type.
                JSONObject job = new JSONObject(response);
                if (job.has("data")) {

                    JSONObject json = job.getJSONObject("data");

                    if (json.has("operationLocation")) {

                        JSONObject home = json.getJSONObject("operationLocation");
                        if (home.has("data")) {

                            String s = home.getString("data");
                            // getString throws when type is missing. The catch below then ends the
                            // method before loadRecDataSuccess runs.
                            String type = home.getString("type");
                            HomeRecommendListModel.HomeOprationItem oprationItem = new HomeRecommendListModel.HomeOprationItem();
                            oprationItem.setType(type);
                            // Types "1" to "5" each select a payload class. Any other type still
                            // attaches an operation item that carries the type but no data.
                            if ("1".equals(type)) {
                                HomeRecommendListModel.HomeImageItem imageItem = mapper.readValue(s, HomeRecommendListModel.HomeImageItem.class);
                                oprationItem.setData(imageItem);

                            } else if ("2".equals(type)) {
                                HomeRecommendListModel.HomeProjectListItem project = mapper.readValue(s, HomeRecommendListModel.HomeProjectListItem.class);
                                oprationItem.setData(project);

                            } else if ("3".equals(type)) {
                                HomeRecommendListModel.HomeHouseLookingListItem houseLookItem = mapper.readValue(s, HomeRecommendListModel.HomeHouseLookingListItem.class);
                                oprationItem.setData(houseLookItem);
                            } else if ("4".equals(type)) {
                                HomeRecommendListModel.HomeNewsListItem newsListItem = mapper.readValue(s, HomeRecommendListModel.HomeNewsListItem.class);
                                oprationItem.setData(newsListItem);
                            } else if ("5".equals(type)) {
                                HomeRecommendListModel.HomeGuideListItem guideListItem = mapper.readValue(s, HomeRecommendListModel.HomeGuideListItem.class);
                                oprationItem.setData(guideListItem);
                            }
                            homeRecommend.getData().setOperation(oprationItem);
                        }
                    }
                }
                // Reached for any errorCode-0 response with data, with or without an operation
                // item.
                mNewStationView.loadRecDataSuccess(new HomeNewDirectListAdapter(mContext, homeRecommend));
            } else {
                mNewStationView.setRecommendLayoutStatus(false, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 特色楼盘加载
    ///////////////////////////////////////////////////////////////////////////
    private void setSpecialBuilding(ArrayList<MainHomeModel.HomeSpecialTagData> specialTag) {
        // Each color is expected as #RRGGBB. Example: "#FF8000" gives red 255, green 128 and blue
        // 0.
        for (int i = 0; i < specialTag.size(); i++) {
            MainHomeModel.HomeSpecialTagData specialData = specialTag.get(i);
            int red = 0;
            int green = 0;
            int blue = 0;
            // A missing color, or one without a leading "#", leaves all three channels at 0.
            if (CommonUtils.notEmpty(specialData.getColor()) && specialData.getColor().startsWith("#")) {
                String s = specialData.getColor().substring(1);
                String redStr = s.substring(0, 2);
                String greenStr = s.substring(2, 4);
                String blueStr = s.substring(4, 6);
                red = Integer.parseInt(redStr, 16);
                green = Integer.parseInt(greenStr, 16);
                blue = Integer.parseInt(blueStr, 16);
            }
            mNewStationView.loadSpecialBuildingData(specialData.getTitle(), red, green, blue, specialData.getTitleDesc(), specialData.getPic(), new OnSpecailClickEvent(specialData));
        }
    }

    /**
     * Built once per special tag in setSpecialBuilding, so each listener holds its own tag.
     */
    public class OnSpecailClickEvent implements View.OnClickListener {
        private MainHomeModel.HomeSpecialTagData specialData;

        public OnSpecailClickEvent(MainHomeModel.HomeSpecialTagData specialData) {
            this.specialData = specialData;
        }

        @Override
        public void onClick(View v) {
            LogUtils.i("。。。特色1。。" + ApartmentApplication.getInstance().getFeatureMap().isEmpty());
            LogUtils.i("。。。特色2。。" + specialData.getId());
            LogUtils.i("。。。特色3。。" + ApartmentApplication.getInstance().getFeatureMap().containsKey("" + specialData.getId()));
            // Acts only when the feature map has the tag id as a string key. It then stores the
            // tag title under "9999", sets the search map status to 9999 and switches the view to
            // tab 1. Otherwise the tap only logs.
            if (!ApartmentApplication.getInstance().getFeatureMap().isEmpty() && ApartmentApplication.getInstance().getFeatureMap().containsKey("" + specialData.getId())) {
                MobclickAgent.onEvent(mContext, "特色楼盘700");
                ApartmentApplication.getInstance().setRefrushSearch(true);
                ApartmentApplication.getInstance().setSearchMapStatus(9999);
                ApartmentApplication.getInstance().getFeatureMap().put("9999", specialData.getTitle());
                mNewStationView.onSelectTab(1);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 事件监听
    ///////////////////////////////////////////////////////////////////////////
    private AdapterView.OnItemClickListener mFunctionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 第8个位置是“更多”按钮
            if (mFunctionDataList.size() > 8 && position == 7) {
                mNewStationView.onClickFuncMore();

                MobclickAgent.onEvent(mContext, "全部700");
            } else {
                HomeFunctionModel.HomeFunctionData data = (HomeFunctionModel.HomeFunctionData) parent.getItemAtPosition(position);
                jumpToAnother(data);
            }
        }
    };
    private AdapterView.OnItemClickListener mMoreFunctionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items in the more grid are routed only while the full list has more than 7 entries.
            if (mFunctionDataList.size() > 7) {
                HomeFunctionModel.HomeFunctionData data = (HomeFunctionModel.HomeFunctionData) parent.getItemAtPosition(position);
                jumpToAnother(data);
            }
        }
    };
    private AdapterView.OnItemClickListener mPicAdItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The event index is position + 1. Example: the first pic ad logs "运营位1_700".
            MainHomeModel.HomePicAdData data = (MainHomeModel.HomePicAdData) parent.getItemAtPosition(position);
            BizIntent intent = new BizIntent(mContext, HomeOperateWebActivity.class);
            intent.putExtra("url", data.getLink());
            intent.putExtra("title", "");
            mNewStationView.startCustomService(intent);
            MobclickAgent.onEvent(mContext, "运营位" + (position + 1) + "_700");
        }
    };
    private AdapterView.OnItemClickListener mOperationItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainHomeModel.HomeAcitiveOperatingData data = (MainHomeModel.HomeAcitiveOperatingData) parent.getItemAtPosition(position);
            BizIntent leftIntent = new BizIntent(mContext, HomeOperateWebActivity.class);
            leftIntent.putExtra("url", data.getUrl());
            leftIntent.putExtra("title", "");
            // The event index is position + 5. Example: the first operation item logs "运营位5_700".
            mNewStationView.startCustomService(leftIntent);
            MobclickAgent.onEvent(mContext, "运营位" + (position + 5) + "_700");
        }
    };
    private View.OnClickListener mTopLineClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Uses the same modulo as the rotation to find the headline shown. Example: 3
            // headlines with position 4 give index 1. With a single headline the position stays 0,
            // so index 0 is used.
            intent.putExtra("url", mMainHomeData.getFocusFirst().get(mTopLinePosition % mMainHomeData.getFocusFirst().size()).getLink());
            intent.putExtra("title", mMainHomeData.getFocusFirst().get(mTopLinePosition % mMainHomeData.getFocusFirst().size()).getTitle());
            mNewStationView.startCustomService(intent);
            MobclickAgent.onEvent(mContext, "焦点头条滚动700");
        }
    };
}
