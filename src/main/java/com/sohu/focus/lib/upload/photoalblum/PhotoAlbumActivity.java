/*
 * Shows the device's photo albums in a list and hands the chosen album back to the caller.
 * onCreate reads the caller's extras, builds the view, then starts AlblumAsyncTask, whose callback
 * installs the loaded albums through loadAlbum. Tapping an album packs its photos into a
 * PhotoSerializable, copies the passed-through selection settings into the result intent, and
 * finishes. PhotoListActivity opens this screen with request code 100 and rebuilds itself from
 * that result intent.
 */
package com.sohu.focus.lib.upload.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.model.AlbumInfoModel;
import com.sohu.focus.lib.upload.model.PhotoInfoModel;
import com.sohu.focus.lib.upload.model.PhotoSerializable;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: PhotoAlbumActivity
* @Description: 相册列表
 */
public class PhotoAlbumActivity extends Activity {
	

	private ListView listView;
	private PhotoFolderAdapter listAdapter;
	private List<AlbumInfoModel> listImageInfo;
	private AlblumAsyncTask asyncTask;
	private int type;
	private int maxSize;
	private int hasSelect;
	private int mPurpose;
	private String mTimeStamp;
	private String uploadId;
	private UploadImgSerializable selectList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initWidgetActions();
	}
	
	
	private void initData() {
		// Must run before setContentView in initView, which is why initData is called first; a
		// window feature can't be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = getIntent().getIntExtra("type", 0);
		listImageInfo = new ArrayList<AlbumInfoModel>();
		// Defaults are up to 16 photos, none already selected and purpose -1; these values are
		// never used here, only forwarded with the chosen album.
		maxSize = getIntent().getIntExtra("maxSize", 16);
		hasSelect = getIntent().getIntExtra("hasSelect", 0);
		mTimeStamp = getIntent().getStringExtra("img_timestamp");
		mPurpose = getIntent().getIntExtra("img_purpose", -1);	
		uploadId = getIntent().getStringExtra("upload_id");
		selectList = (UploadImgSerializable) getIntent().getSerializableExtra("photo_select_list");
		asyncTask = new AlblumAsyncTask(this, new AlblumAsyncTask.LoadAlbumAsyncListener() {
			
			@Override
			public void onLoadFinish(List<AlbumInfoModel> list) {
				loadAlbum(list);
			}
		});
		
	}
	
	private void initView() {
		setContentView(R.layout.activity_photofolder);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listImageInfo, which loadAlbum replaces with the same list it
				// gives the adapter, so rows and albums stay aligned; until loading finishes no
				// adapter is set, so no row can be tapped.
				List<PhotoInfoModel> list = listImageInfo.get(position).getList();
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(list);
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoListActivity.class);
				intent.putExtra("list", photoSerializable);
				intent.putExtra("type", type);
				intent.putExtra("hasSelect", hasSelect);
				intent.putExtra("maxSize", maxSize);
				intent.putExtra("img_timestamp", mTimeStamp);
				intent.putExtra("img_purpose", mPurpose);	
				intent.putExtra("upload_id", uploadId);
				intent.putExtra("photo_select_list", selectList);
				// -1 is RESULT_OK, the only result code PhotoListActivity acts on.
				setResult(-1, intent);
				finish();
			}
		});
	}
	
	private void initWidgetActions() {
		// Started after initView so listView is already assigned when loadAlbum runs; an AsyncTask
		// instance executes only once, so albums load once per creation.
		asyncTask.execute();
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoAlbumActivity.this.finish();
				
			}
		});
	}
	

	protected void loadAlbum(List<AlbumInfoModel> list) {
		this.listImageInfo = list;
		listAdapter = new PhotoFolderAdapter(this, list);
		listView.setAdapter(listAdapter);
	}
}
