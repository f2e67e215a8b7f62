/*
 * Splash advertisement screen: it takes an AdLoadingData from the launching intent, picks one slot
 * index, shows that slot's picture and counts down on screen before moving to the home container.
 * The index position selects the same entry from the picture, statistics, URL and title arrays, so
 * those arrays are expected to line up. A java.util.Timer decrements countNum once a second and
 * posts each value to mHandler, which updates the label or, at zero, goes home. Tapping the
 * picture stops the countdown and opens the ad link instead.
 */
package com.sohu.focus.apartment.advertisement.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdLoadingModel;
import com.sohu.focus.apartment.base.view.BaseActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;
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
     * Seconds shown on the label. The Timer thread decrements it, and the handler resets it to 4
     * after it reaches zero.
     */
    private int countNum = 4;
    private int position = 0;
    private AdLoadingModel.AdLoadingData data;
    /**
     * Message code for countdown ticks; mHandler ignores any other code.
     */
    private static final int REFRESH_TIME = 1111;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH_TIME){
                // Uses the value carried in the message, not the field, because the Timer thread
                // may have decremented the field again by now.
                int countNum = (Integer) msg.obj;
                // Trace: the first tick fires at once, so the label goes 4, 3, 2, 1. About three
                // seconds in, the value 0 arrives here and the screen moves home.
                if(countNum<=0){
                    stopTimer();
                    AdLoadingActivity.this.countNum = 4;
                    jumpToHome();
                }else{
                    adloadingTimerTv.setText(countNum + "");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adloading);
        initData();
        // no ad data: already sent to home
        if (data == null) {
            return;
        }
        initView();
        // Starts loading the chosen picture. loadData also starts the countdown immediately,
        // without waiting for the image.
        loadData(data.getPicUrl()[position]);
        
        MobclickAgent.onEvent(this, "\u542f\u52a8\u5f00\u5c4f\u5e7f\u544a\u9875");
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer before super so no further ticks are scheduled once the activity is
        // being destroyed.
        stopTimer();
        super.onDestroy();
    }

    private void initData() {
        if (getIntent().getSerializableExtra("AdLoadingData") != null) {
            data = (AdLoadingModel.AdLoadingData) getIntent().getSerializableExtra("AdLoadingData");
            // With several pictures the index comes from CommonUtils.getRandomNum. With exactly
            // one, length - 1 gives index 0.
            if (data.getPicUrl().length > 1) {
                position = CommonUtils.getRandomNum(data.getPicUrl().length - 1);
            } else {
                position = data.getPicUrl().length - 1;
            }
        } else {
            // No extra means no ad: go straight home and leave data null, which onCreate checks
            // before touching any view.
            jumpToHome();
        }
    }

    private void initView() {
        adLoadingIV = (ImageView) findViewById(R.id.adloading_image_iv);
        adLoadingIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop first so the countdown cannot reach zero and open home while the ad link is
                // being opened.
                stopTimer();
                jumpToWeb();
            }
        });
        adloadingTimerTv = (TextView) findViewById(R.id.adloading_timer_tv);
    }

    private void loadData(String picUrl) {
        // The picture URL is also passed as the loader's key argument, and both placeholders are
        // the build-list thumbnail.
        RequestLoader.getInstance().displayImage(
                picUrl, adLoadingIV, ImageView.ScaleType.FIT_XY,
                R.drawable.logo_build_list_thumbnail,
                R.drawable.logo_build_list_thumbnail, picUrl,
                new ImageLoadFinishListener() {

                    // Reports the impression only after the picture has loaded, using the ad_pv
                    // entry at the same position, so the report matches the slot shown.
                    @Override
                    public void onLoadFinish() {
                        // 图片加载完毕后调用接口
                        ApartmentApplication.getInstance().startAdStatisticService(data.getAd_pv()[position]);
                    }
                });
        setTimer();
    }

    private void setTimer() {
        // Show the starting value right away, because the first tick already lowers it.
        adloadingTimerTv.setText(countNum + "");
        // Cancelling any existing timer first keeps only one countdown running if this is called
        // again.
        stopTimer();
        adTimer = new Timer();
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the new value is handed to the handler through
                // msg.obj.
                countNum--;
                Message msg = mHandler.obtainMessage(REFRESH_TIME);
                msg.obj = countNum;
                msg.sendToTarget();
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    private void jumpToHome() {
        // Starts the home container and then finishes with the fade transition, so this screen
        // does not stay in the back stack.
        BizIntent intent = new BizIntent(AdLoadingActivity.this, HomeContainer.class);
        startActivity(intent);
        finishActivity();
    }

    private void jumpToWeb() {
        // An empty link for the chosen slot is handled like a finished countdown and leads home.
        if (!CommonUtils.notEmpty(data.getUrl()[position])) {
            jumpToHome();
            return;
        }
        isNeedJumpToBrowser(data.getUrl()[position],data.getTitle()[position]);
        // Closes the ad screen after starting the link; home is not started on this branch.
        finishActivity();
    }

    private void isNeedJumpToBrowser(String url,String title){
        // With an empty url nothing is started; jumpToWeb sends such clicks home instead.
        if(CommonUtils.notEmpty(url)){
            // Links containing this fixed path go to an external browser through
            // CommonUtils.jumpToBrowser. Any other link opens in AdvertisementLoadWebActivity with
            // the slot's title, the URL and type 1001.
            if(url.contains("zhibo.focus.cn/live-download")){
                CommonUtils.jumpToBrowser(url, AdLoadingActivity.this);
            }else{
                BizIntent intent = new BizIntent(AdLoadingActivity.this, AdvertisementLoadWebActivity.class);
                intent.putExtra("title", title); // 标题 
                intent.putExtra("url", url);
                intent.putExtra("type", 1001);
                startActivity(intent);
            }
        }
    }

    private void finishActivity() {
        // Applies the fade animation pair for leaving this screen, then finishes.
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
        finish();
    }
}
