/*
 * Edits one building unit of an inspection task: elevator count, floor count, households per floor
 * and four groups of photos. The unit comes from the intent's "unit" extra. When a local database
 * record exists for the same group, building, unit and user, it prefills the fields and the
 * per-floor list. Text watchers keep the per-floor list in step with the floor and household
 * fields, and the adapter's onChanged callback edits single floors. The base activity's hooks use
 * getUnitData to save to the database, to compare against the tempData snapshot, and to check that
 * required fields and photos are filled.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.inspect.adapter.UnitTaskFloorListAdpater;
import com.sohu.focus.apartment.inspect.model.HouseHoldModel;
import com.sohu.focus.apartment.inspect.model.IBUnitTaskModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@BizAlias("dyrwxqy")
public class IBUnitTaskSubmitActivity extends AbsInspenctBuildsActivity implements
		View.OnClickListener,UnitTaskFloorListAdpater.OnNumberChanged{
	private UnitTaskFloorListAdpater floorAdapter;
	private PhotoShowInspectFragment uploadUnitFragment = null;
	private PhotoShowInspectFragment uploadElevatorFragment = null;
	private PhotoShowInspectFragment uploadFloorFragment = null;
	private PhotoShowInspectFragment uploadHouseholdFragment = null;
	private EditText unitName;
	private EditText unitElevator;
	private EditText unitFloor;
	private EditText firstFloor;
	/**
	 * Per-floor household counts shown by floorAdapter. The adapter holds this same list, so the
	 * watchers change it in place and then only notify.
	 */
	private List<HouseHoldModel> floorListData = new ArrayList<HouseHoldModel>();
	private AutoHeightListView floorListView;

	private IBDataBaseController ibDataBase;
	/**
	 * unitData is the database record found at load time, or null. tempData is the snapshot that
	 * isDataChanged compares against, and netData is the unit passed in the intent.
	 */
	private IBUnitTaskModel.IBUnitTaskData unitData;
	private IBUnitTaskModel.IBUnitTaskData tempData;
	private IBUnitTaskModel.IBUnitTaskData netData;
	private String mBuildsName = "www";
	private String loudongId;
	private String loudongName;
	private Button saveBtn;
	private RelativeLayout floorListLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before getData, because getData writes into the fields and into the
		// adapter that initView creates.
		setContentView(R.layout.layout_unittask_submit);
		initTitle();
		initView();
		getData();
		//初始化保存按钮状态
		setReceiveTaskStatus(isReceivedTask);
		setUploadFragmentClickable();
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setRightView("审核标准",this);
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.mRightTextView.setTextColor(getResources().getColor(R.color.new_text_light_black));
		mTitleHelper.setLeftViewOnClickListener(this);
		mTitleHelper.setCenterViewText("单元信息");
	}

	private void initView() {
		unitName = (EditText) findViewById(R.id.unit_name_edittext);
		unitElevator = (EditText) findViewById(R.id.unit_elevator_edittext);
		unitFloor = (EditText) findViewById(R.id.unit_floor_edittext);
		firstFloor = (EditText) findViewById(R.id.first_floor_edittext);

		saveBtn = (Button) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);

		unitElevator.setOnClickListener(new EditTextClickListner());
		unitFloor.setOnClickListener(new EditTextClickListner());
		firstFloor.setOnClickListener(new EditTextClickListner());
		// Hides the soft keyboard for each number and name field when the screen opens.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(unitName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(unitElevator.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(unitFloor.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(firstFloor.getWindowToken(), 0);
		floorListView = (AutoHeightListView) findViewById(R.id.floor_listview);
		floorAdapter = new UnitTaskFloorListAdpater(this,this);
		floorListView.setAdapter(floorAdapter);
		floorAdapter.setData(floorListData);
		floorListLayout = (RelativeLayout) findViewById(R.id.floor_list_layout);

	}

	private void getData() {
		MISSION_TYPE = "4";
		mBuildsName = getIntent().getStringExtra("buildName");
		ibDataBase = IBDataBaseController.getInstance(this);
		loudongId = getIntent().getStringExtra("loudong_id");
		loudongName = getIntent().getStringExtra("loudong_name");
		netData = (IBUnitTaskModel.IBUnitTaskData) getIntent().getSerializableExtra("unit");

		// A missing or non-numeric common picture limit falls back to 3. For example "5" allows 5
		// photos in each of the unit, elevator and floor groups.
		int maxPhoto = 3;
		try{
			maxPhoto = Integer.parseInt(netData.getCommonMaxPicCount());
		}catch(Exception e){
			maxPhoto = 3;
		}
		initUploadPicFragment(maxPhoto);

		// Looks up a saved record keyed by group, building, unit id and the current user.
		unitData = ibDataBase.queryUnitInfo(groupId, loudongId, netData.getUnitId(), AccountManger
				.getInstance().getUid());

		if (unitData != null) {
			tempData = unitData;
			unitName.setText(netData.getUnitName());
			unitElevator.setText(unitData.getElevatorNum());
			unitFloor.setText(unitData.getFloorNum());
			firstFloor.setText(unitData.getHouseholdNum());
			if(CommonUtils.notEmpty(unitData.getList())){
				Iterator<HouseHoldModel> houseHoldModelIterator = unitData.getList().iterator();
				while(houseHoldModelIterator.hasNext()){
					// Floors are copied with clone rather than shared. The edited list therefore
					// stays apart from the list held by tempData, which is unitData, and the
					// snapshot keeps the loaded values.
					floorListData.add(houseHoldModelIterator.next().clone());
				}
				floorAdapter.notifyDataSetChanged();
				floorListLayout.setVisibility(View.VISIBLE);
			}


		} else {
			if (CommonUtils.notEmpty(netData.getUnitName())) {
				unitName.setText(netData.getUnitName());
			}
			// With no saved record, the snapshot holds the intent's unit name plus the still-empty
			// fields.
			tempData = getUnitData();
		}
		// The watchers are attached only after the saved values are set. Otherwise loading would
		// trigger FloorTextWatcher, which rebuilds the list and drops the saved per-floor counts.
		unitFloor.addTextChangedListener(new FloorTextWatcher());
		firstFloor.addTextChangedListener(new FirstTextWatcher());

	}

	private void initUploadPicFragment(int maxPhoto){
		//单元
		uploadUnitFragment = PhotoShowInspectFragment.getInstance(getFragmentData("1"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.unittask_unit_upload_ll, uploadUnitFragment).commit();
		uploadUnitFragment.setLocationLegal(new AbsInspenctBuildsActivity.MyLocationLegal());
		uploadUnitFragment.setMaxPhoto(maxPhoto);
		uploadUnitFragment.setBuildsName(mBuildsName);
		mFragmentList.add(uploadUnitFragment);

		//电梯
		uploadElevatorFragment = PhotoShowInspectFragment.getInstance(getFragmentData("2"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.unittask_elevator_upload_ll, uploadElevatorFragment).commit();
		uploadElevatorFragment
				.setLocationLegal(new AbsInspenctBuildsActivity.MyLocationLegal());
		uploadElevatorFragment.setMaxPhoto(maxPhoto);
		uploadElevatorFragment.setBuildsName(mBuildsName);
		mFragmentList.add(uploadElevatorFragment);

		//楼层
		uploadFloorFragment = PhotoShowInspectFragment.getInstance(getFragmentData("3"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.unittask_floor_upload_ll, uploadFloorFragment).commit();
		uploadFloorFragment.setLocationLegal(new AbsInspenctBuildsActivity.MyLocationLegal());
		uploadFloorFragment.setMaxPhoto(maxPhoto);
		uploadFloorFragment.setBuildsName(mBuildsName);
		mFragmentList.add(uploadFloorFragment);

		//户型
		uploadHouseholdFragment = PhotoShowInspectFragment.getInstance(getFragmentData("4"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.unittask_household_upload_ll, uploadHouseholdFragment).commit();
		uploadHouseholdFragment
				.setLocationLegal(new AbsInspenctBuildsActivity.MyLocationLegal());
		int maxOne = 1;
		// The household group has its own limit taken from the floor picture count. It falls back
		// to 1 when that value is missing or not a number.
		try{
			maxOne = Integer.parseInt(netData.getFloorMaxPicCount());
		}catch(Exception e){
			maxOne = 1;
		}
		uploadHouseholdFragment.setMaxPhoto(maxOne);
		uploadHouseholdFragment.setBuildsName(mBuildsName);
		mFragmentList.add(uploadHouseholdFragment);
	}

	private UploadImgModel.UploadImgData getFragmentData(String missionSubType){
		UploadImgModel.UploadImgData uploadImgData = new UploadImgModel.UploadImgData();
		uploadImgData.setUserId(AccountManger.getInstance().getUid());
		uploadImgData.setGroupId(groupId);
		uploadImgData.setLoudongId(loudongId);
		uploadImgData.setUnitId(netData.getUnitId());
		uploadImgData.setIbMission(MISSION_TYPE);
		uploadImgData.setIbMissionSubType(missionSubType);
		return uploadImgData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from another activity, none of the number fields keeps focus.
		unitElevator.clearFocus();
		unitFloor.clearFocus();
		firstFloor.clearFocus();;
	}

	@Override
	protected UploadImgModel.UploadImgData updateNecessaryId(
			UploadImgModel.UploadImgData uploadImgData) {
		uploadImgData.setLoudongId(loudongId);
		uploadImgData.setUnitId(netData.getUnitId());
		return uploadImgData;
	}

	@Override
	protected void saveInfo() {
		// Chooses update or insert by whether a record existed when the screen loaded. unitData is
		// not reassigned after saving.
		if (unitData != null) {
			ibDataBase.updateUnitInfo(getUnitData());
		} else {
			ibDataBase.saveUnitInfo(getUnitData());
		}
	}

	@Override
	protected boolean isDataChanged() {
		// The data counts as changed when any field or floor count differs from the snapshot, or
		// when the photos changed.
		return !tempData.equals(getUnitData()) || isUpladImgChanged();
	}

	private IBUnitTaskModel.IBUnitTaskData getUnitData() {
		IBUnitTaskModel.IBUnitTaskData data = new IBUnitTaskModel.IBUnitTaskData();
		data.setGroupId(groupId);
		data.setLoudongId(loudongId);
		data.setLoudongName(loudongName);
		data.setUnitId(netData.getUnitId());
		data.setUid(AccountManger.getInstance().getUid());
		// Builds a new object from the current field texts on each call. Its list is set to
		// floorListData itself.
		data.setElevatorNum(unitElevator.getText().toString());
		data.setFloorNum(unitFloor.getText().toString());
		data.setHouseholdNum(firstFloor.getText().toString());
		data.setIbMissionId("3");
		data.setList(floorListData);
		data.setUnitName(unitName.getText().toString());
		return data;
	}

	@Override
	public void onChanged(int position, int num) {
		// Called by the adapter when one floor's household count is edited. The model is changed
		// in place, so the set call stores the same object again.
		HouseHoldModel model = floorListData.get(position);
		model.setHousehold(num);
		floorListData.set(position,model);
		tempData.getList();
	}

	@Override
	protected void setReceiveTaskStatus(boolean isReceived) {
		// Before the task is taken the fields use TYPE_NULL, so no keyboard appears for typing,
		// and the button offers to take the task. After it is taken, the fields accept digits
		// only.
		if(isReceived){
			saveBtn.setText("保存");
			unitElevator.setInputType(InputType.TYPE_CLASS_NUMBER);
			unitFloor.setInputType(InputType.TYPE_CLASS_NUMBER);
			firstFloor.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else{
			saveBtn.setText("抢任务");
			unitElevator.setInputType(InputType.TYPE_NULL);
			unitFloor.setInputType(InputType.TYPE_NULL);
			firstFloor.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	protected boolean isDataValid() {
		// The household count and the unit name are not required. The elevator and floor counts
		// must be non-empty, and the photos must be present.
		return CommonUtils.notEmpty(unitElevator.getText().toString()) &&
				CommonUtils.notEmpty(unitFloor.getText().toString())&& isUploadImgValid();
	}

	@Override
	protected boolean isUploadImgValid() {
		// elevator photos are not required when the elevator count is "0"
		for(PhotoShowInspectFragment photoShowInspectFragment : mFragmentList){
			// A fragment is exempt only when the elevator text is exactly "0" and its subtype is
			// "2". For example "0" lets the elevator group stay empty, while "00", "1" or an empty
			// field require photos in every group.
			if(!CommonUtils.notEmpty(unitElevator.getText().toString()) || !unitElevator.getText().toString().equals("0") ||
					!photoShowInspectFragment.mUploadData.getIbMissionSubType().equals("2")){
				if(!photoShowInspectFragment.isHaveImg()){
					return false;
				}
			}
		}
		return true;
	}

	class FirstTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Applies the typed count to every floor and overwrites counts edited one by one. For
			// example "4" sets each floor to 4 households. An empty field leaves the list
			// unchanged.
			if(CommonUtils.notEmpty(firstFloor.getText().toString())){
				int num = Integer.parseInt(firstFloor.getText().toString());
				if(num >= 0){
					for(int i = 0;i<floorListData.size();i++){
						floorListData.get(i).setHousehold(num);
					}
					floorAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	class FloorTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Rebuilds the list from scratch on every edit, so any per-floor edits are lost. For
			// example 3 floors with household "2" gives floors 1, 2 and 3 with 2 households each,
			// and an empty household field gives 0 per floor.
			int floor = 0;
			int firstFloorNum = 0;
			if(CommonUtils.notEmpty(unitFloor.getText().toString())){
				floor = Integer.parseInt(unitFloor.getText().toString());
				if(CommonUtils.notEmpty(firstFloor.getText().toString())){
					firstFloorNum =  Integer.parseInt(firstFloor.getText().toString());
				}
				// A floor count of 0, or an empty field, clears the list and hides it.
				if(floor > 0){
					floorListData.clear();
					for(int i=1;i<=floor;i++){
						HouseHoldModel data = new HouseHoldModel();
						data.setFloor(i);
						if(firstFloorNum >= 0){
							data.setHousehold(firstFloorNum);
						}
						floorListData.add(data);
					}
					floorAdapter.notifyDataSetChanged();
					floorListLayout.setVisibility(View.VISIBLE);
				}else{
					floorListData.clear();
					floorListLayout.setVisibility(View.GONE);
				}
			}else{
				floorListData.clear();
				floorListLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
