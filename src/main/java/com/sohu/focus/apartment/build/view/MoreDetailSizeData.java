/*
 * Shows every floor-plan layout of one building group in a single list, flattening the server's
 * bedroom-grouped units into one row per layout. The extras read in initTitleView choose the mode.
 * In browse mode a row tap opens the layout detail screen and an image tap opens the photo viewer.
 * In picker mode (isCheckLayout) rows are checkable, and a confirm button in the title bar returns
 * the checked layouts to the caller. requestList makes one unpaged request; its success path feeds
 * setData, and its failure paths show a reload view that calls requestList again.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.MoreDataBaseListActivity;
import com.sohu.focus.apartment.build.adapter.DetailSizeAdapter;
import com.sohu.focus.apartment.build.model.BuildHuxingModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@BizAlias("qbhxlb")
public class MoreDetailSizeData extends MoreDataBaseListActivity implements View.OnClickListener {
    /**
     * Request code sent with the login screen in addQuestion, and matched in onActivityResult to
     * retry after a successful login.
     */
    public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 0x000000065;

    private String mCityId;
    private String mBuildId;
    private String mBuildName;
    private String mPhoneNum;
    private String mPhonePrefix;
    private String mGroupId;
    /**
     * True puts the screen in picker mode: the adapter shows checkable rows, a confirm button is
     * added, and no row-tap listener is installed.
     */
    private boolean isCheckLayout;

    /**
     * Flattened layouts across all bedroom groups, in response order; setData appends to this list
     * and hands the same list to the adapter.
     */
    private ArrayList<BuildHuxingModel.Huxing> data = new ArrayList<>();

    @Override
    protected void initTitleView() {
        super.initTitleView();
        MobclickAgent.onEvent(this, "楼盘详情户型图更多");
        // The extras, including isCheckLayout, are read here, and initAdapter branches on
        // isCheckLayout, so the mode is only right if this runs before initAdapter.
        mCityId = getIntent().getStringExtra("city_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mPhoneNum = getIntent().getStringExtra("phone_numer");
        mPhonePrefix = getIntent().getStringExtra("number");
        mBuildName = getIntent().getStringExtra("builds");
        mGroupId = getIntent().getStringExtra("group_id");
        isCheckLayout = getIntent().getBooleanExtra("isCheckLayout", false);
        setTitleText(getResources().getString(R.string.house_huxing));
        if (isCheckLayout) {
            mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_red));
            // The confirm button exists only in picker mode; browse mode leaves the title bar's
            // right side unset.
            mTitleHelper.setRightView(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checked-layout string is read before saveCheckedHXPosition runs, then
                    // returned under "RecommandLayoutIdStr" with RESULT_OK before the screen
                    // closes.
                    String layoutStr = ((DetailSizeAdapter) mMoreDataAdapter).getCheckLayoutStr();
                    ((DetailSizeAdapter) mMoreDataAdapter).saveCheckedHXPosition();

                    Intent intent = new Intent();
                    intent.putExtra("RecommandLayoutIdStr", layoutStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter gets the picker flag; the tap listener is attached only in browse mode, so
        // in picker mode row and image taps open nothing from here.
        mMoreDataAdapter = new DetailSizeAdapter(this, false, 0, isCheckLayout);
        if (!isCheckLayout) {
            ((DetailSizeAdapter) mMoreDataAdapter).setListener(new DetailSizeAdapter.HuxingOnclickListener() {
                @Override
                public void onClickLayout(String layoutId) {
                    // Opens the layout detail screen for the tapped layout, passing the city and
                    // group read from this screen's extras.
                    final BizIntent intent = new BizIntent(MoreDetailSizeData.this, ApartmentDetailActivity.class);
                    intent.putExtra("city_id", mCityId);
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("layout_id", layoutId);

                    startActivity(intent);
                    overridePendingTransitions();
                }

                @Override
                public void onClickImage(String url, String name) {
                    final BizIntent intent = new BizIntent(MoreDetailSizeData.this, PhotoViewActivity.class);
                    intent.putExtra("layout_name", name);
                    intent.putExtra("layout_pic_url", url);
                    startActivity(intent);
                    overridePendingTransitions();
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is turned off because the whole list arrives in one request and there is
        // no further page to pull.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        // A blank, transparent footer whose height comes from ScreenUtil.valueToDp(this, 75) adds
        // empty space below the last row.
        mPullToRefreshListView.getRefreshableView().addFooterView(getView());
    }

    private View getView() {
        View view = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ScreenUtil.valueToDp(this, 75));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.transparent);
        return view;
    }

    /**
     * Each unit's layouts are tagged with that unit's bedroom count and appended in order.
     * Example: unit bedroom=2 with layouts A and B, then unit bedroom=3 with layout C, gives
     * A("2"), B("2"), C("3").
     */
    private void setData(ArrayList<BuildHuxingModel.HuxingUnit> data) {

        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getLayouts().size(); j++) {
                BuildHuxingModel.Huxing huxing = data.get(i).getLayouts().get(j);
                huxing.setKey(data.get(i).getBedroom() + "");
                this.data.add(huxing);
            }
        }
        ((DetailSizeAdapter) mMoreDataAdapter).setData(this.data);
        ((DetailSizeAdapter) mMoreDataAdapter).setCheckedList();
        mMoreDataAdapter.notifyDataSetChanged();
    }

    @Override
    protected void requestList() {
        Request<BuildHuxingModel> request = new Request<>(this);
        // Requests the short layout list for this group and city with caching switched off.
        request.url(UrlUtils.getBuildLayoutShortList(mGroupId, mCityId)).method(0).cache(false).listener(new ResponseListener<BuildHuxingModel>() {
            @Override
            public void loadFinish(BuildHuxingModel response, long dataTime) {
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                // Success needs error code 0 and at least one unit; an empty or null data list
                // goes to the failure view like an error code.
                if ((response.getErrorCode() == 0) && (response.getData() != null && response.getData().size() > 0)) {
                    setData(response.getData());
                    // The counters are set to record a single page, because this screen loads
                    // everything at once.
                    mTotalPage = 1;
                    mPageNo += 1;
                } else {
                    mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            // Reload resets the page number, shows the refreshing state, and
                            // issues the same request again.
                            mPageNo = 1;
                            mListStateSwitcher.onRefresh();
                            requestList();
                        }
                    });
                }
            }

            @Override
            public void loadFromCache(BuildHuxingModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // Transport failures show the network-error view instead of the common failure
                // view, with the same reload steps.
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        mPageNo = 1;
                        mListStateSwitcher.onRefresh();
                        requestList();
                    }
                });
            }
        }).clazz(BuildHuxingModel.class).exec();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }

    }

    /**
     * 添加问询
     *
     * @param cityId
     * @param buildId
     */
    private void addQuestion(final int cityId, final int buildId) {
        // When no user is logged in, a dialog offers the login screen, started for a result so
        // that onActivityResult can retry with the same ids.
        if (!AccountManger.getInstance().isLoginState()) {
            FocusAlertDialog alertDialog =
                    new FocusAlertDialog.Builder(this).
                            setMessage("咨询请先登录")
                            .setPositiveButton(R.string.login, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getString(R.string.action_log_in));
                                    startActivityForResult(intent, REQUEST_CODE_ADD_QUESTION_LOGIN);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(true).create();
            alertDialog.show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_QUESTION_LOGIN && resultCode == RESULT_OK) {
            // Runs only when the login screen came back with RESULT_OK for this request code; the
            // ids are parsed from the string extras kept in initTitleView.
            addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId));
        }
    }
}
