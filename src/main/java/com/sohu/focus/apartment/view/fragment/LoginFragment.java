/*
 * Builds one screen that combines email login, email registration and third-party sign-in. A
 * switch swaps the login form and the registration form, and each text field shows its clear icon
 * only while it holds text. Clicks go through onClick to login or registed, which check the input
 * locally and then call requestLoginAndRegist with type 1 or 2. requestLoginThird handles sign-in
 * from outside accounts and retries through a nickname dialog. A zero error code leads to
 * saveAccount, which stores the session in AccountManger, posts a uid merge for oldUid, hides the
 * keyboard, notifies the MeplusListener and binds push.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.LoginAndRegistedModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.ForgetPasswordActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.EditDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SwitchView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * One click handler serves every button and clear icon; initView registers this fragment on each
 * of them, and onClick tells them apart by view id.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private View mContentView;

    private LinearLayout mLoginLayout;
    private EditText mLoginEmail;
    private EditText mLoginPassword;
    private Button mLoginBtn;
    private TextView mForgetPassword;
    private ImageView mLoginEmailDelete;

    private LinearLayout mRegistLayout;
    private EditText mRegisterEmail;
    private EditText mRegisterFirstPassword;
    private EditText mRegisterSecondPassword;
    private Button mRegisterBtn;
    private SwitchView mSwitchView;
    private ImageView mRegisterEmailDelete;
    private ImageView mRegisterFirstPasswordDelete;
    private ImageView mRegisterSecondPasswordDelete;
    private Button mWeiboLoginBtn;
    private Button mQqLogintn;
    private ProgressDialog mProgressDialog;
    /**
     * Receives title changes, the success signal and the third-party login requests. The switch
     * callback calls it without a null check, so set it with setMeplusListener before the user can
     * toggle the switch.
     */
    private MeplusListener mMeplusListener;
    /**
     * Gate for registration. initView starts it at false, only a zero error code from
     * requestEmailValid sets it to true, and registed will not submit while it is false.
     */
    private boolean mEmailIsValid;
    /**
     * Uid that AccountManger held before this screen's login, read once in initView.
     * requestUidMerge sends it after saveAccount has already written the new uid.
     */
    private String oldUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container. The view is kept because initView looks up every child through it.
        mContentView = inflater.inflate(R.layout.layout_meplus_login, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired here rather than in onCreateView because initView needs getActivity()
        // for the ProgressDialog and the analytics calls.
        initView();
    }

    public void setMeplusListener(MeplusListener mLoginListener) {
        this.mMeplusListener = mLoginListener;
    }

    private void initView() {

        mSwitchView = (SwitchView) mContentView.findViewById(R.id.meplues_switch_view);
        // Checked shows the login form and unchecked shows the registration form. Each change also
        // sends the matching title to the listener, and switching to registration logs an
        // analytics event.
        mSwitchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    mMeplusListener.changeTitle(getResources().getString(R.string.login));
                    mLoginLayout.setVisibility(View.VISIBLE);
                    mRegistLayout.setVisibility(View.GONE);
                } else {
                    MobclickAgent.onEvent(getActivity(), "注册按钮");
                    mMeplusListener.changeTitle(getResources().getString(R.string.register));
                    mLoginLayout.setVisibility(View.GONE);
                    mRegistLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mLoginLayout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
        mRegistLayout = (LinearLayout) mContentView.findViewById(R.id.regist_layout);

        // Login is the starting form, whatever the switch shows at first.
        mLoginLayout.setVisibility(View.VISIBLE);
        mRegistLayout.setVisibility(View.GONE);

        mLoginBtn = (Button) mContentView.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mRegisterBtn = (Button) mContentView.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);

        mForgetPassword = (TextView) mContentView.findViewById(R.id.forget_password_text);
        mForgetPassword.setOnClickListener(this);

        mLoginEmailDelete = (ImageView) mContentView.findViewById(R.id.login_email_delete);
        mLoginEmailDelete.setOnClickListener(this);

        mRegisterEmailDelete = (ImageView) mContentView.findViewById(R.id.register_email_delete);
        mRegisterEmailDelete.setOnClickListener(this);

        mRegisterFirstPasswordDelete = (ImageView) mContentView.findViewById(R.id.register_first_password_delete);
        mRegisterFirstPasswordDelete.setOnClickListener(this);

        mRegisterSecondPasswordDelete = (ImageView) mContentView.findViewById(R.id.register_second_password_delete);
        mRegisterSecondPasswordDelete.setOnClickListener(this);

        mLoginEmail = (EditText) mContentView.findViewById(R.id.login_email);
        // Only onTextChanged does any work: it reads the whole field again and shows the clear
        // icon when the field has at least one character. The same pattern repeats for the
        // registration email and both password fields.
        mLoginEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = mLoginEmail.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    mLoginEmailDelete.setVisibility(View.GONE);
                } else {
                    mLoginEmailDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginPassword = (EditText) mContentView.findViewById(R.id.login_password);

        mRegisterEmail = (EditText) mContentView.findViewById(R.id.register_email);
        // Reset each time the views are built, so a new view has to pass the server email check
        // again.
        mEmailIsValid = false;
        mRegisterEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = mRegisterEmail.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    mRegisterEmailDelete.setVisibility(View.GONE);
                } else {
                    mRegisterEmailDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRegisterEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the field loses focus while the registration form is visible.
                // Email that is empty or badly formed never reaches the server, and a well-formed
                // address starts the async availability check that can set mEmailIsValid.
                if (!hasFocus && mRegistLayout.getVisibility() == View.VISIBLE) {
                    String email = mRegisterEmail.getText().toString();
                    if (!TextUtils.isEmpty(email) && checkEmail(email)) {
                        requestEmailValid(email);
                    } else {
                        if (!TextUtils.isEmpty(email)) {
                            checkEmail(email);
                        }
                    }
                }
            }
        });

        mRegisterFirstPassword = (EditText) mContentView.findViewById(R.id.register_first_password);
        mRegisterFirstPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = mRegisterFirstPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    mRegisterFirstPasswordDelete.setVisibility(View.GONE);
                } else {
                    mRegisterFirstPasswordDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRegisterSecondPassword = (EditText) mContentView.findViewById(R.id.register_second_password);
        mRegisterSecondPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = mRegisterSecondPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    mRegisterSecondPasswordDelete.setVisibility(View.GONE);
                } else {
                    mRegisterSecondPasswordDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWeiboLoginBtn = (Button) mContentView.findViewById(R.id.weibo_login_btn);
        mWeiboLoginBtn.setOnClickListener(this);

        mQqLogintn = (Button) mContentView.findViewById(R.id.qq_login_btn);
        mQqLogintn.setOnClickListener(this);

        // Created once here. onClick and requestLoginAndRegist create it again if it is null
        // before calling show().
        mProgressDialog = new ProgressDialog(getActivity());

        // Read before any login on this screen can replace the stored uid.
        oldUid = AccountManger.getInstance().getUid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_email_delete:
                mLoginEmail.setText("");
                break;
            case R.id.forget_password_text:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.login_btn:
                login();
                break;
            // The listener runs the third-party flow. The progress dialog shown here is dismissed
            // by requestLoginThird's callbacks when it is still showing. Without a listener
            // nothing happens, and no dialog is shown.
            case R.id.weibo_login_btn:
                MobclickAgent.onEvent(getActivity(), "登录按钮");
                if (mMeplusListener != null) {
                    mMeplusListener.weiboLogin();
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                }
                break;
            case R.id.qq_login_btn:
                MobclickAgent.onEvent(getActivity(), "登录按钮");
                if (mMeplusListener != null) {
                    mMeplusListener.qqLogin();
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                    }
                    mProgressDialog.show();
                }
                break;
            case R.id.register_email_delete:
                mRegisterEmail.setText("");
                break;
            case R.id.register_first_password_delete:
                mRegisterFirstPassword.setText("");
                break;
            case R.id.register_second_password_delete:
                mRegisterSecondPassword.setText("");
                break;
            case R.id.register_btn:
                registed();
                break;
            default:
                break;
        }
    }

    /**
     * 登陆
     */
    private void login() {
        MobclickAgent.onEvent(getActivity(), "登录按钮");
        String email = mLoginEmail.getText().toString();
        String passWord = mLoginPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(getResources().getString(R.string.email_null_tip));
        } else if (!checkEmail(email)) {
            showToast(getResources().getString(R.string.email_format_error_tip));
        } else {
            if (TextUtils.isEmpty(passWord)) {
                showToast(getResources().getString(R.string.password_null_tip));
            } else {
                // Type 1 marks a login. registed passes 2 for the same endpoint, and the response
                // handler uses this type to pick the analytics event.
                requestLoginAndRegist(email, passWord, 1);
            }
        }
    }

    /**
     * 注册
     */
    private void registed() {
        // Check order: empty email, format, server availability flag, empty first password, empty
        // confirmation, then an exact, case-sensitive match of the two passwords.
        String email = mRegisterEmail.getText().toString();
        String firstPassWord = mRegisterFirstPassword.getText().toString();
        String secondePassWord = mRegisterSecondPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(getResources().getString(R.string.email_null_tip));

        } else if (!checkEmail(email)) {
            showToast(getResources().getString(R.string.email_format_error_tip));

        } else if (!mEmailIsValid) {
            // This branch runs while the availability check has not succeeded, including when it
            // never ran because the field did not lose focus.
            showToast(getResources().getString(R.string.email_is_registed_tip));

        } else {
            if (TextUtils.isEmpty(firstPassWord)) {
                showToast(getResources().getString(R.string.password_null_tip));
            } else if (TextUtils.isEmpty(secondePassWord)) {
                showToast(getResources().getString(R.string.password_confirm_tip));
            } else {
                if (!firstPassWord.equals(secondePassWord)) {
                    showToast(getResources().getString(R.string.password_not_equal_tip));
                } else {
                    // Only the first password is sent, since it equals the second at this point.
                    requestLoginAndRegist(email, firstPassWord, 2);
                }
            }
        }
    }

    public boolean checkEmail(String email) {
        String format = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)"
                + "*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
        return email.matches(format);
    }

    private void saveAccount(LoginAndRegistedModel loginAndRegistedModel) {
        // Runs after both email login and third-party login succeed. It writes the account fields,
        // then starts the side effects that depend on them.
        ApartmentApplication.getInstance().startChatService();
        AccountManger.getInstance().setUid(loginAndRegistedModel.getData().getUid(), 1);
        AccountManger.getInstance().setUserName(loginAndRegistedModel.getData().getNick_name(), 1);
        AccountManger.getInstance().setAccessToken(loginAndRegistedModel.getData().getAccess_token(), 1);
        // The expiry is an absolute time in seconds: the current millis divided by 1000, plus the
        // server's expire_in. For example, 1,000,000,000,000 ms gives 1,000,000,000 s, and with
        // expire_in 7200 the stored value is 1,000,007,200.
        AccountManger.getInstance().setExpireTime(
                (System.currentTimeMillis() / 1000) + loginAndRegistedModel.getData().getExpire_in(), 1);
        // Both login paths store 0 here, so email login and third-party login save the same login
        // type.
        AccountManger.getInstance().setCurrentLoginType(0);

        // Called only after the new account data is stored. It sends the uid captured in initView
        // so the server can link the earlier identity.
        requestUidMerge();
        hideSoftInput();

        if (mMeplusListener != null) {
            // Notified after the account is stored and the keyboard is hidden, so the listener
            // sees the new session.
            mMeplusListener.successd();
        }

        // Binds push for the current city with the new login state, using this fragment's activity
        // as the context.
        UrlUtils.boundPush(LoginFragment.this.getActivity(), ApartmentApplication.getInstance()
                .getCurrentCityId(), true);
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        // Nothing happens when no view has focus, because there is no window token to hide the
        // keyboard from.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the third-party identity and nickname to the third-party login endpoint with caching
     * off. A zero code stores the account; codes 6000 and 9000 open the nickname dialog, which
     * calls this method again with the new nickname and the same type, headImg and uuid; any other
     * code or a network error shows the server error toast.
     */
    public void requestLoginThird(final int type, final String nickName, final String headImg, final String uuid) {
        new Request<LoginAndRegistedModel>(getActivity()).url(UrlUtils.getThirdLoginUrl())
                .method(1).postContent(UrlUtils.getAccessTokenParam(type, nickName, headImg, uuid))
                .cache(false).clazz(LoginAndRegistedModel.class).tag("thirdLogin")
                .listener(new ResponseListener<LoginAndRegistedModel>() {

                    @Override
                    public void loadFromCache(LoginAndRegistedModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(LoginAndRegistedModel response, long dataTime) {
                        // The progress dialog is dismissed before any branch runs, so the nickname
                        // dialog or toast is not covered by it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (response.getErrorCode() == 0) {
                            saveAccount(response);
                        } else if (response.getErrorCode() == 6000) {
                            showEditNickDialog(type, headImg, uuid);
                        } else if (response.getErrorCode() == 9000) {
                            showEditNickDialog(type, headImg, uuid);
                        } else {
                            showToast(getString(R.string.server_err));
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showToast(getResources().getString(R.string.server_err));
                    }
                }).exec();
    }

    /**
     * Confirming with text shows the progress dialog and sends the login again. Confirming with
     * empty text shows a tip and opens a new dialog of the same kind, so the prompt keeps
     * returning until a nickname is entered or the user cancels. Cancel does nothing, so the flow
     * simply stops.
     */
    private void showEditNickDialog(final int type, final String headImg, final String uuid) {
        EditDialog editDialog = new EditDialog(getActivity(), new EditDialog.DialogOnClickListener() {

            @Override
            public void clickConfirm(String editText) {
                if (!TextUtils.isEmpty(editText)) {
                    mProgressDialog.show();
                    requestLoginThird(type, editText, headImg, uuid);
                } else {
                    showToast(getResources().getString(R.string.nick_null_tip));
                    showEditNickDialog(type, headImg, uuid);
                }
            }

            @Override
            public void clickCancel() {

            }
        });

        editDialog.show();
    }

    private void requestLoginAndRegist(final String email, final String password, final int type) {
        // login and registed share this path, and the dialog may be null here, so it is created if
        // needed before it is shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }

        mProgressDialog.show();
        // A POST with caching off. The same endpoint serves both actions, and the type passed to
        // getLoginAndRegistedParam decides whether it is a login or a registration.
        new Request<LoginAndRegistedModel>(getActivity()).url(
                UrlUtils.getLoginAndRegistedUrl()).method(1)
                .postContent(UrlUtils.getLoginAndRegistedParam(email, password, type)).cache(false)
                .clazz(LoginAndRegistedModel.class).tag(LoginFragment.class.getSimpleName())
                .listener(new ResponseListener<LoginAndRegistedModel>() {

                    @Override
                    public void loadFromCache(LoginAndRegistedModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(LoginAndRegistedModel loginAndRegistedModel, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // On success, the type picks the analytics event and then the account is
                        // saved. An unknown type still saves the account but logs no event.
                        if (loginAndRegistedModel.getErrorCode() == 0) {
                            if (type == 1) {
                                MobclickAgent.onEvent(getActivity(), "登录成功");
                            } else if (type == 2) {
                                MobclickAgent.onEvent(getActivity(), "注册成功");
                            }
                            saveAccount(loginAndRegistedModel);
                        } else {
                            // Each known nonzero code maps to a fixed inline message, and codes
                            // 6000 and 7000 share the same text. Any other code falls back to the
                            // generic server error string.
                            switch (loginAndRegistedModel.getErrorCode()) {
                                case 4000:
                                    showToast("登录密码错误");
                                    break;
                                case 5000:
                                    showToast("没有该邮箱");
                                    break;
                                case 6000:
                                    showToast("该邮箱已被注册");
                                    break;
                                case 7000:
                                    showToast("该邮箱已被注册");
                                    break;
                                case 8000:
                                    showToast("注册邮箱格式错误");
                                    break;
                                case 9000:
                                    showToast("输入文字违规");
                                    break;
                                default:
                                    showToast(getResources().getString(R.string.server_err));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // The dialog is dismissed here too, so a failed request does not leave the
                        // screen blocked.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showToast(getResources().getString(R.string.server_err));
                    }
                }).exec();

    }

    /**
     * The email goes only into the URL, and no progress dialog is shown. A zero code sets
     * mEmailIsValid and confirms that the address can be used. Code 7000 shows the
     * already-registered tip, any other code shows the format error tip, and a transport error
     * shows the server error toast. None of these other outcomes change the flag.
     */
    private void requestEmailValid(String email) {
        new Request<BaseResponse>(getActivity()).url(UrlUtils.emailValidUrl(email))
                .cache(false).clazz(BaseResponse.class).tag(BaseResponse.class.getSimpleName())
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse baseResponse, long dataTime) {
                        if (baseResponse.getErrorCode() == 0) {
                            mEmailIsValid = true;
                            showToast(getResources().getString(R.string.email_can_used_tip));
                        } else if (baseResponse.getErrorCode() == 7000) {
                            showToast(getResources().getString(R.string.email_is_registed_tip));
                        } else {
                            showToast(getResources().getString(R.string.email_format_error_tip));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        showToast(getResources().getString(R.string.server_err));
                    }
                }).exec();
    }

    /**
     * Callbacks from this fragment: changeTitle on every switch toggle, successd after
     * saveAccount, and weiboLogin or qqLogin when the matching button is clicked.
     */
    public interface MeplusListener {

        public void changeTitle(String title);

        public void successd();

        public void weiboLogin();

        public void qqLogin();
    }

    /**
     * Fire-and-forget POST: all three callbacks are empty, so success, failure and any cached
     * result are ignored and the login flow does not wait for it.
     */
    private void requestUidMerge() {
        new Request<BaseResponse>(getActivity()).url(UrlUtils.getMeplusUidMergeUrl())
                .cache(false).method(1).postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
                .clazz(BaseResponse.class).tag("UidMerge")
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse baseResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }
}
