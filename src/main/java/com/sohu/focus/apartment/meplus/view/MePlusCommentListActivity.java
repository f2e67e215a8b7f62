/*
 * Shows the user's own comments in a paged list that loads more when pulled from the bottom.
 * onCreate builds the views, and initData creates listData, gives it to the adapter and requests
 * page 1. A pull from the end reaches onRefresh, then loadNextPageData, which asks for mPageNo + 1
 * only while mHasNext is true. A response that has items goes to loadFinishAndSetData, which takes
 * the page counters from the server and appends the items. A response with no items shows the
 * empty page, and a network error offers a retry that starts again from page 1.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.HouseCommentMeListAdapter;
import com.sohu.focus.apartment.meplus.model.HouseCommentMeUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias(value = "wddp")
public class MePlusCommentListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private ListStateSwitcher mListArea; // mListArea承载该页面的各种状态，包括加载失败、请求成功、加载中等
    /**
     * Not created here; initListViews takes it from mListArea's success view, so the list is shown
     * and hidden by the switcher's state changes.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private HouseCommentMeListAdapter mListAdapter;

    /**
     * 当前页码
     */
    private int mPageNo = 1;

    /**
     * 列表每页条数
     */
    private int mPageSize = 10;

    /**
     * 总页码数
     */
    private int mTotalPage;

    /**
     * 是否有下一页
     */
    private boolean mHasNext;
    /**
     * Every loaded page is appended here, and each append is followed by notifyDataSetChanged on
     * the adapter it was given to; only the network retry clears it.
     */
    private List<HouseCommentItemMode> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meplus_comment);
        init();
        MobclickAgent.onEvent(this,"我的点评");
    }

    private void init() {

        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);

        TextView leftView = (TextView) findViewById(R.id.left_view);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);

        initTitle();
        initListViews();

        initData();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setRightViewHide();
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("我的点评");
    }

    /**
     * Must run after mListArea is found in init, because the list view comes from the switcher.
     */
    private void initListViews() {
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);

        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));

        mListAdapter = new HouseCommentMeListAdapter(this);

        // Only pulling at the bottom is enabled, so onRefresh always means "load the next page",
        // never a reload of page 1.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mListAdapter);
    }

    private void initData() {
        listData = new ArrayList<HouseCommentItemMode>();
        mListAdapter.setData(listData);
        // The first request uses the field defaults, so it asks for page 1 with 10 items.
        loadMeCommentList(mPageNo, mPageSize);
    }

    /**
     * When the last response said there is no next page, the pull does nothing here and no request
     * is sent.
     */
    private void loadNextPageData() {
        if (mHasNext) {
            loadMeCommentList(mPageNo + 1, mPageSize);
        }
    }

    private void loadMeCommentList(int pageNo, int pageSize) {
        new Request<HouseCommentMeUnit>(this)
                .url(UrlUtils.getMeCommentListData(pageNo, pageSize))
                .cache(false)
                .clazz(HouseCommentMeUnit.class)
                .listener(new ResponseListener<HouseCommentMeUnit>() {
                    // Left empty; the request is built with cache(false) and only fresh responses
                    // are handled.
                    @Override
                    public void loadFromCache(HouseCommentMeUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(HouseCommentMeUnit response, long dataTime) {
                        // This check applies to every page, so a later page that comes back empty
                        // also replaces the list area with the empty page.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getData().size() > 0) {
                            // 请求数据返回成功，并且list数据大于0，则显示数据。否则显示为空的页面
                            loadFinishAndSetData(response.getData());
                        } else {
                            mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, R.string.empty_house_me_comment_title, R.string.empty_house_me_comment_content);
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // 显示为网络异常
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                // The page number is reset and the old items are cleared before
                                // the retry, so page 1 is not appended after stale rows.
                                mPageNo = 1;
                                listData.clear();
                                mListAdapter.notifyDataSetChanged();
                                mListArea.onRefresh();
                                loadMeCommentList(mPageNo, mPageSize);
                            }
                        });
                    }
                }).exec();
    }
    /**
     * 加载完毕之后，设置数据
     */
    private void loadFinishAndSetData(HouseCommentMeUnit.HouseCommentMeJsonMode houseCommentMeJsonMode) {

        // The server's page number replaces the local one only when it is present. For example,
        // after page 1 with hasNext true, a pull asks for page 2, and a response pageNo of "2"
        // makes the next pull ask for page 3.
        if (!TextUtils.isEmpty(houseCommentMeJsonMode.getPageNo())) {
            mPageNo = Integer.parseInt(houseCommentMeJsonMode.getPageNo());
        }

        if (!TextUtils.isEmpty(houseCommentMeJsonMode.getTotalPage())) {
            mTotalPage = Integer.parseInt(houseCommentMeJsonMode.getTotalPage());
        }
        // This flag alone decides whether the next pull sends a request.
        mHasNext = houseCommentMeJsonMode.isHasNext();

        listData.addAll(houseCommentMeJsonMode.getData());
        mListAdapter.notifyDataSetChanged();

        mListArea.onSuccess();
        // Stops the pull indicator that the bottom pull started; without it the footer would keep
        // spinning after the new rows arrive.
        mListArea.getSuccessView().onRefreshComplete();
        mListArea.JudgePageState(false, mHasNext);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Called by the pull-to-refresh list for the bottom pull set in initListViews.
        loadNextPageData();
    }
}
