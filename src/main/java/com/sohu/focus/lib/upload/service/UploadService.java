/*
 * Uploads locally stored images one at a time on the IntentService worker thread, reading its
 * mode, upload url, image purpose and timestamp from the start intent. onHandleIntent loads
 * unuploaded rows from UploadDbController, and beginUpload takes the next row, shrinks its file
 * into the external cache and hands it to startUpload to post. A successful response marks the row
 * uploaded and calls beginUpload again, so the chain advances only through that callback. When the
 * iterator is exhausted, uploaded rows are deleted from the database and the service stops with
 * the start id saved by onStartCommand.
 */
package com.sohu.focus.lib.upload.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.UploadRequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.CommonUtils;
import com.sohu.focus.lib.upload.utils.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 批量上传图片服务
 */
public class UploadService extends IntentService {
	/**
	 * Cursor over imgList shared by beginUpload and the upload callback; each step of the chain
	 * consumes exactly one row.
	 */
	private Iterator<UploadImgModel.UploadImgData> uploadImg;

	private ArrayList<UploadImgModel.UploadImgData> imgList;

	/**
	 * Reused for every image and never cleared, so a key put for an earlier image stays in the
	 * request unless a later image overwrites it.
	 */
	private Map<String, String> rquestParams = new HashMap<String, String>();

	private boolean showToast = true;

	private String timeStamp;

	private int mFrom;

	private String mCityId;

	private String mGroupId;

	private String uploadName;
	private String mUploadUrl = "";

	private int purpose = -1;
	/**
	 * Result code of the last compression; onHandleIntent does not reset it, so once it is -1
	 * every later beginUpload call in this instance goes straight to cleanup.
	 */
	private int isHasCap =0;
	/**
	 * Becomes true once any row reaches the upload branch; in mode 2 it decides whether the
	 * completion broadcast is sent.
	 */
	private boolean isStart =false;

	/**
	 * Start id of the intent currently being handled.
	 */
	private int mStartId = -1;

	public UploadService(String name) {
		super(name);
	}

	public UploadService() {
		super("UploadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Carries the start id inside the intent so onHandleIntent can later stop the service
			// with that exact id.
			intent.putExtra("upload_start_id", startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		isStart =false;
		// A null intent throws here and is only logged, leaving the fields with the values from
		// the previous intent.
		try {
			mFrom = intent.getIntExtra("from", 0);
			mUploadUrl = intent.getStringExtra("upload");
			purpose = intent.getIntExtra("img_purpose", -1);
			timeStamp = intent.getStringExtra("img_timestamp");
			mStartId = intent.getIntExtra("upload_start_id", -1);
		} catch (Exception e) {
			LogUtils.e("上传service异常！！");
		}
		// 1.继续上次未上传完的
		if (mFrom == 1) {
			// Mode 1 resumes every stored unuploaded image of the purpose this upload url serves.
			imgList = UploadDbController.getInstance(
					getApplicationContext()).queryLocalUnUploadImg();
			uploadImg = imgList.iterator();
			if (CommonUtils.notEmpty(imgList)) {
				beginUpload(imgList.get(0).getTimeStamp(), purpose);
			}
		}
		// 2.上传指定时间戳的图片
		else if (mFrom == 2) {
			imgList = UploadDbController.getInstance(
					getApplicationContext()).queryLocalUnUploadImgByTime(
					timeStamp);
			uploadImg = imgList.iterator();
			// Unlike mode 1, this also runs on an empty list, which goes straight to cleanup and
			// stopSelf(mStartId) with no broadcast because isStart is still false.
			beginUpload(timeStamp, purpose);
		}
		
		LogUtils.i("UploadService", "uploadUrl has come");
	}

	private void beginUpload(String mTimeStamp, int mPurpose) {
		// 模式是循环，递归调用，有下一个才进行处理
		if (uploadImg.hasNext() && isHasCap !=-1) {

			UploadImgModel.UploadImgData img = uploadImg.next();
			// In mode 1, rows without an upload id, or of another purpose, are skipped by moving
			// straight to the next one.
			if (mFrom ==1 && (CommonUtils.isEmpty(img.getUploadId()) || img.getImgPurpose() != mPurpose)) {
				beginUpload(mTimeStamp, mPurpose);
			}else{
				String url = mUploadUrl;
				
				isStart =true;
				
				uploadName = img.getPath();
				if (CommonUtils.notEmpty(uploadName)) {
					if (mPurpose == 0) {
						// 点评
						LogUtils.d("uploading : " + uploadName);
						// The row timestamp is split as cityId_groupId, so "12_345" gives cityId
						// "12" and groupId "345"; a value without an underscore would throw here.
						String[] sep = img.getTimeStamp().split("_");
						mCityId = sep[0];
						mGroupId = sep[1];
						rquestParams.put("cityId", mCityId);
						rquestParams.put("groupId", mGroupId);
						rquestParams.put("commentId",
								img.getUploadId());
					} else if (mPurpose == 1) {
						// 笔记
						rquestParams.put("noteId",
								img.getUploadId());
					}

					if (showToast) {
						showToast =false;
					}
					// The shrunk copy is named by the current time in milliseconds, so the source
					// image is never overwritten.
					String newfilename = getExternalCacheDir().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
					int[] rev = UiUtil.resivePicToLimits(uploadName, newfilename, 480, 800);
					isHasCap =rev[0];
					// 判断存储空间是否足够用来压缩上传图片
					if (isHasCap==-1) {
						LogUtils.e("UploadService", "sd卡没有多余空间来压缩上传图片！");
						stopSelf();
					} else {
						// 开始上传
						startUpload(newfilename,img.getTimeStamp(), img.getUploadId(), img.getImgPurpose(), url);
					}
				}
			}
		} else {
			showToast =true;

			// Sent only in mode 2 and only if at least one row reached compression.
			if (isStart && mFrom ==2) {
				sendBroadCast();
			}
			
			// 数据库的清理动作采用每次完成后进行 
			UploadDbController.getInstance(getApplicationContext())
			.deleteUploadedImg();
			stopSelf(mStartId);
		}
	}

	private void startUpload(String newfilename,
			final String mTimeStamp, final String mUploadId,
			final int mPurpose, String url) {
		Context context = getApplicationContext();
		// Rows without an upload id move on to the next row without posting anything.
		if (CommonUtils.isEmpty(mUploadId)) {
			beginUpload(mTimeStamp, mPurpose);
		}else{
			
			UploadRequestLoader upload = new UploadRequestLoader(context);
			
			File file = new File(newfilename);
			
			upload.rquestParams(rquestParams).file(file).listener(
					new LoaderInterface.StringResponseListener() {
						@Override
						public void onCache(String response, long dataTime) {
						}

						@Override
						public void onResponse(String response, long dataTime) {
							// Only a response containing the success text marks the row with
							// status 1 and continues the chain; any other response neither updates
							// the row nor continues, so the chain ends there.
							if (response.contains("成功")) {

								LogUtils.d(response);
								// 更新本地数据库记录
								UploadDbController
										.getInstance(
												getApplicationContext())
										.updateUploadImgByPath(mUploadId,
												"",
												mTimeStamp,
												uploadName,
												1,
												"",mPurpose,"");
								// 递归继续上传
								beginUpload(mTimeStamp, mPurpose);
							}
						}

						@Override
						public void onError(FocusResponseError.CODE errorCode) {
							// A failed request stops the chain; the rows stay unuploaded in the
							// database, which is what mode 1 later reads.
							LogUtils.d("上传图片失败，下次启动app时会重新上传");
							// 上传失败中止上传
							stopSelf();
						}
					}).cache(false).url(url).post().exec();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void sendBroadCast(){
		final Intent broadCast =new Intent();
		// Listeners must register for this exact action string to learn that a mode 2 batch
		// finished.
		broadCast.setAction("com.sohu.focus.lib.upload.completebroadcast");
		sendBroadcast(broadCast);
	}

}
