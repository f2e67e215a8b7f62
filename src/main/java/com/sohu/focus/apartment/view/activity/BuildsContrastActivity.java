/*
 * Screen that keeps a list of buildings to compare. It has a normal mode, where rows are ticked
 * for comparison (at most five), and an edit mode, where rows are ticked for removal. The adapter
 * shares mBuildsList and calls back through ChoiceListener to draw and toggle each row's tick, and
 * the current mode decides which flag is used. Buildings arrive from RelationSearchActivity in
 * onActivityResult. The compare button joins the ticked group and city ids into comma-separated
 * extras for BuildComparitionActivity. Leaving edit mode always goes through completeClick, which
 * resets the removal marks, recounts compare ticks and refreshes the list.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.BuildsContrastUnit;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.view.adapter.BuildsContrastAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.FocusAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**楼盘对比页面*/
@BizAlias("lpdby")
public class BuildsContrastActivity extends BaseFragmentActivity{
	
	/**
	 * Request code used when opening the search screen to add a building.
	 */
	final private int CONTRAST_ACTIVITY = 22;
	final private int CONTRAST_LIMIT = 5;
	
	private ListView mListView;
	private TextView mAddBuild;
	private TextView mContrast;
	private TextView mClearAll;
	private TextView mClear;
	
	private LinearLayout mAddBuildLayout;
	private LinearLayout mContrastLayout;
	private LinearLayout mClearLayout;
	
	/**
	 * Same list object the adapter is built with, so rows removed here directly show after
	 * mAdapter.updata().
	 */
	private List<BuildsContrastUnit> mBuildsList = new ArrayList<BuildsContrastUnit>();
	private BuildsContrastAdapter mAdapter;
	/**
	 * True while in edit (removal) mode; read by the row callbacks, the left title button and the
	 * back key.
	 */
	private boolean mCurrentIsEdit = false;
	/**
	 * Number of rows with the compare tick set; stateClickListener adjusts it and
	 * initContrastCount rebuilds it from the flags.
	 */
	private int mContrastCount = 0;
	ImageView img;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_builds_contrast_layout);
		// Views must be found before initTitle, because setting up the title calls
		// currentShowState, which changes the visibility of the layouts; initData comes last
		// because hideEdit uses the title helper.
		initView();
		initTitle();
		initData();
	}
	

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In edit mode the left button only leaves edit mode, as the back key does,
				// instead of closing the screen.
				if(mCurrentIsEdit){
					completeClick();
				}else{
					scrollToFinishActivity();
				}
			}
		});
		mTitleHelper.setCenterView("楼盘对比");
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_gray));
		// mCurrentIsEdit is false here, so this installs the "编辑" button and shows the add and
		// compare bars.
		currentShowState(mCurrentIsEdit);
	}

	private void initView(){
		mAddBuild = (TextView)findViewById(R.id.add_build); 
		mContrast = (TextView)findViewById(R.id.contrast_textview); 
		mClearAll = (TextView)findViewById(R.id.clear_all_builds); 
		mClear = (TextView)findViewById(R.id.clear_choice_builds); 
		mAddBuildLayout = (LinearLayout)findViewById(R.id.add_build_layout); 
		mContrastLayout = (LinearLayout)findViewById(R.id.contrast_layout); 
		mClearLayout = (LinearLayout)findViewById(R.id.clear_layout); 
		mListView = (ListView)findViewById(R.id.contrast_build_list); 
		mAdapter = new BuildsContrastAdapter(this, mBuildsList);
		// The mode is passed in on each call, so the adapter itself never tracks it.
		mAdapter.setListener(new BuildsContrastAdapter.ChoiceListener() {
			@Override
			public void stateShow(BuildsContrastUnit unit,ImageView selectView) {
				stateShowListener(mCurrentIsEdit, unit,selectView);
			}
			
			@Override
			public void changeChoiceImage(BuildsContrastUnit unit) {
				stateClickListener(mCurrentIsEdit, unit);
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	private void initData(){
		mCurrentIsEdit = false;
		mAddBuildLayout.setOnClickListener(new AddBuildListener());
		mContrast.setOnClickListener(new ContrastListener());
		mClearAll.setOnClickListener(new ClearAllListener());
		mClear.setOnClickListener(new ClearChoiceListener());
		
		hideEdit();
	}
	
	private void hideEdit(){
		// With an empty list there is nothing to edit, so the edit button is hidden; showEdit
		// shows it again once a row exists.
		if(mBuildsList.size() == 0){
			mTitleHelper.setRightViewHide();
		}
	}
	
	private void showEdit(){
		if(mBuildsList.size() > 0){
			mTitleHelper.setRightViewTextShow();
		}
	}

	/**
	 * 列表项选择图标点击处理
	 * @param isEdit
	 * @param unit
	 */
	public void stateClickListener(boolean isEdit,BuildsContrastUnit unit){
		// In edit mode only the removal mark flips; compare ticks and mContrastCount stay as they
		// are.
		if(isEdit){
			if(unit.ismIsClear()){
				unit.setmIsClear(false);
			}else{
				unit.setmIsClear(true);
			}
		}else{
			if(unit.ismIsChoiceImg()){
				// Guard keeps the count from going below zero.
				if(mContrastCount > 0){
					mContrastCount--;
				}
				unit.setmIsChoiceImg(false);
			}else{
				// Example: with five rows ticked, tapping a sixth unticked row shows the toast and
				// leaves that row unticked, and the count stays at 5.
				if(mContrastCount == 5){
					showToast("最多可同时对比5个楼盘");
				}else{
					unit.setmIsChoiceImg(true);
					mContrastCount++;
				}
			}
		}
	}
	/**
	 * 根据当前状态设置选择图标
	 * @param isEdit
	 * @param unit
	 * @param selectImg
	 */
	public void stateShowListener(boolean isEdit,BuildsContrastUnit unit,ImageView selectImg){
		// Both modes use the same pair of drawables; only the flag that picks between them
		// differs.
		if(isEdit){
			if(unit.ismIsClear()){
				selectImg.setImageResource(R.drawable.builds_contrast_choice_img);
			}else{
				selectImg.setImageResource(R.drawable.builds_contrast_unchoice_img);
			}
		}else{
			if(unit.ismIsChoiceImg()){
				selectImg.setImageResource(R.drawable.builds_contrast_choice_img);
			}else{
				selectImg.setImageResource(R.drawable.builds_contrast_unchoice_img);
			}
		}
	}
	
	private void currentShowState(boolean isEdit){
		if(isEdit){
			// Asking for edit mode with an empty list returns here, before mCurrentIsEdit is set,
			// so the screen stays in normal mode.
			if(mBuildsList.size() != 0){
				editLogic();
			}else{
				return;
			}
		}else{
			normalLogic();
		}
		
		// The flag changes only after the views for the new mode are in place.
		mCurrentIsEdit = isEdit;
	}
	
	public void initListClearMark(){
		for(int i = 0;i < mBuildsList.size();i ++){
			mBuildsList.get(i).setmIsClear(false);
		}
	}
	
	/**
	 * Recounting from the flags keeps the count right after ticked rows have been deleted.
	 */
	public void initContrastCount(){
		mContrastCount = 0;
		for(int i = 0;i < mBuildsList.size();i ++){
			if(mBuildsList.get(i).ismIsChoiceImg()){
				mContrastCount++;
			}
		}
	}
	
	private void editLogic(){
		mTitleHelper.setRightViewText("完成");
		mTitleHelper.setRightViewOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				completeClick();
			}
		});
		// In edit mode the add bar is hidden and the compare bar is swapped for the clear bar.
		mAddBuildLayout.setVisibility(View.GONE);
		showClearLayout();
	}
	
	private void completeClick(){
		// Reached from edit mode, so the toggle returns to normal mode. After that, removal marks
		// are cleared, compare ticks are recounted, the list is redrawn, and the edit button is
		// hidden if the list is now empty.
		currentShowState(!mCurrentIsEdit);
		initListClearMark();
		initContrastCount();
		mAdapter.updata();
		hideEdit();
	}
	
	private void normalLogic(){
		mTitleHelper.setRightViewText("编辑");
		mTitleHelper.setRightViewOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enters edit mode, or does nothing if the list is empty (see currentShowState).
				currentShowState(!mCurrentIsEdit);	
			}
		});
		mAddBuildLayout.setVisibility(View.VISIBLE);
		showContrastLayout();
	}
	
	private void showContrastLayout(){
		mContrastLayout.setVisibility(View.VISIBLE);
		mClearLayout.setVisibility(View.GONE);
	}
	
	private void showClearLayout(){
		mContrastLayout.setVisibility(View.GONE);
		mClearLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result adds a row; the data must carry a KeyWordUnit.KeyWordData under
		// "keyWordData".
		if(resultCode == RESULT_OK){
			KeyWordUnit.KeyWordData keyData = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
			BuildsContrastUnit unit = new BuildsContrastUnit();
			unit.setGroupId(keyData.getGroupId());
			unit.setmCityId(keyData.getCityId());
			unit.setmBuildName(keyData.getName());
			unit.setmRecommend(keyData.getRecommendRatio());
			mAdapter.addBuild(unit);
			// Shows the edit button now that the list has at least one row.
			showEdit();
		}
	}
	
	private class AddBuildListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			BizIntent intent = new BizIntent(BuildsContrastActivity.this, RelationSearchActivity.class);
			// Group ids already in the list are sent along to the search screen.
			ArrayList<String> containBuildsList = initContainBuilds();
			intent.putStringArrayListExtra("containBuilds", containBuildsList);
			intent.putExtra("from", 16);
			startActivityForResult(intent, CONTRAST_ACTIVITY);
			overridePendingTransitions();
		}
	}
	
	private class ContrastListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(mBuildsList.size() != 0){
				StringBuilder groupIds = new StringBuilder();
				StringBuilder cityIds = new StringBuilder();
				BizIntent intent = new BizIntent(BuildsContrastActivity.this, BuildComparitionActivity.class);
				// Only compare-ticked rows are joined. Example: ticked rows with group ids 11 and
				// 12 give "11,12,", which is trimmed to "11,12". City ids are appended in the same
				// order, so their positions match.
				for(int i = 0;i < mBuildsList.size();i ++){
					if(mBuildsList.get(i).ismIsChoiceImg()){
						groupIds.append(mBuildsList.get(i).getGroupId()+",");
						cityIds.append(mBuildsList.get(i).getmCityId()+",");
					}
				}
				if(groupIds.length() > 0){
					
					// Drops the trailing comma. cityIds is never empty here, because it is
					// appended together with groupIds.
					groupIds.deleteCharAt(groupIds.length()-1);
					cityIds.deleteCharAt(cityIds.length()-1);
					intent.putExtra("groupIds", groupIds.toString());
					intent.putExtra("cityIds", cityIds.toString());
					startActivity(intent);
					overridePendingTransitions();
				}else{
					showToast("请选择需要对比的楼盘");
				}
				
			}else{
				showToast("请添加需要对比的楼盘");
			}
			
		}
	}
	
	private class ClearAllListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			new FocusAlertDialog.Builder(BuildsContrastActivity.this)
			.setTitle("提示")
			.setMessage("您确定要清除全部楼盘吗?")
			.setNegativeButton(R.string.cancel,null)
			.setPositiveButton(R.string.clear , new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empties the shared list, then completeClick leaves edit mode, refreshes the
					// adapter and hides the edit button.
					mBuildsList.clear();
					completeClick();
				}
			})
			.setCancelable(true)
			.create()
			.show();
		}
	}
	
	private class ClearChoiceListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			boolean isClear = false;
			// Removing through the iterator avoids a ConcurrentModificationException while
			// deleting during the loop.
			Iterator<BuildsContrastUnit> iterator = mBuildsList.iterator(); 
			while(iterator.hasNext()){
				BuildsContrastUnit unit = iterator.next();
				if(unit.ismIsClear()){
					iterator.remove();
					isClear = true;
				}
			}
			
			if(!isClear){
				showToast("请勾选需要删除的楼盘");
			}else{
				mAdapter.updata();
				// If every row is gone, leave edit mode; otherwise stay in edit mode so more rows
				// can be removed.
				if(mBuildsList.size() == 0){
					completeClick();
				}
			}
		}
	}
	
	private ArrayList<String> initContainBuilds(){
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0;i < mBuildsList.size();i ++){
			list.add(mBuildsList.get(i).getGroupId());
		}
		return list;
	}
	
	/**
	 * Adds ten rows through the adapter with a long name and recommendation "87", and sets no
	 * group or city id.
	 */
	public void test(){
		for(int i = 0;i < 10;i ++){
			BuildsContrastUnit unit = new BuildsContrastUnit();
			unit.setmBuildName("富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力富力"+i);
			unit.setmRecommend("87");
			mAdapter.addBuild(unit);
		}
	}
	
	/**
	 * Empties the list and applies the slide-out exit animation.
	 */
	public void activityFinish(){
		mBuildsList.clear();
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and consumes the key; otherwise the default
		// handling runs.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&mCurrentIsEdit){
			completeClick();
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
