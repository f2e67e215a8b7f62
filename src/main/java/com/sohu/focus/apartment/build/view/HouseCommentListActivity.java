/*
 * Shows a building's user reviews under a header of average and per-category scores, and lets the
 * user like, reply to and write reviews. onCreate runs init, initListViews and initData in that
 * order. Each step needs views or the adapter created by the step before it, and initData then
 * requests page 1. Further pages load when the user pulls up at the end of the list, and each page
 * is appended to listData, which the adapter shares. Writing a review moves through login,
 * nickname and write screens via startActivityForResult, and onActivityResult re-enters
 * judgeToWriteComment after each step. A successful write, a reply, or a broadcast from
 * BroadcastObserver reloads the list from page 1. mIsUpdate is handed back to the caller as
 * "isUpdate" when the user leaves.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.BroadcastObserver;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.adapter.HouseCommentListAdapter;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;
import com.sohu.focus.apartment.build.model.HouseCommentPraiseUnit;
import com.sohu.focus.apartment.build.model.HouseCommentUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.DrawCircleView;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 点评列表页
 */
public class HouseCommentListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        HouseCommentListAdapter.ActionForClickListener, BroadcastObserver.CustomerBroadListener {
    /**
     * These request codes let onActivityResult tell the login, nickname, write and reply screens
     * apart; they only need to be distinct from each other.
     */
    private static final int MARK_FOR_LOGIN = 1000;
    private static final int MARK_FOR_NICKNAME = 1001;
    private static final int MARK_FOR_WRITECOMMENT = 1002;
    private static final int MARK_FOR_RESPOND = 1003;

    private BroadcastObserver broadCast;
    private PullToRefreshListView mPullToRefreshListView;
    private HouseCommentListAdapter mListAdapter; //列表适配器
    private ListStateSwitcher listArea;     //状态切换
    /**
     * Holds the page last received: loadFinishAndSetData overwrites it with the page number the
     * server reports, and loadNextPageData asks for the page after it.
     */
    private int mPageNo = 1;    // 页码
    private int mPageSize = 10;   // 每页个数
    private int mTotalPage;    // 总页数
    /**
     * Copied from each successful response; while false, pulling at the end of the list sends no
     * request.
     */
    private boolean mHasNext;
    private String mCityId;
    private String mGroupId;
    private String mBuildId;
    /**
     * This same list instance is given to the adapter in initData, so clearing or adding here
     * changes what the adapter shows once it is notified.
     */
    private List<HouseCommentItemMode> listData;
    /**
     * Static, so it is shared by every instance and read from other classes through getIsKfs; the
     * most recent successful load from any instance sets it.
     */
    private static boolean isKfs;
    private RelativeLayout scroeLayout;
    private LinearLayout mHeadLayout;
    private DrawCircleView mCircle;
    private RelativeLayout mNoCommentLayout;
    private String mPhonePrefix;
    private String mPhoneNum;
    private String mHouseName;
    // 是否更新页面
    private boolean mIsUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_comment);
        // init must run first because initListViews uses listArea and mHeadLayout; initData must
        // run last because it calls methods on mListAdapter, which initListViews creates.
        init();
        initListViews();
        initData();

        MobclickAgent.onEvent(this, "点评列表");
    }

    private void init() {
        // The header is inflated without a parent and is added to the list in initListViews; the
        // score views and rating bars are later found inside it rather than through the activity.
        mHeadLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_list_head, null);
        listArea = (ListStateSwitcher) findViewById(R.id.list_group);
        scroeLayout = (RelativeLayout) mHeadLayout.findViewById(R.id.scroe_layout);
        mNoCommentLayout = (RelativeLayout) findViewById(R.id.no_comment_layout);
        findViewById(R.id.write_comment_btn).setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_add_question);
        mTitleHelper.setRightImageView(drawable, this);
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("楼盘点评");
    }

    private void initData() {
        //注册观察者
        broadCast = new BroadcastObserver(this);
        // Registered here and unregistered in onDestroy; broadcasts reach onExecuteAction through
        // the listener set on the next line.
        broadCast.registerObserver();
        broadCast.setOnCustomerBroadListener(this);
        mCityId = getIntent().getStringExtra("city_id");
        mGroupId = getIntent().getStringExtra("group_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mPhonePrefix = getIntent().getStringExtra("number");
        mPhoneNum = getIntent().getStringExtra("phone_numer");
        mHouseName = getIntent().getStringExtra("builds");
        mListAdapter.setBuildName(mHouseName);
        listData = new ArrayList<HouseCommentItemMode>();
        // The adapter receives the same list object that the load callbacks append to and clear.
        mListAdapter.setData(listData);
        // Requests are keyed by city and group id; mBuildId is only forwarded to the write-review
        // screen.
        loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
    }

    private void initListViews() {
        // 页面点评列表
        mPullToRefreshListView = listArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);

        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadLayout);

        mListAdapter = new HouseCommentListAdapter(this);
        mListAdapter.setActionForClickListener(this);

        // Only pulling up from the bottom triggers onRefresh, which loads the next page; there is
        // no pull-down refresh of page 1.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mListAdapter);
    }

    private void loadNextPageData() {
        if (mHasNext) {
            // Asks for the page after the last one received; mPageNo itself changes only when the
            // response is applied.
            loadHouseCommentList(mCityId, mGroupId, mPageNo + 1, mPageSize);
        }
    }

    /**
     * 分页获取点评列表
     *
     * @param cityId
     * @param buildId
     * @param pageNo
     * @param pageSize
     */
    private void loadHouseCommentList(String cityId, String buildId, int pageNo, int pageSize) {
        Request<HouseCommentUnit> request = new Request<HouseCommentUnit>(this);
        request.url(UrlUtils.getHouseCommentListData(cityId, buildId, pageNo, pageSize, 0))
                .cache(false)
                .clazz(HouseCommentUnit.class)
                .listener(new ResponseListener<HouseCommentUnit>() {
                    @Override
                    public void loadFromCache(HouseCommentUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseCommentUnit response, long dataTime) {
                        // Three outcomes: a non-empty list is shown; a successful response with no
                        // items shows the no-comment layout; a non-zero error code only ends the
                        // loading state.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getList() != null && response.getData().getList().getData().size() > 0) {
                            loadFinishAndSetData(response.getData());
                        } else if(response.getErrorCode() == 0 && response.getData() != null) {
                            // An empty but successful response brings the no-comment layout in
                            // front of the list. Only loadFinishAndSetData hides it again, so it
                            // stays visible until a non-empty page arrives.
                            mNoCommentLayout.setVisibility(View.VISIBLE);
                            mNoCommentLayout.bringToFront();
                            listArea.onSuccess();
                            listArea.getSuccessView().onRefreshComplete();
                        } else {
                            listArea.onSuccess();
                            listArea.getSuccessView().onRefreshComplete();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        listArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                // loadFinishAndSetData appends, so the old rows are cleared before
                                // page 1 is requested again to avoid duplicates.
                                listData.clear();
                                mPageNo = 1;
                                listArea.onRefresh();
                                loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
                            }
                        });
                    }
                }).exec();
    }


    /**
     * 请求数据成功后设置值
     *
     * @param response
     */
    private void loadFinishAndSetData(HouseCommentUnit.HouseCommentJsonMode response) {
        // Hides the empty-state layout that an earlier empty response may have shown.
        mNoCommentLayout.setVisibility(View.GONE);
        HouseCommentUnit.HouseCommentProjInfoMode projInfo = response.getProjInfo();
        // 设置头部总评分
        scroeLayout.setVisibility(View.VISIBLE);
        TextView scroeText = (TextView) mHeadLayout.findViewById(R.id.circle_score);
        scroeText.setText(projInfo.getAvgScore());

        mCircle = (DrawCircleView) mHeadLayout.findViewById(R.id.circle_view);
        mCircle.setVisibility(View.VISIBLE);
        // The same average-score string drives both the text label and the circle view.
        mCircle.setState(projInfo.getAvgScore());

        if (!TextUtils.isEmpty(response.getList().getPageNo())) {
            // The server's page number overrides the local counter. An empty value keeps the
            // previous one, and a non-numeric string makes Integer.parseInt throw
            // NumberFormatException.
            mPageNo = Integer.parseInt(response.getList().getPageNo());
        }
        if (!TextUtils.isEmpty(response.getList().getTotalPage())) {
            mTotalPage = Integer.parseInt(response.getList().getTotalPage());
        }
        mHasNext = response.getList().isHasNext();

        isKfs = response.isKfs();

        // 设置列表头部
        TextView commentTotal = (TextView) mHeadLayout.findViewById(R.id.comment_total);
        commentTotal.setText("共" + projInfo.getCommentNum() + "条点评");

        RatingBar ratingBarType = (RatingBar) mHeadLayout.findViewById(R.id.rating_bar_type);
        // Scores are shown on a 0–50 scale as the score times ten, truncated toward zero: "4.5"
        // gives 45 and "3.96" gives 39. An empty score gives 0, while a non-numeric one makes
        // Float.parseFloat throw.
        ratingBarType.setMax(50);
        int progressType = 0;
        if(!TextUtils.isEmpty(projInfo.getHuxingScore())) {
            progressType = (int) (Float.parseFloat(projInfo.getHuxingScore()) * 10);
        }
        ratingBarType.setProgress(progressType);

        TextView ratingTextType = (TextView) mHeadLayout.findViewById(R.id.rating_text_type);
        ratingTextType.setText(projInfo.getHuxingScore());

        RatingBar ratingBarMating = (RatingBar) mHeadLayout.findViewById(R.id.rating_bar_mating);
        ratingBarMating.setMax(50);
        int progressMating = 0;
        if(!TextUtils.isEmpty(projInfo.getPeiTaoScore())) {
            progressMating = (int) (Float.parseFloat(projInfo.getPeiTaoScore()) * 10);
        }
        ratingBarMating.setProgress(progressMating);

        TextView ratingTextMating = (TextView) mHeadLayout.findViewById(R.id.rating_text_mating);
        ratingTextMating.setText(projInfo.getPeiTaoScore());

        RatingBar ratingBarTraffic = (RatingBar) mHeadLayout.findViewById(R.id.rating_bar_traffic);
        ratingBarTraffic.setMax(50);
        int progressTraffic = 0;
        if(!TextUtils.isEmpty(projInfo.getJiaoTongScore())) {
            progressTraffic = (int) (Float.parseFloat(projInfo.getJiaoTongScore()) * 10);
        }
        ratingBarTraffic.setProgress(progressTraffic);

        TextView ratingTextTraffic = (TextView) mHeadLayout.findViewById(R.id.rating_text_traffic);
        ratingTextTraffic.setText(projInfo.getJiaoTongScore());

        // Pages accumulate here; every path that starts again from page 1 clears listData first.
        listData.addAll(response.getList().getData());
        mListAdapter.notifyDataSetChanged();
        listArea.onSuccess();
        listArea.getSuccessView().onRefreshComplete();
        listArea.JudgePageState(false, mHasNext);
    }

    /**
     * Exposes the flag stored by the most recent successful load.
     */
    public static boolean getIsKfs() {
        return isKfs;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view://左侧返回键
                // The title back button and the hardware back key in onKeyDown both return
                // RESULT_OK carrying mIsUpdate, so the caller learns whether the list changed.
                Intent backIntent = new Intent();
                backIntent.putExtra("isUpdate", mIsUpdate);
                setResult(RESULT_OK, backIntent);
                finish();
                break;
            case R.id.write_comment_btn:
            case R.id.right_view_image:
                // Both the in-page write button and the title's right image start the same write
                // flow, which runs only when SingleTapUtil.isFastClick(1000) returns false.
                if(!SingleTapUtil.isFastClick(1000)) {
                    judgeToWriteComment();
                    overridePendingTransitions();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent();
            backIntent.putExtra("isUpdate", mIsUpdate);
            setResult(RESULT_OK, backIntent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断是否可以写点评并且跳转
     */
    private void judgeToWriteComment() {
        // Gates run in order: not logged in opens login; logged in without a nickname opens the
        // nickname screen; unfinished photo uploads block writing with a toast; otherwise the
        // write screen opens. Login and nickname results call back into this method, so one
        // successful step moves on to the next check.
        if (AccountManger.getInstance().isLoginState()) {
            if (!TextUtils.isEmpty(AccountManger.getInstance().getUserNickName())) {
                // The upload check is keyed by city and group id joined with an underscore, for
                // example "1_200".
                if(PhotoEventUtils.isCanUploadNew(this, mCityId + "_" + mGroupId)) {
                    Intent intent = new Intent(HouseCommentListActivity.this, WriteBuildCommentActivity.class);
                    intent.putExtra("city_id", mCityId);
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("build_id", mBuildId);
                    intent.putExtra("number", mPhonePrefix);
                    intent.putExtra("phone_numer", mPhoneNum);
                    intent.putExtra("builds", mHouseName);
                    startActivityForResult(intent, MARK_FOR_WRITECOMMENT);
                } else {
                    showToast("当前存在未上传完成的图片，请等待上传完成后再写点评");
                }
            } else {
                Intent intent = new Intent(HouseCommentListActivity.this, ActivateNicknameActivity.class);
                startActivityForResult(intent, MARK_FOR_NICKNAME);
            }
        } else {
            Intent intent = new Intent(HouseCommentListActivity.this, LoginWebActivity.class);
            startActivityForResult(intent, MARK_FOR_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MARK_FOR_LOGIN) {
            // Each branch except the reply one ignores a null result intent, and continues only
            // when its success extra is true.
            if (data != null) {
                boolean isLoginSuccess = data.getBooleanExtra("isSuccess", false);
                if (isLoginSuccess) {
                    judgeToWriteComment();
                }
            }
        } else if (requestCode == MARK_FOR_NICKNAME) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("success", false);
                if (isSuccess) {
                    judgeToWriteComment();
                }
            }
        } else if (requestCode == MARK_FOR_WRITECOMMENT) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("IsSucceed", false);
                // This flag defaults to true when the extra is absent, so the list reloads when
                // "IsSucceed" is true unless "notNeedToUpload" is explicitly false.
                boolean isNotUpload = data.getBooleanExtra("notNeedToUpload", true);
                if (isSuccess && isNotUpload) {
                    listArea.onRefresh();
                    reloadListData();
                    mIsUpdate = true;
                }
            }
        } else if(requestCode == MARK_FOR_RESPOND) {
            // A return from the reply screen reloads the list whatever the result code or data.
            listArea.onRefresh();
            reloadListData();
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNextPageData();
    }

    /**
     * 请求点赞接口
     *
     * @param cityId
     * @param buildId
     * @param commentId
     * @param like
     */
    private void loadRequestClickPraise(String cityId, String buildId, String commentId, boolean like, final HouseCommentItemMode house) {
        // A confirmed like marks the item as praised and adds one to its count, for example "12"
        // becomes "13". An empty count is left unchanged. The comment id is then saved locally so
        // triggerAfterOnClick blocks a second like. Failed or rejected requests change nothing.
        Request<HouseCommentPraiseUnit> request = new Request<HouseCommentPraiseUnit>(this);
        request.url(UrlUtils.requestClickPraise(cityId, buildId, commentId, like))
                .cache(false)
                .clazz(HouseCommentPraiseUnit.class)
                .listener(new ResponseListener<HouseCommentPraiseUnit>() {
                    @Override
                    public void loadFromCache(HouseCommentPraiseUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HouseCommentPraiseUnit response, long dataTime) {

                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            if (response.getData().isResult()) {
                                house.setPraised(true);
                                if (!TextUtils.isEmpty(house.getAgreeNum())) {
                                    int agreeNumPast = Integer.parseInt(house.getAgreeNum()) + 1;
                                    house.setAgreeNum("" + agreeNumPast);
                                }
                                mListAdapter.notifyDataSetChanged();
                                PreferenceManger.getInstance().saveCommentPraseData(house.getCommentId());
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                }).exec();
    }

    @Override
    public void triggerAfterOnClick(int position, ImageView imageView) {
        // The position indexes listData directly, which works because the adapter shows this same
        // list.
        final HouseCommentItemMode house = listData.get(position);

        // The local record is checked first; when the comment was already liked, no request is
        // sent, and the item and its icon are just switched to the praised state.
        boolean isHasCommentData = PreferenceManger.getInstance().hashCommentData(house.getCommentId());
        if (isHasCommentData) {
            showToast("您已点过赞，不能重复点赞");
            house.setPraised(true);
            imageView.setImageResource(R.drawable.comment_praised);
        } else {
            // The group id is passed as the building argument, and like is always true.
            loadRequestClickPraise(mCityId, mGroupId, house.getCommentId(), true, house);
        }
    }

    /**
     * 重新加载列表数据
     */
    private void reloadListData() {
        // Clears the rows and resets the page counters before requesting page 1, so the response
        // is not appended to stale data.
        listData.clear();
        mPageNo = 1;
        mTotalPage = 0;
        loadHouseCommentList(mCityId, mGroupId, mPageNo, mPageSize);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerObserver in initData so the observer does not outlive the activity.
        broadCast.unRegisterObserver();
    }

    /**
     * 回复点评按钮响应的事件
     *
     * @param position 按钮位置
     */
    @Override
    public void writeRespond(int position) {
        // The reply screen is opened for result; MARK_FOR_RESPOND makes onActivityResult reload
        // the list when it returns.
        HouseCommentItemMode house = listData.get(position);

        Intent intent = new Intent(this, ResponseActivity.class);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("comment_id", house.getCommentId());
        startActivityForResult(intent, MARK_FOR_RESPOND);
    }

    /**
     * 收到广播后刷新列表
     */
    @Override
    public void onExecuteAction() {
        // A broadcast reloads from page 1 and marks the page as updated, the same way a successful
        // write does.
        listArea.onRefresh();
        reloadListData();
        mIsUpdate = true;
    }
}
