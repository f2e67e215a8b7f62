/*
 * Hosts a photo fragment for a note, capped at 30 photos, and hands the full-size and small image
 * URL lists back to the caller. The time stamp, both URL lists and the note id come from the
 * launching Intent. Results with requestCode 401 replace the lists, and each onResume posts a
 * delayed message that pushes the current lists into the fragment. The left button, right button
 * and back key all return the lists under "note_new_img_urls" and "note_new_small_urls" with
 * RESULT_OK.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.help.TitleHelpler;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.PhotoShowFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 笔记上传图片页面
 */
@BizAlias("sczpy")
public class NoteUploadPicActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String uploadId;
	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<String> smallUrls = new ArrayList<String>();
	private Fragment uploadPicFragment = null;
	private String mTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_note_upload_pic);
		init();
		MobclickAgent.onEvent(this, "笔记上传图片");
	}

	/**
	 * Reads the extras before creating the fragment, because the fragment is built from their
	 * values.
	 */
	void init() {
		initTitleView();
		mTimeStamp = getIntent().getStringExtra("note_time_stamp");
		urls = getIntent().getStringArrayListExtra("note_img_urls");
		smallUrls = getIntent().getStringArrayListExtra("note_small_urls");
		uploadId = getIntent().getStringExtra("note_id");
		initUploadPicFragment(30);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper = new TitleHelpler(this);
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("上传照片");
		mTitleHelper.setRightView("保存照片", this);
		TextView right = (TextView) findViewById(R.id.right_view);
		right.setTextColor(getResources().getColor(R.color.new_text_dark_gray));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refresh deferred by 100 ms. onActivityResult runs before onResume, so lists replaced by
		// a 401 result reach the fragment here.
		mRefreshHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Ignores the message content; any message refreshes the fragment with the current urls and
	 * smallUrls.
	 */
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (uploadPicFragment != null) {
				((PhotoShowFragment) uploadPicFragment).refreshPhoto(urls, smallUrls);
			}
		}
	};

	/**
	 * 初始化添加图片fragment
	 */
	private void initUploadPicFragment(int maxCount) {
		FragmentManager fm = getSupportFragmentManager();
		// Reuses a fragment already in the container, for example after the activity is recreated,
		// instead of adding a second one.
		uploadPicFragment = fm.findFragmentById(R.id.comment_pic_upload_ll);
		if (uploadPicFragment == null) {
			uploadPicFragment = PhotoShowFragment.getInstance(mTimeStamp, 1, maxCount,
				urls, uploadId, true, R.id.background_layout, smallUrls);
			fm.beginTransaction().add(R.id.comment_pic_upload_ll,
				uploadPicFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_view:
			intent = new Intent();
			intent.putStringArrayListExtra("note_new_img_urls", urls);
			intent.putStringArrayListExtra("note_new_small_urls", smallUrls);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.right_view:
			intent = new Intent();
			intent.putStringArrayListExtra("note_new_img_urls", urls);
			intent.putStringArrayListExtra("note_new_small_urls", smallUrls);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before super handles the key, so a back press returns the same lists as
		// the title buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("note_new_img_urls", urls);
			intent.putStringArrayListExtra("note_new_small_urls", smallUrls);
			setResult(RESULT_OK, intent);
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Code 401 brings back edited lists under "zoom_list" and "small_list". Code 400 has
			// PhotoEventUtils save a picture for this time stamp.
			if (requestCode == 401) {
				try {
					urls = data.getStringArrayListExtra("zoom_list");
					smallUrls = data.getStringArrayListExtra("small_list");
				} catch (Exception e) {
					LogUtils.e("NoteUplloadPicActivity", "笔记上传没有返回url地址");
				}
			} else if (requestCode == 400) {
				PhotoEventUtils.savePic(mTimeStamp, this, 1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
