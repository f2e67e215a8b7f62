/*
 * Collects a name and phone number for a viewing-intention entry, and signs the user in by SMS
 * code before saving when they are neither logged in nor have both values stored. On creation it
 * prefills the fields from preferences or the logged-in account, and it decides whether the code
 * row is shown. Confirming runs checkData, then either saves at once or chains requestCookies,
 * requestLogin and requestUidMerge, each started from the previous success callback and ending in
 * saveUserNameAndPhone. Requesting a code starts a one-second Timer whose ticks reach the UI
 * through mHandler and share countNumber with it.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.login.LoginBean;
import com.sohu.focus.apartment.model.login.LoginCookieBean;
import com.sohu.focus.apartment.model.login.VerificationCodeBean;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

@BizAlias("yxqry")
public class HousePurposeLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private TextView mTextContent;
	private EditText mPhoneNumET;
	private EditText mNameET;
	private EditText mCodeEt;
	private TextView mConfirm;
	private TextView mGetCodeTV;
	private LinearLayout mCheckNumberLayout;
	
	/**
	 * Runs the resend countdown off the main thread; stopTimer cancels it and sets it back to
	 * null, so at most one countdown runs at a time.
	 */
	private Timer mTimer;
	/**
	 * Seconds left before a code can be requested again; the timer task decrements it and the
	 * handler resets it to 60 once it drops below zero.
	 */
	private int countNumber = 60;
	/**
	 * True only when both a saved name and a saved phone were found at startup; it lets confirm
	 * skip the code check and the login chain.
	 */
	private boolean existPhoneAndUserName = false;
	/**
	 * Account id captured before any login on this screen, so the merge request can name the id
	 * that was in use before signing in.
	 */
	private String oldUid;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_purpose_login);
		initTitle();
		init();
		MobclickAgent.onEvent(this, "看房意向登记确认页");
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
	}
	
	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setRightViewHide();
		mTitleHelper.setCenterView("请确认");
		mTitleHelper.setLeftView(this);
	}
	
	/**
	 * Reads oldUid before the views are wired, so it reflects the account state on entry and not
	 * one set by a later login.
	 */
	private void init() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(ApartmentApplication.getInstance().getString(R.string.uploading));
		oldUid = AccountManger.getInstance().getUid();
		setRefreshView(R.id.refresh_view); // 显示Loading界面
	    mTextContent = (TextView)findViewById(R.id.text_content);
	    mCheckNumberLayout = (LinearLayout)findViewById(R.id.get_check_number_login_layout);
	    mPhoneNumET = (EditText) findViewById(R.id.purpose_phone);
	    mNameET = (EditText) findViewById(R.id.purpose_name);
	    mConfirm = (TextView) findViewById(R.id.confirm);
	    mConfirm.setOnClickListener(this);
	    mGetCodeTV = (TextView)findViewById(R.id.get_number);
	    mGetCodeTV.setOnClickListener(this);
	    mCodeEt = (EditText) findViewById(R.id.check_number);
	    checkUserNameAndPhone();
	}
	
	private void proDialogShow() {
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}
	
	private void proDialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	/**
	 * Prefers the values saved by an earlier confirm; only when neither is saved does it fall back
	 * to the account's user name, or to empty fields and a visible code row for a guest.
	 */
	private void checkUserNameAndPhone() {
		String name = PreferenceManger.getInstance().getDefaultStringData("signin_name", null); // 看房意向留过的姓名
		String phone = PreferenceManger.getInstance().getDefaultStringData("signin_phone", null); // 看房意向留过的手机号码
		if (CommonUtils.notEmpty(name)) {
			mNameET.setText(name);
		}
		if (CommonUtils.notEmpty(phone)) {
			mPhoneNumET.setText(phone);
		}
		// The null checks differ from the notEmpty checks above, so a saved empty string still
		// counts as present here; if only one of the two is saved, neither branch runs and the
		// code row keeps its layout default.
		if (name != null && phone != null) {
			existPhoneAndUserName = true;
			mCheckNumberLayout.setVisibility(View.GONE);
		} else if (name == null && phone == null) { // 姓名和手机号都为空，则判断是否登录
			if (AccountManger.getInstance().isLoginState()) { // 已登录
				mPhoneNumET.setText(AccountManger.getInstance().getUserName());
				mCheckNumberLayout.setVisibility(View.GONE);
				mNameET.setText("");
			} else { // 没有登录
				mPhoneNumET.setText("");
				mCheckNumberLayout.setVisibility(View.VISIBLE);
				mTextContent.setText("请确认或完善您的联系方式");
				mNameET.setText("");
			}
		}
		// Hides the loading view set up in init once the fields are filled.
		mRefreshView.setVisibility(View.GONE);
	}
	
	/**
	 * Shared end point of both confirm paths: stores the fields as entered, closes the dialog and
	 * returns RESULT_OK to the caller.
	 */
	private void saveUserNameAndPhone() {
		PreferenceManger.getInstance().saveDefaultData("signin_name", "" + mNameET.getText());
		PreferenceManger.getInstance().saveDefaultData("signin_phone", "" + mPhoneNumET.getText());
		proDialogDismiss();
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 点击获取验证码时候核验手机号码的完整性
	 * */
	private boolean checkPhoneNumForGetCode() {
		boolean result = false;
		if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("请输入手机号码");
		} else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("您输入的的手机号码不合规格，请重新输入");
		} else {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Checks name, then phone, then phone format, then the code, and stops at the first failure;
	 * the code is required only on the path that will log in, under the same condition that
	 * onClick uses to choose requestCookies.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(mNameET.getText().toString())) {
			CommonUtils.makeToast("姓名不能为空");
			mNameET.requestFocus();
		} else if (TextUtils.isEmpty(mPhoneNumET.getText().toString())) {
			CommonUtils.makeToast("手机号码不能为空");
			mPhoneNumET.requestFocus();
		} else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString().trim())) {
			CommonUtils.makeToast("请输入正确的手机号");
		} else if (!AccountManger.getInstance().isLoginState() && !existPhoneAndUserName
				&& TextUtils.isEmpty(mCodeEt.getText().toString())) {
			CommonUtils.makeToast("验证码不能为空");
			mCodeEt.requestFocus();
		} else {
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
			case R.id.confirm:
				if (checkData()) {
					mProgressDialog.show();
					// Logged-in users and users with stored details skip SMS login; everyone else
					// must log in first, and saving happens only after the merge call finishes.
					if (!AccountManger.getInstance().isLoginState() && !existPhoneAndUserName) {
						requestCookies();
					} else { // 有用户名和手机号，或已登录，直接保存
						saveUserNameAndPhone();
					}
				}
				break;
			case R.id.get_number:
				if (checkPhoneNumForGetCode()) {
					mCodeEt.requestFocus();
					mCodeEt.setFocusable(true);
					requestVerificationCode(); // 生成短信验证码
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 生成短信验证码
	 * **/
	private void requestVerificationCode() {
		proDialogShow();
		new Request<VerificationCodeBean>(this).url(UrlUtils.getUrlVerifyPhone()).cache(false)
		.clazz(VerificationCodeBean.class).method(1)
		.postContent("phone=" + mPhoneNumET.getText().toString())
		.listener(new ResponseListener<VerificationCodeBean>() {
			@Override
			public void loadFromCache(VerificationCodeBean cacheResponse, long dataTime) {}
			
			@Override
			public void loadFinish(VerificationCodeBean response, long dataTime) {
				proDialogDismiss();
				// A zero error code starts the resend countdown; any other result is turned into a
				// message from the response type.
				if (response.getErrorCode() == 0) {
					setCountDown();
				} else {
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
	 * Receives the seconds left as msg.what from the timer thread. For example, starting at 60,
	 * ticks at 0 s, 1 s and so on send 59, 58 … 0, and the tick at 60 s sends -1, which restores
	 * the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int secondsLeft = msg.what;
			if (secondsLeft < 0) {
				stopTimer();
				countNumber = 60;
				// Replaces the activity as the button's listener; this listener checks the phone
				// on its own and calls requestVerificationCode directly, without the focus changes
				// that onClick makes.
				mGetCodeTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(mPhoneNumET.getText())) {
							CommonUtils.makeToast("别忘了填手机号啊喂！");
						} else if (!CommonUtils.isMobile(mPhoneNumET.getText().toString())) {
							CommonUtils.makeToast("请输入正确的手机号码！");
						} else {
							requestVerificationCode();
						}
					}
				});
				mGetCodeTV.setText("获取验证码");
				mGetCodeTV.setTextColor(getResources().getColor(R.color.white));
				mGetCodeTV.setBackgroundResource(R.drawable.bg_text_corner_bg_red);
			} else {
				mGetCodeTV.setText(secondsLeft + "秒后重新获取");
			}
		}
	};
	
	/**
	 * 获取验证码之后做60s倒计时
	 * **/
	private void setCountDown() {
		// Removing the listener blocks repeated code requests until the handler installs a new
		// one.
		mGetCodeTV.setOnClickListener(null);
		mGetCodeTV.setTextColor(getResources().getColor(R.color.new_edittext_gray));
		mGetCodeTV.setText(countNumber + "秒后重新获取");
		mGetCodeTV.setBackgroundResource(R.drawable.bg_text_gray_b3);
		stopTimer();
		mTimer = new Timer();
		// The initial delay of zero makes the first tick fire at once, so the label moves from the
		// 60 set above to 59 straight away.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber--;
				mHandler.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1000);
	}
	
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * 获取短信验证码返回的错误类型提示
	 * */
	private void showErrorCodeTip(int type) {
		// Types not listed here keep the generic server error text from resources.
		String severErr = getResources().getString(R.string.server_err);
		switch (type) {
			case -2:
				severErr = "您输入的手机号码不合规格，请重新输入";
				break;
			case 3:
				severErr = "此手机号获取验证码间隔小于1分钟，请稍后重试";
				break;
			case 4:
				severErr = "获取次数过多，请24小时后重新尝试，谢谢";
				break;
			case 5:
				severErr = "此ip获取验证码次数超限，请稍后重试";
				break;
			case 6:
				severErr = "此手机号的登录错误次数超限，请稍后重试";
				break;
			case 7:
				severErr = "ip登陆错误次数超限，请稍后重试";
				break;
		}
		CommonUtils.makeToast(severErr);
	}
	
	/**
	 * First step of the login chain: sends the phone and the entered code; on success the returned
	 * cookie data goes to requestLogin, and the dialog stays up until a later step ends.
	 */
	private void requestCookies() {
		proDialogShow();
		new Request<LoginCookieBean>(this).url(UrlUtils.getUrlRequestCookie()).cache(false)
		.clazz(LoginCookieBean.class).method(1)
		.postContent(
				"phone=" + mPhoneNumET.getText().toString() + "&code="
						+ mCodeEt.getText().toString())
						.listener(new ResponseListener<LoginCookieBean>() {
							@Override
							public void loadFromCache(LoginCookieBean cacheResponse, long dataTime) {}
							
							@Override
							public void loadFinish(LoginCookieBean response, long dataTime) {
								if (response.getErrorCode() == 0) { // 获取cookies成功
									requestLogin(response.getData());
								} else { // 获取cookie接口出错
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
	
	
	private void requestLogin(final LoginCookieBean.Cookie data) {
		// Builds the cookie header from the two values returned by the cookie request; the same
		// string is later saved with focusinf appended.
		final String cookie = "ppinf=" + data.getPpinf() + ";pprdig="
				+ data.getPprdig();
		new Request<LoginBean>(this).url(UrlUtils.getUrlLogin()).cache(false)
		.clazz(LoginBean.class).method(1).setCookies(cookie)
		.listener(new ResponseListener<LoginBean>() {
			@Override
			public void loadFromCache(LoginBean cacheResponse,
					long dataTime) {}
			
			@Override
			public void loadFinish(LoginBean response, long dataTime) {
				if (response.getErrorCode() == 0) { // 登录成功
					// Stops and clears the chat client's stored data before the new account fields
					// are written, so it restarts with the new identity through startChatService
					// below.
					ChatAgent.stop();
					ChatAgent.setContext(HousePurposeLoginActivity.this);
					ChatAgent.clearLibPreferenceData();
					AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), 1);
					AccountManger.getInstance().setUserName(mPhoneNumET.getText().toString(), 1);
					AccountManger.getInstance().setAccessToken(response.getData().getAccessToken(), 1);
					// The expiry is stored as an absolute time in seconds, for example now 1000
					// plus expireIn 3600 gives 4600.
					AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000
							+ response.getData().getExpireIn(), 1);
					AccountManger.getInstance().setNickName(response.getData().getNickName(), 1);
					PreferenceManger.getInstance().saveUserData(
							"ability_url_params", "");
					PreferenceManger.getInstance().saveUserData(
							"cookies", cookie + "; focusinf=" +
									response.getData().getFocusinf());
					proDialogDismiss();
					UrlUtils.boundPush(HousePurposeLoginActivity.this,
							ApartmentApplication.getInstance().getCurrentCityId(), true);
					ApartmentApplication.getInstance().setJpushAlias();
					UrlUtils.init();
					ApartmentApplication.getInstance().startChatService();
					
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager)HousePurposeLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mPhoneNumET.getWindowToken(), 0);  
					
					// The merge runs last, after the new uid is saved, and only its success leads
					// to saving the form and closing the screen.
					requestUidMerge();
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
	
	/**
	 * uid合并操作
	 */
	private void requestUidMerge(){
		// Posts parameters built from oldUid; the response body is not read, and any finished
		// response goes on to save.
		new Request<BaseResponse>(this).url(UrlUtils.getMeplusUidMergeUrl()).cache(false).method(1).postContent(UrlUtils.getMeplusUidMergeParam(oldUid))
		.clazz(BaseResponse.class).tag("UidMerge").listener(new ResponseListener<BaseResponse>() {

			@Override
			public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
				
			}

			@Override
			public void loadFinish(BaseResponse response, long dataTime) {
				saveUserNameAndPhone();
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		}).exec();
	}
	
	
	private void showRequestCookiesError(int errType) {
		String severErr = getResources().getString(R.string.server_err);
		switch (errType) {
			case -1:
				severErr = "验证码错误";
				break;
			case 1:
				severErr = "您输入的手机号码不合规格，请重新输入";
				break;
			case 2:
			case 3:
				severErr = "获取次数过多，请24小时后重新尝试，谢谢";
				break;
			case 4:
			case 5:
				severErr = "此ip登录次数超限，请稍后重试";
				break;
			case 6:
				severErr = "此手机号的登录错误次数超限，请稍后重试";
				break;
		}
		CommonUtils.makeToast(severErr);
	}
	
	@Override
	public void onDestroy() {
		// Cancels the countdown so the timer thread stops posting to mHandler after the screen is
		// gone.
		stopTimer();
		super.onDestroy();
	}
	
}
