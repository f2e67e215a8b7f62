/*
 * Shared base for the app's fragment activities. It reports page analytics in onResume and
 * onPause, offers toast shortcuts and the title helper, and plays slide animations when pages open
 * or close. A subclass sets its content view, registers the five state views by id, then calls
 * onRefresh, onSucceed or a failure method as its loading goes, and showState keeps exactly one of
 * them visible. onDestroy ends in the gc hook, which subclasses override to release their own
 * resources.
 */
package com.sohu.focus.apartment.base.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.listener.IBaseView;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.umeng.analytics.MobclickAgent;

/**
 * Base FragmentActivity<br/>
 * 标题栏、Toast、页面切换动画<br/>
 * Loading状态的处理：mSucceedView、mRefreshView、mCustomFailedView、mCommonFailedView、mNetErrorView<br/>
 */
public class BaseFragmentActivity extends FragmentActivity implements ILoadingState, IBaseView {

	/** The m title helper. */
	protected TitleHelper mTitleHelper;

	/** 刷新 中视图  */
	protected View mRefreshView;

	/** 加载正常内容视图  */
	protected View mSucceedView;

	/** 客户自定义视图  */
	protected View mCustomFailedView;

	/** 加载常规失败视图  */
	protected View mCommonFailedView;

	/** 网络错误*/
	protected View mNetErrorView;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics SDK can measure each visit of this
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Show Toast.
	 */
	protected void showToast(String text, int duration) {
		// Toasts go through CommonUtils, not through this activity.
		CommonUtils.makeToast(text, duration);
	}

	/**
	 * Show Toast.
	 */
	protected void showToast(String text) {
		CommonUtils.makeToast(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Show Toast.
	 */
	protected void showToast(int resId, int duration) {
		CommonUtils.makeToast(resId, duration);
	}

	/**
	 * Show Toast.
	 */
	protected void showToast(int resId) {
		CommonUtils.makeToast(resId, Toast.LENGTH_SHORT);
	}

	/**
	 * Gets the preference manager.
	 */
	protected PreferenceManger getPreferenceManager() {
		// The shared singleton, so every activity sees the same preferences.
		return PreferenceManger.getInstance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page with the slide-out animation; other keys go on as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			scrollToFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * init title: the title bar of the content view must already be set.
	 */
	protected void initTitle() {
		mTitleHelper = new TitleHelper(this);
		// Runs after the helper exists, so overrides may use mTitleHelper.
		initTitleView();
	}

	/**
	 * init title view.
	 */
	protected void initTitleView() {

	}

	/**
	 * 关闭页面，从左向右滑出
	 */
	public void scrollToFinishActivity() {
		finish();
		// Set right after finish so it applies to this close: the page below stays still while
		// this one slides out to the right.
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
	}

	/**
	 * 关闭页面，从上向下滑出
	 */
	protected void scrollFromTopToFinishActivity() {
		finish();
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
	}

	/**
	 * 开启页面的动画：从右向左滑入
	 */
	protected void overridePendingTransitions() {
		// An activity inside a tab host (getParent() != null) hands the transition to its parent,
		// which owns the window.
		Activity parentActivity = getParent();
		if (null == parentActivity) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
		} else {
			parentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_nochange);
		}
	}

	/**
	 * 开启页面的动画：从下向上滑入
	 */
	protected void overridePendgingTransitionsFromBottomToTop() {
		// Same hand-off to the parent as overridePendingTransitions, with the slide coming from
		// the bottom.
		Activity parentActivity = getParent();
		if (null == parentActivity) {
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_nochange);
		} else {
			parentActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_nochange);
		}
	}

	/**
	 * The ids name views of the current content view, so call these after setContentView.
	 */
	@Override
	public void setSucceedView(int layoutResID) {
		mSucceedView = findViewById(layoutResID);
	}

	@Override
	public void setCustomFailedView(int layoutResID) {
		mCustomFailedView = findViewById(layoutResID);
	}

	@Override
	public void setRefreshView(int layoutResID) {
		mRefreshView = findViewById(layoutResID);
	}

	@Override
	public void setCommonFailedView(int layoutResID) {
		mCommonFailedView = findViewById(layoutResID);
	}

	@Override
	public void setNetErrorView(int layoutResID) {
		mNetErrorView = findViewById(layoutResID);
	}

	/**
	 * Shows the one view of the five that stands for the state and hides the others. All five
	 * setters must have been called first, as in BaseActivity.
	 */
	private void showState(View shown) {
		View[] views = {mSucceedView, mRefreshView, mCustomFailedView, mCommonFailedView, mNetErrorView};
		// Example: onRefresh makes mRefreshView VISIBLE and sets the other four GONE, so they take
		// no layout space.
		for (View view : views) {
			view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onCustomFailed() {
		showState(mCustomFailedView);
	}

	@Override
	public void onCommonFailed() {
		showState(mCommonFailedView);
	}

	@Override
	public void onSucceed() {
		showState(mSucceedView);
	}

	@Override
	public void onRefresh() {
		showState(mRefreshView);
	}

	@Override
	public void onNetError() {
		showState(mNetErrorView);
	}

	/**
	 * Empty state: the custom failed view with its failed_imageview, default_refresh_tip1 and
	 * default_refresh_tip2. Image id 0 shows logo_default; text id 0 keeps the text.
	 */
	@Override
	public void onLoadEmpty(int imgResId, int tipsTitleId, int tipsContentId) {
		// Example: onLoadEmpty(0, someTitleId, 0) shows logo_default, sets the first tip and
		// leaves the second tip as it was.
		onCustomFailed();
		((ImageView) mCustomFailedView.findViewById(R.id.failed_imageview))
				.setImageResource(imgResId != 0 ? imgResId : R.drawable.logo_default);
		if (tipsTitleId != 0) {
			((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip1)).setText(tipsTitleId);
		}
		if (tipsContentId != 0) {
			((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip2)).setText(tipsContentId);
		}
	}

	@Override
	public void onCommonFailed(final onReloadListener onReloadListener) {
		onCommonFailed();
		// Each call replaces the button's listener, so only the latest reload callback runs.
		mCommonFailedView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadListener.onReload();
			}
		});
	}

	@Override
	public void onNetError(final onReloadListener onReloadListener) {
		onNetError();
		// The same button id inside the net error view; each view keeps its own listener.
		mNetErrorView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadListener.onReload();
			}
		});
	}

	@Override
	public void garbageDisposal() {
	}

	@Override
	public void startCustomService(Intent intent) {
		startService(intent);
	}

	@Override
	public void startCustomActivity(Intent intent) {
		// The one-argument form keeps this page open.
		startCustomActivity(intent, false);
	}

	/**
	 * As in BaseFragment: with isActivityFinished this page closes and the slide-in animation is
	 * applied; otherwise the launch keeps the default animation.
	 */
	@Override
	public void startCustomActivity(Intent intent, boolean isActivityFinished) {
		startActivity(intent);
		if (isActivityFinished) {
			finish();
			// Called after finish, so the slide-in applies to the switch to the new page.
			overridePendingTransitions();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the framework's teardown; subclasses release their resources by overriding
		// gc.
		gc();
	}

	/**
	 * 垃圾清理.
	 */
	protected void gc() {
	}
}
