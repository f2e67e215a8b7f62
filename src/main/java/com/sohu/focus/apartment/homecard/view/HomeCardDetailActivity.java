/*
 * Shows the detail screen for one order. It reads the orderId and isCancleOrder extras, requests
 * the order detail, then fills the text views and builds a user model that payment reuses. The
 * base class switches between the loading, success, failure and network-error views, and every
 * retry calls onRefresh and then initData. The order status decides whether the submit button
 * pays, with a barcode of the order id, or asks for a refund. A successful refund reloads the
 * order and sets hasChangeStatus, so leaving the screen reports RESULT_OK to the caller.
 */
package com.sohu.focus.apartment.homecard.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.homecard.model.HomeCardDetailModel;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.model.PaymentWayUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.HomeCardUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.zxing.EncodingHandler;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@BizAlias("ajkddxq")
public class HomeCardDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView submitBtn;
	/**
	 * Set only when the refund screen returns RESULT_OK; both exit paths read it and then call
	 * setResult(RESULT_OK) for the screen that opened this one.
	 */
	private boolean hasChangeStatus = false;
	private ProgressDialog mProgressDialog;
	private TextView orderStatus, orderIdTxt, timeDay, projName, receiptNo,
			preferentialPolicy, preferentialType, pamentMoney, userName,
			userPhone, userId, withdrawInstruction; // 字段
	/**
	 * orderId comes from the launching intent; status is copied from the loaded order in setData
	 * and drives both setOrderStatus and the submit click.
	 */
	private String status, orderId;
	private HomeCardDetailModel.HomeCardDetailUnit orderInfo;
	private static final int REQUEST_CODE_REFUND = 1;
	/**
	 * Read from the intent (default false); when true, both exit paths open the list screen
	 * instead of finishing this one.
	 */
	private boolean isCancleOrder = false;
	private LinearLayout posLayout;
	private ImageView barCodeImg;
	private TextView barCodeTxt;
	private ImageView readTip;
	/**
	 * Starts true, so payment is allowed without touching the agreement icon; each tap on readTip
	 * flips it and swaps the icon.
	 */
	private boolean isReadTip = true;
	/**
	 * Rebuilt by setData on every successful load; jumpToPayment adds the order id, payment data
	 * and an empty param before sending it as the "user" extra.
	 */
	private HomeCardUserInfoModel user;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_card_detail_layout);
		// Status views must be registered before initView calls onRefresh to show the loading
		// state, and both come before initData starts the request.
		initStatusView();
		initView();
		initTitle();
		initData();
		MobclickAgent.onEvent(this, "爱家卡订单详情界面");
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftViewVisable(0);
		mTitleHelper.setLeftViewOnClickListener(this);
		mTitleHelper.setRightViewHide();
		mTitleHelper.setCenterViewText("订单详情");
	}

	/**
	 * Registers the layout ids that the base class shows for the loading, success, custom-failure,
	 * common-failure and network-error states.
	 */
	private void initStatusView() {
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.success_layout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交...");
		submitBtn = (TextView) findViewById(R.id.pay_money_commit);
		orderIdTxt = (TextView) findViewById(R.id.order_id);
		orderStatus = (TextView) findViewById(R.id.payment_status);
		timeDay = (TextView) findViewById(R.id.pament_time);
		projName = (TextView) findViewById(R.id.commerical_name);
		receiptNo = (TextView) findViewById(R.id.receipt);
		preferentialPolicy = (TextView) findViewById(R.id.preferential_policy);
		preferentialType = (TextView) findViewById(R.id.preferential_type);
		pamentMoney = (TextView) findViewById(R.id.payment);
		userName = (TextView) findViewById(R.id.user_name);
		userPhone = (TextView) findViewById(R.id.user_phone);
		userId = (TextView) findViewById(R.id.user_id);
		withdrawInstruction = (TextView) findViewById(R.id.withdraw_instruction);
		posLayout = (LinearLayout) findViewById(R.id.pos_layout);
		barCodeImg = (ImageView) findViewById(R.id.bar_code);
		barCodeTxt = (TextView) findViewById(R.id.pos_content);
		readTip = (ImageView) findViewById(R.id.accept_protocol);
		readTip.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.focus_instruction).setOnClickListener(this);
		// Shows the loading view; initData later replaces it through onSucceed, onCommonFailed or
		// onNetError.
		onRefresh();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// init parameters
		orderId = getIntent().getStringExtra("orderId");
		isCancleOrder = getIntent().getBooleanExtra("isCancleOrder", false);
		// init request
		String url = UrlUtils.getOrderDetailUrl(orderId);
		// cache(false) makes each call fetch fresh detail, including retries and the reload after
		// a refund, so loadFromCache is left empty.
		new Request<HomeCardDetailModel>(this)
				.url(url)
				.clazz(HomeCardDetailModel.class)
				.cache(false)
				.method(0)
				.listener(new ResponseListener<HomeCardDetailModel>() {

					@Override
					public void loadFromCache(HomeCardDetailModel cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(HomeCardDetailModel response,
							long dataTime) {
						// Success needs error code 0 and a non-null result; any other reply shows
						// the common failure view, whose reload shows loading again and repeats
						// this request.
						if (response.getErrorCode() == 0
								&& response.getData() != null
								&& response.getData().getResult() != null) {
							onSucceed();
							// onSucceed runs before setData, so the success layout is shown while
							// its views are filled.
							orderInfo = response.getData().getResult();
							setData();
						} else {
							onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {
									onRefresh();
									initData();
								}
							});
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						// A transport error shows the network-error view with the same reload
						// path.
						onNetError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								onRefresh();
								initData();
							}
						});
					}

				}).exec();
	}

	private void setData() {
		// Must be assigned before setOrderStatus, which branches on it.
		status = orderInfo.getOrderStatus();
		setOrderStatus();
		// The status map is raw, hence the cast; a status code missing from the map yields null
		// text.
		orderStatus.setText((CharSequence) HomeCardUtil.getStatusMap().get(status));
		orderIdTxt.setText(orderId);
		projName.setText(orderInfo.getContractProjName());
		// For example, an act price of 99 is shown as "¥ 99元".
		pamentMoney.setText("¥ " + orderInfo.getActPrice() + "元");
		receiptNo.setText(orderInfo.getReceiptNo());
		preferentialPolicy.setText(orderInfo.getActivityDesc());
		preferentialType.setText(orderInfo.getActivityTitle());
		timeDay.setText(orderInfo.getCreateTime());
		withdrawInstruction.setText(orderInfo.getWithdrawInstruction());
		userName.setText(orderInfo.getUserName());
		userPhone.setText(orderInfo.getMobile());
		userId.setText(orderInfo.getIdCard());
		// A new model on each load, so a reload after a refund replaces any older user data.
		user = new HomeCardUserInfoModel();
		user.setName(orderInfo.getUserName());
		user.setPhone(orderInfo.getMobile());
		user.setId(orderInfo.getIdCard());
	}

	/**
	 * The first match wins: status "1" shows the pay text and the barcode, and the refund flag is
	 * not checked in that case; otherwise refund flag "1" shows the refund text; in every other
	 * case both the button and the barcode area are hidden.
	 */
	private void setOrderStatus() {
		if (status.equals("1")) {
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("去付款");
			posLayout.setVisibility(View.VISIBLE);
			setPosImg();
		} else if (orderInfo.getRefund().equals("1")) {
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("申请退款");
			posLayout.setVisibility(View.GONE);
		} else {
			submitBtn.setVisibility(View.GONE);
			posLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置pos机条形码
	 */
	private void setPosImg() {
		// The image has no measured size before layout, so encoding waits for a global layout
		// pass; isFirst makes each registered listener draw only once, even though layout passes
		// repeat.
		barCodeImg.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst && orderInfo != null) {
							isFirst = false;
							// The order id is both encoded into the barcode and printed beneath
							// it.
							String qrcodeStr =orderInfo.getOrderId();
							int width = barCodeImg.getMeasuredWidth();
							int height = barCodeImg.getMeasuredHeight();
							// 设置条形码下面文字
							barCodeTxt.setText(qrcodeStr);
							// 生成条形码图片
							Bitmap bmp = EncodingHandler.creatBarcode(
									HomeCardDetailActivity.this, qrcodeStr,
									width, height, false);
							barCodeImg.setImageBitmap(bmp);
						}
					}

				});
	}

	//请求爱家卡支付方式
	@SuppressWarnings("unchecked")
	private void requestPaymentList(final String order) {
		// The dialog is shown before the request, and every callback dismisses it first.
		mProgressDialog.show();
		// The payment list may be cached for twice the one-hour expiry; cached replies go through
		// loadFromCache with the same checks as fresh ones.
		new Request<PaymentWayUnit>(HomeCardDetailActivity.this)
				.url(UrlUtils.getPaymentList())
				.cache(true)
				.expiredTime(UrlUtils.getExpiredTime_1Hour() * 2)
				.method(0)
				.clazz(PaymentWayUnit.class)
				.listener(new ResponseListener<PaymentWayUnit>() {

					@Override
					public void loadFromCache(PaymentWayUnit cacheResponse,
							long dataTime) {
						dismissDialog();
						if (cacheResponse.getErrorCode() == 0
								&& CommonUtils
										.notEmpty(cacheResponse.getData())) {
							jumpToPayment(order, cacheResponse.getData());
						} else {
							showToast(getString(R.string.server_err));
						}
					}

					@Override
					public void loadFinish(PaymentWayUnit response, long dataTime) {
						dismissDialog();
						if (response.getErrorCode() == 0
								&& CommonUtils.notEmpty(response.getData())) {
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
	
	private void jumpToPayment(String order,List<PaymentWayUnit.PaymentWayData> data){
		BizIntent intent = new BizIntent(HomeCardDetailActivity.this,
				SubmitPaymentActivity.class);
		// Copies order fields into the model the payment screen expects; the activity time is
		// filled from the order's creation time.
		HomeCardUnit.HomeCardResult homecard = new HomeCardUnit.HomeCardResult();
		homecard.setActivityDesc(orderInfo.getActivityDesc());
		homecard.setActivityNo(orderInfo.getActivityNo());
		homecard.setActivityTime(orderInfo.getCreateTime());
		homecard.setActivityTitle(orderInfo.getActivityTitle());
		homecard.setHomeCardPrice(orderInfo.getActPrice());
		BuyingGroupParam param = new BuyingGroupParam();
		user.setParam(param);
		user.setOrderId(order);
		user.setPaymentData(data);
		// Both the user and homecard extras are needed by SubmitPaymentActivity.
		intent.putExtra("user", user);
		intent.putExtra("homecard", homecard);
		startActivity(intent);
		overridePendgingTransitionsFromBottomToTop();
	}

	private void jumpToRefund(String order, String money) {
		BizIntent intent = new BizIntent(HomeCardDetailActivity.this,
				HomeCardRefundActivity.class);
		intent.putExtra("refund", money);
		intent.putExtra("orderId", order);
		// The result returns through onActivityResult under REQUEST_CODE_REFUND.
		startActivityForResult(intent, REQUEST_CODE_REFUND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the refund request triggers a reload; initData then refreshes the
		// status, buttons and barcode.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_REFUND) {
				hasChangeStatus = true;
				initData();
			}
		}

	}

	private void dismissDialog(){
		// Avoids dismissing a dialog that was never shown or is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same exit logic as the title's left view; the key event is still passed to
		// super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isCancleOrder) {
				jumpToHomecardList();
			} else {
				if (hasChangeStatus) {
					setResult(Activity.RESULT_OK);
				}
				scrollToFinishActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//跳转到爱家卡列表
	private void jumpToHomecardList() {
		BizIntent intent = new BizIntent(HomeCardDetailActivity.this,
				HomeCardListActivity.class);
		// CLEAR_TOP reuses an existing list screen in the task and removes the activities above
		// it; backToMain is sent as true.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backToMain", true);
		startActivity(intent);
		overridePendingTransitions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same exit logic as the back key: go to the list, or finish this screen and report a
		// status change if there was one.
		case R.id.left_view:
			if (isCancleOrder) {
				jumpToHomecardList();
			} else {
				if (hasChangeStatus) {
					setResult(Activity.RESULT_OK);
				}
				scrollToFinishActivity();
			}
			break;
		case R.id.pay_money_commit: // 提交付款
			// Status "1" pays only when the agreement is ticked; status "3" or "4" opens the
			// refund screen using getPrice rather than the act price; any other status does
			// nothing.
			if (status.equals("1")) {
				if(!isReadTip){
					showToast("请先阅读优惠说明！");
					return;
				}
				requestPaymentList(orderId);
			} else if (status.equals("3") || status.equals("4")) {
				jumpToRefund(orderId, orderInfo.getPrice());
			}

			break;
		case R.id.accept_protocol:
			// Flips the agreement state and its icon together, so they always match.
			if(isReadTip){
				readTip.setImageResource(R.drawable.disagree_homecard);
				isReadTip = false;
			}else{
				readTip.setImageResource(R.drawable.agree_homecard);
				isReadTip = true;
			}
			
			break;
		case R.id.focus_instruction:
			// Opens the web view at the instruction URL of the loaded order and logs an analytics
			// event.
			Intent intent = new Intent(HomeCardDetailActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", orderInfo.getInstructionUrl());
			intent.putExtra("title", "搜狐焦点购房优惠说明");
			startActivity(intent);
			MobclickAgent.onEvent(this, "爱家卡优惠说明");
			break;
		}

	}

}
