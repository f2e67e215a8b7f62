/*
 * Runs the first step of signing up for a house-viewing line: it collects a phone number and, for
 * users who are not logged in, verifies it by SMS and logs them in before handing off. Arguments
 * give the login flag and line id, and an async detail request fills the title and city id.
 * Logged-in users only have the typed phone saved before the listener is called. Others request a
 * code, then submit phone plus code to get cookies, which feed a login request that stores account
 * data and calls the listener. The resend countdown runs on a Timer thread and updates the button
 * through mHandler on the main thread.
 */
package com.sohu.focus.apartment.house.show.view;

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
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.show.listener.OnSignInFragmentSelectedListener;
import com.sohu.focus.apartment.house.show.model.HouseShowDetailUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginCookieBean;
import com.sohu.focus.apartment.login.model.VerificationCodeBean;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 看房报名活动是否需要登录
 */

public class HouseShowSignInIsNeedLoginFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Root of the inflated layout; every findViewById in initView goes through it, so initView
     * must run after onCreateView has set it.
     */
    private View mContentView;

    /**
     * 报名线路 标题
     */
    private TextView mSignInTitle;

    /*
     * 标题（接口获取）
     */
    private String mTitle;

    /**
     * 电话号 输入框
     */
    private EditText mPhoneET;

    /**
     * 验证码 输入框
     */
    private EditText mCodeET;

    /**
     * 获取验证码 按钮
     */
    private Button mGetCodeBT;

    /**
     * 提交 按钮
     */
    private Button mNextBT;

    /**
     * 加载进度框
     */
    private ProgressDialog mProgressDialog;

    /**
     * Line id read from the "line_id" argument; used in the detail URL and passed on to the
     * listener.
     */
    private String mLineId;

    /**
     * cityId （接口获取）
     */
    private String mCityId;

    /**
     * Active countdown timer, or null when none is running; only stopTimer cancels and clears it.
     */
    private Timer mTimer;

    /**
     * Seconds left on the resend countdown. The Timer thread decrements it and mHandler resets it
     * to 60 once it reaches 0.
     */
    private int countNumber = 60;

    /**
     * From the "is_login" argument. It decides whether the code row is shown and whether the next
     * button skips the cookie and login requests.
     */
    private boolean mIsLogin;
    
    /**
     * Uid captured in initView before any login in this fragment, so requestUidMerge sends the id
     * held before login.
     */
    private String oldUid;

    /**
     * Receives the hand-off to the next step; it must be set through the setter before the next
     * button completes, since it is called without a null check.
     */
    private OnSignInFragmentSelectedListener mListener;

    /**
     * Stores both values in the arguments Bundle under "is_login" and "line_id", the keys onCreate
     * reads back, so they survive fragment recreation.
     */
    public static HouseShowSignInIsNeedLoginFragment newInstance(boolean isLogin, String lineId) {
        HouseShowSignInIsNeedLoginFragment signInFragment = new HouseShowSignInIsNeedLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_login", isLogin);
        bundle.putString("line_id", lineId);
        signInFragment.setArguments(bundle);
        return signInFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built with newInstance; a missing "is_login" key defaults to
        // not logged in.
        mIsLogin = getArguments().getBoolean("is_login", false);
        mLineId = getArguments().getString("line_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        mContentView = inflater.inflate(R.layout.fragment_houseshow_signin_isneed_login, null);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound first because the detail callbacks call setData, which writes into
        // mSignInTitle.
        initView();
        // 获取数据
        loadData();

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops the background thread from posting countdown messages after
        // the fragment is gone.
        stopTimer();
        super.onDestroy();
    }

    private void initView() {
        // 初始化自定义dialog
        mProgressDialog = new ProgressDialog(getActivity());

        // 报名线路 标题
        mSignInTitle = (TextView) mContentView.findViewById(R.id.signin_line_title);

        mPhoneET = (EditText) mContentView.findViewById(R.id.signin_phonenum);

        // 用户如果已登录，直接展示到这个页面，否则显示流程是从请求验证码作为开端
        if (mIsLogin) {
            // Logged-in mode hides the code row and never binds mCodeET or mGetCodeBT, so both
            // stay null in this mode.
            mContentView.findViewById(R.id.signin_getcode_ll).setVisibility(View.GONE);
            String phoneNum = "";
            // 如果电话缓存为空，则直接拿获取到的
            if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))) {
                phoneNum = getPreferenceManager().getDefaultStringData("signin_phone", "");
            } else if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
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
        // Read after the mode setup but before any request, so it holds the uid from before a
        // login done here.
        oldUid = AccountManger.getInstance().getUid();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The title is only replaced when non-empty, so a failed or empty load leaves the layout's
        // own text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            mSignInTitle.setText(mTitle);

        }
    }

    private void loadData() {
        // GET request (method 0) with caching off. It uses the application's current city id
        // rather than mCityId, which this response itself fills.
        Request<HouseShowDetailUnit> rt = new Request<>(getActivity());
        rt.url(UrlUtils.getHouseShowDetailUrl(ApartmentApplication.getInstance().getCurrentCityId(), mLineId,
                "")).method(0).cache(false)
                .listener(new ResponseListener<HouseShowDetailUnit>() {
                    @Override
                    public void loadFinish(HouseShowDetailUnit response, long dataTime) {
                        // Only the first result is used. Anything else (non-zero error code, no
                        // data, empty list) shows a toast and leaves mTitle and mCityId unchanged.
                        if (response.getErrorCode() == 0 && response.getData() != null
                                && response.getData().getResult() != null && response.getData().getResult().size() > 0) {
                            mTitle = response.getData().getResult().get(0).getTitle();
                            mCityId =response.getData().getResult().get(0).getCityId();
                        } else {
                            CommonUtils.makeToast("未获取到对应看房团线路！");
                        }
                        setData();
                    }

                    @Override
                    public void loadFromCache(HouseShowDetailUnit cacheResponse, long dataTime) {
                        // The cache path applies the same checks but stays silent on bad data.
                        if (cacheResponse.getErrorCode() == 0 && cacheResponse.getData() != null
                                && cacheResponse.getData().getResult() != null
                                && cacheResponse.getData().getResult().size() > 0) {
                            mTitle = cacheResponse.getData().getResult().get(0).getTitle();
                            mCityId =cacheResponse.getData().getResult().get(0).getCityId();
                        }
                        setData();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On a network error, mTitle and mCityId keep their previous values, null
                        // if nothing loaded yet, and these are what the listener later receives.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).clazz(HouseShowDetailUnit.class).exec();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin_getcode_bt:
                if (!checkPhoneNumForGetCode()) {
                    return;
                }
                // Focus moves to the code field as soon as the phone passes validation, before the
                // request returns.
                mCodeET.requestFocus();
                mCodeET.setFocusable(true);
                requestVerificationCode();
                break;

            case R.id.signin_next_fragment_bt:
                if (!checkData()) {
                    return;
                }
                // 如果为登陆状态，无需再次获取coookie和登陆
                if (mIsLogin) {
                    // Saving the trimmed phone here is what makes initView prefill it next time;
                    // no server call is made in this mode.
                    getPreferenceManager().saveDefaultData("signin_phone", mPhoneET.getText().toString().trim());
                    mListener.goToSignInFragment(mLineId, mTitle, mCityId);
                } else {
                    // Not logged in: chain of requestCookies, then requestLogin, then the
                    // listener, with the progress dialog spanning the first two.
                    requestCookies();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 验证输入框里的数据
     * 
     * @return
     */
    private boolean checkData() {
        // Checks run in order and stop at the first failure: empty phone (focus back to it),
        // format of the trimmed phone, then an empty code. The code check applies only when
        // AccountManger reports no login.
        if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("手机号码不能为空");
            mPhoneET.requestFocus();
        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
        } else if (!AccountManger.getInstance().isLoginState() && TextUtils.isEmpty(mCodeET.getText().toString())) {
            CommonUtils.makeToast("验证码不能为空");
            mCodeET.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 验证获取验证码输入框里的数据
     * 
     * @return
     */
    private boolean checkPhoneNumForGetCode() {
        // Unlike checkData, the format check here uses the untrimmed text.
        if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("请输入手机号码");
            return false;
        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString())) {
            CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 请求获取cookies
     */
    private void requestCookies() {
        // Phone and code are concatenated into a form body as typed. Success requires errorCode 0
        // and type 0; on success the dialog stays up and requestLogin dismisses it.
        proDialogShow();
        new Request<LoginCookieBean>(getActivity()).url(UrlUtils.getUrlRequestCookie()).cache(false)
                .clazz(LoginCookieBean.class).method(1)
                .postContent("phone=" + mPhoneET.getText().toString() + "&code=" + mCodeET.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {
                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(LoginCookieBean response, long dataTime) {
                        // A non-zero type counts as failure even when errorCode is 0; the server's
                        // own message is shown.
                        if (response.getErrorCode() != 0 || response.getType() != 0) {
                            proDialogDismiss();
                            CommonUtils.makeToast(response.getErrorMessage());
                            return;
                        }
                        requestLogin(response.getData());
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        proDialogDismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * 显示获取cookie的错误信息
     * 
     * @param errorCode 错误码
     */
    private void showRequestCookiesError(int errorCode) {
        // Maps cookie error codes to messages, falling back to the server_err string. Codes 2 and
        // 3 share one message, as do 4 and 5.
        String errorMsg = getResources().getString(R.string.server_err);
        switch (errorCode) {
        case 1:
            errorMsg = "您输入的手机号码不合规格，请重新输入";
            break;
        case -1:
            errorMsg = "验证码错误";
            break;
        case 2:
        case 3:
            errorMsg = "获取次数过多，请24小时后重新尝试，谢谢";
            break;
        case 4:
        case 5:
            errorMsg = "此ip登录次数超限，请稍后重试";
            break;
        case 6:
            errorMsg = "此手机号的登录错误次数超限，请稍后重试";
            break;
        default:
            break;
        }
        CommonUtils.makeToast(errorMsg);
    }

    /**
     * 登录
     * 
     * @param cookie 请求到的cookie
     */
    private void requestLogin(final LoginCookieBean.Cookie cookie) {

        // Cookie header from the two cookie fields. After login it is stored again with ";
        // focusinf=..." appended.
        final String cookieContent = "ppinf=" + cookie.getPpinf() + ";pprdig=" + cookie.getPprdig();

        // POST with no body; the cookie header set here is sent with it.
        new Request<LoginBean>(getActivity()).url(UrlUtils.getUrlLogin()).cache(false).clazz(LoginBean.class)
                .method(1).setCookies(cookieContent).listener(new ResponseListener<LoginBean>() {
                    @Override
                    public void loadFromCache(LoginBean response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(LoginBean result, long dataTime) {
                        // A login failure dismisses the dialog and shows the server message
                        // without touching account state.
                        if (result.getErrorCode() != 0) {
                            proDialogDismiss();
                            CommonUtils.makeToast(result.getErrorMessage());
                            return;
                        }

                        // 登陆需要重新初始化chatSDK
                        ChatAgent.stop();
                        // The chat SDK is stopped and its stored data cleared before the new
                        // account is written; ChatUtil.startChatService restarts it further down.
                        ChatAgent.setContext(ApartmentApplication.getInstance());
                        ChatAgent.clearLibPreferenceData();

                        // 设置用户信息
                        AccountManger.getInstance().setUid(String.valueOf(result.getData().getUid()), 1);
                        // User name is the phone as typed, untrimmed, while "signin_phone" below
                        // stores the trimmed form.
                        AccountManger.getInstance().setUserName(mPhoneET.getText().toString(), 1);
                        AccountManger.getInstance().setAccessToken(result.getData().getAccessToken(), 1);
                        // Absolute expiry in seconds: now in ms divided by 1000, plus expireIn.
                        // For example, now 1,000,000 ms gives 1,000 s, and expireIn 3,600 makes
                        // 4,600.
                        AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000
                                + result.getData().getExpireIn(), 1);

                        // 保存用户电话至SharePerferance中
                        getPreferenceManager().saveDefaultData("signin_phone",
                                mPhoneET.getText().toString().trim());

                        // 存cookie
                        PreferenceManger.getInstance().saveUserData("cookies",
                                cookieContent + "; focusinf=" + result.getData().getFocusinf());

                        // The dialog closes here; the merge request that follows is
                        // fire-and-forget and does not hold it open.
                        proDialogDismiss();
                        // uid合并
                        requestUidMerge();

                        // Push rebinding, alias, URL re-init and chat start all run after the
                        // account values above are saved.
                        JPushUtils.boundPush(ApartmentApplication.getInstance(), ApartmentApplication.getInstance().getCurrentCityId(), true);
                        // 设置极光推送别名

                        ApartmentApplication.getInstance().setJpushAlias();

                        // 重新刷新url
                        UrlUtils.init();
                        ChatUtil.startChatService();

                        // The response can arrive after the fragment is detached. Account data is
                        // already saved by this point, but the keyboard and hand-off steps are
                        // skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the next step appears.
                        imm.hideSoftInputFromWindow(mPhoneET.getWindowToken(), 0);

                        // Hand-off passes whatever the detail load produced, which may be null if
                        // it failed.
                        mListener.goToSignInFragment(mLineId, mTitle, mCityId);
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // 登陆失败
                        proDialogDismiss();
                        // Network failure leaves the account untouched.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }
    
    /**
     * Built with the application context and tagged "UidMerge". All callbacks are empty, so its
     * result and errors are ignored.
     */
    private void requestUidMerge() {
        new Request<BaseModel>(ApartmentApplication.getInstance()).url(UrlUtils.getMeplusUidMergeUrl()).cache(false).method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid)).clazz(BaseModel.class).tag("UidMerge")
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
                }).exec();
    }

    /**
     * 获取手机验证码
     */
    private void requestVerificationCode() {
        // The dialog is shown for the request. Only errorCode 0 together with type 0 starts the
        // countdown; any other response shows the server message, and the button stays usable.
        proDialogShow();
        new Request<VerificationCodeBean>(getActivity()).url(UrlUtils.getUrlVerifyPhone()).cache(false)
                .clazz(VerificationCodeBean.class).method(1)
                .postContent("phone=" + mPhoneET.getText().toString())
                .listener(new ResponseListener<VerificationCodeBean>() {
                    @Override
                    public void loadFromCache(VerificationCodeBean cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(VerificationCodeBean response, long dataTime) {
                        proDialogDismiss();
                        // 正常获取验证码时 type == 0
                        if (response.getErrorCode() == 0 && response.getType() == 0) {
                            CommonUtils.makeToast("验证码已下发，请耐心等待！");
                            setCountDown();
                        } else {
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
     * 设置按钮倒计时
     */
    private void setCountDown() {
        // Detaching the click listener blocks taps for the whole countdown. Stopping any earlier
        // timer first keeps only one ticking.
        mGetCodeBT.setOnClickListener(null);
        mGetCodeBT.setBackgroundResource(R.drawable.bg_text_gray2);
        mGetCodeBT.setText(countNumber + "秒后重新获取");
        stopTimer();
        mTimer = new Timer();
        // Fires at once and then every 1000 ms on the Timer thread. The first run takes
        // countNumber from 60 to 59, so the label changes to 59 almost immediately. After 60 runs
        // msg.what reaches 0.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countNumber--;
                mHandler.obtainMessage(countNumber).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        // Safe to call repeatedly; the null check makes a second call a no-op.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A no-arg Handler binds to the Looper of the thread that creates the fragment, normally the
     * main thread, so button updates from timer messages run there. Messages carry only the
     * remaining seconds in what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // At zero the timer stops and countNumber returns to 60 before the button is re-armed.
            // The new listener repeats the phone checks and calls requestVerificationCode
            // directly, not through onClick.
            if (msg.what <= 0) {
                stopTimer();
                countNumber = 60;
                mGetCodeBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mPhoneET.getText())) {
                            CommonUtils.makeToast("别忘了填手机号啊喂！");
                        } else if (!CommonUtils.isMobile(mPhoneET.getText().toString())) {
                            CommonUtils.makeToast("请输入正确的手机号码！");
                        } else {
                            requestVerificationCode();
                        }

                    }
                });
                mGetCodeBT.setText("获取验证码");
                mGetCodeBT.setBackgroundResource(R.drawable.bg_text_corner_bg_red);
            } else {
                // Each tick shows the remaining seconds, e.g. what = 42 gives "42秒后重试".
                mGetCodeBT.setText(msg.what + "秒后重试");
            }
        }
    };

    /**
     * 显示获取验证码错误码tips
     * 
     * @param errorCode
     */
    private void showErrorCodeTip(int errorCode) {
        // Maps verification-code error codes to messages; unknown codes keep the server_err
        // string.
        String errorMsg = getResources().getString(R.string.server_err);
        switch (errorCode) {
        case -2:
            errorMsg = "您输入的手机号码不合规格，请重新输入";
            break;
        case 3:
            errorMsg = "此手机号获取验证码间隔小于1分钟，请稍后重试";
            break;
        case 4:
            errorMsg = "获取次数过多，请24小时后重新尝试，谢谢";
            break;
        case 5:
            errorMsg = "此ip获取验证码次数超限，请稍后重试";
            break;
        case 6:
            errorMsg = "此手机号的登录错误次数超限，请稍后重试";
            break;
        case 7:
            errorMsg = "ip登陆错误次数超限，请稍后重试";
            break;
        default:
            break;
        }
        CommonUtils.makeToast(errorMsg);
    }

    /*
     * dialog显示
     */
    private void proDialogShow() {
        // Guards against calling show twice when a request starts while the dialog is already
        // visible.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /*
     * dialog隐藏
     */
    private void proDialogDismiss() {
        // Every failure path and the login success path call this, so it must tolerate an
        // already-dismissed dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces any previous listener; both hand-off paths call whichever is set last.
     */
    public void setOnSignInFragmentSelectedListener(OnSignInFragmentSelectedListener lis) {
        mListener = lis;
    }

}
