/*
 * Feedback screen for one tour line, identified by the line and city ids from the intent. Typing
 * turns the submit text red, and an empty field turns it gray. Submitting blank text shows a toast
 * instead. Otherwise one POST is sent with line id, phone, sign-in name, trimmed text and city id,
 * each form value URL-encoded through encodeField. A successful response finishes the activity; a
 * failed response or a network error only shows a toast.
 */
package com.sohu.focus.apartment.house.show.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

@BizAlias("kftyjfk")
public class HouseShowFeedBackActivity extends BaseFragmentActivity {

    private EditText mFeedBackET;

    private String mLineId;

    private String mCityId;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_houseshow_feedback);
        mLineId = getIntent().getStringExtra("line_id");
        mCityId = getIntent().getStringExtra("city_id");
        initTitle();
        initView();
        MobclickAgent.onEvent(this, "看房团意见反馈");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollFromTopToFinishActivity();
            }
        });
        mTitleHelper.setCenterViewText("意见反馈");
        mTitleHelper.setRightView("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the trimmed text, so whitespace-only input is rejected even
                // though afterTextChanged has already turned the button red.
                if (CommonUtils.notEmpty(mFeedBackET.getText().toString().trim())) {
                    requestSubmitContent();
                } else {
                    CommonUtils.makeToast("提交的内容不能为空");
                }
            }
        });
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_gray));
    }

    /**
     * Created in initView, which runs after initTitleView. This is fine because the submit click
     * that uses it can only happen afterwards.
     */
    private ProgressDialog mProgressDialog;

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mFeedBackET = (EditText) findViewById(R.id.houseshow_feecback_et);
        mFeedBackET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The color follows the raw, untrimmed length; the else branch covers exactly the
                // empty case.
                if (s.length() > 0) {
                    mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_red));
                } else if (s.length() == 0) {
                    mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_gray));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
    }

    private void requestSubmitContent() {
        // The dialog is shown before the request is sent. Both the finish callback and the error
        // callback dismiss it.
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        new Request<BaseModel>(this).cache(false).clazz(BaseModel.class).url(UrlUtils.getHouseShowFeedBackUrl())
                .postContent("&lineId=" + mLineId
                                + "&mobile=" + encodeField(getPhoneNum())
                                + "&realName=" + encodeField(getPreferenceManager().getDefaultStringData("signin_name", ""))
                                + "&content=" + encodeField(mFeedBackET.getText().toString().trim())
                                + "&cityId=" + mCityId
                ).method(1).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFromCache(BaseModel response, long lastModified) {

            }

            @Override
            public void loadFinish(BaseModel response, long lastModified) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.getErrorCode() == 0) {
                    CommonUtils.makeToast("提交成功！");
                    overridePendingTransitions();
                    finish();
                } else {
                    CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
    }

    /**
     * URL-encodes a value as UTF-8, so "a b" becomes "a+b". String.valueOf turns null into the
     * text "null" before encoding. UTF-8 support is required on the platform, so the catch branch,
     * which returns the raw text, is only a fallback.
     */
    private static String encodeField(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Lookup order: stored sign-in phone, then account user name, then an empty string.
     */
    private String getPhoneNum() {
        String phoneNum = "";
        if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))) {
            phoneNum = getPreferenceManager().getDefaultStringData("signin_phone", "");
        } else if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
            phoneNum = AccountManger.getInstance().getUserName();
        }
        return phoneNum;
    }

}
