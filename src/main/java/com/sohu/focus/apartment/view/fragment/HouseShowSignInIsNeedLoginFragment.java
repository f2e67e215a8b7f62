/*
 * Shows the title of one house-viewing line and collects a phone number before handing off to the
 * next sign-in step through a listener. When created with isLogin true it only prefills and
 * validates the phone, then calls the listener directly. Otherwise it asks the server for a
 * verification code, disables the code button for a 60-second countdown, then exchanges phone and
 * code for cookies and uses those cookies to log in. After login it stores account data, resets
 * chat and push state, and hands off. The title and city id fetched in loadData are the values
 * later passed to goToSignInFragment, so tapping next before that load finishes passes null for
 * them.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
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
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowDetailUnit;
import com.sohu.focus.apartment.model.login.LoginBean;
import com.sohu.focus.apartment.model.login.LoginCookieBean;
import com.sohu.focus.apartment.model.login.VerificationCodeBean;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnSignInFragmentSelectedListener;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the next button and, in code mode, the first click listener
 * of the get-code button.
 */
public class HouseShowSignInIsNeedLoginFragment extends BaseFragment implements
        View.OnClickListener {

    private View mContentView;
    /**
     * Taken from the "is_login" argument; it decides which layout row is shown and which path the
     * next button takes.
     */
    private boolean mIsLogin;
    private String mLineId;
    /**
     * Filled from the first result of the line detail response; stays null if that load fails or
     * returns no results.
     */
    private String mTitle;
    private OnSignInFragmentSelectedListener mListener;
    private EditText mPhoneET, mCodeET;
    private TextView mSignInTitle;
    private Button mNextBT, mGetCodeBT;
    private ProgressDialog mProgressDialog;
    /**
     * Only one timer is kept; stopTimer cancels and clears it before a new countdown starts or
     * when the fragment is destroyed.
     */
    private Timer mTimer;
    private String mCityId;
    /**
     * Uid read in initView before any login in this fragment, so requestUidMerge can send the
     * account's previous uid.
     */
    private String oldUid;

    /**
     * The "is_login" and "line_id" keys must match the ones read in onCreate, which expects
     * arguments to be set through this factory.
     */
    public static HouseShowSignInIsNeedLoginFragment newInstance(boolean isLogin, String lineId) {
        HouseShowSignInIsNeedLoginFragment mainFragment = new HouseShowSignInIsNeedLoginFragment();
        Bundle argument = new Bundle();
        argument.putBoolean("is_login", isLogin);
        argument.putString("line_id", lineId);
        mainFragment.setArguments(argument);
        return mainFragment;
    }

    public HouseShowSignInIsNeedLoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so creating the fragment without newInstance
        // leaves no bundle to read.
        mIsLogin = getArguments().getBoolean("is_login", false);
        mLineId = getArguments().getString("line_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from a container are not applied to the
        // root view.
        mContentView = inflater.inflate(
                R.layout.fragment_houseshow_signin_isneed_login, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before loadData, because the load callbacks call setData, which writes
        // into mSignInTitle.
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so the timer thread stops posting messages to the handler once the
        // fragment is gone.
        stopTimer();
        super.onDestroy();
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(getActivity());
        mSignInTitle = (TextView) mContentView.findViewById(R.id.signin_line_title);
        mPhoneET = (EditText) mContentView.findViewById(R.id.signin_phonenum);
        // In login mode the code row is hidden and mCodeET and mGetCodeBT are not looked up; they
        // are assigned only in the else branch.
        if (mIsLogin) {
            // 不需要验证码
            mContentView.findViewById(R.id.signin_getcode_ll).setVisibility(View.GONE);
            String phoneNum = "";
            // Prefers the phone saved from a previous sign-in, falls back to the account user
            // name, and leaves the field empty if both are empty.
            if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))) {
                phoneNum = getPreferenceManager().getDefaultStringData("signin_phone", "");
            } else if (CommonUtils.notEmpty(AccountManger.getInstance()
                    .getUserName())) {
                phoneNum = AccountManger.getInstance().getUserName();
            }
            mPhoneET.setText(phoneNum);
        } else {
            mContentView.findViewById(R.id.signin_getcode_ll).setVisibility(View.VISIBLE);
            mCodeET = (EditText) mContentView.findViewById(R.id.signin_code_text);
            mGetCodeBT = (Button) mContentView.findViewById(R.id.signin_getcode_bt);
            mGetCodeBT.setOnClickListener(this);
        }
        mNextBT = (Button) mContentView.findViewById(R.id.signin_next_fragment_bt);
        mNextBT.setOnClickListener(this);
        // Captured at view setup so it still holds the pre-login uid when requestUidMerge runs
        // after a successful login.
        oldUid = AccountManger.getInstance().getUid();
    }

    private void setData() {
        // An empty or null title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(mTitle))
            mSignInTitle.setText(mTitle);
    }

    private void loadData() {
        // Fetches detail for mLineId in the current city with caching disabled; only the first
        // result's title and city id are kept.
        new Request<HouseShowDetailUnit>(getActivity())
                .url(UrlUtils.getHouseShowDetailUrl(
                        ApartmentApplication.getInstance().getCurrentCityId(),
                        mLineId, ""))
                .method(0)
                .cache(false)
                .listener(new ResponseListener<HouseShowDetailUnit>() {

                    @Override
                    public void loadFinish(HouseShowDetailUnit response, long dataTime) {
                        // A response counts as usable only with error code 0, non-null data and a
                        // non-empty result list; otherwise a toast is shown, but setData still
                        // runs with the previous title.
                        if (response.getErrorCode() == 0
                                && response.getData() != null
                                && response.getData().getResult() != null
                                && response.getData().getResult().size() > 0) {
                            mTitle = response.getData().getResult().get(0).getTitle();
                            mCityId = response.getData().getResult().get(0).getCityId();
                        } else {
                            CommonUtils.makeToast("未获取到对应看房团线路！");
                        }
                        setData();
                    }

                    @Override
                    public void loadFromCache(HouseShowDetailUnit cacheResponse, long dataTime) {
                        // Same checks as the network path, but a bad cached response is ignored
                        // silently.
                        if (cacheResponse.getErrorCode() == 0
                                && cacheResponse.getData() != null
                                && cacheResponse.getData().getResult() != null
                                && cacheResponse.getData().getResult().size() > 0) {
                            mTitle = cacheResponse.getData().getResult().get(0).getTitle();
                            mCityId = cacheResponse.getData().getResult().get(0).getCityId();
                        }
                        setData();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On a network failure the title and city id keep their earlier values and
                        // only a toast is shown.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).clazz(HouseShowDetailUnit.class).exec();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin_getcode_bt:
                // The button is only wired in code mode, and the extra !mIsLogin check keeps the
                // code field and request out of login mode.
                if (checkPhoneNumForGetCode() && !mIsLogin) {
                    mCodeET.requestFocus();
                    mCodeET.setFocusable(true);
                    requestVerificationCode();
                }
                break;
            case R.id.signin_next_fragment_bt:
                if (checkData()) {
                    // Login mode needs no network call: the trimmed phone is saved for the next
                    // prefill and the listener is called with the already loaded title and city
                    // id.
                    if (mIsLogin) {
                        getPreferenceManager().saveDefaultData("signin_phone", mPhoneET.getText().toString().trim());
                        mListener.goToSignInFragment(mLineId, mTitle, mCityId);
                    } else {
                        // Code mode starts the cookie request, which on success chains into
                        // requestLogin.
                        requestCookies();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 数据校验
     */
    private boolean checkData() {
        boolean result = false;
        // Checks run in order and stop at the first failure: empty phone, then phone format on the
        // trimmed text, then an empty code only when the account is not in login state.
        if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("手机号码不能为空");
            mPhoneET.requestFocus();
        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
        } else if (!AccountManger.getInstance().isLoginState() && TextUtils.isEmpty(mCodeET.getText().toString())) {
            CommonUtils.makeToast("验证码不能为空");
            mCodeET.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * @Description: 检查是否可以发送验证码
     */
    private boolean checkPhoneNumForGetCode() {
        // Unlike checkData, the format check here uses the untrimmed text, so surrounding spaces
        // can make a number fail.
        boolean result = false;
        if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("请输入手机号码");
        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * @Description: 发送Cookies请求
     */
    private void requestCookies() {
        // The dialog shown here is not dismissed on success; requestLogin dismisses it, so it
        // stays up across both requests.
        proDialogShow();
        new Request<LoginCookieBean>(getActivity()).url(UrlUtils.getUrlRequestCookie())
                .cache(false)
                .clazz(LoginCookieBean.class)
                .method(1)
                .postContent(
                        "phone=" + mPhoneET.getText().toString() + "&" +
                                "code=" + mCodeET.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {

                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(
                            LoginCookieBean response, long dataTime) {
                        // On success the cookie data goes straight to requestLogin with the dialog
                        // still showing.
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
     * Maps the server's type field to a message; any unlisted type keeps the generic server_err
     * string. For example, types 2 and 3 both give the daily-limit message.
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
                // 获取次数达到上限
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 4:
            case 5:
                // IP登陆次数超限
                errorMessage = "此ip登录次数超限，请稍后重试";
                break;
            case 6:
                // 单个手机号登陆错误次数超限
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;

            default:
                break;
        }
        CommonUtils.makeToast(errorMessage);
    }

    /**
     * @Description: 发送登录请求
     */
    private void requestLogin(final LoginCookieBean.Cookie data) {
        // Builds a Cookie header value such as "ppinf=a;pprdig=b" from the two fields returned by
        // the cookie request.
        final String cookie = "ppinf=" + data.getPpinf()
                + ";" + "pprdig=" + data.getPprdig();

        new Request<LoginBean>(getActivity())
                .url(UrlUtils.getUrlLogin())
                .cache(false)
                .clazz(LoginBean.class)
                .method(1)
                .setCookies(cookie)
                .listener(new ResponseListener<LoginBean>() {

                    @Override
                    public void loadFromCache(LoginBean cacheResponse, long dataTime) {}

                    @Override
                    public void loadFinish(LoginBean response, long dataTime) {
                        if (response.getErrorCode() == 0) {

                            // The chat library is stopped and its stored data cleared before the
                            // new account is saved, so no chat state from the previous account
                            // carries over.
                            ChatAgent.stop();
                            ChatAgent.setContext(getActivity());
                            ChatAgent.clearLibPreferenceData();

                            /* 登录成功后保存UID、用户名、Token */
                            AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
                            AccountManger.getInstance().setUserName(mPhoneET.getText().toString(), 1);
                            AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
                            // Expiry is kept in seconds: current milliseconds divided by 1000 plus
                            // expireIn, for example 1000 s now and expireIn 7200 gives 8200.
                            AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + response.getData().getExpireIn(), 1);
                            getPreferenceManager().saveDefaultData("signin_phone", mPhoneET.getText().toString().trim());
                            // The stored cookie string is the login cookie with "; focusinf=" and
                            // the login response's value appended.
                            PreferenceManger.getInstance().saveUserData("cookies", cookie + "; focusinf=" + response.getData().getFocusinf());
                            proDialogDismiss();
                            // Runs after the new uid is saved; it posts oldUid, the uid read
                            // before this login.
                            requestUidMerge();
                            UrlUtils.boundPush(getActivity(), ApartmentApplication.getInstance().getCurrentCityId(), true);
                            ((ApartmentApplication) getActivity().getApplication()).setJpushAlias();
                            // Push binding, alias and URL setup all run after the account fields
                            // are set.
                            UrlUtils.init();
                            ApartmentApplication.getInstance().startChatService();
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // 关闭软键盘
                            imm.hideSoftInputFromWindow(mPhoneET.getWindowToken(), 0);
                            // Navigation comes last, after account data is stored and the keyboard
                            // is hidden.
                            mListener.goToSignInFragment(mLineId, mTitle, mCityId);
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
     * Posts the pre-login uid to the merge endpoint under the tag "UidMerge"; every callback is
     * empty, so the result never affects the UI or the sign-in flow.
     */
    private void requestUidMerge() {
        new Request<BaseResponse>(getActivity())
                .url(UrlUtils.getMeplusUidMergeUrl())
                .cache(false)
                .method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
                .clazz(BaseResponse.class)
                .tag("UidMerge")
                .listener(new ResponseListener<BaseResponse>() {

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
     * @Description: 告诉后台要请求验证码了
     */
    private void requestVerificationCode() {
        // On success the dialog is dismissed and the 60-second countdown starts; on a server-side
        // refusal the type code is turned into a toast.
        proDialogShow();
        new Request<VerificationCodeBean>(getActivity()).url(UrlUtils.getUrlVerifyPhone())
                .cache(false).clazz(VerificationCodeBean.class)
                .method(1)
                .postContent("phone=" + mPhoneET.getText().toString())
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
     * Removing the click listener is what disables the button during the countdown; the first text
     * uses countNumber, which is 60 on the first run.
     */
    private void setCountDown() {
        mGetCodeBT.setOnClickListener(null);
        mGetCodeBT.setBackgroundResource(R.drawable.bg_text_gray2);
        mGetCodeBT.setText(countNumber + "秒后重新获取");
        // Cancels any earlier timer so only one thread ever decrements countNumber.
        stopTimer();
        mTimer = new Timer();
        // With no delay and a 1000 ms period the first tick fires at once, so the label goes from
        // 60 to 59 almost immediately and reaches 0 after about 59 more seconds.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 当前这个线程不是UI主线程 需要用handle来发消息刷新UI
                countNumber--;
                // The remaining seconds travel to the handler as the message's what field.
                mHandler.obtainMessage(countNumber).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Any positive count only updates the label; a count of zero or less ends the
            // countdown.
            if (what > 0) {
                // 计时没有结束继续显示倒计时
                mGetCodeBT.setText(what + "秒后重新获取");
            } else {
                // 计时结束，恢复验证码正常获取状态
                stopTimer();
                // Resetting to 60 here means the next setCountDown starts from 60 again.
                countNumber = 60;
                // The replacement listener repeats the phone checks with its own messages and
                // calls requestVerificationCode directly, instead of going back through onClick.
                mGetCodeBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mPhoneET.getText())) {
                            CommonUtils.makeToast("别忘了填手机号啊喂！");
                        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString())) {
                            CommonUtils.makeToast("请输入正确的手机号码！");
                        } else {
                            // 重新获取验证码
                            requestVerificationCode();
                        }

                    }
                });
                mGetCodeBT.setText("获取验证码");
                mGetCodeBT.setBackgroundResource(R.drawable.bg_text_corner_bg_red);
            }
        }

        ;

    };
    /**
     * Written by the timer thread and read by the handler and by setCountDown; it starts at 60
     * seconds.
     */
    private int countNumber = 60;

    /**
     * Type codes here differ from showRequestCookiesError: for example, 3 means a request interval
     * under one minute here but the daily limit there.
     */
    private void showErrorCodeTip(int type) {
        String errorMessage = getResources().getString(R.string.server_err);
        switch (type) {
            case -2:
                // 手机号码不合法
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 3:
                // 获取验证码间隔小于1分钟
                errorMessage = "此手机号获取验证码间隔小于1分钟，请稍后重试";
                break;
            case 4:
                // 获取验证码次数达到上限
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 5:
                // ip获取验证码次数超限
                errorMessage = "此ip获取验证码次数超限，请稍后重试";
                break;
            case 6:
                // 单个手机号登陆错误次数超限
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;
            case 7:
                // ip登陆错误次数超限
                errorMessage = "ip登陆错误次数超限，请稍后重试";
                break;

            default:
                break;
        }
        CommonUtils.makeToast(errorMessage);
    }

    /**
     * The null and isShowing checks let callers show the dialog again without stacking it.
     */
    private void proDialogShow() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Safe to call on every error path, even when the dialog is already hidden.
     */
    private void proDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Clearing the field after cancel lets stopTimer be called repeatedly, from onDestroy,
     * setCountDown and the handler.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Must be set before next is tapped, because both success paths call mListener without a null
     * check.
     */
    public void setOnSignInFragmentSelectedListener(
            OnSignInFragmentSelectedListener listener) {
        mListener = listener;
    }
}
