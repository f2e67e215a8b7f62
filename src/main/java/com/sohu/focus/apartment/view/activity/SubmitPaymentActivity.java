/*
 * Runs the checkout screen for a home-card order: it reads the user and card passed in the
 * launching intent, fills the labels, and reveals only the payment layouts whose service names
 * appear in the user's payment data. Once a channel is picked and confirm is tapped, the order
 * fields are serialized to JSON, encrypted, and POSTed to the pay-param endpoint. The reply is
 * handed to that channel's SDK: Alipay through a background PayTask, WeChat through a PayReq,
 * UnionPay through its plugin activity. The Alipay and UnionPay outcomes lead to either the
 * success screen or the order detail screen. The field payment carries the chosen channel from
 * onClick through setPayment to requestPaymentParam.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.homecard.AliPaymentParamUnit;
import com.sohu.focus.apartment.model.homecard.CiphertextModel;
import com.sohu.focus.apartment.model.homecard.HomeCardUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.model.homecard.PaymentWayUnit;
import com.sohu.focus.apartment.model.homecard.UnionPaymentParamUnit;
import com.sohu.focus.apartment.model.homecard.WxPaymentParamUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AliPayResult;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.EncryptionUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

@BizAlias("ajkzf")
public class SubmitPaymentActivity extends Activity implements View.OnClickListener {
    /**
     * Channel codes stored in payment; onClick passes the same values as literals 1, 2 and 3 to
     * setPayment, and setPayment switches on those literals, so all three places must stay in
     * step.
     */
    private final static int ALIPAY = 1;
    private final static int WXPAY = 2;
    private final static int UNIONPAY = 3;

    /**
     * These names are matched against each PaymentWayData service name to unhide a layout, and one
     * of them is sent as serName so the server knows which channel's parameters to return.
     */
    private final static String ALI_SERVICE_NAME = "alipay_mobile_focus";
    private final static String WX_SERVICE_NAME = "weixin_pay_new_focus_lovehome";
    private final static String UNION_SERVICE_NAME = "unionpay_focus_mobile";
    private CheckBox aliCheck, wxCheck, unionCheck;
    private TextView title, id, price;
    private RelativeLayout aliLayout, wxLayout, unionLayout;
    /**
     * -1 means no channel chosen, and confirm refuses to proceed while it holds. It is never
     * reset, so a later confirm reuses the last selection.
     */
    private int payment = -1;
    private ProgressDialog mProgressDialog;
    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPayByJAR.
     */
    private final String mMode = "00";
    /**
     * Both come from intent extras and are read by nearly every method, including the dialog
     * callbacks; if either extra is absent they stay null and initData fills nothing in.
     */
    private HomeCardUserInfoModel user;
    private HomeCardUnit.HomeCardResult homecard;

    /**
     * Created at field initialisation with a null app id; sendWxPayRequest registers it with the
     * app id from the server reply before sending through it.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_payment);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
        // Records a Umeng analytics event for opening this screen.
        MobclickAgent.onEvent(this, "支付界面");
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");

        //bind events
        findViewById(R.id.guide_topview_left).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        aliCheck = ((CheckBox) this.findViewById(R.id.alipay_check));
        wxCheck = ((CheckBox) this.findViewById(R.id.wxpay_check));
        unionCheck = ((CheckBox) this.findViewById(R.id.unionpay_check));

        title = ((TextView) this.findViewById(R.id.card_title));

        id = ((TextView) this.findViewById(R.id.card_id));

        price = ((TextView) this.findViewById(R.id.price));

        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.wxpay_layout).setOnClickListener(this);
        findViewById(R.id.unionpay_layout).setOnClickListener(this);

        aliLayout = (RelativeLayout) this.findViewById(R.id.alipay_layout);
        wxLayout = (RelativeLayout) this.findViewById(R.id.wxpay_layout);
        unionLayout = (RelativeLayout) this.findViewById(R.id.unionpay_layout);
    }

    private void initData() {
        // The same "user" and "homecard" keys are reused by paySuccess when forwarding these
        // objects to the success screen.
        user = (HomeCardUserInfoModel) getIntent().getSerializableExtra("user");
        homecard = (HomeCardUnit.HomeCardResult) getIntent().getSerializableExtra("homecard");
        // If either extra is missing, nothing is filled in and no payment layout is unhidden here.
        if (user != null && homecard != null) {
            ApartmentApplication.getInstance().setPaymentParam(user, homecard);
            title.setText(homecard.getActivityDesc());
            id.setText(homecard.getActivityNo());
            // The price is concatenated with the yuan suffix, e.g. a price of 99 shows as "99元".
            price.setText(homecard.getHomeCardPrice() + "元");
            List<PaymentWayUnit.PaymentWayData> payments = user.getPaymentData();
            // Unknown service names are skipped, and a repeated name just sets the same layout
            // visible again.
            for (PaymentWayUnit.PaymentWayData data : payments) {
                if (data.getServiceName().equals(ALI_SERVICE_NAME)) {
                    aliLayout.setVisibility(View.VISIBLE);
                } else if (data.getServiceName().equals(WX_SERVICE_NAME)) {
                    wxLayout.setVisibility(View.VISIBLE);
                } else if (data.getServiceName().equals(UNION_SERVICE_NAME)) {
                    unionLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                // Asks before abandoning: the positive button opens the order detail with
                // isCancleOrder set and closes this screen with a slide-down; the negative button
                // has no listener and only closes the dialog.
                new FocusAlertDialog.Builder(this).setMessage("是否放弃付款？")
                        .setPositiveButton("放弃付款", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BizIntent intent = new BizIntent(SubmitPaymentActivity.this, HomeCardDetailActivity.class);
                                intent.putExtra("orderId", user.getOrderId());
                                intent.putExtra("cityId", user.getCityId());
                                intent.putExtra("isCancleOrder", true);
                                startActivity(intent);
                                scrollFromTopToFinishActivity();
                            }
                        }).setNegativeButton("继续支付", null).setCancelable(true).create().show();
                break;
            case R.id.alipay_layout:
                // Tapping anywhere on a channel's row selects it, not only its checkbox.
                this.setPayment(1);
                break;
            case R.id.wxpay_layout:
                this.setPayment(2);
                break;
            case R.id.unionpay_layout:
                this.setPayment(3);
                break;
            case R.id.confirm:
                // Confirm without a selection only toasts; no request is made and no dialog is
                // shown.
                if (payment == -1) {
                    showToast("请选择一种支付方式！");
                    break;
                }
                this.requestPaymentParam();
                break;
        }
    }

    /**
     * Opens the success screen with the same user and card; this activity itself is not finished
     * here.
     */
    private void paySuccess() {
        BizIntent intent = new BizIntent(this, PaymentSuccessActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("homecard", homecard);
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Unlike the abandon dialog, this opens the order detail without the isCancleOrder flag.
     */
    private void payFailed() {
        BizIntent intent = new BizIntent(this, HomeCardDetailActivity.class);
        intent.putExtra("orderId", user.getOrderId());
        intent.putExtra("cityId", user.getCityId());
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Keeps the three checkboxes mutually exclusive. Any value other than 1 to 3 is still stored
     * in payment but leaves every checkbox as it was.
     */
    private void setPayment(int paymentType) {
        this.payment = paymentType;
        switch (payment) {
            case 1:
                this.aliCheck.setChecked(true);
                this.wxCheck.setChecked(false);
                this.unionCheck.setChecked(false);
                break;
            case 2:
                this.aliCheck.setChecked(false);
                this.wxCheck.setChecked(true);
                this.unionCheck.setChecked(false);
                break;
            case 3:
                this.aliCheck.setChecked(false);
                this.wxCheck.setChecked(false);
                this.unionCheck.setChecked(true);
                break;
        }
    }

    /**
     * 加密订单信息并请求所选支付方式的支付参数
     */
    private void requestPaymentParam() {
        // The dialog stays up for the whole request; every callback path dismisses it, and for
        // Alipay it stays up until AsyncAlipay finishes.
        mProgressDialog.show();
        CiphertextModel model = new CiphertextModel();

        // serName is the only field that differs by channel; the remaining fields are the same
        // order data for every channel.
        switch (payment) {
            case ALIPAY:
                model.setSerName(ALI_SERVICE_NAME);
                break;
            case WXPAY:
                model.setSerName(WX_SERVICE_NAME);
                break;
            case UNIONPAY:
                model.setSerName(UNION_SERVICE_NAME);
                break;
        }
        model.setAmount(homecard.getHomeCardPrice());
        model.setActivityNo(homecard.getActivityNo());
        model.setOrderId(user.getOrderId());
        model.setGroupId(user.getParam().getGroupId());
        model.setCityId(user.getCityId());
        // buildId is turned into a string by concatenation, e.g. 123 becomes "123".
        model.setBuildId("" + user.getParam().getBuildId());

        ObjectMapper mapper = new ObjectMapper();
        String str = "";
        String ciphertext = "";
        // If serialization throws, the trace is printed and str stays empty, and that empty string
        // is still encrypted below.
        try {
            str = mapper.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // If encryption throws, ciphertext stays empty and the request below is still sent with an
        // empty param value.
        try {
            ciphertext = EncryptionUtil.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (payment) {
            case ALIPAY:
                // POST (method 1) without caching, with the URL-encoded ciphertext as the form
                // field param; the reply is parsed into the Alipay-specific unit type.
                new Request<AliPaymentParamUnit>(SubmitPaymentActivity.this)
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false)
                        .method(1)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .clazz(AliPaymentParamUnit.class)
                        .listener(
                                new ResponseListener<AliPaymentParamUnit>() {
                                    @Override
                                    public void loadFromCache(AliPaymentParamUnit cacheResponse, long dataTime) {

                                    }

                                    @Override
                                    public void loadFinish(AliPaymentParamUnit response, long dataTime) {
                                        // The && chain short-circuits, so each nested getter is
                                        // reached only after its parent passed the null check.
                                        // Success needs error code 0, status "0", memo "成功" and a
                                        // non-null payment result.
                                        if (response.getErrorCode() == 0 && response.getData() != null
                                                && response.getData().getResult() != null
                                               && response.getData().getResult().getStatus() != null
                                                && "0".equals(response.getData().getResult().getStatus())
                                                && response.getData().getResult().getMemo().equals("成功")
                                                && response.getData().getResult().getResult() != null) {
                                            // The dialog is deliberately not dismissed here;
                                            // AsyncAlipay dismisses it once the payment flow
                                            // returns.
                                            new AsyncAlipay(response.getData().getResult().getResult()).execute();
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
                                }
                        )
                        .exec();
                break;
            case WXPAY:
                new Request<WxPaymentParamUnit>(SubmitPaymentActivity.this)
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false)
                        .method(1)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .clazz(WxPaymentParamUnit.class)
                        .listener(
                                new ResponseListener<WxPaymentParamUnit>() {
                                    @Override
                                    public void loadFromCache(WxPaymentParamUnit cacheResponse, long dataTime) {

                                    }

                                    @Override
                                    public void loadFinish(WxPaymentParamUnit response, long dataTime) {
                                        // Dismissed before checking the reply, because the WeChat
                                        // hand-off does not keep this screen waiting.
                                        dismissDialog();
                                        if (response.getErrorCode() == 0 && response.getData() != null
                                                && response.getData().getResult() != null
                                                && response.getData().getResult().getStatus() != null
                                                && "0".equals(response.getData().getResult().getStatus())
                                                && response.getData().getResult().getMemo().equals("成功")
                                                && response.getData().getResult().getResult() != null) {
                                            // Only hands the request to WeChat; no result is
                                            // routed back to paySuccess or payFailed in this
                                            // class.
                                            sendWxPayRequest(response);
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
                                }
                        )
                        .exec();
                break;
            case UNIONPAY:
                new Request<UnionPaymentParamUnit>(SubmitPaymentActivity.this)
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false)
                        .method(1)
                        .clazz(UnionPaymentParamUnit.class)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .listener(new ResponseListener<UnionPaymentParamUnit>() {
                            @Override
                            public void loadFromCache(UnionPaymentParamUnit cacheResponse, long dataTime) {

                            }

                            @Override
                            public void loadFinish(UnionPaymentParamUnit response, long dataTime) {
                                dismissDialog();
                                if (response.getErrorCode() == 0 && response.getData() != null
                                        && response.getData().getResult() != null
                                        && response.getData().getResult().getStatus() != null
                                        && "0".equals(response.getData().getResult().getStatus())
                                        && response.getData().getResult().getMemo().equals("成功")
                                        && response.getData().getResult().getResult() != null) {
                                    // Launches the UnionPay plugin with the transaction number
                                    // from the reply; its outcome arrives in onActivityResult.
                                    UPPayAssistEx.startPayByJAR(SubmitPaymentActivity.this, PayActivity.class,
                                            null, null, response.getData().getResult().getResult().getTn(), mMode);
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
                        })
                        .exec();
                break;
        }
    }

    /**
     * 启动微信sdk
     *
     * @param data
     */
    private void sendWxPayRequest(WxPaymentParamUnit data) {
        // A second API instance is created and registered on every call, only to check that WeChat
        // is installed and supports payment.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // In either failing case a toast is shown and no request is sent, so the user stays on
        // this screen with the dialog already dismissed.
        if (!wxApi.isWXAppInstalled()) {
            CommonUtils.makeToast("没有安装微信");
        } else if (!wxApi.isWXAppSupportAPI()) {
            CommonUtils.makeToast("当前版本不支持支付功能");
        } else {
            PayReq req = new PayReq();
            // Every request field except packageValue is copied from the server's payment result.
            req.appId = data.getData().getResult().getResult().getAppid();
            req.partnerId = data.getData().getResult().getResult().getPartnerid();
            req.prepayId = data.getData().getResult().getResult().getPrepayid();
            req.packageValue = "Sign=WXPay";// 这里可以写固定值
            req.nonceStr = data.getData().getResult().getResult().getNoncestr();
            req.timeStamp = data.getData().getResult().getResult().getTimestamp();
            req.sign = data.getData().getResult().getResult().getSign();
            // The field instance is registered with the app id returned by the server, and then it
            // sends the request to the WeChat app.
            msgApi.registerApp(data.getData().getResult().getResult().getAppid());
            msgApi.sendReq(req);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pay_result extra is read; requestCode and resultCode are ignored, and a null
        // data intent does nothing.
        if (data != null) {
            String msg = "";
            String payResult = data.getExtras().getString("pay_result");
            // Matching ignores case: "success" goes to paySuccess, "fail" to payFailed, and
            // "cancel" only logs and stays here; any other value logs an empty message.
            if (payResult.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                paySuccess();
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                payFailed();
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            LogUtils.i("UnionPay", msg);
        }
    }

    /**
     * Checks isShowing, so calling it while the dialog is already hidden does nothing.
     */
    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same abandon dialog as the top-left button and does not call
        // super, so the key alone never closes the screen; all other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new FocusAlertDialog.Builder(this)
                    .setMessage("是否放弃付款？")
                    .setPositiveButton("放弃付款", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BizIntent intent = new BizIntent(SubmitPaymentActivity.this, HomeCardDetailActivity.class);
                                intent.putExtra("orderId", user.getOrderId());
                                intent.putExtra("cityId", user.getCityId());
                                intent.putExtra("isCancleOrder", true);
                                startActivity(intent);
                                scrollFromTopToFinishActivity();
                            }
                    })
                    .setNegativeButton("继续支付", null)
                    .setCancelable(true)
                    .create().show();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * 关闭Activity，向底部滑出的动画
     */
    protected void scrollFromTopToFinishActivity() {
        // The transition is set after finish so that it replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
    }

    /**
     * @param msg 吐司信息
     */
    protected void showToast(String msg) {
        // Always uses the short toast duration.
        CommonUtils.makeToast(msg, Toast.LENGTH_SHORT);
    }

    protected void overridePendingTransitions() {
        // When this activity runs inside a parent activity, the transition has to be set on the
        // parent to take effect.
        Activity parent = getParent();
        if (parent == null) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
        } else {
            parent.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
        }
    }

    /**
     * Builds the Alipay order string on the calling thread in its constructor, runs the payment
     * off the main thread, then routes the outcome on the main thread.
     */
    private class AsyncAlipay extends AsyncTask<Void, Void, String> {
        String orderInfo = null;
        public AsyncAlipay(AliPaymentParamUnit.PaymentParam inParams) {
            StringBuilder sb = new StringBuilder();
            try {
                // Each field is written as key="value" and the pairs are joined with &, e.g.
                // partner="P"&seller_id="S"…; a getter returning null is written as the text null.
                sb.append("partner=\"" + inParams.getPartner() + "\"");
                sb.append("&seller_id=\"" + inParams.getSeller_id() + "\"");
                sb.append("&out_trade_no=\"" + inParams.getOut_trade_no() + "\"");
                sb.append("&subject=\"" + inParams.getSubject() + "\"");
                sb.append("&body=\"" + inParams.getBody() + "\"");
                sb.append("&total_fee=\"" + inParams.getTotal_fee() + "\"");
                sb.append("&notify_url=\"" + inParams.getNotify_url() + "\"");
                sb.append("&service=\"" + inParams.getService() + "\"");
                sb.append("&payment_type=\"" + inParams.getPayment_type() + "\"");
                sb.append("&_input_charset=\"" + inParams.get_input_charset() + "\"");
                sb.append("&sign=\"" + inParams.getSign() + "\"");
                sb.append("&sign_type=\"" + inParams.getSign_type() + "\"");
            } catch (Exception e) {
                LogUtils.e("alipay failed!!");
            }
            orderInfo = sb.toString();
        }

        /**
         * PayTask.pay waits for the Alipay flow to finish and returns its result string, so it
         * must not run on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(SubmitPaymentActivity.this);
            // 调用支付接口
            return alipay.pay(this.orderInfo);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog that requestPaymentParam left showing for the Alipay path.
            dismissDialog();

            // 构造PayResult对象
            AliPayResult payResult = new AliPayResult(result);
            // AliPayResult parses the raw string returned by pay; both parts are logged before the
            // status is checked.
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            LogUtils.i("AliPay", "info=[" + resultInfo + "]\nstatus=[" + resultStatus + "]");

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                paySuccess();
            } else {
                // 6001是用户取消
                if (TextUtils.equals(resultStatus, "6001")) {
                    // For this status the user stays on this screen and can choose to pay again.
                    LogUtils.i("AliPay", "在等待确认或者用户取消支付");
                } else {
                    // Any other status, including a missing one, goes to the order detail screen.
                    payFailed();
                }
            }
        }
    }
}
