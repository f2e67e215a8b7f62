/*
 * Callback contract through which an adapter reports, for each platform action, a completion with
 * result info, a failure with its exception, or a cancellation.
 */
package com.dorsaria;

import android.os.Bundle;

public interface SocialActionListener {
	
	void onActionCompleted(SocialManager.Platform platform, SocialManager.Action action, Bundle resultInfo);
	
	void onActionFailed(SocialManager.Platform platform, SocialManager.Action action, Exception e);
	
	void onActionCanceled(SocialManager.Platform platform, SocialManager.Action action);
}
