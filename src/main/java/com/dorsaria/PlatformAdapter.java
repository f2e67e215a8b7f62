package com.dorsaria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Social platform's adapter.<br/>
 * Use instance to sub class to adapt different platforms<br/>
 */
public abstract class PlatformAdapter {

	/** User share context */
	protected Context context = null;

	/** User action listener. which use to informed you the action result*/
	protected SocialActionListener listener = null;
	
	/**
	 * Set user action callback listener
	 * @param listener User specified action callback. that can get callback when action is completed.<br/> 
	 */
	public final void setListener(SocialActionListener listener) {
		// Replaces any earlier listener; passing null clears it.
		this.listener = listener;
	}
	
	/**
	 * Keeps the context for subclasses. The listener stays null until setListener is called, so
	 * any callback through it must allow for null.
	 */
	public PlatformAdapter(Context context) {
		this.context = context;
	}

	/**
	 * User authorise via social platform.
	 * @param activity Caller context
	 */
	public abstract void authorize(Activity activity);
	
	/**
	 * User logout from social platform.
	 */
	public abstract void logout();
	
	/**
	 * Get user info from social platform after authorise
	 */
	public abstract void getUserInfo();
	
	/**
	 * User share a special social with some addition info
	 * @param activity Caller context
	 * @param params Customized params. (Be aware that param key should same with Platform's define).
	 */
	public abstract void share(Activity activity, Bundle params);
	
	/**
	 * @return Whether current authorised
	 */
	public abstract boolean isAuthorized();
	
	/**
	 * Call back method when user complete action and need set some results. <br/>
	 * @param outInfo Out information need to pass to caller. <br/>
	 */
	public abstract void onActivityResult(Bundle outInfo);
	
	/**
	 * Destroy social platform over SDK.  use for clear resource and record etc.
	 */
	public abstract void destroy();
}
