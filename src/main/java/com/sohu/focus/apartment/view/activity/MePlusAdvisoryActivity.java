/*
 * Shows a screen whose body is a MeplusMessageListFragment placed into its container on creation,
 * with a title bar whose left action finishes through scrollToFinishActivity.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.MeplusMessageListFragment;
import com.umeng.analytics.MobclickAgent;

@BizAlias(value = "wdzx")
public class MePlusAdvisoryActivity extends BaseFragmentActivity {
	
	protected ImageView consultHasViewIv;
	
	private int questionCount;
	private boolean isFromPush;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.meplus_advisory_activity);
        
        initTitle();
        initView();
        
        MobclickAgent.onEvent(this, "我的咨询");
    }

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Left text is a few spaces, set before the click listener.
		mTitleHelper.setLeftViewText("  ");
		mTitleHelper.setLeftView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		mTitleHelper.setCenterView("我的咨询");
	}
	
	private void initView(){
		replaceGroupFragment(R.id.meplus_advisory_changedll, new
				MeplusMessageListFragment(), false);
	}
	
    /**
     * Replaces whatever the container holds; with addToBackStack false, back does not bring back
     * an empty container. commitAllowingStateLoss commits even after state is saved, at the cost
     * of losing the change on restore.
     */
    private void replaceGroupFragment(int contentID, Fragment newFragment,
                                      boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(contentID, newFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
