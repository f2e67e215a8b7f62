/*
 * Lets the user write a reply to a comment in a group and post it. onCreate reads the "group_id"
 * and "comment_id" extras, builds the title bar and attaches a watcher that keeps a character
 * counter current. The "发表" button sends only when both ids are present and the text is longer
 * than ten characters. It shows a progress dialog that both network callbacks dismiss. On a
 * successful result the activity returns RESULT_OK to its caller and closes.
 */
package com.sohu.focus.apartment.build.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.ResponseContent;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 写回应
 */
public class ResponseActivity extends BaseFragmentActivity {

    private EditText mResponseEdit;

    private String mGroupId;
    private String mCommentId;
    private TextView mResponseCount;
    private String mResponseContent;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.response_layout);
        // Either id is null when the extra is missing, and publishing then does nothing.
        mGroupId = getIntent().getStringExtra("group_id");
        mCommentId = getIntent().getStringExtra("comment_id");
        initTitle();
        initView();
        MobclickAgent.onEvent(ResponseActivity.this,"写回应");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView("写回应");
        mTitleHelper.setLeftView("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleHelper.setRightView("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty id the tap is ignored silently, with no toast.
                if(CommonUtils.notEmpty(mGroupId) && CommonUtils.notEmpty(mCommentId)){
                    // length() counts characters, so exactly ten is rejected: 10 characters give
                    // the toast and 11 send.
                    if(mResponseEdit.length() > 10){
                        // The dialog is stored in the field because the success and error
                        // callbacks look it up there to dismiss it.
                        mProgressDialog = new ProgressDialog(ResponseActivity.this);
                        mProgressDialog.setMessage(getString(R.string.uploading));
                        mProgressDialog.show();
                        sendResponse();
                    }else {
                        CommonUtils.makeToast("回应内容需要大于10字");
                    }
                }

            }
        });
    }

    private void initView() {
        mResponseEdit = (EditText) findViewById(R.id.response_info);
        mResponseCount = (TextView) findViewById(R.id.response_count);
        mResponseEdit.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can count it.
            temp=s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if(mResponseEdit !=null && mResponseCount !=null){
                // Shows the current length over 200, e.g. "15/200" after fifteen characters.
                mResponseCount.setText(temp.length() + "/200");
            }
        }
    };

    private void sendResponse() {
        // The text is read at send time, so it holds whatever was typed when publish was tapped.
        mResponseContent = mResponseEdit.getText().toString();
        // Caching is turned off for this post, and loadFromCache below is left empty.
        new Request<ResponseContent>(ResponseActivity.this)
                .url(UrlUtils.getResponseUrl()).cache(false)
                .method(1)
                .postContent(UrlUtils.getResponcePost(mGroupId, mCommentId, mResponseContent))
                .clazz(ResponseContent.class)
                .listener(new ResponseListener<ResponseContent>() {

                    @Override
                    public void loadFromCache(ResponseContent cacheResponse,
                            long dataTime) {

                    }

                    @Override
                    public void loadFinish(ResponseContent response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response != null) {
                            // Only error code 0 with a true result counts as success. A null
                            // response or a non-zero code just closes the dialog with no message.
                            if (response.getErrorCode() == 0) {
                                if (response.getData().isResult()) {
                                    CommonUtils.makeToast("回应已经提交");
                                    // The result lets the starting screen know a reply was posted.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    CommonUtils.makeToast("回应提交失败");
                                }
                            }
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Network failures are reported through the shared helper, and the screen
                        // stays open so the text can be sent again.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();

    }
}
