/*
 * Shows the photos of one album in a grid and records the user's choice for upload. The type extra
 * decides what a tap does: 0 toggles multi-selection up to maxSize, 1 copies the photo to a camera
 * path and starts cropping, and 2 opens PreviewImageActivity. initData reads the intent, builds
 * the grid and then replays the paths already in photo_select_list. selectFinished writes the
 * newly chosen paths to one of two upload databases depending on select_from. The back button
 * opens PhotoAlbumActivity to switch albums, and its result goes through initData again, so the
 * whole screen is rebuilt.
 */
package com.sohu.focus.lib.upload.photoalblum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.CommonUtils;
import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.PhotoInfoModel;
import com.sohu.focus.lib.upload.model.PhotoSerializable;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.utils.LibIOUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
* @ClassName: PhotoListActivity
* @Description: 相册
 */
public class PhotoListActivity extends Activity {
	/**
	 * Request code for the preview screen started by goPreview; onActivityResult also handles 100
	 * for the album switch and 3.
	 */
	public static final int SELET_IMAGE = 2;
	public static final String REQUEST_PHOTO_PATH="photopath";
	public static final String REQUEST_PHOTO_LIST="photolist";
	public static final String PREVIEW_PHOTO_PATH="preview";
	
	
	private View  bottomLayout;
	private GridView gridView;
	private PhotoAdapter adapter;
	private List<PhotoInfoModel> list;
	private PictureUtil pictureUtil;
	private String currentPath;
	private int hasSelect;
	private int type = 0;
	private int maxSize;
	/**
	 * Selected count when the screen was built; unlike hasSelect it does not change as the user
	 * taps, and it is what the back button forwards as hasSelect.
	 */
	private int size;
	private TextView selectImageCount;
	private PhotoSerializable photoSerializable;
	private UploadImgSerializable selectList;
	private String timeStamp;
	private int imgPurpose = -1;
	/**
	 * Absolute paths that arrived in photo_select_list; selectFinished skips them when it stores
	 * new picks.
	 */
	private Set<String> selectedSet;
	private String uploadId;
	private int mFrom = 0;
	private String mBuildId = "";
	private String mUserId = "";
	private String mMissionId = "";
	private String mMissionType = "";
	private ArrayList<String> mInspectSelectList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData(getIntent());
	}
	
	private void initData(Intent i) {
		// -1 when the extra is absent; selectFinished uses -1 to choose UploadDbController over
		// IBUploadDbController and to skip the 110 result.
		mFrom = i.getIntExtra("select_from",-1);
		photoSerializable = (PhotoSerializable) i.getSerializableExtra("list");
		selectList = (UploadImgSerializable) i.getSerializableExtra("photo_select_list");
		type = i.getIntExtra("type", 0);
		maxSize = i.getIntExtra("maxSize", 16);
		hasSelect = i.getIntExtra("hasSelect", 0);
		timeStamp = i.getStringExtra("img_timestamp");
		imgPurpose = i.getIntExtra("img_purpose", -1);
		uploadId = i.getStringExtra("upload_id");
		mUserId = i.getStringExtra("user_id");
		mBuildId = i.getStringExtra("build_id");
		mMissionId = i.getStringExtra("mission_id");
		mMissionType = i.getStringExtra("mission_type");
		this.size = hasSelect;
		
		list = new ArrayList<PhotoInfoModel>();
		// The adapter gets this new list, while initSelectPhoto still reads the serializable's own
		// list.
		if (null != photoSerializable && null != photoSerializable.getList()) {
			list.addAll(photoSerializable.getList());
		}
		pictureUtil = new PictureUtil(this);
		// Target file for crop mode, named from the current time and computed once per initData
		// call.
		currentPath = LibIOUtil.getUploadCameraPath(getApplicationContext(), System.currentTimeMillis()+"");

		
		initView();
		initWidgetActions();
		
		// Runs after initView because the per-mode handlers it calls use adapter and list.
		initSelectPhoto();
	}
	private void initSelectPhoto() {
		selectedSet=new HashSet<String>();
		List<UploadImgData> tempList=selectList.getList();
		if(CommonUtils.notEmpty(tempList)){
			for(UploadImgData data:tempList){
				selectedSet.add(data.getPath());
			}
		}
		List<PhotoInfoModel> listPath = photoSerializable.getList();
		int listSize=listPath.size();
		// Indexes come from photoSerializable.getList() but are applied to list; they match
		// because list was filled from it in the same order.
		for (int i=0;i<=listSize-1;i++) {
			if (selectedSet.contains(listPath.get(i).getPath_absolute())) {
				// For each preselected photo the mode decides the effect: in mode 0 it is marked
				// chosen and locked, while modes 1 and 2 start cropping or preview for it right
				// away.
				if (type == 1) {
					singleClickPhoto(i);
				} else if (type == 0) {
					initSelect(i);
				} else if (type == 2) {
					goPreview(i);
				}
			}
			
		}
		
		
	}
	
	private void initView() {
		setContentView(R.layout.activity_photoselect);
		gridView = (GridView) this.findViewById(R.id.gridview);
		selectImageCount = (TextView) this.findViewById(R.id.selectImage);
		selectImageCount.setText(hasSelect+"");
		bottomLayout = this.findViewById(R.id.bottom_view);
		
		adapter = new PhotoAdapter(this, list);
		adapter.setType(type);
		gridView.setAdapter(adapter);
	}
	
	private void initWidgetActions() {
		// Only multi-select mode shows the bottom bar with the counter and finish button.
		if (type != 0) {
			bottomLayout.setVisibility(View.GONE);
		} 
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (type == 1) {
					singleClickPhoto(position);
				} else if (type == 0) {
					selectPhoto(position);
				} else if (type == 2) {
					goPreview(position);
				}
			}
		});
		this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhotoListActivity.this.finish();
			}
		});
		this.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectFinished(mFrom);
			}
		});
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ii = new Intent(PhotoListActivity.this, PhotoAlbumActivity.class);
				ii.putExtra("type", type);
				ii.putExtra("maxSize", maxSize);
				ii.putExtra("hasSelect", size);
				ii.putExtra("img_timestamp", timeStamp);
				ii.putExtra("img_purpose", imgPurpose);	
				ii.putExtra("upload_id", uploadId);
				ii.putExtra("photo_select_list", selectList);
				startActivityForResult(ii,100);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// 0 is SCROLL_STATE_IDLE.
				if(scrollState == 0){
					//listview停止了， 开始加载
					ImageLoader.getInstance().resume();
				}else{
					//listview滚动中， 暂停加载
					ImageLoader.getInstance().pause();
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,int arg3) {
				
			}
			
		});
	}
	
	protected void goPreview(int position) {
		Intent i = new Intent(this, PreviewImageActivity.class);
		i.putExtra("path", list.get(position).getPath_file());
		this.startActivityForResult(i, SELET_IMAGE);
	}
	
	
	
	/** 
	* 切换图片的选中状态
	*/ 
	public void selectPhoto(int position) {
		// At the limit only deselection is allowed: with maxSize 16 and hasSelect 16, tapping an
		// unchosen photo shows the toast, while tapping a chosen one frees a slot. Only photos
		// whose isImmutable() returns true are toggled; initSelect clears that flag, so replayed
		// photos are left as they are.
		if (hasSelect >= maxSize && !list.get(position).isChoose()) {
			Toast.makeText(this, "最多选择"+maxSize+"张图片！", Toast.LENGTH_SHORT).show();
		} else if(!list.get(position).isImmutable()){
		} else {
			if (list.get(position).isChoose()) {
				list.get(position).setChoose(false);
				hasSelect--;
				selectImageCount.setText(hasSelect+"");
			} else {
				list.get(position).setChoose(true);
				hasSelect++;
				selectImageCount.setText(hasSelect+"");
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Marks a replayed photo chosen without touching hasSelect, and clears its immutable flag so
	 * selectPhoto later leaves it alone.
	 */
	public void initSelect(int position) {
		if (hasSelect >= maxSize && !list.get(position).isChoose()) {
			Toast.makeText(this, "最多选择"+maxSize+"张图片！", Toast.LENGTH_SHORT).show();
		} else {
			list.get(position).setChoose(true);
			list.get(position).setImmutable(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void singleClickPhoto(int photoId) {
		// Crop mode copies the picked file to currentPath and crops the copy; a failed copy is
		// only logged, and cropping still starts.
		String absolutePath = list.get(photoId).getPath_file();
		try {
			PhotoAlblumUtil.copyStream(absolutePath, currentPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		pictureUtil.startCropImage(currentPath);
	}
	
	/**
	 * Collects every chosen photo as an absolute path, the replayed ones included; the Set drops
	 * duplicate paths.
	 */
	public Set<String> getSelectList() {
		Set<String> selectList = new HashSet<String>();
		for (int i=0;i<list.size();i++) {
			if (list.get(i).isChoose()) {
				selectList.add(list.get(i).getPath_absolute());
			}
		}
		return selectList;
	}
	
	public ArrayList<UploadImgData> getSelectUploadImg() {
		ArrayList<UploadImgData> upLoadList=new ArrayList<UploadImgData>();
		Log.i("getSelectUploadImg", ""+selectedSet.size());
		for (int i = 0; i < list.size(); i++) {
			// Skips paths in selectedSet, so only photos chosen during this session become
			// UploadImgData, tagged with the user, build, mission and mission type from the
			// intent.
			if (list.get(i).isChoose()&&!selectedSet.contains(list.get(i).getPath_absolute())) {
				UploadImgData data=new UploadImgData();
				data.setUserId(mUserId);
				data.setGroupId(mBuildId);
				data.setIbMissionId(mMissionId);
				data.setIbMissionSubType(mMissionType);
				data.setPath(list.get(i).getPath_absolute());
				data.setThumnailPath(ThumbnailsUtil.MapgetHashValue(list.get(i).getImage_id(),list.get(i).getPath_file()));
				upLoadList.add(data);
			}
		}
		return upLoadList;
	}
	
	public void selectFinished(int from) {
		// This local set holds all chosen paths and shadows the field; this.selectedSet below is
		// the preselected set.
		Set<String> selectedSet = getSelectList();
		Iterator<String> it = selectedSet.iterator();
		mInspectSelectList = new ArrayList<String>();
		Map<String,Integer> maps = new HashMap<String,Integer>();
		// -1 (no select_from extra) saves each new path on its own with UploadDbController; any
		// other value saves the batch from getSelectUploadImg with IBUploadDbController.
		if (from == -1) {
			while (it.hasNext()) {
				String absPath = it.next();
				if (!this.selectedSet.contains(absPath)) {
					UploadDbController.getInstance(PhotoListActivity.this)
							.saveUnUploadLocalImg(uploadId, "", timeStamp, absPath, -1, "", imgPurpose,"");
					LogUtils.i("PhotoList>>>>SelectTime", timeStamp);
					LogUtils.i("PhotoList>>>>Selectpath", absPath);
				}
			}
		} else {
			ArrayList<UploadImgData> ll=getSelectUploadImg();
 			 
			IBUploadDbController.getInstance(PhotoListActivity.this).saveUnUploadImgList(ll);
		}
		
		// Result code 110 with the origin is set only for non-default origins; for -1 this method
		// sets no result.
		if (from !=-1) {
			 Intent intent = new Intent();
		     intent.putExtra("from", from);
		     setResult(110, intent);
		}
		finish();
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_OK)  
        return;  
		switch (requestCode) {
			case SELET_IMAGE:
					// A preview that returns a path saves it as a pending upload under timeStamp
					// and closes this screen.
					String previewPath = data.getStringExtra("path");
					Log.i("tag", "data1=previewPath");
					if (previewPath != null) {
						Log.i("tag", "data1="+previewPath);
						UploadDbController.getInstance(PhotoListActivity.this).saveUnUploadLocalImg("", "", timeStamp, previewPath, -1, "", imgPurpose, "");
						super.finish();
					} else {
						return;
					}
				break;
			case 100:
				// Result of the back button's album picker: the album's extras replace this
				// screen's state, and initData rebuilds the layout, adapter and preselection.
				initData(data);
				break;	
			case 3:
					// Request 3 reads image-path and, like the preview case, stores it under
					// timeStamp and closes.
					String path = data.getStringExtra("image-path");
					if (path != null) {
						UploadDbController.getInstance(PhotoListActivity.this).saveUnUploadLocalImg("", "", timeStamp, path, -1, "", imgPurpose, "");
						PhotoListActivity.this.finish();
					} else {
						return;
					}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
