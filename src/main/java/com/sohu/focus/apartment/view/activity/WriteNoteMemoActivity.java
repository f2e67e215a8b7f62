/*
 * Edits a note's memo, prefilled from the note_intent_index extra, and returns it to the caller.
 * Submit sends the text back with RESULT_OK. The title back button and the back key both go
 * through getTips, which leaves at once if the text is unchanged and otherwise asks before
 * discarding it.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class WriteNoteMemoActivity extends BaseFragmentActivity implements View.OnClickListener{


	private EditText memoTxt;
	/**
	 * The original text, which getTips compares against to detect unsaved edits; it stays empty
	 * when the extra is missing or empty.
	 */
	private String memo ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_note_memo);
		init();
		initMemo();
		MobclickAgent.onEvent(this, "编辑笔记备忘");
	}
	
	private void init(){
		memoTxt =(EditText)findViewById(R.id.memo_msg);
		TextView leftview =(TextView) findViewById(R.id.left_view);
		leftview.setVisibility(View.VISIBLE);
		TextView rightview =(TextView) findViewById(R.id.right_view);
		leftview.setVisibility(View.VISIBLE);
		rightview.setTextColor(getResources().getColor(R.color.new_text_black));
		leftview.setOnClickListener(this);
		rightview.setOnClickListener(this);
		initTitle();
	}
	
	private void initMemo(){
		//根据 intent传过来的值，显示出来
		if(CommonUtils.notEmpty(getIntent().getStringExtra("note_intent_index"))){
			memo = getIntent().getStringExtra("note_intent_index");
		}
		memoTxt.setText(memo);
	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setRightView("提交", this);
		mTitleHelper.setCenterView("写备注");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			getTips();
			break;
		case R.id.right_view:
			// Submission runs only when isFastClick(1000) returns false, so it is skipped for any
			// tap that call reports as fast.
			if (!SingleTapUtil.isFastClick(1000))  {
				Intent intent = new Intent();
				intent.putExtra("note_intent_index", memoTxt.getText().toString());
				setResult(Activity.RESULT_OK, intent);

				overridePendingTransitions();
				finish();
			}	
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through getTips, so unsaved edits trigger the same prompt as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			getTips();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getTips(){
		// Any difference from the original, even added whitespace, counts as unsaved and brings up
		// the prompt.
		if(memo.equals(memoTxt.getText().toString())){
			overridePendingTransitions();
			finish();
		}else{
			new FocusAlertDialog.Builder(WriteNoteMemoActivity.this)
			.setMessage("备注尚未保存，是否退出？")
			.setPositiveButton("不保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					overridePendingTransitions();
					finish();
				}
			}).setNegativeButton("继续编辑", null)
			.setCancelable(true)
			.create().show();
		}
	}
}
