/*
 * Lets the user type a short question and post it for the city and building ids taken from the
 * launching Intent. onCreate adds a length-limiting text watcher and schedules focus on the field,
 * and each focus change then shows or hides the soft keyboard. The title's right view submits the
 * text, with the layout name appended when the layout id matches one fixed value. On success it
 * returns the typed text to the caller as the result and closes. The left view clears focus first
 * and closes 400 ms later.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加问题界面
 * 
 */
public class QuestionPublish extends BaseFragmentActivity implements View.OnClickListener,View.OnFocusChangeListener {
	private EditText mEditText;
	private int mCityId;
	private int mBuildId;
	private ProgressDialog mProgressDialog;
	//户型
	private int mApartmentId;
	/**
	 * Set only when the layout id equals the fixed value checked in initApartData; for any other
	 * id it stays null and is never appended.
	 */
	private String mApartmentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown when a submit starts and dismissed in both the finish and error callbacks.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));
		setContentView(R.layout.layout_question_publish);
		mEditText = (EditText) findViewById(R.id.question_edit);
		mEditText.addTextChangedListener(new MyTextWatcher());
		// Both ids default to 0 when the extras are absent and are sent unchanged in the post
		// parameters.
		mCityId = getIntent().getIntExtra("city_id", 0);
		mBuildId = getIntent().getIntExtra("build_id", 0);
		initApartData();
		initTitle();
		keyBoardHandle();
		MobclickAgent.onEvent(this, "添加咨询");
	}
	
	/**
	 * 初始化title
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView(getString(R.string.question_txt));
		mTitleHelper.setRightView(getString(R.string.title_submit), this);
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * 初始化户型数据
	 */
	private void initApartData(){
		mApartmentId = getIntent().getIntExtra("layout_id", 0);
		// The layout name is read only for this one id; any other id, including the default 0,
		// leaves the content null.
		if (mApartmentId == 111111) {
			mApartmentContent = getIntent().getStringExtra("layout_name");
		}
	}
	
	/**
	 * 设置键盘
	 */
	private void keyBoardHandle() {
		mEditText.setOnFocusChangeListener(this);
		// Focus is requested after 400 ms rather than at once; gaining focus calls onFocusChange,
		// which forces the soft keyboard open.
		mEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				mEditText.requestFocus();
			}
		}, 400);
	}
	
	public void finishClick(){
		scrollToFinishActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Clearing focus hides the keyboard through onFocusChange; finishing is then deferred
			// 400 ms after that hide request.
			mEditText.clearFocus();
			mEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishClick();
				}
			}, 400);
			break;
		case R.id.right_view:
			// An empty field does nothing here: no dialog and no request.
			if(!TextUtils.isEmpty(mEditText.getText())){
				mEditText.clearFocus();
				MobclickAgent.onEvent(this, "咨询提交");
				mProgressDialog.show();
				String postContent;
				// Example: text "Is parking included" with layout name "A2" posts "Is parking
				// included A2", while the text returned to the caller on success is still only the
				// typed part.
				if (mApartmentId == 111111) {
					postContent = new StringBuilder(mEditText.getText().toString()).append(" ").append(mApartmentContent).toString();
				}else {
					postContent = mEditText.getText().toString();
				}
				Request<BaseResponse> request = new Request<BaseResponse>(this);
				request.url(UrlUtils.getAddQuestionUrl())
				.method(1).postContent(UrlUtils.getAddQuestionParam(mCityId, mBuildId, postContent))
						.listener(new ResponseListener<BaseResponse>() {
							@Override
							public void loadFromCache(BaseResponse cacheResponse,long cacheTime) {
								
							}
							@Override
							public void loadFinish(BaseResponse response,long expireTime) {
								mProgressDialog.dismiss();
								// Error code 0 is success; any other code shows the server's
								// message and keeps the screen open, so the user can submit again.
								if(response.getErrorCode() == 0){
									CommonUtils.showCustomToast("添加问题成功");
									Intent intent=new Intent();
									intent.putExtra("question", mEditText.getText().toString());
							        setResult(RESULT_OK, intent);
									finishClick();
								}else{
									CommonUtils.showCustomToast(response.getErrorMessage());
								}
							}
							@Override
							public void loadError(FocusResponseError.CODE code) {
								mProgressDialog.dismiss();
								CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
							}
						}).clazz(BaseResponse.class)
				.exec();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Character limit enforced by MyTextWatcher.
	 */
	private static final int MAX_LENGTH = 35;
	class MyTextWatcher implements TextWatcher {
		/**
		 * Holds the sequence passed to beforeTextChanged; afterTextChanged reads its length both
		 * to tint the submit view and to enforce MAX_LENGTH.
		 */
		private CharSequence temp;// 监听前的文本
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = mEditText.getSelectionStart();
			selectionEnd = mEditText.getSelectionEnd();
			// The submit text is drawn in the pressed colour while there is text, and in white
			// when the field is empty.
			if(temp.length()>0){
				mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.bg_title_font_press));
			}else{
				mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.white));
			}
			// Over the limit, the character just before the cursor is removed (range
			// selectionStart-1 to selectionEnd): typing a 36th character at the end with the
			// cursor at 36 deletes index 35, and a toast reports the limit.
			if (temp.length() > MAX_LENGTH) {
				s.delete(selectionStart - 1, selectionEnd);
				mEditText.setText(s);
				Toast.makeText(QuestionPublish.this,"限制输入" + MAX_LENGTH + "个字", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(hasFocus){
			// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which the else
			// branch does when focus leaves.
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED );
		}else{
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
}
