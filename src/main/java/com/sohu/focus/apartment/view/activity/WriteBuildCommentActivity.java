/*
 * Lets a user write a review of a residential development: four star ratings, a 10–200 character
 * text (typed or filled in from a voice-input screen), recommended layouts chosen on another
 * screen, a "have visited" toggle, and up to six photos held by a PhotoShowFragment. Rating and
 * text changes are posted as messages keyed by view id to mHandler, which updates the score and
 * character-count labels. Submit first runs checkCommentVailable, which also stores the
 * URL-encoded text that getSubmitContent then puts into the request body. On success it binds any
 * pending photos to the returned comment id, sets the result, and runs eventWindowPop. That step
 * either finishes the activity or shows an event dialog whose buttons finish it.
 */
package com.sohu.focus.apartment.view.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.build.BuildCommentResultBean;
import com.sohu.focus.apartment.model.event.EventModel;
import com.sohu.focus.apartment.model.event.NeedEventPopModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowFragment;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.umeng.analytics.MobclickAgent;

/**
 * 小区写点评 界面
 */
@BizAlias("xdp")
public class WriteBuildCommentActivity extends BaseFragmentActivity implements OnRatingBarChangeListener, OnClickListener {

    /**
     * Request code for the layout-picker screen; onActivityResult reads the comma-separated layout
     * ids it returns.
     */
    private final static int GET_LAYOUTID_STR_SUCCEED = 111;// 获取户型字符串，成功
    /**
     * Request code for VoiceInputActivity; its result replaces the comment text.
     */
    private final static int GET_VOICE_INPUT_TEXT = 222;

    private String mCityId;
    private String mBuildId;
    private String mPhoneNum;
    private String mPhonePrefix;
    private String mBuildName;
    private String mGroupId;
    private String mCommentId;
    /**
     * URL-encoded, trimmed comment text, written only by checkCommentVailable when validation
     * passes and read right after in onClick, so validation must run before the body is built.
     */
    private String encodeCommentStr;
    private boolean isStopScrollFlg;
    private ScrollView mCommentScrollView; // 评点界面父类容器
    private RatingBar mCommentComprehensiveRB; // 综合评分容器
    private RatingBar mCommentLayoutRB; // 户型评分
    private RatingBar mCommentTrafficRB; // 交通评分
    private RatingBar mCommentComplementRB; // 配套评分
    private EditText mCommentTextInfoET; // 评点内容
    private TextView mCommentTextNumTV; // 显示输入的字数
    private PhotoShowFragment mPhotoFragment; // 显示照片的容器
    private TextView mCommentComprehensiveScoreTV; // 综合评分
    private TextView mCommentLayoutScoreTV; // 户型评分
    private TextView mCommentTrafficScoreTV; // 交通评分
    private TextView mCommentComplementScoreTV; // 配套评分
    private TextView mCommentRecommendLayoutNumTV; // 推荐户型个数
    private TextView mCommentBeThereText; // 是否去过小区--文字
    private LinearLayout mVoiceInputLayout;//语音输入
    private ImageView mCommentBeThereSB; // 是否去过
    /**
     * Mirrors the selected state of mCommentBeThereSB and is sent as bePresent; it starts false,
     * so a review is submitted as "not visited" unless toggled.
     */
    private boolean selectBeThereSB = false; // 是否去过小区
    private Button mCommentSubmitBT;
    /**
     * Comma-separated layout ids from the picker, sent as huxings; it stays empty until a layout
     * result arrives, so the body then ends with "huxings=".
     */
    private String mLayoutIdStr = "";
    private RelativeLayout mCommentRecommendLayoutLL;
    private LinearLayout mCommentStarInfoLL;

    private ProgressDialog mProgressDialog;
    /**
     * Set only when both city id and group id are non-empty, so every photo step checks it for
     * null first.
     */
    private Fragment uploadPicFragment = null;

    /**
     * Dispatches on msg.what, which holds the id of the view that changed, and msg.obj, a boxed
     * int. For example a layout rating of 3.5 arrives as 3 and shows "3分", and a 42-character text
     * shows "42/200". The overall rating is shown as a text label instead of a score.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == mCommentComprehensiveRB.getId()) {
                mCommentComprehensiveScoreTV.setText(getComprehensiveContent((Integer) msg.obj));
            } else if (msg.what == mCommentLayoutRB.getId()) {
                mCommentLayoutScoreTV.setText(msg.obj + "分");
            } else if (msg.what == mCommentTrafficRB.getId()) {
                mCommentTrafficScoreTV.setText(msg.obj + "分");
            } else if (msg.what == mCommentComplementRB.getId()) {
                mCommentComplementScoreTV.setText(msg.obj + "分");
            } else if (msg.what == mCommentTextInfoET.getId()) {
                mCommentTextNumTV.setText(msg.obj + "/200");
            }
        }
    };

    /**
     * Asks the photo fragment to redraw its photos; onResume posts to it with a 100 ms delay, so
     * the refresh runs after the resume has finished.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null != uploadPicFragment) {
                ((PhotoShowFragment) uploadPicFragment).refreshPhoto(null, null);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_build_comment);
        // The extra keys here are the same ones onClick forwards to the layout picker, so both
        // screens must agree on them.
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mPhoneNum = getIntent().getStringExtra("phone_numer");
        mPhonePrefix = getIntent().getStringExtra("number");
        mBuildName = getIntent().getStringExtra("builds");
        mGroupId = getIntent().getStringExtra("group_id");
        // initView must run after the extras are read, because initUploadPicFragment builds the
        // photo key from mCityId and mGroupId.
        initTitle();
        initView();
        // Clears the stored layout selection so the picker starts empty; it is cleared again after
        // a successful submit and when the user confirms leaving.
        PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
        MobclickAgent.onEvent(this, "写点评");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRefreshHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The title's back button takes the same confirm-before-leaving path as the hardware back
        // key.
        mTitleHelper.setLeftView(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.write_comment));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the activity closes only through the confirmation dialog in
        // onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));

        mCommentComprehensiveRB = (RatingBar) findViewById(R.id.comment_comprehensive_rb);
        mCommentComprehensiveScoreTV = (TextView) findViewById(R.id.comment_comprehensive_score);
        mCommentComprehensiveRB.setOnRatingBarChangeListener(this);

        mCommentStarInfoLL = (LinearLayout) findViewById(R.id.comment_star_info_ll);
        // The three detail ratings stay hidden until the first overall rating is set, and
        // onRatingChanged reveals them.
        mCommentStarInfoLL.setVisibility(View.GONE);
        // Gives the container animated appearing transitions, so revealing the details animates.
        mCommentStarInfoLL.setLayoutTransition(getTransitonAnim());

        mCommentLayoutRB = (RatingBar) findViewById(R.id.comment_layout_rb);
        mCommentLayoutScoreTV = (TextView) findViewById(R.id.comment_layout_score);
        mCommentLayoutRB.setOnRatingBarChangeListener(this);

        mCommentTrafficRB = (RatingBar) findViewById(R.id.comment_traffic_rb);
        mCommentTrafficScoreTV = (TextView) findViewById(R.id.comment_traffic_score);
        mCommentTrafficRB.setOnRatingBarChangeListener(this);

        mCommentComplementRB = (RatingBar) findViewById(R.id.comment_complement_rb);
        mCommentComplementScoreTV = (TextView) findViewById(R.id.comment_complement_score);
        mCommentComplementRB.setOnRatingBarChangeListener(this);

        mCommentScrollView = (ScrollView) findViewById(R.id.comment_scroll_view);
        // The same listener is attached to the scroll view and to the text field, but it only acts
        // when the touched view is the text field.
        mCommentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());

        mCommentTextInfoET = (EditText) findViewById(R.id.comment_text_info);
        mCommentTextInfoET.setOnTouchListener(new ScrollViewOntouchLisitener());
        mCommentTextNumTV = (TextView) findViewById(R.id.comment_text_num);
        mCommentTextInfoET.addTextChangedListener(mTextWatcher);

        // Allows at most six photos; the fragment is added only when city and group ids exist.
        initUploadPicFragment(6);
        mCommentRecommendLayoutLL = (RelativeLayout) findViewById(R.id.comment_recommend_layout);
        mCommentRecommendLayoutNumTV = (TextView) findViewById(R.id.comment_recommend_layout_num);
        mCommentRecommendLayoutLL.setOnClickListener(this);
        
        mVoiceInputLayout = (LinearLayout) findViewById(R.id.voice_input_layout);
        mVoiceInputLayout.setOnClickListener(this);

        mCommentBeThereSB = (ImageView) findViewById(R.id.comment_be_there_sb);
        mCommentBeThereSB.setOnClickListener(this);

        mCommentBeThereText = (TextView) findViewById(R.id.comment_be_there_text);
        mCommentBeThereText.setOnClickListener(this);

        mCommentSubmitBT = (Button) findViewById(R.id.comment_submit_bt);
        mCommentSubmitBT.setOnClickListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The first change to the overall rating reveals the detail ratings; later changes find
        // them already visible and skip this.
        if (ratingBar.getId() == mCommentComprehensiveRB.getId() && mCommentStarInfoLL.getVisibility() == View.GONE) {
            mCommentStarInfoLL.setVisibility(View.VISIBLE);
        }
        // Drops the fraction of the rating before posting it to mHandler under the bar's id, so
        // the labels always show whole numbers.
        sendMessage(ratingBar.getId(), (int) (rating));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.voice_input_layout:
            BizIntent voiceIntent = new BizIntent(this, VoiceInputActivity.class);
            // Pre-fills the voice screen with the current text so the user can keep editing it
            // there.
            if(mCommentTextInfoET != null && mCommentTextInfoET.length() > 0){
                voiceIntent.putExtra("voice_input_text", mCommentTextInfoET.getText().toString());
            }
            startActivityForResult(voiceIntent, GET_VOICE_INPUT_TEXT);
            overridePendingTransitions();
            break;
        case R.id.comment_recommend_layout:

            Intent intent = new BizIntent(this, MoreDetailSizeData.class);
            intent.putExtra("city_id", mCityId);
            intent.putExtra("build_id", mBuildId);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("number", mPhonePrefix);
            intent.putExtra("phone_numer", mPhoneNum);
            intent.putExtra("builds", mBuildName);
            intent.putExtra("isCheckLayout", true);// 发表点评界面
            startActivityForResult(intent, GET_LAYOUTID_STR_SUCCEED);
            break;
        // The image and the text label share the toggle by falling through to the same case.
        case R.id.comment_be_there_sb:
            // 是否去过小区
        case R.id.comment_be_there_text:
            // Flips both the image's selected state and selectBeThereSB so the two stay in step.
            if (selectBeThereSB) {
                mCommentBeThereSB.setSelected(false);
                selectBeThereSB = false;
            } else {
                mCommentBeThereSB.setSelected(true);
                selectBeThereSB = true;
            }
            break;
        case R.id.comment_submit_bt:
            // 提交一点评
            if (checkCommentVailable()) {
                // The photo key is "cityId_groupId", the same key used to create the photo
                // fragment and to save, bind and delete photos elsewhere.
                setUploadImgTag(mCityId + "_" + mGroupId);
                // Ratings are cast to whole numbers; the complement rating is passed before the
                // traffic rating to match getSubmitContent's parameter order (peiTao, then
                // jiaoTong).
                submitCommentRequest(mCityId, mGroupId,
                getSubmitContent(encodeCommentStr, (int) mCommentComprehensiveRB.getRating(), (int) mCommentLayoutRB.getRating(), (int) mCommentComplementRB.getRating(),
                        (int) mCommentTrafficRB.getRating(), selectBeThereSB, mLayoutIdStr));
            }

            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The layout result is applied only when resultCode is -1 (Activity.RESULT_OK); a
        // cancelled picker leaves the earlier selection alone.
        if (resultCode == -1 && requestCode == GET_LAYOUTID_STR_SUCCEED) {
            // 保存选中的户型ID字符串，并显示选中的个数
            mLayoutIdStr = data.getStringExtra("RecommandLayoutIdStr");
            if (TextUtils.isEmpty(data.getStringExtra("RecommandLayoutIdStr"))) {
                mCommentRecommendLayoutNumTV.setText("");
            } else {
                // The shown number is the count of comma-separated ids: "12,15,20" splits into
                // three parts and shows "3".
                String[] layoutIdStr = data.getStringExtra("RecommandLayoutIdStr").split(",");
                mCommentRecommendLayoutNumTV.setText(layoutIdStr.length + "");
            }
        } else if (requestCode == 400) {
            // Request code 400 saves photos under the same city/group key, whatever the result
            // code is.
            PhotoEventUtils.savePic(mCityId + "_" + mGroupId, this, 0);
        } else if (requestCode == GET_VOICE_INPUT_TEXT &&
                data != null && data.getStringExtra("voice_input_text") != null) {
            if(mCommentTextInfoET != null){
                mCommentTextInfoET.setText(data.getStringExtra("voice_input_text"));
                // Moves the cursor to the end of the text that replaced the old contents.
                mCommentTextInfoET.setSelection(mCommentTextInfoET.length());
            }
        }
    }

    /**
     * 初始化图片的Fragment
     */
    private void initUploadPicFragment(int fragmentSize) {
        // Without both ids there is no photo key, so no photo fragment is created and
        // uploadPicFragment stays null.
        if (!TextUtils.isEmpty(mCityId) && !TextUtils.isEmpty(mGroupId)) {
            FragmentManager fm = getSupportFragmentManager();
            // Reuses a fragment already in the container, such as one the FragmentManager
            // restored, so a second one is not added on top.
            uploadPicFragment = fm.findFragmentById(R.id.comment_pic_upload_ll);
            if (uploadPicFragment == null) {
                // mCommentId is still null here because it is set only after a successful submit.
                uploadPicFragment = PhotoShowFragment.getInstance(mCityId + "_" + mGroupId, 0, fragmentSize,
                null, mCommentId, null);
                fm.beginTransaction().add(R.id.comment_pic_upload_ll, uploadPicFragment).commit();
            }
        }
    }

    /**
     * 检测提交的点评是否有效
     * 
     * @return true 有效的评论；false 无效的评论
     */
    private boolean checkCommentVailable() {
        // The four rating checks run in order and stop at the first unrated bar (0 stars). Each
        // shows the same prompt and scrolls to the top, where the rating bars are.
        if (mCommentComprehensiveRB.getRating() <= 0 || mCommentComprehensiveRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentLayoutRB.getRating() <= 0 || mCommentLayoutRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentTrafficRB.getRating() <= 0 || mCommentTrafficRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentComplementRB.getRating() <= 0 || mCommentComplementRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentTextInfoET.getText().toString().length() < 10) {
            CommonUtils.makeToast("评价内容请不要小于10个字");
            return false;
        } else if (mCommentTextInfoET.getText().toString().length() > 200) {
            CommonUtils.makeToast("评价内容请不要大于200字");
            return false;
        } else if (CommonUtils.isContainMobileNum(mCommentTextInfoET.getText().toString().trim())
        || CommonUtils.isContainHttpUrl(mCommentTextInfoET.getText().toString().trim())) {
            CommonUtils.makeToast("请不要包含手机号或网址");
            return false;
        } else {
            // 提交一点评
            encodeCommentStr = CommonUtils.toURLEncoded(mCommentTextInfoET.getText().toString().trim());
            return true;
        }
    }

    /**
     * 返回星级对应的内容
     */
    private String getComprehensiveContent(int rating) {
        // Ratings outside 1–5, such as 0 when a bar is cleared, map to an empty label.
        String strContent = "";
        if (rating == 1) {
            strContent = getResources().getString(R.string.ratingbar_no_interest);
        } else if (rating == 2) {
            strContent = getResources().getString(R.string.ratingbar_tangle);
        } else if (rating == 3) {
            strContent = getResources().getString(R.string.ratingbar_want_look);
        } else if (rating == 4) {
            strContent = getResources().getString(R.string.ratingbar_has_plan);
        } else if (rating == 5) {
            strContent = getResources().getString(R.string.ratingbar_want_buy);
        }
        return strContent;
    }

    /**
     * 发送消息
     */
    private void sendMessage(int msg, int arg) {
        // Posts through mHandler so all label updates run on that handler's thread. The int is
        // boxed into obj, which the handler casts back to Integer.
        Message message = mHandler.obtainMessage(msg);
        message.obj = arg;
        message.sendToTarget();
    }

    private void submitCommentRequest(String cityId, String groupId, String submitContent) {
        // The dialog is dismissed in both loadFinish and loadError, so it never stays up once the
        // request ends.
        mProgressDialog.show();
        // Cache is off, so every submit reaches the server; the body is the form-encoded string
        // from getSubmitContent.
        new Request<BuildCommentResultBean>(this).url(UrlUtils.getSubmitCommentUrl(cityId, groupId)).cache(false)
        .clazz(BuildCommentResultBean.class).method(1).postContent(submitContent)
        .listener(new ResponseListener<BuildCommentResultBean>() {

            @Override
            public void loadFromCache(BuildCommentResultBean cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(BuildCommentResultBean response, long dataTime) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // An error code of 0 means the comment was accepted; any other code only shows a
                // toast and leaves the form open for another try.
                if (response.getErrorCode() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("IsSucceed", true);
                    // The returned comment id is what pending photos are bound to.
                    mCommentId = response.getData().getCommentId();
                    // Photos are bound and reported only when the fragment exists and
                    // PhotoEventUtils finds work for its interim key; notNeedToUpload tells the
                    // caller which case happened.
                    if (null != uploadPicFragment && PhotoEventUtils.isNeedToStartUpload(WriteBuildCommentActivity.this,
                    ((PhotoShowFragment) uploadPicFragment).getInterimKey())) {
                        PhotoEventUtils.bindUploadImg(WriteBuildCommentActivity.this, mCommentId, mCityId + "_" + mGroupId, 0);
                        PhotoEventUtils.sendReport(WriteBuildCommentActivity.this, mCommentId,
                                ((PhotoShowFragment) uploadPicFragment).getInterimKey(),
                                UrlUtils.getCommentUploadPicUrl(), 2, 0);
                        intent.putExtra("notNeedToUpload", false);
                    } else {
                        intent.putExtra("notNeedToUpload", true);
                    }
                    mCommentSubmitBT.setEnabled(true);
                    // Result -1 (RESULT_OK) with IsSucceed is set before eventWindowPop, so the
                    // caller gets it whichever way the activity then finishes.
                    setResult(-1, intent);
                    PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
                    eventWindowPop();
                } else {
                    CommonUtils.makeToast(getString(R.string.comment_submit_failed));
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
     * Every path out of this screen goes through here, so the exit transition is applied before
     * finish.
     */
    private void finishThisAvtivity() {
        overridePendingTransitions();
        finish();
    }
    
    private void setUploadImgTag(String timeStamp){
        // Passes the city/group key as the time argument, with every other field empty or zero.
        UploadDbController.getInstance(this).updateToImgByTime("", "", timeStamp, "", 0, "", 0, "");
    }

    private String getSubmitContent(String encodeCommentStr, int avgScore, int huXingScore, int peiTaoScore, int jiaoTongScore,
            boolean bePresent, String huxings) {
        // Builds a form body without encoding anything but the content, for example
        // "content=abc&avgScore=4&huXingScore=3&peiTaoScore=5&jiaoTongScore=2&bePresent=true&huxings=12,15".
        return "content=" + encodeCommentStr + "&avgScore=" + avgScore + "&huXingScore="
        + huXingScore + "&peiTaoScore=" + peiTaoScore + "&jiaoTongScore=" + jiaoTongScore + "&bePresent="
        + bePresent + "&huxings=" + huxings;
    }

    /**
     * Gives focus to the comment field on touch. Once the text passes six lines, it stops the
     * field's parent from intercepting touches so the field scrolls its own text.
     */
    private class ScrollViewOntouchLisitener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 触摸输入框时让其获取焦点，超过6行时由输入框自己处理滑动
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
            || event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.comment_text_info) {
                    mCommentTextInfoET.setFocusableInTouchMode(true);
                    mCommentTextInfoET.setFocusable(true);
                    mCommentTextInfoET.requestFocus();
                    if (mCommentTextInfoET.getLineCount() > 6) {
                        // getParent is the field's direct parent; disallowing interception there
                        // keeps drag gestures inside the field.
                        mCommentTextInfoET.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        mCommentTextInfoET.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            // Returning false lets the view go on with its normal touch handling, such as placing
            // the cursor and scrolling.
            return false;
        }

    }

    @SuppressLint("NewApi")
    private LayoutTransition getTransitonAnim() {
        LayoutTransition transition = new LayoutTransition();
        // Appearing animations are set to their defaults and disappearing ones to null, so views
        // animate in but vanish at once.
        transition.setAnimator(LayoutTransition.APPEARING, transition.getAnimator(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, transition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        return transition;
    }
    
    /**
     * 点评发表后检查是否需要弹出活动窗口
     */
    private void eventWindowPop() {
        // Set when a matching event is found, so the activity is not finished here while
        // checkEventPop is still deciding.
        boolean isFinish = false;
        if (null != getPreferenceManager().getObject("event_list",
        EventModel.class)) {
            EventModel model = getPreferenceManager().getObject("event_list",
            EventModel.class);
            // Goes through stored events and takes the first one whose type id is "3" and whose
            // target fits the login state: "1" needs a logged-in user, "2" a logged-out user, and
            // "0" matches either.
            for (final EventModel.EventData event : model.getData()) {
                if("3".equals(event.getEventTypeId())) {
                    if ((AccountManger.getInstance().isLoginState() && "1".equals(event.getTarUser())
                    || (!(AccountManger.getInstance().isLoginState()) && "2".equals(event.getTarUser())))
                    || "0".equals(event.getTarUser())) {
                        isFinish = true;
                        checkEventPop(event);
                        break;
                    }
                }
            }
            // No matching event, or no stored event list at all, means the activity finishes at
            // once.
            if (!isFinish) {
                finishThisAvtivity();
            }
        } else {
            finishThisAvtivity();
        }
    }

    private void checkEventPop(final EventModel.EventData event) {
        // An event without a URL has nothing to open, so the activity just finishes.
        if (CommonUtils.notEmpty(event.getEventUrl())) {
            new Request<NeedEventPopModel>(this).url(UrlUtils.getIsNeedEventPop(event.getId())).cache(false)
            .clazz(NeedEventPopModel.class).method(0)
            .listener(new ResponseListener<NeedEventPopModel>() {
                @Override
                public void loadFromCache(NeedEventPopModel cacheResponse, long dataTime) {

                }

                @Override
                public void loadFinish(NeedEventPopModel response, long dataTime) {
                    // The dialog is shown only when the server returns the string "0". Any other
                    // data, a null response or a network error finishes the activity instead.
                    if (null != response && !CommonUtils.isEmpty(response.getData())
                    && "0".equals(response.getData())) {
                        popEventWindow(event);
                    }else{
                        finishThisAvtivity();
                    }
                }

                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    finishThisAvtivity();
                }

            }).exec();
        } else {
            finishThisAvtivity();
        }
    }

    private void popEventWindow(final EventModel.EventData event) {
        // The dialog buttons are the only way out on this path: "go see it" opens the event URL in
        // the web view and then finishes, and "no interest" just finishes.
        FocusAlertDialog fdialog = new FocusAlertDialog.Builder(this).setTitle(event.getEventTitle())
        .setMessage(event.getEventContent())
        .setNegativeButton(getString(R.string.go_to_see_it), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteBuildCommentActivity.this, WebViewActivity.class);
                intent.putExtra("title", event.getEventTitle());
                intent.putExtra("url", event.getEventUrl());
                startActivity(intent);
                finishThisAvtivity();
            }
        }, this.getResources().getColor(R.color.new_red), this.getResources().getColor(R.color.white))
        .setPositiveButton(getString(R.string.no_interest), new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThisAvtivity();
            }
        }).create();
        fdialog.show();
        // Reports to the server that this event's dialog was shown.
        sendToEventPopInfo(event.getId());
    }
    
    private void sendToEventPopInfo(String eventId) {
        if (CommonUtils.notEmpty(eventId)) {
            // A one-way report: cached, finished and error responses are all ignored, and an empty
            // event id skips the request.
            new Request<BaseModel>(this).url(UrlUtils.getEventPopRecord(eventId)).cache(false).clazz(BaseModel.class)
                    .method(0).listener(new ResponseListener<BaseModel>() {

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
    }
    
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Posts the new length so the counter reads, for example, "57/200". The length counted
            // includes spaces, like the validation.
            if (mCommentTextInfoET != null && mCommentTextNumTV != null) {
                sendMessage(mCommentTextInfoET.getId(), s.length());
            }            
        }
    };
    
    private void onBackClick() {
        // Only the confirm button discards the draft. Cancel has no listener, so it just closes
        // the dialog and the form stays.
        FocusAlertDialog dialog = new FocusAlertDialog.Builder(WriteBuildCommentActivity.this)
        .setMessage("退出此次编辑？")
        .setPositiveButton(getString(R.string.confirm), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the layout selection and the photo drafts before finishing, so the next
                // visit starts clean.
                PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
                deleteImgDraft();
                finishThisAvtivity();
            }
        }).setNegativeButton(getString(R.string.cancel), null).create();
        dialog.show();
    }
    
    private void deleteImgDraft() {
        // Photo drafts exist only when the fragment was created. It deletes the fragment's drafts
        // and the upload records stored under the city/group key.
        if (null != uploadPicFragment) {
            ((PhotoShowFragment) uploadPicFragment).deleteImgDraft();
            UploadDbController.getInstance(this).deleteUploadImgByTime(mCityId + "_" + mGroupId);
        }
    }

}
