/*
 * Screen for filling in an order for a home card. It reads a serialized user model from the
 * launching intent and shows the project's name, price, unit count, address and photo. It then
 * fetches that project's card packages into a single-choice list. Tapping a row stores its
 * position in selectItemIndex, which the adapter reads to mark the checked row and to show the
 * chosen card's price. Submitting needs the agreement toggle on and a row chosen, then chains an
 * order-id request and a payment-ways request. The payment screen opens only when both of those
 * requests succeed.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardOrderIdUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.model.homecard.PaymentWayUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.NoShareWebActivity;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱家卡-填写订单
 */
@BizAlias("ajktjdd")
public class BuyHomeCardActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Shown at the start of requestOrderId and kept open across both chained requests;
     * dismissDialog closes it at whichever point the chain ends.
     */
    private ProgressDialog mProgressDialog;

    private ImageView projImg;
    private HomeCardAdapter adapter;
    private AutoHeightListView listView; // 套餐
    private TextView projName; // 项目名
    private TextView projPrice; // 楼盘均价
    private TextView buildNum; // 在线购买套数
    private TextView projAddress; // 楼盘地址
    private TextView cardPrice;

    /**
     * Its icon mirrors isReadTip: the agree drawable when true, the disagree drawable when false.
     */
    private ImageView readTip;

    /**
     * Submission is refused with a toast while this is false; only the read_tip click flips it.
     */
    private boolean isReadTip = false;

    /**
     * Position of the chosen package in listData, or -1 when none is chosen. The submit handler
     * checks it, and the adapter checks it before it reads a price.
     */
    private int selectItemIndex = -1;

    /**
     * Taken from the user model in initOrder and written back into it in jumpToPayment before the
     * model is passed on.
     */
    private BuildDetailUnit.BuyingGroupParam orderInfo;

    /**
     * When the intent carries no user, initOrder shows nothing and sends no request, so no row can
     * be chosen and requestOrderId is never reached.
     */
    private HomeCardUserInfoModel user;

    /**
     * Shared backing list: the adapter receives it through setData, and getView also reads it
     * directly by position. Rows are appended only on a successful load.
     */
    private List<HomeCardUnit.HomeCardResult> listData = new ArrayList<HomeCardUnit.HomeCardResult>();

    /**
     * Order matters: initView finds listView before initListViews attaches the adapter, and the
     * adapter must exist before the response handler in initOrder calls adapter.setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_homecard);
        initStatusView();
        initView();
        initListViews();
        initOrder();
        
        MobclickAgent.onEvent(this, "提交爱家卡订单界面");
    }

    /**
     * Gives the base activity the view ids for each loading state, which the onSucceed,
     * onCommonFailed and onNetError calls in initOrder rely on.
     */
    private void initStatusView() {
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.succussview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");
        findViewById(R.id.guide_topview_left).setOnClickListener(this);
        findViewById(R.id.guide_topview_right).setOnClickListener(this);
        findViewById(R.id.submit_order).setOnClickListener(this);
        findViewById(R.id.group_buy_desc).setOnClickListener(this);
        listView = (AutoHeightListView) findViewById(R.id.list_group);

        projName = (TextView) findViewById(R.id.proj_name);
        projPrice = (TextView) findViewById(R.id.proj_price);
        buildNum = (TextView) findViewById(R.id.build_num);
        projAddress = (TextView) findViewById(R.id.proj_address);
        cardPrice = (TextView) findViewById(R.id.card_price);

        readTip = (ImageView) findViewById(R.id.read_tip);

        projImg = (ImageView) findViewById(R.id.homecard_img);
        readTip.setOnClickListener(this);

    }

    private void initOrder() {
        user = (HomeCardUserInfoModel) getIntent().getSerializableExtra("user");
        if (null != user) {
            orderInfo = user.getParam();
            projName.setText(orderInfo.getBuildName());
            projPrice.setText(orderInfo.getAvgPrice());
            buildNum.setText(orderInfo.getHouseNum() + "套");
            projAddress.setText(orderInfo.getAddress());
            RequestLoader.getInstance().displayImage(orderInfo.getPhoto(),
                    projImg, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default,
                    R.drawable.note_no_photo, "HomeCardTag", null);
            // GET request (method 0) with caching off, so loadFromCache stays empty and only
            // loadFinish or loadError react.
            String url = UrlUtils.getOrderInfoUrl(orderInfo.getOrderActivityNo());
            new Request<HomeCardUnit>(this)
                    .url(url)
                    .clazz(HomeCardUnit.class)
                    .cache(false)
                    .method(0)
                    .listener(new ResponseListener<HomeCardUnit>() {

                        @Override
                        public void loadFromCache(HomeCardUnit cacheResponse,
                                long dataTime) {
                        }

                        @Override
                        public void loadFinish(HomeCardUnit response,
                                long dataTime) {
                            // Success needs error code 0 and a non-empty result list. An empty
                            // list is treated like a server failure and shows the common-failure
                            // view.
                            if (0 == response.getErrorCode()
                                    && CommonUtils.notEmpty(
                                            response.getData().getResult())) {
                                onSucceed();
                                listData.addAll(response.getData().getResult());

                                adapter.setData(listData);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Retry shows the refresh state, then runs initOrder again, which
                                // re-reads the intent and re-sends the request. Nothing was
                                // appended on this path, so retrying does not duplicate rows.
                                onCommonFailed(new ILoadingState.onReloadListener() {

                                    @Override
                                    public void onReload() {
                                        onRefresh();
                                        initOrder();
                                    }

                                });
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            // A network failure offers the same retry as a server failure, but
                            // through the network-error view.
                            onNetError(new ILoadingState.onReloadListener() {

                                @Override
                                public void onReload() {
                                    onRefresh();
                                    initOrder();
                                }

                            });
                        }
                    }).exec();
        }
    }

    /**
     * A click stores the position, then notifyDataSetChanged re-runs getView for the visible rows,
     * which moves the check mark and refreshes the price label.
     */
    private void initListViews() {
        adapter = new HomeCardAdapter(BuyHomeCardActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectItemIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_topview_left:
            scrollToFinishActivity();
            break;
        case R.id.guide_topview_right:
            // Opens the purchase-notes web page titled with the string passed as "title".
            Intent tipIntent = new Intent(BuyHomeCardActivity.this,
                    WebViewActivity.class);
            tipIntent.putExtra("url", UrlUtils.getHomeCardTipsUrl());
            tipIntent.putExtra("title", "购买须知");
            startActivity(tipIntent);
            overridePendingTransitions();
            break;
        // Flips the agreement state and swaps the icon to match. The state is kept only in this
        // field.
        case R.id.read_tip:
            if (isReadTip) {
                readTip.setImageResource(R.drawable.disagree_homecard);
                isReadTip = false;
            } else {
                readTip.setImageResource(R.drawable.agree_homecard);
                isReadTip = true;
            }
            break;
        case R.id.group_buy_desc:
            Intent descIntent = new Intent(BuyHomeCardActivity.this,
                    NoShareWebActivity.class);
            descIntent.putExtra("url", UrlUtils.getBuyingGroupDescUrl());
            descIntent.putExtra("title", "优惠说明");
            startActivity(descIntent);
            overridePendingTransitions();
            break;
        // Checks run in order: agreement first, then selection, and each failure shows its own
        // toast and returns. The request is skipped when SingleTapUtil.isFastClick(800) reports a
        // repeat tap.
        case R.id.submit_order:// 提交订单
            if (!isReadTip) {
                showToast("请先阅读优惠说明！");
                return;
            }
            if (-1 == selectItemIndex) {
                showToast("请选择一个爱家卡！");
                return;
            }
            if (!SingleTapUtil.isFastClick(800)) {
                requestOrderId();
            }
            break;
        }
    }

    /**
     * Builds the order URL from the chosen card's activity number, the URL-encoded user name, the
     * phone and the user id, and sends it as a POST (method 1). On error code 0 with a non-empty
     * result string, that string is the order id and goes to requestPaymentList with the dialog
     * still showing. Any other response, or a network error, closes the dialog and shows a toast.
     */
    private void requestOrderId() {
        mProgressDialog.show();
        String url = UrlUtils.getOrderIdUrl(
                listData.get(selectItemIndex).getActivityNo(),
                CommonUtils.toURLEncoded(user.getName()),
                user.getPhone(), user.getId());

        new Request<HomeCardOrderIdUnit>(BuyHomeCardActivity.this).url(url)
                .cache(false).method(1).clazz(HomeCardOrderIdUnit.class)
                .listener(new ResponseListener<HomeCardOrderIdUnit>() {

                    @Override
                    public void loadFromCache(HomeCardOrderIdUnit cacheResponse,
                            long dataTime) {
                    }

                    @Override
                    public void loadFinish(HomeCardOrderIdUnit response,
                            long dataTime) {
                        if (0 == response.getErrorCode() && CommonUtils.notEmpty(response.getData().getResult())) {
                            requestPaymentList(response.getData().getResult());
                        } else {
                            dismissDialog();
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        dismissDialog();
                        showToast(getString(R.string.network_problem_txt));
                    }
                }).exec();
    }

    /**
     * Writes orderInfo, the new order id and the payment ways into the user model. It then starts
     * SubmitPaymentActivity with that model and the chosen card as extras.
     */
    private void jumpToPayment(String order, List<PaymentWayUnit.PaymentWayData> data) {
        BizIntent ci = new BizIntent(BuyHomeCardActivity.this,
                SubmitPaymentActivity.class);
        ci.putExtra("homecard", listData.get(selectItemIndex));
        user.setParam(orderInfo);
        user.setOrderId(order);
        user.setPaymentData(data);
        ci.putExtra("user", user);
        startActivity(ci);
        overridePendgingTransitionsFromBottomToTop();
    }

    /**
     * The payment-way list is cacheable, expiring after twice the one-hour value. A cached
     * response and a fresh one are handled the same way: close the dialog, then go to payment only
     * when the error code is 0 and the list is non-empty.
     */
    private void requestPaymentList(final String order) {
        new Request<PaymentWayUnit>(this).url(UrlUtils.getPaymentList())
                .cache(true)
                .expiredTime(2 * UrlUtils.getExpiredTime_1Hour())
                .method(0).clazz(PaymentWayUnit.class)
                .listener(new ResponseListener<PaymentWayUnit>() {

                    @Override
                    public void loadFromCache(PaymentWayUnit cacheResponse,
                            long dataTime) {
                        dismissDialog();
                        if (0 == cacheResponse.getErrorCode() && CommonUtils.notEmpty(cacheResponse.getData())) {
                            jumpToPayment(order, cacheResponse.getData());
                        } else {
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadFinish(PaymentWayUnit response, long dataTime) {
                        dismissDialog();
                        if (0 == response.getErrorCode() && CommonUtils.notEmpty(response.getData())) {
                            jumpToPayment(order, response.getData());
                        } else {
                            showToast(getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        dismissDialog();
                        showToast(getString(R.string.network_problem_txt));
                    }

                }).exec();
    }

    /**
     * Guards against a missing dialog and one already closed, since every end of the request chain
     * calls this.
     */
    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A back key-down runs the activity's scroll-to-finish exit before normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollToFinishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner adapter that reads listData, selectItemIndex and cardPrice from the enclosing activity
     * instead of keeping its own selection state.
     */
    class HomeCardAdapter extends
            CommonListBaseAdapter<HomeCardUnit.HomeCardResult> {

        public HomeCardAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is supplied, then rebinds every field, so
            // recycled rows never keep a stale check mark.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_homecard, null);
            }
            TextView title = (TextView) get(convertView, R.id.title);
            TextView num = (TextView) get(convertView, R.id.number);
            CheckBox cb = (CheckBox) get(convertView, R.id.checkbox);
            // The chosen row is marked with setSelected rather than setChecked, so the checkbox
            // look depends on its selected state.
            if (position == selectItemIndex) {
                cb.setSelected(true);
            } else {
                cb.setSelected(false);
            }
            title.setText(listData.get(position).getActivityDesc());
            num.setText(listData.get(position).getActivityNo());
            // The price label is refreshed from the chosen row each time any row binds, so it
            // stays blank until a choice is made. For example, with selectItemIndex 1 it shows
            // listData[1]'s card price followed by "元".
            if(-1 != selectItemIndex){
                cardPrice.setText(listData.get(selectItemIndex)
                        .getHomeCardPrice() + "元");
            }
            return convertView;
        }
    }
}
