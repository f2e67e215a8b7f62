/*
 * Shows five fixed message-category rows, each with its latest message text and unread count from
 * the server, plus a title-bar action that marks everything read. `onCreate` registers the state
 * views and builds the rows. `onResume` calls `requestList` every time, so the counts refresh
 * after returning from a category list. `requestList` stores the response in `pushBoxList` and
 * posts message 10001 to `mHandler`, which matches each entry's type number to a row. Tapping a
 * row opens `MePlusPushBoxListInfoActivity` with the same type number the handler uses for that
 * row. The right title view asks for confirmation and then calls `readedAllData`.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.meplus.model.PushBoxData;
import com.sohu.focus.apartment.meplus.model.PushDataUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.PushBoxItem;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@BizAlias("wdxx")
public class MePlusPushBoxActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Type numbers, used both by the handler and by `onClick`: look 8, build trend 12, promotions
	 * 13, shopping guide 10, house guide 5.
	 */
	private PushBoxItem mPushBoxLookTv,mPushBuildTrendTv,mPushPromotionsTv,mPushShoppingGuideTv,mPushHouseGuideTv;
	/**
	 * Written only by a list response with error code 0, and read afterwards by `mHandler`.
	 */
	private List<PushBoxData.PushBox> pushBoxList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meplus_pushbox_list);
		// The base activity swaps between these views when `onSucceed` or `onNetError` is called.
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.build_new_doublelayout);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		initTitle();
		initView();
		MobclickAgent.onEvent(this, "我的消息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in `onCreate` covers the first start and refetches counts after
		// a category screen closes.
		requestList();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// `this` receives the tap, and `onClick` handles it under the `R.id.right_view` case.
		mTitleHelper.setRightView("标为已读",this);
		mTitleHelper.setLeftViewText("  ");
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		mTitleHelper.setCenterViewText("我的消息");
	}

	protected void initView() {
		mPushBuildTrendTv = (PushBoxItem)findViewById(R.id.meplus_pushbox_buildtrend);
		mPushBoxLookTv = (PushBoxItem)findViewById(R.id.meplus_pushbox_look);
		mPushPromotionsTv = (PushBoxItem)findViewById(R.id.meplus_pushbox_promotions);
		mPushShoppingGuideTv = (PushBoxItem)findViewById(R.id.meplus_pushbox_shoppingguide);
		mPushHouseGuideTv = (PushBoxItem)findViewById(R.id.meplus_pushbox_houseguide);

		// Must run after the `findViewById` assignments above, because it sets titles and
		// listeners on those fields.
		initItemView();
	}
	private void initItemView(){
		mPushBoxLookTv.setTitle(getString(R.string.pushbox_list_look));
		mPushBuildTrendTv.setTitle(getString(R.string.pushbox_list_buildtrend));
		mPushPromotionsTv.setTitle(getString(R.string.pushbox_list_promotions));
		mPushShoppingGuideTv.setTitle(getString(R.string.pushbox_list_shoppingguide));
		mPushHouseGuideTv.setTitle(getString(R.string.pushbox_list_houseguide));
		mPushBoxLookTv.setOnClickListener(this);
		mPushBuildTrendTv.setOnClickListener(this);
		mPushPromotionsTv.setOnClickListener(this);
		mPushShoppingGuideTv.setOnClickListener(this);
		mPushHouseGuideTv.setOnClickListener(this);
	}
	protected void requestList() {
		Request<PushBoxData> request = new Request<PushBoxData>(this);
		request
				.url(UrlUtils.getMeplusPushListUrl())
				.cache(false)
				.clazz(PushBoxData.class)
				.listener(new ResponseListener<PushBoxData>() {
					@Override
					public void loadFromCache(PushBoxData cacheResponse, long dateTime) {
					}

					@Override
					public void loadFinish(PushBoxData response,long dateTime) {
						// A non-zero error code changes nothing: there is no state switch, no
						// toast and `pushBoxList` is kept.
						if (response.getErrorCode() == 0) {
							onSucceed();
							pushBoxList = response.getData();
							// Row updates are posted as message 10001 to `mHandler`, which was
							// created on the activity's thread. `pushBoxList` is assigned just
							// before posting, so the handler sees the new list.
							Message msg= mHandler.obtainMessage(10001);
							msg.sendToTarget();
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE error) {
						onNetError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								requestList();
							}
						});
					}
				})
				.tag(PushBoxData.class.getSimpleName()).exec();
	}
	protected void readedAllData() {
		Request<PushDataUnit> request = new Request<PushDataUnit>(this);
		request
				.url(UrlUtils.noticeServiceAllMessageReaded())
				.cache(false)
				.clazz(PushDataUnit.class)
				.listener(new ResponseListener<PushDataUnit>() {
					@Override
					public void loadFromCache(PushDataUnit cacheResponse, long dateTime) {
					}

					@Override
					public void loadFinish(PushDataUnit response,long dateTime) {
						// Success needs error code 0 and a result equal to the literal success
						// text; anything else toasts the server's error message. On success only
						// the badges are hidden, and counts are not refetched until the next
						// `onResume`.
						if (response.getErrorCode() == 0 && response.getData().getResult()!= null && "成功".equals(response.getData().getResult())) {
							onSucceed();
							mPushBoxLookTv.setNewNumVisiable(false);
							mPushBuildTrendTv.setNewNumVisiable(false);
							mPushPromotionsTv.setNewNumVisiable(false);
							mPushShoppingGuideTv.setNewNumVisiable(false);
							mPushHouseGuideTv.setNewNumVisiable(false);
						} else {
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE error) {
						// A failure here switches the whole screen to the network-error view. Its
						// reload retries mark-all-read, not the list.
						onNetError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								readedAllData();
							}
						});
					}
				})
				.tag(PushDataUnit.class.getSimpleName()).exec();
	}
	private void setReadedAllData(){
		// The positive button is labelled no and has no listener, so it only closes the dialog.
		// The negative button, labelled yes, triggers `readedAllData`.
		new FocusAlertDialog.Builder(MePlusPushBoxActivity.this)
		.setMessage("是否全部标记为已读")
		.setPositiveButton(R.string.no, null)
		.setNegativeButton(R.string.yes,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readedAllData();
			}
		}).setCancelable(true).create()
		.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meplus_pushbox_look:
			// Only the look row checks login; logged-out users are sent to the login page instead.
			// Each referral tag is the class's `BizAlias` value plus a suffix, so this one becomes
			// "wdxx-yktx".
			if(AccountManger.getInstance().isLoginState()){
				ApartmentApplication.getInstance().startReferService(this.getClass().getAnnotation(BizAlias.class).value()+"-yktx");
				Intent intentlook = new Intent(this, MePlusPushBoxListInfoActivity.class);
				intentlook.putExtra("type", 8);
				startActivity(intentlook);
			}else{
				startActivity(new BizIntent(this, LoginWebActivity.class));
				overridePendingTransitions();
			}
			break;
		case R.id.meplus_pushbox_buildtrend:
			ApartmentApplication.getInstance().startReferService(this.getClass().getAnnotation(BizAlias.class).value()+"-lpdt");
			Intent buildTrendintent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			buildTrendintent.putExtra("type", 12);
			startActivity(buildTrendintent);
			break;
		case R.id.meplus_pushbox_promotions:
			ApartmentApplication.getInstance().startReferService(this.getClass().getAnnotation(BizAlias.class).value()+"-yhhd");
			Intent promotionsintent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			promotionsintent.putExtra("type", 13);
			startActivity(promotionsintent);
			break;
		case R.id.meplus_pushbox_shoppingguide:
			ApartmentApplication.getInstance().startReferService(this.getClass().getAnnotation(BizAlias.class).value()+"-lpdg");
			Intent shoppingintent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			shoppingintent.putExtra("type", 10);
			startActivity(shoppingintent);
			break;
		case R.id.meplus_pushbox_houseguide:
			// The house-guide row sends no referral event, unlike the other rows.
			Intent houseGuideintent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			houseGuideintent.putExtra("type", 5);
			startActivity(houseGuideintent);
			break;
		case R.id.right_view:
			setReadedAllData();
			break;
		}
	}
	private String getMessage(String message){
		// A null or empty message is replaced with a fixed placeholder text, so a row never shows
		// blank content.
		return TextUtils.isEmpty(message)?"暂无推送消息":message;
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==10001){
				// Entries with any other type are skipped. If two entries share a type, the later
				// one overwrites the row, and a row with no matching entry keeps its earlier
				// content.
				for (PushBoxData.PushBox push : pushBoxList) {
					if(push.getType()==5){
						mPushHouseGuideTv.setContent(getMessage(push.getMessage()));
						mPushHouseGuideTv.setNewNum(push.getUnreadCount());
					}else if(push.getType()==8){
						mPushBoxLookTv.setContent(getMessage(push.getMessage()));
						mPushBoxLookTv.setNewNum(push.getUnreadCount());
					}else if(push.getType()==10){
						mPushShoppingGuideTv.setContent(getMessage(push.getMessage()));
						mPushShoppingGuideTv.setNewNum(push.getUnreadCount());
					}else if(push.getType()==12){
						mPushBuildTrendTv.setContent(getMessage(push.getMessage()));
						mPushBuildTrendTv.setNewNum(push.getUnreadCount());
					}else if(push.getType()==13){
						mPushPromotionsTv.setContent(getMessage(push.getMessage()));
						mPushPromotionsTv.setNewNum(push.getUnreadCount());
					}
				}
			}
		};
	};
}
