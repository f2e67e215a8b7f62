/*
 * Collects free-text feedback about a house-show line from the line_id and city_id extras and
 * posts it together with the user's phone and sign-in name. The title bar's submit action checks
 * that the trimmed text is non-empty before requestSubmitContent sends it, and a TextWatcher
 * colors that action red while the input has text and dark gray when it is empty. A successful
 * response closes the page, while a failure keeps it open with the text in place.
 */
package com.sohu.focus.apartment.view.activity;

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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 看房团意见反馈页面
 */
@BizAlias(value = "kftyjfk")
public class HouseShowFeedBackActivity extends BaseFragmentActivity {
    private EditText mFeedBackET;
    private ProgressDialog mProgressDialog;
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
        MobclickAgent.onEvent(this,"看房团意见反馈");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseShowFeedBackActivity.this.scrollFromTopToFinishActivity();
            }
        });
        mTitleHelper.setCenterViewText("意见反馈");
        mTitleHelper.setRightView("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so nothing is sent and a toast is shown
                // instead.
                if(CommonUtils.notEmpty(HouseShowFeedBackActivity.this.mFeedBackET.getText().toString().trim())){
                    requestSubmitContent();
                }else{
                    CommonUtils.makeToast("提交的内容不能为空");
                }
            }
        });
        // Starts gray because the input is empty when the title is built.
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_dark_gray));
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mFeedBackET = (EditText) findViewById(R.id.houseshow_feecback_et);
        mFeedBackET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The color follows the current length: any character turns the submit text red,
                // and clearing the input turns it back to gray.
                if(s.length()>0){
                    mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_red));
                }else if(s.length()==0){
                    mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_dark_gray));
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
        // Every finish, including the one after a successful submit, uses the slide-to-bottom exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
    }

    private void requestSubmitContent() {
        // Shown only if not already visible, so repeated taps do not call show again on an open
        // dialog.
        if(mProgressDialog!=null&&!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
        // 封装后的request调用
        new Request<BaseModel>(HouseShowFeedBackActivity.this)
                .cache(false)
                .clazz(BaseModel.class)
                .url(UrlUtils.getHouseShowFeedBackUrl())
                .postContent("&lineId="+mLineId+"&mobile="+getPhoneNum()+"&realName="+encodeParam(getPreferenceManager().getDefaultStringData("signin_name",""))
                        + "&content=" +encodeParam(mFeedBackET.getText().toString().trim())+"&cityId="+mCityId)
                .method(1)
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFinish(BaseModel response, long dataFromLocal) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // errorCode 0 means success, which shows a toast and closes the page; any
                        // other code leaves the page open for another try.
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("提交成功！");
                            overridePendingTransitions();
                            finish();
                        } else {
                            CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                        }
                    }

                    @Override
                    public void loadFromCache(BaseModel cacheResponse,
                                              long dataFromLocal) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Network errors are reported through netErrorTost with the error code,
                        // and the text stays in the input.
                        CommonUtils.netErrorTost(errorCode);
                    }

                })
                .exec();
    }

    private static String encodeParam(String value) {
        try {
            // Every Java platform must support UTF-8, so the fallback that returns the raw value
            // is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String getPhoneNum() {
        // Prefers the phone stored at sign-in, then the account user name, and sends an empty
        // string when neither is set.
        String phoneNum = "";
        if (CommonUtils.notEmpty(getPreferenceManager().getDefaultStringData("signin_phone", ""))){
            phoneNum = getPreferenceManager().getDefaultStringData("signin_phone", "");
        } else if (CommonUtils.notEmpty(AccountManger.getInstance().getUserName())) {
            phoneNum = AccountManger.getInstance().getUserName();
        }
        return phoneNum;
    }
}
