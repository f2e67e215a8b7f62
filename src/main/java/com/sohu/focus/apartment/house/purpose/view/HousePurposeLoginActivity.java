/*
 * Confirms a contact name and mobile number for a viewing-intent registration. It prefills both
 * from saved preferences and, for a user who is not logged in and has no saved details, logs in by
 * SMS code first. init records the current uid, wires the views and decides through
 * checkUserNameAndPhone whether the code row is shown. onClick validates with checkData and then
 * either saves at once or runs requestCookies, requestLogin and requestUidMerge in turn, each
 * started from the previous one's success callback. The get-code button sends
 * requestVerificationCode and then locks into a countdown, driven by a Timer thread that posts to
 * mHandler. The flow ends in saveUserNameAndPhone, which stores both values, returns RESULT_OK and
 * closes the screen.
 */
package com.sohu.focus.apartment.house.purpose.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginCookieBean;
import com.sohu.focus.apartment.login.model.VerificationCodeBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述 输入手机号码发送验证码
 */
@BizAlias("yxqry")
public class HousePurposeLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTextContent;
    private EditText mNameET;
    private LinearLayout mCheckNumberLayout;
    private EditText mPhoneNumET;
    private EditText mCodeEt;
    private TextView mGetCodeTV;
    private TextView mConfirm;
    private ProgressDialog mProgressDialog;

    /**
     * Seconds left on the get-code button; the timer thread decrements it each tick and mHandler
     * resets it to 60 once it drops below zero.
     */
    private int countNumber = 60;
    private Timer mTimer;
    /**
     * Uid read in init, before any login on this screen, and later handed to
     * getMeplusUidMergeParam in requestUidMerge after requestLogin has stored the new uid.
     */
    private String oldUid;
    /**
     * Set only by checkUserNameAndPhone when both saved values exist; while true, checkData asks
     * for no code and confirm saves without logging in.
     */
    private boolean existPhoneAndUserName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_purpose_login);
        initTitle();
        init();
        MobclickAgent.onEvent(this, "看房意向登记确认页");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.setRightViewHide();
        mTitleHelper.setCenterView("请确认");
        mTitleHelper.setLeftView(this);

    }

    private void init() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));
        // Must be read here, before requestLogin calls setUid, or the merge would receive the new
        // uid instead of the previous one.
        oldUid = AccountManger.getInstance().getUid();
        setRefreshView(R.id.refresh_view);

        mTextContent = (TextView)findViewById(R.id.text_content);
        mCheckNumberLayout = (LinearLayout)findViewById(R.id.get_check_number_login_layout);
        mPhoneNumET = (EditText)findViewById(R.id.purpose_phone);
        mNameET = (EditText)findViewById(R.id.purpose_name);

        mConfirm = (TextView)findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

        mGetCodeTV = (TextView)findViewById(R.id.get_number);
        mGetCodeTV.setOnClickListener(this);
        mCodeEt = (EditText)findViewById(R.id.check_number);

        // Runs after the views are looked up because it writes into them and toggles the code row.
        checkUserNameAndPhone();
    }

    /**
     * Both dialog helpers check the current state first, so overlapping callbacks can call them
     * repeatedly without effect.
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
     * 校验用户名称和手机号码
     */
    private void checkUserNameAndPhone() {
        // Both keys default to null, so null means the value was never saved; saveUserNameAndPhone
        // always writes the two together.
        String name = PreferenceManger.getInstance().getDefaultStringData("signin_name", null);
        String phone = PreferenceManger.getInstance().getDefaultStringData("signin_phone", null);

        if (CommonUtils.notEmpty(name))
            mNameET.setText(name);

        if (CommonUtils.notEmpty(phone))
            mPhoneNumET.setText(phone);

        // Presence is tested against null, not emptiness, so a stored empty string still counts;
        // when only one of the two is saved, neither branch runs and the code row keeps its layout
        // visibility.
        if (name != null && phone != null) {
            existPhoneAndUserName = true;
            mCheckNumberLayout.setVisibility(View.GONE);
        } else if (name == null && phone == null) {
            // A logged-in user without saved details gets the account user name in the phone
            // field, which requestLogin here sets to the phone number, and needs no code.
            if (AccountManger.getInstance().isLoginState()) {
                mPhoneNumET.setText(AccountManger.getInstance().getUserName());
                mCheckNumberLayout.setVisibility(View.GONE);
                mNameET.setText("");
            } else {
                mPhoneNumET.setText("");
                mCheckNumberLayout.setVisibility(View.VISIBLE);
                mTextContent.setText("请确认或完善您的联系方式");
                mNameET.setText("");
            }
        }

        mRefreshView.setVisibility(View.GONE);
    }

    /**
     * 用户名和手机号码保存
     */
    private void saveUserNameAndPhone() {
        // Appending "" turns each Editable into a String; checkData has already passed on every
        // path that reaches here, so both values are non-empty.
        PreferenceManger.getInstance().saveDefaultData("signin_name", mNameET.getText() + "");
        PreferenceManger.getInstance().saveDefaultData("signin_phone", mPhoneNumET.getText() + "");

        proDialogDismiss();

        // RESULT_OK tells the calling screen that the contact details were confirmed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Validates only the phone for the get-code button: an empty field and a number failing
     * CommonUtils.isMobile each get their own toast, and true lets the request go out.
     */
    private boolean checkPhoneNumForGetCode() {
        boolean result = false;

        if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("请输入手机号码");
        } else {
            if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
                CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault where one is
     * named; the code is required only when the user is not logged in and no saved name and phone
     * exist, the same condition under which onClick takes the login path.
     */
    private boolean checkData() {
        boolean result = false;

        if (TextUtils.isEmpty(mNameET.getText().toString())) {
            CommonUtils.makeToast("姓名不能为空");
            mNameET.requestFocus();
        } else if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
            CommonUtils.makeToast("手机号码不能为空");
            mPhoneNumET.requestFocus();
        } else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
            CommonUtils.makeToast("请输入正确的手机号");
        } else if (!AccountManger.getInstance().isLoginState() && !existPhoneAndUserName && TextUtils.isEmpty(mCodeEt.getText().toString())) {
            CommonUtils.makeToast("验证码不能为空");
            mCodeEt.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;

            case R.id.confirm:
                if (checkData()) {
                    // The dialog is shown directly here, so proDialogShow inside requestCookies
                    // finds it already showing and does nothing; on the short path
                    // saveUserNameAndPhone dismisses it.
                    mProgressDialog.show();

                    // Logged-in users and those with saved details skip login; everyone else must
                    // first exchange phone and code for cookies.
                    if (AccountManger.getInstance().isLoginState() || existPhoneAndUserName) {
                        saveUserNameAndPhone();
                    } else {
                        requestCookies();
                    }
                }
                break;
            case R.id.get_number:
                if (checkPhoneNumForGetCode()) {
                    mCodeEt.requestFocus();
                    mCodeEt.setFocusable(true);
                    requestVerificationCode();
                }
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        proDialogShow();

        new Request<VerificationCodeBean>(this).url(UrlUtils.getUrlVerifyPhone()).cache(false)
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
                        // Only an errorCode of 0 together with a type of 0 counts as sent, and
                        // only then does the countdown start, so a failed send leaves the button
                        // clickable.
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

    private void setCountDown() {
        // Removing the listener makes the button inert during the countdown; mHandler installs a
        // new one when it ends.
        mGetCodeTV.setOnClickListener(null);
        mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
        mGetCodeTV.setText(countNumber + "秒后重试");
        mGetCodeTV.setBackgroundResource(R.drawable.bg_text_gray_b3);

        // Cancels any earlier timer so two never decrement countNumber at once.
        stopTimer();
        mTimer = new Timer();
        // With delay 0 and a period of 1000 ms, the first tick comes at once, so the 60 set above
        // is replaced by 59 almost immediately. Ticks run on the Timer's own thread, so they only
        // post the count to mHandler, which updates the button on the thread that created the
        // handler.
        mTimer.schedule(new TimerTask() {
            public void run() {
                --countNumber;
                mHandler.obtainMessage(countNumber).sendToTarget();
            }
        }, 0, 1 * 1000);
    }

    /**
     * Nulling after cancel lets both mHandler and onDestroy call this again harmlessly.
     */
    private void stopTimer() {
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 获取验证码异常信息
     *
     * @param errorCode
     */
    private void showErrorCodeTip(int errorCode) {
        // Maps a code to toast text; any code not listed keeps the server_err string resource.
        String errorMessage = getResources().getString(R.string.server_err);
        switch (errorCode) {
            case 7:
                errorMessage = "ip登陆错误次数超限，请稍后重试";
                break;
            case 6:
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;
            case 5:
                errorMessage = "此ip获取验证码次数超限，请稍后重试";
                break;
            case 4:
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case 3:
                errorMessage = "此手机号获取验证码间隔小于1分钟，请稍后重试";
                break;

            case -2:
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            default:
                break;
        }

        CommonUtils.makeToast(errorMessage);
    }

    /**
     * 请求获取cookies
     */
    private void requestCookies() {
        proDialogShow();

        new Request<LoginCookieBean>(this).url(UrlUtils.getUrlRequestCookie()).cache(false)
                .clazz(LoginCookieBean.class)
                .method(1)
                .postContent("phone=" + mPhoneNumET.getText().toString() + "&code=" + mCodeEt.getText().toString())
                .listener(new ResponseListener<LoginCookieBean>() {

                    @Override
                    public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginCookieBean response, long dataTime) {

                        // On success the login request is chained from here, so the dialog stays
                        // up; only a failure dismisses it.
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
     * 请求登录并保存用户信息:uid、用户名、accessToken，并保存正常请求的cookie信息，以及有效期
     */
    private void requestLogin(LoginCookieBean.Cookie data) {
        // Joins the two values from the cookie response into one cookie string, for example
        // ppinf=A;pprdig=B; after login the same string plus focusinf is stored under "cookies".
        final String cookie = "ppinf=" + data.getPpinf() + ";pprdig=" + data.getPprdig();

        new Request<LoginBean>(this).url(UrlUtils.getUrlLogin()).cache(false)
                .clazz(LoginBean.class)
                .method(1)
                .setCookies(cookie)
                .listener(new ResponseListener<LoginBean>() {

                    @Override
                    public void loadFromCache(LoginBean cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginBean response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            // Chat is stopped and its library data cleared before the new account
                            // is stored, and ChatUtil.startChatService runs only after the
                            // account, cookies and UrlUtils.init are in place.
                            ChatAgent.stop();

                            ChatAgent.setContext(HousePurposeLoginActivity.this);
                            ChatAgent.clearLibPreferenceData();

                            AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
                            AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(), 1);
                            AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
                            // expireIn is added to the current time in seconds: currentTimeMillis
                            // of 5,000,000 ms gives 5,000 s, and an expireIn of 3,600 stores
                            // 8,600.
                            AccountManger.getInstance().setExpireTime((System.currentTimeMillis() / 1000) + response.getData().getExpireIn(), 1);
                            AccountManger.getInstance().setNickName(response.getData().getNickName(), 1);

                            PreferenceManger.getInstance().saveUserData("ability_url_params", "");// 初始化第一次调用ability接口的参数

                            PreferenceManger.getInstance().saveUserData("cookies", cookie + "; focusinf=" + response.getData().getFocusinf());

                            // Dismissed before the merge request, which shows no dialog of its
                            // own.
                            proDialogDismiss();

                            JPushUtils.boundPush(HousePurposeLoginActivity.this, ApartmentApplication.getInstance().getCurrentCityId(), true);
                            ApartmentApplication.getInstance().setJpushAlias();
                            UrlUtils.init();
                            ChatUtil.startChatService();

                            // The soft keyboard is hidden here because the screen closes once the
                            // merge request returns.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0);

                            // The name and phone are saved and the screen closed from this
                            // request's loadFinish or loadError.
                            requestUidMerge();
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
     * loadFinish ignores the response body, so an error code from the server is treated the same
     * as success; a network error only adds a toast before the same save.
     */
    private void requestUidMerge() {
        new Request<BaseModel>(this).url(UrlUtils.getMeplusUidMergeUrl()).cache(false)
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
                        saveUserNameAndPhone();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        CommonUtils.netErrorTost(errorCode);
                        saveUserNameAndPhone();
                    }
                }).exec();

    }

    /**
     * Maps a login-cookie error type to toast text; types 5 and 4, and 2 and 3, share a message,
     * and any other type keeps server_err.
     */
    private void showRequestCookiesError(int type) {
        String errorMessage = getResources().getString(R.string.server_err);
        switch (type) {
            case 6:
                errorMessage = "此手机号的登录错误次数超限，请稍后重试";
                break;

            case 5:
            case 4:
                errorMessage = "此ip登录次数超限，请稍后重试";
                break;

            case 1:
                errorMessage = "您输入的手机号码不合规格，请重新输入";
                break;
            case 2:
            case 3:
                errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
                break;
            case -1:
                errorMessage = "验证码错误";
                break;
        }
        CommonUtils.makeToast(errorMessage);
    }

    /**
     * Receives countNumber as msg.what from the timer and shows it while it is 0 or above. After
     * 60 ticks the button reads 0; the next tick sends -1 and ends the countdown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what < 0) {
                stopTimer();

                countNumber = 60;
                // The restored listener replaces the activity as this button's click target: it
                // repeats the phone checks with its own messages and calls requestVerificationCode
                // directly, without moving focus to the code field.
                mGetCodeTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                mGetCodeTV.setTextColor(getResources().getColor(R.color.white));
                mGetCodeTV.setBackgroundResource(R.drawable.bg_text_corner_bg_red);
            } else {
                mGetCodeTV.setText(what + "秒后重试");
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops the timer so it no longer posts to mHandler once the activity is gone.
        stopTimer();
        super.onDestroy();
    }
}
