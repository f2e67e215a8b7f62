/*
 * Lets the user write a review of one building: four star ratings, 10 to 200 characters of text,
 * optional recommended layouts, a "been there" toggle, photos and voice input. Rating and text
 * changes go through sendMessage to mHandler, which updates the matching score or count label by
 * view id. The submit button validates the form, builds a form-style body and posts it. On a
 * successful post, any pending photos are bound to the returned comment id and reported, and
 * eventWindowPop then either shows one matching event dialog or finishes the screen. Back, via key
 * or title, asks for confirmation and then deletes the photo draft before finishing.
 */
package com.sohu.focus.apartment.build.view;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuildCommentResultBean;
import com.sohu.focus.apartment.home.model.EventModel;
import com.sohu.focus.apartment.home.model.NeedEventPopModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowFragment;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.umeng.analytics.MobclickAgent;

/**
 * @name 写点评
 * @className WriteBuildCommentActivity.java
 */
@BizAlias("xdp")
public class WriteBuildCommentActivity extends BaseFragmentActivity implements
        RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * Intent extras read once in onCreate; city and group also form the "cityId_groupId" key
     * shared by the photo fragment, the upload database and PhotoEventUtils.
     */
    private String mCityId;
    private String mBuildId;
    private String mPhoneNum;
    private String mPhonePrefix;
    private String mBuildName;
    private String mGroupId;
    /**
     * Mirrors the selected state of mCommentBeThereSB; toggled in onClick and sent as bePresent on
     * submit.
     */
    private boolean selectBeThereSB = false;

    private RatingBar mCommentComprehensiveRB;
    private LinearLayout mCommentStarInfoLL;
    private TextView mCommentComprehensiveScoreTV;
    private RatingBar mCommentLayoutRB;
    private TextView mCommentLayoutScoreTV;
    private RatingBar mCommentTrafficRB;
    private TextView mCommentTrafficScoreTV;
    private RatingBar mCommentComplementRB;
    private TextView mCommentComplementScoreTV;
    private RelativeLayout mCommentRecommendLayoutLL;
    private TextView mCommentRecommendLayoutNumTV;
    private LinearLayout mVoiceInputLayout;
    private ImageView mCommentBeThereSB;
    private TextView mCommentBeThereText;
    private ScrollView mCommentScrollView;
    private Button mCommentSubmitBT;
    private EditText mCommentTextInfoET;

    /**
     * The photo fragment actually used is held in uploadPicFragment below.
     */
    private PhotoShowFragment mPhotoFragment;

    private ProgressDialog mProgressDialog;

    /**
     * Request codes that onActivityResult uses to tell the layout picker and voice input results
     * apart.
     */
    private static final int GET_LAYOUTID_STR_SUCCEED = 111;
    private static final int GET_VOICE_INPUT_TEXT = 222;
    
    /**
     * Set only by checkCommentVailable after every check passes, so it must run before
     * getSubmitContent reads it.
     */
    private String encodeCommentStr;// 编码评论内容
    private TextView mCommentTextNumTV;// 字数统计
    /**
     * Null until a submit succeeds, so initUploadPicFragment passes null to the photo fragment.
     */
    private String mCommentId;// 上报需要的点评Id
	/**
	 * Comma-separated ids returned by the layout picker; stays "" when none are chosen, giving
	 * "huxings=" in the body.
	 */
	private String mLayoutIdStr = "";// 推荐户型

    private boolean isStopScrollFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "number" extra goes to mPhonePrefix and "phone_numer" to mPhoneNum; both are only
        // passed on to the layout picker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_build_comment);
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mPhoneNum = getIntent().getStringExtra("phone_numer");
        mPhonePrefix = getIntent().getStringExtra("number");
        mBuildName = getIntent().getStringExtra("builds");
        mGroupId = getIntent().getStringExtra("group_id");
        initTitle();
        initView();
        // "huXingPosition" is reset here, after a successful submit and on a confirmed exit, so no
        // earlier layout choice carries over.
        PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
        MobclickAgent.onEvent(this, "写点评");

    }

    /**
     * Stays null when city or group id is empty, because initUploadPicFragment then returns early;
     * every later use checks for null.
     */
    private Fragment uploadPicFragment = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Photo refresh runs 100 ms after each resume through mRefreshHandler, so images picked in
        // another screen appear when the user comes back.
        mRefreshHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mTitleHelper
                .setCenterViewText(getResources().getString(R.string.write_comment));
    }

    /**
     * The back key is consumed and sent to the same confirm dialog as the title back button, so
     * the activity is never finished without asking.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @SuppressLint("NewApi")
    private void initView() {
        // The dialog is created once here and is shown and dismissed around each submit request.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));
        mCommentComprehensiveRB = (RatingBar) findViewById(R.id.comment_comprehensive_rb);
        mCommentComprehensiveScoreTV = (TextView) findViewById(R.id.comment_comprehensive_score);
        mCommentComprehensiveRB.setOnRatingBarChangeListener(this);
        mCommentStarInfoLL = (LinearLayout) findViewById(R.id.comment_star_info_ll);
        mCommentStarInfoLL.setVisibility(View.GONE);
        // The detail ratings panel starts hidden; the first overall rating reveals it with the
        // default appear animation.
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
        // The same listener type is used on both views, but only touches on the text field do any
        // work; it always returns false so normal handling goes on.
        mCommentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());
        mCommentTextInfoET = (EditText) findViewById(R.id.comment_text_info);
        mCommentTextInfoET.setOnTouchListener(new ScrollViewOntouchLisitener()); // 能滑动文字信息
        mCommentTextNumTV = (TextView) findViewById(R.id.comment_text_num);
        mCommentTextInfoET.addTextChangedListener(mTextWatcher);// 字数统计
        // Allows at most six photos.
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

    /**
     * Ratings are truncated to int before display, so a value like 3.5 shows as 3; the overall bar
     * also makes the detail panel visible if it is still hidden.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {
        if (ratingBar.getId() == mCommentComprehensiveRB.getId()) {
            if (mCommentStarInfoLL.getVisibility() == View.GONE) {
                mCommentStarInfoLL.setVisibility(View.VISIBLE);
            }
        }
        sendMessage(ratingBar.getId(), (int) rating);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Any text already typed is passed on so the voice screen can continue from it; the result
        // comes back under GET_VOICE_INPUT_TEXT.
        case R.id.voice_input_layout:
            BizIntent voiceIntent = new BizIntent(this,VoiceInputActivity.class);
            if (mCommentTextInfoET != null && mCommentTextInfoET.length() > 0) {
                voiceIntent.putExtra("voice_input_text", mCommentTextInfoET.getText().toString());
            }
            startActivityForResult(voiceIntent, GET_VOICE_INPUT_TEXT);
            overridePendingTransitions();
            MobclickAgent.onEvent(this, "语音输入点击");
            break;
        // Opens the layout list in pick mode; chosen ids return under GET_LAYOUTID_STR_SUCCEED.
        case R.id.comment_recommend_layout:
            BizIntent intent = new BizIntent(this, MoreDetailSizeData.class);
            intent.putExtra("city_id", mCityId);
            intent.putExtra("build_id", mBuildId);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("number", mPhonePrefix);
            intent.putExtra("phone_numer", mPhoneNum);
            intent.putExtra("builds", mBuildName);
            intent.putExtra("isCheckLayout", true);
            startActivityForResult(intent, GET_LAYOUTID_STR_SUCCEED);
            break;
        // The icon and its label both toggle the same flag, keeping the icon's selected state and
        // selectBeThereSB in step.
        case R.id.comment_be_there_sb:
        case R.id.comment_be_there_text:
            if (selectBeThereSB) {
                mCommentBeThereSB.setSelected(false);
                selectBeThereSB = false;
            } else {
                mCommentBeThereSB.setSelected(true);
                selectBeThereSB = true;
            }
            break;
        case R.id.comment_submit_bt:
            // Validation fills encodeCommentStr before the body is built; ratings are cast to int,
            // e.g. 4.0 becomes 4, and complement and traffic go to peiTaoScore and jiaoTongScore
            // in that order.
            if (checkCommentVailable()) {
                // Updates the upload database rows under the same city_group key just before the
                // comment is posted.
                setUploadImgTag(mCityId + "_" + mGroupId);
                submitCommentRequest(
                        mCityId,
                        mGroupId,
                        getSubmitContent(encodeCommentStr,
                                (int) mCommentComprehensiveRB.getRating(),
                                (int) mCommentLayoutRB.getRating(),
                                (int) mCommentComplementRB.getRating(),
                                (int) mCommentTrafficRB.getRating(),
                                selectBeThereSB, mLayoutIdStr));
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For layouts, the count of comma-separated ids is shown: "12,34,56" shows 3, and an empty
        // result clears the count.
        if (resultCode == RESULT_OK
                && requestCode == GET_LAYOUTID_STR_SUCCEED) {
            mLayoutIdStr = data.getStringExtra("RecommandLayoutIdStr");
            if (TextUtils.isEmpty(data
                    .getStringExtra("RecommandLayoutIdStr"))) {
                mCommentRecommendLayoutNumTV.setText("");
            } else {
                String[] layoutIdStr = data.getStringExtra(
                        "RecommandLayoutIdStr").split(",");
                mCommentRecommendLayoutNumTV.setText(layoutIdStr.length + "");
            }
        } else if (requestCode == 400) {
            // Request code 400 saves photos under the city_group key with PhotoEventUtils.savePic.
            PhotoEventUtils.savePic(mCityId + "_" + mGroupId, this, 0);
        } else if(requestCode == GET_VOICE_INPUT_TEXT 
                && data != null 
                && data.getStringExtra("voice_input_text") != null
                && mCommentTextInfoET != null){
            // Voice text replaces the whole field and the cursor moves to its end; a null result
            // leaves the field as it was.
            mCommentTextInfoET.setText(data.getStringExtra("voice_input_text"));
            mCommentTextInfoET.setSelection(mCommentTextInfoET.length());
        }

    }

    /**
     * Asks the photo fragment to reload its images; it is fed only by the delayed message sent in
     * onResume.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (uploadPicFragment != null) {
                ((PhotoShowFragment) uploadPicFragment).refreshPhoto(null, null);
            }
        };
    };

    private void initUploadPicFragment(int maxNum) {
        // Without both ids there is no key for the photo draft, so no photo fragment is added.
        if (TextUtils.isEmpty(mCityId)||TextUtils.isEmpty(mGroupId)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        uploadPicFragment = fm
                .findFragmentById(R.id.comment_pic_upload_ll);
        // Reuses a fragment already in the container, e.g. after the activity is recreated, so no
        // second copy is added.
        if (uploadPicFragment == null) {
            uploadPicFragment = PhotoShowFragment.getInstance(mCityId + "_"
                    + mGroupId, 0, maxNum, null, mCommentId, null);
            fm.beginTransaction()
                    .add(R.id.comment_pic_upload_ll, uploadPicFragment)
                    .commit();
        }
    }

    /**
     * Checks run in order and stop at the first failure. Each of the four ratings must be in (0,
     * 5]; any unrated bar shows the same toast and scrolls to the top.
     */
    private boolean checkCommentVailable() {
        if (mCommentComprehensiveRB.getRating() <= 0
                || mCommentComprehensiveRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentLayoutRB.getRating() <= 0
                || mCommentLayoutRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentTrafficRB.getRating() <= 0
                || mCommentTrafficRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentComplementRB.getRating() <= 0
                || mCommentComplementRB.getRating() > 5) {
            CommonUtils.makeToast("您尚未对楼盘评分");
            ((ScrollView) findViewById(R.id.comment_scroll_view)).scrollTo(0, 0);
            return false;
        } else if (mCommentTextInfoET.getText().toString().length() < 10) {
            // Length is counted on the untrimmed text: 9 characters fail here and 201 fail the
            // next check.
            CommonUtils.makeToast("评价内容请不要小于10个字");
            return false;
        } else if (mCommentTextInfoET.getText().toString().length() > 200) {
            CommonUtils.makeToast("评价内容请不要大于200字");
            return false;
        } else if (CommonUtils.isContainMobileNum(mCommentTextInfoET.getText()
                .toString().trim())
                || CommonUtils.isContainHttpUrl(mCommentTextInfoET.getText()
                        .toString().trim())) {
            // The phone and URL checks run on the trimmed text, so leading or trailing spaces do
            // not matter.
            CommonUtils.makeToast("请不要包含手机号或网址");
            return false;
        } else {
            // The trimmed text is URL-encoded here because getSubmitContent adds it to the body
            // unchanged.
            encodeCommentStr = CommonUtils.toURLEncoded(mCommentTextInfoET
                    .getText().toString().trim());
            return true;
        }
    }

    /**
     * Maps the overall rating 1 to 5 to a phrase resource; any other value, including 0, gives an
     * empty label.
     */
    private String getComprehensiveContent(int flg) {
        if (flg == 1) {
            return getResources().getString(R.string.ratingbar_no_interest);
        } else if (flg == 2) {
            return getResources().getString(R.string.ratingbar_tangle);
        } else if (flg == 3) {
            return getResources().getString(R.string.ratingbar_want_look);
        } else if (flg == 4) {
            return getResources().getString(R.string.ratingbar_has_plan);
        } else if (flg == 5) {
            return getResources().getString(R.string.ratingbar_want_buy);
        }
        return "";
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends the length after every edit, so typing 37 characters shows "37/200".
            if (mCommentTextInfoET != null && mCommentTextNumTV != null) {
                sendMessage(mCommentTextInfoET.getId(), s.length());
            }

        }
    };

    /**
     * Dispatches on msg.what, which holds the view id given to sendMessage; the overall bar shows
     * a phrase, the three detail bars show "N分" and the text field shows "N/200".
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == mCommentComprehensiveRB.getId()) {
                mCommentComprehensiveScoreTV
                        .setText(getComprehensiveContent((Integer) msg.obj));
            } else if (msg.what == mCommentLayoutRB.getId()) {
                mCommentLayoutScoreTV.setText(msg.obj + "分");
            } else if (msg.what == mCommentTrafficRB.getId()) {
                mCommentTrafficScoreTV.setText(msg.obj + "分");
            } else if (msg.what == mCommentComplementRB.getId()) {
                mCommentComplementScoreTV.setText(msg.obj + "分");
            } else if(msg.what == mCommentTextInfoET.getId()){
                mCommentTextNumTV.setText(msg.obj+"/200");
            }
        }

    };

    /**
     * Boxes the int into msg.obj, which handleMessage casts back to Integer for the overall label.
     */
    private void sendMessage(int id, int flg) {
        Message msg = mHandler.obtainMessage(id);
        msg.obj = flg;
        msg.sendToTarget();
    }

    private void submitCommentRequest(String cityId, String groupId,
            String searchPostPrarm) {
        // The dialog is dismissed in both the finish and error callbacks.
        mProgressDialog.show();
        // Posts with method code 1 to the city/group submit URL with caching off; the body is the
        // string from getSubmitContent.
        new Request<BuildCommentResultBean>(this)
                .url(UrlUtils.getSubmitCommentUrl(cityId, groupId))
                .cache(false)
                .clazz(BuildCommentResultBean.class)
                .method(1)
                .postContent(searchPostPrarm)
                .listener(new ResponseListener<BuildCommentResultBean>() {

                    @Override
                    public void loadFromCache(BuildCommentResultBean cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadFinish(BuildCommentResultBean response,
                            long timeStamp) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Only error code 0 counts as success; any other code shows a toast and
                        // leaves the form open for another try.
                        if (response.getErrorCode() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("IsSucceed", true);
                            // The new comment id is needed so the pending photos can be linked to
                            // this comment.
                            mCommentId = response.getData().getCommentId();
                            // Photos are bound and reported only when a fragment exists and
                            // PhotoEventUtils finds pending uploads for its interim key;
                            // notNeedToUpload tells the caller which case applied.
                            if (uploadPicFragment != null && PhotoEventUtils.isNeedToStartUpload(
                            		WriteBuildCommentActivity.this,
                                    ((PhotoShowFragment) uploadPicFragment)
                                            .getInterimKey())) {
                                PhotoEventUtils.bindUploadImg(
                                		WriteBuildCommentActivity.this,
                                        mCommentId, mCityId + "_"
                                                + mGroupId, 0);
                                PhotoEventUtils.sendReport(
                                		WriteBuildCommentActivity.this,
                                        mCommentId, ((PhotoShowFragment) uploadPicFragment)
                                                .getInterimKey(), UrlUtils
                                                .getCommentUploadPicUrl(), 2, 0);
                                intent.putExtra("notNeedToUpload", false);
                            } else {
                                intent.putExtra("notNeedToUpload", true);
                            }
                            // Result and preference reset happen before eventWindowPop, which
                            // finishes the activity either right away or after the event dialog.
                            mCommentSubmitBT.setEnabled(true);
                            setResult(RESULT_OK, intent);
                            PreferenceManger.getInstance().saveDefaultData("huXingPosition", "");
                            eventWindowPop();
                        } else {
                            CommonUtils
                                    .makeToast(getString(R.string.comment_submit_failed));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.netErrorTost(errorCode);
                    }

                }).exec();
    }

    /**
     * Single exit path, so the custom transition is applied on every finish.
     */
    private void finishThisAvtivity() {
        overridePendingTransitions();
        this.finish();
    }

    private void setUploadImgTag(String buildId) {
        UploadDbController.getInstance(this)
                .updateToImgByTime("", "", buildId, "", 0, "", 0,
                        "");
    }

    /**
     * 
     * @param content
     *            用户的评论内容
     * @param avgScore
     *            用户的楼盘总评分
     * @param huXingScore
     *            用户的楼盘户型评分
     * @param peiTaoScore
     *            用户的楼盘配套评分
     * @param jiaoTongScore
     *            用户的楼盘交通评分
     * @param bePresent
     *            是否到过 (ture / false)
     * @description 楼盘点评提交的字符串
     * @return String
     */
    private String getSubmitContent(String content, int avgScore,
            int huXingScore, int peiTaoScore, int jiaoTongScore,
            boolean bePresent, String huxings) {
        // Builds a form-style body, e.g.
        // "content=<encoded>&avgScore=4&huXingScore=3&peiTaoScore=5&jiaoTongScore=4&bePresent=true&huxings=12,34".
        // Only content was encoded beforehand.
        return "content=" + content + "&avgScore=" + avgScore + "&huXingScore="
                + huXingScore + "&peiTaoScore=" + peiTaoScore
                + "&jiaoTongScore=" + jiaoTongScore + "&bePresent="
                + bePresent + "&huxings=" + huxings;
    }

    /**
     * Lets the comment field scroll its own text inside the outer ScrollView once it is long
     * enough.
     */
    private class ScrollViewOntouchLisitener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_UP) {

                // The field is made focusable and takes focus on every down, move or up event, so
                // touching it starts editing.
                if (v.getId() == R.id.comment_text_info) {
                    mCommentTextInfoET.setFocusableInTouchMode(true);
                    mCommentTextInfoET.setFocusable(true);
                    mCommentTextInfoET.requestFocus();
                    // Above six lines the parent is told not to intercept, so drags scroll the
                    // text; at six or fewer, drags scroll the page.
                    if (mCommentTextInfoET.getLineCount() > 6) {
                        mCommentTextInfoET.getParent()
                                .requestDisallowInterceptTouchEvent(true);// 将事件交给EditText去处理
                    } else {
                        mCommentTextInfoET.getParent()
                                .requestDisallowInterceptTouchEvent(false);// 将事件交给父自己去处理
                    }
                }
            }

            return false;
        }

    }
    
    /**
     * Runs only on confirmed exit: clears the fragment's draft and the upload rows under the
     * city_group key.
     */
    private void deleteImgDraft() {
        if (uploadPicFragment != null) {
            ((PhotoShowFragment) uploadPicFragment)
                    .deleteImgDraft();
            UploadDbController.getInstance(this)
                    .deleteUploadImgByTime(
                            mCityId + "_" + mGroupId);
        }
    }
    
    @SuppressLint("NewApi")
    private LayoutTransition getTransitonAnim() {
        LayoutTransition transition;
        transition = new LayoutTransition();
        // Appear animations keep their defaults, while disappearing ones are set to null so hiding
        // happens without animation.
        transition.setAnimator(LayoutTransition.APPEARING,
                transition.getAnimator(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING,
                transition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        return transition;

    }

    /**
     * Picks the first stored event of type "3" whose target matches: "1" needs a logged-in user,
     * "2" a logged-out user, and "0" any user. With no stored list or no match, the screen
     * finishes at once.
     */
    private void eventWindowPop() {
        if (getPreferenceManager().getObject("event_list",
                EventModel.class) != null) {
            EventModel model = getPreferenceManager().getObject("event_list",
                    EventModel.class);
            boolean isFinish = false;
            // The break stops at the first match, so at most one event is checked per submit.
            for (final EventModel.EventData event : model.getData()) {
                if (("3".equals(event.getEventTypeId()))) {
                    if ((AccountManger.getInstance().isLoginState() && "1".equals(event.getTarUser())) || 
                            (!AccountManger.getInstance().isLoginState()&&"2".equals(event.getTarUser())) ||
                            ("0".equals(event.getTarUser()))) {
                        isFinish = true;
                        checkEventPop(event);
                        break;
                    }
                }
            }
            if(!isFinish){
                finishThisAvtivity();
            }
        } else {
            finishThisAvtivity();
        }
    }
    
    /**
     * An event without a URL finishes at once. Otherwise the server decides: data "0" shows the
     * dialog, and any other data, a null response or an error finishes.
     */
    private void checkEventPop(final EventModel.EventData event) {
        if (CommonUtils.notEmpty(event.getEventUrl())) {
            new Request<NeedEventPopModel>(this).url(
                    UrlUtils.getIsNeedEventPop(event.getId())).cache(false)
                    .clazz(NeedEventPopModel.class).method(0)
                    .listener(new ResponseListener<NeedEventPopModel>() {

                        @Override
                        public void loadFromCache(NeedEventPopModel cacheResponse,
                                long dataTime) {
                        }

                        @Override
                        public void loadFinish(NeedEventPopModel response,
                                long dataTime) {
                            if (response != null && !CommonUtils.isEmpty(response.getData())
                                    && ("0".equals(response.getData()))) {
                                popEventWindow(event);
                            } else {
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

    /**
     * Both buttons finish the activity; "go to see" first opens the event URL in WebViewActivity.
     */
    private void popEventWindow(final EventModel.EventData event) {
        new FocusAlertDialog.Builder(this)
                .setTitle(event.getEventTitle())
                .setMessage(event.getEventContent())
                .setNegativeButton(getString(R.string.go_to_see_it),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WriteBuildCommentActivity.this,
                                        WebViewActivity.class);
                                intent.putExtra("title", event.getEventTitle());
                                intent.putExtra("url", event.getEventUrl());
                                startActivity(intent);
                                finishThisAvtivity();
                            }
                        },
                        this.getResources().getColor(R.color.standard_text_red),
                        this.getResources().getColor(R.color.white))
                .setPositiveButton(getString(R.string.no_interest),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finishThisAvtivity();
                            }

                        }).create().show();
        // The showing is recorded as soon as the dialog appears, whichever button is chosen later.
        sendToEventPopInfo(event.getId());
    }

    /**
     * Sends the record request without acting on the result; an empty event id sends nothing.
     */
    private void sendToEventPopInfo(String eventId) {
        if (CommonUtils.notEmpty(eventId)) {
            new Request<BaseModel>(this).url(UrlUtils.getEventPopRecord(eventId))
                    .cache(false).clazz(BaseModel.class).method(0)
                    .listener(new ResponseListener<BaseModel>() {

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

    /**
     * Cancel has no listener, so it only closes the dialog and keeps the form. Confirm clears the
     * layout preference, deletes the photo draft and finishes.
     */
    private void onBackClick() {
        new FocusAlertDialog.Builder(this).setMessage("退出此次编辑？")
                .setPositiveButton(getString(R.string.confirm),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PreferenceManger.getInstance().saveDefaultData(
                                        "huXingPosition", "");
                                deleteImgDraft();
                                finishThisAvtivity();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null).create().show();
    }

}
