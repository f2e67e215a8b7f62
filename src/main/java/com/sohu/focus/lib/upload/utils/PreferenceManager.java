/*
 * Wraps two private SharedPreferences files, a default one and a user one, behind a single shared
 * instance. Typed save and read helpers commit each write at once. On top of the default file it
 * keeps text queues whose entries are each followed by the "@_@" separator. One is a list of
 * upload paths per project, under the "uploadlistkey_" prefix plus the project id; the other is a
 * single queue of projects to upload. The append and cut methods keep non-empty queue text ending
 * in the separator, which the last-entry readers rely on when they cut at the last separator, and
 * per-project draft text lives under its own prefixed key.
 */
package com.sohu.focus.lib.upload.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * config operate
 *
 */
public class PreferenceManager
{
	/*
	 * default preference name
	 */
	private static final String DEFAULT_PREFERENCE_NAME = "focus_default_preference";
	
	private static final String USER_PREFERENCE_NAME = "focus_user_preference";
	/**
	 * Set once by getInstance and never reset here.
	 */
	private static PreferenceManager mPreferenceManager;
	private SharedPreferences mDefaultPreference;
	private SharedPreferences mUserPreference;
	/**
	 * A single editor shared by saveDefaultDataNoCommit and commit. Its pending puts are written
	 * only when commit runs, apart from the one-off editors the other methods open.
	 */
	private SharedPreferences.Editor mDefaultEditor;
	/**
	 * if file is uploading  , we will put the path to this list , when success remove
	 * key = uploadlistkey_ + projectId
	 * the data stored in direction : path+@_@+path+@_@+....
	 */
	public static final String upload_list_key = "uploadlistkey_";
	private static final String upload_list_key_sep = "@_@";
	private static final String upload_todo_list_key = "touploadinglistkey";
	private static final String upload_list_content_key = "uploadlist_content_key";
	/**
	 * Static so getInstance can tell that a manager was already built; it is set only in the
	 * constructor.
	 */
	private static Context mContext;
	
	/**
	 * @param context
	 */
	private PreferenceManager(Context context)
	{
		mContext = context;
		mDefaultPreference = context.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		mDefaultEditor = mDefaultPreference.edit();
		mUserPreference = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public synchronized static PreferenceManager getInstance(Context context)
	{
		
		// The constructor sets mContext, so after the first call both checks fail and every later
		// call returns the same instance, ignoring its context argument.
		if(mPreferenceManager == null && mContext == null)
		{
			mPreferenceManager = new PreferenceManager(context);
		}
		return mPreferenceManager;
	}
	
	public void appendUploadPathByList(String projectId,List<String> paths) {
		// Clearing first makes the stored list hold only the given paths, in order. A path that
		// the contains check in appendUploadPath already sees as present is skipped, so duplicates
		// in paths are stored once.
		removeUploadAll(projectId);
		for (String path : paths) {
			appendUploadPath(projectId,path);
		}
	}
	
	/**
	 * Adds a value to the end of the project queue unless it already occurs in the queue text. The
	 * check is a substring match, so "12" counts as present when "123" is queued. Example: "a@_@"
	 * plus "b" becomes "a@_@b@_@".
	 */
	public void appendProjectToUpload(String needUpldValue) {
		String needUploadValue = mDefaultPreference.getString(upload_todo_list_key, "");
		if (CommonUtils.notEmpty(needUploadValue)) {
			if (!needUploadValue.contains(needUpldValue)) {
				saveDefaultData(upload_todo_list_key, new StringBuilder(needUploadValue)
						.append(needUpldValue).append(upload_list_key_sep)
						.toString());
			}
		} else {
			// StringBuilder rejects a null String, so String.valueOf is used here and a null
			// argument is stored as the text "null" instead of throwing.
			saveDefaultData(upload_todo_list_key, new StringBuilder(String.valueOf(needUpldValue)).append(upload_list_key_sep).toString());
		}
	}
	
	/**
	 * Cuts the stored text at the first occurrence of finishedValue, which drops that entry and
	 * every entry after it. A value that is not stored leaves the queue as it is.
	 */
	public void removeUploadFinishedProject(String finishedValue) {
		String needUploadValue = mDefaultPreference.getString(upload_todo_list_key, "");
		if (CommonUtils.notEmpty(needUploadValue) && needUploadValue.contains(finishedValue)) {
			// Example: "a@_@b@_@c@_@" with finishedValue "b" becomes "a@_@", so the text still
			// ends in the separator.
			needUploadValue = needUploadValue.substring(0, needUploadValue.indexOf(finishedValue));
			saveDefaultData(upload_todo_list_key, needUploadValue);
		}
	}
	
	/**
	 * Returns the most recently appended project, or null when the queue is empty. Trace:
	 * "a@_@b@_@" is cut at its last separator to "a@_@b", which still holds a separator, so the
	 * part after it, "b", is returned; "a@_@" gives "a".
	 */
	public String getNeedUploadProject() {
		String needUploadValue = mDefaultPreference.getString(upload_todo_list_key, "");
		String firstProject = null;
		if (CommonUtils.notEmpty(needUploadValue)) {
			firstProject = needUploadValue.substring(0,needUploadValue.lastIndexOf(upload_list_key_sep));
			if (firstProject.contains(upload_list_key_sep)) {
				firstProject = firstProject.substring(firstProject.lastIndexOf(upload_list_key_sep) + upload_list_key_sep.length());
			}
		}
		return firstProject;
	}
	
	/**
	 * Follows the same rules as appendProjectToUpload, applied to one project's path list, keyed
	 * by the prefix plus projecId.
	 */
	public void appendUploadPath(String projecId,String path)
	{
		String uploadValue = mDefaultPreference.getString(upload_list_key+projecId, "");
		LogUtils.i("preferenceManager", upload_list_key + projecId);
		LogUtils.i("preferenceManager", new StringBuilder(uploadValue).append("!!").toString());
		if(CommonUtils.notEmpty(uploadValue))
		{
			if(!uploadValue.contains(path))
			{
				//新添加的path存在于列表中就不再重新添加
				saveDefaultData(upload_list_key + projecId, new StringBuilder(uploadValue)
												.append(path)
												.append(upload_list_key_sep)
												.toString());
			}
		}
		else
		{
			saveDefaultData(upload_list_key + projecId, new StringBuilder(String.valueOf(path))
											.append(upload_list_key_sep)
											.toString());
		}
	}
	
	/**
	 * True when the default file holds a non-empty string under the given key, which is used as
	 * is, with no prefix added.
	 */
	public boolean isOpenService(String justValue) {
		String uploadValue = mDefaultPreference.getString(justValue, "");
		return CommonUtils.notEmpty(uploadValue);
	}
	
	/**
	 * There are three outcomes. With no stored paths it returns true. With stored paths for a
	 * project that is also in the project queue it returns false. With stored paths for a project
	 * not in the queue, it deletes those paths and returns true, so this check can change stored
	 * data.
	 */
	public boolean isHasUnUpload(String projectId) {
		String projectUpload = mDefaultPreference.getString(upload_list_key+projectId, "");
		if (!CommonUtils.isEmpty(projectUpload)) {
			if (!isHasUpInPrepareList(projectId)) {
				removeUploadPhoto(projectId);
				return true;
			} 
			return false;
		} 
		return true;
	}
	
	public boolean isHasUpInPrepareList(String projectId) {
		String prepareValue = mDefaultPreference.getString(upload_todo_list_key, "");
		// A substring test on the raw queue text, so an id that is part of a longer queued id also
		// matches.
		if (prepareValue.contains(projectId)) {
			return true;
		}
		return false;
	}
	
	public void saveDraftContent(String projectId,String content) {
		saveDefaultData(upload_list_content_key+projectId, content);
	}
	
	/**
	 * Empty and missing content both count as no draft.
	 */
	public boolean hasDraftContent(String projectId) {
		String content = mDefaultPreference.getString(upload_list_content_key+projectId,"");
		if (CommonUtils.notEmpty(content)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void deleteDraftContent(String projectId) {
		mDefaultPreference.edit().remove(upload_list_content_key+projectId).commit();
	}
	
	public String getDraftContent(String projectId) {
		return mDefaultPreference.getString(upload_list_content_key+projectId,"");
	}
	
	/**
	 * Stores an empty string instead of removing the key, so containsDefaultValue stays true
	 * afterwards, unlike after removeUploadPhoto.
	 */
	public void removeUploadAll(String projectId) {
		saveDefaultData(upload_list_key+projectId, "");
	}
	
	/**
	 * Cuts the same way as removeUploadFinishedProject: the path and all later paths are dropped.
	 * A path that is not stored leaves the list as it is.
	 */
	public void removeUploadPath(String projectId,String uploadedPath)
	{
		String uploadValue = mDefaultPreference.getString(upload_list_key+projectId, "");
		if(CommonUtils.notEmpty(uploadValue) && uploadValue.contains(uploadedPath))
		{
			// Example: with "x@_@y@_@z@_@" and uploadedPath "y", the stored text becomes "x@_@".
			uploadValue = uploadValue.substring(0, uploadValue.indexOf(uploadedPath));
			saveDefaultData(upload_list_key+projectId, uploadValue);
		}
	}
	
	/**
	 * delete one project all upload path 
	 * @param projectId
	 */
	public void removeUploadPhoto(String projectId) {
		// Removes the key itself, so later reads fall back to their defaults.
		mDefaultPreference.edit().remove(upload_list_key+projectId).commit();
	}
	
	/**
	 * get the last stored upload path of a project
	 * @param projectId
	 */
	public String getUploadPath(String projectId)
	{
		String uploadValue = mDefaultPreference.getString(upload_list_key+projectId, "");
		LogUtils.i("SharePreference", uploadValue);
		String firstUploadPath = null;
		if (CommonUtils.notEmpty(uploadValue)) 
		{
			// Traced like getNeedUploadProject: "p1@_@p2@_@" yields "p2", a single entry "p1@_@"
			// yields "p1", and nothing stored yields null.
			firstUploadPath = uploadValue.substring(0,uploadValue.lastIndexOf(upload_list_key_sep));
			if (firstUploadPath.contains(upload_list_key_sep))
			{
				firstUploadPath = firstUploadPath
						.substring(firstUploadPath.lastIndexOf(upload_list_key_sep)
								+ upload_list_key_sep.length());
			} 
		}
		return firstUploadPath;
	}
	
	
	public ArrayList<String> getUploadPathList(String projectId) {
		String uploadValue = mDefaultPreference.getString(upload_list_key
				+ projectId, "");
		ArrayList<String> pathList = new ArrayList<String>();
		if (CommonUtils.notEmpty(uploadValue)) {
			// split takes a regular expression, but "@_@" holds no special characters, so it
			// splits on the literal text. The trailing separator leaves an empty last piece that
			// split drops, and the check below skips any other empty item.
			String[] itemValue = uploadValue.split(upload_list_key_sep);
			for (String item : itemValue) {
				if (CommonUtils.notEmpty(item)) {
					pathList.add(item);
				}
			}
			// Each call returns a new list, which is empty when nothing is stored.
			return pathList;
		} else {
			return pathList;
		}
	}
	
	public void clearUserData()
	{
		// Clears only the user file; the upload queues and drafts in the default file stay.
		mUserPreference.edit().clear().commit();
	}
	
	public void saveDefaultData(String key , String value)
	{
		// Each call opens its own editor, and commit writes synchronously on the calling thread.
		mDefaultPreference.edit().putString(key, value).commit();
	}
	
	public void saveUserData(String key , String value)
	{
		mUserPreference.edit().putString(key, value).commit();
	}
	
	public void saveDefaultData(String key , int value)
	{
		mDefaultPreference.edit().putInt(key, value).commit();
	}
	
	public void saveDefaultData(String key , long value)
	{
		mDefaultPreference.edit().putLong(key, value).commit();
	}
	public void saveDefaultDataNoCommit(String key , long value)
	{
		// Goes only to the shared editor; nothing is persisted until commit is called.
		mDefaultEditor.putLong(key, value);
	}
	public void commit()
	{
		mDefaultEditor.commit();
	}
	
	public void saveUserData(String key , int value)
	{
		mUserPreference.edit().putInt(key, value).commit();
	}
	
	public void saveUserData(String key , long value)
	{
		mUserPreference.edit().putLong(key, value).commit();
	}
	
	public void saveDefaultData(String key , boolean value)
	{
		mDefaultPreference.edit().putBoolean(key, value).commit();
	}

	public void saveUserData(String key , boolean value)
	{
		mUserPreference.edit().putBoolean(key, value).commit();
	}

	public String getUserStringData(String key , String defValue)
	{
		return mUserPreference.getString(key, defValue);
	}
	
	public boolean getUserBoolData(String key , boolean defValue)
	{
		return mUserPreference.getBoolean(key, defValue);
	}
	
	public int getUserIntData(String key , int defValue)
	{
		return mUserPreference.getInt(key, defValue);
	}
	
	public long getUserLongData(String key , long defValue)
	{
		return mUserPreference.getLong(key, defValue);
	}
	
	public String getDefaultStringData(String key , String defValue)
	{
		return mDefaultPreference.getString(key, defValue);
	}
	
	public boolean getDefaultBoolData(String key , boolean defValue)
	{
		return mDefaultPreference.getBoolean(key, defValue);
	}
	
	public int getDefaultIntData(String key , int defValue)
	{
		return mDefaultPreference.getInt(key, defValue);
	}
	
	public long getDefaultLongData(String key , long defValue)
	{
		return mDefaultPreference.getLong(key, defValue);
	}
	
	public boolean containsDefaultValue(String key)
	{
		return mDefaultPreference.contains(key);
	}
	
	public boolean containsUserValue(String key)
	{
		return mUserPreference.contains(key);
	}
	
}
