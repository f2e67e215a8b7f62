/*
 * Splash screen that starts token setup, fades in the splash content and may fetch a launch ad
 * meanwhile. When the fade ends it opens the ad screen, the welcome page or the home container.
 * The animation listener drives this: onAnimationStart calls requestAd only if this version has
 * launched before, the request callbacks set isGetAd and loadingData, and onAnimationEnd reads
 * them. isFirstUse both answers and records the first launch for the version string from
 * getVersion, so a second call in the same launch returns false.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ad.AdLoadingModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.service.TokenRequestService;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChannelUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.AdLoadingActivity;
import com.sohu.focus.apartment.view.activity.HomeContainer;
import com.sohu.focus.apartment.view.activity.Welcome;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

@BizAlias("qdy")
public class SplashActivity extends BaseActivity {

	/**
	 * mHandler delays the routing in jumpToAnotherActivity by 200 ms, and adHandler posts the ad
	 * request so it runs after onAnimationStart returns.
	 */
	private Handler mHandler = new Handler();
	private Handler adHandler = new Handler();
	/**
	 * The ad request callbacks write this and onAnimationEnd reads it; if no response has arrived
	 * by the end of the fade it is still false, so the normal route is taken.
	 */
	private boolean isGetAd;

	/**
	 * Payload of the last accepted ad response; it is passed to AdLoadingActivity only when
	 * isGetAd is true.
	 */
	private AdLoadingModel.AdLoadingData loadingData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		AnalyticsConfig.setChannel(ChannelUtil.getChannel(this, "F401"));
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onEvent(this, "Splash");

		// Token setup starts before the animation, so it runs while the splash is showing.
		startLoading();
		Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		findViewById(R.id.splash_content).startAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Only request an ad when this version has been started before
				if(PreferenceManger.getInstance().containsDefaultValue(getVersion()+"app_firstuse")){
					// isFirstUse writes this key on the first launch of a version, so on that
					// launch no ad is requested, isGetAd stays false and the welcome page follows.
					adHandler.post(new Runnable() {
						@Override
						public void run() {
							// Reset before the request so that a stale true cannot send this
							// launch to the ad screen.
							isGetAd = false;
							requestAd(ApartmentApplication.getInstance().getCurrentCityId()+"","1001",ApartmentApplication.getInstance().getScreenWidth(),ApartmentApplication.getInstance().getScreenHeigth());
						}
					});
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The route depends only on what the request has delivered by this moment; a
				// slower response is ignored.
				if(isGetAd){
					jumpToAdLoadingActivity(loadingData);
				}else {
					jumpToAnotherActivity();
				}
			}
		});
		MobclickAgent.onEvent(this, "启动页");
	}
	
	/**
	 * Shows a market badge for the UMENG_CHANNEL meta-data: "91", "baidu" or "anzhuo" show the
	 * Baidu badge, "lenovo" shows the Lenovo badge, and any other value hides it.
	 */
	private void showMarketLogo() {
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			if ("91".equals(channelName) || "baidu".equals(channelName)
					|| "anzhuo".equals(channelName)) {
				findViewById(R.id.img_market).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.img_market))
						.setImageResource(R.drawable.market_baidu);
			} else if ("lenovo".equals(channelName)) { // 联想市场
				findViewById(R.id.img_market).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.img_market))
						.setImageResource(R.drawable.lenovo);
			} else {
				findViewById(R.id.img_market).setVisibility(View.GONE);
			}
			// A manifest value written as the number 91 is stored as an integer, so getString
			// above does not return it; this second check reads it as an int and shows the Baidu
			// badge too.
			int channel = appInfo.metaData.getInt("UMENG_CHANNEL", -1);
			if (channel == 91) {
				findViewById(R.id.img_market).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.img_market))
						.setImageResource(R.drawable.market_baidu);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	private void jumpToAnotherActivity() {
		// Routing runs 200 ms after the animation ends.
		mHandler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				boolean isFirst = isFirstUse();
				if (isFirst) {
					showWelcomePage();
				} else {
					Bundle bundle = getIntent().getExtras();
					// A launch from a push message forwards the push_message JSON to HomeContainer
					// in place of goHome, so the advertisement service is not started on this
					// path.
					if(bundle!=null && getIntent().getExtras().containsKey("push_message"))
					{
						String json = getIntent().getStringExtra("push_message");		
						Intent intent = new BizIntent(SplashActivity.this, HomeContainer.class);
						// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, which explains both
						// the version check and the NewApi suppression.
						if(android.os.Build.VERSION.SDK_INT >=11)
						{
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);	
						}
						intent.putExtra("push_message", json);
						startActivity(intent);
						overridePendingTransition(R.anim.alpha_nochange,R.anim.alpha_dismiss);
						finish();
						// Returning here keeps goHome from starting a second HomeContainer after
						// finish.
						return;
					}
					goHome();
				}
			}
		}, 200);
		
	}

	/**
	 * Passes the ad data as an extra and finishes the splash, so pressing Back does not return to
	 * it.
	 */
	private void jumpToAdLoadingActivity(AdLoadingModel.AdLoadingData loadingData){
		Intent intent = new BizIntent(this,AdLoadingActivity.class);
		intent.putExtra("AdLoadingData",loadingData);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_nochange,R.anim.alpha_dismiss);
		finish();
	}

	/**
	 * With a stored token and uid, a token close to expiry is refreshed through the token service;
	 * otherwise the application runs its blocking re-get with true. With no token, the service is
	 * asked for a new one and the re-get runs with false.
	 */
	private void startLoading() {
		if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())
				&& !TextUtils.isEmpty(AccountManger.getInstance().getUid())) {
			if (AccountManger.getInstance().isTokenWillExpire()) {
				LogUtils.i("AccessToken will be expired in 5 days,refresh AccessToken....");
				Intent getTokenIntent = new Intent(
						getString(R.string.action_token_service));
				getTokenIntent.putExtra(
						"token_request_type",
						TokenRequestService.TOKEN_REQUEST_REFRESH_TOKEN);
				startService(getTokenIntent);
			} else {
				ApartmentApplication.getInstance().reGetTokenBlockingRequest(
						true);
			}
		} else {
			LogUtils.i("Don't have token,request token....");
			Intent getTokenIntent = new Intent(
					getString(R.string.action_token_service));
			getTokenIntent.putExtra(
					"token_request_type",
					TokenRequestService.TOKEN_REQUEST_GET_TOKEN);
			startService(getTokenIntent);
			ApartmentApplication.getInstance().reGetTokenBlockingRequest(false);
		}
	}

	private void goHome() {
		// Starts the advertisement service by its implicit action before the home screen opens.
		startService(new Intent("com.sohu.focus.action.ADVERTISEMENT")); 
		Intent intent = new BizIntent(SplashActivity.this, HomeContainer.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_nochange,R.anim.alpha_dismiss);
		finish();
	}


	/**
	 * The welcome page replaces the splash without the fade transition that the other routes use.
	 */
	private void showWelcomePage() {
		Intent intent = new BizIntent(SplashActivity.this, Welcome.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns true only the first time it runs for the current version string. On that call it
	 * also stores the version key and the first-visit flags for several screens, so every later
	 * call returns false.
	 */
	private boolean isFirstUse() {
		if(!PreferenceManger.getInstance().containsDefaultValue(getVersion()+"app_firstuse")){
			PreferenceManger.getInstance().saveDefaultData(getVersion()+"app_firstuse", false);
			getPreferenceManager().saveDefaultData("build_detail_isfirst_login", true);
			//存储是否是第一次进入房源信息页面
			getPreferenceManager().saveDefaultData("houseshow_list_isfirst_login", true);
			//存储是否是第一次进入收益计算页面
			getPreferenceManager().saveDefaultData("caculator_isfirst_login", true);
			//存储是否是第一次进入公寓收益统计界面
			getPreferenceManager().saveDefaultData("extra_income_isfirst_login", true);
			//存储是否是第一次进入工具案例详情界面
			getPreferenceManager().saveDefaultData("tool_case_isfirst_login", true);
			//存储是否是第一次进入协议详情界面页面
			getPreferenceManager().saveDefaultData("user_agreement_isfirst_login", true);
			//存储是否是有公寓收益统计的城市
			getPreferenceManager().saveDefaultData("is_extra_income_city", false);
			return true;
		}
		return false;
	}


	/**
	 * Caching is off, so each launch fetches a fresh ad; the width and height go into the URL as
	 * strings.
	 */
	private void requestAd(String cityId,String type,int width,int height){
		new Request<AdLoadingModel>(SplashActivity.this)
				.url(UrlUtils.getUrlForAd( type, width+"", height+""))
				.cache(false)
				.method(0)
				.clazz(AdLoadingModel.class)
				.listener(new ResponseListener<AdLoadingModel>() {

					@Override
					public void loadFromCache(AdLoadingModel cacheResponse,
											  long dataTime) {

					}

					@Override
					public void loadFinish(AdLoadingModel response, long dataTime) {
						// An ad is accepted only when the error code is 0, data is present, and
						// the picture URL and link arrays are both non-empty. Any other response,
						// and loadError, leave isGetAd false.
						if(response.getErrorCode()==0 && response.getData()!=null){
							if(response.getData().getPicUrl().length>0
									&& response.getData().getUrl().length>0){
								loadingData = response.getData();
								isGetAd=true;
							}else{
								isGetAd = false;
							}
						}else{
							isGetAd = false;
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						isGetAd=false;
					}
				}).exec();
	}

	/**
	 * Returns the version_name string resource followed by the package versionName; for example, a
	 * resource "v" and versionName "4.2" give "v4.2". If the lookup throws, it returns "4.1.2"
	 * without the prefix, so the first-use key built from it differs from the usual one.
	 */
	public String getVersion() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			return getString(R.string.version_name)+version;
		} catch (Exception e) {
			e.printStackTrace();
			version = "4.1.2";
		}
		return version;
	}
}
