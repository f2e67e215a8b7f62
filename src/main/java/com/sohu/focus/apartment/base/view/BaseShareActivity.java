/*
 * Connects a page's share button to the share module. showShareDialog asks the subclass for its
 * fields, the dialog calls back sharePerformPlatform with the chosen platform, and the result
 * comes back through the SocialActionListener methods as a toast. The dialog is released in gc
 * when the page is destroyed.
 */
package com.sohu.focus.apartment.base.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorsaria.SocialActionListener;
import com.dorsaria.SocialManager;
import com.dorsaria.SocialManager.Action;
import com.dorsaria.SocialManager.Platform;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Base of the screens with a share button.<br/>
 * The subclass fills shareTitle, shareContent, shareImgUrl and shareUrl in setShareParams (0 when
 * they are ready); showShareDialog then opens the ShareDialog, and the platform picked there gets
 * the share through the share module (SocialManager and its platform adapters).
 */
public abstract class BaseShareActivity extends BaseFragmentActivity implements ShareDialog.OnPerformShare,
		SocialActionListener {

	protected ShareDialog mShareDialog;

	/** 分享标题 */
	protected String shareTitle;

	/** 分享内容 */
	protected String shareContent;

	/** 分享图片地址 */
	protected String shareImgUrl;

	/** 分享链接 */
	protected String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass's onCreate goes on, so it can set its OnShareTypeListener.
		mShareDialog = new ShareDialog(this);
		// The activity is its own share handler, so picking a platform in the dialog ends in
		// sharePerformPlatform.
		mShareDialog.setOnPerformShare(this);
	}

	/**
	 * 设置分享参数
	 *
	 * @return 0 when the share fields are set; any other value shares nothing
	 */
	public abstract int setShareParams();

	/**
	 * 显示分享对话框
	 */
	public void showShareDialog() {
		if (setShareParams() == 0) {
			mShareDialog.show();
		}
	}

	@Override
	public void sharePerformPlatform(SHARE_MEDIA platform, int requestCode) {
		// The keys are the ones the platform adapters read.
		Bundle params = new Bundle();
		params.putString("share_title", shareTitle);
		params.putString("share_description", shareContent);
		params.putString("share_url", shareUrl);
		// An empty or null image url leaves the key out instead of passing an empty value.
		if (!TextUtils.isEmpty(shareImgUrl)) {
			params.putString("share_pic_url", shareImgUrl);
		}
		// The activity is also the listener, so success, failure and cancel each show a toast.
		SocialManager.getInstance().performAction(this, toPlatform(platform), Action.ACTION_SHARE, params, this);
	}

	private static Platform toPlatform(SHARE_MEDIA media) {
		switch (media) {
			case WEIXIN:
				return Platform.PLATFORM_WEICHAT;
			case WEIXIN_CIRCLE:
				return Platform.PLATFORM_WEICHAT_CIRCLE;
			case QQ:
				return Platform.PLATFORM_QQ;
			default:
				// Any other media maps to PLATFORM_WEIBO. Like PLATFORM_QQ, it has no adapter in
				// SocialManager, so the share fails at once and the share_failed toast shows.
				return Platform.PLATFORM_WEIBO;
		}
	}

	@Override
	public void onActionCompleted(Platform platform, Action action, Bundle resultInfo) {
		showToast(getString(R.string.share_success));
	}

	@Override
	public void onActionFailed(Platform platform, Action action, Exception e) {
		showToast(getString(R.string.share_failed));
	}

	@Override
	public void onActionCanceled(Platform platform, Action action) {
		showToast(getString(R.string.share_cancel));
	}

	@Override
	protected void gc() {
		super.gc();
		if (mShareDialog != null) {
			if (mShareDialog.isShowing()) {
				// Dismissed before its gc, so no dialog window is left attached to the closing
				// activity.
				mShareDialog.dismiss();
			}
			mShareDialog.gc();
			mShareDialog = null;
		}
	}
}
