/*
 * Lets the user submit an invitation code together with a phone number, and afterwards shows the
 * code that was accepted. The accepted code is kept in the default preferences under
 * INVITATION_CODE, and initData reads that key to choose between the input layout and the success
 * layout. Tapping confirm checks that the code field is filled, shows the progress dialog and
 * calls checkCode. Its success path saves the code and calls initData again, so the screen flips
 * to the success view without restarting the activity.
 */
package com.sohu.focus.apartment.meplus.view;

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
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.model.InvitationCodeModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class InvitationCodeActivity extends BaseFragmentActivity  implements View.OnClickListener{

    private ScrollView inputLayout;
    private LinearLayout successLayout;
    private ProgressDialog mProgressDialog;
    private EditText codeTxt, phone;
    private Button confirm;
    /**
     * Preference key whose presence marks a code as already accepted.
     */
    private static final String INVITATION_CODE = "invitation_code";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_invitation_code);
        initView();
        initData();
        MobclickAgent.onEvent(this,"邀请码界面");
    }

    private void initView(){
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

    private void initData(){
        // Presence of the key, not its value, decides the layout; the stored code is then shown
        // after the success prefix text.
        if(PreferenceManger.getInstance().containsDefaultValue(INVITATION_CODE)){
            String code = PreferenceManger.getInstance().getDefaultStringData(INVITATION_CODE, "");
            successLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.your_code)).setText("您输入的是：" + code);
        }else {
            successLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guide_topview_left:
                scrollToFinishActivity();
                break;
            case R.id.confirm_btn:
                // An empty code is refused locally with a toast; the phone field is not checked
                // here.
                if(CommonUtils.isEmpty(codeTxt.getText().toString())){
                    Toast.makeText(this,"邀请码不能为空!",Toast.LENGTH_SHORT).show();
                }else {
                    // A tap that isFastClick reports as too fast is ignored, so the dialog and
                    // request start only for taps it accepts.
                    if(!SingleTapUtil.isFastClick()){
                        mProgressDialog.show();
                        checkCode();
                    }
                }
        }
    }

    //点击返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press starts the scroll-to-finish; the event is then still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkCode() {
        new Request<InvitationCodeModel>(this)
                .cache(false)
                .clazz(InvitationCodeModel.class)
                .method(1)
                .url(UrlUtils.getCheckInvitationCodeUrl(phone.getText().toString().trim(),codeTxt.getText().toString().trim()))
                .listener(new ResponseListener<InvitationCodeModel>() {
                    @Override
                    public void loadFromCache(InvitationCodeModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(InvitationCodeModel response, long dataTime) {
                        // The dialog is dismissed before the result is handled, in both the finish
                        // and the error callbacks.
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        // Error code 0 means the server accepted the code; otherwise the server's
                        // error message is toasted and the input layout stays for another try.
                        if(response.getErrorCode() == 0){
                            PreferenceManger.getInstance().saveDefaultData(INVITATION_CODE,codeTxt.getText().toString());
                            initData();
                        }else {
                            Toast.makeText(InvitationCodeActivity.this, response.getErrorMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        // Any load error is reported as no network, whatever the error code.
                        Toast.makeText(InvitationCodeActivity.this,getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
                    }
                }).exec();
    }
}
