/*
 * Maps a process-wide environment code to the chat socket, chat HTTP, new-house API, login and
 * login-verify addresses. One static field holds the current code. initEnvironment sets that field
 * and the LogUtils debug switch, and each getter reads the field afresh on every call, so a change
 * of environment affects only later calls. Until initEnvironment runs, the code stays at QA.
 */
package com.sohu.focus.framework.util;

public class EnvironmentManager {
	public static final int DEV_ENVIRONMENT = 1;
	public static final int QA_ENVIRONMENT = 2;
	public static final int OFFICIAL_ENVIRONMENT = 3;

	/**
	 * This field is public and mutable, so a direct assignment changes every getter's result but
	 * skips the LogUtils update done in initEnvironment.
	 */
	public static int curEnvironment = EnvironmentManager.QA_ENVIRONMENT;

	/**
	 * Any int is stored as given; a value other than 1 to 3 sends every getter to its default
	 * branch, and debug logging stays on.
	 */
	public static void initEnvironment(int environment) {
		curEnvironment = environment;
		// Debug logging is switched off only for OFFICIAL_ENVIRONMENT; DEV, QA and unknown codes
		// all turn it on.
		if (curEnvironment == EnvironmentManager.OFFICIAL_ENVIRONMENT)
			LogUtils.DEBUG = false;
		else
			LogUtils.DEBUG = true;
	}

	/**
	 * DEV, QA and unknown codes share one socket host, so only OFFICIAL_ENVIRONMENT yields a
	 * different address.
	 */
	public static String getKeepServiceWsUri() {
		String KeepServiceSocketHost = "";
		switch (curEnvironment) {
		case EnvironmentManager.DEV_ENVIRONMENT:
			KeepServiceSocketHost = "ws://im.staging-site.example/";
			break;
		case EnvironmentManager.QA_ENVIRONMENT:
			KeepServiceSocketHost = "ws://im.staging-site.example/";
			break;
		case EnvironmentManager.OFFICIAL_ENVIRONMENT:
			KeepServiceSocketHost = "ws://im.site.example/";
			break;
		default:
			KeepServiceSocketHost = "ws://im.staging-site.example/";
			break;
		}
		return KeepServiceSocketHost;
	}

	public static String getChatBaseUrl() {
		String chatBaseUrl = "";
		switch (curEnvironment) {
		case EnvironmentManager.DEV_ENVIRONMENT:
			chatBaseUrl = "http://im.staging-site.example/";
			break;
		case EnvironmentManager.QA_ENVIRONMENT:
			chatBaseUrl = "http://im.staging-site.example/";
			break;
		case EnvironmentManager.OFFICIAL_ENVIRONMENT:
			chatBaseUrl = "http://im.site.example/";
			break;
		default:
			chatBaseUrl = "http://im.staging-site.example/";
			break;
		}
		return chatBaseUrl;
	}
	
	/**
	 * This is the only getter where DEV and QA differ: DEV gets its own host, while QA and unknown
	 * codes share one.
	 */
	public static String getNewHouseBaseUrl() {
		String newHouseBaseUrl = "";
		switch (curEnvironment) {
		case EnvironmentManager.DEV_ENVIRONMENT:
			newHouseBaseUrl = "http://newhouse.wapapp.dev.staging-site.example/";
			break;
		case EnvironmentManager.QA_ENVIRONMENT:
			newHouseBaseUrl = "http://newhouse-api.staging-site.example/";
			break;
		case EnvironmentManager.OFFICIAL_ENVIRONMENT:
			newHouseBaseUrl = "http://newhouse-api.site.example/";
			break;
		default:
			newHouseBaseUrl = "http://newhouse-api.staging-site.example/";
			break;
		}
		return newHouseBaseUrl;
	}
	
	public static String getLoginUrl(){
		String loginUrl="";
		switch (curEnvironment) {
		case EnvironmentManager.DEV_ENVIRONMENT:
			loginUrl = "http://login.staging-site.example/login/captchaLogin?shown=0";
			break;
		case EnvironmentManager.QA_ENVIRONMENT:
			loginUrl = "http://login.staging-site.example/login/captchaLogin?shown=0";
			break;
		case EnvironmentManager.OFFICIAL_ENVIRONMENT:
			loginUrl = "http://login.site.example/login/captchaLogin?shown=0";
			break;
		default:
			loginUrl = "http://login.site.example/login/captchaLogin?shown=0";
			break;
		}
		return loginUrl;
	}
	
	/**
	 * Unlike the other getters, this returns a host-and-path fragment with no scheme or trailing
	 * slash, not a full URL.
	 */
	public static String getLoginVerifyUrl(){
		String loginVerifyUrl = "";
		switch (curEnvironment) {
		case EnvironmentManager.DEV_ENVIRONMENT:
			loginVerifyUrl = "staging-site.example/myaccount";
			break;
		case EnvironmentManager.QA_ENVIRONMENT:
			loginVerifyUrl = "staging-site.example/myaccount";
			break;
		case EnvironmentManager.OFFICIAL_ENVIRONMENT:
			loginVerifyUrl = "site.example/myaccount";
			break;
		default:
			loginVerifyUrl = "staging-site.example/myaccount";
			break;
		}
		return loginVerifyUrl;
	}
}
