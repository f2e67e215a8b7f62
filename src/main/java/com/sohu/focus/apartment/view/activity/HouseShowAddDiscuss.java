/*
 * Lets the user write a comment, or a reply to a named user, for the line and city ids taken from
 * the intent, and posts it to the add-discussion endpoint. Focus on the edit box drives the soft
 * keyboard. Focus is requested 400 ms after creation, which opens the keyboard, and each exit path
 * clears focus first, which closes it. A text watcher recolours the submit view according to
 * whether there is text, and trims input beyond 140 characters. A successful post sets RESULT_OK
 * before the page closes; a failed one leaves it open and shows a toast.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 发布评论处
 */
public class HouseShowAddDiscuss extends BaseFragmentActivity implements View.OnClickListener ,View.OnFocusChangeListener{

    private EditText mReplyEdit;
    private String mCityId;
    private String mLineId;
    private ProgressDialog mProgressDialog;
    /**
     * Holds -1 when the intent has no user_id. In that case the reply title is hidden, and -1 is
     * still passed along with the comment parameters.
     */
    private int mUserId;
    private String mNickName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_discuss);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交......");

        mUserId = getIntent().getIntExtra("user_id",-1);
        mCityId = getIntent().getStringExtra("city_id");
        mLineId = getIntent().getStringExtra("house_show_lineId");
        mNickName = getIntent().getStringExtra("nick_name");

        initViews();
        keyBoardHandle();
    }

    private void initViews() {
        initTitle();
        mReplyEdit = (EditText) findViewById(R.id.reply_content);
        mReplyEdit.addTextChangedListener(new MyTextWatcher());

        // A real user id turns the page into a reply, titled with mNickName.
        if (mUserId == -1) {
            findViewById(R.id.reply_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.reply_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.reply_title)).setText("回复"+mNickName);
        }
    }

    private void keyBoardHandle() {
        mReplyEdit.setOnFocusChangeListener(this);
        // Focus is requested after 400 ms rather than immediately. The focus listener attached on
        // the line above then opens the keyboard.
        mReplyEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReplyEdit.requestFocus();
            }
        },400);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // SHOW_FORCED asks the input method to show even though the request did not come from
            // a user touch on the field.
            imm.showSoftInput(mReplyEdit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView(getString(R.string.house_show_write_discuss_title));
        mTitleHelper.setRightView(getString(R.string.title_submit), this);
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.bg_title_font_press));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finishClick();
                break;
            case R.id.right_view:
                // Blank text sends nothing, but the analytics event below is recorded on every tap
                // of submit.
                if (CommonUtils.notEmpty(mReplyEdit.getText().toString()))  {
                    submitComment(mReplyEdit.getText().toString());
                }
                MobclickAgent.onEvent(this, "看房团评论提交");
                break;
        }


    }

    private void submitComment(String replyContent) {
        // Clearing focus closes the keyboard through onFocusChange before the progress dialog
        // appears.
        mReplyEdit.clearFocus();
        mProgressDialog.show();
        new Request<BaseResponse>(this).url(UrlUtils.getAddDiscussUrl())
                .method(1)
                .postContent(UrlUtils.getAddDiscussParam(mCityId, mLineId, replyContent,mUserId))
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        // The dialog is dismissed in both loadFinish and loadError, so it never
                        // outlives the request's answer.
                        mProgressDialog.dismiss();
                        // An error code of 0 counts as success. The caller then receives
                        // RESULT_OK, and any other code keeps the text so it can be sent again.
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("发布成功");
                            setResult(RESULT_OK);
                            finishClick();
                        } else {
                            CommonUtils.makeToast("发布失败");
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        CommonUtils.makeToast("网络错误");
                    }
                }).clazz(BaseResponse.class).exec();
    }

    @Override
    public void finish() {
        // Clearing focus here closes the keyboard on every path that finishes the activity, not
        // only on the title's left view.
        mReplyEdit.clearFocus();
        super.finish();
    }
    private void finishClick() {
        mReplyEdit.clearFocus();
        scrollToFinishActivity();
    }

    class MyTextWatcher implements TextWatcher {
        /**
         * Stores the sequence passed to beforeTextChanged; afterTextChanged tests its length to
         * decide both the colour and whether to trim.
         */
        private CharSequence temp;
        private int selectionStart ;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = mReplyEdit.getSelectionStart();
            selectionEnd = mReplyEdit.getSelectionEnd();

            // The right view turns white when there is text and goes back to the initial pressed
            // colour when the field is empty.
            if (temp.length() > 0) {
                mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.white));
            }else {
                mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.bg_title_font_press));
            }

            // Over 140 characters, the excess characters just before the cursor are removed. For example,
            // typing the 141st character with the cursor at 141 deletes the range 140 to 141.
            // setText runs this watcher again, but the length is then 140, so it stops.
            if (temp.length() > 140) {
                int excess = s.length() - 140;
                // The start is clamped at 0 when the cursor sits close to the beginning. For
                // example, 145 characters with the cursor at 3 give excess 5 and cut max(0, -2) =
                // 0, so characters 0 to 5 are removed.
                int cut = Math.max(0, selectionEnd - excess);
                s.delete(cut, cut + excess);
                mReplyEdit.setText(s);
                mReplyEdit.setSelection(cut);
                Toast.makeText(HouseShowAddDiscuss.this, "限制输入140个字", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
