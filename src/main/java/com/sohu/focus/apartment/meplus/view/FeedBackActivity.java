/*
 * Collects feedback text and posts it to the feedback endpoint from the title bar's submit button,
 * which is enabled only while the text box is non-empty. A draft stored in preferences is loaded
 * into the box on create. The draft is overwritten with the sent text when the server rejects it
 * or the request fails, and cleared on success. The text watcher is attached before the draft is
 * restored, so a non-empty draft enables submit straight away.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈activity
 */
@BizAlias("yjfk")
public class FeedBackActivity extends BaseFragmentActivity {

    /**
     * Preference key for unsent text; read in onCreate and written by all three outcomes of
     * requestFeedBack.
     */
    private static final String FEED_BACK_DRAFT_KEY = "feed_back_draft";

    private EditText mFeedBackContent;
    private TextView mRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feed_back);
        initTitle();
        mFeedBackContent = (EditText) findViewById(R.id.feed_back_content);
        mRightView = (TextView) findViewById(R.id.right_view);
        // Submit starts grey and disabled; only the text watcher below turns it on.
        mRightView.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
        mRightView.setEnabled(false);
        mRightView.setClickable(false);
        // Registered before the draft text is set further down, so restoring a non-empty draft
        // fires afterTextChanged and enables submit.
        mFeedBackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole field rather than the change; whitespace-only text counts as
                // non-empty, because TextUtils.isEmpty tests only for null or zero length.
                if (TextUtils.isEmpty(mFeedBackContent.getText().toString())) {
                    mRightView.setTextColor(getResources().getColor(R.color.standard_text_light_gray));
                    mRightView.setEnabled(false);
                    mRightView.setClickable(false);
                } else {
                    mRightView.setTextColor(getResources().getColor(R.color.title_text_font_selector));
                    mRightView.setEnabled(true);
                    mRightView.setClickable(true);
                }
            }
        });
        //读取草稿文字
        mFeedBackContent.setText(PreferenceManger.getInstance().getDefaultStringData(FEED_BACK_DRAFT_KEY, ""));
        MobclickAgent.onEvent(this, "意见反馈");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing here does not store the current text, so only text from a failed
                // submission survives as a draft.
                finish();
                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
            }
        });
        TextView tv = (TextView) findViewById(R.id.left_view);
        tv.setText(" ");

        mTitleHelper.setCenterView("意见反馈");
        // onCreate calls initTitle before it looks up right_view and disables it, so the label and
        // listener set here stay, but the button starts disabled.
        mTitleHelper.setRightView("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFeedBack();
            }
        });

    }

    private void requestFeedBack() {

        // Kept final so the asynchronous callbacks save exactly the text that was sent, even if
        // the box is edited while the request runs.
        final String content = mFeedBackContent.getText().toString();
        // Repeats the empty check because this method only reads the field and does not rely on
        // the button state.
        if (TextUtils.isEmpty(content)) {
            showToast("反馈内容不能为空~");
        } else {
            // Sends the content built by getFeedBackParam as the request body, with caching off so
            // each tap reaches the server.
            new Request<BaseModel>(this).cache(false).clazz(BaseModel.class)
                    .url(UrlUtils.getFeedBackUrl()).method(1).postContent(UrlUtils.getFeedBackParam(content)).listener(new ResponseListener<BaseModel>() {
                @Override
                public void loadFromCache(BaseModel response, long dataTime) {

                }

                @Override
                public void loadFinish(BaseModel response, long dataTime) {
                    // Error code 0 clears the draft to an empty string and closes with the same
                    // slide-out as the back button. Any other code keeps the screen open and
                    // stores the sent text as the draft.
                    if (response.getErrorCode() == 0) {
                        showToast("已收录,感谢您的反馈");
                        PreferenceManger.getInstance().saveDefaultData(FEED_BACK_DRAFT_KEY, "");
                        finish();
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
                    } else {
                        showToast("提交反馈失败，请重试!");
                        PreferenceManger.getInstance().saveDefaultData(FEED_BACK_DRAFT_KEY, content);
                    }
                }

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    // Network failure also stores the sent text, and the screen stays open for
                    // another attempt.
                    PreferenceManger.getInstance().saveDefaultData(FEED_BACK_DRAFT_KEY, content);
                    showToast(getString(R.string.no_network));
                }
            }).tag(BaseModel.class.getSimpleName()).exec();
        }
    }
}
