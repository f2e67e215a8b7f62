/*
 * Collects a name, party size and phone number for a house-viewing group sign-up and posts them to
 * the server. onCreate reads the values that newInstance put in the arguments, and onCreateView
 * binds the views. The login and verification-code section shows only when no user is logged in. A
 * logged-in click posts the sign-up directly. Otherwise the click chains three requests: exchange
 * phone and code for cookies, log in with them and store the account, then sign up. The get-code
 * link starts a one-second Timer whose ticks reach mHandler to run a countdown, and one progress
 * dialog is shown and dismissed across all these requests.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 看房团报名页面
 */
public class HouseShowSignUpFragment extends Fragment implements View.OnClickListener {

	// 报名成功
	public static final int SIGN_UP_SUCCEED = 0;
	// 看房团不存在
	public static final int HOUSE_SHOW_NOT_EXIST = 1;
	// 看房过期
	public static final int HOUSE_SHOW_OUT_OF_DATA = 2;
	// 手机重复报名
	public static final int TEL_DUPLICATE = 3;
	// 姓名不正确
	public static final int NAME_NOT_CORRECT = 4;
	// 手机号不正确
	public static final int TEL_NOT_CORRECT = 5;
	// 传递的参数错误
	public static final int PARAM_NOT_CORRECT = 6;
	// 重复报名
	public static final int SIGN_UP_DUPLICATE = 7;
	// 系统错误
	public static final int SYSTEM_ERROR = 8;

	/**
	 * Copied from the arguments in onCreate and shown only as display text in initView.
	 */
	private String mSubTitle;
	private String mEndDate;
	private String mPerNum;
	private TextView mSubTitleTV;
	private TextView mEndDateTV;
	private TextView mPerNumTV;
	private EditText mNameET;
	private EditText mNumET;
	private EditText mPhoneNumET;
	private EditText mCodeEt;
	private View mNeedLoginView;
	private LinearLayout mNeedLoginLL;
	private Button mSignUpBT;
	private TextView mGetCodeTV;
	/**
	 * Countdown timer for the get-code link, or null when no countdown runs; stopTimer cancels and
	 * clears it.
	 */
	private Timer mTimer;

	/**
	 * Request parameters taken from the arguments and passed unchanged to every requestSignUp
	 * call.
	 */
	private String mCityId;
	private String mLineId;
	private String mJoinSource;
	private String mGftGroupId;

	private ProgressDialog mProgressDialog;

	/**
	 * The uid read in initView, before any login on this page, so that requestUidMerge can send
	 * the earlier id after requestLogin has replaced it.
	 */
	private String oldUid;

	/**
	 * Seconds left in the countdown. The Timer thread decrements it, and the handler resets it to
	 * 60 on the main thread once a tick goes negative.
	 */
	private int countNumber = 60;

	/**
	 * The bundle keys here must match the ones onCreate reads back.
	 */
	public static HouseShowSignUpFragment newInstance(String cityId, String lineId, String subTitle, String endDate,
			String perNum, String joinSource, String gftGroupId) {
		Bundle bundle = new Bundle();
		bundle.putString("CityId", cityId);
		bundle.putString("LineId", lineId);
		bundle.putString("SubTitle", subTitle);
		bundle.putString("EndDate", endDate);
		bundle.putString("PerNum", perNum);
		bundle.putString("join_source", joinSource);
		bundle.putString("group_id", gftGroupId);
		HouseShowSignUpFragment fragment = new HouseShowSignUpFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments that newInstance set.
		Bundle bundle = getArguments();
		mCityId = bundle.getString("CityId");
		mLineId = bundle.getString("LineId");
		mSubTitle = bundle.getString("SubTitle");
		mEndDate = bundle.getString("EndDate");
		mPerNum = bundle.getString("PerNum");
		mJoinSource = bundle.getString("join_source");
		mGftGroupId = bundle.getString("group_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_houseshow_signup, container, false);
		mSubTitleTV = (TextView) v.findViewById(R.id.houseshow_signup_subtitle);
		mEndDateTV = (TextView) v.findViewById(R.id.houseshow_signup_enddate);
		mPerNumTV = (TextView) v.findViewById(R.id.houseshow_signup_pernum);
		mNameET = (EditText) v.findViewById(R.id.houseshow_signup_name);
		mNumET = (EditText) v.findViewById(R.id.houseshow_signup_num);
		mPhoneNumET = (EditText) v.findViewById(R.id.houseshow_signup_phonenum);
		mCodeEt = (EditText) v.findViewById(R.id.houseshow_signup_code);
		mGetCodeTV = (TextView) v.findViewById(R.id.houseshow_signup_getcode);
		mNeedLoginView = (View) v.findViewById(R.id.houseshow_signup_needlogin_view);
		mNeedLoginLL = (LinearLayout) v.findViewById(R.id.houseshow_signup_needlogin_ll);
		mSignUpBT = (Button) v.findViewById(R.id.houseshow_signup_button);

		// Shows or hides the code section by login state before initView wires the listeners.
		checkLoginStateInitView();
		initView();

		return v;
	}

	@Override
	public void onDestroy() {
		// Stops the countdown before teardown so no more ticks post to mHandler after the fragment
		// is gone.
		stopTimer();
		super.onDestroy();
	}

	private void checkLoginStateInitView() {
		if (!AccountManger.getInstance().isLoginState()) {
			// 显示登录模块
			mNeedLoginView.setVisibility(View.VISIBLE);
			mNeedLoginLL.setVisibility(View.VISIBLE);
		} else {
			// 隐藏登录模块
			mNeedLoginView.setVisibility(View.GONE);
			mNeedLoginLL.setVisibility(View.GONE);
			// requestLogin stores the phone number as the user name, so this prefills the phone
			// field for users logged in that way.
			mPhoneNumET.setText(AccountManger.getInstance().getUserName());
		}
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(getActivity());
		// Created once per view and shared by every request below.
		mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));

		mSubTitleTV.setText(mSubTitle);
		mEndDateTV.setText(CommonUtils.getSpanText("报名截止至：", mEndDate, getResources().getColor(R.color.new_red)),
				TextView.BufferType.SPANNABLE);
		mPerNumTV.setText(CommonUtils.getSpanTextNum("已报名", "" + mPerNum, "人", getResources().getColor(R.color.new_red)),
				TextView.BufferType.SPANNABLE);

		mPhoneNumET.setInputType(InputType.TYPE_CLASS_PHONE);
		mNumET.setInputType(InputType.TYPE_CLASS_NUMBER);

		mGetCodeTV.setOnClickListener(this);
		mSignUpBT.setOnClickListener(this);

		// Must be read before any login here, because requestLogin overwrites the stored uid.
		oldUid = AccountManger.getInstance().getUid();
	}

	/**
	 * Checks fields in a fixed order: name, count, phone, then the count's format and range, phone
	 * format and, for guests, the code. It stops at the first failure with a toast and returns
	 * true only if every check passes. For example, count "7" is numeric but above 5, so the field
	 * is reset to "5" and false is returned.
	 */
	private boolean checkData() {
		boolean flag = false;
		if (TextUtils.isEmpty(mNameET.getText().toString())) {
			CommonUtils.makeToast("姓名不能为空");
			mNameET.requestFocus();
		} else {
			if (TextUtils.isEmpty(mNumET.getText().toString())) {
				CommonUtils.makeToast("报名人数不能为空");
				mNumET.requestFocus();
			} else {
				if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
					CommonUtils.makeToast("手机号码不能为空");
					mPhoneNumET.requestFocus();
				} else {
					if (CommonUtils.isNumberic(mNumET.getText().toString().trim())) {
						// Accepts 0 to 5 here; 0 is then rejected separately with its own message.
						if (Integer.valueOf(mNumET.getText().toString().trim()) <= 5 && Integer.valueOf(mNumET.getText().toString().trim()) >= 0) {
							if ("0".equals(mNumET.getText().toString())) {
								CommonUtils.makeToast("报名人数不能为0");
							} else {
								if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
									CommonUtils.makeToast("请输入正确的手机号");
								} else {
									// 未登录状态，检查验证码
									if (!AccountManger.getInstance().isLoginState()
											&& TextUtils.isEmpty(mCodeEt.getText().toString())) {
										CommonUtils.makeToast("验证码不能为空");
										mCodeEt.requestFocus();
									} else {
										flag = true;
									}
								}
							}
						} else {
							CommonUtils.makeToast("最多报名5人");
							mNumET.setText("5");
						}
					} else {
						CommonUtils.makeToast("人数错误");
						mNumET.setText("");
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Checks only the phone field before asking for a code. Unlike checkData, it does not trim the
	 * number.
	 */
	private boolean checkPhoneNumForGetCode(){
		boolean flag = false;
		if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("请输入手机号码");
		} else {
			if (CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
				flag = true;
			} else {
				CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.houseshow_signup_button) {
			MobclickAgent.onEvent(getActivity(), "确定报名按钮");
			// The dialog is shown here for both paths; requestCookies calls proDialogShow, which
			// skips the show because the dialog is already visible.
			if (checkData() == true) {
				mProgressDialog.show();
				if (AccountManger.getInstance().isLoginState()) {
					requestSignUp(mCityId, mLineId, mNameET.getText().toString(),
							mPhoneNumET.getText().toString().trim(), mNumET.getText().toString(), mJoinSource, mGftGroupId);
				} else {
					// A guest is logged in first; requestLogin then calls requestSignUp itself.
					requestCookies();
				}
			}
		} else if (v.getId() == R.id.houseshow_signup_getcode) {
			if (checkPhoneNumForGetCode()) {
				// Moves the cursor to the code field while the code is being requested.
				mCodeEt.requestFocus();
				mCodeEt.setFocusable(true);
				requestVerificationCode();
			}
		}
	}

	/**
	 * Shows the dialog only if it is not already visible, so chained requests can call this
	 * repeatedly.
	 */
	private void proDialogShow() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Dismisses the dialog only if it is visible, so error paths can call this freely.
	 */
	private void proDialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void requestSignUp(String cityId, String lineId, String userName, String userPhone, String numPeople,
			String joinFrom, String gftGroupId) {
		// Sends the form that UrlUtils builds from the seven values.
		new Request(getActivity()).url(UrlUtils.getHouseShowSignUpUrl())
				.method(1)
				.postContent(UrlUtils.getHouseShowSignUpParam(cityId, lineId, userName, userPhone, numPeople, joinFrom, gftGroupId))
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						proDialogDismiss();
						// Error code 0 returns RESULT_OK to the calling activity and closes the
						// page with a slide-out animation. A null response means the network
						// failed. Any other code shows the server's message, and code 1
						// (HOUSE_SHOW_NOT_EXIST) also closes the page, without a result.
						if (response != null && response.getErrorCode() == 0) {
							CommonUtils.makeToast("报名成功！工作人员会尽快与您电话联系。");
							Intent intent = new Intent();
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
						} else if (response == null) {
							CommonUtils.makeToast("网络连接失败~请检查您的网络设置");
						} else {
							CommonUtils.makeToast(response.getErrorMessage());
							if (response.getErrorCode() == 1) {
								getActivity().finish();
								getActivity().overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
							}
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).clazz(BaseResponse.class).exec();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void requestCookies() {
		// Sends the typed phone and code so the server can check them and return login cookies.
		proDialogShow();
		new Request(getActivity()).url(UrlUtils.getUrlRequestCookie()).cache(false)
				.clazz(com.sohu.focus.apartment.model.login.LoginCookieBean.class)
				.method(1)
				.postContent("phone=" + mPhoneNumET.getText().toString() + "&code=" + mCodeEt.getText().toString())
				.listener(new ResponseListener<com.sohu.focus.apartment.model.login.LoginCookieBean>() {
					@Override
					public void loadFromCache(com.sohu.focus.apartment.model.login.LoginCookieBean cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(com.sohu.focus.apartment.model.login.LoginCookieBean response, long dataTime) {
						// On success the dialog stays up through requestLogin; only the failure
						// paths dismiss it here.
						if (response.getErrorCode() == 0) {
							requestLogin(response.getData());
						} else {
							proDialogDismiss();
							showRequestCookiesError(response.getType());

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
	 * Turns the cookie request's type into a message; types 2 and 3 share one text, 4 and 5
	 * another, and any unlisted type keeps the generic server_err string.
	 */
	private void showRequestCookiesError(int type) {
		String errorMessage = getResources().getString(R.string.server_err);
		switch (type) {
		case 1:
			errorMessage = "您输入的手机号码不合规格，请重新输入";
			break;
		case -1:
			errorMessage = "验证码错误";
			break;
		case 2:
		case 3:
			errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 4:
		case 5:
			errorMessage = "此ip登录次数超限，请稍后重试";
			break;
		case 6:
			errorMessage = "此手机号的登录错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		CommonUtils.makeToast(errorMessage);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void requestLogin(final com.sohu.focus.apartment.model.login.LoginCookieBean.Cookie cookie) {
		// Joins the two cookie values as "ppinf=...;pprdig=..."; the same string, with focusinf
		// appended, is saved after login.
		final String cookies = "ppinf=" + cookie.getPpinf() + ";" + "pprdig=" + cookie.getPprdig();
		new Request(getActivity()).url(UrlUtils.getUrlLogin()).cache(false)
				.clazz(com.sohu.focus.apartment.model.login.LoginBean.class)
				.method(1).setCookies(cookies)
				.listener(new ResponseListener<com.sohu.focus.apartment.model.login.LoginBean>() {
					@Override
					public void loadFromCache(com.sohu.focus.apartment.model.login.LoginBean cacheResponse, long dataTime) {
					}

					@Override
					public void loadFinish(com.sohu.focus.apartment.model.login.LoginBean response, long dataTime) {
						// On success, stops the chat agent and clears its data before the new
						// account is stored.
						if (response.getErrorCode() == 0) {
							ChatAgent.stop();
							ChatAgent.setContext(getActivity());
							// Each setter below takes the same second argument, 1.
							ChatAgent.clearLibPreferenceData();
							// 保存weblogin信息
							AccountManger
									.getInstance()
									.setUid(String.valueOf(response.getData().getUid()),
											1);
							AccountManger
									.getInstance()
									.setUserName(mPhoneNumET.getText().toString(),
											1);
							AccountManger
									.getInstance()
									.setAccessToken(response.getData().getAccessToken(),
											1);
							AccountManger
									.getInstance()
									.setExpireTime(
											System.currentTimeMillis() / 1000 + response.getData().getExpireIn(),
											1);
							AccountManger
									.getInstance()
									.setNickName(response.getData().getNickName(),
											1);

							// Clears this saved value before the cookies are saved for the new
							// login.
							PreferenceManger.getInstance().saveUserData("ability_url_params", "");
							PreferenceManger
									.getInstance()
									.saveUserData(
											"cookies",
											cookies + "; focusinf=" + response.getData().getFocusinf());

							proDialogDismiss();

							// 合并uid
							requestUidMerge();
							// 注册极光推送,绑定clientId
							UrlUtils.boundPush(getActivity(),ApartmentApplication.getInstance().getCurrentCityId(), true);
							((ApartmentApplication)getActivity().getApplication()).setJpushAlias();
							UrlUtils.init();
							
							ApartmentApplication.getInstance().startChatService();
							
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
							// Hides the soft keyboard that the phone field opened.
							imm.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0); // 强制隐藏键盘

							// 登录成功
							requestSignUp(mCityId, mLineId, mNameET.getText().toString(),
									mPhoneNumET.getText().toString().trim(), mNumET.getText().toString(),
									mJoinSource,mGftGroupId);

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
				}).exec();
	}

	/** 请求合并uid */
	private void requestUidMerge() {
		// The request is tagged "UidMerge". Its callbacks are empty, so no outcome of the merge
		// changes this page.
		new Request(getActivity()).url(UrlUtils.getMeplusUidMergeUrl()).cache(false)
				.method(1).postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
				.clazz(BaseResponse.class).tag("UidMerge").listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

					}
				}).exec();
	}

	/**
	 * Asks the server to send a code to the typed phone, keeping the dialog up until a reply or an
	 * error.
	 */
	private void requestVerificationCode() {
		proDialogShow();
		new Request(getActivity()).url(UrlUtils.getUrlVerifyPhone()).cache(false)
				.clazz(com.sohu.focus.apartment.model.login.VerificationCodeBean.class)
				.method(1).postContent("phone=" + mPhoneNumET.getText().toString())
				.listener(new ResponseListener<com.sohu.focus.apartment.model.login.VerificationCodeBean>() {

					@Override
					public void loadFromCache(com.sohu.focus.apartment.model.login.VerificationCodeBean cacheResponse,
							long dataTime) {
					}

					@Override
					public void loadFinish(com.sohu.focus.apartment.model.login.VerificationCodeBean response, long dataTime) {
						proDialogDismiss();
						if (response.getErrorCode() == 0) {
							// The countdown starts only after the server accepts the request, so a
							// failed request leaves the link clickable.
							setCountDown();
						} else {// 请求失败
							showErrorCodeTip(response.getType());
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
	 * Uses its own table of codes, separate from showRequestCookiesError. The same number can mean
	 * different things: 3 here means a retry within a minute, while there it means too many
	 * requests.
	 */
	private void showErrorCodeTip(int errorCode) {
		String errorMessage = getResources().getString(R.string.server_err);
		switch (errorCode) {
		case -2:
			errorMessage = "您输入的手机号码不合规格，请重新输入";
			break;
		case 3:
			errorMessage = "此手机号获取验证码间隔小于1分钟，请稍后重试";
			break;
		case 4:
			errorMessage = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 5:
			errorMessage = "此ip获取验证码次数超限，请稍后重试";
			break;
		case 6:
			errorMessage = "此手机号的登录错误次数超限，请稍后重试";
			break;
		case 7:
			errorMessage = "ip登陆错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		CommonUtils.makeToast(errorMessage);
	}

	/**
	 * Disables the link by removing its listener and turning it grey. stopTimer runs first so only
	 * one Timer ever runs. The first tick fires at once, taking 60 to 59. Each tick sends the new
	 * count as the message's what value, and after 61 ticks the count reaches -1, which ends the
	 * countdown.
	 */
	private void setCountDown() {
		mGetCodeTV.setOnClickListener(null);
		mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
		mGetCodeTV.setText(countNumber + "秒后重新获取");
		stopTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber -= 1;
				// TimerTask runs on the Timer's own thread, so the view is updated through the
				// handler rather than here.
				mHandler.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A negative count ends the countdown: the timer stops, the count returns to 60, and
			// the link is turned red and made clickable again.
			if (msg.what < 0) {
				stopTimer();
				countNumber = 60;
				// The link now gets a new listener in place of this fragment. Later clicks skip
				// onClick and checkPhoneNumForGetCode, and use the messages below instead.
				mGetCodeTV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mPhoneNumET.getText())) {
							CommonUtils.makeToast("别忘了填手机号啊喂！");
						} else {
							if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
								CommonUtils.makeToast("请输入正确的手机号码！");
							} else {
								requestVerificationCode();
							}
						}
					}
				});
				mGetCodeTV.setText("获取验证码");
				mGetCodeTV.setTextColor(getResources().getColor(R.color.new_red));
			} else {
				mGetCodeTV.setText(msg.what + "秒后重新获取");
			}
		};
	};

	/**
	 * Safe to call repeatedly; it nulls the field so setCountDown can tell no timer is running.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
