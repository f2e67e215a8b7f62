/*
 * Shows a full-screen launch advertisement passed in the intent, with a countdown label. A Timer
 * on a background thread decrements countNum each second and posts it to mHandler. The handler
 * updates the label on the main thread and opens HomeContainer when the count reaches zero.
 * Tapping the image cancels the timer and opens the ad's web page instead. Both exits start the
 * next screen first and then close this one with a fade transition.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.ad.AdLoadingModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.volley.toolbox.ImageLoadFinishListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

@BizAlias("dqgg")
public class AdLoadingActivity extends BaseActivity {
	private ImageView adLoadingIV;
	private TextView adloadingTimerTv;
	private Timer adTimer;
	/**
	 * Number shown on the label. The first tick fires at once, so the label goes 4, 3, 2, 1 and
	 * home opens about three seconds after the timer starts.
	 */
	private int countNum = 4;
	private static final int REFRESH_TIME = 1111;
	/**
	 * Holds parallel arrays (picUrl, url, title, ad_pv) that are all read at the same position
	 * index.
	 */
	private AdLoadingModel.AdLoadingData data;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adloading);
		initData();
		// without ad data the activity has already moved on to the home page
		if (data == null) {
			return;
		}
		initView();
		loadData(data.getPicUrl()[position]);
		MobclickAgent.onEvent(this,"启动开屏广告页");
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no further ticks are posted once the activity is being destroyed.
		stopTimer();
		super.onDestroy();
	}

	private void initData() {
		if(getIntent().getSerializableExtra("AdLoadingData")!=null){
			data = (AdLoadingModel.AdLoadingData) getIntent().getSerializableExtra("AdLoadingData");
			if(data.getPicUrl().length > 1){
				// With several pictures the index comes from CommonUtils.getRandomNum; with a
				// single picture it is 0.
				position = CommonUtils.getRandomNum(data.getPicUrl().length - 1);
			}else{
				position = data.getPicUrl().length - 1;
			}
		}else{
			jumpToHome();
		}
	}

	private void initView() {
		adLoadingIV = (ImageView) findViewById(R.id.adloading_image_iv);
		adLoadingIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopTimer();
				jumpToWeb();
			}
		});
		adloadingTimerTv = (TextView) findViewById(R.id.adloading_timer_tv);
	}

	private void loadData(String picUrl) {
		RequestLoader.getInstance().displayImage(picUrl, adLoadingIV,
				ImageView.ScaleType.FIT_XY, R.drawable.logo_build_list_thumbnail,
				R.drawable.logo_build_list_thumbnail, picUrl,
				new ImageLoadFinishListener() {

					@Override
					public void onLoadFinish() {
						// The ad impression is reported only after the image has loaded, using the
						// ad_pv entry at the same index.
						ApartmentApplication.getInstance().startAdStatisticService(data.getAd_pv()[position]);
					}
				});
		setTimer();
	}

	private void setTimer() {
		adloadingTimerTv.setText(countNum + "");
		// Cancelling any previous timer first keeps two timers from decrementing countNum
		// together.
		stopTimer();
		adTimer = new Timer();
		adTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer thread, so no view is touched here; the new count reaches
				// the main thread through mHandler.
				countNum--;
				Message msg = mHandler.obtainMessage(REFRESH_TIME);
				msg.obj = countNum;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}
	
	private void stopTimer(){
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_TIME) {
				int count = (Integer) msg.obj;
				if (count <= 0) {
					stopTimer();
					// Reset so that a later setTimer would start again from 4.
					countNum = 4;
					jumpToHome();
				} else {
					adloadingTimerTv.setText(count + "");
				}
			}
		};
	};
	
	private void jumpToHome(){
		BizIntent intent = new BizIntent(AdLoadingActivity.this,
				HomeContainer.class);
		startActivity(intent);
		finishActivity();
	}
	
	private void jumpToWeb(){
		BizIntent intent = new BizIntent(this,
				AdvertisementLoadWebActivity.class);
		intent.putExtra("url", data.getUrl()[position]);
		intent.putExtra("title", data.getTitle()[position]);
		intent.putExtra("type", 1001);
		startActivity(intent);
		finishActivity();
	}
	
	private void finishActivity(){
		overridePendingTransition(R.anim.alpha_nochange,
				R.anim.alpha_dismiss);
		finish();
	}
}
