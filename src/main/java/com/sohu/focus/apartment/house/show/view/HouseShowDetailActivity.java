/*
 * Loads one house-viewing tour's detail from the server and draws it into a pull-to-zoom page. The
 * request uses the city and line ids from the launching intent plus a phone number from saved
 * preferences or the account. The page shows a static map header of the tour's builds, title
 * lines, a sign-up and call bar, a sign-in button, a four-entry action bar, an optional course
 * area and a list of builds with width-fitted tags. The loaded record, mDetailData, is the shared
 * state: loadData sets it, loadFinished and refreshViews draw it, and most click handlers, the
 * share fields and the launched screens read it. A sign-in broadcast or a successful sign-up
 * result calls loadData again, and a successful follow change sets isChanged so the previous
 * screen gets a result when this one closes.
 */
package com.sohu.focus.apartment.house.show.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.home.adapter.ApartmentBaseAdapter;
import com.sohu.focus.apartment.house.show.model.HouseShowDetailUnit;
import com.sohu.focus.apartment.house.show.model.HouseShowUserStateModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.apartment.widget.publish.pullzoomscrollview.PullToZoomScrollView;
import com.sohu.focus.apartment.zxing.MipcaActivityCapture;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 看房团详情页
 */
@BizAlias("kftxq")
public class HouseShowDetailActivity extends BaseShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShareDialog.OnShareTypeListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a
     * finished sign-up apart from the three name-entry flows, and each name-entry code resumes the
     * action the user tapped before being asked for a name. The four values must stay distinct.
     */
    private static final int REQUEST_SIGNUP_SUCCEED = 111;
    private static final int REQUEST_WRITE_NAME_SUCCEED_TOTREND = 222;
    private static final int REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT = 333;
    private static final int REQUEST_WRITE_NAME_SUCCEED_TOFEED = 444;
    private PullToZoomScrollView mScrollView;
    private View mZoomView;
    private View mContentView;
    private String mCityId;
    private String mLineId;
    /**
     * The first entry of the last successful detail response, and null until one arrives. A later
     * failed or empty response leaves it unchanged, so the page keeps the data it already shows
     * instead of switching to a failure view.
     */
    private HouseShowDetailUnit.HouseShowDetailData mDetailData;
    private TextView mTitleTV;
    private TextView mSubTitleTV;
    private TextView mSecSubTitleTV;
    private TextView mThirdSubTitltTV;
    private ImageView mTopImageIV;
    private Button mSignInBT;
    private AutoHeightListView mLineBuildListAHLV;
    private LineBuildAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private ImageView mCollectIV;
    //收藏状态
    private boolean isFav;
    //页面状态是否改变
    private boolean isChanged = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; on the sign-in action it reloads the
     * detail so the bars and the sign-in button reflect the new state.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(getString(R.string.action_signin_succeed))) {
                //签到成功,再次请求数据
                loadData();
            }
        }
    };
    /**
     * Static map image URL built in refreshViews and reused as the share image, so it stays null
     * until the first successful load.
     */
    private String mapUrl;

    /**
     * Fills the base class's share fields from the loaded record: the content is the prefixed send
     * time, the image is the map URL, and the title and link come from the record. The share
     * button in the top bar is enabled only after loadFinished has a record, through
     * setTopViewStatus(true).
     */
    @Override
    public int setShareParams() {
        shareContent = "活动时间:"+mDetailData.getSendTime();
        shareImgUrl = mapUrl;
        shareTitle = mDetailData.getTitle();
        shareUrl = mDetailData.getShareUrl();
        return 0;
    }

    /**
     * Reads the city and line ids that every request and launched screen reuses, then wires the
     * scroll view, the base loading-state views and the widgets before the first load starts.
     * initScrollView must run before initViews, because initViews looks up children inside the
     * zoom and content views that initScrollView inflates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCityId = getIntent().getStringExtra("city_id");
        mLineId = getIntent().getStringExtra("house_show_lineId");
        setContentView(R.layout.activity_house_show_detail);
        mScrollView = (PullToZoomScrollView) findViewById(R.id.scroll_view);
        registerBroadcastReceiver();
        initScrollView();
        setSucceedView(R.id.success_view);
        setRefreshView(R.id.refresh_view);
        setCustomFailedView(R.id.failed_view);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initViews();
        // The same onRefresh-then-loadData pair is used by both reload listeners, so the first
        // load and every retry start the same way.
        onRefresh();
        loadData();
        MobclickAgent.onEvent(this, "看房团详情页");
        mShareDialog.setOnShareTypeListener(this);
    }

    /**
     * Drops the references to the detail record, the views and the adapter. The record and the
     * adapter first clear their own contents through their gc methods.
     */
    @Override
    protected void gc() {
        super.gc();
        if (mDetailData != null) {
            mDetailData.gc();
            mDetailData = null;
        }
        mScrollView = null;
        mZoomView = null;
        mContentView = null;
        mLineBuildListAHLV = null;
        if (mAdapter != null) {
            mAdapter.gc();
            mAdapter = null;
        }
    }

    /**
     * 初始化可滚动的ScrollView
     */
    private void initScrollView() {
        // Both layouts are inflated without a parent and handed to the pull-to-zoom view as its
        // zoom and content views.
        mZoomView = LayoutInflater.from(this).inflate(R.layout.layout_house_show_detail_zoomview, null);
        mContentView = LayoutInflater.from(this).inflate(R.layout.layout_house_show_detail_contentview, null);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setScrollContentView(mContentView);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int mScreenWidth = localDisplayMetrics.widthPixels;
        // The header takes the full screen width and a 16:9 height. For a 1080-pixel-wide screen,
        // 1080 / 16 = 67.5, times 9 gives 607.5, which the cast truncates to 607 pixels.
        mScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F))));
    }

    /**
     * One dispatcher for the page's fixed buttons, keyed by view id. Sign-up, call and sign-in get
     * this listener only in refreshViews, after a record exists, and follow and share are enabled
     * only at that point.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_show_sign_up:
                // Sign-up opens the form only when the record's sign-up status equals "1". Any
                // other value makes the tap do nothing, which matches the gray button that
                // refreshViews draws for those values.
                if ("1".equals(mDetailData.getSignUpStat())) {
                    //开启的状态
                    String hundun = this.getClass().getAnnotation(BizAlias.class).value();
                    ApartmentApplication.getInstance().startReferService(hundun + "-kftbmy");
                    Intent intent = new Intent();
                    intent.setClass(this, SignUpActivity.class);
                    intent.putExtra("SignUpType", 0);
                    intent.putExtra("CityId", mCityId);
                    intent.putExtra("LineId", mLineId);
                    intent.putExtra("SubTitle", mDetailData.getTitle());
                    intent.putExtra("EndDate", mDetailData.getApplyEndTime());
                    intent.putExtra("PerNum", mDetailData.getJoinNums());
                    intent.putExtra("join_source", "61");
                    // Launched for a result so that a successful sign-up (RESULT_OK with
                    // REQUEST_SIGNUP_SUCCEED) reloads the detail.
                    startActivityForResult(intent, REQUEST_SIGNUP_SUCCEED);
                    overridePendingTransitions();
                }
                break;
            case R.id.house_show_make_call:
                //拨打爱家热线
                makeHotLineCall();
                break;
            case R.id.house_show_signin_bt:
                //扫码签到
                BizIntent signInIntent = new BizIntent(this, MipcaActivityCapture.class);
                startActivity(signInIntent);
                break;
            case R.id.zoom_map_img:
                //跳转到地图页
                MobclickAgent.onEvent(this, "看房团地图页");
                BizIntent intent = new BizIntent(this, MultiPointsMap.class);
                intent.putExtra("builds", mDetailData.getZebraProjectDetailList());
                intent.putExtra("city_id", mCityId);
                intent.putExtra("house_show_lineId", mLineId);
                intent.putExtra("title", mDetailData.getTitle());
                // The remaining days are sent as an int: a non-empty "5" becomes 5 and an empty
                // value becomes 0. Integer.valueOf throws NumberFormatException for a non-numeric
                // string.
                intent.putExtra("house_show_remain_time", CommonUtils.notEmpty(mDetailData.getApplyRemainedDays()) ? Integer.valueOf(mDetailData.getApplyRemainedDays()) : 0);
                intent.putExtra("house_show_sign_up_count", mDetailData.getJoinNums());
                intent.putExtra("house_show_dead_line", mDetailData.getApplyEndTime());
                startActivity(intent);
                overridePendingTransitions();
                break;
            case R.id.topview_left:
                // The back arrow reports isChanged to the caller only when a follow or unfollow
                // has succeeded; otherwise no result is set before finishing.
                if (isChanged) {
                    //页面状态改变则需要设置result给上一个界面
                    Intent intent1 = new Intent();
                    intent1.putExtra("isChanged", isChanged);
                    setResult(RESULT_OK, intent1);
                }
                finish();
                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
                break;
            case R.id.rightview_follow:
                // A tap that SingleTapUtil.isFastClick(1500) reports as fast is ignored. Otherwise
                // isFav chooses between the unfollow request and the follow request, and isFav
                // itself changes only when that request succeeds.
                if (!SingleTapUtil.isFastClick(1500)) {
                    if (isFav) {
                        //取消关注
                        requestDeleteCollectLine(mDetailData.getLineId());

                    } else {
                        //关注
                        requestCollectLine(mDetailData.getLineId(), mDetailData.getCityId());
                    }
                }
                break;
            case R.id.rightview_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the title bar and looks up the header and content widgets. Follow and share start
     * disabled because their handlers read mDetailData, which does not exist yet.
     */
    private void initViews() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交......");
        findViewById(R.id.topview_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.topview_center)).setText("看房团详情");
        findViewById(R.id.topview_center).setVisibility(View.VISIBLE);
        mCollectIV = (ImageView) findViewById(R.id.rightview_follow);
        mCollectIV.setOnClickListener(this);
        findViewById(R.id.rightview_share).setOnClickListener(this);
        setTopViewStatus(false);
        //关联ZoomView的视图
        mTopImageIV = (ImageView) mZoomView.findViewById(R.id.zoom_map_img);
        mTopImageIV.setOnClickListener(this);
        //关联ContentView的视图
        mTitleTV = (TextView) mContentView.findViewById(R.id.house_show_detail_title);
        mSubTitleTV = (TextView) mContentView.findViewById(R.id.house_show_detail_subtitle);
        mSecSubTitleTV = (TextView) mContentView.findViewById(R.id.house_show_detail_subtitle_sec);
        mThirdSubTitltTV = (TextView) mContentView.findViewById(R.id.house_show_detail_subtitle_third);
        mSignInBT = (Button) mContentView.findViewById(R.id.house_show_signin_bt);
        mLineBuildListAHLV = (AutoHeightListView) mContentView.findViewById(R.id.line_builds_list);
        // The adapter starts empty; refreshViews fills it from the record's build list.
        mAdapter = new LineBuildAdapter(this);
        mLineBuildListAHLV.setAdapter(mAdapter);
        mLineBuildListAHLV.setOnItemClickListener(this);
    }

    /**
     * 加载详情数据
     */
    private void loadData() {
        // The phone sent with the request is the number saved under "signin_phone" if there is
        // one, then the account user name, and otherwise an empty string.
        String mobile = "";
        if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))) {
            mobile = getPreferenceManager().getDefaultStringData("signin_phone", "");
        } else if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
            mobile = AccountManger.getInstance().getUserName();
        }
        // GET request (method 0) with cache(false); loadFromCache has no body, so the work happens
        // in loadFinish and loadError.
        new Request<HouseShowDetailUnit>(this).url(UrlUtils.getHouseShowDetailUrl(mCityId, mLineId, mobile)).method(0).cache(false).listener(new ResponseListener<HouseShowDetailUnit>() {
            @Override
            public void loadFinish(HouseShowDetailUnit response, long dataTime) {
                // Only a zero error code with a non-empty result list replaces mDetailData, and
                // only the first entry is used. Every finished response, good or bad, then goes
                // through loadFinished.
                if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getResult() != null && response.getData().getResult().size() > 0) {
                    mDetailData = response.getData().getResult().get(0);
                }
                loadFinished();
            }

            @Override
            public void loadFromCache(HouseShowDetailUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // The network-error view with a retry appears only when nothing has been loaded
                // yet. After an earlier success, an error leaves the current page as it is.
                if (mDetailData == null) {
                    onNetError(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            onRefresh();
                            loadData();
                        }
                    });
                }
            }
        }).clazz(HouseShowDetailUnit.class).exec();
    }

    /**
     * 关注接口
     *
     * @param lineId 看房团ID
     * @param cityId 看房团城市ID
     */
    private void requestCollectLine(String lineId, String cityId) {
        // POST (method 1) whose body is built by plain concatenation; for example, line "12" in
        // city "1" gives "&lineId=12&cityId=1".
        new Request<BaseModel>(this).cache(false).clazz(BaseModel.class).url(UrlUtils.getHouseShowCollectLineUrl()).postContent("&lineId=" + lineId + "&cityId=" + cityId).method(1).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFinish(BaseModel response, long dataTime) {
                // On success, isFav, the icon and isChanged are all updated. A non-zero code shows
                // a retry toast and leaves all three as they were, and so does a network error.
                if (response.getErrorCode() == 0) {
                    CommonUtils.makeToast("关注成功！");
                    isFav = true;
                    refreshCollectionState(isFav);
                    isChanged = true;
                } else {
                    CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                }
            }

            @Override
            public void loadFromCache(BaseModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
    }

    /**
     * 取消关注接口
     *
     * @param lineIds 看房团ID
     */
    private void requestDeleteCollectLine(String lineIds) {
        // Same pattern as requestCollectLine, but it sends the single line id under the key
        // lineIds, for example "&lineIds=12".
        new Request<BaseModel>(this).cache(false).clazz(BaseModel.class).url(UrlUtils.getHouseShowDeleteCollectLineUrl()).postContent("&lineIds=" + lineIds).method(1).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFinish(BaseModel response, long dataTime) {
                // On success, clears isFav, turns the icon back to unselected and marks the page
                // changed so the caller gets a result.
                if (response.getErrorCode() == 0) {
                    CommonUtils.makeToast("取消关注成功！");
                    isFav = false;
                    refreshCollectionState(isFav);
                    isChanged = true;
                } else {
                    CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                }
            }

            @Override
            public void loadFromCache(BaseModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
    }

    /**
     * 数据加载完成后处理事件
     */
    private void loadFinished() {
        // If no record exists after a response, the common failure view with a retry is shown. If
        // one exists, follow and share are enabled, the page is drawn and the success view is
        // shown.
        if (mDetailData == null) {
            onCommonFailed(new ILoadingState.onReloadListener() {
                @Override
                public void onReload() {
                    onRefresh();
                    loadData();
                }
            });
        } else {
            setTopViewStatus(true);
            //设置数据
            refreshViews();
            onSucceed();
        }
    }

    /**
     * Draws everything from mDetailData. It runs after every successful load, including reloads
     * after a sign-in broadcast or a sign-up.
     */
    private void refreshViews() {
        // The record's fav value sets both the icon and isFav: "0" counts as followed, and any
        // other value, null included, as not followed.
        setCollectionState(mDetailData.getFav());
        //设置底部Bar
        findViewById(R.id.house_show_make_call).setOnClickListener(this);
        findViewById(R.id.house_show_sign_up).setOnClickListener(this);
        // Returning true consumes every touch on this bar area, so touches landing on the bar go
        // no further.
        findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The button's look follows the sign-up status: "1" gives a red "立即报名" and any other value
        // a gray "报名结束". onClick applies the same check before opening the form.
        if ("1".equals(mDetailData.getSignUpStat())) {
            findViewById(R.id.house_show_sign_up).setBackgroundResource(R.drawable.bg_text_v6_red);
            ((TextView) findViewById(R.id.house_show_sign_up)).setText("立即报名");
        } else {
            findViewById(R.id.house_show_sign_up).setBackgroundResource(R.drawable.bg_text_gray2);
            ((TextView) findViewById(R.id.house_show_sign_up)).setText("报名结束");
        }
        //设置签到Bar按钮状态及响应事件
        findViewById(R.id.bottom_area_unlogin_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The sign-in button always gets this listener; setSignInButtonState below decides whether
        // it is visible and enabled. The branches that follow key on two status strings. When both
        // are non-empty they choose one of six layouts, when only hlStat is set they choose one of
        // two, and when hlStat is empty the page falls back to state 0 for both the bar and the
        // button.
        mSignInBT.setOnClickListener(this);
        //底栏是否不可点的判断
        if (!TextUtils.isEmpty(mDetailData.getHlStat()) && CommonUtils.notEmpty(mDetailData.getUlStat())) {
            //都不空就是登录了,读取个人签到信息
            if ("2".equals(mDetailData.getHlStat()) && "2".equals(mDetailData.getUlStat())) {
                //已经报名已经签到
                setBottomView(2);
                // Both statuses are "2": the action bar has black text, and this call replaces the
                // guide-person text that setBottomView(2) just wrote with the hotline text. The
                // four actions become live, the sign-in button shows as ended, and the saved
                // user's real name is fetched.
                setGuideInfo(0);
                setBarClickToast(0);
                setSignInButtonState(3);
                //读取签到用户信息，并保存结果
                requestGetUserSignInfo((getPreferenceManager().getDefaultStringData("signin_phone", "")), mDetailData.getLineId());
            } else if ("2".equals(mDetailData.getHlStat()) && !"2".equals(mDetailData.getUlStat())) {
                //已经报名未签到
                setBottomView(0);
                // Signed up but not signed in: setBottomView(0) hides both bottom bars, removes
                // the call and sign-up listeners set above and shows the hotline text, while the
                // sign-in button shows as ended.
                setSignInButtonState(3);
            } else if ("0".equals(mDetailData.getHlStat()) && "2".equals(mDetailData.getUlStat())) {
                //报名未开启,已签到
                setBottomView(2);
                // hlStat "0" with ulStat "2": same bar as the fully signed case, but the sign-in
                // button reads as already signed and no user info is fetched.
                setBarClickToast(0);
                setSignInButtonState(1);
            } else if ("0".equals(mDetailData.getHlStat()) && !"2".equals(mDetailData.getUlStat())) {
                //报名未开启,未签到
                setBottomView(3);
                // Not signed in: a gray action bar whose four entries all toast that sign-in is
                // missing, plus an enabled sign-in button that opens the scanner.
                setBarClickToast(2);
                setSignInButtonState(2);
            } else if ("2".equals(mDetailData.getUlStat())) {
                //已签到
                setBottomView(2);
                // Reached for any hlStat other than "0" or "2" while ulStat is "2". It behaves
                // like the branch for hlStat "0" with ulStat "2", plus a fetch of the saved user's
                // real name.
                setBarClickToast(0);
                setSignInButtonState(1);
                //读取签到用户信息，并保存结果
                requestGetUserSignInfo((getPreferenceManager().getDefaultStringData("signin_phone", "")), mDetailData.getLineId());
            } else {
                //未签到
                setBottomView(3);
                // Any other combination, such as hlStat "1" with ulStat "1", gets the gray bar,
                // the toast listeners and an enabled sign-in button.
                setBarClickToast(2);
                setSignInButtonState(2);
            }
        } else if (!TextUtils.isEmpty(mDetailData.getHlStat()) && !CommonUtils.notEmpty(mDetailData.getUlStat())) {
            // ulStat is empty. An hlStat of "2" gives the hidden-bar layout with an ended button;
            // any other hlStat shows the not-logged-in bar with the sign-up count and deadline and
            // hides the sign-in button.
            if ("2".equals(mDetailData.getHlStat())) {
                //2.报名成功
                setBottomView(0);
                setSignInButtonState(3);
            } else {
                setBottomView(1);
                //3.未登录 报名未开启
                setSignInButtonState(0);
            }
        } else {
            //3.未登录,未报名
            setBottomView(0);
            // No hlStat at all: both bottom bars are hidden, the call and sign-up listeners are
            // removed, the hotline text is shown and the sign-in button is hidden.
            setSignInButtonState(0);
        }
        //设置详情
        mTitleTV.setText(mDetailData.getTitle());
        mSubTitleTV.setText(mDetailData.getSubTitle());
        //楼盘列表
        if (mDetailData.getZebraProjectDetailList() != null && !mDetailData.getZebraProjectDetailList().isEmpty()) {
            // The adapter is refilled only for a non-empty list, so an empty or null list on
            // reload leaves the previous rows in place.
            mAdapter.setData(mDetailData.getZebraProjectDetailList());
            mAdapter.notifyDataSetChanged();
        }
        // The course area is shown only when the record has a course entry with a non-empty nick
        // name; otherwise it is hidden.
        if (mDetailData.getHouseCollege()!=null && !TextUtils.isEmpty(mDetailData.getHouseCollege().getNickName())) {
            findViewById(R.id.buy_university_area).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.university_teachers)).setText(String.format(getString(R.string.house_university_teacher), mDetailData.getHouseCollege().getNickName()));
            ((TextView) findViewById(R.id.university_teachers_position)).setText(mDetailData.getHouseCollege().getTitle());
            StringBuilder collegeLesson = new StringBuilder();
            // Shows at most the first 10 outline entries, each followed by a newline; for example,
            // 3 entries give three lines ending in a trailing newline.
            for (int i = 0; i < mDetailData.getHouseCollege().getOutline().length && i < 10; i++) {
                collegeLesson.append(mDetailData.getHouseCollege().getOutline()[i]).append("\n");
            }

            ((TextView) findViewById(R.id.university_content)).setText(collegeLesson.toString());
            String picUrl = mDetailData.getHouseCollege().getPic();
            // An empty picture URL shows the default logo instead of requesting an image.
            if (CommonUtils.notEmpty(picUrl)) {
                RequestLoader.getInstance().displayImage(
                        mDetailData.getHouseCollege().getPic(), ((ImageView) findViewById(R.id.university_img)),
                        ImageView.ScaleType.FIT_XY,
                        R.drawable.logo_default, R.drawable.logo_default,
                        "imgTag", null);
            } else {
                (((ImageView) findViewById(R.id.university_img)))
                        .setImageResource(R.drawable.logo_default);
            }
        } else {
            findViewById(R.id.buy_university_area).setVisibility(View.GONE);
        }

        // Each build adds one point to the map. Double.valueOf throws on a non-numeric latitude or
        // longitude string, so the build data must carry numeric coordinates; with no builds the
        // list stays empty.
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        if (mDetailData.getZebraProjectDetailList() != null) {
            for (BuildSearchModel.BuildSearchData houseShowBuild : mDetailData.getZebraProjectDetailList()) {
                LatLng latLng = new LatLng(Double.valueOf(houseShowBuild.getLatitude()), Double.valueOf(houseShowBuild.getLongitude()));
                latLngs.add(latLng);
            }
        }

        // The URL is derived from the screen width, the header-height dimension and the points.
        // The display call below repeats it with the same arguments, and this stored copy serves
        // as the share image.
        mapUrl = MapUrlUtils.getMapUrl(ApartmentApplication.getInstance().getScreenWidth(), (int) getResources().getDimension(R.dimen.house_show_title_pic_height), latLngs);
        RequestLoader.getInstance().displayImage(
                MapUrlUtils.getMapUrl(ApartmentApplication.getInstance().getScreenWidth(), (int) getResources().getDimension(R.dimen.house_show_title_pic_height), latLngs), mTopImageIV,
                ImageView.ScaleType.FIT_XY,
                R.drawable.logo_detail_page_top_default, R.drawable.logo_detail_page_top_default,
                "imgTag", null);

    }

    /**
     * 设置固定栏的点击事件
     *
     * @param type 1 2 0
     */
    private void setBarClickToast(int type) {
        // Types 1 and 2 make every entry show a toast, 0 wires the four real actions, and any
        // other value removes all four listeners.
        if (type == 1 || type == 2) {
            // A separate listener instance for each view; each holds only the type and shows the
            // matching toast.
            findViewById(R.id.bottom_first_view).setOnClickListener(new OnHouseShowClickStateListener(type));
            findViewById(R.id.bottom_second_view).setOnClickListener(new OnHouseShowClickStateListener(type));
            findViewById(R.id.bottom_third_view).setOnClickListener(new OnHouseShowClickStateListener(type));
            findViewById(R.id.bottom_fourth_view).setOnClickListener(new OnHouseShowClickStateListener(type));
        } else if (type == 0) {
            // Note, trend, comment and feedback entries. All of them except note first require a
            // saved sign-in name.
            findViewById(R.id.bottom_first_view).setOnClickListener(new OnHouseShowNoteClickListener());
            findViewById(R.id.bottom_second_view).setOnClickListener(new OnHouseShowTrendClickListener());
            findViewById(R.id.bottom_third_view).setOnClickListener(new OnHouseShowCommentClickListener());
            findViewById(R.id.bottom_fourth_view).setOnClickListener(new OnHouseShowFeedBackClickListener());
        } else {
            findViewById(R.id.bottom_first_view).setOnClickListener(null);
            findViewById(R.id.bottom_second_view).setOnClickListener(null);
            findViewById(R.id.bottom_third_view).setOnClickListener(null);
            findViewById(R.id.bottom_fourth_view).setOnClickListener(null);
        }
    }

    /**
     * 查询用户签到信息
     */
    private void requestGetUserSignInfo(String mobel, String lineId) {
        // GET request for the user's sign-in record by city, phone and line. Errors and empty
        // results are ignored, so a failure leaves any name saved earlier in place.
        new Request<HouseShowUserStateModel>(this).cache(false).clazz(HouseShowUserStateModel.class).url(UrlUtils.getHouseShowUserStateUrl(mCityId, mobel, lineId)).method(0).listener(new ResponseListener<HouseShowUserStateModel>() {
            @Override
            public void loadFromCache(HouseShowUserStateModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(HouseShowUserStateModel response, long dataTime) {
                // Saves the first result's real name under "signin_name" only when it is
                // non-empty. The trend, comment and feedback listeners check that key to decide
                // whether to ask for a name first.
                if (response.getErrorCode() == 0&& response.getData() != null && response.getData().getResult() != null && !response.getData().getResult().isEmpty() && !TextUtils.isEmpty(response.getData().
                        getResult().get(0).getRealName())) {
                    getPreferenceManager().saveDefaultData("signin_name", response.getData().
                            getResult().get(0).getRealName());
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {

            }
        }).exec();
    }

    /**
     * 设置收藏的状态
     *
     * @param state
     */
    private void setCollectionState(String state) {
        // "0" shows the selected icon and sets isFav; any other value shows the unselected icon
        // and clears it.
        if ("0".equals(state)) {
            mCollectIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_selected));
            isFav = true;
        } else {
            mCollectIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_unselected));
            isFav = false;
        }
    }

    /**
     * Changes only the icon; callers set isFav themselves before calling it.
     */
    private void refreshCollectionState(boolean isfav) {
        if (isfav) {
            mCollectIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_selected));

        } else {
            mCollectIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_unselected));
        }
    }

    /**
     * 设置底部Bar的状态，(未登录、正常状态、已结束状态)
     *
     * @param state (1,2,3)
     */
    private void setBottomView(int state) {
        // State 1 shows the not-logged-in bar with call and sign-up enabled and the sign-up info
        // in the guide lines.
        if (state == 1)
        //未登录状态
        {
            findViewById(R.id.bottom_area_unlogin).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
            findViewById(R.id.house_show_make_call).setEnabled(true);
            findViewById(R.id.house_show_sign_up).setEnabled(true);
            setGuideInfo(1);
        } else if (state == 2)
        //正常状态
        {
            // States 2 and 3 both show the action bar with call and sign-up disabled and the
            // guide-person text. They differ only in text color, black here and light gray below.
            findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
            findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
            findViewById(R.id.house_show_make_call).setEnabled(false);
            findViewById(R.id.house_show_sign_up).setEnabled(false);
            setBottomBarState(true);
            setGuideInfo(2);
        } else if (state == 3)
        //已结束状态
        {
            findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
            findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
            findViewById(R.id.house_show_make_call).setEnabled(false);
            findViewById(R.id.house_show_sign_up).setEnabled(false);
            setBottomBarState(false);
            setGuideInfo(2);
        } else {
            // Any other state, such as the 0 passed from refreshViews, hides both bars, removes
            // the call and sign-up listeners and shows the hotline text.
            findViewById(R.id.bottom_area_unlogin).setVisibility(View.GONE);
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
            findViewById(R.id.house_show_make_call).setOnClickListener(null);
            findViewById(R.id.house_show_sign_up).setOnClickListener(null);
            setGuideInfo(0);
        }
    }

    /**
     * 设置签到按钮状态
     *
     * @param state
     */
    private void setSignInButtonState(int state) {
        // States 1 and 3 both show a disabled gray button and differ only in its text; state 2
        // shows an enabled red button; any other value, such as 0, hides it.
        if (state == 1)
        //已签到，不可点击状态
        {
            mSignInBT.setVisibility(View.VISIBLE);
            mSignInBT.setEnabled(false);
            mSignInBT.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_text_gray2));
            mSignInBT.setText("已签到");
        } else if (state == 2)
        //未签到，显示签到按钮，可点击
        {
            mSignInBT.setVisibility(View.VISIBLE);
            mSignInBT.setEnabled(true);
            mSignInBT.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_text_v6_red));
            mSignInBT.setText("签到");
        } else if (state == 3)
        //结束，置灰不可点击
        {
            mSignInBT.setVisibility(View.VISIBLE);
            mSignInBT.setEnabled(false);
            mSignInBT.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_text_gray2));
            mSignInBT.setText("已结束");
        } else
        //未登录隐藏
        {
            mSignInBT.setVisibility(View.GONE);
        }

    }

    /**
     * 设置底栏的状态
     *
     * @param state
     */
    private void setBottomBarState(boolean state) {
        // true colors all four bottom entries black and false colors them light gray. Only the
        // color changes; setBarClickToast decides what a tap does.
        if (state) {
            ((TextView) findViewById(R.id.bottom_first_view)).setTextColor(getResources().getColor(R.color.standard_text_black));
            ((TextView) findViewById(R.id.bottom_second_view)).setTextColor(getResources().getColor(R.color.standard_text_black));
            ((TextView) findViewById(R.id.bottom_third_view)).setTextColor(getResources().getColor(R.color.standard_text_black));
            ((TextView) findViewById(R.id.bottom_fourth_view)).setTextColor(getResources().getColor(R.color.standard_text_black));
        } else {
            ((TextView) findViewById(R.id.bottom_first_view)).setTextColor(getResources().getColor(R.color.standard_text_light_gray));
            ((TextView) findViewById(R.id.bottom_second_view)).setTextColor(getResources().getColor(R.color.standard_text_light_gray));
            ((TextView) findViewById(R.id.bottom_third_view)).setTextColor(getResources().getColor(R.color.standard_text_light_gray));
            ((TextView) findViewById(R.id.bottom_fourth_view)).setTextColor(getResources().getColor(R.color.standard_text_light_gray));
        }
    }

    /**
     * 设置导览条文字
     *
     * @param state
     */
    private void setGuideInfo(int state) {
        // Any state other than 1 or 2 shows the hotline text and hides the third line.
        if (state != 1 && state != 2) {
            //显示热线
            mSecSubTitleTV.setText("爱家热线：12345678");
            mThirdSubTitltTV.setVisibility(View.GONE);
        } else if (state == 1) {
            //报名信息
            if (!TextUtils.isEmpty(mDetailData.getJoinNums())) {
                // The count is placed between a label and a unit and drawn in the standard red
                // through a spannable; an empty count shows the label alone.
                mSecSubTitleTV.setText(CommonUtils.getSpanTextNum("报名人数：", mDetailData.getJoinNums(), " 人", getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);
            } else {
                mSecSubTitleTV.setText("报名人数：");
            }
            if (!TextUtils.isEmpty(mDetailData.getApplyEndTime())) {
                mThirdSubTitltTV.setText("报名截止时间：" + mDetailData.getApplyEndTime());
            } else {
                mThirdSubTitltTV.setText("报名截止时间：");
            }
        } else if (state == 2) {
            //带线员信息
            if (mDetailData.getGuide() != null) {
                // A missing guide, name or phone each falls back to its own placeholder text, so
                // both lines are filled in this state.
                if (CommonUtils.notEmpty(mDetailData.getGuide().getTrueName())) {
                    mSecSubTitleTV.setText("带线员：" + mDetailData.getGuide().getTrueName());
                } else {
                    mSecSubTitleTV.setText("带线员：暂未分配");

                }
                if (CommonUtils.notEmpty(mDetailData.getGuide().getMobile())) {
                    mThirdSubTitltTV.setText("联系电话：" + mDetailData.getGuide().getMobile());

                } else {
                    mThirdSubTitltTV.setText("联系电话：暂无");
                }
            } else {
                mSecSubTitleTV.setText("带线员：暂未分配");
                mThirdSubTitltTV.setText("联系电话：暂无");
            }
        }
    }

    /**
     * Opens the note screen without checking for a saved name, passing the saved phone, the line
     * id, the build list and the city.
     */
    private class OnHouseShowNoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BizIntent noteIntent = new BizIntent(HouseShowDetailActivity.this, HouseShowChooseNoteActivity.class);
            noteIntent.putExtra("mobel", getPreferenceManager().getDefaultStringData("signin_phone", ""));
            noteIntent.putExtra("line_id", mLineId);
            noteIntent.putExtra("build_list", mDetailData.getZebraProjectDetailList());
            noteIntent.putExtra("city_id", mDetailData.getCityId());
            startActivity(noteIntent);
            overridePendgingTransitionsFromBottomToTop();
        }
    }

    private class OnHouseShowTrendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Needs a non-empty build list. With a saved name, the trends screen opens directly;
            // otherwise the name screen is launched with REQUEST_WRITE_NAME_SUCCEED_TOTREND, and
            // onActivityResult opens trends once that returns RESULT_OK.
            if (mDetailData.getZebraProjectDetailList() != null && !mDetailData.getZebraProjectDetailList().isEmpty()) {
                if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_name", ""))) {

                    startTrendsActivity();
                } else {
                    startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOTREND);
                }
            } else {
                CommonUtils.makeToast("没有可登记的楼盘!");
            }
        }
    }

    private class OnHouseShowCommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same gate as the trend listener, but it resumes into the comment screen through
            // REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT.
            if (mDetailData.getZebraProjectDetailList() != null && !mDetailData.getZebraProjectDetailList().isEmpty()) {
                if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_name", ""))) {

                    startCommentActivity();
                } else {
                    startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT);
                }
            } else {
                CommonUtils.makeToast("没有可点评的楼盘!");
            }
        }
    }

    private class OnHouseShowFeedBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Feedback needs only a saved name, not a build list, and resumes through
            // REQUEST_WRITE_NAME_SUCCEED_TOFEED.
            if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_name", ""))) {

                startFeedBackActivity();
            } else {
                startWriteSignInNameActivity(REQUEST_WRITE_NAME_SUCCEED_TOFEED);
            }
        }
    }

    /**
     * Listener placed on the action entries while they are unavailable. Types 1 and 2 choose the
     * toast; any other type does nothing.
     */
    private class OnHouseShowClickStateListener implements View.OnClickListener {

        private int type;

        public OnHouseShowClickStateListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == 1) {
                CommonUtils.makeToast("看房团尚未开始! ");
            } else if (type == 2) {
                CommonUtils.makeToast("您尚未签到!");
            }

        }
    }

    /**
     * Only the build list is handled. The tapped row's city, build and group ids are turned into
     * strings and passed to the build detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.line_builds_list:
                MobclickAgent.onEvent(this, "看房团楼盘点击");
                // Each id is read from the adapter's item at the tapped position and converted
                // with String.valueOf; for example, an id of 1001 becomes "1001".
                String buildCityId = String.valueOf(((BuildSearchModel.BuildSearchData) parent.getAdapter()
                        .getItem(position)).getCityId());
                String buildBuildId = String.valueOf(((BuildSearchModel.BuildSearchData) parent.getAdapter()
                        .getItem(position)).getBuildId());
                String buildGroupId = String.valueOf(((BuildSearchModel.BuildSearchData) parent.getAdapter()
                        .getItem(position)).getGroupId());
                BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
                intent.putExtra("city_id", buildCityId);
                intent.putExtra("build_id", buildBuildId);
                intent.putExtra("group_id", buildGroupId);
                startActivity(intent);
                overridePendingTransitions();
                break;
        }

    }

    /**
     * Row adapter for the tour's builds. listData comes from the base adapter and is filled by
     * setData in refreshViews.
     */
    private class LineBuildAdapter extends ApartmentBaseAdapter<BuildSearchModel.BuildSearchData> {

        public LineBuildAdapter(Context context) {
            super(context);
        }

        @Override
        public void clear() {
            listData.clear();
        }

        /**
         * Clears and drops the list only when it exists, so a second call finds listData null and
         * does nothing.
         */
        public void gc() {
            if (listData != null) {
                clear();
                listData = null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated without a parent on first use and reused afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_line_build, null);
            }
            final BuildSearchModel.BuildSearchData buildData = listData.get(position);
            // A non-empty sale status picks one of three drawables by code and leaves the image
            // unchanged for other codes. Only when the sale status is empty does the rent status
            // pick one of three other drawables; with neither status, the image is hidden.
            if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
                if (buildData.getSaleStatus().equals("43")) {
                    ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);
                } else if (buildData.getSaleStatus().equals("44")) {
                    ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
                } else if (buildData.getSaleStatus().equals("42")) {
                    ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
                }
            } else {
                if (TextUtils.isEmpty(buildData.getSaleStatus()) && !TextUtils.isEmpty(buildData.getRentStatus())) {
                    if (buildData.getRentStatus().equals("238")) {
                        ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
                    } else if (buildData.getRentStatus().equals("239")) {
                        ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
                    } else if (buildData.getRentStatus().equals("240")) {
                        ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
                    }
                } else {
                    get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
                }
            }

            //计算剩余的宽度
            int width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 24) - ScreenUtil.dip2px(mContext, 10) - ScreenUtil.dip2px(mContext, 110);
            // Width left for the tag row: the screen width minus 24, 10 and 110 dp. At a density
            // of 2 on a 720-pixel screen, that is 720 − 48 − 20 − 220 = 432 pixels.
            int surplusWidth = width;
            //看房团日期标签
            if (CommonUtils.notEmpty(buildData.getKftDate())) {
                int num = buildData.getKftDate().length();
                // Estimated tag width is 11 sp per character, plus 2 pixels, plus 6 sp of padding.
                // At a scale of 2, a 4-character tag needs 22 × 4 + 2 + 12 = 102 pixels.
                int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
                // A tag is shown only if it fits strictly within the width left. Each shown tag
                // then uses its width plus a 5 dp gap, so 432 − 102 − 10 leaves 320 for the next
                // tag.
                if (surplusWidth > thisWidth) {
                    get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
                    ((TextView) get(convertView, R.id.build_look_house)).setText(buildData.getKftDate());
                    surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
                } else {
                    get(convertView, R.id.build_look_house).setVisibility(View.GONE);
                }
            } else {
                get(convertView, R.id.build_look_house).setVisibility(View.GONE);
            }
            //红包标签
            if (CommonUtils.notEmpty(buildData.getRedPaktTag())) {
                int num = buildData.getRedPaktTag().length();
                int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
                // The red packet tag and its icon are shown together when the text fits. Tags are
                // tried in a fixed order (date, red packet, discount, direct-sale), so earlier
                // tags take the space first.
                if (surplusWidth > thisWidth) {
                    get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
                    get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
                    ((TextView) get(convertView, R.id.build_red_packet)).setText(buildData.getRedPaktTag());
                    surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
                } else {
                    get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
                }
            } else {
                get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
                get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(buildData.getDiscount())) {
                ((TextView) get(convertView, R.id.build_discount)).setVisibility(View.GONE);
            } else {
                int num = buildData.getDiscount().length();
                int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
                if (surplusWidth > thisWidth) {
                    ((TextView) get(convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
                    String discount = buildData.getDiscount();
                    ((TextView) get(convertView, R.id.build_discount)).setText(discount);
                    surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
                } else {
                    ((TextView) get(convertView, R.id.build_discount)).setVisibility(View.GONE);
                }
            }

            // The last tag in the row is checked against the width left but does not reduce it,
            // since nothing follows it.
            if (CommonUtils.notEmpty(buildData.getZhixiaoTag())) {
                int num = buildData.getZhixiaoTag().length();
                int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2 + ScreenUtil.sp2px(mContext, 6);
                if (surplusWidth > thisWidth) {
                    get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
                    ((TextView) get(convertView, R.id.build_focus_sale)).setText(buildData.getZhixiaoTag());
                } else {
                    get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);

                }
            } else {
                get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);

            }

            // The call icon appears only when the build has a phone prefix; the click listener
            // below is set either way.
            ImageView callToSaleHouse = (ImageView) get(convertView, R.id.call_to_sale_house);
            if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
                callToSaleHouse.setVisibility(View.VISIBLE);
            } else {
                callToSaleHouse.setVisibility(View.GONE);
            }

            // A new listener on each getView call captures the current row's buildData, so a
            // reused row calls the build it now shows.
            callToSaleHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCall(buildData);
                }
            });

            String buildName = buildData.getName();
            ((TextView) get(convertView, R.id.build_name)).setText(buildName);
            // The description joins district and area with a space: district "A" and area "B" give
            // "A B", an area alone gives " B", and with neither the line is hidden.
            String des = "";
            if (!TextUtils.isEmpty(buildData.getDistrict())) {
                des = buildData.getDistrict();
            }
            if (!TextUtils.isEmpty(buildData.getAreaName())) {
                des += " " + buildData.getAreaName();
            }
            if (!TextUtils.isEmpty(des)) {
                ((TextView) get(convertView, R.id.build_description)).setText(des);
                get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
            } else {
                get(convertView, R.id.build_description).setVisibility(View.GONE);
            }

            // Only the first project type is shown; the list must be non-null, since size() is
            // called on it directly.
            if (buildData.getProjTypeDescs().size() > 0) {
                StringBuffer str = new StringBuffer();
                if (buildData.getProjTypeDescs().size() >= 1) {
                    str.append(buildData.getProjTypeDescs().get(0));
                }
                ((TextView) get(convertView, R.id.build_types)).setText(str);
                get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
            } else {
                get(convertView, R.id.build_types).setVisibility(View.GONE);
            }

            // A valid image URL is loaded with FIT_XY and the URL itself as the tag; otherwise the
            // placeholder logo is drawn centered inside.
            if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
                RequestLoader.getInstance().displayImage(
                        buildData.getMainPic(), (ImageView) get(convertView, R.id.build_img),
                        ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo,
                        R.drawable.search_list_imglogo, buildData.getMainPic(), null);
            } else {
                ((ImageView) get(convertView, R.id.build_img)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((ImageView) get(convertView, R.id.build_img))
                        .setImageResource(R.drawable.search_list_imglogo);
            }

            // An empty price or the string "0" shows "暂无价格".
            if (!TextUtils.isEmpty(buildData.getPriceDesc())
                    && !buildData.getPriceDesc().equals("0")) {
                ((TextView) get(convertView, R.id.build_price)).setText(buildData.getPriceDesc());
            } else {
                ((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
            }

            // The recommendation text is shown only when it is present.
            if (TextUtils.isEmpty(buildData.getRecommendMsg())) {
                ((TextView) get(convertView, R.id.line_build_recommond_text)).setVisibility(View.GONE);
            } else {
                ((TextView) get(convertView, R.id.line_build_recommond_text)).setText(buildData.getRecommendMsg());
                ((TextView) get(convertView, R.id.line_build_recommond_text)).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Dials through CallPhoneUtil with the build's phone prefix and number, its ids as
         * strings, and this page's "kftxq" alias.
         */
        protected void makeCall(BuildSearchModel.BuildSearchData buildData) {
            CallPhoneUtil.callPhone(HouseShowDetailActivity.this, buildData.getPhonePrefix(),
                    buildData.getPhone(), "" + buildData.getBuildId(), "" + buildData.getCityId(),
                    "" + buildData.getGroupId(), "kftxq");
        }
    }


    /**
     * Only RESULT_OK results act. A sign-up reloads the detail, and each name-entry code opens the
     * screen the user originally tapped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SIGNUP_SUCCEED) {
            //报名成功
            loadData();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_WRITE_NAME_SUCCEED_TOTREND) {
            //写欲购注册资料成功
            startTrendsActivity();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_WRITE_NAME_SUCCEED_TOCOMMENT) {
            //写点评注册资料成功
            startCommentActivity();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_WRITE_NAME_SUCCEED_TOFEED) {
            //写反馈注册资料成功
            startFeedBackActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key press, not only back. When isChanged is set, it stores the result
        // before the default handling, so a back press that closes the page carries it.
        if (isChanged) {
            //页面状态改变则需要设置result给上一个界面
            Intent intent1 = new Intent();
            intent1.putExtra("isChanged", isChanged);
            setResult(RESULT_OK, intent1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcastReceiver in onCreate, so the receiver does not stay
        // registered after the activity is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Each share callback only logs an analytics event that names the target.
     */
    @Override
    public void onShareTypeToWeiBo() {
        MobclickAgent.onEvent(this, "看房团分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "看房团分享到微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "看房团分享到朋友圈");

    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "看房团分享到QQ好友");
    }

    /**
     * Launches the name-entry screen for a result and passes the tour title; the given code
     * decides which screen onActivityResult opens afterwards.
     */
    private void startWriteSignInNameActivity(int requestCode) {
        Intent intent = new Intent(this, HouseShowWriteSigninNameActivity.class);
        intent.putExtra("title", mDetailData.getTitle());
        startActivityForResult(intent, requestCode);
        overridePendgingTransitionsFromBottomToTop();
    }

    /**
     * The feedback, comment and trend screens all receive the city and line ids from the loaded
     * record; comment and trend also receive the build list.
     */
    private void startFeedBackActivity() {
        BizIntent feedIntent = new BizIntent(this, HouseShowFeedBackActivity.class);
        feedIntent.putExtra("city_id", mDetailData.getCityId());
        feedIntent.putExtra("line_id", mDetailData.getLineId());
        startActivity(feedIntent);
        overridePendgingTransitionsFromBottomToTop();

    }

    private void startCommentActivity() {
        BizIntent comIntent = new BizIntent(this, HouseShowCommentActivity.class);
        comIntent.putExtra("build_list", mDetailData.getZebraProjectDetailList());
        comIntent.putExtra("city_id", mDetailData.getCityId());
        comIntent.putExtra("line_id", mDetailData.getLineId());
        startActivity(comIntent);
        overridePendgingTransitionsFromBottomToTop();

    }

    private void startTrendsActivity() {
        BizIntent purIntent = new BizIntent(this, HouseShowPurposeActivity.class);
        purIntent.putExtra("build_list", mDetailData.getZebraProjectDetailList());
        purIntent.putExtra("city_id", mDetailData.getCityId());
        purIntent.putExtra("line_id", mDetailData.getLineId());
        startActivity(purIntent);
        overridePendgingTransitionsFromBottomToTop();
    }

    private void makeHotLineCall() {
        CallPhoneUtil.callLoveHomeHotLine(this);
    }

    /**
     * 注册签到成功的广播
     */
    private void registerBroadcastReceiver() {
        // Filters on the same resource action string that the receiver checks in onReceive.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(getString(R.string.action_signin_succeed));
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Follow and share are toggled together: false in initViews, and true only once loadFinished
     * has a record.
     */
    private void setTopViewStatus(boolean status) {
        if (status) {
            findViewById(R.id.rightview_follow).setEnabled(true);
            findViewById(R.id.rightview_share).setEnabled(true);
        } else {
            findViewById(R.id.rightview_follow).setEnabled(false);
            findViewById(R.id.rightview_share).setEnabled(false);

        }
    }
}
