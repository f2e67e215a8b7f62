/*
 * Shows the detail page for one building. The activity reads the city and build ids from its
 * intent, and loadData then sends two requests in parallel: one for the main detail and one for
 * questions, news and nearby listings. Whichever answer comes second settles the merge. The main
 * answer runs loadFinished, which fills the page through setData and then applies any listing data
 * already stored. The listing callback applies its own data only once setData has set
 * mBuildDetailInfo. setData then starts the layout, comment, consultant and nearby-place loads,
 * and each of these shows or hides its own section.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.android.volley.toolbox.ImageLoadFinishListener;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildHuxingModel;
import com.sohu.focus.apartment.model.ConsultantsModel;
import com.sohu.focus.apartment.model.ConsultantsModel.ConsultantsUnit;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit.AsyBuildDetailData;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit.AsyBuildDetailHouses;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.build.BuildDetailUnit.BuildDetailParam;
import com.sohu.focus.apartment.model.build.BuildNewsItemPhp;
import com.sohu.focus.apartment.model.build.HouseCommentForBuildUnit;
import com.sohu.focus.apartment.model.question.Question;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.FollowBuildUtils;
import com.sohu.focus.apartment.utils.FollowBuildUtils.FollowBuildListener;
import com.sohu.focus.apartment.utils.FollowBuildUtils.SingleBuild;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.BuildHuXingAdapter;
import com.sohu.focus.apartment.view.adapter.BuildHuXingAdapter.SeeAllListener;
import com.sohu.focus.apartment.view.adapter.BuildInfoAdapter;
import com.sohu.focus.apartment.view.adapter.BuildInfoAdapter.BuildInfoListener;
import com.sohu.focus.apartment.view.adapter.BuildSupportingAdapter;
import com.sohu.focus.apartment.view.adapter.ConsultantsAdapter;
import com.sohu.focus.apartment.view.adapter.ConsultantsAdapter.ConsultantListener;
import com.sohu.focus.apartment.view.adapter.DetailHousesAdapter;
import com.sohu.focus.apartment.view.adapter.DetailNewsAdapter;
import com.sohu.focus.apartment.view.adapter.DetailQuestionAdapter;
import com.sohu.focus.apartment.view.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.OverOpenScrollView;
import com.sohu.focus.apartment.widget.PopListHelper;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the header and bottom buttons. As the FollowBuildListener it
 * receives follow and unfollow results, and as the OnShareTypeListener it logs which share target
 * the user picked.
 */
public class BuildDetail extends BaseShareActivity implements OnClickListener, FollowBuildListener, ShareDialog.OnShareTypeListener {
    /**
     * In this class the value serves only as the Message.what code that the countdown timer sends
     * to mHandler; it is not used as a duration here.
     */
    public static final int REFRESH_TIME = 3000;

    /**
     * Sent with the login intent from addQuestion. A RESULT_OK reply makes onActivityResult call
     * addQuestion again with the stored city and build ids, so the user goes on to the question
     * form after logging in.
     */
    public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 101;

    /**
     * A RESULT_OK reply under this code makes onActivityResult run doFollowOption again, which
     * follows or unfollows based on the current isFollow value.
     */
    public static final int REQUEST_CODE_FOLLOW_LOGIN = 102;

    /**
     * Used both by the question form and by the more-questions list. A reply from either one
     * therefore reaches the same branch of onActivityResult, which puts the returned "question"
     * extra at the head of the question list.
     */
    public static final int REQUEST_CODE_ADD_QUESTION = 103;
    /**
     * A RESULT_OK reply under this code reopens the chat with mConsultantsUnit, the consultant the
     * user picked last.
     */
    public static final int REQUEST_CODE_CONSULTANT_LOGIN = 104;

    /**
     * This code and the next one are both matched in onActivityResult, and the branches for them
     * do nothing.
     */
    public static final int REQUEST_CODE_GROUP_BUG_LOG_IN = 7;

    public static final int REQUEST_CODE_HOUSE_SHOW_LOG_IN = 6; // 登录后的跳转

    /**
     * Request code for the full comment list. A RESULT_OK reply whose isUpdate extra is true makes
     * reloadCommentListData rebuild the two preview comments.
     */
    public static final int REQUEST_CODE_HOUSE_COMMENT_LIST = 1001;

    private String mCityId;

    private String mBuildId;

    private String mGroupId;

    private String mBuildName;

    private String mPhoneNum;

    private ArrayList<View> mViewList;

    private BuildDetailUnit mBuildDetail;

    private BuildDetailParam mBuildDetailInfo;

    private AsyBuildDetailData mAsyBuildDetailData;

    private OverOpenScrollView mScrollView;

    private DetailQuestionAdapter mQuestionAdapter;

    private DetailNewsAdapter mNewsAdapter;

    private DetailHousesAdapter mDetailHousesAdapter;

    private BuildInfoAdapter mBuildInfoAdapter;

    private ConsultantsAdapter mConsultantsAdapter;

    /**
     * Created in setTimer and cancelled in stopTimer. At most one schedule runs, because setTimer
     * cancels any earlier timer before it creates a new one.
     */
    private Timer mTimer;

    /**
     * The end value of the buying group as parsed by setTimer. Each handler tick passes it to
     * CommonUtils.getLastTime to build the remaining-time text.
     */
    private long time;

    private TextView mPrivilegeDate;

    private TextView mTvFollow, mTvName, mTvPrice;

    /**
     * Follow state behind the follow button. setData sets it from the server's isConcern flag,
     * followBuild forces it true, and followSucceed and cancelSucceed change it. doFollowOption
     * reads it to choose between follow and cancel.
     */
    private boolean isFollow;

    private BuildDetailPicture mBuildDetailPicture;

    private ImageView bottomAdIV;

    private PopListHelper mPopListHelper;

    private TextView mTvProjectDesc;

    private TextView mSupportingDesc;

    private ImageView mIvMap;

    /**
     * A single separator view reused by every comment rebuild. A view can have only one parent, so
     * reloadCommentListData removes it before loadHouseCommentList adds it again; a second add
     * without that removal would throw.
     */
    private ImageView lineView;// 两条数据之间的线

    private LinearLayout mCommentDetailOne, mCommentDetailTwo;

    private TextView mHouseCommentNum;

    private LinearLayout mCommentDetailLayout;

    private AutoHeightListView mLvQuestion, mLvNews, mLvHouseInfo, mLvConsultants, mLvSupportingFacility,
            mLvLookLookHouse, mHuxingHouse;

    /**
     * The consultant picked last from the list. It is kept so that a login reply under
     * REQUEST_CODE_CONSULTANT_LOGIN can open the chat with the same person.
     */
    private ConsultantsUnit mConsultantsUnit;

    private ConsultantsModel mConsultantsModel;

    private TextView mDetailToBbsTV;

    private BuildHuXingAdapter mBuildHuXingAdapter;
    
    private HouseCommentListAdapter mHouseCommentListAdapter;

    private RelativeLayout mHouseCommentLayout;

    private int picTotal = 0;

    /**
     * Guards the project description's pre-draw listener, so that the line count is measured and
     * the see-all state set only once, not on every frame drawn.
     */
    boolean projectDescHasMesure = false;

    boolean supportingDescHasMesure = false;

    boolean viewPagerHasMesure = false;
    
    private int mHuxingNum = 0;

    /**
     * Runs on the main thread. The timer's background thread posts a message here instead of
     * touching views itself, because views may only be changed on the thread that created them.
     */
    private Handler mHandler = new Handler () {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME:
                    // Each tick refreshes the remaining-time text. Once getLastTime returns an
                    // empty string, the privilege block is hidden and the timer is stopped, so no
                    // further ticks arrive.
                    if (!TextUtils.isEmpty(CommonUtils.getLastTime(time))) {
                        mPrivilegeDate.setText(CommonUtils.getLastTime(time));
                    } else {
                        findViewById(R.id.build_privilege).setVisibility(View.GONE);
                        stopTimer();
                    }
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.build_detail);
        // The intent extras are read before initViews and loadData, because the request URLs are
        // built from mCityId and mBuildId. setData later replaces all of these with the values the
        // server returns.
        mBuildName = getIntent().getStringExtra("title");
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.successview);
        setFailedView(R.id.failedview);
        // 未传城市时使用当前城市
        if(TextUtils.isEmpty(mCityId)){
            // Falls back to the application's current city id when the caller passed no city, so
            // the detail request always has a city parameter.
            mCityId=String.valueOf(ApartmentApplication.getInstance().getCurrentCityId());
        }
        // Views and adapters must exist before loadData starts, because its callbacks write
        // straight into them.
        initViews();
        loadData();
        MobclickAgent.onEvent(this, "楼盘详情");
        // mShareDialog comes from the base share activity. Registering here routes the user's
        // choice of share target to the three onShareType methods at the end of the class.
        mShareDialog.setOnShareTypeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * This getter and the other share getters read the house from mBuildDetail, so they require
     * the detail response to have loaded. The timeline bundle and the chat bundle below carry the
     * same four keys with the same values.
     */
    @Override
    protected Bundle getWeichatTimeLineShareData() {
        Bundle timelineBundle = new Bundle();
        timelineBundle.putString("share_url", mBuildDetail.getData().getHouse().getShareStr());
        timelineBundle.putString("share_title", mBuildDetail.getData().getHouse().getName());
        timelineBundle.putString("share_description", mBuildDetail.getData().getHouse().getAddress());
        timelineBundle.putString("share_pic_url", mBuildDetail.getData().getHouse().getMainPic());
        return timelineBundle;
    }

    @Override
    protected Bundle getWeiboShareInfo() {
        Bundle mWeiBobundle = new Bundle();
        // The Weibo share carries the content type, the ids and a ready-made text instead of a
        // URL. For a house named X at address Y, the text is 【X】Y.
        mWeiBobundle.putInt("share_content_type", SHARE_CONTENT_TYPE.TYPE_BUILD_DETAIL.getShareType());
        mWeiBobundle.putString("biz_id", mBuildId);
        mWeiBobundle.putString("city_id", mCityId);
        String contentString = "【" + mBuildDetail.getData().getHouse().getName() + "】"
                + mBuildDetail.getData().getHouse().getAddress();
        mWeiBobundle.putString("weibo_content", contentString);
        return mWeiBobundle;
    }

    @Override
    protected Bundle getToWeichatShareData() {
        Bundle mWeiChatBundle = new Bundle();
        mWeiChatBundle.putString("share_url", mBuildDetail.getData().getHouse().getShareStr());
        mWeiChatBundle.putString("share_title", mBuildDetail.getData().getHouse().getName());
        mWeiChatBundle.putString("share_description", mBuildDetail.getData().getHouse().getAddress());
        mWeiChatBundle.putString("share_pic_url", mBuildDetail.getData().getHouse().getMainPic());
        return mWeiChatBundle;
    }

    /**
     * Uses the same main picture as the two chat bundles, and also requires mBuildDetail to be
     * loaded.
     */
    @Override
    protected String getWeiboSharePicUrl() {
        return mBuildDetail.getData().getHouse().getMainPic();
    }

    /**
     * Finds the views, attaches click listeners and creates the adapters that the load callbacks
     * fill later. Every section starts in its layout's default state, except the layout section,
     * which is hidden here until loadHuxingData has data.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.left_view)).setText("    ");

        findViewById(R.id.left_view).setOnClickListener(this);
        findViewById(R.id.right_view_share).setOnClickListener(this);
        findViewById(R.id.right_view_follow).setOnClickListener(this);
        mScrollView = (OverOpenScrollView)findViewById(R.id.scroll_view);
        mScrollView.setHeadImage(R.id.head_layout);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Margins of 12 dp on the left, top and right, converted to pixels by ScreenUtil.dip2px,
        // place the dotted separator between the two preview comments.
        params.setMargins(ScreenUtil.dip2px(this, 12), ScreenUtil.dip2px(this, 12),
                ScreenUtil.dip2px(this, 12), 0);
        lineView = new ImageView(this);
        lineView.setImageResource(R.drawable.dotted_line);
        lineView.setLayoutParams(params);
        mHouseCommentLayout = (RelativeLayout)findViewById(R.id.house_comment_layout);
        mHouseCommentLayout.setOnClickListener(this);
        // The base class's onRefresh is called before any request starts, so the refresh view is
        // active while loadData runs.
        onRefresh();
        // The picture fragment is put into the container with a replace transaction, and the
        // listener is attached afterwards. Tapping its state hides the bottom bar and tells the
        // scroll view to change its head state.
        mBuildDetailPicture = new BuildDetailPicture();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.container, mBuildDetailPicture);
        fragmentTransaction.commit();
        mBuildDetailPicture.setListener(new BuildDetailPicture.StateListener () {

            @Override
            public void onStateclick() {
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                mScrollView.setStateChanger();
            }
        });
        mTvName = (TextView)findViewById(R.id.apartment_name);
        mTvPrice = (TextView)findViewById(R.id.apartment_price);
        mTvProjectDesc = (TextView)findViewById(R.id.project_desc_tv);
        mPrivilegeDate = (TextView)findViewById(R.id.privilege_date);
        mIvMap = (ImageView)findViewById(R.id.map);
        findViewById(R.id.layout_maps_content).setOnClickListener(this);
        findViewById(R.id.bottom_quiz_btn).setOnClickListener(this);
        findViewById(R.id.bottom_call_btn).setOnClickListener(this);
        findViewById(R.id.tv_calculator).setOnClickListener(this);
        findViewById(R.id.privilege_sing_up_btn).setOnClickListener(this);
        findViewById(R.id.house_show_sign_up).setOnClickListener(this);
        mTvFollow = (TextView)findViewById(R.id.right_view_follow);
        mTvFollow.setOnClickListener(this);
        mLvQuestion = (AutoHeightListView)findViewById(R.id.list_apartment_question);
        mLvNews = (AutoHeightListView)findViewById(R.id.list_apartment_news);
        mLvHouseInfo = (AutoHeightListView)findViewById(R.id.list_apartment_house_info);
        mLvSupportingFacility = (AutoHeightListView)findViewById(R.id.list_supporting_facility);
        mLvConsultants = (AutoHeightListView)findViewById(R.id.list_consultants);
        mLvLookLookHouse = (AutoHeightListView)findViewById(R.id.list_apartment_look_look_house);

        mHuxingHouse = (AutoHeightListView)findViewById(R.id.list_huxing_house_info);
        mBuildHuXingAdapter = new BuildHuXingAdapter(BuildDetail.this);
        mBuildHuXingAdapter.setListener(new SeeAllListener () {
            
            @Override
            public void seeAllHuxing() {
                startHuXingList();
            }

            // Opening one layout passes mGroupId along with the chosen layout id. mGroupId is only
            // set by setData, which runs before the layout list can load.
            @Override
            public void onClickHuxing(String layoutId) {
                Intent intent = new Intent(BuildDetail.this, ApartmentDetail.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("group_id", mGroupId);
                intent.putExtra("layout_id", layoutId);
                startActivity(intent);
                overridePendingTransitions();
            }

            @Override
            public void onClickHuxingImage(String huxingName, String bigImageUrl) {
                Intent intent = new Intent(BuildDetail.this, PhotoViewActivity.class);
                intent.putExtra("layout_name", huxingName);
                intent.putExtra("layout_pic_url", bigImageUrl);
                startActivity(intent);
                overridePendingTransitions();
            }
        });
        mHuxingHouse.setAdapter(mBuildHuXingAdapter);
        // Stays hidden until loadHuxingData receives a non-empty list.
        findViewById(R.id.huxing_container).setVisibility(View.GONE);
        mLvNews.setOnItemClickListener(new NewsOnItemClickListener());
        mLvQuestion.setOnItemClickListener(new QuestionOnItemClickListener());
        mLvConsultants.setOnItemClickListener(new ConsultantsOnItemClickListener());
        mQuestionAdapter = new DetailQuestionAdapter(this, true);
        mLvQuestion.setAdapter(mQuestionAdapter);
        mNewsAdapter = new DetailNewsAdapter(this, true);
        mNewsAdapter.setShowTime(false);
        mLvNews.setAdapter(mNewsAdapter);
        mConsultantsAdapter = new ConsultantsAdapter(this, true);
        // When the user contacts a consultant, the building is first marked as followed and that
        // change is posted to the server. The unit is then stored for the login retry path and the
        // chat is opened.
        mConsultantsAdapter.setListenter(new ConsultantListener () {

            @Override
            public void toConsultant(ConsultantsUnit consultantUnit) {

                followBuild();
                mConsultantsUnit = consultantUnit;
                consultConsultant(mConsultantsUnit);

            }

            @Override
            public void call(String phoneNum) {
                CommonUtils.callConsultantPhone(BuildDetail.this, phoneNum);

            }
        });
        mLvConsultants.setAdapter(mConsultantsAdapter);
        mDetailHousesAdapter = new DetailHousesAdapter(this, false);
        mLvLookLookHouse.setAdapter(mDetailHousesAdapter);
        mLvLookLookHouse.setOnItemClickListener(new HouseOnItemClickListener());
        // Returning true consumes every touch on this view, so touches on the bottom area never
        // reach the scrolling content beneath it.
        findViewById(R.id.bottom_area_view).setOnTouchListener(new OnTouchListener () {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        
        mHouseCommentNum = (TextView)findViewById(R.id.house_comment_num);
        LinearLayout mCheckMoreComment = (LinearLayout)findViewById(R.id.check_more_comment);
        mCheckMoreComment.setOnClickListener(this);
        // This adapter is never attached to a list. loadHouseCommentList asks it for row views
        // directly and adds at most two of them to mCommentDetailLayout.
        mHouseCommentListAdapter = new HouseCommentListAdapter(this, true);
        mCommentDetailLayout = (LinearLayout)findViewById(R.id.comment_detail_layout);
        mDetailToBbsTV = (TextView)findViewById(R.id.build_detail_tobbs);
        bottomAdIV = (ImageView)findViewById(R.id.build_detail_ad_image);
        // The bottom ad depends only on the application's cached ad data, not on this building's
        // response, so it is set up at once.
        loadBottomAd();
    }

    /**
     * Logs the call with the city, the build and the extension, then dials the phone prefix from
     * the house data together with mPhoneNum. Requires mBuildDetail to be loaded.
     */
    protected void makeCall() {
        StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
        CommonUtils.callPhone(this, mBuildDetail.getData().getHouse().getPhonePrefix(), mPhoneNum);
    }

    /**
     * A bbs count of -1 leaves the forum link hidden. Any other value shows it with the count; for
     * example, 12 shows 论坛(12). Tapping it opens the house's forum URL in the web view.
     */
    private void initToBbsView() {
        if (mBuildDetailInfo.getBbsCount() != -1) {
            mDetailToBbsTV.setVisibility(View.VISIBLE);
            mDetailToBbsTV.setText("论坛(" + mBuildDetailInfo.getBbsCount() + ")");
            mDetailToBbsTV.setOnClickListener(new OnClickListener () {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(BuildDetail.this, WebViewActivity.class);
                    intent.putExtra("url", mBuildDetailInfo.getBbsUrl());
                    intent.putExtra("title", "论坛");
                    startActivity(intent);
                }
            });

        }

    }

    /**
     * Hides the ad image unless the application's ad data, its ydtl entry and a picture URL all
     * exist. Otherwise it loads the picture with the default logo as placeholder and error image.
     * Once the image has loaded, it starts the ad statistic service with ad_pv if that value is
     * not empty. The image is made clickable only when the ad has a URL.
     */
    private void loadBottomAd() {
        if (ApartmentApplication.getInstance().getAdBuildingDetailData() == null
                || ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl() == null
                || TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl()
                        .getPicUrl())) {
            bottomAdIV.setVisibility(View.GONE);
            return;
        }
        String imgUrl = ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl().getPicUrl();

        RequestLoader.getInstance(BuildDetail.this).displayImage(imgUrl, bottomAdIV, ScaleType.FIT_XY,
                R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default, "AdImgTag",
                new ImageLoadFinishListener () {

                    @Override
                    public void onLoadFinish() {
                        if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl()
                                .getAd_pv())) {
                            ApartmentApplication.getInstance().startAdStatisticService(
                                    ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl().getAd_pv());
                        }
                    }

                });
        if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl().getUrl())) {
            bottomAdIV.setOnClickListener(new OnClickListener () {
                public void onClick(View v) {
                    Intent weatherWebIntent = new Intent(BuildDetail.this, WebViewActivity.class);
                    weatherWebIntent.putExtra("title",
                            ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl().getTitle());
                    weatherWebIntent.putExtra("url",
                            ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtl().getUrl());
                    startActivity(weatherWebIntent);
                }

            });
        }
        bottomAdIV.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the building as followed and shows the pressed button at once, before the server
     * answers. All three listener methods are empty, so no reply changes the local state.
     * Integer.valueOf throws NumberFormatException if mCityId or mBuildId is not numeric.
     */
    private void followBuild() {
        isFollow = true;
        mTvFollow.setBackgroundResource(R.drawable.btn_build_follow_pressed);
        // method 1: POST
        new Request<FavResponse>(this).url(UrlUtils.getFollowBuildUrl()).method(1).postContent(UrlUtils.getFollowBuildParam(
                Integer.valueOf(mCityId), Integer.valueOf(mBuildId))).listener(new ResponseListener<FavResponse> () {

            @Override
            public void loadFromCache(FavResponse cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(FavResponse response, long dataTime) {
            }

            @Override
            public void loadError(CODE errorCode) {
            }
        }).clazz(FavResponse.class).exec();
    }

    /**
     * Parses the end value with Long.parseLong, which throws NumberFormatException on text that is
     * not a number. Any running timer is replaced. The first tick comes after 100 ms, so the text
     * appears almost at once, and later ticks come every 60000 ms, once a minute.
     */
    private void setTimer(String time) {
        this.time = Long.parseLong(time);
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = null;
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask () {

            @Override
            public void run() {
                mHandler.obtainMessage(REFRESH_TIME).sendToTarget();
            }
        }, 100, 1000 * 60);
    }

    /**
     * The timer is stopped before super.onDestroy so that its thread stops posting ticks to an
     * activity that is being torn down.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Fills the page from mBuildDetail and requires a response with data, which loadFinished
     * checks first. It copies the ids and name into fields that every later request, click and
     * activity result uses, and it starts the dependent loads for layouts, forum, comments,
     * consultants and nearby places.
     */
    public void setData() {

        mBuildDetailInfo = mBuildDetail.getData().getHouse();
        mCityId = mBuildDetailInfo.getCityId() + "";// 给全局变量赋值
        mBuildId = mBuildDetailInfo.getBuildId() + "";// 给全局变量赋值
        mGroupId = mBuildDetailInfo.getGroupId() + "";// 给全局变量赋值
        mBuildName = mBuildDetailInfo.getName();// 给全局变量赋值
        mHouseCommentListAdapter.setBuildName(mBuildName);
        // The layout, forum and comment sections all depend on the group id, which only arrives
        // with this response, so they are started here instead of in onCreate.
        if (!TextUtils.isEmpty(mGroupId)) {
            loadHuxingData(mGroupId,mCityId);
            initToBbsView();
            loadHouseCommentList(mCityId, mGroupId);
        }

        ((TextView)findViewById(R.id.center_view)).setText(mBuildName);
        TextView tvBuildAvgPrice = (TextView)findViewById(R.id.price_title);
        mTvName.setText(mBuildDetailInfo.getName());
        // Type 0 hides the price and shows the no-price label. Types 1 to 5 show getRefPrice under
        // different labels: average price, lowest or highest total, and lowest or highest unit
        // price. Any other type leaves both views as they were.
        switch (mBuildDetailInfo.getType()) {
            case 0:
                tvBuildAvgPrice.setText("暂无价格");
                mTvPrice.setVisibility(View.GONE);
                break;
            case 1:
                tvBuildAvgPrice.setText("均        价：");
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText(mBuildDetailInfo.getRefPrice());
                break;
            case 2:
                tvBuildAvgPrice.setText("最低总价：");
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText(mBuildDetailInfo.getRefPrice());
                break;
            case 3:
                tvBuildAvgPrice.setText("最高总价：");
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText(mBuildDetailInfo.getRefPrice());
                break;
            case 4:
                tvBuildAvgPrice.setText("最低单价：");
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText(mBuildDetailInfo.getRefPrice());
                break;
            case 5:
                tvBuildAvgPrice.setText("最高单价：");
                mTvPrice.setVisibility(View.VISIBLE);
                mTvPrice.setText(mBuildDetailInfo.getRefPrice());
                break;
        }
        // 优惠信息
        if (TextUtils.isEmpty(mBuildDetailInfo.getDiscount().trim())) {
            // The discount block is shown only when the discount text is not blank after trimming,
            // so text made only of spaces counts as no discount.
            findViewById(R.id.apartment_desc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.apartment_desc).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.apartment_desc)).setText(mBuildDetailInfo
                    .getDiscount());
        }

        // Stored for makeCall, the comment and layout lists, and the call-number line built
        // further down.
        mPhoneNum = mBuildDetailInfo.getPhone();
        mBuildInfoAdapter = new BuildInfoAdapter(this, mBuildDetailInfo);
        mBuildInfoAdapter.setListener(new BuildInfoListener () {

            @Override
            public void onclickMapIcon() {
                MobclickAgent.onEvent(BuildDetail.this, "楼盘详情地图点击");
                Intent intent = new Intent(BuildDetail.this, DetailMapActivity.class);
                intent.putExtra("title", mBuildName);
                intent.putExtra("price", mBuildDetail.getData().getHouse().getRefPrice());
                intent.putExtra("latitude", mBuildDetail.getData().getHouse().getLatitude());
                intent.putExtra("longitude", mBuildDetail.getData().getHouse().getLongitude());
                startActivity(intent);
            }
        });
        mLvHouseInfo.setAdapter(mBuildInfoAdapter);

        // The supporting-facility section is hidden only when all seven fields are blank after
        // trimming. A single non-blank field shows the whole list, built by BuildSupportingAdapter
        // from the same house object.
        if (TextUtils.isEmpty(mBuildDetailInfo.getOperationCorp().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getOperationFee().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getGreenRatio().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getConstructRatio().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getAirconditor().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getArounds().trim())
                && TextUtils.isEmpty(mBuildDetailInfo.getHotwater().trim())) {

            findViewById(R.id.supporting_facility_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.supporting_facility_layout).setVisibility(View.VISIBLE);
            mLvSupportingFacility.setAdapter(new BuildSupportingAdapter(this, mBuildDetailInfo));
        }

        // The privilege block and its countdown need a buying group with a non-empty active name.
        // In that case setTimer starts the countdown from getActiveEnd, and the handler hides the
        // block again when the time runs out.
        if (mBuildDetail.getData().getBuyingGroup() != null
                && !TextUtils.isEmpty(mBuildDetail.getData().getBuyingGroup().getActiveName())) {
            findViewById(R.id.build_privilege).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.privilege_name)).setText("焦点独家优惠");
            ((TextView)findViewById(R.id.privilege_desc)).setText(mBuildDetail.getData().getBuyingGroup()
                    .getActiveDesc());
            setTimer(mBuildDetail.getData().getBuyingGroup().getActiveEnd());
        } else {
            findViewById(R.id.build_privilege).setVisibility(View.GONE);
        }

        // With a group present, the house-show block shows the title, the signup end date
        // formatted by CommonUtils.buildKanDate, and the signup count; for example, 35 shows
        // 已报名35人.
        if (mBuildDetail.getData().getGroup() == null) {
            findViewById(R.id.build_house_show).setVisibility(View.GONE);
        } else {
            findViewById(R.id.build_house_show).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.house_show_name)).setText(mBuildDetail.getData().getGroup()
                    .getTitle());
            String date = "报名截至日期：" + CommonUtils.buildKanDate(mBuildDetail.getData().getGroup()
                    .getApplyEndDate());
            ((TextView)findViewById(R.id.house_show_sign_up_date)).setText(date);
            ((TextView)findViewById(R.id.house_show_sign_up_count)).setText("已报名"
                    + mBuildDetail.getData().getGroup().getSignUpNum() + "人");
        }

        // An isConcern value of 1 means followed, and any other value means not followed.
        // refreshFollowBtn(false) then sets both the button background and the activity result
        // from this value.
        isFollow = mBuildDetail.getData().getPersonal().getIsConcern() == 1;
        refreshFollowBtn(false);
        // Coordinates that are empty, exactly "0" or the literal text "null" hide the map.
        // Otherwise a static map image is requested, sized to the screen width by
        // detail_map_image_height and centred on the parsed coordinates.
        if (TextUtils.isEmpty(mBuildDetail.getData().getHouse().getLongitude())
                || TextUtils.isEmpty(mBuildDetail.getData().getHouse().getLatitude())
                || mBuildDetail.getData().getHouse().getLongitude().equals("0")
                || mBuildDetail.getData().getHouse().getLatitude().equals("0")
                || mBuildDetail.getData().getHouse().getLongitude().equals("null")
                || mBuildDetail.getData().getHouse().getLatitude().equals("null")) {
            findViewById(R.id.maps_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.maps_container).setVisibility(View.VISIBLE);
            RequestLoader.getInstance().displayImage(
                    MapUrlUtils.getMapUrl(ApartmentApplication.getInstance().getScreenWidth(),
                            (int)getResources().getDimension(R.dimen.detail_map_image_height),
                            Double.valueOf(mBuildDetailInfo.getLatitude()),
                            Double.valueOf(mBuildDetailInfo.getLongitude())), mIvMap, ScaleType.FIT_XY,
                    R.drawable.logo_default, R.drawable.logo_default, "imgMapTag", null);
        }
        // 楼盘信息

        if (TextUtils.isEmpty(mBuildDetailInfo.getProjDesc().trim())) {
            findViewById(R.id.project_desc_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.project_desc_layout).setVisibility(View.VISIBLE);
            mTvProjectDesc.setText(mBuildDetailInfo.getProjDesc());
            // The line count is only known after layout, so the see-all decision waits for the
            // pre-draw pass. The listener stays registered but returns true, so drawing goes on
            // normally.
            ViewTreeObserver vto = mTvProjectDesc.getViewTreeObserver();
            vto.addOnPreDrawListener(new OnPreDrawListener () {

                @Override
                public boolean onPreDraw() {
                    // For example, a description that lays out in 6 lines is cut to 4 with an
                    // ellipsis and the see-all layout is shown. A description of 3 lines keeps all
                    // 3 lines and the see-all layout stays hidden.
                    if (!projectDescHasMesure) {
                        initProjectDesSeeAll(mTvProjectDesc, findViewById(R.id.project_all_layout), 4,
                                (TextView)findViewById(R.id.see_all_project_tv));
                        projectDescHasMesure = true;
                    }
                    return true;
                }
            });
        }

        // Four nearby-place searches run around the building. Each call passes a type code plus
        // the layout and text view that show its results. A search that finds nothing leaves its
        // layout as it was.
        initSeachAmap(mBuildDetailInfo.getLatitude(), mBuildDetailInfo.getLongitude(), "150700",
                findViewById(R.id.map_transit_layout), (TextView)findViewById(R.id.transit_content));
        initSeachAmap(mBuildDetailInfo.getLatitude(), mBuildDetailInfo.getLongitude(), "150500",
                findViewById(R.id.map_metro_layout), (TextView)findViewById(R.id.metro_content));
        initSeachAmap(mBuildDetailInfo.getLatitude(), mBuildDetailInfo.getLongitude(), "141200",
                findViewById(R.id.map_school_layout), (TextView)findViewById(R.id.school_content));
        initSeachAmap(mBuildDetailInfo.getLatitude(), mBuildDetailInfo.getLongitude(), "090000",
                findViewById(R.id.map_hospital_layout), (TextView)findViewById(R.id.hospital_content));
        // setmNoEableScrollY receives detail_image_height plus 200 px here and again after the
        // head closes. headOpen replaces it with the full display height while the picture is
        // open.
        getSwipeBackLayout().setmNoEableScrollY(
                getResources().getDimensionPixelSize(R.dimen.detail_image_height) + 200);
        // The consultant list is keyed by the group id from this response, not by the build id
        // from the intent.
        loadConsultants(mBuildDetailInfo.getGroupId() + "");
        // Spaces are removed from the prefix only. For example, a prefix "400 800" with extension
        // "123" shows 400800转123, and with no extension the line shows just 400800.
        String num = mBuildDetail.getData().getHouse().getPhonePrefix().replace(" ", "");// 电话需要去除空格
        if (TextUtils.isEmpty(mPhoneNum)) {
            ((TextView)findViewById(R.id.tv_call_number)).setText(num);
        } else {
            ((TextView)findViewById(R.id.tv_call_number)).setText(num + "转" + mPhoneNum);
        }

        // Keeps the bottom bar, the picture fragment and the swipe-back limit in step as the
        // header picture opens, closes or is touched.
        mScrollView.setListener(new OverOpenScrollView.HeadStateListenter () {

            @Override
            public void headOpen() {
                WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                int hight = wm.getDefaultDisplay().getHeight();
                getSwipeBackLayout().setmNoEableScrollY(hight);
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
                mBuildDetailPicture.setOpen();
            }

            // The fragment is closed at once, while resetting the scroll position and bringing
            // back the bottom bar waits 200 ms.
            @Override
            public void headClosed() {
                mBuildDetailPicture.setClosed();
                mHandler.postDelayed(new Runnable () {

                    @Override
                    public void run() {
                        getSwipeBackLayout().setmNoEableScrollY(
                                getResources().getDimensionPixelSize(R.dimen.detail_image_height) + 200);
                        mScrollView.smoothScrollTo(0, 0);
                        findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
                    }
                }, 200);

            }

            // A touch on the head hides the bottom bar and lets the picture fragment react,
            // without changing the swipe-back limit.
            @Override
            public void headTouch() {
                mBuildDetailPicture.setTouch();
                findViewById(R.id.bottom_area).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Applies the question, news and nearby-listing data to their three sections. Each section is
     * hidden when its list is null or empty. Both loadFinished and the listing callbacks call this
     * only after setData, because the ad check below compares against mGroupId.
     */
    private void setAsyData() {
        if (mAsyBuildDetailData != null) {
            if (mAsyBuildDetailData.getQuestions() == null || mAsyBuildDetailData.getQuestions().size() == 0) {
                findViewById(R.id.question_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.question_container).setVisibility(View.VISIBLE);

                mQuestionAdapter.setData(mAsyBuildDetailData.getQuestions());
                mQuestionAdapter.notifyDataSetChanged();
            }
            if (mAsyBuildDetailData.getTrends() == null || mAsyBuildDetailData.getTrends().size() == 0) {
                findViewById(R.id.news_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.news_container).setVisibility(View.VISIBLE);

                mNewsAdapter.addData(mAsyBuildDetailData.getTrends());
                mNewsAdapter.notifyDataSetChanged();

            }
            if (mAsyBuildDetailData.getHouses() == null || mAsyBuildDetailData.getHouses().size() == 0) {
                findViewById(R.id.look_look_house_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.look_look_house_container).setVisibility(View.VISIBLE);

                // The ad listing is considered only when the cached ad data has a ydtw entry with
                // a build.
                if ((ApartmentApplication.getInstance().getAdBuildingDetailData() != null)
                        && (ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw() != null)
                        && (ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw().getBuild() != null)) {
                    // When the ad build belongs to this same group, it is not inserted, and the
                    // adapter is told there is no ad.
                    if (!mGroupId.equals(ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw()
                            .getBuild().getGroupId())) {
                        // The list keeps its length. If the ad's own entry is already listed it is
                        // removed; otherwise the last entry is dropped. The ad then goes to index
                        // 0. For example, [A,B,C] with ad D gives [D,A,B], and with ad B gives
                        // [B,A,C]. The earlier size check ensures the list is not empty here.
                        int temIndex = removeItemPosition(mAsyBuildDetailData.getHouses());
                        if (temIndex >= 0) {
                            mAsyBuildDetailData.getHouses().remove(temIndex);
                        } else {
                            mAsyBuildDetailData.getHouses().remove(mAsyBuildDetailData.getHouses().size() - 1);
                        }
                        mAsyBuildDetailData.getHouses().add(
                                0,
                                ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw()
                                        .getBuild());
                        mDetailHousesAdapter.setIsHaveAd(true);
                        if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getAdBuildingDetailData()
                                .getYdtw().getAd_pv())) {
                            ApartmentApplication.getInstance().startAdStatisticService(
                                    ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw()
                                            .getAd_pv());
                        }
                    } else {
                        mDetailHousesAdapter.setIsHaveAd(false);
                    }
                } else {
                    mDetailHousesAdapter.setIsHaveAd(false);
                }
                // The adapter receives the list after the ad has been inserted, together with the
                // setIsHaveAd flag set just above.
                mDetailHousesAdapter.setData(mAsyBuildDetailData.getHouses());
                mDetailHousesAdapter.notifyDataSetChanged();
            }

        } else {
            // Without any listing data, all three sections are hidden.
            findViewById(R.id.question_container).setVisibility(View.GONE);
            findViewById(R.id.news_container).setVisibility(View.GONE);
            findViewById(R.id.look_look_house_container).setVisibility(View.GONE);
        }
    }

    /**
     * Scans the houses in order and returns the index of the first one whose group id equals the
     * ad build's group id, or -1 when none matches. It expects the ad data with ydtw and a build
     * to exist, which the caller checks first.
     */
    private int removeItemPosition(ArrayList<AsyBuildDetailHouses> houses) {
        int temInt = -1;
        String id = ApartmentApplication.getInstance().getAdBuildingDetailData().getYdtw().getBuild().getGroupId();
        for (int i = 0; i < houses.size(); i++) {
            if (id.equals(houses.get(i).getGroupId())) {
                temInt = i;
                break;
            }
        }
        return temInt;
    }

    /**
     * Maps 1 to 9 to the one-room through nine-room labels and -1 to the main-layout label. Any
     * other value, including 0, gives the other-layout label.
     */
    public String getTypeString(int i) {
        String type = "";
        switch (i) {
            case 1:
                type = "一居室";
                break;
            case 2:
                type = "二居室";
                break;
            case 3:
                type = "三居室";
                break;
            case 4:
                type = "四居室";
                break;
            case 5:
                type = "五居室";
                break;
            case 6:
                type = "六居室";
                break;
            case 7:
                type = "七居室";
                break;
            case 8:
                type = "八居室";
                break;
            case 9:
                type = "九居室";
                break;
            case -1:
                type = "主力户型";
                break;

            default:
                type = "其他户型";
                break;
        }
        return type;
    }

    /**
     * Compares the measured line count with maxLines. Text that fits keeps all its lines with
     * MARQUEE ellipsizing and hides the see-all layout. Longer text is cut to maxLines with an end
     * ellipsis, and a click then expands it to the full count and hides only the see-all text,
     * while the layout itself stays visible.
     */
    private void initProjectDesSeeAll(final TextView tv, final View seeAllLayout, final int maxLines,
            final TextView seeAllTextView) {
        final int lineCount = tv.getLineCount();
        if (lineCount <= maxLines) {
            tv.setMaxLines(lineCount);
            tv.setEllipsize(TruncateAt.MARQUEE);
            seeAllLayout.setVisibility(View.GONE);
        } else {
            tv.setMaxLines(maxLines);
            tv.setEllipsize(TruncateAt.END);
            seeAllLayout.setVisibility(View.VISIBLE);

            // 点击后展开全部内容并隐藏“查看全部”
            seeAllLayout.setOnClickListener(new OnClickListener () {
                @Override
                public void onClick(View arg0) {
                    tv.setMaxLines(lineCount);
                    seeAllTextView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Sets a click on the given layout that resets the see-all label, scrolls back by the text's
     * measured height, and runs the collapse logic of initProjectDesSeeAll again.
     */
    public void setMaxLines(final TextView tv, final View ll, final int maxLines, final TextView seeAllTextView) {
        ll.setOnClickListener(new OnClickListener () {
            @Override
            public void onClick(View arg0) {
                seeAllTextView.setText(getString(R.string.house_show_see_all_info));
                // For example, with scrollY 900 and a measured height of 500, the target is 900 -
                // 500 + 100 = 500.
                scrollToBottom(mScrollView.getScrollY() - tv.getMeasuredHeight() + 100);
                initProjectDesSeeAll(tv, ll, maxLines, seeAllTextView);
            }
        });
    }

    /**
     * Waits 300 ms before scrolling, so the scroll uses the height after the text has re-laid out.
     * Offsets below zero are ignored, so no scroll happens when the target would be above the top.
     */
    public void scrollToBottom(final int offset) {
        mHandler.postDelayed(new Runnable () {
            public void run() {
                if (mScrollView != null && offset >= 0) {
                    mScrollView.smoothScrollTo(0, offset);
                }
            }
        }, 300);
    }

    /**
     * 获取楼盘详情
     */
    private void loadData() {

        // 楼盘详情
        new Request<BuildDetailUnit>(BuildDetail.this).url(
                UrlUtils.getHouseDetailUrl(mCityId, mBuildId, ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(false).clazz(BuildDetailUnit.class).listener(new ResponseListener<BuildDetailUnit> () {

                    // A cached detail is only stored. The page is filled only after the network
                    // answer, whose loadFinish always calls loadFinished.
                    @Override
                    public void loadFromCache(BuildDetailUnit response, long dataTime) {
                        mBuildDetail = response;

                    }

                    @Override
                    public void loadFinish(BuildDetailUnit response, long dataTime) {
                        // A non-zero error code keeps whatever mBuildDetail held before, possibly
                        // the cached copy. loadFinished then decides between success and failure.
                        if (response.getErrorCode() == 0) {
                            mBuildDetail = response;
                        }
                        loadFinished();
                    }

                    @Override
                    public void loadError(CODE errorCode) {
                        // An error also ends in loadFinished, which shows the failed view unless a
                        // cached response had already been stored.
                        loadFinished();
                    }
                }).exec();

        // 楼盘详情 问答+动态+房源
        new Request<AsyBuildDetailUnit>(BuildDetail.this).url(UrlUtils.getHouseDetailAsyUrl(mCityId, mBuildId))
                .cache(false).clazz(AsyBuildDetailUnit.class).listener(new ResponseListener<AsyBuildDetailUnit> () {

                    @Override
                    public void loadFromCache(AsyBuildDetailUnit response, long dataTime) {
                        // If the main detail has not been applied yet, the data is only stored,
                        // and loadFinished applies it after setData. Otherwise it is applied 300
                        // ms later on the main thread through mHandler.
                        mAsyBuildDetailData = response.getData();
                        if (mBuildDetailInfo != null) {
                            mHandler.postDelayed(new Runnable () {

                                @Override
                                public void run() {
                                    setAsyData();
                                }
                            }, 300);
                        }

                    }

                    @Override
                    public void loadFinish(AsyBuildDetailUnit response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            mAsyBuildDetailData = response.getData();
                            if (mBuildDetailInfo != null) {
                                mHandler.postDelayed(new Runnable () {

                                    @Override
                                    public void run() {
                                        setAsyData();
                                    }
                                }, 300);
                            }
                        }
                    }

                    // A listing error leaves the three sections as they are.
                    @Override
                    public void loadError(CODE errorCode) {
                    }
                }).exec();

    }

    /**
     * Fetches the consultants for a group. On success the result is kept in mConsultantsModel for
     * the item click handler, and the container is hidden for an empty list or shown and filled
     * otherwise. Errors and cached data change nothing.
     */
    private void loadConsultants(String groupId) {
        // 售楼顾问
        new Request<ConsultantsModel>(BuildDetail.this).url(UrlUtils.getConsultantsList(groupId))
                .cache(false).clazz(ConsultantsModel.class)
                .listener(new ResponseListener<ConsultantsModel> () {

                    @Override
                    public void loadFromCache(ConsultantsModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(ConsultantsModel response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            mConsultantsModel = response;
                            if (response.getData().size() == 0) {
                                findViewById(R.id.consultants_container).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.consultants_container).setVisibility(View.VISIBLE);
                                mConsultantsAdapter.setData(response.getData());
                                mConsultantsAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void loadError(CODE errorCode) {
                    }

                }).exec();
    }
    
    /**
     * Fetches the short layout list for a group and city. The container is shown only for a
     * successful, non-null, non-empty answer; any other answer or an error hides it.
     */
    private void loadHuxingData(String groupID,String cityId){
        new Request<BuildHuxingModel>(BuildDetail.this)
        .url(UrlUtils.getBuildLayoutShortList(groupID,cityId)).cache(false)
        .clazz(BuildHuxingModel.class)
        .listener(new ResponseListener<BuildHuxingModel>() {

            @Override
            public void loadFromCache(BuildHuxingModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(BuildHuxingModel response, long dataTime) {
                if (response.getErrorCode() == 0 && response.getData() != null && response.getData().size() > 0) {
                    findViewById(R.id.huxing_container).setVisibility(View.VISIBLE);
                    mBuildHuXingAdapter.addData(response.getData());
                } else {
                    findViewById(R.id.huxing_container).setVisibility(View.GONE);
                }
            }

            @Override
            public void loadError(CODE errorCode) {
                findViewById(R.id.huxing_container).setVisibility(View.GONE);
            }
        }).exec();
    }
    
    /**
     * Fetches the comments for the group and shows a preview of at most two of them, separated by
     * the shared lineView, together with the total count. A failed or empty answer changes
     * nothing, so the count text also stays as it was.
     */
    private void loadHouseCommentList(String cityId, String groupId) {

        new Request<HouseCommentForBuildUnit>(BuildDetail.this).url(UrlUtils.getHouseCommentListDataFromBuildDetail(cityId, groupId))
                .cache(false).clazz(HouseCommentForBuildUnit.class)
                .listener(new ResponseListener<HouseCommentForBuildUnit> () {

                    @Override
                    public void loadFromCache(HouseCommentForBuildUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseCommentForBuildUnit response, long dataTime) {
                        if (response.getErrorCode() == 0 && response.getData() != null
                                && response.getData().getList().size() > 0) {
                    ((TextView)findViewById(R.id.build_comment_list_text)).setText("查看更多");
                    findViewById(R.id.more_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.house_comment).setVisibility(View.VISIBLE);
                    mHouseCommentListAdapter.setData(response.getData().getList());
                    // Rows are built by calling the adapter's getView directly with a null
                    // convertView and parent, and are cast to LinearLayout. The references are
                    // kept so reloadCommentListData can remove them.
                    mCommentDetailOne = (LinearLayout)mHouseCommentListAdapter.getView(0, null, null);
                    mCommentDetailLayout.addView(mCommentDetailOne);
                            // The second row and the separator are added only when there are at
                            // least two comments.
                            if (response.getData().getList().size() >= 2) {
                                mCommentDetailLayout.addView(lineView);
                        mCommentDetailTwo = (LinearLayout)mHouseCommentListAdapter.getView(1, null, null);
                    mCommentDetailLayout.addView(mCommentDetailTwo);
                    
                }
                // For example, a total of 8 shows the comment label followed by (共8条).
                mHouseCommentNum.setText(getResources().getString(R.string.house_comment) + "(共"
                        + response.getData().getTotal() + "条)");
                        }

                    }

                    @Override
                    public void loadError(CODE errorCode) {
                    }

                }).exec();
    }

    /**
     * Shows the failed view when there is no response, no data or an error code of 1. Its reload
     * listener calls onRefresh and runs loadData again.
     */
    private void loadFinished() {
        if (mBuildDetail == null || mBuildDetail.getData() == null || mBuildDetail.getErrorCode() == 1) {
        	onFailed(new ILoadingState.onReloadListener() {
				public void onReload() {
					onRefresh();
					loadData();
				}
			});
            return;
        }
        // setData must run before onSucceed and before setAsyData, because setAsyData reads
        // mGroupId, which setData assigns.
        setData();
        onSucceed();
        // Covers the case where the listing request finished first and found mBuildDetailInfo
        // still null, so it only stored its data.
        if (mAsyBuildDetailData != null) {
            setAsyData();
        }

    }

    /**
     * Sets the follow button background from isFollow. Both values of the anim flag pick the same
     * drawables.
     */
    private void refreshFollowBtn(boolean anim) {
        if (!anim) {
            if (isFollow) {
                mTvFollow.setBackgroundResource(R.drawable.btn_build_follow_pressed);
            } else {
                mTvFollow.setBackgroundResource(R.drawable.btn_build_follow);
            }
        } else {
            if (isFollow) {
                mTvFollow.setBackgroundResource(R.drawable.btn_build_follow_pressed);
            } else {
                mTvFollow.setBackgroundResource(R.drawable.btn_build_follow);
            }
        }
        // The result tells the caller whether the building is still followed. When it is not
        // followed, the result is RESULT_OK with the city and build ids; when it is followed, the
        // code is 0, which is Activity.RESULT_CANCELED.
        if (!isFollow) {
            Intent intent = new Intent();
            intent.putExtra("city_id", mCityId);
            intent.putExtra("build_id", mBuildId);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(0);
        }
    }

    @Override
    public void dittoFollow() {
    }

    /**
     * Called by FollowBuildUtils once a follow succeeds. It sets the state and refreshes the
     * button and the activity result.
     */
    @Override
    public void followSucceed() {
        isFollow = true;
        refreshFollowBtn(true);
    }

    /**
     * Called once a cancel succeeds. It clears the state and refreshes the button and the activity
     * result.
     */
    @Override
    public void cancelSucceed() {
        isFollow = false;
        refreshFollowBtn(true);
    }

    /**
     * Left empty, so after a failure the button keeps the background that doFollowOption set,
     * while isFollow keeps its old value.
     */
    @Override
    public void optionFailed() {
    }

    /**
     * 咨询楼盘经纪人
     * 
     * @param user
     */
    private void consultConsultant(final ConsultantsUnit user) {
        // ChatAgent.prepareChatWith gets a session id asynchronously, and the chat opens only in
        // its callback. The consultant's uid and group id, and the logged-in account's uid, are
        // parsed with Long.parseLong, which throws NumberFormatException on text that is not a
        // number.
        ChatAgent.prepareChatWith(mBuildDetailInfo.getGroupId() + "", Long.parseLong(user.getUid()),
                new ChatAgent.SessionIdListener () {
                    @Override
                    public void onSessionIdGot(int sessionId) {
                        Intent intent = null;
                        String from = AccountManger.getInstance().getUid();
                        intent = new Intent(BuildDetail.this, ChatActivity.class);
                        intent.putExtra("from", Long.parseLong(from));
                        intent.putExtra("to", Long.parseLong(user.getUid()));
                        intent.putExtra("sessionId", (long)sessionId);
                        intent.putExtra("groupId", Long.parseLong(user.getGroupId()));
                        intent.putExtra("nick", user.getName());
                        intent.putExtra("headUrl", user.getPicUrl());
                        intent.putExtra("buildName", mBuildName);
                        intent.putExtra("phone", user.getPhone400());
                        intent.putExtra("onLine", user.isOnline());
                        intent.putExtra("city_id", mCityId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        // Maps the session id to the build id in preferences, then logs a chat
                        // statistic under the key city-build-uid, such as 1-200-300.
                        PreferenceManger.getInstance().saveUserData(sessionId+"", mBuildId);
                        // 统计售楼顾问体验了多少人
                        StatisticProxy.saveChatWithAgent(mCityId + "-" + mBuildId + "-" + user.getUid());
                    }
                });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both sign-up buttons follow the building before opening SignUpActivity. SignUpType
            // is 1 for the privilege offer and 0 for the house show, and each passes the ids and
            // dates of its own data block.
            case R.id.privilege_sing_up_btn:
                MobclickAgent.onEvent(this, "楼盘详情优惠报名按钮");
                followBuild();
                Intent signupintent = new Intent();
                signupintent.setClass(BuildDetail.this, SignUpActivity.class);
                signupintent.putExtra("SignUpType", 1);
                signupintent.putExtra("CityId", mCityId);
                signupintent.putExtra("ActiveId", mBuildDetail.getData().getBuyingGroup().getActiveId());
                signupintent.putExtra("SubTitle", mBuildDetail.getData().getBuyingGroup().getActiveDesc());
                signupintent.putExtra("EndDate", mBuildDetail.getData().getBuyingGroup().getActiveEnd() + "");
                startActivity(signupintent);
                overridePendingTransitions();
                break;

            case R.id.house_show_sign_up:
                MobclickAgent.onEvent(this, "楼盘详情看房团报名按钮");
                followBuild();
                Intent housesignupintent = new Intent();
                housesignupintent.setClass(BuildDetail.this, SignUpActivity.class);
                housesignupintent.putExtra("SignUpType", 0);
                housesignupintent.putExtra("CityId", mCityId);
                housesignupintent.putExtra("LineId", mBuildDetail.getData().getGroup().getLineId());
                housesignupintent.putExtra("SubTitle", mBuildDetail.getData().getGroup().getTitle());
                housesignupintent.putExtra("EndDate",
                        CommonUtils.getFormatDate(mBuildDetail.getData().getGroup().getApplyEndDate()));
                housesignupintent.putExtra("PerNum",
                        CommonUtils.getIntFromString(mBuildDetail.getData().getGroup().getSignUpNum()));
                startActivity(housesignupintent);
                overridePendingTransitions();
                break;

            // Dials through makeCall, which also logs the call.
            case R.id.bottom_call_btn:
                makeCall();

                break;
            // Integer.valueOf throws NumberFormatException if either id is not numeric.
            case R.id.bottom_quiz_btn:
                addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId));
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view_share:
                MobclickAgent.onEvent(this, "楼盘分享");
                showShareDialog();
                break;
            case R.id.right_view_follow:
                doFollowOption();
                break;
            case R.id.tv_calculator:
                startActivity(new Intent(this, MortgageCalculatorActivity.class));
                break;
            // The comment layout and the check-more link share one handler. The list is started
            // for a result, so an updated comment list triggers a rebuild of the preview.
            case R.id.house_comment_layout:
            case R.id.check_more_comment:
                Intent intent = new Intent(ApartmentApplication.getInstance(),
                        HouseCommentListActivity.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                intent.putExtra("group_id", mGroupId);
                intent.putExtra("number", mBuildDetail.getData().getHouse().getPhonePrefix());
                intent.putExtra("phone_numer",mPhoneNum);
                intent.putExtra("builds", mBuildDetail.getData().getHouse().getName());
                startActivityForResult(intent, REQUEST_CODE_HOUSE_COMMENT_LIST);
                overridePendingTransitions();
                break;
            // Does the same thing as the map icon listener in setData: it logs the tap and opens
            // DetailMapActivity with the name, price and coordinates.
            case R.id.layout_maps_content:
                MobclickAgent.onEvent(this, "楼盘详情地图点击");
                Intent intent1 = new Intent(this, DetailMapActivity.class);
                intent1.putExtra("title", mBuildName);
                intent1.putExtra("price", mBuildDetail.getData().getHouse().getRefPrice());
                intent1.putExtra("latitude", mBuildDetail.getData().getHouse().getLatitude());
                intent1.putExtra("longitude", mBuildDetail.getData().getHouse().getLongitude());
                startActivity(intent1);
                
                break;
            case R.id.see_all_huxing_tv:
                startHuXingList();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full layout list with the same ids, phone prefix, extension and name that the
     * comment list receives. Requires mBuildDetail to be loaded.
     */
    private void startHuXingList() {
        Intent intent = new Intent(BuildDetail.this, MoreDetailSizeData.class);
        intent.putExtra("city_id", mCityId);
        intent.putExtra("build_id", mBuildId);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("number", mBuildDetail.getData().getHouse().getPhonePrefix());
        intent.putExtra("phone_numer",mPhoneNum);
        intent.putExtra("builds", mBuildDetail.getData().getHouse().getName());
        startActivity(intent);
    }
    
    /**
     * Wraps the current building in a one-item list for the cancel call. The button background is
     * switched before the request, while isFollow itself changes only in followSucceed or
     * cancelSucceed.
     */
    private void doFollowOption() {
        SingleBuild singleBuild = new SingleBuild();
        singleBuild.setBuildId(Integer.valueOf(mBuildId));
        singleBuild.setCityId(Integer.valueOf(mCityId));
        ArrayList<SingleBuild> list = new ArrayList<SingleBuild>();
        list.add(singleBuild);
        if (isFollow) {
            MobclickAgent.onEvent(this, "取消关注");
            mTvFollow.setBackgroundResource(R.drawable.btn_build_follow);
            new FollowBuildUtils(BuildDetail.this, BuildDetail.this).cancelFollowBuild(list);
        } else {
            MobclickAgent.onEvent(this, "关注点击");
            mTvFollow.setBackgroundResource(R.drawable.btn_build_follow_pressed);
            new FollowBuildUtils(BuildDetail.this, BuildDetail.this).followBuild(Integer.valueOf(mCityId),
                    Integer.valueOf(mBuildId));
        }
    }

    // 添加问题
    private void addQuestion(int cityId, final int buildId) {
        // Users who are not logged in get a dialog whose login button starts the login action for
        // a result. The question form is opened only for logged-in users, and its reply carries
        // the new question back to onActivityResult.
        if (!AccountManger.getInstance().isLoginState()) {
            new FocusAlertDialog.Builder(this).setMessage("咨询请先登录")
                    .setPositiveButton(R.string.login, new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getString(R.string.action_log_in));
                            startActivityForResult(intent, REQUEST_CODE_ADD_QUESTION_LOGIN);

                        }
                    }).setNegativeButton(R.string.cancel, null).setCancelable(true).create().show();
            return;

        } else {
            StatisticProxy.saveStatisticQuestion(String.valueOf(cityId), (String.valueOf(buildId)), "");
            Intent intent = new Intent(BuildDetail.this, QuestionPublish.class);
            intent.putExtra("title", mBuildName);
            intent.putExtra("city_id", cityId);
            intent.putExtra("build_id", buildId);
            startActivityForResult(intent, REQUEST_CODE_ADD_QUESTION);
        }

    }

    /**
     * Dismisses any pop-up list and drops the reference when the activity is no longer visible.
     */
    protected void onStop() {
        super.onStop();
        if (mPopListHelper != null) {
            mPopListHelper.dismiss();
        }
        mPopListHelper = null;

    }

    /**
     * Routes each request code to its follow-up. The login codes retry the action that needed the
     * login, the question code inserts the new question, and the comment-list code may reload the
     * preview. Every branch requires RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_QUESTION_LOGIN && resultCode == Activity.RESULT_OK) {
            addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId));
        } else if (requestCode == REQUEST_CODE_FOLLOW_LOGIN && resultCode == Activity.RESULT_OK) {
            doFollowOption();
        } else if (requestCode == REQUEST_CODE_ADD_QUESTION && resultCode == Activity.RESULT_OK) {
            // The question is built locally from the returned text and the current time. It is
            // added only when a question list already exists; otherwise the section stays hidden.
            Question question = new Question();
            question.setQuestion(data.getStringExtra("question"));
            question.setQuesDate(CommonUtils.msStampToSimpleDate(System
                    .currentTimeMillis()));
            if (mAsyBuildDetailData != null && mAsyBuildDetailData.getQuestions() != null) {
                mAsyBuildDetailData.getQuestions().add(0, question);
            }

            if (mAsyBuildDetailData == null || mAsyBuildDetailData.getQuestions() == null
                    || mAsyBuildDetailData.getQuestions().size() == 0) {
                findViewById(R.id.question_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.question_container).setVisibility(View.VISIBLE);

                mQuestionAdapter.setData(mAsyBuildDetailData.getQuestions());
                mQuestionAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_CONSULTANT_LOGIN && resultCode == Activity.RESULT_OK) {
            consultConsultant(mConsultantsUnit);
        } else if (requestCode == REQUEST_CODE_HOUSE_SHOW_LOG_IN && resultCode == Activity.RESULT_OK) {
            // 房团报名
        } else if (requestCode == REQUEST_CODE_GROUP_BUG_LOG_IN && resultCode == Activity.RESULT_OK) {
            // 团购购买
        }else if (requestCode == REQUEST_CODE_HOUSE_COMMENT_LIST
                && resultCode == Activity.RESULT_OK) {
            // Only an explicit isUpdate of true reloads the preview, and a missing extra counts as
            // false.
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                reloadCommentListData();
            }

        }
    }
    /**
     * Removes the current preview rows before loading again, so that the new rows do not stack
     * under the old ones.
     */
    private void reloadCommentListData() {
        if (mCommentDetailOne != null) {
            mCommentDetailLayout.removeView(mCommentDetailOne);
        }
        if (mCommentDetailTwo != null) {
            // The separator is removed together with the second row, because loadHouseCommentList
            // adds it only alongside a second row.
            mCommentDetailLayout.removeView(lineView);
            mCommentDetailLayout.removeView(mCommentDetailTwo);
        }
        loadHouseCommentList(mCityId, mGroupId);
    }


    /**
     * Every startActivity call from this activity gets the slide-in-right and slide-out-left
     * transition, including calls made from the listeners and item clicks.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only a tap on the footer does anything: it opens the full consultant list for this group.
     * Taps on other rows are handled by the adapter's own listener.
     */
    class ConsultantsOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            if (mConsultantsModel != null && mConsultantsModel.getData().size() != 0) {
                ConsultantsAdapter fAdapter;
                // The adapter may be wrapped in a HeaderViewListAdapter, so it is unwrapped first.
                // The footer is then taken as the last position of the outer adapter.
                if (parent.getAdapter() instanceof android.widget.HeaderViewListAdapter) {
                    fAdapter = (ConsultantsAdapter)(((HeaderViewListAdapter)(parent.getAdapter())).getWrappedAdapter());
                } else {
                    fAdapter = (ConsultantsAdapter)parent.getAdapter();
                }
                if (fAdapter.isFooterVisible() && position == parent.getAdapter().getCount() - 1) {
                    Intent intent = new Intent(BuildDetail.this, MoreConsultants.class);
                    intent.putExtra("group_id", mBuildDetailInfo.getGroupId()+"");
                    intent.putExtra("buildName", mBuildName);
                    intent.putExtra("cityId", mCityId);
                    intent.putExtra("mBuildId", mBuildId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A tap on any row other than a visible footer opens a new BuildDetail for that listing,
     * passing its city id, build id, group id and name.
     */
    class HouseOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DetailHousesAdapter fAdapter;
            if (parent.getAdapter() instanceof android.widget.HeaderViewListAdapter) {
                fAdapter = (DetailHousesAdapter)((HeaderViewListAdapter)(parent.getAdapter())).getWrappedAdapter();
            } else {
                fAdapter = (DetailHousesAdapter)parent.getAdapter();
            }
            if (!fAdapter.isFooterVisible() || position != parent.getAdapter().getCount() - 1) {
                AsyBuildDetailHouses item = (AsyBuildDetailHouses)fAdapter.getItem(position);
                Intent intent = new Intent(BuildDetail.this, BuildDetail.class);
                intent.putExtra("city_id", item.getCityId());
                intent.putExtra("build_id", item.getBuildId());
                intent.putExtra("group_id", item.getGroupId());
                intent.putExtra("title", item.getName());
                startActivity(intent);
            }
        }

    }

    /**
     * A tap on the footer opens the full news list. Any other row opens that news item, using the
     * info id of the item.
     */
    class NewsOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            DetailNewsAdapter fAdapter;
            if (parent.getAdapter() instanceof android.widget.HeaderViewListAdapter) {
                fAdapter = (DetailNewsAdapter)((HeaderViewListAdapter)(parent.getAdapter())).getWrappedAdapter();
            } else {
                fAdapter = (DetailNewsAdapter)parent.getAdapter();
            }
            if (fAdapter.isFooterVisible() && position == parent.getAdapter().getCount() - 1) {
                Intent intent = new Intent(BuildDetail.this, MoreNewsData.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(BuildDetail.this, BuildDetailNews.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                // The item is read from the outer adapter, so the positions match those the list
                // reported.
                intent.putExtra("info_id", ((BuildNewsItemPhp)parent.getAdapter().getItem(position))
                        .getInfoid());
                startActivity(intent);
            }
        }

    }

    /**
     * Only the footer responds. It opens the more-questions list for a result under
     * REQUEST_CODE_ADD_QUESTION, so questions added there also appear here.
     */
    class QuestionOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            DetailQuestionAdapter fAdapter;
            if (parent.getAdapter() instanceof android.widget.HeaderViewListAdapter) {
                fAdapter = (DetailQuestionAdapter)((HeaderViewListAdapter)(parent.getAdapter())).getWrappedAdapter();
            } else {
                fAdapter = (DetailQuestionAdapter)parent.getAdapter();
            }
            if (fAdapter.isFooterVisible() && position == parent.getAdapter().getCount() - 1) {
                Intent intent = new Intent(BuildDetail.this, MoreQuestionData.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                intent.putExtra("title", mBuildName);
                startActivityForResult(intent, REQUEST_CODE_ADD_QUESTION);
            }
        }

    }

    /**
     * Searches nearby places of one type around the given coordinates and shows them as one line
     * in textView. This method can only make the layout visible and never hides it.
     */
    private void initSeachAmap(String lat, String lon, String type, final View view, final TextView textView) {
        // Returns early for coordinates that are empty or the literal text "null", before the
        // numeric parse below.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || lat.equals("null") || lon.equals("null")) {
            return;
        }
        // A coordinate that parses to zero also skips the search. Double.valueOf throws
        // NumberFormatException on any other text that is not a number.
        if ((Double.valueOf(lat) == 0) || (Double.valueOf(lon) == 0)) {
            return;
        }
        // The query has an empty keyword, the given type code and the app's current city name. It
        // returns at most 5 results from the first page.
        final Query query = new PoiSearch.Query("", type, ApartmentApplication.getInstance().getCurrentCityName());
        query.setPageSize(5);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new OnPoiSearchListener () {

            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                String contentString = "";
                if (rCode == 0) {
                    if (result != null && result.getQuery() != null) {// 搜索poi的结果
                        // The result is checked against the query object so that only answers to
                        // this search are used.
                        if (result.getQuery().equals(query)) {// 是否是同一条

                            if (result.getPois() != null && result.getPois().size() > 0) {

                                // Names are joined with 、 and no separator follows the last one.
                                // For example, three places A, B and C give A、B、C.
                                for (int n = 0; n < result.getPois().size(); n++) {
                                    if (n == result.getPois().size() - 1) {
                                        contentString += result.getPois().get(n);
                                    } else {
                                        contentString += result.getPois().get(n) + "、";
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty result, or a non-zero result code, leaves both views untouched.
                if (!TextUtils.isEmpty(contentString)) {
                    view.setVisibility(View.VISIBLE);
                    textView.setText(contentString);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

            }
        });
        // Limits the search to a circle of radius 8000 around the building's coordinates, then
        // starts it asynchronously; the result arrives in onPoiSearched.
        poiSearch.setBound(new SearchBound(new LatLonPoint(Double.parseDouble(lat), Double
                .parseDouble(lon)), 8000, true));

        poiSearch.searchPOIAsyn();// 异步搜索

    }

    /**
     * The three share callbacks each log their own analytics event and record the same share
     * statistic with the current city and build ids.
     */
    @Override
    public void onShareTypeToWeiBo() {
        MobclickAgent.onEvent(this, "楼盘分享到微博");
        StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "楼盘分享到微信");
        StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "楼盘分享到朋友圈");
        StatisticProxy.saveStatisticShareBuild(this, mCityId, mBuildId);
    }

}
