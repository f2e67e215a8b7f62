/*
 * Handles the property-information task of one inspection group. It restores the user's saved
 * draft from the local database, fetches the fee text and the photo limit from the server, and
 * lets the user edit the name, phone and fee and attach photos. onCreate runs in a fixed order:
 * views are bound before getDataFromDB fills them, and the upload fragment exists before
 * loadData's callback sets its photo limit. mPropertyInfoData is the shared snapshot: database
 * fields and server fields are merged into it, and isDataChanged compares it with a copy rebuilt
 * from the inputs.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.IBBuildPropertyInfoModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 物业信息
 * 
 */
@BizAlias(value = "wyrwym")
public class InspectBuildsPropertyTaskActivity extends AbsInspenctBuildsActivity {

	/** 物业费用 */
	private TextView mIBPropertyPriceTV;
	/** 物业名称 */
	private EditText mIBPropertyNameET;
	/** 联系电话 */
	private EditText mIBPropertyPhoneET;
	/** 物业费用 */
	private EditText mIBPropertyAccountET;
	/** 保存按钮 */
	private Button mIBPropertySaveBT;

	private PhotoShowInspectFragment mUploadFragment;
	/** 保存数据 */
	private IBBuildPropertyInfoModel.IBBuildPropertyInfoData mPropertyInfoData = new IBBuildPropertyInfoModel.IBBuildPropertyInfoData();
	/**
	 * initView overwrites this with the intent extra, and getStringExtra returns null when the
	 * extra is absent, so this starting value is not a fallback.
	 */
	private String mBuildsName = "www";
	private String mCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ib_property_task);
		
		mCityId = getIntent().getStringExtra("city_id");
		// Falls back to the application's current city when the caller passed no city id.
		if(CommonUtils.isEmpty(mCityId)) {
			mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		}
		initTitle();
		initView();
		// Must come after initView, because loadDBFinish writes into the EditTexts bound there.
		getDataFromDB();
		initPhotoUploadFragment();
		// Must come after initPhotoUploadFragment, since loadDataFinish sets the photo limit on
		// mUploadFragment.
		loadData();
		setReceiveTaskStatus(this.isReceivedTask);
		setUploadFragmentClickable();
		MobclickAgent.onEvent(InspectBuildsPropertyTaskActivity.this, "单元任务页");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("物业信息");
		mTitleHelper
				.setRightViewTextColor(getResources().getColor(R.color.new_text_light_black));
		mTitleHelper.setRightView("审核标准", this);

	}

	private void initView() {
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
		// Keeps the soft keyboard hidden for all three inputs when the screen opens.
		imm.hideSoftInputFromWindow(mIBPropertyNameET.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mIBPropertyPhoneET.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mIBPropertyAccountET.getWindowToken(), 0);
		
		// Applies the inherited character filters: nameFilter to the name field and priceFilter to
		// the fee field. The phone field gets no filter.
		setEdittextNoSpeChar(mIBPropertyNameET, nameFilter);
		setEdittextNoSpeChar(mIBPropertyAccountET, priceFilter);

		mIBPropertyNameET.setOnClickListener(new EditTextClickListner());
		mIBPropertyPhoneET.setOnClickListener(new EditTextClickListner());
		mIBPropertyAccountET.setOnClickListener(new EditTextClickListner());
		mIBPropertySaveBT.setOnClickListener(this);
	}

	private void initPhotoUploadFragment() {
		// Sets the inherited mission type before the upload descriptor is built. Uploaded photos
		// are then tagged with this mission, subtype "1", the group id and the current user id.
		MISSION_TYPE = "2";
		UploadImgModel.UploadImgData uploadImgData = new UploadImgModel.UploadImgData();
		uploadImgData.setGroupId(groupId);
		uploadImgData.setUserId(AccountManger.getInstance().getUid());
		uploadImgData.setIbMission(MISSION_TYPE);
		uploadImgData.setIbMissionSubType("1");
		mUploadFragment = PhotoShowInspectFragment
				.getInstance(uploadImgData);
		// commitAllowingStateLoss lets the fragment swap go ahead even if the activity state has
		// already been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ib_property_photo_content, mUploadFragment)
				.commitAllowingStateLoss();
		mUploadFragment.setLocationLegal(new MyLocationLegal());
		mUploadFragment.setBuildsName(mBuildsName);
		// Registers the fragment in the inherited list alongside the other upload fragments.
		mFragmentList.add(mUploadFragment);
	}

	private void loadData() {
		// Switches to the refresh view before the request, and the callbacks below replace it with
		// success, common-failure or network-error views.
		onRefresh();
		new Request<IBBuildPropertyInfoModel>(this)
				.url(UrlUtils.getIBBuildPropertyInfoUrl(groupId, mCityId))
				.method(0).clazz(IBBuildPropertyInfoModel.class)
				.cache(false)
				.listener(new ResponseListener<IBBuildPropertyInfoModel>() {

					@Override
					public void loadFromCache(IBBuildPropertyInfoModel object,
							long timestamp) {
					}

					@Override
					public void loadFinish(IBBuildPropertyInfoModel model,
							long expires) {
						// Success needs a non-null model, error code 0 and non-null data. An error
						// code or missing data shows the common failure view, a transport error
						// shows the network error view, and both retry loadData on reload.
						if (null != model && model.getErrorCode() == 0
								&& null != model.getData()) {
							// Copies only max and price, so the name, phone and fee restored
							// earlier by getDataFromDB stay in the snapshot.
							mPropertyInfoData.setMax(model.getData().getMax());
							mPropertyInfoData.setPrice(model.getData().getPrice());
							mPropertyInfoData.setGroupId(groupId);
							mPropertyInfoData.setUserId(AccountManger
									.getInstance().getUid());

							loadDataFinish(mPropertyInfoData);
							onSucceed();
						} else {
							onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {

									loadData();

								}
							});
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE ex) {
						onNetError(new ILoadingState.onReloadListener() {
							
							@Override
							public void onReload() {
								loadData();
							}
						});
						
					}
				}).exec();
	}

	private void loadDataFinish(IBBuildPropertyInfoModel.IBBuildPropertyInfoData data) {
		mIBPropertyPriceTV.setText(
				CommonUtils.getSpanText("请正确填写如下信息", data.getPrice(),
						getResources().getColor(R.color.standard_text_red)),
				TextView.BufferType.SPANNABLE);
		// Integer.parseInt throws NumberFormatException if max is null or not an integer string.
		// For example, "6" allows six photos.
		mUploadFragment.setMaxPhoto(Integer.parseInt(data.getMax()));
		mUploadFragment.setBuildsName(mBuildsName);
	}

	private void loadDBFinish() {
		mIBPropertyNameET.setText(mPropertyInfoData.getPropertyName());
		mIBPropertyPhoneET.setText(mPropertyInfoData.getPropertyPhone());
		mIBPropertyAccountET.setText(mPropertyInfoData.getPropertyAccount());
	}

	private IBDataBaseController ibDataBaseController;

	private void getDataFromDB() {
		ibDataBaseController = IBDataBaseController.getInstance(this);
		// 从数据库获取物业信息
		IBBuildPropertyInfoModel.IBBuildPropertyInfoData tempData = ibDataBaseController.queryBuildPropertyInfo(
				groupId, AccountManger.getInstance().getUid());
		if (tempData != null) {
			mPropertyInfoData.setGroupId(tempData.getGroupId());
			mPropertyInfoData.setUserId(tempData.getUserId());
			mPropertyInfoData.setPropertyName(tempData.getPropertyName());
			mPropertyInfoData.setPropertyPhone(tempData.getPropertyPhone());
			mPropertyInfoData
					.setPropertyAccount(tempData.getPropertyAccount());
			loadDBFinish();
		}
	}

	@Override
	protected void setReceiveTaskStatus(boolean isReceivedTask) {
		// Before the task is grabbed, TYPE_NULL stops the keyboard from editing the fields and the
		// button reads as a grab action. After it is grabbed, phone and fee both use the phone
		// keypad.
		if (isReceivedTask) {
			mIBPropertySaveBT.setText("保存");
			mIBPropertyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
			mIBPropertyPhoneET.setInputType(InputType.TYPE_CLASS_PHONE);
			mIBPropertyAccountET.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			mIBPropertySaveBT.setText("抢任务");
			mIBPropertyNameET.setInputType(InputType.TYPE_NULL);
			mIBPropertyPhoneET.setInputType(InputType.TYPE_NULL);
			mIBPropertyAccountET.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	protected boolean isDataValid() {
		// Checks run in order and the first failure sets showText. A non-empty phone must be
		// mobile or fixed-line. A non-empty fee must parse as a float or an integer. Then at least
		// one field must be non-empty and the photos must pass isUploadImgValid. Example: name and
		// phone blank, fee "1.5" passes the first two checks and reaches the photo check.
		boolean isValid = false;
		if (CommonUtils.notEmpty(mIBPropertyPhoneET.getText().toString())
				&& !checkPhoneNum(mIBPropertyPhoneET.getText().toString()
						.trim())) {
			showText = "请输入正确的电话号码";
		} else if (CommonUtils.notEmpty(mIBPropertyAccountET.getText()
				.toString())
				&& !CommonUtils.isFloatNum(mIBPropertyAccountET.getText()
						.toString().trim())
				&& !CommonUtils.isNumberic(mIBPropertyAccountET.getText()
						.toString().trim())) {
			showText = "请输入正确的物业费价格";
		} else if (CommonUtils.notEmpty(mIBPropertyNameET.getText().toString())
				|| CommonUtils
						.notEmpty(mIBPropertyPhoneET.getText().toString())
				|| CommonUtils.notEmpty(mIBPropertyAccountET.getText()
						.toString())) {
			if (isUploadImgValid()) {
				isValid = true;
			} else {
				showText = "请完善信息并提供相应照片";
			}
		} else {
			showText = "请完善信息并提供相应照片";
		}
		return isValid;
	}

	@Override
	protected boolean isDataChanged() {
		// The rebuilt copy takes price and max from the snapshot, so the comparison turns on ids
		// and the three trimmed inputs. A photo change alone also counts.
		return !mPropertyInfoData.equals(getCtPropertyInfoData())
				|| isUpladImgChanged();
	}

	/**
	 * 存入数据库
	 */
	@Override
	protected void saveInfo() {
		// Updates the existing draft for this group and user if there is one, otherwise inserts a
		// new one.
		if (null != ibDataBaseController.queryBuildPropertyInfo(
				groupId, AccountManger.getInstance().getUid())) {
			ibDataBaseController.updateBuildPropertyInfo(getCtPropertyInfoData());
		} else {
			ibDataBaseController.saveBuildPropertyInfo(getCtPropertyInfoData());
		}
	}

	/**
	 * Builds a new snapshot from the current inputs, trimmed, plus the server-supplied price and
	 * max.
	 */
	private IBBuildPropertyInfoModel.IBBuildPropertyInfoData getCtPropertyInfoData() {
		IBBuildPropertyInfoModel.IBBuildPropertyInfoData ctInfoData = new IBBuildPropertyInfoModel.IBBuildPropertyInfoData();
		ctInfoData.setGroupId(groupId);
		ctInfoData.setUserId(AccountManger.getInstance().getUid());
		ctInfoData.setPrice(mPropertyInfoData.getPrice());
		ctInfoData.setMax(mPropertyInfoData.getMax());
		ctInfoData.setPropertyName(mIBPropertyNameET.getText().toString()
				.trim());
		ctInfoData.setPropertyPhone(mIBPropertyPhoneET.getText().toString()
				.trim());
		ctInfoData.setPropertyAccount(mIBPropertyAccountET.getText().toString()
				.trim());
		return ctInfoData;
	}

	private boolean checkPhoneNum(String phoneNum) {
		// A number counts as valid if it is either a mobile number or a fixed-line number.
		return CommonUtils.isMobile(phoneNum)
				|| CommonUtils.isFixedTelePhone(phoneNum);
	}
}
