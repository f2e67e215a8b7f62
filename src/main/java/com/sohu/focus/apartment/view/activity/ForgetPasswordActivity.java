/*
 * Lets a user ask for a password reset by email. The send button runs validation, and only a
 * non-empty address matching the pattern is posted to the find-password URL. A progress dialog
 * shown before the request is dismissed in both the finish and error callbacks. A response error
 * code of 0 shows a success toast and closes the screen; any other code, or a network error,
 * leaves the screen open with a toast.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 忘记密码Activity
 *
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText mFindPwEmail;
    private Button mSendEmail;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forget_password);
        initTitle();
        initView();
    }

    @Override
    protected void initTitleView() {
        // The base setup runs first so mTitleHelper is ready before the back action and title are
        // set.
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleHelper.setCenterView(getResources().getString(R.string.find_password));
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mFindPwEmail = (EditText) findViewById(R.id.find_pw_email);
        mSendEmail = (Button) findViewById(R.id.send_email);
        mSendEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                todo();
            }
        });
    }

    private boolean checkEmail(String email){
        String format = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
        return email.matches(format);
    }

    private void todo() {
        String email = mFindPwEmail.getText().toString();
        // Emptiness is checked before the pattern so a blank field gets its own hint rather than
        // the format error.
        if (!TextUtils.isEmpty(email)) {
            if(checkEmail(email)) {
                request(email);
            }else{
                showToast(R.string.email_format_error_tip);
            }
        } else {
            showToast(R.string.email_null_tip);
        }
    }

    private void request(String email) {
        mProgressDialog.show();
        // Caching is off and loadFromCache is empty, so only a live response reaches the UI.
        new Request<BaseResponse>(this).cache(false)
                .url(UrlUtils.getFindPasswordUrl()).method(1).postContent(UrlUtils.getFindPasswordParam(email))
                .clazz(BaseResponse.class).listener(new ResponseListener<BaseResponse>() {
            @Override
            public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(BaseResponse response, long dataTime) {
                mProgressDialog.dismiss();
                // Only error code 0 counts as success; the screen finishes so the user returns to
                // where they came from.
                if (response.getErrorCode() == 0) {
                    showToast(R.string.reset_password_success_tip);
                    finish();
                } else {
                    showToast(R.string.reset_password_failed_tip);
                }

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // The dialog must be dismissed here too, or a failed request would leave it
                // showing.
                mProgressDialog.dismiss();
                showToast(getString(R.string.server_err));
            }
        }).tag(BaseResponse.class.getSimpleName()).exec();
    }
}
