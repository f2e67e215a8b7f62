/*
 * Lets the user pick one of three payment channels (Alipay, WeChat Pay, UnionPay) for a home card
 * order, then pays through that channel's SDK. onCreate reads the user and home card from the
 * launching intent and reveals only the channels named in the user's payment data. Tapping a row
 * stores the choice in payment. Confirm then makes requestPaymentParam build a CiphertextModel,
 * serialize it with Jackson, encrypt it and post it; the typed response drives the Alipay task,
 * the WeChat PayReq or UnionPay's startPay. Alipay results and the UnionPay activity result lead
 * to paySuccess or payFailed, and leaving asks before abandoning the order.
 */
package com.sohu.focus.apartment.homecard.view;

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
import com.sohu.focus.apartment.homecard.model.AliPayResult;
import com.sohu.focus.apartment.homecard.model.AliPaymentParamUnit;
import com.sohu.focus.apartment.homecard.model.CiphertextModel;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.model.PaymentWayUnit;
import com.sohu.focus.apartment.homecard.model.UnionPaymentParamUnit;
import com.sohu.focus.apartment.homecard.model.WxPaymentParamUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.EncryptionUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.util.List;

/**
 * 支付选择页面
 */
@BizAlias("ajkzf")
public class SubmitPaymentActivity extends Activity implements View.OnClickListener  {

    /**
     * Values stored in payment; each selects which checkbox is ticked, which service name is sent
     * and which response class the reply is parsed into.
     */
    private static final int ALIPAY = 1;
    private static final int WXPAY = 2;
    private static final int UNIONPAY = 3;
    /**
     * Service names are matched against the user's payment data to reveal rows, and sent as
     * serName so the server returns parameters for that channel.
     */
    private static final String ALI_SERVICE_NAME = "alipay_mobile_focus";
    private static final String WX_SERVICE_NAME = "weixin_pay_new_focus_lovehome";
    private static final String UNION_SERVICE_NAME = "unionpay_focus_mobile";
    /**
     * -1 means nothing chosen yet; the confirm button refuses to go on until setPayment replaces
     * it.
     */
    private int payment = -1;  //1:支付宝 2:微信  3:银联

    /**
     * Both are read from intent extras in initData and passed on to PaymentSuccessActivity; the
     * order id always comes from user.
     */
    private HomeCardUserInfoModel user;
    private HomeCardUnit.HomeCardResult homecard;

    private CheckBox aliCheck;
    private CheckBox wxCheck;
    private CheckBox unionCheck;

    private TextView title;
    private TextView id;
    private TextView price;

    private RelativeLayout aliLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout unionLayout;

    private ProgressDialog mProgressDialog;

    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private final String mMode = "00";

    /**
     * Created with no app id; sendWxPayRequest registers the app id from the server response on
     * this instance just before sending the request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.layout_choose_payment);

        // initView must run first, because initData writes into the TextViews and row layouts that
        // initView looks up.
        initView();
        initData();

		// The analytics event is recorded each time this screen is created.
		MobclickAgent.onEvent(this, "支付界面");
	}
    private void initView() {

        // One dialog is reused for every submit attempt; requestPaymentParam shows it and
        // dismissDialog hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");

		findViewById(R.id.guide_topview_left).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);

        aliCheck = (CheckBox)findViewById(R.id.alipay_check);
        wxCheck = (CheckBox)findViewById(R.id.wxpay_check);
        unionCheck = (CheckBox)findViewById(R.id.unionpay_check);
        title = (TextView) findViewById(R.id.card_title);
        id = (TextView)findViewById(R.id.card_id);
        price = (TextView)findViewById(R.id.price);

        // The whole row is the click target, not just its checkbox; initData only ever sets rows
        // VISIBLE, so a row hidden by the layout stays hidden unless the user's payment data names
        // its service.
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.wxpay_layout).setOnClickListener(this);
        findViewById(R.id.unionpay_layout).setOnClickListener(this);
        aliLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
        wxLayout = (RelativeLayout) findViewById(R.id.wxpay_layout);
        unionLayout = (RelativeLayout) findViewById(R.id.unionpay_layout);

    }

    private void initData() {
        // If either extra is missing, nothing is filled in and no payment row is revealed.
        user = (HomeCardUserInfoModel) getIntent().getSerializableExtra("user");
        homecard = (HomeCardUnit.HomeCardResult) getIntent().getSerializableExtra("homecard");

        if(user !=null && homecard != null){
            ApartmentApplication.getInstance().setPaymentParam(user, homecard);

            title.setText(homecard.getActivityDesc());
            id.setText(homecard.getActivityNo());
            // The price gets 元 appended, so a price of 99 shows as "99元".
            price.setText(homecard.getHomeCardPrice() +"元");

            List<PaymentWayUnit.PaymentWayData> payments = user.getPaymentData();
            // Each entry reveals at most one row; unknown service names are skipped, and a
            // repeated name just sets the same row VISIBLE again.
            for(PaymentWayUnit.PaymentWayData data : payments){
                if(data.getServiceName().equals(ALI_SERVICE_NAME)){
                    aliLayout.setVisibility(View.VISIBLE);
                }else if(data.getServiceName().equals(WX_SERVICE_NAME)){
                    wxLayout.setVisibility(View.VISIBLE);
                }else if(data.getServiceName().equals(UNION_SERVICE_NAME)){
                    unionLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                // The top-bar back button shows the same abandon dialog that onKeyDown shows for
                // the hardware back key.
                new FocusAlertDialog.Builder(this)
                        .setMessage("是否放弃付款？")
                        .setPositiveButton("放弃付款", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Abandoning opens the detail page for this order with
                                // isCancleOrder set to true, then finishes this screen with a
                                // slide-down animation; "继续支付" only closes the dialog.
                                BizIntent intent = new BizIntent(SubmitPaymentActivity.this, HomeCardDetailActivity.class);
                                intent.putExtra("orderId", user.getOrderId());
                                intent.putExtra("isCancleOrder", true);
                                startActivity(intent);
                                scrollFromTopToFinishActivity();
                            }

                        })
                        .setNegativeButton("继续支付", null)
                        .setCancelable(true)
                        .create().show();
                break;
            case R.id.alipay_layout:
                setPayment(ALIPAY);
                break;
            case R.id.wxpay_layout:
                setPayment(WXPAY);
                break;
            case R.id.unionpay_layout:
                setPayment(UNIONPAY);
                break;
            case R.id.confirm:
                // Confirm needs a prior row tap; without one, only a toast is shown and nothing is
                // sent.
                if(payment == -1){
                    showToast("请选择一种支付方式！");
                } else{
                    requestPaymentParam();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards user and homecard to the success screen; this activity itself is not finished here.
     */
    private void paySuccess(){
        BizIntent intent = new BizIntent(this, PaymentSuccessActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("homecard", homecard);
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Opens the order detail by order id, without the isCancleOrder flag that the abandon path
     * sets.
     */
    private void payFailed(){
        BizIntent intent = new BizIntent(this, HomeCardDetailActivity.class);
        intent.putExtra("orderId", user.getOrderId());
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Keeps exactly one box ticked. For example, setPayment(WXPAY) stores 2, checks wxCheck and
     * clears the other two. Any other flag is stored but leaves the boxes unchanged.
     */
    private void  setPayment(int flag){
        payment = flag;
        switch (payment){
            case ALIPAY:
                aliCheck.setChecked(true);
                wxCheck.setChecked(false);
                unionCheck.setChecked(false);
                break;
            case WXPAY:
                aliCheck.setChecked(false);
                wxCheck.setChecked(true);
                unionCheck.setChecked(false);
                break;
            case UNIONPAY:
                aliCheck.setChecked(false);
                wxCheck.setChecked(false);
                unionCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void requestPaymentParam(){
        // The progress dialog is shown before the request starts; each response path decides when
        // to hide it.
        mProgressDialog.show();
        CiphertextModel model = new CiphertextModel();
        switch (payment){
            case ALIPAY:
                model.setSerName(ALI_SERVICE_NAME);
                break;
            case WXPAY:
                model.setSerName(WX_SERVICE_NAME);
                break;
            case UNIONPAY:
                model.setSerName(UNION_SERVICE_NAME);
                break;
            default:
                break;
        }
        // The build id is turned into text by string concatenation, so a build id of 1234 is sent
        // as "1234".
        model.setAmount(homecard.getHomeCardPrice());
        model.setActivityNo(homecard.getActivityNo());
        model.setOrderId(user.getOrderId());
        model.setGroupId(user.getParam().getGroupId());
        model.setBuildId(""+user.getParam().getBuildId());

        ObjectMapper mapper = new ObjectMapper();
        String postContent = "";
        String ciphertext = "";
        // A failure in either step is only printed; the request still goes out carrying whatever
        // text the earlier step left.
        try {
            postContent = mapper.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        try {
            ciphertext = EncryptionUtil.encrypt(postContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three branches post the same URL-encoded ciphertext as "param" to the same URL, with
        // caching off and method(1). They differ only in the response class and in what is done
        // with a valid reply.
        switch (payment) {
            case ALIPAY:
                //ali payment
                new Request<AliPaymentParamUnit>(getApplicationContext())
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false).method(1)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .clazz(AliPaymentParamUnit.class)
                        .listener(new ResponseListener<AliPaymentParamUnit>() {
                            @Override
                            public void loadFromCache(AliPaymentParamUnit cacheResponse,
                                                      long dataTime) {
                            }

                            @Override
                            public void loadFinish(AliPaymentParamUnit response, long dataTime) {
                                // A reply counts as valid only with error code 0, status "0", memo
                                // "成功" and a non-null inner result; any other reply hides the
                                // dialog and shows the server-error toast.
                                if (response.getErrorCode() == 0 && response.getData() != null
                                        && response.getData().getResult() != null
                                        && response.getData().getResult().getStatus() != null
                                        && "0".equals(response.getData().getResult().getStatus())
                                        && response.getData().getResult().getMemo().equals("成功")
                                        && response.getData().getResult().getResult() != null) {
                                    // Here the dialog stays open while Alipay runs;
                                    // AsyncAlipay.onPostExecute hides it once the payment returns.
                                    AsyncAlipay asyncAlipay = new AsyncAlipay(response.getData().getResult().getResult());
                                    asyncAlipay.execute();
                                } else {
                                    dismissDialog();
                                    showToast(getString(R.string.server_err));
                                }
                            }

                            @Override
                            public void loadError(FocusResponseError.CODE errorCode) {
                                // A network error hides the dialog and shows the network-problem
                                // toast, so the user can tap confirm again.
                                dismissDialog();
                                showToast(getString(R.string.network_problem_txt));
                            }
                        })
                        .exec();
                break;
            case WXPAY:
                new Request<WxPaymentParamUnit>(getApplicationContext())
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false).method(1)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .clazz(WxPaymentParamUnit.class)
                        .listener(new ResponseListener<WxPaymentParamUnit>() {
                            @Override
                            public void loadFromCache(WxPaymentParamUnit cacheResponse,
                                                      long dataTime) {
                            }

                            @Override
                            public void loadFinish(WxPaymentParamUnit response,
                                                   long dataTime) {
                                // For WeChat the dialog is hidden as soon as any reply arrives,
                                // before the reply is checked.
                                dismissDialog();
                                if (response.getErrorCode() == 0 && response.getData() != null
                                        && response.getData().getResult() != null
                                        && response.getData().getResult().getStatus() != null
                                        && "0".equals(response.getData().getResult().getStatus())
                                        && response.getData().getResult().getMemo().equals("成功")
                                        && response.getData().getResult().getResult() != null) {

                                    // The outcome of the WeChat payment is not handled in this
                                    // class; only the request is sent from here.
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
                        })
                        .exec();
                break;
            case UNIONPAY:
                //union
                new Request<UnionPaymentParamUnit>(getApplicationContext())
                        .url(UrlUtils.getPayParamUrl())
                        .cache(false).method(1)
                        .clazz(UnionPaymentParamUnit.class)
                        .postContent("param=" + CommonUtils.toURLEncoded(ciphertext))
                        .listener(new ResponseListener<UnionPaymentParamUnit>() {
                            @Override
                            public void loadFromCache(UnionPaymentParamUnit cacheResponse,
                                                      long dataTime) {
                            }

                            @Override
                            public void loadFinish(UnionPaymentParamUnit response,
                                                   long dataTime) {
                                // As with WeChat, the dialog is hidden on arrival, before the
                                // reply is checked.
                                dismissDialog();
                                if (response.getErrorCode() == 0 && response.getData() != null
                                        && response.getData().getResult() != null
                                        && response.getData().getResult().getStatus() != null
                                        && "0".equals(response.getData().getResult().getStatus())
                                        && response.getData().getResult().getMemo().equals("成功")
                                        && response.getData().getResult().getResult() != null) {

                                    // Only the tn from the result is handed to UnionPay; its
                                    // outcome comes back through onActivityResult.
                                    UPPayAssistEx.startPay(getApplicationContext(), null, null, response.getData().getResult().getResult().getTn(), mMode);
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
            default:
                break;
        }

    }

    /**
     * Checks the WeChat app on a separate api instance, then fills a PayReq from the server result
     * and sends it through msgApi.
     */
    private void sendWxPayRequest(WxPaymentParamUnit response){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
        api.registerApp("YOUR_WX_APP_ID");

        // The install check runs first, so at most one toast is shown, and no request is sent when
        // either check fails.
        boolean isPaySupported = true;
        if (!api.isWXAppInstalled()) {
            isPaySupported = false;
            CommonUtils.makeToast("没有安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            isPaySupported = false;
            CommonUtils.makeToast("当前版本不支持支付功能");
        }

        if(isPaySupported){
            PayReq req = new PayReq();
            req.appId = response.getData().getResult().getResult().getAppid();
            req.partnerId = response.getData().getResult().getResult().getPartnerid();
            req.prepayId = response.getData().getResult().getResult().getPrepayid();
            // packageValue is a fixed string; every other field is copied as-is from the server
            // result.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = response.getData().getResult().getResult().getNoncestr();
            req.timeStamp = response.getData().getResult().getResult().getTimestamp();
            req.sign = response.getData().getResult().getResult().getSign();
            msgApi.registerApp(response.getData().getResult().getResult().getAppid());
            msgApi.sendReq(req);
        }
    }

    /**
     * Reads "pay_result" from the returned extras: "success" leads to paySuccess, "fail" leads to
     * payFailed, and "cancel" is only logged. requestCode and resultCode are not checked, and a
     * null data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            String msg = "";
            /*
			 * 支付控件返回字符串:success、fail、cancel
			 * 分别代表支付成功，支付失败，支付取消
			 */
            String payResult = data.getExtras().getString("pay_result");
            // The comparisons ignore case, so "SUCCESS" also counts as success.
            if (payResult.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                paySuccess();
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                payFailed();
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // The message is only logged, never shown to the user.
            LogUtils.i("UnionPay", msg);
        }
    }

    private void dismissDialog(){
        // Guarded so it can be called when the dialog was never shown or is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Builds the Alipay order string when constructed, runs PayTask.pay off the main thread, then
     * maps the returned status on the main thread.
     */
    private class AsyncAlipay extends AsyncTask<Void, Void, String> {

        String orderInfo = null;
        public AsyncAlipay(AliPaymentParamUnit.PaymentParam inParams) {
            // Each field is written as key="value" and joined with &, starting with
            // partner="…"&seller_id="…". If a getter throws, the string ends after the last field
            // appended, and only an error is logged.
            StringBuilder sb = new StringBuilder();
            try {
                sb.append("partner=\"" + inParams.getPartner() + "\"");
                sb.append("&seller_id=\"" + inParams.getSeller_id() + "\"");
                sb.append("&out_trade_no=\"" + inParams.getOut_trade_no() + "\"");
                sb.append("&subject=\"" + inParams.getSubject() + "\"");
                sb.append("&body=\"" + inParams.getBody() + "\"");
                sb.append("&total_fee=\"" + inParams.getTotal_fee() + "\"");
                sb.append("&notify_url=\"" + inParams.getNotify_url() + "\"");
                sb.append("&service=\"" + inParams.getService()+ "\"");
                sb.append("&payment_type=\"" + inParams.getPayment_type() + "\"");
                sb.append("&_input_charset=\"" + inParams.get_input_charset()+ "\"");
                sb.append("&sign=\"" + inParams.getSign()+ "\"");
                sb.append("&sign_type=\"" + inParams.getSign_type()+ "\"");
            } catch (Exception e) {
                LogUtils.e("alipay failed!!");
            }
            orderInfo = sb.toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            PayTask alipay = new PayTask(SubmitPaymentActivity.this);
            // pay blocks until Alipay returns, which is why it runs in doInBackground rather than
            // on the main thread.
            return alipay.pay(orderInfo, true);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissDialog();

            // AliPayResult splits the raw reply into the result text and a status code.
            AliPayResult aliResult = new AliPayResult(result);
            String info = aliResult.getResult();
            String status = aliResult.getResultStatus();

            LogUtils.i("AliPay", "info=[" + info + "]\nstatus=[" + status + "]");
            // Only "9000" counts as success; "6001" is logged and leaves the user on this screen;
            // any other status, including a null one, goes to payFailed.
            if (TextUtils.equals(status, "9000")) {
                //success
                paySuccess();
            } else if (TextUtils.equals(status, "6001")) {
                //cancel
                LogUtils.i("AliPay", "在等待确认或者用户取消支付");
            } else {
                //failed
                payFailed();
            }
        }

    }

    /**
     * A back key down shows the abandon dialog and returns false; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            new FocusAlertDialog.Builder(this)
                    .setMessage("是否放弃付款？")
                    .setPositiveButton("放弃付款", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BizIntent intent = new BizIntent(SubmitPaymentActivity.this, HomeCardDetailActivity.class);
                            intent.putExtra("orderId", user.getOrderId());
                            intent.putExtra("isCancleOrder", true);
                            startActivity(intent);
                            scrollFromTopToFinishActivity();
                        }

                    })
                    .setNegativeButton("继续支付", null)
                    .setCancelable(true)
                    .create().show();

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 切换activity效果
     * 从上至下
     */
    protected void scrollFromTopToFinishActivity() {
        // finish comes first, so the slide-out animation set next applies to this screen's exit.
        this.finish();
        this.overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
    }

    protected void showToast(String s) {
        // All toasts here are short and go through CommonUtils.
        CommonUtils.makeToast(s, Toast.LENGTH_SHORT);
    }
    /**
     * 切换activity效果
     * 从右至左
     */
    protected void overridePendingTransitions() {
        // When this activity is embedded in a parent activity, the transition must be set on the
        // parent for it to take effect.
        Activity parent = getParent();
        if (parent == null) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
        } else {
            parent.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
        }
    }
}
