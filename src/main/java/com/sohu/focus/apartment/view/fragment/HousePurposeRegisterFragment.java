/*
 * Collects a home-buying intention (district, type, an optional building and a free-text comment),
 * requires a login, and then submits it. District and type are picked in child fragments that this
 * class caches and hands to the host activity. Their choices come back through the fragment
 * arguments, which reInitData reads. The building comes back from RelationSearchActivity through
 * onActivityResult. Confirming starts the login activity. Only when that returns RESULT_OK does
 * loadCommit send the stored name, phone and getParams to the server. A successful response opens
 * the result screen and finishes the host activity.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.model.purpose.HousePurposeDistrictUnit;
import com.sohu.focus.apartment.model.purpose.HousePurposeTagUnit;
import com.sohu.focus.apartment.model.purpose.HousePurposeUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HousePurposeLoginActivity;
import com.sohu.focus.apartment.view.activity.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.view.activity.HousePurposeResultActivity;
import com.sohu.focus.apartment.view.activity.RelationSearchActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.ReturnMessageListener;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.SwitchButton2;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * The constructor that takes an activity stores it directly; the no-argument one leaves it for
 * onActivityCreated to fill from getActivity.
 */
@SuppressLint("ValidFragment")
public class HousePurposeRegisterFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	
	private TextView mDistrictSelect;
	private TextView mTypeSelect;
	private TextView mBuildSelect;
	private SwitchButton2 mSwitchButton;
	private EditText mCommentEdit;
	private LinearLayout mBuildSelectLayout;
	/**
	 * Root inflated in onCreateView; init looks up every child view from it, so init must run
	 * after onCreateView.
	 */
	private View view;
	private ProgressDialog mProgressDialog;
	private HousePurposeRegisterActivity activity;
	/**
	 * The three selections below are null until chosen; executeCommit needs at least one, and
	 * getParams writes a URL part only for each non-null one.
	 */
	private HousePurposeDistrictUnit.HousePurposeDistrictData mHousePurposeDistrictData;
	private HousePurposeTagUnit.HousePurposeTagData mHousePurposeTagData;
	private KeyWordUnit.KeyWordData currentKeyWordData;
	/**
	 * Created lazily by jumpTargetFragment and reused on later taps, so each picker is built at
	 * most once per register fragment.
	 */
	private HousePurposeDistrictFragment housePurposeDistrictFragment;
	private HousePurposeTypeFragment housePurposeTypeFragment;
	/**
	 * These request codes tell the two activity results apart in onActivityResult.
	 */
	private static final int REQUEST_LOGIN = 1002;
	private static final int REQUEST_SELECT_BUILD = 1001;
	
	public HousePurposeRegisterFragment() {
	}

	public HousePurposeRegisterFragment(HousePurposeRegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_house_purpose_register, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers system re-creation through the no-argument constructor, when no activity was
		// passed in.
		if (activity == null) {
			activity = (HousePurposeRegisterActivity) getActivity();
		}
		init();
	}
	
	private void init(){
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));
		mDistrictSelect = (TextView) view.findViewById(R.id.district_select);
		view.findViewById(R.id.district_select_layout).setOnClickListener(this);
		mTypeSelect = (TextView) view.findViewById(R.id.type_select);
		view.findViewById(R.id.type_select_layout).setOnClickListener(this);
		
		mBuildSelectLayout = (LinearLayout) view.findViewById(R.id.build_select_layout);
		view.findViewById(R.id.build_select_switcher);
		
		mBuildSelect = (TextView) view.findViewById(R.id.build_select);
		view.findViewById(R.id.build_click_select_layout).setOnClickListener(this);
		
		// The checked-change listener shows or hides the building row, which keeps
		// currentKeyWordData in step with the switch.
		mSwitchButton = (SwitchButton2) view.findViewById(R.id.build_select_switcher);
		
		mSwitchButton.setOnCheckedChangeListener(this);
		
		mCommentEdit = (EditText) view.findViewById(R.id.comment_edit);
		
		view.findViewById(R.id.confirm).setOnClickListener(this);
		// The inner text views get this listener as well, and onClick sends each one to the same
		// branch as its layout.
		mDistrictSelect.setOnClickListener(this);
		mTypeSelect.setOnClickListener(this);
	}
	
	/**
	 * The isShowing check means a second call while the dialog is up does not show it again.
	 */
	private void proDialogShow(){
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		
	}
	
	private void proDialogDismiss(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Reads the "district" and "type" selections from the fragment arguments, so arguments must be
	 * set before this runs because b is dereferenced without a check. A null selection or an empty
	 * name leaves the label's previous text in place.
	 */
	public void reInitData(){
		
		Bundle b = this.getArguments();
		mHousePurposeDistrictData = (HousePurposeDistrictUnit.HousePurposeDistrictData) b.getSerializable("district");
		mHousePurposeTagData = (HousePurposeTagUnit.HousePurposeTagData) b.getSerializable("type"); 
		
		if(mHousePurposeDistrictData != null){
			if(CommonUtils.notEmpty(mHousePurposeDistrictData.getDistrict_name())){
				mDistrictSelect.setText(mHousePurposeDistrictData.getDistrict_name());
			}
		}
		
		if(mHousePurposeTagData != null){
			if(CommonUtils.notEmpty(mHousePurposeTagData.getName())){
				mTypeSelect.setText(mHousePurposeTagData.getName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that SingleTapUtil.isFastClick reports are dropped entirely.
		if(!SingleTapUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.district_select_layout:
			case R.id.district_select:
				ApartmentApplication.getInstance().startReferService("kfyxdj-xzyxqyy");
				jumpTargetFragment(0);
				break;
				
			case R.id.type_select_layout:
			case R.id.type_select:
				ApartmentApplication.getInstance().startReferService("kfyxdj-xzyxlxy");
				jumpTargetFragment(1);
				break;
			case R.id.build_click_select_layout:
			case R.id.build_select:
				ApartmentApplication.getInstance().startReferService("kfyxdj-qgly");
				// The result comes back to onActivityResult under REQUEST_SELECT_BUILD.
				startActivityForResult(new Intent(activity,RelationSearchActivity.class), REQUEST_SELECT_BUILD);
				break;
			case R.id.confirm:
				executeCommit();
				break;
			default:
				break;
			}
		}
		
	}
	
	private void executeCommit(){
		//验证数据合法性
		if(mHousePurposeDistrictData == null && mHousePurposeTagData == null && currentKeyWordData == null){
			showToast("请您至少选择一个意向条件");
			return;
		}else{
			ApartmentApplication.getInstance().startReferService("kfyxdj-yxqry");
			// The actual submit is deferred until login returns RESULT_OK in onActivityResult.
			startActivityForResult(new Intent(activity,HousePurposeLoginActivity.class), REQUEST_LOGIN);
		}
	}
	
	/**
	 * Builds the query suffix by appending one group per non-null selection, each starting with
	 * "&". With only a district present, the result is "&district=<encoded name>&districtId=<id>".
	 * With nothing set and a blank comment, it is "".
	 */
	private String getParams(){
		String params = "";
		if(mHousePurposeDistrictData != null){
			params = "&district=" +CommonUtils.toURLEncoded(mHousePurposeDistrictData.getDistrict_name())+"&districtId=" + mHousePurposeDistrictData.getDistrict_id();
		}
		if(mHousePurposeTagData != null){
			params += "&tag=" + CommonUtils.toURLEncoded(mHousePurposeTagData.getName())+"&tagId=" + mHousePurposeTagData.getLabel_id();
		}
		if(currentKeyWordData != null){
			params += "&groupId=" + currentKeyWordData.getGroupId()+
					"&projName="+CommonUtils.toURLEncoded(currentKeyWordData.getName())+"&buildId="+currentKeyWordData.getBuildId();
		}
		// A comment made only of spaces is skipped. Otherwise the untrimmed text is encoded.
		if(mCommentEdit.getText().toString().trim().length()> 0){
			params += "&comment=" + CommonUtils.toURLEncoded(mCommentEdit.getText() + "");
		}
		
		return params;
	}
	
	/**
	 * Shows the progress dialog and sends the submit request, with caching off and the real name
	 * URL-encoded. Both loadFinish and loadError dismiss the dialog.
	 */
	private void loadCommit(String cityId,String realName,String mobile,String params){
		proDialogShow();
		new Request<HousePurposeUnit>(ApartmentApplication.getInstance()).
			url(UrlUtils.commitHousePurpose(cityId,CommonUtils.toURLEncoded(realName),mobile,params)).cache(false)
			.method(1).clazz(HousePurposeUnit.class).listener(new ResponseListener<HousePurposeUnit>() {

				@Override
				public void loadFromCache(HousePurposeUnit cacheResponse, long dataTime) {

				}

				@Override
				public void loadFinish(HousePurposeUnit response, long dataTime) {
					// A non-zero error code or missing data shows the server's message instead of
					// moving on.
					if(response.getErrorCode() == 0 && response.getData() != null ){
						loadFinishAndSetData(response.getData());
					}else{
						showToast(response.getErrorMessage());
					}
					
					proDialogDismiss();
				}

				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
					proDialogDismiss();
					CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
				}
			}).exec();
	}
	
	/**
	 * Passes the returned model to HousePurposeResultActivity and then finishes the host activity,
	 * so going back does not return to this form.
	 */
	private void loadFinishAndSetData(HousePurposeUnit.HousePurposeJsonModel housePurposeJsonModel){
		ApartmentApplication.getInstance().startReferService("yxqry-yxlpjgy");
		Intent intent = new Intent(activity,HousePurposeResultActivity.class);
		intent.putExtra("house_purpose_json_model",housePurposeJsonModel);
		startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Sign 0 selects the district picker and 1 the type picker; any other value leaves fragment
	 * null, which is still passed on.
	 */
	private void jumpTargetFragment(int sign){
		Fragment fragment = null;
		switch (sign) {
		case 0:
			if(housePurposeDistrictFragment == null){
				housePurposeDistrictFragment = new HousePurposeDistrictFragment(activity);
			}
			fragment = housePurposeDistrictFragment;
			break;
			
		case 1:
			if(null == housePurposeTypeFragment){
				housePurposeTypeFragment = new HousePurposeTypeFragment(activity);	
			}
			fragment = housePurposeTypeFragment;
			break;
			
		default:
			break;
		}
		// The fragment is handed over only when the activity implements ReturnMessageListener;
		// otherwise the tap does nothing.
		if(activity instanceof ReturnMessageListener){
			activity.returnMessageAndAddFragment(null,null,fragment);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Hiding the building row also clears currentKeyWordData and its name, so a building
		// picked earlier is not submitted.
		if(isChecked){
			mBuildSelectLayout.setVisibility(View.VISIBLE);
		}else {
			mBuildSelectLayout.setVisibility(View.GONE);
			currentKeyWordData = null;
			mBuildSelect.setText("");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs RESULT_OK and a non-null intent before reading the "keyWordData" extra and showing
		// its name.
		if(requestCode == REQUEST_SELECT_BUILD && resultCode == Activity.RESULT_OK && data != null){
			currentKeyWordData = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
			mBuildSelect.setText(currentKeyWordData.getName());
		}
		if(requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK){
			// Name and phone come from the "signin_name" and "signin_phone" preferences and
			// default to "" when absent.
			String name = PreferenceManger.getInstance().getDefaultStringData("signin_name","");
			String phone = PreferenceManger.getInstance().getDefaultStringData("signin_phone","");
			loadCommit(ApartmentApplication.getInstance().getCurrentCityId(), name,
					phone, getParams());
		}
	}
	
}
