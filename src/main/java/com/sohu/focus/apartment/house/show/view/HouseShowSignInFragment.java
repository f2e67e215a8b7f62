/*
 * Shows a sign-in form for one line of a house show, prefills it from the server and submits it.
 * The values passed to newInstance are read in onCreate. onActivityCreated then binds the views
 * and fetches the user's current state to fill in the name and head count. Pressing confirm
 * validates both fields, queries the state again, and then either updates an existing entry or
 * creates a new one. On success both paths store the name, then either open the detail screen or
 * broadcast success, and finish the activity. The progress dialog is shown before the new query
 * and dismissed on each way the request chain ends.
 */
package com.sohu.focus.apartment.house.show.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.house.show.model.HouseShowModifySignInStateModel;
import com.sohu.focus.apartment.house.show.model.HouseShowUserStateModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

public class HouseShowSignInFragment extends BaseFragment implements View.OnClickListener {
	
	private View mContentView;
	private ProgressDialog mProgressDialog;
	
	private TextView mTitleTV;
	private EditText mNameET;
	private EditText mPerNumET;
	private Button mConfirmBT;
	
	/**
	 * Copied from the fragment arguments in onCreate and reused by every request and by the detail
	 * intent; mMobel is the value sent as the mobile parameter.
	 */
	private String mLineId;
	private String mTitle;
	private String mInformantName;
	/**
	 * Together with mInformantName, holds the values prefilled from the first result; this one
	 * holds the joinNums value.
	 */
	private String mInformantPhoneNum;
	private String mMobel;
	private String mCityId;
	private boolean mIsFromHome;
	
	/**
	 * The keys written here must match those read in onCreate; because the values travel in the
	 * arguments Bundle, they are available again if the fragment is re-created.
	 */
	public static HouseShowSignInFragment newInstance(String lineId,
			String title, String mobel, String cityId, boolean isFromHome) {
		HouseShowSignInFragment houseShowSignInFragment = new HouseShowSignInFragment();
		Bundle bundle = new Bundle();
		bundle.putString("line_id", lineId);
		bundle.putString("title", title);
		bundle.putString("mobel", mobel);
		bundle.putString("city_id", cityId);
		bundle.putBoolean("from_home", isFromHome);
		houseShowSignInFragment.setArguments(bundle);
		return houseShowSignInFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance.
		mLineId = getArguments().getString("line_id");
		mTitle = getArguments().getString("title");
		mMobel = getArguments().getString("mobel");
		mCityId = getArguments().getString("city_id");
		mIsFromHome = getArguments().getBoolean("from_home");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_houseshow_signin, null);
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before loadData, because the load callback writes into mNameET and
		// mPerNumET.
		initView();
		loadData();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(getActivity());
		mTitleTV = (TextView) mContentView.findViewById(R.id.signin_line_title);
		// An empty or null title leaves the text the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
		    mTitleTV.setText(mTitle);
		}
		mNameET = (EditText) mContentView.findViewById(R.id.signin_name);
		mPerNumET = (EditText) mContentView.findViewById(R.id.signin_person_num);
		mConfirmBT = (Button) mContentView.findViewById(R.id.signin_confirm_bt);
		mConfirmBT.setOnClickListener(this);
	}
	
	/**
	 * Asks, without cache, for the user's state on this line and copies the first result's real
	 * name and join count into the fields, each only when it is non-empty. A non-zero error code,
	 * missing data or an empty result leaves the fields unchanged; a load error only shows a
	 * toast.
	 */
	private void loadData() {
		new Request<HouseShowUserStateModel>(getActivity())
		.cache(false).clazz(HouseShowUserStateModel.class).url(UrlUtils.getHouseShowUserStateUrl(mCityId, 
				mMobel, mLineId)).method(0).listener(new ResponseListener<HouseShowUserStateModel>() {
					@Override
					public void loadFromCache(HouseShowUserStateModel cacheResponse, long dataTime) {}
					@Override
					public void loadFinish(HouseShowUserStateModel response, long dataTime) {
						if (response.getErrorCode() == 0 && response.getData() != null 
								&& response.getData().getResult() != null 
								&& !response.getData().getResult().isEmpty()) {
							// 获取数据成功之后，给姓名和人数填值
							if (!TextUtils.isEmpty(response.getData().getResult().get(0).getRealName())) {
								mInformantName = response.getData().getResult().get(0).getRealName();
								mNameET.setText(mInformantName);
							}
							if (!TextUtils.isEmpty(response.getData().getResult().get(0).getJoinNums())) {
								mInformantPhoneNum = response.getData().getResult().get(0).getJoinNums();
								mPerNumET.setText(mInformantPhoneNum);
							}
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
	                    CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
	
	/**
	 * Trims both fields and reports the first empty one with a toast; for example, a name made
	 * only of spaces fails here. The head count is checked only for emptiness, not for being a
	 * number.
	 */
	private boolean checkData() {
		boolean result = false;
		if (TextUtils.isEmpty(mNameET.getText().toString().trim())) {
			CommonUtils.makeToast("姓名不能为空!");
		} else if (TextUtils.isEmpty(mPerNumET.getText().toString().trim())) {
		    CommonUtils.makeToast("人数不能为空!");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin_confirm_bt:
			if (checkData()) {
				// The confirm press triggers a fresh state lookup instead of reusing the one from
				// loadData, so the branch chosen reflects the server state at submit time.
				requestGetUserSignInfo(mMobel, mLineId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The isShowing checks mean a second start does not show the dialog again, and a dismiss on a
	 * hidden dialog does nothing, so several callback paths can call them freely.
	 */
	private void proDialogStart() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	private void proDialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * First step of submission: a non-empty ulStat on the first result means an entry already
	 * exists, so the update request is chosen; no result or an empty status leads to creation. The
	 * dialog stays up into the second request and is only dismissed here on failure.
	 */
	private void requestGetUserSignInfo(final String mobel, final String lineId) {
		proDialogStart();
		new Request<HouseShowUserStateModel>(getActivity())
		.cache(false).clazz(HouseShowUserStateModel.class).url(UrlUtils.getHouseShowUserStateUrl(mCityId, 
				mobel, lineId)).method(0).listener(new ResponseListener<HouseShowUserStateModel>() {
					@Override
					public void loadFromCache(HouseShowUserStateModel cacheResponse, long dataTime) {}
					@Override
					public void loadFinish(HouseShowUserStateModel response, long dataTime) {
						if (response.getErrorCode() == 0 && response.getData() != null) {
							if (response.getData().getResult() != null && !response.getData().getResult().isEmpty() 
									&& !TextUtils.isEmpty(response.getData().getResult().get(0).getUlStat())) {
								// 已有报名状态，将状态改为2
								requestSignInWithHasSign(lineId, mobel, "2", mPerNumET.getText().toString().trim(),
										mCityId);
							} else {
								// 尚未报名，直接报名，来源为97
								requestSignInWIthNoSign(lineId, mNameET.getText().toString().trim(), mobel,
										mCityId, "97", mPerNumET.getText().toString().trim());
							}
						} else {
							proDialogDismiss();
		                    CommonUtils.makeToast("很抱歉由于网络原因未获取到用户报名数据，请重新确认！");
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
	                    CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
	
	/**
	 * Updates an existing entry: only the status and head count are sent with the line, mobile and
	 * city, and the name is not sent. No value here goes through getUTF8String; the body is built
	 * by plain concatenation.
	 */
	private void requestSignInWithHasSign(String lineId, String mobel, String userState, 
			String confirmNums, String cityId) {
		// "&lineId=" + 线路id + "&mobile=" + 手机号 + "&userStat=" + 报名状态 + "&confirmNums=" + 报名人数 + "&cityId=" + 当前的城市
		new Request<HouseShowModifySignInStateModel>(ApartmentApplication.getInstance())
		.cache(false).clazz(HouseShowModifySignInStateModel.class).url(UrlUtils.getModifyStateWithHasSignUpUrl())
		.postContent("&lineId=" + lineId + "&mobile=" + mobel + "&userStat=" + userState
				+ "&confirmNums=" + confirmNums + "&cityId=" + cityId)
		.method(1).listener(new ResponseListener<HouseShowModifySignInStateModel>() {
			@Override
			public void loadFromCache(HouseShowModifySignInStateModel cacheResponse, long dataTime) {}
			@Override
			public void loadFinish(HouseShowModifySignInStateModel response, long dataTime) {
				// Dismissed first, so the dialog is gone whether the outcome is success, a server
				// error or the early return below.
				proDialogDismiss();
				if (response.getErrorCode() == 0) {
					CommonUtils.makeToast("签到成功！");
					// The name is saved under signin_name before the activity check, so it is
					// stored even if the fragment has lost its activity.
					getPreferenceManager().saveDefaultData("signin_name", mNameET.getText().toString().trim());
					// getActivity returns null once the fragment is detached; returning here skips
					// navigation, the broadcast and finish.
					if (getActivity() == null) {
						return;
					}
					// 从首页进入则打开看房团详情，否则发送签到成功广播
					if (mIsFromHome) {
						Intent intent = new Intent(getString(R.string.action_house_show_detail));
						intent.putExtra("city_id", mCityId);
						intent.putExtra("house_show_lineId", mLineId);
						intent.putExtra("houseshowlist_title", mTitle);
						startActivity(intent);
						sendJumpRefer();
					} else {
						sendSignInSucceedBroadCast();
					}
					// Closes the sign-in screen in both branches; in the home case the detail
					// screen was already started.
					getActivity().finish();
				} else {
					CommonUtils.makeToast("抱歉由于网络原因未签到成功，请重新确认！");
				}
			}
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
                CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}
	
	/**
	 * Creates a new entry with the name, head count and join source; only the real name is passed
	 * through getUTF8String before being put into the body.
	 */
	private void requestSignInWIthNoSign(String lineId, String realName, String mobel,
			String cityId, String joinSource, String joinNums) {
		// "&lineId=" + 线路id + "&realName=" + 真实姓名 +"&mobile=" + 手机号+"&cityId=" + 当前的城市+"&joinSource=" + 用户从哪儿来的+"&joinNums=" + 报名人数
		new Request<BaseModel>(ApartmentApplication.getInstance())
		.cache(false).clazz(BaseModel.class).url(UrlUtils.getModifyStateWithNoSignUpUrl())
		.postContent("&lineId=" + lineId + "&realName=" + CommonUtils.getUTF8String(realName) + "&mobile=" + mobel
				+ "&cityId=" + cityId + "&joinSource=" + joinSource + "&joinNums=" + joinNums)
		.method(1).listener(new ResponseListener<BaseModel>() {
			@Override
			public void loadFromCache(BaseModel cacheResponse, long dataTime) {}
			@Override
			public void loadFinish(BaseModel response, long dataTime) {
				proDialogDismiss();
				// Same success handling as in requestSignInWithHasSign: toast, save the name, then
				// navigate or broadcast, then finish.
				if (response.getErrorCode() == 0) {
					CommonUtils.makeToast("签到成功！");
					getPreferenceManager().saveDefaultData("signin_name", mNameET.getText().toString().trim());
					if (getActivity() == null) {
						return;
					}
					// 从首页进入则打开看房团详情，否则发送签到成功广播
					if (mIsFromHome) {
						Intent intent = new Intent(getString(R.string.action_house_show_detail));
						intent.putExtra("city_id", mCityId);
						intent.putExtra("house_show_lineId", mLineId);
						intent.putExtra("houseshowlist_title", mTitle);
						startActivity(intent);
						sendJumpRefer();
					} else {
						sendSignInSucceedBroadCast();
					}
					getActivity().finish();
				} else {
					CommonUtils.makeToast("抱歉由于网络原因未签到成功，请重新确认！");
				}
			}
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		}).exec();
	}

	/**
	 * 签到成功后发送广播
	 */
	private void sendSignInSucceedBroadCast() {
		// The action comes from a string resource, so receivers must register for the same
		// action_signin_succeed value.
		Intent intent = new Intent();
		intent.setAction(getString(R.string.action_signin_succeed));
		getActivity().sendBroadcast(intent);
	}
	
	private void sendJumpRefer() {
		// Reports a fixed refer tag through the application's refer service; it is called only
		// after the detail screen has been started.
		ApartmentApplication.getInstance().startReferService("kftqdyxmrs-kftxq");
	}
}
