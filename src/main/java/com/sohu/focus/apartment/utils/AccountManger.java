/*
 * Lazily created singleton that reads and writes login data through PreferenceManger, which keeps
 * a user store and a default store. Getters for uid, name, nickname, token and expiry return the
 * user-store value when that key exists and fall back to the default store otherwise. Setters take
 * a type: DEFAULT_ACCOUNT (0) writes the default store and USER_ACCOUNT (1) writes the user store.
 * Logout and removeCookies wipe WebView cookies and the user store, so afterwards the getters
 * return default-store values.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.lib.chat.ChatAgent;

/**
 * 账户管理类
 * 
 */
public class AccountManger {

	public interface AccountActionListener {

		void onCompleted();

		void onFailed(int errorCode, String errorMsg);
	}

	/**
	 * Login-type values; getCurrentLoginType returns -1, equal to UNLOGIN, when no type has been
	 * saved.
	 */
	public static final int UNLOGIN = -1;
	public static final int FOCUS_LOGIN = 0;
	public static final int WEIBO_LOGIN = 1;
	public static final int QQ_LOGIN = 2;

	/**
	 * 432000 seconds is 5 × 86400. The value is compared with timestamps in seconds, not
	 * milliseconds.
	 */
	public static final long WILL_EXPIRE_TIME = 432000; // 5天后过期
	public static final int DEFAULT_ACCOUNT = 0;
	public static final int USER_ACCOUNT = 1;

	private static AccountManger mAccountManger;

	private Context mContext;

	private AccountManger(Context context) {
		mContext = context;
	}

	/**
	 * The first call binds the instance to the application context, and every later call returns
	 * that same object.
	 */
	public static AccountManger getInstance() {
		if (mAccountManger == null) {
			mAccountManger = new AccountManger(
					ApartmentApplication.getInstance());
		}
		return mAccountManger;
	}

	/**
	 * ChatAgent gets the context before its library preferences are cleared. removeCookies also
	 * clears the user preference store.
	 */
	public void logout() {
		ChatAgent.setContext(mContext);
		removeCookies(mContext);
		ChatAgent.clearLibPreferenceData();
	}

	public String getUid() {
		// Checking that the key exists, rather than testing for null, means a user-store entry
		// wins even if the default store holds another uid.
		if (PreferenceManger.getInstance().containsUserValue("focus_uid")) {
			return PreferenceManger.getInstance().getUserStringData(
					"focus_uid", null);
		} else {
			return PreferenceManger.getInstance().getDefaultStringData(
					"focus_uid", null);
		}
	}

	public String getUserName() {
		if (PreferenceManger.getInstance().containsUserValue("user_name")) {
			return PreferenceManger.getInstance().getUserStringData(
					"user_name", null);
		} else {
			return PreferenceManger.getInstance().getDefaultStringData(
					"user_name", null);
		}
	}

	public String getUserNickName() {
		if (PreferenceManger.getInstance().containsUserValue("user_nickname")) {
			return PreferenceManger.getInstance().getUserStringData(
					"user_nickname", null);
		} else {
			return PreferenceManger.getInstance().getDefaultStringData(
					"user_nickname", null);
		}
	}

	public String getAccessToken() {
		if (PreferenceManger.getInstance().containsUserValue("access_token")) {
			return PreferenceManger.getInstance().getUserStringData(
					"access_token", null);
		} else {
			return PreferenceManger.getInstance().getDefaultStringData(
					"access_token", null);
		}
	}

	/**
	 * Reads only the user store, so unlike getAccessToken it returns null when the only token is
	 * in the default store.
	 */
	public String getUserAccessToken() {
		return PreferenceManger.getInstance().getUserStringData("access_token",
				null);
	}

	public int getCurrentLoginType() {
		return PreferenceManger.getInstance()
				.getUserIntData("login_type", -1);
	}

	public long getExpireTime() {
		if (PreferenceManger.getInstance().containsUserValue("expire_in")) {
			return PreferenceManger.getInstance().getUserLongData("expire_in",
					0);
		} else {
			return PreferenceManger.getInstance().getDefaultLongData(
					"expire_in", 0);
		}
	}

	/**
	 * 设置uid
	 */
	public void setUid(String uid, int type) {
		// Any type other than 0 or 1 saves nothing, but the JPush alias is still refreshed from
		// whatever uid is already stored.
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManger.getInstance().saveDefaultData("focus_uid", uid);
		} else if (type == USER_ACCOUNT) {
			PreferenceManger.getInstance().saveUserData("focus_uid", uid);
		}
		ApartmentApplication.getInstance().setJpushAlias();
	}

	public void setUserName(String userName, int type) {
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManger.getInstance().saveDefaultData("user_name",
					userName);
		} else if (type == USER_ACCOUNT) {
			PreferenceManger.getInstance().saveUserData("user_name", userName);
		}
	}

	public void setNickName(String nickName, int type) {
		// Only USER_ACCOUNT is saved, so getUserNickName can fall back to a default-store value
		// only if one was written somewhere else.
		if (type == USER_ACCOUNT) {
			PreferenceManger.getInstance().saveUserData("user_nickname",
					nickName);
		}
	}

	/**
	 * 设置access_token
	 */
	public void setAccessToken(String accessToken, int type) {
		// The literals 0 and 1 match DEFAULT_ACCOUNT and USER_ACCOUNT. UrlUtils.init runs after
		// the save, and it runs for every type.
		if (type == 0) {
			PreferenceManger.getInstance().saveDefaultData("access_token",
					accessToken);
		} else if (type == 1) {
			PreferenceManger.getInstance().saveUserData("access_token",
					accessToken);
		}
		// 更新requestParams
		UrlUtils.init();
	}

	public void setCurrentLoginType(int currentLoginType) {
		PreferenceManger.getInstance().saveUserData("login_type",
				currentLoginType);
	}

	public void setExpireTime(long expireTime, int type) {
		if (type == 0) {
			PreferenceManger.getInstance().saveDefaultData("expire_in",
					expireTime);
		} else if (type == 1) {
			PreferenceManger.getInstance().saveUserData("expire_in", expireTime);
		}
	}

	/**
	 * Only the user store counts here, so a token saved with DEFAULT_ACCOUNT does not make this
	 * true.
	 */
	public boolean isLoginState() {
		return PreferenceManger.getInstance().containsUserValue("access_token");
	}

	public boolean isExpire() {
		long cuurentTime = System.currentTimeMillis() / 1000;
		// Expiry is in seconds since the epoch. A missing value reads as 0, so isExpire returns
		// true.
		return cuurentTime > getExpireTime();
	}

	public boolean isTokenWillExpire() {
		long cuurentTime = System.currentTimeMillis() / 1000;
		// Example: with expiry 1,300,000 and now 1,000,000, the threshold is 1,300,000 − 432,000 =
		// 868,000. That is below now, so the token is reported as about to expire while isExpire
		// is still false.
		return cuurentTime > (getExpireTime() - WILL_EXPIRE_TIME);
	}

	/**
	 * 清除cookie即同步一下cookie图
	 */
	@SuppressWarnings("deprecation")
	public void removeCookies(WebView webView, Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		webView.clearCache(true);
		webView.clearHistory();
		PreferenceManger.getInstance().clearUserData();
	}

	@SuppressWarnings("deprecation")
	public void removeCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		PreferenceManger.getInstance().clearUserData();
	}
}
