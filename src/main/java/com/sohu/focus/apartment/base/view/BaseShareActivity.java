package com.sohu.focus.apartment.base.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Base of the screens with a share button.<br/>
 * The subclass fills shareTitle, shareContent, shareImgUrl and shareUrl in setShareParams (0 when
 * they are ready); showShareDialog then opens the ShareDialog, and the platform picked there gets
 * the share through Umeng.
 */
public abstract class BaseShareActivity extends BaseFragmentActivity implements ShareDialog.OnPerformShare {

	protected ShareDialog mShareDialog;

	/** 分享标题 */
	protected String shareTitle;

	/** 分享内容 */
	protected String shareContent;

	/** 分享图片地址 */
	protected String shareImgUrl;

	/** 分享链接 */
	protected String shareUrl;

	private final UMShareListener mShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast(getString(R.string.share_success));
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast(getString(R.string.share_failed));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast(getString(R.string.share_cancel));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass's onCreate goes on, so it can set its OnShareTypeListener.
		mShareDialog = new ShareDialog(this);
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
		ShareAction action = new ShareAction(this).setPlatform(platform).setCallback(mShareListener)
				.withTitle(shareTitle).withText(shareContent).withTargetUrl(shareUrl);
		if (!TextUtils.isEmpty(shareImgUrl)) {
			action.withMedia(new UMImage(this, shareImgUrl));
		}
		action.share();
	}

	@Override
	protected void gc() {
		super.gc();
		if (mShareDialog != null) {
			if (mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			mShareDialog.gc();
			mShareDialog = null;
		}
	}
}
