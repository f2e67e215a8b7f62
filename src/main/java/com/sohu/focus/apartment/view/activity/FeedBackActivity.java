/*
 * Collects free-text feedback and posts it, keeping unsent text as a draft in preferences. The
 * submit view is enabled only while the field has text. onCreate adds the watcher before restoring
 * the saved draft, so a restored draft enables the submit view at once. On success the draft is
 * cleared and the screen closes; a failed response or a network error saves the sent text as the
 * draft for the next visit.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类说明：意见反馈
 * 
 */
@BizAlias("yjfk")
public class FeedBackActivity extends BaseFragmentActivity {
	private EditText mFeedBackContent;
	private TextView mRightView;
	/**
	 * Preference key for the unsent draft; it is read once in onCreate and written only by
	 * requestFeedBack's callbacks.
	 */
	private static final String FEED_BACK_DRAFT_KEY = "feed_back_draft";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feed_back);
		initTitle();

		mFeedBackContent = (EditText) findViewById(R.id.feed_back_content);
		mRightView = (TextView) findViewById(R.id.right_view);
		mRightView.setTextColor(getResources().getColor(
				R.color.new_text_light_gray));
		// Starts disabled and gray; afterTextChanged below keeps the color, enabled and clickable
		// state in step with whether the field has text.
		mRightView.setEnabled(false);
		mRightView.setClickable(false);

		// 监听反馈内容是否为空
		mFeedBackContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(mFeedBackContent.getText().toString())) {
					mRightView.setTextColor(getResources().getColor(
							R.color.new_text_light_gray));
					mRightView.setEnabled(false);
					mRightView.setClickable(false);
				} else {
					mRightView.setTextColor(getResources().getColor(
							R.color.title_text_font_selector));
					mRightView.setEnabled(true);
					mRightView.setClickable(true);
				}
			}

		});
		// Restored after the watcher is attached, so afterTextChanged runs for the draft text.
		// With no saved draft the field stays empty and the view stays disabled.
		mFeedBackContent.setText(PreferenceManger.getInstance()
				.getDefaultStringData(FEED_BACK_DRAFT_KEY, ""));
		MobclickAgent.onEvent(FeedBackActivity.this, "意见反馈");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
				FeedBackActivity.this.overridePendingTransition(
						R.anim.alpha_nochange, R.anim.slide_out_right);
			}
		});
		((TextView) findViewById(R.id.left_view)).setText(" ");
		mTitleHelper.setCenterView("意见反馈");
		mTitleHelper.setRightView("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFeedBack();
			}
		});
	}

	private void requestFeedBack() {
		// Captured as final so the callbacks save exactly the text that was sent, even if the
		// field changes while the request is pending.
		final String content = mFeedBackContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("反馈内容不能为空~");
		} else {
			new Request<BaseResponse>(this)
					.cache(false)
					.clazz(BaseResponse.class)
					.url(UrlUtils.getFeedBackUrl())
					.method(1)
					.postContent(UrlUtils.getFeedBackParam(content))
					.listener(new ResponseListener<BaseResponse>() {

						@Override
						public void loadFromCache(BaseResponse cacheResponse,
								long dataTime) {

						}

						@Override
						public void loadFinish(BaseResponse response,
								long dataTime) {
							// Only error code 0 counts as accepted; any other code keeps the
							// content as the draft and shows a retry toast.
							if (response.getErrorCode() == 0) {
								showToast("已收录,感谢您的反馈");
								PreferenceManger.getInstance()
										.saveDefaultData(FEED_BACK_DRAFT_KEY,
												"");
								FeedBackActivity.this.finish();
								FeedBackActivity.this
										.overridePendingTransition(
												R.anim.alpha_nochange,
												R.anim.slide_out_right);
							} else {
								showToast("提交反馈失败，请重试!");
								PreferenceManger.getInstance()
										.saveDefaultData(FEED_BACK_DRAFT_KEY,
												content);
							}
						}

						@Override
						public void loadError(FocusResponseError.CODE errorCode) {
							// A network error also keeps the text, so the next visit restores it
							// into the field.
							PreferenceManger.getInstance().saveDefaultData(
									FEED_BACK_DRAFT_KEY, content);
							showToast(getString(R.string.no_network));
						}

					}).tag(BaseResponse.class.getSimpleName()).exec();
		}
	}
}
