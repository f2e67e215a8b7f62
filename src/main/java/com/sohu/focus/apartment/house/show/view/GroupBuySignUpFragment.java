/*
 * Runs the sign-up form for a group-buy activity. It reads the city, a payment flag and the
 * activity parameters from the arguments, then shows either a plain sign-up button or a
 * card-payment section, and validates the form before any request. A logged-in user goes straight
 * to the sign-up request or to the card purchase screen. Otherwise the code asks for a login
 * cookie with the phone and code, logs in, stores the account, merges the earlier uid, and goes on
 * to sign-up or payment as isPayment says. Two Timers post to one Handler: one drives the
 * code-resend countdown each second, the other refreshes the remaining time each minute, and
 * onDestroy cancels both.
 */
package com.sohu.focus.apartment.house.show.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.view.BuyHomeCardActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginCookieBean;
import com.sohu.focus.apartment.login.model.VerificationCodeBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.IDCardUtil;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 团购报名
 *
 */
public class GroupBuySignUpFragment extends BaseFragment implements View.OnClickListener {
    //定时器消息
    private static final int REFRESH_LOGIN_TIME = 1001;
    /**
     * Message id for the once-a-minute tick that refreshes the remaining-time text.
     * REFRESH_LOGIN_TIME is the id for the per-second resend countdown.
     */
    private static final int REFRESH_GROUPEND_TIME = 1002;

    private TextView mSubTitleTV;
    private TextView mEndDateTV;
    private EditText mNameET;
    private EditText mPhoneNumET;
    private EditText mCodeEt;
    private EditText mIdEt;

    private TextView mGetCodeTV;
    private ProgressDialog mProgressDialog;
    private View mNeedLoginView;
    private LinearLayout mNeedLoginLL;
    private LinearLayout paymentLayout, hintLayout;
    private View hintDevide;
    private Button mSignUpBT;

    /**
     * Activity parameters from the arguments. When null, the activity fields keep their defaults.
     * requestPayment passes the whole object on to the purchase screen.
     */
    private BuyingGroupParam buyParam;

    private String mSubTitle;
    /**
     * Activity end in milliseconds, parsed from getActiveEnd. 0 means nothing is shown and no end
     * timer starts (see checkIsLongTerm).
     */
    private long mEndTime;
    private String mActiveId;
    private String mCityId;
    private String oldUid;//oldUid用于uid合并，在登录之前留一个uid。。。
    /**
     * Only the exact string "1" turns on payment mode; null, empty or any other value gives plain
     * sign-up.
     */
    private String mPayment;
    private String mGroupId;
    /**
     * 定时器-设置获取验证码
     */
    private Timer mTimer = null;
    //验证码默认时间
    private int countNumber = 60;
    /** 定制获取团购截止时间*/
    private Timer groupTimer;
    /**
     * Set on the pay button path and cleared on the sign-up path when a login is needed. It is
     * read after login to choose payment over sign-up.
     */
    private boolean isPayment = false;
    /**
     * The bundle keys written here must match the ones read back in onCreate.
     */
    public static GroupBuySignUpFragment newInstance(String cityId, String payment, BuyingGroupParam param) {
        Bundle bundle = new Bundle();
        bundle.putString("CityId", cityId);
        bundle.putString("PaymentOrNot", payment);
        bundle.putSerializable("BuyingGroupParam", param);
        GroupBuySignUpFragment fragment = new GroupBuySignUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, so the fragment must be built through newInstance.
        Bundle bundle = getArguments();
        mCityId = bundle.getString("CityId");
        mPayment = bundle.getString("PaymentOrNot");
        buyParam = (BuyingGroupParam) bundle.getSerializable("BuyingGroupParam");
        if (buyParam != null) {
            mActiveId = buyParam.getActiveId();
            mSubTitle = buyParam.getActiveDesc();
            // Long.parseLong throws NumberFormatException on a null or non-numeric end value, so
            // getActiveEnd must hold digits.
            mEndTime = Long.parseLong(buyParam.getActiveEnd());
            mGroupId = buyParam.getGroupId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_groupbuy_signup, container, false);

        mSubTitleTV = (TextView) v.findViewById(R.id.groupbuy_signup_subtitle);
        mEndDateTV = (TextView) v.findViewById(R.id.groupbuy_signup_enddate);

        mNameET = (EditText) v.findViewById(R.id.groupbuy_signup_name);
        mPhoneNumET = (EditText) v.findViewById(R.id.groupbuy_signup_phonenum);
        mCodeEt = (EditText) v.findViewById(R.id.groupbuy_signup_code);
        mIdEt = (EditText) v.findViewById(R.id.groupbuy_signup_id_num);
        mGetCodeTV = (TextView) v.findViewById(R.id.groupbuy_signup_getcode);
        mNeedLoginView = v.findViewById(R.id.groupbuy_signup_needlogin_view);
        mNeedLoginLL = (LinearLayout) v.findViewById(R.id.groupbuy_signup_needlogin_ll);
        mSignUpBT = (Button) v.findViewById(R.id.groupbuy_signup_button);
        paymentLayout = (LinearLayout) v.findViewById(R.id.payment_new_layout);
        hintLayout = (LinearLayout) v.findViewById(R.id.hint_layout);
        hintDevide = v.findViewById(R.id.hint_devide);

        // 房领卡支付
        if (canPay()) {
            // Payment mode shows the payment layout and hint and hides the plain button; the else
            // branch flips all four views the other way.
            paymentLayout.setVisibility(View.VISIBLE);
            mSignUpBT.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintDevide.setVisibility(View.VISIBLE);
        } else {// 普通报名
            paymentLayout.setVisibility(View.GONE);
            mSignUpBT.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            hintDevide.setVisibility(View.GONE);
        }

        // Both buttons route to onClick; signup_btn shares its case with groupbuy_signup_button,
        // so either one starts the same sign-up flow.
        v.findViewById(R.id.pay_btn).setOnClickListener(this);
        v.findViewById(R.id.signup_btn).setOnClickListener(this);
        // Order matters: the login check fills in the phone first, and initView then creates the
        // progress dialog that the click handlers use.
        checkLoginStateInitView();
        initView();

        return v;
    }

    private boolean canPay() {
        // Exact match only, e.g. "0" or " 1" both return false.
        return CommonUtils.isEmpty(mPayment) ? false : mPayment.equals("1");
    }

    @Override
    public void onDestroy() {
        // Cancelling both timers stops further messages from reaching the handler after the
        // fragment is gone.
        stopTimer();
        stopGroupTimer();
        super.onDestroy();
    }

    /**
     * 判断用户是否登录，并初始化视图
     */
    private void checkLoginStateInitView() {
        // Logged out, the login area (code entry) is shown. Logged in, it is hidden and the stored
        // user name is put into the phone field.
        if (!AccountManger.getInstance().isLoginState()) {
            mNeedLoginView.setVisibility(View.VISIBLE);
            mNeedLoginLL.setVisibility(View.VISIBLE);
        } else {
            mNeedLoginView.setVisibility(View.GONE);
            mNeedLoginLL.setVisibility(View.GONE);
            mPhoneNumET.setText(AccountManger.getInstance().getUserName());
        }
    }

    /**
     * 初始数据
     */
    private void initView() {
        // The dialog must exist before any request runs; proDialogShow and proDialogDismiss check
        // it for null.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

        mSubTitleTV.setText(mSubTitle);
        // Decides whether the end-date text is fixed or refreshed by the group timer.
        checkIsLongTerm();

        mGetCodeTV.setOnClickListener(this);
        mSignUpBT.setOnClickListener(this);

        oldUid = AccountManger.getInstance().getUid();//在登陆之前保存uid，uid合并时使用
    }

    /**
     * 验证提交数据
     */
    private boolean checkData() {
        // Checks run in order and stop at the first failure, so only one toast appears. The code
        // is required only when logged out, and the ID only in payment mode. For example, a
        // logged-in user in plain mode with a name and a valid phone passes with an empty code
        // field.
        boolean checkResult = false;
        if (TextUtils.isEmpty(mNameET.getText().toString())) {
            CommonUtils.makeToast("姓名不能为空");
            mNameET.requestFocus();
        } else if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("手机号码不能为空");
            mPhoneNumET.requestFocus();
        } else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
        } else if (!AccountManger.getInstance().isLoginState() && TextUtils.isEmpty(mCodeEt.getText().toString())) {
            CommonUtils.makeToast("验证码不能为空");
            mCodeEt.requestFocus();
        } else if (canPay()) {
            if (TextUtils.isEmpty(mIdEt.getText().toString())) {
                CommonUtils.makeToast("身份证号不能为空");
                mIdEt.requestFocus();
                return checkResult;
            }
            try {
                // The ID is lowercased before validation, so an uppercase trailing X arrives as x.
                // If a ParseException is thrown, it is printed and the form still counts as valid.
                if (!IDCardUtil.IDCardValidate(mIdEt.getText().toString().toLowerCase())) {
                    CommonUtils.makeToast("请输入正确的身份证号");
                    return checkResult;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            checkResult = true;
        } else {
            checkResult = true;
        }

        return checkResult;
    }

    /**
     * Only checks that the phone is filled in and looks like a mobile number. The raw text goes to
     * isMobile without trimming.
     */
    private boolean checkPhoneNumForGetCode() {
        boolean checkResult = false;
        if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("请输入手机号码");
        } else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
        } else {
            checkResult = true;
        }
        return checkResult;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.groupbuy_signup_button:
            case R.id.signup_btn:
                // The analytics event is logged on every tap, before validation.
                MobclickAgent.onEvent(getActivity(), "确定报名按钮");
                if (checkData()) {
                    // Shown directly on this path. requestCookies calls proDialogShow, which skips
                    // showing again if the dialog is already up.
                    mProgressDialog.show();

                    if (AccountManger.getInstance().isLoginState()) {
                        requestSignUp(mActiveId, mNameET.getText().toString(), mPhoneNumET.getText().toString().trim());
                    } else {
                        // Cleared so that requestLogin picks sign-up rather than payment once the
                        // login succeeds.
                        isPayment = false;
                        requestCookies();
                    }
                }

                break;

            case R.id.groupbuy_signup_getcode:

                if (checkPhoneNumForGetCode()) {
                    // Moves focus to the code field before the request, so the user can type the
                    // code as soon as it arrives.
                    mCodeEt.requestFocus();
                    mCodeEt.setFocusable(true);
                    requestVerificationCode();
                }
                break;
            case R.id.pay_btn:
                // A logged-in user on the pay path gets no progress dialog, since requestPayment
                // only opens another activity.
                if (checkData()) {
                    if (AccountManger.getInstance().isLoginState()) {
                        requestPayment();
                    } else {
                        isPayment = true;
                        requestCookies();
                    }
                }
                break;

        }
    }

    // 请求支付
    private void requestPayment() {
        // Packs the trimmed ID, name and phone, plus buyParam, into the "user" extra for the
        // purchase screen.
        HomeCardUserInfoModel user = new HomeCardUserInfoModel();
        user.setId(mIdEt.getText().toString().trim());
        user.setName(mNameET.getText().toString().trim());
        user.setPhone(mPhoneNumET.getText().toString().trim());
        user.setParam(buyParam);
        Intent intent = new Intent(getActivity(), BuyHomeCardActivity.class);
        intent.putExtra("user", user);
        // The referral tag is "yhbm-" followed by the BizAlias value on the purchase activity
        // class.
        ApartmentApplication.getInstance().startReferService("yhbm-" + BuyHomeCardActivity.class.getAnnotation(BizAlias.class).value());
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * The isShowing checks keep show and dismiss from running twice when calls overlap along the
     * login chain.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 团购报名
     */
    private void requestSignUp(String activeId, String name, String phoneNum) {
        // Sends the city, activity id, phone, name and group id as the request body. The dialog
        // shown by the caller is dismissed on every outcome.
        new Request<BaseModel>(getActivity()).url(UrlUtils.getDetailBugGroupSignUp())
                .method(1)
                .postContent(UrlUtils.getDetailBugGroupSignUpParam(mCityId, activeId, phoneNum, name, mGroupId))
                .listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        proDialogDismiss();

                        // Success needs a non-null response with errorCode 0. The host activity
                        // then returns RESULT_OK and finishes with a slide-out. A null response
                        // shows the network toast; any other code shows a generic failure toast
                        // without the server message.
                        if (response != null && response.getErrorCode() == 0) {
                            CommonUtils.makeToast("报名成功！工作人员会尽快与您电话联系。");

                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);

                        } else {

                            if (response == null) {
                                CommonUtils.makeToast("网络连接失败~请检查您的网络设置");

                            } else {
                                String failState = "报名失败";

                                CommonUtils.makeToast(failState);
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On a transport error, the dialog is closed and the toast is chosen from
                        // the error code.
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).clazz(BaseModel.class).exec();
    }

    /**
     * 请求登录cookie
     */
    private void requestCookies() {

        proDialogShow();

        // The body is built by concatenation as phone=...&code=... from the raw field text.
        // Success needs errorCode 0 and type 0.
        new Request<LoginCookieBean>(getActivity()).url(UrlUtils.getUrlRequestCookie()).cache(false).clazz(LoginCookieBean.class).method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString() + "&code=" + mCodeEt.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {

                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginCookieBean response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0 && response.getType() == 0) {
                            // The dialog stays showing on success; requestLogin dismisses it on
                            // each of its outcomes.
                            requestLogin(response.getData());
                        } else {
                            proDialogDismiss();
                            CommonUtils.makeToast(response == null ? "网络连接失败~请检查您的网络设置" : response.getErrorMessage());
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
     * 显示错误提示
     */
    private void showRequestCookiesError(int type) {
        // Maps a type code to a message. Codes not listed keep the server_err resource string.
        String errorMessage = getResources().getString(R.string.server_err);
        switch (type) {
            case 1://手机号码错误
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 2:
            case 3:
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 4://ip登录错误次数超限
            case 5:
                errorMessage = "此ip登录次数超限，请稍后重试";
                break;
            case 6://手机登录错误次数超限
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;
            case 7://验证码错误
                errorMessage = "请输入正确验证码";
                break;
            // This case falls through into default, which only breaks, so the message set here is
            // kept.
            case -1://验证码错误
                errorMessage = "验证码错误";
            default:
                break;
        }

        CommonUtils.makeToast(errorMessage);
    }

    /**
     * 登录改变登录状态
     */
    private void requestLogin(final LoginCookieBean.Cookie data) {
        // The cookie is sent with the login request, and saved later with "; focusinf=" and the
        // server value appended.
        final String cookie = "ppinf=" + data.getPpinf() + ";pprdig=" + data.getPprdig();

        new Request<LoginBean>(getActivity()).url(UrlUtils.getUrlLogin()).cache(false).clazz(LoginBean.class).method(1)
                .setCookies(cookie)
                .listener(new ResponseListener<LoginBean>() {

                    @Override
                    public void loadFromCache(LoginBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginBean response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0) {
                            //登录成功应该初始化chatservice
                            ChatAgent.stop();
                            ChatAgent.setContext(ApartmentApplication.getInstance());
                            ChatAgent.clearLibPreferenceData();

                            //保存用户信息
                            AccountManger.getInstance().setUid("" + response.getData().getUid(), 1);
                            AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(), 1);
                            AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
                            // Expiry is stored in seconds: the current ms divided by 1000, plus
                            // expireIn. For example, 1,000,000 ms and expireIn 7200 give 8200.
                            AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + response.getData().getExpireIn(), 1);
                            PreferenceManger.getInstance().saveUserData("cookies", cookie + "; focusinf=" + response.getData().getFocusinf());

                            proDialogDismiss();
                            // The merge result is never checked, and sign-up or payment goes ahead
                            // without waiting for it.
                            requestUidMerge();//uid合并，目前只在这里调用
                            JPushUtils.boundPush(ApartmentApplication.getInstance(), ApartmentApplication.getInstance().getCurrentCityId(), true);
                            ApartmentApplication.getInstance().setJpushAlias();//向极光推送设置alias

                            UrlUtils.init();
                            ChatUtil.startChatService();
                            // The account is already stored by this point. If the fragment is
                            // detached, it returns here, so neither sign-up nor payment runs.
                            if (getActivity() == null) {
                                return;
                            }
                            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInputMethodManager.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0); //强制隐藏键盘

                            // 是否支付
                            if(canPay() && isPayment){
                                requestPayment();
                            }else{
                                requestSignUp(mActiveId, mNameET.getText().toString(), mPhoneNumET.getText().toString().trim());
                            }
                        } else {
                            proDialogDismiss();
                            CommonUtils.makeToast(response == null ? "网络连接失败~请检查您的网络设置" : response.getErrorMessage());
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
     * uid合并
     */
    private void requestUidMerge(){
        // Uses the application context, so the request does not depend on the activity staying
        // alive. Every callback is empty, so success and failure look the same.
        new Request<BaseModel>(ApartmentApplication.getInstance())
                .url(UrlUtils.getMeplusUidMergeUrl())
                .cache(false)
                .method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
                .clazz(BaseModel.class)
                .tag("UidMerge")
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                })
                .exec();
    }

    /**
     * 向服务器请求获取验证码
     */
    private void requestVerificationCode() {
        proDialogShow();

        // Sends the raw phone text. Only a response with errorCode 0 and type 0 starts the
        // countdown; any other outcome leaves the button active.
        new Request<VerificationCodeBean>(getActivity()).url(UrlUtils.getUrlVerifyPhone()).cache(false).clazz(VerificationCodeBean.class).method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString())
                .listener(new ResponseListener<VerificationCodeBean>() {

                    @Override
                    public void loadFromCache(VerificationCodeBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(VerificationCodeBean response, long dataTime) {
                        proDialogDismiss();

                        if (response != null && response.getErrorCode() == 0 && response.getType() == 0) {
                            CommonUtils.makeToast("验证码已下发，请耐心等待！");
                            setCountDown();
                        } else {
                            CommonUtils.makeToast(response == null ? "网络连接失败~请检查您的网络设置" : response.getErrorMessage());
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
     * 显示验证码错误提示
     */
    private void showErrorCodeTip(int errorCode) {
        // Maps a code-request error to a message. Codes not listed keep the server_err resource
        // string.
        String errorMessage = getResources().getString(R.string.server_err);
        switch (errorCode) {
            case -2:
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 3:
                errorMessage = "此手机号获取验证码间隔小于1分钟，请稍后重试";
                break;
            case 4://发送验证码次数超限【手机号码】
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 5://发送验证码次数超限【IP】
                errorMessage = "此ip获取验证码次数超限，请稍后重试";
                break;
            case 6:
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;
            case 7:
                errorMessage = "ip登陆错误次数超限，请稍后重试";
                break;
            default:
                break;
        }

        CommonUtils.makeToast(errorMessage);
    }

    /**
     * 倒计时实现
     */
    private void setCountDown() {
        // Removing the listener disables resend during the countdown. The handler puts in a new
        // listener once the count goes below 0.
        mGetCodeTV.setOnClickListener(null);
        mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
        // The first label reads "60秒后重新获取". Each later tick shows "N秒后重试" from the handler.
        mGetCodeTV.setText(countNumber + "秒后重新获取");

        // Cancels any countdown already running so that two timers never decrement countNumber
        // together.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, first at once and then every 1000 ms. The first tick
                // makes 59, and the value goes to the handler as msg.obj. The ticks show 59 down
                // to 0, and -1 ends the countdown about 60 seconds after the request was accepted.
                countNumber--;

                Message msg = mHandler.obtainMessage(REFRESH_LOGIN_TIME);
                msg.obj = countNumber;
                msg.sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * 判断团购是否为长期有效
     */
    private void checkIsLongTerm() {
        // 0 means no end time was supplied, so the end-date view keeps its layout text and no
        // timer starts.
        if (0 != mEndTime) {
            // 长期有效活动的固定截止时间
            if (1893513599000L == mEndTime) {
                // Only this exact value counts as long-term: a fixed label is shown and no timer
                // is scheduled.
                mEndDateTV.setText(CommonUtils.getSpanText("剩余时间：","长期有效", getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);
            } else {
                setTimer();
            }
        }
    }

    /**
     * 定制获取团购结束时间
     */
    private void setTimer() {
        // Any existing group timer is cancelled and replaced, so repeated calls leave only one
        // schedule running.
        if (groupTimer == null) {
            groupTimer = new Timer();
        } else {
            groupTimer.cancel();
            groupTimer = null;
            groupTimer = new Timer();
        }
        groupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(REFRESH_GROUPEND_TIME).sendToTarget();
            }
        }, 100, 60000);
    }

    /**
     * 结束定时器
     */
    private void stopGroupTimer() {
        // Does nothing when the timer is already stopped, so both onDestroy and the expiry branch
        // can call it.
        if (groupTimer != null) {
            groupTimer.cancel();
            groupTimer = null;
        }
    }

    /**
     * 定时器消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_LOGIN_TIME) {
                // n is the count after the timer's decrement.
                int n = (Integer) msg.obj;
                // Below 0, the countdown ends: the timer stops and the count goes back to 60. A
                // new listener replaces the fragment's onClick routing; it checks the phone and
                // asks for a code directly, without moving focus.
                if (n < 0) {
                    stopTimer();
                    countNumber = 60;
                    mGetCodeTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(mPhoneNumET.getText())) {
                                CommonUtils.makeToast("别忘了填手机号啊喂！");
                            } else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
                                CommonUtils.makeToast("请输入正确的手机号码！");
                            } else {
                                requestVerificationCode();
                            }
                        }
                    });
                    mGetCodeTV.setText("获取验证码");
                    mGetCodeTV.setTextColor(getResources().getColor(R.color.standard_text_red));
                } else {
                    mGetCodeTV.setText(n + "秒后重试");
                }
            } else if (msg.what == REFRESH_GROUPEND_TIME) {
                // An empty string from getGroupLastTime means the offer has ended. The text then
                // shows "优惠已结束" and the minute timer is stopped. Otherwise the formatted remaining
                // time is shown.
                if (!TextUtils.isEmpty(DateUtil.getGroupLastTime(mEndTime))) {
                    mEndDateTV.setText(CommonUtils.getSpanText("剩余时间：", DateUtil.getGroupLastTime(mEndTime), getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);
                } else {
                    mEndDateTV.setText(CommonUtils.getSpanText("剩余时间：", "优惠已结束", getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);

                    stopGroupTimer();
                }
            }
        }
    };

    /**
     * Does nothing when no countdown is running. It clears the field so that setCountDown can
     * start a fresh Timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
