/*
 * Lets the user fill in property details for one building group: contact name, phone, property fee
 * and photos. onCreate resolves the city id, binds the views, fills the fields from the local
 * database and attaches the photo upload fragment. It then requests the price text and photo limit
 * from the server and sets the fields editable or read-only depending on whether the task has been
 * received. The four overridden hooks serve the base activity's save flow, and mPropertyInfoData
 * is the stored snapshot that isDataChanged compares with the live form.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.inspectbuilds.IBBuildPropertyInfoModel;
import com.sohu.focus.apartment.model.inspectbuilds.IBBuildPropertyInfoModel.IBBuildPropertyInfoData;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.umeng.analytics.MobclickAgent;

@BizAlias("wyrwym")
public class InspectBuildsPropertyTaskActivity extends AbsInspenctBuildsActivity {
	
	private PhotoShowInspectFragment mUploadFragment;
	
	private TextView mIBPropertyPriceTV;
	
	private EditText mIBPropertyNameET;
	
	private EditText mIBPropertyPhoneET;
	
	private EditText mIBPropertyAccountET;
	
	private Button mIBPropertySaveBT;
	
	/**
	 * Snapshot of the saved record: the name, phone and fee come from the database, and price,
	 * max, group and user come from the server response. It is never filled from the form, so it
	 * stays the baseline for change detection.
	 */
	private IBBuildPropertyInfoModel.IBBuildPropertyInfoData mPropertyInfoData = new IBBuildPropertyInfoData();
	
	/**
	 * Overwritten in initView by the intent extra, which is null when the extra is absent.
	 */
	private String mBuildsName = "www";
	
	private String mCityId;
	
	private IBDataBaseController ibDataBaseController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ib_property_task);
		
		mCityId = getIntent().getStringExtra("city_id");
		// A missing or empty city id falls back to the app's current city before it is used in the
		// request address.
		if (CommonUtils.isEmpty(mCityId)) {
			mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		}
		
		initTitle();
		initView();
		// The database prefill runs before loadData. The later response sets only max, price,
		// group and user on the same object, so the prefilled name, phone and fee survive the
		// network load.
		getDataFromDB();
		initPhotoUploadFragment();
		loadData();
		setReceiveTaskStatus(isReceivedTask);
		setUploadFragmentClickable();
		
		MobclickAgent.onEvent(InspectBuildsPropertyTaskActivity.this, "单元任务页");
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("物业信息");
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.new_text_light_black));
		// The activity itself is the click listener for both title buttons and for Save, with the
		// handling in the base class.
		mTitleHelper.setRightView("审核标准", this);
	}
	
	private void initView() {
		// These registrations give onRefresh, onSucceed, onCommonFailed and onNetError the views
		// they switch between.
		setCustomFailedView(R.id.failed_view);
		setRefreshView(R.id.refresh_view);
		setSucceedView(R.id.ib_property_success_layout);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		
		mBuildsName = getIntent().getStringExtra("buildName");
		mIBPropertyPriceTV = (TextView) findViewById(R.id.ib_property_price_tv);
		mIBPropertyNameET = (EditText) findViewById(R.id.ib_property_name_et);
		mIBPropertyPhoneET = (EditText) findViewById(R.id.ib_property_phone_et);
		mIBPropertyAccountET = (EditText) findViewById(R.id.ib_property_account_et);
		mIBPropertySaveBT = (Button) findViewById(R.id.save);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard starts hidden for all three fields.
		imm.hideSoftInputFromWindow(mIBPropertyNameET.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mIBPropertyPhoneET.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mIBPropertyAccountET.getWindowToken(), 0);
		setEdittextNoSpeChar(mIBPropertyNameET,nameFilter);
		// The fee field uses the price filter because it holds an amount, not a name.
		setEdittextNoSpeChar(mIBPropertyAccountET,priceFilter);
		
		mIBPropertyNameET.setOnClickListener(new EditTextClickListner());
		mIBPropertyPhoneET.setOnClickListener(new EditTextClickListner());
		mIBPropertyAccountET.setOnClickListener(new EditTextClickListner());
		mIBPropertySaveBT.setOnClickListener(this);
		
	}
	
	private void initPhotoUploadFragment() {
		// The shared mission type is set before it is copied into the upload data, so the fragment
		// is created with "2".
		MISSION_TYPE = "2";
		
		UploadImgData data = new UploadImgData();
		data.setGroupId(groupId);
		data.setUserId(AccountManger.getInstance().getUid());
		data.setIbMission(MISSION_TYPE);
		data.setIbMissionSubType("1");
		
		mUploadFragment = PhotoShowInspectFragment.getInstance(data);
    	// commitAllowingStateLoss lets the transaction go through even if the activity state has
    	// already been saved, instead of throwing.
    	getSupportFragmentManager().beginTransaction().replace(R.id.ib_property_photo_content, mUploadFragment).commitAllowingStateLoss();
    	mUploadFragment.setLocationLegal(new MyLocationLegal());
    	mUploadFragment.setBuildsName(mBuildsName);
    	// The upload fragment is registered in the base class's fragment list.
    	mFragmentList.add(mUploadFragment);
	}
	
    private void loadData() {
    	// The refresh view is shown while the request is in flight.
    	onRefresh();
    	new Request<IBBuildPropertyInfoModel>(InspectBuildsPropertyTaskActivity.this)
		.url(UrlUtils.getIBBuildPropertyInfoUrl(groupId,mCityId))
		.method(0)
		.clazz(IBBuildPropertyInfoModel.class)
		.cache(false)
		.listener(new ResponseListener<IBBuildPropertyInfoModel>() {

			@Override
			public void loadFromCache(IBBuildPropertyInfoModel cacheResponse,
					long dataTime) {}

			@Override
			public void loadFinish(IBBuildPropertyInfoModel response, long dataTime) {
				// Success needs a non-null response, error code 0 and non-null data. Anything else
				// shows the common failure view, whose reload calls loadData again from the start.
				if (response != null && response.getErrorCode() == 0 && response.getData() != null) {
					mPropertyInfoData.setMax(response.getData().getMax());
					mPropertyInfoData.setPrice(response.getData().getPrice());
					mPropertyInfoData.setGroupId(groupId);
					mPropertyInfoData.setUserId(AccountManger.getInstance().getUid());
					loadDataFinish(mPropertyInfoData);
					onSucceed();
				}else {
					onCommonFailed(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							loadData();
						}
					});
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// A network error shows the network error view, and its retry also calls loadData
				// again.
				onNetError(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						loadData();					}
				});
			}
		})
		.exec();
    }
	
	private void loadDataFinish(IBBuildPropertyInfoData data) {
		mIBPropertyPriceTV.setText(CommonUtils.getSpanText(
				"请正确填写如下信息", 
				data.getPrice(),
				getResources().getColor(R.color.new_text_red)), TextView.BufferType.SPANNABLE);
		// max must be a decimal integer string; Integer.parseInt throws NumberFormatException for
		// null or non-numeric text.
		mUploadFragment.setMaxPhoto(Integer.parseInt(data.getMax()));
		mUploadFragment.setBuildsName(mBuildsName);
	}
	
	private void loadDBFinish() {
		mIBPropertyNameET.setText(mPropertyInfoData.getPropertyName());
		mIBPropertyPhoneET.setText(mPropertyInfoData.getPropertyPhone());
		mIBPropertyAccountET.setText(mPropertyInfoData.getPropertyAccount());
	}
	
	private void getDataFromDB() {
		ibDataBaseController = IBDataBaseController.getInstance(this);
		// The record is keyed by group id and the current user id, so another user's saved entry
		// for the same group is not loaded.
		IBBuildPropertyInfoData data = ibDataBaseController.queryBuildPropertyInfo(groupId, AccountManger.getInstance().getUid());
		if (data != null) {
			mPropertyInfoData.setGroupId(data.getGroupId());
			mPropertyInfoData.setUserId(data.getUserId());
			mPropertyInfoData.setPropertyName(data.getPropertyName());
			mPropertyInfoData.setPropertyPhone(data.getPropertyPhone());
			mPropertyInfoData.setPropertyAccount(data.getPropertyAccount());
			loadDBFinish();
		}
	}
	
	@Override
	protected void setReceiveTaskStatus(boolean isReceivedTask) {
		// Once the task is received, the fields take text or phone input and the button saves.
		// Before that, TYPE_NULL stops keyboard input and the button offers to claim the task.
		if (isReceivedTask) {
			mIBPropertySaveBT.setText("保存");
			mIBPropertyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
			mIBPropertyPhoneET.setInputType(InputType.TYPE_CLASS_PHONE);
			mIBPropertyAccountET.setInputType(InputType.TYPE_CLASS_PHONE);
		}else {
			mIBPropertySaveBT.setText("抢任务");
			mIBPropertyNameET.setInputType(InputType.TYPE_NULL);
			mIBPropertyPhoneET.setInputType(InputType.TYPE_NULL);
			mIBPropertyAccountET.setInputType(InputType.TYPE_NULL);
		}
	}
	
	@Override
	protected boolean isDataValid() {
		// The checks run in order and the first failure sets showText. A non-empty phone like "12"
		// that is neither mobile nor fixed-line fails first. A non-empty fee like "abc" that is
		// neither a float nor an integer fails next. Empty phone or fee skip their format checks.
		// Passing needs at least one non-empty field plus valid photos; for example, all three
		// empty gives the final message.
		boolean isDataValid = false;
		
		if (CommonUtils.notEmpty(mIBPropertyPhoneET.getText().toString())
				&&!checkPhoneNum(mIBPropertyPhoneET.getText().toString().trim())) {
			showText = "请输入正确的电话号码";
		}else if (CommonUtils.notEmpty(mIBPropertyAccountET.getText().toString())
				&&!CommonUtils.isFloatNum(mIBPropertyAccountET.getText().toString().trim())
				&&!CommonUtils.isNumberic(mIBPropertyAccountET.getText().toString().trim())) {
			showText = "请输入正确的物业费价格";
		}else if ((CommonUtils.notEmpty(mIBPropertyNameET.getText().toString())
				||CommonUtils.notEmpty(mIBPropertyPhoneET.getText().toString())
				||CommonUtils.notEmpty(mIBPropertyAccountET.getText().toString()))
				&&isUploadImgValid()) {
			isDataValid = true;
		}else {
			showText = "请完善信息并提供相应照片";
		}
		
		return isDataValid;
	}
	
	@Override
	protected boolean isDataChanged() {
		boolean isDataChanged = false;
		
		// The saved snapshot is compared with a fresh object built from the form, and any photo
		// change counts as a change even if the text is unchanged.
		if (!mPropertyInfoData.equals(getCtPropertyInfoData())||isUpladImgChanged()) isDataChanged = true;
		
		return isDataChanged;
	}
	
	@Override
	protected void saveInfo() {
		// If a record already exists for this group and user it is updated; otherwise a new one is
		// inserted.
		if (ibDataBaseController.queryBuildPropertyInfo(groupId, AccountManger.getInstance().getUid())!=null) {
			ibDataBaseController.updateBuildPropertyInfo(getCtPropertyInfoData());
		}else {
			ibDataBaseController.saveBuildPropertyInfo(getCtPropertyInfoData());
		}
	}
	
	private IBBuildPropertyInfoData getCtPropertyInfoData() {
		IBBuildPropertyInfoData ctData = new IBBuildPropertyInfoData();
		ctData.setGroupId(groupId);
		ctData.setUserId(AccountManger.getInstance().getUid());
		// Price and max are copied from the snapshot, not the form, so only the trimmed name,
		// phone and fee can make the comparison in isDataChanged differ.
		ctData.setPrice(mPropertyInfoData.getPrice());
		ctData.setMax(mPropertyInfoData.getMax());
		ctData.setPropertyName(mIBPropertyNameET.getText().toString().trim());
		ctData.setPropertyPhone(mIBPropertyPhoneET.getText().toString().trim());
		ctData.setPropertyAccount(mIBPropertyAccountET.getText().toString().trim());
		return ctData;
	}
	
	private boolean checkPhoneNum(String phoneNum){
		// A phone number passes if it matches either the mobile or the fixed-line format.
		return (CommonUtils.isMobile(phoneNum) || CommonUtils.isFixedTelePhone(phoneNum));
	}
}
