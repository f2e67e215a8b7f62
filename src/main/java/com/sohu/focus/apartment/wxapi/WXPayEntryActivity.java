/*
 * Receives WeChat SDK callbacks for a payment. onCreate and onNewIntent pass the launching intent
 * to the IWXAPI, which then calls onResp with the result. onResp reads the pending user and home
 * card from the application object. For a pay response it then either just closes, opens the
 * success page carrying both objects, or opens the detail page for the user's order id. Every
 * handled pay response ends by finishing this activity, and onReq ignores requests.
 */
package com.sohu.focus.apartment.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.view.HomeCardDetailActivity;
import com.sohu.focus.apartment.homecard.view.PaymentSuccessActivity;
import com.sohu.focus.framework.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @description 微信支付结果接收页面
 */
public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getName();
		
	private static final int WX_PAY_CANCLE = -1;
	private static final int WX_PAY_SUCCUSS = 0;
	private static final int WX_PAY_FAILED = -2;
	private IWXAPI api;
	private HomeCardUserInfoModel user;
	private HomeCardUnit.HomeCardResult homecard;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current when this instance is reused. The new
		// intent is then handed to the SDK so that a later result is also delivered.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
        LogUtils.i(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Both values are read again on every response, so they must be set on the application
        // before the payment starts. paySuccess and payFailed use them as they stand.
        user = ApartmentApplication.getInstance().getPaymentUser();
        homecard = ApartmentApplication.getInstance().getPaymentHomecard();
		// 5 is the type of a WeChat pay response
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case WX_PAY_FAILED:
				finish();
				break;
			case WX_PAY_CANCLE:
				finish();
				break;
			case WX_PAY_SUCCUSS:
				paySuccess();
				break;
			// Any code other than 0, -1 or -2 opens the order detail page, while failure (-2) and
			// cancel (-1) only close this screen.
			default:
				payFailed();
				break;
			}
		}
		
	}
	
	private void paySuccess(){
		Intent intent = new Intent(this, PaymentSuccessActivity.class);
		intent.putExtra("user", user);
		intent.putExtra("homecard", homecard);
		startActivity(intent);
		overridePendingTransitions();
		finish();
	}
	
	private void payFailed(){
		Intent intent = new Intent(this, HomeCardDetailActivity.class);
		intent.putExtra("orderId", user.getOrderId());
		startActivity(intent);
		overridePendingTransitions();
		finish();
	}
}
