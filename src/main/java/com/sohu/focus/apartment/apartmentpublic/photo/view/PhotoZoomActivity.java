/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, with a page
 * counter, a back button, and either a save button or an icon that opens PhotoListActivity.
 * onCreate reads the intent extras, initView looks up the views, and initData then wires the
 * pager, the counter and the click handlers; initData depends on both the views and the list being
 * ready. mCurrentPosition and mUrlPath track the shown page and are updated by the page listener,
 * so a save click downloads whichever image is on screen. Saving hands that URL to the system
 * DownloadManager, and a receiver registered in onResume shows a toast when a download completes.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.view;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.adapter.PhotoZoomAdapter;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**楼盘图片大图预览*/
@BizAlias("tpyly")
public class PhotoZoomActivity extends BaseFragmentActivity {

	
	private ViewPager mViewPager;
	private ImageView mSaveImg;
	private ImageView mBackImg;
	private TextView mCountText;
	private ImageView mGotoListImg;
	private PhotoZoomAdapter mAdapter;
	
	/**
	 * Images to page through, taken from the "urlList" extra; never null after onCreate, because a
	 * missing extra becomes an empty list.
	 */
	private ArrayList<PhotoZoomImgModel> mUrlList;
	/**
	 * URL of the image on the current page; the save action downloads exactly this value.
	 */
	private String mUrlPath;
	/**
	 * Index of the shown page, seeded from the "position" extra and overwritten on each page
	 * change.
	 */
	private int mCurrentPosition = 0;
	/**
	 * From the "seePhotoList" extra, default false; when true the list icon is shown.
	 */
	private boolean canGotoList = false;
	/**
	 * From the "showSaveBtn" extra, default true; this flag alone gives the save button its final
	 * visibility.
	 */
	private boolean isShowSaveBtn = false;

	
	//下载接受服务广播
	private DownloadReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_zoom_layout);
		// Unchecked cast: the extra must hold an ArrayList of PhotoZoomImgModel.
		mUrlList = (ArrayList<PhotoZoomImgModel>) getIntent().getSerializableExtra("urlList");
		if (mUrlList == null) {
			mUrlList = new ArrayList<PhotoZoomImgModel>();
		}
		canGotoList = getIntent().getBooleanExtra("seePhotoList", false);
		this.mCurrentPosition = getIntent().getIntExtra("position", 0);
		this.isShowSaveBtn = getIntent().getBooleanExtra("showSaveBtn", true);
		initView();
		initData();
		MobclickAgent.onEvent(this, "图片预览");
	}


	private  void initView() {
		mViewPager = (ViewPager) findViewById(R.id.photo_zoom_pager);
		mSaveImg = (ImageView) findViewById(R.id.photo_save_img);
		mBackImg = (ImageView) findViewById(R.id.photo_zoom_back);
		mCountText = (TextView) findViewById(R.id.photo_zoom_count);
		mGotoListImg = (ImageView) findViewById(R.id.photo_zoom_list);
	}
	
	private void initData() {
		mSaveImg.setOnClickListener(new SaveClick());
		mAdapter = new PhotoZoomAdapter(this, mUrlList);
		mReceiver = new DownloadReceiver();
		mViewPager.setAdapter(mAdapter);
		// With at least one image, jumps to the requested page and records its URL; with an empty
		// list mUrlPath stays null.
		if (mUrlList.size() > 0) {
			mViewPager.setCurrentItem(mCurrentPosition);
			mUrlPath = mUrlList.get(mCurrentPosition).getImgUrl();
		}
		// The counter is one-based: position 2 in a list of 5 shows "3/5".
		mCountText.setText((mCurrentPosition + 1) + "/" + mUrlList.size());
		mViewPager.setOnPageChangeListener(new ScrollPage());
		mBackImg.setOnClickListener(new BackClick());
		mGotoListImg.setOnClickListener(new GotoListClick());
		// The list icon follows canGotoList, but the save button visibility set in this branch is
		// overwritten by the isShowSaveBtn check that follows.
		if (canGotoList) {
			mGotoListImg.setVisibility(View.VISIBLE);
			mSaveImg.setVisibility(View.GONE);
		}else {
			mGotoListImg.setVisibility(View.GONE);
			mSaveImg.setVisibility(View.VISIBLE);
		}
		//是否显示保存图片按钮
		if (isShowSaveBtn) {
			mSaveImg.setVisibility(View.VISIBLE);
		}else {
			mSaveImg.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void downLoadImg() {		 
		DownloadManager downloadManager;
		DownloadManager.Request request;
		//下载管理器
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is built from mUrlPath before the network and storage checks run.
		request = new DownloadManager.Request(Uri.parse(mUrlPath));
		Calendar date = Calendar.getInstance();
		StringBuilder sdate = new StringBuilder();
		// A network type of -1, or a failed folder check, ends with a "下载失败" toast and nothing is
		// queued.
		if (-1 != NetWorkUtil.getNetType(this)) {
			//判断sd卡的状态
			if (createFold()) {
				// The file name is the current year, month, day, hour, minute and second appended
				// as plain numbers, plus ".png", saved in the public "Focus" directory.
				sdate.append(date.get(Calendar.YEAR));
				sdate.append(date.get(Calendar.MONTH));
				sdate.append(date.get(Calendar.DATE));
				sdate.append(date.get(Calendar.HOUR));
				sdate.append(date.get(Calendar.MINUTE));
				sdate.append(date.get(Calendar.SECOND));
				
				request.setDestinationInExternalPublicDir("Focus", sdate.toString()+ ".png");
				// The system notification is hidden, so completion is reported only by the
				// DownloadReceiver toast.
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				downloadManager.enqueue(request);
			}else {
				Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			}
				
		} else {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true only when external storage is mounted and a "Focus" folder in its root either
	 * already exists as a directory or is created by mkdirs.
	 */
	private boolean createFold() {
		boolean is = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Focus");
			if (filePath.exists() && filePath.isDirectory()) {
				is = true;
			}else {
				is = filePath.mkdirs();
			}
		}
		return is;
	}
	
	
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Listens for download completions while the activity is resumed.
		registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created in initData, so it is non-null here whenever onCreate finished.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	/**图片下载广播接收*/
	private class DownloadReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any completion broadcast delivered here produces the success toast; the download ID
			// is not read.
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				CommonUtils.makeToast("图片下载成功");
			}
		}
	}
	
	
	private class SaveClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			downLoadImg();
		}
	}
	
	private class BackClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**设置进入详细列表图标监听*/
	private class GotoListClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing PhotoListActivity in the task is brought
			// forward and the activities above it are finished; the same image list is passed
			// along.
			Intent intent = new Intent(PhotoZoomActivity.this,PhotoListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("urlList", mUrlList);
			startActivity(intent);
			overridePendgingTransitionsFromBottomToTop();
		}
	}
	
	/**滑动翻页监听*/
	private class ScrollPage implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the counter and the save URL in step with swipes; for example, selecting page
			// 0 of 4 shows "1/4".
			mCurrentPosition = position;
			mCountText.setText((mCurrentPosition + 1) + "/" + mUrlList.size());
			mUrlPath = mUrlList.get(position).getImgUrl();
		}
	}
}
