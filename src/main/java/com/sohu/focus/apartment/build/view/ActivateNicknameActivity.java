/*
 * Screen where a user submits a nickname to activate it. A click on the commit button checks the
 * nickname's encoded length and, if it fits, posts it through the Request builder. The response
 * callbacks toast the outcome, and on success they store the nickname in AccountManger, return
 * RESULT_OK with a "success" extra to the caller and close the screen.
 */
package com.sohu.focus.apartment.build.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.NickNameUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

@BizAlias("nchd")
public class ActivateNicknameActivity extends BaseFragmentActivity {
    private EditText mNickname;
    private Button mCommit;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_layout);
        initTitle();
        initView();
        // Records one analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "激活昵称页");
    }


    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView("激活昵称");
        // The title bar's left button simply closes the screen without setting a result, so the
        // caller sees the default canceled result.
        mTitleHelper.setLeftView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    private void initView() {
        mNickname = (EditText) findViewById(R.id.nickname_edit);
        mCommit = (Button) findViewById(R.id.nickname_commit);
        mCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nick = mNickname.getText().toString();
                try {
                    // length is measured in GBK bytes
                    if (nick.getBytes("gbk").length < 4 || nick.getBytes("gbk").length > 20) {
                        showToast("昵称名长度为4~20个字符");
                    } else {
                        sendResponse();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Reads the EditText again at send time, so the posted nickname is whatever the field holds
     * when the request is built, not a copy taken during validation.
     */
    private void sendResponse() {
        new Request<NickNameUnit>(this).url(UrlUtils.getActivateNickUrl()).cache(false).method(1)
                .postContent(UrlUtils.getNickNamePost(mNickname.getText().toString())).clazz(NickNameUnit.class)
                .listener(new ResponseListener<NickNameUnit>() {
                    // Caching is turned off for this request, so this callback is left empty.
                    @Override
                    public void loadFromCache(NickNameUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(NickNameUnit response, long dataTime) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // An error code of 0 counts as success; any other code from a non-null
                        // response shows the server's message, and a null response ends silently.
                        if (response != null && response.getErrorCode() == 0) {
                            CommonUtils.makeToast("昵称已激活");
                            AccountManger.getInstance().setNickName(response.getData(),1);
                            Intent intent=new Intent();
                            intent.putExtra("success",true);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        } else if (response != null) {
                            CommonUtils.makeToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }



}
