/*
 * Follows or unfollows a building for the logged-in user. handleFavorite decides add or remove by
 * checking the application's follow list, logs an analytics event, then restarts a loader whose
 * callbacks build the add or delete request from the stored Follow and the uid in the bundle. When
 * the load finishes, a flag of "1" updates the application's follow list and notifies the
 * listener, and a Toast reports success or failure. Without a user id, a login prompt is shown
 * instead. isAddAction, follow and listener are shared fields, so a second call before the first
 * load finishes changes what that first result is applied to.
 */
package com.sohu.focus.apartment.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.Follow;
import com.sohu.focus.apartment.model.Response;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;

public class FavoriteUtil {
	/**
	 * restartLoader under this id discards any earlier load with the same id in the activity's
	 * LoaderManager.
	 */
	public static final int FAVORITE_LOADER_ID = 209715;
	
	/**
	 * Set on each handleFavorite call and read later by onCreateLoader and onLoadFinished.
	 */
	private boolean isAddAction = false;
	
	private FragmentActivity activity = null;
	private FavoriteSuccessListener listener = null;
	
	private Follow follow = null;
	
	public FavoriteUtil(FragmentActivity activity) {
		this.activity = activity;
	}
	
	public void handleFavorite(String buildId, String cityId, FavoriteSuccessListener listener) {
		this.listener = listener;
		follow = new Follow();
		follow.setBuildId(buildId);
		follow.setCityId(cityId);
		// Adds when the building is not yet in the application's follow list and removes when it
		// is, found by contains.
		isAddAction = !isAddedFavorite(follow);
		if (isAddAction)
			MobclickAgent.onEvent(activity, "关注点击");
		else
			MobclickAgent.onEvent(activity, "取消关注");
		
		String uid = null;
		uid = ((ApartmentApplication) activity.getApplication()).getUserId_2();
		if (!TextUtils.isEmpty(uid)) {
			Bundle bundle = new Bundle();
			// The key is literally "&uid=" and onCreateLoader reads it back with the same key.
			bundle.putString("&uid=", uid);
			// restartLoader, not initLoader, so every tap sends a fresh request instead of reusing
			// the last result.
			activity.getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, bundle, loaderCallbacks);
		} else {
			showLoginAlert();
		}
	}
	
	private boolean isAddedFavorite(Follow follow) {
		return ((ApartmentApplication) activity.getApplication()).getFollowList().contains(follow);
	}
	
	private void showLoginAlert() {
		new AlertDialog.Builder(activity)
		.setMessage(activity.getString(R.string.alert_login_message))
		.setPositiveButton(activity.getString(R.string.login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent intent = new Intent(activity.getString(R.string.action_usermainactivity));
				// FLAG_ACTIVITY_BROUGHT_TO_FRONT brings an existing user activity forward rather
				// than stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}).setNegativeButton(activity.getString(R.string.cancel), null).show();
	}
	
	LoaderManager.LoaderCallbacks<Response> loaderCallbacks = new LoaderManager.LoaderCallbacks<Response>() {
		@Override
		public Loader<Response> onCreateLoader(int id, Bundle bundle) {
			String func = (isAddAction ? "addfavorite" : "delfavorite");
			String param = new StringBuilder(ApartmentApplication.getBaseUrl())
			.append("&func=").append(func)
			.append("&uid=").append(bundle.getString("&uid="))
			.append("&buildid=").append(follow.getBuildId())
			.append("&cityid=").append(follow.getCityId())
			.toString();
			LoadContext<Response> loadContext = new LoadContext<Response>();
			loadContext.setFlag(1);
			loadContext.setClazz(Response.class);
			loadContext.setParam(param);
			// Responses are cached for 30 minutes, the same expiration the push service uses.
			return new JsonLoader<Response>(activity, loadContext, new Configuration.CREATOR()
			.setExpiration(30 * 60 * 1000L)
			.setCacheDir(activity.getCacheDir().toString()).create());
		}
		@Override
		public void onLoadFinished(Loader<Response> loader, Response response) {
			// Results that arrive after the activity is gone or finishing are dropped without any
			// UI.
			if (activity == null || activity.isFinishing())	{
				return;
			}
			// A missing response or flag means the load failed; the loader's recorded exception is
			// shown if there is one, otherwise nothing happens.
			if (response == null || response.getFlag() == null) {
				if(loader instanceof JsonLoader){
					JsonLoader jsonLoader = (JsonLoader)loader;
					Exception exption = jsonLoader.getLoadContext().getException();
					if(exption != null) {
						AlertUtil.alertException(activity, exption);
					}
				} 
				return;
			}
			String result = null;
			// Only the exact string "1" counts as success; the check above ensures getFlag is not
			// null.
			boolean isSuccess = response.getFlag().equals("1");
			if (isSuccess) {
				result = activity.getString(isAddAction
						? R.string.alert_add_success
								: R.string.alert_del_success);
			} else {
				result = activity.getString(isAddAction
						? R.string.alert_add_failed
								: R.string.alert_del_failed);
			}
			// The local follow list changes only after the server reports success, so it stays in
			// step with the server.
			if (isAddAction && isSuccess) {
				((ApartmentApplication) activity.getApplication()).addFollow(follow);
				if (listener != null) {
					listener.favoriteSuccessListener(true);
				}
			} else if (!isAddAction && isSuccess) {
				((ApartmentApplication) activity.getApplication()).removeFollow(follow);
				if (listener != null) {
					listener.favoriteSuccessListener(false);
				}
			}
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			
		}

		// The callbacks hold no loader data, so there is nothing to release on reset.
		@Override
		public void onLoaderReset(Loader<Response> loader) {
			
		}
	};
	
	/**
	 * Receives true after a successful add and false after a successful removal; it is not called
	 * on failure.
	 */
	public interface FavoriteSuccessListener {
		public void favoriteSuccessListener(boolean isAddAction);
	}
}
