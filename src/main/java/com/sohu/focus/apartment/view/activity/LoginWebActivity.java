/*
 * Runs a web login page inside a WebView and turns the cookies it produces into an app session. On
 * create it clears all WebView cookies, asks the server for a login URL (keeping the environment
 * default on failure) and loads it. The inner ViewClient watches each navigation; once a URL
 * containing the account page address appears, it posts that URL's cookie string through
 * webHandler to requestToken, which trades it for a token, stores the account and restarts chat
 * and push. eventWindowPop then may show an event dialog, and every branch after a successful
 * token reaches closeActivity, which sets the result and, on success, opens the screen chosen by
 * the "target_class" extra.
 */
package com.sohu.focus.apartment.view.activity;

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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.ConsultantsModel.ConsultantsUnit;
import com.sohu.focus.apartment.model.LoginUrlModel;
import com.sohu.focus.apartment.model.event.EventModel;
import com.sohu.focus.apartment.model.event.EventModel.EventData;
import com.sohu.focus.apartment.model.event.NeedEventPopModel;
import com.sohu.focus.apartment.model.login.LoginBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticAgent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ScrollWebView;
import com.sohu.focus.apartment.widget.ScrollWebView.ScrollInterface;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatAgent.SessionIdListener;
import com.umeng.analytics.MobclickAgent;

@BizAlias("dl")
public class LoginWebActivity extends BaseFragmentActivity {
	private ScrollWebView mWebView;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Replaced in initLoginUrl by the server's URL only when that response is valid and
	 * curEnvironment equals 3; otherwise this value is what gets loaded.
	 */
	private String defaultLoginUrl = EnvironmentManager.getLoginUrl();
	/**
	 * Message code sent by ViewClient and matched in webHandler.handleMessage; the two only need
	 * to agree on it.
	 */
	private static final int LOGIN_WEB_SECCEED = 110;
	/**
	 * Read from the "target_class" extra; -1 means no follow-up screen, and handleTargetEvent uses
	 * it only after a successful login.
	 */
	private int target = -1;//目标界面id
	/**
	 * Uid held before the login page loads, later passed to getMeplusUidMergeParam in
	 * requestUidMerge after the new account is stored.
	 */
	private String oldUid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_web);
		initTitle();
		initView();
		target = getIntent().getIntExtra("target_class", -1);
		// Cookies are wiped before the login URL is fetched, so the cookie later read in
		// shouldOverrideUrlLoading comes from this login only.
		clearCookies(this);
		initLoginUrl();

		MobclickAgent.onEvent(this, "登陆页");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Closing here passes false, so closeActivity skips handleTargetEvent.
		mTitleHelper.setLeftView("关闭", new OnClickListener() {

			@Override
			public void onClick(View v) {
			closeActivity(false);
			}
		});
		mTitleHelper.setCenterViewText(getResources().getString(R.string.login));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public final void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.string_loading));
		// Registers the view ids the base class switches between; onRefresh is called before the
		// WebView is set up so the loading state shows first.
		setSucceedView(R.id.login_webview);
		setRefreshView(R.id.login_web_refreshview);
		setCustomFailedView(R.id.login_web_failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		onRefresh();

		mWebView = (ScrollWebView) findViewById(R.id.login_webview);
		 // 设置缩放比例
		mWebView.setInitialScale(100);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示放大缩小的controler
		// Network images stay blocked until onPageFinished unblocks them.
		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		try {
			// On API 17 and lower these named interfaces are removed from the WebView;
			// removeJavascriptInterface needs API 11, hence the NewApi suppression, and any
			// exception is ignored.
			if (Build.VERSION.SDK_INT <= 17) {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Exception e) {

		}

		mWebView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key-down stops the current load, not only back; back then steps through
				// WebView history, and returning false otherwise lets onKeyDown close the screen.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mWebView != null) {
						mWebView.stopLoading();
					}
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) // 表示按返回键
					{
						mWebView.goBack(); // 后退
						return true;
					}

				}
				return false;
			}
		});

		// Returning true consumes every long click, so the WebView gets none.
		mWebView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mWebView.setOnCustomScroolChangeListener(new ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {

			}
		});

		mWebView.setWebViewClient(new ViewClient(LoginWebActivity.this));

		mWebView.getSettings().setLoadWithOverviewMode(true);// 将网页自动缩放到屏幕大小
	}
	
	private void initLoginUrl(){
		// Uncached GET (method 0); both loadFinish and loadError end in initData, so a page loads
		// whether or not this request succeeds.
		new Request<LoginUrlModel>(this).url(UrlUtils.getLoginUrl()).cache(false).clazz(LoginUrlModel.class).method(0).listener(new ResponseListener<LoginUrlModel>() {

			@Override
			public void loadFromCache(LoginUrlModel cacheResponse, long dataTime) {

			}

			@Override
			public void loadFinish(LoginUrlModel response, long dataTime) {
				if(response != null && response.getErrorCode() == 0 
						&& CommonUtils.notEmpty(response.getData()) && EnvironmentManager.curEnvironment == 3){
					defaultLoginUrl = response.getData();
				}
				
				initData(defaultLoginUrl);
			}

			@Override
			public void loadError(CODE errorCode) {
				initData(defaultLoginUrl);
			}
		}).exec();
	}

	private void initData(String url) {
		// Uid is read just before loading, i.e. before any login on this page can change it.
		oldUid = AccountManger.getInstance().getUid();
		mWebView.loadUrl(url);
	}

	private PreferenceManger getPreferenceManger() {
		return PreferenceManger.getInstance();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled: it pops a fragment back stack
		// entry if any, else finishes without setting a result, unlike closeActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			}  else {
				scrollToFinishActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * error is set by onReceivedError and read in onPageFinished, so it tracks the page currently
	 * loading.
	 */
	private class ViewClient extends WebViewClient {
		private boolean error; 
		// 上下文
		private Context mContext;

		public ViewClient(Context context) {
			// 传入上下文
			this.mContext = context;
		}

		// 转向时候调用
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Other URLs are loaded in the same WebView; a URL containing the account address is
		    // not loaded, its cookies are synced and posted to webHandler instead. Returning true
		    // in both cases keeps the WebView from loading anything itself.
		    if(url.indexOf("http://uc.example/myaccount") < 0){
		    	view.loadUrl(url);
		    }else{
				Message msg = webHandler.obtainMessage(LOGIN_WEB_SECCEED);
	            CookieManager cookieManager = CookieManager.getInstance();
	            msg.obj = cookieManager.getCookie(url);
	            CookieSyncManager.createInstance(mContext);
	            CookieSyncManager.getInstance().sync();
	            msg.sendToTarget();
		    }
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		

		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			// Unblocks the images held back in initView.
			mWebView.getSettings().setBlockNetworkImage(false);
			// After a failed load the net error view is shown with a reload that clears the flag
			// and reloads the same URL; otherwise the success view is shown.
			if(error){
				onNetError(new onReloadListener() {
					
					@Override
					public void onReload() {
						error = false;
						mWebView.loadUrl(url);
					}
				});
			}else{
				onSucceed();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page puts the screen back in the loading state until onPageFinished.
			onRefresh();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stops the load and flags the failure for onPageFinished.
			if(mWebView != null){
				mWebView.stopLoading();
			}
			error = true;
		}

		

		

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticAgent.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticAgent.onResume();
	}

	private void requestToken(final String cookie) {
		// Shows the dialog only when it is not already up, so repeated calls do not stack it.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// The raw cookie string is sent as the request's cookies in an uncached GET.
		new Request<LoginBean>(this).url(UrlUtils.getUrlRequestTokenFromCookie()).cache(false).clazz(LoginBean.class).setCookies(cookie).method(0).listener(new ResponseListener<LoginBean>() {

			@Override
			public void loadFromCache(LoginBean cacheResponse, long dataTime) {

			}

			@Override
			public void loadFinish(LoginBean response, long dataTime) {
				mProgressDialog.dismiss();
				// Only error code 0 goes on; any other code just dismisses the dialog and leaves
				// the login page open.
				if (response.getErrorCode() == 0) {
					// 请求成功
					ChatAgent.stop();
					ChatAgent.setContext(LoginWebActivity.this);
					ChatAgent.clearLibPreferenceData();
					AccountManger.getInstance().setUid(
							String.valueOf(response.getData().getUid()), 1);
					AccountManger.getInstance().setUserName(
							response.getData().getPhone(), 1);
					AccountManger.getInstance().setAccessToken(
							response.getData().getAccessToken(), 1);
					// Expiry is stored in seconds: currentTimeMillis 5,000,000 gives 5,000, plus
					// an expireIn of 3600 gives 8,600.
					AccountManger
							.getInstance()
							.setExpireTime(
									System.currentTimeMillis()
											/ 1000
											+ response.getData().getExpireIn(),
									1);
					AccountManger.getInstance().setNickName(
							response.getData().getNickName(),1);
					getPreferenceManager().saveUserData("ability_url_params", "");

					// Keeps only the pieces analyzeCookie selects, not the whole cookie string.
					getPreferenceManger().saveUserData("cookies",
							analyzeCookie(cookie));
					CommonUtils.makeToast("登录成功");
					requestUidMerge();
					UrlUtils.boundPush(LoginWebActivity.this, ApartmentApplication.getInstance().
							getCurrentCityId(),true);
					((ApartmentApplication)getApplication()).setJpushAlias();
					UrlUtils.init();
					ApartmentApplication.getInstance().startChatService();
					// Runs last; from here each branch ends in closeActivity(true) or a dialog
					// whose buttons do.
					eventWindowPop();
					
				}
			}

			@Override
			public void loadError(CODE errorCode) {
				// On network failure the page stays open for another try.
				mProgressDialog.dismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}
	
	/**
	 * 登录成功后要检查是否弹窗
	 */
	private void eventWindowPop(){
		// Picks the first stored event whose type id is "2" and whose target user fits: "1" when
		// logged in, "2" when not, "0" for everyone. Logged in, with events of target "2" then
		// "0", the second is chosen and the loop stops there.
		if(getPreferenceManager().getObject("event_list", EventModel.class) != null){
			EventModel model = getPreferenceManager().getObject("event_list", EventModel.class);
			
			boolean isFinish = false;
			
			for(EventData event : model.getData()){
				if("2".equals(event.getEventTypeId()) && 
						((AccountManger.getInstance().isLoginState() &&  "1".equals(event.getTarUser())) 
						|| (!AccountManger.getInstance().isLoginState() && "2".equals(event.getTarUser()))
						|| "0".equals(event.getTarUser()))){
					
					isFinish = true;
					checkEventPop(event);
					break;
				}
			}
			
			if(!isFinish){
				closeActivity(true);
			}
			
		}else{
			closeActivity(true);
		}
	}
	
	/**
	 * 联网检查是否弹窗
	 */
	private void checkEventPop(final EventData event){
		// An event without a URL closes at once, with no request.
		if(CommonUtils.notEmpty(event.getEventUrl())){
			new Request<NeedEventPopModel>(this).url(UrlUtils.getIsNeedEventPop(event.getId())).cache(false).clazz(NeedEventPopModel.class).method(0).listener(new ResponseListener<NeedEventPopModel>() {

				@Override
				public void loadFromCache(NeedEventPopModel cacheResponse, long dataTime) {
					
				}

				@Override
				public void loadFinish(NeedEventPopModel response, long dataTime) {
					// The dialog shows only when data is exactly "0"; a null response, empty data
					// or any other value closes the screen.
					if(response == null || CommonUtils.isEmpty(response.getData()) || !"0".equals(response.getData())){
						closeActivity(true);
					}else{
						popEventWindow(event);
					}
				}

				@Override
				public void loadError(CODE errorCode) {
					closeActivity(true);
				}
			}).exec();
		}else{
			closeActivity(true);
		}
	}
	
	/**
	 * Both buttons close with success, so the target screen still opens; "go to see" first starts
	 * WebViewActivity with the event's title and URL.
	 */
	private void popEventWindow(final EventData event){
		new FocusAlertDialog.Builder(this)
		.setTitle(event.getEventTitle())
		.setMessage(event.getEventContent())
		.setPositiveButton(getString(R.string.no_interest),new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity(true);
			}
		}).setNegativeButton(getString(R.string.go_to_see_it), new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginWebActivity.this,WebViewActivity.class);
				intent.putExtra("title", event.getEventTitle());
				intent.putExtra("url",event.getEventUrl());
				startActivity(intent);
				closeActivity(true);
			}
		},getResources().getColor(R.color.new_red),getResources().getColor(R.color.white)).create().show();
		// The pop record is sent as soon as the dialog shows, whichever button is pressed later.
		sendToEventPopInfo(event.getId());
	}
	
	/**
	 * 事件弹窗弹出后通知服务端
	 * @param eventId
	 */
	private void sendToEventPopInfo(String eventId){
		// Fire-and-forget: nothing is sent for an empty id and every response is ignored.
		if(CommonUtils.notEmpty(eventId)){
			new Request<BaseModel>(this).url(UrlUtils.getEventPopRecord(eventId)).cache(false).clazz(BaseModel.class).method(0).listener(new ResponseListener<BaseModel>() {

				@Override
				public void loadFromCache(BaseModel cacheResponse, long dataTime) {
					
				}

				@Override
				public void loadFinish(BaseModel response, long dataTime) {
					
				}

				@Override
				public void loadError(CODE errorCode) {
					
				}
			}).exec();
		}
	}

	/**
	 * 请求uid合并
	 */
	private void requestUidMerge() {

		// POST (method 1) tagged "UidMerge" carrying oldUid; its result is ignored and does not
		// delay the rest of requestToken.
		new Request<>(this).url(UrlUtils.getMeplusUidMergeUrl()).cache(false).method(1)
				.postContent(UrlUtils.getMeplusUidMergeParam(oldUid)).clazz(BaseResponse.class).tag("UidMerge").
				listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse baseResponse, long dataTime) {
					}

					@Override
					public void loadError(CODE errorCode) {
					}
				}).exec();
	}

	/**
	 * Created with the activity on the main thread, so requestToken runs on the UI thread even
	 * though the cookie comes from a WebViewClient callback.
	 */
	private Handler webHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == LOGIN_WEB_SECCEED) {
				String cookies = (String) msg.obj;
				requestToken(cookies);
			}
		};
	};
	
	/**
	 * 关闭当前Activity
	 * @param loginSuccessBack 是否登录成功
	 */
	private void closeActivity(boolean loginSuccessBack){
		// The result code is always RESULT_OK; success or failure is told only by the "isSuccess"
		// extra.
		Intent intent = new Intent();
		intent.putExtra("isSuccess", loginSuccessBack);
		setResult(RESULT_OK, intent);
		scrollToFinishActivity();
		// handleTargetEvent runs after scrollToFinishActivity, so the follow-up screen is started
		// while this one closes.
		if(loginSuccessBack){
			handleTargetEvent();
		}
	}
	
	private void handleTargetEvent(){
		// 7 opens a chat with the consultant passed in the extras; 1 to 6 each pick one screen
		// class for the BizIntent.
		if(target != -1){
			if(target == 7){
				ConsultantsUnit unit = (ConsultantsUnit) getIntent().getSerializableExtra("consulation_login");
				consultConsultant(unit,getIntent().getStringExtra("group_id"),
						getIntent().getStringExtra("build_id"),getIntent().getStringExtra("city_id"),
						getIntent().getStringExtra("build_name"));
			}else{
				BizIntent targetIntent = new BizIntent();
				switch (target) {
				case 3:
					targetIntent.setClass(this, MePlusCommentListActivity.class);
					break;
				case 4:
					targetIntent.setClass(this, MePlusGroupSaleActivity.class);
					break;
				case 2:
					targetIntent.setClass(this, MePlusHouseShowActivity.class);
					break;
				case 5:
					targetIntent.setClass(this, MePlusSubscriptionActivity.class);
					break;
				case 6:
					targetIntent.setClass(this, HomeCardListActivity.class);
					break;
				case 1:
					targetIntent.setClass(this, HouseNoteListActivity.class);
					break;
				default:
					break;
				}
				startActivity(targetIntent);
				overridePendingTransitions();
			}
		}
	}

	/**
	 * Pieces are matched with indexOf >= 0, so a name at the very start of a piece is also kept.
	 * Pieces after "; " begin with a space, so they keep matching. For example, "a=1; ppinf=x;
	 * pprdig=y" gives " ppinf=x; pprdig=y". An input with no matches gives "".
	 */
	private String analyzeCookie(String cookie) {
		StringBuffer mCookies = new StringBuffer();
		// 处理cookie
		String[] cookies = cookie.split(";");
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].indexOf("ppinf=") >= 0) {
				mCookies.append(cookies[i]).append(";");
			} else if (cookies[i].indexOf("pprdig=") >= 0) {
				mCookies.append(cookies[i]).append(";");
			} else if (cookies[i].indexOf("focusinf=") >= 0) {
				mCookies.append(cookies[i]).append(";");
			}
		}
		// Drops the ";" appended after the last kept piece.
		if (!TextUtils.isEmpty(mCookies.toString())) {
			mCookies.deleteCharAt(mCookies.length() - 1);
		}

		return mCookies.toString();
	}

	private void clearCookies(Context context) {
		// CookieSyncManager.createInstance has to come before getInstance; all cookies are then
		// removed and synced.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	private void consultConsultant(final ConsultantsUnit unit,final String groupId,final String buildId,
			final String cityId,final String buildName) {
		// Consultant uid and group id are parsed with Long.parseLong, which throws on non-numeric
		// text; the intent is built only once the chat library reports a session id.
		ChatAgent.prepareChatWith(groupId, Long.parseLong(unit.getUid()),
				new SessionIdListener() {

					@Override
					public void onSessionIdGot(int sessionId) {

						// The uid stored by requestToken during this login.
						String from = AccountManger.getInstance().getUid();
						BizIntent intent = new BizIntent(LoginWebActivity.this,
								ChatActivity.class);
						intent.putExtra("from", Long.parseLong(from));
						intent.putExtra("to", Long.parseLong(unit.getUid()));
						intent.putExtra("sessionId", (long) sessionId);
						intent.putExtra("groupId",
								Long.parseLong(unit.getGroupId()));
						intent.putExtra("nick", unit.getName());
						intent.putExtra("headUrl", unit.getPicUrl());
						intent.putExtra("buildName", buildName);
						intent.putExtra("phone", unit.getPhone400());
						intent.putExtra("onLine", unit.isOnline());
						intent.putExtra("city_id", cityId);
						startActivity(intent);
						overridePendingTransition(R.anim.alpha_nochange,
								R.anim.alpha_dismiss);
						// Stores the building id under the session id as key.
						PreferenceManger.getInstance().saveUserData("" + sessionId, buildId);
						
						// Records "city-build-uid", for example cityId "1", buildId "20" and uid
						// "300" give "1-20-300".
						StatisticProxy.saveChatWithAgent(cityId + "-"+ buildId
								  + "-"+ unit.getUid());
					}
				});
	}

}
