/*
 * Loads the user's home-card orders from the server and shows them in a list, or shows a no-data
 * layout with a link to the purchase tips page when the list is empty. Tapping a row opens its
 * detail screen. The adapter's refund button opens the refund screen. Its pay button copies the
 * row into the shared mHomeCard and user objects, fetches the payment methods and then opens the
 * payment screen with both. A RESULT_OK from either child screen reloads the list. The title's
 * left button and the back key both return to tab 3 of HomeContainer.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.HomeCardListUnit;
import com.sohu.focus.apartment.model.HomeCardListUnit.HomeCardListData;
import com.sohu.focus.apartment.model.HomeCardListUnit.HomeCardListItem;
import com.sohu.focus.apartment.model.build.BuildDetailUnit.BuyingGroupParam;
import com.sohu.focus.apartment.model.homecard.HomeCardUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.model.homecard.PaymentWayUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.adapter.HomeCardItemAdapter;
import com.sohu.focus.apartment.view.adapter.HomeCardItemAdapter.ClickListener;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱家卡列表
 * @ClassName:    HomeCardListActivity
 */
@BizAlias("ajklb")
public class HomeCardListActivity extends BaseFragmentActivity implements OnRefreshListener2<ListView>{
	private ListStateSwitcher mListSwitcher;
	private PullToRefreshListView mPullListView;
	private HomeCardItemAdapter mItemAdapter;
	/**
	 * Replaced by operateData with the server's list on each successful load; the row-click
	 * handler reads it, so it must match what the adapter shows.
	 */
	private ArrayList<HomeCardListItem> mListData = new ArrayList<HomeCardListItem>();
	
	private ProgressDialog mProgressDialog;
	private TextView mKnowHomeCard;
	private RelativeLayout mNoDataLayout;
	
	//传入支付页的用户参数
	private HomeCardUserInfoModel user = new HomeCardUserInfoModel();
	//传入支付页的爱家卡信息
	private HomeCardUnit.HomeCardResult mHomeCard = new HomeCardUnit.HomeCardResult();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_home_card_list);
		initTitle();
		initView();
		loadData();
		MobclickAgent.onEvent(HomeCardListActivity.this, "爱家卡列表界面");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		
		mTitleHelper.setCenterView("我的爱家卡");
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setRightViewTextShow();
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing HomeContainer in the
		// task, and jumpToTab 3 picks the tab it opens on.
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BizIntent intent = new BizIntent(HomeCardListActivity.this, HomeContainer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("jumpToTab", 3);
				startActivity(intent);
				scrollToFinishActivity();
			}
		});
		
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_gray));
		mTitleHelper.setRightView("须知", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoKnowHomeCard();
			}
		});
	}
	
	private void initView() {
		mProgressDialog = new ProgressDialog(HomeCardListActivity.this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		mListSwitcher = (ListStateSwitcher) findViewById(R.id.home_card_list);
		mKnowHomeCard = (TextView) findViewById(R.id.know_home_card);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_view);
		
		mPullListView = mListSwitcher.getSuccessView();
		mItemAdapter = new HomeCardItemAdapter(this);
		mPullListView.setOnRefreshListener(this);
		// Pull gestures are disabled, so the list is refreshed only through loadData calls, such
		// as after a child screen returns RESULT_OK.
		mPullListView.setMode(Mode.DISABLED);
		mPullListView.setBackgroundColor(getResources().getColor(R.color.new_background));
		mPullListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx));
		
		mPullListView.setAdapter(mItemAdapter);
		mPullListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap is ignored when isFastClick(800) returns true, so a quick repeated tap
				// does not open the detail screen twice.
				if (!SingleTapUtil.isFastClick(800)) {
					BizIntent intent = new BizIntent(HomeCardListActivity.this, HomeCardDetailActivity.class);
					// position counts the pull list's leading header row, so position - 1 is the
					// index into mListData; the first data row arrives as 1 and maps to index 0.
					intent.putExtra("orderId", mListData.get(position - 1).getOrderId());
					intent.putExtra("cityId", mListData.get(position - 1).getCityId());
					// The request codes 0x65 and 0x66 are not told apart in onActivityResult; any
					// RESULT_OK triggers a reload.
					startActivityForResult(intent, 0x65);
				}				
			}
		});
	}
	
	private void loadData() {		
		Request<HomeCardListUnit> request = new Request<HomeCardListUnit>(HomeCardListActivity.this);
		// With cache(false), the empty loadFromCache callback is not expected to carry data; all
		// handling is in loadFinish and loadError.
		request.url(UrlUtils.getHomeCardListUrl())
		.cache(false)
		.clazz(HomeCardListUnit.class)
		.listener(new ResponseListener<HomeCardListUnit>() {

			@Override
			public void loadFromCache(HomeCardListUnit cacheResponse,long dataTime) {

			}

			@Override
			public void loadFinish(HomeCardListUnit response, long dataTime) {
				// Error code 0 is success. A null response or any other code falls to the
				// common-failure view, whose reload button sets the refreshing state and requests
				// again.
				if (response != null && 0 == response.getErrorCode()) {
					if (CommonUtils.isEmpty(response.getData().getData())) {
						mNoDataLayout.setVisibility(View.VISIBLE);
						mListSwitcher.setVisibility(View.GONE);
						// With no cards, the title's 须知 button is hidden, and the no-data layout's
						// own link opens the same tips page instead.
						mTitleHelper.setRightViewHide();
						mKnowHomeCard.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoKnowHomeCard();
							}
						});
					}else {
						mTitleHelper.setRightViewTextShow();
						mListSwitcher.onSuccess();
						mListSwitcher.getSuccessView().onRefreshComplete();
						// Runs after the switcher shows the success view, so the new list appears
						// in the visible list.
						operateData(response.getData());
					}
					
				}else{
					mListSwitcher.onCommonFailed(new onReloadListener() {
						
						@Override
						public void onReload() {
							mListSwitcher.onRefresh();
							loadData();
						}
					});	
				}				
			}

			@Override
			public void loadError(CODE errorCode) {
				// Network failures get their own error view, but reload the same way as server
				// failures.
				mListSwitcher.onNetWorkError(new onReloadListener() {
							
					@Override
					public void onReload() {
						mListSwitcher.onRefresh();
						loadData();
					}
				});
			}
		}).exec();
	}
	
	private void requestPaymentList(final String order, final String groupId,
			final String cityId) {
		// The dialog is shown only when it is not already showing, so a second call keeps the
		// current message rather than resetting it.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.show();
		}
		
		Request<PaymentWayUnit> mPaymentListRequest = new Request<PaymentWayUnit>(this);
		mPaymentListRequest.url(UrlUtils.getPaymentList())
		.cache(true)
		.expiredTime(2 * UrlUtils.getExpiredTime_1Hour())
		// 0: GET
		.method(0)
		.clazz(PaymentWayUnit.class)
		.listener(new ResponseListener<PaymentWayUnit>() {

			@Override
			public void loadFromCache(PaymentWayUnit cacheResponse, long dataTime) {
				dismissDialog();
                // A cached answer counts only when its error code is 0 and its list is non-empty;
                // otherwise a server-error toast is shown.
                if (cacheResponse.getErrorCode() == 0 && CommonUtils.notEmpty(cacheResponse.getData())) {
                	jumpToPayment(order, cacheResponse.getData(), groupId, cityId);
                } else {
                    showToast(getString(R.string.server_err));
                }				
			}

			@Override
			public void loadFinish(PaymentWayUnit response, long dataTime) {
				dismissDialog();
                if (response != null && response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {
                	jumpToPayment(order, response.getData(), groupId, cityId);
                } else {
                    showToast(getString(R.string.server_err));
                }
			}

			@Override
			public void loadError(CODE errorCode) {
				dismissDialog();
				showToast(getString(R.string.network_problem_txt));
			}
		}).exec();			

	}
	
	/**
	 * Completes the shared user and mHomeCard objects filled by payClick and sends both to the
	 * payment screen. The build id is fixed at 0, and where is set to "list" to mark this screen
	 * as the entry point.
	 */
	private void jumpToPayment(String order, List<PaymentWayUnit.PaymentWayData> data, String groupId, String cityId) {
		BizIntent intent = new BizIntent(HomeCardListActivity.this,
				SubmitPaymentActivity.class);
		//写入爱家卡信息
		intent.putExtra("homecard", mHomeCard);
		
		BuyingGroupParam orderInfo = new BuyingGroupParam();
		orderInfo.setBuildId(0);
		orderInfo.setGroupId(groupId);
		
		user.setParam(orderInfo);
		user.setCityId(cityId);
		user.setOrderId(order);
		user.setPaymentData(data);
		user.setWhere("list");
		intent.putExtra("user", user);
		
		startActivity(intent);
		overridePendgingTransitionsFromBottomToTop();
	}

	private void dismissDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Gives the adapter the same list reference kept in mListData and attaches a new click
	 * listener on each successful load.
	 */
	private void operateData(HomeCardListData data) {	
		mListData = data.getData();
		mItemAdapter.setData(data.getData());
		mItemAdapter.setClickListener(new ClickListener() {
			
			@Override
			public void payClick(String orderId, HomeCardListItem data) {
				if (!SingleTapUtil.isFastClick(800)) {
					LogUtils.i("HomeCardList", "payClick");
					mProgressDialog.setMessage("正在跳转...");
					// Copies the tapped row's card fields into mHomeCard and its name, ID-card and
					// mobile fields into user before the payment-method request, because
					// jumpToPayment reads them when the request succeeds.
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
					// The group id is turned into a String here because requestPaymentList and
					// BuyingGroupParam take it as text.
					requestPaymentList(orderId, String.valueOf(data.getGroupId()),
							data.getCityId());
				}
			}
			
			@Override
			public void refundClick(String orderId, String refundPrice) {
				if (!SingleTapUtil.isFastClick(800)) {
					LogUtils.i("HomeCardList", "refundClick");
					BizIntent intent = new BizIntent(HomeCardListActivity.this, HomeCardRefundActivity.class);
					// The refund amount goes over as the text given by the adapter; the refund
					// screen shows it with a 元 suffix.
					intent.putExtra("refund", refundPrice);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, 0x66);
				}
			}
		});
		mListSwitcher.JudgePageState(true, false);
	}
		
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
		mListSwitcher.JudgePageState(true, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a RESULT_OK from either the detail or the refund
		// screen reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			loadData();
		}
	}
	
	private void gotoKnowHomeCard() {
		Intent intent = new Intent(HomeCardListActivity.this, WebViewActivity.class);
		intent.putExtra("url", UrlUtils.getHomeCardTipsUrl());
		intent.putExtra("title", "购买须知");
		startActivity(intent);
		overridePendingTransitions();
	}
	
	//监听系统back事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
	    // Handles only the key-down back press; afterwards the event is still passed to
	    // super.onKeyDown.
	    if (keyCode ==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
	    	BizIntent intent = new BizIntent(HomeCardListActivity.this, HomeContainer.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("jumpToTab", 3);
			startActivity(intent);
			scrollToFinishActivity();			
	    }	
	    return super.onKeyDown(keyCode, event);
	}

}
