/*
 * Base activity that reports resume and pause to MobclickAgent, offers toast helpers, closes on
 * the back key with an animation and implements the loading states by toggling five views. Each
 * set method looks up a state view by id in the activity's content and keeps it in a field; each
 * state method then shows one of the five and hides the other four. All five set methods must be
 * called after the content view is in place and before any state method, since every state method
 * touches every field and an unset one throws NullPointerException.
 */
package com.sohu.focus.apartment.base.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.app.FocusActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Base Activity<br/>
 * 进行一些基本属性的设置<br/>
 * Loading状态的处理<br/>
 * mSucceedView、mRefreshView、mCustomFailedView、mNetErrorView<br/>
 *
 */
public class BaseActivity extends FocusActivity implements ILoadingState{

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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Show Toast.
	 *
	 * @param text the text
	 * @param duration the duration
	 */
	protected void showToast(String text,int duration){
		CommonUtils.makeToast(text, duration);
	}
	
	/**
	 * Show Toast.
	 *
	 * @param text the text
	 */
	protected void showToast(String text){
		CommonUtils.makeToast(text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Show Toast.
	 *
	 * @param resId the res id
	 * @param duration the duration
	 */
	protected void showToast(int resId,int duration){
		CommonUtils.makeToast(resId, duration);
	}

	/**
	 * Show Toast.
	 *
	 * @param resId the res id
	 */
	protected void showToast(int resId){
		CommonUtils.makeToast(resId, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Gets the preference manager.
	 *
	 * @return the preferenceManager
	 */
	protected PreferenceManger getPreferenceManager(){
		return PreferenceManger.getInstance();
	}
	
	/**
	 * The back key is always consumed: the activity finishes and plays alpha_nochange and
	 * slide_out_right as the enter and exit animations. Other keys go to the superclass, and its
	 * result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check backkey down
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.alpha_nochange,
                    R.anim.slide_out_right);
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * init title.
	 */
	protected void initTitle(){
		// The helper is built before the initTitleView hook runs, so a subclass that overrides the
		// hook can already use mTitleHelper.
		mTitleHelper = new TitleHelper(this);
		initTitleView();
	}

	/**
	 * init title view.
	 */
	protected void initTitleView(){
		
	}

	/**
	 * findViewById returns null if the id is not in the current content. That null only surfaces
	 * when a state method runs.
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

	@Override
	public void onCustomFailed() {
		mSucceedView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.GONE);
		mCustomFailedView.setVisibility(View.VISIBLE);
		mCommonFailedView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onCommonFailed() {
		mSucceedView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.GONE);
		mCommonFailedView.setVisibility(View.VISIBLE);
		mCustomFailedView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onSucceed() {
		mSucceedView.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
		mCustomFailedView.setVisibility(View.GONE);
		mCommonFailedView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		mSucceedView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		mCustomFailedView.setVisibility(View.GONE);
		mCommonFailedView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onNetError() {
		mSucceedView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.GONE);
		mCustomFailedView.setVisibility(View.GONE);
		mCommonFailedView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.VISIBLE);
	}
	/**
	 * Reuses the custom failed view as the empty state, so that layout must contain
	 * failed_imageview, default_refresh_tip1 and default_refresh_tip2. A zero id means not given:
	 * a zero image falls back to logo_default, while a zero text id leaves the old text. For
	 * example, (0, t, 0) shows the default logo, sets the title from t and keeps the previous
	 * content text.
	 */
	@Override
	public void onLoadEmpty(int imgResId, int tipsTitleId, int tipsContentId) {
		onCustomFailed();
		if(imgResId!=0){
			((ImageView) mCustomFailedView.findViewById(R.id.failed_imageview)).setImageResource(imgResId);
		}else{
			((ImageView) mCustomFailedView.findViewById(R.id.failed_imageview)).setImageResource(R.drawable.logo_default);
		}
		if(tipsTitleId!=0){
			((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip1)).setText(tipsTitleId);
		}
		if(tipsContentId!=0){
			((TextView) mCustomFailedView.findViewById(R.id.default_refresh_tip2)).setText(tipsContentId);
		}
	}

	/**
	 * Shows the common failed view and binds its default_faild_btn to the listener. Each call
	 * replaces the previous click handler, and a null listener throws only when the button is
	 * clicked.
	 */
	@Override
	public void onCommonFailed(final onReloadListener onReloadListener) {
		onCommonFailed();
		mCommonFailedView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadListener.onReload();
			}
		});
	}

	/**
	 * Same as the common failed case, but it binds the net error view's own default_faild_btn.
	 */
	@Override
	public void onNetError(final onReloadListener onReloadListener) {
		onNetError();
		mNetErrorView.findViewById(R.id.default_faild_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadListener.onReload();
			}
		});
	}
	
	/**
	 * overridePendingTransition.
	 */
	protected void overridePendingTransitions(){
		// getParent is non-null when this activity is embedded in another, and the transition is
		// then applied to that parent. The new screen slides in from the right.
		Activity parentActivity = getParent();
		if (null == parentActivity){
			overridePendingTransition(R.anim.slide_in_right,
                    R.anim.alpha_nochange);
		}
		else{
			parentActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.alpha_nochange);
		}
	}

	/**
	 * gc runs after the superclass teardown, so subclasses override the empty hook as their
	 * cleanup step.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gc();
		
	}

	/**
	 * 垃圾清理.
	 */
	protected void gc(){
	}
}
