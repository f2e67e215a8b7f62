/*
 * Builds a settings screen with a push switch saved under "is_receive_push", a cache size readout
 * with a clear-cache confirm, links to the feedback and about screens, a version check, and a
 * logout button. initView reads preferences and login state to set up every view. It runs again
 * after the cache is cleared, so the size text and the markers are refreshed. The shared
 * ProgressDialog is shown before a version check or cache clear and is dismissed in their
 * callbacks. The "new_check_version" preference carries the check result and the user's download
 * choice into the new-version marker that initView shows.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.CheckVersionUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentSlidingActivity;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.FootBtnDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SwitchButton;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.umeng.analytics.MobclickAgent;

/**
 * Description:设置页面
 */
public class SettingActivtiy extends BaseFragmentSlidingActivity implements OnClickListener {
    
    /**
     * 是否接收推送
     */
    private boolean isPush;
    
    /**
     * View
     */
    private SwitchButton mTogglebtn;
    
    /**
     * Rows that route taps through onClick, which switches on the view id.
     */
    private RelativeLayout mCacheLayout;
    private RelativeLayout mFeedBackLayout;
    private RelativeLayout mAboutLayout;
    private TextView       mCacheText;
    private TextView       mPushTip;
    private Button         mLoginOutBtn;
    /**
     * New-version marker: visible when "new_check_version" is true at setup, or when a check finds
     * a newer version with a download URL.
     */
    private TextView       mNewIcon;
    private RelativeLayout mCheckVersionLayout;
    
    /**
     * 进度条框
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * Bytes in one megabyte (1,048,576), used by setCacheText both as the threshold and as the
     * divisor.
     */
    private final static long CACHE_NUMBER = 1024 * 1024;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initTitle and initView look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        initTitle();
        initView();
    }
    
    private void initView() {
        mProgressDialog = new ProgressDialog(SettingActivtiy.this);
        mTogglebtn = (SwitchButton) findViewById(R.id.setting_toggle_btn);
        mPushTip = (TextView) findViewById(R.id.push_tip);
        // Defaults to true, so push counts as on until the user turns it off.
        isPush = PreferenceManger.getInstance().getDefaultBoolData("is_receive_push", true);
        // setChecked runs before the listener below is attached, so the first setup neither saves
        // a value nor logs an event.
        mTogglebtn.setChecked(isPush);
        setPushTip(isPush);
        mTogglebtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so a later initView reads the new state.
                PreferenceManger.getInstance().saveDefaultData("is_receive_push", isChecked);
                setPushTip(isChecked);
                if (isChecked) {
                    MobclickAgent.onEvent(SettingActivtiy.this, "推送开关on");
                } else {
                    MobclickAgent.onEvent(SettingActivtiy.this, "推送开关off");
                }
            }
        });
        mCacheLayout = (RelativeLayout) findViewById(R.id.cache_layout);
        mCacheLayout.setOnClickListener(this);
        mFeedBackLayout = (RelativeLayout) findViewById(R.id.feed_back_layout);
        mFeedBackLayout.setOnClickListener(this);
        mAboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        mAboutLayout.setOnClickListener(this);
        mCacheText = (TextView) findViewById(R.id.cache_text);
        setCacheText();
        mCheckVersionLayout = (RelativeLayout) findViewById(R.id.check_version_layout);
        mCheckVersionLayout.setOnClickListener(this);
        mLoginOutBtn = (Button) findViewById(R.id.login_out_btn);
        // The click listener is attached only when logged in; logged-out users never see the
        // button.
        if (AccountManger.getInstance().isLoginState()) {
            mLoginOutBtn.setVisibility(View.VISIBLE);
            mLoginOutBtn.setOnClickListener(this);
        } else {
            mLoginOutBtn.setVisibility(View.GONE);
        }
        mNewIcon = (TextView) findViewById(R.id.new_icon);
        if (PreferenceManger.getInstance().getDefaultBoolData("new_check_version", false)) {
            mNewIcon.setVisibility(View.VISIBLE);
        } else {
            mNewIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Picks the tip string from the push state; called at setup and on every toggle.
     */
    private void setPushTip(boolean push){
        if(push){
            mPushTip.setText(R.string.closed_push_tip);
        }else{
            mPushTip.setText(R.string.opened_push_opened);
        }
    }
    /**
     * Description:设置缓存大小
     */
    private void setCacheText() {
        // Above one megabyte the size is shown in whole megabytes, otherwise in whole kilobytes,
        // both truncated by integer division. Examples: 3,145,728 bytes shows "3M", 1,572,864
        // shows "1M", and 524,288 shows "512KB". Exactly 1,048,576 is not greater, so it shows
        // "1024KB".
        if (RequestLoader.getInstance(this).getDiskCacheSize() > CACHE_NUMBER) {
            mCacheText.setText(new StringBuilder(String.valueOf(RequestLoader.getInstance(this).getDiskCacheSize()
                    / CACHE_NUMBER)).append("M").toString());
        } else {
            mCacheText.setText(new StringBuilder(String.valueOf(RequestLoader.getInstance(this).getDiskCacheSize()
                    / 1024)).append("KB").toString());
        }
    }
    
    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left title button leaves through the sliding-activity exit rather than a plain
        // finish.
        mTitleHelper.setLeftView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        TextView mleftView = (TextView) findViewById(R.id.left_view);
        // Blanks the left view's text so only the back action remains.
        mleftView.setText(" ");
        mTitleHelper.setCenterView(getString(R.string.title_setting));
    }
    
    /***执行和点击事件***/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 清除缓存
            case R.id.cache_layout:
                showCacheDialog();
                break;
            // 意见反馈
            case R.id.feed_back_layout:
                startActivity(new Intent(SettingActivtiy.this, FeedBackActivity.class));
                overridePendingTransitions();
                break;
            // 关于
            case R.id.about_layout:
                startActivity(new Intent(SettingActivtiy.this, AboutActivity.class));
                overridePendingTransitions();
                break;
            // 检测新版本
            case R.id.check_version_layout:
                // initView normally creates the dialog already; this guard covers a null field.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(SettingActivtiy.this);
                }
                mProgressDialog.show();
                MobclickAgent.onEvent(SettingActivtiy.this, "版本检测");
                chechVersion();
                break;
            // 退出按钮
            case R.id.login_out_btn:
                // Logout is confirmed in a two-button bottom dialog, not performed directly.
                showPopup(mLoginOutBtn);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Description:注销popuwindow
     * 
     * @param v
     */
    private void showPopup(View v) {
        final FootBtnDialog mFootBtndialog = new FootBtnDialog(this);
        mFootBtndialog.setFirstBtnText(getResources().getString(R.string.exit_accoiunt),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Order: log out, reset the push alias, re-init URL state, close the
                            // dialog, then unbind push for the current city. Any exception in
                            // these steps is caught, so the delayed finish below still runs.
                            AccountManger.getInstance().logout();
                            ((ApartmentApplication) getApplication()).setJpushAlias();
                            UrlUtils.init();
                            if (mFootBtndialog != null && mFootBtndialog.isShowing()) {
                                mFootBtndialog.dismiss();
                            }
                            UrlUtils.boundPush(SettingActivtiy.this, ApartmentApplication.getInstance()
                                    .getCurrentCityId(), false);
                        } catch (Exception e) {
                        }
                        // Posted on the button's view, so after 200 ms the activity finishes on
                        // the UI thread with a slide-out-right animation.
                        mLoginOutBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
                            }
                        }, 200);
                    }
                });
        
        mFootBtndialog.setSecondBtnText(getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFootBtndialog != null && mFootBtndialog.isShowing()) {
                    mFootBtndialog.dismiss();
                }
            }
        });
        mFootBtndialog.show();
    }
    
    /**
     * Description:检查版本信息
     * 
     */
    private void chechVersion() {
        // Caching is off, so each tap hits the network; loadFromCache does nothing.
        new Request<CheckVersionUnit>(this).url(UrlUtils.CheckVersionUrl()).cache(false)
                .clazz(CheckVersionUnit.class).tag(CheckVersionUnit.class.getSimpleName())
                .listener(new ResponseListener<CheckVersionUnit>() {
                    
                    @Override
                    public void loadFromCache(CheckVersionUnit cacheResponse, long dataTime) {
                        
                    }
                    
                    @Override
                    public void loadFinish(CheckVersionUnit checkVersion, long dataTime) {
                        // Dismissed before branching, so every server response hides the spinner.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Error code 0 means success. With a newer version and a non-empty URL,
                        // the download dialog and marker appear. With a newer version but an empty
                        // URL, nothing changes. With no newer version, the flag is cleared and the
                        // marker hidden. With a non-zero code, a server-error toast shows and the
                        // flag is cleared.
                        if (checkVersion.getErrorCode() == 0) {
                            if (checkVersion.getData().isNewVersion()) {
                                if (!TextUtils.isEmpty(checkVersion.getData().getUrl())) {
                                    showDownLoadDialog(checkVersion.getData().getUrl());
                                    mNewIcon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                                showToast(R.string.is_new_version);
                                mNewIcon.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(R.string.server_err);
                            PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                        }
                    }
                    
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Network failure matches the non-zero error-code path: hide the spinner,
                        // toast, and clear the flag.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        showToast(R.string.server_err);
                        PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                    }
                    
                }).exec();
    }
    
    /**
     * Description:打开下载对话框
     * 
     * @param apkUrl
     */
    private void showDownLoadDialog(final String apkUrl) {
        // Confirm starts the download and clears the flag. Cancel stores true, so the marker shows
        // again the next time initView runs.
        new FocusAlertDialog.Builder(SettingActivtiy.this)
                .setTitle(getResources().getString(R.string.update_tip_title))
                .setMessage(getResources().getString(R.string.is_download_new_version_tip))
                .setPositiveButton(R.string.confirm, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApk(apkUrl);// 下载apk
                        mNewIcon.setVisibility(View.GONE);
                        PreferenceManger.getInstance().saveDefaultData("new_check_version", false);
                    }
                })
                .setNegativeButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManger.getInstance().saveDefaultData("new_check_version", true);
                    }
                }).create().show();
    }
    
    /**
     * Description:后台下载apk
     */
    private void downloadApk(String apkUrl) {
        // Hands the URL and launcher icon to the upgrade builder; the finish callback ignores
        // whether the upgrade started.
        new Upgrade.Builder(this).setUrl(apkUrl).serIconId(R.drawable.ic_launcher)
                .upgrade(new Upgrade.UpgradeDialogFinishListener() {
                    @Override
                    public void onUpgradeDialogFinish(boolean isUpgradeStarted) {
                        
                    }
                });
    }
    
    /**
     * Description:打开缓存对话框
     */
    private void showCacheDialog() {
        new FocusAlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip))
        .setMessage(getResources().getString(R.string.is_clean_cache_tip))
        .setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up until clearDiskCache runs its callback.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(SettingActivtiy.this);
                }
                mProgressDialog.show();
                clearCache();
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }
    
    /**
     * Description:清除缓存文件
     */
    private void clearCache() {
        // The Runnable runs once the disk cache is cleared. It hides the spinner, toasts, and
        // reruns initView, which recomputes the cache text and rebuilds views, listeners and the
        // ProgressDialog.
        RequestLoader.getInstance(this).clearDiskCache(new Runnable() {
            
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showToast(R.string.clean_cache);
                initView();
            }
        });
    }
}
