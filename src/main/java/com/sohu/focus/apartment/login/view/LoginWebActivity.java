/*
 * Shows a web login page in a WebView and turns a finished web login into an app session. onCreate
 * clears the WebView cookies, asks the server for the login page address (keeping the environment
 * default if that fails), and loads it, while ViewClient switches among the loading, success and
 * net-error views. A navigation that reaches the verify address passes its cookies through
 * webHandler to requestToken, which exchanges them for a token, stores the account, restarts chat
 * and push binding, and then runs eventWindowPop. That chain finishes in closeActivity, which
 * returns isSuccess and, on success, opens the screen chosen by the target_class extra.
 */
package com.sohu.focus.apartment.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.home.model.EventModel;
import com.sohu.focus.apartment.home.model.NeedEventPopModel;
import com.sohu.focus.apartment.homecard.view.HomeCardListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginUrlModel;
import com.sohu.focus.apartment.meplus.view.MePlusCommentListActivity;
import com.sohu.focus.apartment.meplus.view.MePlusGroupSaleActivity;
import com.sohu.focus.apartment.meplus.view.MePlusHouseShowActivity;
import com.sohu.focus.apartment.meplus.view.MePlusSubscriptionActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ScrollWebView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

@BizAlias("dl")
public class LoginWebActivity extends BaseFragmentActivity {

    /**
     * Message code that ViewClient sends to webHandler when a navigation reaches the verify
     * address.
     */
    private static final int LOGIN_WEB_SECCEED = 110; //登录页，点击按钮跳转成功
    private ScrollWebView mWebView;
    private ProgressDialog mProgressDialog = null;//刷新dialog
    /**
     * Login page address used when the server supplies none; initLoginUrl may replace it before
     * the page loads.
     */
    private String defaultLoginUrl = EnvironmentManager.getLoginUrl();
    /**
     * Follow-up screen code taken from the target_class extra; -1 means no screen opens after
     * login.
     */
    private int target = -1;
    /**
     * Uid held before this login; initData captures it and requestUidMerge sends it to the server.
     */
    private String oldUid;
    /**
     * Any URL that contains this address is treated as a finished login and is not loaded.
     */
    private String verifyAddress = EnvironmentManager.getLoginVerifyUrl(); //点击登录按钮跳转到的验证页面 地址 ，登录页面可以跳转到非登录页面，自定义登录按钮无效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        initTitle();
        initView();
        // A caller that passes no target gets -1, and then handleTargetEvent opens nothing.
        target = getIntent().getIntExtra("target_class", -1);
        // Old cookies are removed first, so the cookies read at the verify address come only from
        // this login.
        clearCookies(LoginWebActivity.this);
        // The page loads only when this request answers; initData runs on both success and
        // failure.
        initLoginUrl();
        MobclickAgent.onEvent(this, "登陆页");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // Closing by hand reports isSuccess false, and no target screen opens.
        mTitleHelper.setLeftView("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(false);
            }
        });
        mTitleHelper.setCenterViewText(getResources().getString(R.string.login));
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final void initView() {
        mProgressDialog = new ProgressDialog(LoginWebActivity.this);
        mProgressDialog.setMessage(getString(R.string.string_loading));
        // Registers the views the base class switches among for success, loading, failure and
        // network error; onRefresh then shows the loading view until the first page finishes.
        setSucceedView(R.id.login_webview);
        setRefreshView(R.id.login_web_refreshview);
        setCustomFailedView(R.id.login_web_failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        onRefresh();
        mWebView = (ScrollWebView) findViewById(R.id.login_webview);

        // A fixed 100% scale, a wide viewport and overview mode let the page control its own
        // layout width.
        mWebView.setInitialScale(100);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // Network images stay blocked until onPageFinished lifts the block.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        try {
            // On API 17 and lower, three built-in JavaScript interfaces are removed from the page
            // now that JavaScript is enabled; any exception from the removal is swallowed.
            if (Build.VERSION.SDK_INT <= 17) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception ignored) {

        }
        //返回键在webview的历史记录中后退
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key press stops a page load that is in progress. Back is consumed only
                // when the WebView has history; otherwise the listener returns false and the event
                // goes on to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

            }
        });
        // ViewClient intercepts navigation and drives the loading views; see its methods below.
        mWebView.setWebViewClient(new ViewClient(this));
        mWebView.getSettings().setLoadWithOverviewMode(true);

    }

    /**
     * Fetches the login page address with caching off. The reply is used only when its error code
     * is 0 and its data is non-empty; otherwise defaultLoginUrl stays as it is.
     */
    private void initLoginUrl() {
        new Request<LoginUrlModel>(this)
                .url(UrlUtils.getLoginUrl())
                .cache(false)
                .clazz(LoginUrlModel.class)
                .method(0)
                .listener(new ResponseListener<LoginUrlModel>() {
                    @Override
                    public void loadFromCache(LoginUrlModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(LoginUrlModel response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {
                            defaultLoginUrl = response.getData();
                        }
                        // Runs for both usable and unusable replies, so a page is always loaded.
                        initData(defaultLoginUrl);
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        initData(defaultLoginUrl);
                    }
                }).exec();
    }

    /**
     * One instance serves this activity's WebView; its error flag carries a failure from
     * onReceivedError to the next onPageFinished.
     */
    private class ViewClient extends WebViewClient {
        private Context mContext;
        private boolean error;

        public ViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that contains the verify address is not loaded: its cookies are read from the
            // WebView cookie store, synced, and sent to webHandler, which calls requestToken. Any
            // other URL loads in this same WebView, and returning true tells the WebView this
            // method handled the navigation.
            if (url.contains(verifyAddress)) {
                Message msg = webHandler.obtainMessage(LOGIN_WEB_SECCEED);
                msg.obj = CookieManager.getInstance().getCookie(url);
                // getInstance throws unless createInstance has already been called, so the two
                // calls must keep this order.
                CookieSyncManager.createInstance(mContext);
                CookieSyncManager.getInstance().sync();
                msg.sendToTarget();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * 页面加载完成
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // Lifts the image block set in initView once any page finishes.
            mWebView.getSettings().setBlockNetworkImage(false);
            // A failed load still reaches onPageFinished, and the flag set in onReceivedError
            // sends it to the net-error view. The reload action clears the flag and loads the same
            // URL again.
            if (error) {
                onNetError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        error = false;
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
            // Each page start brings back the loading view until that page finishes.
            onRefresh();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The load stops and the failure is recorded, but the view switch waits for
            // onPageFinished.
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


    private void initData(String url) {
        // Captured before the page loads, so it holds the account that was active before this
        // login.
        oldUid = AccountManger.getInstance().getUid();
        mWebView.loadUrl(url);
    }

    private PreferenceManger getPreferenceManger() {
        return PreferenceManger.getInstance();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first Back press, not auto-repeats, is handled here: it pops a fragment if
        // there is one, otherwise it finishes without calling setResult or opening a target.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                scrollToFinishActivity();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The handler is created during activity construction on the main thread and uses that
     * thread's looper; it carries cookies from ViewClient to requestToken.
     */
    private Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOGIN_WEB_SECCEED) {
                String cookies = (String) msg.obj;
                requestToken(cookies);
            }
        }
    };

    private void requestToken(final String cookies) {
        // The dialog is shown only if it is not already up, so a second hit on the verify address
        // does not show it twice.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // Sends the captured cookies with caching off, so the server can exchange them for a
        // token.
        new Request<LoginBean>(this)
                .url(UrlUtils.getUrlRequestTokenFromCookie())
                .cache(false)
                .clazz(LoginBean.class)
                .setCookies(cookies)
                .method(0)
                .listener(new ResponseListener<LoginBean>() {
                    @Override
                    public void loadFromCache(LoginBean cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(LoginBean response, long dataTime) {
                        // The dialog is dismissed on both success and failure.
                        mProgressDialog.dismiss();
                        // Only error code 0 starts the session; any other code leaves the activity
                        // open on the web page with no message.
                        if (response.getErrorCode() == 0) {
                            // Chat state left by a previous account is stopped and cleared before
                            // the new account's fields are stored.
                            ChatAgent.stop();
                            ChatAgent.setContext(getApplicationContext());
                            ChatAgent.clearLibPreferenceData();
                            AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
                            AccountManger.getInstance().setUserName(response.getData().getPhone(), 1);
                            AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
                            // Expiry is stored as an absolute time in epoch seconds: a clock of
                            // 1,000,000 seconds and a span of 3,600 give 1,003,600.
                            AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + response.getData().getExpireIn(), 1);
                            AccountManger.getInstance().setNickName(response.getData().getNickName(), 1);
                            // Clears the saved ability URL parameters and keeps the login cookies
                            // under the key "cookies".
                            getPreferenceManager().saveUserData("ability_url_params", "");
                            getPreferenceManger().saveUserData("cookies", cookies);
                            CommonUtils.makeToast("登录成功");
                            // Sends the uid saved before login; the reply is ignored.
                            requestUidMerge();
                            JPushUtils.boundPush(LoginWebActivity.this, ApartmentApplication.getInstance().getCurrentCityId(), true);
                            ((ApartmentApplication) getApplication()).setJpushAlias();
                            UrlUtils.init();
                            ChatUtil.startChatService();
                            // Runs last, and it decides when and how the activity closes.
                            eventWindowPop();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        CommonUtils.netErrorTost(errorCode);

                    }
                }).exec();
    }

    /**
     * 登录后检查是否有需要弹出的活动
     */
    private void eventWindowPop() {
        // Reads the cached event_list twice, once to test it and once to use it; if nothing is
        // cached, the activity closes as a success at once.
        if (getPreferenceManager().getObject("event_list", EventModel.class) != null) {
            EventModel model = getPreferenceManager().getObject("event_list", EventModel.class);
            boolean isFinish = false;
            // Only the first matching event is checked, and the loop stops there. A type of "2" is
            // required. A target user of "0" matches anyone, "1" matches only a logged-in user and
            // "2" only a logged-out one, so for a logged-in user "1" and "0" match. If nothing
            // matches, the activity closes as a success.
            for (final EventModel.EventData event : model.getData()) {
                //活动类型为‘2’，且目标用户与当前登录状态相符，执行操作
                if ("2".equals(event.getEventTypeId())
                        && ((AccountManger.getInstance().isLoginState() && "1".equals(event.getTarUser()))
                        || (!AccountManger.getInstance().isLoginState() && "2".equals(event.getTarUser()))
                        || "0".equals(event.getTarUser()))) {
                    // Marks that checkEventPop, not this method, will now close the activity.
                    isFinish = true;
                    checkEventPop(event);
                    break;
                }
            }
            if (!isFinish) {
                closeActivity(true);
            }
        } else {
            closeActivity(true);
        }
    }

    /**
     * 查询是否需要弹出活动窗口
     */
    private void checkEventPop(final EventModel.EventData event) {
        // An event with no URL triggers no server check, and the activity closes.
        if (CommonUtils.notEmpty(event.getEventUrl())) {
            new Request<NeedEventPopModel>(this)
                    .url(UrlUtils.getIsNeedEventPop(event.getId()))
                    .cache(false)
                    .clazz(NeedEventPopModel.class)
                    .method(0)
                    .listener(new ResponseListener<NeedEventPopModel>() {
                        @Override
                        public void loadFinish(NeedEventPopModel response, long dataTime) {
                            // Only a literal "0" in the data opens the dialog; any other value,
                            // empty data, a null reply or an error closes the activity.
                            if (response != null && !CommonUtils.isEmpty(response.getData()) && "0".equals(response.getData())) {//接口返回0时弹窗
                                popEventWindow(event);
                            } else {
                                closeActivity(true);
                            }
                        }

                        @Override
                        public void loadFromCache(NeedEventPopModel cacheResponse, long dataTime) {

                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            closeActivity(true);
                        }
                    }).exec();
        } else {
            closeActivity(true);
        }
    }

    /**
     * 弹出活动窗口
     */
    private void popEventWindow(final EventModel.EventData event) {
        // The positive button declines and the negative one opens the event page; both buttons
        // then close the activity as a successful login.
        new FocusAlertDialog.Builder(this)
                .setTitle(event.getEventTitle())
                .setMessage(event.getEventContent())
                .setPositiveButton(getString(R.string.no_interest), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity(true);
                    }
                })
                .setNegativeButton(getString(R.string.go_to_see_it), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginWebActivity.this, WebViewActivity.class);
                        intent.putExtra("title", event.getEventTitle());
                        intent.putExtra("url", event.getEventUrl());
                        startActivity(intent);
                        closeActivity(true);
                    }
                }, getResources().getColor(R.color.standard_text_red), getResources().getColor(R.color.white))
                .create()
                .show();
        // The popup is recorded right after it is shown, before any button is pressed.
        sendToEventPopInfo(event.getId());
    }

    /**
     * 上传弹窗信息
     */
    private void sendToEventPopInfo(String eventId) {
        // An empty event id sends nothing; the reply to the record request is ignored.
        if (CommonUtils.notEmpty(eventId)) {
            new Request<BaseModel>(this)
                    .url(UrlUtils.getEventPopRecord(eventId))
                    .cache(false)
                    .clazz(BaseModel.class)
                    .method(0)
                    .listener(new ResponseListener<BaseModel>() {
                        @Override
                        public void loadFinish(BaseModel response, long dataTime) {

                        }

                        @Override
                        public void loadFromCache(BaseModel cacheResponse, long dataTime) {

                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {

                        }
                    }).exec();
        }
    }

    /**
     * 关闭登录界面，并传递登录结果
     *
     * @param loginSuccessBack
     */
    private void closeActivity(boolean loginSuccessBack) {
        Intent intent = new Intent();
        // RESULT_OK is set for both outcomes, so callers must read the isSuccess extra rather than
        // the result code.
        intent.putExtra("isSuccess", loginSuccessBack);
        setResult(RESULT_OK, intent);
        scrollToFinishActivity();
        // The follow-up screen opens only on a successful close.
        if (loginSuccessBack) {
            handleTargetEvent();
        }
    }

    /**
     * 同步用户账号
     */

    private void requestUidMerge() {
        // Posts the pre-login uid with method 1, whereas the other requests here use 0; it is
        // tagged UidMerge, and every callback ignores its result.
        new Request<BaseModel>(LoginWebActivity.this)
                .url(UrlUtils.getMeplusUidMergeUrl())
                .cache(false)
                .method(1)
                .postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
                .clazz(BaseModel.class)
                .tag("UidMerge")
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(BaseModel baseResponse, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                    }
                }).exec();
    }

    /**
     * 根据target跳转各自Activity
     */
    private void handleTargetEvent() {
        // Code 7 opens a chat with the consultant passed in the intent extras; codes 1 to 6 each
        // map to one screen class.
        if (target != -1) {
            if (target == 7) {
                // The consultant unit and the group, building, city and building-name values all
                // come from the launching intent.
                ConsultantsModel.ConsultantsUnit unit = (ConsultantsModel.ConsultantsUnit) getIntent().getSerializableExtra("consulation_login");
                consultConsultant(unit, getIntent().getStringExtra("group_id"), getIntent().getStringExtra("build_id"), getIntent().getStringExtra("city_id"),getIntent().getStringExtra("build_name"));
            } else {
                BizIntent intent = new BizIntent();
                switch (target) {
                    case 1:
                        intent.setClass(this, HouseNoteListActivity.class);
                        break;
                    case 2:
                        intent.setClass(this, MePlusHouseShowActivity.class);
                        break;
                    case 3:
                        intent.setClass(this, MePlusCommentListActivity.class);
                        break;
                    case 4:
                        intent.setClass(this, MePlusGroupSaleActivity.class);
                        break;
                    case 5:
                        intent.setClass(this, MePlusSubscriptionActivity.class);
                        break;
                    case 6:
                        intent.setClass(this, HomeCardListActivity.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
                overridePendingTransitions();
            }
        }
    }

    //从cookie中筛选出ppinf、pprdig、focusinf
    private String analyzeCookie(String cookie) {
        StringBuffer mCookies = new StringBuffer();
        String cookies[] = cookie.split(";");
        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].indexOf("ppinf=") >= 0) {
                mCookies.append(cookies[i]).append(";");
            } else if (cookies[i].indexOf("pprdig=") >= 0) {
                mCookies.append(cookies[i]).append(";");
            } else if (cookies[i].indexOf("focusinf=") >= 0) {
                mCookies.append(cookies[i]).append(";");
            }

        }
        if (!TextUtils.isEmpty(mCookies.toString())) {
            mCookies.deleteCharAt(mCookies.length() - 1);
        }
        return mCookies.toString();
    }

    /*
     * 清除webview中的cookie
     */
    private void clearCookies(Context context) {
        // Cookies are accepted, all stored ones are removed, and a sync runs before the login page
        // loads.
        CookieSyncManager cookieSyncMngr = CookieSyncManager
                .createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncMngr.sync();
    }

    private void consultConsultant(final ConsultantsModel.ConsultantsUnit unit, final String groupId, final String buildId, final String cityId, final String buildName) {
        // Uid strings are parsed as longs, so a non-numeric uid throws NumberFormatException. When
        // the session id arrives, the chat screen opens with the sender, receiver, session and
        // group ids.
        ChatAgent.prepareChatWith(groupId, Long.parseLong(unit.getUid()),
                new ChatAgent.SessionIdListener() {
                    @Override
                    public void onSessionIdGot(int sessionId) {
                        String from = AccountManger.getInstance().getUid();
                        BizIntent starter = new BizIntent(
                                LoginWebActivity.this,
                                ChatActivity.class);
                        starter.putExtra("from",
                                Long.parseLong(from));
                        starter.putExtra("to",
                                Long.parseLong(unit.getUid()));
                        starter.putExtra("sessionId",
                                (long) sessionId);
                        starter.putExtra("groupId",
                                Long.parseLong(unit.getGroupId()));
                        starter.putExtra("nick", unit.getName());
                        starter.putExtra("headUrl", unit.getPicUrl());
                        starter.putExtra("buildName", buildName);
                        starter.putExtra("phone", unit.getPhone400());
                        starter.putExtra("onLine", unit.isOnline());
                        starter.putExtra("city_id", cityId);
                        startActivity(starter);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        // Saves the building id under the session id as a string key; for example,
                        // session 42 is stored under "42".
                        PreferenceManger.getInstance().saveUserData(sessionId + "", buildId);
                    }
                });
    }
}
