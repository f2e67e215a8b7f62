/*
 * Paged list of questions and answers for one building, using the same page handling as the other
 * list screens. The title's add button goes through login (request 101) and then QuestionPublish
 * (request 102). A question that is posted reloads the list from page 1 and is kept in mQuestion.
 * When the screen closes through scrollToFinishActivity, that question is returned to the caller
 * with RESULT_OK. Otherwise the result is RESULT_CANCELED.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.question.DetailQuestionList;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.DetailQuestionAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class MoreQuestionData extends MoreDataBaseListActivity {
	
	private String mCityId, mBuildId, mBuildName, mQuestion;
	/**
	 * Set true only when QuestionPublish has just returned RESULT_OK; it decides which result is
	 * sent when the screen closes.
	 */
	private boolean mQuestionIsAdd = false;
	
	@Override
	protected void initTitleView() {
		// This override does not call super.initTitleView, so it wires the back button's listener
		// itself below.
		MobclickAgent.onEvent(this, "楼盘详情咨询更多");
		setTitleText(getResources().getString(R.string.question_title));
		mCityId = getIntent().getStringExtra("city_id");
		mBuildId = getIntent().getStringExtra("build_id");
		mBuildName = getIntent().getStringExtra("title");
		
		mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.ic_add_question), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId), mBuildName);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through scrollToFinishActivity so the result is set, and the event is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			scrollToFinishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void initAdapter() {
		mMoreDataAdapter = new DetailQuestionAdapter(this, false, 0);
	}

	@Override
	protected void requestList() {

		new Request<DetailQuestionList>(this).url(UrlUtils.getQuestionListUrl(mCityId, mBuildId, mPageNo))
				.method(0).cache(false)
				.listener(new ResponseListener<DetailQuestionList>() {
					@Override
					public void loadFinish(DetailQuestionList response, long dataTime) {
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						if (response.getErrorCode() == 0) {
							if (mPageNo == 1) {
								((DetailQuestionAdapter)mMoreDataAdapter).setData(response.getData().getData());
							}else {
								((DetailQuestionAdapter)mMoreDataAdapter).addData(response.getData().getData());
							}
							mMoreDataAdapter.notifyDataSetChanged();
							mTotalPage = response.getData().getTotalPage();
							// Same rule as the other lists: mPageNo advances only while it does
							// not exceed the server's total, so pull-up stops after the last page.
							if (mTotalPage >= mPageNo) {
								mPageNo++;
							}
						} else {
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
								@Override
								public void onReload() {
									mPageNo = 1;
									mListStateSwitcher.onRefresh();
									requestList();
								}
							});
						}
					}

					@Override
					public void loadFromCache(DetailQuestionList cacheResponse, long dataTime) {
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								mPageNo = 1;
								mListStateSwitcher.onRefresh();
								requestList();
							}
						});
					}
				}).clazz(DetailQuestionList.class).exec();
	}
	
	@Override
	public void scrollToFinishActivity() {
		// setResult must come before super.scrollToFinishActivity so the caller receives the
		// question or the cancel.
		Intent intent = new Intent();
		if (mQuestionIsAdd) {
			intent.putExtra("question", mQuestion);
			setResult(RESULT_OK, intent);
		}else {
			setResult(RESULT_CANCELED);
		}
		super.scrollToFinishActivity();
	}
	
	private void addQuestion(int cityId, int buildId, String buildName) {
		if (!AccountManger.getInstance().isLoginState()) {
			new FocusAlertDialog.Builder(this)
					.setMessage("咨询请先登录")
					.setPositiveButton(R.string.login, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getString(R.string.action_log_in));
							// Request code 101 marks a login; onActivityResult retries addQuestion
							// when it returns RESULT_OK.
							startActivityForResult(intent, 101);
						}
					}).setNegativeButton(R.string.cancel, null).setCancelable(true).create().show();
		} else {
			StatisticProxy.saveStatisticQuestion(String.valueOf(cityId), String.valueOf(buildId), "");
			Intent intent = new Intent(this, QuestionPublish.class);
			intent.putExtra("title", buildName);
			intent.putExtra("city_id", cityId);
			intent.putExtra("build_id", buildId);
			// Request code 102 marks a publish, so its result can trigger a reload.
			startActivityForResult(intent, 102);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is cleared on every returned result, so only a publish that has just succeeded
		// leaves it set.
		mQuestionIsAdd = false;
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// Integer.valueOf throws NumberFormatException if either stored id is null or not
				// numeric.
				addQuestion(Integer.valueOf(mCityId), Integer.valueOf(mBuildId), mBuildName);
			}
		}else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				mQuestionIsAdd = true;
				// With RESULT_OK, the returned intent is expected to carry the new question text.
				mQuestion = data.getStringExtra("question");
				// Restarts from page 1 so the list is replaced and shows the new question.
				mPageNo = 1;
				mListStateSwitcher.onRefresh();
				requestList();
			}
		}
	}
}
