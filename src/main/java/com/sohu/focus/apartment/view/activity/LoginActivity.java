/*
 * Logs a user in by phone number and SMS code: a code request starts a 60-second countdown on the
 * verify button, and the login button posts phone and code to obtain two cookie values. Those
 * values are then sent as cookies to a login endpoint, and on success the account fields are
 * stored, chat and push are reset and the activity finishes with RESULT_OK. Countdown state
 * (countNumber and mTimer) is shared between a Timer thread, which decrements it, and a
 * main-thread Handler, which updates the label and ends the countdown. The progress dialog stays
 * up across the cookie and login requests and is dismissed in their finish and error callbacks.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.login.LoginBean;
import com.sohu.focus.apartment.model.login.LoginCookieBean;
import com.sohu.focus.apartment.model.login.VerificationCodeBean;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText mEtPhone;
	private EditText mEtVerificationCode;
	private TextView mTextVerification;
	private TextView mBtnDelete;
	/**
	 * Seconds left in the countdown; the timer decrements it before posting, and the Handler puts
	 * it back to 60 once it goes negative.
	 */
	private int countNumber = 60;
	private Timer mTimer;
	private ProgressDialog mProgressDialog;
	/**
	 * Account uid read in initView before login overwrites it, later passed to the merge request
	 * so data from before login can be merged.
	 */
	private String oldUid;
	/**
	 * Runs on the main thread; msg.what is the remaining seconds. A negative value ends the
	 * countdown: the timer is cancelled and dropped, the counter goes back to 60, a tap listener
	 * is put back on the button, and its label is restored.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 0) {
				mTimer.cancel();
				mTimer = null;
				countNumber = 60;
				// Replaces the listener removed in setCountDown with an inline one that repeats
				// the phone checks and requests a code, but does not move focus to the code field
				// as onClick does.
				mTextVerification.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mEtPhone.getText())) {
							CommonUtils.makeToast("别忘了填手机号啊喂！");
						} else if(!CommonUtils.isMobile(mEtPhone.getText().toString())){
							CommonUtils.makeToast("请输入正确的手机号码！");
						}else {
							requestVerificationCode();
						}
					}
				});
				mTextVerification.setText("获取验证码");
			} else {
				// With a fresh 60, the first tick shows 59 and the last shows 0; the following
				// tick sends -1 and resets the button.
				mTextVerification.setText(msg.what + "秒后重新获取");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_log_in);
		initTitle();
		initView();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPhone.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The delete button shows only while the phone field has text; it fires only on later
			// edits, after mBtnDelete has been assigned below.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {
					mBtnDelete.setVisibility(View.VISIBLE);
				} else {
					mBtnDelete.setVisibility(View.INVISIBLE);
				}
			}
		});
		mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);
		mTextVerification = (TextView) findViewById(R.id.btn_verify);
		mTextVerification.setOnClickListener(this);
		mBtnDelete = (TextView) findViewById(R.id.ic_delete);
		mBtnDelete.setOnClickListener(this);
		mBtnDelete.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_login).setOnClickListener(this);
		oldUid = AccountManger.getInstance().getUid();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title left view, registered through setLeftView(this) in initTitleView.
		case R.id.left_view:
			this.scrollToFinishActivity();
			break;
		case R.id.ic_delete:
			mEtPhone.setText("");
			mBtnDelete.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_verify:
			if (TextUtils.isEmpty(mEtPhone.getText())) {
				CommonUtils.makeToast("请输入手机号码");
			} else if (!CommonUtils.isMobile(mEtPhone.getText().toString())) {
				CommonUtils.makeToast("您输入的手机号码不合规格，请重新输入");
			} else {
				mEtVerificationCode.requestFocus();
				mEtVerificationCode.setFocusable(true);
				requestVerificationCode();
			}
			break;
		// Only phone format and a non-empty code are checked here; a wrong code comes back from
		// the server as type -1.
		case R.id.btn_login:
			if (TextUtils.isEmpty(mEtPhone.getText())) {
				CommonUtils.makeToast("手机号码不能为空");
			} else if (!CommonUtils.isMobile(mEtPhone.getText().toString())) {
				CommonUtils.makeToast("请输入正确的手机号码");
			} else if (TextUtils.isEmpty(mEtVerificationCode.getText())) {
				CommonUtils.makeToast("请输入验证码");
			} else {
				requestCookie();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resumes a countdown from stored values: finish_time is in seconds. Example: finishTime 1000
	 * and nowTime 1020 give 20 elapsed, less than 60, so the saved phone is restored and
	 * countNumber becomes 40. With the default 0, the elapsed time is huge and nothing resumes.
	 */
	private void initTime() {
		long nowTime = System.currentTimeMillis() / 1000;
		long finishTime = PreferenceManger.getInstance().getDefaultLongData(
				"finish_time", 0);
		if ((nowTime - finishTime) < countNumber) {
			String phoneNumer = PreferenceManger.getInstance()
					.getDefaultStringData("phone_numer", "");
			mEtPhone.setText(phoneNumer);
			countNumber = (int) (60 - (nowTime - finishTime));
			setCountDown();
		}

	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewVisable(View.GONE);
		mTitleHelper.setCenterViewText(getResources().getString(R.string.login));
		mTitleHelper.setLeftView(this);
	}

	// 请求验证码
	private void requestVerificationCode() {
		mProgressDialog.show();
		// POSTs the phone as a form body with caching off; errorCode 0 starts the countdown, and
		// any other result shows the message chosen from the response type.
		new Request<VerificationCodeBean>(this)
				.url(UrlUtils.getUrlVerifyPhone())
				.cache(false)
				.clazz(VerificationCodeBean.class)
				.method(1)
				.postContent("phone=" + mEtPhone.getText().toString())
				.listener(
						new ResponseListener<VerificationCodeBean>() {
							@Override
							public void loadFromCache(VerificationCodeBean response, long dataTime) {
							}

							@Override
							public void loadFinish(
									final VerificationCodeBean response, long dataTime) {
								mProgressDialog.dismiss();
								if (response.getErrorCode() == 0) {
									setCountDown();
								} else {
									showErrorCodeTip(response.getType());
								}
							}

							@Override
							public void loadError(FocusResponseError.CODE code) {
								mProgressDialog.dismiss();
								CommonUtils.netErrorTost(code);
							}
						}).exec();
	}

	// 验证码请求错误码
	private void showErrorCodeTip(int type) {
		String errorTips = getResources()
				.getString(R.string.server_err);
		switch (type) {
		case -2:
			// 手机号码不合规格
			errorTips = "您输入的手机号码不合规格，请重新输入";
			break;
		case 3:
			// 此手机号获取验证码间隔小于1分钟，请稍后重试
			errorTips = "此手机号获取验证码间隔小于1分钟，请稍后重试";
			break;
		case 4:
			// 获取次数过多，请24小时后重新尝试，谢谢
			errorTips = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 5:
			// 此ip获取验证码次数超限，请稍后重试
			errorTips = "此ip获取验证码次数超限，请稍后重试";
			break;
		case 6:
			// 此手机号的登录错误次数超限，请稍后重试
			errorTips = "此手机号的登录错误次数超限，请稍后重试";
			break;
		case 7:
			// ip登陆错误次数超限，请稍后重试
			errorTips = "ip登陆错误次数超限，请稍后重试";
			break;
		default:// 服务器异常
			break;
		}
		CommonUtils.makeToast(errorTips);
	}

	// 设置验证码倒计时
	private void setCountDown() {
		// Removing the listener stops taps during the countdown; the Handler attaches a new one
		// when it reaches below zero.
		mTextVerification.setOnClickListener(null);
		mTextVerification.setText(countNumber + "秒后重新获取");
		// Cancelling an earlier timer keeps two tasks from both decrementing countNumber, which
		// would make the count fall twice a second.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// First run has no delay, then repeats every 1000 ms on the Timer's background thread, so
		// the UI change goes through the Handler.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber--;
				mHander.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1 * 1000);
	}

	// 请求Cookie
	private void requestCookie() {
		mProgressDialog.show();
		// Posts phone and code; on success the dialog stays shown and the returned cookie data is
		// passed straight to requestLogin.
		new Request<LoginCookieBean>(this).url(UrlUtils.getUrlRequestCookie())
				.cache(false).clazz(LoginCookieBean.class)
				.method(1)
				.postContent("phone=" + mEtPhone.getText().toString() + "&code=" + mEtVerificationCode.getText().toString())
				.listener(new ResponseListener<LoginCookieBean>() {
					@Override
					public void loadFromCache(LoginCookieBean response, long dataTime) {
					}

					@Override
					public void loadFinish(final LoginCookieBean response, long dataTime) {
						if (response.getErrorCode() == 0) {
							// Verify button hidden while logging in; requestLogin shows it again
							// if login fails.
							findViewById(R.id.btn_verify).setVisibility(View.INVISIBLE);
							requestLogin(response.getData());
						} else {
							mProgressDialog.dismiss();
							showRequestCookieError(response.getType());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE code) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(code);
					}
				}).exec();
	}

	// 请求Cookie错误码
	private void showRequestCookieError(int type) {
		String errorTips = getResources()
				.getString(R.string.server_err);
		switch (type) {
		case 1:
			// 手机号码不合规格
			errorTips = "您输入的手机号码不合规格，请重新输入";
			break;
		case 2:
		case 3:
			// 短时间内您获取验证码接口已经达到上限，请24小时后重新尝试，谢谢
			errorTips = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 4:
		case 5:
			// ip登陆次数超过，请稍后重试
			errorTips = "此ip登录次数超限，请稍后重试";
			break;
		case 6:
			// 此手机号的登录错误次数超限，请稍后重试
			errorTips = "此手机号的登录错误次数超限，请稍后重试";
			break;
		case -1:
			// 验证码错误
			errorTips = "验证码错误";
			break;
		default:// 服务器异常
			break;
		}
		CommonUtils.makeToast(errorTips);
	}

	// 使用Cookie登录
	private void requestLogin(final LoginCookieBean.Cookie data) {
		// Cookie header made from the two returned fields, e.g. values A and B give
		// "ppinf=A;pprdig=B".
		String cookies = "ppinf=" + data.getPpinf() +";pprdig=" + data.getPprdig();
		// No POST body is set; the cookies carry the identity.
		new Request<LoginBean>(this).url(UrlUtils.getUrlLogin()).cache(false)
				.clazz(LoginBean.class)
				.method(1)
				.setCookies(cookies)
				.listener(new ResponseListener<LoginBean>() {
					@Override
					public void loadFromCache(LoginBean response, long dataTime) {
					}

					@Override
					public void loadFinish(final LoginBean response, long dataTime) {
						if (response.getErrorCode() == 0) {
							// Chat is stopped and its stored data cleared before the new account
							// is saved, and the chat service is started again further down.
							ChatAgent.stop();
							ChatAgent.setContext(LoginActivity.this);
							ChatAgent.clearLibPreferenceData();
							findViewById(R.id.btn_verify).setVisibility(View.INVISIBLE);
							AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
							AccountManger.getInstance().setUserName(mEtPhone.getText().toString(), 1);
							AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
							// Stored expiry is absolute seconds: now 1,000,000 plus expireIn 7200
							// gives 1,007,200.
							AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + response.getData().getExpireIn(), 1);
							CommonUtils.makeToast("登录成功");
							mProgressDialog.dismiss();
							// Uses oldUid captured before setUid above changed the account uid.
							requestUidMerge();
							UrlUtils.boundPush(LoginActivity.this, ApartmentApplication.getInstance().getCurrentCityId(), true);
							((ApartmentApplication) getApplication()).setJpushAlias();
							UrlUtils.init();
							ApartmentApplication.getInstance().startChatService();
							// Hides the keyboard from the phone field's window before the activity
							// closes.
							InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(LoginActivity.this.mEtPhone.getWindowToken(), 0);
							Intent intent = new Intent();
							// RESULT_OK tells the caller that login succeeded.
							setResult(RESULT_OK, intent);
							LoginActivity.this.finish();
							overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
						} else {
							mProgressDialog.dismiss();
							// Shows the verify button again so the user can request a fresh code
							// after a failed login.
							findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE code) {		
						mProgressDialog.dismiss();
						findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
						CommonUtils.netErrorTost(code);
					}
				}).exec();
	}

	// 合并登录前的uid
	private void requestUidMerge() {
		// Results are ignored: all three callbacks are empty, so the merge does not affect the
		// login flow.
		new Request<BaseResponse>(this).url(UrlUtils.getMeplusUidMergeUrl())
				.cache(false).method(1)
				.postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
				.clazz(BaseResponse.class).tag("UidMerge")
				.listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFromCache(BaseResponse cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(BaseResponse mBaseResponse,
							long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

					}
				}).exec();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
