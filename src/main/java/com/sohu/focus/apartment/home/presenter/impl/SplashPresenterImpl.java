/*
 * Drives the launch screen. It starts a patch service, then plays a fade animation, or skips it on
 * the first call after a multidex load. While the animation runs it fires an ad request, and the
 * result decides where the animation's end leads. The ad callback and the animation listener share
 * isGetAd and mLoadingData; because the request is asynchronous, an ad that arrives after the
 * animation ends has no effect and routing takes the normal path. Routing itself runs through a
 * 200 ms delayed post that checks first-use preferences, then the view's push extras.
 */
package com.sohu.focus.apartment.home.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdLoadingModel;
import com.sohu.focus.apartment.home.listener.ISplashView;
import com.sohu.focus.apartment.home.presenter.ISplashPresenter;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

public class SplashPresenterImpl implements ISplashPresenter {

    /**
     * Becomes true only after a successful ad response with non-empty picture and link arrays; it
     * is reset to false before each request and on any failure.
     */
    private boolean isGetAd;
    private Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Set by isFromPush(Intent); when true, the ad screen is skipped even if an ad has loaded.
     */
    private boolean isFromPush = false;
    private ISplashView mSplashView;
    /**
     * Ad data handed to the ad screen; it is read only when isGetAd is true.
     */
    private AdLoadingModel.AdLoadingData mLoadingData;

    public SplashPresenterImpl(ISplashView mSplashView, Context mContext) {
        this.mSplashView = mSplashView;
        this.mContext = mContext;
    }

    @Override
    public void startHotAndFixService() {
        Intent intent = new Intent();
        // The action comes from a string resource, and setPackage keeps the intent inside this
        // app.
        intent.setAction(mContext.getString(R.string.action_get_app_patch_service));
        intent.setPackage(mContext.getPackageName());
        mSplashView.startCustomService(intent);
    }

    @Override
    public void multiDexCheckOrStartAnim() {
        // The static flag is cleared here, so only the first call after a multidex load skips the
        // animation and the ad; later calls animate.
        if (ApartmentApplication.isFirstLoadMultiDex) {
            ApartmentApplication.isFirstLoadMultiDex = false;
            jumpToNextActivity();
        } else {
            Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
            mAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // An ad is requested only when the per-version key already exists. That key is
                    // written by isFirstUse during routing, so the first launch of a version never
                    // shows an ad: launch 1 finds no key and shows the welcome page, while launch
                    // 2 finds the key and requests an ad.
                    if (PreferenceManger.getInstance().containsDefaultValue(getVersion() + "app_firstuse")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag first keeps a true value from an earlier run
                                // from routing to the ad screen.
                                isGetAd = false;
                                requestAd("1001", ApartmentApplication.getInstance().getScreenWidth(), ApartmentApplication.getInstance().getScreenHeigth());
                            }
                        });
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The ad screen opens only if the response set isGetAd before the animation
                    // finished and the launch did not come from a push.
                    if (isGetAd && !isFromPush) {
                        mSplashView.goToAdLoadingActivity(mLoadingData);
                    } else {
                        jumpToNextActivity();
                    }

                }
            });
            mSplashView.setAnimForContent(mAnim);
        }
    }

    @Override
    public void isFromPush(Intent data) {
        // Push detection depends only on the presence of a "push_message" extra key; its value is
        // not read.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("push_message")) {
            isFromPush = true;
        } else {
            isFromPush = false;
        }
    }

    /**
     * Sends an uncached request with method 0 for the given ad position and screen size, with the
     * numbers sent as strings. The callbacks only update isGetAd and mLoadingData and never
     * navigate; cached responses are ignored.
     */
    private void requestAd(String position, int width, int height) {
        new Request<AdLoadingModel>(mContext).url(UrlUtils.getUrlForAd(position, width + "", height + "")).cache(false)
                .method(0).clazz(AdLoadingModel.class)
                .listener(new ResponseListener<AdLoadingModel>() {
                    @Override
                    public void loadFromCache(AdLoadingModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(AdLoadingModel response, long dataTime) {
                        // Error code 0, present data, and non-empty picture and link arrays are
                        // all required; anything else counts as no ad.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getPicUrl().length > 0 && response.getData().getUrl().length > 0) {
                            mLoadingData = response.getData();
                            isGetAd = true;
                        } else {
                            isGetAd = false;
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        isGetAd = false;
                    }
                }).exec();
    }


    /**
     * Routing runs 200 ms later on the handler. The first use of a version shows the welcome pages;
     * its flags are written before navigating, so the next launch finds the version key and
     * requests an ad.
     */
    private void jumpToNextActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFirstUse writes the per-version key as a side effect, so it returns true only
                // once per version; a second call in the same run would go on to the home checks.
                if (isFirstUse()) {
                    mSplashView.showWelcomePage();
                    return;
                }
                // Push routing reads the view's own extras bundle, not the isFromPush field; a
                // null bundle, or one without "push_message", goes home normally.
                if (mSplashView.getIsFromPush() == null) {
                    mSplashView.goHome();
                } else {
                    if (!mSplashView.getIsFromPush().containsKey("push_message")) {
                        mSplashView.goHome();
                    } else {
                        mSplashView.goToHomeFromPush();
                    }
                }
            }
        }, 200);
    }

    /**
     * Returns true only when the per-version key is absent. In that case it writes the key
     * together with the feature first-login flags (set true) and the extra-income city flag (set
     * false).
     */
    private boolean isFirstUse() {
        boolean isFirst = false;
        if (!PreferenceManger.getInstance().containsDefaultValue((getVersion() + "app_firstuse"))) {
            isFirst = true;
            PreferenceManger.getInstance().saveDefaultData(getVersion() + "app_firstuse", false);
            PreferenceManger.getInstance().saveDefaultData("build_detail_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("houseshow_list_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("caculator_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("extra_income_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("tool_case_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("user_agreement_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("is_extra_income_city", false);
        }
        return isFirst;
    }

    private void whenFirstUse() {
        if (!PreferenceManger.getInstance().containsDefaultValue((getVersion() + "app_firstuse"))) {
            PreferenceManger.getInstance().saveDefaultData(getVersion() + "app_firstuse", false);
            PreferenceManger.getInstance().saveDefaultData("build_detail_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("houseshow_list_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("caculator_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("extra_income_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("tool_case_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("user_agreement_isfirst_login", true);
            PreferenceManger.getInstance().saveDefaultData("is_extra_income_city", false);
        }
    }

    /**
     * Builds the key prefix from a string resource plus the package's versionName; on any
     * exception the hardcoded default string is returned instead, without the resource prefix.
     */
    private String getVersion() {
        String version = "4.1.2";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = mContext.getString(R.string.version_name) + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
