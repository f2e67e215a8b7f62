/*
 * Shows a list of image records in a full-screen pager and lets the user page through them and
 * delete them. getData reads the start position and the records from the launching Intent, and
 * initView builds on them: it sets up the pager, the "n/total" counter and the back, delete and
 * page listeners. position, mCurrentImg and imgList are shared by these listeners and must stay in
 * step. A confirmed delete sets the record's upload tag to -2 in the database, drops it from the
 * list and refreshes the adapter. Leaving through finished() returns result code 401 with an
 * isDelete flag.
 */
package com.sohu.focus.lib.upload.photozoom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.lib.upload.FocusAlertDialog;
import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.ui.activity.ImagePreviewActivity;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.PhoneUtil;

import java.util.ArrayList;

public class InspectPhotoZoomActivity extends ImagePreviewActivity{
	
	private ImageView mBackImg;
	private ImageView mDeleteImg;
	private TextView mMiddleText;
	
	private ViewPager viewPager;
	
	private InspectPhotoZoomAdapter adapter;
	
	private int position = 0;

	private UploadImgData mCurrentImg;
	
	private ArrayList<UploadImgData> imgList = new ArrayList<>();
	
	private UploadImgData imgData;
	
	/**
	 * Turns true after the first confirmed deletion and is sent back to the caller in finished().
	 */
	private boolean	isDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void getData() {
		// Falls back to page 0 when the launching Intent has no "position" extra.
		position = getIntent().getIntExtra("position", 0);
		if(null!=imgList &&imgList.size()>0){
		    imgList.clear();
		}
		// The "list" extra must hold an UploadImgSerializable; if it is missing or of another
		// type, this line throws.
		imgList.addAll(((UploadImgSerializable) getIntent().getExtras().get("list")).getList());
		if(CommonUtils.notEmpty(imgList)){
			imgData = imgList.get(0);
		}
	}

	@Override
	protected void initView() {
		deleteImgView.setVisibility(View.VISIBLE);
		mFooterView.setVisibility(View.GONE);
		mBackImg = (ImageView) findViewById(R.id.photo_zoom_back);
		mDeleteImg= (ImageView) findViewById(R.id.photo_zoom_delete);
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
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The database is updated before the record is removed from imgList, so
						// mCurrentImg still refers to the deleted record here.
						IBUploadDbController.getInstance(getApplicationContext()).updateMissionImgUploadTag(mCurrentImg,Integer.parseInt("-2"));
						
						// Uses UploadImgData.equals, so the first record with the same path and
						// upload tag is removed.
						imgList.remove(mCurrentImg);
						
						adapter.refreshList(imgList);

						// Example: with 3 images and position 2, one delete leaves 2, and because
						// 2 is not greater than 2, position steps back to 1. A delete in the
						// middle keeps position, which now shows the next image.
						if(imgList.size()>0) {
							if (imgList.size()>position) {
								mCurrentImg = imgList.get(position);
							}else {
								mCurrentImg = imgList.get(--position);
							}
						}
					
						isDelete = true;
						
						// Deleting the last image sets the counter to 0/0 and closes the screen
						// with the result.
						if(imgList.size()==0) {
							mMiddleText.setText("0/0");
							finished();
						}else {
							mMiddleText.setText((position+1)+"/"+imgList.size());
						}
					}
				})
				.setCancelable(true)
				.create().show();
			}
		});
		adapter = new InspectPhotoZoomAdapter(this, imgList,mOnPreviewTapListener);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		adapter.refreshList(imgList);
		// The counter is 1-based: position 0 of 5 images reads "1/5".
		mMiddleText.setText((position+1)+"/"+imgList.size());
		viewPager.setCurrentItem(position);
		// Requires a non-empty imgList and a position inside it; otherwise get throws.
		mCurrentImg = imgList.get(position);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
				position = i;
				mMiddleText.setText((position+1)+"/"+imgList.size());
				mCurrentImg = imgList.get(position);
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
		if(KeyEvent.KEYCODE_BACK ==keyCode){
			finished();
		}
		// Returns false for every key and does not call the superclass handler.
		return false;
	}
	
	private void finished() {
		Intent intent = new Intent();
		intent.putExtra("isDelete", isDelete);
		// Uses result code 401 rather than RESULT_OK, so the caller must test for 401 to read
		// isDelete.
		setResult(401, intent);
		finish();
	}
}
