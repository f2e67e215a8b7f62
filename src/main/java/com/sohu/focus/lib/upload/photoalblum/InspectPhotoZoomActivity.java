/*
 * Shows the image list from the launching intent as a swipeable pager that starts at the
 * "position" extra, with an "n/total" counter above it. Fields position and mCurrentImg always
 * point at the displayed image and are updated both by the page listener and by the delete
 * handler. A confirmed delete tags the image in the upload database, removes it from the list and
 * the adapter, and keeps the index in range. The back button, the back key, or deleting the last
 * image all leave through finished(), which returns result code 401 with an isDelete flag.
 */
package com.sohu.focus.lib.upload.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.lib.upload.CommonUtils;
import com.sohu.focus.lib.upload.FocusAlertDialog;
import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.utils.PhoneUtil;

import java.util.ArrayList;

public class InspectPhotoZoomActivity extends Activity {
	private ViewPager viewPager;
	private TextView mMiddleText;
	private ImageView mBackImg, mDeleteImg;
	private int position=0;
	private ArrayList<UploadImgModel.UploadImgData> imgList = new ArrayList<UploadImgModel.UploadImgData>(); // 图片列表
	private UploadImgModel.UploadImgData mCurrentImg; // 当前图片
	private InspectPhotoZoomAdapter adapter;
	private boolean isDelete;
	private UploadImgModel.UploadImgData  imgData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		position=getIntent().getIntExtra("position", 0);
		// Clearing first means the list holds only the contents of the extra.
		if (imgList != null && imgList.size() > 0) {
			imgList.clear();
		}
		// The "list" extra must be an UploadImgSerializable, or the cast fails; its list is copied
		// in.
		imgList.addAll(((UploadImgSerializable)getIntent().getExtras().get("list")).getList());
		if (CommonUtils.notEmpty(imgList)) {
		    imgData = imgList.get(0);
		}

		initView();
	}

	protected void initView() {
		mBackImg = (ImageView) findViewById(R.id.photo_zoom_back);
		mDeleteImg = (ImageView) findViewById(R.id.photo_zoom_delete);
		mMiddleText = (TextView) findViewById(R.id.photo_zoom_count);
		isDelete = false;
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finished();
			}
		});
		mDeleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FocusAlertDialog.Builder(InspectPhotoZoomActivity.this)
				.setMessage("确认删除照片吗？")
				.setScreenWidth(PhoneUtil.getDisplayWidth(InspectPhotoZoomActivity.this))
				.setNegativeButton(R.string.cancel,null)
				.setPositiveButton(R.string.confirm,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Integer.parseInt("-2") gives -2, which is the tag stored for the
							// deleted image.
							IBUploadDbController.getInstance(getApplicationContext()).updateMissionImgUploadTag(
									mCurrentImg, Integer.parseInt("-2"));
							imgList.remove(mCurrentImg);
							adapter.refreshList(imgList);
							if (imgList.size() > 0) {
								// After a removal the same index shows the next image. When the
								// deleted image was last, step back one. For example, with 3
								// images and index 2, deleting leaves a size of 2, so position
								// becomes 1 and the counter reads "2/2".
								if (imgList.size() > position) {
									mCurrentImg = imgList.get(position);
								} else {
									mCurrentImg = imgList.get(--position);
								}
							}
							isDelete = true;
							// When no image is left, the page closes, and isDelete is already
							// true.
							if (imgList.size() == 0) {
								mMiddleText.setText("0/0");
								finished();
							} else {
								mMiddleText
										.setText(String.valueOf(position + 1) + "/"
												+ String.valueOf(imgList.size()));
							}
					}
				}).setCancelable(true).create().show();
			}
		});

		// The adapter keeps its own copy of the list, so every change to imgList must be followed
		// by refreshList.
		adapter = new InspectPhotoZoomAdapter(this, imgList);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		adapter.refreshList(imgList);
		mMiddleText.setText(String.valueOf(position + 1) + "/" + String.valueOf(imgList.size()));
		viewPager.setCurrentItem(position);
		// The position extra must be a valid index; an empty list or an out-of-range value throws
		// here.
		mCurrentImg = imgList.get(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int num) {
				position = num;
				mMiddleText.setText(String.valueOf(num + 1) + "/" + String.valueOf(imgList.size()));
				mCurrentImg = imgList.get(num);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, but back also finishes the activity with the delete result.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finished();
		}
		return false;
	}

	private void finished() {
		Intent intent = new Intent();
		intent.putExtra("isDelete", isDelete);
		// Callers read the "isDelete" extra under result code 401, whichever way the page was
		// left.
		this.setResult(401, intent);
		InspectPhotoZoomActivity.this.finish();
	}

}
