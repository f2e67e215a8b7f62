/*
 * Abstract base activity that shares content to Weibo, WeChat chat and WeChat timeline. Taps in a
 * ShareDialog arrive at the three onShare methods. Subclasses supply the share Bundles. The WeChat
 * shares go straight to SocialManager. A Weibo share first posts for a short URL and builds
 * mWeiboShareBundle, then authorizes if needed before sharing. isResultFromShare routes
 * onActivityResult back to SocialManager during authorization, and onActionCompleted retries the
 * share once authorization completes.
 */
package com.sohu.focus.apartment.view.base;

import android.content.Intent;
import android.os.Bundle;

import com.dorsaria.SocialActionListener;
import com.dorsaria.SocialManager;
import com.dorsaria.SocialManager.Action;
import com.dorsaria.SocialManager.Platform;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ShortUrl;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.apartment.widget.ShareDialog.OnShareClickListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public abstract class HomeBaseShareActivity extends BaseFragmentActivity implements SocialActionListener, OnShareClickListener {
    
    protected ShareDialog mShareDialog;
    private ProgressDialog mProgressDialog;
    private Bundle mWeiboShareBundle;
    
    /**
     * The Weibo bundle must hold "city_id", "biz_id", an int "share_content_type" and
     * "weibo_content", which loadWeiboShortUrl reads.
     */
    protected abstract Bundle getWeiboShareInfo();
    protected abstract Bundle getToWeichatShareData();
    protected abstract Bundle getWeichatTimeLineShareData();
    
    /**
     * Default of no picture; subclasses override this or getWeiboSharePicResId to attach one.
     */
    protected String getWeiboSharePicUrl() {
        return null;
    }
    
    protected int getWeiboSharePicResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog serves both the short-URL request and the Weibo share itself.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));
        initShareDialog();
    }
    
    private void initShareDialog() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareClickListener(this);
    }
    
    public void showShareDialog() {
        mShareDialog.show();
    }
    
    private void loadWeiboShortUrl(final Bundle weiboShareBundle) {
        mProgressDialog.show();
        // share_content_type is stored as an int and converted to a string for the post
        // parameters.
        String postParam = UrlUtils.getShortShareUrlParam(weiboShareBundle.getString("city_id"),
                weiboShareBundle.getString("biz_id"),
                String.valueOf(weiboShareBundle.getInt("share_content_type")));
        new Request<ShortUrl>(this)
            .url(UrlUtils.getShortShareUrl())
            .postContent(postParam)
            .clazz(ShortUrl.class)
            .listener(new ResponseListener<ShortUrl>() {

                @Override
                public void loadFromCache(ShortUrl response, long dataTime) {
                }
                
                @Override
                public void loadFinish(ShortUrl response, long dataTime) {
                    mProgressDialog.dismiss();
                    String shareContent;
                    // With error code 0 the short URL is appended to the content before the fixed
                    // suffix. Otherwise only the suffix is added, and the share still goes ahead.
                    if (response.getErrorCode() == 0) {
                        shareContent = weiboShareBundle.getString("weibo_content") +  response.getData() + " @示例账号";
                    } else {
                        shareContent = weiboShareBundle.getString("weibo_content") + " @示例账号";
                    }
                    // A fresh Bundle is built for every share, so values from earlier shares never
                    // carry over.
                    mWeiboShareBundle = new Bundle();
                    mWeiboShareBundle.putString("share_title", shareContent);
                    mWeiboShareBundle.putInt("img_res_id", getWeiboSharePicResId());
                    mWeiboShareBundle.putString("share_pic_url", getWeiboSharePicUrl());
                    shareToWeibo();
                }
    
                @Override
                public void loadError(FocusResponseError.CODE errorCode) {
                    // On a network error nothing is shared; only a toast is shown.
                    mProgressDialog.dismiss();
                    CommonUtils.netErrorTost(errorCode);
                }
                
            })
            .exec();
    }
    
    private void shareToWeibo() {
        // Shown again because loadFinish dismissed it; the ACTION_SHARE completion below dismisses
        // it.
        mProgressDialog.show();
        boolean weiboAuth = SocialManager.getInstance().getAuthState(this, Platform.PLATFORM_WEIBO);
        if(weiboAuth) {
            SocialManager.getInstance().performAction(this, Platform.PLATFORM_WEIBO, Action.ACTION_SHARE, mWeiboShareBundle, this);
        } else {
            // Set before authorizing, so the activity result from the authorization screen is
            // forwarded to SocialManager.
            isResultFromShare = true;
            SocialManager.getInstance().performAction(this, Platform.PLATFORM_WEIBO, Action.ACTION_AUTORIZE, null, this);
        }
    }
    
    private boolean isResultFromShare = false;
    
    @Override
    public void onActionCompleted(Platform platform, Action action, Bundle result) {
        // After authorization, shareToWeibo checks auth again and should now take the share
        // branch.
        if(action.equals(Action.ACTION_AUTORIZE)) {
            shareToWeibo();
        } else if(action.equals(Action.ACTION_SHARE)) {
            mProgressDialog.dismiss();
            CommonUtils.makeToast(R.string.share_success, 0);
        }
    }

    @Override
    public void onActionFailed(Platform platform, Action action, Exception ex) {
    }

    @Override
    public void onActionCanceled(Platform platform, Action action) {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Packs the request code, result code and intent into a Bundle for SocialManager. The flag
        // is then cleared so unrelated results are not forwarded.
        if (isResultFromShare) {
            Bundle values = new Bundle();
            values.putInt("requestCode", requestCode);
            values.putInt("resultCode", resultCode);
            values.putParcelable("data", data);
            SocialManager.getInstance().performAction(this, Platform.PLATFORM_WEIBO, Action.ACTION_ACTIVITY_RESULT, values, this);
            isResultFromShare = false;
        }
    }

    @Override
    public void onShareWeibo() {
        MobclickAgent.onEvent(this, "分享微博");
        Bundle bundle = getWeiboShareInfo();
        // Weibo is the only path that needs a network round trip before sharing.
        loadWeiboShortUrl(bundle);
    }

    @Override
    public void onShareWechat() {
        MobclickAgent.onEvent(this, "分享微信");
        // WeChat shares pass the subclass bundle directly, with no short URL or auth step here.
        SocialManager.getInstance().performAction(this, Platform.PLATFORM_WEICHAT, Action.ACTION_SHARE, getToWeichatShareData(), this);
    }

    @Override
    public void onShareTimeLine() {
        MobclickAgent.onEvent(this, "分享朋友圈");
        SocialManager.getInstance().performAction(this, Platform.PLATFORM_WEICHAT_CIRCLE, Action.ACTION_SHARE, getWeichatTimeLineShareData(), this);
    }
}
