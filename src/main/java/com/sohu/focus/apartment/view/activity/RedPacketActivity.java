/*
 * Shows a pager of red packets for a group id from the Intent, loaded from the network without
 * cache. A successful response fills mRedPacketList and builds one RedPacketView per item, and the
 * scroll listener then scales the incoming and outgoing pages. Tapping a packet opens its url in a
 * web screen. After any response that reaches loadFinish, and when autoPop is on, a handler
 * message closes the screen five seconds later unless a touch on the pager or the activity has
 * first set isTouch. Failures show reload views that call onRefresh and loadData again.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.RedPacketListUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.ActiveWebActivity;
import com.sohu.focus.apartment.view.adapter.RedPacketAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.RedPacketView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 红包列表页
 * 
 */
@BizAlias("hbtc")
public class RedPacketActivity extends BaseFragmentActivity{
	
	/**
	 * Size of the last loaded list, used as both the page count and the offscreen page limit.
	 */
	private int mTotalCount;
	private RedPacketAdapter mRedAdapter;
	/**
	 * Pages are kept in the same order as mRedPacketList, so index i of one matches index i of the
	 * other.
	 */
	private ArrayList<RedPacketView> mRedViewList = new ArrayList<RedPacketView>();
	private ArrayList<RedPacketListUnit.RedPacketItem> mRedPacketList = new ArrayList<RedPacketListUnit.RedPacketItem>();
	private ProgressDialog mProgressDialog;
	private ViewPager mViewPager;
	private RelativeLayout mPagerContainer;
	private ImageView mClose;
	private int mGroupId;
	/**
	 * Defaults to true when the extra is missing, so the five-second auto close is on unless the
	 * caller turns it off.
	 */
	private boolean isAutoPop;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_red_packet);
		initStatusView();
		initView();
		loadData();
		MobclickAgent.onEvent(this, "红包界面");
	}
	
	private void initStatusView(){
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.successview);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("正在加载...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mGroupId = getIntent().getIntExtra("groupId", 0);
		isAutoPop = getIntent().getBooleanExtra("autoPop", true);
		mViewPager = (ViewPager) findViewById(R.id.red_packet_pager);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("RedPacketActivity", "touch!!");
					isTouch = true;
				// Returning false leaves the event to the pager, so swiping still works; the
				// listener only records that the user touched.
				return false;
			}
		});
		mPagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
		mClose = (ImageView) findViewById(R.id.red_packet_close);
		mClose.setOnClickListener(new CloseListener());
		onRefresh();
	}
	
	/**
	 * 动态创建viewpager控件
	 */
	private void initPagerView(final int totalCount) {
		for (int i = 0; i < totalCount; i++) {
			RedPacketView view = new RedPacketView(this);
			final int index = i;
			view.setClickToWAP(new RedPacketView.ClickToWAP() {
				@Override
				public void clickListener() {
					// index is a final copy of i, so each view's click reads its own item's url at
					// tap time rather than a shared loop value.
					toWAP(mRedPacketList.get(index).getUrl());
				}
			});
			view.setMoney(mRedPacketList.get(i).getMoney());
			mRedViewList.add(view);
		}
		mRedAdapter = new RedPacketAdapter(this, mRedViewList);
		mViewPager.setAdapter(mRedAdapter);
		// A limit equal to the page count keeps every page alive rather than letting the pager
		// destroy distant ones.
		mViewPager.setOffscreenPageLimit(totalCount);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
			Log.i("pageScrolled", "position = " + position);
			// position is the page at the left edge and positionOffset runs from 0 to 1 as the
			// next page slides in; at offset 0.3, page position+1 and page position both receive
			// 0.3. On the last page there is no next page, so the guard skips scaling to keep the
			// index in range.
			if(position < mRedViewList.size() - 1 ) {
				mRedViewList.get(position+1).scaleLayoutBig(positionOffset);
				mRedViewList.get(position).scaleLayoutSmall(positionOffset);
			}
			if(mPagerContainer != null) {
				// The container is redrawn on every scroll step along with the scaled pages.
				mPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			
		}
		
	}
	
	private class CloseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finishActivity();
		}
		
	}
	
	private void finishActivity(){
		finish();
		// Closing passes 0 as the enter animation, with scale_out as the only exit animation.
		overridePendingTransition(0, R.anim.scale_out);
	};
	
	/**
	 * 加载接口数据
	 */
	private void loadData() {
		new Request<RedPacketListUnit>(RedPacketActivity.this).cache(false).url(UrlUtils.getRedPacketListUrl(0, 0, mGroupId)).clazz(RedPacketListUnit.class).listener(new ResponseListener<RedPacketListUnit>() {

					@Override
					public void loadFromCache(RedPacketListUnit cacheResponse, long cacheTime) {
						
					}

					@Override
					public void loadFinish(RedPacketListUnit response, long expireTime) {
						// A null response is handled the same way as a non-zero error code.
						if( null != response && response.getErrorCode() == 0) {
							onSucceed();
							// The list is replaced, not merged, before the pages are built from
							// it.
							mRedPacketList = response.getData();
							mTotalCount = mRedPacketList.size();
							initPagerView(mTotalCount);
						} else {
							onCommonFailed(new ILoadingState.onReloadListener() {
								
								@Override
								public void onReload() {
									onRefresh();
									loadData();
								}
							});
						}
						// This is scheduled after both the success and failure branches, so a
						// failed load can also auto close; loadError never schedules it.
						if(isAutoPop) {
							mHandler.sendEmptyMessageDelayed(0, 5000);
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE code) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						onNetError(new ILoadingState.onReloadListener() {
							
							@Override
							public void onReload() {
								onRefresh();
								loadData();
							}
						});
					}
					
				}).exec();
		

	}
	


	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//5秒后自动关闭页面
			if(!isTouch) {
				finishActivity();
			}
		}
	};
	/**
	 *  判断是否触摸了屏幕
	 */
	private boolean isTouch;
	
	//点击红包打开WAP页
	private void toWAP(String url) {
		Intent tipIntent = new Intent();
		tipIntent.putExtra("url", url);
		tipIntent.putExtra("title", "领红包");
		tipIntent.setClass(this, ActiveWebActivity.class);
		startActivity(tipIntent);
		this.overridePendingTransitions();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records touches that reach the activity itself, in addition to those caught by the
		// pager's listener.
		isTouch = true;
		return super.onTouchEvent(event);
	}
}
