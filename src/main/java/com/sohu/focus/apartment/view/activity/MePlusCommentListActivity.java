/*
 * Shows the signed-in user's own comments as a list that grows by pages. onCreate logs an
 * analytics event, then init looks up the views, builds the title and list, and loads page 1
 * through loadMeCommentList. A non-empty response is appended by loadFinishAndSetData, which also
 * stores the server's page number and hasNext flag. Pulling from the list's end calls onRefresh,
 * which asks for mPageNo + 1 only while mHasNext is true. A network error shows a retry view that
 * clears the list and starts again from page 1.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.model.build.HouseCommentMeUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.HouseCommentMeListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("wddp")
public class MePlusCommentListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mPullToRefreshListView;
    private ListStateSwitcher mListArea;
    private HouseCommentMeListAdapter mListAdapter;
    private List<HouseCommentItemMode> listData;
    /**
     * mPageNo holds the page the server last reported; the next request asks for mPageNo + 1.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private int mTotalPage;
    /**
     * Taken from each successful response; it gates whether pulling loads anything.
     */
    private boolean mHasNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide list_group and left_view, looked up in init.
        setContentView(R.layout.meplus_comment);
        init();
        MobclickAgent.onEvent(this, "我的点评");
    }

    private void init() {
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        TextView left = (TextView) findViewById(R.id.left_view);
        left.setVisibility(View.VISIBLE);
        // Clicks on left_view reach onClick, which finishes the screen.
        left.setOnClickListener(this);
        initTitle();
        initListViews();
        // initData must run after initListViews, because it uses the mListAdapter created there.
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
     * Description :初始化显示ListView
     */
    private void initListViews() {
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        mListAdapter = new HouseCommentMeListAdapter(this);
        // Only pulling from the end is enabled, so every pull means "load the next page"; there is
        // no pull-down reload.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mListAdapter);
    }

    private void initData() {
        // The list is handed to the adapter once; later pages are appended to listData and
        // followed by notifyDataSetChanged.
        listData = new ArrayList<>();
        mListAdapter.setData(listData);
        loadMeCommentList(mPageNo, mPageSize);
    }

    private void loadNextPageData() {
        // Without a next page, the pull sends no request. For example, once the server returns
        // hasNext false, further pulls do nothing.
        if (mHasNext)
            loadMeCommentList(mPageNo + 1, mPageSize);
    }

    /**
     * Description :加载我的点评数据
     *
     * @param pageNo
     * @param pageSize
     */
    private void loadMeCommentList(int pageNo, int pageSize) {
        // cache(false) sends every load to the network, and loadFromCache is left empty.
        new Request<HouseCommentMeUnit>(this).url(UrlUtils.getMeCommentListData(pageNo, pageSize)).cache(false)
                .clazz(HouseCommentMeUnit.class).listener(new ResponseListener<HouseCommentMeUnit>() {

                    @Override
                    public void loadFromCache(HouseCommentMeUnit cache, long dataTime) {
                    }

                    @Override
                    public void loadFinish(HouseCommentMeUnit o, long dataTime) {
                        //data为空 或者size = 0
                        if (o.getErrorCode() == 0 &&
                                o.getData() != null && o.getData().getData().size() > 0) {
                            // Success needs error code 0, non-null data and at least one item; any
                            // other outcome shows the empty-comments state.
                            loadFinishAndSetData(o.getData());
                        } else {
                            mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, R.string.empty_house_me_comment_title, R.string.empty_house_me_comment_content);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                        // The reload resets to page 1 and clears the rows first, so the fresh page
                        // 1 is not appended after the old ones.
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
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

    private void loadFinishAndSetData(HouseCommentMeUnit.HouseCommentMeJsonMode houseCommentMeJsonMode) {
        // The server's page number replaces the local one. For example, requesting page 2 with a
        // reply of "2" sets mPageNo to 2, so the next pull asks for 3. A blank value leaves the
        // field unchanged, and a non-numeric one makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(houseCommentMeJsonMode.getPageNo())) {
            mPageNo = Integer.parseInt(houseCommentMeJsonMode.getPageNo());
        }
        if (!TextUtils.isEmpty(houseCommentMeJsonMode.getTotalPage()))
            mTotalPage = Integer.parseInt(houseCommentMeJsonMode.getTotalPage());
        mHasNext = houseCommentMeJsonMode.isHasNext();
        listData.addAll(houseCommentMeJsonMode.getData());
        mListAdapter.notifyDataSetChanged();
        // This shows the list and stops the pull indicator that onRefresh started.
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
        mListArea.JudgePageState(false, mHasNext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Triggered by a pull from the end, the only mode enabled.
        loadNextPageData();
    }
}
