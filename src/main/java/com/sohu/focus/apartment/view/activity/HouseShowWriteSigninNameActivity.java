/*
 * Asks the user to confirm a name and stores it under the preference key "signin_name". An
 * optional "title" extra replaces the heading text. Confirming with a non-blank name saves the
 * trimmed value, sets RESULT_OK and closes the screen. The back arrow closes it without setting a
 * result.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;

public class HouseShowWriteSigninNameActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private Button mConfirmBT;
	private EditText mNameET;
	private TextView mTitleTV;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_signin_name);
		
		findViewById(R.id.write_sign_left_view).setVisibility(View.VISIBLE);
		findViewById(R.id.write_sign_left_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollFromTopToFinishActivity();
			}
		});
		
		findViewById(R.id.write_sign_center_view).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.write_sign_center_view)).setText("请确认");
		
		// If the "title" extra is missing or empty, the heading keeps its text from the layout.
		mTitle = getIntent().getStringExtra("title");
		mTitleTV = (TextView)findViewById(R.id.write_signin_title);
		if(!TextUtils.isEmpty(mTitle)){
			mTitleTV.setText(mTitle);
		}
		
		mNameET = (EditText)findViewById(R.id.write_signin_name_et);
		mConfirmBT = (Button)findViewById(R.id.write_signin_confirm_bt);
		mConfirmBT.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Input is trimmed before the check, so a name of only spaces shows the toast and nothing
		// is saved.
		if(CommonUtils.notEmpty(mNameET.getText().toString().trim())){
			if(v.getId() == R.id.write_signin_confirm_bt){
				// The saved value is the trimmed text, so leading and trailing spaces never reach
				// the preference.
				getPreferenceManager().saveDefaultData("signin_name", mNameET.getText().toString().trim());
				setResult(Activity.RESULT_OK);
				scrollFromTopToFinishActivity();
			}
		}else{
			CommonUtils.makeToast("姓名输入不能为空！");
		}
	}
	
}
