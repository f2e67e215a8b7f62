/*
 * Runs a group-buy sign-up form that collects name, phone, SMS code and, when payment is enabled,
 * an ID number, then either posts a sign-up request or opens a payment screen. If the user is not
 * logged in, a click first runs a two-step login: requestCookies trades phone and code for cookie
 * values, and requestLogin stores the account and continues to sign-up or payment based on
 * isPayment. Two Timers post messages to mHandler so the views are updated on the handler's
 * thread. One timer counts down the code-resend label each second, and the other refreshes the
 * remaining-time text each minute; onDestroy cancels both.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.model.login.LoginBean;
import com.sohu.focus.apartment.model.login.LoginCookieBean;
import com.sohu.focus.apartment.model.login.VerificationCodeBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.IDCardUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.BuyHomeCardActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click listener, so one onClick dispatches by view id for the two sign-up
 * ids, the get-code label and the pay button.
 */
public class GroupBuySignUpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes that mHandler uses to tell the resend countdown tick apart from the end-time
     * refresh.
     */
    private final static int REFRESH_LOGIN_TIME = 1001;
    private final static int REFRESH_GROUPEND_TIME = 1002;

    private EditText mNameET;
    private EditText mPhoneNumET;
    private EditText mCodeEt;
    private EditText mIdEt;
    private TextView mEndDateTV;
    private TextView mSubTitleTV;
    private TextView mGetCodeTV;
    private View mNeedLoginView;
    private LinearLayout mNeedLoginLL;

    private Button mSignUpBT;
    private ProgressDialog mProgressDialog;
    /**
     * Seconds left before a new code may be requested. The timer thread decrements it, and
     * mHandler resets it to 60 once a negative value arrives.
     */
    private int countNumber = 60;
    private Timer mTimer;

    /**
     * Drives the minute-by-minute refresh of the remaining-time text. It is separate from mTimer,
     * which only runs after a code is sent.
     */
    private Timer groupTimer;

    private String mCityId;
    private String mSubTitle;
    private String mActiveId;

    /**
     * Value parsed from the activity end field and handed to CommonUtils.getGroupLastTime on each
     * refresh. It stays 0 when no BuyingGroupParam was passed.
     */
    private long   mEndTime;

    /**
     * Uid captured in initView, before any login in this screen, so requestUidMerge can send the
     * previous uid after the new login succeeds.
     */
    private String oldUid;

    /**
     * Only the exact string "1" switches the screen into payment mode (see canPay).
     */
    private String mPayment;

    private LinearLayout paymentLayout;

    private LinearLayout hintLayout;

    private BuildDetailUnit.BuyingGroupParam buyParam;

    private View hintDevide;

    /**
     * Remembers which button started a login, so requestLogin can continue with payment or sign-up
     * once the login succeeds. It is set only on the not-logged-in paths.
     */
    private boolean isPayment = false;

    /**
     * The bundle keys here must match the ones read back in onCreate.
     */
    public static GroupBuySignUpFragment newInstance(String cityId, String payment,
            BuildDetailUnit.BuyingGroupParam param) {
        Bundle bundle = new Bundle();
        bundle.putString("CityId", cityId);
        bundle.putString("PaymentOrNot", payment);
        bundle.putSerializable("BuyingGroupParam", param);

        GroupBuySignUpFragment f = new GroupBuySignUpFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCityId = bundle.getString("CityId");
        mPayment = bundle.getString("PaymentOrNot");
        // With a null param, the active id and subtitle stay null and the end time stays 0.
        buyParam = (BuildDetailUnit.BuyingGroupParam) bundle.getSerializable("BuyingGroupParam");
        if (buyParam != null) {
            mActiveId = buyParam.getActiveId();
            mSubTitle = buyParam.getActiveDesc();
            // The end value must be a decimal number string; otherwise Long.parseLong throws
            // NumberFormatException during onCreate.
            mEndTime = Long.parseLong(buyParam.getActiveEnd());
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

        // Payment mode shows the payment block, hint and divider and hides the plain sign-up
        // button; the other mode does the reverse.
        if (canPay()) {
            paymentLayout.setVisibility(View.VISIBLE);
            mSignUpBT.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            hintDevide.setVisibility(View.VISIBLE);
        } else {
            paymentLayout.setVisibility(View.GONE);
            mSignUpBT.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            hintDevide.setVisibility(View.GONE);
        }

        // These two ids get their listener here, while the groupbuy_signup_button and get-code
        // views are wired in initView.
        v.findViewById(R.id.pay_btn).setOnClickListener(this);
        v.findViewById(R.id.signup_btn).setOnClickListener(this);
        
        // A logged-in user gets the phone field prefilled with the stored user name, which
        // checkData then validates like typed input.
        checkLoginStateInitView();
        initView();
        return v;
    }

    /**
     * Returns false for null or empty, and true only when mPayment equals "1".
     */
    private boolean canPay() {
        if (CommonUtils.isEmpty(mPayment))
            return false;
        return mPayment.equals("1");
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers stops messages being posted to mHandler after the fragment is
        // destroyed.
        stopTimer();
        stopGroupTimer();
        super.onDestroy();
    }

    /**
     * Shows the login-required views when no account is logged in. Otherwise it hides them and
     * fills the phone field from AccountManger.
     */
    private void checkLoginStateInitView() {
        if (!AccountManger.getInstance().isLoginState()) {
            mNeedLoginView.setVisibility(View.VISIBLE);
            mNeedLoginLL.setVisibility(View.VISIBLE);
        } else {
            mNeedLoginView.setVisibility(View.GONE);
            mNeedLoginLL.setVisibility(View.GONE);
            mPhoneNumET.setText(AccountManger.getInstance().getUserName());
        }
    }

    private void initView() {
        // The dialog is created here, after the views exist; proDialogShow and proDialogDismiss
        // skip it while it is still null.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

        mSubTitleTV.setText(mSubTitle);

        // Starts the end-time refresh, whose first tick comes 100 ms later.
        setTimer();

        mGetCodeTV.setOnClickListener(this);
        mSignUpBT.setOnClickListener(this);
        oldUid = AccountManger.getInstance().getUid();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a toast and
     * usually focusing the offending field. The emptiness checks do not trim, but the mobile check
     * trims, so a phone made only of spaces passes the first test and fails the second.
     */
    private boolean checkData() {
        boolean ret = false;
        if (TextUtils.isEmpty(mNameET.getText().toString())) {
            CommonUtils.makeToast("姓名不能为空");
            mNameET.requestFocus();
            return ret;
        }
        if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("手机号码不能为空");
            mPhoneNumET.requestFocus();
            return ret;
        }
        if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
            return ret;
        }
        // The code is required only when not logged in, because a logged-in user skips the cookie
        // and login requests that use it.
        if (!AccountManger.getInstance().isLoginState()) {
            if (TextUtils.isEmpty(mCodeEt.getText().toString())) {
                CommonUtils.makeToast("验证码不能为空");
                mCodeEt.requestFocus();
                return ret;
            }
        }
        // The ID number is required, and validated after lowercasing, only in payment mode,
        // because only requestPayment sends it.
        if (canPay()) {
            if (TextUtils.isEmpty(mIdEt.getText().toString())) {
                CommonUtils.makeToast("身份证号不能为空");
                mIdEt.requestFocus();
                return ret;
            }
            if (!IDCardUtil.IDCardValidate(mIdEt.getText().toString().toLowerCase())) {
                CommonUtils.makeToast("请输入正确的身份证号");
                return ret;
            }
        }
        return true;
    }

    /**
     * Lighter check used before requesting a code. It validates the untrimmed phone text, unlike
     * checkData.
     */
    private boolean checkPhoneNumForGetCode() {
        boolean ret = false;
        if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("请输入手机号码");
            return ret;
        }
        if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
            return ret;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Both sign-up ids share this branch, so the same validation and request run whichever
        // button is visible.
        if (v.getId() == R.id.groupbuy_signup_button || v.getId() == R.id.signup_btn) {
            MobclickAgent.onEvent(getActivity(), "确定报名按钮");
            if (checkData()) {
                // The dialog is shown before either path. On the login path, proDialogShow in
                // requestCookies then does nothing because the dialog is already showing.
                mProgressDialog.show();
                if (AccountManger.getInstance().isLoginState()) {
                    requestSignUp(mActiveId, mNameET.getText().toString(), mPhoneNumET.getText().toString().trim());
                } else {
                    isPayment = false;
                    // 登录
                    requestCookies();
                }
            }
        } else if (v.getId() == R.id.groupbuy_signup_getcode) {
            // Focus moves to the code field so the user can type the SMS code as soon as it
            // arrives.
            if (checkPhoneNumForGetCode()) {
                mCodeEt.requestFocus();
                mCodeEt.setFocusable(true);
                requestVerificationCode();
            }
        } else if (v.getId() == R.id.pay_btn) {
            // Unlike sign-up, a logged-in user goes straight to the payment screen without showing
            // the progress dialog.
            if (checkData()) {
                if (AccountManger.getInstance().isLoginState()) {
                    requestPayment();
                } else {
                    isPayment = true;
                    // 登录
                    requestCookies();
                }

            }
        }
    }

    /**
     * Packs the trimmed form values, city id and activity param into a HomeCardUserInfoModel with
     * where set to "build". It passes the model to BuyHomeCardActivity under the "user" extra.
     */
    private void requestPayment() {
        HomeCardUserInfoModel user = new HomeCardUserInfoModel();
        user.setId(mIdEt.getText().toString().trim());
        user.setName(mNameET.getText().toString().trim());
        user.setPhone(mPhoneNumET.getText().toString().trim());
        user.setCityId(mCityId);
        user.setParam(buyParam);
        user.setWhere("build");

        Intent intent = new Intent(getActivity(), BuyHomeCardActivity.class);
        intent.putExtra("user", user);

        // The refer tag is "yhbm-" followed by the BizAlias annotation value read from
        // BuyHomeCardActivity.
        ApartmentApplication.getInstance().startReferService(
                "yhbm-" + BuyHomeCardActivity.class.getAnnotation(BizAlias.class).value());
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Checks before showing so that repeated calls during the cookie-then-login chain leave one
     * dialog showing.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Safe to call more than once. requestSignUp's callback may call it after requestLogin has
     * already dismissed the dialog.
     */
    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts the city id, activity id, phone and name in the body built by UrlUtils. Every outcome
     * dismisses the dialog.
     */
    private void requestSignUp(String activeId, final String name, String phoneNum) {
        new Request<BaseResponse>(getActivity()).url(UrlUtils.getDetailBugGroupSignUp())
                .method(1)
                .postContent(
                        UrlUtils.getDetailBugGroupSignUpParam(mCityId, activeId, phoneNum, name))
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        proDialogDismiss();
                        // A null response is treated as a network failure and a non-zero error
                        // code as a sign-up failure. Only error code 0 counts as success, which
                        // returns RESULT_OK to the host activity and closes it with a
                        // slide-out-to-bottom animation.
                        if (response == null || response.getErrorCode() != 0) {
                            if (response == null) {
                                CommonUtils.makeToast("网络连接失败~请检查您的网络设置");
                            } else {
                                String failState = "报名失败";
                                CommonUtils.makeToast(failState);
                            }
                        } else {
                            CommonUtils.makeToast("报名成功！工作人员会尽快与您电话联系。");
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.alpha_nochange,
                                    R.anim.slide_out_to_bottom);
                        }
                    }

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).clazz(BaseResponse.class).exec();
    }

    /**
     * First login step: posts the phone and code as a form body. On error code 0 the dialog stays
     * showing and control passes to requestLogin, which dismisses it.
     */
    private void requestCookies() {
        proDialogShow();

        new Request<LoginCookieBean>(getActivity())
                .url(UrlUtils.getUrlRequestCookie())
                .cache(false)
                .clazz(LoginCookieBean.class)
                .method(1)
                .postContent(
                        "phone=" + mPhoneNumET.getText().toString() + "&code="
                                + mCodeEt.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {

                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginCookieBean response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            requestLogin(response.getData());
                        } else {
                            proDialogDismiss();
                            showRequestCookiesError(response.getType());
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
     * Maps the cookie request's type field to a toast; types not listed keep the server_err
     * string. For example, types 2 and 3 share one message, and so do types 4 and 5.
     */
    private void showRequestCookiesError(int type) {
        String errorMessage = getResources().getString(R.string.server_err);
        switch (type) {
            case -1:
                errorMessage = "验证码错误";
                break;
            case 1:
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 2:
            case 3:
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 4:
            case 5:
                errorMessage = "此ip登录次数超限，请稍后重试";
                break;
            case 6:
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
        }
        CommonUtils.makeToast(errorMessage);
    }

    /**
     * Second login step: sends the cookie values from requestCookies as a header of the form
     * "ppinf=<ppinf>;pprdig=<pprdig>".
     */
    private void requestLogin(LoginCookieBean.Cookie data) {
        final String cookie = "ppinf=" + data.getPpinf() + ";pprdig=" + data.getPprdig();

        new Request<LoginBean>(getActivity())
                .url(UrlUtils.getUrlLogin())
                .cache(false)
                .clazz(LoginBean.class)
                .method(1)
                .setCookies(cookie)
                .listener(new ResponseListener<LoginBean>() {
                    @Override
                    public void loadFromCache(LoginBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginBean response, long dataTime) {
                        // On success, the chat agent is stopped and reset before the new uid, user
                        // name, token and expiry are stored, so its data does not carry over to
                        // the new account.
                        if (response.getErrorCode() == 0) {
                            ChatAgent.stop();
                            ChatAgent.setContext(getActivity());
                            ChatAgent.clearLibPreferenceData();
                            AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()),
                                    1);
                            AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(),
                                    1);
                            AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(),
                                    1);
                            // Stores the expiry as an absolute time in seconds. For example, a
                            // clock of 5,000,000 ms and an expireIn of 3600 give 5000 + 3600 =
                            // 8600.
                            AccountManger.getInstance().setExpireTime(
                                    System.currentTimeMillis() / 1000 + response.getData().getExpireIn(),
                                    1);
                            // 把cookie存起来
                            PreferenceManger.getInstance().saveUserData("cookies",
                                    cookie + "; focusinf=" + response.getData().getFocusinf());
                            proDialogDismiss();
                            // Fired without waiting for its result, using the uid captured before
                            // this login.
                            requestUidMerge();
                            UrlUtils.boundPush(getActivity(), ApartmentApplication.getInstance()
                                    .getCurrentCityId(), true);
                            ((ApartmentApplication) getActivity().getApplication()).setJpushAlias();
                            UrlUtils.init();
                            ApartmentApplication.getInstance().startChatService();
                            // Hides the keyboard left open from typing the phone and code.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0);

                            // Payment continues only if both the mode allows it and the pay button
                            // started this login. Otherwise the sign-up request is sent with the
                            // current form values.
                            if (canPay() && isPayment) {
                                requestPayment();
                            } else {
                                requestSignUp(mActiveId, mNameET.getText().toString(), mPhoneNumET.getText()
                                        .toString().trim());
                            }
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
     * Posts the old uid to the merge endpoint; the listener ignores success, cache and error
     * alike.
     */
    private void requestUidMerge() {
        new Request<BaseResponse>(getActivity()).url(UrlUtils.getMeplusUidMergeUrl()).cache(false)
                .method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid)).clazz(BaseResponse.class)
                .tag("UidMerge").listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    /**
     * Requests an SMS code for the untrimmed phone text. The resend countdown starts only when the
     * error code is 0.
     */
    private void requestVerificationCode() {
        proDialogShow();

        new Request<VerificationCodeBean>(getActivity())
                .url(UrlUtils.getUrlVerifyPhone())
                .cache(false)
                .clazz(VerificationCodeBean.class)
                .method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString())
                .listener(new ResponseListener<VerificationCodeBean>() {

                    @Override
                    public void loadFromCache(VerificationCodeBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(VerificationCodeBean response, long dataTime) {
                        proDialogDismiss();
                        if (response.getErrorCode() == 0) {
                            setCountDown();
                        } else {
                            showErrorCodeTip(response.getType());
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
     * Uses a different code table from showRequestCookiesError. For example, an invalid phone is
     * -2 here but 1 for the cookie request. Unknown codes keep the server_err string.
     */
    private void showErrorCodeTip(int errorCode) {
        String errorMessage = getResources().getString(R.string.server_err);
        switch (errorCode) {
            case -2:
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 3:
                errorMessage = "此手机号获取验证码间隔小于1分钟，请稍后重试";
                break;
            case 4:
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 5:
                errorMessage = "此ip获取验证码次数超限，请稍后重试";
                break;
            case 6:
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;
            case 7:
                errorMessage = "ip登陆错误次数超限，请稍后重试";
                break;
        }
        CommonUtils.makeToast(errorMessage);
    }

    /**
     * Removing the click listener disables the label until mHandler restores one. stopTimer first
     * ensures only one countdown timer runs.
     */
    private void setCountDown() {
        mGetCodeTV.setOnClickListener(null);
        mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
        mGetCodeTV.setText(countNumber + "秒后重新获取");
        stopTimer();
        mTimer = new Timer();
        // The first tick runs at 0 ms, so 60 becomes 59 at once. The tick at 60 s yields -1, which
        // makes mHandler re-enable the label.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countNumber--;
                Message msg = mHandler.obtainMessage(REFRESH_LOGIN_TIME);
                msg.obj = countNumber;
                msg.sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Cancels any running end-time timer before creating a new one, since a cancelled Timer cannot
     * be scheduled again.
     */
    private void setTimer() {
        if (groupTimer == null) {
            groupTimer = new Timer();
        } else {
            groupTimer.cancel();
            groupTimer = null;
            groupTimer = new Timer();
        }
        // The first refresh comes after 100 ms and the next ones every 60,000 ms, so the
        // remaining-time text changes at most once a minute.
        groupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(REFRESH_GROUPEND_TIME).sendToTarget();
            }
        }, 100, 60000);
    }

    private void stopGroupTimer() {
        if (groupTimer != null) {
            groupTimer.cancel();
            groupTimer = null;
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment. Both timers
     * post here so that view changes run there and not on the Timer threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_LOGIN_TIME) {
                int count = (Integer) msg.obj;
                // A negative count ends the countdown. The timer is cancelled, the counter is
                // reset to 60, and the label gets a new listener that replaces the fragment's
                // onClick for this view.
                if (count < 0) {
                    stopTimer();
                    countNumber = 60;
                    mGetCodeTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This replacement listener does its own phone checks, with its own
                            // messages, instead of calling checkPhoneNumForGetCode.
                            if (TextUtils.isEmpty(mPhoneNumET.getText())) {
                                CommonUtils.makeToast("别忘了填手机号啊喂！");
                            } else {
                                if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
                                    CommonUtils.makeToast("请输入正确的手机号码！");
                                } else {
                                    requestVerificationCode();
                                }
                            }

                        }
                    });
                    mGetCodeTV.setText("获取验证码");
                    mGetCodeTV.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    mGetCodeTV.setText(count + "秒后重新获取");
                }
            } else if (msg.what == REFRESH_GROUPEND_TIME) {
                // An empty result from getGroupLastTime means the offer has ended. The text then
                // shows the ended message and the end-time timer is stopped, so no further
                // refreshes run.
                if (!TextUtils.isEmpty(CommonUtils.getGroupLastTime(mEndTime))) {
                    mEndDateTV.setText(CommonUtils.getSpanText("剩余时间：",
                            CommonUtils.getGroupLastTime(mEndTime), getResources().getColor(R.color.new_red)),
                            TextView.BufferType.SPANNABLE);
                } else {
                    mEndDateTV.setText(CommonUtils.getSpanText("剩余时间：", "优惠已结束",
                            getResources().getColor(R.color.new_red)), TextView.BufferType.SPANNABLE);
                    stopGroupTimer();
                }
            }
        }
    };

}
