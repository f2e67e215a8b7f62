/*
 * Rating form for a house-viewing tour line. The list header holds three rating bars (overall,
 * route, guide service). The adapter rows hold one rating per building. The footer holds a
 * free-text comment. Each rating change is posted through mHandler, which writes a text label
 * beside the bar that changed. Submitting first checks that every rating is above zero. It then
 * posts all ratings in one request, and only if that succeeds and the comment is not blank does it
 * post the comment in a second request. The activity finishes after the last request that
 * succeeds.
 */
package com.sohu.focus.apartment.house.show.view;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.house.show.adapter.HouseShowCommentAdapter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * One instance serves as the click listener for both title buttons and as the change listener for
 * all three header rating bars; onClick and mHandler tell the sources apart by view id.
 */
@BizAlias("kftdp")
public class HouseShowCommentActivity extends BaseFragmentActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {

    private LinearLayout mHeadLayout;
    private LinearLayout mFooterLayout;
    private RatingBar mOverAllScore;
    private RatingBar mLineScore;
    private RatingBar mServiceScore;
    private TextView mServiceText;
    private TextView mLineText;
    private TextView mOverAllText;
    private EditText mEdit;

    private HouseShowCommentAdapter mListAdapter;
    private ListStateSwitcher mListArea;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Buildings passed in the "build_list" extra; getBuildRate reads index i here together with
     * index i of the adapter's rateList, so both must stay in the same order.
     */
    private List<BuildSearchModel.BuildSearchData> listData;

    private String mCityId;

    private String mLineId;

    /**
     * Messages carry a rating bar's view id in what and a whole-number rating in obj. The handler
     * is created on the UI thread during field initialisation, so label updates run on the main
     * looper. Messages sent by the setRating calls in init are handled only after init returns,
     * when all three bars are already assigned.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj was boxed from an int in sendMessage, so the cast unboxes it back to the star
            // count.
            if (msg.what == mOverAllScore.getId()) {
                mOverAllText.setText(getRattingContent((int) msg.obj));
            } else if (msg.what == mLineScore.getId()) {
                mLineText.setText(getRattingContent((int) msg.obj));
            } else if (msg.what == mServiceScore.getId()) {
                mServiceText.setText(getRattingContent((int) msg.obj));
            }
        }
    };

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_show_comment);
        init();
        MobclickAgent.onEvent(this, "看房团点评");
    }

    private void init() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        // Header and footer are inflated without a parent and attached later as ListView header
        // and footer in initListViews, so they must exist before that call.
        mHeadLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.head_house_show_comment, null);
        mOverAllScore = (RatingBar) mHeadLayout.findViewById(R.id.over_all_score);
        mOverAllText = (TextView) mHeadLayout.findViewById(R.id.over_all_text);
        mOverAllScore.setOnRatingBarChangeListener(this);
        // The listener is attached before the default of 3 stars is set, so the initial value also
        // reaches onRatingChanged and the label gets its starting text.
        mOverAllScore.setRating(3);

        mLineScore = (RatingBar) mHeadLayout.findViewById(R.id.line_score);
        mLineText = (TextView) mHeadLayout.findViewById(R.id.line_text);
        mLineScore.setOnRatingBarChangeListener(this);
        mLineScore.setRating(3);

        mServiceScore = (RatingBar) mHeadLayout.findViewById(R.id.service_score);
        mServiceText = (TextView) mHeadLayout.findViewById(R.id.service_text);
        mServiceScore.setOnRatingBarChangeListener(this);
        mServiceScore.setRating(3);

        mFooterLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.footer_house_show_comment, null);
        mEdit = (EditText) mFooterLayout.findViewById(R.id.write_comment);
        // Order matters: the title and the list (which needs the header and footer) are built
        // before initData, which fills mListAdapter.
        initTitle();
        initListViews();
        initData();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        TextView left = (TextView) findViewById(R.id.left_view);
        left.setVisibility(View.VISIBLE);
        left.setCompoundDrawables(null, null, null, null);
        left.setText("取消");
        left.setTextColor(getResources().getColor(R.color.standard_text_red));
        left.setOnClickListener(this);
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        mTitleHelper.setRightView("提交", this);
        mTitleHelper.setCenterView("看房点评");
    }

    /**
     * Maps whole stars 1 to 5 to a label resource; any other value, including 0, gives an empty
     * label. Example: a bar at 3.5 reaches here as 3 and shows the "just so-so" label.
     */
    private String getRattingContent(int ratting) {
        if (ratting == 1) {
            return getResources().getString(R.string.house_show_comment_verybad);
        } else if (ratting == 2) {
            return getResources().getString(R.string.house_show_comment_bad);
        } else if (ratting == 3) {
            return getResources().getString(R.string.house_show_comment_justsoso);
        } else if (ratting == 4) {
            return getResources().getString(R.string.house_show_comment_good);
        } else if (ratting == 5) {
            return getResources().getString(R.string.house_show_comment_verygood);
        } else {
            return "";
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        sendMessage(ratingBar.getId(), (int) rating);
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

    private void sendMessage(int id, int ratting) {
        // obtainMessage(id) puts the view id into what, which is the key handleMessage matches on.
        Message message = mHandler.obtainMessage(id);
        message.obj = ratting;
        message.sendToTarget();
    }

    private void initListViews() {
        // The list is the state switcher's success view; pull-to-refresh is disabled so it acts as
        // a fixed list. onRefresh here is paired with onSuccess in initData.
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        mPullToRefreshListView.getRefreshableView().setSelector(R.color.transparent);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadLayout);
        mPullToRefreshListView.getRefreshableView().addFooterView(mFooterLayout);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListAdapter = new HouseShowCommentAdapter(this);
        mPullToRefreshListView.setAdapter(mListAdapter);
        mListArea.onRefresh();
    }

    private void initData() {
        // All three values come from the launching intent; a missing extra leaves the field null.
        mCityId = getIntent().getStringExtra("city_id");
        listData = (List<BuildSearchModel.BuildSearchData>) getIntent().getSerializableExtra("build_list");
        mLineId = getIntent().getStringExtra("line_id");

        mListAdapter.setData(listData);
        // Called after setData so the adapter's rating list is built for these buildings.
        mListAdapter.initRateList();
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
    }


    /**
     * Builds "groupId,rating" pairs joined by "|". Example: group 11 rated 4 and group 12 rated 5
     * give "11,4|12,5". It returns null as soon as any building has no rating or a rating of zero;
     * an empty list gives "".
     */
    private String getBuildRate() {
        StringBuilder rat = new StringBuilder();
        for (int i = 0; i < listData.size(); i++) {
            if (mListAdapter.rateList.get(i) != null && Integer.valueOf(mListAdapter.rateList.get(i)) > 0) {
                rat.append(listData.get(i).getGroupId() + "," + mListAdapter.rateList.get(i) + "|");
            } else {
                return null;
            }
        }
        // The guard avoids deleteCharAt(-1) when no pair was appended.
        if (rat.length() > 0) {
            rat.deleteCharAt(rat.length() - 1);
        }
        return rat.toString();
    }

    private void submitCommentData() {
        // POST (method 1) of all ratings. The argument order follows getPostContent: service score
        // goes to guide, overall to whole, route to line.
        new Request<BaseModel>(this).url(UrlUtils.getSaveLineComment()).cache(false).clazz(BaseModel.class).method(1)
                .postContent(getPostContent(
                        getBuildRate(),
                        getPreferenceManager().getDefaultStringData("signin_name", ""),
                        String.valueOf((int) mServiceScore.getRating()),
                        getPhoneNum(),
                        String.valueOf((int) mOverAllScore.getRating()),
                        mCityId,
                        mLineId,
                        String.valueOf((int) mLineScore.getRating()))).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFromCache(BaseModel response, long lastModified) {

            }

            @Override
            public void loadFinish(BaseModel response, long lastModified) {
                // An error code of 0 is treated as success.
                if (response.getErrorCode() == 0) {
                    if (CommonUtils.notEmpty(mEdit.getText().toString().trim())) {
                        // The progress dialog stays open here; requestSubmitContent's callbacks
                        // dismiss it when the second request ends.
                        requestSubmitContent(getPhoneNum());
                    } else {
                        proDialogDismiss();
                        CommonUtils.makeToast(getString(R.string.comment_submit_succeed));
                        finish();
                        overridePendingTransitions();
                    }
                } else {
                    proDialogDismiss();
                    CommonUtils.makeToast(getString(R.string.comment_submit_failed));
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                proDialogDismiss();
                CommonUtils.makeToast(getString(R.string.network_problem_txt));
            }
        }).exec();
    }

    /**
     * Uses the stored sign-in phone first, then the account user name, and falls back to an empty
     * string when neither is set.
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

    /**
     * Both dialog helpers check the current state, so repeated calls neither show nor dismiss
     * twice.
     */
    private void proDialogStart() {
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void proDialogDismiss() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Produces a form body that starts with "&". Only realName passes through Uri.encode; the
     * other values are appended as they are.
     */
    private String getPostContent(String proj, String name, String guide, String mobile, String whole, String cityId, String lineId, String line) {
        return "&project=" + proj
                + "&realName=" + Uri.encode(name)
                + "&guide=" + guide
                + "&mobile=" + mobile
                + "&whole=" + whole
                + "&cityId=" + cityId
                + "&lineId=" + lineId
                + "&line=" + line;
    }

    /**
     * Checks run in a fixed order (buildings, overall, route, service). The first failure shows
     * its toast and stops the check. An empty building list passes the first check because
     * getBuildRate then returns "".
     */
    private boolean checkData() {
        if (getBuildRate() == null) {
            CommonUtils.makeToast("售楼处服务质量满意度评分不能为0分~");
            return false;
        } else if ((int) mOverAllScore.getRating() <= 0) {
            CommonUtils.makeToast("看房团整体满意度评分不能为0分~");
            return false;
        } else if ((int) mLineScore.getRating() <= 0) {
            CommonUtils.makeToast("线路安排满意度评分不能为0分~");
            return false;
        } else if ((int) mServiceScore.getRating() <= 0) {
            CommonUtils.makeToast("带线员服务满意度评分不能为0分~");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Second POST, carrying the trimmed comment text. It runs only after the rating request has
     * succeeded.
     */
    private void requestSubmitContent(String phoneNum) {
        new Request<BaseModel>(this).cache(false).clazz(BaseModel.class).url(UrlUtils.getHouseShowFeedBackUrl())
                .postContent("&lineId=" + mLineId
                                + "&mobile=" + phoneNum
                                + "&realName=" + Uri.encode(getPreferenceManager().getDefaultStringData("signin_name", ""))
                                + "&content=" + Uri.encode(mEdit.getText().toString().trim())
                                + "&cityId=" + mCityId
                ).method(1).listener(new ResponseListener<BaseModel>() {
            @Override
            public void loadFromCache(BaseModel response, long lastModified) {

            }

            @Override
            public void loadFinish(BaseModel response, long lastModified) {
                proDialogDismiss();
                if (response.getErrorCode() == 0) {
                    CommonUtils.makeToast(getString(R.string.comment_submit_succeed));
                    finish();
                    overridePendingTransitions();
                } else {
                    CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                proDialogDismiss();
                CommonUtils.netErrorTost(errorCode);
            }
        }).exec();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                scrollFromTopToFinishActivity();
                break;
            case R.id.right_view:
                if (checkData()) {
                    proDialogStart();
                    submitCommentData();
                }
                break;
            default:
                break;
        }
    }
}
