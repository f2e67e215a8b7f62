/*
 * Shows one combined list of image locations in a full-screen pager. The list holds remote URLs
 * from the launching Intent followed by local paths that UploadDbController returns for the
 * Intent's timestamp. The user can page through the images and delete them: a local path is
 * removed from diskList and deleted from the database, while a URL is removed from urlList
 * together with the small image at the same index. list, urlList, smallList, diskList, position
 * and currentPhotoPath are shared between getData, initView and the listeners. finished() returns
 * the remaining URL and small-image lists with RESULT_OK.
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
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.PhoneUtil;

import java.util.ArrayList;

public class PhotoZoomActivity extends ImagePreviewActivity{
	
	private ImageView mBackImg;
	private ImageView mDeleteImg;
	private TextView mMiddleText;
	
	/**
	 * The list the pager shows: URLs first, then local paths, in that order.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	private ArrayList<UploadImgData> imgList = new ArrayList<UploadImgData>();
	
	private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Matches urlList by index: smallList[i] belongs to urlList[i].
     */
    private ArrayList<String> smallList = new ArrayList<String>();
	/**
	 * Local paths loaded from the database; a delete checks this list to tell a local path from a
	 * URL.
	 */
	private ArrayList<String> diskList = new ArrayList<String>();
	
	private ViewPager viewPager;
	
	private PhotoZoomAdapter adapter;
	
	private int position = 0;
	

	private String currentPhotoPath;
	
	private String mTimeStamp;
	
	public static final String ZOOM_LIST = "zoom_list";
	public static final String SMALL_LIST = "small_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void getData() {
		position = getIntent().getIntExtra("position", 0);
		
		// Chooses which stored records are loaded, and the same value is passed when a local image
		// is deleted.
		mTimeStamp =getIntent().getStringExtra("img_timestamp");
		
		list.clear();
		if(CommonUtils.notEmpty(getIntent().getStringArrayListExtra("img_urls"))){
			// urlList is replaced only when the extra has entries; otherwise it stays the empty
			// default list.
			urlList = getIntent().getStringArrayListExtra("img_urls");
			list.addAll(urlList);
		}
		
		// Local paths go after the URLs. Example: with 2 URLs and 3 stored images, pages 0-1 are
		// URLs and pages 2-4 are local files.
		imgList = UploadDbController.getInstance(this).queryLocalToUploadImgByTime(mTimeStamp);
		if(CommonUtils.notEmpty(imgList)){
			for(UploadImgData data : imgList){
				list.add(data.getPath());
				diskList.add(data.getPath());
			}
		}
		
        if(CommonUtils.notEmpty(getIntent().getStringArrayListExtra("small_imgs"))){
        	smallList = getIntent().getStringArrayListExtra("small_imgs");
		}
}

	@Override
	protected void initView() {
		deleteImgView.setVisibility(View.VISIBLE);
		mFooterView.setVisibility(View.GONE);
		mBackImg = (ImageView) findViewById(R.id.photo_zoom_back);
		mDeleteImg= (ImageView) findViewById(R.id.photo_zoom_delete);
		mMiddleText = (TextView) findViewById(R.id.photo_zoom_count);
		
		mBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finished();
			}
		});
		mDeleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FocusAlertDialog.Builder(PhotoZoomActivity.this)
				.setMessage("确认删除照片吗？")
				.setScreenWidth(PhoneUtil.getDisplayWidth(PhotoZoomActivity.this))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Removes the first equal string from the displayed list.
						list.remove(currentPhotoPath);
						
						// A path found in diskList counts as local; any other path is treated as a
						// URL.
						if(CommonUtils.notEmpty(diskList)&&diskList.contains(currentPhotoPath)){
							diskList.remove(currentPhotoPath);
							UploadDbController.getInstance(PhotoZoomActivity.this).deleteUploadImgByPath(currentPhotoPath,mTimeStamp);
						} else{
						    if(CommonUtils.notEmpty(smallList)){
						        // indexOf runs before urlList.remove on the next line, so the
						        // small image at the same index is removed. Example: deleting b
						        // from [a,b,c] removes smallList index 1. Swapping the two lines
						        // would break this.
						        smallList.remove(urlList.indexOf(currentPhotoPath));
						    }
						    urlList.remove(currentPhotoPath);
						}
						
						adapter.refreshList(list);

						// Same position rule as the inspect screen: deleting the last page of 3
						// moves position from 2 to 1.
						if(list.size()>0) {
							if (list.size()>position) {
								currentPhotoPath = list.get(position);
							}else {
								currentPhotoPath = list.get(--position);
							}
						}
					
						if(list.size()==0) {
							mMiddleText.setText("0/0");
							finished();
						}else {
							mMiddleText.setText((position+1)+"/"+list.size());
						}
					}
				})
				.setCancelable(true)
				.create().show();
			}
		});
		// The adapter starts with no pages; they come from refreshList(list) two lines below.
		adapter = new PhotoZoomAdapter(this,urlList,mOnPreviewTapListener);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		adapter.refreshList(list);
		mMiddleText.setText((position+1)+"/"+list.size());
		viewPager.setCurrentItem(position);
		// Requires a non-empty list and a position inside it; otherwise get throws.
		currentPhotoPath = list.get(position);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
				position = i;
				mMiddleText.setText((position+1)+"/"+list.size());
				currentPhotoPath = list.get(position);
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
		return false;
	}
	
	private void finished() {
		Intent intent = new Intent();
		// Only the URL and small-image lists are returned, because local deletions have already
		// gone to the database.
		intent.putStringArrayListExtra(ZOOM_LIST, urlList);
		intent.putStringArrayListExtra(SMALL_LIST, smallList);
		setResult(RESULT_OK, intent);
		finish();
		// Called right after finish() so the exit uses these animations instead of the default.
		overridePendingTransition(R.anim.alpha_no_change, R.anim.preview_exit_anim);
	}
	
}
