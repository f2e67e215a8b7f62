/*
 * Lets the user activate a nickname. The commit button checks the typed text's length in GBK
 * bytes, and only a length from 4 to 20 sends it to the server. When the reply has error code 0,
 * the returned nickname is stored in AccountManger, the caller gets RESULT_OK with a "success"
 * extra, and the page closes. Any other non-null reply shows the server's message and keeps the
 * page open.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.NickNameUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 激活昵称页面
 * 
 */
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
		MobclickAgent.onEvent(this, "激活昵称页");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView("激活昵称");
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
                    // Length is counted in GBK bytes, where a Chinese character takes two bytes
                    // and an ASCII letter one. So two Chinese characters (4 bytes) pass while
                    // "abc" (3 bytes) is rejected; both bounds are inclusive.
                    if (nick.getBytes("gbk").length >= 4 && nick.getBytes("gbk").length <= 20) {
                        sendResponse();
                    } else {
                        showToast("昵称名长度为4~20个字符");
                    }
				} catch (UnsupportedEncodingException e) {
					// If the platform lacks GBK, nothing is sent and no toast appears; only the
					// stack trace is printed.
					e.printStackTrace();
				}
			}
		});
	}
	
	private void sendResponse() {
		// Builds an uncached request that carries the nickname as post content. The reply is
		// parsed into NickNameUnit and handled by the listener below, whose cache callback is left
		// empty.
		new Request<NickNameUnit>(this)
            .url(UrlUtils.getActivateNickUrl())
            .cache(false)
            .method(1)
            .postContent(UrlUtils.getNickNamePost(mNickname.getText().toString()))
            .clazz(NickNameUnit.class)
            .listener(new ResponseListener<NickNameUnit>() {

                @Override
                public void loadFromCache(NickNameUnit cacheResponse, long dataTime) {
                }

                @Override
                public void loadFinish(NickNameUnit response, long dataTime) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Error code 0 is the only success case; a null response falls through both
                    // branches without any message.
                    if (response != null && 0 == response.getErrorCode()) {
                    	CommonUtils.makeToast("昵称已激活");
                    	String nickName = response.getData();
        				AccountManger.getInstance().setNickName(nickName, 1);
                    	Intent intent = new Intent();
                        intent.putExtra("success", true);
                        setResult(RESULT_OK, intent);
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
                    // Request failures are reported through the shared network error toast, and
                    // the page stays open so the user can try again.
                    CommonUtils.netErrorTost(errorCode);
                }
            })
            .exec();
    }
}
