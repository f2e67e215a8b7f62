/*
 * Order-submission screen for a home card. It reads a serialized user model from the launching
 * intent, shows the project details it carries, and fetches the list of cards for that order
 * activity. The user picks one card, toggles agreement with the terms, and taps submit. Submission
 * chains two requests: it first obtains an order id, then loads the payment methods. With both
 * results it updates the user model and opens SubmitPaymentActivity. selectItemIndex and listData
 * are shared by the adapter, the click handler and both request paths, and isReadTip gates
 * submission.
 */
package com.sohu.focus.apartment.homecard.view;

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
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.homecard.model.HomeCardOrderIdUnit;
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
import com.sohu.focus.apartment.web.NoShareWebActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交页
 * 
 */
@BizAlias("ajktjdd")
public class BuyHomeCardActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Toggled only by the read_tip icon, which also swaps its image. Submit refuses to proceed
	 * while it is false.
	 */
	private boolean isReadTip = false;

	private AutoHeightListView listView;
	private TextView projName, projPrice, buildNum, projAddress, cardPrice;
	private ImageView readTip, projImg;
	private ProgressDialog mProgressDialog;

	private HomeCardAdapter adapter;
	/**
	 * -1 means no card is chosen yet. Otherwise it is a position in listData, used by getView and
	 * as the index in requestOrderId and jumpToPayment.
	 */
	private int selectItemIndex = -1;

	private HomeCardUserInfoModel user;
	private BuyingGroupParam orderInfo;
	/**
	 * getView indexes this list directly rather than going through the adapter's own data, so it
	 * must stay in step with what the adapter was given.
	 */
	private List<HomeCardUnit.HomeCardResult> listData = new ArrayList<HomeCardUnit.HomeCardResult>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_buy_homecard);
		initStatusView();
		initView();
		initListViews();
		// Runs last because its callbacks write into the text views and the adapter created by the
		// two calls before it.
		initOrder();

		MobclickAgent.onEvent(this, "提交爱家卡订单界面");
	}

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
		// Without a user extra, no project details are shown and no card request is sent.
		if (user != null) {

			orderInfo = user.getParam();

			projName.setText(orderInfo.getBuildName());
			projPrice.setText(orderInfo.getAvgPrice());
			buildNum.setText(orderInfo.getHouseNum() + "套");
			projAddress.setText(orderInfo.getAddress());

			RequestLoader.getInstance().displayImage(orderInfo.getPhoto(), projImg, ImageView.ScaleType.CENTER_CROP,
					R.drawable.logo_default, R.drawable.note_no_photo, "HomeCardTag", null);

			// Built with cache(false), unlike the payment-list request below.
			new Request<HomeCardUnit>(this).url(UrlUtils.getOrderInfoUrl(orderInfo.getOrderActivityNo()))
					.clazz(HomeCardUnit.class).cache(false).method(0)
					.listener(new ResponseListener<HomeCardUnit>() {

						@Override
						public void loadFromCache(HomeCardUnit cacheResponse, long dataTime) {

						}

						@Override
						public void loadFinish(HomeCardUnit response, long dataTime) {

							// An empty card list counts as a failure, the same as a nonzero error
							// code, so the success view is only shown with at least one card to
							// choose.
							if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())) {
								onSucceed();
								listData.addAll(response.getData().getResult());
								adapter.setData(listData);
								adapter.notifyDataSetChanged();

							} else {
								onCommonFailed(new ILoadingState.onReloadListener() {

									@Override
									public void onReload() {
										// Reload re-runs the whole of initOrder, which reads the
										// intent again and reissues the request.
										onRefresh();
										initOrder();
									}
								});
							}
						}

						@Override
						public void loadError(FocusResponseError.CODE errorCode) {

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

	private void initListViews() {
		adapter = new HomeCardAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click only records the position; notifyDataSetChanged makes getView re-mark
				// the selection and refresh cardPrice.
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
			Intent tipIntent = new Intent(this, WebViewActivity.class);
			tipIntent.putExtra("url", UrlUtils.getHomeCardTipsUrl());
			tipIntent.putExtra("title", "购买须知");
			startActivity(tipIntent);
			overridePendingTransitions();
			break;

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

			Intent descIntent = new Intent(this, NoShareWebActivity.class);
			descIntent.putExtra("url", UrlUtils.getBuyingGroupDescUrl());
			descIntent.putExtra("title", "优惠说明");
			startActivity(descIntent);
			overridePendingTransitions();
			break;

		case R.id.submit_order:

			// Checks run in this order: terms agreed, then a card chosen, then the tap gate. Each
			// failed check shows a toast and stops.
			if (!isReadTip) {
				showToast("请先阅读优惠说明！");
				break;
			}
			if (selectItemIndex == -1) {
				showToast("请选择一个爱家卡！");
				break;
			}
			// requestOrderId runs only when SingleTapUtil.isFastClick(800) returns false, so
			// repeat taps judged too quick don't send a second order request.
			if (!SingleTapUtil.isFastClick(800)) {
				requestOrderId();
			}

			break;
		}
	}

	private void requestOrderId() {

		// The dialog stays up across both chained requests. It is dismissed on every failure here,
		// but on success it is left for requestPaymentList's callbacks to close.
		mProgressDialog.show();
		new Request<HomeCardOrderIdUnit>(this)
				.url(UrlUtils.getOrderIdUrl(listData.get(selectItemIndex).getActivityNo(),
						CommonUtils.toURLEncoded(user.getName()), user.getPhone(), user.getId()))
				.cache(false).method(1).clazz(HomeCardOrderIdUnit.class)
				.listener(new ResponseListener<HomeCardOrderIdUnit>() {

					@Override
					public void loadFromCache(HomeCardOrderIdUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(HomeCardOrderIdUnit response, long dataTime) {

						if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())) {
							// The returned order id is carried into the payment-list request and
							// from there into jumpToPayment.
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

	private void jumpToPayment(String order, List<PaymentWayUnit.PaymentWayData> data) {

		BizIntent ci = new BizIntent(this, SubmitPaymentActivity.class);
		// The chosen card and the user, updated with the order id and payment methods, travel to
		// the payment screen as intent extras.
		ci.putExtra("homecard", listData.get(selectItemIndex));

		user.setParam(orderInfo);
		user.setOrderId(order);
		user.setPaymentData(data);

		ci.putExtra("user", user);
		startActivity(ci);
		overridePendgingTransitionsFromBottomToTop();

	}

	private void requestPaymentList(final String order) {

		// This list may be answered from cache, with an expiry of twice
		// UrlUtils.getExpiredTime_1Hour(). For that reason loadFromCache handles the response the
		// same way as loadFinish.
		new Request<PaymentWayUnit>(this).url(UrlUtils.getPaymentList()).cache(true)
				.expiredTime(UrlUtils.getExpiredTime_1Hour() * 2).method(0).clazz(PaymentWayUnit.class)
				.listener(new ResponseListener<PaymentWayUnit>() {

					@Override
					public void loadFromCache(PaymentWayUnit cacheResponse, long dataTime) {

						dismissDialog();

						if (cacheResponse.getErrorCode() == 0 && CommonUtils.notEmpty(cacheResponse.getData())) {

							jumpToPayment(order, cacheResponse.getData());

						} else {

							showToast(getString(R.string.server_err));
						}
					}

					@Override
					public void loadFinish(PaymentWayUnit response, long dataTime) {
						dismissDialog();

						if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {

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

	private void dismissDialog() {
		// The check lets both cache and network callbacks call this without error when the dialog
		// is already closed.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same exit as the top-left button; the event is still passed on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			scrollToFinishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 适配器
	 * 
	 */
	class HomeCardAdapter extends CommonListBaseAdapter<HomeCardUnit.HomeCardResult> {

		public HomeCardAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused, so one is inflated only when no view is recycled. Selection and
			// text are then reset for every position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homecard, null);
			}
			TextView title = (TextView) get(convertView, R.id.title);
			TextView num = (TextView) get(convertView, R.id.number);
			CheckBox cb = (CheckBox) get(convertView, R.id.checkbox);
			// The checkbox is marked with setSelected, driven by selectItemIndex rather than by
			// the box's own checked state.
			if (position == selectItemIndex) {

				cb.setSelected(true);

			} else {
				cb.setSelected(false);
			}

			title.setText(listData.get(position).getActivityDesc());
			num.setText(listData.get(position).getActivityNo());
			// Every row redraw rewrites the shared price label from the selected card. For
			// example, a selected card priced 100 shows "100元".
			if (selectItemIndex != -1) {
				cardPrice.setText(listData.get(selectItemIndex).getHomeCardPrice() + "元");
			}
			return convertView;
		}
	}

}
