/*
 * Shows five push-message categories, each a PushBoxItem with the latest message text and an
 * unread count. Every onResume calls requestList, which stores the server list in pushBoxList and
 * posts message 10001 to mHandler; the handler then fills each item by matching the entry's
 * numeric type. Clicking an item opens MePlusPushBoxListInfoActivity with that item's type code as
 * the "type" extra. Only the look item checks login first, and sends logged-out users to
 * LoginWebActivity instead.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.PushBoxData;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentSlidingActivity;
import com.sohu.focus.apartment.widget.PushBoxItem;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.List;

public class MePlusPushBoxActivityTwo extends
		BaseFragmentSlidingActivity implements View.OnClickListener {

	/**
	 * Each item is tied to one type code, used both when filling it and in onClick: look 8, build
	 * trend 12, promotions 13, shopping guide 10, house guide 5.
	 */
	private PushBoxItem mPushBoxLookTv;
	private PushBoxItem mPushBuildTrendTv;
	private PushBoxItem mPushPromotionsTv;
	private PushBoxItem mPushShoppingGuideTv;
	private PushBoxItem mPushHouseGuideTv;

	/**
	 * Written by the response callback just before message 10001 is posted and read only by
	 * mHandler, so it stays null until the first successful response.
	 */
	private List<PushBoxData.PushBox> pushBoxList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById looks up the five items
		// inside it.
		setContentView(R.layout.meplus_pushbox_list);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate fetches the list again each time the activity
		// returns to the foreground, so the counts are refreshed.
		requestList();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setRightViewHide();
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
		mPushBuildTrendTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_buildtrend);
		mPushBoxLookTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_look);
		mPushPromotionsTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_promotions);
		mPushShoppingGuideTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_shoppingguide);
		mPushHouseGuideTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_houseguide);
		// Needs the five fields assigned above, because it sets titles and click listeners on each
		// of them.
		initItemView();

	}

	private void initItemView() {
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
		// Caching is off, so loadFromCache below has nothing to do; only loadFinish and loadError
		// act.
		new Request<PushBoxData>(MePlusPushBoxActivityTwo.this)
				.url(UrlUtils.getMeplusPushListUrl())
				.cache(false)
				.clazz(PushBoxData.class)
				.listener(new ResponseListener<PushBoxData>() {
					@Override
					public void loadFinish(PushBoxData response, long dataTime) {
						// Error code 0 means success; any other code shows the network toast and
						// leaves the items as they were.
						if (response.getErrorCode() == 0) {
							pushBoxList = response.getData();
							// The UI is not touched here; message 10001 hands the work to
							// mHandler, whose switch handles only that code.
							Message msg = mHandler
									.obtainMessage(10001);
							msg.sendToTarget();
						} else {
							CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
						}
					}

					@Override
					public void loadFromCache(PushBoxData cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
					}
				}).tag(PushBoxData.class.getSimpleName()).exec();
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and handleMessage updates the views there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				// Fill each item with the latest message and unread count of its push type
				for (PushBoxData.PushBox push : pushBoxList) {
					// Entries with a type other than 5, 8, 10, 12 or 13 are skipped; if two
					// entries share a type, the later one overwrites the item.
					if (push.getType() == 5) {
						mPushHouseGuideTv.setContent(getMessage(push
								.getMessage()));
						mPushHouseGuideTv.setNewNum(push.getUnreadCount());
					} else if (push.getType() == 8) {
						mPushBoxLookTv.setContent(getMessage(push.getMessage()));
						mPushBoxLookTv.setNewNum(push.getUnreadCount());
					} else if (push.getType() == 10) {
						mPushShoppingGuideTv.setContent(getMessage(push
								.getMessage()));
						mPushShoppingGuideTv.setNewNum(push.getUnreadCount());
					} else if (push.getType() == 12) {
						mPushBuildTrendTv.setContent(getMessage(push
								.getMessage()));
						mPushBuildTrendTv.setNewNum(push.getUnreadCount());
					} else if (push.getType() == 13) {
						mPushPromotionsTv.setContent(getMessage(push
								.getMessage()));
						mPushPromotionsTv.setNewNum(push.getUnreadCount());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.meplus_pushbox_look:
			// Only this item is gated by login state; the other four open the list directly.
			if (AccountManger.getInstance().isLoginState()) {
				intent = new Intent(this, MePlusPushBoxListInfoActivity.class);
				intent.putExtra("type", 8);
				startActivity(intent);
			}else{
				startActivity(new Intent(this,LoginWebActivity.class));
				overridePendingTransitions();
			}
			break;
		case R.id.meplus_pushbox_buildtrend:
			intent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			intent.putExtra("type", 12);
			startActivity(intent);
			break;
		case R.id.meplus_pushbox_promotions:
			intent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			intent.putExtra("type", 13);
			startActivity(intent);
			break;
		case R.id.meplus_pushbox_shoppingguide:
			intent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			intent.putExtra("type", 10);
			startActivity(intent);
			break;
		case R.id.meplus_pushbox_houseguide:
			intent = new Intent(this, MePlusPushBoxListInfoActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a fixed placeholder when the message is null or empty, e.g. "" gives the placeholder
	 * and "abc" stays "abc".
	 */
	private String getMessage(String message) {
		return (TextUtils.isEmpty(message)) ? "暂无推送消息" : message;
	}
}
