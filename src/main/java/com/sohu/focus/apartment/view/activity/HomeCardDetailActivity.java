/*
 * Shows one home-card order fetched from the server by its id, and lets the user pay for it or ask
 * for a refund depending on its status. onCreate registers the loading-state views and looks up
 * the widgets, then initData reads the order id, city id and cancel flag from the launching intent
 * and requests the order. On success, setData fills the widgets and setOrderStatus picks the
 * single action button. The button either loads the payment-way list and opens the payment screen,
 * or opens the refund screen for a result. A successful refund reloads the order and marks the
 * status as changed, so the back action returns RESULT_OK to the caller.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardOrderUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.model.homecard.PaymentWayUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.HomeCardUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * <p>
 * 订单详情
 * </p>
 *
 */
@BizAlias("ajkddxq")
public class HomeCardDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Passed to startActivityForResult in jumpToRefund and checked in onActivityResult, so only a
	 * result from the refund screen triggers a reload.
	 */
	private static final int REQUEST_CODE_REFUND = 1;
	
	private TextView orderIdTxt;
	private TextView projName;
	private TextView avgPrice;
	private TextView buildNum;
	private TextView projAddress;
	private TextView timeDay;
	private TextView homecardTitle;
	private TextView homecardId;
	private TextView paymentPrice;
	private TextView userName;
	private TextView userPhone;
	private TextView userId;
	private TextView orderStatus;
	private TextView cancleOrder;
	private Button submitBtn;
	private ImageView orderImg;
	
	/**
	 * Raw status code from the server, assigned only in setData after a successful load; "1" means
	 * awaiting payment, and "3" or "4" allow a refund.
	 */
	private String status;
	private ProgressDialog mProgressDialog;
	private HomeCardOrderUnit.HomeCardOrderResult orderInfo;
	private HomeCardUnit.HomeCardResult homecard;
	/**
	 * Built in setData from the order's name, phone and id card, then extended in jumpToPayment
	 * with the city, order id and payment ways before it goes to the payment screen.
	 */
	private HomeCardUserInfoModel user;
	
	private String orderId;//订单id
	private String cityId;//城市id
	
	/**
	 * Set after a successful refund; the back button and back key then call setResult(RESULT_OK)
	 * so the previous screen can refresh.
	 */
	private boolean hasChangeStatus = false;//是否改变状态
	/**
	 * When true, going back opens the order list with CLEAR_TOP instead of finishing this screen.
	 */
	private boolean isCancleOrder = false;//是否是取消订单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_homecard_detail);
		// initStatusView runs first so the refresh view is already registered when initView calls
		// onRefresh.
		initStatusView();
		initView();
		initData();
		
		MobclickAgent.onEvent(this, "爱家卡订单详情界面");//umeng进入订单详情界面的次数与独立用户
	}
	
	private void initStatusView() {
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.succussview);
		setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
	}
	
	/**
	 * 查找控件
	 */
	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交...");
		submitBtn = (Button) findViewById(R.id.goto_pay);
		orderIdTxt = (TextView) findViewById(R.id.order_id);
		projName = (TextView) findViewById(R.id.proj_name);
		avgPrice = (TextView) findViewById(R.id.proj_price);
		buildNum = (TextView) findViewById(R.id.build_num);
		projAddress = (TextView) findViewById(R.id.proj_address);
		timeDay = (TextView) findViewById(R.id.date1);
		homecardTitle = (TextView) findViewById(R.id.homecard_title);
		homecardId = (TextView) findViewById(R.id.homecard_id);
		paymentPrice = (TextView) findViewById(R.id.payment_price);
		userName = (TextView) findViewById(R.id.user_name);
		userPhone = (TextView) findViewById(R.id.user_phone);
		userId = (TextView) findViewById(R.id.user_id);
		cancleOrder = (TextView) findViewById(R.id.cancel_order);
		orderStatus = (TextView) findViewById(R.id.payment_status);
		orderImg = (ImageView)findViewById(R.id.homecard_img);
		
		findViewById(R.id.guide_topview_left).setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		cancleOrder.setOnClickListener(this);
		// Shows the loading state while the order request started by initData is pending.
		onRefresh();
	}
	
	/**
	 * Also called from both reload listeners and from onActivityResult, so each call re-reads the
	 * intent extras and issues a fresh request.
	 */
	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		cityId = getIntent().getStringExtra("cityId");
		isCancleOrder = getIntent().getBooleanExtra("isCancleOrder", false);
		// Caching is off, so the detail always comes from the server, which matters when reloading
		// after a refund.
		new Request<HomeCardOrderUnit>(this)
                .url(UrlUtils.getOrderDetailUrl(orderId))
                .clazz(HomeCardOrderUnit.class)
                .cache(false)
                .method(0)
                .listener(new ResponseListener<HomeCardOrderUnit>() {

                    // Left empty because this request is built with cache(false).
                    @Override
                    public void loadFromCache(HomeCardOrderUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(HomeCardOrderUnit response, long dataTime) {
                        // A non-zero error code, missing data or missing result all count as
                        // failure; the reload listener shows the loading state and repeats the
                        // same request.
                        if (response.getErrorCode() != 0 || null == response.getData() || null == response.getData().getResult()) { 
                        	// 通用的失败状态
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                	onRefresh();
                        			initData();
                                }
                            });
                          return;
                        }
                        // The success view is switched in before setData fills the widgets.
                        onSucceed();
                        orderInfo = response.getData().getResult();
                        setData();
                        
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Network failures show the net-error view with the same reload path as a
                        // server failure.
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
	
	private void setData(){
		// setOrderStatus reads this field, so it must be assigned before that call.
		status = orderInfo.getOrderStatus();
		setOrderStatus();
		orderStatus.setText(HomeCardUtil.getStatusMap().get(status));
		orderIdTxt.setText(orderId);
		projName.setText(orderInfo.getProjName());
		avgPrice.setText(orderInfo.getAvgPrice());
		// The house count gets the unit suffix, e.g. a value of 12 shows as "12套"; the price line
		// below adds "元" the same way.
		buildNum.setText(orderInfo.getHouseNum()+"套");
		projAddress.setText(orderInfo.getAddress());
		timeDay.setText(orderInfo.getCreateTime());
		homecardTitle.setText(orderInfo.getActivityDesc());
		homecardId.setText(orderInfo.getActivityNo());
		paymentPrice.setText(orderInfo.getPrice()+"元");
		userName.setText(orderInfo.getUserName());
		userPhone.setText(orderInfo.getMobile());
		userId.setText(orderInfo.getIdCard());
		
		user = new HomeCardUserInfoModel();
		user.setName(orderInfo.getUserName());
		user.setPhone(orderInfo.getMobile());
		user.setId(orderInfo.getIdCard());
		
		RequestLoader.getInstance().displayImage(orderInfo.getPic(), orderImg, ImageView.ScaleType.CENTER_CROP, 
				R.drawable.logo_default, R.drawable.note_no_photo, "HomeCardTag", null);
	}
	
	private void setOrderStatus() {
		// Only statuses "1", "3" and "4" show the button, so the button branch in onClick can only
		// act in those states; any other status hides it.
		if(status.equals("1")){//待付款
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("去付款");
		}else if(status.equals("3") || status.equals("4")){
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("申请退款");
		}else{
			submitBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the progress dialog until a response arrives; each of the three callbacks dismisses it
	 * first.
	 */
	private void requestPaymentList(final String order){
		mProgressDialog.show();
		// Payment ways are cached for twice the one-hour expiry, so a cached list can lead to
		// jumpToPayment without a network round trip.
		new Request<PaymentWayUnit>(this).url(UrlUtils.getPaymentList()).cache(true)
        .expiredTime(UrlUtils.getExpiredTime_1Hour() * 2)
        .method(0).clazz(PaymentWayUnit.class)
        .listener(new ResponseListener<PaymentWayUnit>() {

			@Override
			public void loadFromCache(PaymentWayUnit cacheResponse, long dataTime) {
				dismissDialog();
                // A failed or empty list shows a server-error toast and keeps the user on this
                // screen.
                if (cacheResponse.getErrorCode() != 0 || !CommonUtils.notEmpty(cacheResponse.getData())) {
                	showToast(getString(R.string.server_err));
                	return;
                }
                jumpToPayment(order, cacheResponse.getData());
			}

			@Override
			public void loadFinish(PaymentWayUnit response, long dataTime) {
				dismissDialog();
                if (response.getErrorCode() != 0 || !CommonUtils.notEmpty(response.getData())) {
                	showToast(getString(R.string.server_err));
                	return;
                }
                jumpToPayment(order, response.getData());
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				dismissDialog();
				// Network errors only show a toast, and the order detail stays as it was.
				showToast(getString(R.string.network_problem_txt));
			}
		}).exec();
	}
	
	private void jumpToPayment(String order, List<PaymentWayUnit.PaymentWayData> data){
		//上次页面的数据+支付数据
		BizIntent intent = new BizIntent(this, SubmitPaymentActivity.class);
		// Rebuilds a HomeCardResult from the order's activity fields and price, so the payment
		// screen receives a card object alongside the user model.
		homecard = new HomeCardUnit.HomeCardResult();
        homecard.setActivityDesc(orderInfo.getActivityDesc());
        homecard.setActivityNo(orderInfo.getActivityNo());
        homecard.setActivityTime(orderInfo.getActivityTime());
        homecard.setActivityTitle(orderInfo.getActivityTitle());
        homecard.setHomeCardPrice(orderInfo.getPrice());
        
        BuildDetailUnit.BuyingGroupParam param = new BuildDetailUnit.BuyingGroupParam();
        // The group id comes from the order, while the build id is fixed at 0.
        param.setBuildId(0);
        param.setGroupId(orderInfo.getGroupId());
        user.setParam(param);
        user.setCityId(cityId);
        user.setOrderId(order);
        user.setPaymentData(data);
        user.setWhere("list");
        
        intent.putExtra("user", user);
        intent.putExtra("homecard", homecard);
		startActivity(intent);
		overridePendgingTransitionsFromBottomToTop();
	}
	
	/**
	 * The refund amount passed on is the order price string from the loaded order.
	 */
	private void jumpToRefund(String order, String money){
		BizIntent intent = new BizIntent(this, HomeCardRefundActivity.class);
		intent.putExtra("refund", money);
		intent.putExtra("orderId", order);
		startActivityForResult(intent, REQUEST_CODE_REFUND);
	}
	
	/**
	 * 请求退款后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: only a RESULT_OK from the refund request marks the status as
		// changed and reloads the order.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_REFUND){
			hasChangeStatus = true;
			initData();
		}
	}
	
	private void dismissDialog() {
		// Called from every payment-list callback; the checks avoid dismissing a dialog that is
		// not showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 安卓自带的返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Navigation runs only on the key-down action, and the event still goes on to
			// super.onKeyDown afterwards.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(isCancleOrder){
					jumpToHomecardList();
				}else{
					if(hasChangeStatus){
						setResult(RESULT_OK);
					}
					scrollToFinishActivity();
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void jumpToHomecardList(){
		BizIntent intent = new BizIntent( this, HomeCardListActivity.class);
		// CLEAR_TOP removes the activities above an existing list instance, including this one,
		// and the backToMain extra goes along with it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backToMain", true);
		startActivity(intent);
		overridePendingTransitions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			// Same decision as the back key: a cancelled-order entry returns to the list,
			// otherwise the screen finishes and reports any status change.
			if(isCancleOrder){
				jumpToHomecardList();
			}else{
				if(hasChangeStatus){
					setResult(RESULT_OK);
				}
				scrollToFinishActivity();
			}
			break;
		case R.id.goto_pay:
			// Checks the status again with the same codes setOrderStatus used to label the button:
			// "1" pays, "3" or "4" opens the refund.
			if(status.equals("1")){
				requestPaymentList(orderId);
			}else if(status.equals("3") || status.equals("4")){
				jumpToRefund(orderId, orderInfo.getPrice());
			}
			break;
		}
	}
}
