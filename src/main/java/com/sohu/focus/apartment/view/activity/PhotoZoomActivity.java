/*
 * Pages through a list of photos full screen and can save the current one to external storage.
 * onCreate reads the list, the start position and two button flags from the intent. initView must
 * run before initData, which attaches the listeners, adapter and counter to those views.
 * ScrollPage keeps mCurrentPosition, the "n/total" counter and mUrlPath in step with the visible
 * page, and SaveClick hands mUrlPath to DownloadManager. DownloadReceiver, registered in onResume
 * and unregistered in onDestroy, shows a toast when a download completes.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode.HouseCommentItemPhotoMode;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.view.adapter.PhotoZoomAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 图片放大预览类
 */
@BizAlias(value="tpyly")
public class PhotoZoomActivity extends BaseFragmentActivity {

	private ArrayList<HouseCommentItemPhotoMode> mUrlList = new ArrayList<HouseCommentItemPhotoMode>();

	private ViewPager mViewPager;
	private ImageView mSaveImg;
	private ImageView mBackImg;
	private ImageView mGotoListImg;
	private TextView mCountText;
	private PhotoZoomAdapter mAdapter;

	/**
	 * Index of the page shown. It starts at the "position" extra and is updated in onPageSelected.
	 */
	private int mCurrentPosition = 0;

	/**
	 * The getB() value of the visible photo, which is the URL a save downloads. It stays null when
	 * the list is empty.
	 */
	private String mUrlPath;

	// 是否显示看房列表按钮
	private boolean canGotoList = false;
	
	private boolean isShowSaveBtn = false;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_zoom_layout);
		mUrlList = (ArrayList<HouseCommentItemPhotoMode>) getIntent()
				.getSerializableExtra("urlList");
		if (mUrlList == null) {
			mUrlList = new ArrayList<HouseCommentItemPhotoMode>();
		}
		canGotoList = getIntent().getBooleanExtra("seePhotoList", false);
		mCurrentPosition = getIntent().getIntExtra("position", 0);
		// Defaults to true, so callers that pass nothing get a save button.
		isShowSaveBtn = getIntent().getBooleanExtra("showSaveBtn", true);
		initView();
		initData();
		
		MobclickAgent.onEvent(this, "图片预览");
	}

	/**
	 * 注册关联控件
	 */
	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.photo_zoom_pager);
		mSaveImg = (ImageView) findViewById(R.id.photo_save_img);
		mBackImg = (ImageView) findViewById(R.id.photo_zoom_back);
		mCountText = (TextView) findViewById(R.id.photo_zoom_count);
		mGotoListImg = (ImageView) findViewById(R.id.photo_zoom_list);
	}

	/**
	 * 绑定事件和初始化数据
	 */
	private void initData() {

		mSaveImg.setOnClickListener(new SaveClick());

		mAdapter = new PhotoZoomAdapter(this, mUrlList);
		// Created in onCreate so that it exists before onResume registers it.
		mReceiver = new DownloadReceiver();
		mViewPager.setAdapter(mAdapter);
		// setCurrentItem and the path lookup are skipped for an empty list, where get would throw.
		if (mUrlList.size() > 0) {
			mViewPager.setCurrentItem(mCurrentPosition);
			mUrlPath = mUrlList.get(mCurrentPosition).getB();
		}
		// The counter is one-based: index 2 of 5 photos reads "3/5".
		mCountText.setText((mCurrentPosition + 1) + "/" + mUrlList.size());
		mViewPager.setOnPageChangeListener(new ScrollPage());
		mBackImg.setOnClickListener(new BackClick());
		mGotoListImg.setOnClickListener(new GotoListClick());

		if (canGotoList) {
			mGotoListImg.setVisibility(View.VISIBLE);
			mSaveImg.setVisibility(View.GONE);

		} else {
			mGotoListImg.setVisibility(View.GONE);
			mSaveImg.setVisibility(View.VISIBLE);
		}
		// This runs after the canGotoList branch, so it alone decides the save button. For
		// example, when opened from PhotoListActivity with seePhotoList true and no showSaveBtn
		// extra, both the list button and the save button are visible.
		if (isShowSaveBtn) {
			mSaveImg.setVisibility(View.VISIBLE);
		} else {
			mSaveImg.setVisibility(View.GONE);
		}

	}

	/**
	 * 保存图片
	 */
	@SuppressLint("NewApi")
	private void downLoadImg() {
		DownloadManager downloadManager = (DownloadManager) this
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(mUrlPath));
		Calendar calendar = Calendar.getInstance();
		StringBuilder fileName = new StringBuilder();

		int netType = NetWorkUtil.getNetType(this);
		// A net type of -1 from NetWorkUtil is treated as a failure, and nothing is queued.
		if (-1 == netType) {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			// The Focus folder must exist first; if createFold fails, the download is not queued.
			if (createFold()) {
				// The file name is the current year, month, day, hour, minute and second appended
				// as plain numbers, followed by .png.
				fileName.append(calendar.get(Calendar.YEAR));
				fileName.append(calendar.get(Calendar.MONTH));
				fileName.append(calendar.get(Calendar.DAY_OF_MONTH));
				fileName.append(calendar.get(Calendar.HOUR));
				fileName.append(calendar.get(Calendar.MINUTE));
				fileName.append(calendar.get(Calendar.SECOND));
				// Saves into the Focus folder under the external storage root, the same folder
				// that createFold checks.
				request.setDestinationInExternalPublicDir("Focus", fileName
						+ ".png");
				// The system notification is hidden, so DownloadReceiver's toast is the only sign
				// of completion.
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				downloadManager.enqueue(request);
			} else {
				Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 切换页面事件
	 */
	private class ScrollPage implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {

			mCurrentPosition = index;
			mCountText.setText((mCurrentPosition + 1) + "/" + mUrlList.size());
			mUrlPath = mUrlList.get(index).getB();
		}

	}

	private class BackClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class SaveClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			downLoadImg();
		}
	}

	/**
	 * 看房列表页面跳转
	 */
	private class GotoListClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the list with the same photos. CLEAR_TOP returns to an existing
			// PhotoListActivity in the task instead of stacking a new one.
			Intent intent = new Intent(PhotoZoomActivity.this, PhotoListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("urlList", mUrlList);
			startActivity(intent);
			overridePendgingTransitionsFromBottomToTop();
		}

	}

	/**
	 * 创建文件夹
	 */
	private boolean createFold() {
		boolean isSuccessOrHave = false;
		// Returns true only when external storage is mounted and Focus either already exists as a
		// directory or is created by mkdirs. A plain file named Focus makes mkdirs fail, so the
		// result is false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "Focus");
			if (file.exists() && file.isDirectory()) {
				isSuccessOrHave = true;
			} else {
				isSuccessOrHave = file.mkdirs();
			}
		}
		return isSuccessOrHave;
	}
	
	private DownloadReceiver mReceiver;
	
	private class DownloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ACTION_DOWNLOAD_COMPLETE broadcast received while registered shows the toast;
			// the download id is not checked.
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				CommonUtils.makeToast("图片下载成功");
			}
		}
		
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}
}
