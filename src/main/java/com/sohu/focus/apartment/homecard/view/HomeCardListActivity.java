/*
 * Lists home-card orders fetched from the server and sends each row on to a detail, payment or
 * refund screen. onCreate builds the title and views and then calls loadData. A non-empty result
 * goes to operateData, which replaces mListData and wires the adapter's pay and refund callbacks;
 * an empty result shows the no-data layout instead. A pay tap copies the row into the shared
 * mHomeCard and user objects, requestPaymentList fetches the payment methods, and jumpToPayment
 * hands both objects to SubmitPaymentActivity. The detail and refund screens are started for a
 * result, and any RESULT_OK that comes back makes onActivityResult reload the list.
 */
package com.sohu.focus.apartment.homecard.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.homecard.adapter.HomeCardItemAdapter;
import com.sohu.focus.apartment.homecard.model.HomeCardListUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.model.PaymentWayUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("ajklb")
public class HomeCardListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private RelativeLayout mNoDataLayout;
    private TextView mKnowHomeCard;
    private PullToRefreshListView mPullListView;
    /**
     * Holds the rows behind the adapter. operateData replaces it with the server's list so that
     * the click handler and the adapter index the same data.
     */
    private ArrayList<HomeCardListUnit.HomeCardListItem> mListData = new ArrayList<>();
    private HomeCardItemAdapter mItemAdapter;
    private ListStateSwitcher mListSwitcher;//列表状态切换容器
    private ProgressDialog mProgressDialog;

    /**
     * Reused for every pay tap: payClick sets name, id and phone, and jumpToPayment adds the order
     * id, group parameters and payment methods before it goes into the intent.
     */
    private HomeCardUserInfoModel user = new HomeCardUserInfoModel();
    /**
     * Shared like user. Each pay tap overwrites the same set of activity, time, price and image
     * fields, so a new tap never carries over the previous row's values.
     */
    private HomeCardUnit.HomeCardResult mHomeCard = new HomeCardUnit.HomeCardResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_card_list);
        initTitle();
        initView();
        // Runs after initView because the response handlers use mListSwitcher, mNoDataLayout and
        // mKnowHomeCard.
        loadData();
        MobclickAgent.onEvent(this, "爱家卡列表界面");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView("我的爱家卡");
        mTitleHelper.setLeftViewVisable(View.VISIBLE);
        mTitleHelper.setRightViewTextShow();
        // The left button does not simply go back. It brings HomeContainer to the front with
        // CLEAR_TOP and tab 3, the same path onKeyDown takes for the back key.
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizIntent intent = new BizIntent(HomeCardListActivity.this,HomeContainer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("jumpToTab",3);
                startActivity(intent);
                scrollToFinishActivity();
            }
        });
        mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_light_black));
        // This "须知" button is hidden when the list comes back empty and shown again after a
        // non-empty load.
        mTitleHelper.setRightView("须知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoKnowHomeCard();
            }
        });
    }

    private void initView(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mListSwitcher = (ListStateSwitcher) findViewById(R.id.home_card_list);

        mKnowHomeCard = (TextView) findViewById(R.id.know_home_card);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_view);

        mPullListView = mListSwitcher.getSuccessView();
        mItemAdapter = new HomeCardItemAdapter(this);
        mPullListView.setOnRefreshListener(this);
        // Pull gestures are set to DISABLED here. Loads come from onCreate, the reload buttons and
        // onActivityResult.
        mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullListView.setBackgroundColor(getResources().getColor(R.color.new_background));

        mPullListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx));
        mPullListView.setAdapter(mItemAdapter);
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that isFastClick(800) reports as too quick are ignored, so a quick double
                // tap does not open two detail screens.
                if (!SingleTapUtil.isFastClick(800)) {
                    BizIntent    intent = new BizIntent(HomeCardListActivity.this, HomeCardDetailActivity.class);
                    // Item positions are offset by one from the data index, so position 1 reads
                    // mListData index 0.
                    intent.putExtra("orderId", mListData.get(position -1).getOrderId());
                    intent.putExtra("cityId", mListData.get(position -1).getCityId());
                    // Request code 101 is not checked on return. onActivityResult reloads on
                    // RESULT_OK whatever the code.
                    startActivityForResult(intent,101);
                }
            }
        });
    }

    private void loadData(){
        // cache(false) means every call fetches the list again. loadFromCache is left empty, so
        // the only outcomes are loadFinish and loadError.
        new Request<HomeCardListUnit>(getApplicationContext())
                .url(UrlUtils.getHomeCardListUrl())
                .cache(false)
                .clazz(HomeCardListUnit.class)
                .listener(new ResponseListener<HomeCardListUnit>() {
                    @Override
                    public void loadFromCache(HomeCardListUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(HomeCardListUnit response, long dataTime) {
                        // Success needs a non-null response and errorCode 0. Any other response
                        // shows the common failure state with a reload button.
                        if (null != response && response.getErrorCode() == 0){
                            // With no orders, the list switcher and the right title button are
                            // hidden, and the "know" text in the no-data layout opens the same
                            // tips page.
                            if (CommonUtils.isEmpty(response.getData().getData())) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                mListSwitcher.setVisibility(View.GONE);
                                mTitleHelper.setRightViewHide();
                                mKnowHomeCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoKnowHomeCard();
                                    }
                                });
                            }else{
                                // The right button is shown again here because an earlier empty
                                // load may have hidden it.
                                mTitleHelper.setRightViewTextShow();
                                mListSwitcher.onSuccess();
                                mListSwitcher.getSuccessView().onRefreshComplete();
                                operateData(response.getData());
                            }
                        }else{
                            // The reload callback puts the switcher back into its refreshing state
                            // and calls loadData again, so retries happen only when the user asks
                            // for them.
                            mListSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    mListSwitcher.onRefresh();
                                    loadData();
                                }
                            });
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mListSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                mListSwitcher.onRefresh();
                                loadData();
                            }
                        });
                    }
                }).exec();
    }


    /**
     * Fetches the payment methods for a pay tap and passes the caller's order, group and city
     * through to jumpToPayment. The dialog is shown only if it is not already up, so a repeated
     * call does not stack dialogs.
     */
    private void requestPaymentList(final String order,final String groupId,final String cityId){
        if ((mProgressDialog != null)&&(!mProgressDialog.isShowing())) {
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.show();
        }
        // Responses are cached with an expiry of two one-hour units. A cached hit and a fresh
        // response follow the same rule: dismiss the dialog, then open payment only when errorCode
        // is 0 and the list is non-empty, otherwise show a server-error toast.
        new Request<PaymentWayUnit>(getApplicationContext())
                .url(UrlUtils.getPaymentList())
                .cache(true)
                .expiredTime(UrlUtils.getExpiredTime_1Hour() * 2)
                .method(0)
                .clazz(PaymentWayUnit.class)
                .listener(new ResponseListener<PaymentWayUnit>() {
                    @Override
                    public void loadFromCache(PaymentWayUnit cacheResponse, long dataTime) {
                        dismissDialog();
                        if (cacheResponse.getErrorCode() == 0 && CommonUtils.notEmpty(cacheResponse.getData())){
                            jumpToPayment(order,cacheResponse.getData(),groupId,cityId);
                        } else {
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadFinish(PaymentWayUnit response, long dataTime) {
                        dismissDialog();
                        if (response != null && response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {
                            jumpToPayment(order,response.getData(),groupId,cityId);
                        } else {
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        dismissDialog();
                        showToast(getString(R.string.network_problem_txt));
                    }
                })
                .exec();
    }

    /**
     * Packs the pay-tap state into the intent. The group parameter always carries buildId 0 and
     * the string group id, and user also receives the order id and the fetched payment methods.
     */
    private void jumpToPayment(String order,List<PaymentWayUnit.PaymentWayData> data,String groupId,String cityId){
        BizIntent ci = new BizIntent(this, SubmitPaymentActivity.class);
        ci.putExtra("homecard", mHomeCard);

        BuyingGroupParam orderInfo = new BuyingGroupParam();
        orderInfo.setBuildId(0);
        orderInfo.setGroupId(groupId);
        user.setParam(orderInfo);
        user.setOrderId(order);
        user.setPaymentData(data);
        ci.putExtra("user", user);
        startActivity(ci);
        overridePendgingTransitionsFromBottomToTop();
    }

    private void dismissDialog(){
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replacing the field with the response list, rather than copying into it, keeps mListData and
     * the adapter on the same list.
     */
    private void operateData(final HomeCardListUnit.HomeCardListData data){
        mListData = data.getData();
        mItemAdapter.setData(data.getData());
        mItemAdapter.setClickListener(new HomeCardItemAdapter.ClickListener() {
            @Override
            public void payClick(String orderId, HomeCardListUnit.HomeCardListItem data) {
                if (!SingleTapUtil.isFastClick(800)) {
                    LogUtils.i("HomeCardList", "payClick");
                    mProgressDialog.setMessage("正在跳转...");

                    mHomeCard.setActivityDesc(data.getActivityDesc());
                    mHomeCard.setActivityNo(data.getActivityNo());
                    mHomeCard.setActivityTime(data.getActivityTime());
                    mHomeCard.setActivityTitle(data.getActivityTitle());
                    mHomeCard.setBeginTime(data.getBeginTime());
                    mHomeCard.setEndTime(data.getEndTime());
                    mHomeCard.setHomeCardPrice(data.getPrice());
                    mHomeCard.setImg(data.getPic());

                    user.setName(data.getUserName());
                    user.setId(data.getIdCard());
                    user.setPhone(data.getMobile());
                    // The numeric group id becomes a string by concatenation; for example, 25
                    // becomes "25".
                    requestPaymentList(orderId,""+data.getGroupId(),data.getCityId());
                }
            }

            @Override
            public void refundClick(String orderId, String refundPrice) {
                if (!SingleTapUtil.isFastClick(800)) {
                    LogUtils.i("HomeCardList", "refundClick");
                    BizIntent intent = new BizIntent(HomeCardListActivity.this, HomeCardRefundActivity.class);
                    intent.putExtra("refund", refundPrice);
                    intent.putExtra("orderId", orderId);
                    // Request code 102 is handled like 101. A refund screen that finishes with
                    // RESULT_OK triggers a reload.
                    startActivityForResult(intent,102);
                }
            }
        });
        mListSwitcher.JudgePageState(true,false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
        // Reloads the list and then updates the switcher's page state. loadData is asynchronous,
        // so the state update runs before the response arrives.
        mListSwitcher.JudgePageState(true,true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are not distinguished, and a cancelled or failed return leaves the list as
        // it is.
        if (resultCode == RESULT_OK){
            loadData();
        }
    }


    private void gotoKnowHomeCard(){
        Intent tipIntent = new Intent(this,WebViewActivity.class);
        tipIntent.putExtra("url", UrlUtils.getHomeCardTipsUrl());
        tipIntent.putExtra("title", "购买须知");
        startActivity(tipIntent);
        overridePendingTransitions();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key triggers the jump to HomeContainer tab 3, and the
        // event is still passed to super afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
            BizIntent intent = new BizIntent(this,HomeContainer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("jumpToTab",3);
            startActivity(intent);
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
