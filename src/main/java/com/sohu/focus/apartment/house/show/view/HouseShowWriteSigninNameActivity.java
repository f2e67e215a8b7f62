/*
 * Asks the user to confirm a name for sign-up and saves the trimmed name in preferences under
 * "signin_name". The confirm button sets RESULT_OK with no data Intent, so the caller reads the
 * name from preferences; closing with the back view leaves the result unset. An optional "title"
 * extra replaces the heading text.
 */
package com.sohu.focus.apartment.house.show.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 输入并保存报名者的姓名，用于提交报名
 */
public class HouseShowWriteSigninNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText mNameET;
    private Button mConfirmBT;

    private String mTitle;
    private TextView mTitleTV;
    private static final String PREFERENCE_SIGNIN_NAME = "signin_name";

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
        ((TextView) findViewById(R.id.write_sign_center_view)).setText("请确认");
        // Without the "title" extra, or with an empty one, the heading keeps its text from the
        // layout.
        mTitle = getIntent().getStringExtra("title");
        mTitleTV = (TextView) findViewById(R.id.write_signin_title);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
        }
        mNameET = (EditText) findViewById(R.id.write_signin_name_et);
        mConfirmBT = (Button) findViewById(R.id.write_signin_confirm_bt);
        mConfirmBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the id switch, so input that is empty or only spaces (for example "   "
        // trims to "") shows a toast and nothing is saved.
        if (!CommonUtils.notEmpty(mNameET.getText().toString().trim())) {
            CommonUtils.makeToast("姓名输入不能为空！");
            return;
        }
        switch (v.getId()) {
            case R.id.write_signin_confirm_bt:
                // Saves the trimmed text, so " abc " is stored as "abc".
                getPreferenceManager().saveDefaultData(PREFERENCE_SIGNIN_NAME, mNameET.getText().toString().trim());
                setResult(Activity.RESULT_OK);
                scrollFromTopToFinishActivity();
                break;

            default:
                break;
        }
    }

}
