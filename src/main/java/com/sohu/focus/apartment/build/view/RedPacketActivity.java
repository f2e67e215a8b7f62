/*
 * Shows a pop-up pager of red packets for one group, loaded from the server, and closes itself
 * after five seconds unless the user touches it. onCreate registers the loading-state views, reads
 * the intent, requests the list, and then builds one RedPacketView page per item. While the user
 * swipes, the page listener scales neighbouring pages. The isTouch flag is set by both the pager's
 * touch listener and onTouchEvent, and the delayed Handler message checks it before finishing.
 */
package com.sohu.focus.apartment.build.view;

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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.adapter.RedPacketAdapter;
import com.sohu.focus.apartment.build.model.RedPacketListUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.ActiveWebActivity;
import com.sohu.focus.apartment.widget.business.RedPacketView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 领红包Activity
 */
@BizAlias("hbtc")
public class RedPacketActivity extends BaseFragmentActivity {

    private ViewPager mViewPager;
    /**
     * Page views in pager order; the scroll listener indexes into this list, so it must line up
     * with mRedPacketList.
     */
    private ArrayList<RedPacketView> mRedViewList = new ArrayList<>();
    private RedPacketAdapter mRedAdapter;
    private ArrayList<RedPacketListUnit.RedPacketItem> mRedPacketList = new ArrayList<>();
    private RelativeLayout mPagerContainer;
    private ImageView mClose;
    /**
     * Set on the first touch and never reset, so one touch cancels the pending auto-close for the
     * rest of the activity's life.
     */
    private boolean isTouch;
    /**
     * From the "autoPop" extra, defaulting to true; when true, every finished request schedules
     * the five-second auto-close.
     */
    private boolean isAutoPop;

    private ViewPager mRedPager;
    private ProgressDialog mProgressDialog;

    private int mGroupId;
    private int mTotalCount;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before the state views are registered by id in initStatusView.
        setContentView(R.layout.layout_red_packet);
        initStatusView();
        initView();
        loadData();
        MobclickAgent.onEvent(this, "红包界面");
    }

    private void initStatusView() {
        setRefreshView(R.id.refreshview);// 刷新界面
        setSucceedView(R.id.successview);// 请求成功界面
        setCustomFailedView(R.id.failedview);// 出现某个错误code，需要自定义界面，如某某错误码的自定义页面
        setCommonFailedView(R.id.commonfailedview);// 其他错误，通用提示页面
        setNetErrorView(R.id.neterrorview);// 网络错误界面
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setTitle("正在加载...");
        mProgressDialog.setCanceledOnTouchOutside(false);

        // A missing "groupId" extra gives 0, which is passed straight into the list URL.
        mGroupId = getIntent().getIntExtra("groupId", 0);
        isAutoPop = getIntent().getBooleanExtra("autoPop", true);
        mViewPager = (ViewPager) findViewById(R.id.red_packet_pager);
        // Returning false only records the touch, so the pager still receives the event and
        // swiping keeps working.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	Log.i("RedPacketActivity", "touch!!");
                isTouch = true;
                return false;
            }
        });
        mPagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
        mClose = (ImageView) findViewById(R.id.red_packet_close);
        mClose.setOnClickListener(new CloseListener());
        // Switches to the refresh state before loadData issues the request.
        onRefresh();
    }

    private void initPagerView(int count) {
        for (int i = 0; i < count; i++) {
            final RedPacketView view = new RedPacketView(this);
            // Copied into a final local so each page's click callback opens its own item's URL,
            // not the loop's last value.
            final int index = i;
            view.setClickToWAP(new RedPacketView.ClickToWAP() {

                @Override
                public void clickListener() {
                    toWAP(mRedPacketList.get(index).getUrl());
                }
            });
            view.setMoney(mRedPacketList.get(i).getMoney());
            mRedViewList.add(view);
        }
        mRedAdapter = new RedPacketAdapter(this, mRedViewList);
        mViewPager.setAdapter(mRedAdapter);
        // The limit equals the page count, so every page stays attached and can be scaled during
        // any swipe.
        mViewPager.setOffscreenPageLimit(count);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            Log.i("pageScrolled", "position = " + position);
            // position is the left-hand page and positionOffset runs from 0 to 1. For 3 pages, a
            // swipe from page 0 at offset 0.4 grows page 1 by 0.4 and shrinks page 0 by 0.4. On
            // the last page (position 2) there is no next page, so the call is skipped to stay
            // inside the list.
            if (position < mRedViewList.size() - 1) {
                mRedViewList.get(position + 1).scaleLayoutBig(positionOffset);
                mRedViewList.get(position).scaleLayoutSmall(positionOffset);
            }
            // Forces the container to redraw so the scaled pages are repainted on every scroll
            // step.
            if (mPagerContainer != null)
                mPagerContainer.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

    private class CloseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finishActivity();
        }
    }

    private void finishActivity() {
        finish();
        // Must follow finish(): it plays no enter animation and scale_out as the exit animation.
        overridePendingTransition(0, R.anim.scale_out);
    }

    /**
     * Any message finishes the activity; the only sender is loadFinish, through a delayed message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isTouch) {
                finishActivity();
            }
        }
    };

    private void loadData() {
        // Caching is off, so loadFromCache is left empty and only loadFinish or loadError runs.
        new Request<RedPacketListUnit>(this).cache(false).url(UrlUtils.getRedPacketListUrl(0, 0, mGroupId))
                .clazz(RedPacketListUnit.class).listener(new ResponseListener<RedPacketListUnit>() {

                    @Override
                    public void loadFromCache(RedPacketListUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(RedPacketListUnit response, long dataTime) {
                        // The success state is shown before the pages are built. A null response
                        // or a non-zero error code falls back to the common failure view, whose
                        // reload shows the refresh state again and re-requests.
                        if (response != null && response.getErrorCode() == 0) {
                            onSucceed();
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
                        // Runs after both success and failure, so the pop-up auto-closes after
                        // five seconds either way unless it was touched. A network error
                        // (loadError) does not schedule it.
                        if (isAutoPop) {
                            mHandler.sendEmptyMessageDelayed(0, 5000);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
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

    /**
     * Opens the in-app web page for a packet's URL with a fixed title, then applies the base
     * class's transition.
     */
    private void toWAP(String url) {
        Intent tipIntent = new Intent();
        tipIntent.putExtra("url", url);
        tipIntent.putExtra("title", "领红包");
        tipIntent.setClass(this, ActiveWebActivity.class);
        startActivity(tipIntent);
        overridePendingTransitions();
    }
    
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
    	// Touches that reach the activity outside the pager also cancel the auto-close.
    	isTouch = true;
    	return super.onTouchEvent(event);
    };
}
