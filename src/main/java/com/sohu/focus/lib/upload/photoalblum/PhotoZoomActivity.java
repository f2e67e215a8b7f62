/*
 * Full-screen pager over a set of photos that lets the user delete photos and returns what
 * remains. The shown list is the img_urls extra followed by the local paths stored in
 * UploadDbController under img_timestamp, and diskList marks which entries came from the database.
 * Deleting a local path removes its database row, while deleting a URL also drops the entry at the
 * same index of small_imgs, treated as parallel to img_urls. finished returns the remaining URLs
 * and small images with RESULT_OK; the back button, the back key and deleting the last photo all
 * call it.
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
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.utils.PhoneUtil;

import java.util.ArrayList;

public class PhotoZoomActivity extends Activity{
	
	public static final String ZOOM_LIST="zoom_list";
	public static final String SMALL_LIST="small_list";
	private ViewPager viewPager;
	private PhotoZoomAdapter adapter;
	/**
	 * Combined pager contents; currentPhotoPath and position point into this list.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	private ArrayList<UploadImgData> imgList=new ArrayList<UploadImgData>();
	private ArrayList<String> urlList=new ArrayList<String>();
	private ArrayList<String> smallList=new ArrayList<String>();
	private ArrayList<String> diskList=new ArrayList<String>();
	
	private int position=0;
	private String mTimeStamp;
	
	private TextView mMiddleText;
	private ImageView mDeleteImg;
	private ImageView mBackImg;
	private String currentPhotoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		position=getIntent().getIntExtra("position",0);
		mTimeStamp = getIntent().getStringExtra("img_timestamp");
		list.clear();
		if (CommonUtils
				.notEmpty(getIntent().getStringArrayListExtra("img_urls"))) {
			 urlList = getIntent().getStringArrayListExtra("img_urls");
			 list.addAll(urlList);
		}
		// Database paths are appended after the URLs, so at start indexes 0 to urlList.size()-1
		// address URLs.
		imgList=UploadDbController.getInstance(this).queryLocalToUploadImgByTime(mTimeStamp);
		if(CommonUtils.notEmpty(imgList)){
			for(UploadImgData data:imgList){
				list.add(data.getPath());
				diskList.add(data.getPath());
			}
		}
	   
		if(CommonUtils.notEmpty(getIntent().getStringArrayListExtra("small_imgs"))){
			smallList=getIntent().getStringArrayListExtra("small_imgs");
		}
		initView();
	}
	
	protected void initView(){
		mBackImg=(ImageView)findViewById(R.id.photo_zoom_back);
		mMiddleText= (TextView)findViewById(R.id.photo_zoom_count);
		mDeleteImg=(ImageView)findViewById(R.id.photo_zoom_delete);
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finished();
			}
		});
		mDeleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new FocusAlertDialog.Builder(PhotoZoomActivity.this).setMessage("确认删除照片吗？").setScreenWidth(PhoneUtil.getDisplayWidth(PhotoZoomActivity.this)).setNegativeButton(R.string.cancel, null).
						    setPositiveButton(R.string.confirm,
						        new View.OnClickListener()
						        {
						          @Override
						          public void onClick(View v)
						          {
						        	  // remove(Object) drops the first equal path.
						        	  list.remove(currentPhotoPath);
						        	  if (CommonUtils.notEmpty(diskList)&&diskList.contains(currentPhotoPath)){
						        		  diskList.remove(currentPhotoPath);
						        		  UploadDbController.getInstance(PhotoZoomActivity.this).deleteUploadImgByPath(currentPhotoPath,mTimeStamp);
						        	  }else{
						        		  if (CommonUtils.notEmpty(smallList)){
						        			  // indexOf is taken before urlList.remove below,
						        			  // since it gives the index into the parallel
						        			  // smallList; the int overload of remove applies
						        			  // because indexOf returns an int.
						        			  smallList.remove(urlList.indexOf(currentPhotoPath));
						        		  }
						        		  urlList.remove(currentPhotoPath);
						        	  }
						        	  adapter.refreshList(list);
						        	  // Keeps position if it is still valid, else steps back one:
						        	  // with 3 photos at position 2, deleting leaves 2 photos and
						        	  // position becomes 1, shown as 2/2.
						        	  if(list.size()>0){
						        		  if(list.size()>position){	        			 
						        		    currentPhotoPath=list.get(position);
						        		  }else{
						        		    currentPhotoPath=list.get(--position);
						        		  }
						        	  }
						        	  // Deleting the last photo closes the screen with the trimmed
						        	  // lists.
						        	  if(list.size()==0){ 
						        		  mMiddleText.setText(0+"/"+0);
						        		  finished();
						        	  }else{
						        	     
						        		  mMiddleText.setText((position+1)+"/"+list.size());
						        	  }
						          }
						        }
						    ).setCancelable(true).create().show();
			}
		});
		// The adapter is created with urlList, but refreshList switches it to the combined list
		// right away.
		adapter=new PhotoZoomAdapter(this, urlList);
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		adapter.refreshList(list);
		mMiddleText.setText((position+1)+"/"+list.size());
		viewPager.setCurrentItem(position);
		// Requires a non-empty list and a position inside it.
		currentPhotoPath=list.get(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				position=index;
				mMiddleText.setText((index+1)+"/"+list.size());
				currentPhotoPath=list.get(index);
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
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finished();
		}
		// The back key goes through finished, so the trimmed lists reach the caller.
		return false;
	}

	private void finished(){
		Intent backIntent = new Intent();
		// Only the URL lists are returned; deletions of local paths were already applied to the
		// database.
		backIntent.putStringArrayListExtra(ZOOM_LIST, urlList);
		backIntent.putStringArrayListExtra(SMALL_LIST, smallList);
		setResult(RESULT_OK, backIntent);

		finish();
	}
}
