/*
 * Shows the list of buildings picked for comparison, where the user adds entries through a search
 * screen, marks up to five of them and opens a comparison screen with their ids. A single flag,
 * mCurrentIsEdit, switches between two modes. Normal mode toggles each unit's choice flag and
 * keeps mContrastCount in step with it. Edit mode instead toggles each unit's clear flag and shows
 * the delete buttons. Every exit from edit mode goes through completeClick, which resets the clear
 * flags, recounts the chosen units and refreshes the adapter.
 */
package com.sohu.focus.apartment.contrast.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.contrast.adapter.BuildsContrastAdapter;
import com.sohu.focus.apartment.contrast.model.BuildsContrastUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
* @ClassName: BuildsContrastActivity 
* @Description: 楼盘对比页面
*
 */
@SuppressWarnings("deprecation")
@BizAlias(value = "lpdby")
public class BuildsContrastActivity extends BaseFragmentActivity{

	/**
	 * Request code passed to startActivityForResult when opening the search screen.
	 */
	final private int CONTRAST_ACTIVITY = 22;
	/**
	 * Upper bound on units with the choice flag set; stateClickListener refuses another selection
	 * once mContrastCount reaches it.
	 */
	final private int CONTRAST_LIMIT = 5;
	
	ImageView img;
	
	/**
	 *"+添加楼盘"按钮 
	 */
	private TextView mAddBuild;
	/**
	 * 对比按钮
	 */
	private TextView mContrast;
	/**
	 * 删除所有楼盘 按钮
	 */
	private TextView mClearAll;
	/**
	 * 删除选中的楼盘 按钮
	 */
	private TextView mClear;
	/**
	 * 显示的楼盘list
	 */
	private ListView mListView;
	/**
	 * 楼盘Adapter
	 */
	private BuildsContrastAdapter mAdapter;
	/**
	 * 对比的楼盘list 
	 */
	private List<BuildsContrastUnit> mBuildsList = new ArrayList<BuildsContrastUnit>();
	/**
	 * 是否可编辑
	 */
	private boolean mCurrentIsEdit = false;
	
	/**
	 * "+添加楼盘"按钮view
	 */
	private LinearLayout mAddBuildLayout;
	/**
	 * 对比按钮view
	 */
	private LinearLayout mContrastLayout;
	/**
	 * 删除按钮view
	 */
	private LinearLayout mClearLayout;
	
	/**
	 * 已经加入对比列表的楼盘个数
	 */
	private int mContrastCount = 0;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_builds_contrast_layout);
		
		// initView runs first because initData and the mode switching use the layouts and buttons
		// it looks up.
		initView();
		initTitle();
		initData();
	}

	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		//左边按钮
		mTitleHelper.setLeftView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断此刻是否为编辑状态
				if(mCurrentIsEdit) {
					// In edit mode the back arrow only leaves edit mode, and the screen stays
					// open.
					completeClick();
				} else {
					scrollToFinishActivity();
				}
			}
		});
		//title名称
		mTitleHelper.setCenterView("楼盘对比");
		
		//右边按钮文字颜色
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_light_black));
		
		//初始化当前视图状态
		currentShowState(mCurrentIsEdit);
	}
	

	/**
	 * 初始化视图
	 */
	private void initView() {
		//初始化各按钮
		mAddBuild = (TextView)findViewById(R.id.add_build);
		mContrast = (TextView)findViewById(R.id.contrast_textview);
		mClearAll = (TextView)findViewById(R.id.clear_all_builds);
		mClear = (TextView)findViewById(R.id.clear_choice_builds);
		//初始化各按钮的view
		mAddBuildLayout = (LinearLayout)findViewById(R.id.add_build_layout);
		mContrastLayout = (LinearLayout)findViewById(R.id.contrast_layout);
		mClearLayout = (LinearLayout)findViewById(R.id.clear_layout);

		//初始化list
		mListView = (ListView)findViewById(R.id.contrast_build_list);
		mAdapter = new BuildsContrastAdapter(BuildsContrastActivity.this , mBuildsList);
		mAdapter.setListener(new BuildsContrastAdapter.ChoiceListener() {
			
			@Override
			public void changeChoiceImage(BuildsContrastUnit u) {
				// The current mode is passed along, so one click callback toggles the clear flag
				// in edit mode and the choice flag in normal mode.
				stateClickListener(mCurrentIsEdit, u);
			}

			@Override
			public void stateShow(BuildsContrastUnit u,ImageView img) {
				stateShowListener(mCurrentIsEdit,u,img);
			}
		});
		mListView.setAdapter(mAdapter);
	}
	/**
	 * 初始化数据和按钮监听
	 */
	private void initData() {
		
		mCurrentIsEdit = false;
		
		//初始化"添加楼盘"按钮监听
		mAddBuildLayout.setOnClickListener(new AddBuildListener());
		//初始化"对比"按钮监听
		mContrast.setOnClickListener(new ContrastListener());
		//初始化"全部清空" 按钮监听
		mClearAll.setOnClickListener(new ClearAllListener());
		//初始化"清空选择" 按钮监听
		mClear.setOnClickListener(new ClearChoiceListener());
		
		//初始时标题栏边上的编辑按钮不显示
		hideEdit();
		
	}
	
	/**
	 * 
	* @Title: hideEdit 
	* @Description: 如果列表没有楼盘，让标题栏的“编辑”按钮隐藏
	 */
	private void hideEdit() {
		
		// Only hides the button and never shows it; showEdit does the opposite once the list has
		// entries.
		if(mBuildsList.size()==0) {
			mTitleHelper.setRightViewHide();
		}
		return;
	}
	
	/**
	 * 
	* @Title: showEdit 
	* @Description: 如果列表有楼盘，让标题栏的“编辑”按钮显示
	 */
	private void showEdit() {
		
		if(mBuildsList.size() > 0) {
			mTitleHelper.setRightViewTextShow();
		}
		return;
	}
	
	
	/**
	 * 
	* @ClassName: AddBuildListener 
	* @Description: "+添加楼盘按钮 监听"
	*
	 */
	private class AddBuildListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildsContrastActivity.this, "+点击添加楼盘");

			//跳转到搜索页面		
			BizIntent intent = new BizIntent(BuildsContrastActivity.this,RelationSearchActivity.class);

			// The group ids already in the list go to the search screen as "containBuilds".
			ArrayList<String> containBuilds = initContainBuilds();
			intent.putStringArrayListExtra("containBuilds", containBuilds);
			intent.putExtra("from", 16);
			startActivityForResult(intent, CONTRAST_ACTIVITY);
			overridePendingTransitions();
		}

	}

	
	/**
	 * 
	* @ClassName: ContrastListener 
	* @Description: “对比”按钮监听
	*
	 */
	private class ContrastListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildsContrastActivity.this,"对比");
			if(mBuildsList.size() == 0) {
				showToast("请添加需要对比的楼盘");
			} else {
				// Builds comma-joined id strings from the chosen units only, for example group ids
				// A and B with city ids 1 and 2 give "A,B," and "1,2," before trimming.
				StringBuilder ids = new StringBuilder();
				StringBuilder cityIds = new StringBuilder();
				BizIntent intent = new BizIntent(BuildsContrastActivity.this, BuildComparitionActivity.class);					
				for(int i =0;i<mBuildsList.size();i++)  {
					if(mBuildsList.get(i).ismIsChoiceImg()) {
						ids.append(mBuildsList.get(i).getGroupId()+",");
						cityIds.append(mBuildsList.get(i).getmCityId()+",");
					}
				}
				// Both builders gain exactly one trailing comma per chosen unit, so a non-empty
				// ids means cityIds also has a comma to drop. An empty ids means nothing was
				// chosen, which only shows a toast.
				if(ids.length() >0 ) {
					ids.deleteCharAt(ids.length()-1);
					cityIds.deleteCharAt(cityIds.length()-1);
					intent.putExtra("groupIds", ids.toString());
					intent.putExtra("cityIds", cityIds.toString());
					startActivity(intent);
					overridePendingTransitions();
				} else {
					showToast("请选择需要对比的楼盘");
				}
			}

		}
	}
	
	
	/**
	 * 
	* @ClassName: ClearAllListener 
	* @Description: "全部清空 "按钮监听
	*
	 */
	private class ClearAllListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			FocusAlertDialog.Builder builder1 =  new FocusAlertDialog.Builder(BuildsContrastActivity.this);
			builder1.setTitle("提示").setMessage("您确定要清除全部楼盘吗?").setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.clear, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clear buttons are visible only in edit mode, so completeClick here
					// switches back to normal mode, resets the count to zero and hides the edit
					// button for the now empty list.
					mBuildsList.clear();
					completeClick();
				}
			}).setCancelable(true).create().show();
		}
	}
	
	
	/**
	 * 
	* @ClassName: ClearChoiceListener 
	* @Description: "清空选择 "按钮监听
	*
	 */
	private class ClearChoiceListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each unit with its clear flag set is removed through the iterator, so the list can
			// shrink while it is being walked.
			boolean gotChoicedBuilds = false;
			Iterator<BuildsContrastUnit> it = mBuildsList.iterator();
			while(it.hasNext()) {
				BuildsContrastUnit u = it.next();
				if(u.ismIsClear()) {
					it.remove();
					gotChoicedBuilds = true;
				}
			}
			
			if(!gotChoicedBuilds) {
				showToast("请勾选需要删除的楼盘");
			} else {
				mAdapter.updata();
				// Deleting the last unit leaves edit mode at once, because an empty list cannot
				// stay in edit mode.
				if(mBuildsList.size() == 0) {
					completeClick();
				}
			}
		}
	}
	
	
	/**
	 * 
	* @Title: stateClickListener 
	* @Description: 在列表中点击图片后的行为
	* @param @param currentIsEdit
	* @param @param u 
	* @return void 
	* @throws
	 */
	public void stateClickListener(boolean currentIsEdit,BuildsContrastUnit u) {
		// In edit mode the clear flag flips freely, with no limit.
		if(currentIsEdit) {
			if(u.ismIsClear()) {
				u.setmIsClear(false);
			} else {
				u.setmIsClear(true);
			}
		} else {
			/**
			 *  此时列表处于普通状态,可以选择对比此楼盘
			 *  1.如果已达到五个，当前不选择，并提示，可以同时对比5个楼盘
			 *  2.如果当前处于选中状态，变为不选中
			 *  3.如果当前处于不选中状态，变为选中
			 */
			
			/*当前可此楼盘处于选中状态，点击后变为未选中*/
			if(u.ismIsChoiceImg()) {
				// The guard keeps the count from going below zero.
				if(mContrastCount > 0) {
					mContrastCount--;
				}
				u.setmIsChoiceImg(false);
			} else {
				/* 如果已达到对比楼盘个数限制,当前不选择，并提示 */
				if(mContrastCount == CONTRAST_LIMIT) {
					showToast("最多可同时对比"+CONTRAST_LIMIT+"个楼盘");
				} else {
					u.setmIsChoiceImg(true);
					mContrastCount ++;
				}
			}
		}
	}
	
	
	/**
	 * 
	* @Title: stateShowListener 
	* @Description: 在列表中点击图片后，显示的图片变化
	* @param @param currentIsEdit
	* @param @param u 
	* @return void 
	* @throws
	 */
	public void stateShowListener(boolean currentIsEdit,BuildsContrastUnit u,ImageView img) {
		// The same two images show the clear flag in edit mode and the choice flag otherwise, so
		// switching modes and calling updata redraws the other flag.
		if(currentIsEdit){
			if(u.ismIsClear()) {
				img.setImageResource(R.drawable.builds_contrast_choice_img);
			} else {
				img.setImageResource(R.drawable.builds_contrast_unchoice_img);
			}
		} else {
			if(u.ismIsChoiceImg()) {
				img.setImageResource(R.drawable.builds_contrast_choice_img);
			} else {
				img.setImageResource(R.drawable.builds_contrast_unchoice_img);
			}
		}
	}
	
	
	/**
	 * 
	* @Title: currentShowState 
	* @Description: 当前状态的视图
	* @param @param currentIsEdit 
	* @return void 
	* @throws
	 */
	private void currentShowState(boolean currentIsEdit) {
		// A request to enter edit mode with an empty list returns before mCurrentIsEdit changes,
		// so the title button and layouts stay in normal mode.
		if(currentIsEdit) {
			
			/*列表为空时不进入编辑状态*/
			if(mBuildsList.size() == 0) {
				return;
			}
			editLogic();
		} else {
			normalLogic();
		}
		
		/*更新状态模式*/
		mCurrentIsEdit = currentIsEdit;
	}
	
	
	/**
	 * 
	* @Title: initListClearMark 
	* @Description: 初始化列表中的清除标记
	* @param  
	* @return void 
	* @throws
	 */
	public void initListClearMark() {
		// Resets every clear flag so the next edit session starts with nothing marked.
		for(int i = 0;i<mBuildsList.size();i++) {
			mBuildsList.get(i).setmIsClear(false);
		}
	}
	

	/**
	 * Recounts the chosen units from the list, so the count drops when chosen units were deleted;
	 * for example, three chosen with one of them deleted gives 2.
	 */
	public void initContrastCount() {
		mContrastCount = 0;
		for(int i=0;i<mBuildsList.size();i++) {
			if(mBuildsList.get(i).ismIsChoiceImg()) {
				mContrastCount ++;
			}
		}
	}
	
	/**
	 * 
	* @Title: editLogic 
	* @Description: 编辑状态下的逻辑 
	* @return void 
	* @throws
	 */
	private void editLogic() {
		// In edit mode the right title button reads "完成" and ends editing through completeClick.
		mTitleHelper.setRightViewText("完成");
		mTitleHelper.setRightViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				completeClick();
			}
		});
		
		//"+添加楼盘"板块隐藏，显示"删除所有""删除选择按钮"。
		mAddBuildLayout.setVisibility(View.GONE);
		showClearLayout();
	}
	
	
	/**
	 * 
	* @Title: completeClick 
	* @Description: 完成按钮逻辑 
	* @param  
	* @return void 
	* @throws
	 */
	private void completeClick() {
		/*点击完成按钮后，改变当前状态，并退出编辑状态*/
		currentShowState(!mCurrentIsEdit);
		/*清除了完成状态，则初始列表勾选的标记清空*/
		initListClearMark();
		/*初始列表中已选择编号数量*/
		initContrastCount();
		/*更新列表状态*/
		mAdapter.updata();
		// Runs after the mode change so the edit button is hidden when deletions left the list
		// empty.
		hideEdit();
	}
	
	/**
	 * 
	* @Title: normalLogic 
	* @Description: 非编辑状态下的逻辑
	* @param  
	* @return void 
	* @throws
	 */
	private void normalLogic() {
		// In normal mode the right button enters edit mode; with an empty list currentShowState
		// ignores the request.
		mTitleHelper.setRightViewText("编辑");
		mTitleHelper.setRightViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentShowState(!mCurrentIsEdit);
				mAdapter.updata();
			}
		});
		
		//显示"+添加楼盘"板块。
		mAddBuildLayout.setVisibility(View.VISIBLE);
		//"全部清空""删除选择按钮"部分隐藏，
		showContrastLayout();
	}
	
	/**
	 * 
	* @Title: showContrastLayout 
	* @Description: 显示对比按钮
	* @param  
	* @return void 
	* @throws
	 */
	private void showContrastLayout() {
		// The compare row and the delete row are shown one at a time; normal mode shows the
		// compare row.
		mContrastLayout.setVisibility(View.VISIBLE);
		mClearLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 
	* @Title: showClearLayout 
	* @Description: 显示“已选”“清空”按钮
	* @param  
	* @return void 
	* @throws
	 */
	private void showClearLayout() {
		// Edit mode shows the delete row and hides the compare row.
		mContrastLayout.setVisibility(View.GONE);
		mClearLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK) {
			// On RESULT_OK the chosen search entry arrives as a serializable extra. Its group id,
			// city id, name and recommend ratio are copied into a new unit that is added through
			// the adapter.
			KeyWordUnit.KeyWordData chosenBuild =	(KeyWordUnit.KeyWordData)data.getSerializableExtra("keyWordData");
			BuildsContrastUnit buildData = new BuildsContrastUnit();
			buildData.setGroupId(chosenBuild.getGroupId());
			buildData.setmCityId(chosenBuild.getCityId());
			buildData.setmBuildName(chosenBuild.getName());
			buildData.setmRecommend(chosenBuild.getRecommendRatio());
			mAdapter.addBuild(buildData);
			
			// The list now has at least one unit, so the edit button is shown.
			showEdit();
		}
	}
	
	
	/**
	 * 
	* @Title: initContainBuilds 
	* @Description: 初始化list页面已经包含的楼盘
	* @param @return 
	* @return ArrayList<String> 
	* @throws
	 */
	private ArrayList<String> initContainBuilds() {
		// Ids are collected in list order, and any duplicates stay in.
		ArrayList<String> ids = new ArrayList<String>();
		
		for(int i =0;i<mBuildsList.size();i++) {
			ids.add(mBuildsList.get(i).getGroupId());
		}
		return ids;
	}
	
	/**
	 * 
	* @Title: test 
	* @Description: 测试代码 
	* @param  
	* @return void 
	* @throws
	 */
	public void test() {
		// Adds ten sample units that share one fixed name with the loop index appended and a
		// recommend value of "87".
		for(int i=0;i<10;i++) {
			BuildsContrastUnit buildData = new BuildsContrastUnit();
			buildData.setmBuildName("\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b\u5bcc\u529b"+i);
			buildData.setmRecommend("87");
			mAdapter.addBuild(buildData);
		}
	}
	
	/**
	 * Empties the list and sets the exit animation.
	 */
	public void activityFinish() {
		mBuildsList.clear();
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode the back key leaves edit mode and consumes the event; in all other cases
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(mCurrentIsEdit){
				completeClick();
				return true;  
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
}
