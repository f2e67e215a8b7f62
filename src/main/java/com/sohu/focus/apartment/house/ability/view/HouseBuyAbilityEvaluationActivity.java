/*
 * Runs the buy-ability evaluation flow inside one fragment container and handles its title bar,
 * exit confirmation and sharing. At creation it picks the first fragment: step one when launched
 * with the fromIntelRecommend extra or when no ability_url_params preference is saved, otherwise
 * the result fragment seeded with those saved params. Fragments report their stage through
 * setCurrentFragmentType. That stage controls whether the share icon is shown and how the back key
 * and the left title button exit. Sharing reads the URL and title from the result fragment and
 * logs an analytics event for each share target.
 */
package com.sohu.focus.apartment.house.ability.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.base.view.SingleFragmentShareActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 购房能力评估
 */
@BizAlias(value = "gfnlpgyx")
public class HouseBuyAbilityEvaluationActivity extends SingleFragmentShareActivity implements View.OnClickListener,ShareDialog.OnShareTypeListener{
	
	public static final int MARK_RECOMMEND = 1001;	
	
	/**
	 * This is set in createFragment when saved params exist, or in replaceFragment when a result
	 * fragment is swapped in. The share click reads it.
	 */
	private HouseBuyAbilityStrepFinishFragment resultFragment;
	
	/**
	 * When true, the flow starts at step one even if a saved result exists.
	 */
	private boolean fromIntelRecommend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is read before super.onCreate so it is already set for any base-class code that
		// runs there.
		fromIntelRecommend = getIntent().getBooleanExtra("fromIntelRecommend", false);
		super.onCreate(savedInstanceState);
		
		// Routes share-target taps to the onShareTypeTo callbacks below.
		mShareDialog.setOnShareTypeListener(this);
		super.initTitle();
		MobclickAgent.onEvent(this, "购房能力评估");
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelpler.setLeftViewVisable(View.VISIBLE);
		mTitleHelpler.setRightViewHide();
		mTitleHelpler.setLeftView(this);
		mTitleHelpler.setCenterView("购房能力评估");
	}
	
	/** 2：第三步（未完成）  3：评估结果 */
	private int fragmentType;
	/**
	 * Only type 3 shows the share icon; any other value hides the right view. For example, after a
	 * fragment reports 2, back asks for confirmation, while the initial 0 lets back finish
	 * directly.
	 */
	public void setCurrentFragmentType(int type){
		fragmentType = type;
		if(type == 3){
			Drawable dr = getResources().getDrawable(R.drawable.result_share);
			mTitleHelpler.setRightImageView(dr, this);
		}else{
			mTitleHelpler.setRightViewHide();
		}
	}

	@Override
	public Fragment createFragment() {
		BaseFragment mBaseFragment;
		
		if(fromIntelRecommend){
			mBaseFragment = new HouseBuyAbilityStrepOneFragment(this);
		}else{
			
			boolean hasResultData = false;
			
			// A non-empty saved string is the only test for an earlier result. The string is
			// passed on unchanged as a fragment argument under the same key.
			String data = PreferenceManger.getInstance().getUserStringData("ability_url_params", null);
			if(CommonUtils.notEmpty(data)){
				hasResultData = true;
			}
			
			if(!hasResultData){
				mBaseFragment = new HouseBuyAbilityStrepOneFragment(this);
			}else{
				resultFragment = new HouseBuyAbilityStrepFinishFragment(this);
				Bundle bundle = new Bundle();
				bundle.putString("ability_url_params", data);
				resultFragment.setArguments(bundle);
				mBaseFragment=resultFragment;
			}
		}
		
		return mBaseFragment;
	}
	
	/**
	* 再次评估
	*/
	public Fragment createFragmentForTestAgain(){
		Fragment mBaseFragment;
		// Always returns a new step-one fragment and leaves resultFragment and fragmentType
		// unchanged.
		HouseBuyAbilityStrepOneFragment	strepOneFragment = new HouseBuyAbilityStrepOneFragment(this);
		mBaseFragment = strepOneFragment; 
		return mBaseFragment;
	}
	
	public void replaceFragment(Fragment replaceFragment){
		// Keeps resultFragment pointing at the result fragment now on screen, so the share click
		// reads the current one.
		if(replaceFragment instanceof HouseBuyAbilityStrepFinishFragment){
			resultFragment = (HouseBuyAbilityStrepFinishFragment) replaceFragment;
		}
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.single_fragment_container);
		// The replacement happens only when the container already holds a fragment; otherwise the
		// call does nothing. The same slide-out animation is used for both enter and exit.
		if(fragment != null){
			fm.beginTransaction().setCustomAnimations(R.anim.slide_out_left,R.anim.slide_out_left)
			.replace(R.id.single_fragment_container, replaceFragment).commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_view:
			if(fragmentType == 3){
				super.finish();
			}else if(fragmentType == 2){
				// At stage 2 the user must confirm. The positive button finishes the activity, and
				// cancel only dismisses the dialog.
				new FocusAlertDialog.Builder(this).setMessage("只差一点了，确定退出吗？").setPositiveButton(R.string.confirm, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						HouseBuyAbilityEvaluationActivity.super.finish();
					}
				}).
				setNegativeButton(R.string.cancel,null).setCancelable(true).create().show();
			}else{
				finish();
			}
			break;
		case R.id.right_view_image:
			// The share dialog opens only when the result fragment is not showing its error view
			// and returns a non-null URL. The URL and title are stored first so setShareParams can
			// pick them up.
			if(!resultFragment.getErrorViewShow()){
				MobclickAgent.onEvent(this, "购房能力评估结果分享");
				String url = resultFragment.getShareUrl();
				if(url != null){
					setShareUrl(url);
					String title = resultFragment.getShareTitle();
					setShareTitle(title);
					showShareDialog();
				}
			}
			break;
		}
	}
	
	public void setShareUrl(String url) {
		shareUrl = url;
	}
	
	public void setShareTitle(String title) {
		shareTitle = title;
	}
	
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event and ignores repeats from a held key. It returns false
		// in every case, so the event is reported as unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(fragmentType == 3){
				super.finish();
			}else if(fragmentType == 2){
				new FocusAlertDialog.Builder(this).setMessage("只差一点了，确定退出吗？").setPositiveButton(R.string.confirm, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						HouseBuyAbilityEvaluationActivity.super.finish();
					}
				}).
				setNegativeButton(R.string.cancel,null).setCancelable(true).create().show();			
			}else{
				finish();
			}
		}
		return false;
	}
	
	@Override
	public void showShareDialog() {
		super.showShareDialog();
	}

	@Override
	public void onShareTypeToWeiBo() {
		// Each share callback only logs an analytics event naming the target.
		MobclickAgent.onEvent(this, "楼盘分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "楼盘分享到微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "楼盘分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "楼盘分享到QQ好友");
	}

	@Override
	public int setShareParams() {
		// Fills the base share fields with a fixed image and text and reuses the URL stored by
		// setShareUrl. It returns 0.
		shareImgUrl = "http://cdn.example/app/ability_share.png";
		shareContent = "示例购房助手APP -- 购房能力评估";			
		shareUrl = getShareUrl();
		return 0;
	}
}
