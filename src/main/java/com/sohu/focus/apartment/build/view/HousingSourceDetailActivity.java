/*
 * Shows the detail screen for one housing listing and the actions a visitor can take from it.
 * onCreate reads the city, group and house ids from the intent, builds the views and starts
 * loadData. When the load succeeds, setData fills the photo header, the price and info block and
 * the tabbed pager of other listings, then requests the consultant list. The result of that
 * request, or its failure, makes setBottomView choose which bottom buttons appear. mSourceData is
 * the shared record that nearly every later click handler reads, so those handlers only work after
 * a successful load. curSourceFragmentIndex survives state restore and is applied when the pager
 * is built.
 */
package com.sohu.focus.apartment.build.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.Listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.build.adapter.AutoHeightPagerAdapter;
import com.sohu.focus.apartment.build.model.ApartmentDetailUnit;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.build.model.HouseSourceDataModel;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit.CalculatorBuildLayout;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit.CalculatorBuildParamData;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.chat.model.ConsultantsModel.ConsultantsUnit;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit.CheckPaymentResult;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.ParseUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ConsultationPopupWindow;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.OverOpenScrollView;
import com.sohu.focus.apartment.widget.publish.AutoHeightViewPager;
import com.sohu.focus.apartment.widget.publish.CustomTabBar;
import com.sohu.focus.apartment.widget.publish.CustomTabBar.OnTabChangeListener;
import com.sohu.focus.apartment.widget.publish.ShareDialog.OnShareTypeListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatAgent.SessionIdListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 房源详情
 *
 */
@BizAlias("fyxqym")
public class HousingSourceDetailActivity extends BaseShareActivity implements OnClickListener,
        OnShareTypeListener, OnClickToConsultationListener {

    public static final String EXTRA_SOURCE_DATA = "source_data";

    private Context mContext;
    /**
     * Spinner shown while checkPaymentOrNot waits for the server; both response paths dismiss it.
     */
    private ProgressDialog mProgressDialog;

    private OverOpenScrollView mScrollView;
    private ImageView mReturnTopScrol;

    /**
     * Posts the delayed scroll back to the top after the photo header closes.
     */
    private Handler mHandler = new Handler();
    /**
     * Scroll offset at or beyond which the back-to-top button is shown; computed once in initView.
     */
    private int showHeight;
    /**
     * Photo header fragment placed into R.id.container; the scroll view's head callbacks and the
     * fragment's own listener both act on it.
     */
    private ApartmentDetailPicFragment mApartmentDetailPic;
    private AutoHeightViewPager mViewPager;
    private CustomTabBar mBar;

    /**
     * Bottom action slots and their dividers, looked up each time setBottomView runs; the second
     * slot is the one hidden in two-button layouts.
     */
    private TextView mBottomFirstView;
    private TextView mBottomSecondView;
    private TextView mBottomThirdView;
    private View mBottomFirstDivider;
    private View mBottomSecondDivider;

    private String mCityId;
    /**
     * Passed along to the phone call, the login intent and the chat preference entry.
     */
    private String mBuildId;
    /**
     * Starts as the intent's group id; setData overwrites it with the server's group id, which
     * then drives the consultant request, the sign-ups and the chat.
     */
    private String mGroupId;

    private String mHouseId;
    private LinearLayout order;

    /**
     * Set only when the detail response has error code 0 and non-null data; it stays null before
     * that. Most click handlers dereference it without a check.
     */
    private HouseSourceDataModel.HouseSourceData mSourceData;

    /**
     * Either replaced by the consultant response or cleared; whether it is empty decides the
     * bottom button layout.
     */
    private ArrayList<ConsultantsModel.ConsultantsUnit> mConsulList = new ArrayList<>();

    /**
     * Pages for the "other listings" pager; only created when at least one of the two
     * other-listing lists is non-empty.
     */
    private ArrayList<BaseFragment> mFragments;
    private AutoHeightPagerAdapter mAdapter;

    private ArrayList<String> mApartPicList = new ArrayList<>();

    /**
     * Selected tab and page; written by the tab bar, saved under "index" and reapplied when
     * setFragmentData builds the pager.
     */
    private int curSourceFragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, because the platform rejects
        // window features once content has been added.
        setContentView(R.layout.activity_housing_source_detail);
        mContext = this;

        // A missing city id falls back to the application's current city below; the group id may
        // be replaced later by the server value.
        mCityId = getIntent().getStringExtra("city_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mHouseId = getIntent().getStringExtra("house_id");
        // Registers the view ids for the loading, success, failure and network-error states that
        // onRefresh, onSucceed, onCommonFailed and onNetError later switch between.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.successview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);

        if (TextUtils.isEmpty(mCityId)) {
            mCityId = String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
        }
        initTitle();
        initView();

        // The saved index is read before loadData, so the pager built after the response reopens
        // the previously selected tab.
        if (savedInstanceState != null) {
            curSourceFragmentIndex = savedInstanceState.getInt("index", 0);
        }

        loadData();
        MobclickAgent.onEvent(this, "房源详情");
        // Share callbacks come back to this activity so it can adjust the text per channel and log
        // events.
        mShareDialog.setOnShareTypeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the selected tab so a recreated activity can reselect it.
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putInt("index", curSourceFragmentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the same key that onCreate already reads, so the index is correct whichever
        // callback delivers it.
        curSourceFragmentIndex = savedInstanceState.getInt("index", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void gc() {
        // Drops references to the header fragment, views, adapter, pages, data and consultants;
        // the header fragment gets its own gc call first so it can release its resources.
        super.gc();
        if (mApartmentDetailPic != null) {
            mApartmentDetailPic.gc();
            mApartmentDetailPic = null;
        }
        mScrollView = null;
        mViewPager = null;
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (CommonUtils.notEmpty(mFragments)) {
            mFragments.clear();
            mFragments = null;
        }
        mSourceData = null;
        if (mConsulList != null) {
            mConsulList.clear();
            mConsulList = null;
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The share button's handler logs an analytics event, then opens the base class's share
        // dialog.
        mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.btn_build_share), new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "房源分享");
                showShareDialog();
            }
        });

        mTitleHelper.setLeftView(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share button stays disabled until loadFinished has data to share.
        setTopViewStatus(false);
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(mContext);

        mScrollView = (OverOpenScrollView) findViewById(R.id.scroll_view);
        mScrollView.setHeadImage(R.id.head_layout);
        mReturnTopScrol = (ImageView) findViewById(R.id.return_top_scrol);

        mReturnTopScrol.setOnClickListener(this);
        // Three screen heights minus the 52dp bar. For example, with a 1920 px screen and 52dp
        // equal to 156 px, this gives (1920 - 156) * 3 = 5292 px of scrolling before the button
        // appears.
        showHeight = (ApartmentApplication.getInstance().getScreenHeigth() - ScreenUtil.dip2px(mContext, 52.0f)) * 3;
        // Switches to the loading state before the request in onCreate starts.
        onRefresh();

        mViewPager = (AutoHeightViewPager) findViewById(R.id.other_housing_source_viewpager);
        initBar();
        order = (LinearLayout) findViewById(R.id.order);
        order.setOnClickListener(this);
    }

    private void initBar() {
        mBar = (CustomTabBar) findViewById(R.id.other_housing_source_bar);
        mBar.setSelectedTextSize(16);
        mBar.setSelectedTextColor(getResources().getColor(R.color.new_text_dark_black));
        mBar.setNormalTextSize(16);
        mBar.setNormalTextColor(getResources().getColor(R.color.new_text_dark_black));
        mBar.setBarHeight(2);
        mBar.setBarWidthScale(0.9f);
        // A tab tap records the new index and animates the pager to it; PagerChangeListener
        // handles the other direction, from swipe to tab.
        mBar.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public boolean onTabChanged(int newIndex) {
                curSourceFragmentIndex = newIndex;
                mViewPager.setCurrentItem(newIndex, true);
                return true;
            }

        });
    }

    private void loadData() {
        Request<HouseSourceDataModel> req = new Request<>(mContext);
        // The URL uses the application's current city rather than mCityId. Caching is off, so only
        // loadFinish or loadError fires.
        req.url(UrlUtils.getGetHouseItemDetail(ApartmentApplication.getInstance().getCurrentCityId(), mHouseId))
                .cache(false).clazz(HouseSourceDataModel.class)
                .listener(new ResponseListener<HouseSourceDataModel>() {

                    @Override
                    public void loadFinish(HouseSourceDataModel response, long dataTime) {
                        // The record is stored only on error code 0 with data. loadFinished still
                        // receives every response so it can pick the success or failure state.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            mSourceData = response.getData();
                        }
                        loadFinished(response);
                    }

                    @Override
                    public void loadFromCache(HouseSourceDataModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(CODE errorCode) {
                        // The network-error view appears only when nothing has loaded yet, so a
                        // failed retry after an earlier success leaves the shown content in place.
                        // Reload shows the loading state, then repeats the request.
                        if (mSourceData == null) {
                            onNetError(new onReloadListener() {
                                @Override
                                public void onReload() {
                                    onRefresh();
                                    loadData();
                                }
                            });
                        }
                    }
                }).exec();
    }

    private void loadFinished(HouseSourceDataModel response) {
        // Success needs a response, a stored record and an error code other than 1. Otherwise the
        // common failure view offers the same reload as the network-error path.
        if (response != null && mSourceData != null && response.getErrorCode() != 1) {
            // Enables sharing, fills every section, and only then reveals the success view.
            setTopViewStatus(true);
            setData(mSourceData);
            onSucceed();
        } else {
            onCommonFailed(new onReloadListener() {
                @Override
                public void onReload() {
                    onRefresh();
                    loadData();
                }
            });
        }
    }

    private void setData(HouseSourceDataModel.HouseSourceData houseSourceData) {
        // From here on mGroupId is the server's value, which the consultant request and the
        // sign-up intents use.
        mGroupId = houseSourceData.getGroup_id();
        if (CommonUtils.notEmpty(houseSourceData.getHouse_name())) {
            mTitleHelper.setCenterViewText(houseSourceData.getHouse_name());
        }
        // The header fragment must exist before the head-state listener below runs, because every
        // callback dereferences mApartmentDetailPic.
        setHousingSourceDetailPic(houseSourceData);
        setHousingSourceDetailInfoData(houseSourceData);
        setFragmentData(houseSourceData);
        // Opening or touching the header hides the bottom bar. Closing it waits 200 ms, then
        // scrolls to the top and shows the bar again.
        mScrollView.setListener(new OverOpenScrollView.HeadStateListenter() {

            @Override
            public void headOpen() {
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                mApartmentDetailPic.setOpen();
            }

            @Override
            public void headClosed() {

                mApartmentDetailPic.setClosed();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, 0);
                        findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
                    }
                }, 200);

            }

            @Override
            public void headTouch() {
                mApartmentDetailPic.setTouch();
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
            }
        });
        // Without a group id no consultants can be fetched, so the bar is built right away from
        // the still-empty consultant list.
        if (CommonUtils.notEmpty(mGroupId)) {
            requestConsultantsList(mGroupId);
        } else {
            CommonUtils.makeToast("抱歉由于网络问题，暂时无法获取置业顾问列表");
            setBottomView();
        }
        // Drives the back-to-top button from touch and fling scrolling.
        mScrollView.setOnTouchListener(new ScrollAction());
    }

    private void requestConsultantsList(String groupId) {
        new Request<ConsultantsModel>(this).url(
                UrlUtils.getConsultantsList(groupId)).cache(false)
                .clazz(ConsultantsModel.class).listener(new ResponseListener<ConsultantsModel>() {

            @Override
            public void loadFromCache(ConsultantsModel cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(ConsultantsModel response, long dataTime) {
                // A success with at least one consultant replaces the list; any other result
                // clears it. Every outcome ends in setBottomView, so the bar is built once the
                // request completes.
                if (response.getErrorCode() == 0 && response.getData().size() > 0) {
                    mConsulList = response.getData();
                } else {
                    mConsulList.clear();
                }
                setBottomView();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mConsulList.clear();
                setBottomView();
            }
        }).exec();
    }

    private void setFragmentData(HouseSourceDataModel.HouseSourceData houseSourceData) {
        // Fragments and tab titles are appended in the same order, so tab i always matches page i.
        // For example, when only other-building listings exist, there is one tab, "其他楼盘房源", at
        // index 0. When both lists are empty, no tabs are added and the pager gets no adapter.
        if (CommonUtils.notEmpty(houseSourceData.getOther_houses()) || CommonUtils.notEmpty(houseSourceData.getOther_building_houses())) {
            mFragments = new ArrayList<>();
            ArrayList<String> items = new ArrayList<>();

            if (CommonUtils.notEmpty(houseSourceData.getOther_houses())) {
                mFragments.add(ThisBuildOtherSourceFragment
                        .newInstance(houseSourceData.getOther_houses()));
                items.add("本楼盘其他房源");
            }
            if (CommonUtils.notEmpty(houseSourceData.getOther_building_houses())) {
                mFragments.add(OtherBuildOtherSourceFragment.newInstance(houseSourceData.getOther_building_houses()));
                items.add("其他楼盘房源");
            }
            mBar.addTabs(items);
            mAdapter = new AutoHeightPagerAdapter(getSupportFragmentManager(),
                    mFragments);

            mViewPager.setAdapter(mAdapter);
            // Keeps one page on each side alive, so switching between the two tabs does not
            // rebuild them.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setOnPageChangeListener(new PagerChangeListener());
            // Applies the index restored in onCreate or onRestoreInstanceState.
            mViewPager.setCurrentItem(curSourceFragmentIndex);
        }
    }

    private void setHousingSourceDetailInfoData(HouseSourceDataModel.HouseSourceData houseSourceData) {
        ((TextView) findViewById(R.id.housing_source_name)).setText(houseSourceData.getHouse_name());
        ((TextView) findViewById(R.id.housing_id)).setText(houseSourceData.getSerial_number());
        // The discounted total defaults to zero; a null totalPrice means no original total was
        // supplied.
        BigDecimal disTotalPrice = BigDecimal.ZERO;
        BigDecimal totalPrice = null;
        if (CommonUtils.notEmpty(houseSourceData.getDiscount_total_price())) {
            ((TextView) findViewById(R.id.housing_price)).setText(houseSourceData.getDiscount_total_price() + "万/套");
            // Both totals must be numeric strings; new BigDecimal throws
            // NumberFormatException on anything else.
            disTotalPrice = new BigDecimal(houseSourceData.getDiscount_total_price());
            if (CommonUtils.notEmpty(houseSourceData.getExpected_total_price())) {
                ((TextView) findViewById(R.id.housing_old_price)).setText(houseSourceData.getExpected_total_price() + "万");
                // The original total is shown struck through next to the discounted one.
                totalPrice = new BigDecimal(houseSourceData.getExpected_total_price());
                ((TextView) findViewById(R.id.housing_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Discount is the original total minus the discounted total. For example, "120.50" and
            // "115.5" give 5.00; stripTrailingZeros turns that into "立减5万". Equal totals, or a
            // missing original total, give zero, and the badge is hidden.
            BigDecimal discount = totalPrice == null ? BigDecimal.ZERO : totalPrice.subtract(disTotalPrice);
            if (discount.signum() != 0) {
                findViewById(R.id.housing_privilege).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.housing_privilege)).setText("立减" + discount.stripTrailingZeros().toPlainString() + "万");
            } else {
                findViewById(R.id.housing_privilege).setVisibility(View.GONE);
            }
        } else if (CommonUtils.notEmpty(houseSourceData.getExpected_total_price())) {
            ((TextView) findViewById(R.id.housing_price)).setText(houseSourceData.getExpected_total_price() + "万/套");
        } else {
            ((TextView) findViewById(R.id.housing_price)).setText("价格待定");
        }

        // The unit price follows the same pattern as the total: the discounted price is shown with
        // the original struck through, otherwise the plain price, otherwise "价格待定".
        if (CommonUtils.notEmpty(houseSourceData.getDiscount_avg_price())) {
            ((TextView) findViewById(R.id.housing_unit_price)).setText(houseSourceData.getDiscount_avg_price() + "元/㎡");
            if (CommonUtils.notEmpty(houseSourceData.getAvg_price())) {
                ((TextView) findViewById(R.id.housing_old_unit_price)).setText(houseSourceData.getAvg_price() + "元/㎡");
                ((TextView) findViewById(R.id.housing_old_unit_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            if (CommonUtils.notEmpty(houseSourceData.getAvg_price())) {
                ((TextView) findViewById(R.id.housing_unit_price)).setText(houseSourceData.getAvg_price() + "元/㎡");
            } else {
                ((TextView) findViewById(R.id.housing_unit_price)).setText("价格待定");
            }
        }

        // The down payment row depends only on the original total being present, whatever the
        // discounted price is.
        if (CommonUtils.notEmpty(houseSourceData.getExpected_total_price())) {
            findViewById(R.id.housing_down_payment_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.housing_down_payment)).setText(houseSourceData.getInitial_payment());
        } else {
            findViewById(R.id.housing_down_payment_layout).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.housing_house_type)).setText(houseSourceData.getHuxing());
        // The orientation row is hidden entirely when no direction is supplied, rather than left
        // blank.
        if (CommonUtils.notEmpty(houseSourceData.getDirection())) {
            findViewById(R.id.housing_orientation_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.housing_orientation)).setText(houseSourceData.getDirection());
        } else {
            findViewById(R.id.housing_orientation_layout).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.housing_build)).setText(houseSourceData.getBuilding_name());
        ((TextView) findViewById(R.id.housing_unit)).setText(houseSourceData.getUnit_info());
        ((TextView) findViewById(R.id.housing_floor)).setText(houseSourceData.getLayer_info());
        ((TextView) findViewById(R.id.housing_address)).setText(houseSourceData.getProj_address());
        ((TextView) findViewById(R.id.housing_house)).setText(houseSourceData.getProj_name());
        // The mortgage button appears only when some total price exists, which getOfflineCalcParam
        // then passes to the calculator as the price.
        if (CommonUtils.isEmpty(houseSourceData.getDiscount_total_price()) && CommonUtils.isEmpty(houseSourceData.getExpected_total_price())) {
            findViewById(R.id.housing_source_calculate_mortgage).setVisibility(View.GONE);
        } else {
            findViewById(R.id.housing_source_calculate_mortgage).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.housing_source_calculate_mortgage)).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.check_map)).setOnClickListener(this);


    }

    private void setHousingSourceDetailPic(HouseSourceDataModel.HouseSourceData houseSourceData) {
        // The second argument is false when photos exist and true when the list is empty.
        if (CommonUtils.notEmpty(houseSourceData.getHouse_photos())) {
            mApartmentDetailPic = ApartmentDetailPicFragment
                    .newInstance(houseSourceData.getHouse_photos(), false);
        } else {
            mApartmentDetailPic = ApartmentDetailPicFragment
                    .newInstance(houseSourceData.getHouse_photos(), true);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace swaps out any header fragment from an earlier load instead of stacking a second
        // one.
        fragmentTransaction.replace(R.id.container, mApartmentDetailPic);
        fragmentTransaction.commit();
        // Tapping the header hides the bottom bar and asks the scroll view to change its head
        // state, which then comes back through the head callbacks set in setData.
        mApartmentDetailPic.setListener(new ApartmentDetailPicFragment.StateListener() {

            @Override
            public void onStateclick() {
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                mScrollView.setStateChanger();
            }
        });
    }

    private void setBottomView() {
        mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
        mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
        mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);

        mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
        mBottomSecondDivider = findViewById(R.id.bottom_second_divider);

        findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
        // The bar's background view consumes every touch, so taps in its gaps do not reach the
        // content underneath.
        findViewById(R.id.bottom_area_view).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With consultants available: an active buying-group offer shows discount, chat and call;
        // otherwise a house tour shows tour, chat and call; otherwise only chat and call. Without
        // consultants, the tour and discount options fill the slots instead of chat.
        if (mConsulList != null && !mConsulList.isEmpty()) {

            // The buying group counts only when it has a non-empty active name; the tour needs
            // only a non-null group.
            if (mSourceData.getBuyingGroup() != null
                    && !TextUtils.isEmpty(mSourceData.getBuyingGroup().getActiveName())) {
                mBottomFirstView.setText("获取优惠");
                mBottomSecondView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3);
            } else if (mSourceData.getGroup() != null) {
                mBottomFirstView.setText("报名看房团");
                mBottomSecondView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3);
            } else {
                // In two-button layouts the first and third slots carry the actions, because
                // setBottomViewVisiable hides the middle slot.
                mBottomFirstView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(2);
            }
        } else if (mSourceData.getBuyingGroup() != null
                && !TextUtils.isEmpty(mSourceData.getBuyingGroup().getActiveName())
                && mSourceData.getGroup() != null) {
            mBottomFirstView.setText("报名看房团");
            mBottomSecondView.setText("获取优惠");
            mBottomThirdView.setText("联系售楼处");
            mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
            mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
            mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
            setBottomViewVisiable(3);
        } else if (mSourceData.getBuyingGroup() != null
                && !TextUtils.isEmpty(mSourceData.getBuyingGroup().getActiveName())) {
            mBottomFirstView.setText("获取优惠");
            mBottomThirdView.setText("联系售楼处");
            mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
            mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
            setBottomViewVisiable(2);
        } else if (mSourceData.getGroup() != null) {
            mBottomFirstView.setText("报名看房团");
            mBottomThirdView.setText("联系售楼处");
            mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
            mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
            setBottomViewVisiable(2);
        } else {
            // With no consultants, no offer and no tour, calling the sales office is the only
            // action left.
            mBottomFirstView.setText("联系售楼处");
            mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
            setBottomViewVisiable(1);
        }
    }

    private void setBottomViewVisiable(int i) {
        // 3 shows all slots, 2 hides the middle one, 1 keeps only the first, and any other count
        // hides the whole bar.
        if (i == 3) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.VISIBLE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(true, true);
        } else if (i == 2) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(false, true);

        } else if (i == 1) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.GONE);
            setBottomDividerVisiable(false, false);
        } else {
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }

    }

    private void setBottomDividerVisiable(boolean first, boolean second) {
        // Both dividers show for three slots and only the second shows for two. (true, false) is
        // never passed and would fall to the last branch, hiding both.
        if (first && second) {
            mBottomFirstDivider.setVisibility(View.VISIBLE);
            mBottomSecondDivider.setVisibility(View.VISIBLE);
        } else if (!first && second) {
            mBottomFirstDivider.setVisibility(View.GONE);
            mBottomSecondDivider.setVisibility(View.VISIBLE);
        } else {
            mBottomFirstDivider.setVisibility(View.GONE);
            mBottomSecondDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_top_scrol:
                // Scrolls to the top and hides the button at once, without waiting for
                // ScrollAction's next check.
                mScrollView.smoothScrollTo(0, 0);
                mReturnTopScrol.setVisibility(View.GONE);
                break;
            case R.id.housing_source_calculate_mortgage:
                jumpToCalculator();
                break;
            case R.id.check_map:
                BizIntent mapIntent = new BizIntent(mContext, DetailMapActivity.class);
                mapIntent.putExtra("title", mSourceData.getProj_name());
                // The map price prefers the discounted total, then the original total. With
                // neither, no "price" extra is sent.
                if (CommonUtils.notEmpty(mSourceData.getDiscount_total_price())) {
                    mapIntent.putExtra("price", "约" + mSourceData.getDiscount_total_price() + "万/套");
                } else if (CommonUtils.notEmpty(mSourceData.getExpected_total_price())) {
                    mapIntent.putExtra("price", "约" + mSourceData.getExpected_total_price() + "万/套");
                }
                mapIntent.putExtra("latitude", mSourceData.getLat());
                mapIntent.putExtra("longitude", mSourceData.getLng());
                startActivity(mapIntent);
                break;
            case R.id.order:
                houseShowSignUpForIntention();
                break;
            default:
                break;
        }

    }

    @Override
    public void onShareTypeToWeiBo() {
        // Weibo gets the description, the link and an account mention in a single text; the other
        // channels use the fields from setShareParams.
        shareContent = mSourceData.getSharedDesc()
                + mSourceData.getSharedUrl()+
                " @示例账号";
        MobclickAgent.onEvent(this, "房源分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "房源分享到微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "房源分享到朋友圈");
    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "房源分享到QQ好友");
    }

    @Override
    public int setShareParams() {
        // Fills the base class's share fields from the loaded record; all of them need mSourceData
        // to be non-null.
        shareContent = mSourceData.getSharedDesc();
        shareImgUrl = "http://images.example/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png";
        // The project name and the house name are joined without a separator, and empty parts are
        // skipped. For example, "X" and "" give "X".
        shareTitle = getApartShareTitle(mSourceData.getProj_name(), mSourceData.getHouse_name());
        shareUrl = mSourceData.getSharedUrl();
        return 0;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity goes through here and gets the slide-in animation,
        // including the intents built in the sign-up and chat methods.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private String getApartShareTitle(String buildName, String sourceName) {
        StringBuffer apartTitle = new StringBuffer();
        if (!TextUtils.isEmpty(buildName)) {
            apartTitle.append(buildName);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            apartTitle.append(sourceName);
        }
        return apartTitle.toString();
    }

    private void setTopViewStatus(boolean status) {
        // Only the enabled state of the share image changes; its visibility stays the same.
        if (status) {
            findViewById(R.id.right_view_image).setEnabled(true);
        } else {
            findViewById(R.id.right_view_image).setEnabled(false);
        }
    }

    private void jumpToCalculator() {
        // Opens the loan calculator with this listing's city, group and a one-layout parameter set
        // built offline from the loaded record.
        BizIntent intent = new BizIntent(this, LoanCalculatorActivity.class);
        intent.putExtra("city_id", mSourceData.getCity_id());
        intent.putExtra("group_id", mSourceData.getGroup_id());
        intent.putExtra("calculator_build_param", getOfflineCalcParam());
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Builds calculator input from local data only. calcData carries the project name and one
     * layout, and it is the object returned.
     */
    private CalculatorBuildParamData getOfflineCalcParam() {
        CalculatorBuildParamData calcParam = new CalculatorBuildParamData();
        CalculatorBuildParamData calcData = new CalculatorBuildParamData();
        calcData.setProjName(mSourceData.getProj_name());
        CalculatorBuildLayout huxing = new CalculatorBuildLayout();
        // The building area is used when it is present and parses to a non-zero number. Otherwise
        // the flat area is used with the flat label, and if that is also empty or zero the area
        // becomes "0". For example, build_area "0" and flat_area "" give area "0" typed as flat.
        if (CommonUtils.isEmpty(mSourceData.getBuild_area()) || ParseUtil.parseDouble(mSourceData.getBuild_area(), 0.0) == 0.0) {
            huxing.setArea(mSourceData.getFlat_area());
            huxing.setAreaType(getString(R.string.area_type_flat));
            if (CommonUtils.isEmpty(mSourceData.getFlat_area()) || ParseUtil.parseDouble(mSourceData.getFlat_area(), 0.0) == 0.0) {
                huxing.setArea("0");
            }
        } else {
            huxing.setArea(mSourceData.getBuild_area());
            huxing.setAreaType(getString(R.string.area_type_build));
        }
        // The price follows the same preference as the display: discounted total, then original
        // total. With neither, no price is set.
        if (CommonUtils.notEmpty(mSourceData.getDiscount_total_price())) {
            huxing.setPrice(mSourceData.getDiscount_total_price());
        } else if (CommonUtils.notEmpty(mSourceData.getExpected_total_price())) {
            huxing.setPrice(mSourceData.getExpected_total_price());
        }

        huxing.setLayoutName(mSourceData.getLayout_name());
        List<CalculatorBuildLayout> huxingList = new ArrayList<>();
        huxingList.add(huxing);
        calcData.setLayouts(huxingList);
        // No bank rates or discount are sent, leaving those choices to the calculator.
        calcData.setBankInfos(null);
        calcData.setDiscount(null);
        return calcData;
    }

    /**
     * Only reachable from the discount button, which setBottomView wires only when
     * getBuyingGroup() is non-null.
     */
    private void privilegeSignUp() {
        MobclickAgent.onEvent(mContext, "户型详情优惠报名按钮");
        // With an order activity number the server is first asked which cards are in effect.
        // Otherwise the sign-up opens directly with no cards, which sends PaymentOrNot "0".
        if (CommonUtils.notEmpty(mSourceData.getBuyingGroup().getOrderActivityNo())) {
            checkPaymentOrNot(mSourceData.getBuyingGroup().getOrderActivityNo());
        } else {
            jumpToSingUpActivity("");
        }
    }

    /**
     * SignUpType 1 selects the discount sign-up. PaymentOrNot is "1" exactly when at least one
     * effective card number was found. The card list itself is only logged.
     */
    public void jumpToSingUpActivity(String homecards) {
        LogUtils.i("homecard", "cardNo:    " + homecards);
        Intent groupIntent = new Intent();
        groupIntent.setClass(this, SignUpActivity.class);
        groupIntent.putExtra("SignUpType", 1);
        groupIntent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homecards) ? "0" : "1");
        groupIntent.putExtra("CityId", mCityId);
        groupIntent.putExtra("BuyingGroup", getBuyingParam());
        startActivity(groupIntent);
        overridePendingTransitions();
        // The referral tag is the class's BizAlias value plus a suffix, for example "fyxqym-yhbm".
        ApartmentApplication.getInstance().startReferService(
                getClass().getAnnotation(BizAlias.class).value() + "-yhbm");
    }

    /**
     * Copies the record's buying-group fields into the parameter type that SignUpActivity
     * receives.
     */
    private BuyingGroupParam getBuyingParam() {
        BuyingGroupParam param = new BuyingGroupParam();
        ApartmentDetailUnit.BuyingGroupParam temp = mSourceData.getBuyingGroup();
        param.setActiveDesc(temp.getActiveDesc());
        param.setActiveId(temp.getActiveId());
        param.setActiveName(temp.getActiveName());
        param.setActiveTitle(temp.getActiveTitle());
        param.setAddress(temp.getAddress());
        param.setAvgPrice(temp.getAvgPrice());
        // activeEnd is converted to text first. If buildId is null or not numeric, parseInt
        // throws, the exception is swallowed, buildId stays at the parameter's default, and the
        // later fields are still copied.
        try {
            param.setActiveEnd(temp.getActiveEnd() + "");
            param.setBuildId(Integer.parseInt(temp.getBuildId()));
        } catch (Exception e) {
        }

        param.setBuildName(temp.getBuildName());
        param.setGovLocateId(temp.getGovLocateId());
        param.setGovLocateName(temp.getGovLocateName());
        param.setGroupId(temp.getGroupId());
        param.setHouseNum(temp.getHouseNum());
        param.setIfBuy(temp.getIfBuy());
        param.setOrderActivityNo(temp.getOrderActivityNo());
        param.setPhoto(temp.getPhoto());
        param.setStatus(temp.getStatus());
        param.setTotalSignupCount(temp.getTotalSignupCount());
        return param;
    }

    /**
     * Shows the spinner, then asks the server for the cards linked to the order activity number;
     * both callbacks dismiss the spinner before acting.
     */
    public void checkPaymentOrNot(String order) {
        mProgressDialog.show();
        final Request<CheckPaymentUnit> req = new Request<>(this);
        req.url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order)).cache(false)
                .clazz(CheckPaymentUnit.class).method(0)
                .listener(new ResponseListener<CheckPaymentUnit>() {
                    @Override
                    public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(CheckPaymentUnit response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Error code 0 with a non-empty result list continues to the sign-up;
                        // anything else shows a server-error toast and opens nothing.
                        if (response.getErrorCode() == 0
                                && CommonUtils.notEmpty(response.getData().getResult())) {
                            List<CheckPaymentResult> cards = response.getData().getResult();
                            StringBuilder sb = new StringBuilder("");
                            // Collects the activity numbers of cards whose isEffect is "1" and
                            // drops the trailing comma. For example, A(1), B(0), C(1) give "A,C".
                            // If none are in effect the string is empty, so the sign-up opens with
                            // PaymentOrNot "0".
                            for (CheckPaymentResult card : cards) {
                                if (card.getIsEffect().equals("1")) {
                                    sb.append(card.getActivityNo() + ",");
                                }
                            }
                            if (sb.length() > 0) {
                                sb.replace(sb.length() - 1, sb.length(), "");
                            }
                            jumpToSingUpActivity(sb.toString());
                        } else {
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadError(CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showToast(getString(R.string.no_network));
                    }

                }).exec();
    }

    /**
     * Tour sign-up (SignUpType 0) using the tour's line, title, end date and headcount. It
     * dereferences getGroup(), which setBottomView guarantees by wiring this only when the group
     * is non-null.
     */
    private void houseShowSignUp() {
        MobclickAgent.onEvent(mContext, "户型详情看房团报名按钮");
        Intent showIntent = new Intent();
        showIntent.setClass(mContext, SignUpActivity.class);

        showIntent.putExtra("SignUpType", 0);
        showIntent.putExtra("CityId", mCityId);
        showIntent.putExtra("LineId", mSourceData.getGroup().getLineId());
        showIntent.putExtra("SubTitle", mSourceData.getGroup().getTitle());
        showIntent.putExtra("EndDate", DateUtil.getFormatDate(mSourceData.getGroup().getApplyEndDate()));
        showIntent.putExtra("PerNum", mSourceData.getGroup().getSignUpNum());
        showIntent.putExtra("join_source", "63");
        showIntent.putExtra("group_id", mGroupId);
        startActivity(showIntent);
        overridePendingTransitions();
        // Tour sign-ups use the "-kftbmy" referral suffix; the viewing request below sends the
        // same suffix.
        ApartmentApplication.getInstance().startReferService(
                getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
    }

    /**
     * Viewing request from the "order" view. Unlike houseShowSignUp it also works without a tour,
     * sending empty line, date and headcount. Its subtitle is the project name, and apply_type "2"
     * marks it as this kind of request.
     */
    private void houseShowSignUpForIntention() {
        MobclickAgent.onEvent(mContext, "预约看房按钮");
        Intent showIntent = new Intent();
        showIntent.setClass(mContext, SignUpActivity.class);
        showIntent.putExtra("SignUpType", 0);
        showIntent.putExtra("CityId", mCityId);
        if (mSourceData.getGroup() != null) {
            showIntent.putExtra("LineId", mSourceData.getGroup().getLineId());
            showIntent.putExtra("EndDate", DateUtil.getFormatDate(mSourceData.getGroup().getApplyEndDate()));
            showIntent.putExtra("PerNum", mSourceData.getGroup().getSignUpNum());
        } else {
            showIntent.putExtra("LineId", "");
            showIntent.putExtra("EndDate", "");
            showIntent.putExtra("PerNum", "");
        }
        showIntent.putExtra("SubTitle", mSourceData.getProj_name());
        showIntent.putExtra("join_source", "63");
        showIntent.putExtra("group_id", mGroupId);
        showIntent.putExtra("apply_type", "2");
        startActivity(showIntent);
        overridePendingTransitions();
        ApartmentApplication.getInstance().startReferService(
                getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
    }

    protected void makeCall() {
        // Dials through the listing's phone400 prefix and number, tagged "hxxq" along with the
        // build, city and group ids.
        CallPhoneUtil.callPhone(this, mSourceData.getPhone400().getPhonrPrefix(), mSourceData.getPhone400().getPhone(), mBuildId,
                mCityId, mGroupId, "hxxq");
    }

    private void consulPopWindowShow() {
        // The popup lists mConsulList below the title view, dims the pop_background view behind
        // it, and calls toConsultation with the chosen consultant.
        new ConsultationPopupWindow(this).setBackgroundView(findViewById(R.id.pop_background))
                .setConsultantsList(mConsulList).setOnClickToConsultation(this)
                .setTargetView(findViewById(R.id.title)).create().show();
    }

    @Override
    public void toConsultation(final ConsultantsUnit unit) {

        // Logged-in users go straight to chat. Others may log in, with the chosen consultant and
        // target_class 7 passed to the login screen, or skip and chat anyway.
        if (AccountManger.getInstance().isLoginState()) {
            consultConsultant(unit);
        } else {
            new FocusAlertDialog.Builder(this)
                    .setMessage(getString(R.string.consulation_login_tip))
                    .setPositiveButton(getString(R.string.login_right_now), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HousingSourceDetailActivity.this, LoginWebActivity.class);
                            intent.putExtra("consulation_login", unit);
                            intent.putExtra("target_class", 7);
                            intent.putExtra("group_id", mGroupId);
                            intent.putExtra("build_id", mBuildId);
                            intent.putExtra("city_id", mCityId);
                            intent.putExtra("build_name", mSourceData.getProj_name());
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.skip_over), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            consultConsultant(unit);
                        }
                    }).create().show();
        }
    }

    private void consultConsultant(final ConsultantsUnit unit) {
        // Asks the chat agent for a session with this group and consultant. The chat screen opens
        // only from the callback, once a session id exists.
        ChatAgent.prepareChatWith(mGroupId, Long.parseLong(unit.getUid()),
                new SessionIdListener() {

                    @Override
                    public void onSessionIdGot(int sessionId) {
                        String from = AccountManger.getInstance().getUid();
                        BizIntent intent = new BizIntent(HousingSourceDetailActivity.this,
                                ChatActivity.class);
                        // The user id, consultant id and group id are parsed as longs; a
                        // non-numeric value throws NumberFormatException here.
                        intent.putExtra("from", Long.parseLong(from));
                        intent.putExtra("to", Long.parseLong(unit.getUid()));
                        intent.putExtra("sessionId", (long) sessionId);
                        intent.putExtra("groupId", Long.parseLong(unit.getGroupId()));
                        intent.putExtra("nick", unit.getName());
                        intent.putExtra("headUrl", unit.getPicUrl());
                        intent.putExtra("buildName", mSourceData.getProj_name());
                        intent.putExtra("phone", unit.getPhone400());
                        intent.putExtra("onLine", unit.isOnline());
                        intent.putExtra("city_id", mCityId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_nochange,
                                R.anim.alpha_dismiss);
                        // Records the session id against mBuildId in the user preferences.
                        PreferenceManger.getInstance().saveUserData(
                                sessionId + "", mBuildId);
                    }
                });
    }

    /**
     * Each of the four small listeners below routes a bottom-bar tap to the matching action, so
     * setBottomView can assign actions to any slot.
     */
    private class ConsultationOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            consulPopWindowShow();
        }

    }

    private class MakeCallOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            makeCall();
        }

    }

    private class HouseShowSignUpOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            houseShowSignUp();
        }

    }

    private class PrivilegeSignUpOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            privilegeSignUp();
        }
    }

    private class PagerChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps the tab bar in step with swipes. With the tab listener in initBar, the bar and the
         * pager follow each other both ways.
         */
        @Override
        public void onPageSelected(int index) {
            mBar.goToIndex(index);
        }

    }

    /**
     * Shows the back-to-top button once scrolling passes showHeight, including while a fling keeps
     * moving after the finger lifts.
     */
    class ScrollAction implements android.view.View.OnTouchListener {
        private int lastY = 0;
        /**
         * Message code used to tell this handler's polling messages apart.
         */
        private int touchEventId = -9983761;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View scroller = (View) msg.obj;
                // Compares the current offset with the last one. If the view has stopped, it makes
                // a final visibility update. If it is still moving, it records the offset, updates
                // visibility and polls again 1 ms later. For example, offsets 0 → 800 → 800
                // trigger one repost and then stop.
                if (msg.what == touchEventId) {
                    if (lastY == scroller.getScrollY()) {
                        if (showHeight <= mScrollView.getScrollY()) {
                            mReturnTopScrol.setVisibility(View.VISIBLE);
                        } else {
                            mReturnTopScrol.setVisibility(View.GONE);
                        }
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                                scroller), 1);
                        lastY = scroller.getScrollY();
                        if (showHeight <= mScrollView.getScrollY()) {
                            mReturnTopScrol.setVisibility(View.VISIBLE);
                        } else {
                            mReturnTopScrol.setVisibility(View.GONE);
                        }
                    }
                }
            }

        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_UP:
                    // After the finger lifts, polling starts 5 ms later so any fling is followed
                    // until it ends.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                            v), 5);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a drag, visibility is updated directly on each move event.
                    if (showHeight <= mScrollView.getScrollY()) {
                        mReturnTopScrol.setVisibility(View.VISIBLE);
                    } else {
                        mReturnTopScrol.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch to the scroll view, so scrolling still works
            // normally.
            return false;
        }

    }

}
