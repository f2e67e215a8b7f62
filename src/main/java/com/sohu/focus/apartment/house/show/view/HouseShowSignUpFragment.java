/*
 * Shows a sign-up form for a house-viewing event and submits it, logging the user in by SMS code
 * first when needed. The event and tracking values come in through the arguments Bundle and are
 * read once in onCreate. A signed-in user's valid form goes straight to requestSignUp. Otherwise
 * the chain is requestCookies (phone plus code), then requestLogin (cookie header), then account
 * storage, a uid merge and finally the same requestSignUp. A java.util.Timer counts down the
 * resend button and hands each tick to mHandler, which updates the view on the thread that created
 * the fragment.
 */
package com.sohu.focus.apartment.house.show.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.model.LoginBean;
import com.sohu.focus.apartment.login.model.LoginCookieBean;
import com.sohu.focus.apartment.login.model.VerificationCodeBean;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.ChatUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.JPushUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the single click listener for both the sign-up button and the get-code text, telling
 * them apart by view id in onClick.
 */
public class HouseShowSignUpFragment extends BaseFragment implements android.view.View.OnClickListener {

	//请求结果
	public static final int SIGN_UP_SUCCEED = 0;

	/**
	 * Error code that, besides showing the server message, also closes the screen in
	 * requestSignUp's loadFinish.
	 */
	public static final int HOUSE_SHOW_NOT_EXIST = 1;

	public static final int HOUSE_SHOW_OUT_OF_DATA = 2;

	public static final int TEL_DUPLICATE = 3;

	public static final int NAME_NOT_CORRECT = 4;

	public static final int TEL_NOT_CORRECT = 5;

	public static final int PARAM_NOT_CORRECT = 6;

	public static final int SIGN_UP_DUPLICATE = 7;

	public static final int SYSTEM_ERROR = 8;


	/**
	 * Captured in initView, before any login made from this screen, so requestUidMerge sends the
	 * uid the user had before requestLogin overwrote it.
	 */
	private String oldUid;// uid合并时用，记下原始uid
	private Timer mTimer;
	/**
	 * Shared between the timer thread, which decrements it, and mHandler, which resets it to 60
	 * once it goes negative.
	 */
	private int countNumber = 60; //获取验证码时显示秒数
	private String mCityId;
	private String mLineId;

	private LinearLayout mNeedLoginLL;
	private View mNeedLoginView;
	private EditText mNameET;
	private EditText mNumET;
	private EditText mPhoneNumET;
	private EditText mCodeEt;
	private TextView mGetCodeTV;
	private Button mSignUpBT;
	private ProgressDialog mProgressDialog;

	private String mSubTitle;
	private String mEndDate;
	private String mPerNum;

	private TextView mSubTitleTV;
	private TextView mEndDateTV;
	private TextView mPerNumTV;

	private String mJoinSource;
	private String mGftGroupId;
	private String mApplyType;

	/**
	 * The Bundle keys written here must match the ones read back in onCreate, or the fields there
	 * come out null.
	 */
	public static HouseShowSignUpFragment newInstance(String cityId, String lineId,
			String subTitle, String endDate, String perNum, String join_source,
			String group_id, String apply_type) {
		Bundle bundle = new Bundle();
		bundle.putString("CityId", cityId);
		bundle.putString("LineId", lineId);
		bundle.putString("SubTitle", subTitle);
		bundle.putString("EndDate", endDate);
		bundle.putString("PerNum", perNum);
		bundle.putString("join_source", join_source);
		bundle.putString("group_id", group_id);
		bundle.putString("apply_type", apply_type);

		HouseShowSignUpFragment instance = new HouseShowSignUpFragment();
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		mCityId = bundle.getString("CityId");
		mLineId = bundle.getString("LineId");
		mSubTitle = bundle.getString("SubTitle");
		mEndDate = bundle.getString("EndDate");
		mPerNum = bundle.getString("PerNum");
		mJoinSource = bundle.getString("join_source");
		mGftGroupId = bundle.getString("group_id");
		mApplyType = bundle.getString("apply_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_houseshow_signup, container,false);

		mSubTitleTV = (TextView) v.findViewById(R.id.houseshow_signup_subtitle);
		mEndDateTV = (TextView) v.findViewById(R.id.houseshow_signup_enddate);
		mPerNumTV = (TextView) v.findViewById(R.id.houseshow_signup_pernum);
		mNameET = (EditText) v.findViewById(R.id.houseshow_signup_name);
		mNumET = (EditText) v.findViewById(R.id.houseshow_signup_num);
		mPhoneNumET = (EditText) v.findViewById(R.id.houseshow_signup_phonenum);
		mCodeEt = (EditText) v.findViewById(R.id.houseshow_signup_code);
		mGetCodeTV = (TextView) v.findViewById(R.id.houseshow_signup_getcode);
		mNeedLoginView = v.findViewById(R.id.houseshow_signup_needlogin_view);
		mNeedLoginLL = (LinearLayout) v.findViewById(R.id.houseshow_signup_needlogin_ll);
		mSignUpBT = (Button) v.findViewById(R.id.houseshow_signup_button);

		// Runs before initView, so a signed-in user's phone number is already in the field when
		// initView sets its input type.
		checkLoginStateInitView();
		initView();

		return v;
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer here stops it from decrementing the counter and posting ticks to
		// mHandler after the fragment is gone.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * A signed-in user gets no login section and a prefilled phone field. Others see the section
	 * that holds the code field, which checkData then requires.
	 */
	private void checkLoginStateInitView() {
		if (AccountManger.getInstance().isLoginState()) {
			mNeedLoginView.setVisibility(View.GONE);
			mNeedLoginLL.setVisibility(View.GONE);

			//已登录抬头显示当前手机号
			mPhoneNumET.setText(AccountManger.getInstance().getUserName());
		} else {
			mNeedLoginView.setVisibility(View.VISIBLE);
			mNeedLoginLL.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

		if (CommonUtils.notEmpty(mSubTitle)) {
			mSubTitleTV.setVisibility(View.VISIBLE);
			mSubTitleTV.setText(mSubTitle);
		} else {
			mSubTitleTV.setVisibility(View.GONE);
		}
		// Apply type "2" replaces the deadline with a fixed notice and hides the head count. Any
		// other value, including null, shows the deadline and "已报名 N 人" in red spans.
		if (CommonUtils.notEmpty(mApplyType) && "2".equals(mApplyType)) {
			mEndDateTV.setText("看房活动-楼盘优惠信息免费通知");
			mPerNumTV.setVisibility(View.GONE);
		} else {
			mEndDateTV.setText(CommonUtils.getSpanText("报名截止至：", mEndDate, getResources().getColor(R.color.standard_text_red))
							,TextView.BufferType.SPANNABLE);

			mPerNumTV.setText(CommonUtils.getSpanTextNum("已报名","" + mPerNum,"人",getResources().getColor(R.color.standard_text_red))
							,TextView.BufferType.SPANNABLE);

			mPerNumTV.setVisibility(View.VISIBLE);
		}
		// 限定可输入数字
		mPhoneNumET.setInputType(InputType.TYPE_CLASS_PHONE);
		mNumET.setInputType(InputType.TYPE_CLASS_NUMBER);

		mGetCodeTV.setOnClickListener(this);
		mSignUpBT.setOnClickListener(this);

		// Read on every view creation, so the stored value is whatever uid the account manager
		// holds at that moment.
		oldUid = AccountManger.getInstance().getUid();
	}


	/**
	 * Checks run in a fixed order and stop at the first failure, which gets a toast. The order is
	 * name, count, phone, count format and range, the count "0", phone format, and then the code
	 * (only when not signed in). Returns true only when everything passes.
	 */
	private boolean checkData() {
		boolean flag = false;
		if (TextUtils.isEmpty(mNameET.getText().toString())) {
			CommonUtils.makeToast("姓名不能为空");
			mNameET.requestFocus();
		} else if (TextUtils.isEmpty(mNumET.getText().toString())) {
			CommonUtils.makeToast("报名人数不能为空");
			mNumET.requestFocus();
		} else if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("手机号码不能为空");
			mPhoneNumET.requestFocus();
		} else if(CommonUtils.isNumberic(mNumET.getText().toString().trim())){
			if(Integer.valueOf(mNumET.getText().toString().trim()) <= 5 && Integer.valueOf(mNumET.getText().toString().trim()) >= 0){
				if ("0".equals(mNumET.getText().toString())) {
					CommonUtils.makeToast("报名人数不能为0");
				} else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
					CommonUtils.makeToast("请输入正确的手机号");
				} else if (!AccountManger.getInstance().isLoginState()
						&& TextUtils.isEmpty(mCodeEt.getText().toString())){
					CommonUtils.makeToast("验证码不能为空");
					mCodeEt.requestFocus();
				} else {
					flag = true;
				}
			}else{//报名人数大于5
				CommonUtils.makeToast("最多报名5人" );
				mNumET.setText("5");
			}
		}else{//非法字符
			CommonUtils.makeToast("人数错误");
			mNumET.setText("");
		}
		return flag;
	}



	/**
	 * Only checks that the phone is present and well formed, because getting a code needs nothing
	 * else from the form.
	 */
	private boolean checkPhoneNumForGetCode() {
		boolean flag = false;
		if(TextUtils.isEmpty(mPhoneNumET.getText().toString())){
			CommonUtils.makeToast("请输入手机号码");
		}else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.houseshow_signup_button) {
			MobclickAgent.onEvent(getActivity(), "确定报名按钮");
			// The dialog is shown before branching. On the login path, requestCookies calls
			// proDialogShow again, which the isShowing guard makes harmless.
			if (checkData()) {
				mProgressDialog.show();
				if (AccountManger.getInstance().isLoginState()) {
					requestSignUp(mCityId, mLineId,
							mNameET.getText().toString(), mPhoneNumET.getText().toString().trim(),
							mNumET.getText().toString(), mJoinSource, mGftGroupId, mApplyType);
				} else {
					requestCookies();
				}
			}
		} else if (v.getId() == R.id.houseshow_signup_getcode) {
			if (checkPhoneNumForGetCode()) {
				// Moves the cursor to the code field so the user can type the SMS code as soon as
				// it arrives.
				mCodeEt.requestFocus();
				mCodeEt.setFocusable(true);
				requestVerificationCode();
			}
		}
	}

	/**
	 * Both helpers are guarded by isShowing, so callbacks can call them repeatedly without
	 * double-showing or double-dismissing.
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
	 * Posts the form fields built by UrlUtils. A success code sets RESULT_OK on the hosting
	 * activity and closes it with a slide-out animation. A null response gets a network toast, and
	 * any other code shows the server's message.
	 */
	private void requestSignUp(String cityId, String lineId,
			final String name, final String phoneNum, final String signUpCount,
			final String join_source, final String group_id, String applyType) {

		new Request<BaseModel>(getActivity())
		.url(UrlUtils.getHouseShowSignUpUrl())
		.method(1)
		.postContent(UrlUtils.getHouseShowSignUpParam(cityId, lineId, name, phoneNum, signUpCount, join_source, group_id, applyType))
		.listener(new ResponseListener<BaseModel>() {

			@Override
			public void loadFinish(BaseModel response, long dataTime) {
				proDialogDismiss();
				if (response != null && response.getErrorCode() == SIGN_UP_SUCCEED) {
					CommonUtils.makeToast("报名成功！工作人员会尽快与您电话联系。");
					Intent intent = new Intent();
					// Gives whoever started this activity for a result a RESULT_OK with an empty
					// Intent, so it can tell that sign-up succeeded.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
				} else if (response == null) {
					CommonUtils.makeToast("网络连接失败~请检查您的网络设置");
				} else {
					CommonUtils.makeToast(response.getErrorMessage());
					if (response.getErrorCode() == HOUSE_SHOW_NOT_EXIST){
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.alpha_nochange,R.anim.slide_out_to_bottom);
					}
				}
			}

			@Override
			public void loadFromCache(BaseModel cacheResponse, long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		})
		.clazz(BaseModel.class)
		.exec();
	}


	/**
	 * First step of the login chain. It sends the phone and code as a form body. Only errorCode 0
	 * with type 0 continues to requestLogin and keeps the dialog up. Any other result dismisses it
	 * and shows the server message.
	 */
	private void requestCookies(){
		proDialogShow();

		new Request<LoginCookieBean>(getActivity())
		.url(UrlUtils.getUrlRequestCookie())
		.cache(false)
		.clazz(LoginCookieBean.class)
		.method(1)
		.postContent("phone=" + mPhoneNumET.getText().toString() + "&code=" + mCodeEt.getText().toString())
		.listener(new ResponseListener<LoginCookieBean>() {
			@Override
			public void loadFromCache(LoginCookieBean response, long dataTime) {
			}

			@Override
			public void loadFinish(LoginCookieBean response, long dataTime) {
				if(response.getErrorCode() == 0 && response.getType() == 0){ //获取cookie成功
					requestLogin(response.getData());
				} else {
					proDialogDismiss();
					CommonUtils.makeToast(response.getErrorMessage());
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		})
		.exec();
	}

	@SuppressWarnings("unused")
	private void showRequestCookiesError(int errorCode) {
		String message = getResources().getString(R.string.server_err);
		switch (errorCode) {
		case -1:
			message = "验证码错误";
			break;
		case 1:
			message = "您输入的手机号码不合规格，请重新输入";
			break;
		case 2:
		case 3:
			message = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 4:
		case 5:
			message = "此ip登录次数超限，请稍后重试";
			break;
		case 6:
			message = "此手机号的登录错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		CommonUtils.makeToast(message);
	}

	private void requestLogin(final LoginCookieBean.Cookie cookies){
		// Builds the header as "ppinf=<a>;pprdig=<b>". The same string, with "; focusinf=<c>"
		// appended, is what gets saved under "cookies" after login.
		final String cookie = "ppinf=" + cookies.getPpinf() + ";pprdig=" + cookies.getPprdig();
		new Request<LoginBean>(getActivity())
		.url(UrlUtils.getUrlLogin())
		.cache(false)
		.clazz(LoginBean.class)
		.method(1)
		.setCookies(cookie)
		.listener(new ResponseListener<LoginBean>() {
			@Override
			public void loadFromCache(LoginBean response, long dataTime) {
			}

			@Override
			public void loadFinish(LoginBean response, long dataTime) {
				if(response.getErrorCode() == 0){ //登录请求成功
					ChatAgent.stop();
					ChatAgent.setContext(getActivity());
					ChatAgent.clearLibPreferenceData();
					// Each account field is written before requestUidMerge runs, so the merge goes
					// out under the new session while oldUid still holds the previous uid.
					AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
					AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(), 1);
					AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
					// The expiry is stored as absolute epoch seconds. For example, a current time
					// of 1000 s and getExpireIn 3600 store 4600.
					AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + response.getData().getExpireIn(), 1);
					AccountManger.getInstance().setNickName(response.getData().getNickName(), 1);
					PreferenceManger.getInstance()
						.saveUserData("ability_url_params", "");
					String focusinf = response.getData().getFocusinf();
					String userCookies = cookie + "; focusinf=" + focusinf;
					PreferenceManger.getInstance().saveUserData("cookies", userCookies);
					// The dialog is dismissed before requestSignUp, which does not show it again.
					// The sign-up then runs without it, and its own dismiss calls do nothing
					// because of the isShowing guard.
					proDialogDismiss();
					requestUidMerge();
					JPushUtils.boundPush(getActivity(), ApartmentApplication.getInstance().getCurrentCityId(), true);
					((ApartmentApplication)getActivity().getApplication()).setJpushAlias();
					UrlUtils.init();
					ChatUtil.startChatService();

				    // Hides the keyboard opened for the phone and code fields before the sign-up
				    // request starts.
				    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0);

					// Uses the same field values as the signed-in path in onClick, so both paths
					// submit identical sign-up data.
					requestSignUp(mCityId, mLineId,
							mNameET.getText().toString(), mPhoneNumET.getText().toString().trim(),
							mNumET.getText().toString(), mJoinSource, mGftGroupId, mApplyType);

				} else{
					proDialogDismiss();
					CommonUtils.makeToast(response.getErrorMessage());
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		})
		.exec();
		}

	/**
	 * Sends oldUid to the merge endpoint under the tag "UidMerge". Each callback is empty, so its
	 * outcome does not affect the sign-up that follows.
	 */
	private void requestUidMerge() {

		new Request<BaseModel>(getActivity())
		.url(UrlUtils.getMeplusUidMergeUrl())
		.cache(false)
		.method(1)
		.postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
		.clazz(BaseModel.class)
		.tag("UidMerge")
		.listener(new ResponseListener<BaseModel>() {

			@Override
			public void loadFromCache(BaseModel response, long dataTime) {

			}

			@Override
			public void loadFinish(BaseModel response, long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {

			}

		})
		.exec();

	}

	/**
	 * Posts the phone number to request an SMS code. Only errorCode 0 with type 0 starts the
	 * resend countdown; any other result just shows the server's message.
	 */
	private void requestVerificationCode() {
		proDialogShow();
		new Request<VerificationCodeBean>(getActivity())
		.url(UrlUtils.getUrlVerifyPhone())
		.cache(false)
		.clazz(VerificationCodeBean.class)
		.method(1)
		.postContent("phone=" + mPhoneNumET.getText().toString())
		.listener(new ResponseListener<VerificationCodeBean>() {
			@Override
			public void loadFromCache(VerificationCodeBean response,long dataTime) {
			}

			@Override
			public void loadFinish(VerificationCodeBean response, long dataTime) {
				proDialogDismiss();
				if(response.getErrorCode() == 0 && response.getType() == 0){ //获取验证码成功
					CommonUtils.makeToast("验证码已下发，请耐心等待！");
					setCountDown();
				} else{
					CommonUtils.makeToast(response.getErrorMessage());
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				proDialogDismiss();
				CommonUtils.netErrorTost(errorCode);
			}
		})
		.exec();
	}

	@SuppressWarnings("unused")
	private void showErrorCodeTip(int errorCode) {
		String message = getResources().getString(R.string.server_err);
		switch (errorCode) {
		case -2:
			message = "您输入的手机号码不合规格，请重新输入";
			break;
		case 3:
			message = "此手机号获取验证码间隔小于1分钟，请稍后重试";
			break;
		case 4:
			message = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 5:
			message = "此ip获取验证码次数超限，请稍后重试";
			break;
		case 6:
			message = "此手机号的登录错误次数超限，请稍后重试";
			break;
		case 7:
			message = "ip登陆错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		CommonUtils.makeToast(message);
	}

	/**
	 * Disables the get-code text and greys it while the countdown runs. Any running timer is
	 * cancelled first, so repeated successful requests never leave two timers decrementing the
	 * same counter.
	 */
	private void setCountDown() {
		mGetCodeTV.setOnClickListener(null);
		mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
		mGetCodeTV.setText(countNumber + "秒后重新获取");
		stopTimer();
		mTimer = new Timer();
		// With a 0 ms delay the first tick fires at once. Starting from 60, the first message
		// carries 59 and the last visible one 0. The next tick sends -1, which makes mHandler
		// reset the button, about 61 seconds after the start.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber--;
				// The counter value itself travels as msg.what, so the handler needs no other
				// shared state to pick the label text.
				mHandler.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A negative value ends the countdown by stopping the timer, restoring 60 and
			// re-arming the text with a new listener. That listener checks the phone and calls
			// requestVerificationCode directly, without onClick's focus steps.
			if (msg.what < 0) {
				stopTimer();
				countNumber = 60;
				mGetCodeTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mPhoneNumET
								.getText().toString())) {
							CommonUtils.makeToast("别忘了填手机号啊喂！");
						} else if (!CommonUtils.isMobile(mPhoneNumET
								.getText().toString())) {
							CommonUtils.makeToast("请输入正确的手机号码！");
						} else {
							requestVerificationCode();
						}
					}
				});
				mGetCodeTV.setText("获取验证码");
				mGetCodeTV.setTextColor(getResources().getColor(R.color.standard_text_red));
			} else {
				// Every non-negative tick only relabels the button, for example "59秒后重试", and
				// leaves it unclickable.
				mGetCodeTV.setText(msg.what + "秒后重试");
			}
		}
	};
}
