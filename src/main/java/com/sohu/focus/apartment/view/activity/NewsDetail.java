/*
 * Shows one news article: a ScrollWebView renders the article page while a separate request
 * fetches its details (like flag, share URL, summary) into mNewsContentData. ViewClient drives the
 * loading state. Each page start calls onRefresh, onReceivedError sets a flag, and onPageFinished
 * then shows either success or a net-error view whose reload repeats both loads. The follow icon
 * posts add or delete requests, updates the shared like flag, drops the cached detail response and
 * swaps the icon. The share getters read mNewsContentData, and when the screen closes the result
 * carries news_id if the article is not liked.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.NewsContentUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ScrollWebView;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

@BizAlias("xwzxxq")
public class NewsDetail extends BaseShareActivity implements View.OnClickListener,
        ShareDialog.OnShareTypeListener {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code triggers
     * addFavorite.
     */
    public static final int NEWS_PAGE = 4000;
    protected TextView topCenterTv;
    protected TextView topLeftTv;
    private ImageView shareIv;
    private ImageView followIv;
    private String newsId;
    private String newsTitle;
    /**
     * Overwritten in onCreate, which falls back to a fixed image URL, so after onCreate this is
     * never empty.
     */
    private String newsPic = "";
    private String cityId;
    /**
     * Stays null until a detail response arrives and also when that response carries no data;
     * isLike, setIsLike and finishActivity check it, while the share getters do not.
     */
    private NewsContentUnit.NewsContentData mNewsContentData;
    private ScrollWebView mWebView;
    /**
     * Replaced by a new dialog on every favorite request; the callbacks dismiss whatever dialog
     * the field holds when they run.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopping_guide_detail);
        // Extras may be missing; newsId and newsTitle then stay null and go into the URLs and
        // share bundles as they are.
        newsId = getIntent().getStringExtra("news_id");
        newsTitle = getIntent().getStringExtra("news_title");
        newsPic = getIntent().getStringExtra("news_pic");
        if(TextUtils.isEmpty(newsPic)) {
            newsPic = "http://cdn.example/app/news_default.png";
        }
        // The city is read once here and used by every detail, content and favorite URL for the
        // life of this screen.
        cityId = ApartmentApplication.getInstance().getCurrentCityId();
        // initView runs before loadItem, so the follow and share buttons are disabled and the
        // WebView has started loading before the detail request goes out.
        initData();
        initView();
        loadItem();
        // mShareDialog comes from the base class; registering this activity routes the share-type
        // choices to the analytics callbacks below.
        mShareDialog.setOnShareTypeListener(this);
    }

    protected void initData() {
        MobclickAgent.onEvent(this, "新闻详情页");
    }

    protected void loadItem() {
        Request<NewsContentUnit> req = new Request<NewsContentUnit>(this);
        // Both load paths feed refreshView, but only loadFinish enables the top buttons. loadError
        // does nothing, so after a failure the buttons stay disabled and mNewsContentData stays
        // null.
        req.url(UrlUtils.getUrlNewsDetailUrl(cityId, newsId)).cache(false).clazz(NewsContentUnit.class)
                .listener(new ResponseListener<NewsContentUnit>() {

                    @Override
                    public void loadFromCache(NewsContentUnit response,
                            long dataTime) {
                        refreshView(response);
                    }

                    @Override
                    public void loadFinish(NewsContentUnit response,
                            long dataTime) {
                        setTopViewStatus(true);
                        refreshView(response);
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        
                    }
                }).exec();
    }
    
    protected void refreshView(BaseResponse response) {
        // The cast assumes the response is a NewsContentUnit; when getData returns null the icon
        // keeps its current image.
        mNewsContentData = ((NewsContentUnit)response).getData();
        if(mNewsContentData != null) {
            setLikeStatus(mNewsContentData.isIsLike());
        }
    }
    
    protected String getContentUrl() {
        return UrlUtils.getNewsContentUrl(cityId, newsId);
    }
    
    @SuppressLint("NewApi")
    public final void initView() {

        // These views are handed to the base class's loading-state setters, and onRefresh runs
        // before the page load starts; ViewClient later switches to onSucceed or onNetError.
        setSucceedView(R.id.guide_webview);
        setRefreshView(R.id.guide_refreshview);
        setCustomFailedView(R.id.guide_failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        
        onRefresh();
        
        topCenterTv = (TextView) findViewById(R.id.guide_topview_center);
        topCenterTv.setText("资讯详情");
        topCenterTv.setVisibility(View.VISIBLE);
        topLeftTv = (TextView) findViewById(R.id.guide_topview_left);
        topLeftTv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finishClick();
            }});

        shareIv = (ImageView) findViewById(R.id.guide_rightview_share);
        shareIv.setOnClickListener(this);

        followIv = (ImageView) findViewById(R.id.guide_rightview_follow);
        // The follow icon is hidden here even though it gets a click listener, so clickFavorite is
        // reached through onClick only if something makes it visible.
        followIv.setVisibility(View.GONE);
        followIv.setOnClickListener(this);
        
        // Follow and share stay disabled until loadFinish, which keeps the share getters from
        // running before the detail data has arrived.
        setTopViewStatus(false);

        mWebView = (ScrollWebView) findViewById(R.id.guide_webview);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // Network images stay blocked until ViewClient.onPageFinished clears this, so text shows
        // before pictures load.
        mWebView.getSettings().setBlockNetworkImage(true);

        // Remove the JavaScript interfaces the system WebView exposes on older releases
        try {
            // Any exception thrown while removing the interfaces is swallowed so that the rest of
            // the WebView setup still runs.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        catch (Exception e) {
        }

        mWebView.setWebViewClient(new ViewClient(this));

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Every key-down stops the current page load first, whatever the key. Back then
                // steps through the WebView history while there is any; returning false otherwise
                // lets the activity handle the key, for example to close the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click, so the WebView's default long-press
                // behaviour never runs.
                return true;
            }
        });
        mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

            }
        });
        // A value of 100 means the page starts at 100 percent scale, with wide viewport on and
        // built-in zoom controls off.
        mWebView.setInitialScale(100);

        // The content page is a separate URL from the detail request, so the article can render
        // even if loadItem fails.
        String url = getContentUrl();
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left view has its own listener in initView, so this case only matters for a
            // view with this id that uses this listener.
            case R.id.left_view:
                finishClick();
                break;
            case R.id.guide_rightview_share:
                MobclickAgent.onEvent(this, "新闻分享");
                showShareDialog();
                break;
            case R.id.guide_rightview_follow:
                clickFavorite();
                break;
            default:
                break;
        }
    }
    
    protected boolean isLike() {
        // Reports false until the detail data has loaded, so clickFavorite then always takes the
        // add path.
        return mNewsContentData != null ? mNewsContentData.isIsLike() : false;
    }
    
    protected String getAddFavoriteParams() {
        MobclickAgent.onEvent(this, "新闻添加收藏");
        return UrlUtils.getNewsFavAddUrlParams(cityId, newsId);
    }
    
    protected void setIsLike(boolean like) {
        if(mNewsContentData != null) {
            mNewsContentData.setIsLike(like);
        }
        // The cached detail response for this city and news id is removed so that a later detail
        // load does not bring back the old like flag.
        RequestLoader.getInstance().getRequestQueue().removeCache(UrlUtils.getUrlNewsDetailUrl(cityId, newsId));
    }
    
    protected String getDeleteFavoriteParams() {
        MobclickAgent.onEvent(this, "新闻取消收藏");
        return UrlUtils.getNewsFavDeleteUrlParams(cityId, newsId);
    }
    
    protected final void clickFavorite() {
        // Toggles the server state: if the article is liked, a delete request is posted and on
        // success the flag and icon become off; otherwise an add request is posted and on success
        // they become on.
        if(isLike()) {
            deleteFavorite();
        } else {
            addFavorite();
        }
    }
    
    protected final void deleteFavorite() {
        // The progress dialog blocks further taps until one of the callbacks below dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(this);
        req.url(UrlUtils.getNewsDeleteUrl()).cache(false).clazz(BaseResponse.class).postContent(getDeleteFavoriteParams())
                .method(1).listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response,
                            long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response,
                            long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Only error code 0 counts as success; any other code shows a toast and
                        // leaves both the flag and the icon unchanged.
                        if (response.getErrorCode() == 0) {
                            setIsLike(false);
                            setLikeNum(false);
                        } else {
                            CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
                    }
                }).exec();
    }
    
    protected void setLikeNum(boolean b) {
        // Skips the icon update when followIv has not been looked up yet, because setLikeStatus
        // dereferences it directly.
        if(followIv != null) {
            setLikeStatus(b);
        }
    }
    
    protected void setLikeStatus(boolean isLike) {
        if(isLike) {
            // The bounds are set to the drawable's minimum size before it is handed to the
            // ImageView.
            Drawable img_on =getResources().getDrawable(R.drawable.promotion_detail_useful_pressed);
            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            followIv.setImageDrawable(img_on);
        } else {
            Drawable img_off =getResources().getDrawable(R.drawable.promotion_detail_useful_unpressed);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            followIv.setImageDrawable(img_off);
        }
    }
    
    protected final void addFavorite() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(this);
        req.url(UrlUtils.getNewsAddUrl()).cache(false).clazz(BaseResponse.class)
                .method(1).postContent(getAddFavoriteParams()).listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response,
                            long dataTime) {
                        
                    }

                    @Override
                    public void loadFinish(BaseResponse response,
                            long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Same success rule as deleteFavorite, but failures use makeToast instead
                        // of showCustomToast.
                        if (response.getErrorCode() == 0) {
                            setIsLike(true);
                            setLikeNum(true);
                        } else {
                            CommonUtils.makeToast(getString(R.string.network_problem_txt));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.makeToast(getString(R.string.network_problem_txt));
                    }
                }).exec();
    }
    
    @Override
    protected Bundle getWeichatTimeLineShareData() {
        Bundle bundle = new Bundle();
        // Reads mNewsContentData without a null check; the share button becomes enabled only in
        // loadFinish, after refreshView has stored the response data.
        bundle.putString("share_url", mNewsContentData.getShareUrl());
        bundle.putString("share_title", newsTitle);
        // An empty or null summary is replaced by a fixed description so the share card always has
        // text.
        if(TextUtils.isEmpty(mNewsContentData.getSummary())) {
            bundle.putString("share_description", "来自示例购房助手");
        } else {
            bundle.putString("share_description", mNewsContentData.getSummary());
        }
        // Always true after onCreate, because newsPic falls back to a default URL there.
        if(!TextUtils.isEmpty(newsPic)) {
            bundle.putString("share_pic_url", newsPic);
        }
        return bundle;
    }

    @Override
    protected Bundle getQQShareInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("share_url", mNewsContentData.getShareUrl());
        bundle.putString("share_title", newsTitle);
        if(TextUtils.isEmpty(mNewsContentData.getSummary())) {
            bundle.putString("share_description", "来自示例购房助手");
        } else {
            bundle.putString("share_description", mNewsContentData.getSummary());
        }
        if(!TextUtils.isEmpty(newsPic)) {
            bundle.putString("share_pic_url", newsPic);
        }
        return bundle;
    }

    @Override
    protected Bundle getWeiboShareInfo() {
        Bundle bundle = new Bundle();
        // Unlike the other share bundles, the Weibo bundle carries no share URL. It sends a
        // content type, the news and city ids and the title as post text, and the picture comes
        // from getWeiboSharePicUrl.
        bundle.putInt("share_content_type",
                SHARE_CONTENT_TYPE.TYPE_NEWS.getShareType());
        bundle.putString("biz_id", newsId);
        bundle.putString("city_id", cityId);
        String shareContent = newsTitle;
        bundle.putString("weibo_content",
                shareContent);
        return bundle;
    }

    @Override
    protected Bundle getToWeichatShareData() {
        Bundle bundle = new Bundle();
        bundle.putString("share_url", mNewsContentData.getShareUrl());
        bundle.putString("share_title", newsTitle);
        if(TextUtils.isEmpty(mNewsContentData.getSummary())) {
            bundle.putString("share_description", "来自示例购房助手");
        } else {
            bundle.putString("share_description", mNewsContentData.getSummary());
        }
        if(!TextUtils.isEmpty(newsPic)) {
            bundle.putString("share_pic_url", newsPic);
        }
        return bundle;
    }

    @Override
    protected String getWeiboSharePicUrl() {
        return newsPic;
    }
    
    protected void finishActivity() {
        // A result is set only when the details have loaded and the article is not liked. For
        // example, if the user unfavorites and then leaves, the caller gets RESULT_OK with
        // news_id; if the article is still liked, no result is set here.
        if(mNewsContentData != null && !mNewsContentData.isIsLike()) {
            Intent intent = new Intent();
            intent.putExtra("news_id", newsId);
            setResult(RESULT_OK, intent);
        }
    }
    
    @Override
    public void finish() {
        // Running finishActivity inside finish means the result is set on every exit path,
        // including the system back key, not only the top-left button.
        finishActivity();
        super.finish();
    }
    
    private void finishClick() {
        finishActivity();
        // finishActivity runs here and again inside finish if scrollToFinishActivity ends by
        // calling finish; setting the same result twice gives the same outcome.
        scrollToFinishActivity();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == NEWS_PAGE) {
            addFavorite();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are paired so that the analytics session matches the time this screen
        // is in the foreground.
        MobclickAgent.onPause(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onShareTypeToWeiBo() {
        // The share-type callbacks only log an analytics event; the share itself is handled by the
        // base class using the bundles above.
        MobclickAgent.onEvent(this, "新闻分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "新闻分享微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "新闻分享到朋友圈");
    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "新闻分享到QQ好友");
    }
    
    private void setTopViewStatus(boolean status) {
        // The follow and share buttons are always enabled or disabled together.
        if(status) {
            findViewById(R.id.guide_rightview_follow).setEnabled(true);
            findViewById(R.id.guide_rightview_share).setEnabled(true);
        } else {
            findViewById(R.id.guide_rightview_follow).setEnabled(false);
            findViewById(R.id.guide_rightview_share).setEnabled(false);
        }
    }

    /**
     * The error flag carries a failure from onReceivedError to the onPageFinished call that
     * follows it; the Context passed to the constructor is not kept.
     */
    class ViewClient extends WebViewClient {

        private boolean error;
        
        public ViewClient(Context context) {
        }

        // Every link is loaded inside this WebView; "tel:" links are swallowed
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The test matches "tel:" anywhere in the URL, so a link carrying "tel:" in its query
            // string is dropped as well. Returning true for every URL keeps all navigation inside
            // this WebView.
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Clears the image block set in initView, so pictures load once the first page has
            // finished.
            mWebView.getSettings().setBlockNetworkImage(false);

            // A failed load shows the net-error view. Its reload clears the flag, repeats the
            // detail request and reloads the content URL, so both sources are refreshed together.
            if (error) {
                onNetError(new ILoadingState.onReloadListener() {

                    @Override
                    public void onReload() {
                        error = false;
                        loadItem();
                        String url = getContentUrl();
                        mWebView.loadUrl(url);
                    }
                });
            } else {

                onSucceed();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            // Runs on every page start, including links followed inside the WebView, so each
            // navigation shows the refresh state again until onPageFinished.
            onRefresh();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            // Loading stops at the first error, and the flag makes the next onPageFinished show
            // the net-error view instead of success.
            if (mWebView != null) {
                mWebView.stopLoading();
            }
            error = true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {

            super.onScaleChanged(view, oldScale, newScale);
        }
    }
}
