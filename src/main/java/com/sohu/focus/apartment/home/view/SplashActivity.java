/*
 * Launch screen that logs a start event and hands control to a splash presenter, which calls back
 * through ISplashView to animate the content or to leave for an ad page, a welcome page or the
 * home container. initPresenter first checks for an existing token, calls startHotAndFixService
 * and checks the intent for push data, and only then runs the multidex check or start animation. A
 * push message, when present, is carried on to the home container under the same "push_message"
 * extra key.
 */
package com.sohu.focus.apartment.home.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdLoadingModel;
import com.sohu.focus.apartment.advertisement.view.AdLoadingActivity;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.listener.ISplashView;
import com.sohu.focus.apartment.home.presenter.ISplashPresenter;
import com.sohu.focus.apartment.home.presenter.ITokenPresenter;
import com.sohu.focus.apartment.home.presenter.impl.SplashPresenterImpl;
import com.sohu.focus.apartment.home.presenter.impl.TokenPresenterImpl;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.umeng.analytics.MobclickAgent;

@BizAlias("qdy")
public class SplashActivity extends BaseFragmentActivity implements ISplashView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        initUMMethod();
        initPresenter();
    }

    private void initUMMethod() {
        MobclickAgent.onEvent(this, "启动页");
    }

    private void initPresenter() {
        ITokenPresenter mTokenPresenter = new TokenPresenterImpl(this);
        mTokenPresenter.checkTokenExist();

        ISplashPresenter mSplashPresenter = new SplashPresenterImpl(this, this);
        mSplashPresenter.startHotAndFixService();
        // 判断是否来自push
        mSplashPresenter.isFromPush(getIntent());
        mSplashPresenter.multiDexCheckOrStartAnim();
    }


    @Override
    public void setAnimForContent(Animation animation) {
        // The animation is built by the presenter; this view only applies it to the splash content
        // view.
        findViewById(R.id.splash_content).startAnimation(animation);
    }

    @Override
    public void goToAdLoadingActivity(AdLoadingModel.AdLoadingData data) {
        BizIntent intent = new BizIntent(this, AdLoadingActivity.class);
        // The ad data travels to AdLoadingActivity under the "AdLoadingData" extra key.
        intent.putExtra("AdLoadingData", data);
        startCustomActivity(intent, true);
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);

    }

    @Override
    public void showWelcomePage() {
        // Unlike the other exits, this uses plain startActivity followed by finish, so the splash
        // closes itself here.
        BizIntent intent = new BizIntent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public Bundle getIsFromPush() {
        // Returns null when the launching intent carries no extras.
        return getIntent().getExtras();
    }

    @Override
    public void goToHomeFromPush() {
        String message = getIntent().getStringExtra("push_message");

        BizIntent intent = new BizIntent(SplashActivity.this, HomeContainer.class);
        // FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so older versions start the home screen
        // without it; setFlags replaces any flags set before.
        if (Build.VERSION.SDK_INT >= 11) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("push_message", message);
        startCustomActivity(intent, true);
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);

    }

    @Override
    public void goHome() {
        Intent intent = new Intent(getString(R.string.action_advertisement));
        // setPackage keeps the action resolving to this app's own service; Android 5.0 and later
        // reject implicit service intents without it.
        intent.setPackage(this.getPackageName());
        startCustomService(intent);
        startCustomActivity(new BizIntent(SplashActivity.this, HomeContainer.class), true);
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);

    }

}
