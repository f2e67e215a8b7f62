/*
 * Collects a name, phone number and a choice among five subscription topics for a building group,
 * then sends the subscription request. Each topic view toggles a "1"/"0" string in
 * subscriptionMap; initData seeds the map from the incoming SubscriptionParam, and
 * requestPayAttention puts the values into the request URL. A logged-in user submits directly. A
 * logged-out user first gets a code through requestVerificationCode, which starts a 60-second
 * countdown; on submit the path is requestCookies, then requestLogin, which stores the account and
 * runs the post-login setup, then requestPayAttention. A Timer thread ticks the countdown and
 * posts each value through mHandler so the button text changes on the UI thread.
 */
package com.sohu.focus.apartment.build.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginCookieBean;
import com.sohu.focus.apartment.login.model.VerificationCodeBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信息订阅
 */
@BizAlias("xxdy")
public class SubscriptionInfoActivity extends BaseShareActivity implements View.OnClickListener {

    /**
     * Keys of subscriptionMap, one per topic view; initData puts all five, so the later map
     * lookups assume each key is present.
     */
    public static final int PRICE_TAG = 1;
    public static final int OPEN_TAG = 2;
    public static final int DYNAMIC_TAG = 3;
    public static final int PRIVILEGE_TAG = 4;
    public static final int HOUSE_SHOW_TAG = 5;
    /**
     * Values kept in subscriptionMap and sent unchanged as request parameters.
     */
    public static final String IS_SUBSCRIP = "1";
    public static final String NOT_SUBSCRIP = "0";

    /**
     * Seconds left on the code countdown. The timer thread decrements it and mHandler resets it to
     * 60 once it goes negative.
     */
    private int countNumber = 60;
    private EditText mNameET;
    private EditText mPhoneNumET;
    private EditText mCodeEt;
    private TextView mGetCodeTV;
    private LinearLayout mNeedLoginLL;
    private Button mSubscripBtn;
    private TextView subPrice;
    private TextView subOpen;
    private TextView subDynamic;
    private TextView subPrivilege;
    private TextView subHouseShow;
    private ProgressDialog mProgressDialog;

    private Timer mTimer;
    private String mCityId;
    private String mBuildId;
    private String mGroupId;
    /**
     * Uid held before any login in this screen, captured in initData, so requestUidMerge can send
     * the pre-login id after requestLogin replaces the stored one.
     */
    private String oldUid;
    private String mBuildPic;
    private String mBuildName;
    private String mSubscripNum;
    private ImageView mBuildPicImg;
    private TextView mBuildNameTxt;
    private TextView mSubNumTxt;
    private BuildDetailUnit.SubscriptionParam subscriptionParam;
    private BuildDetailUnit.SubscribeShareParam shareParam;
    /**
     * Topic key to "1" or "0", read by the submit check and the request URL and flipped by
     * SubscriptionClickListener.
     */
    private HashMap<Integer, String> subscriptionMap = new HashMap<>(5);

    /**
     * Created during activity construction, so it is bound to the UI thread's looper; timer ticks
     * arrive here as Message.what equal to the remaining seconds.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int time = msg.what;
            // The countdown reaches -1 only after the tick that shows 0, so the button shows 60
            // (set in setCountDown), then 59 down to 0, then is restored here.
            if (time < 0) {
                stopTimer();
                countNumber = 60;
                // Re-enables the button with a listener that checks only the phone field, not the
                // name as checkUserInfo does, before requesting a new code.
                mGetCodeTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mPhoneNumET.getText())) {
                            CommonUtils.makeToast("请输入手机号");
                            mPhoneNumET.requestFocus();
                            showSoftKeyboard(mPhoneNumET);
                        } else if (!CommonUtils.isMobile(mPhoneNumET.getText()
                                .toString())) {
                            CommonUtils.makeToast("手机号格式有误");
                            mPhoneNumET.requestFocus();
                            showSoftKeyboard(mPhoneNumET);
                        } else {
                            requestVerificationCode();
                        }
                    }
                });
                mGetCodeTV.setText("获取验证码");
                mGetCodeTV.setTextColor(getResources().getColor(R.color.white));
            } else {
                // Each tick from 59 down to 0 only changes the text; the button stays without a
                // listener until the reset branch runs.
                mGetCodeTV.setText(time + "秒后重试");
            }
        }
    };

    @Override
    public int setShareParams() {
        // Returns -1 when the intent carried no share data, leaving the inherited share fields
        // untouched; otherwise it copies the four share values and returns 0.
        if (shareParam == null) {
            return -1;
        }

        shareContent = shareParam.getShareStr();
        shareTitle = shareParam.getShareName();
        shareImgUrl = shareParam.getImgurl();
        shareUrl = shareParam.getShareUrl();
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_info_layout);
        initView();
        initTitle();
        // initView runs before initData because initData writes into the views that initView looks
        // up.
        initData();
        MobclickAgent.onEvent(this, "信息订阅");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("信息订阅");
        // The right image opens sharing; its click lands in onClick through the right_view_image
        // id.
        mTitleHelper.setRightImageView(this.getResources().getDrawable(R.drawable.promotion_detail_share), this);
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

        mNameET = (EditText) findViewById(R.id.subscription_name);
        mPhoneNumET = (EditText) findViewById(R.id.subscription_phonenum);
        mCodeEt = (EditText) findViewById(R.id.subscription_code);
        mGetCodeTV = (TextView) findViewById(R.id.subscription_getcode);
        mNeedLoginLL = (LinearLayout) findViewById(R.id.subscription_needlogin_ll);
        mSubscripBtn = (Button) findViewById(R.id.subscription_btn);
        mBuildPicImg = (ImageView) findViewById(R.id.build_img);
        mBuildNameTxt = (TextView) findViewById(R.id.build_name);
        mSubNumTxt = (TextView) findViewById(R.id.subscription_num);
        subPrice = (TextView) findViewById(R.id.price_change);
        subOpen = (TextView) findViewById(R.id.open_notice);
        subDynamic = (TextView) findViewById(R.id.dynamic);
        subPrivilege = (TextView) findViewById(R.id.privilege);
        subHouseShow = (TextView) findViewById(R.id.house_show);

        // Must run after the view lookups above, since it shows or hides the code section and
        // fills the phone field.
        checkLoginStateInitView();

        mGetCodeTV.setOnClickListener(this);
        mSubscripBtn.setOnClickListener(this);
        // Each topic view gets its own listener holding its tag, so one listener class serves all
        // five keys.
        subPrice.setOnClickListener(new SubscriptionClickListener(PRICE_TAG));
        subOpen.setOnClickListener(new SubscriptionClickListener(OPEN_TAG));
        subDynamic.setOnClickListener(new SubscriptionClickListener(DYNAMIC_TAG));
        subPrivilege.setOnClickListener(new SubscriptionClickListener(PRIVILEGE_TAG));
        subHouseShow.setOnClickListener(new SubscriptionClickListener(HOUSE_SHOW_TAG));
    }

    private void initData() {
        // Read before any login on this screen, so it is the pre-login uid.
        oldUid = AccountManger.getInstance().getUid();
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mBuildPic = getIntent().getStringExtra("buildPic");
        mBuildName = getIntent().getStringExtra("build_name");
        mSubscripNum = getIntent().getStringExtra("subNum");
        subscriptionParam = (BuildDetailUnit.SubscriptionParam) getIntent().getSerializableExtra("subscription");
        shareParam = (BuildDetailUnit.SubscribeShareParam) getIntent().getSerializableExtra("share");

        // Missing ids become empty strings so the request URLs never receive null for them.
        if (CommonUtils.isEmpty(mCityId)) mCityId = "";
        if (CommonUtils.isEmpty(mBuildId)) mBuildId = "";
        if (CommonUtils.isEmpty(mGroupId)) mGroupId = "";
        if (CommonUtils.notEmpty(mBuildName)){
            mBuildNameTxt.setText(mBuildName);
        }
        // Shows the subscriber count with a people suffix; no extra gives a count of 0.
        if (CommonUtils.notEmpty(mSubscripNum)){
            mSubNumTxt.setText(mSubscripNum+"人");
        }else {
            mSubNumTxt.setText("0人");
        }
        if (CommonUtils.notEmpty(mBuildPic)) {
            RequestLoader.getInstance().displayImage(mBuildPic, mBuildPicImg, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default,
                    R.drawable.logo_default, "subscription", null);
        }

        // Without incoming state all five topics start unselected; otherwise the server's existing
        // values and the stored real name are restored.
        if (subscriptionParam == null) {
            subscriptionMap.put(PRICE_TAG, NOT_SUBSCRIP);
            subscriptionMap.put(OPEN_TAG, NOT_SUBSCRIP);
            subscriptionMap.put(DYNAMIC_TAG, NOT_SUBSCRIP);
            subscriptionMap.put(PRIVILEGE_TAG, NOT_SUBSCRIP);
            subscriptionMap.put(HOUSE_SHOW_TAG, NOT_SUBSCRIP);
        } else {
            //根据已有的订阅状态初始化界面
            subscriptionMap.put(PRICE_TAG, subscriptionParam.getChangePrice());
            subscriptionMap.put(OPEN_TAG, subscriptionParam.getOpen());
            subscriptionMap.put(DYNAMIC_TAG, subscriptionParam.getNews());
            subscriptionMap.put(PRIVILEGE_TAG, subscriptionParam.getDiscount());
            subscriptionMap.put(HOUSE_SHOW_TAG, subscriptionParam.getKanfangtuan());
            mNameET.setText(subscriptionParam.getTrueName());
        }

        initSubscriptionSelection();
    }

    /**
     * 根据登陆状态显示相应布局
     */
    private void checkLoginStateInitView() {
        // A logged-out user sees the code input section and can type a phone number. A logged-in
        // user has the section hidden and the phone field filled with the stored user name and
        // locked, which is why checkData skips the code check after login.
        if (!AccountManger.getInstance().isLoginState()) {
            mNeedLoginLL.setVisibility(View.VISIBLE);
            mPhoneNumET.setEnabled(true);
        } else {
            mNeedLoginLL.setVisibility(View.GONE);
            mPhoneNumET.setText(AccountManger.getInstance().getUserName());
            mPhoneNumET.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.subscription_btn) {
            //确定订阅点击事件
            MobclickAgent.onEvent(this, "确定报名按钮");
            // mProgressDialog.show() comes before the request, so the guarded proDialogShow inside
            // each request does nothing in this path.
            if (checkData()) {
                mProgressDialog.show();
                // Login state picks the path: logged in goes straight to the subscription request;
                // logged out first trades phone and code for cookies, logs in, then subscribes.
                if (AccountManger.getInstance().isLoginState()) {
                    requestPayAttention();
                } else {
                    requestCookies();
                }
            }
        } else if (v.getId() == R.id.subscription_getcode) {
            //获取验证码
            if (checkUserInfo()) {
                // Runs only when checkUserInfo passes, so both name and phone are valid before a
                // code is requested.
                mCodeEt.requestFocus();
                mCodeEt.setFocusable(true);
                requestVerificationCode();
            }
        } else if (v.getId() == R.id.left_view) {
            scrollToFinishActivity();
        }else if (v.getId() == R.id.right_view_image) {
            MobclickAgent.onEvent(this, "楼盘订阅信息分享");
            showShareDialog();
        }
    }

    /**
     * 根据当前订阅状态初始化UI效果
     */
    private void initSubscriptionSelection() {
        // Applies the seeded map to the five views; changeSubBtnStatus calls equals on each value,
        // so each key needs a non-null value here.
        changeSubBtnStatus(subscriptionMap.get(PRICE_TAG), subPrice);
        changeSubBtnStatus(subscriptionMap.get(OPEN_TAG), subOpen);
        changeSubBtnStatus(subscriptionMap.get(DYNAMIC_TAG), subDynamic);
        changeSubBtnStatus(subscriptionMap.get(PRIVILEGE_TAG), subPrivilege);
        changeSubBtnStatus(subscriptionMap.get(HOUSE_SHOW_TAG), subHouseShow);
    }

    /**
     * "1" gets the red background, 0.8 alpha and white text; "0" gets the gray background, full
     * alpha and gray text. Any other value leaves the view as it is.
     */
    private void changeSubBtnStatus(String type, TextView subTxt) {
        if (type.equals(IS_SUBSCRIP)) {
            subTxt.setBackgroundResource(R.drawable.bg_text_v6_red);
            // View.setAlpha exists only from API level 11, so older devices keep the default
            // alpha.
            if (Build.VERSION.SDK_INT >= 11)
                subTxt.setAlpha(0.8f);
            subTxt.setTextColor(Color.WHITE);
        } else if (type.equals(NOT_SUBSCRIP)) {
            subTxt.setBackgroundResource(R.drawable.bg_text_corner_gray1);
            if (Build.VERSION.SDK_INT >= 11)
                subTxt.setAlpha(1.0f);
            subTxt.setTextColor(getResources().getColor(R.color.standard_text_gray));
        }
    }

    /**
     * 订阅项选择点击监听
     */
    class SubscriptionClickListener implements View.OnClickListener {
        /**
         * The subscriptionMap key this listener flips; it is fixed at construction.
         */
        int tag = 0;

        SubscriptionClickListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            TextView txt = (TextView)v;
            // Flips the map value and applies the same styling as changeSubBtnStatus, so the view
            // and the map stay in step. For example, tag 3 at "0" becomes "1" with the red style.
            if (subscriptionMap.get(tag).equals(NOT_SUBSCRIP)) {
                txt.setBackgroundResource(R.drawable.bg_text_v6_red);
                if (Build.VERSION.SDK_INT >= 11)
                    txt.setAlpha(0.8f);
                txt.setTextColor(Color.WHITE);
                subscriptionMap.put(tag, IS_SUBSCRIP);
            } else if (subscriptionMap.get(tag).equals(IS_SUBSCRIP)) {
                txt.setBackgroundResource(R.drawable.bg_text_corner_gray1);
                if (Build.VERSION.SDK_INT >= 11)
                    txt.setAlpha(1.0f);
                txt.setTextColor(getResources().getColor(R.color.standard_text_gray));
                subscriptionMap.put(tag, NOT_SUBSCRIP);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToFinishActivity();
        }
        // The back key first starts the base class's finishing animation, then still passes the
        // event on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出键盘
     */
    private void showSoftKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);
    }

    /**
     * 订阅请求
     */
    private void requestPayAttention() {
        // Shows the dialog if not already showing; after requestLogin dismisses it, this shows it
        // again for the subscription call.
        proDialogShow();
        // The URL builder takes the topics in the order price, open, privilege, house show,
        // dynamic, which differs from the tag numbering, so the argument order must follow the
        // builder's parameters.
        new Request<BaseModel>(getApplicationContext())
                .cache(false)
                .clazz(BaseModel.class)
                .url(UrlUtils.getBuildDetailPayAttentionUrl(
                        mPhoneNumET.getText().toString(),
                        mGroupId, mCityId,
                        mNameET.getText().toString(),
                        subscriptionMap.get(PRICE_TAG),
                        subscriptionMap.get(OPEN_TAG),
                        subscriptionMap.get(PRIVILEGE_TAG),
                        subscriptionMap.get(HOUSE_SHOW_TAG),
                        subscriptionMap.get(DYNAMIC_TAG)))
                .method(0)
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFinish(BaseModel response, long duringtime) {
                        proDialogDismiss();
                        // An error code of 0 means success; any other code shows the server's
                        // message and leaves the user on this screen.
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("订阅成功");
                            BizIntent intent = new BizIntent(SubscriptionInfoActivity.this, BuildNewDetailActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if the detail activity is already in
                            // the task, the activities above it, including this one, are closed
                            // and the user returns to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("city_id", mCityId);
                            // Passes an empty build id and identifies the building by group id and
                            // city id.
                            intent.putExtra("build_id", "");
                            intent.putExtra("house_all_title", mBuildName);
                            intent.putExtra("group_id", mGroupId);
                            startActivity(intent);
                            overridePendingTransitions();
                        } else {
                            CommonUtils.makeToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * 请求cookie信息
     */
    private void requestCookies() {
        proDialogShow();
        // Sends phone and code as a form body with method code 1; the dialog stays open on success
        // because requestLogin continues the chain.
        new Request<LoginCookieBean>(getApplicationContext())
                .url(UrlUtils.getUrlRequestCookie())
                .cache(false)
                .clazz(LoginCookieBean.class)
                .method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString() + "&code="
                        + mCodeEt.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {
                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long cacheTime) {
                    }

                    @Override
                    public void loadFinish(LoginCookieBean response, long duringtime) {
                        // Both the error code and the type must be 0 to continue; any other result
                        // dismisses the dialog and shows the server's message.
                        if (response.getErrorCode() == 0 && response.getType() == 0) {
                            requestLogin(response.getData());
                        } else {
                            proDialogDismiss();
                            CommonUtils.makeToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * 快速登陆请求
     */
    private void requestLogin(final LoginCookieBean.Cookie data) {
        // Builds the session cookie from the two values in the cookie response; the same string is
        // saved below with a third value appended.
        final String cookie = "ppinf=" + data.getPpinf() + ";pprdig="
                + data.getPprdig();
        new Request<LoginBean>(getApplicationContext()).url(UrlUtils.getUrlLogin())
                .cache(false).clazz(LoginBean.class).method(1)
                .setCookies(cookie).listener(new ResponseListener<LoginBean>() {

            @Override
            public void loadFromCache(LoginBean cacheResponse, long arg1) {
            }

            @Override
            public void loadFinish(LoginBean response, long arg1) {
                if (response.getErrorCode() == 0) {
                    // Stops the chat agent and clears its stored data before the new account is
                    // saved, so no chat state from a previous user remains.
                    ChatAgent.stop();
                    ChatAgent.setContext(getApplicationContext());
                    ChatAgent.clearLibPreferenceData();
                    // Each account value is stored with the flag 1. The phone number is stored as
                    // the user name, which checkLoginStateInitView later shows in the locked phone
                    // field.
                    AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
                    AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(), 1);
                    AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
                    // The expiry is absolute epoch seconds: the current time in seconds plus the
                    // server's lifetime, for example 1000 + 7200 = 8200.
                    AccountManger.getInstance().setExpireTime((System.currentTimeMillis() / 1000) + response.getData().getExpireIn(), 1);
                    AccountManger.getInstance().setNickName(response.getData().getNickName(), 1);
                    // Stores the full cookie string, for example "ppinf=a;pprdig=b; focusinf=c".
                    PreferenceManger.getInstance().saveUserData("ability_url_params", "");
                    PreferenceManger.getInstance().saveUserData("cookies", cookie + "; focusinf="
                            + response.getData().getFocusinf());

                    // The dialog is dismissed here and shown again by requestPayAttention at the
                    // end of this block.
                    proDialogDismiss();

                    //UID合并接口，向服务器发送合并指令
                    requestUidMerge();

                    // 绑定推送设备和城市对应关系
                    JPushUtils.boundPush(SubscriptionInfoActivity.this, ApartmentApplication.getInstance().getCurrentCityId(), true);
                    ((ApartmentApplication) getApplication()).setJpushAlias();
                    // 初始化资源URL
                    UrlUtils.init();
                    ChatUtil.startChatService();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            mPhoneNumET.getWindowToken(), 0);
                    // The subscription request runs only after the login data is stored and the
                    // post-login setup has been started.
                    requestPayAttention();
                } else {
                    proDialogDismiss();
                    CommonUtils.makeToast(response.getErrorMessage());
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                proDialogDismiss();
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
    }

    /**
     * 登录后发送uid合并请求
     */
    private void requestUidMerge() {

        // 请求合并用户信息
        new Request<BaseModel>(getApplicationContext())
                .url(UrlUtils.getMeplusUidMergeUrl()).cache(false)
                .method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
                .clazz(BaseModel.class).tag("UidMerge").listener(new ResponseListener<BaseModel>() {
            // The merge is fire-and-forget: all three callbacks are empty, so its outcome never
            // affects the subscription flow.
            @Override
            public void loadFromCache(BaseModel cacheResponse, long cacheTime) {
            }

            @Override
            public void loadFinish(BaseModel response, long duringtime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            }
        }).exec();
    }

    /**
     * 请求获取验证码
     */
    private void requestVerificationCode() {
        // Sends only the phone number. Callers check the phone first, either through checkUserInfo
        // or the listener set in mHandler.
        proDialogShow();
        new Request<VerificationCodeBean>(getApplicationContext())
                .url(UrlUtils.getUrlVerifyPhone()).cache(false)
                .clazz(VerificationCodeBean.class).method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString())
                .listener(new ResponseListener<VerificationCodeBean>() {
                    @Override
                    public void loadFromCache(VerificationCodeBean cacheResponse, long cacheTime) {

                    }

                    @Override
                    public void loadFinish(VerificationCodeBean response, long duringtime) {
                        proDialogDismiss();
                        // The countdown starts only when both the error code and the type are 0,
                        // so a failed send leaves the button clickable.
                        if (response.getErrorCode() == 0 && response.getType() == 0) {
                            CommonUtils.makeToast("验证码已下发，请耐心等待！");
                            setCountDown();
                        } else
                            CommonUtils.makeToast(response.getErrorMessage());
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * 订阅信息检查
     */
    private boolean checkData() {

        // Name and phone are checked first, so each failure shows one message at a time, in field
        // order.
        if (!checkUserInfo()) {
            return false;
        }

        // A code is required only for a logged-out user, since only that path calls
        // requestCookies.
        if (!AccountManger.getInstance().isLoginState() && TextUtils.isEmpty(mCodeEt.getText().toString())) {
            CommonUtils.makeToast("请获取验证码");
            mCodeEt.requestFocus();
            showSoftKeyboard(mCodeEt);
            return false;
        }

        // Refuses to submit when all five topics are "0"; at least one must be "1".
        if (subscriptionMap.get(PRICE_TAG).equals(NOT_SUBSCRIP) && subscriptionMap.get(OPEN_TAG).equals(NOT_SUBSCRIP)
                && subscriptionMap.get(DYNAMIC_TAG).equals(NOT_SUBSCRIP) && subscriptionMap.get(PRIVILEGE_TAG).equals(NOT_SUBSCRIP)
                && subscriptionMap.get(HOUSE_SHOW_TAG).equals(NOT_SUBSCRIP)) {
            CommonUtils.makeToast("请勾选所需的订阅服务");
            return false;
        }

        return true;
    }

    /**
     * 订阅用户信息检查
     */
    private boolean checkUserInfo() {
        // Accepts a name only if its trimmed text passes CommonUtils.isChinese and its untrimmed
        // length is 2 to 10. A valid phone is also required. Each failure focuses the bad field
        // and opens the keyboard.
        if (!TextUtils.isEmpty(mNameET.getText().toString())) {
            if (CommonUtils.isChinese(mNameET.getText().toString().trim())) {
                // The length is taken from the untrimmed text, so spaces around the name count
                // toward the 2 to 10 limit.
                if (mNameET.getText().length() >= 2 && mNameET.getText().length() <= 10) {
                    if (!TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
                        if (CommonUtils.isMobile(mPhoneNumET.getText()
                                .toString())) {
                            return true;
                        } else {
                            CommonUtils.makeToast("手机号格式有误");
                            mPhoneNumET.requestFocus();
                            showSoftKeyboard(mPhoneNumET);
                            return false;
                        }
                    } else {
                        CommonUtils.makeToast("请输入手机号");
                        mPhoneNumET.requestFocus();
                        showSoftKeyboard(mPhoneNumET);
                        return false;
                    }
                } else {
                    CommonUtils.makeToast("姓名格式有误");
                    mNameET.requestFocus();
                    showSoftKeyboard(mNameET);
                    return false;
                }
            } else {
                CommonUtils.makeToast("姓名格式有误");
                mNameET.requestFocus();
                showSoftKeyboard(mNameET);
                return false;
            }

        } else {
            CommonUtils.makeToast("请输入姓名");
            mNameET.requestFocus();
            showSoftKeyboard(mNameET);
            return false;
        }

    }

    /**
     * 获取验证码按钮置灰并设置倒计时
     */
    private void setCountDown() {
        // Removing the listener disables the button until mHandler restores one when the countdown
        // ends.
        mGetCodeTV.setOnClickListener(null);
        mGetCodeTV.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
        mGetCodeTV.setText(countNumber + "秒后重新获取");
        // Cancels any running timer before starting a new one, so two timers never tick the same
        // counter.
        stopTimer();
        mTimer = new Timer();
        // First tick runs at once and then every second; the first message is 59 because the count
        // is decremented before posting.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the view is changed only through mHandler on the UI
                // thread.
                countNumber--;
                mHandler.obtainMessage(countNumber).sendToTarget();
            }
        }, 0, 1 * 1000);
    }

    /**
     * 倒计时停止
     */
    private void stopTimer() {
        // Safe to call more than once; the null check makes later calls do nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 显示ProDialog
     */
    private void proDialogShow() {
        // The isShowing check lets chained requests call this without showing the dialog twice.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭ProDialog
     */
    private void proDialogDismiss() {
        // Dismisses only a showing dialog, so error paths and success paths can both call it
        // without a check.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the timer so it stops posting countdown messages to mHandler after the activity is
        // destroyed.
        stopTimer();
        super.onDestroy();
    }
}
