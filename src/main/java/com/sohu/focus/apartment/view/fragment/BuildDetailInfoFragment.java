/*
 * Shows the summary section of a building project's detail page: name, sale state, forum link,
 * price, a promotion with a live countdown, an attribute list, a subscription checkbox, the first
 * sales-office news item, a viewing-tour block and the first floor-plan review. All content comes
 * from one BuildDetailData that onCreate reads from the fragment arguments. onActivityCreated then
 * looks up the views in initView and fills them in setData, so the views must exist before any
 * data is bound. Taps go through onClick, which calls the server or starts other screens, and a
 * login round trip comes back through onActivityResult. A java.util.Timer posts to a Handler once
 * a minute to refresh the promotion countdown until it ends or the fragment is destroyed.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.build.BuildNewsItem;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.model.homecard.CheckPaymentUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.BuildDetailNews;
import com.sohu.focus.apartment.view.activity.BuildNewDetailActivity;
import com.sohu.focus.apartment.view.activity.DetailMapActivity;
import com.sohu.focus.apartment.view.activity.LoginWebActivity;
import com.sohu.focus.apartment.view.activity.MortgageCalculatorActivity;
import com.sohu.focus.apartment.view.activity.SignUpActivity;
import com.sohu.focus.apartment.view.activity.web.BBSWebActivity;
import com.sohu.focus.apartment.view.adapter.BuildInfoAdapter;
import com.sohu.focus.apartment.view.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click listener. onClick dispatches by view id for every listener
 * registered in the init methods. The forum link has its own anonymous listener, and the map icon
 * is reached through the adapter's listener.
 */
public class BuildDetailInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Price labels indexed by the house's price type. Types 1 to 6 use their own index, and index
     * 0 is the fallback for any other type. The array therefore needs exactly seven entries for
     * setPriceAndDate to stay in bounds.
     */
    private static final String[] BUILD_PRICE_DESC = {"暂无价格", "均        价：", "最低总价：",
        "最高总价：", "最低单价：", "最高单价：" , "总价单价："};

    /**请求码 登录**/
    private static final int REQUEST_LOGIN = 2222;

    /** 倒计时刷新时间 **/
    public static final int REFRESH_TIME = 3000;

    /**
     * 请求码 获得户型点评列表
     */
    public static final int REQUEST_CODE_HOUSE_COMMENT_LIST = 1001;

    private View mContentView;

    //Context
    private Context mContext;

    //名称
    private TextView mNameTV;
    //在售状态
    private TextView mSaleStatusTV;
    //论坛
    private TextView mToBBSTV;
    //优惠信息
    private RelativeLayout mPrivilegeLayoutRL;
    //立即报名/查看优惠码
    private Button mPrivilegeSignUpBT;
    //优惠描述
    private TextView mPrivilegeDescTV;
    //优惠时间
    private TextView mPrivilegeDateTV;
    //价格名称
    private TextView mPriceTitleTV;
    //价格
    private TextView mPriceTV;
    //价格描述
    private TextView mPriceDescTV;
    //计算器
    private TextView mCaculatorTV;
    //价格更新日期
    private TextView mPriceUpateDateTV;
    //楼盘信息
    private AutoHeightListView mHouseInfoAHLV;
    //关注
    private LinearLayout mPayAttentionLayoutLL;
    private CheckBox mPayAttentionCB;
    
    

    //动态
    private LinearLayout mTrendsContainerLL;
    private LinearLayout mTrendsContentLL;
    private TextView mNewTrendsTitlteTV;
    private TextView mNewTrendsTextTV;
    //看房团
    private RelativeLayout mHouseShowLayoutRL;
    private TextView mHouseShowNameTV;
    private TextView mHouseShowSignUpDateTV;
    private TextView mHouseShowSignUpCountTV;
    private Button mHouseShowSignUpBT;
    //户型点评
    private RelativeLayout mHouseCommentLayout;
    private LinearLayout mCommentDetailLayoutLL;
    private TextView mCommentNumTV;

    private LinearLayout mCommentDetailOne;


    //小区信息
    private BuildInfoAdapter mBuildInfoAdapter;

    /**
     * One dialog shared by the three network calls. It is built in initView, so it does not exist
     * before onActivityCreated.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The single source of all displayed data, taken from the "mBuildDetailHouseInfo" argument. It
     * may stay null, and then setData binds nothing. Click handlers and the map listener read it
     * when the tap happens, not when the views are bound.
     */
    private BuildDetailUnit.BuildDetailData mDetailParam;

    /**
     * These ids and the name are copied as strings from the house part in setData. They stay null
     * when the data or its house is missing, and the network calls and sign-up intents pass them
     * on as they are.
     */
    private String mCityId;
    private String mBuildId;
    private String mGroupId;
    private String mBuildName;
    private HouseCommentListAdapter mHouseCommentListAdapter;

    /**
     * Subscription state shown by the checkbox. It starts from the "isSubscribe" argument and is
     * flipped only after a server call succeeds, and it decides whether the next toggle subscribes
     * or unsubscribes.
     */
    private boolean isPayAtten = false;

    //倒计时
    private Timer mTimer;
    /**
     * The promotion end value parsed in setTimer. It is handed to CommonUtils.getLastTime on every
     * tick.
     */
    private long time;
    
    /**
     * Optional listener. When it is set, a tap on the review header with at least one review calls
     * onGoDown(1).
     */
    private OnUpToHeaderListener mToListener;

    /**
     * onCreate reads the arguments without a null check. The fragment therefore has to be built
     * through this factory, or be given setArguments, before it is attached.
     */
    public static BuildDetailInfoFragment newInstance(Bundle bundle) {
        BuildDetailInfoFragment fragment = new BuildDetailInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate. A missing detail entry leaves mDetailParam
        // null, and a missing "isSubscribe" entry leaves isPayAtten false.
        Bundle bundle = getArguments();
        if (bundle.getSerializable("mBuildDetailHouseInfo") != null) {
            mDetailParam = (BuildDetailUnit.BuildDetailData) bundle
                    .getSerializable("mBuildDetailHouseInfo");
        }
        if (bundle.getSerializable("isSubscribe") != null) {
            // String.equals matches only another String. A stored string "1" marks the building as
            // subscribed, while an Integer 1 or any other value gives false.
            if ("1".equals(bundle
                    .getSerializable("isSubscribe"))) {
                isPayAtten = true;
            } else {
                isPayAtten = false;
            }

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, and every later findViewById call goes through
        // this view.
        mContentView = inflater.inflate(R.layout.fragment_build_detail_info, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first, because setData writes into the views it looks up and uses
        // the comment adapter it creates.
        initView();
        setData();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown timer so that no more ticks reach mHandler once the fragment is
        // gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * GC
     * @see com.sohu.focus.apartment.view.base.BaseFragment#gc()
     */
    @Override
    protected void gc() {
        // Drops the references to views, adapters and the detail data. The data object and each
        // adapter are asked to clear themselves before their fields are set to null.
        mContentView = null;
        if (mDetailParam != null) {
            mDetailParam.gc();
            mDetailParam = null;
        }
        mPrivilegeLayoutRL = null;
        mHouseInfoAHLV = null;
        mPayAttentionLayoutLL = null;
        mPayAttentionCB = null;
        mTrendsContainerLL = null;
        mTrendsContentLL = null;
        mHouseShowLayoutRL = null;
        mHouseCommentLayout = null;
        mCommentDetailLayoutLL = null;
        mCommentDetailOne = null;
        if(null != mBuildInfoAdapter){
            mBuildInfoAdapter.clear();
            mBuildInfoAdapter = null;
        }
        if(null != mHouseCommentListAdapter){
            mHouseCommentListAdapter.clear();
            mHouseCommentListAdapter = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login continues: RESULT_OK, the matching request code and an isSuccess
        // extra of true. Any other result leaves the subscription as it was.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_LOGIN && data != null
                && data.getBooleanExtra("isSuccess", false)) {
            //登录成功之后，请求订阅或取消订阅
            if (isPayAtten) {
                // Repeats the action a tap would take for a logged-in user, chosen by the current
                // isPayAtten.
                requestCancelPayAttention(AccountManger.getInstance().getUserName(), mGroupId);
            } else {
                requestPayAttention("1", "1", "1", "1", "1");
            }
        }
    }

    private void initView() {
        // mContext must be set before the progress dialog and the comment adapter are built,
        // because both take it.
        mContext = getActivity();
        mProgressDialog = new ProgressDialog(mContext);
        initBuildInfoView();
        initPayAttentionView();
        initTrendsView();
        initHouseShowView();
        initCommentView();
    }

    /**
     * 将楼盘信息分离
     */
    private void initBuildInfoView() {
        mNameTV = (TextView) mContentView.findViewById(R.id.new_detail_name);
        mSaleStatusTV = (TextView) mContentView.findViewById(R.id.new_detail_salestatus);
        mToBBSTV = (TextView) mContentView.findViewById(R.id.new_detail_tobbs);
        mPrivilegeLayoutRL = (RelativeLayout) mContentView
                .findViewById(R.id.new_detail_privilege_layout);
        mPrivilegeSignUpBT = (Button) mContentView
                .findViewById(R.id.new_detail_privilege_signup_btn);
        mPrivilegeDescTV = (TextView) mContentView.findViewById(R.id.new_detail_privilege_desc);
        mPrivilegeDateTV = (TextView) mContentView.findViewById(R.id.new_detail_privilege_date);
        mPriceTitleTV = (TextView) mContentView.findViewById(R.id.new_detail_price_title);
        mPriceTV = (TextView) mContentView.findViewById(R.id.new_detail_price);
        mPriceDescTV = (TextView) mContentView.findViewById(R.id.new_detail_price_desc);
        mCaculatorTV = (TextView) mContentView.findViewById(R.id.new_detail_calculator);
        mPriceUpateDateTV = (TextView) mContentView.findViewById(R.id.new_detail_update_date);
        mHouseInfoAHLV = (AutoHeightListView) mContentView.findViewById(R.id.new_detail_house_info);
        // The promotion button and the calculator link are sent to onClick, which tells them apart
        // by view id.
        mPrivilegeSignUpBT.setOnClickListener(this);
        mPrivilegeSignUpBT.setText("获取优惠");
        mCaculatorTV.setOnClickListener(this);

    }

    /**
     * 关注
     */
    private void initPayAttentionView() {
        mPayAttentionLayoutLL = (LinearLayout) mContentView
                .findViewById(R.id.new_detail_pay_attention_ll);
        mPayAttentionCB = (CheckBox) mContentView.findViewById(R.id.new_detail_pay_attention_cb);
        mPayAttentionLayoutLL.setOnClickListener(this);
    }

    /**
     * 售楼部动态
     */
    private void initTrendsView() {
        mTrendsContainerLL = (LinearLayout) mContentView
                .findViewById(R.id.new_detail_trends_container);
        mTrendsContentLL = (LinearLayout) mContentView.findViewById(R.id.new_detail_newtrends_info_ll);
        mTrendsContentLL.setOnClickListener(this);
        mNewTrendsTitlteTV = (TextView) mContentView.findViewById(R.id.new_detail_newtrends_title);
        mNewTrendsTextTV = (TextView) mContentView.findViewById(R.id.new_detail_newtrends_text);
    }

    /**
     * 看房团
     */
    private void initHouseShowView() {
        mHouseShowLayoutRL = (RelativeLayout) mContentView
                .findViewById(R.id.new_detail_houseshow_layout);
        mHouseShowNameTV = (TextView) mContentView.findViewById(R.id.new_detail_houseshow_name);
        mHouseShowSignUpDateTV = (TextView) mContentView
                .findViewById(R.id.new_detail_houseshow_signup_date);
        mHouseShowSignUpCountTV = (TextView) mContentView
                .findViewById(R.id.new_detail_houseshow_signup_count);
        mHouseShowSignUpBT = (Button) mContentView.findViewById(R.id.new_detail_houseshow_signup);
        mHouseShowSignUpBT.setOnClickListener(this);
    }

    /**
     * 户型点评
     */
    private void initCommentView() {

        mHouseCommentLayout = (RelativeLayout) mContentView
                .findViewById(R.id.new_detail_comment_layout);
        mCommentDetailLayoutLL = (LinearLayout) mContentView
                .findViewById(R.id.new_detail_comment_detaillayout);
        mCommentNumTV = (TextView) mContentView.findViewById(R.id.new_detail_comment_num);
        mHouseCommentLayout.setOnClickListener(this);
        // The adapter is created here with the context but filled only in setCommentData. setData
        // gives it the build name before that call.
        mHouseCommentListAdapter = new HouseCommentListAdapter(mContext, true);
    }

    private void setData() {
        if (mDetailParam != null) {
            // Each id is turned into a string with + "". For example, a numeric city id of 1
            // becomes "1".
            if (mDetailParam.getHouse() != null) {
                mCityId = mDetailParam.getHouse().getCityId() + "";
                mBuildId = mDetailParam.getHouse().getBuildId() + "";
                mGroupId = mDetailParam.getHouse().getGroupId() + "";
                mBuildName =mDetailParam.getHouse().getName();
            }
            // This runs even without house data, and then passes a null name.
            mHouseCommentListAdapter.setBuildName(mBuildName);
            // Only the header block depends on the house object. The other sections are bound
            // either way.
            if (mDetailParam.getHouse() != null) {
                setBuildInfoView();
            }
            setPayAttenData();
            setTrendsData();
            setHouseShowData();
            setCommentData();
        }

    }

    /**
     * 楼盘信息
     */
    private void setBuildInfoView() {
        if (CommonUtils.notEmpty(mDetailParam.getHouse().getName())) {
            mNameTV.setText(mDetailParam.getHouse().getName());
        }
        //在售状态
        if (!TextUtils.isEmpty(mDetailParam.getHouse().getSaleStatus())) {
            mSaleStatusTV.setVisibility(View.VISIBLE);
            // Each of three sale-status codes picks its own right-side icon. Any other code clears
            // the icon and hides the view, and so does an empty status.
            if (mDetailParam.getHouse().getSaleStatus().equals("43")) {
                mSaleStatusTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.build_sale_now, 0);
            } else if (mDetailParam.getHouse().getSaleStatus().equals("44")) {
                mSaleStatusTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.build_sale_over, 0);
            } else if (mDetailParam.getHouse().getSaleStatus().equals("42")) {
                mSaleStatusTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.build_sale_wait, 0);
            } else {
                mSaleStatusTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleStatusTV.setVisibility(View.GONE);
            }
        } else {
            mSaleStatusTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSaleStatusTV.setVisibility(View.GONE);
        }
        // The forum link is shown only when the count is not -1 and a group id is present.
        // Otherwise its visibility stays as the layout sets it.
        if(mDetailParam.getHouse().getBbsCount()!=-1 && CommonUtils.notEmpty(mGroupId)){//开启论坛开关且groupid存在
            mToBBSTV.setVisibility(View.VISIBLE);
            mToBBSTV.setText("论坛(" +mDetailParam.getHouse().getBbsCount()+")");
            mToBBSTV.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    BizIntent intent = new BizIntent(getActivity(), BBSWebActivity.class);
                    // The forum URL is read from mDetailParam when the link is tapped.
                    intent.putExtra("url", mDetailParam.getHouse().getBbsUrl());
                    intent.putExtra("title", "论坛");
                    startActivity(intent);
                }
            });

        }
        // A buying group with a non-empty active name takes over: its block is shown, the
        // countdown starts and the discount line is hidden. Because of this, the promotion block
        // and the discount text are not shown together.
        if (mDetailParam.getBuyingGroup() != null
                && !TextUtils.isEmpty(mDetailParam.getBuyingGroup().getActiveName())) {
            mPrivilegeLayoutRL.setVisibility(View.VISIBLE);
            mPrivilegeDescTV.setText(mDetailParam.getBuyingGroup().getActiveDesc());
            // getActiveEnd must be a decimal number string, because Long.parseLong in setTimer
            // throws NumberFormatException for anything else.
            setTimer(mDetailParam.getBuyingGroup().getActiveEnd());
            mPriceDescTV.setVisibility(View.GONE);
        } else {
            mPrivilegeLayoutRL.setVisibility(View.GONE);
            // Without a promotion, the house's discount text fills the description line when it is
            // not empty.
            if (TextUtils.isEmpty(mDetailParam.getHouse().getDiscount())) {
                mPriceDescTV.setVisibility(View.GONE);
            } else {
                mPriceDescTV.setVisibility(View.VISIBLE);
                mPriceDescTV.setText(mDetailParam.getHouse().getDiscount());
            }
        }
        setPriceAndDate(mDetailParam.getHouse().getType());
        // A new adapter is built each time this runs and replaces any earlier one on the list.
        mBuildInfoAdapter = new BuildInfoAdapter(getActivity(), mDetailParam.getHouse());
        mBuildInfoAdapter.setListener(new BuildInfoAdapter.BuildInfoListener() {

            @Override
            public void onclickMapIcon() {
                MobclickAgent.onEvent(getActivity(), "楼盘详情地图点击");
                // Sends the name, reference price, coordinates and the whole house object to the
                // map screen.
                BizIntent mapIntent = new BizIntent(getActivity(), DetailMapActivity.class);
                mapIntent.putExtra("title", mBuildName);
                mapIntent.putExtra("price", mDetailParam.getHouse().getRefPrice());
                mapIntent.putExtra("latitude", mDetailParam.getHouse().getLatitude());
                mapIntent.putExtra("longitude", mDetailParam.getHouse().getLongitude());
                mapIntent.putExtra("Build_Detail", mDetailParam.getHouse());
                startActivity(mapIntent);

            }

        });
        mHouseInfoAHLV.setAdapter(mBuildInfoAdapter);
    }
    
    private void setPayAttenData() {
        mPayAttentionCB.setChecked(isPayAtten);
    }

    /**
     * 动态信息
     */
    private void setTrendsData() {
        // Only the first news item is shown. An empty or missing list hides the whole trends
        // container.
        if (mDetailParam.getNewsList() == null || mDetailParam.getNewsList().size() == 0) {
            mTrendsContainerLL.setVisibility(View.GONE);
        } else {
            mTrendsContainerLL.setVisibility(View.VISIBLE);
            mNewTrendsTitlteTV.setText(((BuildNewsItem) mDetailParam.getNewsList().get(0)).getTitle());
            mNewTrendsTextTV.setText(((BuildNewsItem) mDetailParam.getNewsList().get(0)).getContent());

        }
    }

    /**
     * 看房团信息
     */
    private void setHouseShowData() {
        // A missing viewing-tour group hides its block. Otherwise the block shows the title, the
        // formatted sign-up deadline and the sign-up count.
        if (mDetailParam.getGroup() == null) {
            mHouseShowLayoutRL.setVisibility(View.GONE);
        } else {
            mHouseShowLayoutRL.setVisibility(View.VISIBLE);
            mHouseShowNameTV.setText(mDetailParam.getGroup().getTitle());
            String date = "报名截至日期：" + CommonUtils.buildKanDate(mDetailParam.getGroup().getApplyEndDate());
            mHouseShowSignUpDateTV.setText(date);
            mHouseShowSignUpCountTV.setText("已报名" + mDetailParam.getGroup().getSignUpNum() + "人");
        }
    }

    /**
     * 户型点评
     */
    private void setCommentData() {
        // Shows only the first review. The shared adapter gets a one-item list and is asked for
        // the view at position 0, with no recycled view and no parent, and that view is added to
        // the detail layout. The header shows the total count from the server, not the size of the
        // list.
        if(mDetailParam.getDianPings() != null &&  mDetailParam.getDianPings().getList().size() > 0){
            mContentView.findViewById(R.id.new_detail_comment_ll).setVisibility(View.VISIBLE);
            ArrayList<HouseCommentItemMode> mList = new ArrayList<HouseCommentItemMode>();
            mList.add((HouseCommentItemMode) mDetailParam.getDianPings().getList().get(0));
            mHouseCommentListAdapter.setData(mList);
            mCommentDetailOne = (LinearLayout) mHouseCommentListAdapter.getView(0, null, null);
            mCommentDetailLayoutLL.addView(mCommentDetailOne);
            mCommentNumTV.setText(getResources().getString(R.string.house_comment) + "(共" + mDetailParam.getDianPings().getTotal() + "条"  + ")");
        }else{
            mContentView.findViewById(R.id.new_detail_comment_ll).setVisibility(View.GONE);
        }
        
    }

    /**
     * 设置价格和价格更新时间
     * @param type 价格类型
     */
    private void setPriceAndDate(int type) {


        // Types 1 to 6 show the matching label, the reference price and the update time in
        // parentheses. For example, type 3 shows BUILD_PRICE_DESC[3]. Zero, negative values and
        // values of 7 or more fall back to index 0 and hide both the price and the date.
        if (type > 0 && type < 7) {
            mPriceTitleTV.setText(BUILD_PRICE_DESC[type]);
            mPriceTV.setVisibility(View.VISIBLE);
            mPriceTV.setText(mDetailParam.getHouse().getRefPrice());
            mPriceUpateDateTV.setVisibility(View.VISIBLE);
            mPriceUpateDateTV.setText("(" + mDetailParam.getHouse().getPriceUpdateTimeDesc() + ")");
        } else {
            mPriceTitleTV.setText(BUILD_PRICE_DESC[0]);
            mPriceTV.setVisibility(View.GONE);
            mPriceUpateDateTV.setVisibility(View.GONE);
        }

    }

    private void setTimer(String activeEnd) {
        // Any earlier timer is cancelled before a new one is made, so only one countdown schedule
        // runs at a time. A cancelled Timer cannot take new tasks, which is why a fresh instance
        // is created.
        time = Long.parseLong(activeEnd);
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = null;
            mTimer = new Timer();
        }
        // The first tick comes after 100 ms so the remaining time appears almost at once, and then
        // every 60 seconds. The task runs on the Timer's own thread, so it only posts a message
        // and leaves the view update to mHandler.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.obtainMessage(REFRESH_TIME).sendToTarget();
            }

        }, 100, 1000 * 60);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the fragment. handleMessage runs there, not on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME:
                    // While CommonUtils.getLastTime returns text, that text is shown as the
                    // remaining time. An empty result counts as the end of the promotion.
                    if (!TextUtils.isEmpty(CommonUtils.getLastTime(time))) {
                        mPrivilegeDateTV.setText(CommonUtils.getLastTime(time));
                    } else {
                        //倒计时结束，优惠活动隐藏
                        mPrivilegeLayoutRL.setVisibility(View.GONE);
                        stopTimer();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 请求关注优惠信息
     * @param priceChange  优惠信息变更是否订阅
     */
    private void requestPayAttention(String priceChange, String open, String discount,
            String kanfangtuan, String news) {
        // Both callers pass "1" for all five flags. The user name goes to the URL builder twice:
        // once as the first argument and once right after the city id.
        progressDialogStart();
        new Request<BaseModel>(getActivity()).cache(false)
                                             .clazz(BaseModel.class)
                                             .url(UrlUtils.getBuildDetailPayAttentionUrl(
                                                     AccountManger.getInstance().getUserName(),
                                                     mGroupId, mCityId, AccountManger.getInstance()
                                                                                     .getUserName(),
                                                     priceChange, open, discount, kanfangtuan,
                                                     news)).method(0)
                                             .listener(new ResponseListener<BaseModel>() {

                                                 @Override
                                                 public void loadFinish(BaseModel response,
                                                         long dataTime) {
                                                     progressDialogDismiss();
                                                     // An errorCode of 0 counts as success. Only then is
                                                     // isPayAtten flipped and the checkbox updated, so a
                                                     // failed call leaves the shown state unchanged.
                                                     if (response.getErrorCode() == 0) {
                                                         isPayAtten = !isPayAtten;
                                                         CommonUtils
                                                                    .makeToast("订阅成功，您可以通过 我的–我的订阅 来管理您的订阅信息");
                                                         mPayAttentionCB.setChecked(isPayAtten);
                                                     } else {
                                                         CommonUtils.makeToast("抱歉由于网络原因操作失败！");
                                                     }
                                                 }

                                                 @Override
                                                 public void loadFromCache(BaseModel cacheResponse,
                                                         long dataTime) {

                                                 }

                                                 @Override
                                                 public void loadError(FocusResponseError.CODE errorCode) {
                                                     // A network error dismisses the dialog and shows a
                                                     // message without changing the subscription state.
                                                     progressDialogDismiss();
                                                     CommonUtils.netErrorTost(errorCode);
                                                 }
                                             }).exec();

    }

    /**
     * 请求取消关注优惠信息
     * @param mobile
     * @param groupIds  项目id（多个以","分隔）
     */
    private void requestCancelPayAttention(String mobile, String groupIds) {
        // groupIds may hold several ids separated by commas, though this class only ever passes
        // mGroupId. Success flips the state the same way as in requestPayAttention.
        progressDialogStart();
        new Request<BaseModel>(getActivity()).cache(false)
                                             .clazz(BaseModel.class)
                                             .url(UrlUtils
                                                          .getBuildDetailCancelPayAttentionUrl(
                                                                  mobile,
                                                                  groupIds))
                                             .method(0)
                                             .listener(new ResponseListener<BaseModel>() {

                                                 @Override
                                                 public void loadFinish(BaseModel response,
                                                         long dataTime) {
                                                     progressDialogDismiss();
                                                     if (response.getErrorCode() == 0) {
                                                         isPayAtten = !isPayAtten;
                                                         CommonUtils.makeToast("取消订阅成功！");
                                                         mPayAttentionCB.setChecked(isPayAtten);
                                                     } else {
                                                         CommonUtils.makeToast("抱歉由于网络原因操作失败！");
                                                     }
                                                 }

                                                 @Override
                                                 public void loadFromCache(BaseModel cacheResponse,
                                                         long dataTime) {

                                                 }

                                                 @Override
                                                 public void loadError(FocusResponseError.CODE errorCode) {
                                                     progressDialogDismiss();
                                                     CommonUtils.netErrorTost(errorCode);
                                                 }
                                             }).exec();

    }

    /**
     * 根据order判断是否能够购买
     * @param order 申请price的房仓单Id
     */
    public void checkPaymentOrNot(String order) {
        // The dialog is shown here and dismissed in both loadFinish and loadError.
        mProgressDialog.show();
        new Request<CheckPaymentUnit>(getActivity())
                                                    .url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order))
                                                    .cache(false)
                                                    .clazz(CheckPaymentUnit.class)
                                                    .method(0)
                                                    .listener(new ResponseListener<CheckPaymentUnit>() {

                                                        @Override
                                                        public void loadFromCache(
                                                                CheckPaymentUnit cacheResponse,
                                                                long dataTime) {}

                                                        @Override
                                                        public void loadFinish(
                                                                CheckPaymentUnit response,
                                                                long dataTime) {
                                                            if (mProgressDialog != null
                                                                    && mProgressDialog.isShowing())
                                                                mProgressDialog.dismiss();
                                                            // The call needs errorCode 0 and a non-empty result
                                                            // list. Otherwise a server-error toast is shown and
                                                            // no screen opens.
                                                            if (response.getErrorCode() == 0
                                                                   && CommonUtils.notEmpty(response.getData().getResult())) {
                                                                List<CheckPaymentUnit.CheckPaymentResult> cards = response
                                                                                                         .getData()
                                                                                                         .getResult();
                                                                StringBuilder sb = new StringBuilder(
                                                                        "");
                                                                // Collects, comma separated, the activity numbers of
                                                                // the entries whose isEffect is "1", then removes
                                                                // the trailing comma. For example, entries A1 ("1"),
                                                                // A2 ("0") and A3 ("1") give "A1,A3," and then
                                                                // "A1,A3". If no entry qualifies, an empty string is
                                                                // passed on.
                                                                for (CheckPaymentUnit.CheckPaymentResult card : cards) {
                                                                    if (card.getIsEffect().equals(
                                                                            "1")) {
                                                                        sb.append(card
                                                                                      .getActivityNo()
                                                                                + ",");
                                                                    }
                                                                }
                                                                if (sb.length() > 0)
                                                                    sb.replace(sb.length() - 1,
                                                                            sb.length(), "");
                                                                jumpToSingUpActivity(sb.toString());
                                                            } else {
                                                                showToast(getString(R.string.server_err));
                                                            }
                                                        }

                                                        @Override
                                                        public void loadError(
                                                                FocusResponseError.CODE errorCode) {
                                                            if (mProgressDialog != null
                                                                  && mProgressDialog.isShowing())
                                                                mProgressDialog.dismiss();
                                                            showToast(getString(R.string.no_network));

                                                        }
                                                    }).exec();
    }

    /**
     * 跳转到填写优惠码的页面
     * @param homecards 优惠码的keys
     */
    public void jumpToSingUpActivity(String homecards) {
        // PaymentOrNot is "0" when CommonUtils.isEmpty reports the card string empty, and "1"
        // otherwise. SignUpType 1 is the promotion form, while the tour sign-up in onClick sends
        // 0.
        LogUtils.i("homecard", "cardNo:    " + homecards);
        Intent groupIntent = new Intent();
        groupIntent.setClass(getActivity(), SignUpActivity.class);
        groupIntent.putExtra("SignUpType", 1);//优惠团
        groupIntent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homecards) ? "0" : "1");
        groupIntent.putExtra("CityId", mCityId);
        BuildDetailUnit.BuyingGroupParam param = mDetailParam.getBuyingGroup();
        groupIntent.putExtra("BuyingGroup", param);
        startActivity(groupIntent);
        overridePendingTransitions();

        // The hosting activity's class must carry a BizAlias annotation. Without it, getAnnotation
        // returns null and the value() call throws. The suffix here differs from the one the tour
        // sign-up sends in onClick.
        ApartmentApplication.getInstance().startReferService(
                getActivity().getClass().getAnnotation(BizAlias.class)
                        .value() + "-yhbm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_detail_calculator:
                startActivity(new BizIntent(getActivity(), MortgageCalculatorActivity.class));
                break;
            case R.id.new_detail_privilege_signup_btn:
                //优惠团报名
                MobclickAgent.onEvent(getActivity(), "楼盘详情优惠报名按钮");
                ((BuildNewDetailActivity)getActivity()).followBuild();
                // This runs after the cast to BuildNewDetailActivity and the call to followBuild,
                // so the host must be that activity. With an order activity number, the payment
                // check runs first. Without one, the sign-up screen opens directly with an empty
                // card string.
                if (!CommonUtils.notEmpty(mDetailParam.getBuyingGroup().getOrderActivityNo())) {
                    jumpToSingUpActivity("");
                } else {
                    checkPaymentOrNot(mDetailParam.getBuyingGroup().getOrderActivityNo());
                }
                break;
            case R.id.new_detail_pay_attention_ll:
                // A user who is not logged in is sent to the login screen for a result, and
                // onActivityResult finishes the same toggle afterwards.
                if (AccountManger.getInstance().isLoginState()) {
                    if (isPayAtten) {
                        requestCancelPayAttention(AccountManger.getInstance().getUserName(), mGroupId);
                    } else {
                        requestPayAttention("1", "1", "1", "1", "1");
                    }
                } else {
                    BizIntent intent = new BizIntent(getActivity(), LoginWebActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case R.id.new_detail_newtrends_info_ll:
                //更多售楼部动态
                BizIntent intent = new BizIntent(getActivity(), BuildDetailNews.class);
                // Reads the first news item again, the same one setTrendsData shows. It also
                // passes the full detail data and the host activity's consultant list, which again
                // requires a BuildNewDetailActivity host.
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                intent.putExtra("info_id", ((BuildNewsItem) mDetailParam.getNewsList().get(0)).getId() + "");
                intent.putExtra("ConsulationList", ((BuildNewDetailActivity)getActivity()).getConsultantsUnits());
                intent.putExtra("BuildDetailData", mDetailParam);
                intent.putExtra("news_from", 1);
                startActivity(intent);
                break;
            case R.id.new_detail_houseshow_signup:
                //看房团报名
                MobclickAgent.onEvent(getActivity(), "楼盘详情看房团报名按钮");
                ((BuildNewDetailActivity)getActivity()).followBuild();
                // The group fields are read when the button is tapped, and the house's group id is
                // sent as a string.
                Intent showIntent = new Intent();
                showIntent.setClass(getActivity(), SignUpActivity.class);
                showIntent.putExtra("SignUpType", 0);//看房团
                showIntent.putExtra("CityId", mCityId);
                showIntent.putExtra("LineId", mDetailParam.getGroup().getLineId());
                showIntent.putExtra("SubTitle", mDetailParam.getGroup().getTitle());
                showIntent.putExtra("EndDate", CommonUtils.getFormatDate(mDetailParam.getGroup().getApplyEndDate()));
                showIntent.putExtra("PerNum", mDetailParam.getGroup().getSignUpNum());
                showIntent.putExtra("join_source", "62");
                showIntent.putExtra("group_id", mDetailParam.getHouse().getGroupId() + "");
                startActivity(showIntent);
                overridePendingTransitions();
                
                ApartmentApplication.getInstance().startReferService(
                        getActivity().getClass().getAnnotation(BizAlias.class)
                                .value() + "-kftbmy");
                break;

            case R.id.new_detail_comment_layout:
                // 户型点评
                if (Integer.valueOf(mDetailParam.getDianPings().getTotal()) > 0) {
                    // The page scrolls down through the listener only when the total, converted by
                    // Integer.valueOf, is above zero and a listener has been set.
                    if(null != mToListener)
                        mToListener.onGoDown(1);
                } else {
                    Integer.valueOf(mDetailParam.getDianPings().getTotal());
                }
                break;

            default:
                break;
        }
    }

    private void progressDialogStart() {
        // The guards mean a second start while the dialog is showing, or a dismiss while it is
        // hidden, has no effect.
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void progressDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
    
    /**
     * Registers the receiver of onGoDown calls from the review header tap. Passing null turns
     * those calls off.
     */
    public void setOnUpToHeaderListener(OnUpToHeaderListener listener){
        mToListener = listener;
    }
}
