/*
 * Reads and writes two SharedPreferences files of the application: the default one for settings
 * that do not depend on the user, and the user one, which clearUserData empties. Every write
 * commits before returning; objects go through Jackson as JSON strings in the default file, and
 * the praised comment ids are kept there as a string set. The singleton holds only the
 * ObjectMapper, and the files are looked up again on every call.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.framework.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地保存的设置 (SharedPreferences, 重启后仍在):
 * default 数据与用户无关, user 数据属于当前登录用户, 退出登录时 clearUserData 清空
 */
public class PreferenceManger {

	/** 点过赞的评论id */
	private static final String KEY_COMMENT_PRAISE = "comment_praise_ids";

	private static PreferenceManger mInstance;

	/**
	 * Unknown JSON properties are ignored, so stored JSON with fields the target class lacks still
	 * reads.
	 */
	private final ObjectMapper mMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private PreferenceManger() {
	}

	public static synchronized PreferenceManger getInstance() {
		if (mInstance == null) {
			mInstance = new PreferenceManger();
		}
		return mInstance;
	}

	private SharedPreferences getDefault() {
		return ApartmentApplication.getInstance().getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences getUser() {
		return ApartmentApplication.getInstance().getSharedPreferences(Constants.USERINFO_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public void saveDefaultData(String key, String value) {
		// commit() writes synchronously before the method returns.
		getDefault().edit().putString(key, value).commit();
	}

	public void saveDefaultData(String key, boolean value) {
		getDefault().edit().putBoolean(key, value).commit();
	}

	public void saveDefaultData(String key, int value) {
		getDefault().edit().putInt(key, value).commit();
	}

	public void saveDefaultData(String key, long value) {
		getDefault().edit().putLong(key, value).commit();
	}

	public String getDefaultStringData(String key, String defValue) {
		return getDefault().getString(key, defValue);
	}

	public boolean getDefaultBoolData(String key, boolean defValue) {
		return getDefault().getBoolean(key, defValue);
	}


	public long getDefaultLongData(String key, long defValue) {
		return getDefault().getLong(key, defValue);
	}

	public boolean containsDefaultValue(String key) {
		return getDefault().contains(key);
	}

	public void saveUserData(String key, String value) {
		getUser().edit().putString(key, value).commit();
	}

	public void saveUserData(String key, int value) {
		getUser().edit().putInt(key, value).commit();
	}

	public void saveUserData(String key, long value) {
		getUser().edit().putLong(key, value).commit();
	}

	public String getUserStringData(String key, String defValue) {
		return getUser().getString(key, defValue);
	}

	public int getUserIntData(String key, int defValue) {
		return getUser().getInt(key, defValue);
	}

	public long getUserLongData(String key, long defValue) {
		return getUser().getLong(key, defValue);
	}

	public boolean containsUserValue(String key) {
		return getUser().contains(key);
	}

	public void clearUserData() {
		// Only the user file is emptied; the default file, with its stored objects and praise ids,
		// stays.
		getUser().edit().clear().commit();
	}

	/**
	 * 保存对象 (json), null 删除
	 */
	public void setObject(String key, Object object) {
		if (object == null) {
			// Removing the key makes a later getObject return null.
			getDefault().edit().remove(key).commit();
			return;
		}
		try {
			saveDefaultData(key, mMapper.writeValueAsString(object));
		} catch (Exception e) {
			// When serialization fails, only the log records it and the previous value stays.
			LogUtils.e("PreferenceManger", "setObject " + key + ": " + e);
		}
	}

	/**
	 * 读取 setObject 保存的对象, 没有时返回 null
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String json = getDefaultStringData(key, null);
		if (json == null) {
			return null;
		}
		try {
			return mMapper.readValue(json, clazz);
		} catch (Exception e) {
			LogUtils.e("PreferenceManger", "getObject " + key + ": " + e);
			// A missing key and unreadable JSON both give null, so callers cannot tell them apart.
			return null;
		}
	}

	/**
	 * 记录点过赞的评论
	 */
	public void saveCommentPraseData(String commentId) {
		// The set returned by getStringSet must not be changed, so it is copied; storing the new
		// instance lets the edit be saved, and a duplicate id leaves the set unchanged.
		Set<String> ids = new HashSet<String>(getDefault().getStringSet(KEY_COMMENT_PRAISE, new HashSet<String>()));
		ids.add(commentId);
		getDefault().edit().putStringSet(KEY_COMMENT_PRAISE, ids).commit();
	}

	/**
	 * 是否点过这条评论的赞
	 */
	public boolean hashCommentData(String commentId) {
		// The empty default gives false before any comment has been praised.
		return getDefault().getStringSet(KEY_COMMENT_PRAISE, new HashSet<String>()).contains(commentId);
	}
}
