/*
 * Login screen that hosts LoginFragment and adds QQ and Weibo sign-in through SocialManager. A
 * third-party button stores the platform and requests authorisation. On completion this activity
 * requests the user profile, then hands name, id, image and a platform number to the fragment's
 * requestLoginThird. When the fragment reports success, the activity finishes with RESULT_OK and
 * returns the homechannel_bundle extra it was started with.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorsaria.SocialActionListener;
import com.dorsaria.SocialManager;
import com.dorsaria.SocialManager.Action;
import com.dorsaria.SocialManager.Platform;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.LoginFragment;
import com.sohu.focus.apartment.view.fragment.LoginFragment.MeplusListener;
import com.umeng.analytics.MobclickAgent;

public class HomeMePlusLogin extends BaseFragmentActivity implements SocialActionListener {

	private LoginFragment mLoginFragment;
	private Bundle mBundleHomeChannel;
	/**
	 * Platform of the last third-party attempt. It is null until a QQ or Weibo button is pressed,
	 * and while it is null onActivityResult forwards nothing to SocialManager.
	 */
	private SocialManager.Platform mPlatform;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_me);
		initTitle();
		initView();
	}
	
	private void initView() {
		// Read from the starting intent only so it can be passed back unchanged in the success
		// result. It is null if the caller sent none.
		mBundleHomeChannel = getIntent().getBundleExtra("homechannel_bundle");
		initCurrentView();
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewVisable(View.GONE);
		mTitleHelper.setCenterViewText(getResources().getString(R.string.login));
		mTitleHelper.setRightViewText(getResources().getString(R.string.close));
		mTitleHelper.setRightViewOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 HomeMePlusLogin.this.finish();
			}
		});
	}
	
	private void initCurrentView() {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		mLoginFragment = new LoginFragment();
		mLoginFragment.setMeplusListener(new MeplusListener() {
			
			@Override
			public void weiboLogin() {
				mPlatform = Platform.PLATFORM_WEIBO;
				thirdAuthed(mPlatform, Action.ACTION_AUTORIZE);
			}
			
			@Override
			public void successd() {
				Intent it = new Intent();
				it.putExtra("homechannel_bundle", mBundleHomeChannel);
				setResult(RESULT_OK, it);
				HomeMePlusLogin.this.finish();
				
			}
			
			@Override
			public void qqLogin() {
				mPlatform = Platform.PLATFORM_QQ;
				thirdAuthed(mPlatform, Action.ACTION_AUTORIZE);
			}
			
			@Override
			public void changeTitle(String string) {
			}
		});
		t.replace(R.id.meplus_fragment, mLoginFragment);
		t.commit();
		
		
	}
	
	private void thirdAuthed(Platform platfrom, Action action) {
		SocialManager.getInstance().performAction(this, platfrom, action, null, this);
	}
	

	@Override
	public void onActionCompleted(Platform platform, Action action, Bundle bundle) {
		// Two-step flow: a completed authorisation triggers ACTION_SHOW_USER on the same platform,
		// and the profile bundle from that step drives the login.
		if (action == Action.ACTION_AUTORIZE) {
			thirdAuthed(platform, Action.ACTION_SHOW_USER);
		} else if (action == Action.ACTION_SHOW_USER) {
			String username =  bundle.getString("name");
			String headImg = "";
			String uuid = bundle.getString("id");
			// Platform number sent to requestLoginThird: 2 for QQ, 1 for Weibo, and it stays 0 for
			// any other platform. QQ reads the img_large image and Weibo reads img_small.
			int third = 0;
			if (platform == Platform.PLATFORM_QQ) {
				third = 2;
				headImg = bundle.getString("img_large");
				
			} else if (platform == Platform.PLATFORM_WEIBO) {
				third = 1;
				headImg = bundle.getString("img_small");
			}
			MobclickAgent.onEvent(this, "登录成功");
			mLoginFragment.requestLoginThird(third, username, headImg, uuid);
		}
		
	}

	/**
	 * Failures and cancellations are ignored, so the login screen simply stays open.
	 */
	@Override
	public void onActionFailed(Platform platform, Action action,
			Exception exception) {
		
	}

	@Override
	public void onActionCanceled(Platform platform, Action action) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens started during a social action come back here. They are packed into
		// a Bundle and forwarded so SocialManager can continue the action for the stored platform.
		if(mPlatform != null) { 
			Bundle options = new Bundle();
			options.putInt("requestCode", requestCode);
			options.putInt("resultCode", resultCode);
			options.putParcelable("data",data);
			SocialManager.getInstance().performAction(this, mPlatform, Action.ACTION_ACTIVITY_RESULT, options, this);

			
		}
	}

}
