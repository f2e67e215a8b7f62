/*
 * Shows one building's detail screen: a two-part drag layout whose upper part holds a picture
 * fragment and an info fragment, and whose lower part is a tabbed pager of four content fragments.
 * onCreate wires the views and calls initData. The network response then flows through
 * loadFinished into setData, which fills the title, fragments, follow state and red-packet button.
 * setData then requests the consultant list, which decides the bottom action buttons. The ids from
 * the intent seed only the first request and are then overwritten from the response, and the
 * follow state in isFollow is mirrored into the activity result.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.Listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.build.model.FavResponse;
import com.sohu.focus.apartment.build.model.SingleBuild;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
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
import com.sohu.focus.apartment.utils.FollowBuildUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ConsultationPopupWindow;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.OverOpenScrollView;
import com.sohu.focus.apartment.widget.business.doubledraglayout.DoubleDragLayout;
import com.sohu.focus.apartment.widget.business.doubledraglayout.JazzyViewPager;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版楼盘详情页面<br>
 * 包含楼盘图片（类ViewPager左右滑动，上拉隐藏）
 */
@BizAlias("lpxq")
public class BuildNewDetailActivity extends BaseShareActivity implements DoubleDragLayout.OnPullListener,
        DoubleDragLayout.OnPageChangedListener, OnUpToHeaderListener, View.OnClickListener,
        FollowBuildUtils.FollowBuildListener, OnClickToConsultationListener, ShareDialog.OnShareTypeListener {

    /**
     * Tab titles read by MyPagerAdapter.getPageTitle; their order must match the order in which
     * initViewPagerFragments appends fragments, since the title for position p is entry p modulo
     * 4.
     */
    private static final String[] CONTENT_FRAGMENT = {"户型信息", "楼盘点评", "楼盘详情", "相关楼盘"};

    /** 图片收藏 */
    public BuildDetailPicFragment mBuildDetailPicture;
    /** 楼盘名称 */
    private String mBuildName;
    /** loading加载 */
    private ProgressDialog mProgressDialog;
    /** 楼盘id */
    private String mBuildId, mGroupId;
    /** 城市id */
    private String mCityId;
    /** 收藏取消收藏文字 */
    private TextView mTvFollow;
    /** 收藏状态 */
    private boolean isFollow;
    /**
     * Adapter over the shared fragments list; setupJazziness creates it while the list is empty,
     * and initViewPagerFragments notifies it once the list is filled.
     */
    private MyPagerAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Holds the BuildDetailInfoFragment created in initInfoFragment; the privilege sign-up button
     * casts it back to call its sign-up methods, so it stays null until detail data has loaded.
     */
    private Fragment detailFragment;
    private TabPageIndicator mPageIndicator;
    /** jumpToTab标签用于返回首页时跳转到另一个fragment*/
    private int backJump = -1;

    /**
     * Drag container switching between mHeader and mFooter; this activity answers its pull and
     * page-change callbacks.
     */
    private DoubleDragLayout mLayout;
    private OverOpenScrollView mHeader;
    private RelativeLayout mFooter;
    /**
     * First child of mHeader; headerFootReached compares the header's scroll against this content
     * height.
     */
    private LinearLayout mHeaderContent;
    private LinearLayout mFooterContent;
    /**
     * Tab pager inside the footer; onGoDown selects a page on it by index into fragments.
     */
    private JazzyViewPager mViewPager;

    /**
     * Parsed detail response, set by initData's listener and read by setData, the bottom buttons,
     * calling and sharing, so those paths rely on a load having succeeded first.
     */
    private BuildDetailUnit mBuildDetail;
    /** 电话 */
    private String mPhoneNum;
    /** 置业顾问列表 */
    private ArrayList<ConsultantsModel.ConsultantsUnit> mConsulList = new ArrayList<>();
    /** 底部三个按钮 */
    private TextView mBottomFirstView, mBottomSecondView, mBottomThirdView;
    /** 底部按钮分割线 */
    private View mBottomFirstDivider, mBottomSecondDivider;

    /**移动的手*/
    private ImageView mMoveHandIV;
    /**hand handle*/
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which Android enforces
        // by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_build_detail);
        mBuildName = getIntent().getStringExtra("title");
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mGroupId = getIntent().getStringExtra("group_id");
        // Hands the base class the refresh, success, custom-failure, common-failure and
        // network-error views by id.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // Falls back to the application's current city when the caller passed no city id, because
        // the detail request URL is built with it.
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
        }
        mLayout = (DoubleDragLayout) findViewById(R.id.build_new_doublelayout);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        mHeader = (OverOpenScrollView) findViewById(R.id.build_new_header);
        mFooter = (RelativeLayout) findViewById(R.id.build_new_footer);
        // The first child of each container must be a LinearLayout, or these casts throw.
        mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
        mFooterContent = (LinearLayout) mFooter.getChildAt(0);
        // Builds the pager and its adapter now, while the fragment list is still empty;
        // initViewPagerFragments fills it after the response arrives.
        setupJazziness(JazzyViewPager.TransitionEffect.Standard);
        initView();
        // initData runs after initView because it shows the progress dialog that initView creates.
        initData();
        MobclickAgent.onEvent(this, "楼盘详情");
        // mShareDialog comes from the base class; its share-target callbacks here only log
        // analytics events.
        mShareDialog.setOnShareTypeListener(this);
    }

    /**
     * Drops view, fragment and data references, and lets the picture fragment and the detail model
     * release their own; lists are cleared before being nulled. Callbacks that run after this find
     * these fields null.
     */
    @Override
    protected void gc(){
        super.gc();
        mLayout = null;
        mHeader = null;
        mFooter = null;
        mHeaderContent =null;
        mViewPager = null;
        mPageIndicator = null;
        mAdapter = null;
        mBuildMainLayout = null;
        if(mBuildDetailPicture != null){
            mBuildDetailPicture.gc();
            mBuildDetailPicture = null;
        }
        if(mBuildDetail != null){
            mBuildDetail.gc();
            mBuildDetail = null;
        }
        if(fragments != null){
            fragments.clear();
            fragments = null;
        }
        mBottomFirstView = null;
        mBottomSecondView = null;
        mBottomThirdView = null;
        mBottomFirstDivider = null;
        mBottomSecondDivider = null;
        if(mConsulList != null){
            mConsulList.clear();
            mConsulList = null;
        }
        mTvFollow = null;
        mMoveHandIV = null;
        detailFragment = null;
    }

    /**
     * Only logs: the values 11 and 12 print which half of the drag layout is now showing, and any
     * other value is ignored.
     */
    @Override
    public void onPageChanged(int stub) {
        switch (stub) {
            case 11:
                Log.d("tag", "SCREEN_HEADER");
                break;
            case 12:
                Log.d("tag", "SCREEN_FOOTER");
                break;
            default:
                break;
        }
    }

    /**
     * Reports to the drag layout whether the header is scrolled to its bottom edge. Example:
     * scrollY 300 plus visible height 800 against content height 1100 gives 1100 >= 1100, true; at
     * scrollY 200 it gives 1000, false.
     */
    @Override
    public boolean headerFootReached(MotionEvent ev) {
        return mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight();
    }

    /**
     * Reports whether the footer sits at its top; any nonzero scroll offset returns false.
     */
    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        return mFooter.getScrollY() == 0;
    }

    /**
     * Called by the fragments through OnUpToHeaderListener to bring the header back into view.
     */
    @Override
    public void onGoUp() {
        mLayout.scrollToHeader();
    }

    /**
     * Shows the footer, then selects tab position, an index into fragments (0 to 3 after one
     * load).
     */
    @Override
    public void onGoDown(int position) {
        mLayout.scrollToFooter();
        mViewPager.setCurrentItem(position);
    }

    /**
     * Back arrow: when the launcher supplied a jumpToTab value, it opens the home container with
     * FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above it in the task, and passes the
     * tab; otherwise this screen just finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                if (backJump != -1) {
                    BizIntent intent = new BizIntent(this, HomeContainer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("jumpToTab", backJump);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.right_view_share:
                MobclickAgent.onEvent(this, "楼盘分享");
                showShareDialog();
                break;
            case R.id.right_view_follow:
                // Skips a tap that SingleTapUtil.isFastClick(1500) flags, so a quick double tap
                // does not send a follow and an unfollow back to back.
                if (!SingleTapUtil.isFastClick(1500)) {
                    doFollowOption();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; a repeated follow changes neither isFollow nor the icon here.
     */
    @Override
    public void dittoFollow() {

    }

    /**
     * Success callbacks from FollowBuildUtils: they update isFollow, and refreshFollowBtn then
     * redraws the icon and rewrites the activity result.
     */
    @Override
    public void followSucceed() {
        isFollow = true;
        refreshFollowBtn(true);
    }

    @Override
    public void cancelSucceed() {
        isFollow = false;
        refreshFollowBtn(true);
    }

    /**
     * Left empty, so isFollow keeps its previous value after a failed follow or cancel.
     */
    @Override
    public void optionFailed() {

    }

    /**
     * The building is followed first, through followBuild, whether or not the user is logged in. A
     * logged-in user goes straight to chat. Otherwise a dialog offers login, which hands the
     * consultant, ids and building name to the login screen, or skip, which opens the chat anyway.
     */
    @Override
    public void toConsultation(final ConsultantsModel.ConsultantsUnit unit) {
        followBuild();
        if (AccountManger.getInstance().isLoginState()) {
            consultConsultant(unit);
        } else {
            new FocusAlertDialog.Builder(this).setMessage(getString(R.string.consulation_login_tip)).setPositiveButton(getString(R.string.login_right_now),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(BuildNewDetailActivity.this, LoginWebActivity.class);
                            intent.putExtra("consulation_login", unit);
                            intent.putExtra("target_class", 7);
                            intent.putExtra("group_id", mGroupId);
                            intent.putExtra("build_id", mBuildId);
                            intent.putExtra("city_id", mCityId);
                            intent.putExtra("build_name", mBuildName);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.skip_over), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    consultConsultant(unit);
                }
            }).create().show();
        }
    }

    /**
     * Sets the transition, a 30 px gap between pages and the tab indicator; the indicator is bound
     * after the adapter is set, since TabPageIndicator rejects a pager without an adapter.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        mViewPager = (JazzyViewPager) findViewById(R.id.my_jazzy_pager);
        mViewPager.setTransitionEffect(effect);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(30);
        mPageIndicator = (TabPageIndicator) findViewById(R.id.my_pager_titles);
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * The progress dialog can be cancelled with back but not by touching outside it.
     * mBuildMainLayout is looked up at the end so addRedPacket can use it once data arrives.
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        TextView leftView = ((TextView) findViewById(R.id.left_view));
        leftView.setText("    ");
        mTvFollow = (TextView) findViewById(R.id.right_view_follow);
        mTvFollow.setOnClickListener(this);
        findViewById(R.id.left_view).setOnClickListener(this);
        findViewById(R.id.right_view_share).setOnClickListener(this);

        mHeader.setHeadImage(R.id.new_detail_build_picll);
        initPicFragment();
        initHeaderListener();

        mBuildMainLayout = (RelativeLayout)findViewById(R.id.build_detail_main_layout);
    }

    private RelativeLayout mBuildMainLayout;
    private ImageView mRedPacket;
    /**
     * Adds a floating red-packet image at the bottom-right of the main layout, offset by two
     * dimension resources; tapping it opens the red-packet screen with autoPop false. setData
     * calls this once per successful load whose data says it has a red packet.
     */
    private void addRedPacket(){
        LogUtils.i("BuildNewDetail", "addView");
        mRedPacket = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.red_packet_margin_right);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.red_packet_margin_bottom);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRedPacket.setImageResource(R.drawable.red_packet);
        mBuildMainLayout.addView(mRedPacket, params);
        mRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRedPacketActivity(false);
            }
        });
    }

    /**
     * mGroupId is parsed as an int, so it must be numeric. The screen is opened with request code
     * 101 and the floating icon is hidden until onActivityResult. mRedPacket must already exist;
     * setData ensures this by calling addRedPacket under the same red-packet condition before
     * loadFinished reaches initFirst.
     */
    private void startRedPacketActivity(boolean isAuto){
        Intent intent = new Intent(this, RedPacketActivity.class);
        intent.putExtra("groupId", Integer.parseInt(mGroupId));
        intent.putExtra("autoPop", isAuto);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.scale_in, 0);//0 无动画
        mRedPacket.setVisibility(View.GONE);
    }

    /**
     * Shows the red-packet icon again after any result, whatever the request code, if the icon was
     * created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mRedPacket != null) {
            mRedPacket.setVisibility(View.VISIBLE);
        }
    }

    /**初始化顶部图片fragment*/
    private void initPicFragment() {
        // The picture fragment is committed into its container first; when it fires onStateclick,
        // the bottom button bar is hidden and the header is told to change state. The bar comes
        // back in headClosed.
        mBuildDetailPicture = new BuildDetailPicFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.new_detail_pic_container, mBuildDetailPicture);
        fragmentTransaction.commit();
        mBuildDetailPicture.setListener(new BuildDetailPicFragment.StateListener() {
            @Override
            public void onStateclick() {
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                mHeader.setStateChanger();
            }
        });
    }

    /**初始话楼盘详情*/
    private void initInfoFragment() {
        // The whole data object is passed only when it has a house, and isSubscribe only when
        // present, so the info fragment may receive neither key. The new fragment replaces
        // whatever is in the info container and gets this activity as its up-to-header listener.
        Bundle infoBundle = new Bundle();
        if (mBuildDetail.getData().getHouse() != null) {
            infoBundle.putSerializable("mBuildDetailHouseInfo", mBuildDetail.getData());
        }
        if (mBuildDetail.getData().getIsSubscribe() != null) {
            infoBundle.putString("isSubscribe", mBuildDetail.getData().getIsSubscribe());
        }
        FragmentManager fm = getSupportFragmentManager();
        detailFragment = fm.findFragmentById(R.id.new_detail_build_infoll);
        detailFragment = BuildDetailInfoFragment.newInstance(infoBundle);
        ((BuildDetailInfoFragment) detailFragment).setOnUpToHeaderListener(this);
        fm.beginTransaction().replace(R.id.new_detail_build_infoll, detailFragment).commit();

    }

    /**初始化顶部状态切换监听*/
    private void initHeaderListener() {

        // Touching or opening the header hides the bottom bar and forwards the state to the
        // picture fragment. On close, after a 200 ms delay the header scrolls back to the top and
        // the bar is shown again.
        mHeader.setListener(new OverOpenScrollView.HeadStateListenter() {
            @Override
            public void headTouch() {
                mBuildDetailPicture.setTouch();
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
            }

            @Override
            public void headOpen() {
                mBuildDetailPicture.setOpen();
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
            }

            @Override
            public void headClosed() {
                mBuildDetailPicture.setClosed();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHeader.smoothScrollTo(0, 0);
                        findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        });
    }

    /**
     *
     * 联网加载楼盘相关信息
     */
    private void initData() {
        // The dialog is shown only if it is not already showing, so a reload does not show it
        // twice. The logged-in user name, if there is one, goes into the URL as the phone
        // parameter; otherwise an empty string is sent. Caching is turned off.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        backJump = getIntent().getIntExtra("jumpToTab", -1);
        String phoneNum = "";
        if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
            phoneNum = AccountManger.getInstance().getUserName();
        }
        new Request<BuildDetailUnit>(getApplicationContext()).url(UrlUtils.getBuildDetailInfoUrl(mCityId, mBuildId, mGroupId, phoneNum))
                .cache(false).clazz(BuildDetailUnit.class).listener(new ResponseListener<BuildDetailUnit>() {

            // Stores a cached response without calling loadFinished, so the screen is only built
            // from loadFinish.
            @Override
            public void loadFromCache(BuildDetailUnit cacheResponse, long dataTime) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mBuildDetail = cacheResponse;
            }

            @Override
            public void loadFinish(BuildDetailUnit response, long dataTime) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only error code 0 replaces mBuildDetail; any other code keeps the previous
                // value, and loadFinished then checks whatever is held.
                if (response.getErrorCode() == 0) {
                    mBuildDetail = response;
                }
                loadFinished();
            }

            // Hides the bottom bar and shows the network-error state. Its reload refreshes the
            // picture fragment, or recreates it if it is gone, before requesting the detail again.
            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                onNetError(new ILoadingState.onReloadListener() {

                    @Override
                    public void onReload() {
                        if (mBuildDetailPicture != null) {
                            mBuildDetailPicture.loadData();
                        } else {
                            initPicFragment();
                        }
                        initData();
                    }
                });
            }

        }).exec();

    }

    /**
     * Only the jumpToTab value is refreshed; the building shown and its loaded data stay the same.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        backJump = getIntent().getIntExtra("jumpToTab", -1);
    }

    /**
     * Both outcomes end in initBottomView, so the bottom buttons are built only once the
     * consultant request settles. A non-empty result replaces mConsulList; an error code or an
     * empty result clears the list already held.
     */
    private void requestConsultantsList(String groupId) {
        new Request<ConsultantsModel>(getApplicationContext()).url(UrlUtils.getConsultantsList(groupId)).cache(false).clazz(ConsultantsModel.class)
                .listener(new ResponseListener<ConsultantsModel>() {

                    @Override
                    public void loadFromCache(ConsultantsModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(ConsultantsModel response, long dataTime) {
                        if (response.getErrorCode() == 0 && response.getData().size() > 0) {
                            mConsulList = response.getData();
                        } else {
                            mConsulList.clear();
                        }
                        initBottomView();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On a network error the list is cleared, so the buttons fall back to the
                        // layouts without consultants.
                        if (CommonUtils.notEmpty(mConsulList)) {
                            mConsulList.clear();
                        }
                        initBottomView();
                    }
                }).exec();
    }

    /**
     * Needs a response with a data object and an error code other than 1; for example code 0 with
     * data builds the screen, while a missing data object takes the failure path. The top buttons
     * are enabled before setData fills the views. initFirst runs last because its red-packet
     * auto-open relies on the icon that setData added.
     */
    private void loadFinished() {
        if (mBuildDetail != null && mBuildDetail.getData() != null && mBuildDetail.getErrorCode() != 1) {
            setTopViewStatus(true);
            setData();
            onSucceed();
            //第一次进入首先加载引导图，然后加载红包动画
            initFirst();
        } else {
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
            onCommonFailed(new ILoadingState.onReloadListener() {

                @Override
                public void onReload() {
                    if (mBuildDetailPicture != null) {
                        mBuildDetailPicture.loadData();
                    } else {
                        initPicFragment();
                    }
                    initData();
                }
            });
        }
    }

    /**
     * When the preference build_detail_isfirst_login reads true (default false), a guide overlay
     * with an animated hand is shown. Tapping the overlay, or waiting until 5 s after the
     * animation ends, hides it and stores false. Without the guide, a red-packet flag equal to
     * "true" opens the red-packet screen automatically.
     */
    private void initFirst() {
        if (getPreferenceManager().getDefaultBoolData("build_detail_isfirst_login", false)) {
            findViewById(R.id.build_detial_isfirst_login).setVisibility(View.VISIBLE);
            findViewById(R.id.build_detial_isfirst_login).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
                    getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
                    mMoveHandIV.clearAnimation();
                }
            });
            mMoveHandIV = (ImageView) findViewById(R.id.build_detial_isfirst_hand);
            // Moves the hand 190 px upward over 2500 ms with an overshoot, starting after 200 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -190);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(2500);
            animation.setStartOffset(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation only shifts the drawing, so after it ends the hand is
                    // laid out again 200 px higher to stay near where it finished; for example a
                    // top of 500 becomes 300 with width and height unchanged.
                    int left = mMoveHandIV.getLeft();
                    int top = mMoveHandIV.getTop() - 200;
                    int width = mMoveHandIV.getWidth();
                    int height = mMoveHandIV.getHeight();
                    mMoveHandIV.clearAnimation();
                    mMoveHandIV.layout(left, top, left + width, top + height);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
                            getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
                        }
                    }, 5000);
                }
            });
            mMoveHandIV.startAnimation(animation);
        } else if(mBuildDetail.getData().getRedPakt().equals("true")) {//第一次进入详情页时，如果有红包跳转红包详情页面
            startRedPacketActivity(true);
        }

    }

    /**
     * While the guide flag is set, any key hides the guide, stores false, stops the hand animation
     * and returns false without calling super. Otherwise a back key-down with a jumpToTab value
     * opens the home tab and ends this screen through scrollToFinishActivity, and the key is still
     * passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getPreferenceManager().getDefaultBoolData("build_detail_isfirst_login", false)) {
            findViewById(R.id.build_detial_isfirst_login).setVisibility(View.GONE);
            getPreferenceManager().saveDefaultData("build_detail_isfirst_login", false);
            if (mMoveHandIV != null) {
                mMoveHandIV.clearAnimation();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && backJump != -1) {
                BizIntent intent = new BizIntent(this, HomeContainer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("jumpToTab", backJump);
                startActivity(intent);
                scrollToFinishActivity();
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Replaces the intent-supplied ids, name and phone with the response's house values; numeric
     * ids become strings by concatenation with "". The ids must be set before the fragments are
     * built and before requestConsultantsList reads mGroupId.
     */
    private void setData() {
        mCityId = mBuildDetail.getData().getHouse().getCityId() + "";
        mBuildId = mBuildDetail.getData().getHouse().getBuildId() + "";
        mGroupId = mBuildDetail.getData().getHouse().getGroupId() + "";
        mBuildName = mBuildDetail.getData().getHouse().getName();
        mPhoneNum = mBuildDetail.getData().getHouse().getPhone();
        if(mBuildDetail.getData().getRedPakt().equals("true")) {
            addRedPacket();
        }
        ((TextView) findViewById(R.id.center_view)).setText(mBuildName);
        initInfoFragment();
        initViewPagerFragments();
        // 设置收藏按钮
        if (CommonUtils.notEmpty(mBuildDetail.getData().getIsConcern()) && "1".equals(mBuildDetail.getData().getIsConcern())) {
            isFollow = true;
        } else {
            isFollow = false;
        }
        // Only the exact string "1" marks the building as followed; null, empty or any other value
        // means not followed. This call also writes the first activity result.
        refreshFollowBtn(false);

        // Without a group id no consultant request is made: a toast is shown and the buttons are
        // built from the list held now, which is empty on a first load.
        if (CommonUtils.notEmpty(mGroupId)) {
            requestConsultantsList(mGroupId);
        } else {
            showToast("抱歉由于网络问题，暂时无法获取置业顾问列表");
            initBottomView();
        }

    }

    /**
     * Picks labels and handlers from three inputs: whether consultants exist, whether a buying
     * group with a non-empty active name exists, and whether a show group exists. For example,
     * consultants plus a named buying group give three buttons (offer, chat, call), while no
     * consultants and neither group leave only the call button. Every branch includes the call
     * button.
     */
    private void initBottomView() {
        mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
        mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
        mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
        mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
        mBottomSecondDivider = findViewById(R.id.bottom_second_divider);

        findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
        // This view consumes every touch, so touches on it never reach the views beneath.
        findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (mConsulList != null && !mConsulList.isEmpty()) {
            // 有置业顾问，有优惠信息
            if (mBuildDetail.getData().getBuyingGroup() != null && !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())) {
                mBottomFirstView.setText("获取优惠");
                mBottomSecondView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3);
            } else if (mBuildDetail.getData().getGroup() != null) {
                // 有置业顾问，有优惠报名
                mBottomFirstView.setText("报名看房团");
                mBottomSecondView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3);
            } else {
                // 有置业顾问，没有优惠信息，不显示优惠信息查看按钮，其他按钮自动排开
                mBottomFirstView.setText("在线咨询");
                // With two buttons the second slot is hidden, so the call button always sits in
                // the third slot.
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(2);
            }
        } else {
            if (mBuildDetail.getData().getBuyingGroup() != null && !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())
                    && mBuildDetail.getData().getGroup() != null) {
                // 无置业顾问，有优惠信息，有优惠报名
                mBottomFirstView.setText("报名看房团");
                mBottomSecondView.setText("获取优惠");
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3);
            } else if (mBuildDetail.getData().getBuyingGroup() != null && !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())) {
                // 无置业顾问，有优惠信息，无优惠报名
                mBottomFirstView.setText("获取优惠");
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(2);
            } else if (mBuildDetail.getData().getGroup() != null) {
                // 无置业顾问，无优惠信息，有优惠报名
                mBottomFirstView.setText("报名看房团");
                mBottomThirdView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(2);
            } else {
                // 无置业顾问，无优惠信息，无优惠报名
                mBottomFirstView.setText("联系售楼处");

                mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(1);
            }
        }
    }

    /**
     * Appends the four tab fragments in the order of CONTENT_FRAGMENT, each with this activity as
     * up-to-header listener so it can reach onGoUp and onGoDown. The comment tab also gets the
     * phone, sale status and red-packet flag. Adapter and indicator are then notified so the tabs
     * appear; each call appends four more entries to the shared list.
     */
    private void initViewPagerFragments() {
        Bundle apartBundle = new Bundle();
        apartBundle.putString("city_id", mCityId);
        apartBundle.putString("group_id", mGroupId);
        Fragment apartmentPageFragment = ApartmentListPageFragment.newInstance(apartBundle);
        ((ApartmentListPageFragment) apartmentPageFragment).setOnUpToHeaderListener(this);
        fragments.add(apartmentPageFragment);
        Bundle commentBundle = new Bundle();
        commentBundle.putString("city_id", mCityId);
        commentBundle.putString("group_id", mGroupId);
        commentBundle.putString("build_id", mBuildId);
        commentBundle.putString("number", mBuildDetail.getData().getHouse().getPhonePrefix());
        commentBundle.putString("phone_numer", mBuildDetail.getData().getHouse().getPhone());
        commentBundle.putString("builds", mBuildName);
        commentBundle.putString("build_sale_status", mBuildDetail.getData().getHouse().getSaleStatus());
        commentBundle.putString("is_have_redpacket", mBuildDetail.getData().getRedPakt());
        Fragment commentListFragment = HouseCommentListFragment.newInstance(commentBundle);
        ((HouseCommentListFragment) commentListFragment).setOnUpToHeaderListener(this);
        fragments.add(commentListFragment);

        Bundle buildInfoBundle = new Bundle();
        buildInfoBundle.putSerializable("mBuildDetailHouseInfo", mBuildDetail.getData());
        Fragment bInfoFragment = BuildDetailPageInfoFragment.newInstance(buildInfoBundle);
        ((BuildDetailPageInfoFragment) bInfoFragment).setOnUpToHeaderListener(this);
        fragments.add(bInfoFragment);

        Bundle relatedBundle = new Bundle();
        relatedBundle.putString("city_id", mCityId);
        relatedBundle.putString("group_id", mGroupId);
        Fragment reFragment = RelatedBuildPageFragment.newInstance(relatedBundle);
        ((RelatedBuildPageFragment) reFragment).setOnUpToHeaderListener(this);
        fragments.add(reFragment);
        mAdapter.notifyDataSetChanged();
        mPageIndicator.notifyDataSetChanged();
    }

    /**
     * 收藏按钮逻辑
     */
    private void doFollowOption() {
        // The icon is flipped at once, then FollowBuildUtils is asked to follow or cancel;
        // isFollow itself changes only in followSucceed or cancelSucceed. The ids go through
        // Integer.valueOf, which throws NumberFormatException on non-numeric strings.
        SingleBuild singleBuild = new SingleBuild();
        singleBuild.setBuildId(Integer.valueOf(mBuildId));
        singleBuild.setCityId(Integer.valueOf(mCityId));
        ArrayList<SingleBuild> list = new ArrayList<SingleBuild>();
        list.add(singleBuild);
        if (isFollow) {
            MobclickAgent.onEvent(this, "取消关注");
            mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
            new FollowBuildUtils(this, this).cancelFollowBuild(list);
        } else {
            MobclickAgent.onEvent(this, "关注点击");
            mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
            new FollowBuildUtils(this, this).followBuild(Integer.valueOf(mCityId), Integer.valueOf(mBuildId), mGroupId);
        }
    }

    /**
     * 自动收藏楼盘
     */
    public void followBuild() {

        // Marks the building followed locally before the request is sent, and the listener ignores
        // the outcome, so isFollow and the icon stay selected whatever the server answers. The
        // activity result is not rewritten here.
        isFollow = true;
        mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
        new Request<FavResponse>(getApplicationContext()).url(UrlUtils.getFollowBuildUrl())
                .method(1)
                .postContent(UrlUtils.getFollowBuildParam(Integer.valueOf(mCityId), Integer.valueOf(mBuildId), mGroupId)).listener(new ResponseListener<FavResponse>() {

            @Override
            public void loadFromCache(FavResponse cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(FavResponse response, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            }
        }).clazz(FavResponse.class).exec();

    }

    /**
     * 刷新关注标图
     *
     */
    private void refreshFollowBtn(boolean IsNum) {
        // Redraws the follow icon from isFollow.
        if (!IsNum) {
            if (isFollow) {
                mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
            } else {
                mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
            }
        } else {
            if (isFollow) {
                mTvFollow.setBackgroundResource(R.drawable.icon_collection_selected);
            } else {
                mTvFollow.setBackgroundResource(R.drawable.icon_collection_unselected);
            }
        }
        // Sets the activity result: RESULT_OK carrying city and building ids when the building is
        // not followed, RESULT_CANCELED when it is, so the caller can tell that an unfollow
        // happened.
        if (!isFollow) {
            Intent intent = new Intent();
            intent.putExtra("city_id", mCityId);
            intent.putExtra("build_id", mBuildId);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * type为3显示三个按钮，为2显示第一和第三个按钮，为1只显示第一个按钮，其他值隐藏底部区域
     *
     * @param type
     */
    private void setBottomViewVisiable(int type) {
        if (type == 3) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.VISIBLE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(true, true);
        } else if (type == 2) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(false, true);
        } else if (type == 1) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.GONE);
            setBottomDividerVisiable(false, false);
        } else {
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }
    }

    /**
     * Only (true, true) and (false, true) have their own branches; (true, false) falls into the
     * last branch and hides both dividers.
     */
    private void setBottomDividerVisiable(boolean first, boolean second) {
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

    /**
     * Small click handlers so that initBottomView can bind any bottom slot to any of these
     * actions.
     */
    private class MakeCallOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            makeCall();

        }
    }

    private class ConsultationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            consulPopWindowShow();
        }
    }

    /**
     * Follows the building, then hands off to the info fragment: a non-empty order activity number
     * goes to its payment check, otherwise its sign-up screen opens with an empty string. Any
     * exception, such as a missing buying group, is logged and swallowed. After the follow,
     * nothing happens if detailFragment is null.
     */
    private class PrivilegeSignUpOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BuildNewDetailActivity.this, "楼盘详情优惠报名按钮");
            followBuild();
            if (detailFragment != null) {
                try {
                    if (CommonUtils.notEmpty(mBuildDetail.getData().getBuyingGroup().getOrderActivityNo())) {
                        ((BuildDetailInfoFragment) detailFragment).
                                checkPaymentOrNot(mBuildDetail.getData().getBuyingGroup().getOrderActivityNo());
                    } else {
                        ((BuildDetailInfoFragment) detailFragment).jumpToSingUpActivity("");
                    }
                } catch (Exception e) {
                    LogUtils.e("优惠跳转崩溃！！" + e.getMessage());
                }

            }

        }
    }

    /**
     * Follows the building, then opens SignUpActivity with the show group's line, title, formatted
     * end date and sign-up count. The referral tag is built from this class's BizAlias value,
     * giving "lpxq-kftbmy".
     */
    private class HouseShowSignUpOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BuildNewDetailActivity.this, "楼盘详情看房团报名按钮");
            followBuild();
            Intent showIntent = new Intent();
            showIntent.setClass(BuildNewDetailActivity.this, SignUpActivity.class);
            showIntent.putExtra("SignUpType", 0);
            showIntent.putExtra("CityId", mCityId);
            showIntent.putExtra("LineId", mBuildDetail.getData().getGroup().getLineId());
            showIntent.putExtra("SubTitle", mBuildDetail.getData().getGroup().getTitle());
            showIntent.putExtra("EndDate", DateUtil.getFormatDate(mBuildDetail.getData().getGroup().getApplyEndDate()));
            showIntent.putExtra("PerNum", mBuildDetail.getData().getGroup().getSignUpNum());
            showIntent.putExtra("join_source", "62");
            showIntent.putExtra("group_id", String.valueOf(mBuildDetail.getData().getHouse().getGroupId()));
            BuildNewDetailActivity.this.startActivity(showIntent);
            BuildNewDetailActivity.this.overridePendingTransitions();

            ApartmentApplication.getInstance().startReferService(BuildNewDetailActivity.this.getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
        }
    }

    /**
     * Serves pages from the activity's fragments list. instantiateItem shows the fragment that the
     * base class attached, and destroyItem only hides it instead of detaching it, so off-screen
     * pages keep their views. isViewFromObject treats a null object as no match.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: position 5 gives 5 % 4 = 1, the second title.
            return CONTENT_FRAGMENT[position % CONTENT_FRAGMENT.length];
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return obj != null && ((Fragment) obj).getView() == v;
        }

    }

    /**
     * 打电话
     */
    private void makeCall() {
        // Passes the house phone prefix and the phone stored by setData, together with the ids and
        // the "lpxq" source tag, which equals the class alias.
        CallPhoneUtil.callPhone(this, mBuildDetail.getData().getHouse().getPhonePrefix(), mPhoneNum, mBuildId, mCityId, mGroupId, "lpxq");
    }

    /**
     * 显示置业顾问列表
     */
    private void consulPopWindowShow() {
        // Shows the consultant list anchored to the title view, with the pop_background view
        // passed as its background; choosing an entry calls back into toConsultation.
        new ConsultationPopupWindow(this).setBackgroundView(findViewById(R.id.pop_background)).setConsultantsList(mConsulList)
                .setOnClickToConsultation(BuildNewDetailActivity.this).setTargetView(findViewById(R.id.title)).create().show();
    }

    /**
     * 点击直接咨询
     *
     * @param unit
     */
    private void consultConsultant(final ConsultantsModel.ConsultantsUnit unit) {
        // The chat opens only after ChatAgent reports a session id. The consultant uid, the group
        // id and the current user's uid are parsed as longs, so each must be numeric.
        ChatAgent.prepareChatWith(mGroupId, Long.parseLong(unit.getUid()), new ChatAgent.SessionIdListener() {

            @Override
            public void onSessionIdGot(int sessionId) {
                String from = AccountManger.getInstance().getUid();
                BizIntent intent = new BizIntent(BuildNewDetailActivity.this, ChatActivity.class);
                intent.putExtra("from", Long.parseLong(from));
                intent.putExtra("to", Long.parseLong(unit.getUid()));
                intent.putExtra("sessionId", (long)sessionId);
                intent.putExtra("groupId", Long.parseLong(unit.getGroupId()));
                intent.putExtra("nick", unit.getName());
                intent.putExtra("headUrl", unit.getPicUrl());
                intent.putExtra("buildName", mBuildName);
                intent.putExtra("phone", unit.getPhone400());
                intent.putExtra("onLine", unit.isOnline());
                intent.putExtra("city_id", mCityId);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                // Saves the building id in user preferences, keyed by the session id written as a
                // decimal string.
                PreferenceManger.getInstance().saveUserData("" + sessionId, mBuildId);
            }
        });
    }

    /**
     * Fills the base class's share fields from the house: the address as text, the main picture,
     * the name as title and the share string as link, with a fixed default image when there is no
     * house. Returns 0.
     */
    @Override
    public int setShareParams() {
        shareContent = mBuildDetail.getData().getHouse().getAddress();
        if (mBuildDetail != null && mBuildDetail.getData() != null && mBuildDetail.getData().getHouse() != null) {
            shareImgUrl = mBuildDetail.getData().getHouse().getMainPic();
        } else {
            shareImgUrl = "http://images.example/app/default_house.png";
        }
        shareTitle = mBuildDetail.getData().getHouse().getName();
        shareUrl = mBuildDetail.getData().getHouse().getShareStr();
        return 0;
    }

    /**
     * Returns the held list itself, not a copy; requestConsultantsList may swap in a new list and
     * gc nulls it, so callers should not keep the reference.
     */
    public ArrayList<ConsultantsModel.ConsultantsUnit> getConsultantsUnits() {
        return mConsulList;
    }

    /**
     * 设置顶部收藏、分享按钮是否可用
     * @param status
     */
    private void setTopViewStatus(boolean status) {
        // Enables or disables follow and share together; loadFinished enables them once valid data
        // has arrived.
        if(status) {
            findViewById(R.id.right_view_follow).setEnabled(true);
            findViewById(R.id.right_view_share).setEnabled(true);
        } else {
            findViewById(R.id.right_view_follow).setEnabled(false);
            findViewById(R.id.right_view_share).setEnabled(false);
        }

    }

    /**
     * The share-target callbacks only record one analytics event per target and change no state
     * here.
     */
    @Override
    public void onShareTypeToWeiBo() {
        MobclickAgent.onEvent(this, "楼盘分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "楼盘分享到微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "楼盘分享到朋友圈");
    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "楼盘分享到QQ好友");
    }
}
