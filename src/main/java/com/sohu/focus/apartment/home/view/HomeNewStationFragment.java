/*
 * Drives the home page's in-site tab. It inflates one layout, binds the title bar, banner pager
 * and lower grids, and hands loading to a HomeNewStationPresenterImpl, which calls back through
 * the IHomeNewStationView methods here to fill each area. Control runs onActivityCreated, then
 * initPresenter, then initView, which binds the top half and starts loadData, then binds the
 * bottom half and starts the three lower loaders. Scroll offsets go to the presenter's
 * refreshNavBarFading, and the fading is applied by refreshNavFading here. Notifications from the
 * host activity's mObservable reach update, which asks the presenter to refresh and halts the
 * banner.
 */
package com.sohu.focus.apartment.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.city.view.ChooseCityActivity;
import com.sohu.focus.apartment.home.adapter.HomeFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeMoreFunctionGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeNewDirectListAdapter;
import com.sohu.focus.apartment.home.adapter.HomeOperationGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomePicAdGridAdapter;
import com.sohu.focus.apartment.home.adapter.HomeViewPagerAdapter;
import com.sohu.focus.apartment.home.listener.IHomeNewStationView;
import com.sohu.focus.apartment.home.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.home.listener.OnShowMoreBtClickListener;
import com.sohu.focus.apartment.home.presenter.IHomeNewStationPresenter;
import com.sohu.focus.apartment.home.presenter.impl.HomeNewStationPresenterImpl;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.view.KeywordSearchActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.web.UserAgreementActivity;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.apartment.widget.publish.AutoScrollViewPager;
import com.sohu.focus.apartment.widget.publish.AutoTextView;
import com.sohu.focus.apartment.widget.publish.CustomScrollView;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Description: 新首页：站内主页面
 */
public class HomeNewStationFragment extends BaseFragment implements View.OnClickListener, Observer, CustomScrollView.OnCustomScrollViewListener, OnShowMoreBtClickListener, IHomeNewStationView {

    /**
     * One shared instance is handed out by getInstance. The lint warning is suppressed because a
     * static Fragment field keeps its Context reachable.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HomeNewStationFragment instance;//单例

    /**
     * Set from getActivity in both initPresenter and initView. It is used for intents, dp
     * conversion, analytics events and views built in code.
     */
    private Context mContext;
    /**
     * Root view from onCreateView. Every lookup and every presenter callback finds its children
     * through it, so none of them can run before onCreateView.
     */
    private View mContentView;

    //********************************view start**********************************//
    //*******上半部分定义******
    private RelativeLayout mHomeTitleAreaRL;//顶部标题区域
    private TextView mHomeTitleCityTV;//顶部城市名
    private RelativeLayout mHomeTitleSearchLayoutRL;//顶部搜索框区域
    private ImageView mHomeTitleSearchIconIV;//搜索图标
    private ImageView mHomeTitleQrIV;//二维码图标
    private AutoScrollViewPager mTopViewPager;//上半部分viewpager
    private CirclePageIndicator mTopIndicator;//上半部分viewpager的指示器
    /**
     * Records which title-bar style is active, so refreshNavFading swaps icons and colours only
     * when y crosses 400, not on every scroll event.
     */
    private boolean isAlphaLocked = false;//标题栏是否已切换为完全不透明的样式
    /**
     * Banner pages. getViewList hands out this same list, and setDataAdapter reads its size to
     * choose between a default page and the indicator.
     */
    private ArrayList<View> mViewList = new ArrayList<>();//viewpager 的viewlist
    /**
     * Created and attached in initTopHalfView. setDataAdapter builds a new one only if it is still
     * null.
     */
    private HomeViewPagerAdapter mViewPagerAdapter;//viewpager 的adapter
    private CustomScrollView mScrollView;//滚动控制类

    private AutoTextView mFocusTopLineTV;//上半部分最下边焦点头条信息

    //********************************下半部分定义**********************************//
    private RelativeLayout mMoreFuctionAreaLL;//下半部分更多功能区域（下半部分首先显示功能gridview区域，默认不显示“更多功能”区域，点击“更多”再打开）
    private AutoHeightGridView mFunctionGridView;//下半部分功能gridview
    private AutoHeightGridView mMoreFunctionGridView;//下半部分更多功能区域
    private AutoHeightGridView mOperationGridView;//下半部分运营数据区域
    private AutoHeightGridView mPicAdGridView;//下半部分图片广告区域

    private ImageView mInspectBuildIV;//下半部分踩盘楼盘入口
    private ImageView mHouseBuyAbilityIV;//下半部分购房能力评估入口

    private LinearLayout mSourceMore;//下半部分推荐列表的查看更多按钮
    private LinearLayout mSpecialLayout;// 下半部分专题入口容器
    private LinearLayout mRecommendLayout; // 下半部分推荐楼盘容器
    private LinearLayout scrollLayout; // 专题楼盘条目容器
    private LinearLayout mListLayout; // 下半部分推荐楼盘列表

    //********************************view end**************************************//

    //带数据的变量
    private OnSelectHomeTabListener mTabListener;//底部tab栏点击切换监听器
    /**
     * Built in initPresenter before any view is bound. The scroll and observer callbacks check it
     * for null because they can arrive before that.
     */
    private IHomeNewStationPresenter mNewStationPresenter;//presenter

    /**
     * Android recreates fragments through the public no-argument constructor, so it must stay even
     * though getInstance is the usual entry point.
     */
    public HomeNewStationFragment() {
    }

    /**
     * Return the instance of HomeNewStationFragment
     */
    public static HomeNewStationFragment getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating one.
        // volatile makes the published reference visible to other threads.
        if (instance == null) {
            synchronized (HomeNewStationFragment.class) {
                if (instance == null) {
                    instance = new HomeNewStationFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getArguments();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The returned view is attached to container by the framework.
        mContentView = inflater.inflate(R.layout.fragment_home_new_station, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initView, because the two init methods it calls invoke
        // presenter loaders.
        initPresenter();
        initView();
    }

    @Override
    public void onResume() {
        //清空homefragment 选择结果状态
        ApartmentApplication.getInstance().setSearchSelectModel(null);
        super.onResume();
    }

    @Override
    public void onDestroyView() {

        // Stops the banner's automatic paging when the view hierarchy is torn down. The null check
        // covers a view destroyed before initTopHalfView ran.
        if (mTopViewPager != null)
            mTopViewPager.stopAutoScroll();
        super.onDestroyView();
    }

    private void initPresenter() {
        mContext = getActivity();
        mNewStationPresenter = new HomeNewStationPresenterImpl(this, mContext);
    }

    private void initView() {
        mContext = getActivity();
        // Looked up before initTopHalfView, which registers this fragment as the scroll view's
        // listener.
        mScrollView = (CustomScrollView) mContentView.findViewById(R.id.home_new_scroll_nsv);
        //注册观察者模式
        ((HomeMainAc) getActivity()).mObservable.addObserver(this);

        initTopHalfView();
        initBottomHalfView();
    }

    /**
     * 初始化上半部分viewpager和titlebar
     */
    private void initTopHalfView() {
        //top area
        mHomeTitleAreaRL = (RelativeLayout) mContentView.findViewById(R.id.home_title_area);
        mHomeTitleCityTV = (TextView) mContentView.findViewById(R.id.home_city_text);
        mHomeTitleSearchLayoutRL = (RelativeLayout) mContentView.findViewById(R.id.search_layout);
        mHomeTitleSearchIconIV = (ImageView) mContentView.findViewById(R.id.home_title_search_icon);
        mHomeTitleQrIV = (ImageView) mContentView.findViewById(R.id.richscan_imageview);

        // The title starts with the city name kept by the application object.
        mHomeTitleCityTV.setText(ApartmentApplication.getInstance().getCurrentCityName());
        //处理背景色
        if (Build.VERSION.SDK_INT >= 16) {
            mHomeTitleAreaRL.setBackground(getResources().getDrawable(R.drawable.bg_item_no_divider));
            mHomeTitleSearchLayoutRL.setBackground(getResources().getDrawable(R.drawable.bg_item_no_divider));
        } else {
            mHomeTitleAreaRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_no_divider));
            mHomeTitleSearchLayoutRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_no_divider));
        }

        // The title bar starts fully transparent (alpha 0 of 255), and refreshNavFading raises it
        // as the page scrolls. The search box starts at alpha 100.
        mHomeTitleAreaRL.getBackground().setAlpha(0);
        // Padding is applied after the backgrounds because assigning a background can replace a
        // view's padding with the drawable's own. That gives 10dp on every side.
        mHomeTitleAreaRL.setPadding(ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 10),
                ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 10));
        mHomeTitleSearchLayoutRL.getBackground().setAlpha(100);

        //点击事件
        mHomeTitleSearchLayoutRL.setOnClickListener(this);
        mContentView.findViewById(R.id.home_city_text_area).setOnClickListener(this);
        mContentView.findViewById(R.id.home_richscan_area).setOnClickListener(this);

        //设置渐变滚动
        mScrollView.setOnCustomScrollViewListener(this);

        //top viewpager
        mTopViewPager = (AutoScrollViewPager) mContentView.findViewById(R.id.top_pager);
        mTopIndicator = (CirclePageIndicator) mContentView.findViewById(R.id.top_indicator);
        // Indicator style: a red dot for the current page, white dots and white outline for the
        // rest.
        mTopIndicator.setFillColor(getResources().getColor(R.color.standard_text_red));
        mTopIndicator.setPageColor(getResources().getColor(R.color.white));
        mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));

        // The pager gets an empty adapter now. setDataAdapter gives it its pages once data
        // arrives.
        mViewPagerAdapter = new HomeViewPagerAdapter();
        mTopViewPager.setAdapter(mViewPagerAdapter);

        // Called last, so that any callback into setDataAdapter or setSearchHintText finds the
        // pager, indicator and adapter already set.
        mNewStationPresenter.loadData();
    }

    /**
     * 下半部分的所有定制化快捷入口
     */
    private void initBottomHalfView() {

        // mListLayout receives recommend rows in loadRecDataSuccess, and scrollLayout receives
        // special-item cards in loadSpecialBuildingData.
        mListLayout = (LinearLayout) mContentView.findViewById(R.id.list_layout);
        scrollLayout = (LinearLayout) mContentView.findViewById(R.id.scroll_layout);
        //功能区域
        mFunctionGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_function_grid_gv);
        mMoreFunctionGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_more_function_grid_gv);
        mMoreFuctionAreaLL = (RelativeLayout) mContentView.findViewById(R.id.home_newsta_more_function_area);
        // The "more functions" area starts hidden, and onClickFuncMore toggles it.
        mMoreFuctionAreaLL.setVisibility(View.GONE);
        //运营数据区域
        mOperationGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_operation_grid_gv);
        //活动区域
        mPicAdGridView = (AutoHeightGridView) mContentView.findViewById(R.id.home_newsta_picad_grid_gv);
        //焦点头条
        mFocusTopLineTV = (AutoTextView) mContentView.findViewById(R.id.focus_top_line_text);
        //更多推荐
        mSourceMore = (LinearLayout) mContentView.findViewById(R.id.source_more);
        // The inspect and ability images get this fragment as their click listener later, in
        // initInspectAndAbilityEntrance.
        mSourceMore.setOnClickListener(this);
        //踩盘楼盘入口
        mInspectBuildIV = (ImageView) mContentView.findViewById(R.id.home_newsta_inspect_iv);
        mHouseBuyAbilityIV = (ImageView) mContentView.findViewById(R.id.home_newsta_house_ability_iv);
        //推荐楼盘和专题楼盘
        mRecommendLayout = (LinearLayout) mContentView.findViewById(R.id.recommend_layout);
        mSpecialLayout = (LinearLayout) mContentView.findViewById(R.id.special_layout);

        // These run only after every lower view is bound, since their callbacks write into those
        // fields.
        mNewStationPresenter.loadHomeFunctionData();
        mNewStationPresenter.loadHomeRecommendList();
        mNewStationPresenter.setOperationAndPicAdData();
    }

    /**
     * All click listeners set to this fragment are routed here by view id. Ids not listed are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        BizIntent intent;
        switch (v.getId()) {
            case R.id.search_layout://搜索框点击跳转搜索页面
                intent = new BizIntent(mContext, KeywordSearchActivity.class);
                // The hint is read back from the title's TextView, which setSearchHintText fills.
                String hintText = ((TextView) mContentView.findViewById(R.id.home_title_search_hint_text)).getText().toString();
                // Only a real hint is passed on. If setSearchHintText showed "X", "X" is sent; if
                // the view shows the default string or nothing, an empty string is sent.
                if (!getString(R.string.new_home_search_hint_text).equals(hintText) && !CommonUtils.isEmpty(hintText)) {//不是默认显示的文字
                    intent.putExtra("search_hint", hintText);
                } else {
                    intent.putExtra("search_hint", "");
                }
                // Request code 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.home_newsta_inspect_iv://踩盘楼盘入口
                // While the preference "user_agreement_isfirst_login" is true, the user agreement
                // page opens instead of the map. The analytics event below is logged in both
                // cases.
                if (getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login", false)) {
                    intent = new BizIntent(mContext, UserAgreementActivity.class);
                    intent.putExtra("url", "https://static.example/public_photo/appPage/help/agreement.html");
                    intent.putExtra("title", "用户协议");
                    startActivityWithIntent(intent);
                } else {
                    intent = new BizIntent(mContext, InspectBuildsMapActivity.class);
                    startActivityWithIntent(intent);
                }
                MobclickAgent.onEvent(mContext, "踩盘首页入口");
                break;
            case R.id.source_more://推荐楼盘的更多按钮
                // The tab switch happens only when a tab listener is set. The event is logged
                // either way.
                if (mTabListener != null) {
                    mTabListener.onSelectedTabTwo();
                }
                MobclickAgent.onEvent(mContext, "查看更多推荐700");
                break;
            case R.id.home_newsta_house_ability_iv:
                intent = new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class);
                startActivityWithIntent(intent);
                MobclickAgent.onEvent(mContext, "购房能力评估下700");
                break;
            case R.id.home_city_text_area://点击显示城市列表
                MobclickAgent.onEvent(mContext, "显示城市列表");
                intent = new BizIntent(mContext, ChooseCityActivity.class);
                // Request code 1122, followed by the base class's overridePendingTransitions for
                // the launch.
                startActivityForResult(intent, 1122);
                overridePendingTransitions();
                break;
            case R.id.home_richscan_area://点击，跳转二维码界面
                // The capture screen is told it was opened from home through the "from_home"
                // extra. It is started without a request code.
                BizIntent inCode = new BizIntent(mContext, MipcaActivityCapture.class);
                inCode.putExtra("from_home", true);
                startActivity(inCode);
                break;
        }
    }

    @Override
    public void onShowMoreClick(int gridHeight) {
    }

    /**
     * 监听ScrollView滑动事件
     */
    @Override
    public void onScrollChanged(CustomScrollView customScrollView, int x, int y, int oldx, int oldy) {
        // Only the vertical offset matters. The presenter decides the fade and calls
        // refreshNavFading back.
        if (mNewStationPresenter != null) {
            mNewStationPresenter.refreshNavBarFading(y);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        //更新数据
        if (mNewStationPresenter != null) {
            // Both the refresh and the banner stop happen only if the presenter exists. The pager
            // is checked separately because it is bound later.
            mNewStationPresenter.refreshData();
            if (mTopViewPager != null) {
                mTopViewPager.stopAutoScroll();//停止上半部分的广告轮播
            }
        }
    }

    @Override
    public ArrayList<View> getViewList() {
        // Returns the field itself rather than a copy, so pages added by the caller are the ones
        // setDataAdapter later shows.
        return mViewList;
    }

    @Override
    public void setDataAdapter(boolean isMainHomeDataFull) {
        // With full data, an empty list gets one default image so the pager never has zero pages.
        // The adapter is then refreshed with the list.
        if (isMainHomeDataFull) {//数据被全部填充
            if (mViewList.size() == 0) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.main_defult_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewList.add(imageView);
            }

            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new HomeViewPagerAdapter();
                mTopViewPager.setAdapter(mViewPagerAdapter);
            }
            mViewPagerAdapter.setListData(mViewList);
            mViewPagerAdapter.notifyDataSetChanged();
            // The indicator is bound at page 0 only for two or more pages. With three pages it
            // shows three dots; with one page it is hidden.
            if (mViewList.size() > 1) {//有多张图片时显示Indicate
                mTopIndicator.setViewPager(mTopViewPager, 0);
                mTopIndicator.setStrokeWidth(0);
                mTopIndicator.setSnap(false);
                mTopIndicator.setVisibility(View.VISIBLE);
            } else {
                mTopIndicator.setVisibility(View.GONE);
            }

            // Auto-scroll is started even for a single page, and interval 2000 and duration 1000
            // are set right after starting.
            mTopViewPager.startAutoScroll();
            mTopViewPager.setInterval(2000);
            mTopViewPager.setDuration(1000);
        } else {
            if (mViewPagerAdapter == null) {
                mViewPagerAdapter = new HomeViewPagerAdapter();
            }
            mViewList.clear();
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.main_defult_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(imageView);

            mViewPagerAdapter.setListData(mViewList);
            mTopViewPager.setAdapter(mViewPagerAdapter);
            mViewPagerAdapter.notifyDataSetChanged();
            mTopIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSearchHintText(String str) {
        // A non-empty hint is shown and saved under "pre_search_hint". An empty one shows the
        // default string and saves "". onClick relies on that default string to send an empty
        // hint.
        if (CommonUtils.notEmpty(str)) {
            ((TextView) mContentView.findViewById(R.id.home_title_search_hint_text)).setText(str);
            getPreferenceManager().saveDefaultData("pre_search_hint", str);
        } else {
            ((TextView) mContentView.findViewById(R.id.home_title_search_hint_text)).setText(getString(R.string.new_home_search_hint_text));
            getPreferenceManager().saveDefaultData("pre_search_hint", "");
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Smooth scroll, skipped if the scroll view has not been bound yet.
        if (mScrollView != null)
            mScrollView.smoothScrollTo(x, y);
    }

    /**
     * The title bar has two styles split at y = 400. On the transparent side its background alpha
     * follows y / 2, so y = 200 gives alpha 100. isAlphaLocked makes the icon and colour swap run
     * only on the call where y crosses the threshold.
     */
    @Override
    public void refreshNavFading(int y) {
        if ((isAlphaLocked)) {
            // Scrolled back above 400: restore white text and icons and a translucent white search
            // box, then drop the lock.
            if (y < 400) {
                isAlphaLocked = false;
                mHomeTitleAreaRL.getBackground().setAlpha(y / 2);
                mHomeTitleCityTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_city_point, 0, 0, 0);
                mHomeTitleCityTV.setCompoundDrawablePadding(5);
                mHomeTitleCityTV.setTextColor(getResources().getColor(R.color.white));
                mHomeTitleSearchIconIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_title_search));
                mHomeTitleQrIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_richscan));
                mHomeTitleSearchLayoutRL.setBackgroundResource(R.color.title_home_search_color_white);
                mHomeTitleSearchLayoutRL.getBackground().setAlpha(90);
                mContentView.findViewById(R.id.home_title_search_line).setBackgroundResource(R.color.white);
                ((TextView) mContentView.findViewById(R.id.home_title_search_hint_text)).setTextColor(getResources().getColor(R.color.white));
            }
            mHomeTitleAreaRL.getBackground().setAlpha(255);
        } else {
            // First call at or past 400: switch to dark text and icons on an opaque bar with a
            // gray search box, and set the lock.
            if (y >= 400) {
                isAlphaLocked = true;
                mHomeTitleAreaRL.getBackground().setAlpha(255);
                mHomeTitleCityTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_city_point_reverse, 0, 0, 0);
                mHomeTitleCityTV.setCompoundDrawablePadding(5);
                mHomeTitleCityTV.setTextColor(getResources().getColor(R.color.standard_text_black));
                mHomeTitleSearchIconIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_title_search_reverse));
                mHomeTitleQrIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_richscan_reverse));
                mHomeTitleSearchLayoutRL.setBackgroundResource(R.color.new_edittext_gray);
                mHomeTitleSearchLayoutRL.getBackground().setAlpha(90);
                mContentView.findViewById(R.id.home_title_search_line).setBackgroundResource(R.color.meplus_time_color);
                ((TextView) mContentView.findViewById(R.id.home_title_search_hint_text)).setTextColor(getResources().getColor(R.color.meplus_time_color));
            }
            mHomeTitleAreaRL.getBackground().setAlpha(y / 2);
        }
    }

    /**
     * 设置下面的快捷入口
     */
    @Override
    public void setMainFuncAdapter(HomeFunctionGridAdapter functionAdapter, AdapterView.OnItemClickListener onItemClickListener) {
        // Both the adapter and the item click handler come from the presenter, so item clicks are
        // handled there rather than in onClick.
        mFunctionGridView.setAdapter(functionAdapter);
        mFunctionGridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setMoreFuncAdapter(HomeMoreFunctionGridAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        mMoreFunctionGridView.setAdapter(adapter);
        mMoreFunctionGridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClickFuncMore() {
        //显示“更多功能”
        if (mMoreFuctionAreaLL.isShown()) {
            mMoreFuctionAreaLL.setVisibility(View.GONE);
            mContentView.findViewById(R.id.new_station_top_line_top).setVisibility(View.VISIBLE);
        } else {
            mMoreFuctionAreaLL.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.new_station_top_line_top).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickBuildSearch(int searchModelStauts) {
        // Only with a tab listener set, it marks the search for refresh, records map status 10 in
        // the application object, then switches to tab two. The argument is not read.
        if (mTabListener != null) {
            ApartmentApplication.getInstance().setRefrushSearch(true);
            //记录点击状态
            ApartmentApplication.getInstance().setSearchMapStatus(10);
            mTabListener.onSelectedTabTwo();
        }
    }

    /**
     * 推荐楼盘布局
     *
     * @param isRecLayoutShow
     * @param isSourceMoreShow
     */
    @Override
    public void setRecommendLayoutStatus(boolean isRecLayoutShow, boolean isSourceMoreShow) {
        // Each flag maps directly to VISIBLE or GONE for its own view.
        if (isRecLayoutShow) {
            mRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            mRecommendLayout.setVisibility(View.GONE);
        }
        if (isSourceMoreShow) {
            mSourceMore.setVisibility(View.VISIBLE);
        } else {
            mSourceMore.setVisibility(View.GONE);
        }
    }

    /**
     * 专题楼盘布局
     *
     * @param isSpecLayoutShow
     */
    @Override
    public void setSpecialLayoutStatus(boolean isSpecLayoutShow) {
        if (isSpecLayoutShow) {
            mSpecialLayout.setVisibility(View.VISIBLE);
        } else {
            mSpecialLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadRecDataSuccess(HomeNewDirectListAdapter adapter) {
        // Each row is built by the adapter with no recycled view and no parent, then appended to
        // whatever mListLayout already holds.
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, null);
            mListLayout.addView(itemView);
        }
    }

    @Override
    public void loadPicAdData(boolean isPicAdGridShow, HomePicAdGridAdapter adapter,
                              AdapterView.OnItemClickListener onItemClickListener) {
        // When hidden, the grid keeps whatever adapter it had before.
        if (isPicAdGridShow) {
            mPicAdGridView.setAdapter(adapter);
            mPicAdGridView.setOnItemClickListener(onItemClickListener);
            mPicAdGridView.setVisibility(View.VISIBLE);
        } else {
            mPicAdGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadOperationData(boolean isOperationDataShow, HomeOperationGridAdapter adapter,
                                  AdapterView.OnItemClickListener onItemClickListener) {
        // Same pattern as loadPicAdData: set adapter and click handler and show, or just hide.
        if (isOperationDataShow) {
            mOperationGridView.setAdapter(adapter);
            mOperationGridView.setOnItemClickListener(onItemClickListener);
            mOperationGridView.setVisibility(View.VISIBLE);
        } else {
            mOperationGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadTopLineData(boolean isTopLineDataShow, View.OnClickListener onClickListener) {
        // Clicks on the headline text go to the presenter's listener. The icon beside it opens
        // NewsActivity and logs an analytics event.
        if (isTopLineDataShow) {
            mFocusTopLineTV.setOnClickListener(onClickListener);
            mContentView.findViewById(R.id.home_newsta_focus_top_line_area).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.focus_top_line_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityWithIntent(new BizIntent(mContext, NewsActivity.class));
                    MobclickAgent.onEvent(mContext, "焦点头条700");
                }
            });
        } else {
            mContentView.findViewById(R.id.home_newsta_focus_top_line_area).setVisibility(View.GONE);
        }
    }

    @Override
    public void isTopLineHaveNext(boolean isCurrentHasNext, String serString) {
        // When another headline follows, next() is called on the widget before the new text is
        // set. Otherwise only the text is replaced.
        if (isCurrentHasNext) {
            mFocusTopLineTV.next();
            mFocusTopLineTV.setText(serString);
        } else {
            mFocusTopLineTV.setText(serString);
        }
    }

    @Override
    public void loadSpecialBuildingData(String title, int r, int g, int b, String titledesc,
                                        String src, View.OnClickListener onClickListener) {
        // Each call builds one card and appends it to scrollLayout: the title coloured from the r,
        // g, b values (0–255 each), the description, and the image loaded through RequestLoader
        // with search_list_imglogo passed as both fallback drawables.
        LinearLayout linearParentLayout = (LinearLayout) View.inflate(mContext,
                R.layout.fragment_home_special_item, null);
        TextView titleTv = (TextView) linearParentLayout.findViewById(R.id.img_title);
        titleTv.setText(title);
        titleTv.setTextColor(Color.rgb(r, g, b));
        TextView titleDesc = (TextView) linearParentLayout.findViewById(R.id.img_titleDesc);
        titleDesc.setText(titledesc);
        ImageView imgSrc = (ImageView) linearParentLayout.findViewById(R.id.img_src);
        RequestLoader.getInstance().displayImage(src, imgSrc,
                ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo,
                R.drawable.search_list_imglogo, src, null);

        // A fixed 100 × 120 dp card with an 8dp left margin, so cards line up horizontally with a
        // gap before each one.
        int layoutParamsWidth = ScreenUtil.dip2px(mContext, 100);
        int layoutParamsHeight = ScreenUtil.dip2px(mContext, 120);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutParamsWidth, layoutParamsHeight);
        layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 8);
        linearParentLayout.setLayoutParams(layoutParams);
        linearParentLayout.setOnClickListener(onClickListener);
        scrollLayout.addView(linearParentLayout);
    }

    @Override
    public void initInspectAndAbilityEntrance() {
        // The preference "is_extra_income_city" decides whether the inspect area and image are
        // shown. Click listeners are set on both images whatever it holds.
        if (getPreferenceManager().getDefaultBoolData("is_extra_income_city", false)) {//开通踩盘
            mContentView.findViewById(R.id.home_newsta_inspect_area).setVisibility(View.VISIBLE);
            mInspectBuildIV.setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.home_newsta_inspect_area).setVisibility(View.GONE);
            mInspectBuildIV.setVisibility(View.GONE);
        }
        mInspectBuildIV.setOnClickListener(this);
        mHouseBuyAbilityIV.setOnClickListener(this);
    }

    @Override
    public void onSelectTab(int tabType) {
        // Indexes 0–3 map to tabs one to four. Other values, or a missing listener, do nothing.
        if (mTabListener != null) {
            switch (tabType) {
                case 0:
                    mTabListener.onSelectedTabOne();
                    break;
                case 1:
                    mTabListener.onSelectedTabTwo();
                    break;
                case 2:
                    mTabListener.onSelectedTabThree();
                    break;
                case 3:
                    mTabListener.onSelectedTabFour();
                    break;
            }
        }
    }

    @Override
    public void isPicAllShow(boolean isPicAllShow) {
        // The flag is inverted: true hides the activity area and false shows it.
        if (isPicAllShow) {
            mContentView.findViewById(R.id.home_newsta_picad_activity_area).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.home_newsta_picad_activity_area).setVisibility(View.VISIBLE);
        }
    }
}
