/*
 * Runs a camera preview that takes one photo and lets the user confirm it or retake it. Optional
 * size limits arrive as a flat int extra "photoLimit" of width/height pairs; they are sorted by
 * area, largest first, and passed to the container. After a shot, the confirm button appears and
 * cancel becomes retake. Cancel or back then deletes the photo files and restarts the preview.
 * With no pending photo, cancel or back returns result 402. Confirm returns result 1 with "path",
 * "thumbPath" and "time" extras.
 */
package com.sohu.focus.lib.upload.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraActivity extends Activity {

	private CameraContainer mCameraContainer;
	private Button picBtn;
	private TextView cancelText, sureText;
	private ImageView mPhotoPre ;
	private List<PhotoLimitSize> mLimitSizes = new ArrayList<PhotoLimitSize>();
	private int mPhotoLimit[];
	private String mGroupId;
	private String mUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mPhotoLimit = getIntent().getIntArrayExtra("photoLimit");
		initView();
	}

	private void initView() {
		mCameraContainer = (CameraContainer) findViewById(R.id.camera_test_preview);
		picBtn = (Button) findViewById(R.id.camera_take_picture);
		cancelText = (TextView) findViewById(R.id.camera_go_back);
		sureText = (TextView) findViewById(R.id.camera_picture_finish);
		mPhotoPre = (ImageView) findViewById(R.id.pic_show);
		// 传递拍摄的图片所属待发图组id
		mGroupId = getIntent().getStringExtra("groupId");
		// An odd-length array is ignored entirely: {1280, 960, 640} yields no limits at all.
		if(mPhotoLimit != null && mPhotoLimit.length % 2 == 0){
			for (int i = 0; i < mPhotoLimit.length; i+=2) {
				PhotoLimitSize limitSize = new PhotoLimitSize();
				limitSize.width = mPhotoLimit[i];
				limitSize.height = mPhotoLimit[i+1];
				mLimitSizes.add(limitSize);
			}
			if(mLimitSizes.size() > 1){
				Collections.sort(mLimitSizes, new Comparator<PhotoLimitSize>() {
					@Override
					public int compare(PhotoLimitSize lhs, PhotoLimitSize rhs) {
						int lvalue =  lhs.height * lhs.width;
						int rvalue =  rhs.height * rhs.width;
						// Sorts in descending order of area: pairs 640x480 (307200) and 1280x960
						// (1228800) end up with 1280x960 first.
						return lvalue == rvalue ? 0 : lvalue < rvalue ? 1 : -1;
					}
				});
			}
		}
		picBtn.setOnClickListener(new TakePhotoListener());
		sureText.setOnClickListener(new FinishListener());
		cancelText.setOnClickListener(new CancleListener());
		mCameraContainer.setFinishTakeListener(cameraUtilListener);
		// Both the preview and the photo view are sized 3:4 in portrait to the screen width: a
		// width of 1080 gives a height of 1440.
		int w = CommonUtils.getScreenWidth(this);
		ViewGroup.LayoutParams params = mCameraContainer.getLayoutParams();
		params.width = w;
		params.height = (int)(w/3.0*4);
		mCameraContainer.setLayoutParams(params);
		Log.i("tag", "w : " + w);
		LayoutParams photoParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		photoParams.width = w;
		photoParams.height = (int)(w/3.0*4);
		mPhotoPre.setLayoutParams(photoParams);
		Log.i("cameraActivity", "size ++  :"+mLimitSizes.size());
		// Limits are passed to the container only when at least one complete pair was read.
		if(mLimitSizes.size() > 0){
			mCameraContainer.setPhotoLimit(mLimitSizes);
		}
		
	}

	//拍照接口
	CameraContainer.CameraUtilListener cameraUtilListener = new CameraContainer.CameraUtilListener() {
		@Override
		public void onFinishTakPicture(Camera camera) {
			// A finished shot switches the screen into confirm/retake mode.
			jump();
		}

		@Override
		public void onFailedSetResolutionRatio() {
			// On a resolution or camera-open failure, a message is shown and the activity closes
			// without setting a result here.
			Toast.makeText(getApplicationContext(),"相机分辨率太低，无法拍摄照片",Toast.LENGTH_LONG).show();
			finish();
		}

        @Override
        public void onFailedOpenCamera() {
            Toast.makeText(getApplicationContext(),"打开相机失败，请确定相关权限是否被允许!",Toast.LENGTH_LONG).show();
            finish();
        }
    };
	
	private void takePicture() {
		mCameraContainer.takePicture();
	}
	
	protected void jump() {
		// The confirm button's visibility serves as the flag for "a photo is waiting to be
		// confirmed"; back() reads the same flag.
		if (sureText.getVisibility() != TextView.VISIBLE) {
			sureText.setVisibility(TextView.VISIBLE);
			cancelText.setText("重拍");
		}
	}

	private void back() {
		// Retake: both the full image and the thumbnail are deleted before the preview restarts,
		// so discarded shots leave no files.
		if (sureText.getVisibility() == TextView.VISIBLE) {
			sureText.setVisibility(TextView.GONE);
			cancelText.setText("取消");
			PictureUtil.deleteFile(mCameraContainer.getPath());
			PictureUtil.deleteFile(mCameraContainer.getThumbPath());
			mCameraContainer.startCamera();
			return;
		} else {
			Intent intent = new Intent();
			// No photo is pending, so the caller gets code 402, the container's gc() runs, and the
			// activity closes.
			setResult(402, intent);
			mCameraContainer.gc();
			finish();
		}
	}
	
	private class TakePhotoListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			takePicture();
		}
	}

	private class FinishListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Reachable only while the confirm button is visible, that is, after a shot has
			// finished.
			Intent intent = new Intent();
			intent.putExtra("path", mCameraContainer.getPath());
			intent.putExtra("thumbPath", mCameraContainer.getThumbPath());
			intent.putExtra("time", mCameraContainer.getName());
			CameraActivity.this.setResult(1, intent);
			CameraActivity.this.finish();
			
		}
	}

	private class CancleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			back();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same retake/cancel logic as the cancel button and is
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
