/*
 * Lets the user submit an invitation code together with a phone number, and remembers an accepted
 * code in preferences so later visits show a result panel instead of the input form. initData
 * picks which of the two panels is visible from whether the preference key exists. onClick checks
 * that the code field is not empty, shows the progress dialog and calls checkCode. The request
 * callback dismisses the dialog; on error code 0 it saves the code and calls initData again to
 * swap panels, and any other outcome only shows a toast.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.InvitationCodeModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class InvitationCodeActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Preference key; its mere presence is what marks the code as already accepted.
	 */
	private static final String INVITATION_CODE = "invitation_code";
	private EditText codeTxt, phone;
	private Button confirm;
	private LinearLayout successLayout;
	/**
	 * Input form, visible only while no code is stored under INVITATION_CODE.
	 */
	private ScrollView inputLayout;
	/**
	 * Created once here and shown before each request; both request callbacks dismiss it if it is
	 * still showing.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_invitation_code);
		// initView must run first because initData toggles the views it looks up.
		initView();
		initData();
		MobclickAgent.onEvent(this, "邀请码界面");
	}

	private void initView() {
		codeTxt = (EditText) findViewById(R.id.code_txt);
		phone = (EditText) findViewById(R.id.phone_txt);
		confirm = (Button) findViewById(R.id.confirm_btn);
		confirm.setOnClickListener(this);
		findViewById(R.id.guide_topview_left).setOnClickListener(this);
		successLayout = (LinearLayout) findViewById(R.id.success_layout);
		inputLayout = (ScrollView) findViewById(R.id.input_code_layout);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));
	}

	private void initData() {
		// Tests for the key rather than its value, so any stored string, even an empty one, shows
		// the success panel.
		if (PreferenceManger.getInstance().containsDefaultValue(INVITATION_CODE)) {
			String code = PreferenceManger.getInstance().getDefaultStringData(INVITATION_CODE, "");
			successLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			((TextView) findViewById(R.id.your_code)).setText("您输入的是：" + code);
		} else {
			successLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			scrollToFinishActivity();
			break;
		case R.id.confirm_btn:
			if (CommonUtils.isEmpty(codeTxt.getText().toString())) {
				Toast.makeText(this, "邀请码不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}
			// Guards against sending duplicate requests on rapid taps; a tap judged too fast does
			// nothing and shows no dialog.
			if (!SingleTapUtil.isFastClick()) {
				mProgressDialog.show();
				checkCode();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			scrollToFinishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkCode() {
		// Both fields are trimmed before going into the URL; the phone field is not checked here
		// and may be empty.
		new Request<InvitationCodeModel>(this).cache(false).clazz(InvitationCodeModel.class).method(1)
				.url(UrlUtils.getCheckInvitationCodeUrl(phone.getText().toString().trim(), codeTxt.getText().toString().trim()))
				.listener(new ResponseListener<InvitationCodeModel>() {

					@Override
					public void loadFromCache(InvitationCodeModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(InvitationCodeModel response, long dataTime) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Error code 0 is the only case treated as acceptance.
						if (response.getErrorCode() == 0) {
							PreferenceManger.getInstance().saveDefaultData(INVITATION_CODE, codeTxt.getText().toString());
							// Re-running initData now finds the saved key, hides the form and
							// shows the entered code.
							initData();
						} else {
							Toast.makeText(InvitationCodeActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Every load error, whatever its code, shows the same no-network message
						// and leaves the form as it was.
						Toast.makeText(InvitationCodeActivity.this, getResources().getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}).exec();
	}

}
