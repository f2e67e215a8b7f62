/*
 * Runs the sign-up flow for a house-show line from either an Activity or a support Fragment.
 * signUp stores the city and line ids. It then either offers a login screen or opens SignUpDialog.
 * After a login started from here, the host must forward its result to onActivityResult, which
 * opens the dialog. The dialog checks the name and head-count fields and calls requestSignUp,
 * which posts them with the account user name and turns the server's error code into a toast. The
 * one ProgressDialog, built in the constructor, is shown on submit and dismissed by either
 * response callback.
 */
package com.sohu.focus.apartment.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 看房团报名工具类
 *
 */
public class HouseShowSignUpUtil {

    /**
     * log in Request code
     */
    public static final int REQUEST_CODE_HOUSE_SHOW_LOG_IN = 6;

    /**
     * succeed
     */
    public static final int SIGN_UP_SUCCEED = 0;
    /**
     * the house show does not exist
     */
    public static final int HOUSE_SHOW_NOT_EXIST = 1;
    /**
     * sign up for the line has ended
     */
    public static final int HOUSE_SHOW_OUT_OF_DATA = 2;
    /**
     * telephone number already in use
     */
    public static final int TEL_DUPLICATE = 3;
    /**
     * false name
     */
    public static final int NAME_NOT_CORRECT = 4;
    /**
     * false telephone
     */
    public static final int TEL_NOT_CORRECT = 5;
    /**
     * The parameter validation failure
     */
    public static final int PARAM_NOT_CORRECT = 6;
    /**
     * sign up duplicate
     */
    public static final int SIGN_UP_DUPLICATE = 7;
    /**
     * system error
     */
    public static final int SYSTEM_ERROR = 8;

    /**
     * Host activity, used to show dialogs, to read the login intent action and as the request
     * context. In the Fragment constructor it comes from fragment.getActivity().
     */
    private Activity mCurrentActivity;

    /**
     * Set only by the Fragment constructor. When non-null, the login screen is started through the
     * fragment, so the result arrives at that fragment's onActivityResult rather than the
     * activity's.
     */
    private Fragment mCurrentFragment;

    /**
     * Shared busy indicator: SignUpDialog shows it just before requestSignUp, and both loadFinish
     * and loadError dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The form currently open, replaced each time signUp or onActivityResult opens a new one.
     * requestSignUp dismisses it on success and on transport error.
     */
    private SignUpDialog mDialog;

    /**
     * City and line ids captured by signUp, so they are still available when the dialog submits,
     * possibly after a round trip through the login screen.
     */
    private String mCityId;

    private String mLineId;


    public HouseShowSignUpUtil(Activity activity) {
        mCurrentActivity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));
    }

    public HouseShowSignUpUtil(Fragment fragment) {
        mCurrentFragment = fragment;
        mCurrentActivity = fragment.getActivity();
        mProgressDialog = new ProgressDialog(mCurrentActivity);
        mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));
    }

    /**
     * log in to sign up
     *
     * @param cityId city id
     * @param lineId line id
     */
    public void signUp(String cityId, String lineId) {
        // The ids are stored before the login check, because on the login path they are only read
        // later, when the dialog opened by onActivityResult submits.
        mCityId = cityId;
        mLineId = lineId;
        // When isLoginState() is false, an alert with a login button replaces the form. Its cancel
        // button has no listener and just closes the alert.
        if (!AccountManger.getInstance().isLoginState()) {
            new FocusAlertDialog.Builder(mCurrentActivity).setTitle("登录后即可报名看房团").setCancelable(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.login, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login screen is opened through an intent action read from
                            // resources, with REQUEST_CODE_HOUSE_SHOW_LOG_IN so that
                            // onActivityResult can recognise its result.
                            Intent it = new Intent(mCurrentActivity.getString(R.string.action_log_in));
                            if (mCurrentFragment != null) {
                                mCurrentFragment.startActivityForResult(it, REQUEST_CODE_HOUSE_SHOW_LOG_IN);
                            } else {
                                mCurrentActivity.startActivityForResult(it, REQUEST_CODE_HOUSE_SHOW_LOG_IN);
                            }
                        }
                    }).create().show();
        } else {
            // Already logged in, so the form opens directly.
            mDialog = new SignUpDialog(mCurrentActivity);
            mDialog.show();
        }
    }

    /**
     * sign up
     */
    public void requestSignUp(String cityId, String lineId, String name, String signUpCount) {
        // The phone value posted is AccountManger's user name, the same value the dialog shows on
        // its phone line. The callbacks run later, so the progress dialog and mDialog are handled
        // there.
        new Request<BaseResponse>(mCurrentActivity).url(UrlUtils.getHouseShowSignUpUrl())
                .method(1).
                        postContent(UrlUtils.getHouseShowSignUpParam(cityId, lineId, name,
                                AccountManger.getInstance().getUserName(), signUpCount))
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        // Dismissed first, so every loadFinish outcome clears the busy indicator.
                        mProgressDialog.dismiss();
                        String tips = "";
                        // Error code 0 is success, and only then is the form dismissed. On any
                        // other code the form stays open and keeps the typed values for another
                        // attempt.
                        if (response != null && response.getErrorCode() == SIGN_UP_SUCCEED) {
                            tips = "报名成功!工作人员会尽快与您电话联系。";
                            CommonUtils.makeToast(tips);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        } else {
                            // A null response is reported as a network connection failure.
                            if (response == null) {
                                tips = "网络连接失败~请检查您的网络设置";
                            } else {
                                // Each listed code maps to its own message. Codes not listed, such
                                // as HOUSE_SHOW_NOT_EXIST (1), fall to the default text.
                                // PARAM_NOT_CORRECT and SYSTEM_ERROR share the same retry message.
                                switch (response.getErrorCode()) {
                                    case HOUSE_SHOW_OUT_OF_DATA:
                                        tips = "线路报名已结束";
                                        break;
                                    case TEL_DUPLICATE:
                                        tips = "手机号码已被占用";
                                        break;
                                    case NAME_NOT_CORRECT:
                                        tips = "姓名验证失败";
                                        break;
                                    case TEL_NOT_CORRECT:
                                        tips = "手机号码验证失败";
                                        break;
                                    case PARAM_NOT_CORRECT:
                                        tips = "报名不成功，请稍后重试";
                                        break;
                                    case SIGN_UP_DUPLICATE:
                                        tips = "您已报名了";
                                        break;
                                    case SYSTEM_ERROR:
                                        tips = "报名不成功，请稍后重试";
                                        break;
                                    default:
                                        tips = "报名失败";
                                        break;
                                }
                            }
                            CommonUtils.makeToast(tips);
                        }
                    }

                    // Cached responses are ignored; only a live result is acted on.
                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Unlike a rejected sign-up, a transport error closes the form as well as
                        // the progress dialog.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        mProgressDialog.dismiss();
                        CommonUtils.netErrorTost(errorCode);
                    }
                })
                .clazz(BaseResponse.class).exec();
    }

    /**
     * Must be called from the host's onActivityResult, or the fragment's when the Fragment
     * constructor was used. Only a RESULT_OK with REQUEST_CODE_HOUSE_SHOW_LOG_IN opens the form,
     * using the ids stored by signUp; anything else is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_HOUSE_SHOW_LOG_IN && resultCode == Activity.RESULT_OK) {
            mDialog = new SignUpDialog(mCurrentActivity);
            mDialog.show();
        }
    }

    /**
     * Form for the person's name and the number of people, with the phone line filled from
     * AccountManger's user name. It is an inner class so it can reach the outer progress dialog,
     * the stored ids and requestSignUp.
     */
    class SignUpDialog extends Dialog implements View.OnClickListener {

        private EditText mEtName;
        private EditText mEtSignUpCount;

        public SignUpDialog(Context context) {
            super(context, R.style.FocusDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, because Dialog
            // rejects window feature requests once content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_house_show_sign_up_dialog);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.sign_up).setOnClickListener(this);
            mEtName = (EditText) findViewById(R.id.name);
            mEtSignUpCount = (EditText) findViewById(R.id.sign_up_count);
            ((TextView) findViewById(R.id.phone)).setText("手机号：" + AccountManger.getInstance().getUserName());
            // Resizes the window for the soft keyboard and shows the keyboard when the dialog
            // appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.sign_up:
                    // The analytics event is logged on every tap of the submit button, before
                    // validation runs.
                    MobclickAgent.onEvent(mCurrentActivity, "确定报名按钮");
                    // Both fields must be non-empty before anything is sent.
                    if (TextUtils.isEmpty(mEtName.getText()) || TextUtils.isEmpty(mEtSignUpCount.getText())) {
                        CommonUtils.makeToast("用户名及报名人数不能为空");
                    } else {
                        // The count is compared as raw text, so only exactly "0" is rejected. The
                        // value is then sent as a string without parsing.
                        if ("0".equals(mEtSignUpCount.getText().toString())) {
                            CommonUtils.makeToast("报名人数不能为0");
                        } else {
                            // Progress is shown before the request, and requestSignUp's callbacks
                            // dismiss it.
                            mProgressDialog.show();
                            requestSignUp(mCityId, mLineId, mEtName.getText().toString(),
                                    mEtSignUpCount.getText().toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
