/*
 * Shows the main info tab of a property detail screen from a BuildDetailData object passed in the
 * arguments: name, sale or rent tag, price, forum link, offer banner with a live countdown, latest
 * news, viewing-group sign-up and the first review. onCreate reads the arguments, and
 * onActivityCreated then finds every view (initView) before filling them (setData). setData needs
 * the comment adapter that initView creates, so that order must hold. Clicks are handled in one
 * onClick switch that opens other screens. Login and nickname results come back through
 * onActivityResult and resume the subscribe or comment flows. A Timer posts a tick to mHandler
 * once a minute to refresh the offer's remaining time.
 */
package com.sohu.focus.apartment.build.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.adapter.BuildInfoAdapter;
import com.sohu.focus.apartment.build.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;
import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.BBSWebActivity;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.apartment.widget.publish.AutoSplitTextView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuildDetailInfoFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Used as the Handler message code for the countdown tick, not as a duration; the tick period
     * is set separately in setTimer.
     */
    public static final int REFRESH_TIME = 3000;
    public static final int REQUEST_CODE_HOUSE_COMMENT_LIST = 1001;

	/**
	 * Indexed by the house type in setPriceAndDate, so it must keep exactly eight entries for
	 * types 0 to 7; any type outside that range falls back to entry 0.
	 */
	private static final String[] BUILD_PRICE_DESC = new String[]{"均        价：","均        价：","最低总价：","最高总价：","起        价：","最高单价：","总价均价：","租金："};
	private BuildInfoAdapter  mBuildInfoAdapter;
	private HouseCommentListAdapter mHouseCommentListAdapter;
    private OnUpToHeaderListener mToListener = null;
    /**
     * Holds at most one countdown timer; setTimer replaces it, and stopTimer cancels it from both
     * onDestroy and the handler.
     */
    private Timer mTimer = null;
    /**
     * The offer end time parsed in setTimer; each handler tick passes it to DateUtil.getLastTime
     * to build the remaining-time text.
     */
    private long time;
    
    private Context mContext;
    private View mContentView;
    /**
     * The ids are kept as strings because setData builds them by concatenating onto ""; they stay
     * null when the detail data has no house.
     */
    private String mCityId;
	private String mBuildId;
    private String mGroupId;
    private String mBuildName;
    

    private AutoSplitTextView mNameTV;
    private TextView mSaleStatusTV;
    private TextView mToBBSTV;
    private LinearLayout mPrivilegeLayoutRL;
    private Button mPrivilegeSignUpBT;
    private TextView mPrivilegeDescTV;
    private TextView mPrivilegeDateTV;

    private TextView mPriceTitleTV;
    private TextView mPriceTV;
    private TextView mPriceDescTV;
    private TextView mCaculatorTV;
    private TextView mPriceUpateDateTV;
    
    private AutoHeightListView mHouseInfoAHLV;

    /**
     * Subscription state, seeded from the isSubscribe argument and flipped on each successful
     * subscribe or cancel response; after a login result it decides which of the two requests
     * runs.
     */
    private boolean isPayAtten = false;
	
	private LinearLayout mTrendsContainerLL;
	private LinearLayout mTrendsContentLL;
    private TextView mNewTrendsTitlteTV;
    private TextView mNewTrendsTextTV;
	
    private RelativeLayout mHouseShowLayoutRL;
    private TextView mHouseShowNameTV;
    private TextView mHouseShowSignUpDateTV;
    private TextView mHouseShowSignUpCountTV;
    private Button mHouseShowSignUpBT;

    private LinearLayout mCommentDetailLayoutLL;
    private TextView mCommentNumTV;


    /**
     * Everything this tab shows comes from this object, set once in onCreate and released in gc;
     * most click handlers read it again at click time.
     */
    private BuildDetailUnit.BuildDetailData mDetailParam;

    private LinearLayout mCommentDetailOne;
    
    private ProgressDialog mProgressDialog;
    
    /**
     * When a result with this code comes back as a successful login, onActivityResult sends the
     * subscribe or cancel request.
     */
    private static final int REQUEST_LOGIN = 2222;
    
    /**
     * Callers must supply a non-null bundle, because onCreate reads getArguments() without a null
     * check.
     */
    public static BuildDetailInfoFragment newInstance(Bundle bundle) {
        BuildDetailInfoFragment fragment = new BuildDetailInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so mDetailParam and isPayAtten are already
        // set when the base class runs its own setup.
        Bundle bundle = getArguments();
        if(bundle.getSerializable("mBuildDetailHouseInfo") != null){
            mDetailParam = (BuildDetailUnit.BuildDetailData) bundle.getSerializable("mBuildDetailHouseInfo");
        }
        if(bundle.getSerializable("isSubscribe") != null){
            // Only the string "1" counts as subscribed; any other value sets false, and a missing
            // key leaves the default false.
            if("1".equals(bundle.getSerializable("isSubscribe"))){
                isPayAtten = true;
            }else{
                isPayAtten = false;
            }
        }
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	// Inflated without a parent, so the layout's root layout params are not applied against
    	// the container.
    	mContentView = inflater.inflate(R.layout.fragment_build_detail_info, null);
        return mContentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first: setData writes into the views it finds and uses the comment
        // adapter it creates.
        initView();
        setData();
    };
    
    @Override
    public void onDestroy() {
        // The timer is cancelled here so its thread stops posting countdown ticks after the
        // fragment is gone.
        stopTimer();
        super.onDestroy();
    }
    
    @Override
    protected void gc() {
        // Drops view, data and adapter references; after this runs, setData or any click handler
        // would hit null fields, so nothing may call them afterwards.
        mContentView = null;
        if(mDetailParam != null){
            mDetailParam.gc();
            mDetailParam = null;
        }
        
        mPrivilegeLayoutRL = null;
        mHouseInfoAHLV = null;
        mTrendsContainerLL = null;
        mTrendsContentLL = null;
        mHouseShowLayoutRL= null;
        mCommentDetailLayoutLL = null;
        mCommentDetailOne = null;
        
        if(mBuildInfoAdapter != null){
        	mBuildInfoAdapter.clear();
        	mBuildInfoAdapter = null;
        }
        if(mHouseCommentListAdapter != null){
        	mHouseCommentListAdapter.clear();
        	mHouseCommentListAdapter = null;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Needs RESULT_OK, the login request code and an isSuccess extra of true; the request then
        // goes the opposite way of the current state, cancelling if subscribed and subscribing
        // with all five flags set to "1" if not.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN && data != null && data.getBooleanExtra("isSuccess", false)){
            if(isPayAtten){
                requestCancelPayAttention(AccountManger.getInstance().getUserName(),mGroupId);
            }else{
                requestPayAttention("1", "1", "1", "1", "1");
            }
        }
        
        // 登录返回
        if(requestCode == 1004){
            // A result for 1004 comes from the login screen started in judgeToWriteComment; a
            // successful login retries the whole gate, which then checks the nickname.
            if(data != null && data.getBooleanExtra("isSuccess", false)){
                judgeToWriteComment();
            }
        // 设置昵称返回
        } else if(requestCode == 1005 && data != null && data.getBooleanExtra("success", false)){
            // A result for 1005 comes from the nickname screen; if the success extra is true, the
            // comment flow is retried from the start.
            judgeToWriteComment();
        }
    }

    private void initView(){
    	mContext = getActivity();
    	// One dialog instance is shared by the subscribe, cancel and payment-check requests.
    	mProgressDialog = new ProgressDialog(mContext);
        
        initBuildInfoView();
        initPayAttentionView();
        initTrendsView();
        initHouseShowView();
        initCommentView();
    }

    private void initBuildInfoView() {

        mNameTV = (AutoSplitTextView) mContentView.findViewById(R.id.new_detail_name);
        mSaleStatusTV = (TextView) mContentView.findViewById(R.id.new_detail_salestatus);
        mToBBSTV = (TextView) mContentView.findViewById(R.id.new_detail_tobbs);
        mPrivilegeLayoutRL = (LinearLayout) mContentView.findViewById(R.id.new_detail_privilege_layout);
        mPrivilegeSignUpBT = (Button) mContentView.findViewById(R.id.new_detail_privilege_signup_btn);
        mPrivilegeDescTV = (TextView) mContentView.findViewById(R.id.new_detail_privilege_desc);
        mPrivilegeDateTV = (TextView) mContentView.findViewById(R.id.new_detail_privilege_date);
        mPriceTitleTV = (TextView) mContentView.findViewById(R.id.new_detail_price_title);
        mPriceTV = (TextView) mContentView.findViewById(R.id.new_detail_price);
        mPriceDescTV = (TextView) mContentView.findViewById(R.id.new_detail_price_desc);
        mCaculatorTV = (TextView) mContentView.findViewById(R.id.new_detail_calculator);
        mPriceUpateDateTV = (TextView) mContentView.findViewById(R.id.new_detail_update_date); 
        mHouseInfoAHLV = (AutoHeightListView) mContentView.findViewById(R.id.new_detail_house_info);
        mPrivilegeSignUpBT.setOnClickListener(this);
        mPrivilegeSignUpBT.setText("获取优惠");
        mCaculatorTV.setOnClickListener(this);
    }

    private void initPayAttentionView() {
        mContentView.findViewById(R.id.new_detail_pay_attention_btn).
        setOnClickListener(this);
    }

    private void initTrendsView() {
    	mTrendsContainerLL = (LinearLayout) mContentView.findViewById(R.id.new_detail_trends_container);
    	mTrendsContentLL = (LinearLayout) mContentView.findViewById(R.id.new_detail_newtrends_info_ll);
    	mTrendsContentLL.setOnClickListener(this);
        mNewTrendsTitlteTV = (TextView) mContentView.findViewById(R.id.new_detail_newtrends_title);
        mNewTrendsTextTV = (TextView) mContentView.findViewById(R.id.new_detail_newtrends_text);
    }

    private void initHouseShowView() {

    	mHouseShowLayoutRL = (RelativeLayout) mContentView.findViewById(R.id.new_detail_houseshow_layout);
        mHouseShowNameTV = (TextView) mContentView.findViewById(R.id.new_detail_houseshow_name);
        mHouseShowSignUpDateTV = (TextView) mContentView.findViewById(R.id.new_detail_houseshow_signup_date);
        mHouseShowSignUpCountTV = (TextView) mContentView.findViewById(R.id.new_detail_houseshow_signup_count);
        mHouseShowSignUpBT = (Button) mContentView.findViewById(R.id.new_detail_houseshow_signup);
        mHouseShowSignUpBT.setOnClickListener(this);
    }

    private void initCommentView() {

    	mCommentDetailLayoutLL = (LinearLayout) mContentView.findViewById(R.id.new_detail_comment_detaillayout);
        mCommentNumTV = (TextView) mContentView.findViewById(R.id.new_detail_comment_num);
        mContentView.findViewById(R.id.new_detial_write_comment).
        setOnClickListener(this);
        // Created here rather than in setData, because setData calls setBuildName and setData on
        // it unconditionally whenever detail data exists.
        mHouseCommentListAdapter = new HouseCommentListAdapter(mContext,true);
    }

    private void setData() {
        if(mDetailParam != null){
            if(mDetailParam.getHouse() != null){
                // For example, a city id of 12 becomes the string "12", which later goes into
                // intents and into the upload key built in judgeToWriteComment.
                mCityId = "" + mDetailParam.getHouse().getCityId();
                mBuildId = "" + mDetailParam.getHouse().getBuildId();
                mGroupId = "" + mDetailParam.getHouse().getGroupId();
                mBuildName = mDetailParam.getHouse().getName();
            }
            // Runs even when the house is missing, in which case the adapter receives a null build
            // name.
            mHouseCommentListAdapter.setBuildName(mBuildName);
            // 租售看房视图
            if(mDetailParam.getHouse() != null){
                setBuildInfoView();
            }
            // 关注
            setPayAttenData();
            // 最新动态
            setTrendsData();
            // 看房视图
            setHouseShowData();
            // 点评小视图
            setCommentData();
        }
    }

    private void setBuildInfoView(){
        
        // 楼盘名或小区名
        if(CommonUtils.notEmpty(mDetailParam.getHouse().getName())){
            mNameTV.setText(mDetailParam.getHouse().getName());
        }
        
        // 楼盘销售状态
        setSaleStatus();
        
        // 论坛
        if(mDetailParam.getHouse().getBbsCount() != -1 && CommonUtils.notEmpty(mGroupId)){
            // This runs only when the forum count is not -1 and a group id exists; otherwise the
            // label keeps the visibility the layout gives it.
            mToBBSTV.setVisibility(View.VISIBLE);
            mToBBSTV.setText("论坛(" + mDetailParam.getHouse().getBbsCount() + ")");
            mToBBSTV.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    BizIntent intent = new BizIntent(getActivity(), BBSWebActivity.class);
                    // The forum URL is read when the label is tapped, so it comes from whatever
                    // mDetailParam holds at that moment.
                    intent.putExtra("url", mDetailParam.getHouse().getBbsUrl());
                    intent.putExtra("title", "论坛");
                    startActivity(intent);
                }
            });
        }
        
        // 优惠信息
        if(mDetailParam.getBuyingGroup() != null && !TextUtils.isEmpty(mDetailParam.getBuyingGroup().getActiveName())){
            // The banner appears only when a buying group has a non-empty active name; the
            // description and countdown then come from that same group.
            mPrivilegeLayoutRL.setVisibility(View.VISIBLE);
            mPrivilegeDescTV.setText(mDetailParam.getBuyingGroup().getActiveDesc());
            setTimer(mDetailParam.getBuyingGroup().getActiveEnd());
        } else{
            mPrivilegeLayoutRL.setVisibility(View.GONE);
        }
        
        // 薪添加了详情房价描述 隐藏
        mPriceDescTV.setVisibility(View.GONE);
        
        // 楼盘信息
        mBuildInfoAdapter = new BuildInfoAdapter(getActivity(), mDetailParam.getHouse());
        // The adapter renders the house's info rows; its map-icon callback opens the map screen
        // with the name, reference price, coordinates and the full house object.
        mBuildInfoAdapter.setListener(new BuildInfoAdapter.BuildInfoListener() {
            
            @Override
            public void onclickMapIcon() {
                MobclickAgent.onEvent(getActivity(), "楼盘详情地图点击");
                
                BizIntent mapIntent = new BizIntent(getActivity(), DetailMapActivity.class);
                mapIntent.putExtra("title", mBuildName);
                mapIntent.putExtra("price", mDetailParam.getHouse().getRefPrice());
                mapIntent.putExtra("latitude", mDetailParam.getHouse().getLatitude());
                mapIntent.putExtra("longitude", mDetailParam.getHouse().getLongitude());
                mapIntent.putExtra("Build_Detail",mDetailParam.getHouse());
                startActivity(mapIntent);
            }
        });
        mHouseInfoAHLV.setAdapter(mBuildInfoAdapter);
    }

    private void setPayAttenData() {
    }

    private void setTrendsData() {

        // Only the first news item is shown, and the trends click handler also reads item 0, so
        // that handler relies on this block having found a non-empty list.
        if(mDetailParam.getNewsList() != null && mDetailParam.getNewsList().size() != 0){
        	mTrendsContainerLL.setVisibility(View.VISIBLE);
        	mNewTrendsTitlteTV.setText(mDetailParam.getNewsList().get(0).getTitle());
        	mNewTrendsTextTV.setText(mDetailParam.getNewsList().get(0).getContent());
        } else{
        	mTrendsContainerLL.setVisibility(View.GONE);
        }
    }

    private void setHouseShowData() {

        // With no viewing group the section is hidden, so its sign-up button, which reads
        // getGroup() on click, cannot be reached.
        if(mDetailParam.getGroup() == null){
        	mHouseShowLayoutRL.setVisibility(View.GONE);
        } else{
        	mHouseShowLayoutRL.setVisibility(View.VISIBLE);
        	mHouseShowNameTV.setText(mDetailParam.getGroup().getTitle());
            // The apply end date is formatted by DateUtil.buildKanDate for display; the sign-up
            // intent formats the same date with getFormatDate instead.
            String date = "报名截至日期："
                + DateUtil.buildKanDate(mDetailParam.getGroup().getApplyEndDate());
            mHouseShowSignUpDateTV.setText(date);
            mHouseShowSignUpCountTV.setText("已报名"
                + mDetailParam.getGroup().getSignUpNum()
                + "人");
        }
    }

    private void setCommentData() {
        // When review data exists, its list must be non-null, because its size is read without a
        // check.
        if(mDetailParam.getDianPings() != null && mDetailParam.getDianPings().getList().size() > 0){

            mContentView.findViewById(R.id.new_detail_comment_ll).setVisibility(View.VISIBLE);
            
            // The adapter gets a one-item list so that getView(0, null, null) below renders
            // exactly the first review.
            ArrayList<HouseCommentItemMode> list = new ArrayList<HouseCommentItemMode>();
            list.add(mDetailParam.getDianPings().getList().get(0));
            mHouseCommentListAdapter.setData(list);
            
            // Passing null as convertView makes the adapter build a fresh row; the cast requires
            // that row's root to be a LinearLayout, and each call adds one more child to the
            // container.
            mCommentDetailOne = (LinearLayout) mHouseCommentListAdapter.getView(0, null, null);
            mCommentDetailLayoutLL.addView(mCommentDetailOne);
            mCommentDetailLayoutLL.setOnClickListener(this);
            // For example, a total of 12 shows as "(共12条)".
            mCommentNumTV.setText("(共" + mDetailParam.getDianPings().getTotal() + "条)");
            
        } else{
            mContentView.findViewById(R.id.new_detail_comment_ll).setVisibility(View.GONE);
        }
    }

    /**
     * 区分租售
     */
    private void setSaleStatus() {

        // 租售标签
        if(CommonUtils.notEmpty(mDetailParam.getHouse().getSaleStatus())){
            mSaleStatusTV.setVisibility(View.VISIBLE);
            // A non-empty sale status takes priority over the rent status, and any sale code other
            // than the three listed hides the tag instead of falling through to rent.
            if(mDetailParam.getHouse().getSaleStatus().equals("43")){// 在售
                mSaleStatusTV.setBackgroundResource(R.drawable.build_sale_now);
            } else if(mDetailParam.getHouse().getSaleStatus().equals("44")){
                mSaleStatusTV.setBackgroundResource(R.drawable.build_sale_over);
            } else if(mDetailParam.getHouse().getSaleStatus().equals("42")){
                mSaleStatusTV.setBackgroundResource(R.drawable.build_sale_wait);
            } else{
                mSaleStatusTV.setVisibility(View.GONE);
            }
        } else if(mDetailParam.getHouse().getRentStatus() != 0){
            // Rent status is checked only when the sale status is empty; 0 means no rent status,
            // so the tag is hidden.
            mSaleStatusTV.setVisibility(View.VISIBLE);
            if(mDetailParam.getHouse().getRentStatus() == 238){// 待租
                mSaleStatusTV.setBackgroundResource(R.drawable.build_rent_wait);
            } else if(mDetailParam.getHouse().getRentStatus() == 239){// 在租
                mSaleStatusTV.setBackgroundResource(R.drawable.build_rent_now);
            } else if(mDetailParam.getHouse().getRentStatus() == 240){// 已租
                mSaleStatusTV.setBackgroundResource(R.drawable.build_rent_over);
            } else{
                mSaleStatusTV.setVisibility(View.GONE);
            }
        } else{
            mSaleStatusTV.setVisibility(View.GONE);
        }
        // The price line is refreshed after whichever tag branch ran, so it is always set from the
        // house type.
        setPriceAndDate(mDetailParam.getHouse().getType());
    }

    /**
     * 价格范围模式刷新
     */
    private void setPriceAndDate(int type) {
            
            // For example, type 3 shows the label "最高总价：" with the reference price; type 9 shows
            // the entry-0 label and hides the price.
            if(type >= 0 && type < 8){
                mPriceTitleTV.setText(BUILD_PRICE_DESC[type]);
                mPriceTV.setVisibility(View.VISIBLE);
                mPriceTV.setText(mDetailParam.getHouse().getRefPrice());
            } else{
                mPriceTitleTV.setText(BUILD_PRICE_DESC[0]);
                mPriceTV.setVisibility(View.GONE);
            }
            
            // The update-date line is always hidden in this layout.
            mPriceUpateDateTV.setVisibility(View.GONE);
            
            // 计算器开关
            if(type == 0 || type == 7 || CommonUtils.isEmpty(mDetailParam.getHouse().getRefPrice())){
                // The calculator is hidden for types 0 and 7 or when there is no reference price;
                // type 3 with price "15000" shows it, while type 7 with the same price hides it.
                mCaculatorTV.setVisibility(View.GONE);
            } else{
                mCaculatorTV.setVisibility(View.VISIBLE);
            }
    }
    
    private void setTimer(String timeString) {
        // A fixed sentinel end value shows the long-term text and starts no timer; an empty string
        // does nothing at all.
        if(CommonUtils.notEmpty(timeString) && "1893513599000".equals(timeString)){
            mPrivilegeDateTV.setText("剩余时间：长期有效");
        } else if(CommonUtils.notEmpty(timeString)){
            
            // The end time must be numeric milliseconds, because Long.parseLong throws on any
            // other text.
            time =  Long.parseLong(timeString);
            
            if (mTimer == null) {
                mTimer = new Timer();
            } else{
                // A cancelled Timer cannot schedule again, so the old one is cancelled and a new
                // one is created before scheduling.
                mTimer.cancel();
                mTimer = null;
                mTimer = new Timer();
            }
            // The first tick comes after 100 ms and then every 60 s; the task runs on the timer's
            // own thread and only posts a message, so the views are updated on the handler's
            // thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                  mHandler.obtainMessage(REFRESH_TIME).sendToTarget();
                }
            }, 100, 60 * 1000);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME:
                    // An empty remaining-time string means the offer is over: the banner is hidden
                    // and the timer stops, so no further ticks arrive.
                    if (!TextUtils.isEmpty(DateUtil.getLastTime(time))) {
                        mPrivilegeDateTV.setText(DateUtil.getLastTime(time));
                    } else{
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
     * 关注请求
     */
    private void requestPayAttention(String priceChange,String open,String discount,String kanfangtuan,String news){
        
        // The dialog is shown only if it is not already showing, and both response callbacks
        // dismiss it.
        progressDialogStart();
        
        // The account user name is passed twice, once as the mobile and once as the user argument,
        // followed by the five subscription flags; caching is off, so loadFromCache has nothing to
        // do.
        new Request<BaseModel>(getActivity())
            .cache(false)
            .clazz(BaseModel.class)
            .url(UrlUtils.getBuildDetailPayAttentionUrl(
                    AccountManger.getInstance().getUserName(),
                    mGroupId,
                    mCityId,
                    AccountManger.getInstance().getUserName(),
                    priceChange,open,discount,kanfangtuan,news
                ))
            .method(0)
            .listener(new ResponseListener<BaseModel>() {

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    progressDialogDismiss();
                    CommonUtils.netErrorTost(errorCode);
                }

                @Override
                public void loadFinish(BaseModel response, long dataTime) {
                    progressDialogDismiss();
                    // Error code 0 flips the local state instead of setting it to subscribed; any
                    // other code leaves the state unchanged.
                    if (response.getErrorCode() == 0) {
                        isPayAtten = !isPayAtten;
                        CommonUtils.makeToast("订阅成功，您可以通过 我的–我的订阅 来管理您的订阅信息");
                    } else{
                        CommonUtils.makeToast("抱歉由于网络原因操作失败！");
                    }
                }

                @Override
                public void loadFromCache(BaseModel cacheResponse, long dataTime) {}
            })
            .exec();
    }
    
    /**
     * 打开贷款计算器
     */
    private void requestCalcParams(){
        // The calculator opens with a parameter object built offline, not with data fetched from
        // the network.
        Intent intent = new Intent(getActivity(), LoanCalculatorActivity.class);
        intent.putExtra("city_id", mCityId);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("calculator_build_param", getOfflineCalcParam());
        startActivity(intent);
        overridePendingTransitions();
        // The refer tag is the host activity's BizAlias value plus a suffix, so the host activity
        // class must carry that annotation or getAnnotation returns null.
        ApartmentApplication.getInstance().startReferService(getActivity()
                .getClass().getAnnotation(BizAlias.class).value() + "-dkjsq");
    }
    
    /**
     * 取消关注请求
     */
    private void requestCancelPayAttention(String mobile,String groupIds) {
        
        progressDialogStart();
        
        // It cancels by mobile and group id only; a successful response toggles isPayAtten in the
        // same way as the subscribe request.
        String url = UrlUtils.getBuildDetailCancelPayAttentionUrl(mobile,groupIds);
        
        new Request<BaseModel>(getActivity())
            .cache(false)
            .clazz(BaseModel.class)
            .url(url)
            .method(0)
            .listener(new ResponseListener<BaseModel>() {

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    progressDialogDismiss();
                    CommonUtils.netErrorTost(errorCode);
                }

                @Override
                public void loadFinish(BaseModel response, long dataTime) {
                    progressDialogDismiss();
                    if (response.getErrorCode() == 0) {
                        isPayAtten = !isPayAtten;
                        CommonUtils.makeToast("取消订阅成功！");
                    } else{
                        CommonUtils.makeToast("抱歉由于网络原因操作失败！");
                    }
                }

                @Override
                public void loadFromCache(BaseModel cacheResponse, long dataTime) {}
            })
            .exec();
    }

    /**
     * 优惠报名优惠活动支付查询，成功后跳到报名页面
     */
    public void checkPaymentOrNot(String order) {
        // The dialog is shown directly here, while both callbacks dismiss it only if it is still
        // showing.
        mProgressDialog.show();
        new Request<CheckPaymentUnit>(getActivity())//
        .url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order))//
        .cache(false)//
        .clazz(CheckPaymentUnit.class)//
        .method(0)//
        .listener(new ResponseListener<CheckPaymentUnit>() {

            @Override
            public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(CheckPaymentUnit response, long dataTime) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The result list must be non-empty for the sign-up screen to open; an empty list
                // or a non-zero code only shows the server-error toast.
                if(response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())){
                    List<CheckPaymentUnit.CheckPaymentResult> cards = response.getData().getResult();
                    StringBuilder sb = new StringBuilder("");
                    for (CheckPaymentUnit.CheckPaymentResult card : cards) {
                        // Only cards whose isEffect is "1" are collected; for cards A(1), B(0),
                        // C(1) the builder holds "A,C," and the trailing comma is then cut, giving
                        // "A,C".
                        if(card.getIsEffect().equals("1")){
                            sb.append(card.getActivityNo()+",");
                        }
                    }
                    if(sb.length() >0)
                        sb.replace(sb.length()-1, sb.length(), "");
                    
                    // If no card is effective, the empty string is passed, which the sign-up
                    // screen receives as PaymentOrNot "0".
                    jumpToSingUpActivity(sb.toString());
                }else{
                    showToast(getString(R.string.server_err));
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showToast(getString(R.string.no_network));
            }
        }).exec();
    }

    /**
     * 优惠报名显示优惠活动提醒页面或者报名页面
     * @param homecards 支付交租宝的编号或“”
     */
    public void jumpToSingUpActivity(String homecards) {
        
        LogUtils.i("homecard", "cardNo:    "+homecards);
        
        //跳转到优惠活动报名页面
        Intent groupIntent = new Intent();
        groupIntent.setClass(getActivity(), SignUpActivity.class);
        groupIntent.putExtra("SignUpType", 1);
        // The card numbers themselves are only logged; the intent carries just the flag, "0" for
        // empty input and "1" otherwise.
        groupIntent.putExtra("PaymentOrNot",
                        (CommonUtils.isEmpty(homecards) ? "0" : "1"));
        groupIntent.putExtra("CityId",mCityId);
        // The buying group is read from mDetailParam when this runs, so the offer banner's data
        // must still be present.
        BuyingGroupParam param = mDetailParam.getBuyingGroup();
        groupIntent.putExtra("BuyingGroup",param);
        startActivity(groupIntent);
        overridePendingTransitions();
        
        ApartmentApplication.getInstance().startReferService(getActivity()
                .getClass().getAnnotation(BizAlias.class).value() + "-yhbm");
    }
    
    @Override
    public void onClick(View v) {

        // Several branches cast getActivity() to BuildNewDetailActivity, so this fragment only
        // works hosted by that activity.
        switch (v.getId()) {
            // 点击计算器按钮
            case R.id.new_detail_calculator:
                requestCalcParams();
                break;
            // 点击优惠报名按钮
            case R.id.new_detail_privilege_signup_btn:
                // followBuild on the host runs before either path, whether or not a payment check
                // is needed.
                MobclickAgent.onEvent(getActivity(), "楼盘详情优惠报名按钮");
                ((BuildNewDetailActivity)getActivity()).followBuild();
                // With an order activity number, the payment check runs first and opens the
                // sign-up screen only on success; without one, sign-up opens straight away with no
                // card numbers.
                if(CommonUtils.notEmpty(mDetailParam.getBuyingGroup().getOrderActivityNo())){
                    checkPaymentOrNot(mDetailParam.getBuyingGroup().getOrderActivityNo());
                }else{
                    jumpToSingUpActivity("");
                }

                break;
            // 点击关注感兴趣按钮
            case R.id.new_detail_pay_attention_btn:
                // The subscription screen receives the ids, the defaults and the subscriber count
                // from the detail data, plus a picture URL when one can be found.
                Intent subIntent = new Intent(getActivity(), SubscriptionInfoActivity.class);
                subIntent.putExtra("city_id", mCityId);
                subIntent.putExtra("build_id", mBuildId);
                subIntent.putExtra("group_id", mGroupId);
                
                BuildDetailPicFragment buildDetailPictureFragment = ((BuildNewDetailActivity)getActivity()).mBuildDetailPicture;
                // Each step of the picture chain is checked in order, so the URL is added only
                // when the first picture of the first showing group exists.
                if(buildDetailPictureFragment != null
                        && buildDetailPictureFragment.getBuildPic() != null
                        && buildDetailPictureFragment.getBuildPic().getData() != null
                        && CommonUtils.notEmpty(buildDetailPictureFragment.getBuildPic().getData().getShowingPicUrl())
                        && CommonUtils.notEmpty(buildDetailPictureFragment.getBuildPic().getData().getShowingPicUrl().get(0).getPicInfos())
                        && buildDetailPictureFragment.getBuildPic().getData().getShowingPicUrl().get(0).getPicInfos().get(0) != null){
                    
                    subIntent.putExtra("buildPic", buildDetailPictureFragment.getBuildPic().getData().getShowingPicUrl().get(0).getPicInfos().get(0).getPicUrl());
                }
                
                // 订阅信息默认值，分享默认值，楼盘名，已订阅人数
                subIntent.putExtra("subscription", mDetailParam.getSubscribe());
                // The share defaults and build name are read straight from mDetailParam, which is
                // non-null here because this button is only wired after initView and is used after
                // setData.
                subIntent.putExtra("share", mDetailParam.getSubscribeShare());
                subIntent.putExtra("build_name", mDetailParam.getHouse().getName());
                subIntent.putExtra("subNum", mDetailParam.getSubscribeCount());
                
                startActivity(subIntent);
                overridePendingTransitions();
                // 发送订阅信息refer数据
                ApartmentApplication.getInstance().startReferService(getActivity()
                        .getClass().getAnnotation(BizAlias.class).value() + "-xxdy");
                break;
            // 点击最新动态按钮
            case R.id.new_detail_newtrends_info_ll:
                BizIntent intent = new BizIntent(getActivity(), BuildDetailNewsActivity.class);
                intent.putExtra("city_id", mCityId);
                intent.putExtra("build_id", mBuildId);
                intent.putExtra("group_id", mGroupId);
                // The news id is taken from item 0 again, matching the single item shown by
                // setTrendsData.
                intent.putExtra("info_id", "" + mDetailParam.getNewsList().get(0).getId());
                intent.putExtra("ConsulationList", ((BuildNewDetailActivity) getActivity()).getConsultantsUnits());
                intent.putExtra("BuildDetailData", mDetailParam);
                intent.putExtra("news_from", 1);
                startActivity(intent);
                break;
            // 点击看房团报名按钮
            case R.id.new_detail_houseshow_signup:
                // SignUpType 0 selects the viewing-group form here, while the offer path uses 1;
                // the group id comes from the house rather than the mGroupId string.
                MobclickAgent.onEvent(getActivity(), "楼盘详情看房团报名按钮");
                ((BuildNewDetailActivity)getActivity()).followBuild();
                
                Intent showIntent = new Intent();
                showIntent.setClass(getActivity(), SignUpActivity.class);
                showIntent.putExtra("SignUpType", 0);
                showIntent.putExtra("CityId",mCityId);
                showIntent.putExtra("LineId",mDetailParam.getGroup().getLineId());
                showIntent.putExtra("SubTitle",mDetailParam.getGroup().getTitle());
                showIntent.putExtra("EndDate",DateUtil.getFormatDate(mDetailParam.getGroup().getApplyEndDate()));
                showIntent.putExtra("PerNum",mDetailParam.getGroup().getSignUpNum());
                showIntent.putExtra("join_source", "62");
                showIntent.putExtra("group_id", String.valueOf(mDetailParam.getHouse().getGroupId()));
                startActivity(showIntent);
                overridePendingTransitions();
                
                ApartmentApplication.getInstance().startReferService(getActivity()
                        .getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
                
                break;
            // 点击留言板点评按钮
            case R.id.new_detial_write_comment:
                judgeToWriteComment();
                break;
            case R.id.new_detail_comment_detaillayout:
                // The listener is optional; without one, or with a total of 0, tapping the review
                // block does nothing.
                if(Integer.valueOf(mDetailParam.getDianPings().getTotal()) > 0 && mToListener != null){
                    mToListener.onGoDown(1);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Three gates run in order: a logged-out user goes to login (1004), a user without a nickname
     * goes to nickname setup (1005), and only then is the pending-upload check done; both results
     * come back through onActivityResult, which calls this method again.
     */
    private void judgeToWriteComment(){
        //第一步判断是否登录，
        //第二步判断是否设置昵称。
        
        if(AccountManger.getInstance().isLoginState()){
            //判断是否设置昵称
            if(!TextUtils.isEmpty(AccountManger.getInstance().getUserNickName())){
                
                // Pending uploads are tracked under a key of city id and group id, for example
                // "12_345"; while one is pending, the comment screen is not opened.
                if(PhotoEventUtils.isCanUploadNew(mContext, mCityId + "_" + mGroupId)){
                    BizIntent intent = new BizIntent(mContext, WriteBuildCommentActivity.class);
                    intent.putExtra("city_id", mCityId);
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("build_id", mBuildId);

                    intent.putExtra("number", mDetailParam.getHouse().getPhonePrefix());
                    intent.putExtra("phone_numer", mDetailParam.getHouse().getPhone());
                    intent.putExtra("builds", mDetailParam.getHouse().getName());

                    // The comment screen opens for a result with code 1002 and gets the house
                    // phone prefix, phone number and name.
                    startActivityForResult(intent, 1002);
                }else{
                    showToast("当前存在未上传完成的图片，请等待上传完成后再写点评");
                }
                
            }else{
                BizIntent intent = new BizIntent(mContext, ActivateNicknameActivity.class);
                startActivityForResult(intent, 1005);
            }
        }else{
            //未登录跳转到登陆页面
            BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
            startActivityForResult(intent, 1004);
        }
    }
    
    /**
     * 离线交租宝数据
     */
    private CalculatorBuildParamUnit.CalculatorBuildParamData getOfflineCalcParam(){
            new CalculatorBuildParamUnit.CalculatorBuildParamData();
            // Only the project name is filled; layouts, bank infos and discount are left null for
            // the calculator screen to handle.
            CalculatorBuildParamUnit.CalculatorBuildParamData unit = new CalculatorBuildParamUnit.CalculatorBuildParamData();
            
            unit.setProjName(mBuildName);
            unit.setLayouts(null);
            unit.setBankInfos(null);
            unit.setDiscount(null);
            
            return unit;
    }
    
    private void progressDialogStart(){
        // Both helpers check the current state, so calling them twice in a row has no effect.
        if(mProgressDialog != null && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }
    
    private void progressDialogDismiss(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * The listener is used only when the review block is tapped, where onGoDown(1) is called.
     */
    public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
        this.mToListener = listener;
    }
    
    /**
     * 文字换行
     *
     */
    @SuppressLint("NewApi")
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private TextView mText;

        public OnTvGlobalLayoutListener(TextView text) {
            mText = text;
        }

        @Override
        public void onGlobalLayout() {
            // It removes itself on the first layout, so the text is split once, after the TextView
            // has a real width; removeOnGlobalLayoutListener is why the class carries the NewApi
            // suppression.
            mText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(mText);
            // An empty result leaves the original text in place.
            if (!TextUtils.isEmpty(newText)) {
                mText.setText(newText);
            }
        }
    }

    /**
     *自动分割文本
     *
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        // Padding is subtracted so the text is measured against the width actually available for
        // drawing.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight();

        // Carriage returns are stripped before splitting on newlines, so "\r\n" endings act as
        // single breaks.
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            // A line that fits is copied as is; only lines that are too wide are broken character
            // by character.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                // On overflow a newline is added, the width resets and cnt steps back so the same
                // character is measured again on the new line; with a width of 100 and 40-pixel
                // characters, "abc" becomes "ab\nc".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    final char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // A newline is added after every source line so the original breaks are kept.
            sbNewText.append("\n");
        }

        // The newline added after the last line is removed unless the raw text itself ended with
        // one.
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
